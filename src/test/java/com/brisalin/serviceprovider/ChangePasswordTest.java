/*
 * Drives the ChangePassword screen, reached from the profile menu, against the stub server. One
 * test sends a wrong old password and then the right one. It shows through the server's provider
 * record and a fresh log-in that only the second attempt took effect. The other test checks the
 * four field errors in the order the screen validates them.
 */
package com.brisalin.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brisalin.serviceprovider.activity.ChangePassword;
import com.brisalin.serviceprovider.activity.Dashboard;
import com.brisalin.serviceprovider.activity.LoginActivity;
import com.brisalin.serviceprovider.activity.ProfileActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

import backend.StubServer;

public class ChangePasswordTest extends AppTestBase {

    private ChangePassword openFromProfile() {
        ProfileActivity profile = launch(ProfileActivity.class);
        // ChangePassword is launched with the very intent the profile menu started, so any extras
        // that intent carries reach the screen.
        shadowOf(profile).clickMenuItem(R.id.action_change_pwd);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        return launch(ChangePassword.class, intent);
    }

    private void submit(ChangePassword screen, String old, String fresh, String confirm) {
        type(screen, R.id.edtOld, old);
        type(screen, R.id.edtNew, fresh);
        type(screen, R.id.edtConfirm, confirm);
        click(screen, R.id.btnChange);
    }

    private void assertError(ChangePassword screen, int layout, int message) {
        assertEquals(screen.getString(message), ((TextInputLayout) screen.findViewById(layout)).getError());
    }

    @Test
    public void oldPasswordIsCheckedAndTheNewOneLogsIn() {
        // Seeds a provider with cell 0555123456, password "secret", one service and one city, and
        // stores its session.
        StubServer.Provider provider = signedIn("1", "1");
        ChangePassword screen = openFromProfile();

        submit(screen, "wrong", "better", "better");
        waitFor(() -> "Old password is wrong".equals(snackbarText(screen)));
        // The stub server's record still holds the old password after the rejected attempt.
        assertEquals("secret", provider.password);

        submit(screen, "secret", "better", "better");
        waitFor(() -> "Password changed".equals(snackbarText(screen)));
        // The screen closes itself after a successful change.
        waitFor(screen::isFinishing);

        // Logging in with the new password and reaching Dashboard shows the server stored it.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edtMobile, provider.cellNumber);
        type(login, R.id.edtPassword, "better");
        click(login, R.id.btnLogin);
        assertStarted(Dashboard.class, waitForStart(login));
    }

    @Test
    public void emptyFieldsAndMismatchShowTheirErrors() {
        StubServer.Provider provider = signedIn("1", "1");
        ChangePassword screen = openFromProfile();
        // Each submission fills the field that failed before, so the next check in order is
        // reached: old, new, confirm, then the mismatch.
        submit(screen, "", "", "");
        // There is no waitFor here, so these errors must already be set when the click returns.
        assertError(screen, R.id.tilOld, R.string.err_empty_old_password);
        submit(screen, "secret", "", "");
        assertError(screen, R.id.tilNew, R.string.err_empty_new_password);
        submit(screen, "secret", "better", "");
        assertError(screen, R.id.tilConfirm, R.string.err_empty_c_password);
        submit(screen, "secret", "better", "other");
        assertError(screen, R.id.tilConfirm, R.string.err_password_not_match);
        // The server record still holds the old password after all four rejected submissions.
        assertEquals("secret", provider.password);
    }
}
