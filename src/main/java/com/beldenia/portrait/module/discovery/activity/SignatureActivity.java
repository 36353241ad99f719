/*
 * Shows a grid of fixed category labels taken from the name array and opens
 * SignatureContentActivity for the tapped label. viewInit fills data_list with one map per label
 * through getData and binds it to a SimpleAdapter that puts each map's "text" value into
 * nicenameText. It also wires the back button and shows a banner ad. A click passes the label as
 * the "starname" extra, which the content screen matches against its own list of names to choose
 * which texts to show.
 */
package com.beldenia.portrait.module.discovery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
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

public class SignatureActivity extends BaseActivity {
    /**
     * Grid positions index this array directly, so the order here is the order shown. Each label
     * must equal a name that SignatureContentActivity.getPutState checks, or no text array is
     * chosen for it.
     */
    private String[] name = {"爱情", "心情", "哲理", "伤感", "搞笑", "幸福", "暗恋", "分手", "女生", "情侣", "超拽",
            "无奈", "悲伤", "姐妹", "经典"};

    private TextView centerText;
    private GridView mGridView;
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    /**
     * One Intent is reused for every click; putExtra overwrites "starname" each time, so only the
     * latest label is sent.
     */
    Intent intent = new Intent();
    Context context;
    private String url_string = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        BaseSwipeBackActivity.setColor(this, findViewById(R.id.container));
        context = this;
        viewInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void viewInit() {
        centerText = findViewById(R.id.centerText);
        centerText.setText("个性签名");
        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGridView = findViewById(R.id.mGridView);
        data_list = new ArrayList<Map<String, Object>>();
        // Fills data_list before the SimpleAdapter is built, so the grid has all 15 entries when
        // it is first laid out.
        getData();
        String[] from = {"text"};
        int[] to = {R.id.nicenameText};
        sim_adapter = new SimpleAdapter(context, data_list, R.layout.qianming_item, from, to);
        mGridView.setAdapter(sim_adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position equals the index in name because getData adds one map per label in
                // array order. For example, the fourth cell (position 3) sends name[3].
                intent.putExtra("starname", name[position]);
                startActivity(intent.setClass(context, SignatureContentActivity.class));
            }
        });


        RelativeLayout ad2 = findViewById(R.id.ad2);
        AdHelper.getInstance().showBanner(ad2, 50);
    }

    /**
     * Appends one map per label, keyed "text" to match the adapter's from array, and returns the
     * same list it fills. Each call adds another full set of entries, so 15 labels give 15 maps
     * per call.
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
