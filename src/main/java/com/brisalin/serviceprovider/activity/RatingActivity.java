package com.brisalin.serviceprovider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.adapter.RatingAdapter;
import com.brisalin.serviceprovider.adapter.RecyclerClickListener;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.CommonResponse;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.model.rating.Rating;
import com.brisalin.serviceprovider.model.rating.Rating_;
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
 * The provider's done requests and their ratings. A row opens the request; its button asks the
 * client for a rating.
 */
public class RatingActivity extends BaseActivity {

    private AppCompatActivity mActivity;
    private Toolbar mTopToolbar;
    private SwipeRefreshLayout swipeView;
    private List<Rating_> mRatings = new ArrayList<>();
    private RatingAdapter mAdapter;
    private Login userInfo;

    private RecyclerClickListener mClickListener = new RecyclerClickListener() {
        @Override
        public void onClick(int position, View view) {
            if (view.getId() == R.id.btnRequestRating) {
                requestForRating(mRatings.get(position).getRequestId());
            } else {
                Intent intent = new Intent(mActivity, AcceptedRequestDetails.class);
                intent.putExtra("requestId", mRatings.get(position).getRequestId());
                intent.putExtra("type", "old");
                intent.putExtra("isAccepted", "1");
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        mActivity = this;

        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        swipeView = findViewById(R.id.swipeView);
        RecyclerView recyclerRating = findViewById(R.id.recyclerRating);
        recyclerRating.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerRating.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new RatingAdapter(mActivity, mRatings, mClickListener);
        recyclerRating.setAdapter(mAdapter);

        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info"))) {
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
        }
        if (userInfo == null) {
            CommonUtils.logout(mActivity);
            return;
        }
        getRatings(true);
        swipeView.setOnRefreshListener(() -> getRatings(false));
    }

    private void getRatings(boolean showDialog) {
        callRetrofit(ApiClient.getApiInterface(mActivity).getServiceProviderRating(userInfo.getId()), showDialog, new Callback<Rating>() {
            @Override
            public void onResponse(Call<Rating> call, Response<Rating> response) {
                swipeView.setRefreshing(false);
                if (response.body() != null) {
                    mRatings.clear();
                    if (Constants.CODE_SUCCESS.equals(response.body().getSuccess())) {
                        mRatings.addAll(response.body().getRatings().getRating());
                    } else {
                        CommonUtils.showSnackBar(mActivity, response.body().getMessage());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Rating> call, Throwable t) {
                swipeView.setRefreshing(false);
            }
        });
    }

    private void requestForRating(String requestId) {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(Constants.PARAM_SERVICE_PROVIDER_ID, userInfo.getId())
                .addFormDataPart(Constants.PARAM_REQUEST_ID, requestId)
                .build();

        callRetrofit(ApiClient.getApiInterface(mActivity).requestForRating(body), true, new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.body() != null) {
                    CommonUtils.showSnackBar(mActivity, response.body().getMessage());
                    if (Constants.CODE_SUCCESS.equals(response.body().getSuccess())) {
                        getRatings(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

            }
        });
    }
}
