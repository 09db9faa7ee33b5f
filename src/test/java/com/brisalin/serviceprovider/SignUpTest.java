/*
 * Drives the sign-up screen against the in-memory StubServer that the tests read as server. The
 * first case fills every field and expects a registered provider and a stored login. The second
 * walks the screen's checks one field at a time. The third expects the server's duplicate-number
 * message. Each case starts with openWithCities, so the city spinner already holds the server's
 * cities before a position is selected.
 */
package com.brisalin.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisalin.serviceprovider.activity.SelectServicesProvided;
import com.brisalin.serviceprovider.activity.SignUpActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

import backend.StubServer;

public class SignUpTest extends AppTestBase {

    private SignUpActivity openWithCities() {
        SignUpActivity signUp = launch(SignUpActivity.class);
        Spinner spinner = signUp.findViewById(R.id.spnArea);
        // Position 0 shows the "Select City" prompt checked in registersAndOpensServices, so the
        // wait is for the count after the server's cities have been added behind it.
        waitFor(() -> spinner.getAdapter().getCount() == 4);
        return signUp;
    }

    private void fill(SignUpActivity signUp) {
        type(signUp, R.id.edtBusinessName, "Pipes Ltd");
        type(signUp, R.id.edtFullName, "Paula Provider");
        type(signUp, R.id.edtEmail, "paula@example.com");
        type(signUp, R.id.edtMobile, "0555999888");
        type(signUp, R.id.edtPassword, "secret");
        type(signUp, R.id.edtConfirmPassword, "secret");
    }

    @Test
    public void registersAndOpensServices() {
        SignUpActivity signUp = openWithCities();
        Spinner spinner = signUp.findViewById(R.id.spnArea);
        assertEquals("Select City", ((TextView) spinner.getSelectedView().findViewById(R.id.txtCity)).getText().toString());
        fill(signUp);
        // Position 2 is the second entry after the prompt; the assertion below expects it to reach
        // the server as city id "2".
        spinner.setSelection(2);
        ((CheckBox) signUp.findViewById(R.id.chbTerms)).setChecked(true);
        click(signUp, R.id.btnSignup);

        // A new provider lands on service selection: StubServer's Provider starts with
        // servicesSelected "0", which register returns as are_services_selected and which is
        // asserted on the stored login below.
        assertStarted(SelectServicesProvided.class, waitForStart(signUp));
        StubServer.Provider provider = server.providerByCell("0555999888");
        assertEquals("2", provider.cityId);
        // The stored login carries the id that StubServer.register assigned, so later calls
        // sending that id reach this provider.
        assertEquals(provider.id, storedLogin().getId());
        assertEquals("0", storedLogin().getAreServicesSelected());
    }

    /**
     * Only the named layout's error is read, so the caller must fill the failing field before the
     * next call; a click surfaces the next failing check, not all of them.
     */
    private void assertError(SignUpActivity signUp, int layout, int message) {
        click(signUp, R.id.btnSignup);
        assertEquals(signUp.getString(message), ((TextInputLayout) signUp.findViewById(layout)).getError());
    }

    @Test
    public void eachCheckStopsAtItsField() {
        SignUpActivity signUp = openWithCities();
        assertError(signUp, R.id.tilBusinessName, R.string.err_empty_business_name);
        type(signUp, R.id.edtBusinessName, "Pipes Ltd");
        assertError(signUp, R.id.tilFullName, R.string.err_empty_fullname);
        type(signUp, R.id.edtFullName, "Paula Provider");
        assertError(signUp, R.id.tilEmail, R.string.err_empty_email);
        // A value without an address form passes the emptiness check but fails the next one, on
        // the same layout.
        type(signUp, R.id.edtEmail, "paula");
        assertError(signUp, R.id.tilEmail, R.string.err_invalid_email);
        type(signUp, R.id.edtEmail, "paula@example.com");
        assertError(signUp, R.id.tilMobile, R.string.err_empty_phone_no);
        type(signUp, R.id.edtMobile, "0555999888");
        assertError(signUp, R.id.tilPassword, R.string.err_empty_password);
        type(signUp, R.id.edtPassword, "secret");
        assertError(signUp, R.id.tilConfirmPassword, R.string.err_empty_c_password);
        // A mismatch gives its own error only once the confirmation is no longer empty.
        type(signUp, R.id.edtConfirmPassword, "secert");
        assertError(signUp, R.id.tilConfirmPassword, R.string.err_password_not_match);
        type(signUp, R.id.edtConfirmPassword, "secret");

        // With every text field valid, the city and terms checks report through a snackbar rather
        // than a field error.
        click(signUp, R.id.btnSignup);
        waitFor(() -> signUp.getString(R.string.err_empty_city).equals(snackbarText(signUp)));
        ((Spinner) signUp.findViewById(R.id.spnArea)).setSelection(1);
        waitFor(() -> true);
        click(signUp, R.id.btnSignup);
        waitFor(() -> signUp.getString(R.string.err_empty_terms).equals(snackbarText(signUp)));
        // StubServer adds a provider on every register that passes its own checks, and none was
        // added, so no sign-up in this case succeeded.
        assertTrue(server.providers.isEmpty());
    }

    @Test
    public void takenCellNumberShowsServerMessage() {
        // A provider with this cell number exists before the screen opens; StubServer.register
        // rejects a second one with the message awaited below.
        registered("0555999888", "other");
        SignUpActivity signUp = openWithCities();
        fill(signUp);
        ((Spinner) signUp.findViewById(R.id.spnArea)).setSelection(1);
        ((CheckBox) signUp.findViewById(R.id.chbTerms)).setChecked(true);
        click(signUp, R.id.btnSignup);
        waitFor(() -> "This cell number is already registered".equals(snackbarText(signUp)));
        // Only the seeded provider remains; the rejected sign-up added nothing.
        assertEquals(1, server.providers.size());
    }
}
