/*
 * Runs the game's front end on one canvas: a title menu with an animated logo, three save groups,
 * a story and a level dialog, a scrollable level map, an equipment shop and a character store
 * page. The int field screen picks which branch of draw, handleTouch and update runs, and on the
 * title (screen -1) the field subState picks the open panel; setScreen, setPanel and setMenuState
 * change these values and run each state's setup. Each call of update advances fades and
 * animations, handleTouch maps the first touch point onto MenuButtons and hit rectangles, and draw
 * paints background, overlay and buttons in three passes. Coin totals, slot and item data and the
 * reached level are read from and written to GameStore1, GameStore2 or GameStore3, chosen by
 * group. enter must run before use, because it loads the images that resetState measures.
 */
package com.bf.canvas;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.allinone.bftool.Tools;
import com.allinone.bftool.canvas.BaseCanvas;
import com.allinone.bftool.graphics.Collision;
import com.allinone.bftool.graphics.Drawer;
import com.allinone.bftool.res.ImageCache;
import com.bf.app.BFFAActivity;
import com.bf.effect.PulseEffect;
import com.bf.graphics.AnimationTables;
import com.bf.graphics.Geometry;
import com.bf.graphics.InputState;
import com.bf.graphics.MenuButtons;
import com.bf.graphics.PageData;
import com.bf.graphics.SceneRenderer;
import com.bf.graphics.UiTables;
import com.bf.sound.SoundIds;
import com.bf.sound.SoundManager;
import com.bf.state.GameFlags;
import com.bf.storage.GameStore1;
import com.bf.storage.GameStore2;
import com.bf.storage.GameStore3;

import java.util.ArrayList;

/**
 * GameMenuCanvas — title menu, save group selection, level map, equipment shop and character store.
 */
public final class GameMenuCanvas extends BaseCanvas {
    public final String tag = "GameMenuCanvas";

    // Image ids loaded on enter and released on leave.
    private int[] imageIds = {9, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 30, 31, 32, 33, 34, 35, 36, 37,
            38, 39, 45, 46, 47, 48, 49, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 72, 73, 76, 77, 92, 93, 94,
            95, 96, 97, 98, 208, 209, 229, 230, 231, 232, 233, 234, 235, 236, 237, 238, 239, 240, 241, 242, 243,
            244, 245, 246, 247, 248, 249, 250, 251, 252, 253, 254, 255, 256};
    /**
     * Passed to ImageCache as the second list, apart from imageIds; draw shows image 10 behind the
     * title, 44 as the level map and 75 behind the equipment screen.
     */
    private int[] extraIds = {10, 44, 75};

    // Sub states of the title menu.
    private final int SUB_NONE = -1;
    /**
     * The numbers here match subState: update hands title entries 1, 3, 4 and 5 straight to
     * setPanel, so the open panel number equals the menu entry index, and -1 means the idle title.
     */
    private final int SUB_NEW_GAME = 0;
    private final int SUB_CONTINUE = 1;
    private final int SUB_DISABLED = 2;
    private final int SUB_SOUND = 3;
    private final int SUB_HELP = 4;
    private final int SUB_ABOUT = 5;
    private final int SUB_EXIT = 6;

    // Screens.
    private final int SCREEN_TITLE = -1;
    /**
     * setScreen and the switches in draw, handleTouch and update use these numbers as literals; -1
     * leaves the choice to subState, and 1 to 4 all draw the group buttons under their dialogs.
     */
    private final int SCREEN_EXIT = 0;
    private final int SCREEN_GROUPS = 1;
    private final int SCREEN_NEW_CONFIRM = 2;
    private final int SCREEN_RESET_CONFIRM = 3;
    private final int SCREEN_CONTINUE_CONFIRM = 4;
    private final int SCREEN_STORY = 5;
    private final int SCREEN_DIALOG = 6;
    private final int SCREEN_MAP = 7;
    private final int SCREEN_MAP_MENU = 8;
    private final int SCREEN_WAIT = 9;
    private final int SCREEN_EQUIP = 10;
    private final int SCREEN_BUY_SLOT = 11;
    private final int SCREEN_NOTICE = 12;
    private final int SCREEN_BUY_ITEM = 13;
    private final int SCREEN_STORE = 14;

    // States of the menu opened on the level map.
    private final int MAP_MENU_LIST = -1;
    /**
     * menuState is -1 while the list of four rows is shown; touching row i (1..3) sets menuState
     * to i, and state 0 draws and handles nothing.
     */
    private final int MAP_MENU_IDLE = 0;
    private final int MAP_MENU_SOUND = 1;
    private final int MAP_MENU_HELP = 2;
    private final int MAP_MENU_QUIT = 3;

    /**
     * Read by all three per-frame methods; change it through setScreen so the per-screen setup in
     * that method also runs.
     */
    private int screen;
    private int selectionCursor;
    private int menuState;
    private int touchX;
    private int touchY;
    private int introPhase;
    private int introStep;
    /**
     * Row 0 is the logo part that slides vertically: [0] x, [1] current y, [2] target y 56, [3]
     * start y kept for the way back, [4] progress (0 moving, 1 arrived, 2 gone). Row 1 slides
     * horizontally: [0] current x, [1] y, [2] target x at screen centre, [3] exit x past the right
     * edge, [4] the same progress flag.
     */
    private int[][] introRects = new int[2][5];
    /**
     * [0] is the emblem's alpha, 0..255 in steps of 17; [1] is its rotation angle, raised by 10
     * and wrapped to 0 on reaching 360.
     */
    private int[] introFade = new int[2];
    /**
     * Width of image 16 in tenths, 0..10; draw scales only the width, so the picture stretches out
     * sideways from the centre.
     */
    private int zoomLevel;
    /**
     * Index into decorFrames, advanced once per update while the title is idle and wrapped at the
     * end of the table.
     */
    private int frameIndex;

    // Frames in which the title decorations are shown.
    private int[] decorFrames = {
        0,0,0,0,1,1,1,1,1,1,
        0,0,0,0,1,1,1,1,1,1,
        0,0,0,0,0,0,0,0,0
    };

    /**
     * menuIndex is the title entry 0..6; phase is 0 idle, 1 blinking, 2 fading out, 3 fading in;
     * alpha is applied to the paint at the start of draw; panelX and panelY are the centre of the
     * entry panel and of its touch area.
     */
    private int menuIndex, subState, phase, alpha, panelX, panelY, blinkFrame, blinkDivisor;
    /**
     * group (0..2) picks the store in every store accessor; fadeState, fadeAlpha and fadeScale
     * animate the highlight drawn over an empty group chosen from the continue panel.
     */
    private int group, fadeState, fadeAlpha, fadeScale;

    /**
     * One row per save group: [0] and [1] centre, [2] and [3] size 370 by 130, [4] 1 when the
     * group holds a save and 0 otherwise; [4] also picks image 30 or 31 and the screen that a
     * touch opens.
     */
    private int[][] menuButtons = new int[3][5];
    /**
     * animLimit is the number of dialog lines for the chosen level and animStep the line shown;
     * the dialog screen moves on to the map once animStep reaches animLimit.
     */
    private int animLimit;
    private int animStep;
    /**
     * Index into AnimationTables.bounceOffsets for the bouncing next marker on the dialog; update
     * adds a PulseEffect each time it reaches a multiple of 6.
     */
    private int effectTimer;
    /**
     * Index into frameTable, looping through its 30 entries while the dialog screen is shown.
     */
    private int spriteFrame;

    // Talking animation frames for the dialog portrait.
    private int[] frameTable = {
        0,0,0,0,0,1,1,1,1,1,
        2,2,2,2,2,3,3,3,3,3,
        2,2,2,2,2,1,1,1,1,1
    };

