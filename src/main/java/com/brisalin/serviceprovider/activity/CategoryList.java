/*
 * Shows a category selection layout whose submit button starts the Dashboard screen, and maps the
 * toolbar's up arrow to back navigation. loadList fills mList with a fixed set of categories, each
 * pairing a label with a drawable and a boolean flag.
 */
package com.brisalin.serviceprovider.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends AppCompatActivity directly, so it has none of BaseActivity's progress dialog or call
 * tracking.
 */
public class CategoryList extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerViewCart;
    private List<Category> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_selection);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Starts Dashboard on top of this screen without finishing it, so pressing back returns
        // here.
        findViewById(R.id.btnSubmit).setOnClickListener(view -> {
            Intent intent = new Intent(CategoryList.this, Dashboard.class);
            startActivity(intent);
        });
    }

    /**
     * Appends without clearing, so each call adds another copy of every entry; the first three
     * entries carry false and the remaining ten true.
     */
    private void loadList() {

        mList.add(new Category("Plumbing Service", R.drawable.plumbing, false));
        mList.add(new Category("Electrician Service", R.drawable.electrician, false));
        mList.add(new Category("Handyman Service", R.drawable.handyman, false));
        mList.add(new Category("Garden Related", R.drawable.garden, true));
        mList.add(new Category("Cleaning Related", R.drawable.cleaning, true));
        mList.add(new Category("Electric Related", R.drawable.electric, true));
        mList.add(new Category("Construction Related", R.drawable.construction, true));
        mList.add(new Category("Technology Related", R.drawable.technology, true));
        mList.add(new Category("Logistic Related", R.drawable.logistics, true));
        mList.add(new Category("Security Related", R.drawable.security, true));
        mList.add(new Category("Vehicle Related", R.drawable.vehicle_related, true));
        mList.add(new Category("Furniture Related", R.drawable.furniture, true));
        mList.add(new Category("Lifestyle Related", R.drawable.lifestyle, true));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
