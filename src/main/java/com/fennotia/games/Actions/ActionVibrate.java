/*
 * Asks the world to vibrate with the vibration type chosen at construction, the same type on every
 * run.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionVibrate extends Action {

    private ThreeDAppRenderer.VibrationType type;

    public ActionVibrate(int _targetID, ThreeDAppRenderer.VibrationType _type){
        super(_targetID);
        type = _type;
    }

    @Override
    public void perform(ThreeDAppRenderer world){
        world.vibrate(type);
    }
}
