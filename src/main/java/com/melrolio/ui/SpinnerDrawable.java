package com.melrolio.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import com.melrolio.dragon.ImageHelper;

class SpinnerDrawable extends Drawable {
    int rotation = 0;

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        rotation += 30;
        rotation = rotation % 360;

        final int centerX = bounds.centerX();
        final int centerY = bounds.centerY();
        final int radius = Math.min(centerX, centerY);
        float paddingSize = 8 * ImageHelper.getScaleFactor();

        //we need to calculate the area to draw 12 segments,
        //plus second rect is used to calc inner circle
        final RectF rect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        final Path excludePath = new Path();
        final RectF innerRect = new RectF(centerX - radius + paddingSize, centerY - radius + paddingSize, centerX + radius - paddingSize, centerY + radius - paddingSize);
        excludePath.addArc(innerRect, 0, 360);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.clipPath(excludePath, Region.Op.DIFFERENCE);
        for (int i = 0; i < 12; i++) {
            paint.setARGB(i * 20, 255, 255, 255);
            //each segment starts 30 degrees after the previous one,
            //offset by the current rotation, and gets a higher alpha.
            canvas.drawArc(rect, rotation + i * 30, 25, true, paint);
        }
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }
}
