/*
 * Runs the game's main activity on AndEngine: a chain of one-shot TimerHandlers loads resources in
 * stages (onLoadResources, loadResources, loadFonts, creatingObjects01 to 03, loadEnd,
 * loadMainScene) and updates the Loader text between stages. creatingObjects builds a map entity
 * with layered child entities, and createForCache fills fixed pools of stars, fleets and effects
 * that are reused through their alive flag. loadBattle builds a BattleScene, centres its stars,
 * and wires touch, HUD and colours. nextLevel and exitFromBattle kill the pooled objects and
 * detach the map on the update thread. Key and lifecycle handlers choose pause, resume or menu
 * closing from screen and BattleScene.playStatus.
 */
package com.torrelia.lsflw2.screens;

import android.view.GestureDetector;
import android.view.KeyEvent;

import com.torrelia.lsflw2.Fleet;
import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.PathLine;
import com.torrelia.lsflw2.Save;
import com.torrelia.lsflw2.Star;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.effects.BackgroundStar;
import com.torrelia.lsflw2.effects.CaptureEffect;
import com.torrelia.lsflw2.effects.Explosive;
import com.torrelia.lsflw2.effects.Monitor;
import com.torrelia.lsflw2.effects.ParallaxBackground;
import com.torrelia.lsflw2.effects.UnselectEffect;
import com.torrelia.lsflw2.gui.BattleGUI;
import com.torrelia.lsflw2.gui.DefeatWindow;
import com.torrelia.lsflw2.gui.PauseMenu;
import com.torrelia.lsflw2.gui.StarSelectGUI;
import com.torrelia.lsflw2.gui.VictoryWindow;
import com.torrelia.lsflw2.tls.Loader;
import com.torrelia.lsflw2.tls.MapFlinger;
import com.torrelia.lsflw2.tls.MapScroller;
import com.torrelia.lsflw2.tls.MotionForwarder;
import com.torrelia.lsflw2.tls.TouchDistributor;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public final class Base extends BaseScreen {

	/**
	 * Values for the static screen field; the key handlers and onPause/onResume branch on it.
	 */
	public static int MENU_SCREEN = 0, BATTLE_SCREEN = 1;
	/**
	 * Set to MENU_SCREEN in loadMainScene and exitFromBattle, and to BATTLE_SCREEN in loadBattle;
	 * static, so other classes read the same value.
	 */
	public static int screen;

	/**
	 * Written only through setPause, which can refuse the change once the battle has ended.
	 */
	public boolean paused = false;
	public DefeatWindow defeatWindow;
	public VictoryWindow victoryWindow;
	public BattleGUI battleGUI;
	public MainMenu mMainMenu;

	private Loader _loader;
	public LoadScreen loadScreen;
	private Monitor tMonitor;

	public GSoundManager soundManager;

	/**
	 * Root entity of the battle world; created in onLoadScene, filled with layers in
	 * creatingObjects, moved by map_physicsHandler and mapScroller, and re-parented to each new
	 * BattleScene.
	 */
	public Entity map;

	public static int level = 1;
	/**
	 * Last level and pack passed to loadBattle; getNextLevel and getNextPack derive from them.
	 */
	public int lastLevel = 0;
	public int lastPack = 1;
	public String lastDescription = "";
	public MapScroller mapScroller;
	public PauseMenu _pauseMenu;
	private TouchDistributor touchDistributor;
	private PhysicsHandler map_physicsHandler;

	/**
	 * Pool of 40 stars from createForCache; static, so addStar and other classes share one list,
	 * and centerStarsToMap expects at least one entry.
	 */
	public static List<Star> starList;
	public List<Fleet> fleetList;
	public List<Explosive> explosiveList;
	public List<BackgroundStar> backStarList;
	public List<CaptureEffect> captureEffectsList;
	public List<UnselectEffect> unselectEffectList;

	public BattleScene battleScene;

	public ParallaxBackground parallaxBackground;
	public Entity starLight;
	/**
	 * Draw layers under map; static, so every Base instance and other classes use the same
	 * entities.
	 */
	public static Entity lines;
	public static Entity stars;
	public static Entity selectGui;
	public static Entity fleets;
	public static Entity explosives;
	public static Entity otherEffects;
	public static Entity cameraEffects;
	private Entity entBackround;
	private static Entity backgroundStars;

	public Font font_visitor;
	public Font font_ocra_23;
	public Font font_ocra_10;
	public Font font_wendy_18_nearest;
	public Font font_wendy_15_nearest;
	public Font font_conv32_bi;
	public Font font_conv16_bi;
	public Font font_wendy_62_nearest;
	public Font font_wendy_31_nearest;
	public Font font_SG10_28_bilinear;
	public Font font_SG10_18_nearest;
	public Font font_SG10_12_nearest;
	public Font font_wendy_8_bi;
	public Font font_wendy_12_bi;
	public Font font_wendy_33_bi;
	public Font font_wendy_25_bi;

	/**
	 * Static fields outlive an activity instance, so the Star and Fleet textures are cleared at
	 * the start of each load.
	 */
	private void onNull() {
		Star.mTexture = null;
		Fleet.mTexture = null;
	}

	/**
	 * Builds a black placeholder scene and one small font so the Loader can show progress. The
	 * first stage then starts after 1.1 s; the whole timer chain adds 1.1+0.5+0.4+0.3+0.3+0.9+0.3
	 * = 3.8 s of delay before the main menu, plus the loading work itself.
	 */
	public void onLoadResources() {
		scene = new Scene();
		mEngine.setScene(scene);
		scene.setColor(0, 0, 0);

		BitmapTextureAtlas mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_ocra_10 = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/OCRAStd.otf", 14.169001f, true, -1);
		// The atlas goes to the texture manager before the font goes to the font manager; every
		// font in loadFonts follows the same pair of calls.
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_ocra_10);

		// The Loader is attached to the placeholder scene, which loadMainScene later replaces.
		_loader = new Loader(7, 0, font_ocra_10);
		scene.attachChild(_loader);
		scene.registerUpdateHandler(new TimerHandler(1.1f,
				new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						_loader.addText("loading resources");
						loadResources();
					}
				}));
	}

	/**
	 * Each font gets its own atlas (256x256, or 512x512 for font_SG10_28_bilinear). Go by the size
	 * argument rather than the field name: font_wendy_8_bi is built at 22, font_wendy_12_bi at 18,
	 * and font_wendy_15_nearest comes from conv42.ttf.
	 */
	public void loadFonts() {

		BitmapTextureAtlas mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// A gfxSize of "low" picks 16 instead of 18 for the visitor font.
		if ("low".equals(gfxSize)) {
			font_visitor = FontFactory.createFromAsset(mFontTexture, this,
					"gfx/fonts/visitor1.ttf", 16, true, -1);
		} else {
			font_visitor = FontFactory.createFromAsset(mFontTexture, this,
					"gfx/fonts/visitor1.ttf", 18, true, -1);
		}
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_visitor);

		mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_ocra_23 = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/OCRAStd.otf", 32.5887f, true, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_ocra_23);

		mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Replaces the font_ocra_10 built in onLoadResources with a new instance on a fresh atlas.
		font_ocra_10 = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/OCRAStd.otf", 14.169001f, true, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_ocra_10);

		mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_wendy_18_nearest = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/wendy.ttf", 18, true, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_wendy_18_nearest);

		mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_wendy_15_nearest = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/conv42.ttf", 18, true, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_wendy_15_nearest);

		mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_conv32_bi = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/conv42.ttf", 32, true, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_conv32_bi);

		mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_conv16_bi = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/conv42.ttf", 16, true, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_conv16_bi);

		mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_wendy_62_nearest = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/wendy.ttf", 68.0112f, false, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_wendy_62_nearest);

		mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_wendy_31_nearest = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/wendy.ttf", 31, false, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_wendy_31_nearest);

		mFontTexture = new BitmapTextureAtlas(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_SG10_28_bilinear = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/SG10.ttf", 28, true, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_SG10_28_bilinear);

		mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_SG10_18_nearest = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/SG10.ttf", 18, true, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_SG10_18_nearest);

		mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_SG10_12_nearest = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/SG10.ttf", 8.469f, false, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_SG10_12_nearest);

		mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_wendy_12_bi = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/wendy.ttf", 18, true, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_wendy_12_bi);

		mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_wendy_8_bi = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/wendy.ttf", 22, true, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_wendy_8_bi);

		mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_wendy_33_bi = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/wendy.ttf", 46, false, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_wendy_33_bi);

		mFontTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		font_wendy_25_bi = FontFactory.createFromAsset(mFontTexture, this,
				"gfx/fonts/wendy.ttf", 25, false, -1);
		getEngine().getTextureManager().loadTextures(mFontTexture);
		getEngine().getFontManager().loadFonts(font_wendy_25_bi);

		// Objects are created only 0.4 s after every font is loaded.
		scene.registerUpdateHandler(new TimerHandler(0.4f,
				new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						creatingObjects01();
					}
				}));
	}

	/**
	 * This stage and the next only insert delays and progress text before creatingObjects03 does
	 * the work.
	 */
	public void creatingObjects01() {

		scene.registerUpdateHandler(new TimerHandler(0.3f,
				new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						_loader.addText("loading textures");
						creatingObjects02();
					}
				}));
	}

	public void creatingObjects02() {
		scene.registerUpdateHandler(new TimerHandler(0.3f,
				new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						creatingObjects03();
					}
				}));
	}

	/**
	 * creatingObjects must run first: createForCache fills the lists it creates and hands
	 * otherEffects to the effect pools.
	 */
	public void creatingObjects03() {
		_loader.addText("creating objects");
		creatingObjects();
		createForCache();
	}

	/**
	 * Relies on map from onLoadScene. The engine calls onLoadScene after onLoadResources returns,
	 * while this stage runs only after several timers.
	 */
	public void creatingObjects() {
		// Sets the shared back-reference that other classes use, such as World.main.paused in
		// onKeyDown.
		World.main = this;
		Fleet.resetResources();

		starList = new ArrayList<Star>();
		fleetList = new ArrayList<Fleet>();
		explosiveList = new ArrayList<Explosive>();
		backStarList = new ArrayList<BackgroundStar>();
		captureEffectsList = new ArrayList<CaptureEffect>();
		unselectEffectList = new ArrayList<UnselectEffect>();

		// Creates fresh lists and layers, so anything from an earlier load is dropped here.
		starLight = new Entity();

		lines = new Entity();
		explosives = new Entity();
		otherEffects = new Entity();
		stars = new Entity();
		fleets = new Entity();
		selectGui = new Entity();

		entBackround = new Entity();

		backgroundStars = new Entity();

		parallaxBackground = new ParallaxBackground();
		entBackround.attachChild(parallaxBackground);
		entBackround.attachChild(starLight);
		entBackround.attachChild(backgroundStars);

		backgroundStars.attachChild(new BackgroundStar(207, 95, 2));
		backgroundStars.attachChild(new BackgroundStar(826, 417, 1));
		backgroundStars.attachChild(new BackgroundStar(74, 317, 2));
		backgroundStars.attachChild(new BackgroundStar(380, 227, 0));

		// Excludes the whole background subtree from entity updates; updateParallax positions
		// backgroundStars directly instead.
		entBackround.setIgnoreUpdate(true);

		// Attach order is draw order: the background is drawn first and selectGui last, on top of
		// stars and fleets.
		map.attachChild(entBackround);
		map.attachChild(lines);
		map.attachChild(explosives);
		map.attachChild(otherEffects);
		map.attachChild(stars);
		map.attachChild(fleets);
		map.attachChild(selectGui);

		// HUD that holds every screen-fixed widget; loadMainScene sets it on the camera.
		gui = new HUD();

		scene.registerUpdateHandler(new TimerHandler(0.9f,
				new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						loadEnd();
					}
				}));

	}

	/**
	 * The scroller and the map physics handler start only after the main scene exists, 0.3 s after
	 * the "finishing" text appears.
	 */
	public void loadEnd() {
		_loader.addText("finishing");
		scene.registerUpdateHandler(new TimerHandler(0.3f,
				new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						loadMainScene();

						getEngine().registerUpdateHandler(mapScroller);
						map.registerUpdateHandler(map_physicsHandler);
					}
				}));
	}

	/**
	 * Save is initialised before anything reads settings, and the launch is counted once per load.
	 */
	public void loadResources() {
		onNull();

		Save.init(this);
		Save.save_stat_launches();

		soundManager = new GSoundManager(this);

		scene.registerUpdateHandler(new TimerHandler(0.5f,
				new ITimerCallback() {
					public void onTimePassed(TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						_loader.addText("loading fonts");
						loadFonts();
					}
				}));
	}

	/**
	 * Precondition: loadMainScene has run, because it creates tMonitor, battleGUI, loadScreen and
	 * _pauseMenu.
	 */
	public void updateColors() {
		parallaxBackground.updateColor();
		tMonitor.updateColor();
		battleGUI.updateColor();
		loadScreen.updateColors();
		_pauseMenu.updateColors();
	}

	/**
	 * Sets up map touch input: TouchDistributor forwards each scene touch to the MapScroller and
	 * to a GestureDetector whose MapFlinger pushes fling motion back into the same scroller.
	 */
	public final Scene onLoadScene() {

		map = new Entity();

		touchDistributor = new TouchDistributor();

		mapScroller = new MapScroller(mCamera, 0, 0, map);
		touchDistributor.addTouchListener(mapScroller);

		MapFlinger mapFlinger = new MapFlinger(mapScroller);
		GestureDetector gestureDetector = new GestureDetector(mapFlinger);
		MotionForwarder motionForwarder = new MotionForwarder(gestureDetector);
		touchDistributor.addTouchListener(motionForwarder);

		map_physicsHandler = new PhysicsHandler(map);

		// Returns the placeholder scene built in onLoadResources, not a new one.
		return scene;
	}

	/**
	 * Swaps to the MainMenu scene and creates the HUD widgets; gui must exist already, from
	 * creatingObjects.
	 */
	public void loadMainScene() {
		mMainMenu = new MainMenu(CAMERA_WIDTH, CAMERA_HEIGHT, false);
		scene = mMainMenu;
		getEngine().setScene(mMainMenu);
		screen = MENU_SCREEN;

		addButtleGui();

		fpsCounter = new FPSLogger();
		getEngine().registerUpdateHandler(fpsCounter);
		// Runs every engine frame and records frame time and FPS for the rest of the game.
		getEngine().registerUpdateHandler(new IUpdateHandler() {
			public void onUpdate(float pSecondsElapsed) {
				updateBattle(pSecondsElapsed);
				elapsed = pSecondsElapsed;
				FPS = fpsCounter.getFPS();
			}

			public void reset() {

			}
		});

		mCamera.setHUD(gui);

		battleGUI.setVisible(false);
		// Created after addButtleGui and attached last, so the load screen is drawn above every
		// other HUD child.
		loadScreen = new LoadScreen(CAMERA_WIDTH, CAMERA_HEIGHT);
		// loadScreen must be assigned before this call, because loadScreenEnabled uses it.
		loadScreenEnabled(false);
		gui.attachChild(loadScreen);
		loadScreen.setVisible(false);

		soundManager.playMenuMusic();

	}

	/**
	 * Plays a capture effect on each alive FRACTION_1 star, limited by the 10 pooled effects.
	 */
	public void startEffect() {
		for (int i = 0; i < starList.size(); i++) {
			if (starList.get(i).alive) {
				if (starList.get(i).getFraction() == Star.FRACTION_1) {
					showCaptureEffect(starList.get(i));
				}
			}
		}
	}

	protected void updateBattle(float pSecondsElapsed) {
	}

	/**
	 * Example: after loadBattle(3, 1, ...) this returns 4; getNextPack returns the pack unchanged.
	 */
	public int getNextLevel() {
		return lastLevel + 1;
	}

	// ===========================================================
	// THE GAME
	// ===========================================================
	public void loadBattle(final int pLevel, final int pPack,
			boolean pRestartLevel) {

		// Multiplayer is used only for level 0 of pack 0 with more than one human, e.g.
		// generator_humans 2; otherwise the flag is cleared.
		if (pLevel == 0 && pPack == 0 && World.generator_humans > 1) {
			World.multiplayerEnabled = true;
		} else {
			World.multiplayerEnabled = false;
		}

		parallaxUpdated = false;

		// Stops menu updates during the battle; switchToMenu turns them back on.
		mMainMenu.setIgnoreUpdate(true);
		loadScreenEnabled(true); // включить заставку загрузки уровня
		screen = BATTLE_SCREEN;
		lastLevel = pLevel;
		lastPack = pPack;

		Star.starTouched = false;

		// Other calls here depend on this new BattleScene, so it must be created before them.
		battleScene = new BattleScene(pLevel, pPack, pRestartLevel);

		// Each HUD window hooks its touch areas into gui again for the new battle.
		_pauseMenu.updateTouch(gui);
		battleGUI.updateTouch(gui);
		victoryWindow.updateTouch(gui);
		defeatWindow.updateTouch(gui);

		int tBoundX;
		int tBoundY;

		// Scroll bounds never go below the camera size: a map 600 wide on an 800-wide camera gives
		// 800, and a map 1200 wide gives 1200.
		if (real_map_width > CAMERA_WIDTH) {
			tBoundX = real_map_width;
		} else {
			tBoundX = CAMERA_WIDTH;
		}

		if (real_map_height > CAMERA_HEIGHT) {
			tBoundY = real_map_height;
		} else {
			tBoundY = CAMERA_HEIGHT;
		}

		mapScroller.setBounds(tBoundX, tBoundY);
		battleScene.setOnSceneTouchListener(touchDistributor);

		parallaxBackground.updateSize(real_map_width, real_map_height);

		for (BackgroundStar i : backStarList) {
			i.restart(0, 0);
		}

		// Stars are placed by drawStars, then get touch registration, then centring, so drawLines
		// sees the shifted positions.
		battleScene.drawStars(pLevel, pPack);

		for (int i = 0; i < starList.size(); i++) {
			starList.get(i).regTouch(battleScene);
		}

		centerStarsToMap();

		battleScene.drawLines();

		// On the first battle map has no parent and is attached; if it still has a parent, that
		// link is redirected to the new scene instead.
		if (map.hasParent()) {
			map.setParent(battleScene);
		} else {
			battleScene.attachChild(map);
		}

		battleScene.setChildScene(gui);

		battleGUI.setVisible(true);
		// Makes battleScene the engine scene and hides the load screen.
		updScene(battleScene);

		battleGUI.updateStarCounter();

		// The battle opens paused with pause buttons hidden, which also pauses every fleet.
		setPause(true, false);

		battleGUI.blackEnable(true, 0.5f);
		parallaxBackground.updateConfig();

		if (paused) {
			battleGUI.setVisibleButtons(true);
		}

		// Every child of lines is cast to PathLine; any other entity in that layer would throw
		// ClassCastException.
		for (int i = 0; i < lines.getChildCount(); i++) {
			((PathLine) lines.getChild(i)).updateTexture(0);
		}

		// update lines
		for (int i = 0; i < starList.size(); i++) {
			// Lines are refreshed only for alive stars that belong to a faction.
			if (starList.get(i).alive && starList.get(i).getFraction() != Star.FRACTION_NEUTRAL) {
				BattleScene.updateLines(starList.get(i));
			}
		}

		// The camera centres on the first alive FRACTION_1 star; if none exists it stays where it
		// was.
		for (int i = 0; i < starList.size(); i++) {
			if (starList.get(i).alive && starList.get(i).getFraction() == Star.FRACTION_1) {
				mapScroller.setCenter(starList.get(i).getCenterX(),
						starList.get(i).getCenterY());
				break;
			}
		}

		setGameColor(World.player1, World.player1);

		// Clearing the flag forces updateParallax to recompute for the new camera position.
		parallaxUpdated = false;
		updateParallax();

		battleGUI.initGui();
		battleScene.updateStarCounter();

	}

	/**
	 * Shifts all alive stars so their bounding box sits midway in the map, using the sprite
	 * top-left plus twice the radius as each star's extent; starList must not be empty.
	 */
	private void centerStarsToMap() {

		// Starts the bounds from entry 0 of the pool, whatever its alive state.
		float minX = starList.get(0).getSpriteX();
		float minY = starList.get(0).getSpriteY();

		float maxX = starList.get(0).getSpriteX() + starList.get(0).radius * 2;
		float maxY = starList.get(0).getSpriteY() + starList.get(0).radius * 2;

		// find bouns
		for (int i = 0; i < starList.size(); i++) {
			if (starList.get(i).alive) {

				// ---- if outbounds
				if (starList.get(i).getSpriteX() <= minX) {
					minX = starList.get(i).getSpriteX();
				}

				if (starList.get(i).getSpriteY() <= minY) {
					minY = starList.get(i).getSpriteY();
				}

				if (starList.get(i).getSpriteY() + starList.get(i).radius * 2 >= maxY) {
					maxY = starList.get(i).getSpriteY() + starList.get(i).radius
							* 2;
				}

				if (starList.get(i).getSpriteX() + starList.get(i).radius * 2 >= maxX) {
					maxX = starList.get(i).getSpriteX() + starList.get(i).radius
							* 2;
				}
			}
		}

		// tWidth and tHeight are only logged.
		final float tWidth = maxX - minX;
		final float tHeight = maxY - minY;

		float finalOffsetX;
		float finalOffsetY;

		float offsetMaxX = real_map_width - maxX;
		float offsetMaxY = real_map_height - maxY;

		// The midpoint shift is already signed: negative when the far margin is the smaller one.
		// Example: a map 1000 wide with minX 100 and maxX 500 gives offsetMaxX 500. The shift is
		// (500 + 100) / 2 - 100 = 200, leaving 300 on each side.
		finalOffsetX = ((offsetMaxX + minX) / 2) - minX;
		finalOffsetY = ((offsetMaxY + minY) / 2) - minY;

		for (int i = 0; i < starList.size(); i++) {
			if (starList.get(i).alive) {
				// Also lifts every star by 2% of the map height, e.g. 9.6 for a map 480 high.
				starList.get(i).changePosition(
						starList.get(i).getSpriteX() + finalOffsetX,
						starList.get(i).getSpriteY() + finalOffsetY
								- (real_map_height * 0.02f));
			}
		}

		World.log("--------");
		World.log(real_map_width + " " + real_map_height);
		World.log(minX + " " + minY + " | " + tWidth);
		World.log(maxX + " " + maxY + " | " + tHeight);
	}

	// ===========================================================
	// Next level
	// ===========================================================
	public void nextLevel(final int pLevel, final int pPack,
			final boolean pRestartLevel) {

		// Tears down the current battle and rebuilds it 0.3 s later through loadBattle with the
		// given level and pack.
		loadScreenEnabled(true);

		resetCamera();
		mapScroller.setCanSroll(false);

		StarSelectGUI.unSelectTouch();
		StarSelectGUI.unSelect();

		killElements();
		// Detaching runs on the update thread so the scene graph is not changed while the engine
		// updates it.
		runOnUpdateThread(new Runnable() {
			public void run() {
				stars.detachChildren();
				scene.detachChild(map);

				battleGUI.setVisible(false);

				// An auto-resetting timer, so it unregisters itself from scene to fire only once.
				scene.registerUpdateHandler(new TimerHandler(0.3f, true,
						new ITimerCallback() {
							public void onTimePassed(TimerHandler pTimerHandler) {
								scene.unregisterUpdateHandler(pTimerHandler);
								loadBattle(pLevel, pPack, pRestartLevel);
							}
						}));
			}
		});
	}

	// ===========================================================
	// Exit to menu
	// ===========================================================
	private void killElements() {
		// Only alive objects are killed; all stay in their lists as pooled entries for the next
		// battle.
		for (int i = 0; i < starList.size(); i++) {
			if (starList.get(i).alive) {
				starList.get(i).kill();
			}
		}

		for (int i = 0; i < fleetList.size(); i++) {
			if (fleetList.get(i).alive) {
				fleetList.get(i).kill(false);
			}
		}

		for (int i = 0; i < explosiveList.size(); i++) {
			if (explosiveList.get(i).alive) {
				explosiveList.get(i).kill();
			}
		}

		for (int i = 0; i < captureEffectsList.size(); i++) {
			if (captureEffectsList.get(i).alive) {
				captureEffectsList.get(i).kill();
			}
		}

		for (int i = 0; i < unselectEffectList.size(); i++) {
			if (unselectEffectList.get(i).alive) {
				unselectEffectList.get(i).kill();
			}
		}

		// Path lines come from BattleScene's static pool and are reset the same way.
		for (int i = 0; i < BattleScene.linesList.size(); i++) {
			if (BattleScene.linesList.get(i).alive) {
				BattleScene.linesList.get(i).kill();
			}
		}
	}

	// ===========================================================
	// MENU EXIT!
	// ===========================================================
	private void switchToMenu() {
		killElements();
		mMainMenu.setIgnoreUpdate(false);
		runOnUpdateThread(new Runnable() {
			public void run() {
				stars.detachChildren();
				scene.detachChild(map);

				resetCamera();
				// The menu is refreshed before it becomes the engine scene again.
				mMainMenu.updateMenu();
				updScene(mMainMenu);
			}
		});
	}

	public void exitFromBattle(boolean pShowLevels) { // выйти из текущего
		// уровня в меню/уровни
		Save.save_stat_gameTime(World.battleTime);
		soundManager.stopIngameMusic(false);
		soundManager.playMenuMusic();
		Save.savePercents();
		loadScreenEnabled(true);
		resetCamera();

		// screen changes to MENU_SCREEN before switchToMenu queues the scene swap, so key handling
		// follows the menu rules at once.
		screen = MENU_SCREEN;

		StarSelectGUI.unSelectTouch();
		StarSelectGUI.unSelect();

		battleGUI.setVisible(false);

		mapScroller.setCanSroll(false);
		battleGUI.setVisibleButtons(false);

		switchToMenu();
	}

	/**
	 * pColor1 colours the parallax and the next button, pColor2 the background stars; loadBattle
	 * passes World.player1 for both.
	 */
	public void setGameColor(float[] pColor1, float[] pColor2) {
		parallaxBackground.setColor2(pColor1);
		battleGUI.setNextButtonColor(pColor1);

		for (int i = 0; i < backStarList.size(); i++) {
			backStarList.get(i).setColor2(pColor2);
		}
	}

	/**
	 * Attach order on the HUD is draw order: battleGUI, pause menu, victory and defeat windows,
	 * then the Monitor in cameraEffects on top.
	 */
	private void addButtleGui() {
		battleGUI = new BattleGUI();
		battleGUI.setEnable(false);
		gui.attachChild(battleGUI);

		_pauseMenu = new PauseMenu(CAMERA_WIDTH, CAMERA_HEIGHT);

		gui.attachChild(_pauseMenu);

		victoryWindow = new VictoryWindow(CAMERA_WIDTH, CAMERA_HEIGHT);
		victoryWindow.setEnable(false, 0);
		gui.attachChild(victoryWindow);

		defeatWindow = new DefeatWindow(CAMERA_WIDTH, CAMERA_HEIGHT);
		defeatWindow.setEnable(false);
		gui.attachChild(defeatWindow);

		cameraEffects = new Entity();

		tMonitor = new Monitor(CAMERA_WIDTH, CAMERA_HEIGHT);
		cameraEffects.attachChild(tMonitor);

		gui.attachChild(cameraEffects);

		// The star selection GUI goes into map's selectGui layer, not the HUD, so it moves with
		// the map.
		selectGui.attachChild(new StarSelectGUI());
	}

	/**
	 * Stops scroll momentum and restores zoom 1 with the camera centred, e.g. (400, 240) for an
	 * 800x480 camera.
	 */
	public void resetCamera() {
		mapScroller.setSpeedX(0);
		mapScroller.setSpeedY(0);

		mCamera.setZoomFactor(1);
		mCamera.setCenter(CAMERA_WIDTH / 2, CAMERA_HEIGHT / 2);
	}

	/**
	 * true shows the screen darkened; false hands hiding to LoadScreen.setHide rather than setting
	 * visibility here.
	 */
	public void loadScreenEnabled(boolean value) {
		if (value) {
			loadScreen.setVisible(true);
			loadScreen.showDark();
		} else {
			loadScreen.setHide(true);
		}
	}

	/**
	 * Every scene switch through here also ends the loading overlay.
	 */
	public void updScene(Scene pScene) {
		getEngine().setScene(pScene);
		scene = pScene;
		loadScreenEnabled(false);
	}

	/**
	 * Reuses the first dead pooled effect; if all 10 are alive the request is dropped.
	 */
	public void showCaptureEffect(Star pStar) {
		for (int i = 0; i < captureEffectsList.size(); i++) {
			if (!captureEffectsList.get(i).alive) {
				captureEffectsList.get(i).restart(pStar.getCenterX(), pStar.getCenterY(),
						pStar.getFraction(), pStar.getStarScale());
				break;
			}
		}
	}

	/**
	 * Same pooling as showCaptureEffect, with 6 entries.
	 */
	public void showUnselectEffect(float pX, float pY, boolean isOut) {
		for (int i = 0; i < unselectEffectList.size(); i++) {
			if (!unselectEffectList.get(i).alive) {
				unselectEffectList.get(i).restart(pX, pY, isOut);
				break;
			}
		}
	}

	/**
	 * Pool sizes: 25 fleets, 15 explosives, 10 capture effects, 6 unselect effects and 40 stars.
	 * These cap what can exist at once, because add and show methods never grow the lists.
	 */
	public void createForCache() {
		for (int i = 0; i < 25; i++) {
			fleetList.add(new Fleet(null, null, 0, 1, true));
		}
		for (int i = 0; i < 15; i++) {
			explosiveList.add(new Explosive(100, 100, true));
		}
		for (int i = 0; i < 10; i++) {
			captureEffectsList.add(new CaptureEffect(otherEffects));
		}
		for (int i = 0; i < 6; i++) {
			unselectEffectList.add(new UnselectEffect(otherEffects));
		}
		for (int i = 0; i < 40; i++) {
			starList.add(new Star(-200, -200, 0, 0, 0, 0, 0, true));
		}
	}

	// ===========================================================
	// LIFECYCLE stuff
	// ===========================================================
	public void onLoadComplete() {
		mEngine.disableAccelerometerSensor(this);
		mEngine.disableOrientationSensor(this);
	}

	// ===========================================================
	// Back
	// ===========================================================
	private void checkBackAction() {
		// Does nothing before the main menu exists; otherwise it closes the window named by
		// World.current_menu, and from the main menu it closes the app.
		if (mMainMenu != null) {
			switch (World.current_menu) {
			case World.MAIN_MENU:
				World.closeApp();
				break;
			case World.LEVELS_MENU:
				mMainMenu.closeLevelsMenu();
				break;
			case World.GENERATOR_MENU:
				mMainMenu.windowGenerator.close();
				break;
			case World.CREDITS_MENU:
				mMainMenu.windowCredits.closeCredits();
				break;
			case World.HELP_MENU:
				mMainMenu.windowHelp.closeWindow();
				break;
			case World.SETTINGS_MENU:
				mMainMenu.windowSettings.closeWindow();
				break;
			case World.COLORS_MENU:
				mMainMenu.windowSettings.closeColorsWindow();
				break;
			case World.CHANGE_COLOR_MENU:
				mMainMenu.windowSettings.closeColorChanger();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set when BACK or MENU changes pause state and cleared on any key up.
	 */
	private boolean pressed = false;

	/**
	 * The pressed flag blocks repeated handling of BACK or MENU until onKeyUp clears it. GAMEPLAY
	 * is the only playStatus where BACK toggles pause.
	 */
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// While pressed is set, every key down returns true without reaching super, so a held BACK
		// toggles pause once.
		boolean result = true;

		if (!pressed) {
			if (pKeyCode == KeyEvent.KEYCODE_BACK) {
				if (screen == MENU_SCREEN) {
					checkBackAction();
				} else if (screen == BATTLE_SCREEN) {
					if (BattleScene.playStatus == BattleScene.GAMEPLAY) {
						// In GAMEPLAY, BACK flips pause and shows buttons only when pausing; e.g.
						// paused false gives setPause(true, true).
						setPause(!paused, !paused);
						World.playSound(GSoundManager.SFX_HUD_CLICK);
						pressed = true;
					} else if (BattleScene.playStatus != BattleScene.AFTERGAME
							&& World.main.paused) {
						setPause(false, false);
						World.playSound(GSoundManager.SFX_HUD_CLICK);
						pressed = true;
					}
				}
			} else if (pKeyCode == KeyEvent.KEYCODE_POWER) {
				if (screen == BATTLE_SCREEN) {
					World.log("POWER ON");
					setPause(true, true);
					soundManager.stopIngameMusic(false);
				}
				// Returning false leaves the POWER key to the system after the battle is paused
				// and its music stopped.
				result = false;
			} else if (pKeyCode == KeyEvent.KEYCODE_MENU) {
				// Tracking lets the system deliver onKeyLongPress for MENU, which is consumed
				// there.
				pEvent.startTracking();

				if (screen == BATTLE_SCREEN) {
					// When playStatus is PRE_GAMEPLAY, MENU is reported as unhandled.
					if (BattleScene.playStatus == BattleScene.PRE_GAMEPLAY) {
						result = false;
					} else {
						if (BattleScene.playStatus == BattleScene.GAMEPLAY
								|| BattleScene.playStatus == BattleScene.GAMEPLAY_MULTIPLAYER_PAUSE) {
							setPause(!paused, !paused);
							World.playSound(GSoundManager.SFX_HUD_CLICK);
							pressed = true;
						} else if (BattleScene.playStatus != BattleScene.AFTERGAME
								&& World.main.paused) {
							setPause(false, false);
							World.playSound(GSoundManager.SFX_HUD_CLICK);
							pressed = true;
						}
					}
				}
			} else {
				result = super.onKeyDown(pKeyCode, pEvent);
			}
		}

		return result;
	}

	/**
	 * Auto-pauses only a running, unpaused game; soundManager may still be null if the activity
	 * pauses before loadResources.
	 */
	protected void onPause() {
		if (BattleScene.playStatus == BattleScene.GAMEPLAY && !paused) {
			setPause(true, true);
		}
		if (World.musicEnabled) {
			if (soundManager != null) {
				if (screen == BATTLE_SCREEN) {
					soundManager.stopIngameMusic(false);
				} else {
					soundManager.stopMenuMusic(false);
				}
			}
		}
		World.log("mute");
		super.onPause();
	}

	/**
	 * Restarts the music for the current screen only when music is enabled and loading has created
	 * the sound manager.
	 */
	protected void onResume() {
		if (soundManager != null) {
			if (World.musicEnabled) {
				if (screen == BATTLE_SCREEN) {
					soundManager.playIngameMusic();
				} else {
					soundManager.playMenuMusic();
				}
			}
			World.log("unmute");
		}
		super.onResume();
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Clears the repeat guard for every key, not just BACK or MENU.
		pressed = false;
		boolean handled;

		// MENU opens the options menu on every key up, whatever the screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}

		return handled;
	}

	// ===========================================================
	// Pause
	// ===========================================================
	public void setPause(boolean value, boolean buttonsVisible) {
		// Once the game has ended and it is paused, calls are ignored, e.g. setPause(false, false)
		// leaves it paused. battleScene must already exist.
		if (!(battleScene.gameEnd && paused)) {
			paused = value;
			_pauseMenu.setVisible(paused, buttonsVisible);

			// When playStatus is GAMEPLAY_MULTIPLAYER_PAUSE, fleets keep their pause state.
			if (BattleScene.playStatus != BattleScene.GAMEPLAY_MULTIPLAYER_PAUSE) {
				pauseFleets(paused);
			}
		}
	}

	/**
	 * Applies to every pooled fleet, including dead ones.
	 */
	public void pauseFleets(boolean pValue) {
		for (int i = 0; i < fleetList.size(); i++) {
			fleetList.get(i).setPaused(pValue);
		}
	}

	// ===========================================================
	// Game
	// ===========================================================
	public void stopScrolling() {
		updateScrolling(0, 0, 0);
	}

	/**
	 * Only vertical velocity changes. pScroll 0 stops it; otherwise only pX up to 60 acts.
	 * Example: pScroll 50 at pY 100 gives 50, at pY 350 gives -50, and pX 80 changes nothing.
	 */
	public void updateScrolling(float pX, float pY, float pScroll) {
		if (pScroll == 0) {
			map_physicsHandler.setVelocityY(0);
		} else {
			if (!(pX > 60)) {
				if (pY < 300) {
					if (map_physicsHandler.getVelocityY() != pScroll) {
						map_physicsHandler.setVelocityY(pScroll);
					}
				} else {
					if (map_physicsHandler.getVelocityY() != -pScroll) {
						map_physicsHandler.setVelocityY(-pScroll);
					}
				}
			}
		}
	}

	public void addFleet(IEntity pEntity) {
		fleets.attachChild(pEntity);
	}

	/**
	 * Attaches to whichever scene was last stored in scene, not always the battle.
	 */
	public void add(IEntity pEntity) {
		scene.attachChild(pEntity);
	}

	/**
	 * Revives the first dead pooled star and attaches it to the stars layer; with all 40 alive the
	 * star is dropped.
	 */
	public void addStar(float pX, float pY, int starID, int pFraction,
			float pGrow, int pShips, boolean isCache) {
		for (int i = 0; i < Base.starList.size(); i++) {
			if (!Base.starList.get(i).alive) {
				Base.starList.get(i).restart(pX, pY, starID, pFraction, pGrow,
						pShips);
				Base.stars.attachChild(Base.starList.get(i));
				break;
			}
		}
	}

	// ===========================================================
	// Getters
	// ===========================================================
	public int getNextPack() {
		return lastPack;
	}

	public boolean parallaxUpdated = false;

	/**
	 * Recomputes at most once until parallaxUpdated is cleared again; backgroundStars move at a
	 * quarter of the camera X and half its Y, e.g. centre (400, 240) gives (-100, -120).
	 */
	public void updateParallax() {
		if (!parallaxUpdated) {
			parallaxUpdated = true;
			parallaxBackground.updateParallax(mCamera);
			backgroundStars.setPosition(-mCamera.getCenterX() / 4,
					-mCamera.getCenterY() / 2);

			// Star shadows are drawn only when enabled, and only for alive stars.
			if (World.starShadowEnabled) {
				int tSize = starList.size();
				for (int i = 0; i < tSize; i++) {
					if (starList.get(i).alive) {
						starList.get(i).drawBack(mCamera);
					}
				}
			}

		}
	}
}
