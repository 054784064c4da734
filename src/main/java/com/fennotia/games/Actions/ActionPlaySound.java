/*
 * Plays a sound by resource ID or by name, depending on which constructor was used.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionPlaySound extends Action {

	private String mSoundName = null;
	private int mResouceId = 0;

	public ActionPlaySound(int _targetID, int _resouceId) {
		super(_targetID);
		mResouceId = _resouceId;
	}

	public ActionPlaySound(int _targetID, String _soundName) {
		super(_targetID);
		mSoundName = _soundName;
	}

	public void perform(ThreeDAppRenderer world) {
		// A resource ID of zero (the default) or below means no resource sound. The name check
		// below runs independently.
		if (mResouceId > 0) {
			world.playSound(mResouceId);
		}
		if (mSoundName != null) {
			world.playSound(mSoundName);
		}
	}
}
