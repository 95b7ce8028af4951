import java.util.Timer;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements Runnable {

    public static MainCanvas instance = null;
    public static AppStart appStart;
    public static int screenWidth;
    public static int screenHeight;
    public static int viewWidth;
    public static int viewHeight;
    public static StatusBar headerBar;
    public static StatusBar bottomBar;
    public static PopupLabel flagState;
    public static PopupLabel inputHandler;
    public static ChoiceList menuLeft = null;
    public static int activeTabCode = 0;
    public static int frameTick = 0;
    public static Device textRenderer = null;
    public static int bottomY = 0;
    public static ItemListView activeScreen = null;
    public static GameSession menuScreen = null;
    public static Timer gameTimer = null;
    public static Image[] images = null;
    public static boolean active = false;
    public static String statusText = "";
    public static ItemListView currentMenu = null;
    public static int routeStage = 1;
    public static int loadStep = 1;
    public static int selectedIndex = -1;
    public static String hintText = null;
    public static int lastSelectedIndex = -1;
    public static int pendingSelectedIndex = -1;
    public static int bgColor = 0x2d7349;
    public static int scrollOffsetX = 0;
    public static int scrollOffsetY = 0;
    public static int screenMode = 0;
    public static boolean needsRedraw = false;
    public static int accentColor = 0xf1ffd9;
    private int cursorRow = 4;
    private static int pointerX;
    private static int pointerY;
    private static int firstRow = 0;
    private static int pageOffset = 0;
    private static int pageSize = 0;
    public static String promptText = "";
    public static ItemListView bottomPanel = null;
    public static Image[] iconImages = null;
    public static String[] labels = null;
    private static int scrollDelay;
    public static ItemListView activeMenu;
    public static int cursorIndex;
    public static ItemListView firstTabList;
    public static ItemListView secondTabList;
    public static ItemListView pagedList;
    public static ItemListView thirdTabList;
    public static int clickCounter;
    public static int bonusValue;
    public static boolean firstTabLocked;
    public static boolean secondTabLocked;
    public static boolean thirdTabLocked;
    public static ItemListView contentPanel;
    public static ItemListView activeOverlay;
    public static String fallbackText;
    public static String[] configParts;
    public static String titleSuffix;
    public static String primarySetting;
    public static String playerName;
    public static String secondarySetting;
    public static String tertiarySetting;
    public static String extraSetting;
    public static ItemListView startPanel;
    public static ItemListView chatInput;
    public static boolean connected;
    public static ItemListView homePanel;
    public static String phoneNumber;
    public static String password;
    public static boolean actionMenuOpen;
    private static int leftSoftKey;
    private static int rightSoftKey;
    public static int scrollDirection;
    public static boolean confirmPending;
    public static int tabCount;
    private static Config loadingScreen;
    private static Image splashImage;
    private static int splashX;
    private static int splashY;
    private static int splashWidth;
    private static int splashHeight;
    private static FileBrowser fileBrowser;
    private String inputBuffer = "";
    private int previousScreen = 0;
    private static int errorCounter;
    public static String chatPrefix;
    public static Vector entries;
    private String lastInput = "";
    private String quotedInput = "";
    private boolean dirty = false;
    public static int transitionCode;
    public static int screenId;
    private static String savedPlayerName;
    private static String savedSecondarySetting;
    private static String savedExtraSetting;
    private static String savedTertiarySetting;
    private static String savedPrimarySetting;
    public static ItemListView detailPanel;
    public static int baseMenuId;
    public static int lastIndex;
    private static int activeGeneration;
    public static boolean awaitingInput;
    private static String deviceId;
    public static String deviceName;
    public static int homeTabCode;
    public static int startTabCode;
    public static int choiceTabCode;
    public static SoftKeyMenu dialogManager;
    private static int maxClicks;
    private static boolean emptyListShown;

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
            int row = list.getRowIndex();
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
                    changed = ItemListBuilder.selectPrevious();
                } else if (screenMode == 1) {
                    changed = ItemListBuilder.selectPreviousLabel();
                } else if (screenMode == 2) {
                    changed = ItemListBuilder.selectPrevious();
                }
            }
            if (!changed) {
                list.scrollUp();
            }
            // Row -1 means focus has left the rows, onto the tab header. The list gets its full
            // height back, without the dialog panel that DOWN subtracts when entering row 0.
            if (-1 == list.getRowIndex()) {
                needsRedraw = false;
                list.setBounds(screenWidth, screenHeight - headerBar.getHeight()
                        - secondTabList.computeRowHeight() - bottomBar.getHeight());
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
                returnToMenu(screenId);
                return;
            }
            // LEFT with focus on the tab header switches tab, wrapping from 0 to tabCount - 1.
            // With focus on a row it moves the soft-key dialog selection instead.
            if (action == 2) {
                ItemListView current;
                if ((current = getActiveList()) != null
                        && -1 == current.getRowIndex()) {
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
                        && -1 == current.getRowIndex()) {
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
                    if ((index = secondTabList.size() - 2) == secondTabList.getRowIndex()) {
                        bonusValue = 1;
                        changed = ItemListBuilder.selectAltLabel(
                                ItemListBuilder.activeColumn);
                    } else {
                        changed = true;
                        secondTabList.scrollDown();
                        // Reaching row 0 means focus just came down from the header. The list
                        // shrinks by the dialog panel height so the panel fits below it.
                        if (secondTabList.getRowIndex() == 0) {
                            needsRedraw = true;
                            secondTabList.setBounds(screenWidth,
                                    screenHeight
                                    - dialogManager.getPanelHeight()
                                    - headerBar.getHeight()
                                    - secondTabList.computeRowHeight()
                                    - bottomBar.getHeight());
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
                    if ((index = firstTabList.size() - 2) == firstTabList.getRowIndex()) {
                        bonusValue = 1;
                        changed = ItemListBuilder.selectNextLabel(
                                ItemListBuilder.activeColumn);
                    } else {
                        changed = true;
                        firstTabList.scrollDown();
                        if (firstTabList.getRowIndex() == 0) {
                            needsRedraw = true;
                            firstTabList.setBounds(screenWidth,
                                    screenHeight
                                    - dialogManager.getPanelHeight()
                                    - headerBar.getHeight()
                                    - firstTabList.computeRowHeight()
                                    - bottomBar.getHeight());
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
                    if ((index = thirdTabList.size() - 2) == thirdTabList.getRowIndex()) {
                        bonusValue = 1;
                        changed = ItemListBuilder.selectNextLabel(
                                ItemListBuilder.activeColumn);
                    } else {
                        changed = true;
                        thirdTabList.scrollDown();
                        if (thirdTabList.getRowIndex() == 0) {
                            needsRedraw = true;
                            thirdTabList.setBounds(screenWidth,
                                    screenHeight
                                    - dialogManager.getPanelHeight()
                                    - headerBar.getHeight()
                                    - thirdTabList.computeRowHeight()
                                    - bottomBar.getHeight());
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
                processPendingState();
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
                returnToMenu(screenId);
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
                    if (-1 == contentPanel.getRowIndex()) {
                        needsRedraw = false;
                        contentPanel.setBounds(screenWidth,
                                screenHeight - headerBar.getHeight()
                                - contentPanel.computeRowHeight()
                                - bottomBar.getHeight());
                    } else {
                        dialogManager.targetName = contentPanel.
                                getSelectedSubtitle();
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
                            if ((index = pagedList.getRowIndex()) > 0) {
                                pagedList.scrollUp();
                            }
                            // Each UP that ends at the top row counts toward maxClicks. The
                            // request is sent only when the count equals maxClicks exactly.
                            // Further presses past it send nothing until clickCounter is reset,
                            // which DOWN on screen 14 does.
                            if ((index = pagedList.getRowIndex()) == 0) {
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
                            ItemListBuilder.sendPendingRequest();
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
                    if (contentPanel.getRowIndex() == 0) {
                        needsRedraw = true;
                        contentPanel.setBounds(screenWidth,
                                screenHeight - dialogManager.getPanelHeight()
                                - headerBar.getHeight()
                                - contentPanel.computeRowHeight()
                                - bottomBar.getHeight());
                    }
                    dialogManager.targetName = contentPanel.getSelectedSubtitle();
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
                                    == pagedList.getRowIndex()) {
                                bonusValue++;
                            }
                        } else {
                            if (pagedList.isAtBottom()) {
                                bonusValue++;
                            }
                        }
                        if (bonusValue == maxClicks) {
                            ItemListBuilder.sendRequestIfIdle();
                        }
                    }
                }
                requestRepaint();
                return;
            }
            if (action == 8) {
                // FIRE in tab 0 needs a selected row. On the header (row -1) it does nothing.
                if (screenMode == 0 && -1 != contentPanel.getRowIndex()) {
                    if (ScreenController.tryOpenMainItem()) {
                        requestRepaint();
                        return;
                    }
                } else if (screenMode == 1) {
                    ScreenBuilder.handleActionCode();
                    return;
                }
                return;
            }
            // In tab 1 the left soft key submits a request with the current transitionCode. The
            // right soft key processes the pending state in any tab.
            if (keyCode == leftSoftKey) {
                if (screenMode == 1) {
                    ItemListBuilder.submitRequest(transitionCode);
                }
            } else if (keyCode == rightSoftKey) {
                processPendingState();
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
            splashX = (viewWidth - splashWidth) / 2;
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
            ItemListBuilder.showTextDialogNoClose(
                    (new StringBuffer()).append(StringTable.getString(438)).
                    append(message).append(StringTable.getString(439)).toString(), 0);
        }
    }

    /**
     * Pans 10 pixels at a time, and only for an image wider than the view. splashX is clamped to
     * [viewWidth - splashWidth, 0]; with view 240 and image 400, -150 becomes -160 and stops
     * there.
     */
    private static void scrollLeft() {
        if (splashImage == null) {
            return;
        }
        if (splashWidth <= viewWidth) {
            return;
        }
        if ((splashX -= 10) + splashWidth < viewWidth) {
            splashX = viewWidth - splashWidth;
        }
    }

    private static void scrollRight() {
        if (splashImage == null) {
            return;
        }
        if (splashWidth <= viewWidth) {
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
        loadingScreen = new Config(appStart);
        loadingScreen.load();
    }

    public static void openPopup() {
        (fileBrowser = new FileBrowser(appStart, 2)).autoExit = true;
        fileBrowser.show();
    }

    private static void openPopupDeferred(boolean flag) {
        (fileBrowser = new FileBrowser(appStart, 2)).autoExit = true;
    }

    /**
     * These tab steps wrap over tabs 0 and 1 only. setTabIndex likewise maps any index of 2 or
     * more to 0.
     */
    private static void selectPreviousTab() {
        if (--screenMode < 0) {
            screenMode = 1;
        }
        applyTabState();
    }

    private static void advanceTab() {
        if (++screenMode >= 2) {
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
        inputHandler.reset();
        screenId = 8;
        activeScreen = null;
        startPanel = null;
        ScreenBuilder.buildStartScreen();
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
        if (index >= 2) {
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
            inputHandler.reset();
            screenId = 9;
            activeScreen = null;
            homePanel = null;
            ScreenBuilder.buildHomeScreen();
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
            inputHandler.reset();
            screenId = 2;
            // menuLeft is nulled so ScreenController.ensureInputPanel creates a new one. It must
            // set menuLeft before open() is called.
            menuLeft = null;
            ScreenController.ensureInputPanel();
            menuLeft.open();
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
        if (!ItemListBuilder.isTextVisible()) {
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
            MessageUtils.sortSmileys();
        }
        inputBuffer = text;
        previousScreen = screenId;
        resetScrollState();
        screenId = 30;
        flagState.visible = false;
        inputHandler.visible = true;
        inputHandler.activate();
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
                ItemListBuilder.setTitleTextNotify(text);
                return;
            }
        }
        int stage;
        if ((screenId == 25 && screenMode == 0) || screenId == 67) {
            // At dialog stage 5 on screen 25 (tab 0) or 67, non-empty text goes out as
            // "75|deviceId|fallbackText|text". Nothing else below runs for it.
            if ((stage = Dialog.getStage()) == 5) {
                if (text.length() > 0) {
                    String command;
                    SyncWorker.queueIfAbsent(
                            command = (new StringBuffer()).append("75").append("|").append(deviceId).append("|").append(fallbackText).append("|").append(text).toString());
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
            if ((kind = Dialog.getKind()) == 1) {
                ScreenController.setFirstFieldText(text);
                return;
            }
            if (kind == 4) {
                ScreenController.setFourthFieldText(text);
                return;
            }
            if (kind == 2) {
                ScreenController.setSecondFieldText(text);
                return;
            }
            if (kind == 3) {
                ScreenController.setThirdFieldText(text);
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
        // Chat screens store the line locally as "room|text||timestamp|", where the room is
        // configParts[3], so configParts needs at least 4 parts. The active menu is shown reversed
        // with its count updated.
        if (screenId == 51 || screenId == 25 || screenId == 19 || screenId == 42
                || screenId == 26 || screenId == 14 || screenId == 15 || screenId == 17
                || screenId == 18 || screenId == 65) {
            if (text.length() == 0) {
                return;
            }
            SyncWorker.addEntry(lastInput, configParts[3]);
            Timestamp stamp = new Timestamp(System.currentTimeMillis());
            StringBuffer buffer;
            (buffer = new StringBuffer()).append(configParts[3]);
            buffer.append("|");
            buffer.append(lastInput);
            buffer.append("|");
            buffer.append("|");
            buffer.append(stamp.toString());
            buffer.append("|");
            String entry = buffer.toString();
            entries.addElement(entry);
            if (activeMenu != null) {
                activeMenu.setReversed(true);
                activeMenu.setItemCount(entries.size());
            }
            // Screen 19 also sends the line, keyed by room, as
            // "|deviceId|deviceName|deviceId|timestamp||text". It then marks the room read with
            // "t" and opens it.
            if (screenId == 19) {
                String payload;
                SyncWorker.queueWithKey(payload = (new StringBuffer()).append("|").append(deviceId).append("|").append(deviceName).append("|").append(deviceId).append("|").append(stamp.toString()).append("|").append("|").append(lastInput).toString(), configParts[3]);
                MessageReader.busy = false;
                SyncWorker.readFlags.put(configParts[3], "t");
                ScreenBuilder.openRoom(configParts[3]);
                requestRepaint();
                return;
            } else if (screenId == 26 && screenMode == 1) {
                activeMenu = null;
                ItemListBuilder.rebuildAltMenu();
                requestRepaint();
                return;
            }
        }
    }

    private static void showInputDialog() {
        chatPrefix = "";
        awaitingInput = false;
        Dialog dialog;
        (dialog = new Dialog(appStart)).setTitle((new StringBuffer()).append(StringTable.getString(66)).append(titleSuffix).toString());
        dialog.setCancelable(true);
        dialog.setMultiline(false);
        dialog.setInputType(0xb);
        dialog.setInitialText("");
        dialog.show();
    }

    /**
     * Only tab 0 sends. The selected row must exist and lie inside SyncWorker.entries. Rows with
     * an empty name are skipped; others go out as "id|name|1".
     */
    public static void sendSelectedItem(ItemListView list) {
        if (screenMode == 0) {
            int index;
            if ((index = list.getRowIndex()) == -1) {
                return;
            }
            if (index >= SyncWorker.entries.size()) {
                return;
            }
            String name;
            if ((name = list.getSelectedName()) != null && name.length() > 0) {
                String payload;
                SyncWorker.queueSend(payload = (new StringBuffer()).append(list.getSelectedId()).append("|").append(name).append("|").append("1").toString());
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
        savedPlayerName = playerName;
        savedSecondarySetting = secondarySetting;
        savedExtraSetting = extraSetting;
        savedTertiarySetting = tertiarySetting;
        savedPrimarySetting = primarySetting;
    }
}
