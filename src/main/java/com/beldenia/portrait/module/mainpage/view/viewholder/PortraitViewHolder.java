/*
 * Binds one row of up to three PortraitGroupModel previews and opens PortraitGroupDetailActivity
 * for the tapped group. Each slot's tag holds the model itself, so onClick needs no shared list or
 * index. Images load through Glide into three fixed slots, and slots beyond the row's size are
 * hidden.
 */
package com.beldenia.portrait.module.mainpage.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldenia.portrait.R;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.module.detail.PortraitGroupDetailActivity;
import com.beldenia.portrait.module.mainpage.view.adapter.PortraitGroupAdapter;

public class PortraitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    public PortraitViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(PortraitGroupAdapter.PortraitPair pair) {

        // The first slot is filled unconditionally; rows built by the group adapter hold at least
        // one item.
        PortraitGroupModel item1 = pair.list.get(0);
        ImageView img1 = itemView.findViewById(R.id.img1);
        // The tag carries the model to onClick.
        itemView.findViewById(R.id.layout1).setTag(item1);
        itemView.findViewById(R.id.layout1).setOnClickListener(this);
        Glide.with(itemView).load(item1.preview).into(img1);

        if (pair.list.size() > 1) {
            PortraitGroupModel item2 = pair.list.get(1);
            ImageView img2 = itemView.findViewById(R.id.img2);
            itemView.findViewById(R.id.layout2).setTag(item2);
            itemView.findViewById(R.id.layout2).setOnClickListener(this);
            TextView text2 = itemView.findViewById(R.id.text2);
            Glide.with(itemView).load(item2.preview).into(img2);
            itemView.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the slot's space; both branches set visibility because a recycled
            // holder may have shown this slot for an earlier row.
            itemView.findViewById(R.id.layout2).setVisibility(View.INVISIBLE);
        }
        if (pair.list.size() > 2) {
            PortraitGroupModel item3 = pair.list.get(2);
            ImageView img3 = itemView.findViewById(R.id.img3);
            itemView.findViewById(R.id.layout3).setTag(item3);
            itemView.findViewById(R.id.layout3).setOnClickListener(this);
            TextView text3 = itemView.findViewById(R.id.text3);
            Glide.with(itemView).load(item3.preview).into(img3);
            itemView.findViewById(R.id.layout3).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.layout3).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast matches the model stored as the tag by bindData.
        PortraitGroupModel item = (PortraitGroupModel) v.getTag();
        PortraitGroupDetailActivity.toActivity(itemView.getContext(), item);
    }
}
