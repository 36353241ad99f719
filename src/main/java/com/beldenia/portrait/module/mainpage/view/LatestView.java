/*
 * Shows one category's portraits in a pull-to-refresh list that loads more as the user scrolls;
 * nothing is fetched until initData() is first called. requestNextPage() asks PortraitServer for
 * 60 items at pageNo and is turned away while isRequestingNextPage or noMoreData is set. Its reply
 * clears those flags, replaces the list on page 0 or appends later pages, and then advances
 * pageNo. refreshList() resets paging to page 0 and sends a new request.
 */
package com.beldenia.portrait.module.mainpage.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.beldenia.portrait.R;
import com.beldenia.portrait.module.mainpage.view.adapter.PortraitItemAdapter;
import com.beldenia.portrait.network.PortraitServer;

public class LatestView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private PortraitItemAdapter adapter;

    /**
     * Makes initData() run its setup and first request only once, however often it is called.
     */
    private boolean init=false;

    private boolean isRequestingNextPage=false;
    /** Counts page requests; a reply answers only the newest one, as a refresh starts anew. */
    private int requestNo;
    private int PAGESIZE=60;
    private int pageNo=0;
    /**
     * Set once a reply holds fewer than PAGESIZE items or none; stays set until refreshList()
     * clears it.
     */
    private boolean noMoreData=false;
    private String category;
    public LatestView(Context context, String category) {
        super(context);
        this.category=category;
        LayoutInflater.from(context).inflate(R.layout.mainpage_recyclerview,this);
        initView();
        bindListener();
    }

    private  void initView(){
        swipeRefreshLayout=findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.title_bg_color);
        recyclerView=findViewById(R.id.recyclerview);
    }

    public void initData(){
        if(!init){
            init=true;
            swipeRefreshLayout.setRefreshing(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new PortraitItemAdapter(null);
            recyclerView.setAdapter(adapter);
            requestNextPage();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    int count = layoutManager.getItemCount();
                    // Loads the next page once the last item is fully visible; the flags in
                    // requestNextPage() drop the repeated calls.
                    if (lastPosition == count - 1) {
                        requestNextPage();
                    }
                }
            });
        }
    }

    private void bindListener(){
        swipeRefreshLayout.setOnRefreshListener(this);
    }
    @Override
    public void onRefresh() {
        refreshList();
    }

    public void requestNextPage(){
        if(isRequestingNextPage||noMoreData){
            return;
        }
        isRequestingNextPage=true;
        final int request = ++requestNo;
        // Page 0 relies on the refresh spinner; the footer loading view shows only for later
        // pages.
        if(pageNo!=0) {
            findViewById(R.id.loading).setVisibility(VISIBLE);
        }
        PortraitServer.getPortraitByCategory(PAGESIZE, pageNo, category, (list, e) -> {
            if (request != requestNo) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            isRequestingNextPage = false;
            findViewById(R.id.loading).setVisibility(GONE);
            // Assumes the end and clears it only for a full page: 60 items keep paging, 45 stop
            // it; a null or empty list also ends paging.
            noMoreData=true;
            if (list != null && list.size() > 0) {
                adapter.setHasRecommend(false);
                if(list.size()==PAGESIZE) {
                    noMoreData=false;
                }
                int lastSize=adapter.getItemCount();
                this.findViewById(R.id.layout_nodata).setVisibility(GONE);
                // A reply still in flight during refreshList() was dropped above, so page 0 here
                // is the refresh's own.
                if (pageNo == 0) {
                    adapter.clearList();
                    adapter.addList(list);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.addList(list);
                    adapter.notifyItemRangeInserted(lastSize,adapter.getItemCount()-lastSize);
                }
            }else {
                // The empty view appears only when no rows are shown, so an empty later page keeps
                // the list.
                showEmptyBg();
            }
            // Advances even after an empty reply; noMoreData then blocks further pages until
            // refreshList() resets pageNo.
            pageNo++;
        });
    }

    /**
     * Restarts from page 0. The reply of a request already in flight is dropped.
     */
    public void refreshList(){
        pageNo=0;
        noMoreData=false;
        // Cleared so the pending request no longer blocks the new one; the pending request's reply
        // is then dropped by the requestNo check.
        isRequestingNextPage=false;
        swipeRefreshLayout.setRefreshing(true);
            requestNextPage();
    }

    public void showEmptyBg(){
        // Rows already shown keep the empty view hidden.
        if(adapter.getItemCount()==0) {
            findViewById(R.id.layout_nodata).setVisibility(VISIBLE);
        }
    }
}
