/*
 * Builds and runs the game's main menu scene, which switches between a main view of large buttons
 * and a levels view with an 18-button level grid. The constructor loads the shared texture
 * atlases, stacks the background, the top and bottom bars, the monitor overlay, the button groups
 * and the level screen, then adds the settings, credits, help, demo, generator and statistics
 * windows on top. showMainButtons and showLevels switch views by hiding a group and moving it to
 * -5000, and they set World.current_menu, which the generator and statistics touch handlers check
 * before acting. updateMenu refreshes the grid from the save data, and updateColor re-tints
 * everything from the player1 and player2 colour arrays.
 */
package com.torrelia.lsflw2.screens;

import android.content.Intent;
import android.net.Uri;

import com.torrelia.lsflw2.GSoundManager;
import com.torrelia.lsflw2.Save;
import com.torrelia.lsflw2.World;
import com.torrelia.lsflw2.effects.Monitor;
import com.torrelia.lsflw2.screens.menu.Credits;
import com.torrelia.lsflw2.screens.menu.DemoWindow;
import com.torrelia.lsflw2.screens.menu.Help;
import com.torrelia.lsflw2.screens.menu.LevelButton;
import com.torrelia.lsflw2.screens.menu.LevelpackSwitcher;
import com.torrelia.lsflw2.screens.menu.ProgressIndicator;
import com.torrelia.lsflw2.screens.menu.Statistics;
import com.torrelia.lsflw2.screens.menu.VersusDemoButton;
import com.torrelia.lsflw2.screens.menu.VoteButton;
import com.torrelia.lsflw2.screens.menu.generator.GeneratorWindow;
import com.torrelia.lsflw2.screens.menu.settings.SettingsWindow;
import com.torrelia.lsflw2.tls.GSprite;
import com.torrelia.lsflw2.tls.gButton;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

public final class MainMenu extends Scene {

	// ===========================================================
	// Fields
	// ===========================================================

	private Entity mainButtons;
	/**
	 * Atlases held in static fields are created once, then reused by every later MainMenu, which
	 * loads them into the current engine's texture manager. Only the texture regions are
	 * rebuilt per instance.
	 */
	private static BitmapTextureAtlas mTextureLBack;
	/**
	 * Backdrop of the levels view, centred on screen and visible only while the grid is shown; it
	 * is also the parent of the progress indicator and is handed to the pack switcher.
	 */
	private GSprite l_back;
	/**
	 * Root of the levels view, holding the grid, the back button, the pack switcher and the vote
	 * button, so one position change shows or hides all of them.
	 */
	private Entity levelsButtons;
	/**
	 * Holds exactly the 18 level buttons; updateMenu and updateColor use its child count as the
	 * loop bound for levelButtonsList.
	 */
	private Entity levels;
	private gButton bPlay, fullVersion;
	private gButton bOptions;
	private gButton bGenerator, bStatistics;
	private gButton backButton;
	private gButton bHelp;
	private gButton bCredits;
	private gButton bExit;

	/**
	 * Its numberOfPack is passed to every level button in updateMenu, so the same 18 buttons stand
	 * for the levels of whichever pack is selected.
	 */
	private LevelpackSwitcher _levelPackSwitcher;
	private VersusDemoButton _versusDemoButton;
	private VoteButton _voteButton;
	private ProgressIndicator _progressIndicator;

	/**
	 * Filled in row order, so index i holds level number i + 1 of the grid; it has the same
	 * buttons as the levels entity.
	 */
	public List<LevelButton> levelButtonsList;

	/**
	 * These stay null until the end of the constructor, and the button handlers and updateColor
	 * use them, so neither may run earlier.
	 */
	public SettingsWindow windowSettings;
	public Credits windowCredits;
	public Help windowHelp;
	public DemoWindow demoWindow;
	public GeneratorWindow windowGenerator;
	public Statistics windowStatistics;

	/**
	 * Shared with every later MainMenu like mTextureLBack; each constructor only makes new regions
	 * from them.
	 */
	private static BitmapTextureAtlas mTextureBackground, mTextureTitle, mTexturePanel;

	/**
	 * Tinted with player2 and hidden while the levels view is shown.
	 */
	public GSprite title;

	private GSprite background;

