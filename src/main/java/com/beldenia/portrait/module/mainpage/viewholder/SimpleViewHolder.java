/*
 * Wraps an item view in a RecyclerView holder that adds no fields, lookups or binding of its own.
 */
package com.beldenia.portrait.module.mainpage.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
