/*
 * Shows the stored PortraitGroupModel records as a vertical list and shows an empty-state layout
 * when there are none. onCreate binds the views first and then fills them in initData, which loads
 * every row through CommDao.queryAll into a PortraitGroupAdapter, updates the no-data layout and
 * starts a banner ad. The swipe-refresh gesture is switched off, so the list is loaded only when
 * the activity is created. toActivity is a static launcher for other screens.
 */
package com.beldenia.portrait.module.discovery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatra.addam.AdHelper;
import com.quavatra.base.db.CommDao;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.module.mainpage.view.adapter.PortraitGroupAdapter;

import java.util.List;

public class SaveActivity extends BaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private PortraitGroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_category);

        // initView must run first because initData uses the swipeRefreshLayout and recyclerView
        // fields that it assigns.
        initView();
        initData();
    }

    private void initView() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.title_bg_color);

        recyclerView = findViewById(R.id.recyclerview);

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("收藏");
    }

    private void initData() {

        // With refresh disabled, the list changes only when a new instance of this activity loads
        // it again.
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PortraitGroupAdapter();
        recyclerView.setAdapter(adapter);

        List<PortraitGroupModel> list = CommDao.queryAll(PortraitGroupModel.class);
        adapter.addList(list);

        // This call must come after addList because showEmptyBg decides from
        // adapter.getItemCount().
        showEmptyBg();

        RelativeLayout ad2 = findViewById(R.id.ad2);
        AdHelper.getInstance().showBanner(ad2, 50);
    }


    /**
     * Shows the no-data layout when the adapter holds zero items and hides it with GONE otherwise,
     * so the empty state takes no space when rows exist.
     */
    public void showEmptyBg() {
        if (adapter.getItemCount() == 0) {
            findViewById(R.id.layout_nodata).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_nodata).setVisibility(View.GONE);
        }
    }

    public static void toActivity(Activity context) {
        context.startActivity(new Intent(context, SaveActivity.class));
    }
}
