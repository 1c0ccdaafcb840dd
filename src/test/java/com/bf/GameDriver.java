package com.bf;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.allinone.bftool.core.Screen;
import com.bf.app.BFFAActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the game as the host does and plays it as a person would: taps in 800x480 game coordinates. */
public final class GameDriver {
    public final ActivityController<BFFAActivity> controller;
    public final BFFAActivity activity;

    public GameDriver() {
        // The host's part: media info for MediaPlayer.create, which Robolectric needs registered.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(BFFAActivity.class).setup();
        activity = controller.get();
    }

    public Screen screen() {
        return activity.screen;
    }

    /** Runs the game loop for n frames. */
    public GameDriver tick(int frames) {
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Screen.PERIOD));
        }
        return this;
    }

    private void touch(int action, int x, int y) {
        Screen screen = screen();
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action,
                x * screen.getWidth() / 800f, y * screen.getHeight() / 480f, 0);
        screen.dispatchTouchEvent(e);
        e.recycle();
    }

    public GameDriver press(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        return this;
    }

    public GameDriver move(int x, int y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
        return this;
    }

    public GameDriver release() {
        touch(MotionEvent.ACTION_UP, 0, 0);
        return this;
    }

    /** A finger held at (x, y) for a few frames, lifted, and the frames that follow. */
    public GameDriver tap(int x, int y) {
        return hold(x, y, 3).tick(2);
    }

    public GameDriver hold(int x, int y, int frames) {
        press(x, y).tick(frames);
        return release();
    }

    /** What the player sees, as a bitmap of the view. */
    public Bitmap shot() {
        Screen screen = screen();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void save(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            shot().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
