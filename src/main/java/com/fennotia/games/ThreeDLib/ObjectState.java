/*
 * Groups an object's scale, rotation, position, velocities, target pose and target speed; every
 * field starts as null.
 */
package com.fennotia.games.ThreeDLib;

import com.fennotia.games.Physics.Vector3;

public class ObjectState{
	private static final String LOG_TAG = ObjectState.class.getSimpleName();
	protected Vector3 mScale=null;
	protected Vector3 mRot=null;
	protected Vector3 mPos=null;
	protected Vector3 mPosVelocity=null;
	protected Vector3 mRotVelocity=null;
	protected Vector3 mTargetPos=null;
	protected Vector3 mTargetRot=null;
	protected Float mTargetSpeed=null;
	
}
