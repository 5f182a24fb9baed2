/*
 * Shows up to four characters as a row of tiled sprites cut from an eleven-tile number strip. The
 * constructor lays out four sprites 6 units apart, all on tile 10, and updateText then sets each
 * sprite's tile from one character of the string.
 */
package com.torrelia.lsflw2.text;

import com.torrelia.lsflw2.World;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class ShipCounter extends Entity{
	/**
	 * Sprites in left-to-right order; updateText indexes this list by character position, so it
	 * expects text of at most four characters.
	 */
	public List<TiledSprite> charList = new ArrayList<>();

	public ShipCounter()
    {
		newChar(0f,0f, 10);
		newChar(6f,0f, 10);
		newChar(12f,0f, 10);
		newChar(18f,0f, 10);
    }
	
	private void newChar(float pX, float pY, int pTile)
    {
		BitmapTextureAtlas mTexture;
	    TiledTextureRegion mTextureRegion;
        // Each character gets its own 128x16 atlas, loaded into the engine's texture manager, with
        // the strip split into 11 columns and 1 row.
        mTexture = new BitmapTextureAtlas(128, 16, TextureOptions.BILINEAR);
        mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, World.main,
    		"gfx/fonts/numbers.png", 0, 0, 11, 1);
        World.main.getEngine().getTextureManager().loadTexture(mTexture);
        TiledSprite chr = new TiledSprite(pX, pY, mTextureRegion);
        chr.setCurrentTileIndex(pTile);
        attachChild(chr);
        charList.add(chr);
    }
	
	public void updateText(String pText)
	{
	     int _tile;
	     // pad short values with dashes to fill all four positions
	     if (pText.length() == 1) pText = "-"+pText+"--";
	     if (pText.length() == 2) pText = "-"+ pText+"-";
	     if (pText.length() == 3) pText = "-"+ pText;
	     // Empty text gets no padding and runs no iterations, so the display keeps its current
	     // tiles; "7" becomes "-7--" and "123" becomes "-123".
	     for (int i=0; i<pText.length(); i++)
	     {
	         // tile 10 is the dash shown for non-digit characters
	         _tile = 10;
	         try
	         {
	        	 // A digit character maps to the tile of the same number, so '7' shows tile 7; '-'
	        	 // or any character Integer.valueOf rejects keeps tile 10.
	        	 _tile = Integer.valueOf (pText.substring(i, i+1));
	         } catch (Exception e)
	         {
	         }
	         charList.get(i).setCurrentTileIndex(_tile);
	     }
    }
}
