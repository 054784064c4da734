/*
 * Side view that tracks the target's y within a clamped band, pins x to 50, and keeps the eye at a
 * fixed offset from that point.
 */
package com.fennotia.games.Camera;

import com.fennotia.games.Physics.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class CameraScroll extends Camera{
	protected Vector3 mOffset = new Vector3(-350.f, 200.f, 300.f);
	
	public CameraScroll(GL10 _gl, float _width, float _height) {
		super(_gl, _width, _height);
	}

	public void setOffset(Vector3 _offset){
		mOffset = _offset;
	}
	
	public void update(Vector3 _pos){
		mInterest = new Vector3(_pos);
		
		if (mInterest.y>550.311f)
			mInterest.y=550.311f;
		if (mInterest.y<-520.894f) 
			mInterest.y=-520.894f;
		mInterest.x = 50.f;
		// With the default offset, interest (50, 0, 0) puts the eye at (-300, 200, 300).
		mPos = mInterest.Plus( mOffset );
	}
}
