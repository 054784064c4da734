/*
 * Holds one room's rendering and gameplay state: the scenery mesh, an optional skybox and clutter
 * meshes, positionable objects, calculators, doors, play areas and a list of cameras. initialise
 * adds the player camera at index 0, loads the scenery through a ResourceLoaderScene given this
 * scene, adds fixed extra cameras, then parses the room's XML for colours, skybox, clutter,
 * calculators, actions and door locks. Each frame, collideScene updates objects, exchanges
 * collision actions and runs calculators, UpdateCameras picks the camera from camera areas, and
 * Draw renders the result. Draw needs initialise to have set the scenery, and screenToWorld and
 * clampPlayArea need at least one play area.
 */
package com.fennotia.games.ThreeDLib;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.DisplayMetrics;

import com.fennotia.games.Actions.WrapActionMessage;
import com.fennotia.games.Calculator.Calculator;
import com.fennotia.games.Calculator.CalculatorPlayArea;
import com.fennotia.games.Calculator.CalculatorStateChecker;
import com.fennotia.games.Camera.Camera;
import com.fennotia.games.Camera.CameraLookat;
import com.fennotia.games.Camera.CameraOffset;
import com.fennotia.games.Camera.CameraPlayerLook;
import com.fennotia.games.Gfx.GfxMesh;
import com.fennotia.games.Gfx.GfxTextureManager;
import com.fennotia.games.Locks.PortalEndGame;
import com.fennotia.games.Locks.PortalEndGameNano;
import com.fennotia.games.Locks.PortalLock;
import com.fennotia.games.Locks.PortalLockObjectCollisionEnabled;
import com.fennotia.games.Locks.PortalLockObjectEnabled;
import com.fennotia.games.Locks.PortalLockObjectStateIs;
import com.fennotia.games.Physics.CollisionVolumeAxisAlignedArea;
import com.fennotia.games.Physics.Vector3;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Scene
{
	private static final String LOG_TAG = Scene.class.getSimpleName();
	private Context mContext;
	private GL10 gl;
	
	/**
	 * Used by loadDetails to build the actions attached to calculators from "action" tags.
	 */
	ItemManager itemManager = null;
	private String mSceneName = null;
	/**
	 * Set true only at the end of the full initialise, after the XML has been parsed, even if
	 * parsing stopped on an error.
	 */
	public boolean mbInitialised = false;
	
	// Screen resolution. Initialised here to an arbitrary value. If this ends up not getting initialised, we've got other problems...
	private float _width = 32;
	/**
	 * Replaced by display pixels in the constructor and by setScreenSize; passed to every camera
	 * built here and used as the aspect ratio in screenToWorld.
	 */
	private float _height = 32;
	
	/**
	 * Clear colour for each Draw, set by setColour from the XML "background_colour" tag; black by
	 * default.
	 */
	private float _red = 0.0f;
	private float _green = 0.0f;
	private float _blue = 0.0f;

	/**
	 * Drawn when alive and in the scene, collided in collideScene and retextured in refreshVisual.
	 */
	public Vector<PositionableObject> SceneObjects = new Vector<PositionableObject>();
	/**
	 * Order matters: "calculatorsourceobject" and "action" tags attach to the last calculator
	 * added, so they must follow their calculator tag in the XML.
	 */
	public Vector<Calculator> SceneCalculators = new Vector<Calculator>();
	/**
	 * Holds only IDs, recorded by addSubGeometry; nothing in this class reads it.
	 */
	public Vector<Integer> subObjects = new Vector<Integer>();
	
	/**
	 * Index 0 is the player camera when one was passed to initialise; the index is changed by
	 * setCamera, cycleCamera and UpdateCameras.
	 */
	public int mCurrentCameraIndex = 0;
	public Vector<Camera> Cameras = new Vector<Camera>() ;
	
	private GfxMesh sceneary = null;
	/**
	 * Stays null until the first clutter mesh loads, and is set back to null by onDestroy, so
	 * every use checks for null.
	 */
	public Vector<GfxMesh> clutter = null;
	private Plain background = null;
	private GfxMesh skybox = null;
	/**
	 * When true, cycleCamera works and UpdateCameras stops switching cameras automatically.
	 */
	public boolean enableDebugCameras = false;
	
	/**
	 * Cleared at the start of each collideScene pass; hasActionObject then reports whether
	 * anything was added to it during that pass.
	 */
	public Vector<PositionableObjectButton> mActionObjects = new Vector<PositionableObjectButton>();
	public boolean hasActionObject = false;
	
	public Vector<Door> mDoors = new Vector<Door>();
	/**
	 * Index of the last play area found to hold a tested position; clampPlayArea falls back to it
	 * and screenToWorld takes its altitude.
	 */
	public int mAreaIndex = 0;
	public Vector<CollisionVolumeAxisAlignedArea> mPlayAreas = new Vector<CollisionVolumeAxisAlignedArea>();
	
	/**
	 * Counts down by the time multiplier in UpdateCameras. Starting at -1 lets the first call
	 * switch at once; after a switch it is set to CAM_CHANGE_DELAY. With a multiplier of 1 per
	 * call, 10 falls to 0 after ten calls, which is not below zero, so the next switch check
	 * happens on the eleventh call.
	 */
	private float changeCamTimer = -1.0f;
	private float CAM_CHANGE_DELAY = 10.0f;
	/**
	 * Ambient tint applied with glColor4f in each Draw; white by default, changed by
	 * setSceneColour.
	 */
	private float ambientRed = 1.0f;
	private float ambientGreen = 1.0f;
	private float ambientBlue = 1.0f;
	
	/**
	 * Reads the display size here so cameras built later in initialise start with the real window
	 * size.
	 */
	public Scene(Context context, GL10 _gl, ItemManager _itemManager) {
		itemManager = _itemManager;
		mContext = context;
		gl = _gl;

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        _height = dm.heightPixels;
        _width = dm.widthPixels;

	}
	
	public String getScene() {
		return mSceneName;
	}
	
	public void addItem(PositionableObject _itemToAdd) {
		if(_itemToAdd != null)
			SceneObjects.add(_itemToAdd);
	}
	
	/**
	 * Records the object's ID in subObjects, then adds it to SceneObjects as addItem does.
	 */
	public void addSubGeometry(PositionableObject _itemToAdd) {
		subObjects.add(_itemToAdd.ID());
		addItem(_itemToAdd);
	}
	
	/**
	 * Removes only the first object with this ID. Returning right after the removal keeps the
	 * for-each iterator from advancing over a list that has just changed, which would throw
	 * ConcurrentModificationException.
	 */
	public void removeItem(int _itemID) {
		for(PositionableObject object : SceneObjects) {
			if(object.ID() == _itemID) {
				if(SceneObjects.remove(object))
					return;
			}
		}
	}

	public void removeItem(PositionableObject _itemToRemove) {
		SceneObjects.remove(_itemToRemove);
	}

	/**
	 * Steps through cameras only while debug cameras are enabled, wrapping at both ends. With 5
	 * cameras, index 4 and +1 gives 5, which is at least the size, so it wraps to 0; index 0 and
	 * -1 gives -1, so it wraps to 4.
	 */
	public void cycleCamera(int _direction) {
		if(enableDebugCameras) {
			if(mCurrentCameraIndex + _direction >= Cameras.size()) {
				mCurrentCameraIndex = 0;
			} else if(mCurrentCameraIndex + _direction <= 0) {
				mCurrentCameraIndex = Cameras.size() - 1;
			} else {
				mCurrentCameraIndex = mCurrentCameraIndex + _direction;
			}

		}
	}
	
	/**
	 * Indexes at or past the camera count are ignored and leave the current camera in place.
	 */
	public void setCamera(int _index) {
		if(Cameras.size() > _index)
			mCurrentCameraIndex = _index;
	}
	
	/**
	 * Brings the flag in line with the list size after collideScene has run the objects' actions.
	 */
	private void updateActionObjects() {
		if(mActionObjects != null) {
			if(mActionObjects.size() > 0 && !hasActionObject) {
				hasActionObject = true;
			}
			else if(mActionObjects.size() < 1 && hasActionObject) {
				hasActionObject = false;
			}
		}
	}
	
	private void clearActionObjects() {
		if(mActionObjects != null) {
			if(mActionObjects.size() > 0) {
				mActionObjects.clear();
			}
		}
	}
	
	
	/**
	 * Returns the portal ID of the first door whose area holds the position and which is unlocked,
	 * or any door holding the position when the world's debugDoorsOpen is set; -1 if none
	 * qualifies. isLocked is still called in debug mode.
	 */
	public int testDoors(ThreeDAppRenderer _world, Vector3 _Position) {
		for(Door theDoor : mDoors) {
			if(theDoor.mArea.testCollision(_Position)) {
				if(!theDoor.isLocked(_world) || _world.debugDoorsOpen)
					return theDoor.mPortalId;
			}
		}
		return -1;
	}
	
	/**
	 * Linear search; returns the first door with this portal ID or null.
	 */
	public Door getDoor(int _portalID) {
		for(Door theDoor : mDoors) {
			if(theDoor.mPortalId == _portalID) {
				return theDoor;
			}
		}
		return null;
	}
	
	/**
	 * Skips matching doors that have no start position and keeps searching. Returns a new Vector3
	 * built from the first usable one, or null.
	 */
	public Vector3 getDoorPosition(int _portalID) {
		if(mDoors != null && mDoors.size() > 0) {
			for(Door theDoor : mDoors) {
				// Keep looking until a matching door that has a start position is found
				if(theDoor.mPortalId == _portalID && theDoor.mStartPosition != null) {
					return new Vector3(theDoor.mStartPosition);
				}
			}
		}
		return null;
	}
	
	/**
	 * The first enabled area holding the position becomes the current area, and the position is
	 * returned unchanged. Otherwise the current area clamps the position, even if that area is
	 * disabled, and mAreaIndex stays as it was.
	 */
	public Vector3 clampPlayArea(Vector3 _inPos) {
		for(int i = 0; i < mPlayAreas.size(); i++) {
			if(mPlayAreas.get(i).mbEnabled) {
				if(mPlayAreas.get(i).testCollision(_inPos)) {
					mAreaIndex = i;
					return _inPos;
				}
			}
		}
		_inPos = mPlayAreas.get(mAreaIndex).clamp(_inPos);
		return _inPos;
	}
	
	/**
	 * Unlike clampPlayArea, this also checks disabled areas, and because the loop does not stop,
	 * the last area holding the position wins.
	 */
	public void setPlayArea(Vector3 _pos) {
		for(int i = 0; i < mPlayAreas.size(); i++) {
			if(mPlayAreas.get(i).testCollision(_pos)) {
				mAreaIndex = i;
			}
		}
	}

	/**
	 * Passes the size to every existing camera; cameras made later take the stored size from their
	 * constructor.
	 */
	public void setScreenSize(float _width, float _height) {
		this._width = _width;
		this._height = _height;
		for(Camera theCamera : Cameras) {
			theCamera.setWindowSize(_width, _height);
		}
	}

	public void setColour(float _nred, float _ngreen, float _nblue) {
		_red = _nred;
		_green = _ngreen;
		_blue = _nblue;
	}
	
	/**
	 * Frees the textures by resource ID and drops the meshes. Draw calls sceneary.Draw() directly,
	 * so the scene must be initialised again before it is drawn.
	 */
	protected void onDestroy(GfxTextureManager _textureMgr) {
		if( sceneary != null ) {
			_textureMgr.destroyTexture(sceneary.getResourceId());
			sceneary = null;
		}
		if(clutter != null) {
			for(GfxMesh mesh : clutter) {
				_textureMgr.destroyTexture(mesh.getResourceId());
			}
			clutter.clear();
			clutter = null;
		}
		if(background != null) {
			background = null;
		}
		if(skybox != null) {
			_textureMgr.destroyTexture(skybox.getResourceId());
			skybox = null;
		}
	}
	
	/**
	 * Looks up the current texture ID for each mesh's resource ID through the texture manager,
	 * including every scene object, and stores it back on the mesh or object.
	 */
	public void refreshVisual(GfxTextureManager _textureMgr) {
		if( sceneary != null ) sceneary.setTextureId(_textureMgr.getTextureID(sceneary.getResourceId()));
		if(clutter != null) {
			for(GfxMesh mesh : clutter) {
				mesh.setTextureId(_textureMgr.getTextureID(mesh.getResourceId()));
			}
		}
		if(skybox != null) {
			skybox.setTextureId(_textureMgr.getTextureID(skybox.getResourceId()));
		}
		for(PositionableObject obj : SceneObjects) {
			obj.setTextureId(_textureMgr.getTextureID(obj.getResourceId()));
		}
	}

	/**
	 * Derives three resources from the room name. For "room1" it uses drawable "room1" for
	 * geometry, drawable "room1_texture" for the texture and xml "room1" for details;
	 * getIdentifier returns 0 for a name that does not exist.
	 */
	public void initialise(GfxTextureManager _textureMgr, String nextRoomName, int _clutterLevel, Camera playerCam) {
		initialise( _textureMgr, nextRoomName,
				mContext.getResources().getIdentifier(nextRoomName, "drawable", mContext.getPackageName() ),
				mContext.getResources().getIdentifier(nextRoomName + "_texture", "drawable", mContext.getPackageName() ),
				mContext.getResources().getIdentifier(nextRoomName, "xml", mContext.getPackageName() ),
				_clutterLevel, playerCam
		);
	}
	
	/**
	 * Order matters: the player camera goes in first so it is index 0, the scenery loads before
	 * loadDetails, and loadDetails only attaches locks to doors already in mDoors.
	 */
	public void initialise(GfxTextureManager _textureMgr, String _sceneName, int _geometryResourceID, int _textureResourceID, int _xmlResourceID, int _clutterLevel, Camera _playerCam) {
		mSceneName = _sceneName;
		
		ResourceLoaderScene loader = new ResourceLoaderScene(mContext, gl);
	  	loader.theScene = this;

		// UpdateCameras always updates index 0 as well as the current camera, so the player camera
		// must sit there.
		if(_playerCam != null) Cameras.add(_playerCam);
		
		sceneary = loader.loadObj(_geometryResourceID, _textureResourceID, _textureMgr.getTextureID(_textureResourceID));
		
		// True only when a player camera was given and the list was empty before. Six cameras from
		// makeTestCameras1 and four from makeTestCameras2 are added, giving 11.
		if(Cameras.size() == 1) {
			makeTestCameras1();
			makeTestCameras2();
		}
		// With extra cameras present, the first non-player camera is shown.
		if(Cameras.size() > 1) {
			mCurrentCameraIndex = 1;
		}
		
		loadDetails(_xmlResourceID, _textureMgr, _clutterLevel);
		mbInitialised = true;
	}

	/**
	 * Walks the XML events, handling each start tag by name. A "door" tag sets currentIndex so
	 * that the following "lock" tags attach to that door, and its end tag clears it. Errors are
	 * printed but not rethrown, so whatever loaded before the error stays in the scene.
	 */
	private void loadDetails(int _xmlResourceID, GfxTextureManager _textureMgr, int _clutterLevel) {

		try{
            XmlResourceParser xmlData = mContext.getResources().getXml(_xmlResourceID);

            int currentIndex = -1;	// Should only be changed to positive number when loading parameters for a door

            try {
                int eventType = xmlData.getEventType();
                WrapActionMessage tempMessage = new WrapActionMessage();

                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    if(eventType == XmlPullParser.START_TAG) {
                        if(xmlData.getName().equals("alphaEnabled")) {
                            if( sceneary != null )
                                sceneary.enableAlpha(true);
                        }
                        else
                        if(xmlData.getName().equals("background_colour")) {
                            setColour(xmlData.getAttributeFloatValue(null, "r", 0.0f),
                                    xmlData.getAttributeFloatValue(null, "g", 0.0f),
                                    xmlData.getAttributeFloatValue(null, "b", 0.0f));
                        }
                        else
                        if(xmlData.getName().equals("skybox")) {
                            String meshFile = xmlData.getAttributeValue(null, "geometry_file_name");
                            String textureFile = xmlData.getAttributeValue(null, "texture_file_name");

                            if(meshFile != null && textureFile != null) {
                                int meshResourceId = mContext.getResources().getIdentifier(meshFile, "drawable", mContext.getPackageName());
                                int textureResourceId = mContext.getResources().getIdentifier(textureFile, "drawable", mContext.getPackageName() );

                                // getIdentifier gives 0 for unknown names, so a skybox naming a
                                // missing file is skipped.
                                if(meshResourceId != 0 && textureResourceId != 0) {
                                    ResourceLoader loader = new ResourceLoader(mContext, gl);
                                    skybox = loader.loadObj(meshResourceId);
                                    skybox.initialise(textureResourceId, _textureMgr.getTextureID(textureResourceId));
                                }
                            }
                        }
                        else
                        if(xmlData.getName().equals("clutter")) {
                            // A missing detail_level reads as -1, so such clutter loads at any
                            // clutter level of -1 or above. With a level of 2, entries with detail
                            // 0 to 2 load and detail 3 is skipped.
                            int detail_level = xmlData.getAttributeIntValue(null, "detail_level", -1);
                            if(detail_level <= _clutterLevel) {
                                String meshFile = xmlData.getAttributeValue(null, "geometry_file_name");
                                String textureFile = xmlData.getAttributeValue(null, "texture_file_name");

                                if(meshFile != null && textureFile != null) {
                                    int meshResourceId = mContext.getResources().getIdentifier(meshFile, "drawable", mContext.getPackageName());
                                    int textureResourceId = mContext.getResources().getIdentifier(textureFile, "drawable", mContext.getPackageName() );

                                    if(meshResourceId != 0 && textureResourceId != 0) {
                                        ResourceLoader loader = new ResourceLoader(mContext, gl);
                                        GfxMesh tempMesh = loader.loadObj(meshResourceId);
                                        tempMesh.initialise(textureResourceId, _textureMgr.getTextureID(textureResourceId));
                                        if(clutter == null)
                                            clutter = new Vector<GfxMesh>();
                                        clutter.add(tempMesh);
                                    }
                                }
                            }
                        }
                        else
                        if(xmlData.getName().equals("calculator")) {
                            Calculator calc = new Calculator(xmlData.getAttributeValue(null, "parameterToCount"),
                                    xmlData.getAttributeIntValue(null, "targetObject_id", -1),
                                    xmlData.getAttributeValue(null, "parameterToSet"));
                            // The default multiplier here is 10, while a state checker defaults to
                            // 1.
                            calc.setMultiplier(xmlData.getAttributeFloatValue(null, "multiplier", 10.0f));
                            SceneCalculators.add(calc);
                        }
                        else
                        if(xmlData.getName().equals("calculatorplayarea")) {
                            CalculatorPlayArea calc = new CalculatorPlayArea(xmlData.getAttributeValue(null, "parameterToCount"),
                                    xmlData.getAttributeIntValue(null, "targetObject_id", -1),
                                    xmlData.getAttributeFloatValue(null, "targetValue", 0.0f));
                            SceneCalculators.add(calc);
                        }
                        else
                        if(xmlData.getName().equals("calculatorstatechecker")) {
                            CalculatorStateChecker calc = new CalculatorStateChecker(xmlData.getAttributeValue(null, "parameterToCount"),
                                    xmlData.getAttributeIntValue(null, "targetObject_id", -1),
                                    xmlData.getAttributeValue(null, "parameterToSet"));
                            calc.setMultiplier(xmlData.getAttributeFloatValue(null, "multiplier", 1.0f));
                            calc.setThreshold(xmlData.getAttributeFloatValue(null, "threshold", 0.0f));
                            SceneCalculators.add(calc);
                        }
                        else
                        if(xmlData.getName().equals("calculatorsourceobject")) {
                            // Attaches to the most recently added calculator, so at least one
                            // calculator tag must come first.
                            SceneCalculators.get(SceneCalculators.size()-1).addSourceObject(xmlData.getAttributeIntValue(null, "object_id", -1));
                            // -999999 marks a missing target. The integer read is tried first and
                            // the float read only when it returns the marker, so a real target of
                            // -999999 cannot be given.
                            float targetVal = xmlData.getAttributeIntValue(null, "target", -999999);
                            if(targetVal != -999999)
                                SceneCalculators.get(SceneCalculators.size()-1).addTargetValue(targetVal);
                            else {
                                targetVal = xmlData.getAttributeFloatValue(null, "target", -999999.0f);
                                if(targetVal != -999999.0f) SceneCalculators.get(SceneCalculators.size()-1).addTargetValue(targetVal);
                            }
                        }
                        else
                        if(xmlData.getName().equals("action")) {
                            // Every action tag in the file reuses the same tempMessage.
                            SceneCalculators.get(SceneCalculators.size()-1).addAction(itemManager.loadAction(xmlData, tempMessage));
                        }
                        else
                        if(xmlData.getName().equals("door")) {
                            // With no door matching this portal ID, currentIndex keeps its value,
                            // -1 after the last door end tag, so the locks inside are ignored. If
                            // several doors share the ID, the last one is used.
                            int portalId = xmlData.getAttributeIntValue(null, "portal_id", -1);
                            for(int i = 0; i < mDoors.size(); i++) {
                                if(mDoors.get(i).mPortalId == portalId) {
                                    currentIndex = i;
                                }
                            }
                        }
                        else if(currentIndex != -1){
                            // The condition text picks the lock type; an unrecognised condition
                            // leaves tempLock null and the tag adds nothing.
                            if(xmlData.getName().equals("lock")) {
                                String unlockCondition = xmlData.getAttributeValue(null, "condition");

                                PortalLock tempLock = null;
                                if(unlockCondition.contentEquals("none")) tempLock = new PortalLock();
                                else if(unlockCondition.contentEquals("objectIsCollideable")) tempLock = new PortalLockObjectCollisionEnabled(true);
                                else if(unlockCondition.contentEquals("objectNotCollideable")) tempLock = new PortalLockObjectCollisionEnabled(false);
                                else if(unlockCondition.contentEquals("objectIsEnabled")) tempLock = new PortalLockObjectEnabled(true);
                                else if(unlockCondition.contentEquals("objectNotEnabled")) tempLock = new PortalLockObjectEnabled(false);
                                else if(unlockCondition.contentEquals("endGame")) tempLock = new PortalEndGame();
                                else if(unlockCondition.contentEquals("endGameNano")) tempLock = new PortalEndGameNano();
                                else if(unlockCondition.contentEquals("stateIsValue")) tempLock = new PortalLockObjectStateIs(xmlData.getAttributeIntValue(null, "value", -1));

                                if(tempLock != null) {
                                    int keyId = xmlData.getAttributeIntValue(null, "key_id", -1);
                                    tempLock.setItemAsKey(keyId);

                                    // Further descriptions are read from "description2", "description3", ...
                                    String tempDescription = xmlData.getAttributeValue(null, "description");
                                    // Reads "description", then "description2", "description3" and
                                    // so on, stopping at the first missing name; with description
                                    // and description3 but no description2, only the first is
                                    // added.
                                    int descriptionIndex = 2;
                                    while(tempDescription != null) {
                                        tempLock.addDescription(tempDescription);
                                        tempDescription = xmlData.getAttributeValue(null, "description" + descriptionIndex++);
                                    }
                                    mDoors.get(currentIndex).addLock(tempLock);
                                }
                            }
                            else if(xmlData.getName().equals("position")) {
                            }
                        }
                    }
                    else if(eventType == XmlPullParser.END_TAG) {
                        // Ends the door scope so that later lock tags are not attached to this
                        // door.
                        if(xmlData.getName().equals("door")) {
                            currentIndex = -1;
                        }
                    }
                    eventType = xmlData.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and error, so the parser is always closed.
                xmlData.close();
            }
        }
		catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Adds six fixed cameras of three kinds; three of them call setArea before being added. Their
	 * positions are fixed world coordinates and do not depend on the loaded room.
	 */
	private void makeTestCameras1() {
		Vector3 pos = null;
		Vector3 interest = null;
		Camera cameraX = null;
		CameraOffset cameraXO = null;
		
		cameraX = new Camera(gl, _width, _height);
		pos = new Vector3(580.0f, -100.0f, 780.0f);
		cameraX.setPos(pos);
		interest = new Vector3(-100.0f, -100.0f, 0.0f);
		cameraX.setInterest(interest);
		Cameras.add(cameraX);
		
		cameraXO = new CameraOffset(gl, _width, _height);
		pos = new Vector3(-80.0f, 0.0f, 80.0f);
		cameraXO.setOffset(pos);
		interest = new Vector3(999.0f, 999.0f, 999.0f);
		cameraXO.setInterest(interest);
		Cameras.add(cameraXO);

		cameraX = new Camera(gl, _width, _height);
		pos = new Vector3(-450.0f, 300.0f, 100.0f);
		cameraX.setPos(pos);
		interest = new Vector3(-300.0f, 150.0f, 50.0f);
		cameraX.setInterest(interest);
		cameraX.setArea();
		Cameras.add(cameraX);
		
		CameraLookat cameraXL = null;
		cameraXL = new CameraLookat(gl, _width, _height);
		pos = new Vector3(300.0f, 50.0f, 300.0f);
		cameraXL.setPos(pos);
		interest = new Vector3(250.0f, 100.0f, 0.0f);
		cameraXL.setInterest(interest);
		cameraXL.setArea();
		Cameras.add(cameraXL);
		
		cameraXO = new CameraOffset(gl, _width, _height);
		pos = new Vector3(0.0f, 60.0f, 600.0f);
		cameraXO.setOffset(pos);
		interest = new Vector3(100.0f, -100.0f, -20.0f);
		cameraXO.setInterest(interest);
		Cameras.add(cameraXO);

		cameraX = new Camera(gl, _width, _height);
		pos = new Vector3(400.0f, 200.0f, 200.0f);
		cameraX.setPos(pos);
		interest = new Vector3(-400.0f, -200.0f, -100.0f);
		cameraX.setInterest(interest);
		cameraX.setArea();
		Cameras.add(cameraX);
	}
	
	/**
	 * Adds four cameras 580 units out along the ±x and ±y axes, each raised 580 on z and aimed at
	 * the origin.
	 */
	private void makeTestCameras2() {
		Camera camera;
		camera = new Camera(gl, _width, _height);
		camera.setPos(new Vector3(580.0f, 0.0f, 580.0f));
		camera.setInterest(new Vector3(0.0f, 0.0f, 0.0f));
		Cameras.add(camera);

		camera = new Camera(gl, _width, _height);
		camera.setPos(new Vector3(0.0f, 580.0f, 580.0f));
		camera.setInterest(new Vector3(0.0f, 0.0f, 0.0f));
		Cameras.add(camera);
		
		camera = new Camera(gl, _width, _height);
		camera.setPos(new Vector3(-580.0f, 0.0f, 580.0f));
		camera.setInterest(new Vector3(0.0f, 0.0f, 0.0f));
		Cameras.add(camera);

		camera = new Camera(gl, _width, _height);
		camera.setPos(new Vector3(0.0f, -580.0f, 580.0f));
		camera.setInterest(new Vector3(0.0f, 0.0f, 0.0f));
		Cameras.add(camera);
	}

	private void makeDefaultCameras() {
		CameraPlayerLook cameraLook = new CameraPlayerLook(gl, _width, _height);
		Cameras.add(cameraLook);
	}

	/**
	 * Casts a ray through a screen pixel from the current camera and returns where it meets the
	 * plane z = altitude of the current play area. Distance from the screen centre becomes angles:
	 * with width 800, height 480 and a field of view of 45, x=0 gives a heading of 22.5 degrees
	 * and y=0 gives a pitch of 0.5*45/1.667, about 13.5 degrees.
	 */
	public Vector3 screenToWorld(float x, float y)
    {
		float xRatio, yRatio;
		float sinAngle;
		float cosAngle;
		float newXpos;
		float newYpos;

						// store a mathamatical representation of the X and Y co-ords as a ratio... 
		xRatio = x/_width;
		yRatio = y/_height;
		float ratio = _width/_height;
	                    
		//Now rotate the directional vector by the camera's direction... 
						// first by converting the co-ordinates to an angle...
		float heading = -(xRatio-0.5f) * Cameras.get(mCurrentCameraIndex).getFov();
		float pitch = -(yRatio-0.5f) * (Cameras.get(mCurrentCameraIndex).getFov()/ratio);
		
		// The look vector is rotated in place through the steps below: heading about z, then
		// turned to face -y, pitched in the y-z plane, then turned back.
		Vector3 diff = Cameras.get(mCurrentCameraIndex).getLookVector();
	              
						// now we roll the vector around the heading...
		cosAngle = (float)Math.cos(Math.toRadians(heading));
		sinAngle = (float)Math.sin(Math.toRadians(heading));
		newXpos = diff.x*cosAngle-diff.y*sinAngle;
		newYpos = diff.x*sinAngle+diff.y*cosAngle;
		
		diff.x = newXpos;
		diff.y = newYpos;
		
						// and find out what angle that gave us, before rolling everything over by the same amount again...
		heading = (float)Math.toDegrees((float) Math.atan2(diff.x, -diff.y));
		cosAngle = (float)Math.cos(Math.toRadians(-heading));
		sinAngle = (float)Math.sin(Math.toRadians(-heading));
		newXpos = diff.x*cosAngle-diff.y*sinAngle;
		newYpos = diff.x*sinAngle+diff.y*cosAngle;
		
		diff.x = newXpos;
		diff.y = newYpos;
		
						// then roll again in the pitch direction...
		cosAngle = (float)Math.cos(Math.toRadians(pitch));
		sinAngle = (float)Math.sin(Math.toRadians(pitch));
		float newZpos = diff.z*cosAngle-diff.y*sinAngle;
		newYpos = diff.z*sinAngle+diff.y*cosAngle;
		
		diff.y = newYpos;
		diff.z = newZpos;
		
						// and reset the heading...
		cosAngle = (float)Math.cos(Math.toRadians(heading));
		sinAngle = (float)Math.sin(Math.toRadians(heading));
		newXpos = diff.x*cosAngle-diff.y*sinAngle;
		newYpos = diff.x*sinAngle+diff.y*cosAngle;
		
		diff.x = newXpos;
		diff.y = newYpos;

	    Vector3 cam = Cameras.get(mCurrentCameraIndex).getPos();
	    
		float altitude = mPlayAreas.get(mAreaIndex).getAltitude();

	    // Moves from the camera along the ray until z reaches the altitude. With the camera at
	    // (0,0,100), altitude 0 and a direction of (0.5,0.5,-1), x = 0 - 100/(-1/0.5) = 50 and y =
	    // 50.
	    Vector3 retVal = new Vector3(cam.x-(cam.z - altitude)/(diff.z/diff.x), 
	    		cam.y-(cam.z - altitude)/(diff.z/diff.y), 
	    		altitude);
	    return retVal;
    }
	
	/**
	 * While the timer has run out and a non-player camera is shown without debug mode, looks for a
	 * camera whose area holds the player; otherwise it leaves the choice alone.
	 */
	public void UpdateCameras(Vector3 _playerPos, float timeMultiplier) {
		changeCamTimer -= timeMultiplier;
		if(changeCamTimer < 0.0f) {
			changeCamTimer = -1;
			if(mCurrentCameraIndex == 0 || enableDebugCameras) {
				// DO NOTHING
			} else {
				// Starting at 1 keeps the player camera from ever being picked here. When the
				// current area also holds the player, only a smaller area, by getSizeSquared,
				// takes over. When it does not, any camera holding the player takes over. The loop
				// goes on after a switch and compares later cameras with the new current one.
				for(int i = 1; i < Cameras.size(); i++) {
					if(i != mCurrentCameraIndex && 
							Cameras.get(i).mArea.testCollision(_playerPos) ) {
						if(Cameras.get(mCurrentCameraIndex).mArea.testCollision(_playerPos)) {
							if(Cameras.get(i).mArea.getSizeSquared() < Cameras.get(mCurrentCameraIndex).mArea.getSizeSquared()) {
								mCurrentCameraIndex = i;
								changeCamTimer = CAM_CHANGE_DELAY;
							}
						} else {
							mCurrentCameraIndex = i;
							changeCamTimer = CAM_CHANGE_DELAY;
						}
					}
				}
			}
		}
		// The player camera is updated every frame even while another camera is shown, so it stays
		// current when selected again.
		Cameras.get(0).update(_playerPos);
		Cameras.get(mCurrentCameraIndex).update(_playerPos);
	}
	
	public void setSceneColour(float _red, float _green, float _blue) {
		ambientRed = _red;
		ambientGreen = _green;
		ambientBlue = _blue;
	}
	
	/**
	 * The background is drawn with an identity modelview before the camera transform, so it stays
	 * fixed on screen. The skybox, scenery, clutter and live in-scene objects follow in that order
	 * under the current camera.
	 */
	public void Draw() {
		gl.glClearColor(_red, _green, _blue, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnable( GL10.GL_COLOR_MATERIAL );
		gl.glEnable( GL10.GL_COLOR_ARRAY );
		gl.glColor4f(ambientRed, ambientGreen, ambientBlue, 1.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
        if(background != null) background.Draw();

		gl.glLoadIdentity();
		Cameras.get(mCurrentCameraIndex).setCamera();
		drawSkybox();

		sceneary.Draw();
		
		if(clutter != null) {
			for(GfxMesh mesh : clutter) {
				mesh.Draw();
			}
		}
		
		for(PositionableObject object : SceneObjects) {
			if(object.isAlive && object.isInScene) object.Draw();
		}
	}
	
	/**
	 * Centres the skybox on the camera so it never appears nearer, and turns culling off so its
	 * inward faces draw. The depth clear afterwards keeps the skybox from hiding anything drawn
	 * after it.
	 */
	private void drawSkybox() {
		if(skybox != null) {
			Vector3 camPos = Cameras.get(mCurrentCameraIndex).getPos();
			
			gl.glDisable( GL10.GL_CULL_FACE );
			gl.glPushMatrix();
			gl.glTranslatef(camPos.x, camPos.y, camPos.z);
			skybox.Draw();
			gl.glPopMatrix();
			gl.glEnable( GL10.GL_CULL_FACE );
			gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
		}
	}

	/**
	 * Updates each alive object with the player's position. A collideable object that has moved
	 * and is not description-only is tested against every other alive collideable object, and both
	 * sides run actions with the other's ID. Then each collideable object is tested against the
	 * player. Calculators run only after all collisions, so they see this pass's results.
	 */
	public void collideScene(PositionableObject _testObject, ThreeDAppRenderer _theWorld, float _timeMultiplier)
	{
		clearActionObjects();
		for(int i = 0; i < SceneObjects.size(); i++)
		{
			if(SceneObjects.get(i).isAlive) {
				SceneObjects.get(i).update(_testObject.getPosAbsolute(), _timeMultiplier);
				// check movements of each item, and collide if necessary
				if(SceneObjects.get(i).mbCollideable)
				{
					// First check collisions between objects (only if this object isn't just a description and has moved)...
					if(!SceneObjects.get(i).discriptionOnly && SceneObjects.get(i).hasMoved) {
						for(int j = 0; j < SceneObjects.size(); j++)
						{
							// Test with every object in the scene
							if(i != j && SceneObjects.get(j).isAlive && SceneObjects.get(j).mbCollideable)
							{
								if(SceneObjects.get(i).mCollisionVolume.testCollision(SceneObjects.get(j).mCollisionVolume)) {
									SceneObjects.get(j).performActions(_theWorld, SceneObjects.get(i).ID());
									SceneObjects.get(i).performActions(_theWorld, SceneObjects.get(j).ID());
								}
							}
						}
						// Resetting the flag means this object is tested against others again only
						// after it has moved again.
						SceneObjects.get(i).hasMoved = false;
					}
					// Then check for collisions between this item and the player...
					if(SceneObjects.get(i).mbCollideable && SceneObjects.get(i).isAlive) {
						if(_testObject.mCollisionVolume.testCollision(SceneObjects.get(i).mCollisionVolume)) {
							_testObject.performActions(_theWorld, SceneObjects.get(i).ID());
							SceneObjects.get(i).performActions(_theWorld, _testObject.ID());
						}
					}
				}
			}
		}
		if(SceneCalculators != null) {
			for(Calculator calc : SceneCalculators) {
				calc.calculate(_theWorld);
			}
		}
		updateActionObjects();
	}
}
