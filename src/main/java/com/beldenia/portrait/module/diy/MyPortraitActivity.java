/*
 * Shows the user's images in a grid, in one of two modes chosen by the "type" extra. TYPE_SAVE
 * lists PortraitModel records from CommDao, and a tap opens PortraitDetailActivity on the whole
 * list at the tapped position. Any other value lists the files in the diy/download folder under
 * CommonData.ALBUM_PATH, and a tap opens DiyDetailActivity on that file. Each adapter loads its
 * data once, in its constructor, so the grid reflects the data as it was when the screen opened.
 * When the chosen adapter is empty, a no-data layout is shown instead.
 */
package com.beldenia.portrait.module.diy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavatra.addam.AdHelper;
import com.quavatra.base.db.CommDao;
import com.quavatra.base.util.CommonData;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;
import com.beldenia.portrait.model.PortraitModel;
import com.beldenia.portrait.module.detail.PortraitDetailActivity;

import java.io.File;
import java.util.List;

public class MyPortraitActivity extends BaseActivity {

    public static final int TYPE_DIY = 0;
    public static final int TYPE_SAVE = 1;
    private GridView mGridView;
    private int type = TYPE_DIY;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_portrait);
        // A missing "type" key reads as 0, which is TYPE_DIY.
        type = getIntent().getExtras().getInt("type");
        initView();
        initData();
    }

    private void initView() {
        mGridView = findViewById(R.id.mGridView);
        title = findViewById(R.id.title);
    }

    /**
     * rightAdapter backs the made-images mode and leftAdapter the saved mode; only the one for the
     * current type is ever created.
     */
    private PortraitAdapter rightAdapter;
    private SavePortraitAdapter leftAdapter;

    private void initData() {
        if (type == TYPE_SAVE) {
            title.setText("收藏");
            mGridView.setAdapter(leftAdapter = new SavePortraitAdapter());
            if (leftAdapter.getCount() == 0) {
                findViewById(R.id.layout_nodata).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layout_nodata).setVisibility(View.GONE);
            }
            mGridView.setOnItemClickListener((parent, view, position, id) -> {
                PortraitDetailActivity.toActivity(this, leftAdapter.portraitList, position);
            });
        } else {
            title.setText("制作");
            mGridView.setAdapter(rightAdapter = new PortraitAdapter());
            if (rightAdapter.getCount() == 0) {
                findViewById(R.id.layout_nodata).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layout_nodata).setVisibility(View.GONE);
            }
            mGridView.setOnItemClickListener((parent, view, position, id) -> {
                DiyDetailActivity.toActivity(this, rightAdapter.getItem(position));
            });
        }

        // The banner is placed in both modes.
        AdHelper.getInstance().showBanner(findViewById(R.id.ad2), 50);

    }


    private class PortraitAdapter extends BaseAdapter {

        private File[] portraitList;

        public PortraitAdapter() {
            String path = CommonData.ALBUM_PATH + "diy/download/";
            // listFiles returns null when the folder is absent or unreadable, and getCount turns
            // that into an empty grid; the file order is not guaranteed to be sorted.
            portraitList = new File(path).listFiles();
        }

        @Override
        public int getCount() {
            return portraitList == null ? 0 : portraitList.length;
        }

        @Override
        public String getItem(int position) {
            // Items are absolute file paths, which DiyDetailActivity receives as its "path" extra.
            return portraitList[position].getAbsolutePath();
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click handlers rely on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only the image is reloaded for the new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_img_item, null);
            }
            ImageView img = convertView.findViewById(R.id.img);
            Glide.with(convertView.getContext())
                    .load(portraitList[position])
                    .into(img);
            return convertView;
        }
    }

    private class SavePortraitAdapter extends BaseAdapter {

        private List<PortraitModel> portraitList;

        public SavePortraitAdapter() {


            // All saved PortraitModel records are read here, and getCount treats a null result as
            // empty.
            portraitList = CommDao.queryAll(PortraitModel.class);
        }

        @Override
        public int getCount() {
            return portraitList == null ? 0 : portraitList.size();
        }

        @Override
        public PortraitModel getItem(int position) {
            return portraitList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_img_item, null);
            }
            ImageView img = convertView.findViewById(R.id.img);
            Glide.with(convertView.getContext())
                    .load(getItem(position).url)
                    .into(img);
            return convertView;
        }
    }

    /**
     * type is meant to be TYPE_DIY or TYPE_SAVE; any value other than TYPE_SAVE shows the
     * made-images grid.
     */
    public static void toActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, MyPortraitActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

}
