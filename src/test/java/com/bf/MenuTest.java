package com.bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.bf.sound.SoundManager;
import com.bf.state.GameFlags;
import com.bf.storage.GameStore1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The title menu, the save slots, the story and the level map, played through the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenuTest {

    @Test
    public void opensOnTheTitleAndPlaysItsIntro() {
        GameDriver game = new GameDriver().tick(1);
        assertSame(game.activity.menuCanvas, game.screen().getCanvas());
        assertTrue(game.shows(10, 400, 240));
        assertFalse(game.shows(18, 400, 56));
        // The logo bar slides up to its stop point.
        assertTrue(game.tick(25).shows(18, 400, 56));
    }

    @Test
    public void arrowsSkipEntryTwoAndSelectBlinksThenOpens() {
        GameDriver game = new GameDriver().tick(20);
        game.tap(544, 381).tap(544, 381).hold(392, 381, 3).tick(1);
        // The chosen entry blinks in its highlight strip before the fade.
        assertTrue(game.shows(12, 7, 392, 381));
        // Entry 3, not 2: its sound question opens, whose confirm turns sound on.
        game.tick(45).tap(93, 404);
        assertTrue(GameFlags.soundOn);
    }

    @Test
    public void soundOnLoadsEffectsAndMusicAndOffReleasesThem() {
        GameDriver game = new GameDriver().tick(2);
        game.title(3).tap(93, 404);
        MediaPlayer music = (MediaPlayer) GameDriver.get(SoundManager.instance, "musicPlayer");
        assertTrue(music.isPlaying());
        assertNotNull(GameDriver.get(SoundManager.instance, "soundPool"));
        // Music stopped and played again, with the host failing calls that a device refuses.
        shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        SoundManager.instance.stopMusic();
        SoundManager.instance.playMusic();
        assertTrue(music.isPlaying());
        // Thirty seconds of looping music: a host that piled up playback events would run out of memory here.
        game.tick(600).select().tap(708, 404);
        // Released: a device frees the player, which then plays no more.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertNull(GameDriver.get(SoundManager.instance, "soundPool"));
        assertFalse(GameFlags.soundOn);
    }

    @Test
    public void helpAndAboutPanelsShowAndGoBack() {
        GameDriver game = new GameDriver().tick(2);
        assertTrue(game.title(4).tick(20).shows(22, 400, 50));
        assertTrue(game.tap(738, 449).tick(20).shows(10, 400, 240));
        assertTrue(game.tap(544, 381).select().tick(20).shows(23, 400, 50));
        assertTrue(game.tap(738, 449).tick(20).shows(10, 400, 240));
    }

    @Test
    public void exitAsksFirstThenFinishes() {
        GameDriver game = new GameDriver().tick(2);
        game.tap(241, 381).tap(392, 381).tick(45);
        assertTrue(game.shows(20, 400, 191));
        game.tap(708, 404).tick(20);
        assertFalse(game.activity.isFinishing());
        assertTrue(game.shows(10, 400, 240));
        game.select().tap(93, 404);
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void newGameGoesThroughStoryAndDialogToTheMap() {
        GameDriver game = new GameDriver().tick(2);
        game.title(0).tap(400, 105).tap(290, 260).tick(20);
        // The story only leaves once its progress is done.
        game.tap(400, 240);
        assertTrue(game.shows(66, 400, 30));
        game.tick(90).tap(400, 240).tick(6);
        assertTrue(game.shows(50, 27, 409));
        game.tap(734, 365);
        assertTrue(game.shows(51, 27, 409));
        game.tap(734, 365);
        assertTrue(game.shows(50, 27, 409));
        game.tap(734, 365).tick(5);
        assertTrue(game.shows(47, 100, 120));
    }

    @Test
    public void resetPutsAUsedSlotBackToItsDefaults() {
        GameDriver game = new GameDriver();
        GameStore1.instance.setLayer(3);
        GameStore1.instance.setScore(500);
        GameStore1.instance.saveToDb();
        game = game.restart().tick(2).title(0);
        assertTrue(game.shows(31, 400, 105));
        game.tap(400, 105).tap(290, 260);
        assertEquals("0 0 0 ", game.row(1));
        assertTrue(game.shows(30, 400, 105));
    }

    @Test
    public void continueOpensAUsedSlotAndOnlyLightsAFreshOne() {
        GameDriver game = new GameDriver();
        GameStore1.instance.setLayer(1);
        GameStore1.instance.saveToDb();
        game = game.restart().tick(2).title(1);
        game.hold(400, 240, 3);
        boolean lit = false;
        for (int i = 0; i < 12; i++) lit |= game.tick(1).shows(36, 400, 240);
        assertTrue(lit);
        game.tick(20);
        assertTrue(game.shows(30, 400, 240));
        // Page 1 has no lines, so the map opens with level 0 passed and level 1 current.
        game.tap(400, 105).tap(290, 260).tick(5);
        assertTrue(game.shows(209, 100, 120));
        assertTrue(game.shows(47, 240, 200));
    }

    @Test
    public void mapDragsWithinItsBoundsAndOnlyUnlockedMarkersStartALevel() {
        GameDriver game = new GameDriver().tick(2).newGame();
        game.press(400, 200).tick(2).move(300, 150).tick(2).move(200, 100).tick(2).release().tick(2);
        assertTrue(game.shows(208, 320, 100));
        game.press(100, 100).tick(2).move(400, 300).tick(2).move(700, 380).tick(2).release().tick(2);
        assertTrue(game.shows(47, 100, 120));
        game.startLevel(240, 200);
        assertSame(game.activity.menuCanvas, game.screen().getCanvas());
        game.startLevel(100, 120);
        assertSame(game.activity.gameCanvas, game.screen().getCanvas());
        assertTrue(game.shows(226, 400, 240));
    }

    @Test
    public void mapMenuRowsSoundHelpBackAndQuit() {
        GameDriver game = new GameDriver().tick(2).newGame();
        game.tap(742, 448);
        assertTrue(game.shows(61, 400, 240));
        game.tap(400, 210).tap(93, 404);
        assertTrue(GameFlags.soundOn);
        game.tap(400, 274).tick(40);
        assertTrue(game.shows(22, 400, 50));
        game.tap(738, 449).tap(400, 146);
        assertTrue(game.shows(47, 100, 120));
        game.tap(742, 448).tap(400, 338).tap(93, 404).tick(20);
        assertTrue(game.shows(10, 400, 240));
    }
}
