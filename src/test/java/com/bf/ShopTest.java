/*
 * Buys and equips through the equipment screen and the coin store, checking each step against the
 * whole row of a save group. equipment saves slot 0 with the given coins, slot group and item
 * group, restarts, continues and opens the equipment screen. In the slot group, -2 is a locked
 * slot, -1 a bought but empty one, and other values are item numbers. In the item group, 1 marks
 * an owned item. Shortfalls are checked through ShadowToast, and purchases through
 * PurchaseService, whose paid answer is turned on only inside a try.
 */
package com.bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bf.storage.GameStore1;
import com.bf.storage.GameStore2;

import billing.PurchaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The equipment screen and the coin store, played through the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShopTest {
    /**
     * Item group text with only item 0 owned, as saved.
     */
    private static final String NO_ITEMS = "1,0,0,0,0,0,0,0,0,0,0,0,0,0";

    /** Slot 0 saved at layer 1 with these coins, slots and items; the app started again on its equipment screen. */
    private static GameDriver equipment(int coins, int[] slots, int[] items) {
        GameDriver game = new GameDriver();
        GameStore1.instance.setLayer(1);
        GameStore1.instance.setScore(coins);
        GameStore1.instance.setGroupA(slots);
        GameStore1.instance.setGroupB(items);
        GameStore1.instance.saveToDb();
        // The tap at the bottom left opens the equipment screen from the map.
        return game.restart().tick(2).continueGame().tap(59, 448);
    }

    @Test
    public void buySlotBuyItemEquipItAndStart() {
        GameDriver game = equipment(1500, new int[] {0, -2, -2, -2}, new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        assertTrue(game.shows(77, 151, 193));
        // Tapping a locked slot and confirming costs 1000 coins: 1500 becomes 500, and the slot
        // goes from -2 to -1.
        game.tap(151, 193).tap(304, 277);
        assertEquals("1 500 1 0,-1,-2,-2|" + NO_ITEMS + "|0,0|", game.row(1));
        // Picking item 1 and confirming buys it for 100 coins, which sets index 1 of the item
        // group.
        game.tap(420, 110).tap(304, 277);
        assertEquals("1 400 1 0,-1,-2,-2|1,1,0,0,0,0,0,0,0,0,0,0,0,0|0,0|", game.row(1));
        // With item 1 picked, tapping the bought slot puts 1 into it and spends nothing.
        game.tap(420, 110).tap(151, 193);
        assertEquals("1 400 1 0,1,-2,-2|1,1,0,0,0,0,0,0,0,0,0,0,0,0|0,0|", game.row(1));
        game.tap(108, 456).tick(5);
        assertSame(game.activity.gameCanvas, game.screen().getCanvas());
    }

    @Test
    public void anItemMovesBetweenSlotsAndSitsInOneAtMost() {
        // Zero coins, so every step here only moves owned items between slots.
        GameDriver game = equipment(0, new int[] {0, 1, -1, -2}, new int[] {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // Item 1 into slot 0: item 0 leaves slot 0, and item 1's old slot 1 is emptied.
        game.tap(420, 110).tap(151, 98);
        assertEquals("1 0 1 1,-1,-1,-2|1,1,0,0,0,0,0,0,0,0,0,0,0,0|0,0|", game.row(1));
        // Item 0 picked into slot 2, which held -1.
        game.tap(322, 110).tap(151, 288);
        assertEquals("1 0 1 1,-1,0,-2|1,1,0,0,0,0,0,0,0,0,0,0,0,0|0,0|", game.row(1));
        // Tapping slot 0 with item 0 still picked moves it back. Slot 2 empties to -1 and item 1
        // leaves slot 0, so an item sits in one slot at most.
        game.tap(151, 98);
        assertEquals("1 0 1 0,-1,-1,-2|1,1,0,0,0,0,0,0,0,0,0,0,0,0|0,0|", game.row(1));
    }

    @Test
    public void anotherSaveGroupKeepsNoSlotLinkOrPickFromTheFirst() {
        // Two save groups are written before restart: group 0 owns items 0 and 1, and group 1 has
        // 100 coins and its item group left at the default.
        GameDriver game = new GameDriver();
        GameStore1.instance.setLayer(1);
        GameStore1.instance.setGroupA(new int[] {0, 1, -1, -2});
        GameStore1.instance.setGroupB(new int[] {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        GameStore1.instance.saveToDb();
        GameStore2.instance.setLayer(1);
        GameStore2.instance.setScore(100);
        GameStore2.instance.setGroupA(new int[] {-1, 0, -1, -2});
        GameStore2.instance.saveToDb();
        // Group 0: item 1 sits in slot 1 and is picked. Then quit from the map, where the title keeps
        // continue, and open group 1.
        game = game.restart().tick(2).continueGame().tap(59, 448).tap(420, 110);
        // Quits from the map back to the title, with 100 frames for the change.
        game.tap(740, 456).tap(742, 448).tap(400, 338).tap(93, 404).tick(100);
        // Chooses the second group at the centre, continues, and opens its equipment screen;
        // nothing picked in group 0 carries over.
        game.select().tap(400, 240).tap(290, 260).tick(10).tap(59, 448);
        // Group 1 does not own item 1: a slot tapped takes nothing.
        game.tap(151, 288);
        assertEquals("1 100 1 -1,0,-1,-2|" + NO_ITEMS + "|0,0|", game.row(2));
        // Bought, item 1 goes into slot 2, and item 0 stays in slot 1.
        game.tap(420, 110).tap(304, 277).tap(151, 288);
        assertEquals("1 0 1 -1,0,1,-2|1,1,0,0,0,0,0,0,0,0,0,0,0,0|0,0|", game.row(2));
    }

    @Test
    public void tooFewCoinsBuysNothingAndOpensTheStore() {
        // 999 coins is one short of the 1000 a locked slot costs.
        GameDriver game = equipment(999, new int[] {0, -2, -2, -2}, new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        String saved = game.row(1);
        game.tap(151, 193).tap(304, 277);
        // Each shortfall shows this toast and opens the coin store.
        assertEquals("金币不足！", ShadowToast.getTextOfLatestToast());
        assertTrue(game.shows(230, 135, 236));
        // Another item is tried from the equipment screen and is also too dear, so a second toast
        // appears and the row is unchanged.
        game.tap(30, 40).tap(616, 230).tap(304, 277);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(game.shows(230, 135, 236));
        assertEquals(saved, game.row(1));
        // 800 of 999 coins is enough for item 7.
        game.tap(30, 40).tap(518, 230).tap(304, 277);
        // 999 minus 800 leaves 199, and index 7 of the item group is set.
        assertEquals(saved.replace("1 999", "1 199").replace(NO_ITEMS, "1,0,0,0,0,0,0,1,0,0,0,0,0,0"), game.row(1));
    }

    @Test
    public void storePagesAndAnUnpaidPurchaseAddsNothing() {
        GameDriver game = equipment(0, new int[] {0, -2, -2, -2}, new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        String saved = game.row(1);
        // The store opens on its first page; the side arrows page right and back.
        game.tap(570, 450);
        assertTrue(game.shows(230, 135, 236));
        assertTrue(game.tap(770, 220).shows(234, 135, 236));
        assertTrue(game.tap(30, 220).shows(230, 135, 236));
        // A purchase is requested, then the store is left before or as the unpaid reply arrives.
        game.tap(135, 250).tap(690, 50);
        // The unpaid answer clears purchasing and adds no coins.
        assertFalse(game.activity.purchasing);
        assertEquals(0, GameStore1.instance.getScore());
        assertEquals(saved, game.row(1));
        // The back arrow from the store returns to the equipment screen.
        assertTrue(game.tap(30, 40).shows(75, 400, 240));
    }

    @Test
    public void aPaidPurchaseAddsItsPack() {
        GameDriver game = equipment(20, new int[] {0, -2, -2, -2}, new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // Paid answers are on only for these taps.
        PurchaseService.answerPaid(true);
        try {
            game.tap(570, 450).tap(770, 220).tap(135, 250);
        } finally {
            // PurchaseService reads the answer when the request is made and posts it to the main
            // looper. Turning it off here leaves the pending paid reply unchanged, and later tests
            // get unpaid answers.
            PurchaseService.answerPaid(false);
        }
        // Page 1, column 0 is pack 7: 3500 coins.
        assertEquals("1 3520 1 0,-2,-2,-2|" + NO_ITEMS + "|0,0|", game.row(1));
    }
}
