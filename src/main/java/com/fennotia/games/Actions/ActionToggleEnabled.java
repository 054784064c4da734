/*
 * Flips an item's isAlive flag on each run. Unlike ActionEnable it has no player case, so the ID
 * from setItemToEnable is always looked up as an item.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionToggleEnabled extends Action {

    private int mItemToEnable = -1;

    public ActionToggleEnabled(int _targetID){
        super(_targetID);
    }
    public void setItemToEnable(int _ItemID) {
        mItemToEnable = _ItemID;
    }

    @Override
    public void perform(ThreeDAppRenderer world){
        world.itemManager.getItem(mItemToEnable).isAlive = !world.itemManager.getItem(mItemToEnable).isAlive;
    }
}
