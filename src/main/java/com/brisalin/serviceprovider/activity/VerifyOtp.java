/*
 * Screen where a signed-in service provider enters the OTP sent by email. onCreate loads the saved
 * "user_info" JSON into userInfo, logs out if there is none, and records whether the screen was
 * opened from signup. Verify posts the OTP and user id as a multipart form. On success the stored
 * user_info is rewritten with isVerified "1", and after one second the screen either opens
 * Dashboard as a new task (signup) or returns RESULT_OK to its caller. Resend asks for
 * confirmation and then posts only the id. Leaving a signup flow before verifying clears the
 * preferences in onDestroy.
 */
package com.brisalin.serviceprovider.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.CommonResponse;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.util.CommonUtils;
import com.brisalin.serviceprovider.util.Constants;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyOtp extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "VerifyOtp";
    private AppCompatActivity mActivity;
    private Toolbar mTopToolbar;
    private EditText edtOtp;
    private Button btnVerify, btnResend;

    /**
     * isFromSignup chooses between the two success routes and, together with isVerified, decides
     * whether onDestroy clears preferences; isVerified is set only on the signup success route.
     */
    private boolean isFromSignup, isVerified = false;
    private Login userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_veryfy_otp);
        mActivity = this;
        initView();

        // userInfo stays null when nothing is saved, and that case leads to logout; both request
        // methods read userInfo.getId(), so they depend on this load.
        if(!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info")))
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
        if(userInfo == null)
            CommonUtils.logout(mActivity);

        // isFromSignup is true only when the "from" extra equals "signup"; a missing extra or any
        // other value leaves it false.
        if(getIntent().hasExtra("from"))
        {
            isFromSignup = "signup".equals(getIntent().getStringExtra("from"));
        }
    }

    private void initView()
    {
        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edtOtp = findViewById(R.id.edtOtp);
        btnVerify = findViewById(R.id.btnVerify);
        btnResend = findViewById(R.id.btnResend);

        btnVerify.setOnClickListener(this);
        btnResend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btnVerify:
                verifyServiceProviderOtp();
                break;

            case R.id.btnResend:
                // Only the positive button sends the request again; the other button does nothing
                // more here.
                CommonUtils.showDialog(mActivity, "Resend OTP", "Want to send email again?", "Yes", "No", (dialog, which) -> {
                    if(which == DialogInterface.BUTTON_POSITIVE)
                    {
                        verifyServiceProvider();
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        // A signup user who leaves before verifying, for example with Back while isVerified is
        // false, has the saved preferences cleared.
        if(isFromSignup && !isVerified)
            PreferenceUtil.clearPref(mActivity);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar up arrow is handled like Back, so the onDestroy rule above applies to it as
        // well.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void verifyServiceProviderOtp()
    {
        String otp = edtOtp.getText().toString().trim();
        // The input is trimmed first, so whitespace-only input counts as empty and shows the error
        // snackbar without sending a request.
        if(TextUtils.isEmpty(otp))
        {
            CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_otp));
        }
        else
        {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("otp", otp)
                    .addFormDataPart("id", userInfo.getId());


            MultipartBody requestBody = builder.build();
            Call<CommonResponse> call = ApiClient.getApiInterface(mActivity).verifyOtpServiceProvider(requestBody);
            callRetrofit(call, true, new Callback<CommonResponse>()
            {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response)
                {
                    CommonResponse commonResponse = response.body();
                    // A null body, which Retrofit gives for non-2xx responses, shows nothing.
                    if(commonResponse != null)
                    {
                        CommonUtils.showSnackBar(mActivity, commonResponse.getMessage());
                        // The server message is shown whether or not the code matches; only
                        // CODE_SUCCESS marks the stored user as verified.
                        if(Constants.CODE_SUCCESS.equals(commonResponse.getSuccess()))
                        {
                            userInfo.setIsVerified("1");
                            PreferenceUtil.saveData(mActivity, "user_info", new Gson().toJson(userInfo));
                            // The one-second delay leaves the snackbar on screen before the
                            // activity leaves; the timer thread cancels itself after one run.
                            Timer t = new Timer();
                            t.schedule(new TimerTask()
                            {
                                @Override
                                public void run()
                                {
                                    t.cancel();
                                    if(isFromSignup)
                                    {
                                        // isVerified is set before finish() so onDestroy does not
                                        // clear the user_info that was just saved.
                                        isVerified = true;
                                        // NEW_TASK together with CLEAR_TASK empties the existing
                                        // back stack, so Back from Dashboard cannot return to the
                                        // signup or OTP screens.
                                        startActivity(new Intent(mActivity, Dashboard.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        finish();
                                    }
                                    else
                                    {
                                        // A caller that is not in the signup flow gets RESULT_OK
                                        // through its activity result.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            }, 1000);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t)
                {

                }
            });
        }
    }

    /**
     * Asks the server to send the code again, posting only the user id; on success the OTP field
     * is cleared so the old code is not submitted, and the message is shown either way.
     */
    private void verifyServiceProvider()
    {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", userInfo.getId());

        MultipartBody requestBody = builder.build();
        Call<CommonResponse> call = ApiClient.getApiInterface(mActivity).verifyServiceProvider(requestBody);
        callRetrofit(call, true, new Callback<CommonResponse>()
        {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response)
            {
                CommonResponse commonResponse = response.body();
                if(commonResponse != null)
                {
                    if(Constants.CODE_SUCCESS.equals(commonResponse.getSuccess()))
                        edtOtp.setText("");
                    CommonUtils.showSnackBar(mActivity, commonResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t)
            {

            }
        });
    }
}
