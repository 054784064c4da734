/*
 * An object whose update does only what the base update does: it moves by the inherited velocity,
 * position target and rotation rules.
 */
package com.fennotia.games.ThreeDLib;

import com.fennotia.games.Physics.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class PositionableObjectMovingPlatform extends PositionableObject
{

    public PositionableObjectMovingPlatform(GL10 _gl, int _ID)
    {
        super(_gl, _ID);
    }

    @Override
    protected void update(Vector3 _target, float _timeMultiplier)
    {
        super.update(_target, _timeMultiplier);
    }
}
