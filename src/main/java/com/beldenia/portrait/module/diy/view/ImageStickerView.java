/*
 * Draws an image sticker that the user can drag, rotate, scale and delete inside a parent layout.
 * The constructor decodes the bitmap from a cache file named by the URL's hashCode, or downloads
 * it and decodes it on the UI thread afterwards; until a bitmap exists nothing is drawn. The first
 * measure sets position and size from fractions of the width, and each draw rebuilds the help box
 * from layout_x, layout_y and mScale, then moves the delete and rotate buttons to its rotated
 * corners. onTouchEvent hit-tests the rectangles left by the last draw and changes the position,
 * scale and angle fields that the next draw reads.
 */
package com.beldenia.portrait.module.diy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.base.listener.OnDownloadListener;
import com.quavatra.base.util.DisplayUtil;
import com.quavatra.base.util.DownLoadUtils;
import com.quavatra.base.util.ToastTool;
import com.beldenia.portrait.PortraitContext;
import com.beldenia.portrait.R;
import com.beldenia.portrait.module.diy.model.ImageStickerModel;

import java.io.File;

public class ImageStickerView extends View {

    protected static final String TAG = "ImageStickerView";

    /**
     * Margin added on each side of the image rect to form the help box; the constructor sets it to
     * 0, so the box matches the image.
     */
    public final int PADDING;

    public final int STICKER_BTN_HALF_SIZE;

    private Bitmap mDeleteBitmap;
    private Bitmap mRotateBitmap;

    /**
     * Unscaled image bounds at the layout position, rebuilt by drawImage on every draw.
     */
    private Rect mImageRect;

    /**
     * Scaled but unrotated sticker bounds; the bitmap is drawn into it, and it serves as the pivot
     * for rotation and as the move hit area.
     */
    private RectF mHelpBoxRect;

    /**
     * Source rectangles covering the whole delete and rotate bitmaps.
     */
    private Rect mDeleteRect;
    private Rect mRotateRect;

    /**
     * On-screen button rectangles, empty until initView makes them 60 px squares, then placed on
     * the help box corners by drawContent.
     */
    private RectF mDeleteDstRect;
    private RectF mRotateDstRect;

    private Paint mHelpPaint;
    private TextPaint mPaint;
    /**
     * ACTION_DOWN picks a mode by hit test, and ACTION_MOVE reads it to decide between dragging
     * and rotating.
     */
    private static final int IDLE_MODE = 2;
    private static final int MOVE_MODE = 3;
    private static final int ROTATE_MODE = 4;
    private static final int DELETE_MODE = 5;//删除

    private int mCurrentMode = IDLE_MODE;

    /**
     * In rotate mode these start at the rotate button's centre rather than at the finger.
     */
    private float last_x = 0;   //手指当前的x坐标
    private float last_y = 0;   //手指当前的y坐标
    private float dx;   //手指移动的差值
    private float dy;   //手指移动的差值

    /**
     * Degrees in Canvas.rotate's sense, accumulated by updateRotateAndScale and reset to 0 by
     * resetView.
     */
    public float mRotateAngle = 0;

    /**
     * Factor applied to the help box about its centre; starts at 1, is multiplied by each rotate
     * step, and resetView sets it back to 1.
     */
    public float mScale = 1;
    private boolean isInitLayout = true;//是否初始化
    private boolean isShowHelpBox = true;
    /**
     * Set to 0 by a press outside the sticker and incremented on each release while the help box
     * shows; read through getTouchNum.
     */
    private int touchNum = 1;
    private int mAlpha = 255;
    private Typeface type;
    private long currentTime;//获取按下时间

    //表情的大小和位置
    private int imageWidth = DisplayUtil.dip2px(50);
    private int imageHeight = DisplayUtil.dip2px(50);
    public int layout_x = 0;   //控件的位置
    public int layout_y = DisplayUtil.dip2px(50);
    /**
     * Fractions of the measured width that resetView turns into the position and size; each
     * defaults to 0.5.
     */
    private float layoutXF = 0.5f;
    private float layoutYF = 0.5f;
    private float imgWidthF = 0.5f;
    private float imgHeightF = 0.5f;
    private Bitmap mImageBitmap;


