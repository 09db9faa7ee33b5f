/*
 * Exercises the specials screens against StubServer: the list and its refresh, creating a special
 * through the city dialog, the category picker and a camera photo, the error order of an empty
 * form, editing and zooming in the details screen, and picture loading when a list row is rebound.
 * special() writes straight into server.specials and so needs no credit, while create_specials
 * through the app is refused with success 2 until addCredits gives one. Each activity is launched
 * on its own under Robolectric, so results between screens are handed over with receiveResult.
 */
package com.brisalin.serviceprovider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalin.serviceprovider.activity.AddSpecials;
import com.brisalin.serviceprovider.activity.SpecialCategories;
import com.brisalin.serviceprovider.activity.SpecialsActivity;
import com.brisalin.serviceprovider.activity.SpecialsDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.StubServer;

public class SpecialsTest extends AppTestBase {

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Takes a photo through the chooser, answering the camera's intent with a thumbnail. */
    private void takePhoto(Activity activity, int trigger) {
        // Granted on the shadow application so that permission checks made during the click
        // succeed.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity, trigger);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first chooser item is taken; the activity must then have started an activity for a
        // result, whose intent is answered below.
        shadowOf(chooser.getListView()).performItemClick(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.RED);
        // The bitmap goes in the "data" extra, where a camera app returns its thumbnail for
        // ACTION_IMAGE_CAPTURE when no output URI is given.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
    }

    private StubServer.Special special(StubServer.Provider provider, String title) {
        StubServer.Special special = new StubServer.Special();
        // Ids are "5" followed by the current count, e.g. "50" and then "51" for two calls, apart
        // from StubServer's own ids, which count up from 101.
        special.id = "5" + server.specials.size();
        special.providerId = provider.id;
        special.categoryId = "3";
        special.subCategoryId = "31";
        special.title = title;
        special.description = "Two hours of mowing";
        special.amount = "40";
        // Cities "1" and "2" are joined by name in this order by specialsAnswer, which
        // detailsShowEditUpdateAndZoom expects as "Springfield,Riverton".
        special.cityIds.addAll(Arrays.asList("1", "2"));
        server.specials.put(special.id, special);
        return special;
    }

