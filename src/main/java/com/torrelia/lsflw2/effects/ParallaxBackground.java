/*
 * Builds a layered space backdrop from six sprites and shifts them against the camera to fake
 * depth; each sprite gets its own texture atlas. The constructor loads and attaches the sprites,
 * tints all of them except the star layer from World.player1, and sets fixed offsets. setEnabled
 * or updateConfig then picks a detail level, and updateParallax, called with the camera, moves
 * only the layers that level shows. enabledLevel is the shared state: setEnabled writes it and
 * updateParallax reads it to decide how many layers to move. setColor2 and updateColor later
 * retint the same five sprites.
 */
package com.torrelia.lsflw2.effects;

import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.tls.GSprite;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.bitmap.BitmapTexture;

public final class ParallaxBackground extends Entity {

	/**
	 * Backmost layer. Its atlas is RGB_565 with no alpha channel, so it draws opaque, and it is
	 * the only layer moved at every detail level.
	 */
	private Sprite _mainLayer01;

	/**
	 * Star layer. No method here tints it, so it keeps the colors of its image.
	 */
	private Sprite _starLayer02;
	private Sprite _starLayer03;

	private Sprite _layer01;
	private Sprite _layer02;
	private Sprite _layer03;
	private Sprite _layer04;
	/**
	 * Offsets that updateParallax adds to each camera-scaled position. Only layers 01 to 04 use
	 * them; the main and star layers use fixed constants instead.
	 */
	private float layer01X;
	private float layer01Y;
	private float layer02X;
	private float layer02Y;
	private float layer03X;
	private float layer03Y;
	private float layer04X;
	private float layer04Y;
	/**
	 * Detail level read by updateParallax: 0 moves only the main layer, 1 also moves the stars and
	 * layer 03, and any other value moves all six.
	 */
	public int enabledLevel = 2;
	/**
	 * Camera center, cached at the start of each updateParallax call.
	 */
	private float _tempX;
	private float _tempY;

