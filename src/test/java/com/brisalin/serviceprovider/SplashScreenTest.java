package com.brisalin.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.brisalin.serviceprovider.activity.Dashboard;
import com.brisalin.serviceprovider.activity.LoginActivity;
import com.brisalin.serviceprovider.activity.SplashScreen;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SplashScreenTest extends AppTestBase {

    @Test
    public void sameVersionGoesToLoginAndKeepsToken() {
        SplashScreen splash = launch(SplashScreen.class);

        assertNotNull(splash.findViewById(R.id.toolbar));
        assertNotNull(splash.getSupportActionBar());
        assertFalse(PreferenceUtil.getSecuredData(splash, "fcm_token").isEmpty());

        assertStarted(LoginActivity.class, waitForStart(splash));
    }

    @Test
    public void otherVersionAsksToUpdate() {
        server.appVersion = "2.0.0";
        signedIn("1", "1");
        SplashScreen splash = launch(SplashScreen.class);

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent store = waitForStart(splash);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.brisalin.serviceprovider"), store.getData());
    }

    @Test
    public void storedSessionGoesToDashboardUnlessSetupUnfinished() {
        signedIn("1", "1");
        assertStarted(Dashboard.class, waitForStart(launch(SplashScreen.class)));

        PreferenceUtil.saveData(context(), "user_info", "{\"id\":\"7\",\"are_services_selected\":\"1\"}");
        assertStarted(LoginActivity.class, waitForStart(launch(SplashScreen.class)));
        assertEquals("", PreferenceUtil.getStringData(context(), "user_info"));
    }
}
