/*
 * Shows a medal icon next to a count of points summed over every pack and level. The constructor
 * only lays the pieces out with an empty text, and updateStatCounter fills the count and retints
 * the medal.
 */
package com.torrelia.lsflw2.screens.menu;

import com.torrelia.lsflw2.Save;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class ProgressIndicator extends Entity {

	private TiledSprite spriteMedal;
	private ChangeableText statText;

	public ProgressIndicator(int pX, int pY) {
		super(pX, pY);

		BitmapTextureAtlas mTextureMedal = new BitmapTextureAtlas(512, 32, TextureOptions.NEAREST);
		World.runActivity.getEngine().getTextureManager().loadTexture(mTextureMedal);
		// Uses the same five-tile medals sheet as the level buttons, fixed at tile 1.
		TiledTextureRegion mTextureRegionMedal = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureMedal, World.runActivity, "gfx/menu/levels/" + Base.gfxSize + "/medals.png", 0, 0, 5, 1);
		spriteMedal = new TiledSprite(0, 0, mTextureRegionMedal);
		spriteMedal.setPosition(0, 0);
		spriteMedal.setCurrentTileIndex(1);
		
		Font tFont;
		if (Base.gfxSize == "low") 
			tFont = World.main.font_SG10_12_nearest;
		else
			tFont = World.main.font_visitor;
		
		// The text starts a third of the medal's width to the right; outside "low" it is raised 1
		// px.
		if (Base.gfxSize == "low") 
			statText = new ChangeableText(spriteMedal.getWidth() / 3.0f, 0f, tFont, "", 10);
		else
			statText = new ChangeableText(spriteMedal.getWidth() / 3.0f, -1f, tFont, "", 10);
		
		attachChild(spriteMedal);
		attachChild(statText);
	}

	public void updateStatCounter(){
		spriteMedal.setColor(World.player2[0], World.player2[1], World.player2[2]);
		
		int tCount = 0;
		// Reads each key from "1-1" up to LEVEL_PACKS-LEVELS_IN_PACKS, e.g. 2 packs of 3 levels
		// read six keys, "1-1" to "2-3".
		for (int pack = 1; pack <= World.LEVEL_PACKS; pack++){
			for (int i = 1; i <= World.LEVELS_IN_PACKS; i++){
				tCount += Save.getPoints(pack+"-"+i);
			}
		}
		statText.setText(tCount+"/162");
	}
	
	@Override
	public void setPosition(float pX, float pY) {
		// Casting truncates toward zero, e.g. 10.7 becomes 10 and -2.5 becomes -2.
		super.setPosition((int)pX,(int)pY);
	}
}
