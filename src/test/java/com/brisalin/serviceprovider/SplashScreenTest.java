/*
 * Checks where the splash screen sends the user, depending on StubServer's
 * app_version_service_provider answer and on the login stored in preferences. A matching version
 * leads to login when nobody is signed in, and a failed check still leads there. A different
 * version offers the store page or a way on to the dashboard. A stored login whose setup is
 * unfinished is cleared and leads to login.
 */
package com.brisalin.serviceprovider;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.brisalin.serviceprovider.activity.Dashboard;
import com.brisalin.serviceprovider.activity.LoginActivity;
import com.brisalin.serviceprovider.activity.SplashScreen;
import com.brisalin.serviceprovider.util.PreferenceUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

public class SplashScreenTest extends AppTestBase {

    @Test
    public void sameVersionGoesToLoginAndKeepsToken() {
        SplashScreen splash = launch(SplashScreen.class);

        Toolbar toolbar = splash.findViewById(R.id.toolbar);
        // A title set through the support action bar appears on the toolbar only if that toolbar
        // was installed as the action bar.
        splash.getSupportActionBar().setTitle("Splash");
        assertEquals("Splash", toolbar.getTitle().toString());
        // The FirebaseInstanceId stub keeps one token per process, so the token read here equals
        // the one the splash screen saved under fcm_token.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, PreferenceUtil.getSecuredData(splash, "fcm_token"));

        assertStarted(LoginActivity.class, waitForStart(splash));
    }

    @Test
    public void failedVersionCheckGoesOnToLogin() {
        // The connection drops after the request reaches the server, and the app is still expected
        // to move on to login.
        server.failures.put("app_version_service_provider", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        assertStarted(LoginActivity.class, waitForStart(launch(SplashScreen.class)));
    }

    @Test
    public void otherVersionAsksToUpdate() {
        // Any version other than the seed's makes the app ask for an update; signing in decides
        // where skipping it leads.
        server.appVersion = "2.0.0";
        signedIn("1", "1");
        SplashScreen splash = launch(SplashScreen.class);

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent store = waitForStart(splash);
        // The positive button opens the store page for this app's package.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.brisalin.serviceprovider"), store.getData());

        // A fresh splash shows the update dialog again; this time the negative button skips the
        // update and, with a login stored, leads to the dashboard.
        SplashScreen later = launch(SplashScreen.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertStarted(Dashboard.class, waitForStart(later));
    }

    @Test
    public void storedSessionGoesToDashboardUnlessSetupUnfinished() {
        signedIn("1", "1");
        assertStarted(Dashboard.class, waitForStart(launch(SplashScreen.class)));

        // A login with are_services_selected "1" counts as unfinished setup; StubServer sets "2"
        // only once serviceable cities are saved.
        PreferenceUtil.saveData(context(), "user_info", "{\"id\":\"7\",\"are_services_selected\":\"1\"}");
        assertStarted(LoginActivity.class, waitForStart(launch(SplashScreen.class)));
        // The unfinished login is dropped, leaving an empty string under user_info.
        assertEquals("", PreferenceUtil.getStringData(context(), "user_info"));
    }
}
