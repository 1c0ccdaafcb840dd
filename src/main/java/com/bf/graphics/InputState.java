package com.bf.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Whether a finger is down, and the 800x480 off-screen page that the coin store paints once.
 */
public final class InputState {

    public static InputState instance = new InputState();
    public static Bitmap buffer;
    public boolean touching;
    /** Ticks the finger has been down without a break. */
    public int touchTicks;
    public Canvas canvas;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public InputState() {
        instance = this;
    }

    public final void tick() {
        touchTicks = touching ? touchTicks + 1 : 0;
    }

    /** Makes the off-screen page, once. */
    public final void reset() {
        if (buffer == null) {
            buffer = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(buffer);
        }
    }

    public static void clearCanvas(Canvas canvas, Paint paint) {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
    }
}
