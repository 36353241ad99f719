/*
 * Builds a tab bar whose children each select one page from createPage, adding a page to the
 * content container on its first selection and afterwards only switching visibility, so each built
 * page stays in the view tree across tab switches. The splash view covers the screen until the ad
 * helper's callback detaches it. A photo picked for the DIY page comes back through
 * onActivityResult and starts DiyActivity with the first path.
 */
package com.beldenia.portrait;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldenia.portrait.base.BaseActivity;
import com.beldenia.portrait.module.category.CategoryMainView;
import com.beldenia.portrait.module.discovery.DiscoverMainView;
import com.beldenia.portrait.module.diy.DiyActivity;
import com.beldenia.portrait.module.diy.DiyMainView;
import com.beldenia.portrait.module.mainpage.MainPageView;
import com.beldenia.portrait.module.mainpage.view.RecommendView;
import com.beldenia.portrait.module.setting.SettingMainView;
import com.dmcbig.mediapicker.PickerActivity;
import com.quavatra.addam.AdHelper;
import com.quavatra.base.util.RhythmUtil;

import java.util.ArrayList;

/**
 * The launcher: a tab bar over the six top-level views, each made on its first selection, and the
 * splash ad over them at start.
 */
public class MainActivity extends BaseActivity {

    private ViewGroup content;
    private ViewGroup tabs;
    /**
     * Indexed like the tab bar's children and createPage's cases; a null slot is a page not yet
     * built.
     */
    private final View[] pages = new View[6];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        content = findViewById(R.id.main_content);
        tabs = findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int index = i;
            // Copied into a final local so each listener keeps its own index.
            tabs.getChildAt(i).setOnClickListener(v -> selectTab(index));
        }
        // Builds and shows page 0 at start; the other pages are built only when their tab is first
        // tapped.
        selectTab(0);

        AdHelper.self_ad_url = RhythmUtil.getValue("self_ad_url");
        // The callback can come more than once (a "no ad" and then the time-out).
        final View splash = findViewById(R.id.main_splash);
        AdHelper.getInstance().showSplash(findViewById(R.id.main_splash_ad), (tag, obj, code) -> {
            // Detaching only while still attached makes a repeated callback a no-op.
            if (splash.getParent() != null) {
                ((ViewGroup) splash.getParent()).removeView(splash);
            }
        });
    }

    public void selectTab(int index) {
        if (pages[index] == null) {
            pages[index] = createPage(index);
            content.addView(pages[index]);
        }
        // Walks all six slots and casts each tab child to TextView, so the tab bar needs at least
        // six TextView children; the chosen tab turns pink, the others gray.
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
            ((TextView) tabs.getChildAt(i)).setTextColor(i == index ? Color.parseColor("#FF5A7E") : Color.GRAY);
        }
    }

    /**
     * Index 5, and any index outside 0 to 4, gives the settings page.
     */
    private View createPage(int index) {
        switch (index) {
            case 0:
                return new MainPageView(this);
            case 1:
                return new RecommendView(this);
            case 2:
                return new CategoryMainView(this);
            case 3:
                return new DiscoverMainView(this);
            case 4:
                return new DiyMainView(this);
            default:
                return new SettingMainView(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful photo choice that carries data; any paths after the first are
        // ignored.
        if (requestCode == DiyMainView.RC_CHOOSE_PHOTO && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(PickerActivity.EXTRA_RESULT);
            if (paths != null && !paths.isEmpty()) {
                DiyActivity.toActivity(this, paths.get(0));
            }
        }
    }
}