	public ParallaxBackground() {
		// Each image gets its own atlas, placed at (0,0) and loaded into the engine's texture
		// manager.
		BitmapTextureAtlas typeTexture = new BitmapTextureAtlas(2048, 1024, BitmapTexture.BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
		World.main.getEngine().getTextureManager().loadTexture(typeTexture);
		this._mainLayer01 = new Sprite(0, 0, BitmapTextureAtlasTextureRegionFactory.createFromAsset(typeTexture, World.main, "gfx/parallax/main.png",0,0));

		typeTexture = new BitmapTextureAtlas(2048, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		World.main.getEngine().getTextureManager().loadTexture(typeTexture);
		this._starLayer02 = new Sprite(0, 0, BitmapTextureAtlasTextureRegionFactory.createFromAsset(typeTexture, World.main, "gfx/parallax/stars01.png", 0, 0));

		typeTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		World.main.getEngine().getTextureManager().loadTexture(typeTexture);
		this._layer01 = new Sprite(0, 0, BitmapTextureAtlasTextureRegionFactory.createFromAsset(typeTexture, World.main, "gfx/parallax/01/layer01.png",0,0));

		typeTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		World.main.getEngine().getTextureManager().loadTexture(typeTexture);
		this._layer02 = new Sprite(0, 0, BitmapTextureAtlasTextureRegionFactory.createFromAsset(typeTexture, World.main, "gfx/parallax/01/layer02.png",0,0));

		typeTexture = new BitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		World.main.getEngine().getTextureManager().loadTexture(typeTexture);
		// Layers 03 and 04 are built as GSprite rather than plain Sprite.
		this._layer03 = new GSprite(0, 0, BitmapTextureAtlasTextureRegionFactory.createFromAsset(typeTexture, World.main, "gfx/parallax/01/layer03.png",0,0));

		typeTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		World.main.getEngine().getTextureManager().loadTexture(typeTexture);
		this._layer04 = new GSprite(0, 0, BitmapTextureAtlasTextureRegionFactory.createFromAsset(typeTexture, World.main, "gfx/parallax/01/layer04.png",0,0));

		// Children draw in attach order: the main layer first, then the stars, then layers 01 to
		// 04 on top.
		this.attachChild(_mainLayer01);
		this._mainLayer01.setColor(World.player1[0], World.player1[1], World.player1[2]);

		this.attachChild(_starLayer02);

		this.attachChild(_layer01);
		this.attachChild(_layer02);
		this.attachChild(_layer03);
		this.attachChild(_layer04);
		
		// World.player1 is read as an RGB triple and needs at least three entries.
		this._layer01.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this._layer02.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this._layer03.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this._layer04.setColor(World.player1[0], World.player1[1], World.player1[2]);
		
		// Starting offsets. For example, layer 01 sits 120 left of and 90 past the scaled camera
		// center.
		this.layer01X = -120;
		this.layer01Y = 90;
		this.layer02X = 300;
		this.layer02Y = 300;

		this.layer03X = -201;
		this.layer03Y = 153;
		this.layer04X = 460;
		this.layer04Y = 98;

	}
	
	private void randomPosition(){
		this.layer01X = (float) Math.random() * Base.real_map_width * 0.7f;
		if(Math.random() * 10 > 5) this.layer01X = -this.layer01X;
		this.layer01Y = (float) Math.random() * Base.real_map_height * 0.7f;
		if(Math.random() * 10 > 5) this.layer01Y = -this.layer01Y;

		this.layer02X = (float) Math.random() * Base.real_map_width * 0.7f;
		if(Math.random() * 10 > 5) this.layer02X = -this.layer02X;
		this.layer02Y = (float) Math.random() * Base.real_map_height * 0.7f;
		if(Math.random() * 10 > 5) this.layer02Y = -this.layer02Y;

		this.layer03X = (float) Math.random() * Base.real_map_width * 0.7f;
		if(Math.random() * 10 > 5) this.layer03X = -this.layer03X;
		this.layer03Y = (float) Math.random() * Base.real_map_height * 0.7f;
		if(Math.random() * 10 > 5) this.layer03Y = -this.layer03Y;

		this.layer04X = (float) Math.random() * Base.real_map_width * 0.7f;
		if(Math.random() * 10 > 5) this.layer04X = -this.layer04X;
		this.layer04Y = (float) Math.random() * Base.real_map_height * 0.7f;
		if(Math.random() * 10 > 5) this.layer04Y = -this.layer04Y;
	}

	private void fixPosition(){
		this.layer01X = 50;
		this.layer01Y = 50;
		this.layer02X = Base.real_map_width - this._layer02.getWidth();
		this.layer02Y = -this._layer02.getHeight();
		this.layer03X = (float) Math.random() * Base.real_map_width * 0.7f;
		this.layer03Y = (float) Math.random() * Base.real_map_height * 0.7f;
		this.layer04X = (float) Math.random() * Base.real_map_width * 0.7f;
		this.layer04Y = (float) Math.random() * Base.real_map_height * 0.7f;

				this.layer04X = -10000;
				this.layer03X = -10000;


	}

	public void updateSize(int pWidth, int pHeight) {
	}

	/**
	 * Hidden layers are made invisible, excluded from updates and parked far away, at
	 * (-5000,-5000), or (-1000,-1000) for the stars at level 0. Shown layers go to (0,0) until the
	 * next updateParallax. A value other than 0, 1 or 2 only changes enabledLevel and leaves
	 * visibility as it was.
	 */
	public void setEnabled(int pLevel) {
		this.enabledLevel = pLevel;
		if(pLevel == 0){
			this._layer01.setVisible(false);
			this._layer02.setVisible(false);
			this._layer03.setVisible(false);
			this._layer04.setVisible(false);
			this._starLayer02.setVisible(false);

			this._layer01.setPosition(-5000, -5000);
			this._layer02.setPosition(-5000, -5000);
			this._layer03.setPosition(-5000, -5000);
			this._layer04.setPosition(-5000, -5000);
			this._starLayer02.setPosition(-1000, -1000);
			
			this._layer01.setIgnoreUpdate(true);
			this._layer02.setIgnoreUpdate(true);
			this._layer03.setIgnoreUpdate(true);
			this._layer04.setIgnoreUpdate(true);
			this._starLayer02.setIgnoreUpdate(true);
			

		}else if(pLevel == 1){
			// Level 1 keeps only the stars and layer 03, the same two layers that updateParallax
			// moves before its second return.
			this._layer01.setVisible(false);
			this._layer02.setVisible(false);
			this._layer03.setVisible(true);
			this._layer04.setVisible(false);
			this._starLayer02.setVisible(true);

			this._layer01.setIgnoreUpdate(true);
			this._layer02.setIgnoreUpdate(true);
			this._layer03.setIgnoreUpdate(false);
			this._layer04.setIgnoreUpdate(true);
			this._starLayer02.setIgnoreUpdate(false);

			this._layer01.setPosition(-5000, -5000);
			this._layer02.setPosition(-5000, -5000);
			this._layer03.setPosition(0, 0);
			this._layer04.setPosition(-5000, -5000);
			this._mainLayer01.setPosition(0, 0);
			this._starLayer02.setPosition(0, 0);
		}else if(pLevel == 2){
			// Level 2 shows every layer and lets each one update again.
			this._layer01.setVisible(true);
			this._layer02.setVisible(true);
			this._layer03.setVisible(true);
			this._layer04.setVisible(true);
			this._starLayer02.setVisible(true);

			this._layer01.setIgnoreUpdate(false);
			this._layer02.setIgnoreUpdate(false);
			this._layer03.setIgnoreUpdate(false);
			this._layer04.setIgnoreUpdate(false);
			this._starLayer02.setIgnoreUpdate(false);

			this._layer01.setPosition(0, 0);
			this._layer02.setPosition(0, 0);
			this._layer03.setPosition(0, 0);
			this._layer04.setPosition(0, 0);
			this._mainLayer01.setPosition(0, 0);
			this._starLayer02.setPosition(0, 0);
		}
	}

	/**
	 * Each layer is placed at a fixed fraction of the camera center plus an offset, so layers with
	 * different fractions slide at different rates as the camera moves. Example with the center at
	 * (800, 400) and the starting offsets: main at (0, -50), stars at (64, -68), layer 03 at (71,
	 * 289), layer 01 at (280, 290), layer 02 at (476, 388), layer 04 at (700, 218).
	 */
	public void updateParallax(ZoomCamera pCamera) {
		this._tempX = pCamera.getCenterX();
		this._tempY = pCamera.getCenterY();
		this._mainLayer01.setPosition(this._tempX*0.125f-100, this._tempY*0.125f-100);

		// At level 0 only the main layer is moved; setEnabled has already parked the rest off
		// screen.
		if(this.enabledLevel == 0){
			return;
		}
		
		this._starLayer02.setPosition(this._tempX*0.33f-200, this._tempY*0.33f-200);
		this._layer03.setPosition(this._tempX*0.34f + this.layer03X, this._tempY*0.34f + this.layer03Y);
		
		// Level 1 stops here. Every level other than 0 and 1 falls through and moves the remaining
		// layers.
		if(this.enabledLevel == 1){
			return;
		}

		this._layer01.setPosition(this._tempX*0.5f + this.layer01X, this._tempY*0.5f + this.layer01Y);
		this._layer02.setPosition(this._tempX*0.22f + this.layer02X, this._tempY*0.22f + this.layer02Y);
		this._layer04.setPosition(this._tempX*0.3f + this.layer04X, this._tempY*0.3f + this.layer04Y);
	}

	/**
	 * Re-reads the level from World.backgroundLevel, so a settings change takes effect without
	 * rebuilding the backdrop.
	 */
	public void updateConfig() {
		this.setEnabled(World.backgroundLevel);
	}

	/**
	 * Tints with a caller-given color instead of the player's. pColor needs at least three
	 * entries, and the star layer is left unchanged.
	 */
	public void setColor2(float[] pColor) {
		this._mainLayer01.setColor(pColor[0], pColor[1], pColor[2]);
		this._layer01.setColor(pColor[0], pColor[1], pColor[2]);
		this._layer02.setColor(pColor[0], pColor[1], pColor[2]);
		this._layer03.setColor(pColor[0], pColor[1], pColor[2]);
		this._layer04.setColor(pColor[0], pColor[1], pColor[2]);
	}

	/**
	 * Reapplies World.player1 to the same five sprites the constructor tinted.
	 */
	public void updateColor() {
		this._mainLayer01.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this._layer01.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this._layer02.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this._layer03.setColor(World.player1[0], World.player1[1], World.player1[2]);
		this._layer04.setColor(World.player1[0], World.player1[1], World.player1[2]);
	}

}
