import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.lcdui.Canvas;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.microedition.midlet.MIDlet;
import java.io.IOException;
import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
/**
 * A single GameCanvas that is also the Runnable for its own loop. Nearly every field is static, so
 * that state belongs to the class rather than to any one canvas. Any code can reach it through the
 * class without holding a MainCanvas reference. Only a few fields, such as frameCounter, the list
 * and tab geometry and the drag state, are per instance.
 */
public final class MainCanvas extends GameCanvas implements Runnable {
    /**
     * An int, 0 until set. The run phase is appState and the screen shown is screenId; no code reads
     * this field.
     */
    public static int state;
    /**
     * Starts as an empty string rather than null, so it can be drawn or measured without a null
     * check.
     */
    public static String statusText = "";
    private static int statusTimer = 0;
    /**
     * Starts null; code that reads it before it is assigned has to check for null.
     */
    public static MainCanvas instance = null;
    public static AppStart midlet;
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;
    private static int frameCounter = 0;
    public static ItemListView topPanel;
    public static ItemListView bottomPanel = null;
    public static Layer leftLayer;
    public static Layer rightLayer;
    public static Sprite currentEffect = null;
    public static ItemListView activeInput = null;
    public static ItemListView currentView;
    private static ItemListView previousInput;
    public static ItemListView chatInput;
    public static LayerManager scene;
    public static int inputMask = 0;
    public static int lastKey = 0;
    /**
     * The four thread references are volatile, so a reference stored by one thread is seen by
     * every other thread without a lock. Volatile does not make a read-then-write of these fields
     * atomic.
     */
    private static volatile Thread mainThread = null;
    private static volatile Thread networkThread = null;
    private static volatile Thread loaderThread = null;
    private static volatile Thread soundThread = null;
    /**
     * Volatile so a change to this flag is visible to any thread that reads it. The other static
     * fields in this class have no such guarantee of their own.
     */
    private static volatile boolean running = false;
    public static int gameSpeed = 1;
    private static long startTime;
    private static long lastFrameTime;
    public static String[] labels = null;
    public static ScrollableText dialog = null;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int scrollOffset = 0;
    // 0x9ACCFF
    public static int highlightColor = 10079487;
    public static ItemListView popupView = null;
    public static boolean popupVisible = false;
    private static boolean popupClosing = false;
    private static ItemListView lastView = null;
    /**
     * Created eagerly at class load, while savedConfig further down starts null.
     */
    private static Hashtable defaultConfig = new Hashtable();
    private static int configIndex = 0;
    public static String playerName = "";
    private static Sprite cursorSprite = null;
    public static ResourceLoader loader = null;
    public static Timer timer = null;
    /**
     * Starts null; no images are allocated until an array is assigned.
     */
    public static Image[] imagePool = null;
    public static TiledLayer world = null;
    public static Menu mainMenu = null;
    public static Menu optionsMenu = null;
    public static Menu profileMenu = null;
    public static Menu friendsMenu = null;
    public static Menu chatMenu = null;
    public static Menu shopMenu = null;
    public static Menu inventoryMenu = null;
    public static Menu mailMenu = null;
    public static Menu helpMenu = null;
    public static Menu exitMenu = null;
    /**
     * The array starts null while entityCount starts at 0. Code should not index entities based on
     * the count alone without checking the array first.
     */
    public static Sprite[] entities = null;
    private static int entityCount = 0;
    public static boolean loggedIn = false;
    /**
     * A byte, so only values from -128 to 127 fit; anything larger wraps when cast in.
     */
    public static byte connectionState = 0;
    private static boolean reconnecting = false;
    public static boolean soundEnabled = false;
    public static boolean vibrationEnabled = false;
    private static Image backgroundImage = null;
    private static int backgroundOffset = 0;
    /**
     * Starts at -1, which is below any zero-based row index. The same starting value is used for
     * hoverIndex, pressedIndex and the tab indices below.
     */
    public static int selectedIndex = -1;
    /**
     * Starts at 15 and is per instance, so each canvas can show a different number of rows.
     */
    private int visibleRows = 15;
    private int hoverIndex = -1;
    private int firstVisible = 0;
    private int rowSpacing = 2;
    private int pressedIndex = -1;
    /**
     * The drag start coordinates also begin at -1 rather than 0. This keeps them apart from a real
     * touch at the screen's top-left corner.
     */
    private int dragStartX = -1;
    private int dragStartY = -1;
    /**
     * Starts as an empty string rather than null, like statusText, chatText and chatTarget.
     */
    public static String inputText = "";
    /**
     * These start null while inputText starts as an empty string. Code that reads them has to tell
     * "never set" (null) apart from "set to empty".
     */
    public static String loginName = null;
    public static String loginPassword = null;
    public static String registerName = null;
    public static String registerPassword = null;
    public static String sessionKey = null;
    public static boolean rememberLogin = false;
    public static ItemListView loginView = null;
    /**
     * A length cap of 15 characters, held in a public static field so any class can change it.
     */
    public static int maxNameLength = 15;
    public static int serverIndex = 1;
    public static int languageIndex = 1;
    // Looked up from the string table.
    public static String serverHost = StringTable.getText(284);
    /**
     * A port of -1 lies outside the valid socket port range of 0 to 65535. The same starting value
     * is used for the backup and redirect ports and ids below.
     */
    public static int serverPort = -1;
    public static int serverId = -1;
    public static String backupHost = StringTable.getText(285);
    public static int backupPort = -1;
    public static int backupId = -1;
    /**
     * Unlike serverHost and backupHost, the redirect host starts null rather than from the string
     * table. Code using it must handle null.
     */
    public static String redirectHost = null;
    public static int redirectPort = -1;
    public static int redirectId = -1;
    // 0x2D7349
    public static int panelColor = 2978633;
    public static int cameraX = 0;
    public static int cameraY = 0;
    public static int targetX = 0;
    public static int targetY = 0;
    public static boolean cameraMoving = false;
    // 0xF1FFD9
    public static int textBackgroundColor = 15859673;
    /**
     * Unlike the static string-table lookups above, this is read again each time a MainCanvas is
     * constructed.
     */
    public static String titleText = StringTable.getText(400);
    /**
     * The tab index fields all begin at -1, the same starting value as the list indices above.
     */
    private int tabIndex = -1;
    private int tabOffset = -1;
    /**
     * Default tab geometry is four tabs, each 34 by 23, with a padding of 5. These values are per
     * instance.
     */
    public static int tabCount = 4;
    private int focusedTab = -1;
    private int lastTab = -1;
    private int pendingTab = -1;
    private int tabWidth = 34;
    private int tabHeight = 23;
    private int tabPadding = 5;
    /**
     * Static, unlike the other tab fields above. This flag is shared across instances while the
     * tab geometry is not.
     */
    private static boolean tabsVisible = false;
    private static int touchX;
    private static int touchY;
    public static int dragX = 0;
    public static int dragY = 0;
    private static int releaseX = 0;
    private static int releaseY = 0;
    private static int dragDeltaX = 0;
    private static int dragDeltaY = 0;
    public static String chatText = "";
    public static String chatTarget = "";
    /**
     * Starts null; any code that appends to it or iterates it must create it first or check for
     * null.
     */
    public static Vector chatMessages = null;
    public static ItemListView chatView = null;
    public static Image[] emoticonImages = null;
    public static String[] emoticonCodes = null;
    public static int[] emoticonWidths;
    private static int[] lineOffsets;
    private static int lineCount;
    private static int lineStart;
    public static int lineHeight = 0;
    private static boolean textWrapped;
    public static boolean textChanged;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private int boxScroll;
    private int boxLines;
    private int boxCursor;
    public static String clipboardText;
    private static int animFrame;
    private static int animTimer;
    private static int animX;
    private static int animY;
    private static int animStep;
    private static int animDelay;
    private static int animCount;
    private static int animState;
    /**
     * A blank static final. The language requires it to be assigned exactly once in a static
     * initializer, and it can never be reassigned afterwards.
     */
    public static String buildTag;
    public static String platformName;
    public static String deviceModel;
    public static String deviceLocale;
    public static String carrierName;
    public static String channelId;
    public static String clientVersion;
    private static String userAgent;
    public static boolean updateAvailable;
    public static ItemListView updateView;
    public static int updateProgress;
    private static int updateStep;
    public static int updateTotal;
    public static ItemListView homeView;
    public static ItemListView profileView;
    public static ItemListView friendsView;
    public static ItemListView roomView;
    public static ItemListView shopView;
    public static ItemListView settingsView;
    public static boolean homeLoaded;
    public static boolean profileLoaded;
    public static boolean friendsLoaded;
    public static boolean roomLoaded;
    public static String roomId;
    public static boolean inRoom;
    public static int roomPlayerCount;
    public static int roomCapacity;
    public static boolean shopLoaded;
    public static boolean settingsLoaded;
    public static boolean settingsChanged;
    private static ItemListView confirmView;
    public static String confirmTitle;
    public static String confirmMessage;
    public static String confirmYesText;
    public static String confirmNoText;
    public static String confirmAction;
    public static int level;
    public static int experience;
    public static int nextLevelExperience;
    public static int gold;
    public static int gems;
    public static int health;
    public static int maxHealth;
    public static int energy;
    public static int maxEnergy;
    public static int attack;
    public static int defense;
    public static int speed;
    public static int luck;
    public static int wins;
    public static int losses;
    public static int rank;
    public static int vipLevel;
    public static int avatarId;
    public static int genderId;
    public static ItemListView statsView;
    public static ItemListView rankView;
    public static ItemListView avatarView;
    public static boolean avatarChanged;
    public static ItemListView mailView;
    public static ItemListView mailDetailView;
    public static boolean hasNewMail;
    public static ItemListView noticeView;
    public static boolean hasNotice;
    private static ItemListView noticeDetailView;
    public static String[] noticeTitles;
    public static String[] noticeBodies;
    public static ItemListView taskView;
    public static boolean taskCompleted;
    public static ItemListView rewardView;
    public static ItemListView rewardDetailView;
    public static boolean rewardClaimed;
    public static boolean rewardPending;
    public static boolean rewardShown;
    public static int rewardAmount;
    public static boolean autoLogin;
    public static boolean autoReconnect;
    private static boolean reconnectScheduled;
    public static boolean savePassword;
    public static String savedName;
    public static boolean firstLaunch;
    public static String savedPassword;
    public static String savedServer;
    public static boolean agreementAccepted;
    private static ItemListView agreementView;
    private static int agreementScroll;
    public static boolean chargeEnabled;
    public static String chargeNumber;
    public static String chargeContent;
    public static String[] chargeOptions;
    private static String[] chargeCodes;
    public static String[] chargePrices;
    public static String[] chargeDescriptions;
    public static String chargeTitle;
    public static String chargeHint;
    public static String chargeResult;
    public static int chargeIndex;
    public static String orderId;
    public static String orderTime;
    public static String orderProduct;
    public static String orderPrice;
    public static String orderStatus;
    public static String orderMessage;
    public static int itemId;
    public static int itemType;
    public static int itemCount;
    public static int itemPrice;
    public static int itemLevel;
    public static int itemDuration;
    public static int itemSlot;
    public static boolean itemEquipped;
    public static String itemName;
    public static String itemDescription;
    public static String itemIconName;
    public static int itemIconX;
    public static int itemIconY;
    /**
     * Per-instance flag, while itemListDirty just below is static and shared.
     */
    private boolean itemDetailShown = false;
    private static boolean itemListDirty;
    /**
     * A per-instance Vector created with each canvas. In contrast, chatMessages and requestQueue
     * are static and stay null until something assigns them. Vector methods synchronize on the
     * vector itself.
     */
    private static Vector pendingItems = new Vector();
    public static Menu itemMenu;
    public static String itemFilter;
    public static int[] itemIds;
    public static ItemListView itemListView;
    public static int[] itemCounts;
    public static int[] itemPrices;
    public static boolean itemListLoaded;
    public static ItemListView giftView;
    public static int giftTarget;
    public static boolean giftSent;
    public static ItemListView tradeView;
    public static int[] tradeItems;
    public static ItemListView battleView;
    public static int battleRound;
    public static int battleTurn;
    public static int battleTimer;
    public static int battleResult;
    public static int battleReward;
    public static boolean battleStarted;
    public static boolean battleOver;
    public static boolean battleWon;
    public static boolean battlePaused;
    public static boolean battleAuto;
    public static boolean battleSkip;
    public static boolean battleReplay;
    public static boolean battleEffectsOn;
    public static int attackerId;
    public static int defenderId;
    public static int attackerHealth;
    public static int defenderHealth;
    public static int attackerDamage;
    public static int defenderDamage;
    public static int skillId;
    public static int skillLevel;
    public static int skillCost;
    private static boolean skillReady;
    public static boolean skillUsed;
    public static int comboCount;
    public static boolean critical;
    public static boolean missed;
    public static int damageX;
    public static int damageY;
    public static int damageValue;
    public static boolean showDamage;
    public static boolean showHeal;
    public static boolean showCombo;
    public static boolean showCritical;
    public static boolean showMiss;
    public static boolean showBuff;
    public static int buffId;
    public static int buffTurns;
    public static int debuffId;
    public static int debuffTurns;
    public static int shieldValue;
    public static int healValue;
    public static boolean stunned;
    public static boolean poisoned;
    public static int poisonDamage;
    public static boolean shaking;
    public static boolean flashing;
    private static boolean flashOn;
    public static int shakeOffset;
    private static int shakeTimer;
    public static int effectFrame;
    public static int effectTimer;
    public static int effectX;
    public static int effectY;
    public static int effectWidth;
    public static int effectHeight;
    public static int effectSpeed;
    public static int effectType;
    public static int effectCount;
    public static Sprite hitEffect;
    public static int hitEffectX;
    public static int hitEffectY;
    public static int hitEffectFrame;
    public static int hitEffectTimer;
    public static int hitEffectDelay;
    public static int hitEffectLoops;
    public static Sprite healEffect;
    public static int healEffectX;
    public static int healEffectY;
    public static int healEffectFrame;
    public static int healEffectTimer;
    public static int healEffectDelay;
    public static Sprite buffEffect;
    public static int buffEffectX;
    public static int buffEffectY;
    public static int buffEffectFrame;
    public static int buffEffectTimer;
    public static int buffEffectDelay;
    public static Sprite skillEffect;
    public static int skillEffectX;
    public static int skillEffectY;
    public static int skillEffectFrame;
    public static int skillEffectTimer;
    public static int skillEffectDelay;
    public static Sprite critEffect;
    public static int critEffectX;
    public static int critEffectY;
    public static int critEffectFrame;
    public static int critEffectTimer;
    public static int critEffectDelay;
    public static Sprite missEffect;
    public static int missEffectX;
    public static int missEffectY;
    public static int missEffectFrame;
    public static int missEffectTimer;
    public static int missEffectDelay;
    public static Sprite levelUpEffect;
    public static int levelUpEffectX;
    public static int levelUpEffectY;
    public static int levelUpEffectFrame;
    public static int levelUpEffectTimer;
    public static int levelUpEffectDelay;
    public static Sprite rewardEffect;
    public static int rewardEffectX;
    public static int rewardEffectY;
    public static int rewardEffectFrame;
    public static int rewardEffectTimer;
    public static int rewardEffectDelay;
    public static int[] effectOrder;
    public static String resultText;
    public static ItemListView resultView;
    public static String resultTitle;
    public static int resultScore;
    public static int resultRank;
    public static Hashtable savedConfig;
    public static String announcement;
    public static String[] announcementLines;
    public static String labelOk;
    public static String labelCancel;
    public static String labelBack;
    public static String labelMenu;
    public static String labelSend;
    public static String labelClose;
    public static String labelYes;
    public static String labelNo;
    public static String labelNext;
    public static String labelLoading;
    public static String labelError;
    public static boolean typing;
    public static StringBuffer typedText;
    /**
     * This flag and typedResult start false and null until text entry assigns them.
     */
    public static boolean typingDone;
    public static String typedResult;
    public static int typedLimit;
    private static int caretPosition;
    private static int caretTimer;
    private static int lastKeyCode;
    private static int keyRepeatCount;
    private static int keyRepeatTimer;
    private static int charIndex;
    private static int inputMode;
    private static String keyChars;
    private static int listScroll;
    private static int listSelection;
    public static String listTitle;
    public static int pageIndex = 0;
    public static int pageCount;
    public static String pageTitle;
    private static int marqueeX;
    private static int marqueeWidth;
    private static String marqueeText;
    private static int tipX;
    private static int tipTimer;
    private static String tipText;
    private static int toastX;
    private static int toastTimer;
    private static String toastText;
    private static int waitTimer;
    private static boolean waiting;
    private static String waitText;
    public static int errorCode;
    public static boolean errorShown = false;
    private static int errorTimer;
    public static boolean exitRequested = false;
    private static ItemListView nameInput;
    private static ItemListView passwordInput;
    private static ItemListView confirmInput;
    private static int inputFocus;
    private static ItemListView searchInput;
    private static ItemListView messageInput;
    private static int searchFocus;
    private static ItemListView giftNameInput;
    private static ItemListView giftMessageInput;
    private static int giftFocus;
    private static ItemListView mailToInput;
    private static ItemListView mailBodyInput;
    private static int mailFocus;
    private static ItemListView phoneInput;
    private static ItemListView codeInput;
    private static int phoneFocus;
    private static ItemListView oldPasswordInput;
    private static ItemListView newPasswordInput;
    private static int passwordFocus;
    private static boolean keyUp;
    private static boolean keyDown;
    private static boolean keyLeft;
    private static boolean keyRight;
    private static boolean keyFire;
    private static boolean keySoftLeft;
    private static boolean keySoftRight;
    private static boolean keyClear;
    private static boolean keyStar;
    private static boolean keyPound;
    private static boolean keyHeld;
    private static boolean keyReleased;
    private static int holdTime;
    private static int holdKey;
    private static int repeatDelay;
    private static int repeatRate;
    private static int idleTime;
    private int pressX;
    private int pressY;
    /**
     * Starts at -1000 rather than 0. Its first value sits well below any non-negative count.
     */
    private int lastPressTime = -1000;
    private int pressKey;
    private int scrollVelocity = 0;
    private int scrollFriction = 0;
    private static int loadingStep;
    private static int loadingTotal;
    private static Image loadingBackground;
    private static Image loadingBar;
    private static Image loadingFrame;
    private static Image logoImage;
    /**
     * Using float needs a CLDC 1.1 runtime, because CLDC 1.0 has no floating-point types.
     */
    private static float loadingProgress;
    private static boolean loadingDone;
    private static int logoTimer;
    private static boolean logoShown;
    public static boolean menuOpen = false;
    private boolean menuAnimating = false;
    private int menuItemCount = 7;
    private static int menuX;
    private static int menuY;
    private static int menuSelection;
    private String menuTitle = "";
    public static String currentRoomName;
    public static int roomX;
    public static int roomY;
    public static int roomWidth;
    public static int roomHeight;
    private static int roomScrollX;
    private static int roomScrollY;
    public static int playerX;
    public static int playerY;
    public static boolean playerMoving;
    private boolean walking = false;
    public static int playerTargetX;
    public static int playerTargetY;
    private boolean pathBlocked = false;
    public static boolean showNames;
    private static Hashtable cache;
    private static Image mapImage;
    private static int mapX;
    private static int mapY;
    private static int mapWidth;
    private static int mapHeight;
    private static boolean mapLoaded;
    public static Menu session = null;
    /**
     * Starts as an empty string with id 0; both are per-instance values.
     */
    private int pendingCommandId = 0;
    private static int requestCounter;
    public static String lastRequest;
    /**
     * Static and initially null, so one queue, once created, is shared by every MainCanvas.
     */
    public static Vector requestQueue;
    /**
     * The response fields start empty and not ready, and each canvas has its own copy.
     */
    private String responseBuffer = "";
    private static String responseText = "";
    private boolean responseReady = false;
    public static String token = null;
    /**
     * A boxed Integer, unlike the int counters around it. It starts null and can hold null, so
     * unboxing it before it is set throws NullPointerException.
     */
    public static Integer userId;
    public static String userIdText;
    public static int userGender;
    private static int userAge;
    public static int userCity;
    public static int userProvince;
    private static int userLevel;
    private static int userExperience;
    public static int userGold;
    public static int userGems;
    public static int userCharm;
    public static int userFame;
    public static int userWins;
    public static int userLosses;
    public static int userDraws;
    public static int userRank;
    public static int userVip;
    private static String userSignature;
    private static String userTitle;
    private static String userGuild;
    private static String userBirthday;
    private static String userHobby;
    public static int friendCount;
    public static int friendPage;
    public static ItemListView friendListView;
    public static ItemListView friendDetailView;
    public static int friendSelection;
    private static boolean friendsDirty;
    public static int onlineCount;
    public static int roomCount;
    public static int serverTime;
    public static Timer heartbeatTimer;
    /**
     * A Hashtable rejects null keys and null values with NullPointerException.
     */
    private static Hashtable resourceTable;
    public static boolean resourcesReady;
    public static int resourceCount;
    private static int resourceIndex;
    private int blinkTimer = 0;
    private static int blinkState;
    // 0xFFFFFF
    public static int textColor = 16777215;
    /**
     * Held as long, the same type as System.currentTimeMillis(), so that time differences do not
     * need a cast.
     */
    private static long pingSentTime;
    private static long pingTime;
    private static String pingText;
    /**
     * Held as long so that running byte totals do not wrap at the int limit of 2147483647.
     */
    public static long bytesSent;
    public static long bytesReceived;
    private int trafficTimer = 0;
    private static String trafficText;
    private static int trafficMode;
    public static boolean debugMode;
    public static String debugText;
    private static boolean debugVisible;
    public static int debugLevel;
    private static int debugX;
    private static int debugY;
    private static boolean debugDirty;
    public static int optionCount;
    private static boolean musicOn;
    private static boolean effectsOn;
    private static boolean vibrateOn;
    private static boolean chatFilterOn;
    private static boolean privateChatOn;
    private static boolean invitesOn;
    public static int optionSelection;
    private static String musicLabel;
    private static String effectsLabel;
    private static String vibrateLabel;
    public static String onLabel;
    public static String offLabel;
    public static String optionsTitle;
    public static int volume;
    private boolean volumeChanged = false;
    public static String[] helpPages;
    private static String helpTitle;
    private static String helpText;
    public static long lastActivityTime;
    private static String idleMessage;
    public static String kickMessage;
    public static int kickReason;
    private static String disconnectMessage;
    private int disconnectTimer = 0;
    public static int reconnectDelay;
    public static int reconnectAttempts;
    public static int maxReconnectAttempts;
    private static boolean splashDone;
    private static Image[] splashImages;
    private static int splashIndex;
    private static int splashTimer;
    private static int splashAlpha;
    public static Image arrowImage;
    public static Image bulletImage;
    /**
     * These Player references start null. A Player holds native media resources until it is
     * closed.
     */
    public static Player musicPlayer;
    public static Player clickPlayer;
    public static Player alertPlayer;
    public static Player winPlayer;
    /**
     * Each VolumeControl starts null. It is usable only while the Player it came from remains
     * open.
     */
    private static VolumeControl musicVolume;
    private static VolumeControl clickVolume;
    private static VolumeControl alertVolume;
    private static VolumeControl winVolume;
    private boolean soundsLoaded = false;
    public static Player soundBank;
    private static boolean soundInitialized;
    private static Sprite loadingSprite;
    public static Image buttonImage;
    public static Image buttonPressedImage;
    public static Image buttonDisabledImage;
    public static Sprite starSprite;
    public static Image starImage;
    public static Sprite coinSprite;
    public static Image coinImage;
    public static Image gemImage;
    public static Image heartImage;
    public static Sprite heartSprite;
    public static Sprite gemSprite;
    public static Image frameTopImage;
    public static Image frameBottomImage;
    public static Image frameLeftImage;
    public static Image frameRightImage;
    public static Image frameCornerImage;
    public static Image tabImage;
    public static Image tabSelectedImage;
    public static Image scrollBarImage;
    public static Sprite avatarSprite;
    public static Sprite petSprite;
    public static Image avatarImage;
    public static Image petImage;
    public static Image maleIcon;
    public static Image femaleIcon;
    public static Image onlineIcon;
    public static Image offlineIcon;
    public static Image vipIcon;
    public static Image mailIcon;
    public static Image giftIcon;
    private static Image shadowImage;
    public static Image chatBubbleImage;
    public static Image chatArrowImage;
    public static Image dialogImage;
    public static Image dialogTitleImage;
    public static Image inputBoxImage;
    public static Image checkBoxImage;
    public static Image checkedImage;
    public static Image radioImage;
    public static Image[] rankImages;
    public static String[] rankNames;
    public static String[] titleNames;
    private static int rankIndex;
    public static Image titleImage;
    private static MessageReader receiver;
    /**
     * The main socket and its two streams are separate fields. The streams are public, so other
     * classes can read from and write to them directly.
     */
    private static SocketConnection socket;
    /**
     * Public so code outside this class can use the stream directly. Anything reading it shares
     * the stream position with every other reader.
     */
    public static InputStream socketInput;
    public static OutputStream socketOutput;
    public static String msgConnecting;
    public static String msgConnected;
    public static String msgConnectFailed;
    public static String msgDisconnected;
    public static String msgLoggingIn;
    public static String msgLoginFailed;
    public static String msgRegistering;
    public static String msgRegisterFailed;
    public static String msgLoading;
    public static String msgSaving;
    public static String msgSaved;
    public static String msgSending;
    public static String msgSent;
    public static String msgSendFailed;
    public static String msgTimeout;
    public static String msgBusy;
    public static String msgFull;
    public static String msgNotFound;
    public static String msgNoMoney;
    public static String msgBought;
    public static String msgBuyFailed;
    public static String msgInvited;
    public static String msgRejected;
    public static String msgAccepted;
    public static String msgKicked;
    public static String msgBanned;
    public static String msgUpdate;
    public static int packetType;
    public static int packetLength;
    public static int packetId;
    public static int packetStatus;
    public static int packetFlags;
    public static int packetSequence;
    public static String inviterName;
    public static String inviteRoom;
    public static String inviteMessage;
    public static String senderName;
    public static String receiverName;
    public static String mailSubject;
    public static String mailBody;
    public static String mailDate;
    public static String systemMessage;
    public static String broadcastMessage;
    public static int broadcastTimer;
    public static String shareText;
    public static String shareTitle;
    public static String smsNumber;
    public static String smsContent;
    public static String smsResult;
    public static int smsCount;
    private static boolean smsSending;
    public static Image smsImage;
    public static int smsPrice;
    public static int smsStatus;
    public static int smsRetries;
    private static String smsError;
    /**
     * Per-instance confirmation state, which starts off with empty text.
     */
    private boolean confirmingSms = false;
    private String smsConfirmText = "";
    public static Image weatherImage;
    public static Image sunImage;
    public static Image rainImage;
    public static Image snowImage;
    public static Sprite weatherSprite;
    public static Image cloudImage;
    public static Image moonImage;
    private static Sprite fireworkSprite;
    private static int fireworkX;
    private static int fireworkY;
    public static boolean fireworksOn;
    private int fireworkTimer = 0;
    public static int eventId;
    public static int eventType;
    public static int eventStart;
    public static int eventEnd;
    public static int eventProgress;
    private static String eventName;
    public static int eventRewardId;
    public static int eventRewardCount;
    private static int eventX;
    private static int eventY;
    public static CommandSenderThread packetWriter;
    public static SyncWorker protocol;
    private static boolean proxyEnabled;
    private static String proxyHost;
    public static int proxyPort;
    private static String gatewayHost;
    private static int gatewayPort;
    private static String fileHost;
    private static int filePort;
    private static String chatHost;
    private static int chatPort;
    private static String lastHost;
    private static boolean chatConnected;
    /**
     * A second connection, with its own streams, kept apart from the main socket above.
     */
    private static SocketConnection chatSocket;
    public static InputStream chatInputStream;
    public static OutputStream chatOutputStream;
    private static String chatBuffer;
    private static int chatChannel;
    public static long chatLastSent;
    public static long chatLastReceived;
    public static int chatUnread;
    private static boolean chatMuted;
    private static String chatChannelName;
    private static String chatWorldText;
    private static String chatRoomText;
    private static String chatPrivateText;
    private int chatScroll = 0;
    private static Image chatBackground;
    public static int chatLineCount;
    private static int entityIndex;
    private static Sprite[] cachedEntities;
    private static int cachedEntityCount;
    private static boolean entitiesDirty;
    public static String[] menuLabels;
    public static ItemListView menuView;
    private static boolean menuLabelsLoaded;
    private static String[] menuCommands;
    private static boolean menuDirty;
  public static String launchArgument;
  public static int[] imageOffsets;
  private static int[] keyCodes;
  private static int colorKey;
    public static int retryCount;
  private static int scrollDelay;
  private static boolean hasMoreRows;
    public static String headerText = "";
  private static int headerWidth;
  private static int headerX;
  private static int gridCursor;
  private static int pointerStartX;
  private static int pointerStartY;
  private static int pointerLastX;
  private static int pointerLastY;
  public static final String BUILD_TAG;
  public static String appVersion;
  public static String sitePrefix;
  public static String serverName;
  public static String startupParam2;
  public static String phoneCountryCode;
  public static String extraParams;
  private static String languageCode;
  public static boolean skipCoinTile;
  public static ItemListView activePanel;
  public static int spinnerAngle;
  private static int idleTicks;
  public static int sessionTimeout;
  public static ItemListView spinnerPanel;
  public static ItemListView loadingPanel;
  public static ItemListView dialogPanel;
  public static ItemListView menuPanel;
  public static ItemListView popupPanel;
  public static ItemListView tickerPanel;
  public static boolean vibraEnabled;
  public static boolean paymentCancelled;
  public static int blinkCounter;
  public static boolean showImages;
  public static int loadedCount;
  public static int totalCount;
  public static boolean adultContentMode;
  public static boolean operatorFlag;
  private static ItemListView hiddenPanel;
  public static String userName;
  public static String userNick;
  public static String statusLine;
  public static String tickerText;
    public static String footerText = null;
  public static int unreadCount;
  public static int iconMail;
  public static int iconChat;
  public static int iconPhoto;
  public static int iconFriend;
  public static int iconGuest;
  public static int iconEvent;
  public static int iconSearch;
  public static int iconSettings;
  public static int iconHelp;
  public static int iconExit;
  public static int iconOnline;
  public static int iconOffline;
  public static int iconBack;
  public static int iconNext;
  public static int iconStar;
  public static int iconGift;
  public static int iconMoney;
  public static ItemListView mailPanel;
  public static ItemListView chatPanel;
  public static ItemListView photoPanel;
  public static boolean photoLoaded;
  public static ItemListView friendPanel;
  public static ItemListView guestPanel;
  public static boolean firstStart;
  public static ItemListView eventPanel;
  public static boolean eventsLoaded;
  private static ItemListView searchPanel;
  public static String[] menuTitles;
  public static String[] menuHints;
  public static ItemListView settingsPanel;
  public static ItemListView helpPanel;
  public static ItemListView aboutPanel;
  public static boolean helpShown;
  public static boolean aboutShown;
  public static int exitTimer;
  public static boolean connecting;
  public static boolean connected;
  public static boolean registered;
  public static String registrationCode;
  public static boolean codeSent;
  public static String smsText;
  public static String genderCode;
  public static boolean showOnline;
  private static ItemListView profilePanel;
  private static int profileTab;
  public static boolean profileEdited;
  public static String profileName;
  public static String profileAbout;
  public static String[] profileFields;
  private static String[] profileLabels;
  public static String[] profileValues;
  public static String[] interestNames;
  public static String firstName;
  public static String lastName;
  public static String nickName;
  public static String aboutText;
  public static String schoolName;
  public static String workName;
  public static String hobbyText;
  public static String musicText;
  public static String movieText;
  public static boolean profileVisible;
  public static String searchName;
  public static String searchCity;
  public static String searchAge;
  public static int searchAgeFrom;
  public static int searchAgeTo;
  private static boolean searchRunning;
  public static ScreenController controller;
  public static String supportText;
  public static int[] menuOrder;
  public static ItemListView photoViewPanel;
  public static int[] photoIds;
  public static int[] photoSizes;
  public static boolean photoZoomed;
  public static ItemListView galleryPanel;
  public static int galleryColumns;
  public static ItemListView giftPanel;
  public static int[] giftIds;
  public static ItemListView shopPanel;
  public static int shopPageSize;
  public static int shopSelection;
  public static int shopScroll;
  public static int shopTotal;
  public static int shopCategory;
  public static boolean notifyMessages;
  public static boolean notifyGuests;
  public static boolean notifyFriends;
  public static boolean notifyEvents;
  public static boolean notifyGifts;
  public static boolean notifyNearby;
  public static boolean notifyNews;
  public static boolean notifySound;
  public static int filterGender;
  public static int filterAge;
  public static int filterOnline;
  public static int filterCity;
  public static int fontSizeSmall;
  public static int fontSizeLarge;
  public static int zoomLevel;
  public static int refreshSeconds;
  public static int themeIndex;
  private static boolean themeLoaded;
  public static boolean useCache;
  public static int cacheLimit;
  public static boolean saveLogin;
  public static int proxyType;
  public static int proxyTimeout;
  public static boolean showAvatars;
  public static boolean showStatus;
  public static boolean showDistance;
  public static boolean showAge;
  public static boolean showCity;
  public static boolean showPhotos;
  public static int radiusIndex;
  public static int avatarWidth;
  public static int avatarHeight;
  public static int avatarScale;
  public static int avatarQuality;
  public static int avatarIndex;
  public static boolean loadAvatars;
  public static boolean loadPhotos;
  public static int pageCursor;
  public static boolean canGoBack;
  public static boolean canGoForward;
  private static boolean pageLoading;
  public static int pageRequest;
  private static int pageResponse;
  public static int tabInbox;
  public static int tabOutbox;
  public static int tabChats;
  public static int tabFriends;
  public static int tabGuests;
  public static int tabEvents;
  public static int tabSearch;
  public static int tabSettings;
  public static ScrollableList contactList;
  public static int contactListTop;
  public static int contactListOffset;
  public static int contactListPageSize;
  public static int contactListSelected;
  public static int contactListScroll;
  public static int contactListTotal;
    public static ItemListView messageList = null;
  public static int messageListTop;
  public static int messageListPageSize;
  public static int messageListSelected;
  public static int messageListScroll;
  public static int messageListTotal;
  public static ScrollableList eventList;
  public static int eventListTop;
  public static int eventListPageSize;
  public static int eventListSelected;
  public static int eventListScroll;
  public static int eventListTotal;
  public static ScrollableList guestList;
  public static int guestListTop;
  public static int guestListPageSize;
  public static int guestListSelected;
  public static int guestListScroll;
  public static int guestListTotal;
    public static ItemListView friendList;
  public static int friendListTop;
  public static int friendListPageSize;
  public static int friendListSelected;
  public static int friendListScroll;
  public static int friendListTotal;
    public static ItemListView searchList;
  public static int searchListTop;
  public static int searchListPageSize;
  public static int searchListSelected;
  public static int searchListScroll;
  public static int searchListTotal;

  // Font data that MessageUtils.loadResources reads from vfd1.bin and the vfb*.bin files.
  public static byte vfdByte0, vfdByte1, vfdByte2;
  public static byte[] vfdData0, vfdData1, vfdData2, vfdData3, vfdData4, vfdData5, vfdData6, vfdData7, vfdData8, vfdData9, vfdData10, vfdData11, vfdData12, vfdData13, vfdData14, vfdData15, vfdData16, vfdData17;
  public static byte[][] vfb1Part1, vfb1Part2, vfb1Part3, vfb1Part4, vfb1Part5, vfb2Part1, vfb2Part2, vfb2Part3, vfb2Part4, vfb2Part5;
  public static byte[][] vfb3Part1, vfb3Part2, vfb3Part3, vfb3Part4, vfb3Part5, vfb4Part1, vfb4Part2, vfb4Part3;

  // Hub state that ScreenBuilder (and ScreenController, EventsMenu) keep here.
    public static int command;
    public static int screen;
    public static ScrollableList confirmMenu;
    public static ItemListView registerForm;
    public static ItemListView loginForm;
    public static ItemListView verifyForm;
    public static ItemListView focusedList;
    public static ItemListView searchForm;
    public static int barTabCount;
    public static int slotName;
    public static int slotHome;
    public static int slotCity;
    public static int slotGender;
    public static int slotStatus;
    public static int slotScore;
    public static int slotExtra;
    public static int slotTags;
    public static int slotFirstLink;
    public static int slotSecondLink;
    public static int slotSave;
    public static int slotBirth;
    public static int selectedSlotIndex;
    public static int currentField;
    public static int homeSlot;
    public static int pendingField;
    public static int levelIndex = 2;
    public static int menuLength;
    public static int menuCode;
    public static int loginResult;
    public static int rememberChoice;
    public static int popupTimer;
    public static int nextAction;
    public static boolean chatHistoryMode;
    public static int savedMode;
    public static int returnMode;
    public static int savedScreen;
    public static int historyOffset;
    public static int historyPolicy;
    public static int roomScroll;
    public static int photosPerRow;
    public static int protocolLevel;
    public static ItemListView galleryKey;
    public static int galleryScreen;
    public static int tabLineColor;
    public static int leftTabStyle;
    public static int middleTabStyle;
    public static int rightTabStyle;
    public static int leftTabWidth;
    public static int middleTabWidth;
    public static int rightTabWidth;
    public static int leftTabX;
    public static int middleTabX;
    public static int rightTabX;
    public static int maxMenuX;
    public static int mainMenuWidth;
    public static int mainMenuHeight;
    public static int mainMenuY;
    public static int optionsMenuX;
    public static int optionsMenuY;
    public static int optionsWidth;
    public static int optionsHeight;
    public static int sortMenuX;
    public static int sortMenuY;
    public static int sortWidth;
    public static int sortHeight;
    public static int statusMenuX;
    public static int statusMenuY;
    public static int statusWidth;
    public static int statusHeight;
    public static int priceMenuX;
    public static int priceMenuY;
    public static int priceWidth;
    public static int priceHeight;
    public static int toolsMenuX;
    public static int toolsMenuY;
    public static int toolsWidth;
    public static int toolsHeight;
    public static int confirmMenuX;
    public static int confirmMenuY;
    public static int confirmWidth;
    public static int confirmHeight;
    public static int photoMenuX;
    public static int photoMenuY;
    public static int photoWidth;
    public static int photoHeight;
    // a popup menu's width past its widest text: the text's inset (contentOffsetX, 7 in the main
    // menu and 5 in the others) and 3 px after it; left unassigned, the widest item lost its last letter
    public static int mainMenuPadding = 10;
    public static int optionsPadding = 8;
    public static int sortPadding = 8;
    public static int statusPadding = 8;
    public static int pricePadding = 8;
    public static int toolsPadding = 8;
    public static int confirmPadding = 8;
    public static int photoPadding = 8;
    public static int registerScreen = 2;
    public static int loginScreen;
    public static int mainScreen = 1;
    public static int[] profileSlots;
    public static int[] registerSlots;
    public static int[] loginSlots;
    public static int[] savedLoginSlots;
    public static int[] footerSlots;
    public static String[] dateParts = new String[3];
    public static String[] statusNames;
    public static boolean autoEnterEnabled;
    public static boolean loginMode;
    public static boolean passwordConfirmed;
    public static boolean editingStatus;
    public static boolean listStale;
    public static boolean hasMoreHistory;
    public static boolean historyComplete;
    public static boolean historyFetched;
    public static boolean placeholderShown;
    public static boolean roomLoading;
    public static boolean roomPlaceholder;
    public static boolean sessionReady;
    public static boolean tabsLocked;
    public static String homeText;
    public static String homeInput;
    public static String scoreText;
    public static String scoreInput;
    public static String genderText;
    public static String genderShown;
    public static String newPassword;
    public static String oldPassword;
    public static String confirmedPassword;
    public static String leftTabLabel;
    public static String middleTabLabel;
    public static String rightTabLabel;
    public static String chatKey;
    public static String tagsText;
    public static String playerNick = "";
    public static String ageText;
    public static String birthStamp;
    public static String infoDate;
    public static String infoTime;
    public static String defaultSubtitle;
    public static String extraText;
    public static String firstLinkText = "";
    public static String secondLinkText = "";
    public static String scoreLabel;
    public static String placeholderSender;
    public static String chatPartner;
    public static String firstAmount;
    public static String firstCount;
    public static String secondAmount;
    public static String secondCount;
    public static Image firstLinkIcon;
    public static Image secondLinkIcon;
    public static Image friendsOnPressed;
    public static Image friendsOffPressed;
    public static Image defaultAvatarImage;
    public static Image chatAvatar;
    public static Image inviteButtons;
    public static StringBuffer maskBuffer = new StringBuffer();
    public static DateValue birthInfo;
    public static FormItem[] chatButtons;
    public static long roomOpenedAt;

  // Hub state that ScreenController keeps here.
    public static int previousState;
    public static int entryState;
    public static int backState;
    public static int backState2;
    public static int albumReturnState;
    public static int callReturnState;
    public static int callScreenReturn;
    public static int stateBeforeProfile;
    public static int previousMenuState;
    public static int albumMenuState;
    public static int menuStateBeforeProfile;
    public static int menuIndexBeforeProfile;
    public static int rowCount;
    public static int minItems;
    public static int recentWindow;
    public static int speedSlot;
    public static int minSpeed;
    public static int maxSpeed;
    public static int historyTabCount;
    public static int friendModeList;
    public static int friendModeRight;
    public static int balance;
    // Rows the profile editor (showProfileEditor) does not build: -1 matches no row.
    public static int slotE = -1;
    public static int slotF = -1;
    public static int slotL = -1;
    public static int slotN = -1;
    public static int slotO = -1;
    public static String selectedUserId = "";
    public static String selectedPresentId;
    public static String textA;
    public static String itemExtra;
    public static String nickText = "";
    public static String separatorB;
    public static String resourceName;
    public static String nickname2;
    public static String priceText;
    public static String topUpPrice;
    public static String shortfallText;
    public static String shortfallAlt;
    public static String albumPrice;
    public static String giftText;
    public static String giftImageKey;
    public static String giftId;
    public static String callTitle;
    public static String callNumber;
    public static String callExtra;
    public static String yearText;
    public static String dayMonthYear;
    public static String dayText;
    public static Object activeView;
    public static boolean mainScreenReady;
    public static boolean tabsDirty;
    public static boolean profileOpen;
    public static boolean profileCached;
    public static boolean pendingCall;
    public static boolean targetOffline;
    public static boolean exitAllowed;
    public static int[] fieldSlots;
    public static Image backgroundTile;
    public static ObexSender mailer;
    public static MenuItem spacerLeft;
    public static MenuItem spacerMiddle;
    public static MenuItem spacerRight;
    public static Vector albumLines;

  // Read by the pieces and written by none of them (holders until their writers are found).
    public static int titleFont;
    public static int root;
    public static int scrollThreshold;
    public static int listOffsetDefault;
    public static int defaultMode;
    public static int chatScrollThreshold;
    public static int id;
    public static boolean canExit;
    public static boolean changed;
    public static String accountId;
    public static String ownedText;
    public static String ownedCount;
    public static String progressText;
    public static String extraSmsNumber;
    public static String extraSmsText;
    public static String extraSmsSuffix;
    public static String profileInfo;

  // Settings and flags the pieces kept under other class names (UserData, Platform, Engine, ...).
    public static String currentTitle;
    public static Hashtable endMarkers = new Hashtable();
    public static int headerHeight;
    public static Image lineImage;
    public static int tipWidth;
    public static int tipHeight;
    public static int animSpeed;
    public static boolean appending;
    public static boolean bigFont;
    public static boolean busy;
    public static int cellPadGap;
    public static int cellPadLeft;
    public static int cellPadTop;
    public static boolean compactLayout;
    public static boolean composing;
    public static boolean countrySelected;
    public static int deviceType;
    public static int dragStep;
    public static int fontMode;
    public static boolean hasMore;
    public static boolean highlightFocus;
    public static int iconSize;
    public static int itemPadGap;
    public static int itemPadLeft;
    public static int itemPadTop;
    public static int layoutType;
    public static boolean listAtEnd;
    public static boolean listRequestDone;
    public static boolean loadCancelled;
    public static boolean loginPending;
    public static int maxLengthType1;
    public static int maxLengthType2;
    public static int maxLengthType3;
    public static int maxLengthType4;
    public static boolean needsReload;
    public static boolean pollRequested;
    public static int rowPadGap;
    public static int rowPadLeft;
    public static int rowPadTop;
    public static int runMode;
    public static boolean saveCancelled;
    public static int scale;
    public static int scrollState;
    public static int spacing;
    public static int stateGoods;
    public static int stateHome;
    public static int stateUpload;
    public static boolean statusSent;
    public static boolean submitCancelled;
    public static boolean throttleEnabled;
    public static int touchMargin;
    public static boolean touchMode;
    public static boolean typingNotified;

  // State EventsMenu keeps here (SMS tariffs, labels, lists, settings rows).
    public static String broadcastPrefix;
    public static String broadcastCost;
    public static String broadcastNumber;
    public static String smsPrefix;
    public static String smsCost;
    public static String giftPrefix;
    public static String giftNumber;
    public static String totalMeetingsText;
    public static String firstMenuItem;
    public static String ageLabel;
    public static String fromLabel;
    public static String townName;
    public static String currentCaption;
    public static String defaultImageKey;
    public static String myCity;
    public static String liveAirText;
    public static int mode;
    public static int backCount;
    public static int labelX;
    public static int labelY;
    public static int textX;
    public static int titleHeight;
    public static int selectedColorA;
    public static int selectedColorB;
    public static int unselectedColorA;
    public static int backgroundColor3;
    public static int firstMenuItemX;
    public static int selectedFriend;
    public static int selectedErotic;
    public static int maxStoredEntries;
    public static int messagesMode;
    public static int itemColor;
    public static int avatarMode;
    public static int defaultItemCount;
    public static int scoreBonus;
    public static int scoreBase;
    public static int savedBluetoothScanMode;
    public static int savedAutoLogin;
    public static int savedVolume;
    public static int friendshipIndex;
    public static int photoChangeIndex;
    public static int soundMessagesIndex;
    public static int soundLiveIndex;
    public static int vibrationIndex;
    public static int volumeMin;
    public static int volumeMax = 10;
    public static int settingsItemCount;
    public static int dirtyCount;
    public static int flushCount;
    public static int actionResult;
    public static boolean canSend;
    public static boolean listNotEmpty;
    public static boolean isInputBlocked;
    public static boolean imageLoading;
    public static boolean soundMessages;
    public static boolean soundEvents;
    public static boolean soundMeetings;
    public static boolean soundLive;
    public static boolean miscSetting;
    public static boolean savedSoundMessages;
    public static boolean savedSoundMeetings;
    public static boolean savedSoundEvents;
    public static boolean savedSoundLive;
    public static boolean savedVibration;
    public static boolean savedNotifyStatusChange;
    public static boolean savedNotifyFriendship;
    public static boolean savedNotifyPhotoChange;
    public static boolean savedMiscSetting;
    public static boolean animating;
    public static boolean noResults;
    public static boolean atEnd;
    public static boolean finished;
    public static boolean exiting;
    public static boolean conversationOpen;
    public static boolean offlineLocked;
    public static ItemListView peopleWindow;
    public static ItemListView downloadsWindow;
    public static ItemListView chatScreen;
    public static ItemListView competitionPanel;
    public static ItemListView leftList;
    public static Vector peopleEntries;
    public static String[] downloadTitles;
    public static Image downloadIconMain;
    public static Image downloadIconSecondary;
    public static Image downloadIconExtra;
    public static Image downloadIconOther;

  // State the main-socket reader (MessageReader) keeps here.
    public static String ownRank = "";
    // the tariff slots (60| field 3) of the two coin packages the price menu buys
    public static String bonusType;
    public static String extraType;
    public static String smsCodeBase;
    public static String smsCodePrefix;
    public static String tariff1Number;
    public static String tariff1PriceText;
    public static String tariff1Code;
    public static String tariff1Note;
    public static String tariff3Number;
    public static String tariff3PriceText;
    public static String tariff3Code;
    public static String tariff3Note;
    public static String tariff4Number;
    public static String tariff4PriceText;
    public static String tariff4Code;
    public static String tariff4Note;
    public static String tariff5Number;
    public static String tariff5PriceText;
    public static String tariff5Code;
    public static String tariff5Note;
    public static String tariff6Number;
    public static String tariff6PriceText;
    public static String tariff6Code;
    public static String tariff6Note;
    public static int bonusAmount;
    public static int extraAmount;
    public static int tariff1Price;
    public static int tariff3Price;
    public static int tariff4Price;
    public static int tariff5Price;
    public static int tariff6Price;
    public static boolean chatOpen;
    public static String conversationUserId;
    public static String viewedUserId;
    public static String greetingPrefix;
    public static String friendsInfo;
    public static String ownAvatar;
    public static String ownPhoto;
    public static String ownInfo;
    public static int newMessageCount;
    public static int ownLevel;
    public static Vector archivedMessages;

  // Assigned in the static block below; no piece declared them.
    public static int effectLayerTop;
    public static int effectLayerPageSize;
    public static int effectLayerSelected;
    public static int effectLayerScroll;
    public static int effectLayerTotal;
    public static int historyListTop;
    public static int historyListPageSize;
    public static int historyListSelected;
    public static int historyListScroll;
    public static int historyListTotal;
    public static int[] counters;
    public static ItemListView scorePanel;
    public static int loginAttempts;
    public static int loginFailures;
    public static String[] birthParts;
    public static String countryName;
    public static String regionName;
    public static String schoolCity;
    public static String workCity;
    public static boolean dateValid;
    public static int cursorPos;
    public static int cursorLine;
    public static int selectionStart;
    public static int selectionEnd;
    public static int maxInputLines;
    public static String allowedChars;
    public static int caretX;
    public static int caretY;
    public static FormItem inputTarget;
    public static int popupX;
    public static int popupY;
    public static String popupText;
    public static int popupWidth;
    public static int popupHeight;
    public static Image popupImage;
    public static int tooltipX;
    public static int tooltipY;
    public static Image tooltipImage;
    public static int tooltipTimer;
    public static boolean tooltipVisible;
    public static Image cursorImage;
    public static int cursorFrame;
    public static boolean cursorVisible;
    public static int softKeyStyle;
    public static boolean softKeysInverted;
    public static Command baseCommand;
    public static Command commandBack;
    public static int idBack;
    public static Command commandSelect;
    public static String labelSelect;
    public static int idSelect;
    public static Command commandMenu;
    public static int idMenu;
    public static Command commandExit;
    public static String labelExit;
    public static int idExit;
    public static Command commandSend;
    public static int idSend;
    public static Command commandClear;
    public static String labelClear;
    public static int idClear;
    public static boolean keyUpEnabled;
    public static boolean keyDownEnabled;
    public static boolean keyLeftEnabled;
    public static boolean keyRightEnabled;
    public static boolean keyFireEnabled;
    public static boolean keySoftLeftEnabled;
    public static boolean keySoftRightEnabled;
    public static boolean keyStarEnabled;
    public static boolean keyPoundEnabled;
    public static boolean keyClearEnabled;
    public static boolean keyDigitsEnabled;
    public static boolean keyBackEnabled;
    public static int pressedKey;
    public static int releasedKey;
    public static Font smallFont;
    public static Font mediumFont;
    public static Font largeFont;
    public static Font boldFont;
    public static float fontScale;
    public static boolean antialias;
    public static boolean smoothScroll;
    public static int scrollStep;
    public static int scrollSpeed;
    public static int scrollAccel;
    public static int dragDistance;
    public static int softKeyLeftCode;
    public static int softKeyRightCode;
    public static int idleOffset;
    public static int focusIndex;
    public static int portraitMode;
    public static int landscapeMode;
    public static int splashTicks;
    public static Vector messageQueue;
    public static Integer boxedZero;
    public static int transitionStep;
    public static int transitionFrom;
    public static int transitionTo;
    public static int transitionX;
    public static int transitionY;
    public static int dialogScreen;
    public static String captionTitle;
    public static String captionLeft;
    public static String captionRight;
    public static String captionCenter;
    public static String captionHint;
    public static int menuScroll;
    public static MenuItem[] menuItems;
    public static int menuCount;
    public static int chatMenuId;
    public static int profileMenuId;
    public static int currentMenuId;
    public static Hashtable imageCache;
    public static boolean cacheDirty;
    public static int cacheSize;
    public static int timeZoneIndex;
    public static int timeZoneOffset;
    public static long lastPingTime;
    public static long pingPeriod;
    public static String pingToken;
    public static long retryPeriod;
    public static long lastRetryTime;
    public static String retryReason;
    public static int retryAttempts;
    public static String updateUrl;
    public static boolean updateForced;
    public static int updateSize;
    public static int minScroll;
    public static boolean scrollEnabled;
    public static boolean hasNewGuests;
    public static boolean hasNewFriends;
    public static boolean hasNewEvents;
    public static boolean hasNewGifts;
    public static boolean hasNewNews;
    public static int newItemsCount;
    public static String idKey;
    public static String parentIdKey;
    public static String sessionId;
    public static String separator;
    public static String serverPath;
    public static String[] serverParams;
    public static String requestName;
    public static String requestBody;
    public static long requestTime;
    public static String responseCode;
    public static int responseLength;
    public static byte[] responseData;
    public static int connectState;
    public static int connectStep;
    public static int maxConnectAttempts;
    public static boolean connectPending;
    public static Thread connectThread;
    public static int connectTicks;
    public static Image imgHeader;
    public static Image imgFooter;
    public static Image imgArrowUp;
    public static Image imgArrowDown;
    public static Image imgArrowLeft;
    public static Image imgArrowRight;
    public static Image imgCheckOn;
    public static Image imgCheckOff;
    public static Image imgRadioOn;
    public static Image imgRadioOff;
    public static Image imgScroll;
    public static boolean imagesLoaded;
    public static Image imgBusy;
    public static Image imgMale;
    public static Image imgFemale;
    public static Image imgOnline;
    public static Image imgOffline;
    public static Image imgAway;
    public static Image imgMail;
    public static Image imgMailNew;
    public static Image imgChat;
    public static Image imgChatNew;
    public static Image imgGuest;
    public static Image imgGuestNew;
    public static Image imgFriend;
    public static Image imgFriendNew;
    public static Image imgEvent;
    public static Image imgEventNew;
    public static Image imgGift;
    public static Image imgGiftNew;
    public static Image imgPhoto;
    public static Image imgPhotoNew;
    public static Image imgStar;
    public static Image imgHeart;
    public static Image imgSmile;
    public static Image imgNews;
    public static Image imgSearch;
    public static Image imgSettings;
    public static Image imgHelp;
    public static Image imgExit;
    public static Image imgBack;
    public static Image imgNext;
    public static Image imgMenu;
    public static Image imgFrame;
    public static Image imgBubbleLeft;
    public static Image imgBubbleRight;
    public static Image imgTabLeft;
    public static Image imgTabRight;
    public static Image imgTabActive;
    public static Image imgTabInactive;
    public static Image imgButton;
    public static Image imgButtonPressed;
    public static Image imgInput;
    public static Image imgInputFocus;
    public static Image imgAvatarStub;
    public static Image imgGrid;
    public static Image imgGridCell;
    public static Image imgGridFocus;
    public static Image imgPhone;
    public static Image imgLock;
    public static String profileAge;
    public static String profileNick;
    public static String profileCity;
    public static String profileCountry;
    public static String profileStatus;
    public static String profileHeight;
    public static String profileWeight;
    public static String profileEyes;
    public static String profileHair;
    public static String profileBody;
    public static String profileSmoking;
    public static String profileAlcohol;
    public static String profileChildren;
    public static String profileEducation;
    public static String profileJob;
    public static String profileIncome;
    public static String profileReligion;
    public static String profileLanguages;
    public static String profileGoal;
    public static String profileOrientation;
    public static String profileFamily;
    public static String profileZodiac;
    public static String profileMusic;
    public static String profileBooks;
    public static String profileFilms;
    public static String profileSports;
    public static int profilePhotoCount;
    public static int birthDayIndex;
    public static int birthMonthIndex;
    public static int birthYearIndex;
    public static int cityIndex;
    public static String editNick;
    public static String editCity;
    public static String editStatus;
    public static String editAbout;
    public static String editPhone;
    public static String editMail;
    public static String editPassword;
    public static String phonePrefix;
    public static String phoneCode;
    public static String phoneBody;
    public static int phoneLength;
    public static String regionCode;
    public static String regionLabel;
    public static String trunkPrefix;
    public static String trunkCode;
    public static String trunkBody;
    public static int trunkLength;
    public static boolean phoneConfirmed;
    public static Menu phoneMenu;
    public static int phoneStep;
    public static int phoneTimer;
    public static int phoneAttempts;
    public static String phoneError;
    public static Image codeImage;
    public static String codeLabel;
    public static TextField codeField;
    public static Form codeForm;
    public static Command codeCommand;
    public static Alert codeAlert;
    public static Ticker codeTicker;
    public static String codeResult;
    public static int codeX;
    public static int codeY;
    public static boolean codeVisible;
    public static int maxNickLength;
    public static String screenWidthText;
    public static int marginLeft;
    public static int marginRight;
    public static int marginTop;
    public static int marginBottom;
    public static Image scrollbarImage;
    public static Image scrollbarThumb;
    public static boolean statsSent;
    public static String bytesSentText;
    public static String bytesReceivedText;
    public static String imagesSentText;
    public static int imagesSent;
    public static String imagesReceivedText;
    public static int imagesReceived;
    public static boolean serverConnected;
    public static SocketConnection serverConnection;
    public static InputStream serverInput;
    public static OutputStream serverOutput;
    public static int imageRequests;
    public static long connectStartTime;
    public static int activityState;
    public static boolean trafficLimited;
    public static String billingNumber;
    public static String billingText;
    public static String billingPrice;
    public static String billingCurrency;
    public static Form billingForm;
    public static int billingDigits;
    public static int billingState;
    public static String billingResult;
    public static int billingLimit;
    public static boolean billingDone;
    public static String[] fieldLabels;
    public static boolean fieldsEditable;
    public static String[] fieldHistory;
    public static boolean fieldsChanged;

  /**
   * Everything here runs once, when the class is first loaded. StringTable must already be usable at
   * that point, because an exception from any of its get calls fails class initialization with an
   * ExceptionInInitializerError.
   */
  static
  {
    // Index 2 is never assigned, so it keeps Java's default of 0. The finished array is {55, 20,
    // 0, -1}.
    int[] offsets = new int[4];
    offsets[0] = 55;
    offsets[1] = 20;
    offsets[3] = -1;
    imageOffsets = offsets;
    keyCodes = new int[]{ 3, 3 };
    colorKey = 3707997;
    retryCount = 0;
    scrollDelay = 0;
    hasMoreRows = true;
    debugMode = false;
    headerText = "";
    headerWidth = -1;
    headerX = -1;
    gridCursor = 4;
    frameCounter = 0;
    pointerStartX = -1;
    pointerStartY = -1;
    pointerLastX = -1;
    pointerLastY = -1;
    // BUILD_TAG is final, so this is its one and only assignment. It has to come before
    // phoneCountryCode below, which copies the reference.
    BUILD_TAG = StringTable.getText(401);
    StringTable.getText(402);
    appVersion = StringTable.getText(628);
    sitePrefix = "";
    serverName = StringTable.getText(403);
    startupParam2 = "";
    // This starts as the same String reference as BUILD_TAG. Reassigning either field later does
    // not affect the other.
    phoneCountryCode = BUILD_TAG;
    extraParams = "";
    StringTable.getText(404);
    languageCode = "1";
    StringTable.getText(405);
    skipCoinTile = false;
    activePanel = null;
    spinnerAngle = 0;
    idleTicks = 0;
    sessionTimeout = 3600;
    recentWindow = 86400;
    minRank = 4;
    spinnerPanel = null;
    loadingPanel = null;
    dialogPanel = null;
    menuPanel = null;
    popupPanel = null;
    tickerPanel = null;
    soundEnabled = true;
    vibraEnabled = true;
    paymentCancelled = false;
    autoLogin = true;
    blinkCounter = 0;
    showImages = true;
    loadedCount = 0;
    totalCount = 0;
    adultContentMode = false;
    operatorFlag = false;
    loggedIn = false;
    hiddenPanel = null;
    userName = "";
    userNick = "";
    statusLine = " ";
    tickerText = " ";
    footerText = " ";
    unreadCount = 0;
    iconMail = -1;
    iconChat = -1;
    iconPhoto = -1;
    iconFriend = -1;
    iconGuest = -1;
    iconEvent = -1;
    iconSearch = -1;
    iconSettings = -1;
    iconHelp = -1;
    iconExit = -1;
    iconOnline = -1;
    iconOffline = -1;
    iconBack = -1;
    iconNext = -1;
    iconStar = -1;
    iconGift = -1;
    iconMoney = -1;
    mailPanel = null;
    chatPanel = null;
    photoPanel = null;
    photoLoaded = false;
    friendPanel = null;
    guestPanel = null;
    firstStart = true;
    eventPanel = null;
    eventsLoaded = false;
    searchPanel = null;
    menuTitles = null;
    menuHints = null;
    (menuTitles = new String[5])[0] = StringTable.getText(420);
    menuTitles[1] = StringTable.getText(421);
    menuTitles[2] = StringTable.getText(422);
    menuTitles[3] = StringTable.getText(423);
    menuTitles[4] = StringTable.getText(424);
    (menuHints = new String[5])[0] = StringTable.getText(425);
    menuHints[1] = StringTable.getText(426);
    menuHints[2] = StringTable.getText(427);
    menuHints[3] = StringTable.getText(428);
    menuHints[4] = StringTable.getText(429);
    settingsPanel = null;
    settingsChanged = false;
    helpPanel = null;
    aboutPanel = null;
    helpShown = false;
    aboutShown = false;
    exitRequested = false;
    exitTimer = 0;
    connecting = false;
    connected = false;
    reconnecting = false;
    registered = false;
    registrationCode = "";
    codeSent = false;
    smsText = "";
    genderCode = "m";
    showOnline = true;
    profilePanel = null;
    profileTab = 0;
    profileEdited = false;
    profileName = "";
    profileAbout = "";
    // splitBuffer and profileValues hold 15 slots, the same length the constructor gives
    // fieldBuffer; profileFields takes a whole 50-field profile line (splitFieldsUpTo50).
    profileFields = new String[50];
    splitBuffer = new String[15];
    configParts = new String[15];
    interestNames = new String[50];
    firstName = "";
    lastName = "";
    nickName = "";
    aboutText = "";
    schoolName = "";
    workName = "";
    hobbyText = "";
    musicText = "";
    movieText = "";
    profileVisible = true;
    searchName = "";
    searchCity = "";
    searchAge = "";
    searchAgeFrom = 0;
    searchAgeTo = 0;
    searchRunning = false;
    controller = null;
    supportText = StringTable.getText(687);
    menuOrder = new int[6];
    photoViewPanel = null;
    photoIds = null;
    photoSizes = null;
    photoZoomed = false;
    galleryPanel = null;
    galleryColumns = 2;
    giftPanel = null;
    intTableC = new int[9];
    shopPanel = null;
    shopPageSize = 8;
    shopSelection = -1;
    shopScroll = 0;
    shopTotal = 0;
    shopCategory = -1;
    notifyMessages = true;
    notifyGuests = true;
    notifyFriends = true;
    notifyEvents = true;
    notifyGifts = true;
    notifyNearby = true;
    notifyNews = true;
    notifySound = true;
    filterGender = -1;
    filterAge = -1;
    filterOnline = 0;
    filterCity = -1;
    fontSizeSmall = 6;
    fontSizeLarge = 6;
    zoomLevel = 1;
    refreshSeconds = 10;
    themeIndex = -1;
    themeLoaded = true;
    useCache = true;
    cacheLimit = -1;
    saveLogin = true;
    savePassword = true;
    proxyPort = -1;
    proxyType = -1;
    proxyTimeout = -1;
    showAvatars = true;
    showStatus = true;
    showDistance = true;
    showAge = true;
    showCity = true;
    showPhotos = true;
    radiusIndex = -1;
    avatarWidth = 25;
    avatarHeight = 25;
    avatarScale = 1;
    avatarQuality = 100;
    avatarIndex = -1;
    loadAvatars = true;
    loadPhotos = true;
    pageCursor = -1;
    canGoBack = true;
    canGoForward = true;
    pageLoading = false;
    pageRequest = -1;
    pageResponse = -1;
    tabInbox = -1;
    tabOutbox = -1;
    tabChats = -1;
    tabFriends = -1;
    tabGuests = -1;
    tabEvents = -1;
    tabSearch = -1;
    tabSettings = -1;
    tabCount = 6;
    contactList = null;
    contactListTop = 0;
    contactListOffset = 0;
    contactListPageSize = 15;
    contactListSelected = 0;
    contactListScroll = 0;
    contactListTotal = 0;
    messageList = null;
    messageListTop = 0;
    messageListPageSize = 15;
    messageListSelected = 0;
    messageListScroll = 0;
    messageListTotal = 0;
    eventList = null;
    eventListTop = 0;
    eventListPageSize = 15;
    eventListSelected = 0;
    eventListScroll = 0;
    eventListTotal = 0;
    guestList = null;
    guestListTop = 0;
    guestListPageSize = 15;
    guestListSelected = 0;
    guestListScroll = 0;
    guestListTotal = 0;
    friendList = null;
    friendListTop = 0;
    friendListPageSize = 15;
    friendListSelected = 0;
    friendListScroll = 0;
    friendListTotal = 0;
    searchList = null;
    searchListTop = 0;
    searchListPageSize = 15;
    searchListSelected = 0;
    searchListScroll = 0;
    searchListTotal = 0;
    effectLayer = null;
    effectLayerTop = 0;
    effectLayerPageSize = 15;
    effectLayerSelected = 0;
    effectLayerScroll = 0;
    effectLayerTotal = 0;
    historyList = null;
    historyListTop = 0;
    historyListPageSize = 15;
    historyListSelected = 0;
    historyListScroll = 0;
    historyListTotal = 0;
    profileSlots = new int[11];
    loginSlots = new int[6];
    // The help menu's row numbers: showFooterMenu writes them, handleMenuCommand reads intTableC.
    footerSlots = MainCanvas.intTableC;
    bestScore = "";
    scorePanel = null;
    deviceId = "";
    loginAttempts = 0;
    loginFailures = 0;
    nameParts = new String[3];
    birthDay = "";
    birthMonth = "";
    birthYear = "";
    guildName = "";
    homeTown = "";
    cityName = "";
    phoneNumber = "";
    password = "";
    countryName = "";
    regionName = "";
    schoolCity = "";
    workCity = "";
    dateValid = false;
    inputBuffer = "";
    inputActive = false;
    inputText = "";
    inputMode = 2;
    cursorPos = -1;
    cursorLine = -1;
    selectionStart = -1;
    selectionEnd = -1;
    maxInputLines = 7;
    allowedChars = StringTable.getText(533);
    caretX = -1;
    caretY = -1;
    inputTarget = null;
    popupX = -1;
    popupY = -1;
    popupText = "";
    popupWidth = -1;
    popupHeight = -1;
    popupImage = null;
    dialogX = -1;
    dialogY = -1;
    dialogImage = null;
    tooltipX = -1;
    tooltipY = -1;
    tooltipImage = null;
    tooltipTimer = -1;
    tooltipVisible = false;
    cursorImage = null;
    cursorFrame = -1;
    cursorVisible = false;
    softKeyStyle = 1;
    softKeysInverted = false;
    baseCommand = null;
    commandBack = null;
    labelBack = null;
    idBack = 2;
    commandSelect = null;
    labelSelect = null;
    idSelect = 3;
    commandMenu = null;
    labelMenu = null;
    idMenu = 4;
    commandExit = null;
    labelExit = null;
    idExit = 5;
    commandSend = null;
    labelSend = null;
    idSend = 6;
    commandClear = null;
    labelClear = null;
    idClear = 7;
    keyUpEnabled = true;
    keyDownEnabled = true;
    keyLeftEnabled = true;
    keyRightEnabled = true;
    keyFireEnabled = true;
    keySoftLeftEnabled = true;
    keySoftRightEnabled = true;
    keyStarEnabled = true;
    keyPoundEnabled = true;
    keyClearEnabled = true;
    keyDigitsEnabled = true;
    keyBackEnabled = true;
    keyRepeatDelay = 2;
    keyRepeatCount = 0;
    lastKeyCode = 0;
    pressedKey = -1;
    releasedKey = -1;
    // accentColor starts with the same value as colorKey, but after this line the two are separate
    // fields.
    accentColor = 3707997;
    // 16777215 is 0xFFFFFF, which is white in a 0xRRGGBB int.
    textColor = 16777215;
    smallFont = null;
    mediumFont = null;
    largeFont = null;
    boldFont = null;
    fontScale = 1.0F;
    antialias = true;
    smoothScroll = true;
    scrollStep = 1;
    scrollSpeed = 1;
    scrollAccel = 0;
    clipboardText = "";
    dragX = 0;
    dragY = 0;
    dragDistance = 0;
    listPageSize = 10;
    softKeyLeftCode = -6;
    softKeyRightCode = -7;
    // This is the same -100 that cancelPress writes into pressOffset.
    idleOffset = -100;
    focusIndex = 0;
    confirmPending = false;
    portraitMode = 2;
    landscapeMode = 3;
    effectActive = false;
    backgroundImage = null;
    logoImage = null;
    logoShown = false;
    splashImage = null;
    splashTicks = 0;
    chatPrefix = "";
    // The initial capacity is 50, and the Vector grows by 20 slots each time it fills up.
    peopleEntries = new Vector(50, 20);
    lastMessage = "";
    // new Integer(0) always allocates a fresh object, so this one is not identical (==) to boxed
    // zeros created elsewhere.
    boxedZero = new Integer(0);
    imageTitle = "";
    transitionCode = 0;
    transitionStep = 0;
    transitionFrom = 0;
    transitionTo = 0;
    transitionX = 0;
    transitionY = 0;
    screenId = 0;
    afterTransitionScreen = 0;
    previousScreen = 0;
    returnScreen = 0;
    dialogScreen = 0;
    menuScreen = null;
    captionTitle = "";
    captionLeft = "";
    captionRight = "";
    captionCenter = "";
    captionHint = "";
    menuSelection = 0;
    menuScroll = 0;
    menuItems = null;
    menuCount = 0;
    menuOpen = false;
    baseMenuId = 1;
    chatMenuId = 2;
    profileMenuId = 3;
    // This copies whatever baseMenuId holds at this moment. It must stay after the baseMenuId
    // assignment, otherwise it would read the default 0.
    currentMenuId = MainCanvas.baseMenuId;
    // Hashtable synchronizes each of its calls, so individual get and put calls from the render
    // thread and other threads do not interleave.
    imageCache = new Hashtable();
    cacheDirty = false;
    cacheSize = 0;
    timeZoneIndex = -1;
    timeZoneOffset = 23;
    lastPingTime = -1L;
    // If compared against a millisecond clock, 3,600,000 is one hour, and retryPeriod's 60,000
    // below is one minute.
    pingPeriod = 3600000L;
    pingToken = "";
    retryPeriod = 60000L;
    lastRetryTime = -1L;
    retryReason = "";
    retryAttempts = 0;
    updateAvailable = false;
    updateUrl = StringTable.getText(446);
    updateForced = false;
    updateSize = 0;
    minScroll = -1000;
    scrollY = 0;
    scrollEnabled = true;
    highlightColor = 15859673;
    hasNewMail = false;
    hasNewGuests = false;
    hasNewFriends = false;
    hasNewEvents = false;
    hasNewGifts = false;
    hasNewNews = false;
    newItemsCount = 0;
    greetingPrefix = "id";
    parentIdKey = "id";
    sessionId = "";
    separator = " ";
    serverHost = "";
    serverPath = "";
    replyFields = new String[20];
    requestName = "";
    requestBody = "";
    requestTime = 0L;
    responseText = "";
    responseCode = "";
    responseLength = 0;
    responseData = null;
    connectState = 0;
    connectStep = 1;
    maxConnectAttempts = 3;
    connectPending = false;
    connectThread = null;
    connectTicks = 0;
    imgHeader = null;
    imgFooter = null;
    imgArrowUp = null;
    imgArrowDown = null;
    imgArrowLeft = null;
    imgArrowRight = null;
    imgCheckOn = null;
    imgCheckOff = null;
    imgRadioOn = null;
    imgRadioOff = null;
    imgScroll = null;
    imagesLoaded = false;
    imgBusy = null;
    imgMale = null;
    imgFemale = null;
    imgOnline = null;
    imgOffline = null;
    imgAway = null;
    imgMail = null;
    imgMailNew = null;
    imgChat = null;
    imgChatNew = null;
    imgGuest = null;
    imgGuestNew = null;
    imgFriend = null;
    imgFriendNew = null;
    imgEvent = null;
    imgEventNew = null;
    imgGift = null;
    imgGiftNew = null;
    imgPhoto = null;
    imgPhotoNew = null;
    imgStar = null;
    imgHeart = null;
    imgSmile = null;
    imgNews = null;
    imgSearch = null;
    imgSettings = null;
    imgHelp = null;
    imgExit = null;
    imgBack = null;
    imgNext = null;
    imgMenu = null;
    imgFrame = null;
    imgBubbleLeft = null;
    imgBubbleRight = null;
    imgTabLeft = null;
    imgTabRight = null;
    imgTabActive = null;
    imgTabInactive = null;
    imgButton = null;
    imgButtonPressed = null;
    imgInput = null;
    imgInputFocus = null;
    imgAvatarStub = null;
    gridCount = 84;
    imgGrid = null;
    imgGridCell = null;
    imgGridFocus = null;
    imgPhone = null;
    imgLock = null;
    profileId = "";
    profileAge = "0";
    profileNick = "";
    profileCity = "";
    profileCountry = "";
    profileStatus = "";
    profileHeight = "";
    profileWeight = "";
    profileEyes = "";
    profileHair = "";
    profileBody = "";
    profileSmoking = "";
    profileAlcohol = "";
    profileChildren = "";
    profileEducation = "";
    profileJob = "";
    profileIncome = "";
    profileReligion = "";
    profileLanguages = "";
    profileGoal = "";
    profileOrientation = "";
    profileFamily = "";
    profileZodiac = "";
    profileMusic = "";
    profileBooks = "";
    profileFilms = "";
    profileSports = "";
    profilePhotoCount = 0;
    birthDayIndex = -1;
    birthMonthIndex = -1;
    birthYearIndex = -1;
    genderIndex = -1;
    cityIndex = -1;
    editNick = "";
    editCity = "";
    editStatus = "";
    editAbout = "";
    editPhone = "";
    editMail = "";
    editPassword = "";
    bonusType = "7";
    phoneCode = "";
    phoneBody = "";
    phoneLength = 0;
    regionCode = "";
    regionLabel = "";
    extraType = "8";
    trunkCode = "";
    trunkBody = "";
    trunkLength = 0;
    phoneConfirmed = false;
    phoneMenu = null;
    phoneStep = 0;
    phoneTimer = 0;
    phoneAttempts = 0;
    phoneError = "";
    codeImage = null;
    codeLabel = null;
    codeField = null;
    codeForm = null;
    codeCommand = null;
    codeAlert = null;
    codeTicker = null;
    codeResult = null;
    codeX = 0;
    codeY = 0;
    codeVisible = true;
    maxNickLength = 23;
    screenWidthText = "240";
    marginLeft = 4;
    marginRight = 4;
    marginTop = 4;
    marginBottom = 2;
    scrollbarImage = null;
    scrollbarThumb = null;
    statsSent = false;
    bytesSentText = "0";
    bytesSent = 0;
    bytesReceivedText = "0";
    bytesReceived = 0;
    imagesSentText = "0";
    imagesSent = 0;
    imagesReceivedText = "0";
    imagesReceived = 0;
    loginUrl = "socket://app.service.example:9090";
    serverConnected = false;
    serverConnection = null;
    serverInput = null;
    serverOutput = null;
    serverUrl = "socket://images.service.example:8091";
    imageRequests = 0;
    connectStartTime = 0L;
    lastActivityTime = 0L;
    activityState = 0;
    trafficLimited = false;
    tariff6Number = "";
    billingText = "";
    billingPrice = "";
    billingCurrency = "";
    billingForm = null;
    billingDigits = 13;
    billingState = 0;
    billingResult = null;
    billingLimit = 100;
    billingDone = false;
    fieldBuffer = null;
    fieldLabels = null;
    fieldsEditable = true;
    rowFields = new String[20];
    fieldsChanged = false;
  }

  /**
   * A null argument is stored as "", so pendingValue is never null after this call.
   */
  public static void setPendingValue(String value) {
    if (value == null) value = "";
    pendingValue = value;
  }

  /**
   * super(false) keeps key events flowing to the key callbacks instead of suppressing them.
   * instance is set first so that the static helpers can reach this canvas as soon as it exists.
   */
  public MainCanvas(AppStart starter)
  {
    super(false);
    instance = this;
    appStart = starter;
    setFullScreenMode(true);
    // This replaces the null that fieldBuffer was given during class initialization with 15 empty
    // slots.
    fieldBuffer = new String[15];
  }

  /**
   * This requires that a MainCanvas has already been constructed. Unlike setNoticeText, there is
   * no null guard on instance here.
   */
  public static void requestRedraw(boolean immediate)
  {
    instance.redraw();
  }

  private static int threadStarts = 0;
  // Set to -100 by cancelPress so the pending press is dropped.
  private int pressOffset;
  private static Thread renderThread;

  // Sets the count of canvas thread starts; 0 lets the next showNotify start the thread again.
  public static void resetInitCounter(int count)
  {
    threadStarts = count;
  }

  // Starts the canvas thread only once.
  private synchronized void startThread()
  {
    if (threadStarts > 0)
      return;
    threadStarts++;
    (renderThread = new Thread(this)).start();
  }

  public static void setNoticeText(String text)
  {
    // Before any canvas exists, this call does nothing and the text is dropped.
    if (instance == null)
      return;
    fieldData = text; // the reply the password reminder (screen 69) reads
  }

  public static boolean isReady()
  {
    return ready;
  }

  public static void cancelPress(int code)
  {
    // Before any canvas exists, this call does nothing.
    if (instance == null)
      return;
    instance.pressOffset = -100;
  }

  public static void setHeaderMode(int mode)
  {
    headerMode = mode;
  }

  public static void setFooterMode(int mode)
  {
    footerMode = mode;
  }

  /**
   * After this, isReady() reports false until ready is set to true again.
   */
  public final void relayout()
  {
    ready = false;
    // The grid is placed directly below the header bar. Its first argument is null and its last is
    // 15.
    drawGridPanel(null, 0, headerBar.getBarHeight(), screenWidth2, 15);
  }

  /**
   * This returns 1 when there is no canvas yet. Otherwise it is the same column count that
   * layoutPages computes, for example 240 / 24 = 10 columns, before margins.
   */
  public static int getColumnCount()
  {
    if (instance == null)
      return 1;
    return adjustRowsForLayout(screenWidth2 / instance.cellSpan);
  }

  // Reserves side margins on layouts that need them.
  private static int adjustRowsForLayout(int rows)
  {
    // Margins are reserved only in scroll mode 2. In every other mode the value is returned
    // unchanged.
    if (MessageUtils.scrollPosition == 2)
    {
      int margin = 2;
      int modCode = MessageUtils.getConnectionType();

      // With connection type 5, landscape (width greater than height) reserves 4 and portrait
      // reserves 2. For example, 10 becomes 6 in landscape and 8 in portrait.
      if (modCode == 5)
        margin = (screenWidth > screenHeight) ? 4 : 2;

      // The result can reach zero or go negative on narrow screens, for example 40 / 24 = 1, minus
      // 2 gives -1. Callers that divide by it need a positive value.
      rows -= margin;
    }
    return rows;
  }

  /**
   * This computes the column count, the total rows needed for gridCount cells, and how many rows
   * fit on screen. It stores all three and returns the number of visible rows.
   */
  private int layoutPages(int s0, int s1)
  {
    // On device kind 2, the second offset is forced to 26 no matter what the caller passed.
    if (TextRenderer.variant == 2)
      s1 = 26;

    // The cached title width and the scroll state are cleared before recomputing, so nothing left
    // over from the old layout survives.
    titleWidth = -1;
    resetScrollState();

    columnCount = screenWidth2 / cellSpan;
    columnCount = adjustRowsForLayout(columnCount);

    // This is ceiling division. For example, with 84 cells and 8 columns: 84 / 8 = 10, and since
    // 10 * 8 = 80 is less than 84 it becomes 11 rows. columnCount must be positive, because a zero
    // throws ArithmeticException here.
    rowCount2 = gridCount / columnCount;
    if (rowCount2 * columnCount < gridCount)
      rowCount2++;

    int y = s0 + s1;
    int idx = 0;
    boolean more = true;
    // Adding a third of a cell lets the last visible row overhang the area above the bottom bar by
    // up to cellHeight / 3. For example, with cellHeight 30, viewHeight 300 and a bottom bar of
    // 20, the limit is 10 + 300 - 20 = 290.
    int limit = cellHeight / 3 + viewHeight - bottomBar.getBarHeight();

    // Count how many rows fit between y and the limit
    do
    {
      // The 1 leaves a one-pixel gap above the first row. Continuing the example with y = 40, row
      // 7 starts at 251 and ends at 281, which is within 290. Row 8 would end at 311, so the count
      // is 8.
      int rowY = 1 + y + cellHeight * idx;
      // If even the first row does not fit, the count stays 0. The loop only ends because rowY
      // increases with idx, so cellHeight must be positive.
      if (rowY + cellHeight > limit)
        more = false;
      else
        idx++;
    }
    while (more);

    // pageIndex receives the column count, and pageRows receives the total row count from the
    // ceiling division.
    pageIndex = columnCount;
    pageRows = rowCount2;
    pageRowCount = idx;
    return idx;
  }
    public static int screenWidth2;
    public static int viewHeight;

    public static StripBar headerBar, bottomBar;
    public static PopupLabel flagState, inputHandler;

    public static ItemListView currentMenu2;
    public static TextRenderer textRenderer = null;
    private static int borderColor = 0x99ccff;
  // 3x3 grid cell color
    public static String hintText = null;
    public static int bgColor = 0x2d7349;
       // header background
    public static int screenMode = 0;
    private int titleWidth = -1;
    private int titleX = -1;
    private int selectedIndex2 = 4;

    private int gapX = -1;
    private int iconOffsetX = -1;
    private int iconOffsetY = -1;

    private int cellSpan = 34;
    private static int cellHeight = 23;

    private int rowCount2 = 5;

    // set when the already selected cell is tapped again
    public static boolean tapConfirmed = false;
    public static int pointerX, pointerY;
    private static int firstRow = 0;
    private static int pageOffset = 0;
    private static int pageSize = 0;

    public static String emptyLabel = "";

    public static Image[] frameImages = null;
            // kijeloles keretszine
    private static int titleOffsetY;

    private int cachedFirstRow;
    private int cachedEndRow;
    private int cachedIconY;
    private int cachedIconX;
    private int cachedGapX;
    private int cachedCols;
    private int cachedTitleX;

    // 3x3 grid + header state
 // 0-8
    private static int gridGapX, gridGapY, gridIconX, gridIconY;

    public static int cursorIndex;
    public static ItemListView activeOverlay;
    public static String[] itemNames;

    public static String fallbackText;

    public static String fallbackHint;

    public static String titleLine;
    public static String detailLine;
    public static String noteLine;
    public static int columnCount = 7;

    public static int screenId;
 // aktualis kepernyo azonosito

    public static int stripeColor;
 // every second grid row
    public static SoftKeyMenu dialogManager;

    public static Image menuIcon;
    public static Image arrowCircleIcon;

    public static Image[] gridImages;
    private static int gridCount;

    public static int actionCode2;

    private void drawGridPanel(Graphics g, int x, int y, int w, int h)
    {
        int nXOffset = 0;

        // layoutMode 2 shifts every frame and image one pixel left.
        if (MessageUtils.layoutMode == 2)
            nXOffset = -1;

        Image bkgIcon = smileImages[0];

        int nOldColor = 0;

        int nOldFont = textRenderer.getColor();
        int nOldStyle = textRenderer.getColorMode();
        int nOldAnchor = textRenderer.getStyle();

        int nPageY = y;

        // In display mode 2 the header is 26 px high, whatever h was passed.
        if (TextRenderer.variant == 2)
        {
            h = 26;
            textRenderer.setStyle(8);
        }

        // With g null the layout and pointer hit test still run but nothing is painted.
        if (g != null)
            nOldColor = g.getColor();

        textRenderer.setColorMode(0);

        int cols = adjustRowsForLayout(screenWidth2 / cellSpan);
        columnCount = cols;
        rowCount2 = gridCount / columnCount;


        // Rounds up, so a partial last row counts: 10 items in 7 columns give 2 rows.
        if (rowCount2 * columnCount < gridCount)
            rowCount2++;

        if (titleWidth == -1)
        {
            titleWidth = textRenderer.measureFormatted(titleText);
            titleX = (screenWidth2 - titleWidth) / 2;

            // gapX is only computed while titleWidth is -1, so later column changes keep the first
            // gap.
            gapX = (screenWidth2 - (cellSpan * cols)) / (cols + 1);
        }

        iconOffsetX = (cellSpan - bkgIcon.getWidth()) / 2;
        iconOffsetY = (cellHeight - bkgIcon.getHeight()) / 2;

        y += h;


        int iRow = 0;

        tapConfirmed = false;


        hasMoreRows = true;

        int start;

        if (MessageUtils.scrollPosition != 2)
        {
            start = firstRow;
            // Outside scroll mode the selection comes from the page position. With pageSize 7,
            // pageIndex 2 and pageOffset 3 it is 17.
            selectedIndex2 = pageSize * pageIndex + pageOffset;
        }
        else
        {
            start = 0;
        }

        for (int i = start; i < rowCount2; i++)
        {
            int iRowY = y + 1 + iconOffsetY + (cellHeight * iRow);
            int iCellY = iRowY;

            iRow++;

            for (int iCol = 0; iCol < cols; iCol++)
            {
                int iIndex = i * cols + iCol;

                // In scroll mode this test always passes and the next check breaks the row
                // instead, so empty trailing cells get a selection frame only outside scroll mode.
                if ((gridCount > iIndex && smileImages.length > iIndex) || MessageUtils.scrollPosition == 2)
                {
                    if (gridCount <= iIndex || smileImages.length <= iIndex)
                        break;

                    if (smileImages[iIndex] != null)
                    {
                        iconOffsetX = (cellSpan - smileImages[iIndex].getWidth()) / 2;
                        iconOffsetY = (cellHeight - smileImages[iIndex].getHeight()) / 2;


                        int iCellX = 1 + (gapX * (iCol + 1)) + (cellSpan * iCol) + iconOffsetX;

                        int iIconX = iCellX - iconOffsetX;
                        int iIconY = iRowY - iconOffsetY;
                        int iIconWidth = cellSpan;
                        int iIconHeight = cellHeight;


                        if (MessageUtils.scrollPosition == 2)
                        {
                            iIconY = iIconY - scrollDelay;
                            iCellY = iRowY - scrollDelay;
                            // A cell scrolled fully above the top ends only this row; later rows
                            // are still tried.
                            if (iIconY + iIconHeight <= 0)
                                break;
                        }

                        // the first cell paints the row background
                        if (iIndex == 0 && g != null)
                        {
                            // Only item 0 draws the band, so it appears only when row 0 is among
                            // the drawn rows.
                            if (MessageUtils.scrollPosition == 2)
                            {
                                int iOldColor = g.getColor();
                                g.setColor(MessageUtils.colorLight);

                                g.fillRect(1, iIconY, screenWidth - 1, iIconHeight);
                                g.setColor(iOldColor);
                            }
                            else
                            {
                                int colWidth = iIconWidth * cols;
                                int iOldColor = g.getColor();
                                g.setColor(MessageUtils.colorLight);

                                g.fillRect(iIconX + nXOffset, iIconY, colWidth, iIconHeight);
                                g.setColor(iOldColor);
                            }
                        }


                        if (MessageUtils.scrollPosition == 2)
                        {
                            int previousSelection = selectedIndex2;
                            if (MessageUtils.pointInRect(pointerX, pointerY, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight))
                            {
                                selectedIndex2 = iIndex;
                                if (previousSelection == selectedIndex2)
                                    tapConfirmed = true;

                                if (g != null)
                                    BorderPainter.drawGradientBox(g, 0xffc58e, 0xff830e, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight, 0, 0);
                            }
                        }
                        else if (selectedIndex2 == iIndex && g != null)
                        {
                            BorderPainter.drawGradientBox(g, 0xffc58e, 0xff830e, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight, 0, 0);
                        }

                        if (g != null)
                            g.drawImage(smileImages[iIndex], iCellX + nXOffset, iCellY, 20);

                        // Pushing both loop counters to their limits ends the whole grid after the
                        // first cell that starts below viewHeight. That cell is still drawn.
                        if (iCellY > viewHeight)
                        {
                            iCol = cols;
                            i = rowCount2;
                        }

                        // hasMoreRows is rewritten by every drawn cell, so after the loops it
                        // reflects the last one. It is true while that cell's top plus two cell
                        // spans passes viewHeight, and scrollBy only advances while it is true.
                        if ((iCellY + iIconWidth + iIconWidth) > viewHeight)
                        {
                            hasMoreRows = true;
                        }
                        else
                        {
                            hasMoreRows = false;
                        }
                    }
                }
                else
                {
                    // empty cell past the last item: only the selection frame
                    int iCellX = 1 + (gapX * (iCol + 1)) + (cellSpan * iCol) + iconOffsetX;

                    // iconOffsetX and iconOffsetY here are those left by the last drawn image.
                    int iIconX = iCellX - iconOffsetX;
                    int iIconY = iRowY - iconOffsetY;
                    int iIconWidth = cellSpan;
                    int iIconHeight = cellHeight;

                    if (selectedIndex2 == iIndex && g != null)
                        BorderPainter.drawGradientBox(g, 0xffc58e, 0xff830e, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight, 0, 0);
                }
            }
        }


        int nQuitY = nPageY;

        if (MessageUtils.scrollPosition == 2)
            ItemListView.drawScrollBar(g, scrollDelay, (nQuitY + h), (screenHeight - (nQuitY + h)) - bottomBar.getBarHeight(), cellSpan, rowCount2);

        if (TextRenderer.variant == 2)
        {
            h = 26;
            textRenderer.setStyle(8);
        }

        // The header band is painted after the cells so it covers rows scrolled up under it. The
        // title goes on top.
        if (g != null)
        {
            g.setColor(bgColor);
            g.fillRect(0, nQuitY, w, h);
        }


        if (g != null)
        {
            textRenderer.setColorMode(0);
            textRenderer.setLastColor(titleFont);

            textRenderer.drawText(g, titleText, titleX, (nQuitY + titleOffsetY), 20);
        }


        // textRenderer is shared static state, so its font, style and anchor go back to what they
        // were.
        textRenderer.setStyle(nOldAnchor);
        textRenderer.setColorMode(nOldStyle);
        textRenderer.setLastColor(nOldFont);

        if (g != null)
            g.setColor(nOldColor);
    }

    public final void redraw()
    {
        tapConfirmed = false;

        // With no Graphics the grid still runs its layout, so in scroll mode 2 the pointer hit
        // test updates imageOffsets[2], tapConfirmed and the cached layout without painting.
        drawCachedGrid(null, 0, headerBar.getBarHeight(), screenWidth2, 15, frameImages, imageOffsets, keyCodes, emptyLabel, false);
    }


    public static void resetScroll2(int page)
    {
        scrollDelay = 0;
    }

    public static void scrollBy(int adv)
    {
        // hasMoreRows is whatever the last grid draw left, so scrolling stops once the last drawn
        // cell fits.
        if (hasMoreRows)
            scrollDelay += adv;
    }

    public static void scrollBack(int adv)
    {
        // Clamped so the grid never scrolls above its first row.
        scrollDelay -= adv;
        if (scrollDelay < 0) scrollDelay = 0;
    }


    private void drawCachedGrid(Graphics g, int x, int y, int w, int h, Image[] images, int[] cmbSizes, int[] outArr, String labelText, boolean bIsMultiScreen6)
    {
        if (cmbSizes == null)
            return;
        if (outArr == null)
            return;
        if (images == null)
            return;



        Hashtable cachedImgNamesMap = new Hashtable();
        /*
            cmbSizes[] = {
                cell size,
                item count,
                selected index,
                label width (-1 until measured) }
            outArr[] = { columns, rows }
         */
        int gridSpan = cmbSizes[0];
        // This local shadows the static gridCount field, which drawGridPanel uses instead.
        int gridCount = cmbSizes[1];
        int selectedIdx2 = cmbSizes[2];
        int labelWidth = cmbSizes[3];

        int nXOffset = 0;

        if (MessageUtils.layoutMode == 2)
            nXOffset = -1;

        Image bkgIcon = images[0];

        int nOldColor = 0;
        if (g != null)
            nOldColor = g.getColor();

        int nOldFont = textRenderer.getColor();
        int nOldStyle = textRenderer.getColorMode();
        int nOldAnchor = textRenderer.getStyle();

        int nPageY = y;

        if (TextRenderer.variant == 2)
        {
            h = 26;
            textRenderer.setStyle(8);
        }

        textRenderer.setColorMode(0);

        // gridSpan must be between 1 and screenWidth2. A span of 0 divides by zero here, and a
        // span wider than the screen gives cols 0 and divides by zero on the next line.
        int cols = screenWidth2 / gridSpan;
        // Rounds up: 13 items in 6 columns give 2 full rows plus one, so 3.
        int rows = gridCount / cols;
        if (rows * cols < gridCount)
            rows++;

        textRenderer.setColorMode(0);

        if (labelWidth == -1)
        {
            labelWidth = textRenderer.measureFormatted(labelText);


            // Writing the width back means each cmbSizes array is measured only once. Set
            // cmbSizes[3] to -1 to measure a new label.
            cmbSizes[3] = labelWidth;
        }

        int titleX = (screenWidth2 - labelWidth) / 2;

        // cols cells and cols + 1 gaps share the width. With width 240 and span 36 that is 6
        // columns and (240 - 216) / 7 = 3 px per gap.
        int gapX = (screenWidth2 - (gridSpan * cols)) / (cols + 1);

        int iconX = (gridSpan - bkgIcon.getWidth()) / 2;
        int iconY = (gridSpan - bkgIcon.getHeight()) / 2;

        y += h;

        int startRow = 0;
        // idx2 starts as the selected row. Example: with a row pitch of 39 (gridSpan 36, iconY 2),
        // 150 px free and the selection in row 5, 195 > 150 gives startRow 1, 156 > 150 gives
        // startRow 2, and 117 fits, so the selection shows as the fourth drawn row. iconY here
        // still comes from images[0].
        int idx2 = selectedIdx2 / cols;

        if (MessageUtils.scrollPosition != 2)
        {
            // skip leading rows until the selected row fits above the bottom bar
            while ((gridSpan + iconY + 1) * idx2 > (viewHeight - y - h - bottomBar.getBarHeight()))
            {
                startRow++;
                if (--idx2 <= 0)
                    break;
            }
        }

        int previousSelection = selectedIdx2;

        int cellRowCount = 0;

        hasMoreRows = true;

        for (int i = startRow; i < rows; i++)
        {
            // Stripes go on every second drawn row counted from startRow, not on odd absolute
            // rows, and always shift by scrollDelay.
            if (cellRowCount % 2 == 1)
            {
                int stripeY = -scrollDelay + 1 + y + (gridSpan * cellRowCount);

                if (g != null)
                {
                    g.setColor(stripeColor);
                    g.fillRect(0, stripeY, screenWidth2, gridSpan);
                }
            }
            cellRowCount++;
            for (int iCol = 0; iCol < cols; iCol++)
            {
                int iIndex = i * cols + iCol;

                // The first missing or null image ends its row; later rows are still drawn.
                if (gridCount <= iIndex || images.length <= iIndex || images[iIndex] == null)
                    break;

                iconX = (gridSpan - images[iIndex].getWidth()) / 2;
                iconY = (gridSpan - images[iIndex].getHeight()) / 2;


                int iCellX = 1 + (gapX * (iCol + 1)) + (gridSpan * iCol) + iconX;
                int iCellY = y + 1 + iconY + (gridSpan * (cellRowCount - 1));

                int iIconX = iCellX - iconX;
                int iIconY = iCellY - iconY;
                int iIconWidth = gridSpan;
                int iIconHeight = gridSpan;

                if (MessageUtils.scrollPosition == 2)
                {
                    iIconY = iIconY - scrollDelay;
                    iCellY = iCellY - scrollDelay;
                    if (iIconY + gridSpan <= 0)
                        break;
                }


                if (MessageUtils.scrollPosition == 2)
                {
                    if (MessageUtils.pointInRect(pointerX, pointerY, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight))
                    {
                        selectedIdx2 = iIndex;
                        // Written back so the caller and handleNavKey see the tapped cell.
                        cmbSizes[2] = selectedIdx2;
                        if (previousSelection == selectedIdx2)
                            tapConfirmed = true;

                        if (g != null)
                            BorderPainter.drawGradientBox(g, colorKey, colorKey, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight, 0, 0);
                    }
                }
                else if (selectedIdx2 == iIndex && g != null)
                {
                    BorderPainter.drawGradientBox(g, colorKey, colorKey, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight, 0, 0);
                }

                if (g != null)
                {
                    if (bIsMultiScreen6)
                    {
                        // remember the shown labels; placeholders get their image requested again
                        cachedImgNamesMap.put(labels[iIndex], "");
                        if (images[iIndex] == arrowCircleIcon)
                            SyncWorker.refreshKey(labels[iIndex]);
                    }
                    g.drawImage(images[iIndex], iCellX + nXOffset, iCellY, 20);


                    if (iCellY > viewHeight)
                    {
                        iCol = cols;
                        i = rows;
                    }

                    if ((iCellY + gridSpan + gridSpan) > viewHeight)
                        hasMoreRows = true;
                    else
                        hasMoreRows = false;
                }
            }
        }

        outArr[0] = cols;
        outArr[1] = rows;

        // drawGridWithLabel reads these. Until this method has run they are all 0, and it draws no
        // cells.
        cachedFirstRow = startRow;
        cachedEndRow = rows;
        cachedIconY = iconY;
        cachedIconX = iconX;
        cachedGapX = gapX;
        cachedCols = cols;
        cachedTitleX = titleX;

        if (bIsMultiScreen6)
        {
            // labels not shown this time fall back to the placeholder and leave the cache
            for (int i = 0; i < frameImages.length; i++)
            {
                // labels must also be at least as long as frameImages. A label that is not a
                // number makes Integer.valueOf throw; the exception is swallowed, so that entry
                // only gets the placeholder image.
                if (!cachedImgNamesMap.containsKey(labels[i]))
                {
                    frameImages[i] = arrowCircleIcon;
                    try
                    {
                        Integer mapId = Integer.valueOf(labels[i]);

                        SyncWorker.imageCache.remove(mapId);

                    }
                    catch (Exception e)
                    {

                    }
                }
            }

        }

        int nQuitY = nPageY;

        if (TextRenderer.variant == 2)
        {
            h = 26;
            textRenderer.setStyle(8);
        }

        // Painted after the cells so scrolled rows slide under the header.
        if (g != null)
        {
            g.setColor(bgColor);
            g.fillRect(0, nQuitY, w, h);
        }

        textRenderer.setLastColor(titleFont);

        if (g != null)
            textRenderer.drawText(g, labelText, titleX, (nQuitY + titleOffsetY), 20);

        textRenderer.setStyle(nOldAnchor);
        textRenderer.setColorMode(nOldStyle);
        textRenderer.setLastColor(nOldFont);

        if (g != null)
            g.setColor(nOldColor);
    }

    // Same grid as drawCachedGrid, using the layout it cached.
    private void drawGridWithLabel(Graphics g, int x, int y, int w, int h, Image[] images, int[] cmbSizes, int[] outArr, String labelText)
    {
        if (cmbSizes == null)
            return;
        if (outArr == null)
            return;
        if (images == null)
            return;

        int nOldFont, nOldStyle, nOldAnchor;

        nOldFont = textRenderer.getColor();
        nOldStyle = textRenderer.getColorMode();
        nOldAnchor = textRenderer.getStyle();

        int gridSpan = cmbSizes[0];
        int gridCount = cmbSizes[1];
        int selectedIdx = cmbSizes[2];

        int nXOffset = 0;

        if (MessageUtils.layoutMode == 2)
            nXOffset = -1;

        int nPageY = y;

        if (TextRenderer.variant == 2)
        {
            h = 26;
            textRenderer.setStyle(8);
        }

        y += h;

        int previousSelection = selectedIdx;

        hasMoreRows = true;

        int cellRowCount = 0;

        // Only cmbSizes[0..2] are read here, so a changed label width or column count shows only
        // after drawCachedGrid runs again.
        for (int i = cachedFirstRow; i < cachedEndRow; i++)
        {
            if (cellRowCount % 2 == 1)
            {
                int nCellStartY = -scrollDelay + 1 + y + (gridSpan * cellRowCount);

                if (g != null)
                {
                    g.setColor(stripeColor);
                    g.fillRect(0, nCellStartY, screenWidth2, gridSpan);
                }
            }
            cellRowCount++;

            for (int j = 0; j < cachedCols; j++)
            {
                int indexCalc = i * cachedCols + j;

                if (gridCount <= indexCalc || images.length <= indexCalc || images[indexCalc] == null)
                    break;

                int iconX = (gridSpan - images[indexCalc].getWidth()) / 2;
                int iconY = (gridSpan - images[indexCalc].getHeight()) / 2;

                int iCellX = 1 + (cachedGapX * (j + 1)) + (gridSpan * j) + iconX;
                int iCellY = y + 1 + iconY + (gridSpan * (cellRowCount - 1));


                int iIconX = iCellX - iconX;
                int iIconY = iCellY - iconY;
                int iIconWidth = gridSpan;
                int iIconHeight = gridSpan;

                if (MessageUtils.scrollPosition == 2)
                {
                    iIconY = iIconY - scrollDelay;
                    iCellY = iCellY - scrollDelay;

                    if (iIconY + gridSpan <= 0)
                        break;
                }

                if (MessageUtils.scrollPosition == 2)
                {
                    if (MessageUtils.pointInRect(pointerX, pointerY, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight))
                    {
                        selectedIdx = indexCalc;
                        cmbSizes[2] = selectedIdx;
                        if (previousSelection == selectedIdx)
                            tapConfirmed = true;

                        if (g != null)
                            BorderPainter.drawGradientBox(g, colorKey, colorKey, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight, 0, 0);
                    }
                }
                else if (selectedIdx == indexCalc && g != null)
                {
                    BorderPainter.drawGradientBox(g, colorKey, colorKey, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight, 0, 0);
                }

                if (g != null)
                {
                    g.drawImage(images[indexCalc], iCellX + nXOffset, iCellY, 20);

                    if (iCellY > viewHeight)
                    {
                        j = cachedCols;
                        i = cachedEndRow;
                    }

                    if ((iCellY + gridSpan + gridSpan) > viewHeight)
                        hasMoreRows = true;
                    else
                        hasMoreRows = false;
                }
            }
        }

        outArr[0] = cachedCols;
        outArr[1] = cachedEndRow;

        int iQuitY = nPageY;

        if (TextRenderer.variant == 2)
        {
            h = 26;
            textRenderer.setStyle(8);
        }

        if (g != null)
        {
            g.setColor(bgColor);
            g.fillRect(0, iQuitY, w, h);
        }

        textRenderer.setLastColor(titleFont);

        if (g != null)
            textRenderer.drawText(g, labelText, cachedTitleX, (iQuitY + titleOffsetY), 20);

        textRenderer.setStyle(nOldAnchor);
        textRenderer.setColorMode(nOldStyle);
        textRenderer.setLastColor(nOldFont);

        if (g != null)
            g.setColor(0);

    }


    private boolean handleNavKey(int key, int[] optionIndices, int[] sizes)
    {

        boolean bHasBeenHandled = true;

        int selectedIndex = optionIndices[2];

        int optionCount = optionIndices[1];

        int columnCount = sizes[0];
        int rowCount = sizes[1];

        // The key codes match the GameCanvas UP (1), LEFT (2), RIGHT (5) and DOWN (6) constants.
        // Left and right step through the list and wrap at both ends; with optionCount 0, left
        // gives -1.
        if (key == 2)
        {
            if (selectedIndex > 0)
                selectedIndex--;
            else
                selectedIndex = optionCount - 1;
            requestRepaint();
        }
        else if (key == 5)
        {
            if (selectedIndex < optionCount - 1)
                selectedIndex++;
            else
                selectedIndex = 0;
            requestRepaint();
        }
        else if (key == 1)
        {
            // Requires columnCount > 0. sizes is the { columns, rows } array the draw methods
            // fill.
            int row = selectedIndex / columnCount;
            int col = selectedIndex - (row * columnCount);


            if (row > 0)
                row--;
            else
                row = rowCount - 1;

            selectedIndex = row * columnCount + col;

            // Wrapping up from the top can land past the last item in a short bottom row, so it
            // goes one row higher. Example: 4 columns, 10 items, 3 rows; index 3 wraps to 11 and
            // falls back to 3 + 4 * 1 = 7.
            if (selectedIndex >= optionCount)
                selectedIndex = col + columnCount * (rowCount - 2);

            if (selectedIndex >= optionCount)
                selectedIndex = optionCount - 1;
            requestRepaint();
        }
        else if (key == 6)
        {
            int row = selectedIndex / columnCount;
            int col = selectedIndex - (row * columnCount);

            if (row < rowCount - 1)
                row++;
            else
                row = 0;

            selectedIndex = row * columnCount + col;

            // Past the end of a short last row, down wraps to the same column in row 0. Example: 4
            // columns, 10 items; index 7 would become 11 and goes to 3.
            if (selectedIndex >= optionCount)
                selectedIndex = col;

            if (selectedIndex >= optionCount)
                selectedIndex = optionCount - 1;
            requestRepaint();
        }
        else
        {
            bHasBeenHandled = false;
        }

        // Written back for unhandled keys too, unchanged then.
        optionIndices[2] = selectedIndex;

        return bHasBeenHandled;
    }

    // Draws the 3x3 icon grid below a centered header line.
    private static void drawIconGrid(Graphics g, int x, int y, int w, int h)
    {

        int nOldColor = g.getColor();
        int nOldFont = textRenderer.getColor();
        int nOldStyle = textRenderer.getColorMode();

        g.setColor(bgColor);
        g.fillRect(0, y, w, 15);

        textRenderer.setColorMode(0);

        if (headerWidth == -1)
        {
            headerWidth = textRenderer.measureFormatted(headerText);
            headerX = (screenWidth2 - headerWidth) / 2;

            // three 66 px cells per row and column
            gridGapX = (screenWidth2 - 198) / 4;
            // Four gaps around three cells each way: width 240 gives (240 - 198) / 4 = 10. These
            // are computed only while headerWidth is -1, so set it to -1 to lay the grid out
            // again. Too little height gives a negative vertical gap.
            gridGapY = (viewHeight - 198 - 15 - headerBar.getBarHeight() - dialogManager.getPanelHeight() - bottomBar.getBarHeight()) / 4;

            gridIconX = (66 - menuIcon.getWidth()) / 2;
            gridIconY = (66 - menuIcon.getHeight()) / 2;
        }

        textRenderer.setColorMode(0);
        textRenderer.setLastColor(titleFont);
        textRenderer.drawText(g, headerText, headerX, y, 20);


        y += 15;

        for (int r = 0; r < 3; r++)
        {
            int cellY = (y + gridGapY * (r + 1) + r * 66) + gridIconY;
            for (int c = 0; c < 3; c++)
            {
                int cellX = (gridGapX * (c + 1) + c * 66) + gridIconX;

                int gridX = cellX - gridIconX;
                int gridY = cellY - gridIconY;

                if (gridCursor == r * 3 + c)
                    g.setColor(0x0000ff);
                else g.setColor(borderColor);

                // The top and bottom edges are one pixel short at each end so the corner pixels
                // stay unpainted. The selected cell is blue.
                g.drawLine(gridX + 1, gridY, gridX + 66 - 2, gridY);
                g.fillRect(gridX, gridY + 1, 66, 65);
                g.drawLine(gridX + 1, gridY + 66, gridX + 66 - 2, gridY + 66);
                g.drawImage(menuIcon, cellX, cellY, 20);
            }
        }

        textRenderer.setColorMode(nOldStyle);
        textRenderer.setLastColor(nOldFont);
        g.setColor(nOldColor);
    }

    private static void paintOverlay(Graphics g)
    {
        if (screenId == 25 && screenMode == 1 && activeOverlay != null)
            activeOverlay.paint(g);
    }

    private static void openIndexed(int idx)
    {
        // Indexes outside itemNames are ignored.
        if (idx >= 0 && idx < itemNames.length)
        {
            launchUrl(itemNames[idx], false);
            return;
        }
    }


    // Counts the entries marked with "f".
    public static int countMarkedEntries()
    {

        // sortFlags must hold only non-null Strings; any other element type fails the cast.
        int size = SyncWorker.sortFlags.size();
        int value = 0;
        int f = 0;
        String element = "";
        while (f < size)
        {
            element = (String)SyncWorker.sortFlags.elementAt(f);
            if (element.equals("f"))
            {
                value = value + 1;
            }
            f = f + 1;
        }
        return value;
    }


    public static void resetFlags()
    {

        flagState.visible = false;
        inputHandler.visible = true;
        inputHandler.applyPresetD();
    }

    public static void ensureDefaultStrings()
    {
        // Only null is replaced; an empty string is kept.
        if (titleLine == null)
            titleLine = " ";
        if (playerName == null)
            playerName = " ";
        if (statusText == null)
            statusText = " ";
        if (noteLine == null)
            noteLine = " ";
        if (detailLine == null)
            detailLine = " ";
        if (fallbackText == null)
            fallbackText = "";
        if (fallbackHint == null)
            fallbackHint = "";
    }

    public static void showMessage(String text)
    {
        // A null text is concatenated as "null".
        String pretext = StringTable.getText(600) + text + StringTable.getText(601);

        EventsMenu.sendWithoutFlag(pretext, 0);
    }

    public static void showStatusMessage()
    {
        String extratext = StringTable.getText(584) + statusText + StringTable.getText(585);
        actionCode2 = 0;
        EventsMenu.sendWithoutFlag(extratext, 0);
    }
    public static ItemCache assets = new ItemCache();
    private static int repaintFlags = 0;
    public static int appState = 1;
    private static volatile Thread gameThread = null;
    public static boolean dialogShown = false;
    public static String title = null;
    public static ItemListView topList = null;
    public static String pendingText = null;
    public static int currentTab = 0;
    public static Vector imageEntries = null;
    public static ItemListView contentView = null;
    public static Image[] images = null;
    public static String[] imageNames = null;
    public static int[] imageIds;
    public static ItemListView bottomList;
    public static int menuIndex;
    public static ItemListView optionsView;
    public static ItemListView firstTabView;
    public static ItemListView secondTabView;
    public static ItemListView sendView;
    public static ItemListView thirdTabView;
    public static boolean sendPending;
    public static boolean sendActive;
    public static boolean sendQueued;
    public static boolean sendWaiting;
    public static int sendTimeout;
    public static int sendProgress;
    public static int sendTotal;
    public static boolean firstTabLocked;
    public static boolean secondTabLocked;
    public static boolean thirdTabLocked;
    public static ItemListView messageView;
    public static ItemListView serverView;
    public static ItemListView editView;
    public static boolean returnAfterSave;
    public static ItemListView historyView;
    public static ItemListView submitView;
    public static boolean profileOpened;
    public static String avatarName;
    public static String avatarPath;
    public static boolean removeRequested;
    public static String profileId;
    public static String selectedKey;
    public static int subScreen;
    public static int selectedAction;
    public static String fieldData;
    private boolean accepted = false;
    private static boolean closeAllowed;
    private boolean editing = false;
    private boolean editDirty = false;
    private boolean removed = false;
    public static Integer imageKey;
    public static String imageTitle;
    public static int previousScreen = 0;
    public static ScrollableText infoPanel;
    public static ItemListView detailPanel;
    public static int requestStage;
    public static int defaultSendCount;
    private static int sendCount;
    private static boolean sendAborted;
    public static int defaultTimeout;
    private boolean showNotice = false;
    public static String noticeText = "";
    public static int dialogMode;
    public static String[] fieldBuffer;
    public static ItemListView mainListView;

    // Handles the pending network results for the current screen.
    private void tick()
    {
        // Any exception ends this tick silently. Flags cleared before the throw stay cleared, so
        // that result is lost.
        try
        {
            // Screen 24 skips the asset update and polling; the screen 24 branch further down
            // still refreshes it while a session exists.
            if (screenId != 24)
            {
                assets.update();
                MessageUtils.requestVisibleItems();
            }
            if (screenId == 31)
            {
                if (subScreen == 61)
                {
                    // With subScreen 61, only dataReady is handled here; list and image flags are
                    // left for other screens.
                    if (SyncWorker.refreshRequested)
                    {
                        SyncWorker.refreshRequested = false;
                        // If imageEntries is null the flag is still consumed and the received data
                        // is not applied.
                        if (imageEntries != null)
                        {
                            ScreenController.fillImageList(images, imageNames, imageIds, imageEntries, SyncWorker.extraLines);
                            requestRepaint();
                            return;
                        }
                    }
                    return;
                }
                if (SyncWorker.refreshRequested)
                {
                    SyncWorker.refreshRequested = false;
                    Image image;
                    // The image is looked up by imageKey. When it is absent the wait ends and the
                    // default screen is shown instead.
                    if ((image = (Image) SyncWorker.extraLines.get(imageKey)) != null)
                    {
                        EventsMenu.createLabel(imageTitle, 6, image, true);
                        gameThread = null;
                        requestRepaint();
                        return;
                    }
                    gameThread = null;
                    onBack();
                    return;
                }
                // This path mirrors the screen 25, tab 0 branch below. When no flag is set it
                // refreshes the list on every tick, whatever the device kind.
                if (subScreen == 25 && dialogMode == 16)
                {
                    if (MessageReader.reloadGroups)
                    {
                        MessageReader.reloadGroups = false;
                        if (mainListView != null)
                        {
                            mainListView.updateItemTypes();
                            requestRepaint();
                        }
                        return;
                    }
                    if (MessageReader.reloadPings)
                    {
                        // Unlike listReady, imagesReady is cleared only when a view takes it. With
                        // no view the flag stays set for a later tick or screen.
                        if (mainListView != null)
                        {
                            MessageReader.reloadPings = false;
                            mainListView.loadImages();
                            requestRepaint();
                        }
                        return;
                    }
                    if (MessageUtils.getDeviceKind() == 6)
                    {
                        refreshList(true);
                        return;
                    }
                    refreshList(true);
                    return;
                }
                screenId = 31;
                return;
            }
            // Screen 49 takes no results at all; even the logged-in repaint below is skipped.
            if (screenId == 49)
            {
                return;
            }
            // Screen 67 has no return when neither flag is set, so it falls through to the checks
            // below, including the logged-in repaint.
            if (screenId == 67)
            {
                if (MessageReader.reloadGroups)
                {
                    MessageReader.reloadGroups = false;
                    if (historyView != null)
                    {
                        historyView.updateItemTypes();
                        requestRepaint();
                    }
                    return;
                }
                if (MessageReader.reloadPings)
                {
                    if (historyView != null)
                    {
                        MessageReader.reloadPings = false;
                        historyView.loadImages();
                        requestRepaint();
                    }
                    return;
                }
            }
            if (screenId == 66 && SyncWorker.detailReady)
            {
                SyncWorker.detailReady = false;
                if (infoPanel != null)
                {
                    infoPanel.layoutText(infoPanel.getWidth(), infoPanel.getHeight());
                    requestRepaint();
                }
                return;
            }
            if (screenId == 60)
            {
                if (SyncWorker.contentReady)
                {
                    SyncWorker.contentReady = false;
                    if (contentView != null)
                    {
                        contentView.loadIconsFromIds();
                        requestRepaint();
                        return;
                    }
                }
                return;
            }
            // The flag is consumed and a repaint requested even when detailPanel is null.
            if (screenId == 65 && MessageReader.reloadPings)
            {
                MessageReader.reloadPings = false;
                if (detailPanel != null)
                {
                    detailPanel.loadImages();
                }
                requestRepaint();
                return;
            }
            if ((screenId == 61) || (screenId == 64))
            {
                if (SyncWorker.refreshRequested)
                {
                    SyncWorker.refreshRequested = false;
                    if (albumLines != null)
                    {
                        ScreenController.fillImageList(frameImages, labels, imageOffsets, albumLines, SyncWorker.extraLines);
                        requestRepaint();
                        return;
                    }
                }
                return;
            }
            // Stage 1 (the gift categories) waits for playbackReady and stage 2 keeps waiting. Any
            // other stage stops the wait on the first tick.
            if (screenId == 62)
            {
                if (historyMode == 1)
                {
                    if (SyncWorker.playbackReady)
                    {
                        gameThread = null;
                        return;
                    }
                    return;
                }
                if (historyMode != 2)
                {
                    gameThread = null;
                }
                return;
            }
            // Only screens not handled above reach this. Bit 4 is ORed in, so other pending
            // repaint bits are kept.
            if (loggedIn)
            {
                repaintFlags |= 4;
                repaint();
            }
            // fieldBuffer must have at least two slots after the split. Its second field picks the
            // text: "1", "2" or "3" give 710, 711 or 712, and anything else gives 713.
            if (screenId == 69 && SyncWorker.fieldsReady)
            {
                SyncWorker.fieldsReady = false;
                gameThread = null;
                MessageUtils.splitFieldsUpTo15(fieldData, fieldBuffer);
                String s7 = StringTable.getText(713);
                if (fieldBuffer[1].equals("1"))
                {
                    s7 = StringTable.getText(710);
                }
                else if (fieldBuffer[1].equals("2"))
                {
                    s7 = StringTable.getText(711);
                }
                else if (fieldBuffer[1].equals("3"))
                {
                    s7 = StringTable.getText(712);
                }
                // dialogMode is reset so that later dialog-mode checks, such as mode 16 on screen
                // 31, no longer match.
                dialogMode = 0;
                errorShown = true; // the flag screen 69 paints its popup under
                EventsMenu.sendWithoutFlag(s7, 0);
                requestRepaint();
                return;
            }
            // Screen 42 does not return here. It continues to the listReady check at the end of
            // this method.
            if (screenId == 42)
            {
                boolean changed = false;
                // messageSender is dereferenced whenever a message is pending with a body, so it
                // must be non-null then. messagePending is not cleared here.
                if (SyncWorker.messagePending && SyncWorker.messageBody != null && SyncWorker.messageSender.equals(selectedKey))
                {
                    changed = true;
                }
                if (SyncWorker.refreshRequested)
                {
                    SyncWorker.refreshRequested = false;
                    messageView.updateItems();
                    changed = true;
                }
                // Both conditions together still cause only one invalidation.
                if (changed)
                {
                    requestRepaint();
                }
            }
            if (screenId == 51)
            {
                if (MessageReader.reloadGroups)
                {
                    MessageReader.reloadGroups = false;
                    if (serverView != null)
                    {
                        serverView.updateItemTypes();
                        requestRepaint();
                    }
                    return;
                }
                if (MessageReader.reloadPings)
                {
                    if (serverView != null)
                    {
                        MessageReader.reloadPings = false;
                        serverView.loadImages();
                        requestRepaint();
                    }
                    return;
                }
                return;
            }
            // A people search (screen 25, form tab, or the menu's black list from home, transitionCode 7)
            // ends once SyncWorker has filed the "14|" results: they show on the friends screen's search
            // tab (or the SMS invitation when nobody was found).
            if ((screenId == 25 && screenMode == 1 || screenId == 24 && transitionCode == 7) && SyncWorker.groupsLoaded)
            {
                gameThread = null;
                ScreenBuilder.setButtonLabels("", "", "", 2); // the friends screen's three tabs, as its tile sets them
                resetGameState(0);
                screenMode = 2;
                EventsMenu.setFriendsLabels(); // the tab labels of the search tab, as a tab switch sets them
                requestRepaint();
                return;
            }
            // When the meetings asked for by action 24 (37| lines) are in, the message view is
            // dropped and the screen moves to the meeting list (51).
            if (screenId == 25 && currentTab == 0 && SyncWorker.deferredExpired)
            {
                SyncWorker.deferredExpired = false;
                if (!SyncWorker.deferredActive)
                {
                    gameThread = null;
                    messageView = null;
                    ScreenBuilder.showContacts(true);
                    screenId = 51;
                    requestRepaint();
                    return;
                }
                // No meetings shows a notice but does not return. The tick continues into the
                // screen 25, tab 0 list handling below.
                SyncWorker.deferredActive = false;
                showNotice = true;
                noticeText = StringTable.getText(591);
            }
            if (screenId == 15)
            {
                if (MessageReader.reloadGroups)
                {
                    MessageReader.reloadGroups = false;
                    if (optionsView != null)
                    {
                        optionsView.updateItemTypes();
                        requestRepaint();
                    }
                    // A pending resetReply overrides each early return, so list, image and close
                    // results and the reset can all be handled in one tick.
                    if (!SyncWorker.resetReply)
                    {
                        return;
                    }
                }
                if (MessageReader.reloadPings)
                {
                    if (optionsView != null)
                    {
                        MessageReader.reloadPings = false;
                        optionsView.loadImages();
                        requestRepaint();
                    }
                    if (!SyncWorker.resetReply)
                    {
                        return;
                    }
                }
                if (SyncWorker.closeReply)
                {
                    SyncWorker.closeReply = false;
                    // Closing is allowed only when the reply is neither blocked nor deferred.
                    if (!SyncWorker.closeBlocked && !SyncWorker.closeDeferred)
                    {
                        closeAllowed = true;
                    }
                    else
                    {
                        closeAllowed = false;
                    }
                    gameThread = null;
                    if (!SyncWorker.resetReply)
                    {
                        return;
                    }
                }
                if (SyncWorker.resetReply)
                {
                    SyncWorker.resetReply = false;
                    EventsMenu.openEventsWindow();
                    requestRepaint();
                    return;
                }
                return;
            }
            if (screenId == 43)
            {
                // The wait ends on the pass that files the profile's "31|" line (or gives up on
                // it). rejectReply is not cleared on this screen, and screen 19 also reads it.
                if (SyncWorker.startDone)
                {
                    accepted = true;
                    gameThread = null;
                    return;
                }
                if (!SyncWorker.rejectReply)
                {
                    return;
                }
                accepted = false;
                gameThread = null;
                return;
            }
            if (screenId == 17)
            {
                // List and image updates are held back while a submit reply is pending, so the
                // reply is handled first.
                if ((MessageReader.reloadGroups) && (!SyncWorker.submitReply))
                {
                    MessageReader.reloadGroups = false;
                    if (submitView != null)
                    {
                        submitView.updateItemTypes();
                        requestRepaint();
                    }
                    return;
                }
                if ((MessageReader.reloadPings) && (!SyncWorker.submitReply))
                {
                    if (submitView != null)
                    {
                        MessageReader.reloadPings = false;
                        submitView.loadImages();
                        requestRepaint();
                    }
                    return;
                }
                if (!SyncWorker.submitReply)
                {
                    return;
                }
                // A failed or cancelled submit consumes the reply without showing a result.
                // submitFailed and submitCancelled themselves are left set.
                if (SyncWorker.submitFailed)
                {
                    SyncWorker.submitReply = false;
                    return;
                }
                if (submitCancelled)
                {
                    SyncWorker.submitReply = false;
                    return;
                }
                if (SyncWorker.submitReply)
                {
                    SyncWorker.submitReply = false;
                    EventsMenu.createCompetitionWindow();
                    requestRepaint();
                    return;
                }
                return;
            }
            if (screenId == 57)
            {
                if ((MessageReader.reloadGroups) && (!SyncWorker.deleteReply))
                {
                    MessageReader.reloadGroups = false;
                    if (editView != null)
                    {
                        editView.updateItemTypes();
                        requestRepaint();
                    }
                    return;
                }
                if ((MessageReader.reloadPings) && (!SyncWorker.deleteReply))
                {
                    if (editView != null)
                    {
                        MessageReader.reloadPings = false;
                        editView.loadImages();
                        requestRepaint();
                    }
                    return;
                }
                // The reply is consumed and the wait ended; the screen stays on 57.
                if ((SyncWorker.deleteReply) && SyncWorker.deleteReply)
                {
                    SyncWorker.deleteReply = false;
                    gameThread = null;
                    screenId = 57;
                    return;
                }
                return;
            }
            if (screenId == 18)
            {
                if ((MessageReader.reloadGroups) && (!SyncWorker.saveReply))
                {
                    MessageReader.reloadGroups = false;
                    if (editView != null)
                    {
                        editView.updateItemTypes();
                        requestRepaint();
                    }
                    return;
                }
                if ((MessageReader.reloadPings) && (!SyncWorker.saveReply))
                {
                    if (editView != null)
                    {
                        MessageReader.reloadPings = false;
                        editView.loadImages();
                        requestRepaint();
                    }
                    return;
                }
                // A failed or cancelled save ends the wait and leaves the editing state as it was.
                if (SyncWorker.saveReply)
                {
                    if (SyncWorker.saveFailed)
                    {
                        SyncWorker.saveReply = false;
                        gameThread = null;
                        return;
                    }
                    if (saveCancelled)
                    {
                        SyncWorker.saveReply = false;
                        gameThread = null;
                        return;
                    }
                    if (SyncWorker.saveReply)
                    {
                        SyncWorker.saveReply = false;
                        gameThread = null;
                        // Only with returnAfterSave does a successful save leave editing and show
                        // the save result. Otherwise the screen is just repainted.
                        if (returnAfterSave)
                        {
                            editing = false;
                            editDirty = false;
                            EventsMenu.createDirectWindow();
                            requestRepaint();
                            return;
                        }
                        requestRepaint();
                        return;
                    }
                    return;
                }
                // A delete reply seen while editing moves the screen to 57.
                if ((SyncWorker.deleteReply) && SyncWorker.deleteReply)
                {
                    SyncWorker.deleteReply = false;
                    gameThread = null;
                    screenId = 57;
                    return;
                }
                return;
            }
            // The send flow also runs whenever previousScreen is 7, whatever screenId is, as long
            // as no branch above has returned first.
            if ((screenId == 25 && currentTab == 1) || previousScreen == 7)
            {
                if (MessageReader.reloadGroups && !SyncWorker.sendReply)
                {
                    MessageReader.reloadGroups = false;
                    if (sendView != null)
                    {
                        sendView.updateItemTypes();
                        requestRepaint();
                    }
                    return;
                }
                if (MessageReader.reloadPings && !SyncWorker.sendReply)
                {
                    if (sendView != null)
                    {
                        MessageReader.reloadPings = false;
                        sendView.loadImages();
                        requestRepaint();
                    }
                    return;
                }
                if (!SyncWorker.sendReply)
                {
                    return;
                }
                // An aborted send resets all send state, including the selection, progress and the
                // timeout back to defaultTimeout. sendReply is left set.
                if (sendAborted)
                {
                    sendWaiting = false;
                    sendActive = false;
                    sendPending = false;
                    if (sendView != null)
                    {
                        sendView.setAnimating(false);
                    }
                    sendProgress = 0;
                    sendTotal = 0;
                    SyncWorker.sendConfirmed = false;
                    sendTimeout = defaultTimeout;
                    gameThread = null;
                    return;
                }
                // A queued send is finished only once pendingQueue is empty. It resets the same
                // state as an abort and also sets sendFinished.
                if (sendQueued && (SyncWorker.pendingQueue.size() == 0))
                {
                    sendWaiting = false;
                    sendActive = false;
                    sendPending = false;
                    if (sendView != null)
                    {
                        sendView.setAnimating(false);
                    }
                    sendProgress = 0;
                    sendTotal = 0;
                    SyncWorker.sendConfirmed = false;
                    sendTimeout = defaultTimeout;
                    MessageUtils.sendFinished = true;
                    gameThread = null;
                    return;
                }
                boolean switched = false;
                // Coming from screen 7, the screen switches to 25, tab 1, and only that case
                // repaints here.
                if (previousScreen == 7)
                {
                    screenId = 25;
                    currentTab = 1;
                    switched = true;
                }
                // sendCount is reset to defaultSendCount each time a send reply is shown.
                sendCount = defaultSendCount;
                EventsMenu.showSearchResults("");
                if (switched)
                {
                    requestRepaint();
                    return;
                }
                return;
            }
            if (screenId == 14)
            {
                // One list result is passed to every tab view that exists, then the screen is
                // repainted once.
                if (MessageReader.reloadGroups)
                {
                    MessageReader.reloadGroups = false;
                    if (firstTabList != null)
                    {
                        firstTabList.updateItemTypes();
                    }
                    if (secondTabList != null)
                    {
                        secondTabList.updateItemTypes();
                    }
                    if (thirdTabList != null)
                    {
                        thirdTabList.updateItemTypes();
                    }
                    requestRepaint();
                    return;
                }
                // imagesReady is consumed only if at least one tab view exists.
                if (MessageReader.reloadPings)
                {
                    if (firstTabList != null)
                    {
                        MessageReader.reloadPings = false;
                        firstTabList.loadImages();
                    }
                    if (secondTabList != null)
                    {
                        MessageReader.reloadPings = false;
                        secondTabList.loadImages();
                    }
                    if (thirdTabList != null)
                    {
                        MessageReader.reloadPings = false;
                        thirdTabList.loadImages();
                    }
                    requestRepaint();
                    return;
                }
                return;
            }
            // A remove reply is consumed even when nothing is removed. In that case removed ends
            // up false.
            if (screenId == 32)
            {
                if (SyncWorker.groupsRemoved)
                {
                    SyncWorker.groupsRemoved = false;
                    boolean attempted = false;
                    boolean removedEntry = false;
                    // removeRequested is cleared only for action 14; for any other action it stays
                    // set.
                    if (removeRequested && (selectedAction == 14))
                    {
                        removeRequested = false;
                        if ((screenMode == 2) && !thirdTabLocked)
                        {
                            // A locked tab is skipped, and a view with fewer than 3 items is not
                            // touched.
                            if ((thirdTabView != null) && (thirdTabView.size() >= 3))
                            {
                                // The index of row 0 is read before removeItem, because the
                                // removal can change what row 0 maps to.
                                int index = thirdTabView.getIndexAt(0);
                                boolean canAdd = EventsMenu.canAddOnline();
                                removedEntry = thirdTabView.removeItem(0, selectedKey, canAdd);
                                attempted = true;
                                if (removedEntry)
                                {
                                    EventsMenu.removeOnlineFriend(index, canAdd);
                                }
                            }
                        }
                        else if ((screenMode == 0) && !firstTabLocked)
                        {
                            if ((firstTabList != null) && (firstTabList.size() >= 3))
                            {
                                int index = firstTabList.getIndexAt(0);
                                boolean canAdd = EventsMenu.canAddOnline();
                                removedEntry = firstTabList.removeItem(0, selectedKey, canAdd);
                                attempted = true;
                                if (removedEntry)
                                {
                                    EventsMenu.removeOnlineFriend(index, canAdd);
                                }
                            }
                        }
                        else if ((screenMode == 1) && !secondTabLocked && (secondTabList != null) && (secondTabList.size() >= 3))
                        {
                            int index = secondTabList.getIndexAt(0);
                            // The second tab uses canAddPending and removeLabel rather than
                            // canAddItem and removeItem.
                            boolean canAdd = EventsMenu.canAddOffline();
                            removedEntry = secondTabList.removeItem(0, selectedKey, canAdd);
                            attempted = true;
                            if (removedEntry)
                            {
                                EventsMenu.removeOfflineFriend(index, canAdd);
                            }
                        }
                        if (!removedEntry)
                        {
                            ScreenController.cycleTab(); // a view the rows above leave untouched is built again without the friend
                        }
                    }
                    if (attempted && removedEntry)
                    {
                        removed = true;
                    }
                    else
                    {
                        removed = false;
                    }
                    gameThread = null;
                    return;
                }
                return;
            }
            if (screenId == 19)
            {
                // These checks are ordered: failure, cancellation, image loading and a cache hit
                // each end the wait before any list or image result is handled. None of them is
                // cleared here except hasCache.
                if (SyncWorker.loadFailed)
                {
                    gameThread = null;
                    return;
                }
                if (loadCancelled)
                {
                    gameThread = null;
                    return;
                }
                if (MessageUtils.loadingImages)
                {
                    profileLoaded = true;
                    gameThread = null;
                    return;
                }
                if (MessageUtils.hasCache)
                {
                    MessageUtils.hasCache = false;
                    gameThread = null;
                    return;
                }
                // There is no return after the list or image update, so both, and the caption or
                // entry step below, can run in the same tick.
                if (MessageReader.reloadGroups)
                {
                    MessageReader.reloadGroups = false;
                    if (profileView != null)
                    {
                        profileView.updateItemTypes();
                        requestRepaint();
                    }
                }
                if (MessageReader.reloadPings)
                {
                    MessageReader.reloadPings = false;
                    if (profileView != null)
                    {
                        // The header image comes from avatarPath and avatarName, which must be set
                        // before the images arrive.
                        Image avatar = MessageUtils.getAvatarImageFor(avatarPath, avatarName);
                        profileView.setHeaderImage(avatar);
                    }
                    requestRepaint();
                }
                // While rejectReply is set, neither the caption nor the entry is opened.
                if (!SyncWorker.rejectReply)
                {
                    if (!SyncWorker.streaming && SyncWorker.captionReady)
                    {
                        SyncWorker.captionReady = false;
                        if (profileView != null)
                        {
                            profileView.emptyStatus = SyncWorker.caption;
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    // When logged in and not streaming, the entry is opened only if profileOpened
                    // is false. Otherwise the screen is just repainted.
                    if (!SyncWorker.streaming && loggedIn)
                    {
                        boolean openEntry = false;
                        if (!profileOpened)
                        {
                            openEntry = true;
                        }
                        if (openEntry)
                        {
                            ScreenBuilder.openRoom(profileId);
                            requestRepaint();
                            return;
                        }
                        requestRepaint();
                        return;
                    }
                    // idle is sampled before openEntry runs. The repaint happens only if no
                    // request was being waited on at that moment.
                    if (SyncWorker.streaming)
                    {
                        boolean idle = false;
                        if (gameThread == null)
                        {
                            idle = true;
                        }
                        ScreenBuilder.openRoom(profileId);
                        if (idle)
                        {
                            requestRepaint();
                        }
                        return;
                    }
                }
                return;
            }
            // These screens refresh and repaint on every tick while a session exists; they use no
            // ready flag.
            if ((screenId == 24) || (screenId == 40) || (screenId == 41))
            {
                if (session != null)
                {
                    refreshView();
                    requestRepaint();
                    return;
                }
                return;
            }
            if (screenId == 25 && currentTab == 0)
            {
                if (MessageReader.reloadGroups)
                {
                    MessageReader.reloadGroups = false;
                    if (mainListView != null)
                    {
                        mainListView.updateItemTypes();
                        requestRepaint();
                    }
                    return;
                }
                if (MessageReader.reloadPings)
                {
                    if (mainListView != null)
                    {
                        MessageReader.reloadPings = false;
                        mainListView.loadImages();
                        requestRepaint();
                    }
                    return;
                }
                if (MessageUtils.getDeviceKind() == 6)
                {
                    refreshList(true);
                    return;
                }
                refreshList(true);
                return;
            }
            if (screenId == 26)
            {
                // While logged in, screen 26 only refreshes its menu. List and image flags are
                // left untouched for a later tick.
                if (loggedIn)
                {
                    EventsMenu.setIncomingLabels();
                    requestRepaint();
                    return;
                }
                if (MessageReader.reloadGroups)
                {
                    MessageReader.reloadGroups = false;
                    if (topList != null)
                    {
                        topList.updateItemTypes();
                        requestRepaint();
                    }
                    if (bottomList != null)
                    {
                        bottomList.updateItemTypes();
                        requestRepaint();
                    }
                    return;
                }
                // bottomList triggers the repaint. If only topList exists, it takes the images
                // without a repaint here.
                if (MessageReader.reloadPings)
                {
                    if (topList != null)
                    {
                        MessageReader.reloadPings = false;
                        topList.loadImages();
                    }
                    if (bottomList != null)
                    {
                        MessageReader.reloadPings = false;
                        bottomList.loadImages();
                        requestRepaint();
                    }
                    return;
                }
                return;
            }
            // Only screen 42 reaches this with a list result. The dialog state is 19 when an image
            // is pending for selectedKey, and 18 otherwise.
            if (screenId != 42 || !MessageReader.reloadGroups)
            {
                return;
            }
            MessageReader.reloadGroups = false;
            if (MessageUtils.hasPendingImage(selectedKey))
            {
                dialogManager.setState(19, true, "");
            }
            else
            {
                dialogManager.setState(18, true, "");
            }
            requestRepaint();
            return;
        }
        catch (Exception e)
        {
            return;
        }
    }

    /**
     * Number of selected entries held by SyncWorker's selection.
     */
    public static int getSelectionCount()
    {
        return SyncWorker.loadedLines.size();
    }
    public static String pendingValue = "";
    public static int cursorIndex2 = 0;
    public static Menu menuScreen = null;
    public static MessageMenu form = null;
    public static MenuItem buttonOne = null;
    public static MenuItem buttonTwo = null;
    public static MenuItem buttonThree = null;
    public static MenuItem buttonFour = null;
    public static MenuItem buttonFive = null;
    public static MenuItem buttonSix = null;
    private static int tabCounter;
    public static int coinCount;
    public static MenuItem headerLabel;
    public static String headerText2;
    public static String guildName;
    private static String deviceId2;

    /**
     * Rebuilds all view contents from SyncWorker's lists. It returns at once while menuScreen is
     * null. Mode 5 only updates the button texts and returns without touching form. guildName,
     * form and the buttons must be set before this runs, since they are dereferenced without
     * checks.
     */
    public final void refreshView()
    {
        if (menuScreen == null) {
            return;
        }
        
        // A single 15-slot buffer is shared by every split below. Each split overwrites it, so
        // fields must be read or copied before the next split.
        if (fieldBuffer == null) {
            fieldBuffer = new String[15];
        }
        
        if (headerLabel != null) {
            headerLabel.setMainText(headerText2);
        }
        
        if (MessageUtils.layoutMode == 5)
        {
            if (guildName.length() > 0) {
                buttonOne.setMainText(guildName);
            }
            
            coinCount = countMarkedEntries();
            buttonTwo.setMainText(String.valueOf(StringTable.getText(383)) + String.valueOf(coinCount) + StringTable.getText(29));
            buttonSix.setMainText(String.valueOf(StringTable.getText(382)) + String.valueOf(SyncWorker.pageKeys.size()) + StringTable.getText(29));
            
            int mainSize = SyncWorker.groupKeysA.size();
            int secondarySize = SyncWorker.groupKeysB.size();
            String mainText = "0";
            String secondaryText = "0";
            SyncWorker.groupCountA = mainSize;
            SyncWorker.groupCountB = secondarySize;
            
            if (mainSize >= 0) {
                mainText = String.valueOf(mainSize);
            }
            if (secondarySize >= 0) {
                secondaryText = String.valueOf(secondarySize);
            }
            
            buttonThree.setLeftText(mainText);
            buttonThree.setRightText(secondaryText);
            
            int rowCount = SyncWorker.recentList.size();
            int rowLimit = rowCount;
            
            // rowStore sizes of 5 or less give size minus one. For example, size 4 gives 3, so the
            // branch below needs at least 3 rows, and it then reads the last one.
            if (rowLimit > 5) {
                rowLimit = 5;
            } else {
                rowLimit--;
            }
            
            if (rowLimit > 1)
            {
                String row = (String)SyncWorker.recentList.get(rowCount - 1);
                MessageUtils.splitFieldsUpTo15(row, fieldBuffer);
                String rowName = fieldBuffer[2];
                String rowFlag = fieldBuffer[1];
                // A row flag of "0" or empty shows the plain text 384 instead of the named one.
                if (!rowFlag.equals("0") && rowFlag.length() != 0) {
                    buttonFive.setMainText(String.valueOf(StringTable.getText(385)) + rowName + StringTable.getText(29));
                } else {
                    buttonFive.setMainText(StringTable.getText(384));
                }
            }
            
            tabCounter = ScreenController.countRecentItems();
            buttonFour.setMainText(String.valueOf(StringTable.getText(386)) + String.valueOf(tabCounter) + StringTable.getText(29));
            return;
        }
        
        int connType = MessageUtils.getConnectionType();
        if (guildName.length() > 0) {
            buttonOne.setMainText(guildName);
        }
        
        Hashtable localNameMap = new Hashtable();
        int pageCount = SyncWorker.pageValues.size();
        // Screens of type 3 keep whatever caption the form already has.
        if (3 != menuScreen.getMode()) {
            form.setCaption(menuScreen.getSelectedText());
        }
        // Focus starts from whether the page has values. It can still be turned on below once
        // fallback icons are added.
        if (pageCount > 0) {
            form.setFocused2(true);
        } else {
            form.setFocused2(false);
        }
        
        pendingItems.removeAllElements();
        form.clearIcons();
        form.clearItems();
        int k = 0;
        form.highlightLimit = 1000;
        
        // Current page entries that carry a name, newest first
        while (pageCount != 0 && form.getIconCount() < 8)
        {
            MessageUtils.splitFieldsUpTo15((String)SyncWorker.pageSources.elementAt(pageCount - 1 - k), fieldBuffer);
            // Field 2 gets its suffix from field 11 before any pass reads it.
            fieldBuffer[2] = EventsMenu.appendTimesCount(fieldBuffer[2], fieldBuffer[11]);
            
            if (fieldBuffer[4].length() > 0)
            {
                String labelText = (String)SyncWorker.headerByKey.get(fieldBuffer[3]);
                if (labelText == null) {
                    labelText = "";
                }
                
                form.addItemValue("");
                
                if (MessageUtils.isSearchAllowed())
                {
                    String s = SyncWorker.applyHeaderMark(fieldBuffer[3], fieldBuffer[4]);
                    form.addItem(s);
                }
                else
                {
                    form.addItem(fieldBuffer[4]);
                }
                
                // characters 11..16 of the timestamp text hold the time of day
                form.addRecentNote(String.valueOf(StringTable.getText(392)) + ((DateValue)SyncWorker.pageStamps.elementAt(pageCount - 1 - k)).toString().substring(11, 16));
                
                // Mode 2 formats the age without a suffix. Every other mode uses the suffix form.
                if (MessageUtils.layoutMode != 1)
                {
                    if (MessageUtils.layoutMode == 2) {
                        MessageUtils.formatAgeNoSuffix(fieldBuffer, 6);
                    } else {
                        int displayMode = MessageUtils.layoutMode;
                        MessageUtils.formatAgeSuffix(fieldBuffer, 6);
                    }
                }
                else
                {
                    MessageUtils.formatAgeSuffix(fieldBuffer, 6);
                }
                
                // Only "m" counts as male, so any other or empty gender gets the female
                // placeholder icon.
                boolean male = true;
                if (fieldBuffer[5].equals("m")) {
                    form.addRecentDetail(String.valueOf(StringTable.getText(387)) + fieldBuffer[6]);
                } else if (fieldBuffer[5].equals("f")) {
                    male = false;
                    form.addRecentDetail(String.valueOf(StringTable.getText(388)) + fieldBuffer[6]);
                } else {
                    male = false;
                    form.addRecentDetail(fieldBuffer[6]);
                }
                
                form.addRecentLabel("1");
                Image image = (Image)SyncWorker.loadImage(fieldBuffer[3]);
                
                // In load mode 4, a key with no image is queued for an update and recorded in
                // pendingLoadsB. Other modes record the key only in the local map.
                if (ScreenController.maxAttempts == 4)
                {
                    if (ScreenController.maxAttempts == 4 && image == null) {
                        SyncWorker.queueUpdate(fieldBuffer[3]);
                    }
                    SyncWorker.pendingLoadsB.put(fieldBuffer[3], "");
                }
                else
                {
                    localNameMap.put(fieldBuffer[3], "");
                }
                
                if (image != null) {
                    form.addIcon(image, labelText);
                } else if (male) {
                    form.addIcon(maleIcon, labelText);
                } else {
                    form.addIcon(femaleIcon, labelText);
                }
                
                // Exactly one key is appended for each addIcon call in every pass, so position i
                // in pendingItems belongs to icon i.
                pendingItems.addElement(SyncWorker.pageKeys.elementAt(pageCount - 1 - k));
            }
            
            k++;
            if (form.getIconCount() >= 8 || k >= pageCount) {
                break;
            }
        }
        
        // Current page entries without a name
        k = 0;
        // This pass takes the complement of the previous one, the entries with an empty field 4,
        // and fills only what is left of the 8 icon slots.
        while (pageCount != 0 && form.getIconCount() < 8)
        {
            MessageUtils.splitFieldsUpTo15((String)SyncWorker.pageSources.elementAt(pageCount - 1 - k), fieldBuffer);
            fieldBuffer[2] = EventsMenu.appendTimesCount(fieldBuffer[2], fieldBuffer[11]);
            
            if (fieldBuffer[4].length() <= 0)
            {
                // The entry's type is an index into images and must lie within that array.
                form.addIcon(deviceImages[((Integer)SyncWorker.pageTypes.elementAt(pageCount - 1 - k)).intValue()], "2");
                form.addItem((String)SyncWorker.pageValues.elementAt(pageCount - 1 - k));
                // substring(11, 16) needs a timestamp text of at least 16 characters.
                form.addRecentNote(String.valueOf(StringTable.getText(392)) + ((DateValue)SyncWorker.pageStamps.elementAt(pageCount - 1 - k)).toString().substring(11, 16));
                form.addRecentDetail(fieldBuffer[2]);
                form.addRecentLabel("0");
                
                String s = (String)SyncWorker.pageKeys.elementAt(pageCount - 1 - k);
                
                // A single space as item value marks an entry whose count in field 12 is above
                // zero.
                if (MessageUtils.parseCountOrRemembered(fieldBuffer[12], s) > 0) {
                    form.addItemValue(" ");
                } else {
                    form.addItemValue("");
                }
                
                pendingItems.addElement(s);
            }
            
            k++;
            if (form.getIconCount() >= 8 || k >= pageCount) {
                break;
            }
        }
        
        // Updated and key entries only fill icon slots that are still free, and only when one of
        // those lists has entries.
        if (form.getIconCount() < 8 && (SyncWorker.keyNames.size() != 0 || SyncWorker.updatedNames.size() != 0))
        {
            // From here on, highlightLimit holds how many icons came from the current page. If
            // this section does not run, it stays at 1000.
            form.highlightLimit = form.getIconCount();
            int l3 = 0;
            int maxCount = SyncWorker.updatedNames.size();
            
            if (maxCount > 8) {
                maxCount = 8;
            }
            
            while (maxCount != 0 && form.getIconCount() < 8)
            {
                MessageUtils.splitFieldsUpTo15((String)SyncWorker.updatedSources.elementAt(l3), fieldBuffer);
                fieldBuffer[2] = EventsMenu.appendTimesCount(fieldBuffer[2], fieldBuffer[11]);
                
                // Entries already present in pageKeys were listed by the page passes above and are
                // skipped here, so no key appears twice.
                if (fieldBuffer[4].length() > 0 && !SyncWorker.pageKeys.contains(SyncWorker.updatedNames.elementAt(l3)))
                {
                    String s4 = (String)SyncWorker.headerByKey.get(fieldBuffer[3]);
                    if (s4 == null) {
                        s4 = "";
                    }
                    
                    form.addItemValue("");
                    
                    if (MessageUtils.isSearchAllowed())
                    {
                        String s = SyncWorker.applyHeaderMark(fieldBuffer[3], fieldBuffer[4]);
                        form.addItem(s);
                    }
                    else
                    {
                        form.addItem(fieldBuffer[4]);
                    }
                    
                    long l1 = ((DateValue)SyncWorker.updatedStamps.elementAt(l3)).getMillis();
                    long l2 = ((DateValue)SyncWorker.updatedObjects.elementAt(l3)).getMillis();
                    
                    // 140000 ms is 2 min 20 s. A stamp within that span of its object time gets
                    // text 390, any later one gets 391.
                    if (l1 - l2 < 140000L) {
                        form.addRecentNote(String.valueOf(StringTable.getText(390)) + EventsMenu.extractTime(((DateValue)SyncWorker.updatedStamps.elementAt(l3)).toString()));
                    } else {
                        form.addRecentNote(String.valueOf(StringTable.getText(391)) + EventsMenu.extractTime(((DateValue)SyncWorker.updatedStamps.elementAt(l3)).toString()));
                    }
                    
                    boolean male = true;
                    
                    if (MessageUtils.layoutMode != 1)
                    {
                        if (MessageUtils.layoutMode == 2) {
                            MessageUtils.formatAgeNoSuffix(fieldBuffer, 6);
                        } else {
                            int j4 = MessageUtils.layoutMode;
                            MessageUtils.formatAgeSuffix(fieldBuffer, 6);
                        }
                    }
                    else
                    {
                        MessageUtils.formatAgeSuffix(fieldBuffer, 6);
                    }
                    
                    if (fieldBuffer[5].equals("m")) {
                        form.addRecentDetail(String.valueOf(StringTable.getText(387)) + fieldBuffer[6]);
                    } else if (fieldBuffer[5].equals("f")) {
                        male = false;
                        form.addRecentDetail(String.valueOf(StringTable.getText(388)) + fieldBuffer[6]);
                    } else {
                        male = false;
                        form.addRecentDetail(fieldBuffer[6]);
                    }
                    
                    form.addRecentLabel("1");
                    Image image = (Image)SyncWorker.loadImage(fieldBuffer[3]);
                    
                    if (ScreenController.maxAttempts == 4)
                    {
                        if (ScreenController.maxAttempts == 4 && image == null) {
                            SyncWorker.queueUpdate(fieldBuffer[3]);
                        }
                        SyncWorker.pendingLoadsB.put(fieldBuffer[3], "");
                    }
                    else
                    {
                        localNameMap.put(fieldBuffer[3], "");
                    }
                    
                    if (image != null) {
                        form.addIcon(image, s4);
                    } else if (male) {
                        form.addIcon(maleIcon, s4);
                    } else {
                        form.addIcon(femaleIcon, s4);
                    }
                    
                    pendingItems.addElement(SyncWorker.updatedNames.elementAt(l3));
                }
                
                l3++;
                // Only the first maxCount updated entries are examined, even when some of them are
                // skipped as duplicates.
                if (form.getIconCount() >= 8 || l3 >= maxCount) {
                    break;
                }
            }
            
            // This list is walked from the last index backwards. maxCount only decides whether the
            // walk starts at all, so with 20 keys the walk can go through all of them until 8
            // icons exist or index 0 has been passed.
            l3 = SyncWorker.keyNames.size() - 1;
            maxCount = SyncWorker.keyNames.size();
            
            if (maxCount > 8) {
                maxCount = 8;
            }
            
            while (maxCount != 0 && form.getIconCount() < 8)
            {
                MessageUtils.splitFieldsUpTo15((String)SyncWorker.keySources.elementAt(l3), fieldBuffer);
                fieldBuffer[2] = EventsMenu.appendTimesCount(fieldBuffer[2], fieldBuffer[11]);
                
                if (fieldBuffer[4].length() <= 0 && !SyncWorker.pageKeys.contains(SyncWorker.keyNames.elementAt(l3)))
                {
                    form.addIcon(deviceImages[((Integer)SyncWorker.keyTypes.elementAt(l3)).intValue()], "2");
                    form.addItem((String)SyncWorker.keyValues.elementAt(l3));
                    
                    long l1 = ((DateValue)SyncWorker.keyStamps.elementAt(l3)).getMillis();
                    long l2 = ((DateValue)SyncWorker.keyObjects.elementAt(l3)).getMillis();
                    
                    // This branch prints the time from keyObjects when the gap is under 140 s and
                    // from keyStamps otherwise.
                    if (l1 - l2 < 140000L) {
                        form.addRecentNote(String.valueOf(StringTable.getText(390)) + EventsMenu.extractTime(((DateValue)SyncWorker.keyObjects.elementAt(l3)).toString()));
                    } else {
                        form.addRecentNote(String.valueOf(StringTable.getText(391)) + EventsMenu.extractTime(((DateValue)SyncWorker.keyStamps.elementAt(l3)).toString()));
                    }
                    
                    form.addRecentDetail(fieldBuffer[2]);
                    form.addRecentLabel("0");
                    
                    String s = (String)SyncWorker.keyNames.elementAt(l3);
                    
                    if (MessageUtils.parseCountOrRemembered(fieldBuffer[12], s) > 0) {
                        form.addItemValue(" ");
                    } else {
                        form.addItemValue("");
                    }
                    
                    pendingItems.addElement(s);
                }
                
                l3--;
                if (form.getIconCount() >= 8 || l3 < 0) {
                    break;
                }
            }
            
            if (form.getIconCount() > 0) {
                form.setFocused2(true);
            }
        }
        
        form.layout();
        coinCount = countMarkedEntries();
        buttonTwo.setMainText(String.valueOf(StringTable.getText(393)) + String.valueOf(coinCount));
        buttonSix.setMainText(String.valueOf(StringTable.getText(89)) + String.valueOf(SyncWorker.pageKeys.size()));
        
        int mainSize = SyncWorker.groupKeysA.size();
        int secondarySize = SyncWorker.groupKeysB.size();
        String mainText = "0";
        String secondaryText = "0";
        SyncWorker.groupCountA = mainSize;
        SyncWorker.groupCountB = secondarySize;
        
        if (mainSize >= 0) {
            mainText = String.valueOf(mainSize);
        }
        if (secondarySize >= 0) {
            secondaryText = String.valueOf(secondarySize);
        }
        
        buttonThree.setLeftText(mainText);
        buttonThree.setRightText(secondaryText);
        
        int rowLimit = SyncWorker.recentList.size();
        
        // On connection type 100 the cap comes from MessageUtils.marginTop instead of 5.
        if (rowLimit > 5)
        {
            if (connType == 100) {
                if (rowLimit > MessageUtils.marginTop) {
                    rowLimit = MessageUtils.marginTop;
                }
            } else {
                rowLimit = 5;
            }
        }
        else
        {
            // For sizes of 5 or less the limit is size minus one, and the loop below starts at row
            // 1. For example, size 4 shows rows 1 and 2, while size 9 on another connection type
            // is capped at 5 and shows rows 1 to 4.
            rowLimit--;
        }
        
        // flagF2 requests a full rebuild of the subtitle rows and is cleared before the rebuild.
        // flagG2 only reloads images and texts, and otherwise only the texts are refreshed.
        if (rowLimit > 1 && MessageReader.flagF2)
        {
            MessageReader.flagF2 = false;
            form.clearSubtitles();
            String key = pendingValue;
            
            // A pendingValue of "0" or empty shows the plain text 394.
            if (!key.equals("0") && key.length() != 0) {
                buttonFive.setMainText(String.valueOf(StringTable.getText(395)) + key);
            } else {
                buttonFive.setMainText(StringTable.getText(394));
            }
            
            for (int r = 1; r < rowLimit; r++)
            {
                String rowText = (String)SyncWorker.recentList.get(r);
                MessageUtils.splitFieldsUpTo15(rowText, fieldBuffer);
                String rowKey = fieldBuffer[0];
                // A null lookup skips the row, and every row list gets exactly one element per
                // accepted row, so those lists stay aligned.
                Settings player2 = assets.getOrEmpty(rowKey);
                
                if (player2 != null)
                {
                    String name2 = player2.getName();
                    String gender2 = player2.getGender();
                    String age2 = player2.getAge();
                    String count = player2.getAgeGroup();
                    
                    if (MessageUtils.isSearchAllowed())
                    {
                        String labelText = SyncWorker.applyHeaderMark(rowKey, name2);
                        form.rowLabels.addElement(labelText);
                    }
                    else
                    {
                        form.rowLabels.addElement(name2);
                    }
                    
                    form.rowValues.addElement(String.valueOf(count) + " " + MessageUtils.describeAgeGroup(count));
                    // fieldBuffer is reused here as scratch. Slot 4 carries the age through
                    // formatting and slot 0 receives the finished note. rowKey was copied out of
                    // slot 0 above, so this must stay after that copy.
                    fieldBuffer[4] = age2;
                    MessageUtils.formatAgeSuffix(fieldBuffer, 4);
                    
                    if (gender2.equals("m")) {
                        fieldBuffer[0] = String.valueOf(StringTable.getText(64)) + fieldBuffer[4] + StringTable.getText(29);
                    } else if (gender2.equals("f")) {
                        fieldBuffer[0] = String.valueOf(StringTable.getText(65)) + fieldBuffer[4] + StringTable.getText(29);
                    } else {
                        fieldBuffer[0] = fieldBuffer[4];
                    }
                    
                    form.rowNotes.addElement(fieldBuffer[0]);
                    Image avatar = MessageUtils.getAvatarImageFor(gender2, rowKey);
                    form.rowImages.addElement(avatar);
                    
                    String s2 = (String)SyncWorker.headerByKey.get(rowKey);
                    if (s2 == null) {
                        s2 = "";
                    }
                    
                    form.rowFlags.addElement(s2);
                    form.addSubtitle(gender2);
                    form.addSubtitleValue(rowKey);
                }
            }
        }
        else if (rowLimit > 1 && MessageReader.flagG2)
        {
            MessageReader.flagG2 = false;
            form.reloadSubtitleImages();
            form.refreshSubtitleTexts();
        }
        else if (rowLimit > 1)
        {
            form.refreshSubtitleTexts();
        }
        
        int maxColumns = MessageUtils.columnCount;
        int rosterCount = SyncWorker.sortedKeysA.size();
        if (rosterCount > maxColumns) {
            rosterCount = maxColumns;
        }
        
        // The roster is rebuilt when the count of shown titles differs from the capped roster
        // size, or when any title differs from the roster entry at the same index. A roster entry
        // whose settings lookup gives null is never added to titles, so the counts then differ and
        // each refresh rebuilds again.
        boolean flagChanged = false;
        if (rosterCount > 0)
        {
            int titleCount = form.titles.size();
            
            if (titleCount > rosterCount) {
                flagChanged = true;
            } else if (titleCount >= rosterCount) {
                for (int rIdx = 0; rIdx < titleCount; rIdx++)
                {
                    if (!((String)form.titles.elementAt(rIdx)).equals((String)SyncWorker.sortedKeysA.get(rIdx))) {
                        flagChanged = true;
                    }
                }
            } else {
                flagChanged = true;
            }
        }
        else
        {
            // With no roster entries, all title lists are emptied.
            form.clearAllLists();
        }
        
        if (flagChanged) {
            MessageReader.flagN = true;
        }
        
        // flagN forces a rebuild and is cleared first. flagO only refreshes the icons and right
        // texts, and otherwise only the right texts are refreshed.
        if (rosterCount > 0 && MessageReader.flagN)
        {
            MessageReader.flagN = false;
            form.clearAllLists();
            
            for (int rIdx = 0; rIdx < rosterCount; rIdx++)
            {
                String rosterEntry = (String)SyncWorker.sortedKeysA.get(rIdx);
                MessageUtils.splitFieldsUpTo15(rosterEntry, fieldBuffer);
                String entryKey = fieldBuffer[0];
                Settings player3 = assets.getOrEmpty(entryKey);
                
                if (player3 != null)
                {
                    form.titles.addElement(rosterEntry);
                    String name3 = player3.getName();
                    String gender3 = player3.getGender();
                    String age3 = player3.getAge();
                    String leftText = fieldBuffer[1];
                    
                    if (MessageUtils.isSearchAllowed())
                    {
                        String labelText2 = SyncWorker.applyHeaderMark(entryKey, name3);
                        form.titleLines.addElement(labelText2);
                    }
                    else
                    {
                        form.titleLines.addElement(name3);
                    }
                    
                    form.leftTexts.addElement(leftText);
                    String s6 = (String)SyncWorker.headerByKey.get(entryKey);
                    if (s6 == null) {
                        s6 = "";
                    }
                    
                    form.leftTextColors.addElement(s6);
                    fieldBuffer[4] = age3;
                    MessageUtils.formatAgeSuffix(fieldBuffer, 4);
                    
                    if (gender3.equals("m")) {
                        fieldBuffer[0] = String.valueOf(StringTable.getText(387)) + fieldBuffer[4];
                    } else if (gender3.equals("f")) {
                        fieldBuffer[0] = String.valueOf(StringTable.getText(388)) + fieldBuffer[4];
                    } else {
                        fieldBuffer[0] = fieldBuffer[4];
                    }
                    
                    form.rightTexts.addElement(fieldBuffer[0]);
                    Image avatar = MessageUtils.getAvatarImageFor(gender3, entryKey);
                    form.titleImages.addElement(avatar);
                    form.addLeftText(gender3);
                    form.addRightText(entryKey);
                }
            }
            
            form.layoutSubtitles();
        }
        else if (rosterCount > 0 && MessageReader.flagO)
        {
            MessageReader.flagO = false;
            form.refreshLeftIcons();
            form.refreshRightTexts();
        }
        else if (rosterCount > 0)
        {
            form.refreshRightTexts();
        }
        
        // Collects the keys that got a placeholder icon because no image was loaded. It replaces
        // ScreenController.imageCache at the end of the refresh.
        Hashtable missingPlaceholders = new Hashtable();
        form.clearPrimary();
        form.scrollIndex = 10000;
        
        int itemCount = SyncWorker.groupKeysA.size();
        // Up to 8 primary slots, or MessageUtils.maxItems on connection type 100.
        int itemLimit = 8;
        if (connType == 100) {
            itemLimit = MessageUtils.maxItems;
        }
        
        if (itemCount > itemLimit) {
            itemCount = itemLimit;
        }
        
        if (itemCount > 0)
        {
            for (int x = 0; x < itemCount; x++)
            {
                String entryText = (String)SyncWorker.groupKeysA.elementAt(x);
                MessageUtils.splitFieldsUpTo15(entryText, fieldBuffer);
                String entryKey2 = fieldBuffer[0];
                Settings player4 = assets.getOrEmpty(entryKey2);
                
                if (player4 != null)
                {
                    String name4 = player4.getName();
                    String gender4 = player4.getGender();
                    String age4 = player4.getAge();
                    String group = player4.getGroup();
                    
                    if (MessageUtils.isSearchAllowed())
                    {
                        String labelText3 = SyncWorker.applyHeaderMark(entryKey2, name4);
                        form.primaryLabels.addElement(labelText3);
                    }
                    else
                    {
                        form.primaryLabels.addElement(name4);
                    }
                    
                    form.secondaryLabels.addElement(group);
                    boolean male = true;
                    fieldBuffer[5] = age4;
                    
                    if (MessageUtils.layoutMode != 1)
                    {
                        if (MessageUtils.layoutMode == 2) {
                            MessageUtils.formatAgeNoSuffix(fieldBuffer, 5);
                        } else {
                            int maxCol4 = MessageUtils.layoutMode;
                            MessageUtils.formatAgeSuffix(fieldBuffer, 5);
                        }
                    }
                    else
                    {
                        MessageUtils.formatAgeSuffix(fieldBuffer, 5);
                    }
                    
                    if (gender4.equals("m")) {
                        fieldBuffer[1] = String.valueOf(StringTable.getText(387)) + fieldBuffer[5];
                    } else if (gender4.equals("f")) {
                        male = false;
                        fieldBuffer[1] = String.valueOf(StringTable.getText(388)) + fieldBuffer[5];
                    } else {
                        male = false;
                        fieldBuffer[1] = fieldBuffer[5];
                    }
                    
                    Image image = (Image)SyncWorker.loadImage(entryKey2);
                    
                    // The primary list records its keys in pendingLoads, not in pendingLoadsB as
                    // the icon passes do.
                    if (ScreenController.maxAttempts == 4) {
                        SyncWorker.pendingLoads.put(entryKey2, "");
                    } else {
                        localNameMap.put(entryKey2, "");
                    }
                    
                    if (image != null) {
                        form.primaryValues.addElement(image);
                    } else {
                        missingPlaceholders.put(entryKey2, "");
                        if (male) {
                            form.primaryValues.addElement(maleIcon);
                        } else {
                            form.primaryValues.addElement(femaleIcon);
                        }
                    }
                    
                    form.secondaryValues.addElement(fieldBuffer[1]);
                }
            }
        }
        
        int j5 = itemCount;
        // primaryCount counts the mainKeys entries that were examined, including any skipped
        // because their lookup gave null. Entries appended after it come from secondaryKeys.
        form.scrollIndex = itemCount;
        
        // Fill the remaining slots from the secondary list
        if (itemCount < itemLimit)
        {
            int max5 = SyncWorker.groupKeysB.size();
            // j5 counts examined slots across both lists, null lookups included. For example, with
            // a limit of 8 and 3 main entries, at most 5 secondary entries are examined.
            for (int y = 0; y < max5 && j5 < itemLimit; y++)
            {
                j5++;
                String secondText = (String)SyncWorker.groupKeysB.elementAt(y);
                MessageUtils.splitFieldsUpTo15(secondText, fieldBuffer);
                String sKey = fieldBuffer[0];
                Settings player5 = assets.getOrEmpty(sKey);
                
                if (player5 != null)
                {
                    String name5 = player5.getName();
                    String gender5 = player5.getGender();
                    String age5 = player5.getAge();
                    String group2 = player5.getGroup();
                    
                    if (MessageUtils.isSearchAllowed())
                    {
                        String labelText4 = SyncWorker.applyHeaderMark(sKey, name5);
                        form.primaryLabels.addElement(labelText4);
                    }
                    else
                    {
                        form.primaryLabels.addElement(name5);
                    }
                    
                    form.secondaryLabels.addElement(group2);
                    boolean male = true;
                    fieldBuffer[5] = age5;
                    
                    if (MessageUtils.layoutMode != 1)
                    {
                        if (MessageUtils.layoutMode == 2) {
                            MessageUtils.formatAgeNoSuffix(fieldBuffer, 5);
                        } else {
                            int maxCol5 = MessageUtils.layoutMode;
                            MessageUtils.formatAgeSuffix(fieldBuffer, 5);
                        }
                    }
                    else
                    {
                        MessageUtils.formatAgeSuffix(fieldBuffer, 5);
                    }
                    
                    if (gender5.equals("m")) {
                        fieldBuffer[1] = String.valueOf(StringTable.getText(387)) + fieldBuffer[5];
                    } else if (gender5.equals("f")) {
                        male = false;
                        fieldBuffer[1] = String.valueOf(StringTable.getText(388)) + fieldBuffer[5];
                    } else {
                        male = false;
                        fieldBuffer[1] = fieldBuffer[5];
                    }
                    
                    Image image = (Image)SyncWorker.loadImage(sKey);
                    
                    if (ScreenController.maxAttempts == 4) {
                        SyncWorker.pendingLoads.put(sKey, "");
                    } else {
                        localNameMap.put(sKey, "");
                    }
                    
                    if (image != null) {
                        form.primaryValues.addElement(image);
                    } else {
                        missingPlaceholders.put(sKey, "");
                        if (male) {
                            form.primaryValues.addElement(maleIcon);
                        } else {
                            form.primaryValues.addElement(femaleIcon);
                        }
                    }
                    
                    form.secondaryValues.addElement(fieldBuffer[1]);
                }
            }
        }
        
        if (form.scrollIndex == 10000) {
            form.scrollIndex = 0;
        }
        
        tabCounter = ScreenController.countRecentItems();
        buttonFour.setMainText(String.valueOf(StringTable.getText(389)) + String.valueOf(tabCounter));
        
        int historySize = SyncWorker.historyRing.size();
        // A dirty ring always causes the rebuild below, skipping the comparison.
        boolean flag = SyncWorker.historyRing.isChanged();
        
        // Compare the ring's newest entries with the ones already shown
        if (historySize > 0 && !flag)
        {
            int oldSize = form.detailTexts.size();
            // Row budget: mode 1 gives 4, modes 2 and 4 give 2, any other mode gives 4. Connection
            // type 100 overrides it with maxHistoryItems, and it never exceeds the ring size.
            int rowsInfo = 4;
            
            if (MessageUtils.layoutMode == 1) {
                rowsInfo = 4;
            } else if (MessageUtils.layoutMode == 2) {
                rowsInfo = 2;
            } else if (MessageUtils.layoutMode == 4) {
                rowsInfo = 2;
            }
            
            int cType;
            if ((cType = MessageUtils.getConnectionType()) == 100) {
                rowsInfo = MessageUtils.maxItems;
            }
            
            if (rowsInfo > historySize) {
                rowsInfo = historySize;
            }
            
            // A rebuild is forced when the ring has shrunk below what is shown, or when more rows
            // could be shown than are shown now. Only when neither holds does the entry-by-entry
            // comparison decide.
            if (historySize < oldSize) {
                flag = true;
            } else if (rowsInfo <= oldSize) {
                SyncWorker.historyRing.markIteration();
                for (int idx = 0; idx < historySize; idx++)
                {
                    String entry = (String)SyncWorker.historyRing.next();
                    // pos runs from historySize down to 1, so only the newest oldSize ring entries
                    // are compared, each against the shown text at the same distance from the end.
                    // For example, with 6 ring entries and 2 shown, ring entries 4 and 5 are
                    // checked against shown texts 0 and 1.
                    int pos = historySize - idx;
                    if (pos > 0 && pos <= oldSize)
                    {
                        pos = pos - 1;
                        int targetIdx = oldSize - 1 - pos;
                        if (targetIdx >= 0 && targetIdx < oldSize && !entry.equals((String)form.detailTexts.elementAt(targetIdx))) {
                            flag = true;
                        }
                    }
                }
            } else {
                flag = true;
            }
        }
        
        int textMax = 4;
        if (MessageUtils.layoutMode == 1) {
            textMax = 4;
        } else if (MessageUtils.layoutMode == 2) {
            textMax = 2;
        } else if (MessageUtils.layoutMode == 4) {
            textMax = 2;
        }
        
        if (connType == 100) {
            textMax = MessageUtils.maxItems;
        }
        
        if (historySize > 0 && flag)
        {
            SyncWorker.historyRing.reset();
            form.detailTexts.removeAllElements();
            
            SyncWorker.historyRing.markIteration();
            for (int idx = 0; idx < historySize; idx++)
            {
                Object obj4 = SyncWorker.historyRing.next();
                // Only the newest textMax entries are kept. For example, 6 entries with textMax 2
                // keep those at idx 4 and 5.
                if (historySize - idx <= textMax) {
                    form.detailTexts.addElement(obj4);
                }
            }
            
            form.layoutKeys();
            form.reloadKeyImages();
            form.refreshKeyTexts();
        }
        else if (historySize == 0)
        {
            form.detailTexts.removeAllElements();
            SyncWorker.historyRing.reset();
        }
        else
        {
            // flagA is cleared only when the shown history is kept as it is.
            if (historySize > 0 && MessageReader.flagA) {
                MessageReader.flagA = false;
            }
            
            form.reloadKeyImages();
            form.refreshKeyTexts();
        }
        
        int noticeCount = SyncWorker.sortLabels.size();
        if (noticeCount > 0)
        {
            // optionC forces the lines to be rebuilt once and is cleared before that. Otherwise
            // the lines are rebuilt only when matchesPrimary reports true.
            if (MessageReader.optionC)
            {
                MessageReader.optionC = false;
                form.buildLines();
            }
            else if (form.matchesPrimary(SyncWorker.sortLabels))
            {
                form.buildLines();
            }
            else
            {
                form.refreshTitleImages();
                form.refreshTitleTexts();
            }
        }
        else
        {
            // With no notices, optionC is dropped and the titles are cleared.
            MessageReader.optionC = false;
            form.clearTitles();
        }
        
        localNameMap.put(deviceId2, "");
        form.checkRecentChanged();
        
        if (SyncWorker.showDetails) {
            form.refreshRecentTexts();
        }
        
        ScreenController.imageCache = missingPlaceholders;
        
        // The state is saved before assets.trim, which runs after every getOrEmpty lookup of this
        // refresh.
        saveGameState();
        assets.trim();
    }
    public static ScrollableText popup;
    public static byte accountType = 0;
    public static boolean gameRunning = false;
    public static String hourText = null;
    public static String drawLabel = StringTable.getText(284);
    public static ItemListView dialogList;
    public static boolean listVisible;
    public static boolean consoleHidden;
    public static String secondaryText;
    public static boolean actionMenuOpen;
    public static boolean confirmPending;
    public static int lastIndex;
    public static int choiceIndex = 0;
    public static ItemListView contentPanel;
    private static int marginX;
    private static int boxTop;
    public static int contentWidth;
    public static int contentHeight;
    private static int animPivotX;
    private static int animPivotY;
    private static int marginDivisor;
    private static String labelText;
    private static int labelWidth;
    public static int textY;
    public static String panelX;
    private static int lineWidth;
    private static int secondLineY;
    private static int prefixWidth;
    private static int lineX;
    private static int extraLines;
    private static int logoY;
    private static int logoWidth;
    private static Image barFrameImage;
    private static Image connectingImage;
    private static Image domainImage;
    private static Image barFillImage;
    private static float progressPercent;
    private static boolean progressActive;
    private static int frameTimer;
    public static boolean paused = false;
    public static int activeGeneration;
    private static boolean exitPending;
    private static Sprite indicatorSprite;
    private int barHeight;
    private int barWidth;
    private int barX = -1000;
    private int barY;
    private int barLength = 0;
    private int barEndX = 0;
    private int layerBottom = 0;

    public static void notifyRunning() {
        // Repaint requests arriving before the canvas exists are ignored.
        if (instance == null) {
            return;
        }
        instance.requestRepaint();
    }

    private void paintTopBar(Graphics graphics) {
        fillWhite(graphics);
        drawGridPanel(graphics, 0, headerBar.getBarHeight(), screenWidth2, 15);
        paintFrame(graphics);
    }

    public static ItemListView getActivePage() {
        if (screenMode == 0) {
            return contentPanel;
        }
        // The dialog list counts as active only while activeGeneration equals lastIndex. Otherwise
        // the result is null, and callers must handle that.
        if (screenMode == 1 && activeGeneration == lastIndex) {
            return dialogList;
        }
        return null;
    }

    private void paintScreen(Graphics graphics) {
        fillBackground(graphics);
        if (screenMode == 0) {
            contentPanel.paint(graphics);
        } else {
            paintOverlay(graphics);
        }
        // The status label is refreshed on every paint, in either screen mode.
        drawLabel = contentPanel.getStatusText();
        if (screenMode == 0) {
            if (MessageUtils.scrollPosition == 2) {
                String selectedId = "";
                String subtitle = "";
                int type = contentPanel.getLastSelection();
                boolean hasSelection;
                if (hasSelection = contentPanel.hasSelection()) {
                    selectedId = contentPanel.getSelectedImageKey();
                    subtitle = contentPanel.getSelectedText();
                    type = contentPanel.getSelectedType();
                }
                dialogManager.targetName = subtitle;
                // exitPending is consumed by a single paint, which enables the menu with an empty
                // id before the flag is cleared.
                if (exitPending) {
                    exitPending = false;
                    dialogManager.setState(type, true, "");
                } else {
                    dialogManager.setState(type, !confirmPending, selectedId);
                }
                // This runs after the regular setState, so a selection matching deviceId2 always
                // ends in state 24.
                if (selectedId.equals(deviceId2)) {
                    dialogManager.setState(24, true, selectedId);
                }
                dialogManager.paint(graphics);
            } else if (-1 != contentPanel.getSelectedIndex()) {
                dialogManager.targetName = contentPanel.getSelectedText();
                SoftKeyMenu menu;
                int type;
                boolean enabled;
                if (exitPending) {
                    exitPending = false;
                    menu = dialogManager;
                    type = contentPanel.getSelectedType();
                    enabled = true;
                } else {
                    menu = dialogManager;
                    type = contentPanel.getSelectedType();
                    if (confirmPending) {
                        enabled = false;
                    } else {
                        enabled = true;
                    }
                }
                menu.setState(type, enabled, "");
                String selectedId;
                if ((selectedId = contentPanel.getSelectedImageKey()).equals(deviceId2)) {
                    dialogManager.setState(24, true, selectedId);
                }
                dialogManager.paint(graphics);
            }
        }
        if (choiceIndex == 1) {
            ScreenController.drawOverlay(graphics);
        }
        int currentScreen = screenId;
        Graphics target = graphics;
        int screen = currentScreen;
        if (actionMenuOpen) {
            ScreenController.drawPanels(graphics);
        }
        paintFrame(graphics);
    }

    // Computes the dialog box layout once, while marginX is -1.
    private static void computeLayout() {
        if (marginX == -1) {
            // marginDivisor must be nonzero here. For example, screenWidth2 240 with divisor 8
            // gives a margin of 30 and a content width of 180.
            marginX = screenWidth2 / marginDivisor;
            boxTop = headerBar.getBarHeight() + 54;
            if (!gameRunning && accountType == 1) {
                // For accountType 1 outside a running game, the box is placed near the vertical
                // middle of the view instead of below the header.
                boxTop = viewHeight / 2 - 21;
            }
            contentWidth = screenWidth2 - (marginX << 1);
            animPivotX = marginX + contentWidth / 2;
            animPivotY = boxTop + contentHeight / 2;
            labelWidth = textRenderer.measureFormatted(labelText);
            textY = boxTop + textRenderer.getHeight() / 2;
            if (panelX != null) {
                // prefixWidth holds the width of secondaryText alone. lineX centres the combined
                // secondaryText plus panelX line within the content width.
                lineWidth = (prefixWidth = textRenderer.measureFormatted(secondaryText)) + textRenderer.measureFormatted(panelX);
                lineX = marginX + (contentWidth - lineWidth) / 2;
                secondLineY = textY + textRenderer.getHeight();
            }
            animPivotX = marginX + contentWidth / 2;
            animPivotY = textY + textRenderer.getHeight() + extraLines * textRenderer.getHeight();
            // For every screenId other than 44, the two values swap. The pivot sits one
            // cursor-sprite height below the first text line, and the text moves down to the
            // computed pivot.
            if (screenId != 44) {
                int previousPivotY = animPivotY;
                animPivotY = textY + ((Layer) cursorSprite).getHeight();
                textY = previousPivotY;
                return;
            }
            if (screenId == 50) {
                int previousPivotY = animPivotY;
                animPivotY = textY;
                textY = previousPivotY;
                return;
            }
            // For screenId 44, the pivot is the vertical centre of the box.
            animPivotY = boxTop + contentHeight / 2;
        }
    }

    private void paintOverlay2(Graphics graphics) {
        int color = graphics.getColor();
        if (popup != null) {
            ScreenController.drawBackground(graphics, false);
            // The renderer colour is saved because the popup and game painting may change it. Both
            // colours are restored afterwards.
            int savedColor = textRenderer.getColor();
            popup.paintText(graphics);
            if (gameRunning) {
                paintGame(graphics);
            }
            textRenderer.setLastColor(savedColor);
            graphics.setColor(color);
            return;
        }
        graphics.setColor(color);
    }

    private void paintCursor(Graphics graphics) {
        ScreenController.drawBackground(graphics, false);
        animPivotX = ScrollableText.getMarkerX();
        animPivotY = ScrollableText.getMarkerY();
        if (gameRunning) {
            paintGame(graphics);
        }
        cursorSprite.setRefPixelPosition(animPivotX, animPivotY);
        popup.paintText(graphics);
    }

    private static void paintEmpty(int value, Graphics graphics) {
    }

    private static boolean imagesLoaded() {
        if (barFrameImage == null) {
            return false;
        }
        if (connectingImage == null) {
            return false;
        }
        if (domainImage == null) {
            return false;
        }
        if (barFillImage == null) {
            return false;
        }
        return true;
    }

    private void paintLogo(Graphics graphics) {
        // Nothing is drawn until all four bar and logo images are present.
        if (!imagesLoaded()) {
            return;
        }
        int width;
        logoWidth = width = domainImage.getWidth();
        int x = (screenWidth - width) / 2;
        int height;
        // span is 1.5 logo heights, so the logo's bottom edge sits half a logo height above the
        // screen bottom. A height of 20 gives y = screenHeight - 30.
        int span = (height = domainImage.getHeight()) + height / 2;
        int y;
        logoY = y = screenHeight - span;
        // Anchor 20 is TOP | LEFT.
        graphics.drawImage(domainImage, x, y, 20);
        if (logoY == -1) {
            return;
        }
        // The progress bar geometry is computed only on the first call.
        if (barX == -1000) {
            barWidth = ((Layer) indicatorSprite).getWidth();
            int deviceKind;
            if ((deviceKind = MessageUtils.getDeviceKind()) == 5) {
                // The bar spans 37% of screenWidth2. At 240 this is 88 for device kind 5 and 89
                // otherwise.
                barLength = (int) (screenWidth2 * 0.37F);
            } else {
                barLength = 1 + (int) (screenWidth2 * 0.37F);
            }
            barHeight = ((Layer) indicatorSprite).getHeight();
            if (layerBottom != 0) {
                int timeMode;
                if ((timeMode = MessageUtils.getTimeMode()) == 2) {
                    barY = logoY - 12;
                    if (logoWidth > 0) {
                        barLength = logoWidth;
                    }
                } else if (TextRenderer.variant == 2) {
                    barY = logoY - 12;
                    if (logoWidth > 0) {
                        barLength = logoWidth;
                    }
                } else {
                    // The bar is placed below layerBottom, halfway towards the logo. For example,
                    // layerBottom 100, barHeight 6 and logoY 200 give 156.
                    barY = layerBottom + barHeight + (logoY - layerBottom) / 2;
                }
                // If the bar would start above layerBottom, it is pinned 7 pixels below it.
                if (barY < layerBottom) {
                    barY = layerBottom + 7;
                }
            } else {
                barY = 0;
            }
            // This centres the bar horizontally. barEndX lies one indicator-sprite width to the
            // left of the bar.
            barX = (screenWidth2 - barLength) / 2;
            barEndX = barX - barWidth;
        }
    }

    private static void paintSprite(Graphics graphics) {
        if (popup != null && !popup.isAtEnd()) {
            cursorSprite.setRefPixelPosition(ScrollableText.getMarkerX(), ScrollableText.getMarkerY());
            cursorSprite.paint(graphics);
        }
    }

    public static void updateProgress(int event, boolean flag) {
        if (event == -1) {
            // Each -1 event adds 2.2222223%, so 45 events reach 100%. Event 1001 ends progress,
            // and any other event only triggers a repaint.
            progressPercent += 2.2222223F;
            progressActive = true;
        } else if (event == 1001) {
            progressActive = false;
        }
        notifyRunning();
    }

    private void paintProgressBar(Graphics graphics) {
        if (!imagesLoaded()) {
            return;
        }
        int color = graphics.getColor();
        int length = this.barLength;
        int top = barY - 2;
        int filled;
        // The filled length is the progress share of barLength, capped at barLength. For example,
        // barLength 88 at 50% gives 44, and at 110% it stays 88.
        if ((filled = (int) (length * progressPercent / 100.0F)) > length) {
            filled = length;
        }
        // Once progress is no longer active, the bar is drawn completely full, whatever the
        // percentage.
        if (!progressActive) {
            filled = length;
        }
        // Anchor 17 is TOP | HCENTER, centring the frame image above the bar.
        graphics.drawImage(barFrameImage, screenWidth2 / 2, top - barFrameImage.getHeight() - 5, 17);
        // The fill image is drawn at every second pixel.
        for (int offset = 0; offset < filled; offset++) {
            if (offset % 2 == 0) {
                graphics.drawImage(barFillImage, barX + offset, barY, 20);
            }
        }
        // The border lies 2 pixels outside the bar on every side, hence the +4 on width and
        // height.
        BorderPainter.drawBorder(graphics, borderColor, barX - 2, barY - 2, this.barLength + 4, barHeight + 4);
        graphics.setColor(color);
    }

    public static void resetTimer(int value) {
        frameTimer = 0;
    }

    public static void resetPause(boolean value) {
        paused = false;
    }

    private static void paintConsole(Graphics graphics) {
        if (!consoleHidden) {
            if (EventsMenu.current == null) {
                // The console list is built on first use. current is checked again afterwards
                // before painting.
                EventsMenu.build(StringTable.getText(707));
            }
            if (listVisible && EventsMenu.current != null) {
                EventsMenu.current.paint(graphics);
            }
        }
    }

  // Bit mask of pending partial repaints (2, 4, 8)
  public static PopupLabel popupTop;
  public static ScrollableList menuLeft = null;
  public static ItemListView spareList;
  private static ScrollableText progressDialog;
  public static int startIndex = 0;
  public static int endIndex = 0;
  /**
   * volatile, so that a change made on another thread is seen by the next paint.
   */
  /**
   * volatile for the same reason as gameThread. While set, paint shows the busy animation instead
   * of most screens.
   */
  public static int loadStep = 0;
  public static ItemListView activeScreen = null;
  private static boolean dialogModal = false;
  public static Image[] iconImages = null;
  public static Image normalFrame = null;
  public static Image focusFrame = null;
  public static Image pressedFrame = null;
  public static Image disabledFrame = null;
  public static Image headerFrame = null;
  public static Image footerFrame = null;
  public static Image popupFrame = null;
  public static Image listFrame = null;
  public static byte status = 0;
  private static boolean autoEnter2 = false;
  public static boolean needsRefresh = false;
  public static String subtitleText = null;
  public static ItemListView currentMenu = null;
  public static int selectedSlot = -1;
  public static String lastMessage = null;
  public static int colorB = 15859673;
  public static ItemListView currentPage = null;
  public static boolean gridHighlight;
  public static ItemListView activeMenu;
  public static ItemListView choiceList;
  public static ItemListView detailList;
  public static ItemListView primaryList;
  public static ItemListView secondaryList;
  public static ItemListView pageList;
  public static ItemListView tertiaryList;
  public static boolean showPage;
  public static boolean showBackdrop;
  public static ItemListView itemPanel;
  public static boolean listReady;
  public static ItemListView optionList;
  public static ItemListView confirmPanel;
  public static boolean listActive;
  public static ItemListView waitList;
  public static ItemListView hintPanel;
  public static boolean cancelled;
  public static int returnState;
  public static int savedTab;
  public static int pendingScreenId;
  public static ItemListView cachedList;
  public static ItemListView gridPanel;
  public static ItemListView footerPanel;
  public static boolean formActive;
  public static Widget inputWidget;
  public static Widget keyboardWidget;
  public static ScrollableList effectLayer;
  public static String bestScore;
    public static ItemListView historyList = null;
  private static ScrollableText noticeScreen;
  private static ScrollableText firstTipScreen;
  private static int firstTipState;
  private static ScrollableText secondTipScreen;
  private static int secondTipState;
  private static ScrollableText thirdTipScreen;
  private static int thirdTipState;
  private static ScrollableText fourthTipScreen;
  private static int fourthTipState;
  private static ScrollableText fifthTipScreen;
  private static int fifthTipState;
  private static ScrollableText sixthTipScreen;
  private static int sixthTipState;
  private static boolean firstTipEnabled;
  private static boolean secondTipEnabled;
  private static boolean thirdTipEnabled;
  private static boolean fourthTipEnabled;
  private static boolean fifthTipEnabled;
  private static boolean sixthTipEnabled;
  private static int noticeMode;
  private static int menusUpdated;
  /**
   * Per-instance loading-bar geometry. barEndX advances one pixel per frame while the bar is
   * shown.
   */
  private static int barFillColor;
  private static int barBorderColor;
  private static Image loadingImage;
  /**
   * Zero until the first paint. That first call only starts the worker.
   */
  private static int paintCount;
  /**
   * Set once the base list view has been drawn under an overlay for actionCode 15, 18 or 19.
   */
  private static boolean overlayPainted;
  public static int transitionCode;
  public static boolean effectActive;
  private static CameraScreen config;
  private static Image splashImage;
  private static int splashX;
  private static int splashY;
  private static Object resource;
  public static int exitMode;
  private static String firstCache;
  private static String secondCache;
  private static String thirdCache;
  private static String fourthCache;
  private static String fifthCache;
  public static ItemListView tabList;
  public static int baseMenuId;
  public static int maxLevel;
  private static String suffixText;
  public static boolean listDirty;
  private static String selfId;
  private static boolean softKeysShown;
  private static Sprite layerSprite;
  private static Image cachedImage;
  public static ItemListView mainPanel;

  public final void paint(Graphics graphics) {
    try {
      // The first paint only starts the worker and draws nothing. paintCount is incremented after
      // startWorker, so if startWorker throws, the catch below runs and the next paint tries
      // again.
      if (MainCanvas.paintCount <= 0) {
        ScreenController.startWorker();
        MainCanvas.paintCount++;
        MainCanvas.repaintFlags = 0;
        return;
      }
      // fullScreen is a one-shot request. It is cleared before anything is drawn, so an exception
      // during this pass does not repeat it on the next paint. This block has no return, so
      // execution continues into the normal dispatch below, and the same screen can be drawn a
      // second time on top in this call.
      if (MessageUtils.fullScreen) {
        MessageUtils.fullScreen = false;
        if (MainCanvas.screenId == 8) {
          if (MainCanvas.autoEnter2) {
            MainCanvas.fillBackground(graphics);
            MainCanvas.layerSprite.paint(graphics);
            if (MainCanvas.dialogModal) {
              this.paintOverlay2(graphics);
              MainCanvas.popupTop.visible = true;
              MainCanvas.popupTop.applyPresetA();
              MainCanvas.inputHandler.visible = true;
              MainCanvas.inputHandler.applyPresetG();
              this.paintOverlays(graphics);
            }
            else if (MainCanvas.errorShown) {
              MainCanvas.popup.paintText(graphics);
              if (MainCanvas.softKeysShown) {
                MainCanvas.popupTop.visible = true;
                MainCanvas.popupTop.applyPresetA();
                MainCanvas.inputHandler.visible = false;
                this.paintOverlays(graphics);
              }
            }
            MainCanvas.repaintFlags = 0;
          }
          else {
            if (MainCanvas.dialogModal) {
              this.paintOverlay2(graphics);
            }
            MainCanvas.fillBackground(graphics);
            MainCanvas.activeScreen.paint(graphics);
            ScreenBuilder.paintBar(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15);
            if (MainCanvas.dialogModal) {
              this.paintOverlay2(graphics);
            }
            else if (MainCanvas.errorShown) {
              MainCanvas.popup.paintText(graphics);
            }
            this.paintFrame(graphics);
            MainCanvas.repaintFlags = 0;
          }
        }
        else if (MainCanvas.screenId == 9) {
          MainCanvas.fillBackground(graphics);
          MainCanvas.activeScreen.paint(graphics);
          ScreenBuilder.paintBar(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15);
          if (MainCanvas.errorShown) {
            MainCanvas.popup.paintText(graphics);
          }
          this.paintFrame(graphics);
          MainCanvas.repaintFlags = 0;
        }
        else if (MainCanvas.screenId == 10) {
          MainCanvas.fillBackground(graphics);
          MainCanvas.layerSprite.paint(graphics);
          this.paintLogo(graphics);
          MainCanvas.repaintFlags = 0;
        }
        else if (MainCanvas.screenId == 25) {
          if (MainCanvas.screenMode == 1) {
            MainCanvas.fillBackground(graphics);
            // Tested in the order baseMenuId, maxLevel, lastIndex. If two of them are equal, the
            // first match decides what is drawn.
            if (MainCanvas.activeGeneration == MainCanvas.baseMenuId) {
              if (MainCanvas.activeOverlay != null) {
                MainCanvas.activeOverlay.paint(graphics);
              }
            }
            else if (MainCanvas.activeGeneration == MainCanvas.maxLevel) {
              if (MainCanvas.pageList != null) {
                this.fillWhite(graphics);
                MainCanvas.pageList.paint(graphics);
              }
            }
            else if (MainCanvas.activeGeneration == MainCanvas.lastIndex && MainCanvas.pageList != null) {
              MainCanvas.pageList.paint(graphics);
              MainCanvas.dialogManager.paint(graphics);
            }
            this.paintFrame(graphics);
            MainCanvas.repaintFlags = 0;
          }
          else {
            MainCanvas.fillBackground(graphics);
            MainCanvas.mainPanel.paint(graphics);
            // drawLabel takes the panel's status text on every full-screen repaint.
            MainCanvas.drawLabel = MainCanvas.mainPanel.getStatusText();
            MainCanvas.dialogManager.paint(graphics);
            if (MainCanvas.choiceIndex == 1) {
              ScreenController.drawOverlay(graphics);
            }
            if (MainCanvas.actionMenuOpen) {
              ScreenController.drawPanels(graphics);
            }
            this.paintFrame(graphics);
            MainCanvas.repaintFlags = 0;
          }
        }
        else {
          if (MainCanvas.screenId == 31) {
            MainCanvas.popupTop.visible = true;
            MainCanvas.inputHandler.visible = true;
            MainCanvas.popupTop.applyPresetA();
            MainCanvas.inputHandler.applyPresetG();
            this.paintScreenState(graphics, MainCanvas.savedTab, true);
          }
          if (MainCanvas.screenId == 32) {
            MainCanvas.popupTop.visible = true;
            MainCanvas.inputHandler.visible = true;
            MainCanvas.popupTop.applyPresetA();
            MainCanvas.inputHandler.applyPresetG();
            this.paintScreenState(graphics, MainCanvas.pendingScreenId, true);
          }
          if (MainCanvas.screenId == 43) {
            this.paintScreenState(graphics, MainCanvas.returnState, false);
          }
        }
      }
      // coinCount is recomputed on every paint while needsRefresh is set, before any screen is
      // drawn.
      if (MainCanvas.needsRefresh) {
        MainCanvas.coinCount = countMarkedEntries();
      }
      // For actionCode 15, 18 or 19, the screen-25 list view is drawn once beneath the overlay.
      // popup is set aside for that call so it is not drawn under the overlay, then put back.
      // overlayPainted stops this base repaint on later frames, which only redraw the overlay and
      // frame over what is already shown.
      if (MainCanvas.actionCode2 == 15 || MainCanvas.actionCode2 == 18 || MainCanvas.actionCode2 == 19) {
        if (!MainCanvas.overlayPainted && MainCanvas.screenId == 25 && MainCanvas.screenMode == 0) {
          final ScrollableText savedPopup = MainCanvas.popup;
          MainCanvas.popup = null;
          this.paintScreen(graphics);
          MainCanvas.popup = savedPopup;
        }
        MainCanvas.overlayPainted = true;
        this.paintOverlay2(graphics);
        this.paintFrame(graphics);
        MainCanvas.repaintFlags = 0;
        return;
      }
      // actionCode 17 draws only the modal overlay and frame, over whatever is already on
      // screen.
      if (MainCanvas.actionCode2 == 17) {
        this.paintOverlay2(graphics);
        this.paintFrame(graphics);
        MainCanvas.repaintFlags = 0;
        return;
      }
      // Screens 70 and 10 both draw the logo with the progress bar. The full-screen pass above
      // draws screen 10 without the bar, and this branch then adds it.
      if (MainCanvas.screenId == 70) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.layerSprite.paint(graphics);
        this.paintLogo(graphics);
        this.paintProgressBar(graphics);
        MainCanvas.repaintFlags = 0;
        return;
      }
      if (MainCanvas.screenId == 10) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.layerSprite.paint(graphics);
        this.paintLogo(graphics);
        this.paintProgressBar(graphics);
        MainCanvas.repaintFlags = 0;
        return;
      }
      if (MainCanvas.screenId == 58) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.layerSprite.paint(graphics);
        if (MainCanvas.errorShown) {
          MainCanvas.popup.paintText(graphics);
        }
        MainCanvas.popupTop.visible = false;
        MainCanvas.inputHandler.visible = true;
        MainCanvas.inputHandler.applyPresetC();
        MainCanvas.bottomBar.paint(graphics);
        MainCanvas.inputHandler.paint(graphics);
        MainCanvas.repaintFlags = 0;
        return;
      }
      // While running is set, only the loading screen (8) and screen 9 draw content. Every other
      // screen gets just the animated sprite, unless the loading bar took its place.
      if (MainCanvas.running) {
        boolean drawSprite = true;
        if (MainCanvas.screenId == 8) {
          if (MainCanvas.autoEnter2) {
            MainCanvas.fillBackground(graphics);
            MainCanvas.layerSprite.paint(graphics);
            this.paintLogo(graphics);
            if (MainCanvas.dialogModal) {
              this.paintOverlay2(graphics);
            }
            else if (!MainCanvas.errorShown) {
              // The loading bar replaces the cursor sprite for this frame, so paintSprite below is
              // skipped.
              drawSprite = false;
              // Animated loading bar below the loading image
              final int clipX = graphics.getClipX();
              final int clipY = graphics.getClipY();
              final int clipWidth = graphics.getClipWidth();
              final int clipHeight = graphics.getClipHeight();
              // Anchor 17 is TOP | HCENTER. The image is centred on the content width, and its
              // bottom edge sits 7 pixels above the bar's top (2 for the fill margin, plus 5).
              graphics.drawImage(MainCanvas.loadingImage, MainCanvas.screenWidth2 / 2, this.barY - 2 - MainCanvas.loadingImage.getHeight() - 5, 17);
              // The fill extends 2 pixels past the bar on every side. Example: barX = 20 and
              // barLength = 100 fill x 18 to 121.
              BorderPainter.drawStepBars(graphics, MainCanvas.barFillColor, this.barX - 2, this.barY - 2, this.barLength + 4, this.barHeight + 4);
              graphics.setColor(MainCanvas.barBorderColor);
              // drawRect covers width + 1 pixels. The outline therefore runs from barX - 1 to barX
              // + barLength, one pixel outside the tiles on each side.
              graphics.drawRect(this.barX - 1, this.barY - 1, this.barLength + 1, this.barHeight + 1);
              // The tiles are clipped to the bar interior, and the caller's clip saved above is
              // put back afterwards. Without that, later drawing in this frame would stay confined
              // to the bar.
              graphics.setClip(this.barX, this.barY, this.barLength, this.barHeight);
              // Scrolling stripe of the loading bar. Tiles of width barWidth are laid from barEndX
              // to the bar's right edge, clipped to the bar. barEndX always stays in (barX -
              // barWidth, barX], so the first tile always covers the bar's left edge.
              for (int tileX = this.barEndX, rightX = this.barX + this.barLength; tileX <= rightX; tileX += this.barWidth) {
                MainCanvas.indicatorSprite.setPosition(tileX, this.barY);
                MainCanvas.indicatorSprite.paint(graphics);
              }
              // Moves the stripe one pixel right per frame. Once barEndX passes barX it wraps back
              // by one tile width, so the pattern repeats every barWidth frames. Example: barX =
              // 20 and barWidth = 8 give barEndX values 13, 14, ... 20, then 13 again.
              this.barEndX++;
              if (this.barEndX > this.barX) {
                this.barEndX = this.barX - this.barWidth + 1;
              }
              graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            else {
              MainCanvas.popup.paintText(graphics);
            }
          }
          else {
            MainCanvas.fillBackground(graphics);
            MainCanvas.activeScreen.paint(graphics);
            ScreenBuilder.paintBar(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15);
            this.paintFrame(graphics);
            ScreenController.drawBackground(graphics, true);
            MainCanvas.animPivotX = ScrollableText.getMarkerX();
            MainCanvas.animPivotY = ScrollableText.getMarkerY();
            if (MainCanvas.needsRefresh) {
              drawStatusBar(graphics);
            }
            // The cursor sprite is anchored at the centre reported by Screen before the popup is
            // drawn over the content.
            MainCanvas.cursorSprite.setRefPixelPosition(MainCanvas.animPivotX, MainCanvas.animPivotY);
            MainCanvas.popup.paintText(graphics);
            if (MainCanvas.screenId == 8) {
              MainCanvas.popupTop.visible = false;
              MainCanvas.inputHandler.visible = true;
              MainCanvas.inputHandler.applyPresetC();
              MainCanvas.bottomBar.paint(graphics);
              MainCanvas.inputHandler.paint(graphics);
            }
          }
        }
        else if (MainCanvas.screenId == 9) {
          this.paintCursor(graphics);
        }
        if (drawSprite) {
          this.paintSprite(graphics);
        }
        MainCanvas.repaintFlags = 0;
        return;
      }
      // In appState 1 nothing past the one-shot and loading cases is painted, and pending repaint
      // bits are dropped.
      if (MainCanvas.appState == 1) {
        MainCanvas.repaintFlags = 0;
        return;
      }
      // Bit 4 repaints only the title bars, soft keys and console area. If it is the only bit set,
      // painting stops here. If other bits are also set, the bit 2 and bit 8 checks below still
      // run.
      if ((MainCanvas.repaintFlags & 0x4) != 0x0) {
        MainCanvas.headerBar.paint(graphics);
        MainCanvas.bottomBar.paint(graphics);
        this.paintConsole(graphics);
        this.paintLogo2(graphics);
        MainCanvas.popupTop.paint(graphics);
        MainCanvas.inputHandler.paint(graphics);
        if (MainCanvas.repaintFlags == 4) {
          MainCanvas.repaintFlags = 0;
          return;
        }
      }
      // Bit 2, alone or with bit 4, ends the frame without drawing screen content. With flags 6,
      // the chrome from bit 4 is drawn and nothing else.
      if ((MainCanvas.repaintFlags & 0x2) != 0x0) {
        MainCanvas.repaintFlags = 0;
        return;
      }
      // This first screen-42 branch handles only the worker-running case and a bare bit-8 request.
      // Every other screen-42 frame is drawn by the second screen-42 branch below.
      if (MainCanvas.screenId == 42) {
        if (MainCanvas.exitMode == 7 && MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.repaintFlags = 0;
          return;
        }
        // Only a request of exactly 8 takes this shortcut, which redraws the bottom bar and its
        // centred size label. Any combination, such as 12, falls through to the full screen-42
        // branch further down.
        if ((MainCanvas.repaintFlags & 0x8) != 0x0 && MainCanvas.repaintFlags == 8) {
          if (MainCanvas.appState != 1) {
            // textRenderer is shared, so its style and colour are saved here and restored after
            // the label is drawn. TextRenderer.variant 2 is checked after layoutMode and forces style
            // 8 whichever way layoutMode went.
            final int style = MainCanvas.textRenderer.getStyle();
            final int color = MainCanvas.textRenderer.getColor();
            if (MessageUtils.layoutMode == 5) {
              MainCanvas.textRenderer.setStyle(8);
            }
            else {
              MainCanvas.textRenderer.setStyle(0);
            }
            if (TextRenderer.variant == 2) {
              MainCanvas.textRenderer.setStyle(8);
            }
            MainCanvas.bottomBar.paint(graphics);
            MainCanvas.popupTop.paint(graphics);
            MainCanvas.inputHandler.paint(graphics);
            final int barHeight = MainCanvas.bottomBar.getBarHeight();
            final int centerX = MainCanvas.screenWidth / 2;
            // Centres the text vertically in the bottom bar. Example: screenHeight 320, bar height
            // 24 and text height 16 give 296 + 4 = 300.
            final int textY = MainCanvas.screenHeight - barHeight + (barHeight - MainCanvas.textRenderer.getHeight()) / 2;
            final String text = String.valueOf(MessageUtils.formatByteSize(0L)) + MainCanvas.suffixText;
            // Half the text width is subtracted to centre it horizontally with anchor 20 (TOP |
            // LEFT). Example: a 60-pixel string at centerX 120 starts at x 90.
            final int offsetX = -MainCanvas.textRenderer.measureFormatted(text) / 2;
            MainCanvas.textRenderer.setLastColor(textColor);
            MainCanvas.textRenderer.drawText(graphics, text, centerX + offsetX, textY, 20);
            MainCanvas.textRenderer.setStyle(style);
            MainCanvas.textRenderer.setLastColor(color);
          }
          MainCanvas.repaintFlags = 0;
          return;
        }
      }
      if (MainCanvas.screenId == 68) {
        // While the worker thread exists, only the busy cursor and sprite are drawn. Otherwise
        // this screen draws nothing.
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.repaintFlags = 0;
          return;
        }
        MainCanvas.repaintFlags = 0;
        return;
      }
      if (MainCanvas.screenId == 67) {
        final ItemListView panel = MainCanvas.dockPanel;
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.repaintFlags = 0;
          return;
        }
        MainCanvas.fillBackground(graphics);
        if (panel == null) {
          MainCanvas.repaintFlags = 0;
          return;
        }
        panel.paint(graphics);
        if (MessageUtils.scrollPosition == 2) {
          String b = "";
          String c = "";
          int type = panel.getLastSelection();
          if (panel.hasSelection()) {
            b = panel.getSelectedImageKey();
            c = panel.getSelectedText(); // the line's sender, as the row shows it (its title is the line)
            type = panel.getSelectedType();
          }
          MainCanvas.dialogManager.targetName = c;
          // In scrollPosition mode 2 the dialog state comes from the current selection. With no
          // selection it falls back to the last selection's type, with an empty id and name. In
          // other modes the state is updated only when an item is selected (index not -1);
          // otherwise the previous state is kept.
          MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
        }
        else if (-1 != panel.getSelectedIndex()) {
          MainCanvas.dialogManager.targetName = panel.getSelectedText();
          MainCanvas.dialogManager.setState(panel.getSelectedType(), !MainCanvas.confirmPending, "");
        }
        MainCanvas.dialogManager.paint(graphics);
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.repaintFlags = 0;
        return;
      }
      if (MainCanvas.screenId == 62) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.repaintFlags = 0;
          return;
        }
        MainCanvas.repaintFlags = 0;
        return;
      }
      if (MainCanvas.screenId == 65) {
        MainCanvas.fillBackground(graphics);
        final ItemListView panel = MainCanvas.detailPanel;
        if (panel != null) {
          MainCanvas.detailPanel.paint(graphics);
          if (MessageUtils.scrollPosition == 2) {
            String b = "";
            String c = "";
            int type = panel.getLastSelection();
            if (panel.hasSelection()) {
              b = panel.getSelectedImageKey();
              c = panel.getSelectedTitle();
              type = panel.getSelectedType();
            }
            MainCanvas.dialogManager.targetName = c;
            MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
          }
          else if (-1 != panel.getSelectedIndex()) {
            MainCanvas.dialogManager.targetName = panel.getSelectedTitle();
            final String selectedId = panel.getSelectedImageKey();
            MainCanvas.dialogManager.setState(panel.getSelectedType(), !MainCanvas.confirmPending, selectedId);
          }
        }
        MainCanvas.dialogManager.paint(graphics);
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.repaintFlags = 0;
        return;
      }
      if (MainCanvas.screenId == 64) {
        this.fillWhite(graphics);
        if (MainCanvas.debugMode) {
          this.drawCachedGrid(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15, MainCanvas.frameImages, MainCanvas.imageOffsets, MainCanvas.keyCodes, MainCanvas.listTitle, true);
        }
        else {
          this.drawGridWithLabel(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15, MainCanvas.frameImages, MainCanvas.imageOffsets, MainCanvas.keyCodes, MainCanvas.listTitle);
        }
        // debugMode lasts one frame. It is cleared after use, so the next repaint draws the
        // plain grid unless it is set again.
        MainCanvas.debugMode = false;
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 61) {
        this.fillWhite(graphics);
        this.drawCachedGrid(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15, MainCanvas.frameImages, MainCanvas.imageOffsets, MainCanvas.keyCodes, MainCanvas.headerText, false);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 60) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.bottomPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 53) {
        if (MainCanvas.connected) {
          MainCanvas.fillBackground(graphics);
          if (MainCanvas.dialog != null) {
            MainCanvas.dialog.paintText(graphics);
          }
        }
        else {
          if (MainCanvas.gameThread != null) {
            this.paintCursor(graphics);
            this.paintSprite(graphics);
            MainCanvas.clearAndCollect();
            return;
          }
          MainCanvas.fillBackground(graphics);
          if (MainCanvas.chatInput != null) {
            MainCanvas.chatInput.paint(graphics);
          }
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 50 || MainCanvas.screenId == 54) {
        MainCanvas.fillBackground(graphics);
        if (MainCanvas.splashImage == null) {
          if (MainCanvas.popup != null) {
            MainCanvas.popup.paintText(graphics);
          }
        }
        else {
          graphics.drawImage(MainCanvas.splashImage, MainCanvas.splashX, MainCanvas.splashY, 20);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 49) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.gridPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 52) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.footerPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 27) {
        MainCanvas.fillBackground(graphics);
        ((ItemListView) null).paint(graphics);
        MainCanvas.dialogManager.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      // All of this runs on every paint of screen 24, not once on entry. The released lists,
      // images, streams and the player are dropped again each frame, and the caches are emptied to
      // "" rather than set to null.
      if (MainCanvas.screenId == 24) {
        // Release resources held by other screens while the main menu is shown
        MainCanvas.config = null;
        MainCanvas.resource = null;
        MainCanvas.cachedList = null;
        MainCanvas.historyList = null;
        MainCanvas.activeScreen = null;
        final Player player;
        if ((player = CameraScreen.getPlayer()) != null) {
          CameraScreen.closePlayer();
        }
        MainCanvas.activeMenu = null;
        MainCanvas.currentMenu = null;
        MainCanvas.primaryList = null;
        MainCanvas.secondaryList = null;
        MainCanvas.choiceList = null;
        MainCanvas.confirmPanel = null;
        MainCanvas.mainPanel = null;
        MainCanvas.optionList = null;
        MainCanvas.detailList = null;
        MainCanvas.itemPanel = null;
        MainCanvas.currentPage = null;
        MainCanvas.tabList = null;
        MainCanvas.contentPanel = null;
        MainCanvas.layerSprite = null;
        MainCanvas.cachedImage = null;
        MessageUtils.loadedImage = null;
        MessageReader.started = false;
        SyncWorker.deferredQueue.reset();
        // The builder's current form is dropped only when formActive is set.
        if (MainCanvas.formActive) {
          MainCanvas.focusedList = null;
        }
        MessageUtils.closeFileStreams();
        SyncWorker.pendingData = null;
        MessageUtils.imageBytes = null;
        MainCanvas.firstCache = "";
        MainCanvas.secondCache = "";
        MainCanvas.thirdCache = "";
        MainCanvas.fourthCache = "";
        MainCanvas.fifthCache = "";
        if (MainCanvas.exitMode == 7 && MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.menuScreen.paint(graphics);
        // Modes 1 and 2 share noticeScreen, and it is built only while that field is null. A
        // direct switch from mode 1 to mode 2 keeps the text built first, until a mode other than
        // 1 to 3 clears the field.
        if (MainCanvas.noticeMode == 1) {
          if (MainCanvas.noticeScreen == null) {
            final String message = StringTable.getText(497);
            MainCanvas.noticeScreen = new ScrollableText();
            MainCanvas.noticeScreen.centered = true;
            MainCanvas.noticeScreen.disableAutoScroll();
            MainCanvas.noticeScreen.setTitle(StringTable.getText(496));
            MainCanvas.noticeScreen.setHorizontallyCentered(true);
            MainCanvas.noticeScreen.setScrollbarReserved(true);
            MainCanvas.noticeScreen.bordered = true;
            MainCanvas.noticeScreen.setText(message);
            MainCanvas.noticeScreen.setAutoSize(true);
            MainCanvas.noticeScreen.setBackdropEnabled(true);
            MainCanvas.noticeScreen.setPosition(MessageUtils.minWidth, MessageUtils.gapMedium);
            MainCanvas.noticeScreen.setLineSpacing(true);
            MainCanvas.noticeScreen.layoutText(dialogW, dialogH);
          }
          MainCanvas.noticeScreen.paintText(graphics);
        }
        else if (MainCanvas.noticeMode == 2) {
          if (MainCanvas.noticeScreen == null) {
            final String message = StringTable.getText(498);
            MainCanvas.noticeScreen = new ScrollableText();
            MainCanvas.noticeScreen.centered = true;
            MainCanvas.noticeScreen.disableAutoScroll();
            MainCanvas.noticeScreen.setTitle(StringTable.getText(496));
            MainCanvas.noticeScreen.setHorizontallyCentered(true);
            MainCanvas.noticeScreen.setScrollbarReserved(true);
            MainCanvas.noticeScreen.bordered = true;
            MainCanvas.noticeScreen.setText(message);
            MainCanvas.noticeScreen.setAutoSize(true);
            MainCanvas.noticeScreen.setBackdropEnabled(true);
            MainCanvas.noticeScreen.setPosition(MessageUtils.minWidth, MessageUtils.gapMedium);
            MainCanvas.noticeScreen.setLineSpacing(true);
            MainCanvas.noticeScreen.layoutText(dialogW, dialogH);
          }
          MainCanvas.noticeScreen.paintText(graphics);
        }
        else if (MainCanvas.noticeMode == 3) {
          if (MainCanvas.menuScreen.getSelectedIndex() == MainCanvas.firstTipState && MainCanvas.firstTipEnabled) {
            if (MainCanvas.firstTipScreen == null) {
              final String message = StringTable.getText(499);
              MainCanvas.firstTipScreen = new ScrollableText();
              StringTable.getText(496);
              ScreenController.configureTextBox(MainCanvas.firstTipScreen, message, MessageUtils.lineGap, MessageUtils.cellGap, tipWidth, tipHeight);
            }
            MainCanvas.firstTipScreen.paintText(graphics);
          }
          else if (MainCanvas.menuScreen.getSelectedIndex() == MainCanvas.secondTipState && MainCanvas.secondTipEnabled) {
            if (MainCanvas.secondTipScreen == null) {
              final String message = StringTable.getText(503);
              MainCanvas.secondTipScreen = new ScrollableText();
              StringTable.getText(496);
              ScreenController.configureTextBox(MainCanvas.secondTipScreen, message, MessageUtils.lineGap, MessageUtils.cellGap, tipWidth, tipHeight);
            }
            MainCanvas.secondTipScreen.paintText(graphics);
          }
          else if (MainCanvas.menuScreen.getSelectedIndex() == MainCanvas.thirdTipState && MainCanvas.thirdTipEnabled) {
            if (MainCanvas.thirdTipScreen == null) {
              final String message = StringTable.getText(501);
              MainCanvas.thirdTipScreen = new ScrollableText();
              StringTable.getText(496);
              ScreenController.configureTextBox(MainCanvas.thirdTipScreen, message, MessageUtils.lineGap, MessageUtils.cellGap, tipWidth, tipHeight);
            }
            MainCanvas.thirdTipScreen.paintText(graphics);
          }
          else if (MainCanvas.menuScreen.getSelectedIndex() == MainCanvas.fourthTipState && MainCanvas.fourthTipEnabled) {
            if (MainCanvas.fourthTipScreen == null) {
              final String message = StringTable.getText(502);
              MainCanvas.fourthTipScreen = new ScrollableText();
              StringTable.getText(496);
              ScreenController.configureTextBox(MainCanvas.fourthTipScreen, message, MessageUtils.lineGap, MessageUtils.cellGap, tipWidth, tipHeight);
            }
            MainCanvas.fourthTipScreen.paintText(graphics);
          }
          else if (MainCanvas.menuScreen.getSelectedIndex() == MainCanvas.fifthTipState && MainCanvas.fifthTipEnabled) {
            if (MainCanvas.fifthTipScreen == null) {
              final String message = StringTable.getText(500);
              MainCanvas.fifthTipScreen = new ScrollableText();
              StringTable.getText(496);
              ScreenController.configureTextBox(MainCanvas.fifthTipScreen, message, MessageUtils.lineGap, MessageUtils.cellGap, tipWidth, tipHeight);
            }
            MainCanvas.fifthTipScreen.paintText(graphics);
          }
          else if (MainCanvas.menuScreen.getSelectedIndex() == MainCanvas.sixthTipState && MainCanvas.sixthTipEnabled) {
            if (MainCanvas.sixthTipScreen == null) {
              // bestScore is read only when this tip is first built. A later change shows only
              // after the tip screens are cleared by a noticeMode other than 1 to 3.
              final String message = String.valueOf(StringTable.getText(504)) + "\u0081" + MainCanvas.bestScore + "\u007f" + " " + StringTable.getText(505);
              MainCanvas.sixthTipScreen = new ScrollableText();
              StringTable.getText(496);
              ScreenController.configureTextBox(MainCanvas.sixthTipScreen, message, MessageUtils.lineGap, MessageUtils.cellGap, tipWidth, tipHeight);
            }
            MainCanvas.sixthTipScreen.paintText(graphics);
          }
        }
        else {
          MainCanvas.noticeScreen = null;
          MainCanvas.firstTipScreen = null;
          MainCanvas.secondTipScreen = null;
          MainCanvas.thirdTipScreen = null;
          MainCanvas.fourthTipScreen = null;
          MainCanvas.fifthTipScreen = null;
          MainCanvas.sixthTipScreen = null;
        }
        if (MainCanvas.menuScreen != null && 7 == MainCanvas.menuScreen.getSelectedIndex() && MessageUtils.layoutMode != 5) {
          ScreenController.drawBackground(graphics, false);
        }
        if (MainCanvas.actionMenuOpen) {
          ScreenController.drawPanels(graphics);
        }
        // The popup is layered over the main menu only while actionCode is 14.
        if (MainCanvas.actionCode2 == 14 && MainCanvas.popup != null) {
          MainCanvas.popup.paintText(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 48) {
        // Fills with colorB instead of the standard background, then restores the previous
        // graphics colour.
        final int fillColor = MainCanvas.colorB;
        final int savedColor = graphics.getColor();
        graphics.setColor(fillColor);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(savedColor);
        ((ItemListView) null).paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 47) {
        MainCanvas.fillBackground(graphics);
        ((ItemListView) null).paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 46) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.itemPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 42) {
        MainCanvas.fillBackground(graphics);
        // SyncWorker.currentCode is inserted at the top of the list only when its name matches
        // selectedUserId. The marked flag limits this to one insertion, since this branch runs on
        // every repaint.
        if (!MainCanvas.itemPanel.isMarked() && SyncWorker.currentCode != null && SyncWorker.currentCodeName.equals(MainCanvas.selectedUserId)) {
          MainCanvas.itemPanel.insertItem(SyncWorker.currentCode, 0);
          MainCanvas.itemPanel.setMarked(true);
          MainCanvas.itemPanel.clearItemType(0);
          MainCanvas.itemPanel.clearEnd();
          MainCanvas.listDirty = false;
        }
        MainCanvas.itemPanel.paint(graphics);
        // The dialog bar is hidden while the list is still marked not ready or the effect layer is
        // up.
        if (!MainCanvas.listReady && !MainCanvas.effectActive) {
          MainCanvas.dialogManager.paint(graphics);
        }
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        if (MainCanvas.actionMenuOpen) {
          ScreenController.drawPanels(graphics);
        }
        // The effect layer is drawn last, over a shade, so it covers the list, overlay and panels.
        if (MainCanvas.effectActive && MainCanvas.effectLayer != null) {
          ScreenController.drawBackground(graphics, true);
          MainCanvas.effectLayer.paint(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 51) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.itemPanel.paint(graphics);
        if (MessageUtils.scrollPosition == 2) {
          String b = "";
          String c = "";
          int type = MainCanvas.itemPanel.getLastSelection();
          if (MainCanvas.itemPanel.hasSelection()) {
            b = MainCanvas.itemPanel.getSelectedImageKey();
            c = MainCanvas.itemPanel.getSelectedTitle();
            type = MainCanvas.itemPanel.getSelectedType();
          }
          MainCanvas.dialogManager.targetName = c;
          MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
          MainCanvas.dialogManager.paint(graphics);
        }
        else {
          MainCanvas.dialogManager.targetName = MainCanvas.itemPanel.getSelectedTitle();
          MainCanvas.dialogManager.setState(MainCanvas.itemPanel.getSelectedType(), !MainCanvas.confirmPending, "");
          MainCanvas.dialogManager.paint(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 41) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.menuScreen.paint(graphics);
        MainCanvas.inputWidget.paint(graphics);
        MainCanvas.keyboardWidget.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 40) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.menuScreen.paint(graphics);
        MainCanvas.inputWidget.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 25) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        if (MainCanvas.screenMode == 1) {
          if (MainCanvas.gameThread != null) {
            this.paintCursor(graphics);
            this.paintSprite(graphics);
            MainCanvas.clearAndCollect();
            return;
          }
          MainCanvas.fillBackground(graphics);
          if (MainCanvas.activeGeneration == MainCanvas.baseMenuId) {
            if (MainCanvas.activeOverlay != null) {
              MainCanvas.activeOverlay.paint(graphics);
            }
          }
          else if (MainCanvas.activeGeneration == MainCanvas.maxLevel) {
            if (MainCanvas.pageList != null) {
              this.fillWhite(graphics);
              MainCanvas.pageList.paint(graphics);
            }
          }
          else if (MainCanvas.activeGeneration == MainCanvas.lastIndex && MainCanvas.pageList != null) {
            MainCanvas.pageList.paint(graphics);
            // With scrollPosition 2, the first dialog paint is skipped. The block below sets the
            // state from the selection and paints it instead, so the dialog bar is drawn exactly
            // once either way.
            boolean paintDialog = true;
            if (MessageUtils.scrollPosition == 2) {
              paintDialog = false;
            }
            else if (-1 != MainCanvas.pageList.getSelectedIndex()) {
              String subtitle;
              if ((subtitle = MainCanvas.pageList.getSelectedTitle()) == null) {
                subtitle = "";
              }
              MainCanvas.dialogManager.targetName = subtitle;
              MainCanvas.dialogManager.setState(MainCanvas.pageList.getSelectedType(), !MainCanvas.confirmPending, "");
            }
            if (paintDialog) {
              MainCanvas.dialogManager.paint(graphics);
            }
            if (MessageUtils.scrollPosition == 2) {
              String b = "";
              String c = "";
              int type = MainCanvas.pageList.getLastSelection();
              if (MainCanvas.pageList.hasSelection()) {
                b = MainCanvas.pageList.getSelectedImageKey();
                c = MainCanvas.pageList.getSelectedTitle();
                type = MainCanvas.pageList.getSelectedType();
              }
              MainCanvas.dialogManager.targetName = c;
              MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
              MainCanvas.dialogManager.paint(graphics);
            }
          }
          this.paintFrame(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        this.paintScreen(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 34) {
        MainCanvas.fillBackground(graphics);
        if (MainCanvas.showBackdrop) {
          ScreenController.drawBackground(graphics, true);
        }
        if (MainCanvas.showPage) {
          MainCanvas.pageList.paint(graphics);
        }
        if (!MainCanvas.pageList.hasSelection()) {
          MainCanvas.dialogManager.paint(graphics);
        }
        ScreenBuilder.paintBar(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15);
        this.paintFrame(graphics);
        this.paintOverlay2(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 33) {
        if (MainCanvas.transitionCode == 1) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
        }
        else {
          MainCanvas.fillBackground(graphics);
          if (MainCanvas.showBackdrop) {
            ScreenController.drawBackground(graphics, true);
          }
          if (MainCanvas.showPage) {
            MainCanvas.pageList.paint(graphics);
          }
          if (!MainCanvas.pageList.hasSelection()) {
            MainCanvas.dialogManager.paint(graphics);
          }
          ScreenBuilder.paintBar(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15);
          this.paintFrame(graphics);
          this.paintOverlay2(graphics);
        }
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 36) {
        if (MainCanvas.transitionCode == 1) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
        }
        else {
          MainCanvas.fillBackground(graphics);
          if (MainCanvas.screenMode == 0) {
            MainCanvas.currentMenu.paint(graphics);
          }
          else if (MainCanvas.screenMode == 1) {
            MainCanvas.activeMenu.paint(graphics);
          }
          ScreenBuilder.paintBar(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15);
          this.paintOverlay2(graphics);
          MainCanvas.dialogManager.paint(graphics);
          this.paintFrame(graphics);
        }
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 44) {
        if (MainCanvas.transitionCode == 3) {
          this.paintOverlay2(graphics);
        }
        else {
          this.paintScreen(graphics);
          this.paintOverlay2(graphics);
        }
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 43) {
        if (MainCanvas.transitionCode == 0) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
        }
        else if (MainCanvas.screenMode == 0) {
          this.paintScreen(graphics);
          this.paintOverlay2(graphics);
        }
        else if (MainCanvas.screenMode == 1) {
          MainCanvas.fillBackground(graphics);
          if (MainCanvas.showBackdrop) {
            ScreenController.drawBackground(graphics, true);
          }
          if (MainCanvas.showPage) {
            MainCanvas.pageList.paint(graphics);
          }
          if (!MainCanvas.pageList.hasSelection()) {
            MainCanvas.dialogManager.paint(graphics);
          }
          ScreenBuilder.paintBar(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15);
          this.paintFrame(graphics);
          this.paintOverlay2(graphics);
        }
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 32) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
        }
        else {
          this.paintOverlay2(graphics);
          this.paintFrame(graphics);
        }
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 31) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        // With actionCode 16, a saved tab of 25 redraws that list view under the overlay. A
        // saved tab of 61 redraws the grid and clears the builder's busy flag.
        if (MainCanvas.actionCode2 == 16 && MainCanvas.savedTab == 25) {
          this.paintScreen(graphics);
        }
        if (MainCanvas.savedTab == 61) {
          this.fillWhite(graphics);
          this.drawCachedGrid(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15, MainCanvas.frameImages, MainCanvas.imageOffsets, MainCanvas.keyCodes, MainCanvas.headerText, false);
          MainCanvas.busy = false;
        }
        this.paintOverlay2(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 18) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.optionList.paint(graphics);
        if (MessageUtils.scrollPosition == 2) {
          String b = "";
          String c = "";
          int type = MainCanvas.optionList.getLastSelection();
          if (MainCanvas.optionList.hasSelection()) {
            b = MainCanvas.optionList.getSelectedImageKey();
            c = MainCanvas.optionList.getSelectedTitle();
            type = MainCanvas.optionList.getSelectedType();
          }
          MainCanvas.dialogManager.targetName = c;
          MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
        }
        else if (-1 != MainCanvas.optionList.getSelectedIndex()) {
          MainCanvas.dialogManager.targetName = MainCanvas.optionList.getSelectedTitle();
          MainCanvas.dialogManager.setState(MainCanvas.optionList.getSelectedType(), !MainCanvas.confirmPending, "");
        }
        MainCanvas.dialogManager.paint(graphics);
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        // Drawn after the dialog bar and overlay, so it sits above both.
        this.paintEmpty(MainCanvas.screenId, graphics);
        ScreenController.drawBackground(graphics, false);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 57) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        if (MainCanvas.optionList == null) {
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.optionList.paint(graphics);
        if (-1 != MainCanvas.optionList.getSelectedIndex()) {
          MainCanvas.dialogManager.targetName = MainCanvas.optionList.getSelectedTitle();
          MainCanvas.dialogManager.setState(MainCanvas.optionList.getSelectedType(), !MainCanvas.confirmPending, "");
        }
        MainCanvas.dialogManager.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 16) {
        this.fillWhite(graphics);
        this.drawGridPanel(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15);
        MainCanvas.dialogManager.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 30) {
        this.paintTopBar(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 14) {
        // Only modes 0, 1 and 2 have a list. Any other mode paints nothing this frame.
        if (MainCanvas.screenMode != 0 && MainCanvas.screenMode != 1 && MainCanvas.screenMode != 2) {
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        ItemListView itemListView;
        if (MainCanvas.screenMode == 0) {
          itemListView = MainCanvas.firstTabList;
        }
        else if (MainCanvas.screenMode == 1) {
          itemListView = MainCanvas.secondTabList;
        }
        else {
          itemListView = MainCanvas.thirdTabList;
        }
        if (itemListView != null) {
          itemListView.paint(graphics);
        }
        ScreenBuilder.paintBar(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15);
        if (itemListView != null) {
          if (MessageUtils.scrollPosition == 2) {
            String b = "";
            String c = "";
            int type = itemListView.getLastSelection();
            if (itemListView.hasSelection()) {
              b = itemListView.getSelectedImageKey();
              c = itemListView.getSelectedText();
              type = itemListView.getSelectedType();
            }
            MainCanvas.dialogManager.targetName = c;
            MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
            MainCanvas.dialogManager.paint(graphics);
          }
          else if (-1 != itemListView.getSelectedIndex()) {
            final String selectedId = itemListView.getSelectedImageKey();
            MainCanvas.dialogManager.targetName = itemListView.getSelectedText();
            MainCanvas.dialogManager.setState(itemListView.getSelectedType(), !MainCanvas.confirmPending, selectedId);
            MainCanvas.dialogManager.paint(graphics);
          }
        }
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintEmpty(MainCanvas.screenId, graphics);
        if (MainCanvas.actionMenuOpen) {
          ScreenController.drawPanels(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 17) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        if (!MainCanvas.listActive) {
          MainCanvas.fillBackground(graphics);
          MainCanvas.detailList.paint(graphics);
          if (MessageUtils.scrollPosition == 2) {
            String b = "";
            String c = "";
            int type = MainCanvas.detailList.getLastSelection();
            if (MainCanvas.detailList.hasSelection()) {
              b = MainCanvas.detailList.getSelectedImageKey();
              c = MainCanvas.detailList.getSelectedText();
              type = MainCanvas.detailList.getSelectedType();
            }
            MainCanvas.dialogManager.targetName = c;
            MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
          }
          else if (-1 != MainCanvas.detailList.getSelectedIndex()) {
            MainCanvas.dialogManager.targetName = MainCanvas.detailList.getSelectedText();
            MainCanvas.dialogManager.setState(MainCanvas.detailList.getSelectedType(), !MainCanvas.confirmPending, "");
          }
          MainCanvas.dialogManager.paint(graphics);
          if (MainCanvas.choiceIndex == 1) {
            ScreenController.drawOverlay(graphics);
          }
        }
        else {
          MainCanvas.fillBackground(graphics);
          MainCanvas.detailList.paint(graphics);
        }
        this.paintEmpty(MainCanvas.screenId, graphics);
        if (MainCanvas.actionMenuOpen) {
          ScreenController.drawPanels(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 15) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.chatPanel.paint(graphics);
        if (MessageUtils.scrollPosition == 2) {
          String b = "";
          String c = "";
          int type = MainCanvas.chatPanel.getLastSelection();
          if (MainCanvas.chatPanel.hasSelection()) {
            b = MainCanvas.chatPanel.getSelectedImageKey();
            c = MainCanvas.chatPanel.getSelectedTitle();
            type = MainCanvas.chatPanel.getSelectedType();
          }
          MainCanvas.dialogManager.targetName = c;
          // When the entry is the user's own id, state 24 is forced and confirmPending is ignored.
          // Any other entry gets its own type, enabled only while no confirmation is pending.
          if (!b.equals(MainCanvas.selfId)) {
            MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
          }
          else {
            MainCanvas.dialogManager.setState(24, true, b);
          }
        }
        else if (-1 != MainCanvas.chatPanel.getSelectedIndex()) {
          MainCanvas.dialogManager.targetName = MainCanvas.chatPanel.getSelectedTitle();
          final String selectedId = MainCanvas.chatPanel.getSelectedImageKey();
          if (selectedId.equals(MainCanvas.selfId)) {
            MainCanvas.dialogManager.setState(24, true, selectedId);
          }
          else {
            MainCanvas.dialogManager.setState(MainCanvas.chatPanel.getSelectedType(), !MainCanvas.confirmPending, selectedId);
          }
        }
        MainCanvas.dialogManager.paint(graphics);
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintEmpty(MainCanvas.screenId, graphics);
        if (MainCanvas.actionMenuOpen) {
          ScreenController.drawPanels(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 12) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.activeMenu.paint(graphics);
        MainCanvas.dialogManager.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 23) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.hintPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 22) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.hintPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 21) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.hintPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 20) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.hintPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 39) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.hintPanel.paint(graphics);
        this.paintFrame(graphics);
        if (MainCanvas.cancelled) {
          MainCanvas.cancelled = false;
          this.paintOverlay2(graphics);
          // cancelled is cleared before the loader starts, so one cancel starts the loader only
          // once. Screen 39 also draws the modal overlay first; screen 19 does not.
          this.startLoader();
        }
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 19) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.hintPanel.paint(graphics);
        this.paintFrame(graphics);
        if (MainCanvas.cancelled) {
          MainCanvas.cancelled = false;
          this.startLoader();
        }
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 28) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.hintPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 13) {
        MainCanvas.fillBackground(graphics);
        ((ItemListView) null).paint(graphics);
        MainCanvas.dialogManager.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 26) {
        MainCanvas.fillBackground(graphics);
        ItemListView itemListView = null;
        if (MainCanvas.screenMode == 0) {
          MainCanvas.currentMenu.paint(graphics);
          itemListView = MainCanvas.currentMenu;
        }
        else if (MainCanvas.screenMode == 1) {
          MainCanvas.activeMenu.paint(graphics);
          itemListView = MainCanvas.activeMenu;
        }
        if (itemListView != null) {
          if (MessageUtils.scrollPosition == 2) {
            String b = "";
            String c = "";
            int type = itemListView.getLastSelection();
            if (itemListView.hasSelection()) {
              b = itemListView.getSelectedImageKey();
              c = itemListView.getSelectedText();
              type = itemListView.getSelectedType();
            }
            MainCanvas.dialogManager.targetName = c;
            MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
          }
          else if (-1 != itemListView.getSelectedIndex()) {
            MainCanvas.dialogManager.targetName = itemListView.getSelectedText();
            final String selectedId = itemListView.getSelectedImageKey();
            MainCanvas.dialogManager.setState(itemListView.getSelectedType(), !MainCanvas.confirmPending, selectedId);
          }
        }
        ScreenBuilder.paintBar(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15);
        MainCanvas.dialogManager.paint(graphics);
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintEmpty(MainCanvas.screenId, graphics);
        if (MainCanvas.actionMenuOpen) {
          ScreenController.drawPanels(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 66) {
        MainCanvas.fillBackground(graphics);
        final ItemListView panel = MainCanvas.tabList;
        if (panel != null) {
          panel.paint(graphics);
          if (MessageUtils.scrollPosition == 2) {
            String targetName = "";
            if (panel.hasSelection()) {
              targetName = panel.getSelectedText();
            }
            MainCanvas.dialogManager.targetName = targetName;
          }
          else if (-1 != panel.getSelectedIndex()) {
            MainCanvas.dialogManager.targetName = panel.getSelectedText();
          }
        }
        MainCanvas.dialogManager.paint(graphics);
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintEmpty(MainCanvas.screenId, graphics);
        if (MainCanvas.actionMenuOpen) {
          ScreenController.drawPanels(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 63) {
        this.paintCursor(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 29 || MainCanvas.screenId == 11) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        // Font and colour are set to 0 for the message box and are not restored.
        MainCanvas.textRenderer.setColorMode(0);
        MainCanvas.textRenderer.setLastColor(0);
        MainCanvas.messageBox.paintText(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 1) {
        MainCanvas.fillBackground(graphics);
        ((Widget) null).paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 2) {
        MainCanvas.fillBackground(graphics);
        ScreenBuilder.paintBar(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15);
        MainCanvas.menuLeft.paint(graphics);
        this.paintFrame(graphics);
        // This return leaves repaintFlags as it was, so pending bits carry into the next paint.
        return;
      }
      if (MainCanvas.screenId == 3) {
        MainCanvas.fillBackground(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 4) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.dialog.paintText(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 5) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.dialog.paintText(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 6) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.dialog.paintText(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 69) {
        // Without the verification form nothing is drawn, and repaintFlags keeps its bits.
        if (MainCanvas.verifyForm == null) {
          return;
        }
        if (MainCanvas.gameThread != null) {
          // updateMenus and the soft-key repaint run once per worker run. menusUpdated is set to 1
          // after the first busy frame and reset to 0 once the thread is gone, so the next run
          // does this again.
          if (MainCanvas.menusUpdated == 0) {
            this.updateMenus(true);
            this.paintOverlays(graphics);
            MainCanvas.menusUpdated = 1;
          }
          this.paintOverlay2(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.menusUpdated = 0;
        MainCanvas.fillBackground(graphics);
        MainCanvas.verifyForm.paint(graphics);
        if (MainCanvas.errorShown) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 8) {
        if (MainCanvas.gameThread != null) {
          // Same one-shot soft-key refresh as screen 69, keyed on the same menusUpdated flag.
          if (MainCanvas.menusUpdated == 0) {
            this.updateMenus(true);
            this.paintOverlays(graphics);
            MainCanvas.menusUpdated = 1;
          }
          this.paintOverlay2(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.menusUpdated = 0;
        if (MainCanvas.autoEnter2) {
          MainCanvas.fillBackground(graphics);
          MainCanvas.layerSprite.paint(graphics);
          if (MainCanvas.dialogModal) {
            this.paintOverlay2(graphics);
            MainCanvas.popupTop.visible = true;
            MainCanvas.popupTop.applyPresetA();
            MainCanvas.inputHandler.visible = true;
            MainCanvas.inputHandler.applyPresetG();
            this.paintOverlays(graphics);
          }
          else if (MainCanvas.errorShown) {
            MainCanvas.popup.paintText(graphics);
            if (MainCanvas.softKeysShown) {
              MainCanvas.popupTop.visible = true;
              MainCanvas.popupTop.applyPresetA();
              MainCanvas.inputHandler.visible = false;
              this.paintOverlays(graphics);
            }
          }
          MainCanvas.clearAndCollect();
          return;
        }
        if (MainCanvas.dialogModal) {
          this.paintOverlay2(graphics);
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.activeScreen.paint(graphics);
        ScreenBuilder.paintBar(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15);
        // The popup is drawn over a shade while the dialog is modal. The graphics colour and the
        // shared text colour are restored afterwards, because the popup and HUD may change them.
        if (MainCanvas.dialogModal) {
          final int savedColor = graphics.getColor();
          if (MainCanvas.popup != null) {
            ScreenController.drawBackground(graphics, true);
            final int textColor = MainCanvas.textRenderer.getColor();
            MainCanvas.popup.paintText(graphics);
            if (MainCanvas.needsRefresh) {
              drawStatusBar(graphics);
            }
            MainCanvas.textRenderer.setLastColor(textColor);
          }
          graphics.setColor(savedColor);
        }
        else if (MainCanvas.errorShown) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 9) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.activeScreen.paint(graphics);
        ScreenBuilder.paintBar(graphics, 0, MainCanvas.headerBar.getBarHeight(), MainCanvas.screenWidth2, 15);
        if (MainCanvas.errorShown) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      // Only screen 37 remains. Any other id draws nothing and leaves repaintFlags unchanged.
      if (MainCanvas.screenId != 37) {
        return;
      }
      MainCanvas.fillBackground(graphics);
      MainCanvas.activeScreen.paint(graphics);
      if (MainCanvas.errorShown) {
        MainCanvas.popup.paintText(graphics);
      }
      this.paintFrame(graphics);
      MainCanvas.clearAndCollect();
      return;
    }
    catch (final Exception ex) {
      return;
    }
  }
	private int gameAction;
	public static int loadStep2 = 0;
	public static int frameTick = 0;
	public static Timer gameTimer = null;
	public static MenuItem labelButton = null;
    public static FormItem[] buttons = null;
	public static boolean selectionActive = false;
	public static String defaultText = null;
	public static int pendingSelection = -1;
	public static int scrollOffsetX = 0;
	public static int scrollOffsetY = 0;
	public static boolean needsRedraw = false;
	private static int itemTotal = 0;
	private static int groupCount = 0;
	private static int visibleSpan = 0;
	private static int windowStart = 0;
	private static int groupIndex = 0;
	private static int itemIndex = 0;
	public static int bonusValue;
	public static ItemListView buttonPanel;
	public static String displayName;
	public static int volumeRow;
	public static int prefIndex;
	public static int optionRow;
	public static ScrollableList mainMenuList;
	public static ScrollableList optionsMenuList;
	public static ScrollableList sortMenuList;
	public static ScrollableList statusMenuList;
	public static ScrollableList priceMenuList;
	public static ScrollableList toolsMenuList;
	public static ScrollableList photoMenuList;
	private boolean downPending = false;
	private static int viewFlag;
	public static int requestKind;
    public static int leftSoftKey;
    public static int rightSoftKey;
	public static int scrollDirection;
	public static int choicePanelIndex;
	private static VolumeControl backgroundVolume;
	private static VolumeControl effectVolume;
	private static VolumeControl airVolume;
	private static boolean emptyListShown;

	/**
	 * Acts only on the volume row of screen 49 after a slider change. prefIndex is scaled by 10
	 * onto the 0 to 100 range of VolumeControl, so prefIndex 7 gives level 70; the control clamps
	 * values outside that range. A control that is null is skipped.
	 */
	public static void applyVolume()
	{
		if(screenId == 49 && gridPanel.getSelectedIndex() == volumeRow && confirmPending)
		{
			int level = prefIndex * 10;
			if(musicVolume != null)
			{
				musicVolume.setLevel(level);
			}
			if(backgroundVolume != null)
			{
				backgroundVolume.setLevel(level);
			}
			if(effectVolume != null)
			{
				effectVolume.setLevel(level);
			}
			if(airVolume != null)
			{
				airVolume.setLevel(level);
			}
			// Plays sound 0 right after the levels change, so it plays at the new level.
			MessageReader.playSound(0, false, true);
		}
	}
	/**
	 * Slider changes on screen 49 take effect when the key is released, not on each repeat. The
	 * volume row goes through applyVolume; the other option row goes through applySetting with
	 * cacheLimit.
	 */
	protected final void keyReleased(int keyCode)
	{
		applyVolume();
		if(screenId == 49 && gridPanel.getSelectedIndex() == optionRow && confirmPending)
		{
			ScreenController.setSliderTarget(cacheLimit);
		}
	}
	// LEFT/RIGHT cycle the group, UP/DOWN move the item inside a scrolling window
	private boolean moveCursor(int action)
	{
		if(action == 2)
		{
			if(--pageOffset < 0)
			{
				pageOffset = pageIndex - 1;
			}
			requestRepaint();
			return true;
		}
		if(action == 5)
		{
			if(++pageOffset >= pageIndex)
			{
				pageOffset = 0;
			}
			requestRepaint();
			return true;
		}
		if(action == 1)
		{
			if(--pageSize < firstRow)
			{
				firstRow = pageSize;
			}
			// firstRow drops below zero only when the cursor moved above item 0, so this is the
			// wrap to the last item. Example: pageRows 10 and pageRowCount 4; UP from item 0 gives
			// pageSize 9 and firstRow 6, showing items 6 to 9.
			if(firstRow < 0)
			{
				if(pageRows > pageRowCount)
				{
					firstRow = pageRows - pageRowCount;
				}
				else
				{
					firstRow = 0;
				}
				pageSize = pageRows - 1;
			}
			requestRepaint();
			return true;
		}
		if(action == 6)
		{
			if(++pageSize >= pageRows)
			{
				firstRow = 0;
				pageSize = 0;
			}
			// Scrolls the window just far enough to show the new item. Example: pageRowCount 4 and
			// firstRow 0; DOWN to item 4 gives firstRow 1, showing items 1 to 4.
			if(pageSize >= firstRow + pageRowCount)
			{
				firstRow = pageSize - pageRowCount + 1;
			}
			requestRepaint();
			return true;
		}
		return false;
	}
	protected final void keyRepeated(int keyCode) {
		if(MessageUtils.scrollPosition == 2)
		{
			return;
		}
		// Repeats are handled only in appState 0, and never while scrollPosition is 2.
		if(appState != 0)
		{
			return;
		}
		try {
			// soft keys carry no game action
			if(keyCode == -6)
			{
				gameAction = 0;
				leftSoftKey = -6;
				rightSoftKey = -7;
			}
			else if(keyCode == -7)
			{
				gameAction = 0;
				leftSoftKey = -6;
				rightSoftKey = -7;
			}
			else if(keyCode == -21)
			{
				gameAction = 0;
				leftSoftKey = -21;
				rightSoftKey = -22;
			}
			else if(keyCode == -22)
			{
				gameAction = 0;
				leftSoftKey = -21;
				rightSoftKey = -22;
			}
			else
			{
				gameAction = getGameAction(keyCode);
				leftSoftKey = -6;
				rightSoftKey = -7;
			}
			// An open action menu takes every repeat. UP/DOWN move within the panel picked by
			// choicePanelIndex, and 7 has no panel. Nothing reaches the screen handlers below.
			if(actionMenuOpen)
			{
				if(gameAction == Canvas.UP)
				{
					if(choicePanelIndex == 1)
					{
						mainMenuList.selectPrevious();
					}
					else if(choicePanelIndex == 2)
					{
						optionsMenuList.selectPrevious();
					}
					else if(choicePanelIndex == 3)
					{
						sortMenuList.selectPrevious();
					}
					else if(choicePanelIndex == 4)
					{
						statusMenuList.selectPrevious();
					}
					else if(choicePanelIndex == 5)
					{
						priceMenuList.selectPrevious();
					}
					else if(choicePanelIndex == 6)
					{
						toolsMenuList.selectPrevious();
					}
					else if(choicePanelIndex == 8)
					{
						photoMenuList.selectPrevious();
					}
					requestRepaint();
				}
				else if(gameAction == Canvas.DOWN)
				{
					if(choicePanelIndex == 1)
					{
						mainMenuList.selectNext();
					}
					else if(choicePanelIndex == 2)
					{
						optionsMenuList.selectNext();
					}
					else if(choicePanelIndex == 3)
					{
						sortMenuList.selectNext();
					}
					else if(choicePanelIndex == 4)
					{
						statusMenuList.selectNext();
					}
					else if(choicePanelIndex == 5)
					{
						priceMenuList.selectNext();
					}
					else if(choicePanelIndex == 6)
					{
						toolsMenuList.selectNext();
					}
					else if(choicePanelIndex == 8)
					{
						photoMenuList.selectNext();
					}
					requestRepaint();
				}
				return;
			}
			// On screens 64 to 67, a held key repeats as a full press.
			if(screenId == 67)
			{
				keyPressed(keyCode);
				return;
			}
			if(screenId == 66)
			{
				keyPressed(keyCode);
				return;
			}
			if(screenId == 64)
			{
				keyPressed(keyCode);
				return;
			}
			if(screenId == 65)
			{
				keyPressed(keyCode);
				return;
			}
			if(screenId == 60)
			{
				if(gameAction == Canvas.UP)
				{
					if(bottomPanel.getSelectedIndex() == 0)
					{
						bottomPanel.scrollToEnd();
					}
					else
					{
						bottomPanel.scrollUp();
					}
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					// Screen 60 wraps both ways. UP from the first row selects the last, and DOWN
					// from the last returns to row 0.
					if(bottomPanel.size() - 1 == bottomPanel.getSelectedIndex())
					{
						bottomPanel.select(0,0);
					}
					else
					{
						bottomPanel.scrollDown();
					}
					requestRepaint();
				}
				return;
			}
			if(screenId == 50 || screenId == 54)
			{
				if(gameAction == Canvas.LEFT)
				{
					scrollLeft();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.RIGHT)
				{
					scrollRight();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.UP)
				{
					scrollUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					scrollDown();
					requestRepaint();
					return;
				}
				return;
			}
			if(screenId == 53)
			{
				if(gameAction == Canvas.UP)
				{
					dialog.scrollUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					dialog.scrollDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 52)
			{
				if(gameAction == Canvas.UP)
				{
					footerPanel.scrollUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					footerPanel.scrollDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 51)
			{
				if(gameAction == Canvas.UP)
				{
					itemPanel.scrollUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					itemPanel.scrollDown();
					requestRepaint();
				}
				return;
			}
			// Screen 24 scrolls only in runMode 5; in other modes no handler below takes it and
			// the repeat is ignored.
			if(screenId == 24 && runMode == 5)
			{
				if(gameAction == Canvas.UP)
				{
					if(menuScreen != null)
					{
						menuScreen.moveUp();
						requestRepaint();
					}
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					if(menuScreen != null)
					{
						menuScreen.moveDown();
						requestRepaint();
					}
				}
				return;
			}
			// On screens above 9, except 24, 30 and 49, LEFT/RIGHT cycle the soft-key menu while
			// selectionActive is set. Other keys fall through to the per-screen handlers.
			if(screenId != 30 && screenId != 24 && screenId != 49)
			{
				if(screenId > 9)
				{
					if(selectionActive)
					{
						if(gameAction == Canvas.LEFT)
						{
							confirmPending = true;
							dialogManager.selectPrevious();
							requestRepaint();
							return;
						}
						else if(gameAction == Canvas.RIGHT)
						{
							confirmPending = true;
							dialogManager.selectNext();
							requestRepaint();
							return;
						}
					}
				}
			}
			if(screenId == 30)
			{
				moveCursor(gameAction);
				return;
			}
			if(screenId == 49)
			{
				// confirmPending is cleared by any key on this screen and set only by LEFT/RIGHT.
				// Because of that, keyReleased applies the volume or the setting only after a
				// slider change.
				confirmPending = false;
				if(gameAction == Canvas.UP)
				{
					// Row 1 is the first row UP/DOWN reach here. UP from row 1 wraps to the last
					// row, and DOWN from the last row wraps back to row 1, so these keys never
					// reach row 0 from row 1 or below.
					if(1 == gridPanel.getSelectedIndex())
					{
					    gridPanel.scrollToEnd();
					}
					else
					{
						gridPanel.scrollUp();
						if(1 == gridPanel.getSelectedIndex())
						{
							gridPanel.select(1,0);
						}
					}
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					if(gridPanel.size() - 1 == gridPanel.getSelectedIndex())
					{
						gridPanel.select(1,0);
					}
					else
					{
					    gridPanel.scrollDown();
					}
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.LEFT)
				{
					confirmPending = true;
					ScreenController.decrementSlider();
				}
				else if(gameAction == Canvas.RIGHT)
				{
					confirmPending = true;
					ScreenController.incrementSlider();
				}
				return;
			}
			if(screenId == 47)
			{
				if(gameAction == Canvas.UP)
				{
					((ItemListView)null).scrollUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					((ItemListView)null).scrollDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 46)
			{
				if(gameAction == Canvas.UP)
				{
					itemPanel.scrollUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					itemPanel.scrollDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 42)
			{
				// A nonzero choiceIndex blocks list movement on this screen; screens 14, 15, 17,
				// 18, 25 and 26 follow the same rule.
				if(choiceIndex != 0)return;
				if(gameAction == Canvas.UP)
				{
					itemPanel.scrollUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					itemPanel.scrollDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 40)
			{
				if(gameAction == Canvas.UP)
				{
					mainMenuList.selectPrevious();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					mainMenuList.selectNext();
					requestRepaint();
				}
				return;
			}
			if(screenId == 18)
			{
				if(choiceIndex != 0)return;
				// In offline mode the highlight is cleared on every repeat and restored only by
				// UP.
				if(MessageUtils.isOffline && buttonPanel != null)
				{
					buttonPanel.setHighlight(false);
				}
				if(gameAction == Canvas.UP)
				{
					// While listVisible is set, UP and DOWN are ignored here.
					if(listVisible)return;
					exitRequested = false;
					if(MessageUtils.isOffline && buttonPanel != null)
					{
						buttonPanel.setHighlight(true);
					}
					EventsMenu.fillUpRow();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					if(listVisible)return;
					downPending = false;
					EventsMenu.updateRowsOnScroll();
					requestRepaint();
				}
				return;
			}
			if(screenId == 57)
			{
				if(gameAction == Canvas.UP)
				{
					if(listVisible)return;
					exitRequested = false;
					buttonPanel.scrollUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					if(listVisible)return;
					downPending = false;
					buttonPanel.scrollDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 19 || screenId == 20 || screenId == 21 || screenId == 22 || screenId == 23)
			{
				if(gameAction == Canvas.UP)
				{
					hintPanel.scrollUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					hintPanel.scrollDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 28)
			{
				if(gameAction == Canvas.UP)
				{
					hintPanel.scrollUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					hintPanel.scrollDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 17)
			{
				if(choiceIndex != 0)return;
				if(gameAction == Canvas.UP)
				{
					currentPage.scrollUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					boolean isev = true;
					// The detour through the last item still leaves index count-2 selected. With
					// 10 items, DOWN from 7 goes to 8, then 9, then back to 8. At count-2, DOWN
					// does nothing and skips the repaint, so DOWN stops at count-2.
					if(currentPage.size() - 3 == currentPage.getSelectedIndex())
					{
						currentPage.scrollDown();
						currentPage.scrollDown();
						currentPage.scrollUp();
					}
					else if(currentPage.size() - 2 == currentPage.getSelectedIndex())
					{
						isev = false;
					}
					else
					{
						currentPage.scrollDown();
					}
					if(isev)
					{
						requestRepaint();
						return;
					}
				}
				return;
			}
			if(screenId == 15)
			{
				if(choiceIndex != 0)return;
				if(gameAction == Canvas.UP)
				{
					optionList.scrollUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					optionList.scrollDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 14)
			{
				if(choiceIndex != 0)return;
			    handleKeyAction(-1000,gameAction);
				return;
			}
			if(screenId == 13)
			{
				if(gameAction == Canvas.UP)
				{
					((ItemListView)null).scrollUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					((ItemListView)null).scrollDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 26)
			{
				if(choiceIndex != 0)return;
				ItemListView tmp = null;
				if(screenMode == 0)
				{
					tmp = currentMenu;
				}
				else if(screenMode == 1)
				{
					tmp = activeMenu;
				}
				if(tmp == null)return;
				if(MessageUtils.isOffline)
				{
					tmp.setHighlight(false);
				}
				if(gameAction == Canvas.UP)
				{
					if(screenMode == 0)
					{
						EventsMenu.scrollLettersDown();
					}
					else if(screenMode == 1)
					{
						EventsMenu.onPeopleWindowUp();
					}
					// Index -1 means the selection moved off the list. The list then takes the
					// full height between the header and bottom bars, and command 12 is shown.
					// Reaching index 0 with DOWN, below, also reserves the height of dialogManager
					// and shows command 7.
					if(- 1 == tmp.getSelectedIndex())
					{
						needsRedraw = false;
						tmp.setBounds(screenWidth,screenHeight - headerBar.getBarHeight() - tmp.computeRowHeight() - bottomBar.getBarHeight());
						dialogManager.setState(12,true,"");
					}
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					if(MessageUtils.isOffline)
					{
						tmp.setHighlight(true);
					}
					if(screenMode == 0)
					{
						EventsMenu.refillLetterWindow();
					}
					else if(screenMode == 1)
					{
						EventsMenu.onPeopleWindowDown();
					}
					if(tmp.getSelectedIndex() == 0)
					{
						needsRedraw = true;
						tmp.setBounds(screenWidth,screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - tmp.computeRowHeight() - bottomBar.getBarHeight());
						dialogManager.setState(7,true,"");
					}
					requestRepaint();
				}
				return;
			}
			if(screenId == 12)
			{
				if(gameAction == Canvas.UP)
				{
					EventsMenu.onPeopleWindowUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					EventsMenu.onPeopleWindowDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 25)
			{
				if(choiceIndex != 0)return;
				if(gameAction == Canvas.UP)
				{
					scrollDirection = 1;
					bonusValue = 0;
					if(screenMode == 0)
					{
						contentPanel.scrollUp();
						if(-1 == contentPanel.getSelectedIndex())
						{
							needsRedraw = false;
							contentPanel.setBounds(screenWidth,screenHeight - headerBar.getBarHeight() - contentPanel.computeRowHeight() - bottomBar.getBarHeight());
						}
						else
						{
							dialogManager.setState(contentPanel.getCommand(),true,"");
						}
						requestRepaint();
					}
					else if(screenMode == 1)
					{
						// activeGeneration picks the list: baseMenuId moves the overlay, lastIndex
						// moves the detail list.
						if(activeGeneration == baseMenuId)
						{
							activeOverlay.scrollUp();
							requestRepaint();
							return;
						}
						else if(activeGeneration == lastIndex && MessageUtils.scrollPosition != 2)
						{
							if(detailList.getSelectedIndex() > 0)
							{
								detailList.scrollUp();
								requestRepaint();
								return;
							}
							else if(detailList.getSelectedIndex() != 0 && ! !detailList.isEnabled())
							{
								detailList.scrollUp();
								requestRepaint();
								return;
							}
						}
					}
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					// When the empty-list notice is shown in mode 0, DOWN is blocked.
					if(screenMode == 0 && emptyListShown)
					{
						return;
					}
					if(screenMode == 0)
					{
						contentPanel.scrollDown();
						if(contentPanel.getSelectedIndex() == 0)
						{
							needsRedraw = true;
							contentPanel.setBounds(screenWidth,screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - contentPanel.computeRowHeight() - bottomBar.getBarHeight());
						}
						dialogManager.setState(contentPanel.getCommand(),true,"");
						requestRepaint();
						return;
					}
					else if(screenMode == 1)
					{
						if(activeGeneration == baseMenuId)
						{
							activeOverlay.scrollDown();
							requestRepaint();
							return;
						}
						else if(activeGeneration == lastIndex)
						{
							detailList.scrollDown();
							requestRepaint();
						}
					}
					return;
				}
				return;
			}
			if(screenId == 8)
			{
				if(gameAction == Canvas.UP)
				{
					activeScreen.scrollUp();
					if(-1 == activeScreen.getSelectedIndex())
					{
						needsRedraw = false;
					}
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					needsRedraw = true;
					activeScreen.scrollDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 9 || screenId == 37)
			{
				if(gameAction == Canvas.UP)
				{
					activeScreen.scrollUp();
					if(-1 == activeScreen.getSelectedIndex())
					{
						needsRedraw = false;
					}
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					needsRedraw = true;
					activeScreen.scrollDown();
					requestRepaint();
				}
				return;
			}
		}
		catch (Exception e)
		{
			// Any exception from a handler ends the repeat quietly; the key is dropped with no
			// repaint.
			return;
		}
	}
	public static int getViewFlag()
	{
		return viewFlag;
	}
	/**
	 * Maps the type of menuScreen to a form view mode: 6→0, 2→1, 3→2, 4→3, 7→5, 5→6, 8→8. Any
	 * other type only marks the form dirty. menuScreen and form must be non-null. Type 3 also sets
	 * viewFlag to 1, the only place this class assigns it.
	 */
	public static void syncDialogState()
	{
		if(headerLabel != null)
		{
			headerLabel.setMainText(headerText2);
		}
		if(6 == menuScreen.getMode())
		{
			form.viewMode = 0;
			form.dirty = false;
		}
		else if(2 == menuScreen.getMode())
		{
			form.viewMode = 1;
			form.dirty = false;
		}
		else if(4 == menuScreen.getMode())
		{
			form.viewMode = 3;
			form.dirty = false;
		}
		else if(5 == menuScreen.getMode())
		{
			form.viewMode = 6;
			form.dirty = false;
		}
		else if(3 == menuScreen.getMode())
		{
			form.viewMode = 2;
			form.dirty = false;
			viewFlag = 1;
		}
		else if(7 == menuScreen.getMode())
		{
			form.viewMode = 5;
			form.dirty = false;
		}
		else if(8 == menuScreen.getMode())
		{
			form.viewMode = 8;
			form.dirty = false;
		}
		else
		{
			form.dirty = true;
		}
		form.setCaption(menuScreen.getSelectedText());
	}
	/**
	 * The message is shown and the screen switched to 14 first. serviceRepaints paints it before
	 * appState becomes 15 and the main loop restarts.
	 */
	private void showFatalError()
	{
		EventsMenu.sendWithoutFlag(StringTable.getText(398),0);
		screenId = 14;
		requestRepaint();
		this.serviceRepaints();
		smsType = 1;
		appState = 15;
		startMainLoop();
	}
	private static void showInfoNotice()
	{
		EventsMenu.sendWithoutFlag(StringTable.getText(399),0);
		requestKind = 3;
	}
	/**
	 * selectedUserId is read into a local before the message is built. requestKind 2 marks the pending
	 * reply before the query is sent and the loader starts.
	 */
	private static void showPlayerNotice()
	{
		String pII = selectedUserId;
		EventsMenu.sendWithoutFlag(StringTable.getText(597) + displayName + StringTable.getText(598),0);
		requestKind = 2;
		SyncWorker.queueText("46|" + deviceId2 + "|" + pII);
		startLoader();
	}
	public static void showAndQueue(String gtxt,boolean b)
	{
		String pII = selectedUserId;
		EventsMenu.sendWithoutFlag(gtxt,0);
		requestKind = 2;
		// Pipe-separated request: "46|", then deviceId2, then "|", then the player name.
		SyncWorker.queueText("46|" + deviceId2 + "|" + pII);
		startLoader();
	}
	private void refreshSelection()
	{
		EventsMenu.sendWithoutFlag(StringTable.getText(583),0);
		requestKind = 1;
		String pagekey = "";
		if(screenMode == 0)
		{
			labelText += currentMenu.getSelectedText();
			pagekey   = currentMenu.getSelectedName();
		}
		else if(screenMode == 1)
		{
			labelText += activeMenu.getSelectedText();
			pagekey   = activeMenu.getSelectedName();
		}
		// When the selected key is this device's own key, it is handled locally without a network
		// query.
		if(pagekey.equals(deviceId2))
		{
			processPendingState();
		}
		else
		{
			SyncWorker.queueImmediate(pagekey);
			startLoader();
		}
	}
	private void refreshDialogSelection()
	{
		String pII;
		// Unlike refreshSelection, the message and requestKind are set only when a network query
		// follows.
		if((pII = detailList.getSelectedName()).equals(deviceId2))
		{
			processPendingState();
		}
		else
		{
			EventsMenu.sendWithoutFlag(StringTable.getText(583),0);
			requestKind = 1;
			SyncWorker.queueImmediate(pII);
			startLoader();
		}
	}
	/**
	 * Returns 0 while no soft-key menu exists.
	 */
	public static int getDialogCommand()
	{
		if(dialogManager == null)
		{
			return 0;
		}
		else
		{
			return dialogManager.getCommandId();
		}
	}
    public static AppStart appStart;
    public static PopupLabel stateLabel;
    public static ItemListView listView;
    public static boolean offlineMode = false;
    public static int activeTab;
    public static ItemListView dialogD;
    public static String configC;
    public static int cursorX;
    public static int cursorY;
    public static boolean flagD;
    public static boolean flagE;
    public static boolean flagF;
    public static boolean autoEnter = false;
    public static int selectA;
    public static int selectB;
    public static int selectE;
    public static boolean flagL;
    public static int selectF;
    public static boolean autoConfirm;
    public static int indexA;
    public static int indexB;
    public static int indexC;
    public static boolean compactList;
    public static boolean flagQ;
    public static boolean autoScroll;
    public static int selectG;
    public static boolean debugMode2;
    public static int selectH;
    public static String birthdayText;
    private static ScrollableText panelAe;
    private static ScrollableText panelAg;
    private static ScrollableText panelAi;
    private static ScrollableText panelAk;
    private static ScrollableText panelAm;
    private static ScrollableText panelAo;
    private static int modeL;
    private String typingText = "";
    public static int waitState;
    public static int indexAg;
    public static int indexAh;
    public static int listPageSize;
    public static int indexAm;
    public static int indexAn;
    public static String idKeyA = "";
    private static VolumeControl voiceVolume;
    private boolean payloadSent = false;
    public static Sprite autoEnterSprite;
    public static Sprite panelCe;
    public static Sprite panelCf;
    private static SocketConnection loginSocket;
    public static OutputStream loginOutput;
    public static DeviceBase device = null;
    public static int actionCode;

    /**
     * The command id is read before any branch. Action codes are tested first, and only when none
     * of them matches does the command id decide what happens.
     */
    private void handleActionCodes() {
        modeL = dialogManager.getCommandId();
        // Codes 12, 10 and 11 differ only in the pending mode they set (2, 3 or 4). Code 12 resets
        // the choice index instead of refreshing the screen.
        if (actionCode2 == 12) {
            screenId = savedTab;
            smsType = 2;
            appState = 15;
            startMainLoop();
            choiceIndex = 0;
            popup = null;
            return;
        }

        if (actionCode2 == 10) {
            screenId = savedTab;
            smsType = 3;
            appState = 15;
            startMainLoop();
            refresh();
            popup = null;
            return;
        }

        if (actionCode2 == 11) {
            screenId = savedTab;
            smsType = 4;
            appState = 15;
            startMainLoop();
            refresh();
            popup = null;
            return;
        }

        if (actionCode2 == 9) {
            screenId = savedTab;
            EventsMenu.sendBroadcast(null);
            popup = null;
            return;
        }

        if (actionCode2 == 8) {
            screenId = savedTab;
            EventsMenu.sendGift(null);
            popup = null;
            return;
        }

        if (actionCode2 == 7) {
            screenId = savedTab;
            EventsMenu.sendSmsMessage(null);
            popup = null;
            return;
        }

        // Codes 5 and 16 return without clearing the popup, unlike the codes above.
        if (actionCode2 == 5)
            return;

        if (actionCode2 == 16)
            return;

        // Every listed screen sends the player name. Any screen not listed falls through to
        // return, with no dialog and no queued request.
        if (modeL == 5) {
            String target = null;
            final int screen = savedTab;
            boolean comeFromPlayerScreen = false;

            if (screen == 51 ||
                    screen == 42 ||
                    screen == 14 ||
                    screen == 26 ||
                    screen == 15 ||
                    screen == 17 ||
                    screen == 18 ||
                    screen == 65) {
                comeFromPlayerScreen = true;
                target = selectedUserId;
            } else if (screen == 25) {
                comeFromPlayerScreen = true;
                target = selectedUserId;
            } else if (screen == 19) {
                comeFromPlayerScreen = true;
                target = selectedUserId;
            }

            if (comeFromPlayerScreen) {
                String msg = StringTable.getText(583);
                EventsMenu.sendWithoutFlag(msg, 0);
                waitMode = 1;
                SyncWorker.queueImmediate(target);
                startLoader();
            }
            return;
        }

        if (modeL == 17) {
            typingText = "\n\n " + configC + StringTable.getText(431) + " \n\n\n";
            String s = StringTable.getText(587) + configC +
                    StringTable.getText(588);
            EventsMenu.sendWithoutFlag(s, 4);
            waitMode = 1;
            SyncWorker.queueIfAbsent("44|" + deviceId2 + "|" + selectedUserId);
            startLoader();
            return;
        }

        // Requests are pipe-separated fields behind a numeric type. This builds
        // "54|<device>|<player>|1", and command 28 differs only in the last field, "2".
        if (modeL == 27) {
            String t27 = "54|" + deviceId2 + "|" + selectedUserId + "|" + "1";
            SyncWorker.queueIfAbsent(t27);
            restartFromState();
            return;
        }

        if (modeL == 28) {
            String t28 = "54|" + deviceId2 + "|" + selectedUserId + "|" + "2";
            SyncWorker.queueIfAbsent(t28);
            restartFromState();
            return;
        }

        // Queued only in debug mode and only when the player name is not "1". Otherwise nothing
        // happens, and finishAction is not called.
        if (modeL == 29) {
            if (!MessageUtils.debugMode) {
            } else if ("1".equals(selectedUserId)) {
            } else {
                String t29 = "49|" + deviceId2 + "|" + pendingValue;
                SyncWorker.queueIfAbsent(t29);
                restartFromState();
            }
            return;
        }

        if (modeL == 30) {
            if (!MessageUtils.debugMode) {
            } else if ("1".equals(selectedUserId)) {
            } else {
                String t30 = "50|" + deviceId2 + "|" + selectedUserId;
                SyncWorker.queueIfAbsent(t30);
                restartFromState();
            }
            return;
        }

        if (modeL == 34) {
            String t34 = "74|" + selectedUserId + "|" + MessageUtils.findEntryValue(selectedUserId);
            SyncWorker.queueIfAbsent(t34);
            restartFromState();
            return;
        }

        if (modeL == 37) {
            String t37 = "70|" + selectedUserId;
            SyncWorker.queueIfAbsent(t37);
            restartFromState();
            return;
        }

        if (modeL == 38) {
            String t38 = "71|" + selectedUserId;
            SyncWorker.queueIfAbsent(t38);
            restartFromState();
            return;
        }

        if (modeL != 39) {
            return;
        }
        // Items of type 1 are cleared only when the dialog exists; the notification below is sent
        // regardless.
        if (dialogD != null)
            dialogD.clearItemType(1);
        notifyPlayer("\n\n\n " + configC, StringTable.getText(757));
    }

    /**
     * Reacts only for screens 42, 14, 26, 15, 17, 18, 25 and 19. Screens 51 and 65, which command
     * 5 accepts, are not in this list.
     */
    public static void notifyPlayer(String prefix, String suffix) {
        String target = null;
        final int screen = savedTab;
        boolean comeFromPlayerScreen = false;

        if (screen == 42 ||
                screen == 14 ||
                screen == 26 ||
                screen == 15 ||
                screen == 17 ||
                screen == 18) {
            comeFromPlayerScreen = true;
            target = selectedUserId;
        } else if (screen == 25) {
            comeFromPlayerScreen = true;
            target = selectedUserId;
        } else if (screen == 19) {
            comeFromPlayerScreen = true;
            target = selectedUserId;
        }

        if (comeFromPlayerScreen) {
            String msg = prefix + suffix;
            EventsMenu.sendWithoutFlag(msg, 0);
            waitMode = 1;
            SyncWorker.queueImmediate(target);
            startLoader();
        }
    }

    private void applySettings(boolean save) {
        // cursorY from 0 to length-1 picks a scan interval and runs the scanner. Exactly length
        // switches the scanner off. Any other value leaves the scanner unchanged.
        if (cursorY >= 0 && cursorY < DiscoveryTask.intervals.length) {
            DiscoveryTask.baseDelay = DiscoveryTask.intervals[cursorY];
            DiscoveryTask.setRunning(true);
        } else if (cursorY == DiscoveryTask.intervals.length) {
            DiscoveryTask.setRunning(false);
        }
        MainCanvas.flagD = flagD;
        MainCanvas.flagE = flagE;
        MainCanvas.flagF = flagF;
        MainCanvas.autoEnter = autoEnter;
        // VolumeControl levels run 0 to 100, so prefIndex 7 gives 70. All four channels get the
        // same level, and absent controls are skipped.
        int level = prefIndex * 10;
        if (musicVolume != null) {
            musicVolume.setLevel(level);
        }
        if (backgroundVolume != null) {
            backgroundVolume.setLevel(level);
        }
        if (effectVolume != null) {
            effectVolume.setLevel(level);
        }
        if (airVolume != null) {
            airVolume.setLevel(level);
        }
        MessageReader.sound3Enabled = flagL;
        MessageReader.sound0Enabled = compactList;
        MessageReader.sound1Enabled = flagQ;
        MessageReader.sound2Enabled = autoScroll;
        ScreenController.setSliderTarget(cacheLimit);
        // Settings are applied to memory either way; they are persisted only when save is true.
        if (save) {
            saveSettings();
        }
    }

    /**
     * The else-if chain means the first matching row wins if two row indices coincide. Returns
     * false when the cursor row matches no option.
     */
    private static boolean handleToggleClick() {
        boolean handled = true;
        int mode = MessageUtils.getDeviceKind();
        int index;
        // Rows cursorX to cursorX+3 form a four-way radio group. All four are reset to frame 0
        // before the chosen row gets frame 1. With cursorX 5 and row 7, cursorY becomes 2.
        if ((index = gridPanel.getSelectedIndex()) >= cursorX
                && index < cursorX + 4) {
            gridPanel.setSpriteAt(panelCf, cursorX, 0);
            gridPanel.setSpriteAt(panelCf, cursorX + 1, 0);
            gridPanel.setSpriteAt(panelCf, cursorX + 2, 0);
            gridPanel.setSpriteAt(panelCf, cursorX + 3, 0);
            gridPanel.setSpriteAt(panelCe, index, 1);
            cursorY = index - cursorX;
        } else if (index == dragY) {
            // The assignment flips the flag inside the condition: frame 1 marks it on, frame 0
            // off. The other toggles below follow the same pattern.
            if (flagD = !flagD) {
                gridPanel.setSpriteAt(autoEnterSprite, index, 1);
            } else {
                gridPanel.setSpriteAt(autoEnterSprite, index, 0);
            }
        } else if (index == dragY + 1) {
            if (flagF = !flagF) {
                gridPanel.setSpriteAt(autoEnterSprite, index, 1);
            } else {
                gridPanel.setSpriteAt(autoEnterSprite, index, 0);
            }
        } else if (index == dragY + 2) {
            if (flagE = !flagE) {
                gridPanel.setSpriteAt(autoEnterSprite, index, 1);
            } else {
                gridPanel.setSpriteAt(autoEnterSprite, index, 0);
            }
        } else if (index == selectA) {
            if (autoEnter = !autoEnter) {
                gridPanel.setSpriteAt(autoEnterSprite, index, 1);
            } else {
                gridPanel.setSpriteAt(autoEnterSprite, index, 0);
            }
        } else if (index >= selectB && index < selectB + 2) {
            gridPanel.setSpriteAt(panelCf, selectB, 0);
            gridPanel.setSpriteAt(panelCf, selectB + 1, 0);
            gridPanel.setSpriteAt(panelCe, index, 1);
            if (index - selectB == 0) {
                accountType = 1;
            } else {
                accountType = 0;
            }
        } else if (index == soundLiveIndex) {
            if (flagL = !flagL) {
                gridPanel.setSpriteAt(autoEnterSprite, index, 1);
            } else {
                gridPanel.setSpriteAt(autoEnterSprite, index, 0);
            }
        } else if (index == selectF) {
            // When mode is not 9 and MessageUtils is not initialized, the first click turns on
            // both this option and debugMode2 and marks both rows. Later clicks only toggle this
            // option. In every other case debugMode2 is forced off.
            if (mode != 9 && !MessageUtils.isInitialized()) {
                if (!debugMode2) {
                    autoConfirm = true;
                    debugMode2 = true;
                    gridPanel.setSpriteAt(autoEnterSprite, index, 1);
                    gridPanel.setSpriteAt(autoEnterSprite, selectG, 1);
                } else if (autoConfirm = !autoConfirm) {
                    gridPanel.setSpriteAt(autoEnterSprite, index, 1);
                } else {
                    gridPanel.setSpriteAt(autoEnterSprite, index, 0);
                }
            } else {
                debugMode2 = false;
                if (autoConfirm = !autoConfirm) {
                    gridPanel.setSpriteAt(autoEnterSprite, index, 1);
                } else {
                    gridPanel.setSpriteAt(autoEnterSprite, index, 0);
                }
            }
        } else if (index == soundMessagesIndex) {
            if (compactList = !compactList) {
                gridPanel.setSpriteAt(autoEnterSprite, index, 1);
            } else {
                gridPanel.setSpriteAt(autoEnterSprite, index, 0);
            }
        } else if (index == soundMessagesIndex + 2) {
            if (flagQ = !flagQ) {
                gridPanel.setSpriteAt(autoEnterSprite, index, 1);
            } else {
                gridPanel.setSpriteAt(autoEnterSprite, index, 0);
            }
        } else if (index == soundMessagesIndex + 1) {
            if (autoScroll = !autoScroll) {
                gridPanel.setSpriteAt(autoEnterSprite, index, 1);
            } else {
                gridPanel.setSpriteAt(autoEnterSprite, index, 0);
            }
        } else if (index == selectG) {
            if (mode != 9 && !MessageUtils.isInitialized()) {
                if (debugMode2 = !debugMode2) {
                    gridPanel.setSpriteAt(autoEnterSprite, index, 1);
                } else {
                    gridPanel.setSpriteAt(autoEnterSprite, index, 0);
                    // A value of -1 means the selectF row is absent. Otherwise, turning debugMode2
                    // off also unticks autoConfirm.
                    if (selectF != -1) {
                        autoConfirm = false;
                        gridPanel.setSpriteAt(autoEnterSprite, selectF, 0);
                    }
                }
            } else {
                debugMode2 = false;
            }
        } else if (index == selectH) {
            if (consoleHidden = !consoleHidden) {
                gridPanel.setSpriteAt(autoEnterSprite, index, 1);
            } else {
                gridPanel.setSpriteAt(autoEnterSprite, index, 0);
            }
        } else if (index == vibrationIndex) {
            MessageReader.setReady(!MessageReader.isReady());
            gridPanel.setSpriteAt(autoEnterSprite, index, MessageReader.isReady() ? 1 : 0);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Returns false when the list is ready. Otherwise handleCommand is tried only if
     * handleActionResult did not handle the action.
     */
    private static boolean tryRetryAction() {
        if (listReady) {
            return false;
        }
        boolean p;
        if (p = ScreenController.handleActionResult((ItemListView) null)) {
            return p;
        }
        boolean p2;
        return p2 = ScreenController.handleCommand(null,
                dialogManager.getCommandId(), false, true, false);
    }

    private static void resetToMainMenu() {
        // The current screen id is kept in indexAn before being replaced by 46.
        indexAn = screenId;
        indexAm = 0;
        actionMenuOpen = false;
        screenId = 46;
        itemPanel = null;
        ScreenBuilder.showProfileEditor();
        flagState.visible = false;
        inputHandler.visible = true;
        inputHandler.applyPresetC();
    }

    public static void resetMenuIndices() {
        actionMenuOpen = false;
        indexAm = 0;
        indexAn = 0;
    }

    private void restartFromState() {
        resetMenuIndices();
        flagState.visible = true;
        flagState.applyPresetH();
        inputHandler.visible = true;
        // Screen 24 uses preset E; every other screen uses preset C.
        if (screenId == 24) {
            inputHandler.applyPresetE();
            return;
        }
        inputHandler.applyPresetC();
    }

    private void clearPanels(int n0) {
        panelAe = null;
        panelAg = null;
        panelAi = null;
        panelAk = null;
        panelAm = null;
        panelAo = null;
    }

    private static void sendSessionInfo() {
        // Settings are committed before the session request is queued.
        saveSettings();
        // The last field is a single sum: list page size 10 with indexes 3 and 4 gives
        // "<device>|10|7".
        String t = deviceId2 + "|" + String.valueOf(listPageSize) + "|" +
                String.valueOf(indexAg + indexAh);
        SyncWorker.queueKeyA(t);
    }

    /**
     * Disables the device and cancels the timer before branching. Offline mode only restarts the
     * device; online mode saves the phone number and the two cached values.
     */
    private void shutdownSession() {
        try {
            device.setEnabled(false);
            if (gameTimer != null) {
                gameTimer.cancel();
            }
            if (offlineMode) {
                device.start();
            } else {
                savePhoneNumber();
                // Empty or null values are not written, which leaves any earlier cached value in
                // place.
                if (bestScore != null && bestScore.length() > 0) {
                    RecordStoreCache.save("_town_bt", bestScore);
                }
                if (birthdayText != null && birthdayText.length() > 0) {
                    RecordStoreCache.save("_birthday_bt", birthdayText);
                }
            }
        } catch (Exception e1) {
        } finally {
            // A key equal to "id" skips the farewell packet and exits at once; every other key
            // sends it first. Exceptions in the try above are swallowed, so this branch runs
            // either way.
            if (idKeyA.equals("id")) {
                gameThread = null;
                appStart.exit(true);
            } else {
                // Marked before the send is attempted, so it is already true even when building or
                // writing the packet throws.
                payloadSent = true;
                // farewell packet: type 3, length, key bytes
                try {
                    byte[] data = idKeyA.getBytes("UTF-8");
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    dos.write(3);
                    dos.writeInt(data.length);
                    dos.write(data, 0, data.length);

                    // Without a login socket nothing is sent, but the nested finally still stops
                    // the runner, closes both connections and exits.
                    if (loginSocket != null) {
                        loginOutput.write(bos.toByteArray());
                        loginOutput.flush();
                    }
                } catch (Exception e) {
                } finally {
                    try {
                        stopRunner();
                        gameThread = null;
                        closeLoginConnection();
                        closeConnection();
                    } catch (Exception ex) {
                    } finally {
                        appStart.exit(true);
                    }
                }
            }
        }
    }

    /**
     * Needs the instance to be set. MIDP's getKeyCode throws IllegalArgumentException for an
     * invalid game action.
     */
    public static int keyCodeFor(int gameAction) {
        return instance.getKeyCode(gameAction);
    }

    private void handleEffectConfirmation() {
        if (effectLayer == null) {
            return;
        }
        // On the own-device screen, choice 0 returns to the account form and choice 1 refreshes
        // the list. Elsewhere only choice 0 closes the layer. Unhandled choices leave it open.
        if (selectedUserId.equals(deviceId2)) {
            if (effectLayer.getSelectedIndex() == 0) {
                effectActive = false;
                effectLayer = null;
                resetToMainMenu();
                refresh();
                return;
            }
            if (effectLayer.getSelectedIndex() == 1) {
                effectActive = false;
                effectLayer = null;
                ScreenController.refreshList();
                refresh();
                return;
            }
        } else if (effectLayer.getSelectedIndex() == 0) {
            effectActive = false;
            effectLayer = null;
            ScreenController.refreshList();
            refresh();
        }
    }

    /**
     * Mode 0 maps to currentMenu and mode 1 to activeMenu. Any other mode returns null.
     */
    public static ItemListView currentList() {
        ItemListView p = null;
        if (screenMode == 0) {
            p = currentMenu;
        } else if (screenMode == 1) {
            p = activeMenu;
        }
        return p;
    }
    public static int lastAction;
    public static int bottomY = 0;
    public static MenuItem labelN = null;
    public static boolean resumeFlag = false;
    public static int lastSelection = -1;
    public static int rowIndex = 0;
    /**
     * Cell of the 3x3 grid on screen 16, 0 to 8, numbered row by row.
     */
    public static String buildTag2;
    public static String email;
    public static String avatarUrl;
    public static String centerCommand;
    public static String centerCommandHint;
    public static boolean activeFlag;
    public static ItemListView dialogA;
    public static boolean confirmFlag;
    public static boolean resetFlag;
    public static boolean introDone;
    public static int listOffset;
    public static boolean firstRun;
    public static int clickCounter;
    public static boolean bannerFlagA;
    public static boolean bannerFlagB;
    public static boolean bannerFlagC;
    public static int slotA;
    public static int slotB;
    public static int slotC;
    public static int slotJ = -1;
    public static ItemListView buttonPanelB;
    public static ItemListView dockPanel;
    public static boolean listFlag;
    public static ItemListView listPanelI;
    public static boolean ruleA;
    public static boolean exitFlag;
    public static int ruleCount;
    public static boolean readyFlag;
    public static boolean ruleE;
    private static boolean cacheReady;
    public static boolean ruleH;
    public static String hintText2;
    public static String textC;
    public static String configA;
    public static String configD;
    public static String configE;
    public static int backScreenId;
    public static int targetScreenId;
    public static boolean flagH;
    public static boolean flagI;
    public static boolean flagJ;
    public static boolean flagK;
    public static int selectC;
    public static int speedB;
    public static boolean flagM;
    public static boolean flagO;
    public static boolean flagS;
    public static boolean flagT;
    public static boolean flagU;
    public static boolean flagV;
    public static int offsetC;
    public static boolean flagW;
    public static boolean flagY;
    private static boolean flagZ;
    public static int profileItemIndex;
    private static int selectJ = -1;
    public static int searchItemIndex;
    public static int inviteItemIndex;
    public static int helpItemIndex;
    public static int settingsItemIndex;
    public static int photoItemIndex;
    public static int statusItemIndex = -1;
    public static int callItemIndex;
    public static int accountItemIndex;
    public static int countAj;
    public static String phoneNumber;
    public static String password;
    private static ScrollableText panelAc;
    private static ScrollableText panelAd;
    private static int modeC;
    private static ScrollableText panelAf;
    private static int modeD;
    private static ScrollableText panelAh;
    private static int modeE;
    private static ScrollableText panelAj;
    private static int modeF;
    private static ScrollableText panelAl;
    private static int modeG;
    private static ScrollableText panelAn;
    private static int modeH;
    private static boolean flagAf;
    private static boolean flagAg;
    private static boolean flagAh;
    private static boolean flagAi;
    private static boolean flagAj;
    private static boolean busyFlag;
    private static int modeI;
    private boolean focusFlagA = false;
    public static int indexAf;
    /**
     * Soft-key codes for the current key: -6 and -7 by default, -21 and -22 after one of those
     * keys.
     */
    /**
     * Set to -101 after key -8, otherwise -100.
     */
    public static int offsetF;
    /**
     * Last scroll direction on screen 19: 1 up, 2 down, 0 otherwise.
     */
    public static int indexAi;
    private boolean resultFlag = false;
    public static int modeM = 2;
    private boolean showLogo = false;
    static CameraScreen loadingScreen;
    private String lastInputA = "";
    private static int indexAl;
    /**
     * Open action-menu level: 0 closed, 1 root, other values one submenu each.
     */
    /**
     * Screen the action menu or a submenu action was started from.
     */
    public static int indexAx;
    public static ItemListView panelAw;

    /**
     * Key dispatch runs in a fixed order: idle-timer reset, the appState 1 gate, device key
     * remapping, soft-key mapping, modal popups by actionCode2, appState 14 cancellation, and then
     * the per-screen handlers, which run only in appState 0. Any exception in the screen handlers
     * drops the key silently.
     */
    public final void keyPressed(int keyCode) {
        resetTimer(0);
        // In appState 1 every key is dropped, but only after the idle timer has been reset.
        if (appState == 1) {
            return;
        }
        int deviceKind;
        // On device kinds 6, 3 and 12, key code -11 is handled as -7, except on screen 24.
        if (((deviceKind = MessageUtils.getDeviceKind()) == 6 || deviceKind == 3 || deviceKind == 12) && keyCode == -11 && screenId != 24) {
            keyCode = -7;
        }
        // offsetF stays -100 for every key except -8, which sets it to -101. Screen 26 treats that
        // value like fire.
        offsetF = -100;
        // leftSoftKey and rightSoftKey hold the pair of soft-key codes the handlers compare against. Keys
        // -21 and -22 select that pair, and every other key uses -6 and -7. Soft keys get
        // lastAction 0; other keys get their Canvas game action (1 up, 6 down, 2 left, 5 right, 8
        // fire).
        if (keyCode == -6) {
            lastAction = 0;
            leftSoftKey = -6;
            rightSoftKey = -7;
        } else if (keyCode == -7) {
            lastAction = 0;
            leftSoftKey = -6;
            rightSoftKey = -7;
        } else if (keyCode == -8) {
            lastAction = 0;
            leftSoftKey = -6;
            rightSoftKey = -7;
            offsetF = -101;
        } else if (keyCode == -21) {
            lastAction = 0;
            leftSoftKey = -21;
            rightSoftKey = -22;
        } else if (keyCode == -22) {
            lastAction = 0;
            leftSoftKey = -21;
            rightSoftKey = -22;
        } else {
            lastAction = getGameAction(keyCode);
            leftSoftKey = -6;
            rightSoftKey = -7;
        }
        // In appState 11 on screen 8, rightSoftKey stops tasks and releases resources before exiting.
        if (appState == 11 && keyCode == rightSoftKey && screenId == 8) {
            shutdownSession();
            clearCaches();
            appStart.exit(true);
            return;
        }
        // actionCode2 values 15, 19, 18 and 17 mark modal popups that consume every key, so no
        // screen handler below runs while one is showing.
        if (actionCode2 == 15) {
            if (keyCode == leftSoftKey) {
                actionCode2 = 0;
                popup = null;
                requestRepaint();
            }
            return;
        }
        if (actionCode2 == 19) {
            // Confirming this popup leaves offline mode, saves settings and restarts from the
            // start screen with appState 0.
            if (keyCode == leftSoftKey) {
                flagZ = true;
                saveSettings();
                appState = 0;
                actionCode2 = 0;
                popup = null;
                MainCanvas.offlineMode = false;
                showNoticeA();
                restartToStart();
                requestRepaint();
                return;
            }
            if (keyCode == rightSoftKey) {
                actionCode2 = 0;
                popup = null;
                requestRepaint();
            }
            return;
        }
        if (actionCode2 == 18) {
            // leftSoftKey submits only on screen 25 with screenMode 0. It copies login and password
            // from loginForm, sets the account and flags a pending login before submitting. In
            // offline mode every key is ignored here, back included, and the popup stays.
            if (screenId == 25 && screenMode == 0) {
                if (MainCanvas.offlineMode) {
                    requestRepaint();
                    return;
                }
                if (keyCode == leftSoftKey) {
                    actionCode2 = 0;
                    popup = null;
                    fallbackText = phoneNumber;
                    fallbackHint = password;
                    MessageUtils.setCallTarget(fallbackText);
                    loginPending = true;
                    ScreenController.showMessage("");
                }
            }
            if (keyCode == rightSoftKey) {
                actionCode2 = 0;
                popup = null;
                requestRepaint();
            }
            return;
        }
        if (actionCode2 == 17) {
            return;
        }
        // appState 14 reacts only to rightSoftKey and cancels the work of the current screen.
        // Afterwards the method goes on only if appState has become 0.
        if (appState == 14) {
            if (keyCode != rightSoftKey) {
                return;
            }
            if (screenId == 31 && actionCode2 == 3) {
                clearLoader();
                return;
            }
            // Screens 68 and 62 ignore the key while gameThread is null.
            if (screenId == 68) {
                if (gameThread == null) {
                    return;
                }
                clearLoader();
                root = 0;
                popup = null;
                screenId = indexAx;
                requestRepaint();
                return;
            }
            if (screenId == 62) {
                if (gameThread == null) {
                    return;
                }
                // On screen 62, root 1 cancels the network request, root 2 ignores the key, and
                // any other value reloads the screen.
                if (root == 1) {
                    SyncWorker.markUrgent();
                    return;
                }
                if (root != 2) {
                    clearLoader();
                }
                return;
            }
            if (screenId == 15) {
                if (gameThread != null) {
                    exitPending = true;
                }
            } else if (screenId == 43) {
                exitPending = true;
                stateUpload = 201;
            } else if (screenId == 19) {
                exitPending = true;
                stateGoods = 201;
            } else if (screenId != 18) {
                if (screenId == 14) {
                    exitPending = true;
                    stateHome = 201;
                } else if (screenId == 25) {
                    exitPending = true;
                    // Cancelling on screen 25 resets the paging counters and the chat and network
                    // flags, and restores listOffset to listOffsetDefault. Any queued items are
                    // then sent, followed by a second reload.
                    introDone = false;
                    resetFlag = false;
                    confirmFlag = false;
                    if (dialogD != null) {
                        dialogD.expanded = false;
                    }
                    clickCounter = 0;
                    bonusValue = 0;
                    busy = false;
                    listOffset = listOffsetDefault;
                    MainCanvas.active = false;
                    MainCanvas.waiting = false;
                    stateHome = 0;
                    MainCanvas.needsRefresh = true;
                    needsReload = true;
                    busy = false;
                    clearLoader();
                    if (SyncWorker.hasQueued()) {
                        MainCanvas.sendQueued();
                        clearLoader();
                    }
                } else if (transitionCode == 7) {
                    transitionCode = 0;
                    exitPending = true;
                    MainCanvas.active = false;
                    MainCanvas.waiting = false;
                    stateHome = 0;
                    MainCanvas.needsRefresh = true;
                    needsReload = true;
                    busy = false;
                    clearLoader();
                }
            }
        }
        // Everything below runs only in appState 0.
        if (appState != 0) {
            return;
        }
        // indexAi records the last scroll direction on screen 19 (1 up, 2 down) and is cleared for
        // every other key.
        indexAi = 0;
        if (screenId == 58) {
            if (keyCode == rightSoftKey) {
                appStart.exit(true);
            }
            return;
        }
        // After an automatic failure, any key only dismisses it and reloads the screen.
        if (autoFailFlag) {
            errorShown = false;
            autoFailFlag = false;
            autoEnter2 = false;
            stopRunner();
            clearLoader();
            requestRepaint();
            return;
        }
        offsetF = -100;
        if (keyCode == -6) {
            lastAction = 0;
            leftSoftKey = -6;
            rightSoftKey = -7;
        } else if (keyCode == -7) {
            lastAction = 0;
            leftSoftKey = -6;
            rightSoftKey = -7;
        } else if (keyCode == -8) {
            lastAction = 0;
            leftSoftKey = -6;
            rightSoftKey = -7;
            offsetF = -101;
        } else if (keyCode == -21) {
            lastAction = 0;
            leftSoftKey = -21;
            rightSoftKey = -22;
        } else if (keyCode == -22) {
            lastAction = 0;
            leftSoftKey = -21;
            rightSoftKey = -22;
        } else {
            lastAction = getGameAction(keyCode);
            leftSoftKey = -6;
            rightSoftKey = -7;
        }
        // Exceptions here drop the key. Fields changed before the throw stay changed.
        try {
            // soft keys carry no game action
            if (keyCode == leftSoftKey) {
                lastAction = -1000;
            } else if (keyCode == rightSoftKey) {
                lastAction = -1000;
            } else {
                lastAction = getGameAction(keyCode);
            }
            if (screenId == 24) {
                if (keyCode == leftSoftKey && actionCode2 == 14) {
                    openPlatformUrl();
                    return;
                }
                if (keyCode == rightSoftKey && actionCode2 == 14) {
                    actionCode2 = 0;
                    popup = null;
                    requestRepaint();
                    return;
                }
                if (actionCode2 == 14) {
                    return;
                }
            }
            // Outside the action menu, leftSoftKey toggles the menu on screen 24, cycles screenMode on
            // screen 26 and refreshes the home list on screen 14. Screen 15 and all other screens
            // fall through to their own handlers.
            if (keyCode == leftSoftKey) {
                boolean menuToggled = false;
                if (!actionMenuOpen) {
                    if (screenId == 24) {
                        actionMenuOpen = !actionMenuOpen;
                        menuToggled = true;
                    } else if (screenId != 15) {
                        if (screenId == 26) {
                            // screenMode wraps within 0 to modeM-1. With modeM 3 it goes 0, 1, 2,
                            // 0.
                            if (++screenMode > modeM - 1) {
                                screenMode = 0;
                            }
                            updateScreen(false, true);
                            confirmPending = false;
                            requestRepaint();
                            return;
                        }
                        if (screenId == 14) {
                            int focusedIndex = 0;
                            ItemListView homeList;
                            if ((homeList = getActiveList()) != null) {
                                focusedIndex = homeList.getSelectedIndex();
                            }
                            screenMode++;
                            ScreenController.cycleTab();
                            // More home items are loaded only when nothing was selected and
                            // inputMode is not 2.
                            if (focusedIndex == -1 && MainCanvas.inputMode != 2) {
                                loadMoreHome();
                            }
                            return;
                        }
                    }
                }
                if (menuToggled && screenId != 42) {
                    // Opening the action menu always starts at the root panel with its first item
                    // selected, and the current screen is kept in indexAn.
                    if (actionMenuOpen) {
                        ScreenBuilder.buildMainMenu();
                        indexAm = 1;
                        mainMenuList.reset(0);
                        indexAn = screenId;
                        flagState.visible = true;
                        flagState.applyPresetA();
                        inputHandler.visible = true;
                        inputHandler.applyPresetC();
                    } else {
                        restoreSoftKeys();
                    }
                    requestRepaint();
                    return;
                }
            }
            // While the action menu is open it takes every key. indexAm is the open level: 1 the
            // root mainMenuList, 2 optionsMenuList, 3 sortMenuList, 4 statusMenuList, 5 priceMenuList, 6 toolsMenuList, 8 photoMenuList.
            if (actionMenuOpen) {
                if (lastAction == 1) {
                    if (indexAm == 1) {
                        mainMenuList.selectPrevious();
                    } else if (indexAm == 2) {
                        optionsMenuList.selectPrevious();
                    } else if (indexAm == 3) {
                        sortMenuList.selectPrevious();
                    } else if (indexAm == 4) {
                        statusMenuList.selectPrevious();
                    } else if (indexAm == 5) {
                        priceMenuList.selectPrevious();
                    } else if (indexAm == 6) {
                        toolsMenuList.selectPrevious();
                    } else if (indexAm == 8) {
                        photoMenuList.selectPrevious();
                    }
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    if (indexAm == 1) {
                        mainMenuList.selectNext();
                    } else if (indexAm == 2) {
                        optionsMenuList.selectNext();
                    } else if (indexAm == 3) {
                        sortMenuList.selectNext();
                    } else if (indexAm == 4) {
                        statusMenuList.selectNext();
                    } else if (indexAm == 5) {
                        priceMenuList.selectNext();
                    } else if (indexAm == 6) {
                        toolsMenuList.selectNext();
                    } else if (indexAm == 8) {
                        photoMenuList.selectNext();
                    }
                    requestRepaint();
                    return;
                }
                // Inside this block, right opens a submenu and fire or leftSoftKey activate the
                // current item. Left and rightSoftKey skip it and are handled after the block.
                if (lastAction != 2 && keyCode != rightSoftKey) {
                    // Right opens a submenu only from the root level; inside a submenu it does
                    // nothing.
                    if (lastAction == 5) {
                        if (mainMenuList.getSelectedIndex() == searchItemIndex) {
                            if (indexAm == 1) {
                                indexAm = 6;
                                ScreenBuilder.buildToolsMenu();
                                toolsMenuList.reset(0);
                                requestRepaint();
                            }
                            return;
                        }
                        if (mainMenuList.getSelectedIndex() == accountItemIndex) {
                            if (indexAm == 1) {
                                indexAm = 5;
                                priceMenuList = null;
                                ScreenBuilder.buildPriceMenu();
                                priceMenuList.reset(0);
                                requestRepaint();
                            }
                            return;
                        }
                        if (mainMenuList.getSelectedIndex() == profileItemIndex) {
                            if (indexAm == 1) {
                                indexAm = 3;
                                ScreenBuilder.buildSortMenu();
                                sortMenuList.reset(0);
                                requestRepaint();
                            }
                            return;
                        }
                        if (mainMenuList.getSelectedIndex() == photoItemIndex) {
                            if (indexAm == 1) {
                                indexAm = 2;
                                ScreenBuilder.buildOptionsMenu();
                                optionsMenuList.reset(0);
                                requestRepaint();
                            }
                            return;
                        }
                        if (mainMenuList.getSelectedIndex() == statusItemIndex) {
                            if (indexAm == 1) {
                                indexAm = 4;
                                ScreenBuilder.buildStatusMenu();
                                statusMenuList.reset(0);
                                requestRepaint();
                            }
                            return;
                        }
                        return;
                    }
                    // Keys other than fire and leftSoftKey stop here.
                    if (lastAction != 8 && keyCode != leftSoftKey) {
                        if (keyCode == rightSoftKey) {
                            resetMenuIndices();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (indexAm == 1) {
                        if (mainMenuList.getSelectedIndex() == accountItemIndex) {
                            if (indexAm == 1) {
                                indexAm = 5;
                                priceMenuList = null;
                                ScreenBuilder.buildPriceMenu();
                                priceMenuList.reset(0);
                                requestRepaint();
                                return;
                            }
                            return;
                        }
                        if (mainMenuList.getSelectedIndex() == callItemIndex) {
                            indexAm = 0;
                            actionMenuOpen = false;
                            SmsComposer start = new SmsComposer(appStart);
                            start.setMode(2);
                            start.show();
                            return;
                        }
                        if (mainMenuList.getSelectedIndex() == helpItemIndex) {
                            screenId = 52;
                            indexAm = 0;
                            actionMenuOpen = false;
                            ScreenBuilder.showFooterMenu();
                            requestRepaint();
                            return;
                        }
                        if (mainMenuList.getSelectedIndex() == settingsItemIndex) {
                            screenId = 49;
                            indexAm = 0;
                            actionMenuOpen = false;
                            flagState.visible = true;
                            flagState.applyPresetA();
                            inputHandler.visible = true;
                            inputHandler.applyPresetC();
                            resetSettings();
                            EventsMenu.buildSettingsMenu();
                            requestRepaint();
                            return;
                        }
                        if (mainMenuList.getSelectedIndex() == inviteItemIndex) {
                            indexAm = 0;
                            actionMenuOpen = false;
                            EventsMenu.sendInvitation();
                            return;
                        }
                        if (mainMenuList.getSelectedIndex() != selectJ) {
                            if (mainMenuList.getSelectedIndex() == profileItemIndex) {
                                if (indexAm == 1) {
                                    indexAm = 3;
                                    ScreenBuilder.buildSortMenu();
                                    sortMenuList.reset(0);
                                    requestRepaint();
                                    return;
                                }
                                return;
                            }
                            if (mainMenuList.getSelectedIndex() == photoItemIndex) {
                                if (indexAm == 1) {
                                    indexAm = 2;
                                    ScreenBuilder.buildOptionsMenu();
                                    optionsMenuList.reset(0);
                                    requestRepaint();
                                    return;
                                }
                                return;
                            }
                            if (mainMenuList.getSelectedIndex() == searchItemIndex) {
                                if (indexAm == 1) {
                                    indexAm = 6;
                                    ScreenBuilder.buildToolsMenu();
                                    toolsMenuList.reset(0);
                                    requestRepaint();
                                    return;
                                }
                                return;
                            }
                            // The last root item leaves for screen 24 through goBack. Device kinds
                            // 2 and 9 show a notice on screen 63 instead.
                            if (mainMenuList.getSelectedIndex() == mainMenuList.getItemCount() - 1) {
                                int platform;
                                if ((platform = MessageUtils.getDeviceKind()) == 2) {
                                    screenId = 63;
                                    EventsMenu.sendWithoutFlag(StringTable.getText(432), 0);
                                    requestRepaint();
                                    shutdownSession();
                                    return;
                                }
                                if (platform == 9) {
                                    screenId = 63;
                                    EventsMenu.sendWithoutFlag(StringTable.getText(432), 0);
                                    requestRepaint();
                                    shutdownSession();
                                    return;
                                }
                                indexAl = screenId;
                                screenId = 24;
                                indexAm = 0;
                                actionMenuOpen = false;
                                flagState.visible = true;
                                flagState.applyPresetA();
                                inputHandler.visible = true;
                                inputHandler.applyPresetF();
                                onBack();
                                return;
                            }
                            if (mainMenuList.getSelectedIndex() == statusItemIndex) {
                                if (indexAm == 1) {
                                    indexAm = 4;
                                    ScreenBuilder.buildStatusMenu();
                                    statusMenuList.reset(0);
                                    requestRepaint();
                                }
                                return;
                            }
                        }
                        return;
                    }
                    if (indexAm == 2) {
                        if (MainCanvas.offlineMode) {
                            indexAn = screenId;
                            indexAm = 0;
                            actionMenuOpen = false;
                            requestRepaint();
                            return;
                        }
                        // Account items require a registered platform; otherwise an alert with
                        // code 15 is shown and registration opens.
                        if (!MainCanvas.registered) {
                            String dialogText = ScreenController.wrapInBlankLines(StringTable.getText(495));
                            EventsMenu.sendWithoutFlag(dialogText, 15);
                            enterGameScreen();
                            return;
                        }
                        if (optionsMenuList.getActionA() == optionsMenuList.getSelectedIndex()) {
                            indexAn = screenId;
                            indexAm = 0;
                            actionMenuOpen = false;
                            showLoadingScreen();
                            return;
                        }
                        if (optionsMenuList.getActionB() == optionsMenuList.getSelectedIndex()) {
                            indexAn = screenId;
                            indexAm = 0;
                            actionMenuOpen = false;
                            openPopup();
                            return;
                        }
                        if (optionsMenuList.getActionC() == optionsMenuList.getSelectedIndex()) {
                            resetMenuIndices();
                            requestRepaint();
                            serviceRepaints(); // home is painted without the menu before the notice goes over it
                            String info = StringTable.getText(433) + deviceId2 + StringTable.getText(434) + phoneNumber
                                    + StringTable.getText(435) + password;
                            EventsMenu.sendWithoutFlag(info, 15);
                            return;
                        }
                        return;
                    }
                    if (indexAm == 3) {
                        if (MainCanvas.offlineMode) {
                            indexAn = screenId;
                            indexAm = 0;
                            actionMenuOpen = false;
                            requestRepaint();
                            return;
                        }
                        // Item 2 sets transitionCode 7, which the appState 14 cancel path checks
                        // for.
                        if (2 == sortMenuList.getSelectedIndex()) {
                            resetMenuIndices();
                            backScreenId = screenId;
                            targetScreenId = 24;
                            transitionCode = 7;
                            smsType = defaultMode;
                            EventsMenu.submitRequest(transitionCode);
                            requestRepaint();
                            return;
                        }
                        if (1 == sortMenuList.getSelectedIndex()) {
                            resetMenuIndices();
                            entryState = returnState = screenId; // back from the card returns to entryState
                            backScreenId = screenId;
                            targetScreenId = 24;
                            // The profile fields are copied before prepareProfile runs and the
                            // screen switches to 43. The image is looked up by selectedUserId.
                            configA = deviceId2;
                            selectedUserId = deviceId2;
                            configC = deviceName;
                            configE = "";
                            configD = "";
                            prepareProfileView();
                            screenId = 43;
                            Image img = (Image) SyncWorker.loadImage(selectedUserId);
                            ScreenController.enterScreen(img);
                            return;
                        }
                        if (sortMenuList.getSelectedIndex() == 0) {
                            resetToMainMenu();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (indexAm == 4) {
                        // The selection is read before closeActionMenu runs, and then passed on.
                        int pos = statusMenuList.getSelectedIndex();
                        resetMenuIndices();
                        requestRepaint();
                        handlePaymentChoice(pos);
                        return;
                    }
                    if (indexAm == 5) {
                        if (priceMenuList == null) {
                            return;
                        }
                        int pos = priceMenuList.getSelectedIndex();
                        int indexLast = priceMenuList.getItemCount() - 1;
                        // The item at index 2 acts only when logged in; -1 never matches a
                        // selection. When logged in, it is checked before the last-item case.
                        int indexCloseDrawer;
                        if (registered) {
                            indexCloseDrawer = 2;
                        } else {
                            indexCloseDrawer = -1;
                        }
                        if (indexCloseDrawer == pos) {
                            indexAn = screenId;
                            indexAm = 0;
                            actionMenuOpen = false;
                            requestRepaint();
                            serviceRepaints(); // home is painted without the menu before the notice goes over it
                            EventsMenu.sendWithoutFlag(StringTable.getText(728), 15);
                            requestRepaint();
                            return;
                        }
                        // Items 0 and 1 switch to appState 15 with smsType 5 or 6 and apply it
                        // at once.
                        if (pos == 0) {
                            indexAn = screenId;
                            indexAm = 0;
                            actionMenuOpen = false;
                            requestRepaint();
                            smsType = 5;
                            appState = 15;
                            startMainLoop();
                            return;
                        }
                        if (1 == pos) {
                            indexAn = screenId;
                            indexAm = 0;
                            actionMenuOpen = false;
                            requestRepaint();
                            smsType = 6;
                            appState = 15;
                            startMainLoop();
                            return;
                        }
                        if (indexLast == pos) {
                            indexAm = 0;
                            actionMenuOpen = false;
                            flagState.visible = true;
                            inputHandler.visible = true;
                            restartFromState();
                            return;
                        }
                        return;
                    }
                    if (indexAm == 6) {
                        if (toolsMenuList == null) {
                            return;
                        }
                        indexAm = 0;
                        actionMenuOpen = false;
                        if (toolsMenuList.getSelectedIndex() == 0) {
                            openScreen(StringTable.getText(616), 2);
                        } else if (1 == toolsMenuList.getSelectedIndex()) {
                            openScreen(StringTable.getText(617), 3);
                        } else if (2 == toolsMenuList.getSelectedIndex()) {
                            openScreen(StringTable.getText(618), 4);
                        } else if (3 == toolsMenuList.getSelectedIndex()) {
                            openScreen(StringTable.getText(619), 5);
                        }
                        requestRepaint();
                        return;
                    }
                    if (indexAm == 8) {
                        if (photoMenuList == null) {
                            return;
                        }
                        if (photoMenuList.getSelectedIndex() == 0) {
                            indexAm = 0;
                            actionMenuOpen = false;
                            flagState.visible = true;
                            inputHandler.visible = true;
                            restartFromState();
                            return;
                        }
                        if (1 == photoMenuList.getSelectedIndex()) {
                            indexAm = 0;
                            actionMenuOpen = false;
                            ScreenController.refreshList();
                            requestRepaint();
                            return;
                        }
                    }
                    return;
                }
                // At the root, rightSoftKey closes the menu. In a submenu, left or rightSoftKey return to
                // the root only when the root item under the cursor matches the open submenu.
                if (indexAm == 1 && keyCode == rightSoftKey) {
                    resetMenuIndices();
                    requestRepaint();
                    return;
                }
                if (mainMenuList.getSelectedIndex() == profileItemIndex) {
                    if (indexAm == 3) {
                        indexAm = 1;
                        sortMenuList = null;
                        requestRepaint();
                    }
                    return;
                }
                if (mainMenuList.getSelectedIndex() == photoItemIndex) {
                    if (indexAm == 2) {
                        indexAm = 1;
                        optionsMenuList = null;
                        requestRepaint();
                    }
                    return;
                }
                if (mainMenuList.getSelectedIndex() == statusItemIndex) {
                    if (indexAm == 4) {
                        indexAm = 1;
                        optionsMenuList = null;
                        requestRepaint();
                    }
                    return;
                }
                if (mainMenuList.getSelectedIndex() == accountItemIndex) {
                    if (indexAm == 5) {
                        indexAm = 1;
                        priceMenuList = null;
                        requestRepaint();
                    }
                    return;
                }
                if (mainMenuList.getSelectedIndex() == searchItemIndex) {
                    if (indexAm == 6) {
                        indexAm = 1;
                        toolsMenuList = null;
                        requestRepaint();
                    }
                    return;
                }
                if (mainMenuList.getSelectedIndex() == inviteItemIndex) {
                    if (indexAm == 8) {
                        indexAm = 1;
                        photoMenuList = null;
                        requestRepaint();
                    }
                    return;
                }
                return;
            }
            if (screenId == 67) {
                confirmPending = false;
                if (keyCode == 48) {
                    showKeyHelp(screenId);
                    return;
                }
                if (lastAction == 2) {
                    confirmPending = true;
                    dialogManager.selectPrevious();
                    requestRepaint();
                    return;
                }
                if (lastAction == 5) {
                    confirmPending = true;
                    dialogManager.selectNext();
                    requestRepaint();
                    return;
                }
                if (lastAction == 1) {
                    focusFlagA = false;
                    exitRequested = false;
                    if (listFlag) {
                        return;
                    }
                    EventsMenu.scrollCardUp();
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    focusFlagA = false;
                    exitRequested = false;
                    if (listFlag) {
                        return;
                    }
                    EventsMenu.scrollCardDown();
                    requestRepaint();
                    return;
                }
                if (lastAction == 8) {
                    if (ScreenController.tryOpenItem(dockPanel)) {
                        requestRepaint();
                        return;
                    }
                    return;
                }
                if (keyCode == leftSoftKey) {
                    if (MainCanvas.offlineMode) {
                        requestRepaint();
                        return;
                    }
                    ScreenController.showMessage("");
                    return;
                }
                if (keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 64) {
                // Any key on screen 64 sets debugMode, before hotspot navigation gets the key.
                debugMode = true;
                if (handleNavKey(lastAction, imageOffsets, keyCodes)) {
                    return;
                }
                if (lastAction != 8 && keyCode != leftSoftKey && keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 61) {
                if (handleNavKey(lastAction, imageOffsets, keyCodes)) {
                    return;
                }
                if (lastAction == 8) {
                    ScreenController.updateSelectedText();
                    return;
                }
                if (keyCode == leftSoftKey) {
                    ScreenController.updateSelectedText();
                    return;
                }
                if (keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 60) {
                if (lastAction == 8) {
                    ScreenController.loadItemList();
                    return;
                }
                if (lastAction == 1) {
                    // The deposit list wraps: up from the first item goes to the last, and down
                    // from the last selects index 0 again.
                    if (bottomPanel.getSelectedIndex() == 0) {
                        bottomPanel.scrollToEnd();
                    } else {
                        bottomPanel.scrollUp();
                    }
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    if (bottomPanel.size() - 1 == bottomPanel.getSelectedIndex()) {
                        bottomPanel.select(0, 0);
                    } else {
                        bottomPanel.scrollDown();
                    }
                    requestRepaint();
                    return;
                }
                if (keyCode == leftSoftKey) {
                    ScreenController.loadItemList();
                    return;
                }
                if (keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 53) {
                if (lastAction == 8) {
                    // On screen 53, fire shows a dialog only when not connected, and up or down
                    // scroll the dialog only when connected.
                    if (!connected) {
                        EventsMenu.showTextInput(StringTable.getText(436), null, 0, -1, true);
                        return;
                    }
                    if (showLogo) {
                        return;
                    }
                    return;
                }
                if (lastAction == 1) {
                    if (connected) {
                        dialog.scrollUp();
                    }
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    if (connected) {
                        dialog.scrollDown();
                    }
                    requestRepaint();
                    return;
                }
                if (keyCode == leftSoftKey) {
                    if (!connected) {
                        if (quotedInput == null) {
                            return;
                        }
                        // Nothing is uploaded when quotedInput is null or empty.
                        if (quotedInput.length() == 0) {
                            return;
                        }
                        ScreenController.postRecord(quotedInput, "1");
                        EventsMenu.sendWithoutFlag(StringTable.getText(437), 0);
                        waitMode = 3;
                        startLoader();
                        return;
                    }
                    if (showLogo) {
                        return;
                    }
                    return;
                }
                if (keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 50) {
                if (lastAction != 8) {
                    if (lastAction == 2) {
                        scrollLeft();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        scrollRight();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        scrollUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        scrollDown();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == leftSoftKey) {
                        if (loadingScreen != null) {
                            loadingScreen.startUpload();
                            return;
                        }
                        onBack();
                        return;
                    }
                    if (keyCode == rightSoftKey) {
                        onBack();
                        return;
                    }
                }
                return;
            }
            if (screenId == 54) {
                if (lastAction != 8) {
                    if (lastAction == 2) {
                        scrollLeft();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        scrollRight();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        scrollUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        scrollDown();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == leftSoftKey) {
                        // The file browser that showed this photo uploads it. Otherwise
                        // openPopupDeferred(false) has to leave fileBrowser set before show is called.
                        if (fileBrowser != null) {
                            fileBrowser.startUpload();
                            return;
                        }
                        indexAn = 24;
                        indexAm = 0;
                        actionMenuOpen = false;
                        openPopupDeferred(false);
                        fileBrowser.show();
                        return;
                    }
                    if (keyCode == rightSoftKey) {
                        onBack();
                        return;
                    }
                }
                return;
            }
            if (screenId == 36) {
                if (lastAction == 8) {
                    ScreenController.tryOpenItem(currentList());
                    return;
                }
                if (keyCode == leftSoftKey) {
                    ScreenController.tryOpenItem(currentList());
                    return;
                }
                if (keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 52) {
                confirmPending = false;
                if (lastAction == 8) {
                    if (handleMenuCommand()) {
                        requestRepaint();
                        return;
                    }
                    return;
                }
                if (lastAction == 1) {
                    footerPanel.scrollUp();
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    footerPanel.scrollDown();
                    requestRepaint();
                    return;
                }
                if (keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 49) {
                confirmPending = false;
                if (lastAction == 8) {
                    if (handleToggleClick()) {
                        requestRepaint();
                        return;
                    }
                    return;
                }
                if (lastAction == 1) {
                    // Row 0 of gridPanel is never reached with the arrows. Up from row 1 wraps to
                    // the last row, and down from the last row wraps to row 1.
                    if (1 == gridPanel.getSelectedIndex()) {
                        gridPanel.scrollToEnd();
                    } else {
                        gridPanel.scrollUp();
                        // Arriving at row 1 from below re-selects it with a second argument of 0.
                        if (1 == gridPanel.getSelectedIndex()) {
                            gridPanel.select(1, 0);
                        }
                    }
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    if (gridPanel.size() - 1 == gridPanel.getSelectedIndex()) {
                        gridPanel.select(1, 0);
                    } else {
                        gridPanel.scrollDown();
                    }
                    requestRepaint();
                    return;
                }
                if (lastAction == 2) {
                    confirmPending = true;
                    ScreenController.decrementSlider();
                    return;
                }
                if (lastAction == 5) {
                    confirmPending = true;
                    ScreenController.incrementSlider();
                    return;
                }
                if (keyCode == leftSoftKey) {
                    // Unless consoleHidden is set, pending items are dropped, the settings are
                    // reset and pageCursor restarts at "0" before loading.
                    if (!consoleHidden) {
                        MainCanvas.pendingItems.removeAllElements();
                        listVisible = true;
                        resetSettings();
                        pageCursor = 0;
                    }
                    EventsMenu.sendWithoutFlag(StringTable.getText(582), 0);
                    waitMode = 3;
                    startLoader();
                    applySettings(true);
                    return;
                }
                if (keyCode == rightSoftKey) {
                    // discard edits by restoring the saved copies
                    cursorY = dragX;
                    flagD = flagH;
                    flagE = flagI;
                    flagF = flagJ;
                    autoEnter = flagK;
                    // accountType is a byte, so selectC is cut to its low 8 bits; for example 300
                    // becomes 44.
                    accountType = (byte) selectC;
                    prefIndex = speedB;
                    flagL = flagM;
                    flagQ = flagT;
                    autoScroll = flagU;
                    flagS = flagV;
                    cacheLimit = offsetC;
                    compactList = flagO;
                    debugMode2 = flagW;
                    // On limited devices debugMode2 is never restored as true.
                    if (MessageUtils.isInitialized()) {
                        debugMode2 = false;
                    }
                    consoleHidden = flagY;
                    MessageReader.setReady(savedVibration);
                    applySettings(false);
                    onBack();
                }
                return;
            }
            if (screenId == 34) {
                if (lastAction == 8) {
                    EventsMenu.sendInvitation();
                    return;
                }
                if (keyCode == leftSoftKey) {
                    EventsMenu.sendInvitation();
                    return;
                }
                if (keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 33) {
                if (lastAction == 8) {
                    ScreenController.tryOpenItem(pageList);
                    return;
                }
                if (keyCode == leftSoftKey) {
                    ScreenController.tryOpenItem(pageList);
                    return;
                }
                if (keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 32) {
                if (lastAction == 8) {
                    submitPost();
                    return;
                }
                if (keyCode == leftSoftKey) {
                    submitPost();
                    return;
                }
                if (keyCode == rightSoftKey) {
                    // resultFlag marks that this screen was left with back.
                    this.resultFlag = true;
                    onBack();
                }
                return;
            }
            if (screenId == 31) {
                if (lastAction == 8) {
                    handleActionCodes();
                    return;
                }
                // With actionCode2 5 the soft keys swap roles: leftSoftKey goes back and rightSoftKey
                // submits.
                if (actionCode2 == 5) {
                    if (keyCode == leftSoftKey) {
                        onBack();
                        return;
                    }
                    if (keyCode == rightSoftKey) {
                        handleActionCodes();
                        return;
                    }
                    return;
                }
                if (keyCode == leftSoftKey) {
                    handleActionCodes();
                    return;
                }
                if (keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 30) {
                if (moveCursor(lastAction)) {
                    return;
                }
                if (lastAction == 8) {
                    submitSelection();
                    return;
                }
                if (keyCode != leftSoftKey && keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 16) {
                // 3x3 grid with wrap-around
                if (lastAction == 2) {
                    // gridCursor runs 0 to 8 in order and wraps at both ends.
                    if (gridCursor > 0) {
                        gridCursor--;
                    } else {
                        gridCursor = 8;
                    }
                    requestRepaint();
                    return;
                }
                if (lastAction == 5) {
                    if (gridCursor < 8) {
                        gridCursor++;
                    } else {
                        gridCursor = 0;
                    }
                    requestRepaint();
                    return;
                }
                if (lastAction == 1) {
                    // The cell is split into row and column of the 3x3 grid. Up from row 0 wraps
                    // to row 2 in the same column; for example, gridCursor 1 (row 0, column 1)
                    // moves to 7.
                    int row = gridCursor / 3;
                    int column = gridCursor - row * 3;
                    if (row > 0) {
                        row--;
                    } else {
                        row = 2;
                    }
                    gridCursor = row * 3 + column;
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    // Down from row 2 wraps to row 0; for example, gridCursor 7 moves to 1.
                    int row = gridCursor / 3;
                    int column = gridCursor - row * 3;
                    if (row < 2) {
                        row++;
                    } else {
                        row = 0;
                    }
                    gridCursor = row * 3 + column;
                    requestRepaint();
                    return;
                }
                if (lastAction != 8 && keyCode != leftSoftKey && keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 12) {
                if (lastAction == 2) {
                    dialogManager.selectPrevious();
                    requestRepaint();
                    return;
                }
                if (lastAction == 5) {
                    dialogManager.selectNext();
                    requestRepaint();
                    return;
                }
                if (lastAction == 1) {
                    EventsMenu.onPeopleWindowUp();
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    EventsMenu.onPeopleWindowDown();
                    requestRepaint();
                    return;
                }
                if (lastAction == 8) {
                    if (hasPendingResult()) {
                        requestRepaint();
                        return;
                    }
                    return;
                }
                if (keyCode == leftSoftKey) {
                    if (hasPendingResult()) {
                        requestRepaint();
                        return;
                    }
                    return;
                }
                if (keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 20 || screenId == 21 || screenId == 22 || screenId == 23) {
                if (lastAction == 2) {
                    dialogManager.selectPrevious();
                    requestRepaint();
                    return;
                }
                if (lastAction == 5) {
                    dialogManager.selectNext();
                    requestRepaint();
                    return;
                }
                if (lastAction == 1) {
                    hintPanel.scrollUp();
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    hintPanel.scrollDown();
                    requestRepaint();
                    return;
                }
                if (lastAction == 8) {
                    ScreenController.tryOpenItem(hintPanel);
                    return;
                }
                if (keyCode == leftSoftKey) {
                    ScreenController.tryOpenItem(hintPanel);
                    return;
                }
                if (keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 19) {
                if (lastAction != 2 && lastAction != 5) {
                    if (lastAction == 1) {
                        indexAi = 1;
                        hintPanel.scrollUp();
                        boolean firstItem = hintPanel.isAtTop();
                        if (MainCanvas.inputMode == 2 && firstItem) {
                            // With inputMode 2 the first item must be reached scrollThreshold
                            // times in a row before a page is loaded. The counter restarts at 0
                            // once it gets there.
                            if (++clickCounter < scrollThreshold) {
                                return;
                            }
                            clickCounter = 0;
                        }
                        // pageLoading blocks a second page request while one is pending. It is
                        // cleared again when there is no key or exitFlag is set, so a later press
                        // can retry.
                        if (ruleH && firstItem && !MainCanvas.pageLoading) {
                            MainCanvas.pageLoading = true;
                            int count = ruleCount;
                            int startIndex;
                            // The start offset for the upward page is half of ruleCount, or 8 when
                            // ruleCount is 0. Example: ruleCount 40 requests from "20".
                            if (count == 0) {
                                startIndex = 8;
                            } else {
                                startIndex = count / 2;
                            }
                            String start = String.valueOf(startIndex);
                            String key;
                            if ((key = hintText2) != null && !exitFlag) {
                                readyFlag = true;
                                ruleE = true;
                                cacheReady = false;
                                SyncWorker.currentKey = hintText2;
                                currentTitle = textC;
                                appending = true;
                                String cacheKey = hintText2;
                                RingBuffer entry;
                                if ((entry = (RingBuffer) MainCanvas.cache.get(cacheKey)) != null) {
                                    entry.reset();
                                }
                                listRequestDone = false;
                                // Pages hold 16 entries. The cached entry for the key is reset and
                                // listRequestDone cleared before the request is sent.
                                SyncWorker.queueTriple(key, String.valueOf(16), start);
                                startLoader();
                            } else {
                                MainCanvas.pageLoading = false;
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        indexAi = 2;
                        hintPanel.scrollDown();
                        boolean lastItem = hintPanel.isAtBottom();
                        if (MainCanvas.inputMode == 2 && lastItem) {
                            // The same press counting at the last item, kept in bonusValue.
                            if (++bonusValue < scrollThreshold) {
                                return;
                            }
                            bonusValue = 0;
                        }
                        if (ruleH && lastItem && !MainCanvas.pageLoading) {
                            MainCanvas.pageLoading = true;
                            boolean next = true;
                            // Paging backwards uses ruleCount as the current offset. At 32 or more
                            // it drops by 32 and the request starts at half the new value; below
                            // 32 both fall to 0. Example: ruleCount 40 becomes 8 and the request
                            // starts at "4"; ruleCount 20 requests from "0".
                            int startIndex = ruleCount;
                            // When ruleE is already false, the last request started at 0. In that
                            // case no request is sent, and the list end is recorded only once
                            // through cacheReady.
                            if (!ruleE) {
                                startIndex = 0;
                                ruleCount = 0;
                                readyFlag = false;
                                next = false;
                                MainCanvas.pageLoading = false;
                            } else if (startIndex >= 32) {
                                startIndex -= 32;
                                ruleCount = startIndex;
                                startIndex /= 2;
                            } else if (startIndex < 32) {
                                startIndex = 0;
                                ruleCount = 0;
                            }
                            String start = String.valueOf(startIndex);
                            if (next) {
                                listAtEnd = false;
                                String key;
                                if ((key = hintText2) != null) {
                                    SyncWorker.currentKey = hintText2;
                                    currentTitle = textC;
                                    appending = true;
                                    String cacheKey = hintText2;
                                    RingBuffer entry;
                                    if ((entry = (RingBuffer) MainCanvas.cache.get(cacheKey)) != null) {
                                        entry.reset();
                                    }
                                    listRequestDone = false;
                                    SyncWorker.queueTriple(key, String.valueOf(16), start);
                                    // A request from "0" clears ruleE, so the next press at the
                                    // end records the end marker instead of asking again.
                                    if (start.equals("0")) {
                                        ruleE = false;
                                    } else {
                                        ruleE = true;
                                    }
                                    startLoader();
                                }
                            } else if (!cacheReady) {
                                endMarkers.put(hintText2, "t");
                                ScreenBuilder.markEnd(hintText2);
                                cacheReady = true;
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 8) {
                        ScreenController.tryOpenItem(hintPanel);
                        return;
                    }
                    if (keyCode == leftSoftKey) {
                        ScreenController.tryOpenItem(hintPanel);
                        return;
                    }
                    if (keyCode == rightSoftKey) {
                        onBack();
                        return;
                    }
                }
                return;
            }
            if (screenId == 28) {
                if (lastAction == 2) {
                    dialogManager.selectPrevious();
                    requestRepaint();
                    return;
                }
                if (lastAction == 5) {
                    dialogManager.selectNext();
                    requestRepaint();
                    return;
                }
                if (lastAction == 1) {
                    hintPanel.scrollUp();
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    hintPanel.scrollDown();
                    requestRepaint();
                    return;
                }
                if (lastAction == 8) {
                    ScreenController.tryOpenItem(hintPanel);
                    return;
                }
                if (keyCode == leftSoftKey) {
                    ScreenController.tryOpenItem(hintPanel);
                    return;
                }
                if (keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId == 13) {
                if (lastAction == 2) {
                    dialogManager.selectPrevious();
                    requestRepaint();
                    return;
                }
                if (lastAction == 5) {
                    dialogManager.selectNext();
                    requestRepaint();
                    return;
                }
                if (lastAction == 1) {
                    ((ItemListView) null).scrollUp();
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    ((ItemListView) null).scrollDown();
                    requestRepaint();
                    return;
                }
                if (lastAction != 8 && keyCode != leftSoftKey && keyCode == rightSoftKey) {
                    onBack();
                }
                return;
            }
            if (screenId != 17) {
                if (screenId == 15) {
                    confirmPending = false;
                    if (keyCode == 48) {
                        showKeyHelp(screenId);
                        return;
                    }
                    if (lastAction == 8) {
                        if (ScreenController.tryOpenPrimary()) {
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction == 2) {
                        confirmPending = true;
                        dialogManager.selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        confirmPending = true;
                        dialogManager.selectNext();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        chatPanel.scrollUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        // With inputMode 2 at the last message, further downs are counted in
                        // bonusValue. After chatScrollThreshold presses (3 in fast-scroll mode),
                        // more history loads, but only when Chat has more, Chat is ready and
                        // gameThread is null.
                        if (MainCanvas.inputMode == 2) {
                            if (chatPanel.isAtBottom()) {
                                bonusValue++;
                                int limit = chatScrollThreshold;
                                if (ScreenController.isGestureHeld()) {
                                    limit = 3;
                                }
                                if (bonusValue >= limit) {
                                    bonusValue = 0;
                                    if (!hasMore) {
                                        return;
                                    }
                                    if (!MessageReader.isReady()) {
                                        return;
                                    }
                                    if (gameThread == null) {
                                        EventsMenu.sendWithoutFlag(StringTable.getText(556), 0);
                                        waitMode = 0;
                                        startLoader();
                                        loadMoreChat();
                                        return;
                                    }
                                }
                                return;
                            }
                            chatPanel.scrollDown();
                            requestRepaint();
                            return;
                        }
                        // In other input modes, reaching the last item loads more at once under
                        // the same conditions.
                        if (chatPanel.size() - 1 == chatPanel.getSelectedIndex()) {
                            if (!hasMore) {
                                return;
                            }
                            if (!MessageReader.isReady()) {
                                return;
                            }
                            if (gameThread == null) {
                                EventsMenu.sendWithoutFlag(StringTable.getText(556), 0);
                                waitMode = 0;
                                startLoader();
                                loadMoreChat();
                            }
                            return;
                        }
                        chatPanel.scrollDown();
                        requestRepaint();
                        return;
                    }
                    if (lastAction != 8) {
                        if (keyCode == leftSoftKey) {
                            ScreenBuilder.openMenu();
                            return;
                        }
                        if (keyCode == rightSoftKey) {
                            onBack();
                            return;
                        }
                    }
                    return;
                }
                if (screenId == 18) {
                    confirmPending = false;
                    // With inputMode 2, up and down swap roles on this screen.
                    if (MainCanvas.inputMode == 2) {
                        if (lastAction == 1) {
                            lastAction = 6;
                        } else if (lastAction == 6) {
                            lastAction = 1;
                        }
                    }
                    if (highlightFocus && buttonPanelB != null) {
                        buttonPanelB.setHighlighted(false);
                    }
                    if (keyCode == 48) {
                        showKeyHelp(screenId);
                        return;
                    }
                    if (lastAction == 2) {
                        confirmPending = true;
                        dialogManager.selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        confirmPending = true;
                        dialogManager.selectNext();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        focusFlagA = false;
                        exitRequested = false;
                        if (listVisible) {
                            return;
                        }
                        if (highlightFocus && buttonPanelB != null) {
                            buttonPanelB.setHighlighted(true);
                        }
                        EventsMenu.fillUpRow();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        focusFlagA = false;
                        exitRequested = false;
                        if (listVisible) {
                            return;
                        }
                        EventsMenu.updateRowsOnScroll();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 8) {
                        if (ScreenController.tryOpenItem(buttonPanelB)) {
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (keyCode == leftSoftKey) {
                        if (MainCanvas.offlineMode) {
                            requestRepaint();
                            return;
                        }
                        EventsMenu.sendBroadcast(null);
                        return;
                    }
                    if (keyCode == rightSoftKey) {
                        onBack();
                    }
                    return;
                }
                if (screenId == 57) {
                    confirmPending = false;
                    if (lastAction == 2) {
                        confirmPending = true;
                        dialogManager.selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        confirmPending = true;
                        dialogManager.selectNext();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        focusFlagA = false;
                        exitRequested = false;
                        if (listVisible) {
                            return;
                        }
                        buttonPanelB.scrollUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        focusFlagA = false;
                        exitRequested = false;
                        if (listVisible) {
                            return;
                        }
                        buttonPanelB.scrollDown();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 8) {
                        if (ScreenController.tryOpenItem(buttonPanelB)) {
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (keyCode == leftSoftKey) {
                        EventsMenu.sendBroadcast(null);
                        return;
                    }
                    if (keyCode == rightSoftKey) {
                        onBack();
                    }
                    return;
                }
                if (screenId == 66) {
                    confirmPending = false;
                    if (highlightFocus && panelAw != null) {
                        panelAw.setHighlighted(false);
                    }
                    if (lastAction == 1) {
                        ItemListView list = panelAw;
                        if (highlightFocus) {
                            list.setHighlighted(true);
                        }
                        // With inputMode 2 the arrows move one item; otherwise the view moves by
                        // MainCanvas.rowHeight.
                        if (MainCanvas.inputMode == 2) {
                            list.scrollUp();
                        } else {
                            EventsMenu.moveUp(list, MainCanvas.rowHeight);
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        ItemListView list;
                        if ((list = panelAw).size() > 0) {
                            if (MainCanvas.inputMode == 2) {
                                list.scrollDown();
                            } else {
                                EventsMenu.moveDown(list, MainCanvas.rowHeight);
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 8) {
                        ScreenController.sendPendingInput();
                        return;
                    }
                    if (keyCode == leftSoftKey) {
                        ScreenController.sendPendingInput();
                        return;
                    }
                    if (keyCode == rightSoftKey) {
                        onBack();
                    }
                    return;
                }
                if (screenId == 26) {
                    confirmPending = false;
                    ItemListView list = currentList();
                    if (highlightFocus && list != null) {
                        list.setHighlighted(false);
                    }
                    if (keyCode == 48) {
                        showKeyHelp(screenId);
                        return;
                    }
                    if (lastAction == 2) {
                        confirmPending = true;
                        // Left and right switch screenMode only when the active list has no
                        // selection; with an item selected, they move dialogManager instead. screenMode
                        // wraps both ways; with modeM 2, left from 0 gives 1.
                        if (screenMode == 1 && -1 == activeMenu.getSelectedIndex() || screenMode == 0 && -1 == currentMenu.getSelectedIndex()) {
                            if (--screenMode < 0) {
                                screenMode = modeM - 1;
                            }
                            updateScreen(true, true);
                        } else {
                            dialogManager.selectPrevious();
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        confirmPending = true;
                        if (screenMode == 1 && -1 == activeMenu.getSelectedIndex() || screenMode == 0 && -1 == currentMenu.getSelectedIndex()) {
                            if (++screenMode > modeM - 1) {
                                screenMode = 0;
                            }
                            updateScreen(true, true);
                        } else {
                            dialogManager.selectNext();
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        if (screenMode == 0) {
                            scrollState = 0;
                            if (MainCanvas.inputMode == 2) {
                                currentMenu.scrollUp();
                            } else {
                                EventsMenu.scrollLettersDown();
                                // When the selection returns to -1, the list is sized without the
                                // tab bar and dialogManager goes to mode 12.
                                if (-1 == currentMenu.getSelectedIndex()) {
                                    needsRedraw = false;
                                    currentMenu.setBounds(screenWidth, screenHeight - headerBar.getBarHeight() - currentMenu.computeRowHeight() - bottomBar.getBarHeight());
                                    dialogManager.setState(12, true, "");
                                }
                            }
                        } else if (screenMode == 1) {
                            if (MainCanvas.inputMode == 2) {
                                activeMenu.scrollUp();
                            } else {
                                EventsMenu.onPeopleWindowUp();
                                if (-1 == activeMenu.getSelectedIndex()) {
                                    needsRedraw = false;
                                    activeMenu.setBounds(screenWidth, screenHeight - headerBar.getBarHeight() - activeMenu.computeRowHeight() - bottomBar.getBarHeight());
                                    dialogManager.setState(12, true, "");
                                }
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        scrollState = 0;
                        if (highlightFocus && list != null) {
                            list.setHighlighted(true);
                        }
                        if (screenMode == 0) {
                            if ((currentMenu.size() > 0)) {
                                if (MainCanvas.inputMode == 2) {
                                    currentMenu.scrollDown();
                                } else {
                                    scrollState = 0;
                                    EventsMenu.refillLetterWindow();
                                    // When the first item becomes selected, the tab bar height is
                                    // subtracted too and dialogManager goes to mode 7 (mode 9 for
                                    // activeMenu). Example: screenHeight 320 with tab bar 30,
                                    // header 20, list header 25 and bottom bar 30 leaves 215.
                                    if (currentMenu.getSelectedIndex() == 0) {
                                        needsRedraw = true;
                                        currentMenu.setBounds(screenWidth, screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - currentMenu.computeRowHeight() - bottomBar.getBarHeight());
                                        dialogManager.setState(7, true, "");
                                    }
                                }
                            }
                        } else if (screenMode == 1 && (activeMenu.size() > 0)) {
                            if (MainCanvas.inputMode == 2) {
                                activeMenu.scrollDown();
                            } else {
                                EventsMenu.onPeopleWindowDown();
                                if (activeMenu.getSelectedIndex() == 0) {
                                    needsRedraw = true;
                                    activeMenu.setBounds(screenWidth, screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - activeMenu.computeRowHeight() - bottomBar.getBarHeight());
                                    dialogManager.setState(9, true, "");
                                }
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    // Key code -8 sets offsetF to -101 and acts like fire on this screen. Without
                    // it, only rightSoftKey does anything here.
                    if (lastAction != 8 && offsetF != -101) {
                        if (keyCode != leftSoftKey && keyCode == rightSoftKey) {
                            onBack();
                        }
                        return;
                    }
                    if (hasPendingResult()) {
                        requestRepaint();
                        return;
                    }
                    return;
                }
                if (screenId == 65) {
                    confirmPending = false;
                    if (lastAction == 2) {
                        confirmPending = true;
                        dialogManager.selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        confirmPending = true;
                        dialogManager.selectNext();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        // The arrows do nothing while detailPanel is null.
                        if (detailPanel == null) {
                            return;
                        }
                        if (MainCanvas.inputMode == 2) {
                            detailPanel.scrollUp();
                        } else {
                            EventsMenu.scrollGridUp();
                            if (-1 == detailPanel.getSelectedIndex()) {
                                needsRedraw = false;
                                detailPanel.setBounds(screenWidth, screenHeight - headerBar.getBarHeight() - detailPanel.computeRowHeight() - bottomBar.getBarHeight());
                                dialogManager.setState(12, true, "");
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        if (detailPanel == null) {
                            return;
                        }
                        if ((detailPanel.size() > 0)) {
                            if (MainCanvas.inputMode == 2) {
                                detailPanel.scrollDown();
                            } else {
                                scrollState = 0;
                                EventsMenu.scrollGridDown();
                                if (detailPanel.getSelectedIndex() == 0) {
                                    needsRedraw = true;
                                    detailPanel.setBounds(screenWidth, screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - detailPanel.computeRowHeight() - bottomBar.getBarHeight());
                                    dialogManager.setState(7, true, "");
                                }
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 8) {
                        if (hasPendingResult()) {
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (keyCode != leftSoftKey && keyCode == rightSoftKey) {
                        onBack();
                    }
                    return;
                }
                if (screenId == 14) {
                    handleKeyAction(keyCode, lastAction);
                    return;
                }
                if (screenId == 25) {
                    handleSecondaryKey(keyCode, lastAction);
                    return;
                }
                if (screenId == 27) {
                    if (lastAction == 8) {
                        if (ScreenController.checkLaunchState()) {
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction != 1 && lastAction != 6) {
                        if (lastAction == 2) {
                            dialogManager.selectPrevious();
                            requestRepaint();
                            return;
                        }
                        if (lastAction == 5) {
                            dialogManager.selectNext();
                            requestRepaint();
                            return;
                        }
                        if (keyCode == rightSoftKey) {
                            onBack();
                            return;
                        }
                    }
                    return;
                }
                if (screenId == 41) {
                    if (lastAction == 1) {
                        optionsMenuList.selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        optionsMenuList.selectNext();
                        requestRepaint();
                        return;
                    }
                    // Left returns from screen 41 to 40; right on screen 40 enters 41 only from
                    // item photoItemIndex.
                    if (lastAction == 2) {
                        screenId = 40;
                        requestRepaint();
                        return;
                    }
                    if (lastAction != 5) {
                        if (lastAction == 8) {
                            if (optionsMenuList.getSelectedIndex() == 0) {
                                indexAn = screenId;
                                indexAm = 0;
                                actionMenuOpen = false;
                                showLoadingScreen();
                                return;
                            }
                            if (1 == optionsMenuList.getSelectedIndex()) {
                                indexAn = screenId;
                                indexAm = 0;
                                actionMenuOpen = false;
                                openPopup();
                                return;
                            }
                            return;
                        }
                        if (keyCode == leftSoftKey) {
                            onBack();
                            return;
                        }
                        if (keyCode == rightSoftKey) {
                            onBack();
                            return;
                        }
                    }
                    return;
                }
                if (screenId == 48) {
                    if (lastAction == 1) {
                        ((ItemListView) null).scrollUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        ((ItemListView) null).scrollDown();
                        requestRepaint();
                        return;
                    }
                    if (lastAction != 2 && lastAction != 5 && lastAction != 8 && keyCode != leftSoftKey && keyCode == rightSoftKey) {
                        onBack();
                    }
                    return;
                }
                if (screenId == 47) {
                    if (lastAction == 1) {
                        ((ItemListView) null).scrollUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        ((ItemListView) null).scrollDown();
                        requestRepaint();
                        return;
                    }
                    if (lastAction != 2 && lastAction != 5 && lastAction != 8 && keyCode != leftSoftKey && keyCode == rightSoftKey) {
                        onBack();
                    }
                    return;
                }
                if (screenId == 46) {
                    if (lastAction == 1) {
                        itemPanel.scrollUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        itemPanel.scrollDown();
                        requestRepaint();
                        return;
                    }
                    if (lastAction != 2 && lastAction != 5) {
                        if (lastAction == 8) {
                            ScreenController.dispatchMenuSelection();
                            return;
                        }
                        if (keyCode == leftSoftKey) {
                            ScreenController.saveProfile();
                            return;
                        }
                        if (keyCode == rightSoftKey) {
                            onBack();
                            return;
                        }
                    }
                    return;
                }
                if (screenId == 51) {
                    confirmPending = false;
                    if (lastAction == 1) {
                        itemPanel.scrollUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        itemPanel.scrollDown();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 2) {
                        confirmPending = true;
                        dialogManager.selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        confirmPending = true;
                        dialogManager.selectNext();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 8) {
                        if (ScreenController.tryOpenSecondary()) {
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (keyCode != leftSoftKey && keyCode == rightSoftKey) {
                        onBack();
                    }
                    return;
                }
                if (screenId == 42) {
                    if (lastAction == 1) {
                        if (effectActive) {
                            if (effectLayer != null) {
                                effectLayer.selectPrevious();
                            }
                        } else {
                            itemPanel.scrollUp();
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        if (effectActive) {
                            if (effectLayer != null) {
                                effectLayer.selectNext();
                            }
                        } else {
                            itemPanel.scrollDown();
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 2) {
                        if (!effectActive) {
                            dialogManager.selectPrevious();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction == 5) {
                        if (!effectActive) {
                            dialogManager.selectNext();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction == 8) {
                        if (effectActive) {
                            handleEffectConfirmation();
                            return;
                        }
                        if (ScreenController.tryOpenSecondary()) {
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (keyCode == leftSoftKey) {
                        // The effect layer opens only while flagState is visible; a second leftSoftKey
                        // applies the chosen effect.
                        if (!flagState.visible) {
                            return;
                        }
                        if (!effectActive) {
                            effectActive = true;
                            effectLayer = null;
                            ScreenBuilder.buildEffectLayer();
                            requestRepaint();
                            return;
                        }
                        handleEffectConfirmation();
                        return;
                    }
                    if (keyCode == rightSoftKey) {
                        // Back closes an open effect layer first; only the next back leaves the
                        // screen.
                        if (effectActive) {
                            effectActive = false;
                            effectLayer = null;
                            requestRepaint();
                            return;
                        }
                        onBack();
                    }
                    return;
                }
                if (screenId == 40) {
                    if (lastAction == 1) {
                        mainMenuList.selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        mainMenuList.selectNext();
                        requestRepaint();
                        return;
                    }
                    if (lastAction != 2) {
                        if (lastAction == 5) {
                            if (mainMenuList.getSelectedIndex() == photoItemIndex) {
                                screenId = 41;
                                ScreenBuilder.buildOptionsMenu();
                                optionsMenuList.reset(0);
                                requestRepaint();
                                return;
                            }
                            return;
                        }
                        if (lastAction == 8) {
                            // Item profileItemIndex opens screen 46 with flagState hidden, and keeps screen
                            // 40 in indexAn.
                            if (mainMenuList.getSelectedIndex() == profileItemIndex) {
                                indexAn = screenId;
                                screenId = 46;
                                itemPanel = null;
                                flagState.visible = false;
                                inputHandler.visible = true;
                                ScreenBuilder.showProfileEditor();
                                requestRepaint();
                                return;
                            }
                            if (mainMenuList.getSelectedIndex() == photoItemIndex) {
                                screenId = 41;
                                ScreenBuilder.buildOptionsMenu();
                                optionsMenuList.reset(0);
                                requestRepaint();
                                return;
                            }
                            // The last mainMenuList item switches to screen 24 before calling goBack.
                            if (mainMenuList.getSelectedIndex() == mainMenuList.getItemCount() - 1) {
                                screenId = 24;
                                onBack();
                                return;
                            }
                            return;
                        }
                        if (keyCode == leftSoftKey) {
                            onBack();
                            return;
                        }
                        if (keyCode == rightSoftKey) {
                            onBack();
                            return;
                        }
                    }
                    return;
                }
                if (screenId == 24) {
                    if (lastAction == 1) {
                        if (menuScreen != null) {
                            menuScreen.moveUp();
                            syncDialogState();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction == 6) {
                        if (menuScreen != null) {
                            menuScreen.moveDown();
                            syncDialogState();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction == 2) {
                        if (menuScreen != null) {
                            menuScreen.selectPrevious();
                            syncDialogState();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction == 5) {
                        if (menuScreen != null) {
                            menuScreen.selectNext();
                            syncDialogState();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction == 8) {
                        handleStateChange();
                        return;
                    }
                    // Digit keys jump to menu items and open them: 1 selects 2, 3 selects 4, 7
                    // selects 6 and 9 selects 7. Keys 2, 4, 5, 6 and * do nothing, and # opens the
                    // menu unless offline. menuScreen must be set here, or the throw ends in the
                    // catch below.
                    if (keyCode == 49) {
                        menuScreen.setSelectedIndex(2);
                        syncDialogState();
                        handleStateChange();
                        return;
                    }
                    if (keyCode != 50) {
                        if (keyCode == 51) {
                            menuScreen.setSelectedIndex(4);
                            syncDialogState();
                            handleStateChange();
                            return;
                        }
                        if (keyCode != 52 && keyCode != 53 && keyCode != 54) {
                            if (keyCode == 55) {
                                menuScreen.setSelectedIndex(6);
                                syncDialogState();
                                handleStateChange();
                                return;
                            }
                            if (keyCode == 57) {
                                menuScreen.setSelectedIndex(7);
                                syncDialogState();
                                handleStateChange();
                                return;
                            }
                            if (keyCode == 35) {
                                if (MainCanvas.offlineMode) {
                                    requestRepaint();
                                    return;
                                }
                                ScreenBuilder.openMenu();
                                return;
                            }
                            if (keyCode != 42) {
                                // Key 0 advances modeI from 1 to 2, and from 2 to 3 while clearing
                                // every panel. In mode 3 it toggles the flag of the selected item
                                // and drops the panel of every flag that is off.
                                if (keyCode == 48) {
                                    if (modeI == 0) {
                                        panelAc = null;
                                        return;
                                    }
                                    if (modeI == 1) {
                                        panelAc = null;
                                        modeI = 2;
                                        requestRepaint();
                                        return;
                                    }
                                    if (modeI == 2) {
                                        panelAc = null;
                                        panelAd = null;
                                        panelAf = null;
                                        panelAh = null;
                                        panelAj = null;
                                        panelAl = null;
                                        panelAn = null;
                                        modeI = 3;
                                        requestRepaint();
                                        return;
                                    }
                                    if (modeI == 3) {
                                        panelAc = null;
                                        if (menuScreen.getSelectedIndex() == modeC) {
                                            flagAf = !flagAf;
                                        } else if (menuScreen.getSelectedIndex() == modeD) {
                                            flagAg = !flagAg;
                                        } else if (menuScreen.getSelectedIndex() == modeE) {
                                            flagAh = !flagAh;
                                        } else if (menuScreen.getSelectedIndex() == modeF) {
                                            flagAi = !flagAi;
                                        } else if (menuScreen.getSelectedIndex() == modeG) {
                                            flagAj = !flagAj;
                                        } else if (menuScreen.getSelectedIndex() == modeH) {
                                            busyFlag = !busyFlag;
                                        }
                                        if (!flagAf) {
                                            panelAd = null;
                                        }
                                        if (!flagAg) {
                                            panelAf = null;
                                        }
                                        if (!flagAh) {
                                            panelAh = null;
                                        }
                                        if (!flagAi) {
                                            panelAj = null;
                                        }
                                        if (!flagAj) {
                                            panelAl = null;
                                        }
                                        if (!busyFlag) {
                                            panelAn = null;
                                        }
                                        requestRepaint();
                                        return;
                                    }
                                    return;
                                }
                                if (keyCode != leftSoftKey && keyCode == rightSoftKey) {
                                    // Back in offline mode saves settings, resets the game and
                                    // restarts from the start screen. Online, it clears the
                                    // current screen only when canExit is set.
                                    if (MainCanvas.offlineMode) {
                                        flagZ = true;
                                        saveSettings();
                                        appState = 0;
                                        actionCode2 = 0;
                                        popup = null;
                                        MainCanvas.offlineMode = false;
                                        resetGame();
                                        restartToStart();
                                        requestRepaint();
                                        return;
                                    }
                                    if (canExit) {
                                        appStart.showBlankScreen();
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                    }
                    return;
                }
                if (errorShown) {
                    if (dialogModal) {
                        // On the modal error dialog, any key other than fire or leftSoftKey discards
                        // it and returns to screen 24 with the main menu.
                        if (lastAction != 8 && keyCode != leftSoftKey) {
                            errorShown = false;
                            dialogModal = false;
                            flagState.applyPresetH();
                            flagState.visible = true;
                            inputHandler.applyPresetC();
                            inputHandler.visible = true;
                            inputHandler.applyPresetE();
                            resetMenuIndices();
                            screenId = 24;
                            refreshView();
                            requestRepaint();
                            return;
                        }
                        // Confirming closes the registration form and stops gameTimer before the
                        // values are written.
                        registerForm.setEnabled(false);
                        if (gameTimer != null) {
                            gameTimer.cancel();
                        }
                        registerForm.setEnabled(false);
                        String info = "";
                        // countAj 0 and 1 map to one-letter values; any other count writes
                        // nothing.
                        if (countAj == 0) {
                            info = "m";
                        } else if (countAj == 1) {
                            info = "f";
                        }
                        if (info.length() > 0) {
                            // Each record is cleared and rewritten in full. A failed write is
                            // dropped after an attempt to close the record.
                            RecordStoreCache rmsOut = null;
                            try {
                                rmsOut = new RecordStoreCache();
                                rmsOut.selectKey("_user_jander_bt");
                                rmsOut.openStore();
                                rmsOut.writeRecord(info.getBytes("UTF-8"));
                                rmsOut.closeStore();
                            } catch (Exception e2) {
                                if (rmsOut != null) {
                                    try {
                                        rmsOut.closeStore();
                                    } catch (Exception er) {
                                    }
                                }
                            }
                        }
                        // phoneNumber, password and bestScore must be non-null here; a null throws
                        // into the outer catch and appState 13 is never reached. Phone numbers
                        // under 5 characters and passwords under 4 are not stored.
                        if (phoneNumber.length() >= 5) {
                            RecordStoreCache rmsOut = null;
                            try {
                                rmsOut = new RecordStoreCache();
                                rmsOut.selectKey("_pn_number_bt");
                                rmsOut.openStore();
                                rmsOut.writeRecord(phoneNumber.getBytes("UTF-8"));
                                rmsOut.closeStore();
                            } catch (Exception e2) {
                                if (rmsOut != null) {
                                    try {
                                        rmsOut.closeStore();
                                    } catch (Exception er) {
                                    }
                                }
                            }
                        }
                        if (password.length() >= 4) {
                            RecordStoreCache rmsOut = null;
                            try {
                                rmsOut = new RecordStoreCache();
                                rmsOut.selectKey("_password_bt");
                                rmsOut.openStore();
                                rmsOut.writeRecord(password.getBytes("UTF-8"));
                                rmsOut.closeStore();
                            } catch (Exception e2) {
                                if (rmsOut != null) {
                                    try {
                                        rmsOut.closeStore();
                                    } catch (Exception er) {
                                    }
                                }
                            }
                        }
                        saveSettings();
                        if (bestScore.length() > 0) {
                            RecordStoreCache rmsOut = null;
                            try {
                                rmsOut = new RecordStoreCache();
                                rmsOut.selectKey("_town_bt");
                                rmsOut.openStore();
                                rmsOut.writeRecord(bestScore.getBytes("UTF-8"));
                                rmsOut.closeStore();
                            } catch (Exception e2) {
                                if (rmsOut != null) {
                                    try {
                                        rmsOut.closeStore();
                                    } catch (Exception er) {
                                    }
                                }
                            }
                        }
                        // appState 13 is applied only after every record has been attempted.
                        appState = 13;
                        startMainLoop();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        popup.scrollUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        popup.scrollDown();
                        requestRepaint();
                        return;
                    }
                    // On screen 8 with actionCode2 2, serviceRepaints waits for the repaint that
                    // removes the dialog before the active item is selected.
                    if (screenId == 8 && keyCode == leftSoftKey && actionCode2 == 2) {
                        errorShown = false;
                        requestRepaint();
                        serviceRepaints();
                        ScreenBuilder.handleMenuCommand();
                        return;
                    }
                    errorShown = false;
                    requestRepaint();
                    return;
                }
                if (screenId == 11 || screenId == 29) {
                    if (keyCode != leftSoftKey && lastAction != 8) {
                        if (keyCode == rightSoftKey) {
                            onBack();
                            return;
                        }
                        return;
                    }
                    shutdownSession();
                    return;
                }
                if (screenId == 3) {
                    if (keyCode == rightSoftKey) {
                        onBack();
                    }
                    requestRepaint();
                    return;
                }
                if (screenId == 1) {
                    if (keyCode == rightSoftKey) {
                        onBack();
                        return;
                    }
                    return;
                }
                if (screenId == 9 || screenId == 37) {
                    if (lastAction == 8) {
                        ScreenBuilder.handleMenuCommand();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        activeScreen.scrollUp();
                        if (-1 == activeScreen.getSelectedIndex()) {
                            needsRedraw = false;
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        needsRedraw = true;
                        activeScreen.scrollDown();
                        // In the wide layout, reaching size-3 takes one step down and one back,
                        // which leaves the index at size-3. In compact layout or layoutType 4, the
                        // last item is re-selected with count-6; count 10 gives select(9, 4).
                        if (!compactLayout && layoutType != 4) {
                            int count;
                            if ((count = activeScreen.size()) - 3 == activeScreen.getSelectedIndex()) {
                                activeScreen.scrollDown();
                                activeScreen.scrollUp();
                            }
                        } else {
                            int count;
                            if ((count = activeScreen.size()) - 1 == activeScreen.getSelectedIndex()) {
                                activeScreen.select(count - 1, count - 6);
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 2) {
                        selectPreviousTab();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        advanceTab();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == leftSoftKey) {
                        submitList();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == rightSoftKey) {
                        onBack();
                        return;
                    }
                    return;
                }
                if (screenId == 69) {
                    if (lastAction == 8) {
                        ScreenBuilder.handleVerifyCommand();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        if (verifyForm == null) {
                            return;
                        }
                        verifyForm.scrollUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        if (verifyForm == null) {
                            return;
                        }
                        verifyForm.scrollDown();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == rightSoftKey) {
                        onBack();
                        return;
                    }
                    return;
                }
                if (screenId == 8) {
                    if (lastAction == 8) {
                        ScreenBuilder.handleMenuCommand();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        activeScreen.scrollUp();
                        if (-1 == activeScreen.getSelectedIndex()) {
                            needsRedraw = false;
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        needsRedraw = true;
                        activeScreen.scrollDown();
                        int count;
                        // Works like screens 9 and 37 but with count-4; count 10 gives select(9,
                        // 6).
                        if ((compactLayout || layoutType == 4) && (count = activeScreen.size()) - 1 == activeScreen.getSelectedIndex()) {
                            activeScreen.select(count - 1, count - 4);
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 2) {
                        selectPreviousTab();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        advanceTab();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == leftSoftKey) {
                        submitList();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == rightSoftKey) {
                        onBack();
                        return;
                    }
                    return;
                }
                if (screenId == 2) {
                    if (lastAction == 8) {
                        ScreenBuilder.handleMenuCommand();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        menuLeft.selectPrevious();
                        if (-1 == menuLeft.getSelectedIndex()) {
                            needsRedraw = false;
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        needsRedraw = true;
                        menuLeft.selectNext();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 2) {
                        // Left and right change page only when menuLeft has no selection.
                        if (-1 == menuLeft.getSelectedIndex()) {
                            selectPreviousTab();
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        if (-1 == menuLeft.getSelectedIndex()) {
                            advanceTab();
                        }
                        requestRepaint();
                        return;
                    }
                    if (keyCode == leftSoftKey) {
                        submitList();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == rightSoftKey) {
                        onBack();
                        return;
                    }
                    return;
                }
                if (screenId == 4) {
                    if (lastAction == 1) {
                        dialog.scrollUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        dialog.scrollDown();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == rightSoftKey) {
                        onBack();
                        return;
                    }
                    return;
                }
                if (screenId == 5) {
                    if (lastAction == 1) {
                        dialog.scrollUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        dialog.scrollDown();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == rightSoftKey) {
                        onBack();
                        return;
                    }
                    return;
                }
                if (screenId != 6) {
                    return;
                }
                if (lastAction == 1) {
                    dialog.scrollUp();
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    dialog.scrollDown();
                    requestRepaint();
                    return;
                }
                if (keyCode != rightSoftKey) {
                    return;
                }
                onBack();
                return;
            }
            // Only screen 17 reaches this point, because every other screen returns inside the
            // branch above.
            confirmPending = false;
            if (keyCode == leftSoftKey) {
                if (MainCanvas.offlineMode) {
                    requestRepaint();
                    return;
                }
                if (id < 0) {
                    return;
                }
                int remaining;
                // A negative id is ignored before this point. When id exceeds balance only the
                // message is shown and nothing is sent. Example: balance 30 and id 50 give -20.
                if ((remaining = balance - id) < 0) {
                    String dialogText = "\n\n " + StringTable.getText(652) + StringTable.getText(653) + ownedText + " "
                            + "~\ufffc" + StringTable.getText(180) + ownedCount + StringTable.getText(181) + StringTable.getText(660)
                            + StringTable.getText(195) + priceText + " " + "~\ufffc" + StringTable.getText(254) + " \n\n";
                    EventsMenu.sendWithFlag(dialogText, 12, true);
                    EventsMenu.activateConfirm();
                    requestRepaint();
                    return;
                }
                // first press asks for confirmation, second one sends the purchase
                if (confirmStep == 0) {
                    EventsMenu.sendWithFlag(StringTable.getText(714) + priceText + " " + "~\ufffc" + StringTable.getText(715), 0, true);
                    confirmStep = 1;
                } else {
                    confirmStep = 0;
                    popup = null;
                    String text = "56|" + buildPurchaseData();
                    SyncWorker.queueText(text);
                }
                requestRepaint();
                return;
            }
            if (keyCode == rightSoftKey) {
                // Back while a confirmation is pending only cancels it; a second back leaves the
                // screen.
                if (confirmStep == 0) {
                    onBack();
                    return;
                }
                confirmStep = 0;
                requestRepaint();
                return;
            }
            // While a confirmation is pending, every key other than the two soft keys is ignored.
            if (confirmStep != 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // Key * is ignored on screen 17 once no confirmation is pending.
        if (keyCode == 42) {
            return;
        }
        try {
            if (keyCode == 48) {
                showKeyHelp(screenId);
                return;
            }
            if (lastAction == 2) {
                confirmPending = true;
                dialogManager.selectPrevious();
                requestRepaint();
                return;
            }
            if (lastAction == 5) {
                confirmPending = true;
                dialogManager.selectNext();
                requestRepaint();
                return;
            }
            if (lastAction == 1) {
                if (listActive) {
                    return;
                }
                currentPage.scrollUp();
                requestRepaint();
                return;
            }
            if (lastAction == 6) {
                if (listActive) {
                    return;
                }
                boolean scroll = true;
                if (MainCanvas.inputMode == 2) {
                    currentPage.scrollDown();
                    requestRepaint();
                    return;
                }
                // With inputMode other than 2 the selection never passes size-2. From size-3 it
                // steps down twice and back once, ending at size-2, and at size-2 it stays put.
                // Example: with size 10, index 7 moves to 8 and index 8 does not move.
                if (currentPage.size() - 3 == currentPage.getSelectedIndex()) {
                    currentPage.scrollDown();
                    currentPage.scrollDown();
                    currentPage.scrollUp();
                } else if (currentPage.size() - 2 == currentPage.getSelectedIndex()) {
                    scroll = false;
                } else {
                    currentPage.scrollDown();
                }
                if (scroll) {
                    requestRepaint();
                    return;
                }
                return;
            }
            if (lastAction != 8) {
                return;
            }
            // Fire opens the chat item only while listActive is false.
            if (!listActive) {
                if (ScreenController.tryOpenAltItem()) {
                    requestRepaint();
                }
                return;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }
    public static int viewWidth;
    public static int activeTabCode = 0;
    public static boolean active = false;
    public static int routeStage = 1;
    public static int lastSelectedIndex = -1;
    public static int pendingSelectedIndex = -1;
    public static int accentColor = 0xf1ffd9;
    public static int cursorRow = 4;
    public static String promptText = "";
    public static ItemListView firstTabList;
    public static ItemListView secondTabList;
    public static ItemListView pagedList;
    public static ItemListView thirdTabList;
    public static String[] configParts;
    public static String titleSuffix;
    public static String primarySetting;
    public static String secondarySetting;
    public static String tertiarySetting;
    public static String extraSetting;
    public static ItemListView startPanel;
    public static ItemListView homePanel;
    private static int splashWidth;
    private static int splashHeight;
    private static PhotoBrowser fileBrowser;
    private static String inputBuffer = "";
    private static int errorCounter;
    public static String chatPrefix;
    public static Vector entries;
    private String lastInput = "";
    private String quotedInput = "";
    public static boolean dirty = false;
    private static String savedPlayerName;
    private static String savedSecondarySetting;
    private static String savedExtraSetting;
    private static String savedTertiarySetting;
    private static String savedPrimarySetting;
    public static boolean awaitingInput;
    public static String deviceId;
    public static String deviceName;
    public static int homeTabCode;
    public static int startTabCode;
    public static int choiceTabCode;
    private static int maxClicks;

    /**
     * Exceptions from the platform request are swallowed, so a URL the device cannot open just
     * leaves the app running. If platformRequest returns true, the request can only be served once
     * the MIDlet exits, so the app destroys itself.
     */
    public static void launchUrl(String url, boolean flag) {
        try {
            if (!appStart.platformRequest(url)) {
                return;
            }
            appStart.destroyApp(true);
            return;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Moves the current tab's list one step up. At row 0 it first tries to step ItemListBuilder
     * back a label or page, and only scrolls if that did not change anything. bonusValue is
     * cleared so a later DOWN count starts from zero.
     */
    private void updateActiveList() {
        scrollDirection = 1;
        bonusValue = 0;
        ItemListView list = null;
        if (screenMode == 0) {
            list = firstTabList;
        } else if (screenMode == 1) {
            list = secondTabList;
        } else if (screenMode == 2) {
            list = thirdTabList;
        }
        if (list != null) {
            int row = list.getSelectedIndex();
            boolean changed = false;
            // In scroll mode 2 the list only moves its viewport, and only while not at the top. No
            // label change and no bounds reset happen here.
            if (MessageUtils.scrollPosition == 2) {
                if (!list.isAtTop()) {
                    list.scrollUp();
                    requestRepaint();
                }
                return;
            }
            if (row == 0) {
                if (screenMode == 0) {
                    changed = EventsMenu.fillPrevOnlineRow();
                } else if (screenMode == 1) {
                    changed = EventsMenu.fillPrevOfflineRow();
                } else if (screenMode == 2) {
                    changed = EventsMenu.fillPrevOnlineRow();
                }
            }
            if (!changed) {
                list.scrollUp();
            }
            // Row -1 means focus has left the rows, onto the tab header. The list gets its full
            // height back, without the dialog panel that DOWN subtracts when entering row 0.
            if (-1 == list.getSelectedIndex()) {
                needsRedraw = false;
                list.setBounds(screenWidth, screenHeight - headerBar.getBarHeight()
                        - secondTabList.computeRowHeight() - bottomBar.getBarHeight());
            }
            requestRepaint();
            return;
        }
    }

    public static ItemListView getActiveList() {
        ItemListView list = null;
        if (screenMode == 0) {
            list = firstTabList;
        } else if (screenMode == 1) {
            list = secondTabList;
        } else if (screenMode == 2) {
            list = thirdTabList;
        }
        return list;
    }

    /**
     * Key handling for screen 14. The action values are the GameCanvas game actions: 1 UP, 2 LEFT,
     * 5 RIGHT, 6 DOWN, 8 FIRE. confirmPending is cleared on every key and set again only when LEFT
     * or RIGHT moves the dialog selection.
     */
    private void handleKeyAction(int keyCode, int action) {
        if (screenId == 14) {
            confirmPending = false;
            ItemListView list = getActiveList();
            // While offline, the active list's animation stops on every key. Only a DOWN below
            // restarts it.
            if (MessageUtils.isOffline && list != null) {
                list.setAnimating(false);
            }
            // Key '0' leaves the screen before any game action is looked at.
            if (keyCode == 48 /* '0' */) {
                returnToMenu();
                return;
            }
            // LEFT with focus on the tab header switches tab, wrapping from 0 to tabCount - 1.
            // With focus on a row it moves the soft-key dialog selection instead.
            if (action == 2) {
                ItemListView current;
                if ((current = getActiveList()) != null
                        && -1 == current.getSelectedIndex()) {
                    if (--screenMode < 0) {
                        screenMode = tabCount - 1;
                    }
                    ScreenController.cycleTab();
                    updateActiveList();
                    requestRepaint();
                    return;
                }
                confirmPending = true;
                dialogManager.selectPrevious();
                requestRepaint();
                return;
            }
            if (action == 5) {
                ItemListView current;
                if ((current = getActiveList()) != null
                        && -1 == current.getSelectedIndex()) {
                    // RIGHT wraps the other way: from tabCount - 1 back to 0.
                    if (++screenMode > tabCount - 1) {
                        screenMode = 0;
                    }
                    ScreenController.cycleTab();
                    updateActiveList();
                    requestRepaint();
                    return;
                }
                confirmPending = true;
                dialogManager.selectNext();
                requestRepaint();
                return;
            }
            if (action == 1) {
                updateActiveList();
                return;
            }
            if (action == 6) {
                if (MessageUtils.isOffline && list != null) {
                    list.setAnimating(true);
                }
                // A locked tab ignores DOWN entirely, after the animation restart above.
                if (screenMode == 0 && firstTabLocked) {
                    return;
                }
                if (screenMode == 1 && secondTabLocked) {
                    return;
                }
                if (screenMode == 2 && thirdTabLocked) {
                    return;
                }
                scrollDirection = 2;
                clickCounter = 0;
                if (screenMode == 1) {
                    MainCanvas self = this;
                    int index;
                    boolean changed;
                    scrollDirection = 2;
                    clickCounter = 0;
                    if (MessageUtils.scrollPosition == 2) {
                        if (!secondTabList.isAtBottom()) {
                            secondTabList.scrollDown();
                            self.requestRepaint();
                        }
                        return;
                    }
                    // At the second-to-last row (row 8 of a 10-row list), DOWN asks
                    // ItemListBuilder for the next label instead of scrolling. bonusValue = 1
                    // marks that request. If nothing changed, the list scrolls anyway.
                    if ((index = secondTabList.size() - 2) == secondTabList.getSelectedIndex()) {
                        bonusValue = 1;
                        changed = EventsMenu.fillNextOfflineBottomRow(
                                EventsMenu.batchSize);
                    } else {
                        changed = true;
                        secondTabList.scrollDown();
                        // Reaching row 0 means focus just came down from the header. The list
                        // shrinks by the dialog panel height so the panel fits below it.
                        if (secondTabList.getSelectedIndex() == 0) {
                            needsRedraw = true;
                            secondTabList.setBounds(screenWidth,
                                    screenHeight
                                    - dialogManager.getPanelHeight()
                                    - headerBar.getBarHeight()
                                    - secondTabList.computeRowHeight()
                                    - bottomBar.getBarHeight());
                        }
                    }
                    if (!changed) {
                        secondTabList.scrollDown();
                    }
                    self.requestRepaint();
                    return;
                }
                if (screenMode == 0) {
                    MainCanvas self = this;
                    int index;
                    boolean changed;
                    scrollDirection = 2;
                    clickCounter = 0;
                    if (MessageUtils.scrollPosition == 2) {
                        if (!firstTabList.isAtBottom()) {
                            firstTabList.scrollDown();
                            self.requestRepaint();
                        }
                        return;
                    }
                    if ((index = firstTabList.size() - 2) == firstTabList.getSelectedIndex()) {
                        bonusValue = 1;
                        changed = EventsMenu.fillNextOnlineBottomRow(
                                EventsMenu.batchSize);
                    } else {
                        changed = true;
                        firstTabList.scrollDown();
                        if (firstTabList.getSelectedIndex() == 0) {
                            needsRedraw = true;
                            firstTabList.setBounds(screenWidth,
                                    screenHeight
                                    - dialogManager.getPanelHeight()
                                    - headerBar.getBarHeight()
                                    - firstTabList.computeRowHeight()
                                    - bottomBar.getBarHeight());
                        }
                    }
                    if (!changed) {
                        firstTabList.scrollDown();
                    }
                    self.requestRepaint();
                    return;
                }
                if (screenMode == 2) {
                    MainCanvas self = this;
                    int index;
                    boolean changed;
                    scrollDirection = 2;
                    clickCounter = 0;
                    if (MessageUtils.scrollPosition == 2) {
                        if (!thirdTabList.isAtBottom()) {
                            thirdTabList.scrollDown();
                            self.requestRepaint();
                        }
                        return;
                    }
                    if ((index = thirdTabList.size() - 2) == thirdTabList.getSelectedIndex()) {
                        bonusValue = 1;
                        changed = EventsMenu.fillNextOnlineBottomRow(
                                EventsMenu.batchSize);
                    } else {
                        changed = true;
                        thirdTabList.scrollDown();
                        if (thirdTabList.getSelectedIndex() == 0) {
                            needsRedraw = true;
                            thirdTabList.setBounds(screenWidth,
                                    screenHeight
                                    - dialogManager.getPanelHeight()
                                    - headerBar.getBarHeight()
                                    - thirdTabList.computeRowHeight()
                                    - bottomBar.getBarHeight());
                        }
                    }
                    if (!changed) {
                        thirdTabList.scrollDown();
                    }
                    self.requestRepaint();
                    return;
                }
                requestRepaint();
                return;
            }
            // FIRE opens the selected item in any tab. If nothing opens, the key is simply
            // consumed.
            if (action == 8) {
                if (screenMode == 0) {
                    if (ScreenController.tryOpenSelectedItem()) {
                        requestRepaint();
                        return;
                    }
                } else if (screenMode == 1) {
                    if (ScreenController.tryOpenSelectedItem()) {
                        requestRepaint();
                        return;
                    }
                } else if (screenMode == 2) {
                    if (ScreenController.tryOpenSelectedItem()) {
                        requestRepaint();
                        return;
                    }
                }
            } else if (keyCode != leftSoftKey && keyCode == rightSoftKey) {
                onBack();
            }
            return;
        }
    }

    /**
     * Key handling for screen 25. Same game-action codes and '0' exit as screen 14, but LEFT and
     * RIGHT do nothing while the action menu is open.
     */
    private void handleSecondaryKey(int keyCode, int action) {
        if (screenId == 25) {
            confirmPending = false;
            if (keyCode == 48) {
                returnToMenu();
                return;
            }
            if (action == 2) {
                if (actionMenuOpen) {
                    return;
                }
                confirmPending = true;
                dialogManager.selectPrevious();
                requestRepaint();
                return;
            }
            if (action == 5) {
                if (actionMenuOpen) {
                    return;
                }
                confirmPending = true;
                dialogManager.selectNext();
                requestRepaint();
                return;
            }
            // UP resets bonusValue, the count of DOWN presses at the bottom, so the bottom trigger
            // needs a fresh run of presses.
            if (action == 1) {
                scrollDirection = 1;
                bonusValue = 0;
                if (screenMode == 0) {
                    if (MessageUtils.scrollPosition == 2) {
                        contentPanel.scrollUp();
                        requestRepaint();
                        return;
                    }
                    contentPanel.scrollUp();
                    // When focus leaves the rows, the panel regains the dialog panel height.
                    // Otherwise the dialog is retargeted to the newly selected row.
                    if (-1 == contentPanel.getSelectedIndex()) {
                        needsRedraw = false;
                        contentPanel.setBounds(screenWidth,
                                screenHeight - headerBar.getBarHeight()
                                - contentPanel.computeRowHeight()
                                - bottomBar.getBarHeight());
                    } else {
                        dialogManager.targetName = contentPanel.
                                getSelectedText();
                        dialogManager.setState(contentPanel.getSelectedType(),
                                true, "");
                    }
                } else if (screenMode == 1) {
                    // In tab 1, which list UP moves depends on activeGeneration. When it equals
                    // baseMenuId, the overlay scrolls. When it equals lastIndex, the paged list
                    // scrolls.
                    if (activeGeneration == baseMenuId) {
                        activeOverlay.scrollUp();
                        requestRepaint();
                        return;
                    }
                    if (activeGeneration == lastIndex) {
                        if (MessageUtils.scrollPosition != 2) {
                            int index;
                            if ((index = pagedList.getSelectedIndex()) > 0) {
                                pagedList.scrollUp();
                            }
                            // Each UP that ends at the top row counts toward maxClicks. The
                            // request is sent only when the count equals maxClicks exactly.
                            // Further presses past it send nothing until clickCounter is reset,
                            // which DOWN on screen 14 does.
                            if ((index = pagedList.getSelectedIndex()) == 0) {
                                clickCounter++;
                            }
                        } else {
                            if (pagedList.isAtTop()) {
                                clickCounter++;
                            } else {
                                pagedList.scrollUp();
                            }
                        }
                        if (clickCounter == maxClicks) {
                            EventsMenu.sendPendingRequest();
                        } else {
                            SyncWorker.pendingReady = false;
                        }
                        requestRepaint();
                    }
                }
                requestRepaint();
                return;
            }
            if (action == 6) {
                // Tab 0 ignores DOWN while the empty-list state is shown.
                if (screenMode == 0 && emptyListShown) {
                    return;
                }
                if (screenMode == 0) {
                    if (MessageUtils.scrollPosition == 2) {
                        contentPanel.scrollDown();
                        requestRepaint();
                        return;
                    }
                    contentPanel.scrollDown();
                    if (contentPanel.getSelectedIndex() == 0) {
                        needsRedraw = true;
                        contentPanel.setBounds(screenWidth,
                                screenHeight - dialogManager.getPanelHeight()
                                - headerBar.getBarHeight()
                                - contentPanel.computeRowHeight()
                                - bottomBar.getBarHeight());
                    }
                    dialogManager.targetName = contentPanel.getSelectedText();
                    dialogManager.setState(
                            contentPanel.getSelectedType(), true, "");
                } else if (screenMode == 1) {
                    if (activeGeneration == baseMenuId) {
                        activeOverlay.scrollDown();
                        requestRepaint();
                        return;
                    }
                    if (activeGeneration == lastIndex) {
                        pagedList.scrollDown();
                        if (MessageUtils.scrollPosition != 2) {
                            int index;
                            // DOWN presses that end on the last row are counted in bonusValue.
                            // Reaching maxClicks exactly sends the request if idle.
                            if ((index = pagedList.size() - 1)
                                    == pagedList.getSelectedIndex()) {
                                bonusValue++;
                            }
                        } else {
                            if (pagedList.isAtBottom()) {
                                bonusValue++;
                            }
                        }
                        if (bonusValue == maxClicks) {
                            EventsMenu.sendRequestIfIdle();
                        }
                    }
                }
                requestRepaint();
                return;
            }
            if (action == 8) {
                // FIRE in tab 0 needs a selected row. On the header (row -1) it does nothing.
                if (screenMode == 0 && -1 != contentPanel.getSelectedIndex()) {
                    if (ScreenController.tryOpenMainItem()) {
                        requestRepaint();
                        return;
                    }
                } else if (screenMode == 1) {
                    ScreenBuilder.handleOverlayCommand();
                    return;
                }
                return;
            }
            // In tab 1 the left soft key submits a request with the current transitionCode. The
            // right soft key goes back in any tab.
            if (keyCode == leftSoftKey) {
                if (screenMode == 1) {
                    EventsMenu.submitRequest(transitionCode);
                }
            } else if (keyCode == rightSoftKey) {
                onBack();
                return;
            }
        }
    }

    public static void setScreenId(int id) {
        screenId = id;
    }

    /**
     * Centres the image in the view. A larger image gets a negative offset: view 240, image 400
     * gives splashX = (240 - 400) / 2 = -80. A null image keeps the old size and offsets.
     */
    public static void setBackground(Image image) {
        splashImage = image;
        if (image != null) {
            splashWidth = splashImage.getWidth();
            splashHeight = splashImage.getHeight();
            splashX = (screenWidth2 - splashWidth) / 2;
            splashY = (viewHeight - splashHeight) / 2;
        }
    }

    /**
     * A null message is shown as empty text. Nothing is shown until the canvas instance exists.
     */
    public static void showAlert(String message) {
        if (message == null) {
            message = "";
        }
        if (instance != null) {
            EventsMenu.sendWithoutFlag(
                    (new StringBuffer()).append(StringTable.getText(438)).
                    append(message).append(StringTable.getText(439)).toString(), 0);
        }
    }

    /**
     * Pans 10 pixels at a time, and only for an image wider than the view. splashX is clamped to
     * [screenWidth2 - splashWidth, 0]; with view 240 and image 400, -150 becomes -160 and stops
     * there.
     */
    private static void scrollLeft() {
        if (splashImage == null) {
            return;
        }
        if (splashWidth <= screenWidth2) {
            return;
        }
        if ((splashX -= 10) + splashWidth < screenWidth2) {
            splashX = screenWidth2 - splashWidth;
        }
    }

    private static void scrollRight() {
        if (splashImage == null) {
            return;
        }
        if (splashWidth <= screenWidth2) {
            return;
        }
        if ((splashX += 10) > 0) {
            splashX = 0;
        }
    }

    /**
     * Same clamping vertically, to [viewHeight - splashHeight, 0].
     */
    private static void scrollUp() {
        if (splashImage == null) {
            return;
        }
        if (splashHeight <= viewHeight) {
            return;
        }
        if ((splashY -= 10) + splashHeight < viewHeight) {
            splashY = viewHeight - splashHeight;
        }
    }

    private static void scrollDown() {
        if (splashImage == null) {
            return;
        }
        if (splashHeight <= viewHeight) {
            return;
        }
        if ((splashY += 10) > 0) {
            splashY = 0;
        }
    }
    
    private static void showLoadingScreen() {
        loadingScreen = new CameraScreen(appStart);
        loadingScreen.showCamera();
    }

    public static void openPopup() {
        (fileBrowser = new PhotoBrowser(appStart, 2)).closeOnExit = true;
        fileBrowser.show();
    }

    private static void openPopupDeferred(boolean flag) {
        (fileBrowser = new PhotoBrowser(appStart, 2)).closeOnExit = true;
    }

    /**
     * These tab steps wrap over tabs 0 to 2: registration, login and the info tab. setTabIndex
     * likewise maps any index of 3 or more to 0.
     */
    private static void selectPreviousTab() {
        if (--screenMode < 0) {
            screenMode = 2;
        }
        applyTabState();
    }

    private static void advanceTab() {
        if (++screenMode >= 3) {
            screenMode = 0;
        }
        applyTabState();
    }

    private static void enterSecondTab() {
        screenMode = 1;
        enterGameScreen();
    }

    /**
     * Fields are reset and activeScreen is nulled before building. ScreenBuilder.buildStartScreen
     * must assign activeScreen, because it is dereferenced right after.
     */
    private static void enterGameScreen() {
        routeStage = 1;
        loadStep = 2;
        screenMode = 1;
        selectedIndex = -1;
        needsRedraw = true;
        activeTabCode = startTabCode;
        inputHandler.applyPresetC();
        screenId = 8;
        activeScreen = null;
        startPanel = null;
        ScreenBuilder.showLoginForm();
        if (MessageUtils.scrollPosition == 2) {
            activeScreen.scrollUp();
            return;
        }
        activeScreen.scrollDown();
    }

    private static void cycleTabForward() {
        if (++screenMode >= 2) {
            screenMode = 0;
        }
        applyTabState();
    }

    public static void setTabIndex(int index) {
        screenMode = index;
        if (index >= 3) {
            screenMode = 0;
        }
        applyTabState();
    }

    private static void applyTabState() {
        if (screenMode == 0) {
            routeStage = 1;
            loadStep = 2;
            screenMode = 0;
            selectedIndex = -1;
            needsRedraw = true;
            activeTabCode = homeTabCode;
            inputHandler.applyPresetC();
            screenId = 9;
            activeScreen = null;
            homePanel = null;
            ScreenBuilder.showRegisterForm();
            if (MessageUtils.scrollPosition == 2) {
                activeScreen.scrollUp();
                return;
            }
            activeScreen.scrollDown();
            return;
        }
        // Tab 1 moves the focus a second time after enterGameScreen. In other scroll modes,
        // processListCommands then skips over rows already filled in.
        if (screenMode == 1) {
            enterGameScreen();
            if (MessageUtils.scrollPosition == 2) {
                activeScreen.scrollUp();
                return;
            }
            processListCommands(activeScreen);
            return;
        }
        if (screenMode == 2) {
            routeStage = 1;
            loadStep = 2;
            screenMode = 2;
            selectedIndex = -1;
            needsRedraw = true;
            activeTabCode = choiceTabCode;
            inputHandler.applyPresetC();
            screenId = 2;
            // menuLeft is nulled so ScreenController.ensureInputPanel creates a new one. It must
            // set menuLeft before open() is called.
            menuLeft = null;
            ScreenController.ensureInputPanel();
            menuLeft.reset(0);
            screen = mainScreen;
        }
    }

    /**
     * Skips prefilled login rows. With both phone number and password set, focus moves down three
     * rows; with only the phone number, one row. Both strings must be non-null.
     */
    private static void processListCommands(ItemListView list) {
        if (MessageUtils.scrollPosition == 2) {
            return;
        }
        if (!EventsMenu.isTextVisible()) {
            return;
        }
        if (phoneNumber.length() > 0 && password.length() > 0) {
            list.scrollDown();
            list.scrollDown();
            list.scrollDown();
            return;
        }
        if (phoneNumber.length() > 0) {
            list.scrollDown();
        }
    }

    private void resetScrollState() {
        firstRow = 0;
        pageSize = 0;
        pageOffset = 0;
        // In scroll mode 2 the cursor and pointer start at -100, outside any row or screen
        // coordinate. Other modes start on row 0.
        if (MessageUtils.scrollPosition == 2) {
            cursorRow = -100;
            pointerX = -100;
            pointerY = -100;
        } else {
            cursorRow = 0;
        }
        scrollDelay = 0;
    }

    /**
     * The smiley table is sorted only while errorCounter is 0, and setting it to 10 stops a second
     * sort. The current screen is kept in previousScreen before switching to screen 30.
     */
    public final void showPendingMessage(String text) {
        if (errorCounter == 0) {
            errorCounter = 10;
            MessageUtils.resetSmileyOrder();
        }
        inputBuffer = text;
        previousScreen = screenId;
        resetScrollState();
        screenId = 30;
        flagState.visible = false;
        inputHandler.visible = true;
        inputHandler.applyPresetG();
    }

    /**
     * Null or empty lines are dropped. Only screen 25 sends, as "chatPrefix|line".
     */
    public static void sendLine(String line) {
        if (line == null) {
            return;
        }
        if (line.length() == 0) {
            return;
        }
        if (screenId == 25) {
            String payload;
            SyncWorker.queueFinish(payload = (new StringBuffer()).append(chatPrefix).append("|").append(line).toString());
        }
    }

    /**
     * A null text means the input was cancelled and clears awaitingInput. The editor flag is read
     * and cleared first. After the editor, only screens 24 and 15 take the text; without it,
     * screen 24 ignores it.
     */
    public final void onTextEntered(String text) {
        MessageUtils.refreshSmileySet(text);
        boolean wasEditing = ScreenBuilder.editorOpen;
        ScreenBuilder.editorOpen = false;
        if (text == null) {
            awaitingInput = false;
        }
        if (wasEditing) {
            if (screenId != 24 && screenId != 15) {
                return;
            }
        } else if (screenId == 24) {
            return;
        }
        if (text == null) {
            awaitingInput = false;
            return;
        }
        if (screenId == 25 && screenMode == 1) {
            if (activeGeneration == baseMenuId) {
                EventsMenu.setCenteredTitle(text);
                return;
            }
        }
        int stage;
        if ((screenId == 25 && screenMode == 0) || screenId == 67) {
            // At dialog stage 5 on screen 25 (tab 0) or 67, non-empty text goes out as
            // "75|deviceId|fallbackText|text". Nothing else below runs for it.
            if ((stage = InputScreen.getInputKind()) == 5) {
                if (text.length() > 0) {
                    String command;
                    SyncWorker.queueIfAbsent(
                            command = (new StringBuffer()).append("75").append("|").append(deviceId).append("|").append(fallbackText).append("|").append(text).toString());
                    MessageUtils.rememberKey(fallbackText); // the room has a line now: its row reads it (36) before the server's next count
                    if (screenId == 67) {
                        MessageReader.queueMessage(text);
                    }
                }
                return;
            }
        }
        lastInput = text;
        if (screenId == 53) {
            quotedInput = lastInput;
            if (!connected) {
                chatInput.setSelectedText((new StringBuffer()).append(quotedInput).append(" ").toString());
            }
            return;
        }
        // On screen 46 the dialog kind picks which field gets the text. Unknown kinds drop it.
        if (screenId == 46) {
            int kind;
            if ((kind = InputScreen.getInputKind()) == 1) {
                ScreenController.setChatText(text);
                return;
            }
            if (kind == 4) {
                ScreenController.setNickText(text);
                return;
            }
            if (kind == 2) {
                ScreenController.setPlayerClass(text);
                return;
            }
            if (kind == 3) {
                ScreenController.setSeparatorB(text);
                return;
            }
            return;
        }
        if (screenId == 24 && awaitingInput) {
            awaitingInput = false;
            ScreenBuilder.setServerAddress(text);
            return;
        }
        if (screenId == 15 && awaitingInput) {
            awaitingInput = false;
            ScreenBuilder.setServerAddress(text);
            return;
        }
        if (screenId == 24) {
            return;
        }
        if (text.length() == 0) {
            return;
        }
        // Chat screens store the line locally in the sent list as "9||name|room|timestamp||text|",
        // where the room is configParts[3] and the name configParts[4]. The active menu is shown
        // reversed with its count updated.
        if (screenId == 51 || screenId == 25 || screenId == 19 || screenId == 42
                || screenId == 26 || screenId == 14 || screenId == 15 || screenId == 17
                || screenId == 18 || screenId == 65) {
            if (text.length() == 0) {
                return;
            }
            SyncWorker.queueKeyValues(lastInput, configParts[3]);
            DateValue stamp = new DateValue(System.currentTimeMillis());
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("9||").append(configParts[4]).append("|").append(configParts[3]);
            buffer.append("|");
            buffer.append(stamp.toString());
            buffer.append("|");
            buffer.append("|");
            buffer.append(lastInput);
            buffer.append("|");
            String entry = buffer.toString();
            peopleEntries.addElement(entry);
            if (activeMenu != null) {
                activeMenu.setReversed(true);
                activeMenu.setItemCount(peopleEntries.size());
            }
            // Screen 19 also keeps the line, keyed by room, as
            // "|ownId|deviceName|ownId|timestamp||text". It then marks the room read with
            // "t" and opens it.
            if (screenId == 19) {
                String payload;
                SyncWorker.putOutgoing(payload = (new StringBuffer()).append("|").append(deviceId2).append("|").append(deviceName).append("|").append(deviceId2).append("|").append(stamp.toString()).append("|").append("|").append(lastInput).toString(), configParts[3]);
                MessageReader.busy = false;
                SyncWorker.keyStates.put(configParts[3], "t");
                ScreenBuilder.openRoom(configParts[3]);
                requestRepaint();
                return;
            } else if (screenId == 26 && screenMode == 1) {
                peopleWindow = null;
                EventsMenu.createPeopleWindow();
                activeMenu = peopleWindow;
                requestRepaint();
                return;
            }
        }
    }

    private static void showInputDialog() {
        chatPrefix = "";
        awaitingInput = false;
        InputScreen dialog;
        (dialog = new InputScreen(appStart)).setTitle((new StringBuffer()).append(StringTable.getText(66)).append(titleSuffix).toString());
        dialog.enableCancel(true);
        dialog.disableTranslit(false);
        dialog.setScreenType(0xb);
        dialog.setInitialText("");
        dialog.show();
    }

    /**
     * Only tab 0 sends. The selected row must exist and lie inside SyncWorker.recentList. Rows with
     * an empty name are skipped; others go out as "id|name|1".
     */
    public static void sendSelectedItem(ItemListView list) {
        if (screenMode == 0) {
            int index;
            if ((index = list.getSelectedIndex()) == -1) {
                return;
            }
            if (index >= SyncWorker.recentList.size()) {
                return;
            }
            String name;
            if ((name = list.getSelectedName()) != null && name.length() > 0) {
                String payload;
                SyncWorker.queueSend(payload = (new StringBuffer()).append(list.getSelectedImageKey()).append("|").append(name).append("|").append("1").toString());
            }
        }
    }

    /**
     * Does nothing before the canvas instance exists.
     */
    public static void setPendingRedraw(boolean dirty) {
        if (instance == null) {
            return;
        }
        instance.dirty = dirty;
    }

    /**
     * The dirty flag is always cleared, even when dialog state 12 returns early. Only screens 26
     * and 65 can yield a result. A true result from handleActionResult is returned without running
     * the command.
     */
    private boolean hasPendingResult() {
        boolean result = false;
        dirty = false;
        if (dialogManager.getState() == 12) {
            return false;
        }
        ItemListView list = null;
        if (screenId == 26 && screenMode == 0) {
            list = currentMenu;
        } else if (screenId == 26 && screenMode == 1) {
            list = activeMenu;
        } else if (screenId == 65) {
            list = detailPanel;
        }
        if (screenId == 26 || screenId == 65) {
            if (list == null) {
                return false;
            }
            boolean cached;
            if (cached = ScreenController.handleActionResult(list)) {
                return cached;
            }
            result = ScreenController.handleCommand(list, 
                    dialogManager.getCommandId(), 
                    false, false, true);
        }
        return result;
    }

    /**
     * Keeps the current setting strings in the saved fields, so later edits to the live fields
     * leave these values as they were.
     */
    public static void loadConfigStrings() {
        savedPlayerName = selectedUserId;
        savedSecondarySetting = secondarySetting;
        savedExtraSetting = extraSetting;
        savedTertiarySetting = tertiarySetting;
        savedPrimarySetting = primarySetting;
    }
  //程序界面
    public static int frameCount;
    public static int tickCount = 0;
    public static int stepSize = 1;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static MenuItem leftButton = null;
    public static MenuItem rightButton = null;
    public static MenuItem centerButton = null;
    public static boolean suspended = false;
    public static int selectedRow = -1;
    public static int selectedCol = -1;
    private int wordIndex = 4;
    public static int[] offsets;
    public static boolean loaded;
    private static String flagString;
    public static boolean canPlay;
    public static int displayVariant;
    private static int gameMode;
    public static int afterTransitionScreen;
    public static int savedY;
    public static int pendingCount;
    private static Hashtable stateTable;
    public static int dialogKind;
    private static int cursorPosition;
    public static boolean inputActive;
    public static String[] gridLabels;
    private static int selectionFlag;

    /**
     * count is the number of scroll-down steps applied to the rebuilt lists. firstTabList scrolls only
     * on device type 2, secondTabList always. With 0, neither list moves.
     */
    private static void resetGameState(int count) {
        inputHandler.applyPresetD();
        screenMode = 0;
        drawLabel = StringTable.getText(343);
        selectedIndex = -1;
        selectedRow = -1;
        subtitleText = StringTable.getText(442);
        selectedCol = -1;
        selectedSlot = -1;
        needsRedraw = true;
        StringTable.getText(402);
        headerText = StringTable.getText(518);
        appVersion = "";
        email = StringTable.getText(519);
        avatarUrl = "";
        centerCommand = StringTable.getText(520);
        centerCommandHint = "";
        StringTable.getText(521);
        flagString = "";
        StringTable.getText(405);
        screenId = 14;
        firstRun = true;
        // Cleared so EventsMenu.refreshFriendList builds it afresh. The scroll loop dereferences it, so it must
        // be set again by then.
        firstTabList = null;
        EventsMenu.refreshFriendList();
        if (deviceType == 2) {
            for (int i = 0; i < count; i++) {
                firstTabList.scrollDown();
            }
        }
        flagState.visible = true;
        // This overrides the needsRedraw = true set above: a redraw is requested only when
        // bannerFlagA is off.
        if (!bannerFlagA) {
            needsRedraw = true;
        } else {
            needsRedraw = false;
        }
        secondTabList = null;
        firstRun = true;
        EventsMenu.openOfflineFriends();
        for (int i = 0; i < count; i++) {
            secondTabList.scrollDown();
        }
        EventsMenu.showSearchResults("");
    }

    public static void setMenuId(int code) {
        activeGeneration = code;
    }

    public static int getMenuId() {
        return activeGeneration;
    }

    private static void openScreen(String title, int menuId) {
        transitionCode = menuId;
        // The menu id read by getMenuId is overwritten here with baseMenuId.
        activeGeneration = baseMenuId;
        screenId = 25;
        screenMode = 1;
        activeFlag = false;
        StringTable.getText(402);
        if (displayVariant == 0) {
            headerText = StringTable.getText(526);
            appVersion = StringTable.getText(526);
        } else {
            headerText = StringTable.getText(527);
            appVersion = StringTable.getText(527);
        }
        email = StringTable.getText(403);
        avatarUrl = "";
        EventsMenu.setTimeRange(PhotoBrowser.textFor(0));
        centerCommand = "";
        centerCommandHint = "";
        StringTable.getText(404);
        flagString = "1";
        StringTable.getText(405);
        canPlay = false;
        confirmFlag = false;
        EventsMenu.setPlaceText(" ");
        activeOverlay = null;
        ScreenBuilder.showMode(title, transitionCode);
        listOffset = 0;
        // Assigned again after showMode, so both fields hold menuId and baseMenuId when this
        // method returns.
        transitionCode = menuId;
        activeGeneration = baseMenuId;
    }

    private void startLoading() {
        activeFlag = false;
        inputHandler.applyPresetD();

        screenId = 25;
        contentPanel = new ItemListView();
        contentPanel.setMaxVisibleRows(MessageUtils.itemWidth + MessageUtils.cornerRadius);
        
        flagState.visible = false;
        selectionFlag = 0;
        // Layout 5 uses a different right-hand button label.
        if (MessageUtils.layoutMode == 5) {
            ScreenBuilder.setButtonLabels(StringTable.getText(443), StringTable.getText(345), null, 1);
        } else {
            ScreenBuilder.setButtonLabels(StringTable.getText(443), StringTable.getText(444), null, 1);
        }
        
        screenMode = 0;
        needsRedraw = true;

        refreshList(false);

        // The row limit is applied again after the refresh, and the header is read only after
        // that.
        contentPanel.setMaxVisibleRows(MessageUtils.itemWidth + MessageUtils.cornerRadius);
        drawLabel = contentPanel.getHeaderText();
        
        flagState.visible = true;
        flagState.applyPresetH();
        
        inputHandler.visible = true;
        inputHandler.applyPresetD();
        
        introDone = true;
        
        if (deviceType == 2) {
            contentPanel.scrollDown();
        }
    }

    /**
     * Until a snapshot has been saved, each call returns a new empty table. Entries put into it
     * are not kept.
     */
    public static Hashtable getStateTable() {
        if (stateTable == null) {
            return new Hashtable();
        }
        return stateTable;
    }

    public static void saveGameState() {
        if (ScreenController.maxAttempts == 4) {
            Hashtable temp = new Hashtable();
            form.collectTitleCodes(temp);
            form.collectKeyNames(temp);
            EventsMenu.collectUserNames(temp);
            EventsMenu.fillNamesTable(temp);
            EventsMenu.writeListState(SyncWorker.primaryList, temp);
            EventsMenu.writeListState(SyncWorker.secondaryList, temp);
            EventsMenu.writeListState(contentPanel, temp); // People nearby's rows keep their photos
            // stateTable is replaced only after every writer has filled the new table. If one
            // throws, readers keep the previous complete snapshot.
            stateTable = temp;
            ScreenController.pruneCache(temp);
            MessageMenu.pruneRecentCache();
        }
    }

    public final void handleStateChange() {
        // In sync mode 1 the queue is dropped only when it holds more than 5 requests. Every other
        // mode always drops it.
        if (ScreenController.defaultTab == 1) {
            if (SyncWorker.keyMap.size() > 5) {
                SyncWorker.keyMap.clear();
            }
        }
        else {
            int currentMode = ScreenController.defaultTab;
            SyncWorker.keyMap.clear();
        }
        // State is saved only for storage mode 4 in storage state 2, before the new view replaces
        // the current one.
        if (ScreenController.maxAttempts == 4 && ScreenController.startMode == 2) {
            saveGameState();
        }
        
        choiceIndex = 0;
        inputActive = false;
        awaitingInput = false;
        // Each branch drops buttonPanelB and runs the collector before building the next view, to
        // free memory first. Selections not listed here change only the three fields reset above.
        if (menuScreen.getSelectedIndex() == 0) {
            buttonPanelB = null;
            System.gc();
            ScreenBuilder.editStatusMessage();
        } else if (8 == menuScreen.getSelectedIndex()) {
            buttonPanelB = null;
            System.gc();
            
            EventsMenu.createDownloadsWindow();
            
            screenId = 66;
            requestRepaint();
        }
        
        else if (6 == menuScreen.getSelectedIndex()) {
            buttonPanelB = null;
            System.gc();
            startLoading();
            requestRepaint();
        } else if (2 == menuScreen.getSelectedIndex()) {
            currentMenu = null;
            routeStage = 1;
            screenMode = 0;
            drawLabel = StringTable.getText(284);
            selectedIndex = -1;
            selectedRow = -1;
            subtitleText = StringTable.getText(285);
            selectedCol = -1;
            selectedSlot = -1;
            hintText = null;
            needsRedraw = true;
            buttonPanelB = null;
            System.gc();
            
            messageList = null;
            
            EventsMenu.createLettersWindow();
            currentMenu = messageList;
            
            screenId = 26;
            ScreenBuilder.setButtonLabels(null, null, null, 1); // two tabs and no third label (the last screen's stayed), as the other two-tab screens set them
            EventsMenu.setIncomingLabels();
            
            flagState.visible = true;
            flagState.applyPresetH();
            
            inputHandler.visible = true;
            inputHandler.applyPresetD();
            requestRepaint();
        } else if (3 == menuScreen.getSelectedIndex()) {
            buttonPanelB = null;
            gameMode = 1;
            if (ScreenController.maxAttempts == 4) {
                ScreenController.restoreList(SyncWorker.secondaryList);
            }
            System.gc();

            ScreenBuilder.setButtonLabels("", "", "", 2);
            // This recreates firstTabList and secondTabList, so allowNone must be set after it. Earlier
            // settings would apply to the discarded lists.
            resetGameState(1);
            firstTabList.allowNoSelection = true;
            secondTabList.allowNoSelection = true;
            thirdTabList.allowNoSelection = true;
            dialogManager.setState(11, true, "");
            flagState.visible = true;
            flagState.applyPresetH();
            
            inputHandler.visible = true;
            inputHandler.applyPresetD();
            
            requestRepaint();
        } else if (4 == menuScreen.getSelectedIndex()) {
            buttonPanelB = null;
            System.gc();

            ScreenBuilder.setButtonLabels(StringTable.getText(262), StringTable.getText(263), null, 1);
            screenMode = 0;
            screenId = 15;
            
            MessageReader.collectingRequests = true;
            
            EventsMenu.openEventsWindow();
            
            requestRepaint();
        } else if (5 == menuScreen.getSelectedIndex()) {
            // While the leaders list is loading the selection is ignored, but choiceIndex and
            // both input flags have already been reset.
            if (MessageReader.mailLoading) {
                return;
            }
            buttonPanelB = null;
            System.gc();
            inputHandler.applyPresetD();
            screenId = 17;
            
            EventsMenu.createCompetitionWindow();
            
            flagState.visible = true;
            flagState.applyPresetH();
            
            inputHandler.visible = true;
            
            inputHandler.applyPresetD();
            
            choiceIndex = 0;
            requestRepaint();
        }  
        else if (7 == menuScreen.getSelectedIndex()) {
            buttonPanelB = null;
            System.gc();
            focusFlagA = false;
            exitRequested = false;
             screenId = 18;
             
              EventsMenu.createDirectWindow();
              
            requestRepaint();
        }
    }

    private void returnToMenu() {
        choiceIndex = 0;
        actionMenuOpen = false;
        // Cached data is flushed only in storage mode 4, before the view is refreshed and the form
        // closed.
        if (ScreenController.maxAttempts == 4) {
            CacheWorker.clearImageKeys();
        }

        refreshView();
        // form may be null when no message form was opened.
        if (form != null) {
            form.refreshRecentIcons();
        }

         screenId = 24;
        flagState.visible = true;
        flagState.applyPresetH();
        inputHandler.applyPresetC();
        requestRepaint();
    }

    /**
     * More entries for screen 15's list: the reader goes on collecting the incoming ones, which
     * tick puts into the list once they are reported.
     */
    private static void loadMoreChat() {
        MessageReader.collectingRequests = true;
    }

    /**
     * Key 0 opens the help menu (screen 52) over the screen given, as the action menu's help item
     * does; back from it leads to the main menu.
     */
    private static void showKeyHelp(int fromScreen) {
        indexAn = fromScreen;
        indexAm = 0;
        actionMenuOpen = false;
        screenId = 52;
        ScreenBuilder.showFooterMenu();
        requestRepaint();
    }

    /**
     * Selecting oneself needs no network query: the own profile (screen 42) is built at once, and
     * back returns to the screen it was opened from.
     */
    private static void processPendingState() {
        returnState = screenId;
        screenId = 42;
        ScreenBuilder.rebuildSettings(true);
        requestRepaint();
    }

    /**
     * After a tab switch made from the tab header on screen 14, the new tab's next rows are filled
     * at once, as DOWN at the end of the list does.
     */
    private static void loadMoreHome() {
        if (screenMode == 0) {
            EventsMenu.fillNextOnlineBottomRow(EventsMenu.batchSize);
        } else if (screenMode == 1) {
            EventsMenu.fillNextOfflineBottomRow(EventsMenu.batchSize);
        }
    }

    /**
     * The left soft key on the start tabs submits the form shown: registration on screen 8 and
     * login on screens 9 and 37, as their submit rows do. On the other tab it acts like FIRE.
     */
    private static void submitList() {
        if (screenId == 8 || screenId == 9 || screenId == 37) {
            if (appState != 0) {
                return;
            }
            loginMode = screenId != 8;
            appState = loginMode ? 11 : 10;
            startMainLoop();
            return;
        }
        ScreenBuilder.handleMenuCommand();
    }

    /**
     * Screen 32 confirms removing the selected friend: the request goes out and the loader waits
     * for the remove reply, which tick applies to the friends tabs.
     */
    private static void submitPost() {
        removeRequested = true;
        SyncWorker.queueDelete(selectedKey);
        startLoader();
    }

    /**
     * Prepares the remove confirmation (screen 32) for the selected player.
     */
    public static void prepareCall() {
        selectedKey = selectedUserId;
        selectedAction = 14;
    }

    /**
     * The purchase request's fields after "56|": this device and the price of the chosen item.
     */
    private static String buildPurchaseData() {
        return deviceId2 + "|" + id;
    }

    /**
     * A status picked in the status menu (statusMenuList) is sent as the user's status.
     */
    private static void handlePaymentChoice(int pos) {
        SyncWorker.queueImmediate(String.valueOf(pos));
    }

    /**
     * The settings just saved become the copies that cancel on screen 49 restores.
     */
    private static void resetSettings() {
        dragX = cursorY;
        flagH = flagD;
        flagI = flagE;
        flagJ = flagF;
        flagK = autoEnter;
        selectC = accountType;
        speedB = prefIndex;
        flagM = flagL;
        flagT = flagQ;
        flagU = autoScroll;
        flagV = flagS;
        offsetC = cacheLimit;
        flagO = compactList;
        flagW = debugMode2;
        flagY = consoleHidden;
    }

    /**
     * Leaving the photo album (screens 64 and 65) drops the album that was shown, so the next
     * visit loads it afresh.
     */
    private static void discardProfileEdits() {
        albumLines = null;
        ScreenController.setListLoaded(false);
    }

    /**
     * Lets the list that screen 51 kept go.
     */
    private static void releaseSavedList() {
        savedList = null;
        System.gc();
    }

    /**
     * Clears the chat state left behind: the member view goes back to the list, paging restarts
     * and the lock is released. mode is the list mode to go on with.
     */
    public static void resetChatState(int mode) {
        listMode = mode;
        chatLocked = false;
        memberView = memberViewList;
        memberList = null;
        membersLoaded = false;
        pageNumber = 1;
        pendingQuery = null;
        scrollPosition = 0;
    }

    /**
     * Back on screen 25: the conversation page of the selected chat is loaded again (only with a
     * selection in list mode 0), as the other returns to 25 do.
     */
    private static void openConversation() {
        if (screenId == 25 && listMode == 0 && -1 != contentPanel.getSelectedIndex()) {
            dialogManager.targetName = contentPanel.getSelectedText();
            dialogManager.setState(contentPanel.getSelectedType(), true, "");
        }
        requestRepaint();
    }

    /**
     * Leaving the chat empties the text being composed.
     */
    private static void resetInputState() {
        inputText = "";
        cursorPosition = -1;
    }

    /**
     * Sends what waits in SyncWorker.pendingQueue; tick finishes the send once the queue is empty.
     */
    public static void sendQueued() {
        sendQueued = true;
        sendActive = true;
        SyncWorker.wake();
    }

    /**
     * Screen 8 is entered on the start tab.
     */
    private static void openStartScreen() {
        activeTabCode = startTabCode;
        EventsMenu.setFriendsLabels();
        startPanel = null;
    }

    /**
     * Screen 44 shows the sync under way; its wait closes after its own number of frames, and the
     * profile card (42), built here as the path without a sync builds it, follows.
     */
    private static void prepareSync() {
        itemPanel = null;
        ScreenBuilder.showProfile();
        waitMode = 3;
        returnScreen = 42;
        SyncWorker.resetSent = false;
    }

    /**
     * Opening a player's profile or room keeps the profile on show in the saved copies (back from
     * screen 65 puts them back) and makes the selected player the one shown.
     */
    public static void prepareProfileView() {
        savedProfileName = profileName;
        savedProfileNickname = profileNickname;
        savedProfileSignature = profileSignature;
        savedProfileLocation = profileLocation;
        savedProfileId = profileId;
        profileId = selectedUserId;
        profileOpened = false;
    }

    /**
     * The selection copied from a list starts with no row of its own chosen.
     */
    public static void resetSelection() {
        selectedIndex = -1;
    }

    /**
     * Clears the own album before it is requested again.
     */
    public static void resetOwnList() {
        albumLines = null;
        detailPanel = null;
    }

    /**
     * Records whether the player a command is aimed at is offline.
     */
    public static void setCallFlag(boolean offline) {
        targetOffline = offline;
    }

    /**
     * A command refused for an offline player goes back to the list it came from.
     */
    public static void reopenItem(ItemListView view) {
        screenId = pendingCall ? callReturnState : savedTab;
        if (view != null) {
            view.layout();
        }
        requestRepaint();
    }

    /**
     * Shows the room ScreenBuilder.openRoom built: the room screens paint and scroll hintPanel.
     */
    public static void showRoom() {
        hintPanel = chatView;
        roomLoading = false;
        requestRepaint();
    }

    public static void setInputCursor(int position) {
        cursorPosition = position;
    }

     public final void submitSelection() {
        // Acts only while the word grid (screen 30) is shown. An index outside smileCodes leaves
        // the screen unchanged.
        if (screenId != 30) {
            return;
        }
        if (selectedIndex2 < 0 || selectedIndex2 >= smileCodes.length) {
            return;
        }
        String selectedLabel = smileCodes[selectedIndex2];
        MessageUtils.boostSmiley(selectedLabel);
        InputScreen.rememberWord(selectedLabel);
        // Returning to the picker itself is replaced with screen 24, which also selects the
        // 140-character limit below.
        if (previousScreen == 30) {
            previousScreen = 24;
        }
         // From here on, screenId holds the screen being returned to, so the screenId checks below
         // route on that screen rather than on 30.
         screenId = previousScreen;
        String result;
        int finalPos;
        int cursorPos = cursorPosition;
        // A negative cursor puts the word in front of the buffer: "hi" with "there" gives "hi
        // there", or "hi " when the buffer is empty.
        if (cursorPos < 0) {
            finalPos = -1;
            result = inputBuffer.length() > 0? selectedLabel + " " + inputBuffer : selectedLabel + " ";
        } else if (cursorPos > inputBuffer.length()) {
            finalPos = -1;
            result = inputBuffer + selectedLabel + " ";
        } else {
            finalPos = cursorPos;
            result = inputBuffer;
            InputScreen.rememberWord(selectedLabel + " ");
        }
        if (((screenId == 25 && screenMode == 0) || screenId == 67) && InputScreen.getInputKind() == 5) {
            ScreenController.showMessage(result, finalPos);
            return;
        }
        if ( screenId == 53) {
            EventsMenu.showTextInput(StringTable.getText(436), result, 0, -1, true);
            return;
        }
        if ( screenId == 61) {
            EventsMenu.sendGiftMessage(result, finalPos);
            return;
        }
        if ( screenId == 18) {
            if (dialogKind == 1) {
                EventsMenu.sendBroadcastMessage(result, finalPos);
                return;
            }
            if (dialogKind == 2) {
                EventsMenu.sendSmsWithType(result, finalPos);
                return;
            }
            EventsMenu.sendBroadcastMessage(result, finalPos);
            return;
        }

        // Chat input goes out here whatever screen is being returned to, once the screen-specific
        // routes above have not returned.
        if (dialogKind == 2) {
            EventsMenu.sendSmsWithType(result, finalPos);
            return;
        }
        // Modes 1 and 4 of screen 46 open their own editor and return. Other modes fall through to
        // the dialog and get the tool settings below.
        if (previousScreen == 46) {
            int mode = InputScreen.getInputKind();
            String editTitle = StringTable.getText(611);
            if (mode == 1) {
                editTitle = StringTable.getText(611);
                EventsMenu.showTextInput(editTitle, result, mode, EventsMenu.firstLinkMode, true);
                return;
            }
            if (mode == 4) {
                editTitle = StringTable.getText(612);
                EventsMenu.showTextInput(editTitle, result, mode, EventsMenu.secondLinkMode, false);
                return;
            }
        }
        InputScreen dialog = new InputScreen(appStart);
        if (awaitingInput || previousScreen == 24) {
            dialog.sendLabel = StringTable.getText(193);
            dialog.setTitle(StringTable.getText(194));
            dialog.maxSize = 140;
            // The text is cut to the same 140 characters the dialog allows, so a prefilled result
            // never exceeds maxLength.
            if (result.length() > 140) {
                result = result.substring(0, 140);
            }
        } else if (chatPrefix.length() > 1) {
            dialog.sendMode = true;
            // Both titled branches read configParts[4], so configParts needs at least five entries
            // on these paths.
            dialog.setTitle(StringTable.getText(396) + configParts[4]);
        } else {
            dialog.setTitle(StringTable.getText(66) + configParts[4]);
        }
        // Applied after the title branches, so it replaces their title and maxLength for screen
        // 46.
        if (previousScreen == 46) {
            int toolMode = InputScreen.getInputKind();
            String toolTitle = StringTable.getText(608);
            int toolMax = EventsMenu.aboutMode;
            if (toolMode == 2) {
                toolTitle = StringTable.getText(608);
                toolMax = EventsMenu.aboutMode;
            } else if (toolMode == 3) {
                toolTitle = StringTable.getText(610);
                toolMax = EventsMenu.tagMode;
            }
            dialog.maxSize = toolMax;
            dialog.setTitle(toolTitle);
            dialog.clearable = true;
            dialog.sendLabel = StringTable.getText(36);
            dialog.allowEmpty = true;
        }
        dialog.enableCancel(true);
        dialog.multiline = false;
        dialog.setScreenType(11);
        if (finalPos < 0) {
            dialog.setText(result);
        } else {
            dialog.setText(result, finalPos);
        }
        dialog.show();
    }

    public static void clearCaches() {
        SyncWorker.itemCache.clear();
        SyncWorker.statusCache.clear();
        SyncWorker.resultCache.clear();
        SyncWorker.historyCache.clear();
        // Marks the caches ready only after all four have been emptied.
        cacheReady = true;
    }

    private static void clearAndCollect() {
        // The queue is cleared before the sync state is set to 1, then memory is collected.
        SyncWorker.keyMap.clear();
        ScreenController.defaultTab = 1;
        System.gc();
    }

    public static void returnFromTransition() {
        // Pending requests are dropped before the saved dialog state and screen are restored.
        SyncWorker.keyMap.clear();
        dialogManager.setState(savedY, true, "");
        screenId = afterTransitionScreen;
    }
	public static int displayState;
	public static StripBar statusBar;
	public static PopupLabel commandPanel;
    public static ItemListView currentList = null;
	private static ScrollableText messageBox;
	public static int loadStage = 0;
	public static int statusMode = 1;
	private static DateValue clock = new DateValue();
	public static Image[] icons = null;
	public static Layer overlay = null;
	public static boolean showInbox = false;
	private static Image inboxIcon = null;
	private int countWidth = -1;
	private int inboxLeft = -1;
	private int inboxX = 0;
	private int countPadding = 2;
	private int badgeY = -1;
	private int badgeX = -1;
	private int badgeTextX = -1;
	public static String dateText = "";
	public static String dateWithYear = null;
	public static String monthYear = null;
	public static String dayOfMonth = null;
	public static int pageNumber = 1;
	public static String pendingQuery = null;
	public static int listMode = 0;
	public static boolean chatActive = false;
	public static boolean soundOn;
	public static String lastCommand;
	private static int pollResult;
	public static ItemListView groupList;
	public static ItemListView memberList;
	public static boolean chatLocked;
	public static boolean membersLoaded;
	public static int scrollPosition;
	public static ItemListView searchResults;
	public static ItemListView chatHistory;
	public static ItemListView activeList;
	public static ItemListView savedList;
	public static int typingState;
	public static boolean sending;
	public static boolean receiving;
	private static boolean waitingReply;
	public static String savedTitle;
	public static String profileNickname;
	public static String profileLocation;
	public static String profileSignature;
	public static int returnPage;
	public static int chatReturnState;
	public static int chatReturnPage;
	public static int helpReturnState;
	public static int settingsReturnState;
	public static int missedCount;
	public static String chatTitle;
	private static String chatPeerName;
	private static String chatPeerId;
	private static String chatPeerStatus;
	private static boolean chatPeerOnline;
	public static boolean transferActive;
	private boolean skipReload = false;
	private static CameraScreen pageView;
	private static PhotoBrowser formView;
	private int inputReturnState = 0;
	public static String accountName;
	public static int chatSubMode;
	private static int exitReturnState;
	public static int transferProgress;
	public static int transferReturnState;
	public static int listReturnState;
	public static int listReturnPage;
	public static int searchReturnState;
	public static int searchReturnPage;
	public static int infoReturnState;
	public static int infoReturnPage;
	public static int optionsReturnState;
	public static int profileReturnState;
	private static String savedProfileName;
	private static String savedProfileNickname;
	private static String savedProfileSignature;
	private static String savedProfileLocation;
	private static String savedProfileId;
	public static int popupReturnState;
	public static int memberViewList;
	public static int memberViewDetail;
	public static int memberViewEdit;
	private static int memberView;
	public static boolean limitedInput;
	public static int replyType;
	private int menuReturnState = 0;
	private static int clockX;
	private int statusTextColor = 16777215;
	private static long lastPollTime;
	private static long pollInterval;
	private static String elapsedText;
	private static long tickInterval;
	private static long lastTickTime;
	private int clockRight = 0;
	public static SoftKeyMenu screenLoader;
	public static Image badgeIcon;
	public static ScrollableText alertManager;
	public static long onlineTime;
	public static long sessionTime;
	public static int alertState;
	public static ItemListView chatList;
	private static boolean showSoftKeys;

	// Handles the back command for the current screen state.
	public final void onBack() {
		// This is cleared before any branch runs, including the branches that only hand the back
		// press to a page or form view.
		MessageReader.busy = false;
		if (screenId == 69) {
			screenId = 8;
			detailList = null;
			requestRepaint();
			return;
		}
		if (screenId == 67) {
			screenId = callScreenReturn; // the screen the room was opened from (command 36 keeps it)
			// The conversation page is reloaded only when the chat list has a selection. Otherwise
			// the current page stays.
			openConversation();
			return;
		}
		if (screenId == 66) {
			returnToMenu();
			return;
		}
		if (screenId == 65) {
			discardProfileEdits();
			// Edits are discarded first and then the saved copies are written back, so the saved
			// values win.
			profileName = savedProfileName;
			profileNickname = savedProfileNickname;
			profileSignature = savedProfileSignature;
			profileLocation = savedProfileLocation;
			profileId = savedProfileId;
			screenId = profileReturnState;
			requestRepaint();
			return;
		}
		if (screenId == 64) {
			discardProfileEdits();
			screenId = backState2; // the screen refreshList opened the album from
			requestRepaint();
			return;
		}
		if (screenId == 62) {
			dialogManager.setState(infoReturnPage, true, "");
			screenId = infoReturnState;
			requestRepaint();
			return;
		}
		if (screenId == 61) {
			SyncWorker.pendingQueue.removeAllElements();
			dialogManager.setState(searchReturnPage, true, "");
			screenId = searchReturnState;
			requestRepaint();
			return;
		}
		if (screenId == 60) {
			SyncWorker.pendingQueue.removeAllElements();
			dialogManager.setState(infoReturnPage, true, "");
			screenId = infoReturnState;
			requestRepaint();
			return;
		}
		if (screenId == 50) {
			// While a page view exists, back is handled inside it and state stays 50. Only with no
			// page view does back leave to the main screen.
			if (loadingScreen != null) {
				CameraScreen.reset();
				return;
			}
			returnToMenu();
			return;
		}
		if (screenId == 54) {
			if (fileBrowser != null) {
				fileBrowser.restoreScreen();
				return;
			}
			returnToMenu();
			return;
		}
		if (screenId == 53) {
			screenId = 52;
			requestRepaint();
			return;
		}
		if (screenId == 52) {
			returnToMenu();
			return;
		}
		if (screenId == 49) {
			returnToMenu();
			return;
		}
		if (screenId == 48) {
			menuPanel.visible = true;
			menuPanel.selectFirst(0);
			flagState.visible = true;
			flagState.applyPresetA();
			screenId = 0;
			requestRepaint();
			return;
		}
		if (screenId == 47) {
			menuPanel.visible = true;
			menuPanel.selectFirst(0);
			flagState.visible = true;
			flagState.applyPresetA();
			screenId = 0;
			requestRepaint();
			return;
		}
		if (screenId == 46) {
			// The return state is read before it is zeroed on the next lines; reading it
			// afterwards would always give 0.
			int previousState = indexAn;
			transferProgress = 0;
			indexAn = 0;
			transferProgress = 0;
			transferActive = false;
			activeList = null;
			int shouldRefresh = 1;
			// When the transfer was started from state 24, only returnToMain runs. The refresh and
			// dirty flag below are skipped on that path.
			if (previousState == 24) {
				returnToMenu();
				shouldRefresh = 0;
			} else if (previousState == 42) {
				screenId = returnState;
			} else {
				screenId = previousState;
			}
			if (shouldRefresh != 0) {
				requestRepaint();
				MainCanvas.dirty = true;
			}
			return;
		}
		if (screenId == 42) {
			activeList = null;
			if (status == 1) {
				// With status 1, pending entries are kept unless there are more than 10. With any
				// other status they are always cleared.
				if (SyncWorker.pendingQueue.size() > 10) {
					SyncWorker.pendingQueue.removeAllElements();
				}
			} else {
				int status = MainCanvas.status;
				SyncWorker.pendingQueue.removeAllElements();
			}
			screenId = entryState;
			// Returning to 51 makes the saved list active again and rebuilds its layout. savedList
			// must be non-null here, and this path skips the page reload and the dirty flag below.
			if (screenId == 51) {
				activeList = savedList;
				savedList.resetScroll();
				savedList.layout();
				System.gc();
				requestRepaint();
				return;
			}
			if (screenId == 25) {
				if (listMode == 0 && -1 != contentPanel.getSelectedIndex()) {
					dialogManager.targetName = contentPanel.getSelectedText();
					dialogManager.setState(contentPanel.getSelectedType(), true, "");
				}
			} else if (screenId == 14) {
				if (screenMode == 0) {
					dialogManager.setState(firstTabList.getSelectedType(), true, "");
				} else if (screenMode == 1) {
					dialogManager.setState(secondTabList.getSelectedType(), true, "");
				} else if (screenMode == 2) {
					dialogManager.setState(thirdTabList.getSelectedType(), true, "");
				}
			} else {
				dialogManager.setState(returnPage, true, "");
			}
			System.gc();
			requestRepaint();
			MainCanvas.dirty = true;
			return;
		}
		if (screenId == 51) {
			savedList = null;
			activeList = null;
			screenId = 25;
			if (screenId == 25 && listMode == 0 && -1 != contentPanel.getSelectedIndex()) {
				dialogManager.targetName = contentPanel.getSelectedText();
				dialogManager.setState(contentPanel.getSelectedType(), true, "");
			}
			releaseSavedList();
			requestRepaint();
			MainCanvas.dirty = true;
			return;
		}
		if (screenId == 41) {
			screenId = 24;
			flagState.applyPresetA();
			requestRepaint();
			return;
		}
		if (screenId == 40) {
			screenId = 24;
			flagState.applyPresetA();
			requestRepaint();
			return;
		}
		if (screenId == 36) {
			screenId = 26;
			scrollY = 0;
			requestRepaint();
			return;
		}
		if (screenId == 34) {
			screenId = 14;
			menuPanel.visible = true;
			menuPanel.selectFirst(0);
			flagState.visible = true;
			flagState.applyPresetA();
			requestRepaint();
			return;
		}
		if (screenId == 33) {
			screenId = 14;
			scrollY = 0;
			menuPanel.visible = false;
			flagState.visible = true;
			flagState.applyPresetA();
			requestRepaint();
			return;
		}
		if (screenId == 32) {
			screenId = callReturnState;
			// When skipReload is set, returning to state 14 only restores the panels and does not
			// reset the chat or reload page 11.
			if (callReturnState == 14) {
				scrollY = 0;
				menuPanel.visible = true;
				menuPanel.selectFirst(0);
				flagState.visible = true;
				flagState.applyPresetA();
				if (!skipReload) {
					// resetChatState may change listMode and chatLocked. Both are saved first and
					// written back, so only the other effects of the reset survive. listMode is
					// put back only after page 11 has loaded.
					int savedListMode = listMode;
					boolean savedChatLocked = chatLocked;
					resetChatState(0);
					chatActive = false;
					chatLocked = savedChatLocked;
					dialogManager.setState(11, true, "");
					listMode = savedListMode;
				}
			} else if (callReturnState != 26 && callReturnState != 25 && callReturnState != 18 && callReturnState != 15 && callReturnState != 17) {
				menuPanel.visible = false;
				flagState.visible = true;
				flagState.applyPresetA();
			} else {
				menuPanel.visible = true;
				menuPanel.selectFirst(0);
				flagState.visible = true;
				flagState.applyPresetA();
			}
			requestRepaint();
			return;
		}
		if (screenId == 31) {
			scrollY = 0;
			screenId = savedTab;
			if (savedTab != 26 && savedTab != 25 && savedTab != 18 && savedTab != 15 && savedTab != 17) {
				menuPanel.visible = false;
				flagState.visible = true;
				flagState.applyPresetA();
			} else {
				menuPanel.visible = true;
				menuPanel.selectFirst(0);
				flagState.visible = true;
				flagState.applyPresetA();
			}
			if (alertState == 16) {
				alertState = 0;
				popup = null;
			}
			requestRepaint();
			return;
		}
		if (screenId == 30) {
			// A return state of 30 would reopen this same input state, so it is mapped to 24.
			if (previousScreen == 30) {
				previousScreen = 24;
			}
			screenId = previousScreen;
			// && binds tighter than ||, so this reads as "(return to 25 with list mode 0, or
			// return to 67) and input mode 5". The message is sent with no refresh, and state has
			// already been set to previousScreen.
			if ((previousScreen == 25 && listMode == 0 || previousScreen == 67) && InputScreen.getInputKind() == 5) {
				ScreenController.showMessage(inputBuffer);
				return;
			}
			if (previousScreen == 53) {
				EventsMenu.showTextInput(StringTable.getText(436), inputBuffer, 0, -1, true);
				return;
			}
			if (previousScreen == 61) {
				EventsMenu.sendGift(inputBuffer);
				return;
			}
			if (previousScreen == 18) {
				// Reply type 1 and reply type 2 each have their own command. Any other value uses
				// the default reply.
				if (dialogKind == 1) {
					EventsMenu.sendBroadcast(inputBuffer);
					return;
				}
				if (dialogKind == 2) {
					EventsMenu.sendSmsMessage(inputBuffer);
					return;
				}
				EventsMenu.sendBroadcast(inputBuffer);
				return;
			}
			if (previousScreen == 24) {
				menuPanel.visible = true;
				menuPanel.selectFirst(0);
				flagState.visible = true;
				flagState.applyPresetA();
			} else if (previousScreen != 26 && previousScreen != 25 && previousScreen != 18 && previousScreen != 15 && previousScreen != 17) {
				menuPanel.visible = false;
				flagState.visible = true;
				flagState.applyPresetA();
			} else {
				menuPanel.visible = true;
				menuPanel.selectFirst(0);
				flagState.visible = true;
				flagState.applyPresetA();
			}
			if (previousScreen == 46) {
				int inputType = InputScreen.getInputKind();
				StringTable.getText(611);
				if (inputType == 1) {
					String title = StringTable.getText(611);
					int maxLength = EventsMenu.firstLinkMode;
					EventsMenu.showTextInput(title, inputBuffer, inputType, maxLength, true);
					return;
				}
				if (inputType == 4) {
					String title = StringTable.getText(612);
					int maxLength = EventsMenu.secondLinkMode;
					EventsMenu.showTextInput(title, inputBuffer, inputType, maxLength, false);
					return;
				}
			}
			InputScreen form = new InputScreen(appStart);
			// Unless input is limited or the return state is 24, the label is text 396 or 66
			// followed by configParts[4]. The field is masked only when chatPrefix has more than one
			// character, and chatPrefix must be non-null here.
			if (!awaitingInput && previousScreen != 24) {
				if (chatPrefix.length() > 1) {
					form.sendMode = true;
					form.setTitle(new StringBuffer(String.valueOf(StringTable.getText(396))).append(configParts[4]).toString());
				} else {
					form.setTitle(new StringBuffer(String.valueOf(StringTable.getText(66))).append(configParts[4]).toString());
				}
			} else {
				form.sendLabel = StringTable.getText(193);
				form.setTitle(StringTable.getText(194));
				form.maxSize = 140;
				// The text is cut to the 140-character limit set just above, so a 150-character
				// text keeps its first 140 characters.
				if (inputBuffer.length() > 140) {
					inputBuffer = inputBuffer.substring(0, 140);
				}
			}
			// The input type 1 and 4 cases for return state 46 have already returned above. Any
			// type other than 2 or 3 keeps text 608 and EventsMenu.aboutMode. These values replace the
			// label and length set by the branch above.
			if (previousScreen == 46) {
				int inputType = InputScreen.getInputKind();
				String label = StringTable.getText(608);
				int maxLength = EventsMenu.aboutMode;
				if (inputType == 2) {
					label = StringTable.getText(608);
					maxLength = EventsMenu.aboutMode;
				} else if (inputType == 3) {
					label = StringTable.getText(610);
					maxLength = EventsMenu.tagMode;
				}
				form.maxSize = maxLength;
				form.setTitle(label);
				form.clearable = true;
				form.sendLabel = StringTable.getText(36);
				form.multiline = true;
			}
			form.enableCancel(true);
			form.disableTranslit(false);
			form.setScreenType(11);
			form.setText(inputBuffer);
			form.show();
			return;
		}
		if (screenId == 16) {
			dialogManager.setState(0, true, "");
			screenId = 0;
			menuPanel.visible = true;
			requestRepaint();
			return;
		}
		if (screenId == 13) {
			screenId = 12;
			dialogManager.setState(9, true, "");
			menuPanel.visible = true;
			requestRepaint();
			return;
		}
		if (screenId == 23) {
			screenId = 17;
			dialogManager.setState(14, true, "");
			menuPanel.visible = false;
			requestRepaint();
			return;
		}
		if (screenId == 22) {
			screenId = 14;
			dialogManager.setState(11, true, "");
			menuPanel.visible = false;
			requestRepaint();
			return;
		}
		if (screenId == 21) {
			screenId = 15;
			dialogManager.setState(11, true, "");
			menuPanel.visible = false;
			requestRepaint();
			return;
		}
		if (screenId == 20) {
			screenId = 27;
			dialogManager.setState(4, true, "");
			menuPanel.visible = false;
			requestRepaint();
			return;
		}
		if (screenId == 19) {
			menuPanel.visible = false;
			typingState = 0;
			sending = false;
			receiving = false;
			waitingReply = false;
			composing = false;
			typingNotified = false;
			typing = false;
			chatOpen = false;
			screenId = chatReturnState;
			SyncWorker.markListSelected(hintText2);
			SyncWorker.sortLists();
			if (chatReturnState == 25) {
				openConversation();
			} else if (chatReturnState == 14) {
				dialogManager.setState(chatReturnPage, true, "");
				dialogManager.targetName = textC;
				requestRepaint();
			} else if (chatReturnState == 51) {
				savedList.resetScroll();
				savedList.layout();
			} else if (chatReturnState == 26) {
				updateScreen(false, true);
				dialogManager.setState(chatReturnPage, true, "");
			}
			resetInputState();
			requestRepaint();
			return;
		}
		if (screenId == 28) {
			dialogManager.setState(7, true, "");
			screenId = 26;
			menuPanel.visible = true;
			requestRepaint();
			return;
		}
		if (screenId == 27) {
			screenId = 25;
			menuPanel.visible = false;
			openConversation();
			return;
		}
		if (screenId == 12) {
			screenId = 1;
			menuPanel.visible = true;
			requestRepaint();
			return;
		}
		if (screenId == 18) {
			returnToMenu();
			return;
		}
		if (screenId == 57) {
			returnToMenu();
			return;
		}
		if (screenId == 17) {
			returnToMenu();
			return;
		}
		if (screenId == 14) {
			scrollPosition = 0;
			needsRefresh = true;
			autoScroll = true;
			pageNumber = 1;
			pendingQuery = null;
			chatTitle = null;
			chatPeerName = null;
			chatPeerId = null;
			chatPeerStatus = null;
			chatPeerOnline = false;
			MessageReader.clearRecent();
			SyncWorker.clearHistory();
			searchResults = null;
			returnToMenu();
			return;
		}
		if (screenId == 15) {
			returnToMenu();
			return;
		}
		if (screenId == 26) {
			SyncWorker.sortLists();
			returnToMenu();
			return;
		}
		if (screenId == 25) {
			if (listMode == 1 && chatSubMode != 7) {
				if (memberView == memberViewEdit) {
					scrollPosition = 0;
					needsRefresh = true;
					autoScroll = true;
					pageNumber = 1;
					pendingQuery = null;
					scrollPosition = 0;
					memberView = memberViewList;
					membersLoaded = false;
					chatLocked = false;
					memberList = null;
					requestRepaint();
					return;
				}
				if (memberView == memberViewDetail) {
					memberView = memberViewList;
					memberList = null;
					requestRepaint();
					return;
				}
			}
			if (chatSubMode == 7) {
				chatSubMode = 0;
			}
			scrollPosition = 0;
			needsRefresh = true;
			autoScroll = true;
			pageNumber = 1;
			pendingQuery = null;
			MessageReader.clearRecent();
			SyncWorker.clearHistory();
			chatHistory = null;
			returnToMenu();
			return;
		}
		if (screenId == 24) {
			exitReturnState = screenId;
			screenId = 29;
			menuPanel.setEnabled(false);
			flagState.visible = false;
			textRenderer.setLastColor(0);
			// The message box is created only once and then reused by the state 24, 1, 2, 9 and 8
			// branches. Whichever branch builds it first fixes its text and geometry for every
			// later visit. A box first built here (text 512, centred) also shows on a later
			// full-screen visit from state 1, and the reverse holds too.
			if (messageBox == null) {
				String text = StringTable.getText(512);
				messageBox = new ScrollableText();
				messageBox.setText(text);
				messageBox.setScrollbarReserved(false);
				messageBox.setAutoSize(true);
				// The box is centred vertically. For example, a 320 px screen gives y 80 and
				// height 160.
				messageBox.setPosition(0, screenHeight / 4);
				messageBox.layoutText(screenWidth, screenHeight / 2);
			}
			requestRepaint();
			return;
		}
		if (screenId == 1) {
			screenId = 11;
			flagState.visible = false;
			if (messageBox == null) {
				String text = StringTable.getText(445);
				messageBox = new ScrollableText();
				messageBox.setText(text);
				messageBox.setScrollbarReserved(false);
				messageBox.setAutoSize(true);
				messageBox.setPosition(0, 0);
				messageBox.layoutText(screenWidth, screenHeight);
			}
			requestRepaint();
			return;
		}
		if (screenId == 29) {
			// Leaving the exit prompt towards state 24 goes to the main screen instead of back to
			// 24.
			if (exitReturnState == 24) {
				returnToMenu();
				return;
			}
			menuPanel.visible = true;
			menuPanel.selectFirst(0);
			flagState.visible = true;
			flagState.applyPresetA();
			screenId = exitReturnState;
			requestRepaint();
			return;
		}
		if (screenId == 11) {
			screenId = menuReturnState;
			flagState.applyPresetH();
			requestRepaint();
			return;
		}
		if (screenId == 2) {
			// The current state (2, 9 or 8) is recorded so that back from state 11 returns here.
			// The state 1 branch does not record it, so state 11 then goes back to whatever
			// menuReturnState last held.
			menuReturnState = screenId;
			screenId = 11;
			flagState.visible = false;
			if (messageBox == null) {
				String text = StringTable.getText(445);
				messageBox = new ScrollableText();
				messageBox.setText(text);
				messageBox.setScrollbarReserved(false);
				messageBox.setAutoSize(true);
				messageBox.setPosition(0, 0);
				messageBox.layoutText(screenWidth, screenHeight);
			}
			requestRepaint();
			return;
		}
		if (screenId == 3) {
			screenId = 1;
			flagState.applyPresetH();
			requestRepaint();
			return;
		}
		if (screenId == 37) {
			screenId = 24;
			menuPanel.setEnabled(true);
			flagState.applyPresetA();
			requestRepaint();
			return;
		}
		if (screenId == 9) {
			menuReturnState = screenId;
			screenId = 11;
			flagState.visible = false;
			if (messageBox == null) {
				String text = StringTable.getText(445);
				messageBox = new ScrollableText();
				messageBox.setText(text);
				messageBox.setScrollbarReserved(false);
				messageBox.setAutoSize(true);
				messageBox.setPosition(0, 0);
				messageBox.layoutText(screenWidth, screenHeight);
			}
			requestRepaint();
			return;
		}
		if (screenId == 8) {
			menuReturnState = screenId;
			screenId = 11;
			flagState.visible = false;
			if (messageBox == null) {
				String text = StringTable.getText(445);
				messageBox = new ScrollableText();
				messageBox.setText(text);
				messageBox.setScrollbarReserved(false);
				messageBox.setAutoSize(true);
				messageBox.setPosition(0, 0);
				messageBox.layoutText(screenWidth, screenHeight);
			}
			requestRepaint();
			return;
		}
		if (screenId == 4) {
			screenId = 2;
			menuPanel.visible = true;
			requestRepaint();
			return;
		}
		if (screenId == 5) {
			screenId = 2;
			menuPanel.visible = true;
			requestRepaint();
			return;
		}
		if (screenId == 6) {
			screenId = 2;
			menuPanel.visible = true;
			requestRepaint();
			return;
		}
	}

	public static void sendStatus() {
		// The flag is set before the command goes out. A null statusText is appended as the text
		// "null".
		statusSent = true;
		SyncWorker.queueText(new StringBuffer("10|0|").append(statusText).toString());
	}

	// Refreshes the cached date strings from the current time.
	public static void updateClock() {
		try {
			long now = System.currentTimeMillis();
			clock.setMillis(now);
			String date = clock.toString();
			dateText = date;
			// 32 is the space character. The substring from the last space keeps that space, so
			// dateWithYear is characters 4 to 9, then a space, then the final word.
			int lastSpace = date.lastIndexOf(32);
			dateWithYear = new StringBuffer(String.valueOf(dateText.substring(4, 10))).append(dateText.substring(lastSpace)).toString();
			monthYear = new StringBuffer(String.valueOf(dateText.substring(4, 7))).append(dateText.substring(lastSpace)).toString();
			dayOfMonth = dateText.substring(8, 10);
			return;
		} catch (Exception ignored) {
			return;
		}
	}

	// Draws the clock, the inbox counter and the missed-message badge, and triggers periodic polling.
	private void drawStatusBar(Graphics graphics) {
		// Mode 1 draws nothing and leaves all timers and cached dates untouched.
		if (statusMode == 1) {
			return;
		}
		// Style and colour are saved here and restored at the end, so drawing the bar does not
		// change the caller's text settings.
		int savedStyle = textRenderer.getStyle();
		int savedColor = textRenderer.getColor();
		if (TextRenderer.variant == 5) {
			textRenderer.setStyle(8);
		} else {
			textRenderer.setStyle(0);
		}
		frameCounter++;
		long now = System.currentTimeMillis();
		// -1 marks an unset time. The first drawn frame only records the time, so the first poll
		// comes one full pollInterval later. Polling happens only from here, so it stops while
		// statusMode is 1.
		if (lastPollTime == -1L) {
			lastPollTime = now;
		} else if (now - lastPollTime > pollInterval) {
			lastPollTime = now;
			pollResult = SyncWorker.poll();
			pollRequested = true;
			SyncWorker.wake();
			SyncWorker.queueText("26|");
		}
		if (lastTickTime == -1L) {
			lastTickTime = now;
		} else if (now - lastTickTime > tickInterval) {
			lastTickTime = now;
		}
		// The same date slicing as in updateClock runs on every frame. Here no exception is
		// caught.
		clock.setMillis(now);
		String date = clock.toString();
		dateText = date;
		int lastSpace = date.lastIndexOf(32);
		dateWithYear = new StringBuffer(String.valueOf(dateText.substring(4, 10))).append(dateText.substring(lastSpace)).toString();
		monthYear = new StringBuffer(String.valueOf(dateText.substring(4, 7))).append(dateText.substring(lastSpace)).toString();
		dayOfMonth = dateText.substring(8, 10);
		String timeText = EventsMenu.formatShortDate(date);
		int timeWidth = textRenderer.measureFormatted(timeText);
		int clockLeft = clockX;
		// The clock's right edge is kept so that the model 5 badge can be placed between the clock
		// and the inbox icon.
		clockRight = clockLeft + timeWidth;
		graphics.setColor(statusTextColor);
		statusBar.paint(graphics);
		if (showSoftKeys) {
			flagState.paint(graphics);
		}
		textRenderer.setLastColor(textColor);
		textRenderer.drawText(graphics, timeText, clockLeft, 0, 20);
		if (showInbox) {
			int color = textRenderer.getColor();
			int iconWidth = inboxIcon.getWidth();
			// The count has a leading space, and countPadding is added to its width. The icon and
			// count are right-aligned. For example, width 240 with a 12 px icon and a 28 px count
			// gives iconX 200.
			String countText = new StringBuffer(" ").append(String.valueOf(SyncWorker.sortLabels.size())).toString();
			countWidth = textRenderer.measureFormatted(countText) + countPadding;
			int iconX = screenWidth - iconWidth - countWidth;
			// The non-model-5 badge is right-aligned against this edge, 4 px left of the icon.
			inboxLeft = iconX - 4;
			inboxX = iconX;
			if (TextRenderer.variant == 5) {
				graphics.drawImage(inboxIcon, iconX, 0, 20);
			} else {
				int displayType = MessageUtils.getDeviceKind();
				int iconY = 1;
				// The icon sits at y 1, or at y 3 on display type 5. Model 5 draws it at y 0.
				if (displayType == 5) {
					iconY = 3;
				}
				graphics.drawImage(inboxIcon, iconX, iconY, 20);
			}
			int textX = iconX + iconWidth;
			textRenderer.setLastColor(textColor);
			textRenderer.drawText(graphics, countText, textX, 0, 20);
			if (missedCount > 0) {
				if (TextRenderer.variant == 5) {
					countWidth = 0;
					// On model 5 the badge is centred in the gap between the clock and the icon,
					// and no count is drawn. For example, clockRight 60, inboxX 200 and a 10 px
					// badge give 60 + (140 - 10) / 2 = 125.
					badgeX = clockRight + (inboxX - clockRight - badgeIcon.getWidth()) / 2;
					// The badge is centred vertically. For example, a 20 px bar and a 10 px badge
					// give y 5.
					badgeY = (statusBar.getBarHeight() - badgeIcon.getHeight()) / 2;
					graphics.drawImage(badgeIcon, badgeX, badgeY, 20);
				} else {
					String missedText = new StringBuffer(" ").append(String.valueOf(missedCount)).append(" ").toString();
					countWidth = textRenderer.measureFormatted(missedText);
					// The padded missed count ends at inboxLeft, and the badge icon sits directly
					// left of it.
					badgeTextX = inboxLeft - countWidth;
					badgeX = inboxLeft - badgeIcon.getWidth() - countWidth;
					badgeY = (statusBar.getBarHeight() - badgeIcon.getHeight()) / 2;
					graphics.drawImage(badgeIcon, badgeX, badgeY, 20);
					textRenderer.drawText(graphics, missedText, badgeTextX, 0, 20);
				}
			}
			// This puts back the colour read before the inbox was drawn.
			textRenderer.setLastColor(color);
			// elapsedText is updated only while the inbox counter is shown.
			elapsedText = MessageUtils.formatDuration(onlineTime + sessionTime);
		}
		textRenderer.setStyle(savedStyle);
		textRenderer.setLastColor(savedColor);
	}
	private static final String FORCE_L2 = "2";
	/**
	 * Cache of user records, keyed by user id.
	 */
	private static volatile Thread mainThread2;
	private static volatile Thread animThread;
    public static MenuItem buttonSeven;
    public static MenuItem buttonEight;
    public static MenuItem buttonNine;
	public static String playerClass;
	private static String[] splitBuffer;
	public static int genderIndex;
	public static String birthDay;
	public static String birthMonth;
	public static String birthYear;
	public static String homeTown;
	public static String cityName;
	public static String joinText;
	private static boolean loaderWaiting;
	private static int logoX;
	// true: dont show logo
	private static boolean logoHidden;
	// behind every screen; the texts drawn straight on it (help pages, notices) are black
	public static int backgroundColor = 16777215;
	private static String idKeyB;
	/**
	 * String: user name
	 */
	/**
	 * rank
	 */
	public static String rankText;
	/**
	 * int rank
	 */
	public static int rankValue;
	
	public static String[] replyFields;
	private static String appName;
	private static String authVariant;
	public static long elapsedMillis;
	private static String sessionToken2;
	public static String balanceText;
	public static int balanceValue;
	public static String registerTag;
	public static String friendTwo;
	private static boolean sessionEnded;
	public static boolean extraActionEnabled;
	public static int minRank;
	private static String majorVersionText;
	private static int localMajor;
	private static String minorVersionText;
	private static int localMinor;
	private static String storedMajorText;
	private static int serverMajor;
	private static String storedMinorText;
	private static int serverMinor;
	private static boolean connected2;
	private static String cardTypeA;
	private static String cardTypeB;
	private static String cardNumberA;
	private static String cardNumberB;
	// The saved country choice ("_cntr_pr") as read at start-up.
	private static String prefs;

	/**
	 * Sets up the two popup labels for the current screen.
	 */
	private void updateMenus(boolean first) {
		if(screenId==69){
			if(errorShown){
				this.flagState.visible=true;
				this.flagState.applyPresetA();
				this.inputHandler.visible=true;
				this.inputHandler.applyPresetC();
				
			}else{
				this.flagState.visible=false;
				this.inputHandler.visible=true;
				this.inputHandler.applyPresetC();
				
			}
		} else if(screenId == 68){
			this.flagState.visible=false;
			this.inputHandler.visible=true;
			this.inputHandler.applyPresetG();
		} else if ((actionCode2 == 16) 
				&& (screenId == 31) && (savedTab == 25)){
			this.flagState.visible=false;
			this.inputHandler.applyPresetG();
			this.inputHandler.visible = true;
		} else if(actionCode2==15) {
			this.flagState.visible=true;
			this.inputHandler.visible=false;
			this.flagState.applyPresetA();
		} else if(actionCode2==19) {
			this.flagState.visible=true;
			this.inputHandler.visible=true;
			this.flagState.setText("yes!");
			this.inputHandler.applyPresetF();
		} else if(actionCode2==18) {
			this.flagState.visible=true;
			this.inputHandler.visible=true;
			this.flagState.setText(StringTable
					.getText(555));
			this.inputHandler.applyPresetC();
		} else if(actionCode2==17) {
			this.flagState.visible=false;
			this.inputHandler.visible=false;
		} else if ((this.appState == 14)
			&& (first)){
			if(this.screenId==8){
				this.flagState.visible=false;
				this.inputHandler.visible=false;
			}else if((this.screenId==31)&&(this.actionCode2==3))
			{
				this.flagState.visible=false;
				this.inputHandler.visible=true;
				this.inputHandler.applyPresetC();
			}else if((this.screenId==53)
						||(this.screenId==50)
						||(this.screenId==54)
						||(this.screenId==31)
						||(this.screenId==32)
						||(this.screenId==18)
						||(this.screenId==46)) {
				this.flagState.visible=false;
				this.inputHandler.visible=false;
			}
			else
			{
				this.flagState.visible=false;
				this.inputHandler.visible=true;
				this.inputHandler.applyPresetG();
			}
		} else if ((this.screenId == 31)
				&& (this.actionCode2 == 6)) {
			this.flagState.visible = false;
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if ((this.screenId == 31)
			   	&& (this.actionCode2 == 3)) {
			this.flagState.visible = false;
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId == 67) {
			this.flagState.visible = true;
			this.flagState.setText(StringTable
					.getText(555));
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId == 64) {
			this.flagState.visible = false;
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId==61) {
			this.flagState.visible = true;
			this.flagState.setText(StringTable
					.getText(576));
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId==60) {
			this.flagState.visible = true;
			this.flagState.setText(StringTable
					.getText(575));
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId==34) {
			this.showTitle();
		} else if (this.screenId==53) {
			if(this.connected)
				this.flagState.visible = false;
			else {
				this.flagState.visible = true;
				this.flagState.setText(StringTable
						.getText(378));
			}
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if ((this.screenId == 51)
					|| (this.screenId == 52)) {
			this.flagState.visible = false;
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if(this.screenId == 11 || this.screenId == 29) {
			this.showTitle();
		} else if ((this.screenId == 4)
					|| (this.screenId == 5)
					|| (this.screenId == 6)) {
			this.flagState.visible = false;
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if((this.screenId==8) 
					|| (this.screenId==9)
					|| (this.screenId==2)) {
			if((errorShown) && (actionCode2 == 1))
				this.showTitle();
			else if(errorShown) {
				this.flagState.visible = true;
				this.flagState.applyPresetA();
				this.inputHandler.visible = true;
				this.inputHandler.applyPresetC();
			} else {
				this.flagState.visible=true;
				this.flagState.setText(this.joinText);
				this.inputHandler.visible = true;
				this.inputHandler.applyPresetD();
			}
		} else if ((this.screenId == 50)
				|| (this.screenId == 54)) {
			this.flagState.visible = true;
			this.flagState.applyPresetA();			
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if(this.screenId == 49) {
			this.flagState.visible = true;
			this.flagState.applyPresetJ();
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId == 46) {
			this.flagState.visible = true;
			this.flagState.applyPresetJ();
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId == 42) {
			if(this.effectActive)
				this.flagState.applyPresetA();
			else
				this.flagState.setText(StringTable
						.getText(639));
			this.flagState.visible = true;
			if(  (!(this.selectedUserId).equals(deviceId2)) 
					&& (ScreenController.getCounter() <=this.minRank))
				this.flagState.visible = false;
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId==44) {
			this.flagState.visible = false;
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId==19) {
			this.flagState.visible=true;
			this.flagState.setText(StringTable
					.getText(562));
			this.inputHandler.visible=true;
			this.inputHandler.applyPresetC();
		} else if(this.screenId==24) {
			if(this.actionCode2==14) {
				this.flagState.applyPresetI();
				this.flagState.visible = true;
				this.inputHandler.applyPresetF();
				this.inputHandler.visible = true;
			} else if(this.actionMenuOpen) {
				this.flagState.visible = true;
				this.flagState.applyPresetA();
				this.inputHandler.visible = true;
				this.inputHandler.applyPresetC();
			} else {
				this.flagState.visible=true;
				this.flagState.applyPresetH();
				if(MessageUtils.wantEnabled) {
					this.inputHandler.visible=true;
					this.inputHandler.setText("want!");
				} else if(this.extraActionEnabled) {
					this.inputHandler.visible=true;
					this.inputHandler.applyPresetE();
				} else
					this.inputHandler.visible=false;
			}
		} else if (this.screenId==14) {
			this.flagState.visible=true;
			if(this.screenMode==0)
				this.flagState.setText(this.joinText);
			else if(this.screenMode==1)
				this.flagState.setText(this.joinText);
			else if(this.screenMode==2)
				this.flagState.setText(this.joinText);
			else
				this.flagState.visible=false;
			this.inputHandler.visible=true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId == 25) {
			this.flagState.visible = true;
			if((this.screenMode == 0)) {
				this.flagState.visible=false;
			} else if(this.screenMode == 1) {
				if(this.activeGeneration == this.lastIndex) {
					if(!MessageUtils.hideLastPageHint)
						this.flagState.setText(StringTable.getText(639));
					else
						this.flagState.visible=false;
				} else if(this.activeGeneration!=this.maxLevel)
					this.flagState.setText(StringTable.getText(620));
				else
					this.flagState.visible=false;
			} else
				this.flagState.visible=false;
			this.inputHandler.visible=true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId==66) {
			this.flagState.visible=true;
			this.flagState.applyPresetA();
			this.inputHandler.visible=true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId==26) {
			this.flagState.visible=true;			
			if (this.screenMode == 0) {
				this.flagState.setText(this.joinText);
			} else if(this.screenMode==1) {
				this.flagState.setText(this.joinText);
			} else {
				this.flagState.visible=false;				
			}
			this.inputHandler.visible=true;
			this.inputHandler.applyPresetC();
		} else if(this.screenId==15) {
			this.flagState.visible=true;
			this.flagState.setText(StringTable
					.getText(753));
			this.inputHandler.visible=true;
			this.inputHandler.applyPresetC();
		} else if ((this.screenId == 18)
				|| (this.screenId == 57)) {
			this.flagState.visible = true;
			this.flagState.setText(StringTable
					.getText(555));
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId == 17) {
			if(this.friendTwo.length()==0) {
				this.flagState.visible = false;
				this.inputHandler.visible = true;
				this.inputHandler.applyPresetC();
			} else if(this.choiceIndex==0) {
				this.flagState.visible = true;
				this.flagState.setText(StringTable
						.getText(561));
				this.inputHandler.visible = true;
				this.inputHandler.applyPresetC();
			} else if(this.choiceIndex==1) {
				this.showTitle();
			} else {
				this.flagState.visible = true;
				this.flagState.setText(StringTable
						.getText(561));
				this.inputHandler.visible = true;
				this.inputHandler.applyPresetC();
			}
		} else if((this.screenId == 65)) {
			this.flagState.visible = false;
			this.inputHandler.visible = true;

			this.inputHandler.applyPresetC();
		} else if (screenId == 18) {
			flagState.visible = false;
			inputHandler.visible = true;

			inputHandler.applyPresetC();
		} else if (((this.screenId == 26) || (this.screenId == 25)
				|| (this.screenId == 14))) {
			if (this.actionMenuOpen) {
				this.flagState.visible = true;
				this.flagState.applyPresetA();
				this.inputHandler.visible = true;
				this.inputHandler.applyPresetC();
			} else {
				this.flagState.visible = true;
				this.flagState.applyPresetH();
				this.inputHandler.visible = true;

				this.inputHandler.applyPresetC();
			}
		}
	}

	private static void showTitle() {
		MainCanvas.flagState.visible = true;
		MainCanvas.flagState.applyPresetI();
		MainCanvas.inputHandler.visible = true;
		MainCanvas.inputHandler.applyPresetF();
	}

	private static void paintOverlays(Graphics g) {
		bottomBar.paint(g);
		paintLogo2(g);
		flagState.paint(g);
		inputHandler.paint(g);
	}

	private static void paintLogo2(Graphics g) {
		if(logoHidden)
			return;
		if(logoImage==null)
			return;
		if(logoX==-1000) {
			logoX = (screenWidth2 - logoImage.getWidth())/2;
			logoY = viewHeight - logoImage.getHeight();
		}
		if(screenId == 42)
			return;
		g.drawImage(logoImage, logoX, logoY - 1, 0x14);
	}

	private void paintFrame(Graphics g) {
		updateMenus(false);
		headerBar.paint(g);
		bottomBar.paint(g);
		drawStatusBar(g);
		paintLogo2(g);
		flagState.paint(g);
		inputHandler.paint(g);
	}

	private void paintGame(Graphics g) {
		if(this.screenId == 50) {
			updateMenus(true);
			bottomBar.paint(g);
			paintLogo2(g);
		} else {
			updateMenus(true);
			bottomBar.paint(g);
			paintLogo2(g);
			flagState.paint(g);
			inputHandler.paint(g);
		}
	}

	private static void fillWhite(Graphics g){
		int tmpColor = g.getColor();
		g.setColor(0xffffff);
		g.fillRect(0,0,screenWidth,screenHeight);
		g.setColor(tmpColor);
	}
	private static void fillBackground(Graphics g){
		int tmpColor = g.getColor();
		g.setColor(backgroundColor);
		g.fillRect(0,0,screenWidth,screenHeight);
		g.setColor(tmpColor);
	}
	public static void fillRect(Graphics g, int x, int y, int w, int h, int color) {
		int tmpColor = g.getColor();
		g.setColor(color);
		// x is not used: the fill always starts at the left edge
		g.fillRect(0,y,w,h);
		g.setColor(tmpColor);
	}
	public final void showNotify() {
		if(appState==1) {
			startThread();
			return;
		}
		if(appState==3) {
			new Thread(this).start();
			return;
		}
	}
	private synchronized void startRunner(){
		if (animThread== null){
			running = true;

			animThread = new Thread(this);
			animThread.start();
		}
	}

	private synchronized void stopRunner(){
		animThread=null;
	}
	public synchronized static void startLoader(){
		if (gameThread==null){
			exitPending = false;
			appState = 14;

			gameThread = new Thread(instance);
			gameThread.start();
			loaderWaiting=false;
		}
	}
	public static void clearLoader(){
		gameThread=null;
	}
	public synchronized static void startMainLoop(){
		if (mainThread2==null){
			mainThread2 = new Thread(instance);
			mainThread2.start();
		}
	}
	public synchronized static void stopMainLoop(){
		if (mainThread2!=null) {
			mainThread2.interrupt();
		}
	}
	// The reader hands each "1|" or "2|" reply line over here; run() waits for authReplied.
	public static String authReply;
	public static volatile boolean authReplied;
	public static void handleAuth(String line){
		authReply = line;
		authReplied = true;
	}
	// The own rank from a "26|" short profile line, read as the login reply reads it.
	public static void updateStatus(String rank){
		try{
			rankText=rank;
			rankValue= Integer.parseInt(rankText);
		}catch(NumberFormatException foo){
			rankText="";
			rankValue = 0;
		}
	}
	public static void setStatusMessage(String text){
		idKeyA = text;
	}
	public static String getStatusMessage(){
		return idKeyA;
	}

	public static String getUserId(){
		return deviceId2;
	}
	private int handleRegisterReply(String message){
		
		MessageUtils.splitFieldsUpTo20(message,replyFields);
		int statusCode = 0x00;
		// 將{字串}轉成{數字真值}
		try{
			statusCode = Integer.parseInt(replyFields[1]);
		} catch(NumberFormatException foo) {
			
		}
		if(statusCode==1){
			replyCount++;
			String value = String.valueOf(replyCount);
			RecordStoreCache.save("_reg_prot_bt", value);
		}
		return statusCode;
	}
	public static String getAppVersion() {
		return appName == null ? "":appName;
	}
	private int parseLoginReply(String msg){

		int statusCode=0x00;
		try{
			MessageUtils.splitFieldsUpTo20(msg,replyFields);
			authVariant = replyFields[1];
			statusCode=Integer.parseInt(replyFields[1]);
			idKeyA = replyFields[3];
			idKeyB = replyFields[3];
			deviceName= replyFields[4];
			if (deviceName.length()>15){
				deviceName = deviceName.substring(0, 15);
			}
			deviceId2= replyFields[5];
			// the user id has to be numeric
			Integer.parseInt(deviceId2);

			String genderField = replyFields[6];
			genderCode="m";
			if (genderField.equals("m")) {
				genderIndex=0;
				genderCode="m";
			} else if (genderField.equals("f")) {
				genderIndex=1;
				genderCode="f";
			} else {
				genderIndex=0;
			}
			// the status menu's entries: the relations of the user's sex, numbered 1 to 8 as ProfileOptions holds them
			statusNames = genderIndex == 1 ? new String[] {ProfileOptions.optionThree, ProfileOptions.optionFour, ProfileOptions.optionSix, ProfileOptions.optionSeven, ProfileOptions.optionEight}
					: new String[] {ProfileOptions.optionOne, ProfileOptions.optionTwo, ProfileOptions.optionFive, ProfileOptions.optionSeven, ProfileOptions.optionEight};
			SyncWorker.keyStates.put(deviceId2, "1");
			homeTown=replyFields[9];
			cityName=replyFields[10];
			birthDay=replyFields[11];
			birthMonth=replyFields[12];
			birthYear=replyFields[13];
			bestScore=replyFields[14];
			playerClass=replyFields[15];
			guildName=replyFields[16];
			try{
				rankText=replyFields[17];
				rankValue= Integer.parseInt(rankText);
			}catch(NumberFormatException foo){
				rankText="";
				rankValue = 0;
			}
			try{
				long utick=MessageUtils.parseDateStamp(replyFields[18]);

				if (utick!=0){
					long tick= System.currentTimeMillis();
					elapsedMillis=tick-utick;
				} else 
					elapsedMillis=0;
				
			}catch(NumberFormatException foo){
				elapsedMillis=0;
			}
			int[] candidateIds = new int[1];
			sessionToken2= replyFields[19];
			MessageUtils.setWrapText(CallingCodeTable.containsCode(sessionToken2));
			CallingCodeTable.promote(sessionToken2,1);
			balanceText= MessageUtils.lookupMapped(sessionToken2,candidateIds);
			balanceValue=candidateIds[0];
			EventsMenu.setSelectedIndex(balanceValue);
			final boolean autoquit = true;
			Settings userRec = MainCanvas.assets
					.getContact(deviceId2, autoquit);
			if(userRec!=null) {
				userRec.markDone(true);
				userRec.setLabel(deviceName);
				userRec.setCode(genderCode);
				userRec.setCount(rankValue);
				userRec.setInfo(bestScore);
				userRec.setGroup(guildName);
				userRec.checkCount(sessionToken2);
			}
		}
		catch(NumberFormatException foo){
			statusCode=0;
		}
		catch(Exception e){
			statusCode=0;
		}
		registerTag = ("22"+ "|"+ deviceId2);
		dialogModal = false;
		if (replyParsed && statusCode==1) {
			// version sent by the server
			String inString
				= replyFields[7];
			inString = inString.replace('\n',' ');
			inString = inString.replace('\r',' ');
			inString = inString.replace('\t',' ');
			inString = inString.trim();
			inString = inString.replace('.','|');

			MessageUtils.splitFieldsUpTo15(inString,splitBuffer);
			storedMajorText=splitBuffer[0];
			storedMinorText=splitBuffer[1];
			try {
				serverMajor = Integer.parseInt(storedMajorText);
				serverMinor = Integer.parseInt(storedMinorText);
			} catch (NumberFormatException NAN) {
				serverMajor = 0;
				serverMinor = 0;
			}
			// version of the installed MIDlet
			String curVerStr;

			curVerStr = appName = ((MIDlet)appStart)
						.getAppProperty
						("MIDlet-Version");

			boolean useNewVer = true;
			if(curVerStr==null) {

				curVerStr = "0";
				appName = "";
				useNewVer = false;
			}

			curVerStr = curVerStr.replace('\n',' ');
			curVerStr = curVerStr.replace('\r',' ');
			curVerStr = curVerStr.replace('\t',' ');
			curVerStr = curVerStr.trim();
			curVerStr = curVerStr.replace('.','|');

			MessageUtils.splitFieldsUpTo15(curVerStr,splitBuffer);
			majorVersionText=splitBuffer[0];
			minorVersionText=splitBuffer[1];
			try {
				localMajor = Integer.parseInt(majorVersionText);
				localMinor = Integer.parseInt(minorVersionText);
			} catch (NumberFormatException NAN) {
				useNewVer = false;
				localMajor = 0;
				localMinor = 0;
			}
			updateAvailable = false;
			dialogModal = false;
			if(useNewVer) {
				// an update exists if the server's major.minor is newer
				if(serverMajor > localMajor) {
					updateAvailable = true;
				} else if(serverMajor==localMajor) {
					if(serverMinor>localMinor) {
						updateAvailable = true;
					} else {
						updateAvailable = false;
					}
				} else {
					updateAvailable = false;
				}
				dialogModal = updateAvailable;
			} else {
				dialogModal = false;
			}
		}
		return statusCode;
	}
	public static void quitApp(){

		appStart.exit(true);
	}
	private static void openPlatformUrl() {
		try {
			String url = StringTable
					.getText(447);
	    	((MIDlet)appStart)
	    		.platformRequest(url);
    		appStart.destroyApp(true);
    	} catch(Exception foo) {
    	}
	}
	private int replyCount=0;
	private boolean parsingStarted = false;
	
	public static void setSessionEnded(boolean ended){
		sessionEnded = ended;
	}
	public static boolean isSessionEnded(){
		return sessionEnded;
	}
	private void saveSession() {
		savePhoneNumber();
		if((password!=null)&&(password.length()>=4)){
			RecordStoreCache.save("_password_bt", password);
		}
		if(((cardTypeA!=null))
			&&((cardTypeB!=null))
			&&((cardNumberA!=null))
			&&((cardNumberB!=null))
			&&(!cardTypeA.equals(""))
			&&(!cardTypeB.equals(""))
			&&(!cardNumberA.equals(""))
			&&(!cardNumberB.equals(""))){
			String value = cardTypeB+"|"+cardNumberA+"|"
						+cardTypeA+"|"+cardNumberB;
				RecordStoreCache.save("_cntr_pr", value);		}
		saveSettings();
		String cmd48="48"+"|"+deviceId2;
		SyncWorker.queueIfAbsent(cmd48);
		String cmd53="53"+"|"+deviceId2;
		SyncWorker.queueIfAbsent(cmd53);
		String cmd60="60"+"|"+deviceId2;
		SyncWorker.queueIfAbsent(cmd60);
		String cmd2 = "72"+"|"+deviceId2;
		SyncWorker.queueIfAbsent(cmd2);
		String cmd3 = "73"+"|"+deviceId2;
		SyncWorker.queueIfAbsent(cmd3);
		String cmd15="42|1";
		SyncWorker.queueText(cmd15);
		String text = "17"+"|"+deviceId2+"|"+FORCE_L2;
		SyncWorker.queueIfAbsent(text);
		if(consoleHidden){
			MessageReader.echoMode = true;
			String text2 = "10|0|0";
			SyncWorker.queueEcho(text2);
		} else
		showMessage(StringTable
				.getText(707));
		MessageReader.mailLoading = true;
		MessageReader.resetPageCounter();
		String appendix26 = "26|";
		SyncWorker.queueIfAbsent(appendix26);
		pendingCount=0;

		String cmd3rd = "10|"+deviceId2;
		SyncWorker.queueIfAbsent(cmd3rd);

		String cmdUid = "25|"+deviceId2;
		SyncWorker.queueIfAbsent(cmdUid);

		String validationMark = deviceId2+"|"+"8"+"|"+"0";
		SyncWorker.queueIfAbsent("17|" + validationMark);
		ScreenController.enterRoom(deviceId2);
		
		SyncWorker.queueRemoval(deviceId2);
			String end2 = "81|2";
			SyncWorker.queueIfAbsent(end2);
			String end3 = "81|3";
			SyncWorker.queueIfAbsent(end3);
			String end12 = "81|12";
			SyncWorker.queueIfAbsent(end12);
			String end11 = "81|11";
			SyncWorker.queueIfAbsent(end11);
			String end13 = "81|13";
			SyncWorker.queueIfAbsent(end13);
			String end14 = "81|14";
			SyncWorker.queueIfAbsent(end14);
			String end4 = "81|4";
			SyncWorker.queueIfAbsent(end4);
			String end5 = "81|5";
			SyncWorker.queueIfAbsent(end5);
			String end6 = "81|6";
			SyncWorker.queueIfAbsent(end6);
			String end7 = "81|7";
			SyncWorker.queueIfAbsent(end7);
			String end8 = "81|8";
			SyncWorker.queueIfAbsent(end8);
			String end9 = "81|9";
			SyncWorker.queueIfAbsent(end9);
			String end10 = "81|10";
			SyncWorker.queueIfAbsent(end10);
			if (!connected2) {
				sessionEnded = true;
			}
	}
	private static void resetGame(){

		routeStage = 1;
		loadStep = 2;
		screenMode = 0;
		selectedIndex = -1;
		needsRedraw = true;
		
		screenId = 9;
		EventsMenu.setFriendsLabels();
		autoEnter2 = false;
		resetFlag = false;
	}

	private void restartToStart() {
		routeStage = 1;
		loadStep = 2;
		screenMode = 0;
		selectedIndex = -1;
		needsRedraw = true;
		inputHandler.applyPresetD();
		screenId = 9;
		EventsMenu.setFriendsLabels();
		computeLayout();
		activeScreen = null;
		ScreenBuilder.showRegisterForm();
		final int scrollStepDown = 2;
		if(MessageUtils.scrollPosition != scrollStepDown) {
			activeScreen.scrollDown();
		} else {
			activeScreen.scrollDown();
			activeScreen.scrollUp();
		}

	}
   public static int baseWidth;
   public static int baseHeight;
   public static FrameSource frameSource;
   private static volatile Thread mainWorker = null;
   private static volatile Thread secondWorker = null;
   private static volatile Thread spinnerThread = null;
   private static volatile Thread waitThread = null;
   private static volatile boolean spinnerActive = false;
   private static long frameStart;
   private static long frameTime;
   private static String[] hintLines = null;
   public static int rowHeight = 0;
   public static boolean messageShown = false;
   private static boolean reloginMode = false;
   private static Sprite waitSprite = null;
   public static Image[] deviceImages = null;
   public static MenuItem firstButton = null;
   public static MenuItem secondButton = null;
   public static MenuItem thirdButton = null;
   public static MenuItem[] tabItems = null;
   public static boolean testAccount = false;
   private static boolean hasStoredLogin = false;
   private static Image nearIcon = null;
   private int menuFontSize = 2;
   public static int itemHeight = 15;
   public static String selectedName = null;
   private int iconCellWidth = 34;
   private int iconCellHeight = 23;
   private static int uiScale;
   public static String errorText;
   public static String infoText;
   public static String supportNumber;
   public static boolean waitActive;
   public static String[] nameParts;
   public static int returnScreen;
   private boolean syncRequested = false;
   private static boolean listChanged;
   public static boolean autoEnterLoaded;
   public static boolean confirmed;
   public static int menuItemHeight;
   public static int menuPadding;
   public static String region;
   public static int gender;
   public static boolean hasPassword;
   private static int spinnerX;
   private static int spinnerY;
   private static boolean upPressed;
   private static boolean downPressed;
   private static boolean leftPressed;
   private static boolean rightPressed;
   private static boolean firePressed;
   private static boolean softPressed;
   private static int keyRepeatDelay;
   private static Image progressBarImage;
   public static int smsType;
   private String pendingContact = "";
   public static int waitMode;
   public static int scrollMargin;
   private boolean deleteConfirmed = false;
   public static int savedScrollOffset;
   public static int savedSelectedRow;
   public static int historyMode;
   private static int defaultRowGap;
   private static boolean smallScreen;
   private static boolean cancelRequested;
   public static String smsCode;
   private boolean replyParsed = false;
   private static String sourceTag;
   private int resultCode = 0;
   public static int focusPhone;
   public static int focusPassword;
   public static int focusButton;
   private static boolean autoKeyPending;
    public static Image[] statusIcons = null;
   private static int logoHeight;
   private static int spinnerRuns;
   public static Image userIcon;
   public static Image userIconLarge;
   private boolean closing = false;
   public static SoftKeyMenu cellLayout;
   private static boolean touchEnabled;
   private static Sprite logoSprite;
   public static Image crossingImage;
   public static Image mailUnreadImage;
   public static Image mailImage;
   public static Sprite arrowSprite;
   public static Image arrowOffImage;
   public static Sprite tabSprite;
   public static Image mailsHistoryImage;
   public static Image mailExcImage;
   public static Image nearImage;
   public static int messageKind;
   public static int menuRows;
   public static int pageRows;
   public static int confirmStep;
   public static int rowGap;
   public static int logoBottom;
   public static int touchPadX;
   public static int touchPadY;
   public static int nearWidth;
   public static int nearHeight;
   public static int nearOffsetY;
   public static int regAttempts;
   public static int canvasWidth;
   public static int canvasHeight;
   public static int inputHeight;
   public static int pageRowCount;
   public static int headerMode;
   public static int footerMode;
   public static int imageFrame;
   public static boolean effectsEnabled;
   public static boolean progressTextReady;
   public static boolean autoFailFlag;
   public static boolean ready;
   public static String sizeSuffix;
   public static String dialCode;
   public static String numberLength;
   public static String countryCode;
   public static Image currentIcon;
   public static Image presentIcon;
   public static Image profileIcon;
   public static Image addIcon;
   public static Image deleteIcon;
   public static Image icqIcon;
   public static Image vkIcon;
   public static Sprite waitFrameSprite;
   public static Sprite unitSprite;
   public static Sprite autoEnterToggle;
   public static Image sliderImage;
   public static Image selectImage;
   public static Image presentImage;
   public static Image userWhiteImage;
   public static Image friendsOnImage;
   public static Image friendsOffImage;
   public static Sprite radioSprite;
   public static Sprite radioToggle;
   public static Image arrowCircleImage;
   public static Image thumbUpImage;
   public static Image thumbImage;
   public static Image hbImage;
   public static Image minusImage;
   public static Image userPhotoImage;
   public static Image gotoImage;
   private static Image logo2Image;
   public static Image imgChImage;
   public static Image blockImage;
   public static Image wStickerImage;
   public static Image rStickerImage;
   public static Image dStickerImage;
   public static Image defaultUserImage;
   public static Image friendsOnPressedImage;
   public static Image friendsOffPressedImage;
   public static Image[] smileImages;
   public static String[] smileCodes;
   public static String[] smileNames;
   private static int smileCount;
   public static Image autoEnterImage;
   private static SyncWorker netReader;
   public static String paySmsText;
   public static String paySmsNumber;
   public static String giftSmsText;
   public static String giftSmsNumber;
   public static String bonusSmsText;
   public static String bonusSmsNumber;
   public static String bonusSmsSuffix;

   public final void run() {
      try {
         if(appState == 1) {
            setFullScreenMode(true);
            // The JAD property "transport" names the server's host; both sockets go there.
            String transport = appStart.getAppProperty("transport");
            if (transport != null) {
               loginUrl = "socket://" + transport + ":9090";
               serverUrl = "socket://" + transport + ":8091";
            }
            String buildType;
            if((buildType = appStart.getAppProperty("buildtype")) == null) {
               buildType = "";
            }

            MessageUtils.setDeviceModel(buildType);
            MessageUtils.vibrate = false;
            MessageUtils.setPlatformName(platformName = System.getProperty("microedition.platform"));
            if(platformName == null) {
               platformName = "";
            } else {
               if(-1 != platformName.indexOf("Nokia")) {
                  MessageUtils.hasSmallScreen = true;
                  int dots = 0;

                  for(int pos = 0; pos < platformName.length(); ++pos) {
                     if(platformName.charAt(pos) == '.') {
                        ++dots;
                     }
                  }

                  if(dots >= 2) {
                     MessageUtils.vibrate = true;
                  }
               } else if(-1 != platformName.indexOf("SonyEricsson")) {
                  MessageUtils.isLandscape = true;
               } else if(-1 != platformName.indexOf("SAMSUNG")) {
                  MessageUtils.hasTouch = true;
                  MessageUtils.disableAutoScroll(false);
               }

               platformName = platformName + " ";
            }

            String drKb;
            if((drKb = appStart.getAppProperty("drKB")) != null) {
               drKb.equals("yes");
            }

            sourceTag = appStart.getAppProperty("from");
            boolean pointerEvents = hasPointerEvents();
            boolean pointerMotion = hasPointerMotionEvents();
            if(pointerEvents && pointerMotion) {
               MessageUtils.pointerInput = true;
            }

            boolean supported;
            if(!(supported = MessageUtils.isColorDisplay())) {
               MessageUtils.disableAutoScroll(false);
            }

            frameStart = System.currentTimeMillis();
            screenWidth = getWidth();
            screenHeight = getHeight();
            baseWidth = screenWidth;
            baseHeight = screenHeight;
            screenWidth2 = screenWidth;
            photosPerRow = screenWidth2 / 55;
            contentHeight = viewHeight = screenHeight;
            Image logo;
            currentIcon = logo = MessageUtils.loadImageOrNull("/fr_ar_logo_for_240x320.png");
            logoWidth = layerW = logo.getWidth();
            logoHeight = layerH = logo.getHeight();
            (logoSprite = layerSprite = new Sprite(logo, logoWidth, logoHeight)).defineReferencePixel(logoWidth / 2, logoHeight / 2);
            if(logoWidth == screenWidth && logoHeight == screenHeight) {
               logoSprite.setPosition(0, 0);
               logoBottom = screenHeight;
            } else {
               int centerY = screenHeight / 2;
               logoSprite.setRefPixelPosition(screenWidth / 2, centerY);
               logoBottom = centerY + logoHeight / 2;
            }

            Image waitFrame = MessageUtils.loadImageOrNull("/waiting_frame_2_2.png");
            waitFrameSprite = indicatorSprite = new Sprite(waitFrame);
            if(logoBottom + waitFrameSprite.getHeight() > screenHeight) {
               logoBottom = 0;
            }
            layerBottom = logoBottom;

            loadingImage = barFrameImage = MessageUtils.loadImageOrNull("/loading.png");
            connectingImage = MessageUtils.loadImageOrNull("/connecting.png");
            domainImage = MessageUtils.loadImageOrNull("/domain.png");
            progressBarImage = barFillImage = MessageUtils.loadImageOrNull("/progress_bar.png");
            screenId = 70;
            updateProgress(-1, true);
            updateProgress(4, true);
            MessageUtils.loadResources(this);
            updateProgress(-1, true);
            updateProgress(50, true);
            device = DeviceBase.createDevice();
            prefs = RecordStoreCache.load("_cntr_pr");
            int deviceKind = MessageUtils.getDeviceKind();
            if(screenWidth != 240 || screenHeight != 320) {
               if(screenWidth == 176 && screenHeight == 220) {
                  MessageUtils.layoutMode = 2;
               } else if(screenWidth == 176 && screenHeight == 208) {
                  MessageUtils.layoutMode = 2;
                  MessageUtils.hasAlerts = true;
               } else if(screenWidth == 208 && screenHeight == 208) {
                  MessageUtils.layoutMode = 4;
               } else if(screenWidth == 128 && screenHeight <= 160) {
                  MessageUtils.layoutMode = 5;
                  if(screenHeight <= 128) {
                     MessageUtils.isPaused = true;
                  }
               } else if(screenWidth == 132 && screenHeight == 176) {
                  MessageUtils.forceLayout = true;
                  MessageUtils.layoutMode = 5;
               } else {
                  MessageUtils.layoutMode = 1;
               }
            } else {
               MessageUtils.layoutMode = 1;
            }

            if(screenWidth >= screenHeight) {
               landscape = true;
            } else {
               landscape = false;
            }

            dialogW = screenWidth / 2 + screenWidth / 8;
            dialogH = screenHeight / 3;
            if(dialogW < 110) {
               dialogW = 110;
            }

            if(dialogH < 72) {
               dialogH = 72;
            }

            dialogX = (screenWidth - dialogW) / 2;
            dialogY = screenHeight / 4;
            ScrollableText.setIconOffset(2);
            ScrollableText.setDefaultLimit(10);
            StringTable.setText(StringTable.getText(747) + ", " + StringTable.getText(748), 746);
            MessageUtils.cornerRadius = 8;
            smallScreen = false;
            if(screenWidth < 176) {
               smallScreen = true;
            }

            if(MessageUtils.layoutMode == 1) {
               MessageUtils.cornerRadius = 4;
               pageRows = 4;
               menuRows = 4;
               sizeSuffix = "240";
               StringTable.setText(" \n " + StringTable.getText(513), 513);
               StringTable.setText(" \n " + StringTable.getText(515), 515);
               StringTable.setText(" \n " + StringTable.getText(516), 516);
               StringTable.setText(" \n " + StringTable.getText(749) + " \n ", 749);
            } else if(MessageUtils.layoutMode == 2) {
               MessageUtils.cornerRadius = 2;
               pageRows = 3;
               menuRows = 3;
               sizeSuffix = "176";
               StringTable.setText(StringTable.getText(569), 570);
               StringTable.setText(StringTable.getText(749) + " ", 749);
               MenuItem.fontSize = 7;
               defaultRowGap = 19;
               menuItemHeight = 8;
               menuPadding = 7;
               MenuItem.padX = 2;
               MenuItem.padY = 2;
               ItemListView.borderWidth = 1;
               if(MessageUtils.hasAlerts) {
                  StringTable.setText(StringTable.getText(514), 513);
               } else {
                  StringTable.setText(" \n " + StringTable.getText(746), 746);
               }
            } else if(MessageUtils.layoutMode == 4) {
               MessageUtils.cornerRadius = 2;
               pageRows = 3;
               menuRows = 3;
               sizeSuffix = "176";
               StringTable.setText(StringTable.getText(749) + " ", 749);
               StringTable.setText(StringTable.getText(514), 513);
               MenuItem.fontSize = 7;
               MenuItem.padX = 2;
               MenuItem.padY = 2;
               ItemListView.borderWidth = 1;
               defaultRowGap = 19;
            } else if(MessageUtils.layoutMode == 5) {
               smallScreen = true;
               pageRows = 2;
               menuRows = 2;
               sizeSuffix = "128";
               StringTable.setText(StringTable.getText(747) + ". ", 746);
               StringTable.setText(StringTable.getText(569), 570);
               StringTable.setText(StringTable.getText(572), 573);
               StringTable.setText(StringTable.getText(750) + " ", 749);
               MenuItem.fontSize = 7;
               defaultRowGap = 3;
               menuItemHeight = 8;
               menuPadding = 7;
               MenuItem.padX = 2;
               MenuItem.padY = 2;
               ItemListView.borderWidth = 1;
            }

            PopupLabel.enableOffset(1);
            MessageUtils.lineHeight = 47;
            MessageUtils.paddingX = 3;
            MainCanvas.stepSize = 2;
            ScreenController.maxAttempts = 4;
            RecordStoreCache.setGlobalMode(2);
            MessageUtils.setTimeMode(2);
            if(menuRows > 4) {
               menuRows = 4;
            }

            SyncWorker.maxQueued = 40;
            SyncWorker.maxTrimmed = 20;
            rowPadTop = 7;
            rowPadLeft = 2;
            rowPadGap = 2;
            itemHeight = 15;
            itemPadTop = 8;
            itemPadLeft = 4;
            itemPadGap = 2;
            cellPadTop = 8;
            cellPadLeft = 4;
            cellPadGap = 2;
            scrollMargin = 10;
            SyncWorker.fieldCount = 15;
            MainCanvas.scrollDelay = 10;
            MainCanvas.scrollStep = 5;
            effectsEnabled = true;
            rowGap = defaultRowGap;
            int cellItemWidth = 24;
            int cellItemHeight = 24;
            int cellPanelHeight = 42;
            SyncWorker.setDecodeFallback(false);
            pollInterval = 20000L;
            if(deviceKind == 1) {
               SyncWorker.setDecodeFallback(true);
               animSpeed = 2;
               MainCanvas.scrollDelay = 10;
               MainCanvas.scrollStep = 5;
            } else if(deviceKind == 2) {
               animSpeed = 2;
               MainCanvas.scrollDelay = 10;
               MainCanvas.scrollStep = 5;
               effectsEnabled = false;
               pollInterval = 120000L;
            } else if(deviceKind == 3) {
               animSpeed = 2;
               MainCanvas.scrollDelay = 10;
               MainCanvas.scrollStep = 5;
               rowGap = 6;
               menuFontSize = 29;
               defaultRowGap = 2;
               TextRenderer.variant = ItemListView.fontMode = 2;
            } else if(deviceKind == 4) {
               animSpeed = 2;
               MainCanvas.scrollDelay = 10;
               MainCanvas.scrollStep = 5;
               effectsEnabled = false;
               MessageUtils.disableAutoScroll(false);
               rowGap = 6;
               menuFontSize = 29;
               defaultRowGap = 2;
               TextRenderer.variant = ItemListView.fontMode = 2;
               iconSize = 11;
               if(screenHeight >= 400) {
                  MainCanvas.cellHeight = 38;
                  ItemListView.spacing = 2;
                  MessageMenu.enableIconOffset(true);
                  MessageMenu.setIconOffset(2);
                  MessageMenu.enableTextOffset(true);
                  MessageMenu.setTextOffset(-1);
                  MessageUtils.maxItems = 12;
                  MessageUtils.marginTop = 7;
                  MessageUtils.marginLeft = 6;
                  MessageUtils.setConnectionType(100);
                  MessageUtils.cornerRadius = MessageUtils.marginLeft;
                  MainCanvas.itemHeight = 12;
                  MessageUtils.setPendingExit(true);
                  MessageUtils.setRetryDelay(45);
                  MessageUtils.setConnectState(1);
               }
            } else if(deviceKind == 12) {
               SyncWorker.setDecodeFallback(true);
               animSpeed = 2;
               iconCellHeight = iconCellWidth;
               MainCanvas.scrollDelay = 10;
               MainCanvas.scrollStep = 5;
               effectsEnabled = false;
               MessageUtils.disableAutoScroll(false);
               rowGap = 6;
               menuFontSize = 29;
               defaultRowGap = 2;
               TextRenderer.variant = ItemListView.fontMode = 2;
               iconSize = 11;
               if(screenHeight >= 400) {
                  MainCanvas.cellHeight = 38;
                  ItemListView.spacing = 2;
                  MessageMenu.enableIconOffset(true);
                  MessageMenu.setIconOffset(2);
                  MessageMenu.enableTextOffset(true);
                  MessageMenu.setTextOffset(-1);
                  MessageUtils.maxItems = 12;
                  MessageUtils.marginTop = 7;
                  MessageUtils.marginLeft = 6;
                  MessageUtils.setConnectionType(100);
                  MessageUtils.cornerRadius = MessageUtils.marginLeft;
                  MainCanvas.itemHeight = 12;
                  MessageUtils.setPendingExit(true);
                  MessageUtils.setRetryDelay(45);
                  MessageUtils.setConnectState(1);
               }
            } else if(deviceKind == 11) {
               SyncWorker.maxQueued = 40;
               SyncWorker.maxTrimmed = 20;
               MenuItem.cornerRadius = 4;
               MenuItem.minHeight = 10;
               SyncWorker.setDecodeFallback(true);
               animSpeed = 2;
               iconCellHeight = iconCellWidth;
               MainCanvas.scrollDelay = 10;
               MainCanvas.scrollStep = 5;
               effectsEnabled = false;
               rowGap = 6;
               menuFontSize = 29;
               defaultRowGap = 2;
               TextRenderer.variant = ItemListView.fontMode = 2;
               boolean touchEvents = hasPointerEvents();
               boolean touchMotion = hasPointerMotionEvents();
               if(touchEvents && touchMotion) {
                  effectsEnabled = true;
                  MessageUtils.scrollPosition = 2;
                  ScreenController.setThreshold(45);
                  ItemListView.scrollStep = 15;
                  dragStep = 20;
                  MessageUtils.setShowSplash(true);
                  MessageUtils.setCurrentTab(12);
                  touchEnabled = true;
                  touchPadX = 5;
                  touchPadY = 5;
               }

               iconSize = 11;
               if(screenHeight >= 400) {
                  MainCanvas.cellHeight = 38;
                  ItemListView.spacing = 2;
                  MessageMenu.enableIconOffset(true);
                  MessageMenu.setIconOffset(2);
                  MessageMenu.enableTextOffset(true);
                  MessageMenu.setTextOffset(-1);
                  MessageUtils.maxItems = 12;
                  MessageUtils.marginTop = 7;
                  MessageUtils.marginLeft = 6;
                  MessageUtils.setConnectionType(100);
                  MessageUtils.cornerRadius = MessageUtils.marginLeft;
                  MainCanvas.itemHeight = 12;
                  MessageUtils.setPendingExit(true);
                  MessageUtils.setRetryDelay(45);
                  MessageUtils.setConnectState(1);
               }
            } else if(deviceKind == 6) {
               animSpeed = 2;
               rowPadTop = 4;
               rowPadLeft = 2;
               itemPadTop = 4;
               itemPadLeft = 2;
               cellPadTop = 4;
               cellPadLeft = 2;
               SyncWorker.fieldCount = 5;
               scrollMargin = 10;
               MainCanvas.scrollDelay = 3;
               MainCanvas.scrollStep = 1;
               scrollSpeed = 10;
               rowGap = 6;
               menuFontSize = 29;
               defaultRowGap = 2;
               TextRenderer.variant = ItemListView.fontMode = 2;
               MessageUtils.isOffline = true;
               MessageUtils.setInitialized(true);
               MessageUtils.enabled = false;
            } else if(deviceKind == 7) {
               animSpeed = 2;
               rowPadTop = 4;
               rowPadLeft = 2;
               itemPadTop = 4;
               itemPadLeft = 2;
               cellPadTop = 4;
               cellPadLeft = 2;
               SyncWorker.fieldCount = 5;
               scrollMargin = 10;
               MainCanvas.scrollDelay = 3;
               MainCanvas.scrollStep = 1;
               effectsEnabled = false;
               MessageUtils.disableAutoScroll(false);
               MessageUtils.isOffline = true;
               MessageUtils.enabled = false;
            } else if(deviceKind == 8) {
               animSpeed = 2;
               rowPadTop = 4;
               rowPadLeft = 2;
               itemPadTop = 4;
               itemPadLeft = 2;
               cellPadTop = 4;
               cellPadLeft = 2;
               SyncWorker.fieldCount = 5;
               scrollMargin = 10;
               MainCanvas.scrollDelay = 3;
               MainCanvas.scrollStep = 1;
               MessageUtils.isOffline = true;
            } else if(deviceKind == 9) {
               rowPadTop = 4;
               rowPadLeft = 2;
               itemPadTop = 4;
               itemPadLeft = 2;
               cellPadTop = 4;
               cellPadLeft = 2;
               SyncWorker.fieldCount = 5;
               scrollMargin = 10;
               MainCanvas.scrollDelay = 3;
               MainCanvas.scrollStep = 1;
               effectsEnabled = false;
               MessageUtils.isOffline = true;
               MessageUtils.setInitialized(true);
               MessageUtils.enabled = false;
            } else if(deviceKind == 5) {
               SyncWorker.maxQueued = 50;
               SyncWorker.maxTrimmed = 20;
               MenuItem.cornerRadius = 4;
               MenuItem.minHeight = 10;
               SyncWorker.setDecodeFallback(true);
               smallScreen = true;
               animSpeed = 2;
               pageRows = 6;
               menuRows = 6;
               iconCellWidth = 54;
               iconCellHeight = iconCellWidth;
               rowPadTop = 7;
               MainCanvas.scrollDelay = 15;
               MainCanvas.scrollStep = 3;
               ItemListView.spacing = 2;
               throttleEnabled = false;
               scale = 2;
               MenuItem.padX = 10;
               MessageUtils.arrowWidth = 60;
               MessageUtils.arrowHeight = 60;
               boolean compactPortrait = false;
               if(screenHeight < 430 && screenHeight > screenWidth) {
                  compactPortrait = true;
               }

               if(compactPortrait) {
                  MessageUtils.setConnectionType(0);
               } else {
                  MessageUtils.setConnectionType(100);
                  MessageUtils.cornerRadius = MessageUtils.marginLeft;
                  MainCanvas.itemHeight = 10;
                  MessageUtils.layoutVariant = 1;
                  touchMargin = 20;
                  spacing = 5;
               }

               boolean touchEvents = hasPointerEvents();
               boolean touchMotion = hasPointerMotionEvents();
               if(touchEvents && touchMotion) {
                  MessageUtils.scrollPosition = 2;
                  ScreenController.setThreshold(90);
                  ItemListView.scrollStep = 15;
                  touchEnabled = true;
                  touchPadX = 5;
                  touchPadY = 5;
               }

               cellItemWidth = 44;
               cellItemHeight = 44;
               cellPanelHeight = 76;
               MenuItem.scaleX = 2;
               scale = 2;
               bigFont = true;
               touchMode = true;
               MessageUtils.lineGap = 2;
               ItemListView.scale = 2;
               ItemListView.spacing = 2;
               MenuItem.scaleY = 2;
               uiScale = 2;
               scale = 2;
               iconSize = 23;
               MessageUtils.setMarkerOffset(-7);
               MessageUtils.setSmileOffset(-3);
               StringTable.setText("\n" + StringTable.getText(556), 556);
               StringTable.setText("\n" + StringTable.getText(724), 724);
               StringTable.setText("\n" + StringTable.getText(522), 522);
               StringTable.setText("\n" + StringTable.getText(523), 523);
               StringTable.setText("\n" + StringTable.getText(531), 531);
               StringTable.setText("\n" + StringTable.getText(533), 533);
               StringTable.setText("\n" + StringTable.getText(534), 534);
               StringTable.setText("\n" + StringTable.getText(581), 581);
               StringTable.setText("\n" + StringTable.getText(582), 582);
               StringTable.setText("\n" + StringTable.getText(583), 583);
               StringTable.setText("\n" + StringTable.getText(586), 586);
               StringTable.setText("\n" + StringTable.getText(587), 587);
               StringTable.setText("\n" + StringTable.getText(589), 589);
               StringTable.setText("\n" + StringTable.getText(590), 590);
               StringTable.setText("\n" + StringTable.getText(592), 592);
               StringTable.setText("\n" + StringTable.getText(596), 596);
               StringTable.setText("\n" + StringTable.getText(597), 597);
               StringTable.setText("\n" + StringTable.getText(599), 599);
            } else if(deviceKind == 10) {
               animSpeed = 2;
               iconCellWidth = 54;
               iconCellHeight = iconCellWidth;
               rowPadTop = 7;
               MainCanvas.scrollDelay = 15;
               MainCanvas.scrollStep = 3;
               if(screenHeight < 430) {
                  MessageUtils.setConnectionType(0);
               } else {
                  MessageUtils.setConnectionType(100);
                  MessageUtils.cornerRadius = MessageUtils.marginLeft;
                  MainCanvas.itemHeight = 12;
               }

               boolean touchEvents = hasPointerEvents();
               boolean touchMotion = hasPointerMotionEvents();
               if(touchEvents && touchMotion) {
                  MessageUtils.scrollPosition = 2;
                  ItemListView.scrollStep = 15;
               }

               touchMode = true;
            }

            ItemListView.scrollStep = MainCanvas.itemHeight;
            lineHeight = (textRenderer = new TextRenderer(screenWidth, screenHeight)).getHeight();
            if(MessageUtils.isInitialized()) {
               MessageUtils.arrowWidth = 0;
            }

            if(deviceKind != 1 && deviceKind == 5) {
               MenuItem.minHeight = 42;
               headerHeight = 42 + 20;
               inputHeight = textRenderer.getHeight() - 2;
               MessageUtils.lineHeight = textRenderer.getHeight() * MessageUtils.paddingX;
            }

            screenId = 10;
            updateProgress(-1, true);
            updateProgress(58, true);
            int connectResult;
            if((connectResult = openConnection(false)) == 0) {
               setConnected(true);
               if(!ResourceLoader.isRunning()) {
                  ResourceLoader loader = new ResourceLoader();
                  loader.setMode(2);
                  loader.start();
                  ResourceLoader secondLoader = new ResourceLoader();
                  secondLoader.setMode(1);
                  secondLoader.start();
               }
            }

            if(netReader == null) {
               (netReader = new SyncWorker()).start();
            }

            if(crossingImage == null) {
               userIcon = MessageUtils.loadImageOrNull("/__40_40_user.png");
               crossingImage = MessageUtils.loadImageOrNull("/peresecheniya.png");
               mailUnreadImage = MessageUtils.loadImageOrNull("/mail_unread.png");
               updateProgress(-1, true);
               mailImage = MessageUtils.loadImageOrNull("/mail.png");
               Image tabFrames = MessageUtils.loadImageOrNull("/tr_3.png");
               tabSprite = new Sprite(tabFrames, 40, tabFrames.getHeight());
               Image unitImage = MessageUtils.loadImageOrNull("/unit1.png");
               unitSprite = new Sprite(unitImage);
               Image arrowImage = MessageUtils.loadImageOrNull("/arrow.png");
               arrowSprite = new Sprite(arrowImage);
               arrowOffImage = MessageUtils.loadImageOrNull("/arrow_off.png");
               mailsHistoryImage = MessageUtils.loadImageOrNull("/mails_history.png");
               mailExcImage = MessageUtils.loadImageOrNull("/mail_exc.png");
               nearWidth = (nearImage = MessageUtils.loadImageOrNull("/near.png")).getWidth();
               nearHeight = nearImage.getHeight();
               nearOffsetY = (rowHeight - nearHeight) / 2;
               sliderImage = MessageUtils.loadImageOrNull("/slider1.png");
               Image autoEnterFrames = MessageUtils.loadImageOrNull("/auto_enter.png");
               autoEnterToggle = autoEnterSprite = new Sprite(autoEnterFrames, autoEnterFrames.getWidth() / 2, autoEnterFrames.getHeight());
               updateProgress(-1, true);
               Image radioFrames = MessageUtils.loadImageOrNull("/ui_rb_auto.png");
               radioToggle = radioSprite = panelCe = panelCf = new Sprite(radioFrames, radioFrames.getWidth() / 2, radioFrames.getHeight());
               selectImage = MessageUtils.loadImageOrNull("/select.png");
               presentImage = MessageUtils.loadImageOrNull("/present.png");
               tabImage = MessageUtils.loadImageOrNull("/tr_2.png");
               userWhiteImage = MessageUtils.loadImageOrNull("/40x40_user_w.png");
               friendsOnImage = MessageUtils.loadImageOrNull("/friends_on.png");
               friendsOffImage = MessageUtils.loadImageOrNull("/friends_off.png");
               if(deviceKind != 5) {
                  friendsOnPressedImage = MessageUtils.loadImageOrNull("/friends_on_pr.png");
                  friendsOffPressedImage = MessageUtils.loadImageOrNull("/friends_off_pr.png");
               }

               if(friendsOnPressedImage == null) {
                  friendsOnPressedImage = friendsOnImage;
                  friendsOffPressedImage = friendsOffImage;
               }

               lineImage = MessageUtils.loadImageOrNull("/line.png");
               starImage = MessageUtils.loadImageOrNull("/star.png");
               updateProgress(-1, true);
               currentIcon = userIcon;
               presentIcon = MessageUtils.loadImageOrNull("/present.png");
               profileIcon = MessageUtils.loadImageOrNull("/profile.png");
               addIcon = MessageUtils.loadImageOrNull("/add.png");
               deleteIcon = MessageUtils.loadImageOrNull("/del.png");
               backgroundTile = inviteButtons = MessageUtils.loadImageOrNull("/m_f.png");
               autoEnterImage = autoEnterFrames;
               smsImage = MessageUtils.loadImageOrNull("/sms.png");
               arrowCircleIcon = MessageUtils.loadImageOrNull("/arrow-circle.png");
               updateProgress(-1, true);
               updateProgress(60, true);
               thumbUpImage = MessageUtils.loadImageOrNull("/thumb-up.png");
               thumbImage = MessageUtils.loadImageOrNull("/thumb.png");
               hbImage = MessageUtils.loadImageOrNull("/hb.png");
               minusImage = MessageUtils.loadImageOrNull("/imgminus.png");
               userPhotoImage = MessageUtils.loadImageOrNull("/user_photo.png");
               firstLinkIcon = MessageUtils.loadImageOrNull("/icq.png");
               secondLinkIcon = MessageUtils.loadImageOrNull("/vk.png");
               coinImage = MessageUtils.loadImageOrNull("/coin.png");
               imgChImage = MessageUtils.loadImageOrNull("/img-ch.png");
               blockImage = MessageUtils.loadImageOrNull("/m-blok.png");
               wStickerImage = MessageUtils.loadImageOrNull("/w-sti.png");
               rStickerImage = MessageUtils.loadImageOrNull("/r-sti.png");
               dStickerImage = MessageUtils.loadImageOrNull("/d-sti.png");
               updateProgress(-1, true);
               // a user without a photo of their own shows the plain user icon, whatever the gender
               maleIcon = femaleIcon = defaultUserImage = userIcon;
               gotoImage = MessageUtils.loadImageOrNull("/goto.png");
               if(!smallScreen) {
                  logo2Image = MessageUtils.loadImageOrNull("/logo2.png");
               }
            }

            updateProgress(-1, true);
            updateProgress(70, true);
            if(smileImages == null) {
               int columns = adjustRowsForLayout(baseWidth / iconCellWidth);
               int rows;
               // round the row count up so every smile gets a cell
               if((rows = gridCount / columns) * columns < gridCount) {
                  ++rows;
               }

               int total = rows * columns;
               smileNames = new String[total];
               smileCodes = new String[total];
               smileImages = new Image[total];
               smileCount = total;
               MessageUtils.initSmileys(smileImages, smileCodes, smileNames);
               MessageUtils.reorderSmileys(columns, rows, smileImages, smileCodes, smileNames);
               smileCount = smileImages.length;
            }

            updateProgress(85, true);
            if(frameImages == null) {
               ScreenController.initImageSlots(50);
            }

            mailer = new ObexSender();
            chatButtons = new FormItem[] {new FormItem(), new FormItem()};
            menuPanel = new ItemListView();
            (dialogManager = new SoftKeyMenu()).setItemWidth(cellItemWidth);
            dialogManager.setItemHeight(cellItemHeight);
            dialogManager.setPanelHeight(cellPanelHeight);
            if(MessageUtils.layoutMode == 5) {
               dialogManager.setPanelHeight(30);
               dialogManager.setRightLayout(2);
            }

            if(nearIcon == null) {
               nearIcon = MessageUtils.loadImageOrNull("/near.png");
            }

            updateProgress(-1, true);
            if(deviceImages == null) {
               int last = (deviceImages = new Image[7]).length - 1;

               for(int index = 1; index < last; ++index) {
                  Image deviceImage = MessageUtils.loadImageOrNull("/device_" + String.valueOf(index) + ".png");
                  deviceImages[index] = deviceImage;
               }

               deviceImages[0] = deviceImages[1];
               deviceImages[last] = deviceImages[last - 1];
               chatAvatar = userIconLarge = MessageUtils.loadImageOrNull("/__40_40_user.png");
            }

            if(statusIcons == null) {
               statusIcons = new Image[2];

               for(int index = 0; index < statusIcons.length; ++index) {
                  Image statusIcon = MessageUtils.loadImageOrNull("/msi_" + String.valueOf(index) + ".png");
                  statusIcons[index] = statusIcon;
               }
            }

            Image waitFrames = MessageUtils.loadImageOrNull("/waiting_frames.png");
            (waitSprite = cursorSprite = new Sprite(waitFrames, waitFrames.getHeight(), waitFrames.getHeight()))
                  .defineReferencePixel(waitSprite.getWidth() / 2, waitSprite.getHeight() / 2);
            updateProgress(-1, true);
            updateProgress(90, true);
            (headerBar = new StripBar(null)).setAlignment(0);
            headerBar.setColor(3177807);
            headerBar.setBorderColor(5152879);
            headerBar.setFillColor(4889708);
            if(MessageUtils.layoutMode == 5) {
               headerBar.setBarHeight(13);
            } else {
               headerBar.setBarHeight(textRenderer.getHeight());
            }
            scrollOffset = headerBar.getBarHeight(); // the search tab's list stands below the header, as the other tabs' lists do

            (flagState = new PopupLabel()).setAlignment(0);
            flagState.applyPresetA();
            (inputHandler = new PopupLabel()).setAlignment(1);
            inputHandler.applyPresetC();
            (bottomBar = new StripBar(null)).setAlignment(1);
            bottomBar.setColor(3177807);
            bottomBar.setBorderColor(5152879);
            bottomBar.setFillColor(4165215);
            if(MessageUtils.layoutMode == 5) {
               bottomBar.setBarHeight(13);
            } else if(scale == 2 || TextRenderer.variant == 2) { // the soft keys are 42 px high there (PopupLabel): the lists and menus end above them
               bottomBar.setBarHeight(50);
            } else {
               bottomBar.setBarHeight(textRenderer.getHeight());
            }

            buttons = new FormItem[2];

            for(int index = 0; index < buttons.length; ++index) {
               buttons[index] = new FormItem();
               buttons[index].setSeparator(false);
               buttons[index].clearStyle();
            }

            buttons[0].setHasImage(false);
            buttons[0].setFlat(true);
            buttons[0].resetBackColor(2978633);
            buttons[0].setLabel(StringTable.getText(448));
            buttons[0].centered = true;
            buttons[1].setHasImage(false);
            buttons[1].setFlat(true);
            buttons[1].resetBackColor(2978633);
            buttons[1].setLabel(StringTable.getText(411));
            buttons[1].centered = true;
            dialCode = "+7";
            numberLength = String.valueOf(10);
            countryName = "Russia";
            countryCode = "RU";
            countrySelected = true;
            layoutPages(headerBar.getBarHeight(), 15);
            String[] stores = RecordStore.listRecordStores();
            updateProgress(-1, true);
            if(stores != null) {
               if(RecordStoreCache.getGlobalMode() == 2) {
                  Vector kept = new Vector();
                  boolean hasFirstAvatars = false;
                  boolean hasSecondAvatars = false;

                  for(int index = 0; index < stores.length; ++index) {
                     if(stores[index].startsWith("t1uav")) {
                        hasFirstAvatars = true;
                     }

                     if(stores[index].startsWith("t2uav_ns")) {
                        hasSecondAvatars = true;
                     }

                     if(!stores[index].startsWith("_uav")) {
                        kept.addElement(stores[index]);
                     }
                  }

                  if(hasFirstAvatars && hasSecondAvatars) {
                     RecordStoreCache.loadIndex();
                     RecordStoreCache.listKeys(kept);
                  }

                  if(ScreenController.maxAttempts == 4) {
                     RecordStoreCache.loadIndex();
                     if(RecordStoreCache.countRecords(2) >= RecordStoreCache.getMaxRecords()) {
                        RecordStoreCache.clearStorage();
                        RecordStoreCache.loadIndex();
                     }

                     RecordStoreCache.listKeys(kept);
                  }

                  stores = new String[kept.size()];

                  for(int index = 0; index < stores.length; ++index) {
                     stores[index] = (String)kept.elementAt(index);
                  }
               }

               for(int index = 0; index < stores.length; ++index) {
                  if(stores[index].startsWith("_ads1")) {
                     new RecordStoreCache().loadAd(stores[index]);
                  } else if(stores[index].startsWith("_tmpa3")) {
                     MessageUtils.splitTriple(stores[index], nameParts);
                     SyncWorker.pendingStamps.put(nameParts[1], stores[index]);
                     SyncWorker.imageVersions.put(nameParts[1], nameParts[2]);
                  } else if(stores[index].startsWith("_pr_im")) {
                     try {
                        MessageUtils.splitTriple(stores[index], nameParts);
                        Integer presentId = Integer.valueOf(nameParts[1]);
                        SyncWorker.imageIds.put(presentId, new Object());
                     } catch (NumberFormatException e) {
                     }
                  } else if(!stores[index].startsWith("_upp")) {
                     if(stores[index].startsWith("_uav")) {
                        MessageUtils.splitTriple(stores[index], nameParts);
                        SyncWorker.imageRecords.put(nameParts[1], stores[index]);
                        SyncWorker.imageVersions.put(nameParts[1], nameParts[2]);
                     } else if(stores[index].equals("_reg_prot_bt")) {
                        RecordStoreCache store = null;

                        try {
                           (store = new RecordStoreCache()).selectKey("_reg_prot_bt");
                           store.openStore();
                           String value;
                           if((value = store.readText()) != null) {
                              try {
                                 regAttempts = Integer.parseInt(value);
                              } catch (NumberFormatException e) {
                              }
                           }
                        } catch (Exception e) {
                        } finally {
                           if(store != null) {
                              try {
                                 store.closeStore();
                              } catch (Exception e) {
                              }
                           }
                        }
                     } else if(stores[index].equals("_smlrtng")) {
                        RecordStoreCache store = null;

                        try {
                           (store = new RecordStoreCache()).selectKey("_smlrtng");
                           store.openStore();
                           String value;
                           if((value = store.readText()) != null) {
                              MessageUtils.loadSmileyData(value);
                           }
                        } catch (Exception e) {
                        } finally {
                           if(store != null) {
                              try {
                                 store.closeStore();
                              } catch (Exception e) {
                              }
                           }
                        }
                     } else if(!stores[index].equals("_cnlist") && !stores[index].equals("_cntr_pr")) {
                        if(stores[index].equals("_pn_number_bt")) {
                           hasStoredLogin = true;
                           RecordStoreCache store = null;

                           try {
                              (store = new RecordStoreCache()).selectKey("_pn_number_bt");
                              store.openStore();
                              String value;
                              if((value = store.readText()) != null) {
                                 phoneNumber = value;
                              }
                           } catch (Exception e) {
                           } finally {
                              if(store != null) {
                                 try {
                                    store.closeStore();
                                 } catch (Exception e) {
                                 }
                              }
                           }
                        } else if(stores[index].equals("_password_bt")) {
                           updateProgress(-1, true);
                           hasStoredLogin = true;
                           RecordStoreCache store = null;

                           try {
                              (store = new RecordStoreCache()).selectKey("_password_bt");
                              store.openStore();
                              String value;
                              if((value = store.readText()) != null) {
                                 passwordConfirmed = true;
                                 password = value;
                              }
                           } catch (Exception e) {
                           } finally {
                              if(store != null) {
                                 try {
                                    store.closeStore();
                                 } catch (Exception e) {
                                 }
                              }
                           }
                        } else if(stores[index].equals("_auto_enter_bt")) {
                           RecordStoreCache store = null;
                           boolean savedNotify = true;

                           try {
                              (store = new RecordStoreCache()).selectKey(stores[index]);
                              store.openStore();
                              byte[] settings;
                              // one byte per option; newer options are appended at the end
                              if((settings = store.readRecord()) != null && settings.length >= 6) {
                                 autoEnterLoaded = true;
                                 if((accountType = settings[0]) == 1) {
                                    autoEnter = true;
                                 }

                                 cursorY = settings[1];
                                 if(settings[2] == 1) {
                                    flagD = true;
                                 } else {
                                    flagD = false;
                                 }

                                 if(settings[3] == 1) {
                                    flagE = true;
                                 } else {
                                    flagE = false;
                                 }

                                 if(settings[4] == 1) {
                                    flagF = true;
                                 } else {
                                    flagF = false;
                                 }

                                 prefIndex = settings[5];
                                 if(6 < settings.length) {
                                    if(settings[6] == 1) {
                                       flagL = true;
                                    } else {
                                       flagL = false;
                                    }
                                 }

                                 if(7 < settings.length) {
                                    if(settings[7] == 1) {
                                       autoEnter = true;
                                    } else {
                                       autoEnter = false;
                                    }
                                 }

                                 if(8 < settings.length) {
                                    if(settings[8] == 1) {
                                       compactList = true;
                                    } else {
                                       compactList = false;
                                    }
                                 }

                                 if(9 < settings.length) {
                                    if(settings[9] == 1) {
                                       flagQ = true;
                                    } else {
                                       flagQ = false;
                                    }
                                 }

                                 if(10 < settings.length) {
                                    if(settings[10] == 1) {
                                       autoScroll = true;
                                    } else {
                                       autoScroll = false;
                                    }
                                 }

                                 if(12 < settings.length) {
                                    if(settings[12] == 1) {
                                       autoConfirm = true;
                                    } else {
                                       autoConfirm = false;
                                    }
                                 }

                                 savedNotify = autoConfirm;
                                 if(13 < settings.length) {
                                    if(settings[13] == 1) {
                                       debugMode2 = true;
                                    } else {
                                       debugMode2 = false;
                                       autoConfirm = false;
                                    }
                                 }

                                 if(14 < settings.length) {
                                    if(settings[14] == 1) {
                                       consoleHidden = true;
                                    } else {
                                       consoleHidden = false;
                                    }
                                 }

                                 if(15 < settings.length) {
                                    if(settings[15] == 1) {
                                       flagZ = true;
                                    } else {
                                       flagZ = false;
                                    }
                                 }

                                 if(16 < settings.length) {
                                    MessageReader.setReady(settings[16] == 1);
                                 }
                              }
                           } catch (Exception e) {
                           } finally {
                              if(store != null) {
                                 try {
                                    store.closeStore();
                                 } catch (Exception e) {
                                 }
                              }
                           }

                           if(deviceKind == 9 || MessageUtils.isInitialized()) {
                              debugMode2 = false;
                              autoConfirm = savedNotify;
                           }

                           if(flagZ) {
                              MessageUtils.pendingStartup = false;
                           }
                        }
                     }
                  }
               }

               updateProgress(-1, true);
            }

            MessageUtils.pendingStartup = false;
            updateProgress(-1, true);
            ensureDefaultStrings();
            resetFlags();
            loadSounds();
            updateProgress(100, true);
            keyRepeatDelay = 3;
            upPressed = false;
            downPressed = false;
            leftPressed = false;
            rightPressed = false;
            firePressed = false;
            softPressed = false;
            boolean showLogin = true;
            if(hasStoredLogin) {
               MessageUtils.pendingStartup = false;
               if(accountType != 1) {
                  showLogin = false;
               }

               focusPhone = 3;
               focusPassword = 0;
               focusButton = 1;
               (hintLines = new String[4])[0] = " ";
               hintLines[1] = " ";
               hintLines[2] = " ";
               hintLines[3] = " ";
            } else {
               focusPhone = 0;
               focusPassword = 1;
               focusButton = 2;
               (hintLines = new String[4])[0] = " ";
               hintLines[1] = " ";
               hintLines[2] = " ";
               hintLines[3] = " ";
            }

            activeScreen = null;
            deviceId = device.getAddress();
            boolean autoLogin = false;
            if(accountType == 1 && phoneNumber.length() > 0 && password.length() > 0) {
               autoLogin = true;
            } else if(phoneNumber.length() > 0 || password.length() > 0) {
               showLogin = false;
               autoEnter = false;
            }

            updateProgress(1001, true);
            if(autoLogin) {
               routeStage = 1;
               loadStep = 2;
               screenMode = 1;
               selectedIndex = -1;
               needsRefresh = true;
               inputHandler.applyPresetC();
               screenId = 8;
               openStartScreen(); // the tab titles, as the form without the auto-login gets them: a refused login leaves it shown
               activeScreen = null;
               ScreenBuilder.showLoginForm();
               if(MessageUtils.scrollPosition == 2) {
                  activeScreen.layout();
               } else {
                  activeScreen.layout();
               }

               processListCommands(activeScreen);
               appState = 11;
               startMainLoop();
               return;
            }

            appState = 0;
            if(showLogin) {
               restartToStart();
               if(MessageUtils.scrollPosition != 2) {
                  activeScreen.layout();
                  activeScreen.layout();
                  activeScreen.layout();
               }
            } else {
               routeStage = 1;
               loadStep = 2;
               screenMode = 1;
               selectedIndex = -1;
               needsRefresh = true;
               inputHandler.applyPresetC();
               screenId = 8;
               openStartScreen();
               activeScreen = null;
               ScreenBuilder.showLoginForm();
               if(MessageUtils.scrollPosition == 2) {
                  activeScreen.layout();
               } else {
                  activeScreen.layout();
               }

               processListCommands(activeScreen);
            }

            requestRepaint();
            return;
         }

         if(running) {
            Thread thread = Thread.currentThread();
            resultCode = 0;
            int frame = 0;
            int frameCount = waitSprite.getFrameSequenceLength();
            if(autoEnter && spinnerRuns == 0) {
               waitSprite.setRefPixelPosition(spinnerX, spinnerY);
               ++spinnerRuns;
            } else if(reloginMode) {
               waitSprite.setRefPixelPosition(spinnerX, spinnerY);
            } else if(screenId != 8 && screenId != 9) {
               waitSprite.setRefPixelPosition(screenWidth / 2, screenHeight / 2);
            } else {
               waitSprite.setRefPixelPosition(spinnerX, spinnerY);
            }

            while(thread == animThread) {
               frameStart = System.currentTimeMillis();
               requestRepaint();
               if(++frame >= frameCount) {
                  frame = 0;
               }

               waitSprite.setFrame(frame);
               if((frameTime = System.currentTimeMillis() - frameStart) < 120L) {
                  synchronized(this) {
                     wait(120L - frameTime);
                  }
               } else {
                  Thread.yield();
               }
            }

            running = false;
            if(!closing) {
               appState = 3;
               startMainLoop();
               return;
            }

            mainThread2 = null;
            secondWorker = null;
            appState = 0;
            return;
         }

         if(appState == 14) {
            Thread thread = Thread.currentThread();
            int ticks = 0;
            int frame = 0;
            int frameCount = waitSprite.getFrameSequenceLength();
            waitSprite.setRefPixelPosition(spinnerX, spinnerY);

            while(thread == gameThread) {
               frameStart = System.currentTimeMillis();
               requestRepaint();
               tick();
               ++ticks;
               if(++frame >= frameCount) {
                  frame = 0;
               }

               waitSprite.setFrame(frame);
               if((frameTime = System.currentTimeMillis() - frameStart) < 120L) {
                  synchronized(this) {
                     wait(120L - frameTime);
                  }
               } else {
                  Thread.yield();
               }

               // each wait mode closes the spinner after its own number of frames
               if(waitMode == 4) {
                  if(progressTextReady) {
                     progressTextReady = false;
                     ticks = -10;
                     showText(progressText);
                     waitMode = 3;
                  }
               } else if(waitMode == 3) {
                  if(screenId == 44) {
                     if(ticks > 17) {
                        clearLoader();
                     }
                  } else if(ticks > 10) {
                     clearLoader();
                  }
               } else if(waitMode == 1) {
                  if(ticks > 5) {
                     clearLoader();
                  }
               } else if(waitMode == 2 && ticks > 25) {
                  clearLoader();
               }
            }

            waitActive = false;
            gameThread = null;
            mainThread2 = null;
            secondWorker = null;
            appState = 0;
            if(screenId == 62) {
               if(historyMode == 1 && SyncWorker.playbackReady) {
                  SyncWorker.playbackReady = false;
                  if(SyncWorker.playbackTimedOut) {
                     onBack();
                     return;
                  }

                  if(SyncWorker.pendingPlayback.size() == 0) {
                     onBack();
                     return;
                  }

                  bottomPanel = null;
                  ScreenBuilder.buildInviteList();
                  bottomPanel.resetScroll();
                  screenId = 60;
                  scrollOffset = savedScrollOffset;
                  selectedRow = savedSelectedRow;
                  requestRepaint();
                  return;
               }

               onBack();
               return;
            }

            if(screenId != 31 && screenId != 32 || !deleteConfirmed) {
               if(screenId == 31 && messageKind == 3) {
                  onBack();
                  requestRepaint();
                  return;
               }

               if(screenId == 31 && messageKind == 6) {
                  requestRepaint();
                  return;
               }

               if(screenId == 31 && messageKind == 4) {
                  EventsMenu.sendWithoutFlag(pendingContact, 5);
                  flagState.visible = true;
                  flagState.applyPresetA();
                  inputHandler.visible = false;
                  requestRepaint();
                  return;
               }

               if(waitMode == 1) {
                  waitMode = 0;
                  onBack();
                  return;
               }

               if(waitMode == 2) {
                  onBack();
                  return;
               }

               if(screenId == 53 && !confirmed) {
                  onBack();
                  return;
               }

               if(screenId == 49) {
                  onBack();
                  return;
               }

               if(screenId == 46) {
                  waitMode = 0;
                  onBack();
                  return;
               }

               if(screenId == 19) {
                  if(cancelRequested) {
                     onBack();
                     return;
                  }

                  requestRepaint();
                  return;
               }

               if(screenId != 18) {
                  if(screenId == 15) {
                     if(listChanged) {
                        refreshList(true);
                        requestRepaint();
                        return;
                     }

                     requestRepaint();
                     return;
                  }

                  if(screenId == 57) {
                     return;
                  }

                  if(screenId == 43) {
                     if(cancelRequested) {
                        screenId = 42;
                        onBack();
                        return;
                     }

                     if(syncRequested && !MessageReader.busy) {
                        screenId = 44;
                        prepareSync();
                        startLoader();
                     } else {
                        itemPanel = null;
                        ScreenBuilder.showProfile();
                        screenId = 42;
                     }

                     requestRepaint();
                     return;
                  }

                  if(screenId == 44) {
                     screenId = returnScreen;
                     SyncWorker.resetSent = true;
                     requestRepaint();
                     return;
                  }

                  if(screenId == 8) {
                     applyTabState();
                     requestRepaint();
                     return;
                  }

                  requestRepaint();
               }

               return;
            }

            if(screenMode == 0) {
               int selected;
               if((selected = messageList.getSelectedIndex()) < 0) {
                  onBack();
                  return;
               }

               int messageIndex = messageList.getIndexAt(selected);
               int remaining = SyncWorker.sortLabels.size() - messageIndex;
               if(messageIndex >= SyncWorker.sortLabels.size()) {
                  onBack();
                  return;
               }

               if(messageIndex < 0) {
                  onBack();
                  return;
               }

               MainCanvas.changed = true;
               if(messageIndex >= 0 && messageIndex < SyncWorker.sortLabels.size()) {
                  SyncWorker.sortLabels.removeElementAt(messageIndex);
               }

               if(messageIndex >= 0 && messageIndex < SyncWorker.sortFlags.size()) {
                  SyncWorker.sortFlags.removeElementAt(messageIndex);
               }

               if(messageIndex >= 0 && messageIndex < SyncWorker.sortTimes.size()) {
                  SyncWorker.sortTimes.removeElementAt(messageIndex);
               }

               messageList = null;
               int toAppend = remaining - 1;
               EventsMenu.createLettersWindow();
               currentMenu = messageList;

               for(int count = 0; count < toAppend; ++count) {
                  EventsMenu.refillLetterWindow();
               }

               onBack();
               return;
            }

            return;
         }

         if(appState == 15) {
            requestRepaint();
            serviceRepaints();
            showText(StringTable.getText(586));
            waitMode = 4;
            progressTextReady = false;
            startLoader();
            String number = "";
            String text = "";
            if(smsType == 1) {
               number = supportNumber;
               text = StringTable.getText(510);
            } else if(smsType == 2) {
               number = paySmsNumber;
               text = paySmsText + "4" + idKeyA + " ";
            } else if(smsType == 3) {
               messageKind = 3;
               number = giftSmsNumber;
               text = giftSmsText + "5" + idKeyA + " " + selectedUserId + " 1";
            } else if(smsType == 4) {
               messageKind = 3;
               number = giftSmsNumber;
               text = giftSmsText + "5" + idKeyA + " " + selectedUserId + " 2";
            } else if(smsType == 5) {
               messageKind = 3;
               number = bonusSmsNumber;
               text = bonusSmsText + bonusSmsSuffix + idKeyA;
            } else if(smsType == 6) {
               messageKind = 3;
               number = extraSmsNumber;
               text = extraSmsText + extraSmsSuffix + idKeyA;
            }

            String address = "sms://" + number;
            MessageConnection connection = null;

            try {
               TextMessage message = (TextMessage)(connection = (MessageConnection)Connector.open(address)).newMessage("text");
               message.setAddress(address);
               message.setPayloadText(text);
               connection.send(message);
            } catch (IOException e) {
            } catch (IllegalArgumentException e) {
            } catch (SecurityException e) {
            } finally {
               if(connection != null) {
                  try {
                     connection.close();
                  } catch (IOException e) {
                  }
               }

               mainThread2 = null;
               secondWorker = null;
               appState = 0;
               clearLoader();
            }

            return;
         }

         if(appState == 3) {
            if(activeScreen != null) {
               if(screen == 2) {
                  if(resultCode == 4) {
                     messageKind = 0;
                     errorShown = true;
                     EventsMenu.sendWithoutFlag(StringTable.getText(474), 0);
                  } else if(resultCode == 2) {
                     messageKind = 0;
                     errorShown = true;
                     EventsMenu.sendWithoutFlag(StringTable.getText(475), 0);
                  } else if(resultCode == 3) {
                     messageKind = 0;
                     errorShown = true;
                     EventsMenu.sendWithoutFlag(StringTable.getText(595), 0);
                  } else if(resultCode == -1) {
                     messageKind = 0;
                     errorShown = true;
                     String text = StringTable.getText(476);
                     (popup = dialog = new ScrollableText()).centered = true;
                     dialog.setText(text);
                     dialog.setBackgroundColor(255);
                     dialog.setBackdropEnabled(true);
                     dialog.setFontColor(0);
                     dialog.setHorizontallyCentered(true);
                     dialog.setAutoSize(true);
                     dialog.bordered = true;
                     dialog.setHorizontallyCentered(true);
                     dialog.setPosition(dialogX, dialogY);
                     dialog.layoutText(dialogW, dialogH);
                  } else if(resultCode == 0) {
                     messageKind = 0;
                     errorShown = true;
                     String text = StringTable.getText(477);
                     (popup = dialog = new ScrollableText()).centered = true;
                     dialog.setText(text);
                     dialog.setBackgroundColor(255);
                     dialog.setBackdropEnabled(true);
                     dialog.setFontColor(0);
                     dialog.setHorizontallyCentered(true);
                     dialog.setAutoSize(true);
                     dialog.bordered = true;
                     dialog.setHorizontallyCentered(true);
                     dialog.setPosition(dialogX, dialogY);
                     dialog.layoutText(dialogW, dialogH);
                  } else if(resultCode == 1) {
                     mainThread2 = null;
                     secondWorker = null;
                     appState = 0;
                     indexAn = screenId;
                     openPopup();
                     messageKind = 0;
                     errorShown = true;
                     EventsMenu.sendWithoutFlag(StringTable.getText(478) + phoneNumber + " \n\n", 0);
                     requestRepaint();
                     return;
                  }

                  resultCode = 0;
                  requestRepaint();
               } else if(screen == 0) {
                  boolean repaint = true;
                  if(resultCode == 0) {
                     messageKind = 0;
                     errorShown = true;
                     String text;
                     if(authVariant.equals("2")) {
                        text = StringTable.getText(479);
                     } else {
                        text = StringTable.getText(480);
                     }

                     EventsMenu.sendWithoutFlag(text, 0);
                  } else if(resultCode == 2) {
                     messageKind = 0;
                     errorShown = true;
                     EventsMenu.sendWithoutFlag(StringTable.getText(475), 0);
                     if(autoEnter) {
                        screenId = 58;
                        requestRepaint();
                        mainThread2 = null;
                        secondWorker = null;
                        appState = 0;
                        return;
                     }
                  } else if(resultCode == 3) {
                     messageKind = 2;
                     errorShown = true;
                     EventsMenu.sendWithoutFlag(StringTable.getText(595), 0);
                  } else if(resultCode == 1) {
                     if(reloginMode) {
                        errorShown = true;
                        flagState.applyPresetA();
                        flagState.visible = true;
                        inputHandler.applyPresetG();
                        inputHandler.visible = true;
                        SyncWorker.resetSession();
                        resultCode = 0;
                        mainThread2 = null;
                        secondWorker = null;
                        appState = 0;
                        requestRepaint();
                        return;
                     }

                     flagState.applyPresetH();
                     flagState.visible = true;
                     inputHandler.applyPresetD();
                     inputHandler.visible = true;
                     SyncWorker.resetSession();
                     screenId = 24;
                     registered = !testAccount;
                     // the login's own notices first, so that the update offer is the one left open
                     saveSession();
                     // the version check's modal is now the home's update offer (actionCode2 14)
                     dialogModal = false;
                     ScreenController.openMainScreen();
                  } else if(autoKeyPending) {
                     repaint = false;
                     keyPressed(48);
                  }

                  resultCode = 0;
                  if(repaint) {
                     requestRepaint();
                  }
               }
            }

            mainThread2 = null;
            secondWorker = null;
            appState = 0;
            return;
         }

         if(appState == 13) {
            closing = true;

            try {
               byte[] bytes = idKeyA.getBytes("UTF-8");
               ByteArrayOutputStream buffer = new ByteArrayOutputStream();
               DataOutputStream data;
               // packet: type byte, payload length, UTF-8 payload
               (data = new DataOutputStream(buffer)).write(3);
               data.writeInt(bytes.length);
               data.write(bytes, 0, bytes.length);
               if(loginSocket != null) {
                  loginOutput.write(buffer.toByteArray());
                  loginOutput.flush();
               }
            } catch (ClassCastException e) {
               return;
            } catch (IOException e) {
               return;
            } catch (SecurityException e) {
               return;
            } catch (Exception e) {
               return;
            } finally {
               stopRunner();
               clearLoader();
               closeConnection();
               closeLoginConnection();
               if(reloginMode) {
                  saveSession();
               }

               appStart.exit(true);
            }

            return;
         }

         if(appState == 10) {
            boolean valid = true;
            resultCode = 0;
            String phone;
            if((phone = phoneNumber) == null) {
               phone = "";
            }

            boolean longEnough = false;
            String code = countryCode;
            if(phone.length() >= 10) {
               longEnough = true;
            }

            if(!longEnough) {
               messageKind = 0;
               errorShown = true;
               String text = StringTable.getText(484);
               (popup = dialog = new ScrollableText()).centered = true;
               dialog.setText(text);
               dialog.setBackgroundColor(255);
               dialog.setBackdropEnabled(true);
               dialog.setFontColor(0);
               dialog.setHorizontallyCentered(true);
               dialog.setAutoSize(true);
               dialog.bordered = true;
               dialog.setHorizontallyCentered(true);
               dialog.setPosition(dialogX, dialogY);
               dialog.layoutText(dialogW, dialogH);
               valid = false;
            } else if(!countrySelected || firstName.length() == 0 || phone.length() == 0 || bestScore.length() == 0 || birthDay.length() == 0
                  || birthMonth.length() == 0 || birthYear.length() == 0 || code.length() == 0) {
               messageKind = 0;
               errorShown = true;
               String text = StringTable.getText(481);
               (popup = dialog = new ScrollableText()).centered = true;
               dialog.setText(text);
               dialog.setBackgroundColor(255);
               dialog.setBackdropEnabled(true);
               dialog.setFontColor(0);
               dialog.setHorizontallyCentered(true);
               dialog.setAutoSize(true);
               dialog.bordered = true;
               dialog.setHorizontallyCentered(true);
               dialog.setPosition(dialogX, dialogY);
               dialog.layoutText(dialogW, dialogH);
               valid = false;
            }

            playerName = device.getName();
            if(!valid) {
               mainThread2 = null;
               secondWorker = null;
               appState = 0;
               requestRepaint();
               return;
            }

            try {
               showText(StringTable.getText(581));
               startRunner();
               int connectResult = connectAndLogin(false);
               if(loginOutput != null && loginInput != null) {
                  String sex = "m";
                  if(gender == 0) {
                     sex = "m";
                  } else if(gender == 1) {
                     sex = "f";
                  }

                  if(playerName.length() == 0) {
                     playerName = phone;
                  }

                  String request = firstName + "|" + "|" + "|" + "|" + birthDay + "|" + birthMonth + "|" + birthYear + "|" + phone
                        + "|" + sex + "|" + playerName + "|" + bestScore;
                  String reply;
                  if(regAttempts < 3) {
                     byte[] bytes = request.getBytes("UTF-8");
                     ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                     DataOutputStream data;
                     (data = new DataOutputStream(buffer)).write(1);
                     data.writeInt(bytes.length);
                     data.write(bytes, 0, bytes.length);
                     // cleared before the request goes out: the reader may hand over the reply at once
                     authReplied = false;
                     loginOutput.write(buffer.toByteArray());
                     loginOutput.flush();
                     idKeyA = "idid";
                     MessageReader.searchCancelled = false;
                     MessageReader.awaitingReply = true;

                     // the reader thread fills in the reply and sets the flag
                     while(!authReplied) {
                        try {
                           Thread.sleep(10L);
                        } catch (InterruptedException e) {
                        }
                     }

                     reply = authReply;
                  } else {
                     reply = "1|4";

                     try {
                        Thread.sleep(1000L);
                     } catch (InterruptedException e) {
                     }
                  }

                  try {
                     if(reply.length() == 0) {
                        resultCode = -1;
                     } else {
                        try {
                           replyParsed = true;
                           resultCode = handleRegisterReply(reply);
                           if(resultCode == 0 && autoEnter) {
                              autoKeyPending = true;
                           }
                        } catch (NumberFormatException e) {
                           resultCode = 0;
                           if(autoEnter) {
                              autoKeyPending = true;
                           }
                        }
                     }
                  } catch (NumberFormatException e) {
                     resultCode = -1;
                  }
               } else {
                  new StringBuffer().append("0||");
                  connectResult = 1;
               }

               if(connectResult == 1) {
                  resultCode = 3;
               }
            } catch (ClassCastException e) {
               throw new IllegalArgumentException("Not an URL");
            } catch (IOException e) {
               resultCode = 3;
            } catch (SecurityException e) {
               resultCode = 2;
            }

            mainThread2 = null;
            secondWorker = null;
            appState = 0;
            stopRunner();
            return;
         }

         if(appState == 11) {
            boolean valid = true;
            resultCode = 0;
            String phone;
            if((phone = phoneNumber) == null) {
               phone = "";
            }

            boolean longEnough = false;
            if(phone.length() >= 10) {
               longEnough = true;
            }

            if(phone.length() <= 0) {
               messageKind = 0;
               errorShown = true;
               String text = StringTable.getText(482);
               (popup = dialog = new ScrollableText()).centered = true;
               dialog.setText(text);
               dialog.setBackgroundColor(255);
               dialog.setBackdropEnabled(true);
               dialog.setFontColor(0);
               dialog.setHorizontallyCentered(true);
               dialog.setAutoSize(true);
               dialog.bordered = true;
               dialog.setHorizontallyCentered(true);
               dialog.setPosition(dialogX, dialogY);
               dialog.layoutText(dialogW, dialogH);
               valid = false;
            } else if(!longEnough) {
               messageKind = 0;
               errorShown = true;
               String text = StringTable.getText(484);
               (popup = dialog = new ScrollableText()).centered = true;
               dialog.setText(text);
               dialog.setBackgroundColor(255);
               dialog.setBackdropEnabled(true);
               dialog.setFontColor(0);
               dialog.setHorizontallyCentered(true);
               dialog.setAutoSize(true);
               dialog.bordered = true;
               dialog.setHorizontallyCentered(true);
               dialog.setPosition(dialogX, dialogY);
               dialog.layoutText(dialogW, dialogH);
               valid = false;
            } else if(!passwordConfirmed) {
               messageKind = 0;
               errorShown = true;
               String text = StringTable.getText(726);
               (popup = dialog = new ScrollableText()).centered = true;
               dialog.setText(text);
               dialog.setBackgroundColor(255);
               dialog.setBackdropEnabled(true);
               dialog.setFontColor(0);
               dialog.setHorizontallyCentered(true);
               dialog.setAutoSize(true);
               dialog.bordered = true;
               dialog.setHorizontallyCentered(true);
               dialog.setPosition(dialogX, dialogY);
               dialog.layoutText(dialogW, dialogH);
               valid = false;
            }

            playerName = device.getName();
            if(!valid) {
               mainThread2 = null;
               secondWorker = null;
               appState = 0;
               requestRepaint();
               return;
            }

            screen = 0;
            // this number logs in without contacting the server
            if(phone.equals("1011111101")) {
               showText(StringTable.getText(581));
               startRunner();
               synchronized(this) {
                  wait(600L);
               }

               resultCode = 1;
               testAccount = true;
               mainThread2 = null;
               secondWorker = null;
               appState = 0;
               stopRunner();
               return;
            }

            try {
               showText(StringTable.getText(581));
               startRunner();
               int connectResult = connectAndLogin(false);
               String reply;
               if(loginOutput != null && loginInput != null) {
                  if(playerName.length() == 0) {
                     playerName = phone;
                  }

                  String buildInfo = MessageUtils.getDeviceModel();
                  String id;
                  if((id = deviceId) == null) {
                     id = "";
                  }

                  String version;
                  if((version = appStart.getAppProperty("MIDlet-Version")) == null) {
                     version = "";
                  }

                  String platform;
                  if((platform = System.getProperty("microedition.platform")) == null) {
                     platform = "";
                  }

                  String request = phone + "|" + password + "|" + playerName + "|" + buildInfo + "|" + version + "|" + platform + "|" + id;
                  if(sourceTag != null && sourceTag.length() > 0) {
                     request = request + "|" + sourceTag;
                  }

                  byte[] bytes = request.getBytes("UTF-8");
                  ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                  DataOutputStream data;
                  (data = new DataOutputStream(buffer)).write(2);
                  data.writeInt(bytes.length);
                  data.write(bytes, 0, bytes.length);
                  // cleared before the request goes out: the reader may hand over the reply at once
                  authReplied = false;
                  loginOutput.write(buffer.toByteArray());
                  loginOutput.flush();
                  idKeyA = "idid";
                  MessageReader.searchCancelled = false;
                  MessageReader.awaitingReply = true;

                  while(!authReplied) {
                     try {
                        Thread.sleep(10L);
                     } catch (InterruptedException e) {
                     }
                  }

                  reply = authReply;
               } else {
                  reply = "2|0|";
                  connectResult = 1;
               }

               try {
                  replyParsed = true;
                  resultCode = parseLoginReply(reply);
                  if(resultCode == 0) {
                     if(autoEnter) {
                        autoKeyPending = true;
                     }

                     if(connectResult == 1) {
                        resultCode = 3;
                     }
                  }
               } catch (NumberFormatException e) {
                  resultCode = 0;
                  if(autoEnter) {
                     autoKeyPending = true;
                  }
               }
            } catch (ClassCastException e) {
               if(autoEnter) {
                  autoKeyPending = true;
               }

               throw new IllegalArgumentException("Not an HTTP URL");
            } catch (IOException e) {
               if(autoEnter) {
                  autoKeyPending = true;
               }

               resultCode = 3;
            } catch (SecurityException e) {
               if(autoEnter) {
                  autoKeyPending = true;
               }

               resultCode = 2;
            }

            mainThread2 = null;
            secondWorker = null;
            appState = 0;
            stopRunner();
            return;
         }

         if(appState != 4) {
            return;
         }

         mainThread2 = null;
         secondWorker = null;
         appState = 0;
         appState = 3;
      } catch (InterruptedException e) {
         mainThread2 = null;
         secondWorker = null;
         appState = 0;
         running = false;
      }
   }
 
    public static boolean optionFlag = false;
    public static int[] intTableC;
 

    private static String supportInfo;
    public static Player panelBc;
    public static Player effectPlayer;
    public static Player airPlayer;
    private static VolumeControl panelBg;
 
    public static InputStream loginInput;
    public static String emailAddr;
    public static String contactName;
    public static String nickname;
 
    public static String rankTitle;
 
    public static String friendOne;
 
    public static String playerName2;
 
    public static String guildName2;
    public static String friendThree;
    public static String codeA;
 
    public static String codeB;
 
    public static String codeC;
    public static String codeD;
    public static String statusText2;
 
    public static String codeE;
 
    public static String friendFour = "";
 
    public static String codeF;
    public static String statusNote;
 
    public static String rankNote;
    
    private static String loginUrl;
    private static SocketConnection backupSocketConnection;
     public static InputStream inputStream;
 
    public static OutputStream outputStream;
    private static String serverUrl;
 
    private static int failCount;
    

    private static boolean flagBn;
    

    public static void setConnected(boolean connected) { 
        connected2 = connected;
    }
    
    public static boolean isConnected() {
        return connected2;
    }

    public static int openConnection(boolean newConnection) { 
        boolean error = false; 
        int result = 0;
        try {
            if (backupSocketConnection == null || newConnection == true) {
                backupSocketConnection = (SocketConnection) Connector.open(serverUrl); 
                backupSocketConnection.setSocketOption(SocketConnection.KEEPALIVE, 1); 
                outputStream = ((OutputConnection) backupSocketConnection).openOutputStream();                 
                inputStream = ((InputConnection) backupSocketConnection).openInputStream(); 
            }
        } catch (Exception ioex) { 
            error = true; 
            result = 1; 
            failCount++; 
            if (failCount >= 15) { 
                failCount = 0; 
                connected2 = false; 
                closeConnection(); 
            }
        }
        
        if (!error) { 
            failCount = 0; 
        }
        
        return result;
    }
    
    public static void closeConnection() {
        try { if (inputStream != null) { inputStream.close(); } } catch (Exception ie) {}
        try { if (outputStream != null) { outputStream.close(); } } catch (Exception oe) {}
        try { if (backupSocketConnection != null) { backupSocketConnection.close(); } } catch (Exception se) {}
        
        inputStream = null;
        outputStream = null;
        backupSocketConnection = null;
    }

    public static int connectAndLogin(boolean newConnection) { 
        int result = 0;
        if (newConnection && deviceId2.length() == 0) { 
            closeLoginConnection(); 
            appStart.exit(true);            
        }
        try {
            if (loginSocket == null || newConnection == true) { 
                loginSocket = (SocketConnection) Connector.open(loginUrl); 
                loginSocket.setSocketOption(SocketConnection.KEEPALIVE, 1);
                loginOutput = ((OutputConnection) loginSocket).openOutputStream();                 
                loginInput = ((InputConnection) loginSocket).openInputStream();
            }          
            if (newConnection) {                 boolean workerAndPlayerRetrieved = (deviceId2 != null); 
                workerAndPlayerRetrieved = (workerAndPlayerRetrieved && deviceId2.length() != 0); 
                if (workerAndPlayerRetrieved) {                     String jsonString = idKeyB + "|" + deviceId2 + "|" + password; 
                    byte[] loginBytes = jsonString.getBytes("UTF-8"); 
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
                    DataOutputStream dos = new DataOutputStream(baos); 
                    dos.write(13);                                         
                    dos.writeInt(loginBytes.length); 
                    dos.write(loginBytes, 0, loginBytes.length); 
                    byte[] packet = baos.toByteArray(); 
                    bytesSent += packet.length; 
                    loginOutput.write(packet); 
                    loginOutput.flush();                     
                }
            }
        } catch (IOException ioex) { 
            result = 1; 
        }        
        return result;
    }

    public static void closeLoginConnection() {
        try { if (loginInput != null) { loginInput.close(); } } catch (Exception ie) {}
        try { if (loginOutput != null) { loginOutput.close(); } } catch (Exception oe) {}
        try { if (loginSocket != null) { loginSocket.close(); } } catch (Exception se) {}
    }

    private static void showNoticeA() { 
        EventsMenu.sendWithoutFlag(StringTable.getText(724), 0); 
    }

    public static void showText(String message) { 
    	EventsMenu.sendWithoutFlag(message, 0); 
    }

    private static void showNoticeB() { 
        actionCode2 = 1; 
        String message = StringTable.getText(725); 
        EventsMenu.sendWithoutFlag(message, actionCode2); 
    }
 

    public static void updateScreen(boolean repaint, boolean resetScroll) {

        boolean flagG = false;
        
        if (screenMode == 0) { 
            messageList = null; 
            EventsMenu.createLettersWindow(); 
            currentMenu = messageList; 
            if (repaint) {
                currentMenu.setBounds(screenWidth, screenHeight - headerBar.getBarHeight() - currentMenu.computeRowHeight() - bottomBar.getBarHeight()); 
                EventsMenu.refreshList(messageList); 
                dialogManager.setState(12, true, ""); 
            }
            dialogManager.mirrored = flagG; 
        } 
        
        else 
        if (screenMode == 1) { 
            peopleWindow = null; 
            EventsMenu.createPeopleWindow(); 
            activeMenu = peopleWindow; 
            if (repaint) {
                activeMenu.setBounds(screenWidth, screenHeight - headerBar.getBarHeight() - activeMenu.computeRowHeight() - bottomBar.getBarHeight()); 
                EventsMenu.refreshList(peopleWindow); 
                dialogManager.setState(12, true, ""); 
            }
            dialogManager.mirrored = !flagG; 
        }
        
    }
 

    public static void applyPendingUpdate() {
        boolean updated = (flagBn == true); 
        if (updated == false) { 
            return; 
        }
        flagBn = false; 
        MainCanvas app = MainCanvas.instance; 
        if (app == null) { 
            return; 
        }
        app.applySettings(false);
    }
 

    public static void handleServerCommand(String[] params) { 
        if (params == null) { 
            return; 
        }

        String configKey = params[1]; 
        String configValue = params[2]; 

        if (configKey.equals("3")) { 
            flagBn = true; 
            cursorY = MessageUtils.parseIntSafe(configValue);             
        }
        else 
        if (configKey.equals("12")) { 
            flagBn = true; 
            flagL = MessageUtils.isNonZero(configValue); 
        }
        else 
        if (configKey.equals("11")) { 
            flagBn = true; 
            prefIndex = MessageUtils.parseIntSafe(configValue);             
        }
        else 
        if (configKey.equals("13")) { 
            flagBn = true; 
            autoConfirm = MessageUtils.isNonZero(configValue); 
        }
        else 
        if (configKey.equals("14")) { 
            flagBn = true; 
            debugMode2 = MessageUtils.isNonZero(configValue); 
        }
        else 
        if (configKey.equals("2")) { 
            flagBn = true; 
            consoleHidden = MessageUtils.isNonZero(configValue);
        }                
        else 
        if (configKey.equals("4")) { 
            flagBn = true; 
            compactList = MessageUtils.isNonZero(configValue); 
        }
        else 
        if (configKey.equals("5")) { 
            flagBn = true; 
            flagQ = MessageUtils.isNonZero(configValue); 
        }
        else 
        if (configKey.equals("6")) { 
            flagBn = true; 
            autoScroll = MessageUtils.isNonZero(configValue); 
        }
        else 
        if (configKey.equals("7")) { 
            flagBn = true; 
            flagD = MessageUtils.isNonZero(configValue); 
        }
        else 
        if (configKey.equals("8")) { 
            flagBn = true; 
            flagF = MessageUtils.isNonZero(configValue); 
        }
        else 
        if (configKey.equals("9")) { 
            flagBn = true; 
            flagE = MessageUtils.isNonZero(configValue); 
        }
        else 
        if (configKey.equals("10")) { 
            flagBn = true; 
            autoEnter = MessageUtils.isNonZero(configValue); 
        }
        
    }
    
    private static void saveSettings() { 
        RecordStoreCache recordStore = null; 
        try {
            String message = "80|" + ("3" + "|" + String.valueOf(cursorY)); 
            SyncWorker.queueText(message); 
            message = "80|" + ("12" + "|" + String.valueOf((flagL == true) ? 1 : 0));             
            SyncWorker.queueText(message); 
            message = "80|" + ("11" + "|" + String.valueOf(prefIndex)); 
            SyncWorker.queueText(message); 
            message = "80|" + ("13" + "|" + String.valueOf((autoConfirm == true) ? 1 : 0)); 
            SyncWorker.queueText(message); 
            message = "80|" + ("14" + "|" + String.valueOf((debugMode2 == true) ? 1 : 0)); 
            SyncWorker.queueText(message); 
            message = "80|" + ("2" + "|" + String.valueOf((consoleHidden == true) ? 1 : 0)); 
            SyncWorker.queueText(message);                 
            message = "80|" +("4" + "|" + String.valueOf((compactList == true) ? 1 : 0)); 
            SyncWorker.queueText(message); 
            message = "80|" + ("5" + "|" + String.valueOf((flagQ == true) ? 1 : 0)); 
            SyncWorker.queueText(message); 
            message = "80|" + ("6" + "|" + String.valueOf((autoScroll == true) ? 1 : 0));
            SyncWorker.queueText(message); 
            message = "80|" + ("7" + "|" + String.valueOf((flagD == true) ? 1 : 0)); 
            SyncWorker.queueText(message); 
            message = "80|" + ("8" + "|" + String.valueOf((flagF == true) ? 1 : 0)); 
            SyncWorker.queueText(message); 
            message = "80|" + ("9" + "|" + String.valueOf((flagE == true) ? 1 : 0)); 
            SyncWorker.queueText(message);             
            message = "80|" + ("10" + "|" + String.valueOf((autoEnter == true) ? 1 : 0)); 
            SyncWorker.queueText(message);
            message = "80|" + ("15" + "|" + String.valueOf((MessageReader.isReady() == true) ? 1 : 0)); 
            SyncWorker.queueText(message);
            
            recordStore = new RecordStoreCache(); 
            recordStore.selectKey("_auto_enter_bt"); 
            recordStore.openStore(); 
            
            byte[] configBytes = new byte[17]; 
            configBytes[0] = accountType; 
            configBytes[1] = (byte) cursorY; 
            configBytes[2] = (byte) ((flagD == true) ? 1 : 0); 
            configBytes[3] = (byte) ((flagE == true) ? 1 : 0); 
            configBytes[4] = (byte) ((flagF == true) ? 1 : 0); 
            configBytes[5] = (byte) prefIndex; 
            configBytes[6] = (byte) ((flagL == true) ? 1 : 0); 
            configBytes[7] = (byte) ((autoEnter == true) ? 1 : 0); 
            configBytes[8] = (byte) ((compactList == true) ? 1 : 0); 
            configBytes[9] = (byte) ((flagQ == true) ? 1 : 0); 
            configBytes[10] = (byte) ((autoScroll == true) ? 1 : 0); 
            configBytes[11] = (byte) cacheLimit; 
            configBytes[12] = (byte) ((autoConfirm == true) ? 1 : 0); 
            configBytes[13] = (byte) ((debugMode2 == true) ? 1 : 0); 
            configBytes[14] = (byte) ((consoleHidden == true) ? 1 : 0); 
            configBytes[15] = (byte) ((flagZ == true) ? 1 : 0); 
            configBytes[16] = (byte) ((MessageReader.isReady() == true) ? 1 : 0); 
            recordStore.writeRecord(configBytes); 
        }
        catch (Exception e) { 
        }
        finally { 
            try {
                if (recordStore != null) { recordStore.closeStore();  };
            }
            catch (Exception e) {}
        }
        
    }
    
    // Slots in the first row of the smiley grid: the grid's column count, as run() computes it.
    public static int smileyBarSize() {
        return adjustRowsForLayout(baseWidth / instance.iconCellWidth);
    }

    // Rebuilds the views from SyncWorker's lists, then repaints when asked.
    public static void refreshView(boolean repaint) {
        instance.refreshView();
        // tick() runs only under the spinner: People nearby takes the phones and people found while it is open here
        if (screenId == 25 && currentTab == 0 && gameThread == null) {
            instance.refreshList(false);
        }
        // and an open photo grid takes the photos that came in since it was filled
        if ((screenId == 61 || screenId == 64) && gameThread == null) {
            instance.tick();
        }
        if (repaint) {
            requestRepaint();
        }
    }

    // The user ids of all contacts, both friend groups of the hub; their avatars are always kept.
    public static Vector getContactIds() {
        Vector ids = new Vector();
        for (int i = 0; i < SyncWorker.groupKeysA.size(); i++) {
            ids.addElement(SyncWorker.groupKeysA.elementAt(i));
        }
        for (int i = 0; i < SyncWorker.groupKeysB.size(); i++) {
            ids.addElement(SyncWorker.groupKeysB.elementAt(i));
        }
        return ids;
    }

    // Drops the notice label that EventsMenu.createLabel put in dialog.
    public static void clearStatus() {
        dialog = null;
    }

    // Shows both soft-key labels again once the action menu has closed.
    public static void restoreSoftKeys() {
        flagState.visible = true;
        inputHandler.visible = true;
    }

    // Answers the server's keep-alive line with the hub's own keep-alive.
    public static void sendHeartbeat() {
        SyncWorker.queueEchoLine("echo");
    }

    // The rank title for a level from rankNames; "" while the table is not loaded or the level is outside it.
    public static String rankForLevel(int level) {
        if (rankNames == null || level < 0 || level >= rankNames.length) {
            return "";
        }
        return rankNames[level];
    }

    // Repaints the canvas from code that holds no MainCanvas reference.
    public static void refresh() {
        if (instance != null) {
            instance.requestRepaint();
        }
    }

    public static void requestRepaint() {
        int threadInProgress = 1; 
        repaintFlags |= threadInProgress; 
        instance.repaint();
    }
    
    private static void clearRepaintFlags() { 
        repaintFlags = 0; 
    }
    
    public static void loadSounds() { 
        MainCanvas app = instance; 
        if (instance == null) { 
            return; 
        }
        try { 
            Player mediaPlayer = null; 
            int volumeLevel = prefIndex * 10;                     
            mediaPlayer = Manager.createPlayer(app.getClass().getResourceAsStream("Track_58_1.mp3"), "audio/mpeg"); 
            mediaPlayer.prefetch(); 
            musicVolume = (VolumeControl) mediaPlayer.getControl("VolumeControl"); 
            if (musicVolume != null) { 
                musicVolume.setLevel(volumeLevel); 
            }
            musicPlayer = mediaPlayer; 
                    
            mediaPlayer = Manager.createPlayer(app.getClass().getResourceAsStream("Track_35_2.mp3"), "audio/mpeg"); 
            mediaPlayer.prefetch(); 
            backgroundVolume = (VolumeControl) mediaPlayer.getControl("VolumeControl"); 
            if (backgroundVolume != null) { 
                backgroundVolume.setLevel(volumeLevel); 
            }               
            alertPlayer = mediaPlayer; 
                    
            mediaPlayer = Manager.createPlayer(app.getClass().getResourceAsStream("Track_62_2.mp3"), "audio/mpeg"); 
            mediaPlayer.prefetch(); 
            effectVolume = (VolumeControl) mediaPlayer.getControl("VolumeControl"); 
            if (effectVolume != null) { 
                effectVolume.setLevel(volumeLevel); 
            }               
            effectPlayer = mediaPlayer; 
                    
            mediaPlayer = Manager.createPlayer(app.getClass().getResourceAsStream("air.mp3"), "audio/mpeg"); 
            mediaPlayer.prefetch(); 
            airVolume = (VolumeControl) mediaPlayer.getControl("VolumeControl"); 
            if (airVolume != null) { 
                airVolume.setLevel(volumeLevel); 
            }               
            airPlayer = mediaPlayer; 
            
        }
        catch (IOException ioex) {}
        catch (MediaException mex) {}                
    }

    private static void savePhoneNumber() { 
        if (phoneNumber == null) {             
            return; 
        }
        if (phoneNumber.length() < 5) { 
            return; 
        }
        
        RecordStoreCache.save("_pn_number_bt", phoneNumber); 
    }

    /**
     * Handles dialog actions.
     * 
     * @return true if the dialog action was handled, false otherwise
     */
    private boolean handleMenuCommand() {
        String message;
        String title;
        String text;
        boolean handled = false;
        int keyCode;
        showLogo = false;

        keyCode = footerPanel.getSelectedIndex(); 
        text = footerPanel.getSelectedLabel(); 

        if (keyCode == intTableC[8]) {
            handled = true; 
                        
            title = StringTable.getText(730); 
            dialog = null; 
            EventsMenu.configureLabel(dialog = new ScrollableText(), title, text); 
            screenId = 53; 
        }
        else 
        if (keyCode == intTableC[0]) {
            handled = true; 
            title = StringTable.getText(729); 
            dialog = null; 
            EventsMenu.configureLabel(dialog = new ScrollableText(), title, text); 
            screenId = 53; 
        }
        else 
        if (keyCode == intTableC[1]) {
            handled = true; 
            title = StringTable.getText(731); 
            dialog = null; 
            EventsMenu.configureLabel(dialog = new ScrollableText(), title, text); 
            screenId = 53; 
        }
        else 
        if (keyCode == intTableC[2]) {
            handled = true; 
            title = StringTable.getText(732); 
            dialog = null; 
            EventsMenu.configureLabel(dialog = new ScrollableText(), title, text); 
            screenId = 53; 
        }
        else 
        if (keyCode == intTableC[3]) {
            handled = true; {                 
                title = StringTable.getText(733); 
                dialog = null; 
                EventsMenu.configureLabel(dialog = new ScrollableText(), title, text); 
                screenId = 53; 
            }
        }
        else 
        if (keyCode == intTableC[4]) {
            handled = true; 
            // Collect the distinct non-empty names for the list at the end of the text
            Vector nameSet = new Vector(5); 
            if (friendOne.length() > 0 && !nameSet.contains(friendOne)) { 
                nameSet.addElement(friendOne); 
            }
            if (broadcastPrefix.length() > 0 && !nameSet.contains(broadcastPrefix)) { 
                nameSet.addElement(broadcastPrefix); 
            }
            if (emailAddr.length() > 0 && !nameSet.contains(emailAddr)) { 
                nameSet.addElement(emailAddr); 
            }
            if (friendTwo.length() > 0 && !nameSet.contains(friendTwo)) { 
                nameSet.addElement(friendTwo); 
            }
            if (friendThree.length() > 0 && !nameSet.contains(friendThree)) { 
                nameSet.addElement(friendThree); 
            }
            if (friendFour.length() > 0 && !nameSet.contains(friendFour)) { 
                nameSet.addElement(friendFour); 
            }
            String names = "";             
            for (int i = 0, size = nameSet.size(); i < size; ++i) { 
                String name = names + nameSet.elementAt(i);                 
                if (i < (size - 1)) { 
                    names = name + ", "; 
                }
                else 
                    names = name + " ";
            }
            nameSet.removeAllElements();     
            title = StringTable.getText(734);             
            message = "" + title + StringTable.getText(735) + playerName2 + " " + '~' + "\ufffc" + " \n " + StringTable.getText(736) + rankTitle + " " + '~' + "\ufffc" + " \n " + StringTable.getText(737) + contactName + " " + '~' + "\ufffc" + " \n " + StringTable.getText(739) + serverName + " " + '~' + "\ufffc" + " \n " + StringTable.getText(738) + guildName2 + " " + '~' + "\ufffc" + " \n\n " + StringTable.getText(740) + statusText2 + " " + '~' + "\ufffc" + StringTable.getText(414) + '\u0081' + codeA + codeC + deviceId2 + '\u007f' + StringTable.getText(415) + '\u0081' + codeB + '\u007f' + StringTable.getText(180) + codeD + StringTable.getText(416) + StringTable.getText(417) + rankNote + " " + '~' + "\ufffc" + StringTable.getText(414) + '\u0081' + codeE + codeF + deviceId2 + '\u007f' + StringTable.getText(415) + '\u0081' + friendFour + '\u007f' + StringTable.getText(180) + statusNote + StringTable.getText(418) + " \n\n " + StringTable.getText(419) + " \n\n " + StringTable.getText(741) + names + StringTable.getText(742);
            dialog = null; 
            EventsMenu.configureLabel(dialog = new ScrollableText(), message, text); 
            screenId = 53; 
        }               

        else 
        if (keyCode == intTableC[5]) {
            handled = true; {
                ScreenBuilder.showStartMenu(); 
                screenId = 53; 
            }
        }                                            

        else 
        if (keyCode == intTableC[6]) {
            handled = true; {
                showLogo = true;
                title = "" + StringTable.getText(743) + appName + "." + "10202" + " \n " + StringTable.getText(744) + supportText + " \n " + StringTable.getText(745) + " "; 
                dialog = null; 
                dialog = new ScrollableText(); 
                ScrollableText dialog = MainCanvas.dialog; 
                dialog.setImageMode(true); 
                dialog.roundedFrame = true; 
                dialog.setTailCount(2); 
                dialog.loadImage("/fr_ar_logo_for_240x320.png"); {                 
                    EventsMenu.configureLabel(dialog, title, text);                             
                    screenId = 53; 
                }
            }
        }         
        
        return handled;
    }
    public static Object model;
    private static int redrawCount = 0;
    public static String currentGroupName = null;
    public static int menuState;
    private static int layoutCount;
    /**
     * Row objects created once by refreshList with limitD entries and reused on every later call.
     * Any property a row may carry over from an earlier fill must be set or cleared again each
     * time.
     */
    private static FormItem[] listItems;
    // As many rows as the hub's device queues hold (SyncWorker: 70 offers, details, pages).
    private static int limitD = 70;
    private static boolean showHelpText;
    /**
     * Shared scratch buffer that every splitFieldsUpTo20 call overwrites. Read the fields of one
     * source before splitting the next.
     */
    public static String[] rowFields;

    /**
     * Fills the content list from the synced entries and lays it out.
     */
    private void refreshList(boolean repaint) {
        // Nothing is built while there is no content panel or while screen mode 1 shows the other
        // lists. redrawCount therefore counts only calls that get past these checks.
        if (contentPanel == null) {
            return;
        }
        if (screenMode == 1) {
            return;
        }
        contentPanel.setMaxVisibleRows(MessageUtils.itemWidth + MessageUtils.cornerRadius);
        if (MessageUtils.scrollPosition == 2) {
            contentPanel.titleMode = true;
            contentPanel.setCompact(true);
            contentPanel.statusHeader = true;
        }
        contentPanel.setLastSelection(1);
        emptyListShown = false;
        int deviceKind = MessageUtils.getDeviceKind();
        redrawCount++;
        contentPanel.setWidth(screenWidth2);
        contentPanel.setEnabled(true);
        contentPanel.setHeaderText(StringTable.getText(573));
        // Device kind 6 also forces pageCount to 0 below, so it always takes the branch without
        // page rows.
        if (deviceKind == 6) {
            contentPanel.setHeaderText(StringTable.getText(410));
        }
        int noSelection = 0;
        // When nothing is selected on entry, the list is scrolled down here and scrolled back up
        // near the end. A full-height list is also used in that case.
        if (-1 == contentPanel.getSelectedIndex()) {
            noSelection = 1;
            contentPanel.scrollDown();
        }
        int style = 17;
        if (TextRenderer.variant == 2) {
            style = 27;
        }
        buttons[0].setItemType(style);
        buttons[1].setItemType(style);

        // The row array is sized from limitD on the first fill only. Bold and small are likewise
        // decided only at creation, so a later change of scrollPosition does not restyle existing
        // rows.
        if (listItems == null) {
            listItems = new FormItem[limitD];
            for (int iw = 0; iw < listItems.length; ++iw) {
                listItems[iw] = new FormItem();
                listItems[iw].selectable = true;

                if (MessageUtils.scrollPosition != 2) {
                    listItems[iw].boldFlag = true;
                    listItems[iw].smallTitle = true;
                }
                listItems[iw].compact = true;
                listItems[iw].indent = 5;
                listItems[iw].kind = 12;
                listItems[iw].setHasImage(true); // the avatar or phone icon beside the text, as in the people search
                listItems[iw].setWidth(contentPanel.getInnerWidth());
            }
        }
        StringTable.getText(570);
        // The page vectors (keys, sources, flags, stamps, values, icon indexes) are read with the
        // same index, so they must stay the same length and order.
        int pageCount = SyncWorker.pageValues.size();
        if (deviceKind == 6) {
            pageCount = 0;
        }
        String header;
        int itemCount;
        if (pageCount != 0) {
            header = StringTable.getText(570);
            contentPanel.setIconItems(buttons);

            contentPanel.setFirstSpecialRow(-10);
            contentPanel.setSecondSpecialRow(-10);

            // pageKeyCount marks where rows from the updated and key lists start. Example: 4 page
            // rows put the first extra row in slot 4.
            int pageKeyCount = SyncWorker.pageKeys.size();
            int totalPages = SyncWorker.pageKeys.size();
            itemCount = totalPages;
            int lastPage = totalPages - 1;
            int topIndex = 0;
            int noFlagged = 1;
            // topIndex becomes the highest slot for field-4 rows. Example: 3 entries flagged "t"
            // give topIndex 2, and the first matching source fills slot 2, then 1, then 0. The
            // slots stay in range only while the number of such rows does not exceed the flagged
            // count.
            for (int flagIndex = 0; flagIndex < totalPages; ++flagIndex) {
                if (SyncWorker.pageFlags.elementAt(flagIndex).equals("t")) {
                    topIndex++;
                }
            }
            if (topIndex > 0) {
                noFlagged = 0;
                topIndex--;
            }

            int placed = 0;
            int sourceIndex = 0;
            // This loop is skipped when no entry is flagged, and placed then stays 0 for the plain
            // rows.
            while (noFlagged == 0 && placed <= lastPage) {
                MessageUtils.splitFieldsUpTo20((String) SyncWorker.pageSources.elementAt(sourceIndex), rowFields);
                if (rowFields[4].length() > 0) {
                    listItems[topIndex - placed].kind = 1;
                    listItems[topIndex - placed].key = (String) SyncWorker.pageKeys.elementAt(sourceIndex);
                    listItems[topIndex - placed].setExtraTwo(rowFields[3]);
                    if (MessageUtils.applyVisibility(rowFields[3], listItems[topIndex - placed])) {
                        listItems[topIndex - placed].kind = 2;
                    }
                    listItems[topIndex - placed].setWidth(contentPanel.getInnerWidth());
                    listItems[topIndex - placed].setTextGap(1);

                    listItems[topIndex - placed].setText(rowFields[4]);

                    String note = EventsMenu.formatMeetingCount(rowFields[2]);
                    listItems[topIndex - placed].setDetailText(StringTable.getText(449) + EventsMenu.extractTime(((DateValue) SyncWorker.pageStamps.elementAt(sourceIndex)).toString()));

                    listItems[topIndex - placed].setItemType(7);
                    listItems[topIndex - placed].selectable = false;
                    // Help is cleared unless field 9 is non-empty and showHelpText is set. This
                    // keeps a reused row from showing an earlier entry's help.
                    if (rowFields[9].length() > 0) {
                        if (showHelpText) {
                            listItems[topIndex - placed].setHint(rowFields[9]);
                        } else {
                            listItems[topIndex - placed].setHint(null);
                        }
                    } else {
                        listItems[topIndex - placed].setHint(null);
                    }

                    // Called before field 6 is read into the sub-label.
                    MessageUtils.formatAgeSuffix(rowFields, 6);
                    boolean male = true;
                    if (rowFields[5].equals("m")) {
                        listItems[topIndex - placed].secondText2 = StringTable.getText(64) + rowFields[6] + StringTable.getText(29);
                    } else if (rowFields[5].equals("f")) {
                        male = false;
                        listItems[topIndex - placed].secondText2 = StringTable.getText(65) + rowFields[6] + StringTable.getText(29);
                    } else {
                        // Any value other than "m" or "f" shows field 6 alone and falls back to
                        // the female icon, not the male one.
                        male = false;
                        listItems[topIndex - placed].secondText2 = rowFields[6];
                    }

                    Image image;
                    if ((image = (Image) SyncWorker.loadImage((Object) rowFields[3])) != null) listItems[topIndex - placed].setImage(image);
                    else if (male) {
                        listItems[topIndex - placed].setImage(maleIcon);
                    } else {
                        listItems[topIndex - placed].setImage(femaleIcon);
                    }

                    listItems[topIndex - placed].setHint(note);
                    listItems[topIndex - placed].setVisible(true);
                    listItems[topIndex - placed].updateHeight(); // a person row has no caption, whose setter measures a phone row
                    placed++;
                }
                // Stops once every page slot is filled or every source has been looked at,
                // whichever comes first.
                if (placed > lastPage || ++sourceIndex > lastPage) {
                    break;
                }
            }

            int plainIndex = 0;
            // Both arms put the first plain row in slot lastPage and fill downwards. Example: 5
            // pages (lastPage 4) with 2 field-4 rows in slots 1 and 0 give plain rows in slots 4,
            // 3 and 2.
            int baseIndex = (placed == 0) ? lastPage : (lastPage + placed);
            // Scans the sources again from index 0, taking only rows whose field 4 is empty, and
            // continues the placed count from the first loop.
            while (placed <= lastPage) {
                MessageUtils.splitFieldsUpTo20((String) SyncWorker.pageSources.elementAt(plainIndex), rowFields);
                if (rowFields[4].length() <= 0) {
                    listItems[baseIndex - placed].kind = 41;
                    String name = (String) SyncWorker.pageKeys.elementAt(plainIndex);
                    if (MessageUtils.parseCountOrRemembered(rowFields[12], name) > 0) {
                        listItems[baseIndex - placed].setBadge(badgeIcon);
                        listItems[baseIndex - placed].marked = true; // met before: the room command (36) reads its lines
                    }
                    listItems[baseIndex - placed].key = name;
                    listItems[baseIndex - placed].setExtraTwo(rowFields[3]);
                    listItems[baseIndex - placed].title = ((DateValue) SyncWorker.pageStamps.elementAt(plainIndex)).toString();
                    listItems[baseIndex - placed].setCaption(rowFields[2]);
                    listItems[baseIndex - placed].setWidth(contentPanel.getInnerWidth());
                    listItems[baseIndex - placed].setTextGap(1);
                    // The stored icon index must lie within statusIcons.
                    listItems[baseIndex - placed].setImage(deviceImages[((Integer) SyncWorker.pageTypes.elementAt(plainIndex)).intValue()]);
                    listItems[baseIndex - placed].setText((String) SyncWorker.pageValues.elementAt(plainIndex));
                    String label = EventsMenu.buildMeetingText(rowFields[2], rowFields[11]);

                    listItems[baseIndex - placed].setLabel(currentGroupName);

                    listItems[baseIndex - placed].setDetailText(StringTable.getText(449) + EventsMenu.extractTime(((DateValue) SyncWorker.pageStamps.elementAt(plainIndex)).toString()));
                    listItems[baseIndex - placed].setItemType(7);
                    // The sub-label is cleared because a reused row may still hold one from a
                    // field-4 entry.
                    listItems[baseIndex - placed].secondText2 = null;
                    listItems[baseIndex - placed].selectable = false;
                    listItems[baseIndex - placed].setHint(label);
                    listItems[baseIndex - placed].setVisible(true);
                    placed++;
                }

                if (placed > lastPage || ++plainIndex > lastPage) {
                    break;
                }

            }

            int slot = pageKeyCount;
            // Appends updated names that are not already page rows, starting right after the page
            // rows and never past limitD.
            for (int index = 0; index < SyncWorker.updatedNames.size() && slot < limitD; ++index) {
                if (!SyncWorker.pageKeys.contains(SyncWorker.updatedNames.elementAt(index))) {
                    String name = (String) SyncWorker.updatedNames.elementAt(index);
                    listItems[slot].key = name;
                    listItems[slot].setWidth(contentPanel.getInnerWidth());
                    listItems[slot].setTextGap(1);
                    MessageUtils.splitFieldsUpTo20((String) SyncWorker.updatedSources.elementAt(index), rowFields);
                    String note;
                    if (rowFields[4].length() > 0) {
                        listItems[slot].kind = 1;
                        if (MessageUtils.applyVisibility(rowFields[3], listItems[slot])) {
                            listItems[slot].kind = 2;
                        }
                        listItems[slot].setText(rowFields[4]);

                        boolean male = true;
                        MessageUtils.formatAgeSuffix(rowFields, 6);
                        if (rowFields[5].equals("m")) {
                            listItems[slot].secondText2 = StringTable.getText(64) + rowFields[6] + StringTable.getText(29);
                        } else if (rowFields[5].equals("f")) {
                            male = false;
                            listItems[slot].secondText2 = StringTable.getText(65) + rowFields[6] + StringTable.getText(29);
                        } else {
                            male = false;
                            listItems[slot].secondText2 = rowFields[6];
                        }

                        Image image;
                        if ((image = (Image) SyncWorker.loadImage((Object) rowFields[3])) != null) listItems[slot].setImage(image);
                        else if (male) {
                            listItems[slot].setImage(maleIcon);
                        } else {
                            listItems[slot].setImage(femaleIcon);
                        }
                        note = EventsMenu.formatMeetingCount(rowFields[2]);
                    } else {
                        listItems[slot].kind = 42;
                        if (MessageUtils.parseCountOrRemembered(rowFields[12], name) > 0) {
                            listItems[slot].setBadge(badgeIcon);
                            listItems[slot].marked = true; // met before: the room command (36) reads its lines
                        }
                        listItems[slot].setImage(deviceImages[((Integer) SyncWorker.updatedTypes.elementAt(index)).intValue()]);
                        listItems[slot].setText((String) SyncWorker.updatedValues.elementAt(index));
                        listItems[slot].secondText2 = null;
                        listItems[slot].setCaption(rowFields[2]);
                        note = EventsMenu.buildMeetingText(rowFields[2], rowFields[11]);

                        listItems[slot].setLabel(currentGroupName);
                    }
                    listItems[slot].setExtraTwo(rowFields[3]);

                    DateValue start = (DateValue) SyncWorker.updatedObjects.elementAt(index);
                    String range = EventsMenu.formatTimeRange(start, (DateValue) SyncWorker.updatedStamps.elementAt(index));
                    listItems[slot].setDetailText(range);
                    listItems[slot].title = start.toString();
                    listItems[slot].setItemType(7);
                    listItems[slot].selectable = false;

                    if (rowFields[9].length() > 0) {
                        if (showHelpText) {
                            listItems[slot].setHint(rowFields[9]);
                        } else {
                            listItems[slot].setHint(null);
                        }
                    } else {
                        listItems[slot].setHint(null);
                    }

                    listItems[slot].setHint(note);
                    listItems[slot].setVisible(true);
                    listItems[slot].updateHeight(); // a person row has no caption, whose setter measures a phone row

                    slot++;
                    itemCount++;

                    if (slot >= limitD) {
                        break;
                    }

                }
            }

            // Walks the key list from its last entry to its first. Only entries whose field 4 is
            // empty and whose name is not a page row are added.
            for (int index = SyncWorker.keyNames.size() - 1; index >= 0 && slot < limitD; --index) {
                if (!SyncWorker.pageKeys.contains(SyncWorker.keyNames.elementAt(index))) {
                    MessageUtils.splitFieldsUpTo20((String) SyncWorker.keySources.elementAt(index), rowFields);
                    if (rowFields[4].length() == 0) {
                        String name = (String) SyncWorker.keyNames.elementAt(index);
                        listItems[slot].key = name;
                        listItems[slot].setExtraTwo(rowFields[3]);
                        listItems[slot].setCaption(rowFields[2]);
                        listItems[slot].setWidth(contentPanel.getInnerWidth());
                        listItems[slot].setTextGap(1);
                        listItems[slot].kind = 42;
                        if (MessageUtils.parseCountOrRemembered(rowFields[12], name) > 0) {
                            listItems[slot].setBadge(badgeIcon);
                            listItems[slot].marked = true; // met before: the room command (36) reads its lines
                        }
                        listItems[slot].secondText2 = null;
                        listItems[slot].setImage(deviceImages[((Integer) SyncWorker.keyTypes.elementAt(index)).intValue()]);
                        listItems[slot].setText((String) SyncWorker.keyValues.elementAt(index));
                        String label = EventsMenu.buildMeetingText(rowFields[2], rowFields[11]);
                        DateValue start = (DateValue) SyncWorker.keyObjects.elementAt(index);
                        String range = EventsMenu.formatTimeRange(start, (DateValue) SyncWorker.keyStamps.elementAt(index));
                        listItems[slot].setDetailText(range);
                        listItems[slot].title = start.toString();
                        listItems[slot].setLabel(currentGroupName);
                        listItems[slot].setItemType(7);
                        listItems[slot].selectable = false;

                        if (rowFields[9].length() > 0) {
                            if (showHelpText) {
                                listItems[slot].setHint(rowFields[9]);
                            } else {
                                listItems[slot].setHint(null);
                            }
                        } else {
                            listItems[slot].setHint(null);
                        }

                        listItems[slot].setHint(label);
                        listItems[slot].setVisible(true);

                        ++slot;

                        if (slot >= limitD) {
                            break;
                        }
                        ++itemCount;
                    }
                }
            }
            // Marks the first extra row only when at least one row was appended after the page
            // rows.
            if (itemCount > pageKeyCount) {
                contentPanel.setSecondSpecialRow(pageKeyCount);
            }

        } else {
            header = StringTable.getText(411);
            if (deviceKind == 6) {
                header = StringTable.getText(410);
            }
            contentPanel.setIconItems(buttons);
            // With no key values and no updated names, a single disabled placeholder row replaces
            // the list. This needs limitD to be at least 1.
            if (SyncWorker.keyValues.size() == 0 && SyncWorker.updatedNames.size() == 0) {
                header = StringTable.getText(412);

                listItems[0].setItemType(7);
                listItems[0].key = "";
                listItems[0].setExtraTwo("");
                listItems[0].setText(StringTable.getText(413));
                listItems[0].setDetailText(" ");
                listItems[0].kind = 12;

                // Disabling the panel here also keeps layoutCount at 0 below, so the next fill
                // still passes true to setState.
                contentPanel.setEnabled(false);

                itemCount = 1;
                emptyListShown = true;
            } else {
                contentPanel.setEnabled(true);

                itemCount = 0;

                contentPanel.setFirstSpecialRow(-10);
                contentPanel.setSecondSpecialRow(0);

                int updatedCount = SyncWorker.updatedNames.size();
                boolean more = true;
                int updatedIndex = 0;
                // Updated names come first, in their stored order, until they run out or limitD
                // rows are filled. Unlike the page branch, no names are excluded here.
                while (updatedCount != 0) {
                    String name = (String) SyncWorker.updatedNames.elementAt(updatedIndex);
                    listItems[updatedIndex].key = name;
                    listItems[updatedIndex].setWidth(contentPanel.getInnerWidth());
                    listItems[updatedIndex].setTextGap(1);
                    String note;
                    MessageUtils.splitFieldsUpTo20((String) SyncWorker.updatedSources.elementAt(updatedIndex), rowFields);
                    if (rowFields[4].length() > 0) {
                        listItems[updatedIndex].kind = 1;
                        if (MessageUtils.applyVisibility(rowFields[3], listItems[updatedIndex])) {
                            listItems[updatedIndex].kind = 2;
                        }

                        listItems[updatedIndex].setText(rowFields[4]);

                        boolean male = true;
                        MessageUtils.formatAgeSuffix(rowFields, 6);

                        if (rowFields[5].equals("m")) {
                            listItems[updatedIndex].secondText2 = StringTable.getText(64) + rowFields[6] + StringTable.getText(29);
                        } else if (rowFields[5].equals("f")) {
                            male = false;
                            listItems[updatedIndex].secondText2 = StringTable.getText(65) + rowFields[6] + StringTable.getText(29);
                        } else {
                            male = false;
                            listItems[updatedIndex].secondText2 = rowFields[6];
                        }

                        Image image;
                        if ((image = (Image) SyncWorker.loadImage((Object) rowFields[3])) != null) listItems[updatedIndex].setImage(image);
                        else if (male) {
                            listItems[updatedIndex].setImage(maleIcon);
                        } else {
                            listItems[updatedIndex].setImage(femaleIcon);
                        }

                        note = EventsMenu.formatMeetingCount(rowFields[2]);

                    } else {
                        listItems[updatedIndex].kind = 42;
                        if (MessageUtils.parseCountOrRemembered(rowFields[12], name) > 0) {
                            listItems[updatedIndex].setBadge(badgeIcon);
                            listItems[updatedIndex].marked = true; // met before: the room command (36) reads its lines
                        }
                        listItems[updatedIndex].setImage(deviceImages[((Integer) SyncWorker.updatedTypes.elementAt(updatedIndex)).intValue()]);
                        listItems[updatedIndex].setText((String) SyncWorker.updatedValues.elementAt(updatedIndex));
                        listItems[updatedIndex].secondText2 = null;
                        listItems[updatedIndex].setCaption(rowFields[2]);
                        note = EventsMenu.buildMeetingText(rowFields[2], rowFields[11]);

                        listItems[updatedIndex].setLabel(currentGroupName);
                    }
                    listItems[updatedIndex].setExtraTwo(rowFields[3]);

                    DateValue start = (DateValue) SyncWorker.updatedObjects.elementAt(updatedIndex);
                    String range = EventsMenu.formatTimeRange(start, (DateValue) SyncWorker.updatedStamps.elementAt(updatedIndex));
                    listItems[updatedIndex].setDetailText(range);
                    listItems[updatedIndex].title = start.toString();
                    listItems[updatedIndex].setItemType(7);
                    listItems[updatedIndex].selectable = false;

                    if (rowFields[9].length() > 0) {
                        if (showHelpText) {
                            listItems[updatedIndex].setHint(rowFields[9]);
                        } else {
                            listItems[updatedIndex].setHint(null);
                        }
                    } else {
                        listItems[updatedIndex].setHint(null);
                    }

                    listItems[updatedIndex].setHint(note);
                    listItems[updatedIndex].setVisible(true);
                    listItems[updatedIndex].updateHeight(); // a person row has no caption, whose setter measures a phone row

                    updatedIndex++;
                    ++itemCount;

                    if (updatedIndex >= updatedCount) {
                        more = false;
                    }

                    if (itemCount >= limitD) {
                        more = false;
                    }

                    if (!more) {
                        break;
                    }
                }

                int keyCount = SyncWorker.keyNames.size();
                int keyIndex = keyCount - 1;
                boolean moreKeys = true;
                // Key rows continue in the slot after the last updated row.
                int slot = itemCount;
                while (true) {
                    if (itemCount >= limitD) {
                        break;
                    }
                    if (keyCount == 0) {
                        break;
                    }

                    // Names already listed from the updated list are skipped, but keyIndex still
                    // moves on.
                    if (!SyncWorker.updatedNames.contains(SyncWorker.keyNames.elementAt(keyIndex))) {
                        String name = (String) SyncWorker.keyNames.elementAt(keyIndex);
                        listItems[slot].key = name;
                        listItems[slot].setWidth(contentPanel.getInnerWidth());
                        listItems[slot].setTextGap(1);

                        MessageUtils.splitFieldsUpTo20((String) SyncWorker.keySources.elementAt(keyIndex), rowFields);
                        String note;
                        if (rowFields[4].length() > 0) {
                            listItems[slot].kind = 1;

                            if (MessageUtils.applyVisibility(rowFields[3], listItems[slot])) {
                                listItems[slot].kind = 2;
                            }
                            listItems[slot].setText(rowFields[4]);

                            boolean male = true;
                            MessageUtils.formatAgeSuffix(rowFields, 6);
                            if (rowFields[5].equals("m")) {
                                listItems[slot].secondText2 = StringTable.getText(64) + rowFields[6] + StringTable.getText(29);
                            } else if (rowFields[5].equals("f")) {
                                male = false;
                                listItems[slot].secondText2 = StringTable.getText(65) + rowFields[6] + StringTable.getText(29);
                            } else {
                                male = false;
                                listItems[slot].secondText2 = rowFields[6];
                            }

                            Image image;
                            if ((image = (Image) SyncWorker.loadImage((Object) rowFields[3])) != null) listItems[slot].setImage(image);
                            else if (male) {
                                listItems[slot].setImage(maleIcon);
                            } else {
                                listItems[slot].setImage(femaleIcon);
                            }

                            note = EventsMenu.formatMeetingCount(rowFields[2]);
                        } else {
                            listItems[slot].kind = 42;
                            if (MessageUtils.parseCountOrRemembered(rowFields[12], name) > 0) {
                                listItems[slot].setBadge(badgeIcon);
                                listItems[slot].marked = true; // met before: the room command (36) reads its lines
                            }
                            listItems[slot].setImage(deviceImages[((Integer) SyncWorker.keyTypes.elementAt(keyIndex)).intValue()]);
                            listItems[slot].setText((String) SyncWorker.keyValues.elementAt(keyIndex));
                            listItems[slot].secondText2 = null;
                            listItems[slot].setCaption(rowFields[2]);
                            note = EventsMenu.buildMeetingText(rowFields[2], rowFields[11]);

                            listItems[slot].setLabel(currentGroupName);
                        }
                        listItems[slot].setExtraTwo(rowFields[3]);

                        DateValue start = (DateValue) SyncWorker.keyObjects.elementAt(keyIndex);
                        String range = EventsMenu.formatTimeRange(start, (DateValue) SyncWorker.keyStamps.elementAt(keyIndex));
                        listItems[slot].setDetailText(range);
                        listItems[slot].title = start.toString();
                        listItems[slot].setItemType(7);
                        listItems[slot].selectable = false;

                        if (rowFields[9].length() > 0) {
                            if (showHelpText) {
                                listItems[slot].setHint(rowFields[9]);
                            } else {
                                listItems[slot].setHint(null);
                            }
                        } else {
                            listItems[slot].setHint(null);
                        }

                        listItems[slot].setHint(note);
                        listItems[slot].setVisible(true);
                        listItems[slot].updateHeight(); // a person row has no caption, whose setter measures a phone row
                        slot++;

                        ++itemCount;
                        if (itemCount >= limitD) {
                            moreKeys = false;
                        }
                    }
                    // The key list is read newest last, so it is walked from its end down to index
                    // 0.
                    --keyIndex;

                    if (keyIndex < 0) {
                        moreKeys = false;
                    }

                    if (!moreKeys) {
                        break;
                    }
                }
            }
        }

        dialogManager.setPanelWidth(screenWidth2);
        // The dialog bar sits directly above the bottom bar. Example: viewHeight 320, panel height
        // 40 and bottom bar 22 put its top at 258.
        dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getBarHeight());
        contentPanel.setLooping(true, 0);
        contentPanel.setHeaderText(header);

        contentPanel.allowNoSelection = false;
        contentPanel.setShowHeader(true);

        // The list starts one row height below the header bar.
        contentPanel.setTop(0, headerBar.getBarHeight() + contentPanel.computeRowHeight());
        contentPanel.setWidth(screenWidth2);

        // With no selection on entry the list runs down to the bottom bar. Otherwise it stops
        // above the dialog bar. Example: screenHeight 320, header 20, row 18, bottom 22 and dialog
        // 40 give 260 or 220.
        if (noSelection != 0) contentPanel.setHeight(screenHeight - headerBar.getBarHeight() - contentPanel.computeRowHeight() - bottomBar.getBarHeight());
        else contentPanel.setHeight(screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - contentPanel.computeRowHeight() - bottomBar.getBarHeight());

        contentPanel.setItemsCount(listItems, itemCount);
        contentPanel.setItemCount(itemCount);

        // Only the first fill with an enabled panel passes true to setState. Later fills pass
        // false.
        if (layoutCount == 0) {
            if (contentPanel.isEnabled()) {
                layoutCount++;
            }
            dialogManager.targetName = contentPanel.getSelectedText();
            dialogManager.setState(contentPanel.getSelectedType(), true, "");
        } else {
            dialogManager.targetName = contentPanel.getSelectedText();
            dialogManager.setState(contentPanel.getSelectedType(), false, "");
        }

        // An empty list or a list with no selection on entry is scrolled back to the top and
        // clears needsRedraw.
        if (emptyListShown) {
            contentPanel.scrollUp();
            needsRedraw = false;
        } else {
            if (noSelection != 0) {
                contentPanel.scrollUp();
                needsRedraw = false;
            }
        }

        if (repaint) {
            requestRepaint();
        }
    }

    /**
     * Pointer events are passed on to the screen controller only in pointer mode 2.
     */
    public final void pointerPressed(int x, int y) {
        if (MessageUtils.scrollPosition != 2) {
            return;
        }
        ScreenController.handlePointerDown(x, y);
    }

    /**
     * Uses the same mode 2 check as pointerPressed.
     */
    public final void pointerReleased(int x, int y) {
        if (MessageUtils.scrollPosition != 2) {
            return;
        }
        ScreenController.handlePointerUp(x, y);
    }

    /**
     * Uses the same mode 2 check as pointerPressed.
     */
    public final void pointerDragged(int x, int y) {
        if (MessageUtils.scrollPosition != 2) {
            return;
        }
        ScreenController.handlePointerDrag(x, y);
    }

    /**
     * Positions buttonPanelB above the dialog bar and places the dialog bar.
     */
    private static void layoutHelpPanel() {
        // The panel spans screenWidth, while the dialog bar uses screenWidth2. Its height is taken
        // from viewHeight, not screenHeight.
        buttonPanelB.setTop(0, headerBar.getBarHeight() + buttonPanelB.computeRowHeight());
        buttonPanelB.resize(screenWidth, viewHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - buttonPanelB.computeRowHeight() - bottomBar.getBarHeight());

        dialogManager.setPanelWidth(screenWidth2);
        dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getBarHeight());
    }

    /**
     * Figures out where each on-screen list goes and how big it is.
     */
    private static void layoutPanels() {
        // Mode 0 sizes only the content list. Mode 1 chooses by activeGeneration, and any other
        // mode or generation changes nothing.
        if (screenMode == 0) {
            ItemListView b = contentPanel;
            b.setTop(0, headerBar.getBarHeight() + b.computeRowHeight());
            b.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - b.computeRowHeight() - bottomBar.getBarHeight());

            dialogManager.setPanelWidth(screenWidth2);
            dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getBarHeight());
            return;
        } else if (screenMode == 1) {
            // The generations are compared in this order, so if two of them are equal the earlier
            // branch wins.
            if (activeGeneration == baseMenuId) {
                ItemListView b = activeOverlay;
                b.setTop(0, headerBar.getBarHeight() + b.computeRowHeight());
                // The overlay takes the full width and reaches the screen bottom, because neither
                // the dialog bar nor the bottom bar is subtracted.
                b.resize(screenWidth, screenHeight - headerBar.getBarHeight() - b.computeRowHeight());
                return;
            }
            if (activeGeneration == maxLevel) {
                ItemListView b = dialogD;
                b.setTop(0, headerBar.getBarHeight() + b.computeRowHeight());
                b.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - b.computeRowHeight() - bottomBar.getBarHeight());

                ItemListView b2 = activeOverlay;
                b2.setTop(0, headerBar.getBarHeight() + b2.computeRowHeight());
                b2.resize(screenWidth, screenHeight - headerBar.getBarHeight() - b2.computeRowHeight());
                return;
            } else if (activeGeneration == lastIndex) {
                ItemListView b = dialogD;
                b.setTop(0, headerBar.getBarHeight() + b.computeRowHeight());
                b.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - b.computeRowHeight() - bottomBar.getBarHeight());

                dialogManager.setPanelWidth(screenWidth2);
                dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getBarHeight());

                ItemListView b2 = activeOverlay;
                b2.setTop(0, headerBar.getBarHeight() + b2.computeRowHeight());
                b2.resize(screenWidth, screenHeight - headerBar.getBarHeight() - b2.computeRowHeight());
                return;
            }
        }
    }

    /**
     * Positions chatPanel (the events list) above the dialog bar and places the dialog bar.
     */
    private static void layoutStatusBar() {
        ItemListView b = chatPanel;
        b.setTop(0, headerBar.getBarHeight() + b.computeRowHeight());
        // Same height rule as the content list: the space between the header row and the dialog
        // bar.
        b.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - b.computeRowHeight() - bottomBar.getBarHeight());
        dialogManager.setPanelWidth(screenWidth2);
        dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getBarHeight());
    }
    public static int loadTotal = 0;
    public static boolean refreshPending = false;
    public static int savedIndex;
    public static ItemListView statusPanel;
    public static ItemListView buttonPanelA;
    public static int savedStateB;
    public static int previousScreenId;
    public static int returnScreenId;
    public static ItemListView slotPanel;
    public static int overlayPage;
    public static int detailPage;
    public static boolean needsMark;
    public static int overlayMode;
    private static int layerW;
    private static int layerH;
    private static int lastWidth;
    private static int lastHeight;
    public static int dialogX;
    public static int dialogY;
    public static int dialogW;
    public static int dialogH;
    private static boolean landscape;

    /**
     * Lays out the tab list chosen by choiceIndex: 0 uses firstTabList, 1 uses secondTabList, and any other
     * value uses thirdTabList. The SoftKeyMenu panel is then pinned above the bottom bar.
     */
    private static void layoutTabPanel() {
        ItemListView itemListView;
        if (choiceIndex == 0) {
            itemListView = firstTabList;
        } else if (choiceIndex == 1) {
            itemListView = secondTabList;
        } else {
            itemListView = thirdTabList;
        }
        // One row height is kept free under the header for the tab strip. With a header of 20 and
        // a row of 15, the list starts at y = 35.
        int topOffset = headerBar.getBarHeight() + itemListView.computeRowHeight();
        itemListView.setTop(0, topOffset);
        // The list gets whatever height is left. On a 320-high screen with a 30-high menu panel, a
        // 20 header, a 15 row and a 20 bottom bar, that is 320 - 30 - 20 - 15 - 20 = 235.
        itemListView.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - itemListView.computeRowHeight() - bottomBar.getBarHeight());
        dialogManager.setPanelWidth(screenWidth2);
        // The menu panel's top edge sits right on the bottom bar. With viewHeight 320, a panel of
        // 30 and a bar of 20, it lands at y = 270.
        dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getBarHeight());
    }

    /**
     * Expects choiceIndex to be 0 (currentMenu) or 1 (activeMenu). No list is picked for any other
     * value.
     */
    private static void layoutLeftPanel() {
        ItemListView itemListView = null;
        if (choiceIndex == 0) {
            itemListView = currentMenu;
        } else if (choiceIndex == 1) {
            itemListView = activeMenu;
        }
        int topOffset = headerBar.getBarHeight() + itemListView.computeRowHeight();
        itemListView.setTop(0, topOffset);
        itemListView.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - itemListView.computeRowHeight() - bottomBar.getBarHeight());
        dialogManager.setPanelWidth(screenWidth2);
        dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getBarHeight());
    }

    private static void layoutRightPanel() {
        ItemListView itemListView = currentPage;
        int topOffset = headerBar.getBarHeight() + itemListView.computeRowHeight();
        itemListView.setTop(0, topOffset);
        itemListView.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - itemListView.computeRowHeight() - bottomBar.getBarHeight());
        dialogManager.setPanelWidth(screenWidth2);
        dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getBarHeight());
    }

    /**
     * This panel and the footer panel do not take the SoftKeyMenu height away from their own
     * height. They fill everything between the header row and the bottom bar.
     */
    private static void layoutBottomPanel() {
        ItemListView itemListView = bottomPanel;
        int topOffset = headerBar.getBarHeight() + itemListView.computeRowHeight();
        itemListView.setTop(0, topOffset);
        itemListView.resize(screenWidth2, screenHeight - headerBar.getBarHeight() - itemListView.computeRowHeight() - bottomBar.getBarHeight());
    }

    private static void layoutFooterPanel() {
        ItemListView itemListView = footerPanel;
        int topOffset = headerBar.getBarHeight() + itemListView.computeRowHeight();
        itemListView.setTop(0, topOffset);
        itemListView.resize(screenWidth2, screenHeight - headerBar.getBarHeight() - itemListView.computeRowHeight() - bottomBar.getBarHeight());
    }

    /**
     * The overlay, detail, dock and slot layouts do nothing when their panel has not been built
     * yet.
     */
    private static void layoutOverlayPanel() {
        if (buttonPanelA != null) {
            ItemListView itemListView = buttonPanelA;
            int topOffset = headerBar.getBarHeight() + itemListView.computeRowHeight();
            itemListView.setTop(0, topOffset);
            itemListView.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - itemListView.computeRowHeight() - bottomBar.getBarHeight());
            dialogManager.setPanelWidth(screenWidth2);
            dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getBarHeight());
        }
    }

    /**
     * Restores the layout of a screen saved before a transition. Id 42 goes through the full home
     * reset and every other id goes through restoreScreen. In both cases the header is refreshed
     * and a full-screen repaint is flagged afterwards.
     */
    public final void handleCommand(int savedScreenId) {
        if (savedScreenId == 42) {
            resetToHome();
        } else {
            ScreenController.relayoutMainScreen(true);
            restoreScreen(savedScreenId);
        }
        ScreenBuilder.refreshHeader();
        MessageUtils.fullScreen = true;
    }

    private static void layoutDetailPanel() {
        if (detailPanel != null) {
            ItemListView itemListView = detailPanel;
            int topOffset = headerBar.getBarHeight() + itemListView.computeRowHeight();
            itemListView.setTop(0, topOffset);
            itemListView.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - itemListView.computeRowHeight() - bottomBar.getBarHeight());
            dialogManager.setPanelWidth(screenWidth2);
            dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getBarHeight());
        }
    }

    private static void layoutDockPanel() {
        ItemListView itemListView = dockPanel;
        if (itemListView != null) {
            int topOffset = headerBar.getBarHeight() + itemListView.computeRowHeight();
            itemListView.setTop(0, topOffset);
            itemListView.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - itemListView.computeRowHeight() - bottomBar.getBarHeight());
            dialogManager.setPanelWidth(screenWidth2);
            dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getBarHeight());
        }
    }

    private static void layoutSlotPanel() {
        ItemListView itemListView = slotPanel;
        if (itemListView != null) {
            int topOffset = headerBar.getBarHeight() + itemListView.computeRowHeight();
            itemListView.setTop(0, topOffset);
            itemListView.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getBarHeight() - itemListView.computeRowHeight() - bottomBar.getBarHeight());
            dialogManager.setPanelWidth(screenWidth2);
            dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getBarHeight());
        }
    }

    /**
     * Reacts to a change in canvas size. All shared geometry is recomputed first, then the handler
     * for the current screenId lays out its panels. Most handlers write screenId back on exit
     * because the layout calls they make can change it.
     */
    protected final void sizeChanged(int width, int height) {
        // While appState is 1 the sizes are left alone entirely.
        if (appState == 1) {
            return;
        }
        // Only an orientation swap is handled
        if (screenWidth != height && screenHeight != width) {
            return;
        }
        // screenWidth2/viewHeight and lastWidth/lastHeight are kept equal to the new size.
        screenWidth = width;
        screenHeight = height;
        screenWidth2 = screenWidth;
        photosPerRow = screenWidth2 / 55;
        contentHeight = viewHeight = screenHeight;
        lastWidth = screenWidth;
        lastHeight = screenHeight;
        // The dialog box is 5/8 of the width and 1/3 of the height, with a floor of 110 x 72. At
        // 240 x 320 that gives 150 x 106. At 128 x 160 it gives 80 x 53, which is raised to 110 x
        // 72.
        dialogW = screenWidth / 2 + screenWidth / 8;
        dialogH = screenHeight / 3;
        if (dialogW < 110) {
            dialogW = 110;
        }
        if (dialogH < 72) {
            dialogH = 72;
        }
        // The box is centred horizontally and its top edge is placed a quarter of the way down.
        dialogX = (screenWidth - dialogW) / 2;
        dialogY = screenHeight / 4;
        // A square screen counts as portrait; landscape needs width strictly greater than height.
        if (screenWidth2 > viewHeight) {
            landscape = true;
        } else {
            landscape = false;
        }
        // logoX and barX are reset to -1000 so they are worked out again for the new size.
        logoX = -1000;
        focusedList = null;
        // The 15 here matches the tab bar height that paintScreenState draws under the header.
        layoutPages(headerBar.getBarHeight(), 15);
        // Screen 30 is handled before the running check, so it only re-sorts the smiley list,
        // whatever the thread state.
        if (screenId == 30) {
            MessageUtils.resetSmileyOrder();
            return;
        }
        // While running, only screens 8, 9 and 69 are adjusted. Every other screen keeps its old
        // layout.
        if (running) {
            if (screenId == 8) {
                if (autoEnter2) {
                    // A layer exactly the size of the screen is drawn from the top-left corner.
                    // Otherwise it is centred and layerBottom assumes the reference pixel is its
                    // centre. For example, with a 320-high screen and a 200-high layer, posY is
                    // 160 and layerBottom is 260.
                    if (layerW == screenWidth && layerH == screenHeight) {
                        layerSprite.setPosition(0, 0);
                        layerBottom = screenHeight;
                    } else {
                        int posY = screenHeight / 2;
                        layerSprite.setRefPixelPosition(screenWidth / 2, posY);
                        layerBottom = posY + layerH / 2;
                    }
                    barX = -1000;
                    // With autoEnter2 set, the popup survives the resize unless dialogModal or
                    // errorShown is set. Without autoEnter2 it is always closed.
                    if (dialogModal) {
                        if (popup != null) {
                            // Every popup close is followed by a header refresh so the header
                            // matches the screen underneath.
                            popup = null;
                            ScreenBuilder.refreshHeader();
                        }
                    } else if (errorShown && popup != null) {
                        popup = null;
                        ScreenBuilder.refreshHeader();
                    }
                } else if (popup != null) {
                    popup = null;
                    ScreenBuilder.refreshHeader();
                }
                MessageUtils.fullScreen = true;
                requestRepaint();
                applyTabState();
                return;
            }
            if (screenId == 9) {
                if (popup != null) {
                    popup = null;
                    ScreenBuilder.refreshHeader();
                }
                MessageUtils.fullScreen = true;
                requestRepaint();
                applyTabState();
                return;
            }
            if (screenId == 69) {
                if (popup != null) {
                    popup = null;
                    ScreenBuilder.refreshHeader();
                }
                MessageUtils.fullScreen = true;
                ScreenBuilder.refreshItems();
                applyTabState();
                screenId = 69;
            }
            return;
        }
        // Screen 69 gets the same handling whether or not the thread is running.
        if (screenId == 69) {
            if (popup != null) {
                popup = null;
                ScreenBuilder.refreshHeader();
            }
            MessageUtils.fullScreen = true;
            ScreenBuilder.refreshItems();
            applyTabState();
            screenId = 69;
            return;
        }
        if (screenId != 8 && screenId != 9) {
            if (screenId != 29 && screenId != 11) {
                if (screenId == 24) {
                    ScreenController.relayoutMainScreen(true);
                    if (actionMenuOpen) {
                        ScreenController.swapDialogs();
                    }
                    return;
                }
                if (screenId == 18) {
                    ScreenController.relayoutMainScreen(true);
                    layoutHelpPanel();
                    return;
                }
                if (screenId == 42) {
                    resetToHome();
                    return;
                }
                if (screenId == 60) {
                    layoutBottomPanel();
                    // afterTransitionScreen is read before the layout calls and written back
                    // afterwards. Target 42 is rebuilt through the home reset; any other target is
                    // rebuilt through restoreScreen.
                    int i = afterTransitionScreen;
                    if (afterTransitionScreen == 42) {
                        resetToHome();
                    } else {
                        ScreenController.relayoutMainScreen(true);
                        restoreScreen(i);
                    }
                    afterTransitionScreen = i;
                    screenId = 60;
                    return;
                }
                // Screens 10 and 70 are only repositioned once layerSprite exists. Otherwise they
                // fall through to the later checks.
                if ((screenId == 10 || screenId == 70) && layerSprite != null) {
                    if (layerW == screenWidth && layerH == screenHeight) {
                        layerSprite.setPosition(0, 0);
                        layerBottom = screenHeight;
                    } else {
                        int posY = screenHeight / 2;
                        layerSprite.setRefPixelPosition(screenWidth / 2, posY);
                        layerBottom = posY + layerH / 2;
                    }
                    barX = -1000;
                    MessageUtils.fullScreen = true;
                    requestRepaint();
                    return;
                }
                if (screenId == 31) {
                    // handleCommand can run resetToHome, which sets screenId to 42. That is why
                    // screenId and the saved tab are put back afterwards.
                    int i = savedTab;
                    handleCommand(i);
                    screenId = 31;
                    savedTab = i;
                    return;
                }
                if (screenId == 32) {
                    int i = pendingScreenId;
                    handleCommand(i);
                    screenId = 32;
                    pendingScreenId = i;
                    return;
                }
                if (screenId == 61) {
                    layoutBottomPanel();
                    int i = afterTransitionScreen;
                    if (afterTransitionScreen == 42) {
                        resetToHome();
                    } else {
                        ScreenController.relayoutMainScreen(true);
                        restoreScreen(i);
                    }
                    afterTransitionScreen = i;
                    screenId = 61;
                    return;
                }
                // Screen 64 is laid out as the home screen but keeps its own id, with 42 as the
                // screen to return to.
                if (screenId == 64) {
                    resetToHome();
                    screenId = 64;
                    returnScreenId = 42;
                    return;
                }
                if (screenId == 19) {
                    int i = savedStateB;
                    ScreenController.relayoutMainScreen(true);
                    // The hint list ends above the SoftKeyMenu's band, where the soft keys stand (as ScreenBuilder.openRoom sizes it).
                    hintPanel.setTop(0, headerBar.getBarHeight() + hintPanel.computeRowHeight());
                    hintPanel.resize(screenWidth2, viewHeight - dialogManager.getPanelHeight() - hintPanel.computeRowHeight() - headerBar.getBarHeight() - bottomBar.getBarHeight());
                    restoreScreen(i);
                    savedStateB = i;
                    screenId = 19;
                    return;
                }
                if (screenId == 25) {
                    ScreenController.relayoutMainScreen(true);
                    layoutPanels();
                    if (gameThread != null) {
                        MessageUtils.fullScreen = true;
                        popup = null;
                        ScreenBuilder.refreshHeader();
                        requestRepaint();
                    }
                    screenId = 25;
                    return;
                }
                if (screenId == 15) {
                    ScreenController.relayoutMainScreen(true);
                    layoutStatusBar();
                    screenId = 15;
                    return;
                }
                if (screenId == 14) {
                    ScreenController.relayoutMainScreen(true);
                    layoutTabPanel();
                    screenId = 14;
                    return;
                }
                if (screenId == 26) {
                    ScreenController.relayoutMainScreen(true);
                    layoutLeftPanel();
                    screenId = 26;
                    return;
                }
                if (screenId == 17) {
                    ScreenController.relayoutMainScreen(true);
                    layoutRightPanel();
                    screenId = 17;
                    return;
                }
                if (screenId == 46) {
                    ScreenController.relayoutMainScreen(true);
                    itemPanel.setTop(0, headerBar.getBarHeight() + itemPanel.computeRowHeight());
                    itemPanel.resize(screenWidth2, screenHeight - headerBar.getBarHeight() - itemPanel.computeRowHeight() - bottomBar.getBarHeight());
                    // The screen stored in returnState is only re-laid out when the previous
                    // screen was 42.
                    if (previousScreenId == 42) {
                        restoreScreen(returnState);
                    }
                    screenId = 46;
                    return;
                }
                if (screenId == 49) {
                    ScreenController.relayoutMainScreen(true);
                    gridPanel.setTop(0, headerBar.getBarHeight() + gridPanel.computeRowHeight());
                    gridPanel.resize(screenWidth2, screenHeight - headerBar.getBarHeight() - gridPanel.computeRowHeight() - bottomBar.getBarHeight());
                    screenId = 49;
                    return;
                }
                if (screenId == 52) {
                    ScreenController.relayoutMainScreen(true);
                    layoutFooterPanel();
                    screenId = 52;
                    return;
                }
                if (screenId == 53) {
                    ScreenController.relayoutMainScreen(true);
                    layoutFooterPanel();
                    // While connected, the chat dialog fills the area between the header and the
                    // bottom bar. Otherwise the chat input list takes that area.
                    if (connected) {
                        dialog.setPosition(0, headerBar.getBarHeight() + dialog.getHeight());
                        dialog.layoutText(screenWidth, screenHeight - headerBar.getBarHeight() - dialog.getHeight() - bottomBar.getBarHeight());
                    } else {
                        chatInput.setTop(0, headerBar.getBarHeight() + chatInput.computeRowHeight());
                        chatInput.resize(screenWidth2, screenHeight - headerBar.getBarHeight() - chatInput.computeRowHeight() - bottomBar.getBarHeight());
                    }
                    screenId = 53;
                    return;
                }
                if (screenId == 43) {
                    int i = returnState;
                    ScreenController.relayoutMainScreen(true);
                    restoreScreen(i);
                    if (gameThread != null) {
                        MessageUtils.fullScreen = true;
                        popup = null;
                        ScreenBuilder.refreshHeader();
                        requestRepaint();
                    }
                    returnState = i;
                    screenId = 43;
                    return;
                }
                if (screenId == 51) {
                    ScreenController.relayoutMainScreen(true);
                    layoutPanels();
                    layoutOverlayPanel();
                    screenId = 51;
                    return;
                }
                if (screenId == 65) {
                    resetToHome();
                    layoutDetailPanel();
                    screenId = 65;
                    return;
                }
                if (screenId == 66) {
                    ScreenController.relayoutMainScreen(true);
                    layoutSlotPanel();
                    screenId = 66;
                    return;
                }
                if (screenId == 67) {
                    ScreenController.relayoutMainScreen(true);
                    layoutPanels();
                    layoutDockPanel();
                    screenId = 67;
                }
                return;
            }
            // Screens 29 and 11 only resize the message box to sit between the header and the
            // bottom bar.
            if (messageBox != null) {
                messageBox.setPosition(0, headerBar.getBarHeight());
                messageBox.layoutText(screenWidth, screenHeight - headerBar.getBarHeight() - bottomBar.getBarHeight());
            }
            return;
        }
        // Only screens 8 and 9 (not running) reach this point. They drop any popup and reapply the
        // tab state.
        if (popup != null) {
            popup = null;
            ScreenBuilder.refreshHeader();
        }
        applyTabState();
    }

    /**
     * Re-runs the layout for a saved screen id. Ids with no entry here are left untouched.
     */
    private void restoreScreen(int state) {
        if (state == 18) {
            layoutHelpPanel();
        } else if (state == 25) {
            layoutPanels();
        } else if (state == 15) {
            layoutStatusBar();
        } else if (state == 14) {
            layoutTabPanel();
        } else if (state == 26) {
            layoutLeftPanel();
        } else if (state == 17) {
            layoutRightPanel();
        } else if (state == 51) {
            layoutOverlayPanel();
            layoutPanels();
        } else if (state == 65) {
            layoutRightPanel();
            // returnState is written back after the settings rebuild, so it ends up as it was
            // before.
            int saved = returnState;
            ScreenBuilder.rebuildSettings(true);
            // The effect layer is dropped and menu two rebuilt only when an effect is active and a
            // layer exists.
            if (effectActive && effectLayer != null) {
                effectLayer = null;
                ScreenBuilder.buildEffectLayer();
            }
            returnState = saved;
            layoutDetailPanel();
        } else if (state == 66) {
            layoutSlotPanel();
        } else if (state == 67) {
            layoutPanels();
            layoutDockPanel();
        }
    }

    /**
     * Lays out the home screen (42). The screen in returnState is restored first, then the
     * settings are rebuilt. returnState is kept and screenId ends as 42.
     */
    private void resetToHome() {
        int saved = returnState;
        ScreenController.relayoutMainScreen(true);
        restoreScreen(saved);
        returnState = saved;
        screenId = 42;
        ScreenBuilder.rebuildSettings(true);
        if (effectActive && effectLayer != null) {
            effectLayer = null;
            ScreenBuilder.buildEffectLayer();
        }
        returnState = saved;
        screenId = 42;
    }

    /**
     * Paints one screen state in a fixed back-to-front order: background, list, SoftKeyMenu panel,
     * overlay, action panels, and the frame last so it is on top. The states handled here clear
     * repaintFlags once drawn; any other state leaves it set.
     */
    private void paintScreenState(Graphics graphics, int state, boolean loading) {
        if (state == 65) {
            ItemListView itemListView = detailPanel;
            if (itemListView != null) {
                fillBackground(graphics);
                itemListView.paint(graphics);
                dialogManager.paint(graphics);
                paintFrame(graphics);
            }
            // The flags are cleared even when the panel is missing, so nothing is drawn for this
            // state until something sets them again.
            repaintFlags = 0;
            return;
        }
        if (state == 51) {
            ItemListView itemListView2 = buttonPanelA;
            if (itemListView2 != null) {
                fillBackground(graphics);
                itemListView2.paint(graphics);
                dialogManager.paint(graphics);
                paintFrame(graphics);
            }
            repaintFlags = 0;
            return;
        }
        if (state == 25) {
            if (choiceIndex == 1) {
                fillBackground(graphics);
                // With choiceIndex 1 the page shown depends on which of overlayPage, detailPage or
                // lastIndex equals pageIndex. If none match, only the background and frame are
                // drawn.
                if (pageIndex == overlayPage) {
                    if (activeOverlay != null) {
                        activeOverlay.paint(graphics);
                    }
                } else if (pageIndex == detailPage) {
                    if (dialogD != null) {
                        // The detail page is painted over a white fill instead of the normal
                        // background.
                        fillWhite(graphics);
                        dialogD.paint(graphics);
                    }
                } else if (pageIndex == lastIndex && dialogD != null) {
                    dialogD.paint(graphics);
                    dialogManager.paint(graphics);
                }
                paintFrame(graphics);
                repaintFlags = 0;
                return;
            }
            fillBackground(graphics);
            contentPanel.paint(graphics);
            // drawLabel is refreshed on every paint from the content panel's status text.
            drawLabel = contentPanel.getStatusText();
            dialogManager.paint(graphics);
            if (overlayMode == 1) {
                ScreenController.drawOverlay(graphics);
            }
            if (actionMenuOpen) {
                ScreenController.drawPanels(graphics);
            }
            paintFrame(graphics);
            repaintFlags = 0;
            return;
        }
        if (state == 18) {
            // While the game thread exists and loading is true, only the cursor and sprite are
            // drawn.
            if (gameThread != null && loading) {
                paintCursor(graphics);
                paintSprite(graphics);
                repaintFlags = 0;
                return;
            }
            fillBackground(graphics);
            helpPanel.paint(graphics);
            dialogManager.paint(graphics);
            if (overlayMode == 1) {
                ScreenController.drawOverlay(graphics);
            }
            paintFrame(graphics);
            repaintFlags = 0;
            return;
        }
        if (state == 42) {
            fillBackground(graphics);
            // A pending message is copied into the first item once, and only for the named owner.
            // Marking the list stops it from being applied again on later frames.
            if (!itemPanel.isMarked() && pendingText != null && getUserId().equals(selectedUserId)) {
                itemPanel.setItemTextAt(pendingText, 0);
                itemPanel.setMarked(true);
                itemPanel.clearItemType(0);
                itemPanel.clearEnd();
                needsMark = false;
            }
            itemPanel.paint(graphics);
            // The SoftKeyMenu panel is hidden while listReady or an effect is active.
            if (!listReady && !effectActive) {
                dialogManager.paint(graphics);
            }
            if (overlayMode == 1) {
                ScreenController.drawOverlay(graphics);
            }
            if (actionMenuOpen) {
                ScreenController.drawPanels(graphics);
            }
            // The effect layer goes above the panels but below the frame.
            if (effectActive && effectLayer != null) {
                effectLayer.paint(graphics);
            }
            paintFrame(graphics);
            repaintFlags = 0;
            return;
        }
        if (state == 15) {
            if (gameThread != null && loading) {
                paintCursor(graphics);
                paintSprite(graphics);
                repaintFlags = 0;
                return;
            }
            fillBackground(graphics);
            statusPanel.paint(graphics);
            dialogManager.paint(graphics);
            if (overlayMode == 1) {
                ScreenController.drawOverlay(graphics);
            }
            if (actionMenuOpen) {
                ScreenController.drawPanels(graphics);
            }
            paintFrame(graphics);
            repaintFlags = 0;
            return;
        }
        if (state == 14) {
            // Any choiceIndex outside 0 to 2 draws nothing for this state.
            if (choiceIndex != 0 && choiceIndex != 1 && choiceIndex != 2) {
                repaintFlags = 0;
                return;
            }
            fillBackground(graphics);
            ItemListView itemListView3;
            if (choiceIndex == 0) {
                itemListView3 = firstTabList;
            } else if (choiceIndex == 1) {
                itemListView3 = secondTabList;
            } else {
                itemListView3 = thirdTabList;
            }
            if (itemListView3 != null) {
                itemListView3.paint(graphics);
            }
            ScreenBuilder.paintBar(graphics, 0, headerBar.getBarHeight(), screenWidth2, 15);
            if (itemListView3 != null) {
                // The menu panel is shown when scrollPosition is 2 or when the list has a selected
                // row; a row index of -1 means nothing is selected.
                if (MessageUtils.scrollPosition == 2) {
                    dialogManager.paint(graphics);
                } else if (-1 != itemListView3.getSelectedIndex()) {
                    dialogManager.paint(graphics);
                }
            }
            if (overlayMode == 1) {
                ScreenController.drawOverlay(graphics);
            }
            if (actionMenuOpen) {
                ScreenController.drawPanels(graphics);
            }
            paintFrame(graphics);
            repaintFlags = 0;
            return;
        }
        if (state == 26) {
            fillBackground(graphics);
            ItemListView itemListView4 = null;
            if (choiceIndex == 0) {
                itemListView4 = currentMenu;
            } else if (choiceIndex == 1) {
                itemListView4 = activeMenu;
            }
            if (itemListView4 != null) {
                itemListView4.paint(graphics);
            }
            ScreenBuilder.paintBar(graphics, 0, headerBar.getBarHeight(), screenWidth2, 15);
            dialogManager.paint(graphics);
            if (overlayMode == 1) {
                ScreenController.drawOverlay(graphics);
            }
            if (actionMenuOpen) {
                ScreenController.drawPanels(graphics);
            }
            paintFrame(graphics);
            repaintFlags = 0;
            return;
        }
        if (state == 17) {
            if (gameThread != null && loading) {
                paintCursor(graphics);
                paintSprite(graphics);
                repaintFlags = 0;
                return;
            }
            // While listActive is set, the page is drawn without the menu panel or overlay.
            if (!listActive) {
                fillBackground(graphics);
                currentPage.paint(graphics);
                dialogManager.paint(graphics);
                if (overlayMode == 1) {
                    ScreenController.drawOverlay(graphics);
                }
            } else {
                fillBackground(graphics);
                currentPage.paint(graphics);
            }
            if (actionMenuOpen) {
                ScreenController.drawPanels(graphics);
            }
            paintFrame(graphics);
            repaintFlags = 0;
            return;
        }
        if (state == 67) {
            ItemListView itemListView5 = dockPanel;
            fillBackground(graphics);
            // Without a dock panel only the background is drawn, and no frame.
            if (itemListView5 == null) {
                repaintFlags = 0;
                return;
            }
            itemListView5.paint(graphics);
            dialogManager.paint(graphics);
            if (overlayMode == 1) {
                ScreenController.drawOverlay(graphics);
            }
            paintFrame(graphics);
            repaintFlags = 0;
        }
    }
}
