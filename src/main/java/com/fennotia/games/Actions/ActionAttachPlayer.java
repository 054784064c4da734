/*
 * Attaches the player to an item as its child, or detaches them and places them back in the
 * current play area. setItemToAdd supplies the item and must be called first.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.Physics.Vector3;
import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

/* Action used to attach the player to an item, or detach them from it */
public class ActionAttachPlayer extends Action {
    private int mItemToAdd = -1;
    private boolean mAdd = true;

    public ActionAttachPlayer(int _targetID, boolean _add){
        super(_targetID);
        mAdd = _add;
    }
    public void setItemToAdd(int _ItemID) {
        mItemToAdd = _ItemID;
    }

    @Override
    public void perform(ThreeDAppRenderer world){
        if(mAdd){
            world.itemManager.getItem(mItemToAdd).pickUpChild(world.player,false);
        }else{
            world.itemManager.getItem(mItemToAdd).dropChild(world.player,false,null);
            // After detaching, the position comes from clampPlayArea, and z is replaced by the
            // altitude of the play area at mAreaIndex, so the player is set at that area's height.
            Vector3 newPlayerPos = world.theScene.clampPlayArea(world.player.getPos());
            newPlayerPos.z = world.theScene.mPlayAreas.get(world.theScene.mAreaIndex).getAltitude();
            world.player.setPos(newPlayerPos);
        }
    }
}
