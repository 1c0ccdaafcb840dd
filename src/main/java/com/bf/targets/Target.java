/*
 * Models one enemy that walks down a lane toward the player, grows as it nears, attacks when it
 * reaches the end, and dies when its health runs out. The constructor picks a state, a speed and a
 * path. Each tick advances a state machine (0 and 1 walking, 2 hurt pause, 3 attacking, 4 dying, 5
 * waiting between attacks) and then chooses an animation. Touch and splash handlers test the head
 * and body boxes rebuilt by updateBounds and send damage through applyHit. The spawner removes the
 * target once isFinished turns true.
 */
package com.bf.targets;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.allinone.bftool.Tools;
import com.allinone.bftool.graphics.Collision;
import com.allinone.bftool.graphics.Drawer;
import com.allinone.bftool.res.ImageCache;
import com.allinone.bftool.sprite.Sprite;
import com.bf.app.BFFAActivity;
import com.bf.graphics.AnimationTables;
import com.bf.graphics.Geometry;
import com.bf.sound.SoundIds;
import com.bf.sound.SoundManager;

public final class Target extends Sprite {
	/**
	 * Lane corners shared by all targets: rows 0 and 1 bound the start line's x range and rows 2
	 * and 3 the end line's; every new target overwrites them from laneCorners.
	 */
	static public int[][] layout = new int[4][2];

	private Matrix matrix;

	/**
	 * Fraction of the path covered, at least 0.2; it scales the drawing and the hit boxes and
	 * selects the damage column.
	 */
	private float scale;

	private int damageLevel;

	private int type, variant;

	/**
	 * pathProgress accumulates speed each walking tick, and pathIndex is derived from it by
	 * dividing by a level-dependent step.
	 */
	private int pathIndex;

	private int pathProgress;

	private int[][] path;

	/**
	 * [0] is the start point and [1] the end point, each as x, y.
	 */
	private int[][] endpoints;

	private int speed;

	/**
	 * stateTicks and stateDuration time the hurt pause, idleTicks and idleDuration the wait
	 * between attacks, and animChoice picks the attack animation.
	 */
	private int stateTicks, stateDuration, idleTicks, idleDuration, animChoice;

	/**
	 * State to resume after the hurt pause.
	 */
	private int state, nextState;

	private int healthLeft, healthMax;

	private boolean finished;

	private boolean popupVisible;

	private int popupTicks, popupDuration;

	// [0] body box, [1] head box: centre x, centre y, width, height
	private int[][] boxes;

	private boolean touched;

	/**
	 * t is the type index into the AnimationTables rows and also the sprite index, and i is the
	 * lane quarter 0 to 3. initPath must run before updateBounds, because scale and the boxes are
	 * measured from the endpoints and the position that initPath sets.
	 */
	public Target(int t, int i) {
		endpoints = new int[2][2];
		matrix = new Matrix();
		boxes = new int[2][4];
		type = t;
		variant = i;

		spriteIndex = t;
		frameDelay = 40;
		action = 0;
		frameStep = 1;
		lastAction = action;
		playing = true;

		nextState = 0;
		// Types 4 and 9 take their start state from Tools.random(2), and their speed has a fixed
		// floor of 8 instead of the table minimum.
		if (type == 4 || type == 9) {
			setState(Tools.random(2));
			speed = Tools.random(8, AnimationTables.speedRange[type][1]);
		} else {
			setState(0);
			speed = Tools.random(AnimationTables.speedRange[type][0], AnimationTables.speedRange[type][1]);
		}

		initPath();
		updateBounds();

		idleTicks = 0;
		idleDuration = AnimationTables.attackInterval[type];
		animChoice = 0;

		healthLeft = healthMax = AnimationTables.maxHealth[type];
		finished = false;

		damageLevel = 0;
		stateTicks = 0;
		stateDuration = AnimationTables.hurtDuration[type];
		setPopup(false);
		touched = false;
	}

