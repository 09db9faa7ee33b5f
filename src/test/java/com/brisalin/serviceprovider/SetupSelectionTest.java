/*
 * A provider registered on the stub server is saved locally as the current user. The service
 * picker and then the city picker are driven row by row. The tests check the ids the server stored
 * and the setup step it records. With nothing picked, each picker shows its own error instead.
 */
package com.brisalin.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.brisalin.serviceprovider.activity.Dashboard;
import com.brisalin.serviceprovider.activity.SelectServiceCities;
import com.brisalin.serviceprovider.activity.SelectServicesProvided;
import com.brisalin.serviceprovider.util.PreferenceUtil;

import org.junit.Test;

import java.util.Arrays;

import backend.StubServer;

/** Picking the services, then the cities, after sign-up. */
public class SetupSelectionTest extends AppTestBase {

    private StubServer.Provider newProvider() {
        StubServer.Provider provider = registered("0555123456", "secret");
        // The server's answer for the provider is saved as the local user, so the pickers find a
        // provider without going through login.
        PreferenceUtil.saveData(context(), "user_info", server.providerAnswer(provider, "").toString());
        return provider;
    }

    @Test
    public void picksServicesThenCitiesThenDashboard() {
        StubServer.Provider provider = newProvider();
        SelectServicesProvided services = launch(SelectServicesProvided.class);
        RecyclerView categories = services.findViewById(R.id.recyclerServicesProvided);
        waitFor(() -> categories.getAdapter().getItemCount() == 4);

        ((CheckBox) row(categories, 0).findViewById(R.id.chbCat)).setChecked(true);
        // Tapping row 2 opens its sub-list. Checking sub row 1 there, plus category row 0, stores
        // "1" and "3,32" on the server.
        row(categories, 2).performClick();
        RecyclerView subs = row(categories, 2).findViewById(R.id.recyclerSubCat);
        ((CheckBox) row(subs, 1).findViewById(R.id.chbSubCat)).setChecked(true);
        click(services, R.id.btnSubmit);

        assertStarted(SelectServiceCities.class, waitForStart(services));
        assertEquals(Arrays.asList("1", "3,32"), provider.services);
        // Submitting services moves the server's setup step to "1".
        assertEquals("1", provider.servicesSelected);

        SelectServiceCities cities = launch(SelectServiceCities.class);
        RecyclerView list = cities.findViewById(R.id.recyclerServiceCities);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Tapping city row 1 itself, not a checkbox, selects city id "2".
        row(list, 1).performClick();
        click(cities, R.id.btnSubmit);

        Intent dashboard = waitForStart(cities);
        assertStarted(Dashboard.class, dashboard);
        // New-task plus clear-task leaves no setup screen to go back to.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, dashboard.getFlags());
        assertEquals(Arrays.asList("2"), provider.cities);
        assertEquals("2", provider.servicesSelected);
    }

    @Test
    public void emptySelectionShowsItsError() {
        StubServer.Provider provider = newProvider();
        SelectServicesProvided services = launch(SelectServicesProvided.class);
        RecyclerView categories = services.findViewById(R.id.recyclerServicesProvided);
        waitFor(() -> categories.getAdapter().getItemCount() == 4);
        click(services, R.id.btnSubmit);
        waitFor(() -> services.getString(R.string.err_empty_services).equals(snackbarText(services)));

        SelectServiceCities cities = launch(SelectServiceCities.class);
        RecyclerView list = cities.findViewById(R.id.recyclerServiceCities);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        click(cities, R.id.btnSubmit);
        waitFor(() -> cities.getString(R.string.err_empty_cities).equals(snackbarText(cities)));
        // Neither empty submission reached the server.
        assertTrue(provider.services.isEmpty() && provider.cities.isEmpty());
    }
}
