/*
 * Builds the editor's tool overlay: five buttons in a child entity, plus an optional debug text.
 * The tool buttons set the shared static mode, which EdStar reads on each tap. Picking a tool
 * clears the selection markers, hides the star config panel (except for conf) and hides the
 * buttons through showButtons. showButtons' placed flag makes EdStar ignore taps while the buttons
 * are up. The finish button instead clears the selection and asks Editor.act for the XML.
 */
package com.torrelia.lsflw2.editor;

import android.graphics.Typeface;

import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BaseScreen;
import com.torrelia.lsflw2.screens.Editor;
import com.torrelia.lsflw2.tls.gButton;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class EditorGui extends Entity {
	
	public static final String ADD_LINE = "add line";
	public static final String REMOVE_STAR = "remove star";
	public static final String ADD_STAR = "add star";
	public static final String CONF_STAR = "star config";
	/**
	 * EdStar compares this by reference, so it has to hold one of the constants above or this
	 * starting value.
	 */
	public static String mode = "-";
	
	private static BitmapTextureAtlas mFontTexture2;
	private static Font mFont2;
	public boolean placed = false;
	private Scene pScene;
	
	/**
	 * Read here only by updateText for the debug readout.
	 */
	protected static float _lastX = -1;
	protected static float _lastY = -1;
	
	private Entity edButtons;
	
	protected ChangeableText _text;

    public EditorGui(Scene tScene)
    {
    		// The scene is stored first because addButton registers every button's touch area in
    		// it.
    		pScene = tScene;
    		addButton();
    }
    
	protected void addDebugText()
    {
		// Has to run before updateText, which writes to the text created here.
		mFontTexture2 = new BitmapTextureAtlas(256, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont2 = new Font(mFontTexture2, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 12, true, 0xFFFFFFFF);
		World.runActivity.getEngine().getTextureManager().loadTexture(mFontTexture2);
		World.runActivity.getEngine().getFontManager().loadFont(mFont2);
        _text = new ChangeableText(Base.CAMERA_WIDTH-70, 5, mFont2,"--",30);
        this.attachChild(_text);
    }
	
	public void showButtons(boolean value)
	{
		edButtons.setVisible(value);
		placed = value;
		
		// Besides being hidden, the group is moved far off screen, so its registered touch areas
		// sit away from any tap.
		if(value)
			edButtons.setPosition(0,0);
		else
			edButtons.setPosition(-10000, -10000);
	}
	
    protected void addButton()
    {
    	edButtons = new Entity();
    	this.attachChild(edButtons);
    	
        // The three tool buttons share the right-hand column at y 2, 60 and 120.
        gButton addStar = new gButton(BaseScreen.CAMERA_WIDTH - 52, 2,"gfx/editor/buttons/addStar.png"){
			@Override
			public void actionStart() {
				mode = ADD_STAR;
				EditorSelectGUI.unSelect();
				Editor.act.nStarConfig.hide();
				showButtons(false);
			}
        };

        gButton removeStar = new gButton(BaseScreen.CAMERA_WIDTH - 52, 60,"gfx/editor/buttons/removeStar.png"){
			@Override
			public void actionStart() {
				mode = REMOVE_STAR;
				EditorSelectGUI.unSelect();
				Editor.act.nStarConfig.hide();
				showButtons(false);
			}
        };
        
        gButton addLine = new gButton(BaseScreen.CAMERA_WIDTH - 52, 120,"gfx/editor/buttons/addLine.png"){
			@Override
			public void actionStart() {
				mode = ADD_LINE;
				EditorSelectGUI.unSelect();
				Editor.act.nStarConfig.hide();
				showButtons(false);
			}
        };
        
        gButton finish = new gButton(BaseScreen.CAMERA_WIDTH - 52, BaseScreen.CAMERA_HEIGHT - 120,"gfx/editor/buttons/finish.png"){
			@Override
			public void actionStart() {
				World.log("0---------");
				EditorSelectGUI.unSelect();
				Editor.act.getXML();
			}
        };
        
        // Unlike the other tools, conf leaves the star config panel as it is; the panel opens when
        // a star is tapped in this mode.
        gButton conf = new gButton(2, BaseScreen.CAMERA_HEIGHT - 90,"gfx/editor/buttons/conf.png"){
			@Override
			public void actionStart() {
				mode = CONF_STAR;
				EditorSelectGUI.unSelect();
				EditorGui.this.showButtons(false);
			}
        };
        
        // Each button is registered with the scene for touches and attached under edButtons, so
        // showButtons moves them all together.
        conf.registerTouchIn(pScene);
        finish.registerTouchIn(pScene);
        addStar.registerTouchIn(pScene);
        removeStar.registerTouchIn(pScene);
        addLine.registerTouchIn(pScene);
        
        conf.touchActionEnabled = true;
        finish.touchActionEnabled = true;
        addStar.touchActionEnabled = true;
        removeStar.touchActionEnabled = true;
        addLine.touchActionEnabled = true;
        
        this.edButtons.attachChild(conf);
        this.edButtons.attachChild(finish);
        this.edButtons.attachChild(addStar);
        this.edButtons.attachChild(removeStar);
        this.edButtons.attachChild(addLine);
    }
    
    public void updateText()
    {
    	_text.setText("\nTouchX: "+_lastX+"\nTouchY: "+_lastY+"\nElapsed: "+World.runActivity.elapsed+"\nFPS: "+World.runActivity.FPS+ "\n Mode: "+mode);
    }
}
