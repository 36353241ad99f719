/*
 * Swipe-back activity whose onCreate only calls the base class and sets no layout.
 */
package com.beldenia.portrait.module.diy;

import android.os.Bundle;

import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;

public class DiyListActivity extends BaseSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
