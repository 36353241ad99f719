/*
 * Tests the pairing screen. PeiduiActivity is opened with a "title" extra, and the test checks
 * which of its fragments is the visible one. pair either picks spinner positions or types two
 * names, taps start and reads the result text straight away. The PeiDuiRule scoring functions are
 * also called directly, along with the toasts for a missing side and a recreated activity.
 */
package com.beldenia.portrait.module.peidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldenia.portrait.R;
import com.beldenia.portrait.module.peidui.module.PeiDuiRule;
import com.beldenia.portrait.module.peidui.module.ShengXiao_PeiDui;
import com.beldenia.portrait.module.peidui.module.XingMing_PeiDui;
import com.beldenia.portrait.module.peidui.module.XingZuo_PeiDui;
import com.beldenia.portrait.module.peidui.module.XueXing_PeiDui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PeiduiTest {
    /**
     * open sets this, and shown reads it, so shown checks the screen opened most recently.
     */
    private PeiduiActivity activity;

    /** Opens PeiduiActivity as DiscoverMainView does and returns the fragment shown. */
    private Fragment open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeiduiActivity.class).putExtra("title", title);
        activity = Robolectric.buildActivity(PeiduiActivity.class, intent).setup().get();
        return shown();
    }

    private Fragment shown() {
        // Idling the looper commits pending fragment transactions before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment visible = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                // At most one fragment may be visible. If none is, the method returns null.
                assertEquals(null, visible);
                visible = fragment;
            }
        }
        return visible;
    }

    /** Spinner positions count from 1 (0 is "请选择"); strings are typed names. */
    private String pair(Fragment fragment, Object left, Object right) {
        View view = fragment.getView();
        // An Integer selects the spinner form, where position 0 is the placeholder. Strings are
        // typed into the name fields.
        if (left instanceof Integer) {
            ((Spinner) view.findViewById(R.id.peidui_left)).setSelection((Integer) left);
            ((Spinner) view.findViewById(R.id.peidui_right)).setSelection((Integer) right);
        } else {
            ((EditText) view.findViewById(R.id.peidui_name_left)).setText((String) left);
            ((EditText) view.findViewById(R.id.peidui_name_right)).setText((String) right);
        }
        view.findViewById(R.id.peidui_start).performClick();
        // The result is read right after the click, so the test expects it to be set
        // synchronously.
        return ((TextView) view.findViewById(R.id.peidui_result)).getText().toString();
    }

    @Test
    public void eachTabPairsTwoPairs() {
        Fragment xingzuo = open("星座配对");
        assertTrue(xingzuo instanceof XingZuo_PeiDui);
        // Positions 1 and 5 are the two fire signs named in the expected text, which gets the
        // same-element score of 90.
        assertEquals("白羊座（火象）与狮子座（火象）同属火象星座，配对指数 90 分：性情相近，一拍即合。", pair(xingzuo, 1, 5));
        assertTrue(pair(xingzuo, 1, 4).contains("60 分"));

        Fragment shengxiao = open("生肖配对");
        assertTrue(shengxiao instanceof ShengXiao_PeiDui);
        assertTrue(pair(shengxiao, 1, 2).startsWith("属鼠与属牛为六合"));
        assertTrue(pair(shengxiao, 1, 7).startsWith("属鼠与属马为六冲"));

        Fragment xingming = open("姓名配对");
        assertTrue(xingming instanceof XingMing_PeiDui);
        // The spaces around " 张三 " are dropped in the result text.
        assertTrue(pair(xingming, " 张三 ", "李四").startsWith("张三与李四的姓名配对指数 82 分"));
        assertTrue(pair(xingming, "小明", "小红").contains("81 分"));

        Fragment xuexing = open("血型配对");
        assertTrue(xuexing instanceof XueXing_PeiDui);
        assertTrue(pair(xuexing, 3, 3).startsWith("O型血与O型血配对指数 90 分"));
        assertTrue(pair(xuexing, 1, 2).contains("60 分"));

        // The xingzuo title tab stays shown while another tab's fragment is active, and clicking
        // it switches back.
        assertTrue(activity.findViewById(R.id.title_xingzuo).isShown());
        activity.findViewById(R.id.title_xingzuo).performClick();
        assertTrue(shown() instanceof XingZuo_PeiDui);
    }

    @Test
    public void recreatedScreenShowsOnlyItsOwnFourTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeiduiActivity.class).putExtra("title", "血型配对");
        // Recreation restores the fragments, and the screen must not add a second set, so exactly
        // four remain.
        activity = Robolectric.buildActivity(PeiduiActivity.class, intent).setup().recreate().get();
        assertTrue(shown() instanceof XueXing_PeiDui);
        // Four fragments means one per pairing kind.
        assertEquals(4, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void missingSideIsTold() {
        Fragment xingming = open("姓名配对");
        // A name of only a space counts as missing, so the result stays empty and a toast explains
        // why.
        assertEquals("", pair(xingming, "张三", " "));
        assertEquals("请输入两个人的名字", ShadowToast.getTextOfLatestToast());

        Fragment xingzuo = open("星座配对");
        // Spinner position 0 is the placeholder, so a right side left there counts as unchosen.
        assertEquals("", pair(xingzuo, 3, 0));
        assertEquals("请选择两个星座", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pairingRules() {
        // elements: fire-air complementary, earth-water complementary, water-fire neither
        assertTrue(PeiDuiRule.xingZuo("双子座", "射手座").contains("80 分"));
        assertTrue(PeiDuiRule.xingZuo("摩羯座", "双鱼座").contains("80 分"));
        assertTrue(PeiDuiRule.xingZuo("天蝎座", "双鱼座").contains("90 分"));
        assertTrue(PeiDuiRule.xingZuo("巨蟹座", "狮子座").contains("60 分"));
        // 六合 寅亥, 六冲 卯酉, 三合 申子辰, 六害 酉戌, same animal, none
        assertTrue(PeiDuiRule.shengXiao("猪", "虎").contains("六合"));
        assertTrue(PeiDuiRule.shengXiao("兔", "鸡").contains("六冲"));
        assertTrue(PeiDuiRule.shengXiao("猴", "龙").contains("三合"));
        assertTrue(PeiDuiRule.shengXiao("鸡", "狗").contains("六害"));
        assertTrue(PeiDuiRule.shengXiao("羊", "羊").contains("75 分"));
        assertTrue(PeiDuiRule.shengXiao("鼠", "虎").contains("70 分"));
        // the order of the pair does not change the score
        assertTrue(PeiDuiRule.xingMing("李四", "张三").contains("82 分"));
        assertTrue(PeiDuiRule.xueXing("B", "A").contains("60 分"));
        assertTrue(PeiDuiRule.xueXing("AB", "B").contains("85 分"));
    }
}
