package com.bf.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.allinone.bftool.graphics.Collision;

import java.util.ArrayList;

/**
 * The six touch buttons that every screen shares. A screen sets a button's bounds right before
 * handle, so each button keeps only its own last-inside state.
 */
public final class MenuButtons {

    public static MenuButtons instance = new MenuButtons();
    public final Button confirm = new Button();
    public final Button cancel = new Button();
    public final Button select = new Button();
    public final Button left = new Button();
    public final Button right = new Button();
    public final Button shop = new Button();

    public MenuButtons() {
        instance = this;
    }

    /** Forgets every press, so a finger still down from the last screen clicks nothing. */
    public final void reset() {
        confirm.reset();
        cancel.reset();
        select.reset();
        left.reset();
        right.reset();
        shop.reset();
    }

    public static final class Button {
        private int[] bounds = new int[4];
        private boolean inside;
        private boolean held;
        private boolean clicked;

        /** Centre x, centre y, width and height. */
        public final void setBounds(int cx, int cy, int w, int h) {
            bounds[0] = cx - w / 2;
            bounds[1] = cy - h / 2;
            bounds[2] = w;
            bounds[3] = h;
        }

        /**
         * A finger down inside holds the button; the first call after it lifts from inside
         * clicks it once.
         */
        public final void handle(ArrayList touchPoints) {
            Point point = (Point) touchPoints.get(0);
            if (point != null) {
                held = Collision.intersects(point.x, point.y, 1, 1, bounds[0], bounds[1], bounds[2], bounds[3]);
                inside = held;
                clicked = false;
            } else {
                clicked = inside;
                inside = held = false;
            }
        }

        public final boolean isClicked() {
            return clicked;
        }

        public final boolean isHeld() {
            return held;
        }

        /** Lightens the button's area while it is held. */
        public final void draw(Canvas canvas, Paint paint) {
            if (held) {
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(90);
                canvas.drawRect(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3], paint);
                paint.setAlpha(255);
            }
        }

        private void reset() {
            inside = held = clicked = false;
        }
    }
}
