package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

/* Basic Action class. Subclasses override perform to carry out their effect on the world.
 */
public class Action {
	public int mTargetID = -1;

	public Action(int _targetID) {
		mTargetID = _targetID;
	}

	/* Returns the ID of the target this action is attached to */
	public int targetID() {
		return mTargetID;
	}

	/**
	 * Does nothing by default; subclasses override this to apply their effect to the world.
	 */
	public void perform(ThreeDAppRenderer world) {
	}
}
