import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static controller for screen transitions, list and album loading, main-menu layout and touch
 * handling. All state lives in static fields here and on AppCanvas, and nothing is synchronized.
 */
public final class ScreenController {
  public static int defaultTab = 1;
  
  /**
   * The avatar cache is pruned in enterScreen only while this holds 4.
   */
  public static int maxAttempts = 4;
  
  public static int startMode = 2;
  
  public static Hashtable imageCache;
  
  public static Hashtable pageCache;
  
  private static String pendingName;
  
  /**
   * Item count that refreshList uses to size the image grid. enterScreen resets it to 0.
   */
  private static int counter;
  
  public static Vector itemList;
  
  /**
   * True once the real item list has replaced the placeholders. refreshList then reuses itemList
   * instead of requesting it again.
   */
  private static boolean listLoaded;
  
  /**
   * Speed moves by this many units per step. Volume always moves by 1.
   */
  private static int sliderStep;
  
  /**
   * Shared out-array for handlePointer. Element [0] means the widget took the tap (repaint only);
   * [1] means the widget was activated. Every call overwrites it, so read it immediately after.
   */
  private static boolean[] hitResult;
  
  /**
   * Anchor of the swipe tracker. It moves only when a swipe fires, so small moves add up.
   */
  private static int lastX;
  
  private static int lastY;
  
  private static boolean movedRight;
  
  private static int swipeThresholdX;
  
  private static int swipeThresholdY;
  
  /**
   * Anchor of the scroll tracker, following the same rule with the scroll thresholds.
   */
  private static int scrollX;
  
  private static int scrollY;
  
  private static boolean movingUp;
  
  /**
   * setSliderTarget rewrites both scroll thresholds.
   */
  private static int scrollThresholdX;
  
  private static int scrollThresholdY;
  
  /**
   * Anchor of the fine tracker. handlePointerDown does not reset it.
   */
  private static int fineX;
  
  private static int fineY;
  
  private static int fineThresholdX;
  
  private static int fineThresholdY;
  
  private static int sliderDivisor;
  
  /**
   * Unit for getThreshold. With the default of 45, the tiers are 45, 90 and 135.
   */
  private static int baseThreshold;
  
  /**
   * Set when a drag over a list body flipped the direction. Every pointer event clears it.
   */
  private static boolean gestureHeld;
  
  /**
   * Cleared on press and set by handlePointerUp according to what the release hit. It decides
   * whether a drag over a scrollbar is processed.
   */
  private static boolean gestureDrag;
  
  private static long lastClockTime;
  
  static {
    new Hashtable();
    imageCache = new Hashtable();
    pageCache = new Hashtable();
    pendingName = "";
    itemList = new Vector();
    listLoaded = false;
    sliderStep = 2;
    hitResult = new boolean[2];
    // A move must exceed these pixel distances strictly before the matching tracker fires.
    swipeThresholdX = 30;
    swipeThresholdY = 30;
    scrollThresholdX = 5;
    scrollThresholdY = 5;
    fineThresholdX = 3;
    fineThresholdY = 3;
    sliderDivisor = 5;
    baseThreshold = 45;
    gestureHeld = false;
    gestureDrag = false;
    lastClockTime = 0L;
  }
  
  /**
   * Treats the given table as a keep-set. The user's own id, id "1" and every contact id are
   * added, then any avatar whose key is not in the set is dropped. Keys already in the table are
   * kept too, so pass an empty table to keep only those.
   */
  public static void pruneCache(Hashtable paramHashtable) {
    paramHashtable.put(AppCanvas.getUserId(), "");
    paramHashtable.put("1", "");
    UiHelper.collectIds(AppCanvas.getContactIds(), paramHashtable);
    Enumeration enumeration = NetClient.avatarCache.keys();
    while (enumeration.hasMoreElements()) {
      String str = (String)enumeration.nextElement();
      if (!paramHashtable.containsKey(str))
        NetClient.avatarCache.remove(str); 
    } 
  }
  
  /**
   * Same as pruneCache, but contacts' avatars are kept only if the caller put their ids in the
   * table.
   */
  public static void pruneCacheBasic(Hashtable paramHashtable) {
    paramHashtable.put(AppCanvas.getUserId(), "");
    paramHashtable.put("1", "");
    Enumeration enumeration = NetClient.avatarCache.keys();
    while (enumeration.hasMoreElements()) {
      String str = (String)enumeration.nextElement();
      if (!paramHashtable.containsKey(str))
        NetClient.avatarCache.remove(str); 
    } 
  }
  
  public static boolean tryOpenSelectedItem() {
    // A state of -1 from dialogA means there is nothing to open.
    if (-1 == AppCanvas.dialogA.getState())
      return false; 
    // Cleared before any early return below, so even a failed attempt drops a pending call.
    AppCanvas.pendingCall = false;
    View view = null;
    // Only state 14 has a tab view to act on. Mode 0 maps to dialogB, 1 to dialogC and 2 to
    // dialogE.
    if ((AppCanvas.screenState == 14 && AppCanvas.screenMode == 0) || (AppCanvas.screenState == 14 && AppCanvas.screenMode == 2)) {
      if (AppCanvas.screenMode == 0) {
        view = AppCanvas.dialogB;
      } else if (AppCanvas.screenMode == 2) {
        view = AppCanvas.dialogE;
      } 
    } else if (AppCanvas.screenState == 14 && AppCanvas.screenMode == 1) {
      view = AppCanvas.dialogC;
    } 
    if (view == null)
      return false; 
    if (view.getSelectedIndex() < 0)
      return false; 
    // handleActionResult gets the first chance at the command, and handleCommand runs only if it
    // returned false. Every tryOpen method repeats this pairing.
    boolean bool = handleActionResult(view);
    return bool ? bool : handleCommand(view, AppCanvas.dialogA.getCommandId(), false, false, false);
  }
  
  /**
   * Opens a one-line input dialog of type 11 whose title ends with fallbackHint, so that field
   * must be set before calling. A negative second argument uses the one-argument setText.
   */
  public static void showMessage(String paramString, int paramInt) {
    ScreenBuilder.menuShown = false;
    AppCanvas.awaitingInput = false;
    Dialog dialog = new Dialog(AppCanvas.appStart, 5);
    dialog.wrapText = true;
    dialog.setTitle(Texts.get(701) + AppCanvas.fallbackHint);
    dialog.setSingleLine(true);
    // Input is capped at 140 characters.
    dialog.maxLength = 140;
    dialog.setType(11);
    if (paramInt < 0) {
      dialog.setText(paramString);
    } else {
      dialog.setText(paramString, paramInt);
    } 
    dialog.show();
  }
  
  public static void showMessage(String paramString) {
    showMessage(paramString, -1);
  }
  
  /**
   * A null view or no selection (-1) returns false without touching any state.
   */
  public static boolean tryOpenItem(View paramView) {
    if (paramView == null)
      return false; 
    if (-1 == paramView.getSelectedIndex())
      return false; 
    boolean bool = handleActionResult(paramView);
    return bool ? bool : handleCommand(paramView, AppCanvas.dialogA.getCommandId(), false, false, false);
  }
  
  /**
   * Continues the flow that command 36 started. It applies only in state 68 with actionCode 3,
   * then moves to state 67 with 25 as both the previous and the return state. Any exception is
   * swallowed, and the method simply stops.
   */
  public static void resumeInterruptedAction() {
    try {
      if (AppCanvas.screenState != 68 || AppCanvas.actionCode != 3)
        return; 
      AppCanvas.clearStatus();
      // actionCode is reset, so a second call returns at the check above.
      AppCanvas.actionCode = 0;
      AppCanvas.popup = null;
      UiHelper.resetActionState();
      AppCanvas.previousState = 25;
      AppCanvas.returnState = 25;
      AppCanvas.screenState = 67;
      AppCanvas.requestRepaint();
    } catch (Exception exception) {}
  }
  
  public static boolean tryOpenMainItem() {
    if (-1 == AppCanvas.contentPanel.getSelectedIndex())
      return false; 
    boolean bool = handleActionResult(AppCanvas.contentPanel);
    return bool ? bool : handleCommand(AppCanvas.contentPanel, AppCanvas.dialogA.getCommandId(), false, false, false);
  }
  
  /**
   * Acts only in screen mode 0, and unlike tryOpenMainItem it makes no selection check.
   */
  public static boolean tryOpenPrimary() {
    if (AppCanvas.screenMode > 0)
      return false; 
    boolean bool = handleActionResult(AppCanvas.primaryView);
    return bool ? bool : handleCommand(AppCanvas.primaryView, AppCanvas.dialogA.getCommandId(), false, false, false);
  }
  
  /**
   * Handles command 29 when editing is enabled. It copies the item into the config fields and
   * moves to state 31 with confirm and back soft keys. Returns true only when it switched screens.
   */
  public static boolean startEditFlow(View paramView) {
    boolean bool = false;
    if (!Settings.editEnabled)
      return false; 
    if (29 == AppCanvas.dialogA.getCommandId()) {
      bool = true;
      AppCanvas.previousState = AppCanvas.screenState;
      AppCanvas.previousMenuState = AppCanvas.dialogA.getState();
      AppCanvas.configA = paramView.getId();
      AppCanvas.playerName = paramView.getId();
      AppCanvas.configC = paramView.getName();
      AppCanvas.configE = paramView.getStatus();
      AppCanvas.configD = paramView.getInfo();
      AppCanvas.itemExtra = paramView.getExtra();
      AppCanvas.resetSelection();
      // Id "1" is refused after the fields above were copied and the selection reset, so a refusal
      // still leaves them changed.
      if ("1".equals(AppCanvas.playerName))
        return false; 
      String str;
      UiHelper.showStatus(str = Texts.get(68), 0);
      AppCanvas.leftSoftKey.showConfirm();
      AppCanvas.leftSoftKey.visible = true;
      AppCanvas.rightSoftKey.showBack();
      AppCanvas.rightSoftKey.visible = true;
      // savedTab records the state left for state 31, as every entry into 31 in this class does.
      AppCanvas.savedTab = AppCanvas.screenState;
      AppCanvas.screenState = 31;
    } 
    return bool;
  }
  
  public static void sendPendingInput() {
    String str;
    if ((str = AppCanvas.inputView.getExtra()).length() > 0)
      AppCanvas.sendMessage(str, false); 
  }
  
  /**
   * Records the current screen and menu state, then copies the item's fields. A null view records
   * the states but leaves the item fields unchanged.
   */
  private static void captureState(View paramView) {
    AppCanvas.previousState = AppCanvas.screenState;
    AppCanvas.previousMenuState = AppCanvas.dialogA.getState();
    if (paramView == null)
      return; 
    AppCanvas.configA = paramView.getId();
    AppCanvas.playerName = paramView.getId();
    AppCanvas.configC = paramView.getName();
    AppCanvas.configE = paramView.getStatus();
    AppCanvas.configD = paramView.getInfo();
  }
  
  /**
   * Null gives "" with no padding. "abc" gives "\n\n abc \n\n".
   */
  public static String wrapInBlankLines(String paramString) {
    if (paramString == null)
      return ""; 
    String str;
    return str = "\n\n " + paramString + " \n\n";
  }
  
  /**
   * Handles commands that only show a notice, ask for confirmation or buy an item. Returns true
   * when the command was consumed, which stops the caller from running handleCommand.
   */
  public static boolean handleActionResult(View paramView) {
    boolean bool = false;
    int i = AppCanvas.dialogA.getCommandId();
    // In guest mode a command is blocked by default. 20, 4, 7 and 15 pass only for id "1"; 2, 33,
    // 36, 21, 31 and 24 always pass. A blocked command returns true, so it is swallowed with no
    // message.
    if (Settings.guestMode) {
      int blocked = 1;
      // State is captured even for commands that end up blocked.
      captureState(paramView);
      if (i == 20 || i == 4 || i == 7 || i == 15) {
        blocked = 1;
        if (AppCanvas.playerName.equals("1"))
          blocked = 0; 
      } else if (i == 2 || i == 33 || i == 36 || i == 21 || i == 31 || i == 24) {
        blocked = 0;
      } 
      if (blocked != 0)
        return true; 
    } 
    if (38 == i) {
      bool = true;
      captureState(paramView);
      String str1;
      String str2;
      UiHelper.showInfo(str2 = wrapInBlankLines(str1 = Texts.get(694) + AppCanvas.configC + Texts.get(691)));
    } else if (37 == i) {
      bool = true;
      captureState(paramView);
      String str1;
      String str2;
      UiHelper.showInfo(str2 = wrapInBlankLines(str1 = Texts.get(690) + AppCanvas.configC + Texts.get(691)));
    } else if (34 == i) {
      bool = true;
      captureState(paramView);
      String str1;
      String str2;
      UiHelper.showInfo(str2 = wrapInBlankLines(str1 = Texts.get(672) + AppCanvas.configC));
    } else if (30 == i) {
      bool = true;
      captureState(paramView);
      String str;
      UiHelper.showStatus(str = Texts.get(606) + AppCanvas.configC + Texts.get(607), 0);
      AppCanvas.leftSoftKey.showConfirm();
      AppCanvas.leftSoftKey.visible = true;
      AppCanvas.rightSoftKey.showBack();
      AppCanvas.rightSoftKey.visible = true;
      AppCanvas.savedTab = AppCanvas.screenState;
      AppCanvas.screenState = 31;
    } else {
      // Command 31 ends in confirmExit and never reaches handleCommand.
      if (31 == i) {
        ScreenBuilder.confirmExit();
        return true;
      } 
      // Commands 27 and 28 are purchases. A negative itemPrice makes the command fall through to
      // handleCommand.
      if (27 == i || 28 == i) {
        if (AppCanvas.itemPrice < 0)
          return false; 
        bool = true;
        captureState(paramView);
        int remaining;
        // A remaining balance of exactly 0 still counts as affordable. Example: balance 80 and
        // price 80 give 0 and the purchase confirm; balance 50 and price 80 give -30 and the
        // top-up prompt.
        if ((remaining = AppCanvas.balance - AppCanvas.itemPrice) >= 0) {
          String str;
          if (28 == i) {
            str = Texts.get(723) + AppCanvas.configC + Texts.get(721) + AppCanvas.priceText + " " + "~\ufffc" + Texts.get(722);
          } else {
            str = Texts.get(720) + AppCanvas.configC + Texts.get(721) + AppCanvas.priceText + " " + "~\ufffc" + Texts.get(722);
          } 
          UiHelper.showConfirm(str, 0, true);
          UiHelper.activateConfirm();
        } else {
          int command = i;
          String str = "\n\n " + Texts.get(652) + Texts.get(653) + AppCanvas.shortfallText + " " + "~\ufffc" + " (~" + AppCanvas.shortfallAlt + " " + Texts.currency() + ")" + Texts.get(657);
          int confirmType;
          String str1;
          // The confirm type tells the two purchases apart: 11 for command 28, 10 for command 27.
          if (28 == command) {
            confirmType = 11;
            str1 = str + Texts.get(659);
          } else {
            confirmType = 10;
            str1 = str + Texts.get(658);
          } 
          String str2 = str1 + " " + AppCanvas.configC;
          String str3;
          UiHelper.showConfirm(str3 = str2 + " (" + AppCanvas.topUpPrice + " " + "~\ufffc" + ")? \n\n", confirmType, true);
          UiHelper.activateConfirm();
        } 
      } 
    } 
    return bool;
  }
  
  public static boolean tryOpenAltItem() {
    boolean bool = handleActionResult(AppCanvas.altView);
    return bool ? bool : handleCommand(AppCanvas.altView, AppCanvas.dialogA.getCommandId(), false, false, false);
  }
  
  public static boolean tryOpenSecondary() {
    boolean bool = handleActionResult(AppCanvas.itemPanel);
    return bool ? bool : handleCommand(AppCanvas.itemPanel, AppCanvas.dialogA.getCommandId(), false, false, false);
  }
  
  /**
   * Runs the action for the selected profile-panel row. Slots are compared in this order, and the
   * first equal one wins. A row matching none returns without showing anything.
   */
  public static void dispatchMenuSelection() {
    if (AppCanvas.itemPanel == null)
      return; 
    int slot;
    // selectedSlot is updated even when no slot matches.
    AppCanvas.selectedSlot = slot = AppCanvas.itemPanel.getSelectedIndex();
    if (AppCanvas.slotJ == slot) {
      MessageMenu messageMenu;
      (messageMenu = new MessageMenu(AppCanvas.appStart, 5)).show();
      return;
    } 
    if (AppCanvas.slotP == slot) {
      MessageMenu messageMenu;
      (messageMenu = new MessageMenu(AppCanvas.appStart, 4)).setSelection(AppCanvas.genderIndex);
      messageMenu.show();
      return;
    } 
    if (AppCanvas.slotE == slot) {
      AppCanvas.panelReturnState = AppCanvas.screenState;
      AppCanvas.panelLevel = 0;
      AppCanvas.actionMenuOpen = false;
      Config config;
      (config = new Config(AppCanvas.appStart)).show();
      return;
    } 
    if (AppCanvas.slotF == slot) {
      AppCanvas.panelReturnState = AppCanvas.screenState;
      AppCanvas.panelLevel = 0;
      AppCanvas.actionMenuOpen = false;
      AppCanvas.openActionMenu();
      return;
    } 
    if (AppCanvas.slotG == slot) {
      UiHelper.showTextInput(Texts.get(611), AppCanvas.chatText, 1, UiHelper.chatConstraints, true);
      return;
    } 
    if (AppCanvas.slotH == slot) {
      UiHelper.showTextInput(Texts.get(612), AppCanvas.nickText, 4, UiHelper.nickConstraints, false);
      return;
    } 
    if (AppCanvas.slotI == slot) {
      UiHelper.showTextInputAlt(Texts.get(608), AppCanvas.playerClass, 2, UiHelper.classConstraints, true);
      return;
    } 
    if (AppCanvas.slotK == slot) {
      UiHelper.showTextInputAlt(Texts.get(610), AppCanvas.separatorB, 3, UiHelper.separatorConstraints, false);
      return;
    } 
    Dialog dialog;
    if (AppCanvas.slotO == slot) {
      (dialog = new Dialog(AppCanvas.appStart)).setTitle(Texts.get(69));
      dialog.setType(1);
      dialog.setMultiline(false);
      dialog.setText("");
    } else {
      if (AppCanvas.slotL == slot) {
        // An empty class is not sent.
        if (AppCanvas.playerClass.length() == 0)
          return; 
        String str1;
        NetClient.sendProfileUpdate(str1 = "1|" + AppCanvas.getUserId() + "|" + AppCanvas.playerClass);
        return;
      } 
      if (AppCanvas.slotM == slot) {
        saveProfile();
        return;
      } 
      if (AppCanvas.slotN == slot) {
        // Both the old and the new password must be non-empty. password is updated locally before
        // the request is sent.
        String str1 = "3|" + AppCanvas.getUserId() + "|" + AppCanvas.oldPassword + "|" + AppCanvas.newPassword;
        if (AppCanvas.oldPassword.length() == 0)
          return; 
        if (AppCanvas.newPassword.length() == 0)
          return; 
        AppCanvas.password = AppCanvas.newPassword;
        NetClient.sendProfileUpdate(str1);
        return;
      } 
      if (AppCanvas.slotA == slot) {
        AppCanvas.serverLink = AppCanvas.itemPanel;
        (dialog = new Dialog(AppCanvas.appStart)).setText(AppCanvas.firstName);
      } else if (AppCanvas.slotB == slot) {
        AppCanvas.serverLink = AppCanvas.itemPanel;
        dialog = new Dialog(AppCanvas.appStart);
        // State 46 gets the wide dialog layout.
        if (AppCanvas.screenState == 46)
          dialog.wideLayout = true; 
        dialog.setTitle(Texts.get(95));
        dialog.setType(5);
        dialog.setText(AppCanvas.homeTown);
      } else if (AppCanvas.slotC == slot) {
        AppCanvas.serverLink = AppCanvas.itemPanel;
        dialog = new Dialog(AppCanvas.appStart);
        if (AppCanvas.screenState == 46)
          dialog.wideLayout = true; 
        dialog.setTitle(Texts.get(96));
        dialog.setType(6);
        dialog.setText(AppCanvas.cityName);
      } else if (AppCanvas.slotQ == slot) {
        AppCanvas.serverLink = AppCanvas.itemPanel;
        (dialog = new Dialog(AppCanvas.appStart)).setTitle(Texts.get(162));
        dialog.setType(7);
        // Without a birth date field, the dialog keeps its default value.
        if (AppCanvas.birthDateField != null)
          dialog.setValue(AppCanvas.birthDateField.getValue()); 
        dialog.setMultiline(false);
      } else {
        if (AppCanvas.slotD != slot)
          return; 
        AppCanvas.serverLink = AppCanvas.itemPanel;
        (dialog = new Dialog(AppCanvas.appStart)).setTitle(Texts.get(557));
        dialog.setType(12);
        dialog.setMultiline(false);
        if (AppCanvas.bestScore.length() > 0) {
          dialog.setText(AppCanvas.bestScore);
        } else {
          dialog.setText("");
        } 
      } 
    } 
    dialog.show();
  }
  
