/*
 * Shows the signed-in provider's past service requests in a vertical list and opens a detail
 * screen when one is tapped. onCreate builds the views and reads the stored user. It then loads
 * the list once on start and again on each pull-to-refresh through getAllOldRequests. mRequests is
 * the list handed to the adapter, so every load clears and refills it in place and then notifies
 * the adapter.
 */
package com.brisalin.serviceprovider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.adapter.RecyclerClickListener;
import com.brisalin.serviceprovider.adapter.RequestAdapter;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.model.request.Request;
import com.brisalin.serviceprovider.model.request.Requests_;
import com.brisalin.serviceprovider.util.CommonUtils;
import com.brisalin.serviceprovider.util.Constants;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestHistory extends BaseActivity {

    private final String TAG = "RequestHistory";

    private Toolbar mTopToolbar;
    private AppCompatActivity mActivity;
    private RecyclerView recyclerRequestHistory;

    private List<Request> mRequests = new ArrayList<>();
    private RequestAdapter mAdapter;
    private Login userInfo;
    private SwipeRefreshLayout swipeView;
    /**
     * Sends the tapped row's id and accepted flag, plus the fixed type "old", to
     * AcceptedRequestDetails; position indexes mRequests, so it must match the rows the adapter
     * currently shows.
     */
    private RecyclerClickListener mClickListener = new RecyclerClickListener() {
        @Override
        public void onClick(int position, View view) {
            Intent intent = new Intent(mActivity, AcceptedRequestDetails.class);
            intent.putExtra("requestId", mRequests.get(position).getId());
            intent.putExtra("type", "old");
            intent.putExtra("isAccepted", mRequests.get(position).getIsAccepted());
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_history);
        mActivity = this;
        initView();
        // initView has logged the user out when no user info is stored; nothing is loaded then.
        if (userInfo == null) {
            return;
        }
        getAllOldRequests(true);
        // The first load passes true and refreshes pass false as callRetrofit's second argument;
        // both paths stop the swipe spinner when the call ends.
        swipeView.setOnRefreshListener(() -> getAllOldRequests(false));
    }

    private void initView() {
        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerRequestHistory = findViewById(R.id.recyclerRequestHistory);
        swipeView = findViewById(R.id.swipeView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recyclerRequestHistory.setLayoutManager(mLayoutManager);
        recyclerRequestHistory.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new RequestAdapter(mActivity, mRequests, mClickListener);
        recyclerRequestHistory.setAdapter(mAdapter);

        // user_info holds the logged-in account as JSON; an empty or null value leaves userInfo
        // null.
        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info"))) {
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
        }
        if (userInfo == null) {
            CommonUtils.logout(mActivity);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The toolbar's up arrow acts like the back button; the event still goes on to the
            // superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getAllOldRequests(boolean isLoader) {
        // userInfo is non-null here because onCreate returns before loading when it is null.
        Call<Requests_> call = ApiClient.getApiInterface(mActivity)
                .getOldRequests(userInfo.getId());

        callRetrofit(call, isLoader, new Callback<Requests_>() {
            @Override
            public void onResponse(Call<Requests_> call, Response<Requests_> response) {
                // The spinner is stopped first so it ends whatever the body holds.
                swipeView.setRefreshing(false);
                if (response.body() != null) {

                    // The list is cleared before the success check, so a non-success reply empties
                    // the screen and shows the server message, while a null body keeps the
                    // previous rows.
                    mRequests.clear();
                    if (response.body().getSuccess().equals(Constants.CODE_SUCCESS)) {
                        mRequests.addAll(response.body().getRequests().getRequest());
                    } else {
                        CommonUtils.showSnackBar(mActivity, response.body().getMessage());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Requests_> call, Throwable t) {
                // Network failures only stop the spinner; the rows already shown stay.
                swipeView.setRefreshing(false);
            }
        });
    }
}
