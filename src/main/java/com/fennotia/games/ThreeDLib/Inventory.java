/*
 * Keeps the player's collected objects and draws them as a scrolling column on a heads-up display,
 * along with background panels, scroll arrows and action buttons. addItem rescales and hides each
 * new object; Draw then plays an intro for every object at or beyond previouseSize (spin in place,
 * then slide across) before counting it as shown and placing it in the column. The scroll offset
 * _HudPos stays between HUD_MIN and HUD_MAX, and updateHudData recalculates that range after each
 * add or remove. initialise must run before refreshVisual, which uses the panels it creates.
 */
package com.fennotia.games.ThreeDLib;

import android.content.Context;
import android.opengl.GLU;

import com.fennotia.games.Gfx.GfxTextureManager;
import com.fennotia.games.Physics.Vector3;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class Inventory {
	private static final String LOG_TAG = Inventory.class.getSimpleName();
	private GL10 gl;
	/**
	 * Default screen size until setScreenSize is called; initialise passes these values to every
	 * panel, so the real size has to be set before it.
	 */
	private float _width=32.0f,_height=32.0f;
	
	private int NUM_ITEM_ON_SCREEN=3;
	/**
	 * Draw adds the frame's time multiplier to timeOnScreen while the column is shown and hides it
	 * once the total passes this limit; displayInventory(true), selectItem and displayItem reset
	 * the count.
	 */
	private float ITEMS_DISPLY_TIME = 100;
	private float timeOnScreen = 0;
	
	/**
	 * Vertical spacing between items in world units; placement, scrolling and tap-to-select
	 * arithmetic all step in this unit.
	 */
	private float ITEM_SIZE=3.33f;
	private float HUD_MAX=0,HUD_MIN=0,_HudPos=0; //Used for scrolling up and down the inventery.
	/**
	 * -1 means nothing is selected; selectItem sets it and every successful removal resets it.
	 */
	private int _itemSelected=-1;
	private boolean mPositionObject =false,mbDisplaySelected=false,mbDisplayInventory=false;
	
	/**
	 * Count of items at the front of the list whose intro animation has finished; items at this
	 * index and above are still waiting to be introduced.
	 */
	private int previouseSize = 0;
	private Vector<PositionableObject>Items=new Vector<PositionableObject>();
	private PlainTransparent itemsBackground=null,itemsBackgroundHidden = null,upArrow=null,downArrow=null,dropButton=null,pressButton=null,cameraButton=null;
	private Context mContext=null;
	public boolean isInventoryDisplayed(){return mbDisplayInventory;}
	/**
	 * Hiding always succeeds, but showing only happens when the list is non-empty, and it restarts
	 * the on-screen timer; the return value is the resulting state.
	 */
	public boolean displayInventory(boolean display){
		
		if (display == false){
			mbDisplayInventory=false;}
		else
		{
			if (Items.size() > 0){
				timeOnScreen=0;
				mbDisplayInventory=true;}
		}
		return mbDisplayInventory;
	}
	
	public int getNumItems(){int numberOfItems=0;if (Items!=null) numberOfItems = Items.size();return numberOfItems;}
	/**
	 * Looks up fresh texture IDs by each object's resource id; the hidden background and the down
	 * arrow copy the IDs of the panels that use the same drawable.
	 */
	public void refreshVisual(GfxTextureManager _textureMgr)
	{
		itemsBackground.setTextureId(_textureMgr.getTextureID(itemsBackground.getResourceId()));
		itemsBackgroundHidden.setTextureId(itemsBackground.getTextureId());
		upArrow.setTextureId(_textureMgr.getTextureID(upArrow.getResourceId()));
		downArrow.setTextureId(upArrow.getTextureId());
		dropButton.setTextureId(_textureMgr.getTextureID(dropButton.getResourceId()));
		pressButton.setTextureId(_textureMgr.getTextureID(pressButton.getResourceId()));
		cameraButton.setTextureId(_textureMgr.getTextureID(cameraButton.getResourceId()));	
		for(PositionableObject ITEM : Items){
			ITEM.setTextureId(_textureMgr.getTextureID(ITEM.getResourceId()));
		}
	}
	
	public Inventory(Context _context,GL10 _gl){gl = _gl;mContext = _context;}

	public void setScreenSize(float w,float h){_width=w;_height=h;}
	public void initialise(GfxTextureManager _textureMgr){
		final float gap=0.05f;
	
		itemsBackground = new PlainTransparent(mContext, gl);
		itemsBackground.initialise(_width, _height, 0.00f, 0.00f,.16666667f, 1.0f, 20f, R.drawable.hud,_textureMgr.getTextureID(R.drawable.hud), PlainTransparent.manipulationFlag.NONE);
		
        itemsBackgroundHidden = new PlainTransparent(mContext, gl);
        itemsBackgroundHidden.initialise(_width, _height, -.13333334f, 0.00f,0.033333335f, 1.0f, 20f, R.drawable.hud,_textureMgr.getTextureID(R.drawable.hud), PlainTransparent.manipulationFlag.NONE);

        downArrow = new PlainTransparent(mContext, gl);
        downArrow.initialise(_width, _height, gap, 0.92f,.1f, .98f, 20f, R.drawable.hud_arrow,_textureMgr.getTextureID(R.drawable.hud_arrow), PlainTransparent.manipulationFlag.NONE);
        
        upArrow = new PlainTransparent(mContext, gl);
        upArrow.initialise(_width, _height, gap, 0.02f,.1f, .08f, 20f, R.drawable.hud_arrow,_textureMgr.getTextureID(R.drawable.hud_arrow), PlainTransparent.manipulationFlag.FLIP_VERTICLE);
        
        // Button width as a fraction of screen width: on a wide screen it is a quarter of the
        // height, otherwise one sixth. For 800x480, 133.3 > 120 gives 0.25/1.667 = 0.15; for
        // 480x800, 80 < 200 gives 1/6.
        final float bSize = (_width/6)>(_height/4)?0.25f/(_width/_height):1.0f/6;
        dropButton = new PlainTransparent(mContext, gl);
        dropButton.initialise(_width, _height, 1-bSize, 0,1, 0.25f, 20f, R.drawable.hud_dropbutton,_textureMgr.getTextureID(R.drawable.hud_dropbutton), PlainTransparent.manipulationFlag.NONE);
        
        
        pressButton = new PlainTransparent(mContext, gl);
        pressButton.initialise(_width, _height, 1-bSize, 0,1, 0.25f, 20f, R.drawable.hud_pressbutton,_textureMgr.getTextureID(R.drawable.hud_pressbutton), PlainTransparent.manipulationFlag.NONE);
        
        cameraButton = new PlainTransparent(mContext, gl);
        cameraButton.initialise(_width, _height, 1-bSize, 0.75f,1, 1.0f, 20f, R.drawable.hud_camerabutton,_textureMgr.getTextureID(R.drawable.hud_camerabutton), PlainTransparent.manipulationFlag.NONE);
	}
	
	/**
	 * Does nothing when the selection is out of range; true hides the item from the column and
	 * lets Draw run displayItem on it, with its angles reset so the spin starts from zero.
	 */
	public void displaySelectedItem(boolean _bDisplay){
		if (_itemSelected > -1 && _itemSelected < Items.size()){
			Items.get(_itemSelected).setXAngle(0);
			Items.get(_itemSelected).setYAngle(0);
			Items.get(_itemSelected).mbHide =_bDisplay;
			mbDisplaySelected = _bDisplay;
		}
	}
	
	public void positionObject(boolean _bPosition){
		mPositionObject = _bPosition;
		// Positioning is refused while any item is still in its intro.
		if (previouseSize < Items.size())mPositionObject = false;
	}
	public boolean getPositionObject(){return mPositionObject;}
	
	
	private void updateHudData(){
		// With 5 items the range is 3.33*(5-3+1) = 9.99; one or zero items gives 0.
		if (Items.size() > 1)
			HUD_MAX =(ITEM_SIZE*((Items.size()-NUM_ITEM_ON_SCREEN)+1));
		else HUD_MAX=0;
		if (_HudPos > HUD_MAX)_HudPos = HUD_MAX;
		// An empty inventory is not displayed, as displayInventory(true) refuses to show one.
		if (Items.isEmpty())displayInventory(false);
	}
	
	
	
	public PositionableObject getItem(int index){return Items.get(index);}
	public void addItem(PositionableObject _newItem){
		_newItem.mbHide=true;
		// Half the object's size divided by its scale; the new scale is 1.8 over that. For
		// example, size 4 at scale 2 gives 1, so the new scale is 1.8.
		float size=((_newItem.getSize()*0.5f)/(_newItem.getScale()));
		_newItem.setScale(1.8f/size);
		_newItem.setYAngle(0);
		_newItem.setXAngle(0);
		_newItem.setZAngle(0);
		Items.add(_newItem);
		updateHudData();
	}
	/**
	 * Removes only the first item with a matching ID; if nothing matches, the selection and list
	 * are left as they were.
	 */
	public void removeItem(int _itemID){
		for (int i=0;i<Items.size();i++)
		{
			if (Items.get(i).ID() == _itemID)
			{
				// A shown item goes back to the list first, as the selection ends here.
				if (mbDisplaySelected)displaySelectedItem(false);
				if (Items.remove(i) != null)
				{
					// Only an item whose intro has finished is counted in previouseSize.
					if (i < previouseSize)previouseSize--;
					_itemSelected = -1;
					updateHudData();
				}
				break;
			}
		}
	}
	/**
	 * Clears the selection and recalculates the scroll range even if the object is not in the
	 * list.
	 */
	public void removeItem(PositionableObject _item){if (mbDisplaySelected)displaySelectedItem(false);if (Items.indexOf(_item) > -1 && Items.indexOf(_item) < previouseSize)previouseSize--;Items.remove(_item);_itemSelected = -1;updateHudData();}
	
	public void moveHudPosition(float pos){
		// Converts a pixel drag to world units at 10 per screen height, so 48 pixels on a
		// 480-pixel screen moves one unit; a positive drag lowers the offset.
		_HudPos -= (pos/_height)*10;
		if (_HudPos > HUD_MAX)_HudPos = HUD_MAX;
		else if (_HudPos < HUD_MIN)_HudPos = HUD_MIN;
	}
	//Scrolls the HUD towards item 'pos', clamped to the scroll range.
	public void positionHudToItem(int pos){
		// Item 5 gives 3.33*(5-3) = 6.66 before clamping.
		_HudPos=ITEM_SIZE*(pos-NUM_ITEM_ON_SCREEN);
		if (_HudPos > HUD_MAX)_HudPos = HUD_MAX;
		else if (_HudPos < HUD_MIN)_HudPos = HUD_MIN;
	}
	
	//Selects the item at screen position 'pos', or the last item if 'pos' is past the end.
	public void selectItem(float pos){
		timeOnScreen=0;	//Make sure that we are visible.
		if (mbDisplaySelected)//If we were displaying item that is the one we are to deselect
			Items.get(_itemSelected).mbHide = false;
		// Turns the tap into the same units and counts whole item bands. With _HudPos 0 and height
		// 480, a tap at 240 gives 5, which passes one band and selects index 1. An empty list
		// yields -1.
		pos= _HudPos+((10*pos)/_height);
		int selected=0;
		while(pos > ITEM_SIZE){selected++;pos-=ITEM_SIZE;}
		if (selected>=Items.size()) selected=Items.size()-1;
		_itemSelected = selected;
	}
	
	// return the item at _itemSelected position.
	public PositionableObject getSelectedItem(){
		return _itemSelected > -1 && _itemSelected < Items.size()?Items.get(_itemSelected):null;
	}
	public String getSelectedItemDescription(){
		return _itemSelected > -1 && _itemSelected < Items.size() && Items.get(_itemSelected)!=null?Items.get(_itemSelected).mDescription:null;
	}
	
	
	/**
	 * Draws the item at double scale and then restores it. The item spins by 10 per time unit
	 * until its Y angle reaches 470, then slides along x by 1 per unit until x reaches 5. After
	 * that it is unhidden, the column is shown, and true is returned.
	 */
	private boolean displayItem(int index,float _timeMultiplier)
	{
		timeOnScreen=0;
		boolean doneIntro = false;
		Items.get(index).setScale(Items.get(index).getScale()*2);
		Items.get(index).Draw();
		Items.get(index).setScale(Items.get(index).getScale()*0.5f);
		if (Items.get(index).getYAngle() < 470){//Spin the item in place first
			Items.get(index).setPos(0, 0, 0);
			Items.get(index).setYAngle(Items.get(index).getYAngle()+(10*_timeMultiplier));
		}
		else if (Items.get(index).getPos().x < 5)//Then slide it across until it reaches the inventory
		{	
			Items.get(index).setPos(Items.get(index).getPos().Plus(new Vector3(1*_timeMultiplier,0,0)));
		}
		else
		{
			doneIntro = true;
			Items.get(index).mbHide=false;
			displayInventory(true);
		}
		return doneIntro;
	}
	
	public void drawInventoryArrows(){
		// The up arrow appears once the column has scrolled more than half an item, and the down
		// arrow while more than half an item is still below.
		if (_HudPos > ITEM_SIZE*0.5f){
			upArrow.Draw();}
		if(_HudPos < ITEM_SIZE*((Items.size()-NUM_ITEM_ON_SCREEN) -0.5f))
			downArrow.Draw();
		
	}
	
	/**
	 * Flat panels and buttons are drawn first; the depth clear and fixed camera (from -20 on y, z
	 * up) then let the 3D items draw on top. An intro in progress takes priority over showing the
	 * selected item.
	 */
	public void Draw(boolean _dropButton,boolean _pressButton,float _timeMultiplier )
	{
			if (Items.size() > 0){
				if(mbDisplayInventory){
					if (itemsBackground != null){
						itemsBackground.Draw();
						drawInventoryArrows();
						timeOnScreen+=_timeMultiplier;
						if (timeOnScreen>ITEMS_DISPLY_TIME)
							displayInventory(false);
					}
				}
				else
				{
					if (itemsBackgroundHidden != null){
						itemsBackgroundHidden.Draw();
					}
				}
			}
			if(_dropButton){
				if (dropButton!=null)dropButton.Draw();}
			else if(_pressButton){
				if (pressButton!=null)pressButton.Draw();}
			gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
			gl.glLoadIdentity();
	        GLU.gluLookAt(gl, 0.0f, -20.0f, 0.0f, 0, 0, 0, 0, 0, 1);
				if (previouseSize < Items.size()){
					positionHudToItem(previouseSize+2);//We want to display item position 2
					if (displayItem(previouseSize,_timeMultiplier))
						previouseSize++;
				}
				else
				{
					if (_itemSelected>-1)
					{
						if (mbDisplaySelected)
						{
							if (displayItem(_itemSelected,_timeMultiplier)){
								mbDisplaySelected = false;}
						}else{Items.get(_itemSelected).setYAngle(Items.get(_itemSelected).getYAngle()+(2*_timeMultiplier));}
					}
				}
				if (mbDisplayInventory){
					int i=0;
					for(PositionableObject ITEM : Items) {
						if (!ITEM.mbHide)
						{
							// Hidden items still advance i, so they keep their slot; item 2 with
							// _HudPos 0 lands at z = -3.33.
							ITEM.setPos(new Vector3(7, 0, ITEM_SIZE -(i*ITEM_SIZE)+_HudPos ));
							ITEM.Draw();
						}
						i++;
					}
				}

	}
	
	/**
	 * Maps normalised screen coordinates 0..1 to x from -8 to 8 and z from 5 to -5, drawing only
	 * while positioning is on.
	 */
	public void drawSelectedItem(float _ScreenPosX,float _ScreenPosY){
		if (getPositionObject()){
			if (_itemSelected > -1 && Items.size() > _itemSelected)
			{
				PositionableObject ITEM = Items.get(_itemSelected);
				if (ITEM != null)
				{
					ITEM.setPos(new Vector3((_ScreenPosX-0.5f)*16, 0,(_ScreenPosY-0.5f)*-10));
					ITEM.Draw();
				}
			}
		}
	}
	
	public void DrawPlayer(boolean drawHead,PositionableObject _player)
	{
		if (drawHead){
			gl.glPushMatrix();
			// The depth offset is scaled by height over width, so it follows the screen's aspect
			// ratio.
			gl.glTranslatef(-7, 0, -6.1f*(_height/_width));
			gl.glRotatef(_player.getXAngle(), 1, 0, 0);
			gl.glRotatef(_player.getYAngle(), 0, 0, 1);
			// Same normalising formula as addItem; push and pop keep the transform from leaking
			// into later drawing.
			final float size=(1.8f/((_player.getSize()*0.5f)/(_player.getScale())));
			gl.glScalef(size,size,size);
			_player.renderVisual();
			gl.glPopMatrix();
		}
		if (cameraButton != null){
			cameraButton.Draw();
		}
	}
}
