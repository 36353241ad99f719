/*
 * Shows the recommendation header row: a title naming the current entry of RecommendView.name and
 * a grid of eight fixed categories. Tapping the exchange layout advances
 * RecommendView.currentIndex, wrapping at the end of its name array, and asks RecommendView to
 * refresh. Tapping a grid cell opens PortraitCategoryActivity with that cell's category id and
 * label. The shared RecommendView holds the state; this holder only reads and advances it.
 */
package com.beldenia.portrait.module.mainpage.view.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quavatra.base.util.DisplayUtil;
import com.quavatra.base.view.NoScrollGridView;
import com.beldenia.portrait.R;
import com.beldenia.portrait.module.category.activity.PortraitCategoryActivity;
import com.beldenia.portrait.module.mainpage.view.RecommendView;

public class PortraitRecommendViewholder extends RecyclerView.ViewHolder {

    private NoScrollGridView noScrollGridView;
    private ItemAdapter adapter;
    private RelativeLayout exchange;
    private TextView recommend_text;
    private RecommendView recommendView;

    public PortraitRecommendViewholder(View itemView, RecommendView recommendView) {
        super(itemView);
        noScrollGridView = itemView.findViewById(R.id.gridview);
        exchange =itemView.findViewById(R.id.layout_exchange);
        recommend_text = itemView.findViewById(R.id.recommend_text);
        this.recommendView = recommendView;
        // Modulo wraps the index: with 4 names, index 3 goes back to 0.
        exchange.setOnClickListener(v -> {
            recommendView.currentIndex = (recommendView.currentIndex + 1) % recommendView.name.length;
            recommendView.refreshList();
        });
        // adapter is assigned in bindData, so a click resolves against the adapter from the latest
        // bind; the cast requires the item view's context to be an Activity.
        noScrollGridView.setOnItemClickListener((parent, view, position, id) -> {
            PortraitCategoryActivity.toActivity((Activity) itemView.getContext(), adapter.getItem(position), adapter.name[position]);
        });
    }

    /**
     * Builds a new ItemAdapter on each bind, which also updates the adapter field read by the
     * click listener.
     */
    public void bindData() {
        recommend_text.setText("推荐("+ recommendView.name[recommendView.currentIndex]+")");
        noScrollGridView.setAdapter(adapter = new ItemAdapter());
    }

    private class ItemAdapter extends BaseAdapter {

        /**
         * name and categories are parallel arrays: index i labels and identifies the same category.
         * Keep them the same length and order.
         */
        public String[] name = {"女生头像", "男生头像", "情侣", "闺蜜头像", "欧美", "小清新", "可爱", "颓废"};

        /**
         * Drawable for each category, in the same order as name and categories.
         */
        private int[] resId = {R.drawable.icon_girl, R.drawable.icon_boy, R.drawable.icon_qinglv, R.drawable.icon_guimi,
                R.drawable.icon_oumei, R.drawable.icon_xiaoqingxin, R.drawable.icon_keai, R.drawable.icon_tuifei};

        private String[] categories = {
                "5d999e34c8959c0068a7969b", "5d999e3430863b0068d20f37",
                "5d999e340237d70068529e5f", "5d999e32a3180b0068fe94c3",
                "5d999e340237d70068529e5b", "5d999e3443e78c006740c803",
                "5d999e3443e78c006740c804", "5d999e3317b54d006c245c9a"
        };

        /**
         * The count comes from name, so resId and categories must be at least as long.
         */
        @Override
        public int getCount() {
            return name.length;
        }

        @Override
        public String getItem(int position) {
            return categories[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is supplied; the lookups and image load below
            // run every time so a reused cell shows the new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_item, null);
            }
            ImageView imageView = convertView.findViewById(R.id.img);
            TextView textView = convertView.findViewById(R.id.text);
            // Corners are rounded by 20dp converted to pixels, and the image is sized to 300 by
            // 300.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(20))).override(300, 300);
            Glide.with(parent.getContext()).load(resId[position]).apply(options).into(imageView);
            textView.setText(name[position]);
            return convertView;
        }
    }

}
