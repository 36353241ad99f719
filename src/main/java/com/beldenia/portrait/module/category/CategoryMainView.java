/*
 * List of portrait categories, each row showing an icon and a title. Three arrays line up by
 * position: categories gives the id, res gives the icon and PortraitPagerAdapter.des gives the
 * title. Tapping a row opens PortraitCategoryActivity with that position's id and title. Icons are
 * drawn through the image loader with rounded options.
 */
package com.beldenia.portrait.module.category;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beldenia.portrait.R;
import com.beldenia.portrait.module.category.activity.PortraitCategoryActivity;
import com.beldenia.portrait.module.mainpage.adapter.PortraitPagerAdapter;
import com.beldenia.portrait.tool.ImageOption;

public class CategoryMainView extends LinearLayout {

    private ListView listView;
    private CategoryAdapter adapter;

    /**
     * Category ids sent to PortraitCategoryActivity, indexed by row position, so row 0 opens the
     * first id.
     */
    private String[] categories = {
            "5d999e34c8959c0068a7969b","5d999e3430863b0068d20f37","5d999e3412215f00721962b6","5d999e340237d70068529e5f"
            ,"5d999e32a3180b0068fe94c3"
            ,"5d999e340237d70068529e5b","5d999e3443e78c006740c803"
            ,"5d999e3312215f00721962a5"
            ,"5d999e3443e78c006740c804"
            ,"5d999e3317b54d006c245c9a"
            ,"5d999e330237d70068529e55"
            ,"5d999e3230863b0068d20f20"
            ,"5d999e3417b54d006c245ca0"
    };

    /**
     * Row icons, in the same order as categories.
     */
    private int[] res = {
            R.drawable.icon_girl,R.drawable.icon_boy,R.drawable.icon_yinanyinv,R.drawable.icon_qinglv,R.drawable.icon_guimi,R.drawable.icon_oumei,
            R.drawable.icon_xiaoqingxin,R.drawable.icon_xinggan,R.drawable.icon_keai,R.drawable.icon_tuifei,R.drawable.icon_xiaohai,R.drawable.icon_weimei,
            R.drawable.icon_feizhuliu
    };

    /**
     * Inflates layout_category into this view itself. The list has to be found before the adapter
     * is set and the click listener bound.
     */
    public CategoryMainView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_category,this);
        initView();
        initData();
        bindListener();
    }

    private void initView(){
        listView = findViewById(R.id.listview);
    }

    private void initData(){
        listView.setAdapter(adapter = new CategoryAdapter());
    }

    private void bindListener(){
        // The cast needs this view to be built with an Activity as its context; any other context
        // makes a tap throw ClassCastException. The id and the title both come from the tapped
        // position.
        listView.setOnItemClickListener((parent, view, position, id) -> PortraitCategoryActivity.toActivity((Activity) getContext(), adapter.getItem(position), PortraitPagerAdapter.des[position]));
    }

    private class CategoryAdapter extends BaseAdapter {

        public CategoryAdapter() {

        }

        @Override
        public int getCount() {
            // The count comes from PortraitPagerAdapter.name, so that array must be no longer than
            // categories and res, or getItem and getView go out of range.
            return PortraitPagerAdapter.name.length;
        }

        @Override
        public String getItem(int i) {
            return categories[i];
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, because the click listener goes by position only.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused as it is; only a new row is inflated, and it gets no
            // parent.
            if(view == null){
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_category,null);
            }
            ImageView img = view.findViewById(R.id.img);
            TextView name = view.findViewById(R.id.name);
            TextView des = view.findViewById(R.id.des);
            ImageLoader.getInstance().displayImage("drawable://" + res[i],img, ImageOption.roundImageOptions());
            name.setText(PortraitPagerAdapter.des[i]);
            return view;
        }
    }
}
