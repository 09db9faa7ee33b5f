/*
 * Lists requests in a RecyclerView, showing each request's description and a category icon.
 * Picasso loads the icon from the fixed server base address plus the category image path and name.
 * A tap on a row reports that row to a RecyclerClickListener.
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
import com.brisalin.serviceprovider.model.request.Request;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.ItemHolder> {
    private AppCompatActivity mActivity;
    private RecyclerClickListener mListener;
    private List<Request> mList;

    public RequestAdapter(AppCompatActivity mActivity, List<Request> mList, RecyclerClickListener mListener) {
        this.mActivity = mActivity;
        this.mList = mList;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_request, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        Request request = mList.get(position);

        // The position is looked up with indexOf at tap time, not taken from the bind: it is the
        // first index holding an equal request, or -1 if no such request is still in the list.
        holder.itemView.setOnClickListener(v -> {
            if(mListener != null){
                mListener.onClick(mList.indexOf(request), holder.itemView);
            }
        });

        holder.txtDesc.setText(mList.get(position).getDescription());
        // Path and name are joined with no separator added, so "img/cat/" plus "a.png" gives
        // "img/cat/a.png" after the base address.
        Picasso.with(mActivity).load("http://api.service-host.example/"+mList.get(position).getCategoryImgPath()+mList.get(position).getCategoryImgName())
                .into(holder.imgCatIcon);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        TextView txtDesc;
        ImageView imgCatIcon;

        public ItemHolder(View itemView) {
            super(itemView);

            imgCatIcon = itemView.findViewById(R.id.imgCatIcon);
            txtDesc = itemView.findViewById(R.id.txtDesc);
        }
    }
}
