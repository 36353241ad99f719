/*
 * Activity that only runs the base onCreate and sets no layout of its own.
 */
package com.beldenia.portrait.module.discovery.activity;

import android.os.Bundle;

import com.beldenia.portrait.base.BaseActivity;

public class GifActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
