/*
 * Toggles an item's object state through toggleObjectState, with the item chosen by
 * setItemToAlter. Unlike ActionStateSet, it carries no target state.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionStateToggle extends Action {
    private int mItemToAlter = -1;

    public ActionStateToggle(int _targetID){
        super(_targetID);
    }
    public void setItemToAlter(int _ItemID) {
        mItemToAlter = _ItemID;
    }

    @Override
    public void perform(ThreeDAppRenderer world){
        world.itemManager.getItem(mItemToAlter).toggleObjectState();
    }
}
