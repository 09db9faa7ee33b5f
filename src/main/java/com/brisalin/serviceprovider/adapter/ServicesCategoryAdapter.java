/*
 * Shows service categories as an expandable checklist. A category without sub-categories gets a
 * checkbox; one with sub-categories gets an arrow and a nested ServicesSubCategoryAdapter list.
 * Only one such category is expanded at a time, tracked by clickedPosition. Check changes at
 * either level go to a ServicesCategoryListener and, when one is set, are written back into the
 * Category and SubCategory models so later binds restore them.
 */
package com.brisalin.serviceprovider.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.model.category.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ServicesCategoryAdapter extends RecyclerView.Adapter<ServicesCategoryAdapter.ItemHolder> {
    private AppCompatActivity mActivity;
    private ServicesCategoryListener mListener;

    private List<Category> mCategories;

    /**
     * Index of the single expanded category, or -1 when none is expanded.
     */
    private int clickedPosition = -1;

    public ServicesCategoryAdapter(AppCompatActivity activity, List<Category> categories, ServicesCategoryListener listener) {
        mActivity = activity;
        mCategories = categories;
        mListener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_services_category, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Marks the holder as not recyclable, so a holder that scrolls off is not reused for
        // another category along with its nested list and check listener.
        holder.setIsRecyclable(false);
        Category category = mCategories.get(position);

        holder.txtCatName.setText(category.getCategoryName());
        Picasso.with(mActivity)
                .load("http://api.service-host.example/" + category.getCategoryPath() + category.getCategoryImage())
                .into(holder.imgCatIcon);

        // CollectionUtils.isEmpty treats a null and an empty sub-category list alike, so either
        // takes the checkbox branch.
        if(CollectionUtils.isEmpty(category.getSubCategories().getSubCategory())){
            holder.imgArrow.setVisibility(View.GONE);
            holder.chbCat.setVisibility(View.VISIBLE);
            // Restores the checkbox from the model, which the check listener attached below keeps
            // up to date.
            holder.chbCat.setChecked(category.isChecked());

        } else {
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.chbCat.setVisibility(View.GONE);
            if (position == clickedPosition) {
                holder.recyclerSubCat.setVisibility(View.VISIBLE);
                // The arrow turns 270 degrees while the row is expanded and returns to 0 when it
                // is collapsed.
                holder.imgArrow.setRotation(270);
            } else {
                holder.recyclerSubCat.setVisibility(View.GONE);
                holder.imgArrow.setRotation(0);
            }

            LinearLayoutManager manager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
            // A new nested adapter is built on every bind. Its callback passes this category's
            // position together with the sub-category index and then stores the new state in the
            // sub-category model; without a listener neither step happens.
            ServicesSubCategoryAdapter adapter = new ServicesSubCategoryAdapter(mActivity, category.getSubCategories().getSubCategory(), (subPosition, isChecked) -> {
                if(mListener != null){
                    mListener.onCheckedChangeSubCategory(position, subPosition, isChecked);
                    mCategories.get(position).getSubCategories().getSubCategory().get(subPosition).setChecked(isChecked);
                }
            });

            holder.recyclerSubCat.setLayoutManager(manager);
            holder.recyclerSubCat.setAdapter(adapter);

            // Expands or collapses this category's sub-category list
            holder.itemView.setOnClickListener(v -> {
                // Tapping the expanded row collapses it; tapping another row expands that one
                // instead. For example, with row 2 open, tapping row 5 sets clickedPosition to 5
                // and the full rebind from notifyDataSetChanged closes row 2; tapping row 5 again
                // sets -1 and closes every row.
                if (clickedPosition == position) {
                    clickedPosition = -1;
                    holder.recyclerSubCat.setVisibility(View.GONE);
                } else {
                    clickedPosition = position;
                }
                notifyDataSetChanged();
            });
        }

        // Attached on every row, but the checkbox is visible only for categories without
        // sub-categories.
        holder.chbCat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(mListener != null){
                mListener.onCheckedChangeCategory(position, isChecked);
                mCategories.get(position).setChecked(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCategories == null ? 0 : mCategories.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        TextView txtCatName;
        ImageView imgCatIcon, imgArrow;
        RecyclerView recyclerSubCat;
        CheckBox chbCat;

        public ItemHolder(View itemView) {
            super(itemView);

            imgCatIcon = itemView.findViewById(R.id.imgCatIcon);
            txtCatName = itemView.findViewById(R.id.txtCatName);
            imgArrow = itemView.findViewById(R.id.imgArrow);
            recyclerSubCat = itemView.findViewById(R.id.recyclerSubCat);
            chbCat = itemView.findViewById(R.id.chbCat);
        }
    }

    public interface ServicesCategoryListener {
        void onCheckedChangeSubCategory(int position, int subPosition, boolean isChecked);
        void onCheckedChangeCategory(int position, boolean isChecked);
    }
}
