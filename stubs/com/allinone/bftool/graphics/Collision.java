package com.allinone.bftool.graphics;

/**
 * Stand-in for the toolkit's geometry: rectangle overlap and the pixels of a line.
 */
public final class Collision {
    /** Whether two rectangles given as left, top, width, height overlap. */
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /** Every pixel of the line from (x0, y0) to (x1, y1), both ends included, in order. */
    public static int[][] buildPath(int x0, int y0, int x1, int y1) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int[][] path = new int[Math.max(dx, dy) + 1][2];
        int err = dx - dy;
        for (int i = 0; i < path.length; i++) {
            path[i][0] = x0;
            path[i][1] = y0;
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x0 += sx; }
            if (e2 < dx) { err += dx; y0 += sy; }
        }
        return path;
    }
}