    /**
     * On a download error only a toast is shown, so mImageBitmap stays null and drawContent
     * returns without drawing.
     */
    public ImageStickerView(Context context, ImageStickerModel model) {
        super(context);
        PADDING = 0;
        STICKER_BTN_HALF_SIZE = 30;
        mHelpPaint = new Paint();
        mPaint = new TextPaint();
        mImageRect = new Rect();
        mHelpBoxRect = new RectF();
        mDeleteRect = new Rect();
        mRotateRect = new Rect();
        mDeleteDstRect = new RectF();
        mRotateDstRect = new RectF();
        final String url = model.url;
        File file = new File(DownLoadUtils.PIC_PATH, "" + url.hashCode());
        if (file.exists()) {
            mImageBitmap = BitmapFactory.decodeFile(DownLoadUtils.PIC_PATH + url.hashCode());
            initView(context);
        } else {
            DownLoadUtils downLoadUtils = new DownLoadUtils();
            downLoadUtils.download(url);
            downLoadUtils.setListener(new OnDownloadListener() {
                @Override
                public void onDownloadError(DownLoadUtils downLoadUtils, Exception e) {
                    ToastTool.showToast("下载贴纸失败");
                }

                @Override
                public void onDownloadComplete(DownLoadUtils downLoadUtils, Object result) {
                    // Posted to the UI thread, so the bitmap fields are set and invalidate runs
                    // there.
                    PortraitContext.runOnUiThread(() -> {
                        mImageBitmap = BitmapFactory.decodeFile(DownLoadUtils.PIC_PATH + url.hashCode());
                        initView(context);
                        invalidate();
                    });
                }
            });
        }
    }

    /**
     * Runs only once a sticker bitmap is decoded; before that the button rectangles are empty, so
     * a press can never hit them.
     */
    private void initView(Context context) {
        this.mDeleteBitmap = BitmapFactory
                .decodeResource(context.getResources(), R.drawable.text_delete);
        this.mRotateBitmap = BitmapFactory
                .decodeResource(context.getResources(), R.drawable.text_edit);

        this.mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        this.mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());

        // Fixed 60 px buttons whatever the bitmaps' own size; drawBitmap scales each bitmap into
        // its square.
        this.mDeleteDstRect = new RectF(0, 0, 60, 60);

        this.mRotateDstRect = new RectF(0, 0, 60, 60);

        mPaint.setColor(Color.WHITE);
        if (type != null) {
            mPaint.setTypeface(type);
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        // mPaint is the paint used to draw the sticker bitmap, so this alpha fades the image.
        mPaint.setAlpha(mAlpha);


        mHelpPaint.setColor(Color.WHITE);
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setAntiAlias(true);
        mHelpPaint.setStrokeWidth(4);
    }

    public int getmAlpha() {
        return mAlpha;
    }

    /**
     * Takes 0 to 255 as Paint.setAlpha does; it affects the sticker image but not the help box or
     * the buttons.
     */
    public void setmAlpha(int mAlpha) {
        this.mAlpha = mAlpha;
        mPaint.setAlpha(mAlpha);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Resets only on the first measure, so later re-measures keep the user's moves, rotation
        // and scale.
        if (isInitLayout) {
            isInitLayout = false;
            resetView();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);

    }

    private void drawContent(Canvas canvas) {
        // With no bitmap (download pending or failed, or after deleteImage), nothing is drawn and
        // the buttons stay where they were.
        if (mImageBitmap == null) return;
        drawSticker(canvas);
        // draw delete bitmap and rotate bitmap
        int deleteBitmapW = (int) mDeleteDstRect.width() >> 1;
        mDeleteDstRect.offsetTo(mHelpBoxRect.left - deleteBitmapW,
                       mHelpBoxRect.top - deleteBitmapW);
       mRotateDstRect.offsetTo(mHelpBoxRect.right - deleteBitmapW,
                       mHelpBoxRect.bottom - deleteBitmapW);

        // Rotating each button's centre about the box centre by the sticker angle keeps the
        // buttons on the drawn corners; the rectangles stay axis-aligned.
        RectUtil.rotateRect(mDeleteDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(),
                mRotateAngle);
        RectUtil.rotateRect(mRotateDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(),
                mRotateAngle);
        // The button positions are updated even while hidden, so the hit tests match the current
        // sticker.
        if (!isShowHelpBox) {
            return;
        }
        // The help box is stored unrotated, so the canvas is rotated to draw its outline and then
        // restored before the already-placed buttons are drawn upright.
        canvas.save();
        canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.drawRoundRect(mHelpBoxRect, 10, 10, mHelpPaint);
        canvas.restore();

        canvas.drawBitmap(mDeleteBitmap, mDeleteRect, mDeleteDstRect, null);
        canvas.drawBitmap(mRotateBitmap, mRotateRect, mRotateDstRect, null);
    }

