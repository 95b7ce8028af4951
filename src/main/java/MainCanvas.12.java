import java.util.Hashtable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements Runnable {  //程序界面
    public static MainCanvas instance = null;
    public static AppStart appStart;
    public static int frameCount;
    public static PopupLabel flagState;
    public static PopupLabel inputHandler;
    public static int tickCount = 0;
    public static int stepSize = 1;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static MainMenu menuScreen = null;
    public static Image[] images = null;
    public static MessageMenu form = null;
    public static Button leftButton = null;
    public static Button rightButton = null;
    public static Button centerButton = null;
    public static boolean paused = false;
    public static boolean suspended = false;
    public static ItemListView currentMenu = null;
    public static int routeStage = 1;
    public static String drawLabel = StringTable.get(284);
    public static int selectedIndex = -1;
    public static int selectedRow = -1;
    public static String subtitleText = StringTable.get(285);
    public static int selectedCol = -1;
    public static int selectedSlot = -1;
    public static String hintText = null;
    public static int screenMode = 0;
    public static boolean needsRedraw = false;
    private int wordIndex = 4;
    public static int[] offsets;
    public static boolean loaded;
    public static String noticeText;
    public static String headerText;
    public static String appVersion;
    public static String email;
    public static String avatarUrl;
    public static String centerCommand;
    public static String centerCommandHint;
    private static String flagString;
    public static boolean activeFlag;
    public static int activeTab;
    public static int actionCode;
    public static ItemListView dialogB;
    public static ItemListView dialogC;
    public static ItemListView dialogE;
    public static boolean confirmFlag;
    public static boolean canPlay;
    public static boolean introDone;
    public static int listOffset;
    public static boolean firstRun;
    public static boolean bannerFlagA;
    public static ItemListView activeOverlay;
    public static ItemListView buttonPanelB;
    private static boolean cacheReady;
    public static String[] configParts;
    public static int displayVariant;
    public static boolean actionMenuOpen;
    private boolean focusFlagA = false;
    private boolean exitRequested = false;
    private static int gameMode;
    private String inputBuffer = "";
    private int previousScreen = 0;
    public static String chatPrefix;
    public static int transitionCode;
    public static int screenId;
    public static int afterTransitionScreen;
    public static int savedY;
    public static int pendingCount;
    public static int baseMenuId;
    private static int activeGeneration;
    private static Hashtable stateTable;
    public static boolean awaitingInput;
    public static int dialogKind;
    private static int cursorPosition;
    public static boolean inputActive;
    public static int choiceIndex;
    public static SoftKeyMenu dialogManager;
    public static String[] gridLabels;
    private static int selectionFlag;
    public static ItemListView contentPanel;

    /**
     * count is the number of scroll-down steps applied to the rebuilt lists. dialogB scrolls only
     * on device type 2, dialogC always. With 0, neither list moves.
     */
    private static void resetGameState(int count) {
        inputHandler.refresh();
        screenMode = 0;
        drawLabel = StringTable.get(343);
        selectedIndex = -1;
        selectedRow = -1;
        subtitleText = StringTable.get(442);
        selectedCol = -1;
        selectedSlot = -1;
        needsRedraw = true;
        StringTable.get(402);
        headerText = StringTable.get(518);
        appVersion = "";
        email = StringTable.get(519);
        avatarUrl = "";
        centerCommand = StringTable.get(520);
        centerCommandHint = "";
        StringTable.get(521);
        flagString = "";
        StringTable.get(405);
        screenId = 14;
        firstRun = true;
        // Cleared so createList(1) builds it afresh. The scroll loop dereferences it, so it must
        // be set again by then.
        dialogB = null;
        ItemListBuilder.createList(1);
        if (Settings.deviceType == 2) {
            for (int i = 0; i < count; i++) {
                dialogB.scrollDown();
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
        dialogC = null;
        firstRun = true;
        ItemListBuilder.createSideList();
        for (int i = 0; i < count; i++) {
            dialogC.scrollDown();
        }
        ItemListBuilder.createList(2);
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
        StringTable.get(402);
        if (displayVariant == 0) {
            headerText = StringTable.get(526);
            appVersion = StringTable.get(526);
        } else {
            headerText = StringTable.get(527);
            appVersion = StringTable.get(527);
        }
        email = StringTable.get(403);
        avatarUrl = "";
        ItemListBuilder.setStatusText(FileBrowser.getEllipsis(0));
        centerCommand = "";
        centerCommandHint = "";
        StringTable.get(404);
        flagString = "1";
        StringTable.get(405);
        canPlay = false;
        confirmFlag = false;
        ItemListBuilder.setInputText(" ");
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
        inputHandler.refresh();

        screenId = 25;
        contentPanel = new ItemListView();
        contentPanel.setMaxVisibleRows(Settings.itemWidth + Settings.cornerRadius);
        
        flagState.visible = false;
        selectionFlag = 0;
        // Layout 5 uses a different right-hand button label.
        if (Settings.layoutMode == 5) {
            ScreenBuilder.setButtonLabels(StringTable.get(443), StringTable.get(345), null, 1);
        } else {
            ScreenBuilder.setButtonLabels(StringTable.get(443), StringTable.get(444), null, 1);
        }
        
        screenMode = 0;
        needsRedraw = true;

        refreshList(false);

        // The row limit is applied again after the refresh, and the header is read only after
        // that.
        contentPanel.setMaxVisibleRows(Settings.itemWidth + Settings.cornerRadius);
        drawLabel = contentPanel.getHeaderText();
        
        flagState.visible = true;
        flagState.relayout();
        
        inputHandler.visible = true;
        inputHandler.refresh();
        
        introDone = true;
        
        if (Settings.deviceType == 2) {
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
        if (ScreenController.storageMode == 4) {
            Hashtable temp = new Hashtable();
            form.saveState(temp);
            form.saveExtraState(temp);
            ItemListBuilder.writeExtraState(temp);
            ItemListBuilder.writeState(temp);
            ItemListBuilder.writeListState(SyncWorker.primaryList, temp);
            ItemListBuilder.writeListState(SyncWorker.secondaryList, temp);
            // stateTable is replaced only after every writer has filled the new table. If one
            // throws, readers keep the previous complete snapshot.
            stateTable = temp;
            ScreenController.saveState(temp);
            MessageMenu.flushState();
        }
    }

    public final void handleStateChange() {
        // In sync mode 1 the queue is dropped only when it holds more than 5 requests. Every other
        // mode always drops it.
        if (ScreenController.syncMode == 1) {
            if (SyncWorker.pendingRequests.size() > 5) {
                SyncWorker.pendingRequests.clear();
            }
        }
        else {
            int currentMode = ScreenController.syncMode;
            SyncWorker.pendingRequests.clear();
        }
        // State is saved only for storage mode 4 in storage state 2, before the new view replaces
        // the current one.
        if (ScreenController.storageMode == 4 && ScreenController.storageState == 2) {
            saveGameState();
        }
        
        choiceIndex = 0;
        inputActive = false;
        awaitingInput = false;
        // Each branch drops buttonPanelB and runs the collector before building the next view, to
        // free memory first. Selections not listed here change only the three fields reset above.
        if (menuScreen.getSelected() == 0) {
            buttonPanelB = null;
            System.gc();
            ScreenBuilder.showHome();
        } else if (8 == menuScreen.getSelected()) {
            buttonPanelB = null;
            System.gc();
            
            ItemListBuilder.openGuestView();
            
            screenId = 66;
            requestRepaint();
        }
        
        else if (6 == menuScreen.getSelected()) {
            buttonPanelB = null;
            System.gc();
            startLoading();
            requestRepaint();
        } else if (2 == menuScreen.getSelected()) {
            currentMenu = null;
            routeStage = 1;
            screenMode = 0;
            drawLabel = StringTable.get(284);
            selectedIndex = -1;
            selectedRow = -1;
            subtitleText = StringTable.get(285);
            selectedCol = -1;
            selectedSlot = -1;
            hintText = null;
            needsRedraw = true;
            buttonPanelB = null;
            System.gc();
            
            ItemListBuilder.clearHelp();
            
            ItemListBuilder.loadHelp();
            
            screenId = 26;
            
            flagState.visible = true;
            flagState.relayout();
            
            inputHandler.visible = true;
            inputHandler.refresh();
            requestRepaint();
        } else if (3 == menuScreen.getSelected()) {
            buttonPanelB = null;
            gameMode = 1;
            if (ScreenController.storageMode == 4) {
                ScreenController.restoreList(SyncWorker.secondaryList);
            }
            System.gc();

            ScreenBuilder.setButtonLabels("", "", "", 2);
            // This recreates dialogB and dialogC, so allowNone must be set after it. Earlier
            // settings would apply to the discarded lists.
            resetGameState(1);
            dialogB.allowNone = true;
            dialogC.allowNone = true;
            dialogE.allowNone = true;
            dialogManager.setState(11, true, "");
            flagState.visible = true;
            flagState.relayout();
            
            inputHandler.visible = true;
            inputHandler.refresh();
            
            requestRepaint();
        } else if (4 == menuScreen.getSelected()) {
            buttonPanelB = null;
            System.gc();

            ScreenBuilder.setButtonLabels(StringTable.get(262), StringTable.get(263), null, 1);
            screenMode = 0;
            screenId = 15;
            
            MessageReader.collectingRequests = true;
            
            ItemListBuilder.loadChangeView();
            
            requestRepaint();
        } else if (5 == menuScreen.getSelected()) {
            // While an invite is open the selection is ignored, but choiceIndex and both input
            // flags have already been reset.
            if (MessageReader.inviteOpen) {
                return;
            }
            buttonPanelB = null;
            System.gc();
            inputHandler.refresh();
            screenId = 17;
            
            ItemListBuilder.loadTopView();
            
            flagState.visible = true;
            flagState.relayout();
            
            inputHandler.visible = true;
            
            inputHandler.refresh();
            
            choiceIndex = 0;
            requestRepaint();
        }  
        else if (7 == menuScreen.getSelected()) {
            buttonPanelB = null;
            System.gc();
            focusFlagA = false;
            exitRequested = false;
             screenId = 18;
             
              ItemListBuilder.loadUserView();
              
            requestRepaint();
        }
    }

    private void returnToMenu() {
        choiceIndex = 0;
        actionMenuOpen = false;
        // Cached data is flushed only in storage mode 4, before the view is refreshed and the form
        // closed.
        if (ScreenController.storageMode == 4) {
            CacheWorker.flush();
        }

        refreshView();
        // form may be null when no message form was opened.
        if (form != null) {
            form.close();
        }

         screenId = 24;
        flagState.visible = true;
        flagState.relayout();
        inputHandler.reset();
        requestRepaint();
    }

    public static void setInputCursor(int position) {
        cursorPosition = position;
    }

     public final void submitSelection() {
        // Acts only while the word grid (screen 30) is shown. An index outside gridLabels leaves
        // the screen unchanged.
        if (screenId != 30) {
            return;
        }
        if (wordIndex < 0 || wordIndex >= gridLabels.length) {
            return;
        }
        String selectedLabel = gridLabels[wordIndex];
        Settings.addHistory(selectedLabel);
        Dialog.rememberWord(selectedLabel);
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
            Dialog.rememberWord(selectedLabel + " ");
        }
        if (((screenId == 25 && screenMode == 0) || screenId == 67) && Dialog.getTargetType() == 5) {
            ScreenController.showMessage(result, finalPos);
            return;
        }
        if ( screenId == 53) {
            ItemListBuilder.openTextInput(StringTable.get(436), result, 0, -1, true, finalPos);
            return;
        }
        if ( screenId == 61) {
            ItemListBuilder.sendFriendMessage(result, finalPos);
            return;
        }
        if ( screenId == 18) {
            if (dialogKind == 1) {
                ItemListBuilder.applyNickInput(result, finalPos);
                return;
            }
            if (dialogKind == 2) {
                ItemListBuilder.sendChatInput(result, finalPos);
                return;
            }
            ItemListBuilder.applyUserInput(result, finalPos);
            return;
        }

        // Chat input goes out here whatever screen is being returned to, once the screen-specific
        // routes above have not returned.
        if (dialogKind == 2) {
            ItemListBuilder.sendChatInput(result, finalPos);
            return;
        }
        // Modes 1 and 4 of screen 46 open their own editor and return. Other modes fall through to
        // the dialog and get the tool settings below.
        if (previousScreen == 46) {
            int mode = Dialog.getEditMode();
            String editTitle = StringTable.get(611);
            if (mode == 1) {
                editTitle = StringTable.get(611);
                ItemListBuilder.openToolEditor(editTitle, result, mode, ItemListBuilder.modeOneLimit, true);
                return;
            }
            if (mode == 4) {
                editTitle = StringTable.get(612);
                ItemListBuilder.openToolEditor(editTitle, result, mode, ItemListBuilder.modeFourLimit, false);
                return;
            }
        }
        Dialog dialog = new Dialog(appStart);
        if (awaitingInput || previousScreen == 24) {
            dialog.okLabel = StringTable.get(193);
            dialog.setTitle(StringTable.get(194));
            dialog.maxLength = 140;
            // The text is cut to the same 140 characters the dialog allows, so a prefilled result
            // never exceeds maxLength.
            if (result.length() > 140) {
                result = result.substring(0, 140);
            }
        } else if (chatPrefix.length() > 1) {
            dialog.prefixed = true;
            // Both titled branches read configParts[4], so configParts needs at least five entries
            // on these paths.
            dialog.setTitle(StringTable.get(396) + configParts[4]);
        } else {
            dialog.setTitle(StringTable.get(66) + configParts[4]);
        }
        // Applied after the title branches, so it replaces their title and maxLength for screen
        // 46.
        if (previousScreen == 46) {
            int toolMode = Dialog.getEditMode();
            String toolTitle = StringTable.get(608);
            int toolMax = ItemListBuilder.modeTwoLimit;
            if (toolMode == 2) {
                toolTitle = StringTable.get(608);
                toolMax = ItemListBuilder.modeTwoLimit;
            } else if (toolMode == 3) {
                toolTitle = StringTable.get(610);
                toolMax = ItemListBuilder.modeThreeLimit;
            }
            dialog.maxLength = toolMax;
            dialog.setTitle(toolTitle);
            dialog.setToolStyle(true);
            dialog.okLabel = StringTable.get(36);
            dialog.toolMode = true;
        }
        dialog.setCancelable(true);
        dialog.setNumeric(false);
        dialog.setInputMode(11);
        if (finalPos < 0) {
            dialog.setText(result);
        } else {
            dialog.setTextWithCursor(result, finalPos);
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
        SyncWorker.pendingRequests.clear();
        ScreenController.setSyncState(1);
        System.gc();
    }

    public static void returnFromTransition() {
        // Pending requests are dropped before the saved dialog state and screen are restored.
        SyncWorker.pendingRequests.clear();
        dialogManager.setState(savedY, true, "");
        screenId = afterTransitionScreen;
    }
}
