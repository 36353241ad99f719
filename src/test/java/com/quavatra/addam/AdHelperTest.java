/*
 * Checks how AdHelper chooses and shows banner and splash ads from channel values saved with
 * RhythmUtil before each screen is built. Outcomes are read from the slot's children and
 * visibility, from the splash callback, and from AdError rows in the cloud store. The idle helper
 * advances the looper clock, so time-outs and countdowns fire. The await helper only runs tasks
 * already due.
 */
package com.quavatra.addam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.beldenia.portrait.MainActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.module.discovery.activity.SaveActivity;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.quavatra.base.util.RhythmUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    /**
     * Each splash callback as "tag obj", in arrival order.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // These ids are static, so they are reset before every test. The time-out test clears
        // gdt_splash_id and relies on this reset.
        AdHelper.toutiao_banner_id = "tou_banner";
        AdHelper.toutiao_splash_id = "tou_splash";
        AdHelper.gdt_splash_id = "gdt_splash";
        TTAdManagerHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bannerWithoutChannelSettingsAsksNoNetwork() {
        // With no channel value saved, no network is asked, so the slot gets no child and stays
        // hidden.
        RelativeLayout ad2 = Robolectric.buildActivity(SaveActivity.class).setup().get().findViewById(R.id.ad2);
        idle(Duration.ZERO);
        assertEquals(0, ad2.getChildCount());
        assertEquals(View.GONE, ad2.getVisibility());
    }

    @Test
    public void gdtBannerGetsNoAdAndStaysHidden() {
        RhythmUtil.saveValue("gdt_banner_channel", "1");
        RelativeLayout ad2 = Robolectric.buildActivity(SaveActivity.class).setup().get().findViewById(R.id.ad2);
        idle(Duration.ZERO);
        // The gdt banner view joins the slot, but with no ad the slot remains GONE.
        assertTrue(ad2.getChildAt(0) instanceof UnifiedBannerView);
        assertEquals(View.GONE, ad2.getVisibility());
    }

    @Test
    public void bannerNetworkIsPickedByTheFirstDigitOfEachChannel() {
        RhythmUtil.saveValue("gdt_banner_channel", "30");
        RhythmUtil.saveValue("tou_banner_channel", "1");
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class).setup().get();
        int gdt = 0;
        int tou = 0;
        for (int n = 0; n < 200; n++) {
            RelativeLayout slot = new RelativeLayout(activity);
            // GDT adds its banner beside this view; Pangle's "no ad" clears the slot.
            slot.addView(new View(activity));
            AdHelper.getInstance().showBanner(slot, 50);
            idle(Duration.ZERO);
            gdt += slot.getChildCount() == 2 ? 1 : 0;
            tou += slot.getChildCount() == 0 ? 1 : 0;
            assertEquals(View.GONE, slot.getVisibility());
        }
        // Every round must end in exactly one outcome. With a probability of 0.75 for gdt, the
        // count's spread is about 6, so 120 to 180 is about five spreads either side of 150.
        assertEquals(200, gdt + tou);
        // Weights 3 and 1: GDT about 150 of 200 (a weight of 30 would give about 194).
        assertTrue("gdt " + gdt, gdt > 120 && gdt < 180);
    }

    @Test
    public void splashWithNoAdFromBothNetworksEndsInTheCallbackAndRecordsTheError() {
        RhythmUtil.saveValue("tou_channel", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Six seconds passes the five-second time-out. A single error row therefore also shows
        // that no time-out was recorded after the second no-ad answer.
        idle(Duration.ofSeconds(6));
        assertEquals(null, main.findViewById(R.id.main_splash));
        // Pangle answered no ad, GDT was tried last and answered no ad too; no time-out followed.
        List<AVObject> errors = stored("AdError");
        assertEquals(1, errors.size());
        assertEquals("gdtSplash", errors.get(0).getString("tag"));
    }

    @Test
    public void splashWithinTheFrequencyCapAsksNoNetwork() {
        RhythmUtil.saveValue("gdt_channel", "1");
        // The last ad time is now and a delay is set, so the splash is skipped. It is gone right
        // after setup, and no error appears later.
        RhythmUtil.saveValue("last_ad_time", System.currentTimeMillis() + "");
        RhythmUtil.saveValue("delay_time", "10");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(null, main.findViewById(R.id.main_splash));
        idle(Duration.ofSeconds(6));
        assertEquals(0, stored("AdError").size());
    }

    @Test
    public void splashTimesOutAfterFiveSecondsAndRecordsIt() {
        ViewGroup layoutAd = new FrameLayout(Robolectric.buildActivity(MainActivity.class).setup().get());
        RhythmUtil.saveValue("tou_channel", "1");
        AdHelper.gdt_splash_id = null;
        AdHelper.getInstance().showSplash(layoutAd, (tag, obj, code) -> calls.add(tag + " " + obj));
        // Idling 4.9 s and then 0.1 s places the time-out between the two. Before it, only the gdt
        // answer exists. After it, the noAd callback and a row with code -1024 appear.
        idle(Duration.ofMillis(4900));
        // Pangle's "no ad" hands over to GDT, which has no splash id; the state stays open.
        assertEquals("[gdtSplash no splash id]", calls.toString());
        assertEquals(0, stored("AdError").size());
        idle(Duration.ofMillis(100));
        assertEquals("[gdtSplash no splash id, noAd noAd]", calls.toString());
        AVObject error = stored("AdError").get(0);
        assertEquals("advertise timeout", error.getString("msg"));
        assertEquals(-1024, error.getNumber("code").intValue());
    }

    @Test
    public void withNoNetworkTheSelfSplashShowsItsImageAndCountdownThenGoesAndOpensTheMarketOnTap() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The self splash loads this 8 by 8 PNG through a file URL to the cache dir. self_splash
        // holds the image name and the package to open, split by "|".
        try (FileOutputStream out = new FileOutputStream(new File(dir, "c2.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RhythmUtil.saveValue("self_splash", "c2.png|com.example.shop");
        RhythmUtil.saveValue("self_ad_url", "file://" + dir.getAbsolutePath() + "/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup ad = main.findViewById(R.id.main_splash_ad);
        ImageView img = ad.findViewById(R.id.img);
        // await does not move the clock, so the countdown starts from the shown image. One second
        // later the label has 4 left, and five more seconds close the splash.
        await(() -> img.getDrawable() != null);
        idle(Duration.ofSeconds(1));
        assertEquals("4S后跳过", ((TextView) ad.findViewById(R.id.text)).getText().toString());
        idle(Duration.ofSeconds(5));
        assertNull(main.findViewById(R.id.main_splash));

        img.performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.example.shop", market.getDataString());
    }

    private static void idle(Duration duration) {
        // Advances the looper clock by duration and runs each task that falls due. Duration.ZERO
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Reads a class of the cloud store once the saves queued before have run. */
    public static List<AVObject> stored(String className) {
        final List<List<AVObject>> result = new ArrayList<>();
        new AVQuery<AVObject>(className).findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                result.add(list);
            }
        });
        await(() -> !result.isEmpty());
        return result.get(0);
    }

    /** Runs the looper, without moving its clock, until done holds (5 s at most). */
    private static void await(BooleanSupplier done) {
        // At most 500 rounds of 10 ms, about 5 s. idle() leaves later timers unfired, and the
        // final assertTrue fails the test if done never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