    private void drawSticker(Canvas canvas) {
        drawImage(canvas, layout_x, layout_y, mScale, mRotateAngle);
    }

    /**
     * @param canvas
     * @param x         画bitmap的位置
     * @param y
     * @param scale
     * @param rotate
     */
    public void drawImage(Canvas canvas, int x, int y, float scale, float rotate) {
        // The whole bitmap is stretched into the help box, so the drawn aspect ratio follows
        // imageWidth and imageHeight, not the bitmap.
        Rect rect = new Rect(0, 0, mImageBitmap.getWidth(), mImageBitmap.getHeight());
        mImageRect.top = 0;
        mImageRect.left = 0;
        mImageRect.bottom = imageHeight;
        mImageRect.right = imageWidth;
        // mImageRect holds the unscaled size at the layout position. The help box is then scaled
        // about its centre, e.g. 100x100 at scale 1.2 grows 10 px on each side.
        mImageRect.offset(x, y);
        mHelpBoxRect.set(mImageRect.left - PADDING, mImageRect.top - PADDING, mImageRect.right
                + PADDING, mImageRect.bottom + PADDING);

        RectUtil.scaleRect(mHelpBoxRect, scale);

        canvas.save();
        //绕帮助框中心旋转画布后绘制图片
        canvas.rotate(rotate, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.drawBitmap(mImageBitmap, rect, mHelpBoxRect, mPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Starts from the default View result; the branches below override it when they claim the
        // gesture.
        boolean handled = super.onTouchEvent(event);

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Buttons are tested before the box, so a press on a button that also lies inside
                // the box selects the button.
                if (mDeleteDstRect.contains(x, y)) {
                    this.isShowHelpBox = true;
                    // touch mBorderRotateDstRect
                    mCurrentMode = DELETE_MODE;
                } else if (mRotateDstRect.contains(x, y)) {
                    this.isShowHelpBox = true;
                    // touch mBorderRotateDstRect
                    mCurrentMode = ROTATE_MODE;

                    // get rotate
                    last_x = mRotateDstRect.centerX();
                    // Tracking starts from the button centre, so each move step is measured from
                    // there and not from the press point.
                    last_y = mRotateDstRect.centerY();
                    handled = true;
                } else if (mHelpBoxRect.contains(x, y)) {
                    this.isShowHelpBox = true;
                    mCurrentMode = MOVE_MODE;
                    last_x = x;
                    last_y = y;
                    // Zeroed so that a press with no movement counts as a tap on release.
                    dx = dy = 0;
                    handled = true;
                    currentTime = System.currentTimeMillis();

                } else {
                    // A press outside the sticker hides the helper and resets touchNum.
                    this.isShowHelpBox = false;
                    touchNum = 0;
                    invalidate();
                }
                // Delete happens on the press itself: the mode returns to idle and deleteImage
                // detaches the view.
                if (mCurrentMode == DELETE_MODE) {
                    mCurrentMode = IDLE_MODE;
                    deleteImage();
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A tap is a release within 200 ms of the last press on the box where the last
                // move step of that press was at most 20 px, either way, on at least one axis. A
                // tap reports an edit click and returns early, leaving mCurrentMode unchanged.
                long downTime = System.currentTimeMillis() - currentTime;
                if (isShowHelpBox) {
                    touchNum++;
                }
                if (downTime <= 200 && (Math.abs(dx) <= 20 || Math.abs(dy) <= 20)) {

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onEditClick(this);
                    }
                    return true;
                } else {
                    // Not a tap: the mode drops to idle and the event is reported as unhandled.
                    mCurrentMode = IDLE_MODE;
                    handled = false;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mCurrentMode == MOVE_MODE) {    //拖动
                    mCurrentMode = MOVE_MODE;
                    // dx and dy hold only the last step, not the whole drag, and the release tap
                    // test reads them.
                    dx = x - last_x;
                    dy = y - last_y;
                    // Float steps are added to int fields, so each sum is truncated; for example
                    // 100 + 2.7 is stored as 102.
                    layout_x += dx;
                    layout_y += dy;

                    invalidate();
                    last_x = x;
                    last_y = y;
                } else if (mCurrentMode == ROTATE_MODE) {

                    mCurrentMode = ROTATE_MODE;
                    dx = x - last_x;
                    dy = y - last_y;
                    // The finger step is applied to the button centre that last_x and last_y
                    // track.
                    updateRotateAndScale(dx, dy);

                    invalidate();

                    last_x = x;
                    last_y = y;
                }
                handled = true;
                invalidate();
                break;
            }
        }
        this.invalidate();
        return handled;
    }

