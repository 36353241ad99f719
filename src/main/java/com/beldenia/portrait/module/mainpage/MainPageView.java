/*
 * Shows a tab strip over a pager that holds a single page, a pull-to-refresh list. The list is fed
 * by two independent server calls. The first draws a random group from a cached group list and
 * fills the adapter's second header row with that group's portraits. The second pages through a
 * category feed 60 items at a time and appends grid rows when the last row scrolls fully into
 * view. Both replies stop the refresh spinner, and a pull to refresh resets the paging state and
 * reruns both calls.
 */
package com.beldenia.portrait.module.mainpage;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavatra.base.util.DisplayUtil;
import com.beldenia.portrait.R;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.model.PortraitModel;
import com.beldenia.portrait.module.discovery.activity.MoreActivity;
import com.beldenia.portrait.module.mainpage.adapter.MainPageAdapter;
import com.beldenia.portrait.module.mainpage.adapter.PortraitPagerAdapter;
import com.beldenia.portrait.network.PortraitServer;
import com.beldenia.portrait.tool.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainPageView extends LinearLayout{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter adapter;


    /**
     * Inflating into this view must come before initView, which looks up the tab strip, pager and
     * settings icon among the inflated children; building the adapter in initData also builds the
     * page, so its first network loads start during this constructor.
     */
    public MainPageView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_mainpage,this);

        initView();

        initData();


    }
    private void initView(){
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        ImageView setting = findViewById(R.id.setting);
        setting.setOnClickListener(v -> {
            // The cast requires this view to be created with an Activity context; any other
            // context throws a ClassCastException when the icon is tapped.
            MoreActivity.toActivity((Activity) getContext());
        });
    }

    private void initData(){
        // Tab titles come from MainPagerAdapter.getPageTitle, so this strip shows one tab.
        tabLayout.setupWithViewPager(viewPager);

        adapter = new MainPagerAdapter();
        viewPager.setAdapter(adapter);

        ViewUtil.setTabWidth(tabLayout, DisplayUtil.dip2px(20));

    }

    /**
     * Holds its pages in viewLists, built once in the constructor, and hands the same view objects
     * to the pager each time. getCount follows name, so name and viewLists must keep the same
     * length or position lookups go out of range.
     */
    private class MainPagerAdapter extends PagerAdapter {
        private String[] name = {"推荐"};
        private List<View> viewLists;

        public MainPagerAdapter(){
            viewLists = new ArrayList<>();

            // Constructing the page here runs MainPortraitView's constructor, which turns on the
            // spinner and sends its first requests at once.
            viewLists.add(new MainPortraitView(getContext()));

        }
        @Override
        public CharSequence getPageTitle(int position) {
            return name[position];
        }

        @Override
        public int getCount() {
            return name.length;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewLists.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewLists.get(position), 0);
            // Returning the page view itself as the key is what lets the identity check in
            // isViewFromObject match.
            return viewLists.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * pageNo is the next page to request, isRequestingNextPage blocks overlapping page loads,
     * noMoreData stops loading after a short page, and mlist caches the fetched group list.
     */
    private class MainPortraitView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener{
        private MainPageAdapter adapter;
        private RecyclerView recyclerView;
        private SwipeRefreshLayout swipeRefreshLayout;
        private ArrayList<PortraitGroupModel> mlist;

        private boolean isRequestingNextPage = false;
        /** Counts page requests; a reply answers only the newest one, as a refresh starts anew. */
        private int requestNo;
        private int PAGESIZE = 60;
        private int pageNo = 0;
        private boolean noMoreData = false;


        public MainPortraitView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.mainpage_recyclerview, this);
            init();
            bindListener();
        }

        private void init() {
            recyclerView =  findViewById(R.id.recyclerview);
            swipeRefreshLayout =  findViewById(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setColorSchemeResources(R.color.title_bg_color);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new MainPageAdapter();
            recyclerView.setAdapter(adapter);

            // The spinner is switched on by hand because a load started in code does not go
            // through onRefresh; whichever of the two replies arrives first switches it off.
            swipeRefreshLayout.setRefreshing(true);
            requestQinglv();
            requestNextPage();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Scroll events keep firing while the last row stays fully visible; the
                    // isRequestingNextPage guard absorbs them during a load, and noMoreData
                    // absorbs them after a short page.
                    if(layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount()-1){
                        requestNextPage();
                    }
                }
            });
        }

        /**
         * The group list is fetched once and cached in mlist, so a later call such as a refresh
         * only draws a new random group. A null or empty reply leaves mlist null, and the next
         * refresh fetches the list again.
         */
        private void requestQinglv() {
            if (mlist == null) {
                PortraitServer.getPortraitGroupByCategory(98, 0, PortraitPagerAdapter.categories[3],
                        (portraitGroupModels, e) -> {
                            if (portraitGroupModels != null && portraitGroupModels.size() > 0) {
                                // Only a reply with more than 77 groups loses the one at index 77:
                                // 78 groups shrink to 77, while 77 or fewer stay as they are.
                                int index = 77;
                                if (portraitGroupModels.size() > index) {
                                    portraitGroupModels.remove(index);
                                }
                                mlist = (ArrayList<PortraitGroupModel>) portraitGroupModels;
                                getQinglvDetail();
                            }
                        });

            } else {
                getQinglvDetail();
            }
        }

        /**
         * mlist is only ever assigned a non-empty list, because the removal needs more than 77
         * entries, so nextInt always gets a positive bound. On a non-empty reply the adapter
         * stores the chosen group and its portraits, and a full rebind redraws the header rows.
         * The spinner stops even when the reply is empty.
         */
        private void getQinglvDetail() {
            Random rand = new Random();
            int index = rand.nextInt(mlist.size());
            PortraitGroupModel groupModel = mlist.get(index);
            PortraitServer.getPortraitByGroup(groupModel, 40, 0,
                    (portraitModels, e) -> {
                        swipeRefreshLayout.setRefreshing(false);
                        if (portraitModels != null && portraitModels.size() > 0) {
                            adapter.setQinglv(groupModel, (ArrayList<PortraitModel>) portraitModels);
                            adapter.notifyDataSetChanged();
                        }
                    });
        }

        private void bindListener() {
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        @Override
        public void onRefresh() {
            refreshList();
        }

        public void requestNextPage() {
            if (isRequestingNextPage || noMoreData) {
                return;
            }
            isRequestingNextPage = true;
            // The request number is captured so that only the reply to the newest call changes
            // state; after refreshList, a reply to an older call returns before touching
            // isRequestingNextPage or pageNo.
            final int request = ++requestNo;
            // The footer loader is shown for later pages only, because on page 0 the refresh
            // spinner already shows progress.
            if (pageNo != 0) {
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
            }

            PortraitServer.getPortraitByCategory(PAGESIZE, pageNo, PortraitPagerAdapter.categories[0],
                    (models, e) -> {
                        if (request != requestNo) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        isRequestingNextPage = false;
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        // A page counts as the last unless it holds exactly PAGESIZE items: 60
                        // models keep loading enabled, while 45 leave noMoreData set, and later
                        // scroll calls then return early.
                        noMoreData = true;
                        if (models != null && models.size() > 0) {
                            if (models.size() == PAGESIZE) {
                                noMoreData = false;
                            }

                            // For an append the inserted range starts at the old count: with 20
                            // rows shown (item count 23), 60 new models add 20 rows inserted from
                            // position 23.
                            int itemCount = adapter.getItemCount();
                            findViewById(R.id.layout_nodata).setVisibility(View.GONE);
                            if (pageNo == 0) {
                                // addList groups the models three per row; a refresh replaces the
                                // rows shown.
                                adapter.clearList();
                                adapter.addList(models, 3);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.addList(models, 3);
                                adapter.notifyItemRangeInserted(itemCount, adapter.getItemCount() - itemCount);
                            }
                        } else {
                            // After a refresh, an empty or failed reply leaves the earlier rows in
                            // place, because clearList runs only for a non-empty first page.
                            showEmptyBg();
                        }
                        // pageNo advances even when the response was empty or failed.
                        pageNo++;
                    });
        }

        public void refreshList() {
            // Resetting pageNo, noMoreData and isRequestingNextPage lets requestNextPage run again;
            // the reply of a load still running is then dropped.
            pageNo = 0;
            noMoreData = false;
            isRequestingNextPage = false;
            swipeRefreshLayout.setRefreshing(true);
            requestQinglv();
            requestNextPage();
        }

        /**
         * The no-data layout appears only when the adapter has no grid rows; the next non-empty
         * reply hides it again.
         */
        public void showEmptyBg() {
            if (adapter.getItemCount() == 3) { // only the three header rows
                findViewById(R.id.layout_nodata).setVisibility(View.VISIBLE);
            }
        }

    }

}
