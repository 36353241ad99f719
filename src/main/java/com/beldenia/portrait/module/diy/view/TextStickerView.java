package com.beldenia.portrait.module.diy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavatra.base.util.DisplayUtil;
import com.beldenia.portrait.R;

/**
 * Draws one line of white text on a rounded colour box inside a help box. As in ImageStickerView,
 * the delete button sits on the box's top-left corner and the rotate/scale button on its
 * bottom-right corner, and a quick tap on the box reports an edit click. All coordinates are view
 * pixels.
 */
public class TextStickerView extends View {

    public final int PADDING;

    private Bitmap mDeleteBitmap;
    private Bitmap mRotateBitmap;

    private Rect mTextRect = new Rect();
    private RectF mBgRect = new RectF();
    private RectF mHelpBoxRect = new RectF();

    private Rect mDeleteRect = new Rect();
    private Rect mRotateRect = new Rect();

    private RectF mDeleteDstRect = new RectF(0, 0, 60, 60);
    private RectF mRotateDstRect = new RectF(0, 0, 60, 60);

    private Paint mHelpPaint = new Paint();
    private Paint mBgPaint = new Paint();
    private TextPaint mPaint = new TextPaint();
    private static final int IDLE_MODE = 2;
    private static final int MOVE_MODE = 3;
    private static final int ROTATE_MODE = 4;
    private static final int DELETE_MODE = 5;//删除

    private int mCurrentMode = IDLE_MODE;

    private float last_x = 0;   //手指当前的x坐标
    private float last_y = 0;   //手指当前的y坐标
    private float dx;   //手指移动的差值
    private float dy;   //手指移动的差值

    public float mRotateAngle = 0;

    public float mScale = 1;
    private boolean isInitLayout = true;//是否初始化
    private boolean isShowHelpBox = true;
    private int touchNum = 1;
    private long currentTime;//获取按下时间

    public int layout_x = 0;   //文字基线中点的位置
    public int layout_y = 0;

