/*
 * Covers the More screen reached from the home page's setting icon: rating through a market
 * intent, sending feedback, and the about screen. Before each test, activity checking is turned
 * on, a MainActivity is built, and its setting icon is tapped. The MoreActivity it starts is then
 * built from that intent. With no resolver registered the rate row must fall back to a toast;
 * registering one for the exact market intent lets it start.
 */
package com.beldenia.portrait.module.discovery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.feedback.FeedbackActivity;
import com.beldenia.portrait.MainActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.module.discovery.activity.MoreActivity;
import com.beldenia.portrait.module.setting.activity.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.quavatra.addam.AdHelperTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 首页 settings icon's More screen: rate, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * Rebuilt before every test from the intent the setting icon started.
     */
    private MoreActivity more;

    @Before
    public void openMoreFromTheHomePage() {
        // An Intent nothing can handle now throws, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.setting).performClick();
        more = Robolectric.buildActivity(MoreActivity.class, next(main, MoreActivity.class)).setup().get();
    }

    @Test
    public void praiseWithoutAMarketShowsTheToast() {
        more.findViewById(R.id.layout_parise).performClick();
        // Nothing resolves the market intent here, so no activity is started and the toast is the
        // only sign of the tap.
        assertNull(shadowOf(more).getNextStartedActivity());
        assertEquals("您的手机上没有安装Android应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void praiseOpensTheMarketPageOfTheApp() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.beldenia.portrait"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.market";
        info.activityInfo.name = "Market";
        // With a resolver present, the rate row's start succeeds and is recorded by the shadow.
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(market, info);
        more.findViewById(R.id.layout_parise).performClick();
        Intent started = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The started intent must keep both the VIEW action and the same market URI.
        assertEquals(market.getData(), started.getData());
    }

    @Test
    public void feedbackKeepsTheMessageWithTheContact() {
        more.findViewById(R.id.layout_advice).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next(more, FeedbackActivity.class)).setup().get();
        // The input and send button are reached by position: the last child of the content root's
        // first child holds the EditText at 0 and the send button at 1.
        ViewGroup bar = (ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
        bar = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
        ((EditText) bar.getChildAt(0)).setText("希望多些情侣头像");
        bar.getChildAt(1).performClick();
        // Exactly one Feedback row must be kept, with the typed text as content and a fixed
        // contact string added.
        List<AVObject> kept = stored("Feedback");
        assertEquals(1, kept.size());
        assertEquals("希望多些情侣头像", kept.get(0).getString("content"));
        assertEquals("来自头像大全", kept.get(0).getString("contact"));
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        more.findViewById(R.id.layout_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(more, AboutActivity.class)).setup().get();
        assertEquals("头像大全", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
        // The about screen shows the app name and the version line as plain texts.
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    /**
     * Pops the next started activity's intent and fails unless it names the expected class.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
