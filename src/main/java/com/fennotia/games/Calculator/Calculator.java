package com.fennotia.games.Calculator;

import com.fennotia.games.Actions.Action;
import com.fennotia.games.Physics.Vector3;
import com.fennotia.games.ThreeDLib.PositionableObject;
import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

import java.util.Vector;

/**
 * Turns the summed values of the source objects' parameter into one value on the target object,
 * and recomputes only after triggerUpdate marks it dirty.
 */
public class Calculator 
{
	protected boolean dirty = true;
	protected int targetObjectId = -1;
	protected float multiplier = 1.0f;
	protected Vector<Integer> ObjectIds = new Vector<Integer>();
	public ParameterType sourceParameter = ParameterType.None;
	public ParameterType targetParameter = ParameterType.None;
		//Actions are performed only if the source parameter is satisfied:
	protected Vector<Action> mActions = null;

	
	enum ParameterType
	{
		None,
		State,
		PosX,
		PosY,
		PosZ,
		Pitch,
		Heading,
		Enabled,
		Disabled,
		
		NumOfTypes	//use this as a loop limiter
	};
	
	
	/**
	 * Each name must match a ParameterType constant exactly, case included. A name that matches
	 * none leaves that parameter as None.
	 */
	public Calculator(String _parameterToCount, int _targetObjectId, String _parameterToSet) 
	{
		targetObjectId = _targetObjectId;
		for(int i=ParameterType.None.ordinal(); i<ParameterType.NumOfTypes.ordinal(); i++)
		{
			if(_parameterToCount.contentEquals(ParameterType.values()[i].toString()))
			{
				sourceParameter = ParameterType.values()[i];
			}
			if(_parameterToSet.contentEquals(ParameterType.values()[i].toString()))
			{
				targetParameter = ParameterType.values()[i];
			}			
		}
	}	
		
	public void triggerUpdate() 
	{
		dirty = true;
	}	
		
	public void setMultiplier(float _multiplier)
	{
		multiplier = _multiplier;
	}
	
	public void addTargetValue(float objectTarget)
	{
		//do nothing.  This is ignored for regular Calculators.  Matters for StateCheckers.
	}	
	
	public void addSourceObject(int objectId)
	{
		ObjectIds.add(objectId);
	}
	
	//This may be called for regular and PlayArea-type subclasses.
	//For regular subclasses it matters what the source object state is.
	public void addAction(Action _actionToAdd)
	{
		if(mActions == null)
			mActions = new Vector<Action>();
		mActions.add(_actionToAdd);
	}
	
	//This may be called for regular and PlayArea-type subclasses.
	//For regular subclasses it matters what the source object state is.
	public void removeAction(Action _actionToRemove)
	{
		if(mActions != null)
			mActions.remove(_actionToRemove);
	}	
	

	/**
	 * Source objects the item manager cannot find add nothing to the total. dirty is cleared even
	 * when the target is missing, so nothing is retried until the next triggerUpdate.
	 */
	public void calculate(ThreeDAppRenderer _world)
	{
		if(dirty)
		{
			float total = 0;
			for(Integer i : ObjectIds)
			{
				PositionableObject sceneObject = _world.itemManager.getItem(i);
				if(sceneObject != null)
					total += findSourceValue(sceneObject);
			}
			PositionableObject targetObject = _world.itemManager.getItem(targetObjectId);
			if(targetObject != null)
				setTargetValue(targetObject, multiplier*total, _world);
			dirty = false;
		}
		else
			return;
	}
	
	protected void setTargetValue(PositionableObject targetObject, float val, ThreeDAppRenderer _world)
	{
		boolean performActions = true;
		
		switch(targetParameter)
		{
			case State:
				// Any value at or below -2 skips both the state change and the actions. A
				// StateChecker mismatch adds -99999, so a single miss lands here: 1 + -99999 =
				// -99998. Values above -2 are truncated by the int cast, so 2.7 gives state 2.
				if(val > -2.0f)
					targetObject.setObjectState((int) val);
				else
					performActions = false;
				break;
			case PosX:
				// The changed position is written back through setPos, so the update applies
				// either way getPos returns it.
				Vector3 pos = targetObject.getPos();
				pos.x = val;
				targetObject.setPos(pos);
				break;
			case PosY:
				pos = targetObject.getPos();
				pos.y = val;
				targetObject.setPos(pos);
				break;
			case PosZ:
				pos = targetObject.getPos();
				pos.z = val;
				targetObject.setPos(pos);
				break;				
			case Enabled:
				// Only 1.0 or more enables the target and runs the actions. Anything lower
				// disables it and skips them.
				if(val >= 1.0f)
					targetObject.isAlive = true;
				else
				{
					targetObject.isAlive = false;
					performActions = false;
				}
				break;	
			case Disabled:
				if(val >= 1.0f)
					targetObject.isAlive = false;
				else
				{
					targetObject.isAlive = true;
					performActions = false;
				}
				break;
		}
		
		// For None, Pitch and Heading, nothing on the target changes but the actions still run.
		if(performActions && mActions != null)
		{
			for(int i=0; i<mActions.size(); i++)
			{
				mActions.get(i).perform(_world);
			}
		}
	}	
		
	//Just sum all the values.
	//Override this to do weird and neat stuff.
	protected float findSourceValue(PositionableObject sourceObject)
	{
		float retVal = 0.0f;
		
		// None, Pitch, Heading and Disabled contribute 0.
		switch(sourceParameter)
		{
			case State:
				retVal = sourceObject.currentStateIndex;
				break;
			case PosX:
				retVal = sourceObject.getPosAbsolute().x;
				break;
			case PosY:
				retVal = sourceObject.getPosAbsolute().y;
				break;
			case PosZ:
				retVal = sourceObject.getPosAbsolute().z;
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
