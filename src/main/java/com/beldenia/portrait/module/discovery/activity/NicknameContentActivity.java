/*
 * Lists the nicknames of one category ten per page and copies a tapped one to the clipboard.
 * getPutState maps the starname extra to a string-array resource and a title, and showCurrentPage
 * rebuilds the grid for currentPage. The previous and next buttons move currentPage, and
 * updatePageButtons then hides whichever button would leave the list. The title set by getPutState
 * is read back in showCurrentPage to choose the line-break format, and the array loaded there is
 * read by every paging step. dataInit places a banner ad in ad2.
 */
package com.beldenia.portrait.module.discovery.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatra.addam.AdHelper;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NicknameContentActivity extends BaseActivity {
	private TextView tv_title;
	private String[] arrayData;
	private RelativeLayout ad2;
	/**
	 * Category index from the intent, read only inside getPutState.
	 */
	int starname;
	Context context;
	private GridView mGridView;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	private int currentPage = 0;
	/**
	 * currentPage is zero-based: page n covers indexes PAGESIZE*n to PAGESIZE*n+PAGESIZE-1.
	 */
	private int PAGESIZE = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname_content);
        BaseSwipeBackActivity.setColor(this, findViewById(R.id.container));
		context = this;
		// Order matters. viewInit finds tv_title, which getPutState writes. getPutState loads
		// arrayData, which showCurrentPage and updatePageButtons read.
		viewInit();
		// Must come after viewInit, which assigns the ad2 container that showBanner fills.
		dataInit();
		getPutState();
		updatePageButtons();
		// getPutState already ends with showCurrentPage, so this call rebuilds the same page 0 a
		// second time.
		showCurrentPage();
	}
    
	public void viewInit() {
		findViewById(R.id.nicknamecontent_btn_pre).setOnClickListener(onClick);
		findViewById(R.id.nicknamecontent_btn_next).setOnClickListener(onClick);
		findViewById(R.id.backImg).setOnClickListener(onClick);
		tv_title = findViewById(R.id.centerText);
		ad2 = findViewById(R.id.ad2);
		mGridView = findViewById(R.id.mGridView);
	}
	
	public void dataInit(){
		AdHelper.getInstance().showBanner(ad2, 50);
	}
	
	/**
	 * Rebuilds the list, adapter and click listener for currentPage on every call. The listener
	 * reads currentPage when tapped, not when bound.
	 */
	public void showCurrentPage(){
		// A new list and adapter are made each time, so the grid never keeps cells from the
		// previous page.
		data_list = new ArrayList<>();
		for (int i = 0; i < PAGESIZE; i++)
		{
			Map<String, Object> map = new HashMap<>();
			// Indexes past the end are skipped, so the last page can be short: with 25 entries,
			// page 2 covers indexes 20 to 24 and shows five cells.
			if (PAGESIZE * currentPage + i < arrayData.length)
			{
				// For the four paired categories, each double space is first reduced to one and
				// then every space becomes a line break, so an entry "A  B" shows A and B on two
				// lines. Other categories show the entry unchanged.
				if(!tv_title.getText().toString().equals("兄弟") &&
						!tv_title.getText().toString().equals("兄妹") &&
								!tv_title.getText().toString().equals("姐妹") &&
										!tv_title.getText().toString().equals("情侣"))
				{
					map.put("text", arrayData[PAGESIZE * currentPage + i]);
				}else
				{
					map.put("text", arrayData[PAGESIZE * currentPage + i].replaceAll("  ", " ").replaceAll(" ", "\n"));
				}
				data_list.add(map);
			}
		}
		String[] from = { "text" };
		int[] to = { R.id.nicenameText};
        sim_adapter = new SimpleAdapter(context, data_list, R.layout.nicename_content_item, from, to);
		mGridView.setAdapter(sim_adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// The page offset plus the position gives the array index: on page 1, position 3
				// copies entry 13. The raw entry is copied, not the line-broken text shown in the
				// cell.
				cm.setText(arrayData[PAGESIZE * currentPage + position]);
				Toast.makeText(context, "复制成功!", Toast.LENGTH_SHORT).show();
			}
		});
	}
	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.backImg:
				finish();
                break;
			case R.id.nicknamecontent_btn_pre:
				// Previous is ignored on page 0, so currentPage never goes below zero.
				if (currentPage > 0) 
				{
					currentPage--;
					showCurrentPage();
				}
				break;
			case R.id.nicknamecontent_btn_next:
				// Next can only be tapped while updatePageButtons leaves it visible, which is
				// while (currentPage + 1) * PAGESIZE is below arrayData.length.
				if (currentPage < arrayData.length - 1)
				{
					currentPage++;
					showCurrentPage();
				}
				break;
			}
			// Runs after every click, including back, so button visibility matches the page just
			// shown.
			updatePageButtons();
		}
	};
	
	private void updatePageButtons() {
		// With 25 entries, page 0 hides previous and shows next (10 < 25), and page 2 shows
		// previous and hides next (30 >= 25). An empty array hides both buttons on page 0.
		if (currentPage == 0)
			findViewById(R.id.nicknamecontent_btn_pre).setVisibility(View.INVISIBLE);
		else
			findViewById(R.id.nicknamecontent_btn_pre).setVisibility(View.VISIBLE);
		
		// hide "next" once the current page reaches the end of the list
		if ((currentPage + 1) * PAGESIZE >= arrayData.length)
			findViewById(R.id.nicknamecontent_btn_next).setVisibility(View.INVISIBLE);
		else
			findViewById(R.id.nicknamecontent_btn_next).setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the category index, defaulting to 0 (情侣) when the extra is absent. Only 0–32 assign
	 * arrayData and the title. The title text chosen here also drives the line-break rule in
	 * showCurrentPage.
	 */
	public void getPutState() 
	{
		// The branch order below matches the name array in NicknameActivity, which sends the
		// tapped cell's position as this extra.
		starname = getIntent().getIntExtra("starname", 0);
		if (starname == 0) {
			arrayData = getResources().getStringArray(R.array.nickname_qinglv);
			tv_title.setText("情侣");
		} else if (starname == 1) {
			arrayData = getResources().getStringArray(R.array.nickname_chaozhuai);
			tv_title.setText("超拽");
		} else if (starname == 2) {
			arrayData = getResources().getStringArray(R.array.nickname_gufeng);
			tv_title.setText("古风");
		} else if (starname == 3) {
			arrayData = getResources().getStringArray(R.array.nickname_baqi);
			tv_title.setText("霸气");
		} else if (starname == 4) {
			arrayData = getResources().getStringArray(R.array.nickname_weimei);
			tv_title.setText("唯美");
		} else if (starname == 5) {
			arrayData = getResources().getStringArray(R.array.nickname_fanti);
			tv_title.setText("繁体");
		} else if (starname == 6) {
			arrayData = getResources().getStringArray(R.array.nickname_shanggan);
			tv_title.setText("伤感");
		} else if (starname == 7) {
			arrayData = getResources().getStringArray(R.array.nickname_keai);
			tv_title.setText("可爱");
		} else if (starname == 8) {
			arrayData = getResources().getStringArray(R.array.nickname_xingfu);
			tv_title.setText("幸福");
		} else if (starname == 9) {
			arrayData = getResources().getStringArray(R.array.nickname_qingxin);
			tv_title.setText("清新");
        } else if (starname == 10) {
            arrayData = getResources().getStringArray(R.array.nickname_gudan);
            tv_title.setText("孤单");
        } else if (starname == 11) {
            arrayData = getResources().getStringArray(R.array.nickname_wenyi);
            tv_title.setText("文艺");
        } else if (starname == 12) {
            arrayData = getResources().getStringArray(R.array.nickname_nvsheng);
            tv_title.setText("女生");
        } else if (starname == 13) {
            arrayData = getResources().getStringArray(R.array.nickname_nansheng);
            tv_title.setText("男生");
        } else if (starname == 14) {
            arrayData = getResources().getStringArray(R.array.nickname_chengshu);
            tv_title.setText("成熟");
        } else if (starname == 15) {
            arrayData = getResources().getStringArray(R.array.nickname_fuhao);
            tv_title.setText("符号");
        } else if (starname == 16) {
            arrayData = getResources().getStringArray(R.array.nickname_gaoxiao);
            tv_title.setText("搞笑");
        } else if (starname == 17) {
            arrayData = getResources().getStringArray(R.array.nickname_geili);
            tv_title.setText("给力");
        } else if (starname == 18) {
            arrayData = getResources().getStringArray(R.array.nickname_gexing);
            tv_title.setText("个性");
        } else if (starname == 19) {
            arrayData = getResources().getStringArray(R.array.nickname_jiandan);
            tv_title.setText("简单");
        } else if (starname == 20) {
            arrayData = getResources().getStringArray(R.array.nickname_jiazu);
            tv_title.setText("家族");
        } else if (starname == 21) {
            arrayData = getResources().getStringArray(R.array.nickname_jiemei);
            tv_title.setText("姐妹");
        } else if (starname == 22) {
            arrayData = getResources().getStringArray(R.array.nickname_jingdian);
            tv_title.setText("经典");
        } else if (starname == 23) {
            arrayData = getResources().getStringArray(R.array.nickname_kongjian);
            tv_title.setText("空间");
        } else if (starname == 24) {
            arrayData = getResources().getStringArray(R.array.nickname_lizhi);
            tv_title.setText("励志");
        } else if (starname == 25) {
            arrayData = getResources().getStringArray(R.array.nickname_neihan);
            tv_title.setText("内涵");
        } else if (starname == 26) {
            arrayData = getResources().getStringArray(R.array.nickname_shuaiqi);
            tv_title.setText("帅气");
        } else if (starname == 27) {
            arrayData = getResources().getStringArray(R.array.nickname_tuifei);
            tv_title.setText("颓废");
        } else if (starname == 28) {
            arrayData = getResources().getStringArray(R.array.nickname_xiaohai);
            tv_title.setText("小孩");
        } else if (starname == 29) {
            arrayData = getResources().getStringArray(R.array.nickname_xiongdi);
            tv_title.setText("兄弟");
        } else if (starname == 30) {
            arrayData = getResources().getStringArray(R.array.nickname_xiongmei);
            tv_title.setText("兄妹");
        } else if (starname == 31) {
            arrayData = getResources().getStringArray(R.array.nickname_yijing);
            tv_title.setText("意境");
        } else if (starname == 32) {
            arrayData = getResources().getStringArray(R.array.nickname_youxi);
            tv_title.setText("游戏");
        }
		// Renders the first page for the chosen category before onCreate sets the button
		// visibility.
		showCurrentPage();
	}
	
	/**
	 * These lifecycle overrides only delegate to BaseActivity and add no behavior.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
