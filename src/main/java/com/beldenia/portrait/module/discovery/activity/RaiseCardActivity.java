/*
 * Builds a text card: typing redraws RaiseCardView, a grid of round swatches recolors either the
 * card text or the background, and save captures the square content layout to an image file.
 * currentIndex is the shared state. switchToIndex sets it from the text and background tabs,
 * ColorAdapter reads it to pick which palette to draw, and the grid's tap handler reads it to
 * decide what a tap recolors. save writes the capture through ViewUtil.viewShot, asks the media
 * scanner to index it, and opens DiyDetailActivity with the file path.
 */
package com.beldenia.portrait.module.discovery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatra.base.util.CommonData;
import com.quavatra.base.util.ToastTool;
import com.quavatra.base.view.NoScrollGridView;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;
import com.beldenia.portrait.module.discovery.view.RaiseCardView;
import com.beldenia.portrait.module.diy.DiyDetailActivity;
import com.beldenia.portrait.tool.ViewUtil;

import java.io.File;
import java.io.IOException;

public class RaiseCardActivity extends BaseActivity {
    private static final int INDEX_BG = 0;
    private static final int INDEX_TEXT = 1;
    /**
     * Packed ARGB colors written as signed ints. Both arrays hold 14 entries and differ only in
     * the first two, and the adapter sizes the grid from bgColor, so textColor must stay at least
     * as long.
     */
    public static final int[] bgColor = {-14063, -9399617, -7864298, -1238234,
            -32984, -69372, -4621737, -86327, -14438067, -16539160, -12630068,
            -6075997, -4856547, -6628886};

    public static final int[] textColor = {-16777216, -1, -7864298, -1238234,
            -32984, -69372, -4621737, -86327, -14438067, -16539160, -12630068,
            -6075997, -4856547, -6628886};

    private ColorAdapter adapter;

    private NoScrollGridView noScrollGridView;
    private RelativeLayout contentLayout;
    private RaiseCardView raiseCardView;
    private EditText editText;
    private TextView text, bg, save;
    /**
     * -1 means no tab is selected; any value other than INDEX_BG, including -1, makes the adapter
     * and the tap handler use textColor.
     */
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_card);

        initView();

        initData();

        bindListener();
    }

    private void initView() {
        contentLayout = findViewById(R.id.content_layout);
        // Sets the height to CommonData.screenWidth, so the captured area is square when the
        // layout spans that width.
        contentLayout.getLayoutParams().height = CommonData.screenWidth;
        editText = findViewById(R.id.edit_text);
        findViewById(R.id.imgBack).setOnClickListener(v -> {
            finish();
        });
        raiseCardView = findViewById(R.id.raise_card_view);

        noScrollGridView = findViewById(R.id.gridview);

        text = findViewById(R.id.text);
        bg = findViewById(R.id.bg);
        save = findViewById(R.id.save);
    }

    private void initData() {
        noScrollGridView.setAdapter(adapter = new ColorAdapter());
    }

    private void bindListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change re-renders the card from the full current text, not just the edited
                // range.
                resetRaiseCard();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        noScrollGridView.setOnItemClickListener((parent, view, position, id) -> {
            // currentIndex is read at tap time, so the tap applies to whichever palette the grid
            // is drawing. A background color paints both the parent view and contentLayout, but
            // save captures only contentLayout.
            if (currentIndex == INDEX_BG) {
                findViewById(R.id.parent).setBackgroundColor(bgColor[position]);
                contentLayout.setBackgroundColor(bgColor[position]);
            } else {
                raiseCardView.setTextColor(textColor[position]);
            }
        });

        text.setOnClickListener(v -> {
            switchToIndex(INDEX_TEXT);
        });

        bg.setOnClickListener(v -> {
            switchToIndex(INDEX_BG);
        });

        save.setOnClickListener(v -> {
            save();
        });
    }

    private void save()  {
        try {
            // Captures contentLayout at its laid-out size. An IOException here skips the scan and
            // the detail screen and shows the error message instead.
            String filePath = ViewUtil.viewShot(contentLayout, contentLayout.getWidth(), contentLayout.getHeight(), null);
            File file = new File(filePath);
            ToastTool.showToast("已经保存至目录：" + filePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later the file is scanned directly, and once the scan reports a
                // uri, that uri is also broadcast with ACTION_MEDIA_SCANNER_SCAN_FILE.
                MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, (path, uri) -> {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(uri);
                    sendBroadcast(mediaScanIntent);
                });
            } else {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, CommonData.PACKAGENAME + ".fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                // Below KitKat the file's uri is sent with ACTION_MEDIA_MOUNTED instead.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
            }

            DiyDetailActivity.toActivity(this, filePath);
            contentLayout.requestLayout();
        } catch (IOException e) {
            e.printStackTrace();
            ToastTool.showToast("制作失败：" + e.getMessage());
        }
    }

    private void switchToIndex(int index) {


        // Tapping the already selected tab while the grid shows closes the grid and deselects both
        // tabs. For example, tapping background and then background again leaves currentIndex at
        // -1 with the grid gone.
        if (currentIndex == index && noScrollGridView.getVisibility() == View.VISIBLE) {
            noScrollGridView.setVisibility(View.GONE);
            text.setTextColor(getResources().getColor(R.color.font_color_black));
            text.setBackgroundColor(getResources().getColor(R.color.white));
            bg.setTextColor(getResources().getColor(R.color.font_color_black));
            bg.setBackgroundColor(getResources().getColor(R.color.white));
            currentIndex = -1;
            return;
        }

        currentIndex = index;

        noScrollGridView.setVisibility(View.VISIBLE);
        if (currentIndex == INDEX_BG) {
            bg.setTextColor(getResources().getColor(R.color.title_text_color));
            bg.setBackgroundColor(getResources().getColor(R.color.title_text_bg_color));
            text.setTextColor(getResources().getColor(R.color.font_color_black));
            text.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (currentIndex == INDEX_TEXT) {
            text.setTextColor(getResources().getColor(R.color.title_text_color));
            text.setBackgroundColor(getResources().getColor(R.color.title_text_bg_color));
            bg.setTextColor(getResources().getColor(R.color.font_color_black));
            bg.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // Makes getView redraw every swatch from the palette that currentIndex now selects.
        adapter.notifyDataSetChanged();
    }

    private void resetRaiseCard() {
        raiseCardView.resetCard(editText.getText().toString());
    }

    private class ColorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One swatch per bgColor entry. getItem and getItemId return fixed values because the
            // click handler works from positions alone.
            return bgColor.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_img_raise_card, null);
            }
            // A new oval drawable is made on every call, so a recycled convertView never keeps the
            // previous palette's color.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            if (currentIndex == INDEX_BG) {
                gradientDrawable.setColor(bgColor[position]);
            } else {
                gradientDrawable.setColor(textColor[position]);
            }
            ((ImageView) convertView.findViewById(R.id.img)).setImageDrawable(gradientDrawable);
            return convertView;
        }
    }

    /**
     * Entry point for other screens; it passes no extras.
     */
    public static void toActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RaiseCardActivity.class));
    }
}
