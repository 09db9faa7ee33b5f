/*
 * Spinner adapter for cities in which index 0 acts as a prompt that cannot be chosen: isEnabled
 * rejects it, and its drop-down row uses a disabled layout. The closed spinner and the drop-down
 * rows both inflate a new view on every call and show the city's name.
 */
package com.brisalin.serviceprovider.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.model.city.City;

import java.util.List;

public class CityAdapter extends BaseAdapter
{
    private List<City> mCities;
    private LayoutInflater inflater;

    public CityAdapter(AppCompatActivity activity, List<City> cities)
    {
        this.mCities = cities;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount()
    {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Only position 0 is disabled, so the drop-down cannot select the first entry, and every
        // other city stays selectable.
        if (position == 0)
        {
            return false;
        }
        return true;
    }

    @Override
    public Object getItem(int position)
    {
        // getItem and getItemId both return the index itself, so the City object cannot be reached
        // through the adapter.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        // The recycled view passed in is ignored; a fresh spn_city view is inflated each time.
        View mView = inflater.inflate(R.layout.spn_city, viewGroup, false);

        TextView txtCity = mView.findViewById(R.id.txtCity);
        txtCity.setText(mCities.get(position).getCityName());

        return mView;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup)
    {
        View mView;
        if (position == 0)
            mView = inflater.inflate(R.layout.item_spn_city_disabled, viewGroup, false);
        else
            mView = inflater.inflate(R.layout.item_spn_city, viewGroup, false);

        TextView txtCity = mView.findViewById(R.id.txtCity);
        txtCity.setText(mCities.get(position).getCityName());

        return mView;
    }
}
