/*
 * Animates one shot's flight for weapon types 11 to 13; Avatar creates it on a shot and calls
 * draw() every frame until isFinished() is true. Types 11 and 12 move along a path built from the
 * muzzle to the target, speeding up and shrinking as the remaining distance falls. If the target
 * point was a hit when the flight was created, they then play a 12-frame impact and dispatch an
 * event to the target spawner. Type 13 drops from above the screen onto the target; on landing it
 * starts a screen fade, dispatches a touch at the target point and plays a landing animation that
 * begins with a flash. All movement is advanced inside draw(), so flight speed follows the frame
 * rate.
 */
package com.bf.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.allinone.bftool.graphics.Collision;
import com.allinone.bftool.graphics.Drawer;
import com.allinone.bftool.res.ImageCache;
import com.bf.app.BFFAActivity;
import com.bf.graphics.Geometry;
import com.bf.graphics.UiTables;

public final class FlyingEffect
{
	/**
	 * Elements 0 and 1 hold the current drawing point.
	 */
	private int[]			position	= new int[4];
	//start x, start y, target x, target y
	private int[] 			bounds		= new int[4];
	/**
	 * Index 0 is the starting distance to the target and index 1 the current distance; their ratio
	 * scales the sprite.
	 */
	private int[]			spriteSize	= new int[2];
	private int				type;
	private boolean 		finished;
	//whether the target point is hit when the flight starts
	private boolean 		ready;		
	private int 			phase;
	private int 			pathIndex;
	private int[][] 		path;
	private int 			velocity;
	private int 			frame;
	private int 			acceleration;
	private int 			phaseTimer;
	private int 			fallSpeed;
	private int 			fallStep;
	private int 			delayCounter;
	private int 			landFrame;
	private int 			landState;

	/**
	 * The caller's array is stored as bounds, and elements 2 and 3 are the target point.
	 */
	public FlyingEffect( int[] bounds, int type )
	{
		this.bounds = bounds;
		this.type = type;
		if ( this.type != 13 )
		{
			// The hit test runs only once, against the target point at launch, and decides whether
			// the impact phase will play.
			ready = BFFAActivity.instance.gameCanvas.targetSpawner.checkHit(new int[]{this.bounds[2], this.bounds[3], 1, 1});
			phase = 0;
			pathIndex = 0;
			path = Collision.buildPath( this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3] );
			position[0] = path[pathIndex][0];
			position[1] = path[pathIndex][1];
			position[2] = 130;
			position[3] = 40;
			velocity = 1;
			acceleration = 2;
			frame = 0;
			phaseTimer = 0;
			spriteSize[0] = spriteSize[1] = calcOffset(  );
		}
		else
		{
			//falls from above the screen onto the target
			landState = 0;
			position[0] = this.bounds[2];
			position[1] = -ImageCache.get( 200 ).getHeight() / 2;
			position[2] = 800;
			position[3] = 480;
			fallSpeed = 10;
			fallStep = 10;
			landFrame = delayCounter = 0;
		}
	}

	//distance from the current position to the target
	private int calcOffset(  )
	{
		return Geometry.distance( position[0], position[1], bounds[2], bounds[3] );
	}

	public final void draw( Canvas g, Paint p )
	{
		if ( type != 13 )
		{
			switch ( phase )
			{
			case 0:
				//accelerate along the path
				pathIndex += velocity;
				velocity += acceleration;
				if ( pathIndex >= path.length - 1 )
				{
					pathIndex = path.length - 1;
					if ( ready )
					{
						phase++;
					}
					else
					{
						finished = true;
					}
				}
				position[0] = path[pathIndex][0];
				position[1] = path[pathIndex][1];
				//sprite shrinks as it nears the target
				spriteSize[1] = calcOffset(  );
				break;
			case 1:
				phaseTimer++;
				// The event fires on the second impact frame, once.
				if ( phaseTimer == 2 )
				{
					BFFAActivity.instance.gameCanvas.targetSpawner.dispatchEvent( type );
				}
				if ( phaseTimer >= 12 )
				{
					phaseTimer = 0;
					phase++;
					finished = true;
				}
				// Impact frames 0 to 3 are shown for timer 1 to 11; at 12 phase becomes 2, which
				// neither switch handles, so nothing more is drawn.
				frame = phaseTimer / 3;
				break;
			}
			switch ( phase )
			{
			case 0:
				// At half the starting distance the sprite is drawn at half size, centred on the
				// current point.
				int width = ImageCache.get( UiTables.fxIds[ type - 11] ).getWidth() * spriteSize[1] / spriteSize[0];
				int height = ImageCache.get( UiTables.fxIds[ type - 11] ).getHeight() * spriteSize[1] / spriteSize[0];
				Drawer.drawScaled( g,p, ImageCache.get( UiTables.fxIds[ type - 11] ), position[0] - width/2, position[1] - height/2, width, height );
				break;
			case 1:
				Drawer.drawFrame( g,p, ImageCache.get( 199 ), position[0], position[1], frame, 4 );
				break;
			}
		}
		else
		{
			switch ( landState )
			{
			case 0:
				position[1] += fallSpeed;
				fallSpeed += fallStep;
				// Landing is tested against the sprite's bottom edge; the point then snaps to the
				// target y.
				if ( position[1] >= bounds[3] - ImageCache.get( 200 ).getHeight() / 2 )
				{
					landState++;
					position[1] = bounds[3];
					BFFAActivity.instance.gameCanvas.startFade(1);
					BFFAActivity.instance.gameCanvas.targetSpawner.dispatchTouch( new int[]{ bounds[2], bounds[3], 1, 1 }, type );
				}
				break;
			case 1:
				delayCounter++;
				if ( delayCounter == 1 )
				{
					BFFAActivity.instance.gameCanvas.startFlash(1);
				}
				if ( delayCounter >= 9 )
				{
					delayCounter = 0;
					landState++;
					finished = true;
				}
				// delayCounter 1 to 8 gives landing frames 0 to 2, and at 9 landState becomes 2
				// and drawing stops.
				landFrame = delayCounter / 3;
				break;
			}

			switch ( landState )
			{
			case 0:
				Drawer.drawImage( g,p, ImageCache.get( 200 ), position[0], position[1], 0 );
				break;
			case 1:
				Drawer.drawFrame( g,p, ImageCache.get( 201 ), position[0], position[1], landFrame,3 );
				break;
			}
		}
	}

	public final boolean isFinished(  )
	{
		return finished;
	}
}
