/*
 * Draws the game's animated screens on an Android Canvas. Each draw call both paints one frame and
 * advances that screen's state, so it is called once per frame after its setup method. begin then
 * drawIntro zooms in a frame, shrinks and lifts an icon, then shows clipped text. reset then
 * drawStory closes a curtain and fills a progress bar. initBars then drawBars shrinks twenty bars
 * in a cascade, and initScene then drawScroll loops an image sideways, with the is… methods
 * reporting when a sequence has finished.
 */
package com.bf.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.allinone.bftool.Tools;
import com.allinone.bftool.core.Screen;
import com.allinone.bftool.graphics.Drawer;
import com.allinone.bftool.res.ImageCache;

public final class SceneRenderer {

    public static SceneRenderer instance = new SceneRenderer();
    /**
     * Clip rectangle for the intro text as left, top, right, bottom, set by begin.
     */
    private int[] rect = new int[4];
    /**
     * Upward speed of the icon in phase 3, growing by acceleration each frame.
     */
    private int velocity;
    /**
     * Intro phase, 1 to 4; drawIntro advances it and never goes past 4.
     */
    private int phase;
    /**
     * 1 while the frameOffsets shake cycle runs; it is set when the icon finishes shrinking.
     */
    private int cycleDone;
    private int centerX;
    private int centerY;
    /**
     * Scale in tenths, 0 to 10, for the frame and press images during the zoom-in.
     */
    private int zoomStep;
    /**
     * Icon scale in tenths; it starts at 80, which is eight times natural size.
     */
    private int shrinkScale;
    private int minY;
    private int acceleration;
    private int frameIndex;
    /**
     * Curtain state: 0 while the bands grow, 1 once closed.
     */
    private int state;
    /**
     * Height of each curtain band in pixels, 0 to 60.
     */
    private int barHeight;
    private int mode;
    private int textY;
    private int scrollSpeed;
    private int selected;
    private int[] bounds = new int[4];
    private int progress;
    private int imageIndex;
    private int barMode; // 0 scales the bar height too, otherwise only the width shrinks
    private boolean barsDone;
    private int textSpeed;
    private int storyDone;
    private int maxProgress;
    // per bar: x, y, scale (0..10), state (0 waiting, 1 shrinking, 2 gone)
    private int[][] bars = new int[20][4];
    private int[][] anim = new int[2][2];
    /**
     * The int is copied from Screen when the object is built, so later changes to Screen.width are
     * not seen here.
     */
    private int screenWidth = Screen.width;
    private int screenHeight = Screen.height;

    public SceneRenderer() {
        instance = this;
    }

    public static void preload() {
    }

    public static void onStart() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onStop() {
    }

    public final void setSelected(int idx) {
        this.selected = idx;
    }

    public final void drawMenu(Canvas g, Paint paint) {
        Drawer.drawImage(g, paint, ImageCache.get(1), screenWidth / 2, screenHeight / 2, 0);
        Drawer.drawImage(g, paint, ImageCache.get(5), screenWidth / 2, 181, 0);
        // selected indexes titleIds, which has three entries.
        Drawer.drawImage(g, paint, ImageCache.get(UiTables.titleIds[this.selected]), screenWidth / 2, 191, 0);
        Drawer.drawImage(g, paint, ImageCache.get(6), 93, 404, 0);
        Drawer.drawImage(g, paint, ImageCache.get(7), 93, 404, 0);
        Drawer.drawImage(g, paint, ImageCache.get(6), 708, 404, 0);
        Drawer.drawImage(g, paint, ImageCache.get(8), 708, 404, 0);
    }

    /**
     * Starts the intro at phase 1 and must precede drawIntro; momentType picks the menuIds and
     * pressIds entries and, as mode, whether text scrolls or shows as a block.
     */
    public final void begin(int momentType) {
        phase = 1;
        mode = momentType;
        zoomStep = 0;
        shrinkScale = 80;
        frameIndex = 0;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        minY = 50;
        velocity = 2;
        acceleration = 2;
        cycleDone = 0;
        rect[0] = 255;
        rect[1] = 75;
        rect[2] = 548;
        rect[3] = 417;
        // Puts the scrolling text half its image height below the clip bottom, the same place
        // phase 4 wraps it back to.
        textY = rect[3] + ImageCache.get(24).getHeight() / 2;
        textSpeed = 3;
    }

