package com.fennotia.games.ThreeDLib;

import com.fennotia.games.Physics.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class PositionableObjectGuard extends PositionableObject {

	public PositionableObjectGuard(GL10 _gl, int _ID, float _speed)
	{
		super(_gl, _ID);
		mSpeed = _speed;
	}
	
	protected void setTarget(Vector3 _target)
	{
	}
	
	/**
	 * Chases _target every frame and ignores the base update, so health, velocities and targets
	 * are not applied. _target must not be null.
	 */
	@Override
	protected void update(Vector3 _target, float _timeMultiplier)
	{
		Vector3 dif = _target.Minus(getPosAbsolute());
		float frameSpeed = mSpeed * _timeMultiplier;
		if (dif.magnitudeSquared() > frameSpeed*frameSpeed)
		{
			//Only follow targets at a similar height
			if ((dif.z < 10) && (dif.z > -10))
			{
				setPos(getPos().Plus(dif.normalise().Times(frameSpeed)));
			}
			// Turning half the short way to the target's heading eases the turn halfway each frame.
			float turn = 180.0f - (float)Math.toDegrees((float)Math.atan2(_target.x-mPos.x, _target.y-mPos.y)) - mRot.y;
			turn -= 360.0f*Math.round(turn/360.0f);
			mRot.y += 0.5f*turn;
		}
	}
	

}
