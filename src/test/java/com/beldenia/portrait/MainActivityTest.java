/*
 * Checks the main activity under Robolectric in two ways. First, once the splash has gone, each of
 * the six tab buttons leaves exactly one content view visible, of the expected type. Second, the
 * DIY tab's button leads through a picker result into the editor, carrying the picked path. Each
 * test builds its own activity with setup(), which runs it to the resumed state.
 */
package com.beldenia.portrait;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.beldenia.portrait.module.category.CategoryMainView;
import com.beldenia.portrait.module.discovery.DiscoverMainView;
import com.beldenia.portrait.module.diy.DiyActivity;
import com.beldenia.portrait.module.diy.DiyMainView;
import com.beldenia.portrait.module.mainpage.MainPageView;
import com.beldenia.portrait.module.mainpage.view.RecommendView;
import com.beldenia.portrait.module.setting.SettingMainView;
import com.dmcbig.mediapicker.PickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchAmongTheSixViewsAndTheSplashGoes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs six seconds of queued main-looper work in virtual time, so anything the splash
        // posted with a delay up to that long has run before its view is expected to be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(activity.findViewById(R.id.main_splash));

        ViewGroup content = activity.findViewById(R.id.main_content);
        ViewGroup tabs = activity.findViewById(R.id.main_tabs);
        Class<?>[] expected = {MainPageView.class, RecommendView.class, CategoryMainView.class,
                DiscoverMainView.class, DiyMainView.class, SettingMainView.class};
        // Clicks from the last tab to the first, so the first tab is checked after a real switch
        // and not just in its starting state.
        for (int i = expected.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            View shown = null;
            // assertNull fails on a second visible child, and isInstance fails on none, so each
            // tab must leave exactly one child visible.
            for (int j = 0; j < content.getChildCount(); j++) {
                if (content.getChildAt(j).getVisibility() == View.VISIBLE) {
                    assertNull(shown);
                    shown = content.getChildAt(j);
                }
            }
            assertTrue(expected[i].isInstance(shown));
        }
        // After all six tabs have been shown there is one child per tab.
        assertEquals(6, content.getChildCount());
    }

    @Test
    public void pickedPhotoOpensTheEditor() {
        // Tab 4 is the DIY view, whose diy button starts the picker for a result.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
        activity.findViewById(R.id.diy).performClick();
        // The picker intent is kept so the result below is delivered against the same pending
        // request.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/sdcard/photo.png");
        // Returns RESULT_OK with a one-path list in the picker's result extra.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PickerActivity.EXTRA_RESULT, paths));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The editor is started with the single picked path as its url extra.
        assertEquals(DiyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/sdcard/photo.png", started.getStringExtra("url"));
    }
}
