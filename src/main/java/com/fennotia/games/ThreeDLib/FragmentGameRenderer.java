/*
 * Runs a third-person adventure game on top of ThreeDAppRenderer: it builds a player body with a
 * head child and a following camera, loads the scene and inventory, and then runs the per-frame
 * loop. When loadGame has run first, saveGameState holds a GameSaver snapshot, and
 * initialisePlayer, initialiseScene and initialiseInventory restore position, parent, children,
 * level and collected items from it instead of starting fresh. Each onDrawFrame consumes queued
 * button presses, applies a pending room change, tests doors, collides and moves the player toward
 * _targetWorld, tests a dragged inventory item against scene objects, then draws either a loading
 * label or the scene, inventory and messages. Request methods such as actionButtonPressed and
 * playItemDescription only set flags that the next frame reads and clears.
 */
package com.fennotia.games.ThreeDLib;

import com.fennotia.games.Camera.CameraLookat;
import com.fennotia.games.Camera.CameraPlayerLook;
import com.fennotia.games.Gfx.GfxMesh;
import com.fennotia.games.Physics.CollisionVolumeSphere;
import com.fennotia.games.Physics.Vector3;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FragmentGameRenderer extends ThreeDAppRenderer
{
	private static final String LOG_TAG = FragmentGameRenderer.class.getSimpleName();
	/**
	 * Copied from the activity; gates the debug labels and numeric sprites drawn at the end of
	 * each frame.
	 */
	protected boolean DEV_MODE;

	/**
	 * Stays null unless loadGame ran; every initialise method branches on it to choose between
	 * restoring and starting fresh.
	 */
	protected GameSaver saveGameState = null;

	/**
	 * Set by actionButtonPressed and read and cleared by runActionButton at the start of the next
	 * frame.
	 */
	protected boolean actionButtonPressed = false;

	/**
	 * Maximum turn in degrees per unit of timeMultiplier; at multiplier 1 the body turns at most
	 * 30 degrees a frame.
	 */
	protected float turnRate = 30.0f;

	/**
	 * Moving state from the previous update, compared each frame so the head can react only on the
	 * frame that movement starts or stops.
	 */
	protected boolean _bMoving = false;

	/** return value of mini game */
	public int miniGameReturnVal = 0;

	private boolean mbPlayItemDescription = false;




	/** constructor  */
	public FragmentGameRenderer(ActivityGame context)
	{
		super(context);
		DEV_MODE = context.DEV_MODE;
	}



	// State Handling
	@Override
	public void onSurfaceCreated(GL10 _gl, EGLConfig config)
	{
		super.onSurfaceCreated(_gl,config);
	}



	@Override
	public void refresh()
	{
		super.refresh();
	}

	@Override
	public void saveGame()
	{
		// GameSaver writes nothing and returns false unless the renderer is initialised and the
		// scene is available.
		new GameSaver().saveGame(this,SAVE_FILE_NAME);
	}

	@Override
	public void loadGame()
	{
		// The loader is kept so the later initialise calls can read the stored position, parent,
		// children and items.
		saveGameState = new GameSaver();
		saveGameState.loadGame(this,SAVE_FILE_NAME);
	}

	@Override
	protected void initialisePlayer(GL10 gl)
	{
		ResourceLoader loader = new ResourceLoader(getContext(), gl);
		GfxMesh tempMesh = loader.loadObj( R.drawable.robot );
		tempMesh.initialise(R.drawable.robot_texture, mTextureMgrWrapper.mTextureManRef.getTextureID(R.drawable.robot_texture));
		player = new PositionableObject(gl, Consts.PLAYER_ID);
		player.setVisual(tempMesh);
		// The sphere is centred on the midpoint of the mesh's bounding box, min + (max - min) *
		// 0.5; with min (0,0,0) and max (20,10,60) the centre is (10,5,30), and the radius is half
		// the mesh size.
		player.mCollisionVolume = new CollisionVolumeSphere(	loader.minVert.Plus(	loader.maxVert.Minus(loader.minVert).Times(0.5f)),
																													tempMesh.getSize() * 0.5f);


		// The head reuses the body's resource and texture IDs and is attached as a child 58.5
		// units up, so it moves with the body; inventory drawing in onDrawFrame resets it to this
		// same height.
		GfxMesh tempMeshHead = new ResourceLoader(getContext(), gl).loadObj( R.drawable.head );
		tempMeshHead.initialise(player.getResourceId(),player.getTextureId());
		playerHead = new PositionableObject(gl, Consts.PLAYER_ID);
		playerHead.setVisual(tempMeshHead);
		playerHead.mbCollideable = false;
		playerHead.setPos(0.0f, 0.0f, 58.5f);
		player.addChild(playerHead);

		CameraPlayerLook tempPlayerCam = new CameraPlayerLook(gl, _width, _height);
		tempPlayerCam.setPlayerPos(player);
		tempPlayerCam.setPlayerHead(playerHead);
		playerCam = tempPlayerCam;
		CameraLookat.setOffset(player.mCollisionVolume.getCentre());

		if(saveGameState != null)
		{
			player.setPos(saveGameState.getPlayerPos());
			player.setYAngle(saveGameState.getPlayerHeading());
			// The target matches the restored position so updatePlayer does not walk the player
			// toward a stale target.
			_targetWorld.set(player.getPosAbsolute());

			// -1 means no parent was saved; a re-parented player leaves the scene, so updatePlayer
			// keeps its movement vector at zero and it is not drawn on its own.
			if(saveGameState.playerParent != -1)
			{
				PositionableObject parent = itemManager.getItem(saveGameState.playerParent);
				if(parent != null)
				{
					parent.addChild(player);
					player.isInScene = false;
				}
			}
			// Names that itemManager cannot resolve are skipped.
			for (int i=0; i<saveGameState.playerChildren.size(); ++i)
			{
				PositionableObject theLoadedChild = itemManager.getItem(saveGameState.playerChildren.get(i));
				if (theLoadedChild != null)
				{
					player.addChild(theLoadedChild);
				}
			}
		}
		else
		{
			showInstructions(mContext.getString(R.string.instruction_move), false);
		}

		// Pool from which onDrawFrame picks a random reply when a dragged item triggers no action.
		addDefaultMessage("That ain't gunna work");
		addDefaultMessage("Nope");
		addDefaultMessage("Quit fooling around");
		addDefaultMessage("Now your just being silly");
		addDefaultMessage("I think that's a bad idea");
		addDefaultMessage("That doesn't make sense");
	}

	@Override
	protected void initialiseScene(GL10 gl)
	{
		theScene = new Scene(getContext(), gl,itemManager);
		theScene.setScreenSize(_width, _height);

		if(saveGameState != null)
			theScene.initialise(mTextureMgrWrapper.mTextureManRef, saveGameState.currentLevel, mClutterLevel,playerCam);
		else
		{
			// load scene
			theScene.initialise(mTextureMgrWrapper.mTextureManRef, getContext().getString(R.string.start_level),mClutterLevel,playerCam);

			// A fresh game starts at door 0; if the scene has none, the player keeps its current
			// position.
			Vector3 doorPos = theScene.getDoorPosition(0);
			if(doorPos != null)
			{
				player.setPos(doorPos);
				_targetWorld.set(doorPos);
			}
		}
		// initialise scene detail
		theScene.setPlayArea(player.getPosAbsolute());
	}

	@Override
	protected void initialiseInventory(GL10 gl)
	{
		super.initialiseInventory(gl);

		if(saveGameState != null)
		{
			// load inventory
			for (int i=0; i<saveGameState.collectedItems.size(); ++i)
			{
				PositionableObject theLoadedItem = itemManager.getItem(saveGameState.collectedItems.get(i));
				if (theLoadedItem != null)
					inventory.addItem(theLoadedItem);
			}
		}
	}



	public boolean actionButtonEnabled()
	{
		// theSceneIsAvailable is checked before theScene is touched, since it only becomes true
		// after the first frame.
		return((player != null && player.hasCollidableChild()) || (theSceneIsAvailable && theScene.hasActionObject));
	}

	public void actionButtonPressed()
	{
		actionButtonPressed = true;
	}

	public void runActionButton()
	{
		if(actionButtonPressed)
		{
			// Cleared first so each press runs once, even if a button handler queues more work.
			actionButtonPressed = false;
			// if player holding item, put it down
			if(player != null && theSceneIsAvailable && player.hasCollidableChild())
			{
				// drop the item in player hand
				for (int c=0; c<player.children.size(); ++c)
				{
					// Each living collideable child is offered to dropChild; when that succeeds
					// the item goes back into the scene and the target is reset so the player
					// stops.
					if(player.children.get(c).isAlive && player.children.get(c).mbCollideable)
					{
						PositionableObject droppedItem = player.children.get(c);
						if(player.dropChild(droppedItem,true,theScene))
						{
							droppedItem.isInScene = true;
							theScene.addItem(droppedItem);
							// stop player running around
							_targetWorld.set(player.getPos());

						}
					}
				}
			}
			// otherwise, if scene has action button, run it
			else if(theSceneIsAvailable && theScene.hasActionObject)
			{
				// Every action object in the scene receives the same ACTION_BUTTON event.
				for (PositionableObjectButton theButton : theScene.mActionObjects)
				{
					theButton.runButton(this, Consts.ACTION_BUTTON);
				}
			}
		}
	}

	protected void updatePlayer(float timeMultiplier)
	{
		// scroll to target, if exists
		float speed = 6.0f * timeMultiplier;
		// Stays zero while the player is out of the scene, so a re-parented player never counts as
		// moving.
		Vector3 dif = new Vector3();
		if(player.isInScene)
		{
			dif = _targetWorld.Minus(player.getPosAbsolute());
		}
		float leanAngle = 0.0f;
		// True only on the frame where _bMoving flips; with speed 6 the player moves only while
		// more than 6 units (squared 36) from the target.
		boolean movingChanged = false;
		// lean forwards, to make player look more realistic
		if(dif.magnitudeSquared() > speed*speed)
		{
			leanAngle = 9.0f;
			if(!_bMoving)
			{
				_bMoving = true;
				movingChanged = true;
			}
		}
		else if(_bMoving)
		{
			_bMoving = false;
			movingChanged = true;
		}

		// scroll slower if holding object and lean back
		if(player.hasCollidableChild())
		{
			// Holding an item halves the step and overrides the lean to -7 even when standing
			// still.
			speed *= 0.5f;
			leanAngle = -7.0f;
		}

		player.setXAngle(leanAngle);



		float playerHeadHeading = 0.0f;
		float playerBodyRotate = 0.0f;
		float playerHeadPitch;


		// The head looks at nearby objects on its own unless in first-person mode with the player
		// steering it.
		if (!inFirstPersonMode() || !bPlayerControllingHeadMovement)
		{
			// reset player head pitch change & heading change
			// otherwise player head will continue to move after finger ups
			mHeadingChange = 0.0f;
			mPitchChange = 0.0f;

			// Move player's head towards objects
			playerHeadPitch = -player.getXAngle();
			// find closest object
			PositionableObject closestItem = null;
			// Starting at 500000 squared means objects farther than about 707 units from the head
			// are ignored.
			float closestItemDistanceSquared = 500000.0f;
			Vector3 headPos = player.getPosAbsolute().Plus(playerHead.getPos());
			for (PositionableObject thisObject : theScene.SceneObjects)
			{
				if(thisObject != null && thisObject.isAlive && thisObject.isInScene && thisObject.mbCollideable)
				{
					float thisItemDistanceSquared = headPos.distanceSquared(thisObject.getCentreAbsolute());
					if(thisItemDistanceSquared < closestItemDistanceSquared)
					{
						closestItem = thisObject;
						closestItemDistanceSquared = thisItemDistanceSquared;
					}
				}
			}

			if(closestItem != null)
			{
				Vector3 diff = closestItem.getCentreAbsolute().Minus(headPos);
				// The heading to the object is taken relative to the body's yaw and wrapped into
				// -180..180.
				playerHeadHeading = (float)Math.toDegrees((float)Math.atan2(diff.x, -diff.y));
				playerHeadHeading -= player.getYAngle();

				while(playerHeadHeading < -180.0f) playerHeadHeading += 360.0f;
				while(playerHeadHeading > 180.0f) playerHeadHeading -= 360.0f;

				// if item behind player dont turn towards it
				if(	playerHeadHeading < -95.0f || playerHeadHeading > 95.0f)
				{
					// Beyond ±95 degrees the object is behind the player, so the head returns to
					// straight ahead.
					playerHeadHeading = 0.0f;
					playerHeadPitch = 0.0f;
				}
				else
				{
					// other wise limit head rotation
					if(playerHeadHeading < -60.0f) playerHeadHeading = -60.0f;
					if(playerHeadHeading > 60.0f) playerHeadHeading = 60.0f;

					// raise/lower players head angle
					playerHeadPitch = (float)Math.toDegrees((float)Math.atan2(-diff.z, diff.magnitude()));
					if(playerHeadPitch < -25.0f) playerHeadPitch = -25.0f;
					if(playerHeadPitch > 40.0f) playerHeadPitch = 40.0f;
				}
			}
		}
		// set pitch & angle from controls
		else
		{
			// Manual input accumulates and decays by 0.85 each frame; turning past ±60 moves the
			// surplus into the body, so a head at 75 stays at 60 and the body turns by 15.
			playerHeadHeading = playerHead.getYAngle() + mHeadingChange;
			// reduce rotation speed
			mHeadingChange *= 0.85f;
			if(playerHeadHeading < -60.0f)
			{
				playerBodyRotate = playerHeadHeading + 60.0f;
				playerHeadHeading = -60.0f;
			}
			if(playerHeadHeading > 60.0f)
			{
				playerBodyRotate = playerHeadHeading - 60.0f;
				playerHeadHeading = 60.0f;
			}

			playerHeadPitch = playerHead.getXAngle() + mPitchChange;
			// reduce rotation speed
			mPitchChange *= 0.85f;

			// animate any forward lean (head ducks forward while walking)
			if(movingChanged)
			{
				// The ±9 matches the body lean switching between 0 and 9, so the head's pitch
				// keeps pace with the body's lean change.
				if(_bMoving)
					playerHeadPitch -= 9.0f;
				else
					playerHeadPitch += 9.0f;
			}

			if(playerHeadPitch < -25.0f)
				playerHeadPitch = -25.0f;
			if(playerHeadPitch > 40.0f)
				playerHeadPitch = 40.0f;
		}
		playerHead.setYAngle(playerHeadHeading);
		playerHead.setXAngle(playerHeadPitch);




		// set player heading
		float headingChange = 0.0f;
		// Normalised into 0..360 so the difference below can be wrapped to the shortest turn.
		float currentHeading = player.getYAngle();
		while(currentHeading < 0.0f) currentHeading += 360.0f;
		while(currentHeading >= 360.0f) currentHeading -= 360.0f;

		// if moving
		if(_bMoving)
		{
			// Steps along the unit direction by speed, clamped to the play area, then aims the
			// body at the target.
			player.setPos(theScene.clampPlayArea(player.getPos().Plus(dif.normalise().Times(speed))));
			float targetHeading = 180.0f - (float)Math.toDegrees((float)Math.atan2(_targetWorld.x - player.getPos().x, _targetWorld.y - player.getPos().y));
			float turnSpeed = turnRate * timeMultiplier;

			while(targetHeading < 0.0f) targetHeading += 360.0f;
			while(targetHeading >= 360.0f) targetHeading -= 360.0f;

			// Shortest turn, capped by turnSpeed: current 350 and target 10 give -340, which wraps
			// to +20, and with turnSpeed 30 the body turns the full 20.
			float diff = targetHeading - currentHeading;
			if(diff < -180.0f) diff += 360.0f;
			if(diff > 180.0f) diff -= 360.0f;
			if(diff > turnSpeed)
				headingChange = turnSpeed;
			else if(diff < -turnSpeed)
				headingChange = -turnSpeed;
			else
				headingChange = diff;
		}

		// set player heading, include any heading rotation caused by looking over shoulder
		player.setYAngle(currentHeading + headingChange + playerBodyRotate);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		timeMultiplier = getTimeMultiplier();

		// enable back face culling
		gl.glEnable(GL10.GL_CULL_FACE);
		// counter-clockwise triangles are front facing
		gl.glFrontFace(GL10.GL_CCW);

		// set culled triangles,
		// default is GL_BACK, but set in code incase default changed
		gl.glCullFace(GL10.GL_BACK);


		// Queued input is handled before any room change so it acts on the scene the player
		// pressed it in.
		runActionButton();
		runCameraButton();
		runDisplayInventory();


		// nextRoomID was set by the previous frame's door test; zeroing timeMultiplier scales this
		// frame's collisions and movement by zero after the load.
		if(nextRoomID >-1)
		{
			// perform scene change
			performSceneChange(nextRoomID);

			nextRoomID = -1;
			timeMultiplier = 0.0f;

			if(_bFinishedFirstRoom)
			{
				showInstructions(mContext.getString(R.string.instruction_head_button), false);


				_bFinishedFirstRoom = false;
			}
		}

		// test for doors after any scene changes,
		// otherwise first frame in new scene will be assumed still in old scene(causing infinite running)
		nextRoomID = theScene.testDoors(this, player.getPosAbsolute());



		// detect for player first person collisions
		if(theScene != null && !theSceneIsAvailable)
			theSceneIsAvailable = true;

		// Collisions run before updatePlayer so the move uses the post-collision position.
		theScene.collideScene(player, this, timeMultiplier);


		updatePlayer(timeMultiplier);


		// inventory item follows touches while being dragged
		if(inventory.getPositionObject())
		{
			// The dragged item sits at the touch's world point and is scaled to 4 for the test;
			// the first object it hits either runs an action in either direction or gives a random
			// reply, vibration and sound, and either way the drag ends.
			PositionableObject inventoryItem = inventory.getSelectedItem();
			if(inventoryItem != null)
			{
				inventoryItem.setPos(_ScreenWorld);

				// temporarily scale items for more accurate collisions
				float tempScale = inventoryItem.getScale();
				// The item is scaled to 4 only for the collision test. The original scale is
				// restored after the loop, including after a break.
				inventoryItem.setScale(4.0f);
				for (PositionableObject otherObject : theScene.SceneObjects)
				{
					// Description-only objects never react to dragged items.
					if(otherObject.isAlive && otherObject.mbCollideable && !otherObject.discriptionOnly && inventoryItem.mCollisionVolume.testCollision(otherObject.mCollisionVolume))
					{
						// Trigger event handler or touch
						if(inventoryItem.performActions(this, otherObject.ID()) || otherObject.performActions(this, inventoryItem.ID()))
						{
							// action triggered, deselect!
							inventory.positionObject(false);
							getContext().elementSelected(false);
							getContext().endPress(true);
							break;
						}
						// otherwise, perform error message
						else
						{
							// otherwise, show a default message
							mDefaultMessages.get(randomNumberGenerator.nextInt(mDefaultMessages.size())).perform(this);
							vibrate(VibrationType.Fail);
							playSound(R.raw.rollover_3);

							// action failed, deselect!
							inventory.positionObject(false);
							getContext().elementSelected(false);
							getContext().endPress(true);
							break;
						}
					}
				}
				inventoryItem.setScale(tempScale);
			}
		}

		// A door hit this frame draws only the loading label; the room change itself runs at the
		// start of the next frame.
		if(nextRoomID >-1)
		{
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			//Now draw label information
			mLabels.beginDrawing(gl, _width, _height);
			drawLabel(gl,mLabelLoading,(int)(_width * 0.5f),(int)(_height * 0.5f));
		}
		else
		{
			// update camera pos
			theScene.UpdateCameras(player.getPosAbsolute(), timeMultiplier);

			// Draw scene
			theScene.Draw();


			// Draw player
			if(player.isInScene)
				player.Draw();

			// Draw Inventory
			inventory.Draw(player.hasCollidableChild(),theScene.hasActionObject,timeMultiplier);

			float dragItemOffset = -0.2f;
			inventory.drawSelectedItem(_ScreenPosX, _ScreenPosY + dragItemOffset);
			if(inFirstPersonMode())
			{
				inventory.DrawPlayer(false, null);
			}
			else
			{
				// The head is drawn at the origin for the inventory preview and then put back at
				// its 58.5 attachment height.
				playerHead.setPos(0.0f,0.0f,0.0f);
				inventory.DrawPlayer(true, playerHead);
				playerHead.setPos(0.0f, 0.0f, 58.5f);
			}

			updateItemDescription();

			// update timed instructions
			if(instructionsTextManager != null)
				instructionsTextManager.draw(timeMultiplier * 0.5f);


			// update any timed messages
			if(messageTextManager != null)
				messageTextManager.draw(timeMultiplier);

			//Now draw label information
			mLabels.beginDrawing(gl, _width, _height);
		}

		// The ms-per-frame label is right-aligned one pixel in from the screen edge.
		float msPFX = _width - mLabels.getWidth(mLabelMsPF) - 1.0f;
		if (DEV_MODE)
		{
			// display if debug door is open
			if(debugDoorsOpen ||theScene.enableDebugCameras)
				drawLabel(gl,mLabelTesting,(int)(_width * 0.5f),(int)(_height * 0.1f));
			mLabels.draw(gl,5.0f,(int)(_height * 0.3f),mLabelCamera);

			mLabels.draw(gl,5.0f,(int)(_height * 0.4f),mLabelReturnVal);

			mLabels.draw(gl, msPFX, 0.0f, mLabelMsPF);
		}
		mLabels.endDrawing(gl);

		if (DEV_MODE)
		{
		// Shows the current camera index and miniGameReturnVal beside their labels at 30% and 40%
		// of the screen height.
		mNumericSprite.setValue(theScene.mCurrentCameraIndex);
		mNumericSprite.draw(gl, (int) (_width * 0.125f), (int) (_height * 0.3f), _width, _height);


		mNumericSprite.setValue(miniGameReturnVal);
		mNumericSprite.draw(gl, (int) (_width * 0.125f), (int) (_height * 0.4f), _width, _height);

		drawMsPF(gl, msPFX);
		}
	}


	public void fixCircuit(ActivityFragmentGame.CircuitType _circuitFixed)
	{
		// Stores the enum's ordinal, which the debug display shows each frame.
		miniGameReturnVal = _circuitFixed.ordinal();
	}

	public void updateItemDescription()
	{
		if (mbPlayItemDescription)
		{
			// Shown on the next frame, and the flag is cleared so the description appears once per
			// request.
			showMessage(new String(inventory.getSelectedItemDescription()), true, 3, null);
			mbPlayItemDescription = false;
		}
	}

	public void playItemDescription()
	{
		mbPlayItemDescription = true;
	}
}
