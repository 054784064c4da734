/*
 * A touchable object that runs its matching actions like any other. When the player touches it
 * while a scene is available, it also adds itself to the scene's action-object list and returns
 * true. The first such touch also shows an instruction. runButton runs the actions without that
 * registration.
 */
package com.fennotia.games.ThreeDLib;

import javax.microedition.khronos.opengles.GL10;

public class PositionableObjectButton extends PositionableObject
{

    public PositionableObjectButton(GL10 _gl, int _ID)
    {
        super(_gl, _ID);
    }



    @Override
    public boolean performActions(ThreeDAppRenderer _world, int _otherObjectID)
    {
        boolean returnVal = super.performActions(_world, _otherObjectID);

        // True is returned here even when no action matched.
        if ((_otherObjectID == Consts.PLAYER_ID) && (_world.theSceneIsAvailable))
        {
            _world.theScene.mActionObjects.add(this);

            if (_world._bFirstActionButton)
            {
                _world.showInstructions(_world.getContext().getString(R.string.instruction_action_button), false);
                // Clearing this flag means the instruction appears only once.
                _world._bFirstActionButton = false;
            }

            returnVal = true;
        }

        return returnVal;
    }

    public boolean runButton(ThreeDAppRenderer _world, int _otherObjectID)
    {
        // Skips the override, so the scene list and the instruction are not touched.
        return(super.performActions(_world, _otherObjectID));
    }



}
