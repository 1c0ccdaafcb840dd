/*
 * Drives the player's crosshair and weapon sprite: update() runs once per game tick, draw() once
 * per frame, and trigger() and reload() respond to input. update() reads the current weapon's
 * energy from the game canvas, clamps the cursor to the aim bounds and advances the spin, sway,
 * reload and crosshair-opening animations. trigger() fires the shot: it plays sound, starts the
 * burst, trail and flying effects, spends energy and reports a hit area. draw() renders all of
 * these, and it also steps the recoil, ready and pulse counters, so it must run exactly once per
 * frame. position is always derived from cursor minus the per-type anchor offset, so update()
 * should run before draw().
 */
package com.bf.actor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.allinone.bftool.graphics.Drawer;
import com.allinone.bftool.core.Screen;
import com.allinone.bftool.res.ImageCache;
import com.bf.app.BFFAActivity;
import com.bf.effect.BurstEffect;
import com.bf.effect.FlyingEffect;
import com.bf.effect.FrameAnimator;
import com.bf.graphics.AnimationTables;
import com.bf.graphics.UiTables;
import com.bf.sound.SoundIds;
import com.bf.sound.SoundManager;

import java.util.ArrayList;

public final class Avatar
{
	/**
	 * Index into AnimationTables.swayOffsets for types 7 to 9; subState 1 walks it up and 2 walks
	 * it back to 0.
	 */
	private int				index;
	private int				type;
	
	/**
	 * Spin phase: 0 at rest, 1 moving animOffset out, 2 moving it back.
	 */
	private int				animFrame;
	/**
	 * Final with constant initializers, so both can serve as case labels in the mode switches.
	 */
	private final int		idleState	=	0;
	private final int		reloadState	=	1;
	private int				mode;
	private int				subState;
	/**
	 * Top-left drawing origin of the weapon sprite, recomputed from cursor by updateOrigin().
	 */
	private int[]			position	= new int[2];
	//x, y, width, height
	private int[]			cursor		= new int[4];
	/**
	 * Cursor width and height when the cursor sits on the bottom aim bound; update() scales
	 * cursor[2] and cursor[3] from these.
	 */
	private int[]			baseSize	= new int[2];
	/**
	 * Per-instance copy of aimBounds, so the 30 pixel shift in initState() leaves the shared table
	 * unchanged.
	 */
	private int[][]			bounds		= new int[4][2];
	/**
	 * Reload indicator rotation in degrees, stepped by 36 and wrapped at 360.
	 */
	private int				angle;
	private int				timer;
	/**
	 * Despite its name, this counts up towards delay between shots; a shot fires only once it has
	 * reached delay.
	 */
	private int				maxDelay;
	private int				delay;
	private int				energy;
	/**
	 * Spin displacement, between 0 and spinRanges[type]; it also sets the spin angle in
	 * drawSpin().
	 */
	private int 			animOffset;
	/**
	 * Crosshair arm state: 0 at rest, 1 opening, 2 closing.
	 */
	private int 			scaleState;
	private int 			scale;
	private int 			scaleStep;
	/**
	 * Active FlyingEffect instances; draw() drops each one once it reports finished.
	 */
	private ArrayList 		effects		= new ArrayList();
	private BurstEffect 	burst		= new BurstEffect();
	private FrameAnimator 	frameAnimator	= new FrameAnimator();
	
	//shots fired with type 4; alternates the drawing side
	private int shots;
	/**
	 * Horizontal gap of the second weapon copy drawn for type 4.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Pulse direction for the type 11 marker: 0 shrinking, 1 growing.
	 */
	private int bullseyeState;
	//scale of the type 11 marker in tenths, between 4 and 10
	private int pulseAnimFrame;
	/**
	 * Fixed offset from position of image 193, drawn with the type 13 weapon.
	 */
	private int shakeX;
	private int shakeY;

	/**
	 * Recoil offset added to shakeX; shakeState 1 moves it to -48 and 2 brings it back to 0.
	 */
	private int shakeOffset;
	private int shakeState;
	
	/**
	 * initState() must run before resetAnim(), because resetAnim() reads fireDelays for the type
	 * that initState() sets.
	 */
	public Avatar(  )
	{
		initState(  );
		resetAnim(  );
		offsetX = 300;
		offsetY = 0;
		bullseyeState = 0;
		pulseAnimFrame = 10;
		ready = true;
		readyTimer = 0;
		shakeX = 201;
		shakeY = 22;
		shakeState = 0;
		shakeOffset = 0;
		// Status 0 sets up the burst and trail for type 0 but leaves them inactive; state 0 leaves
		// the crosshair at rest.
		startBurst( 0 );
		startTrail( 0 );
		startScale( 0 );
	}

