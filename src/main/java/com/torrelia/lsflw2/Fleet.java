/*
 * Moves a group of ships from a start star toward a target star, drawing an animated sprite with a
 * ship-count label and pooling instances for reuse. The constructor loads shared texture and font
 * resources, computes the route through calculate unless the fleet is pooled, sets velocity and
 * rotation from the route angle, and registers itself with World.main. A pooled fleet kills itself
 * at once and waits for restart to give it a route. Each unpaused frame, onManagedUpdate moves the
 * label, calls stopMove once the sprite passes the stop point on either axis, and tests enemy
 * fleets for head-on collisions. kill stops updates and parks the fleet off-screen but leaves it
 * attached and listed, so it can be reused.
 */
package com.torrelia.lsflw2;

import android.graphics.Color;

import com.torrelia.lsflw2.effects.Explosive;

import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A fleet of ships flying from one star to another.
 */
public final class Fleet extends Entity {
	
	/**
	 * Shared by every fleet; it is created and loaded only on the first construction, and
	 * resetResources leaves it in place.
	 */
	public static BitmapTextureAtlas mTexture = null;
	/**
	 * An instance field, so it is null in each new fleet and the tiled region (three tiles in one
	 * row) is cut again on every construction.
	 */
	private TiledTextureRegion mTextureRegion = null;
	public PhysicsHandler physicsHandler = null;
	
	/**
	 * Star centres shifted by half the sprite size, so they address the sprite's top-left corner,
	 * the point that setPosition uses.
	 */
	private float startX, startY;
	/**
	 * The arrival point, at the target star's rim plus half the sprite height, on the side that
	 * faces the start star.
	 */
	public float stopX, stopY;
	private float targetX, targetY;
	
	private float offsetX, offsetY;
	
	/**
	 * Set by calculate; tells onManagedUpdate which side of stopX and stopY counts as arrival.
	 */
	public String moveTypeX = "left";
	public String moveTypeY = "up";
	
	public int amountShips = 1;
	private boolean _paused = false;
	
	/**
	 * True when using pool
	 */
	private boolean _cached;
	
	/**
	 * False after kill; restart sets it back to true.
	 */
	public boolean alive;
	
	/**
	 * Values 1 to 3 pick colour and colorblind tile, and are compared with the target star's
	 * fraction on arrival.
	 */
	private int _fraction;
	public Star startStar, targetStar;
	
	private static BitmapTextureAtlas mFontTexture;
	private static Font mFont;
	
	private AnimatedSprite _fleetSprite;
	
	private ChangeableText _shipCounter;
	
