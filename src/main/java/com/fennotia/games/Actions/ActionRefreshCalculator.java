/*
 * Asks one calculator of the current scene, chosen by its index in SceneCalculators, to update.
 * The index stays -1 until setCalculatorToRefresh is called.
 */
package com.fennotia.games.Actions;

import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

/* Used to trigger an update of the calculator */
public class ActionRefreshCalculator extends Action {

    private int mCalculatorToRefresh = -1;

    public ActionRefreshCalculator(int _targetID){
        super(_targetID);
    }
    public void setCalculatorToRefresh(int _CalculatorIndex){
        mCalculatorToRefresh = _CalculatorIndex;
    }
    public void perform(ThreeDAppRenderer world){
        world.theScene.SceneCalculators.get(mCalculatorToRefresh).triggerUpdate();
    }
}
