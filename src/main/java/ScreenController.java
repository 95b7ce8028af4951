/*
 * Drives screen-level behaviour through static methods that read and write shared static state in
 * MainCanvas, SyncWorker and EventsMenu. A command chosen in dialogManager goes through one of the
 * tryOpen* entry points into handleActionResult. When that returns false, handleCommand copies the
 * selected row into MainCanvas fields, validates the ids and then switches screenId, opens an
 * editor or queues a request line with SyncWorker. Touch input arrives through handlePointerDown,
 * handlePointerDrag and handlePointerUp, which turn finger movement into synthetic key presses or
 * route taps to the list view of the current screenId. openMainScreen builds the main-menu widgets
 * and relayoutMainScreen later moves and resizes them; both also write arrow positions into
 * MessageUtils. The album paths (refreshList, loadItemList, handleListReady) fill frameImages,
 * labels and imageOffsets through fillImageList for the album screens to read.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static controller for screen transitions, list and album loading, main-menu layout and touch
 * handling. All state lives in static fields here and on MainCanvas, and nothing is synchronized.
 */
public final class ScreenController {
  public static int defaultTab = 1;
  
  /**
   * enterScreen prunes the in-memory avatar cache only while this equals 4, its initial value; any
   * other value keeps every cached avatar when a profile opens.
   */
  public static int maxAttempts = 4;
  
  public static int startMode = 2;
  
  public static Hashtable imageCache;
  
  public static Hashtable pageCache;
  
  /**
   * Title that refreshList copies into MainCanvas.listTitle when it opens the album screen; it
   * starts as the empty string.
   */
  private static String pendingName;
  
  /**
   * Number of album entries refreshList expects for another user's profile. refreshList does
   * nothing while it is at most MainCanvas.minItems, and enterScreen resets it to 0 for each new
   * profile.
   */
  private static int counter;
  
  /**
   * Lines gathered by addToList. handleListReady and refreshList can store this same Vector in
   * MainCanvas.albumLines, so a later removeAllElements here also empties what the album screen
   * reads.
   */
  public static Vector itemList;
  
  /**
   * True once handleListReady has shown itemList on the album screen. While it is false,
   * refreshList queues a fresh 45| request and shows placeholder lines instead of itemList.
   */
  private static boolean listLoaded;
  
  /**
   * Amount by which decrementSlider and incrementSlider change speed in one step.
   */
  private static int sliderStep;
  
  /**
   * Shared two-slot result array that every handlePointer call here fills. [0] means the widget
   * took the tap and needs a repaint; [1] means it asks for the select action. The values are only
   * meaningful right after the call that filled them.
   */
  private static boolean[] hitResult;
  
  /**
   * Anchor of the coarse swipe detector. It moves only when a drag has gone more than
   * swipeThresholdX or swipeThresholdY from it, so a swipe is measured from the last point that
   * counted and not from the previous event.
   */
  private static int lastX;
  
  private static int lastY;
  
  /**
   * Whether the latest drag event lay to the right of lastX. It is set on every drag event, even
   * when the movement was too small to count as a swipe.
   */
  private static boolean movedRight;
  
  /**
   * Swipe distances in pixels; the movement must be strictly greater than these to count.
   */
  private static int swipeThresholdX;
  
  private static int swipeThresholdY;
  
  /**
   * Anchor of the scroll detector, the one that turns vertical drags into up and down steps.
   * Pointer down and pointer up both reset it to the touch point.
   */
  private static int scrollX;
  
  private static int scrollY;
  
  /**
   * True when the latest drag y is at or above scrollY, so a finger held level also counts as
   * moving up. Several screens invert it when the drag lies over a list's left hit area.
   */
  private static boolean movingUp;
  
  /**
   * Scroll-step distances. setSliderTarget overwrites both together. The vertical one is the
   * default threshold in handlePointerDrag, which lowers it to 2 for drags over a right hit area
   * while gestureDrag is set.
   */
  private static int scrollThresholdX;
  
  private static int scrollThresholdY;
  
  /**
   * Anchor of a third detector with a 3-pixel threshold. Unlike the other two anchors it is not
   * reset on pointer down or up.
   */
  private static int fineX;
  
  private static int fineY;
  
  private static int fineThresholdX;
  
  private static int fineThresholdY;
  
  /**
   * Divisor in setSliderTarget. Example: with maxSpeed 50 and a target of 25, (50 - 25) / 5 gives
   * a scroll threshold of 5 px.
   */
  private static int sliderDivisor;
  
  /**
   * Unit that getThreshold multiplies; with the default 45 the results are 45, 90 or 135.
   * setThreshold replaces it.
   */
  private static int baseThreshold;
  
  /**
   * Set when a vertical drag over a list's left hit area inverted the scroll direction. Pointer
   * down, every drag event and pointer up clear it first, and clearGesture clears it from outside.
   */
  private static boolean gestureHeld;
  
  /**
   * Set by handlePointerUp only when the release landed on a list's left hit area, and cleared on
   * pointer down. handlePointerDrag processes drags over a right hit area only while it is true.
   */
  private static boolean gestureDrag;
  
  /**
   * Time in milliseconds, from System.currentTimeMillis, of the last refreshClock call.
   */
  private static long lastClockTime;
  
