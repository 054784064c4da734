/*
 * Puts an item into the current scene, marking it isInScene before handing it to the scene's
 * addItem. It mirrors ActionSceneRemoveItem.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionSceneAddItem extends Action {

    private int mItemToAdd = -1;

    public ActionSceneAddItem(int _targetID){super(_targetID);}

    public void setItemToAdd(int _ItemID) {
        mItemToAdd = _ItemID;
    }

    public void perform(ThreeDAppRenderer world){
        world.itemManager.getItem(mItemToAdd).isInScene = true;
        world.theScene.addItem(world.itemManager.getItem(mItemToAdd));
    }
}
