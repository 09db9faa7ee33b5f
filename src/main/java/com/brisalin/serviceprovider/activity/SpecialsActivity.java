/*
 * Shows the provider's specials in a pull-to-refresh list, with a button to create one and a tap
 * to open one in detail. getSpecialsServiceProvider does every load: the first load and reloads
 * after a returning screen reports RESULT_OK show progress, while swipe refreshes rely on the
 * swipe indicator instead. Each response refills mSpecials, which the adapter shares. The first
 * non-null response also shows a one-time hint dialog per activity instance. The stored
 * "user_info" supplies the provider id, and without it the user is logged out before any view is
 * wired.
 */
package com.brisalin.serviceprovider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.adapter.SpecialsAdapter;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.model.specials.Special;
import com.brisalin.serviceprovider.model.specials.Specials;
import com.brisalin.serviceprovider.util.CommonUtils;
import com.brisalin.serviceprovider.util.Constants;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpecialsActivity extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell a return from the details screen apart from a
     * return from the creation screen.
     */
    private static final int    CODE_REQUEST = 1;
    private static final int    REQUEST_CREATE = 2;

    private AppCompatActivity   mActivity;
    private Toolbar             mTopToolbar;
    private RecyclerView        recyclerSpecial;
    private SwipeRefreshLayout  swipeView;

    private final String        TAG = "SpecialsActivity";
    private List<Special> mSpecials = new ArrayList<>();
    private SpecialsAdapter     mSpecialAdapter;
    private Login               userInfo;
    /**
     * Cleared after the first non-null response so the hint dialog appears at most once for this
     * activity instance.
     */
    private boolean isFirst = true;
    /**
     * Index of the special last opened.
     */
    private int     position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specials);
        mActivity = this;

        initView();

        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info")))
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
        // Without stored user info there is no provider id to load with, so the user is logged out.
        if (userInfo == null) {
            CommonUtils.logout(mActivity);
            return;
        }

        getSpecialsServiceProvider(userInfo.getId(), true);

        // The creation screen is started for a result so a successful save triggers a reload.
        findViewById(R.id.fabAddSpecials).setOnClickListener(view -> {
            startActivityForResult(new Intent(mActivity, AddSpecials.class), REQUEST_CREATE);
        });

        // The tapped Special is passed as an extra, and its index is kept in the position field
        // before the details screen starts.
        mSpecialAdapter = new SpecialsAdapter(mActivity, mSpecials, (position, view) -> {

            Intent intent = new Intent(mActivity, SpecialsDetails.class);
            intent.putExtra("special", mSpecials.get(position));
            this.position = position;
            startActivityForResult(intent, CODE_REQUEST);

        });

        recyclerSpecial.setAdapter(mSpecialAdapter);

        // Swipe refreshes pass false because the swipe indicator already shows progress.
        swipeView.setOnRefreshListener(() -> {
            getSpecialsServiceProvider(userInfo.getId(), false);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CODE_REQUEST && resultCode == RESULT_OK) {
            // The list still holds the special as it was before the edit, so it is reloaded, as it
            // is for a newly created special, with progress shown.
            getSpecialsServiceProvider(userInfo.getId(), true);
        } else if (requestCode == REQUEST_CREATE && resultCode == RESULT_OK) {
            // A new special only appears after this reload, since the list is not changed locally.
            getSpecialsServiceProvider(userInfo.getId(), true);
        }
    }

    private void getSpecialsServiceProvider(String userId, boolean isShow) {

        callRetrofit(ApiClient.getApiInterface(mActivity).getSpecialsServiceProvider(userId), isShow, new Callback<Specials>() {
            @Override
            public void onResponse(Call<Specials> call, Response<Specials> response) {

                // Stops the swipe indicator on both a response and a failure, so it never stays
                // spinning.
                swipeView.setRefreshing(false);
                Specials mResponse = response.body();

                if (mResponse != null) {

                    // The list is cleared before the success check, so a non-success response
                    // leaves it empty and shows the server message.
                    mSpecials.clear();

                    if (Constants.CODE_SUCCESS.equals(mResponse.getSuccess())) {
                        mSpecials.addAll(mResponse.getSpecials().getSpecial());

                    } else {
                        CommonUtils.showSnackBar(mActivity, mResponse.getMessage());
                    }

                    mSpecialAdapter.notifyDataSetChanged();

                    // The hint dialog follows any non-null response, whether or not it succeeded.
                    if (isFirst) {
                        isFirst = false;
                        CommonUtils.showDialog(mActivity, "Lookforcoz",
                                "Please press the + button to add a special",
                                "ok", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<Specials> call, Throwable t) {
                swipeView.setRefreshing(false);
            }
        });
    }

    private void initView() {

        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerSpecial = findViewById(R.id.recyclerSpecial);
        swipeView = findViewById(R.id.swipeView);

        recyclerSpecial.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerSpecial.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is handled as a back press, and the super call still runs afterwards.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
