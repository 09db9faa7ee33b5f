/*
 * Tests the profile screen against the stub server. Loading fills every field from several server
 * calls. The Edit/Update button switches edit mode, and Cancel restores the last saved values.
 * Cities and services are picked through the setup selection screens, whose results are handed
 * back to the profile by hand. Loading still works when some calls fail, and an account is
 * verified with a one-time code. Each test checks both the provider stored on the server and the
 * login stored on the device.
 */
package com.brisalin.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalin.serviceprovider.activity.ProfileActivity;
import com.brisalin.serviceprovider.activity.SelectServiceCities;
import com.brisalin.serviceprovider.activity.SelectServicesProvided;
import com.brisalin.serviceprovider.activity.VerifyOtp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.StubServer;
import okhttp3.mockwebserver.MockResponse;

public class ProfileTest extends AppTestBase {

    /**
     * EditText is a TextView, so this helper reads input fields as well as labels.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A non-empty regular credit label is taken as the sign that loading is far enough along for
     * the assertions.
     */
    private ProfileActivity openProfile() {
        ProfileActivity profile = launch(ProfileActivity.class);
        waitFor(() -> !text(profile, R.id.txtCreditRegular).isEmpty());
        return profile;
    }

    @Test
    public void loadChainFillsEveryField() {
        StubServer.Provider provider = signedIn("1|3,32", "1|2");
        // Per the assertions below, the second argument shows as special credit (2) and the third
        // as regular credit (5).
        server.addCredits(provider.id, 2, 5);
        ProfileActivity profile = openProfile();

        assertEquals("Pipes Ltd", text(profile, R.id.edtBusinessName));
        assertEquals("0555123456", text(profile, R.id.edtMobile));
        assertEquals("Plumbing Service,Tree Felling", text(profile, R.id.edtCategory));
        assertEquals("Springfield,Riverton", text(profile, R.id.edtCity));
        assertEquals("5", text(profile, R.id.txtCreditRegular));
        assertEquals("2", text(profile, R.id.txtCreditSpecial));
        assertEquals(1, ((Spinner) profile.findViewById(R.id.spnArea)).getSelectedItemPosition());
        // A provider who has just signed in is unverified, so only the Not Verified button shows.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnNotVerified).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.btnVerified).getVisibility());
    }

    @Test
    public void editUpdateStoresAndCancelRestores() {
        StubServer.Provider provider = signedIn("1", "1");
        ProfileActivity profile = openProfile();
        Button update = profile.findViewById(R.id.btnUpdate);

        // The first click only enters edit mode, and the same button then reads "Update".
        update.performClick();
        assertEquals("Update", update.getText().toString());
        type(profile, R.id.edtBusinessName, "Draft");
        // Cancel throws away the draft name, puts back the loaded value and hides itself again.
        click(profile, R.id.btnCancel);
        assertEquals("Pipes Ltd", text(profile, R.id.edtBusinessName));
        assertEquals(View.GONE, profile.findViewById(R.id.btnCancel).getVisibility());

        update.performClick();
        type(profile, R.id.edtBusinessName, "Pipes & Taps");
        ((Spinner) profile.findViewById(R.id.spnArea)).setSelection(3);
        // Spinner selections are delivered through the message queue, so this wait gives the
        // selection a turn before the second click reads it.
        waitFor(() -> true);
        // The second click sends the update. The server gets the new name and city while its
        // services stay as they were, the stored login takes the same values, and the label
        // returns to "Edit".
        update.performClick();
        waitFor(() -> "Profile updated".equals(snackbarText(profile)));
        assertEquals("Pipes & Taps", provider.businessName);
        assertEquals("3", provider.cityId);
        assertEquals(Arrays.asList("1"), provider.services);
        assertEquals("Pipes & Taps", storedLogin().getBusinessName());
        assertEquals("3", storedLogin().getCityId());
        assertEquals("Edit", update.getText().toString());
    }

