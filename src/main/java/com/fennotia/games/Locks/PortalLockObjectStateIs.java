/*
 * Opens only when the key item exists and its currentStateIndex equals the constructor state, so 2
 * opens only in state 2; otherwise it shows the base description.
 */
package com.fennotia.games.Locks;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class PortalLockObjectStateIs extends PortalLock {
	private int mState = -1;
	public PortalLockObjectStateIs(int _state){
		mState = _state;
	}
	@Override
	public boolean isLocked(ThreeDAppRenderer world) {
		//defaults to locked
		boolean locked = true;
		
		//wrong door set locked	
		if(world.itemManager.getItem(mItemKeyID) != null
			&&	world.itemManager.getItem(mItemKeyID).currentStateIndex == mState){
			locked = false;
		} else {
			super.isLocked(world);
			locked = true;
		}
		
		return locked;
	}

}
