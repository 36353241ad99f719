package com.beldenia.portrait.module.detail.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.bumptech.glide.Glide;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.quavatra.base.db.BaseOrmModel;
import com.quavatra.base.db.CommDao;
import com.beldenia.portrait.R;
import com.beldenia.portrait.listener.ILeancloudListListener;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.model.PortraitModel;
import com.beldenia.portrait.module.detail.PortraitDetailActivity;
import com.beldenia.portrait.module.diy.DiyActivity;
import com.beldenia.portrait.network.PortraitServer;
import com.beldenia.portrait.tool.PortraitLocalDataHelp;
import com.beldenia.portrait.tool.SystemShareHelp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one portrait group: a header with the selected image and its action buttons, over a list
 * of thumbnail rows, three per row, loaded page by page.
 */
public class PortraitGroupDetailView extends LinearLayout implements View.OnClickListener {
    private PortraitGroupModel group;
    private ListView listView;
    private EmoticonAdapter adapter;

    private ImageView headerImg;
    private ImageView sendToWeixin;
    private ImageView sendToQQ;
    private ImageView download;
    private ImageView save;
    private ImageView diy;

    private PortraitModel model;
    private View header;
    private boolean isRequestingNextPage = false;
    private boolean noMoreData = false;
    /**
     * Each page is split into rows on its own, so a page of 40 gives 14 rows with one item in the
     * last, and the next page starts a new row.
     */
    private static final int PAGESIZE = 40;
    private int pageNo = 0;

    public PortraitGroupDetailView(Context context, PortraitGroupModel group) {
        super(context);
        this.group = group;
        LayoutInflater.from(context).inflate(R.layout.detail_portrait_view, this);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        listView = findViewById(R.id.listview);

        header = findViewById(R.id.header);
        headerImg = header.findViewById(R.id.main_img);
        sendToWeixin = header.findViewById(R.id.img_wechat);
        sendToQQ = header.findViewById(R.id.img_qq);
        download = header.findViewById(R.id.img_download);
        save = header.findViewById(R.id.img_shoucang);
        diy = header.findViewById(R.id.img_diy);
    }

    private void initData() {
        adapter = new EmoticonAdapter();
        listView.setAdapter(adapter);
        // The first page arrives asynchronously, so model stays null until it comes back and picks
        // the header image.
        requestNextPage();

        // This first icon state is looked up by group; refreshSave later sets it from the selected
        // model.
        if(PortraitLocalDataHelp.isSaved(group)) {
            save.setImageResource(R.drawable.icon_detail_save_after);
        } else {
            save.setImageResource(R.drawable.icon_detail_save);
        }
    }

