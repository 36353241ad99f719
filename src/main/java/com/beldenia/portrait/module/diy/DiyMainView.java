/*
 * Entry panel for the DIY section. One button launches the media picker for a single photo, and
 * the other opens the user's made images in MyPortraitActivity. The view must be created with an
 * Activity context, because that context is cast to Activity for theming and for starting screens.
 */
package com.beldenia.portrait.module.diy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmcbig.mediapicker.PickerActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;

public class DiyMainView extends LinearLayout implements View.OnClickListener {

    private TextView diy;
    private TextView mine;

    public static final int RC_CHOOSE_PHOTO = 10000;
    public static final int TAKEPHOTO_REQUEST_CODE = 10001;

    public DiyMainView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_diy, this);
        BaseActivity.setColor((Activity) getContext(), DiyMainView.this);
        initView();
        bindListener();
    }


    private void initView() {
        diy = findViewById(R.id.diy);
        mine = findViewById(R.id.mine);
    }

    private void bindListener() {
        diy.setOnClickListener(this);
        mine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == diy) {
            Activity activity = (Activity) getContext();
            Intent intent = new Intent(activity, PickerActivity.class);
            intent.putExtra("select_mode", 100);
            intent.putExtra("max_select_size", 2097152L);//最大选择大小
            intent.putExtra("max_select_count", 1);  //最大图片选择数量
            // The result goes to the hosting activity's onActivityResult under RC_CHOOSE_PHOTO,
            // not to this view.
            activity.startActivityForResult(intent, RC_CHOOSE_PHOTO);
        } else if (v == mine) {
            MyPortraitActivity.toActivity((Activity) getContext(), MyPortraitActivity.TYPE_DIY);
        }

    }
}
