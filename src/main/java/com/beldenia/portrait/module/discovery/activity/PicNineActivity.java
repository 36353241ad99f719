/*
 * An activity that only forwards onCreate to BaseActivity; it sets no content view and binds
 * nothing.
 */
package com.beldenia.portrait.module.discovery.activity;

import android.os.Bundle;

import com.beldenia.portrait.base.BaseActivity;

public class PicNineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
