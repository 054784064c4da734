/*
 * Base OpenGL ES 1.x renderer for a 3D game: it builds the GL state, on-screen text, labels and
 * frame-time readout, holds the player, inventory and scene, and plays sound, speech and
 * vibration. When a surface is created, onSurfaceCreated stores gl, sizes the screen in landscape
 * order, rebuilds the text managers and the texture manager, and then either runs the first-time
 * initialise chain or just refreshes texture ids. Input methods mostly record requests in fields
 * (cameraButtonPressed, inventoryChanged, nextRoomID, targets), which runCameraButton,
 * runDisplayInventory and performSceneChange apply later. Subclasses supply onDrawFrame, player
 * and scene set-up, and loadGame/saveGame. The MediaPlayers are paused by onPause, restarted by
 * onResume and released by onStop.
 */
package com.fennotia.games.ThreeDLib;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.fennotia.games.Actions.ActionMessage;
import com.fennotia.games.Camera.Camera;
import com.fennotia.games.Gfx.GfxTextureManager;
import com.fennotia.games.Gfx.GfxTextureManagerWrapper;
import com.fennotia.games.Physics.Vector3;

import java.util.Random;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//    ThreeDAppRenderer is a class for rendering all 3D graphics and displaying 2D graphical elements, such as text.
//    