	/**
	 * " Init of fleet
	 */
	public Fleet(Star pStartStar, Star pTargetStar, int pFraction,int pAmoutShips,boolean cached) {
		_cached = cached;
		
		alive = true;
		_fraction = pFraction;
		amountShips = pAmoutShips;
		targetStar = pTargetStar;
		
		if (mTexture == null) {
			mTexture = new BitmapTextureAtlas(64, 16, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			World.main.getEngine().getTextureManager().loadTexture(mTexture);
		}
		
		if (mTextureRegion == null) {
			mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, World.main, "gfx/fleet.png", 0, 0, 3, 1);
		}
		
		_fleetSprite = new AnimatedSprite(0,0,mTextureRegion);
		
		physicsHandler = new PhysicsHandler(_fleetSprite);
		_fleetSprite.registerUpdateHandler(physicsHandler);
		
		//Font
		if (mFontTexture==null){
			mFontTexture = new BitmapTextureAtlas(16, 16, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mFont = FontFactory.createFromAsset(mFontTexture, World.runActivity, "gfx/fonts/wendy.ttf", 18f, true, Color.WHITE);
		}
		
		World.main.getEngine().getTextureManager().loadTexture(mFontTexture);
        World.main.getEngine().getFontManager().loadFont(mFont);
		
		// A pooled fleet skips calculate, so its coordinates stay zero; the position and velocity
		// set below are then cleared by kill.
		if (!cached){
			calculate(pStartStar,pTargetStar);
		}
		
		_fleetSprite.setPosition(this.startX+offsetX, this.startY+offsetY);
		//Calculate velocity
		double angle = Math.atan2(this.targetX - this.startX,this.targetY - this.startY);
		float velocityX=(float)Math.sin(angle);
		float velocityY=(float)Math.cos(angle);
		
		float SPEED = 30;
		physicsHandler.setVelocity(velocityX * SPEED * World.gameSpeed, velocityY * SPEED * World.gameSpeed);
		
		//Rotate			
		float nAngle = -(float)(angle / Math.PI * 180);
		_fleetSprite.setRotation(nAngle);
		updateColor();
		
		// The label holds at most 10 characters and stays empty until hurt or restart sets it.
		_shipCounter = new ChangeableText(0, 0, World.main.font_wendy_12_bi,"",10);
		
		attachChild(_shipCounter);
		attachChild(_fleetSprite);
		
		// The fleet is registered before a pooled kill, so dead pooled fleets stay in fleetList.
		World.main.addFleet(this);
		
		if (cached) {kill(false);}
	}
	
	/**
	 * Clears only the font statics, so the next construction builds the font again; mTexture is
	 * kept.
	 */
	public static void resetResources() {
		mFontTexture = null;
		mFont = null;
	}

	/**
	 * " When fleet loses ships in a collision
	 */
	public void hurt(int value) {
		// Subtracts with no lower bound and refreshes the label.
		amountShips -= value;
		_shipCounter.setText(String.valueOf(amountShips));
	}

	private void calculate(Star pStartStar, Star pTargetStar) {
		startStar = pStartStar;
		targetStar = pTargetStar;
		startX = pStartStar.getCenterX() - _fleetSprite.getWidth()/2;
		startY = pStartStar.getCenterY() - _fleetSprite.getHeight()/2;
		targetX = pTargetStar.getCenterX() - _fleetSprite.getWidth()/2;
		targetY = pTargetStar.getCenterY() - _fleetSprite.getHeight()/2;
		
		// With points that share y and then x, a and b are the horizontal and vertical legs and h
		// is the straight-line distance.
		float a = World.getDist(startX, startY, targetX, startY);
		float b = World.getDist(targetX, startY, targetX, targetY);
		float h = (float) Math.sqrt(a*a + b*b);
		// offsetY = r·sin and offsetX = √(r²−offsetY²) = r·cos. For r=20, a=30 and b=40: h=50,
		// sin=0.8, offsetY=16, offsetX=12.
		float sinStart = b/h;
		offsetY = pStartStar.radius * sinStart;
		offsetX = (float) Math.sqrt(pStartStar.radius*pStartStar.radius - offsetY*offsetY);
		// Both legs are lengths, so signs are flipped here to point the launch offset toward the
		// target.
		if (startX > targetX) {offsetX = -offsetX;}
		if (startY > targetY) {offsetY = -offsetY;}
		
		a = World.getDist(startX, startY, targetX, startY);
		b = World.getDist(targetX, startY, targetX, targetY);
		h = (float) Math.sqrt(a*a + b*b);
		float sinStop = b/h;
		// The radius used here is the target radius plus half the sprite height. The signs below
		// are the reverse of those of the launch offset, so the stop point lies on the near side
		// of the target.
		float stopOffsetY = (pTargetStar.radius + _fleetSprite.getHeight()/2) * sinStop;
		float stopOffsetX = (float) Math.sqrt((pTargetStar.radius + _fleetSprite.getHeight()/2)*(pTargetStar.radius + _fleetSprite.getHeight()/2) - stopOffsetY*stopOffsetY);
		if (startX < targetX) {stopOffsetX = -stopOffsetX;}
		if (startY < targetY) {stopOffsetY = -stopOffsetY;}
		this.stopX = targetX+stopOffsetX;
		this.stopY = targetY+stopOffsetY;
		
		// Directions are judged against the stop point, not the target centre.
		if (startX > stopX) {
			this.moveTypeX = "left";
		}
		else {
			this.moveTypeX = "right";
		}
		if (startY > stopY) {
			this.moveTypeY = "up";
		}
		else {
			this.moveTypeY = "down";
		}
	}

	/**
	 * " When launching from pool
	 */
	public void restart(Star pStartStar, Star pTargetStar, int pFraction,int pAmoutShips) {
		// Undoes each flag that kill set, so the fleet updates again.
		alive = true;
		this.setIgnoreUpdate(false);
		_fleetSprite.setIgnoreUpdate(false);
		_shipCounter.setIgnoreUpdate(false);
		
		// Cleared so that createExplosive works for this fleet once it is relaunched.
		_cached = false;
		_fraction = pFraction;
		amountShips = pAmoutShips;
		targetStar = pTargetStar;
		
		calculate(pStartStar,pTargetStar);
		_fleetSprite.setPosition(this.startX+offsetX, this.startY+offsetY);
		
		// In colorblind mode each fraction gets its own tile; otherwise all fleets use tile 0 and
		// only updateColor tells them apart.
		if (World.colorblindModeEnabled) {
			if (pFraction == 1) {
				_fleetSprite.setCurrentTileIndex(0);
			}
			if (pFraction == 2) {
				_fleetSprite.setCurrentTileIndex(1);
			}
			if (pFraction == 3) {
				_fleetSprite.setCurrentTileIndex(2);
			}
		}
		else {
			_fleetSprite.setCurrentTileIndex(0);
		}
		
		//Speed
		double angle = Math.atan2(this.targetX - this.startX,this.targetY - this.startY);
		float velocityX=(float)Math.sin(angle);
		float velocityY=(float)Math.cos(angle);
		
		float SPEED = 30;
		physicsHandler.setVelocity(velocityX * SPEED*World.gameSpeed, velocityY * SPEED*World.gameSpeed);
		
		//Rotate			
		float nAngle = -(float)(angle / Math.PI * 180);
		_fleetSprite.setRotation(nAngle);
		
		_shipCounter.setText(String.valueOf(amountShips));
		updateColor();
	}
	
	/**
	 * A fraction outside 1 to 3 leaves the sprite colour unchanged.
	 */
	private void updateColor(){
		switch (_fraction){
		case 1: _fleetSprite.setColor(World.player1[0],World.player1[1],World.player1[2]); break; //Player fleet
		
		case 2: _fleetSprite.setColor(World.player2[0],World.player2[1],World.player2[2]); break; //COM fleet
		
		case 3: _fleetSprite.setColor(World.player3[0],World.player3[1],World.player3[2]); break; //COM fleet
		}
	}
	
	public AnimatedSprite getSprite() {
		return _fleetSprite;
	}
	
	public int getFraction() {
		return _fraction;
	}
	
	public void setFraction(int value) {
		_fraction = value;
	}
	
	/**
	 * " Hide fleet
	 */
	public void kill(boolean pExplosive) {
		// The guard makes repeated calls do nothing, so one fleet never explodes twice, even when
		// stopMove fires on both axes in one frame.
		if (alive){			
			this.setIgnoreUpdate(true);
			_fleetSprite.setIgnoreUpdate(true);
			_shipCounter.setIgnoreUpdate(true);
			
			alive = false;
			physicsHandler.setVelocity(0, 0);
			amountShips = 0;
			
			if (pExplosive) {
				createExplosive();
			}
			// Parks both children off-screen instead of detaching them.
			_shipCounter.setPosition(-1000, -1000);
			_fleetSprite.setPosition(-1000, -1000);
		}
	}
	
	/**
	 * " Creates explosive
	 * Trying to find hidden, preinit one
	 * Will allocate new one, if no other was found
	 */
	public void createExplosive() {
		// A fleet still marked as pooled never spawns an explosion.
		if (!_cached) {
			int i = 0;
			int len = 0;
			boolean oldFound = false;
			len = World.main.explosiveList.size();
			// Reuses the first dead Explosive; setting i to len ends the loop after that one.
			for (;i<len;i++) {
				if (!World.main.explosiveList.get(i).alive) {
					World.main.explosiveList.get(i).restart(_fleetSprite.getX()+_fleetSprite.getWidth()/2,_fleetSprite.getY()+_fleetSprite.getHeight()/2);
					oldFound = true;
					i = len;
				}
			}
			
			if (!oldFound) {
				// No dead one was found, so a new explosion is added, centred on the sprite.
				World.main.explosiveList.add(new Explosive(_fleetSprite.getX()+_fleetSprite.getWidth()/2,_fleetSprite.getY()+_fleetSprite.getHeight()/2,false));
			}
		}
	}
	
	public void stopMove() {
		if (alive) {
			if (targetStar == null) {
				this.kill(false);
			}
			else {
					// A friendly target gains the ships in orbit; any other target takes them as
					// damage and the fleet explodes.
					if (targetStar.getFraction() == _fraction) {
						targetStar.changeShipsOnOrbit(amountShips);
						this.kill(false);
					}
					else {
						targetStar.hurt(amountShips,_fraction);
						this.kill(true);
					}
				// Runs in both branches, so the star's label matches its new count.
				targetStar.updateText();
			}
		}
	}
	
	/**
	 * Only fleets on the same route, flying opposite ways, collide. The larger survives, reduced
	 * by the smaller count, and a tie destroys both. With 7 against 4, first keeps 3 and second
	 * explodes.
	 */
	private static void collide(Fleet first, Fleet second) {
		if (first.alive && second.alive) {
			//Collide, while moving in different directions
			if (first.startStar == second.targetStar && first.targetStar == second.startStar) {
				World.playSound(GSoundManager.SFX_SHIP_COLLISION);
				
				if (first.amountShips > second.amountShips) {
					first.hurt(second.amountShips);
					second.kill(true);
				}
				else if (first.amountShips < second.amountShips) {
					second.hurt(first.amountShips);
					first.kill(true);
				}
				else {
					first.kill(true);
					second.kill(true);
				}
			}
		}
	}
	
	public void setPaused(boolean value) {
		_paused = value;
		// While paused, the physics handler stops moving the sprite and onManagedUpdate skips all
		// of its work.
		physicsHandler.setEnabled(!value);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (!_paused) {
			// Keeps the label beside the sprite, since the two are separate children.
			_shipCounter.setPosition(_fleetSprite.getX()+_fleetSprite.getWidth()/6+15, _fleetSprite.getY()+_fleetSprite.getHeight()/2+10);
			
			// Arrival on either axis ends the flight, whichever axis crosses its stop coordinate
			// first.
			if (moveTypeX == "right") {
				if (_fleetSprite.getX() > stopX) {
					this.stopMove();
				}
			}
			else {
				if (_fleetSprite.getX() < stopX) {
					this.stopMove();
				}
			}
			if (moveTypeY == "down") {
				if (_fleetSprite.getY() > stopY) {
					this.stopMove();
				}
			}
			else {
				if (_fleetSprite.getY() < stopY) {
					this.stopMove();
				}
			}
		
			//Collider	
			checkCollide();
			// The call sits inside the pause check, so children, and with them the sprite's
			// physics handler, do not update while paused.
			super.onManagedUpdate(pSecondsElapsed);
		}
	}
	
	/**
	 * Scratch fields, overwritten on every loop pass.
	 */
	private Fleet _tCheckFleet;
	private AnimatedSprite _tCheckFleetSprite;
	private void checkCollide(){
		if (alive) {
			int tSize = World.main.fleetList.size();
			for (int i = 0; i<tSize; i++){		
				_tCheckFleet = World.main.fleetList.get(i);
				
				// Skips the fleet's own fraction, which includes itself, and any dead fleet.
				if (_fraction != _tCheckFleet.getFraction() && World.main.fleetList.get(i).alive){
					_tCheckFleetSprite = _tCheckFleet.getSprite();
					// Compares points shifted by (5,8) on both sprites; a distance under 18 counts
					// as a hit. When the other fleet later checks the same pair, collide does
					// nothing, because the loser is already dead.
					if (World.getDist(_fleetSprite.getX()+5,_fleetSprite.getY()+8,_tCheckFleetSprite.getX()+5,_tCheckFleetSprite.getY()+8)<18){
						collide(this,_tCheckFleet);
					}
				}
			}
		}
	}
}
