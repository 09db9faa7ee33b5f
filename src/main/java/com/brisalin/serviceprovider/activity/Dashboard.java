package com.brisalin.serviceprovider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.fragment.AcceptedRequestFragment;
import com.brisalin.serviceprovider.fragment.BottomSheetFragment;
import com.brisalin.serviceprovider.fragment.RequestFragment;
import com.brisalin.serviceprovider.util.CommonUtils;

/**
 * Home of a signed-in provider: the open requests and the accepted ones in two tabs, and a menu to
 * every other screen.
 */
public class Dashboard extends BaseActivity {

    private AppCompatActivity mActivity;
    private Toolbar mTopToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        mActivity = this;

        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText("Requests"));
        tabs.addTab(tabs.newTab().setText("Accepted"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition() == 0 ? new RequestFragment() : new AcceptedRequestFragment());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        if (savedInstanceState == null) {
            showFragment(new RequestFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_profile:
                startActivity(new Intent(mActivity, ProfileActivity.class));
                break;
            case R.id.action_specials:
                startActivity(new Intent(mActivity, SpecialsActivity.class));
                break;
            case R.id.action_notifications:
                startActivity(new Intent(mActivity, NotificationsActivity.class));
                break;
            case R.id.action_history:
                startActivity(new Intent(mActivity, RequestHistory.class));
                break;
            case R.id.action_ratings:
                startActivity(new Intent(mActivity, RatingActivity.class));
                break;
            case R.id.action_contact:
                new BottomSheetFragment().show(getSupportFragmentManager(), "contact");
                break;
            case R.id.action_logout:
                CommonUtils.logoutFB();
                CommonUtils.logout(mActivity);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
