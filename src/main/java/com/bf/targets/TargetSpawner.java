/*
 * Spawns the current level's targets wave by wave, advances and draws them, and routes touches and
 * splash hits to them. update runs three phases: spawn the next wave from levelWaves, wait until
 * few enough targets are left, and after the last wave ask the canvas to compute rewards once the
 * list is empty. drawTargets ticks and draws each live target in depth order, and removes finished
 * ones while counting down remaining. suppressTouch lets a target that was hit stop the rest of a
 * touch dispatch.
 */
package com.bf.targets;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.allinone.bftool.Tools;
import com.bf.app.BFFAActivity;
import com.bf.graphics.AnimationTables;

import java.util.ArrayList;

public final class TargetSpawner {
	private ArrayList targets;

	/**
	 * Temporary holder for the swap in the depth sort.
	 */
	private Target swapTarget;

	// per level: the next wave starts once no more than this many targets are left
	private int[] maxActive;

	/**
	 * Lane quarters 0 to 3 not yet taken in the wave being spawned.
	 */
	private ArrayList freeSlots;

	private boolean suppressTouch;

	/**
	 * 0 means spawn the next wave, 1 means wait for targets to thin out, and 2 means every wave
	 * has been spawned.
	 */
	private int phase;

	private int remaining;

	private int waveIndex;

	public TargetSpawner() {
		targets = new ArrayList();
		swapTarget = new Target(0, 0);
		// The array is indexed by level, so levels must be below 30. Levels 0 to 9 keep 0 and wait
		// for a clear screen, 10 to 19 allow 1 target left, 20 to 24 allow 2, and 25 to 29 allow
		// 3.
		maxActive = new int[30];
		maxActive[10] = 1;
		maxActive[11] = 1;
		maxActive[12] = 1;
		maxActive[13] = 1;
		maxActive[14] = 1;
		maxActive[15] = 1;
		maxActive[16] = 1;
		maxActive[17] = 1;
		maxActive[18] = 1;
		maxActive[19] = 1;
		maxActive[20] = 2;
		maxActive[21] = 2;
		maxActive[22] = 2;
		maxActive[23] = 2;
		maxActive[24] = 2;
		maxActive[25] = 3;
		maxActive[26] = 3;
		maxActive[27] = 3;
		maxActive[28] = 3;
		maxActive[29] = 3;

		freeSlots = new ArrayList();
		suppressTouch = false;
		phase = 0;
		waveIndex = 0;
		refillSlots();
		remaining = totalTargetsInLevel();
	}

	private void refillSlots() {
		freeSlots.clear();
		for (int i = 0; i < 4; i++)
			freeSlots.add(i);
	}

	/**
	 * Counts every entry across all waves of the current level.
	 */
	public static int totalTargetsInLevel() {
		int total = 0;
		for (int w = 0; w < AnimationTables.levelWaves[currentLevel()].length; w++) {
			for (int j = 0; j < AnimationTables.levelWaves[currentLevel()][w].length; j++)
				total++;
		}
		return total;
	}

	private static int currentLevel() {
		return BFFAActivity.instance.gameCanvas.getLevel();
	}

	public final void dispatchEvent(int event) {
		for (int i = 0; i < targets.size(); i++) {
			Target t = (Target) targets.get(i);
			t.onDrawHit(event);
		}
	}

	public final void drawTargets(Canvas g, Paint p) {
		// sort by y, farthest first
		for (int i = 0; i < targets.size() - 1; i++) {
			for (int j = i + 1; j < targets.size(); j++) {
				Target first = (Target) targets.get(i);
				Target second = (Target) targets.get(j);
				if (first.y < second.y) {
					swapTarget = (Target) targets.get(i);
					targets.set(i, targets.get(j));
					targets.set(j, swapTarget);
				}
			}
		}
		// Walking backward keeps indices valid while removing. Finished targets are dropped
		// without a final tick or draw, and all other targets advance once per draw.
		for (int i = targets.size() - 1; i >= 0; i--) {
			Target t = (Target) targets.get(i);
			if (t.isFinished()) {
				remaining--;
				if (remaining <= 0) {
					remaining = 0;
				}
				targets.remove(i);
			} else {
				t.tick();
				t.draw(g, p);
			}
		}
	}

	/**
	 * Action 13 reaches every target. Other actions are skipped once suppressTouch is set, either
	 * before the call or by a hit earlier in this loop, so one touch hits at most one target.
	 */
	public final void dispatchTouch(int[] t,int action) {
		for (int i = 0; i < targets.size(); i++) {
			if(action==13){
				((Target) targets.get(i)).onTouchDown(t,action);
				continue;
			}	
			if (!suppressTouch)
				((Target) targets.get(i)).onTouchDown(t,action);	
		}
		suppressTouch = false;
	}

	/**
	 * Targets already marked touched are skipped, and then every mark is cleared so that the next
	 * checkHit starts fresh.
	 */
	public final void updateTargets(int[] t, int id, float depth) {
		for (int i = 0; i < targets.size(); i++) {
			Target s = (Target) targets.get(i);
			if (!s.isTouched()) {
				s.onTouchMove(t,id,depth);
			}
		}
		for (int i = 0; i < targets.size(); i++) {
			Target s = (Target) targets.get(i);
			s.clearTouched();
		}
	}

	/**
	 * Stops at the first overlap, so only that target is marked touched.
	 */
	public final boolean checkHit(int[] t) {
		boolean result = false;
		for (int i = 0; i < targets.size(); i++) {
			Target s = (Target) targets.get(i);
			if (s.testHit(t)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public final void update() {
		switch (phase) {
		case 0:
			if (waveIndex < AnimationTables.levelWaves[currentLevel()].length) {
				// Each entry is a 1-based type id, and each target in the wave draws a distinct
				// slot from freeSlots, which is refilled after the wave.
				for (int i = 0; i < AnimationTables.levelWaves[currentLevel()][waveIndex].length; i++) {
					int typeId = AnimationTables.levelWaves[currentLevel()][waveIndex][i] - 1;
					int rand = Tools.random(freeSlots.size());
					int slot = ((Integer) freeSlots.get(rand)).intValue();
					freeSlots.remove(rand);
					targets.add(new Target(typeId, slot));
				}
				refillSlots();
				waveIndex++;
				phase = 1;
			} else {
				phase = 2;
			}
			break;
		case 1:
			if (targets.size() <= maxActive[currentLevel()]) {
				phase = 0;
			}
			break;
		case 2:
			// computeRewards is called on every update for as long as this phase holds and the list
			// is empty.
			if (targets.size() == 0) {
				BFFAActivity.instance.gameCanvas.computeRewards();
			}
			break;
		}
	}

	public final int getRemaining() {
		return remaining;
	}

	/**
	 * Only the lists are cleared; phase, waveIndex and remaining keep their values.
	 */
	public final void reset() {
		targets.clear();
		freeSlots.clear();
		swapTarget = null;
	}

	public final void suppressNextTouch() {
		suppressTouch = true;
	}
}
