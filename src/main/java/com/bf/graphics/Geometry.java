/*
 * Computes the straight-line distance between two points, truncated to an int: (0,0) to (3,4)
 * gives 5.
 */
package com.bf.graphics;

public final class Geometry {

    public static Geometry instance = new Geometry();

    public Geometry() {
        instance = this;
    }

    public static int distance(double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }
}
