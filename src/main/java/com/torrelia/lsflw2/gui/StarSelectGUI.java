/*
 * Keeps two markers for star selection in battle: a select marker on the chosen star and a touch
 * marker, labelled "target", on a star the player touches. Both markers and the highlighted path
 * line are static, so the constructor must run before any static method, and a later instance
 * replaces the markers. setTouchPosition follows World.selectedStar and highlights the line
 * between it and the touched star. unSelectTouch and unSelect move markers off-screen and restore
 * the line.
 */
package com.torrelia.lsflw2.gui;

import com.torrelia.lsflw2.PathLine;
import com.torrelia.lsflw2.Star;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.tls.CenteredText;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Class which work with selectOn and selectOff objects. Manage it's states and draw all effects for select/unselect stars
 */
public final class StarSelectGUI extends Entity{
	public static SSprite _selectSprite;
	public static SSprite _touchSprite;
	private CenteredText _selectText1;
	private static PathLine _tempLine;
	
	/**
	 * Adding a selectOn and selectOff objects
	 */
	public StarSelectGUI(){
		BitmapTextureAtlas mTexture = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TiledTextureRegion mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, World.runActivity, "gfx/hud/select01.png", 0, 0, 1, 1);
		World.runActivity.getEngine().getTextureManager().loadTexture(mTexture);
		
		_selectSprite = new SSprite(-1000, -1000, mTextureRegion);
		// Both markers share one texture region from a single 128 by 128 atlas.
		_touchSprite = new SSprite(-1000, -1000, mTextureRegion);
		
		_selectText1 = new CenteredText(45, 15, World.main.font_wendy_8_bi, "", 10, 0);
		_selectText1.setText("target");
		_touchSprite.attachChild(_selectText1);

		addThis();
	}
	
	protected void addThis(){
		attachChild(_touchSprite);
		attachChild(_selectSprite);
	}
	
	public static void setTouchPosition(Star pStar){
		// With no selected star the touch marker is simply hidden; a touched star not connected to
		// the selection leaves the marker and highlight unchanged.
		if(World.selectedStar == null){
			StarSelectGUI.unSelectTouch();
			return;
		}
		
		// show lite-color path icon if selected star connected with touched
		if(World.selectedStar.isConnected(pStar)){
			_touchSprite.setPosition(pStar.getCenterX() - _touchSprite.getWidth()/2,
					pStar.getCenterY() - _touchSprite.getHeight()/2);
			
			// Restores the previously highlighted line to its own colour before searching for a
			// new one.
			if(_tempLine != null){
				_tempLine.selected = false;
				_tempLine.updateTexture(_tempLine.color);
			}
			// Takes the first line that joins both stars, and every child of Base.lines is cast to
			// PathLine. If none matches, _tempLine is left at the last line checked, with no
			// highlight.
			for(int i = 0; i < Base.lines.getChildCount(); i++){
				_tempLine = (PathLine)Base.lines.getChild(i);
				if(_tempLine.connected(World.selectedStar) && _tempLine.connected(pStar)){
					_tempLine.updateTexture(-1);
					_tempLine.selected = true;
					break;
				}
			}
		}
	}
	
	public static void setSelectPosition(Star pStar){
		_selectSprite.setPosition(
				pStar.getCenterX() - _selectSprite.getWidth()/2,
				pStar.getCenterY() - _selectSprite.getHeight()/2
				);
		World.main.battleGUI.showUpdateButtons(true);
	}
	
	public static void unSelectTouch(){
		if(_tempLine != null){
			_tempLine.selected = false;
			_tempLine.updateTexture(_tempLine.color);
		}
		_touchSprite.setPosition(-1000, -1000);
	}

	public static void unSelect(){
		StarSelectGUI.unSelectTouch();
		
		// The effect is shown at the marker's current corner, so it must run before the marker is
		// moved away.
		World.main.showUnselectEffect(_selectSprite.getX(), _selectSprite.getY(), true);
		
		StarSelectGUI._selectSprite.setPosition(-1000, -1000);
		World.main.battleGUI.showUpdateButtons(false);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	public static class SSprite extends AnimatedSprite{
		public SSprite(float pX, float pY, TiledTextureRegion pTextureRegion) {
			super(pX, pY, pTextureRegion);
		}
	}
}
