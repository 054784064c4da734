/*
 * Removes an item from the inventory by ID, set through setItemToRemove before perform. Unlike
 * adding, removal passes the bare ID rather than the item.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionInventoryRemoveItem extends Action {

    private int mItemToRemove = -1;

    public ActionInventoryRemoveItem(int _targetID){super(_targetID);}

    public void setItemToRemove(int _ItemID) {
        mItemToRemove = _ItemID;
    }

    public void perform(ThreeDAppRenderer world){
        world.inventory.removeItem(mItemToRemove);
    }
}
