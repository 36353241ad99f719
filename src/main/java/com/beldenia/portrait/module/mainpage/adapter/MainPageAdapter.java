/*
 * Serves a vertical list of three fixed header rows followed by grid rows of portraits. Callers
 * feed the second header through setQinglv and the grid through addList and clearList, and they
 * must call the notify methods themselves. Counts and row types come from hotJingxuan, which
 * addList fills in groups of the requested size, while srcJingxuan keeps every model in one flat
 * list.
 */
package com.beldenia.portrait.module.mainpage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldenia.portrait.PortraitMainActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.model.PortraitModel;
import com.beldenia.portrait.module.mainpage.view.adapter.PortraitItemAdapter;
import com.beldenia.portrait.module.mainpage.view.viewholder.PortraitItemViewHolder;
import com.beldenia.portrait.module.mainpage.viewholder.MainPageTopViewHolder;
import com.beldenia.portrait.module.mainpage.viewholder.QinglvTopViewHolder;
import com.beldenia.portrait.module.mainpage.viewholder.SimpleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Row layout: position 0 is the top header, 1 the couples section, 2 the "精选头像" title. Positions
 * from 3 on are grid rows, bound to hotJingxuan.get(position - 3).
 */
public class MainPageAdapter extends RecyclerView.Adapter {
    /**
     * The view-type values are only compared for equality, so the gaps between them have no
     * effect; getItemViewType returns only these four, which means the default branch of
     * onCreateViewHolder is never reached through this adapter's own types.
     */
    private static final int MAIN_TOP = 0;
    private static final int MAIN_HOT_QINGLV_TEXT = 1; /*热门情侣头像文字*/
    private static final int MAIN_HOT_JINGXUAN_TEXT = 3; /*热门精选头像文字*/
    private static final int MAIN_HOT_JINGXUAN = 5; //热门精选头像



    /**
     * Stays null until setQinglv is first called, so row 1 can be bound before its data arrives.
     */
    private PortraitGroupModel srcQinglvGroup;
    private List<PortraitModel> srcQinglv = new ArrayList<>(); //源情侣数据集合
    private List<PortraitModel> srcJingxuan = new ArrayList<>(); //源数据集合
    /**
     * One entry per grid row; its size plus three gives the item count.
     */
    private ArrayList<PortraitItemAdapter.PortraitItemPair> hotJingxuan = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case MAIN_TOP: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_page_top, parent, false);
                viewHolder = new MainPageTopViewHolder(view);
            }
            break;
            case MAIN_HOT_QINGLV_TEXT: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_page_qinglv_top, parent, false);
                viewHolder = new QinglvTopViewHolder(view);
            }
            break;
            case MAIN_HOT_JINGXUAN_TEXT: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_page_qinglv_text, parent, false);
                viewHolder = new SimpleViewHolder(view);

                // The title row is fully set up here and never rebound; tapping it opens
                // PortraitMainActivity from the view's context, which must be an Activity.
                ImageView img = view.findViewById(R.id.img);
                TextView text = view.findViewById(R.id.text);
                text.setText("精选头像");
                view.setOnClickListener(v -> {
                    Activity activity = (Activity) view.getContext();
                    Intent intent = new Intent(activity, PortraitMainActivity.class);
                    activity.startActivity(intent);
                });
            }
            break;
            case MAIN_HOT_JINGXUAN: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_portrait, parent, false);
                // Each grid holder receives the flat srcJingxuan list once, at creation, rather
                // than on every bind.
                viewHolder = new PortraitItemViewHolder(view, srcJingxuan);
            }
            break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only row 1 and the grid rows take data at bind time; the top row and the title row need
        // nothing per position.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case MAIN_HOT_QINGLV_TEXT: {
                QinglvTopViewHolder myHolder = (QinglvTopViewHolder) holder;
                myHolder.bindData(srcQinglvGroup, srcQinglv);
            }
            break;
            case MAIN_HOT_JINGXUAN: {
                PortraitItemViewHolder myHolder = (PortraitItemViewHolder) holder;
                // Grid rows are offset by the three headers: position 5 binds hotJingxuan entry 2
                // and passes 2 as its row index.
                myHolder.bindData(hotJingxuan.get(position - 3), position - 3);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return hotJingxuan.size() + 3; /*three header rows: top, couples, mainjingxuan_text*/
    }


    /**
     * Stores the given list reference without copying it; the caller must notify the adapter
     * before row 1 redraws.
     */
    public void setQinglv(PortraitGroupModel srcQinglvGroup, ArrayList<PortraitModel> srcQinglv) {
        this.srcQinglvGroup = srcQinglvGroup;
        this.srcQinglv = srcQinglv;
    }

    /**
     * The row count is a ceiling division: 7 models with size 3 give (7 + 2) / 3 = 3 rows holding
     * models 0-2, 3-5 and 6, so the last row is short. An empty list adds no rows, and size must
     * be positive because zero divides by zero. Every model is also appended to srcJingxuan, so
     * across pages it holds all models in display order.
     */
    public void addList(List<PortraitModel> models, int size) {
        srcJingxuan.addAll(models);

        int count = (models.size() + size - 1) / size;
        int k = 0;

        for (int i = 0; i < count; i++) {
            List<PortraitModel> list = new ArrayList<>();
            for (int j = 0; j < size; j++) {
                if (models.size() > k) {
                    list.add(models.get(k));
                }
                k++;
            }
            if (list.size() != 0) {
                PortraitItemAdapter.PortraitItemPair pair = new PortraitItemAdapter.PortraitItemPair(list);
                hotJingxuan.add(pair);
            }
        }
    }

    /**
     * Both lists are cleared in place, so srcJingxuan stays the same object that earlier grid
     * holders received.
     */
    public void clearList() {
        hotJingxuan.clear();
        srcJingxuan.clear();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return MAIN_TOP;
        } else if (position == 1) {  /*推荐大图*/
            return MAIN_HOT_QINGLV_TEXT;
        } else if (position == 2) {  /*精选头像*/
            return MAIN_HOT_JINGXUAN_TEXT;
        } else {
            return MAIN_HOT_JINGXUAN;
        }
    }
}
