/*
 * An object with simple ballistic motion. Each update may apply gravity, then damps the velocity
 * and handles the ground: it bounces, or it dies when too slow. The base update then moves the
 * object by the adjusted velocity, so these changes must come before the super call.
 */
package com.fennotia.games.ThreeDLib;

import com.fennotia.games.Physics.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class PositionableObjectPhysics extends PositionableObject
{

    public boolean useGravity = false;
    public float   groundHeight = 0;
    public float   groundFriction = 0.5f;  //Speed reduction
    /**
     * Compared with the squared speed after a ground hit; 3 means a speed of about 1.73.
     */
    public float   minSpeedSquared = 3;

    public PositionableObjectPhysics(GL10 _gl, int _ID, float _groundHeight)
    {
        super(_gl, _ID);
        groundHeight = _groundHeight;
    }



    @Override
    protected void update(Vector3 _target, float _timeMultiplier)
    {
        if (mPosVelocity != null)
        {
            if (useGravity)
            {
                // Gravity of 2 units per time unit, pulling toward -z.
                mPosVelocity.z -= 2 *_timeMultiplier;
            }

            float friction = 0.95f;
            // Damping scales with the time multiplier; at 1 the factor is 0.95, and at 2 it is
            // 0.9.
            mPosVelocity.TimesEquals(1.0f-((1.0f-friction)*_timeMultiplier));

            //If at ground level then bounce - off horizontal surface presently
            if (getPosAbsolute().z <= groundHeight)
            {
                mPosVelocity.TimesEquals(groundFriction);
                if (mPosVelocity.magnitudeSquared() < this.minSpeedSquared)
                {
                    // A slow hit ends the object instead of letting it bounce on and on.
                    isAlive = false;
                }
                else
                {
                    // A z velocity of -4 becomes 4, after groundFriction has halved the whole
                    // vector.
                    mPosVelocity.z = -mPosVelocity.z;

                    //Floor any bounces with essentially zero velocity
                    if (mPosVelocity.z < 0.1f)
                    {
                        mPosVelocity.z = 0;
                    }

                }
            }
        }

        super.update(_target, _timeMultiplier);
    }
}
