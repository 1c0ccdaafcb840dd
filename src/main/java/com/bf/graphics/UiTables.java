/*
 * Shared public lookup tables of RGB colour triples and ImageCache indexes, read by the renderers;
 * the arrays are mutable, so any write is seen by every reader.
 */
package com.bf.graphics;

public final class UiTables {

    /**
     * Nine RGB rows in red, green, blue order, each value 0 to 255; rows come in identical pairs
     * with a single last row, so adjacent indexes often give the same shade.
     */
    public static int[][] gradients = {
        {0xe4, 0xff, 0x96},
        {0xe4, 0xff, 0x96},
        {0xdc, 0xe1, 0x77},
        {0xdc, 0xe1, 0x77},
        {0xd5, 0xff, 0x59},
        {0xd5, 0xff, 0x59},
        {0xd1, 0xff, 0x4a},
        {0xd1, 0xff, 0x4a},
        {0xcb, 0xff, 0x2d}
    };

    // Color tables (RGB)
    public static int[] colorGray = {0x4f, 0x44, 0x44};
    public static int[] colorGold = {0xff, 0xc9, 0x26};
    public static int[] colorCream = {0xff, 0xe1, 0x92};
    public static int[] colorAmber = {0xe1, 0xc6, 0x3d};
    public static int[] colorMaroonA = {0x7e, 0x1d, 0x14};
    public static int[] colorPaleYellow = {0xe1, 0xe1, 0x92};
    public static int[] colorMaroonB = {0x7e, 0x1d, 0x14};
    public static int[] colorPeach = {0xff, 0xee, 0xaa};
    public static int[] colorSand = {0xe1, 0xc6, 0x3d};
    public static int[] colorMaroonC = {0x7e, 0x1d, 0x14};
    public static int[] colorLightYellow = {0xff, 0xff, 0x92};
    public static int[] colorMaroonD = {0x7e, 0x1d, 0x14};
    public static int[] colorSage = {0x73, 0x8b, 0x71};
    public static int[] colorForest = {0x26, 0x5a, 0x0d};
    public static int[] colorTeal = {0x33, 0x72, 0x80};
    /**
     * Passed by SceneRenderer to the text drawer together with colorViolet.
     */
    public static int[] colorOrange = {0xff, 0xc8, 0x1d};

    /**
     * The text shadow colour, then the id arrays, which hold indexes passed to ImageCache.get.
     */
    public static int[] colorViolet = {100, 0, 223};
    public static int[] logoIds = {5, 6, 7, 8};
    /**
     * Indexed by SceneRenderer.selected, so valid selections are 0 to 2.
     */
    public static int[] titleIds = {9, 20, 63};
    /**
     * Indexed by SceneRenderer.imageIndex, set in initScene.
     */
    public static int[] startIds = {15, 197};
    /**
     * Both are indexed by the intro mode; pressIds gives the same image for either mode.
     */
    public static int[] menuIds = {22, 23};
    public static int[] pressIds = {26, 26};
    public static int[] menuDecorImages = {27, 28, 29};
    public static int[] dialogTitles = {33, 34, 35};
    public static int[] menuTitleImages = {40, 41, 42, 43};
    public static int[] portraitImages = {50, 51, 52, 53};
    public static int[] talkImages = {54, 55, 56, 57};
    public static int[] weaponIconIds = {112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125};
    public static int[] itemImages = {78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91};
    public static int[] iconIds = {163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 176};
    public static int[] backgroundIds = {128, 129, 130, 131, 132, 133, 134, 135, 136, 137};
    public static int[] fxIds = {196, 198};
    public static int[] shopDialogImages = {93, 94, 96};
}
