/*
 * Lists the portraits of one category, picked from categories by currentIndex, with
 * pull-to-refresh and endless scrolling. requestNextPage() is guarded by isRequestingNextPage and
 * noMoreData; its reply replaces or appends rows and advances pageNo, and refreshList() starts
 * over at page 0. The category is read on each request, so after currentIndex changes,
 * refreshList() loads the new category from its first page. The adapter is built with this view,
 * and setHasRecommend(true) is called on it whenever a non-empty page arrives.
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

/**
 * Recommended list that loads categories[currentIndex] as soon as it is constructed. It shows 30
 * items per page with pull-to-refresh and endless scrolling.
 */
public class RecommendView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Category ids looked up by currentIndex; currentIndex must stay within its 12 entries.
     */
    private String[] categories= new String[]{"5d999e34c8959c0068a7969b", "5d999e3430863b0068d20f37",
            "5d999e3412215f00721962b6", "5d999e340237d70068529e5f"
            , "5d999e340237d70068529e5b", "5d999e3443e78c006740c803", "5d999e3312215f00721962a5", "5d999e3443e78c006740c804",
            "5d999e3317b54d006c245c9a", "5d999e330237d70068529e55", "5d999e3230863b0068d20f20", "5d999e3417b54d006c245ca0"};
    public String[] name = new String[]{"女生", "男生", "情侣", "情侣", "欧美", "小清新", "性感",
            "可爱", "颓废", "小孩", "唯美", "伤感"};

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private PortraitItemAdapter adapter;

    /**
     * Starts at 2 and is public; each request reads categories at this index.
     */
    public int currentIndex = 2;

    private boolean isRequestingNextPage=false;
    /** Counts page requests; a reply answers only the newest one, as a refresh starts anew. */
    private int requestNo;
    private int PAGESIZE=30;
    private int pageNo=0;
    private boolean noMoreData=false;
    public RecommendView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mainpage_recyclerview,this);
        initView();
        // initView() must precede initData(), whose first request and scroll listener use the
        // views it finds; the spinner turned on in initView() is turned off by the first reply.
        initData();
        bindListener();
    }

    private  void initView(){
        swipeRefreshLayout=findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.title_bg_color);
        recyclerView=findViewById(R.id.recyclerview);
        swipeRefreshLayout.setRefreshing(true);
    }

    private void initData(){
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PortraitItemAdapter(this);
        recyclerView.setAdapter(adapter);
        requestNextPage();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int count = layoutManager.getItemCount();
                // Loads the next page once the last item is fully visible; the guards in
                // requestNextPage() drop repeated calls while a page is pending.
                if (lastPosition == count - 1) {
                    requestNextPage();
                }
            }
        });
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
        // Later pages show the footer loading view; page 0 relies on the refresh spinner.
        if(pageNo!=0) {
            findViewById(R.id.loading).setVisibility(VISIBLE);
        }
            PortraitServer.getPortraitByCategory(PAGESIZE, pageNo, categories[currentIndex], (list, e) -> {
                if (request != requestNo) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                isRequestingNextPage = false;
                findViewById(R.id.loading).setVisibility(GONE);
                // Treated as the end unless a full page came back: 30 items keep paging, 12 stop
                // it; a null or empty list also stops it.
                noMoreData=true;
                if (list != null && list.size() > 0) {
                    adapter.setHasRecommend(true);
                    if(list.size()==PAGESIZE) {
                        noMoreData=false;
                    }
                    int lastSize=adapter.getItemCount();
                    this.findViewById(R.id.layout_nodata).setVisibility(GONE);
                    // A reply still in flight during refreshList() was dropped above, so page 0
                    // here is the refresh's own.
                    if (pageNo == 0) {
                        adapter.clearList();
                        adapter.addList(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.addList(list);
                        adapter.notifyItemRangeInserted(lastSize,adapter.getItemCount()-lastSize);
                    }
                }else {
                    // Shows the empty view only if the adapter has no rows, so an empty later page
                    // keeps the list.
                    showEmptyBg();
                }
                // Advances even after an empty reply; noMoreData then blocks further pages until
                // refreshList() resets pageNo.
                pageNo++;
            });
    }

    /**
     * Restarts at page 0. The reply of a request still in flight is dropped.
     */
    public void refreshList(){
        pageNo=0;
        noMoreData=false;
        // Cleared so a still-pending request does not block this one; requestNo makes that
        // request's late reply be dropped.
        isRequestingNextPage=false;
        swipeRefreshLayout.setRefreshing(true);
            requestNextPage();
    }

    public void showEmptyBg(){
        if(adapter.getItemCount()==0) {
            findViewById(R.id.layout_nodata).setVisibility(VISIBLE);
        }
    }
}