	/**
	 * frameStart 1 plays the burst once at the current position, and 0 keeps it idle.
	 */
	private void startBurst( int frameStart )
	{
		burst.start( position[0], position[1], type, frameStart );
	}

	/**
	 * Rotates the weapon by animOffset * spinFactors[type] / 4 and shifts it diagonally by
	 * animOffset, so the sprite kicks out and back as it spins.
	 */
	private void drawSpin( Canvas g, Paint p )
	{
		Drawer.drawRotated( g,p, ImageCache.get( UiTables.iconIds[ type] ), ImageCache.get(UiTables.iconIds[ type]).getWidth(), ImageCache.get( UiTables.iconIds[ type] ).getHeight(), animOffset * AnimationTables.spinFactors[type] / 4, position[0] + animOffset + ImageCache.get( UiTables.iconIds[ type] ).getWidth() / 2, position[1] + animOffset + ImageCache.get( UiTables.iconIds[ type] ).getHeight() / 2 );
	}

	private void startTrail( int a )
	{
		frameAnimator.start( type, a );
	}

	/**
	 * Resets the arms to their rest gap of 4 with a step of 1; state 1 makes update() open them.
	 */
	private void startScale( int state )
	{
		scaleState = state;
		scale = 4;
		scaleStep = 1;
	}

	private int readyTimer;
	//whether the type 11/12 marker is shown again after a shot
	private boolean ready;

	/**
	 * Energy belongs to the game canvas per weapon type; this avatar only caches it in update().
	 */
	private static int readEnergy( int type )
	{
		return BFFAActivity.instance.gameCanvas.getEnergy(type);
	}

	private void initState(  )
	{
		for ( int i = 0; i < bounds.length; i++ )
		{
			for ( int j = 0; j < bounds[i].length; j++ )
			{
				bounds[i][j] = AnimationTables.aimBounds[i][j];
			}
		}
		// Moves the top two bound rows 30 pixels higher, letting the cursor aim 30 pixels above
		// the table's limit.
		bounds[0][1] -= 30;
		bounds[1][1] -= 30;
		mode = idleState;
		type = 0;
		cursor[0] = Screen.width / 2;
		cursor[1] = Screen.height / 2;
		cursor[2] = cursor[3] = 30;
		baseSize[0] = cursor[2];
		baseSize[1] = cursor[3];
		// Requires type to be set first, since the anchor offset is looked up by type.
		updateOrigin(  );
		animFrame = 0;
		animOffset = 0;
		index = 0;
		subState = 0;
		timer = 0;
		angle = 0;
	}

	private void updateOrigin(  )
	{
		position[0] = cursor[0] - AnimationTables.anchorOffsets[type][0];
		position[1] = cursor[1] - AnimationTables.anchorOffsets[type][1];
	}

	/**
	 * Setting maxDelay equal to delay makes the next trigger() fire at once instead of waiting out
	 * the delay.
	 */
	public final void resetAnim(  )
	{
		maxDelay = delay = AnimationTables.fireDelays[type];
		index = 0;
		subState = 0;
	}

	/**
	 * A change of weapon during a reload cancels the reload, so the new weapon is usable right
	 * away with its own energy.
	 */
	public final void setType( int type )
	{
		if ( this.type != type )
		{
			if ( mode == reloadState ) 
			{
				timer = 0;
				angle = 0;
				mode = idleState;
			}
		}
		this.type = type;
	}

	/**
	 * The cursor is not clamped here; update() clamps it on the next tick.
	 */
	public final void setPosition( int x, int y )
	{
		cursor[0] = x;
		cursor[1] = y;
		updateOrigin(  );
	}

