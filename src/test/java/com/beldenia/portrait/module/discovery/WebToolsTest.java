/*
 * Robolectric tests for the discovery tab's web entries and the browser screen they open. Each
 * test that needs a page calls open, which sets check_info, builds MainActivity, selects tab index
 * 3, clicks the parent of the labelled entry and builds CustomWebActivity from the intent it
 * started. The tests then drive the browser through its ShadowWebView. The page helper fetches the
 * shadow of the same WebView on every call, so the last loaded URL and the goBack count build up
 * over the whole test. The first test calls discover without setting the flag and expects the
 * section to be missing.
 */
package com.beldenia.portrait.module.discovery;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldenia.portrait.MainActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.module.discovery.activity.CustomWebActivity;
import com.quavatra.base.util.RhythmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 发现 tab's 热门应用: the section behind check_info and the web page each entry opens. */
@RunWith(RobolectricTestRunner.class)
public class WebToolsTest {
    /**
     * The URL the 八字精批 entry is expected to load; the retry, back and payment tests also compare
     * against it.
     */
    private static final String BAZI = "http://cx.bazijp.cn/?ac=bazi&channel=dym001";

    @Test
    public void withoutCheckInfoTheSectionIsAbsent() {
        // discover never writes check_info, so this check depends on the flag being unset when the
        // test starts.
        assertTrue(entries(discover(), "八字精批").isEmpty());
    }

    @Test
    public void anEntryOpensItsPageWithItsTitle() {
        CustomWebActivity web = open("八字精批");
        assertEquals("八字精批", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(BAZI, page(web).getLastLoadedUrl());
    }

    @Test
    public void aFailedLoadShowsTheErrorPanelAndRetryReloads() {
        CustomWebActivity web = open("八字精批");
        WebView view = web.findViewById(R.id.x5StarsDetailwebView);
        View panel = web.findViewById(R.id.detail_webview_error);
        // Calls the client callbacks directly, first the error and then progress 100; the checks
        // that follow expect the error panel shown, the WebView hidden and a javascript: URL as
        // the last load.
        page(web).getWebViewClient().onReceivedError(view, -2, "host lookup", BAZI);
        page(web).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(page(web).getLastLoadedUrl().startsWith("javascript:"));

        // Retry must reload BAZI, so it replaces the javascript: URL as the last loaded one.
        web.findViewById(R.id.detail_error_refresh).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(BAZI, page(web).getLastLoadedUrl());
    }

    @Test
    public void backGoesThroughTheHistoryBeforeClosing() {
        CustomWebActivity web = open("八字精批");
        WebView view = web.findViewById(R.id.x5StarsDetailwebView);
        String link = "http://cx.bazijp.cn/?ac=hehun&channel=dym001";
        // false means the WebView loads the link itself and the activity does not take it over.
        assertFalse(page(web).getWebViewClient().shouldOverrideUrlLoading(view, link));
        // The shadow only reports history when told to, so this makes the first back press a
        // history step.
        page(web).setCanGoBack(true);
        back(web);
        // One goBack and no finish: back goes through the history first.
        assertEquals(1, page(web).getGoBackInvocations());
        assertFalse(web.isFinishing());
        assertFalse(page(web).getWebViewClient().shouldOverrideUrlLoading(view, link)); // the same link again

        page(web).setCanGoBack(false);
        // With no history left, the back press is expected to close the screen without another
        // goBack.
        back(web);
        assertEquals(1, page(web).getGoBackInvocations());
        assertTrue(web.isFinishing());
    }

    @Test
    public void anAlipayPageAnswersUnpaid() throws InterruptedException {
        CustomWebActivity web = open("八字精批");
        WebView view = web.findViewById(R.id.x5StarsDetailwebView);
        // true means the activity handles the payment URL itself instead of letting the WebView
        // load it.
        assertTrue(page(web).getWebViewClient().shouldOverrideUrlLoading(view,
                "https://mclient.alipay.com/cashier/mobilepay.htm?order=1"));
        // The toast can come from work on another thread, so the loop sleeps as well as idling;
        // that is up to 300 rounds of 10 ms.
        for (int i = 0; i < 300 && !"支付失败！".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        // The page is expected to stay on BAZI, so the payment URL was never loaded.
        assertEquals(BAZI, page(web).getLastLoadedUrl());
    }

    private static MainActivity discover() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        return main;
    }

    private static ArrayList<View> entries(MainActivity main, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case, so the
        // hits are label TextViews, not their rows.
        main.findViewById(R.id.main_content).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static CustomWebActivity open(String label) {
        // The flag has to be saved before MainActivity is built, or the entries are not present to
        // click.
        RhythmUtil.saveValue("check_info", "1");
        MainActivity main = discover();
        ArrayList<View> found = entries(main, label);
        assertEquals(1, found.size());
        ((View) found.get(0).getParent()).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomWebActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started intents, so the browser is built here from the captured
        // intent.
        return Robolectric.buildActivity(CustomWebActivity.class, intent).setup().get();
    }

    private static ShadowWebView page(CustomWebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.x5StarsDetailwebView));
    }

    private static void back(CustomWebActivity web) {
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling runs the work the key events posted, such as finishing, before the test checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