    /**
     * Detaches the view and recycles and nulls all three bitmaps. It needs a ViewGroup parent and
     * a prior initView, and after it a draw returns early on the null bitmap.
     */
    public void deleteImage() {
        ViewGroup parent = (ViewGroup) this.getParent();
        parent.removeView(this);
        mImageBitmap.recycle();
        mImageBitmap=null;

        parent.removeView(this);

        mDeleteBitmap.recycle();
        mDeleteBitmap = null;
        mRotateBitmap.recycle();
        mRotateBitmap = null;
    }

    /**
     * Turns a step of the rotate button into a scale and angle change about the help box centre.
     * The scale is the ratio of the centre-to-button distances after and before the step, so
     * moving from 100 px to 120 px gives 1.2. The angle is the arccos of the normalised dot
     * product, signed by the cross product.
     */
    public void updateRotateAndScale(float dx, float dy) {
        float centerX = mHelpBoxRect.centerX();
        float centerY = mHelpBoxRect.centerY();
        float x = mRotateDstRect.centerX();
        float y = mRotateDstRect.centerY();

        // vectors from the box center to the rotate button, before and after the move
        float srcX = x - centerX;
        float srcY = y - centerY;
        float curX = dx + x - centerX;
        float curY = dy + y - centerY;

        float srcLen = (float) Math.sqrt(srcX * srcX + srcY * srcY);
        float curLen = (float) Math.sqrt(curX * curX + curY * curY);
        // scale view
        float scale = curLen / srcLen;
        mScale *= scale;
        // If the box width times the new scale is under 10, the multiply is undone and the
        // rotation is skipped too.
        if (mHelpBoxRect.width() * mScale < 10) {
            mScale /= scale;
            return;
        }

        double cosV = (srcX * curX + srcY * curY) / (srcLen * curLen);
        // Rounding can push the cosine just outside [-1, 1], where acos gives NaN; such a step
        // changes the scale but not the angle.
        if (cosV > 1 || cosV < -1) {
            return;
        }

        // detect rotate direction
        int flag = srcX * curY - curX * srcY > 0 ? 1 : -1;//顺时针或逆时针
        mRotateAngle += flag * (float) Math.toDegrees(Math.acos(cosV));
    }

    /**
     * Every value is a fraction of the measured width; a width of 1000 with the defaults gives
     * position (500, 500) and a 500x500 image.
     */
    public void resetView() {
        //初始化,各个参数的设置
        layout_x = (int) (getMeasuredWidth() * layoutXF);
        layout_y = (int) (getMeasuredWidth() * layoutYF);

        imageWidth = (int) (getMeasuredWidth() * imgWidthF);
        imageHeight = (int) (getMeasuredWidth() * imgHeightF);

        mRotateAngle = 0;
        mScale = 1;
    }

    /**
     * Only stores the fractions; they take effect at the next resetView, which the view itself
     * runs only on its first measure.
     */
    public void setPositionParameters(float layoutXF, float layoutYF, float imgWidthF, float imgHeightF) {
        this.layoutXF = layoutXF;
        this.layoutYF = layoutYF;
        this.imgHeightF = imgHeightF;
        this.imgWidthF = imgWidthF;
    }

    public boolean isShowHelpBox() {
        return isShowHelpBox;
    }

    public int getTouchNum() {
        return touchNum;
    }

    public void setShowHelpBox(boolean showHelpBox) {
        isShowHelpBox = showHelpBox;
        invalidate();
    }

    public float getScale() {
        return mScale;
    }

    public float getRotateAngle() {
        return mRotateAngle;
    }

    /**
     * A tap calls this listener; with no listener set, the tap is still consumed but nothing is
     * called.
     */
    private OnEditClickListener mOnItemClickListener;

    public void setOnEditClickListener(OnEditClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnEditClickListener {
        void onEditClick(View view);
    }


}
