/*
 * On its first check only, this lock starts the end-game menu activity and finishes the current
 * one; every check reports locked.
 */
package com.fennotia.games.Locks;

import android.content.Intent;

import com.fennotia.games.Menu.MenuEndGame;
import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class PortalEndGame extends PortalLock {

	private boolean mEnabled = true;
	@Override
	public boolean isLocked(ThreeDAppRenderer world) {
		if(mEnabled){
			mEnabled = false;
			Intent OptionsIntent = new Intent(world.getContext(), MenuEndGame.class);
			world.getContext().startActivity(OptionsIntent);
			world.getContext().finish();
		}
		return true;
	}

}
