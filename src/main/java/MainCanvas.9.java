import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.Timer;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.control.VolumeControl;

public final class MainCanvas extends GameCanvas implements Runnable {
    public static MainCanvas instance = null;
    public static AppStart appStart;
    public static ControlBar stateLabel;
    public static ControlBar inputHandler;
    public static ItemListView listView;
    public static Screen popup;
    public static int loadStep2 = 0;
    private static volatile Thread gameThread = null;
    public static int appState = 1;
    public static Timer gameTimer = null;
    public static Button buttonOne = null;
    public static Button buttonThree = null;
    public static MenuItem[] buttons = null;
    public static boolean paused = false;
    public static byte accountType = 0;
    public static boolean offlineMode = false;
    public static ItemListView currentMenu = null;
    public static int selectedIndex = -1;
    public static String hintText = null;
    public static int screenMode = 0;
    public static String statusText;
    public static ItemListView activeMenu;
    public static int activeTab;
    public static int cursorIndex;
    public static ItemListView infoPanel;
    public static ItemListView dialogD;
    public static ItemListView itemPanel;
    public static boolean listReady;
    public static String playerName;
    public static String configC;
    public static int savedTab;
    public static ItemListView gridPanel;
    public static int cursorX;
    public static int cursorY;
    public static int dragY;
    public static boolean flagD;
    public static boolean flagE;
    public static boolean flagF;
    public static boolean autoEnter;
    public static int selectA;
    public static int selectB;
    public static int prefIndex;
    public static int selectE;
    private static boolean flagL;
    public static int selectF;
    public static boolean autoConfirm;
    public static int indexA;
    public static int indexB;
    public static int indexC;
    public static boolean compactList;
    public static boolean flagQ;
    public static boolean autoScroll;
    public static int cacheLimit;
    public static int selectG;
    public static boolean debugMode2;
    public static int selectH;
    public static boolean consoleHidden;
    public static ChoiceList effectLayer;
    public static String bestScore;
    public static String birthdayText;
    public static boolean actionMenuOpen;
    private static Screen panelAe;
    private static Screen panelAg;
    private static Screen panelAi;
    private static Screen panelAk;
    private static Screen panelAm;
    private static Screen panelAo;
    private static int pendingMode;
    private static int modeL;
    private String typingText = "";
    public static String pendingValue;
    public static int waitState;
    public static int indexAg;
    public static int indexAh;
    public static int listPageSize;
    public static boolean effectActive;
    public static int indexAm;
    public static int indexAn;
    public static int screenId;
    public static int choiceIndex;
    private static String idKeyA;
    private static String deviceId2;
    private static VolumeControl musicVolume;
    private static VolumeControl voiceVolume;
    private static VolumeControl effectVolume;
    private static VolumeControl airVolume;
    private boolean payloadSent = false;
    public static SoftKeyMenu dialogManager;
    public static Sprite autoEnterSprite;
    public static Sprite panelCe;
    public static Sprite panelCf;
    private static SocketConnection loginSocket;
    public static OutputStream loginOutput;
    public static DeviceController device;
    public static int actionCode;

    /**
     * The command id is read before any branch. Action codes are tested first, and only when none
     * of them matches does the command id decide what happens.
     */
    private void handleActionCodes() {
        modeL = dialogManager.getCommandId();
        // Codes 12, 10 and 11 differ only in the pending mode they set (2, 3 or 4). Code 12 resets
        // the choice index instead of refreshing the screen.
        if (actionCode == 12) {
            screenId = savedTab;
            pendingMode = 2;
            appState = 15;
            showAlertScreen();
            choiceIndex = 0;
            popup = null;
            return;
        }

        if (actionCode == 10) {
            screenId = savedTab;
            pendingMode = 3;
            appState = 15;
            showAlertScreen();
            refreshScreen();
            popup = null;
            return;
        }

        if (actionCode == 11) {
            screenId = savedTab;
            pendingMode = 4;
            appState = 15;
            showAlertScreen();
            refreshScreen();
            popup = null;
            return;
        }

        if (actionCode == 9) {
            screenId = savedTab;
            ItemListBuilder.showWarning(null);
            popup = null;
            return;
        }

        if (actionCode == 8) {
            screenId = savedTab;
            ItemListBuilder.showAltDialog(null);
            popup = null;
            return;
        }

        if (actionCode == 7) {
            screenId = savedTab;
            ItemListBuilder.showDefaultMessage(null);
            popup = null;
            return;
        }

        // Codes 5 and 16 return without clearing the popup, unlike the codes above.
        if (actionCode == 5)
            return;

        if (actionCode == 16)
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
                target = playerName;
            } else if (screen == 25) {
                comeFromPlayerScreen = true;
                target = playerName;
            } else if (screen == 19) {
                comeFromPlayerScreen = true;
                target = playerName;
            }

