/*
 * Shows one special passed in the launching intent and lets the user edit its title, description,
 * amount and picture, then sends the changes to the server as a multipart form. The Edit button's
 * label doubles as the mode flag: "Edit" means read-only and "Update" means editable, and both the
 * image tap handler and the submit path branch on that text. A captured or picked picture is kept
 * in mBitmap until UpdateSpecialsAsync writes it to a JPEG in the cache directory off the main
 * thread, appends it to the form, and then posts the request. In read-only mode, tapping the image
 * zooms it into imageViewLarge, and back press reverses that zoom.
 */
package com.brisalin.serviceprovider.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.brisalin.serviceprovider.model.specials.Special;
import com.brisalin.serviceprovider.util.CommonUtils;
import com.brisalin.serviceprovider.util.Constants;
import com.brisalin.serviceprovider.util.PermissionUtils;
import com.brisalin.serviceprovider.util.PreferenceUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen for viewing and editing a single special; it also loads the city list at start and marks
 * the cities the special already has.
 */
public class SpecialsDetails extends BaseActivity {

    private static final String TAG = "SpecialsDetails";
    /**
     * Same object as this, kept so that lambdas and inner classes have an activity reference to
     * pass as a context.
     */
    private AppCompatActivity mActivity;
    private Toolbar mTopToolbar;
    private ImageView imgSpecial;
    private EditText edtTitle;
    private EditText edtDesc;
    private EditText edtAmount;
    private EditText edtCity;
    private EditText edtCategory;
    private Button btnEdit;
    private Button btnCancel;
    /**
     * Set only when the intent carries a "special" extra; the cancel, update and city-matching
     * paths all dereference it without a null check.
     */
    private Special special;
    /**
     * Shared by CityListAdapter and the city dialog; the selection lives in each City's checked
     * flag, not in the adapter.
     */
    private List<City> mCities = new ArrayList<>();
    private CityListAdapter mCityAdapter;
    /**
     * The two request codes tell onActivityResult whether the result is a camera thumbnail or a
     * gallery Uri.
     */
    private static final int REQUEST_CAMERA = 10;
    private static final int REQUEST_STORAGE = 20;
    /**
     * Must match the code checked in onRequestPermissionsResult, or a grant will not reopen the
     * picture dialog.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Picture chosen during the current edit; null means no image part is added to the update
     * form, and cancel resets it to null.
     */
    private Bitmap mBitmap;
    /**
     * Parsed from the "user_info" preference; when it is still null after onCreate reads it, the
     * user is logged out.
     */
    private Login userInfo = null;

