/*
 * Shows a tab strip over a pager with one page per category from PortraitPagerAdapter, plus a
 * banner ad and an icon that closes the hosting activity. The pages are created up front, but a
 * page's content loads only when selectPosition is called for it, so this view calls it for the
 * first page and again for every page the user selects.
 */
package com.beldenia.portrait.module.mainpage;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavatra.addam.AdHelper;
import com.quavatra.base.util.DisplayUtil;
import com.beldenia.portrait.R;
import com.beldenia.portrait.module.mainpage.adapter.PortraitPagerAdapter;
import com.beldenia.portrait.module.mainpage.search.PortraitSearchActivity;
import com.beldenia.portrait.tool.ViewUtil;

public class PortraitMainView extends LinearLayout{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PortraitPagerAdapter adapter;
    private ImageView imgSearch, imgRight;

    public PortraitMainView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_portrait,this);

        initView();

        initData();

        bindListener();
    }

    private void initView(){
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        imgSearch = findViewById(R.id.search_img);
        imgSearch.setVisibility(GONE);
        imgRight = findViewById(R.id.setting);
    }

    private void initData(){
        tabLayout.setupWithViewPager(viewPager);

        adapter = new PortraitPagerAdapter(getContext());
        viewPager.setAdapter(adapter);
        // Page 0 is loaded directly because the listener below only reacts to later selections.
        adapter.selectPosition(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every selection calls selectPosition, so swiping back to a page runs its
                // initData again.
                adapter.selectPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        ViewUtil.setTabWidth(tabLayout, DisplayUtil.dip2px(15));

        RelativeLayout myAdContainer = findViewById(R.id.ad2);
        AdHelper.getInstance().showBanner(myAdContainer, 50);

    }

    private void bindListener(){
        // Both click handlers cast the context to Activity, so this view must be created with an
        // Activity context; the right icon finishes that activity.
        imgRight.setOnClickListener(v -> {
            ((Activity)getContext()).finish();
        });

        imgSearch.setOnClickListener(view -> {
            PortraitSearchActivity.toActivity((Activity) getContext());
        });

    }

    /**
     * index must be within 0 to categories.length - 1.
     */
    public void slideToIndex(int index){
        viewPager.setCurrentItem(index);

    }

}
