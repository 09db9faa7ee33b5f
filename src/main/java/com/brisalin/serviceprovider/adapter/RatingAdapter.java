/*
 * Lists ratings in a RecyclerView with the client name and description on each row. The row and
 * its request-rating button report to the same RecyclerClickListener with the same position, so
 * the listener can tell them apart only by the View it receives. The button is hidden for ratings
 * already flagged as requested.
 */
package com.brisalin.serviceprovider.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.model.rating.Rating_;

import java.util.List;

public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.ItemHolder> {

    private AppCompatActivity mActivity;
    private RecyclerClickListener mListener;
    private List<Rating_> mList;

    public RatingAdapter(AppCompatActivity mActivity, List<Rating_> mList, RecyclerClickListener mListener) {
        this.mActivity = mActivity;
        this.mList = mList;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_rating, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Passes the row view itself, whereas the button's handler below passes the button.
        holder.itemView.setOnClickListener(v -> {
            if(mListener != null){
                mListener.onClick(position, v);
            }
        });

        Rating_ rating = mList.get(position);
        holder.txtClientName.setText(rating.getClientName());
        holder.txtRequestTitle.setText(rating.getDescription());

        holder.btnRequestRating.setOnClickListener(v -> {
            if(mListener != null){
                mListener.onClick(position, v);
            }
        });

        // Only the exact string "1" hides the button; null, "0" or any other value shows it, and
        // calling equals on the literal keeps a null flag from throwing. Both branches set
        // visibility because a recycled row may still carry the other state.
        if("1".equals(rating.getIsRequested())){
            holder.btnRequestRating.setVisibility(View.GONE);
        } else {
            holder.btnRequestRating.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        TextView  txtRequestTitle, txtClientName;
        Button btnRequestRating;

        public ItemHolder(View itemView) {
            super(itemView);

            txtRequestTitle = itemView.findViewById(R.id.txtRequestTitle);
            txtClientName = itemView.findViewById(R.id.txtClientName);
            btnRequestRating = itemView.findViewById(R.id.btnRequestRating);
        }
    }
}
