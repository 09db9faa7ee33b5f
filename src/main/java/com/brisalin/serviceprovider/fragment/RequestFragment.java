/*
 * Lists the provider's open requests with pull-to-refresh and lets the provider open one to submit
 * an estimate. onCreateView binds the list to an adapter over mRequests and parses the stored
 * login. It then either logs out or fetches with a progress dialog, and a swipe refetches without
 * the dialog. Tapping a row starts RequestDesc for a result; a RESULT_OK reply under
 * CODE_SUBMIT_ESTIMATE triggers a fresh fetch with the dialog, so the list shows the submitted
 * estimate.
 */
package com.brisalin.serviceprovider.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.activity.RequestDesc;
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

public class RequestFragment extends BaseFragment {

    private AppCompatActivity mActivity;

    private RecyclerView recylcer;
    private RequestAdapter mAdapter;
    /**
     * One list object for the whole fragment. Fetches clear and refill it, so the reference given
     * to the adapter and read by the click listener never changes.
     */
    private List<Request> mRequests = new ArrayList<>();
    /**
     * Must be non-null before getAllRequests, which reads its id without a check.
     */
    private Login userInfo;
    private SwipeRefreshLayout swipeView;

    /**
     * RequestDesc is started from this fragment, so its result comes back here. Any other code, or
     * a cancelled result, leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.IntentCode.CODE_SUBMIT_ESTIMATE && resultCode == Activity.RESULT_OK) {
            getAllRequests(true);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {
            mActivity = (AppCompatActivity) getActivity();
        }

        View v = inflater.inflate(R.layout.fragment_request, container, false);

        swipeView = v.findViewById(R.id.swipeView);
        recylcer = v.findViewById(R.id.recylcer);
        recylcer.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recylcer.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new RequestAdapter((AppCompatActivity) getActivity(), mRequests, mClickListener);
        recylcer.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // A missing or empty user_info leaves userInfo null, which leads to logout instead of a
        // fetch.
        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info"))) {
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
        }

        if (userInfo == null) {
            CommonUtils.logout(mActivity);
        } else {
            getAllRequests(true);
        }

        swipeView.setOnRefreshListener(() -> {
            // The last parsed userInfo survives when the preference is now empty, so a refresh may
            // still use the earlier id.
            if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info"))) {
                userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
            }
            if (userInfo != null) {
                getAllRequests(false);
            } else {
                // Stops the spinner here because no request, and so no callback, will do it.
                swipeView.setRefreshing(false);
            }
        });

        return v;
    }

    private void getAllRequests(boolean showDialog) {

        String id = userInfo.getId();
        Call<Requests_> call = ApiClient.getApiInterface(mActivity).getOpenRequests(id);

        callRetrofit(call, showDialog, new Callback<Requests_>() {
            @Override
            public void onResponse(Call<Requests_> call, Response<Requests_> response) {
                swipeView.setRefreshing(false);
                // Retrofit gives a null body for non-2xx replies; in that case the rows already
                // shown are kept.
                if (response.body() != null) {
                    // On a non-success code the list ends up empty and only the server's message
                    // appears.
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
                swipeView.setRefreshing(false);
            }
        });
    }

    private RecyclerClickListener mClickListener = new RecyclerClickListener() {
        @Override
        public void onClick(int position, View v) {
            Intent intent = new Intent(mActivity, RequestDesc.class);
            // The position is read against mRequests, the same list that was handed to the
            // adapter, and the row's id is what RequestDesc receives.
            intent.putExtra("requestId", mRequests.get(position).getId());
            startActivityForResult(intent, Constants.IntentCode.CODE_SUBMIT_ESTIMATE);
        }
    };


}
