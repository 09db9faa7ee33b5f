/*
 * Lists specials in a RecyclerView with a title, an amount and an image. When an image name is
 * present, Picasso loads the fixed server base address plus the image path and name while
 * bypassing cache lookups, and the view switches from CENTER to CENTER_CROP once loading ends.
 * Without a name, any pending load for the row is cancelled and its image cleared. A row tap goes
 * to a RecyclerClickListener.
 */
package com.brisalin.serviceprovider.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.model.specials.Special;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SpecialsAdapter extends RecyclerView.Adapter<SpecialsAdapter.ItemHolder> {
    private RecyclerClickListener mListener;
    private AppCompatActivity mActivity;

    private List<Special> mList;

    public SpecialsAdapter(AppCompatActivity activity, List<Special> list, RecyclerClickListener listener) {
        mActivity = activity;
        mList = list;
        mListener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specials, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int position) {
        Special special = mList.get(position);
        // The index is found with indexOf at tap time, so it is the first position of an equal
        // special, or -1 if that special is no longer in the list.
        itemHolder.itemView.setOnClickListener(v -> mListener.onClick(mList.indexOf(special), v));
        // The "%s" format prints a null title or amount as the text "null" and any other object
        // through its toString.
        itemHolder.txtTitle.setText(String.format("%s", special.getTitle()));
        itemHolder.txtAmount.setText(String.format("%s", special.getAmount()));

        String imageUrl = "http://api.service-host.example/"+special.getImagePath()+special.getImageName();
        // CENTER shows the progress placeholder unscaled; both Picasso callbacks later switch to
        // CENTER_CROP, whether the image arrived or the load failed.
        itemHolder.imgItemSpecial.setScaleType(ImageView.ScaleType.CENTER);

        // Only the image name is checked here; the path is concatenated as given.
        if(special.getImageName() != null){
            // The two NO_CACHE policies make Picasso skip looking in its memory cache and the HTTP
            // cache, so each bind fetches the image from the server again.
            Picasso.with(mActivity)
                    .load(imageUrl)
                    .placeholder(R.drawable.progress_animation)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(itemHolder.imgItemSpecial, new Callback() {
                        @Override
                        public void onSuccess() {
                            itemHolder.imgItemSpecial.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onError() {
                            itemHolder.imgItemSpecial.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    });
        } else {
            // Cancels a load still pending for the row and clears the image, so a reused row doesn't
            // show the previous special's picture.
            Picasso.with(mActivity).cancelRequest(itemHolder.imgItemSpecial);
            itemHolder.imgItemSpecial.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        ImageView imgItemSpecial;
        TextView txtAmount, txtTitle;

        public ItemHolder(View itemView) {
            super(itemView);
            txtAmount = itemView.findViewById(R.id.txtItemSpecialAmount);
            txtTitle = itemView.findViewById(R.id.txtItemSpecialTitle);
            imgItemSpecial = itemView.findViewById(R.id.imgItemSpecial);
        }
    }
}
