/*
 * Opens only when the key item exists and its isAlive flag matches the constructor value; a
 * missing item or a mismatch shows the base description and stays locked.
 */
package com.fennotia.games.Locks;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class PortalLockObjectEnabled extends PortalLock {
	private boolean mEnable = true;
	public PortalLockObjectEnabled(boolean _enable){
		mEnable = _enable;
	}
	@Override
	public boolean isLocked(ThreeDAppRenderer world) {
		//defaults to locked
		boolean locked = true;
		
		//wrong door set locked	
		if(world.itemManager.getItem(mItemKeyID) != null
			&&	world.itemManager.getItem(mItemKeyID).isAlive == mEnable){
			locked = false;
		} else {
			super.isLocked(world);
			locked = true;
		}
		
		return locked;
	}
}
