// Stand-in for the battery gauge, which no registry here serves: a battery filled to the value.
package com.cardiomood.android.controls.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a dark battery and terminal, filled green by value's clamped share between min and max.
 */
public class BatteryIndicatorGauge extends View {

    private float min, max = 100, value;
    private Paint paint = new Paint();

    public BatteryIndicatorGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMin(float min) { this.min = min; }

    public void setMax(float max) { this.max = max; }

    public void setValue(float value) { this.value = value; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth()*0.9f, h = getHeight(), part = Math.max(0, Math.min(1, (value-min)/(max-min)));
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, w, h, paint);
        canvas.drawRect(w, h/3, getWidth(), 2*h/3, paint);
        paint.setColor(Color.rgb(67, 160, 71));
        canvas.drawRect(4, 4, 4 + part*(w-8), h-4, paint);
    }
}