    /**
     * initView must run first, because every view field and the zoom duration are assigned there
     * before the intent data is written into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specials_details);
        mActivity = this;
        initView();
        if (getIntent().hasExtra("special")) {
            special = (Special) getIntent().getSerializableExtra("special");
            edtDesc.setText(special.getDescription());
            edtTitle.setText(special.getTitle());
            edtAmount.setText(special.getAmount());
            edtCity.setText(special.getCityNames());
            // With no sub-category id the category name is shown, otherwise the sub-category name,
            // so only one of the two ever appears.
            if (special.getSubCategoryId() == null)
                edtCategory.setText(special.getCategoryName());
            else
                edtCategory.setText(special.getSubCategoryName());
            // The image URL is the server base joined with the image path and then the image name;
            // CENTER_CROP is applied on both load success and error, so the placeholder keeps its
            // own scale until loading ends.
            if (special.getImageName() == null)
                imgSpecial.setImageDrawable(null);
            else
                Picasso.with(mActivity).load("http://api.serviceapp.example/" + special
                        .getImagePath() +
                        this.special.getImageName())
                        .placeholder(R.drawable.progress_animation)
                        .into(imgSpecial, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                imgSpecial.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onError() {
                                imgSpecial.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        });
        }
        // The stored string is parsed as JSON only when it is non-empty; empty or missing data
        // falls through to the logout below.
        if (!TextUtils.isEmpty(PreferenceUtil.getStringData(mActivity, "user_info"))) {
            userInfo = new Gson().fromJson(PreferenceUtil.getStringData(mActivity, "user_info"), Login.class);
        }
        if (userInfo == null) {
            CommonUtils.logout(mActivity);
        }
        // In edit mode a tap starts picture selection, but only once both permissions are granted;
        // in read-only mode it zooms the current drawable.
        imgSpecial.setOnClickListener(view -> {
            if (btnEdit.getText().toString().equals("Update")) {
                if (hasAllPermission())
                    openDialog();
            } else
                zoomImageFromThumb(view, imgSpecial.getDrawable());
        });
        findViewById(R.id.edtCity).setOnClickListener(view -> btnEdit.getText().toString().equals("Update"));
        // The first press only enables the fields and relabels the button to "Update"; a later
        // press submits, and the fields stay enabled until cancel or finish.
        btnEdit.setOnClickListener(v -> {
            if (btnEdit.getText().toString().equals("Edit")) {
                setFieldsEnabled(true);
            } else {
                callUpdateSpecials();
            }
        });
        // Restores title, description, amount and picture from the unchanged special; city and
        // category are not touched because editing never enables them.
        btnCancel.setOnClickListener(view -> {
            edtDesc.setText(special.getDescription());
            edtTitle.setText(special.getTitle());
            edtAmount.setText(special.getAmount());
            // Discard a picture chosen during this edit
            mBitmap = null;
            if (special.getImageName() == null)
                imgSpecial.setImageDrawable(null);
            else
                Picasso.with(mActivity).load("http://api.serviceapp.example/" + special
                        .getImagePath() +
                        special.getImageName())
                        .placeholder(R.drawable.progress_animation)
                        .into(imgSpecial, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                imgSpecial.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onError() {
                                imgSpecial.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        });
            setFieldsEnabled(false);
        });
        // The adapter reports checkbox changes by position, and the flag is written straight into
        // the matching mCities element.
        mCityAdapter = new CityListAdapter(mCities, mActivity, (position, isChecked) -> mCities.get(position)
                .setChecked(isChecked));
        // Cities are fetched after the adapter exists, since the response handler notifies it.
        getAllCities();
    }

    /**
     * Fields are checked in order title, description, amount, and only the first empty one gets a
     * snackbar. For example, with the title filled and the description blank, only the description
     * message appears and nothing is sent.
     */
    private void callUpdateSpecials() {
        if (TextUtils.isEmpty(edtTitle.getText().toString().trim())) {
            CommonUtils.showSnackBar(mActivity, mActivity.getResources().getString(R
                    .string.err_empty_specials_title));
            return;
        } else if (TextUtils.isEmpty(edtDesc.getText().toString().trim())) {
            CommonUtils.showSnackBar(mActivity, mActivity.getResources().getString(R
                    .string.err_empty_specials_desc));
        } else if (TextUtils.isEmpty(edtAmount.getText().toString().trim())) {
            CommonUtils.showSnackBar(mActivity, mActivity.getResources().getString(R
                    .string.err_empty_specials_amount));
        } else {
            // The builder is passed unbuilt so the background task can still append the image part
            // before the body is built.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("specials_id", special.getId())
                    .addFormDataPart("title", edtTitle.getText().toString().trim())
                    .addFormDataPart("description", edtDesc.getText().toString().trim())
                    .addFormDataPart("amount", edtAmount.getText().toString().trim());
            new UpdateSpecialsAsync(multipart, mBitmap).execute();
        }
    }

