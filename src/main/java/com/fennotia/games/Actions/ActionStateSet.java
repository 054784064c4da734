/*
 * Sets an item's object state to the value fixed at construction. The item ID comes from
 * setItemToAlter, defaults to -1, and must be set before perform runs.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

/* Action used to set the state of an item */
public class ActionStateSet extends Action {

    private int mItemToAlter = -1;
    private int mStateToSet = -1;

    public ActionStateSet(int _targetID,int _state){
        super(_targetID);
        mStateToSet = _state;
    }
    public void setItemToAlter(int _ItemID) {
        mItemToAlter = _ItemID;
    }

    @Override
    public void perform(ThreeDAppRenderer world){
        world.itemManager.getItem(mItemToAlter).setObjectState(mStateToSet);
    }
}
