package com.bf.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.allinone.bftool.Tools;
import com.allinone.bftool.graphics.Drawer;
import com.allinone.bftool.res.ImageCache;
import com.bf.graphics.AnimationTables;

public final class BurstEffect
{
	private int				rotation;
	private int				index;
	private int				count;
	private int				tick;
	private int				interval;
	private int				active;
	private int[]			origin		= new int[2];
	private int				kind;

	public final void start( int x, int y, int type, int status )
	{
		//status 1 plays the animation once, 0 stops it
		active = status;
		origin[0] = x;
		origin[1] = y;
		kind = type;
		rotation = 0;
		tick = 0;
		// Kinds not listed keep index, count and interval from the previous start.
		switch ( kind )
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
		case 10:
			//one random entry of {x, y, rotation}
			index = Tools.random( AnimationTables.burstFrames[kind].length );
			count = 1;
			rotation = AnimationTables.burstFrames[kind][index][2];
			// An interval of 3 steps the burst on every fourth draw call.
			interval = 3;
			break;
		case 7:
		case 8:
		case 9:
			//all entries in sequence
			index = 0;
			count = AnimationTables.burstFrames[kind].length;

			rotation = AnimationTables.burstFrames[kind][index][2];
			interval = 1;
			break;
		}
	}

	public final void draw( Canvas g, Paint p )
	{
		if ( active == 1 )
		{
			if ( tick < interval )
			{
				tick++;
			}
			else
			{
				tick = 0;
				if ( index < count - 1 )
				{
					index++;
				}
				else
				{
					active = 0;
				}
				// The rotation is read after index advances, so each entry is drawn with its own.
				rotation = AnimationTables.burstFrames[kind][index][2];
			}
			Drawer.drawRotated( g,p, ImageCache.get( 180 ), ImageCache.get( 180 ).getWidth() / 2, ImageCache.get( 180 ).getHeight() / 2, rotation, origin[0] + AnimationTables.burstFrames[kind][index][0], origin[1] + AnimationTables.burstFrames[kind][index][1] );
		}
	}
}
