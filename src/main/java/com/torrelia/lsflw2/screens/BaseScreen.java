/*
 * Sets up the AndEngine game activity: it sizes a landscape ZoomCamera from the device display,
 * picks a graphics tier and builds a 30 FPS engine with sound, music and, where the device
 * supports it, multi-touch. The camera size, graphics tier and HUD are static fields, so other
 * classes read the values computed in onLoadEngine. The resource, scene and load-complete hooks do
 * nothing here, and onLoadScene returns null.
 */
package com.torrelia.lsflw2.screens;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.torrelia.lsflw2.World;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class BaseScreen extends BaseGameActivity {
	/**
	 * Default camera size; onLoadEngine overwrites both values with the scaled display size.
	 */
	public static int CAMERA_WIDTH = 854;
	public static int CAMERA_HEIGHT = 480;
	
	public ZoomCamera mCamera;
	public Scene scene;
	
	// Variables for app loop
	public float elapsed = 0, FPS = 0;
	protected FPSLogger fpsCounter;
	
	/**
	 * Shared HUD used by addGui; it is not assigned in this class and must be set before addGui is
	 * called.
	 */
	public static HUD gui;

	public static int DPI;
	public static int real_map_width, real_map_height;
	
	public static final String GFX_HIGH = "high", GFX_NORMAL = "normal", GFX_LOW = "low";
	/**
	 * One of the GFX_* values; onLoadEngine sets only GFX_LOW or GFX_NORMAL.
	 */
	public static String gfxSize;
	
	public BaseScreen() {
		// Registers the newest instance globally, so World always points at the last activity
		// constructed.
		World.runActivity = this;
	}

	public Engine onLoadEngine() {
		World.log("Load Engine");
		Display display = getWindowManager().getDefaultDisplay();
		// Takes the longer display side as the width, so the camera is landscape whichever way the
		// device reports its size.
		if (display.getWidth() > display.getHeight()){
			CAMERA_WIDTH = display.getWidth();
			CAMERA_HEIGHT = display.getHeight();
		}
		else {
			CAMERA_WIDTH = display.getHeight();
			CAMERA_HEIGHT = display.getWidth();
		}	
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		if (display.getWidth() > display.getHeight()){
			CAMERA_WIDTH = display.getWidth();
			CAMERA_HEIGHT = display.getHeight();
		}
		else {
			CAMERA_WIDTH = display.getHeight();
			CAMERA_HEIGHT = display.getWidth();
		}
		
		// Large screens render at a reduced size: width 1920 or more is halved (1920x1080 gives
		// 960x540), and 1280 to 1919 is scaled by 0.7 (1280x720 gives 896x504); widths from 1025
		// to 1279 are unchanged.
		if (CAMERA_WIDTH > 1024){
			if (CAMERA_WIDTH >= 1920){
				CAMERA_WIDTH /= 2;
				CAMERA_HEIGHT /= 2;
			}				
			else if (CAMERA_WIDTH >= 1280){
				CAMERA_WIDTH = (int)(CAMERA_WIDTH * 0.7f);
				CAMERA_HEIGHT = (int)(CAMERA_HEIGHT * 0.7f);
			}
		}
		
		// Small screens are forced to 480x320, which also makes the next check choose GFX_LOW.
		if (CAMERA_HEIGHT <= 320){
			CAMERA_WIDTH = 480;
			CAMERA_HEIGHT = 320;
		}
		
		
		if (CAMERA_HEIGHT <= 400)
			gfxSize = GFX_LOW;
		else
			gfxSize = GFX_NORMAL;
		
		//Set up camera settings
		mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		
		// The second argument caps the engine at 30 frames per second; RatioResolutionPolicy keeps
		// the camera's aspect ratio on screen.
		LimitedFPSEngine engine = new LimitedFPSEngine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, 
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera)
                .setNeedsSound(true).setNeedsMusic(true), 30);
		World.log("Engine Created");
        
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
		try {
	    	// Multi-touch is installed only when supported; if the check throws, the engine keeps
	    	// its default touch controller.
	    	if(MultiTouch.isSupported(this)) {
	    		engine.setTouchController(new MultiTouchController());
	    	}
	    } catch (final MultiTouchException e) {
	        
	    }
		return engine;
	}

	public void onLoadResources() {
		
	}

	public Scene onLoadScene() {
		return null;
	}

	public void onLoadComplete() {
		
	}
	
	public void addGui(IEntity pEntity){
		gui.attachChild(pEntity);
	}
}
