/*
 * Switches the world to another scene by passing the portal ID from setPortalId to setNewScene.
 * Until that setter is called, the ID stays -1.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionChangeScene extends Action {

    private int mPortalId = -1;

    public ActionChangeScene(int _targetID){
        super(_targetID);
    }
    public void setPortalId(int _portalID){
        mPortalId = _portalID;
    }

    public void perform(ThreeDAppRenderer world){
        world.setNewScene(mPortalId);
    }
}
