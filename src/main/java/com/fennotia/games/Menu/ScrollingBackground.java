/*
 * Draws the background image twice, one screen height apart, at a vertical offset that grows by
 * mScrollSpeed pixels on every draw and wraps at the screen height, so the picture scrolls
 * downward in a loop. The two-argument constructor starts a Timer that runs UpdateLoop after 3000
 * ms and then every 1000 ms to request a redraw; onDetachedFromWindow cancels that Timer. The
 * one-argument constructor loads no drawable and starts no timer.
 */
package com.fennotia.games.Menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fennotia.games.ThreeDLib.R;

import java.util.Timer;

public class ScrollingBackground extends LinearLayout
{
	private Drawable background;

	private Timer mTimer;
	private float mYPos = 0.0f;
	private int mScrollSpeed = 20;
	
	public ScrollingBackground(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	
		mYPos = 100.0f;
		background = context.getResources().getDrawable(R.drawable.background);
		// The bounds are the full display size, not the view's size, so each copy covers one
		// screen.
		background.setBounds(0, 0, this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels);
		setWillNotDraw(false);		

		mTimer = new Timer();
		mTimer.schedule(new UpdateLoop(this), 3000, 1000);		
	}

	public ScrollingBackground(Context context) 
	{
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);

		// Example: starting from 100 with a speed of 20, the offset reads 120, 140 and so on, and
		// it resets to 0 once it passes the screen height. The second copy, drawn one screen
		// height higher, fills the gap the first copy leaves at the top.
		mYPos += mScrollSpeed;
		if (mYPos>this.getResources().getDisplayMetrics().heightPixels)
		{
			mYPos = 0.0f;
		}

		canvas.save();
		canvas.translate(0, mYPos);
	    background.draw(canvas);		
		canvas.translate(0, -this.getResources().getDisplayMetrics().heightPixels);
	    background.draw(canvas);		
		canvas.restore();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// A detached background is drawn no more, so its redraw timer ends with it.
		if (mTimer != null)
			mTimer.cancel();
	}

}
