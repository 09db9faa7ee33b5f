/*
 * Expandable category list: each row shows a category name and icon, and a category that has
 * subcategories also shows an arrow and a nested RecyclerView of them. clickedPosition records the
 * one expanded row. A tap toggles it, and notifyDataSetChanged rebinds every row so only that row
 * shows its subcategories. Taps on categories without subcategories, and on subcategory rows, go
 * to CategoryListener.
 */
package com.brisalin.serviceprovider.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.model.category.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemHolder>
{
    /**
     * -1 means no row is expanded; a single int allows at most one expanded row at a time.
     */
    private int clickedPosition = -1;
    private AppCompatActivity mActivity;
    private List<Category> mCategories;
    private CategoryListener mListener;

    public CategoryAdapter(AppCompatActivity activity, CategoryListener listener, List<Category> mCategories)
    {
        this.mActivity = activity;
        this.mListener = listener;
        this.mCategories = mCategories;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_category, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position)
    {
        // The holder is marked as not recyclable so one category's expanded list and arrow state
        // are not handed to a holder at another position.
        holder.setIsRecyclable(false);
        final Category objCategory = mCategories.get(position);
        holder.txtCatName.setText(objCategory.getCategoryName());
        Picasso.with(mActivity).load("http://api.service-directory.example/"+objCategory.getCategoryPath()+ objCategory.getCategoryImage()).into(holder.imgCatIcon);

        // getSubCategories() must not be null; a null or empty inner list hides the arrow and
        // makes the row a leaf that reports onClickCategory.
        if(CollectionUtils.isEmpty(objCategory.getSubCategories().getSubCategory()))
        {
            holder.imgArrow.setVisibility(View.GONE);
        }
        else
        {
            holder.imgArrow.setVisibility(View.VISIBLE);
            // The expanded row's arrow turns 270 degrees and every other row's arrow is reset to
            // 0.
            if (position == clickedPosition) {
                holder.recyclerSubCat.setVisibility(View.VISIBLE);
                holder.imgArrow.setRotation(270f);
            }else {
                holder.recyclerSubCat.setVisibility(View.GONE);
                holder.imgArrow.setRotation(0f);
            }

            LinearLayoutManager llm = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
            // A new layout manager and SubCategoryAdapter are built on every bind; a subcategory
            // tap reports the parent row and the subcategory index, so the third subcategory of
            // row 2 gives onClickSubCategory(2, 2).
            SubCategoryAdapter adapter = new SubCategoryAdapter(mActivity, objCategory.getSubCategories().getSubCategory(), (subPosition, itemView) -> {
                if(mListener != null)
                    mListener.onClickSubCategory(position, subPosition);
            });
            holder.recyclerSubCat.setLayoutManager(llm);
            holder.recyclerSubCat.setAdapter(adapter);
        }

        // Leaf rows report the click; other rows toggle expansion. For example, with
        // clickedPosition 4, tapping row 4 sets it to -1 and collapses everything, while tapping
        // row 1 sets it to 1 and the rebind collapses row 4.
        holder.itemView.setOnClickListener(view -> {
            if(CollectionUtils.isEmpty(objCategory.getSubCategories().getSubCategory()))
            {
                if(mListener != null)
                    mListener.onClickCategory(position);
            }
            else
            {
                if (clickedPosition == position) {
                    clickedPosition = -1;
                    // The list is hidden at once, ahead of the full rebind, which hides it again.
                    holder.recyclerSubCat.setVisibility(View.GONE);
                } else {
                    clickedPosition = position;
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mCategories == null ? 0 : mCategories.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder
    {
        ImageView imgCatIcon;
        TextView txtCatName;
        ImageView imgArrow;
        RecyclerView recyclerSubCat;

        public ItemHolder(View itemView)
        {
            super(itemView);

            imgCatIcon = itemView.findViewById(R.id.imgCatIcon);
            txtCatName = itemView.findViewById(R.id.txtCatName);
            imgArrow = itemView.findViewById(R.id.imgArrow);
            recyclerSubCat = itemView.findViewById(R.id.recyclerSubCat);
        }
    }

    /**
     * Positions are indices into the constructor's category list and into that category's
     * subcategory list.
     */
    public interface CategoryListener
    {
        void onClickCategory(int position);
        void onClickSubCategory(int groupPosition, int childPosition);
    }
}
