/*
 * Keeps the eye wherever it was set and aims it at each tracked position shifted by an offset.
 */
package com.fennotia.games.Camera;

import com.fennotia.games.Physics.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class CameraLookat extends Camera{
	/**
	 * Static, so every instance shares one offset.
	 */
	public static Vector3 mOffset = new Vector3();
	public CameraLookat(GL10 _gl, float _width, float _height) {
		super(_gl, _width, _height);
	}

	static public void setOffset( Vector3 _offset ){
		mOffset = _offset;
	}
	
	public void update( Vector3 _pos ){
		mInterest = _pos.Plus( mOffset );
	}
}
