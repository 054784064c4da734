/*
 * Builds and caches the game's positionable objects from one XML resource, turning each element's
 * child tags into states, physics settings, visuals, actions and flags. getItem(String) is the
 * entry point: it returns an object already in mItems or parses the resource with
 * loadItemFromResource, which calls loadState, loadVisual and loadAction for the matching child
 * tags. The shared mItems list is what getItem(int) searches, so duplicated visuals and child
 * links only resolve against objects loaded earlier. initialise must run before any load, because
 * parsing reads resources through mContext and builds objects and meshes with gl.
 */
package com.fennotia.games.ThreeDLib;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.fennotia.games.Actions.Action;
import com.fennotia.games.Actions.ActionAddChild;
import com.fennotia.games.Actions.ActionAttachPlayer;
import com.fennotia.games.Actions.ActionChangeScene;
import com.fennotia.games.Actions.ActionEnable;
import com.fennotia.games.Actions.ActionEnableCollision;
import com.fennotia.games.Actions.ActionInventoryAddItem;
import com.fennotia.games.Actions.ActionInventoryRemoveItem;
import com.fennotia.games.Actions.ActionMessage;
import com.fennotia.games.Actions.ActionPlaySound;
import com.fennotia.games.Actions.ActionRefreshCalculator;
import com.fennotia.games.Actions.ActionSceneAddItem;
import com.fennotia.games.Actions.ActionSceneColour;
import com.fennotia.games.Actions.ActionSceneRemoveItem;
import com.fennotia.games.Actions.ActionSetPosition;
import com.fennotia.games.Actions.ActionStateSet;
import com.fennotia.games.Actions.ActionStateToggle;
import com.fennotia.games.Actions.ActionToggleCollision;
import com.fennotia.games.Actions.ActionToggleEnabled;
import com.fennotia.games.Actions.ActionVibrate;
import com.fennotia.games.Actions.WrapActionMessage;
import com.fennotia.games.Gfx.GfxBase;
import com.fennotia.games.Gfx.GfxMesh;
import com.fennotia.games.Gfx.GfxTextureManagerWrapper;
import com.fennotia.games.Physics.CollisionVolumeSphere;
import com.fennotia.games.Physics.Vector3;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ItemManager {
	
	private static final String LOG_TAG = ItemManager.class.getSimpleName();

	/**
	 * XML resource that every load parses from its first event; -1 until the constructor sets it.
	 */
	private int mItemFileResourceID = -1;
	/**
	 * gl and mContext stay null until initialise runs; loadItemFromResource dereferences mContext
	 * before its try block, so an early lookup throws to the caller instead of returning null.
	 */
	private GL10 gl = null;
	private Context mContext = null;
    /**
     * Supplies texture ids for meshes built in loadVisual and for the texture refresh done on each
     * name lookup in getItem(String).
     */
    GfxTextureManagerWrapper theTextureMgr = null;
	public Scene mScene = null;

	/**
	 * Cache of every object loaded or added so far, searched front to back by name and by id, so
	 * the first entry wins when two share a name or id.
	 */
	public Vector<PositionableObject> mItems = new Vector<PositionableObject>();
	
	/**
	 * Stores only the resource id and texture manager; context and GL arrive later through
	 * initialise.
	 */
	public ItemManager(int _itemFileResourceID,
			           GfxTextureManagerWrapper _tex_manager) {
		mItemFileResourceID = _itemFileResourceID;
		theTextureMgr = _tex_manager;		
	}

	/**
	 * Appends without checking for an existing name or id, so a later duplicate is shadowed by the
	 * earlier entry in both lookups.
	 */
	public void addItem(PositionableObject _itemToAdd) {
		mItems.add(_itemToAdd);
	}


	/**
	 * Scans the whole resource for the first start tag named _itemToFind, builds the object, then
	 * treats every following start tag as a property until the matching end tag returns it.
	 * Returns null when the tag never appears or any parse step throws.
	 */
	public PositionableObject loadItemFromResource(String _itemToFind) {
		PositionableObject newItem = null;
		
		// A new parser per call, so each load walks the resource from the top.
		XmlResourceParser parser = mContext.getResources().getXml(mItemFileResourceID);
		// Turns true at the item's opening tag and is never cleared, because the method returns at
		// the matching end tag.
		boolean lbLoading = false;

		try
		{
			//Give an Int value that tells what kind of Event has occurred.
			int eventType = parser.getEventType();

			// Shared by every action tag of this one item, so loadAction can fold Message actions
			// that share a trigger into one ActionMessage.
			WrapActionMessage tempMessage = new WrapActionMessage();

			//Go through document until end is reached
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				//check what type of tag has been found
				if (eventType == XmlPullParser.START_TAG)
				{
					// Matching is on the tag name itself, not an attribute, so each item needs its
					// own element name.
					if (parser.getName().equals(_itemToFind))
					{
						lbLoading = true;
						int itemID = parser.getAttributeIntValue(null, "id", -1);

                        // chaser gives a guard whose speed defaults to 2.0 when the attribute is
                        // absent, button gives a button, and a missing or other type falls through
                        // to the plain object below.
                        String type = parser.getAttributeValue(null, "type");
                        if (type != null) {
                            if (type.contentEquals("chaser"))
                            {
                                float moveSpeed = parser.getAttributeFloatValue(null, "speed", 2.0f );
                                newItem = new PositionableObjectGuard( gl, itemID, moveSpeed );
                            } else
                            if (type.contentEquals("button"))
                            {
                                newItem = new PositionableObjectButton( gl, itemID );
                            }
                        }
                        
                        if ( newItem == null )
                            newItem = new PositionableObject( gl, itemID );

						newItem.setName(_itemToFind);
						
						// Read here at the opening tag so that a later lookatable tag can turn it
						// into a message.
						newItem.mDescription = parser.getAttributeValue(null, "description");
					}
					else if (lbLoading)
					{

						// Each state tag adds a state and then selects state 0, so with several
						// states the first one stays current.
						if (parser.getName().equals("state")) {
							ObjectState theNewState = loadState(parser);

							//todo - multiple states - capability of creating multiple states needs testing, so hard coded to create only 1 state
							newItem.addObjectState(theNewState);
							newItem.setObjectState(0);
						}

						// The scale is applied to whatever collision volume the object holds when
						// this tag is read; a GfxMesh visual read afterwards assigns a new sphere,
						// and a Duplicate one shares the source object's volume. Custom pivots
						// read x, y and z, each defaulting to 0.
						if (parser.getName().equals("physics")) {
							// collision volume can be scaled
							float scale = parser.getAttributeFloatValue(null, "scale", 1.0f);
							if (scale != 1.0f)
								newItem.mCollisionVolume.setScale(scale);

							// pivot type can be altered
							final String strPivotType = parser.getAttributeValue(null, "pivot");
							if (strPivotType != null) {
								newItem.setPivotType(strPivotType);
								if (strPivotType.contentEquals("Custom")) {
									newItem.setPivotPoint(new Vector3(parser.getAttributeFloatValue(null, "x", 0.0f),
																	  parser.getAttributeFloatValue(null, "y", 0.0f),
																	  parser.getAttributeFloatValue(null, "z", 0.0f)) );
								}

							}

						}

						if (parser.getName().equals("visual")) {
							loadVisual(parser, newItem);
						} 
						else if (parser.getName().equals("action")) {
							// loadAction returns null for a Message merged into an earlier one and
							// for unrecognised or incomplete actions, and that result is handed
							// straight to addAction.
							newItem.addAction(loadAction(parser, tempMessage));
						}
						
						else if (parser.getName().equals("collectable")) {
							newItem.collectable();
						}
						
						else if (parser.getName().equals("notAlive")) {
							newItem.isAlive = false;
						}
						
						else if (parser.getName().equals("notCollideable")) {
							newItem.mbCollideable = false;
						}
						else if (parser.getName().equals("moveable")) {
							newItem.moveable();
						}
						
						else if (parser.getName().equals("invisible")) {
							newItem.mbNoRender = true;
						}
						else if (parser.getName().equals("discriptionOnly")) {
							newItem.discriptionOnly = true;
						}
						
						// make the item 'look-at-able', using the description text as its message
						else if (parser.getName().equals("lookatable")) {

                            // An absent or empty description adds nothing; otherwise a one-line
                            // ActionMessage with trigger Consts.PLAYER_ID shows the description.
                            if ( newItem.mDescription != null && newItem.mDescription.length() > 0 )
                            {
                                ActionMessage tempAction = new ActionMessage(Consts.PLAYER_ID);
                                tempAction.addMessage( newItem.mDescription );
                                newItem.addAction(tempAction);
                            }

						}

						else if (parser.getName().equals("addchild")) {
							// getItem(int) only searches mItems and never loads, so the child must
							// have been loaded before this item; an unknown or missing id is
							// ignored.
							final int childID = parser.getAttributeIntValue( null, "id", -1 );
							PositionableObject child = getItem( childID );
							if (child != null) {
                                newItem.pickUpChild(child, false);
							}
						}
					}
				}
				//check if end tag has been found
                else if (eventType == XmlPullParser.END_TAG)
				{
					// Returning here still runs the finally block, so the parser is closed on
					// success too.
					if (parser.getName().equals(_itemToFind))
					{
						return newItem;
					}
				}
				//get next event
				eventType = parser.next();
			}
		}
	catch (XmlPullParserException e)
	{
		// All three handlers discard the partly built object and return null, so a failure in
		// loadVisual, loadState or loadAction loses the whole item.
		System.out.println("XmlPullParserException - Failed to loadItemFromResource");
		System.err.println("Failed to loadItemFromResource " + _itemToFind);

		e.printStackTrace();
		return null;
	}
	catch (IOException e)
	{
		System.out.println("IOException - Failed to loadItemFromResource");
		System.err.println("Failed to loadItemFromResource " + _itemToFind);

		e.printStackTrace();
		return null;
	}

    catch (Exception e)
    {
        System.out.println("Exception - Failed to loadItemFromResource");
        System.err.println("Failed to loadItemFromResource " + _itemToFind);

        e.printStackTrace();
        return null;
    }
	finally
	{
		// Closes the parser on every exit path, including the early return at the end tag.
		parser.close();
	}

		// Reached when the document ends without the requested tag, or with its start tag but no
		// matching end tag.
		return null;
	}

	
	// Function returns an object from the item manager and loads it from file if need be.
	public PositionableObject getItem(String _itemToFind) {
		
		// A hit is returned after two side effects: the texture id is looked up again from the
		// object's resource id, and a pending Duplicate visual may be filled in. Only a positive
		// stored source id is retried.
		for (int loop = 0; loop < mItems.size(); ++loop) {
			if (_itemToFind.contentEquals(mItems.get(loop).getName())) {
	            mItems.get(loop).setTextureId(theTextureMgr.mTextureManRef.getTextureID(mItems.get(loop).getResourceId()));
				// Resolves a Duplicate visual whose source was not loaded when this item was read.
				// While the source id is not in mItems, the item stays unresolved for a later
				// lookup. Sharing the collision volume field means scaling one item's volume
				// scales the other's too.
				if ( mItems.get(loop).mDuplicate > 0 &&
                     mItems.get(loop).getVisual() == null && getItem( mItems.get(loop).mDuplicate ) != null )
                {
                    PositionableObject sourceObject = getItem( mItems.get(loop).mDuplicate );
                    mItems.get(loop).setVisual(sourceObject.getVisual());
                    mItems.get(loop).mCollisionVolume = sourceObject.mCollisionVolume;
                    mItems.get(loop).setPivotPoint( sourceObject.getPivotPoint() );
					mItems.get(loop).mDuplicate = -1;
                }
				return mItems.get(loop);
			}
		}
		
		// Only a successful load is cached; a name absent from the resource is parsed again on
		// every lookup and returns null each time.
		PositionableObject newItem = loadItemFromResource(_itemToFind);
		if (newItem != null) {
			mItems.add(newItem);
		}
		return newItem;
	}

	/**
	 * Search only, with no load from the resource; -1, used as the no-id value elsewhere here,
	 * never matches and returns null.
	 */
	public PositionableObject getItem(int _itemToFind) {
		if (_itemToFind != -1) {
            for (int loop = 0; loop < mItems.size(); ++loop) {
                if (mItems.get(loop).ID() == _itemToFind) {
                    return mItems.get(loop);
                }
            }

        }
		return null;
	}

	/**
	 * Must be called before any load, since resource lookups, the mesh loader and new objects all
	 * use these two values.
	 */
	public void initialise(Context context, GL10 gl) {
		this.gl  = gl;
		mContext = context;
	}
	
	
	/**
	 * Builds one ObjectState from the tag's attributes, creating each Vector3 only when one of its
	 * components is present, so an absent group stays null. For example, heading="90" alone gives
	 * mRot with y = 90 and leaves mPos, both velocities and both targets null.
	 */
	private ObjectState loadState(XmlResourceParser parser) {

		ObjectState theNewState = new ObjectState();

		// Rotations use 361 as the not-given value, so an attribute set to exactly 361 is ignored;
		// heading maps to y, pitch to x and roll to z.
		float heading = parser.getAttributeFloatValue(null, "heading", 361.0f);
		if (heading != 361.0f) {
			if (theNewState.mRot == null) {
				theNewState.mRot = new Vector3();
			}
			theNewState.mRot.y = heading;
			
		}
		float pitch = parser.getAttributeFloatValue(null, "pitch", 361.0f);
		if (pitch != 361.0f) {
			if (theNewState.mRot == null) {
				theNewState.mRot = new Vector3();
			}
			theNewState.mRot.x = pitch;
		}
		float roll = parser.getAttributeFloatValue(null, "roll", 361.0f);
		if (roll != 361.0f) {
			if (theNewState.mRot == null) {
				theNewState.mRot = new Vector3();
			}
			theNewState.mRot.z = roll;
		}

		// Position, velocity and target attributes use 999999 as the not-given value; a vector
		// created by one component keeps a fresh Vector3's values in the others.
		float xPos = parser.getAttributeFloatValue(null, "x", 999999.0f);
		if (xPos != 999999.0f) {
			if (theNewState.mPos == null) {
				theNewState.mPos = new Vector3();
			}
			theNewState.mPos.x = xPos;
		}
		float yPos = parser.getAttributeFloatValue(null, "y", 999999.0f);
		if (yPos != 999999.0f) {
			if (theNewState.mPos == null) {
				theNewState.mPos = new Vector3();
			}
			theNewState.mPos.y = yPos;
		}
		float zPos = parser.getAttributeFloatValue(null, "z", 999999.0f);
		if (zPos != 999999.0f) {
			if (theNewState.mPos == null) {
				theNewState.mPos = new Vector3();
			}
			theNewState.mPos.z = zPos;
		}
		
		float velocityX = parser.getAttributeFloatValue(null, "velocityX", 999999.0f);
		if (velocityX != 999999.0f) {
			if (theNewState.mPosVelocity == null) {
				theNewState.mPosVelocity = new Vector3();
			}
			theNewState.mPosVelocity.x = velocityX;
		}
		float velocityY = parser.getAttributeFloatValue(null, "velocityY", 999999.0f);
		if (velocityY != 999999.0f) {
			if (theNewState.mPosVelocity == null) {
				theNewState.mPosVelocity = new Vector3();
			}
			theNewState.mPosVelocity.y = velocityY;
		}
		float velocityZ = parser.getAttributeFloatValue(null, "velocityZ", 999999.0f);
		if (velocityZ != 999999.0f) {
			if (theNewState.mPosVelocity == null) {
				theNewState.mPosVelocity = new Vector3();
			}
			theNewState.mPosVelocity.z = velocityZ;
		}
		
		// Same axis mapping as the rotation: pitchSpeed to x, headingSpeed to y, rollSpeed to z.
		float rotVelocityX = parser.getAttributeFloatValue(null, "pitchSpeed", 999999.0f);
		if (rotVelocityX != 999999.0f) {
			if (theNewState.mRotVelocity == null) {
				theNewState.mRotVelocity = new Vector3();
			}
			theNewState.mRotVelocity.x = rotVelocityX;
		}
		float rotVelocityY = parser.getAttributeFloatValue(null, "headingSpeed", 999999.0f);
		if (rotVelocityY != 999999.0f) {
			if (theNewState.mRotVelocity == null) {
				theNewState.mRotVelocity = new Vector3();
			}
			theNewState.mRotVelocity.y = rotVelocityY;
		}
		float rotVelocityZ = parser.getAttributeFloatValue(null, "rollSpeed", 999999.0f);
		if (rotVelocityZ != 999999.0f) {
			if (theNewState.mRotVelocity == null) {
				theNewState.mRotVelocity = new Vector3();
			}
			theNewState.mRotVelocity.z = rotVelocityZ;
		}

		float targetX = parser.getAttributeFloatValue(null, "targetX", 999999.0f);
		if (targetX != 999999.0f) {
			if (theNewState.mTargetPos == null) {
				theNewState.mTargetPos = new Vector3();
			}
			theNewState.mTargetPos.x = targetX;
		}
		float targetY = parser.getAttributeFloatValue(null, "targetY", 999999.0f);
		if (targetY != 999999.0f) {
			if (theNewState.mTargetPos == null) {
				theNewState.mTargetPos = new Vector3();
			}
			theNewState.mTargetPos.y = targetY;
		}
		float targetZ = parser.getAttributeFloatValue(null, "targetZ", 999999.0f);
		if (targetZ != 999999.0f) {
			if (theNewState.mTargetPos == null) {
				theNewState.mTargetPos = new Vector3();
			}
			theNewState.mTargetPos.z = targetZ;
		}

		
		// Target rotation follows the same axis mapping, but with 999999 rather than 361 as the
		// not-given value.
		float targetHeading = parser.getAttributeFloatValue(null, "targetHeading", 999999.0f);
		if (targetHeading != 999999.0f) {
			if (theNewState.mTargetRot == null) {
				theNewState.mTargetRot = new Vector3();
			}
			theNewState.mTargetRot.y = targetHeading;
		}
		float targetPitch = parser.getAttributeFloatValue(null, "targetPitch", 999999.0f);
		if (targetPitch != 999999.0f) {
			if (theNewState.mTargetRot == null) {
				theNewState.mTargetRot = new Vector3();
			}
			theNewState.mTargetRot.x = targetPitch;
		}
		float targetRoll = parser.getAttributeFloatValue(null, "targetRoll", 999999.0f);
		if (targetRoll != 999999.0f) {
			if (theNewState.mTargetRot == null) {
				theNewState.mTargetRot = new Vector3();
			}
			theNewState.mTargetRot.z = targetRoll;
		}
		
		// A single float with no vector; when absent, mTargetSpeed keeps whatever ObjectState
		// starts with.
		float targetSpeed = parser.getAttributeFloatValue(null, "targetSpeed", 999999.0f);
		if (targetSpeed != 999999.0f) {
			
			theNewState.mTargetSpeed = targetSpeed;
		}

		
		
		return theNewState;
	}
	
	
	/**
	 * Maps the tag's type attribute to a new Action, returning null for an unknown type, for an
	 * action missing a required attribute, for a Message merged into an earlier one, or when
	 * anything throws. The type attribute is required, since every branch calls contentEquals on
	 * it.
	 */
	public Action loadAction(XmlResourceParser parser, WrapActionMessage tempMessage) {

		String actionType = parser.getAttributeValue(null, "type");
		int   trigger    = parser.getAttributeIntValue(null, "trigger", -1);

        try {
            // When the integer read gives -1, the raw text is checked for the words player or
            // button; any other text leaves the trigger at -1.
            if (trigger == -1) {
                String triggerStr = parser.getAttributeValue( null, "trigger" );
                if (triggerStr != null) {
                    if (triggerStr.contentEquals("player")) {
                        trigger = Consts.PLAYER_ID;
                    }
                    else
                    if (triggerStr.contentEquals("button")) {
                        trigger = Consts.ACTION_BUTTON;
                    }
                }
            }


            // Texts are appended to the last ActionMessage while the trigger is unchanged. For
            // example, Message trigger 5 "a" then trigger 5 "b" returns one action holding both
            // texts and then null; a following trigger 7 starts a new action, and a later trigger
            // 5 starts another, since only the last one is compared.
            if (actionType.contentEquals("Message")) {
                boolean newmessage = false;
                if (tempMessage.message != null) {
                    if (tempMessage.message.targetID() != trigger) {
                        tempMessage.message = new ActionMessage(trigger);
                        newmessage = true;
                    }
                } else {
                    tempMessage.message = new ActionMessage(trigger);
                    newmessage = true;
                }
                tempMessage.message.addMessage(parser.getAttributeValue(
                        null, "text"));
                // Only the call that created the ActionMessage returns it; appended texts reach
                // the item through that same object.
                return (newmessage ? tempMessage.message : null);
            }

            else if (actionType.contentEquals("PlaySound")) {
                String filename = parser.getAttributeValue(null, "file");
                if (filename != null) {
                    // getIdentifier returns 0 for an unknown name, so a missing file attribute or
                    // unknown raw resource returns null.
                    int rawResourceId = mContext.getResources().getIdentifier(
                            filename, "raw", mContext.getPackageName());
                    if (rawResourceId > 0) {
                        return new ActionPlaySound(trigger, rawResourceId);
                    }
                }
            } else if (actionType.contentEquals("ChangeScene")) {
                // portal_id defaults to -1 when absent, and the action is still created.
                ActionChangeScene newAction = new ActionChangeScene(trigger);
                int portalId = parser.getAttributeIntValue(null, "portal_id", -1);
                newAction.setPortalId(portalId);
                return newAction;
            } else if (actionType.contentEquals("Vibrate")) {
                // <Action type="Vibrate"  trigger="-9999" pattern="None"/>
                // load vibrate action here
                final String vibePatternName = parser.getAttributeValue(null, "pattern");
                if (vibePatternName != null) {
                    // Compares the name with each value's toString from None up to but not
                    // including NumOfTypes; an unknown name gives None, while a missing pattern
                    // attribute returns null.
                    ThreeDAppRenderer.VibrationType vibePattern = ThreeDAppRenderer.VibrationType.None;
                    for (int i = ThreeDAppRenderer.VibrationType.None.ordinal(); i < ThreeDAppRenderer.VibrationType.NumOfTypes.ordinal(); ++i) {
                        if (vibePatternName.contentEquals(ThreeDAppRenderer.VibrationType.values()[i].toString())) {
                            vibePattern = ThreeDAppRenderer.VibrationType.values()[i];
                        }
                    }

                    return new ActionVibrate(trigger, vibePattern);
                }

            } else {
                // Same resolution as the trigger: an integer target, else the word player for
                // Consts.PLAYER_ID, else -1, which the branches below pass on unchecked.
                int itemID = parser.getAttributeIntValue(null, "target", -1);
                if (itemID == -1) {
                    if (parser.getAttributeValue(null, "target") != null) {
                        if (parser.getAttributeValue(null, "target").contentEquals("player")) {
                            itemID = Consts.PLAYER_ID;
                        }
                    }
                }


                // Enable and Disable share one class with a true or false flag, as do the
                // collision, child and player pairs further down.
                if (actionType.contentEquals("Enable")) {
                    ActionEnable newAction = new ActionEnable(trigger, true);

                    newAction.setItemToEnable(itemID);
                    return newAction;
                } else if (actionType.contentEquals("Disable")) {
                    ActionEnable newAction = new ActionEnable(trigger, false);

                    newAction.setItemToEnable(itemID);
                    return newAction;
                } else if (actionType.contentEquals("ToggleEnabled")) {
                    ActionToggleEnabled newAction = new ActionToggleEnabled(trigger);
                    newAction.setItemToEnable(itemID);
                    return newAction;
                } else if (actionType.contentEquals("EnableCollision")) {
                    ActionEnableCollision newAction = new ActionEnableCollision(trigger, true);

                    newAction.setItemToEnable(itemID);
                    return newAction;
                } else if (actionType.contentEquals("DisableCollision")) {
                    ActionEnableCollision newAction = new ActionEnableCollision(trigger, false);

                    newAction.setItemToEnable(itemID);
                    return newAction;
                } else if (actionType.contentEquals("ToggleCollision")) {
                    ActionToggleCollision newAction = new ActionToggleCollision(trigger);
                    newAction.setItemToEnable(itemID);
                    return newAction;
                } else if (actionType.contentEquals("SceneColour")) {
                    // Each colour component defaults to 0 when absent.
                    float r = parser.getAttributeFloatValue(null, "r", 0.0f);
                    float g = parser.getAttributeFloatValue(null, "g", 0.0f);
                    float b = parser.getAttributeFloatValue(null, "b", 0.0f);
                    return new ActionSceneColour(trigger, r, g, b);
                } else if (actionType.contentEquals("SceneAddItem")) {
                    ActionSceneAddItem actionToReturn = new ActionSceneAddItem(trigger);
                    actionToReturn.setItemToAdd(itemID);
                    return actionToReturn;
                } else if (actionType.contentEquals("SceneRemoveItem")) {
                    ActionSceneRemoveItem actionToReturn = new ActionSceneRemoveItem(trigger);
                    actionToReturn.setItemToRemove(itemID);
                    return actionToReturn;
                } else if (actionType.contentEquals("InventoryAddItem")) {
                    ActionInventoryAddItem actionToReturn = new ActionInventoryAddItem(trigger);
                    actionToReturn.setItemToAdd(itemID);
                    return actionToReturn;
                } else if (actionType.contentEquals("InventoryRemoveItem")) {
                    ActionInventoryRemoveItem actionToReturn = new ActionInventoryRemoveItem(trigger);
                    actionToReturn.setItemToRemove(itemID);
                    return actionToReturn;
                } else if (actionType.contentEquals("AddChild")) {
                    ActionAddChild actionToReturn = new ActionAddChild(trigger, true);
                    actionToReturn.setItemToAdd(itemID);
                    return actionToReturn;
                } else if (actionType.contentEquals("RemoveChild")) {
                    ActionAddChild actionToReturn = new ActionAddChild(trigger, false);
                    actionToReturn.setItemToAdd(itemID);
                    return actionToReturn;
                } else if (actionType.contentEquals("AttachPlayer")) {
                    ActionAttachPlayer actionToReturn = new ActionAttachPlayer( trigger, true );
                    actionToReturn.setItemToAdd(itemID);
                    return actionToReturn;
                } else if (actionType.contentEquals("DettachPlayer")) {
                    ActionAttachPlayer actionToReturn = new ActionAttachPlayer( trigger, false );
                    actionToReturn.setItemToAdd(itemID);
                    return actionToReturn;
                } else if (actionType.contentEquals("ToggleState")) {
                    ActionStateToggle actionToReturn = new ActionStateToggle( trigger );
                    actionToReturn.setItemToAlter(itemID);
                    return actionToReturn;
                } else if (actionType.contentEquals("SetState")) {
                    // Without state_id no action is built and the method returns null.
                    int stateFound = parser.getAttributeIntValue(null, "state_id", -1);
                    if (stateFound != -1)
                    {
                        ActionStateSet actionToReturn = new ActionStateSet( trigger, stateFound );
                        actionToReturn.setItemToAlter(itemID);
                        return actionToReturn;
                    }
                } else if (actionType.contentEquals("RefreshCalculator")) {
                    ActionRefreshCalculator actionToReturn = new ActionRefreshCalculator( trigger);
                    actionToReturn.setCalculatorToRefresh( itemID );
                    return actionToReturn;
                } else if (actionType.contentEquals("SetPosition")) {
                    // Missing coordinates default to 0, so a SetPosition with none moves the
                    // target to the origin.
                    float x = parser.getAttributeFloatValue(null, "x", 0.0f);
                    float y = parser.getAttributeFloatValue(null, "y", 0.0f);
                    float z = parser.getAttributeFloatValue(null, "z", 0.0f);
                    Vector3 tempPos = new Vector3(x,y,z);
                    return new ActionSetPosition( trigger, itemID, tempPos );
                }

            }
        }
        catch (Exception e)
        {
            // The message is printed and the method falls through to return null, so the item
            // still loads without this action.
            System.out.println("Exception - Failed to loadItemFromResource");
            System.err.println("Failed to loadItemFromResource actionType: " + actionType + ", trigger: " + trigger );

            e.printStackTrace();
        }


		return null;
	}

	
	/**
	 * Fills in an object's visual from a visual tag: GfxMesh loads geometry and texture, Duplicate
	 * shares another object's visual, and null only sets the alpha flag; any other type changes
	 * nothing.
	 */
	private void loadVisual(XmlResourceParser parser, PositionableObject newItem) {
		
		String visualID = parser.getAttributeValue(null, "type");
		// Without a type attribute this call throws, and loadItemFromResource's handler then
		// returns null for the whole item.
		if (visualID.contentEquals("GfxMesh")) {

			// if this is a mesh visual - then load in the geom and texture names

			String geometry = parser.getAttributeValue(null,
					"geometry_file_name");
			String texture = parser.getAttributeValue(null,
					"texture_file_name");
			String transparency = parser.getAttributeValue(null, "alphaEnabled");
			if (geometry != null && texture != null) {
				// Both names are looked up as drawable resources, and getIdentifier gives 0 for an
				// unknown name.
				int meshResId = mContext.getResources().getIdentifier(geometry,
						"drawable", mContext.getPackageName());
				int textResId = mContext.getResources().getIdentifier(texture,
						"drawable", mContext.getPackageName());

				// Either name failing to resolve leaves the object without a visual or new
				// collision volume. The sphere's centre is the midpoint of the loader's min and
				// max vertices: for min (-1,0,-2) and max (3,2,2) it is (1,1,0); its radius is
				// half of the mesh size.
				if (meshResId != 0 && textResId != 0) {
					// Initializing the object
					ResourceLoader aLoader = new ResourceLoader(mContext, gl);
					GfxMesh tempMesh = aLoader.loadObj(meshResId);
					// The texture id comes from the shared texture manager rather than a new load,
					// so meshes using the same texture resource get its id from that manager.
					tempMesh.initialise(textResId, theTextureMgr.mTextureManRef.getTextureID(textResId));

					
					if (transparency != null && transparency.contentEquals("true")) {
						tempMesh.enableAlpha(true);
					}
					
					// set the visual
					newItem.setVisual(tempMesh);
					// collision sphere centred on the mesh bounds
					newItem.mCollisionVolume = new CollisionVolumeSphere(aLoader.minVert
							.Plus((aLoader.maxVert.Minus(aLoader.minVert))
									.Times(0.5f)), tempMesh.getSize() * 0.5f);
				}
			}
		}
		else if (visualID.contentEquals("Duplicate")) {

			// share the visual of another object

			int sourceObjectID   = parser.getAttributeIntValue(null, "source_object_id", -1);
			// Without source_object_id nothing is set and no retry is stored.
			if (sourceObjectID != -1) {
				
				// getItem(int) only searches mItems, so a source loaded after this item leaves the
				// visual null and its id is stored for getItem(String) to resolve later.
				PositionableObject sourceObject = getItem(sourceObjectID);
				if (sourceObject != null)
                {
                    GfxBase duplicatedMesh  = sourceObject.getVisual();
                    newItem.setVisual(duplicatedMesh);
                    newItem.mCollisionVolume = sourceObject.mCollisionVolume;
                    newItem.setPivotPoint( sourceObject.getPivotPoint() );
                }

                // we couldn't get the object at the current time, save the id and try it later
                if ( newItem.getVisual() == null ) {
                    newItem.mDuplicate = sourceObjectID;
                }
			} 
		}
		else if (visualID.contentEquals("null")) {
			// Sets only the alpha flag; no visual or collision volume is assigned for this type.
			String transparency = parser.getAttributeValue(null, "alphaEnabled");
			if (transparency != null && transparency.contentEquals("true")) {
				newItem.mUseAlpha = true;
			}
			
		}
	}
}
