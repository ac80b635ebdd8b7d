/*
 * Stand-in for DxLoadingButton's LoadingButton (com.dx.dxloadingbutton.lib.LoadingButton), which no
 * registry here serves.
 *
 * A button that shows the state of the request it started: while loading it is disabled and draws a
 * progress arc, after success it stays disabled with a check mark until reset(), after a failure it is
 * usable again and draws a cross until the next startLoading() or reset().
 */
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class LoadingButton extends AppCompatButton {

    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int SUCCESS = 2;
    private static final int FAILED = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int state = IDLE;

    public LoadingButton(Context context) {
        super(context);
        init();
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void startLoading() {
        setState(LOADING);
    }

    public void loadingSuccessful() {
        setState(SUCCESS);
    }

    public void reset() {
        setState(IDLE);
    }

    public void loadingFailed() {
        setState(FAILED);
    }

    private void setState(int newState) {
        state = newState;
        setEnabled(newState == IDLE || newState == FAILED);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == IDLE) {
            return;
        }
        float size = getHeight() * 0.4f;
        float right = getWidth() - getPaddingRight() - size / 2;
        float top = (getHeight() - size) / 2;
        box.set(right - size, top, right, top + size);
        if (state == LOADING) {
            paint.setColor(getCurrentTextColor());
            canvas.drawArc(box, -90, 270, false, paint);
        } else if (state == SUCCESS) {
            paint.setColor(Color.rgb(0x2e, 0x7d, 0x32));
            canvas.drawLine(box.left, box.centerY(), box.left + size * 0.4f, box.bottom, paint);
            canvas.drawLine(box.left + size * 0.4f, box.bottom, box.right, box.top, paint);
        } else {
            paint.setColor(Color.rgb(0xc6, 0x28, 0x28));
            canvas.drawLine(box.left, box.top, box.right, box.bottom, paint);
            canvas.drawLine(box.left, box.bottom, box.right, box.top, paint);
        }
    }
}
