/*
 * Shows the signed-in service provider's notifications in a pull-to-refresh list and opens a
 * request's details when an item is tapped. onCreate sets up the views, restores the user from a
 * stored JSON preference, then wires the adapter and refresh listener before the first fetch.
 * Every fetch goes through callRetrofit, and a successful reply refills the shared mNotifications
 * list in place; the adapter and the click handler both read that list.
 */
package com.brisalin.serviceprovider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.adapter.NotificationAdapter;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.model.notification.Notification;
import com.brisalin.serviceprovider.model.notification.Notifications;
import com.brisalin.serviceprovider.util.CommonUtils;
import com.brisalin.serviceprovider.util.Constants;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsActivity extends BaseActivity {
    private final String TAG = NotificationsActivity.class.getSimpleName();
    private Toolbar mTopToolbar;
    private NotificationAdapter mAdapter;
    /**
     * The adapter is given this same list instance, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<Notification> mNotifications = new ArrayList<>();
    private AppCompatActivity mActivity;
    private Login userInfo;
    private SwipeRefreshLayout swipeView;
    private RecyclerView recyclerNotification;

    //region Activity Override methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        mActivity = this;

        // initView must run first so that swipeView and recyclerNotification exist before the
        // adapter and refresh listener are attached below.
        initView();

        // A missing or empty stored value skips parsing and leaves userInfo null.
        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info"))) {
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
        }

        // Returning right after logout keeps the later userInfo.getId() call from running on a
        // null user.
        if (userInfo == null) {
            CommonUtils.logout(mActivity);
            return;
        }

        // The tap handler looks up the item by position in mNotifications, so positions depend on
        // the list matching what the adapter shows.
        mAdapter = new NotificationAdapter(mActivity, mNotifications, (position, view) -> {
            Intent intent = new Intent(mActivity, AcceptedRequestDetails.class);
            intent.putExtra("requestId", mNotifications.get(position).getRequestId());
            intent.putExtra("type", "open");
            startActivity(intent);
        });

        recyclerNotification.setAdapter(mAdapter);

        // A swipe passes false, so it relies on the swipe spinner instead of the isPD flag.
        swipeView.setOnRefreshListener(() -> getNotificationsServiceProvider(false));

        // The first load passes true, unlike a swipe.
        getNotificationsServiceProvider(true);
    }
    //endregion

    //region Custom Class methods

    /**
     * <h1>getNotificationsServiceProvider</h1>
     * <p>this method gets all notifications for the service provider</p>
     *
     * @param isPD a parameter used to show and dismiss a progress dialog
     */
    private void getNotificationsServiceProvider(boolean isPD) {
        // The id from the restored login is the only request argument.
        Call<Notifications> notificationsCall = ApiClient.getApiInterface(mActivity).getNotificationsServiceProvider(userInfo.getId());
        Callback<Notifications> callback = new Callback<Notifications>() {
            @Override
            public void onResponse(Call<Notifications> call, Response<Notifications> response) {
                //stop the refresh indicator
                swipeView.setRefreshing(false);

                Notifications notificationsResponse = response.body();
                // A response without a body, such as an HTTP error, only stops the spinner and
                // leaves the list as it was.
                if (notificationsResponse != null) {
                    // Only a success field equal to Constants.CODE_SUCCESS replaces the items; any
                    // other value shows the server message and keeps the current items.
                    if (Constants.CODE_SUCCESS.equals(notificationsResponse.getSuccess())) {
                        mNotifications.clear();
                        mNotifications.addAll(notificationsResponse.getNotifications().getNotifications());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        //show message
                        CommonUtils.showSnackBar(mActivity, notificationsResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<Notifications> call, Throwable t) {
                //stop the refresh indicator
                swipeView.setRefreshing(false);
            }
        };

        // The call, the isPD flag and the callback are handed to callRetrofit together.
        callRetrofit(notificationsCall, isPD, callback);
    }
    //endregion

    //region Custom Class methods

    /**
     * <h1>initView</h1>
     * <p>
     * this method initializes all the view components, using their ids
     * </p>
     */
    private void initView() {
        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        swipeView = findViewById(R.id.swipeView);
        recyclerNotification = findViewById(R.id.recyclerNotification);
        // A vertical list, not reversed, with a divider between rows.
        recyclerNotification.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerNotification.setItemAnimator(new DefaultItemAnimator());
        recyclerNotification.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
    }

}
