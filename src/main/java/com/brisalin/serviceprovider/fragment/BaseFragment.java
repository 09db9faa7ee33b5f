/*
 * Gives fragments one way to run Retrofit calls. callRetrofit checks connectivity, optionally
 * shows a shared progress dialog and remembers the call. It then forwards the outcome to the
 * caller's callback unless the call was cancelled. onAttach must run before callRetrofit, since it
 * supplies the activity and the dialog, and onDetach cancels whatever is still in flight.
 */
package com.brisalin.serviceprovider.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.brisalin.serviceprovider.custom.ProgressDialog;
import com.brisalin.serviceprovider.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseFragment extends Fragment {

    private AppCompatActivity mActivity;
    private ProgressDialog mProgressDialog;
    /**
     * Holds enqueued calls until their callback runs. They are only touched on the main thread,
     * because ApiClient posts callbacks there.
     */
    private final List<Call<?>> mCalls = new ArrayList<>();

    private static final String TAG = BaseFragment.class.getSimpleName();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mActivity = (AppCompatActivity) context;
        mProgressDialog = new ProgressDialog(mActivity);
    }

    @Override
    public void onDetach() {
        // Calls still pending are cancelled, and their answers are dropped.
        for (Call<?> call : mCalls) {
            call.cancel();
        }
        super.onDetach();
    }

    public void showDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

    }

    public void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public <T> void callRetrofit(final Call<T> call, boolean showDialog, Callback<T> callback) {
        // With no connection the call is never enqueued. The caller's onFailure runs at once,
        // before callRetrofit returns, and the generic error dialog is not shown.
        if (!CommonUtils.isConnectedToInternet(mActivity)) {
            mActivity.runOnUiThread(() -> CommonUtils.showNoInternetDialog(mActivity));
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
                mCalls.remove(call);
                // Retrofit still reports a cancelled call, normally through onFailure; this check
                // keeps such results from reaching a detached fragment.
                if (call.isCanceled()) {
                    return;
                }
                CommonUtils.log(TAG, call.request().url() + ":Response:" + new Gson().toJson(response.body()));
                // Runs on every completion, even for calls started without a dialog, so a dialog
                // shown for another call is dismissed when any call finishes.
                hideDialog();
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                mCalls.remove(call);
                if (call.isCanceled()) {
                    return;
                }
                CommonUtils.log(TAG, call.request().url() + ":Error Response:" + t.toString());
                hideDialog();
                CommonUtils.showDialog(mActivity, "Service Finder", "We are facing some technical difficulties, Please try again later", "Ok", null);
                callback.onFailure(call, t);
            }
        });
    }
}
