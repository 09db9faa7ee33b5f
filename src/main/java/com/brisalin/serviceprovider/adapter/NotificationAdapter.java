/*
 * Lists notifications in a RecyclerView. Each row shows a numbered service-provider label, the
 * notification text and the date part of its creation time, and a tap reports the row's position
 * and view to a RecyclerClickListener.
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
import com.brisalin.serviceprovider.model.notification.Notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ItemHolder> {

    private AppCompatActivity mActivity;
    private RecyclerClickListener mClickListener;
    /**
     * The empty list set here is replaced by the constructor's argument, which may be null;
     * getItemCount then reports zero rows.
     */
    private List<Notification> mNotifications = new ArrayList<>();

    public NotificationAdapter(AppCompatActivity activity, List<Notification> notifications, RecyclerClickListener clickListener) {
        mActivity = activity;
        mNotifications = notifications;
        mClickListener = clickListener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_notifications, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        Notification notification = mNotifications.get(position);

        // The label comes from the row number, not from the notification: position 0 formats "1"
        // into the service_provider string, and position 4 formats "5".
        holder.txtSPName.setText(mActivity.getString(R.string.service_provider, String.valueOf(position+1)));
        holder.txtDesc.setText(notification.getDescription());
        // Keeps only the text before the first space of the creation time, so a value "A B" shows
        // as "A"; a value without spaces is used whole.
        holder.txtDate.setText(mActivity.getString(R.string.date, notification.getCreatedAt().split(" ")[0]));

        holder.itemView.setOnClickListener(v -> {
            if(mClickListener != null){
                mClickListener.onClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNotifications == null ? 0 : mNotifications.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        TextView txtSPName, txtDesc, txtDate;

        public ItemHolder(View itemView) {
            super(itemView);

            txtSPName = itemView.findViewById(R.id.txtSPName);
            txtDesc = itemView.findViewById(R.id.txtDesc);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
