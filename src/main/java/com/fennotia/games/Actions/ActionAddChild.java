/*
 * Makes the player pick up an item or give it back through world.playerPickUpItem. The item ID
 * comes from setItemToAdd, which must be called before perform. Picking up also takes the item out
 * of the scene.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionAddChild extends Action {

    private int mItemToAdd = -1;
    private boolean mAdd = true;

    public ActionAddChild(int _targetID, boolean _add){
        super(_targetID);
        mAdd = _add;
    }
    public void setItemToAdd(int _ItemID) {
        mItemToAdd = _ItemID;
    }

    public void perform(ThreeDAppRenderer world){
        if(mAdd) {
            // Nothing is picked up while the player already has a collidable child.
            if (!world.player.hasCollidableChild()) {
                world.playerPickUpItem(world.itemManager.getItem(mItemToAdd), true, world.theScene);
                world.itemManager.getItem(mItemToAdd).isInScene = false;
                world.theScene.removeItem(mItemToAdd);
            }
        }else{
            world.playerPickUpItem(world.itemManager.getItem(mItemToAdd),false,world.theScene);
        }
    }
}
