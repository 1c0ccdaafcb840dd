/*
 * Plays whole levels through GameDriver on an 800 by 480 landscape screen. Each test starts either
 * from a new game or from a save written straight into GameStore1, then taps, holds and ticks
 * frames. It checks the result by what is drawn at a point, by the saved row text, or by private
 * fields read with GameDriver.get. map has to save before restart so that the relaunched app reads
 * that row when continue is chosen. The row asserts compare whole texts, so any change to rewards
 * or to the save layout breaks them.
 */
package com.bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bf.canvas.GameScene;
import com.bf.graphics.AnimationTables;
import com.bf.state.GameFlags;
import com.bf.storage.GameStore1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A level: its option screen, play, the pause menu, victory and defeat, played through the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayTest {
    /**
     * The item group as it appears in a row saved by map: items 0, 1 and 13 marked, between its
     * bar separators.
     */
    private static final String ITEMS = "|1,1,0,0,0,0,0,0,0,0,0,0,0,1|";

    /** Slot 0 saved at this layer with these slots; the app started again on its map (page 1 up has no lines). */
    private static GameDriver map(int layer, int[] slots) {
        // The store is filled only after the driver exists, and saveToDb writes the row that the
        // launch in restart reads back.
        GameDriver game = new GameDriver();
        GameStore1.instance.setLayer(layer);
        GameStore1.instance.setGroupA(slots);
        GameStore1.instance.setGroupB(new int[] {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1});
        GameStore1.instance.saveToDb();
        // Two frames let the title come up before continue is taken.
        return game.restart().tick(2).continueGame();
    }

    private static int health(GameDriver game) {
        // The scene's private healthLeft field, read by reflection. A level starts at 100, which
        // is what the tests compare against.
        return (Integer) GameDriver.get(game.activity.gameCanvas, "healthLeft");
    }

    @Test
    public void optionScreenSwitchesTogglesAndSavesItsFlags() {
        // Setup for a new game; the first start of a level stops on its option screen, checked by
        // the image drawn at the centre.
        GameDriver game = new GameDriver().tick(2).newGame().startLevel(100, 120);
        assertTrue(game.shows(226, 400, 240));
        // One tap turns a check on at 282,294, and a tap at 716,240 turns it off again.
        game.tap(84, 240).tap(282, 294);
        assertTrue(game.shows(227, 248, 294));
        assertFalse(game.tap(716, 240).shows(227, 248, 294));
        game.play();
        // play stores the flag in the row's last group, which goes from its default 0,0 to 0,1.
        assertTrue(game.row(1).endsWith("|0,1|"));
        assertTrue(game.shows(210, 75, 40));
        // With a flag set, the next start goes straight to the bars.
        game.tap(752, 36).tap(400, 338).tap(93, 404).tick(5);
        // Back through the title to continue, then three taps at the same map point before the
        // level is entered again.
        game.title(1).tap(400, 105).tap(290, 260).tick(10).tap(734, 365).tap(734, 365).tap(734, 365).startLevel(100, 120);
        assertFalse(game.shows(226, 400, 240));
        assertTrue(game.tick(50).shows(210, 75, 40));
    }

    @Test
    public void targetsComeWalkAndAttack() {
        GameDriver game = new GameDriver().tick(2).newGame().startLevel(100, 120).play();
        // Ticks one frame at a time until the first attack lands. The cap of 1000 frames makes a
        // level with no attacker fail the assert instead of looping forever.
        int ticks = 0;
        while (health(game) == 100 && ticks++ < 1000) game.tick(1);
        // Health falls by exactly one type-0 attack, so a single hit landed on the frame that
        // changed it.
        assertEquals(100 - AnimationTables.attackDamage[0], health(game));
        // The red flash over the scene.
        int pixel = game.tick(4).shot().getPixel(400, 100);
        // The red channel above twice the green marks the flash tint; for example 0xC04020 has red
        // 192 against green 64.
        assertTrue((pixel >> 16 & 0xff) > 2 * (pixel >> 8 & 0xff));
    }

    @Test
    public void holdingFiresUntilEmptyThenReloadsAndTheButtonReloads() {
        GameDriver game = new GameDriver().tick(2).newGame().startLevel(100, 120).play();
        GameScene scene = game.activity.gameCanvas;
        // Thirteen frames of holding spend three units of weapon 0's energy, and a hundred more
        // frames empty it.
        game.hold(400, 300, 13);
        assertEquals(AnimationTables.defaultEnergy[0] - 3, scene.getEnergy(0));
        game.hold(400, 300, 100);
        assertEquals(0, scene.getEnergy(0));
        // With no finger down, 55 frames refill the weapon to its default energy.
        game.tick(55);
        assertEquals(AnimationTables.defaultEnergy[0], scene.getEnergy(0));
        // One held frame fires once, then the tap at 92,317 starts a reload that also needs 55
        // frames to refill.
        game.hold(400, 300, 1).tap(92, 317);
        assertEquals(AnimationTables.defaultEnergy[0] - 1, scene.getEnergy(0));
        game.tick(55);
        assertEquals(AnimationTables.defaultEnergy[0], scene.getEnergy(0));
    }

    @Test
    public void weaponCardsSwitchTheWeapon() {
        // Slots hold items 0 and 1. The tap on the second weapon card switches to item 1, so the
        // shot spends item 1's energy and item 0 stays full.
        GameDriver game = map(1, new int[] {0, 1, -2, -2}).startLevel(240, 200).play();
        GameScene scene = game.activity.gameCanvas;
        game.tap(151, 439).hold(400, 300, 1);
        assertEquals(AnimationTables.defaultEnergy[0], scene.getEnergy(0));
        assertEquals(AnimationTables.defaultEnergy[1] - 1, scene.getEnergy(1));
    }

    @Test
    public void pauseMenuResumesSoundsHelpsAndQuitsWithTheScoreSaved() {
        GameDriver game = map(1, new int[] {13, -2, -2, -2}).startLevel(240, 200).play();
        // The button at the top right opens the pause menu, and its first entry resumes play.
        game.tap(752, 36);
        assertTrue(game.shows(61, 400, 240));
        assertTrue(game.tap(400, 146).shows(210, 75, 40));
        // The second pause entry and its confirmation leave soundOn set.
        game.tap(752, 36).tap(400, 210).tap(93, 404);
        assertTrue(GameFlags.soundOn);
        // The help entry needs 40 frames before its page is drawn, and its back button returns to
        // the pause menu.
        assertTrue(game.tap(400, 274).tick(40).shows(22, 400, 50));
        game.tap(738, 449).tap(400, 338).tap(708, 404);
        assertTrue(game.shows(61, 400, 240));
        // Kill the first target with the air strike, then quit: its reward is saved.
        game.tap(400, 146).hold(400, 300, 20).tap(752, 36).tap(400, 338).tap(93, 404).tick(5);
        assertSame(game.activity.menuCanvas, game.screen().getCanvas());
        // Quitting keeps layer 1 and adds the one kill's reward to a score that started at 0.
        assertEquals("1 " + AnimationTables.killReward[1] + " 1 13,-2,-2,-2" + ITEMS + "0,0|", game.row(1));
    }

    @Test
    public void victoryShowsStatsAndAdvancesTheNewestLayer() {
        GameDriver game = map(1, new int[] {13, -2, -2, -2}).startLevel(240, 200).play();
        // The air strike falls, reloads and falls again while the finger stays down.
        game.press(400, 300);
        // Ticks until the scene's private scene field turns 1, capped at 400 frames.
        int ticks = 0;
        while ((Integer) GameDriver.get(game.activity.gameCanvas, "scene") != 1 && ticks++ < 400) game.tick(1);
        // After the strike's flash, the frame of the lift that leaves shows the stats unpressed.
        assertTrue(game.tick(20).release().tick(1).shows(141, 161, 271));
        game.tick(5);
        // Three kills are rewarded: two of type 1 and one of type 0. The layer moves from 1 to 2.
        int coins = 2 * AnimationTables.killReward[1] + AnimationTables.killReward[0];
        assertEquals("2 " + coins + " 1 13,-2,-2,-2" + ITEMS + "0,0|", game.row(1));
        // Page 2 has no lines: the map, with level 2 now current.
        assertTrue(game.shows(47, 380, 120));
    }

    @Test
    public void replayedAndLastLevelsLeaveTheLayer() {
        // Saved at layer 29. Level 28 is a replay and level 29 is the last, and after each
        // finishes the row still starts with layer 29.
        GameDriver game = map(29, new int[] {0, -2, -2, -2});
        for (int level = 28; level < 30; level++) {
            game.activity.showGame();
            game.activity.gameCanvas.setGameType(0);
            game.activity.gameCanvas.setLevel(level);
            // computeRewards ends the level directly, and the tap at the centre leaves its
            // results.
            game.tick(2).activity.gameCanvas.computeRewards();
            game.tick(2).tap(400, 240).tick(5);
            assertTrue(game.row(1).startsWith("29 "));
        }
    }

    @Test
    public void defeatOffersRetryOrTheMenu() {
        GameDriver game = new GameDriver().tick(2).newGame().startLevel(100, 120).play();
        // Ticks ten frames at a time until health reaches zero, capped at 4000 steps.
        int ticks = 0;
        while (health(game) > 0 && ticks++ < 4000) game.tick(10);
        // After the last attack's red flash.
        assertTrue(game.tick(20).shows(146, 172, 283));
        // The first defeat button retries: the option screen returns and health is back to 100.
        game.tap(611, 173).tick(5);
        assertTrue(game.shows(226, 400, 240));
        assertEquals(100, health(game));
        // Taking all 100 health at once brings the defeat screen on the next frame.
        game.play().activity.gameCanvas.reduceHealth(100);
        assertTrue(game.tick(1).shows(146, 172, 283));
        // The second defeat button goes to the menu instead.
        game.tap(611, 250).tick(5);
        assertTrue(game.shows(10, 400, 240));
    }

    @Test
    public void pausingTheAppDuringPlayComesBackOnThePauseMenu() {
        GameDriver game = new GameDriver().tick(2).newGame().startLevel(100, 120).play();
        // A pause and resume of the app during play puts the game on the pause menu two frames
        // later.
        game.controller.pause().resume();
        assertTrue(game.tick(2).shows(61, 400, 240));
    }
}
