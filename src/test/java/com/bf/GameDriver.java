package com.bf;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.allinone.bftool.core.Screen;
import com.allinone.bftool.res.ImageCache;
import com.bf.app.BFFAActivity;
import com.bf.graphics.SceneRenderer;
import com.bf.sound.SoundManager;
import com.bf.state.GameFlags;
import com.bf.storage.GameStore1;
import com.bf.storage.GameStore2;
import com.bf.storage.GameStore3;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the game as the host does and plays it as a person would: taps in 800x480 game coordinates. */
public final class GameDriver {
    /** Whether the stores were built in this class loader already, by an earlier launch. */
    private static boolean launched;
    public final ActivityController<BFFAActivity> controller;
    public final BFFAActivity activity;

    public GameDriver() {
        // The host's part: media info for MediaPlayer.create, which Robolectric needs registered. An hour
        // long, so that no run reaches the end of the looping music: Robolectric's MediaPlayer shadow
        // doubles a looping player's pending events at every loop end, until the heap runs out.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        controller = Robolectric.buildActivity(BFFAActivity.class);
        activity = controller.get();
        // A new launch: the singletons that a new process would build afresh, from the saved rows.
        BFFAActivity.instance = activity;
        if (launched) {
            GameStore1.instance = new GameStore1();
            GameStore2.instance = new GameStore2();
            GameStore3.instance = new GameStore3();
        }
        launched = true;
        SoundManager.instance = new SoundManager();
        SceneRenderer.instance = new SceneRenderer();
        GameFlags.soundOn = GameFlags.musicOn = false;
        controller.setup();
    }

    /** Closes the app and starts it again, as a new launch. */
    public GameDriver restart() {
        controller.pause().stop().destroy();
        return new GameDriver();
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

    /** Whether the screen shows image id drawn centred on (cx, cy), judged by a point a sixth in from its left. */
    public boolean shows(int id, int cx, int cy) {
        return shows(id, 1, cx, cy);
    }

    /** The same for frame 0 of a strip of equal frames, or any frame of one colour. */
    public boolean shows(int id, int frames, int cx, int cy) {
        Bitmap image = ImageCache.get(id);
        int ix = image.getWidth() / frames / 6;
        int iy = image.getHeight() / 2;
        int want = image.getPixel(ix, iy);
        int got = shot().getPixel(cx - image.getWidth() / frames / 2 + ix, cy - image.getHeight() / 2 + iy);
        return Math.abs(Color.red(want) - Color.red(got)) < 4 && Math.abs(Color.green(want) - Color.green(got)) < 4
                && Math.abs(Color.blue(want) - Color.blue(got)) < 4;
    }

    /** Slot's saved row as "layer coins isold other", as the next launch reads it. */
    public String row(int slot) {
        String table = "qssst" + slot + "bfgame";
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(table + ".db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT layer, score, isold, other FROM " + table + " WHERE _id = ?", new String[] {"1"})) {
            c.moveToFirst();
            return c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getString(3);
        }
    }

    /** A private field's value, for the rules that no screen shows. */
    public static Object get(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Title entry n (0..6; 2 is skipped) picked with the right arrow and select, then its fade. */
    public GameDriver title(int entry) {
        for (int i = 0; i < entry - (entry > 2 ? 1 : 0); i++) tap(544, 381);
        return select();
    }

    /** The title's shown entry picked: blink, fade, open. */
    public GameDriver select() {
        return tap(392, 381).tick(45);
    }

    /** Title, new game on slot 0 (fresh), story, the three dialog lines of page 0: the map. */
    public GameDriver newGame() {
        title(0).tap(400, 105).tap(290, 260).tick(110).tap(400, 240);
        return tap(734, 365).tap(734, 365).tap(734, 365).tick(5);
    }

    /** Continue on slot 0 (used): its dialog page, or the map when the page is empty. */
    public GameDriver continueGame() {
        return title(1).tap(400, 105).tap(290, 260).tick(10);
    }

    /** A map marker tapped: arrows, zoom, then the game's option screen. */
    public GameDriver startLevel(int x, int y) {
        return tap(x, y).tick(50);
    }

    /** The option screen confirmed, the bars played: play. */
    public GameDriver play() {
        return tap(518, 294).tick(50);
    }

    public void save(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            shot().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
