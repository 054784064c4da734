package com.fennotia.games.Camera;

import com.fennotia.games.Physics.Vector3;
import com.fennotia.games.ThreeDLib.PositionableObject;

import javax.microedition.khronos.opengles.GL10;

public class CameraPlayerLook extends Camera{
	protected PositionableObject playerHead;
	protected PositionableObject playerPos;
	protected float mDistance = 60.f;
	protected float mCamHeight = 40.f;
	protected float mInterestHeight = 35.f;
	protected Vector3 mOffset = new Vector3(18.f,85.f, 58.f);
	
	public CameraPlayerLook(GL10 _gl, float _width, float _height) {
		super(_gl, _width, _height);
	}
	
	public void setPlayerHead( PositionableObject _playerHead ){
		playerHead = _playerHead;
	}
	
	public void setPlayerPos( PositionableObject _playerPos ){
		playerPos = _playerPos;
	}
	
	public void setOffset( Vector3 _offset ){
		mOffset = _offset;
	}
	
	public void update( Vector3 _pos ){
		// For Caclulations using pitch and heading
		float camHeading = playerPos.getYAngle()+playerHead.getYAngle();
		float camPitch = -(playerPos.getXAngle()+playerHead.getXAngle());
		Vector3 newPos = new Vector3(mOffset);
		
		// the eye pos 
		// Rotate in the Y/Z (pitch) plane so X is unaffected
		float cosAngle = (float)Math.cos(Math.toRadians(camPitch));
		float sinAngle = (float)Math.sin(Math.toRadians(camPitch));
		// Pitch about X comes before heading about Z. Swapping the order gives a different eye
		// position.
		float tempNewZpos = (newPos.z * cosAngle) - (newPos.y * sinAngle);
		float tempNewYpos = (newPos.z * sinAngle) + (newPos.y * cosAngle);
		newPos.y = tempNewYpos;
		newPos.z = tempNewZpos;

		// Rotate in the X/Y (heading) plane so Z is unaffected
		cosAngle = (float)Math.cos(Math.toRadians(camHeading));
		sinAngle = (float)Math.sin(Math.toRadians(camHeading));
		float tempNewXpos = (newPos.x * cosAngle) - (newPos.y * sinAngle);
		tempNewYpos = (newPos.x * sinAngle) + (newPos.y * cosAngle);
		newPos.x = tempNewXpos;
		newPos.y = tempNewYpos;
		
		// With both angles 0 the eye is at player + (18,85,58). At heading 90° the offset becomes
		// (-85,18,58).
		mPos.set(playerPos.getPosAbsolute().Plus(newPos));
		
		
		// now do the interest vector
		// interest pos is in front of us
		// Rotate in the Y/Z (pitch) plane so X is unaffected
		Vector3 newIntrest = new Vector3(mOffset.x,-mOffset.y, mOffset.z);
		cosAngle = (float)Math.cos(Math.toRadians(camPitch));
		sinAngle = (float)Math.sin(Math.toRadians(camPitch));
		tempNewZpos = (newIntrest.z * cosAngle) - (newIntrest.y * sinAngle);
		tempNewYpos = (newIntrest.z * sinAngle) + (newIntrest.y * cosAngle);
		newIntrest.y = tempNewYpos;
		newIntrest.z = tempNewZpos;

		// Rotate in the X/Y (heading) plane so Z is unaffected
		cosAngle = (float)Math.cos(Math.toRadians(camHeading));
		sinAngle = (float)Math.sin(Math.toRadians(camHeading));
		tempNewXpos = (newIntrest.x * cosAngle) - (newIntrest.y * sinAngle);
		tempNewYpos = (newIntrest.x * sinAngle) + (newIntrest.y * cosAngle);
		newIntrest.x = tempNewXpos;
		newIntrest.y = tempNewYpos;
		
		mInterest.set(playerPos.getPosAbsolute().Plus(newIntrest));
	}
}
