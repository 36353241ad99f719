/*
 * Shows the content of one category, chosen by position, without tabs or a pager. It reuses the
 * pager screen's layout, puts a single LatestView into its container, sets the title from des and
 * adds a banner ad.
 */
package com.beldenia.portrait.module.mainpage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatra.addam.AdHelper;
import com.beldenia.portrait.R;
import com.beldenia.portrait.module.mainpage.adapter.PortraitPagerAdapter;
import com.beldenia.portrait.module.mainpage.search.PortraitSearchActivity;
import com.beldenia.portrait.module.mainpage.view.LatestView;

public class PortraitNoViewPagerMainView extends LinearLayout{
    private RelativeLayout container;
    private LatestView contentLayout;
    private ImageView imgSearch, imgRight;
    private int position;

    /**
     * position indexes both categories and des, so it must be within their shared length.
     */
    public PortraitNoViewPagerMainView(Context context, int position) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_portrait,this);

        // position has to be stored before initView and initData run, since initData reads it to
        // pick the category and the title.
        this.position = position;

        initView();

        initData();

        bindListener();
    }

    private void initView(){
        container = findViewById(R.id.container);
        imgSearch = findViewById(R.id.search_img);
        imgSearch.setVisibility(GONE);
        imgRight = findViewById(R.id.setting);
    }

    private void initData(){
        contentLayout = new LatestView(getContext(), PortraitPagerAdapter.categories[position]);
        container.addView(contentLayout);
        // initData is called directly here, because without a pager there is no selectPosition
        // call to start the load; it runs after the view is added to the container.
        contentLayout.initData();

        RelativeLayout myAdContainer = findViewById(R.id.ad2);
        AdHelper.getInstance().showBanner(myAdContainer, 50);

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(PortraitPagerAdapter.des[position]);

    }

    private void bindListener(){
        // Both handlers cast the context to Activity, so this view must be created with an
        // Activity context.
        imgRight.setOnClickListener(v -> {
            ((Activity)getContext()).finish();
        });

        imgSearch.setOnClickListener(view -> {
            PortraitSearchActivity.toActivity((Activity) getContext());
        });

    }
}