	/**
	 * draw counts popupTicks, so the health bar stays visible for 20 draws.
	 */
	private void setPopup(boolean on) {
		popupVisible = on;
		popupTicks = 0;
		popupDuration = 20;
	}

	/**
	 * The animation restarts at frame 0 only when the action changes, so calling this on every
	 * tick keeps an animation running.
	 */
	private void setAnim(int i) {
		if (action != i) {
			action = i;
			frame = 0;
		}
		repeatCount = 1;
	}

	private void applyHit(int cat, int i) {
		// A dying target takes no more hits, so its death and reward are handled once.
		if (state == 4) return;
		// Damage column from depth: updateBounds keeps scale at 0.2 or more, so column 0 applies
		// only near the start. For example, 0.45 gives column 1 and 0.8 gives column 2.
		if (scale <= 0.2f) {
			damageLevel = 0;
		} else if (scale <= 0.6) {
			damageLevel = 1;
		} else {
			damageLevel = 2;
		}
		// cat -2 is a splash or drawn hit and always uses column 2 with no type factor. -1 is a
		// headshot, which skips damageFactor for type 10. 1 is a body hit scaled by damageFactor.
		switch (cat) {
		case -2:
			healthLeft -= AnimationTables.weaponDamage[i][2];
			break;
		case -1:
			if (type == 10) {
				healthLeft -= AnimationTables.weaponDamage[i][damageLevel];
			} else {
				healthLeft -= AnimationTables.weaponDamage[i][damageLevel] * AnimationTables.damageFactor[type];
			}
			break;
		case 1:
			healthLeft -= AnimationTables.weaponDamage[i][damageLevel] * AnimationTables.damageFactor[type];
			break;
		}
		// The reward is added here. The death animation is 5 for a headshot, otherwise 4 for
		// weapon ids 11 and above, otherwise 3, and tick marks the target finished when that
		// animation ends.
		if (healthLeft <= 0) {
			BFFAActivity.instance.gameCanvas.addGoal(AnimationTables.killReward[type]);
			healthLeft = 0;
			if (cat == -1) {
				setAnim(5);
				SoundManager.instance.playSound(SoundIds.headshot);
				BFFAActivity.instance.gameCanvas.countHeadshot();
			} else {
				if (i >= 11) {
					setAnim(4);
				} else {
					setAnim(3);
				}
			}
			setState(4);
		} else {
			// Remembers the interrupted state so that tick can resume it after the pause;
			// setState(2) also shows the health bar.
			nextState = state;
			setState(2);
			setAnim(2);
		}
	}

	private void setState(int st) {
		state = st;
		switch (state) {
		case 2:
			setPopup(true);
			break;
		}
	}

	private void initPath() {
		for (int r = 0; r < layout.length; r++) {
			for (int c = 0; c < layout[r].length; c++) {
				layout[r][c] = AnimationTables.laneCorners[r][c];
			}
		}

		// pick a start and end x inside this target's quarter of the lane
		if (type != 10) {
			// Example: with layout[0][0]=100, layout[1][0]=500 and variant 1, the start x is drawn
			// from 203 to 297, so each slot keeps a 3-pixel margin from its neighbours.
			endpoints[0][0] = Tools.random(
					layout[0][0] + 3 + variant
							* (layout[1][0] - layout[0][0]) / 4, layout[0][0]
							- 3 + (variant + 1) * (layout[1][0] - layout[0][0])
							/ 4);
			endpoints[1][0] = Tools.random(
					layout[2][0] + 3 + variant
							* (layout[3][0] - layout[2][0]) / 4, layout[2][0]
							- 3 + (variant + 1) * (layout[3][0] - layout[2][0])
							/ 4);
		} else {
			// Type 10 ignores its slot and walks straight at x=384.
			endpoints[0][0] = 384;
			endpoints[1][0] = 384;
		}

		endpoints[0][1] = layout[0][1];
		endpoints[1][1] = layout[2][1];

		pathIndex = 0;
		pathProgress = 0;
		path = Collision.buildPath(endpoints[0][0], endpoints[0][1],
				endpoints[1][0], endpoints[1][1]);
		// The target starts on the first point of the path built by Collision.buildPath.
		setPosition(path[pathIndex][0], path[pathIndex][1]);
	}

