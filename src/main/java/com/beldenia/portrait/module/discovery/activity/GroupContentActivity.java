/*
 * Shows one text at a time from a string array chosen by the "starname" index. Previous and next
 * buttons page through it, and copy actions put the shown text on the clipboard. onCreate finds
 * the views, then adds the banner into ad2, then reads the extra. getPutState picks the array and
 * title and shows the first entry through showCurrentPage. currentPage is the only paging state,
 * and only the two buttons move it.
 */
package com.beldenia.portrait.module.discovery.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatra.addam.AdHelper;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;

public class GroupContentActivity extends BaseActivity {
	/**
	 * Index into arrayData of the text shown. It starts at 0, so the first entry appears first.
	 */
	private int currentPage = 0;
	Context context;
	private String[] arrayData;
	private String collectIndexs;
	private TextView tv_title;
	private TextView tv_1;
	private RelativeLayout ad2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_content);
		BaseSwipeBackActivity.setColor(this,findViewById(R.id.container));

		context = this;
		// viewInit must run before dataInit, because dataInit passes ad2, which viewInit assigns.
		// Reversed, the banner would get null.
		viewInit();
		dataInit();
		getPutState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void dataInit() {
		AdHelper.getInstance().showBanner(ad2, 50);

	}

	public void viewInit() {
		findViewById(R.id.backImg).setOnClickListener(onClick);
		findViewById(R.id.fenzucontent_btn_pre).setOnClickListener(onClick);
		findViewById(R.id.fenzucontent_btn_next).setOnClickListener(onClick);

		tv_title = findViewById(R.id.centerText);
		tv_1 = findViewById(R.id.fenzucontent_text);
		// Tapping the text copies it, the same as the copy image. The older
		// android.text.ClipboardManager API stores plain text.
		tv_1.setOnClickListener(v -> {
			ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			myClipboard.setText(tv_1.getText().toString());
			Toast.makeText(context, "复制成功!", Toast.LENGTH_SHORT).show();
		});

		// The share and favourite images are hidden, leaving copy as the only action in the bar.
		findViewById(R.id.fenxiangImg).setVisibility(View.GONE);
		findViewById(R.id.shoucangImg).setVisibility(View.GONE);
		findViewById(R.id.fuzhiImg).setOnClickListener(onClick);
		ad2 = findViewById(R.id.ad2);
	}


	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.fenzucontent_btn_pre:
					// currentPage stays within 0..length-1; at either end the button does nothing.
					if (currentPage > 0) {
						currentPage--;
						showCurrentPage();
					}
					break;
				case R.id.fenzucontent_btn_next:
					// Example: with 5 entries and currentPage 4, next does nothing.
					if (currentPage < arrayData.length - 1) {
						currentPage++;
						showCurrentPage();
					}
					break;
				case R.id.fuzhiImg: {
					// Gets a handle to the clipboard service.
					ClipboardManager myClipboard;
					myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					myClipboard.setText(tv_1.getText().toString());

					Toast.makeText(context, "复制成功!", Toast.LENGTH_SHORT).show();
					break;
				}
				case R.id.backImg:
					finish();
					break;
			}
		}
	};


	public void getPutState() {
		int starname = -1;
		// -1 means no group was passed. It returns before showCurrentPage, leaving the title and
		// text unset. Indices 0..12 follow the name order in GroupActivity.
		starname = this.getIntent().getIntExtra("starname", -1);

		if (starname == -1) {
			return;
		} else if (starname == 0) {
			arrayData = getResources().getStringArray(R.array.group_weimei);
			tv_title.setText("唯美");
		} else if (starname == 1) {
			arrayData = getResources().getStringArray(R.array.group_chaozhuai);
			tv_title.setText("超拽");
		} else if (starname == 2) {
			arrayData = getResources().getStringArray(R.array.group_keai);
			tv_title.setText("可爱");
		} else if (starname == 3) {
			arrayData = getResources().getStringArray(R.array.group_tianmi);
			tv_title.setText("甜蜜");
		} else if (starname == 4) {
			arrayData = getResources().getStringArray(R.array.group_qingxin);
			tv_title.setText("小清新");
		} else if (starname == 5) {
			arrayData = getResources().getStringArray(R.array.group_xiongdi);
			tv_title.setText("兄弟");
		} else if (starname == 6) {
			arrayData = getResources().getStringArray(R.array.group_fuhao);
			tv_title.setText("符号");
		} else if (starname == 7) {
			arrayData = getResources().getStringArray(R.array.group_gaoxiao);
			tv_title.setText("搞笑");
		} else if (starname == 8) {
			arrayData = getResources().getStringArray(R.array.group_jiemei);
			tv_title.setText("姐妹");
		} else if (starname == 9) {
			arrayData = getResources().getStringArray(R.array.group_nansheng);
			tv_title.setText("男生");
		} else if (starname == 10) {
			arrayData = getResources().getStringArray(R.array.group_nvsheng);
			tv_title.setText("女生");
		} else if (starname == 11) {
			arrayData = getResources().getStringArray(R.array.group_qinglv);
			tv_title.setText("情侣");
		} else if (starname == 12) {
			arrayData = getResources().getStringArray(R.array.group_shanggan);
			tv_title.setText("伤感");
		}
		// Shows the entry at currentPage, which is still 0 here.
		showCurrentPage();
	}


	public void showCurrentPage() {
		// An empty array shows blank text instead of indexing past the end. Example: length 0,
		// currentPage 0 gives "".
		if (arrayData.length > currentPage) {
			tv_1.setText(arrayData[currentPage]);
		} else {
			tv_1.setText("");
		}
	}
}
