package com.fennotia.games.Camera;

import android.opengl.GLU;

import com.fennotia.games.Physics.CollisionVolumeAxisAlignedArea;
import com.fennotia.games.Physics.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class Camera {
	protected GL10 gl;
	protected float mWidth = 32;
	protected float mHeight = 32;
	protected float mFOV = 45;
	protected Vector3 mPos = new Vector3();
	protected Vector3 mInterest = new Vector3();
	public CollisionVolumeAxisAlignedArea mArea = new CollisionVolumeAxisAlignedArea();
	
	public Camera(GL10 _gl, float _width, float _height){
		// gl must be assigned first, because setWindowSize already issues GL calls through
		// updateFrustram.
		gl = _gl;
		setWindowSize( _width,_height);
	}
	
	public void setWindowSize( float _width, float _height ){
		mWidth =  _width;
		mHeight = _height;
		updateFrustram();
	}
	
	public void setFov( float _newFov ){
		mFOV =  _newFov;
		updateFrustram();
	}
	
	public float getFov(){
		return mFOV;
	}
	
	protected void updateFrustram(){
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
     	// Calculate frustrum - fov & near plane setup
        // Set the clip planes
        float znear = 12f;
        float zfar = 2100;
        // The size of the frustram window - at the znear distance from the eye - note znear is set above
        float size = znear * (float) Math.tan(Math.toRadians(mFOV) / 2f);
        // The window is based on the size of the screen
        float ratio = mWidth/mHeight;
        // The horizontal half-width is size and the vertical one is size/ratio, so mFOV sets the
        // horizontal angle. At 90° and 800x480, size = 12*tan(45°) = 12 and the vertical half is
        // 7.2. A zero mHeight breaks the ratio.
        gl.glFrustumf(-size, size, -size/ratio, size/ratio, znear, zfar);
        // Sets the view port to own window size
        gl.glViewport( 0, 0, (int)mWidth, (int)mHeight);
	}
	
	public void setPos(Vector3 _pos){
		// Stores the caller's reference, so a later mPos.set in a subclass writes into that same
		// vector.
		mPos = _pos;
	}
	
	public Vector3 getPos(){
		return mPos;
	}
	
	public void setInterest(Vector3 _pos){
		mInterest = _pos;
	}
	
	public Vector3 getInterest(){
		return mInterest;
	}
	
	public Vector3 getLookVector(){
		return mInterest.Minus(mPos);
	}
	
	/**
	 * Builds a 440x440 box in X/Y, 2 deep in Z, around the current mInterest. Call it after update
	 * to track the latest target.
	 */
	public void setArea(){
		float size = 220f;
		mArea.setMax(mInterest.Plus(new Vector3(size,size,1.f)));
		mArea.setMin(mInterest.Plus(new Vector3(-size,-size,-1.f)));
	}
	
	public void update(Vector3 _pos){
	}
	
	public void setCamera(){
		// Load the identity matrix
		gl.glLoadIdentity();
		// set the camera using openGL camera helpers
		GLU.gluLookAt(gl, mPos.x, mPos.y, mPos.z,
						mInterest.x,mInterest.y, mInterest.z, 0, 0, 1); 
	}
}