	/**
	 * Example: a target 15 pixels along a 150-pixel path gets 0.1, which is raised to 0.2. The
	 * hitBoxes offsets and sizes are then multiplied by scale around the current position.
	 */
	private void updateBounds() {
		float current = Geometry.distance(endpoints[0][0],
				endpoints[0][1], x, y);
		float total = Geometry.distance(endpoints[0][0], endpoints[0][1],
				endpoints[1][0], endpoints[1][1]);
		scale = current / total;
		if (scale < 0.2) {
			scale = 0.2f;
		}
		for (int i = 0; i < 2; i++) {
			boxes[i][0] = (int) (x + AnimationTables.hitBoxes[type][i][0] * scale);
			boxes[i][1] = (int) (y + AnimationTables.hitBoxes[type][i][1] * scale);
			boxes[i][2] = (int) (AnimationTables.hitBoxes[type][i][2] * scale);
			boxes[i][3] = (int) (AnimationTables.hitBoxes[type][i][3] * scale);
		}
	}

	public final void tick() {
		updateBounds();
		switch (state) {
		case 0:
		case 1:
			// The step divisor is (60 - level) / 2 in integer math: 30 at level 0, 25 at level 10
			// and 15 at level 29. At level 10 with speed 8, the index grows by one about every 3
			// ticks.
			pathProgress += speed;
			// higher levels advance along the path faster
			pathIndex = pathProgress
					/ ((30-BFFAActivity.instance.gameCanvas.getLevel()+30)/2);
			if (pathIndex >= path.length - 1) {
				pathIndex = path.length - 1;
				state = 3;
			}
			setPosition(path[pathIndex][0], path[pathIndex][1]);
			break;
		case 2:
			stateTicks++;
			if (stateTicks >= stateDuration) {
				stateTicks = 0;
				// A pause that interrupted an attack or the idle wait returns to walking; since
				// the index is already at the end, the next walking tick switches back to state 3.
				if (nextState == 0 || nextState == 1) {
					state = nextState;
				} else {
					state = 0;
				}
			}
			break;
		case 3:
			// The attack waits until the current animation has played out, then costs the player
			// attackDamage health. Type 10 then draws its next attack animation at random: choice
			// 0 uses action 1 and choice 1 uses action 6.
			if (actionEnded) {
				if (type != 10) {
					animChoice = 0;
				} else {
					animChoice = Tools.random(2);
				}
				SoundManager.instance.playSound(SoundIds.attack);
				BFFAActivity.instance.gameCanvas.startFlash(1);
				BFFAActivity.instance.gameCanvas.reduceHealth(AnimationTables.attackDamage[type]);
				state = 5;
			}
			break;
		case 4:
			// The target is finished only when a death animation (3, 4 or 5) ends.
			if (action == 3 || action == 4 || action == 5) {
				if (actionEnded) {
					finished = true;
				}
			}
			break;
		case 5:
			if (idleTicks < idleDuration) {
				idleTicks++;
			} else {
				// After idleDuration ticks, the target also waits for the current animation to end
				// before attacking again.
				if (actionEnded) {
					idleTicks = 0;
					state = 3;
				}
			}
			break;
		}
		// This second pass sets the animation for the new state; states 2 and 4 keep the one
		// applyHit chose.
		switch (state) {
		case 0:
		case 5:
			setAnim(0);
			break;
		case 1:
			setAnim(6);
			break;
		case 3:
			switch (animChoice) {
			case 0:
				setAnim(1);
				break;
			case 1:
				setAnim(6);
			}
			break;
		}
	}

