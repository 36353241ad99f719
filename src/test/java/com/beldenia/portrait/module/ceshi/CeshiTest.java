/*
 * Exercises the eight quiz activities, each opened from an intent that carries a title. Each must
 * show that title in the title bar and start at question 1 of 4 with at least two choices.
 * answerAll taps one fixed choice index on every question. Afterwards the progress line must read
 * 测试结果, the choices must be cleared and the question view must hold the result text. Answering all
 * first, all last or all second choices must pick the first, last and second entry of the aiqing
 * result array.
 */
package com.beldenia.portrait.module.ceshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldenia.portrait.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CeshiTest {
    /**
     * Puts the title in the "title" extra and runs the activity to resumed, where it must already
     * show question one.
     */
    private static <T extends Activity> T open(Class<T> clazz, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), clazz).putExtra("title", title);
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers every question with choice {@code index} (-1: the last), returns the result shown. */
    private static String answerAll(Activity activity, int index) {
        ViewGroup choices = activity.findViewById(R.id.ceshi_choices);
        // Four questions per quiz; the progress text is checked before each tap, so a skipped or
        // repeated question fails here.
        for (int i = 0; i < 4; i++) {
            assertEquals("第 " + (i + 1) + "/4 题", text(activity, R.id.ceshi_progress));
            // -1 picks the last child, counted anew for each question.
            choices.getChildAt(index < 0 ? choices.getChildCount() - 1 : index).performClick();
        }
        assertEquals("测试结果", text(activity, R.id.ceshi_progress));
        assertEquals(0, choices.getChildCount());
        return text(activity, R.id.ceshi_question);
    }

    @Test
    public void allOpenWithTitleOnTheFirstQuestion() {
        Class<?>[] tests = {AiQing_Ceshi_Content.class, CaiFu_Ceshi_Content.class, EGao_Ceshi_Content.class,
                ZhiShang_Ceshi_Content.class, SheJiao_Ceshi_Content.class, XingGe_Ceshi_Content.class,
                YaLi_Ceshi_Content.class, ZhiYe_Ceshi_Content.class};
        for (Class<?> clazz : tests) {
            // Each class's simple name doubles as its title, so the title-bar check below compares
            // against that name.
            Activity activity = open(clazz.asSubclass(Activity.class), clazz.getSimpleName());
            assertEquals(clazz.getSimpleName(), text(activity, R.id.centerText));
            assertEquals("第 1/4 题", text(activity, R.id.ceshi_progress));
            assertTrue(((ViewGroup) activity.findViewById(R.id.ceshi_choices)).getChildCount() >= 2);
        }
    }

    @Test
    public void answersChooseTheResult() {
        AiQing_Ceshi_Content activity = open(AiQing_Ceshi_Content.class, "爱情测试");
        String[] results = activity.getResources().getStringArray(R.array.ceshi_aiqing_results);
        assertEquals(results[0], answerAll(activity, 0));
        // Restart must return to question one, since answerAll checks "第 1/4 题" again before its
        // first tap.
        activity.findViewById(R.id.ceshi_restart).performClick();
        assertEquals(results[results.length - 1], answerAll(activity, -1));
        activity.findViewById(R.id.ceshi_restart).performClick();
        assertEquals(results[1], answerAll(activity, 1));
        // Without this, the all-second-choice check could pass just because the first two results
        // hold the same text.
        assertNotEquals(results[0], results[1]);

        activity.findViewById(R.id.imgBack).performClick();
        // The back image must finish the activity.
        assertTrue(activity.isFinishing());
    }
}