    private String mText = "";
    private EditText mEditText;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PADDING = DisplayUtil.dip2px(8);
        mDeleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.text_delete);
        mRotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.text_edit);
        mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());

        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(DisplayUtil.dip2px(20));
        mPaint.setAntiAlias(true);

        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(Color.TRANSPARENT);

        mHelpPaint.setColor(Color.WHITE);
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setAntiAlias(true);
        mHelpPaint.setStrokeWidth(4);
    }

    /**
     * The colour of the box behind the text; 0 leaves it transparent.
     */
    public void setBgColor(int color) {
        mBgPaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    public String getmText() {
        return mText;
    }

    /**
     * The input field bound to this sticker. While the text is empty and the help box shows, its
     * hint is drawn instead, so the box stays visible and can be tapped; a save hides the box.
     */
    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first measure places the text in the middle of the view; later passes keep the
        // user's moves, scaling and rotation.
        if (isInitLayout) {
            isInitLayout = false;
            layout_x = getMeasuredWidth() / 2;
            layout_y = getMeasuredHeight() / 2;
            mRotateAngle = 0;
            mScale = 1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = mText;
        if (TextUtils.isEmpty(text) && isShowHelpBox && mEditText != null && mEditText.getHint() != null) {
            text = mEditText.getHint().toString();
        }
        mPaint.getTextBounds(text, 0, text.length(), mTextRect);
        // Align.CENTER draws around layout_x, so the bounds are centred on it.
        mTextRect.offset(layout_x - mTextRect.centerX(), layout_y);
        mBgRect.set(mTextRect.left - PADDING, mTextRect.top - PADDING, mTextRect.right + PADDING,
                mTextRect.bottom + PADDING);
        mHelpBoxRect.set(mBgRect);
        RectUtil.scaleRect(mHelpBoxRect, mScale);

        // The colour box and the text are scaled and rotated together about the box centre.
        canvas.save();
        canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.scale(mScale, mScale, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.drawRoundRect(mBgRect, 10, 10, mBgPaint);
        canvas.drawText(text, layout_x, layout_y, mPaint);
        canvas.restore();

        // Buttons are centred on the unrotated corners, then turned with the box, so the hit
        // areas follow the sticker even while the help box is hidden.
        int half = (int) mDeleteDstRect.width() >> 1;
        mDeleteDstRect.offsetTo(mHelpBoxRect.left - half, mHelpBoxRect.top - half);
        mRotateDstRect.offsetTo(mHelpBoxRect.right - half, mHelpBoxRect.bottom - half);
        RectUtil.rotateRect(mDeleteDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mRotateDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        if (!isShowHelpBox) {
            return;
        }
        canvas.save();
        canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.drawRoundRect(mHelpBoxRect, 10, 10, mHelpPaint);
        canvas.restore();

        canvas.drawBitmap(mDeleteBitmap, mDeleteRect, mDeleteDstRect, null);
        canvas.drawBitmap(mRotateBitmap, mRotateRect, mRotateDstRect, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Same hit order as ImageStickerView: delete, rotate, then the box.
                if (mDeleteDstRect.contains(x, y)) {
                    mCurrentMode = DELETE_MODE;
                } else if (mRotateDstRect.contains(x, y)) {
                    isShowHelpBox = true;
                    mCurrentMode = ROTATE_MODE;
                    last_x = mRotateDstRect.centerX();
                    last_y = mRotateDstRect.centerY();
                    handled = true;
                } else if (mHelpBoxRect.contains(x, y)) {
                    isShowHelpBox = true;
                    mCurrentMode = MOVE_MODE;
                    last_x = x;
                    last_y = y;
                    dx = dy = 0;
                    handled = true;
                    currentTime = System.currentTimeMillis();
                } else {
                    // A press outside hides the help box and lets the views below take the touch.
                    isShowHelpBox = false;
                    touchNum = 0;
                }
                if (mCurrentMode == DELETE_MODE) {
                    mCurrentMode = IDLE_MODE;
                    ViewGroup parent = (ViewGroup) getParent();
                    parent.removeView(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                long downTime = System.currentTimeMillis() - currentTime;
                if (isShowHelpBox) {
                    touchNum++;
                }
                if (downTime <= 200 && (Math.abs(dx) <= 20 || Math.abs(dy) <= 20)) {
                    if (mOnEditClickListener != null) {
                        mOnEditClickListener.onEditClick(this);
                    }
                    return true;
                }
                mCurrentMode = IDLE_MODE;
                handled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dx = x - last_x;
                dy = y - last_y;
                if (mCurrentMode == MOVE_MODE) {
                    layout_x += dx;
                    layout_y += dy;
                } else if (mCurrentMode == ROTATE_MODE) {
                    updateRotateAndScale(dx, dy);
                }
                last_x = x;
                last_y = y;
                handled = true;
                break;
        }
        invalidate();
        return handled;
    }

    /**
     * Scales by the change of the rotate button's distance from the box centre and turns by the
     * change of its angle, as ImageStickerView does.
     */
    private void updateRotateAndScale(float dx, float dy) {
        float srcX = mRotateDstRect.centerX() - mHelpBoxRect.centerX();
        float srcY = mRotateDstRect.centerY() - mHelpBoxRect.centerY();
        float curX = srcX + dx;
        float curY = srcY + dy;
        float srcLen = (float) Math.hypot(srcX, srcY);
        float curLen = (float) Math.hypot(curX, curY);
        float scale = curLen / srcLen;
        mScale *= scale;
        if (mHelpBoxRect.width() * mScale < 10) {
            mScale /= scale;
            return;
        }
        double cosV = (srcX * curX + srcY * curY) / (srcLen * curLen);
        if (cosV > 1 || cosV < -1) {
            return;
        }
        int flag = srcX * curY - curX * srcY > 0 ? 1 : -1;
        mRotateAngle += flag * (float) Math.toDegrees(Math.acos(cosV));
    }

    public boolean isShowHelpBox() {
        return isShowHelpBox;
    }

    public void setShowHelpBox(boolean showHelpBox) {
        isShowHelpBox = showHelpBox;
        invalidate();
    }

    public int getTouchNum() {
        return touchNum;
    }

    private OnEditClickListener mOnEditClickListener;

    public void setOnEditClickListener(OnEditClickListener listener) {
        mOnEditClickListener = listener;
    }

    public interface OnEditClickListener {
        void onEditClick(View view);
    }
}
