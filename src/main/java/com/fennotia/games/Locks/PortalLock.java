/*
 * Base portal lock that always reports locked and, when checked, performs any description messages
 * collected for the player; subclasses reuse it to show those messages when their own test fails.
 */
package com.fennotia.games.Locks;

import com.fennotia.games.Actions.ActionMessage;
import com.fennotia.games.ThreeDLib.Consts;
import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class PortalLock {
	protected ActionMessage 	mDescription = null;
	/**
	 * -1 until setItemAsKey is called.
	 */
	protected int				mItemKeyID = -1;

	public void setItemAsKey(int _ItemID){
		mItemKeyID = _ItemID;
	}
	
	public void addDescription(String _description){
		if(mDescription == null){
			mDescription = new ActionMessage(Consts.PLAYER_ID);
		}
		mDescription.addMessage(_description);		
	}
	
	public boolean isLocked(ThreeDAppRenderer world){
		if(mDescription != null){
			mDescription.perform(world);
		}
		return true;
	}
}
