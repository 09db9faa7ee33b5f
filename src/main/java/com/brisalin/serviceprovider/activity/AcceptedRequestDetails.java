package com.brisalin.serviceprovider.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.adapter.ImageAdapterURL;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.model.accepted_request.AcceptedRequest;
import com.brisalin.serviceprovider.model.accepted_request.Request;
import com.brisalin.serviceprovider.util.CommonUtils;
import com.brisalin.serviceprovider.util.Constants;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A request the provider answered (extra "requestId"): type "open" is an accepted one, type "old"
 * one from the history, with "isAccepted" "1" when the client accepted it. The client's name and
 * cell number show only for an accepted request.
 */
public class AcceptedRequestDetails extends BaseActivity {

    private AppCompatActivity mActivity;
    private Toolbar mTopToolbar;
    private TextView txtDesc, txtCategory, txtCity, txtEstimate, txtClientName, txtClientCell;
    private List<String> mImages = new ArrayList<>();
    private ImageAdapterURL mAdapter;
    private Login userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accepted_request_details);
        mActivity = this;
        initView();

        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info"))) {
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
        }
        if (userInfo == null) {
            CommonUtils.logout(mActivity);
            return;
        }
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
        txtCity = findViewById(R.id.txtCity);
        txtEstimate = findViewById(R.id.txtEstimate);
        txtClientName = findViewById(R.id.txtClientName);
        txtClientCell = findViewById(R.id.txtClientCell);

        RecyclerView recyclerImages = findViewById(R.id.recyclerImages);
        recyclerImages.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mAdapter = new ImageAdapterURL(mActivity, mImages, null);
        recyclerImages.setAdapter(mAdapter);
    }

    private void getRequest() {
        String requestId = getIntent().getStringExtra("requestId");
        boolean isOpen = "open".equals(getIntent().getStringExtra("type"));
        boolean isAccepted = isOpen || "1".equals(getIntent().getStringExtra("isAccepted"));

        Call<AcceptedRequest> call = isOpen
                ? ApiClient.getApiInterface(mActivity).getAcceptedRequest(userInfo.getId(), requestId)
                : ApiClient.getApiInterface(mActivity).getOldRequest(userInfo.getId(), requestId);

        callRetrofit(call, true, new Callback<AcceptedRequest>() {
            @Override
            public void onResponse(Call<AcceptedRequest> call, Response<AcceptedRequest> response) {
                if (response.body() == null) {
                    return;
                }
                if (Constants.CODE_SUCCESS.equals(response.body().getSuccess())) {
                    Request request = response.body().getRequest();
                    txtDesc.setText(request.getDescription());
                    txtCategory.setText(request.getCategoryName());
                    txtCity.setText(request.getCityName());
                    txtEstimate.setText(String.format("Estimate: %s", request.getEstimate()));
                    if (isAccepted) {
                        txtClientName.setText(request.getClientName());
                        txtClientCell.setText(request.getClientCellNumber());
                        txtClientName.setVisibility(View.VISIBLE);
                        txtClientCell.setVisibility(View.VISIBLE);
                    }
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
            public void onFailure(Call<AcceptedRequest> call, Throwable t) {

            }
        });
    }
}
