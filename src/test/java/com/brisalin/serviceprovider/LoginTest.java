/*
 * Drives the login screen against the stub server, checking which screen each login starts and
 * which provider is stored locally afterwards. The tests cover three ways in: cell number and
 * password, a password reset with a one-time code followed by a login with the new password, and a
 * Facebook token. A Facebook token either signs in the provider it is linked to or leads through
 * sign-up, after which the same token signs in the new provider. On the server, the provider's
 * servicesSelected value decides whether login goes to the service picker, the city picker or the
 * dashboard.
 */
package com.brisalin.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.brisalin.serviceprovider.activity.Dashboard;
import com.brisalin.serviceprovider.activity.LoginActivity;
import com.brisalin.serviceprovider.activity.SelectServiceCities;
import com.brisalin.serviceprovider.activity.SelectServicesProvided;
import com.brisalin.serviceprovider.activity.SignUpActivity;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import backend.StubServer;

public class LoginTest extends AppTestBase {

    /**
     * Each call launches a fresh login screen, so one call's typed values never carry into the
     * next. The screen is returned so the caller can wait for whatever activity it starts.
     */
    private LoginActivity logIn(String mobile, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edtMobile, mobile);
        type(login, R.id.edtPassword, password);
        click(login, R.id.btnLogin);
        return login;
    }

    @Test
    public void logsInAndGoesOnBySetupState() {
        StubServer.Provider provider = registered("0555123456", "secret");
        assertStarted(SelectServicesProvided.class, waitForStart(logIn("0555123456", "secret")));
        assertEquals(provider.id, storedLogin().getId());
        // No URL the app requested may contain the password, so the password has to travel
        // somewhere other than the address.
        assertTrue(server.urls.stream().noneMatch(url -> url.contains("secret")));

        // The server's servicesSelected value picks the next screen. A fresh registration goes to
        // the service picker, "1" goes to the city picker and "2" goes to the dashboard.
        provider.servicesSelected = "1";
        assertStarted(SelectServiceCities.class, waitForStart(logIn("0555123456", "secret")));
        provider.servicesSelected = "2";
        assertStarted(Dashboard.class, waitForStart(logIn("0555123456", "secret")));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEmptyFieldsTheirErrors() {
        registered("0555123456", "secret");
        LoginActivity login = logIn("0555123456", "wrong");
        // The snackbar shows the server's message word for word, and a failed login stores no
        // user.
        waitFor(() -> "Invalid cell number or password".equals(snackbarText(login)));
        assertNull(storedLogin());

        // The empty cell number is checked first, and its error is set on the TextInputLayout, not
        // on the EditText.
        type(login, R.id.edtMobile, "");
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.err_empty_phone_no), ((TextInputLayout) login.findViewById(R.id.tilMobile)).getError());
        type(login, R.id.edtMobile, "0555123456");
        type(login, R.id.edtPassword, "");
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.err_empty_password), ((TextInputLayout) login.findViewById(R.id.tilPassword)).getError());
    }

    /**
     * A null code means the code the stub server generated for the test cell number is used. Any
     * other value is typed as given. The dialog has to be showing before its fields can be found.
     */
    private void resetWithOtp(LoginActivity login, String otp, String newPassword) {
        click(login, R.id.txtForgotPassword);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtOtp)).setText(otp == null ? server.providerByCell("0555123456").forgotOtp : otp);
        ((EditText) dialog.findViewById(R.id.edtNewPassword)).setText(newPassword);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void forgotPasswordSetsNewOneWithTheOtp() {
        StubServer.Provider provider = registered("0555123456", "secret");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edtMobile, "0555123456");

        resetWithOtp(login, "wrong", "better");
        waitFor(() -> "Invalid OTP".equals(snackbarText(login)));
        // A wrong code must leave the password on the server unchanged.
        assertEquals("secret", provider.password);

        resetWithOtp(login, null, "better");
        waitFor(() -> "Password changed".equals(snackbarText(login)));
        assertStarted(SelectServicesProvided.class, waitForStart(logIn("0555123456", "better")));
    }

    @Test
    public void facebookKnownUserLogsInAndUnknownOneSignsUpThenLogsIn() throws Exception {
        StubServer.Provider provider = registered("0555123456", "secret");
        provider.servicesSelected = "2";
        server.linkFacebook(provider.id, "fb-known");
        // An expiry of Long.MAX_VALUE keeps the token from being treated as expired.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-known", new Date(Long.MAX_VALUE)));
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btnFacebook);
        // The linked provider has servicesSelected "2", so login skips setup and goes to the
        // dashboard.
        assertStarted(Dashboard.class, waitForStart(login));
        assertEquals(provider.id, storedLogin().getId());

        AccessToken.setCurrentAccessToken(new AccessToken("fb-new", new Date(Long.MAX_VALUE)));
        // Supplies the profile fields for the new token that the sign-up form is expected to
        // prefill.
        GraphRequest.setUser("fb-new", new JSONObject().put("id", "42").put("name", "Nina New").put("email", "nina@example.com"));
        LoginActivity other = launch(LoginActivity.class);
        click(other, R.id.btnFacebook);
        Intent signUp = waitForStart(other);
        assertStarted(SignUpActivity.class, signUp);
        // The intent that was started is launched by hand, so its prefilled name and email can be
        // read.
        SignUpActivity screen = launch(SignUpActivity.class, signUp);
        assertEquals("Nina New", ((EditText) screen.findViewById(R.id.edtFullName)).getText().toString());
        assertEquals("nina@example.com", ((EditText) screen.findViewById(R.id.edtEmail)).getText().toString());
        Spinner cities = screen.findViewById(R.id.spnArea);
        // Selecting position 1 below needs the cities to have loaded, which means more than one
        // entry in the spinner.
        waitFor(() -> cities.getAdapter().getCount() > 1);
        type(screen, R.id.edtBusinessName, "Nina's Garden");
        type(screen, R.id.edtMobile, "0555777666");
        type(screen, R.id.edtPassword, "secret");
        type(screen, R.id.edtConfirmPassword, "secret");
        cities.setSelection(1);
        ((CheckBox) screen.findViewById(R.id.chbTerms)).setChecked(true);
        click(screen, R.id.btnSignup);
        assertStarted(SelectServicesProvided.class, waitForStart(screen));

        // The same token now matches the provider just created. That provider has not finished
        // setup, so login lands on the service picker.
        LoginActivity again = launch(LoginActivity.class);
        click(again, R.id.btnFacebook);
        assertStarted(SelectServicesProvided.class, waitForStart(again));
        assertEquals(server.providerByCell("0555777666").id, storedLogin().getId());

        // With no token, tapping Facebook shows a message and starts nothing.
        AccessToken.setCurrentAccessToken(null);
        LoginActivity signedOut = launch(LoginActivity.class);
        click(signedOut, R.id.btnFacebook);
        waitFor(() -> snackbarText(signedOut) != null);
        assertNull(shadowOf(signedOut).getNextStartedActivity());
    }
}
