import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen canvas that also serves as the Runnable for its own render thread. Almost all state
 * is static and shared, and the last constructed canvas is reachable through the static instance
 * field.
 */
public final class MainCanvas extends GameCanvas
  implements Runnable
{
  public static String launchArgument;
  public static int[] imageOffsets;
  private static int[] keyCodes;
  private static int colorKey;
  private static int retryCount;
  private static int scrollDelay;
  private static boolean hasMoreRows;
  public static boolean debugMode;
  public static String headerText;
  private static int headerWidth;
  private static int headerX;
  private static int gridCursor;
  private static int frameCounter;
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
  public static boolean soundEnabled;
  public static boolean vibraEnabled;
  public static boolean paymentCancelled;
  public static boolean autoLogin;
  public static int blinkCounter;
  public static boolean showImages;
  public static int loadedCount;
  public static int totalCount;
  public static boolean adultContentMode;
  public static boolean operatorFlag;
  public static boolean loggedIn;
  private static ItemListView hiddenPanel;
  public static String userName;
  public static String userNick;
  public static String statusLine;
  public static String tickerText;
  public static String footerText;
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
  public static boolean settingsChanged;
  public static ItemListView helpPanel;
  public static ItemListView aboutPanel;
  public static boolean helpShown;
  public static boolean aboutShown;
  public static boolean exitRequested;
  public static int exitTimer;
  public static boolean connecting;
  public static boolean connected;
  private static boolean reconnecting;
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
  public static Controller controller;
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
  public static boolean savePassword;
  public static int proxyPort;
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
  public static int tabCount;
  public static ChoiceList contactList;
  public static int contactListTop;
  public static int contactListOffset;
  public static int contactListPageSize;
  public static int contactListSelected;
  public static int contactListScroll;
  public static int contactListTotal;
  public static ChoiceList messageList;
  public static int messageListTop;
  public static int messageListPageSize;
  public static int messageListSelected;
  public static int messageListScroll;
  public static int messageListTotal;
  public static ChoiceList eventList;
  public static int eventListTop;
  public static int eventListPageSize;
  public static int eventListSelected;
  public static int eventListScroll;
  public static int eventListTotal;
  public static ChoiceList guestList;
  public static int guestListTop;
  public static int guestListPageSize;
  public static int guestListSelected;
  public static int guestListScroll;
  public static int guestListTotal;
  public static ChoiceList friendList;
  public static int friendListTop;
  public static int friendListPageSize;
  public static int friendListSelected;
  public static int friendListScroll;
  public static int friendListTotal;
  public static ChoiceList searchList;
  public static int searchListTop;
  public static int searchListPageSize;
  public static int searchListSelected;
  public static int searchListScroll;
  public static int searchListTotal;

  /**
   * Everything here runs once, when the class is first loaded. TextTable must already be usable at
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
    BUILD_TAG = TextTable.get(401);
    TextTable.get(402);
    appVersion = TextTable.get(628);
    sitePrefix = "";
    serverName = TextTable.get(403);
    startupParam2 = "";
    // This starts as the same String reference as BUILD_TAG. Reassigning either field later does
    // not affect the other.
    phoneCountryCode = BUILD_TAG;
    extraParams = "";
    TextTable.get(404);
    languageCode = "1";
    TextTable.get(405);
    skipCoinTile = false;
    activePanel = null;
    spinnerAngle = 0;
    idleTicks = 0;
    sessionTimeout = 3600;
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
    (menuTitles = new String[5])[0] = TextTable.get(420);
    menuTitles[1] = TextTable.get(421);
    menuTitles[2] = TextTable.get(422);
    menuTitles[3] = TextTable.get(423);
    menuTitles[4] = TextTable.get(424);
    (menuHints = new String[5])[0] = TextTable.get(425);
    menuHints[1] = TextTable.get(426);
    menuHints[2] = TextTable.get(427);
    menuHints[3] = TextTable.get(428);
    menuHints[4] = TextTable.get(429);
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
    // The three profile arrays each hold 15 slots, which is the same length the constructor gives
    // fieldBuffer. Keep these sizes aligned if any of them changes.
    profileFields = new String[15];
    profileLabels = new String[15];
    profileValues = new String[15];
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
    supportText = TextTable.get(687);
    menuOrder = new int[6];
    photoViewPanel = null;
    photoIds = null;
    photoSizes = null;
    photoZoomed = false;
    galleryPanel = null;
    galleryColumns = 2;
    giftPanel = null;
    giftIds = new int[9];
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
    counters = new int[11];
    bestScore = "";
    scorePanel = null;
    deviceId = "";
    loginAttempts = 0;
    loginFailures = 0;
    birthParts = new String[3];
    birthDay = "";
    birthMonth = "";
    birthYear = "";
    guildName = "";
    homeTown = "";
    cityName = "";
    phoneNumber = "";
    countryName = "";
    regionName = "";
    schoolCity = "";
    workCity = "";
    dateValid = false;
    inputBuffer = new StringBuffer();
    inputActive = false;
    inputText = "";
    inputMode = 2;
    cursorPos = -1;
    cursorLine = -1;
    selectionStart = -1;
    selectionEnd = -1;
    maxInputLines = 7;
    allowedChars = TextTable.get(533);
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
    messageQueue = new Vector(50, 20);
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
    menuScreen = 0;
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
    currentMenuId = baseMenuId;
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
    updateUrl = TextTable.get(446);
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
    idKey = "id";
    parentIdKey = "id";
    sessionId = "";
    separator = " ";
    serverHost = "";
    serverPath = "";
    serverParams = new String[20];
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
    phonePrefix = "7";
    phoneCode = "";
    phoneBody = "";
    phoneLength = 0;
    regionCode = "";
    regionLabel = "";
    trunkPrefix = "8";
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
    serverAddress = "socket://app.service.example:9090";
    serverConnected = false;
    serverConnection = null;
    serverInput = null;
    serverOutput = null;
    imageServerAddress = "socket://images.service.example:8091";
    imageRequests = 0;
    connectStartTime = 0L;
    lastActivityTime = 0L;
    activityState = 0;
    trafficLimited = false;
    billingNumber = "";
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
    fieldHistory = new String[20];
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
    instance.noticeText = text;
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
    drawGridPanel(null, 0, headerBar.getHeight(), screenWidth2, 15);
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
    if (Device.kind == 2)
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
    int limit = cellHeight / 3 + viewHeight - bottomBar.getHeight();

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
}