	public final void draw( Canvas g, Paint p )
	{
		//crosshair arms
		Drawer.drawImage( g,p, ImageCache.get( 206 ), cursor[0] + scale, cursor[1], 3 );
		Drawer.drawImage( g,p, ImageCache.get( 206 ), cursor[0] - scale, cursor[1], 4 );
		Drawer.drawImageFlipped( g,p, ImageCache.get( 206 ), cursor[0], cursor[1] - scale, 2, 1 );
		Drawer.drawImageFlipped( g,p, ImageCache.get( 206 ), cursor[0], cursor[1] + scale, 1, 1 );
		// Iterates backwards so remove(i) does not shift the elements still to be visited.
		for ( int i = effects.size(  ) - 1; i >= 0 ; i-- )
		{
			if ( ((FlyingEffect)effects.get( i )).isFinished(  ) )
			{
				effects.remove( i );
			}
			else
			{
				((FlyingEffect)effects.get( i )).draw( g, p );
			}
		}
		burst.draw( g,p );
		// For type 4 the trail is drawn on the side of the weapon that spins.
		if ( type != 4 )
		{
			frameAnimator.draw( g,p, position[0], position[1] );
		}
		else
		{
			// On odd shots the trail moves left by offsetX plus twice trailOffsets[4][0]; with
			// offsetX 300 that is 300 plus the doubled offset.
			frameAnimator.draw( g,p, ( position[0] - shots % 2 * ( offsetX / 2 + AnimationTables.trailOffsets[4][0] ) * 2 ), ( position[1] ) );
		}

		if ( type == 4 )
		{
			// The parity of shots picks which side spins.
			switch ( shots % 2 )
			{
			// Odd shot count: plain sprite at position, plus a mirrored copy offsetX to the left
			// that spins.
			case 1:
				Drawer.drawImage( g,p, ImageCache.get( UiTables.iconIds[ type] ), position[0], position[1], 0 );
				//mirrored and rotated copy on the other side
				Bitmap bitmap = ImageCache.get( UiTables.iconIds[ type] );
				int height = ImageCache.get( UiTables.iconIds[ type] ).getHeight();
				// Subtracting from 360 turns the mirrored copy the opposite way from drawSpin().
				int rotation = 360 - animOffset * AnimationTables.spinFactors[type] / 4;
				int drawX = position[0] + animOffset - offsetX + ImageCache.get( UiTables.iconIds[ type] ).getWidth() / 2;
				int drawY = position[1] + animOffset - offsetY + ImageCache.get( UiTables.iconIds[ type] ).getHeight() / 2;
				// The matrix goes straight to drawBitmap; save and restore are kept around it.
				g.save();
				Matrix matrix = new Matrix();
				// Rotates about the bottom-left corner, mirrors horizontally, then moves the
				// result so that its bottom edge lands at drawY.
				matrix.setRotate( rotation, 0.0F, height );
				matrix.postScale( -1.0F, 1.0F );
				matrix.postTranslate( drawX, drawY - height );
				g.drawBitmap( bitmap, matrix, p );
				g.restore();
				break;
			case 0:
				drawSpin( g,p );
				Drawer.drawImageFlipped( g,p, ImageCache.get( UiTables.iconIds[type] ), position[0] - offsetX, position[1] - offsetY, 0,4 );
				break;
			}
		}
		else if ( type == 13 )
		{
			Drawer.drawImage( g,p, ImageCache.get( UiTables.iconIds[ type] ), position[0], position[1], 0 );
			Drawer.drawImage( g,p, ImageCache.get( 193 ), position[0] + shakeX + shakeOffset, position[1] + shakeY, 0 );
			//recoil: move back, then return
			switch ( shakeState )
			{
			// One step per frame: 0, -12, -24, -36, -48, then back up by 12 to 0, so one recoil
			// lasts eight frames.
			case 1:
				shakeOffset -= 12;
				if ( shakeOffset <= -48 )
				{
					shakeOffset = -48;
					shakeState++;
				}
				break;
			case 2:
				shakeOffset += 12;
				if ( shakeOffset >= 0 )
				{
					shakeOffset = 0;
					shakeState = 0;
				}
				break;
			}
		}
		else
		{
			if ( type == 11 || type == 12 )
			{
				if ( energy > 0 )
				{
					// After a shot the marker stays hidden for 10 frames, then it reappears.
					if ( !ready )
					{
						readyTimer++;
						if ( readyTimer >= 10 )
						{
							readyTimer = 0;
							ready = true;
						}
					}
					if ( ready )
					{
						if ( type == 12 )
						{
							Drawer.drawImage( g,p, ImageCache.get( 194 ), position[0] + AnimationTables.muzzleOffsets[type - 11][0], position[1] + AnimationTables.muzzleOffsets[type - 11][1], 0 );
						}
						if ( type == 11 )
						{
							// pulseAnimFrame in tenths: at 4, an image 50 wide is drawn 20 wide,
							// centred on the muzzle point.
							int width = ImageCache.get( 196 ).getWidth() * pulseAnimFrame / 10;
							int height = ImageCache.get( 196 ).getHeight() * pulseAnimFrame / 10;
							Drawer.drawScaled( g,p, ImageCache.get( 196 ), position[0] + AnimationTables.muzzleOffsets[type - 11][0] - width / 2, position[1] + AnimationTables.muzzleOffsets[type - 11][1] - height / 2, width, height );
							switch ( bullseyeState )
							{
							case 0:
								pulseAnimFrame--;
								if ( pulseAnimFrame <= 4 )
								{
									pulseAnimFrame = 4;
									bullseyeState++;
								}
								break;
							case 1:
								pulseAnimFrame++;
								if ( pulseAnimFrame >= 10 )
								{
									pulseAnimFrame = 10;
									bullseyeState = 0;
								}
								break;
							}
						}
					}
				}
			}
			// Weapons with a spin range spin when fired; the others are drawn with the sway
			// offset, which stays at index 0 unless the type is 7 to 9.
			if ( AnimationTables.spinRanges[type] != 0 )
			{
				drawSpin( g,p );
			}
			else
			{
				Drawer.drawImage( g,p, ImageCache.get( UiTables.iconIds[ type] ), position[0] + AnimationTables.swayOffsets[index][0], position[1] + AnimationTables.swayOffsets[index][1], 0 );
			}
		}
		// The reload spinner and its label are drawn at fixed places near the top centre.
		if ( mode == reloadState )
		{
			Drawer.drawRotated( g,p, ImageCache.get( 202 ), ImageCache.get( 202 ).getWidth() / 2, ImageCache.get( 202 ).getHeight() / 2, angle, Screen.width / 2, 50 );
			Drawer.drawImage( g,p, ImageCache.get( 203 ), Screen.width / 2, 120, 0 );
		}
	}

