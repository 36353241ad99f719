/*
 * Shows the nickname categories from name as a grid of text cells, with a banner ad below.
 * viewInit fills data_list through getData, binds it to nicename_item by the "text" key, and on a
 * tap starts NicknameContentActivity with the tapped position as the "starname" extra. That
 * activity turns the index back into a category, so the order of name must match its branches 0 to
 * 32. The back image finishes the activity.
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

public class NicknameActivity extends BaseActivity {
	Context context;
	private GridView mGridView;
	private TextView centerText;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	private String url_string = "";
	/**
	 * Holds 33 labels, and label i is sent as starname i, so reordering or inserting here changes
	 * which list each cell opens.
	 */
	private String[] name = { "情侣", "超拽", "古风", "霸气", "唯美", "繁体", "伤感",
			"可爱", "幸福", "清新", "孤单", "文艺", "女生", "男生", "成熟", "符号", "搞笑",
			"给力", "个性", "简单", "家族", "姐妹", "经典", "空间", "励志", "内涵", "帅气",
			"颓废", "小孩", "兄弟", "兄妹", "意境", "游戏" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
        BaseSwipeBackActivity.setColor(this, findViewById(R.id.container));
		context = this;
		viewInit();

	}

    @Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	public void viewInit() {
		findViewById(R.id.backImg).setOnClickListener(onClick);
		centerText = findViewById(R.id.centerText);
		centerText.setText("个性网名");
		mGridView = findViewById(R.id.mGridView);
		data_list = new ArrayList<>();
		getData();
		String[] from = { "text" };
		int[] to = { R.id.nicenameText};
		sim_adapter = new SimpleAdapter(context, data_list, R.layout.nicename_item, from, to);
		mGridView.setAdapter(sim_adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				    // The shared intent field is reused on every tap; putExtra overwrites the
				    // earlier value, so tapping position 4 sends 4 whatever was tapped before.
				    intent.putExtra("starname", position);
					startActivity(intent.setClass(context,
									NicknameContentActivity.class));
			}
		});
		RelativeLayout ad2 = findViewById(R.id.ad2);
		AdHelper.getInstance().showBanner(ad2, 50);
	}

	/**
	 * Appends one map per label without clearing, so it relies on viewInit having just created an
	 * empty data_list; a second call would show 66 cells.
	 */
	public List<Map<String, Object>> getData() {

		for (int i = 0; i < name.length; i++) {
			Map<String, Object> map = new HashMap<>();
			map.put("text", name[i]);
			data_list.add(map);
		}
		return data_list;
	}
	Intent intent = new Intent();
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.backImg) {
				finish();
			}
		}
	};
}
