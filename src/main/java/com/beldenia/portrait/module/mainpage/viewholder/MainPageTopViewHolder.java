/*
 * Wires the main page's header row to its destinations, all inside the constructor, so the holder
 * needs no bind call afterwards. Three tiles call PortraitMainActivity.toActivity, each with its
 * own int. One tile launches a single-image media picker for a result, one opens
 * RaiseCardActivity, and the search bar opens PortraitSearchActivity. Every listener casts the
 * item view's context to Activity, so this holder must be inflated with an Activity context, or a
 * click throws ClassCastException.
 */
package com.beldenia.portrait.module.mainpage.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.dmcbig.mediapicker.PickerActivity;
import com.beldenia.portrait.PortraitMainActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.module.diy.DiyMainView;
import com.beldenia.portrait.module.discovery.activity.RaiseCardActivity;
import com.beldenia.portrait.module.mainpage.search.PortraitSearchActivity;

public class MainPageTopViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout layout1;
    private RelativeLayout layout2;
    private RelativeLayout layout3;
    private RelativeLayout layout4;
    private RelativeLayout layout5;


    public MainPageTopViewHolder(View itemView) {
        super(itemView);
        layout1 = itemView.findViewById(R.id.layout1);
        layout2 = itemView.findViewById(R.id.layout2);
        layout3 = itemView.findViewById(R.id.layout3);
        layout4 = itemView.findViewById(R.id.layout4);
        layout5 = itemView.findViewById(R.id.layout5);

        // The ints 0, 4 and 3 go unchanged to PortraitMainActivity.toActivity. The order of the
        // tiles does not follow the order of these values.
        layout1.setOnClickListener(v -> PortraitMainActivity.toActivity((Activity) itemView.getContext(), 0));

        layout2.setOnClickListener(v -> PortraitMainActivity.toActivity((Activity) itemView.getContext(), 4));

        layout3.setOnClickListener(v -> PortraitMainActivity.toActivity((Activity) itemView.getContext(), 3));

        // opens the media picker for a single image
        layout4.setOnClickListener(v -> {
            Activity activity = (Activity) itemView.getContext();
            Intent intent = new Intent(activity, PickerActivity.class);
            // The key strings and the value types must match what PickerActivity reads.
            // max_select_size is put as a long, so a reader asking for an int would not find it.
            intent.putExtra("select_mode", 100);
            intent.putExtra("max_select_size", 2097152L);
            intent.putExtra("max_select_count", 1);
            // The result goes to the hosting activity's onActivityResult, which must check for
            // this request code.
            activity.startActivityForResult(intent, DiyMainView.RC_CHOOSE_PHOTO);
        });

        // RaiseCardActivity.toActivity takes only the activity, unlike the three
        // PortraitMainActivity tiles.
        layout5.setOnClickListener(v -> RaiseCardActivity.toActivity((Activity) itemView.getContext()));

        //搜索点击
        itemView.findViewById(R.id.search_layout).setOnClickListener(v -> PortraitSearchActivity.toActivity((Activity) itemView.getContext()));
    }

}
