/*
 * Runs a level editor screen: a star is placed where the user taps, the map is scrolled and flung
 * by drag and fling gestures, and the placed stars are written out as a level XML file.
 * onLoadResources must run before onLoadScene, because the tinted background sprite it builds is
 * attached to the map there. Touches reach the scene through one TouchDistributor, which feeds the
 * scroller, the gesture forwarder and the star-placing listener. The map entity stacks background,
 * lines, stars and the selection GUI in that order, while the HUD holds the editor controls.
 * getXML then turns starList into the file.
 */
package com.torrelia.lsflw2.screens;

import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;

import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.editor.EDMapFlinger;
import com.torrelia.lsflw2.editor.EDMapScroller;
import com.torrelia.lsflw2.editor.EDMotionForwarder;
import com.torrelia.lsflw2.editor.EdStar;
import com.torrelia.lsflw2.editor.EditorGui;
import com.torrelia.lsflw2.editor.EditorSelectGUI;
import com.torrelia.lsflw2.editor.StarConfig;
import com.torrelia.lsflw2.effects.Monitor;
import com.torrelia.lsflw2.gui.BattleGUI;
import com.torrelia.lsflw2.tls.GSprite;
import com.torrelia.lsflw2.tls.TouchDistributor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Editor extends BaseScreen{
	
	/**
	 * Static handle to the running editor, set in onLoadResources.
	 */
	public static Editor act;
	
	/**
	 * lvl_ID, name and mapSize are written into the level tag by getXML. mapSize also picks the
	 * map dimensions in onLoadScene (valid values 0 to 2).
	 */
	private int lvl_ID = 1;
	private String name = "Bob";
	private int mapSize = 1;
	
	private HUD gui;
	
	private Entity map;
	private GSprite mBackground;


	/**
	 * Every star created by tapping, in creation order. Only those flagged placed are exported.
	 */
	public List<EdStar> starList;
	/**
	 * Static so star code can add line sprites here. updateLines empties it before redrawing.
	 */
	public static Entity lines;
	private Entity stars;
	public EditorGui nEditorGui;
	public StarConfig nStarConfig;
	
	private Entity selectGui;
	
	public static EdStar selectEdStar = null; 
	
	private BitmapTextureAtlas backgroundTexture;

	@Override
	public void onLoadResources() {
		
		act = this;
		starList = new ArrayList<EdStar>();
		
		backgroundTexture = new BitmapTextureAtlas(64, 64, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
		
		TextureRegion mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTexture, this, "gfx/backGround.png", 0, 0);
		mEngine.getTextureManager().loadTexture(backgroundTexture);
		
		// The region is stretched to twice the camera size, and the repeating texture option tiles
		// the 64x64 image across it.
		mBackgroundTextureRegion.setHeight(CAMERA_HEIGHT * 2);
		mBackgroundTextureRegion.setWidth(CAMERA_WIDTH * 2);
		
		mBackground = new GSprite(0, 0, mBackgroundTextureRegion.getWidth(), mBackgroundTextureRegion.getHeight(), mBackgroundTextureRegion);
		mBackground.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
	}
	
	@Override
	public Scene onLoadScene() {
		scene = new Scene();
		
		// A mapSize outside 0 to 2 matches no case and leaves the map dimensions as they were.
		switch(mapSize){
		case 0:
			real_map_width = World.size0[0];
			real_map_height = World.size0[1];
		break;
		case 1:
			real_map_width = World.size1[0];
			real_map_height = World.size1[1];
		break;
		case 2:
			real_map_width = World.size2[0];
			real_map_height = World.size2[1];
		break;
		}
		
		int offSetX = 0;
		int offSetY = 0;
		
		// Each offset is the negative amount by which the map exceeds the camera, else 0. Example:
		// a camera width of 800 with a map width of 1200 gives offSetX = -400.
		if(CAMERA_WIDTH - real_map_width < 0){
			offSetX = CAMERA_WIDTH - real_map_width;
		}
		if(CAMERA_HEIGHT - real_map_height < 0){
			offSetY = CAMERA_HEIGHT - real_map_height;
		}
		map = new Entity();
		
		TouchDistributor touchDistributor = new TouchDistributor();
		
		
		final EDMapScroller mapScroller = new EDMapScroller(this.mCamera,offSetX,offSetY, map);
		this.getEngine().registerUpdateHandler(mapScroller);
		
		scene.setOnSceneTouchListener(touchDistributor);
		
		touchDistributor.addTouchListener(mapScroller);
		
		final EDMapFlinger mapflinger = new EDMapFlinger(mapScroller);
		final GestureDetector gestureDetector = new GestureDetector(mapflinger);
		final EDMotionForwarder motionForwarder = new EDMotionForwarder(gestureDetector);

		touchDistributor.addTouchListener(motionForwarder);
		
		// Child order sets draw order: lines are drawn over the background, stars over lines, and
		// the selection GUI over stars.
		scene.setBackground(new ColorBackground(0,0,0));
		
		scene.attachChild(map);
		
		this.map.setPosition(0, 0);
		this.map.attachChild(mBackground);
		
		lines = new Entity();
		this.map.attachChild(lines);
		
		stars = new Entity();
		this.map.attachChild(stars);
		
		selectGui = new Entity();
		map.attachChild(selectGui);
		
		selectGui.attachChild(new EditorSelectGUI());
		
		
		gui = new HUD();
			
		nEditorGui = new EditorGui(scene);
		gui.attachChild(nEditorGui);
		
		gui.attachChild(new Monitor(CAMERA_WIDTH,CAMERA_HEIGHT));
						
		this.scene.setChildScene(gui);
		mCamera.setHUD(gui);		
		
		nStarConfig = new StarConfig(scene);
		gui.attachChild(nStarConfig);
		
		
		fpsCounter = new FPSLogger();
		this.mEngine.registerUpdateHandler(this.fpsCounter);
		// Each frame copies the frame time and the FPS reading into World.runActivity for other
		// code to read.
		this.scene.registerUpdateHandler(new IUpdateHandler(){
	      @Override 
	      public void onUpdate(float pSecondsElapsed)
	      {
	    	World.runActivity.elapsed = pSecondsElapsed;  
	    	World.runActivity.FPS = fpsCounter.getFPS();
	      }
	
	      @Override
	      public void reset() { }
	    }); 
		
		
		touchDistributor.addTouchListener(new Scene.IOnSceneTouchListener(){

			@Override
			public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
						
				BattleGUI.setLastTouched(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
				
				// While the editor GUI reports placed, taps are not handled here and the method
				// returns false.
				if(nEditorGui.placed)
					return false;
				else{
					if(pSceneTouchEvent.isActionUp()){
						// This compares references, not text, so the mode string must be the same
						// instance as EditorGui.ADD_STAR.
						if(EditorGui.mode==EditorGui.ADD_STAR){
							// Scene coordinates are turned into map-local ones by subtracting the
							// map offset. Example: a tap at (300,200) with the map at (-100,-50)
							// makes a star at (400,250).
							EdStar newStar = new EdStar(pSceneTouchEvent.getX()-map.getX(),pSceneTouchEvent.getY()-map.getY());
							starList.add(newStar);
							stars.attachChild(newStar);					
						}
					}
				}
				return true;
			}
		});
	
		return scene;
	}
	
	public  void getXML(){
		World.log("1----");
		String starLines = "";
		int real_star_counter = 0;
		// Placed stars get consecutive IDs, skipping unplaced ones. Example: a list of placed,
		// unplaced, placed gets IDs 0 and 1, and the matrix is 2x2.
		for(int i=0;i<starList.size();i++){
			if(starList.get(i).placed){
				starList.get(i).ID = real_star_counter;
				real_star_counter++;
			}
		}
		
		int[][] adjacencyMatrix = new int[real_star_counter][real_star_counter];
		for(int i=0;i<real_star_counter;i++){
			for(int j=0;j<real_star_counter;j++){
				adjacencyMatrix[i][j] = 0;
			}
		}
		
		for(int i=0;i<starList.size();i++){
			if(starList.get(i).placed){
				for(int j=0;j<starList.get(i).connectedStar.size();j++){
					// Both directions are set, so the matrix is symmetric whichever star holds the
					// connection.
					adjacencyMatrix[starList.get(i).ID][starList.get(i).connectedStar.get(j).ID] = 1;
					adjacencyMatrix[starList.get(i).connectedStar.get(j).ID][starList.get(i).ID] = 1;
				}
			}
		}
		// matrix rows are written one after another, separated by "x"
		String adjString = "";
		// Example: three stars with only 0 and 1 linked give "010x100x000".
		for(int i=0;i<real_star_counter;i++){
			for(int j=0;j<real_star_counter;j++){
				adjString += adjacencyMatrix[i][j];
			}
			if(i+1<real_star_counter)
				adjString += "x";
		}
	
		for(int i=0;i<starList.size();i++){
			if(starList.get(i).placed){
				int id = starList.get(i).ID;
				int fraction = starList.get(i).fraction;
				int grow = starList.get(i).grow;
				int ships = starList.get(i).ships;
				float x = starList.get(i).getX();
				float y = starList.get(i).getY();
				String new_line = "\n\t\t<star id='"+id+"' "+
												   "x='"+x+"' "+
												   "y='"+y+"' "+
												   "fraction='"+fraction+"' "+
												   "grow='"+grow+"' "+
												   "ships='"+ships+"' />";
				starLines+=new_line;
			}
		}
		try {		
			// Each call overwrites newLevel.xml in the app's private file area. An IOException is
			// only printed.
			FileOutputStream fOut = openFileOutput("newLevel.xml",Context.MODE_WORLD_READABLE);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);
			String xmlCode = "\n\t<level id='1-"+lvl_ID+"' pack='1' name='"+name+"' stars='"+real_star_counter+"' size='"+mapSize+"'\n\t\t"+
								   "time='0'\n\t\t"+
								   "action='0'\n\t\t"+
								   "adj='" + adjString+"'>"+ 
								   starLines + "\n\t" +
								   "</level>";
			osw.write(xmlCode);					
			osw.flush();		
			osw.close();
		}catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
	}
	public void updateLines(){
		// The lines layer is rebuilt on the engine's update thread, so scene-graph changes don't
		// overlap an update pass. Each star then redraws its own lines.
		mEngine.runOnUpdateThread(new Runnable(){

			@Override
			public void run() {
				lines.detachChildren();
				for(int i=0;i<starList.size();i++){
					starList.get(i).drawLines();
				}				
			}
		});		
	}
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		boolean ret = false;
		// The menu key toggles the editor buttons. Every other key goes to the base screen.
		if(pKeyCode== KeyEvent.KEYCODE_MENU  && pEvent.getAction() == KeyEvent.ACTION_DOWN){ 
			nEditorGui.showButtons(!nEditorGui.placed);
		}
		else 
			ret = super.onKeyDown(pKeyCode, pEvent);
		return ret;
	}

}
