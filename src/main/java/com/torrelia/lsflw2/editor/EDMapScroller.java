/*
 * Pans a map entity by finger drag and lets it coast on a velocity given through the speed
 * setters, with both moves clamped by checkBounds. onSceneTouchEvent moves the map by the raw
 * finger delta scaled by the camera zoom. onUpdate applies and decays speedX and speedY each frame
 * while no finger is down. Both handlers do nothing while World.selectedStar is set and its
 * touchUpMade is false.
 */
package com.torrelia.lsflw2.editor;

import android.view.MotionEvent;

import com.torrelia.lsflw2.World;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class EDMapScroller implements Scene.IOnSceneTouchListener, IUpdateHandler{

	private Entity _map;
	private float lastX, lastY, speedX, speedY;
	private boolean touchDown = false;
	/**
	 * Lowest allowed map X and Y; checkBounds keeps the map position between these values and 0.
	 */
	private float boundX, boundY;
	private ZoomCamera camera;
	
	public EDMapScroller(ZoomCamera camera, float pBoundX, float pBoundY, Entity pMap)
	{
		boundX = pBoundX;
		boundY = pBoundY;
		this.camera = camera;
		_map = pMap;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent touchEvent)
	{
		if(World.selectedStar==null||World.selectedStar.touchUpMade)
		{
		MotionEvent evt = touchEvent.getMotionEvent();
		// A new touch resets the last point and any coasting speed, so the move step below adds
		// nothing for this event.
		if(evt.getAction() == MotionEvent.ACTION_DOWN)
		{
			touchDown = true;
			lastX = evt.getRawX();
			lastY = evt.getRawY();
			
			speedX=0;
			speedY=0;
		}
		
		if(touchDown)
		{
			// Dividing the screen delta by the zoom gives scene units: a 30 px drag to the right
			// at zoom 2 moves the map 15 units right.
			_map.setPosition(_map.getX()-(lastX - evt.getRawX())/camera.getZoomFactor(), _map.getY()-(lastY - evt.getRawY())/camera.getZoomFactor());
			
			checkBounds();
			lastX = evt.getRawX();
			lastY = evt.getRawY();
		}
		
		if (evt.getAction()==MotionEvent.ACTION_UP)
		{
			touchDown = false;
		}
		}
		
		// Every event is consumed, even when the guard skips it.
		return true;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		
		if(World.selectedStar==null||World.selectedStar.touchUpMade)
		{
		if(!touchDown)
		{
			if(speedX!=0||speedY!=0)
			{
			_map.setPosition(_map.getX()+speedX*pSecondsElapsed/camera.getZoomFactor(), _map.getY()+speedY*pSecondsElapsed/camera.getZoomFactor());
			checkBounds();
			
			// slow the inertial scroll down and stop it once it gets slow enough
			speedX*=1-1.2f*pSecondsElapsed;
			// With a 0.02 s frame the factor is 1 - 0.024 = 0.976, so a speed of 100 drops to
			// 97.6.
			speedY*=1-1.2f*pSecondsElapsed;
			if(speedX<10&&speedX>-10)
				speedX = 0;
			
			if(speedY<10&&speedY>-10)
				speedY = 0;
			}
		}
		}
	}

	@Override
	public void reset() {
		
	}

	public void checkBounds()
	{
		if(_map.getX()>0) _map.setPosition(0, _map.getY());
		if(_map.getY()>0) _map.setPosition(_map.getX(), 0);
		if(_map.getX()<boundX) _map.setPosition(boundX, _map.getY());
		if(_map.getY()<boundY) _map.setPosition(_map.getX(), boundY);
	}

	public float getSpeedX() {
		return speedX;
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	public float getSpeedY() {
		return speedY;
	}

	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}

	/**
	 * Later MOVE events stop dragging the map until the next ACTION_DOWN.
	 */
	public void cancelCurScrolling()
	{
		touchDown = false;
	}
	
	
	
}
