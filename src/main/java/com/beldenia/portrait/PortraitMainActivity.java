package com.beldenia.portrait;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldenia.portrait.base.BaseActivity;
import com.beldenia.portrait.module.mainpage.PortraitMainView;
import com.beldenia.portrait.module.mainpage.PortraitNoViewPagerMainView;

/**
 * Portrait categories: all of them in tabs when opened plainly, or the single category at the
 * index it is opened with.
 */
public class PortraitMainActivity extends BaseActivity {

    private static final String EXTRA_INDEX = "index";

    public static void toActivity(Activity activity, int index) {
        Intent intent = new Intent(activity, PortraitMainActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int index = getIntent().getIntExtra(EXTRA_INDEX, -1);
        if (index >= 0) {
            setContentView(new PortraitNoViewPagerMainView(this, index));
        } else {
            setContentView(new PortraitMainView(this));
        }
    }
}
