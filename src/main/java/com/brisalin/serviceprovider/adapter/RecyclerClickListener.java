/*
 * Callback for a tapped list row, given its position and view.
 */
package com.brisalin.serviceprovider.adapter;

import android.view.View;

public interface RecyclerClickListener {
    void onClick(int position, View view);
}
