/*
 * Lets the signed-in provider change their password: three fields are validated in order, then the
 * user id with the old and new password is posted as a multipart form through BaseActivity's
 * callRetrofit. The user is read from the user_info preference on create, and the session is
 * logged out when none is stored. On a success reply the server message is shown and the screen
 * goes back after one second.
 */
package com.brisalin.serviceprovider.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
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

public class ChangePassword extends BaseActivity {

    private static final String TAG = "ChangePassword";

    private Toolbar mTopToolbar;
    private AppCompatActivity mActivity;

    private EditText edtOld;
    private EditText edtNew;
    private EditText edtConfirm;

    /**
     * Layouts that display the error text for the matching field; each error is cleared once its
     * field passes.
     */
    private TextInputLayout tilOld;
    private TextInputLayout tilNew;
    private TextInputLayout tilConfirm;

    private Login userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

        mActivity = this;

        initView();

        findViewById(R.id.btnChange).setOnClickListener(view -> changePassword());

        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info"))) {
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
        }

        if (userInfo == null) {
            CommonUtils.logout(mActivity);
        }
    }

    /**
     * Validates in field order and stops at the first problem, showing the error on that field's
     * layout and moving focus to it. Passwords are not trimmed, so spaces count as content.
     */
    private void changePassword() {

        String oldPassword = edtOld.getText().toString();

        if (TextUtils.isEmpty(oldPassword)) {

            tilOld.setErrorEnabled(true);
            tilOld.setError(getString(R.string.err_empty_old_password));

            edtOld.requestFocus();

            return;

        } else {
            tilOld.setErrorEnabled(false);
        }

        String newPassword = edtNew.getText().toString();

        if (TextUtils.isEmpty(newPassword)) {

            tilNew.setErrorEnabled(true);
            tilNew.setError(getString(R.string.err_empty_new_password));

            edtNew.requestFocus();

            return;

        } else {
            tilNew.setErrorEnabled(false);
        }

        String confirmPassword = edtConfirm.getText().toString();

        // Unlike the other checks, this one has no else branch; the confirm error is cleared only
        // after the match check below passes.
        if (TextUtils.isEmpty(confirmPassword)) {

            tilConfirm.setErrorEnabled(true);
            tilConfirm.setError(getString(R.string.err_empty_c_password));

            edtConfirm.requestFocus();

            return;
        }

        // Exact, case-sensitive comparison, so "abc" and "abc " do not match.
        if (!newPassword.equals(confirmPassword)) {

            tilConfirm.setErrorEnabled(true);
            tilConfirm.setError(getString(R.string.err_password_not_match));

            edtConfirm.requestFocus();

            return;

        } else {
            tilConfirm.setErrorEnabled(false);
        }

        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // The confirmation is only checked locally; the request carries just the new value.
        multipart.addFormDataPart("id", userInfo.getId());
        multipart.addFormDataPart("old_password", oldPassword);
        multipart.addFormDataPart("new_password", newPassword);

        Call<CommonResponse> call = ApiClient.getApiInterface(mActivity).changePasswordServiceProvider(multipart.build());

        callRetrofit(call, true, new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                CommonResponse mResponse = response.body();

                if (mResponse != null) {

                    CommonUtils.showSnackBar(mActivity, mResponse.getMessage());

                    // CODE_SUCCESS is the receiver, so a null success value gives false here
                    // rather than an exception.
                    if (Constants.CODE_SUCCESS.equals(mResponse.getSuccess())) {

                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Cancelling inside run lets this task finish and then ends the
                                // Timer's thread; the back navigation itself runs on the UI
                                // thread.
                                timer.cancel();
                                runOnUiThread(() -> onBackPressed());
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Sets the toolbar with an up arrow, which BaseActivity turns into back navigation, then looks
     * up the three fields and their layouts.
     */
    private void initView() {

        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        edtOld = findViewById(R.id.edtOld);
        edtNew = findViewById(R.id.edtNew);
        edtConfirm = findViewById(R.id.edtConfirm);

        tilOld = findViewById(R.id.tilOld);
        tilNew = findViewById(R.id.tilNew);
        tilConfirm = findViewById(R.id.tilConfirm);
    }
}