    /**
     * Holds PulseEffect objects that draw paints on the map screens and drops once finished;
     * saveAndExit clears it before the game starts.
     */
    private ArrayList effects = new ArrayList();
    /**
     * 0 means the map is idle; 1 moves the arrows along flowCoords, 2 zooms the map in, 3 waits
     * waitLimit ticks and then starts the level. handleTouch ignores the map while this is not 0.
     */
    private int zoomState;
    /**
     * Level index 0..29: set to the store's reached level when the dialog opens, or to the touched
     * card; saveAndExit passes it to setLevel.
     */
    private int selectedCard;
    /**
     * Rows of x, y points from Collision.buildPath, set when a card is touched; draw and update
     * read it only while zoomState is above 0.
     */
    private int[][] flowCoords;
    private int flowIndex;
    private int flowSpeed;
    /**
     * 30 level cards: [0] and [1] are the centre, equal to AnimationTables.levelPositions plus
     * mapOffset, and [2] and [3] the 60 by 60 touch size.
     */
    private int[][] cardRects;
    /**
     * Eight animated marks across the top of the map: [0] x at 62 + 15·i, [1] y 29, [2] the frame
     * shown, redrawn at random on every tick while a level opens.
     */
    private int[][] buttonRects = new int[8][3];
    /**
     * Reused on each draw so that no Matrix is allocated per frame.
     */
    private Matrix scaleMatrix = new Matrix();
    private float canvasScale;
    /**
     * After the zoom reaches 1.5, update counts waitCounter up to waitLimit (8) before calling
     * saveAndExit.
     */
    private int waitCounter;
    private int waitLimit;
    /**
     * 0 until a drag starts; 1 once the anchor touch and the map offset at that moment are stored
     * in dragStartTouch and dragStartOffset.
     */
    private int dragState;
    /**
     * Map scroll, clamped to -800..0 in x and -480..0 in y while dragging; image 44 is drawn at
     * this point.
     */
    private int[] mapOffset = new int[2];
    private int[] dragStartOffset = new int[2];
    private int[] dragStartTouch = new int[2];
    /**
     * Four rows of the map menu, centred horizontally at y = 146 + 64·i (146, 210, 274, 338), each
     * 210 by 70.
     */
    private int[][] menuRects = new int[4][4];
    /**
     * selectedSlot is the highlighted equipment slot, pendingSlot the locked slot offered in the
     * buy dialog, slotCost its price of 1000 coins.
     */
    private int selectedSlot;
    private int pendingSlot;
    private int slotCost;
    /**
     * Four equipment slots: [0] x 151, [1] y = 98 + 95·i, [2] and [3] size 217 by 94, [4] state:
     * -2 not bought, -1 bought and empty, 0 or more the index of the item it holds.
     */
    private int[][] slotRects = new int[4][5];
    /**
     * 14 shop items: [0] and [1] centre from AnimationTables.itemPositions, [2] and [3] the item
     * image size, [4] 1 when owned and 0 otherwise, [5] the slot holding the item or -1.
     */
    private int[][] itemRects = new int[14][6];
    /**
     * selectedItem is the owned item that the next slot tap will equip; pendingItem is the unowned
     * item offered in the buy dialog.
     */
    private int selectedItem;
    private int pendingItem;
    /**
     * Last finger position on the store page; handleTouch acts on it only when the finger lifts,
     * then sets it back to null.
     */
    private Point pressPoint;
    /**
     * Store page 0..2; each page shows four characters, so page p covers purchase ids 3 + 4p to 6
     * + 4p.
     */
    private int pageIndex;
    /**
     * Filled by enter and kept, so that leave releases exactly the ids that were loaded.
     */
    private ArrayList savedIds = new ArrayList();
    private ArrayList savedExtraIds = new ArrayList();

    /**
     * Draws background image 1, the three group buttons with their numbers 1 to 3 set 93 px right
     * of each centre, and the back button at 738, 449, which matches the cancel bounds in
     * handleTouch. On the continue panel (subState 1) it also draws image 36 over the chosen
     * group, scaled by fadeScale tenths and faded by fadeAlpha; for example, fadeScale 5 draws it
     * at half size.
     */
    private void drawGroupSelect(Canvas canvas, Paint paint) {
        Drawer.drawImage(canvas, paint, ImageCache.get(1), SCRN_W / 2, SCRN_H / 2, 0);
        for (int i = 0; i < menuButtons.length; i++) {
            Drawer.drawImage(canvas, paint, ImageCache.get(menuButtons[i][4] + 30), menuButtons[i][0], menuButtons[i][1], 0);
            Drawer.drawNumber(canvas, paint, ImageCache.get(32), i + 1, menuButtons[i][0] + 93, menuButtons[i][1], 0, 0);
        }
        Drawer.drawImage(canvas, paint, ImageCache.get(26), 738, 449, 0);
        if (subState == 1) {
            paint.setAlpha(fadeAlpha);
            int width = ImageCache.get(36).getWidth() * fadeScale / 10;
            int height = ImageCache.get(36).getHeight() * fadeScale / 10;
            Drawer.drawScaled(canvas, paint, ImageCache.get(36), menuButtons[group][0] - width / 2, menuButtons[group][1] - height / 2, width, height);
            paint.setAlpha(255);
        }
    }

