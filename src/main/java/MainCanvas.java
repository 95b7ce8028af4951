import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * A single GameCanvas that is also the Runnable for its own loop. Nearly every field is static, so
 * that state belongs to the class rather than to any one canvas. Any code can reach it through the
 * class without holding a MainCanvas reference. Only a few fields, such as frameCounter, the list
 * and tab geometry and the drag state, are per instance.
 */
public final class MainCanvas extends GameCanvas implements Runnable {
    /**
     * Created when the class is initialized, so it is never null unless it is reassigned later.
     */
    public static ClientState state = new ClientState();
    /**
     * Starts as an empty string rather than null, so it can be drawn or measured without a null
     * check.
     */
    private static String statusText = "";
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
    private int frameCounter;
    public static Panel topPanel;
    public static Panel bottomPanel;
    public static Overlay leftLayer;
    public static Overlay rightLayer;
    public static Effect currentEffect = null;
    public static InputBox activeInput = null;
    public static View currentView;
    private static InputBox previousInput;
    public static InputBox chatInput;
    public static Scene scene;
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
    private static String[] labels = null;
    public static Dialog dialog = null;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int scrollOffset = 0;
    // 0x9ACCFF
    private static int highlightColor = 10079487;
    public static View popupView = null;
    public static boolean popupVisible = false;
    private static boolean popupClosing = false;
    private static View lastView = null;
    /**
     * Created eagerly at class load, while savedConfig further down starts null.
     */
    private static Config defaultConfig = new Config();
    private static int configIndex = 0;
    public static String playerName = "";
    private static Sprite cursorSprite = null;
    public static Loader loader = null;
    public static Timer timer = null;
    /**
     * Starts null; no images are allocated until an array is assigned.
     */
    public static Image[] imagePool = null;
    public static World world = null;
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
    public static Entity[] entities = null;
    private static int entityCount = 0;
    public static boolean loggedIn = false;
    /**
     * A byte, so only values from -128 to 127 fit; anything larger wraps when cast in.
     */
    public static byte connectionState = 0;
    private static boolean reconnecting = false;
    public static boolean soundEnabled = false;
    private static boolean vibrationEnabled = false;
    private static Image backgroundImage = null;
    private static int backgroundOffset = 0;
    /**
     * Starts at -1, which is below any zero-based row index. The same starting value is used for
     * hoverIndex, pressedIndex and the tab indices below.
     */
    private int selectedIndex = -1;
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
    public static View loginView = null;
    /**
     * A length cap of 15 characters, held in a public static field so any class can change it.
     */
    public static int maxNameLength = 15;
    public static int serverIndex = 1;
    public static int languageIndex = 1;
    // Looked up from the string table.
    public static String serverHost = StringTable.get(284);
    /**
     * A port of -1 lies outside the valid socket port range of 0 to 65535. The same starting value
     * is used for the backup and redirect ports and ids below.
     */
    public static int serverPort = -1;
    public static int serverId = -1;
    public static String backupHost = StringTable.get(285);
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
    private String titleText = StringTable.get(400);
    /**
     * The tab index fields all begin at -1, the same starting value as the list indices above.
     */
    private int tabIndex = -1;
    private int tabOffset = -1;
    /**
     * Default tab geometry is four tabs, each 34 by 23, with a padding of 5. These values are per
     * instance.
     */
    private int tabCount = 4;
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
    private static int dragX = 0;
    private static int dragY = 0;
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
    public static View chatView = null;
    public static Image[] emoticonImages = null;
    public static String[] emoticonCodes = null;
    public static int[] emoticonWidths;
    private static int[] lineOffsets;
    private static int lineCount;
    private static int lineStart;
    private static int lineHeight;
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
    public static final String buildTag;
    public static String platformName;
    public static String deviceModel;
    public static String deviceLocale;
    public static String carrierName;
    public static String channelId;
    public static String clientVersion;
    private static String userAgent;
    public static boolean updateAvailable;
    public static View updateView;
    public static int updateProgress;
    private static int updateStep;
    public static int updateTotal;
    public static View homeView;
    public static View profileView;
    public static View friendsView;
    public static View roomView;
    public static View shopView;
    public static View settingsView;
    public static boolean homeLoaded;
    public static boolean profileLoaded;
    public static boolean friendsLoaded;
    public static boolean roomLoaded;
    public static int roomId;
    public static boolean inRoom;
    public static int roomPlayerCount;
    public static int roomCapacity;
    public static boolean shopLoaded;
    public static boolean settingsLoaded;
    public static boolean settingsChanged;
    private static View confirmView;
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
    public static View statsView;
    public static View rankView;
    public static View avatarView;
    public static boolean avatarChanged;
    public static View mailView;
    public static View mailDetailView;
    public static boolean hasNewMail;
    public static View noticeView;
    public static boolean hasNotice;
    private static View noticeDetailView;
    public static String[] noticeTitles;
    public static String[] noticeBodies;
    public static View taskView;
    public static boolean taskCompleted;
    public static View rewardView;
    public static View rewardDetailView;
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
    private static View agreementView;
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
    private Vector pendingItems = new Vector();
    public static Menu itemMenu;
    public static String itemFilter;
    public static int[] itemIds;
    public static View itemListView;
    public static int[] itemCounts;
    public static int[] itemPrices;
    public static boolean itemListLoaded;
    public static View giftView;
    public static int giftTarget;
    public static boolean giftSent;
    public static View tradeView;
    public static int[] tradeItems;
    public static View battleView;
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
    public static Effect hitEffect;
    public static int hitEffectX;
    public static int hitEffectY;
    public static int hitEffectFrame;
    public static int hitEffectTimer;
    public static int hitEffectDelay;
    public static int hitEffectLoops;
    public static Effect healEffect;
    public static int healEffectX;
    public static int healEffectY;
    public static int healEffectFrame;
    public static int healEffectTimer;
    public static int healEffectDelay;
    public static Effect buffEffect;
    public static int buffEffectX;
    public static int buffEffectY;
    public static int buffEffectFrame;
    public static int buffEffectTimer;
    public static int buffEffectDelay;
    public static Effect skillEffect;
    public static int skillEffectX;
    public static int skillEffectY;
    public static int skillEffectFrame;
    public static int skillEffectTimer;
    public static int skillEffectDelay;
    public static Effect critEffect;
    public static int critEffectX;
    public static int critEffectY;
    public static int critEffectFrame;
    public static int critEffectTimer;
    public static int critEffectDelay;
    public static Effect missEffect;
    public static int missEffectX;
    public static int missEffectY;
    public static int missEffectFrame;
    public static int missEffectTimer;
    public static int missEffectDelay;
    public static Effect levelUpEffect;
    public static int levelUpEffectX;
    public static int levelUpEffectY;
    public static int levelUpEffectFrame;
    public static int levelUpEffectTimer;
    public static int levelUpEffectDelay;
    public static Effect rewardEffect;
    public static int rewardEffectX;
    public static int rewardEffectY;
    public static int rewardEffectFrame;
    public static int rewardEffectTimer;
    public static int rewardEffectDelay;
    public static int[] effectOrder;
    public static String resultText;
    public static View resultView;
    public static String resultTitle;
    public static int resultScore;
    public static int resultRank;
    public static Config savedConfig;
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
    private static int pageIndex;
    private static int pageCount;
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
    private static int errorCode;
    private static boolean errorShown;
    private static int errorTimer;
    public static boolean exitRequested;
    private static InputBox nameInput;
    private static InputBox passwordInput;
    private static InputBox confirmInput;
    private static int inputFocus;
    private static InputBox searchInput;
    private static InputBox messageInput;
    private static int searchFocus;
    private static InputBox giftNameInput;
    private static InputBox giftMessageInput;
    private static int giftFocus;
    private static InputBox mailToInput;
    private static InputBox mailBodyInput;
    private static int mailFocus;
    private static InputBox phoneInput;
    private static InputBox codeInput;
    private static int phoneFocus;
    private static InputBox oldPasswordInput;
    private static InputBox newPasswordInput;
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
    private boolean menuOpen = false;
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
    private static ImageCache cache;
    private static Image mapImage;
    private static int mapX;
    private static int mapY;
    private static int mapWidth;
    private static int mapHeight;
    private static boolean mapLoaded;
    private static Session session;
    /**
     * Starts as an empty string with id 0; both are per-instance values.
     */
    private String pendingCommand = "";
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
    private String responseText = "";
    private boolean responseReady = false;
    public static String token;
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
    public static View friendListView;
    public static View friendDetailView;
    public static int friendSelection;
    private static boolean friendsDirty;
    public static int onlineCount;
    public static int roomCount;
    public static int serverTime;
    private static int heartbeatTimer;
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
    private int textColor = 16777215;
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
    private static long bytesSent;
    private static long bytesReceived;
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
    public static SoundBank soundBank;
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
    private static PacketReader receiver;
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
    public static PacketWriter packetWriter;
    public static Protocol protocol;
    private static boolean proxyEnabled;
    private static String proxyHost;
    private static int proxyPort;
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
    private static Entity[] cachedEntities;
    private static int cachedEntityCount;
    private static boolean entitiesDirty;
    public static String[] menuLabels;
    public static View menuView;
    private static boolean menuLabelsLoaded;
    private static String[] menuCommands;
    private static boolean menuDirty;
}
