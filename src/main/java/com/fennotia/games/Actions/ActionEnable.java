/*
 * Sets the isAlive flag of the player or of an item to the value fixed at construction. The ID
 * comes from setItemToEnable.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.Consts;
import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionEnable extends Action {

    private int mItemToEnable = -1;
    private boolean mEnable = true;

    public ActionEnable(int _targetID,boolean _enable){
        super(_targetID);
        mEnable = _enable;
    }
    public void setItemToEnable(int _ItemID) {
        mItemToEnable = _ItemID;
    }

    @Override
    public void perform(ThreeDAppRenderer world){
        // The player ID is checked first because the player is reached directly as world.player,
        // not through the item manager.
        if(mItemToEnable == Consts.PLAYER_ID){
            world.player.isAlive = mEnable;
        }else {
            world.itemManager.getItem(mItemToEnable).isAlive = mEnable;
        }
    }
}
