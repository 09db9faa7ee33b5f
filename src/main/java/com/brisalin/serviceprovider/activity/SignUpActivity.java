/*
 * Registers a new service provider: it collects business, contact and password details, a city and
 * acceptance of the terms, then posts them as a multipart form. onCreate binds the city spinner to
 * the shared mCities list and starts the city fetch. The fetch puts a placeholder at index 0, and
 * performSignup treats index 0 as "no city chosen". On a successful registration the response is
 * stored as JSON under "user_info" and the service selection screen replaces the whole task.
 * Leaving by back, or by the toolbar home button that calls onBackPressed, logs out of Facebook.
 */
package com.brisalin.serviceprovider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.AccessToken;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.adapter.CityAdapter;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.Register;
import com.brisalin.serviceprovider.model.city.Cities;
import com.brisalin.serviceprovider.model.city.City;
import com.brisalin.serviceprovider.util.CommonUtils;
import com.brisalin.serviceprovider.util.Constants;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity as a context for the API client, the city adapter, preferences and snack
     * bars.
     */
    private AppCompatActivity mActivity;
    private EditText edtFullName, edtBusinessName, edtEmail, edtPassword, edtConfirmPassword, edtMobile, edtCCode;
    private TextInputLayout tilFullName, tilBusinessName, tilEmail, tilMobile, tilPassword, tilConfirmPassword;
    private Button btnSubmit;
    private Toolbar mTopToolbar;
    private TextView txtTerms;

    private final String TAG = "SignUpActivity";
    private List<City>          mCities         = new ArrayList<>();
    private CityAdapter         mAdapter;

    private Spinner             spnArea;
    /**
     * Index into mCities as reported by the spinner. It starts at 0, the placeholder slot, so it
     * means "no city" until the user picks one.
     */
    private Integer             selectedCityPosition = 0;
    private CheckBox            chbTerms;

    /**
     * Stays empty unless the launching intent carries both name and email, in which case it takes
     * the "id" extra.
     */
    private String fbId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        mActivity = this;
        initView();

        // Prefill only happens when both name and email extras are present. getStringExtra returns
        // null for a missing "id", so fbId can become null here.
        if(getIntent().hasExtra("name") && getIntent().hasExtra("email")) {
            edtFullName.setText(getIntent().getStringExtra("name"));
            edtEmail.setText(getIntent().getStringExtra("email"));
            fbId = getIntent().getStringExtra("id");
        }

        // The adapter wraps the same mCities list that getAllCities refills, so
        // notifyDataSetChanged is enough to refresh the spinner.
        mAdapter = new CityAdapter(mActivity, mCities);
        spnArea.setAdapter(mAdapter);
        spnArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCityPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs after the adapter is attached, so the callback always has an adapter to notify.
        getAllCities();
    }

    private void getAllCities() {

        callRetrofit(ApiClient.getApiInterface(mActivity).getCities(), true, new Callback<Cities>() {
            @Override
            public void onResponse(Call<Cities> call, Response<Cities> response) {
                Cities mResponse = response.body();

                if (mResponse != null) {

                    // The list is cleared and the placeholder re-added on every non-null response.
                    // Index 0 is never a real city, and spinner positions map straight onto
                    // mCities. With server cities A and B the list becomes [Select City, A, B],
                    // and choosing B gives position 2 and B's id.
                    mCities.clear();
                    mCities.add(new City("-1", "Select City"));

                    // When the success field differs, only the placeholder stays and the server
                    // message is shown. The adapter is still notified so the spinner drops any old
                    // cities.
                    if (mResponse.getSuccess().equals(Constants.CODE_SUCCESS)) {

                        mCities.addAll(mResponse.getCities().getmCities());

                    } else {
                        CommonUtils.showSnackBar(mActivity, mResponse.getMessage());
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Cities> call, Throwable t) {

            }
        });
    }

    private void initView() {

        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        edtBusinessName = findViewById(R.id.edtBusinessName);
        edtFullName = findViewById(R.id.edtFullName);
        edtEmail = findViewById(R.id.edtEmail);
        edtMobile = findViewById(R.id.edtMobile);
        edtPassword = findViewById(R.id.edtPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);

        tilBusinessName = findViewById(R.id.tilBusinessName);
        tilFullName = findViewById(R.id.tilFullName);
        tilEmail = findViewById(R.id.tilEmail);
        tilMobile = findViewById(R.id.tilMobile);
        tilPassword = findViewById(R.id.tilPassword);
        tilConfirmPassword = findViewById(R.id.tilConfirmPassword);

        btnSubmit = findViewById(R.id.btnSignup);

        spnArea = findViewById(R.id.spnArea);
        chbTerms = findViewById(R.id.chbTerms);
        txtTerms = findViewById(R.id.txtTerms);
        edtCCode = findViewById(R.id.edtCCode);

        // Makes links inside the terms text clickable.
        txtTerms.setMovementMethod(LinkMovementMethod.getInstance());

        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the Facebook session after the normal back handling, so a later sign-in starts
        // fresh.
        CommonUtils.logoutFB();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnSignup:
                performSignup();
                break;
        }
    }

    /**
     * Validates in a fixed order: business name, full name, email, mobile, password and
     * confirmation. The first failure sets an error on its layout, focuses that field and returns,
     * so at most one field error is raised per tap. Each field that passes clears its own error.
     * City and terms failures are reported by snack bar instead.
     */
    private void performSignup() {

        String businessName = edtBusinessName.getText().toString();

        if (TextUtils.isEmpty(businessName)) {

            tilBusinessName.setErrorEnabled(true);
            tilBusinessName.setError(getString(R.string.err_empty_business_name));
            edtBusinessName.requestFocus();

            return;

        } else {
            tilBusinessName.setErrorEnabled(false);
        }

        String fullName = edtFullName.getText().toString();

        if (TextUtils.isEmpty(fullName)) {

            tilFullName.setErrorEnabled(true);
            tilFullName.setError(getString(R.string.err_empty_fullname));
            edtFullName.requestFocus();

            return;

        } else {
            tilFullName.setErrorEnabled(false);
        }

        String email = edtEmail.getText().toString();

        if (TextUtils.isEmpty(email)) {

            tilEmail.setErrorEnabled(true);
            tilEmail.setError(getString(R.string.err_empty_email));
            edtEmail.requestFocus();

            return;

        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

            tilEmail.setErrorEnabled(true);
            tilEmail.setError(getString(R.string.err_invalid_email));
            edtEmail.requestFocus();

            return;

        } else {
            tilEmail.setErrorEnabled(false);
        }

        String mobile = edtMobile.getText().toString();

        if (TextUtils.isEmpty(mobile)) {

            tilMobile.setErrorEnabled(true);
            tilMobile.setError(getString(R.string.err_empty_phone_no));
            edtMobile.requestFocus();

            return;

        } else {
            tilMobile.setErrorEnabled(false);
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

        String cPassword = edtConfirmPassword.getText().toString();

        if (TextUtils.isEmpty(cPassword)) {

            tilConfirmPassword.setErrorEnabled(true);
            tilConfirmPassword.setError(getString(R.string.err_empty_c_password));
            edtConfirmPassword.requestFocus();

            return;

        } else if (!password.equals(cPassword)) {

            tilConfirmPassword.setErrorEnabled(true);
            tilConfirmPassword.setError(getString(R.string.err_password_not_match));
            edtConfirmPassword.requestFocus();

            return;

        } else {
            tilConfirmPassword.setErrorEnabled(false);
        }

        // Catches both an untouched spinner and a list that holds only the placeholder, since
        // either leaves the position at 0.
        if (selectedCityPosition == 0) {
            CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_city));
            return;
        }

        if (!chbTerms.isChecked()) {
            CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_terms));
            return;
        }

        // Every check has passed at this point, so selectedCityPosition is at least 1 and city_id
        // is a real city's id, never the "-1" placeholder. The FCM token and device id come from
        // stored preferences and the device; the Facebook token ties the account to the session.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("business_name", businessName)
            .addFormDataPart("full_name", fullName)
            .addFormDataPart("email", email)
            .addFormDataPart("cell_number", mobile)
            .addFormDataPart("password", password)
            .addFormDataPart("city_id", mCities.get(selectedCityPosition).getId())
            .addFormDataPart("token_firebase", PreferenceUtil.getSecuredData(mActivity, "fcm_token"))
            .addFormDataPart("google_device_id", CommonUtils.getDeviceId(mActivity))
            .addFormDataPart(Constants.Register.PARAM_TOKEN_FACEBOOK, getFBToken());

        MultipartBody reqBody = builder.build();

        // The callback acts only on a non-null body. Success moves on and the fail code shows the
        // server message. Any other success value shows nothing.
        callRetrofit(ApiClient.getApiInterface(mActivity).postRegister(reqBody), true, new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> call, Response<Register> response) {

                Register mResponse = response.body();

                if (mResponse != null) {

                    if (Constants.CODE_SUCCESS.equals(mResponse.getSuccess())) {

                        // Stores the whole response under "user_info". SpecialsActivity and
                        // SpecialCategories read this key back as a Login.
                        PreferenceUtil.saveData(mActivity, "user_info", new Gson().toJson(mResponse));

                        // NEW_TASK with CLEAR_TASK makes the next screen the task root, so back
                        // cannot return to sign-up.
                        startActivity(new Intent(mActivity, SelectServicesProvided.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                        finish();

                    } else if (Constants.CODE_FAIL.equals(mResponse.getSuccess())) {
                        CommonUtils.showSnackBar(mActivity, mResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<Register> call, Throwable t) {

            }
        });
    }

    /**
     * Returns an empty string when there is no current Facebook session, so the Facebook token
     * form part always has a non-null value.
     */
    private String getFBToken() {

        if (AccessToken.getCurrentAccessToken() == null)
            return "";

        return AccessToken.getCurrentAccessToken().getToken();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is routed through onBackPressed so the Facebook logout also happens. The super call
        // still runs afterwards.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
