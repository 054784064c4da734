/*
 * Hosts the game's renderer on an OpenGL surface and turns touches into renderer calls. Screen
 * size is set in the constructor and again on every size change, and the widths derived from it
 * split the screen into regions: a left button column, a right inventory strip, and the play area.
 * A down press chooses the region, and the fields _x, _y, _hudSelected and _endDownPress carry
 * that choice to later move and up events. Touches do nothing until the renderer reports it is
 * initialised, and lifecycle calls reach the renderer after the base view.
 */
package com.fennotia.games.ThreeDLib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.view.MotionEvent;

public class ThreeDAppView extends GLSurfaceView
{
	private static final String LOG_TAG = ThreeDAppView.class.getSimpleName();
	private float _x = 0.0F,
				  _y = 0.0F;
	private float _xDown = 0.0F,
				  _yDown = 0.0F;
	private float _width, _height;
	/**
	 * lastDownTime is the event time of the last down press; two inventory presses less than
	 * DOUBLE_CLICK_TIME apart and within 30 px vertically count as a double click.
	 */
	private long lastDownTime = 0; private int DOUBLE_CLICK_TIME = 400;
	private float _buttonWidth, _buttonHeight;
	public boolean _hudSelected = false,
				   _endDownPress = false;
	
	private float _inventoryWidth, _inventoryHideWidth;
	
	public FragmentGameRenderer _renderer;
	
	public ThreeDAppView(ActivityFragmentGame context) 
	{
		super(context);
		
		setScreenSize(
				context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
		
		_renderer = new FragmentGameRenderer(context);
		final Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		_renderer.setVibrator(v);
		setRenderer(_renderer);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		setScreenSize(w, h);
	}
	
	/**
	 * Example at 1200x600: the button width of 200 is capped to the button height of 150, so
	 * _inventoryWidth is 1050 and _inventoryHideWidth is 1162.5.
	 */
	private void setScreenSize(int w, int h)
	{
		// Set the width and height
		_width = (float)w;
		_height = (float)h;
		
		// Set the button widths
		_buttonWidth = _width / 6.0F;
		_buttonHeight = _height * 0.25F;
		
		if(_buttonWidth > _buttonHeight)
			_buttonWidth = _buttonHeight;
		
		// Set the Inventory boundaries
		_inventoryWidth = _width - _buttonWidth;
		// Only a thin strip, a quarter of a button wide at the right edge, opens the hidden
		// inventory.
		_inventoryHideWidth = _width - (_buttonWidth / 4.0F);		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(_renderer.isInitialised == true)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				_endDownPress = false;
				boolean buttonPressed = false;
				// Check for button presses
				if(event.getX() < _buttonWidth)
				{				
					// Toggle First Person Mode
					if(event.getY() > (_buttonHeight * 3.0F))
					{
						_renderer.togglePlayerCam();
						buttonPressed = true;
					}
					
					// Cycle debug cameras
					else if(_renderer.theScene.enableDebugCameras && event.getY() > (_buttonHeight * 2.0F))
					{
						_renderer.theScene.cycleCamera(1);
						buttonPressed = true;
					}
					
					// Cycle debug cameras
					else if(_renderer.theScene.enableDebugCameras && event.getY() > _buttonHeight)
					{
						_renderer.theScene.cycleCamera(-1);
						buttonPressed = true;
					}
					
					// Action button
					else if(_renderer.actionButtonEnabled() && (event.getY() <= _buttonHeight))
					{
						_renderer.actionButtonPressed();
						buttonPressed = true;
					}
					
				}

				
				if(buttonPressed)
				{
					// Setting this makes the following move events do nothing until the next down
					// press.
					_endDownPress = true;
				}
				
				// Check for inventory button
				else if(event.getX() > _inventoryHideWidth && _renderer.inventory.isInventoryDisplayed() == false)
				{
					_renderer.displayInventory(true);
					_endDownPress = true;
				}
				
				// Check if inventory item selected
				else if(event.getX() > _inventoryWidth && _renderer.inventory.isInventoryDisplayed() == true)
				{
					_hudSelected = true;
					_renderer.inventory.selectItem(event.getY());
					
					// Check for double click
					float ydiff = _y - event.getY();
					if((Math.abs(ydiff) < 30.0F) && ((event.getEventTime() - lastDownTime) < DOUBLE_CLICK_TIME))
					{
						_renderer.inventory.displaySelectedItem(true);
						_renderer.playItemDescription();
					}
				}
				else
				{
					// Player is moving right now
					_hudSelected = false;
					
					if(_renderer.inFirstPersonMode() == false)
						_renderer.setTargetPosition(event.getX(), event.getY());
				}
				
				_x = event.getX();
				_y = event.getY();
				_xDown = _x;
				_yDown = _y;
				
				lastDownTime = event.getEventTime();
			}
			
			// Check if item is being dropped
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				_endDownPress = true;
				_hudSelected = false;
				_renderer.inventory.positionObject(false);
			}
			
			else if(event.getAction() == MotionEvent.ACTION_MOVE)
			{
				if(_endDownPress == false)
				{
					float xdiff = _x - event.getX();
					// The sign is flipped so that a finger moving down gives a positive value.
					float ydiff = -(_y - event.getY());
					float xDownDiff = _xDown - event.getX();
					float yDownDiff = _yDown - event.getY();
					
					if(_hudSelected == true)
					{
						// Check if still over the inventory
						if(event.getX() > _inventoryWidth)
						{
							_renderer.inventory.moveHudPosition(ydiff);
							
							// The threshold is -_buttonWidth/16, so a mostly horizontal drag to
							// the right of more than about 9 px (at a 150 px button) hides the
							// inventory.
							if(xDownDiff < (_inventoryHideWidth - _width) / 4.0F)
								if(Math.abs(xDownDiff) > Math.abs(yDownDiff))
									_renderer.displayInventory(false);
						}
						else
						{
							_renderer.setItemScreenPosition(event.getX(), event.getY());
							_renderer.inventory.positionObject(true);
						}
					}
					// Player is moving right now
					else 
					{
						if(_renderer.inFirstPersonMode() == true)
							_renderer.rotatePlayerIntrest(xdiff / _width, ydiff / _height);
						else
							_renderer.setTargetPosition(event.getX(), event.getY());
					}
					
					_x = event.getX();
					_y = event.getY();
				}
			}
		}
		// Every event is consumed, even before initialisation, so the view keeps receiving the
		// rest of each gesture.
		return true;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		_renderer.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		_renderer.onPause();
	}
	
	/**
	 * The base view has no onStop, so this runs only when a caller invokes it.
	 */
	public void onStop()
	{
		_renderer.onStop();
	}
}