    @Test
    public void listComesFromServerAndRefreshes() {
        StubServer.Provider provider = signedIn("1", "1");
        special(provider, "Lawn deal");
        SpecialsActivity specials = launch(SpecialsActivity.class);
        RecyclerView list = specials.findViewById(R.id.recyclerSpecial);
        // The count comes from get_specials_service_provider, which lists only the specials whose
        // providerId matches this provider.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Lawn deal", ((TextView) row(list, 0).findViewById(R.id.txtItemSpecialTitle)).getText().toString());

        special(provider, "Hedge deal");
        // The second special exists only on the server, so the wait passes only once the
        // pull-to-refresh has fetched the list again.
        pullToRefresh(specials.findViewById(R.id.swipeView));
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        click(specials, R.id.fabAddSpecials);
        assertEquals(AddSpecials.class.getName(), shadowOf(specials).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void addsSpecialWithCitiesCategoryAndPhotoOnceCreditIsBought() {
        // "3,31" is StubServer's category,sub-category form of a service; categoriesAnswer keeps
        // only sub-category 31 of category 3 for it, which is why the picker below shows one
        // category.
        StubServer.Provider provider = signedIn("3,31", "1");
        SpecialsActivity specials = launch(SpecialsActivity.class);
        click(specials, R.id.fabAddSpecials);
        Intent addIntent = shadowOf(specials).getNextStartedActivityForResult().intent;
        AddSpecials add = launch(AddSpecials.class, addIntent);

        type(add, R.id.edtSpecialTitle, "Lawn deal");
        type(add, R.id.edtSpecialDescription, "Two hours of mowing");
        type(add, R.id.edtSpecialAmount, "40");
        waitFor(() -> true);
        click(add, R.id.edtCity);
        AlertDialog cities = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView cityList = cities.findViewById(R.id.recyclerCity);
        // Checking rows 0 and 2 of the three is expected to give city ids "1" and "3", asserted on
        // the created special.
        waitFor(() -> cityList.getAdapter().getItemCount() == 3);
        ((CheckBox) row(cityList, 0).findViewById(R.id.chbCity)).setChecked(true);
        ((CheckBox) row(cityList, 2).findViewById(R.id.chbCity)).setChecked(true);
        cities.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The field shows the chosen city names joined by commas, in row order.
        waitFor(() -> "Springfield,Lakeside".equals(text(add, R.id.edtCity)));

        click(add, R.id.edtCategory);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        SpecialCategories categories = launch(SpecialCategories.class, pick);
        RecyclerView categoryList = categories.findViewById(R.id.recylcerCat);
        waitFor(() -> categoryList.getAdapter().getItemCount() == 1);
        row(categoryList, 0).performClick();
        // The sub-category list sits inside the category row and is read only after that row's
        // click.
        RecyclerView subs = row(categoryList, 0).findViewById(R.id.recyclerSubCat);
        row(subs, 0).performClick();
        // SpecialCategories ran as its own activity, so its result code and intent are handed to
        // AddSpecials by hand, as the system would on return.
        shadowOf(add).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertEquals("Lawn Mowing", text(add, R.id.edtCategory));

        takePhoto(add, R.id.llAddPhoto);

        click(add, R.id.btnSubmit);
        // With no specials credit, StubServer answers create_specials with success 2; the test
        // expects a new showing AlertDialog, distinct from the city dialog, and no stored special.
        waitFor(() -> ShadowDialog.getLatestDialog() != cities && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.specials.isEmpty());

        // One specials credit and no listing credit; the retry spends it, leaving the 0 asserted
        // below.
        server.addCredits(provider.id, 1, 0);
        ShadowDialog.getLatestDialog().dismiss();
        click(add, R.id.btnSubmit);
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        StubServer.Special created = server.specials.values().iterator().next();
        assertEquals("Lawn deal", created.title);
        // Rows 0 and 2 of the dialog arrive as cities[] "1" and "3", kept in that order.
        assertEquals(Arrays.asList("1", "3"), created.cityIds);
        assertEquals("31", created.subCategoryId);
        assertNotNull(created.image);
        assertEquals(0, provider.specialsCredit);

        // Passing RESULT_OK back to SpecialsActivity makes the list reload, now holding the one
        // created special.
        shadowOf(specials).receiveResult(addIntent, Activity.RESULT_OK, null);
        RecyclerView list = specials.findViewById(R.id.recyclerSpecial);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void emptyFieldsOfANewSpecialShowTheirErrors() {
        signedIn("1", "1");
        AddSpecials add = launch(AddSpecials.class);
        // Each pair is a field and the snackbar message shown while it is the first empty one, in
        // the order the screen checks them.
        int[][] steps = {
                {R.id.edtSpecialTitle, R.string.err_empty_specials_title},
                {R.id.edtSpecialDescription, R.string.err_empty_specials_desc},
                {R.id.edtSpecialAmount, R.string.err_empty_specials_amount},
                {R.id.edtCity, R.string.err_empty_cities},
                {R.id.edtCategory, R.string.err_empty_category}};
        for (int[] step : steps) {
            click(add, R.id.btnSubmit);
            waitFor(() -> add.getString(step[1]).equals(snackbarText(add)));
            // Typing "x" into the field lets the next click reach the following check; the city
            // and category fields get text directly here, not through their pickers.
            type(add, step[0], "x");
        }
    }

    @Test
    public void detailsShowEditUpdateAndZoom() {
        StubServer.Provider provider = signedIn("3,31", "1");
        StubServer.Special special = special(provider, "Lawn deal");
        SpecialsActivity specials = launch(SpecialsActivity.class);
        RecyclerView list = specials.findViewById(R.id.recyclerSpecial);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        // The row click starts SpecialsDetails for a result, and that intent is what brings the
        // special into the launched screen.
        SpecialsDetails details = launch(SpecialsDetails.class, shadowOf(specials).getNextStartedActivityForResult().intent);

        assertEquals("Lawn deal", text(details, R.id.edtSpecialTitle));
        assertEquals("40", text(details, R.id.edtSpecialAmount));
        assertEquals("Springfield,Riverton", text(details, R.id.edtCity));
        assertEquals("Lawn Mowing", text(details, R.id.edtCategory));

        click(details, R.id.imgSpecial);
        View large = details.findViewById(R.id.imageViewLarge);
        assertEquals(View.VISIBLE, large.getVisibility());
        // Back first closes the enlarged image; the assertion after idling expects the activity to
        // stay open.
        details.onBackPressed();
        idleFor(1000);
        assertTrue(large.getVisibility() != View.VISIBLE && !details.isFinishing());

        // The first Edit click enables the fields; the second, after the changes, sends
        // update_specials and the screen finishes with RESULT_OK.
        click(details, R.id.btnEdit);
        assertTrue(details.findViewById(R.id.edtSpecialTitle).isEnabled());
        ((EditText) details.findViewById(R.id.edtSpecialTitle)).setText("Big lawn deal");
        takePhoto(details, R.id.imgSpecial);
        click(details, R.id.btnEdit);
        waitFor(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // update_specials changes the server's object in place, so the reference kept from
        // special() shows the new title.
        assertEquals("Big lawn deal", special.title);
        assertNotNull(special.image);
        // The first two bytes 0xFF 0xD8 are the JPEG start-of-image marker, so the photo must be
        // uploaded as JPEG data.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(special.image, 2));

        // Robolectric matches a result to its request by intent equality, which ignores extras, so
        // an intent naming only SpecialsDetails stands for the one started from the row.
        shadowOf(specials).receiveResult(new Intent(specials, SpecialsDetails.class), Activity.RESULT_OK, null);
        waitFor(() -> "Big lawn deal".equals(((TextView) row(list, 0).findViewById(R.id.txtItemSpecialTitle)).getText().toString()));
    }

    @Test
    public void rowReboundToASpecialWithoutPictureDropsThePendingOne() {
        StubServer.Provider provider = signedIn("1", "1");
        // Only the first special has an image name, so only position 0 has a picture to load.
        special(provider, "Lawn deal").imageName = "lawn.jpg";
        special(provider, "Hedge deal");
        SpecialsActivity specials = launch(SpecialsActivity.class);
        RecyclerView list = specials.findViewById(R.id.recyclerSpecial);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Two holders of the same view type stand for a row that stays on screen and one that gets
        // recycled.
        RecyclerView.ViewHolder kept = adapter.createViewHolder(list, 0);
        RecyclerView.ViewHolder reused = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(kept, 0);
        // reused is bound to the special with a picture and then at once to the one without, so
        // the load started for position 0 is still pending when it is rebound.
        adapter.bindViewHolder(reused, 0);
        adapter.bindViewHolder(reused, 1);

        // Offline, the picture's load ends in an error, which switches a row it still holds to CENTER_CROP.
        ImageView keptImage = kept.itemView.findViewById(R.id.imgItemSpecial);
        waitFor(() -> keptImage.getScaleType() == ImageView.ScaleType.CENTER_CROP);
        // The rebound row stays at CENTER, showing that the earlier load's error did not reach it.
        assertEquals(ImageView.ScaleType.CENTER, ((ImageView) reused.itemView.findViewById(R.id.imgItemSpecial)).getScaleType());
    }
}
