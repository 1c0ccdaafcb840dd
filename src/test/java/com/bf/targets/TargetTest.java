/*
 * Tests Target and TargetSpawner in a level-0 scene built by level0, which ticks two frames so the
 * spawner exists while play waits on the option screen. Targets are either built directly or added
 * to the spawner's private targets list. They are hit with onTouchDown, checkHit followed by
 * dispatchEvent, a FlyingEffect, or dispatchTouch. Outcomes are read through GameDriver.get from
 * the target's health and action and from the scene's goalScore and resultRows.
 */
package com.bf.targets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bf.GameDriver;
import com.bf.canvas.GameScene;
import com.bf.effect.FlyingEffect;
import com.bf.graphics.AnimationTables;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Hits, headshots and splash on targets, and the waves of a level, in a level that waits on its option screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TargetTest {
    /**
     * Off-screen canvas for the draw calls that move effects and dying targets forward.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
    private final Paint paint = new Paint();
    private GameDriver game;
    private GameScene scene;

    @Before
    public void level0() {
        game = new GameDriver();
        game.activity.showGame();
        scene = game.activity.gameCanvas;
        scene.setGameType(0);
        scene.setLevel(0);
        game.tick(2);
    }

    private static int health(Target target) {
        return (Integer) GameDriver.get(target, "healthLeft");
    }

    private static int[][] boxes(Target target) {
        return (int[][]) GameDriver.get(target, "boxes");
    }

    private int headshots() {
        // Row 1, column 2 of the scene's results counts headshots.
        return ((int[][]) GameDriver.get(scene, "resultRows"))[1][2];
    }

    private ArrayList live() {
        return (ArrayList) GameDriver.get(scene.targetSpawner, "targets");
    }

    /** Shots from weapon 0 at a box over both head and body until the target dies. */
    private void shootDead(Target target) {
        int[][] box = boxes(target);
        // A 60 by 60 box at the first box's x and halfway between the two boxes' y, so it overlaps
        // both; for example, y values 100 and 140 give 120.
        int[] shot = {box[0][0], (box[1][1] + box[0][1]) / 2, 60, 60};
        // At most 20 shots, stopping as soon as health reaches 0.
        for (int i = 0; i < 20 && health(target) > 0; i++) target.onTouchDown(shot, 0);
    }

    @Test
    public void headIsTestedBeforeTheBodyAndTypeFiveHasNoHead() {
        // Type 0 dies with one headshot counted and ends in action 5. Type 5 takes the same shots
        // without adding a headshot and ends in action 3.
        Target walker = new Target(0, 1);
        shootDead(walker);
        assertEquals(1, headshots());
        assertEquals(5, GameDriver.get(walker, "action"));
        Target big = new Target(5, 1);
        shootDead(big);
        assertEquals(1, headshots());
        assertEquals(3, GameDriver.get(big, "action"));
        // Both kills are rewarded once each into goalScore.
        assertEquals(AnimationTables.killReward[0] + AnimationTables.killReward[5], (int) (Integer) GameDriver.get(scene, "goalScore"));
    }

    @Test
    public void bodyShotsHurtMoreNearerAndMissesNothing() {
        Target target = new Target(0, 1);
        int[][] box = boxes(target);
        // A 2 by 2 point just above the middle of the first box, which is a body hit.
        int[] body = {box[0][0], box[0][1] + box[0][3] / 2 - 1, 2, 2};
        target.onTouchDown(body, 0);
        // A type-0 target starts at 70 and loses column 0 of weapon 0's damage while far away.
        assertEquals(70 - AnimationTables.weaponDamage[0][0], health(target));
        assertEquals(0, headshots());
        // A point 200 pixels to the right misses, and health is unchanged.
        target.onTouchDown(new int[] {box[0][0] + 200, box[0][1], 2, 2}, 0);
        assertEquals(70 - AnimationTables.weaponDamage[0][0], health(target));
        // Walked down the lane past 0.6 of its path, the same shot uses the near column.
        while ((Float) GameDriver.get(target, "scale") <= 0.65f) target.tick();
        // Boxes are read again because the target has moved and grown.
        box = boxes(target);
        target.onTouchDown(new int[] {box[0][0], box[0][1] + box[0][3] / 2 - 1, 2, 2}, 0);
        // Once near, the same body shot takes column 2 of weapon 0's damage.
        assertEquals(70 - AnimationTables.weaponDamage[0][0] - AnimationTables.weaponDamage[0][2], health(target));
    }

    @Test
    public void splashHurtsTheNeighboursAtTheSameDepthOnly() {
        Target hit = new Target(2, 0);
        // The neighbour is redrawn until it stands within 40 pixels of the hit target at the same
        // depth 0; the far one stands at depth 3.
        Target near = new Target(2, 0);
        while (Math.abs(near.x - hit.x) > 40) near = new Target(2, 0);
        Target far = new Target(2, 3);
        Target dying = new Target(2, 0);
        while (Math.abs(dying.x - hit.x) > 40) dying = new Target(2, 0);
        // Killed before it joins the list, so it is already dying when the splash comes.
        shootDead(dying);
        live().add(hit);
        live().add(near);
        live().add(far);
        live().add(dying);
        int[][] box = boxes(hit);
        // A 1 by 1 point at the hit target's box corner marks it touched, and event 11 then
        // applies weapon 11's splash.
        assertTrue(scene.targetSpawner.checkHit(new int[] {box[0][0], box[0][1], 1, 1}));
        scene.targetSpawner.dispatchEvent(11);
        // Type 2 starts at 110 and loses column 2 of weapon 11's damage.
        int left = 110 - AnimationTables.weaponDamage[11][2];
        assertEquals(left, health(hit));
        assertEquals(left, health(near));
        assertEquals(110, health(far));
        // The event clears the touched mark once the hit has been applied.
        assertFalse(hit.isTouched());
        // The neighbour that was already dying is not rewarded twice.
        assertEquals(AnimationTables.killReward[2], (int) (Integer) GameDriver.get(scene, "goalScore"));
    }

    @Test
    public void aThrownWeaponHitsWhereItLands() {
        // One update spawns the first target of the wave.
        scene.targetSpawner.update();
        Target target = (Target) live().get(0);
        int[][] box = boxes(target);
        // Weapon 11 thrown from 400,470 toward the target's box corner.
        FlyingEffect flight = new FlyingEffect(new int[] {400, 470, box[0][0], box[0][1]}, 11);
        // Each draw moves the flight one frame, for at most 60 frames.
        for (int i = 0; i < 60 && !flight.isFinished(); i++) flight.draw(canvas, paint);
        // The landing alone kills the target.
        assertEquals(0, health(target));
    }

    @Test
    public void wavesWaitForAnEmptyFieldAndTheLastCompletesTheLevel() {
        TargetSpawner spawner = scene.targetSpawner;
        // For each wave, three updates spawn all of it. Weapon 13 at a 1 by 1 point kills the
        // whole field, and 20 draws carry the deaths through until the list is empty.
        for (int wave = 0; wave < AnimationTables.levelWaves[0].length; wave++) {
            spawner.update();
            spawner.update();
            spawner.update();
            assertEquals(AnimationTables.levelWaves[0][wave].length, live().size());
            spawner.dispatchTouch(new int[] {0, 0, 1, 1}, 13);
            for (int i = 0; i < 20; i++) spawner.drawTargets(canvas, paint);
            assertEquals(0, live().size());
        }
        // After the last wave none remain, and three more updates end the level on its results
        // screen.
        assertEquals(0, spawner.getRemaining());
        spawner.update();
        spawner.update();
        spawner.update();
        assertTrue(game.tick(1).shows(141, 161, 271));
        assertEquals(3, ((int[][]) GameDriver.get(scene, "resultRows"))[0][2]);
    }
}
