/*
 * A movable, drawable scene object: it holds a position relative to its parent, a rotation, a
 * uniform scale, optional velocities and move targets, and a collision volume. Each frame, update
 * advances it. setPos is the single path that keeps the collision volume at the absolute position
 * and pushes that change down to every child. Actions fire when performActions is called with a
 * matching other-object ID, and object states apply preset values by index. Draw nests each child
 * inside its parent's matrix, so children inherit the parent's position, rotation and scale.
 */
package com.fennotia.games.ThreeDLib;

import com.fennotia.games.Actions.Action;
import com.fennotia.games.Actions.ActionAddChild;
import com.fennotia.games.Actions.ActionInventoryAddItem;
import com.fennotia.games.Actions.ActionMessage;
import com.fennotia.games.Actions.ActionPlaySound;
import com.fennotia.games.Actions.ActionSceneRemoveItem;
import com.fennotia.games.Actions.ActionVibrate;
import com.fennotia.games.Gfx.GfxBase;
import com.fennotia.games.Physics.CollisionVolume;
import com.fennotia.games.Physics.Vector3;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class PositionableObject {
    private GL10 gl;
    /**
     * Replaced by the constructor argument; ID() returns it, and the collectable and moveable
     * actions use it to name this object.
     */
    private int mID = -1;
    protected float mHealth = 100.0f;
    public boolean bOrientate = false;
    protected Vector<Action> mActions = null;  //Actions are performed when this is touched by another object
    protected Vector<ObjectState> objectStates = null;  //States that can be applied to the object
    /**
     * -1 means no state has been applied yet, so the first toggleObjectState call selects state 0.
     */
    public int currentStateIndex = -1;
    protected Vector3 mScale = new Vector3(1.0f, 1.0f, 1.0f);
    protected Vector3 mRot = new Vector3();
    protected Vector3 mPos = new Vector3();
    /**
     * Null until calculatePivot or setPivotPoint sets it; while null, Draw rotates about the
     * object's own position.
     */
    protected Vector3 mPivotPoint = null;
    /**
     * Null means no constant motion; update adds this times the time multiplier to the position
     * each frame.
     */
    public Vector3 mPosVelocity = null;
    protected Vector3 mRotVelocity = null;
    /**
     * Cleared to null by update once the object reaches it, which ends the move.
     */
    public Vector3 mTargetPos = null;
    public Vector3 mTargetRot = null;
    /**
     * Used both as units per time for mTargetPos and as degrees per time for mTargetRot.
     */
    protected float mSpeed = 0;
    private PivotType mPivotType = PivotType.None;
    public  CollisionVolume mCollisionVolume = new CollisionVolume();
    private GfxBase mVisual = null;

    public  boolean isAlive = true;  //Set false when health falls below zero
    public  boolean isInScene = true;
    public  boolean mbHide = false;

    private boolean mCollectable = false;   //Can be added to inventory
    private boolean  mbMovable = false;
    public  boolean  hasMoved = true;
    public  boolean  mbCollideable = true;
    public  String   mDescription = null;  //Name and details of object
    public  boolean  mbNoRender = false;  //No Graphics
    public  boolean  discriptionOnly = false;  //Preload to be stored as a description only
    public int       mDuplicate = -1;   //ID of duplicate

    public  boolean mUseAlpha = false;

    private String mName = null;

    public  PositionableObject       parent = null;
    public  Vector<PositionableObject> children = new Vector<PositionableObject>();





    public PositionableObject(GL10 _gl, int _ID)
    {
        gl = _gl;
        mID = _ID;
    }

    public void damage(float _damage)
    {
        mHealth -= _damage;
    }

    /**
     * Steps run in a fixed order: health check, velocity, position target, spin, then rotation
     * target. The base class ignores _target.
     */
    protected void update(Vector3 _target, float _timeMultiplier)
    {
        // The test is strict, so an object at exactly zero health stays alive.
        if (mHealth <0)
        {
            isAlive = false;
        }


        if (mPosVelocity != null)
        {
            setPos(mPos.Plus(mPosVelocity.Times(_timeMultiplier)));
            if (bOrientate)
            {
                // Heading measured from +y toward +x and then offset; velocity (0,1) gives 180 and
                // velocity (1,0) gives 90.
                mRot.y = 180.0f - (float)Math.toDegrees((float)Math.atan2(mPosVelocity.x, mPosVelocity.y));
            }
        }
        if (mTargetPos != null)
        {
            Vector3 dif = mTargetPos.Minus(getPos());
            float frameSpeed = mSpeed * _timeMultiplier;
            // Squared lengths avoid a square root. When the remaining distance fits in one frame's
            // step, the object snaps to the target instead of overshooting; with frameSpeed 1 and
            // a distance of 0.8 it snaps.
            if (dif.magnitudeSquared() > frameSpeed*frameSpeed)
            {
                setPos(getPos().Plus(dif.normalise().Times(frameSpeed)));
                if (bOrientate) mRot.y = 180.0f - (float)Math.toDegrees((float)Math.atan2(dif.x, dif.y));
            }
            else
            {
                setPos(mTargetPos);
                mTargetPos = null;
            }
        }
        if (mRotVelocity != null)
        {
            mRot.PlusEquals(mRotVelocity.Times(_timeMultiplier));
            mRot.WrapValues(360);
        }
        if (mTargetRot != null)
        {
            // Each component is brought into -180..180 so the turn takes the short way; a y
            // difference of -340 becomes +20.
            Vector3 dif = mTargetRot.Minus(mRot);
            float frameSpeed = mSpeed * _timeMultiplier;
            dif.WrapValues(360);
            //Correct direction of rotation
            if (dif.x < -180.0f) { dif.x += 360.0f; }
            if (dif.x > 180.0f) { dif.x -= 360.0f; }
            if (dif.y < -180.0f) { dif.y += 360.0f; }
            if (dif.y > 180.0f) { dif.y -= 360.0f; }
            if (dif.z < -180.0f) { dif.z += 360.0f; }
            if (dif.z > 180.0f) { dif.z -= 360.0f; }
            // Same snap rule as the position target, with mSpeed used as degrees per time unit.
            if (dif.magnitudeSquared() > frameSpeed*frameSpeed)
            {
                mRot.PlusEquals(dif.normalise().Times(frameSpeed));
            }
            else
            {
                mRot.set(mTargetRot);
                mTargetRot = null;
            }
        }
    }

    /**
     * Null is ignored, the list is created on first use, and duplicates are kept.
     */
    public void addAction(Action _actionToAdd)
    {
        if (_actionToAdd != null)
        {
            if (mActions == null)
            {
                mActions = new Vector<Action>();
            }
            mActions.add(_actionToAdd);
        }
    }

    public void removeAction(Action _actionToRemove)
    {
        mActions.remove(_actionToRemove);
    }

    /**
     * Every action whose targetID matches runs, in the order it was added; the result is true if
     * at least one matched.
     */
    public boolean performActions(ThreeDAppRenderer _world, int _otherObjectID)
    {
        boolean actionPerformed = false;

        if (mActions != null)
        {
            for (int i = 0 ; i < mActions.size() ; i++)
            {
                if (mActions.get(i).targetID() == _otherObjectID)
                {
                    actionPerformed = true;
                    mActions.get(i).perform(_world);
                }
            }
        }

        return actionPerformed;
    }

    public void addObjectState(ObjectState _state)
    {
        if (_state != null)
        {
            if (objectStates == null)
            {
                objectStates = new Vector<ObjectState>();
            }
            objectStates.add(_state);
        }
    }

    /**
     * Cycles through the states; with 3 states, index 2 wraps to 0, and -1 goes to 0.
     */
    public void toggleObjectState()
    {
        if ((objectStates != null) && (objectStates.size() > 0))
        {
            int nextState = currentStateIndex+1;
            if (nextState >= objectStates.size()) nextState = 0;
            setObjectState(nextState);
        }
    }

    /**
     * An out-of-range index or a null entry changes nothing, including currentStateIndex. Each
     * non-null field of the state overrides the current value, and null fields leave it as is.
     * Velocity and target vectors are allocated when missing.
     */
    public void setObjectState(int stateIndex)
    {
        if (objectStates != null)
        {
            if ((stateIndex>-1) && (stateIndex<objectStates.size()))
            {
                if (objectStates.get(stateIndex) != null)
                {
                    if (objectStates.get(stateIndex).mPos != null)
                    {
                        setPos(objectStates.get(stateIndex).mPos);
                    }
                    if (objectStates.get(stateIndex).mRot != null)
                    {
                        mRot.set(objectStates.get(stateIndex).mRot);
                    }
                    if (objectStates.get(stateIndex).mScale != null)
                    {
                        // Only the x component is read, because setScale is uniform.
                        setScale(objectStates.get(stateIndex).mScale.x);
                    }
                    if (objectStates.get(stateIndex).mPosVelocity != null)
                    {
                        if (mPosVelocity == null) { mPosVelocity = new Vector3(); }
                        mPosVelocity.set(objectStates.get(stateIndex).mPosVelocity);
                    }
                    if (objectStates.get(stateIndex).mRotVelocity != null)
                    {
                        if (mRotVelocity == null) { mRotVelocity = new Vector3(); }
                        mRotVelocity.set(objectStates.get(stateIndex).mRotVelocity);
                    }
                    if (objectStates.get(stateIndex).mTargetPos != null)
                    {
                        if (mTargetPos == null) { mTargetPos = new Vector3(); }
                        mTargetPos.set(objectStates.get(stateIndex).mTargetPos);
                    }
                    if (objectStates.get(stateIndex).mTargetRot != null)
                    {
                        if (mTargetRot == null) { mTargetRot = new Vector3(); }
                        mTargetRot.set(objectStates.get(stateIndex).mTargetRot);
                    }
                    if (objectStates.get(stateIndex).mTargetSpeed != null)
                    {
                        mSpeed = objectStates.get(stateIndex).mTargetSpeed;
                    }

                    currentStateIndex = stateIndex;
                }
            }
        }
    }

    public void setSpeed(float _speed)
    {
        mSpeed = _speed;
    }

    /**
     * Matching is exact and case-sensitive against every enum name below NumOfTypes. An unknown
     * string keeps the current type, but the pivot is recalculated either way.
     */
    public void setPivotType(String _typeString)
    {
        for (int i = PivotType.None.ordinal() ; i < PivotType.NumOfTypes.ordinal() ; i++)
        {
            if (_typeString.contentEquals(PivotType.values()[i].toString()))
            {
                mPivotType = PivotType.values()[i];
            }
        }

        calculatePivot();
    }

    /**
     * Only Centre and CentreBase compute a point. Custom, CentreBack, CentreRight and CentreLeft
     * keep whatever mPivotPoint already holds, and nothing is computed when the collision volume's
     * type is None.
     */
    public void calculatePivot()
    {
        //Calculate the pivot point only if needed
        if (mCollisionVolume != null)
        {
            if (mCollisionVolume.collisionVolumetype != CollisionVolume.VolumeType.None)
            {
                if ((mPivotType != PivotType.None))
                {
                    if (mPivotType == PivotType.Centre)
                    {
                        mPivotPoint = new Vector3(mCollisionVolume.getCentre());
                    }
                    else if (mPivotType == PivotType.CentreBase)
                    {
                        mPivotPoint = new Vector3(mCollisionVolume.getCentre().x,
                                                  mCollisionVolume.getCentre().y,
                                                  mCollisionVolume.getAltitude());
                    }
                    else if ((mPivotType == PivotType.CentreBack) || (mPivotType == PivotType.CentreRight))
                    {
                        // Pivot point left unchanged
                    }
                    else if (mPivotType == PivotType.CentreLeft)
                    {
                        // Pivot point left unchanged
                    }
                }
            }
        }
    }

    /**
     * The caller's vector is stored by reference, so later changes to it move the pivot. Marking
     * the type Custom stops calculatePivot from overwriting it.
     */
    public void setPivotPoint(Vector3 pos)
    {
        mPivotPoint = pos;
        mPivotType = PivotType.Custom;
    }

    public Vector3 getPivotPoint()
    {
        return mPivotPoint;
    }

    public String getName() { return mName; }
    public void   setName(String _name) { mName = _name; }

    public int ID() { return mID; }

    /**
     * Stops at the first child that is both alive and collideable; with no children it returns
     * false.
     */
    public boolean hasCollidableChild()
    {
        boolean   returnVal = false;
        for (int c = 0 ; c < children.size() ; c++)
        {
            if (children.get(c).isAlive && children.get(c).mbCollideable)
            {
                returnVal = true;
                break;
            }
        }
        return returnVal;
    }

    public boolean isMoveable() { return (mbMovable); }
    /**
     * Adds an action, triggered by the player, that adds this object as a child. Each call adds
     * another copy of that action.
     */
    public void    moveable()
    {
        mbMovable = true;
        if (mbMovable)
        {
            ActionAddChild tempAction = new ActionAddChild(Consts.PLAYER_ID, true);
            tempAction.setItemToAdd(ID());
            addAction(tempAction);
        }
    }

    public boolean isCollectable() { return (mCollectable); }
    /**
     * Adds actions that all trigger when the player touches the object: add to inventory, remove
     * from scene, an optional message, a vibration and a sound. They run in this order.
     * mDescription must already be set for the message to be added.
     */
    public void    collectable()
    {
        mCollectable = true;

        //Add Actions to pickup item and play sound
        ActionInventoryAddItem tempAddInvAction = new ActionInventoryAddItem(Consts.PLAYER_ID);
        tempAddInvAction.setItemToAdd(mID);
        addAction(tempAddInvAction);


        ActionSceneRemoveItem tempSceneRemoveAction = new ActionSceneRemoveItem(Consts.PLAYER_ID);
        tempSceneRemoveAction.setItemToRemove(mID);
        addAction(tempSceneRemoveAction);

        if ((mDescription != null) && (mDescription.length() > 0))
        {
            ActionMessage tempAction = new ActionMessage(Consts.PLAYER_ID);
            tempAction.setPriority(5);
            tempAction.addMessage(mDescription);
            addAction(tempAction);
        }

        ActionVibrate tempVibrateAction = new ActionVibrate(Consts.PLAYER_ID, ThreeDAppRenderer.VibrationType.Success);
        addAction(tempVibrateAction);

        ActionPlaySound tempSoundAction = new ActionPlaySound(Consts.PLAYER_ID, R.raw.hand_bell_single_ring_of_hand_bell);
        addAction(tempSoundAction);

    }

    public float getSize()
    {
        // Scale x times the visual's own size, or the scale alone when there is no visual.
        return (mVisual != null)?mScale.x * mVisual.getSize() : mScale.x;
    }

    public void setScale(float scale)
    {
        mScale.x = scale;
        mScale.y = scale;
        mScale.z = scale;
        // Keeps collision tests in step with the visible size.
        mCollisionVolume.setScale(mScale.x);
    }
    public float getScale() { return mScale.x; }


    public void setXAngle(float angle)
    {
        mRot.x = angle;
    }
    public float getXAngle() { return mRot.x; }

    public void setYAngle(float angle)
    {
        mRot.y = angle;
    }
    public float getYAngle() { return mRot.y; }

    public void setZAngle(float angle)
    {
        mRot.z = angle;
    }
    public float getZAngle() { return mRot.z; }


    public void setPos(float x, float y, float z)
    {
        setPos(new Vector3(x,y,z));
    }
    /**
     * Sets the relative position, then moves the collision volume to the new absolute position.
     * The loop then repeats this for every child, recursively, so their collision volumes follow.
     */
    public void setPos(Vector3 _pos)
    {
        mPos.set(_pos);
        mCollisionVolume.setPosition(getPosAbsolute());
        hasMoved = true;

        if (children != null)
        {
            for (PositionableObject child : children)
            {
                // Re-setting the same relative position just recomputes the child's absolute
                // collision position under the parent's new place.
                child.setPos(child.getPos());
            }
        }

    }
    public Vector3 getPos() { return mPos; }

    /**
     * Adds relative positions up the parent chain. At the root it returns the mPos field itself,
     * so changing the result moves the object.
     */
    public Vector3 getPosAbsolute()
    {
        //Get the position of the object recursively
        if (parent != null)
        {
            return mPos.Plus(parent.getPosAbsolute());
        }
        else
        {
            return mPos;
        }
    }

    public Vector3 getCentreAbsolute()
    {
        // setPos keeps the volume at the absolute position, so this centre is in world terms.
        return mCollisionVolume.getCentre();
    }

    /**
     * Removing the child from its old parent first keeps it in only one children list. Its
     * relative position is not adjusted, so it now counts from this object.
     */
    public void addChild(PositionableObject _child)
    {
        if (_child.parent != null)
        {
            _child.parent.removeChild(_child);
        }
        _child.parent = this;
        children.add(_child);
    }
    public boolean removeChild(PositionableObject _child)
    {
        // Cleared even when the child is not in this list; the return value tells whether it was.
        _child.parent = null;

        return children.remove(_child);
    }

    public void pickUpChild(PositionableObject _child, boolean _adjustPos)
    {
        // Detaching first makes the child's getPosAbsolute its world position, which the else
        // branch relies on.
        _child.dettach();
        if (_adjustPos)
        {
            //Position the item on the specified side
            _child.setPos(0, -(_child.getSize()*0.4f + getSize()*0.1f), (_child.getSize()*0.1f));
        }
        else
        {
            // Keeps the child where it is in the world by storing it relative to this object.
            _child.setPos(_child.getPosAbsolute().Minus(getPosAbsolute()));
        }
        // Makes the child's heading relative to this object; dropChild adds the heading back.
        _child.setYAngle(_child.getYAngle() - mRot.y);
        _child.isInScene = false;
        addChild(_child);
    }

    /**
     * The child keeps its world position. Returns false when there is no parent.
     */
    public boolean dettach()
    {
        if (parent != null)
        {
            return(parent.dropChild(this, false, null));
        }
        else
        {
            return false;
        }
    }

    /**
     * When removal succeeds, the child is placed either at its world position or, with _adjustPos,
     * just in front of this object. The position is clamped by theScene when one is given.
     */
    public boolean dropChild(PositionableObject _child, boolean _adjustPos, Scene theScene)
    {
        boolean   returnVal = false;
        if (_child != null)
        {

            _child.isInScene = true;
            // Read before removeChild clears the parent; afterwards this would give only the
            // relative position.
            Vector3 newPos = _child.getPosAbsolute();
            if (removeChild(_child))
            {
                returnVal = true;

                if (_adjustPos)
                {
                    //Reposition the item in front of the parent
                    newPos = new Vector3(0, -(_child.getSize()*0.4f + getSize()*0.3f), 0);

                    //mRot.y in degrees
                    if (mRot.y != 0)
                    {
                        // Turns the offset to match the parent's heading; at 90 degrees, (0,-10)
                        // becomes (10,0).
                        float cosAngle = (float) Math.cos(Math.toRadians(mRot.y));
                        float sinAngle = (float) Math.sin(Math.toRadians(mRot.y));

                        // Rotate (x,y)
                        float tempNewXpos = (newPos.x * cosAngle) - (newPos.y * sinAngle);
                        float tempNewYpos = (newPos.x * sinAngle) + (newPos.y * cosAngle);

                        newPos.x = tempNewXpos;
                        newPos.y = tempNewYpos;
                    }
                    _child.setYAngle(_child.getYAngle() + mRot.y);
                    // Converts the rotated offset to world space.
                    newPos.PlusEquals(getPosAbsolute());

                }

                if (theScene != null)
                {
                    _child.setPos(theScene.clampPlayArea(newPos));
                }
                else
                {
                    _child.setPos(newPos);
                }
            }
        }

        return returnVal;
    }



    public int getResourceId()
    {
        // -1 signals that there is no visual.
        return (mVisual != null)? mVisual.getResourceId() : -1;
    }

    public int getTextureId()
    {
        return (mVisual != null)? mVisual.getTextureId() : -1;
    }
    public void setTextureId(int _textureId)
    {
        if (mVisual != null)
        {
            mVisual.setTextureId(_textureId);
        }
    }

    public void setVisual(GfxBase _visual)
    {
        mVisual = _visual;
    }

    public GfxBase getVisual()
    {
        return mVisual;
    }

    public boolean hasVisual()
    {
        return (mVisual!=null);
    }

    public void renderVisual()
    {
        // Should be called from inside Draw
        if (mVisual!= null) mVisual.Draw();
    }

    /**
     * Returns before pushing the matrix when there is no visual, so such an object draws none of
     * its children either.
     */
    public void Draw()
	{
        if (mVisual == null) return;
		gl.glPushMatrix();

        if (this.mPivotPoint != null)
        {
            gl.glTranslatef(this.mPivotPoint.x, this.mPivotPoint.y, this.mPivotPoint.z);
        }
        // Translate to the pivot, then the position, rotate, and translate back, so rotation
        // happens about the pivot.
        gl.glTranslatef(mPos.x, mPos.y, mPos.z);
        //rotate around current pivot point
        gl.glRotatef(mRot.y, 0.0f, 0.0f, 1.0f);   //If Z is pointing to the sky then rotate around Z to change heading
		gl.glRotatef(mRot.x, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(mRot.z, 0.0f, 1.0f, 0.0f);

        if (this.mPivotPoint != null)
        {
          gl.glTranslatef(-this.mPivotPoint.x, -this.mPivotPoint.y, -this.mPivotPoint.z);
        }

		// Scaling comes after the pivot translations, so it also scales the children drawn below.
		gl.glScalef(mScale.x, mScale.y, mScale.z);

        // mbNoRender hides only this object's mesh; its children are still drawn.
        if (!mbNoRender)
        {
            mVisual.Draw();
        }

        if (children != null)
        {
            for (int c = 0 ; c < children.size() ; c++)
            {
                children.get(c).Draw();
            }
        }
		
		// Restores the parent's matrix so sibling objects are unaffected.
		gl.glPopMatrix();
	}

    /**
     * NumOfTypes marks the end of the list and is the loop bound in setPivotType.
     */
    enum PivotType  {  None,
                       Custom,
                       Centre,
                       CentreBase,
                       CentreBack,
                       CentreRight,
                       CentreLeft,
                       NumOfTypes;  }
}