	public final void onDrawHit(int i) {
		// 点中
		if (touched) {
			applyHit(-2, i);
			BFFAActivity.instance.gameCanvas.targetSpawner.suppressNextTouch();
			BFFAActivity.instance.gameCanvas.targetSpawner.updateTargets(new int[] { boxes[0][0],
					boxes[0][1], 150, 150 }, i, scale);
		}
	}

	public final void onTouchDown(int[] t, int id) {
		// 打中
		if (state != 4) {
			if(id==13){
				applyHit(1, id);
				return;
			}
			if (type != 5 && Collision.intersects(t[0] - t[2] / 2,
					t[1] - t[3] / 2, t[2], t[3],
					boxes[1][0] - boxes[1][2] / 2, boxes[1][1] - boxes[1][3] / 2,
					boxes[1][2], boxes[1][3])) {
				applyHit(-1, id);
				BFFAActivity.instance.gameCanvas.targetSpawner.suppressNextTouch();
				return;
			}
			if (Collision.intersects(t[0] - t[2] / 2, 
					t[1] - t[3] / 2, t[2], t[3], boxes[0][0] - boxes[0][2]
							/ 2, boxes[0][1] - boxes[0][3] / 2, boxes[0][2], boxes[0][3])) {
				applyHit(1, id);
				BFFAActivity.instance.gameCanvas.targetSpawner.suppressNextTouch();
				return;
			}
		}
	}

	public final void onTouchMove(int[] t, int id, float depth) {
		// Only depths within 0.2 of this scale count; for example, scale 0.5 accepts 0.3 to 0.7.
		if (!(depth >= scale - 0.2 && depth <= scale + 0.2)) {
			return;
		}
		if (Collision.intersects(t[0] - t[2] / 2, 
				t[1] - t[3] / 2, t[2], t[3], boxes[0][0] - boxes[0][2]
						/ 2, boxes[0][1] - boxes[0][3] / 2, boxes[0][2], boxes[0][3])) {
			applyHit(-2, id);
		}
	}

	public final boolean testHit(int[] t) {
		if (Collision.intersects(t[0] - t[2] / 2,
				t[1] - t[3] / 2, t[2], t[3], boxes[0][0] - boxes[0][2]
						/ 2, boxes[0][1] - boxes[0][3] / 2, boxes[0][2], boxes[0][3])) {
			// The mark is consumed later by onDrawHit and cleared by updateTargets.
			touched = true;
			return true;
		}
		return false;
	}

	public final void draw(Canvas bb, Paint p) {
		// Scaling about the target's position makes the sprite grow in place; the matrix is reset
		// afterwards so the health bar draws unscaled.
		matrix.setScale(scale, scale, x, y);
		bb.setMatrix(matrix);
		super.drawSprite(bb, p);
		matrix.setScale(1, 1);
		bb.setMatrix(matrix);
		if (popupVisible) {
			// health bar: frame, then the fill clipped to the health left
			Drawer.drawImage(bb, p, ImageCache.get(224), boxes[0][0], boxes[0][1]
					- boxes[0][3] / 2, 2);
			int w = ImageCache.get(225).getWidth();
			int h = ImageCache.get(225).getHeight();
			bb.save();
			// The fill width is w*healthLeft/healthMax; for example, w 60 with 30 of 100 health
			// shows 18 pixels.
			bb.clipRect(boxes[0][0] - w / 2, boxes[0][1] - boxes[0][3] / 2 - h, boxes[0][0] - w
					/ 2 + w * healthLeft / healthMax, boxes[0][1] - boxes[0][3] / 2);
			Drawer.drawImage(bb, p, ImageCache.get(225), boxes[0][0], boxes[0][1]
					- boxes[0][3] / 2, 2);
			bb.restore();
			popupTicks++;
			if (popupTicks >= popupDuration) {
				popupVisible = false;
			}
		}
	}

	public final boolean isFinished() {
		return finished;
	}

	public final boolean isTouched() {
		return touched;
	}

	public final void clearTouched() {
		touched = false;
	}
}
