/*
 * Lets the user pick a sticker from a list of categories on the left and a grid of sticker images
 * for the chosen category on the right. Choosing a category highlights it and fills the grid from
 * a static per-category cache. When the cache has nothing for that category, the list is fetched
 * from DiyServer using the category's text. Tapping a grid cell hands its ImageStickerModel to the
 * IImageSelect listener given to the constructor.
 */
package com.beldenia.portrait.module.diy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavatra.base.util.ToastTool;
import com.beldenia.portrait.R;
import com.beldenia.portrait.module.diy.model.ImageStickerModel;
import com.beldenia.portrait.module.diy.network.DiyServer;

import java.util.HashMap;
import java.util.List;

public class ImagePagerView extends LinearLayout {

    private ListView listView;

    private GridView gridView;

    private LeftTextAdapter textAdapter;

    private RightImageAdapter imgAdapter;

    /**
     * Sticker lists keyed by category position. Because it is static, it is shared by every
     * instance and outlives each one.
     */
    private static HashMap<Integer,List<ImageStickerModel>> map = new HashMap<>();

    private ProgressBar loading;

    public interface IImageSelect {
        public void onImageSelect(ImageStickerModel model);
    }

    private IImageSelect listener;

    /**
     * initView must come before initData, which attaches adapters to those views and selects
     * category 0, starting its first fetch. The listener must be non-null for grid taps to work.
     */
    public ImagePagerView(Context context,IImageSelect listener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_image_pager, this);
        this.listener = listener;
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        listView = findViewById(R.id.listView);
        gridView = findViewById(R.id.mGridView);
        loading = findViewById(R.id.loading);
    }

    private void initData() {
        textAdapter = new LeftTextAdapter();
        listView.setAdapter(textAdapter);

        imgAdapter = new RightImageAdapter();
        gridView.setAdapter(imgAdapter);

        selectItem(0);
    }

    private void bindListener() {
        listView.setOnItemClickListener(((parent, view, position, id) -> {
            selectItem(position);
        }));

        gridView.setOnItemClickListener(((parent, view, position, id) -> {
            listener.onImageSelect(imgAdapter.getItem(position));
        }));
    }

    /**
     * A position with no list or an empty list is fetched again on every selection, while a
     * non-empty cached list is shown at once.
     */
    private void selectItem(int position) {
        textAdapter.selectIndex = position;
        textAdapter.notifyDataSetChanged();
        if (map.get(position) == null || map.get(position).size() == 0) {
            DiyServer.getDiyImageByKeyword(textAdapter.getItem(position), (list, e) -> {
                if (e != null) {
                    ToastTool.showToast("获取贴纸失败：code = " + e.getCode());
                }
                // Stored even after an error. If that leaves a null or empty list, the next
                // selection fetches again.
                map.put(position, list);
                // The reply of a category no longer chosen is kept for it, not shown.
                if (textAdapter.selectIndex != position) {
                    return;
                }
                imgAdapter.data = map.get(position);
                imgAdapter.notifyDataSetChanged();
            });
        } else {
            imgAdapter.data = map.get(position);
            imgAdapter.notifyDataSetChanged();
        }
    }

    private class RightImageAdapter extends BaseAdapter {
        /**
         * Assigned directly by selectItem, and null means an empty grid.
         */
        public List<ImageStickerModel> data;

        @Override
        public int getCount() {
            if (data == null) {
                return 0;
            }
            return data.size();
        }

        @Override
        public ImageStickerModel getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Reuses the recycled cell when one is given; Glide then loads the sticker URL
                // into its image.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_img_item, null);
            }
            ImageView imageView = view.findViewById(R.id.img);
            Glide.with(parent.getContext()).load(getItem(position).url).into(imageView);
            // Grey backdrop shown behind the sticker image.
            imageView.setBackgroundColor(0xFF999999);
            return view;
        }
    }

    private class LeftTextAdapter extends BaseAdapter {
        /**
         * Position drawn in the highlight colour. selectItem sets it and also compares against it
         * to ignore replies for a category that is no longer chosen.
         */
        private int selectIndex = 0;
        /**
         * Each category's text serves as both its label and the keyword sent to DiyServer, and its
         * index is its key in map.
         */
        public String[] category = {"节日", "搞怪"};

        @Override
        public int getCount() {
            return category.length;
        }

        @Override
        public String getItem(int position) {
            return category[position];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_text_item, null);
            }
            TextView textView = view.findViewById(R.id.text);
            textView.setText(getItem(position));
            if (position == selectIndex) {
                textView.setTextColor(parent.getContext().getResources().getColor(R.color.title_bg_color));
            } else {
                textView.setTextColor(parent.getContext().getResources().getColor(R.color.font_color_black));
            }
            return view;
        }
    }
}
