/*
 * Shows a panel of buttons that edit the EdStar passed to show: they cycle its fraction, grow and
 * size, and add or subtract ships. show stores the star and makes the panel visible, and hide
 * clears it. While the panel is shown, its text is refreshed every frame from the star's fields.
 * Every button handler dereferences the stored star, so the handlers only work between show and
 * hide.
 */
package com.torrelia.lsflw2.editor;

import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class StarConfig extends Entity {
	
	private ChangeableText text;
	private EdStar _star = null;
	public boolean placed = false;
	
	 public StarConfig(Scene pScene)
	    {	                          
	        // The font is made anew for each panel and used by the buttons and the text.
	        BitmapTextureAtlas mFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			Font mFont = FontFactory.createFromAsset(mFontTexture, World.runActivity, "gfx/fonts/wendy.ttf", 18, true, -1);
			World.runActivity.getEngine().getTextureManager().loadTextures(mFontTexture);
			World.runActivity.getEngine().getFontManager().loadFonts(mFont);

	        // Fraction, grow and size sit in one row at y 100; the ship steps sit in a row at y
	        // 300.
	        gButton fraction = new gButton(100, 100,"gfx/editor/buttons/confB1.png",mFont,"Fraction",50,20){
				@Override
				public void actionStart() {
					StarConfig.this.setFraction();
				}
	        };
	        
	        gButton grow = new gButton(300, 100,"gfx/editor/buttons/confB1.png",mFont,"Grow",50,20){
				@Override
				public void actionStart() {
					StarConfig.this.setGrow();
				}
	        };
	        
	        gButton size = new gButton(500, 100,"gfx/editor/buttons/confB1.png",mFont,"Size",50,20){
				@Override
				public void actionStart() {
					StarConfig.this.setSize();
				}
	        };

	        
	        gButton plusShip1 = new gButton(100, 300,"gfx/editor/buttons/confB1.png",mFont,"+1",50,20){
				@Override
				public void actionStart() {
					StarConfig.this.setShips(1);
				}
	        };												  
	        
	        gButton minusShip1 = new gButton(300, 300,"gfx/editor/buttons/confB1.png",mFont,"-1",50,20){
				@Override
				public void actionStart() {
					StarConfig.this.setShips(-1);
				}
	        };
	        
	        gButton plusShip10 = new gButton(500, 300,"gfx/editor/buttons/confB1.png",mFont,"+10",50,20){
				@Override
				public void actionStart() {
					StarConfig.this.setShips(10);
				}
	        };
	        
	        gButton minusShip10 = new gButton(700, 300,"gfx/editor/buttons/confB1.png",mFont,"-10",50,20){
				@Override
				public void actionStart() {
					StarConfig.this.setShips(-10);
				}
	        };
	       
		
	        text = new ChangeableText(10,300, mFont,"----",200);
	        
	        plusShip1.registerTouchIn(pScene);
	        plusShip10.registerTouchIn(pScene);
	        minusShip1.registerTouchIn(pScene);
	        minusShip10.registerTouchIn(pScene);
	        grow.registerTouchIn(pScene);
	        size.registerTouchIn(pScene);
	        fraction.registerTouchIn(pScene);
	        
	        plusShip1.touchActionEnabled = true;
	        plusShip10.touchActionEnabled = true;
	        minusShip1.touchActionEnabled = true;
	        minusShip10.touchActionEnabled = true;
	        grow.touchActionEnabled = true;
	        size.touchActionEnabled = true;
	        fraction.touchActionEnabled = true;
	        
	        this.attachChild(plusShip1);
	        this.attachChild(plusShip10);
	        this.attachChild(minusShip1);
	        this.attachChild(minusShip10);
	        this.attachChild(text);
	        this.attachChild(grow);
	        this.attachChild(fraction);
	        this.attachChild(size);
	        
	        // The panel starts hidden with no star until EdStar opens it in CONF_STAR mode.
	        this.hide();
	    }
	    
	    private void setShips(int value)
	    {
	    	_star.ships += value;
	    	// Ships never go below 0: 5 with a -10 step gives -5, which is clamped to 0.
	    	if(_star.ships < 0)
	    		_star.ships = 0;
	    }
	    
	    protected void setSize()
	    {
	    	// Size cycles 0, 1, 2, 3, then back to 0.
	    	if(_star.size == 3)
	    		_star.size = 0;
	    	else
	    		_star.size++;
	    }
	    
	    protected void setGrow()
	    {
	    	// Grow steps up to 4 and then wraps to 1, so 4 becomes 1 and 0 becomes 1.
	    	if(_star.grow < 4)
	    		_star.grow++;
	    	else
	    		_star.grow = 1;
	    }
	    
	    private void setFraction()
	    {
	    	// Goes through setFraction so the star's colour follows: 0 to 3, then 3 wraps to 0.
	    	if(_star.fraction == 3)
	    		_star.setFraction(0);
	    	else
	    		_star.setFraction(_star.fraction+1);
	    }
	    
	    public void show(EdStar pStar)
	    {
	    	// Can be called again for another star; the new star replaces the stored one.
	    	setPosition(0,0);
	    	placed = true;
	    	setVisible(true);
	    	_star = pStar;
	    	
	    	// Filled at once so the panel is correct before the first update frame.
	    	text.setText("Fr:"+_star.fraction+"\nSize:"+_star.size+"\nShips:"+_star.ships+"\nGrow:"+_star.grow);
	    }
	    
	    public void hide()
	    {
	    	// Moved away as well as hidden, and _star is cleared, so the button handlers need a
	    	// new show first.
	    	setPosition(-1000,1000);
	    	placed = false;
	    	setVisible(false);
	    	_star = null;
	    }
	    
	    protected void onManagedUpdate(float pSecondsElapsed)
	    {
	    	// Runs only while the panel is shown with a star, so the hidden panel never reads a
	    	// null star.
	    	if(placed && _star != null)
	    		text.setText("Fr:"+_star.fraction+"\nSize:"+_star.size+"\nShips:"+_star.ships+"\nGrow:"+_star.grow);
	    	super.onManagedUpdate(pSecondsElapsed);
	    }

}