	/**
	 * In reloadState nothing happens, and a shot with no energy starts the reload instead of
	 * firing.
	 */
	public final void trigger(  )
	{
		switch ( mode )
		{
		case idleState:
			if ( energy > 0 )
			{
				// With delay 3, the three triggers after a shot count maxDelay from 0 to 3 and the
				// fourth fires, so the weapon fires every fourth call.
				if ( maxDelay < delay )
				{
					maxDelay++;
				}
				else
				{
					maxDelay = 0;
					SoundManager.instance.playSound( type + 8 );
					// 爆裂特效
					if ( AnimationTables.burstFrames[type].length > 0 ) 
					{
						startBurst( 1 );
					}
					if ( AnimationTables.trailFrames[type].length > 0 ) 
					{
						startTrail( 1 );
					}
					if ( type == 4)
					{
						shots++;
					}
					// 飞行特效
					if ( type == 11 || type == 12 )
					{
						readyTimer = 0;
						ready = false;
						// Only one flight at a time: a shot while one is still flying spends
						// energy and plays sound but adds no new effect.
						if ( effects.size(  ) == 0 )
						{
							effects.add( new FlyingEffect( new int[]{position[0] + AnimationTables.muzzleOffsets[type - 11][0], position[1] + AnimationTables.muzzleOffsets[type - 11][1], cursor[0], cursor[1]}, type ) );
						}
					}
					if ( type == 13 )
					{
						if ( effects.size(  ) == 0 )
						{
							effects.add( new FlyingEffect( new int[]{position[0], position[1], cursor[0], cursor[1]}, type ) );
						}
						// A shot during recoil does not restart it.
						if ( shakeState == 0 )
						{
							shakeState = 1;
							shakeOffset = 0;
						}
					}
					if ( AnimationTables.spinRanges[type] != 0 )
					{
						animFrame = 1;
						animOffset = 0;
					}
					// 偏移动画
					if ( type == 7 || type == 8 || type == 9 )
					{
						subState = 1;
						index = 0;
					}
					BFFAActivity.instance.gameCanvas.useEnergy(type);
					
					// Types 11 and above send no hitbox here; 11 and 12 act through dispatchEvent
					// and 13 through dispatchTouch when their flight lands.
					if ( type < 11 )
					{
						submitHitbox();
					}
					startScale( 1 );
				}
			}
			else
			{
				//out of energy: switch to reloading
				mode = reloadState;
				SoundManager.instance.playSound( SoundIds.reload );
			}
			break;
		}
	}