    public final void drawIntro(Canvas g, Paint paint) {
        Drawer.drawImage(g, paint, ImageCache.get(1), screenWidth / 2, screenHeight / 2, 0);
        // Scaling by zoomStep/10: an image 300 wide at step 4 is drawn 120 wide, centred on screen
        // plus the current shake offset.
        int frameW = ImageCache.get(21).getWidth() * zoomStep / 10;
        int frameH = ImageCache.get(21).getHeight() * zoomStep / 10;
        Drawer.drawScaled(g, paint, ImageCache.get(21), (screenWidth - frameW) / 2 + AnimationTables.frameOffsets[frameIndex][0], (screenHeight - frameH) / 2 + AnimationTables.frameOffsets[frameIndex][1], frameW, frameH);
        // Text appears only from phase 4, once the icon has reached its final position.
        if (this.phase > 3) {
            switch (mode) {
                case 0:
                case 2:
                    g.save();
                    g.clipRect(rect[0], rect[1], rect[2], rect[3]);
                    Drawer.drawImage(g, paint, ImageCache.get(24), screenWidth / 2, textY, 0);
                    g.restore();
                    break;
                case 1:
                    // Long text content
                    Tools.textDrawer.drawText(g, paint, "游戏名称:求生13天*开发商:星辰游戏工作室 *免责声明：本游戏的版权归星辰游戏工作室所有,*游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场,*中国移动对此不承担任何法律责任", rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1], UiTables.colorOrange, UiTables.colorViolet);
                    break;
            }
        }
        if (this.phase > 1) {
            // The icon is centred on centerX, centerY; at shrinkScale 80 a 50-pixel icon is drawn
            // 400 wide.
            int iconW = ImageCache.get(UiTables.menuIds[mode]).getWidth() * shrinkScale / 10;
            int iconH = ImageCache.get(UiTables.menuIds[mode]).getHeight() * shrinkScale / 10;
            Drawer.drawScaled(g, paint, ImageCache.get(UiTables.menuIds[mode]), centerX - iconW / 2, centerY - iconH / 2, iconW, iconH);
        }
        int pressW = ImageCache.get(UiTables.pressIds[mode]).getWidth() * zoomStep / 10;
        int pressH = ImageCache.get(UiTables.pressIds[mode]).getHeight() * zoomStep / 10;
        Drawer.drawScaled(g, paint, ImageCache.get(UiTables.pressIds[mode]), 738 - pressW / 2 + AnimationTables.frameOffsets[frameIndex][0], 449 - pressH / 2 + AnimationTables.frameOffsets[frameIndex][1], pressW, pressH);
        // State advances after drawing, so values set here show on the next frame.
        switch (phase) {
            case 1:
                // Phase 1 lasts ten frames, zoomStep 1 through 10.
                zoomStep++;
                if (zoomStep >= 10) {
                    zoomStep = 10;
                    phase++;
                }
                break;
            case 2:
                // From 80 in steps of 10, shrinkScale reaches 10 after seven frames, which also
                // starts the shake cycle.
                shrinkScale -= 10;
                if (shrinkScale <= 10) {
                    shrinkScale = 10;
                    cycleDone = 1;
                    phase++;
                }
                break;
            case 3:
                // Moves of 2, 4, 6 and so on sum to n(n+1) after n frames, so from a centre of 240
                // the icon passes minY 50 on frame 14 (210 pixels) and is clamped there.
                centerY -= velocity;
                velocity += acceleration;
                if (centerY <= minY) {
                    centerY = minY;
                    phase++;
                }
                break;
            case 4:
                if (mode != 1) {
                    // Mode 1 shows a static text block instead; other modes scroll up 3 pixels per
                    // frame and wrap around.
                    textY -= textSpeed;
                    if (textY <= rect[1] - ImageCache.get(24).getHeight() / 2) {
                        textY = rect[3] + ImageCache.get(24).getHeight() / 2;
                    }
                }
                break;
        }
        // Steps through frameOffsets one row per frame, then returns to row 0 and stops, so the
        // shake plays once.
        if (this.cycleDone == 1) {
            if (this.frameIndex < AnimationTables.frameOffsets.length - 1) {
                frameIndex++;
            } else {
                frameIndex = 0;
                cycleDone = 0;
            }
        }
    }

    /**
     * Places two copies of the startIds image one screen width apart for drawScroll, e.g. centres
     * 400 and 1200 on an 800-wide screen.
     */
    public final void initScene(int sceneIndex) {
        imageIndex = sceneIndex;
        scrollSpeed = 5;
        for (int i = 0; i < this.anim.length; i++) {
            this.anim[i][0] = this.screenWidth / 2 + this.screenWidth * i;
            this.anim[i][1] = 0;
        }
    }

    /**
     * reset must run first, as it sets maxProgress, the divisor below, to 100.
     */
    public final void drawStory(Canvas g, Paint paint) {
        Drawer.drawImage(g, paint, ImageCache.get(1), screenWidth / 2, screenHeight / 2, 0);
        drawCurtain(g, paint);
        // The bar and text appear only after the curtain has closed; until then only the curtain
        // grows.
        if (isCurtainClosed()) {
            // Picks image 66 while running and 67 once storyDone is 1.
            Drawer.drawImage(g, paint, ImageCache.get(66 + storyDone), screenWidth / 2, 30, 0);
            // Progress bar border
            Drawer.drawImage(g, paint, ImageCache.get(64), bounds[0], bounds[1], 0);
            // Progress bar fill (clipped)
            g.save();
            // The clip's right edge grows with progress: a bar 200 wide at progress 50 of 100
            // shows its left 100 pixels.
            g.clipRect(bounds[0] - bounds[2] / 2, bounds[1] - bounds[3] / 2, bounds[0] - bounds[2] / 2 + bounds[2] * progress / maxProgress, bounds[1] + bounds[3] / 2);
            Drawer.drawImage(g, paint, ImageCache.get(65), bounds[0], bounds[1], 0);
            g.restore();
            // Story description text
            Tools.textDrawer.drawText(g, paint, "20XX年,人类科技高速发展,在生物研究领域上更是达到了前所未有的高度.于是,某些财团开始将目光锁定在一个被称为“不死世界”的研究上,据这个项目的创始者哥伦比亚鹰巢生物科技实验室的负责人说,他们是为了创造一个永远没有死亡的国度!世界各国媒体闻声后蜂拥而至,而就在这时,该实验室却传来遭到恐怖袭击,导致大量化学物品泄漏的消息……", 171, 78, 458, 326, UiTables.colorOrange, UiTables.colorViolet);
            // One step per frame, so the bar fills 100 frames after the curtain closes and then
            // stays full.
            this.progress++;
            if (progress >= maxProgress) {
                progress = maxProgress;
                storyDone = 1;
            }
        }
    }

    /**
     * Draws every bar not yet gone, then updates the shrinking ones; initBars must run first.
     */
    public final void drawBars(Canvas g, Paint paint) {
        for (int i = 0; i < this.bars.length; i++) {
            if (bars[i][3] != 2) {
                int barW = ImageCache.get(140).getWidth() * bars[i][2] / 10;
                // barMode 0 shrinks both dimensions; otherwise bars only narrow.
                int barH = (barMode == 0) ? (ImageCache.get(140).getHeight() * bars[i][2] / 10) : ImageCache.get(140).getHeight();
                Drawer.drawScaled(g, paint, ImageCache.get(140), bars[i][0] - barW / 2, bars[i][1] - barH / 2, barW, barH);
            }
        }
        for (int i = 0; i < bars.length; i++) {
            if (bars[i][3] == 1) {
                // A shrinking bar loses 2 tenths per frame, 10, 8, 6, 4, 2, 0, so it is gone after
                // five frames.
                bars[i][2] -= 2;
                if (bars[i][2] <= 7) {
                    // At scale 6 the next bar starts, and since the loop runs forward it already
                    // shrinks in this pass, so bar i+1 starts one frame after bar i.
                    if (i < bars.length - 1 && bars[i + 1][3] == 0) {
                        bars[i + 1][3] = 1;
                    }
                }
                if (bars[i][2] <= 0) {
                    bars[i][2] = 0;
                    bars[i][3] = 2;
                    // Each bar starts after the one before, so the last bar is the last to finish
                    // and alone decides completion.
                    if (i == bars.length - 1) {
                        barsDone = true;
                    }
                }
            }
        }
    }

    /**
     * Dims the whole screen with black at alpha 100 of 255, then restores full alpha so later
     * draws with this Paint are opaque; the colour stays black.
     */
    public final void drawBackdrop(Canvas g, Paint paint) {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(100);
        g.drawRect(0f, 0f, this.screenWidth, this.screenHeight, paint);
        paint.setAlpha(255);
    }

    /**
     * Clears progress and the done flag, reopens the curtain, and centres the bar 30 pixels above
     * the screen bottom using the fill image's size.
     */
    public final void reset() {
        storyDone = 0;
        progress = 0;
        maxProgress = 100;
        resetCurtain();
        bounds[0] = screenWidth / 2;
        bounds[1] = screenHeight - 30;
        bounds[2] = ImageCache.get(65).getWidth();
        bounds[3] = ImageCache.get(65).getHeight();
    }

    public final void drawScroll(Canvas g, Paint paint) {
        for (int i = 0; i < this.anim.length; i++) {
            // Both copies draw the same startIds image, picked by imageIndex.
            Drawer.drawImage(g, paint, ImageCache.get(UiTables.startIds[imageIndex]), this.anim[i][0], this.anim[i][1], 1);
            this.anim[i][0] -= scrollSpeed;
        }
        for (int i = 0; i < this.anim.length; i++) {
            // Checked after all copies have moved: a copy whose centre reaches minus half a screen
            // goes one screen width right of the other, e.g. at -400 it jumps to 400 + 800 = 1200;
            // index 1 - i assumes exactly two copies.
            if (this.anim[i][0] <= (-this.screenWidth / 2)) {
                this.anim[i][0] = this.anim[1 - i][0] + this.screenWidth;
            }
        }
    }

    public final void drawCurtain(Canvas g, Paint paint) {
        // The bands grow inward from the top and bottom by 10 pixels per frame up to 60, six
        // frames, and then the curtain counts as closed.
        drawDarkBand(g, paint, 0, screenWidth, barHeight);
        drawDarkBand(g, paint, screenHeight - barHeight, screenWidth, screenHeight);
        if (state == 0) {
            barHeight += 10;
            if (barHeight >= 60) {
                barHeight = 60;
                state = 1;
            }
        }
    }

    public final boolean isStoryDone() {
        return this.storyDone == 1;
    }

    public final void initBars() {
        // barMode is drawn at random here, so runs of the bars may differ.
        barMode = Tools.random(2);
        for (int i = 0; i < this.bars.length; i++) {
            // Bars sit at the centres of 20 equal slots: on an 800-wide screen each slot is 40,
            // giving x = 20, 60, ..., 780.
            bars[i][0] = this.screenWidth / this.bars.length / 2 + (this.screenWidth / this.bars.length) * i;
            bars[i][1] = this.screenHeight / 2;
            bars[i][2] = 10;
            // Only bar 0 starts shrinking; the rest wait to be started by the bar before them.
            if (i == 0) {
                bars[i][3] = 1;
            } else {
                bars[i][3] = 0;
            }
        }
        barsDone = false;
    }

    public final boolean isBarsDone() {
        return barsDone;
    }

    public final void resetCurtain() {
        state = 0;
        barHeight = 0;
    }

    public final boolean isCurtainClosed() {
        return state == 1;
    }

    /**
     * Fills from (0, y1) to (w, y2) in translucent black; y2 is a bottom coordinate, not a height.
     */
    private static void drawDarkBand(Canvas g, Paint paint, int y1, int w, int y2) {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(100);
        g.drawRect(0f, y1, w, y2, paint);
        paint.setAlpha(255);
    }
}
