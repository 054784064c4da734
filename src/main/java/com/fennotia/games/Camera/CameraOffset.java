/*
 * Follows a target from a fixed offset: the eye sits at the position plus the offset and looks
 * straight at the position.
 */
package com.fennotia.games.Camera;

import com.fennotia.games.Physics.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class CameraOffset extends Camera{
	protected Vector3 mOffset = new Vector3();
	
	public CameraOffset(GL10 _gl, float _width, float _height) {
		super(_gl, _width, _height);
	}

	public void setOffset( Vector3 _offset ){
		mOffset = _offset;
	}
	
	public void update( Vector3 _pos ){
		mPos = _pos.Plus( mOffset );
		mInterest.set( _pos );
	}
}
