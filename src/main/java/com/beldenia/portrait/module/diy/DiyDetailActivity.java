/*
 * Shows the image file named by the "path" extra and shares that same file to QQ or WeChat through
 * SystemShareHelp.
 */
package com.beldenia.portrait.module.diy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quavatra.base.util.CommonData;
import com.quavatra.base.util.DisplayUtil;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;
import com.beldenia.portrait.tool.SystemShareHelp;

import java.io.File;

public class DiyDetailActivity extends BaseActivity {

    private ImageView img;
    private ImageView qq;
    private ImageView wechat;
    private String path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_detail);
        // The extras bundle is expected to hold "path", which toActivity puts there.
        path = getIntent().getExtras().getString("path");
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        img = findViewById(R.id.img);
        qq = findViewById(R.id.qq);
        wechat = findViewById(R.id.wechat);
    }

    private void initData() {
        RelativeLayout contentLayout = findViewById(R.id.content_layout);
        // This gives the display area the same height rule as the editing screen: the screen width
        // less dip2px(100).
        contentLayout.getLayoutParams().height = CommonData.screenWidth - DisplayUtil.dip2px(100);
        Glide.with(this)
                .load(new File(path))
                .into(img);
    }

    private void bindListener() {
        qq.setOnClickListener(view -> {
            SystemShareHelp.shareImageToQQ(this, path);
        });
        wechat.setOnClickListener(view -> {
            SystemShareHelp.shareImageToWeixin(this, path);
        });
    }


    /**
     * Opens this screen for a file path, such as the one DiyActivity.save produces.
     */
    public static void toActivity(Activity activity, String path) {
        Intent intent = new Intent(activity, DiyDetailActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

}
