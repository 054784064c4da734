/*
 * Chase camera that puts the eye behind and above the target and the look-at point ahead, along
 * the target's last movement.
 */
package com.fennotia.games.Camera;

import com.fennotia.games.Physics.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class CameraPlayerShoulder extends Camera{
	protected float mDistance = 25.f;
	protected float mCamHeight = 80.f;
	protected float mInterestHeight = 30.f;
	protected Vector3 mPreviouse = new Vector3(999.f,999.f, 60.f);
	
	public CameraPlayerShoulder(GL10 _gl, float _width, float _height) {
		super(_gl, _width, _height);
	}

	public void update(Vector3 _pos){
		// Recomputes only when Compare reports a new position; otherwise the last pose stays.
		if (!mPreviouse.Compare(_pos)){
		    // place the camera behind and the interest ahead along the direction of movement
		    Vector3 diff = _pos.Minus(mPreviouse).normalise().Times(mDistance);
		    mPos = _pos.Minus(diff);
		    mPos.z += mCamHeight;
		    mInterest = _pos.Plus(diff);
		    mInterest.z += mInterestHeight;
		    
		    mPreviouse.set(_pos);
		}
	}
}
