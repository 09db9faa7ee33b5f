/*
 * RecyclerView adapter that shows cities as item_specials_city rows, each with the city name and
 * an image loaded by Picasso behind an animated placeholder. A click sends the position and the
 * clicked view to the RecyclerClickListener, and a null listener leaves the rows without action.
 */
package com.brisalin.serviceprovider.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.model.city.City;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AllCityAdapter extends RecyclerView.Adapter<AllCityAdapter.ItemHolder>
{
    private List<City> mCities;
    private AppCompatActivity mActivity;
    private RecyclerClickListener mClickListener;

    public AllCityAdapter(AppCompatActivity activity, List<City> cities, RecyclerClickListener clickListener)
    {
        this.mActivity = activity;
        this.mCities = cities;
        this.mClickListener = clickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_specials_city, parent,false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position)
    {
        final City city = mCities.get(position);
        holder.txtCity.setText(city.getCityName());
        // The address joins the base, the city image path and the image name with no separator,
        // and progress_animation shows while the load is running.
        Picasso.with(mActivity)
                .load("http://api.service-directory.example/"+city.getCityImagePath() + city.getCityImageName())
                .placeholder(R.drawable.progress_animation)
                .into(holder.imgCIty, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.imgCIty.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onError() {
                        holder.imgCIty.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                });
        // The reported position is the one captured when this row was last bound.
        holder.itemView.setOnClickListener(view -> {
            if(mClickListener != null)
                mClickListener.onClick(position, view);
        });
    }

    @Override
    public int getItemCount()
    {
        // A null list gives zero rows.
        return mCities == null ? 0 : mCities.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder
    {
        ImageView imgCIty;
        TextView txtCity;

        public ItemHolder(View itemView)
        {
            super(itemView);

            imgCIty = itemView.findViewById(R.id.imgCity);
            txtCity = itemView.findViewById(R.id.txtCity);
        }
    }
}
