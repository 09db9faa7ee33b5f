/*
 * Collects a title, description, amount, chosen cities, a category and an optional photo, then
 * posts them as one multipart form to create a special. On create it reads the saved user_info
 * JSON, loads the city list through callRetrofit, and wires click handlers: the photo card asks
 * for camera and storage permission before offering camera or gallery, the city field opens a
 * checkbox dialog over mCities, and the category field starts SpecialCategories for a result.
 * onActivityResult stores the picked bitmap or the category ids. addSpecials validates the fields
 * and hands the form to CreateSpecialsAsync, which writes the bitmap to a cache file off the main
 * thread and then sends the request.
 */
package com.brisalin.serviceprovider.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.adapter.CityListAdapter;
import com.brisalin.serviceprovider.api.ApiClient;
import com.brisalin.serviceprovider.model.CommonResponse;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.model.city.Cities;
import com.brisalin.serviceprovider.model.city.City;
import com.brisalin.serviceprovider.util.CommonUtils;
import com.brisalin.serviceprovider.util.Constants;
import com.brisalin.serviceprovider.util.PermissionUtils;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddSpecials extends BaseActivity {

    private static final String TAG = "AddSpecials";

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell the camera,
     * gallery, category and permission callbacks apart, so each value must stay distinct.
     */
    private static final int REQUEST_CAMERA = 10;
    private static final int REQUEST_STORAGE = 20;
    private static final int PERMISSION_REQUEST_CODE = 200;
    private static final int REQUEST_CATEGORY = 30;

    private Toolbar mTopToolbar;
    private AppCompatActivity mActivity;

    /**
     * Last photo taken with the camera or picked from the gallery; while it is null the form is
     * sent with no image part.
     */
    private Bitmap mBitmap;

    private EditText edtTitle;
    private ImageView imgSpecial;
    private EditText edtDesc;
    private EditText edtAmount;

    private CardView llAddPhoto;

    private EditText edtCity;
    private EditText edtCategory;

    /**
     * Ids returned by the category screen in onActivityResult and sent as they are; both stay null
     * until a category is picked.
     */
    private String catId;
    private String subCatId;
    /**
     * One list shared by the adapter, the city dialog and addSpecials, where each entry's checked
     * flag is the selection, so it is cleared and refilled in place rather than replaced.
     */
    private List<City> mCities = new ArrayList<>();

    private CityListAdapter mCityAdapter;
    /**
     * Parsed from the user_info preference in onCreate; addSpecials reads its id for the
     * service_provider_id field.
     */
    private Login userInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_specials);

        mActivity = this;

        initView();

        // The toggle callback writes the checked state straight into mCities, so a selection
        // survives closing and reopening the dialog and is what addSpecials later reads.
        mCityAdapter = new CityListAdapter(mCities, mActivity, (position, isChecked) -> {
            mCities.get(position).setChecked(isChecked);
        });

        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info"))) {
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
        }

        // With no stored user there is no provider id to send, so the session is logged out.
        if (userInfo == null) {
            CommonUtils.logout(mActivity);
        }

        // The adapter starts with an empty list and is refreshed when this response arrives.
        getAllCities();

        findViewById(R.id.llAddPhoto).setOnClickListener(view -> {
            // hasAllPermission returns false while a permission request or settings prompt is
            // pending; after a full grant, onRequestPermissionsResult opens the picker instead.
            if (hasAllPermission()) {
                openDialog();
            }
        });

        findViewById(R.id.edtCity).setOnClickListener(view -> {
            showCityDialog();
        });

        findViewById(R.id.btnSubmit).setOnClickListener(view -> {
            addSpecials();
        });

        findViewById(R.id.edtCategory).setOnClickListener(view -> {
            Intent intent = new Intent(mActivity, SpecialCategories.class);
            startActivityForResult(intent, REQUEST_CATEGORY);
        });
    }

    /**
     * Checks the fields in form order and stops at the first empty one with a snackbar, so only
     * one error shows at a time. Title, description and amount are trimmed both for the check and
     * when sent; the city and category text are not trimmed.
     */
    private void addSpecials() {

        if (TextUtils.isEmpty(edtTitle.getText().toString().trim())) {

            CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_specials_title));
            return;
        }

        if (TextUtils.isEmpty(edtDesc.getText().toString().trim())) {

            CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_specials_desc));
            return;
        }

        if (TextUtils.isEmpty(edtAmount.getText().toString().trim())) {

            CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_specials_amount));
            return;
        }

        if (TextUtils.isEmpty(edtCity.getText().toString())) {

            CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_cities));
            return;
        }

        if (TextUtils.isEmpty(edtCategory.getText().toString())) {

            CommonUtils.showSnackBar(mActivity, getString(R.string.err_empty_category));
            return;
        }

        // Every value goes as a text form field; the image part, if any, is added later by
        // CreateSpecialsAsync to this same builder.
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);

        multipart.addFormDataPart("service_provider_id", userInfo.getId());
        multipart.addFormDataPart("category_id", catId);
        multipart.addFormDataPart("sub_category_id", subCatId);
        multipart.addFormDataPart("title", edtTitle.getText().toString().trim());
        multipart.addFormDataPart("description", edtDesc.getText().toString().trim());
        multipart.addFormDataPart("amount", edtAmount.getText().toString().trim());

        // Each checked city adds its own repeated cities[] part, so picking two cities sends two
        // fields with that name.
        for (City city : mCities) {
            if (city.isChecked()) {
                multipart.addFormDataPart("cities[]", city.getId());
            }
        }

        // The task receives the bitmap held at this moment, so choosing another photo later does
        // not change this submission.
        new CreateSpecialsAsync(multipart, mBitmap).execute();
    }

    /**
     * Reuses the shared adapter, so check marks from earlier openings show again; the city text
     * field changes only when Done is pressed.
     */
    private void showCityDialog() {

        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_city_list, null, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerCity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mCityAdapter);

        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("Select Cities")
                .setView(view)
                .setPositiveButton("Done", (dialogInterface, i) -> {

                    StringBuilder selectedCities = new StringBuilder();

                    for (City city : mCities) {

                        if (city.isChecked()) {
                            // A comma goes before every name except the first, so checked cities A
                            // and B give "A,B".
                            if (!selectedCities.toString().isEmpty()) {
                                selectedCities.append(",");
                            }
                            selectedCities.append(city.getCityName());
                        }
                    }

                    edtCity.setText(selectedCities.toString());
                })
                .create();

        dialog.show();
    }

    /**
     * A parsed body always replaces the list: on success with the server's cities, otherwise the
     * list is left empty and the server message is shown. A null body or a failed call keeps the
     * old list.
     */
    private void getAllCities() {

        callRetrofit(ApiClient.getApiInterface(mActivity).getCities(), true, new Callback<Cities>() {
            @Override
            public void onResponse(Call<Cities> call, Response<Cities> response) {

                Cities cities = response.body();

                if (cities != null) {

                    mCities.clear();

                    if (Constants.CODE_SUCCESS.equals(cities.getSuccess())) {

                        mCities.addAll(cities.getCities().getmCities());

                    } else {
                        CommonUtils.showSnackBar(mActivity, cities.getMessage());
                    }

                    mCityAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Cities> call, Throwable t) {

            }
        });
    }

    private void initView() {

        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        edtTitle = findViewById(R.id.edtSpecialTitle);
        imgSpecial = findViewById(R.id.imgSpecial);
        edtDesc = findViewById(R.id.edtSpecialDescription);
        edtAmount = findViewById(R.id.edtSpecialAmount);
        edtCity = findViewById(R.id.edtCity);

        llAddPhoto = findViewById(R.id.llAddPhoto);

        edtCategory = findViewById(R.id.edtCategory);
    }

    /**
     * Returns true only when camera and storage are both already granted. Otherwise it requests
     * the missing ones, unless either permission was marked as asked earlier, in which case it
     * shows a dialog leading to app settings; in both of these cases the caller gets false.
     */
    private boolean hasAllPermission() {

        String[] mPerms = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        List<String> mList = new ArrayList<>();

        for (String perm : mPerms) {
            if (!PermissionUtils.hasPermission(mActivity, perm)) {
                mList.add(perm);
            }
        }

        if (mList.size() == 0) {
            return true;
        }

        if (!PermissionUtils.hasAskedForPermission(mActivity, Manifest.permission.CAMERA) &&
                !PermissionUtils.hasAskedForPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // Only the missing permissions are requested, for example camera alone when storage is
            // already granted.
            PermissionUtils.requestPermissions(mActivity, mList.toArray(new String[0]), PERMISSION_REQUEST_CODE);

        } else {

            CommonUtils.showDialog(mActivity, "Permission Needed", "Allow permission from app settings", "OK", null, (dialogInterface, i) -> {
                PermissionUtils.goToAppSettings(mActivity);
            });
        }

        return false;
    }

    /**
     * Item index picks the action: 0 starts the camera and 1 the gallery, while index 2 only lets
     * the list close the dialog.
     */
    private void openDialog() {

        final String[] items = new String[]{"Take Photo", "Choose from Galley", "Cancel"};

        new AlertDialog.Builder(mActivity)
                .setItems(items, (dialogInterface, i) -> {

                    if (i == 0) {

                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, REQUEST_CAMERA);

                    } else if (i == 1) {

                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickPhoto, REQUEST_STORAGE);

                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request delivers an empty result, which changes nothing.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {

            // Every permission must be granted
            boolean allgranted = Arrays.stream(grantResults).allMatch(
                    granted -> granted == PackageManager.PERMISSION_GRANTED);

            // A full grant opens the picker at once. Otherwise, when neither permission reports a
            // rationale, both are marked as asked, so hasAllPermission will next show the settings
            // dialog instead of requesting again.
            if (allgranted) {
                openDialog();
            } else if (!PermissionUtils.shouldShowRational(mActivity, Manifest.permission.CAMERA) &&
                    !PermissionUtils.shouldShowRational(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtils.markedPermissionAsAsked(mActivity, Manifest.permission.CAMERA);
                PermissionUtils.markedPermissionAsAsked(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or empty results are ignored, which keeps any earlier photo or category.
        if (resultCode == RESULT_OK && data != null) {

            if (requestCode == REQUEST_CAMERA) {

                Bundle extras = data.getExtras();
                // The camera intent was started without an output file, so the photo comes back as
                // the bitmap in the "data" extra.
                Bitmap photo = (Bitmap) extras.get("data");

                if (photo != null) {
                    imgSpecial.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgSpecial.setImageBitmap(photo);
                    mBitmap = photo;
                }

            } else if (requestCode == REQUEST_STORAGE) {
                Uri selectedImage = data.getData();
                Bitmap photo = null;
                try {
                    // Loads the picked image from its content URI; on an IOException the stack
                    // trace is printed and the previous photo stays.
                    photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                    if (photo != null) {
                        imgSpecial.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mBitmap = photo;
                        imgSpecial.setImageBitmap(photo);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CATEGORY) {

                // getStringExtra gives null for any extra the category screen did not set.
                catId = data.getStringExtra("catId");
                subCatId = data.getStringExtra("subCatId");

                edtCategory.setText(data.getStringExtra("name"));
            }
        }
    }

    /**
     * Sends the form in two phases: doInBackground adds the image part off the main thread, and
     * onPostExecute, back on the main thread, builds the body and sends it through callRetrofit.
     * The progress dialog shown in onPreExecute is hidden by callRetrofit when the reply or
     * failure arrives.
     */
    private class CreateSpecialsAsync extends AsyncTask<Void, Void, Void> {

        private MultipartBody.Builder multipart;
        /**
         * Shadows the activity's mBitmap with the bitmap given when the task was created.
         */
        private Bitmap mBitmap;

        public CreateSpecialsAsync(MultipartBody.Builder multipart, Bitmap bitmap) {
            this.multipart = multipart;
            this.mBitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                if (mBitmap != null) {
                    // Always the same cache file name, so each submit overwrites the previous
                    // image, and the part's filename is "temp".
                    File file = new File(mActivity.getCacheDir(), "temp");
                    FileOutputStream fout = new FileOutputStream(file);
                    // JPEG at quality 75, written into the file that the image part below points
                    // at.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fout);
                    RequestBody fileBody = RequestBody.create(file, MediaType.parse("image/*"));
                    MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", file.getName(), fileBody);
                    multipart.addPart(filePart);
                    fout.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Call<CommonResponse> call = ApiClient.getApiInterface(mActivity).createSpecials(multipart.build());

            callRetrofit(call, true, new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                    CommonResponse mResponse = response.body();

                    if (mResponse != null) {

                        CommonUtils.showSnackBar(mActivity, mResponse.getMessage());

                        // On success the screen closes with RESULT_OK after one second, so the
                        // snackbar stays visible briefly; the Timer thread hands setResult and
                        // finish back to the UI thread.
                        if (mResponse.getSuccess().equals(Constants.CODE_SUCCESS)) {

                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(() -> {
                                        setResult(RESULT_OK);
                                        finish();
                                    });
                                }
                            }, 1000);


                        } else if (mResponse.getSuccess().equals(2)) {

                            CommonUtils.showCreditError(mActivity, mResponse.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {

                }
            });
        }
    }
}
