package com.allinone.bftool.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * Stand-in for the toolkit's screen base class: one screen of the game, driven by
 * {@link com.allinone.bftool.core.Screen}'s loop in 800x480 game coordinates.
 */
public abstract class BaseCanvas {
    public static final int SCRN_W = 800;
    public static final int SCRN_H = 480;

    /** Index 0 is the finger as a Point in game coordinates, or null while no finger is down. */
    public final ArrayList touchPoints = new ArrayList();

    {
        touchPoints.add(null);
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract void handleTouch();

    public abstract void update();

    public abstract void onHide();
}
