package com.brisalin.serviceprovider.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.adapter.ImageAdapterURL;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.CommonResponse;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.model.request.Request;
import com.brisalin.serviceprovider.model.request.Request_;
import com.brisalin.serviceprovider.util.CommonUtils;
import com.brisalin.serviceprovider.util.Constants;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An open request (extra "requestId") and the estimate the provider answers it with. A sent
 * estimate ends the screen with RESULT_OK, so the list that opened it reloads.
 */
public class RequestDesc extends BaseActivity {

    private AppCompatActivity mActivity;
    private Toolbar mTopToolbar;
    private TextView txtDesc, txtCategory, txtClient, txtCity;
    private EditText edtEstimate;
    private TextInputLayout tilEstimate;
    private List<String> mImages = new ArrayList<>();
    private ImageAdapterURL mAdapter;
    private Login userInfo;
    private String requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_desc);
        mActivity = this;
        requestId = getIntent().getStringExtra("requestId");
        initView();

        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info"))) {
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
        }
        if (userInfo == null) {
            CommonUtils.logout(mActivity);
            return;
        }
        findViewById(R.id.btnSend).setOnClickListener(view -> sendReply());
        getRequest();
    }

    private void initView() {
        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        txtDesc = findViewById(R.id.txtDesc);
        txtCategory = findViewById(R.id.txtCategory);
        txtClient = findViewById(R.id.txtClient);
        txtCity = findViewById(R.id.txtCity);
        edtEstimate = findViewById(R.id.edtEstimate);
        tilEstimate = findViewById(R.id.tilEstimate);

        RecyclerView recyclerImages = findViewById(R.id.recyclerImages);
        recyclerImages.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mAdapter = new ImageAdapterURL(mActivity, mImages, null);
        recyclerImages.setAdapter(mAdapter);
    }

    private void getRequest() {
        callRetrofit(ApiClient.getApiInterface(mActivity).getOpenRequest(userInfo.getId(), requestId), true, new Callback<Request_>() {
            @Override
            public void onResponse(Call<Request_> call, Response<Request_> response) {
                if (response.body() == null) {
                    return;
                }
                if (Constants.CODE_SUCCESS.equals(response.body().getSuccess())) {
                    Request request = response.body().getRequest();
                    txtDesc.setText(request.getDescription());
                    txtCategory.setText(request.getCategoryName());
                    txtClient.setText(request.getClientName());
                    txtCity.setText(request.getCityName());
                    mImages.clear();
                    if (request.getImages() != null) {
                        mImages.addAll(request.getImages());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    CommonUtils.showSnackBar(mActivity, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<Request_> call, Throwable t) {

            }
        });
    }

    /**
     * Success 2 means the provider has no credit left to answer with.
     */
    private void sendReply() {
        String estimate = edtEstimate.getText().toString();
        if (TextUtils.isEmpty(estimate)) {
            tilEstimate.setErrorEnabled(true);
            tilEstimate.setError(getString(R.string.err_empty_estimate));
            edtEstimate.requestFocus();
            return;
        } else {
            tilEstimate.setErrorEnabled(false);
        }

        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(Constants.PARAM_SERVICE_PROVIDER_ID, userInfo.getId())
                .addFormDataPart(Constants.PARAM_REQUEST_ID, requestId)
                .addFormDataPart(Constants.PARAM_ESTIMATE, estimate)
                .build();

        callRetrofit(ApiClient.getApiInterface(mActivity).sendReply(body), true, new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse mResponse = response.body();
                if (mResponse == null) {
                    return;
                }
                if (Constants.CODE_SUCCESS.equals(mResponse.getSuccess())) {
                    setResult(RESULT_OK);
                    finish();
                } else if (mResponse.getSuccess().equals(2)) {
                    CommonUtils.showCreditError(mActivity, mResponse.getMessage());
                } else {
                    CommonUtils.showSnackBar(mActivity, mResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

            }
        });
    }
}
