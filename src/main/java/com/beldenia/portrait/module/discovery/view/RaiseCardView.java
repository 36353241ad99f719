/*
 * Renders a text as a staggered pile of card images, one card per character, with each glyph
 * rotated and skewed onto its card. resetCard splits the text into rows, gives each character a
 * random card asset, then computes the pile's bounding box and the scale that fits it into the
 * view. onDraw walks the same rows. It paints each card through paintText and places it with the
 * same offsets calcuMaxWidthAndHeight measures, so those two position formulas must stay
 * identical.
 */
package com.beldenia.portrait.module.discovery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class RaiseCardView extends View {

    public RaiseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawW = (int) (width * .85f);
        drawH = (int) (height * .40f);

        random = new Random();
        textSize = 0;
        intList = new ArrayList<>();
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        InputStream inputStream = null;
        try {
            // The first card asset sets the size used for every card. For example, a 300 by 400
            // asset gives horizontal and vertical steps of 255 and 160 and a text size of 99.
            inputStream = getContext().getAssets().open("raise_card/1.png");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            width = bitmap.getWidth();
            height = bitmap.getHeight();

            drawW = (int) (width * .85f);
            drawH = (int) (height * .40f);

            textSize = (int) (width * .33f);
            paint.setTextSize(textSize);
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //paint config
    private Paint paint;
    private Random random;
    private int max_height;
    private int drawW;
    private int drawH;
    private int textSize;
    private float scale;
    /**
     * Tangent of 20 degrees, matching the 20-degree rotation in paintText, so each later card in a
     * row drops by drawW times this value.
     */
    private static final float TAN_20 = 0.364f;
    private static final int MAX_NUM = 6;
    private static final int MAX_ROW = 5;
    /**
     * One inner list per row, holding the card asset number chosen for each character of that row.
     */
    private ArrayList<ArrayList<Integer>> intList;
    private String text;
    private int max_width;
    private int width;
    private int height;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scale depends on the height, so text set before layout is fitted once it is known.
        calcuMaxWidthAndHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no text yet, a default two-line text is loaded instead; resetCard posts a fresh
        // draw, so this pass paints nothing.
        if (TextUtils.isEmpty(text)) {
            resetCard("爱你\n一万年");
            return;
        }
        canvas.save();
        // Because the scale comes first, the translation below is in unscaled card units: the
        // leftover space, getWidth()/scale minus the pile width, is split evenly on both sides to
        // center the pile.
        canvas.scale(scale, scale);
        float x_size = getWidth() / scale - max_width;
        float y_size = getHeight() / scale - max_height;
        canvas.translate(x_size / 2.0f, y_size / 2.0f);
        // m walks the text across rows; it lines up with the cards because calcuRowAndNum removed
        // the newlines from text.
        int m = 0;
        for (int i = 0; i < intList.size(); i++) {
            ArrayList<Integer> oneRow = intList.get(i);
            for (int j = 0; j < oneRow.size(); j++) {
                char c = text.charAt(m);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                paintText(bitmap, c, oneRow.get(j));
                // Each row is shifted one step right for every row below it, and each column drops
                // along the 20-degree slope. With 2 rows, drawW 85 and drawH 40, row 0 starts at
                // (85, 0), row 1 at (0, 40), and the second card of row 0 sits at (170, 30).
                canvas.drawBitmap(bitmap, j * drawW + (intList.size() - i - 1) * drawW,
                        i * drawH + (int) (j * drawW * TAN_20), paint);
                m++;
            }
        }
        canvas.restore();
    }

    private void paintText(Bitmap bitmap, char c, int cardNumber) {
        Canvas cardCanvas = new Canvas(bitmap);
        InputStream inputStream = null;
        try {
            inputStream = getContext().getAssets().open("raise_card/" + cardNumber + ".png");
            Bitmap background = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            cardCanvas.drawBitmap(background, 0, 0, paint);
            background.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap glyph = Bitmap.createBitmap(textSize, textSize, Bitmap.Config.ARGB_4444);
        Canvas glyphCanvas = new Canvas(glyph);
        // getFontHeight is top plus bottom with top negative, so its negation is a baseline inside
        // the glyph bitmap: for top -30 and bottom 8 the text is drawn at y 22.
        glyphCanvas.drawText(c + "", 0, -getFontHeight(), paint);
        cardCanvas.save();
        // The glyph is rotated 20 degrees around the card's top-left corner; the matrix then skews
        // it first and moves it 35% of the width across and slightly up.
        cardCanvas.rotate(20);
        Matrix matrix = new Matrix();
        matrix.setTranslate(width * .35f, -width * .05f);
        matrix.preSkew(-.5f, 0);
        cardCanvas.drawBitmap(glyph, matrix, paint);
        cardCanvas.restore();
    }

    public void resetCard(String text) {
        // The row split and the fit are recomputed on every call, and postInvalidate lets this be
        // called from any thread.
        this.text = text;
        calcuRowAndNum();
        calcuMaxWidthAndHeight();
        postInvalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }

    private void calcuMaxWidthAndHeight() {
        max_width = 0;
        max_height = 0;
        for (int i = 0; i < intList.size(); i++) {
            ArrayList<Integer> oneRow = intList.get(i);
            for (int j = 0; j < oneRow.size(); j++) {

                int x = j * drawW + (intList.size() - i - 1) * drawW;
                int y = i * drawH + (int) (j * drawW * TAN_20);

                if (max_width < x + width) {
                    max_width = x + width;
                }

                if (max_height < y + height) {
                    max_height = y + height;
                }
            }
        }
        // The larger extent decides the scale, so the pile fits within a square whose side is the
        // view's height.
        int max = Math.max(max_height, max_width);
        // The scale fits the larger extent into the view height. Before layout, getHeight() is 0,
        // which makes the scale 0 until onSizeChanged computes it again.
        scale = (float) getHeight() / max;
    }

    private void calcuRowAndNum() {
        // Trace for the default text: two characters fill row one, the newline is removed from
        // text and ends that row, and the last three characters fill row two, giving rows of 2 and
        // 3 cards.
        intList.clear();
        int i = 0;
        while (i < text.length()) {
            ArrayList<Integer> list = new ArrayList<>();
            for (int j = 0; j < MAX_NUM; j++) {
                // Card numbers range from 1 to 12 and select the asset raise_card/N.png in
                // paintText.
                list.add(random.nextInt(12) + 1);
                i++;
                if (i >= text.length()) {
                    break;
                }
                if (text.charAt(i) == '\n') {
                    // replaceFirst removes the first newline still in text, which is the one at i
                    // because earlier ones are already gone; i then points at the character that
                    // followed it.
                    text = text.replaceFirst("\n", "");
                    break;
                }
            }
            intList.add(list);
            // Rows past the fifth are dropped, so onDraw draws only the characters that fit in the
            // kept rows.
            if (intList.size() == MAX_ROW) {
                break;
            }
        }
    }

    public float getFontHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom + fm.top;
    }


}