  static {
    new Hashtable();
    imageCache = new Hashtable();
    pageCache = new Hashtable();
    pendingName = "";
    itemList = new Vector();
    listLoaded = false;
    sliderStep = 2;
    // Two slots, matching the [0] and [1] flags that handlePointer writes.
    hitResult = new boolean[2];
    // A swipe needs more than 30 px, a scroll step more than 5 px and a fine move more than 3 px.
    // Changing these changes how far a finger must travel before each detector reacts.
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
   * Builds a keep-set of ids in the caller's table: the user's own id, id "1" and every id that
   * EventsMenu.collectIds adds from the contact ids. It then removes from SyncWorker.imageCache
   * each key not in that table. Only the keys of the table matter, and the caller's table is
   * changed as a side effect.
   */
  public static void pruneCache(Hashtable paramHashtable) {
    paramHashtable.put(MainCanvas.getUserId(), "");
    paramHashtable.put("1", "");
    EventsMenu.collectIds(MainCanvas.getContactIds(), paramHashtable);
    // The keys are read from the cache itself, so an id present only in the keep-set adds nothing
    // to the cache.
    Enumeration enumeration = SyncWorker.imageCache.keys();
    while (enumeration.hasMoreElements()) {
      String str = (String)enumeration.nextElement();
      if (!paramHashtable.containsKey(str))
        SyncWorker.imageCache.remove(str); 
    } 
  }
  
  /**
   * Same pruning as pruneCache, but the keep-set is only what the caller put in the table plus the
   * user's own id and "1"; contact ids are not added.
   */
  public static void pruneCacheBasic(Hashtable paramHashtable) {
    paramHashtable.put(MainCanvas.getUserId(), "");
    paramHashtable.put("1", "");
    Enumeration enumeration = SyncWorker.imageCache.keys();
    while (enumeration.hasMoreElements()) {
      String str = (String)enumeration.nextElement();
      if (!paramHashtable.containsKey(str))
        SyncWorker.imageCache.remove(str); 
    } 
  }
  
  /**
   * Storage mode 4 keeps avatars in the record store: before the friends tabs are rebuilt, the
   * avatars in memory are cut down to those of the given list (plus the user's own and id "1").
   */
  public static void restoreList(ItemListView paramView) {
    Hashtable hashtable = new Hashtable();
    // writeListState puts the view's ids into the table, and those become the ids whose avatars
    // are kept.
    EventsMenu.writeListState(paramView, hashtable);
    pruneCacheBasic(hashtable);
  }
  
  /**
   * Picks the friends-tab list of screen 14 by screenMode (0 first tab, 1 second, 2 third) and
   * runs the current dialogManager command on its selected row. handleCommand runs only when
   * handleActionResult returns false. Returns false without acting on any other screen, for a
   * missing list, or when no row is selected.
   */
  public static boolean tryOpenSelectedItem() {
    // A state of -1 from dialogManager means there is nothing to open.
    if (-1 == MainCanvas.dialogManager.getState())
      return false; 
    // Cleared before any command runs, so only command 22 in handleCommand, which sets it again,
    // leaves a call pending.
    MainCanvas.pendingCall = false;
    ItemListView view = null;
    // Equivalent to screen 14 with screenMode 0 or 2; mode 1 is handled by the else branch.
    if ((MainCanvas.screenId == 14 && MainCanvas.screenMode == 0) || (MainCanvas.screenId == 14 && MainCanvas.screenMode == 2)) {
      if (MainCanvas.screenMode == 0) {
        view = MainCanvas.firstTabList;
      } else if (MainCanvas.screenMode == 2) {
        view = MainCanvas.thirdTabList;
      } 
    } else if (MainCanvas.screenId == 14 && MainCanvas.screenMode == 1) {
      view = MainCanvas.secondTabList;
    } 
    if (view == null)
      return false; 
    if (view.getSelectedIndex() < 0)
      return false; 
    boolean bool = handleActionResult(view);
    return bool ? bool : handleCommand(view, MainCanvas.dialogManager.getCommandId(), false, false, false);
  }
  
  /**
   * Opens a message editor of screen type 11 with smiles enabled, limited to 140 characters and
   * titled with text 701 followed by fallbackHint. A negative int argument selects the
   * one-argument setText; otherwise the int goes to the two-argument setText with the text.
   */
  public static void showMessage(String paramString, int paramInt) {
    // Both flags are cleared before the dialog exists, so no earlier editor or input wait stays
    // marked as open while this one shows.
    ScreenBuilder.editorOpen = false;
    MainCanvas.awaitingInput = false;
    InputScreen dialog = new InputScreen(MainCanvas.appStart, 5);
    dialog.clearable = true;
    dialog.setTitle(StringTable.getText(701) + MainCanvas.fallbackHint);
    dialog.enableSmiles(true);
    dialog.maxSize = 140;
    dialog.setScreenType(11);
    if (paramInt < 0) {
      dialog.setText(paramString);
    } else {
      dialog.setText(paramString, paramInt);
    } 
    dialog.show();
  }
  
  /**
   * Passes -1, which selects the one-argument setText.
   */
  public static void showMessage(String paramString) {
    showMessage(paramString, -1);
  }
  
  /**
   * Same two-stage dispatch as tryOpenSelectedItem, but on an explicit view; a null view returns
   * false.
   */
  public static boolean tryOpenItem(ItemListView paramView) {
    if (paramView == null)
      return false; 
    // a page (the chat window) has no row cursor: its strip acts on the user it was opened for
    if (-1 == paramView.getSelectedIndex() && !paramView.pageMode)
      return false; 
    boolean bool = handleActionResult(paramView);
    return bool ? bool : handleCommand(paramView, MainCanvas.dialogManager.getCommandId(), false, false, false);
  }
  
  /**
   * Continues only in screen 68 with actionCode 3, the wait that command 36 of handleCommand sets
   * up after queueing its 76| request. It clears the wait and the status, switches to screen 67
   * and docks an empty ItemListView between the header row and the bottom panels. Any exception is
   * swallowed, which leaves whichever fields were already changed.
   */
  public static void resumeInterruptedAction() {
    try {
      if (MainCanvas.screenId != 68 || MainCanvas.actionCode != 3)
        return; 
      MainCanvas.clearStatus();
      MainCanvas.clearLoader(); // ends the spinner that command 36 started
      MainCanvas.actionCode = 0;
      MainCanvas.popup = null;
      MainCanvas.resetMenuIndices();
      // Both return targets become state 25, so leaving screen 67 lands there whichever of the two
      // the back handling reads.
      MainCanvas.previousState = 25;
      MainCanvas.returnState = 25;
      MainCanvas.screenId = 67;
      // The room's page: its first layout pass puts in the lines the reader collected.
      ItemListView page = new ItemListView();
      page.setItems(new FormItem[0]);
      page.setWidth(MainCanvas.screenWidth);
      // The page's top is one list row below the header bar, and its height is screenHeight minus
      // the dialog panel, the header, that row and the bottom bar. Example: screenHeight 320,
      // header 20, row 16, panel 30 and bottom bar 20 give top 36 and height 234.
      page.setTop(0, MainCanvas.headerBar.getBarHeight() + page.computeRowHeight());
      page.setHeight(MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight() - page.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
      page.layout();
      MainCanvas.dockPanel = page;
      MainCanvas.requestRepaint();
    } catch (Exception exception) {}
  }
  
  /**
   * Runs the current command on contentPanel's selected row; with no selection it returns false
   * without acting.
   */
  public static boolean tryOpenMainItem() {
    if (-1 == MainCanvas.contentPanel.getSelectedIndex())
      return false; 
    boolean bool = handleActionResult(MainCanvas.contentPanel);
    return bool ? bool : handleCommand(MainCanvas.contentPanel, MainCanvas.dialogManager.getCommandId(), false, false, false);
  }
  
  /**
   * Acts only in screenMode 0 and runs the command on chatPanel. It does not check for a selection
   * itself; loadFromItem and validateFields inside the handlers decide.
   */
  public static boolean tryOpenPrimary() {
    if (MainCanvas.screenMode > 0)
      return false; 
    boolean bool = handleActionResult(MainCanvas.chatPanel);
    return bool ? bool : handleCommand(MainCanvas.chatPanel, MainCanvas.dialogManager.getCommandId(), false, false, false);
  }
  
  /**
   * Handles only command 29, and only when MessageUtils.enabled is set. It copies the selected row
   * into configA to configE, selectedUserId and itemExtra, then shows question text 68 with the
   * confirm soft-key presets and moves to screen 31, with savedTab holding the screen to return
   * to. It returns true only when the question was shown.
   */
  public static boolean startEditFlow(ItemListView paramView) {
    boolean bool = false;
    if (!MessageUtils.enabled)
      return false; 
    if (29 == MainCanvas.dialogManager.getCommandId()) {
      bool = true;
      MainCanvas.previousState = MainCanvas.screenId;
      MainCanvas.previousMenuState = MainCanvas.dialogManager.getState();
      MainCanvas.configA = paramView.getSelectedImageKey();
      MainCanvas.selectedUserId = paramView.getSelectedImageKey();
      MainCanvas.configC = paramView.getSelectedText();
      MainCanvas.configE = paramView.getSelectedTitle();
      MainCanvas.configD = paramView.getSelectedNote();
      MainCanvas.itemExtra = paramView.getSelectedDescription();
      // resetSelection runs and the fields are overwritten before the id "1" check, so a refused
      // row still leaves its values in them.
      MainCanvas.resetSelection();
      if ("1".equals(MainCanvas.selectedUserId))
        return false; 
      String str;
      EventsMenu.sendWithoutFlag(str = StringTable.getText(68), 0);
      MainCanvas.flagState.applyPresetA();
      MainCanvas.flagState.visible = true;
      MainCanvas.inputHandler.applyPresetC();
      MainCanvas.inputHandler.visible = true;
      MainCanvas.savedTab = MainCanvas.screenId;
      MainCanvas.screenId = 31;
    } 
    return bool;
  }
  
  /**
   * Opens the URL held in tabList's selected description when it is not empty. An empty
   * description does nothing.
   */
  public static void sendPendingInput() {
    String str;
    if ((str = MainCanvas.tabList.getSelectedDescription()).length() > 0)
      MainCanvas.launchUrl(str, false); 
  }
  
  /**
   * Records the current screen and dialogManager state as the return point before the row's values
   * are read.
   */
  private static void captureState(ItemListView paramView) {
    MainCanvas.previousState = MainCanvas.screenId;
    MainCanvas.previousMenuState = MainCanvas.dialogManager.getState();
    // the profile card (a page with no selection) keeps the user it shows
    loadFromItem(paramView);
  }
  
  /**
   * Example: "Hi" becomes "\n\n Hi \n\n", while null becomes "" with no padding.
   */
  public static String wrapInBlankLines(String paramString) {
    if (paramString == null)
      return ""; 
    String str;
    return str = "\n\n " + paramString + " \n\n";
  }
  
  /**
   * First stage of command dispatch: returns true when it handled the current dialogManager
   * command or blocked it offline, and false to let handleCommand run. Commands 38, 37, 34 and 30
   * show a text built around configC, 31 asks to exit, and 27 and 28 run a priced purchase. Every
   * other command falls through with false.
   */
  public static boolean handleActionResult(ItemListView paramView) {
    boolean bool = false;
    int i = MainCanvas.dialogManager.getCommandId();
    // In offlineMode captureState runs first, so selectedUserId already holds the row's id for the
    // test. Commands 20, 4, 7 and 15 pass only for id "1"; 2, 33, 36, 21, 31 and 24 always pass.
    // Every other command returns true with nothing shown.
    if (MainCanvas.offlineMode) {
      int blocked = 1;
      captureState(paramView);
      if (i == 20 || i == 4 || i == 7 || i == 15) {
        blocked = 1;
        if (MainCanvas.selectedUserId.equals("1"))
          blocked = 0; 
      } else if (i == 2 || i == 33 || i == 36 || i == 21 || i == 31 || i == 24) {
        blocked = 0;
      } 
      if (blocked != 0)
        return true; 
    } 
    // Commands 38, 37 and 34 only put a padded text on screen through sendWithoutFlag with type 0.
    // Unlike 30 they change neither screenId nor the soft keys.
    if (38 == i) {
      bool = true;
      captureState(paramView);
      String str1;
      String str2;
      EventsMenu.sendWithoutFlag(str2 = wrapInBlankLines(str1 = StringTable.getText(694) + MainCanvas.configC + StringTable.getText(691)), 0);
    } else if (37 == i) {
      bool = true;
      captureState(paramView);
      String str1;
      String str2;
      EventsMenu.sendWithoutFlag(str2 = wrapInBlankLines(str1 = StringTable.getText(690) + MainCanvas.configC + StringTable.getText(691)), 0);
    } else if (34 == i) {
      bool = true;
      captureState(paramView);
      String str1;
      String str2;
      EventsMenu.sendWithoutFlag(str2 = wrapInBlankLines(str1 = StringTable.getText(672) + MainCanvas.configC), 0);
    } else if (30 == i) {
      bool = true;
      captureState(paramView);
      String str;
      EventsMenu.sendWithoutFlag(str = StringTable.getText(606) + MainCanvas.configC + StringTable.getText(607), 0);
      MainCanvas.flagState.applyPresetA();
      MainCanvas.flagState.visible = true;
      MainCanvas.inputHandler.applyPresetC();
      MainCanvas.inputHandler.visible = true;
      MainCanvas.savedTab = MainCanvas.screenId;
      MainCanvas.screenId = 31;
    } else {
      // Command 31 returns true without calling captureState, so the selection fields keep their
      // earlier values.
      if (31 == i) {
        ScreenBuilder.confirmExit();
        return true;
      } 
      // Commands 27 and 28 are purchases. A negative vote price (tariff slot 3) makes the command fall through to
      // handleCommand.
      if (27 == i || 28 == i) {
        if (MainCanvas.tariff3Price < 0)
          return false; 
        bool = true;
        captureState(paramView);
        int remaining;
        // Example: a balance of 50 and a price of 30 leave 20, so the priced question is shown. A
        // balance of 20 leaves -10, so the shortfall branch below shows 10.
        if ((remaining = MainCanvas.balance - MainCanvas.tariff3Price) >= 0) {
          String str;
          if (28 == i) {
            // The two purchase questions differ only in their leading text, 723 for 28 and 720 for
            // 27; the rest carries the name, the price text and text 722.
            str = StringTable.getText(723) + MainCanvas.configC + StringTable.getText(721) + MainCanvas.tariff3PriceText + " " + "~\ufffc" + StringTable.getText(722);
          } else {
            str = StringTable.getText(720) + MainCanvas.configC + StringTable.getText(721) + MainCanvas.tariff3PriceText + " " + "~\ufffc" + StringTable.getText(722);
          } 
          EventsMenu.createLabel(str, 0, null, true);
          EventsMenu.activateConfirm();
        } else {
          int command = i;
          // the shortfall in coins and in money (a tariff's price is both), and the price of the SMS
          // that tops up and votes at once (the vote tariff, slot 5, that run() state 15 sends)
          MainCanvas.shortfallText = MainCanvas.shortfallAlt = String.valueOf(-remaining);
          MainCanvas.topUpPrice = MainCanvas.tariff5PriceText;
          String str = "\n\n " + StringTable.getText(652) + StringTable.getText(653) + MainCanvas.shortfallText + " " + "~\ufffc" + " (~" + MainCanvas.shortfallAlt + " " + StringTable.getSuffix() + ")" + StringTable.getText(657);
          int confirmType;
          String str1;
          // The shortfall question gets confirm type 11 for command 28 and 10 for command 27, and
          // text 659 or 658 to match.
          if (28 == command) {
            confirmType = 11;
            str1 = str + StringTable.getText(659);
          } else {
            confirmType = 10;
            str1 = str + StringTable.getText(658);
          } 
          String str2 = str1 + " " + MainCanvas.configC;
          String str3;
          // Final text: the shortfall line, the command-specific text, the name, then the top-up
          // price in parentheses and a question mark, padded with blank lines.
          EventsMenu.createLabel(str3 = str2 + " (" + MainCanvas.topUpPrice + " " + "~\ufffc" + ")? \n\n", confirmType, null, true);
          EventsMenu.activateConfirm();
        } 
      } 
    } 
    return bool;
  }
  
  /**
   * Same two-stage dispatch on detailList, with no selection check and no null check.
   */
  public static boolean tryOpenAltItem() {
    boolean bool = handleActionResult(MainCanvas.detailList);
    return bool ? bool : handleCommand(MainCanvas.detailList, MainCanvas.dialogManager.getCommandId(), false, false, false);
  }
  
  public static boolean tryOpenSecondary() {
    boolean bool = handleActionResult(MainCanvas.itemPanel);
    return bool ? bool : handleCommand(MainCanvas.itemPanel, MainCanvas.dialogManager.getCommandId(), false, false, false);
  }
  
  /**
   * Acts on the itemPanel row by comparing its index with the slot numbers MainCanvas holds for
   * the current form. The tests run in a fixed order and the first match wins, so if two slot
   * fields hold the same index only the earlier test applies. selectedSlot keeps the index for
   * later callbacks.
   */
  public static void dispatchMenuSelection() {
    if (MainCanvas.itemPanel == null)
      return; 
    int slot;
    MainCanvas.selectedSlot = slot = MainCanvas.itemPanel.getSelectedIndex();
    if (MainCanvas.slotJ == slot) {
      PhotoBrowser photoBrowser;
      (photoBrowser = new PhotoBrowser(MainCanvas.appStart, 5)).show();
      return;
    } 
    if (MainCanvas.slotGender == slot) {
      PhotoBrowser photoBrowser;
      (photoBrowser = new PhotoBrowser(MainCanvas.appStart, 4)).setSexChoice(MainCanvas.genderIndex);
      photoBrowser.show();
      return;
    } 
    if (MainCanvas.slotE == slot) {
      // indexAn remembers the current screen, and indexAm 0 means drawPanels paints no menu list
      // while the camera or popup is up.
      MainCanvas.indexAn = MainCanvas.screenId;
      MainCanvas.indexAm = 0;
      MainCanvas.actionMenuOpen = false;
      CameraScreen cameraScreen;
      (cameraScreen = MainCanvas.loadingScreen = new CameraScreen(MainCanvas.appStart)).showCamera();
      return;
    } 
    if (MainCanvas.slotF == slot) {
      MainCanvas.indexAn = MainCanvas.screenId;
      MainCanvas.indexAm = 0;
      MainCanvas.actionMenuOpen = false;
      MainCanvas.openPopup();
      return;
    } 
    if (MainCanvas.slotFirstLink == slot) {
      // The four text fields share showTextInput and differ only in title, current value, the kind
      // number 1 to 4, the EventsMenu mode and the final flag.
      EventsMenu.showTextInput(StringTable.getText(611), MainCanvas.chatText, 1, EventsMenu.firstLinkMode, true);
      return;
    } 
    if (MainCanvas.slotSecondLink == slot) {
      EventsMenu.showTextInput(StringTable.getText(612), MainCanvas.nickText, 4, EventsMenu.secondLinkMode, false);
      return;
    } 
    if (MainCanvas.slotExtra == slot) {
      EventsMenu.showTextInput(StringTable.getText(608), MainCanvas.playerClass, 2, EventsMenu.aboutMode, true);
      return;
    } 
    if (MainCanvas.slotTags == slot) {
      EventsMenu.showTextInput(StringTable.getText(610), MainCanvas.separatorB, 3, EventsMenu.tagMode, false);
      return;
    } 
    InputScreen dialog;
    // slotO and profileSlots[6] open an empty type-1 input titled text 69.
    if (MainCanvas.slotO == slot || MainCanvas.profileSlots[6] == slot) {
      (dialog = new InputScreen(MainCanvas.appStart)).setTitle(StringTable.getText(69));
      dialog.setScreenType(1);
      dialog.disableTranslit(false);
      dialog.setText("");
    } else {
      // slotL queues only the class record 1|id|class, and skips it when the class is empty.
      if (MainCanvas.slotL == slot) {
        if (MainCanvas.playerClass.length() == 0)
          return; 
        String str1;
        SyncWorker.queueText(str1 = "1|" + MainCanvas.getUserId() + "|" + MainCanvas.playerClass);
        return;
      } 
      if (MainCanvas.slotSave == slot) {
        saveProfile();
        return;
      } 
      if (MainCanvas.slotN == slot) {
        // Both the old and the new password must be non-empty. password takes the new one when the
        // server's answer (3|1) says it took it.
        String str1 = "3|" + MainCanvas.getUserId() + "|" + MainCanvas.oldPassword + "|" + MainCanvas.newPassword;
        if (MainCanvas.oldPassword.length() == 0)
          return; 
        if (MainCanvas.newPassword.length() == 0)
          return; 
        SyncWorker.queueText(str1);
        return;
      } 
      // The remaining slots open an editor prefilled with the field's current value, and
      // activeView points back to itemPanel for when it closes.
      if (MainCanvas.slotName == slot) {
        MainCanvas.activeView = MainCanvas.itemPanel;
        (dialog = new InputScreen(MainCanvas.appStart)).setText(MainCanvas.firstName);
      } else if (MainCanvas.slotHome == slot) {
        MainCanvas.activeView = MainCanvas.itemPanel;
        dialog = new InputScreen(MainCanvas.appStart);
        // On screen 46 the home and city editors accept an empty value.
        if (MainCanvas.screenId == 46)
          dialog.allowEmpty = true; 
        dialog.setTitle(StringTable.getText(95));
        dialog.setScreenType(5);
        dialog.setText(MainCanvas.homeTown);
      } else if (MainCanvas.slotCity == slot) {
        MainCanvas.activeView = MainCanvas.itemPanel;
        dialog = new InputScreen(MainCanvas.appStart);
        if (MainCanvas.screenId == 46)
          dialog.allowEmpty = true; 
        dialog.setTitle(StringTable.getText(96));
        dialog.setScreenType(6);
        dialog.setText(MainCanvas.cityName);
      } else if (MainCanvas.slotBirth == slot) {
        MainCanvas.activeView = MainCanvas.itemPanel;
        (dialog = new InputScreen(MainCanvas.appStart)).setTitle(StringTable.getText(162));
        dialog.setScreenType(7);
        // When birthInfo is null the date picker keeps its own default.
        if (MainCanvas.birthInfo != null)
          dialog.setDate(MainCanvas.birthInfo.getDate()); 
        dialog.disableTranslit(false);
      } else {
        // An index that matches no slot returns without a dialog, so the show call below is
        // reached only after one of the branches assigned dialog.
        if (MainCanvas.slotScore != slot)
          return; 
        MainCanvas.activeView = MainCanvas.itemPanel;
        (dialog = new InputScreen(MainCanvas.appStart)).setTitle(StringTable.getText(557));
        dialog.setScreenType(12);
        dialog.disableTranslit(false);
        if (MainCanvas.bestScore.length() > 0) {
          dialog.setText(MainCanvas.bestScore);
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
  
  public static void saveProfile() {
    if (MainCanvas.playerClass != null) {
      String str1;
      SyncWorker.queueText(str1 = "1|" + MainCanvas.getUserId() + "|" + MainCanvas.playerClass);
    } 
    if (MainCanvas.separatorB != null) {
      String str1;
      SyncWorker.queueText(str1 = "4|" + MainCanvas.getUserId() + "|" + MainCanvas.separatorB);
    } 
    // genderIndex 0 gives "m" and 1 gives "f"; any other value keeps "m". genderCode keeps the
    // result for command 33.
    String str = "m";
    if (MainCanvas.genderIndex == 0) {
      str = "m";
    } else if (MainCanvas.genderIndex == 1) {
      str = "f";
    } 
    MainCanvas.genderCode = str;
    // Null fields become "", so the joined line never holds the text "null"; deviceName also takes
    // the first name.
    MainCanvas.deviceName = MainCanvas.firstName = nullToEmpty(MainCanvas.firstName);
    MainCanvas.homeTown = nullToEmpty(MainCanvas.homeTown);
    MainCanvas.cityName = nullToEmpty(MainCanvas.cityName);
    String str2 = nullToEmpty(str);
    MainCanvas.birthMonth = nullToEmpty(MainCanvas.birthMonth);
    MainCanvas.birthYear = nullToEmpty(MainCanvas.birthYear);
    MainCanvas.bestScore = nullToEmpty(MainCanvas.bestScore);
    MainCanvas.chatText = nullToEmpty(MainCanvas.chatText);
    MainCanvas.nickText = nullToEmpty(MainCanvas.nickText);
    String str1;
    SyncWorker.queueText(str1 = "2|" + MainCanvas.getUserId() + "|" + MainCanvas.firstName + "|" + MainCanvas.homeTown + "|" + MainCanvas.cityName + "|" + str2 + "|" + MainCanvas.birthDay + "|" + MainCanvas.birthMonth + "|" + MainCanvas.birthYear + "|" + MainCanvas.bestScore + "|" + MainCanvas.chatText + "|" + MainCanvas.nickText + "|" + String.valueOf(MainCanvas.rowCount));
    EventsMenu.sendWithoutFlag(StringTable.getText(582), 0);
    MainCanvas.waitMode = 3;
    MainCanvas.startLoader();
  }
  
  /**
   * When ScreenBuilder.checkPending is true it first queues "<selectedUserId>|3". That line uses
   * selectedUserId, not the argument. It then empties the page queue, drops the cached page image
   * and loads the given id's room from page 0, marking the room dirty.
   */
  public static void enterRoom(String paramString) {
    if (ScreenBuilder.checkPending()) {
      String str;
      SyncWorker.queueUpdate(str = MainCanvas.selectedUserId + "|" + "3");
    } 
    SyncWorker.pageQueue.reset();
    SyncWorker.pendingImage = null;
    SyncWorker.currentPageIndex = 0;
    SyncWorker.loadRoom(paramString);
    SyncWorker.roomDirty = true;
  }
  
  /**
   * Resets the per-profile list state and, if selectedUserId is set, loads that player's room. An
   * empty selectedUserId leaves only the resets and the status message.
   */
  public static void enterScreen(Image paramImage) {
    // latestValues, where command 26 looks up gift images, starts empty for each new profile.
    SyncWorker.latestValues.clear();
    listLoaded = false;
    counter = 0;
    MainCanvas.effectActive = false;
    MainCanvas.effectLayer = null;
    MainCanvas.choiceIndex = 0;
    MainCanvas.profileOpen = true;
    EventsMenu.sendWithoutFlag(StringTable.getText(531), 0);
    MainCanvas.waitMode = 0;
    MainCanvas.profileLoaded = false;
    String str;
    if ((str = MainCanvas.selectedUserId).length() > 0) {
      enterRoom(str);
      // A fresh table means only the user's own id, "1" and the contact ids survive the prune.
      if (maxAttempts == 4) {
        Hashtable hashtable;
        pruneCache(hashtable = new Hashtable());
      } 
      System.gc();
      // The row's image is stored under the id after the prune, so it stays cached even when the
      // id is not a contact.
      if (paramImage != null)
        SyncWorker.imageCache.put(str, paramImage); 
      MainCanvas.startLoader();
    } 
  }
  
  public static boolean tryOpenRightItem() {
    boolean bool = handleActionResult(MainCanvas.dialogList);
    return bool ? bool : handleCommand(MainCanvas.dialogList, MainCanvas.dialogManager.getCommandId(), false, false, false);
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
   * Allocates frameImages and labels with the given number of slots, filled with arrowCircleIcon
   * and "", and records the count in imageOffsets[1]. A count of 0 gives empty arrays, and a
   * negative count throws NegativeArraySizeException.
   */
  public static void initImageSlots(int paramInt) {
    MainCanvas.imageOffsets[1] = paramInt;
    MainCanvas.frameImages = new Image[MainCanvas.imageOffsets[1]];
    MainCanvas.labels = new String[MainCanvas.imageOffsets[1]];
    for (int index = 0; index < MainCanvas.frameImages.length; index++) {
      MainCanvas.frameImages[index] = MainCanvas.arrowCircleIcon;
      MainCanvas.labels[index] = "";
    } 
  }
  
  public static void addToList(String paramString) {
    itemList.addElement(paramString);
  }
  
  /**
   * Acts on the state the list request left behind. On screen 43 it opens the gallery only for the
   * user's own profile and moves to screen 65 with 42 as the back state. On screen 64 it shows
   * itemList as the album. Any other screen is left alone.
   */
  public static void handleListReady() {
    if (MainCanvas.screenId == 43) {
      if (MainCanvas.getUserId().equals(MainCanvas.selectedUserId)) {
        EventsMenu.openOwnGallery();
        MainCanvas.backState = 42;
        MainCanvas.screenId = 65;
        MainCanvas.clearStatus();
        MainCanvas.requestRepaint();
      } 
    } else if (MainCanvas.screenId == 64) {
      // albumLines now refers to itemList itself, not a copy.
      MainCanvas.albumLines = itemList;
      fillImageList(MainCanvas.frameImages, MainCanvas.labels, MainCanvas.imageOffsets, itemList, SyncWorker.extraLines);
      listLoaded = true;
      MainCanvas.debugMode = true;
      MainCanvas.requestRepaint();
    } 
  }
  
  public static void setListLoaded(boolean paramBoolean) {
    listLoaded = paramBoolean;
  }
  
  /**
   * For the user's own profile it clears the list, requests it again with 45|id, shows text 534
   * and waits in screen 43, where handleListReady opens the gallery. For another profile it needs
   * counter above minItems. It then opens album screen 64 at once, with itemList when already
   * loaded or with counter placeholder lines while a 45| request is outstanding.
   */
  public static void refreshList() {
    System.gc();
    if (MainCanvas.getUserId().equals(MainCanvas.selectedUserId)) {
      MainCanvas.resetOwnList();
      listLoaded = false;
      itemList.removeAllElements();
      String str;
      SyncWorker.queueText(str = "45|" + MainCanvas.selectedUserId);
      MainCanvas.screenId = 43;
      MainCanvas.choiceIndex = 0;
      EventsMenu.sendWithoutFlag(StringTable.getText(534), 0);
      MainCanvas.waitMode = 0;
      MainCanvas.startLoader();
      MainCanvas.requestRepaint();
      return;
    } 
    if (counter <= MainCanvas.minItems)
      return; 
    if (!listLoaded) {
      itemList.removeAllElements();
      String str;
      SyncWorker.queueText(str = "45|" + MainCanvas.selectedUserId);
    } 
    MainCanvas.debugMode = true;
    MainCanvas.listTitle = pendingName;
    // The selected slot ([2]) starts at 0, [3] is set to -1 as in loadItemList, and [1] holds the
    // entry count.
    MainCanvas.imageOffsets[3] = -1;
    MainCanvas.imageOffsets[2] = 0;
    MainCanvas.imageOffsets[1] = counter;
    int slots;
    // A counter of 0 still gets one image slot.
    if ((slots = counter) == 0)
      slots = 1; 
    initImageSlots(slots);
    fillImages(MainCanvas.frameImages, MainCanvas.arrowCircleIcon);
    Vector vector;
    if (!listLoaded) {
      vector = new Vector();
      for (int index = 0; index < counter; index++) {
        // Every placeholder is the same fixed record. fillImageList reads its field 1, which is
        // -1, so the default icon stays unless receivedData holds key -1.
        vector.addElement("41|-1|\u0410\u0440\u0431\u0443\u0437|12");
        // The break and setSize keep the vector at exactly counter entries; for example a counter
        // of 3 yields three identical placeholders.
        if (vector.size() >= counter)
          break; 
      } 
      if (vector.size() > counter)
        vector.setSize(counter); 
    } else {
      vector = itemList;
    } 
    MainCanvas.albumLines = vector;
    fillImageList(MainCanvas.frameImages, MainCanvas.labels, MainCanvas.imageOffsets, vector, SyncWorker.extraLines);
    // backState2 keeps the screen that album screen 64 was opened from.
    MainCanvas.backState2 = MainCanvas.screenId;
    MainCanvas.screenId = 64;
  }
  
  /**
   * Shows the album selected in currentPage in state 61. One default slot is allocated first. If the
   * album has no contents stored yet, nothing else happens; an empty album goes back.
   */
  public static void loadItemList() {
    if (MainCanvas.bottomPanel == null)
      return; 
    // Title: headerText, text 70, albumPrice, a space and a fixed marker string, then text 29.
    MainCanvas.listTitle = MainCanvas.headerText + StringTable.getText(70) + MainCanvas.albumPrice + " " + "~\ufffc" + StringTable.getText(29);
    MainCanvas.imageOffsets[2] = 0;
    MainCanvas.imageOffsets[3] = -1;
    String str = MainCanvas.bottomPanel.getSelectedImageKey();
    initImageSlots(1);
    fillImages(MainCanvas.frameImages, MainCanvas.arrowCircleIcon);
    Vector vector;
    // linesByKind maps the selected image key to that album's lines; a missing entry means the
    // album is not stored yet.
    if ((vector = (Vector)SyncWorker.linesByKind.get(str)) != null) {
      MainCanvas.albumLines = vector;
      int size;
      if ((size = vector.size()) == 0) {
        MainCanvas.instance.onBack();
        return;
      } 
      initImageSlots(size);
      fillImages(MainCanvas.frameImages, MainCanvas.arrowCircleIcon);
      // Written again after initImageSlots set it; fillImageList writes the same size a third
      // time.
      MainCanvas.imageOffsets[1] = size;
      fillImageList(MainCanvas.frameImages, MainCanvas.labels, MainCanvas.imageOffsets, vector, SyncWorker.extraLines);
      MainCanvas.searchReturnState = MainCanvas.screenId;
      MainCanvas.screenId = 61;
      // searchReturnState and searchReturnPage hold the screen and dialogManager state for leaving
      // screen 61.
      MainCanvas.searchReturnPage = MainCanvas.dialogManager.getState();
      MainCanvas.requestRepaint();
      SyncWorker.secondaryLines.get(str);
      // secondaryLines gets a new placeholder object under this key, replacing any earlier entry.
      Object object = new Object();
      SyncWorker.secondaryLines.put(str, object);
      int count = vector.size();
      // Every line whose id (field 1) has no image in extraLines triggers refreshKey; lines with a
      // non-numeric id are skipped by the catch.
      for (int index = 0; index < count; index++) {
        Object element;
        MessageUtils.splitFieldsUpTo15((String)(element = vector.elementAt(index)), MainCanvas.fieldBuffer);
        try {
          int id = Integer.parseInt(MainCanvas.fieldBuffer[1]);
          Integer integer = new Integer(id);
          if (!SyncWorker.extraLines.containsKey(integer))
            SyncWorker.refreshKey(MainCanvas.fieldBuffer[1]); 
        } catch (NumberFormatException numberFormatException) {}
      } 
    } 
  }
  
  /**
   * Creates menuLeft once as four blank rows with centred text that fill the area between header
   * and bottom bars. It makes menuLeft the active view on every call.
   */
  public static void ensureInputPanel() {
    String[] arrayOfString = new String[4];
    arrayOfString[0] = " ";
    arrayOfString[1] = " ";
    arrayOfString[2] = " ";
    arrayOfString[3] = " ";
    if (MainCanvas.menuLeft == null) {
      (MainCanvas.menuLeft = new ScrollableList()).reverseWrap = true;
      MainCanvas.menuLeft.setItems(arrayOfString);
      MainCanvas.menuLeft.centerText = true;
      MainCanvas.menuLeft.centerVertically = true;
      MainCanvas.menuLeft.setOrigin(0, MainCanvas.headerBar.getBarHeight());
      MainCanvas.menuLeft.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
    } 
    MainCanvas.activeView = MainCanvas.menuLeft;
  }
  
  /**
   * True, and opens an empty room in screen 20, only when dialogManager is in state 4 with command
   * 13; command 13 on screen 27 in handleCommand takes the same path.
   */
  public static boolean checkLaunchState() {
    boolean bool = false;
    if (MainCanvas.dialogManager.getState() == 4 && 13 == MainCanvas.dialogManager.getCommandId()) {
      bool = true;
      MainCanvas.screenId = 20;
      MainCanvas.prepareProfileView();
      ScreenBuilder.openRoom("");
    } 
    return bool;
  }
  
  /**
   * Copies field 1 of each entry into labels and, when receivedData holds that id, into the
   * image slot. It stops silently at the end of the image array. A non-numeric id ends the whole
   * fill at that entry and leaves later slots unchanged. Slot [1] of the int array gets the vector
   * size even when the arrays are shorter. fieldBuffer is shared scratch space and is overwritten.
   */
  public static void fillImageList(Image[] paramArrayOfImage, String[] paramArrayOfString, int[] paramArrayOfint, Vector paramVector, Hashtable paramHashtable) {
    try {
      int size = paramVector.size();
      paramArrayOfint[1] = size;
      for (int index = 0; index < size; index++) {
        if (index >= paramArrayOfImage.length)
          return; 
        MessageUtils.splitFieldsUpTo15((String)paramVector.elementAt(index), MainCanvas.fieldBuffer);
        paramArrayOfString[index] = MainCanvas.fieldBuffer[1];
        int id = Integer.parseInt(MainCanvas.fieldBuffer[1]);
        Image image;
        // Keys are Integer objects, matching how loadItemList checks extraLines; an id without an
        // image keeps the slot's current image.
        if ((image = (Image)paramHashtable.get(new Integer(id))) != null)
          paramArrayOfImage[index] = image; 
      } 
    } catch (NumberFormatException numberFormatException) {
    
    } catch (Exception exception) {}
  }
  
  /**
   * Takes the label at the selected slot imageOffsets[2] as selectedPresentId. An index out of
   * range, or any other exception, gives "". A non-empty id resets scroll and sends the gift.
   */
  public static void updateSelectedText() {
    try {
      MainCanvas.selectedPresentId = MainCanvas.labels[MainCanvas.imageOffsets[2]];
    } catch (Exception exception) {
      MainCanvas.selectedPresentId = "";
    } 
    if (MainCanvas.selectedPresentId.length() > 0) {
      MainCanvas.resetScroll2(0);
      EventsMenu.sendGift(null);
    } 
  }
  
  /**
   * Points every slot at the same Image object.
   */
  private static void fillImages(Image[] paramArrayOfImage, Image paramImage) {
    for (int index = 0; index < paramArrayOfImage.length; index++)
      paramArrayOfImage[index] = paramImage; 
  }
  
  /**
   * A null or empty key is dropped; the second value is passed on as given.
   */
  public static void postRecord(String paramString1, String paramString2) {
    if (paramString1 == null)
      return; 
    if (paramString1.length() == 0)
      return; 
    SyncWorker.queuePair(paramString1, paramString2);
  }
  
  /**
   * Each of these setters stores the edited value and shows it in itemPanel's selected row, so
   * itemPanel must exist when an editor returns.
   */
  public static void setChatText(String paramString) {
    MainCanvas.chatText = paramString;
    MainCanvas.itemPanel.setSelectedText(paramString);
  }
  
  public static void setNickText(String paramString) {
    MainCanvas.nickText = paramString;
    MainCanvas.itemPanel.setSelectedText(paramString);
  }
  
  public static void setPlayerClass(String paramString) {
    MainCanvas.playerClass = paramString;
    MainCanvas.itemPanel.setSelectedText(paramString);
  }
  
  public static void setSeparatorB(String paramString) {
    MainCanvas.separatorB = paramString;
    MainCanvas.itemPanel.setSelectedText(paramString);
  }
  
  /**
   * A null name is stored as "".
   */
  public static void setResourceName(String paramString) {
    if (paramString == null) {
      MainCanvas.resourceName = "";
      return;
    } 
    MainCanvas.resourceName = paramString;
  }
  
  /**
   * Builds the main menu. Every layout except 5 gets a grid: a title button, two rows of three
   * buttons and a text field below. Layout 5 gets a scrolling single column of rows. Also starts
   * the heartbeat timer once and sets the arrow positions in MessageUtils.
   */
  public static void openMainScreen() {
    // The device kind is read into platform here and again as currentPlatform and finalPlatform
    // further down.
    int platform = MessageUtils.getDeviceKind();
    MainCanvas.mainScreenReady = true;
    SyncWorker.nicknames.put(MainCanvas.getUserId(), MainCanvas.playerClass);
    MainCanvas.flagState.visible = true;
    MainCanvas.inputHandler.visible = true;
    MainCanvas.flagState.applyPresetH();
    MainCanvas.inputHandler.applyPresetD();
    int unregistered;
    // the update offer of the login reply's version check (its left soft key requests text 447);
    // it takes the place of the login's welcome notice
    if ((unregistered = MainCanvas.updateAvailable ? 1 : 0) != 0) {
      MessageReader.awaitingReply = false;
      EventsMenu.sendWithoutFlag(StringTable.getText(663), 14);
    }
    // Created once; a later call keeps the timer already running. Timer.schedule with a single
    // delay runs the DiscoveryTask once, after 5 seconds.
    if (MainCanvas.heartbeatTimer == null) {
      if (DiscoveryTask.random == null)
        DiscoveryTask.random = new Random(System.currentTimeMillis()); 
      (MainCanvas.heartbeatTimer = new Timer()).schedule(new DiscoveryTask(), 5000L);
    } 
    if (MessageUtils.layoutMode != 5) {
      (MainCanvas.menuScreen = new Menu()).setHighlight(2);
      MainCanvas.mainScreenReady = true;
      // The title row is 15 px high, or 28 with TextRenderer variant 2. The text field at the
      // bottom uses the same height plus one pixel and fieldHeightAdjust.
      int headerHeight = 15;
      if (TextRenderer.variant == 2)
        headerHeight = 28; 
      int textFieldHeight = headerHeight;
      int currentPlatform = MessageUtils.getDeviceKind();
      MainCanvas.buttonOne = new MenuItem();
      // Only on platform 5 does buttonOne keep its default icon index; elsewhere it is set to -1.
      if (currentPlatform != 5)
        MainCanvas.buttonOne.setIconIndex(-1); 
      MainCanvas.buttonOne.pressed = true;
      MainCanvas.buttonOne.gradientStart = 16173637;
      MainCanvas.buttonOne.gradientEnd = 15721559;
      MainCanvas.buttonOne.style = 2;
      MainCanvas.buttonOne.wrapText = true;
      MainCanvas.buttonOne.altFont = true;
      MainCanvas.buttonOne.setTooltip(StringTable.getText(85));
      // The guild name when there is one, otherwise text 86.
      if (MainCanvas.guildName.length() > 0) {
        MainCanvas.buttonOne.setMainText(MainCanvas.guildName);
      } else {
        MainCanvas.buttonOne.setMainText(StringTable.getText(86));
      } 
      MainCanvas.buttonOne.setWidth(MainCanvas.screenWidth - 1);
      MainCanvas.buttonOne.setHeight(headerHeight);
      int compactOffset = 0;
      // compactMode 1 moves the title down one pixel; further down it narrows the wide column and
      // the text field by one more pixel.
      if (MessageUtils.compactMode == 1)
        compactOffset = 1; 
      MainCanvas.buttonOne.setTouchPosition(0, compactOffset + 1);
      MainCanvas.menuScreen.addItem(MainCanvas.buttonOne);
      // Defaults that most layouts keep; layout 2 and TextRenderer variant 2 override some of them
      // below.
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
      // Each case fixes the button row height (37 or 29) and listTop, which centres the
      // recent-list block in the area left after two button rows: headerHeight - 8 +
      // (listAreaHeight - 1 - headerHeight - blockHeight) / 2. Example for layout 1 with
      // viewHeight 320 and 20-px bars: listAreaHeight is 320 - 74 - 40 = 206, and listTop is 7 +
      // (206 - 1 - 15 - 188) / 2 = 8.
      if (MessageUtils.isPendingExit()) {
        fieldFontSize = 8;
        buttonRowHeight = 37;
        // Here the block height is getRetryDelay() * innerPadding instead of the fixed 188 or 94.
        int gridHeight = MessageUtils.getRetryDelay() * MessageUtils.innerPadding;
        listAreaHeight = MainCanvas.viewHeight - 37 - 37 - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
        int centeredTop;
        // The custom grid adds MessageUtils.getConnectState on top of the centred position.
        listTop = (centeredTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - gridHeight) / 2) + MessageUtils.getConnectState();
      } else if (MessageUtils.layoutMode == 1) {
        fieldFontSize = 8;
        buttonRowHeight = 37;
        listAreaHeight = MainCanvas.viewHeight - 37 - 37 - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
        listTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - 188) / 2;
      } else if (MessageUtils.layoutMode == 2) {
        // Without alerts, layout 2 uses larger padding and full-height buttons. With alerts,
        // buttons are 2 px shorter and their texts and the field text move up 1 px.
        if (!MessageUtils.hasAlerts) {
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
        listAreaHeight = MainCanvas.viewHeight - 29 - 29 - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
        // Layout 2 subtracts topPadding instead of 8 and uses block height 94. Example: viewHeight
        // 320 and 20-px bars without alerts give listAreaHeight 222 and listTop -12 + 1 + 15 +
        // (222 - 1 - 15 - 94) / 2 = 60.
        listTop = -topPadding + 1 + headerHeight + (listAreaHeight - 1 - headerHeight - 94) / 2;
      } else if (MessageUtils.layoutMode == 4) {
        buttonRowHeight = 29;
        listAreaHeight = MainCanvas.viewHeight - 29 - 29 - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
        listTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - 94) / 2;
      } else {
        buttonRowHeight = 37;
        listAreaHeight = MainCanvas.viewHeight - 37 - 37 - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
        listTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - 188) / 2;
      } 
      // The form is created here, and its getPadding serves as the height of one recent row.
      int itemHeight = (MainCanvas.form = new MessageMenu()).getPadding();
      // Variant 2 overrides whatever the layout chose: 60-px rows, a list area 13 px shorter, a
      // block of five form rows, and the list moved 16 px up.
      if (TextRenderer.variant == 2) {
        fieldFontSize = 8;
        buttonRowHeight = 60;
        fieldHeightAdjust = 0;
        textOffset = 0;
        listAreaHeight = -13 + (MainCanvas.viewHeight - 60 - 60 - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
        listTop = -topPadding + 1 + headerHeight + (listAreaHeight - 1 - headerHeight - itemHeight * 5) / 2 - 16;
      } 
      int listHeight;
      if (MessageUtils.isPendingExit()) {
        listHeight = MessageUtils.getRetryDelay() * MessageUtils.innerPadding;
      } else {
        // The touch area is innerPadding rows high, plus half a row on platform 5.
        listHeight = itemHeight * MessageUtils.innerPadding;
        if (currentPlatform == 5)
          listHeight += itemHeight / 2; 
      } 
      // The viewport is set before listTop is clamped, so it can start above 0. The form and the
      // logged content top use the clamped value.
      MainCanvas.menuScreen.setTouchArea(0, listTop, MainCanvas.screenWidth2, listHeight);
      // Buttons start rowTrim px above the end of the list area, and each is buttonRowHeight minus
      // heightTrim tall. Example with the defaults: listAreaHeight 206 gives buttonsTop 196 and
      // 34-px buttons.
      int buttonsTop = listAreaHeight - rowTrim;
      int buttonHeight = buttonRowHeight - heightTrim;
      // A negative listTop becomes headerHeight + 1, not 0.
      if (listTop < 0)
        listTop = headerHeight + 1; 
      // Logs the content top in screen coordinates, header bar included.
      MessageUtils.logInt(listTop + MainCanvas.headerBar.getBarHeight());
      MainCanvas.form.setCaption(null);
      MainCanvas.form.setItemWidth(MainCanvas.screenWidth - 3 - 3);
      // 66 is only a starting height; layout() below returns the real one, which then replaces it.
      MainCanvas.form.setItemHeight(66);
      MainCanvas.form.setPosition(3, listTop);
      int recentCount;
      // Any recent entry focuses the form, and at most 9 are shown.
      if ((recentCount = SyncWorker.recentNames.size()) > 0)
        MainCanvas.form.setFocused2(true); 
      if (recentCount > 9)
        recentCount = 9; 
      for (int index = 0; index < recentCount; index++) {
        // recentIcons and recentNames are read with the same index, so both must hold at least
        // recentCount entries, and each icon value must be a valid index into deviceImages.
        MainCanvas.form.addIcon(MainCanvas.deviceImages[((Integer)SyncWorker.recentIcons.elementAt(index)).intValue()], "");
        MainCanvas.form.addItem((String)SyncWorker.recentNames.elementAt(index));
      } 
      int formHeight = MainCanvas.form.layout();
      MainCanvas.form.setItemHeight(formHeight);
      MainCanvas.menuScreen.addItem(MainCanvas.form);
      // Three columns: two narrow ones of screenWidth / 3 and a middle one taking the rest minus
      // 1. Example: 240 px gives 80, 79 and 80.
      int narrowWidth = MainCanvas.screenWidth / 3;
      int wideWidth = MainCanvas.screenWidth - narrowWidth * 2 - 1;
      if (MessageUtils.compactMode == 1)
        wideWidth--; 
      int rowTop = buttonsTop;
      // The left arrow sits half its width from the left edge at the button row, the right one an
      // arrow width from the right edge; the *2 copies start equal.
      MessageUtils.arrowLeftX = MessageUtils.arrowWidth / 2;
      MessageUtils.arrowLeftY = buttonsTop;
      MessageUtils.arrowRightX = MainCanvas.screenWidth2 - MessageUtils.arrowWidth;
      MessageUtils.arrowLeftX2 = MessageUtils.arrowLeftX;
      MessageUtils.arrowLeftY2 = MessageUtils.arrowLeftY;
      MessageUtils.arrowRightX2 = MessageUtils.arrowRightX;
      // viewHeight - (viewHeight - rowTop) is rowTop, which equals arrowLeftY here, so arrowRightY
      // reduces to the bottom bar height minus arrowHeight, and arrowRightY2 to the same with
      // arrowHeight2.
      MessageUtils.arrowRightY = MainCanvas.viewHeight - (MainCanvas.viewHeight - rowTop) - MessageUtils.arrowLeftY + MainCanvas.bottomBar.getBarHeight() - MessageUtils.arrowHeight;
      MessageUtils.arrowRightY2 = MainCanvas.viewHeight - (MainCanvas.viewHeight - rowTop) - MessageUtils.arrowLeftY2 + MainCanvas.bottomBar.getBarHeight() - MessageUtils.arrowHeight2;
      // arrowBottomY is viewHeight minus the bottom bar and dialogManager heights, then 10 px higher.
      MessageUtils.arrowBottomY = -10 + MainCanvas.viewHeight - MainCanvas.bottomBar.getBarHeight() - MainCanvas.dialogManager.getPanelHeight();
      (MainCanvas.buttonTwo = new MenuItem()).clearNote(null);
      MainCanvas.buttonTwo.gradientStart = 15721559;
      MainCanvas.buttonTwo.gradientEnd = 16173637;
      MainCanvas.buttonTwo.setSubText(StringTable.getText(72));
      // buttonTwo's selected text: none in layout 1, text 74 in layouts 2 and 4, and the default
      // in the others.
      if (MessageUtils.layoutMode == 1) {
        MainCanvas.buttonTwo.setSelectedText(null);
      } else if (MessageUtils.layoutMode == 2 || MessageUtils.layoutMode == 4) {
        MainCanvas.buttonTwo.setSelectedText(StringTable.getText(74));
      } 
      // The main text ends with the count of marked entries, so it shows the value at build time
      // only.
      MainCanvas.buttonTwo.setMainText(StringTable.getText(393) + String.valueOf(MainCanvas.countMarkedEntries()));
      MainCanvas.buttonTwo.setWidth(narrowWidth);
      MainCanvas.buttonTwo.setHeight(buttonHeight);
      // scrollOffset is the top of the first button row in screen coordinates (header bar
      // included), minus 1.
      MainCanvas.menuScreen.scrollOffset = rowTop - 1 + MainCanvas.headerBar.getBarHeight();
      MainCanvas.buttonTwo.setTouchPosition(0, rowTop);
      MainCanvas.buttonTwo.setYOffset(textOffset);
      MainCanvas.menuScreen.addItem(MainCanvas.buttonTwo);
      int secondColumnX = narrowWidth + 0;
      (MainCanvas.buttonThree = new MenuItem()).clearNote(null);
      MainCanvas.buttonThree.gradientStart = 15721559;
      MainCanvas.buttonThree.gradientEnd = 16173637;
      MainCanvas.buttonThree.hasIcons = true;
      MainCanvas.buttonThree.setSubText(StringTable.getText(76));
      MainCanvas.buttonThree.setLeftText("");
      MainCanvas.buttonThree.setRightText("");
      MainCanvas.buttonThree.setWidth(wideWidth);
      MainCanvas.buttonThree.setHeight(buttonHeight);
      MainCanvas.buttonThree.setTouchPosition(secondColumnX, rowTop);
      MainCanvas.buttonThree.setYOffset(textOffset);
      MainCanvas.menuScreen.addItem(MainCanvas.buttonThree);
      int thirdColumnX = secondColumnX + wideWidth;
      (MainCanvas.buttonFour = new MenuItem()).clearNote(null);
      MainCanvas.buttonFour.gradientStart = 15721559;
      MainCanvas.buttonFour.gradientEnd = 16173637;
      MainCanvas.buttonFour.setSubText(StringTable.getText(77));
      // buttonFour's main text ends with countRecentItems, which walks the whole field queue.
      MainCanvas.buttonFour.setMainText(StringTable.getText(389) + String.valueOf(countRecentItems()));
      MainCanvas.buttonFour.setWidth(narrowWidth);
      MainCanvas.buttonFour.setHeight(buttonHeight);
      MainCanvas.buttonFour.setTouchPosition(thirdColumnX, rowTop);
      MainCanvas.buttonFour.setYOffset(textOffset);
      MainCanvas.menuScreen.addItem(MainCanvas.buttonFour);
      int secondRowTop = rowTop + buttonHeight;
      // Splits the width less two 3-px margins and a 5-px gap into two halves; 240 gives (240 -
      // 11) / 2 = 114.
      int halfWidth = (MainCanvas.screenWidth - 3 - 3 - 5) / 2;
      int spacerHeight = buttonHeight;
      (MainCanvas.buttonFive = new MenuItem()).clearNote(null);
      MainCanvas.buttonFive.gradientStart = 16238916;
      MainCanvas.buttonFive.gradientEnd = 16690737;
      MainCanvas.buttonFive.setSubText(StringTable.getText(87));
      // On platform 5, a screen wider than screenHeight gets a different label for buttonFive.
      if (platform == 5)
        if (MainCanvas.screenWidth > MainCanvas.screenHeight) {
          MainCanvas.buttonFive.setSubText(StringTable.getText(491));
        } else {
          MainCanvas.buttonFive.setSubText(StringTable.getText(87));
        }  
      // In layouts 2 and 4 text 79 replaces whichever sub text was set above, the platform-5
      // choice included.
      if (MessageUtils.layoutMode == 1) {
        MainCanvas.buttonFive.setSelectedText(null);
      } else if (MessageUtils.layoutMode == 2 || MessageUtils.layoutMode == 4) {
        MainCanvas.buttonFive.setSubText(StringTable.getText(79));
        MainCanvas.buttonFive.setSelectedText(StringTable.getText(79));
      } 
      MainCanvas.buttonFive.setMainText(StringTable.getText(88));
      MainCanvas.buttonFive.setWidth(narrowWidth);
      MainCanvas.buttonFive.setHeight(buttonHeight);
      MainCanvas.buttonFive.setTouchPosition(0, secondRowTop);
      MainCanvas.buttonFive.setYOffset(textOffset);
      MainCanvas.menuScreen.addItem(MainCanvas.buttonFive);
      int secondColumnX2 = narrowWidth + 0;
      (MainCanvas.buttonSix = new MenuItem()).clearNote(null);
      MainCanvas.buttonSix.gradientStart = 16238916;
      MainCanvas.buttonSix.gradientEnd = 16690737;
      MainCanvas.buttonSix.setSubText(StringTable.getText(83));
      MainCanvas.buttonSix.setMainText(StringTable.getText(89));
      MainCanvas.buttonSix.setWidth(wideWidth);
      MainCanvas.buttonSix.setHeight(buttonHeight);
      MainCanvas.buttonSix.setTouchPosition(secondColumnX2, secondRowTop);
      MainCanvas.buttonSix.setYOffset(textOffset);
      MainCanvas.menuScreen.addItem(MainCanvas.buttonSix);
      int thirdColumnX2 = secondColumnX2 + wideWidth;
      (MainCanvas.buttonSeven = new MenuItem()).clearNote(null);
      MainCanvas.buttonSeven.gradientStart = 16238916;
      MainCanvas.buttonSeven.gradientEnd = 16690737;
      MainCanvas.buttonSeven.textAlign = 0;
      MainCanvas.buttonSeven.wrapText = true;
      MainCanvas.buttonSeven.setSubText(StringTable.getText(81));
      MainCanvas.buttonSeven.setMainText(StringTable.getText(82));
      MainCanvas.buttonSeven.setWidth(narrowWidth);
      MainCanvas.buttonSeven.setHeight(buttonHeight);
      MainCanvas.buttonSeven.setTouchPosition(thirdColumnX2, secondRowTop);
      MainCanvas.buttonSeven.setYOffset(textOffset);
      MainCanvas.menuScreen.addItem(MainCanvas.buttonSeven);
      // The text field row sits right under the second button row and spans almost the full width.
      int fieldTop = secondRowTop + buttonHeight;
      MenuItem button;
      (button = new MenuItem()).clearNote(null);
      button.gradientStart = 16690737;
      button.gradientEnd = 16238916;
      button.textAlign = 8;
      button.wrapText = false;
      button.wrapText = true;
      button.setFullWidth(true);
      button.setMargin(fieldFontSize);
      button.altFont = true;
      button.setMainText(MainCanvas.headerText2);
      int widthTrim = 1;
      if (MessageUtils.compactMode == 1)
        widthTrim = 2; 
      button.setWidth(MainCanvas.screenWidth - widthTrim);
      button.setHeight(textFieldHeight + 1 + fieldHeightAdjust);
      button.setYOffset(fieldTextOffset);
      button.setTouchPosition(0, fieldTop);
      // headerLabel keeps this item so relayoutMainScreen can move and resize it later.
      MainCanvas.headerLabel = button;
      MainCanvas.menuScreen.addItem(button);
      int spacerX = narrowWidth + 0;
      (MainCanvas.spacerLeft = new MenuItem()).setMainText(" ");
      MainCanvas.spacerLeft.setWidth(halfWidth);
      MainCanvas.spacerLeft.setHeight(spacerHeight);
      MainCanvas.spacerLeft.setTouchPosition(spacerX, fieldTop);
      int spacerTop;
      int bottomRowTop = (spacerTop = fieldTop + spacerHeight) + 5;
      (MainCanvas.spacerMiddle = new MenuItem()).setMainText(" ");
      MainCanvas.spacerMiddle.setWidth(halfWidth);
      MainCanvas.spacerMiddle.setHeight(spacerHeight);
      MainCanvas.spacerMiddle.setTouchPosition(3, bottomRowTop);
      int rightColumnX;
      int rightSpacerX = (rightColumnX = halfWidth + 3) + 5;
      (MainCanvas.spacerRight = new MenuItem()).setMainText(" ");
      MainCanvas.spacerRight.setWidth(halfWidth);
      MainCanvas.spacerRight.setHeight(spacerHeight);
      MainCanvas.spacerRight.setTouchPosition(rightSpacerX, bottomRowTop);
      // The origin spans the area between the bars, and layoutItems offsets every item by the
      // header height.
      MainCanvas.menuScreen.setOrigin(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
      MainCanvas.menuScreen.layoutItems(0, MainCanvas.headerBar.getBarHeight());
    } else {
      (MainCanvas.menuScreen = new Menu()).setMode(2);
      MainCanvas.menuScreen.setItemSelectionEnabled(true);
      MainCanvas.menuScreen.setMode(2);
      MainCanvas.form = new MessageMenu(true);
      // Layout 5: a scrolling column of full-width rows, 19 px high with top 1 (21 and 2 with
      // largeFont), in the order title, buttons two, three, four, six, five, seven, then the
      // editable text row. Example with 19-px rows: the rows start at y 1, 20, 39, 58, 77, 96, 115
      // and 134.
      int rowHeight = 19;
      int fullWidth = MainCanvas.screenWidth2;
      int top = 1;
      if (MessageUtils.largeFont) {
        rowHeight = 21;
        top = 2;
      } 
      (MainCanvas.buttonOne = new MenuItem()).setMode(0);
      MainCanvas.buttonOne.setIndex(2);
      MainCanvas.buttonOne.clearNote(null);
      MainCanvas.buttonOne.wrapText = true;
      MainCanvas.buttonOne.altFont = true;
      MainCanvas.buttonOne.gradientStart = 15721559;
      MainCanvas.buttonOne.gradientEnd = 15785812;
      MainCanvas.buttonOne.setSubText(StringTable.getText(71));
      if (MainCanvas.guildName.length() > 0)
        MainCanvas.buttonOne.setMainText(MainCanvas.guildName); 
      MainCanvas.buttonOne.setWidth(fullWidth);
      MainCanvas.buttonOne.setHeight(rowHeight);
      MainCanvas.buttonOne.setTouchPosition(0, top);
      int secondRowY = top + rowHeight;
      MainCanvas.menuScreen.addItem(MainCanvas.buttonOne);
      // The arrow rows use the 37-px two-row area even in this single-column layout.
      int areaHeight = MainCanvas.viewHeight - 37 - 37 - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
      MessageUtils.arrowLeftX = MessageUtils.arrowWidth / 2;
      MessageUtils.arrowLeftY = areaHeight;
      MessageUtils.arrowRightX = MainCanvas.screenWidth2 - MessageUtils.arrowWidth;
      MessageUtils.arrowLeftX2 = MessageUtils.arrowLeftX;
      MessageUtils.arrowLeftY2 = MessageUtils.arrowLeftY;
      MessageUtils.arrowRightX2 = MessageUtils.arrowRightX;
      // With secondRowY = top + rowHeight this reduces to secondRowY - areaHeight + bottom bar
      // height - arrowHeight.
      MessageUtils.arrowRightY = MainCanvas.viewHeight - (MainCanvas.viewHeight - secondRowY) - MessageUtils.arrowLeftY + MainCanvas.bottomBar.getBarHeight() - MessageUtils.arrowHeight;
      MessageUtils.arrowRightY2 = MainCanvas.viewHeight - (MainCanvas.viewHeight - secondRowY) - MessageUtils.arrowLeftY2 + MainCanvas.bottomBar.getBarHeight() - MessageUtils.arrowHeight2;
      MessageUtils.arrowBottomY = -10 + MainCanvas.viewHeight - MainCanvas.bottomBar.getBarHeight() - MainCanvas.dialogManager.getPanelHeight();
      (MainCanvas.buttonTwo = new MenuItem()).setMode(2);
      MainCanvas.buttonTwo.setIndex(2);
      MainCanvas.buttonTwo.clearNote(null);
      MainCanvas.buttonTwo.gradientStart = 15851091;
      MainCanvas.buttonTwo.gradientEnd = 15915086;
      MainCanvas.buttonTwo.setSubText(StringTable.getText(72));
      MainCanvas.buttonTwo.setSelectedText(StringTable.getText(74));
      // Main text: text 75, the marked-entry count, then text 29.
      MainCanvas.buttonTwo.setMainText(StringTable.getText(75) + String.valueOf(MainCanvas.countMarkedEntries()) + StringTable.getText(29));
      MainCanvas.buttonTwo.setWidth(fullWidth);
      MainCanvas.buttonTwo.setHeight(rowHeight);
      MainCanvas.menuScreen.scrollOffset = secondRowY - 1 + MainCanvas.headerBar.getBarHeight();
      MainCanvas.buttonTwo.setTouchPosition(0, secondRowY);
      int thirdRowY = secondRowY + rowHeight;
      MainCanvas.menuScreen.addItem(MainCanvas.buttonTwo);
      (MainCanvas.buttonThree = new MenuItem()).setMode(3);
      MainCanvas.buttonThree.setIndex(2);
      MainCanvas.buttonThree.clearNote(null);
      MainCanvas.buttonThree.gradientStart = 15980366;
      MainCanvas.buttonThree.gradientEnd = 16109384;
      MainCanvas.buttonThree.hasIcons = true;
      MainCanvas.buttonThree.setSubText(StringTable.getText(76));
      MainCanvas.buttonThree.setLeftText("");
      MainCanvas.buttonThree.setRightText("");
      MainCanvas.buttonThree.setWidth(fullWidth);
      MainCanvas.buttonThree.setHeight(rowHeight);
      MainCanvas.buttonThree.setTouchPosition(0, thirdRowY);
      int fourthRowY = thirdRowY + rowHeight;
      MainCanvas.menuScreen.addItem(MainCanvas.buttonThree);
      (MainCanvas.buttonFour = new MenuItem()).setMode(4);
      MainCanvas.buttonFour.setIndex(2);
      MainCanvas.buttonFour.clearNote(null);
      MainCanvas.buttonFour.gradientStart = 16109127;
      MainCanvas.buttonFour.gradientEnd = 16303425;
      MainCanvas.buttonFour.setSubText(StringTable.getText(77));
      MainCanvas.buttonFour.setMainText(StringTable.getText(75) + String.valueOf(countRecentItems()) + StringTable.getText(29));
      MainCanvas.buttonFour.setWidth(fullWidth);
      MainCanvas.buttonFour.setHeight(rowHeight);
      MainCanvas.buttonFour.setTouchPosition(0, fourthRowY);
      int fifthRowY = fourthRowY + rowHeight;
      MainCanvas.menuScreen.addItem(MainCanvas.buttonFour);
      (MainCanvas.buttonSix = new MenuItem()).setMode(6);
      MainCanvas.buttonSix.setIndex(2);
      MainCanvas.buttonSix.clearNote(null);
      MainCanvas.buttonSix.gradientStart = 16303168;
      MainCanvas.buttonSix.gradientEnd = 16432187;
      MainCanvas.buttonSix.setSubText(StringTable.getText(83));
      MainCanvas.buttonSix.setMainText(StringTable.getText(84));
      MainCanvas.buttonSix.setWidth(fullWidth);
      MainCanvas.buttonSix.setHeight(rowHeight);
      MainCanvas.buttonSix.setTouchPosition(0, fifthRowY);
      int sixthRowY = fifthRowY + rowHeight;
      MainCanvas.menuScreen.addItem(MainCanvas.buttonSix);
      (MainCanvas.buttonFive = new MenuItem()).setMode(5);
      MainCanvas.buttonFive.setIndex(2);
      MainCanvas.buttonFive.clearNote(null);
      MainCanvas.buttonFive.gradientStart = 16431930;
      MainCanvas.buttonFive.gradientEnd = 16561205;
      MainCanvas.buttonFive.setSubText(StringTable.getText(79));
      MainCanvas.buttonFive.setMainText(StringTable.getText(80));
      MainCanvas.buttonFive.setWidth(fullWidth);
      MainCanvas.buttonFive.setHeight(rowHeight);
      MainCanvas.buttonFive.setTouchPosition(0, sixthRowY);
      int seventhRowY = sixthRowY + rowHeight;
      MainCanvas.menuScreen.addItem(MainCanvas.buttonFive);
      (MainCanvas.buttonSeven = new MenuItem()).setMode(7);
      MainCanvas.buttonSeven.setIndex(2);
      MainCanvas.buttonSeven.clearNote(null);
      MainCanvas.buttonSeven.gradientStart = 16626485;
      MainCanvas.buttonSeven.gradientEnd = 16690737;
      MainCanvas.buttonSeven.textAlign = 0;
      MainCanvas.buttonSeven.wrapText = true;
      MainCanvas.buttonSeven.setSubText(StringTable.getText(81));
      MainCanvas.buttonSeven.setMainText(StringTable.getText(82));
      MainCanvas.buttonSeven.setWidth(fullWidth);
      MainCanvas.buttonSeven.setHeight(rowHeight);
      MainCanvas.buttonSeven.setTouchPosition(0, seventhRowY);
      MainCanvas.menuScreen.addItem(MainCanvas.buttonSeven);
      int eighthRowY = seventhRowY + rowHeight;
      MenuItem button;
      (button = new MenuItem()).setMode(8);
      button.setIndex(2);
      button.setEditable(true);
      button.clearNote(null);
      button.wrapText = true;
      button.altFont = true;
      button.gradientStart = 15721559;
      button.gradientEnd = 15785812;
      button.setSubText("");
      button.setMainText(MainCanvas.headerText2);
      button.setWidth(fullWidth);
      button.setHeight(rowHeight);
      button.setTouchPosition(0, eighthRowY);
      MainCanvas.headerLabel = button;
      // One scroll step moves by exactly one row.
      MainCanvas.menuScreen.setScrollStep(rowHeight);
      MainCanvas.menuScreen.setScrolling(true);
      MainCanvas.menuScreen.addItem(button);
      MainCanvas.menuScreen.setOrigin(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
      MainCanvas.menuScreen.layoutItems(0, MainCanvas.headerBar.getBarHeight());
    } 
    int finalPlatform;
    // Platform 5 in landscape, where screenWidth2 exceeds viewHeight, is laid out again at once so
    // the six buttons share one row.
    if ((finalPlatform = MessageUtils.getDeviceKind()) == 5 && MainCanvas.screenWidth2 > MainCanvas.viewHeight)
      relayoutMainScreen(true); 
    System.gc();
  }
  
  /**
   * Draws only while a popup exists: it forces the background and paints the popup's text over it.
   */
  public static void drawOverlay(Graphics paramGraphics) {
    if (MainCanvas.popup != null) {
      drawBackground(paramGraphics, true);
      MainCanvas.popup.paintText(paramGraphics);
    } 
  }
  
  /**
   * indexAm picks what to paint over the forced background: 1 the root list alone; 2 to 6 and 8
   * the root list plus one sub-list. Any other value paints only the background.
   */
  public static void drawPanels(Graphics paramGraphics) {
    drawBackground(paramGraphics, true);
    if (MainCanvas.indexAm == 1) {
      MainCanvas.mainMenuList.paint(paramGraphics);
    } else if (MainCanvas.indexAm == 2) {
      MainCanvas.mainMenuList.paint(paramGraphics);
      MainCanvas.optionsMenuList.paint(paramGraphics);
    } else if (MainCanvas.indexAm == 3) {
      MainCanvas.mainMenuList.paint(paramGraphics);
      MainCanvas.sortMenuList.paint(paramGraphics);
    } else if (MainCanvas.indexAm == 4) {
      MainCanvas.mainMenuList.paint(paramGraphics);
      MainCanvas.statusMenuList.paint(paramGraphics);
    } else if (MainCanvas.indexAm == 5) {
      MainCanvas.mainMenuList.paint(paramGraphics);
      MainCanvas.priceMenuList.paint(paramGraphics);
    } else if (MainCanvas.indexAm == 6) {
      MainCanvas.mainMenuList.paint(paramGraphics);
      MainCanvas.toolsMenuList.paint(paramGraphics);
    } else if (MainCanvas.indexAm == 8) {
      MainCanvas.mainMenuList.paint(paramGraphics);
      MainCanvas.photoMenuList.paint(paramGraphics);
    } 
  }
  
  /**
   * The y argument is both the top position and the bottom y. The last two ints go to layoutText
   * after every flag and the text are set.
   */
  public static void configureTextBox(ScrollableText paramTextPanel, String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    paramTextPanel.bottomAligned = true;
    paramTextPanel.clearFillHeight(false);
    paramTextPanel.richText = true;
    paramTextPanel.extraFlag = true;
    paramTextPanel.roundedFrame = true;
    paramTextPanel.setText(paramString);
    paramTextPanel.setBackdropEnabled(true);
    paramTextPanel.setScrollbarReserved(true);
    paramTextPanel.setPosition(paramInt1, paramInt2);
    paramTextPanel.setBottomY(paramInt2);
    paramTextPanel.layoutText(paramInt3, paramInt4);
  }
  
  /**
   * True when the cached page image belongs to selectedUserId, or when a queued page entry names
   * selectedUserId in field 1. The shared queue cursor is rewound and left where the search stopped.
   */
  public static boolean isCurrentPageLoaded() {
    boolean bool = false;
    Image image = SyncWorker.pendingImage;
    // The cached image counts only when lastStatus names the selected user.
    if (!MainCanvas.selectedUserId.equals(SyncWorker.lastStatus))
      image = null; 
    if (image != null)
      bool = true; 
    if (SyncWorker.pageQueue.size() > 0) {
      // Each queue entry is split into the shared fieldBuffer, so earlier fieldBuffer contents are
      // lost.
      SyncWorker.pageQueue.markIteration();
      do {
        if (SyncWorker.pageQueue.isDone())
          return bool; 
        String str;
        MessageUtils.splitFieldsUpTo15(str = (String)SyncWorker.pageQueue.next(), MainCanvas.fieldBuffer);
      } while (!MainCanvas.fieldBuffer[1].equals(MainCanvas.selectedUserId));
      bool = true;
    } 
    return bool;
  }
  
  /**
   * Counts log entries of type 0, 1, 2 or 4 whose age, measured from the current clock (dateText),
   * is strictly below recentWindow. Other types never count. index only fixes the number of reads;
   * entries come from the queue cursor.
   */
  public static int countRecentItems() {
    int count = 0;
    int size;
    if ((size = SyncWorker.fieldQueue.size()) == 0)
      return 0; 
    // now is computed once from dateText in seconds, so every entry is compared against the same
    // instant.
    long now = MessageUtils.dateToSeconds(MainCanvas.dateText);
    SyncWorker.fieldQueue.markIteration();
    for (int index = size - 1; index >= 0; index--) {
      String str;
      MessageUtils.splitFieldsUpTo15(str = (String)SyncWorker.fieldQueue.next(), MainCanvas.fieldBuffer);
      String type = MainCanvas.fieldBuffer[0];
      // Entries of type 0 keep their time in field 6, all others in field 10.
      String time = MainCanvas.fieldBuffer[type.equals("0") ? 6 : 10];
      if (!type.equals("1") && !type.equals("0")) {
        if ((type.equals("2") || type.equals("4")) && now - MessageUtils.dateToSeconds(time) < MainCanvas.recentWindow)
          count++; 
      } else if (now - MessageUtils.dateToSeconds(time) < MainCanvas.recentWindow) {
        count++;
      } 
    } 
    return count;
  }
  
  /**
   * Rebuilds the list for screenMode, sending modes above tabCount - 1 back to 0. Modes 0 and 1
   * null their list before the EventsMenu builder runs, so the builder must assign it again or the
   * needsLayout write throws. Mode 2 reruns the search with an empty query.
   */
  public static void cycleTab() {
    if (MainCanvas.screenMode > MainCanvas.tabCount - 1)
      MainCanvas.screenMode = 0; 
    if (MainCanvas.screenMode == 0) {
      MainCanvas.tabsDirty = true;
      MainCanvas.firstTabList = null;
      EventsMenu.refreshFriendList();
      MainCanvas.firstTabList.needsLayout = true;
    } else if (MainCanvas.screenMode == 1) {
      MainCanvas.secondTabList = null;
      MainCanvas.tabsDirty = true;
      EventsMenu.openOfflineFriends();
      MainCanvas.secondTabList.needsLayout = true;
    } else if (MainCanvas.screenMode == 2) {
      EventsMenu.showSearchResults("");
      MainCanvas.thirdTabList.needsLayout = true;
    } 
    EventsMenu.setFriendsLabels();
    MainCanvas.getActiveList().allowNoSelection = true; // as on entry: the rebuilt list lets UP leave its rows for the tabs
    MainCanvas.confirmPending = false;
    MainCanvas.requestRepaint();
  }
  
  /**
   * On the volume row prefIndex steps by 1, only while it is above volumeMin; on the speed slot
   * speed steps down by sliderStep while above minSpeed. The new value is shown as the row's extra
   * and a repaint follows.
   */
  public static void decrementSlider() {
    int slot;
    if ((slot = MainCanvas.gridPanel.getSelectedIndex()) == MainCanvas.volumeRow) {
      if (MainCanvas.prefIndex > MainCanvas.volumeMin) {
        MainCanvas.prefIndex--;
        MainCanvas.gridPanel.setItemExtra(MainCanvas.prefIndex);
        MainCanvas.requestRepaint();
      } 
    } else if (slot == MainCanvas.speedSlot && MainCanvas.speed > MainCanvas.minSpeed) {
      MainCanvas.speed -= sliderStep;
      MainCanvas.gridPanel.setItemExtra(MainCanvas.speed);
      MainCanvas.requestRepaint();
    } 
  }
  
  public static void incrementSlider() {
    int slot;
    if ((slot = MainCanvas.gridPanel.getSelectedIndex()) == MainCanvas.volumeRow) {
      if (MainCanvas.prefIndex < MainCanvas.volumeMax) {
        MainCanvas.prefIndex++;
        MainCanvas.gridPanel.setItemExtra(MainCanvas.prefIndex);
        MainCanvas.requestRepaint();
      } 
    } else if (slot == MainCanvas.speedSlot && MainCanvas.speed < MainCanvas.maxSpeed) {
      MainCanvas.speed += sliderStep;
      MainCanvas.gridPanel.setItemExtra(MainCanvas.speed);
      MainCanvas.requestRepaint();
    } 
  }
  
  /**
   * Sets both scroll thresholds to (maxSpeed - value) / sliderDivisor, so a higher target scrolls
   * sooner. Example: maxSpeed 40 and value 20 give 20 / 5 = 4 px.
   */
  public static void setSliderTarget(int paramInt) {
    scrollThresholdY = scrollThresholdX = (MainCanvas.maxSpeed - paramInt) / sliderDivisor;
  }
  
  /**
   * Code 2 selects the previous dialogManager entry and code 5 the next. Any other code only clears
   * confirmPending.
   */
  private static void handleDialogAction(int paramInt) {
    SoftKeyMenu menuHolder;
    if ((menuHolder = MainCanvas.dialogManager) != null) {
      MainCanvas.confirmPending = false;
      if (paramInt == 2) {
        // confirmPending is true only right after a step; every other code leaves it false.
        MainCanvas.confirmPending = true;
        menuHolder.selectPrevious();
        MainCanvas.requestRepaint();
        return;
      } 
      if (paramInt == 5) {
        MainCanvas.confirmPending = true;
        menuHolder.selectNext();
        MainCanvas.requestRepaint();
      } 
    } 
  }
  
  /**
   * Turns a vertical drag into a key press: true presses the key that keyCodeFor maps from 6,
   * false the one from 1.
   */
  private static void sendKeyFromTouch(boolean paramBoolean) {
    MainCanvas canvas = MainCanvas.instance;
    MainCanvas.keyCodeFor(8);
    int keyCode;
    if (paramBoolean) {
      keyCode = MainCanvas.keyCodeFor(6);
    } else {
      keyCode = MainCanvas.keyCodeFor(1);
    } 
    canvas.keyPressed(keyCode);
  }
  
  /**
   * Example with the default base of 45: 80 gives 135, 50 gives 90 and 39 gives 45.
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
   * Classifies each drag event with three detectors of growing sensitivity: swipe (more than 30 px
   * from lastX/lastY), scroll (more than the scroll thresholds from scrollX/scrollY) and fine
   * (more than 3 px). Each anchor moves only when its own threshold is passed. Then, by screenId,
   * a horizontal swipe becomes a key press for code 2 or 5, and a vertical scroll step becomes an
   * up or down key or a direct scroll. At most one key is sent per event.
   */
  public static void handlePointerDrag(int x, int y) {
    gestureHeld = false;
    int verticalThreshold = scrollThresholdY;
    // Drags over a list's right hit area are ignored unless gestureDrag is set, and then a 2-px
    // vertical threshold lets the scroll follow the finger closely.
    if (hitTestAny(x, y, true)) {
      if (!gestureDrag)
        return; 
      verticalThreshold = 2;
    } 
    // On screen 30 the cursor row and pointer are parked at -100 for the rest of the drag.
    if (MainCanvas.screenId == 30) {
      MainCanvas.cursorRow = -100;
      MainCanvas.pointerX = -100;
      MainCanvas.pointerY = -100;
    } 
    int swipedX = 0;
    int deltaX;
    // Example: lastX 100 and x 135 give deltaX 35, more than 30, so it is a swipe and lastX
    // becomes 135.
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
    // Direction is recorded on every event, even when the movement is below every threshold.
    if (x > lastX) {
      movedRight = true;
    } else {
      movedRight = false;
    } 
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
    // A y equal to scrollY counts as moving up.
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
    MainCanvas canvas = MainCanvas.instance;
    // Screen 8 reacts only to vertical steps.
    if (MainCanvas.screenId == 8) {
      if (scrolledY != 0) {
        sendKeyFromTouch(movingUp);
        return;
      } 
    } else if (MainCanvas.screenId == 9) {
      if (swipedX != 0) {
        MainCanvas.keyCodeFor(2);
        int keyCode;
        if (!movedRight) {
          keyCode = MainCanvas.keyCodeFor(2);
        } else {
          keyCode = MainCanvas.keyCodeFor(5);
        } 
        canvas.keyPressed(keyCode);
        return;
      } 
      if (scrolledY != 0) {
        sendKeyFromTouch(movingUp);
        return;
      } 
    } else {
      // Screens 66 and 67: drags inside the dialog panel do nothing. Elsewhere a vertical step
      // presses up or down, inverted when screen 66's tabList reports the left hit area; screen 67
      // has no such check.
      if (MainCanvas.screenId == 66 || MainCanvas.screenId == 67) {
        if (MainCanvas.dialogManager.isInPanel(x, y)) {
          if (swipedX == 0)
            return; 
          return;
        } 
        if (scrolledY != 0) {
          ItemListView view = null;
          if (MainCanvas.screenId == 66)
            view = MainCanvas.tabList; 
          // Over the left hit area the direction is inverted and gestureHeld records that the
          // inversion happened.
          if (view != null && view.isLeftHit(x, y, false)) {
            gestureHeld = true;
            movingUp = !movingUp;
          } 
          sendKeyFromTouch(movingUp);
          return;
        } 
        return;
      } 
      // Screens 46, 52 and 53 react only to vertical steps.
      if (MainCanvas.screenId == 46 || MainCanvas.screenId == 52 || MainCanvas.screenId == 53) {
        if (scrolledY != 0) {
          sendKeyFromTouch(movingUp);
          return;
        } 
        return;
      } 
      // Screen 49: a swipe presses code 2 or 5 and then applies the volume; a vertical step
      // scrolls gridPanel directly instead of sending a key.
      if (MainCanvas.screenId == 49) {
        if (swipedX != 0) {
          MainCanvas.keyCodeFor(2);
          int keyCode;
          if (!movedRight) {
            keyCode = MainCanvas.keyCodeFor(2);
          } else {
            keyCode = MainCanvas.keyCodeFor(5);
          } 
          canvas.keyPressed(keyCode);
          MainCanvas.applyVolume();
          return;
        } 
        if (scrolledY != 0) {
          if (!movingUp) {
            MainCanvas.gridPanel.scrollDown();
          } else {
            MainCanvas.gridPanel.scrollUp();
          } 
          MainCanvas.requestRepaint();
          return;
        } 
        return;
      } 
      // Screen 30 scrolls by itself: 10 px per step, or 30 px over the scroll bar's left area (50
      // on platform 5), with the direction inverted there.
      if (MainCanvas.screenId == 30) {
        if (scrolledY != 0) {
          int step = 0;
          if (ItemListView.isScrollBarLeft(x, y, false)) {
            movingUp = !movingUp;
            step = 20;
            int platform;
            if ((platform = MessageUtils.getDeviceKind()) == 5)
              step = 40; 
          } 
          if (movingUp) {
            MainCanvas.scrollBy(step + 10);
          } else {
            MainCanvas.scrollBack(step + 10);
          } 
          MainCanvas.requestRepaint();
        } 
        return;
      } 
      // The album screen 64 scrolls 12 px per step.
      if (MainCanvas.screenId == 64) {
        if (scrolledY != 0) {
          if (movingUp) {
            MainCanvas.scrollBy(12);
          } else {
            MainCanvas.scrollBack(12);
          } 
          MainCanvas.requestRepaint();
        } 
        return;
      } 
      if (MainCanvas.screenId == 19) {
        if (scrolledY != 0)
          sendKeyFromTouch(movingUp); 
        return;
      } 
      // The remaining screens split into 25 and 51, 17 and 15, and the single screens 42, 14, 18,
      // 26 and 65; any other screen ignores the drag.
      if (MainCanvas.screenId != 25 && MainCanvas.screenId != 51) {
        if (MainCanvas.screenId != 17 && MainCanvas.screenId != 15) {
          if (MainCanvas.screenId == 42) {
            if (MainCanvas.dialogManager.isInPanel(x, y)) {
              if (swipedX == 0)
                return; 
              return;
            } 
            if (scrolledY != 0) {
              sendKeyFromTouch(movingUp);
              return;
            } 
          } else if (MainCanvas.screenId == 14) {
            if (MainCanvas.dialogManager.isInPanel(x, y)) {
              if (swipedX == 0)
                return; 
              return;
            } 
            if (scrolledY != 0) {
              ItemListView view;
              if ((view = MainCanvas.getActiveList()) != null && view.isLeftHit(x, y, false)) {
                gestureHeld = true;
                movingUp = !movingUp;
              } 
              sendKeyFromTouch(movingUp);
              return;
            } 
          } else if (MainCanvas.screenId == 18) {
            // Inside screen 18's dialog panel a rightward swipe presses code 2 and a leftward one
            // code 5.
            if (MainCanvas.dialogManager.isInPanel(x, y)) {
              if (swipedX == 0)
                return; 
              MainCanvas.keyCodeFor(2);
              int keyCode;
              if (movedRight) {
                keyCode = MainCanvas.keyCodeFor(2);
              } else {
                keyCode = MainCanvas.keyCodeFor(5);
              } 
              canvas.keyPressed(keyCode);
              return;
            } 
            if (scrolledY != 0) {
              if (MainCanvas.buttonPanelB != null && MainCanvas.buttonPanelB.isLeftHit(x, y, false)) {
                gestureHeld = true;
                movingUp = !movingUp;
              } 
              // The same keys sendKeyFromTouch would press, sent here directly.
              MainCanvas.keyCodeFor(8);
              int keyCode;
              if (movingUp) {
                keyCode = MainCanvas.keyCodeFor(6);
              } else {
                keyCode = MainCanvas.keyCodeFor(1);
              } 
              canvas.keyPressed(keyCode);
              return;
            } 
          } else if (MainCanvas.screenId == 26) {
            if (MainCanvas.dialogManager.isInPanel(x, y)) {
              if (swipedX == 0)
                return; 
              return;
            } 
            if (scrolledY != 0) {
              ItemListView view;
              if ((view = MainCanvas.currentList()) != null && view.isLeftHit(x, y, false)) {
                gestureHeld = true;
                movingUp = !movingUp;
              } 
              sendKeyFromTouch(movingUp);
              return;
            } 
          } else if (MainCanvas.screenId == 65) {
            if (MainCanvas.dialogManager.isInPanel(x, y)) {
              if (swipedX == 0)
                return; 
              return;
            } 
            if (scrolledY != 0) {
              ItemListView view;
              if ((view = MainCanvas.detailPanel) != null && view.isLeftHit(x, y, false)) {
                gestureHeld = true;
                movingUp = !movingUp;
              } 
              sendKeyFromTouch(movingUp);
              return;
            } 
          } 
        } else {
          // Screens 15 and 17: in the panel a rightward swipe presses code 2 and a leftward one
          // code 5; elsewhere a vertical step uses chatPanel or detailList for the left-area
          // inversion.
          if (MainCanvas.dialogManager.isInPanel(x, y)) {
            if (swipedX == 0)
              return; 
            MainCanvas.keyCodeFor(2);
            int keyCode;
            if (movedRight) {
              keyCode = MainCanvas.keyCodeFor(2);
            } else {
              keyCode = MainCanvas.keyCodeFor(5);
            } 
            canvas.keyPressed(keyCode);
            return;
          } 
          if (scrolledY != 0) {
            ItemListView view = null;
            if (MainCanvas.screenId == 15) {
              view = MainCanvas.chatPanel;
            } else if (MainCanvas.screenId == 17) {
              view = MainCanvas.detailList;
            } 
            if (view != null && view.isLeftHit(x, y, false)) {
              gestureHeld = true;
              movingUp = !movingUp;
            } 
            MainCanvas.keyCodeFor(8);
            int keyCode;
            if (movingUp) {
              keyCode = MainCanvas.keyCodeFor(6);
            } else {
              keyCode = MainCanvas.keyCodeFor(1);
            } 
            canvas.keyPressed(keyCode);
            return;
          } 
        } 
      } else {
        // Screens 25 and 51: only screen 25 checks its active page for the left-area inversion.
        if (MainCanvas.dialogManager.isInPanel(x, y)) {
          if (swipedX == 0)
            return; 
          return;
        } 
        if (scrolledY != 0) {
          ItemListView view = null;
          if (MainCanvas.screenId == 25)
            view = MainCanvas.getActivePage(); 
          if (view != null && view.isLeftHit(x, y, false)) {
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
   * Resets the gesture flags and the swipe and scroll anchors to the touch point, so the next drag
   * measures from here. Screens 19, 14 and 15 also zero dragX and dragY; screen 64 sets debugMode
   * and repaints, and screen 30 repaints.
   */
  public static void handlePointerDown(int x, int y) {
    gestureHeld = false;
    gestureDrag = false;
    lastX = x;
    lastY = y;
    scrollX = x;
    scrollY = y;
    if (MainCanvas.screenId != 19 && MainCanvas.screenId != 14 && MainCanvas.screenId != 15) {
      if (MainCanvas.screenId == 64) {
        MainCanvas.debugMode = true;
        MainCanvas.requestRepaint();
        return;
      } 
      if (MainCanvas.screenId == 30)
        MainCanvas.requestRepaint(); 
      return;
    } 
    MainCanvas.dragX = 0;
    MainCanvas.dragY = 0;
  }
  
  /**
   * Routes a tap in this order. dialogManager's select area sends the select key (code 8). dialogManager's
   * arrows step the menu. Taps on the bottom bar are left to the caller, which gets false.
   * Otherwise the view decides.
   */
  private static boolean dispatchToWidget(ItemListView paramView, int paramInt1, int paramInt2, boolean paramBoolean) {
    MainCanvas canvas = MainCanvas.instance;
    if (MainCanvas.dialogManager.isHit(paramInt1, paramInt2)) {
      canvas.keyPressed(MainCanvas.keyCodeFor(8));
      return true;
    } 
    if (MainCanvas.dialogManager.isInPanel(paramInt1, paramInt2)) {
      // Taps in the right half of the panel step to the next entry, taps in the left half to the
      // previous one.
      if (paramInt1 > MainCanvas.screenWidth2 / 2) {
        handleDialogAction(5);
      } else {
        handleDialogAction(2);
      } 
      return true;
    } 
    if (MainCanvas.bottomBar != null && MainCanvas.bottomBar.contains(paramInt1, paramInt2))
      return false; 
    if (paramView != null) {
      paramView.handlePointer(paramInt1, paramInt2, hitResult);
      // The select flag [1] is checked before [0], so a tap that both moves and selects sends the
      // select key.
      if (hitResult[1]) {
        canvas.keyPressed(MainCanvas.keyCodeFor(8));
        return true;
      } 
      if (hitResult[0]) {
        MainCanvas.requestRepaint();
        return true;
      } 
    } 
    return false;
  }
  
  /**
   * Same as dispatchToWidget but without the dialogManager select and arrow checks, so those areas also
   * reach the view.
   */
  private static boolean dispatchToWidgetNoHit(ItemListView paramView, int paramInt1, int paramInt2, boolean paramBoolean) {
    MainCanvas canvas = MainCanvas.instance;
    if (MainCanvas.bottomBar != null && MainCanvas.bottomBar.contains(paramInt1, paramInt2))
      return false; 
    if (paramView != null) {
      paramView.handlePointer(paramInt1, paramInt2, hitResult);
      if (hitResult[1]) {
        canvas.keyPressed(MainCanvas.keyCodeFor(8));
        return true;
      } 
      if (hitResult[0]) {
        MainCanvas.requestRepaint();
        return true;
      } 
    } 
    return false;
  }
  
  /**
   * Starts a new DelayThread on every call.
   */
  public static void startWorker() {
    DelayThread delayThread;
    (delayThread = new DelayThread()).start();
  }
  
  /**
   * True when the point lies on the current screen's list in its right area (flag true) or left
   * area (flag false). The dialog panel and both soft-key areas give false first. Screen 30 has no
   * list object and uses the static ItemListView scroll-bar tests instead.
   */
  private static boolean hitTestAny(int paramInt1, int paramInt2, boolean paramBoolean) {
    if (MainCanvas.dialogManager.isInPanel(paramInt1, paramInt2))
      return false; 
    if (MainCanvas.flagState.containsPoint(paramInt1, paramInt2))
      return false; 
    if (MainCanvas.inputHandler.containsPoint(paramInt1, paramInt2))
      return false; 
    ItemListView view = null;
    if (MainCanvas.screenId == 66) {
      view = MainCanvas.tabList;
    } else if (MainCanvas.screenId == 25) {
      view = MainCanvas.getActivePage();
    } else if (MainCanvas.screenId == 15) {
      view = MainCanvas.chatPanel;
    } else if (MainCanvas.screenId == 17) {
      view = MainCanvas.detailList;
    } else if (MainCanvas.screenId == 14) {
      view = MainCanvas.getActiveList();
    } else if (MainCanvas.screenId == 18) {
      view = MainCanvas.buttonPanelB;
    } else if (MainCanvas.screenId == 26) {
      view = MainCanvas.currentList();
    } else if (MainCanvas.screenId == 65) {
      view = MainCanvas.detailPanel;
    } 
    if (view != null) {
      if (paramBoolean) {
        if (view.isRightHit(paramInt1, paramInt2))
          return true; 
      } else if (view.isLeftHit(paramInt1, paramInt2, false)) {
        return true;
      } 
    } else if (MainCanvas.screenId == 30) {
      if (paramBoolean) {
        if (ItemListView.isScrollBarTrack(paramInt1, paramInt2))
          return true; 
      } else if (ItemListView.isScrollBarLeft(paramInt1, paramInt2, false)) {
        return true;
      } 
    } 
    return false;
  }
  
  /**
   * Taps are handled on release, in this order: anchors reset, then list scroll areas, then the
   * two soft keys, then an open action menu, and finally routing by screenId.
   */
  public static void handlePointerUp(int x, int y) {
    lastX = x;
    lastY = y;
    scrollX = x;
    scrollY = y;
    if (MainCanvas.screenId == 19 || MainCanvas.screenId == 14 || MainCanvas.screenId == 15) {
      MainCanvas.dragX = 0;
      MainCanvas.dragY = 0;
    } 
    gestureHeld = false;
    gestureDrag = true;
    // A release on a list's right area disarms gestureDrag, one on its left area arms it; either
    // way the tap goes no further.
    if (hitTestAny(x, y, true)) {
      gestureDrag = false;
      return;
    } 
    if (hitTestAny(x, y, false)) {
      gestureDrag = true;
      return;
    } 
    gestureDrag = false;
    MainCanvas canvas = MainCanvas.instance;
    // -6 for the flagState area and -7 for the inputHandler area go straight to keyPressed without
    // keyCodeFor.
    if (MainCanvas.flagState.containsPoint(x, y)) {
      canvas.keyPressed(-6);
      return;
    } 
    if (MainCanvas.inputHandler.containsPoint(x, y)) {
      canvas.keyPressed(-7);
      return;
    } 
    if (MainCanvas.actionMenuOpen) {
      if (MainCanvas.mainMenuList != null) {
        // choiceList starts as the root list, so an indexAm with no sub-list of its own falls back
        // to the root.
        ScrollableList choiceList = MainCanvas.mainMenuList;
        if (MainCanvas.indexAm == 1) {
          choiceList = MainCanvas.mainMenuList;
        } else if (MainCanvas.indexAm == 2) {
          choiceList = MainCanvas.optionsMenuList;
        } else if (MainCanvas.indexAm == 3) {
          choiceList = MainCanvas.sortMenuList;
        } else if (MainCanvas.indexAm == 4) {
          choiceList = MainCanvas.statusMenuList;
        } else if (MainCanvas.indexAm == 5) {
          choiceList = MainCanvas.priceMenuList;
        } else if (MainCanvas.indexAm == 6) {
          choiceList = MainCanvas.toolsMenuList;
        } else if (MainCanvas.indexAm == 8) {
          choiceList = MainCanvas.photoMenuList;
        } 
        if (choiceList != null) {
          choiceList.handlePointer(x, y, hitResult);
          if (hitResult[1]) {
            canvas.keyPressed(-6);
            return;
          } 
          if (hitResult[0]) {
            MainCanvas.requestRepaint();
            return;
          } 
          // A tap outside the open sub-list that hits the root list returns to indexAm 1; only
          // optionsMenuList and sortMenuList are nulled here.
          if (MainCanvas.indexAm != 1) {
            ScrollableList rootList;
            (rootList = MainCanvas.mainMenuList).handlePointer(x, y, hitResult);
            int hit = 0;
            if (hitResult[1]) {
              hit = 1;
            } else if (hitResult[0]) {
              hit = 1;
            } 
            if (hit != 0) {
              MainCanvas.indexAm = 1;
              MainCanvas.optionsMenuList = null;
              MainCanvas.sortMenuList = null;
              MainCanvas.requestRepaint();
              return;
            } 
            MainCanvas.requestRepaint();
            return;
          } 
          MainCanvas.requestRepaint();
          return;
        } 
      } 
    } else {
      if (MainCanvas.screenId == 69) {
        dispatchToWidget(MainCanvas.verifyForm, x, y, true);
        return;
      } 
      if (MainCanvas.screenId == 67) {
        dispatchToWidget(MainCanvas.resultView, x, y, true);
        return;
      } 
      if (MainCanvas.screenId == 66) {
        dispatchToWidget(MainCanvas.tabList, x, y, true);
        return;
      } 
      // Screen 46 sends the tap straight to itemPanel, skipping the dialog panel checks, and
      // always repaints.
      if (MainCanvas.screenId == 46) {
        dispatchToWidgetNoHit(MainCanvas.itemPanel, x, y, true);
        // The row at profileSlots[3] is the one whose choice is copied into genderIndex.
        if (MainCanvas.itemPanel.getSelectedIndex() == MainCanvas.profileSlots[3])
          MainCanvas.genderIndex = MainCanvas.itemPanel.getSelectedState(); 
        MainCanvas.requestRepaint();
        return;
      } 
      if (MainCanvas.screenId == 51) {
        dispatchToWidget(MainCanvas.itemPanel, x, y, true);
        return;
      } 
      if (MainCanvas.screenId != 64) {
        if (MainCanvas.screenId == 61) {
          MainCanvas tapCanvas = MainCanvas.instance;
          // Screen 61 stores the pointer and redraws; tapConfirmed afterwards decides between
          // taking the selected label and just repainting.
          MainCanvas.pointerX = x;
          MainCanvas.pointerY = y;
          tapCanvas.redraw();
          if (MainCanvas.tapConfirmed) {
            updateSelectedText();
            return;
          } 
          MainCanvas.requestRepaint();
          return;
        } 
        if (MainCanvas.screenId == 60) {
          dispatchToWidgetNoHit(MainCanvas.currentPage, x, y, true);
          return;
        } 
        if (MainCanvas.screenId == 30) {
          MainCanvas tapCanvas = MainCanvas.instance;
          MainCanvas.pointerX = x;
          MainCanvas.pointerY = y;
          tapCanvas.relayout();
          if (MainCanvas.tapConfirmed) {
            tapCanvas.submitSelection();
            return;
          } 
          MainCanvas.requestRepaint();
          return;
        } 
        if (MainCanvas.screenId == 53) {
          // While connected, screen 53 reacts only to a band two bar heights tall just above the
          // bottom bar, pressing the select key. Example: viewHeight 320 and a 20-px bar give y
          // from 261 to 299.
          if (!MainCanvas.connected) {
            dispatchToWidgetNoHit(MainCanvas.chatInput, x, y, true);
            return;
          } 
          MainCanvas keyCanvas = MainCanvas.instance;
          int keyCode = MainCanvas.keyCodeFor(8);
          int barHeight = MainCanvas.bottomBar.getBarHeight();
          if (y < MainCanvas.viewHeight - barHeight && y > MainCanvas.viewHeight - barHeight * 3)
            keyCanvas.keyPressed(keyCode); 
          return;
        } 
        if (MainCanvas.screenId == 52) {
          dispatchToWidgetNoHit(MainCanvas.footerPanel, x, y, true);
          return;
        } 
        if (MainCanvas.screenId == 49) {
          dispatchToWidgetNoHit(MainCanvas.gridPanel, x, y, true);
          return;
        } 
        if (MainCanvas.screenId == 8 || MainCanvas.screenId == 9) {
          int tab;
          // A tab button switches tabs only when it differs from the current one; otherwise the
          // tap goes to settingsView, and on screen 9 row 2 copies its state into genderIndex.
          if ((tab = ScreenBuilder.hitTestButton(x, y)) != -1 && MainCanvas.screenMode != tab) {
            MainCanvas.setTabIndex(tab);
            MainCanvas.requestRepaint();
            return;
          } 
          dispatchToWidgetNoHit(MainCanvas.settingsView, x, y, true);
          if (MainCanvas.screenId == 9 && MainCanvas.settingsView.getSelectedIndex() == 2)
            MainCanvas.genderIndex = MainCanvas.settingsView.getSelectedState(); 
          return;
        } 
        if (MainCanvas.screenId == 42) {
          // Screen 42 resets scroll, and an active effect layer gets the tap before itemPanel.
          MainCanvas.resetScroll2(0);
          MainCanvas.debugMode = true;
          if (MainCanvas.effectActive && MainCanvas.effectLayer != null) {
            MainCanvas.effectLayer.handlePointer(x, y, hitResult);
            if (hitResult[1]) {
              canvas.keyPressed(-6);
              return;
            } 
            if (hitResult[0]) {
              MainCanvas.requestRepaint();
              return;
            } 
          } 
          dispatchToWidget(MainCanvas.itemPanel, x, y, true);
          return;
        } 
        if (MainCanvas.screenId == 25) {
          ItemListView view = null;
          if (MainCanvas.screenMode == 0) {
            view = MainCanvas.contentPanel;
          } else if (MainCanvas.screenMode == 1) {
            // Screen mode 1 routes the tap by friend mode, and any other friend mode ignores it.
            // Modes other than 0 and 1 pass a null view, so only dialogManager's select and arrow areas
            // react.
            if (MainCanvas.activeGeneration == MainCanvas.baseMenuId) {
              dispatchToWidget(MainCanvas.activeOverlay, x, y, true);
              return;
            } 
            if (MainCanvas.activeGeneration == MainCanvas.lastIndex) {
              dispatchToWidget(MainCanvas.dialogList, x, y, true);
              return;
            } 
            return;
          } 
          dispatchToWidget(view, x, y, true);
          return;
        } 
        if (MainCanvas.screenId == 15) {
          dispatchToWidget(MainCanvas.chatPanel, x, y, true);
          return;
        } 
        if (MainCanvas.screenId == 18) {
          dispatchToWidget(MainCanvas.buttonPanelB, x, y, true);
          return;
        } 
        if (MainCanvas.screenId == 14) {
          int tab;
          // A tab hit on screen 14 changes screenMode and rebuilds that tab through cycleTab.
          if ((tab = ScreenBuilder.hitTestButton(x, y)) != -1 && MainCanvas.screenMode != tab) {
            MainCanvas.screenMode = tab;
            cycleTab();
            return;
          } 
          ItemListView view = null;
          if (MainCanvas.screenMode == 0) {
            view = MainCanvas.firstTabList;
          } else if (MainCanvas.screenMode == 1) {
            view = MainCanvas.secondTabList;
          } else if (MainCanvas.screenMode == 2) {
            view = MainCanvas.thirdTabList;
          } 
          boolean handled;
          if (handled = dispatchToWidget(view, x, y, true))
            return; 
          return;
        } 
        if (MainCanvas.screenId == 17) {
          ItemListView view;
          dispatchToWidget(view = MainCanvas.detailList, x, y, true);
          return;
        } 
        if (MainCanvas.screenId == 24) {
          // Screen 24: the left soft-key area presses -6, and the right one exits only when
          // exitAllowed. Any other tap goes to menuScreen, and a tap on the bottom bar first
          // switches menuScreen to mode 8.
          if (MainCanvas.flagState.containsPoint(x, y)) {
            canvas.keyPressed(-6);
            return;
          } 
          if (MainCanvas.inputHandler.containsPoint(x, y)) {
            if (MainCanvas.exitAllowed) {
              MainCanvas.appStart.exit(true);
              return;
            } 
          } else if (MainCanvas.menuScreen != null) {
            if (MainCanvas.bottomBar != null && MainCanvas.bottomBar.contains(x, y))
              MainCanvas.menuScreen.setMode(8); 
            MainCanvas.menuScreen.handlePointer(x, y, hitResult);
            if (hitResult[1]) {
              canvas.handleStateChange();
              return;
            } 
            if (hitResult[0]) {
              MainCanvas.syncDialogState();
              MainCanvas.requestRepaint();
              return;
            } 
            MainCanvas.syncDialogState();
            MainCanvas.requestRepaint();
            return;
          } 
        } else if (MainCanvas.screenId == 8) {
          MainCanvas.settingsView.handlePointer(x, y, hitResult);
          if (hitResult[1]) {
            canvas.keyPressed(MainCanvas.keyCodeFor(8));
            MainCanvas.requestRepaint();
            return;
          } 
          if (hitResult[0]) {
            MainCanvas.requestRepaint();
            return;
          } 
        } else {
          if (MainCanvas.screenId == 26) {
            int tab;
            // Screen 26: a tab index above historyTabCount - 1 becomes 0 before the screen is
            // updated.
            if ((tab = ScreenBuilder.hitTestButton(x, y)) != -1 && MainCanvas.screenMode != tab) {
              MainCanvas.screenMode = tab;
              if (tab > MainCanvas.historyTabCount - 1)
                MainCanvas.screenMode = 0; 
              MainCanvas.updateScreen(false, true);
              MainCanvas.confirmPending = false;
              MainCanvas.requestRepaint();
              return;
            } 
            ItemListView view = null;
            if (MainCanvas.screenMode == 0) {
              view = MainCanvas.currentMenu;
            } else if (MainCanvas.screenMode == 1) {
              view = MainCanvas.activeMenu;
            } 
            dispatchToWidget(view, x, y, true);
            return;
          } 
          if (MainCanvas.screenId == 65) {
            ItemListView view;
            dispatchToWidget(view = MainCanvas.detailPanel, x, y, true);
            return;
          } 
        } 
      } 
    } 
  }
  
  /**
   * Reads fixed character positions from the DateValue string. Positions 4 to 9 go into
   * dayMonthYear, 4 to 6 into monthYear and 8 to 9 into dayText. Everything after the last space
   * goes into yearText, and dayMonthYear and monthYear keep that space. A text shorter than 10
   * characters throws StringIndexOutOfBoundsException. Without any space, lastSpace is -1 and
   * substring(lastSpace) throws.
   */
  public static void refreshClock(boolean paramBoolean1, boolean paramBoolean2) {
    lastClockTime = System.currentTimeMillis();
    DateValue dateText;
    // statusText keeps the full DateValue text, which also goes to SyncWorker.parseSession before
    // the parts are cut out.
    SyncWorker.parseSession(MainCanvas.statusText = (dateText = new DateValue(lastClockTime)).toString());
    int lastSpace = MainCanvas.statusText.lastIndexOf(32);
    MainCanvas.yearText = MainCanvas.statusText.substring(lastSpace + 1);
    MainCanvas.dayMonthYear = MainCanvas.statusText.substring(4, 10) + MainCanvas.statusText.substring(lastSpace);
    MainCanvas.monthYear = MainCanvas.statusText.substring(4, 7) + MainCanvas.statusText.substring(lastSpace);
    MainCanvas.dayText = MainCanvas.statusText.substring(8, 10);
  }
  
  /**
   * Rebuilds the root list and the open sub-list for the current indexAm, keeping both selected
   * indexes. A list that did not exist before restores index 0. Each build method must assign the
   * field nulled just before it.
   */
  public static void swapDialogs() {
    int i = 0;
    int j = 0;
    if (MainCanvas.indexAm == 1) {
      if (MainCanvas.mainMenuList != null)
        i = MainCanvas.mainMenuList.getSelectedIndex(); 
      // The root list is always rebuilt first, then the sub-list, and both indexes are restored
      // only after both builds.
      MainCanvas.mainMenuList = null;
      ScreenBuilder.buildMainMenu();
      MainCanvas.mainMenuList.setSelectedIndex(i);
    } else if (MainCanvas.indexAm == 2) {
      if (MainCanvas.mainMenuList != null)
        i = MainCanvas.mainMenuList.getSelectedIndex(); 
      if (MainCanvas.optionsMenuList != null)
        j = MainCanvas.optionsMenuList.getSelectedIndex(); 
      MainCanvas.mainMenuList = null;
      ScreenBuilder.buildMainMenu();
      MainCanvas.optionsMenuList = null;
      ScreenBuilder.buildOptionsMenu();
      MainCanvas.mainMenuList.setSelectedIndex(i);
      MainCanvas.optionsMenuList.setSelectedIndex(j);
    } else if (MainCanvas.indexAm == 3) {
      if (MainCanvas.mainMenuList != null)
        i = MainCanvas.mainMenuList.getSelectedIndex(); 
      if (MainCanvas.sortMenuList != null)
        j = MainCanvas.sortMenuList.getSelectedIndex(); 
      MainCanvas.mainMenuList = null;
      ScreenBuilder.buildMainMenu();
      MainCanvas.sortMenuList = null;
      ScreenBuilder.buildSortMenu();
      MainCanvas.mainMenuList.setSelectedIndex(i);
      MainCanvas.sortMenuList.setSelectedIndex(j);
    } else if (MainCanvas.indexAm == 4) {
      if (MainCanvas.mainMenuList != null)
        i = MainCanvas.mainMenuList.getSelectedIndex(); 
      if (MainCanvas.statusMenuList != null)
        j = MainCanvas.statusMenuList.getSelectedIndex(); 
      MainCanvas.mainMenuList = null;
      ScreenBuilder.buildMainMenu();
      MainCanvas.statusMenuList = null;
      ScreenBuilder.buildStatusMenu();
      MainCanvas.mainMenuList.setSelectedIndex(i);
      MainCanvas.statusMenuList.setSelectedIndex(j);
    } else if (MainCanvas.indexAm == 5) {
      if (MainCanvas.mainMenuList != null)
        i = MainCanvas.mainMenuList.getSelectedIndex(); 
      if (MainCanvas.priceMenuList != null)
        j = MainCanvas.priceMenuList.getSelectedIndex(); 
      MainCanvas.mainMenuList = null;
      ScreenBuilder.buildMainMenu();
      MainCanvas.priceMenuList = null;
      ScreenBuilder.buildPriceMenu();
      MainCanvas.mainMenuList.setSelectedIndex(i);
      MainCanvas.priceMenuList.setSelectedIndex(j);
    } else if (MainCanvas.indexAm == 6) {
      if (MainCanvas.mainMenuList != null)
        i = MainCanvas.mainMenuList.getSelectedIndex(); 
      if (MainCanvas.toolsMenuList != null)
        j = MainCanvas.toolsMenuList.getSelectedIndex(); 
      MainCanvas.mainMenuList = null;
      ScreenBuilder.buildMainMenu();
      MainCanvas.toolsMenuList = null;
      ScreenBuilder.buildToolsMenu();
      MainCanvas.mainMenuList.setSelectedIndex(i);
      MainCanvas.toolsMenuList.setSelectedIndex(j);
    } else if (MainCanvas.indexAm == 8) {
      if (MainCanvas.mainMenuList != null)
        i = MainCanvas.mainMenuList.getSelectedIndex(); 
      if (MainCanvas.photoMenuList != null)
        j = MainCanvas.photoMenuList.getSelectedIndex(); 
      MainCanvas.mainMenuList = null;
      ScreenBuilder.buildMainMenu();
      MainCanvas.photoMenuList = null;
      ScreenBuilder.buildPhotoMenu();
      MainCanvas.mainMenuList.setSelectedIndex(i);
      MainCanvas.photoMenuList.setSelectedIndex(j);
    } 
  }
  
  /**
   * Recomputes the main screen for the current orientation. Layout 5 builds the column afresh.
   * Every other layout reuses the widgets openMainScreen created and only moves and resizes them,
   * so openMainScreen must have run first. On platform 5 in landscape the six buttons share one
   * row.
   */
  public static void relayoutMainScreen(boolean paramBoolean) {
    int platform = MessageUtils.getDeviceKind();
    MainCanvas.mainScreenReady = true;
    SyncWorker.nicknames.put(MainCanvas.getUserId(), MainCanvas.playerClass);
    MainCanvas.flagState.visible = true;
    MainCanvas.inputHandler.visible = true;
    MainCanvas.flagState.applyPresetH();
    MainCanvas.inputHandler.applyPresetD();
    if (MainCanvas.heartbeatTimer == null) {
      if (DiscoveryTask.random == null)
        DiscoveryTask.random = new Random(System.currentTimeMillis()); 
      (MainCanvas.heartbeatTimer = new Timer()).schedule(new DiscoveryTask(), 5000L);
    } 
    // Unlike openMainScreen this neither shows the update notice nor refills the recent names.
    if (MessageUtils.layoutMode == 5) {
      (MainCanvas.menuScreen = new Menu()).setMode(2);
      MainCanvas.menuScreen.setItemSelectionEnabled(true);
      MainCanvas.menuScreen.setMode(2);
      MainCanvas.form = new MessageMenu(true);
      int rowHeight = 19;
      int fullWidth = MainCanvas.screenWidth2;
      int top = 1;
      if (MessageUtils.largeFont) {
        rowHeight = 21;
        top = 2;
      } 
      (MainCanvas.buttonOne = new MenuItem()).setMode(0);
      MainCanvas.buttonOne.setIndex(2);
      MainCanvas.buttonOne.clearNote(null);
      MainCanvas.buttonOne.wrapText = true;
      MainCanvas.buttonOne.altFont = true;
      MainCanvas.buttonOne.gradientStart = 15721559;
      MainCanvas.buttonOne.gradientEnd = 15785812;
      MainCanvas.buttonOne.setSubText(StringTable.getText(71));
      if (MainCanvas.guildName.length() > 0)
        MainCanvas.buttonOne.setMainText(MainCanvas.guildName); 
      MainCanvas.buttonOne.setWidth(fullWidth);
      MainCanvas.buttonOne.setHeight(rowHeight);
      MainCanvas.buttonOne.setTouchPosition(0, top);
      int secondRowY = top + rowHeight;
      MainCanvas.menuScreen.addItem(MainCanvas.buttonOne);
      int areaHeight = MainCanvas.viewHeight - 37 - 37 - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
      MessageUtils.arrowLeftX = MessageUtils.arrowWidth / 2;
      MessageUtils.arrowLeftY = areaHeight;
      MessageUtils.arrowRightX = MainCanvas.screenWidth2 - MessageUtils.arrowWidth;
      MessageUtils.arrowLeftX2 = MessageUtils.arrowLeftX;
      MessageUtils.arrowLeftY2 = MessageUtils.arrowLeftY;
      MessageUtils.arrowRightX2 = MessageUtils.arrowRightX;
      MessageUtils.arrowRightY = MainCanvas.viewHeight - (MainCanvas.viewHeight - secondRowY) - MessageUtils.arrowLeftY + MainCanvas.bottomBar.getBarHeight() - MessageUtils.arrowHeight;
      MessageUtils.arrowRightY2 = MainCanvas.viewHeight - (MainCanvas.viewHeight - secondRowY) - MessageUtils.arrowLeftY2 + MainCanvas.bottomBar.getBarHeight() - MessageUtils.arrowHeight2;
      MessageUtils.arrowBottomY = -10 + MainCanvas.viewHeight - MainCanvas.bottomBar.getBarHeight() - MainCanvas.dialogManager.getPanelHeight();
      (MainCanvas.buttonTwo = new MenuItem()).setMode(2);
      MainCanvas.buttonTwo.setIndex(2);
      MainCanvas.buttonTwo.clearNote(null);
      MainCanvas.buttonTwo.gradientStart = 15851091;
      MainCanvas.buttonTwo.gradientEnd = 15915086;
      MainCanvas.buttonTwo.setSubText(StringTable.getText(72));
      MainCanvas.buttonTwo.setSelectedText(StringTable.getText(74));
      // Main texts here end with ")" rather than text 29.
      MainCanvas.buttonTwo.setMainText(StringTable.getText(75) + String.valueOf(MainCanvas.countMarkedEntries()) + ")");
      MainCanvas.buttonTwo.setWidth(fullWidth);
      MainCanvas.buttonTwo.setHeight(rowHeight);
      MainCanvas.menuScreen.scrollOffset = secondRowY - 1 + MainCanvas.headerBar.getBarHeight();
      MainCanvas.buttonTwo.setTouchPosition(0, secondRowY);
      int thirdRowY = secondRowY + rowHeight;
      MainCanvas.menuScreen.addItem(MainCanvas.buttonTwo);
      (MainCanvas.buttonThree = new MenuItem()).setMode(3);
      MainCanvas.buttonThree.setIndex(2);
      MainCanvas.buttonThree.clearNote(null);
      MainCanvas.buttonThree.gradientStart = 15980366;
      MainCanvas.buttonThree.gradientEnd = 16109384;
      MainCanvas.buttonThree.hasIcons = true;
      MainCanvas.buttonThree.setSubText(StringTable.getText(76));
      MainCanvas.buttonThree.setLeftText("");
      MainCanvas.buttonThree.setRightText("");
      MainCanvas.buttonThree.setWidth(fullWidth);
      MainCanvas.buttonThree.setHeight(rowHeight);
      MainCanvas.buttonThree.setTouchPosition(0, thirdRowY);
      int fourthRowY = thirdRowY + rowHeight;
      MainCanvas.menuScreen.addItem(MainCanvas.buttonThree);
      (MainCanvas.buttonFour = new MenuItem()).setMode(4);
      MainCanvas.buttonFour.setIndex(2);
      MainCanvas.buttonFour.clearNote(null);
      MainCanvas.buttonFour.gradientStart = 16109127;
      MainCanvas.buttonFour.gradientEnd = 16303425;
      MainCanvas.buttonFour.setSubText(StringTable.getText(77));
      MainCanvas.buttonFour.setMainText(StringTable.getText(75) + String.valueOf(countRecentItems()) + ")");
      MainCanvas.buttonFour.setWidth(fullWidth);
      MainCanvas.buttonFour.setHeight(rowHeight);
      MainCanvas.buttonFour.setTouchPosition(0, fourthRowY);
      int fifthRowY = fourthRowY + rowHeight;
      MainCanvas.menuScreen.addItem(MainCanvas.buttonFour);
      (MainCanvas.buttonSix = new MenuItem()).setMode(6);
      MainCanvas.buttonSix.setIndex(2);
      MainCanvas.buttonSix.clearNote(null);
      MainCanvas.buttonSix.gradientStart = 16303168;
      MainCanvas.buttonSix.gradientEnd = 16432187;
      MainCanvas.buttonSix.setSubText(StringTable.getText(83));
      MainCanvas.buttonSix.setMainText(StringTable.getText(84));
      MainCanvas.buttonSix.setWidth(fullWidth);
      MainCanvas.buttonSix.setHeight(rowHeight);
      MainCanvas.buttonSix.setTouchPosition(0, fifthRowY);
      int sixthRowY = fifthRowY + rowHeight;
      MainCanvas.menuScreen.addItem(MainCanvas.buttonSix);
      (MainCanvas.buttonFive = new MenuItem()).setMode(5);
      MainCanvas.buttonFive.setIndex(2);
      MainCanvas.buttonFive.clearNote(null);
      MainCanvas.buttonFive.gradientStart = 16431930;
      MainCanvas.buttonFive.gradientEnd = 16561205;
      MainCanvas.buttonFive.setSubText(StringTable.getText(79));
      MainCanvas.buttonFive.setMainText(StringTable.getText(80));
      MainCanvas.buttonFive.setWidth(fullWidth);
      MainCanvas.buttonFive.setHeight(rowHeight);
      MainCanvas.buttonFive.setTouchPosition(0, sixthRowY);
      int seventhRowY = sixthRowY + rowHeight;
      MainCanvas.menuScreen.addItem(MainCanvas.buttonFive);
      (MainCanvas.buttonSeven = new MenuItem()).setMode(7);
      MainCanvas.buttonSeven.setIndex(2);
      MainCanvas.buttonSeven.clearNote(null);
      MainCanvas.buttonSeven.gradientStart = 16626485;
      MainCanvas.buttonSeven.gradientEnd = 16690737;
      MainCanvas.buttonSeven.textAlign = 0;
      MainCanvas.buttonSeven.wrapText = true;
      MainCanvas.buttonSeven.setSubText(StringTable.getText(81));
      MainCanvas.buttonSeven.setMainText(StringTable.getText(82));
      MainCanvas.buttonSeven.setWidth(fullWidth);
      MainCanvas.buttonSeven.setHeight(rowHeight);
      MainCanvas.buttonSeven.setTouchPosition(0, seventhRowY);
      MainCanvas.menuScreen.addItem(MainCanvas.buttonSeven);
      int eighthRowY = seventhRowY + rowHeight;
      MenuItem button;
      (button = new MenuItem()).setMode(8);
      button.setIndex(2);
      button.setEditable(true);
      button.clearNote(null);
      button.wrapText = true;
      button.altFont = true;
      button.gradientStart = 15721559;
      button.gradientEnd = 15785812;
      button.setSubText("");
      button.setMainText(MainCanvas.headerText2);
      button.setWidth(fullWidth);
      button.setHeight(rowHeight);
      button.setTouchPosition(0, eighthRowY);
      MainCanvas.headerLabel = button;
      MainCanvas.menuScreen.setScrollStep(rowHeight);
      MainCanvas.menuScreen.setScrolling(true);
      MainCanvas.menuScreen.addItem(button);
    } else {
      // The grid path keeps the existing buttons, form and headerLabel and only changes their
      // geometry and some texts and colours.
      MainCanvas.mainScreenReady = true;
      int headerHeight = 15;
      if (TextRenderer.variant == 2)
        headerHeight = 28; 
      int currentPlatform = MessageUtils.getDeviceKind();
      MainCanvas.buttonOne.setWidth(MainCanvas.screenWidth - 1);
      MainCanvas.buttonOne.setHeight(headerHeight);
      int compactOffset = 0;
      if (MessageUtils.compactMode == 1)
        compactOffset = 1; 
      MainCanvas.buttonOne.setTouchPosition(0, compactOffset + 1);
      int topPadding = 9;
      int rowTrim = 10;
      int heightTrim = 3;
      int textOffset = 0;
      int fieldFontSize = 4;
      int buttonRowHeight;
      int listAreaHeight;
      int listTop;
      if (MessageUtils.isPendingExit()) {
        fieldFontSize = 8;
        buttonRowHeight = 37;
        int gridHeight = MessageUtils.getRetryDelay() * MessageUtils.innerPadding;
        listAreaHeight = MainCanvas.viewHeight - 37 - 37 - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
        int centeredTop;
        listTop = (centeredTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - gridHeight) / 2) + MessageUtils.getConnectState();
      } else if (MessageUtils.layoutMode == 1) {
        fieldFontSize = 8;
        buttonRowHeight = 37;
        listAreaHeight = MainCanvas.viewHeight - 37 - 37 - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
        listTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - 188) / 2;
      } else if (MessageUtils.layoutMode == 2) {
        if (!MessageUtils.hasAlerts) {
          topPadding = 12;
          rowTrim = 16;
          heightTrim = 0;
          buttonRowHeight = 29;
        } else {
          heightTrim = 2;
          buttonRowHeight = 29;
          textOffset = -1;
        } 
        listAreaHeight = MainCanvas.viewHeight - 29 - 29 - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
        listTop = -topPadding + 1 + headerHeight + (listAreaHeight - 1 - headerHeight - 94) / 2;
      } else if (MessageUtils.layoutMode == 4) {
        buttonRowHeight = 29;
        listAreaHeight = MainCanvas.viewHeight - 29 - 29 - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
        listTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - 94) / 2;
      } else {
        buttonRowHeight = 37;
        listAreaHeight = MainCanvas.viewHeight - 37 - 37 - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
        listTop = headerHeight - 8 + (listAreaHeight - 1 - headerHeight - 188) / 2;
      } 
      // Uses the form created by openMainScreen; it is not recreated.
      int itemHeight = MainCanvas.form.getPadding();
      if (TextRenderer.variant == 2) {
        fieldFontSize = 8;
        buttonRowHeight = 60;
        textOffset = 0;
        listAreaHeight = -13 + (MainCanvas.viewHeight - 60 - 60 - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
        listTop = -topPadding + 1 + headerHeight + (listAreaHeight - 1 - headerHeight - itemHeight * 5) / 2 - 16;
      } 
      int listHeight;
      if (MessageUtils.isPendingExit()) {
        listHeight = MessageUtils.getRetryDelay() * MessageUtils.innerPadding;
      } else {
        listHeight = itemHeight * MessageUtils.innerPadding;
        if (currentPlatform == 5)
          listHeight += itemHeight / 2; 
      } 
      MainCanvas.menuScreen.setTouchArea(0, listTop, MainCanvas.screenWidth2, listHeight);
      int buttonsTop = listAreaHeight - rowTrim;
      int buttonHeight = buttonRowHeight - heightTrim;
      if (listTop < 0)
        listTop = headerHeight + 1; 
      // Landscape layout puts all six buttons on a single row
      int landscape = 0;
      // Landscape makes the narrow columns screenWidth / 6 and the wide ones one pixel wider, so
      // all six fit on one row. Example at 320 px: 53 and 54, for a total of 53 * 4 + 54 * 2 =
      // 320.
      if (currentPlatform == 5 && MainCanvas.screenWidth2 > MainCanvas.viewHeight)
        landscape = 1; 
      MainCanvas.form.setItemWidth(MainCanvas.screenWidth - 3 - 3);
      MainCanvas.form.setItemHeight(66);
      MainCanvas.form.setPosition(3, listTop);
      int formHeight = MainCanvas.form.layout();
      MainCanvas.form.setItemHeight(formHeight);
      int narrowWidth = MainCanvas.screenWidth / 3;
      if (landscape != 0)
        narrowWidth = MainCanvas.screenWidth / 6; 
      int wideWidth = MainCanvas.screenWidth - narrowWidth * 2 - 1;
      if (landscape != 0)
        wideWidth = narrowWidth + 1; 
      if (MessageUtils.compactMode == 1)
        wideWidth--; 
      int rowTop = buttonsTop;
      // In landscape the single row moves down one button height, to where the second row would
      // be.
      if (landscape != 0)
        rowTop += buttonHeight; 
      MessageUtils.arrowLeftX = MessageUtils.arrowWidth / 2;
      MessageUtils.arrowLeftY = buttonsTop;
      MessageUtils.arrowRightX = MainCanvas.screenWidth2 - MessageUtils.arrowWidth;
      MessageUtils.arrowLeftX2 = MessageUtils.arrowLeftX;
      MessageUtils.arrowLeftY2 = MessageUtils.arrowLeftY;
      MessageUtils.arrowRightX2 = MessageUtils.arrowRightX;
      MessageUtils.arrowRightY = MainCanvas.viewHeight - (MainCanvas.viewHeight - rowTop) - MessageUtils.arrowLeftY + MainCanvas.bottomBar.getBarHeight() - MessageUtils.arrowHeight;
      MessageUtils.arrowRightY2 = MainCanvas.viewHeight - (MainCanvas.viewHeight - rowTop) - MessageUtils.arrowLeftY2 + MainCanvas.bottomBar.getBarHeight() - MessageUtils.arrowHeight2;
      MessageUtils.arrowBottomY = -10 + MainCanvas.viewHeight - MainCanvas.bottomBar.getBarHeight() - MainCanvas.dialogManager.getPanelHeight();
      if (currentPlatform == 5)
        if (landscape != 0) {
          MainCanvas.buttonTwo.setSubText(StringTable.getText(74));
          MainCanvas.buttonTwo.setSelectedText(StringTable.getText(74));
        } else {
          MainCanvas.buttonTwo.setSubText(StringTable.getText(72));
          MainCanvas.buttonTwo.setSelectedText(null);
        }  
      MainCanvas.buttonTwo.setWidth(narrowWidth);
      MainCanvas.buttonTwo.setHeight(buttonHeight);
      MainCanvas.menuScreen.scrollOffset = rowTop - 1 + MainCanvas.headerBar.getBarHeight();
      MainCanvas.buttonTwo.setTouchPosition(0, rowTop);
      MainCanvas.buttonTwo.setYOffset(textOffset);
      int secondColumnX = narrowWidth + 0;
      MainCanvas.buttonThree.setWidth(wideWidth);
      MainCanvas.buttonThree.setHeight(buttonHeight);
      MainCanvas.buttonThree.setTouchPosition(secondColumnX, rowTop);
      MainCanvas.buttonThree.setYOffset(textOffset);
      int thirdColumnX = secondColumnX + wideWidth;
      MainCanvas.buttonFour.setWidth(narrowWidth);
      MainCanvas.buttonFour.setHeight(buttonHeight);
      MainCanvas.buttonFour.setTouchPosition(thirdColumnX, rowTop);
      MainCanvas.buttonFour.setYOffset(textOffset);
      // Portrait puts buttons five, six and seven on a second row starting at x 0; landscape
      // continues them to the right of buttonFour at the same rowTop.
      if (landscape == 0)
        rowTop += buttonHeight; 
      int fourthColumnX;
      if (landscape == 0) {
        fourthColumnX = 0;
      } else {
        fourthColumnX = thirdColumnX + narrowWidth;
      } 
      MainCanvas.buttonFive.setWidth(narrowWidth);
      MainCanvas.buttonFive.setHeight(buttonHeight);
      MainCanvas.buttonFive.setTouchPosition(fourthColumnX, rowTop);
      MainCanvas.buttonFive.setYOffset(textOffset);
      if (platform == 5)
        if (MainCanvas.screenWidth > MainCanvas.screenHeight) {
          MainCanvas.buttonFive.setSubText(StringTable.getText(491));
        } else {
          MainCanvas.buttonFive.setSubText(StringTable.getText(87));
        }  
      int fifthColumnX = fourthColumnX + narrowWidth;
      MainCanvas.buttonSix.setWidth(wideWidth);
      MainCanvas.buttonSix.setHeight(buttonHeight);
      MainCanvas.buttonSix.setTouchPosition(fifthColumnX, rowTop);
      MainCanvas.buttonSix.setYOffset(textOffset);
      int sixthColumnX = fifthColumnX + wideWidth;
      MainCanvas.buttonSeven.setWidth(narrowWidth);
      MainCanvas.buttonSeven.setHeight(buttonHeight);
      MainCanvas.buttonSeven.setTouchPosition(sixthColumnX, rowTop);
      MainCanvas.buttonSeven.setYOffset(textOffset);
      // The text field goes directly under the last button row in either orientation.
      int fieldTop = rowTop + buttonHeight;
      MainCanvas.headerLabel.setMargin(fieldFontSize);
      int widthTrim = 1;
      if (MessageUtils.compactMode == 1)
        widthTrim = 2; 
      MainCanvas.headerLabel.setWidth(MainCanvas.screenWidth - widthTrim);
      MainCanvas.headerLabel.setTouchPosition(0, fieldTop);
      MainCanvas.form.layout();
      // Landscape gives the first three buttons the colours of the last three; portrait restores
      // their own.
      if (landscape != 0) {
        MainCanvas.buttonTwo.gradientStart = 16238916;
        MainCanvas.buttonTwo.gradientEnd = 16690737;
        MainCanvas.buttonThree.gradientStart = 16238916;
        MainCanvas.buttonThree.gradientEnd = 16690737;
        MainCanvas.buttonFour.gradientStart = 16238916;
        MainCanvas.buttonFour.gradientEnd = 16690737;
      } else {
        MainCanvas.buttonTwo.gradientStart = 15721559;
        MainCanvas.buttonTwo.gradientEnd = 16173637;
        MainCanvas.buttonThree.gradientStart = 15721559;
        MainCanvas.buttonThree.gradientEnd = 16173637;
        MainCanvas.buttonFour.gradientStart = 15721559;
        MainCanvas.buttonFour.gradientEnd = 16173637;
      } 
    } 
    MainCanvas.menuScreen.setOrigin(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
    MainCanvas.menuScreen.layoutItems(0, MainCanvas.headerBar.getBarHeight());
    System.gc();
  }
  
  /**
   * Tiles backgroundTile from the header bar downward. Without the force flag it draws only while
   * EventsMenu.backgroundDrawn is false, and it sets the flag either way.
   */
  public static void drawBackground(Graphics paramGraphics, boolean paramBoolean) {
    if (!EventsMenu.backgroundDrawn || paramBoolean) {
      EventsMenu.backgroundDrawn = true;
      int tileWidth = MainCanvas.backgroundTile.getWidth();
      int tileHeight = MainCanvas.backgroundTile.getHeight();
      int columns;
      // Columns round up: 240 px with 50-px tiles gives 4, and 4 * 50 = 200 < 240, so 5.
      if ((columns = MainCanvas.screenWidth / tileWidth) * tileWidth < MainCanvas.screenWidth)
        columns++; 
      // Guard for a screen width of 0, where the round-up adds no column.
      if (columns == 0)
        columns = 1; 
      int top = 0;
      if (MainCanvas.headerBar != null)
        top = MainCanvas.headerBar.getBarHeight(); 
      int rows;
      // Rows are counted over the full screenHeight even though drawing starts at the header, so
      // the last row can run past the bottom edge.
      if ((rows = MainCanvas.screenHeight / tileHeight) * tileHeight < MainCanvas.screenHeight)
        rows++; 
      // Anchor 20 is Graphics.TOP | Graphics.LEFT, so each tile's top-left corner lands on the
      // grid point.
      for (int row = 0; row < rows; row++) {
        for (int column = 0; column < columns; column++)
          paramGraphics.drawImage(MainCanvas.backgroundTile, column * tileWidth, top + row * tileHeight, 20); 
      } 
    } 
  }
  
  /**
   * Copies the selected row's key into configA and selectedUserId, along with its text, title and
   * note. Without a selection it blanks them all, except in pageMode, where the earlier values
   * stay. A null view changes nothing.
   */
  private static void loadFromItem(ItemListView paramView) {
    if (paramView != null) {
      if (paramView.getSelectedIndex() >= 0) {
        MainCanvas.configA = paramView.getSelectedImageKey();
        MainCanvas.selectedUserId = paramView.getSelectedImageKey();
        MainCanvas.configC = paramView.getSelectedText();
        MainCanvas.configE = paramView.getSelectedTitle();
        MainCanvas.configD = paramView.getSelectedNote();
        return;
      } 
      if (paramView.pageMode)
        return; 
      MainCanvas.configA = "";
      MainCanvas.selectedUserId = "";
      MainCanvas.configC = "";
      MainCanvas.configE = "";
      MainCanvas.configD = "";
    } 
  }
  
  /**
   * Replaces null fields with "", then requires selectedUserId to parse as an int, and configA too
   * when the flag is set. Example: "42" passes, while "" or "4a" fails. Any exception means false.
   */
  private static boolean validateFields(boolean paramBoolean) {
    boolean bool = true;
    try {
      if (MainCanvas.configA == null)
        MainCanvas.configA = ""; 
      if (MainCanvas.selectedUserId == null)
        MainCanvas.selectedUserId = ""; 
      if (MainCanvas.configC == null)
        MainCanvas.configC = ""; 
      if (MainCanvas.configE == null)
        MainCanvas.configE = ""; 
      if (MainCanvas.configD == null)
        MainCanvas.configD = ""; 
      if (MainCanvas.selectedUserId.length() == 0)
        return false; 
      if (paramBoolean && MainCanvas.configA.length() == 0)
        return false; 
      Integer.parseInt(MainCanvas.selectedUserId);
      if (paramBoolean)
        Integer.parseInt(MainCanvas.configA); 
    } catch (Exception exception) {
      bool = false;
    } 
    return bool;
  }
  
  /**
   * Second stage of command dispatch: one branch per command id loads the selected row, validates
   * the ids, then opens a dialog, switches screenId or queues a request line. Several branches act
   * but still return false (3, 4/7/20, 10, 15, 25, 35). The second flag is read only by command
   * 13, the third only by 5 and 22.
   */
  public static boolean handleCommand(ItemListView paramView, int paramInt, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3) {
    boolean bool = false;
    try {
      // In state 26, a offsetF of -101 turns any command into 16. offsetF is then
      // reset to -100, so the override applies to a single call.
      if (MainCanvas.screenId == 26 && MainCanvas.offsetF == -101)
        paramInt = 16; 
      MainCanvas.offsetF = -100;
      if (39 == paramInt) {
        bool = true;
        captureState(paramView);
        String str1;
        String str2;
        EventsMenu.sendWithoutFlag(str2 = wrapInBlankLines(str1 = StringTable.getText(756) + MainCanvas.configC + StringTable.getText(691)), 0);
        EventsMenu.activateConfirm(); // the question's "ок" (handleActionCodes, 39) takes the user off the black list
        return bool;
      } 
      // Command 2 opens the row's profile in screen 43 through enterScreen with the row's image.
      // validateFields(true) requires both ids to be numeric.
      if (2 == paramInt) {
        if (paramView == null)
          return false; 
        loadFromItem(paramView);
        if (!validateFields(true))
          return false; 
        bool = true;
        MainCanvas.entryState = MainCanvas.screenId;
        MainCanvas.previousState = MainCanvas.screenId;
        // From screen 65 the back target becomes 24.
        if (MainCanvas.screenId == 65)
          MainCanvas.backState = 24; 
        MainCanvas.entryState = MainCanvas.screenId;
        MainCanvas.previousState = MainCanvas.screenId;
        MainCanvas.previousMenuState = MainCanvas.dialogManager.getState();
        MainCanvas.screenId = 43;
        Image image;
        enterScreen(image = paramView.getSelectedImage());
        return bool;
      } 
      // Command 3 closes the action menu and restores both soft keys.
      if (3 == paramInt) {
        MainCanvas.indexAm = 0;
        MainCanvas.actionMenuOpen = false;
        MainCanvas.flagState.visible = true;
        MainCanvas.inputHandler.visible = true;
        MainCanvas.restoreSoftKeys();
        return bool;
      } 
      // Commands 20, 4 and 7 open a type-11 message editor titled text 66 plus the name, with
      // textA and configParts[3] and [4] naming the recipient.
      if (20 == paramInt || 4 == paramInt || 7 == paramInt) {
        loadFromItem(paramView);
        if (!validateFields(true))
          return false; 
        MainCanvas.previousState = MainCanvas.screenId;
        MainCanvas.previousMenuState = MainCanvas.dialogManager.getState();
        MainCanvas.textA = MainCanvas.selectedUserId;
        MainCanvas.configParts[3] = MainCanvas.selectedUserId;
        MainCanvas.configParts[4] = MainCanvas.configC;
        MainCanvas.chatPrefix = "";
        MainCanvas.awaitingInput = false;
        InputScreen dialog;
        (dialog = new InputScreen(MainCanvas.appStart)).setTitle(StringTable.getText(66) + MainCanvas.configC);
        dialog.enableSmiles(true);
        dialog.disableTranslit(false);
        dialog.setScreenType(11);
        dialog.setText("");
        dialog.show();
        return bool;
      } 
      // Command 5 asks the add question on screen 31. When the caller passes the third flag and
      // the row is not available, an alert takes its place and the row is reopened.
      if (5 == paramInt) {
        loadFromItem(paramView);
        if (!validateFields(true))
          return false; 
        bool = true;
        MainCanvas.previousState = MainCanvas.screenId;
        MainCanvas.previousMenuState = MainCanvas.dialogManager.getState();
        MainCanvas.secondaryText = "";
        MainCanvas.callTitle = MainCanvas.configC + StringTable.getText(67);
        MainCanvas.displayName = MainCanvas.configC;
        MainCanvas.savedTab = MainCanvas.screenId;
        // screenId changes before the availability check, so the alert path also leaves screen 31
        // set.
        MainCanvas.screenId = 31;
        boolean bool1 = false;
        if (paramBoolean3 && paramView != null)
          MainCanvas.setCallFlag(bool1 = !paramView.isSelectedAvailable()); 
        if (bool1) {
          EventsMenu.showAlert(StringTable.getText(592), StringTable.getText(593));
          bool = false;
          MainCanvas.reopenItem(paramView);
          return bool;
        } 
        EventsMenu.sendWithoutFlag(Messages.addUserPrefix + MainCanvas.configC + Messages.addUserSuffix, 0); // the question screen 31 shows
        MainCanvas.flagState.visible = true;
        MainCanvas.flagState.applyPresetA();
        MainCanvas.inputHandler.visible = true;
        MainCanvas.inputHandler.applyPresetC();
        return bool;
      } 
      // Command 10 reads the row directly, without loadFromItem or validation; a null view throws
      // and the catch returns false. chatPrefix takes the row's URL.
      if (10 == paramInt) {
        String str1 = paramView.getSelectedText();
        MainCanvas.configParts[4] = str1;
        MainCanvas.chatPrefix = paramView.getSelectedUrl();
        MainCanvas.awaitingInput = false;
        InputScreen dialog;
        (dialog = new InputScreen(MainCanvas.appStart)).sendMode = true;
        dialog.setTitle(StringTable.getText(396) + str1);
        dialog.enableSmiles(true);
        dialog.disableTranslit(false);
        dialog.setScreenType(11);
        dialog.setText("");
        dialog.show();
        return bool;
      } 
      // Command 13 opens screen 19 with chatOpen set for the row's id; validateFields(false) needs
      // only a numeric selectedUserId.
      if (13 == paramInt) {
        loadFromItem(paramView);
        if (!validateFields(false))
          return false; 
        ScreenBuilder.markSelectedRead();
        // On screen 27 it opens the room only when dialogManager is in state 4, as
        // checkLaunchState does.
        if (MainCanvas.screenId == 27) {
          boolean bool1 = false;
          if (MainCanvas.dialogManager.getState() == 4) {
            bool1 = true;
            MainCanvas.screenId = 20;
            MainCanvas.prepareProfileView();
            ScreenBuilder.openRoom("");
          } 
          return bool1;
        } 
        int proceed = 1;
        // With the second flag set and a previousState outside the list screens 25, 14, 26, 15, 17
        // and 18, it goes back instead of opening.
        if (paramBoolean2 && MainCanvas.previousState != 25 && MainCanvas.previousState != 14 && MainCanvas.previousState != 26 && MainCanvas.previousState != 15 && MainCanvas.previousState != 17 && MainCanvas.previousState != 18) {
          proceed = 0;
          MainCanvas.instance.onBack();
        } 
        if (proceed != 0) {
          EventsMenu.sendWithoutFlag(StringTable.getText(533), 0);
          if (paramView != null) {
            MainCanvas.previousState = MainCanvas.screenId;
          } else {
            MainCanvas.screenId = MainCanvas.previousState;
          } 
          MainCanvas.previousMenuState = MainCanvas.dialogManager.getState();
          MainCanvas.profileCached = false;
          String str1 = MainCanvas.selectedUserId;
          String str2 = str1;
          String str3 = str1;
          // Always true here: validateFields replaced a null id with "" and rejected an empty one.
          if (str1 != null) {
            bool = true;
            MainCanvas.chatReturnState = MainCanvas.screenId;
            MainCanvas.menuIndexBeforeProfile = MainCanvas.dialogManager.selectedIndex;
            MainCanvas.chatReturnPage = MainCanvas.previousMenuState;
            MainCanvas.screenId = 19;
            MainCanvas.chatOpen = true;
            // configParts is reset from a separator-only string before fields 3, 4, 6 and 9 are
            // filled.
            MessageUtils.splitFieldsUpTo15("||||||||||||||||||||", MainCanvas.configParts);
            MainCanvas.configParts[6] = MainCanvas.configE;
            MainCanvas.configParts[9] = MainCanvas.configD;
            // A null note becomes a single space.
            if (MainCanvas.configParts[9] == null)
              MainCanvas.configParts[9] = " "; 
            MainCanvas.hintText2 = str3;
            MainCanvas.textC = MainCanvas.configC;
            MainCanvas.textA = MainCanvas.selectedUserId;
            MainCanvas.infoText = MainCanvas.selectedUserId;
            MainCanvas.configParts[3] = MainCanvas.textA;
            MainCanvas.configParts[4] = MainCanvas.configC;
            MainCanvas.prepareProfileView();
            ScreenBuilder.openRoom(str3);
          } 
          return bool;
        } 
        return bool;
      } 
      // Command 14 opens the invites screen with text 532 plus the name as header; a null view
      // keeps the current fields.
      if (14 == paramInt) {
        if (paramView != null)
          loadFromItem(paramView); 
        if (!validateFields(false))
          return false; 
        bool = true;
        MainCanvas.previousState = MainCanvas.screenId;
        MainCanvas.previousMenuState = MainCanvas.dialogManager.getState();
        String str = MainCanvas.configC;
        MainCanvas.headerText = StringTable.getText(532) + str;
        ScreenBuilder.openInvites();
        return bool;
      } 
      // Command 15 opens the same editor as 20, 4 and 7 but requires a view.
      if (15 == paramInt) {
        if (paramView == null)
          return false; 
        loadFromItem(paramView);
        if (!validateFields(true))
          return false; 
        MainCanvas.chatPrefix = "";
        MainCanvas.awaitingInput = false;
        InputScreen dialog = new InputScreen(MainCanvas.appStart);
        MainCanvas.textA = MainCanvas.selectedUserId;
        MainCanvas.configParts[4] = MainCanvas.configC;
        MainCanvas.configParts[3] = MainCanvas.textA;
        dialog.setTitle(StringTable.getText(66) + MainCanvas.configParts[4]);
        dialog.enableSmiles(true);
        dialog.disableTranslit(false);
        dialog.setScreenType(11);
        dialog.setText("");
        dialog.show();
        return bool;
      } 
      // Command 16 deletes the selected entry and rebuilds the list window; screen 65 refuses it.
      if (16 == paramInt || MainCanvas.offsetF == -101) {
        if (MainCanvas.screenId == 65)
          return false; 
        // screenMode 0 is the letters list, where dataIndex maps the row to the three sort
        // vectors. Example: 10 sortFlags and dataIndex 3 give remaining 7, so after the rebuild
        // the window is refilled 6 times to return near the same spot.
        if (MainCanvas.screenMode == 0) {
          ItemListView view;
          if ((view = MainCanvas.currentMenu) == null)
            return false; 
          int selected;
          if ((selected = view.getSelectedIndex()) == -1)
            return false; 
          loadFromItem(view);
          if (!validateFields(true))
            return false; 
          int dataIndex = view.getIndexAt(selected);
          int remaining = SyncWorker.sortFlags.size() - dataIndex;
          // remaining is computed before this check, and for -1 it is not used.
          if (dataIndex == -1)
            return false; 
          if (dataIndex >= SyncWorker.sortFlags.size())
            return false; 
          String str;
          if ((str = view.getSelectedDescription()) != null && str.length() > 0) {
            String str1;
            SyncWorker.queueSend(str1 = view.getSelectedImageKey() + "|" + view.getSelectedName() + "|" + "1"); // the letter's id (its row's key), as a read mark names it
          } 
          SyncWorker.historyDirty = true;
          // Each vector is trimmed within its own bounds, so a shorter time or label vector does
          // not throw.
          if (dataIndex >= 0 && dataIndex < SyncWorker.sortFlags.size())
            SyncWorker.sortFlags.removeElementAt(dataIndex); 
          if (dataIndex >= 0 && dataIndex < SyncWorker.sortTimes.size())
            SyncWorker.sortTimes.removeElementAt(dataIndex); 
          if (dataIndex >= 0 && dataIndex < SyncWorker.sortLabels.size())
            SyncWorker.sortLabels.removeElementAt(dataIndex); 
          int scrollCount = remaining - 1;
          // scrollPosition 2 rebuilds the window without the refill steps.
          if (MessageUtils.scrollPosition == 2) {
            MainCanvas.messageList = null;
            EventsMenu.createLettersWindow();
            MainCanvas.currentMenu = MainCanvas.messageList;
            return true;
          } 
          MainCanvas.messageList = null;
          EventsMenu.createLettersWindow();
          MainCanvas.currentMenu = MainCanvas.messageList;
          for (int index = 0; index < scrollCount; index++)
            EventsMenu.refillLetterWindow(); 
          return true;
        } 
        // screenMode 1 is the people list; a row at or beyond peopleEntries' size is refused.
        if (MainCanvas.screenMode == 1) {
          ItemListView view;
          if ((view = MainCanvas.activeMenu) == null)
            return false; 
          int selected;
          if ((selected = view.getSelectedIndex()) == -1)
            return false; 
          loadFromItem(view);
          if (!validateFields(true))
            return false; 
          if (selected >= MainCanvas.peopleEntries.size())
            return false; 
          String str;
          if ((str = view.getSelectedDescription()) != null && str.length() > 0) {
            String str1;
            SyncWorker.queueSend(str1 = view.getSelectedImageKey() + "|" + view.getSelectedName() + "|" + "1");
          } 
          // Example: 5 entries and row 3 remove element 1, then the rebuilt window is stepped down
          // twice.
          int scrollCount = selected - 1;
          // peopleEntries is shown in reverse order: with 5 entries, row 1 is element 3.
          int listIndex = MainCanvas.peopleEntries.size() - 1 - selected;
          MainCanvas.peopleEntries.removeElementAt(listIndex);
          MainCanvas.peopleWindow = null;
          EventsMenu.createPeopleWindow();
          MainCanvas.activeMenu = MainCanvas.peopleWindow;
          if (MessageUtils.scrollPosition != 2) {
            for (int index = 0; index < scrollCount; index++)
              EventsMenu.onPeopleWindowDown(); 
            return true;
          } 
          return true;
        } 
        return bool;
      } 
      // Command 17 asks question texts 440 and 441 around the name on screen 31; id "1" is
      // refused.
      if (17 == paramInt) {
        if (paramView == null)
          return false; 
        loadFromItem(paramView);
        if (!validateFields(true))
          return false; 
        if ("1".equals(MainCanvas.selectedUserId))
          return false; 
        bool = true;
        MainCanvas.previousState = MainCanvas.screenId;
        MainCanvas.previousMenuState = MainCanvas.dialogManager.getState();
        MainCanvas.savedTab = MainCanvas.screenId;
        MainCanvas.screenId = 31;
        String str;
        EventsMenu.sendWithoutFlag(str = StringTable.getText(440) + MainCanvas.configC + StringTable.getText(441), 0);
        MainCanvas.flagState.visible = true;
        MainCanvas.flagState.applyPresetA();
        MainCanvas.inputHandler.visible = true;
        MainCanvas.inputHandler.applyPresetC();
        return bool;
      } 
      // Command 21 is command 2 without the screen-65 back target.
      if (21 == paramInt) {
        if (paramView == null)
          return false; 
        loadFromItem(paramView);
        if (!validateFields(true))
          return false; 
        bool = true;
        MainCanvas.entryState = MainCanvas.screenId;
        MainCanvas.previousState = MainCanvas.screenId;
        MainCanvas.previousMenuState = MainCanvas.dialogManager.getState();
        MainCanvas.screenId = 43;
        Image image;
        enterScreen(image = paramView.getSelectedImage());
        return bool;
      } 
      // Command 22 sets pendingCall, asks the delete question on screen 32 and keeps the return
      // screen in callReturnState. An unavailable row gets flagged text 596 instead and is
      // reopened.
      if (22 == paramInt) {
        loadFromItem(paramView);
        if (!validateFields(true))
          return false; 
        if ("1".equals(MainCanvas.selectedUserId))
          return false; 
        bool = true;
        MainCanvas.pendingCall = true;
        MainCanvas.prepareCall();
        MainCanvas.callReturnState = MainCanvas.screenId;
        MainCanvas.screenId = 32;
        boolean bool1 = false;
        if (paramBoolean3 && paramView != null)
          MainCanvas.setCallFlag(bool1 = !paramView.isSelectedAvailable()); 
        if (bool1) {
          EventsMenu.sendWithFlag(StringTable.getText(596), 0, true);
          bool = false;
          MainCanvas.reopenItem(paramView);
          return bool;
        } 
        EventsMenu.sendWithoutFlag(Messages.deletePrefix + MainCanvas.configC + Messages.deleteSuffix, 0); // the question screen 32 shows
        MainCanvas.flagState.visible = true;
        MainCanvas.flagState.applyPresetA();
        MainCanvas.inputHandler.visible = true;
        MainCanvas.inputHandler.applyPresetC();
        return bool;
      } 
      // Command 24 takes the contentPanel row's name into configA and key into selectedUserId,
      // queues userId|name|9 and waits in waitMode 4 showing text 590.
      if (24 == paramInt) {
        if (MainCanvas.contentPanel == null)
          return false; 
        bool = true;
        MainCanvas.entryState = MainCanvas.screenId;
        MainCanvas.previousState = MainCanvas.screenId;
        MainCanvas.previousMenuState = MainCanvas.dialogManager.getState();
        MainCanvas.configA = MainCanvas.contentPanel.getSelectedName();
        MainCanvas.selectedUserId = MainCanvas.contentPanel.getSelectedImageKey();
        MainCanvas.configC = "";
        MainCanvas.configE = "";
        MainCanvas.configD = "";
        MainCanvas.callNumber = MainCanvas.contentPanel.getSelectedCategory();
        MainCanvas.infoTime = MainCanvas.infoDate = MainCanvas.contentPanel.getSelectedDate();
        String str;
        SyncWorker.queueOwned(str = MainCanvas.getUserId() + "|" + MainCanvas.configA + "|" + "9");
        MainCanvas.waitMode = 4;
        EventsMenu.sendWithoutFlag(StringTable.getText(590), 0);
        MainCanvas.startLoader();
        return bool;
      } 
      // Command 25 sends an SMS message for the validated row and returns false.
      if (25 == paramInt) {
        if (paramView != null)
          loadFromItem(paramView); 
        if (!validateFields(false))
          return false; 
        EventsMenu.sendSmsMessage(null);
        return bool;
      } 
      // Command 26 shows a gift on screen 31: its image from latestValues when cached, otherwise a
      // 63|3|giftId request and a padded text label while it loads. A null number from the row
      // throws and the catch returns false.
      if (26 == paramInt) {
        if (paramView == null)
          return false; 
        loadFromItem(paramView);
        if (!validateFields(false))
          return false; 
        MainCanvas.giftText = paramView.getSelectedText();
        MainCanvas.giftImageKey = paramView.getSelectedImageKey();
        MainCanvas.giftId = paramView.getSelectedNumber().toString();
        Image image;
        if ((image = (Image)SyncWorker.latestValues.get(MainCanvas.giftImageKey)) == null) {
          SyncWorker.queueText("63|3|" + MainCanvas.giftId);
          MainCanvas.waitMode = 4;
          MainCanvas.startLoader();
          EventsMenu.createLabel("\n\n\n\n " + MainCanvas.giftText + " \n\n", 3, null, true);
        } else {
          EventsMenu.createLabel(MainCanvas.giftText, 3, image, true);
        } 
        MainCanvas.savedTab = MainCanvas.screenId;
        MainCanvas.screenId = 31;
        return true;
      } 
      // Command 29 follows startEditFlow but requires a non-empty description, which it keeps in
      // itemExtra.
      if (29 == paramInt) {
        if (paramView == null)
          return false; 
        loadFromItem(paramView);
        if (!validateFields(false))
          return false; 
        if ("1".equals(MainCanvas.selectedUserId))
          return false; 
        if ((MainCanvas.itemExtra = paramView.getSelectedDescription()) == null)
          return false; 
        if (MainCanvas.itemExtra.length() == 0)
          return false; 
        bool = true;
        MainCanvas.previousState = MainCanvas.screenId;
        MainCanvas.previousMenuState = MainCanvas.dialogManager.getState();
        String str;
        EventsMenu.sendWithoutFlag(str = StringTable.getText(68), 0);
        MainCanvas.flagState.applyPresetA();
        MainCanvas.flagState.visible = true;
        MainCanvas.inputHandler.applyPresetC();
        MainCanvas.inputHandler.visible = true;
        MainCanvas.savedTab = MainCanvas.screenId;
        MainCanvas.screenId = 31;
        return bool;
      } 
      // Command 33 mails the contentPanel row's name once mailer is ready. The body is assembled
      // from texts around the user id and device name, with genderCode choosing text 537 or 538.
      // Offline or without a user id the body is text 536.
      if (33 == paramInt) {
        if (MainCanvas.contentPanel == null)
          return false; 
        if (MainCanvas.mailer.isReady()) {
          String str;
          if ((str = MainCanvas.contentPanel.getSelectedName()) == null)
            return false; 
          if (str.length() == 0)
            return false; 
          String str2 = MainCanvas.getUserId();
          String str3 = StringTable.getText(537);
          if (MainCanvas.genderCode.equals("m")) {
            str3 = StringTable.getText(537);
          } else if (MainCanvas.genderCode.equals("f")) {
            str3 = StringTable.getText(538);
          } 
          String str1;
          if (!MainCanvas.offlineMode && str2.length() > 0) {
            String str4 = StringTable.getText(545) + str2 + StringTable.getText(546);
            String str5 = StringTable.getText(545) + str2 + StringTable.getText(547);
            str1 = StringTable.getText(539) + str4 + StringTable.getText(550) + StringTable.getText(550) + StringTable.getText(540) + MainCanvas.deviceName + StringTable.getText(541) + str3 + StringTable.getText(542) + str5 + StringTable.getText(543) + str4 + StringTable.getText(544) + StringTable.getText(550) + StringTable.getText(550) + str4 + StringTable.getText(551);
          } else {
            str1 = StringTable.getText(536);
          } 
          MainCanvas.mailer.send(str, StringTable.getText(535), str1);
          bool = true;
        } 
        return bool;
      } 
      // Command 35 sets the row's name as call target, marks the call started and opens
      // showMessage with empty text.
      if (35 == paramInt) {
        if (MainCanvas.contentPanel == null)
          return false; 
        if ((MainCanvas.fallbackText = MainCanvas.contentPanel.getSelectedName()) == null)
          return false; 
        if (MainCanvas.fallbackText.length() == 0)
          return false; 
        if ((MainCanvas.fallbackHint = MainCanvas.contentPanel.getSelectedText()) == null)
          return false; 
        MessageUtils.setCallTarget(MainCanvas.fallbackText);
        SyncWorker.callStarted = true;
        String str = "";
        showMessage("", -1);
        return bool;
      } 
      // Command 36: a marked row queues 76|name|10|0 and waits in screen 68 with actionCode 3,
      // where resumeInterruptedAction continues. An unmarked row shows text 703 with type 18.
      if (36 == paramInt) {
        if (MainCanvas.contentPanel == null)
          return false; 
        if (MainCanvas.contentPanel.isSelectedMarked()) {
          if ((MainCanvas.fallbackText = MainCanvas.contentPanel.getSelectedName()) == null)
            return false; 
          if (MainCanvas.fallbackText.length() == 0)
            return false; 
          if ((MainCanvas.fallbackHint = MainCanvas.contentPanel.getSelectedText()) == null)
            return false; 
          MainCanvas.callScreenReturn = MainCanvas.screenId;
          MainCanvas.screenId = 68;
          EventsMenu.sendWithoutFlag(StringTable.getText(590), 0);
          MainCanvas.actionCode = 3;
          MainCanvas.startLoader();
          MainCanvas.requestRepaint();
          String str = "76|" + MainCanvas.fallbackText + "|" + "10" + "|" + "0";
          SyncWorker.resetCallTimer();
          SyncWorker.queueText(str);
        } else {
          EventsMenu.sendWithoutFlag(StringTable.getText(703), 18);
          MainCanvas.requestRepaint();
        } 
        bool = true;
      } 
      return bool;
    } catch (Exception exception) {
      return false;
    } 
  }
}
