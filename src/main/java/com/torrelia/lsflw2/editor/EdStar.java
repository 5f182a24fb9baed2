/*
 * One editor star: a sprite centered on the given point, a label showing its fraction, ships and
 * grow values, and a symmetric list of linked stars. Taps on the sprite reach onAreaTouched.
 * Depending on EditorGui.mode, that method selects and links stars, removes this star or opens the
 * StarConfig panel. Linking and removal update both stars' lists and then ask Editor.act to redraw
 * the lines.
 */
package com.torrelia.lsflw2.editor;

import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Editor;
import com.torrelia.lsflw2.tls.CenteredText;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class EdStar extends Entity {
	
	/**
	 * Static, so each new star replaces the font and atlas for the class; labels built earlier
	 * keep the Font object they were given.
	 */
	private static Font mFont;
	private static BitmapTextureAtlas mFontTexture;
	
	private TiledTextureRegion _mTextureRegion;
	private AnimatedSprite _starSprite;
	private CenteredText _text;
	public int size = 0;
	public int fraction = 0;
	public int grow = 1;
	public int ships = 10;
	/**
	 * Kept symmetric: connect adds both directions, and kill and unConnect remove them.
	 */
	public List<EdStar> connectedStar = new ArrayList<EdStar>();
	public boolean placed = true;
	public int ID;
	
	public EdStar(float pX, float pY) {
		BitmapTextureAtlas mTexture = new BitmapTextureAtlas(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		_mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, World.runActivity,  "gfx/stars/star00.png", 0, 0, 1, 1);
		World.runActivity.getEngine().getTextureManager().loadTexture(mTexture);
		
		mFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.NEAREST);
		mFont = FontFactory.createFromAsset(mFontTexture, World.runActivity, "gfx/fonts/SG10.ttf", 18, true, -1);
		World.runActivity.getEngine().getTextureManager().loadTextures(mFontTexture);
		World.runActivity.getEngine().getFontManager().loadFonts(mFont);
		
		// The top-left corner is offset by half the texture size, so (pX, pY) becomes the sprite's
		// center.
		_starSprite = new AnimatedSprite(pX-_mTextureRegion.getWidth()/2,pY-_mTextureRegion.getHeight()/2, _mTextureRegion)
		{
			@Override 
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				EdStar.this.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
				return true;
			}
		};
		
		_text = new CenteredText(_starSprite.getWidth()/2,_starSprite.getHeight()/2,mFont,"Huh?",100,0);
		_starSprite.attachChild(_text);
		World.runActivity.scene.registerTouchArea(_starSprite);
		this.attachChild(_starSprite);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Rebuilt every frame, so edits made through StarConfig show on the label with no extra
		// call.
		_text.setText("Fr:"+fraction+"\nShips:"+ships+"\nGrow:"+grow);
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	public void setFraction(int value)
	{
		this.fraction = value;
		switch (value) {
			case 1: this._starSprite.setColor(World.player1[0], World.player1[1], World.player1[2]); break;
			case 2: this._starSprite.setColor(World.player2[0], World.player2[1], World.player2[2]); break;
			case 3: this._starSprite.setColor(World.player3[0], World.player3[1], World.player3[2]); break;
			
			// Any value other than 1 to 3, including 0, gets the player0 colour; the field keeps
			// the value unchanged.
			default: this._starSprite.setColor(World.player0[0], World.player0[1], World.player0[2]); break;
		} 
	}
	
	public void reset(float pX, float pY)
	{
		placed = true;
		// Undoes the off-screen offset that kill put on the entity and re-centers the sprite at
		// (pX, pY).
		setPosition(0, 0);
		_starSprite.setPosition(pX-_starSprite.getWidth()/2, pY-_starSprite.getHeight()/2);
	}
	
	/**
	 * The position accessors read the sprite, not this entity, so they leave out the entity offset
	 * set by kill and reset.
	 */
	public float getX()
	{
		return _starSprite.getX();
	}
	
	public float getY()
	{
		return _starSprite.getY();
	}
	
	public float getCenterX()
	{
		return _starSprite.getX()+_starSprite.getWidth()/2;
	}

	public float getCenterY()
	{
		return _starSprite.getY()+_starSprite.getHeight()/2;
	}
	
	public void onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	{
		// Taps are ignored while the editor's button group is shown, and only the finger release
		// acts.
		if(Editor.act.nEditorGui.placed) return;
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
		{
			if(EditorGui.mode == EditorGui.ADD_LINE)
			{
					if (Editor.selectEdStar == null)
					{
						Editor.selectEdStar = this;
						EditorSelectGUI.setSelectPosition(this);
					}
				else
					if (Editor.selectEdStar == this)
					{
						Editor.selectEdStar = null;
						EditorSelectGUI.unSelect();

					}
				else
					if (Editor.selectEdStar != this)
					{
						// Reached only when a different star is already selected: link the two,
						// then clear the selection and its marker.
						connect(Editor.selectEdStar);
						Editor.selectEdStar = null;
						EditorSelectGUI.unSelect();

					}
			}
			else if (EditorGui.mode == EditorGui.REMOVE_STAR)
			{
				kill();
			}
			else if (EditorGui.mode == EditorGui.CONF_STAR)
			{
				Editor.act.nStarConfig.show(this);
			}
		}
	}
	
	public void kill()
	{
		this.setPosition(-1000, -1000);
		placed = false;
		// Removes this star from each neighbour's list before clearing its own, so no star keeps a
		// link to a removed one.
		for(int i = 0; i < connectedStar.size(); i++)
		{
			connectedStar.get(i).unConnect(this);
		}
		
		connectedStar.clear();
		Editor.act.updateLines();
	}
	
	private void connect(EdStar pStar)
	{
		if(!connectedStar.contains(pStar))
		{
			connectedStar.add(pStar);
			// The call back makes the link mutual. The nested call back into this star finds pStar
			// already listed and stops, so the lines are redrawn twice.
			pStar.connect(this);
			Editor.act.updateLines();
		}
	}
	
	/**
	 * Removes only the first matching entry; connect never adds a duplicate.
	 */
	public void unConnect(EdStar pStar)
	{
		for(int i = 0; i < connectedStar.size(); i++)
			if(connectedStar.get(i) == pStar)
			{
				connectedStar.remove(i);
				return;
			}
	}
	
	public void drawLines()
	{
		for(int i = 0; i < connectedStar.size(); i++)
		{
			drawLine(this, connectedStar.get(i));
		}
	}
	
	private void drawLine(EdStar pStar1, EdStar pStar2)
	{
		// One line per entry, from this star's center to the neighbour's, attached under
		// Editor.lines.
		Editor.lines.attachChild(new Line(pStar1.getCenterX(), pStar1.getCenterY(), pStar2.getCenterX(), pStar2.getCenterY(), 1));
	}

}
