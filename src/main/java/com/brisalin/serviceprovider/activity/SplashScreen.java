/*
 * Startup screen that saves the Firebase instance-ID token, waits briefly, asks the server for the
 * current app version and then routes the user. Control runs from the token listener in onCreate
 * to a one-shot Timer, back onto the UI thread for checkAppVersion, and from its Retrofit callback
 * or the update dialog to gotoNextActivity. gotoNextActivity reads the saved "user_info" JSON from
 * preferences to choose between LoginActivity and Dashboard, and finishes this screen so Back does
 * not return to it. The version check and routing run only after a successful token fetch, because
 * a failed task returns before the timer is set.
 */
package com.brisalin.serviceprovider.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.AppVersion;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.util.CommonUtils;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends BaseActivity
{
    /**
     * Holds this activity so the lambdas and anonymous callbacks below can pass it as the context.
     */
    private AppCompatActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mActivity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if(!task.isSuccessful())
            {
                Log.w("Dashboard", "getInstanceId failed", task.getException());
                return;
            }
            // Get new Instance ID token
            String token = task.getResult().getToken();
            Log.d("Dashboard", token);
            // An empty token is not written, so any token saved earlier stays in place.
            if(!TextUtils.isEmpty(token))
                PreferenceUtil.saveSecuredData(mActivity, "fcm_token", token);

            // The Timer thread waits 800 ms and runs once; cancel() ends that thread after its
            // single run, and runOnUiThread moves the version check back to the main thread, where
            // a dialog can be shown.
            Timer t = new Timer();
            t.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    t.cancel();
                    runOnUiThread(() -> checkAppVersion());
                }
            }, 800);
        });
    }

    /**
     * Compares the server's version string with CommonUtils.getVersionName(): server "1.2" and
     * local "1.2" go straight on, while any other value shows the update dialog. A null body gives
     * a null appVersion, and equals(null) is false, so that case also shows the dialog.
     */
    private void checkAppVersion()
    {
        Call<AppVersion> call = ApiClient.getApiInterface(mActivity).getAppVersion();
        callRetrofit(call, true, new Callback<AppVersion>()
        {
            @Override
            public void onResponse(Call<AppVersion> call, Response<AppVersion> response)
            {
                String appVersion = response.body() != null ? response.body().getAppVersion() : null;
                String currentVersionName = CommonUtils.getVersionName();
                if(currentVersionName.equals(appVersion))
                {
                    // no need to update app
                    gotoNextActivity();
                }
                else
                {
                    CommonUtils.showDialog(mActivity, "Update available!", "Do you want to update this app?", "Yes", "No", (dialog, which) -> {
                        dialog.dismiss();
                        // The positive button only opens the store page and does not route
                        // further; any other button goes on to gotoNextActivity.
                        if(which == DialogInterface.BUTTON_POSITIVE)
                        {
                            CommonUtils.gotoPlayStore(mActivity);
                        }
                        else
                        {
                            gotoNextActivity();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<AppVersion> call, Throwable t)
            {
                Log.d("Error", t.toString());
                // The version can't be checked, so the app goes on as if no update were available.
                gotoNextActivity();
            }
        });
    }

    /**
     * No saved "user_info" means no session, so the user goes to login. Otherwise the JSON is
     * parsed and getAreServicesSelected() decides: "0" or "1" clears preferences and goes to
     * login, and any other value, null included, opens Dashboard.
     */
    private void gotoNextActivity()
    {
        String userInfo = PreferenceUtil.getStringData(mActivity, "user_info");
        if(TextUtils.isEmpty(userInfo))
        {
            startActivity(new Intent(mActivity, LoginActivity.class));
            finish();
        }
        else
        {
            Login login = new Gson().fromJson(userInfo, Login.class);
            if("0".equals(login.getAreServicesSelected()) || "1".equals(login.getAreServicesSelected()))
            {
                // Clears the saved preferences before the login screen opens, so that screen does
                // not start from the old stored data.
                PreferenceUtil.clearPref(mActivity);
                startActivity(new Intent(mActivity, LoginActivity.class));
            }
            else
                startActivity(new Intent(mActivity, Dashboard.class));
            finish();
        }
    }
}