    /** Runs the selection screen the profile opened and hands its result back. */
    private void select(ProfileActivity profile, Class<? extends Activity> type, int field, int list, int count, int... rows) {
        click(profile, field);
        // The profile started the picker for a result. Its intent is taken from the shadow and
        // launched by hand.
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity screen = launch(type, intent);
        RecyclerView recycler = screen.findViewById(list);
        // Rows are checked by position, so the list has to hold the expected count first.
        waitFor(() -> recycler.getAdapter().getItemCount() == count);
        // Each position is checked through its checkbox, and the checkbox id depends on which of
        // the two lists is being used.
        for (int position : rows) {
            ((CheckBox) row(recycler, position).findViewById(list == R.id.recyclerServiceCities ? R.id.chbCity : R.id.chbCat)).setChecked(true);
        }
        click(screen, R.id.btnSubmit);
        // Passes the picker's result code and data back to the profile, as the system would when
        // the picker closes.
        shadowOf(profile).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void citiesAndServicesPickedInProfileAreSentWithUpdate() {
        StubServer.Provider provider = signedIn("1", "1");
        ProfileActivity profile = openProfile();
        click(profile, R.id.btnUpdate);

        // In a list of 3 cities, checking row 2 adds the third city, so the city field lists two
        // names and the update sends ids "1" and "3". In the list of 4 services, row 1 adds id
        // "2".
        select(profile, SelectServiceCities.class, R.id.edtCity, R.id.recyclerServiceCities, 3, 2);
        assertEquals("Springfield,Lakeside", text(profile, R.id.edtCity));
        select(profile, SelectServicesProvided.class, R.id.edtCategory, R.id.recyclerServicesProvided, 4, 1);
        assertEquals("Plumbing Service,Electrician Service", text(profile, R.id.edtCategory));

        click(profile, R.id.btnUpdate);
        waitFor(() -> "Profile updated".equals(snackbarText(profile)));
        assertEquals(Arrays.asList("1", "3"), provider.cities);
        assertEquals(Arrays.asList("1", "2"), provider.services);
    }

    @Test
    public void picksUndoneByCancelAreNotSentAndSavedOnesStay() {
        StubServer.Provider provider = signedIn("1", "1");
        ProfileActivity profile = openProfile();
        Button update = profile.findViewById(R.id.btnUpdate);
        update.performClick();
        select(profile, SelectServiceCities.class, R.id.edtCity, R.id.recyclerServiceCities, 3, 2);
        select(profile, SelectServicesProvided.class, R.id.edtCategory, R.id.recyclerServicesProvided, 4, 1);
        // Cancel discards both picks, and the city field falls back to the single saved city.
        click(profile, R.id.btnCancel);
        assertEquals("Springfield", text(profile, R.id.edtCity));
        // The first click enters edit mode and the second sends the update. That update must carry
        // only the original ids.
        update.performClick();
        update.performClick();
        waitFor(() -> "Edit".equals(update.getText().toString()));
        assertEquals(Arrays.asList("1"), provider.cities);
        assertEquals(Arrays.asList("1"), provider.services);

        update.performClick();
        select(profile, SelectServiceCities.class, R.id.edtCity, R.id.recyclerServiceCities, 3, 2);
        update.performClick();
        waitFor(() -> "Edit".equals(update.getText().toString()));
        // A pick that was saved must survive a later edit that is cancelled.
        update.performClick();
        click(profile, R.id.btnCancel);
        assertEquals("Springfield,Lakeside", text(profile, R.id.edtCity));
        // Emptying the server's list shows that the next update sends both ids from the screen's
        // own saved state.
        provider.cities.clear();
        update.performClick();
        update.performClick();
        waitFor(() -> "Edit".equals(update.getText().toString()));
        assertEquals(Arrays.asList("1", "3"), provider.cities);
    }

    @Test
    public void httpErrorsWhileLoadingCloseTheDialogAndUpdateKeepsWhatDidNotLoad() {
        StubServer.Provider provider = signedIn("1", "1");
        // A failing cities call must still close the progress dialog.
        server.failures.put("get_all_cities", new MockResponse().setResponseCode(500));
        launch(ProfileActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        server.failures.clear();
        // With these three calls failing, the profile still shows the name it did load.
        server.failures.put("get_all_categories_service_provider", new MockResponse().setResponseCode(500));
        server.failures.put("get_all_cities_service_provider", new MockResponse().setResponseCode(500));
        server.failures.put("get_credits", new MockResponse().setResponseCode(500));
        ProfileActivity profile = openProfile();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Pipes Ltd", text(profile, R.id.edtBusinessName));
        click(profile, R.id.btnUpdate);
        type(profile, R.id.edtBusinessName, "Pipes & Taps");
        click(profile, R.id.btnUpdate);
        // The update goes through with the new name. The cities and services that never loaded are
        // not sent as empty, so the server keeps "1" for both.
        waitFor(() -> "Pipes & Taps".equals(provider.businessName));
        assertEquals(Arrays.asList("1"), provider.cities);
        assertEquals(Arrays.asList("1"), provider.services);
    }

    private VerifyOtp openVerifyOtp(ProfileActivity profile) {
        // Tapping Not Verified opens a confirmation dialog, and its positive button leads to the
        // code screen being started.
        click(profile, R.id.btnNotVerified);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A lambda may only capture effectively final locals, so a one-element array carries the
        // started intent out of the wait.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(profile).getNextStartedActivity()) != null);
        return launch(VerifyOtp.class, started[0]);
    }

    @Test
    public void verifiesAccountWithTheOtpAndResends() {
        StubServer.Provider provider = signedIn("1", "1");
        ProfileActivity profile = openProfile();
        VerifyOtp verify = openVerifyOtp(profile);

        type(verify, R.id.edtOtp, "wrong");
        click(verify, R.id.btnVerify);
        waitFor(() -> "Invalid OTP".equals(snackbarText(verify)));
        // A wrong code leaves the account unverified both on the server and in the stored login.
        assertEquals("0", provider.verified);
        assertEquals("0", storedLogin().getIsVerified());

        String firstOtp = provider.otp;
        click(verify, R.id.btnResend);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the resend is confirmed, the server holds a code other than the first one and the
        // input field has been cleared.
        waitFor(() -> provider.otp != null && provider.otp != firstOtp && text(verify, R.id.edtOtp).isEmpty());

        ((EditText) verify.findViewById(R.id.edtOtp)).setText(provider.otp);
        click(verify, R.id.btnVerify);
        waitFor(verify::isFinishing);
        assertEquals("1", provider.verified);
        // Hands the code screen's result back to the profile, which then shows Verified instead of
        // Not Verified.
        shadowOf(profile).receiveResult(new Intent(profile, VerifyOtp.class), shadowOf(verify).getResultCode(), null);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnVerified).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.btnNotVerified).getVisibility());
    }
}
