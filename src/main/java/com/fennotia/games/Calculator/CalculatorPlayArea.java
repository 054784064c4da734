/*
 * Enables or disables a play area based on the state of a set of source objects. When marked
 * dirty, calculate asks findSourceValue about each source object; that call returns 1 only when
 * the chosen parameter exactly equals the stored target value. The area is enabled only if every
 * object that was found matched.
 */
package com.fennotia.games.Calculator;

import com.fennotia.games.Physics.CollisionVolumeAxisAlignedArea;
import com.fennotia.games.ThreeDLib.PositionableObject;
import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class CalculatorPlayArea extends Calculator
{
	private float mAreaEnabledTargetValue = 0.0f; 
	
	public CalculatorPlayArea(String _parameterToCheck, int _playAreaIndex, float _targetValue) 
	{
		// The int slot for the target object id holds the play area index here, and "None" is
		// passed as the parameter to set.
		super(_parameterToCheck, _playAreaIndex, "None");
		mAreaEnabledTargetValue = _targetValue;
	}	
	
	@Override
	public void calculate(ThreeDAppRenderer _world)
	{
		if(dirty)
		{
			// Starts true, so the area is enabled when the source list is empty or when none of
			// its ids are found in the item manager.
			boolean bEnableArea = true;
			for(Integer i : ObjectIds)
			{
				PositionableObject sceneObject = _world.itemManager.getItem(i);
				if(sceneObject != null)
				{
					if(findSourceValue(sceneObject) != 1.0f)
						bEnableArea = false;
				}
			}
			
			CollisionVolumeAxisAlignedArea targetObject = _world.theScene.mPlayAreas.get(targetObjectId);
			if(targetObject != null)
			{
				targetObject.mbEnabled = bEnableArea;
			}
			dirty = false;
		}
		else
			return;
	}
	
	@Override
	protected float findSourceValue(PositionableObject sourceObject)
	{
		float retVal = 0.0f;
		
		switch(sourceParameter)
		{
			case State:
				if(sourceObject.currentStateIndex == mAreaEnabledTargetValue)
					retVal = 1.0f;
				break;
			case PosX:
				if(sourceObject.getPosAbsolute().x == mAreaEnabledTargetValue)
					retVal = 1.0f;
				break;
			case PosY:
				if(sourceObject.getPosAbsolute().y == mAreaEnabledTargetValue)
					retVal = 1.0f;
				break;
			case PosZ:
				if(sourceObject.getPosAbsolute().z == mAreaEnabledTargetValue)
					retVal = 1.0f;
				break;
			case Enabled:
				{
					if(sourceObject.isAlive)
						retVal = 1.0f;
				}
				break;
		}
		
		return retVal;		
	}		
}
