/*
 * Lists the signed-in provider's categories with their sub-categories and hands the one the user
 * taps back to the calling screen. onCreate loads the stored "user_info" and logs out if it is
 * missing; otherwise it fetches categories by the user's id into the list the adapter shares. A
 * tap writes catId, subCatId and name into the activity's own launching intent, returns it with
 * RESULT_OK and finishes. A category-level pick is marked by an empty subCatId.
 */
package com.brisalin.serviceprovider.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.adapter.CategoryAdapter;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.model.category.Categories;
import com.brisalin.serviceprovider.model.category.Category;
import com.brisalin.serviceprovider.util.CommonUtils;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpecialCategories extends BaseActivity {

    private static final int    REQUEST_CREATE = 1;

    private AppCompatActivity   mActivity;
    private Toolbar             mTopToolbar;
    private RecyclerView        recylcer;

    private final String        TAG = "SpecialCategories";
    private List<Category> mCategories = new ArrayList<>();
    /**
     * Both callbacks reuse getIntent() as the result, so the caller gets back its original extras
     * plus these three keys.
     */
    private CategoryAdapter.CategoryListener mCategoryListener = new CategoryAdapter.CategoryListener() {

        @Override
        public void onClickCategory(int position) {

            getIntent().putExtra("catId", mCategories.get(position).getId());
            // An empty subCatId tells the caller a whole category was picked rather than one
            // sub-category.
            getIntent().putExtra("subCatId", "");
            getIntent().putExtra("name", mCategories.get(position).getCategoryName());

            setResult(RESULT_OK, getIntent());
            finish();
        }

        // groupPosition indexes mCategories, and position indexes that category's sub-category list.
        @Override
        public void onClickSubCategory(int groupPosition, int position) {

            getIntent().putExtra("catId", mCategories.get(groupPosition).getId());
            getIntent().putExtra("subCatId", mCategories.get(groupPosition).getSubCategories().getSubCategory().get(position).getId());
            getIntent().putExtra("name", mCategories.get(groupPosition).getSubCategories().getSubCategory().get(position).getSubCategoryName());

            setResult(RESULT_OK, getIntent());
            finish();
        }
    };

    private CategoryAdapter     mAdapter;
    private Login               userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_categories);
        mActivity = this;

        initView();

        // The stored JSON is parsed as Login; an empty or absent value leaves userInfo null.
        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info")))
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);

        // The category request needs the user id, so without stored user info the user is logged
        // out and no request is made.
        if (userInfo == null) {
            CommonUtils.logout(mActivity);
            return;
        }

        getAllCategory();
    }

    private void initView() {

        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recylcer = findViewById(R.id.recylcerCat);
        recylcer.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recylcer.setItemAnimator(new DefaultItemAnimator());

        // The adapter shares mCategories, which getAllCategory refills in place before notifying
        // it.
        mAdapter = new CategoryAdapter(mActivity, mCategoryListener, mCategories);
        recylcer.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void getAllCategory() {

        callRetrofit(ApiClient.getApiInterface(mActivity).getSPCategories(userInfo.getId()), true, new Callback<Categories>() {
            @Override
            public void onResponse(Call<Categories> call, Response<Categories> response) {

                Categories mResponse = response.body();

                if (mResponse != null) {

                    mCategories.clear();
                    // The server's list replaces the previous contents entirely, keeping positions
                    // passed to the listener aligned with mCategories.
                    mCategories.addAll(mResponse.getCategories().getCategory());

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Categories> call, Throwable t) {

            }
        });

    }
}
