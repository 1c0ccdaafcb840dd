package com.allinone.bftool.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.allinone.bftool.core.Screen;
import com.allinone.bftool.graphics.Drawer;
import com.allinone.bftool.res.ImageCache;

/**
 * Stand-in for the toolkit's animated sprite. Its sheet is image 150 + spriteIndex: one row per
 * action, equal square frames. Each draw advances the animation by the loop's period.
 */
public class Sprite {
    public int x;
    public int y;
    protected int spriteIndex;
    protected int action;
    protected int frame;
    /** ms per frame. */
    protected int frameDelay;
    protected int frameStep;
    protected int lastAction;
    protected boolean playing;
    /** Plays of the action after which actionEnded is set. */
    protected int repeatCount;
    protected boolean actionEnded;
    private int elapsed;
    private int plays;

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Draws frame `frame` of row `action` with its bottom centre on (x, y). */
    public void drawSprite(Canvas c, Paint p) {
        Bitmap sheet = ImageCache.get(150 + spriteIndex);
        int size = sheet.getHeight() / 7;
        int frames = sheet.getWidth() / size;
        if (action != lastAction) {
            lastAction = action;
            frame = 0;
            elapsed = 0;
            plays = 0;
            actionEnded = false;
        }
        if (playing) {
            elapsed += Screen.PERIOD;
            while (elapsed >= frameDelay) {
                elapsed -= frameDelay;
                frame += frameStep;
                if (frame >= frames) {
                    frame = 0;
                    plays++;
                    if (plays >= repeatCount) actionEnded = true;
                }
            }
        }
        int left = x - size / 2;
        int top = y - size;
        c.save();
        c.clipRect(left, top, left + size, top + size);
        Drawer.drawImage(c, p, sheet, left - frame * size, top - action * size, 5);
        c.restore();
    }
}