  public static String nullToEmpty(String paramString) {
    return (paramString == null) ? "" : paramString;
  }
  
  /**
   * Sends up to three profile records: the class record starting with 1 and the separatorB record
   * starting with 4, each only when non-null, then the full record starting with 2. Afterwards the
   * progress indicator runs in mode 3.
   */
  public static void saveProfile() {
    if (AppCanvas.playerClass != null) {
      String str1;
      NetClient.sendProfileUpdate(str1 = "1|" + AppCanvas.getUserId() + "|" + AppCanvas.playerClass);
    } 
    if (AppCanvas.separatorB != null) {
      String str1;
      NetClient.sendProfileUpdate(str1 = "4|" + AppCanvas.getUserId() + "|" + AppCanvas.separatorB);
    } 
    String str = "m";
    // Gender index 0, or any value other than 1, maps to "m".
    if (AppCanvas.genderIndex == 0) {
      str = "m";
    } else if (AppCanvas.genderIndex == 1) {
      str = "f";
    } 
    AppCanvas.genderCode = str;
    // deviceName always mirrors firstName after a save.
    AppCanvas.deviceName = AppCanvas.firstName = nullToEmpty(AppCanvas.firstName);
    AppCanvas.homeTown = nullToEmpty(AppCanvas.homeTown);
    AppCanvas.cityName = nullToEmpty(AppCanvas.cityName);
    String str2 = nullToEmpty(str);
    AppCanvas.birthMonth = nullToEmpty(AppCanvas.birthMonth);
    AppCanvas.birthYear = nullToEmpty(AppCanvas.birthYear);
    AppCanvas.bestScore = nullToEmpty(AppCanvas.bestScore);
    AppCanvas.chatText = nullToEmpty(AppCanvas.chatText);
    AppCanvas.nickText = nullToEmpty(AppCanvas.nickText);
    String str1;
    // The fields are positional: uid, first name, home town, city, gender, birth day, month, year,
    // best score, chat text, nick text, row count.
    NetClient.sendProfileUpdate(str1 = "2|" + AppCanvas.getUserId() + "|" + AppCanvas.firstName + "|" + AppCanvas.homeTown + "|" + AppCanvas.cityName + "|" + str2 + "|" + AppCanvas.birthDay + "|" + AppCanvas.birthMonth + "|" + AppCanvas.birthYear + "|" + AppCanvas.bestScore + "|" + AppCanvas.chatText + "|" + AppCanvas.nickText + "|" + String.valueOf(AppCanvas.rowCount));
    AppCanvas.showProgress(Texts.get(582));
    AppCanvas.progressMode = 3;
    AppCanvas.startProgress();
  }
  
  /**
   * When already in a room, the current player is first announced with status 3. Page state is
   * cleared before loadRoom, so isCurrentPageLoaded reports false until the new room's pages
   * arrive.
   */
  public static void enterRoom(String paramString) {
    if (ScreenBuilder.isInRoom()) {
      String str;
      NetClient.sendStatus(str = AppCanvas.playerName + "|" + "3");
    } 
    NetClient.pageQueue.clear();
    NetClient.currentPageImage = null;
    NetClient.currentPageIndex = 0;
    NetClient.loadRoom(paramString);
    SyncState.roomDirty = true;
  }
  
  /**
   * Resets the per-profile list state and, if playerName is set, loads that player's room. An
   * empty playerName leaves only the resets and the status message.
   */
  public static void enterScreen(Image paramImage) {
    NetClient.giftImages.clear();
    listLoaded = false;
    counter = 0;
    AppCanvas.effectActive = false;
    AppCanvas.effectLayer = null;
    AppCanvas.choiceIndex = 0;
    AppCanvas.profileOpen = true;
    UiHelper.showStatus(Texts.get(531), 0);
    AppCanvas.progressMode = 0;
    AppCanvas.profileLoaded = false;
    String str;
    if ((str = AppCanvas.playerName).length() > 0) {
      enterRoom(str);
      // The cache is pruned before the new avatar is stored. The image put below therefore
      // survives even when the player is not a contact.
      if (maxAttempts == 4) {
        Hashtable hashtable;
        pruneCache(hashtable = new Hashtable());
      } 
      System.gc();
      if (paramImage != null)
        NetClient.avatarCache.put(str, paramImage); 
      AppCanvas.startProgress();
    } 
  }
  
  public static boolean tryOpenRightItem() {
    boolean bool = handleActionResult(AppCanvas.dialogD);
    return bool ? bool : handleCommand(AppCanvas.dialogD, AppCanvas.dialogA.getCommandId(), false, false, false);
  }
  
  public static void setPendingName(String paramString) {
    pendingName = paramString;
  }
  
  public static String getPendingName() {
    return pendingName;
  }
  
  public static void setCounter(int paramInt) {
    counter = paramInt;
  }
  
  public static int getCounter() {
    return counter;
  }
  
  /**
   * Reallocates frameImages and labels with paramInt slots, each starting as the default arrow
   * icon and "". imageOffsets[1] holds the slot count. A negative size throws
   * NegativeArraySizeException.
   */
  public static void initImageSlots(int paramInt) {
    AppCanvas.imageOffsets[1] = paramInt;
    AppCanvas.frameImages = new Image[AppCanvas.imageOffsets[1]];
    AppCanvas.labels = new String[AppCanvas.imageOffsets[1]];
    for (int index = 0; index < AppCanvas.frameImages.length; index++) {
      AppCanvas.frameImages[index] = AppCanvas.arrowCircleIcon;
      AppCanvas.labels[index] = "";
    } 
  }
  
  public static void addToList(String paramString) {
    itemList.addElement(paramString);
  }
  
  /**
   * Called when the item list is complete. In state 43 it opens the gallery only for the user's
   * own list. In state 64 it replaces the placeholders with the real entries.
   */
  public static void handleListReady() {
    if (AppCanvas.screenState == 43) {
      if (AppCanvas.getUserId().equals(AppCanvas.playerName)) {
        UiHelper.openOwnGallery();
        AppCanvas.backState = 42;
        AppCanvas.screenState = 65;
        AppCanvas.clearStatus();
        AppCanvas.requestRepaint();
      } 
    } else if (AppCanvas.screenState == 64) {
      AppCanvas.listItems = itemList;
      fillImageList(AppCanvas.frameImages, AppCanvas.labels, AppCanvas.imageOffsets, itemList, NetClient.thumbnailCache);
      listLoaded = true;
      AppCanvas.debugMode = true;
      AppCanvas.requestRepaint();
    } 
  }
  
  public static void setListLoaded(boolean paramBoolean) {
    listLoaded = paramBoolean;
  }
  
  /**
   * For the user's own list, requests it and waits in state 43. For another player's list, shows a
   * grid at once in state 64: from itemList if already loaded, otherwise with placeholders while
   * the request is out.
   */
  public static void refreshList() {
    System.gc();
    if (AppCanvas.getUserId().equals(AppCanvas.playerName)) {
      AppCanvas.resetOwnList();
      listLoaded = false;
      itemList.removeAllElements();
      String str;
      NetClient.sendCommand(str = "45|" + AppCanvas.playerName);
      AppCanvas.screenState = 43;
      AppCanvas.choiceIndex = 0;
      UiHelper.showStatus(Texts.get(534), 0);
      AppCanvas.progressMode = 0;
      AppCanvas.startProgress();
      AppCanvas.requestRepaint();
      return;
    } 
    // Lists with no more than minItems entries are not shown.
    if (counter <= AppCanvas.minItems)
      return; 
    if (!listLoaded) {
      itemList.removeAllElements();
      String str;
      NetClient.sendCommand(str = "45|" + AppCanvas.playerName);
    } 
    AppCanvas.debugMode = true;
    AppCanvas.listTitle = pendingName;
    // imageOffsets is used here as [1] item count, [2] selected index, with [3] set to -1.
    AppCanvas.imageOffsets[3] = -1;
    AppCanvas.imageOffsets[2] = 0;
    AppCanvas.imageOffsets[1] = counter;
    int slots;
    // The arrays need at least one slot, so counter 0 gets one. fillImageList then sets
    // imageOffsets[1] back to the real count of 0.
    if ((slots = counter) == 0)
      slots = 1; 
    initImageSlots(slots);
    fillImages(AppCanvas.frameImages, AppCanvas.arrowCircleIcon);
    Vector vector;
    if (!listLoaded) {
      vector = new Vector();
      for (int index = 0; index < counter; index++) {
        // Every placeholder is the same fixed record. fillImageList reads its field 1, which is
        // -1, so the default icon stays unless thumbnailCache holds key -1.
        vector.addElement("41|-1|\u0410\u0440\u0431\u0443\u0437|12");
        if (vector.size() >= counter)
          break; 
      } 
      if (vector.size() > counter)
        vector.setSize(counter); 
    } else {
      vector = itemList;
    } 
    AppCanvas.listItems = vector;
    fillImageList(AppCanvas.frameImages, AppCanvas.labels, AppCanvas.imageOffsets, vector, NetClient.thumbnailCache);
    AppCanvas.backState2 = AppCanvas.screenState;
    AppCanvas.screenState = 64;
  }
  
  /**
   * Shows the album selected in albumView in state 61. One default slot is allocated first. If the
   * album has no contents stored yet, nothing else happens; an empty album goes back.
   */
  public static void loadItemList() {
    if (AppCanvas.albumView == null)
      return; 
    AppCanvas.listTitle = AppCanvas.headerText + Texts.get(70) + AppCanvas.albumPrice + " " + "~\ufffc" + Texts.get(29);
    AppCanvas.imageOffsets[2] = 0;
    AppCanvas.imageOffsets[3] = -1;
    String str = AppCanvas.albumView.getId();
    initImageSlots(1);
    fillImages(AppCanvas.frameImages, AppCanvas.arrowCircleIcon);
    Vector vector;
    if ((vector = (Vector)NetClient.albumContents.get(str)) != null) {
      AppCanvas.listItems = vector;
      int size;
      if ((size = vector.size()) == 0) {
        AppCanvas.instance.goBack();
        return;
      } 
      initImageSlots(size);
      fillImages(AppCanvas.frameImages, AppCanvas.arrowCircleIcon);
      AppCanvas.imageOffsets[1] = size;
      fillImageList(AppCanvas.frameImages, AppCanvas.labels, AppCanvas.imageOffsets, vector, NetClient.thumbnailCache);
      AppCanvas.albumReturnState = AppCanvas.screenState;
      AppCanvas.screenState = 61;
      AppCanvas.albumMenuState = AppCanvas.dialogA.getState();
      AppCanvas.requestRepaint();
      NetClient.albumRequests.get(str);
      Object object = new Object();
      // A marker object is stored under this album id; it carries no data of its own.
      NetClient.albumRequests.put(str, object);
      int count = vector.size();
      for (int index = 0; index < count; index++) {
        Object element;
        Settings.split((String)(element = vector.elementAt(index)), AppCanvas.albumParts);
        try {
          int id = Integer.parseInt(AppCanvas.albumParts[1]);
          Integer integer = new Integer(id);
          // Thumbnails already cached are not requested again. A non-numeric id is skipped.
          if (!NetClient.thumbnailCache.containsKey(integer))
            NetClient.requestThumbnail(AppCanvas.albumParts[1]); 
        } catch (NumberFormatException numberFormatException) {}
      } 
    } 
  }
  
  /**
   * Builds menuLeft once, with four blank rows filling the space between the header and the bottom
   * bar. serverLink is repointed to it on every call.
   */
  public static void ensureInputPanel() {
    String[] arrayOfString = new String[4];
    arrayOfString[0] = " ";
    arrayOfString[1] = " ";
    arrayOfString[2] = " ";
    arrayOfString[3] = " ";
    if (AppCanvas.menuLeft == null) {
      (AppCanvas.menuLeft = new ChoiceList()).wrap = true;
      AppCanvas.menuLeft.setItems(arrayOfString);
      AppCanvas.menuLeft.visible = true;
      AppCanvas.menuLeft.focused = true;
      AppCanvas.menuLeft.setPosition(0, AppCanvas.headerBar.getHeight());
      AppCanvas.menuLeft.setSize(AppCanvas.screenWidth, AppCanvas.canvasHeight - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight());
    } 
    AppCanvas.serverLink = AppCanvas.menuLeft;
  }
  
  /**
   * Opens an empty profile in state 20 only when the menu is in state 4 and command 13 is
   * selected.
   */
  public static boolean checkLaunchState() {
    boolean bool = false;
    if (AppCanvas.dialogA.getState() == 4 && 13 == AppCanvas.dialogA.getCommandId()) {
      bool = true;
      AppCanvas.screenState = 20;
      AppCanvas.prepareProfileView();
      ScreenBuilder.openProfile("");
    } 
    return bool;
  }
  
  /**
   * Copies field 1 of each entry into labels and, when thumbnailCache holds that id, into the
   * image slot. It stops silently at the end of the image array. A non-numeric id ends the whole
   * fill at that entry and leaves later slots unchanged. Slot [1] of the int array gets the vector
   * size even when the arrays are shorter. labelsC is shared scratch space and is overwritten.
   */
  public static void fillImageList(Image[] paramArrayOfImage, String[] paramArrayOfString, int[] paramArrayOfint, Vector paramVector, Hashtable paramHashtable) {
    try {
      int size = paramVector.size();
      paramArrayOfint[1] = size;
      for (int index = 0; index < size; index++) {
        if (index >= paramArrayOfImage.length)
          return; 
        Settings.split((String)paramVector.elementAt(index), AppCanvas.labelsC);
        paramArrayOfString[index] = AppCanvas.labelsC[1];
        int id = Integer.parseInt(AppCanvas.labelsC[1]);
        Image image;
        if ((image = (Image)paramHashtable.get(new Integer(id))) != null)
          paramArrayOfImage[index] = image; 
      } 
    } catch (NumberFormatException numberFormatException) {
    
    } catch (Exception exception) {}
  }
  
  /**
   * Any failure reading the label, such as an index past the array, is treated as an empty label,
   * and nothing is opened.
   */
  public static void updateSelectedText() {
    try {
      AppCanvas.selectedLabel = AppCanvas.labels[AppCanvas.imageOffsets[2]];
    } catch (Exception exception) {
      AppCanvas.selectedLabel = "";
    } 
    if (AppCanvas.selectedLabel.length() > 0) {
      AppCanvas.setScroll(0);
      UiHelper.openSelectedImage();
    } 
  }
  
  private static void fillImages(Image[] paramArrayOfImage, Image paramImage) {
    for (int index = 0; index < paramArrayOfImage.length; index++)
      paramArrayOfImage[index] = paramImage; 
  }
  
  /**
   * Null or empty keys are ignored.
   */
  public static void postRecord(String paramString1, String paramString2) {
    if (paramString1 == null)
      return; 
    if (paramString1.length() == 0)
      return; 
    NetClient.saveRecord(paramString1, paramString2);
  }
  
  /**
   * Also writes the text into the selected row of itemPanel, so itemPanel must exist.
   */
  public static void setChatText(String paramString) {
    AppCanvas.chatText = paramString;
    AppCanvas.itemPanel.setItemText(paramString);
  }
  
  public static void setNickText(String paramString) {
    AppCanvas.nickText = paramString;
    AppCanvas.itemPanel.setItemText(paramString);
  }
  
  public static void setPlayerClass(String paramString) {
    AppCanvas.playerClass = paramString;
    AppCanvas.itemPanel.setItemText(paramString);
  }
  
  public static void setSeparatorB(String paramString) {
    AppCanvas.separatorB = paramString;
    AppCanvas.itemPanel.setItemText(paramString);
  }
  
  public static void setResourceName(String paramString) {
    if (paramString == null) {
      AppCanvas.resourceName = "";
      return;
    } 
    AppCanvas.resourceName = paramString;
  }
  
