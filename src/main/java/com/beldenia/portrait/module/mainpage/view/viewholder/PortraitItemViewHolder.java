/*
 * Binds one row of up to three PortraitModel thumbnails and opens a detail screen when one is
 * tapped. bindData loads each image with Universal Image Loader, tags each slot's layout with its
 * flat index into the shared list, and hides slots the row lacks. onClick reads that tag back and
 * passes the whole list plus the index to PortraitDetailActivity.
 */
package com.beldenia.portrait.module.mainpage.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beldenia.portrait.R;
import com.beldenia.portrait.model.PortraitModel;
import com.beldenia.portrait.module.detail.PortraitDetailActivity;
import com.beldenia.portrait.module.mainpage.view.adapter.PortraitItemAdapter;
import com.beldenia.portrait.tool.ImageOption;

import java.util.List;

public class PortraitItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Row width that turns a row number into the first flat index; must match the adapter's SIZE.
     */
    public final static int SIZE = 3;
    /**
     * Flat list of all items supplied by the adapter, read only on click.
     */
    private List<PortraitModel> list;

    public PortraitItemViewHolder(View itemView, List<PortraitModel> list) {
        super(itemView);
        this.list = list;
    }

    /**
     * index is the row number with any header offset already removed; row 2 yields tags 6, 7 and
     * 8. Slot 1 is filled unconditionally, so pair.list must hold at least one item.
     */
    public void bindData(PortraitItemAdapter.PortraitItemPair pair, int index) {

        PortraitModel item1 = pair.list.get(0);
        ImageView img1 = itemView.findViewById(R.id.img1);
        final int position = index * SIZE;
        itemView.findViewById(R.id.layout1).setTag(position + 0);
        itemView.findViewById(R.id.layout1).setOnClickListener(this);
        TextView text1 = itemView.findViewById(R.id.text1);
        ImageLoader.getInstance().displayImage(item1.url, img1, ImageOption.roundImageOptions());

        if (pair.list.size() > 1) {
            PortraitModel item2 = pair.list.get(1);
            ImageView img2 = itemView.findViewById(R.id.img2);
            itemView.findViewById(R.id.layout2).setTag(position + 1);
            itemView.findViewById(R.id.layout2).setOnClickListener(this);
            TextView text2 = itemView.findViewById(R.id.text2);
            ImageLoader.getInstance().displayImage(item2.url, img2, ImageOption.roundImageOptions());
            itemView.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because holders are recycled, and a slot hidden for a
            // short row must reappear for a full one; INVISIBLE keeps the slot's space.
            itemView.findViewById(R.id.layout2).setVisibility(View.INVISIBLE);
        }
        if (pair.list.size() > 2) {
            PortraitModel item3 = pair.list.get(2);
            ImageView img3 = itemView.findViewById(R.id.img3);
            itemView.findViewById(R.id.layout3).setTag(position + 2);
            itemView.findViewById(R.id.layout3).setOnClickListener(this);
            TextView text3 = itemView.findViewById(R.id.text3);
            ImageLoader.getInstance().displayImage(item3.url, img3, ImageOption.roundImageOptions());
            itemView.findViewById(R.id.layout3).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.layout3).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // bindData stored the tag as an Integer, so this cast unboxes it.
        int tag = (int) v.getTag();
        PortraitDetailActivity.toActivity(itemView.getContext(), list, tag);
    }
}
