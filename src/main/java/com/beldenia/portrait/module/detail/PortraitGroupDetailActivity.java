/*
 * Screen that shows one portrait group, passed by toActivity as a Serializable extra under
 * "group". onCreate reads the group after setting the layout. initView then builds a
 * PortraitGroupDetailView for that group, adds it to the container so it fills the space, and
 * shows a banner in ad2.
 */
package com.beldenia.portrait.module.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavatra.addam.AdHelper;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.module.detail.view.PortraitGroupDetailView;

public class PortraitGroupDetailActivity extends BaseActivity {

    private PortraitGroupModel group;

    private PortraitGroupDetailView detailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_group_detail);
        // getExtras() is null for an intent with no extras, so this screen must be started with an
        // intent that carries "group", as toActivity does.
        group = (PortraitGroupModel) getIntent().getExtras().getSerializable("group");
        initView();
    }

    private void initView(){
        LinearLayout container = findViewById(R.id.container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The detail view is built from the group, so the group has to be read before initView
        // runs.
        container.addView(detailView = new PortraitGroupDetailView(this,group),layoutParams);
        RelativeLayout adContainer = findViewById(R.id.ad2);
        AdHelper.getInstance().showBanner(adContainer, 50);
    }

    public static void toActivity(Context context, PortraitGroupModel group) {
        Intent intent = new Intent(context, PortraitGroupDetailActivity.class);
        intent.putExtra("group", group);
        context.startActivity(intent);
    }
}
