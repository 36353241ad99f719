/*
 * A settings page built as a LinearLayout that inflates its own layout and wires itself in the
 * constructor. initView must run before bindListener, since the click handlers are set on the
 * fields it fills. The rows open the user's portraits in two modes, a feedback thread, the
 * app-store page or the about screen, or ask before clearing a download cache. The cache clear
 * shows a shared progress dialog on the UI thread and deletes files on a ThreadPool worker. It
 * then closes the dialog through PortraitContext.runOnUiThread, since that worker is not the UI
 * thread.
 */
package com.beldenia.portrait.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.avos.avoscloud.feedback.FeedbackAgent;
import com.quavatra.base.util.CommonData;
import com.quavatra.base.util.ThreadPool;
import com.quavatra.base.util.ToastTool;
import com.quavatra.base.view.MyProgressDialog;
import com.beldenia.portrait.PortraitContext;
import com.beldenia.portrait.R;
import com.beldenia.portrait.module.diy.MyPortraitActivity;
import com.beldenia.portrait.module.setting.activity.AboutActivity;

public class SettingMainView extends LinearLayout {

    private LinearLayout layoutSave;
    private LinearLayout layoutDiy;
    private LinearLayout layoutAdvice;
    private LinearLayout layoutHaoping;
    private LinearLayout layoutAbout;
    private LinearLayout layoutclear;

    /**
     * Created on the first showProgressDialog call and reused after that. It stays null until
     * then, which closeProgressDialog checks for.
     */
    private MyProgressDialog proDialog = null;

    public SettingMainView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_setting, this);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        layoutDiy = findViewById(R.id.layout_diy);
        layoutSave = findViewById(R.id.layout_save);
        layoutclear = findViewById(R.id.layout_clear);
        layoutAdvice = findViewById(R.id.layout_advice);
        layoutHaoping = findViewById(R.id.layout_haoping);
        layoutAbout = findViewById(R.id.layout_about);
    }

    private void bindListener() {
        // Both rows cast getContext() to Activity, so this view must be built with an Activity
        // context. They pass 0 and 1 unchanged to MyPortraitActivity.toActivity.
        layoutDiy.setOnClickListener(v -> MyPortraitActivity.toActivity(((Activity) getContext()), 0));
        layoutSave.setOnClickListener(v -> MyPortraitActivity.toActivity(((Activity) getContext()), 1));
        layoutAdvice.setOnClickListener(v -> {
            FeedbackAgent agent = new FeedbackAgent(getContext());
            agent.startDefaultThreadActivity();
            // The contact is set on the default thread after the feedback screen starts, and
            // labels feedback with the app's name.
            agent.getDefaultThread().setContact("用户来自" + getResources().getString(R.string.app_name));
        });
        layoutHaoping.setOnClickListener(v -> {
            // startActivity throws ActivityNotFoundException when no installed app handles a
            // market: URI. The catch turns that into a toast instead of a crash.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + CommonData.PACKAGENAME));
                getContext().startActivity(intent);
            } catch (Exception e) {
                ToastTool.showToast("您的手机上没有安装Android应用市场");
                e.printStackTrace();
            }
        });
        layoutAbout.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), AboutActivity.class);
            getContext().startActivity(intent);
        });

        layoutclear.setOnClickListener(v -> {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
            alertBuilder.setMessage("是否现在清理？");
            alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is shown on the UI thread before the worker starts, so it is
                    // already up while the folder is deleted.
                    showProgressDialog("正在删除缓存...");
                    ThreadPool.execute(new Runnable() {

                        @Override
                        public void run() {
                            CacheManager.deleteFolderFile(CommonData.ALBUM_PATH + "diy/download/", false);
                            closeProgressDialog();
                            ToastTool.showToast("清理完成！");
                        }
                    });

                }
            });
            alertBuilder.show();
        });
    }

    /**
     * 显示请稍候缓冲框
     */
    public void showProgressDialog(String message) {
        // Calling this while the dialog is already showing only updates its message. It also makes
        // the dialog cancelable every time, even if the two-argument overload had made it not
        // cancelable.
        if (proDialog == null) {
            proDialog = new MyProgressDialog(getContext());
        }
        if (!proDialog.isShowing()) {
            proDialog.show();
        }
        proDialog.setCancelable(true);
        proDialog.loadingDialogText.setText(message);
    }

    /**
     * Same flow as the one-argument version, except the caller decides whether back-press or an
     * outside tap can dismiss the dialog.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (proDialog == null) {
            proDialog = new MyProgressDialog(getContext());
        }
        if (!proDialog.isShowing()) {
            proDialog.show();
        }
        proDialog.setCancelable(cancelable);
        proDialog.loadingDialogText.setText(message);
    }

    // 关闭缓冲框
    public void closeProgressDialog() {
        // Posting to the UI thread lets worker threads such as the cache-clear task call this. The
        // method does nothing if the dialog was never created or is already dismissed.
        PortraitContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (proDialog != null && proDialog.isShowing()) {
                    proDialog.dismiss();
                }
            }
        });
    }

    private void initData() {
    }
}
