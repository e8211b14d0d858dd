/*
 * Runs the whole game on one canvas. A thread in run() measures frame times and repaints, and
 * paintScreen both draws and advances whatever state currentState names: loading bar, menus,
 * story, zone intro, level start, play, look, choose, name entry and completion screens.
 * keyPressed only stores a key; handleKey acts on it on the loop thread and switches states
 * through setState, which frees and reloads images via loadResources and builds that state's
 * objects via buildState. During play the grid lives in map, is mirrored into tileMap by setTile,
 * and bombs go from lit or fused, through a countdown, to explode, blast, pendingBlasts and the
 * 96..99 explosion tiles. Progress, settings and high scores are kept in Storage as strings, and
 * flushRepaint/flushGame bracket slow work with the loading screen.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameScreen
extends GameCanvas implements Runnable
{
  /**
   * Static and shared, so the sound setting read in the constructor and changed from the menus
   * applies to all music calls.
   */
  public static SoundPlayer soundPlayer = new SoundPlayer();
  
  /**
   * One-based level number; startNewGame resets it to 1, loadGame restores it and levelComplete
   * advances it. The zone is derived from it as (level - 1) / levelsPerZone + 1, so with 5 levels
   * per zone, levels 6 to 10 are zone 2.
   */
  private int level = 2;
  /**
   * State ids compared against currentState. They are all distinct, and STATE_MENU (19) below is
   * the pause menu, so any new state needs a fresh value.
   */
  private int stateMainMenu = 3;
  private int stateZoneIntro = 4;
  private int statePlay = 5;
  private int stateLevelStart = 6;
  private int stateLook = 7;
  private int stateChoose = 11;
  private int stateNameEntry = 14;
  private int stateStory = 15;
  private int stateZoneComplete = 16;
  private int stateGameComplete = 17;
  private int stateLanguageMenu = 18;
  
  public static int STATE_MENU = 19;
  
  /**
   * night and day are the two values timeOfDay takes. updateZone picks day for level 1 and odd
   * zones and night for even zones, which selects tiles.png or tiles2.png and the cloud image.
   */
  private int night = 0;
  private int day = 1;
  private int timeOfDay = 0;
  /**
   * Set by setState to the state being left. The zone intro branch uses it to tell a return from
   * play apart from a fresh start, and nameEntered uses it to spot the end of the game.
   */
  private int previousState = -1;
  
  /**
   * Starts at -1, which matches no state id, so the first changeState is never skipped by
   * setState's same-state check.
   */
  public static int currentState = -1;
  
  /**
   * Remaining lives. The footer draws lives_ - 1 hearts, and loseLife ends the game when the count
   * reaches 0.
   */
  private int lives_ = 0;
  private int livesMax = 3;
  private int score_ = 0;
  /**
   * Set by checkFloor or timeUpFall once the player stands on a hole. Nothing in this class clears
   * it except level setup in buildState.
   */
  private boolean falling = false;
  /**
   * True between pickUp and putDown. While set, hasBombsLeft reports a bomb left, so a level
   * cannot be cleared with a bomb in hand.
   */
  private boolean carrying = false;
  private int carriedItem = 0;
  
  /**
   * When set, hideNotify does not open the pause menu. The constructor, run() and exit() raise it
   * around display changes that the platform reports as the canvas being hidden.
   */
  public static boolean suppressPause = false;
  
  private int spareWidth = 55;
  private int spareHeight = 50;
  
  /**
   * Blasts waiting for the next round of updateBlasts. Each GridPoint carries the tile position
   * and the tile value it had when it was queued.
   */
  private Vector pendingBlasts;
  
  /**
   * Tile position and tile value of the bomb whose countdown is running; countdownFinished passes
   * them to explode.
   */
  private int fuseX = 0;
  private int fuseY = 0;
  private int fuseItem = 0;
  /**
   * timeUp is set by timeOut while every tile burns. updateExplosions turns it into timeUpFall
   * when a tile reaches the hole stage, and paintScreen then makes the player fall.
   */
  private boolean timeUp = false;
  private boolean timeUpFall = false;
  private PauseMenu pauseMenu = null;
  /**
   * True while the 3-2-1 countdown runs. Tile pulsing and new lighting are held back, and the
   * player may only move if canMoveDuringFuse is set.
   */
  private boolean countingDown = false;
  /**
   * Freezes updateTimer, used while the level-clear message is shown.
   */
  private boolean timerStopped = false;
  /**
   * Set once the level is cleared; handleKey ignores play input until levelComplete clears it.
   */
  private boolean levelEnding = false;
  
  /**
   * While true, run() skips key handling and frame updates; resume() clears it.
   */
  public static boolean paused = false;
  
  /**
   * startCountdown sets this for bombs lit by hand, so the player can walk away. startFuse clears
   * it for fuse tiles stepped off, and releaseMoveLock clears it after each step.
   */
  private boolean canMoveDuringFuse = false;
  /**
   * Guards triggerChain so the chain bombs go off once per explosion wave. updateBlasts clears it
   * when the wave has burnt out.
   */
  private boolean chainTriggered = false;
  /**
   * True from the end of a countdown until updateBlasts finds nothing queued and no tile at 96 or
   * more. While set, explosions advance and most play input is refused.
   */
  private boolean waiting = false;
  private boolean showFps = false;
  /**
   * Set on frames where a centered dialog was drawn. The first frame after the dialog closes
   * consumes it by resetting the timers, so time spent reading does not count.
   */
  private boolean dialogShown = false;
  private int spareCount = 6;
  /**
   * Player's tile column and row. move changes them before the walk animation starts, and
   * releaseMoveLock and teleports update them further.
   */
  private int playerX = 0;
  private int playerY = 0;
  private int spareDelay = 20;
  /**
   * Set when the player ends a step on ice. releaseMoveLock then repeats the last direction with
   * force, which keeps the player sliding until a non-ice tile.
   */
  private boolean forcedMove = false;
  
  // Tile ids. SLOTn are the 15 floor tiles that can hold a bomb,
  // SLOTn_SMALL/MEDIUM/LARGE are the same tiles holding a bomb of that size.
  public static int EMPTY = 0;
  public static int FLOOR = 1;
  public static int CRUMBLE = 2;
  public static int SOLID = 3;
  public static int ICE = 4;
  public static int BOMB_SMALL = 5;
  public static int BOMB_MEDIUM = 6;
  public static int BOMB_LARGE = 7;
  public static int SLOT0_SMALL = 8;
  public static int SLOT0_MEDIUM = 9;
  public static int SLOT0_LARGE = 10;
  public static int SLOT1_SMALL = 11;
  public static int SLOT1_MEDIUM = 12;
  public static int SLOT1_LARGE = 13;
  public static int SLOT2_SMALL = 14;
  public static int SLOT2_MEDIUM = 15;
  public static int SLOT2_LARGE = 16;
  public static int SLOT3_SMALL = 17;
  public static int SLOT3_MEDIUM = 18;
  public static int SLOT3_LARGE = 19;
  public static int SLOT4_SMALL = 20;
  public static int SLOT4_MEDIUM = 21;
  public static int SLOT4_LARGE = 22;
  public static int SLOT5_SMALL = 23;
  public static int SLOT5_MEDIUM = 24;
  public static int SLOT5_LARGE = 25;
  public static int SLOT6_SMALL = 26;
  public static int SLOT6_MEDIUM = 27;
  public static int SLOT6_LARGE = 28;
  public static int SLOT7_SMALL = 29;
  public static int SLOT7_MEDIUM = 30;
  public static int SLOT7_LARGE = 31;
  public static int SLOT8_SMALL = 32;
  public static int SLOT8_MEDIUM = 33;
  public static int SLOT8_LARGE = 34;
  public static int SLOT9_SMALL = 35;
  public static int SLOT9_MEDIUM = 36;
  public static int SLOT9_LARGE = 37;
  public static int SLOT10_SMALL = 38;
  public static int SLOT10_MEDIUM = 39;
  public static int SLOT10_LARGE = 40;
  public static int SLOT11_SMALL = 41;
  public static int SLOT11_MEDIUM = 42;
  public static int SLOT11_LARGE = 43;
  public static int SLOT12_SMALL = 44;
  public static int SLOT12_MEDIUM = 45;
  public static int SLOT12_LARGE = 46;
  public static int SLOT13_SMALL = 47;
  public static int SLOT13_MEDIUM = 48;
  public static int SLOT13_LARGE = 49;
  public static int SLOT14_SMALL = 50;
  public static int SLOT14_MEDIUM = 51;
  public static int SLOT14_LARGE = 52;
  /**
   * The three fuse tiles go off when the player steps off them (see releaseMoveLock). isExplosive
   * counts them, but isLightable does not, so they cannot be lit by hand.
   */
  public static int FUSE_SMALL = 53;
  public static int FUSE_MEDIUM = 54;
  public static int FUSE_LARGE = 55;
  /**
   * Empty bomb slots. For n from 0 to 14, SLOTn is 56 + n and the filled variants are 8 + 3n plus
   * 0, 1 or 2 for small, medium or large; for example, SLOT5_MEDIUM is 8 + 15 + 1 = 24. slotFor
   * and placedTile convert between the two.
   */
  public static int SLOT0 = 56;
  public static int SLOT1 = 57;
  public static int SLOT2 = 58;
  public static int SLOT3 = 59;
  public static int SLOT4 = 60;
  public static int SLOT5 = 61;
  public static int SLOT6 = 62;
  public static int SLOT7 = 63;
  public static int SLOT8 = 64;
  public static int SLOT9 = 65;
  public static int SLOT10 = 66;
  public static int SLOT11 = 67;
  public static int SLOT12 = 68;
  public static int SLOT13 = 69;
  public static int SLOT14 = 70;
  /**
   * Chain bombs; when any of them explodes, triggerChain sets off every chain bomb on the map in
   * the same wave.
   */
  public static int CHAIN_SMALL = 71;
  public static int CHAIN_MEDIUM = 72;
  public static int CHAIN_LARGE = 73;
  /**
   * Never stored in the map. loadLevel records each pulse bomb position in pulseBombs and writes
   * BOMB_SMALL there, and updatePulse then cycles that tile through the three bomb sizes.
   */
  public static int PULSE_BOMB = 74;
  /**
   * Teleport pads, whose positions are collected in teleporters by loadLevel. Map values 96 to 99
   * have no names: destroyTile writes 96, updateExplosions steps it up to 99 and then to 0
   * (EMPTY), and values of 96 or more count as burning.
   */
  public static int TELEPORT = 75;
  
  private int spareStep = 1;
  private int blinkTimer = 0;
  /**
   * Fixed-point interval for toggling the low-time blink of the timer bar. Like every delay in
   * this class, it is compared against the frameTime values added up each frame.
   */
  private int blinkDelay = FixedMath.fromParts(0, 400);
  private boolean timerBlink = false;
  /**
   * Gap in pixels between the top of the screen and a picture placed over a dialog, and between
   * that picture and the dialog text.
   */
  private int imageMargin = 4;
  private int prevX = 0;
  private int prevY = 0;
  /**
   * When set, handleKey refuses play moves; nothing in this class sets it.
   */
  private boolean inputLocked = false;
  private int mapWidth;
  private int mapHeight;
  /**
   * The main menu skips its first frame and uses its second to calibrate frameTimeSeed; see
   * paintScreen.
   */
  private boolean firstMenuFrame = true;
  private boolean calibrateFrame = true;
  /**
   * Whether the vibration item appears in the main menu. The constructor forces it to false.
   */
  private boolean vibrationOption = true;
  /**
   * levelsPerZone groups levels into zones and marks where a zone-complete screen appears.
   * levelCount is the last level before the game-complete state.
   */
  private int levelsPerZone = 5;
  private int levelCount = 50;
  /**
   * pendingKey holds the last key pressed since the previous frame, or noKey when there is none.
   * run() handles it once and then resets it, so only the latest press between two frames is kept.
   */
  private int pendingKey = -998997;
  private int noKey = -998997;
  private int tipCounter = 0;
  /**
   * Level grid indexed map[row][column], that is map[y][x]. Its size is mapHeight by mapWidth as
   * read by loadLevel.
   */
  private short[][] map;
  /**
   * Levels on which loadLevel queues the extra hint tips. Hint codes -101 (level 6) and -103
   * (level 5) map to TIP_HINT1 and TIP_HINT3; level 1 queues -102, which maps to TIP_HINT2.
   */
  private int firstTipLevel = 6;
  private int secondTipLevel = 5;
  
  private Image tilesImage;
  private Image bombsImage;
  private Image titleImage = null;
  private Image manImage1;
  private Image manImage2;
  private Image manImage3;
  private Image manImage4;
  private Image manCompleteImage;
  private Image towerImage = null;
  private Image cornersImage = null;
  private Image menuBombImage = null;
  private Image flameImage = null;
  private Image camCornersImage = null;
  private Image logoImage = null;
  private Image upDownImage = null;
  
  /**
   * Shared progress of the loading bar. paintScreen fills barWidth / loadSteps * loadProgress
   * pixels, and a loadSteps of 0 leaves the minimal fill.
   */
  public static int loadProgress;
  public static int loadSteps;
  
  /**
   * Tiles are drawn tileWidth x tileHeight (40 x 30) on screen from 40 x 40 cells in the source
   * sheets.
   */
  private int tileWidth = 40;
  private int tileHeight = 30;
  private int extraWidth = 20;
  private int extraHeight = 15;
  private int tileSourceWidth = 40;
  private int tileSourceHeight = 40;
  private int manWidth = 31;
  private int manHeight = 51;
  private int flameWidth = 12;
  private int flameHeight = 18;
  /**
   * Pixel offsets from a bomb tile's corner to where lightBomb places the flame, one pair per bomb
   * size.
   */
  private int smallFlameDx = 5;
  private int smallFlameDy = -9;
  private int mediumFlameDx = 2;
  private int mediumFlameDy = -12;
  private int largeFlameDx = -1;
  private int largeFlameDy = -17;
  
  /**
   * barHeight is the loading bar's height. frameInset is the margin of the double border drawn on
   * the loading and zone intro screens.
   */
  public static int barHeight = 8;
  public static int frameInset = 7;
  
  /**
   * Heights of the timer bar at the top and the lives footer at the bottom. buildState fits the
   * playfield between them.
   */
  private int hudHeight = 15;
  private int countdownWidth = 30;
  private int footerHeight = 18;
  private int countdownHeight = 53;
  
  /**
   * Pixels per blast pattern cell in the help pictures. blastSize returns blastUnit * pattern
   * width + 1, so small is 46, medium 76 and large 106.
   */
  public static int blastUnit = 15;
  
  public int chooseWidth = 46;
  public int chooseHeight = 54;
  
  private int shakeX = 4;
  private int shakeY = 4;
  
  /**
   * Font.getFont(face, style, size) with the MIDP constants FACE_SYSTEM (0), STYLE_BOLD (1), and
   * SIZE_MEDIUM (0) or SIZE_LARGE (16).
   */
  public static Font smallFont = Font.getFont(0, 1, 0);
  public static Font largeFont = Font.getFont(0, 1, 16);
  
  public int cloudWidth = 63;
  public int cloudHeight = 40;
  public int introPanSpeed = 50;
  public int lookSpeed = 95;
  
  private int screenWidth;
  private int screenHeight;
  private int manOffsetY = 6;
  private int startX = 0;
  private int startY = 0;
  private TileMap tileMap;
  private boolean levelClearStarted = false;
  
  /**
   * defaultFrameTime is in milliseconds and seeds frameTime. frameTime itself is the averaged
   * frame period in fixed-point seconds, which is what every update and animation call receives.
   */
  public int defaultFrameTime = 35;
  public int frameTime = 0;
  public long lastFrameTime = 0L;
  public long lastTick = 0L;
  public Player player;
  public int fps = 0;
  /**
   * Fixed-point 1, which updateFps divides by the frame period to get frames per second.
   */
  public int fixedOne = FixedMath.fromInt(1);
  public LanguageMenu languageMenu = null;
  /**
   * Current shared size of every pulse bomb, with pulseGrowing as the direction of the cycle;
   * updatePulse advances both once per pulseDelay.
   */
  public int pulseTile = BOMB_SMALL;
  public boolean pulseGrowing = true;
  public Vector pulseBombs = new Vector();
  public int pulseTimer = 0;
  public int pulseDelay = FixedMath.fromInt(1);
  public boolean crumbling = false;
  public ScrollPane aboutBox;
  public ScrollPane helpBox;
  /**
   * blastDelay spaces the rounds of chained blasts in updateBlasts. explosionStepDelay spaces each
   * 96..99 burning stage in updateExplosions.
   */
  public int blastDelay = FixedMath.fromParts(0, 500);
  public int explosionStepDelay = FixedMath.fromParts(0, 70);
  public int blastTimer = 0;
  public int explosionTimer = 0;
  public int lastDirection;
  public Image countdownImage;
  public Countdown countdown;
  public int countdownX = 20;
  public int countdownY = 20;
  public FlameAnimation flame;
  public Camera camera;
  public int viewTop = 0;
  public int footerY = 0;
  public int viewMarginX = 0;
  public int viewMarginY = 0;
  public Rect viewRect;
  public int zone = 1;
  public int cornerTimer;
  public int cornerBlinkDelay = FixedMath.fromParts(0, 500);
  /**
   * Time shown under the level-clear message before levelComplete runs.
   */
  public int clearTimer;
  public int clearDelay = FixedMath.fromParts(0, 2000);
  /**
   * Level timer. timeLimit is a fixed scale of 500 and levelTime is the real length in seconds
   * from loadLevel. timeRatio = levelTime / timeLimit, and updateTimer computes timeLeft =
   * timeLimit - elapsedTime / timeRatio, so timeLeft always runs from 500 down to 0 however long
   * the level is.
   */
  public int elapsedTime;
  public int timeLeft = 0;
  public int timeLimit = FixedMath.fromInt(500);
  public int levelTime = FixedMath.fromInt(10);
  public int timeFraction;
  public int timeRatio;
  /**
   * Fixed-point pixel width of the timer bar: the screen width minus the clock icon, or minus 2
   * when there is no icon.
   */
  public int timerBarWidth = 0;
  public TextRenderer largeText;
  public TextRenderer smallText;
  public Image arrowImage;
  public Image zoneCompleteImage;
  public Image menuArrowsImage;
  public Image chooseImage;
  public Image clockImage;
  public Image heartImage;
  /**
   * Ring of the last ten frame times in milliseconds, with their running average. frameTimeSeed
   * fills the ring after each resetTimer, so the average starts near a plausible value instead of
   * zero.
   */
  public int frameTimeSeed = 12;
  public long[] frameTimes = new long[10];
  public int averageFrameTime = 0;
  public int frameSamples = 0;
  public MainMenu mainMenu;
  
  public static boolean exitRequested = false;
  
  /**
   * Tip ids. tipFor maps tile values and hint codes to them. They are stored in seenTips (saved
   * with the game) and pendingTips (dialogs still to show).
   */
  public static int TIP_BOMB_SMALL = 0;
  public static int TIP_BOMB_MEDIUM = 1;
  public static int TIP_BOMB_LARGE = 2;
  public static int TIP_ICE = 3;
  public static int TIP_CRUMBLE = 4;
  public static int TIP_SOLID = 5;
  public static int TIP_CHAIN_SMALL = 6;
  public static int TIP_CHAIN_MEDIUM = 7;
  public static int TIP_CHAIN_LARGE = 8;
  public static int TIP_FUSE_SMALL = 9;
  public static int TIP_FUSE_MEDIUM = 10;
  public static int TIP_FUSE_LARGE = 11;
  public static int TIP_FLOOR = 12;
  public static int TIP_STORY1 = 13;
  public static int TIP_STORY2 = 14;
  public static int TIP_PULSE = 15;
  public static int TIP_TELEPORT = 16;
  public static int TIP_PUSH = 17;
  public static int TIP_HINT1 = 18;
  public static int TIP_HINT2 = 19;
  public static int TIP_HINT3 = 20;
  
  /**
   * pendingTips is a queue shown one per frame by paintScreen. seenTips stops queueTip from
   * showing the same tip twice in a game.
   */
  public Vector pendingTips = new Vector();
  public Vector seenTips = new Vector();
  public int zoneIntroTimer = 0;
  /**
   * How long the zone intro screen stays up before updateZoneIntro moves on to level start.
   */
  public int zoneIntroDelay = FixedMath.fromParts(6, 500);
  public int frameCount;
  public int loadedResources;
  public String selectedMenuItem;
  public boolean loading;
  public boolean showMemory;
  public boolean stateReady;
  public boolean chooseLeft;
  public Display display;
  public String debugText;
  public boolean showDebugText;
  public int camCornerWidth;
  public int camCornerHeight;
  public int camCornerInset;
  public Image cloudImage;
  public Image moonImage;
  public Image tipsImage;
  public Image blackCornersImage;
  public Vector clouds;
  public boolean cornersVisible;
  public ScrollPane activeBox;
  public int dialogIndex;
  public MIDlet midlet;
  public Storage storage;
  
  // Blast patterns: 1 = chain-reacts, 2 = chain-reacts and destroys the tile
  public static int[][] smallBlast = { { 0, 1, 0 }, { 1, 2, 1 }, { 0, 1, 0 } };
  /**
   * Each pattern is square, with odd width, and is centered on the bomb by blast: the medium one
   * starts two cells up and left of it.
   */
  public static int[][] mediumBlast = { { 0, 0, 1, 0, 0 }, { 0, 1, 2, 1, 0 }, { 1, 2, 2, 2, 1 }, { 0, 1, 2, 1, 0 }, { 0, 0, 1, 0, 0 } };
  public static int[][] largeBlast = { { 0, 0, 0, 1, 0, 0, 0 }, { 0, 0, 1, 2, 1, 0, 0 }, { 0, 1, 2, 2, 2, 1, 0 },
      { 1, 2, 2, 2, 2, 2, 1 }, { 0, 1, 2, 2, 2, 1, 0 }, { 0, 0, 1, 2, 1, 0, 0 }, { 0, 0, 0, 1, 0, 0, 0 } };
  
  public String playerName;
  public boolean dialogPainted;
  public CodeEntry nameEntry;
  public int dialogWidth;
  public int dialogHeight;
  public int dialogMargin;
  public int stateBeforePause;
  public Image storyImage1;
  public Image storyImage2;
  /**
   * Parallel lists of high score values and names, kept as strings in rank order and padded to
   * storage.highScoreCount entries by loadHighScores.
   */
  public Vector highScoreNames;
  public Vector highScores;
  /**
   * Positions of teleport pads still on the map. randomTeleporter picks from it and destroyTile
   * removes destroyed ones.
   */
  public Vector teleporters;
  /**
   * Marks the first load. While it is set, setState leaves the loading flag alone, and the main
   * menu load continues the loading bar from step 14 of 19.
   */
  public boolean firstLoad;
  public boolean hasLoadingScreen;
  /**
   * Screen rectangles of the two choice frames, refreshed each frame while the choose state is
   * painted.
   */
  public Rect leftChoiceRect;
  public Rect rightChoiceRect;
  
  public GameScreen(Display display, int width, int height, MIDlet midlet, LoadingScreen loadingScreen)
  {
    // Passing false to GameCanvas keeps ordinary key events, so keyPressed and keyReleased are
    // called for every key.
    super(false);
    short[] glyphWidthsSmall = { 5, 5, 4, 5, 4, 4, 4, 5, 4, 5, 4, 4, 6, 4, 5, 4, 6, 4, 4, 4, 5, 5, 6, 6, 6, 5 };
    short[] extraWidthsSmall = { 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 3, 5, 7, 3, 2, 2 };
    short[] glyphWidthsLarge = { 8, 9, 9, 9, 8, 8, 10, 10, 4, 9, 11, 8, 11, 10, 10, 8, 10, 10, 8, 10, 10, 10, 14, 10, 12, 8 };
    short[] extraWidthsLarge = { 7, 8, 8, 10, 8, 8, 8, 8, 8, 8, 4, 8, 12, 5, 3, 3 };
    // Sets the fields that have no initializer at their declaration, before anything below reads
    // them.
    this.frameCount = 0;
    this.loadedResources = -1;
    this.selectedMenuItem = "NEW GAME";
    this.loading = true;
    this.showMemory = false;
    this.stateReady = true;
    this.chooseLeft = true;
    this.debugText = "";
    this.showDebugText = false;
    this.camCornerWidth = 15;
    this.camCornerHeight = 15;
    this.camCornerInset = 5;
    this.clouds = new Vector();
    this.cornersVisible = true;
    this.dialogIndex = -1;
    this.playerName = "";
    this.dialogPainted = false;
    this.dialogWidth = 0;
    this.dialogHeight = 0;
    this.dialogMargin = 22;
    this.stateBeforePause = 0;
    this.storyImage1 = null;
    this.storyImage2 = null;
    this.highScoreNames = new Vector();
    this.highScores = new Vector();
    this.teleporters = new Vector();
    this.firstLoad = true;
    this.hasLoadingScreen = false;
    this.leftChoiceRect = new Rect(0, 0, 0, 0);
    this.rightChoiceRect = new Rect(0, 0, 0, 0);
    
    // Keeps the display changes made during construction from opening the pause menu through
    // hideNotify.
    suppressPause = true;
    
    // Initial frame period: 35 / 1000 in fixed point, about 0.035 s, until run() measures real
    // frames.
    this.frameTime = FixedMath.div(FixedMath.fromInt(this.defaultFrameTime), FixedMath.fromInt(1000));
    
    this.midlet = midlet;
    
    if (loadingScreen != null) {
      this.hasLoadingScreen = true;
    }
    this.screenWidth = width;
    this.screenHeight = height;
    // A width or height of -1 means the caller had no size, so the canvas goes full screen and
    // uses its own size.
    if ((this.screenWidth == -1) || (this.screenHeight == -1)) {
      setFullScreenMode(true);
      this.screenWidth = getWidth();
      this.screenHeight = getHeight();
    }
    
    // Continues an external loading screen at step 4 of 19.
    if (loadingScreen != null) {
      loadSteps = 19;
      loadProgress = 4;
    }
    this.dialogWidth = this.screenWidth;
    this.dialogHeight = this.screenHeight;
    
    // Dialogs shrink by dialogMargin only when the result stays above 128 pixels. A 176-wide
    // screen gets 154-wide dialogs; a 128-wide screen keeps 128, since 106 is not above 128.
    if (this.dialogWidth - this.dialogMargin > 128) { this.dialogWidth = (this.screenWidth - this.dialogMargin);
    }
    if (this.dialogHeight - this.dialogMargin > 128) { this.dialogHeight = (this.screenHeight - this.dialogMargin);
    }
    
    if (this.hasLoadingScreen) {
      loadingScreen.step();
    }
    // High scores and language settings must be read before any menu text is built.
    this.storage = new Storage();
    loadHighScores(loadingScreen);
    if (this.hasLoadingScreen) {
      loadingScreen.step();
    }
    loadSettings();
    this.display = display;
    setFullScreenMode(true);
    // These images are optional: a failure leaves the rest null, and the exception is ignored.
    try
    {
      this.upDownImage = Image.createImage("/updown.png");
      this.towerImage = Image.createImage("/tower.png");
      this.cornersImage = Image.createImage("/corners.png");
      this.menuBombImage = Image.createImage("/menubomb.png");
    }
    catch (Exception ex) {}
    // A stored "0" turns sound off; any other value turns it on and starts the in-game music.
    String o = this.storage.read(Storage.SOUND);
    if (o.equals("0")) {
      soundPlayer.setEnabled(false);
    } else {
      soundPlayer.setEnabled(true);
      playGameMusic();
    }
    if (this.hasLoadingScreen) {
      loadingScreen.step();
    }
    // Vibration is switched off and its menu item hidden, whatever was stored.
    Storage.vibrationEnabled = false;
    this.vibrationOption = false;
    resetTimer();
    this.largeText = new TextRenderer(largeFont, 12764156);
    
    // With no external loading screen, flushRepaint shows this class's own loading screen right
    // away.
    if (!this.hasLoadingScreen) {
      try {
        flushRepaint();
      }
      catch (Exception e5) {}
    }
    
    System.gc();
    
    display.setCurrent(this);
    
    // Resets the bar to step 14 of 19 so the main menu load fills the rest.
    if (this.hasLoadingScreen) {
      startLoading(19);
      loadProgress = 14;
    }
    // The main menu load creates the images and the LanguageMenu object. The language state builds
    // nothing itself, so it must come after, and the language menu is what the player sees first.
    changeState(this.stateMainMenu);
    changeState(this.stateLanguageMenu);
    
    // From here on, hiding the canvas pauses the game.
    suppressPause = false;
  }
  
  /**
   * Writes rank i to the score and name records numbered i + 1, matching what loadHighScores
   * reads.
   */
  private void saveHighScores() {
    for (int i = 0; i < this.storage.highScoreCount; i++)
    {
      String o = "" + this.highScores.elementAt(i);
      String p = "" + this.highScoreNames.elementAt(i);
      
      int scoreId = this.storage.scoreRecordId(i + 1);
      int nameId = this.storage.nameRecordId(i + 1);
      this.storage.write(scoreId, o);
      this.storage.write(nameId, p); }
  }
  
  /**
   * Reads ranks 1 to highScoreCount in order and stores the raw strings, stepping the loading
   * screen once per rank when there is one.
   */
  private void loadHighScores(LoadingScreen loadingScreen) {
    this.highScores = new Vector();
    this.highScoreNames = new Vector();
    
    for (int i = 1; i <= this.storage.highScoreCount; i++) {
      if (loadingScreen != null) loadingScreen.step();
      int scoreId = this.storage.scoreRecordId(i);
      int nameId = this.storage.nameRecordId(i);
      
      String scoreStr = this.storage.read(scoreId);
      String string2 = this.storage.read(nameId);
      
      this.highScoreNames.addElement(string2);
      this.highScores.addElement(scoreStr);
    }
  }
  
  /**
   * Remembers the interrupted state for resumeGame, stops the music and paints the pause menu at
   * once, before paused stops the loop from painting. It does nothing if the pause menu is already
   * up.
   */
  public final void pause()
  {
    if (currentState != STATE_MENU) {
      this.stateBeforePause = currentState;
      stopMusic();
      currentState = STATE_MENU;
      repaint();
      serviceRepaints();
      paused = true;
    }
  }
  
  /**
   * The platform calls hideNotify when the canvas leaves the screen; it pauses unless a display
   * change of this class's own is in progress.
   */
  public final void hideNotify() {
    if (!suppressPause) {
      pause();
    }
  }
  
  /**
   * Only unblocks the loop; currentState stays on the pause menu until the player picks resume.
   */
  public final void showNotify() {
    resume();
  }
  
  public final void resume() {
    paused = false;
  }
  
  /**
   * Returns true when the score beats at least one stored entry. Ties do not qualify, and entries
   * that are not numbers are skipped.
   */
  private boolean isHighScore(int score) {
    
    for (int i = 0; i < this.storage.highScoreCount; i++) {
      String scoreStr = "" + this.highScores.elementAt(i);
      
      try
      {
        if (score > Integer.parseInt(scoreStr))
          return true;
      } catch (Exception e5) {}
    }
    return false;
  }
  
  /**
   * Inserts the entry before the first lower score and drops the last one, so the list length
   * stays the same. With 500, 300, 100, a score of 400 gives 500, 400, 300, 100 and then 500, 400,
   * 300, which is written back through saveHighScores.
   */
  private boolean addHighScore(String name, int score) {
    
    for (int i = 0; i < this.storage.highScoreCount; i++) {
      String scoreStr = "" + this.highScores.elementAt(i);
      String oldName = "" + this.highScoreNames.elementAt(i);
      
      if (score > Integer.parseInt(scoreStr)) {
        this.highScoreNames.insertElementAt(name, i);
        
        this.highScores.insertElementAt("" + score, i);
        
        this.highScoreNames.removeElementAt(this.highScoreNames.size() - 1);
        this.highScores.removeElementAt(this.highScores.size() - 1);
        
        saveHighScores();
        return true;
      }
    }
    return false;
  }
  
  /**
   * Advances the bar one step and repaints at once through flushRepaint, which also sets the
   * loading flag. Once progress reaches loadSteps, loadSteps is zeroed.
   */
  private void loadStep() {
    loadProgress += 1;
    flushRepaint();
    
    if (loadProgress >= loadSteps) {
      loadSteps = 0;
    }
    try
    {
      // A short sleep between steps so each progress frame gets shown.
      Thread.sleep(10L); } catch (Exception e5) {}
  }
  
  private void startLoading(int max)
  {
    loadProgress = 0;
    loadSteps = max;
  }
  
  /**
   * Frees the current images and loads the group for state a. resetScreens and updateZone run
   * first on every call, even when the group is already loaded. updateZone sets loadedResources to
   * -1 when day and night switch, which forces the play group to reload with the other tile and
   * cloud images.
   */
  private void loadResources(int a)
  {
    resetScreens();
    updateZone();
    
    // Skips the reload when this group is the one already loaded.
    if (this.loadedResources == a) return;
    this.loadedResources = a;
    
    // Every image reference is dropped before garbage collection, so old and new images are never
    // held at once.
    this.logoImage = null;
    this.menuArrowsImage = null;
    this.titleImage = null;
    this.tilesImage = null;
    this.storyImage1 = null;
    this.storyImage2 = null;
    this.bombsImage = null;
    this.flameImage = null;
    this.manImage1 = null;
    this.manImage2 = null;
    this.manImage3 = null;
    this.manImage4 = null;
    this.manCompleteImage = null;
    this.countdownImage = null;
    this.arrowImage = null;
    this.chooseImage = null;
    this.zoneCompleteImage = null;
    this.clockImage = null;
    this.heartImage = null;
    this.cloudImage = null;
    this.moonImage = null;
    this.tipsImage = null;
    this.blackCornersImage = null;
    this.camCornersImage = null;
    collectGarbage();
    
    // On the first main menu load the bar continues the external progress at 14 of 19; on later
    // loads it runs 5 steps, one per image.
    if (a == this.stateMainMenu) {
      try {
        if ((this.firstLoad) && (this.hasLoadingScreen)) {
          this.firstLoad = false;
          startLoading(19);
          loadProgress = 14;
        } else {
          startLoading(5);
        }
        
        this.logoImage = Image.createImage("/tglogo.png");
        loadStep();
        this.menuArrowsImage = Image.createImage("/menuarrows.png");
        loadStep();
        this.titleImage = Image.createImage("/title.png");
        loadStep();
        this.tilesImage = Image.createImage("/tiles.png");
        loadStep();
        this.bombsImage = Image.createImage("/bombs.png");
        loadStep();
      }
      catch (Exception e5)
      {
        // A failed image ends this load early. loadedResources has already been set, so the same
        // group is not retried until it changes.
        return;
      }
    } else if (a == this.stateStory) {
      try {
        startLoading(2);
        this.storyImage1 = Image.createImage("/story1.png");
        loadStep();
        
        this.storyImage2 = Image.createImage("/story2.png");
        loadStep();
      }
      catch (Exception e5) {
        return;
      }
    } else if (a == this.stateZoneComplete) {
      try {
        startLoading(1);
        this.zoneCompleteImage = Image.createImage("/zone_complete.png");
        loadStep();
      }
      catch (Exception e5)
      {
        return;
      }
    } else if ((a == this.statePlay) || (a == this.stateLook) || (a == this.stateChoose) || (a == this.stateLevelStart))
    {
      try
      {
        startLoading(8);
        loadStep();
        clearClouds();
        loadStep();
        
        // The tile and cloud images depend on timeOfDay, which updateZone set at the start of this
        // call.
        if (this.timeOfDay == this.day) {
          this.tilesImage = Image.createImage("/tiles.png");
        } else if (this.timeOfDay == this.night) {
          this.tilesImage = Image.createImage("/tiles2.png");
        }
        loadStep();
        
        if (this.timeOfDay == this.day) {
          this.cloudImage = Image.createImage("/daycloud.png");
        } else if (this.timeOfDay == this.night) {
          this.cloudImage = Image.createImage("/nightcloud.png");
        }
        loadStep();
        
        this.arrowImage = Image.createImage("/bendyarrow.png");
        this.camCornersImage = Image.createImage("/camcorners.png");
        // The corner sheets hold four frames side by side, so one frame is a quarter of the image
        // width.
        this.camCornerWidth = (this.camCornersImage.getWidth() / 4);
        this.camCornerHeight = this.camCornersImage.getHeight();
        
        // Missing optional images (clock, man frames 3 and 4, tips picture, black corners, heart,
        // completion pose) leave their field null, and the drawing code checks for null where
        // these images are optional.
        try
        {
          this.clockImage = Image.createImage("/clock.png");
        }
        catch (Exception e5) {}
        if (this.clockImage != null) {
          // Fixed-point width left for the timer bar beside the clock icon.
          this.timerBarWidth = FixedMath.fromInt(this.screenWidth - this.clockImage.getWidth());
        } else {
          this.timerBarWidth = FixedMath.fromInt(this.screenWidth - 2);
        }
        
        this.chooseImage = Image.createImage("/choose.png");
        this.chooseWidth = (this.chooseImage.getWidth() / 4);
        this.chooseHeight = this.chooseImage.getHeight();
        
        this.bombsImage = Image.createImage("/bombs.png");
        loadStep();
        
        this.flameImage = Image.createImage("/flame.png");
        
        this.manImage1 = Image.createImage("/man1.png");
        this.manImage2 = Image.createImage("/man2.png");
        try
        {
          this.manCompleteImage = Image.createImage("/mancomplete.png");
        }
        catch (Exception e5) {}
        loadStep();
        
        try
        {
          this.manImage3 = Image.createImage("/man3.png");
        } catch (Exception e5) {
          this.manImage3 = null;
        }
        try
        {
          this.manImage4 = Image.createImage("/man4.png");
        } catch (Exception e5) {
          this.manImage4 = null;
        }
        
        this.countdownImage = Image.createImage("/321.png");
        
        try
        {
          this.tipsImage = Image.createImage("/tipspic.png");
        } catch (Exception e5) {
          this.tipsImage = null;
        }
        try
        {
          this.blackCornersImage = Image.createImage("/blackcorners.png");
        } catch (Exception e5) {
          this.blackCornersImage = null;
        }
        loadStep();
        
        try
        {
          this.heartImage = Image.createImage("/heart.png");
        }
        catch (Exception e5) {}
        loadStep();
      }
      catch (Exception e5) {
        return;
      }
    }
  }
  
  /**
   * Asks the VM to collect garbage several times, with short pauses and yields in between, so
   * released images are freed before new ones are created. Any exception, including one from wait,
   * is swallowed.
   */
  private void collectGarbage() {
    try
    {
      System.gc(); } catch (Exception e5) {}
    try
    {
      Thread.sleep(100L);
      wait(100L);
    } catch (Exception e5) {}
    System.gc();
    Thread.yield();
    System.gc();
    Thread.yield();
  }
  
  /**
   * Refills the frame-time ring with frameTimeSeed and sets frameSamples to 9. The next
   * addFrameTime therefore takes the fill branch once and then the shifting branch. Resetting
   * lastTick stops the next frame from measuring the time spent in a pause or a load.
   */
  private void resetTimer() {
    this.frameSamples = (this.frameTimes.length - 1);
    int bp = this.frameTimeSeed;
    this.averageFrameTime = bp;
    for (int i = 0; i < this.frameTimes.length; i++) {
      this.frameTimes[i] = bp;
    }
    this.lastTick = System.currentTimeMillis();
  }
  
  // Keeps a running average of the last frame times.
  private void addFrameTime(long frame)
  {
    // While frameSamples is below the ring size, the new time goes into the next free slot and the
    // average covers the filled part. With a seed of 12 and frameSamples 9, a frame of 20 ms lands
    // in slot 9, and the average becomes (9 × 12 + 20) / 10 = 12 by integer division.
    int total = 0;
    if (this.frameSamples < this.frameTimes.length) {
      this.frameSamples += 1;
      this.frameTimes[(this.frameSamples - 1)] = frame;
      for (int i = 0; i < this.frameSamples; i++) {
        total = (int)(total + this.frameTimes[i]);
      }
      this.averageFrameTime = (total / this.frameSamples);
      return;
    }
    
    // Once the ring is full, the oldest sample is shifted out, the rest are summed as they move,
    // and the new frame goes in the last slot.
    for (int i = 0; i < this.frameTimes.length - 1; i++) {
      this.frameTimes[i] = this.frameTimes[(i + 1)];
      total = (int)(total + this.frameTimes[i]);
    }
    this.frameTimes[(this.frameTimes.length - 1)] = frame;
    this.averageFrameTime = ((int)(total + frame) / this.frameSamples);
  }
  
  /**
   * Game loop. Each pass handles the stored key, measures the frame, updates the average frame
   * time and paints synchronously. Key handling and painting therefore run on this one thread in
   * turn and never overlap.
   */
  public final void run()
  {
    suppressPause = true;
    // Shows the canvas if it is not current, with pausing suppressed so this change does not open
    // the pause menu.
    if (!isShown()) this.display.setCurrent(this);
    suppressPause = false;
    while (!exitRequested) {
      if (!paused) {
        if (this.pendingKey != this.noKey)
        {
          handleKey(this.pendingKey);
          this.pendingKey = this.noKey;
        }
        try
        {
          this.frameCount += 1;
          // Requests garbage collection every 200 frames.
          if (this.frameCount == 200) {
            System.gc();
            this.frameCount = 0;
          }
          long currentTimeMillis = System.currentTimeMillis();
          this.lastFrameTime = (currentTimeMillis - this.lastTick);
          this.lastTick = currentTimeMillis;
          // A gap over one second, such as after a stall, counts as 50 ms, so timers and
          // animations do not jump ahead.
          if (this.lastFrameTime > 1000L)
          {
            addFrameTime(50L);
          } else {
            addFrameTime(this.lastFrameTime);
          }
          // Converts the average in milliseconds to fixed-point seconds; 35 ms becomes about
          // 0.035.
          this.frameTime = FixedMath.div(FixedMath.fromInt(this.averageFrameTime), FixedMath.fromInt(1000));
          
          repaint();
          serviceRepaints();
          try
          {
            // A 1 ms wait on this object's monitor yields the processor between frames.
            synchronized (this) {
              wait(1L);
            }
          } catch (Exception e5) {}
        }
        catch (Exception e5) {}
      }
    }
  }
  
  private void drawFps(Graphics g) {
    String temp = "FPS: " + this.fps;
    g.setColor(255, 0, 0);
    g.drawString(temp, 2, 12, 20);
  }
  
  /**
   * fps is 1 / frame period in fixed point, turned to an int: a period of about 0.035 s gives 28.
   * A zero or negative period gives 0.
   */
  private void updateFps(int frame_period) {
    if (FixedMath.isGreater(frame_period, 0)) {
      this.fps = FixedMath.div(this.fixedOne, frame_period);
      
      this.fps = FixedMath.toInt(this.fps);
    } else {
      this.fps = 0;
    }
  }
  
  /**
   * Used after a game ends: clears the score and level-end flags, refills lives and saves, so a
   * later Continue starts with full lives.
   */
  private void resetLevelState()
  {
    this.score_ = 0;
    this.levelClearStarted = false;
    this.timerStopped = false;
    this.timerBlink = false;
    this.levelEnding = false;
    this.lives_ = this.livesMax;
    saveGame();
  }
  
  private void clearClouds() {
    if (this.clouds != null) {
      this.clouds.removeAllElements();
      collectGarbage();
    }
  }
  
  /**
   * Sets up the first level of a new game and clears the saved game in storage.
   */
  private void startNewGame()
  {
    this.score_ = 0;
    this.level = 1;
    this.zone = 1;
    this.lives_ = this.livesMax;
    this.storage.clearSavedGame();
  }
  
  /**
   * Drops every object built by buildState and closes any open dialog. Text renderers are rebuilt
   * here, so they always exist before a state is built.
   */
  private void resetScreens() {
    this.largeText = new TextRenderer(largeFont, 12764156);
    this.smallText = new TextRenderer(smallFont, 16777215);
    
    this.mainMenu = null;
    this.tileMap = null;
    this.clouds = null;
    this.languageMenu = null;
    this.pauseMenu = null;
    
    if (this.aboutBox != null) {
      this.aboutBox.close();
    }
    if (this.helpBox != null) {
      this.helpBox.close();
    }
    if (this.activeBox != null) {
      this.activeBox.close();
    }
    collectGarbage();
    
    this.aboutBox = null;
    this.helpBox = null;
    this.activeBox = null;
    this.camera = null;
    
    this.pendingBlasts = null;
    collectGarbage();
  }
  
  /**
   * Creates the objects a state draws and updates. Only the main menu and level start build
   * anything here.
   */
  private void buildState(int state) {
    if (state == this.stateMainMenu) {
      this.mainMenu = new MainMenu(this.screenWidth, this.screenHeight, this.screenWidth, this.largeText, this.menuArrowsImage);
      
      // The Continue item appears only when a saved game exists. If the remembered selection is
      // still New Game, it moves to Continue.
      if (this.storage.hasSavedGame()) {
        this.mainMenu.addItem(new MenuItem(Text.get(Text.CONTINUE)));
        if (this.selectedMenuItem.equals(Text.get(Text.NEW_GAME)))
          this.selectedMenuItem = Text.get(Text.CONTINUE);
      }
      this.mainMenu.addItem(new MenuItem(Text.get(Text.NEW_GAME)));
      
      // The sound item names the current setting; menuSelect turns a selected SOUND_OFF into
      // soundOn and SOUND_ON into soundOff.
      if (soundPlayer.enabled) {
        this.mainMenu.addItem(new MenuItem(Text.get(Text.SOUND_ON)));
      } else {
        this.mainMenu.addItem(new MenuItem(Text.get(Text.SOUND_OFF)));
      }
      
      if (this.vibrationOption)
      {
        if (Storage.vibrationEnabled) {
          this.mainMenu.addItem(new MenuItem(Text.get(Text.VIBRATION_ON)));
        } else {
          this.mainMenu.addItem(new MenuItem(Text.get(Text.VIBRATION_OFF)));
        }
      }
      
      this.mainMenu.addItem(new MenuItem(Text.get(Text.ABOUT)));
      this.mainMenu.addItem(new MenuItem(Text.get(Text.HIGH_SCORES)));
      this.mainMenu.addItem(new MenuItem(Text.get(Text.HELP)));
      this.mainMenu.addItem(new MenuItem(Text.get(Text.LANGUAGE)));
      this.mainMenu.addItem(new MenuItem(Text.get(Text.EXIT)));
      
      this.mainMenu.select(this.selectedMenuItem);
      
      // Created here rather than when the language state is entered; the language state relies on
      // it.
      this.languageMenu = new LanguageMenu(this.smallText, this.screenWidth, this.screenHeight, this.menuBombImage);
    }
    else if (state == this.stateZoneIntro) {
      return;
    }
    else if (state == this.stateLevelStart)
    {
      // Centers the 3-2-1 countdown on screen.
      this.countdownX = ((this.screenWidth - this.countdownWidth) / 2);
      this.countdownY = ((this.screenHeight - this.countdownHeight) / 2);
      
      this.chooseLeft = true;
      
      this.camera = new Camera();
      
      // The playfield lies between the timer bar and the footer. On a 176 x 208 screen with no
      // margins, viewRect is y 15, height 208 - 18 - 15 = 175, and width 176.
      this.viewTop = this.hudHeight;
      
      this.viewRect = new Rect();
      this.viewRect.x = this.viewMarginX;
      this.viewRect.width = (this.screenWidth - this.viewMarginX * 2);
      this.viewRect.y = (this.viewTop + this.viewMarginY);
      this.viewRect.height = (this.screenHeight - this.footerHeight - this.viewTop - this.viewMarginY * 2);
      
      this.footerY = (this.screenHeight - this.footerHeight);
      
      this.prevX = 0;
      this.prevY = 0;
      this.startX = 0;
      this.startY = 0;
      this.playerX = 0;
      this.playerY = 0;
      this.timeUp = false;
      this.timeUpFall = false;
      this.pulseTile = BOMB_SMALL;
      this.pulseGrowing = true;
      this.falling = false;
      
      this.elapsedTime = 0;
      
      this.pendingBlasts = new Vector();
      
      this.waiting = false;
      this.countingDown = false;
      
      this.pendingBlasts = new Vector();
      
      // loadLevel sets mapWidth, mapHeight, the start tile, playerX/playerY and levelTime, which
      // the timer values and the TileMap below depend on.
      this.map = loadLevel(this.level);
      
      // The timer scale must be set after loadLevel, because levelTime changes from level to
      // level.
      this.timeRatio = FixedMath.div(this.levelTime, this.timeLimit);
      this.timeLeft = this.timeLimit;
      this.timeFraction = this.levelTime;
      
      this.tileMap = new TileMap(this.tilesImage, this.bombsImage, this.tileSourceWidth, this.tileSourceHeight, this.tileWidth, this.tileHeight, this.screenWidth, this.screenHeight, this.viewRect);
      
      this.tileMap.setMap(this.map, this.mapWidth, this.mapHeight);
      
      // Puts the player sprite on the start tile that loadLevel set.
      GridPoint p = tileToScreen(this.startX, this.startY, this.manWidth, this.manHeight);
      Image[] images = new Image[4];
      images[0] = this.manImage1;
      images[1] = this.manImage2;
      images[2] = this.manImage3;
      images[3] = this.manImage4;
      this.player = new Player(this.manWidth, this.manHeight, this, p.x, p.y, 2, images, this.bombsImage, TileRenderer.COLUMNS, this.tileWidth, this.tileHeight, this.manCompleteImage);
      
      // The tile map scrolls to follow its focus. startCamera moves the focus to the camera, and
      // play hands it back to the player.
      this.tileMap.focus = this.player;
      this.countdown = null;
      
      // Eight clouds drift left at different heights and speeds across the level's pixel area;
      // paintScreen draws them behind the tiles.
      this.clouds = new Vector();
      
      IconWidget b = new IconWidget(this.viewRect, this.tileMap.pixelWidth, this.tileMap.pixelHeight, FixedMath.fromParts(0, 40), this.cloudImage, 0, this.cloudWidth, this.cloudHeight);
      b.setMotion(FixedMath.fromInt(Sprite.DIRECTION_SPEED[Sprite.LEFT]), FixedMath.fromInt(10));
      IconWidget c = new IconWidget(this.viewRect, this.tileMap.pixelWidth, this.tileMap.pixelHeight, FixedMath.fromParts(0, 80), this.cloudImage, 0, this.cloudWidth, this.cloudHeight);
      c.setMotion(FixedMath.fromInt(Sprite.DIRECTION_SPEED[Sprite.LEFT]), FixedMath.fromInt(14));
      IconWidget d = new IconWidget(this.viewRect, this.tileMap.pixelWidth, this.tileMap.pixelHeight, FixedMath.fromParts(0, 140), this.cloudImage, 0, this.cloudWidth, this.cloudHeight);
      d.setMotion(FixedMath.fromInt(Sprite.DIRECTION_SPEED[Sprite.LEFT]), FixedMath.fromInt(18));
      IconWidget e = new IconWidget(this.viewRect, this.tileMap.pixelWidth, this.tileMap.pixelHeight, FixedMath.fromParts(0, 120), this.cloudImage, 1, this.cloudWidth, this.cloudHeight);
      e.setMotion(FixedMath.fromInt(Sprite.DIRECTION_SPEED[Sprite.LEFT]), FixedMath.fromInt(22));
      IconWidget f = new IconWidget(this.viewRect, this.tileMap.pixelWidth, this.tileMap.pixelHeight, FixedMath.fromParts(0, 100), this.cloudImage, 1, this.cloudWidth, this.cloudHeight);
      f.setMotion(FixedMath.fromInt(Sprite.DIRECTION_SPEED[Sprite.LEFT]), FixedMath.fromInt(26));
      IconWidget cloud = new IconWidget(this.viewRect, this.tileMap.pixelWidth, this.tileMap.pixelHeight, FixedMath.fromParts(0, 80), this.cloudImage, 1, this.cloudWidth, this.cloudHeight);
      cloud.setMotion(FixedMath.fromInt(Sprite.DIRECTION_SPEED[Sprite.LEFT]), FixedMath.fromInt(15));
      IconWidget g = new IconWidget(this.viewRect, this.tileMap.pixelWidth, this.tileMap.pixelHeight, FixedMath.fromParts(0, 100), this.cloudImage, 0, this.cloudWidth, this.cloudHeight);
      g.setMotion(FixedMath.fromInt(Sprite.DIRECTION_SPEED[Sprite.LEFT]), FixedMath.fromInt(18));
      IconWidget h = new IconWidget(this.viewRect, this.tileMap.pixelWidth, this.tileMap.pixelHeight, FixedMath.fromParts(0, 120), this.cloudImage, 1, this.cloudWidth, this.cloudHeight);
      h.setMotion(FixedMath.fromInt(Sprite.DIRECTION_SPEED[Sprite.LEFT]), FixedMath.fromInt(20));
      
      this.clouds.addElement(b);
      this.clouds.addElement(c);
      this.clouds.addElement(d);
      this.clouds.addElement(e);
      this.clouds.addElement(f);
      this.clouds.addElement(cloud);
      this.clouds.addElement(g);
      this.clouds.addElement(h);
      
      collectGarbage();
    }
  }
  
  private int centerX(int w)
  {
    int x = (this.screenWidth - w) / 2;
    return x;
  }
  
  /**
   * Swallows any exception from painting, so one failed frame does not stop the loop.
   */
  public final void paint(Graphics graphics) {
    try {
      paintScreen(graphics);
    }
    catch (Exception e5) {}
  }
  
  /**
   * The about box names no state of its own. It is shown because paintScreen and handleKey give
   * priority to activeBox while its autoCenter is set.
   */
  private void buildAboutDialog()
  {
    this.aboutBox = new ScrollPane(this.screenWidth, this.screenHeight, this.screenWidth, this.screenHeight, this.smallText, this.largeText, null, this.upDownImage, false, false);
    
    this.aboutBox.resetDelay = 0;
    
    this.aboutBox.clipEnabled = true;
    this.aboutBox.addText(Text.get(Text.ABOUT_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
    this.aboutBox.addText(" ", TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
    this.aboutBox.addImage(this.logoImage, TextLayout.ALIGN_CENTER);
    this.aboutBox.addText(" ", TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
    this.aboutBox.addText(Text.get(Text.ABOUT_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
    
    this.activeBox = this.aboutBox;
  }
  
  /**
   * Builds the help text in stages, advancing the loading bar at each. flushGame at the end clears
   * the loading flag that loadStep set.
   */
  private void buildHelpDialog()
  {
    startLoading(6);
    loadStep();
    
    this.helpBox = new ScrollPane(this.screenWidth, this.screenHeight, this.screenWidth, this.screenHeight, this.smallText, this.largeText, null, this.upDownImage, false, false);
    
    this.helpBox.clipEnabled = true;
    
    this.helpBox.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
    this.helpBox.addText(Text.get(Text.HELP), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
    this.helpBox.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
    this.helpBox.addText(Text.get(Text.HELP_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
    this.helpBox.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
    
    this.helpBox.addText(Text.get(Text.HELP_KEYS_TITLE), TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
    
    this.helpBox.addText(Text.get(Text.HELP_KEYS_1), TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
    
    loadStep();
    this.helpBox.addText(Text.get(Text.HELP_KEYS_2), TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
    this.helpBox.addText(Text.get(Text.HELP_KEYS_3), TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
    this.helpBox.addText(Text.get(Text.HELP_KEYS_4), TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
    this.helpBox.addText(Text.get(Text.HELP_KEYS_5), TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
    this.helpBox.addText(Text.get(Text.HELP_KEYS_6), TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
    
    this.helpBox.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
    this.helpBox.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
    this.helpBox.addText(Text.get(Text.HELP_TILES_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
    this.helpBox.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
    loadStep();
    
    addTileInfo(this.helpBox, FLOOR);
    addTileInfo(this.helpBox, SOLID);
    addTileInfo(this.helpBox, ICE);
    addTileInfo(this.helpBox, CRUMBLE);
    this.helpBox.addText(Text.get(Text.HELP_BOMBS_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
    addTileInfo(this.helpBox, BOMB_SMALL);
    loadStep();
    addTileInfo(this.helpBox, BOMB_MEDIUM);
    addTileInfo(this.helpBox, BOMB_LARGE);
    
    addTileInfo(this.helpBox, FUSE_SMALL);
    addTileInfo(this.helpBox, FUSE_MEDIUM);
    addTileInfo(this.helpBox, FUSE_LARGE);
    loadStep();
    
    addTileInfo(this.helpBox, CHAIN_SMALL);
    addTileInfo(this.helpBox, CHAIN_MEDIUM);
    addTileInfo(this.helpBox, CHAIN_LARGE);
    
    addTileInfo(this.helpBox, PULSE_BOMB);
    addTileInfo(this.helpBox, TELEPORT);
    loadStep();
    
    this.activeBox = this.helpBox;
    flushGame();
  }
  
  /**
   * Renders one tile into a new tileWidth x tileHeight image, used as a picture in tip and help
   * dialogs.
   */
  private Image tileImage(int type) {
    Image temp = Image.createImage(this.tileWidth, this.tileHeight);
    Graphics g = temp.getGraphics();
    TileRenderer.draw(this.tilesImage, this.bombsImage, this.tileHeight, this.tileWidth, this.tileHeight, TileRenderer.COLUMNS, TileRenderer.ROWS, type, 0, 0, g, false);
    return temp;
  }
  
  /**
   * Draws and also advances the game. The first matching case wins, in this order: loading screen,
   * pause menu, name entry, centered dialog, game complete, and then the per-state screens.
   */
  private void paintScreen(Graphics graphics) {
    if (graphics == null) return;
    // The loading screen replaces everything else while loading is set, and updates nothing.
    if (this.loading) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      String s0 = Text.get(Text.LOADING);
      graphics.setColor(4528141);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(12264963);
      graphics.drawRect(frameInset, frameInset, this.screenWidth - frameInset * 2 - 1, this.screenHeight - frameInset * 2 - 1);
      graphics.setColor(8070153);
      graphics.drawRect(frameInset + 1, frameInset + 1, this.screenWidth - frameInset * 2 - 3, this.screenHeight - frameInset * 2 - 3);
      graphics.setColor(0);
      graphics.fillRect(frameInset + 2, frameInset + 2, this.screenWidth - frameInset * 2 - 4, this.screenHeight - frameInset * 2 - 4);
      DrawUtil.drawFrame(this.cornersImage, 0, 4, 7, 7, graphics, frameInset, frameInset);
      DrawUtil.drawFrame(this.cornersImage, 1, 4, 7, 7, graphics, this.screenWidth - frameInset - 7, frameInset);
      DrawUtil.drawFrame(this.cornersImage, 2, 4, 7, 7, graphics, this.screenWidth - frameInset - 7, this.screenHeight - frameInset - 7);
      DrawUtil.drawFrame(this.cornersImage, 3, 4, 7, 7, graphics, frameInset, this.screenHeight - frameInset - 7);
      graphics.drawImage(this.towerImage, 0, this.screenHeight - this.towerImage.getHeight(), 20);
      
      int textW = this.largeText.stringWidth(s0);
      int textH = this.largeText.getHeight();
      
      int textYRel = (this.screenHeight - textH - barHeight - 5) / 2;
      
      int textXRel = centerX(textW);
      
      int barW = this.screenWidth / 2;
      int barX = (this.screenWidth - barW) / 2;
      int barY = textYRel + textH + 5;
      
      int fillW = 3;
      // Integer division comes first, so the fill grows in whole steps: with barW 88 and 19 steps,
      // 88 / 19 = 4 pixels per step, and step 14 shows 56.
      if (loadSteps > 0) {
        if (loadSteps > loadProgress) {
          fillW = barW / loadSteps * loadProgress;
        } else {
          fillW = barW;
        }
      }
      
      graphics.setColor(9075619);
      graphics.fillRect(barX, barY, fillW, barHeight - 1);
      
      graphics.setColor(7168637);
      graphics.fillRect(barX, barY + barHeight / 2, fillW, barHeight / 2 - 1);
      
      graphics.setColor(6776679);
      graphics.drawRect(barX, barY, barW, barHeight - 1);
      
      this.largeText.drawString(graphics, textXRel, textYRel, s0);
      
      if (this.showMemory) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(16777215);
        
        graphics.fillRect(0, 0, 100, 15);
        graphics.setColor(16711680);
        String free = " Freemem:" + Runtime.getRuntime().freeMemory();
        
        graphics.drawString(free, 0, 0, 20);
      }
      
      if (this.showDebugText) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(16777215);
        
        graphics.fillRect(0, 0, 200, 15);
        graphics.setColor(16711680);
        graphics.drawString(this.debugText, 0, 0, 20);
      }
      return;
    }
    // The pause menu is created the first time it is painted, and resetScreens drops it.
    if (currentState == STATE_MENU) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      if (this.pauseMenu == null)
        this.pauseMenu = new PauseMenu(this.largeText, this.screenWidth, this.screenHeight, this.menuBombImage);
      this.pauseMenu.paint(graphics, this.frameTime);
      return;
    }
    // While a name entry exists, nothing else is drawn; nameEntered clears it.
    if (this.nameEntry != null) {
      if (!this.nameEntry.finished) {
        this.nameEntry.paint(graphics, this.frameTime);
      }
      return;
    }
    
    // A centered dialog covers the screen, and the game under it is neither drawn nor updated.
    // dialogShown makes the next frame reset the timers.
    if (this.activeBox != null) {
      if (this.activeBox.autoCenter) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        this.activeBox.paint(graphics, this.frameTime);
        
        this.dialogShown = true;
        paintDialogFrame(graphics);
        
        if (this.showMemory) {
          graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
          graphics.setColor(16777215);
          
          graphics.fillRect(0, 0, 100, 15);
          graphics.setColor(16711680);
          String free = " Freemem:" + Runtime.getRuntime().freeMemory();
          
          graphics.drawString(free, 0, 0, 20);
        }
        
        this.dialogPainted = true;
        return;
      }
      this.dialogPainted = false;
    }
    
    // Runs gameComplete on each frame in this state once no dialog covers it.
    if (currentState == this.stateGameComplete) {
      gameComplete();
      return;
    }
    
    if (this.dialogIndex > -1) {
      this.dialogIndex = -1;
    }
    
    // The first frame after a dialog closes only resets the timers; no state is drawn on that
    // frame.
    if (this.dialogShown) {
      this.dialogShown = false;
      resetTimers();
    }
    else if (currentState == this.stateMainMenu) {
      // The first main menu frame is skipped. The second takes half the measured frame time as
      // frameTimeSeed, and anything over 25 becomes 15: a 40 ms frame gives 20, and a 60 ms frame
      // gives 30, which becomes 15.
      if (this.firstMenuFrame) {
        this.firstMenuFrame = false;
      } else if (this.calibrateFrame) {
        // the first measured frame sets the starting frame time estimate
        this.frameTimeSeed = ((int)this.lastFrameTime);
        this.frameTimeSeed /= 2;
        if (this.frameTimeSeed > 25) this.frameTimeSeed = 15;
        this.calibrateFrame = false;
      }
      
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      
      int imgWidth = this.titleImage.getWidth();
      int imgHeight = this.titleImage.getHeight() + this.mainMenu.height;
      int x = 0;
      int y = 0;
      
      // Centers the title and menu as one block, but never places the title above the top edge.
      y += (this.screenHeight - imgHeight) / 2;
      x += (this.screenWidth - imgWidth) / 2;
      if (y < 0) y = 0;
      graphics.drawImage(this.titleImage, x, y, 20);
      
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      this.mainMenu.paint(graphics, this.frameTime);
    }
    else if (currentState == this.stateLanguageMenu) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      this.languageMenu.paint(graphics, this.frameTime);
    }
    else if (currentState == this.stateZoneIntro) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      
      int rowHeight = 0;
      int textHeight = 0;
      rowHeight = this.largeText.getHeight();
      // Four rows of large text, with 2 pixels between rows (6 in all), centered as one block.
      textHeight = 4 * rowHeight;
      
      textHeight += 6;
      
      String zoneString = Text.get(Text.ZONE) + ": " + this.zone;
      String levelString = Text.get(Text.LEVEL) + ": " + this.level;
      String scoreString = Text.get(Text.SCORE) + ": " + this.score_;
      String livesString = Text.get(Text.LIVES) + ": " + this.lives_;
      
      int zoneStringWidth = this.largeText.stringWidth(zoneString);
      int levelStringWidth = this.largeText.stringWidth(levelString);
      int scoreStringWidth = this.largeText.stringWidth(scoreString);
      int livesStringWidth = this.largeText.stringWidth(livesString);
      
      graphics.setColor(4528141);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(12264963);
      graphics.drawRect(frameInset, frameInset, this.screenWidth - frameInset * 2 - 1, this.screenHeight - frameInset * 2 - 1);
      graphics.setColor(8070153);
      graphics.drawRect(frameInset + 1, frameInset + 1, this.screenWidth - frameInset * 2 - 3, this.screenHeight - frameInset * 2 - 3);
      graphics.setColor(0);
      graphics.fillRect(frameInset + 2, frameInset + 2, this.screenWidth - frameInset * 2 - 4, this.screenHeight - frameInset * 2 - 4);
      DrawUtil.drawFrame(this.cornersImage, 0, 4, 7, 7, graphics, frameInset, frameInset);
      DrawUtil.drawFrame(this.cornersImage, 1, 4, 7, 7, graphics, this.screenWidth - frameInset - 7, frameInset);
      DrawUtil.drawFrame(this.cornersImage, 2, 4, 7, 7, graphics, this.screenWidth - frameInset - 7, this.screenHeight - frameInset - 7);
      DrawUtil.drawFrame(this.cornersImage, 3, 4, 7, 7, graphics, frameInset, this.screenHeight - frameInset - 7);
      graphics.drawImage(this.towerImage, 0, this.screenHeight - this.towerImage.getHeight(), 20);
      
      int trZoneRel = (this.screenHeight - textHeight) / 2;
      int trLevelRel = trZoneRel + rowHeight + 2;
      int trScoreRel = trZoneRel + rowHeight * 2 + 4;
      int trLivesRel = trZoneRel + rowHeight * 3 + 6;
      
      int trxZoneRel = centerX(zoneStringWidth);
      int trxLevelRel = centerX(levelStringWidth);
      int trxScoreRel = centerX(scoreStringWidth);
      int trxLivesRel = centerX(livesStringWidth);
      
      // Each line is drawn whole in the value style, and then its label part is drawn over it in
      // the label style. Both start at the same x, so the two parts line up.
      this.largeText.drawStyled(graphics, trxZoneRel, trZoneRel, Text.get(Text.ZONE) + ": " + this.zone, TextRenderer.STYLE_VALUE);
      this.largeText.drawStyled(graphics, trxLevelRel, trLevelRel, Text.get(Text.LEVEL) + ": " + this.level, TextRenderer.STYLE_VALUE);
      this.largeText.drawStyled(graphics, trxScoreRel, trScoreRel, Text.get(Text.SCORE) + ": " + this.score_, TextRenderer.STYLE_VALUE);
      this.largeText.drawStyled(graphics, trxLivesRel, trLivesRel, Text.get(Text.LIVES) + ": " + this.lives_, TextRenderer.STYLE_VALUE);
      
      this.largeText.drawStyled(graphics, trxZoneRel, trZoneRel, Text.get(Text.ZONE) + ": ", TextRenderer.STYLE_LABEL);
      this.largeText.drawStyled(graphics, trxLevelRel, trLevelRel, Text.get(Text.LEVEL) + ": ", TextRenderer.STYLE_LABEL);
      this.largeText.drawStyled(graphics, trxScoreRel, trScoreRel, Text.get(Text.SCORE) + ": ", TextRenderer.STYLE_LABEL);
      this.largeText.drawStyled(graphics, trxLivesRel, trLivesRel, Text.get(Text.LIVES) + ": ", TextRenderer.STYLE_LABEL);
      
      // The intro timer only runs once setState has finished building the state.
      if (this.stateReady) {
        updateZoneIntro(this.frameTime);
      }
      return;
    } else if (currentState == this.stateZoneComplete) {
      changeState(this.stateZoneIntro);
    } else if (currentState == this.stateStory) {
      // Runs only on frames after a dialog was drawn, which newGame and the code below set. This
      // shows the queued story dialogs one after another.
      if (!this.dialogPainted) {
        return;
      }
      
      this.dialogPainted = false;
      
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      if (this.pendingTips != null) {
        if (this.pendingTips.size() > 0) {
          Integer tutType = (Integer)this.pendingTips.elementAt(0);
          showStory(tutType.intValue());
          
          // A story dialog leaves the queue only once it has been drawn centered. When the queue
          // is empty, the zone intro begins.
          if (this.activeBox != null) {
            if (this.activeBox.autoCenter) {
              graphics.setColor(0);
              graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
              this.activeBox.paint(graphics, this.frameTime);
              this.dialogShown = true;
              paintDialogFrame(graphics);
              this.dialogPainted = true;
              this.pendingTips.removeElementAt(0);
              return;
            }
            this.dialogPainted = false;
          }
          this.dialogPainted = false;
          return;
        }
        changeState(this.stateZoneIntro);
        return;
      }
      graphics.setColor(16777215);
      graphics.drawString("tutorialvector is null", 0, 50, 20);
      return;
    }
    else {
      graphics.setColor(0);
      
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      
      if (this.showDebugText) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(16777215);
        
        graphics.fillRect(0, 0, 200, 15);
        graphics.setColor(16711680);
        graphics.drawString(this.debugText, 0, 0, 20);
      }
      
      if (this.timeOfDay == this.night) {
        graphics.setColor(0);
        graphics.fillRect(this.viewRect.x, this.viewRect.y, this.viewRect.width, this.viewRect.height);
        
        if (this.moonImage != null) {
          graphics.drawImage(this.moonImage, this.viewRect.x + this.viewRect.width - this.moonImage.getWidth() - 15, this.viewRect.y + 10, 20);
        }
      }
      else if (this.timeOfDay == this.day) {
        graphics.setColor(8105471);
        graphics.fillRect(this.viewRect.x, this.viewRect.y, this.viewRect.width, this.viewRect.height);
      }
      
      for (int cntr1 = 0; cntr1 < this.clouds.size(); cntr1++) {
        IconWidget c = (IconWidget)this.clouds.elementAt(cntr1);
        c.paintIcon(this.frameTime, graphics);
      }
      
      // Queued tips come before play: one is taken off the queue and shown, and nothing else of
      // the game runs this frame.
      if (this.pendingTips.size() > 0) {
        Integer tutType = (Integer)this.pendingTips.elementAt(0);
        this.pendingTips.removeElementAt(0);
        this.tipCounter += 10;
        showTip(tutType.intValue());
        if ((this.activeBox != null) && 
          (this.activeBox.autoCenter)) {
          graphics.setColor(0);
          graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
          this.activeBox.paint(graphics, this.frameTime);
          this.dialogShown = true;
          paintDialogFrame(graphics);
          return;
        }
        paintDialogFrame(graphics);
        return;
      }
      
      // During level start and look, the camera moves the view instead of the player.
      if ((currentState == this.stateLevelStart) || (currentState == this.stateLook)) {
        this.camera.update(this.frameTime);
      }
      
      graphics.setColor(0);
      graphics.fillRect(0, this.footerY, this.screenWidth, 1);
      if (this.timeOfDay == this.day) {
        graphics.setColor(6709061);
        graphics.fillRect(0, this.footerY + 1, this.screenWidth, 1);
        graphics.setColor(4998434);
        graphics.fillRect(0, this.footerY + 2, this.screenWidth, this.footerHeight - 3);
        graphics.setColor(4271375);
        graphics.fillRect(0, this.screenHeight - 1, this.screenWidth, 1);
      } else {
        graphics.setColor(4737096);
        graphics.fillRect(0, this.footerY + 1, this.screenWidth, 1);
        graphics.setColor(3158064);
        graphics.fillRect(0, this.footerY + 2, this.screenWidth, this.footerHeight - 3);
        graphics.setColor(2565927);
        graphics.fillRect(0, this.screenHeight - 1, this.screenWidth, 1);
      }
      
      int heartY = this.footerY + 3;
      int tempx = 2;
      
      // Hearts show lives beyond the current one: 3 lives draw 2 hearts.
      for (int cntr1 = 0; cntr1 < this.lives_ - 1; cntr1++) {
        graphics.drawImage(this.heartImage, tempx, heartY, 20);
        tempx += this.heartImage.getWidth() + 2;
      }
      
      int arrowY = this.footerY + (this.footerHeight - this.arrowImage.getHeight()) / 2 + 1;
      graphics.drawImage(this.arrowImage, this.screenWidth - this.arrowImage.getWidth() - 2, arrowY, 20);
      paintTimerBar(graphics);
      
      // The timer neither runs nor is drawn over during the level-start pan.
      if (currentState != this.stateLevelStart)
      {
        if (!this.timerStopped) {
          updateTimer(this.frameTime);
        }
        // Remaining bar width = timeLeft / timeLimit × bar width. With a 160-pixel bar and
        // timeLeft 250 of 500, this gives 80, and the spent part to the right is covered in black.
        int timer_w = FixedMath.div(this.timeLeft, this.timeLimit);
        int timeLeftWidth = FixedMath.toInt(FixedMath.mul(timer_w, this.timerBarWidth));
        int timerBarXPos = timeLeftWidth - 1;
        
        if (this.clockImage != null) { timerBarXPos += this.clockImage.getWidth();
        }
        int timerbarw = FixedMath.toInt(this.timerBarWidth);
        int timerBarWidth = timerbarw - timeLeftWidth;
        
        // Below a third of the bar, the covered area blinks.
        if (timeLeftWidth < timerbarw / 3) {
          updateBlink(this.frameTime);
        }
        
        // The level times out as soon as the drawn width reaches zero, once per level, since
        // timeUp and timeUpFall block a repeat.
        if ((timeLeftWidth <= 0) && (!this.timeUp) && (!this.timeUpFall)) timeOut();
        graphics.setColor(0);
        if (!this.timerBlink) {
          graphics.fillRect(timerBarXPos, 2, timerBarWidth, this.hudHeight - 4);
          if (timeLeftWidth > 0) {
            graphics.setColor(9704451);
            graphics.fillRect(timerBarXPos - 1, 3, 1, this.hudHeight - 7);
          }
        } else {
          graphics.setColor(0);
          graphics.fillRect(this.clockImage.getWidth() - 1, 2, timerbarw, this.hudHeight - 4);
        }
      }
      
      // Clips the map and player to the playfield so they do not draw over the timer or the
      // footer.
      graphics.setClip(this.viewRect.x, this.viewRect.y, this.viewRect.width, this.viewRect.height);
      
      this.player.update(this.frameTime);
      
      this.tileMap.update(this.frameTime);
      this.tileMap.paint(graphics);
      
      if ((this.countingDown) && (this.flame != null)) {
        this.flame.update(this.frameTime);
        this.flame.paint(graphics, this.tileMap.getScrollX(), this.tileMap.getScrollY());
      }
      
      this.player.paint(graphics, this.tileMap.getScrollX(), this.tileMap.getScrollY());
      
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      
      if (this.showFps) {
        updateFps(this.frameTime);
        drawFps(graphics);
      }
      // Pulse bombs change size only while no countdown runs, no explosion is pending and the
      // player is not busy.
      if ((this.countingDown == false) && (false == this.waiting) && (false == this.player.busy)) {
        updatePulse(this.frameTime);
      }
      // Explosion rounds and burning tiles advance while a wave is in progress, a crumble tile is
      // breaking, or the timeout burn runs.
      if ((this.waiting) || (this.crumbling) || (this.timeUp)) {
        updateExplosions(this.frameTime);
        updateBlasts(this.frameTime);
      }
      
      // Set by updateExplosions once the timeout burn reaches the hole stage; the player falls
      // once.
      if (this.timeUpFall) {
        this.falling = true;
        this.player.fall();
        this.timeUpFall = false;
      }
      
      if (this.player.dead) {
        loseLife();
      }
      
      // level is cleared once no bomb is left and nothing is still exploding
      if ((isIce(this.playerX, this.playerY) == false) && (this.player.dead == false) && (this.map[this.playerY][this.playerX] != EMPTY) && (false == this.waiting) && (false == hasBombsLeft()) && (false == this.player.isMoving()) && (false == this.timeUp))
      {
        // The first clear frame starts the celebration and stops the timer. Later frames show the
        // message until clearDelay passes, and then levelComplete runs.
        if (!this.levelClearStarted) {
          this.levelClearStarted = true;
          this.player.celebrate();
          this.clearTimer = 0;
          this.timerStopped = true;
          this.levelEnding = true;
        } else {
          this.levelEnding = true;
          this.clearTimer = FixedMath.add(this.clearTimer, this.frameTime);
          
          int w = this.largeText.stringWidth(Text.get(Text.LEVEL_CLEAR));
          int h = this.largeText.getHeight();
          
          boolean drawBig = false;
          // If the large text is wider than the screen, the message is drawn in the small font
          // instead.
          if (w > this.screenWidth) {
            w = this.smallText.stringWidth(Text.get(Text.LEVEL_CLEAR));
            h = this.smallText.getHeight();
            drawBig = true;
          }
          
          int x = (this.screenWidth - w) / 2;
          int y = (this.screenHeight - h) / 2;
          graphics.setColor(16777215);
          if (drawBig) { this.smallText.drawText(graphics, x, y, Text.get(Text.LEVEL_CLEAR), false);
          } else
            this.largeText.drawText(graphics, x, y, Text.get(Text.LEVEL_CLEAR), false);
          
          if (FixedMath.isGreater(this.clearTimer, this.clearDelay)) {
            this.clearTimer = 0;
            this.timerStopped = false;
            levelComplete();
            return;
          }
        }
      }
      
      // When the player's walk finishes, the walk animation is reset. On ice, the last direction
      // is repeated with force so the slide goes on.
      if ((this.player.idle) && (false == this.waiting) && (false == this.countingDown))
      {
        this.player.stopWalking();
        this.player.resetAnimation();
        
        if (isIce(this.playerX, this.playerY)) {
          move(this.lastDirection, true);
        }
      }
      
      if (this.countingDown) paintCountdown(this.frameTime, graphics);
      if (currentState == this.stateLevelStart) {
        String s = Text.get(Text.LEVEL_START);
        
        int w2 = this.largeText.stringWidth(s);
        int h2 = this.largeText.getHeight();
        
        int x2 = (this.screenWidth - w2) / 2;
        int y2 = (this.screenHeight - h2) / 2;
        graphics.setColor(16777215);
        this.largeText.drawText(graphics, x2, y2, s, false);
      }
      
      // In look mode, the four camera corner marks blink at cornerBlinkDelay.
      if (currentState == this.stateLook) {
        updateCorners(this.frameTime);
        if (this.cornersVisible) {
          DrawUtil.drawFrame(this.camCornersImage, 0, 4, this.camCornerWidth, this.camCornerHeight, graphics, this.viewRect.x + this.camCornerInset, this.viewRect.y + this.camCornerInset);
          
          DrawUtil.drawFrame(this.camCornersImage, 1, 4, this.camCornerWidth, this.camCornerHeight, graphics, this.viewRect.x + this.viewRect.width - this.camCornerWidth - this.camCornerInset, this.viewRect.y + this.camCornerInset);
          
          DrawUtil.drawFrame(this.camCornersImage, 2, 4, this.camCornerWidth, this.camCornerHeight, graphics, this.viewRect.x + this.camCornerInset, this.viewRect.y + this.viewRect.height - this.camCornerHeight - this.camCornerInset);
          
          DrawUtil.drawFrame(this.camCornersImage, 3, 4, this.camCornerWidth, this.camCornerHeight, graphics, this.viewRect.x + this.viewRect.width - this.camCornerWidth - this.camCornerInset, this.viewRect.y + this.viewRect.height - this.camCornerHeight - this.camCornerInset);
        }
      }
      
      // Two choice frames of the choose image, 5 pixels apart and centered. Frames 0 and 3 are
      // drawn when the left choice is selected, and frames 1 and 2 when the right one is.
      if (currentState == this.stateChoose) {
        int w2 = this.chooseWidth * 2 + 5;
        int x22 = (this.screenWidth - w2) / 2;
        int rb = x22 + this.chooseWidth + 5;
        int y2 = (this.screenHeight - this.chooseHeight) / 2;
        this.leftChoiceRect.x = x22;
        this.leftChoiceRect.y = y2;
        this.leftChoiceRect.width = this.chooseWidth;
        this.leftChoiceRect.height = this.chooseHeight;
        
        this.rightChoiceRect.x = rb;
        this.rightChoiceRect.y = y2;
        this.rightChoiceRect.width = this.chooseWidth;
        this.rightChoiceRect.height = this.chooseHeight;
        
        if (this.chooseLeft) {
          DrawUtil.drawFrame(this.chooseImage, 0, 4, this.chooseWidth, this.chooseHeight, graphics, x22, y2);
          DrawUtil.drawFrame(this.chooseImage, 3, 4, this.chooseWidth, this.chooseHeight, graphics, rb, y2);
        } else {
          DrawUtil.drawFrame(this.chooseImage, 1, 4, this.chooseWidth, this.chooseHeight, graphics, x22, y2);
          DrawUtil.drawFrame(this.chooseImage, 2, 4, this.chooseWidth, this.chooseHeight, graphics, rb, y2);
        }
      }
    }
    if (this.showMemory) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(16777215);
      
      graphics.fillRect(0, 0, 100, 15);
      graphics.setColor(16711680);
      String free = " Freemem:" + Runtime.getRuntime().freeMemory();
      
      graphics.drawString(free, 0, 0, 20);
    }
    
    if (this.showDebugText) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(16777215);
      
      graphics.fillRect(0, 0, 200, 15);
      graphics.setColor(16711680);
      graphics.drawString(this.debugText, 0, 0, 20);
    }
  }
  
  /**
   * The image sits imageMargin below the top, and the scrolling text starts just below it and
   * fills the rest of the screen.
   */
  private void buildZoneCompleteDialog() {
    int h = this.zoneCompleteImage.getHeight();
    int w = this.zoneCompleteImage.getWidth();
    
    ScrollPane b = new ScrollPane(false, false, 0, h + this.imageMargin, this.screenWidth, this.screenHeight, this.screenWidth, this.screenHeight - h - this.imageMargin, this.smallText, this.largeText, null, this.upDownImage, false, false);
    b.addText(Text.get(Text.ZONE_COMPLETE_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
    b.addText(Text.get(Text.ZONE_COMPLETE_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
    
    String temp = Text.get(Text.ZONE_NUMBER) + " " + this.zone;
    b.addText(temp, TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
    
    b.setOverlay(this.zoneCompleteImage, (this.screenWidth - w) / 2, this.imageMargin);
    
    b.resetDelay = 0;
    b.clipEnabled = true;
    
    this.activeBox = b;
  }
  
  /**
   * Draws the full timer bar behind the clock icon. The left half is a gradient and the right half
   * is solid; with an odd width the right part gets the extra pixel, so 161 splits into 80 and 81.
   * paintScreen then covers the spent part in black.
   */
  private void paintTimerBar(Graphics g) {
    int max = this.screenWidth;
    int barH = this.hudHeight;
    int clockW = 0;
    if (this.clockImage != null) clockW = this.clockImage.getWidth();
    max -= clockW;
    int barcap = max / 2;
    int startcap = max - barcap;
    
    if (this.clockImage != null) g.drawImage(this.clockImage, 0, 0, 20);
    g.setColor(2894355);
    g.fillRect(clockW, 0, max, 1);
    g.setColor(5597518);
    g.fillRect(clockW, 1, max, 1);
    g.setColor(9506306);
    g.fillRect(clockW, 2, max, 1);
    g.setColor(12930057);
    g.fillRect(clockW, 3, max, 1);
    
    DrawUtil.fillGradient(g, 186, 44, 16, 247, 188, 9, clockW, 4, barcap, barH - 8, DrawUtil.HORIZONTAL);
    
    g.setColor(247, 188, 9);
    g.fillRect(clockW + barcap, 4, startcap, barH - 8);
    g.setColor(6031877);
    g.fillRect(clockW, barH - 4, max, 1);
    g.setColor(131586);
    g.fillRect(clockW, barH - 3, max, 1);
    g.setColor(9405300);
    g.fillRect(clockW, barH - 2, max, 1);
    g.setColor(3811346);
    g.fillRect(clockW, barH - 1, max, 1);
    
    g.setColor(9704451);
    g.fillRect(clockW + max - 2, 3, 1, barH - 7);
    g.setColor(3877139);
    g.fillRect(clockW + max - 1, 0, 1, barH);
    g.setColor(7104843);
    g.fillRect(clockW + max - 1, 2, 1, barH - 4);
  }
  
  /**
   * Draws the tips picture in the bottom-right corner and the four corners of the black frame
   * around activeBox. Frames 2 and 3 go at the top, and 0 and 1 at the bottom. Any exception just
   * skips this decoration.
   */
  private void paintDialogFrame(Graphics g) {
    try {
      if (this.tipsImage != null) {
        g.drawImage(this.tipsImage, this.screenWidth - this.tipsImage.getWidth(), this.screenHeight - this.tipsImage.getHeight(), 20);
      }
      
      if (this.blackCornersImage != null) {
        int w = this.blackCornersImage.getWidth() / 4;
        int h = this.blackCornersImage.getHeight();
        int cx = this.activeBox.originX;
        int cy = this.activeBox.originY;
        int boxW = this.activeBox.viewWidth;
        int boxH = this.activeBox.viewHeight;
        
        DrawUtil.drawFrame(this.blackCornersImage, 0, 4, w, h, g, cx, cy + boxH - this.blackCornersImage.getHeight() - 1);
        
        DrawUtil.drawFrame(this.blackCornersImage, 1, 4, w, h, g, cx + boxW - w - 1, cy + boxH - this.blackCornersImage.getHeight() - 1);
        
        DrawUtil.drawFrame(this.blackCornersImage, 2, 4, w, h, g, cx, cy);
        
        DrawUtil.drawFrame(this.blackCornersImage, 3, 4, w, h, g, cx + boxW - w - 1, cy);
      }
    }
    catch (Exception e5) {}
  }
  
  /**
   * Same layout as the zone-complete dialog, using the same image and the four game-complete
   * texts.
   */
  private void buildGameCompleteDialog()
  {
    int h = this.zoneCompleteImage.getHeight();
    int w = this.zoneCompleteImage.getWidth();
    
    ScrollPane b = new ScrollPane(false, false, 0, h + this.imageMargin, this.screenWidth, this.screenHeight, this.screenWidth, this.screenHeight - h - this.imageMargin, this.smallText, this.largeText, null, this.upDownImage, false, false);
    b.addText(Text.get(Text.GAME_COMPLETE_1), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
    b.addText(Text.get(Text.GAME_COMPLETE_2), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
    b.addText(" ", TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
    b.addText(Text.get(Text.GAME_COMPLETE_3), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
    b.addText(" ", TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
    b.addText(Text.get(Text.GAME_COMPLETE_4), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
    b.setOverlay(this.zoneCompleteImage, (this.screenWidth - w) / 2, this.imageMargin);
    b.resetDelay = 0;
    b.clipEnabled = true;
    
    this.activeBox = b;
  }
  
  /**
   * Closes the current dialog and builds a story page with its picture above the text. Any type
   * other than the two story tips leaves activeBox unchanged.
   */
  private void showStory(int type)
  {
    if (this.activeBox != null) this.activeBox.close();
    collectGarbage();
    
    if (type == TIP_STORY1) {
      int storyH = this.storyImage1.getHeight();
      int storyW = this.storyImage1.getWidth();
      
      ScrollPane box = new ScrollPane(false, false, 0, storyH + this.imageMargin, this.screenWidth, this.screenHeight, this.screenWidth, this.screenHeight - storyH - this.imageMargin, this.smallText, this.largeText, null, this.upDownImage, false, false);
      
      box.addText(" ", TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      box.addText(Text.get(Text.STORY1_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      box.addText(Text.get(Text.STORY1_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      box.addText(" ", TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      box.setOverlay(this.storyImage1, (this.screenWidth - storyW) / 2, this.imageMargin);
      
      box.clipEnabled = true;
      this.activeBox = box;
    } else if (type == TIP_STORY2) {
      int storyH = this.storyImage2.getHeight();
      int storyW = this.storyImage2.getWidth();
      
      ScrollPane box = new ScrollPane(false, false, 0, storyH + this.imageMargin, this.screenWidth, this.screenHeight, this.screenWidth, this.screenHeight - storyH - this.imageMargin, this.smallText, this.largeText, null, this.upDownImage, false, false);
      
      box.setOverlay(this.storyImage2, (this.screenWidth - storyW) / 2, this.imageMargin);
      box.addText(" ", TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      box.addText(Text.get(Text.STORY2_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      box.addText(Text.get(Text.STORY2_TEXT1), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      box.addText(Text.get(Text.STORY2_TEXT2), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      box.addText(Text.get(Text.STORY2_TEXT3), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      box.addText(" ", TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      box.clipEnabled = true;
      this.activeBox = box;
    }
  }
  
  /**
   * Builds a centered tip dialog for a tip id. When the tips picture exists, the dialog's height
   * is cut so it ends above the picture, overlapping it by the up/down arrow height plus 1.
   */
  private void showTip(int action) {
    if (this.activeBox != null) this.activeBox.close();
    collectGarbage();
    
    int dialogh = this.dialogHeight;
    int dialogx = (this.screenWidth - this.dialogWidth) / 2;
    int dialogy = (this.screenHeight - this.dialogHeight) / 2;
    if (this.tipsImage != null) dialogh = this.screenHeight - dialogy - this.tipsImage.getHeight() + this.upDownImage.getHeight() + 1;
    ScrollPane d = new ScrollPane(false, false, dialogx, dialogy, this.screenWidth, this.screenHeight, this.dialogWidth, dialogh, this.smallText, this.largeText, null, this.upDownImage, false, false);
    d.setSprite(59, 9, 10, 128, 91, 12, DrawUtil.VERTICAL);
    
    d.clipEnabled = true;
    // Hint tips get the hint header; every other tip gets the new-tile header.
    if ((action != TIP_HINT1) && (action != TIP_HINT2) && (action != TIP_HINT3))
    {
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.NEW_TILE_HEADER), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
    }
    else {
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.HINT_HEADER), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL); }
    if (action == TIP_BOMB_SMALL) {
      addTileInfo(d, BOMB_SMALL);
    } else if (action == TIP_BOMB_MEDIUM) {
      addTileInfo(d, BOMB_MEDIUM);
    } else if (action == TIP_BOMB_LARGE) {
      addTileInfo(d, BOMB_LARGE);
    }
    
    if (action == TIP_CHAIN_SMALL) {
      addTileInfo(d, CHAIN_SMALL);
    } else if (action == TIP_CHAIN_MEDIUM) {
      addTileInfo(d, CHAIN_MEDIUM);
    } else if (action == TIP_CHAIN_LARGE) {
      addTileInfo(d, CHAIN_LARGE);
    }
    else if (action == TIP_ICE) {
      addTileInfo(d, ICE);
    } else if (action == TIP_CRUMBLE) {
      addTileInfo(d, CRUMBLE);
    } else if (action == TIP_FLOOR) {
      addTileInfo(d, FLOOR);
    } else if (action == TIP_SOLID) {
      addTileInfo(d, SOLID);
    } else if (action == TIP_FUSE_SMALL) {
      addTileInfo(d, FUSE_SMALL);
    } else if (action == TIP_FUSE_MEDIUM) {
      addTileInfo(d, FUSE_MEDIUM);
    } else if (action == TIP_FUSE_LARGE) {
      addTileInfo(d, FUSE_LARGE);
    } else if (action == TIP_PULSE) {
      addTileInfo(d, PULSE_BOMB);
    } else if (action == TIP_TELEPORT) {
      addTileInfo(d, TELEPORT);
    } else if (action == TIP_PUSH) {
      addTileInfo(d, SLOT0_MEDIUM);
    } else if (action == TIP_HINT1) {
      addHint1(d);
    } else if (action == TIP_HINT2) {
      addHint2(d);
    } else if (action == TIP_HINT3) {
      addHint3(d);
    }
    
    this.activeBox = d;
  }
  
  /**
   * An empty language record is replaced by the default, and a value that is not a number is
   * overwritten with the default. In both cases Text.language keeps its current value for this
   * session.
   */
  private void loadSettings() {
    String d_2 = "" + this.storage.read(Storage.LANGUAGE);
    
    if (d_2.trim().equals("")) {
      this.storage.write(Storage.LANGUAGE, "" + Text.defaultLanguage);
    } else {
      try {
        Text.language = Integer.parseInt(d_2);
      }
      catch (Exception e_3) {
        this.storage.write(Storage.LANGUAGE, "" + Text.defaultLanguage);
      }
    }
  }
  
  /**
   * Saves with zero lives, so the finished game cannot be continued. A score good enough for the
   * table opens name entry; otherwise the stored score record is cleared and the main menu opens.
   */
  private void gameComplete() {
    this.lives_ = 0;
    flushRepaint();
    saveGame();
    if (isHighScore(this.score_)) {
      changeState(this.stateNameEntry);
      this.nameEntry = new CodeEntry(this.screenWidth, this.screenHeight, smallFont, largeFont, this.upDownImage, 3);
      return;
    }
    resetLevelState();
    this.storage.write(Storage.SCORE, Storage.NO_SCORE);
    changeState(this.stateMainMenu);
  }
  
  /**
   * The save happens before the check, so a game with lives left resumes at this level. With lives
   * left, the zone intro restarts the level without the loading screen; with none, the game ends
   * through name entry or the main menu.
   */
  private void loseLife() {
    this.lives_ -= 1;
    flushRepaint();
    saveGame();
    if (this.lives_ <= 0) {
      if (isHighScore(this.score_)) {
        changeState(this.stateNameEntry);
        this.nameEntry = new CodeEntry(this.screenWidth, this.screenHeight, smallFont, largeFont, this.upDownImage, 3);
        return;
      }
      changeState(this.stateMainMenu);
      resetLevelState();
      return;
    }
    flushGame();
    setState(this.stateZoneIntro, false);
  }
  
  /**
   * Clears every interval timer and the level-end flags, so the next state starts its delays from
   * zero.
   */
  private void resetTimers() {
    this.cornerTimer = 0;
    this.zoneIntroTimer = 0;
    this.explosionTimer = 0;
    this.blastTimer = 0;
    this.pulseTimer = 0;
    this.blinkTimer = 0;
    this.clearTimer = 0;
    this.timerBlink = false;
    this.timerStopped = false;
    this.levelEnding = false;
  }
  
  private void changeState(int a)
  {
    setState(a, true);
  }
  
  /**
   * Switches state under this object's lock. flush decides whether the loading screen covers the
   * change, except during the first load. The new state's images, objects and music are set up,
   * then the loading screen is removed and both timer sets are reset.
   */
  private void setState(int a, boolean flush)
  {
    try
    {
      synchronized (this) {
        this.stateReady = false;
        if (!this.firstLoad)
          this.loading = flush;
        if ((this.loading) && (!this.firstLoad))
          flushRepaint();
        System.gc();
        Thread.yield();
        
        // Entering the state already active does nothing more.
        if (currentState == a) return;
        
        resetTimers();
        resetTimer();
        
        this.previousState = currentState;
        
        currentState = a;
        
        if (currentState == this.stateMainMenu) {
          loadResources(currentState);
          buildState(currentState);
          playMusic(SoundPlayer.MUSIC_TITLE);
        } else if (currentState == this.stateZoneIntro) {
          // Arriving from anything but play, such as New Game, Continue or a new zone, builds the
          // level-start objects here. Coming back from play, as after losing a life, only the
          // music changes.
          if (this.previousState != this.statePlay) {
            loadResources(this.stateLevelStart); buildState(this.stateLevelStart); }
          playMusic(SoundPlayer.MUSIC_ZONE);
        } else if (currentState == this.stateZoneComplete) {
          loadResources(this.stateZoneComplete); buildState(this.stateZoneComplete); playMusic(SoundPlayer.MUSIC_ZONE); buildZoneCompleteDialog();
        } else if (currentState == this.stateLevelStart) {
          clearClouds();
          loadResources(currentState);
          buildState(currentState);
          if (this.timeOfDay == this.day) {
            playMusic(SoundPlayer.MUSIC_DAY);
          } else {
            playMusic(SoundPlayer.MUSIC_NIGHT);
          }
          startCamera(true);
        }
        else if ((currentState != this.statePlay) && (currentState != this.stateChoose) && (currentState != this.stateNameEntry) && (currentState != this.stateLanguageMenu)) {
          if (currentState == this.stateStory) {
            loadResources(this.stateStory); buildState(this.stateStory);
          } else if (currentState == this.stateLook) {
            startCamera(false);
          } else if (currentState == this.stateGameComplete) {
            // buildState has no game-complete case. currentState is set again here, and the dialog
            // then uses the zone-complete image just loaded.
            loadResources(this.stateZoneComplete); buildState(this.stateZoneComplete); currentState = this.stateGameComplete;
            playMusic(SoundPlayer.MUSIC_TITLE); buildGameCompleteDialog();
          }
        }
        
        this.stateReady = true;
        flushGame();
        resetTimers();
        resetTimer();
      }
    } catch (Exception e5) {}
  }
  
  /**
   * Takes column then row, the reverse of map's index order.
   */
  private short tileAt(int c, int r)
  {
    return this.map[r][c];
  }
  
  private void tryMove(int action) {
    move(action, false);
  }
  
  /**
   * Directions: 1 up, 2 down, 3 right, 4 left. Normal moves need a still player who is not
   * standing on ice; force (used for sliding) skips that check. A move off the map edge is
   * ignored.
   */
  private void move(int action, boolean force)
  {
    if ((!this.player.isMoving() && tileAt(this.playerX, this.playerY) != ICE) || force) {
      this.lastDirection = action;
      
      boolean moved = true;
      int oldcx = this.playerX;
      int oldcy = this.playerY;
      
      if (action == 1) {
        if (this.playerY == 0) { moved = false;
        } else
          this.playerY -= 1;
      }
      else if (action == 2) {
        if (this.playerY == this.mapHeight - 1) { moved = false;
        } else
          this.playerY += 1;
      }
      else if (action == 3) {
        if (this.playerX == this.mapWidth - 1) { moved = false;
        } else {
          this.playerX += 1;
        }
      }
      else if (action == 4) {
        if (this.playerX == 0) { moved = false;
        } else {
          this.playerX -= 1;
        }
      }
      
      if (moved) {
        // a carried bomb is dropped back when leaving the slot tiles
        if ((this.carrying) && (!isSlot(this.playerX, this.playerY))) {
          putDown(oldcx, oldcy);
        }
        
        if (isIce(this.playerX, this.playerY)) {
          this.player.startSliding();
        }
        
        this.player.move(action);
      }
    }
  }
  
  /**
   * With one pad, the player stays where they are. Otherwise random pads are drawn until one
   * differs from the current position.
   */
  private GridPoint randomTeleporter(int currentX, int currentY) {
    if (this.teleporters.size() == 1) return new GridPoint(currentX, currentY);
    GridPoint randomPos = new GridPoint(currentX, currentY);
    while ((randomPos.x == currentX) && (randomPos.y == currentY)) {
      randomPos = (GridPoint)this.teleporters.elementAt(Rand.between(0, this.teleporters.size()));
    }
    return randomPos;
  }
  
  // Called when the player finished a step; returns false if the step continues on ice.
  public final boolean releaseMoveLock()
  {
    // Runs at the end of each step. The order matters: the fuse and crumble checks read
    // prevX/prevY, the tile just left, before it is set to the current tile.
    this.forcedMove = false;
    this.canMoveDuringFuse = false;
    checkFloor();
    
    // Landing on a pad moves the player to another pad at once, both on the grid and on screen.
    if (this.map[this.playerY][this.playerX] == TELEPORT)
    {
      GridPoint wormHole = randomTeleporter(this.playerX, this.playerY);
      this.playerX = wormHole.x;
      this.playerY = wormHole.y;
      
      GridPoint tempPos = tileToScreen(wormHole.x, wormHole.y, this.manWidth, this.manHeight);
      
      this.player.setPosition(tempPos.x, tempPos.y);
      this.tileMap.focus = this.player;
    }
    
    // Stepping off a fuse tile lights it, with the player locked in place for the countdown.
    if ((this.map[this.prevY][this.prevX] == FUSE_SMALL) || (this.map[this.prevY][this.prevX] == FUSE_MEDIUM) || (this.map[this.prevY][this.prevX] == FUSE_LARGE))
    {
      startFuse(this.prevX, this.prevY);
    }
    if ((this.map[this.playerY][this.playerX] == ICE) && (!this.countingDown))
    {
      this.forcedMove = true;
    }
    
    // The crumble tile just left starts to burn; crumbling lets updateExplosions run with no
    // countdown and without shaking.
    if (this.map[this.prevY][this.prevX] == CRUMBLE)
    {
      this.crumbling = true;
      destroy(this.prevX, this.prevY);
      this.prevY = this.playerY;
      this.prevX = this.playerX;
    }
    
    this.prevY = this.playerY;
    this.prevX = this.playerX;
    
    if (this.player.sliding) {
      this.player.stopSliding();
    }
    
    if (this.forcedMove) {
      move(this.lastDirection, true);
    }
    
    // During a countdown, a player who is still moving ducks after each step.
    if ((this.countingDown) && (false == this.player.idle) && (false == this.falling) && (false == this.player.dead))
    {
      this.player.duck();
    }
    
    if (this.forcedMove)
    {
      return false;
    }
    
    return true;
  }
  
  /**
   * Keeps the logic grid and the drawn tile map in step; every tile change in play goes through
   * here.
   */
  private void setTile(int x, int y, int val) {
    this.map[y][x] = ((short)val);
    this.tileMap.setTile(x, y, val);
  }
  
  /**
   * Covers plain bombs (5 to 7), filled slots (8 to 52), chain bombs and pulse bombs, but not
   * fuses, which are lit by stepping off them.
   */
  private boolean isLightable(int item) {
    if ((item >= BOMB_SMALL) && (item <= SLOT14_LARGE)) return true;
    if ((item == CHAIN_SMALL) || (item == CHAIN_MEDIUM) || (item == CHAIN_LARGE)) return true;
    if (item == PULSE_BOMB) return true;
    return false;
  }
  
  /**
   * Anything that can still explode: plain bombs, filled slots, fuses (5 to 55), chain bombs and
   * pulse bombs.
   */
  private boolean isExplosive(int item) {
    if ((item >= BOMB_SMALL) && (item <= FUSE_LARGE)) return true;
    if ((item == CHAIN_SMALL) || (item == CHAIN_MEDIUM) || (item == CHAIN_LARGE)) return true;
    if (item == PULSE_BOMB) return true;
    return false;
  }
  
  private boolean isIce(int x, int y) {
    if (this.map[y][x] == ICE) { return true;
    }
    return false;
  }
  
  /**
   * A bomb in hand counts as a bomb left, as does any explosive tile in the grid.
   */
  private boolean hasBombsLeft()
  {
    if (this.carrying) return true;
    for (int x = 0; x < this.mapHeight; x++) {
      for (int y = 0; y < this.mapWidth; y++) {
        if (isExplosive(this.map[x][y])) return true; }
    }
    return false;
  }
  
  /**
   * True while any tile is burning (96 or more).
   */
  private boolean hasExplosions() {
    for (int x = 0; x < this.mapHeight; x++) {
      for (int y = 0; y < this.mapWidth; y++) {
        if (this.map[x][y] >= 96) return true; }
    }
    return false;
  }
  
  /**
   * An empty tile (0 or less), or one at the final burn stage 99, makes the player fall; falling
   * stays set once it is set.
   */
  private void checkFloor() {
    if (this.map[this.playerY][this.playerX] > 0) {
      if (this.map[this.playerY][this.playerX] == 99) {
        this.falling = true;
      }
    } else { this.falling = true;
    }
    
    if (this.falling) {
      this.player.fall();
    }
  }
  
  /**
   * Each blastDelay, every queued blast is copied out, the queue is cleared, and each copy is
   * exploded. Blasts that these queue wait for the next round, so a chain spreads one ring per
   * delay. When nothing is queued and nothing burns, the wave ends and the floor is checked.
   */
  private void updateBlasts(int t)
  {
    if (this.pendingBlasts.size() > 0) {
      this.blastTimer = FixedMath.add(this.blastTimer, t);
      if (FixedMath.isGreater(this.blastTimer, this.blastDelay)) {
        this.blastTimer = 0;
        GridPoint[] temp = new GridPoint[this.pendingBlasts.size()];
        
        int row = 0;
        for (Enumeration e = this.pendingBlasts.elements(); e.hasMoreElements();) {
          temp[row] = ((GridPoint)e.nextElement());
          row++;
        }
        this.pendingBlasts.removeAllElements();
        
        for (int i = 0; i < row; i++) {
          explode(temp[i].x, temp[i].y, temp[i].value);
        }
        
        if ((this.pendingBlasts.size() == 0) && (!hasExplosions())) {
          this.waiting = false;
          this.chainTriggered = false;
          checkFloor();
        }
      }
    }
    else if (!hasExplosions()) {
      this.waiting = false;
      this.chainTriggered = false;
      checkFloor();
    }
  }
  
  /**
   * Restores level, lives, score and seen tips from storage, keeping the level at or below
   * levelCount and deriving the zone from it. Tips are stored joined by underscores, so "0_3_12"
   * restores tips 0, 3 and 12.
   */
  private void loadGame()
  {
    if (this.storage.hasSavedGame()) {
      String level = this.storage.read(Storage.LEVEL);
      String lives = this.storage.read(Storage.LIVES);
      String score = this.storage.read(Storage.SCORE);
      String tutorials = this.storage.read(Storage.TIPS);
      
      this.level = Integer.parseInt(level);
      if (this.level > this.levelCount) this.level = this.levelCount;
      this.zone = ((this.level - 1) / this.levelsPerZone + 1);
      
      this.lives_ = Integer.parseInt(lives);
      this.score_ = Integer.parseInt(score);
      
      String[] tempstring = MenuItem.split(tutorials, "_");
      this.seenTips = new Vector();
      
      if (!tutorials.trim().equals("")) {
        for (int i = 0; i < tempstring.length; i++) {
          int index = Integer.parseInt(tempstring[i]);
          this.seenTips.addElement(new Integer(index));
        }
      }
      
      collectGarbage();
    }
  }
  
  /**
   * Joins seenTips with underscores, so tips 0, 3 and 12 are saved as "0_3_12" and an empty list
   * as "".
   */
  private void saveGame() {
    this.storage.write(Storage.LEVEL, "" + this.level);
    this.storage.write(Storage.LIVES, "" + this.lives_);
    this.storage.write(Storage.SCORE, "" + this.score_);
    
    String temp = "";
    for (int i = 0; i < this.seenTips.size(); i++) {
      temp = temp + this.seenTips.elementAt(i);
      if (i < this.seenTips.size() - 1) {
        temp = temp + "_";
      }
    }
    this.storage.write(Storage.TIPS, "" + temp);
  }
  
  /**
   * Records the name and score, then clears the game. Ending after the last level also clears the
   * stored score record. The main menu is built first, and the high-score dialog is then placed
   * over it.
   */
  public final void nameEntered() {
    stopMusic();
    flushRepaint();
    this.playerName = this.nameEntry.getValue();
    addHighScore(this.playerName, this.score_);
    this.nameEntry = null;
    resetLevelState();
    if (this.previousState == this.stateGameComplete) {
      this.storage.write(Storage.SCORE, Storage.NO_SCORE);
    }
    collectGarbage();
    changeState(this.stateMainMenu);
    buildHighScoreDialog();
  }
  
  /**
   * Level 1 is day. Otherwise odd zones are day and even zones night: level 12 is zone 3 and day,
   * and level 7 is zone 2 and night. A change resets loadedResources so the other tile set loads.
   */
  private void updateZone()
  {
    this.zone = ((this.level - 1) / this.levelsPerZone + 1);
    if (this.level == 1) {
      this.timeOfDay = this.day;
      return;
    }
    
    if (this.zone % 2 == 0) {
      if (this.timeOfDay != this.night) {
        this.timeOfDay = this.night;
        this.loadedResources = -1;
      }
    }
    else if (this.timeOfDay != this.day) {
      this.timeOfDay = this.day;
      this.loadedResources = -1;
    }
  }
  
  /**
   * Adds the remaining time scale (0 to 500) to the score, so clearing at half time gives 250
   * points on any level. Going past levelCount ends the game. A level where level % levelsPerZone
   * == 1 (6, 11, ...) starts a new zone and shows the zone-complete screen first.
   */
  private void levelComplete()
  {
    flushRepaint();
    
    addScore(FixedMath.toInt(this.timeLeft));
    
    this.timerBlink = false;
    this.level += 1;
    
    if (this.level > this.levelCount) {
      changeState(this.stateGameComplete);
      return;
    }
    
    this.zone = ((this.level - 1) / this.levelsPerZone + 1);
    boolean newTutorial = false;
    if (this.level % this.levelsPerZone == 1) newTutorial = true;
    // Saving before the state change lets Continue resume at the new level.
    saveGame();
    if (newTutorial) changeState(this.stateZoneComplete); else
      changeState(this.stateZoneIntro);
    this.levelEnding = false;
    this.timerStopped = false;
    this.levelClearStarted = false;
    
    repaint();
    serviceRepaints();
  }
  
  private void addScore(int points) {
    this.score_ += points;
  }
  
  /**
   * The intro camera pans across the level at introPanSpeed. The look camera starts centered on
   * the player and moves at lookSpeed under key control. Either one becomes the tile map's focus.
   */
  private void startCamera(boolean intro)
  {
    if (intro) {
      this.camera = new Camera(this, this.viewRect, this.tileMap.pixelWidth, this.tileMap.pixelHeight, FixedMath.fromInt(this.introPanSpeed));
    } else {
      int cx = FixedMath.toInt(this.player.position.x);
      int cy = FixedMath.toInt(this.player.position.y);
      cx += this.player.width / 2;
      cy += this.player.height / 2;
      
      this.camera = new Camera(this, this.viewRect, this.tileMap.pixelWidth, this.tileMap.pixelHeight, FixedMath.fromInt(this.lookSpeed), cx, cy, true);
    }
    
    this.tileMap.focus = this.camera;
  }
  
  /**
   * In look mode, releasing a key stops the camera.
   */
  public final void keyReleased(int keyCode)
  {
    if (this.loading) return;
    if (currentState == this.stateLook) {
      try
      {
        this.camera.setDirection(Sprite.NONE);
      }
      catch (Exception e5) {}
    }
  }
  
  /**
   * Moves to level start once the intro has been up for zoneIntroDelay.
   */
  private void updateZoneIntro(int a) {
    this.zoneIntroTimer = FixedMath.add(this.zoneIntroTimer, a);
    if (FixedMath.isGreater(this.zoneIntroTimer, this.zoneIntroDelay)) {
      setState(this.stateLevelStart, true);
    }
  }
  
  /**
   * getGameAction throws for key codes the device does not know; those give -999, which matches no
   * action.
   */
  private int gameAction(int keyCode) {
    try {
      return getGameAction(keyCode);
    }
    catch (Exception e5) {
      return -999;
    }
  }
  
  /**
   * A direction is accepted from either the device's game action or its number key: 6 right, 4
   * left, 2 up, 8 down.
   */
  private boolean isRight(int keyCode)
  {
    try {
      int action = gameAction(keyCode);
      if (action == Canvas.RIGHT) return true;
      if (keyCode == Canvas.KEY_NUM6) return true;
    } catch (Exception e5) {
      return false;
    }
    return false;
  }
  
  private boolean isLeft(int keyCode) {
    try {
      int action = gameAction(keyCode);
      if (action == Canvas.LEFT) return true;
      if (keyCode == Canvas.KEY_NUM4) return true;
    } catch (Exception e5) {
      return false;
    }
    return false;
  }
  
  private boolean isUp(int keyCode) {
    try {
      int action = gameAction(keyCode);
      if (action == Canvas.UP) return true;
      if (keyCode == Canvas.KEY_NUM2) return true;
    } catch (Exception e5) {
      return false;
    }
    return false;
  }
  
  private boolean isDown(int keyCode) {
    try {
      int action = gameAction(keyCode);
      if (action == Canvas.DOWN) return true;
      if (keyCode == Canvas.KEY_NUM8) return true;
    } catch (Exception e5) {
      return false;
    }
    return false;
  }
  
  private boolean isFire(int keyCode) {
    try
    {
      // Key codes -6, -7 and -8 never count as fire, even if the device maps them to FIRE; -6 and
      // -7 are read by isLeftSoft and isRightSoft.
      if ((keyCode == -6) || (keyCode == -7) || (keyCode == -8)) return false;
      int action = gameAction(keyCode);
      if (action == Canvas.FIRE) return true;
    } catch (Exception e5) {
      return false;
    }
    return false;
  }
  
  private boolean isKey1(int keyCode) {
    try
    {
      if (keyCode == Canvas.KEY_NUM1) return true;
    } catch (Exception e5) {
      return false;
    }
    return false;
  }
  
  private boolean isPound(int keyCode) {
    try
    {
      if (keyCode == Canvas.KEY_POUND) return true;
    } catch (Exception e5) {
      return false;
    }
    return false;
  }
  
  private boolean isLeftSoft(int keyCode) {
    if (keyCode == -6) return true;
    return false;
  }
  
  private boolean isRightSoft(int keyCode) {
    if (keyCode == -7) return true;
    return false;
  }
  
  private boolean isStar(int keyCode) {
    try
    {
      if (keyCode == Canvas.KEY_STAR) return true;
    } catch (Exception e5) {
      return false;
    }
    return false;
  }
  
  /**
   * Runs on the event thread and only stores the key for run() to handle. Presses during loading
   * are dropped.
   */
  public final void keyPressed(int keyCode)
  {
    if (!this.loading) {
      this.pendingKey = keyCode;
    }
  }
  
  /**
   * Handles one key on the loop thread. The pause menu is checked first, then an open dialog
   * (which takes every key), and then the current state.
   */
  public final void handleKey(int keyCode)
  {
    if (currentState == STATE_MENU)
    {
      if (isRight(keyCode)) {
        this.pauseMenu.next();
        return;
      }
      if (isLeft(keyCode)) {
        this.pauseMenu.previous();
        return;
      }
      if (isUp(keyCode)) {
        this.pauseMenu.previous();
        return;
      }
      if (isDown(keyCode)) {
        this.pauseMenu.next();
        return;
      }
      if ((!isFire(keyCode)) && (!isLeftSoft(keyCode))) {
        if (isRightSoft(keyCode)) {
          resumeGame();
          return;
        }
      }
      else {
        if (this.pauseMenu.selection == PauseMenu.RESUME) {
          this.pauseMenu.confirm();
          resumeGame();
          return;
        }
        if (this.pauseMenu.selection == PauseMenu.SOUND) {
          toggleSound();
          return;
        }
        
        if (this.pauseMenu.selection == PauseMenu.MAIN_MENU) {
          this.pauseMenu.confirm();
          pauseToMenu();
          return;
        }
        
        if (this.pauseMenu.selection == PauseMenu.EXIT) {
          exitGame();
          return;
        }
      }
    }
    
    if (this.loading) return;
    
    // In a centered dialog, up and down jump to the start or end. Fire and either soft key close
    // it, and the frame timer is reset so the time spent reading is not measured.
    if ((this.activeBox != null) && (this.activeBox.autoCenter))
    {
      if (isUp(keyCode)) {
        this.activeBox.scrollToStart();
        return;
      }
      if (isDown(keyCode)) {
        this.activeBox.scrollToEnd();
        return;
      }
      if ((isFire(keyCode)) || (isLeftSoft(keyCode))) {
        this.activeBox.setAutoCenter(false);
        this.activeBox.close();
        this.activeBox = null;
        System.gc();
        resetTimer();
        return;
      }
      if (isRightSoft(keyCode)) {
        this.activeBox.setAutoCenter(false);
        this.activeBox.close();
        this.activeBox = null;
        System.gc();
        resetTimer();
        return;
      }
    }
    
    if (currentState == this.stateMainMenu)
    {
      // Right and up both move to the next item, and left and down to the previous one.
      if ((isRight(keyCode)) || (isUp(keyCode))) {
        this.mainMenu.next();
        this.selectedMenuItem = this.mainMenu.getSelected();
      } else if ((isLeft(keyCode)) || (isDown(keyCode))) {
        this.mainMenu.previous();
        this.selectedMenuItem = this.mainMenu.getSelected();
      } else if ((isFire(keyCode)) || (isLeftSoft(keyCode)))
      {
        menuSelect();
      } else if (isRightSoft(keyCode)) {
        return;
      }
    }
    else if (currentState == this.stateLanguageMenu) {
      if (isRight(keyCode))
        this.languageMenu.next();
      else if (isLeft(keyCode))
        this.languageMenu.previous();
      else if (isUp(keyCode))
        this.languageMenu.previous();
      else if (isDown(keyCode))
        this.languageMenu.next();
      else if (isFire(keyCode))
      {
        // Saves the chosen language and returns to the main menu, which is rebuilt with the new
        // texts.
        try
        {
          this.storage.write(Storage.LANGUAGE, "" + Text.language);
        } catch (Exception e5) {
          this.storage.write(Storage.LANGUAGE, "" + Text.defaultLanguage);
        }
        changeState(this.stateMainMenu);
        return;
      }
    }
    else if (currentState == this.stateNameEntry)
    {
      if (isRight(keyCode)) {
        this.nameEntry.nextSlot();
      } else if (isLeft(keyCode)) {
        this.nameEntry.prevSlot();
      } else if (isUp(keyCode)) {
        this.nameEntry.nextChar();
      } else if (isDown(keyCode)) {
        this.nameEntry.prevChar();
      }
      else if (isFire(keyCode)) {
        this.nameEntry.checkFinished();
        if (this.nameEntry.finished)
          nameEntered();
      }
    } else if (currentState == this.stateLook) {
      if (isRight(keyCode))
        this.camera.setDirection(Sprite.RIGHT);
      else if (isLeft(keyCode))
        this.camera.setDirection(Sprite.LEFT);
      else if (isUp(keyCode))
        this.camera.setDirection(Sprite.UP);
      else if (isDown(keyCode))
        this.camera.setDirection(Sprite.DOWN);
      else {
        endLook();
      }
    } else if (currentState == this.stateChoose)
    {
      if (isRight(keyCode))
        this.chooseLeft = (!this.chooseLeft);
      else if (isLeft(keyCode))
        this.chooseLeft = (!this.chooseLeft);
      else if ((isFire(keyCode)) || (isLeftSoft(keyCode)))
      {
        setState(this.statePlay, false);
        if (this.chooseLeft)
          pickUp(this.playerX, this.playerY);
        else if (!this.countingDown) {
          this.player.startLighting();
        }
        this.chooseLeft = true;
        return;
      }
      else if (isRightSoft(keyCode))
      {
        setState(this.statePlay, false);
        this.chooseLeft = true;
        return;
      }
    } else if (currentState == this.stateZoneIntro) {
      setState(this.stateLevelStart, true);
      return;
    }
    else if (currentState == this.stateLevelStart)
    {
      setState(this.statePlay, false);
      this.tileMap.focus = this.player;
      return;
    }
    else if (currentState == this.statePlay) {
      // The right soft key pauses at any time in play, even during an explosion. It sets the pause
      // state directly, and the loop keeps running to paint the menu.
      if (isRightSoft(keyCode)) {
        this.stateBeforePause = currentState;
        currentState = STATE_MENU;
        stopMusic();
        return;
      }
      if (this.levelEnding) return;
      if (this.player.isAnimating()) { return;
      }
      
      // A key that arrives during an ice slide clears the forced move and skips the gates below.
      // Otherwise, input is refused during explosions, movement, locks, a locked countdown and
      // busy animations.
      if (this.forcedMove) {
        this.forcedMove = false;
      } else {
        if (this.waiting) { return;
        }
        if (this.player.isMoving()) { return;
        }
        if (this.inputLocked) return;
        if ((this.countingDown) && (false == this.canMoveDuringFuse)) return;
        if (this.player.busy) return;
      }
      
      if (isFire(keyCode)) {
        // Fire acts only on tiles above FLOOR. In hand, the bomb is put down here; a movable bomb
        // opens the choose screen; a lightable one is lit when no countdown runs.
        if (this.map[this.playerY][this.playerX] > 1) {
          if (this.carrying)
          {
            putDown(this.playerX, this.playerY);
            return;
          }
          
          if (isPushable(this.map[this.playerY][this.playerX])) {
            setState(this.stateChoose, false);
            return;
          }
          if ((isLightable(this.map[this.playerY][this.playerX])) && (!this.countingDown)) {
            this.player.startLighting();
            return;
          }
        }
      } else {
        // Key 1 or the left soft key enters look mode.
        if ((isKey1(keyCode)) || (isLeftSoft(keyCode)))
        {
          setState(this.stateLook, false); return; }
        if (isUp(keyCode)) {
          tryMove(1); return;
        }
        if (isDown(keyCode)) {
          tryMove(2); return;
        }
        if (isRight(keyCode)) {
          tryMove(3); return;
        }
        if (isLeft(keyCode)) {
          tryMove(4); return;
        }
        if (isStar(keyCode)) return;
        if (isPound(keyCode))
        {
          this.stateBeforePause = currentState;
          currentState = STATE_MENU;
          stopMusic();
          return;
        }
      }
    }
  }
  
  /**
   * Starts a three-count countdown and allows moving during it; startFuse withdraws that
   * permission again.
   */
  private void startCountdown() {
    this.countdown = new Countdown(this.countdownX, this.countdownY, this.countdownImage, this.countdownWidth, this.countdownHeight, 3);
    
    this.canMoveDuringFuse = true;
    this.countingDown = true;
  }
  
  /**
   * Each row is the rank and name, then dots, then the score, padded to the box's text width. For
   * example, if 60 pixels of a 130-pixel text width are taken by the text and padding, 70 remain,
   * and with 3-pixel dots that gives 23 dots.
   */
  private void buildHighScoreDialog()
  {
    this.activeBox = new ScrollPane(this.screenWidth, this.screenHeight, this.screenWidth, this.screenHeight, this.smallText, this.largeText, null, this.upDownImage, false, true);
    
    this.activeBox.setSprite(59, 9, 10, 128, 91, 12, DrawUtil.VERTICAL);
    this.activeBox.clipEnabled = true;
    
    this.activeBox.addText(Text.get(Text.HIGH_SCORES), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
    
    for (int i = 0; i < this.storage.highScoreCount; i++) {
      String score = "" + this.highScores.elementAt(i);
      String name = "" + this.highScoreNames.elementAt(i);
      
      String namekey = "" + (i + 1) + ". " + name;
      String scorekey = "" + score;
      String keyfiller = ".";
      int num1w = this.activeBox.style.stringWidth(namekey);
      int num2w = this.activeBox.style.stringWidth(scorekey);
      int keyfillerw = this.activeBox.style.stringWidth(keyfiller);
      
      int wholeWidth = this.activeBox.style.getPadding();
      int textw = this.activeBox.getTextWidth() - num1w - num2w - wholeWidth;
      int num3 = textw / keyfillerw;
      String filler = "";
      for (int i2 = 0; i2 < num3; i2++) filler = filler + ".";
      String scorestring = namekey + filler + scorekey;
      this.activeBox.addText(scorestring, TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
    }
  }
  
  /**
   * Ends the level on time. Every non-empty tile, solid ones included, is set burning, and the
   * player drops. updateExplosions then raises timeUpFall, and the death leads to loseLife.
   */
  private void timeOut()
  {
    this.timeUp = true;
    this.countingDown = false;
    this.player.halt();
    this.player.fall();
    currentState = this.statePlay;
    
    for (int y = 0; y < this.mapHeight; y++) {
      for (int x = 0; x < this.mapWidth; x++) {
        destroyTile(x, y, true);
      }
    }
  }
  
  /**
   * A fuse tile counts down with no flame drawn, and the player cannot move until it goes off.
   */
  private void startFuse(int x, int y) {
    startCountdown();
    
    this.canMoveDuringFuse = false;
    this.flame = null;
    this.fuseX = x;
    this.fuseY = y;
    this.fuseItem = this.map[y][x];
  }
  
  /**
   * Lights the bomb under the player. The flame is placed at the tile's pixel corner plus the
   * offset for the bomb's size.
   */
  public final void lightBomb() {
    startCountdown();
    
    int scalx = this.playerX * this.tileWidth + this.tileMap.getOriginX();
    int scaly = this.playerY * this.tileHeight + this.tileMap.getOriginY();
    this.fuseX = this.playerX;
    this.fuseY = this.playerY;
    this.fuseItem = this.map[this.playerY][this.playerX];
    
    if ((isSmall(this.fuseItem)) || (this.fuseItem == CHAIN_SMALL)) {
      scalx += this.smallFlameDx;
      scaly += this.smallFlameDy;
    } else if ((isMedium(this.fuseItem)) || (this.fuseItem == CHAIN_MEDIUM)) {
      scalx += this.mediumFlameDx;
      scaly += this.mediumFlameDy;
    } else if ((isLarge(this.fuseItem)) || (this.fuseItem == CHAIN_LARGE)) {
      scalx += this.largeFlameDx;
      scaly += this.largeFlameDy;
    }
    
    this.flame = new FlameAnimation(scalx, scaly, this.flameImage, this.flameWidth, this.flameHeight, 2);
  }
  
  /**
   * The tile becomes the bomb's empty slot (slotFor), and the bomb's value is kept in carriedItem.
   */
  private void pickUp(int x, int y) {
    this.carriedItem = this.map[y][x];
    setTile(x, y, slotFor(this.carriedItem));
    this.carrying = true;
    
    this.player.pickUp(this.carriedItem);
  }
  
  /**
   * Fills the slot tile at (x, y) with the carried bomb's size, as worked out by placedTile.
   */
  private void putDown(int x, int y) {
    setTile(x, y, placedTile(this.map[y][x], this.carriedItem));
    this.carrying = false;
    this.player.carrying = false;
  }
  
  private boolean isSlot(int x, int y) {
    if (isSlotTile(this.map[y][x])) return true;
    return false;
  }
  
  // Combines an empty slot tile with the size of the carried bomb.
  private int placedTile(int a, int pushedItem)
  {
    // The carried value's size is found from its position in the 8 + 3n + size pattern: large
    // values are 10, 13, ... 52. The slot then gives the matching filled tile, so carrying 24
    // (SLOT5_MEDIUM) onto SLOT2 (58) gives SLOT2_MEDIUM (15). A target that is not a slot gives 0.
    int value = 0;
    
    if ((pushedItem == 10) || (pushedItem == 13) || (pushedItem == 16) || (pushedItem == 19) || (pushedItem == 22) || (pushedItem == 25) || (pushedItem == 28) || (pushedItem == 31) || (pushedItem == 34) || (pushedItem == 37) || (pushedItem == 40) || (pushedItem == 43) || (pushedItem == 46) || (pushedItem == 49) || (pushedItem == 52)) {
      if (a == SLOT0) { value = SLOT0_LARGE; }
      else if (a == SLOT1) { value = SLOT1_LARGE; }
      else if (a == SLOT2) { value = SLOT2_LARGE; }
      else if (a == SLOT9) { value = SLOT9_LARGE; }
      else if (a == SLOT10) { value = SLOT10_LARGE; }
      else if (a == SLOT7) { value = SLOT7_LARGE; }
      else if (a == SLOT8) { value = SLOT8_LARGE; }
      else if (a == SLOT3) { value = SLOT3_LARGE; }
      else if (a == SLOT4) { value = SLOT4_LARGE; }
      else if (a == SLOT5) { value = SLOT5_LARGE; }
      else if (a == SLOT6) { value = SLOT6_LARGE; }
      else if (a == SLOT11) { value = SLOT11_LARGE; }
      else if (a == SLOT12) { value = SLOT12_LARGE; }
      else if (a == SLOT13) { value = SLOT13_LARGE; }
      else if (a == SLOT14) { value = SLOT14_LARGE; }
    } else if ((pushedItem == 9) || (pushedItem == 12) || (pushedItem == 15) || (pushedItem == 18) || (pushedItem == 21) || (pushedItem == 24) || (pushedItem == 27) || (pushedItem == 30) || (pushedItem == 33) || (pushedItem == 36) || (pushedItem == 39) || (pushedItem == 42) || (pushedItem == 45) || (pushedItem == 48) || (pushedItem == 51)) {
      if (a == SLOT0) { value = SLOT0_MEDIUM; }
      else if (a == SLOT1) { value = SLOT1_MEDIUM; }
      else if (a == SLOT2) { value = SLOT2_MEDIUM; }
      else if (a == SLOT9) { value = SLOT9_MEDIUM; }
      else if (a == SLOT10) { value = SLOT10_MEDIUM; }
      else if (a == SLOT7) { value = SLOT7_MEDIUM; }
      else if (a == SLOT8) { value = SLOT8_MEDIUM; }
      else if (a == SLOT3) { value = SLOT3_MEDIUM; }
      else if (a == SLOT4) { value = SLOT4_MEDIUM; }
      else if (a == SLOT5) { value = SLOT5_MEDIUM; }
      else if (a == SLOT6) { value = SLOT6_MEDIUM; }
      else if (a == SLOT11) { value = SLOT11_MEDIUM; }
      else if (a == SLOT12) { value = SLOT12_MEDIUM; }
      else if (a == SLOT13) { value = SLOT13_MEDIUM; }
      else if (a == SLOT14) { value = SLOT14_MEDIUM; }
    } else if ((pushedItem == 8) || (pushedItem == 11) || (pushedItem == 14) || (pushedItem == 17) || (pushedItem == 20) || (pushedItem == 23) || (pushedItem == 26) || (pushedItem == 29) || (pushedItem == 32) || (pushedItem == 35) || (pushedItem == 38) || (pushedItem == 41) || (pushedItem == 44) || (pushedItem == 47) || (pushedItem == 50)) {
      if (a == SLOT0) { value = SLOT0_SMALL; }
      else if (a == SLOT1) { value = SLOT1_SMALL; }
      else if (a == SLOT2) { value = SLOT2_SMALL; }
      else if (a == SLOT9) { value = SLOT9_SMALL; }
      else if (a == SLOT10) { value = SLOT10_SMALL; }
      else if (a == SLOT7) { value = SLOT7_SMALL; }
      else if (a == SLOT8) { value = SLOT8_SMALL; }
      else if (a == SLOT3) { value = SLOT3_SMALL; }
      else if (a == SLOT4) { value = SLOT4_SMALL; }
      else if (a == SLOT5) { value = SLOT5_SMALL; }
      else if (a == SLOT6) { value = SLOT6_SMALL; }
      else if (a == SLOT11) { value = SLOT11_SMALL; }
      else if (a == SLOT12) { value = SLOT12_SMALL; }
      else if (a == SLOT13) { value = SLOT13_SMALL; }
      else if (a == SLOT14) { value = SLOT14_SMALL; }
    }
    
    return value;
  }
  
  /**
   * Returns the empty slot for a filled slot value, which works out to 56 + (value - 8) / 3: 24
   * gives 56 + 5 = 61 (SLOT5). Any other value gives -1.
   */
  private int slotFor(int pushedItem)
  {
    int value = -1;
    
    if ((pushedItem == 8) || (pushedItem == 9) || (pushedItem == 10)) {
      value = 56;
    } else if ((pushedItem == 11) || (pushedItem == 12) || (pushedItem == 13)) {
      value = 57;
    } else if ((pushedItem == 14) || (pushedItem == 15) || (pushedItem == 16)) {
      value = 58;
    } else if ((pushedItem == 17) || (pushedItem == 18) || (pushedItem == 19)) {
      value = 59;
    } else if ((pushedItem == 20) || (pushedItem == 21) || (pushedItem == 22)) {
      value = 60;
    } else if ((pushedItem == 23) || (pushedItem == 24) || (pushedItem == 25)) {
      value = 61;
    } else if ((pushedItem == 26) || (pushedItem == 27) || (pushedItem == 28)) {
      value = 62;
    } else if ((pushedItem == 29) || (pushedItem == 30) || (pushedItem == 31)) {
      value = 63;
    } else if ((pushedItem == 32) || (pushedItem == 33) || (pushedItem == 34)) {
      value = 64;
    } else if ((pushedItem == 35) || (pushedItem == 36) || (pushedItem == 37)) {
      value = 65;
    } else if ((pushedItem == 38) || (pushedItem == 39) || (pushedItem == 40)) {
      value = 66;
    } else if ((pushedItem == 41) || (pushedItem == 42) || (pushedItem == 43)) {
      value = 67;
    } else if ((pushedItem == 44) || (pushedItem == 45) || (pushedItem == 46)) {
      value = 68;
    } else if ((pushedItem == 47) || (pushedItem == 48) || (pushedItem == 49)) {
      value = 69;
    } else if ((pushedItem == 50) || (pushedItem == 51) || (pushedItem == 52)) {
      value = 70;
    }
    
    return value;
  }
  
  private boolean isPushable(int id) {
    if ((id >= SLOT0_SMALL) && (id <= SLOT14_LARGE)) return true;
    return false;
  }
  
  private boolean isSlotTile(int id) {
    if ((id >= SLOT0) && (id <= SLOT14)) return true;
    return false;
  }
  
  private void removePulseBomb(int x, int y) {
    for (int i = 0; i < this.pulseBombs.size(); i++) {
      GridPoint temp = (GridPoint)this.pulseBombs.elementAt(i);
      if ((temp.x == x) && (temp.y == y)) {
        this.pulseBombs.removeElementAt(i);
        return;
      }
    }
  }
  
  private void removeTeleporter(int x, int y)
  {
    for (int i = 0; i < this.teleporters.size(); i++) {
      GridPoint temp = (GridPoint)this.teleporters.elementAt(i);
      if ((temp.x == x) && (temp.y == y)) {
        this.teleporters.removeElementAt(i);
        return;
      }
    }
  }
  
  private void destroy(int x, int y) {
    destroyTile(x, y, false);
  }
  
  /**
   * With off set (timeout), every non-empty tile starts burning. Otherwise SOLID and EMPTY tiles
   * survive, and the burnt tile is removed from the teleporter or pulse-bomb list so those no
   * longer act on it. Positions outside the map are ignored.
   */
  private void destroyTile(int x, int y, boolean off)
  {
    if ((x >= 0) && (x < this.mapWidth) && (y >= 0) && (y < this.mapHeight)) {
      if (off) {
        if (this.map[y][x] != EMPTY) {
          setTile(x, y, 96);
          return;
        }
      } else if ((this.map[y][x] != SOLID) && (this.map[y][x] != EMPTY)) {
        if (this.map[y][x] == TELEPORT) {
          removeTeleporter(x, y);
        } else {
          removePulseBomb(x, y);
        }
        setTile(x, y, 96);
      }
    }
  }
  
  private boolean inBounds(int x, int y)
  {
    if ((x < 0) || (x >= this.mapWidth) || (y < 0) || (y >= this.mapHeight)) {
      return false;
    }
    
    return true;
  }
  
  private boolean isSmall(int id) {
    if ((id == BOMB_SMALL) || (id == SLOT0_SMALL) || (id == SLOT1_SMALL) || (id == SLOT2_SMALL) || (id == SLOT3_SMALL) || (id == SLOT4_SMALL) || (id == SLOT5_SMALL) || (id == SLOT6_SMALL) || (id == SLOT7_SMALL) || (id == SLOT8_SMALL) || (id == SLOT9_SMALL) || (id == SLOT10_SMALL) || (id == SLOT11_SMALL) || (id == SLOT12_SMALL) || (id == SLOT13_SMALL) || (id == SLOT14_SMALL) || (id == FUSE_SMALL)) return true;
    return false;
  }
  
  private boolean isMedium(int id) {
    if ((id == BOMB_MEDIUM) || (id == SLOT0_MEDIUM) || (id == SLOT1_MEDIUM) || (id == SLOT2_MEDIUM) || (id == SLOT3_MEDIUM) || (id == SLOT4_MEDIUM) || (id == SLOT5_MEDIUM) || (id == SLOT6_MEDIUM) || (id == SLOT7_MEDIUM) || (id == SLOT8_MEDIUM) || (id == SLOT9_MEDIUM) || (id == SLOT10_MEDIUM) || (id == SLOT11_MEDIUM) || (id == SLOT12_MEDIUM) || (id == SLOT13_MEDIUM) || (id == SLOT14_MEDIUM) || (id == FUSE_MEDIUM)) return true;
    return false;
  }
  
  private boolean isLarge(int id) {
    if ((id == BOMB_LARGE) || (id == SLOT0_LARGE) || (id == SLOT1_LARGE) || (id == SLOT2_LARGE) || (id == SLOT3_LARGE) || (id == SLOT4_LARGE) || (id == SLOT5_LARGE) || (id == SLOT6_LARGE) || (id == SLOT7_LARGE) || (id == SLOT8_LARGE) || (id == SLOT9_LARGE) || (id == SLOT10_LARGE) || (id == SLOT11_LARGE) || (id == SLOT12_LARGE) || (id == SLOT13_LARGE) || (id == SLOT14_LARGE) || (id == FUSE_LARGE)) return true;
    return false;
  }
  
  private void explode(int x, int y, int val)
  {
    // Only real tile values (1 to 95) explode. Small, medium and large give 20, 40 and 80 points
    // with the matching blast pattern; chain bombs also set off all other chain bombs, once per
    // wave.
    if (inBounds(x, y) && (val > 0) && (val < 96)) {
      if (isSmall(val)) {
        addScore(20);
        blast(0, x, y);
      }
      if (isMedium(val)) {
        addScore(40);
        blast(1, x, y);
        return;
      }
      if (isLarge(val)) {
        addScore(80);
        blast(2, x, y);
        return;
      }
      if (val == CHAIN_SMALL) {
        addScore(20);
        blast(0, x, y);
        if (!this.chainTriggered) {
          triggerChain();
          return;
        }
      } else if (val == CHAIN_MEDIUM) {
        addScore(40);
        blast(1, x, y);
        if (!this.chainTriggered) {
          triggerChain();
          return;
        }
      } else if (val == CHAIN_LARGE) {
        addScore(80);
        blast(2, x, y);
        if (!this.chainTriggered) {
          triggerChain();
        }
      }
    }
  }
  
  // Sets off every chain bomb on the map at once.
  private void triggerChain()
  {
    // Each chain bomb is exploded right away and also queued in pendingBlasts with its tile value.
    // chainTriggered stops the explosions started here from calling this method again.
    this.chainTriggered = true;
    
    for (int y = 0; y < this.mapHeight; y++) {
      for (int x = 0; x < this.mapWidth; x++) {
        if ((this.map[y][x] == CHAIN_SMALL) || (this.map[y][x] == CHAIN_MEDIUM) || (this.map[y][x] == CHAIN_LARGE))
        {
          explode(x, y, this.map[y][x]);
          this.pendingBlasts.addElement(new GridPoint(x, y, this.map[y][x]));
        }
      }
    }
  }
  
  /**
   * Positions outside the map read as 0, so blast patterns can reach past the map edges safely.
   */
  private int tileOrZero(int x, int y) {
    try {
      return this.map[y][x];
    } catch (Exception e5) {
      return 0;
    }
  }
  
  // Screen position that puts a sprite of size w x h standing on tile (x, y).
  private GridPoint tileToScreen(int x, int y, int w, int h) {
    int originX = this.tileMap.getOriginX();
    int originY = this.tileMap.getOriginY();
    
    int scaly = (y + 1) * this.tileHeight - h - this.manOffsetY;
    
    int dx = 0;
    if (w > this.tileWidth) {
      dx = 0 - (w - this.tileWidth) / 2;
    }
    else if (w < this.tileWidth) {
      dx = 0 + (this.tileWidth - w) / 2;
    }
    
    int scalx = x * this.tileWidth + dx;
    return new GridPoint(scalx + originX, scaly + originY);
  }
  
  /**
   * The level text is space-separated: tokens 1 to 4 are width, height, start column and start
   * row, and tile values follow from token 5 in row-major order. Time is width × height × 2 +
   * min(level, 120) seconds, plus 20 on level 1: an 8 x 6 map at level 12 gets 108. On any failure
   * it returns a 0 x 0 grid.
   */
  private short[][] loadLevel(int level)
  {
    try
    {
      String s = Storage.levelData(level);
      
      String[] ss = MenuItem.split(s, " ");
      
      short width = Short.parseShort(ss[1]);
      short height = Short.parseShort(ss[2]);
      short startX = Short.parseShort(ss[3]);
      short startY = Short.parseShort(ss[4]);
      
      this.mapWidth = width;
      this.mapHeight = height;
      this.playerX = startX;
      this.playerY = startY;
      this.startX = startX;
      this.startY = startY;
      
      int timer_time = this.mapWidth * this.mapHeight * 2 + Math.min(level, 120);
      if (level == 1) timer_time += 20;
      
      this.levelTime = FixedMath.fromInt(timer_time);
      
      short[][] s2 = new short[height][width];
      
      this.pulseBombs = new Vector();
      this.pulseTile = BOMB_SMALL;
      this.pulseGrowing = true;
      this.teleporters = new Vector();
      
      // Hint tips are queued before the tile tips, so they are shown first.
      if (this.level == 1) { queueTip(-102);
      } else if (this.level == this.firstTipLevel) { queueTip(-101);
      } else if (this.level == this.secondTipLevel) queueTip(-103);
      
      for (int cntr1 = 0; cntr1 < height; cntr1++) {
        for (int col = 0; col < width; col++) {
          int index = cntr1 * width + col + 5;
          
          String temp = ss[index];
          s2[cntr1][col] = Short.parseShort(temp);
          // Every tile value is offered as a tip, but queueTip keeps only the first of each kind
          // in a game.
          queueTip(s2[cntr1][col]);
          
          if (s2[cntr1][col] == PULSE_BOMB) {
            this.pulseBombs.addElement(new GridPoint(col, cntr1));
            s2[cntr1][col] = (short)BOMB_SMALL; }
          if (s2[cntr1][col] == TELEPORT) {
            this.teleporters.addElement(new GridPoint(col, cntr1)); } }
      }
      System.gc();
      
      return s2;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new short[0][0];
  }
  
  /**
   * Queues a tip only if its id is new to seenTips and not -1, recording it as seen at once. It
   * returns whether a tip was queued.
   */
  private boolean queueTip(int spec) {
    int nameI = tipFor(spec);
    for (int i = 0; i < this.seenTips.size(); i++) {
      Integer vi = (Integer)this.seenTips.elementAt(i);
      if (vi.intValue() == nameI) return false;
    }
    if (nameI == -1) return false;
    this.seenTips.addElement(new Integer(nameI));
    this.pendingTips.addElement(new Integer(nameI));
    return true;
  }
  
  /**
   * Writes the current pulse size onto every pulse position that still holds a bomb tile; burnt or
   * moved ones are skipped. Each pulseDelay the size steps small, medium, large, medium, small,
   * and so on.
   */
  private void updatePulse(int engineTime)
  {
    for (int i = 0; i < this.pulseBombs.size(); i++) {
      GridPoint temp = (GridPoint)this.pulseBombs.elementAt(i);
      
      if ((tileOrZero(temp.x, temp.y) != BOMB_SMALL) && (tileOrZero(temp.x, temp.y) != BOMB_MEDIUM) && (tileOrZero(temp.x, temp.y) != BOMB_LARGE)) continue;
      setTile(temp.x, temp.y, this.pulseTile);
    }
    
    this.pulseTimer = FixedMath.add(this.pulseTimer, engineTime);
    if (FixedMath.isGreater(this.pulseTimer, this.pulseDelay)) {
      this.pulseTimer = 0;
      if (this.pulseGrowing) {
        if (this.pulseTile == BOMB_SMALL) {
          this.pulseTile = BOMB_MEDIUM;
        } else if (this.pulseTile == BOMB_MEDIUM) {
          this.pulseTile = BOMB_LARGE;
        } else if (this.pulseTile == BOMB_LARGE) {
          this.pulseTile = BOMB_MEDIUM;
          this.pulseGrowing = false;
        }
      }
      else if (this.pulseTile == BOMB_SMALL) {
        this.pulseTile = BOMB_MEDIUM;
        this.pulseGrowing = true;
      } else if (this.pulseTile == BOMB_MEDIUM) {
        this.pulseTile = BOMB_SMALL;
      } else if (this.pulseTile == BOMB_LARGE) {
        this.pulseTile = BOMB_MEDIUM;
      }
    }
  }
  
  private int tipFor(int spec) {
    if (spec == BOMB_SMALL) return TIP_BOMB_SMALL;
    if (spec == BOMB_MEDIUM) return TIP_BOMB_MEDIUM;
    if (spec == BOMB_LARGE) return TIP_BOMB_LARGE;
    if (spec == CRUMBLE) return TIP_CRUMBLE;
    if (spec == ICE) return TIP_ICE;
    if (spec == FLOOR) return TIP_FLOOR;
    if (spec == SOLID) return TIP_SOLID;
    if (spec == CHAIN_SMALL) return TIP_CHAIN_SMALL;
    if (spec == CHAIN_MEDIUM) return TIP_CHAIN_MEDIUM;
    if (spec == CHAIN_LARGE) return TIP_CHAIN_LARGE;
    if (spec == FUSE_SMALL) return TIP_FUSE_SMALL;
    if (spec == FUSE_MEDIUM) return TIP_FUSE_MEDIUM;
    if (spec == FUSE_LARGE) return TIP_FUSE_LARGE;
    if (spec == PULSE_BOMB) return TIP_PULSE;
    if (spec == TELEPORT) return TIP_TELEPORT;
    if (isPushable(spec)) return TIP_PUSH;
    if (spec == -101) return TIP_HINT1;
    if (spec == -102) return TIP_HINT2;
    if (spec == -103) return TIP_HINT3;
    return -1;
  }
  
  /**
   * Tile types other than the three plain bombs give 1, since only the final increment applies.
   */
  private int blastSize(int spec)
  {
    int i = 0;
    if (spec == BOMB_SMALL) i = blastUnit * smallBlast.length;
    if (spec == BOMB_MEDIUM) i = blastUnit * mediumBlast.length;
    if (spec == BOMB_LARGE) i = blastUnit * largeBlast.length;
    i++;
    return i;
  }
  
  /**
   * Hands control and the map focus back to the player, and resets the corner blink for the next
   * look.
   */
  public final void endLook() {
    setState(this.statePlay, false);
    
    this.cornerTimer = 0;
    this.cornersVisible = true;
    
    this.tileMap.focus = this.player;
  }
  
  /**
   * Offsets map and player by the same random amount within ±shakeX and ±shakeY, so the whole
   * playfield shakes together.
   */
  public final void shake() {
    int dx = Rand.between(-this.shakeX, this.shakeX);
    int dy = Rand.between(-this.shakeY, this.shakeY);
    
    this.tileMap.shake(dx, dy);
    this.player.shake(dx, dy);
    this.player.refresh();
    this.tileMap.refresh();
  }
  
  // Advances every exploding tile (96..99) one frame; 99 turns into a hole.
  private void updateExplosions(int engineTime) {
    // Every explosionStepDelay, each burning tile moves one stage. Every burning tile found shakes
    // the view, unless a crumble tile is breaking.
    this.explosionTimer = FixedMath.add(this.explosionTimer, engineTime);
    if (FixedMath.isGreater(this.explosionTimer, this.explosionStepDelay)) {
      this.explosionTimer = 0;
      for (int y = 0; y < this.mapHeight; y++) {
        for (int x = 0; x < this.mapWidth; x++) {
          if (this.map[y][x] == 0) {
            continue;
          }
          
          int type = this.map[y][x];
          
          if (((type == 96) || (type == 97) || (type == 98) || (type == 99)) && (!this.crumbling)) {
            shake();
          }
          
          // Stage 96 is the start of the burn, where the device vibrates if vibration is on;
          // crumbling tiles do not vibrate.
          if (type == 96) {
            if (!this.crumbling) {
              try {
                if (Storage.vibrationEnabled)
                  this.display.vibrate(100);
              } catch (Exception e5) {}
            }
            setTile(x, y, ++type);
          }
          else if (type == 97) {
            setTile(x, y, ++type);
          } else if (type == 98) {
            setTile(x, y, ++type);
          } else if (type == 99) {
            // At stage 99 the tile becomes empty, which ends a crumble, and a timeout burn moves
            // on to the fall.
            if (this.crumbling) { this.crumbling = false;
            }
            if (this.timeUp) {
              this.timeUp = false;
              this.timeUpFall = true;
            }
            setTile(x, y, 0);
          }
        }
      }
    }
  }
  
  /**
   * Example: with levelTime 67 s, timeRatio is 67 / 500 = 0.134. After 33.5 s, elapsedTime /
   * timeRatio = 250, so timeLeft is 250. timeFraction converts timeLeft back to seconds left, here
   * 33.5.
   */
  private void updateTimer(int engineTime) {
    if (FixedMath.isGreater(this.timeLeft, 0)) {
      this.elapsedTime = FixedMath.add(this.elapsedTime, engineTime);
      this.timeLeft = FixedMath.sub(this.timeLimit, FixedMath.div(this.elapsedTime, this.timeRatio));
      this.timeFraction = FixedMath.div(this.timeLeft, this.timeLimit);
      this.timeFraction = FixedMath.mul(this.timeFraction, this.levelTime);
    } else {
      this.timeLeft = 0;
    }
  }
  
  private void updateBlink(int engineTime) {
    this.blinkTimer = FixedMath.add(this.blinkTimer, engineTime);
    if (FixedMath.isGreater(this.blinkTimer, this.blinkDelay)) {
      this.blinkTimer = 0;
      
      this.timerBlink = (!this.timerBlink);
    }
  }
  
  /**
   * When the countdown ends, the bomb goes off and the countdown object is dropped, which ends its
   * drawing.
   */
  private void paintCountdown(int engineTime, Graphics g) {
    this.countdown.update(engineTime);
    this.countdown.paint(g);
    
    if (this.countdown.running == false)
    {
      countdownFinished();
      
      this.countdown = null;
    }
  }
  
  private void updateCorners(int engineTime) {
    this.cornerTimer = FixedMath.add(this.cornerTimer, engineTime);
    if (FixedMath.isGreater(this.cornerTimer, this.cornerBlinkDelay)) {
      this.cornerTimer = 0;
      this.cornersVisible = (!this.cornersVisible);
    }
  }
  
  /**
   * Saves a fresh game with no tips seen, then queues both story pages, marked as seen so they do
   * not come back. dialogPainted set afterwards lets the story state draw the first page on the
   * next frame.
   */
  private void newGame()
  {
    flushRepaint();
    
    startNewGame();
    this.loadedResources = -1;
    this.seenTips = new Vector();
    saveGame();
    this.seenTips.addElement(new Integer(TIP_STORY1));
    this.pendingTips.addElement(new Integer(TIP_STORY1));
    
    this.seenTips.addElement(new Integer(TIP_STORY2));
    this.pendingTips.addElement(new Integer(TIP_STORY2));
    System.gc();
    
    setState(this.stateStory, true);
    playMusic(SoundPlayer.MUSIC_STORY);
    this.dialogPainted = true;
  }
  
  /**
   * Sets loading and repaints at once, so the loading screen is on screen before slow work starts.
   */
  private void flushRepaint()
  {
    this.loading = true;
    repaint();
    serviceRepaints();
  }
  
  /**
   * If loading, shows a full bar for one frame, then clears loading and the bar so the next frame
   * draws the game.
   */
  private void flushGame() {
    if (this.loading) {
      loadSteps = 1;
      loadProgress = 1;
      
      repaint();
      serviceRepaints();
      
      this.loading = false;
      loadSteps = 0;
      loadProgress = 0;
    }
  }
  
  /**
   * Raises suppressPause so the pause menu does not open while the app is closing.
   */
  private void exit() {
    stopMusic();
    suppressPause = true;
    this.midlet.notifyDestroyed();
  }
  
  /**
   * Swaps the menu text to match the new setting.
   */
  private void soundOn() {
    soundPlayer.setEnabled(true);
    this.storage.write(Storage.SOUND, "1");
    this.mainMenu.replace(Text.get(Text.SOUND_OFF), Text.get(Text.SOUND_ON));
  }
  
  private void soundOff() {
    soundPlayer.setEnabled(false);
    this.storage.write(Storage.SOUND, "0");
    this.mainMenu.replace(Text.get(Text.SOUND_ON), Text.get(Text.SOUND_OFF));
    stopMusic();
  }
  
  private void vibrationOn() {
    Storage.vibrationEnabled = true;
    this.storage.write(Storage.VIBRATION, "1");
    this.mainMenu.replace(Text.get(Text.VIBRATION_OFF), Text.get(Text.VIBRATION_ON));
  }
  
  private void vibrationOff() {
    Storage.vibrationEnabled = false;
    this.storage.write(Storage.VIBRATION, "0");
    this.mainMenu.replace(Text.get(Text.VIBRATION_ON), Text.get(Text.VIBRATION_OFF));
  }
  
  /**
   * Does nothing without a saved game; otherwise it resumes at the saved level through the zone
   * intro.
   */
  private void continueGame()
  {
    flushRepaint();
    if (this.storage.hasSavedGame()) {
      loadGame();
      
      changeState(this.stateZoneIntro);
    }
  }
  
  private void showAbout() {
    buildAboutDialog();
  }
  
  private void showLanguage() {
    changeState(this.stateLanguageMenu);
  }
  
  /**
   * Returns to the state paused from and resets the timers, so the pause time counts neither
   * toward frame timing nor the level timer.
   */
  private void resumeGame() {
    currentState = this.stateBeforePause;
    resetTimers();
    resetTimer();
    
    if (soundPlayer.enabled) {
      playGameMusic();
    }
  }
  
  private void exitGame() {
    exit();
  }
  
  /**
   * From a pause taken in the main menu, this just resumes the menu; from anywhere else, it
   * rebuilds the main menu.
   */
  private void pauseToMenu() {
    if (this.stateBeforePause != this.stateMainMenu) {
      changeState(this.stateMainMenu);
    } else {
      currentState = this.stateBeforePause;
      resetTimers();
      resetTimer();
      
      if (soundPlayer.enabled) {
        playGameMusic();
      }
    }
  }
  
  private void toggleSound() {
    if (!soundPlayer.enabled) {
      soundPlayer.setState(true, false);
      this.storage.write(Storage.SOUND, "1");
    } else {
      soundPlayer.setEnabled(false);
      this.storage.write(Storage.SOUND, "0");
      stopMusic();
    }
  }
  
  private void showHelp() {
    buildHelpDialog();
  }
  
  private void showHighScores() {
    buildHighScoreDialog();
  }
  
  /**
   * Compares the selected text with the current language's strings. The sound and vibration items
   * name the current setting, so selecting SOUND_OFF turns sound on.
   */
  private void menuSelect() {
    String selectedItem = this.mainMenu.getSelected();
    
    if (selectedItem.equals(Text.get(Text.NEW_GAME))) {
      newGame();
    } else if (selectedItem.equals(Text.get(Text.CONTINUE))) {
      continueGame();
    } else if (selectedItem.equals(Text.get(Text.HELP))) {
      showHelp();
    } else if (selectedItem.equals(Text.get(Text.ABOUT))) {
      showAbout();
    } else if (selectedItem.equals(Text.get(Text.LANGUAGE))) {
      showLanguage();
    } else if (selectedItem.equals(Text.get(Text.EXIT))) {
      exit();
    } else if (selectedItem.equals(Text.get(Text.SOUND_OFF))) {
      soundOn();
    } else if (selectedItem.equals(Text.get(Text.SOUND_ON))) {
      soundOff();
    } else if (selectedItem.equals(Text.get(Text.VIBRATION_OFF))) {
      vibrationOn();
    } else if (selectedItem.equals(Text.get(Text.VIBRATION_ON))) {
      vibrationOff();
    } else if (selectedItem.equals(Text.get(Text.HIGH_SCORES))) {
      showHighScores();
    }
  }
  
  private void addHint1(ScrollPane d) {
    d.addText(Text.get(Text.HINT1_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
    d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
    d.addText(Text.get(Text.HINT1_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
  }
  
  private void addHint2(ScrollPane d) {
    d.addText(Text.get(Text.HINT2_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
    d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
    d.addImage(tileImage(BOMB_SMALL), TextLayout.ALIGN_CENTER);
    d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
    d.addText(Text.get(Text.HINT2_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL); }
  
  private void addHint3(ScrollPane d) {
    d.addText(Text.get(Text.HINT3_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
    d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
    d.addImage(tileImage(CRUMBLE), TextLayout.ALIGN_CENTER);
    d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
  }
  
  /**
   * Adds the title, picture, explanation and, for bombs, a blast-size gap for one tile type. Fuses
   * and chain bombs show the blast of the plain bomb of the same size. Types with no case add
   * nothing.
   */
  private void addTileInfo(ScrollPane d, int spec) { if (spec == FLOOR)
    {
      d.addText(Text.get(Text.FLOOR_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(FLOOR), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.FLOOR_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL); }
    else if (spec == SOLID)
    {
      d.addText(Text.get(Text.SOLID_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(SOLID), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.SOLID_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL); }
    else if (spec == ICE)
    {
      d.addText(Text.get(Text.ICE_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(ICE), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.ICE_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL); }
    else if (spec == CRUMBLE)
    {
      d.addText(Text.get(Text.CRUMBLE_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(CRUMBLE), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.CRUMBLE_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE); }
    else if (spec == BOMB_SMALL)
    {
      d.addText(Text.get(Text.SMALL_BOMB_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(BOMB_SMALL), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.BLAST_RADIUS), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addGap(blastSize(BOMB_SMALL), BOMB_SMALL, TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.SMALL_BOMB_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL); }
    else if (spec == BOMB_MEDIUM)
    {
      d.addText(Text.get(Text.MEDIUM_BOMB_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(BOMB_MEDIUM), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.BLAST_RADIUS), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addGap(blastSize(BOMB_MEDIUM), BOMB_MEDIUM, TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.MEDIUM_BOMB_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL); }
    else if (spec == BOMB_LARGE)
    {
      d.addText(Text.get(Text.LARGE_BOMB_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(BOMB_LARGE), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.BLAST_RADIUS), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addGap(blastSize(BOMB_LARGE), BOMB_LARGE, TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.LARGE_BOMB_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL); }
    else if (spec == FUSE_SMALL)
    {
      d.addText(Text.get(Text.SMALL_FUSE_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(FUSE_SMALL), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
      d.addText(Text.get(Text.BLAST_RADIUS), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addGap(blastSize(BOMB_SMALL), BOMB_SMALL, TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.SMALL_FUSE_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL); }
    else if (spec == FUSE_MEDIUM)
    {
      d.addText(Text.get(Text.MEDIUM_FUSE_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(FUSE_MEDIUM), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
      d.addText(Text.get(Text.BLAST_RADIUS), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addGap(blastSize(BOMB_MEDIUM), BOMB_MEDIUM, TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.MEDIUM_FUSE_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL); }
    else if (spec == FUSE_LARGE)
    {
      d.addText(Text.get(Text.LARGE_FUSE_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(FUSE_LARGE), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
      d.addText(Text.get(Text.BLAST_RADIUS), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addGap(blastSize(BOMB_LARGE), BOMB_LARGE, TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.LARGE_FUSE_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL); }
    else if (spec == CHAIN_SMALL)
    {
      d.addText(Text.get(Text.SMALL_CHAIN_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(CHAIN_SMALL), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
      d.addText(Text.get(Text.BLAST_RADIUS), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addGap(blastSize(BOMB_SMALL), BOMB_SMALL, TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.SMALL_CHAIN_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL); }
    else if (spec == CHAIN_MEDIUM)
    {
      d.addText(Text.get(Text.MEDIUM_CHAIN_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(CHAIN_MEDIUM), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
      d.addText(Text.get(Text.BLAST_RADIUS), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addGap(blastSize(BOMB_MEDIUM), BOMB_MEDIUM, TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.MEDIUM_CHAIN_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL); }
    else if (spec == CHAIN_LARGE)
    {
      d.addText(Text.get(Text.LARGE_CHAIN_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(CHAIN_LARGE), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
      d.addText(Text.get(Text.BLAST_RADIUS), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addGap(blastSize(BOMB_LARGE), BOMB_LARGE, TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.LARGE_CHAIN_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL); }
    else if (spec == PULSE_BOMB)
    {
      d.addText(Text.get(Text.PULSE_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.PULSE_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
    }
    else if (spec == TELEPORT)
    {
      d.addText(Text.get(Text.TELEPORT_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(TELEPORT), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
      d.addText(Text.get(Text.TELEPORT_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL); }
    else if (isPushable(spec))
    {
      d.addText(Text.get(Text.PUSH_TITLE), TextLayout.ALIGN_CENTER, TextLayout.FONT_TITLE);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addImage(tileImage(spec), TextLayout.ALIGN_CENTER);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_TITLE);
      d.addText(Text.get(Text.BLAST_RADIUS), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
      d.addText(Text.get(Text.PUSH_TEXT), TextLayout.ALIGN_CENTER, TextLayout.FONT_NORMAL);
      d.addText(" ", TextLayout.ALIGN_LEFT, TextLayout.FONT_NORMAL);
    }
  }
  
  /**
   * Lays the pattern centered on the bomb: a small bomb at (5, 5) covers rows and columns 4 to 6.
   * Cells marked 1 only queue explosive tiles there for the next round. Cells marked 2 queue
   * explosive tiles other than the bomb itself and set every non-empty, unburnt tile burning, the
   * bomb's own tile included.
   */
  private void blast(int blockID, int centX, int centY) {
    int[][] temp = null;
    if (blockID == 0) temp = smallBlast;
    if (blockID == 1) temp = mediumBlast;
    if (blockID == 2) temp = largeBlast;
    int startX = centX - temp[0].length / 2;
    int startY = centY - temp.length / 2;
    for (int y = 0; y < temp.length; y++) {
      for (int x = 0; x < temp[0].length; x++) {
        int gridX = startX + x;
        int gridY = startY + y;
        if (temp[y][x] == 0) continue;
        if (temp[y][x] == 1) {
          if ((tileOrZero(gridX, gridY) <= 0) || (tileOrZero(gridX, gridY) >= 96) || (!isExplosive(tileOrZero(gridX, gridY)))) continue;
          this.pendingBlasts.addElement(new GridPoint(gridX, gridY, tileOrZero(gridX, gridY)));
        }
        
        else if ((temp[y][x] == 2) && 
          (tileOrZero(gridX, gridY) > 0) && (tileOrZero(gridX, gridY) < 96)) {
          if ((isExplosive(tileOrZero(gridX, gridY))) && ((gridX != centX) || (gridY != centY))) {
            this.pendingBlasts.addElement(new GridPoint(gridX, gridY, tileOrZero(gridX, gridY)));
          }
          
          destroy(gridX, gridY); }
      }
    }
  }
  
  /**
   * Ends the countdown, starts an explosion wave with its timers zeroed, and sets off the bomb
   * that was lit or fused.
   */
  private void countdownFinished() {
    this.countingDown = false;
    this.waiting = true;
    
    if (this.player.idle == false) this.player.duck();
    this.blastTimer = 0;
    this.explosionTimer = 0;
    explode(this.fuseX, this.fuseY, this.fuseItem);
  }
  
  public final void playGameMusic() {
    playMusic(SoundPlayer.MUSIC_GAME);
  }
  
  public final void playMusic(String s) {
    soundPlayer.play(s, true);
  }
  
  public final void stopMusic()
  {
    soundPlayer.stop();
  }
}
