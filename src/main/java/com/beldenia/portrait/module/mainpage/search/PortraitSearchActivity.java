/*
 * Runs a keyword search over portrait groups and lists the results three per row; a search starts
 * from the text box, the search icon, the keyboard's search key or a preset hot keyword. search()
 * resets the paging state and calls requestNextPage(), which chooses page 0 or the next page from
 * that state, marks it STATE_REQUESTING and sends the query through PortraitSearchServer. The
 * callback parses each AVObject with PortraitParser, appends rows to SearchResultAdapter and moves
 * the state to STATE_RESULT or STATE_NO_MORE_DATA. Scrolling to the bottom calls requestNextPage()
 * again, and the state check turns away those calls while a page is pending or paging has ended.
 */
package com.beldenia.portrait.module.mainpage.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.quavatra.base.listener.NoDoubleViewClickListener;
import com.quavatra.base.util.ToastTool;
import com.quavatra.base.view.WarpLinearLayout;
import com.beldenia.portrait.PortraitContext;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;
import com.beldenia.portrait.model.PortraitGroupModel;
import com.beldenia.portrait.module.mainpage.view.adapter.PortraitGroupAdapter;
import com.beldenia.portrait.module.mainpage.view.viewholder.PortraitViewHolder;
import com.beldenia.portrait.network.parser.PortraitParser;

import java.util.ArrayList;
import java.util.List;

