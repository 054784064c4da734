/*
 * Sets the current scene's colour to red, green and blue components fixed at construction. The
 * only constructor replaces the field defaults of 1, 0 and 0.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class ActionSceneColour extends Action {

    private float red = 1.0f;
    private float green = 0.0f;
    private float blue = 0.0f;

    public ActionSceneColour(int _targetID,float _red,float _green,float _blue){
        super(_targetID);
        red = _red;
        green = _green;
        blue = _blue;
    }

    public void perform(ThreeDAppRenderer world){
        world.theScene.setColour(red,green,blue);
    }
}
