/*
 * Draws a circle in the light title color whose lower edge forms a downward arc across the view.
 */
package com.beldenia.portrait.module.mainpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.beldenia.portrait.R;

public class ArcBgView extends View {
    float x=0;
    Paint paint;
    public ArcBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.title_bg_color_light));
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height=getHeight();
        if(x==0) {
            // Chosen so the circle, centered at (width/2, -x) with radius x + height, passes
            // through both top corners and touches the bottom: width 200 and height 50 give x = 75
            // and radius 125; computed on the first draw only.
            x = (width * width / 4 - height * height) / (2 * height);
        }
        paint.setAntiAlias(true);
        canvas.drawCircle(width / 2, -x, x+height, paint);
    }

}
