/*
 * Hosts four matching fragments in one container behind a four-title tab strip, and shows one at a
 * time. onCreate drops any fragments restored by the framework and adds fresh instances of all
 * four in one transaction. It then picks the first tab from the "title" extra, which also becomes
 * the header text. showFragment hides everything, resets all tab styles, then shows and highlights
 * one fragment and records its index in lastIndex. hide() and resume() use that index to toggle
 * only the current fragment, and tab clicks reach showFragment through onClick.
 */
package com.beldenia.portrait.module.peidui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;
import com.beldenia.portrait.module.peidui.module.ShengXiao_PeiDui;
import com.beldenia.portrait.module.peidui.module.XingMing_PeiDui;
import com.beldenia.portrait.module.peidui.module.XingZuo_PeiDui;
import com.beldenia.portrait.module.peidui.module.XueXing_PeiDui;

public class PeiduiActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleXingzuo;
    private TextView titleShengxiao;
    private TextView titleName;
    private TextView titleXuexing;

    /**
     * Index of the fragment last passed to showFragment. 0 is xingzuo, 1 is shengxiao, 2 is
     * xingming and 3 is xuexing, the same mapping used by every switch and by onClick.
     */
    private int lastIndex;

    private XingZuo_PeiDui xingzuo_Fragment;
    private ShengXiao_PeiDui shengxiao_Fragment;
    private XingMing_PeiDui xingming_Fragment;
    private XueXing_PeiDui xuexing_Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_peidui);
        titleXingzuo = this.findViewById(R.id.title_xingzuo);
        titleShengxiao = this.findViewById(R.id.title_shengxiao);
        titleName = this.findViewById(R.id.title_name);
        titleXuexing = this.findViewById(R.id.title_xuexing);

        titleXingzuo.setOnClickListener(this);
        titleShengxiao.setOnClickListener(this);
        titleName.setOnClickListener(this);
        titleXuexing.setOnClickListener(this);

        // All four fragments are added once in a single transaction and then toggled with
        // hide/show, so each one keeps its state across tab switches. Each onCreate adds new
        // instances without tags, in place of those a recreated activity got back.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Removal and the four adds share one transaction, so the container never holds both the
        // restored set and the new set. The fields then point only at fragments that are actually
        // attached.
        for (Fragment restored : fm.getFragments()) {
            transaction.remove(restored);
        }
        xingzuo_Fragment = new XingZuo_PeiDui();
        transaction.add(R.id.container_peidui, xingzuo_Fragment);

        shengxiao_Fragment = new ShengXiao_PeiDui();
        transaction.add(R.id.container_peidui, shengxiao_Fragment);

        xingming_Fragment = new XingMing_PeiDui();
        transaction.add(R.id.container_peidui, xingming_Fragment);

        xuexing_Fragment = new XueXing_PeiDui();
        transaction.add(R.id.container_peidui, xuexing_Fragment);
        // commit() is asynchronous, but transactions run in commit order. The adds therefore take
        // effect before the hide/show transaction that showFragment commits next.
        transaction.commit();

        // The intent must carry extras with a non-null "title", or this line or the equals calls
        // below throw. For example, "血型配对" selects index 3. Any title matching none of the three
        // strings falls through to index 1.
        String title = getIntent().getExtras().getString("title");

        if (title.equals("星座配对")) {
            showFragment(0);
        } else if (title.equals("血型配对")) {
            showFragment(3);
        } else if (title.equals("姓名配对")) {
            showFragment(2);
        } else
            showFragment(1);

        findViewById(R.id.title_layout).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.centerText)).setText(title);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
    }

    /**
     * Hiding all four before showing one leaves exactly one fragment visible for indexes 0 to 3.
     * An index outside that range leaves every fragment hidden and every tab unselected, yet
     * lastIndex still stores it.
     */
    private void showFragment(int index) {
        lastIndex = index;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(xingzuo_Fragment);
        transaction.hide(shengxiao_Fragment);
        transaction.hide(xingming_Fragment);
        transaction.hide(xuexing_Fragment);

        unchooseTextView(titleXingzuo);
        unchooseTextView(titleShengxiao);
        unchooseTextView(titleName);
        unchooseTextView(titleXuexing);

        switch (index) {
            case 0:
                chooseTextView(titleXingzuo);
                transaction.show(xingzuo_Fragment);
                break;
            case 1:
                chooseTextView(titleShengxiao);
                transaction.show(shengxiao_Fragment);
                break;
            case 2:
                chooseTextView(titleName);
                transaction.show(xingming_Fragment);
                break;
            case 3:
                chooseTextView(titleXuexing);
                transaction.show(xuexing_Fragment);
                break;
        }
        transaction.commit();
    }

    private void unchooseTextView(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.main_text_color_black));
        // The unselected background is a literal ARGB colour, while the selected one in
        // chooseTextView comes from a resource, so a colour change must touch both methods.
        textView.setBackgroundColor(0xfff2f2f2);
    }

    private void chooseTextView(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundColor(getResources().getColor(R.color.title_bg_color));
    }

    /**
     * Hides only the fragment at lastIndex and changes neither the tab styling nor lastIndex. A
     * later resume() therefore shows the same fragment again.
     */
    public void hide() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (lastIndex) {
            case 0:
                transaction.hide(xingzuo_Fragment);
                break;
            case 1:
                transaction.hide(shengxiao_Fragment);
                break;
            case 2:
                transaction.hide(xingming_Fragment);
                break;
            case 3:
                transaction.hide(xuexing_Fragment);
                break;
        }
        transaction.commit();
    }

    public void resume() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (lastIndex) {
            case 0:
                transaction.show(xingzuo_Fragment);
                break;
            case 1:
                transaction.show(shengxiao_Fragment);
                break;
            case 2:
                transaction.show(xingming_Fragment);
                break;
            case 3:
                transaction.show(xuexing_Fragment);
                break;
        }
        transaction.commit();
    }

    /**
     * The four title views are matched by identity. A click from any other view registered to this
     * listener does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == titleXingzuo) {
            showFragment(0);
        } else if (v == titleShengxiao) {
            showFragment(1);
        } else if (v == titleName) {
            showFragment(2);
        } else if (v == titleXuexing) {
            showFragment(3);
        }
    }
}
