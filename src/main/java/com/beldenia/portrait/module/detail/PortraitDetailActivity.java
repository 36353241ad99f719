/*
 * Full-screen pager over a list of portraits. Buttons share the current portrait to WeChat or QQ,
 * download it, open it in DiyActivity, or toggle whether it is saved in the local database.
 * toActivity hands over the list and the start position through static fields, and onCreate
 * restores them from saved state when there is one. initView then builds the pager at that
 * position. Each button acts on the page currently shown, and refreshSave updates the save icon,
 * from whether a row with that url exists, after each page change and toggle.
 */
package com.beldenia.portrait.module.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.quavatra.addam.AdHelper;
import com.quavatra.base.db.BaseOrmModel;
import com.quavatra.base.db.CommDao;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;
import com.beldenia.portrait.model.PortraitModel;
import com.beldenia.portrait.module.diy.DiyActivity;
import com.beldenia.portrait.tool.PortraitLocalDataHelp;
import com.beldenia.portrait.tool.SystemShareHelp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PortraitDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Passed in through these static fields by toActivity, not the intent. They must be set before
     * this activity is created, and the last caller wins. The saved state keeps a copy, for a
     * screen restored after its process was killed.
     */
    private static List<PortraitModel> portraitList;
    /**
     * Start index into portraitList; after a restore it holds the page that was on screen when
     * state was saved.
     */
    private static int position;

    private ViewPager viewpager;
    private ImageView img_wechat,img_qq,img_download,img_diy,img_save;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because initView reads position and the pager
        // adapter reads portraitList.
        if (savedInstanceState != null) {
            portraitList = (List<PortraitModel>) savedInstanceState.getSerializable("portraitList");
            position = savedInstanceState.getInt("position");
        }
        setContentView(R.layout.activity_portrait_detail);
        initView();
        bindListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Wrapped in an ArrayList so the stored list is Serializable whatever list type toActivity
        // received.
        outState.putSerializable("portraitList", new ArrayList<>(portraitList));
        // Saves the page on screen rather than the start position, so a restore reopens where the
        // user was.
        outState.putInt("position", viewpager.getCurrentItem());
    }

    private void initView(){
        viewpager = findViewById(R.id.viewpager);
        viewpager.setAdapter(new PortraitPagerAdapter());
        // Called after setAdapter, since the pager can only move to a page its adapter has.
        viewpager.setCurrentItem(position);
        img_wechat = findViewById(R.id.img_wechat);
        img_qq = findViewById(R.id.img_qq);
        img_save = findViewById(R.id.img_save);
        img_download = findViewById(R.id.img_download);
        img_diy = findViewById(R.id.img_diy);

        img_wechat.setOnClickListener(this);
        img_qq.setOnClickListener(this);
        img_save.setOnClickListener(this);
        img_download.setOnClickListener(this);
        img_diy.setOnClickListener(this);

        RelativeLayout adContainer = findViewById(R.id.ad2);
        AdHelper.getInstance().showBanner(adContainer, 50);
    }

    private void bindListener(){
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Looks up the model for the newly shown page and updates the save icon for it.
                refreshSave(portraitList.get(viewpager.getCurrentItem()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The listener is attached after initView has already set the start page, so the icon for
        // that page is set here directly.
        refreshSave(portraitList.get(viewpager.getCurrentItem()));
        // Binds imgBack to finish here, whether or not BaseActivity's setContentView(View) has
        // already done so.
        findViewById(R.id.imgBack).setOnClickListener(view -> finish());
    }

    @Override
    public void onClick(View view) {
        PortraitModel model = portraitList.get(viewpager.getCurrentItem());
        if(view == img_wechat){
            SystemShareHelp.shareImageToWeixin(this,model.url);
        }else if(view == img_qq){
            SystemShareHelp.shareImageToQQ(this,model.url);
        }else if(view == img_download){
            // The file name is the model name followed by the url's hashCode: name "cat" with hash
            // 12345 gives "cat12345", and a negative hash gives a name such as "cat-12345". The
            // last argument is true for urls ending in .gif.
            PortraitLocalDataHelp.saveToLocal(this,model.name + model.url.hashCode(), model.url, model.url.endsWith(".gif"));
        }else if(view == img_diy){
            DiyActivity.toActivity(this,model.url);
        }else if(view == img_save){
            // Toggle: a url not yet stored is inserted; otherwise every stored row with this url
            // is deleted. The icon is then refreshed either way.
            if(isSaved(model) == false){
                CommDao.createOrUpdateModel(model);
            }else{
                try {
                    // Deletion matches on url, not on the model's id, so all rows saved under the
                    // same url are removed.
                    DeleteBuilder<BaseOrmModel, Integer> deleteBuilder = CommDao.deleteBuilder(PortraitModel.class);
                    deleteBuilder.where().eq("url",model.url);
                    deleteBuilder.delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            refreshSave(model);
        }
    }

    private void refreshSave(PortraitModel model){
        if(isSaved(model)){
            img_save.setImageResource(R.drawable.icon_detail_save_after);
        }else{
            img_save.setImageResource(R.drawable.icon_detail_save);
        }
    }

    /**
     * A portrait counts as saved when at least one stored PortraitModel row has its url; a null
     * query result counts as not saved.
     */
    public static boolean isSaved(PortraitModel model){
        HashMap<String,Object> map = new HashMap<>();
        map.put("url",model.url);
        List list = CommDao.query(map,PortraitModel.class);
        if(list == null || list.size() == 0){
            return false;
        }
        return true;
    }

    /**
     * The intent carries no extras; the list and position go through the static fields declared
     * above.
     */
    public static void toActivity(Context context, List<PortraitModel> list, int position){
        Intent intent = new Intent(context,PortraitDetailActivity.class);
        portraitList = list;
        PortraitDetailActivity.position = position;
        context.startActivity(intent);
    }

    /**
     * Pager adapter that keeps one inflated page view per portrait, all built up front; each
     * page's image is loaded with Glide when the page is instantiated.
     */
    private class PortraitPagerAdapter extends PagerAdapter{

        private List<View> viewList;

        public PortraitPagerAdapter(){
            // With no list, viewList stays null and getCount reports 0, so the pager never asks
            // for a page.
            if (portraitList == null) {
                return;
            }
            viewList = new ArrayList<>();
            for (int i = 0; i < portraitList.size(); i++) {
                // Every page view is inflated here, one per item, so a list of 100 portraits
                // creates 100 views at once; a returning position reuses its view.
                View view = LayoutInflater.from(PortraitDetailActivity.this).inflate(R.layout.layout_portrait_detail,null);
                viewList.add(view);
            }
        }

        @Override
        public int getCount() {
            if (portraitList == null) {
                return 0;
            }
            return portraitList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view; the view stays in viewList and is added again if its position
            // returns.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(viewList.get(position),0);
            ImageView img = viewList.get(position).findViewById(R.id.img);
            Glide.with(container.getContext()).load(portraitList.get(position).url).into(img);
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
