/*
 * Plays a one-shot trail animation from the strip image 195, using the frame list in trailFrames
 * for the type passed to start(). Each call to draw() counts a tick; with speed 1 the frame
 * advances on every second call. The final frame is drawn again on the call that stops the
 * animation.
 */
package com.bf.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.allinone.bftool.graphics.Drawer;
import com.allinone.bftool.res.ImageCache;
import com.bf.graphics.AnimationTables;

public final class FrameAnimator
{
	private int			frame;
	private int			frameCount;
	private int			tick;
	private int			speed;
	private int			active;
	private int			kind;

	public final void start( int type, int status )
	{
		//status 1 plays the animation once, 0 stops it
		active = status;
		kind = type;
		frame = 0;
		tick = 0;
		frameCount = AnimationTables.trailFrames[kind].length;
		speed = 1;
	}

	public final void draw( Canvas g, Paint p, int x, int y )
	{
		if ( active == 1 )
		{
			if ( tick < speed )
			{
				tick++;
			}
			else
			{
				tick = 0;
				if ( frame < frameCount - 1 )
				{
					frame++;
				}
				else
				{
					active = 0;
				}
			}
			Drawer.drawFrame( g,p, ImageCache.get( 195 ),x + AnimationTables.trailOffsets[kind][0],y + AnimationTables.trailOffsets[kind][1], AnimationTables.trailFrames[kind][frame],3 );
		}
	}
}
