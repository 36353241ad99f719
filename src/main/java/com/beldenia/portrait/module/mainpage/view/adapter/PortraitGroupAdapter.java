/*
 * Splits a flat list of PortraitGroupModel into rows of up to three and serves them to a
 * RecyclerView, optionally preceded by one recommendation row at position 0. addList appends rows,
 * and getItemCount adds one when hasRecommend is set. getItemViewType returns 0 for that leading
 * row and 1 for every other row; onCreateViewHolder uses it to choose the layout, and
 * onBindViewHolder uses the flag to shift the row index down by one.
 */
package com.beldenia.portrait.module.mainpage.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldenia.portrait.R;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.module.mainpage.view.viewholder.PortraitRecommendViewholder;
import com.beldenia.portrait.module.mainpage.view.viewholder.PortraitViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PortraitGroupAdapter extends RecyclerView.Adapter {

    /**
     * When true, position 0 is the recommendation row and every data row sits one position later;
     * count, view type and binding all read it on each call.
     */
    private boolean hasRecommend = false;

    public void setHasRecommend(boolean hasRecommend) {
        this.hasRecommend = hasRecommend;
    }

    /**
     * One row of groups; list holds one to three entries in their input order.
     */
    public static class PortraitPair {

        public List<PortraitGroupModel> list;

        public PortraitPair(List<PortraitGroupModel> list) {
            this.list = list;
        }
    }

    /**
     * Rows in display order; each addList call appends to it and clearList empties it.
     */
    private ArrayList<PortraitPair> list = new ArrayList<>();

    @Override
    public int getItemCount() {
        return list.size() + (hasRecommend ? 1 : 0);
    }

    public void clearList() {
        list.clear();
    }

    /**
     * Chunks the input into rows of three using ceiling division: 7 items give (7+2)/3 = 3 rows
     * holding 3, 3 and 1. Rows go after existing ones, so a later call starts a new row rather
     * than filling a short last row. An empty input adds nothing.
     */
    public void addList(List<PortraitGroupModel> list) {
        int size = 3;                        //每组3个
        int listSize = (list.size() + size - 1) / size;
        int index = 0;
        for (int i = 0; i < listSize; i++) {
            List<PortraitGroupModel> subList = new ArrayList<>();
            for (int j = 0; j < size; j++) {
                // Only the final row can run short; this check skips indices past the end while
                // index keeps counting.
                if (list.size() > index) {
                    subList.add(list.get(index));
                }
                index++;
            }
            if (subList.size() != 0) {
                this.list.add(new PortraitPair(subList));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_recommend, parent, false);
            return null;
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_portrait, parent, false);
            return new PortraitViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0 && hasRecommend) {
            ((PortraitRecommendViewholder) holder).bindData();
        } else {
            ((PortraitViewHolder) holder).bindData(hasRecommend ? list.get(position - 1) : list.get(position));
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
