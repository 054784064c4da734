/*
 * Deals damage in proportion to one item's speed, read from its mPosVelocity, to the player or to
 * another item.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.Physics.Vector3;
import com.fennotia.games.ThreeDLib.Consts;
import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

/* Damage dependent on the velocity of an object */
public class ActionDamageVelocity extends Action {

    private int mItemToDamageID = -1;
    private int mVelocityObjectID = 0;
    private float mDamagePerUnitVector = 0;

    public ActionDamageVelocity(int _targetID,int _objectToDamageID,float _damagePerUnitVector,int _velocityObjectID){
        super(_targetID);
        mItemToDamageID = _objectToDamageID;
        mDamagePerUnitVector = _damagePerUnitVector;
        mVelocityObjectID = _velocityObjectID;
    }

    public void perform(ThreeDAppRenderer world){
        Vector3 velocity = world.itemManager.getItem(mVelocityObjectID).mPosVelocity;
        // No damage is dealt when the velocity item has no velocity vector.
        if(velocity != null) {
            // Damage is the velocity magnitude times the per-unit factor. For example, a magnitude
            // of 5 with a factor of 2 deals 10.
            float damage = velocity.magnitude() * mDamagePerUnitVector;
            // Consts.PLAYER_ID routes the damage to the player; any other ID names an item.
            if (mItemToDamageID == Consts.PLAYER_ID) {
                world.player.damage(damage);
            } else {
                world.itemManager.getItem(mItemToDamageID).damage(damage);
            }
        }
    }
}
