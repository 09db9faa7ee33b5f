/*
 * Lists sub-category names in a RecyclerView as plain text rows with no check state, and reports a
 * tapped row's bind position and view to a RecyclerClickListener.
 */
package com.brisalin.serviceprovider.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.model.category.SubCategory;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ItemHolder> {
    private AppCompatActivity mActivity;
    private RecyclerClickListener mListener;

    /**
     * A null list shows no rows, as getItemCount returns zero for it.
     */
    private List<SubCategory> mSubCategories;

    public SubCategoryAdapter(AppCompatActivity activity, List<SubCategory> subCategories, RecyclerClickListener listener) {
        mActivity = activity;
        mSubCategories = subCategories;
        mListener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_sub_category, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Keeps the holder out of recycling, so a row is not reused with another sub-category's
        // name and click listener.
        holder.setIsRecyclable(false);
        SubCategory category = mSubCategories.get(position);

        holder.txtSubCat.setText(category.getSubCategoryName());
        // Reports the position captured at this bind together with the tapped row view.
        holder.itemView.setOnClickListener(v -> mListener.onClick(position, v));
    }

    @Override
    public int getItemCount() {
        return mSubCategories == null ? 0 : mSubCategories.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        TextView txtSubCat;

        public ItemHolder(View itemView) {
            super(itemView);

            txtSubCat = itemView.findViewById(R.id.txtSubCat);
        }
    }
}
