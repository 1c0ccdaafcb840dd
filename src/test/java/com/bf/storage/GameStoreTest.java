/*
 * Writes save rows through GameStore1 to GameStore3 and reads them back with GameDriver.row. A row
 * is layer, score and a saved mark, followed by the slot, item and last groups, each comma-joined
 * and closed by a bar. A slot never saved has zeros and an empty array tail. restart relaunches
 * the app, so the getters used after it report what was read from the row.
 */
package com.bf.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bf.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A save slot's row: what a save writes, what the next launch reads back, and what a reset leaves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameStoreTest {
    /**
     * Default groups: item 0 in slot 0 with three locked slots, only item 0 owned, and a last
     * group of two zeros.
     */
    private static final String DEFAULT_ARRAYS = "0,-2,-2,-2|1,0,0,0,0,0,0,0,0,0,0,0,0,0|0,0|";

    @Test
    public void aSavedSlotIsReadBackAfterTheAppStartsAgain() {
        GameDriver game = new GameDriver();
        GameStore1.instance.setLayer(5);
        GameStore1.instance.setScore(1234);
        GameStore1.instance.setGroupA(new int[] {3, -1, 0, -2});
        GameStore1.instance.setGroupB(new int[] {1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1});
        GameStore1.instance.setGroupC(new int[] {1, 0});
        GameStore1.instance.saveToDb();
        // After the relaunch the title is shown, and the slot reads as saved with every value as
        // written.
        game = game.restart().tick(2).title(0);
        assertTrue(GameStore1.instance.isOld());
        assertEquals(5, GameStore1.instance.getLayer());
        assertEquals(1234, GameStore1.instance.getScore());
        assertArrayEquals(new int[] {3, -1, 0, -2}, GameStore1.instance.getGroupA());
        assertArrayEquals(new int[] {1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1}, GameStore1.instance.getGroupB());
        assertArrayEquals(new int[] {1, 0}, GameStore1.instance.getGroupC());
        assertTrue(game.shows(31, 400, 105));
        assertTrue(game.shows(30, 400, 240));
    }

    @Test
    public void aNewSlotGetsADefaultRowAndASaveEncodesItsArrays() {
        GameDriver game = new GameDriver();
        // Before any save, the row has mark 0 and no array text.
        assertEquals("0 0 0 ", game.row(1));
        GameStore1.instance.saveToDb();
        // Saving sets the mark to 1 and writes the default groups.
        assertEquals("0 0 1 " + DEFAULT_ARRAYS, game.row(1));
    }

    @Test
    public void resetWritesTheDefaultsAndTheEmptyTextLoadsAsDefaultArrays() {
        GameDriver game = new GameDriver();
        GameStore1.instance.setLayer(7);
        GameStore1.instance.setGroupA(new int[] {2, 2, 2, 2});
        GameStore1.instance.saveToDb();
        // resetToDefaults rewrites the row as never saved, and the layer getter reads 0 straight
        // away.
        GameStore1.instance.resetToDefaults();
        assertEquals("0 0 0 ", game.row(1));
        assertEquals(0, GameStore1.instance.getLayer());
        game.restart();
        // The relaunch reads the empty text as not saved, and the next save writes the default
        // groups again.
        assertFalse(GameStore1.instance.isOld());
        GameStore1.instance.saveToDb();
        assertEquals("0 0 1 " + DEFAULT_ARRAYS, game.row(1));
    }

    @Test
    public void eachSlotKeepsItsOwnRow() {
        GameDriver game = new GameDriver();
        // Only slots 2 and 3 are saved, and slot 1 keeps its unsaved row.
        GameStore2.instance.setLayer(2);
        GameStore2.instance.saveToDb();
        GameStore3.instance.setScore(30);
        GameStore3.instance.saveToDb();
        assertEquals("0 0 0 ", game.row(1));
        assertEquals("2 0 1 " + DEFAULT_ARRAYS, game.row(2));
        assertEquals("0 30 1 " + DEFAULT_ARRAYS, game.row(3));
    }
}
