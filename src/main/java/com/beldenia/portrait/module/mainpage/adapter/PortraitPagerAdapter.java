/*
 * Supplies the pager's pages: one LatestView per category, created in the constructor and handed
 * to the pager whenever it asks, with tab titles taken from name. Loading is kept separate from
 * paging: a page fetches its content only when selectPosition is called for it, which lets the
 * pager hold all the pages without starting every load at once.
 */
package com.beldenia.portrait.module.mainpage.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.beldenia.portrait.module.mainpage.view.LatestView;

import java.util.ArrayList;
import java.util.List;

public class PortraitPagerAdapter extends PagerAdapter {
    /**
     * categories, name and des are parallel arrays, 13 entries each, read at the same index. Other
     * views use index 0 for the feed and 3 for couples groups.
     */
    public static final String[] categories = {"5d999e34c8959c0068a7969b", "5d999e3430863b0068d20f37", "5d999e3412215f00721962b6",
            "5d999e340237d70068529e5f","5d999e32a3180b0068fe94c3", "5d999e340237d70068529e5b",
            "5d999e3443e78c006740c803", "5d999e3312215f00721962a5", "5d999e3443e78c006740c804",
            "5d999e3317b54d006c245c9a", "5d999e330237d70068529e55", "5d999e3230863b0068d20f20", "5d999e3417b54d006c245ca0"};
    public static final String[] name = {"女生", "男生", "一男一女", "情头", "闺蜜", "欧美", "小清新", "性感", "可爱","颓废","小孩", "唯美","伤感"};
    public static final String[] des = {"女生头像", "男生头像", "一男一女头像", "情侣头像", "闺蜜头像", "欧美头像", "小清新", "性感头像", "可爱头像","颓废头像","小孩头像", "唯美头像","伤感头像"};
    private List<View> viewLists;

    /**
     * All page views are built here, one per category and in the same order; none of them loads
     * data yet.
     */
    public PortraitPagerAdapter(Context activity){
        viewLists = new ArrayList<>();
        for(int i = 0; i < categories.length; i++){
            viewLists.add(new LatestView(activity, categories[i]));
        }

    }
    @Override
    public CharSequence getPageTitle(int position) {
        return name[position];
    }

    @Override
    public int getCount() {
        // Follows viewLists, which has one entry per categories element, so name must be at least
        // that long.
        return viewLists.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(viewLists.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(viewLists.get(position), 0);
        // The page view itself is the key, and the identity check in isViewFromObject relies on
        // that.
        return viewLists.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * position must be a valid page index; each call runs initData, including repeat selections of
     * the same page.
     */
    public void selectPosition(int position){
        if(viewLists.get(position) instanceof LatestView){
            ((LatestView)viewLists.get(position)).initData();
        }
    }
}