    /**
     * Also sets the mode label that the image and button handlers test, so the label text and the
     * enabled state always change together.
     */
    private void setFieldsEnabled(boolean isEnabled) {
        edtTitle.setEnabled(isEnabled);
        edtDesc.setEnabled(isEnabled);
        edtAmount.setEnabled(isEnabled);
        if (isEnabled) {
            btnEdit.setText("Update");
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnEdit.setText("Edit");
            btnCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Besides finding the views, it reads the platform short animation time used by both zoom
     * directions.
     */
    private void initView() {
        mTopToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        edtTitle = findViewById(R.id.edtSpecialTitle);
        imgSpecial = findViewById(R.id.imgSpecial);
        btnCancel = findViewById(R.id.btnCancel);
        edtDesc = findViewById(R.id.edtSpecialDescription);
        edtAmount = findViewById(R.id.edtSpecialAmount);
        edtCity = findViewById(R.id.edtCity);
        btnEdit = findViewById(R.id.btnEdit);
        edtCategory = findViewById(R.id.edtCategory);
        imageViewLarge = findViewById(R.id.imageViewLarge);
        shortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);
    }

    /**
     * The Done handler joins the names of checked cities with commas, adding a comma only when the
     * builder already holds text. For example, checked cities A and C give "A,C", and no checked
     * city gives an empty field.
     */
    private void showCityDialog() {
        CommonUtils.log(TAG, "Test");
        View customView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_city_list, null, false);
        RecyclerView recyclerCity = customView.findViewById(R.id.recyclerCity);
        recyclerCity.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerCity.setItemAnimator(new DefaultItemAnimator());
        recyclerCity.setAdapter(mCityAdapter);
        new AlertDialog.Builder(mActivity)
                .setTitle("Select Cities")
                .setView(customView)
                .setPositiveButton("Done", (dialogInterface, i) -> {
                    StringBuilder city = new StringBuilder();
                    for (City item : mCities) {
                        if (item.isChecked()) {
                            if (!city.toString().isEmpty())
                                city.append(",");
                            city.append(item.getCityName());
                        }
                    }
                    edtCity.setText(city.toString());
                }).create().show();
    }

    /**
     * A non-null body always clears the list first; a non-success code shows the server message
     * and leaves the list empty. A null body or a failed call leaves the list as it was.
     */
    private void getAllCities() {
        Call<Cities> call = ApiClient.getApiInterface(mActivity).getCities();
        callRetrofit(call, true, new retrofit2.Callback<Cities>() {
            @Override
            public void onResponse(Call<Cities> call, Response<Cities> response) {
                Cities cityList = response.body();
                if (cityList != null) {
                    mCities.clear();
                    if (Constants.CODE_SUCCESS.equals(cityList.getSuccess())) {
                        mCities.addAll(cityList.getCities().getmCities());
                    } else {
                        CommonUtils.showSnackBar(mActivity, cityList.getMessage());
                    }
                    mCityAdapter.notifyDataSetChanged();
                    // Runs after the list is refilled, so the special's saved city ids are matched
                    // against fresh City objects.
                    setCityData();
                }
            }

            @Override
            public void onFailure(Call<Cities> call, Throwable t) {
            }
        });
    }

    /**
     * Splits the special's comma-separated ids and checks the first city whose id equals each one.
     * For example, "3,7" checks the cities with ids "3" and "7"; an id with no matching city is
     * ignored.
     */
    private void setCityData() {
        for (String id : special.getCityIds().split(",")) {
            for (City city : mCities) {
                if (city.getId().equals(id)) {
                    mCities.get(mCities.indexOf(city)).setChecked(true);
                    break;
                }
            }
        }
    }

