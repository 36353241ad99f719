/*
 * Lays PortraitModel items out three per row behind an optional recommendation row, and keeps
 * every added item in one flat list, srcList. That same list object is handed to each
 * PortraitItemViewHolder, so clearList and addList change what existing holders see.
 * onBindViewHolder passes each holder its row plus the row number without the recommendation
 * offset, from which the holder computes a flat index into srcList. The RecommendView given to the
 * constructor goes to the recommendation holder.
 */
package com.beldenia.portrait.module.mainpage.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldenia.portrait.R;
import com.beldenia.portrait.model.PortraitModel;
import com.beldenia.portrait.module.mainpage.view.RecommendView;
import com.beldenia.portrait.module.mainpage.view.viewholder.PortraitItemViewHolder;
import com.beldenia.portrait.module.mainpage.view.viewholder.PortraitRecommendViewholder;

import java.util.ArrayList;
import java.util.List;

public class PortraitItemAdapter extends RecyclerView.Adapter {

    private boolean hasRecommend = false;
    /**
     * Items per row; PortraitItemViewHolder multiplies the row number by its own SIZE of 3, so the
     * two values must stay equal.
     */
    public static final int SIZE = 3;
    /**
     * Passed to each recommendation holder, which reads and advances its currentIndex.
     */
    private RecommendView recommendView;

    public void setHasRecommend(boolean hasRecommend) {
        this.hasRecommend = hasRecommend;
    }

    public static class PortraitItemPair {

        public List<PortraitModel> list;

        public PortraitItemPair(List<PortraitModel> list) {
            this.list = list;
        }
    }

    /**
     * srcList is created here, while list comes from its field initializer, which runs before this
     * body.
     */
    public PortraitItemAdapter(RecommendView recommendView) {
        this.recommendView = recommendView;
        srcList = new ArrayList<>();
    }

    private ArrayList<PortraitItemPair> list = new ArrayList<>();
    /**
     * Every item added since the last clearList, in order; shared by reference with each item
     * holder for click navigation.
     */
    private List<PortraitModel> srcList;

    @Override
    public int getItemCount() {
        return list.size() + (hasRecommend ? 1 : 0);
    }

    /**
     * Empties the same srcList object instead of replacing it, so holders already created keep
     * pointing at the live list.
     */
    public void clearList() {
        list.clear();
        srcList.clear();
    }

    public void addList(List<PortraitModel> list) {
        // Appended before chunking so srcList holds the items in the same order as the rows.
        srcList.addAll(list);
        int size = SIZE;                        //每组3个
        // Ceiling division: 4 items make (4+2)/3 = 2 rows, holding 3 and 1.
        int listSize = (list.size() + size - 1) / size;
        int index = 0;
        for (int i = 0; i < listSize; i++) {
            List<PortraitModel> subList = new ArrayList<>();
            for (int j = 0; j < size; j++) {
                if (list.size() > index) {
                    subList.add(list.get(index));
                }
                index++;
            }
            if (subList.size() != 0) {
                this.list.add(new PortraitItemPair(subList));
            }
        }
    }

    /**
     * View type 0 gets the recommendation holder wired to recommendView; type 1 gets an item
     * holder that shares srcList.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_recommend, parent, false);
            return new PortraitRecommendViewholder(view, recommendView);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_portrait, parent, false);
            return new PortraitItemViewHolder(view, srcList);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0 && hasRecommend) {
            ((PortraitRecommendViewholder) holder).bindData();
        } else {
            ((PortraitItemViewHolder) holder).bindData(hasRecommend ? list.get(position - 1) : list.get(position), hasRecommend ? position - 1 : position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasRecommend) {
            return 0;
        } else {
            return 1;
        }
    }
}
