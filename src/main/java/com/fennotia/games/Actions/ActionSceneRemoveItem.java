/*
 * Takes an item out of the current scene by clearing its isInScene flag and removing it by ID. The
 * ID comes from setItemToRemove.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionSceneRemoveItem extends Action {

    private int mItemToRemove = -1;

    public ActionSceneRemoveItem(int _targetID){super(_targetID);}

    public void setItemToRemove(int _ItemID) {
        mItemToRemove = _ItemID;
    }

    public void perform(ThreeDAppRenderer world){
        world.itemManager.getItem(mItemToRemove).isInScene = false;
        world.theScene.removeItem(mItemToRemove);
    }
}
