/*
 * Binds one group card: the group description, up to five rounded thumbnails taken from the front
 * of the model list, up to three keyword tips and a click that opens the group's detail screen.
 * The constructor does nothing, so all view lookups and listeners are set on each bindData call. A
 * recycled holder is therefore fully refreshed only through bindData.
 */
package com.beldenia.portrait.module.mainpage.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beldenia.portrait.R;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.model.PortraitModel;
import com.beldenia.portrait.module.detail.PortraitGroupDetailActivity;
import com.beldenia.portrait.tool.ImageOption;

import java.util.List;

public class QinglvTopViewHolder extends RecyclerView.ViewHolder {
    public QinglvTopViewHolder(View itemView) {
        super(itemView);
    }

    public String[] tips = {"情侣", "甜蜜", "两人头像", "唯美", "搞怪"};

    public void bindData(final PortraitGroupModel groupModel, List<PortraitModel> portraitModelList) {
        // A null group returns before any view is touched, so the card keeps the text, images,
        // tips and click target of its previous bind. portraitModelList must not be null, because
        // size() is called on it.
        if (groupModel == null) return;
        itemView.findViewById(R.id.tiplayout).setVisibility(View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.text)).setText(groupModel.description);

        // The image slots fill in list order. With three models, img1 to img3 load entries 0 to 2,
        // and img4 and img5 are not touched, so they keep whatever they showed before. Entries
        // past the fifth are ignored.
        if (portraitModelList.size() > 0) {
            ImageView imageView = itemView.findViewById(R.id.img1);
            ImageLoader.getInstance().displayImage(portraitModelList.get(0).url, imageView, ImageOption.roundImageOptions());
        }
        if (portraitModelList.size() > 1) {
            ImageView imageView = itemView.findViewById(R.id.img2);
            ImageLoader.getInstance().displayImage(portraitModelList.get(1).url, imageView, ImageOption.roundImageOptions());
        }

        if (portraitModelList.size() > 2) {
            ImageView imageView = itemView.findViewById(R.id.img3);
            ImageLoader.getInstance().displayImage(portraitModelList.get(2).url, imageView, ImageOption.roundImageOptions());
        }

        if (portraitModelList.size() > 3) {
            ImageView imageView = itemView.findViewById(R.id.img4);
            ImageLoader.getInstance().displayImage(portraitModelList.get(3).url, imageView, ImageOption.roundImageOptions());
        }

        if (portraitModelList.size() > 4) {
            ImageView imageView = itemView.findViewById(R.id.img5);
            ImageLoader.getInstance().displayImage(portraitModelList.get(4).url, imageView, ImageOption.roundImageOptions());
        }

        // split(",") drops trailing empty parts, so "a,b" gives two tips and tip3 is hidden. Only
        // the first three keywords are shown; a recycled holder shows again the tips it hid.
        String[] keysTips = groupModel.keyword.split(",");
        TextView tip1 = itemView.findViewById(R.id.tip1);
        TextView tip2 = itemView.findViewById(R.id.tip2);
        TextView tip3 = itemView.findViewById(R.id.tip3);
        if (keysTips.length > 0) {
            tip1.setText(keysTips[0]);
            tip1.setVisibility(View.VISIBLE);
        } else {
            tip1.setVisibility(View.GONE);
        }
        if (keysTips.length > 1) {
            tip2.setText(keysTips[1]);
            tip2.setVisibility(View.VISIBLE);
        } else {
            tip2.setVisibility(View.GONE);
        }
        if (keysTips.length > 2) {
            tip3.setText(keysTips[2]);
            tip3.setVisibility(View.VISIBLE);
        } else {
            tip3.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and captures the final groupModel. A click always
        // opens the group bound most recently, not one from an earlier recycle.
        itemView.setOnClickListener(v -> PortraitGroupDetailActivity.toActivity(itemView.getContext(), groupModel));
    }

}
