/*
 * Adds an item to the inventory and shows a hint when the inventory reaches certain sizes.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.R;
import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionInventoryAddItem extends Action {

    private int mItemToAdd = -1;

    public ActionInventoryAddItem(int _targetID){super(_targetID);}

    public void setItemToAdd(int _ItemID) {
        mItemToAdd = _ItemID;
    }

    public void perform(ThreeDAppRenderer world){
        world.inventory.addItem(world.itemManager.getItem(mItemToAdd));
        // A count of 1 after adding shows the inventory hint, and a count of 3 shows the scroll
        // hint. Any other count shows nothing.
        if(world.inventory.getNumItems()==1){
            world.showInstructions(world.getContext().getString(R.string.instruction_inventory),false);
        }else if(world.inventory.getNumItems()==3){
            world.showInstructions(world.getContext().getString(R.string.instruction_inventory_scroll),false);
        }
    }
}
