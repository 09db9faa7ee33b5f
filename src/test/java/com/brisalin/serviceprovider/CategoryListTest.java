/*
 * Checks two things on the CategoryList screen. First, that its submit button starts Dashboard.
 * Second, that AllCityAdapter shows each city's name in its row and passes the tapped position to
 * its listener.
 */
package com.brisalin.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalin.serviceprovider.activity.CategoryList;
import com.brisalin.serviceprovider.activity.Dashboard;
import com.brisalin.serviceprovider.adapter.AllCityAdapter;
import com.brisalin.serviceprovider.model.city.City;

import org.junit.Test;

import java.util.Arrays;

public class CategoryListTest extends AppTestBase {

    @Test
    public void submitOpensDashboard() {
        CategoryList screen = launch(CategoryList.class);
        click(screen, R.id.btnSubmit);
        // There is no waitFor here, so the start must already be recorded when the click returns.
        assertEquals(Dashboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allCityAdapterBindsRowsAndReportsTaps() {
        CategoryList host = launch(CategoryList.class);
        RecyclerView recycler = new RecyclerView(host);
        recycler.setLayoutManager(new LinearLayoutManager(host));
        // Starts at -1 so the check fails if the listener never runs.
        int[] tapped = {-1};
        recycler.setAdapter(new AllCityAdapter(host, Arrays.asList(new City("1", "Springfield"), new City("2", "Riverton")),
                (position, view) -> tapped[0] = position));
        ((FrameLayout) host.findViewById(android.R.id.content)).addView(recycler);

        // row lays the list out at 1080 by 5000 pixels, tall enough for both rows, before it asks
        // for the holder at position 1.
        assertEquals("Riverton", ((TextView) row(recycler, 1).findViewById(R.id.txtCity)).getText().toString());
        row(recycler, 1).performClick();
        assertEquals(1, tapped[0]);
    }
}
