/*
 * Applies damage scaled by the world's time multiplier to the player or to an item each time
 * perform runs.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.Consts;
import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionDamageTime extends Action {

    private int mItemToDamageID = -1;
    private float mDamagePerSecond = 0;

    public ActionDamageTime(int _targetID,int _objectToDamageID,float _damagePerSecond){
        super(_targetID);
        mItemToDamageID = _objectToDamageID;
        mDamagePerSecond = _damagePerSecond;
    }

    public void perform(ThreeDAppRenderer world){
        // Consts.PLAYER_ID selects the player, and any other ID is looked up in the item manager.
        // For example, 10 per second with a multiplier of 0.5 deals 5.
        if(mItemToDamageID == Consts.PLAYER_ID){
            world.player.damage(mDamagePerSecond*world.timeMultiplier);
        }else {
            world.itemManager.getItem(mItemToDamageID).damage(mDamagePerSecond * world.timeMultiplier);
        }
    }
}
