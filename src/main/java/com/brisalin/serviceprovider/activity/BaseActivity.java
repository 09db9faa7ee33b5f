/*
 * Base screen that owns a progress dialog and tracks in-flight Retrofit calls so they can be
 * cancelled when the screen is destroyed. Subclasses send requests through callRetrofit, which
 * checks connectivity, shows the dialog, logs the reply and forwards it to their callback.
 * showDialog and hideDialog change the dialog only when its current state differs, so repeated
 * calls are harmless.
 */
package com.brisalin.serviceprovider.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.brisalin.serviceprovider.custom.ProgressDialog;
import com.brisalin.serviceprovider.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    private AppCompatActivity mActivity;
    private ProgressDialog mProgressDialog;
    /**
     * Calls enqueued by callRetrofit and not yet answered; each is removed in whichever callback
     * fires for it.
     */
    private final List<Call<?>> mCalls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        // Created in onCreate, so showDialog and hideDialog do nothing if called before
        // super.onCreate has run.
        mProgressDialog = new ProgressDialog(mActivity);
    }

    @Override
    protected void onDestroy() {
        // The isCanceled checks in callRetrofit's wrapper rely on this cancel to keep subclass
        // callbacks from running after destroy.
        for (Call<?> call : mCalls) {
            call.cancel();
        }
        super.onDestroy();
    }

    public void showDialog() {
        if (mProgressDialog != null) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    public void hideDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * With no connection, the callback's onFailure runs at once with a "No Internet" throwable and
     * nothing is queued. On failure the dialog is always hidden; on a response it is hidden only
     * if this call showed it. A call still pending when the screen is destroyed is cancelled, and
     * the callback hears nothing of it.
     */
    public <T> void callRetrofit(Call<T> call, final boolean showDialog, final Callback<T> callback) {

        if (!CommonUtils.isConnectedToInternet(mActivity)) {

            mActivity.runOnUiThread(() -> CommonUtils.showNoInternetDialog(mActivity));

            hideDialog();

            callback.onFailure(call, new Throwable("No Internet"));
            return;
        }

        if (showDialog) {
            showDialog();
        }

        mCalls.add(call);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Removed before the cancel check, so a cancelled call does not stay in the list
                // either.
                mCalls.remove(call);
                if (call.isCanceled()) {
                    return;
                }

                // Logs the body re-serialized with Gson; a null body logs as null.
                CommonUtils.log(TAG, call.request().url() + ":Response:" + new Gson().toJson(response.body()));

                if (showDialog) {
                    hideDialog();
                }

                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                mCalls.remove(call);
                if (call.isCanceled()) {
                    return;
                }

                CommonUtils.log(TAG, call.request().url() + ":Error Response:" + t.toString());

                // Besides the caller's onFailure, every network failure also shows a generic error
                // dialog.
                hideDialog();

                CommonUtils.showDialog(mActivity, "Brisalin", "We are facing some technical difficulties, Please try again later",
                        "Ok", null);

                callback.onFailure(call, t);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
