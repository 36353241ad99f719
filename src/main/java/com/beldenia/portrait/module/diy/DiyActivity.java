/*
 * Lets the user decorate the image passed under "url". Three tabs swap a text, sticker or effect
 * panel into the container, and the choices those panels return become text or image sticker views
 * added on top of contentLayout. Every sticker is also kept in mTextList or mImageList, so save
 * can hide their help boxes before contentLayout is captured to a file. After capture, the file is
 * announced to the media scanner and DiyDetailActivity opens on its path. initView must run before
 * bindListener, which sets listeners on the views and the text panel it creates.
 */
package com.beldenia.portrait.module.diy;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quavatra.base.util.CommonData;
import com.quavatra.base.util.DisplayUtil;
import com.quavatra.base.util.ToastTool;
import com.beldenia.portrait.R;
import com.beldenia.portrait.base.BaseActivity;
import com.beldenia.portrait.module.diy.model.ImageStickerModel;
import com.beldenia.portrait.module.diy.view.EffectPagerView;
import com.beldenia.portrait.module.diy.view.ImagePagerView;
import com.beldenia.portrait.module.diy.view.ImageStickerView;
import com.beldenia.portrait.module.diy.view.TextInputDialog;
import com.beldenia.portrait.module.diy.view.TextPagerView;
import com.beldenia.portrait.module.diy.view.TextStickerView;
import com.beldenia.portrait.tool.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DiyActivity extends BaseActivity {

    private String url;
    private ImageView img;
    private RelativeLayout container;
    private TextView wenzi;
    private TextView tiezhi;
    private TextView xiaoguo;
    private TextView save;
    private TextPagerView textPagerView;
    private EffectPagerView effectPagerView;
    private ImagePagerView imagePagerView;
    private RelativeLayout contentLayout;
    /**
     * These lists exist so save can reach every sticker added to contentLayout.
     */
    private List<TextStickerView> mTextList = new ArrayList<TextStickerView>();
    private List<ImageStickerView> mImageList = new ArrayList<ImageStickerView>();
    private EditText mInputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy);
        url = getIntent().getStringExtra("url");
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        contentLayout = findViewById(R.id.content_layout);
        // contentLayout is the area that gets captured; its height is the screen width less
        // dip2px(100).
        contentLayout.getLayoutParams().height = CommonData.screenWidth - DisplayUtil.dip2px(100);
        wenzi = findViewById(R.id.wenzi);
        tiezhi = findViewById(R.id.tiezhi);
        xiaoguo = findViewById(R.id.xiaoguo);
        img = findViewById(R.id.img);
        save = findViewById(R.id.save);
        container = findViewById(R.id.container);
        // The text panel is built up front because bindListener sets its listener right away; the
        // other two panels are built on first use in switchPanel.
        textPagerView = new TextPagerView(this);
    }

    int currentPosition = -1;

    private void switchPanel(int position) {
        if (currentPosition == position) {
            return;
        }
        // Only one panel sits in the container at a time; all tab labels are reset to black before
        // the chosen one is highlighted.
        container.removeAllViews();
        wenzi.setTextColor(getResources().getColor(R.color.font_color_black));
        tiezhi.setTextColor(getResources().getColor(R.color.font_color_black));
        xiaoguo.setTextColor(getResources().getColor(R.color.font_color_black));
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        switch (position) {
            case 0:
                container.addView(textPagerView, params);
                textPagerView.refresh();
                wenzi.setTextColor(getResources().getColor(R.color.tabview_text_click));
                break;
            case 1:
                if (imagePagerView == null) {
                    // Chosen stickers arrive as an ImageStickerModel through createImageStickView;
                    // the same panel instance is reused on later visits.
                    imagePagerView = new ImagePagerView(DiyActivity.this, this::createImageStickView);
                }
                container.addView(imagePagerView, params);
                tiezhi.setTextColor(getResources().getColor(R.color.tabview_text_click));
                break;
            case 2:
                if (effectPagerView == null) {
                    // The effect panel gets the displayed ImageView and the source url, so it can
                    // act on the shown image directly.
                    effectPagerView = new EffectPagerView(this, img, url);
                }
                container.addView(effectPagerView, params);
                xiaoguo.setTextColor(getResources().getColor(R.color.tabview_text_click));
                break;
        }
    }

    private void initData() {
        // Disk and memory caches are both skipped, so the source image is loaded afresh each time
        // the screen opens.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        Glide.with(this)
                .load(url)
                .apply(requestOptions)
                .into(img);
        switchPanel(0);
        runOnUiThread(() -> textPagerView.refresh());
    }

    private void bindListener() {
        wenzi.setOnClickListener(view -> {
            switchPanel(0);
        });
        tiezhi.setOnClickListener(view -> {
            switchPanel(1);
        });
        xiaoguo.setOnClickListener(view -> {
            switchPanel(2);
        });
        save.setOnClickListener(view -> {
            save();
        });
        // A chosen text style arrives as a background color and a text, and each choice creates a
        // new text sticker.
        textPagerView.setListener((color, text) -> {
            createTextStickView(color, text);
        });
    }

    private void save() {
        // Help boxes are hidden first so their frames are not captured; invalidate makes each
        // sticker redraw without one.
        for (int i = 0; i < mTextList.size(); i++) {
            if (mTextList.get(i).isShowHelpBox()) {
                mTextList.get(i).setShowHelpBox(false);
                mTextList.get(i).invalidate();
            }
        }

        for (int i = 0; i < mImageList.size(); i++) {
            if (mImageList.get(i).isShowHelpBox()) {
                mImageList.get(i).setShowHelpBox(false);
                mImageList.get(i).invalidate();
            }
        }
        try {
            // Captures contentLayout at its laid-out size; an IOException ends the save with a
            // failure toast and no navigation.
            String path = ViewUtil.viewShot(contentLayout, contentLayout.getWidth(), contentLayout.getHeight(), null);
            File f = new File(path);
            ToastTool.showToast("已经保存至目录：" + path);
            // On KitKat and later the media scanner indexes the file and its content uri is then
            // broadcast; below that, a media-mounted broadcast carrying the file's uri is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(this, new String[]{f.getAbsolutePath()}, null, (scannedPath, uri) -> {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(uri);
                    sendBroadcast(mediaScanIntent);
                });
            } else {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(
                            this,
                            CommonData.PACKAGENAME + ".fileprovider",
                            f
                    );
                } else {
                    uri = Uri.fromFile(f);
                }
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
            }
            DiyDetailActivity.toActivity(this, path);
            contentLayout.requestLayout();
        } catch (IOException e) {
            e.printStackTrace();
            ToastTool.showToast("制作失败：" + e.getMessage());
        }
    }

    private void createImageStickView(ImageStickerModel model) {
        final ImageStickerView stickerView = new ImageStickerView(DiyActivity.this, model);
        mImageList.add(stickerView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        stickerView.setLayoutParams(params);
        // The sticker gets the model's left and top plus its width and height; for example, left
        // 20, top 40, right 220 and bottom 140 give a 200 by 100 sticker at (20, 40).
        stickerView.setPositionParameters(model.left, model.top, model.right - model.left, model.bottom - model.top);
        contentLayout.addView(stickerView);
    }

    private void createTextStickView(int color, String text) {
        final TextStickerView stickerView = new TextStickerView(DiyActivity.this, null);
        mTextList.add(stickerView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        stickerView.setLayoutParams(params);
        contentLayout.addView(stickerView);
        stickerView.setBgColor(color);
        stickerView.setText(text);
        // The input dialog is wired but not shown here; it opens later from the sticker's edit
        // click.
        showInputDialog(stickerView, false);
    }

    private void showInputDialog(final TextStickerView stickerView, boolean showDialog) {
        // A new dialog is made on each call, and mInputText is pointed at its field, so it always
        // refers to the most recently wired dialog.
        final TextInputDialog inputDialog = new TextInputDialog(this);
        inputDialog.setCancelable(true);
        inputDialog.setCanceledOnTouchOutside(true);

        mInputText = inputDialog.getEditInput();
        stickerView.setEditText(mInputText);
        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is trimmed and pushed into the sticker at once. Empty text makes the
                // edit click do nothing, while any other text makes the next edit click open a new
                // dialog prefilled with the sticker's text.
                String str = s.toString().trim();
                stickerView.setText(str);
                // isEquals(str + "$", "$") is true only for an empty str, because "$" matches only
                // itself; "ab", for example, becomes "ab$" and fails.
                if (DiyActivity.isEquals(str + "$", "$")) {
                    stickerView.setOnEditClickListener(view -> {
                    });
                } else {
                    stickerView.setOnEditClickListener(view -> {
                        showInputDialog(stickerView, true);
                        mInputText.setText(stickerView.getmText());
                    });
                }
            }
        });
        // Until the first edit, a dialog opens only when the sticker reports more than one touch;
        // the watcher above replaces this listener after any change.
        stickerView.setOnEditClickListener(view -> {
            TextStickerView editStickerView = (TextStickerView) view;
            if (editStickerView.getTouchNum() > 1) {
                showInputDialog(editStickerView, true);
            }
        });
        // When shown, the soft keyboard is forced open and the window pans to keep the field
        // visible.
        if (showDialog) {
            inputDialog.show();
            inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * True only when every argument is non-empty and equals the first, ignoring case. Any null or
     * empty argument gives false, and no arguments at all gives true.
     */
    public static boolean isEquals(String... a) {
        String last = null;
        for (String str : a) {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            if (last != null && !str.equalsIgnoreCase(last)) {
                return false;
            }
            last = str;

        }
        return true;
    }

    /**
     * Starts this screen with the image path under the "url" extra that onCreate reads.
     */
    public static void toActivity(Activity activity, String path) {
        Intent intent = new Intent(activity, DiyActivity.class);
        intent.putExtra("url", path);
        activity.startActivity(intent);
    }


}
