/*
 * Shows a list of images in a RecyclerView. Each entry is a relative path that is appended to a
 * fixed server base address and loaded with Picasso. Rows inflate item_bitmap with its remove icon
 * hidden, and a tap hands the row's position and its ImageView to a RecyclerClickListener.
 */
package com.brisalin.serviceprovider.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalin.serviceprovider.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageAdapterURL extends RecyclerView.Adapter<ImageAdapterURL.ItemHolder> {
    private AppCompatActivity mActivity;
    private RecyclerClickListener mListener;

    /**
     * Relative image paths, one per row; a null list shows no rows because getItemCount returns
     * zero for it.
     */
    private List<String> mList;

    public ImageAdapterURL(AppCompatActivity mActivity, List<String> mList, RecyclerClickListener mListener) {
        this.mActivity = mActivity;
        this.mList = mList;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_bitmap, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // A progress animation fills the view while the image loads, and on success or failure
        // alike the scale type is switched to FIT_CENTER.
        Picasso.with(mActivity)
                .load("http://api.service-host.example/"+mList.get(position))
                .placeholder(R.drawable.progress_animation)
                .into(holder.img,new Callback(){

                    @Override
                    public void onSuccess() {
                        holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }

                    @Override
                    public void onError() {
                        holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                });

        // The listener receives the ImageView rather than the whole row, and a tap does nothing
        // when no listener was given.
        holder.itemView.setOnClickListener(view -> {
            if(mListener != null){
                mListener.onClick(position, holder.img);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        ImageView img, imgRemove;

        public ItemHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.img);
            imgRemove = itemView.findViewById(R.id.imgRemove);
            // No action is attached to the layout's remove icon in this adapter, so it is hidden
            // for every row.
            imgRemove.setVisibility(View.GONE);
        }
    }
}
