package com.fennotia.games.Locks;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class PortalEndGameNano extends PortalLock {
	
	private boolean mEnableMessage = true;
	@Override
	public boolean isLocked(ThreeDAppRenderer world) {
		// The game activity is finished only on the first check. The portal always reports locked.
		if(mEnableMessage){
			mEnableMessage = false;
			world.getContext().finish();
		}	
		return true;
	}
}
