/*
 * Shows the sub-categories of one category as a checklist nested inside a ServicesCategoryAdapter
 * row. Each checkbox starts from the sub-category's checked flag, and each change is reported with
 * the row position to a ServicesSubCategoryListener. This adapter does not write the flag back
 * itself; the parent's callback does that.
 */
package com.brisalin.serviceprovider.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.model.category.SubCategory;

import java.util.List;

public class ServicesSubCategoryAdapter extends RecyclerView.Adapter<ServicesSubCategoryAdapter.ItemHolder> {
    private AppCompatActivity mActivity;
    private ServicesSubCategoryListener mListener;

    private List<SubCategory> mSubCategories;

    public ServicesSubCategoryAdapter(AppCompatActivity activity, List<SubCategory> subCategories, ServicesSubCategoryListener listener) {
        mActivity = activity;
        mSubCategories = subCategories;
        mListener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_services_sub_category, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // The holder is marked not recyclable, so a holder that leaves the screen is not rebound
        // to another sub-category with its old check listener still attached.
        holder.setIsRecyclable(false);
        SubCategory category = mSubCategories.get(position);

        holder.txtSubCat.setText(category.getSubCategoryName());
        // The state is set before this bind's listener is attached, so restoring it does not
        // report a change through the new listener.
        holder.chbSubCat.setChecked(category.isChecked());
        holder.chbSubCat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(mListener != null){
                mListener.onCheckedChangeSubCategory(position, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSubCategories == null ? 0 : mSubCategories.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        TextView txtSubCat;
        CheckBox chbSubCat;

        public ItemHolder(View itemView) {
            super(itemView);

            txtSubCat = itemView.findViewById(R.id.txtSubCat);
            chbSubCat = itemView.findViewById(R.id.chbSubCat);
        }
    }

    /**
     * Receives the sub-category's index in this list and its new checked state.
     */
    public interface ServicesSubCategoryListener {
        void onCheckedChangeSubCategory(int position, boolean isChecked);
    }
}
