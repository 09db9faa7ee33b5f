/*
 * Lets the provider pick the cities they serve, either as the step after choosing services or from
 * the profile screen. onCreate loads the stored user and fetches every city through getAllCities,
 * after which setIntentCities ticks the cities passed in by the caller. The submit button either
 * returns the checked cities to the profile screen as a result, or posts them to the server and
 * moves on to Dashboard. The "from" extra decides the mode, getsuccess decides whether onStop
 * clears saved preferences, and back is ignored outside profile mode.
 */
package com.brisalin.serviceprovider.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.adapter.CityListAdapter;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.CommonResponse;
import com.brisalin.serviceprovider.model.Login;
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

public class SelectServiceCities extends BaseActivity {

    private final String TAG = "SelectServiceCities";
    private Toolbar mTopToolbar;
    private AppCompatActivity mActivity;
    private RecyclerView recyclerServiceCities;

    private CityListAdapter mCityAdapter;
    private Login userInfo = null;
    /**
     * Set when the screen was opened with any "from" extra, or after the server accepts the
     * cities; while false, onStop clears stored preferences.
     */
    private boolean getsuccess = false;
    private List<City> mCities = new ArrayList<>();
    private boolean isFromProfile = false;
    /**
     * Caller's cities payload, parsed in setIntentCities; in profile mode its city list is
     * replaced with the new choices and sent back, so the result keeps the rest of the caller's
     * object.
     */
    private Cities mCityResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_service_cities);
        mActivity = this;
        initView();
        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info"))) {
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
        }
        if (userInfo == null) {
            CommonUtils.logout(mActivity);
        }
        // The checkbox callback writes straight into mCities, where all selections live; both
        // submit paths read them back from there.
        mCityAdapter = new CityListAdapter(mCities, mActivity, (position, isSelected) -> mCities.get(position).setChecked(isSelected));
        recyclerServiceCities.setAdapter(mCityAdapter);

        getAllCities();

        findViewById(R.id.btnSubmit).setOnClickListener(view -> {
            if (isFromProfile) {

                List<City> cityList = new ArrayList<>();
                for (City city : mCities) {
                    if (city.isChecked()) {
                        cityList.add(city);
                    }
                }
                // An empty choice is refused before the result is built, so the caller never gets
                // a blank city list.
                if (cityList.isEmpty()) {
                    CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_cities));
                    return;
                }
                // Needs mCityResponse from setIntentCities, which exists only when the caller
                // passed a cities extra and the city list has loaded.
                mCityResponse.getCities().getmCities().clear();
                mCityResponse.getCities().getmCities().addAll(cityList);
                // The caller's own intent is reused as the result, carrying the updated payload as
                // JSON under the same "cities" key it sent.
                getIntent().putExtra("cities", new Gson().toJson(mCityResponse));
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            } else {
                callSetServiceableCities();
            }
        });

        if (getIntent().hasExtra("from")) {
            getsuccess = true;
            isFromProfile = "profile".equals(getIntent().getStringExtra("from"));
            if (isFromProfile) {
                ((Button) findViewById(R.id.btnSubmit)).setText("Save");

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Stopping before a successful save clears stored preferences; completed saves and any
        // launch with a "from" extra skip this.
        if (!getsuccess) {
            PreferenceUtil.clearPref(mActivity);
        }
        super.onStop();
    }

    private void setIntentCities() {
        if (getIntent().hasExtra("from")) {

            if (getIntent().hasExtra("cities")) {
                mCityResponse = new Gson().fromJson(getIntent().getStringExtra("cities"), Cities.class);

                // Marks each city named in the caller's payload as checked by id; break stops
                // after the first match, and ids missing from the loaded list are ignored. With
                // saved ids 3 and 7 and loaded ids 1, 3, 5, only city 3 gets ticked.
                for (City cityParent : mCityResponse.getCities().getmCities()) {
                    for (City city : mCities) {
                        if (cityParent.getId().equals(city.getId())) {
                            mCities.get(mCities.indexOf(city)).setChecked(true);
                            break;
                        }
                    }
                }
                mCityAdapter.notifyDataSetChanged();
            }
        }
    }

    private void callSetServiceableCities() {
        List<City> cities = new ArrayList<>();

        for (City city : mCities) {
            if (city.isChecked()) {
                cities.add(city);
            }
        }

        // Nothing is sent when no city is ticked; the snackbar explains why.
        if (CollectionUtils.isEmpty(cities)) {
            CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_cities));
            return;
        }

        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("service_provider_id", userInfo.getId());

        // Each chosen city becomes its own serviceable_cities[] form part next to
        // service_provider_id.
        for (City city : cities) {
            requestBody.addFormDataPart("serviceable_cities[]", city.getId());
        }

        Call<CommonResponse> call = ApiClient.getApiInterface(mActivity)
                .setServiceableCities(requestBody.build());

        callRetrofit(call, true, new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                if (commonResponse != null) {
                    if (Constants.CODE_SUCCESS.equals(commonResponse.getSuccess())) {
                        // Set before finish so onStop keeps the stored preferences; the flags
                        // clear the task so back cannot return to the selection screens.
                        getsuccess = true;
                        startActivity(new Intent(mActivity, Dashboard.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        CommonUtils.showSnackBar(mActivity, commonResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

            }
        });
    }

    private void getAllCities() {
        Call<Cities> call = ApiClient.getApiInterface(mActivity).getCities();

        callRetrofit(call, true, new Callback<Cities>() {

            @Override
            public void onResponse(Call<Cities> call, Response<Cities> response) {
                Cities cities = response.body();
                if (cities != null) {
                    // Clearing happens before the success check, so an error reply leaves an empty
                    // list with the server message shown.
                    mCities.clear();

                    if (Constants.CODE_SUCCESS.equals(cities.getSuccess())) {
                        mCities.addAll(cities.getCities().getmCities());
                    } else {
                        CommonUtils.showSnackBar(mActivity, cities.getMessage());
                    }
                    mCityAdapter.notifyDataSetChanged();
                    // Must run after mCities is filled, because it ticks entries by matching ids
                    // in that list.
                    setIntentCities();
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
        recyclerServiceCities = findViewById(R.id.recyclerServiceCities);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recyclerServiceCities.setLayoutManager(mLayoutManager);
        recyclerServiceCities.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onBackPressed() {
        // Back does nothing unless the screen was opened from the profile, so back cannot leave
        // the onboarding step.
        if (isFromProfile) {
            super.onBackPressed();
        }
    }
}
