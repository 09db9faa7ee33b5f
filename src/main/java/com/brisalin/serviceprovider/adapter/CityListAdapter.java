/*
 * RecyclerView adapter for a checkable list of cities. Each row shows a city name and a CheckBox
 * whose state comes from City.isChecked(). Check changes go to CheckedListenere with the row
 * position, and a tap anywhere on the row toggles the box.
 */
package com.brisalin.serviceprovider.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.model.city.City;

import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.ItemHolder>
{
    private List<City> mList;
    private AppCompatActivity mActivity;
    private CheckedListenere mClickListener;

    public CityListAdapter(List<City> mList, AppCompatActivity mActivity, CheckedListenere clickListenere)
    {
        this.mList = mList;
        this.mActivity = mActivity;
        this.mClickListener = clickListenere;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_city_choice, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position)
    {
        // The holder is not recyclable, so a CheckBox and its listener stay with one position
        // instead of being reused for another city.
        holder.setIsRecyclable(false);

        holder.txtCity.setText(mList.get(position).getCityName());

        // The listener is attached before the setChecked call below, so that call also reports to
        // the listener whenever it changes the box's state.
        holder.chbCity.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(mClickListener != null)
                mClickListener.onCheckedChange(position, isChecked);
        });

        // performClick on the box toggles it and fires the change listener, so a tap on the row
        // and a tap on the box report the same way.
        holder.itemView.setOnClickListener(view -> holder.chbCity.performClick());
        holder.chbCity.setChecked(mList.get(position).isChecked());
    }

    @Override
    public int getItemCount()
    {
        return mList == null ? 0 : mList.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder
    {
        TextView txtCity;
        CheckBox chbCity;

        public ItemHolder(View itemView)
        {
            super(itemView);

            txtCity = itemView.findViewById(R.id.txtCity);
            chbCity = itemView.findViewById(R.id.chbCity);
        }
    }

    /**
     * Receives the row index in the adapter's list and the CheckBox's new state.
     */
    public interface CheckedListenere
    {
        void onCheckedChange(int position, boolean isChecked);
    }
}
