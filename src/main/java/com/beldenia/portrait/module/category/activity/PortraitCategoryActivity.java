/*
 * Paged list of portraits for one category; toActivity passes the category id and title in the
 * intent. requestNextPage asks PortraitServer for PAGESIZE items at pageNo. It runs once on start,
 * again whenever the last row becomes fully visible, and through refreshList on pull-to-refresh,
 * which resets paging to page 0. isRequestingNextPage allows one request at a time and noMoreData
 * stops paging after a short page. When nothing is listed, the no-data layout is shown.
 */
package com.beldenia.portrait.module.category.activity;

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
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;
import com.beldenia.portrait.module.mainpage.view.adapter.PortraitItemAdapter;
import com.beldenia.portrait.network.PortraitServer;

public class PortraitCategoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private PortraitItemAdapter adapter;

    /**
     * category is the id sent with every page request; name is the screen title.
     */
    private String category,name;

    /**
     * Set while a page request is running, so repeated scroll events do not send duplicates.
     */
    private boolean isRequestingNextPage = false;
    /** Counts page requests; a reply answers only the newest one, as a refresh starts anew. */
    private int requestNo;
    /**
     * A reply shorter than this ends paging.
     */
    private int PAGESIZE = 30;
    /**
     * Zero-based number of the next page to fetch.
     */
    private int pageNo = 0;

    /**
     * Set after a reply that is short or empty, and cleared only by refreshList.
     */
    private boolean noMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait_category);
        category = getIntent().getStringExtra("category");
        name = getIntent().getStringExtra("name");
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.title_bg_color);
        recyclerView = findViewById(R.id.recyclerview);
        ((TextView) findViewById(R.id.tvTitle)).setText(name);
    }

    private void initData() {
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new PortraitItemAdapter(null));
        requestNextPage();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // This fires on every scroll while the last row is fully visible; requestNextPage
                // drops the call when a request is running or the last page has arrived.
                if (lastVisibleItemPosition == linearLayoutManager.getItemCount() - 1) {
                    requestNextPage();//滑动到底加载新的item
                }
            }
        });
        RelativeLayout adContainer = findViewById(R.id.ad2);
        AdHelper.getInstance().showBanner(adContainer, 50);
    }

    private void bindListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    public void requestNextPage(){
        if (isRequestingNextPage || noMoreData) {
            return;
        }
        isRequestingNextPage = true;
        final int request = ++requestNo;
        // The bottom loading indicator is shown only for later pages; the first page uses the
        // swipe spinner started in initData or refreshList.
        if (pageNo != 0) {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
        PortraitServer.getPortraitByCategory(PAGESIZE, pageNo,category, (list, e) -> {
            if (request != requestNo) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            isRequestingNextPage = false;
            findViewById(R.id.loading).setVisibility(View.GONE);
            // A failed request keeps the page, so the next scroll to the bottom asks again.
            if (e != null) {
                showEmptyBg();
                return;
            }
            // Paging is assumed to end unless the page is full. With PAGESIZE 30, a reply of 30
            // items keeps paging, while 12 items or none stop it.
            noMoreData = true;
            if (list != null && list.size() > 0) {
                if (list.size() == PAGESIZE) {
                    noMoreData = false;
                }
                // On page 0 the old rows are dropped first, so a refresh replaces the list instead
                // of appending to it.
                if (pageNo == 0) {
                    adapter.clearList();
                }
                // temp is the row count before adding: with 30 rows and 30 new items, rows 30 to
                // 59 are announced as inserted.
                int temp = adapter.getItemCount();
                findViewById(R.id.layout_nodata).setVisibility(View.GONE);
                adapter.addList(list);
                if (pageNo == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRangeInserted(temp, adapter.getItemCount() - temp);
                }
            }else{
                showEmptyBg();
            }
            // Advances even when the result was empty.
            pageNo++;
        });
    }

    /**
     * Restarts from page 0. The reply of a request still running is dropped.
     */
    public void refreshList() {
        // Clearing the busy flag lets the page 0 request start at once; the requestNo bump inside
        // requestNextPage is what makes the older reply return early.
        pageNo = 0;
        noMoreData = false;
        isRequestingNextPage = false;
        swipeRefreshLayout.setRefreshing(true);
        requestNextPage();
    }

    public void showEmptyBg(){
        // The no-data layout appears only when the list is empty, so loaded rows stay visible
        // after a failed later page.
        if(adapter.getItemCount() == 0){
            findViewById(R.id.layout_nodata).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onRefresh() {
        refreshList();
    }

    /**
     * onCreate reads both extras back under the same keys.
     */
    public static void toActivity(Activity activity,String category,String name){
        Intent intent = new Intent(activity,PortraitCategoryActivity.class);
        intent.putExtra("category",category);
        intent.putExtra("name",name);
        activity.startActivity(intent);
    }
}
