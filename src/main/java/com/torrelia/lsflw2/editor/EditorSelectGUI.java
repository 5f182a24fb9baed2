/*
 * Keeps two marker sprites as static fields, one for a touched star and one for the selected star,
 * so EdStar and EditorGui can move them without a reference to this entity. A marker is shown by
 * centering it on a star and hidden by parking it at (-1000, -1000).
 */
package com.torrelia.lsflw2.editor;

import com.torrelia.lsflw2.World;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class EditorSelectGUI extends Entity {
	
	public static class SSprite extends AnimatedSprite{
		
	    public SSprite(float pX, float pY, TiledTextureRegion pTextureRegion) {
			super(pX, pY, pTextureRegion);
		}
	}
	
	/**
	 * Reassigned by each construction; the static methods need an instance to be built first.
	 */
	public static  SSprite _selectSprite = null;
	public static  SSprite _touchSprite = null;
	
	
	public EditorSelectGUI()
	{
		BitmapTextureAtlas mTexture = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TiledTextureRegion mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, World.runActivity,  "gfx/select01.png", 0, 0, 1, 1);
		World.runActivity.getEngine().getTextureManager().loadTexture(mTexture);
		
		_selectSprite = new SSprite(-1000,-1000,mTextureRegion);
		_touchSprite = new SSprite(-1000,-1000,mTextureRegion);
		
		addThis();
		
	}
	
	protected void addThis()
	{
		// Attached after the touch marker, the select marker is drawn over it.
		this.attachChild(_touchSprite);
		this.attachChild(_selectSprite);
	}
	
	public static void setTouchPosition(EdStar pStar)
	{
		// Centers the marker on the star's sprite center, whatever the marker's size.
		_touchSprite.setPosition(pStar.getCenterX()-_touchSprite.getWidth()/2, pStar.getCenterY()-_touchSprite.getHeight()/2);
	}
	
	public static void setSelectPosition(EdStar pStar)
	{
		_selectSprite.setPosition(pStar.getCenterX()-_selectSprite.getWidth()/2, pStar.getCenterY()-_selectSprite.getHeight()/2);
	}
	
	public static void unSelectTouch()
	{
		_touchSprite.setPosition(-1000,-1000);
	}
	
	public static void unSelect()
	{
		unSelectTouch();
		_selectSprite.setPosition(-1000,-1000);
	}
}
