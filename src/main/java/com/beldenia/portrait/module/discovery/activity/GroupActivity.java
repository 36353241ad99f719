/*
 * Shows a grid of the thirteen group names. A tap opens GroupContentActivity with the tapped
 * position as the "starname" extra. getData fills data_list with one map per name, and
 * SimpleAdapter binds each map's "text" value to nicenameText in the fenzu_item layout. A banner
 * is added once the grid is set up.
 */
package com.beldenia.portrait.module.discovery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quavatra.addam.AdHelper;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupActivity extends BaseActivity {
    Context context;

    private GridView mGridView;
    private SimpleAdapter sim_adapter;
    private List<Map<String, Object>> data_list;
    /**
     * The order here sets the indices that GroupContentActivity maps back to its arrays and
     * titles. A reorder must be matched there.
     */
    private String[] name = new String[]{"唯美", "超拽", "可爱", "甜蜜", "小清新", "兄弟",
            "符号", "搞笑", "姐妹", "男生", "女生", "情侣", "伤感"};
    private TextView centerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        BaseSwipeBackActivity.setColor(this, findViewById(R.id.container));

        context = this;
        dataInit();
        viewInit();
        AdHelper.getInstance().showBanner(findViewById(R.id.ad2), 50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * One shared intent is reused for every tap. putExtra overwrites the previous "starname", so
     * each launch carries the latest position.
     */
    Intent intent = new Intent();

    public void viewInit() {
        findViewById(R.id.backImg).setOnClickListener(onClick);
        centerText = findViewById(R.id.centerText);
        centerText.setText("个性分组");

        mGridView = findViewById(R.id.mGridView);
        // The list must exist before getData runs, because getData appends to it rather than
        // creating one. Calling getData twice would duplicate every name.
        data_list = new ArrayList<Map<String, Object>>();
        getData();
        String[] from = {"text"};
        int[] to = {R.id.nicenameText};

        sim_adapter = new SimpleAdapter(context, data_list,
                R.layout.fenzu_item, from, to);
        mGridView.setAdapter(sim_adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent.putExtra("starname", position);
                // The grid position equals the index into name, because the adapter keeps the list
                // order.
                startActivity(intent.setClass(context, GroupContentActivity.class));
            }
        });

    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backImg:
                    finish();
                    break;

            }
        }
    };

    public void dataInit() {
    }

    /**
     * Appends one map per name, keyed "text" to match the adapter's from array, and returns the
     * same list.
     */
    public List<Map<String, Object>> getData() {
        for (int i = 0; i < name.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", name[i]);
            data_list.add(map);
        }
        return data_list;

    }
}
