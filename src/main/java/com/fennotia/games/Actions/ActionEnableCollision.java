/*
 * Sets an item's mbCollideable flag to the value fixed at construction, for the ID given by
 * setItemToEnable. Unlike ActionEnable, it has no player case.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionEnableCollision extends Action {

    private int mItemToEnable = -1;
    private boolean mEnable = true;

    public ActionEnableCollision(int _targetID,boolean _enable){
        super(_targetID);
        mEnable = _enable;
    }
    public void setItemToEnable(int _ItemID) {
        mItemToEnable = _ItemID;
    }

    @Override
    public void perform(ThreeDAppRenderer world){
        world.itemManager.getItem(mItemToEnable).mbCollideable = mEnable;
    }
}
