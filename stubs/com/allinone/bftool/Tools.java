package com.allinone.bftool;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

/**
 * Stand-in for the maker's toolkit helpers (written here from the game's calls): random numbers,
 * logging, the text encoding of the save arrays and wrapped text drawing.
 */
public final class Tools {
    private static final Random RANDOM = new Random();

    public static final StringUtil stringUtil = new StringUtil();
    public static final TextDrawer textDrawer = new TextDrawer();

    /** 0..n-1; 0 when n is not positive. */
    public static int random(int n) {
        return n <= 0 ? 0 : RANDOM.nextInt(n);
    }

    /** a..b, both ends included. */
    public static int random(int a, int b) {
        return a + RANDOM.nextInt(b - a + 1);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static final class StringUtil {
        public String join(int[] values, String sep) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                if (i > 0) text.append(sep);
                text.append(values[i]);
            }
            return text.toString();
        }

        /** Splits on the literal separator; a trailing separator leaves an empty last part. */
        public String[] split(String text, String sep) {
            ArrayList parts = new ArrayList();
            int start = 0;
            int at;
            while ((at = text.indexOf(sep, start)) >= 0) {
                parts.add(text.substring(start, at));
                start = at + sep.length();
            }
            parts.add(text.substring(start));
            return (String[]) parts.toArray(new String[0]);
        }

        public int[] splitToInts(String text, String sep) {
            String[] parts = split(text, sep);
            int[] values = new int[parts.length];
            for (int i = 0; i < parts.length; i++) values[i] = Integer.parseInt(parts[i].trim());
            return values;
        }
    }

    public static final class TextDrawer {
        private static final int SIZE = 20;
        private static final int LINE = 24;

        /**
         * Draws text in colour rgb with a shadow in rgb2, wrapped to width w; '*' starts a new
         * line. Nothing is drawn outside the box.
         */
        public void drawText(Canvas c, Paint p, String text, int x, int y, int w, int h, int[] rgb, int[] rgb2) {
            p.setTextSize(SIZE);
            p.setStyle(Paint.Style.FILL);
            c.save();
            c.clipRect(x, y, x + w, y + h);
            int lineY = y + SIZE;
            int start = 0;
            for (int i = 0; i <= text.length(); i++) {
                boolean end = i == text.length() || text.charAt(i) == '*';
                if (!end && p.measureText(text, start, i + 1) <= w) continue;
                String line = text.substring(start, i);
                p.setColor(Color.rgb(rgb2[0], rgb2[1], rgb2[2]));
                c.drawText(line, x + 1, lineY + 1, p);
                p.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
                c.drawText(line, x, lineY, p);
                lineY += LINE;
                start = end ? i + 1 : i;
            }
            c.restore();
        }
    }
}