public class PortraitSearchActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layoutSearch;
    private ImageView search_img;
    private EditText search_edit;
    private RecyclerView recyclerView;
    private View layoutNodata;
    private LinearLayout layoutHot;

    /**
     * Each entry becomes one tappable item in the hot search layout; tapping it fills the text box
     * with that entry and runs search().
     */
    private String[] hotkey = new String[]
            {"情侣头像", "女生头像", "帅哥头像", "小清新", "伤感", "治愈"};

    /**
     * Zero-based page index sent to the server: set to 0 when leaving STATE_PREPARE and raised by
     * one when leaving STATE_RESULT.
     */
    private int pageNo;
    private static final int PAGE_SIZE = 30;

    private SearchResultAdapter adapter;
    private String keyWord;

    /**
     * The state moves from PREPARE to REQUESTING when a page is sent, then to RESULT on a
     * non-empty page or to NO_MORE_DATA on an empty page or an error; REQUESTING and NO_MORE_DATA
     * block requestNextPage() until search() sets PREPARE again.
     */
    private static int STATE_PREPARE = -1;//准备获取下一页
    private static int STATE_REQUESTING = 2;
    private static int STATE_NO_MORE_DATA = 1;//已经获取全部，不需要再次获取
    private static int STATE_RESULT = 0;

    private int state = STATE_PREPARE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView() must come first, because initData() and bindListener() use the views it looks
        // up.
        setContentView(R.layout.activity_portrait_search);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        layoutSearch = findViewById(R.id.layoutSearch);
        search_img = findViewById(R.id.search_img);
        search_edit = findViewById(R.id.search_edit);
        recyclerView = findViewById(R.id.listView);
        layoutNodata = findViewById(R.id.layout_nodata);
        layoutNodata.setVisibility(View.GONE);
        layoutHot = findViewById(R.id.layoutHistory);
    }

    private void initData() {
        adapter = new SearchResultAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        WarpLinearLayout layoutHotSearch = findViewById(R.id.layoutHotSearch);

        for (int i = 0; i < hotkey.length; i++) {
            // Copied to a final local so each listener searches the keyword of its own item.
            final String str = (hotkey[i]);
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.view_search_item, null);
            item.setText(hotkey[i]);
            layoutHotSearch.addView(item);
            item.setOnClickListener(new NoDoubleViewClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    search_edit.setText(str);
                    search_edit.setSelection(str.length());
                    search();
                }
            });
        }
        PortraitContext.runOnUiThreadDelay(() -> {
            search_edit.requestFocus();
        }, 100);
    }

    private void bindListener() {
        search_img.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The bottom is reached when the last fully visible row is the adapter's last row,
                // e.g. row 9 of 10; this fires on every scroll event there, and the state check in
                // requestNextPage() drops the repeats.
                int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int count = layoutManager.getItemCount();
                if (lastPosition == count - 1) {
                    requestNextPage();
                }
            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search and is consumed; other actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == search_img) {
            search();
        }
    }

    private void search() {
        // Hides the hot keyword panel and the keyboard, then takes the current text as the keyword
        // for every page of this search.
        layoutHot.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0); //强制隐藏键盘
        keyWord = search_edit.getText().toString();
        // Back to STATE_PREPARE so requestNextPage() restarts at page 0, even after paging has
        // ended or while an older request is still pending.
        state = STATE_PREPARE;
        layoutNodata.setVisibility(View.GONE);
        requestNextPage();
    }

    private void requestNextPage() {
        // Only a fresh search (PREPARE, page 0) or a finished page (RESULT, next page) may send;
        // REQUESTING and NO_MORE_DATA return at once.
        if (state == STATE_RESULT || state == STATE_PREPARE) {
            if (state == STATE_RESULT) {
                pageNo++;
            } else {
                pageNo = 0;
            }
        } else {
            return;
        }

        state = STATE_REQUESTING;
        // The keyword this request was sent with; the reply compares it with keyWord, which a
        // later search() overwrites.
        final String key = keyWord;
        PortraitSearchServer.searchByKey(keyWord, pageNo, PAGE_SIZE, new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // The reply of an earlier keyword's search is dropped.
                if (!TextUtils.equals(key, keyWord)) {
                    return;
                }
                if (e == null) {
//                      结果回来
                    if (list == null || list.size() == 0) {
                        // An empty first page shows the no-data view in place of the list; an
                        // empty later page only ends paging and keeps the rows already shown.
                        if (pageNo == 0) {
                            layoutNodata.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                         state = STATE_NO_MORE_DATA;
                    } else {
                        // The first page replaces the previous search's rows, so the list is
                        // cleared before the new rows are added.
                        if (pageNo == 0) {
                            adapter.clearList();
                        }
                        layoutNodata.setVisibility(View.GONE);
                         recyclerView.setVisibility(View.VISIBLE);
                        ArrayList<PortraitGroupModel> listGroup = new ArrayList<>();
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            listGroup.add(PortraitParser.parseGroup(list.get(i)));
                        }
                        // Counts are in rows, not models: with 4 rows shown and 30 new models,
                        // addList adds 10 rows, so rows 4 to 13 are reported as inserted.
                        int lastSize = adapter.getItemCount();
                        adapter.addList(listGroup);
                        if (pageNo == 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyItemRangeInserted(lastSize, adapter.getItemCount() - lastSize);
                        }
                        // A page shorter than PAGE_SIZE still lands here, so one more request goes
                        // out, and its empty reply moves the state to STATE_NO_MORE_DATA.
                        state = STATE_RESULT;
                    }
                } else {
                    // A failed page stops paging until the next search() and shows the error code
                    // in a toast.
                    state = STATE_NO_MORE_DATA;
                    ToastTool.showToast("搜索失败：code = " + e.getCode());
                }
            }
        });
    }

    public static void toActivity(Activity page) {
        page.startActivity(new Intent(page, PortraitSearchActivity.class));
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Holds results as rows of up to three PortraitGroupModel, one PortraitPair per row, each
     * bound to a PortraitViewHolder; clearList() and addList() leave change notification to the
     * caller.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter {
        private ArrayList<PortraitGroupAdapter.PortraitPair> list;

        private SearchResultAdapter() {
            this.list = new ArrayList<>();
        }

        public void clearList() {
            this.list.clear();
        }

        public void addList(List<PortraitGroupModel> models) {
            int spanCount = 3;
            // Rounds up so a short last row still gets a row: 7 models give (7 + 2) / 3 = 3 rows,
            // filled as [0,1,2], [3,4,5] and [6].
            int row = (models.size() + spanCount - 1) / spanCount;
            int index = 0;
            for (int i = 0; i < row; i++) {
                List<PortraitGroupModel> model = new ArrayList<>();
                for (int j = 0; j < spanCount; j++) {
                    if (models.size() > index) {
                        model.add(models.get(index));
                    }
                    index++;
                }
                if (model.size() != 0) {
                    this.list.add(new PortraitGroupAdapter.PortraitPair(model));
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_holder_portrait, viewGroup, false);
            return new PortraitViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            PortraitViewHolder holder = (PortraitViewHolder) viewHolder;
            PortraitGroupAdapter.PortraitPair pair = list.get(position);
            holder.bindData(pair);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
