/*
 * Describes a portal: a collision area, the scene it leads to and where to start there, guarded by
 * any number of locks that are checked against the renderer's world.
 */
package com.fennotia.games.ThreeDLib;

import com.fennotia.games.Locks.PortalLock;
import com.fennotia.games.Physics.CollisionVolumeAxisAlignedArea;
import com.fennotia.games.Physics.Vector3;

import java.util.Vector;

public class Door {
	public CollisionVolumeAxisAlignedArea mArea;
	public short mPortalId;
	public String mSceneName;
	public Vector3 mStartPosition; //location to start from
	private Vector<PortalLock> mLocks;
	public Door()
	{
		mArea = new CollisionVolumeAxisAlignedArea();
		mPortalId = -1;
		mSceneName = null;
		mStartPosition = null;
		mLocks = new Vector<PortalLock>();
	}
	
	public void addLock(PortalLock _lockToAdd)
	{
		mLocks.add(_lockToAdd);
	}
	
	/**
	 * Stops at the first locked lock; a door with no locks is open.
	 */
	public boolean isLocked(ThreeDAppRenderer world)
	{
		for(int i = 0; i < mLocks.size(); i++)
			if(mLocks.get(i).isLocked(world))
				return true;
		return false;
	}
}