    /**
     * Stores coins as the new total for the current group, not as a change; a group outside 0..2
     * is ignored. Callers follow it with markSlotOwned, which calls saveToDb for the group.
     */
    private void setCoins(int coins) {
        switch (group) {
            case 0:
                GameStore1.instance.setScore(coins);
                break;
            case 1:
                GameStore2.instance.setScore(coins);
                break;
            case 2:
                GameStore3.instance.setScore(coins);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the group button under the last touch and sets group to it before acting, so later
     * screens work on that store; a touch outside all three buttons does nothing. Mode 0 comes
     * from the new game screen, mode 1 from the continue panel.
     */
    private void clickButton(int i) {
        for (int j = 0; j < menuButtons.length; j++) {
            if (Collision.intersects(touchX, touchY, 1, 1, menuButtons[j][0] - menuButtons[j][2] / 2, menuButtons[j][1] - menuButtons[j][3] / 2, menuButtons[j][2], menuButtons[j][3])) {
                group = j;
                switch (i) {
                    case 0:
                        // menuButtons[j][4] + 2 gives 2 (new game confirm) for an empty group and
                        // 3 (reset confirm) for a group with a save.
                        setScreen(menuButtons[j][4] + 2);
                        return;
                    case 1:
                        // Continuing an empty group only plays the highlight animation in update
                        // and stays on the panel; a group with a save opens the continue confirm
                        // (screen 4).
                        if (menuButtons[j][4] == 0) {
                            resetFade();
                            fadeState = 1;
                            return;
                        }
                        setScreen(4);
                        return;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Moves the title entry by i and wraps within 0..6, stepping over entry 2; it does nothing
     * unless the title is idle (phase 0). Example: from 1 with i = 1 the index goes to 2, which is
     * skipped, and ends at 3; from 6 with i = 1 it wraps to 0.
     */
    private void scrollSelection(int i) {
        while (phase == 0) {
            menuIndex += i;
            if (menuIndex > 6)   menuIndex = 0;
            if (menuIndex < 0)   menuIndex = 6;

            // entry 2 of the title menu is skipped
            if (menuIndex == 2) continue;

            break;
        }
    }

    /**
     * Opens a title panel: -1 returns to the idle title and restarts the logo animation, 3 selects
     * scene 0 for the sound question, and 4 and 5 start intro pages 0 and 1.
     */
    private void setPanel(int subState) {
        this.subState = subState;
        switch (subState) {
            case -1:
                resetPhase();
                resetIntro();
                break;
            case 3:
                SceneRenderer.instance.setSelected(0);
                break;
            case 4:
            case 5:
                SceneRenderer.instance.begin(subState - 4);
                break;
            default: break;
        }
    }

    /**
     * Same pattern for the map menu: state 1 asks the sound question with scene 0, 2 starts intro
     * page 0, 3 selects scene 2 for the quit question.
     */
    private void setMenuState(int i) {
        menuState = i;
        switch (i) {
            case 1:
                SceneRenderer.instance.setSelected(0);
                break;
            case 2:
                SceneRenderer.instance.begin(0);
                break;
            case 3:
                SceneRenderer.instance.setSelected(2);
                break;
            default: break;
        }
    }

    /**
     * Puts every screen back to its first state; enter calls it after ImageCache.load, because the
     * item sizes and resetIntro read image dimensions.
     */
    private void resetState() {
        menuIndex = 0;
        setPanel(-1);
        setScreen(-1);
        selectionCursor = 0;
        setMenuState(-1);
        touchY = 0;
        touchX = 0;
        resetIntro();
        resetPhase();
        group = 0;
        resetFade();
        // Buttons sit 135 px apart around the screen centre: i = 0 at SCRN_H / 2 - 135, i = 1 at
        // SCRN_H / 2, i = 2 at SCRN_H / 2 + 135.
        for (int i = 0; i < menuButtons.length; i++) {
            menuButtons[i][0] = SCRN_W / 2;
            menuButtons[i][1] = SCRN_H / 2 + (i - 1) * 135;
            menuButtons[i][2] = 370;
            menuButtons[i][3] = 130;
        }
        // A group is flagged as saved when its store reports isOld; the flag picks the button
        // image and what a touch opens.
        if (GameStore1.instance.isOld())
            menuButtons[0][4] = 1;
        else menuButtons[0][4] = 0;

        if (GameStore2.instance.isOld())
            menuButtons[1][4] = 1;
        else menuButtons[1][4] = 0;

        if (GameStore3.instance.isOld())
            menuButtons[2][4] = 1;
        else menuButtons[2][4] = 0;

        resetCounters();
        zoomState = 0;
        selectedCard = 0;
        flowIndex = 0;
        flowSpeed = 2;
        canvasScale = 1.0F;
        waitCounter = 0;
        waitLimit = 8;
        // Allocated anew, so the card positions match levelPositions with no scroll, in line with
        // the zeroed mapOffset below.
        cardRects = new int[30][4];
        for (int i = 0; i < cardRects.length; i++) {
            cardRects[i][0] = AnimationTables.levelPositions[i][0];
            cardRects[i][1] = AnimationTables.levelPositions[i][1];
            cardRects[i][2] = cardRects[i][3] = 60;
        }
        for (int i = 0; i < buttonRects.length; i++) {
            buttonRects[i][0] = i * 15 + 62;
            buttonRects[i][1] = 29;
            buttonRects[i][2] = Tools.random(14);
        }
        dragState = 0;
        // Clears the scroll and the drag anchors together, so the first drag after a reset starts
        // from the unscrolled map.
        for (int i = 0; i < mapOffset.length; i++) {
            dragStartOffset[i] = mapOffset[i] = 0;
        }
        for (int i = 0; i < dragStartTouch.length; i++)
            dragStartTouch[i] = 0;

        for (int i = 0; i < menuRects.length; i++) {
            menuRects[i][0] = SCRN_W / 2;
            menuRects[i][1] = i * 64 + 146;
            menuRects[i][2] = 210;
            menuRects[i][3] = 70;
        }
        pendingSlot = selectedSlot = 0;
        slotCost = 1000;
        // Every slot starts as not bought; refreshFromStore replaces these values with the store
        // contents when the dialog or the equipment screen opens.
        for (int i = 0; i < slotRects.length; i++) {
            slotRects[i][0] = 151;
            slotRects[i][1] = i * 95 + 98;
            slotRects[i][2] = 217;
            slotRects[i][3] = 94;
            // -2 marks a slot that is not bought yet
            slotRects[i][4] = -2;
        }
        pendingItem = selectedItem = 0;
        // Touch sizes are taken from the item images, so the images in UiTables.itemImages must
        // already be loaded.
        for (int i = 0; i < itemRects.length; i++) {
            itemRects[i][0] = AnimationTables.itemPositions[i][0];
            itemRects[i][1] = AnimationTables.itemPositions[i][1];
            itemRects[i][2] = ImageCache.get(UiTables.itemImages[i]).getWidth();
            itemRects[i][3] = ImageCache.get(UiTables.itemImages[i]).getHeight();
            itemRects[i][4] = 0;
            itemRects[i][5] = -1;
        }
    }

    /**
     * Sets the screen and runs its setup: the title restarts its animations, the exit question
     * selects scene 1, the story resets the scene, the dialog loads the level's lines and the slot
     * data, the equipment screen rereads the store, and the store page is rendered into the
     * off-screen buffer.
     */
    private void setScreen(int screen) {
        this.screen = screen;
        switch (screen) {
            case -1:
                resetIntro();
                resetPhase();
                break;
            case 0:
                SceneRenderer.instance.setSelected(1);
                break;
            case 5:
                SceneRenderer.instance.reset();
                break;
            case 6:
                resetCounters();
                // The dialog shown is the one for the level the group has reached.
                selectedCard = currentLayer();
                animLimit = PageData.dialogs[selectedCard].length;
                // A level without dialog lines goes straight to the map; the nested call returns
                // here and refreshFromStore still runs for the group.
                if (animLimit == 0)
                    setScreen(7);
                else
                    SoundManager.instance.playSound(SoundIds.storyStart);
                refreshFromStore();
                break;
            case 10:
                refreshFromStore();
                break;
            case 14:
                // render the store page into the off-screen buffer
                InputState.instance.reset();
                InputState.clearCanvas(InputState.instance.canvas, InputState.instance.paint);
                InputState.instance.canvas.drawBitmap(ImageCache.get(26), 5.0F, 5.0F, InputState.instance.paint);
                InputState.instance.canvas.drawBitmap(ImageCache.get(48), 365.0F, 15.0F, InputState.instance.paint);
                InputState.instance.canvas.drawBitmap(ImageCache.get(229), 0.0F, 200.0F, InputState.instance.paint);
                InputState.instance.canvas.drawBitmap(ImageCache.get(254), 575.0F, 2.0F, InputState.instance.paint);
                InputState.instance.canvas.drawBitmap(ImageCache.get(255), 695.0F, 2.0F, InputState.instance.paint);
                // scale(-1, 1) about x = 782 maps x to 1564 - x, so image 229 drawn at 764 lands
                // mirrored with its right edge at x = 800; save and restore keep the flip from
                // affecting later drawing.
                InputState.instance.canvas.save();
                InputState.instance.canvas.scale(-1.0F, 1.0F, 782.0F, 221.0F);
                InputState.instance.canvas.drawBitmap(ImageCache.get(229), 764.0F, 200.0F, InputState.instance.paint);
                InputState.instance.canvas.restore();

                // Characters are painted after the background so they sit on top of it.
                drawCharacterGrid();
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the title animation: the vertical part starts half an image below the bottom edge
     * and rises to y 56, the horizontal part starts off the left side and travels to the screen
     * centre, and the emblem starts hidden, unrotated and at zero width.
     */
    private void resetIntro() {
        SceneRenderer.instance.initScene(0);
        frameIndex = 0;
        introPhase = 0;
        introStep = 20;
        introRects[0][0] = SCRN_W / 2;
        introRects[0][1] = SCRN_H + ImageCache.get(18).getHeight() / 2;
        introRects[0][2] = 56;
        introRects[0][3] = introRects[0][1];
        // The left start uses half the image height rather than the width; it is still offscreen
        // to the left.
        introRects[1][0] = -ImageCache.get(18).getHeight() / 2;
        introRects[1][1] = SCRN_H / 2;
        introRects[1][2] = SCRN_W / 2;
        introRects[1][3] = SCRN_W + ImageCache.get(18).getWidth() / 2;
        introRects[0][4] = introRects[1][4] = 0;
        introFade[0] = introFade[1] = 0;
        zoomLevel = 0;
    }

    /**
     * Returns the title to idle: panel at 392, 381, blink counter cleared with a divisor of 4,
     * fully opaque.
     */
    private void resetPhase() {
        phase = 0;
        panelX = 392;
        panelY = 381;
        blinkFrame = 0;
        blinkDivisor = 4;
        alpha = 255;
    }

    /**
     * Clears the highlight animation of the continue panel: hidden (fadeState 0), opaque, size 0.
     */
    private void resetFade() {
        fadeState = 0;
        fadeAlpha = 255;
        fadeScale = 0;
    }

    /**
     * Clears the dialog counters and resets the curtain that the dialog draws over the map.
     */
    private void resetCounters() {
        animLimit = 0;
        animStep = 0;
        spriteFrame = 0;
        effectTimer = 0;
        SceneRenderer.instance.resetCurtain();
    }

    /**
     * Finds the slot under the touch. A slot not yet bought opens the buy dialog (screen 11).
     * Otherwise the selected item is equipped only if owned, and the links are kept in both
     * directions: example, item 3 sits in slot 1 and slot 0 holds item 5; tapping slot 0 sets item
     * 5 to -1, slot 1 to -1, item 3 to slot 0 and slot 0 to item 3, and then saves.
     */
    private void selectSlot() {
        for (int i = 0; i < slotRects.length; i++) {
            if (Collision.intersects(touchX, touchY, 1, 1, slotRects[i][0] - slotRects[i][2] / 2, slotRects[i][1] - slotRects[i][3] / 2, slotRects[i][2], slotRects[i][3])) {
                if (slotRects[i][4] == -2) {
                    pendingSlot = i;
                    setScreen(11);
                } else if (itemRects[selectedItem][4] == 1) {
                    // Only an owned pick is equipped; the pick outlives a change of save group.
                    selectedSlot = i;
                    // An empty slot (-1) has no item to unlink.
                    if (slotRects[selectedSlot][4] != -1)
                        itemRects[slotRects[selectedSlot][4]][5] = -1;

                    // Clears the item's previous slot so that no item appears in two slots.
                    if (itemRects[selectedItem][5] != -1)
                        slotRects[itemRects[selectedItem][5]][4] = -1;

                    itemRects[selectedItem][5] = selectedSlot; // which slot item is assigned to
                    slotRects[selectedSlot][4] = selectedItem; // which item it assigned

                    saveSlots();
                    markSlotOwned();
                }
                break;
            }
        }
    }

    /**
     * Finds the item under the touch: an owned item becomes the pick for the next slot tap, and an
     * unowned one opens the buy dialog (screen 13) with pendingItem set. A touch between items
     * does nothing.
     */
    private void selectItem() {
        for (int i = 0; i < itemRects.length; i++) {
            if (Collision.intersects(touchX, touchY, 1, 1, itemRects[i][0] - itemRects[i][2] / 2, itemRects[i][1] - itemRects[i][3] / 2, itemRects[i][2], itemRects[i][3])) {
                if (itemRects[i][4] == 1) { // have owned
                    selectedItem = i;
                } else {
                    pendingItem = i;
                    setScreen(13);
                }
                return;
            }
        }
    }

    /**
     * Writes the four slot states (-2, -1 or an item index) into the current group's store;
     * saveToDb is left to markSlotOwned.
     */
    private void saveSlots() {
        switch (group) {
            case 0:
                GameStore1.instance.setGroupA(new int[]{slotRects[0][4], slotRects[1][4], slotRects[2][4], slotRects[3][4]});
                break;
            case 1:
                GameStore2.instance.setGroupA(new int[]{slotRects[0][4], slotRects[1][4], slotRects[2][4], slotRects[3][4]});
                break;
            case 2:
                GameStore3.instance.setGroupA(new int[]{slotRects[0][4], slotRects[1][4], slotRects[2][4], slotRects[3][4]});
                break;
            default:
                break;
        }
    }

    /**
     * Paints four characters into the store buffer at x = 50 + 180·i, using images 230 + 4·page +
     * i and 242 + 4·page + i; page 2, for example, uses 238..241 and 250..253.
     */
    private void drawCharacterGrid() {
        int offset = pageIndex * 4;
        for (int i = 0; i < 4; i++) {
            int x = i * 180;
            InputState.instance.canvas.drawBitmap(ImageCache.get(i + 230 + offset), x + 50, 121.0F, InputState.instance.paint);
            InputState.instance.canvas.drawBitmap(ImageCache.get(i + 242 + offset), x + 70, 355.0F, InputState.instance.paint);
        }
    }

    /**
     * Reloads the slot states and owned flags from the current group's store; a group outside 0..2
     * reads 0 everywhere.
     */
    private void refreshFromStore() {
        for (int i = 0; i < slotRects.length; i++) {
            slotRects[i][4] = group == 0 ? GameStore1.instance.getGroupA()[i] : (group == 1 ? GameStore2.instance.getGroupA()[i] : (group == 2 ? GameStore3.instance.getGroupA()[i] : 0));
        }
        for (int i = 0; i < itemRects.length; i++) {
            itemRects[i][4] = group == 0 ? GameStore1.instance.getGroupB()[i] : (group == 1 ? GameStore2.instance.getGroupB()[i] : (group == 2 ? GameStore3.instance.getGroupB()[i] : 0));
            itemRects[i][5] = -1;
        }
        // Links each item to the slot that holds it, derived from the slot contents just read;
        // items found in no slot stay unlinked (-1).
        for (int i = 0; i < slotRects.length; i++) {
            for (int j = 0; j < itemRects.length; j++) {
                if (slotRects[i][4] == j) {
                    itemRects[j][5] = i;
                }
            }
        }
    }

    /**
     * Level reached by the current group, 0 for a group outside 0..2; the map marks cards before
     * it as done and the touch code accepts cards up to it.
     */
    private int currentLayer() {
        return group == 0 ? GameStore1.instance.getLayer() : (group == 1 ? GameStore2.instance.getLayer() : (group == 2 ? GameStore3.instance.getLayer() : 0));
    }

    /**
     * Coin total of the current group, 0 for a group outside 0..2.
     */
    private int getCoins() {
        return group == 0 ? GameStore1.instance.getScore() : (group == 1 ? GameStore2.instance.getScore() : (group == 2 ? GameStore3.instance.getScore() : 0));
    }

    /**
     * Flags the current group as holding a save, which switches its button image and makes
     * clickButton open the reset or continue dialog, then calls saveToDb for that group's store.
     */
    private void markSlotOwned() {
        menuButtons[group][4] = 1;

        switch (group) {
            case 0:
                GameStore1.instance.saveToDb();
                break;
            case 1:
                GameStore2.instance.saveToDb();
                break;
            case 2:
                GameStore3.instance.saveToDb();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the group and hands over to the game screen; setGameType and setLevel are called after
     * showGame, with the group and the chosen level.
     */
    private void saveAndExit() {
        effects.clear();
        markSlotOwned();
        BFFAActivity.instance.showGame();
        BFFAActivity.instance.gameCanvas.setGameType(group);
        BFFAActivity.instance.gameCanvas.setLevel(selectedCard);
    }

    /**
     * Opens the dialog for the given group directly; group is set first because the dialog setup
     * reads the reached level and slot data from that group's store.
     */
    public final void openGroup(int group) {
        this.group = group;
        setScreen(6);
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        paint.setAlpha(alpha);
        switch (screen) {
            case 0:
            case 5:
            case 10:
            case 11:
            case 12:
            case 13:
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                drawGroupSelect(canvas, paint);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                // From zoom step 2 on, the map and cards are scaled by canvasScale about the
                // chosen card's centre; canvas.setMatrix replaces any earlier transform.
                if (zoomState >= 2) {
                    scaleMatrix.setScale(canvasScale, canvasScale, cardRects[selectedCard][0], cardRects[selectedCard][1]);
                    canvas.setMatrix(scaleMatrix);
                }
                Drawer.drawImage(canvas, paint, ImageCache.get(44), mapOffset[0], mapOffset[1], 5);
                // Card image by progress: 209 for levels already passed, 208 for levels not
                // reached, 47 for the current level.
                for (int i = 0; i < cardRects.length; i++) {
                    if (i < currentLayer()) {
                        Drawer.drawImage(canvas, paint, ImageCache.get(209), cardRects[i][0], cardRects[i][1], 0);
                    }
                    if (i > currentLayer()) {
                        Drawer.drawImage(canvas, paint, ImageCache.get(208), cardRects[i][0], cardRects[i][1], 0);
                    }
                    if (i == currentLayer()) {
                        Drawer.drawImage(canvas, paint, ImageCache.get(47), cardRects[i][0], cardRects[i][1], 0);
                    }
                }
                // Restores a unit scale so that the arrows, buttons and top marks after this are
                // not zoomed.
                if (zoomState >= 2) {
                    scaleMatrix.setScale(1.0F, 1.0F, SCRN_W / 2, SCRN_H / 2);
                    canvas.setMatrix(scaleMatrix);
                }
                // Image 72 is drawn on the current path point, with image 73 92 px to the left,
                // right, above and below it, each drawn in a different mode.
                if (zoomState > 0) {
                    Drawer.drawImage(canvas, paint, ImageCache.get(72), flowCoords[flowIndex][0], flowCoords[flowIndex][1], 0);
                    Drawer.drawImage(canvas, paint, ImageCache.get(73), flowCoords[flowIndex][0] - 92, flowCoords[flowIndex][1], 4);
                    Drawer.drawImage(canvas, paint, ImageCache.get(73), flowCoords[flowIndex][0] + 92, flowCoords[flowIndex][1], 3);
                    Drawer.drawImageFlipped(canvas, paint, ImageCache.get(73), flowCoords[flowIndex][0], flowCoords[flowIndex][1] - 92, 2, 1);
                    Drawer.drawImageFlipped(canvas, paint, ImageCache.get(73), flowCoords[flowIndex][0], flowCoords[flowIndex][1] + 92, 1, 1);
                }
                Drawer.drawImage(canvas, paint, ImageCache.get(45), 32, 68, 0);
                Drawer.drawImage(canvas, paint, ImageCache.get(38), 59, 448, 0);
                Drawer.drawImage(canvas, paint, ImageCache.get(39), 742, 448, 0);
                // Each mark shows frame buttonRects[i][2] of the 14 frames in image 46.
                for (int i = 0; i < buttonRects.length; i++) {
                    Drawer.drawFrameAt(canvas, paint, ImageCache.get(46), buttonRects[i][0], buttonRects[i][1], buttonRects[i][2], 14, 0);
                }
                // The dialog screen draws its backdrop and curtain over the map, and shows the
                // portrait, talking face, text and next marker only once the curtain is closed.
                if (screen == 6) {
                    SceneRenderer.instance.drawBackdrop(canvas, paint);
                    SceneRenderer.instance.drawCurtain(canvas, paint);
                    if (SceneRenderer.instance.isCurtainClosed()) {
                        Drawer.drawImage(canvas, paint, ImageCache.get(49), SCRN_W / 2, SCRN_H, 2);
                        // Column 0 of a dialog line is a speaker number stored as text and parsed
                        // into the portrait and talk image tables, so it must parse as an int
                        // within their range; column 1 is the text.
                        Drawer.drawImage(canvas, paint,
                                ImageCache.get(UiTables.portraitImages[Integer.parseInt(PageData.dialogs[selectedCard][animStep][0])]), 27, 409,
                                0);
                        Drawer.drawFrame(canvas, paint,
                                ImageCache.get(UiTables.talkImages[Integer.parseInt(PageData.dialogs[selectedCard][animStep][0])]), 107, 408,
                                frameTable[spriteFrame], 4);
                        Tools.textDrawer.drawText(canvas, paint, PageData.dialogs[selectedCard][animStep][1], 184, 387, 569, 71, UiTables.colorOrange, UiTables.colorViolet);
                        Drawer.drawImage(canvas, paint, ImageCache.get(69), 734, 365, 0);
                        // The marker's height follows bounceOffsets[effectTimer], so it bobs as
                        // update cycles the timer.
                        Drawer.drawImage(canvas, paint, ImageCache.get(68), 739, AnimationTables.bounceOffsets[effectTimer] + 346, 0);
                    }
                }
                // Walks backwards so that removing a finished effect does not skip the next one.
                for (int i = effects.size() - 1; i >= 0; i--) {
                    if (((PulseEffect) effects.get(i)).isFinished()) {
                        effects.remove(i);
                    } else {
                        ((PulseEffect) effects.get(i)).draw(canvas, paint);
                    }
                }
                break;
            case 14:
                // Copies the store page that setScreen painted into the buffer.
                canvas.drawBitmap(InputState.buffer, 0.0F, 0.0F, paint);
                break;
            default:
                break;
        }
        // Second pass: dialogs and panels over the background.
        switch (screen) {
            case 0:
                SceneRenderer.instance.drawMenu(canvas, paint);
                break;
            case 1:
            case 6:
            case 7:
            case 9:
                break;
            case 2:
            case 3:
            case 4:
                SceneRenderer.instance.drawBackdrop(canvas, paint);
                Drawer.drawImage(canvas, paint, ImageCache.get(37), SCRN_W / 2, SCRN_H / 2, 0);
                // Confirm screens 2, 3 and 4 use titles 0, 1 and 2 of UiTables.dialogTitles.
                Drawer.drawImage(canvas, paint, ImageCache.get(UiTables.dialogTitles[screen - 2]), SCRN_W / 2, 222, 0);
                break;
            case 5:
                SceneRenderer.instance.drawStory(canvas, paint);
                break;
            case 8:
                // Map menu: the list state draws the backdrop with images 61 and 62, states 1 and
                // 3 draw a question, 2 draws an intro page, 0 draws nothing.
                switch (menuState) {
                    case 0:
                        break;
                    case 1:
                    case 3:
                        SceneRenderer.instance.drawMenu(canvas, paint);
                        break;
                    case 2:
                        SceneRenderer.instance.drawIntro(canvas, paint);
                        break;
                    default:
                        SceneRenderer.instance.drawBackdrop(canvas, paint);
                        Drawer.drawImage(canvas, paint, ImageCache.get(61), SCRN_W / 2, SCRN_H / 2, 0);
                        Drawer.drawImage(canvas, paint, ImageCache.get(62), SCRN_W / 2, SCRN_H / 2, 0);
                        break;
                }
                break;
            case 10:
            case 11:
            case 12:
            case 13:
                // Shared by the equipment screen and its three dialogs: backdrop, coin total,
                // slots and item list are drawn first, and the dialog goes on top.
                Drawer.drawImage(canvas, paint, ImageCache.get(75), SCRN_W / 2, SCRN_H / 2, 0);
                Drawer.drawNumber(canvas, paint, ImageCache.get(92), getCoins(), 405, 455, 0, 3);
                canvas.drawBitmap(ImageCache.get(256), 551.0F, 435.0F, paint);
                for (int i = 0; i < slotRects.length; i++) {
                    // Bought slots show their item if any and the selection frame if selected; a
                    // slot still at -2 shows the locked image 77.
                    if (slotRects[i][4] >= -1) {
                        if (slotRects[i][4] >= 0) {
                            Drawer.drawImage(canvas, paint, ImageCache.get(UiTables.itemImages[slotRects[i][4]]), slotRects[i][0],
                                    slotRects[i][1], 0);
                        }
                        if (selectedSlot == i) {
                            Drawer.drawImage(canvas, paint, ImageCache.get(76), slotRects[i][0], slotRects[i][1], 0);
                        }
                    } else {
                        Drawer.drawImage(canvas, paint, ImageCache.get(77), slotRects[i][0], slotRects[i][1], 0);
                    }
                }
                for (int i = 0; i < 14; i++) {
                    Drawer.drawImage(canvas, paint, ImageCache.get(UiTables.itemImages[i]), itemRects[i][0], itemRects[i][1], 0);
                    // Unowned items show a price tag from AnimationTables.itemPrices at their
                    // price label position.
                    if (itemRects[i][4] == 0) {
                        Drawer.drawImage(canvas, paint, ImageCache.get(97), AnimationTables.priceLabelPositions[i][0], AnimationTables.priceLabelPositions[i][1], 4);
                        Drawer.drawNumber(canvas, paint, ImageCache.get(98), AnimationTables.itemPrices[i], AnimationTables.priceLabelPositions[i][0],
                                AnimationTables.priceLabelPositions[i][1], 0, 3);
                    }
                }
                // Screens 11, 12 and 13 use entries 0, 1 and 2 of UiTables.shopDialogImages; the
                // slot dialog also shows slotCost.
                if (screen != 10) {
                    Drawer.drawImage(canvas, paint, ImageCache.get(UiTables.shopDialogImages[screen - 11]), SCRN_W / 2, SCRN_H / 2, 0);
                    if (screen == 11) {
                        Drawer.drawNumber(canvas, paint, ImageCache.get(95), slotCost, 421, SCRN_H / 2, -10, 3);
                    }
                }
                break;
            case 14:
                canvas.drawBitmap(InputState.buffer, 0.0F, 0.0F, paint);
                Drawer.drawNumber(canvas, paint, ImageCache.get(92), getCoins(), 413, 38, 0, 3);
                break;
            default:
                switch (subState) {
                    case 0:
                    case 2:
                    case 6:
                        break;
                    case 1:
                        drawGroupSelect(canvas, paint);
                        break;
                    case 3:
                        SceneRenderer.instance.drawMenu(canvas, paint);
                        break;
                    case 4:
                    case 5:
                        SceneRenderer.instance.drawIntro(canvas, paint);
                        break;
                    // Idle title: background, scroll, the four title images, the blinking
                    // decorations, the entry panel and the logo animation.
                    default: {
                        Drawer.drawImage(canvas, paint, ImageCache.get(10), SCRN_W / 2, SCRN_H / 2, 0);
                        SceneRenderer.instance.drawScroll(canvas, paint);
                        for (int i = 0; i < 4; i++) {
                            Drawer.drawImage(canvas, paint, ImageCache.get(UiTables.menuTitleImages[i]), AnimationTables.titlePositions[i][0],
                                    AnimationTables.titlePositions[i][1], 0);
                        }
                        // decorFrames is 1 on ticks 4..9 and 14..19 of each 29-tick cycle, so the
                        // decorations blink.
                        if (decorFrames[frameIndex] == 1) {
                            Drawer.drawImage(canvas, paint, ImageCache.get(17), SCRN_W, 177, 4);
                            for (int i = 0; i < 3; i++) {
                                Drawer.drawImage(canvas, paint, ImageCache.get(UiTables.menuDecorImages[i]), AnimationTables.decorPositions[i][0],
                                        AnimationTables.decorPositions[i][1], 0);
                            }
                        }
                        // When idle, frame menuIndex of the seven in image 11 shows the entry;
                        // while blinking, the images change with blinkFrame; after that the panel
                        // is not drawn.
                        switch (phase) {
                            case 0:
                                Drawer.drawFrame(canvas, paint, ImageCache.get(11), panelX, panelY, menuIndex, 7);
                                break;
                            case 1:
                                // blink of the chosen menu entry
                                switch (blinkFrame / blinkDivisor) {
                                    case 0:
                                        Drawer.drawFrame(canvas, paint, ImageCache.get(12), panelX, panelY, menuIndex, 7);
                                        break;
                                    case 1:
                                        Drawer.drawImage(canvas, paint, ImageCache.get(13), panelX, panelY, 0);
                                        break;
                                    case 2:
                                        Drawer.drawImage(canvas, paint, ImageCache.get(14), panelX, panelY, 0);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        // The two logo parts: one drawn as is at its sliding y, one drawn flipped
                        // at its sliding x.
                        Drawer.drawImage(canvas, paint, ImageCache.get(18), introRects[0][0], introRects[0][1], 0);
                        Drawer.drawImageFlipped(canvas, paint, ImageCache.get(18), introRects[1][0], introRects[1][1], 0, 1);
                        // The emblem is drawn at (introRects[1][2], introRects[0][2]), the two
                        // targets, so it sits where the logo parts meet, with alpha introFade[0]
                        // and angle introFade[1].
                        paint.setAlpha(introFade[0]);
                        Drawer.drawRotated(canvas, paint, ImageCache.get(19),
                                ImageCache.get(19).getWidth() / 2,
                                ImageCache.get(19).getHeight() / 2, introFade[1], introRects[1][2], introRects[0][2]);
                        paint.setAlpha(255);
                        // Example: zoomLevel 4 gives 40% of the image width, centred on the same
                        // point as the emblem.
                        int width = ImageCache.get(16).getWidth() * zoomLevel / 10;
                        int height = ImageCache.get(16).getHeight();
                        Drawer.drawScaled(canvas, paint, ImageCache.get(16), introRects[1][2] - width / 2, introRects[0][2] - height / 2,
                                width, height);
                        break;
                    }
                }
                break;
        }
        // The label lets states of the map menu skip the shared cancel button below.
        buttons:
        switch (screen) {
            case 0:
                MenuButtons.instance.confirm.draw(canvas, paint);
                MenuButtons.instance.cancel.draw(canvas, paint);
                break;
            case 1:
                MenuButtons.instance.select.draw(canvas, paint);
                MenuButtons.instance.cancel.draw(canvas, paint);
                break;
            case 2:
            case 3:
            case 4:
                MenuButtons.instance.confirm.draw(canvas, paint);
                MenuButtons.instance.cancel.draw(canvas, paint);
                break;
            case 5:
            case 6:
                MenuButtons.instance.select.draw(canvas, paint);
                break;
            case 7:
                MenuButtons.instance.left.draw(canvas, paint);
                MenuButtons.instance.right.draw(canvas, paint);
                MenuButtons.instance.confirm.draw(canvas, paint);
                break;
            case 8:
                // List state draws only select; states 1 and 3 draw confirm and then fall to
                // cancel; state 2 draws cancel only; state 0 draws nothing.
                switch (menuState) {
                    case 0:
                        break buttons;
                    case 1:
                    case 3:
                        MenuButtons.instance.confirm.draw(canvas, paint);
                        break;
                    case 2:
                        break;
                    default:
                        MenuButtons.instance.select.draw(canvas, paint);
                        break buttons;
                }
                MenuButtons.instance.cancel.draw(canvas, paint);
                break;
            case 9:
                MenuButtons.instance.left.draw(canvas, paint);
                MenuButtons.instance.right.draw(canvas, paint);
                break;
            case 10:
                MenuButtons.instance.confirm.draw(canvas, paint);
                MenuButtons.instance.cancel.draw(canvas, paint);
                MenuButtons.instance.left.draw(canvas, paint);
                MenuButtons.instance.right.draw(canvas, paint);
                break;
            case 11:
                MenuButtons.instance.confirm.draw(canvas, paint);
                MenuButtons.instance.cancel.draw(canvas, paint);
                break;
            case 12:
                MenuButtons.instance.cancel.draw(canvas, paint);
                break;
            case 13:
                MenuButtons.instance.confirm.draw(canvas, paint);
                MenuButtons.instance.cancel.draw(canvas, paint);
                break;
            default:
                switch (subState) {
                    case 0:
                    case 2:
                    case 6:
                        break;
                    case 1:
                        MenuButtons.instance.select.draw(canvas, paint);
                        MenuButtons.instance.cancel.draw(canvas, paint);
                        break;
                    case 3:
                        MenuButtons.instance.confirm.draw(canvas, paint);
                        MenuButtons.instance.cancel.draw(canvas, paint);
                        break;
                    case 4:
                    case 5:
                        MenuButtons.instance.cancel.draw(canvas, paint);
                        break;
                    default:
                        MenuButtons.instance.left.draw(canvas, paint);
                        MenuButtons.instance.right.draw(canvas, paint);
                        MenuButtons.instance.select.draw(canvas, paint);
                        break;
                }
                break;
        }
        paint.setAlpha(255);
    }

    @Override
    public final void handleTouch() {
        int column = 0;
        // Input is ignored while a purchase is in progress.
        if (BFFAActivity.instance.purchasing) return;
        // A null point means no finger is down; touchX and touchY then keep the last pressed
        // position, which clickButton, selectSlot, selectItem and the map tests read.
        Point point = (Point) touchPoints.get(0);
        if (point != null) InputState.instance.touching = true;
        else InputState.instance.touching = false;
        InputState.instance.tick();
        if (point != null) { touchX = point.x; touchY = point.y; }
        switch (screen) {
            case 0:
                // Exit question: confirm closes the activity, cancel returns to the title.
                MenuButtons.instance.confirm.setBounds(93, 404, 120, 120);
                MenuButtons.instance.confirm.handle(touchPoints);
                if (MenuButtons.instance.confirm.isClicked()) { BFFAActivity.instance.finish(); return; }
                MenuButtons.instance.cancel.setBounds(708, 404, 120, 120);
                MenuButtons.instance.cancel.handle(touchPoints);
                if (MenuButtons.instance.cancel.isClicked()) { setScreen(-1); return; }
                break;
            case 1:
                // New game groups screen: a touch on the group area runs clickButton in mode 0,
                // and the back button returns to the title.
                MenuButtons.instance.select.setBounds(SCRN_W / 2, SCRN_H / 2, 370, 440);
                MenuButtons.instance.select.handle(touchPoints);
                if (MenuButtons.instance.select.isClicked()) { clickButton(0); return; }
                MenuButtons.instance.cancel.setBounds(738, 449, 140, 80);
                MenuButtons.instance.cancel.handle(touchPoints);
                if (MenuButtons.instance.cancel.isClicked()) { setScreen(-1); return; }
                break;
            case 2:
            case 3:
            case 4:
                MenuButtons.instance.confirm.setBounds(290, 260, 80, 80);
                MenuButtons.instance.confirm.handle(touchPoints);
                // Confirm: screen 2 starts the story, 3 wipes the group and returns to the groups,
                // 4 opens the level dialog for the group.
                if (MenuButtons.instance.confirm.isClicked()) {
                    switch (screen) {
                        case 2:
                            setScreen(5);
                            break;
                        case 3:
                            // The save flag is cleared along with the store, so the group button
                            // shows as empty again.
                            menuButtons[group][4] = 0;
                            switch (group) {
                                case 0: GameStore1.instance.resetToDefaults(); break;
                                case 1: GameStore2.instance.resetToDefaults(); break;
                                case 2: GameStore3.instance.resetToDefaults(); break;
                                default: break;
                            }
                            setScreen(1);
                            break;
                        case 4:
                            setScreen(6);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Cancel: the new game and reset questions go back to the groups screen, the
                // continue question back to the title.
                MenuButtons.instance.cancel.setBounds(510, 260, 80, 80);
                MenuButtons.instance.cancel.handle(touchPoints);
                if (MenuButtons.instance.cancel.isClicked()) {
                    switch (screen) {
                        case 2:
                        case 3:
                            setScreen(1);
                            break;
                        case 4:
                            setScreen(-1);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 5:
                // The whole screen advances the story, but only once the scene reports the story
                // finished.
                MenuButtons.instance.select.setBounds(SCRN_W / 2, SCRN_H / 2, SCRN_W, SCRN_H);
                MenuButtons.instance.select.handle(touchPoints);
                if (MenuButtons.instance.select.isClicked() && SceneRenderer.instance.isStoryDone()) {
                    setScreen(6);
                }
                break;
            case 6:
                // Each tap on the next marker shows the next line; after the last one the map
                // opens.
                MenuButtons.instance.select.setBounds(734, 365, 200, 200);
                MenuButtons.instance.select.handle(touchPoints);
                if (MenuButtons.instance.select.isClicked()) {
                    animStep++;
                    if (animStep >= animLimit) { setScreen(7); return; }
                }
                break;
            case 7:
                if (zoomState != 0) break; // the map only reacts while no level is opening
                // Order of tests: map menu, equipment screen, card tap, then drag; the card tap
                // and the drag share one area, so a click is tested before a hold.
                MenuButtons.instance.right.setBounds(742, 448, 200, 130);
                MenuButtons.instance.right.handle(touchPoints);
                if (MenuButtons.instance.right.isClicked()) { setScreen(8); return; }
                MenuButtons.instance.confirm.setBounds(59, 448, 200, 130);
                MenuButtons.instance.confirm.handle(touchPoints);
                if (MenuButtons.instance.confirm.isClicked()) { setScreen(10); return; }
                MenuButtons.instance.select.setBounds(SCRN_W / 2, 190, SCRN_W, 380);
                MenuButtons.instance.select.handle(touchPoints);
                // Only cards up to the reached level respond; the first one hit gets an arrow
                // path, becomes the selected level and starts the zoom in update.
                if (MenuButtons.instance.select.isClicked()) {
                    for (int i = 0; i < cardRects.length; i++) {
                        if (currentLayer() >= i && Collision.intersects(touchX, touchY, 1, 1, cardRects[i][0] - cardRects[i][2] / 2, cardRects[i][1] - cardRects[i][3] / 2, cardRects[i][2], cardRects[i][3])) {
                            flowCoords = Collision.buildPath(-92, -92, cardRects[i][0], cardRects[i][1]);
                            selectedCard = i;
                            zoomState = 1;
                            SoundManager.instance.playSound(SoundIds.levelPick);
                            break;
                        }
                    }
                    return;
                }
                MenuButtons.instance.left.setBounds(SCRN_W / 2, 190, SCRN_W, 380);
                MenuButtons.instance.left.handle(touchPoints);
                // While held, the first tick stores the anchors and later ticks move the map.
                if (MenuButtons.instance.left.isHeld()) {
                    // dragging the map
                    switch (dragState) {
                        case 0:
                            dragStartTouch[0] = touchX;
                            dragStartTouch[1] = touchY;
                            dragStartOffset[0] = mapOffset[0];
                            dragStartOffset[1] = mapOffset[1];
                            ++dragState;
                            break;
                        case 1:
                            // Movements under 10 px from the anchor leave the map still, so a tap
                            // does not nudge it.
                            if (Geometry.distance(dragStartTouch[0], dragStartTouch[1], touchX, touchY) >= 10) {
                                mapOffset[0] = dragStartOffset[0] + touchX - dragStartTouch[0];
                                mapOffset[1] = dragStartOffset[1] + touchY - dragStartTouch[1];
                                if (mapOffset[0] <= -800)   mapOffset[0] = -800;//地图向左移动
                                if (mapOffset[0] >= 0)   mapOffset[0] = 0;//地图向右移动
                                if (mapOffset[1] <= -480)   mapOffset[1] = -480;//地图向上移动
                                if (mapOffset[1] >= 0)   mapOffset[1] = 0;//地图向下移动

                                // Cards are recomputed from the base positions plus the clamped
                                // offset, so repeated moves do not add up.
                                for (int i = 0; i < cardRects.length; i++) {
                                    cardRects[i][0] = AnimationTables.levelPositions[i][0] + mapOffset[0];
                                    cardRects[i][1] = AnimationTables.levelPositions[i][1] + mapOffset[1];
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Releasing the hold ends the drag, so the next hold records new anchors.
                dragState = 0;
                break;
            case 8:
                // Map menu, with the same sound question as the title panel.
                switch (menuState) {
                    case 0: break;
                    case 1:
                        MenuButtons.instance.confirm.setBounds(93, 404, 120, 120);
                        MenuButtons.instance.confirm.handle(touchPoints);
                        if (MenuButtons.instance.confirm.isClicked()) { GameFlags.soundOn = true; GameFlags.musicOn = true; SoundManager.instance.loadSounds(); SoundManager.instance.playMusic(); setMenuState(-1); return; }
                        MenuButtons.instance.cancel.setBounds(708, 404, 120, 120);
                        MenuButtons.instance.cancel.handle(touchPoints);
                        if (MenuButtons.instance.cancel.isClicked()) { GameFlags.soundOn = false; GameFlags.musicOn = false; SoundManager.instance.stopMusic(); SoundManager.instance.stopAllSounds(); SoundManager.instance.release(); setMenuState(-1); return; }
                        break;
                    case 2:
                        MenuButtons.instance.cancel.setBounds(738, 449, 140, 80);
                        MenuButtons.instance.cancel.handle(touchPoints);
                        if (MenuButtons.instance.cancel.isClicked()) { setMenuState(-1); return; }
                        break;
                    case 3:
                        MenuButtons.instance.confirm.setBounds(93, 404, 120, 120);
                        MenuButtons.instance.confirm.handle(touchPoints);
                        if (MenuButtons.instance.confirm.isClicked()) { setMenuState(-1); setScreen(-1); setPanel(-1); return; }
                        MenuButtons.instance.cancel.setBounds(708, 404, 120, 120);
                        MenuButtons.instance.cancel.handle(touchPoints);
                        if (MenuButtons.instance.cancel.isClicked()) { setMenuState(-1); return; }
                        break;
                    default:
                        MenuButtons.instance.select.setBounds(SCRN_W / 2, SCRN_H / 2, 230, 300);
                        MenuButtons.instance.select.handle(touchPoints);
                        // Row 0 closes the menu and returns to the map; rows 1 to 3 open their
                        // states through setMenuState.
                        if (MenuButtons.instance.select.isClicked()) {
                            for (int i = 0; i < menuRects.length; i++) {
                                if (Collision.intersects(touchX, touchY, 1, 1, menuRects[i][0] - menuRects[i][2] / 2, menuRects[i][1] - menuRects[i][3] / 2, menuRects[i][2], menuRects[i][3])) {
                                    if (i == 0) { setMenuState(-1); setScreen(7); break; }
                                    setMenuState(i);
                                    break;
                                }
                            }
                        }
                        break;
                }
                break;
            case 9: break;
            case 10:
                // Equipment screen: confirm starts the chosen level, cancel returns to the map,
                // shop opens the store page, and the left and right areas route to the slot and
                // item lists.
                MenuButtons.instance.confirm.setBounds(108, 456, 216, 48);
                MenuButtons.instance.confirm.handle(touchPoints);
                if (MenuButtons.instance.confirm.isClicked()) {
                    saveAndExit();
                    return;
                }
                MenuButtons.instance.cancel.setBounds(740, 456, 100, 48);
                MenuButtons.instance.cancel.handle(touchPoints);
                if (MenuButtons.instance.cancel.isClicked()) { setScreen(7); return; }
                MenuButtons.instance.shop.setBounds(570, 450, 100, 50);
                MenuButtons.instance.shop.handle(touchPoints);
                if (MenuButtons.instance.shop.isClicked()) { setScreen(14); return; }
                MenuButtons.instance.left.setBounds(151, 240, 223, 386);
                MenuButtons.instance.left.handle(touchPoints);
                if (MenuButtons.instance.left.isClicked()) { selectSlot(); return; }
                MenuButtons.instance.right.setBounds(516, 240, 509, 386);
                MenuButtons.instance.right.handle(touchPoints);
                if (MenuButtons.instance.right.isClicked()) { selectItem(); return; }
                break;
            case 11: // buy a slot
            case 13: // buy an item
                // Confirm buys the pending slot or item, if the coins cover it; otherwise it opens
                // the store page and posts message 100 with a notice text to the activity's UI
                // handler.
                MenuButtons.instance.confirm.setBounds(304, 277, 120, 120);
                MenuButtons.instance.confirm.handle(touchPoints);
                if (MenuButtons.instance.confirm.isClicked()) {
                    if (screen == 11) {
                        // Coins are compared with the cost before spending, so the total does not
                        // go below zero here. setCoins stores a new total rather than adding,
                        // hence getCoins() minus the cost. markSlotOwned runs after the coin total
                        // and the slot or item list are set, so the store is written with both.
                        if (getCoins() >= slotCost) {
                            slotRects[pendingSlot][4] = -1;
                            setCoins(getCoins() - slotCost);
                            saveSlots();
                            markSlotOwned();
                            setScreen(10);
                        } else {
                            setScreen(14);
                            BFFAActivity.instance.uiHandler.obtainMessage(100, "金币不足！").sendToTarget();
                        }
                    } else { // 获得道具
                        if (getCoins() >= AnimationTables.itemPrices[pendingItem]) {
                            // The owned flag is set before the list is written, so the store
                            // receives the new item with the lower total; markSlotOwned then saves
                            // both.
                            itemRects[pendingItem][4] = 1;
                            setCoins(getCoins() - AnimationTables.itemPrices[pendingItem]);
                            switch (group) {
                                case 0:	GameStore1.instance.setGroupB(new int[]{itemRects[0][4], itemRects[1][4], itemRects[2][4], itemRects[3][4], itemRects[4][4], itemRects[5][4], itemRects[6][4], itemRects[7][4], itemRects[8][4], itemRects[9][4], itemRects[10][4], itemRects[11][4], itemRects[12][4], itemRects[13][4]}); break;
                                case 1:	GameStore2.instance.setGroupB(new int[]{itemRects[0][4], itemRects[1][4], itemRects[2][4], itemRects[3][4], itemRects[4][4], itemRects[5][4], itemRects[6][4], itemRects[7][4], itemRects[8][4], itemRects[9][4], itemRects[10][4], itemRects[11][4], itemRects[12][4], itemRects[13][4]}); break;
                                case 2:	GameStore3.instance.setGroupB(new int[]{itemRects[0][4], itemRects[1][4], itemRects[2][4], itemRects[3][4], itemRects[4][4], itemRects[5][4], itemRects[6][4], itemRects[7][4], itemRects[8][4], itemRects[9][4], itemRects[10][4], itemRects[11][4], itemRects[12][4], itemRects[13][4]}); break;
                                default: break;
                            }
                            markSlotOwned();
                            setScreen(10);
                        } else {
                            setScreen(14);
                            BFFAActivity.instance.uiHandler.obtainMessage(100, "金币不足！").sendToTarget();
                        }
                    }
                    return;
                }
                // Cancel leaves the slot or item unchanged and returns to the equipment screen.
                MenuButtons.instance.cancel.setBounds(496, 277, 120, 120);
                MenuButtons.instance.cancel.handle(touchPoints);
                if (MenuButtons.instance.cancel.isClicked()) { setScreen(10); return; }
                break;
            case 12:
                // Screen 12 has only a cancel button, which returns to the equipment screen.
                MenuButtons.instance.cancel.setBounds(496, 277, 120, 120);
                MenuButtons.instance.cancel.handle(touchPoints);
                if (MenuButtons.instance.cancel.isClicked()) { setScreen(10); return; }
                break;
            case 14:
                if (point == null) {
                    // finger lifted: act on the last pressed position
                    if (pressPoint != null) {
                        // Regions tested in order: left edge pages back, right edge pages forward,
                        // two strips at the top send purchases 1 and 2, the character grid sends 3
                        // and up, and the top left corner (x < 100 and y < 100) returns to the
                        // equipment screen.
                        if (pressPoint.x < 60 && pressPoint.y > 150 && pressPoint.y < 300) {
                            if (pageIndex > 0) { pageIndex--; drawCharacterGrid(); }
                        } else if (pressPoint.x > 740 && pressPoint.y > 150 && pressPoint.y < 300) {
                            if (pageIndex < 2) { pageIndex++; drawCharacterGrid(); }
                        } else if (pressPoint.x < 665 && pressPoint.x > 570 && pressPoint.y < 100) {
                            BFFAActivity.instance.sendPurchaseMessage(1);
                        } else if (pressPoint.x > 670 && pressPoint.y < 100) {
                            BFFAActivity.instance.sendPurchaseMessage(2);
                        } else if (pressPoint.x >= 100 || pressPoint.y >= 100) {
                            int left = 50;
                            int offset = pageIndex * 4;
                            while (column < 4) {
                                int right = left + 180;
                                if (pressPoint.x > left && pressPoint.y > 121 && pressPoint.x < right && pressPoint.y < 402) {
                                    BFFAActivity.instance.sendPurchaseMessage(column + 3 + offset);
                                    break;
                                }
                                column++;
                                left = right;
                            }
                        } else {
                            setScreen(10);
                        }
                        pressPoint = null;
                    }
                } else {
                    // While the finger is down only the position is tracked; nothing is sent until
                    // it lifts.
                    if (pressPoint == null) {
                        pressPoint = new Point(touchX, touchY);
                    } else {
                        pressPoint.x = touchX;
                        pressPoint.y = touchY;
                    }
                }
                break;
            default:
                // Title panels: the continue panel runs clickButton in mode 1, the sound question
                // sets the flags and loads or releases the sound, and the help and about pages
                // only close.
                switch (subState) {
                    case 0:
                    case 2:
                    case 6:
                        break;
                    case 1:
                        MenuButtons.instance.select.setBounds(SCRN_W / 2, SCRN_H / 2, 370, 440);
                        MenuButtons.instance.select.handle(touchPoints);
                        if (MenuButtons.instance.select.isClicked()) { clickButton(1); return; }
                        MenuButtons.instance.cancel.setBounds(738, 449, 140, 80);
                        MenuButtons.instance.cancel.handle(touchPoints);
                        if (MenuButtons.instance.cancel.isClicked()) { setPanel(-1); return; }
                        break;
                    case 3:
                        MenuButtons.instance.confirm.setBounds(93, 404, 120, 120);
                        MenuButtons.instance.confirm.handle(touchPoints);
                        if (MenuButtons.instance.confirm.isClicked()) { GameFlags.soundOn = true; GameFlags.musicOn = true; SoundManager.instance.loadSounds(); SoundManager.instance.playMusic(); setPanel(-1); return; }
                        MenuButtons.instance.cancel.setBounds(708, 404, 120, 120);
                        MenuButtons.instance.cancel.handle(touchPoints);
                        if (MenuButtons.instance.cancel.isClicked()) { GameFlags.soundOn = false; GameFlags.musicOn = false; SoundManager.instance.stopMusic(); SoundManager.instance.stopAllSounds(); SoundManager.instance.release(); setPanel(-1); return; }
                        break;
                    case 4:
                    case 5:
                        MenuButtons.instance.cancel.setBounds(738, 449, 140, 80);
                        MenuButtons.instance.cancel.handle(touchPoints);
                        if (MenuButtons.instance.cancel.isClicked()) { setPanel(-1); return; }
                        break;
                    default:
                        // The arrows scroll the idle title entries; the select area follows the
                        // panel position.
                        MenuButtons.instance.left.setBounds(241, 381, 130, 100);
                        MenuButtons.instance.left.handle(touchPoints);
                        if (MenuButtons.instance.left.isClicked()) { scrollSelection(-1); return; }
                        MenuButtons.instance.right.setBounds(544, 381, 130, 100);
                        MenuButtons.instance.right.handle(touchPoints);
                        if (MenuButtons.instance.right.isClicked()) { scrollSelection(1); return; }
                        MenuButtons.instance.select.setBounds(panelX, panelY, 180, 100);
                        MenuButtons.instance.select.handle(touchPoints);
                        // Every entry starts the blink only when the title is idle, and update()
                        // opens it after the fade; entry 6 opens the exit confirmation.
                        if (MenuButtons.instance.select.isClicked()) {
                            switch (menuIndex) {
                                default:
                                    if (phase == 0) {
                                        phase = 1;
                                        alpha = 255;
                                    }
                                    break;
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Adds the reward for level (1..14) to the current group's coins and saves; level 1 gives 1
     * coin, 3 gives 150, 14 gives 250000. Values outside 1..14 index outside the table.
     */
    public final void addReward(int level) {
        int coins = getCoins();
        setCoins((new int[]{1, 10, 150, 400, 1000, 2200, 3500, 4800, 6000, 8000, 12500, 25000, 50000, 250000})[level - 1] + coins);
        markSlotOwned();
    }

    @Override
    public final void update() {
        // A chosen entry blinks 12 ticks (blinkDivisor 4 times 3), fades out in 15 ticks of 17
        // alpha, opens its panel or screen at alpha 0, then fades back in over 15 ticks.
        // setScreen(-1) or setPanel(-1) reset this to idle at 255.
        switch (phase) {
            case 1:
                blinkFrame++;
                if (blinkFrame >= blinkDivisor * 3) {
                    blinkFrame = blinkDivisor * 3;
                    phase++;
                }
                break;
            case 2:
                alpha -= 17;
                if (alpha <= 0) {
                    alpha = 0;
                    phase++;
                    // open the chosen title menu entry once faded out
                    switch (menuIndex) {
                        case 0:
                            setScreen(1);
                            break;
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                            setPanel(menuIndex);
                            break;
                        case 6:
                            setScreen(0);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3:
                // Runs on whatever opened in phase 2, so the new panel fades in.
                alpha += 17;
                if (alpha >= 255) {
                    alpha = 255;
                    phase = 0;
                }
                break;
            default:
                break;
        }
        switch (screen) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                break;
            case 6:
                // Each frameTable value lasts five ticks, giving the talking sequence 0, 1, 2, 3,
                // 2, 1 over 30 ticks.
                if (spriteFrame < frameTable.length - 1) {
                    spriteFrame++;
                } else {
                    spriteFrame = 0;
                }
                // Spawns a pulse on every sixth step of the bounce, and wraps the timer to 0 at
                // the end of the table.
                if (effectTimer < AnimationTables.bounceOffsets.length - 1) {
                    effectTimer++;
                    if (effectTimer % 6 == 0) {
                        effects.add(new PulseEffect());
                    }
                    break;
                }
                effectTimer = 0;
                break;
            case 7:
                // opening a level: arrows fly in, the map zooms, then the game starts
                switch (zoomState) {
                    // The step grows by 2 each tick: indices 2, 6, 12, 20, 30 and so on, so the
                    // arrows speed up; they stop on the last point of the path.
                    case 1:
                        flowIndex += flowSpeed;
                        flowSpeed += 2;
                        if (flowIndex >= flowCoords.length - 1) {
                            flowIndex = flowCoords.length - 1;
                            zoomState++;
                        }
                        break;
                    case 2:
                        // Adds 0.05 per tick from 1.0 until 1.5, about ten ticks, then clamps to
                        // exactly 1.5.
                        canvasScale = (float) (canvasScale + 0.05);
                        if (canvasScale >= 1.5) {
                            canvasScale = 1.5F;
                            zoomState++;
                        }
                        break;
                    case 3:
                        // Holds the zoomed view for waitLimit ticks before handing over to the
                        // game.
                        waitCounter++;
                        if (waitCounter >= waitLimit) {
                            waitCounter = 0;
                            saveAndExit();
                        }
                        break;
                    default:
                        break;
                }
                // While a level opens, the top marks take new random frames each tick, so they
                // flicker.
                if (zoomState > 0) {
                    for (int i = 0; i < buttonRects.length; i++) {
                        buttonRects[i][2] = Tools.random(14);
                    }
                }
                break;
            default:
                switch (subState) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        break;
                    case 1:
                        // The highlight grows to full size in 10 ticks, then fades out over 15
                        // ticks and hides (fadeState 0).
                        switch (fadeState) {
                            case 1:
                                fadeScale++;
                                if (fadeScale >= 10) {
                                    fadeScale = 10;
                                    fadeState++;
                                }
                                break;
                            case 2:
                                fadeAlpha -= 17;
                                if (fadeAlpha <= 0) {
                                    fadeAlpha = 0;
                                    fadeState = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        // Cycles the 29 decorFrames entries once per tick while the title is idle.
                        if (frameIndex < decorFrames.length - 1) {
                            frameIndex++;
                        } else {
                            frameIndex = 0;
                        }
                        // title animation: logo parts slide in, the emblem fades in and out, then they slide away
                        switch (introPhase) {
                            // Both parts move 20 px per tick; each stops at its target and sets
                            // its flag to 1, and the phase moves on once both have arrived.
                            case 0:
                                introRects[0][1] -= introStep;
                                if (introRects[0][1] <= introRects[0][2]) {
                                    introRects[0][1] = introRects[0][2];
                                    introRects[0][4] = 1;
                                }
                                introRects[1][0] += introStep;
                                if (introRects[1][0] >= introRects[1][2]) {
                                    introRects[1][0] = introRects[1][2];
                                    introRects[1][4] = 1;
                                }
                                if (introRects[0][4] == 1 && introRects[1][4] == 1) {
                                    introPhase++;
                                }
                                break;
                            case 1:
                                // The emblem fades in by 17 per tick, 15 ticks to full alpha.
                                introFade[0] += 17;
                                if (introFade[0] >= 255) {
                                    introFade[0] = 255;
                                    introPhase++;
                                }
                                break;
                            case 2:
                                // The stretched image grows in 10 ticks to full width.
                                zoomLevel++;
                                if (zoomLevel >= 10) {
                                    zoomLevel = 10;
                                    introPhase++;
                                }
                                break;
                            case 3:
                                // The emblem fades out again; the stretched image keeps its full
                                // width.
                                introFade[0] -= 17;
                                if (introFade[0] <= 0) {
                                    introFade[0] = 0;
                                    introPhase++;
                                }
                                break;
                            case 4:
                                // The vertical part returns down to its start below the screen,
                                // while the horizontal part continues right past the edge; once
                                // both flags are 2 the animation stops until resetIntro.
                                introRects[0][1] += introStep;
                                if (introRects[0][1] >= introRects[0][3]) {
                                    introRects[0][1] = introRects[0][3];
                                    introRects[0][4] = 2;
                                }
                                introRects[1][0] += introStep;
                                if (introRects[1][0] >= introRects[1][3]) {
                                    introRects[1][0] = introRects[1][3];
                                    introRects[1][4] = 2;
                                }
                                if (introRects[0][4] == 2 && introRects[1][4] == 2) {
                                    introPhase++;
                                }
                                break;
                            default:
                                break;
                        }
                        // The emblem turns only while it is fading in, zooming or fading out.
                        if (introPhase > 0 && introPhase <= 3) {
                            introFade[1] += 10;
                            if (introFade[1] >= 360) {
                                introFade[1] = 0;
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public final void onHide() {}

    /**
     * Builds the image lists from the fixed ids and the UiTables tables, then loads them; the
     * lists are cleared first, so repeated calls do not add duplicates.
     */
    public final void enter() {
        savedIds.clear();
        savedExtraIds.clear();
        for (int id : imageIds) {
            savedIds.add(id);
        }
        for (int id : extraIds) {
            savedExtraIds.add(id);
        }
        for (int i = 0; i < UiTables.logoIds.length; i++) {
            savedIds.add(UiTables.logoIds[i]);
        }
        for (int i = 0; i < UiTables.menuDecorImages.length; i++) {
            savedIds.add(UiTables.menuDecorImages[i]);
        }
        for (int i = 0; i < UiTables.menuTitleImages.length; i++) {
            savedIds.add(UiTables.menuTitleImages[i]);
        }
        for (int i = 0; i < UiTables.talkImages.length; i++) {
            savedIds.add(UiTables.talkImages[i]);
        }
        for (int i = 0; i < UiTables.portraitImages.length; i++) {
            savedIds.add(UiTables.portraitImages[i]);
        }
        for (int i = 0; i < UiTables.itemImages.length; i++) {
            savedIds.add(UiTables.itemImages[i]);
        }
        // Loading comes before resetState, which reads image sizes.
        ImageCache.load(savedIds, savedExtraIds);
        resetState();
        // Clears the shared buttons so that no state from another canvas carries over.
        MenuButtons.instance.reset();
    }

    /**
     * Releases the same lists that enter loaded.
     */
    public final void leave() {
        ImageCache.release(savedIds, savedExtraIds);
    }
}
