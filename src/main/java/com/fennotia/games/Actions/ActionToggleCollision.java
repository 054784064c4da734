/*
 * Flips an item's mbCollideable flag each time perform runs, so two runs restore the original
 * setting. The ID comes from setItemToEnable.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionToggleCollision extends Action {

    private int mItemToEnable = -1;

    public ActionToggleCollision(int _targetID){
        super(_targetID);
    }
    public void setItemToEnable(int _ItemID) {
        mItemToEnable = _ItemID;
    }

    @Override
    public void perform(ThreeDAppRenderer world){
        world.itemManager.getItem(mItemToEnable).mbCollideable = !world.itemManager.getItem(mItemToEnable).mbCollideable;
    }
}
