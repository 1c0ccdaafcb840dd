package com.allinone.bftool.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.allinone.bftool.canvas.BaseCanvas;
import com.allinone.bftool.res.ImageCache;

/**
 * Stand-in for the toolkit's game view. Every PERIOD ms on the main thread it gives the shown
 * canvas the finger, then runs its handleTouch, update and draw. The canvas draws on an 800x480
 * off-screen bitmap, which is then shown scaled to the view.
 */
public class Screen extends View implements Runnable {
    public static int width = 800;
    public static int height = 480;
    /** The loop's fixed period in ms. */
    public static final int PERIOD = 50;

    private final Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    private final Canvas frameCanvas = new Canvas(frame);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect viewRect = new Rect();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseCanvas canvas;
    private Point finger;
    private boolean running;

    public Screen(Context context) {
        super(context);
        ImageCache.assets = context.getAssets();
    }

    public BaseCanvas getCanvas() {
        return canvas;
    }

    public void setCanvas(BaseCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        handler.post(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        handler.removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        if (!running) return;
        BaseCanvas shown = canvas;
        if (shown != null) {
            shown.touchPoints.set(0, finger == null ? null : new Point(finger));
            shown.handleTouch();
            shown.update();
            frameCanvas.setMatrix(null);
            frameCanvas.drawColor(Color.BLACK);
            shown.draw(frameCanvas, paint);
            invalidate();
        }
        handler.postDelayed(this, PERIOD);
    }

    @Override
    protected void onDraw(Canvas c) {
        viewRect.set(0, 0, getWidth(), getHeight());
        c.drawBitmap(frame, null, viewRect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                finger = new Point((int) (e.getX() * width / getWidth()), (int) (e.getY() * height / getHeight()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finger = null;
                break;
            default:
                break;
        }
        return true;
    }
}