            if (comeFromPlayerScreen) {
                String msg = StringTable.getString(583);
                ItemListBuilder.showTextDialogNoClose(msg, 0);
                waitState = 1;
                SyncWorker.queueName(target);
                startLoader();
            }
            return;
        }

        if (modeL == 17) {
            typingText = "\n\n " + configC + StringTable.getString(431) + " \n\n\n";
            String s = StringTable.getString(587) + configC +
                    StringTable.getString(588);
            ItemListBuilder.showTextDialogNoClose(s, 4);
            waitState = 1;
            SyncWorker.queueIfAbsent("44|" + deviceId2 + "|" + playerName);
            startLoader();
            return;
        }

        // Requests are pipe-separated fields behind a numeric type. This builds
        // "54|<device>|<player>|1", and command 28 differs only in the last field, "2".
        if (modeL == 27) {
            String t27 = "54|" + deviceId2 + "|" + playerName + "|" + "1";
            SyncWorker.queueIfAbsent(t27);
            finishAction();
            return;
        }

        if (modeL == 28) {
            String t28 = "54|" + deviceId2 + "|" + playerName + "|" + "2";
            SyncWorker.queueIfAbsent(t28);
            finishAction();
            return;
        }

        // Queued only in debug mode and only when the player name is not "1". Otherwise nothing
        // happens, and finishAction is not called.
        if (modeL == 29) {
            if (!MessageUtils.debugMode) {
            } else if ("1".equals(playerName)) {
            } else {
                String t29 = "49|" + deviceId2 + "|" + pendingValue;
                SyncWorker.queueIfAbsent(t29);
                finishAction();
            }
            return;
        }

        if (modeL == 30) {
            if (!MessageUtils.debugMode) {
            } else if ("1".equals(playerName)) {
            } else {
                String t30 = "50|" + deviceId2 + "|" + playerName;
                SyncWorker.queueIfAbsent(t30);
                finishAction();
            }
            return;
        }

        if (modeL == 34) {
            String t34 = "74|" + playerName + "|" + MessageUtils.findEntryValue(playerName);
            SyncWorker.queueIfAbsent(t34);
            finishAction();
            return;
        }

        if (modeL == 37) {
            String t37 = "70|" + playerName;
            SyncWorker.queueIfAbsent(t37);
            finishAction();
            return;
        }

        if (modeL == 38) {
            String t38 = "71|" + playerName;
            SyncWorker.queueIfAbsent(t38);
            finishAction();
            return;
        }

        if (modeL != 39) {
            return;
        }
        // Items of type 1 are cleared only when the dialog exists; the notification below is sent
        // regardless.
        if (dialogD != null)
            dialogD.clearItemType(1);
        notifyPlayer("\n\n\n " + configC, StringTable.getString(757));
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
            target = playerName;
        } else if (screen == 25) {
            comeFromPlayerScreen = true;
            target = playerName;
        } else if (screen == 19) {
            comeFromPlayerScreen = true;
            target = playerName;
        }

        if (comeFromPlayerScreen) {
            String msg = prefix + suffix;
            ItemListBuilder.showTextDialogNoClose(msg, 0);
            waitState = 1;
            SyncWorker.queueName(target);
            startLoader();
        }
    }

    private void applySettings(boolean save) {
        // cursorY from 0 to length-1 picks a palette entry. Exactly length selects the extra
        // option applied with false. Any other value leaves the palette unchanged.
        if (cursorY >= 0 && cursorY < Palette.entries.length) {
            Palette.current = Palette.entries[cursorY];
            Palette.apply(true);
        } else if (cursorY == Palette.entries.length) {
            Palette.apply(false);
        }
        GameSettings.flagD = flagD;
        GameSettings.flagE = flagE;
        GameSettings.flagF = flagF;
        GameSettings.autoEnter = autoEnter;
        // VolumeControl levels run 0 to 100, so prefIndex 7 gives 70. All four channels get the
        // same level, and absent controls are skipped.
        int level = prefIndex * 10;
        if (musicVolume != null) {
            musicVolume.setLevel(level);
        }
        if (voiceVolume != null) {
            voiceVolume.setLevel(level);
        }
        if (effectVolume != null) {
            effectVolume.setLevel(level);
        }
        if (airVolume != null) {
            airVolume.setLevel(level);
        }
        GameSettings.setFlagL(flagL);
        GameSettings.setCompactList(compactList);
        GameSettings.setFlagQ(flagQ);
        GameSettings.setAutoScroll(autoScroll);
        ScreenController.setCacheLimit(cacheLimit);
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
        int mode = MessageUtils.getOsType();
        int index;
        // Rows cursorX to cursorX+3 form a four-way radio group. All four are reset to frame 0
        // before the chosen row gets frame 1. With cursorX 5 and row 7, cursorY becomes 2.
        if ((index = gridPanel.getCursorRow()) >= cursorX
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
        } else if (index == selectE) {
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
        } else if (index == indexA) {
            if (compactList = !compactList) {
                gridPanel.setSpriteAt(autoEnterSprite, index, 1);
            } else {
                gridPanel.setSpriteAt(autoEnterSprite, index, 0);
            }
        } else if (index == indexB) {
            if (flagQ = !flagQ) {
                gridPanel.setSpriteAt(autoEnterSprite, index, 1);
            } else {
                gridPanel.setSpriteAt(autoEnterSprite, index, 0);
            }
        } else if (index == indexC) {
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
        ScreenBuilder.showAccountForm();
        stateLabel.visible = false;
        inputHandler.visible = true;
        inputHandler.applyPresetC();
    }

    private static void resetFlags() {
        actionMenuOpen = false;
        indexAm = 0;
        indexAn = 0;
    }

    private void restartFromState() {
        resetFlags();
        stateLabel.visible = true;
        stateLabel.applyPresetH();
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
        GameSettings.commit();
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
                    AdCache.saveValue("_town_bt", bestScore);
                }
                if (birthdayText != null && birthdayText.length() > 0) {
                    AdCache.saveValue("_birthday_bt", birthdayText);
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
        if (playerName.equals(deviceId2)) {
            if (effectLayer.getSelection() == 0) {
                effectActive = false;
                effectLayer = null;
                resetToMainMenu();
                refreshScreen();
                return;
            }
            if (effectLayer.getSelection() == 1) {
                effectActive = false;
                effectLayer = null;
                ScreenController.refreshList();
                refreshScreen();
                return;
            }
        } else if (effectLayer.getSelection() == 0) {
            effectActive = false;
            effectLayer = null;
            ScreenController.refreshList();
            refreshScreen();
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

}
