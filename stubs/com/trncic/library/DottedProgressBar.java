// Stand-in for the dotted progress bar, which no registry here serves: a highlighted dot moves along.
package com.trncic.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws eight grey dots; after startProgress, one orange dot advances every 300 ms and wraps to
 * the first.
 */
public class DottedProgressBar extends View {

    private static final int DOTS = 8;
    private int active;
    private Paint dot = new Paint(), lit = new Paint();

    private Runnable step = new Runnable() {
        @Override
        public void run() {
            active = (active+1) % DOTS;
            invalidate();
            postDelayed(this, 300);
        }
    };

    public DottedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot.setColor(Color.LTGRAY);
        lit.setColor(Color.rgb(255, 143, 0));
    }

    public void startProgress() {
        postDelayed(step, 300);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getWidth()/(float)DOTS, y = getHeight()/2f;
        for(int i = 0; i < DOTS; i++)
            canvas.drawCircle(gap*(i+0.5f), y, y/2, i == active ? lit : dot);
    }
}
