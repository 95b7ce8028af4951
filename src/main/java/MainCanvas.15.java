import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class MainCanvas extends GameCanvas implements Runnable {
   public static MainCanvas instance = null;
   public static AppStart appStart;
   public static int screenWidth;
   public static int screenHeight;
   public static int baseWidth;
   public static int baseHeight;
   public static StatusBar topBar;
   public static StatusBar bottomBar;
   public static PopupLabel leftSoftKey;
   public static PopupLabel rightSoftKey;
   public static Screen dialog;
   public static FrameSource frameSource;
   private static volatile Thread mainWorker = null;
   private static volatile Thread secondWorker = null;
   private static volatile Thread spinnerThread = null;
   private static volatile Thread waitThread = null;
   private static volatile boolean spinnerActive = false;
   public static int state = 1;
   private static long frameStart;
   private static long frameTime;
   private static String[] hintLines = null;
   public static Device device = null;
   public static int lineHeight = 0;
   public static int rowHeight = 0;
   public static ItemListView currentList = null;
   public static boolean messageShown = false;
   private static boolean reloginMode = false;
   public static String playerName = "";
   private static Sprite waitSprite = null;
   public static Timer timer = null;
   public static Image[] deviceImages = null;
   public static Button firstButton = null;
   public static Button secondButton = null;
   public static Button thirdButton = null;
   public static MenuItem[] tabItems = null;
   public static boolean menuOpen = false;
   public static byte autoEnterMode = 0;
   private static boolean autoEnter = false;
   public static boolean testAccount = false;
   private static boolean hasStoredLogin = false;
   private static Image nearIcon = null;
   private int menuFontSize = 2;
   public static String titleText = null;
   public static String subtitleText = null;
   public static String footerText = null;
   public static ItemListView messageList = null;
   public static int itemHeight = 15;
   public static int routeStage = 1;
   public static int loadStep = 1;
   public static int selectedIndex = -1;
   public static String selectedName = null;
   public static int screenMode = 0;
   public static boolean needsRefresh = false;
   public static int highlightColor = 15859673;
   private int iconCellWidth = 34;
   private int iconCellHeight = 23;
   public static ItemListView historyList = null;
   public static Image[] frameImages = null;
   private static int uiScale;
   public static String statusLine;
   public static String errorText;
   public static String infoText;
   public static String headerText;
   public static String hintText;
   private static String supportNumber;
   public static boolean vibrationEnabled;
   public static ItemListView friendList;
   public static int unreadCount;
   public static ItemListView searchList;
   public static boolean waitActive;
   public static String[] nameParts;
   public static String userId;
   public static int returnScreen;
   private boolean syncRequested = false;
   private static boolean listChanged;
   public static boolean autoEnterLoaded;
   public static boolean confirmed;
   public static int autoEnterOption;
   public static boolean showAvatars;
   public static boolean showPhotos;
   public static boolean soundEnabled;
   public static boolean vibraEnabled;
   public static int fontSizeSetting;
   private static boolean keepAlive;
   public static boolean notifyEnabled;
   public static boolean lightEnabled;
   public static boolean showOffline;
   public static boolean showTyping;
   public static int themeIndex;
   public static boolean notifyAllowed;
   public static boolean saveHistory;
   private static boolean skipIntro;
   public static int menuItemHeight;
   public static int menuPadding;
   public static String region;
   public static String deviceId;
   public static int gender;
   public static String birthDay;
   public static String birthMonth;
   public static String birthYear;
   public static String phoneNumber;
   public static String password;
   public static boolean hasPassword;
   public static String firstName;
   public static int lastAction;
   private static int spinnerX;
   private static int spinnerY;
   private static boolean upPressed;
   private static boolean downPressed;
   private static boolean leftPressed;
   private static boolean rightPressed;
   private static boolean firePressed;
   private static boolean softPressed;
   private static int keyRepeatDelay;
   private static Image loadingImage;
   private static Image connectingImage;
   private static Image domainImage;
   private static Image progressBarImage;
   private static int smsType;
   private String pendingContact = "";
   public static int waitMode;
   public static int scrollMargin;
   private boolean deleteConfirmed = false;
   public static int screenId;
   public static int scrollOffset;
   public static int selectedRow;
   public static int savedScrollOffset;
   public static int savedSelectedRow;
   public static int historyMode;
   private static int defaultRowGap;
   private static boolean smallScreen;
   private static boolean cancelRequested;
   private static String pendingCommand;
   private static String smsCode;
   private boolean replyParsed = false;
   private static String authVariant;
   private static String sourceTag;
   private int resultCode = 0;
   public static int focusPhone;
   public static int focusPassword;
   public static int focusButton;
   private static boolean autoKeyPending;
   private static Image[] statusIcons;
   private static int logoWidth;
   private static int logoHeight;
   private static int spinnerRuns;
   public static Image userIcon;
   public static Image userIconLarge;
   private boolean closing = false;
   public static CellLayout cellLayout;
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
   public static Sprite autoEnterSprite;
   public static Sprite autoEnterToggle;
   public static Image sliderImage;
   public static Image selectImage;
   public static Image presentImage;
   public static Image tabImage;
   public static Image userWhiteImage;
   public static Image friendsOnImage;
   public static Image friendsOffImage;
   public static Image starImage;
   public static Sprite radioSprite;
   public static Sprite radioToggle;
   public static Image smsImage;
   public static Image arrowCircleImage;
   public static Image thumbUpImage;
   public static Image thumbImage;
   public static Image hbImage;
   public static Image minusImage;
   public static Image userPhotoImage;
   public static Image coinImage;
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
   private static NetReader netReader;
   private static SocketConnection socket;
   public static InputStream input;
   public static OutputStream output;
   public static String paySmsText;
   public static String paySmsNumber;
   public static String giftSmsText;
   public static String giftSmsNumber;
   public static String bonusSmsText;
   public static String bonusSmsNumber;
   public static String bonusSmsSuffix;

   public final void run() {
      try {
         if(state == 1) {
            setFullScreenMode(true);
            appStart.getAppProperty("transport");
            String buildType;
            if((buildType = appStart.getAppProperty("buildtype")) == null) {
               buildType = "";
            }

            Util.setDeviceModel(buildType);
            Util.vibrate = false;
            Util.setPlatformName(platformName = System.getProperty("microedition.platform"));
            if(platformName == null) {
               platformName = "";
            } else {
               if(-1 != platformName.indexOf("Nokia")) {
                  Util.hasSmallScreen = true;
                  int dots = 0;

                  for(int pos = 0; pos < platformName.length(); ++pos) {
                     if(platformName.charAt(pos) == '.') {
                        ++dots;
                     }
                  }

                  if(dots >= 2) {
                     Util.vibrate = true;
                  }
               } else if(-1 != platformName.indexOf("SonyEricsson")) {
                  Util.isLandscape = true;
               } else if(-1 != platformName.indexOf("SAMSUNG")) {
                  Util.hasTouch = true;
                  Util.disableAutoScroll(false);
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
               Util.pointerInput = true;
            }

            boolean supported;
            if(!(supported = Features.isSupported())) {
               Util.disableAutoScroll(false);
            }

            frameStart = System.currentTimeMillis();
            screenWidth = getWidth();
            screenHeight = getHeight();
            baseWidth = screenWidth;
            baseHeight = screenHeight;
            canvasWidth = screenWidth;
            canvasHeight = screenHeight;
            Image logo;
            currentIcon = logo = Util.loadImage("/fr_ar_logo_for_240x320.png");
            logoWidth = logo.getWidth();
            logoHeight = logo.getHeight();
            (logoSprite = new Sprite(logo, logoWidth, logoHeight)).defineReferencePixel(logoWidth / 2, logoHeight / 2);
            if(logoWidth == screenWidth && logoHeight == screenHeight) {
               logoSprite.setPosition(0, 0);
               logoBottom = screenHeight;
            } else {
               int centerY = screenHeight / 2;
               logoSprite.setRefPixelPosition(screenWidth / 2, centerY);
               logoBottom = centerY + logoHeight / 2;
            }

            Image waitFrame = Util.loadImage("/waiting_frame_2_2.png");
            waitFrameSprite = new Sprite(waitFrame);
            if(logoBottom + waitFrameSprite.getHeight() > screenHeight) {
               logoBottom = 0;
            }

            loadingImage = Util.loadImage("/loading.png");
            connectingImage = Util.loadImage("/connecting.png");
            domainImage = Util.loadImage("/domain.png");
            progressBarImage = Util.loadImage("/progress_bar.png");
            screenId = 70;
            updateProgress(-1, true);
            updateProgress(4, true);
            Util.loadResources(this);
            updateProgress(-1, true);
            updateProgress(50, true);
            phoneInfo = PhoneInfo.getInstance();
            prefs = Prefs.load();
            int deviceKind = Util.getDeviceKind();
            if(screenWidth != 240 || screenHeight != 320) {
               if(screenWidth == 176 && screenHeight == 220) {
                  Util.layoutMode = 2;
               } else if(screenWidth == 176 && screenHeight == 208) {
                  Util.layoutMode = 2;
                  Util.hasAlerts = true;
               } else if(screenWidth == 208 && screenHeight == 208) {
                  Util.layoutMode = 4;
               } else if(screenWidth == 128 && screenHeight <= 160) {
                  Util.layoutMode = 5;
                  if(screenHeight <= 128) {
                     Util.isPaused = true;
                  }
               } else if(screenWidth == 132 && screenHeight == 176) {
                  Util.forceLayout = true;
                  Util.layoutMode = 5;
               } else {
                  Util.layoutMode = 1;
               }
            } else {
               Util.layoutMode = 1;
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
            Screen.setBorder(2);
            Screen.setPadding(10);
            Texts.set(Texts.get(747) + ", " + Texts.get(748), 746);
            Util.moduleId = 8;
            smallScreen = false;
            if(screenWidth < 176) {
               smallScreen = true;
            }

            if(Util.layoutMode == 1) {
               Util.moduleId = 4;
               pageRows = 4;
               menuRows = 4;
               sizeSuffix = "240";
               Texts.set(" \n " + Texts.get(513), 513);
               Texts.set(" \n " + Texts.get(515), 515);
               Texts.set(" \n " + Texts.get(516), 516);
               Texts.set(" \n " + Texts.get(749) + " \n ", 749);
            } else if(Util.layoutMode == 2) {
               Util.moduleId = 2;
               pageRows = 3;
               menuRows = 3;
               sizeSuffix = "176";
               Texts.set(Texts.get(569), 570);
               Texts.set(Texts.get(749) + " ", 749);
               MenuItem.fontSize = 7;
               defaultRowGap = 19;
               menuItemHeight = 8;
               menuPadding = 7;
               MenuItem.padX = 2;
               MenuItem.padY = 2;
               ItemListView.border = 1;
               if(Util.hasAlerts) {
                  Texts.set(Texts.get(514), 513);
               } else {
                  Texts.set(" \n " + Texts.get(746), 746);
               }
            } else if(Util.layoutMode == 4) {
               Util.moduleId = 2;
               pageRows = 3;
               menuRows = 3;
               sizeSuffix = "176";
               Texts.set(Texts.get(749) + " ", 749);
               Texts.set(Texts.get(514), 513);
               MenuItem.fontSize = 7;
               MenuItem.padX = 2;
               MenuItem.padY = 2;
               ItemListView.border = 1;
               defaultRowGap = 19;
            } else if(Util.layoutMode == 5) {
               smallScreen = true;
               pageRows = 2;
               menuRows = 2;
               sizeSuffix = "128";
               Texts.set(Texts.get(747) + ". ", 746);
               Texts.set(Texts.get(569), 570);
               Texts.set(Texts.get(572), 573);
               Texts.set(Texts.get(750) + " ", 749);
               MenuItem.fontSize = 7;
               defaultRowGap = 3;
               menuItemHeight = 8;
               menuPadding = 7;
               MenuItem.padX = 2;
               MenuItem.padY = 2;
               ItemListView.border = 1;
            }

            PopupLabel.setStyle(1);
            Util.listHeight = 47;
            Util.listRows = 3;
            Engine.stepSize = 2;
            Engine.storageMode = 4;
            Store.setStorageType(2);
            Util.setTimeMode(2);
            if(menuRows > 4) {
               menuRows = 4;
            }

            NetReader.maxMessages = 40;
            NetReader.minMessages = 20;
            UserData.rowPadTop = 7;
            UserData.rowPadLeft = 2;
            UserData.rowPadGap = 2;
            itemHeight = 15;
            UserData.itemPadTop = 8;
            UserData.itemPadLeft = 4;
            UserData.itemPadGap = 2;
            UserData.cellPadTop = 8;
            UserData.cellPadLeft = 4;
            UserData.cellPadGap = 2;
            scrollMargin = 10;
            NetReader.batchSize = 15;
            UserData.scrollDelay = 10;
            UserData.scrollStep = 5;
            effectsEnabled = true;
            rowGap = defaultRowGap;
            int cellItemWidth = 24;
            int cellItemHeight = 24;
            int cellPanelHeight = 42;
            Options.setFlag(false);
            Timing.setThrottleMillis(20000L);
            if(deviceKind == 1) {
               Options.setFlag(true);
               Engine.animSpeed = 2;
               UserData.scrollDelay = 10;
               UserData.scrollStep = 5;
            } else if(deviceKind == 2) {
               Engine.animSpeed = 2;
               UserData.scrollDelay = 10;
               UserData.scrollStep = 5;
               effectsEnabled = false;
               Timing.setThrottleMillis(120000L);
            } else if(deviceKind == 3) {
               Engine.animSpeed = 2;
               UserData.scrollDelay = 10;
               UserData.scrollStep = 5;
               rowGap = 6;
               menuFontSize = 29;
               defaultRowGap = 2;
               Device.fontMode = 2;
            } else if(deviceKind == 4) {
               Engine.animSpeed = 2;
               UserData.scrollDelay = 10;
               UserData.scrollStep = 5;
               effectsEnabled = false;
               Util.disableAutoScroll(false);
               rowGap = 6;
               menuFontSize = 29;
               defaultRowGap = 2;
               Device.fontMode = 2;
               UserData.iconSize = 11;
               if(screenHeight >= 400) {
                  Grid.cellHeight = 38;
                  Grid.spacing = 2;
                  Grid.setWrap(true);
                  Grid.setColumns(2);
                  Grid.setScrollable(true);
                  Grid.setSelection(-1);
                  Util.maxItems = 12;
                  Util.marginTop = 7;
                  Util.marginLeft = 6;
                  Util.setConnectionType(100);
                  Util.moduleId = Util.marginLeft;
                  ListState.itemHeight = 12;
                  Util.setPendingExit(true);
                  Util.setRetryDelay(45);
                  Util.setConnectState(1);
               }
            } else if(deviceKind == 12) {
               Options.setFlag(true);
               Engine.animSpeed = 2;
               iconCellHeight = iconCellWidth;
               UserData.scrollDelay = 10;
               UserData.scrollStep = 5;
               effectsEnabled = false;
               Util.disableAutoScroll(false);
               rowGap = 6;
               menuFontSize = 29;
               defaultRowGap = 2;
               Device.fontMode = 2;
               UserData.iconSize = 11;
               if(screenHeight >= 400) {
                  Grid.cellHeight = 38;
                  Grid.spacing = 2;
                  Grid.setWrap(true);
                  Grid.setColumns(2);
                  Grid.setScrollable(true);
                  Grid.setSelection(-1);
                  Util.maxItems = 12;
                  Util.marginTop = 7;
                  Util.marginLeft = 6;
                  Util.setConnectionType(100);
                  Util.moduleId = Util.marginLeft;
                  ListState.itemHeight = 12;
                  Util.setPendingExit(true);
                  Util.setRetryDelay(45);
                  Util.setConnectState(1);
               }
            } else if(deviceKind == 11) {
               NetReader.maxMessages = 40;
               NetReader.minMessages = 20;
               MenuItem.cornerRadius = 4;
               MenuItem.minHeight = 10;
               Options.setFlag(true);
               Engine.animSpeed = 2;
               iconCellHeight = iconCellWidth;
               UserData.scrollDelay = 10;
               UserData.scrollStep = 5;
               effectsEnabled = false;
               rowGap = 6;
               menuFontSize = 29;
               defaultRowGap = 2;
               Device.fontMode = 2;
               boolean touchEvents = hasPointerEvents();
               boolean touchMotion = hasPointerMotionEvents();
               if(touchEvents && touchMotion) {
                  effectsEnabled = true;
                  Util.inputMode = 2;
                  Engine.setDragThreshold(45);
                  ItemListView.touchRowHeight = 15;
                  Screens.dragStep = 20;
                  Util.setTouchMode(true);
                  Util.setTouchSize(12);
                  touchEnabled = true;
                  touchPadX = 5;
                  touchPadY = 5;
               }

               UserData.iconSize = 11;
               if(screenHeight >= 400) {
                  Grid.cellHeight = 38;
                  Grid.spacing = 2;
                  Grid.setWrap(true);
                  Grid.setColumns(2);
                  Grid.setScrollable(true);
                  Grid.setSelection(-1);
                  Util.maxItems = 12;
                  Util.marginTop = 7;
                  Util.marginLeft = 6;
                  Util.setConnectionType(100);
                  Util.moduleId = Util.marginLeft;
                  ListState.itemHeight = 12;
                  Util.setPendingExit(true);
                  Util.setRetryDelay(45);
                  Util.setConnectState(1);
               }
            } else if(deviceKind == 6) {
               Engine.animSpeed = 2;
               UserData.rowPadTop = 4;
               UserData.rowPadLeft = 2;
               UserData.itemPadTop = 4;
               UserData.itemPadLeft = 2;
               UserData.cellPadTop = 4;
               UserData.cellPadLeft = 2;
               NetReader.batchSize = 5;
               scrollMargin = 10;
               UserData.scrollDelay = 3;
               UserData.scrollStep = 1;
               scrollSpeed = 10;
               rowGap = 6;
               menuFontSize = 29;
               defaultRowGap = 2;
               Device.fontMode = 2;
               Util.isOffline = true;
               Util.setInitialized(true);
               Util.enabled = false;
            } else if(deviceKind == 7) {
               Engine.animSpeed = 2;
               UserData.rowPadTop = 4;
               UserData.rowPadLeft = 2;
               UserData.itemPadTop = 4;
               UserData.itemPadLeft = 2;
               UserData.cellPadTop = 4;
               UserData.cellPadLeft = 2;
               NetReader.batchSize = 5;
               scrollMargin = 10;
               UserData.scrollDelay = 3;
               UserData.scrollStep = 1;
               effectsEnabled = false;
               Util.disableAutoScroll(false);
               Util.isOffline = true;
               Util.enabled = false;
            } else if(deviceKind == 8) {
               Engine.animSpeed = 2;
               UserData.rowPadTop = 4;
               UserData.rowPadLeft = 2;
               UserData.itemPadTop = 4;
               UserData.itemPadLeft = 2;
               UserData.cellPadTop = 4;
               UserData.cellPadLeft = 2;
               NetReader.batchSize = 5;
               scrollMargin = 10;
               UserData.scrollDelay = 3;
               UserData.scrollStep = 1;
               Util.isOffline = true;
            } else if(deviceKind == 9) {
               UserData.rowPadTop = 4;
               UserData.rowPadLeft = 2;
               UserData.itemPadTop = 4;
               UserData.itemPadLeft = 2;
               UserData.cellPadTop = 4;
               UserData.cellPadLeft = 2;
               NetReader.batchSize = 5;
               scrollMargin = 10;
               UserData.scrollDelay = 3;
               UserData.scrollStep = 1;
               effectsEnabled = false;
               Util.isOffline = true;
               Util.setInitialized(true);
               Util.enabled = false;
            } else if(deviceKind == 5) {
               NetReader.maxMessages = 50;
               NetReader.minMessages = 20;
               MenuItem.cornerRadius = 4;
               MenuItem.minHeight = 10;
               Options.setFlag(true);
               smallScreen = true;
               Engine.animSpeed = 2;
               pageRows = 6;
               menuRows = 6;
               iconCellWidth = 54;
               iconCellHeight = iconCellWidth;
               UserData.rowPadTop = 7;
               UserData.scrollDelay = 15;
               UserData.scrollStep = 3;
               Grid.spacing = 2;
               Timing.throttleEnabled = false;
               Device.scale = 2;
               MenuItem.margin = 10;
               Util.sidePadding = 60;
               Util.bottomPadding = 60;
               boolean compactPortrait = false;
               if(screenHeight < 430 && screenHeight > screenWidth) {
                  compactPortrait = true;
               }

               if(compactPortrait) {
                  Util.setConnectionType(0);
               } else {
                  Util.setConnectionType(100);
                  Util.moduleId = Util.marginLeft;
                  ListState.itemHeight = 10;
                  Util.layoutVariant = 1;
                  Screens.touchMargin = 20;
                  Screens.spacing = 5;
               }

               boolean touchEvents = hasPointerEvents();
               boolean touchMotion = hasPointerMotionEvents();
               if(touchEvents && touchMotion) {
                  Util.inputMode = 2;
                  Engine.setDragThreshold(90);
                  ItemListView.touchRowHeight = 15;
                  touchEnabled = true;
                  touchPadX = 5;
                  touchPadY = 5;
               }

               cellItemWidth = 44;
               cellItemHeight = 44;
               cellPanelHeight = 76;
               MenuItem.scaleX = 2;
               Screen.scale = 2;
               Screen.bigFont = true;
               Screen.touchMode = true;
               Screen.lineGap = 2;
               ItemListView.scale = 2;
               ItemListView.padding = 2;
               MenuItem.scaleY = 2;
               uiScale = 2;
               Screens.scale = 2;
               UserData.iconSize = 23;
               Util.setOffsetX(-7);
               Util.setOffsetY(-3);
               Texts.set("\n" + Texts.get(556), 556);
               Texts.set("\n" + Texts.get(724), 724);
               Texts.set("\n" + Texts.get(522), 522);
               Texts.set("\n" + Texts.get(523), 523);
               Texts.set("\n" + Texts.get(531), 531);
               Texts.set("\n" + Texts.get(533), 533);
               Texts.set("\n" + Texts.get(534), 534);
               Texts.set("\n" + Texts.get(581), 581);
               Texts.set("\n" + Texts.get(582), 582);
               Texts.set("\n" + Texts.get(583), 583);
               Texts.set("\n" + Texts.get(586), 586);
               Texts.set("\n" + Texts.get(587), 587);
               Texts.set("\n" + Texts.get(589), 589);
               Texts.set("\n" + Texts.get(590), 590);
               Texts.set("\n" + Texts.get(592), 592);
               Texts.set("\n" + Texts.get(596), 596);
               Texts.set("\n" + Texts.get(597), 597);
               Texts.set("\n" + Texts.get(599), 599);
            } else if(deviceKind == 10) {
               Engine.animSpeed = 2;
               iconCellWidth = 54;
               iconCellHeight = iconCellWidth;
               UserData.rowPadTop = 7;
               UserData.scrollDelay = 15;
               UserData.scrollStep = 3;
               if(screenHeight < 430) {
                  Util.setConnectionType(0);
               } else {
                  Util.setConnectionType(100);
                  Util.moduleId = Util.marginLeft;
                  ListState.itemHeight = 12;
               }

               boolean touchEvents = hasPointerEvents();
               boolean touchMotion = hasPointerMotionEvents();
               if(touchEvents && touchMotion) {
                  Util.inputMode = 2;
                  ItemListView.touchRowHeight = 15;
               }

               Screen.touchMode = true;
            }

            Grid.rowHeight = ListState.itemHeight;
            Engine.setTheme(themeIndex);
            lineHeight = (device = new Device(screenWidth, screenHeight)).getLineHeight();
            if(Util.isInitialized()) {
               Util.sidePadding = 0;
            }

            if(deviceKind != 1 && deviceKind == 5) {
               MenuItem.height = 42;
               Screens.headerHeight = 42 + 20;
               inputHeight = device.getLineHeight() - 2;
               Util.listHeight = device.getLineHeight() * Util.listRows;
            }

            screenId = 10;
            updateProgress(-1, true);
            updateProgress(58, true);
            int connectResult;
            if((connectResult = openConnection(false)) == 0) {
               setConnected(true);
               if(!ResourceLoader.isLoaded()) {
                  ResourceLoader loader = new ResourceLoader();
                  loader.setMode(2);
                  loader.start();
                  ResourceLoader secondLoader = new ResourceLoader();
                  secondLoader.setMode(1);
                  secondLoader.start();
               }
            }

            Engine.start(true, false);
            if(netReader == null) {
               (netReader = new NetReader()).start();
            }

            if(crossingImage == null) {
               userIcon = Util.loadImage("/__40_40_user.png");
               crossingImage = Util.loadImage("/peresecheniya.png");
               mailUnreadImage = Util.loadImage("/mail_unread.png");
               updateProgress(-1, true);
               mailImage = Util.loadImage("/mail.png");
               Image tabFrames = Util.loadImage("/tr_3.png");
               tabSprite = new Sprite(tabFrames, 40, tabFrames.getHeight());
               Image unitImage = Util.loadImage("/unit1.png");
               unitSprite = new Sprite(unitImage);
               Image arrowImage = Util.loadImage("/arrow.png");
               arrowSprite = new Sprite(arrowImage);
               arrowOffImage = Util.loadImage("/arrow_off.png");
               mailsHistoryImage = Util.loadImage("/mails_history.png");
               mailExcImage = Util.loadImage("/mail_exc.png");
               nearWidth = (nearImage = Util.loadImage("/near.png")).getWidth();
               nearHeight = nearImage.getHeight();
               nearOffsetY = (rowHeight - nearHeight) / 2;
               sliderImage = Util.loadImage("/slider1.png");
               Image autoEnterFrames = Util.loadImage("/auto_enter.png");
               autoEnterToggle = autoEnterSprite = new Sprite(autoEnterFrames, autoEnterFrames.getWidth() / 2, autoEnterFrames.getHeight());
               updateProgress(-1, true);
               Image radioFrames = Util.loadImage("/ui_rb_auto.png");
               radioToggle = radioSprite = new Sprite(radioFrames, radioFrames.getWidth() / 2, radioFrames.getHeight());
               selectImage = Util.loadImage("/select.png");
               presentImage = Util.loadImage("/present.png");
               tabImage = Util.loadImage("/tr_2.png");
               userWhiteImage = Util.loadImage("/40x40_user_w.png");
               friendsOnImage = Util.loadImage("/friends_on.png");
               friendsOffImage = Util.loadImage("/friends_off.png");
               if(deviceKind != 5) {
                  friendsOnPressedImage = Util.loadImage("/friends_on_pr.png");
                  friendsOffPressedImage = Util.loadImage("/friends_off_pr.png");
               }

               if(friendsOnPressedImage == null) {
                  friendsOnPressedImage = friendsOnImage;
                  friendsOffPressedImage = friendsOffImage;
               }

               StatusBar.lineImage = Util.loadImage("/line.png");
               starImage = Util.loadImage("/star.png");
               updateProgress(-1, true);
               currentIcon = userIcon;
               presentIcon = Util.loadImage("/present.png");
               profileIcon = Util.loadImage("/profile.png");
               addIcon = Util.loadImage("/add.png");
               deleteIcon = Util.loadImage("/del.png");
               Util.loadImage("/m_f.png");
               autoEnterImage = autoEnterFrames;
               smsImage = Util.loadImage("/sms.png");
               arrowCircleImage = Util.loadImage("/arrow-circle.png");
               updateProgress(-1, true);
               updateProgress(60, true);
               thumbUpImage = Util.loadImage("/thumb-up.png");
               thumbImage = Util.loadImage("/thumb.png");
               hbImage = Util.loadImage("/hb.png");
               minusImage = Util.loadImage("/imgminus.png");
               userPhotoImage = Util.loadImage("/user_photo.png");
               icqIcon = Util.loadImage("/icq.png");
               vkIcon = Util.loadImage("/vk.png");
               coinImage = Util.loadImage("/coin.png");
               imgChImage = Util.loadImage("/img-ch.png");
               blockImage = Util.loadImage("/m-blok.png");
               wStickerImage = Util.loadImage("/w-sti.png");
               rStickerImage = Util.loadImage("/r-sti.png");
               dStickerImage = Util.loadImage("/d-sti.png");
               updateProgress(-1, true);
               defaultUserImage = userIcon;
               gotoImage = Util.loadImage("/goto.png");
               if(!smallScreen) {
                  logo2Image = Util.loadImage("/logo2.png");
               }
            }

            updateProgress(-1, true);
            updateProgress(70, true);
            if(smileImages == null) {
               int columns = columnsFor(baseWidth / iconCellWidth);
               int rows;
               // round the row count up so every smile gets a cell
               if((rows = smileCount / columns) * columns < smileCount) {
                  ++rows;
               }

               int total = rows * columns;
               smileNames = new String[total];
               smileCodes = new String[total];
               smileImages = new Image[total];
               smileCount = total;
               Util.loadIcons(smileImages, smileCodes, smileNames);
               Util.arrangeIcons(columns, rows, smileImages, smileCodes, smileNames);
               smileCount = smileImages.length;
            }

            updateProgress(85, true);
            if(frameImages == null) {
               Engine.loadFrames(50);
            }

            (cellLayout = new CellLayout()).setItemWidth(cellItemWidth);
            cellLayout.setItemHeight(cellItemHeight);
            cellLayout.setPanelHeight(cellPanelHeight);
            if(Util.layoutMode == 5) {
               cellLayout.setPanelHeight(30);
               cellLayout.setRightLayout(2);
            }

            if(nearIcon == null) {
               nearIcon = Util.loadImage("/near.png");
            }

            updateProgress(-1, true);
            if(deviceImages == null) {
               int last = (deviceImages = new Image[7]).length - 1;

               for(int index = 1; index < last; ++index) {
                  Image deviceImage = Util.loadImage("/device_" + String.valueOf(index) + ".png");
                  deviceImages[index] = deviceImage;
               }

               deviceImages[0] = deviceImages[1];
               deviceImages[last] = deviceImages[last - 1];
               userIconLarge = Util.loadImage("/__40_40_user.png");
            }

            if(statusIcons == null) {
               statusIcons = new Image[2];

               for(int index = 0; index < statusIcons.length; ++index) {
                  Image statusIcon = Util.loadImage("/msi_" + String.valueOf(index) + ".png");
                  statusIcons[index] = statusIcon;
               }
            }

            Image waitFrames = Util.loadImage("/waiting_frames.png");
            (waitSprite = new Sprite(waitFrames, waitFrames.getHeight(), waitFrames.getHeight()))
                  .defineReferencePixel(waitSprite.getWidth() / 2, waitSprite.getHeight() / 2);
            updateProgress(-1, true);
            updateProgress(90, true);
            (topBar = new StatusBar(null)).setPosition(0);
            topBar.setColor(3177807);
            topBar.setBorderColor(5152879);
            topBar.setFillColor(4889708);
            if(Util.layoutMode == 5) {
               topBar.setHeight(13);
            } else {
               topBar.setHeight(device.getLineHeight());
            }

            (leftSoftKey = new PopupLabel()).setKind(0);
            leftSoftKey.setDefault();
            (rightSoftKey = new PopupLabel()).setKind(1);
            rightSoftKey.setBack();
            (bottomBar = new StatusBar(null)).setPosition(1);
            bottomBar.setColor(3177807);
            bottomBar.setBorderColor(5152879);
            bottomBar.setFillColor(4165215);
            if(Util.layoutMode == 5) {
               bottomBar.setHeight(13);
            } else if(Device.scale == 2) {
               bottomBar.setHeight(50);
            } else {
               bottomBar.setHeight(device.getLineHeight());
            }

            tabItems = new MenuItem[2];

            for(int index = 0; index < tabItems.length; ++index) {
               tabItems[index] = new MenuItem();
               tabItems[index].setEditable(false);
               tabItems[index].init();
            }

            tabItems[0].setSelected(false);
            tabItems[0].setFilled(true);
            tabItems[0].setColor(2978633);
            tabItems[0].setLabel(Texts.get(448));
            tabItems[0].centered = true;
            tabItems[1].setSelected(false);
            tabItems[1].setFilled(true);
            tabItems[1].setColor(2978633);
            tabItems[1].setLabel(Texts.get(411));
            tabItems[1].centered = true;
            dialCode = "+7";
            numberLength = String.valueOf(10);
            countryName = "Russia";
            countryCode = "RU";
            UserData.resetCountry();
            UserData.setDialCode(dialCode);
            UserData.setNumberLength(numberLength);
            UserData.setCountryName(countryName);
            UserData.setCountryCode(countryCode);
            layoutPages(topBar.getHeight(), 15);
            String[] stores = RecordStore.listRecordStores();
            updateProgress(-1, true);
            if(stores != null) {
               if(Store.getStorageType() == 2) {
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
                     Store.selectStorage(1);
                     Store.migrate(kept, 1);
                  }

                  if(Engine.storageMode == 4) {
                     Store.selectStorage(2);
                     if(Store.countRecords(2) >= Store.getMaxRecords()) {
                        Store.clearStorage();
                        Store.selectStorage(2);
                     }

                     Store.migrate(kept, 2);
                  }

                  stores = new String[kept.size()];

                  for(int index = 0; index < stores.length; ++index) {
                     stores[index] = (String)kept.elementAt(index);
                  }
               }

               for(int index = 0; index < stores.length; ++index) {
                  if(stores[index].startsWith("_ads1")) {
                     new Store().loadAd(stores[index]);
                  } else if(stores[index].startsWith("_tmpa3")) {
                     Util.splitName(stores[index], nameParts);
                     NetReader.tempFiles.put(nameParts[1], stores[index]);
                     NetReader.avatarKeys.put(nameParts[1], nameParts[2]);
                  } else if(stores[index].startsWith("_pr_im")) {
                     try {
                        Util.splitName(stores[index], nameParts);
                        Integer presentId = Integer.valueOf(nameParts[1]);
                        NetReader.presentIds.put(presentId, new Object());
                     } catch (NumberFormatException e) {
                     }
                  } else if(!stores[index].startsWith("_upp")) {
                     if(stores[index].startsWith("_uav")) {
                        Util.splitName(stores[index], nameParts);
                        NetReader.avatarStores.put(nameParts[1], stores[index]);
                        NetReader.avatarKeys.put(nameParts[1], nameParts[2]);
                     } else if(stores[index].equals("_reg_prot_bt")) {
                        Store store = null;

                        try {
                           (store = new Store()).open("_reg_prot_bt");
                           store.read();
                           String value;
                           if((value = store.readString()) != null) {
                              try {
                                 regAttempts = Integer.parseInt(value);
                              } catch (NumberFormatException e) {
                              }
                           }
                        } catch (Exception e) {
                        } finally {
                           if(store != null) {
                              try {
                                 store.close();
                              } catch (Exception e) {
                              }
                           }
                        }
                     } else if(stores[index].equals("_smlrtng")) {
                        Store store = null;

                        try {
                           (store = new Store()).open("_smlrtng");
                           store.read();
                           String value;
                           if((value = store.readString()) != null) {
                              Util.applySmileRating(value);
                           }
                        } catch (Exception e) {
                        } finally {
                           if(store != null) {
                              try {
                                 store.close();
                              } catch (Exception e) {
                              }
                           }
                        }
                     } else if(!stores[index].equals("_cnlist") && !stores[index].equals("_cntr_pr")) {
                        if(stores[index].equals("_pn_number_bt")) {
                           hasStoredLogin = true;
                           Store store = null;

                           try {
                              (store = new Store()).open("_pn_number_bt");
                              store.read();
                              String value;
                              if((value = store.readString()) != null) {
                                 phoneNumber = value;
                              }
                           } catch (Exception e) {
                           } finally {
                              if(store != null) {
                                 try {
                                    store.close();
                                 } catch (Exception e) {
                                 }
                              }
                           }
                        } else if(stores[index].equals("_password_bt")) {
                           updateProgress(-1, true);
                           hasStoredLogin = true;
                           Store store = null;

                           try {
                              (store = new Store()).open("_password_bt");
                              store.read();
                              String value;
                              if((value = store.readString()) != null) {
                                 hasPassword = true;
                                 password = value;
                              }
                           } catch (Exception e) {
                           } finally {
                              if(store != null) {
                                 try {
                                    store.close();
                                 } catch (Exception e) {
                                 }
                              }
                           }
                        } else if(stores[index].equals("_auto_enter_bt")) {
                           Store store = null;
                           boolean savedNotify = true;

                           try {
                              (store = new Store()).open(stores[index]);
                              store.read();
                              byte[] settings;
                              // one byte per option; newer options are appended at the end
                              if((settings = store.readBytes()) != null && settings.length >= 6) {
                                 autoEnterLoaded = true;
                                 if((autoEnterMode = settings[0]) == 1) {
                                    autoEnter = true;
                                 }

                                 autoEnterOption = settings[1];
                                 if(settings[2] == 1) {
                                    showAvatars = true;
                                 } else {
                                    showAvatars = false;
                                 }

                                 if(settings[3] == 1) {
                                    showPhotos = true;
                                 } else {
                                    showPhotos = false;
                                 }

                                 if(settings[4] == 1) {
                                    soundEnabled = true;
                                 } else {
                                    soundEnabled = false;
                                 }

                                 fontSizeSetting = settings[5];
                                 if(6 < settings.length) {
                                    if(settings[6] == 1) {
                                       keepAlive = true;
                                    } else {
                                       keepAlive = false;
                                    }
                                 }

                                 if(7 < settings.length) {
                                    if(settings[7] == 1) {
                                       vibraEnabled = true;
                                    } else {
                                       vibraEnabled = false;
                                    }
                                 }

                                 if(8 < settings.length) {
                                    if(settings[8] == 1) {
                                       lightEnabled = true;
                                    } else {
                                       lightEnabled = false;
                                    }
                                 }

                                 if(9 < settings.length) {
                                    if(settings[9] == 1) {
                                       showOffline = true;
                                    } else {
                                       showOffline = false;
                                    }
                                 }

                                 if(10 < settings.length) {
                                    if(settings[10] == 1) {
                                       showTyping = true;
                                    } else {
                                       showTyping = false;
                                    }
                                 }

                                 if(12 < settings.length) {
                                    if(settings[12] == 1) {
                                       notifyEnabled = true;
                                    } else {
                                       notifyEnabled = false;
                                    }
                                 }

                                 savedNotify = notifyEnabled;
                                 if(13 < settings.length) {
                                    if(settings[13] == 1) {
                                       notifyAllowed = true;
                                    } else {
                                       notifyAllowed = false;
                                       notifyEnabled = false;
                                    }
                                 }

                                 if(14 < settings.length) {
                                    if(settings[14] == 1) {
                                       saveHistory = true;
                                    } else {
                                       saveHistory = false;
                                    }
                                 }

                                 if(15 < settings.length) {
                                    if(settings[15] == 1) {
                                       skipIntro = true;
                                    } else {
                                       skipIntro = false;
                                    }
                                 }
                              }
                           } catch (Exception e) {
                           } finally {
                              if(store != null) {
                                 try {
                                    store.close();
                                 } catch (Exception e) {
                                 }
                              }
                           }

                           if(deviceKind == 9 || Util.isInitialized()) {
                              notifyAllowed = false;
                              notifyEnabled = savedNotify;
                           }

                           if(skipIntro) {
                              Util.pendingStartup = false;
                           }
                        }
                     }
                  }
               }

               updateProgress(-1, true);
            }

            Util.pendingStartup = false;
            updateProgress(-1, true);
            prepareScreens();
            resetUi(false);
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
               Util.pendingStartup = false;
               if(autoEnterMode != 1) {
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

            frameSource = null;
            deviceId = phoneInfo.getDeviceId();
            boolean autoLogin = false;
            if(autoEnterMode == 1 && phoneNumber.length() > 0 && password.length() > 0) {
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
               rightSoftKey.setBack();
               screenId = 8;
               currentList = null;
               Screens.openLogin();
               if(Util.inputMode == 2) {
                  currentList.layoutTouch();
               } else {
                  currentList.layoutKeys();
               }

               setCurrentList(currentList);
               state = 11;
               startWorker();
               return;
            }

            state = 0;
            if(showLogin) {
               openLoginScreen();
               if(Util.inputMode != 2) {
                  currentList.layoutTouch();
                  currentList.layoutTouch();
                  currentList.layoutKeys();
               }
            } else {
               routeStage = 1;
               loadStep = 2;
               screenMode = 1;
               selectedIndex = -1;
               needsRefresh = true;
               rightSoftKey.setBack();
               screenId = 8;
               openStartScreen();
               currentList = null;
               Screens.openLogin();
               if(Util.inputMode == 2) {
                  currentList.layoutTouch();
               } else {
                  currentList.layoutKeys();
               }

               setCurrentList(currentList);
            }

            redraw();
            return;
         }

         if(spinnerActive) {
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

            while(thread == spinnerThread) {
               frameStart = System.currentTimeMillis();
               redraw();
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

            spinnerActive = false;
            if(!closing) {
               state = 3;
               startWorker();
               return;
            }

            mainWorker = null;
            secondWorker = null;
            state = 0;
            return;
         }

         if(state == 14) {
            Thread thread = Thread.currentThread();
            int ticks = 0;
            int frame = 0;
            int frameCount = waitSprite.getFrameSequenceLength();
            waitSprite.setRefPixelPosition(spinnerX, spinnerY);

            while(thread == waitThread) {
               frameStart = System.currentTimeMillis();
               redraw();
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
                        stopSpinner();
                     }
                  } else if(ticks > 10) {
                     stopSpinner();
                  }
               } else if(waitMode == 1) {
                  if(ticks > 5) {
                     stopSpinner();
                  }
               } else if(waitMode == 2 && ticks > 25) {
                  stopSpinner();
               }
            }

            waitActive = false;
            waitThread = null;
            mainWorker = null;
            secondWorker = null;
            state = 0;
            if(screenId == 62) {
               if(historyMode == 1 && NetReader.historyPending) {
                  NetReader.historyPending = false;
                  if(NetReader.historyLoading) {
                     goBack();
                     return;
                  }

                  if(NetReader.historyItems.size() == 0) {
                     goBack();
                     return;
                  }

                  historyList = null;
                  Screens.openHistory();
                  historyList.open();
                  screenId = 60;
                  scrollOffset = savedScrollOffset;
                  selectedRow = savedSelectedRow;
                  redraw();
                  return;
               }

               goBack();
               return;
            }

            if(screenId != 31 && screenId != 32 || !deleteConfirmed) {
               if(screenId == 31 && messageKind == 3) {
                  goBack();
                  redraw();
                  return;
               }

               if(screenId == 31 && messageKind == 6) {
                  redraw();
                  return;
               }

               if(screenId == 31 && messageKind == 4) {
                  UserData.showContact(pendingContact, 5);
                  leftSoftKey.visible = true;
                  leftSoftKey.setDefault();
                  rightSoftKey.visible = false;
                  redraw();
                  return;
               }

               if(waitMode == 1) {
                  goBack();
                  return;
               }

               if(waitMode == 2) {
                  goBack();
                  return;
               }

               if(screenId == 53 && !confirmed) {
                  goBack();
                  return;
               }

               if(screenId == 49) {
                  goBack();
                  return;
               }

               if(screenId == 46) {
                  goBack();
                  return;
               }

               if(screenId == 19) {
                  if(cancelRequested) {
                     goBack();
                     return;
                  }

                  redraw();
                  return;
               }

               if(screenId != 18) {
                  if(screenId == 15) {
                     if(listChanged) {
                        UserData.refreshList();
                        redraw();
                        return;
                     }

                     redraw();
                     return;
                  }

                  if(screenId == 57) {
                     return;
                  }

                  if(screenId == 43) {
                     if(cancelRequested) {
                        screenId = 42;
                        goBack();
                        return;
                     }

                     if(syncRequested && !Engine.isBusy()) {
                        screenId = 44;
                        prepareSync();
                        startSpinner();
                     } else {
                        searchList = null;
                        Screens.openMain();
                        screenId = 42;
                     }

                     redraw();
                     return;
                  }

                  if(screenId == 44) {
                     screenId = returnScreen;
                     NetReader.refreshNeeded = true;
                     redraw();
                     return;
                  }

                  if(screenId == 8) {
                     openHome();
                     redraw();
                     return;
                  }

                  redraw();
               }

               return;
            }

            if(screenMode == 0) {
               int selected;
               if((selected = messageList.getSelectedIndex()) < 0) {
                  goBack();
                  return;
               }

               int messageIndex = messageList.getItemIndex(selected);
               int remaining = NetReader.messages.size() - messageIndex;
               if(messageIndex >= NetReader.messages.size()) {
                  goBack();
                  return;
               }

               if(messageIndex < 0) {
                  goBack();
                  return;
               }

               ListState.changed = true;
               if(messageIndex >= 0 && messageIndex < NetReader.messages.size()) {
                  NetReader.messages.removeElementAt(messageIndex);
               }

               if(messageIndex >= 0 && messageIndex < NetReader.messageIds.size()) {
                  NetReader.messageIds.removeElementAt(messageIndex);
               }

               if(messageIndex >= 0 && messageIndex < NetReader.messageTimes.size()) {
                  NetReader.messageTimes.removeElementAt(messageIndex);
               }

               messageList = null;
               int toAppend = remaining - 1;
               UserData.rebuildList();

               for(int count = 0; count < toAppend; ++count) {
                  UserData.appendItem();
               }

               goBack();
               return;
            }

            return;
         }

         if(state == 15) {
            redraw();
            serviceRepaints();
            showText(Texts.get(586));
            waitMode = 4;
            progressTextReady = false;
            startSpinner();
            String number = "";
            String text = "";
            if(smsType == 1) {
               number = supportNumber;
               text = Texts.get(510);
            } else if(smsType == 2) {
               number = paySmsNumber;
               text = paySmsText + "4" + smsCode + " ";
            } else if(smsType == 3) {
               messageKind = 3;
               number = giftSmsNumber;
               text = giftSmsText + "5" + smsCode + " " + userId + " 1";
            } else if(smsType == 4) {
               messageKind = 3;
               number = giftSmsNumber;
               text = giftSmsText + "5" + smsCode + " " + userId + " 2";
            } else if(smsType == 5) {
               messageKind = 3;
               number = bonusSmsNumber;
               text = bonusSmsText + bonusSmsSuffix + smsCode;
            } else if(smsType == 6) {
               messageKind = 3;
               number = extraSmsNumber;
               text = extraSmsText + extraSmsSuffix + smsCode;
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

               mainWorker = null;
               secondWorker = null;
               state = 0;
               stopSpinner();
            }

            return;
         }

         if(state == 3) {
            if(frameSource != null) {
               if(lastAction == 2) {
                  if(resultCode == 4) {
                     messageKind = 0;
                     messageShown = true;
                     Screens.showMessage(Texts.get(474));
                  } else if(resultCode == 2) {
                     messageKind = 0;
                     messageShown = true;
                     Screens.showMessage(Texts.get(475));
                  } else if(resultCode == 3) {
                     messageKind = 0;
                     messageShown = true;
                     Screens.showMessage(Texts.get(595));
                  } else if(resultCode == -1) {
                     messageKind = 0;
                     messageShown = true;
                     String text = Texts.get(476);
                     (dialog = new Screen(true)).modal = true;
                     dialog.setText(text);
                     dialog.setBackground(255);
                     dialog.setTextColor(16777215);
                     dialog.setCentered(true);
                     dialog.setWrap(true);
                     dialog.setBordered(true);
                     dialog.setClosable(true);
                     dialog.setPosition(dialogX, dialogY);
                     dialog.setSize(dialogW, dialogH);
                  } else if(resultCode == 0) {
                     messageKind = 0;
                     messageShown = true;
                     String text = Texts.get(477);
                     (dialog = new Screen(true)).modal = true;
                     dialog.setText(text);
                     dialog.setBackground(255);
                     dialog.setTextColor(16777215);
                     dialog.setCentered(true);
                     dialog.setWrap(true);
                     dialog.setBordered(true);
                     dialog.setClosable(true);
                     dialog.setPosition(dialogX, dialogY);
                     dialog.setSize(dialogW, dialogH);
                  } else if(resultCode == 1) {
                     mainWorker = null;
                     secondWorker = null;
                     state = 0;
                     openPopupNow();
                     messageKind = 0;
                     messageShown = true;
                     Screens.showMessage(Texts.get(478) + phoneNumber + " \n\n");
                     redraw();
                     return;
                  }

                  resultCode = 0;
                  redraw();
               } else if(lastAction == 0) {
                  boolean repaint = true;
                  if(resultCode == 0) {
                     messageKind = 0;
                     messageShown = true;
                     String text;
                     if(authVariant.equals("2")) {
                        text = Texts.get(479);
                     } else {
                        text = Texts.get(480);
                     }

                     Screens.showMessage(text);
                  } else if(resultCode == 2) {
                     messageKind = 0;
                     messageShown = true;
                     Screens.showMessage(Texts.get(475));
                     if(autoEnter) {
                        screenId = 58;
                        redraw();
                        mainWorker = null;
                        secondWorker = null;
                        state = 0;
                        return;
                     }
                  } else if(resultCode == 3) {
                     messageKind = 2;
                     messageShown = true;
                     Screens.showMessage(Texts.get(595));
                  } else if(resultCode == 1) {
                     if(reloginMode) {
                        messageShown = true;
                        leftSoftKey.setOk();
                        leftSoftKey.visible = true;
                        rightSoftKey.setCancel();
                        rightSoftKey.visible = true;
                        finishRelogin();
                        resultCode = 0;
                        mainWorker = null;
                        secondWorker = null;
                        state = 0;
                        redraw();
                        return;
                     }

                     leftSoftKey.setMenu();
                     leftSoftKey.visible = true;
                     rightSoftKey.setExit();
                     rightSoftKey.visible = true;
                     Engine.resetSession();
                     screenId = 24;
                     showMainMenu();
                  } else if(autoKeyPending) {
                     repaint = false;
                     keyPressed(48);
                  }

                  resultCode = 0;
                  if(repaint) {
                     redraw();
                  }
               }
            }

            mainWorker = null;
            secondWorker = null;
            state = 0;
            return;
         }

         if(state == 13) {
            closing = true;

            try {
               byte[] bytes = pendingCommand.getBytes("UTF-8");
               ByteArrayOutputStream buffer = new ByteArrayOutputStream();
               DataOutputStream data;
               // packet: type byte, payload length, UTF-8 payload
               (data = new DataOutputStream(buffer)).write(3);
               data.writeInt(bytes.length);
               data.write(bytes, 0, bytes.length);
               if(socket != null) {
                  output.write(buffer.toByteArray());
                  output.flush();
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
               stopSpinner();
               closeSocket();
               closeStreams();
               if(reloginMode) {
                  saveSession();
               }

               appStart.exit(true);
            }

            return;
         }

         if(state == 10) {
            boolean valid = true;
            resultCode = 0;
            String phone;
            if((phone = phoneNumber) == null) {
               phone = "";
            }

            boolean longEnough = false;
            UserData.getDialCode();
            String code = UserData.getCountryCode();
            if(phone.length() >= 10) {
               longEnough = true;
            }

            if(!longEnough) {
               messageKind = 0;
               messageShown = true;
               String text = Texts.get(484);
               (dialog = new Screen(true)).modal = true;
               dialog.setText(text);
               dialog.setBackground(255);
               dialog.setTextColor(16777215);
               dialog.setCentered(true);
               dialog.setWrap(true);
               dialog.setBordered(true);
               dialog.setClosable(true);
               dialog.setPosition(dialogX, dialogY);
               dialog.setSize(dialogW, dialogH);
               valid = false;
            } else if(!UserData.countrySelected || firstName.length() == 0 || phone.length() == 0 || region.length() == 0 || birthDay.length() == 0
                  || birthMonth.length() == 0 || birthYear.length() == 0 || code.length() == 0) {
               messageKind = 0;
               messageShown = true;
               String text = Texts.get(481);
               (dialog = new Screen(true)).modal = true;
               dialog.setText(text);
               dialog.setBackground(255);
               dialog.setTextColor(16777215);
               dialog.setCentered(true);
               dialog.setWrap(true);
               dialog.setBordered(true);
               dialog.setClosable(true);
               dialog.setPosition(dialogX, dialogY);
               dialog.setSize(dialogW, dialogH);
               valid = false;
            }

            playerName = phoneInfo.getDefaultName();
            if(!valid) {
               mainWorker = null;
               secondWorker = null;
               state = 0;
               redraw();
               return;
            }

            try {
               showText(Texts.get(581));
               startRunner();
               int connectResult = sendRequest(false);
               if(output != null && input != null) {
                  String sex = "m";
                  if(gender == 0) {
                     sex = "m";
                  } else if(gender == 1) {
                     sex = "f";
                  }

                  if(playerName.length() == 0) {
                     playerName = phone;
                  }

                  countryName = UserData.getCountryName();
                  dialCode = UserData.getDialCode();
                  numberLength = String.valueOf(UserData.getNumberLength());
                  countryCode = UserData.getCountryCode();
                  String request = firstName + "|" + "|" + "|" + "|" + birthDay + "|" + birthMonth + "|" + birthYear + "|" + phone
                        + "|" + sex + "|" + playerName + "|" + region;
                  String reply;
                  if(regAttempts < 3) {
                     byte[] bytes = request.getBytes("UTF-8");
                     ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                     DataOutputStream data;
                     (data = new DataOutputStream(buffer)).write(1);
                     data.writeInt(bytes.length);
                     data.write(bytes, 0, bytes.length);
                     output.write(buffer.toByteArray());
                     output.flush();
                     pendingCommand = "idid";
                     NetReader.cancelled = false;
                     NetReader.replied = false;
                     NetReader.awaitingReply = true;

                     // the reader thread fills in the reply and sets the flag
                     while(!NetReader.replied) {
                        try {
                           Thread.sleep(10L);
                        } catch (InterruptedException e) {
                        }
                     }

                     reply = NetReader.reply;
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
                           resultCode = parseRegisterReply(reply);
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

            mainWorker = null;
            secondWorker = null;
            state = 0;
            stopRunner();
            return;
         }

         if(state == 11) {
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
               messageShown = true;
               String text = Texts.get(482);
               (dialog = new Screen(true)).modal = true;
               dialog.setText(text);
               dialog.setBackground(255);
               dialog.setTextColor(16777215);
               dialog.setCentered(true);
               dialog.setWrap(true);
               dialog.setBordered(true);
               dialog.setClosable(true);
               dialog.setPosition(dialogX, dialogY);
               dialog.setSize(dialogW, dialogH);
               valid = false;
            } else if(!longEnough) {
               messageKind = 0;
               messageShown = true;
               String text = Texts.get(484);
               (dialog = new Screen(true)).modal = true;
               dialog.setText(text);
               dialog.setBackground(255);
               dialog.setTextColor(16777215);
               dialog.setCentered(true);
               dialog.setWrap(true);
               dialog.setBordered(true);
               dialog.setClosable(true);
               dialog.setPosition(dialogX, dialogY);
               dialog.setSize(dialogW, dialogH);
               valid = false;
            } else if(!hasPassword) {
               messageKind = 0;
               messageShown = true;
               String text = Texts.get(726);
               (dialog = new Screen(true)).modal = true;
               dialog.setText(text);
               dialog.setBackground(255);
               dialog.setTextColor(16777215);
               dialog.setCentered(true);
               dialog.setWrap(true);
               dialog.setBordered(true);
               dialog.setClosable(true);
               dialog.setPosition(dialogX, dialogY);
               dialog.setSize(dialogW, dialogH);
               valid = false;
            }

            playerName = phoneInfo.getDefaultName();
            if(!valid) {
               mainWorker = null;
               secondWorker = null;
               state = 0;
               redraw();
               return;
            }

            lastAction = 0;
            // this number logs in without contacting the server
            if(phone.equals("1011111101")) {
               startConnection();
               startRunner();
               synchronized(this) {
                  wait(600L);
               }

               resultCode = 1;
               testAccount = true;
               mainWorker = null;
               secondWorker = null;
               state = 0;
               stopRunner();
               return;
            }

            try {
               startConnection();
               startRunner();
               int connectResult = sendRequest(false);
               String reply;
               if(output != null && input != null) {
                  if(playerName.length() == 0) {
                     playerName = phone;
                  }

                  String buildInfo = Util.getBuildInfo();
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
                  output.write(buffer.toByteArray());
                  output.flush();
                  pendingCommand = "idid";
                  NetReader.cancelled = false;
                  NetReader.replied = false;
                  NetReader.awaitingReply = true;

                  while(!NetReader.replied) {
                     try {
                        Thread.sleep(10L);
                     } catch (InterruptedException e) {
                     }
                  }

                  reply = NetReader.reply;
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

            mainWorker = null;
            secondWorker = null;
            state = 0;
            stopRunner();
            return;
         }

         if(state != 4) {
            return;
         }

         mainWorker = null;
         secondWorker = null;
         state = 0;
         state = 3;
      } catch (InterruptedException e) {
         mainWorker = null;
         secondWorker = null;
         state = 0;
         spinnerActive = false;
      }
   }
}
