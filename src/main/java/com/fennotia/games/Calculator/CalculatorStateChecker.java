/*
 * Checks whether each source object's parameter matches its own target value and passes the summed
 * result to the inherited setTargetValue. Source ids and target values are paired by position, so
 * addTargetValue must be called once per addSourceObject, in the same order. Each match adds 1 and
 * each miss adds -99999, so the total equals the match count only when every object that was found
 * matches.
 */
package com.fennotia.games.Calculator;

import com.fennotia.games.ThreeDLib.PositionableObject;
import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

import java.util.Vector;

public class CalculatorStateChecker extends Calculator
{
	protected Vector<Float> ObjectTargets = new Vector<Float>();
	/**
	 * Allowed absolute difference for the position and angle checks; a value of 0 demands exact
	 * equality.
	 */
	private float mThreshold = 0;
	
	public CalculatorStateChecker(String _parameterToCheck, int _targetObjectId, String _parameterToSet) 
	{
		super(_parameterToCheck, _targetObjectId, _parameterToSet);
	}	
	
	@Override
	public void addTargetValue(float objectTarget)
	{
		ObjectTargets.add(objectTarget);
	}
	
	public void setThreshold(float _threshold)
	{
		mThreshold = _threshold;
	}
	
	
	@Override
	public void calculate(ThreeDAppRenderer _world)
	{
		if(dirty)
		{
			float total = 0;
			
			//iterate through all objects that need to match this value:
			for(int i=0; i<ObjectIds.size(); i++)
			{
				PositionableObject sceneObject = _world.itemManager.getItem(ObjectIds.get(i));
				if(sceneObject != null)
					total += findSourceValue(sceneObject, ObjectTargets.get(i));
			}
			
			PositionableObject targetObject = _world.itemManager.getItem(targetObjectId);
			if(targetObject != null)
				setTargetValue(targetObject, multiplier*total, _world);
			
			dirty = false;
		}
		else
			return;
	}
	
	//Override this to do weird and neat stuff.
	protected float findSourceValue(PositionableObject sourceObject, float targetVal)
	{
		float retVal = 1.0f;		//1 for a match, -99999 otherwise.

		float diff = 0;
		switch(sourceParameter)
		{
			case State:
				if(sourceObject.currentStateIndex != targetVal)
					retVal = -99999.0f;
				break;
			case PosX:
				diff = targetVal - sourceObject.getPosAbsolute().x;
				if(Math.abs(diff) > mThreshold || (Math.abs(diff) < -mThreshold))
				{
					retVal = -99999.0f;
				}
				break;
			case PosY:
				diff = targetVal - sourceObject.getPosAbsolute().y;
				if(Math.abs(diff) > mThreshold  || (Math.abs(diff) < -mThreshold))
				{
					retVal = -99999.0f;
				}
				break;
			case PosZ:
				diff = targetVal - sourceObject.getPosAbsolute().z;
				if(Math.abs(diff) > mThreshold  || (Math.abs(diff) < -mThreshold))
				{
					retVal = -99999.0f;
				}
				break;	
			case Pitch:
				diff = targetVal - sourceObject.getXAngle();
				// Wraps the difference into -180..180 so angles on either side of the 0/360 seam
				// compare correctly, e.g. a target of 350 and an angle of 10 give 340, which wraps
				// to -20.
				if(diff < -180)
					diff += 360;
				if(diff > 180)
					diff -= 360;
				if(Math.abs(diff) > mThreshold)
				{
					retVal = -99999.0f;
				}
				break;
			case Heading:
				diff = targetVal - sourceObject.getYAngle();	
				if(diff < -180)
					diff += 360;
				if(diff > 180)
					diff -= 360;
				if(Math.abs(diff) > mThreshold)
				{
					retVal = -99999.0f;
				}
				break;					
			case Enabled:
				if(!sourceObject.isAlive)
					retVal = -99999.0f;
				break;
		}
		
		return retVal;		
	}
	
}