  /**
   * Builds the main menu. Every layout except 5 gets a grid: a title button, two rows of three
   * buttons and a text field below. Layout 5 gets a scrolling single column of rows. Also starts
   * the heartbeat timer once and sets the arrow positions in Settings.
   */
  public static void openMainScreen() {
    int platform = Settings.getPlatform();
    AppCanvas.mainScreenReady = true;
    NetClient.nicknames.put(AppCanvas.getUserId(), AppCanvas.nickname2);
    AppCanvas.leftSoftKey.visible = true;
    AppCanvas.rightSoftKey.visible = true;
    AppCanvas.leftSoftKey.showMenu();
    AppCanvas.rightSoftKey.showExit();
    int unregistered;
    if ((unregistered = Settings.isRegistered() ? 0 : 1) != 0)
      UiHelper.showStatus(Texts.get(663), 14); 
    // Created once; a later call keeps the timer already running. Timer.schedule with a single
    // delay runs the Ticker once, after 5 seconds.
    if (AppCanvas.heartbeatTimer == null) {
      if (Ticker.random == null)
        Ticker.random = new Random(System.currentTimeMillis()); 
      (AppCanvas.heartbeatTimer = new Timer()).schedule(new Ticker(), 5000L);
    } 
    if (Settings.layoutType != 5) {
      (AppCanvas.menuScreen = new GameSession()).setColumns(2);
      AppCanvas.mainScreenReady = true;
      int headerHeight = 15;
      // Size class 2 raises the header height from 15 to 28 px.
      if (Device.sizeClass == 2)
        headerHeight = 28; 
      int textFieldHeight = headerHeight;
      int currentPlatform = Settings.getPlatform();
      AppCanvas.buttonOne = new Button();
      if (currentPlatform != 5)
        AppCanvas.buttonOne.setIconIndex(-1); 
      AppCanvas.buttonOne.bold = true;
      AppCanvas.buttonOne.color = 16173637;
      AppCanvas.buttonOne.focusColor = 15721559;
      AppCanvas.buttonOne.borderWidth = 2;
      AppCanvas.buttonOne.selectable = true;
      AppCanvas.buttonOne.highlighted = true;
      AppCanvas.buttonOne.setTitle(Texts.get(85));
      if (AppCanvas.guildName.length() > 0) {
        AppCanvas.buttonOne.setText(AppCanvas.guildName);
      } else {
        AppCanvas.buttonOne.setText(Texts.get(86));
      } 
      AppCanvas.buttonOne.setWidth(AppCanvas.screenWidth - 1);
      AppCanvas.buttonOne.setHeight(headerHeight);
      int compactOffset = 0;
      if (Settings.compactMode == 1)
        compactOffset = 1; 
      AppCanvas.buttonOne.setPosition(0, compactOffset + 1);
      AppCanvas.menuScreen.add(AppCanvas.buttonOne);
      int topPadding = 9;
      int rowTrim = 10;
      int heightTrim = 3;
      int textOffset = 0;
      int fieldHeightAdjust = 0;
      int fieldFontSize = 4;
      int fieldTextOffset = 0;
      int buttonRowHeight;
      int listAreaHeight;
      int listTop;
      // Each branch centres a fixed-height block (the custom grid height, 188 or 94 px) in the
      // area left over after two button rows and both bars. Example for layout 1: viewHeight 320
      // with 20 px bars gives listAreaHeight 320-37-37-20-20 = 206 and listTop
      // 15-8+(206-1-15-188)/2 = 8.
      if (Settings.hasCustomGrid()) {
        fieldFontSize = 8;
        buttonRowHeight = 37;
        int gridHeight = Settings.gridRows() * Settings.rowHeight;
        listAreaHeight = AppCanvas.viewHeight - 37 - 37 - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight();
        int centeredTop;
        // The custom grid adds Settings.gridOffset on top of the centred position.
        listTop = (centeredTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - gridHeight) / 2) + Settings.gridOffset();
      } else if (Settings.layoutType == 1) {
        fieldFontSize = 8;
        buttonRowHeight = 37;
        listAreaHeight = AppCanvas.viewHeight - 37 - 37 - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight();
        listTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - 188) / 2;
      } else if (Settings.layoutType == 2) {
        if (!Settings.hasAlerts) {
          topPadding = 12;
          rowTrim = 16;
          heightTrim = 0;
          buttonRowHeight = 29;
        } else {
          heightTrim = 2;
          buttonRowHeight = 29;
          textOffset = -1;
          fieldHeightAdjust = -2;
          fieldTextOffset = -1;
        } 
        listAreaHeight = AppCanvas.viewHeight - 29 - 29 - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight();
        listTop = -topPadding + 1 + headerHeight + (listAreaHeight - 1 - headerHeight - 94) / 2;
      } else if (Settings.layoutType == 4) {
        buttonRowHeight = 29;
        listAreaHeight = AppCanvas.viewHeight - 29 - 29 - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight();
        listTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - 94) / 2;
      } else {
        buttonRowHeight = 37;
        listAreaHeight = AppCanvas.viewHeight - 37 - 37 - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight();
        listTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - 188) / 2;
      } 
      int itemHeight = (AppCanvas.form = new IconList()).getItemHeight();
      // Size class 2 overrides the branch above with 60 px rows and a block of five items.
      if (Device.sizeClass == 2) {
        fieldFontSize = 8;
        buttonRowHeight = 60;
        fieldHeightAdjust = 0;
        textOffset = 0;
        listAreaHeight = -13 + (AppCanvas.viewHeight - 60 - 60 - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight());
        listTop = -topPadding + 1 + headerHeight + (listAreaHeight - 1 - headerHeight - itemHeight * 5) / 2 - 16;
      } 
      int listHeight;
      if (Settings.hasCustomGrid()) {
        listHeight = Settings.gridRows() * Settings.rowHeight;
      } else {
        listHeight = itemHeight * Settings.rowHeight;
        if (currentPlatform == 5)
          listHeight += itemHeight / 2; 
      } 
      // The viewport is set before listTop is clamped, so it can start above 0. The form and the
      // content top use the clamped value.
      AppCanvas.menuScreen.setViewport(0, listTop, AppCanvas.screenWidth2, listHeight);
      int buttonsTop = listAreaHeight - rowTrim;
      int buttonHeight = buttonRowHeight - heightTrim;
      // A negative top is replaced by headerHeight + 1.
      if (listTop < 0)
        listTop = headerHeight + 1; 
      UiHelper.setContentTop(listTop + AppCanvas.headerBar.getHeight());
      AppCanvas.form.setBackground(null);
      AppCanvas.form.setWidth(AppCanvas.screenWidth - 3 - 3);
      AppCanvas.form.setHeight(66);
      AppCanvas.form.setPosition(3, listTop);
      int recentCount;
      // At most 9 recent entries are shown. recentIcons must hold an index into images for each of
      // them.
      if ((recentCount = NetClient.recentNames.size()) > 0)
        AppCanvas.form.setScrollable(true); 
      if (recentCount > 9)
        recentCount = 9; 
      for (int index = 0; index < recentCount; index++) {
        AppCanvas.form.addItem(AppCanvas.images[((Integer)NetClient.recentIcons.elementAt(index)).intValue()], "");
        AppCanvas.form.addText((String)NetClient.recentNames.elementAt(index));
      } 
      int formHeight = AppCanvas.form.measureHeight();
      AppCanvas.form.setHeight(formHeight);
      AppCanvas.menuScreen.addList(AppCanvas.form);
      // The grid has three columns: narrow, wide, narrow. Example: screenWidth 240 gives widths
      // 80, 79 and 80 at x 0, 80 and 159. compactMode takes one more pixel from the middle column.
      int narrowWidth = AppCanvas.screenWidth / 3;
      int wideWidth = AppCanvas.screenWidth - narrowWidth * 2 - 1;
      if (Settings.compactMode == 1)
        wideWidth--; 
      int rowTop = buttonsTop;
      Settings.arrowLeftX = Settings.arrowWidth / 2;
      Settings.arrowLeftY = buttonsTop;
      Settings.arrowRightX = AppCanvas.screenWidth2 - Settings.arrowWidth;
      Settings.arrowLeftX2 = Settings.arrowLeftX;
      Settings.arrowLeftY2 = Settings.arrowLeftY;
      Settings.arrowRightX2 = Settings.arrowRightX;
      // The first terms cancel, because rowTop equals arrowLeftY here. The result is the bottom
      // bar height minus arrowHeight.
      Settings.arrowRightY = AppCanvas.viewHeight - (AppCanvas.viewHeight - rowTop) - Settings.arrowLeftY + AppCanvas.bottomBar.getHeight() - Settings.arrowHeight;
      Settings.arrowRightY2 = AppCanvas.viewHeight - (AppCanvas.viewHeight - rowTop) - Settings.arrowLeftY2 + AppCanvas.bottomBar.getHeight() - Settings.arrowHeight2;
      // arrowBottomY is viewHeight minus the bottom bar and dialogA heights, then 10 px higher.
      Settings.arrowBottomY = -10 + AppCanvas.viewHeight - AppCanvas.bottomBar.getHeight() - AppCanvas.dialogA.getHeight();
      (AppCanvas.buttonTwo = new Button()).setIcon(null);
      AppCanvas.buttonTwo.color = 15721559;
      AppCanvas.buttonTwo.focusColor = 16173637;
      AppCanvas.buttonTwo.setLabel(Texts.get(72));
      if (Settings.layoutType == 1) {
        AppCanvas.buttonTwo.setFocusLabel(null);
      } else if (Settings.layoutType == 2 || Settings.layoutType == 4) {
        AppCanvas.buttonTwo.setFocusLabel(Texts.get(74));
      } 
      AppCanvas.buttonTwo.setText(Texts.get(393) + String.valueOf(AppCanvas.getStatusMessage2()));
      AppCanvas.buttonTwo.setWidth(narrowWidth);
      AppCanvas.buttonTwo.setHeight(buttonHeight);
      AppCanvas.menuScreen.topOffset = rowTop - 1 + AppCanvas.headerBar.getHeight();
      AppCanvas.buttonTwo.setPosition(0, rowTop);
      AppCanvas.buttonTwo.setTextOffset(textOffset);
      AppCanvas.menuScreen.add(AppCanvas.buttonTwo);
      int secondColumnX = narrowWidth + 0;
      (AppCanvas.buttonThree = new Button()).setIcon(null);
      AppCanvas.buttonThree.color = 15721559;
      AppCanvas.buttonThree.focusColor = 16173637;
      // buttonThree masks its value.
      AppCanvas.buttonThree.passwordMode = true;
      AppCanvas.buttonThree.setLabel(Texts.get(76));
      AppCanvas.buttonThree.setValue("");
      AppCanvas.buttonThree.setHint("");
      AppCanvas.buttonThree.setWidth(wideWidth);
      AppCanvas.buttonThree.setHeight(buttonHeight);
      AppCanvas.buttonThree.setPosition(secondColumnX, rowTop);
      AppCanvas.buttonThree.setTextOffset(textOffset);
      AppCanvas.menuScreen.add(AppCanvas.buttonThree);
      int thirdColumnX = secondColumnX + wideWidth;
      (AppCanvas.buttonFour = new Button()).setIcon(null);
      AppCanvas.buttonFour.color = 15721559;
      AppCanvas.buttonFour.focusColor = 16173637;
      AppCanvas.buttonFour.setLabel(Texts.get(77));
      AppCanvas.buttonFour.setText(Texts.get(389) + String.valueOf(AppCanvas.getUnreadCount()));
      AppCanvas.buttonFour.setWidth(narrowWidth);
      AppCanvas.buttonFour.setHeight(buttonHeight);
      AppCanvas.buttonFour.setPosition(thirdColumnX, rowTop);
      AppCanvas.buttonFour.setTextOffset(textOffset);
      AppCanvas.menuScreen.add(AppCanvas.buttonFour);
      int secondRowTop = rowTop + buttonHeight;
      int halfWidth = (AppCanvas.screenWidth - 3 - 3 - 5) / 2;
      int spacerHeight = buttonHeight;
      (AppCanvas.buttonFive = new Button()).setIcon(null);
      AppCanvas.buttonFive.color = 16238916;
      AppCanvas.buttonFive.focusColor = 16690737;
      AppCanvas.buttonFive.setLabel(Texts.get(87));
      // On platform 5, a screen wider than canvasHeight gets a different label for buttonFive.
      if (platform == 5)
        if (AppCanvas.screenWidth > AppCanvas.canvasHeight) {
          AppCanvas.buttonFive.setLabel(Texts.get(491));
        } else {
          AppCanvas.buttonFive.setLabel(Texts.get(87));
        }  
      if (Settings.layoutType == 1) {
        AppCanvas.buttonFive.setFocusLabel(null);
      } else if (Settings.layoutType == 2 || Settings.layoutType == 4) {
        AppCanvas.buttonFive.setLabel(Texts.get(79));
        AppCanvas.buttonFive.setFocusLabel(Texts.get(79));
      } 
      AppCanvas.buttonFive.setText(Texts.get(88));
      AppCanvas.buttonFive.setWidth(narrowWidth);
      AppCanvas.buttonFive.setHeight(buttonHeight);
      AppCanvas.buttonFive.setPosition(0, secondRowTop);
      AppCanvas.buttonFive.setTextOffset(textOffset);
      AppCanvas.menuScreen.add(AppCanvas.buttonFive);
      int secondColumnX2 = narrowWidth + 0;
      (AppCanvas.buttonSix = new Button()).setIcon(null);
      AppCanvas.buttonSix.color = 16238916;
      AppCanvas.buttonSix.focusColor = 16690737;
      AppCanvas.buttonSix.setLabel(Texts.get(83));
      AppCanvas.buttonSix.setText(Texts.get(89));
      AppCanvas.buttonSix.setWidth(wideWidth);
      AppCanvas.buttonSix.setHeight(buttonHeight);
      AppCanvas.buttonSix.setPosition(secondColumnX2, secondRowTop);
      AppCanvas.buttonSix.setTextOffset(textOffset);
      AppCanvas.menuScreen.add(AppCanvas.buttonSix);
      int thirdColumnX2 = secondColumnX2 + wideWidth;
      (AppCanvas.buttonSeven = new Button()).setIcon(null);
      AppCanvas.buttonSeven.color = 16238916;
      AppCanvas.buttonSeven.focusColor = 16690737;
      AppCanvas.buttonSeven.padding = 0;
      AppCanvas.buttonSeven.wrapText = true;
      AppCanvas.buttonSeven.setLabel(Texts.get(81));
      AppCanvas.buttonSeven.setText(Texts.get(82));
      AppCanvas.buttonSeven.setWidth(narrowWidth);
      AppCanvas.buttonSeven.setHeight(buttonHeight);
      AppCanvas.buttonSeven.setPosition(thirdColumnX2, secondRowTop);
      AppCanvas.buttonSeven.setTextOffset(textOffset);
      AppCanvas.menuScreen.add(AppCanvas.buttonSeven);
      int fieldTop = secondRowTop + buttonHeight;
      Button button;
      (button = new Button()).setIcon(null);
      button.color = 16690737;
      button.focusColor = 16238916;
      button.padding = 8;
      button.wrapText = false;
      button.selectable = true;
      button.multiline = true;
      button.setFontSize(fieldFontSize);
      button.highlighted = true;
      button.setText(AppCanvas.headerText2);
      int widthTrim = 1;
      if (Settings.compactMode == 1)
        widthTrim = 2; 
      button.setWidth(AppCanvas.screenWidth - widthTrim);
      // The field height follows the header height, adjusted by -2 in layout 2 when alerts are
      // present.
      button.setHeight(textFieldHeight + 1 + fieldHeightAdjust);
      button.setTextOffset(fieldTextOffset);
      button.setPosition(0, fieldTop);
      AppCanvas.headerLabel = button;
      AppCanvas.menuScreen.add(button);
      int spacerX = narrowWidth + 0;
      (AppCanvas.spacerLeft = new Button()).setText(" ");
      AppCanvas.spacerLeft.setWidth(halfWidth);
      AppCanvas.spacerLeft.setHeight(spacerHeight);
      AppCanvas.spacerLeft.setPosition(spacerX, fieldTop);
      int spacerTop;
      int bottomRowTop = (spacerTop = fieldTop + spacerHeight) + 5;
      (AppCanvas.spacerMiddle = new Button()).setText(" ");
      AppCanvas.spacerMiddle.setWidth(halfWidth);
      AppCanvas.spacerMiddle.setHeight(spacerHeight);
      AppCanvas.spacerMiddle.setPosition(3, bottomRowTop);
      int rightColumnX;
      int rightSpacerX = (rightColumnX = halfWidth + 3) + 5;
      (AppCanvas.spacerRight = new Button()).setText(" ");
      AppCanvas.spacerRight.setWidth(halfWidth);
      AppCanvas.spacerRight.setHeight(spacerHeight);
      AppCanvas.spacerRight.setPosition(rightSpacerX, bottomRowTop);
      AppCanvas.menuScreen.setClip(0, 0, AppCanvas.screenWidth, AppCanvas.canvasHeight - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight());
      AppCanvas.menuScreen.setPosition(0, AppCanvas.headerBar.getHeight());
    } else {
      (AppCanvas.menuScreen = new GameSession()).setMode(2);
      AppCanvas.menuScreen.setWrap(true);
      AppCanvas.menuScreen.setSpacing(2);
      AppCanvas.form = new IconList(true);
      int rowHeight = 19;
      int fullWidth = AppCanvas.screenWidth2;
      int top = 1;
      // Large fonts use 21 px rows starting at y 2.
      if (Settings.largeFont) {
        rowHeight = 21;
        top = 2;
      } 
      (AppCanvas.buttonOne = new Button()).setId(0);
      AppCanvas.buttonOne.setAlign(2);
      AppCanvas.buttonOne.setIcon(null);
      AppCanvas.buttonOne.selectable = true;
      AppCanvas.buttonOne.highlighted = true;
      AppCanvas.buttonOne.color = 15721559;
      AppCanvas.buttonOne.focusColor = 15785812;
      AppCanvas.buttonOne.setLabel(Texts.get(71));
      if (AppCanvas.guildName.length() > 0)
        AppCanvas.buttonOne.setText(AppCanvas.guildName); 
      AppCanvas.buttonOne.setWidth(fullWidth);
      AppCanvas.buttonOne.setHeight(rowHeight);
      AppCanvas.buttonOne.setPosition(0, top);
      int secondRowY = top + rowHeight;
      AppCanvas.menuScreen.add(AppCanvas.buttonOne);
      int areaHeight = AppCanvas.viewHeight - 37 - 37 - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight();
      Settings.arrowLeftX = Settings.arrowWidth / 2;
      Settings.arrowLeftY = areaHeight;
      Settings.arrowRightX = AppCanvas.screenWidth2 - Settings.arrowWidth;
      Settings.arrowLeftX2 = Settings.arrowLeftX;
      Settings.arrowLeftY2 = Settings.arrowLeftY;
      Settings.arrowRightX2 = Settings.arrowRightX;
      // Here the first terms reduce to secondRowY, so arrowRightY is secondRowY - areaHeight +
      // bottom bar height - arrowHeight.
      Settings.arrowRightY = AppCanvas.viewHeight - (AppCanvas.viewHeight - secondRowY) - Settings.arrowLeftY + AppCanvas.bottomBar.getHeight() - Settings.arrowHeight;
      Settings.arrowRightY2 = AppCanvas.viewHeight - (AppCanvas.viewHeight - secondRowY) - Settings.arrowLeftY2 + AppCanvas.bottomBar.getHeight() - Settings.arrowHeight2;
      Settings.arrowBottomY = -10 + AppCanvas.viewHeight - AppCanvas.bottomBar.getHeight() - AppCanvas.dialogA.getHeight();
      (AppCanvas.buttonTwo = new Button()).setId(2);
      AppCanvas.buttonTwo.setAlign(2);
      AppCanvas.buttonTwo.setIcon(null);
      AppCanvas.buttonTwo.color = 15851091;
      AppCanvas.buttonTwo.focusColor = 15915086;
      AppCanvas.buttonTwo.setLabel(Texts.get(72));
      AppCanvas.buttonTwo.setFocusLabel(Texts.get(74));
      AppCanvas.buttonTwo.setText(Texts.get(75) + String.valueOf(AppCanvas.getStatusMessage2()) + Texts.get(29));
      AppCanvas.buttonTwo.setWidth(fullWidth);
      AppCanvas.buttonTwo.setHeight(rowHeight);
      AppCanvas.menuScreen.topOffset = secondRowY - 1 + AppCanvas.headerBar.getHeight();
      AppCanvas.buttonTwo.setPosition(0, secondRowY);
      int thirdRowY = secondRowY + rowHeight;
      AppCanvas.menuScreen.add(AppCanvas.buttonTwo);
      (AppCanvas.buttonThree = new Button()).setId(3);
      AppCanvas.buttonThree.setAlign(2);
      AppCanvas.buttonThree.setIcon(null);
      AppCanvas.buttonThree.color = 15980366;
      AppCanvas.buttonThree.focusColor = 16109384;
      AppCanvas.buttonThree.passwordMode = true;
      AppCanvas.buttonThree.setLabel(Texts.get(76));
      AppCanvas.buttonThree.setValue("");
      AppCanvas.buttonThree.setHint("");
      AppCanvas.buttonThree.setWidth(fullWidth);
      AppCanvas.buttonThree.setHeight(rowHeight);
      AppCanvas.buttonThree.setPosition(0, thirdRowY);
      int fourthRowY = thirdRowY + rowHeight;
      AppCanvas.menuScreen.add(AppCanvas.buttonThree);
      (AppCanvas.buttonFour = new Button()).setId(4);
      AppCanvas.buttonFour.setAlign(2);
      AppCanvas.buttonFour.setIcon(null);
      AppCanvas.buttonFour.color = 16109127;
      AppCanvas.buttonFour.focusColor = 16303425;
      AppCanvas.buttonFour.setLabel(Texts.get(77));
      AppCanvas.buttonFour.setText(Texts.get(75) + String.valueOf(AppCanvas.getUnreadCount()) + Texts.get(29));
      AppCanvas.buttonFour.setWidth(fullWidth);
      AppCanvas.buttonFour.setHeight(rowHeight);
      AppCanvas.buttonFour.setPosition(0, fourthRowY);
      int fifthRowY = fourthRowY + rowHeight;
      AppCanvas.menuScreen.add(AppCanvas.buttonFour);
      (AppCanvas.buttonSix = new Button()).setId(6);
      AppCanvas.buttonSix.setAlign(2);
      AppCanvas.buttonSix.setIcon(null);
      AppCanvas.buttonSix.color = 16303168;
      AppCanvas.buttonSix.focusColor = 16432187;
      AppCanvas.buttonSix.setLabel(Texts.get(83));
      AppCanvas.buttonSix.setText(Texts.get(84));
      AppCanvas.buttonSix.setWidth(fullWidth);
      AppCanvas.buttonSix.setHeight(rowHeight);
      AppCanvas.buttonSix.setPosition(0, fifthRowY);
      int sixthRowY = fifthRowY + rowHeight;
      AppCanvas.menuScreen.add(AppCanvas.buttonSix);
      (AppCanvas.buttonFive = new Button()).setId(5);
      AppCanvas.buttonFive.setAlign(2);
      AppCanvas.buttonFive.setIcon(null);
      AppCanvas.buttonFive.color = 16431930;
      AppCanvas.buttonFive.focusColor = 16561205;
      AppCanvas.buttonFive.setLabel(Texts.get(79));
      AppCanvas.buttonFive.setText(Texts.get(80));
      AppCanvas.buttonFive.setWidth(fullWidth);
      AppCanvas.buttonFive.setHeight(rowHeight);
      AppCanvas.buttonFive.setPosition(0, sixthRowY);
      int seventhRowY = sixthRowY + rowHeight;
      AppCanvas.menuScreen.add(AppCanvas.buttonFive);
      (AppCanvas.buttonSeven = new Button()).setId(7);
      AppCanvas.buttonSeven.setAlign(2);
      AppCanvas.buttonSeven.setIcon(null);
      AppCanvas.buttonSeven.color = 16626485;
      AppCanvas.buttonSeven.focusColor = 16690737;
      AppCanvas.buttonSeven.padding = 0;
      AppCanvas.buttonSeven.wrapText = true;
      AppCanvas.buttonSeven.setLabel(Texts.get(81));
      AppCanvas.buttonSeven.setText(Texts.get(82));
      AppCanvas.buttonSeven.setWidth(fullWidth);
      AppCanvas.buttonSeven.setHeight(rowHeight);
      AppCanvas.buttonSeven.setPosition(0, seventhRowY);
      AppCanvas.menuScreen.add(AppCanvas.buttonSeven);
      int eighthRowY = seventhRowY + rowHeight;
      Button button;
      (button = new Button()).setId(8);
      button.setAlign(2);
      button.setEditable(true);
      button.setIcon(null);
      button.selectable = true;
      button.highlighted = true;
      button.color = 15721559;
      button.focusColor = 15785812;
      button.setLabel("");
      button.setText(AppCanvas.headerText2);
      button.setWidth(fullWidth);
      button.setHeight(rowHeight);
      button.setPosition(0, eighthRowY);
      AppCanvas.headerLabel = button;
      AppCanvas.menuScreen.setRowHeight(rowHeight);
      AppCanvas.menuScreen.setScrollable(true);
      AppCanvas.menuScreen.add(button);
      AppCanvas.menuScreen.setClip(0, 0, AppCanvas.screenWidth, AppCanvas.canvasHeight - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight());
      AppCanvas.menuScreen.setPosition(0, AppCanvas.headerBar.getHeight());
    } 
    int finalPlatform;
    // On platform 5 in landscape, relayoutMainScreen rearranges the grid immediately.
    if ((finalPlatform = Settings.getPlatform()) == 5 && AppCanvas.screenWidth2 > AppCanvas.viewHeight)
      relayoutMainScreen(true); 
    System.gc();
  }
  
  /**
   * Nothing is drawn when there is no popup.
   */
  public static void drawOverlay(Graphics paramGraphics) {
    if (AppCanvas.popup != null) {
      drawBackground(paramGraphics, true);
      AppCanvas.popup.paint(paramGraphics);
    } 
  }
  
  /**
   * The background is always redrawn. Level 1 draws only the root list; levels 2 to 6 and 8 draw
   * the root plus one sub-list on top; any other level draws only the background.
   */
  public static void drawPanels(Graphics paramGraphics) {
    drawBackground(paramGraphics, true);
    if (AppCanvas.panelLevel == 1) {
      AppCanvas.panelO.paint(paramGraphics);
    } else if (AppCanvas.panelLevel == 2) {
      AppCanvas.panelO.paint(paramGraphics);
      AppCanvas.panelP.paint(paramGraphics);
    } else if (AppCanvas.panelLevel == 3) {
      AppCanvas.panelO.paint(paramGraphics);
      AppCanvas.panelQ.paint(paramGraphics);
    } else if (AppCanvas.panelLevel == 4) {
      AppCanvas.panelO.paint(paramGraphics);
      AppCanvas.panelR.paint(paramGraphics);
    } else if (AppCanvas.panelLevel == 5) {
      AppCanvas.panelO.paint(paramGraphics);
      AppCanvas.panelS.paint(paramGraphics);
    } else if (AppCanvas.panelLevel == 6) {
      AppCanvas.panelO.paint(paramGraphics);
      AppCanvas.panelT.paint(paramGraphics);
    } else if (AppCanvas.panelLevel == 8) {
      AppCanvas.panelO.paint(paramGraphics);
      AppCanvas.panelV.paint(paramGraphics);
    } 
  }
  
  /**
   * The arguments are width, height, x and y. The height also serves as the line height.
   */
  public static void configureTextBox(TextPanel paramTextPanel, String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    paramTextPanel.editable = true;
    paramTextPanel.setMultiline(false);
    paramTextPanel.bordered = true;
    paramTextPanel.scrollable = true;
    paramTextPanel.focused = true;
    paramTextPanel.setText(paramString);
    paramTextPanel.setWrap(true);
    paramTextPanel.setAutoScroll(true);
    paramTextPanel.setSize(paramInt1, paramInt2);
    paramTextPanel.setLineHeight(paramInt2);
    paramTextPanel.setPosition(paramInt3, paramInt4);
  }
  
  /**
   * True when the cached page image belongs to playerName, or when a queued page entry names
   * playerName in field 1. The shared queue cursor is rewound and left where the search stopped.
   */
  public static boolean isCurrentPageLoaded() {
    boolean bool = false;
    Image image = NetClient.currentPageImage;
    if (!AppCanvas.playerName.equals(NetClient.currentPageOwner))
      image = null; 
    if (image != null)
      bool = true; 
    if (NetClient.pageQueue.size() > 0) {
      NetClient.pageQueue.rewind();
      do {
        if (NetClient.pageQueue.isDone())
          return bool; 
        String str;
        Settings.split(str = (String)NetClient.pageQueue.next(), AppCanvas.labelsC);
      } while (!AppCanvas.labelsC[1].equals(AppCanvas.playerName));
      bool = true;
    } 
    return bool;
  }
  
  /**
   * Counts log entries of type 0, 1, 2 or 4 whose age, measured from the current statusText time,
   * is strictly below recentWindow. Other types never count. index only fixes the number of reads;
   * entries come from the queue cursor.
   */
  public static int countRecentItems() {
    int count = 0;
    int size;
    if ((size = NetClient.recentLog.size()) == 0)
      return 0; 
    long now = Settings.parseTime(AppCanvas.statusText);
    NetClient.recentLog.rewind();
    for (int index = size - 1; index >= 0; index--) {
      String str;
      Settings.split(str = (String)NetClient.recentLog.next(), AppCanvas.labelsC);
      String type = AppCanvas.labelsC[2];
      String time = AppCanvas.labelsC[3];
      if (!type.equals("1") && !type.equals("0")) {
        if ((type.equals("2") || type.equals("4")) && now - Settings.parseTime(time) < AppCanvas.recentWindow)
          count++; 
      } else if (now - Settings.parseTime(time) < AppCanvas.recentWindow) {
        count++;
      } 
    } 
    return count;
  }
  
  /**
   * Wraps an out-of-range mode to 0, then rebuilds that tab. The builders must assign dialogB,
   * dialogC or dialogE, because needsLayout is set on them right after. Mode 2 rebuilds without
   * clearing dialogE first.
   */
  public static void cycleTab() {
    if (AppCanvas.screenMode > AppCanvas.tabCount - 1)
      AppCanvas.screenMode = 0; 
    if (AppCanvas.screenMode == 0) {
      AppCanvas.tabsDirty = true;
      AppCanvas.dialogB = null;
      UiHelper.buildTabList(1);
      AppCanvas.dialogB.needsLayout = true;
    } else if (AppCanvas.screenMode == 1) {
      AppCanvas.dialogC = null;
      AppCanvas.tabsDirty = true;
      UiHelper.buildSecondTab();
      AppCanvas.dialogC.needsLayout = true;
    } else if (AppCanvas.screenMode == 2) {
      UiHelper.buildTabList(2);
      AppCanvas.dialogE.needsLayout = true;
    } 
    AppCanvas.confirmPending = false;
    AppCanvas.requestRepaint();
  }
  
  /**
   * Acts on whichever of the volume or speed rows is selected: volume moves by 1, speed by
   * sliderStep. The bound is checked before stepping.
   */
  public static void decrementSlider() {
    int slot;
    if ((slot = AppCanvas.gridPanel.getSelectedIndex()) == AppCanvas.volumeSlot) {
      if (AppCanvas.volume > AppCanvas.minVolume) {
        AppCanvas.volume--;
        AppCanvas.gridPanel.setValue(AppCanvas.volume);
        AppCanvas.requestRepaint();
      } 
    } else if (slot == AppCanvas.speedSlot && AppCanvas.speed > AppCanvas.minSpeed) {
      AppCanvas.speed -= sliderStep;
      AppCanvas.gridPanel.setValue(AppCanvas.speed);
      AppCanvas.requestRepaint();
    } 
  }
  
  /**
   * Mirror of decrementSlider, with maxVolume and maxSpeed as the bounds.
   */
  public static void incrementSlider() {
    int slot;
    if ((slot = AppCanvas.gridPanel.getSelectedIndex()) == AppCanvas.volumeSlot) {
      if (AppCanvas.volume < AppCanvas.maxVolume) {
        AppCanvas.volume++;
        AppCanvas.gridPanel.setValue(AppCanvas.volume);
        AppCanvas.requestRepaint();
      } 
    } else if (slot == AppCanvas.speedSlot && AppCanvas.speed < AppCanvas.maxSpeed) {
      AppCanvas.speed += sliderStep;
      AppCanvas.gridPanel.setValue(AppCanvas.speed);
      AppCanvas.requestRepaint();
    } 
  }
  
  /**
   * Both scroll thresholds become (maxSpeed - value) / 5, using integer division. Example:
   * maxSpeed 20 and value 10 give 2 px, so a higher value fires on smaller moves. A value equal to
   * maxSpeed gives 0, so any movement fires.
   */
  public static void setSliderTarget(int paramInt) {
    scrollThresholdY = scrollThresholdX = (AppCanvas.maxSpeed - paramInt) / sliderDivisor;
  }
  
  /**
   * Code 2 selects the previous dialogA entry and code 5 the next. Any other code only clears
   * confirmPending.
   */
  private static void handleDialogAction(int paramInt) {
    MenuHolder menuHolder;
    if ((menuHolder = AppCanvas.dialogA) != null) {
      AppCanvas.confirmPending = false;
      if (paramInt == 2) {
        AppCanvas.confirmPending = true;
        menuHolder.selectPrevious();
        AppCanvas.requestRepaint();
        return;
      } 
      if (paramInt == 5) {
        AppCanvas.confirmPending = true;
        menuHolder.selectNext();
        AppCanvas.requestRepaint();
      } 
    } 
  }
  
  /**
   * Turns a vertical drag into one key press: true sends the key for code 6, false the key for
   * code 1.
   */
  private static void sendKeyFromTouch(boolean paramBoolean) {
    AppCanvas canvas = AppCanvas.instance;
    AppCanvas.getKeyCode(8);
    int keyCode;
    if (paramBoolean) {
      keyCode = AppCanvas.getKeyCode(6);
    } else {
      keyCode = AppCanvas.getKeyCode(1);
    } 
    canvas.keyPressed(keyCode);
  }
  
  /**
   * Three tiers: 70 and above gives three times baseThreshold, 40 to 69 twice, below 40 once. With
   * the default of 45 that is 135, 90 and 45.
   */
  public static int getThreshold(int paramInt) {
    if (paramInt >= 70)
      return baseThreshold + baseThreshold + baseThreshold; 
    if (paramInt >= 40)
      return baseThreshold + baseThreshold; 
    return baseThreshold;
  }
  
  public static void setThreshold(int paramInt) {
    baseThreshold = paramInt;
  }
  
  public static boolean isGestureHeld() {
    return gestureHeld;
  }
  
  public static void clearGesture(boolean paramBoolean) {
    gestureHeld = false;
  }
  
  /**
   * Runs three independent movement trackers on each drag event: swipe (30 px), scroll (5 px, or
   * whatever setSliderTarget set) and fine (3 px). Each one compares against its own anchor and
   * moves that anchor only when it fires, so slow drags add up until they cross a threshold. After
   * that, at most one key press or scroll is issued for the current screen state.
   */
  public static void handlePointerDrag(int x, int y) {
    gestureHeld = false;
    int verticalThreshold = scrollThresholdY;
    // Over a list scrollbar the drag is ignored unless gestureDrag is set. When it is set, the
    // vertical threshold drops to 2 px.
    if (hitTestAny(x, y, true)) {
      if (!gestureDrag)
        return; 
      verticalThreshold = 2;
    } 
    // On every drag event, state 30 moves the drag offset and touch point to -100. handlePointerUp
    // puts the real coordinates back before the map handles a tap.
    if (AppCanvas.screenState == 30) {
      AppCanvas.setDragOffset(-100);
      AppCanvas.setTouchX(-100);
      AppCanvas.setTouchY(-100);
    } 
    int swipedX = 0;
    int deltaX;
    if ((deltaX = lastX - x) < 0)
      deltaX = -deltaX; 
    if (deltaX > swipeThresholdX)
      swipedX = 1; 
    int swipedY = 0;
    int deltaY;
    if ((deltaY = lastY - y) < 0)
      deltaY = -deltaY; 
    if (deltaY > swipeThresholdY)
      swipedY = 1; 
    // Direction is measured against the old anchor, before the anchor may move below. Equal x
    // counts as not moving right.
    if (x > lastX) {
      movedRight = true;
    } else {
      movedRight = false;
    } 
    // Example with the swipe threshold of 30: from an anchor at x 100, a move to 125 does not
    // fire. A later move to 135 fires, and the anchor becomes 135.
    if (swipedX != 0 || swipedY != 0) {
      lastX = x;
      lastY = y;
    } 
    int scrolledX = 0;
    int scrollDeltaX;
    if ((scrollDeltaX = scrollX - x) < 0)
      scrollDeltaX = -scrollDeltaX; 
    if (scrollDeltaX > scrollThresholdX)
      scrolledX = 1; 
    int scrolledY = 0;
    int scrollDeltaY;
    if ((scrollDeltaY = scrollY - y) < 0)
      scrollDeltaY = -scrollDeltaY; 
    if (scrollDeltaY > verticalThreshold)
      scrolledY = 1; 
    // movingUp is true both for an upward move and for no vertical change.
    if (y > scrollY) {
      movingUp = false;
    } else {
      movingUp = true;
    } 
    if (scrolledX != 0 || scrolledY != 0) {
      scrollX = x;
      scrollY = y;
    } 
    int fineMovedX = 0;
    int fineDeltaX;
    if ((fineDeltaX = fineX - x) < 0)
      fineDeltaX = -fineDeltaX; 
    if (fineDeltaX > fineThresholdX)
      fineMovedX = 1; 
    int fineMovedY = 0;
    int fineDeltaY;
    if ((fineDeltaY = fineY - y) < 0)
      fineDeltaY = -fineDeltaY; 
    if (fineDeltaY > fineThresholdY)
      fineMovedY = 1; 
    if (fineMovedX != 0 || fineMovedY != 0) {
      fineX = x;
      fineY = y;
    } 
    AppCanvas canvas = AppCanvas.instance;
    if (AppCanvas.screenState == 8) {
      if (scrolledY != 0) {
        sendKeyFromTouch(movingUp);
        return;
      } 
    } else if (AppCanvas.screenState == 9) {
      if (swipedX != 0) {
        AppCanvas.getKeyCode(2);
        int keyCode;
        if (!movedRight) {
          keyCode = AppCanvas.getKeyCode(2);
        } else {
          keyCode = AppCanvas.getKeyCode(5);
        } 
        canvas.keyPressed(keyCode);
        return;
      } 
      if (scrolledY != 0) {
        sendKeyFromTouch(movingUp);
        return;
      } 
    } else {
      if (AppCanvas.screenState == 66 || AppCanvas.screenState == 67) {
        if (AppCanvas.dialogA.hitsArrows(x, y)) {
          if (swipedX == 0)
            return; 
          return;
        } 
        if (scrolledY != 0) {
          View view = null;
          if (AppCanvas.screenState == 66)
            view = AppCanvas.inputView; 
          // Over the list body the direction is flipped and gestureHeld is set. The key sent is
          // then the opposite of the one a drag elsewhere on the screen would send.
          if (view != null && view.hitsItem(x, y, false)) {
            gestureHeld = true;
            movingUp = !movingUp;
          } 
          sendKeyFromTouch(movingUp);
          return;
        } 
        return;
      } 
      if (AppCanvas.screenState == 46 || AppCanvas.screenState == 52 || AppCanvas.screenState == 53) {
        if (scrolledY != 0) {
          sendKeyFromTouch(movingUp);
          return;
        } 
        return;
      } 
      if (AppCanvas.screenState == 49) {
        if (swipedX != 0) {
          AppCanvas.getKeyCode(2);
          int keyCode;
          if (!movedRight) {
            keyCode = AppCanvas.getKeyCode(2);
          } else {
            keyCode = AppCanvas.getKeyCode(5);
          } 
          canvas.keyPressed(keyCode);
          // After a horizontal swipe in state 49, the sliders are resynced with the new value.
          AppCanvas.syncSliders();
          return;
        } 
        if (scrolledY != 0) {
          if (!movingUp) {
            AppCanvas.gridPanel.scrollDown();
          } else {
            AppCanvas.gridPanel.scrollUp();
          } 
          AppCanvas.requestRepaint();
          return;
        } 
        return;
      } 
      if (AppCanvas.screenState == 30) {
        if (scrolledY != 0) {
          int step = 0;
          // State 30 scrolls by 10 per fired step. Over a map item the direction is inverted and
          // the step becomes 30, or 50 on platform 5.
          if (View.mapHitsItem(x, y, false)) {
            movingUp = !movingUp;
            step = 20;
            int platform;
            if ((platform = Settings.getPlatform()) == 5)
              step = 40; 
          } 
          if (movingUp) {
            AppCanvas.scrollForward(step + 10);
          } else {
            AppCanvas.scrollBackward(step + 10);
          } 
          AppCanvas.requestRepaint();
        } 
        return;
      } 
      // State 64 scrolls by a fixed 12 per fired scroll step.
      if (AppCanvas.screenState == 64) {
        if (scrolledY != 0) {
          if (movingUp) {
            AppCanvas.scrollForward(12);
          } else {
            AppCanvas.scrollBackward(12);
          } 
          AppCanvas.requestRepaint();
        } 
        return;
      } 
      if (AppCanvas.screenState == 19) {
        if (scrolledY != 0)
          sendKeyFromTouch(movingUp); 
        return;
      } 
      if (AppCanvas.screenState != 25 && AppCanvas.screenState != 51) {
        if (AppCanvas.screenState != 17 && AppCanvas.screenState != 15) {
          if (AppCanvas.screenState == 42) {
            if (AppCanvas.dialogA.hitsArrows(x, y)) {
              if (swipedX == 0)
                return; 
              return;
            } 
            if (scrolledY != 0) {
              sendKeyFromTouch(movingUp);
              return;
            } 
          } else if (AppCanvas.screenState == 14) {
            if (AppCanvas.dialogA.hitsArrows(x, y)) {
              if (swipedX == 0)
                return; 
              return;
            } 
            if (scrolledY != 0) {
              View view;
              if ((view = AppCanvas.getTabView()) != null && view.hitsItem(x, y, false)) {
                gestureHeld = true;
                movingUp = !movingUp;
              } 
              sendKeyFromTouch(movingUp);
              return;
            } 
          } else if (AppCanvas.screenState == 18) {
            if (AppCanvas.dialogA.hitsArrows(x, y)) {
              if (swipedX == 0)
                return; 
              AppCanvas.getKeyCode(2);
              int keyCode;
              if (movedRight) {
                keyCode = AppCanvas.getKeyCode(2);
              } else {
                keyCode = AppCanvas.getKeyCode(5);
              } 
              canvas.keyPressed(keyCode);
              return;
            } 
            if (scrolledY != 0) {
              if (AppCanvas.buttonPanelB != null && AppCanvas.buttonPanelB.hitsItem(x, y, false)) {
                gestureHeld = true;
                movingUp = !movingUp;
              } 
              AppCanvas.getKeyCode(8);
              int keyCode;
              if (movingUp) {
                keyCode = AppCanvas.getKeyCode(6);
              } else {
                keyCode = AppCanvas.getKeyCode(1);
              } 
              canvas.keyPressed(keyCode);
              return;
            } 
          } else if (AppCanvas.screenState == 26) {
            if (AppCanvas.dialogA.hitsArrows(x, y)) {
              if (swipedX == 0)
                return; 
              return;
            } 
            if (scrolledY != 0) {
              View view;
              if ((view = AppCanvas.getHistoryView()) != null && view.hitsItem(x, y, false)) {
                gestureHeld = true;
                movingUp = !movingUp;
              } 
              sendKeyFromTouch(movingUp);
              return;
            } 
          } else if (AppCanvas.screenState == 65) {
            if (AppCanvas.dialogA.hitsArrows(x, y)) {
              if (swipedX == 0)
                return; 
              return;
            } 
            if (scrolledY != 0) {
              View view;
              if ((view = AppCanvas.galleryView) != null && view.hitsItem(x, y, false)) {
                gestureHeld = true;
                movingUp = !movingUp;
              } 
              sendKeyFromTouch(movingUp);
              return;
            } 
          } 
        } else {
          if (AppCanvas.dialogA.hitsArrows(x, y)) {
            if (swipedX == 0)
              return; 
            AppCanvas.getKeyCode(2);
            int keyCode;
            if (movedRight) {
              keyCode = AppCanvas.getKeyCode(2);
            } else {
              keyCode = AppCanvas.getKeyCode(5);
            } 
            canvas.keyPressed(keyCode);
            return;
          } 
          if (scrolledY != 0) {
            View view = null;
            if (AppCanvas.screenState == 15) {
              view = AppCanvas.primaryView;
            } else if (AppCanvas.screenState == 17) {
              view = AppCanvas.altListView;
            } 
            if (view != null && view.hitsItem(x, y, false)) {
              gestureHeld = true;
              movingUp = !movingUp;
            } 
            AppCanvas.getKeyCode(8);
            int keyCode;
            if (movingUp) {
              keyCode = AppCanvas.getKeyCode(6);
            } else {
              keyCode = AppCanvas.getKeyCode(1);
            } 
            canvas.keyPressed(keyCode);
            return;
          } 
        } 
      } else {
        if (AppCanvas.dialogA.hitsArrows(x, y)) {
          if (swipedX == 0)
            return; 
          return;
        } 
        if (scrolledY != 0) {
          View view = null;
          if (AppCanvas.screenState == 25)
            view = AppCanvas.getContactView(); 
          if (view != null && view.hitsItem(x, y, false)) {
            gestureHeld = true;
            movingUp = !movingUp;
          } 
          sendKeyFromTouch(movingUp);
          return;
        } 
      } 
    } 
  }
  
  /**
   * Starts a gesture by clearing both gesture flags and moving the swipe and scroll anchors to the
   * press point. The fine anchor keeps its previous position. States 19, 14 and 15 also reset the
   * drag offsets.
   */
  public static void handlePointerDown(int x, int y) {
    gestureHeld = false;
    gestureDrag = false;
    lastX = x;
    lastY = y;
    scrollX = x;
    scrollY = y;
    if (AppCanvas.screenState != 19 && AppCanvas.screenState != 14 && AppCanvas.screenState != 15) {
      if (AppCanvas.screenState == 64) {
        AppCanvas.debugMode = true;
        AppCanvas.requestRepaint();
        return;
      } 
      if (AppCanvas.screenState == 30)
        AppCanvas.requestRepaint(); 
      return;
    } 
    AppCanvas.dragX = 0;
    AppCanvas.dragY = 0;
  }
  
  /**
   * Routes a tap in this order. dialogA's select area sends the select key (code 8). dialogA's
   * arrows step the menu. Taps on the bottom bar are left to the caller, which gets false.
   * Otherwise the view decides.
   */
  private static boolean dispatchToWidget(View paramView, int paramInt1, int paramInt2, boolean paramBoolean) {
    AppCanvas canvas = AppCanvas.instance;
    if (AppCanvas.dialogA.hitsSelect(paramInt1, paramInt2)) {
      canvas.keyPressed(AppCanvas.getKeyCode(8));
      return true;
    } 
    if (AppCanvas.dialogA.hitsArrows(paramInt1, paramInt2)) {
      // The arrows are split at the middle of screenWidth2: x right of the middle goes to the next
      // entry, the rest to the previous one.
      if (paramInt1 > AppCanvas.screenWidth2 / 2) {
        handleDialogAction(5);
      } else {
        handleDialogAction(2);
      } 
      return true;
    } 
    if (AppCanvas.bottomBar != null && AppCanvas.bottomBar.contains(paramInt1, paramInt2))
      return false; 
    if (paramView != null) {
      paramView.handlePointer(paramInt1, paramInt2, hitResult);
      if (hitResult[1]) {
        canvas.keyPressed(AppCanvas.getKeyCode(8));
        return true;
      } 
      if (hitResult[0]) {
        AppCanvas.requestRepaint();
        return true;
      } 
    } 
    return false;
  }
  
  /**
   * Same as dispatchToWidget but without the dialogA select and arrow checks, so those areas also
   * reach the view.
   */
  private static boolean dispatchToWidgetNoHit(View paramView, int paramInt1, int paramInt2, boolean paramBoolean) {
    AppCanvas canvas = AppCanvas.instance;
    if (AppCanvas.bottomBar != null && AppCanvas.bottomBar.contains(paramInt1, paramInt2))
      return false; 
    if (paramView != null) {
      paramView.handlePointer(paramInt1, paramInt2, hitResult);
      if (hitResult[1]) {
        canvas.keyPressed(AppCanvas.getKeyCode(8));
        return true;
      } 
      if (hitResult[0]) {
        AppCanvas.requestRepaint();
        return true;
      } 
    } 
    return false;
  }
  
  /**
   * Starts a new DelayThread on every call. Nothing here keeps or stops earlier ones.
   */
  public static void startWorker() {
    DelayThread delayThread;
    (delayThread = new DelayThread()).start();
  }
  
  /**
   * True when the point is over the current state's list: over its scrollbar when the flag is
   * true, over an item when false. Menu arrows and soft keys never count. States without a list,
   * other than the map in state 30, always give false.
   */
  private static boolean hitTestAny(int paramInt1, int paramInt2, boolean paramBoolean) {
    if (AppCanvas.dialogA.hitsArrows(paramInt1, paramInt2))
      return false; 
    if (AppCanvas.leftSoftKey.contains(paramInt1, paramInt2))
      return false; 
    if (AppCanvas.rightSoftKey.contains(paramInt1, paramInt2))
      return false; 
    View view = null;
    if (AppCanvas.screenState == 66) {
      view = AppCanvas.inputView;
    } else if (AppCanvas.screenState == 25) {
      view = AppCanvas.getContactView();
    } else if (AppCanvas.screenState == 15) {
      view = AppCanvas.primaryView;
    } else if (AppCanvas.screenState == 17) {
      view = AppCanvas.altListView;
    } else if (AppCanvas.screenState == 14) {
      view = AppCanvas.getTabView();
    } else if (AppCanvas.screenState == 18) {
      view = AppCanvas.buttonPanelB;
    } else if (AppCanvas.screenState == 26) {
      view = AppCanvas.getHistoryView();
    } else if (AppCanvas.screenState == 65) {
      view = AppCanvas.galleryView;
    } 
    if (view != null) {
      if (paramBoolean) {
        if (view.hitsScrollbar(paramInt1, paramInt2))
          return true; 
      } else if (view.hitsItem(paramInt1, paramInt2, false)) {
        return true;
      } 
    } else if (AppCanvas.screenState == 30) {
      if (paramBoolean) {
        if (View.mapHitsScrollbar(paramInt1, paramInt2))
          return true; 
      } else if (View.mapHitsItem(paramInt1, paramInt2, false)) {
        return true;
      } 
    } 
    return false;
  }
  
  /**
   * Ends a gesture and handles the tap. The anchors move to the release point first. A release
   * over a list scrollbar or list item of the current state stops here; only other releases reach
   * the soft keys and the per-state dispatch below.
   */
  public static void handlePointerUp(int x, int y) {
    lastX = x;
    lastY = y;
    scrollX = x;
    scrollY = y;
    if (AppCanvas.screenState == 19 || AppCanvas.screenState == 14 || AppCanvas.screenState == 15) {
      AppCanvas.dragX = 0;
      AppCanvas.dragY = 0;
    } 
    gestureHeld = false;
    // gestureDrag ends false for a release on a scrollbar or anywhere else. It ends true only for
    // a release on a list item.
    gestureDrag = true;
    if (hitTestAny(x, y, true)) {
      gestureDrag = false;
      return;
    } 
    if (hitTestAny(x, y, false)) {
      gestureDrag = true;
      return;
    } 
    gestureDrag = false;
    AppCanvas canvas = AppCanvas.instance;
    if (AppCanvas.leftSoftKey.contains(x, y)) {
      // Soft-key taps are replayed through keyPressed as raw codes: -6 for the left key and -7 for
      // the right.
      canvas.keyPressed(-6);
      return;
    } 
    if (AppCanvas.rightSoftKey.contains(x, y)) {
      canvas.keyPressed(-7);
      return;
    } 
    // With the action menu open, the deepest visible list gets the tap first. A miss there is
    // tried on the root list, and a hit on the root list closes the sub-list back to level 1. The
    // menu takes every tap, including misses.
    if (AppCanvas.actionMenuOpen) {
      if (AppCanvas.panelO != null) {
        ChoiceList choiceList = AppCanvas.panelO;
        if (AppCanvas.panelLevel == 1) {
          choiceList = AppCanvas.panelO;
        } else if (AppCanvas.panelLevel == 2) {
          choiceList = AppCanvas.panelP;
        } else if (AppCanvas.panelLevel == 3) {
          choiceList = AppCanvas.panelQ;
        } else if (AppCanvas.panelLevel == 4) {
          choiceList = AppCanvas.panelR;
        } else if (AppCanvas.panelLevel == 5) {
          choiceList = AppCanvas.panelS;
        } else if (AppCanvas.panelLevel == 6) {
          choiceList = AppCanvas.panelT;
        } else if (AppCanvas.panelLevel == 8) {
          choiceList = AppCanvas.panelV;
        } 
        if (choiceList != null) {
          choiceList.handlePointer(x, y, hitResult);
          if (hitResult[1]) {
            canvas.keyPressed(-6);
            return;
          } 
          if (hitResult[0]) {
            AppCanvas.requestRepaint();
            return;
          } 
          if (AppCanvas.panelLevel != 1) {
            ChoiceList rootList;
            (rootList = AppCanvas.panelO).handlePointer(x, y, hitResult);
            int hit = 0;
            if (hitResult[1]) {
              hit = 1;
            } else if (hitResult[0]) {
              hit = 1;
            } 
            if (hit != 0) {
              AppCanvas.panelLevel = 1;
              AppCanvas.panelP = null;
              AppCanvas.panelQ = null;
              AppCanvas.requestRepaint();
              return;
            } 
            AppCanvas.requestRepaint();
            return;
          } 
          AppCanvas.requestRepaint();
          return;
        } 
      } 
    } else {
      if (AppCanvas.screenState == 69) {
        dispatchToWidget(AppCanvas.actionView, x, y, true);
        return;
      } 
      if (AppCanvas.screenState == 67) {
        dispatchToWidget(AppCanvas.resultView, x, y, true);
        return;
      } 
      if (AppCanvas.screenState == 66) {
        dispatchToWidget(AppCanvas.inputView, x, y, true);
        return;
      } 
      if (AppCanvas.screenState == 46) {
        dispatchToWidgetNoHit(AppCanvas.itemPanel, x, y, true);
        // The row at fieldSlots[3] is the one whose choice is copied into genderIndex.
        if (AppCanvas.itemPanel.getSelectedIndex() == AppCanvas.fieldSlots[3])
          AppCanvas.genderIndex = AppCanvas.itemPanel.getChoice(); 
        AppCanvas.requestRepaint();
        return;
      } 
      if (AppCanvas.screenState == 51) {
        dispatchToWidget(AppCanvas.itemPanel, x, y, true);
        return;
      } 
      if (AppCanvas.screenState != 64) {
        if (AppCanvas.screenState == 61) {
          // Taps in states 61 and 30 are passed to the canvas by coordinate, and the canvas
          // decides whether something was hit.
          AppCanvas tapCanvas = AppCanvas.instance;
          AppCanvas.setTouchX(x);
          AppCanvas.setTouchY(y);
          tapCanvas.handleAlbumTap();
          if (AppCanvas.isTapped()) {
            updateSelectedText();
            return;
          } 
          AppCanvas.requestRepaint();
          return;
        } 
        if (AppCanvas.screenState == 60) {
          dispatchToWidgetNoHit(AppCanvas.albumView, x, y, true);
          return;
        } 
        if (AppCanvas.screenState == 30) {
          AppCanvas tapCanvas = AppCanvas.instance;
          AppCanvas.setTouchX(x);
          AppCanvas.setTouchY(y);
          tapCanvas.handleMapTap();
          if (AppCanvas.isTapped()) {
            tapCanvas.openMapItem();
            return;
          } 
          AppCanvas.requestRepaint();
          return;
        } 
        if (AppCanvas.screenState == 53) {
          if (!AppCanvas.connected) {
            dispatchToWidgetNoHit(AppCanvas.chatInput, x, y, true);
            return;
          } 
          AppCanvas keyCanvas = AppCanvas.instance;
          int keyCode = AppCanvas.getKeyCode(8);
          int barHeight = AppCanvas.bottomBar.getHeight();
          // Only taps in the band between one and three bottom-bar heights above the view bottom
          // send the select key. Example: viewHeight 320 and a 20 px bar accept y strictly between
          // 260 and 300.
          if (y < AppCanvas.viewHeight - barHeight && y > AppCanvas.viewHeight - barHeight * 3)
            keyCanvas.keyPressed(keyCode); 
          return;
        } 
        if (AppCanvas.screenState == 52) {
          dispatchToWidgetNoHit(AppCanvas.footerPanel, x, y, true);
          return;
        } 
        if (AppCanvas.screenState == 49) {
          dispatchToWidgetNoHit(AppCanvas.gridPanel, x, y, true);
          return;
        } 
        if (AppCanvas.screenState == 8 || AppCanvas.screenState == 9) {
          int tab;
          // hitTab gives -1 when no tab was touched. Touching the tab that is already current
          // falls through to the view.
          if ((tab = ScreenBuilder.hitTab(x, y)) != -1 && AppCanvas.screenMode != tab) {
            AppCanvas.selectTab(tab);
            AppCanvas.requestRepaint();
            return;
          } 
          dispatchToWidgetNoHit(AppCanvas.settingsView, x, y, true);
          // In state 9, row 2 of settingsView carries the gender choice.
          if (AppCanvas.screenState == 9 && AppCanvas.settingsView.getSelectedIndex() == 2)
            AppCanvas.genderIndex = AppCanvas.settingsView.getChoice(); 
          return;
        } 
        if (AppCanvas.screenState == 42) {
          AppCanvas.setScroll(0);
          AppCanvas.debugMode = true;
          // An active effect layer gets the tap before itemPanel does.
          if (AppCanvas.effectActive && AppCanvas.effectLayer != null) {
            AppCanvas.effectLayer.handlePointer(x, y, hitResult);
            if (hitResult[1]) {
              canvas.keyPressed(-6);
              return;
            } 
            if (hitResult[0]) {
              AppCanvas.requestRepaint();
              return;
            } 
          } 
          dispatchToWidget(AppCanvas.itemPanel, x, y, true);
          return;
        } 
        if (AppCanvas.screenState == 25) {
          View view = null;
          if (AppCanvas.screenMode == 0) {
            view = AppCanvas.contentPanel;
          } else if (AppCanvas.screenMode == 1) {
            // Screen mode 1 routes the tap by friend mode, and any other friend mode ignores it.
            // Modes other than 0 and 1 pass a null view, so only dialogA's select and arrow areas
            // react.
            if (AppCanvas.getFriendMode() == AppCanvas.friendModeList) {
              dispatchToWidget(AppCanvas.friendListView, x, y, true);
              return;
            } 
            if (AppCanvas.getFriendMode() == AppCanvas.friendModeRight) {
              dispatchToWidget(AppCanvas.dialogD, x, y, true);
              return;
            } 
            return;
          } 
          dispatchToWidget(view, x, y, true);
          return;
        } 
        if (AppCanvas.screenState == 15) {
          dispatchToWidget(AppCanvas.primaryView, x, y, true);
          return;
        } 
        if (AppCanvas.screenState == 18) {
          dispatchToWidget(AppCanvas.buttonPanelB, x, y, true);
          return;
        } 
        if (AppCanvas.screenState == 14) {
          int tab;
          if ((tab = ScreenBuilder.hitTab(x, y)) != -1 && AppCanvas.screenMode != tab) {
            AppCanvas.screenMode = tab;
            cycleTab();
            return;
          } 
          View view = null;
          if (AppCanvas.screenMode == 0) {
            view = AppCanvas.dialogB;
          } else if (AppCanvas.screenMode == 1) {
            view = AppCanvas.dialogC;
          } else if (AppCanvas.screenMode == 2) {
            view = AppCanvas.dialogE;
          } 
          boolean handled;
          if (handled = dispatchToWidget(view, x, y, true))
            return; 
          return;
        } 
        if (AppCanvas.screenState == 17) {
          View view;
          dispatchToWidget(view = AppCanvas.altView, x, y, true);
          return;
        } 
        if (AppCanvas.screenState == 24) {
          if (AppCanvas.leftSoftKey.contains(x, y)) {
            canvas.keyPressed(-6);
            return;
          } 
          if (AppCanvas.rightSoftKey.contains(x, y)) {
            if (AppCanvas.exitAllowed) {
              AppCanvas.appStart.close();
              return;
            } 
          } else if (AppCanvas.menuScreen != null) {
            // A tap on the bottom bar switches menuScreen to mode 8 before menuScreen handles the
            // tap.
            if (AppCanvas.bottomBar != null && AppCanvas.bottomBar.contains(x, y))
              AppCanvas.menuScreen.setMode(8); 
            AppCanvas.menuScreen.handlePointer(x, y, hitResult);
            if (hitResult[1]) {
              ScreenBuilder.openMenuItem();
              return;
            } 
            if (hitResult[0]) {
              canvas.focusMenu();
              return;
            } 
            AppCanvas.updateMenuFocus();
            AppCanvas.requestRepaint();
            return;
          } 
        } else if (AppCanvas.screenState == 8) {
          AppCanvas.settingsView.handlePointer(x, y, hitResult);
          if (hitResult[1]) {
            canvas.keyPressed(AppCanvas.getKeyCode(8));
            AppCanvas.requestRepaint();
            return;
          } 
          if (hitResult[0]) {
            AppCanvas.requestRepaint();
            return;
          } 
        } else {
          if (AppCanvas.screenState == 26) {
            int tab;
            if ((tab = ScreenBuilder.hitTab(x, y)) != -1 && AppCanvas.screenMode != tab) {
              AppCanvas.screenMode = tab;
              // A tab index beyond the history tabs wraps to 0.
              if (tab > AppCanvas.historyTabCount - 1)
                AppCanvas.screenMode = 0; 
              AppCanvas.rebuildHistory(false, true);
              AppCanvas.confirmPending = false;
              AppCanvas.requestRepaint();
              return;
            } 
            View view = null;
            if (AppCanvas.screenMode == 0) {
              view = AppCanvas.historyView;
            } else if (AppCanvas.screenMode == 1) {
              view = AppCanvas.activeMenu;
            } 
            dispatchToWidget(view, x, y, true);
            return;
          } 
          if (AppCanvas.screenState == 65) {
            View view;
            dispatchToWidget(view = AppCanvas.galleryView, x, y, true);
            return;
          } 
        } 
      } 
    } 
  }
  
  /**
   * Reads fixed character positions from the DateText string. Positions 4 to 9 go into
   * dayMonthYear, 4 to 6 into monthYear and 8 to 9 into dayText. Everything after the last space
   * goes into yearText, and dayMonthYear and monthYear keep that space. A text shorter than 10
   * characters throws StringIndexOutOfBoundsException. Without any space, lastSpace is -1 and
   * substring(lastSpace) throws.
   */
  public static void refreshClock(boolean paramBoolean1, boolean paramBoolean2) {
    lastClockTime = System.currentTimeMillis();
    DateText dateText;
    NetClient.setClock(AppCanvas.statusText = (dateText = new DateText(lastClockTime)).toString());
    int lastSpace = AppCanvas.statusText.lastIndexOf(32);
    AppCanvas.yearText = AppCanvas.statusText.substring(lastSpace + 1);
    AppCanvas.dayMonthYear = AppCanvas.statusText.substring(4, 10) + AppCanvas.statusText.substring(lastSpace);
    AppCanvas.monthYear = AppCanvas.statusText.substring(4, 7) + AppCanvas.statusText.substring(lastSpace);
    AppCanvas.dayText = AppCanvas.statusText.substring(8, 10);
  }
  
  /**
   * Rebuilds the root list and the open sub-list for the current panelLevel, keeping both selected
   * indexes. A list that did not exist before restores index 0. Each build method must assign the
   * field nulled just before it.
   */
  public static void swapDialogs() {
    int i = 0;
    int j = 0;
    if (AppCanvas.panelLevel == 1) {
      if (AppCanvas.panelO != null)
        i = AppCanvas.panelO.getSelectedIndex(); 
      AppCanvas.panelO = null;
      ScreenBuilder.buildPanelO();
      AppCanvas.panelO.setSelectedIndex(i);
    } else if (AppCanvas.panelLevel == 2) {
      if (AppCanvas.panelO != null)
        i = AppCanvas.panelO.getSelectedIndex(); 
      if (AppCanvas.panelP != null)
        j = AppCanvas.panelP.getSelectedIndex(); 
      AppCanvas.panelO = null;
      ScreenBuilder.buildPanelO();
      AppCanvas.panelP = null;
      ScreenBuilder.buildPanelP();
      AppCanvas.panelO.setSelectedIndex(i);
      AppCanvas.panelP.setSelectedIndex(j);
    } else if (AppCanvas.panelLevel == 3) {
      if (AppCanvas.panelO != null)
        i = AppCanvas.panelO.getSelectedIndex(); 
      if (AppCanvas.panelQ != null)
        j = AppCanvas.panelQ.getSelectedIndex(); 
      AppCanvas.panelO = null;
      ScreenBuilder.buildPanelO();
      AppCanvas.panelQ = null;
      ScreenBuilder.buildPanelQ();
      AppCanvas.panelO.setSelectedIndex(i);
      AppCanvas.panelQ.setSelectedIndex(j);
    } else if (AppCanvas.panelLevel == 4) {
      if (AppCanvas.panelO != null)
        i = AppCanvas.panelO.getSelectedIndex(); 
      if (AppCanvas.panelR != null)
        j = AppCanvas.panelR.getSelectedIndex(); 
      AppCanvas.panelO = null;
      ScreenBuilder.buildPanelO();
      AppCanvas.panelR = null;
      ScreenBuilder.buildPanelR();
      AppCanvas.panelO.setSelectedIndex(i);
      AppCanvas.panelR.setSelectedIndex(j);
    } else if (AppCanvas.panelLevel == 5) {
      if (AppCanvas.panelO != null)
        i = AppCanvas.panelO.getSelectedIndex(); 
      if (AppCanvas.panelS != null)
        j = AppCanvas.panelS.getSelectedIndex(); 
      AppCanvas.panelO = null;
      ScreenBuilder.buildPanelO();
      AppCanvas.panelS = null;
      ScreenBuilder.buildPanelS();
      AppCanvas.panelO.setSelectedIndex(i);
      AppCanvas.panelS.setSelectedIndex(j);
    } else if (AppCanvas.panelLevel == 6) {
      if (AppCanvas.panelO != null)
        i = AppCanvas.panelO.getSelectedIndex(); 
      if (AppCanvas.panelT != null)
        j = AppCanvas.panelT.getSelectedIndex(); 
      AppCanvas.panelO = null;
      ScreenBuilder.buildPanelO();
      AppCanvas.panelT = null;
      ScreenBuilder.buildPanelT();
      AppCanvas.panelO.setSelectedIndex(i);
      AppCanvas.panelT.setSelectedIndex(j);
    } else if (AppCanvas.panelLevel == 8) {
      if (AppCanvas.panelO != null)
        i = AppCanvas.panelO.getSelectedIndex(); 
      if (AppCanvas.panelV != null)
        j = AppCanvas.panelV.getSelectedIndex(); 
      AppCanvas.panelO = null;
      ScreenBuilder.buildPanelO();
      AppCanvas.panelV = null;
      ScreenBuilder.buildPanelV();
      AppCanvas.panelO.setSelectedIndex(i);
      AppCanvas.panelV.setSelectedIndex(j);
    } 
  }
  
  /**
   * Rearranges the main menu for the current orientation. Layout 5 rebuilds every button. Other
   * layouts only move and resize the buttons, headerLabel and form that openMainScreen created, so
   * openMainScreen must have run first.
   */
  public static void relayoutMainScreen(boolean paramBoolean) {
    int platform = Settings.getPlatform();
    AppCanvas.mainScreenReady = true;
    NetClient.nicknames.put(AppCanvas.getUserId(), AppCanvas.nickname2);
    AppCanvas.leftSoftKey.visible = true;
    AppCanvas.rightSoftKey.visible = true;
    AppCanvas.leftSoftKey.showMenu();
    AppCanvas.rightSoftKey.showExit();
    if (AppCanvas.heartbeatTimer == null) {
      if (Ticker.random == null)
        Ticker.random = new Random(System.currentTimeMillis()); 
      (AppCanvas.heartbeatTimer = new Timer()).schedule(new Ticker(), 5000L);
    } 
    if (Settings.layoutType == 5) {
      (AppCanvas.menuScreen = new GameSession()).setMode(2);
      AppCanvas.menuScreen.setWrap(true);
      AppCanvas.menuScreen.setSpacing(2);
      AppCanvas.form = new IconList(true);
      int rowHeight = 19;
      int fullWidth = AppCanvas.screenWidth2;
      int top = 1;
      if (Settings.largeFont) {
        rowHeight = 21;
        top = 2;
      } 
      (AppCanvas.buttonOne = new Button()).setId(0);
      AppCanvas.buttonOne.setAlign(2);
      AppCanvas.buttonOne.setIcon(null);
      AppCanvas.buttonOne.selectable = true;
      AppCanvas.buttonOne.highlighted = true;
      AppCanvas.buttonOne.color = 15721559;
      AppCanvas.buttonOne.focusColor = 15785812;
      AppCanvas.buttonOne.setLabel(Texts.get(71));
      if (AppCanvas.guildName.length() > 0)
        AppCanvas.buttonOne.setText(AppCanvas.guildName); 
      AppCanvas.buttonOne.setWidth(fullWidth);
      AppCanvas.buttonOne.setHeight(rowHeight);
      AppCanvas.buttonOne.setPosition(0, top);
      int secondRowY = top + rowHeight;
      AppCanvas.menuScreen.add(AppCanvas.buttonOne);
      int areaHeight = AppCanvas.viewHeight - 37 - 37 - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight();
      Settings.arrowLeftX = Settings.arrowWidth / 2;
      Settings.arrowLeftY = areaHeight;
      Settings.arrowRightX = AppCanvas.screenWidth2 - Settings.arrowWidth;
      Settings.arrowLeftX2 = Settings.arrowLeftX;
      Settings.arrowLeftY2 = Settings.arrowLeftY;
      Settings.arrowRightX2 = Settings.arrowRightX;
      Settings.arrowRightY = AppCanvas.viewHeight - (AppCanvas.viewHeight - secondRowY) - Settings.arrowLeftY + AppCanvas.bottomBar.getHeight() - Settings.arrowHeight;
      Settings.arrowRightY2 = AppCanvas.viewHeight - (AppCanvas.viewHeight - secondRowY) - Settings.arrowLeftY2 + AppCanvas.bottomBar.getHeight() - Settings.arrowHeight2;
      Settings.arrowBottomY = -10 + AppCanvas.viewHeight - AppCanvas.bottomBar.getHeight() - AppCanvas.dialogA.getHeight();
      (AppCanvas.buttonTwo = new Button()).setId(2);
      AppCanvas.buttonTwo.setAlign(2);
      AppCanvas.buttonTwo.setIcon(null);
      AppCanvas.buttonTwo.color = 15851091;
      AppCanvas.buttonTwo.focusColor = 15915086;
      AppCanvas.buttonTwo.setLabel(Texts.get(72));
      AppCanvas.buttonTwo.setFocusLabel(Texts.get(74));
      AppCanvas.buttonTwo.setText(Texts.get(75) + String.valueOf(AppCanvas.getStatusMessage2()) + ")");
      AppCanvas.buttonTwo.setWidth(fullWidth);
      AppCanvas.buttonTwo.setHeight(rowHeight);
      AppCanvas.menuScreen.topOffset = secondRowY - 1 + AppCanvas.headerBar.getHeight();
      AppCanvas.buttonTwo.setPosition(0, secondRowY);
      int thirdRowY = secondRowY + rowHeight;
      AppCanvas.menuScreen.add(AppCanvas.buttonTwo);
      (AppCanvas.buttonThree = new Button()).setId(3);
      AppCanvas.buttonThree.setAlign(2);
      AppCanvas.buttonThree.setIcon(null);
      AppCanvas.buttonThree.color = 15980366;
      AppCanvas.buttonThree.focusColor = 16109384;
      AppCanvas.buttonThree.passwordMode = true;
      AppCanvas.buttonThree.setLabel(Texts.get(76));
      AppCanvas.buttonThree.setValue("");
      AppCanvas.buttonThree.setHint("");
      AppCanvas.buttonThree.setWidth(fullWidth);
      AppCanvas.buttonThree.setHeight(rowHeight);
      AppCanvas.buttonThree.setPosition(0, thirdRowY);
      int fourthRowY = thirdRowY + rowHeight;
      AppCanvas.menuScreen.add(AppCanvas.buttonThree);
      (AppCanvas.buttonFour = new Button()).setId(4);
      AppCanvas.buttonFour.setAlign(2);
      AppCanvas.buttonFour.setIcon(null);
      AppCanvas.buttonFour.color = 16109127;
      AppCanvas.buttonFour.focusColor = 16303425;
      AppCanvas.buttonFour.setLabel(Texts.get(77));
      AppCanvas.buttonFour.setText(Texts.get(75) + String.valueOf(AppCanvas.getUnreadCount()) + ")");
      AppCanvas.buttonFour.setWidth(fullWidth);
      AppCanvas.buttonFour.setHeight(rowHeight);
      AppCanvas.buttonFour.setPosition(0, fourthRowY);
      int fifthRowY = fourthRowY + rowHeight;
      AppCanvas.menuScreen.add(AppCanvas.buttonFour);
      (AppCanvas.buttonSix = new Button()).setId(6);
      AppCanvas.buttonSix.setAlign(2);
      AppCanvas.buttonSix.setIcon(null);
      AppCanvas.buttonSix.color = 16303168;
      AppCanvas.buttonSix.focusColor = 16432187;
      AppCanvas.buttonSix.setLabel(Texts.get(83));
      AppCanvas.buttonSix.setText(Texts.get(84));
      AppCanvas.buttonSix.setWidth(fullWidth);
      AppCanvas.buttonSix.setHeight(rowHeight);
      AppCanvas.buttonSix.setPosition(0, fifthRowY);
      int sixthRowY = fifthRowY + rowHeight;
      AppCanvas.menuScreen.add(AppCanvas.buttonSix);
      (AppCanvas.buttonFive = new Button()).setId(5);
      AppCanvas.buttonFive.setAlign(2);
      AppCanvas.buttonFive.setIcon(null);
      AppCanvas.buttonFive.color = 16431930;
      AppCanvas.buttonFive.focusColor = 16561205;
      AppCanvas.buttonFive.setLabel(Texts.get(79));
      AppCanvas.buttonFive.setText(Texts.get(80));
      AppCanvas.buttonFive.setWidth(fullWidth);
      AppCanvas.buttonFive.setHeight(rowHeight);
      AppCanvas.buttonFive.setPosition(0, sixthRowY);
      int seventhRowY = sixthRowY + rowHeight;
      AppCanvas.menuScreen.add(AppCanvas.buttonFive);
      (AppCanvas.buttonSeven = new Button()).setId(7);
      AppCanvas.buttonSeven.setAlign(2);
      AppCanvas.buttonSeven.setIcon(null);
      AppCanvas.buttonSeven.color = 16626485;
      AppCanvas.buttonSeven.focusColor = 16690737;
      AppCanvas.buttonSeven.padding = 0;
      AppCanvas.buttonSeven.wrapText = true;
      AppCanvas.buttonSeven.setLabel(Texts.get(81));
      AppCanvas.buttonSeven.setText(Texts.get(82));
      AppCanvas.buttonSeven.setWidth(fullWidth);
      AppCanvas.buttonSeven.setHeight(rowHeight);
      AppCanvas.buttonSeven.setPosition(0, seventhRowY);
      AppCanvas.menuScreen.add(AppCanvas.buttonSeven);
      int eighthRowY = seventhRowY + rowHeight;
      Button button;
      (button = new Button()).setId(8);
      button.setAlign(2);
      button.setEditable(true);
      button.setIcon(null);
      button.selectable = true;
      button.highlighted = true;
      button.color = 15721559;
      button.focusColor = 15785812;
      button.setLabel("");
      button.setText(AppCanvas.headerText2);
      button.setWidth(fullWidth);
      button.setHeight(rowHeight);
      button.setPosition(0, eighthRowY);
      AppCanvas.headerLabel = button;
      AppCanvas.menuScreen.setRowHeight(rowHeight);
      AppCanvas.menuScreen.setScrollable(true);
      AppCanvas.menuScreen.add(button);
    } else {
      AppCanvas.mainScreenReady = true;
      int headerHeight = 15;
      if (Device.sizeClass == 2)
        headerHeight = 28; 
      int currentPlatform = Settings.getPlatform();
      AppCanvas.buttonOne.setWidth(AppCanvas.screenWidth - 1);
      AppCanvas.buttonOne.setHeight(headerHeight);
      int compactOffset = 0;
      if (Settings.compactMode == 1)
        compactOffset = 1; 
      AppCanvas.buttonOne.setPosition(0, compactOffset + 1);
      int topPadding = 9;
      int rowTrim = 10;
      int heightTrim = 3;
      int textOffset = 0;
      int fieldFontSize = 4;
      int buttonRowHeight;
      int listAreaHeight;
      int listTop;
      if (Settings.hasCustomGrid()) {
        fieldFontSize = 8;
        buttonRowHeight = 37;
        int gridHeight = Settings.gridRows() * Settings.rowHeight;
        listAreaHeight = AppCanvas.viewHeight - 37 - 37 - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight();
        int centeredTop;
        listTop = (centeredTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - gridHeight) / 2) + Settings.gridOffset();
      } else if (Settings.layoutType == 1) {
        fieldFontSize = 8;
        buttonRowHeight = 37;
        listAreaHeight = AppCanvas.viewHeight - 37 - 37 - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight();
        listTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - 188) / 2;
      } else if (Settings.layoutType == 2) {
        if (!Settings.hasAlerts) {
          topPadding = 12;
          rowTrim = 16;
          heightTrim = 0;
          buttonRowHeight = 29;
        } else {
          heightTrim = 2;
          buttonRowHeight = 29;
          textOffset = -1;
        } 
        listAreaHeight = AppCanvas.viewHeight - 29 - 29 - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight();
        listTop = -topPadding + 1 + headerHeight + (listAreaHeight - 1 - headerHeight - 94) / 2;
      } else if (Settings.layoutType == 4) {
        buttonRowHeight = 29;
        listAreaHeight = AppCanvas.viewHeight - 29 - 29 - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight();
        listTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - 94) / 2;
      } else {
        buttonRowHeight = 37;
        listAreaHeight = AppCanvas.viewHeight - 37 - 37 - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight();
        listTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - 188) / 2;
      } 
      int itemHeight = AppCanvas.form.getItemHeight();
      if (Device.sizeClass == 2) {
        fieldFontSize = 8;
        buttonRowHeight = 60;
        textOffset = 0;
        listAreaHeight = -13 + (AppCanvas.viewHeight - 60 - 60 - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight());
        listTop = -topPadding + 1 + headerHeight + (listAreaHeight - 1 - headerHeight - itemHeight * 5) / 2 - 16;
      } 
      int listHeight;
      if (Settings.hasCustomGrid()) {
        listHeight = Settings.gridRows() * Settings.rowHeight;
      } else {
        listHeight = itemHeight * Settings.rowHeight;
        if (currentPlatform == 5)
          listHeight += itemHeight / 2; 
      } 
      AppCanvas.menuScreen.setViewport(0, listTop, AppCanvas.screenWidth2, listHeight);
      int buttonsTop = listAreaHeight - rowTrim;
      int buttonHeight = buttonRowHeight - heightTrim;
      if (listTop < 0)
        listTop = headerHeight + 1; 
      // Landscape layout puts all six buttons on a single row
      int landscape = 0;
      // Landscape means platform 5 with screenWidth2 wider than viewHeight.
      if (currentPlatform == 5 && AppCanvas.screenWidth2 > AppCanvas.viewHeight)
        landscape = 1; 
      AppCanvas.form.setWidth(AppCanvas.screenWidth - 3 - 3);
      AppCanvas.form.setHeight(66);
      AppCanvas.form.setPosition(3, listTop);
      int formHeight = AppCanvas.form.measureHeight();
      AppCanvas.form.setHeight(formHeight);
      // Landscape example: screenWidth 320 gives narrow 53 and wide 54. The six buttons then sit
      // at x 0, 53, 107, 160, 213 and 267 and end at 320. Portrait keeps the three-column widths
      // of openMainScreen.
      int narrowWidth = AppCanvas.screenWidth / 3;
      if (landscape != 0)
        narrowWidth = AppCanvas.screenWidth / 6; 
      int wideWidth = AppCanvas.screenWidth - narrowWidth * 2 - 1;
      if (landscape != 0)
        wideWidth = narrowWidth + 1; 
      if (Settings.compactMode == 1)
        wideWidth--; 
      int rowTop = buttonsTop;
      // In landscape the single row takes the y of the portrait second row.
      if (landscape != 0)
        rowTop += buttonHeight; 
      Settings.arrowLeftX = Settings.arrowWidth / 2;
      Settings.arrowLeftY = buttonsTop;
      Settings.arrowRightX = AppCanvas.screenWidth2 - Settings.arrowWidth;
      Settings.arrowLeftX2 = Settings.arrowLeftX;
      Settings.arrowLeftY2 = Settings.arrowLeftY;
      Settings.arrowRightX2 = Settings.arrowRightX;
      Settings.arrowRightY = AppCanvas.viewHeight - (AppCanvas.viewHeight - rowTop) - Settings.arrowLeftY + AppCanvas.bottomBar.getHeight() - Settings.arrowHeight;
      Settings.arrowRightY2 = AppCanvas.viewHeight - (AppCanvas.viewHeight - rowTop) - Settings.arrowLeftY2 + AppCanvas.bottomBar.getHeight() - Settings.arrowHeight2;
      Settings.arrowBottomY = -10 + AppCanvas.viewHeight - AppCanvas.bottomBar.getHeight() - AppCanvas.dialogA.getHeight();
      if (currentPlatform == 5)
        if (landscape != 0) {
          AppCanvas.buttonTwo.setLabel(Texts.get(74));
          AppCanvas.buttonTwo.setFocusLabel(Texts.get(74));
        } else {
          AppCanvas.buttonTwo.setLabel(Texts.get(72));
          AppCanvas.buttonTwo.setFocusLabel(null);
        }  
      AppCanvas.buttonTwo.setWidth(narrowWidth);
      AppCanvas.buttonTwo.setHeight(buttonHeight);
      AppCanvas.menuScreen.topOffset = rowTop - 1 + AppCanvas.headerBar.getHeight();
      AppCanvas.buttonTwo.setPosition(0, rowTop);
      AppCanvas.buttonTwo.setTextOffset(textOffset);
      int secondColumnX = narrowWidth + 0;
      AppCanvas.buttonThree.setWidth(wideWidth);
      AppCanvas.buttonThree.setHeight(buttonHeight);
      AppCanvas.buttonThree.setPosition(secondColumnX, rowTop);
      AppCanvas.buttonThree.setTextOffset(textOffset);
      int thirdColumnX = secondColumnX + wideWidth;
      AppCanvas.buttonFour.setWidth(narrowWidth);
      AppCanvas.buttonFour.setHeight(buttonHeight);
      AppCanvas.buttonFour.setPosition(thirdColumnX, rowTop);
      AppCanvas.buttonFour.setTextOffset(textOffset);
      // In portrait, buttons five to seven move to the next row. In landscape they continue on the
      // same row after buttonFour.
      if (landscape == 0)
        rowTop += buttonHeight; 
      int fourthColumnX;
      if (landscape == 0) {
        fourthColumnX = 0;
      } else {
        fourthColumnX = thirdColumnX + narrowWidth;
      } 
      AppCanvas.buttonFive.setWidth(narrowWidth);
      AppCanvas.buttonFive.setHeight(buttonHeight);
      AppCanvas.buttonFive.setPosition(fourthColumnX, rowTop);
      AppCanvas.buttonFive.setTextOffset(textOffset);
      if (platform == 5)
        if (AppCanvas.screenWidth > AppCanvas.canvasHeight) {
          AppCanvas.buttonFive.setLabel(Texts.get(491));
        } else {
          AppCanvas.buttonFive.setLabel(Texts.get(87));
        }  
      int fifthColumnX = fourthColumnX + narrowWidth;
      AppCanvas.buttonSix.setWidth(wideWidth);
      AppCanvas.buttonSix.setHeight(buttonHeight);
      AppCanvas.buttonSix.setPosition(fifthColumnX, rowTop);
      AppCanvas.buttonSix.setTextOffset(textOffset);
      int sixthColumnX = fifthColumnX + wideWidth;
      AppCanvas.buttonSeven.setWidth(narrowWidth);
      AppCanvas.buttonSeven.setHeight(buttonHeight);
      AppCanvas.buttonSeven.setPosition(sixthColumnX, rowTop);
      AppCanvas.buttonSeven.setTextOffset(textOffset);
      int fieldTop = rowTop + buttonHeight;
      // headerLabel must already exist from openMainScreen.
      AppCanvas.headerLabel.setFontSize(fieldFontSize);
      int widthTrim = 1;
      if (Settings.compactMode == 1)
        widthTrim = 2; 
      AppCanvas.headerLabel.setWidth(AppCanvas.screenWidth - widthTrim);
      AppCanvas.headerLabel.setPosition(0, fieldTop);
      AppCanvas.form.relayout();
      // In landscape the first three buttons take the same colors as buttons five to seven. In
      // portrait they get back the colors openMainScreen gave them.
      if (landscape != 0) {
        AppCanvas.buttonTwo.color = 16238916;
        AppCanvas.buttonTwo.focusColor = 16690737;
        AppCanvas.buttonThree.color = 16238916;
        AppCanvas.buttonThree.focusColor = 16690737;
        AppCanvas.buttonFour.color = 16238916;
        AppCanvas.buttonFour.focusColor = 16690737;
      } else {
        AppCanvas.buttonTwo.color = 15721559;
        AppCanvas.buttonTwo.focusColor = 16173637;
        AppCanvas.buttonThree.color = 15721559;
        AppCanvas.buttonThree.focusColor = 16173637;
        AppCanvas.buttonFour.color = 15721559;
        AppCanvas.buttonFour.focusColor = 16173637;
      } 
    } 
    AppCanvas.menuScreen.setClip(0, 0, AppCanvas.screenWidth, AppCanvas.canvasHeight - AppCanvas.headerBar.getHeight() - AppCanvas.bottomBar.getHeight());
    AppCanvas.menuScreen.setPosition(0, AppCanvas.headerBar.getHeight());
    System.gc();
  }
  
  /**
   * Tiles backgroundTile from just below the header downward. It draws only while backgroundDrawn
   * is false, unless forced; the flag is set on the first draw.
   */
  public static void drawBackground(Graphics paramGraphics, boolean paramBoolean) {
    if (!UiHelper.backgroundDrawn || paramBoolean) {
      UiHelper.backgroundDrawn = true;
      int tileWidth = AppCanvas.backgroundTile.getWidth();
      int tileHeight = AppCanvas.backgroundTile.getHeight();
      int columns;
      // This is ceiling division. Example: screenWidth 240 and tile width 50 give 4*50 = 200 <
      // 240, so 5 columns. A zero tile size throws ArithmeticException.
      if ((columns = AppCanvas.screenWidth / tileWidth) * tileWidth < AppCanvas.screenWidth)
        columns++; 
      // Zero columns only occurs with screenWidth 0, and one column is drawn then.
      if (columns == 0)
        columns = 1; 
      int top = 0;
      if (AppCanvas.headerBar != null)
        top = AppCanvas.headerBar.getHeight(); 
      int rows;
      // Rows are counted over the full canvasHeight even though drawing starts at the header, so
      // the last row can run past the bottom edge.
      if ((rows = AppCanvas.canvasHeight / tileHeight) * tileHeight < AppCanvas.canvasHeight)
        rows++; 
      for (int row = 0; row < rows; row++) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4).
        for (int column = 0; column < columns; column++)
          paramGraphics.drawImage(AppCanvas.backgroundTile, column * tileWidth, top + row * tileHeight, 20); 
      } 
    } 
  }
  
  /**
   * A null view leaves the fields untouched. A view with no selection clears all five fields to
   * "".
   */
  private static void loadFromItem(View paramView) {
    if (paramView != null) {
      if (paramView.getSelectedIndex() >= 0) {
        AppCanvas.configA = paramView.getId();
        AppCanvas.playerName = paramView.getId();
        AppCanvas.configC = paramView.getName();
        AppCanvas.configE = paramView.getStatus();
        AppCanvas.configD = paramView.getInfo();
        return;
      } 
      AppCanvas.configA = "";
      AppCanvas.playerName = "";
      AppCanvas.configC = "";
      AppCanvas.configE = "";
      AppCanvas.configD = "";
    } 
  }
  
  /**
   * Replaces null fields with "", then requires playerName to parse as an int, and configA too
   * when the flag is set. Example: "42" passes, while "" or "4a" fails. Any exception means false.
   */
  private static boolean validateFields(boolean paramBoolean) {
    boolean bool = true;
    try {
      if (AppCanvas.configA == null)
        AppCanvas.configA = ""; 
      if (AppCanvas.playerName == null)
        AppCanvas.playerName = ""; 
      if (AppCanvas.configC == null)
        AppCanvas.configC = ""; 
      if (AppCanvas.configE == null)
        AppCanvas.configE = ""; 
      if (AppCanvas.configD == null)
        AppCanvas.configD = ""; 
      if (AppCanvas.playerName.length() == 0)
        return false; 
      if (paramBoolean && AppCanvas.configA.length() == 0)
        return false; 
      Integer.parseInt(AppCanvas.playerName);
      if (paramBoolean)
        Integer.parseInt(AppCanvas.configA); 
    } catch (Exception exception) {
      bool = false;
    } 
    return bool;
  }
  
  /**
   * Executes command paramInt for the item in paramView and returns true when it took over the
   * screen. Every exception inside is swallowed and reported as false. paramBoolean2 makes command
   * 13 go back when opened from an unsupported screen. paramBoolean3 enables the offline check for
   * commands 5 and 22.
   */
  public static boolean handleCommand(View paramView, int paramInt, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3) {
    boolean bool = false;
    try {
      // In state 26, a forcedCommand of -101 turns any command into 16. forcedCommand is then
      // reset to -100, so the override applies to a single call.
      if (AppCanvas.screenState == 26 && AppCanvas.forcedCommand == -101)
        paramInt = 16; 
      AppCanvas.forcedCommand = -100;
      if (39 == paramInt) {
        bool = true;
        captureState(paramView);
        String str1;
        String str2;
        UiHelper.showInfo(str2 = wrapInBlankLines(str1 = Texts.get(756) + AppCanvas.configC + Texts.get(691)));
        return bool;
      } 
      if (2 == paramInt) {
        if (paramView == null)
          return false; 
        loadFromItem(paramView);
        if (!validateFields(true))
          return false; 
        bool = true;
        AppCanvas.entryState = AppCanvas.screenState;
        AppCanvas.previousState = AppCanvas.screenState;
        // Coming from state 65, backState is set to 24.
        if (AppCanvas.screenState == 65)
          AppCanvas.backState = 24; 
        AppCanvas.entryState = AppCanvas.screenState;
        AppCanvas.previousState = AppCanvas.screenState;
        AppCanvas.previousMenuState = AppCanvas.dialogA.getState();
        AppCanvas.screenState = 43;
        Image image;
        enterScreen(image = paramView.getImage());
        return bool;
      } 
      if (3 == paramInt) {
        AppCanvas.panelLevel = 0;
        AppCanvas.actionMenuOpen = false;
        AppCanvas.leftSoftKey.visible = true;
        AppCanvas.rightSoftKey.visible = true;
        UiHelper.closeMenu();
        return bool;
      } 
      // Commands 20, 4 and 7 open the same message dialog. configParts 3 and 4 carry the recipient
      // id and name.
      if (20 == paramInt || 4 == paramInt || 7 == paramInt) {
        loadFromItem(paramView);
        if (!validateFields(true))
          return false; 
        AppCanvas.previousState = AppCanvas.screenState;
        AppCanvas.previousMenuState = AppCanvas.dialogA.getState();
        AppCanvas.textA = AppCanvas.playerName;
        AppCanvas.configParts[3] = AppCanvas.playerName;
        AppCanvas.configParts[4] = AppCanvas.configC;
        AppCanvas.chatPrefix = "";
        AppCanvas.awaitingInput = false;
        Dialog dialog;
        (dialog = new Dialog(AppCanvas.appStart)).setTitle(Texts.get(66) + AppCanvas.configC);
        dialog.setSingleLine(true);
        dialog.setMultiline(false);
        dialog.setType(11);
        dialog.setText("");
        dialog.show();
        return bool;
      } 
      if (5 == paramInt) {
        loadFromItem(paramView);
        if (!validateFields(true))
          return false; 
        bool = true;
        AppCanvas.previousState = AppCanvas.screenState;
        AppCanvas.previousMenuState = AppCanvas.dialogA.getState();
        AppCanvas.secondaryText = "";
        AppCanvas.callTitle = AppCanvas.configC + Texts.get(67);
        AppCanvas.setCallName(AppCanvas.configC);
        AppCanvas.savedTab = AppCanvas.screenState;
        AppCanvas.screenState = 31;
        boolean bool1 = false;
        // The offline check runs only when paramBoolean3 is set. An offline item shows an error
        // and returns false, with state 31 and savedTab already set.
        if (paramBoolean3 && paramView != null)
          AppCanvas.setCallFlag(bool1 = paramView.isOffline()); 
        if (bool1) {
          AppCanvas.showError(Texts.get(592), Texts.get(593));
          bool = false;
          AppCanvas.reopenItem(paramView);
          return bool;
        } 
        AppCanvas.leftSoftKey.visible = true;
        AppCanvas.leftSoftKey.showConfirm();
        AppCanvas.rightSoftKey.visible = true;
        AppCanvas.rightSoftKey.showBack();
        return bool;
      } 
      if (10 == paramInt) {
        // A null view throws here, and the method returns false through the catch.
        String str1 = paramView.getName();
        AppCanvas.configParts[4] = str1;
        AppCanvas.chatPrefix = paramView.getPhone();
        AppCanvas.awaitingInput = false;
        Dialog dialog;
        (dialog = new Dialog(AppCanvas.appStart)).readOnly = true;
        dialog.setTitle(Texts.get(396) + str1);
        dialog.setSingleLine(true);
        dialog.setMultiline(false);
        dialog.setType(11);
        dialog.setText("");
        dialog.show();
        return bool;
      } 
      if (13 == paramInt) {
        loadFromItem(paramView);
        if (!validateFields(false))
          return false; 
        // From state 27, command 13 acts only when the menu is in state 4.
        if (AppCanvas.screenState == 27) {
          boolean bool1 = false;
          if (AppCanvas.dialogA.getState() == 4) {
            bool1 = true;
            AppCanvas.screenState = 20;
            AppCanvas.prepareProfileView();
            ScreenBuilder.openProfile("");
          } 
          return bool1;
        } 
        int proceed = 1;
        // With paramBoolean2 set, the profile opens only when previousState is 25, 14, 26, 15, 17
        // or 18. Any other state goes back and returns false.
        if (paramBoolean2 && AppCanvas.previousState != 25 && AppCanvas.previousState != 14 && AppCanvas.previousState != 26 && AppCanvas.previousState != 15 && AppCanvas.previousState != 17 && AppCanvas.previousState != 18) {
          proceed = 0;
          AppCanvas.instance.goBack();
        } 
        if (proceed != 0) {
          UiHelper.showStatus(Texts.get(533), 0);
          // Without a view, the screen returns to previousState instead of recording the current
          // one.
          if (paramView != null) {
            AppCanvas.previousState = AppCanvas.screenState;
          } else {
            AppCanvas.screenState = AppCanvas.previousState;
          } 
          AppCanvas.previousMenuState = AppCanvas.dialogA.getState();
          AppCanvas.profileCached = false;
          String str1 = AppCanvas.playerName;
          String str2 = str1;
          String str3 = str1;
          if (str1 != null) {
            bool = true;
            AppCanvas.stateBeforeProfile = AppCanvas.screenState;
            AppCanvas.menuIndexBeforeProfile = AppCanvas.dialogA.selectedIndex;
            AppCanvas.menuStateBeforeProfile = AppCanvas.previousMenuState;
            AppCanvas.screenState = 19;
            // Splitting a separator-only string blanks configParts before fields 3, 4, 6 and 9 are
            // filled in.
            Settings.split("||||||||||||||||||||", AppCanvas.configParts);
            AppCanvas.configParts[6] = AppCanvas.configE;
            AppCanvas.configParts[9] = AppCanvas.configD;
            if (AppCanvas.configParts[9] == null)
              AppCanvas.configParts[9] = " "; 
            AppCanvas.hintText2 = str3;
            AppCanvas.textC = AppCanvas.configC;
            AppCanvas.textA = AppCanvas.playerName;
            AppCanvas.infoText = AppCanvas.playerName;
            AppCanvas.configParts[3] = AppCanvas.textA;
            AppCanvas.configParts[4] = AppCanvas.configC;
            AppCanvas.prepareProfileView();
            ScreenBuilder.openProfile(str3);
          } 
          return bool;
        } 
        return bool;
      } 
      if (14 == paramInt) {
        if (paramView != null)
          loadFromItem(paramView); 
        if (!validateFields(false))
          return false; 
        bool = true;
        AppCanvas.previousState = AppCanvas.screenState;
        AppCanvas.previousMenuState = AppCanvas.dialogA.getState();
        String str = AppCanvas.configC;
        AppCanvas.headerText = Texts.get(532) + str;
        ScreenBuilder.openAlbumList();
        return bool;
      } 
      if (15 == paramInt) {
        if (paramView == null)
          return false; 
        loadFromItem(paramView);
        if (!validateFields(true))
          return false; 
        AppCanvas.chatPrefix = "";
        AppCanvas.awaitingInput = false;
        Dialog dialog = new Dialog(AppCanvas.appStart);
        AppCanvas.textA = paramView.getId();
        AppCanvas.configParts[4] = paramView.getName();
        AppCanvas.configParts[3] = AppCanvas.textA;
        dialog.setTitle(Texts.get(66) + AppCanvas.configParts[4]);
        dialog.setSingleLine(true);
        dialog.setMultiline(false);
        dialog.setType(11);
        dialog.setText("");
        dialog.show();
        return bool;
      } 
      if (16 == paramInt || AppCanvas.forcedCommand == -101) {
        if (AppCanvas.screenState == 65)
          return false; 
        if (AppCanvas.screenMode == 0) {
          View view;
          if ((view = AppCanvas.historyView) == null)
            return false; 
          int selected;
          if ((selected = view.getSelectedIndex()) == -1)
            return false; 
          loadFromItem(view);
          if (!validateFields(true))
            return false; 
          int dataIndex = view.toDataIndex(selected);
          // remaining is taken before the removal. Example: 10 entries and dataIndex 3 give
          // remaining 7, so after the rebuild the list is scrolled down 6 times in styles other
          // than 2.
          int remaining = NetClient.historyIds.size() - dataIndex;
          if (dataIndex == -1)
            return false; 
          if (dataIndex >= NetClient.historyIds.size())
            return false; 
          String str;
          // The delete request is sent only when the item has extra data. The local copies are
          // removed either way.
          if ((str = view.getExtra()) != null && str.length() > 0) {
            String str1;
            NetClient.sendDeleteRequest(str1 = view.getId() + "|" + str + "|" + "1");
          } 
          SyncState.historyDirty = true;
          // The three history vectors are parallel. They lose the same index so they stay aligned.
          if (dataIndex >= 0 && dataIndex < NetClient.historyIds.size())
            NetClient.historyIds.removeElementAt(dataIndex); 
          if (dataIndex >= 0 && dataIndex < NetClient.historyTimes.size())
            NetClient.historyTimes.removeElementAt(dataIndex); 
          if (dataIndex >= 0 && dataIndex < NetClient.historyTexts.size())
            NetClient.historyTexts.removeElementAt(dataIndex); 
          int scrollCount = remaining - 1;
          if (Settings.listStyle == 2) {
            AppCanvas.historyView = null;
            UiHelper.rebuildHistoryList();
            return true;
          } 
          AppCanvas.historyView = null;
          UiHelper.rebuildHistoryList();
          for (int index = 0; index < scrollCount; index++)
            UiHelper.scrollHistoryDown(); 
          return true;
        } 
        if (AppCanvas.screenMode == 1) {
          View view;
          if ((view = AppCanvas.activeMenu) == null)
            return false; 
          int selected;
          if ((selected = view.getSelectedIndex()) == -1)
            return false; 
          loadFromItem(view);
          if (!validateFields(true))
            return false; 
          if (selected >= AppCanvas.messageList.size())
            return false; 
          String str;
          if ((str = view.getExtra()) != null && str.length() > 0) {
            String str1;
            NetClient.sendDeleteRequest(str1 = view.getId() + "|" + str + "|" + "1");
          } 
          // scrollCount is selected - 1, so rows 0 and 1 need no scrolling after the rebuild.
          int scrollCount = selected - 1;
          // messageList is shown in reverse order: with 5 messages, row 1 is element 3.
          int listIndex = AppCanvas.messageList.size() - 1 - selected;
          AppCanvas.messageList.removeElementAt(listIndex);
          AppCanvas.activeMenu = null;
          UiHelper.rebuildMessageList();
          if (Settings.listStyle != 2) {
            for (int index = 0; index < scrollCount; index++)
              UiHelper.scrollMessagesDown(); 
            return true;
          } 
          return true;
        } 
        return bool;
      } 
      if (17 == paramInt) {
        if (paramView == null)
          return false; 
        loadFromItem(paramView);
        if (!validateFields(true))
          return false; 
        if ("1".equals(AppCanvas.playerName))
          return false; 
        bool = true;
        AppCanvas.previousState = AppCanvas.screenState;
        AppCanvas.previousMenuState = AppCanvas.dialogA.getState();
        AppCanvas.savedTab = AppCanvas.screenState;
        AppCanvas.screenState = 31;
        String str;
        UiHelper.showStatus(str = Texts.get(440) + AppCanvas.configC + Texts.get(441), 0);
        AppCanvas.leftSoftKey.visible = true;
        AppCanvas.leftSoftKey.showConfirm();
        AppCanvas.rightSoftKey.visible = true;
        AppCanvas.rightSoftKey.showBack();
        return bool;
      } 
      if (21 == paramInt) {
        if (paramView == null)
          return false; 
        loadFromItem(paramView);
        if (!validateFields(true))
          return false; 
        bool = true;
        AppCanvas.entryState = AppCanvas.screenState;
        AppCanvas.previousState = AppCanvas.screenState;
        AppCanvas.previousMenuState = AppCanvas.dialogA.getState();
        AppCanvas.screenState = 43;
        Image image;
        enterScreen(image = paramView.getImage());
        return bool;
      } 
      if (22 == paramInt) {
        loadFromItem(paramView);
        if (!validateFields(true))
          return false; 
        if ("1".equals(AppCanvas.playerName))
          return false; 
        bool = true;
        AppCanvas.pendingCall = true;
        AppCanvas.prepareCall();
        AppCanvas.callReturnState = AppCanvas.screenState;
        AppCanvas.screenState = 32;
        boolean bool1 = false;
        if (paramBoolean3 && paramView != null)
          AppCanvas.setCallFlag(bool1 = paramView.isOffline()); 
        if (bool1) {
          AppCanvas.showCallError(Texts.get(596), true);
          bool = false;
          AppCanvas.reopenItem(paramView);
          return bool;
        } 
        AppCanvas.leftSoftKey.visible = true;
        AppCanvas.leftSoftKey.showConfirm();
        AppCanvas.rightSoftKey.visible = true;
        AppCanvas.rightSoftKey.showBack();
        return bool;
      } 
      if (24 == paramInt) {
        // Command 24 reads contentPanel and ignores paramView.
        if (AppCanvas.contentPanel == null)
          return false; 
        bool = true;
        AppCanvas.entryState = AppCanvas.screenState;
        AppCanvas.previousState = AppCanvas.screenState;
        AppCanvas.previousMenuState = AppCanvas.dialogA.getState();
        AppCanvas.configA = AppCanvas.contentPanel.getPhone();
        AppCanvas.playerName = AppCanvas.contentPanel.getId();
        AppCanvas.configC = "";
        AppCanvas.configE = "";
        AppCanvas.configD = "";
        AppCanvas.callNumber = AppCanvas.contentPanel.getCallNumber();
        AppCanvas.callExtra = AppCanvas.contentPanel.getCallExtra();
        String str;
        NetClient.sendCallRequest(str = AppCanvas.getUserId() + "|" + AppCanvas.configA + "|" + "9");
        AppCanvas.progressMode = 4;
        AppCanvas.showProgress(Texts.get(590));
        AppCanvas.startProgress();
        return bool;
      } 
      if (25 == paramInt) {
        if (paramView != null)
          loadFromItem(paramView); 
        if (!validateFields(false))
          return false; 
        UiHelper.openReport();
        return bool;
      } 
      if (26 == paramInt) {
        if (paramView == null)
          return false; 
        loadFromItem(paramView);
        if (!validateFields(false))
          return false; 
        AppCanvas.giftText = paramView.getGiftText();
        AppCanvas.giftImageKey = paramView.getGiftImageKey();
        AppCanvas.giftId = paramView.getGiftId();
        Image image;
        // A gift image not yet cached is requested with "63|3|id", and a text-only confirm is
        // shown in the meantime.
        if ((image = (Image)NetClient.giftImages.get(AppCanvas.giftImageKey)) == null) {
          NetClient.sendCommand("63|3|" + AppCanvas.giftId);
          AppCanvas.progressMode = 4;
          AppCanvas.startProgress();
          UiHelper.showConfirm("\n\n\n\n " + AppCanvas.giftText + " \n\n", 3, true);
        } else {
          UiHelper.showImageConfirm(AppCanvas.giftText, 3, image, 0, true);
        } 
        AppCanvas.savedTab = AppCanvas.screenState;
        AppCanvas.screenState = 31;
        return true;
      } 
      if (29 == paramInt) {
        if (paramView == null)
          return false; 
        loadFromItem(paramView);
        if (!validateFields(false))
          return false; 
        if ("1".equals(AppCanvas.playerName))
          return false; 
        if ((AppCanvas.itemExtra = paramView.getExtra()) == null)
          return false; 
        if (AppCanvas.itemExtra.length() == 0)
          return false; 
        bool = true;
        AppCanvas.previousState = AppCanvas.screenState;
        AppCanvas.previousMenuState = AppCanvas.dialogA.getState();
        String str;
        UiHelper.showStatus(str = Texts.get(68), 0);
        AppCanvas.leftSoftKey.showConfirm();
        AppCanvas.leftSoftKey.visible = true;
        AppCanvas.rightSoftKey.showBack();
        AppCanvas.rightSoftKey.visible = true;
        AppCanvas.savedTab = AppCanvas.screenState;
        AppCanvas.screenState = 31;
        return bool;
      } 
      if (33 == paramInt) {
        if (AppCanvas.contentPanel == null)
          return false; 
        // When the mailer is unavailable, nothing is sent and false is returned.
        if (AppCanvas.mailer.isAvailable()) {
          String str;
          if ((str = AppCanvas.contentPanel.getPhone()) == null)
            return false; 
          if (str.length() == 0)
            return false; 
          String str2 = AppCanvas.getUserId();
          String str3 = Texts.get(537);
          // Gender "f" picks text 538. "m" and any other value pick text 537.
          if (AppCanvas.genderCode.equals("m")) {
            str3 = Texts.get(537);
          } else if (AppCanvas.genderCode.equals("f")) {
            str3 = Texts.get(538);
          } 
          String str1;
          // Guests and an empty user id get the short text 536.
          if (!Settings.guestMode && str2.length() > 0) {
            String str4 = Texts.get(545) + str2 + Texts.get(546);
            String str5 = Texts.get(545) + str2 + Texts.get(547);
            str1 = Texts.get(539) + str4 + Texts.get(550) + Texts.get(550) + Texts.get(540) + AppCanvas.deviceName + Texts.get(541) + str3 + Texts.get(542) + str5 + Texts.get(543) + str4 + Texts.get(544) + Texts.get(550) + Texts.get(550) + str4 + Texts.get(551);
          } else {
            str1 = Texts.get(536);
          } 
          AppCanvas.mailer.send(str, Texts.get(535), str1);
          bool = true;
        } 
        return bool;
      } 
      if (35 == paramInt) {
        if (AppCanvas.contentPanel == null)
          return false; 
        // fallbackText and fallbackHint must be set before showMessage, because its title appends
        // fallbackHint.
        if ((AppCanvas.fallbackText = AppCanvas.contentPanel.getPhone()) == null)
          return false; 
        if (AppCanvas.fallbackText.length() == 0)
          return false; 
        if ((AppCanvas.fallbackHint = AppCanvas.contentPanel.getName()) == null)
          return false; 
        Settings.setCallTarget(AppCanvas.fallbackText);
        NetClient.callStarted = true;
        String str = "";
        showMessage("", -1);
        return bool;
      } 
      if (36 == paramInt) {
        if (AppCanvas.contentPanel == null)
          return false; 
        if (AppCanvas.contentPanel.canCall()) {
          if ((AppCanvas.fallbackText = AppCanvas.contentPanel.getPhone()) == null)
            return false; 
          if (AppCanvas.fallbackText.length() == 0)
            return false; 
          if ((AppCanvas.fallbackHint = AppCanvas.contentPanel.getName()) == null)
            return false; 
          AppCanvas.callScreenReturn = AppCanvas.screenState;
          // State 68 with actionCode 3 is the combination resumeInterruptedAction looks for.
          AppCanvas.screenState = 68;
          UiHelper.showStatus(Texts.get(590), 0);
          AppCanvas.actionCode = 3;
          AppCanvas.startProgress();
          AppCanvas.requestRepaint();
          String str = "76|" + AppCanvas.fallbackText + "|" + "10" + "|" + "0";
          SyncState.resetCallTimer();
          NetClient.sendCommand(str);
        } else {
          UiHelper.showStatus(Texts.get(703), 18);
          AppCanvas.requestRepaint();
        } 
        // Returns true even when only the status message was shown.
        bool = true;
      } 
      return bool;
    } catch (Exception exception) {
      return false;
    } 
  }
}
