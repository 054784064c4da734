package com.fennotia.games.Menu;

import java.util.TimerTask;

/**
 * Timer task that only requests a redraw of one ScrollingBackground; the position advances inside
 * its onDraw.
 */
public class UpdateLoop extends TimerTask {

	ScrollingBackground mToUpdate;
	
	public UpdateLoop(ScrollingBackground _toUpdate)
	{
		mToUpdate = _toUpdate;
	}
	@Override
	public void run() {
		// Runs on the timer thread, so the redraw must be posted to the UI thread
		mToUpdate.postInvalidate();
	}

}
