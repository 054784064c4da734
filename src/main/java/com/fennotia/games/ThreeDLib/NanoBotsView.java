package com.fennotia.games.ThreeDLib;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class NanoBotsView extends GLSurfaceView {
	private static final String LOG_TAG = NanoBotsView.class.getSimpleName();
	private double _startX=0,_startY=0,_endX=0,_endY=0;
	private long startDownTime=0,endDownTime=0;
    public boolean _endDownPress=false;
    private int DOUBLE_CLICK_TIME=400; 
    
    public NanoBotsRenderer _renderer;
	public NanoBotsView(ActivityNanoBots context) {
		super(context);
		_renderer = new NanoBotsRenderer(context);
		setRenderer(_renderer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch down marks the start point and time of the flick.
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			_startX = event.getX();
			_startY = event.getY();
			startDownTime = event.getEventTime();
            _renderer.setTargetPosition(event.getX(),event.getY());
            _endDownPress=false;
        } 
		else if (event.getAction() == MotionEvent.ACTION_UP){
			_endDownPress=true;
			_endX = event.getX();
			_endY = event.getY();
			endDownTime = event.getEventTime();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE){
        	_endX = event.getX();
        	_endY = event.getY();
			endDownTime = event.getEventTime();
        }
		// On release, speed is the straight-line distance from the down point to the release
		// point, divided by the elapsed ms. A zero duration gives an infinite or NaN speed.
		if (_endDownPress){
			final double diffX = _endX - _startX;
			final double diffY = _endY - _startY;
			// Compute the distance between the two virtual points
			final double dist = Math.sqrt(diffX * diffX + diffY * diffY);
			final long duration = endDownTime - startDownTime;
			//Speed in pixels per millisecond
			final double speed = dist/duration;
			_renderer.fire(speed);
		}
		return true;
	}
	
	//Pass lifecycle events on to the renderer.
	public void onResume(){
		super.onResume();
		_renderer.onResume();
	}
	public void onPause(){
		super.onPause();
		_renderer.onPause();
	}
}
