/*
 * Draws image 70 at a fixed point, growing while it fades out. Each draw adds a tenth to the
 * scale, starting from zero size, and takes 15 off the alpha. After 17 draws the alpha reaches 0
 * and the pulse is finished; the last draw is at 1.6 times the image size.
 */
package com.bf.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.allinone.bftool.graphics.Drawer;
import com.allinone.bftool.res.ImageCache;

public final class PulseEffect
{
	private int 			step;
	private int[]			position		= new int[2];
	private int				alpha;
	private boolean 		finished;

	public PulseEffect(  )
	{
		position[0] = 734;
		position[1] = 365;
		step = 0;
		alpha = 255;
		finished = false;
	}

	public final void draw( Canvas g, Paint p )
	{
		//grows while fading out
		p.setAlpha( alpha );
		int width = ImageCache.get( 70 ).getWidth() * step / 10;
		int height = ImageCache.get( 70 ).getHeight() * step / 10;
		Drawer.drawScaled( g,p, ImageCache.get( 70 ), position[0] - width/2, position[1] - height/2, width, height );
		// Restores full alpha, so the shared Paint is not left translucent for later drawing.
		p.setAlpha( 255 );
		step++;
		alpha -= 15;
		if ( alpha <= 0 )
		{
			alpha = 0;
			finished = true;
		}
	}

	public final boolean isFinished(  )
	{
		return finished;
	}
}
