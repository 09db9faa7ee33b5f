/*
 * RecyclerView adapter that shows accepted requests as item_request rows, each with the request
 * description and a category icon loaded by Picasso from a base address plus the category image
 * path and name. A tap on a row goes to the RecyclerClickListener with that request's index in
 * mList and the row view.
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
import com.brisalin.serviceprovider.model.accepted_request.Request;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AcceptedRequestAdapter extends RecyclerView.Adapter<AcceptedRequestAdapter.ItemHolder> {

    private List<Request> mList;
    private AppCompatActivity mActivity;
    private RecyclerClickListener mListener;

    public AcceptedRequestAdapter(AppCompatActivity mActivity, List<Request> mList, RecyclerClickListener listener){
        this.mActivity = mActivity;
        this.mList = mList;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_request, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        Request request = mList.get(position);
        // The index is looked up with indexOf at tap time rather than taken from the bound
        // position, so it reflects where that request object sits in mList when the row is tapped.
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null)
                mListener.onClick(mList.indexOf(request), holder.itemView);
        });
        holder.txtDesc.setText(mList.get(position).getDescription());
        // The image address is plain concatenation of the base, getCategoryImgPath() and
        // getCategoryImgName() with no separator added, so the path must end with whatever joins
        // it to the name.
        Picasso.with(mActivity).load("http://api.service-directory.example/"+mList.get(position).getCategoryImgPath()+mList.get(position).getCategoryImgName()).into(holder.imgCatIcon);

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return mList == null ? 0 : mList.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imgCatIcon;
        TextView txtDesc;

        public ItemHolder(View itemView){
            super(itemView);
            imgCatIcon= itemView.findViewById(R.id.imgCatIcon);
            txtDesc = itemView.findViewById(R.id.txtDesc);
        }

    }
}
