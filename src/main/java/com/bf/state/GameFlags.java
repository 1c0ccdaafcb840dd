/*
 * Static flags for level order and sound and music switches, readable and writable from anywhere.
 */
package com.bf.state;

public final class GameFlags {

    public static final String[] levelNames = new String[0];

    public static int[] levelOrder = {1, 2, 3, 4};

    public static boolean soundOn = false;
    public static boolean musicOn;

    public static void reset() {
    }
}
