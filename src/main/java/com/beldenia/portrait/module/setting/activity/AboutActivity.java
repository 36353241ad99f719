/*
 * The layout is set first so that findViewById can reach the two text views. The name then comes
 * from the application label, and the version from the package info.
 */
package com.beldenia.portrait.module.setting.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;

/**
 * Shows the app's name and version, as the package manager reports them.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        PackageManager pm = getPackageManager();
        ((TextView) findViewById(R.id.about_name)).setText(getApplicationInfo().loadLabel(pm));
        // getPackageInfo declares NameNotFoundException; if it is thrown, only the trace is
        // printed and the version view keeps its layout text.
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.about_version)).setText("版本 " + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