	/**
	 * Energy is re-read each tick, so changes made elsewhere on the game canvas show up here.
	 */
	public final void update(  )
	{
		energy = readEnergy( type );
		updateOrigin(  );
		// Cursor size grows with y: with baseSize 30 and a bottom bound of 400, y 200 gives 15 and
		// y 400 gives 30; it is computed before the clamps below.
		cursor[2] = baseSize[0] * cursor[1] / bounds[2][1];
		cursor[3] = baseSize[1] * cursor[1] / bounds[2][1];
		//keep the cursor inside the aim bounds
		if ( cursor[1] <= bounds[0][1] )
		{
			cursor[1] = bounds[0][1];
			position[1] = cursor[1] - AnimationTables.anchorOffsets[type][1];
		}
		if ( cursor[1] >= bounds[2][1] )
		{
			cursor[1] = bounds[2][1];
			position[1] = cursor[1] - AnimationTables.anchorOffsets[type][1];
		}
		// Each clamp also recomputes the matching position coordinate, keeping position in step
		// with the clamped cursor.
		if ( cursor[0] <= bounds[2][0] )
		{
			cursor[0] = bounds[2][0];
			position[0] = cursor[0] - AnimationTables.anchorOffsets[type][0];
		}
		if ( cursor[0] >= bounds[3][0] )
		{
			cursor[0] = bounds[3][0];
			position[0] = cursor[0] - AnimationTables.anchorOffsets[type][0];
		}
		switch ( mode )
		{
		case idleState:
			// With a range of 10, animOffset goes 5, 10 and then 5, 0, so a spin takes four ticks.
			if ( AnimationTables.spinRanges[type] != 0 )
			{
				switch ( animFrame )
				{
				case 1:
					animOffset += AnimationTables.spinRanges[type] / 2;
					if ( animOffset >= AnimationTables.spinRanges[type] )
					{
						animOffset = AnimationTables.spinRanges[type];
						animFrame++;
					}
					break;
				case 2:
					animOffset -= AnimationTables.spinRanges[type] / 2;
					if ( animOffset <= 0 )
					{
						animOffset = 0;
						animFrame = 0;
					}
					break;
				}
			}
			// 偏移动画
			if ( type == 7 || type == 8 || type == 9 )
			{
				switch ( subState )
				{
				case 1:
					index++;
					if ( index >= AnimationTables.swayOffsets.length - 1 )
					{
						index = AnimationTables.swayOffsets.length - 1;
						subState++;
					}
					break;
				case 2:
					index--;
					if ( index <= 0 )
					{
						index = 0;
						subState = 0;
					}
					break;
				}
			}
			break;
		case reloadState:
			//reloading: spin the indicator for 50 ticks, then refill
			angle += 36;
			if ( angle >= 360 )
			{
				angle = 0;
			}
			// timer counts 0 to 50, so the refill happens on the 51st tick of the reload.
			if ( timer < 50 )
			{
				timer++;
			}
			else
			{
				timer = 0;
				mode = idleState;
				BFFAActivity.instance.gameCanvas.refillEnergy();
				energy = readEnergy( type );
			}
			break;
		}
		//crosshair opens to 20 and closes back to 4
		switch ( scaleState )
		{
		// Opening from 4 goes 5, 7, 10, 14, 19, then past 20 and is held at 20; closing goes 19,
		// 17, 14, 10, 5, then below 4 and is held at 4, six ticks each way.
		case 1:
			scale += scaleStep;
			scaleStep++;
			if ( scale >= 20 )
			{
				scale = 20;
				scaleStep = 1;
				scaleState++;
			}
			break;
		case 2:
			scale -= scaleStep;
			scaleStep++;
			if ( scale <= 4 )
			{
				scale = 4;
				scaleStep = 1;
				scaleState = 0;
			}
			break;
		}
	}

	/**
	 * Manual reload works only from idle; a reload already under way is not restarted.
	 */
	public final void reload(  )
	{
		switch ( mode )
		{
		case idleState:
			mode = reloadState;
			SoundManager.instance.playSound( SoundIds.reload );
			break;
		}
	}

	/**
	 * Nulls the burst and trail animators, so draw() and trigger() must not be called after this.
	 */
	public final void release(  )
	{
		burst = null;
		frameAnimator = null;
		effects.clear(  );
	}
	
	/**
	 * Reports the cursor point and the square size hitSizes[type] to the target spawner as the
	 * shot's hit area.
	 */
	public final void submitHitbox()
	{
		BFFAActivity.instance.gameCanvas.targetSpawner.dispatchTouch(new int[]{cursor[0], cursor[1], AnimationTables.hitSizes[type], AnimationTables.hitSizes[type]}, type);
	}
}
