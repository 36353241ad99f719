/*
 * Menu screen with four rows: save, rate, feedback and about. Each row gets the same pressed-state
 * background and routes clicks to this activity's onClick. The save row is hidden. Rate opens the
 * app's store page through a market: URI, feedback opens the feedback conversation, and about
 * opens AboutActivity. toActivity lets any activity open this screen.
 */
package com.beldenia.portrait.module.discovery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.avos.avoscloud.feedback.FeedbackAgent;
import com.quavatra.base.util.CommonData;
import com.quavatra.base.util.SelectorHelp;
import com.quavatra.base.util.ToastTool;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;
import com.beldenia.portrait.module.setting.activity.AboutActivity;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgBack;
	private LinearLayout layoutSave, layoutPraise, layoutAdvice, layoutAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		imgBack = findViewById(R.id.imgBack);
		// The back image has its own listener, so it never reaches onClick below.
		imgBack.setOnClickListener(view -> {
			finish();
		});

		initHolder();
	}

	private void initHolder() {
		layoutSave = findViewById(R.id.layout_save);
		layoutSave.setBackground(SelectorHelp.newSelector(Color.WHITE, 0xF2F2F2));
		layoutSave.setOnClickListener(this);
		// The row is set up like the others but hidden, so its onClick branch is not reached from
		// the screen.
		layoutSave.setVisibility(View.GONE);

		layoutPraise = findViewById(R.id.layout_parise);
		layoutPraise.setBackground(SelectorHelp.newSelector(Color.WHITE, 0xF2F2F2));
		layoutPraise.setOnClickListener(this);

		layoutAdvice = findViewById(R.id.layout_advice);
		layoutAdvice.setBackground(SelectorHelp.newSelector(Color.WHITE, 0xF2F2F2));
		layoutAdvice.setOnClickListener(this);

		layoutAbout = findViewById(R.id.layout_about);
		layoutAbout.setBackground(SelectorHelp.newSelector(Color.WHITE, 0xF2F2F2));
		layoutAbout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == layoutSave) {
			SaveActivity.toActivity(this);
		} else if (view == layoutPraise) {
			try {
				// If no installed app handles market: URIs, startActivity throws, which is caught
				// here and shown as a toast.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + CommonData.PACKAGENAME));
				startActivity(intent);
			} catch (Exception e) {
				ToastTool.showToast("您的手机上没有安装Android应用市场");
				e.printStackTrace();
			}
		} else if (view == layoutAdvice) {
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startDefaultThreadActivity();
			// The contact field is set to "from" plus the app name, so each feedback thread
			// records which app sent it.
			agent.getDefaultThread().setContact("来自" + getResources().getString(R.string.app_name));
		} else {
			// Only the four rows use this listener and the save row is hidden, so this branch
			// serves the about row.
			startActivity(new Intent(this, AboutActivity.class));
		}
	}

	/**
	 * Static entry point that opens this screen from any activity.
	 */
	public static void toActivity(Activity activity) {
		activity.startActivity(new Intent(activity, MoreActivity.class));
	}
}
