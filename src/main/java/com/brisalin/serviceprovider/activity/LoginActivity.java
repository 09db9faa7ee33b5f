package com.brisalin.serviceprovider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.CommonResponse;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.util.CommonUtils;
import com.brisalin.serviceprovider.util.Constants;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import java.util.Arrays;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Log-in with cell number and password, or through Facebook's own log-in. A provider who has
 * not picked services or cities yet goes on to pick them; others reach the dashboard.
 */
public class LoginActivity extends BaseActivity {

    private AppCompatActivity mActivity;
    private Toolbar mTopToolbar;
    private EditText edtMobile, edtPassword;
    private TextInputLayout tilMobile, tilPassword;
    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mActivity = this;
        initView();

        findViewById(R.id.btnLogin).setOnClickListener(view -> performLogin());
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                performFBLogin(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                CommonUtils.showSnackBar(mActivity, "Facebook log-in was cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                CommonUtils.showSnackBar(mActivity, error.getMessage());
            }
        });
        findViewById(R.id.btnFacebook).setOnClickListener(view -> LoginManager.getInstance()
                .logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email")));
        findViewById(R.id.txtForgotPassword).setOnClickListener(view -> forgotPassword());
        findViewById(R.id.txtSignUp).setOnClickListener(view -> startActivity(new Intent(mActivity, SignUpActivity.class)));
    }

    private void initView() {
        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);

        edtMobile = findViewById(R.id.edtMobile);
        edtPassword = findViewById(R.id.edtPassword);
        tilMobile = findViewById(R.id.tilMobile);
        tilPassword = findViewById(R.id.tilPassword);
    }

    /**
     * Returns the cell number, or null after showing the empty-field error.
     */
    private String getMobile() {
        String mobile = edtMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            tilMobile.setErrorEnabled(true);
            tilMobile.setError(getString(R.string.err_empty_phone_no));
            edtMobile.requestFocus();
            return null;
        }
        tilMobile.setErrorEnabled(false);
        return mobile;
    }

    private void performLogin() {
        String mobile = getMobile();
        if (mobile == null) {
            return;
        }

        String password = edtPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            tilPassword.setErrorEnabled(true);
            tilPassword.setError(getString(R.string.err_empty_password));
            edtPassword.requestFocus();
            return;
        } else {
            tilPassword.setErrorEnabled(false);
        }

        callRetrofit(ApiClient.getApiInterface(mActivity).getServiceProviderLogin(mobile, password), true, mLoginCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A known Facebook user logs in with the log-in's token; an unknown one goes to sign-up with
     * the name and email that Facebook gives.
     */
    private void performFBLogin(AccessToken accessToken) {
        callRetrofit(ApiClient.getApiInterface(mActivity).getFBLogin(accessToken.getToken()), true, new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                Login mResponse = response.body();
                if (mResponse != null && Constants.CODE_SUCCESS.equals(mResponse.getSuccess())) {
                    mLoginCallback.onResponse(call, response);
                } else {
                    GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, graphResponse) -> {
                        if (object == null) {
                            return;
                        }
                        startActivity(new Intent(mActivity, SignUpActivity.class)
                                .putExtra("name", object.optString("name"))
                                .putExtra("email", object.optString("email"))
                                .putExtra("id", object.optString("id")));
                    });
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {

            }
        });
    }

    private Callback<Login> mLoginCallback = new Callback<Login>() {
        @Override
        public void onResponse(Call<Login> call, Response<Login> response) {
            Login mResponse = response.body();
            if (mResponse == null) {
                return;
            }
            if (Constants.CODE_SUCCESS.equals(mResponse.getSuccess())) {
                PreferenceUtil.saveData(mActivity, "user_info", new Gson().toJson(mResponse));

                Class<?> next = Dashboard.class;
                if ("0".equals(mResponse.getAreServicesSelected())) {
                    next = SelectServicesProvided.class;
                } else if ("1".equals(mResponse.getAreServicesSelected())) {
                    next = SelectServiceCities.class;
                }
                startActivity(new Intent(mActivity, next));
                finish();
            } else {
                CommonUtils.showSnackBar(mActivity, mResponse.getMessage());
            }
        }

        @Override
        public void onFailure(Call<Login> call, Throwable t) {

        }
    };

    /**
     * Asks an OTP for the typed cell number, then sets the new password with it.
     */
    private void forgotPassword() {
        String mobile = getMobile();
        if (mobile == null) {
            return;
        }

        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("cell_number", mobile)
                .build();

        callRetrofit(ApiClient.getApiInterface(mActivity).forgotServiceProvider(body), true, new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse mResponse = response.body();
                if (mResponse == null) {
                    return;
                }
                CommonUtils.showSnackBar(mActivity, mResponse.getMessage());
                if (Constants.CODE_SUCCESS.equals(mResponse.getSuccess())) {
                    showResetDialog(mobile);
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

            }
        });
    }

    private void showResetDialog(String mobile) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_reset_password, null, false);
        EditText edtOtp = view.findViewById(R.id.edtOtp);
        EditText edtNewPassword = view.findViewById(R.id.edtNewPassword);

        new AlertDialog.Builder(mActivity)
                .setTitle("Reset password")
                .setView(view)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Submit", (dialog, which) -> {
                    String otp = edtOtp.getText().toString();
                    String newPassword = edtNewPassword.getText().toString();
                    if (TextUtils.isEmpty(otp)) {
                        CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_otp));
                        return;
                    }
                    if (TextUtils.isEmpty(newPassword)) {
                        CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_new_password));
                        return;
                    }
                    MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("cell_number", mobile)
                            .addFormDataPart(Constants.PARAM_OTP, otp)
                            .addFormDataPart(Constants.PARAM_NEW_PASSWORD, newPassword)
                            .build();
                    callRetrofit(ApiClient.getApiInterface(mActivity).verifyforgotServiceProvider(body), true, new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            if (response.body() != null) {
                                CommonUtils.showSnackBar(mActivity, response.body().getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {

                        }
                    });
                })
                .show();
    }
}
