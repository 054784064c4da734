/*
 * Sets up the shared game renderer for a flick game: an item manager, a robot player with a sphere
 * collision volume, a circuit-board scene, an inventory and a cycle of text messages. fire
 * launches the player from rest. Each frame, onDrawFrame runs performPhysics, then scene
 * collision, the cameras, drawing and the on-screen labels. fire and performPhysics are
 * synchronized on the renderer, so a launch from the touch-input thread cannot interleave with a
 * physics step on the rendering thread.
 */
package com.fennotia.games.ThreeDLib;

import com.fennotia.games.Gfx.GfxMesh;
import com.fennotia.games.Physics.CollisionVolumeSphere;
import com.fennotia.games.Physics.Vector3;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NanoBotsRenderer extends ThreeDAppRenderer {
	private static final String LOG_TAG = NanoBotsRenderer.class.getSimpleName();

	/**
	 * Drawn as the count graphic every frame; nothing here changes it.
	 */
	int numberOfNanoBots=4;
	/**
	 * Index of the next message to show; it wraps to 0 after the last one.
	 */
	int mDefaultMessageIndex=0;
	public NanoBotsRenderer(ActivityGame context) {
		super(context);
	}
	
	public void saveGame(){
		
	}
	public void loadGame(){
		
	}
	
	@Override
	public void onSurfaceCreated(GL10 _gl, EGLConfig config) {
		super.onSurfaceCreated(_gl,config);
	}
	
	@Override
	public void refresh(){
		/*Refresh resources that have to be regenerated when the surface is created and destroyed*/
		super.refresh();
	}
	
	@Override
	public void initialise(){
		super.initialise();
	}

	@Override
	protected void initialiseItemMan(GL10 gl) {
		itemManager = new ItemManager(R.xml.nanobot_items,mTextureMgrWrapper);
		itemManager.initialise(getContext(),gl);
	}

	@Override
	protected void initialisePlayer(GL10 gl) {
		ResourceLoader loader = new ResourceLoader(getContext(),gl);
		final GfxMesh tempMesh = loader.loadObj(R.drawable.robot);
		tempMesh.initialise(R.drawable.robot_texture,mTextureMgrWrapper.mTextureManRef.getTextureID(R.drawable.robot_texture));
		player = new PositionableObject(gl,Consts.PLAYER_ID);
		player.setVisual(tempMesh);
		// The sphere is centred midway between the loader's minimum and maximum vertices, with a
		// radius of half the mesh size.
		player.mCollisionVolume = new CollisionVolumeSphere(loader.minVert.Plus(loader.maxVert.Minus(loader.minVert).Times(0.5f)),tempMesh.getSize()*0.5f);
		// One message is shown per flick, in this order, and the list starts again after the last.
		addDefaultMessage("Flick the Nanobot onto the broken chip");
		addDefaultMessage("Nearly!");
		addDefaultMessage("The faster you flick the further the Nanobot will go");
		addDefaultMessage("A bit more care needed with your flicking action");
		addDefaultMessage("Not bad");
		addDefaultMessage("That was a little better");
		addDefaultMessage("Almost");
		addDefaultMessage("Good flick");
		addDefaultMessage("You should be aiming for the broken chip");
		addDefaultMessage("Good effort");
		addDefaultMessage("I admire your persiverance");
		addDefaultMessage("...Your skill is another matter");
		addDefaultMessage("Keep going");
		addDefaultMessage("Man, you suck at this!");
		addDefaultMessage("No really, this is taking you ages!");
		addDefaultMessage("Seriously?");
		addDefaultMessage("Just plain awful...");
		addDefaultMessage("Come on, put your back into it");
		addDefaultMessage("...Actually, put your finger into it, that might help");
		addDefaultMessage("Are you for real?");
		addDefaultMessage("Are you flicking with your nose, or somthing?");
		addDefaultMessage("Wow, you just keep getting worse");
		addDefaultMessage("You are so bad at this that I've run out of put downs");
		addDefaultMessage("...");
		addDefaultMessage("Come on, you can do it");
		
	}
	
	@Override
	protected void initialiseScene(GL10 gl) {
		theScene = new Scene(getContext(),gl,itemManager);
		theScene.initialise(mTextureMgrWrapper.mTextureManRef,"temp",R.drawable.circuitboard,R.drawable.circuitboard_texture,R.xml.nanobots,5,null);
		theScene.setPlayArea(player.getPosAbsolute());
	}

	@Override
	protected void initialiseInventory(GL10 gl) {
		// Only constructed here; its initialise is not called in this class.
		inventory = new Inventory(getContext(),gl);
	}
	
	/* Physics */
	float _drag = 0.9f;				//Drag applied to the nanobot's velocity each frame
	float _weight = 1.0f;			//Relative weight of the nanobot to the world
	boolean _fire = false;			//Is the nanobot fired
	/**
	 * Launches travel equally along -y and +z.
	 */
	Vector3 _direction = new Vector3(0,-1,1);//Launch direction
	Vector3 _gravity = new Vector3(0,0,-4);
	Vector3 _velocity = new Vector3(0,0,0);
	/**
	 * Only starts from rest. A speed of 2 pixels per ms gives a velocity of (0,-60,60).
	 */
	public synchronized void fire(double _speed){
		if (_velocity.Compare(new Vector3(0,0,0))){//We can only fire if itsIdle. (look at _fire)
			_velocity=_direction.Times((float) _speed*30);
			_fire=true;
		}
	}
	
	Vector3 _previousTargetWorld = null;
	//Applies gravity and drag to the nanobot and resets it once it drops below the ground.
	private synchronized void performPhysics(){
		if (_fire){
			if (mDefaultMessageIndex >= mDefaultMessages.size()) mDefaultMessageIndex = 0;
			mDefaultMessages.get(mDefaultMessageIndex++).perform(this);//Show the next default message.
			_fire=false;
		}
		_previousTargetWorld = _targetWorld;
		if (!_velocity.Compare(new Vector3(0,0,0))){
			// Per call, and independent of timeMultiplier: (0,-60,60) plus gravity gives
			// (0,-60,56), and drag then gives (0,-54,50.4), which is added to the position.
			_velocity.PlusEquals(_gravity.Times(_weight));
			_velocity.TimesEquals(_drag);
			player.setPos(player.getPos().Plus(_velocity));
		}
		// Dropping below the ground stops the player and returns it to the origin; the zero
		// velocity then allows fire again.
		if (player.getPos().z <0){
			_velocity = new Vector3(0,0,0);
			player.setPos(new Vector3(0,0,0));
		}
	}
	
	public void playMusic(){
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		final float timeMultiplier = getTimeMultiplier();
		// A room change found by the previous frame's door test is applied before this frame tests
		// the doors again; -1 means no change is pending.
		if (nextRoomID > -1){
			performSceneChange(nextRoomID);
			nextRoomID = -1;}
		nextRoomID = theScene.testDoors(this, player.getPosAbsolute());
		if (theScene != null && theSceneIsAvailable==false){
			theSceneIsAvailable=true;
		}
		performPhysics();
		theScene.collideScene(player, this, timeMultiplier);
		theScene.UpdateCameras(player.getPosAbsolute(),timeMultiplier);
		theScene.Draw();
		player.Draw();
		
		//Draw our numberOfNanoBots Count graphic.
		mNumericSprite.setValue(numberOfNanoBots);
		mNumericSprite.draw(gl, 60, 130,_width,_height);
		
		messageTextManager.draw(timeMultiplier);
		
		//Draw our labels.
		mLabels.beginDrawing(gl,_width,_height);
		mLabels.draw(gl,5f, 90, mLabelCamera);
		mLabels.draw(gl,5f, 130, mLabelReturnVal);
	            
		// Right-aligns the ms-per-frame label with a one-pixel margin.
		final float msPFX = _width-mLabels.getWidth(mLabelMsPF)-1;
		mLabels.draw(gl,msPFX, 0, mLabelMsPF);
	            
		mLabels.endDrawing(gl);
		
		drawMsPF(gl,msPFX);
	}
}
