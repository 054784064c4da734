/*
 * Moves the player or an item to a fixed position, either as given or relative to its parent.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.Physics.Vector3;
import com.fennotia.games.ThreeDLib.Consts;
import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionSetPosition extends Action {

    private int mItemToPosition = -1;
    private Vector3 mPos = null;
    /**
     * No shown code changes this flag, so any target with a parent is positioned relative to that
     * parent.
     */
    private boolean relative = true;

    public ActionSetPosition(int _targetID,int _ItemToPosition,Vector3 _pos){
        super(_targetID);
        mPos = _pos;
        mItemToPosition = _ItemToPosition;
    }

    public void perform(ThreeDAppRenderer world){
        if(mItemToPosition == Consts.PLAYER_ID){
            if(relative && world.player.parent != null){
                // The position is the parent's collision-volume centre minus the parent's absolute
                // position, plus mPos. For example, a centre of (5,5,0), a parent at (4,4,0) and
                // mPos (0,0,1) give (1,1,1).
                world.player.setPos(world.player.parent.mCollisionVolume.getCentre().Minus(world.player.parent.getPosAbsolute()).Plus(mPos));
            }else{
                world.player.setPos(mPos);
            }
            // The world target then follows the player's new absolute position.
            world.setTargetWorld(world.player.getPosAbsolute());
        }else {
            if(relative && world.itemManager.getItem(mItemToPosition).parent != null){
                world.itemManager.getItem(mItemToPosition).setPos(world.itemManager.getItem(mItemToPosition).parent.mCollisionVolume.getCentre().Minus(world.itemManager.getItem(mItemToPosition).parent.getPosAbsolute()).Plus(mPos));
            }else{
                world.itemManager.getItem(mItemToPosition).setPos(mPos);
            }
        }
    }
}
