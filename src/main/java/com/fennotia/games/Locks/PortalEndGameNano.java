/*
 * On its first check only, this lock finishes the renderer's context activity; every check reports
 * locked.
 */
package com.fennotia.games.Locks;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class PortalEndGameNano extends PortalLock {
	
	private boolean mEnabled = true;
	@Override
	public boolean isLocked(ThreeDAppRenderer world) {
		if(mEnabled){
			mEnabled = false;
			world.getContext().finish();
		}	
		return true;
	}
}