	/**
	 * Groups the settings, credits and help labels so that showMainButtons can move them together
	 * with mainButtons.
	 */
	private Entity text_ButtonsEntity;

	private Monitor tMonitor;

	/**
	 * These two labels sit in the same bottom-bar spots as the settings and credits labels and are
	 * shown only in the levels view, so the two sets take turns.
	 */
	private Text customGame_text;
	private Text statistics_text;

	// ===========================================================
	// Constructors
	// ===========================================================

	public MainMenu(final int pWidth, final int pHeight,
			final boolean pShowLevels) {

		// With pShowLevels true the scene opens straight into the level grid instead of the main
		// buttons. Children are attached in drawing order, so the windows added last are drawn
		// over everything else.
		World.log("Creating a menu...");

		// Each atlas is created only if its static field is still null, but it is loaded into the
		// texture manager on every construction.
		if (mTextureBackground == null) {
			this.mTextureBackground = new BitmapTextureAtlas(1024, 512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager()
				.loadTexture(this.mTextureBackground);
		TextureRegion mTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(MainMenu.mTextureBackground, World.main,
						"gfx/menu/background.png", 0, 0);
		this.background = new GSprite(0, 0, mTextureRegion);

		if (mTexturePanel == null) {
			mTexturePanel = new BitmapTextureAtlas(64, 64,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager()
				.loadTexture(mTexturePanel);
		TextureRegion mTextureRegionPanel = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexturePanel, World.main,
						"gfx/menu/panel.png", 0, 0);
		// Top bar; it holds the centred title text.
		GSprite blackPanel1 = new GSprite(0, 0,
				mTextureRegionPanel);

		// A second region from the same panel image, flipped vertically for the bottom bar; it is
		// a separate region so that the flip does not also turn the top bar.
		TextureRegion mTextureRegionPane2 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexturePanel, World.main,
						"gfx/menu/panel.png", 0, 0);
		mTextureRegionPane2.setFlippedVertical(true);
		GSprite blackPanel2 = new GSprite(0, 0,
				mTextureRegionPane2);

		Text title_text = new Text(0, 0, World.main.font_ocra_10,
				"- Little Stars for Little Wars 2 - ");
		// Centred: x = CAMERA_WIDTH / 2 - width / 2, and 4 px below the top edge.
		title_text.setPosition(Base.CAMERA_WIDTH / 2 - title_text.getWidth()
				/ 2, 4);
		blackPanel1.attachChild(title_text);

		Text options_text = new Text(0, 0, World.main.font_ocra_10,
				"[settings]");
		// These positions are local to blackPanel2, which the labels are attached to, so each
		// label sits on the bottom edge of that bar.
		options_text.setPosition(Base.CAMERA_WIDTH - options_text.getWidth()
				- 10, blackPanel2.getHeight() - options_text.getHeight());

		Text credits_text = new Text(0, 0, World.main.font_ocra_10,
				"[credits]");
		credits_text.setPosition(10, blackPanel2.getHeight()
				- credits_text.getHeight());

		Text help_text = new Text(0, 0, World.main.font_ocra_10, "[help]");
		help_text.setPosition(Base.CAMERA_WIDTH / 2 - help_text.getWidth() / 2,
				blackPanel2.getHeight() - help_text.getHeight());

		// Same spot as "[settings]"; it starts hidden because the scene opens in the main view.
		customGame_text = new Text(0, 0, World.main.font_ocra_10,
				"[custom game]");
		customGame_text.setPosition(Base.CAMERA_WIDTH
				- customGame_text.getWidth() - 10,
				blackPanel2.getHeight() - customGame_text.getHeight());
		customGame_text.setVisible(false);

		// Same spot as "[credits]", also hidden until the levels view is shown.
		statistics_text = new Text(0, 0, World.main.font_ocra_10,
				"[statistics]");
		statistics_text.setPosition(10,
				blackPanel2.getHeight() - statistics_text.getHeight());
		statistics_text.setVisible(false);

		text_ButtonsEntity = new Entity();

		if (mTextureTitle == null) {
			this.mTextureTitle = new BitmapTextureAtlas(1024, 512,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		}
		World.main.getEngine().getTextureManager()
				.loadTexture(this.mTextureTitle);
		TextureRegion mTextureRegionTitle = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(MainMenu.mTextureTitle, World.main,
						"gfx/menu/title.png", 0, 0);
		this.title = new GSprite(0, 0,
				mTextureRegionTitle);

		// The first three player2 entries are used as red, green and blue.
		this.title.setColor(World.player2[0], World.player2[1],
				World.player2[2]);

		// Scaling about the top-left corner keeps both sprites anchored at (0,0) while they
		// stretch.
		background.setScaleCenter(0, 0);
		title.setScaleCenter(0, 0);
		
		// The title is scaled by the background's ratios so both stretch by the same amount; for
		// example, a 512-px-wide image on a 1024-px camera gets an X scale of 2.
		background.setScaleX(Base.CAMERA_WIDTH / this.background.getWidth());
		title.setScaleX(Base.CAMERA_WIDTH / this.background.getWidth());
		background.setScaleY(Base.CAMERA_HEIGHT / this.background.getHeight());
		title.setScaleY(Base.CAMERA_HEIGHT / this.background.getHeight());
		
		// The bars are widened to the scaled background width so they span the screen.
		blackPanel1.setWidth(background.getWidthScaled());
		blackPanel2.setWidth(background.getWidthScaled());

		// Puts the bottom bar flush with the lower edge of the scaled background.
		blackPanel2.setPosition(0,
				background.getHeightScaled() - blackPanel2.getHeight());
		// Centred by its scaled size, since it was scaled above.
		title.setPosition(Base.CAMERA_WIDTH / 2 - title.getWidthScaled() / 2f,
				Base.CAMERA_HEIGHT / 2 - title.getHeightScaled() / 2f);

		text_ButtonsEntity.attachChild(options_text);
		text_ButtonsEntity.attachChild(credits_text);
		text_ButtonsEntity.attachChild(help_text);

		blackPanel2.attachChild(text_ButtonsEntity);
		blackPanel2.attachChild(customGame_text);
		blackPanel2.attachChild(statistics_text);

		this.attachChild(this.background);
		this.attachChild(blackPanel1);
		this.attachChild(blackPanel2);

		// The monitor overlay covers the whole camera and is drawn over the bars but under the
		// buttons attached after it.
		tMonitor = new Monitor(Base.CAMERA_WIDTH, Base.CAMERA_HEIGHT);
		this.attachChild(tMonitor);

		this.mainButtons = new Entity();
		this.attachChild(this.mainButtons);

		// This atlas uses NEAREST filtering, and its image path depends on Base.gfxSize.
		if (this.mTextureLBack == null) {
			this.mTextureLBack = new BitmapTextureAtlas(1024, 512,
					TextureOptions.NEAREST);
		}
		World.main.getEngine().getTextureManager()
				.loadTexture(this.mTextureLBack);
		TextureRegion mTextureRegionLback = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(MainMenu.mTextureLBack, World.main,
						"gfx/menu/levels/" + Base.gfxSize + "/back.png", 0, 0);
		this.l_back = new GSprite(0, 0, mTextureRegionLback);
		// The centre is cast to int so the backdrop lands on whole pixels.
		this.l_back.setPosition(
				(int) (Base.CAMERA_WIDTH / 2 - l_back.getWidth() / 2),
				(int) (Base.CAMERA_HEIGHT / 2 - l_back.getHeight() / 2));
		this.attachChild(this.l_back);

		this.levelsButtons = new Entity();
		this.attachChild(this.levelsButtons);

		this.levels = new Entity();
		this.levelsButtons.attachChild(this.levels);

		// Top-left close button; its action closes the app.
		this.bExit = new gButton(0, 0, "gfx/menu/main/" + Base.gfxSize
				+ "/exit.png", true) {
			@Override
			public final void actionStart() {
				World.playSound(GSoundManager.SFX_CLICK1);
				World.closeApp();
			}
		};

		// Each button follows the same setup: enable its action, register it as a touch area of
		// this scene, and turn off the colour change on touch.
		this.bExit.touchActionEnabled = true;
		this.bExit.registerTouchIn(this);
		this.bExit.colorChangeEnabled = false;
		this.mainButtons.attachChild(this.bExit);

		Text closeText = new Text(4, 4, World.main.font_ocra_10, "[x]");
		this.bExit.attachChild(closeText);

		// The starting position is replaced by the centred one set further below.
		this.bPlay = new gButton(
				Base.CAMERA_WIDTH - 253 - 8,
				Base.CAMERA_HEIGHT - 109 - 8,
				"gfx/menu/main/" + Base.gfxSize + "/play.png", false) {
			@Override
			public final void actionStart() {
				MainMenu.this.showMainButtons(false);
				MainMenu.this.showLevels(true);
				World.playSound(GSoundManager.SFX_CLICK1);
			}
		};

		// On low graphics the play sprite is scaled about its centre by CAMERA_HEIGHT / 480; for
		// example, a 320-px-high camera gives a scale of about 0.67.
		if (Base.gfxSize == "low") {
			this.bPlay.sprite.setScaleCenter(this.bPlay.sprite.getWidth() / 2,
					this.bPlay.sprite.getHeight() / 2);
			this.bPlay.sprite.setScale(BaseScreen.CAMERA_HEIGHT / 480f);
		}

		// Centres the play button on the screen, over the title.
		this.bPlay.setPosition(Base.CAMERA_WIDTH / 2 - this.bPlay.getWidth()
				/ 2, Base.CAMERA_HEIGHT / 2 - this.bPlay.getHeight() / 2);
		this.bPlay.touchActionEnabled = true;
		this.bPlay.registerTouchIn(this);
		this.bPlay.colorChangeEnabled = false;
		this.mainButtons.attachChild(bPlay);

		this.fullVersion = new gButton(
				Base.CAMERA_WIDTH - 253 - 8,
				Base.CAMERA_HEIGHT - 109 - 8,
				"gfx/menu/main/normal/fullVersion.png", false) {
			@Override
			public final void actionStart() {
			}
		};

		if (Base.gfxSize == "low") {
			this.fullVersion.sprite.setScaleCenter(
					this.fullVersion.sprite.getWidth() / 2,
					this.fullVersion.sprite.getHeight() / 2);
			this.fullVersion.sprite.setScale(BaseScreen.CAMERA_HEIGHT / 480f);
		}
		this.fullVersion.setPosition(Base.CAMERA_WIDTH / 2
				- this.fullVersion.getWidth() / 2,
				this.fullVersion.getHeight() / 3);
		this.fullVersion.colorChangeEnabled = false;

		// Centred on the bottom edge, under the "[help]" label; it hides the main buttons before
		// opening the help window.
		this.bHelp = new gButton(0, 0, "gfx/menu/main/" + Base.gfxSize
				+ "/help.png", true) {
			@Override
			public final void actionStart() {
				MainMenu.this.showMainButtons(false);
				MainMenu.this.windowHelp.setEnabled(true);
				World.playSound(GSoundManager.SFX_CLICK1);
			}
		};
		this.bHelp.setPosition(Base.CAMERA_WIDTH / 2 - bHelp.getWidth() / 2,
				Base.CAMERA_HEIGHT - bHelp.getHeight());

		this.bHelp.touchActionEnabled = true;
		this.bHelp.setColor(World.player2[0], World.player2[1],
				World.player2[2]);
		this.bHelp.registerTouchIn(this);
		this.bHelp.colorChangeEnabled = false;

		this.mainButtons.attachChild(this.bHelp);

		// The bottom-left corner, under "[credits]", replaces the constructor position.
		this.bCredits = new gButton(8, Base.CAMERA_HEIGHT
				- 54 - 8, "gfx/menu/main/" + Base.gfxSize
				+ "/credits.png", true) {
			@Override
			public final void actionStart() {
				MainMenu.this.showMainButtons(false);
				MainMenu.this.windowCredits.setEnabled(true);
				World.playSound(GSoundManager.SFX_CLICK1);
			}
		};
		this.bCredits.setPosition(0, Base.CAMERA_HEIGHT - bCredits.getHeight());

		this.bCredits.touchActionEnabled = true;
		this.bCredits.setColor(World.player2[0], World.player2[1],
				World.player2[2]);
		this.bCredits.registerTouchIn(this);
		this.bCredits.colorChangeEnabled = false;

		this.mainButtons.attachChild(this.bCredits);

		// Bottom-right, under "[settings]". Unlike help and credits, it opens its window without
		// hiding the main buttons.
		this.bOptions = new gButton (8, Base.CAMERA_HEIGHT
				- 54 - 54 - 8, "gfx/menu/main/" + Base.gfxSize
				+ "/options.png", true) {
			@Override
			public final void actionStart() {
				World.log("Options");
				MainMenu.this.windowSettings.setEnabled(true);
				World.playSound(GSoundManager.SFX_CLICK1);
			}
		};
		this.bOptions.setPosition(Base.CAMERA_WIDTH - bOptions.getWidth(),
				Base.CAMERA_HEIGHT - bOptions.getHeight());

		this.bOptions.touchActionEnabled = true;
		this.bOptions.setColor(World.player2[0], World.player2[1],
				World.player2[2]);
		this.bOptions.registerTouchIn(this);
		this.bOptions.colorChangeEnabled = false;

		this.mainButtons.attachChild(bOptions);
		
		// Invisible touch area over the "[custom game]" label, active only in the levels menu
		this.bGenerator = new gButton (8, Base.CAMERA_HEIGHT
				- 54 - 54 - 8, "gfx/menu/main/" + Base.gfxSize
				+ "/options.png", true) {
			@Override
			public final void actionStart() {
				if(World.current_menu == World.LEVELS_MENU){
					World.log("Generator");
					MainMenu.this.showGeneratorWindow();
					World.playSound(GSoundManager.SFX_CLICK1);
				}
			}
		};
		// Sized from bOptions and drawn with the same image, so it covers the options and "[custom
		// game]" area. Which button reacts there depends on touchActionEnabled and
		// World.current_menu.
		this.bGenerator.setPosition(Base.CAMERA_WIDTH - bOptions.getWidth(),
				Base.CAMERA_HEIGHT - bOptions.getHeight());

		this.bGenerator.touchActionEnabled = true;
		this.bGenerator.registerTouchIn(this);
		this.bGenerator.colorChangeEnabled = false;

		// Attached to the scene itself rather than to mainButtons, so showMainButtons never moves
		// it offscreen.
		this.attachChild(bGenerator);
		
		// Touch area over the "[statistics]" label, active only in the levels menu
		this.bStatistics = new gButton (8, Base.CAMERA_HEIGHT
				- 54 - 54 - 8, "gfx/menu/main/" + Base.gfxSize
				+ "/options.png", true) {
			@Override
			public final void actionStart() {
				if(World.current_menu == World.LEVELS_MENU){
					World.log("Statistics");
					MainMenu.this.showStatistics();
					World.playSound(GSoundManager.SFX_CLICK1);
				}
			}
		};
		// Bottom-left, overlapping the credits button and the "[statistics]" label.
		this.bStatistics.setPosition(0,Base.CAMERA_HEIGHT - bStatistics.getHeight());

		this.bStatistics.touchActionEnabled = true;
		this.bStatistics.registerTouchIn(this);
		this.bStatistics.colorChangeEnabled = false;

		this.attachChild(bStatistics);

		this.addSocialButtons();
		
		// Low graphics uses the font with nearest filtering.
		Font tFont;
		if (Base.gfxSize == "low") {
			tFont = World.main.font_SG10_12_nearest;
		} else {
			tFont = World.main.font_visitor;
		}

		// Right-aligned label in the top-right corner with a 5 px margin.
		Text text = new Text(0, 0, tFont,
				"v.1.4.03 -]", HorizontalAlign.RIGHT);
		text.setPosition(Base.CAMERA_WIDTH - text.getWidth() - 5, 5);
		this.attachChild(text);
		
		
		// Runs after mainButtons and bGenerator exist, because its call to showLevels(false) and
		// the optional switch below use them.
		this.createLevelsScreen();
		
		// This runs before the windows are created, which works because showMainButtons and
		// showLevels do not touch the windows.
		if(pShowLevels){
			this.showMainButtons(false);
			this.showLevels(true);
		}

		// updateButtons is called once after construction so the settings controls start out
		// matching the current state.
		this.windowSettings = new SettingsWindow(this);
		windowSettings.updateButtons();
		this.attachChild(windowSettings);

		this.windowCredits = new Credits(this);
		this.attachChild(windowCredits);

		this.windowHelp = new Help(this);
		this.attachChild(windowHelp);

		this.demoWindow = new DemoWindow(this);
		this.attachChild(demoWindow);
		
		this.windowGenerator = new GeneratorWindow(this);
		this.attachChild(windowGenerator);
		
		this.windowStatistics = new Statistics(this);
		this.attachChild(windowStatistics);

		// Set last, since the windows' setEnabled(false) above overwrite it (and show the main
		// buttons).
		World.current_menu = World.MAIN_MENU;

		World.log("The menu is created.");
	}
	
	/**
	 * While the statistics window is open, the bGenerator and bStatistics guards, which need
	 * LEVELS_MENU, ignore touches.
	 */
	public void showStatistics(){
		// The menu state is set first; showLevels(false) leaves current_menu unchanged, so
		// STATISTICS_MENU stays in effect.
		World.current_menu = World.STATISTICS_MENU;
		this.windowStatistics.setEnabled(true);
		this.showLevels(false);
		customGame_text.setVisible(false);
		statistics_text.setVisible(false);
	}
	
	/**
	 * showLevels(true) restores LEVELS_MENU and the level grid. The label visibility set
	 * afterwards matches what showLevels already does.
	 */
	public void hideStatistics(){
		customGame_text.setVisible(false);
		this.windowStatistics.setEnabled(false);
		this.showLevels(true);
		customGame_text.setVisible(true);
		statistics_text.setVisible(true);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void addSocialButtons() {
		// Two link buttons are stacked at the right edge, 9 px in from it. The first is at y = 30,
		// and the second is one and a half heights lower: a 32-px-high button would put it at 30 +
		// 32 + 16 = 78.
		float w = Base.CAMERA_WIDTH;

		float offsetY = 30;
		float border = 9;

		gButton bFacebook = new gButton(0, 0, "gfx/menu/main/"
				+ Base.gfxSize + "/facebook.png", 64, 32, true) {
			@Override
			public final void actionStart() {
				World.log("Facebook");

				// Hands the link to whichever app handles ACTION_VIEW, by way of the activity in
				// World.main.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://social-one.example/game-page"));
				World.main.startActivity(i);

				// Clears the button's pressed flag once the external view has been launched.
				this._isTouched = false;
				World.playSound(GSoundManager.SFX_CLICK1);
			}
		};
		bFacebook.setPosition(w - bFacebook.getWidth() - border, offsetY);

		bFacebook.touchActionEnabled = true;
		bFacebook.registerTouchIn(this);
		bFacebook.colorChangeEnabled = false;

		// Part of mainButtons, so the links hide and move along with the main view.
		this.mainButtons.attachChild(bFacebook);

		gButton bTwitter = new gButton(0, 0, "gfx/menu/main"
				+ "/" + Base.gfxSize + "/twitter.png", 64, 32, true) {

			@Override
			public final void actionStart() {
				World.log("Twitter");

				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://social-two.example/game-dev"));
				World.main.startActivity(i);

				this._isTouched = false;
				World.playSound(GSoundManager.SFX_CLICK1);
			}
		};

		bTwitter.setPosition(w - bTwitter.getWidth() - border, offsetY
				+ bTwitter.getHeight() + bTwitter.getHeight() * 0.5f);

		bTwitter.touchActionEnabled = true;
		bTwitter.registerTouchIn(this);
		bTwitter.colorChangeEnabled = false;

		this.mainButtons.attachChild(bTwitter);
	}

	/**
	 * Hides both views before enabling the demo window; World.current_menu is not changed here.
	 */
	public void openDemoWindow() {
		this.showMainButtons(false);
		this.showLevels(false);
		demoWindow.setEnabled(true);
	}

	public void showMainButtons(Boolean value) {

		// Besides hiding the group, each branch moves it: to (0,0) to show it, or to -5000 so its
		// registered buttons are off the screen and cannot be touched.
		this.mainButtons.setVisible(value);

		if (value) {
			World.current_menu = World.MAIN_MENU;

			this.mainButtons.setPosition(0, 0);
			text_ButtonsEntity.setPosition(0, 0);

			// In the main view the generator area, which overlaps the options button, is switched
			// off. In every other view it is on, and its LEVELS_MENU check decides whether it
			// acts.
			this.bGenerator.touchActionEnabled = false;
		} else {
			this.mainButtons.setPosition(-5000, -5000);
			text_ButtonsEntity.setPosition(-5000, -5000);

			this.bGenerator.touchActionEnabled = true;
		}
	}
	
	/**
	 * It disables the generator and statistics touch areas while the window is open.
	 */
	public void showGeneratorWindow() {
		World.current_menu = World.GENERATOR_MENU;
		this.windowGenerator.setEnabled(true);
		this.showLevels(false);
		customGame_text.setVisible(false);
		statistics_text.setVisible(false);
	}

	public void hideGeneratorWindow() {
		customGame_text.setVisible(false);
		this.windowGenerator.setEnabled(false);
		this.showLevels(true);
		customGame_text.setVisible(true);
		statistics_text.setVisible(true);
	}

	/**
	 * Showing the grid re-checks pack unlocks and refreshes the buttons. This relies on
	 * createLevelsScreen having created the switcher, the indicator and the vote button.
	 */
	public void showLevels(Boolean value) {

		// Showing the grid re-checks unlocks, refreshes the buttons and then sets LEVELS_MENU;
		// hiding it only moves and hides things and does not change current_menu.
		this.levelsButtons.setVisible(value);

		if (value) {
			// Finishing the last level of a pack unlocks the first level of the next one
			if (Save.getLevelStatus("1-18") != Save.NOTHING && Save.getLevelStatus("1-18") != Save.CLOSED) {
				Save.openLevel("2-1");
			}
			if (Save.getLevelStatus("2-18") != Save.NOTHING && Save.getLevelStatus("2-18") != Save.CLOSED) {
				Save.openLevel("3-1");
			}

			// Refreshes the buttons after the unlocks above, so a level opened there already shows
			// as open.
			this.updateMenu();

			World.current_menu = World.LEVELS_MENU;
			this.levelsButtons.setPosition(0, 0);
			this.title.setVisible(false);
			this.l_back.setVisible(true);
			
			customGame_text.setVisible(true);
			statistics_text.setVisible(true);
		} else {
			// Moves the grid off the screen so its touch areas are out of reach, and shows the
			// title again in place of the backdrop.
			this.levelsButtons.setPosition(-5000, -5000);
			this.title.setVisible(true);
			this.l_back.setVisible(false);
			
			customGame_text.setVisible(false);
			statistics_text.setVisible(false);
		}
	}
	
	// Builds the 6x3 grid of level buttons and the rest of the levels screen
	private void createLevelsScreen(){
		
		// Rebuilt on every construction, so it never holds buttons from an earlier MainMenu.
		levelButtonsList = new ArrayList<LevelButton>();
		
		// A throwaway button placed off the screen and never attached; it exists only so the
		// sprite size can be read.
		LevelButton lvlButton = new LevelButton(
				-1000,
				1000, false, 0, 0);
		
		float buttonWidth = lvlButton.sprite.getWidth();
		float buttonHeight = lvlButton.sprite.getHeight();
		float buttonOffset ;
		// Spacing between buttons is the button width plus 20 px on low graphics and plus 30 px
		// otherwise; with a 64-px button the spacing is 94.
		if (Base.gfxSize == "low") {
			buttonOffset = buttonWidth + 20;
		} else {
			buttonOffset = buttonWidth + 30;
		}

		int xx = 0;
		int yy = 0;
		int ii = 1;
		int pPack = 1;

		// Three rows of six buttons numbered 1 to 18, built with pack 1 and status keys such as
		// "1-7"; the pack shown later comes from the switcher.
		for (int l = 0; l < 3; l++) {
			for (int c = 0; c < 6; c++) {
				LevelButton lvlButton1;
				// Any status other than CLOSED gives an enabled button.
				if (Save.getLevelStatus(pPack + "-" + ii) != Save.CLOSED) {
					lvlButton1 = new LevelButton(
							xx, yy, true, ii, pPack);
					lvlButton1.touchActionEnabled = true;
					
					this.levels.attachChild(lvlButton1);
				} else {
					lvlButton1 = new LevelButton(
							xx, yy, false, ii, pPack);
					lvlButton1.touchActionEnabled = false;
					
					this.levels.attachChild(lvlButton1);
				}
				// Locked buttons are registered too, but their touchActionEnabled is false.
				lvlButton1.registerTouchIn(this);
				lvlButton1.loadMenu(this);
				lvlButton1.setColor(World.player1[0],
						World.player1[1], World.player1[2]);
				
				levelButtonsList.add(lvlButton1);
				
				xx += buttonOffset;
				ii++;

			}
			yy += buttonOffset;
			xx = 0;
		}

		// Centres the grid: it is 5 gaps plus one button wide, so 5 * 94 + 64 = 534 px, which on
		// an 800-px camera gives x = 133.
		this.levels.setPosition(
				Base.CAMERA_WIDTH / 2 - (5 * buttonOffset + buttonWidth) / 2,
				Base.CAMERA_HEIGHT / 2 - (2 * buttonOffset + buttonHeight) / 2);

		// Back button at the left edge, about halfway down; it goes back to the main view.
		this.backButton = new gButton(10, Base.CAMERA_HEIGHT / 2
				- 32, "gfx/menu/levels/" + Base.gfxSize
				+ "/lvlBack.png", true) {
			@Override
			public void actionStart() {
				World.log("Back Levels Button");
				MainMenu.this.closeLevelsMenu();
			}
		};
		this.backButton.setPosition(10, Base.CAMERA_HEIGHT / 2
				- backButton.getWidth() / 2);

		this.backButton.touchActionEnabled = true;
		this.backButton.setColor(World.player1[0], World.player1[1],
				World.player1[2]);
		this.backButton.registerTouchIn(this);

		this.levelsButtons.attachChild(backButton);
		
		
		// Attached to the backdrop, so it appears and disappears with l_back.
		_progressIndicator = new ProgressIndicator(0, 0);
		this.l_back.attachChild(_progressIndicator);
		if (Base.gfxSize == "low") {
			_progressIndicator.setPosition(5, 2);
		} else {
			_progressIndicator.setPosition(5, 5 );
		}
		
		// Called while the switcher and vote button do not exist yet; this works only because the
		// false branch never uses them, whereas the true branch calls updateMenu, which does.
		showLevels(false);
		_levelPackSwitcher = new LevelpackSwitcher(levelButtonsList, l_back, this);
		levelsButtons.attachChild(_levelPackSwitcher);

		
		_voteButton = new VoteButton(0, 0, this);
		_voteButton.setPosition((Base.CAMERA_WIDTH / 2)- _voteButton.getWidth() / 2, 20);
		levelsButtons.attachChild(_voteButton);
		
		// The first full refresh, run once the switcher, the indicator and the vote button all
		// exist.
		this.updateMenu();
	}

	/**
	 * showMainButtons(true) sets MAIN_MENU, and the showLevels(false) that follows leaves it
	 * unchanged.
	 */
	protected void closeLevelsMenu() {
		MainMenu.this.showMainButtons(true);
		MainMenu.this.showLevels(false);
		World.playSound(GSoundManager.SFX_CLICK1);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	/**
	 * The loop is bounded by the child count of levels but indexes levelButtonsList. Both hold the
	 * same 18 buttons only because createLevelsScreen adds each button to both in step.
	 */
	public void updateMenu(){
		// Each button is updated for the pack number currently chosen in the switcher.
		for (int i = 0; i < levels.getChildCount(); i++) {
			levelButtonsList.get(i).updateButton(_levelPackSwitcher.numberOfPack);
		}
		
		// The progress indicator and the vote button refresh after the grid.
		_progressIndicator.updateStatCounter();
		_voteButton.updateButton();
	}
	
	/**
	 * Re-tints the grid, the back button and the monitor with player1, and the main buttons and
	 * title with player2. It uses the settings, credits and help windows, so it needs a finished
	 * MainMenu.
	 */
	public void updateColor(){
		for (int i = 0; i < this.levels.getChildCount(); i++) {
			levelButtonsList.get(i).setColor(
					World.player1[0], World.player1[1], World.player1[2]);
		}
		tMonitor.updateColor();
		
		this.windowSettings.updateColors();
		this.levels.setColor(World.player1[0], World.player1[1],
				World.player1[2]);

		this.windowCredits.updateColors();
		this.bCredits.setColor(World.player2[0], World.player2[1],
				World.player2[2]);
		this.backButton.setColor(World.player1[0], World.player1[1],
				World.player1[2]);

		this.bOptions.setColor(World.player2[0], World.player2[1],
				World.player2[2]);

		this.bHelp.setColor(World.player2[0], World.player2[1],
				World.player2[2]);
		this.windowHelp.updateColors();
		
		this.title.setColor(World.player2[0], World.player2[1],
				World.player2[2]);
	}

}
