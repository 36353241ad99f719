/*
 * Builds a square-area picture of nine text cells, where each cell shows one character typed into
 * editText. A palette grid recolors either all cell backgrounds or all cell text, depending on
 * currentIndex, which the text and bg tabs switch through switchToIndex. TextAdapter keeps the
 * chosen colors and rereads editText every time it draws, so typing or picking a color only needs
 * notifyDataSetChanged. ColorAdapter draws the palette of the current mode. save renders
 * contentLayout to an image file through ViewUtil.viewShot, asks the media scanner to index it and
 * opens DiyDetailActivity with the file path.
 */
package com.beldenia.portrait.module.discovery.activity;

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
import com.beldenia.portrait.module.diy.DiyDetailActivity;
import com.beldenia.portrait.tool.ViewUtil;

import java.io.File;
import java.io.IOException;

/**
 * 创建九宫格文字
 */

public class TextNineActivity extends BaseActivity {


    private NoScrollGridView noScrollGridView, textGridView;
    private ColorAdapter adapter;
    private TextAdapter textAdapter;
    private TextView text, bg, save;
    /**
     * Starts in text mode. The mode decides which array a palette click indexes and which colors
     * ColorAdapter draws.
     */
    private int currentIndex = INDEX_TEXT;
    private static final int INDEX_BG = 0, INDEX_TEXT = 1;
    private RelativeLayout contentLayout;
    private EditText editText;

    /**
     * bgColor and textColor both hold 14 entries. ColorAdapter takes its count from bgColor.length
     * but indexes textColor in text mode, so the two arrays must stay the same length.
     */
    public static final int[] bgColor = new int[]{-14063,
            -9399617,
            -7864298,
            -1238234,
            -32984,
            -69372,
            -4621737,
            -86327,
            -14438067,
            -16539160,
            -12630068,
            -6075997,
            -4856547,
            -6628886,
    };

    public static final int[] textColor = new int[]{-16777216,
            -1,
            -7864298,
            -1238234,
            -32984,
            -69372,
            -4621737,
            -86327,
            -14438067,
            -16539160,
            -12630068,
            -6075997,
            -4856547,
            -6628886
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nine_text);

        initView();
        initData();
        bindListener();
    }

    private void initView() {
        contentLayout = findViewById(R.id.content_layout);
        // Sets the height from CommonData.screenWidth before the first layout; save later captures
        // the layout at its measured width and height.
        contentLayout.getLayoutParams().height = CommonData.screenWidth;

        editText = findViewById(R.id.edit_text);
        findViewById(R.id.imgBack).setOnClickListener(view -> {
            finish();
        });
        textGridView = findViewById(R.id.gridview_text);

        noScrollGridView = findViewById(R.id.gridview);
        text = findViewById(R.id.text);
        bg = findViewById(R.id.bg);
        save = findViewById(R.id.save);
    }

    private void initData() {
        adapter = new ColorAdapter();
        noScrollGridView.setAdapter(adapter);

        textAdapter = new TextAdapter();
        textGridView.setAdapter(textAdapter);
    }

    private void bindListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit redraws all nine cells, because TextAdapter reads editText directly in
                // getView.
                resetTextGrid();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The same palette position indexes bgColor or textColor depending on the mode; equal
        // array lengths keep every position valid in both modes.
        noScrollGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (currentIndex == INDEX_BG) {
                textAdapter.setBgColor(bgColor[position]);
            } else {
                textAdapter.setTextColor(textColor[position]);
            }
        });

        text.setOnClickListener(view -> {
            switchToIndex(INDEX_TEXT);
        });
        bg.setOnClickListener(view -> {
            switchToIndex(INDEX_BG);
        });

        save.setOnClickListener(view -> {
            save();
        });
    }

    private void save() {
        try {
            // viewShot returns the saved file's path; an IOException from it skips the toast, the
            // scan and the navigation and goes to the catch below.
            String url = ViewUtil.viewShot(contentLayout, contentLayout.getWidth(), contentLayout.getHeight(), null);
            File file = new File(url);
            ToastTool.showToast("已经保存至目录：" + url);
            // On KitKat and later the file is scanned through MediaScannerConnection, and the
            // callback also broadcasts a scan intent for the uri it returns. Older versions
            // instead broadcast ACTION_MEDIA_MOUNTED for the file's uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
            }

            // Opens the detail screen with the saved path after the media notification has been
            // sent.
            DiyDetailActivity.toActivity(this, url);
            contentLayout.requestLayout();

        } catch (IOException e) {
            e.printStackTrace();
            ToastTool.showToast("制作失败：" + e.getMessage());
        }
    }


    /**
     * Marks the chosen tab with the title colors and resets the other tab to black on white. It
     * then refreshes ColorAdapter so the palette shows the new mode's colors. The colors already
     * applied to the cells stay as they are.
     */
    private void switchToIndex(int index) {
        currentIndex = index;
        if (index == INDEX_BG) {
            bg.setTextColor(getResources().getColor(R.color.title_text_color));
            bg.setBackgroundColor(getResources().getColor(R.color.title_text_bg_color));

            text.setTextColor(getResources().getColor(R.color.font_color_black));
            text.setBackgroundColor(getResources().getColor(R.color.white));

        } else if (index == INDEX_TEXT) {
            text.setTextColor(getResources().getColor(R.color.title_text_color));
            text.setBackgroundColor(getResources().getColor(R.color.title_text_bg_color));
            bg.setTextColor(getResources().getColor(R.color.font_color_black));
            bg.setBackgroundColor(getResources().getColor(R.color.white));
        }

        adapter.notifyDataSetChanged();
    }


    private class TextAdapter extends BaseAdapter {

        /**
         * Both colors start at the first entry of their palettes.
         */
        private int bgColor = TextNineActivity.bgColor[0];
        private int textColor = TextNineActivity.textColor[0];

        @Override
        public int getCount() {
            // Always nine cells, whatever the length of the text.
            return 9;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_nine_text_adapter, null);
            }
            TextView textView = view.findViewById(R.id.text);
            textView.setBackgroundColor(bgColor);
            textView.setTextColor(textColor);

            String text = editText.getText().toString();
            // Cell i shows the i-th UTF-16 char of the text. For "hello", cells 0 to 4 show h, e,
            // l, l, o and cells 5 to 8 stay blank; characters past the ninth are not shown.
            if (text.length() > position) {
                textView.setText("" + text.charAt(position));
            } else {
                textView.setText("");
            }
            return view;
        }

        public void setTextColor(int color) {
            textColor = color;
            notifyDataSetChanged();
        }

        public void setBgColor(int color) {
            bgColor = color;
            notifyDataSetChanged();
        }
    }

    private void resetTextGrid() {
        textAdapter.notifyDataSetChanged();
    }

    private class ColorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bgColor.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_img_raise_card, null);
            }
            // Builds a new oval drawable for each cell, colored from the array that matches the
            // current mode.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            if (currentIndex == INDEX_BG) {
                gradientDrawable.setColor(bgColor[position]);
            } else {
                gradientDrawable.setColor(textColor[position]);
            }
            ImageView img = view.findViewById(R.id.img);
            img.setImageDrawable(gradientDrawable);
            return view;
        }
    }
}
