package com.allinone.bftool.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Stand-in for the toolkit's image drawing. Anchors: 0 centre, 1 top-centre, 2 bottom-centre,
 * 3 left-centre, 4 right-centre, 5 top-left, 6 top-right. Transforms: 1 turns 90 degrees, 4
 * mirrors left-right. A strip holds equal frames side by side; a digit strip holds 0..9.
 */
public final class Drawer {
    private static final Rect SRC = new Rect();
    private static final Rect DST = new Rect();

    private static int left(int x, int w, int anchor) {
        switch (anchor) {
            case 3:
            case 5:
                return x;
            case 4:
            case 6:
                return x - w;
            default:
                return x - w / 2;
        }
    }

    private static int top(int y, int h, int anchor) {
        switch (anchor) {
            case 1:
            case 5:
            case 6:
                return y;
            case 2:
                return y - h;
            default:
                return y - h / 2;
        }
    }

    public static void drawImage(Canvas c, Paint p, Bitmap bmp, int x, int y, int anchor) {
        c.drawBitmap(bmp, left(x, bmp.getWidth(), anchor), top(y, bmp.getHeight(), anchor), p);
    }

    public static void drawImageFlipped(Canvas c, Paint p, Bitmap bmp, int x, int y, int anchor, int transform) {
        boolean turned = transform == 1;
        int w = turned ? bmp.getHeight() : bmp.getWidth();
        int h = turned ? bmp.getWidth() : bmp.getHeight();
        Matrix matrix = new Matrix();
        if (turned) {
            matrix.setRotate(90);
            matrix.postTranslate(w, 0);
        } else if (transform == 4) {
            matrix.setScale(-1, 1);
            matrix.postTranslate(w, 0);
        }
        matrix.postTranslate(left(x, w, anchor), top(y, h, anchor));
        c.drawBitmap(bmp, matrix, p);
    }

    /** Turns the image by degrees about its point (pivotX, pivotY), which lands on (x, y). */
    public static void drawRotated(Canvas c, Paint p, Bitmap bmp, int pivotX, int pivotY, int degrees, int x, int y) {
        c.save();
        c.translate(x, y);
        c.rotate(degrees);
        c.drawBitmap(bmp, -pivotX, -pivotY, p);
        c.restore();
    }

    public static void drawScaled(Canvas c, Paint p, Bitmap bmp, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) return;
        DST.set(x, y, x + w, y + h);
        c.drawBitmap(bmp, null, DST, p);
    }

    public static void drawFrame(Canvas c, Paint p, Bitmap bmp, int x, int y, int frame, int frames) {
        drawFrameAt(c, p, bmp, x, y, frame, frames, 0);
    }

    public static void drawFrameAt(Canvas c, Paint p, Bitmap bmp, int x, int y, int frame, int frames, int anchor) {
        int w = bmp.getWidth() / frames;
        int h = bmp.getHeight();
        SRC.set(frame * w, 0, frame * w + w, h);
        int left = left(x, w, anchor);
        int top = top(y, h, anchor);
        DST.set(left, top, left + w, top + h);
        c.drawBitmap(bmp, SRC, DST, p);
    }

    /** Draws value's digits with gap px between them; the anchor places the whole number. */
    public static void drawNumber(Canvas c, Paint p, Bitmap digits, int value, int x, int y, int gap, int anchor) {
        String text = String.valueOf(Math.abs(value));
        int w = digits.getWidth() / 10;
        int total = text.length() * w + (text.length() - 1) * gap;
        int left = left(x, total, anchor);
        int top = top(y, digits.getHeight(), anchor);
        for (int i = 0; i < text.length(); i++) {
            drawFrameAt(c, p, digits, left + i * (w + gap), top, text.charAt(i) - '0', 10, 5);
        }
    }
}
