/*
 * Shows a service provider's profile and lets them edit it: business name, full name, email,
 * mobile, home city, serviceable cities, services provided and credits. onCreate reads the
 * logged-in user from preferences and starts a chain of requests, each begun from the previous
 * callback: all cities, then the provider's categories, then the provider's cities, then credits.
 * setAllData fills the screen at the end of that chain and closes the progress dialog. Edit
 * unlocks the fields, Update validates them and posts a multipart form, and Cancel restores the
 * last loaded or saved values. The city and category pickers return JSON through onActivityResult
 * into the "Updated" fields, which hold what Update sends.
 */
package com.brisalin.serviceprovider.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.adapter.CityAdapter;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.CommonResponse;
import com.brisalin.serviceprovider.model.Credits;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.model.Profile;
import com.brisalin.serviceprovider.model.category.Categories;
import com.brisalin.serviceprovider.model.category.Category;
import com.brisalin.serviceprovider.model.category.SubCategory;
import com.brisalin.serviceprovider.model.city.Cities;
import com.brisalin.serviceprovider.model.city.City;
import com.brisalin.serviceprovider.util.CommonUtils;
import com.brisalin.serviceprovider.util.Constants;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on BaseActivity for callRetrofit, showDialog and hideDialog, which run the requests and
 * the progress dialog used throughout.
 */
public class ProfileActivity extends BaseActivity {

