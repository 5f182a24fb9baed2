/*
 * A star node on the battle map that holds an owner (fraction), a ship count, a shield level and
 * an optional upgrade, and links to its neighbours through row _starID of BattleScene.adjMatrix.
 * Each frame, onManagedUpdate regenerates the shield, grows ships and, every three seconds, runs
 * either the AI or the auto-send toward a target the player chose, all of which leave through
 * checkFleet into World.main.fleetList. Touch handling works in two steps: a press on an own star
 * selects it, and a release on a connected star either sends a fleet or sets the auto target. A
 * star built with isCache stays not alive and unregistered until restart() places it, and kill()
 * hides it again. Selection and target are kept in World.selectedStar and World.targetStar, which
 * every star shares.
 */
package com.torrelia.lsflw2;

import android.view.MotionEvent;

import com.torrelia.lsflw2.gui.BattleGUI;
import com.torrelia.lsflw2.gui.StarSelectGUI;
import com.torrelia.lsflw2.screens.Base;
import com.torrelia.lsflw2.screens.BattleScene;
import com.torrelia.lsflw2.tls.CenteredText;
import com.torrelia.lsflw2.tls.GSprite;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public final class Star extends Entity {
    
    /**
     * Shared by all stars and created and loaded only by the first constructor; every star then
     * cuts its own 4x1 tiled region from position (0,0) of it.
     */
    public static BitmapTextureAtlas mTexture;
    /**
     * Created on first use and shared by every star; the constructor calls loadTexture on them
     * each time it runs.
     */
    private static BitmapTextureAtlas mTextureLight, mTextureSize, mTextureAuto, mTextureUpgr;
    /**
     * Screen centre, computed once when the class loads; drawBack measures how far the camera has
     * panned and where the light sits relative to this point.
     */
    private static float cameraCenterX = Base.CAMERA_WIDTH * 0.5f;
    private static float cameraCenterY = Base.CAMERA_HEIGHT * 0.5f;
    
    /**
     * Owner ids. In colorblind mode setFraction also uses them directly as the star tile index, so
     * they must stay within the four tiles of the star image.
     */
    public static final int FRACTION_NEUTRAL = 0, FRACTION_1 = 1, FRACTION_2 = 2, FRACTION_3 = 3;
    public static final int UPGRADE_SHIPS = 11103, UPGRADE_NONE = 11101, UPGRADE_DEFENSE = 11102;
    
    /**
     * Shared by all stars: set on a press from the selection state and cleared on every release.
     */
    public static boolean starTouched = false;

    private int _starID = 0;
    private boolean _enabled = false;
    public float radius = 40;
    public int shipsOnOrbit = 0;
    /**
     * Rest position of the light sprite, recorded by restart() and changePosition(); drawBack
     * offsets the light from here.
     */
    private float _realX, _realY;
    private int _fraction;
    /**
     * Ship growth rate: one ship every 5 / (_growParam * World.gameSpeed) seconds, e.g. grow 2 at
     * speed 1 gives 2.5 s.
     */
    private float _growParam;
    /**
     * Countdown to the next AI or auto-send decision, in unscaled seconds; reset to 3 after each
     * decision.
     */
    private float _cpuWait = 3.0f;
    private int _numberOfconnectedStars;
    /**
     * Scratch list of candidate target ids, cleared and refilled by each AI pass.
     */
    private ArrayList <Integer> _tempTargetStars = new ArrayList <Integer> ();
    /**
     * False between touchDown and touchUp on this star. touchUp on another star reads it from the
     * selected star: still false means the press started on the selected star and ended elsewhere,
     * so an auto target is set; true means a separate tap, so a fleet is sent.
     */
    public boolean touchUpMade = true;
    public boolean alive = false;
    /**
     * Parallax divisor: drawBack moves the light by one sixth of its distance from the screen
     * centre.
     */
    private float ttBack = 6.0f;
    private float touchTimer;
    
    /**
     * Countdown to the next grown ship; hurt() resets it, so a star that was just hit waits a full
     * period.
     */
    private float t_timer = 1;
    /**
     * Countdown to the next shield point; fortDamage() resets it to 2 / gameSpeed.
     */
    private float _shieldTimer = 2;
    /**
     * Shield points, at most 8 without an upgrade or 16 with UPGRADE_DEFENSE. hurt() uses them to
     * absorb damage, and they double as the tile index of the shield sprite.
     */
    private int _shieldLevel = 0;
    
    /**
     * Scratch counters and cursor shared by easyCPU and normalCPU, kept in fields rather than
     * locals.
     */
    private int targetStar, friendlyStars, enemyStars, neutralStars;
    private Star tStar;
    private int cpu_i;
    /**
     * Scratch values for calculate(): start and target corner positions of the arrow, plus its
     * offsets on the start star's rim.
     */
    private float sX, sY, tX, tY, OD, AD;
    /**
     * When set, autoSendFleet sends every ship here on each three-second decision while this
     * star's owner is human-controlled.
     */
    private Star autoTarget;
    
    /**
     * One of UPGRADE_NONE, UPGRADE_DEFENSE or UPGRADE_SHIPS.
     */
    public int upgradeType;
    
    private TiledTextureRegion _mTextureRegion;
    private TiledSprite _starSprite;
    private AnimatedSprite _shieldSprite, _autoWaySprite;
    private GSprite _lightSprite;
    private AnimatedSprite _sizeSprite;
    /**
     * Grey line from the offset light sprite to the star centre, giving a depth cue when
     * World.starLineEnabled is on.
     */
    private Line line2;
    private CenteredText _text;
    
    /**
     * Indices into Base.starList of the stars linked to this one in BattleScene.adjMatrix.
     */
    private List <Integer> _connectedStars;
    
    public Star(float pX, float pY, int starID, int pSize, int pFraction, float pGrow, int pShips, boolean isCache) {
        
        // A cached star is not alive: it skips touch registration, light attachment and connection
        // lookup, and setFraction ignores it until restart() makes it alive.
        if (isCache) {
            alive = false;
        } else {
            alive = true;
        }
        
        _growParam = 1;
        shipsOnOrbit = pShips;
        _starID = starID;
        _fraction = pFraction;
        _growParam = pGrow;
        
        String pathToIMG;
        pathToIMG = "gfx/stars/star00.png";
        // Sets the radius from pSize, and any other value keeps the field default of 40; restart()
        // overrides the radius again from pGrow.
        switch (pSize) {
        case 0:
            radius = 40;
            break;
        case 1:
            radius = 35;
            break;
        case 2:
            radius = 33;
            break;
        case 3:
            radius = 30;
            break;
        }
        
        if (mTexture == null) {
            mTexture = new BitmapTextureAtlas(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            World.main.getEngine().getTextureManager().loadTexture(mTexture);
        }
        _mTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, World.main, pathToIMG, 0, 0, 4, 1);
        // Passes touches to the star's own handler and returns false, so the scene does not treat
        // the touch as handled by this area.
        _starSprite = new TiledSprite(pX, pY, _mTextureRegion) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                Star.this.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                return false;
            }
        };
        
        if (!isCache) World.main.scene.registerTouchArea(_starSprite);

        if (mTextureUpgr == null) {
            mTextureUpgr = new BitmapTextureAtlas(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        }
        World.main.getEngine().getTextureManager().loadTexture(mTextureUpgr);
        // The 9x2 sheet gives tiles 0 to 17: indices 0 to 16 show the shield level, and upgradeIt
        // uses 17 to mark UPGRADE_SHIPS.
        TiledTextureRegion mTextureRegionUpgr = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureUpgr, World.main, "gfx/stars/upgrade00.png", 0, 0, 9, 2);
        _shieldSprite = new AnimatedSprite(-2,-2, mTextureRegionUpgr);
        // Centres the shield on the star, in the star sprite's local coordinates, since it is
        // attached to the star sprite below.
        _shieldSprite.setPosition(_starSprite.getWidth() / 2 - _shieldSprite.getWidth() / 2, _starSprite.getHeight() / 2 - _shieldSprite.getHeight() / 2);
        
        if (mTextureAuto == null) {
            mTextureAuto = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        }
        World.main.getEngine().getTextureManager().loadTexture(mTextureAuto);
        TiledTextureRegion mTextureRegionAuto = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureAuto, World.main, "gfx/auto/auto0.png", 0, 0, 1, 1);
        // Auto-send arrow, parked at (-1000, -1000) off screen until calculate() places it.
        _autoWaySprite = new AnimatedSprite(-1000, -1000, mTextureRegionAuto);
        
        if (mTextureLight == null) {
            mTextureLight = new BitmapTextureAtlas(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        }
        World.main.getEngine().getTextureManager().loadTexture(mTextureLight);
        TextureRegion mTextureRegionLight = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureLight, World.main, "gfx/effects/light.png", 0, 0);
        _lightSprite = new GSprite(pX, pY, mTextureRegionLight);
        // The light lives in the separate starLight layer rather than under this entity, so it is
        // centred on the star in that layer's coordinates.
        _lightSprite.setPosition(_starSprite.getX() + (_starSprite.getWidth() / 2) - (_lightSprite.getWidth() / 2), _starSprite.getY() + (_starSprite.getHeight() / 2) - (_lightSprite.getHeight() / 2));
        if (!isCache) World.main.starLight.attachChild(_lightSprite);
        
        if (mTextureSize == null) {
            mTextureSize = new BitmapTextureAtlas(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        }
        World.main.getEngine().getTextureManager().loadTexture(mTextureSize);
        TiledTextureRegion mTextureRegionSize = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureSize, World.main, "gfx/stars/size.png", 0, 0, 4, 1);
        _sizeSprite = new AnimatedSprite(0, 0, mTextureRegionSize);
        _sizeSprite.setPosition(_starSprite.getWidth() / 2 - 32, _starSprite.getHeight() / 2 - 16);
        
        // Zero-length until updateZLine sets its endpoints.
        line2 = new Line(0,0,0,0);
        line2.setColor(0.5f, 0.5f, 0.5f, 0.5f);
        // Children draw in the order attached, so the line and arrow appear under the star sprite.
        attachChild(line2);

        attachChild(_autoWaySprite);
        attachChild(_starSprite);
        
        // The placeholder text is replaced at once by updateText below.
        _text = new CenteredText(_starSprite.getWidth() / 2 - 1, _starSprite.getHeight() / 2, World.main.font_SG10_28_bilinear, "Huh?", 100, 0);
        // Does nothing for a cached star, because alive is still false.
        setFraction(pFraction);
        updateText();
        
        _starSprite.attachChild(_shieldSprite);
        _starSprite.attachChild(_sizeSprite);
        _starSprite.attachChild(_text);
        
        // Starts empty, so isConnected and touchUp work on a cached star before updateConnect
        // fills the list.
        _connectedStars = new ArrayList <Integer> ();
        
        upgradeType = UPGRADE_NONE;
        
        if (!isCache) updateConnect();
    }
    
    /**
     * Scans row _starID of the adjacency matrix, where a value of 1 means linked. This needs the
     * matrix to be built and _starID to be a valid row; the cached count bounds every AI loop.
     */
    private void updateConnect() {
        _connectedStars = new ArrayList <Integer> ();
        
        int len = BattleScene.adjMatrix.length;
        for (int i = 0; i < len; i++) {
            if (BattleScene.adjMatrix[_starID][i] == 1) { _connectedStars.add(i); }
        }
        
        _numberOfconnectedStars = _connectedStars.size();
    }
    
    public boolean isConnected(Star pStar) {
        return _connectedStars.contains(pStar.getID());
    }
    
    public float getSpriteX() {
        return _starSprite.getX();
    }
    
    public float getSpriteY() {
        return _starSprite.getY();
    }
    
    /**
     * Places the arrow on the start star's rim, facing the target. Example with start (0,0),
     * target (30,40) and radius 40: AC=30, BC=40, AB=50, sinBC=0.8, OD=32, AD=24, so the arrow
     * sits at (24,32); the signs flip when the target lies left of or above the start.
     */
    private void calculate(final Star pStartStar, final Star pTargetStar) {
        sX = pStartStar.getCenterX() - _autoWaySprite.getWidth() / 2;
        sY = pStartStar.getCenterY() - _autoWaySprite.getHeight() / 2;
        tX = pTargetStar.getCenterX() - _autoWaySprite.getWidth() / 2;
        tY = pTargetStar.getCenterY() - _autoWaySprite.getHeight() / 2;

        // Each pair of points differs only in x or only in y, giving the horizontal and vertical
        // legs of the triangle.
        float AC = World.getDist(sX, sY, tX, sY);
        float BC = World.getDist(tX, sY, tX, tY);
        float AB = (float)Math.sqrt(AC * AC + BC * BC);

        float sinBC = BC/AB;
        OD = pStartStar.radius * sinBC;
        AD = (float)Math.sqrt(pStartStar.radius*pStartStar.radius - OD*OD);
        
        if (sX > tX) AD = -AD;
        if (sY > tY) OD = -OD;
        
        _autoWaySprite.setPosition(sX + AD, sY + OD);
        
        // atan2 is given (dx, dy), so the angle is measured from the y axis; negated and in
        // degrees, it becomes the sprite rotation. For the example, atan2(30,40) is about 36.87°,
        // giving -36.87.
        float nAngle = -(float)(Math.atan2(tX - sX, tY - sY) / Math.PI*180);
        _autoWaySprite.setRotation(nAngle);
    }
    
    /**
     * Choosing the current target again only replays the effect. Any real change, including
     * clearing, counts one action and saves it to the stats, and clearing an already empty target
     * does nothing.
     */
    public void setAutoTarget(final Star pTarget) {
        if (pTarget != null && pTarget == autoTarget) World.main.showUnselectEffect(pTarget.getCenterX() - 45, pTarget.getCenterY() - 45, false);
        if (pTarget != autoTarget) {
            World.actions++;
            Save.save_stat_total_actions(1);
            if (pTarget == null) {
                _autoWaySprite.setPosition(-1000, -1000);
                autoTarget = null;
            } else {
                World.main.showUnselectEffect(pTarget.getCenterX() - 45, pTarget.getCenterY() - 45, false);
                autoTarget = pTarget;
                calculate(this, autoTarget);
            }
        }
    }
    
    /**
     * Clears both the scene's and the GUI's selection, which are kept apart from this star's
     * _enabled flag.
     */
    public void unSelectThis() {
        _enabled = false;
        World.main.battleScene.setSelectedStar(null);
        StarSelectGUI.unSelect();
        updateText();
    }
    
    /**
     * Does not set _enabled; each caller in touchDown sets it before calling.
     */
    private void selectThis() {
        World.main.battleScene.setSelectedStar(this);
        StarSelectGUI.setSelectPosition(this);
        World.playSound(GSoundManager.SFX_STAR_IN);
    }
    
    /**
     * Above 999 it shows the first digit, a dot and the second digit, truncating rather than
     * rounding: 1234 shows "1.2K" and 1999 shows "1.9K".
     */
    public void updateText() {
        if (shipsOnOrbit <= 999) {
            _text.setText(""+shipsOnOrbit);
        } else {
            _text.setText(("" + shipsOnOrbit).substring(0, 1) + "." + ("" + shipsOnOrbit).substring(1, 2) + "K");
        }
    }
    
    /**
     * The offset of 33 roughly centres the start point on the light sprite.
     */
    public void updateZLine() {
        line2.setPosition(_lightSprite.getX() + 33, _lightSprite.getY() + 33, _starSprite.getX() + _starSprite.getWidth() * 0.5f, _starSprite.getY() + _starSprite.getHeight() * 0.5f);
    }
    
    /**
     * Parallax for the light. oldMapX/oldMapY are how far the camera has panned from its starting
     * centre, and superX/superY put the light in screen terms. The light is then set from its rest
     * position toward the screen centre by one sixth of that distance: 120 px right of centre
     * gives _realX - 20.
     */
    public void drawBack(final ZoomCamera pCamera) {
        int mapX = (int)World.main.map.getX();
        int mapY = (int)World.main.map.getY();
        int oldMapX = -(int)(pCamera.getCenterX() - cameraCenterX);
        int oldMapY = -(int)(pCamera.getCenterY() - cameraCenterY);
        int superX = (int)(_lightSprite.getX() + 32 + oldMapX);
        int superY = (int)(_lightSprite.getY() + 32 + oldMapY);
        float pX = 1, pY = 1, dx = World.getDist(superX, 0, cameraCenterX, 0), dy = World.getDist(0, superY, 0, cameraCenterY);
        if (superX > cameraCenterX) pX = -pX;
        if (superY > cameraCenterY) pY = -pY;
        _lightSprite.setPosition(_realX + ((dx / ttBack) * pX), _realY + ((dy / ttBack) * pY));
        if (World.starLineEnabled) updateZLine();
    }
    
    /**
     * Runs on the selected star and reads World.selectedStar and World.targetStar rather than
     * parameters. With zero ships only the effect is shown, and no action is counted.
     */
    private void sendFleet() {
        World.main.showUnselectEffect(World.targetStar.getCenterX() - 45, World.targetStar.getCenterY() - 45, false);
        if (World.selectedStar.shipsOnOrbit != 0) {
            World.playSound(GSoundManager.SFX_STAR_OUT);
            World.actions++;
            Save.save_stat_total_actions(1);
            checkFleet(World.selectedStar, World.targetStar, true);
            updateText();
        }
    }
    
    /**
     * Only manual sends use World.percent, with at least one ship: 10 ships at 0.25 sends 2, and 3
     * ships at 0.25 rounds to 0 and sends 1. AI and auto sends take every ship. The first fleet
     * that is no longer alive is restarted; a new Fleet is added only when none is free.
     */
    private static void checkFleet(final Star pStartStar, final Star pTargetStar, final boolean pPlayerManualSend) {
        // Проверить на возможность отправки флота и отправить.
        if (pStartStar == null || pTargetStar == null) return;
        
        boolean oldFleetFound = false;
        int ships = pStartStar.shipsOnOrbit;
        
        if (pPlayerManualSend && World.percent != 1f) {
            ships = (int)(ships * World.percent);
            if (ships == 0) ships = 1;
        }
        
        for (int i = 0; i < World.main.fleetList.size(); i++) {
            if (!World.main.fleetList.get(i).alive) {
                World.main.fleetList.get(i).restart(pStartStar, pTargetStar, pStartStar.getFraction(), ships);
                oldFleetFound = true;
                break;
            }
        }
        
        if (!oldFleetFound) World.main.fleetList.add(new Fleet(pStartStar, pTargetStar, pStartStar.getFraction(), ships, false));
        
        pStartStar.changeShipsOnOrbit(-ships);
        pStartStar.updateText();
    }
    
    /**
     * Decides every 3 unscaled seconds. A human-controlled owner 1 always uses the auto target,
     * and owners 2 and 3 do so only in multiplayer. Every other owned star goes to the difficulty
     * AI, which acts only for owners 2 and 3, so a star of owner 1 that is not human-controlled
     * does nothing.
     */
    public void controlCPU(float pSecondsElapsed) {
        if (_fraction == FRACTION_NEUTRAL) return;
        
        if (_cpuWait > 0) {
            _cpuWait -= pSecondsElapsed;
        } else {
            _cpuWait = 3;
            if (_fraction == FRACTION_1 && World.main.battleScene.playerIsHuman_1) {
                autoSendFleet();
            } else if (World.multiplayerEnabled && _fraction == FRACTION_2 && World.main.battleScene.playerIsHuman_2) {
                autoSendFleet();
            } else if (World.multiplayerEnabled && _fraction == FRACTION_3 && World.main.battleScene.playerIsHuman_3) {
                autoSendFleet();
            } else {
                switch (World.difficulty) {
                case 0:
                    // easy:   2 easy, 3 easy
                    if (_fraction == FRACTION_2) { easyCPU();
                    } else if (_fraction == FRACTION_3) { easyCPU(); }
                    break;
                case 1:
                    // normal: 2 normal, 3 easy
                    if (_fraction == FRACTION_2) { normalCPU();
                    } else if (_fraction == FRACTION_3) { easyCPU(); }
                    break;
                case 2:
                    // hard:   2 normal, 3 normal
                    if (_fraction == FRACTION_2) { normalCPU();
                    } else if (_fraction == FRACTION_3) { normalCPU(); }
                    break;
                default: break;
                }
            }
        }
    }
    
    private void easyCPU() {
        // easy cpu mod
        // logic: pick a connected star of another fraction (the one with most ships
        // on difficulty 0, otherwise random) and send fleet
        // if(random): try upgrade this star
        if (shipsOnOrbit < 5) return;

        // neutralStars is not reset here and only ever grows; the decision uses only enemyStars
        // and friendlyStars.
        targetStar = 0; friendlyStars = 0; enemyStars = 0;
        cpu_i = 0;
        
        _tempTargetStars.clear();
    
        for (cpu_i = 0; cpu_i < _numberOfconnectedStars; cpu_i++) {
            tStar = Base.starList.get(_connectedStars.get(cpu_i));
            if (tStar.getFraction() != _fraction) {
                if (tStar.getFraction() == FRACTION_NEUTRAL) {
                    neutralStars++;
                } else {
                    enemyStars++;
                }
                _tempTargetStars.add(_connectedStars.get(cpu_i));
            } else if (tStar.getFraction() == _fraction) { friendlyStars++; }
        }
    
        // A false result means the star upgraded itself or is too poor to act, so no fleet goes
        // out this turn.
        if (tryUpgrade(enemyStars, friendlyStars)) {
            if (_tempTargetStars.size() > 0) {
                if (World.difficulty == 0) {
                    targetStar = _tempTargetStars.get(0);
                    int tSize = _tempTargetStars.size();
                    // The comparison is strict, so on a tie the earliest candidate in the list
                    // wins.
                    for (int i = 1; i < tSize; i++) {
                        if (Base.starList.get(targetStar).shipsOnOrbit < Base.starList.get(_tempTargetStars.get(i)).shipsOnOrbit) targetStar = _tempTargetStars.get(i);
                    }
                } else {
                    targetStar = _tempTargetStars.get(World.getRandom(_tempTargetStars.size()));
                }
            } else {
                // With no foreign neighbour, a random neighbour is picked, which is then always an
                // own star, so the fleet acts as reinforcement.
                targetStar = _connectedStars.get(World.getRandom(_numberOfconnectedStars));
            }
            checkFleet(this, Base.starList.get(targetStar), false);
        }
    }
    
    private void normalCPU() {
        // normal cpu mod
        // logic: attack a random connected star of another fraction that can be beaten;
        //        if all connected stars are own -> reinforce one close to enemies
        
        if (shipsOnOrbit < 3) return;

        targetStar = 0; friendlyStars = 0; enemyStars = 0;
        
        _tempTargetStars.clear();
    
        for (cpu_i = 0; cpu_i < _numberOfconnectedStars; cpu_i++) {
            tStar = Base.starList.get(_connectedStars.get(cpu_i));
            if (tStar.getFraction() != _fraction) {
                if (tStar.getFraction() == FRACTION_NEUTRAL) { neutralStars++;
                } else { enemyStars++; }
                // Only foreign neighbours that enoughShips judges beatable become candidates.
                if (enoughShips(tStar)) { _tempTargetStars.add(_connectedStars.get(cpu_i)); }
            } else if (tStar.getFraction() == _fraction) { friendlyStars++; }				
        }

        if (tryUpgrade(enemyStars, friendlyStars)) {
            if (_tempTargetStars.size() > 0) {
                targetStar = _tempTargetStars.get(World.getRandom(_tempTargetStars.size()));
                checkFleet(this, Base.starList.get(targetStar), false);
                return;
            } else {
                // If some neighbours are foreign but none can be beaten, this branch is skipped
                // and the star waits and gathers ships.
                if (friendlyStars == _numberOfconnectedStars) {
                    // Все соседи свои - отправить флот к соседу, ближайшему к врагам
                    _tempTargetStars.clear();
                    for (cpu_i = 0; cpu_i < _numberOfconnectedStars; cpu_i++) {
                        tStar = Base.starList.get(_connectedStars.get(cpu_i));
                        if (tStar.isEnemyNear(false)) {  // Есть только в первом ряду
                            _tempTargetStars.add(_connectedStars.get(cpu_i));
                        }
                    }

                    if (_tempTargetStars.size() == 0) {
                        _tempTargetStars.clear();
                        for (cpu_i = 0; cpu_i < _numberOfconnectedStars; cpu_i++) {
                            tStar = Base.starList.get(_connectedStars.get(cpu_i));
                            if (tStar.isEnemyNear(true)) {  // Есть во втором ряду
                                _tempTargetStars.add(_connectedStars.get(cpu_i));
                            }
                        }
                    }
                    
                    if (_tempTargetStars.size() > 0) {
                        targetStar = _tempTargetStars.get(World.getRandom(_tempTargetStars.size()));
                        checkFleet(this, Base.starList.get(targetStar), false);
                    } else {
                        targetStar = _connectedStars.get(World.getRandom(_numberOfconnectedStars));
                        checkFleet(this, Base.starList.get(targetStar), false);
                    }
                }
            }
        }
    }
    
    /**
     * True if any neighbour belongs to a different owner, neutral included. With isRecursive it
     * also checks each neighbour's own neighbours one level further, comparing against that
     * neighbour's owner.
     */
    public boolean isEnemyNear(boolean isRecursive) {
        // check connect
        for (int i = 0; i < _numberOfconnectedStars; i++) {
            if (Base.starList.get(_connectedStars.get(i)).getFraction() != _fraction) return true;
            if (isRecursive) if (Base.starList.get(_connectedStars.get(i)).isEnemyNear(false)) return true;
        }
        return false;
    }

    // Returns false when the star was upgraded instead of sending a fleet (or has too few ships for either).
    private boolean tryUpgrade(int pEnemyStars, int pFriendlyStars) {
        // An already upgraded star never upgrades again and always goes on to send.
        if (upgradeType != UPGRADE_NONE) return true;
        
        // When World.getRandom(100) returns 10 or less, the upgrade is skipped and a fleet is
        // sent. With only 3 or 4 ships, normalCPU can send only through this case or the one
        // above, because the next check returns false.
        if (World.getRandom(100) <= 10) return true;

        if (shipsOnOrbit < 5) return false;
        
        // An inner star with at most 3 links, all its own, may take the ship-growth upgrade. A
        // front-line star may take defence instead: it has at least 2 enemy and 2 friendly
        // neighbours, or more than 3 links.
        if (_numberOfconnectedStars <= 3 && pEnemyStars == 0 && pFriendlyStars == _numberOfconnectedStars) {
            if (World.getRandom(100) > 70 && shipsOnOrbit >= 5) { upgradeIt(UPGRADE_SHIPS); return false; }
        } else if ((pEnemyStars >= 2 && pFriendlyStars >= 2) || _numberOfconnectedStars > 3){
            if (World.getRandom(100) > 60 && shipsOnOrbit >= 5) { upgradeIt(UPGRADE_DEFENSE); return false; }
        }
        
        return true;
    }
    
    /**
     * Against a neutral star the attacker needs strictly more ships than its ships plus shield: 10
     * ships and shield 4 need 15. Against an owned star the margin is 3: the same star needs 17.
     */
    private boolean enoughShips(final Star pStar) {
        // хватит ли кораблей и с учетом форта
        if (pStar.getFraction() == FRACTION_NEUTRAL) {
            if (pStar.shipsOnOrbit + pStar.getFortLevel() >= shipsOnOrbit) return false;
            return true;
        }
        
        if (pStar.shipsOnOrbit + pStar.getFortLevel() + 2 >= shipsOnOrbit) return false;
        return true;
    }
    
    /**
     * Sends every ship once the star has at least 4, looking the target up by id in Base.starList.
     */
    private void autoSendFleet() {
        if (autoTarget == null) return;
        if (shipsOnOrbit < 4) return;
        checkFleet(this, Base.starList.get(autoTarget.getID()), false);
    }

    /**
     * Clamps the count to 0..8999 and refreshes the GUI buttons if this star is selected; the
     * label is left for the caller to update.
     */
    public void changeShipsOnOrbit(int pValue) {
        shipsOnOrbit += pValue;
        if (shipsOnOrbit >= 8999) shipsOnOrbit = 8999;
        if (shipsOnOrbit < 0) shipsOnOrbit = 0;
        if (World.selectedStar == this) World.main.battleGUI.updateSelectedStarButtons(this);
    }

    /**
     * With 10 ships and shield 5: an attack of 8 leaves 2 ships. An attack of 13 leaves 0 ships
     * and shield 2, and the owner keeps the star. An attack of exactly 15 empties both, and the
     * star turns neutral. An attack of 20 leaves 5 ships, which pass to the attacker together with
     * the star.
     */
    public void hurt(final int pAmountShips, final int enemyFraction) {
        if (shipsOnOrbit >= pAmountShips) {
            changeShipsOnOrbit(-pAmountShips);
        } else {
            if (shipsOnOrbit + _shieldLevel >= pAmountShips) {
                int damageToShield = pAmountShips - shipsOnOrbit;
                // This call clamps at zero and refreshes the selected-star GUI; the next line then
                // forces the count to zero.
                changeShipsOnOrbit(-pAmountShips);
                shipsOnOrbit = 0;
                fortDamage(damageToShield);
                if (_shieldLevel == 0) {
                    conquerBy(FRACTION_NEUTRAL);
                }
            } else {
                shipsOnOrbit = pAmountShips - shipsOnOrbit - _shieldLevel;
                fortDamage(_shieldLevel);
                conquerBy(enemyFraction);
            }
        }
        
        if (shipsOnOrbit < 0) shipsOnOrbit = 0;
        // Restarts the growth countdown at the star's base rate, so a star that was just hit waits
        // a full period before its next ship.
        t_timer = 5 / (_growParam * World.gameSpeed);
    }

    /**
     * setFraction runs first, so a player who loses the selected star has it deselected, and any
     * auto target is cleared before the upgrade reset.
     */
    private void conquerBy(final int pFraction) {
        setFraction(pFraction);
        World.main.battleScene.updateStarCounter();
        World.playSound(GSoundManager.SFX_CAPTURE_SOUND);
        resetUpgrade();
        if (pFraction != FRACTION_NEUTRAL) World.main.showCaptureEffect(this);
    }
    
    private void resetUpgrade() {
        upgradeType = UPGRADE_NONE;
        _shieldSprite.setCurrentTileIndex(0);
        _shieldSprite.setRotation(0);
        _shieldLevel = 0;
    }
    
    /**
     * A UPGRADE_SHIPS star keeps no shield, so it takes no shield damage. Otherwise the
     * regeneration timer restarts, which delays regrowth after each hit.
     */
    private void fortDamage(final int pAmountShips) {
        if (upgradeType == UPGRADE_SHIPS) return;
        _shieldLevel -= pAmountShips;
        if (_shieldLevel < 0) _shieldLevel = 0;
        _shieldSprite.setCurrentTileIndex(_shieldLevel);
        _shieldTimer = 2 / World.gameSpeed;
    }
    
    public int getFraction() {
        return _fraction;
    }

    /**
     * Does nothing unless alive. A player's selected star that changes hands is deselected.
     * Without colorblind mode every owner shares tile 1 and differs only by tint. Clearing an auto
     * target goes through setAutoTarget, so it also counts an action.
     */
    public void setFraction(int value) {
        if (alive) {
            if (_fraction == World.playerTurn && value != World.playerTurn && _enabled) unSelectThis();
            _fraction = value;
            
            if (World.colorblindModeEnabled) {
                _starSprite.setCurrentTileIndex(value);
            } else {
                _starSprite.setCurrentTileIndex(1);
            }
            updateColor(value);
            
            if (autoTarget != null) setAutoTarget(null);
            BattleScene.updateLines(this);
        }
    }
    
    /**
     * The default branch covers neutral stars and any other value.
     */
    private void updateColor(int value) {
        switch (value) {
        default:
            _lightSprite.setColor(World.player0[0], World.player0[1], World.player0[2]);
            _starSprite.setColor(World.player0[0], World.player0[1], World.player0[2]);
            _text.setColor(World.player0[0], World.player0[1], World.player0[2]);
            _shieldSprite.setColor(World.player0[0], World.player0[1], World.player0[2]);
            _sizeSprite.setColor(World.player0[0], World.player0[1], World.player0[2]);
            _autoWaySprite.setColor(World.player0[0], World.player0[1], World.player0[2]);
            break;
        case FRACTION_1:
            _lightSprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
            _starSprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
            _text.setColor(World.player1[0], World.player1[1], World.player1[2]);
            _shieldSprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
            _sizeSprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
            _autoWaySprite.setColor(World.player1[0], World.player1[1], World.player1[2]);
            break;
        case FRACTION_2:
            _lightSprite.setColor(World.player2[0], World.player2[1], World.player2[2]);
            _starSprite.setColor(World.player2[0], World.player2[1], World.player2[2]);
            _text.setColor(World.player2[0], World.player2[1], World.player2[2]);
            _shieldSprite.setColor(World.player2[0], World.player2[1], World.player2[2]);
            _sizeSprite.setColor(World.player2[0], World.player2[1], World.player2[2]);
            _autoWaySprite.setColor(World.player2[0], World.player2[1], World.player2[2]);
            break;
        case FRACTION_3:
            _lightSprite.setColor(World.player3[0], World.player3[1], World.player3[2]);
            _starSprite.setColor(World.player3[0], World.player3[1], World.player3[2]);
            
            // In colorblind mode the overlays on the fourth owner's colour are drawn black.
            if (World.colorblindModeEnabled) {
                _text.setColor(0, 0, 0);
                _sizeSprite.setColor(0, 0, 0);
                _shieldSprite.setColor(0, 0, 0);
            } else {
                _text.setColor(World.player3[0], World.player3[1], World.player3[2]);
                _sizeSprite.setColor(World.player3[0], World.player3[1], World.player3[2]);
                _shieldSprite.setColor(World.player3[0], World.player3[1], World.player3[2]);
            }
            
            _autoWaySprite.setColor(World.player3[0], World.player3[1], World.player3[2]);
        }
    }
    
    public boolean getEnable() {
        return _enabled;
    }
    
    public int getID() {
        return _starID;
    }
    
    public float getCenterX() {
        return (_starSprite.getX() + _starSprite.getWidth() / 2);
    }
    
    public float getCenterY() {
        return (_starSprite.getY() + _starSprite.getHeight() / 2);
    }
    
    /**
     * Neutral stars never grow. UPGRADE_SHIPS adds 1 to the grow rate: grow 2 at speed 1 gives one
     * ship every 5/3 ≈ 1.67 s instead of 2.5 s.
     */
    private void updateGrowShips(float pSecondsElapsed) {
        if (getFraction() == FRACTION_NEUTRAL) return;
        if (t_timer > 0) {
            t_timer -= pSecondsElapsed;
        } else {
            if (upgradeType == UPGRADE_SHIPS) {
                t_timer = 5 / ((_growParam + 1) * World.gameSpeed);
            } else {
                t_timer = 5 / (_growParam * World.gameSpeed);
            }
            changeShipsOnOrbit(1);
            updateText();
        }
    }
    
    @Override
    protected final void onManagedUpdate(final float pSecondsElapsed) {
        // When the star is dead, the game is paused or a multiplayer pause is on, even super is
        // skipped, so child sprite animations freeze too.
        if (alive && !World.main.paused && BattleScene.playStatus != BattleScene.GAMEPLAY_MULTIPLAYER_PAUSE) {
            updateUgprade(pSecondsElapsed);
            updateGrowShips(pSecondsElapsed);
            controlCPU(pSecondsElapsed);
            super.onManagedUpdate(pSecondsElapsed);
        }
    }
    
    /**
     * UPGRADE_SHIPS only spins the marker. Defence spins it the other way and regains a point
     * every 3 / gameSpeed seconds up to 16. With no upgrade a point comes every 5 / gameSpeed
     * seconds up to 8, so from 0 at speed 1 the shield is full after about 40 s.
     */
    private void updateUgprade(float pSecondsElapsed) {
        if (_fraction == FRACTION_NEUTRAL) return;
        if (upgradeType == UPGRADE_SHIPS) {
            _shieldSprite.setRotation(_shieldSprite.getRotation() + 0.5f);
        } else {
            if (upgradeType == UPGRADE_DEFENSE) {
                _shieldSprite.setRotation(_shieldSprite.getRotation() - 0.2f);
                if (_shieldLevel == 16) return;
            } else {
                if (_shieldLevel == 8) return;
            }
            
            if (_shieldTimer > 0) {
                _shieldTimer -= pSecondsElapsed;
            } else {
                _shieldTimer = (upgradeType == UPGRADE_DEFENSE) ? 3 / World.gameSpeed : 5 / World.gameSpeed;
                shieldUp();
            }
        }
    }
    
    /**
     * Repeats the caps used by updateUgprade, so a direct call cannot exceed them; the shield tile
     * follows the level.
     */
    private void shieldUp() {
        if (upgradeType == UPGRADE_SHIPS) return;
        if (upgradeType == UPGRADE_DEFENSE) {
            if (_shieldLevel >= 16) return;
        } else {
            if (_shieldLevel >= 8) return;
        }
        _shieldLevel ++;
        _shieldSprite.setCurrentTileIndex(_shieldLevel);
    }

    public void onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        if (alive && !World.main.paused && BattleScene.playStatus != BattleScene.GAMEPLAY_MULTIPLAYER_PAUSE) {
            World.main.parallaxUpdated = false;

            // start timer
            touchTimer += World.main.elapsed;
            
            BattleGUI.setLastTouched(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
            
            // With nothing selected, only an own star counts as touched. With a selection, a star
            // linked to it or any own star counts.
            if (pSceneTouchEvent.isActionDown()) {
                if (World.selectedStar == null) {
                    if (_fraction == World.playerTurn) { starTouched = true; } else { starTouched = false; }
                } else if (World.selectedStar != null) {
                    if (World.selectedStar.isConnected(this)) {
                        starTouched = true;
                    } else {
                        starTouched = false;
                        if (_fraction == World.playerTurn) { starTouched = true; }
                    }
                }
                touchDown();
                updateText();
            }
            // Each event on a star other than the selected one moves the GUI touch marker there.
            if (this != World.selectedStar) StarSelectGUI.setTouchPosition(this);
            if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
                starTouched = false;
                touchUp();
                StarSelectGUI.unSelectTouch();
                touchTimer = 0;
            }
        }
    }
    
    /**
     * Acts only on stars of the current player. An own star linked to the current selection falls
     * through every branch, so touchUp then handles it as a reinforcement target.
     */
    public void touchDown() {
        touchUpMade = false;
        if (_fraction == World.playerTurn) {
            if (World.selectedStar == null) {
                _enabled = !_enabled;
                selectThis();
            } else if (World.selectedStar == this) {
                unSelectThis();
                setAutoTarget(null);
            } else if (World.selectedStar != this && _fraction == World.playerTurn && !World.selectedStar.isConnected(this)) {
                World.selectedStar.unSelectThis();
                _enabled = true;
                selectThis();
            }
        }
    }
    
    /**
     * The link is checked from this star's list. A press that began on the selected star sets an
     * auto target; a separate tap sends one fleet. Either way the selection is dropped afterwards.
     */
    public void touchUp() {
        touchUpMade = true;
        World.main.stopScrolling();
         
        if (World.selectedStar != null && World.selectedStar != this) {
            World.targetStar = this;
            if (_connectedStars.contains(World.selectedStar.getID())) {
                if (!World.selectedStar.touchUpMade) {
                    World.selectedStar.setAutoTarget(this);
                    World.playSound(GSoundManager.SFX_STAR_OUT);
                } else World.selectedStar.sendFleet();
                
                if (World.selectedStar != null) World.selectedStar.unSelectThis();
            }
        }
    }
    
    /**
     * Parks the sprites off screen and stops updates. The light is detached through
     * runOnUpdateThread, so the starLight layer's child list is changed on the engine's update
     * thread; restart() attaches it again.
     */
    public void kill() {
        alive = false;
        setIgnoreUpdate(true);
        _starSprite.setPosition(-10000,-10000);
        _lightSprite.setPosition(-10000,-10000);
        setAutoTarget(null);
        
        World.main.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                _lightSprite.detachSelf();
            }
        });
    }
    
    /**
     * Costs 5 ships. Defence adds 5 shield points, capped at 16, so 14 becomes 16, and a second
     * defence upgrade adds 5 more. The ship upgrade shows tile 17 and drops the shield to 0. Stats
     * and actions are counted only for the current player's stars.
     */
    public void upgradeIt(int value) {
        if (value == UPGRADE_DEFENSE && shipsOnOrbit < 5) return;
        if (value == UPGRADE_SHIPS && shipsOnOrbit < 5) return;
                
        if (value == UPGRADE_DEFENSE) {
            if (shipsOnOrbit < 5) return;
            upgradeType = UPGRADE_DEFENSE;
            changeShipsOnOrbit(-5);
            _shieldLevel += 5; 
            if (_shieldLevel > 16) _shieldLevel = 16;
            _shieldSprite.setCurrentTileIndex(_shieldLevel);
        } else if (value == UPGRADE_SHIPS) {
            if (shipsOnOrbit < 5) return;
            upgradeType = UPGRADE_SHIPS;
            changeShipsOnOrbit(-5);
            _shieldSprite.setCurrentTileIndex(17);
            _shieldLevel = 0;
        }
        
        if (_fraction == World.playerTurn) {
            Save.save_stat_total_upgrades(1);
            World.playSound(GSoundManager.SFX_UPGRADE_SOUND);
        } else World.playSound(GSoundManager.SFX_UPGRADE_SOUND2);
        
        if (_fraction == World.playerTurn) { World.actions ++; Save.save_stat_total_actions(1); }
                
        World.main.showCaptureEffect(this);
        updateText();
    }
    
    public int getFortLevel() {
        return _shieldLevel;
    }
    
    /**
     * Reuses a pooled star. The integer part of pGrow chooses the size tile, scale and radius;
     * values outside 1 to 4 keep the previous ones. The same value is the growth rate, so grow 4
     * at speed 1 yields one ship every 1.25 s.
     */
    public void restart(float pX, float pY, int starID, int pFraction, float pGrow, int pShips) {
        setIgnoreUpdate(false);
        
        upgradeType = UPGRADE_NONE;
        
        _starSprite.setPosition(pX, pY);
        _shieldTimer = 2 / World.gameSpeed;
        _shieldLevel = 0;
        _shieldSprite.setCurrentTileIndex(0);
        _shieldSprite.setRotation(0);
        
        switch ((int)pGrow) {
        case 1:
            _sizeSprite.setCurrentTileIndex(0);
            _starSprite.setScale(0.75f);
            radius = 30;
            break;
        case 2:
            _sizeSprite.setCurrentTileIndex(1);
            _starSprite.setScale(0.85f);
            radius = 34;
            break;
        case 3:
            _sizeSprite.setCurrentTileIndex(2);
            _starSprite.setScale(1f);
            radius = 40;
            break;
        case 4:
            _sizeSprite.setCurrentTileIndex(3);
            _starSprite.setScale(1.1f);
            radius = 44;
            break;
        }
        
        _lightSprite.setPosition(_starSprite.getX() + (_starSprite.getWidth() / 2) - (_lightSprite.getWidth() / 2), _starSprite.getY() + (_starSprite.getHeight() / 2) - (_lightSprite.getHeight() / 2));
        // The rest position for parallax is taken before drawBack shifts the light.
        _realX = _lightSprite.getX();
        _realY = _lightSprite.getY(); 
        _starID = starID;
        _fraction = pFraction;
        _growParam = pGrow;
        shipsOnOrbit = pShips;
        _connectedStars = new ArrayList <Integer> ();
        // alive must be true before setFraction, which otherwise ignores the call, and _starID
        // must be set before updateConnect reads its matrix row.
        alive = true;
        setFraction(_fraction);
        updateConnect();
        updateText();
        World.main.starLight.attachChild(_lightSprite);
        if (World.starLineEnabled) { line2.setVisible(true); } else { line2.setVisible(false); }
        // Applies the parallax offset at once, so the light does not first appear at its rest
        // position.
        drawBack(World.main.mCamera);
    }
    
    /**
     * Moves the star and resets the light's rest position; the connecting line and auto arrow are
     * left where they are.
     */
    public void changePosition(float pX, float pY) {
        _starSprite.setPosition(pX, pY);
        _lightSprite.setPosition(_starSprite.getX() + (_starSprite.getWidth() / 2) - (_lightSprite.getWidth() / 2), _starSprite.getY() + (_starSprite.getHeight() / 2) - (_lightSprite.getHeight() / 2));
        _realX = _lightSprite.getX();
        _realY = _lightSprite.getY();
    }
    
    /**
     * In multiplayer the player is whoever's turn it is; otherwise the player is always owner 1.
     */
    public boolean isPlayer() {
        if (World.multiplayerEnabled) return (_fraction == World.playerTurn);
        if (_fraction == FRACTION_1) return true;
        return false;
    }
    
    public float getStarScale() {
        return _starSprite.getScaleX();
    }
    
    public float getScaledSize() {
        return _starSprite.getWidthScaled();
    }
    
    /**
     * Stars built with isCache skip touch registration in the constructor, so they receive touches
     * only after this call.
     */
    public void regTouch(Scene pScene) {
        pScene.registerTouchArea(_starSprite);
    }
}