    private void bindListener() {
        sendToQQ.setOnClickListener(this);
        sendToWeixin.setOnClickListener(this);
        download.setOnClickListener(this);
        save.setOnClickListener(this);
        diy.setOnClickListener(this);
        // The last row in sight asks for the next page.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    requestNextPage();
                }
            }
        });
    }

    public void requestNextPage() {
        // Allows only one request in flight, and none after a page came back empty or null.
        if (isRequestingNextPage || noMoreData) {
            return;
        }
        isRequestingNextPage = true;
        findViewById(R.id.loading).setVisibility(VISIBLE);
        PortraitServer.getPortraitByGroup(group, PAGESIZE, pageNo, new ILeancloudListListener<PortraitModel>() {
            @Override
            public void onResponse(List<PortraitModel> list, AVException e) {
                // Needs an Activity context. Returning here leaves isRequestingNextPage true, so
                // no further page is requested.
                if (((Activity) PortraitGroupDetailView.this.getContext()).isFinishing() != false) {
                    return;
                }
                isRequestingNextPage = false;
                findViewById(R.id.loading).setVisibility(GONE);
                // Any null or empty list, including one that came with an AVException, ends paging
                // for good; only a non-empty page clears this again.
                noMoreData = true;
                if (list != null && list.size() > 0) {
                    noMoreData = false;
                    findViewById(R.id.layout_nodata).setVisibility(GONE);
                    adapter.addList(list);
                    adapter.notifyDataSetChanged();
                    header.setVisibility(VISIBLE);
                    listView.setVisibility(VISIBLE);

                    // Only the first page selects an item, its first thumbnail, so later pages
                    // never replace what the user picked.
                    if (pageNo == 0) {
                        chooseEmoticon(adapter.getItem(0).get(0));
                    }
                } else {
                    showEmptyBg();
                }
                // Counts empty pages too; the noMoreData guard stops any request after one.
                ++pageNo;

            }
        });
    }


    private void chooseEmoticon(PortraitModel model) {
        this.model = model;
        refreshSave(model);
        Glide.with(this).
                load(model.url).
                into(headerImg);
    }

    /**
     * Shows the no-data layout only if no page ever loaded, so an empty later page keeps the rows
     * already shown.
     */
    private void showEmptyBg() {
        if (adapter.getCount() == 0) {
            findViewById(R.id.layout_nodata).setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Share and download use the header's current model; "use" or "download" is passed to
        // upgradeParameter first.
        if (view == sendToQQ) {
            PortraitServer.upgradeParameter(group,"use");
            SystemShareHelp.shareImageToQQ(getContext(), model.url);

        } else if (view == sendToWeixin) {
            PortraitServer.upgradeParameter(group,"use");
            SystemShareHelp.shareImageToWeixin(getContext(), model.url);
        } else if (view == download) {
            PortraitServer.upgradeParameter(group,"download");
            // The file name joins the model name with the URL hash. GIF handling depends on a
            // case-sensitive ".gif" suffix.
            PortraitLocalDataHelp.saveToLocal(getContext(), model.name + model.url.hashCode(), model.url, model.url.endsWith(".gif"));
        } else if(view==diy) {
            DiyActivity.toActivity((Activity) getContext(),model.url);
        } else if(view==save) {
            // Toggles the saved state. Removal deletes every PortraitModel row with the same url,
            // and the icon is then read back from storage.
            if (!PortraitDetailActivity.isSaved(model)) {
                CommDao.createOrUpdateModel(model);
            } else {
                try { DeleteBuilder<BaseOrmModel, Integer> deleteBuilder = CommDao.deleteBuilder(PortraitModel.class);
                    deleteBuilder.where().eq("url", model.url);
                    deleteBuilder.delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            refreshSave(model);
        }
    }

    private void refreshSave(PortraitModel model) {
        if (PortraitDetailActivity.isSaved(model)) {
            save.setImageResource(R.drawable.icon_detail_save_after);
        } else {
            save.setImageResource(R.drawable.icon_detail_save);
        }
    }


    /**
     * Each item is one row holding one to three models; the flat page list is reshaped by addList.
     */
    private class EmoticonAdapter extends BaseAdapter implements OnClickListener{

        private List<List<PortraitModel>> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public List<PortraitModel> getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // All rows share id 0, so the list has no stable ids.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_holder_portrait, null);
            }

            bindData(view, list.get(i));
            return view;
        }

        public void addList(List<PortraitModel> list) {

            //分解行
            int column  = 3;
            // Ceiling division, e.g. 7 items with 3 columns gives (7+2)/3 = 3 rows of 3, 3 and 1.
            int count = (list.size() + column - 1) / column;
            int index = 0;

            for(int i = 0 ; i < count ; i++) {
                List<PortraitModel> tmp = new ArrayList<>();
                for(int j = 0 ; j < column ; j++) {
                    if (list.size() > index) {
                        tmp.add(list.get(index));
                    }
                    ++index;
                }
                if (tmp.size() != 0) {
                    this.list.add(tmp);
                }
            }
        }

        /**
         * A row always has at least one model. Unused slots go INVISIBLE rather than GONE so the
         * remaining ones keep their column width.
         */
        public void bindData(View view, List<PortraitModel> list) {
            PortraitModel data = list.get(0);

            ImageView image = view.findViewById(R.id.img1);
            // The tag carries the model to this adapter's onClick.
            view.findViewById(R.id.layout1).setTag(data);
            view.findViewById(R.id.layout1).setOnClickListener(this);
            Glide.with(view).
                    load(data.url).
                    into(image);

            if (list.size() > 1) {
                data = list.get(1);
                image = view.findViewById(R.id.img2);
                view.findViewById(R.id.layout2).setTag(data);
                view.findViewById(R.id.layout2).setOnClickListener(this);
                Glide.with(view).
                        load(data.url).
                        into(image);
                // Recycled row views may have been hidden for a shorter row, so visibility is
                // reset here every time.
                view.findViewById(R.id.layout2).setVisibility(VISIBLE);
            } else {
                view.findViewById(R.id.layout2).setVisibility(INVISIBLE);
            }

            if (list.size() > 2) {
                data = list.get(2);
                image = view.findViewById(R.id.img3);
                view.findViewById(R.id.layout3).setTag(data);
                view.findViewById(R.id.layout3).setOnClickListener(this);
                Glide.with(view).
                        load(data.url).
                        into(image);
                view.findViewById(R.id.layout3).setVisibility(VISIBLE);
            } else {
                view.findViewById(R.id.layout3).setVisibility(INVISIBLE);
            }

        }

        @Override
        public void onClick(View view) {
            // Makes the tapped thumbnail the header image and updates the save icon for it.
            PortraitModel model = (PortraitModel) view.getTag();
            chooseEmoticon(model);
        }
    }
}
