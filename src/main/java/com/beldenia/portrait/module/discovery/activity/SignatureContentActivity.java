/*
 * Shows the texts of one category two at a time, with previous and next buttons and tap-to-copy.
 * The category arrives as the "starname" extra. getPutState maps it to a string-array resource and
 * then calls showCurrentPage, which fills tv_1 and tv_2 from currentPage. The shared onClick
 * listener moves currentPage within bounds, and updatePageButtons hides each arrow at its end of
 * the range. Tapping either text view copies what it currently shows to the clipboard and shows a
 * toast.
 */
package com.beldenia.portrait.module.discovery.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatra.addam.AdHelper;
import com.quavatra.base.swipeactivity.BaseSwipeBackActivity;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;

public class SignatureContentActivity extends BaseActivity {
    private RelativeLayout ad2;
    private TextView tv_title, tv_1, tv_2;
    /**
     * Zero-based page index; page p covers array entries 2p and 2p+1.
     */
    private int currentPage = 0;
    /**
     * Assigned only in getPutState, by the branch whose name equals categoryName.
     */
    private String[] arrayData;
    private String categoryName = "";
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_content);
        BaseSwipeBackActivity.setColor(this, findViewById(R.id.container));
        context = this;
        // Order matters. viewInit reads the category and binds the text views, getPutState needs
        // both to load and show the first page, and updatePageButtons needs arrayData to be loaded.
        viewInit();
        dataInit();
        getPutState();
        updatePageButtons();
    }

    public void viewInit() {
        findViewById(R.id.qianmingcontent_pre).setOnClickListener(onClick);
        findViewById(R.id.qianmingcontent_next).setOnClickListener(onClick);
        tv_title = findViewById(R.id.centerText);
        // Read from the extra that SignatureActivity writes under "starname"; getPutState compares
        // it against the category names.
        categoryName = getIntent().getStringExtra("starname");
        tv_title.setText(categoryName);
        tv_1 = findViewById(R.id.qianmingcontent_tv1);
        tv_2 = findViewById(R.id.qianmingcontent_tv2);
        findViewById(R.id.backImg).setOnClickListener(onClick);
        ad2 = findViewById(R.id.ad2);

        // Copies through the legacy android.text.ClipboardManager and takes the text as currently
        // shown, which is an empty string for the blank half of an odd last page.
        tv_1.setOnClickListener(v -> {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(tv_1.getText().toString());
            Toast.makeText(context, "复制成功!", Toast.LENGTH_SHORT).show();
        });

        tv_2.setOnClickListener(v -> {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(tv_2.getText().toString());
            Toast.makeText(context, "复制成功!", Toast.LENGTH_SHORT).show();
        });
    }

    public void dataInit() {
        // Uses ad2, which viewInit must bind before this runs.
        AdHelper.getInstance().showBanner(ad2, 50);
    }


    private void updatePageButtons() {
        if (currentPage == 0) {
            findViewById(R.id.qianmingcontent_pre).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.qianmingcontent_pre).setVisibility(View.VISIBLE);
        }
        // (length + 1) / 2 - 1 is the index of the last page. With 5 entries, 6 / 2 - 1 = 2, so
        // pages 0 to 2 exist and next is hidden on page 2. With 4 entries, 5 / 2 - 1 = 1. With 0
        // entries the bound is -1, so next is hidden from the start.
        if (currentPage >= (arrayData.length + 1) / 2 - 1) {
            findViewById(R.id.qianmingcontent_next).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.qianmingcontent_next).setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The backImg case calls finish and then falls into default's break, so
            // updatePageButtons still runs after it.
            switch (v.getId()) {
                case R.id.qianmingcontent_next:
                    // Uses the same upper bound as updatePageButtons, which keeps currentPage within the
                    // last page.
                    if (currentPage < (arrayData.length + 1) / 2 - 1) {
                        currentPage++;
                        showCurrentPage();
                    }
                    break;
                case R.id.qianmingcontent_pre:
                    if (currentPage > 0) {
                        currentPage--;
                        showCurrentPage();
                    }
                    break;
                case R.id.backImg:
                    finish();
                default:
                    break;
            }
            // Runs after every click, including clicks that left the page unchanged, so the arrow
            // visibility always matches currentPage.
            updatePageButtons();
        }
    };

    /**
     * Compares categoryName against each of the 15 labels in turn and loads the string-array
     * resource of the first match. It then shows currentPage, which is page 0 when onCreate calls
     * it.
     */
    public void getPutState() {
        if (categoryName.equals("爱情")) {
            arrayData = getResources().getStringArray(R.array.signature_aiqing);
        } else if (categoryName.equals("心情")) {
            arrayData = getResources().getStringArray(R.array.signature_xinqing);
        } else if (categoryName.equals("哲理")) {
            arrayData = getResources().getStringArray(R.array.signature_zheli);
        } else if (categoryName.equals("伤感")) {
            arrayData = getResources().getStringArray(R.array.signature_shanggan);
        } else if (categoryName.equals("搞笑")) {
            arrayData = getResources().getStringArray(R.array.signature_gaoxiao);
        } else if (categoryName.equals("幸福")) {
            arrayData = getResources().getStringArray(R.array.signature_xingfu);
        } else if (categoryName.equals("暗恋")) {
            arrayData = getResources().getStringArray(R.array.signature_anlian);
        } else if (categoryName.equals("分手")) {
            arrayData = getResources().getStringArray(R.array.signature_fenshou);
        } else if (categoryName.equals("女生")) {
            arrayData = getResources().getStringArray(R.array.signature_nvsheng);
        } else if (categoryName.equals("情侣")) {
            arrayData = getResources().getStringArray(R.array.signature_qinglv);
        } else if (categoryName.equals("超拽")) {
            arrayData = getResources().getStringArray(R.array.signature_chaozhuai);
        } else if (categoryName.equals("无奈")) {
            arrayData = getResources().getStringArray(R.array.signature_wunai);
        } else if (categoryName.equals("悲伤")) {
            arrayData = getResources().getStringArray(R.array.signature_beishang);
        } else if (categoryName.equals("姐妹")) {
            arrayData = getResources().getStringArray(R.array.signature_jiemei);
        } else if (categoryName.equals("经典")) {
            arrayData = getResources().getStringArray(R.array.signature_jingdian);
        }
        showCurrentPage();
    }

    // Each page shows two consecutive entries; the last page of an odd-sized array shows one.
    public void showCurrentPage() {
        // When the array holds no entry for this page, both views are cleared; an empty array at
        // page 0 takes this branch.
        if (arrayData.length > currentPage * 2) {
            tv_1.setText(arrayData[currentPage * 2]);
            // On the last page of an odd-sized array the second slot is blank. For example, with 5
            // entries on page 2, tv_1 gets arrayData[4], and index 5 is not below 5, so tv_2 gets
            // "".
            tv_2.setText(currentPage * 2 + 1 < arrayData.length ? arrayData[currentPage * 2 + 1] : "");
        } else {
            tv_1.setText("");
            tv_2.setText("");
        }
    }

}