public abstract class ThreeDAppRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Placeholder size until updateScreenSize runs; onSurfaceCreated puts the larger display
	 * dimension in _width.
	 */
	protected float _width = 32.0f;
	protected float _height = 32.0f;
	
	/**
	 * getTimeMultiplier declares a local of the same name, so that method never writes this field.
	 */
	public float timeMultiplier = 0.0f;
	
	protected TextManager messageTextManager = null;
	protected TextManager instructionsTextManager = null;
	
	protected Vibrator vibrator = null;
	public boolean mVibrationEnabled = true;
	
	public enum VibrationType
    {
    	None,
    	Success,
    	Fail,
    	MiscShort,
    	MiscLong,
    	NumOfTypes
    }
	
	public void setVibrator( Vibrator v)
	{
		vibrator = v;
	}
	
	/**
	 * Does nothing when vibration is disabled or no Vibrator has been set; None and NumOfTypes
	 * have no case and give no vibration.
	 */
	public void vibrate( VibrationType _type)
	{
		if( mVibrationEnabled)
		{
			if( vibrator != null)
			{
				switch( _type)
				{
				case Success:
					{
						// Android patterns alternate off and on times in ms, starting with a
						// delay: wait 20, buzz 80, wait 40, buzz 60, wait 60, buzz 160, about 420
						// ms in all; -1 means the pattern plays once.
						long pattern[] = {20,80,40,60,60,160};
						vibrator.vibrate( pattern, -1);
					}
					break;
					
				case Fail:
					vibrator.vibrate( 100);
					break;
					
				case MiscShort:
					vibrator.vibrate( 300);
					break;
					
				case MiscLong:
					vibrator.vibrate( 800);
					break;
				}
			}
		}
	}
	
	/**
	 * Zero means no earlier frame has been timed.
	 */
	long mLastTime = 0;
	
	/**
	 * Returns the ms since the previous call and records this call's time; the first call returns
	 * 0. Calls at 1000 and 1033 ms give 33.
	 */
	protected long getTimeDelta()
	{
		long time = SystemClock.uptimeMillis();
		
		long timeDelta;
		
		if( mLastTime == 0)
		{
			mLastTime = time;
			timeDelta = 0;
		}
		else
		{
			timeDelta = time - mLastTime; 
			mLastTime = time;
			
			if( timeDelta < 0)
				timeDelta = 10; // Use 10ms if the time went backwards.
		}
		
		return timeDelta;
	}
	
	/**
	 * Treats 50 ms as one unit: a 25 ms frame gives 0.5, and a 700 ms stall gives 14, capped to
	 * 10. It shares mLastTime with getTimeDelta, so calling both in one frame leaves the second
	 * near 0.
	 */
	protected float getTimeMultiplier()
	{
		float timeMultiplier = (float) getTimeDelta() / 50.0f;

		if ( timeMultiplier > 10.0f)
			timeMultiplier = 10.0f; // Cap the change in time to prevent very large jumps.
		
		return timeMultiplier;
	}
	
	final Random randomNumberGenerator = new Random();
	
	public ActivityGame getContext()
	{
		return mContext;
	}
	
	/**
	 * Null until the first addDefaultMessage creates it.
	 */
	protected Vector<ActionMessage> mDefaultMessages = null;
	
	public void addDefaultMessage( String _message)
	{
		if( mDefaultMessages == null)
		{
			mDefaultMessages = new Vector<ActionMessage>();
		}
		
		// Each default message belongs to the player id with priority 5.
		ActionMessage newMsg = new ActionMessage( Consts.PLAYER_ID);
		newMsg.setPriority( 5);
		newMsg.addMessage( _message);
		mDefaultMessages.add( newMsg);
	}
	
	/**
	 * Only the context and texture-manager wrapper are set here; everything that needs gl waits
	 * for onSurfaceCreated.
	 */
	public ThreeDAppRenderer(ActivityGame context)
	{
        mContext = context;
        
        mTextureMgrWrapper = new GfxTextureManagerWrapper();
	}
	
	/**
	 * Ignored while no scene is available, for example during a scene change.
	 */
	public void toggleDebugCamerasEnable()
	{
		if( theSceneIsAvailable)
		{
			theScene.enableDebugCameras = !theScene.enableDebugCameras;
		}
	}
	
	public void toggleDebugDoorLocks()
	{
		if( theSceneIsAvailable)
		{
			debugDoorsOpen = !debugDoorsOpen;
		}
	}
	
	/**
	 * Needs gl set first, since every GL call and TextManager here uses it; callers are
	 * onSurfaceCreated and onSurfaceChanged.
	 */
	private void updateScreenSize( float w, float h)
	{
		_width = w;
		_height = h;
		
		// Recreate the message text manager in case the screen size has changed.
		if( messageTextManager != null)
		{
			messageTextManager.shutdown();
			messageTextManager = null;
		}
		
		Paint messageText = new Paint();
		// Text height is 5% of screen height: 720 pixels gives 36.
		messageText.setTextSize((int) (_height* 0.05f));
		messageText.setAntiAlias(true);
		messageText.setARGB(0xff, 0xff,0xff,0xff);

		// Position comes from the textXPos/textYPos fractions: 1280x720 gives (240, 630).
		messageTextManager = new TextManager( gl, messageText, _width, _height, (int)(_width * textXPos), (int)(_height * textYPos));

		// Recreate the instruction text manager in case the screen size has changed.
		if( instructionsTextManager != null)
		{
			instructionsTextManager.shutdown();
			instructionsTextManager = null;
		}
		
		Paint descriptionText = new Paint();
		descriptionText.setTextSize((int) (_height* 0.05f));
		descriptionText.setAntiAlias(true);
		// Alpha 0xD2 is 210 of 255, a mostly opaque dark grey.
		descriptionText.setARGB(0xD2, 50,50,50);
		descriptionText.setTypeface( Typeface.defaultFromStyle( Typeface.ITALIC));
		// This replaces the typeface set on the line above, so sans-serif italic is used.
		descriptionText.setTypeface( Typeface.create( Typeface.SANS_SERIF, Typeface.ITALIC));

		// Instructions sit at 18.75% of the width and 20% of the height: 1280x720 gives (240,
		// 144).
		instructionsTextManager = new TextManager( gl, descriptionText, _width, _height, (int)(_width * 0.1875f), (int)(_height * 0.2f));
		
		setTextureFiltering();
		
		// Make sure u texture coordinates are clamped at edges.
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);

		// Make sure t texture coordinates are clamped at edges.
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		// GL_REPLACE makes the texture colour replace the fragment colour, so glColor4f does not
		// tint textured drawing.
		gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		
		gl.glColor4f( 1f, 1f, 1f, 1f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// ONE with ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending; it applies only where
		// GL_BLEND is enabled.
		gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glShadeModel( GL10.GL_FLAT);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

       	// Logged on every size update, including those from onSurfaceChanged.
       	Log.i(LOG_TAG, "onSurfaceCreated()");

		// Enable the depth test
		gl.glEnable(GL10.GL_DEPTH_TEST);

		// Enable back face culling.
		gl.glEnable( GL10.GL_CULL_FACE);
		// Counter-clockwise winding marks the front faces.
		gl.glFrontFace( GL10.GL_CCW);
		// Remove the back faces.
		gl.glCullFace( GL10.GL_BACK);

        // A fixed 24-pixel size, unlike the text managers, which scale with the screen height.
        mLabelPaint= new Paint();
        mLabelPaint.setTextSize( 24);
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setARGB(0xff, 0xff,0xff,0xff);
        
        // The previous LabelMaker is shut down with the current gl before a new one is built.
        if( mLabels != null)
        {
        	mLabels.shutdown( gl);
        	mLabels = null;
        }
        mLabels = new LabelMaker(false, 256, 64);
        mLabels.initialize(gl);
        mLabels.beginAdding(gl);
        // The ids returned by add are kept for drawLabel; adds must sit between beginAdding and
        // endAdding.
        mLabelTesting = mLabels.add( gl, "TESTING", mLabelPaint);
        mLabelReturnVal = mLabels.add( gl, "RET", mLabelPaint);
        mLabelCamera = mLabels.add( gl, "CAM", mLabelPaint);
        mLabelLoading = mLabels.add( gl, "Loading...", mLabelPaint);
        mLabelMsPF = mLabels.add( gl, "ms", mLabelPaint);
        mLabels.endAdding(gl);

        if( mNumericSprite != null)
        {
        	mNumericSprite.shutdown( gl);
        	mNumericSprite = null;
        }
        // Rebuilt like the labels; drawMsPF draws through it.
        mNumericSprite = new NumericSprite();
        mNumericSprite.initialize(gl, mLabelPaint);
	}
	
	// Implement callbacks from Renderer interface.
	@Override
	public void onSurfaceCreated( GL10 _gl, EGLConfig config)
	{
		// Ensure _width is the larger value.
		float w = (float) mContext.getResources().getDisplayMetrics().widthPixels;
		float h = (float) mContext.getResources().getDisplayMetrics().heightPixels;
		// Forces landscape order: a portrait reading of 720x1280 becomes w=1280, h=720.
		if( h > w)
		{
			w = h;
			h = (float) mContext.getResources().getDisplayMetrics().widthPixels;
		}

		// Stored before updateScreenSize, which issues GL calls through this field.
		gl = _gl;
		
		updateScreenSize( w, h);
		
		// Each new surface gets a fresh GfxTextureManager after onDestroy on the old one; refresh
		// then takes texture ids from the new one.
		if( mTextureMgrWrapper.mTextureManRef != null)
		{
			mTextureMgrWrapper.mTextureManRef.onDestroy();
			mTextureMgrWrapper.mTextureManRef = null;
		}
		
		mTextureMgrWrapper.mTextureManRef = new GfxTextureManager( gl, mContext);
		
		// If it is initialised, assume we just need to refresh.
		// E.g. - a resume has just occurred.
		if( !isInitialised)
		{
			// Settings load before the first initialise; onResume loads them again.
			loadSettings();
			
			initialise();
		}
		else
		{
			// Later surfaces keep the existing player, inventory and scene and only fetch their
			// texture ids again.
			refresh();
		}
	}
	
	/**
	 * Requires player, playerHead and inventory to exist, which initialise ensures; the head
	 * reuses the body's texture id.
	 */
	public void refresh()
	{
		// Update the visual elements for the player.
		player.setTextureId( mTextureMgrWrapper.mTextureManRef.getTextureID( player.getResourceId()));
		playerHead.setTextureId( player.getTextureId());
		
		if( player.children != null)
		{
			for( int c = 0; c < player.children.size(); c++)
			{
				player.children.get(c).setTextureId( mTextureMgrWrapper.mTextureManRef.getTextureID( player.children.get(c).getResourceId()));
			}
		}
		
		inventory.refreshVisual( mTextureMgrWrapper.mTextureManRef);
		
		// Update the visual elements for the scene.
		if( theScene != null)
		{
			theScene.refreshVisual( mTextureMgrWrapper.mTextureManRef);
		}
	}
	
	/**
	 * Order is item manager, optional saved game, player, inventory, scene; isInitialised is set
	 * last so the next surface creation calls refresh instead.
	 */
	public void initialise()
	{
		// Load the items into the item manager.
		initialiseItemMan(gl);
		
		if( bLoadProgress)
		{
			loadGame();
		}
		
		initialisePlayer(gl);
		
		initialiseInventory(gl);
		
		initialiseScene(gl);
		
		isInitialised = true;
	}
	
	/**
	 * Override this function to implement game specific player initialisation.
	 * @param gl
	 */
	protected abstract void initialisePlayer(GL10 gl);
	
	/**
	 * Override this function to implement game specific scene initialisation.
	 * @param gl
	 */
	protected abstract void initialiseScene(GL10 gl);
	
	/**
	 * Initialise the item manager which contains all the items in the game.
	 * Override this to use a suitable xml resource of items for your game.
	 * @param gl
	 */
	protected void initialiseItemMan(GL10 gl)
	{

		itemManager = new ItemManager( R.xml.items, mTextureMgrWrapper);
    	itemManager.initialise( mContext, gl);
	}
	
	protected void initialiseInventory(GL10 gl)
	{
		inventory = new Inventory( mContext, gl);
		// Receives the landscape-ordered size here; onSurfaceChanged later passes the raw w and h.
		inventory.setScreenSize( this._width, this._height);
		inventory.initialise( mTextureMgrWrapper.mTextureManRef);
	}
	
	public abstract void onDrawFrame( GL10 gl);
	
	public boolean inFirstPersonMode()
	{
		// Camera index 0 is the first-person view, as runCameraButton treats it.
		return theSceneIsAvailable && theScene.mCurrentCameraIndex == 0;
	}
	
	/**
	 * Only records the request; the switch happens in runCameraButton.
	 */
	public void togglePlayerCam()
	{
		cameraButtonPressed = true;
	}
	
	/**
	 * Swaps between camera 0 and 1. The flag is cleared even while no scene is available, so a
	 * press made during a scene change is dropped.
	 */
	public void runCameraButton()
	{
		if( cameraButtonPressed)
		{
			if( theSceneIsAvailable)
			{
				if( theScene.mCurrentCameraIndex != 0)
				{
					theScene.setCamera( 0);
					
					// Tell the player how to change direction, if this is the first time 
					// the view changes to first person mode.
					if( _bFirstTimeFirstPerson)
					{
						showInstructions( mContext.getString( R.string.instruction_firstperson), false);
						_bFirstTimeFirstPerson = false;
					}
				}
				else
				{
					theScene.setCamera( 1);
					// Leaving first person ends the head control that rotatePlayerIntrest started.
					bPlayerControllingHeadMovement = false;
				}
			}
			
			cameraButtonPressed = false;
		}
	}
	
	/**
	 * Keeps only the first engine given; later calls are ignored and do not reset pitch or rate.
	 */
	public void setSpeaker( TextToSpeech _tts)
	{
		if( mTts == null)
		{
			mTts = _tts;
			_tts.setPitch( 1.0f);
			_tts.setSpeechRate( 1.0f);
		}
	}
	
	public TextToSpeech getSpeaker()
	{
		return mTts;
	}

	/**
	 * Calls theScene directly, so it needs a scene, with no check of theSceneIsAvailable.
	 */
	public void setColour( float r, float g, float b)
	{
		theScene.setColour( r, g, b);
	}
	
	protected Vector3 _world = new Vector3();
	
	// Stores the clamped world position of the item's screen position.
	protected Vector3 _ScreenWorld = new Vector3();
	protected float _ScreenPosX = 0.0f;
	protected float _ScreenPosY = 0.0f;
	/**
	 * Stores the clamped world point and the position as a screen fraction: (640, 360) on 1280x720
	 * gives 0.5, 0.5.
	 */
	public void setItemScreenPosition( float x, float y)
	{
		if( theSceneIsAvailable)
		{
			_ScreenWorld = theScene.clampPlayArea( theScene.screenToWorld( x, y));
			_ScreenPosX = x / _width;
			_ScreenPosY = y / _height;
		}
	}
	
	/**
	 * Copies into the existing vector, whereas setTargetPosition replaces the reference with the
	 * screenToWorld result; both are ignored with no scene available.
	 */
	public void setTargetWorld( Vector3 _pos)
	{
		if( theSceneIsAvailable)
		{
			_targetWorld.set( _pos);
		}
	}
	
	public void setTargetPosition( float x, float y)
	{
		if( theSceneIsAvailable)
		{
			_targetWorld = theScene.screenToWorld( x, y);
		}
	}
	
	protected Vector3 _targetWorld = new Vector3();
	protected Camera playerCam = null;
	protected float mHeadingChange = 0.0f;
	protected float mPitchChange = 0.0f;
	protected boolean bPlayerControllingHeadMovement = false;
	/**
	 * Inputs are scaled and stored, not summed: heading 0.5 gives 45 and pitch -1 gives -45.
	 */
	public void rotatePlayerIntrest( float heading, float pitch)
	{
		mHeadingChange = 90.0f * heading;
		mPitchChange = 45.0f * pitch;
		bPlayerControllingHeadMovement = true;
	}
	
	/**
	 * Readings within ±10 do nothing; beyond that, 10% of the reading is subtracted: y=20 lowers
	 * _world.z by 2, and z=-15 raises _world.x by 1.5. x is not used.
	 */
	public void setWorldPosition( float x, float y, float z)
	{
		// x = pitch
		// y = lean
		// z = heading
		if( y > 10.0f || y < -10.0f)
			_world.z -= y * 0.10;
		if( z > 10.0f || z < -10.0f)
			_world.x -= z * 0.10;
	}
	
	/**
	 * Only records the portal id; performSceneChange does the work.
	 */
	public void setNewScene( int _portalID)
	{
		nextRoomID = _portalID;
	}
	
	/**
	 * Uses the first door with this portal id whose scene name is non-null, longer than one
	 * character and not the text "null"; otherwise nothing changes. The same scene name keeps the
	 * scene and only moves the player.
	 */
	protected void performSceneChange( int _portalID)
	{
		// Find the scene name of this portal in the current scene.
		for( int i = 0; i < theScene.mDoors.size(); ++i)
		{
			if( theScene.mDoors.get(i).mPortalId == _portalID)
			{
				String nextRoomName = theScene.mDoors.get(i).mSceneName;
				
				if( nextRoomName != null && nextRoomName.length() > 1 && !nextRoomName.contentEquals( "null"))
				{
					playSound( R.raw.sci_fi_space_door);
					// This class never sets the flag back to true, so input stays ignored until
					// other code does.
					theSceneIsAvailable = false;
					
					if( !nextRoomName.contentEquals( theScene.getScene()))
					{
						// The player is detached before the old scene is destroyed.
						player.dettach();
						player.isInScene = true;
						
						theScene.onDestroy( mTextureMgrWrapper.mTextureManRef);
						
						theScene = null;
						// The new scene gets the clutter level and the shared playerCam.
						theScene = new Scene( mContext, gl, itemManager);
						theScene.initialise( mTextureMgrWrapper.mTextureManRef, nextRoomName, mClutterLevel, playerCam);
					}
					
					// The door is looked up by the same portal id in the now-current scene; if
					// none is found the player keeps its position.
					Vector3 doorPos = theScene.getDoorPosition( _portalID);
		    		if( doorPos != null)
		    		{
		    			player.setPos( doorPos);
		    			_targetWorld.set( doorPos);
		    		}
		    		theScene.setPlayArea( player.getPosAbsolute());
		    		return;
				}
			}
		}
	}
	
	protected int nextRoomID = -1;
	protected boolean cameraButtonPressed = false;
	/**
	 * Gates the input and debug methods; this class only ever sets it false.
	 */
	protected boolean theSceneIsAvailable = false; 

	protected boolean debugDoorsOpen = false;
	
	public PositionableObject player = null;
	public PositionableObject playerHead = null;
	public Inventory inventory = null;
	public Scene theScene = null;
	public ItemManager itemManager = null;
	
	private TextToSpeech mTts = null;

	/**
	 * Deferred like the camera: runDisplayInventory applies it.
	 */
	void displayInventory( boolean display)
	{
		inventoryDisplayed = display;
		inventoryChanged = true;
	}
	
	public void runDisplayInventory()
	{
		if( inventoryChanged)
		{
			inventoryChanged = false;
			
			// The first-use instruction appears only if the inventory reports it was actually
			// shown.
			boolean displayed = inventory.displayInventory( inventoryDisplayed);
			
			if( _bFirstInventoryOpen && displayed)
			{
    			showInstructions( mContext.getString( R.string.instruction_inventory_use), false);
    			_bFirstInventoryOpen = false;
			}
    	}
	}
	
	/**
	 * A null item is ignored. The theScene parameter hides the field, so a drop goes into the
	 * scene passed in.
	 */
	public void playerPickUpItem( PositionableObject theItem, boolean pickUp, Scene theScene)
	{
		if( theItem != null)
		{
			if( pickUp)
			{
				// Give instructions for picking something up the first time.
				if( _bFirstPickup)
				{
					showInstructions( mContext.getString( R.string.instruction_drop_button), false);
					_bFirstPickup = false;
				}
				
				player.pickUpChild( theItem, true);
			}
			else
			{
				player.dropChild( theItem, true, theScene);
			}
		}
	}
	
	//
	// Text display functions.
	//
	
	protected GL10 gl = null;
	
	protected LabelMaker mLabels;
	protected int mLabelTesting;
	protected int mLabelReturnVal;
	protected int mLabelCamera;
	protected Paint mLabelPaint;
	protected int mLabelLoading;
	protected int mLabelMsPF;

	/**
	 * Display and speech are independent: the text is spoken even if the text manager rejects it,
	 * and the result reflects only the display. QUEUE_FLUSH drops pending speech; QUEUE_ADD queues
	 * behind it.
	 */
	public boolean showMessage(String _message, boolean flushQue, int _priority, ActionMessage _action)
	{
		boolean shown = false;
		if( messageTextManager != null)
		{
			shown = messageTextManager.showMessage( _message, _priority, _action);
		}
		
		if( mTts != null)
		{
			if( flushQue)
				mTts.speak( _message, TextToSpeech.QUEUE_FLUSH, null);
			else
			{
				mTts.speak( _message, TextToSpeech.QUEUE_ADD, null);
			}
		}
		
		return shown;
	}
	
	/**
	 * Screen fractions read only when updateScreenSize builds the message manager, so changes take
	 * effect at the next size update.
	 */
	protected float textYPos = 0.875f;
	protected float textXPos = 0.1875f;
	

	/**
	 * Shown with priority 0 and no action and never spoken; flushQue is not used.
	 */
	public void showInstructions(String _message, boolean flushQue)
	{
		if( instructionsTextManager != null)
		{
			instructionsTextManager.showMessage( _message, 0, null);
		}
	}
	
	protected GfxTextureManagerWrapper mTextureMgrWrapper;
	
	public boolean isInitialised = false;
	/**
	 * initialise calls loadGame only while this is true.
	 */
	public boolean bLoadProgress = true;
	
	private long mStartTime;
	private int mFrames;
	private static final int SAMPLE_PERIOD_FRAMES = 12;
    private static final float SAMPLE_FACTOR = 1.0f / SAMPLE_PERIOD_FRAMES;
    private int mMsPerFrame;
	protected NumericSprite mNumericSprite;

	/**
	 * The average is recomputed when the frame counter reaches 12 before incrementing, then the
	 * counter resets: a 240 ms window gives 240 × 1/12 = 20. Until the first window completes,
	 * mMsPerFrame is 0 and nothing is drawn. The number is right-aligned to rightMargin at y 0.
	 */
	protected void drawMsPF( GL10 gl, float rightMargin)
    {
        long time = SystemClock.uptimeMillis();
        if (mStartTime == 0)
        {
        	mStartTime = time;
        }
        if (mFrames++ == SAMPLE_PERIOD_FRAMES)
        {
        	mFrames = 0;
        	long delta = time - mStartTime;
        	mStartTime = time;
        	mMsPerFrame = (int)(delta * SAMPLE_FACTOR);
        }
        
        if( mMsPerFrame > 0)
        {
	        mNumericSprite.setValue( mMsPerFrame);
	        float numWidth = mNumericSprite.width();
	        float left = rightMargin - numWidth;
	        mNumericSprite.draw(gl, left, 0.0f, _width, _height);
        }
    }

	/**
	 * Centres the label on (x, y): a 100x30 label at (400, 300) is drawn from (350, 285).
	 */
	protected void drawLabel( GL10 gl, int labelId, int x, int y)
	{
		float height = mLabels.getHeight( labelId);
		float width = mLabels.getWidth( labelId);
		float tx = x - width * 0.5f;
		float ty = y - height * 0.5f;
		mLabels.draw( gl, tx, ty, labelId);
	}
	
	protected ActivityGame mContext;
	
	protected boolean _bFirstPickup = true;
	protected boolean _bFirstActionButton = true;
	protected boolean _bFirstTimeFirstPerson = true;
	protected boolean _bFinishedFirstRoom = true;
	protected boolean _bFirstInventoryOpen = true;
	
	protected boolean inventoryChanged = false;
	protected boolean inventoryDisplayed = false;
	
	protected MediaPlayer mMusicPlayer = null;
	protected MediaPlayer mEffectsPlayer = null;
	protected MediaPlayer mEffectsPlayerSuccess = null;
	protected MediaPlayer mEffectsPlayerFail = null;
	// Whether onPause paused each effect player, so onResume restarts only those.
	protected boolean mEffectsPaused = false;
	protected boolean mEffectsSuccessPaused = false;
	protected boolean mEffectsFailPaused = false;
	
	/**
	 * Gains passed to MediaPlayer.setVolume; mEffectsVol of 0 makes playSound do nothing.
	 */
	public float mEffectsVol = 0.9f;
	public float mMusicVol = 0.2f;
	public boolean mLinearFilter = true;
	public int mClutterLevel = 1;

	/**
	 * Ids of 0 or less are ignored. The old track is stopped and released first; if create returns
	 * null, no music plays.
	 */
	public void playMusic( int resourceID)
	{
		if( resourceID > 0)
		{
			if( mMusicPlayer != null)
			{
				mMusicPlayer.stop();
				mMusicPlayer.release();
				mMusicPlayer = null;
			}
			
			mMusicPlayer = MediaPlayer.create( mContext, resourceID);
	
			if( mMusicPlayer != null)
			{
				mMusicPlayer.setLooping( true);
				mMusicPlayer.setVolume( mMusicVol, mMusicVol);
				mMusicPlayer.start();
			}
		}
	}
	
	/**
	 * getIdentifier returns 0 for an unknown name, which the int overload ignores.
	 */
	public void playSound( String soundName)
	{
		int resourceID = mContext.getResources().getIdentifier( soundName, "raw", mContext.getPackageName());
	    playSound( resourceID);
	}
	
	/**
	 * The bell and rollover sounds each keep one player, made once and restarted on each call. Any
	 * other sound replaces the shared mEffectsPlayer, cutting off the effect before it. Volume is
	 * set on every play, so mEffectsVol changes apply at once.
	 */
	public void playSound( int resourceID)
	{
		if( resourceID > 0 && mEffectsVol > 0)
		{
			if( resourceID == R.raw.hand_bell_single_ring_of_hand_bell)
			{
				if( mEffectsPlayerSuccess == null)
				{
					mEffectsPlayerSuccess = MediaPlayer.create( mContext, resourceID);
				}
				if( mEffectsPlayerSuccess != null)
				{
					mEffectsPlayerSuccess.setLooping( false);
					mEffectsPlayerSuccess.setVolume( mEffectsVol, mEffectsVol);
					mEffectsPlayerSuccess.start();
				}
			}
			else 
			if( resourceID == R.raw.rollover_3)
			{
				if( mEffectsPlayerFail == null)
				{
					mEffectsPlayerFail = MediaPlayer.create( mContext, resourceID);
				}
				if( mEffectsPlayerFail != null)
				{
					mEffectsPlayerFail.setLooping( false);
					mEffectsPlayerFail.setVolume( mEffectsVol, mEffectsVol);
					mEffectsPlayerFail.start();
				}
			}
			else
			{
				if( mEffectsPlayer != null)
				{
					mEffectsPlayer.stop();
					mEffectsPlayer.release();
					mEffectsPlayer = null;
				}
				
				mEffectsPlayer = MediaPlayer.create( mContext, resourceID);
			
				if( mEffectsPlayer != null)
				{
					mEffectsPlayer.setLooping( false);
					mEffectsPlayer.setVolume( mEffectsVol, mEffectsVol);
					mEffectsPlayer.start();
				}
			}
		}
	}
	
	final static private String LOG_TAG = ThreeDAppRenderer.class.getSimpleName();

	public void playVideo()
	{
	}
	
	@Override
	public void onSurfaceChanged( GL10 _gl, int w, int h)
	{
		// Stored again because the surface may come with a new GL10 instance.
		gl = _gl;
		gl.glViewport( 0, 0, w, h);
		
		if( theScene != null)
			theScene.setScreenSize( w, h);
		
		if( inventory != null)
			inventory.setScreenSize( w, h);
		
		// Unlike onSurfaceCreated, the size is used as given, without swapping so that the width
		// is the larger. The text managers are only rebuilt for a new size, so that a message or
		// instruction shown while initialising stays.
		if( w != _width || h != _height)
			updateScreenSize( w, h);
	}
	
	public static final String SAVE_FILE_NAME = "SaveFile";
	
	protected void loadSettings()
	{
		new SettingsSaver().loadSettings( this);
	}
	
	public abstract void loadGame();
	
	public abstract void saveGame();
	
	/**
	 * Does nothing before gl is set; mLinearFilter chooses linear or nearest filtering.
	 */
	protected void setTextureFiltering()
	{
		// Set filtering.
		if( gl != null)
		{
			if( mLinearFilter)
			{
				// Use linear filtering.
				gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				// Use linear filtering.
				gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			}
			else
			{
				// Use nearest neighbour filtering.
				gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				// Use nearest neighbour filtering.
				gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			}
		}
	}
	
	/**
	 * Effect players restart only if onPause found them playing; music restarts whenever a player
	 * exists. After onStop all players are null, so nothing starts.
	 */
	public void onResume()
	{
		if( mEffectsPlayer != null && mEffectsPaused)
		{
			mEffectsPlayer.start();
		}
		
		if( mMusicPlayer != null)
		{
			mMusicPlayer.start();
		}
		
		if( mEffectsPlayerSuccess != null && mEffectsSuccessPaused)
		{
			mEffectsPlayerSuccess.start();
		}
		
		if( mEffectsPlayerFail != null && mEffectsFailPaused)
		{
			mEffectsPlayerFail.start();
		}
		
		loadSettings();
		
	}
	
	/**
	 * Records for each effect player whether it was playing, so onResume restarts only those; the
	 * game is saved last.
	 */
	public void onPause()
	{
		if( mEffectsPlayer != null)
		{
			mEffectsPaused = mEffectsPlayer.isPlaying();
			if( mEffectsPaused)
			{
				mEffectsPlayer.pause();
			}
		}
		
		if( mMusicPlayer != null)
		{
			if( mMusicPlayer.isPlaying())
			{
				mMusicPlayer.pause();
			}
		}
		
		if( mEffectsPlayerSuccess != null)
		{
			mEffectsSuccessPaused = mEffectsPlayerSuccess.isPlaying();
			if( mEffectsSuccessPaused)
			{
				mEffectsPlayerSuccess.pause();
			}
		}
		
		if( mEffectsPlayerFail != null)
		{
			mEffectsFailPaused = mEffectsPlayerFail.isPlaying();
			if( mEffectsFailPaused)
			{
				mEffectsPlayerFail.pause();
			}
		}
		
        saveGame();
		
	}
	
	/**
	 * Releases and nulls every player; playSound and playMusic create new ones when called again.
	 */
	public void onStop()
	{
		if( mEffectsPlayer != null)
		{
			if( mEffectsPlayer.isPlaying())
			{
				mEffectsPlayer.stop();
			}
			mEffectsPlayer.release();
			mEffectsPlayer = null;
		}
		
		if( mMusicPlayer != null)
		{
			if( mMusicPlayer.isPlaying())
			{
				mMusicPlayer.stop();
			}
			mMusicPlayer.release();
			mMusicPlayer = null;
		}
		
		if( mEffectsPlayerSuccess != null)
		{
			if( mEffectsPlayerSuccess.isPlaying())
			{
				mEffectsPlayerSuccess.stop();
			}
			mEffectsPlayerSuccess.release();
			mEffectsPlayerSuccess = null;
		}
		
		if( mEffectsPlayerFail != null)
		{
			if( mEffectsPlayerFail.isPlaying())
			{
				mEffectsPlayerFail.stop();
			}
			mEffectsPlayerFail.release();
			mEffectsPlayerFail = null;
		}
	}
}
