/*
 * Lets the provider choose the services they offer. A category without subcategories is chosen as
 * a whole, and one with subcategories is chosen per subcategory. onCreate loads the stored user
 * and fetches all categories; once they arrive, setIntentCategory ticks the selections the caller
 * passed in. In profile mode the submit button returns the choices as a categories JSON payload
 * plus joined name and id strings; otherwise it posts them and, on success, opens
 * SelectServiceCities as the next step. getsuccess keeps onStop from clearing stored preferences,
 * and back only works in profile mode.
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
import com.brisalin.serviceprovider.adapter.ServicesCategoryAdapter;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.CommonResponse;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.model.category.Categories;
import com.brisalin.serviceprovider.model.category.Category;
import com.brisalin.serviceprovider.model.category.SubCategories;
import com.brisalin.serviceprovider.model.category.SubCategory;
import com.brisalin.serviceprovider.util.CommonUtils;
import com.brisalin.serviceprovider.util.Constants;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectServicesProvided extends BaseActivity {
    private final String TAG = "SelectServicesProvided";
    private Toolbar mTopToolbar;
    private AppCompatActivity mActivity;
    private RecyclerView recyclerServicesProvided;
    /**
     * mCategories is handed to the adapter and holds every checkbox state, for categories and
     * their subcategories alike.
     */
    private List<Category> mCategories = new ArrayList<>(), mCategoriesCopy = new ArrayList<>();
    private ServicesCategoryAdapter mCategoryAdapter;
    private Login userInfo = null;
    private boolean getsuccess = false;
    /**
     * True only when the "from" extra equals "profile"; it picks between returning a result and
     * calling the server.
     */
    private boolean isFromProfile;
    /**
     * Caller's categories payload, parsed in setIntentCategory; the profile save replaces its
     * category list and returns it.
     */
    private Categories mCategoryResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_services_provided);
        mActivity = this;
        initView();
        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info"))) {
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
        }
        if (userInfo == null) {
            CommonUtils.logout(mActivity);
        }
        // Both callbacks write the checkbox state into mCategories by position, which the submit
        // paths then read.
        mCategoryAdapter = new ServicesCategoryAdapter(mActivity, mCategories, new ServicesCategoryAdapter.ServicesCategoryListener() {
            @Override
            public void onCheckedChangeCategory(int categoryPosition, boolean isChecked) {
                mCategories.get(categoryPosition).setChecked(isChecked);
            }

            @Override
            public void onCheckedChangeSubCategory(int categoryPosition, int subCategoryPosition, boolean isChecked) {
                mCategories.get(categoryPosition).getSubCategories().getSubCategory().get(subCategoryPosition).setChecked(isChecked);
            }
        });
        recyclerServicesProvided.setAdapter(mCategoryAdapter);
        getAllCategory();

        findViewById(R.id.btnSubmit).setOnClickListener(view -> {
            if (isFromProfile) {

                List<String> categoryIds = new ArrayList<>();
                List<String> categoryName = new ArrayList<>();
                List<Category> categories = new ArrayList<>();

                for (Category category : mCategories) {
                    // A category with no subcategories counts only through its own checkbox; one
                    // with subcategories counts only through its checked subcategories, and its
                    // own flag is just copied along.
                    if (CollectionUtils.isEmpty(category.getSubCategories().getSubCategory())) {
                        if (category.isChecked()) {
                            categoryIds.add(category.getId());
                            categoryName.add(category.getCategoryName());
                            categories.add(category);
                        }
                    } else {
                        List<SubCategory> subCategories = new ArrayList<>();

                        for (SubCategory subCategory : category.getSubCategories().getSubCategory()) {
                            if (subCategory.isChecked()) {
                                // Subcategory entries are encoded as "categoryId,subId", the same
                                // form callSetServicesProvided posts.
                                categoryIds.add(String.format("%s,%s", subCategory.getCategoryId(), subCategory.getId()));
                                categoryName.add(subCategory.getSubCategoryName());
                                subCategories.add(subCategory);
                            }
                        }

                        // A trimmed copy keeps the category's fields but only its checked
                        // subcategories, so the result payload lists exactly what was chosen; it
                        // is added even when none were checked.
                        Category category1 = new Category();
                        SubCategories subCategories1 = new SubCategories();

                        category1.setId(category.getId());
                        category1.setChecked(category.isChecked());
                        category1.setCategoryImage(category.getCategoryImage());
                        category1.setCategoryName(category.getCategoryName());
                        category1.setCategoryPath(category.getCategoryPath());

                        subCategories1.setSubCategory(subCategories);

                        category1.setSubCategories(subCategories1);
                        categories.add(category1);
                    }

                }

                // The check uses the id list, so a category with subcategories but none checked
                // does not count.
                if (categoryIds.isEmpty()) {
                    CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_services));
                    return;
                }

                // Example: category 2 checked alone, and subcategories 5 and 9 of category 4
                // checked, give ids "2|4,5|4,9" and names joined by commas in the same order; the
                // pipe separates entries because each subcategory entry already holds a comma.
                String categoryList = TextUtils.join(",", categoryName);
                String idList = TextUtils.join("|", categoryIds);

                // Needs mCategoryResponse from setIntentCategory, which exists only when a
                // categories extra was passed and the category list has loaded.
                mCategoryResponse.getCategories().getCategory().clear();
                mCategoryResponse.getCategories().getCategory().addAll(categories);

                getIntent().putExtra("categories", new Gson().toJson(mCategoryResponse));
                getIntent().putExtra("names", categoryList);
                getIntent().putExtra("ids", idList);

                setResult(Activity.RESULT_OK, getIntent());
                finish();
            } else {
                callSetServicesProvided();
            }
        });

        if (getIntent().hasExtra("from")) {
            isFromProfile = "profile".equals(getIntent().getStringExtra("from"));
            if (isFromProfile) {
                // Unlike the cities screen, only profile mode marks success up front; any other
                // launch clears stored preferences on stop until the server accepts the services.
                getsuccess = true;
                ((Button) findViewById(R.id.btnSubmit)).setText("Save");
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Stopping before a successful save clears stored preferences through
        // PreferenceUtil.clearPref.
        if (!getsuccess) {
            PreferenceUtil.clearPref(mActivity);
        }
        super.onStop();
    }

    private void callSetServicesProvided() {
        List<String> categoryIds = new ArrayList<>();

        for (Category category : mCategories) {
            // Same selection rule as the profile save: the whole category when it has no
            // subcategories, otherwise each checked subcategory as "categoryId,subId".
            if (CollectionUtils.isEmpty(category.getSubCategories().getSubCategory())) {
                if (category.isChecked()) {
                    categoryIds.add(category.getId());
                }
            } else {
                for (SubCategory subCategory : category.getSubCategories().getSubCategory()) {
                    if (subCategory.isChecked()) {
                        categoryIds.add(String.format("%s,%s", subCategory.getCategoryId(), subCategory.getId()));
                    }
                }
            }
        }

        if (categoryIds.isEmpty()) {
            CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_services));
            return;
        }

        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("service_provider_id", userInfo.getId());

        // Every selected entry is sent as its own services_provided[] form part.
        for (String id : categoryIds) {
            requestBody.addFormDataPart("services_provided[]", id);
        }

        Call<CommonResponse> call = ApiClient.getApiInterface(mActivity)
                .setServicesProvided(requestBody.build());

        callRetrofit(call, true, new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                if (commonResponse != null) {
                    if (Constants.CODE_SUCCESS.equals(commonResponse.getSuccess())) {
                        // Set before finishing so onStop leaves preferences intact; the task is
                        // cleared and the cities step starts as the only screen.
                        getsuccess = true;
                        startActivity(new Intent(mActivity, SelectServiceCities.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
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

    private void getAllCategory() {
        Call<Categories> call = ApiClient.getApiInterface(mActivity).getCategories();

        callRetrofit(call, true, new Callback<Categories>() {

            @Override
            public void onResponse(Call<Categories> call, Response<Categories> response) {
                if (response.body() != null) {
                    // The list is mutated in place rather than reassigned, since the adapter was
                    // given this list and is notified right after.
                    mCategories.clear();
                    mCategories.addAll(response.body().getCategories().getCategory());
                    mCategoryAdapter.notifyDataSetChanged();
                    // Runs after loading because saved selections are applied by matching ids
                    // against the freshly loaded categories.
                    setIntentCategory();
                }
            }

            @Override
            public void onFailure(Call<Categories> call, Throwable t) {

            }
        });
    }

    private void setIntentCategory() {
        if (getIntent().hasExtra("from")) {
            if (getIntent().hasExtra("categories")) {
                mCategoryResponse = new Gson().fromJson(getIntent().getStringExtra("categories"), Categories.class);

                List<Category> oldCategories = mCategoryResponse.getCategories().getCategory();
                // Maps each saved category id to its saved subcategory ids, or to null when the
                // saved category has no subcategories.
                Map<String, List<String>> checkedCategories = new HashMap<>();

                for (Category category : oldCategories) {
                    List<String> subIds = null;
                    if (!CollectionUtils.isEmpty(category.getSubCategories().getSubCategory())) {
                        subIds = new ArrayList<>();
                        for (SubCategory subCategory : category.getSubCategories().getSubCategory()) {
                            subIds.add(subCategory.getId());
                        }
                    }
                    checkedCategories.put(category.getId(), subIds);
                }

                for (Category category : mCategories) {
                    if (checkedCategories.containsKey(category.getId())) {
                        List<String> subIds = checkedCategories.get(category.getId());
                        // A null entry ticks the whole category; otherwise only loaded
                        // subcategories whose ids appear in the saved list are ticked. With saved
                        // {2: null, 4: [5, 9]}, category 2 is ticked, and under category 4 only
                        // subcategories 5 and 9 are.
                        if (subIds == null) {
                            mCategories.get(mCategories.indexOf(category)).setChecked(true);
                        } else {
                            List<SubCategory> subCategories = category.getSubCategories().getSubCategory();
                            for (SubCategory subCategory : subCategories) {
                                if (subIds.contains(subCategory.getId())) {
                                    mCategories.get(mCategories.indexOf(category))
                                            .getSubCategories().getSubCategory().get(subCategories.indexOf(subCategory)).setChecked(true);
                                }
                            }
                        }
                    }
                }
                mCategoryAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initView() {
        mTopToolbar = findViewById(R.id.toolbar);
        // The up arrow is enabled later in onCreate, and only in profile mode.
        setSupportActionBar(mTopToolbar);
        recyclerServicesProvided = findViewById(R.id.recyclerServicesProvided);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recyclerServicesProvided.setLayoutManager(mLayoutManager);
        recyclerServicesProvided.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onBackPressed() {
        // Back is ignored outside profile mode, keeping the user on this onboarding step until
        // submit succeeds.
        if (isFromProfile) {
            super.onBackPressed();
        }
    }
}