    private static final String TAG = "ProfileActivity";
    /**
     * Request codes that let onActivityResult tell the OTP screen, the city picker and the
     * category picker apart.
     */
    private static final int CODE_OTP = 1;
    private static final int CODE_SELECT_CITY = 2;
    private static final int CODE_SELECT_CATEGORY = 3;
    private AppCompatActivity mActivity;
    private Toolbar mTopToolbar;
    private EditText edtEmail, edtMobile, edtCity, edtCategory, edtCCode, edtBusinessName, edtFullName;
    private TextInputLayout tilBusinessName, tilFullName, tilMobile, tilEmail;
    private Button btnVerified, btnNotVerified, btnUpdate, btnCancel;
    private Login userInfo;
    /**
     * Backs the home-city spinner, so list positions are spinner positions. getAllCities puts a
     * "Select City" placeholder with id "-1" at index 0 before the real cities.
     */
    private List<City> mCities = new ArrayList<>();
    private CityAdapter mAdapter;
    /**
     * Spinner position of the home city. 0 is the placeholder, which callUpdate rejects.
     */
    private Integer selectedCityPosition = 0;
    private Spinner spnArea;
    /**
     * mCitiesResponse holds the serviceable cities as loaded or last saved, and setAllData shows
     * it. mCitiesResponseUpdated holds what the picker returned, and callUpdate sends it. After
     * loading, both refer to the same object.
     */
    private Cities mCitiesResponse, mCitiesResponseUpdated;
    /**
     * Same split as the city fields: mCategoryResponse is loaded or saved and is shown, while
     * mCategoryResponseUpdated is pending and is sent.
     */
    private Categories mCategoryResponse, mCategoryResponseUpdated;
    /**
     * "|"-separated service ids returned by the category picker. null means callUpdate builds the
     * ids from mCategoryResponseUpdated instead.
     */
    private String updatedIds;
    private TextView txtCreditRegular, txtCreditSpecial;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        mActivity = this;
        initView();
        // The pending selection goes to the picker as Gson JSON under "cities", and "from" is set
        // to "profile". If nothing is loaded yet, Gson writes the text "null". The result returns
        // under CODE_SELECT_CITY.
        edtCity.setOnClickListener(v -> startActivityForResult(new Intent(mActivity, SelectServiceCities.class).putExtra("from", "profile").putExtra("cities", new Gson().toJson(mCitiesResponseUpdated)), CODE_SELECT_CITY));
        edtCategory.setOnClickListener(v -> startActivityForResult(new Intent(mActivity, SelectServicesProvided.class).putExtra("from", "profile").putExtra("categories", new Gson().toJson(mCategoryResponseUpdated)), CODE_SELECT_CATEGORY));
        // The stored user is read only when the "user_info" preference is non-empty; otherwise
        // userInfo stays null and the check below logs out.
        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info"))) {
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
        }
        // Without stored user info there is no provider id for any request, so the user is logged
        // out and nothing is loaded.
        if (userInfo == null) {
            CommonUtils.logout(mActivity);
            return;
        }
        // One button does both jobs. While its label is "Edit" it unlocks the fields, and any
        // other label (set to "Update" by setFieldsEnabled) validates and sends. Its behaviour
        // therefore depends on setFieldsEnabled keeping the label in step.
        btnUpdate.setOnClickListener(v -> {
            if (btnUpdate.getText().toString().equals("Edit"))
                setFieldsEnabled(true);
            else
                callUpdate();
        });
        btnCancel.setOnClickListener(v -> {
            setFieldsEnabled(false);
            // Texts and the cities and services to send come back from userInfo and the last
            // loaded or saved responses, discarding anything typed or picked since Edit.
            mCitiesResponseUpdated = mCitiesResponse;
            mCategoryResponseUpdated = mCategoryResponse;
            updatedIds = null;
            setAllData();
        });
        // The verification request is sent only when the dialog's positive button is pressed;
        // Cancel does nothing.
        btnNotVerified.setOnClickListener(v -> CommonUtils.showDialog(mActivity, "Verify Account", "The verification email will be sent to your registered email address", "Ok", "Cancel", (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE)
                callVerifyOtp();
        }));
        mAdapter = new CityAdapter(mActivity, mCities);
        spnArea.setAdapter(mAdapter);
        // Only records the chosen position. A selection made by setAllData through setSelection
        // also updates it, so the stored home city counts as chosen.
        spnArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedCityPosition = pos;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The dialog opened here is closed by setAllData when the chain completes, or by
        // hideDialog at whichever step fails.
        showDialog();
        getAllCities();
    }

    /**
     * Last link of the loading chain. On success it copies both credit counts into userInfo in
     * memory only; nothing is written to preferences here.
     */
    private void getCredits() {
        callRetrofit(ApiClient.getApiInterface(mActivity).getCredits(userInfo.getId()), false, new Callback<Credits>() {
            @Override
            public void onResponse(Call<Credits> call, Response<Credits> response) {
                final Credits credits = response.body();
                if (credits != null) {
                    if (Constants.CODE_SUCCESS.equals(credits.getSuccess())) {
                        userInfo.setSpecialsCredit(credits.getSpecialsCredit());
                        userInfo.setListingCredit(credits.getListingCredit());
                    } else {
                        CommonUtils.showSnackBar(mActivity, credits.getMessage());
                    }
                }
                // Runs on every answer, an HTTP error without a body included, so a failed credits
                // call still fills the screen and closes the dialog, showing the credits already
                // stored in userInfo.
                setAllData();
            }

            // A network failure only closes the dialog; setAllData is not called, so the fields
            // are not filled.
            @Override
            public void onFailure(Call<Credits> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Binds every view field. It must run before onCreate attaches listeners, because those use
     * these fields.
     */
    private void initView() {
        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        edtFullName = findViewById(R.id.edtFullName);
        edtEmail = findViewById(R.id.edtEmail);
        edtMobile = findViewById(R.id.edtMobile);
        edtCity = findViewById(R.id.edtCity);
        edtCategory = findViewById(R.id.edtCategory);
        edtCCode = findViewById(R.id.edtCCode);
        edtBusinessName = findViewById(R.id.edtBusinessName);
        tilFullName = findViewById(R.id.tilFullName);
        tilEmail = findViewById(R.id.tilEmail);
        tilMobile = findViewById(R.id.tilMobile);
        tilBusinessName = findViewById(R.id.tilBusinessName);
        spnArea = findViewById(R.id.spnArea);
        btnVerified = findViewById(R.id.btnVerified);
        btnNotVerified = findViewById(R.id.btnNotVerified);
        btnUpdate = findViewById(R.id.btnUpdate);
        btnCancel = findViewById(R.id.btnCancel);
        txtCreditRegular = findViewById(R.id.txtCreditRegular);
        txtCreditSpecial = findViewById(R.id.txtCreditSpecial);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful OTP return, the user is re-read from preferences so the verified and
        // not-verified buttons reflect the stored value.
        if (requestCode == CODE_OTP && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info"))) {
                userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
            }
            setAllData();
        } else if (requestCode == CODE_SELECT_CITY && resultCode == RESULT_OK && data != null) {
            // Joins the returned city names with commas. The loop writes a comma before each name,
            // and the first character is then removed. For example, cities A and B build ",A,B",
            // which becomes "A,B".
            mCitiesResponseUpdated = new Gson().fromJson(data.getStringExtra("cities"), Cities.class);
            final StringBuilder stringBuilder = new StringBuilder();
            if (mCitiesResponseUpdated != null && mCitiesResponseUpdated.getCities().getmCities() != null) {
                for (final City city : mCitiesResponseUpdated.getCities().getmCities()) {
                    stringBuilder.append(",");
                    stringBuilder.append(city.getCityName());
                }
            }
            if (!TextUtils.isEmpty(stringBuilder))
                stringBuilder.deleteCharAt(0);
            edtCity.setText(stringBuilder.toString());
        } else if (requestCode == CODE_SELECT_CATEGORY && resultCode == RESULT_OK && data != null) {
            // The category picker returns the object, the ids and the display text separately; the
            // text is shown as given.
            mCategoryResponseUpdated = new Gson().fromJson(data.getStringExtra("categories"), Categories.class);
            updatedIds = data.getStringExtra("ids");
            edtCategory.setText(data.getStringExtra("names"));
        }
    }

    /**
     * Posts only the provider id. On success it opens VerifyOtp under CODE_OTP. The server's
     * message is shown whenever a body arrives, whether or not it succeeded.
     */
    private void callVerifyOtp() {
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", userInfo.getId())
                .build();
        callRetrofit(ApiClient.getApiInterface(mActivity).verifyServiceProvider(requestBody), true, new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse result = response.body();
                if (result != null) {
                    if (Constants.CODE_SUCCESS.equals(result.getSuccess())) {
                        startActivityForResult(new Intent(mActivity, VerifyOtp.class), CODE_OTP);
                    } else if (Constants.CODE_FAIL.equals(result.getSuccess())) {

                    }
                    CommonUtils.showSnackBar(mActivity, result.getMessage());
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Checks the fields in this order: business name, full name, email (empty, then format),
     * mobile, then home city. The first failure shows its error, focuses the field if it has one,
     * and stops. Each field that passes before it has its error cleared.
     */
    private void callUpdate() {
        final String businessName = edtBusinessName.getText().toString();
        if (TextUtils.isEmpty(businessName)) {
            tilBusinessName.setErrorEnabled(true);
            tilBusinessName.setError(getString(R.string.err_empty_business_name));
            edtBusinessName.requestFocus();
            return;
        } else {
            tilBusinessName.setErrorEnabled(false);
        }
        final String fullname = edtFullName.getText().toString();
        if (TextUtils.isEmpty(fullname)) {
            tilFullName.setErrorEnabled(true);
            tilFullName.setError(getString(R.string.err_empty_fullname));
            edtFullName.requestFocus();
            return;
        } else {
            tilFullName.setErrorEnabled(false);
        }
        final String email = edtEmail.getText().toString();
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
        final String mobileNo = edtMobile.getText().toString();
        if (TextUtils.isEmpty(mobileNo)) {
            tilMobile.setErrorEnabled(true);
            tilMobile.setError(getString(R.string.err_empty_phone_no));
            edtMobile.requestFocus();
            return;
        } else {
            tilMobile.setErrorEnabled(false);
        }
        // Position 0 is the "Select City" placeholder, so no real home city has been chosen.
        if (selectedCityPosition == 0) {
            CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_city));
            return;
        }
        // The home city id is read from mCities at the spinner position, which matches because the
        // adapter shows that same list.
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", userInfo.getId())
                .addFormDataPart("business_name", businessName)
                .addFormDataPart("full_name", fullname)
                .addFormDataPart("email", email)
                .addFormDataPart("cell_number", mobileNo)
                .addFormDataPart("city_id", mCities.get(selectedCityPosition).getId());
        // One "serviceable_cities[]" part per city, so the server receives them as an array. With
        // no cities loaded none is sent.
        if (mCitiesResponseUpdated != null && mCitiesResponseUpdated.getCities().getmCities() != null) {
            for (final City city : mCitiesResponseUpdated.getCities().getmCities()) {
                requestBody.addFormDataPart("serviceable_cities[]", city.getId());
            }
        }
        final List<String> serviceableCatsIds = new ArrayList<>();
        // With no ids from the selection screen, ids come from the loaded categories: a bare
        // category id when it has no subcategories, otherwise "categoryId,subId" per subcategory.
        // For example, category 5 with subcategories 8 and 9 gives "5,8" and "5,9". With no
        // categories loaded none is sent.
        if (updatedIds == null && mCategoryResponseUpdated != null && mCategoryResponseUpdated.getCategories().getCategory() != null) {
            for (final Category category : mCategoryResponseUpdated.getCategories().getCategory()) {
                if (CollectionUtils.isEmpty(category.getSubCategories().getSubCategory())) {
                    serviceableCatsIds.add(category.getId());
                } else {
                    for (final SubCategory subCategory : category.getSubCategories().getSubCategory()) {
                        serviceableCatsIds.add(String.format("%s,%s", subCategory.getCategoryId(), subCategory.getId()));
                    }
                }
            }
        } else if (updatedIds != null) {
            // The regex escapes "|", which would otherwise mean alternation. For example, "5,8|7"
            // gives the ids "5,8" and "7".
            serviceableCatsIds.addAll(Arrays.asList(updatedIds.split("\\|")));
        }
        for (final String id : serviceableCatsIds) {
            requestBody.addFormDataPart("services_provided[]", id);
        }
        // On success, the local user is updated with the values sent and saved back to
        // "user_info". Credits and the verified state stay as they were.
        callRetrofit(ApiClient.getApiInterface(mActivity).updateProfileServiceProvider(requestBody.build()), true, new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, Response<Profile> response) {
                final Profile result = response.body();
                if (result != null) {
                    if (Constants.CODE_SUCCESS.equals(result.getSuccess())) {
                        userInfo.setBusinessName(businessName);
                        userInfo.setFullName(fullname);
                        userInfo.setCellNumber(mobileNo);
                        userInfo.setEmail(email);
                        userInfo.setCityId(mCities.get(selectedCityPosition).getId());
                        userInfo.setCityName(mCities.get(selectedCityPosition).getCityName());
                        PreferenceUtil.saveData(mActivity, "user_info", new Gson().toJson(userInfo));
                        // The cities and services sent are now the saved ones that Cancel returns to.
                        mCitiesResponse = mCitiesResponseUpdated;
                        mCategoryResponse = mCategoryResponseUpdated;
                        // Only a successful save leaves edit mode. On any other answer the fields
                        // stay unlocked and the message is shown.
                        setFieldsEnabled(false);
                    } else if (Constants.CODE_FAIL.equals(result.getSuccess())) {
                    }
                    CommonUtils.showSnackBar(mActivity, result.getMessage());
                }
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
            }
        });
    }

    /**
     * Switches between view mode and edit mode: it sets the enabled state of the editable fields
     * and the spinner, the Edit/Update label, and the Cancel button's visibility. edtCCode is not
     * changed.
     */
    private void setFieldsEnabled(boolean enabled) {
        edtBusinessName.setEnabled(enabled);
        edtFullName.setEnabled(enabled);
        edtEmail.setEnabled(enabled);
        edtCity.setEnabled(enabled);
        edtCategory.setEnabled(enabled);
        spnArea.setEnabled(enabled);
        edtMobile.setEnabled(enabled);
        if (enabled) {
            btnUpdate.setText("Update");
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnUpdate.setText("Edit");
            btnCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the screen from userInfo and the loaded or saved city and category responses, locks
     * the fields, and closes the dialog. It is called at the end of loading, on Cancel, and after
     * the OTP screen returns.
     */
    private void setAllData() {
        edtBusinessName.setText(userInfo.getBusinessName());
        edtFullName.setText(userInfo.getFullName());
        edtEmail.setText(userInfo.getEmail());
        edtMobile.setText(userInfo.getCellNumber());
        txtCreditRegular.setText(String.valueOf(userInfo.getListingCredit()));
        txtCreditSpecial.setText(String.valueOf(userInfo.getSpecialsCredit()));
        // The account counts as verified only for the string "1". Any other value, null included,
        // shows the not-verified button.
        btnVerified.setVisibility("1".equals(userInfo.getIsVerified()) ? View.VISIBLE : View.GONE);
        btnNotVerified.setVisibility("1".equals(userInfo.getIsVerified()) ? View.GONE : View.VISIBLE);
        spnArea.setEnabled(false);
        String id = userInfo.getCityId();
        // Selects the spinner entry whose id equals the stored city id. If none matches, the
        // selection is left as it is.
        for (City city : mCities) {
            if (city.getId().equals(id)) {
                spnArea.setSelection(mCities.indexOf(city));
                break;
            }
        }
        edtBusinessName.setEnabled(false);
        edtFullName.setEnabled(false);
        edtMobile.setEnabled(false);
        edtEmail.setEnabled(false);
        // Category text lists the subcategory names of categories that have them, and otherwise
        // the category name. A comma comes before every entry except the first one written. For
        // example, Cleaning with subcategories Deep and Carpet, followed by Painting with none,
        // gives "Deep,Carpet,Painting".
        final StringBuilder servicesProvided = new StringBuilder();
        final StringBuilder citiesServicesProvided = new StringBuilder();
        if (mCategoryResponse != null && mCategoryResponse.getCategories().getCategory() != null) {
            for (final Category category : mCategoryResponse.getCategories().getCategory()) {
                if (!CollectionUtils.isEmpty(category.getSubCategories().getSubCategory())) {
                    for (SubCategory subCategory : category.getSubCategories().getSubCategory()) {
                        if (mCategoryResponse.getCategories().getCategory().indexOf(category) == 0 && category.getSubCategories().getSubCategory().indexOf(subCategory) == 0) {
                            servicesProvided.append(subCategory.getSubCategoryName());
                        } else {
                            servicesProvided.append(",");
                            servicesProvided.append(subCategory.getSubCategoryName());
                        }
                    }
                } else {
                    if (mCategoryResponse.getCategories().getCategory().indexOf(category) == 0) {
                        servicesProvided.append(category.getCategoryName());
                    } else {
                        servicesProvided.append(",");
                        servicesProvided.append(category.getCategoryName());
                    }
                }
            }
        }
        // Joined the same way as in onActivityResult: a comma before each name, and the first one
        // removed below.
        if (mCitiesResponse != null && mCitiesResponse.getCities().getmCities() != null) {
            for (final City city : mCitiesResponse.getCities().getmCities()) {
                citiesServicesProvided.append(",");
                citiesServicesProvided.append(city.getCityName());
            }
        }
        if (!TextUtils.isEmpty(citiesServicesProvided))
            citiesServicesProvided.deleteCharAt(0);
        edtCategory.setText(servicesProvided.toString());
        edtCity.setText(citiesServicesProvided.toString());
        hideDialog();
    }

    /**
     * The up arrow goes back. The change-password item opens ChangePassword.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_change_pwd:
                startActivity(new Intent(getApplicationContext(), ChangePassword.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return true;
    }

    /**
     * First link of the loading chain. The placeholder goes in whenever a body arrives, even on a
     * server failure, so the spinner then holds at least that entry.
     */
    private void getAllCities() {
        callRetrofit(ApiClient.getApiInterface(mActivity).getCities(), false, new Callback<Cities>() {
            @Override
            public void onResponse(final Call<Cities> call, final Response<Cities> response) {
                final Cities result = response.body();
                if (result != null) {
                    mCities.clear();
                    mCities.add(new City("-1", "Select City"));
                    if (Constants.CODE_SUCCESS.equals(result.getSuccess())) {
                        mCities.addAll(result.getCities().getmCities());
                    } else {
                        CommonUtils.showSnackBar(mActivity, result.getMessage());
                    }
                    mAdapter.notifyDataSetChanged();
                    // Categories are fetched only after the city list is in mCities, so setAllData
                    // can later match the stored city id against it. The chain moves on only when
                    // a body arrives; else the dialog is closed here.
                    getSPCategories();
                } else {
                    hideDialog();
                }
            }

            @Override
            public void onFailure(final Call<Cities> call, final Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Stores the body, possibly null, as both the loaded and the pending categories, then moves on
     * whatever it holds. A null body means no services are shown or sent.
     */
    private void getSPCategories() {
        callRetrofit(ApiClient.getApiInterface(mActivity).getSPCategories(userInfo.getId()), false, new Callback<Categories>() {
            @Override
            public void onResponse(final Call<Categories> call, final Response<Categories> response) {
                mCategoryResponse = response.body();
                mCategoryResponseUpdated = response.body();
                getSpCities();
            }

            @Override
            public void onFailure(final Call<Categories> call, final Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Stores the provider's cities as both loaded and pending, possibly null, then fetches
     * credits.
     */
    private void getSpCities() {
        callRetrofit(ApiClient.getApiInterface(mActivity).getSPCities(userInfo.getId()), false, new Callback<Cities>() {
            @Override
            public void onResponse(final Call<Cities> call, final Response<Cities> response) {
                mCitiesResponse = response.body();
                mCitiesResponseUpdated = response.body();
                getCredits();
            }

            @Override
            public void onFailure(final Call<Cities> call, final Throwable t) {
                hideDialog();
            }
        });
    }
}