    /**
     * Returns true only when CAMERA and WRITE_EXTERNAL_STORAGE are both held. If neither is marked
     * as asked before, it requests just the missing ones; otherwise it offers a dialog leading to
     * the app settings. Both false paths leave the picture dialog to onRequestPermissionsResult.
     */
    private boolean hasAllPermission() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission
                .WRITE_EXTERNAL_STORAGE};
        List<String> perList = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtils.hasPermission(mActivity, permission))
                perList.add(permission);
        }
        if (perList.size() == 0) {
            return true;
        } else if (!PermissionUtils.hasAskedForPermission(mActivity, Manifest.permission.CAMERA)
                && !PermissionUtils.hasAskedForPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermissions(mActivity, perList.toArray(new String[0]), PERMISSION_REQUEST_CODE);
            return false;
        } else {
            String message = "Allow permission from app settings";
            CommonUtils.showDialog(mActivity, "Permission Needed", message,
                    "OK", null, (dialogInterface, i) -> PermissionUtils.goToAppSettings(mActivity));
            return false;
        }
    }

    /**
     * Item index 0 launches the camera, 1 the gallery picker, and 2 ("Cancel") only closes the
     * list. Both launches report back through onActivityResult with their request code.
     */
    private void openDialog() {
        String[] items = {"Take Photo", "Choose from Galley", "Cancel"};
        new AlertDialog.Builder(mActivity)
                .setItems(items, (dialogInterface, i) -> {
                    if (i == 0) {
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    } else if (i == 1) {
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_STORAGE);
                    }
                }).show();
    }

    /**
     * When all requested permissions are granted, the picture dialog opens at once. When they are
     * denied and no rationale is due for either permission, both are marked as asked, so the next
     * hasAllPermission call shows the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers an empty grantResults, which changes nothing.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean allGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                // Any single denial makes the result false; for example, {GRANTED, DENIED} gives
                // false.
                allGranted = allGranted && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            if (allGranted)
                openDialog();
            else if (!PermissionUtils.shouldShowRational(mActivity, Manifest.permission.CAMERA) &&
                    !PermissionUtils.shouldShowRational(mActivity, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE)) {
                PermissionUtils.markedPermissionAsAsked(mActivity, Manifest.permission.CAMERA);
                PermissionUtils.markedPermissionAsAsked(mActivity, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * A cancelled pick or a null intent changes nothing. The camera branch reads the bitmap from
     * the "data" extra, which ACTION_IMAGE_CAPTURE fills with a small thumbnail when no output Uri
     * is given; the gallery branch decodes the full image from the returned Uri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CAMERA) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                if (bitmap != null) {
                    imgSpecial.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgSpecial.setImageBitmap(bitmap);
                    mBitmap = bitmap;
                }
            } else if (requestCode == REQUEST_STORAGE) {
                Uri imageUri = data.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                    if (bitmap != null) {
                        imgSpecial.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mBitmap = bitmap;
                        imgSpecial.setImageBitmap(bitmap);
                    }
                } catch (IOException e) {
                    // A read failure keeps the previous picture and the previous mBitmap.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * While the zoomed image is showing, back press clicks it, which runs the zoom-out listener
     * set in zoomImageFromThumb instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (imageViewLarge.getVisibility() == View.VISIBLE) {
            imageViewLarge.performClick();
        } else {
            super.onBackPressed();
        }
    }

    // Hold a reference to the current animator,
// so that it can be canceled mid-way.
    private Animator currentAnimator;

    // The system "short" animation time duration, in milliseconds. This
    // duration is ideal for subtle animations or animations that occur
    // very frequently.
    private int shortAnimationDuration;
    /**
     * Full-size overlay that the zoom animates; it is visible only between a zoom-in and the end
     * of the matching zoom-out.
     */
    private ImageView imageViewLarge;

    /**
     * Measures the thumbnail and the container in container coordinates, then widens the start
     * rectangle to the container's aspect ratio so the zoom is a pure scale. For example, a
     * 100x100 thumbnail and a 400x800 container take the else branch: startScale = 100/400 = 0.25,
     * startHeight = 200, deltaHeight = 50, so the start rectangle grows to 100x200.
     */
    private void zoomImageFromThumb(final View thumbView, Drawable image) {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        imageViewLarge.setImageDrawable(image);
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        thumbView.getGlobalVisibleRect(startBounds);
        findViewById(R.id.container)
                .getGlobalVisibleRect(finalBounds, globalOffset);
        // Both rectangles are shifted by the container's global offset so that they match the X
        // and Y values of views inside that container.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        float startScale;
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
        // The pivot is set to the top-left corner so that scaling grows from the same point that
        // the X and Y animations move.
        thumbView.setAlpha(0f);
        imageViewLarge.setVisibility(View.VISIBLE);
        imageViewLarge.setPivotX(0f);
        imageViewLarge.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(imageViewLarge, View.X, startBounds.left,
                finalBounds.left))
                .with(ObjectAnimator.ofFloat(imageViewLarge, View.Y, startBounds.top,
                        finalBounds.top))
                .with(ObjectAnimator.ofFloat(imageViewLarge, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(imageViewLarge, View.SCALE_Y, startScale, 1f));
        set.setDuration(shortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        // Ending and cancelling both clear the reference, so a later zoom never cancels a finished
        // set.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }
        });
        set.start();
        currentAnimator = set;
        // The inner click listener needs a final copy of the scale computed in the branch above.
        final float startScaleFinal = startScale;
        // Each animator here is given only an end value, so it starts from the view's current
        // value; a tap in mid-zoom therefore reverses from wherever the image is.
        imageViewLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                }
                AnimatorSet set = new AnimatorSet();
                set.play(ObjectAnimator
                        .ofFloat(imageViewLarge, View.X, startBounds.left))
                        .with(ObjectAnimator
                                .ofFloat(imageViewLarge, View.Y, startBounds.top))
                        .with(ObjectAnimator
                                .ofFloat(imageViewLarge,
                                        View.SCALE_X, startScaleFinal))
                        .with(ObjectAnimator
                                .ofFloat(imageViewLarge,
                                        View.SCALE_Y, startScaleFinal));
                set.setDuration(shortAnimationDuration);
                set.setInterpolator(new DecelerateInterpolator());
                // Ending and cancelling both restore the thumbnail and hide the overlay, so an
                // interrupted zoom-out never leaves the thumbnail invisible.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        thumbView.setAlpha(1f);
                        imageViewLarge.setVisibility(View.GONE);
                        currentAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        thumbView.setAlpha(1f);
                        imageViewLarge.setVisibility(View.GONE);
                        currentAnimator = null;
                    }
                });
                set.start();
                currentAnimator = set;
            }
        });
    }

    /**
     * Takes the form builder and the picture as they were when the update was pressed; its own
     * mBitmap hides the activity field.
     */
    private class UpdateSpecialsAsync extends AsyncTask<Void, Void, Void> {
        private MultipartBody.Builder multipart;
        private Bitmap mBitmap;

        public UpdateSpecialsAsync(MultipartBody.Builder multipart, Bitmap mBitmap) {
            this.multipart = multipart;
            this.mBitmap = mBitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        /**
         * Compresses the picture to JPEG at quality 75 into a cache file named "temp", overwriting
         * any earlier one, and adds it as the "image" part. On an I/O error the stack trace is
         * printed and the request still goes out without the image.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (mBitmap != null) {
                    File file = new File(mActivity.getCacheDir(), "temp");
                    OutputStream os = new FileOutputStream(file);
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
                    // The file body reads its contents only when the request is written, which
                    // happens after this stream is closed and the call is sent.
                    RequestBody requestBody = RequestBody
                            .create(file, MediaType.parse("image/*"));
                    MultipartBody.Part filePart = MultipartBody.Part
                            .createFormData("image", file.getName(), requestBody);
                    multipart.addPart(filePart);
                    os.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after the image step, so the body is built and sent only once
         * any image part is in place.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Call<CommonResponse> call = ApiClient.getApiInterface(mActivity)
                    .updateSpecials(multipart.build());
            callRetrofit(call, true, new retrofit2.Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    CommonResponse commonResponse = response.body();
                    if (commonResponse != null) {
                        CommonUtils.showSnackBar(mActivity, commonResponse.getMessage());
                        // On success the server message is shown first, then a one-second timer
                        // finishes the screen with RESULT_OK. Timer tasks run on a background
                        // thread, which is why setResult and finish go through runOnUiThread;
                        // cancelling the timer stops its thread after this single run.
                        if (commonResponse.getSuccess().equals(Constants.CODE_SUCCESS)) {
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    runOnUiThread(() -> {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    });
                                }
                            }, 1000);
                        } else if (commonResponse.getSuccess().equals(Constants.CODE_FAIL)) {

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
