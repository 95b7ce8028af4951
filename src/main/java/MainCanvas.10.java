import java.util.Timer;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen game canvas that routes every key press by appState, popup code and screenId; its
 * state lives in static fields shared across the program.
 */
public final class MainCanvas extends GameCanvas implements Runnable
{
    public static MainCanvas instance = null;
    public static AppStart appStart;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenWidth2;
    private int lastAction;
    public static StatusBar headerBar;
    public static StatusBar bottomBar;
    public static PopupLabel flagState;
    public static PopupLabel inputHandler;
    public static ChoiceList menuLeft = null;
    public static Screen dialog = null;
    public static ItemListView currentMenu2;
    public static Screen popup;
    public static int loadStep2 = 0;
    public static int frameTick = 0;
    private static volatile Thread gameThread = null;
    public static int appState = 1;
    public static Device textRenderer = null;
    public static int bottomY = 0;
    public static int cursorIndex2 = 0;
    public static ItemListView activeScreen = null;
    public static boolean errorShown = false;
    private static boolean dialogModal = false;
    public static GameSession menuScreen = null;
    public static Timer gameTimer = null;
    public static Image[] images = null;
    public static MessageMenu form = null;
    public static Button buttonOne = null;
    public static Button buttonTwo = null;
    public static Button buttonThree = null;
    public static Button buttonSix = null;
    public static Button labelN = null;
    public static MenuItem[] buttons = null;
    public static boolean paused = false;
    public static byte accountType = 0;
    private static boolean autoEnter2 = false;
    public static boolean resumeFlag = false;
    public static String statusText = "";
    public static String token = null;
    public static boolean loggedIn = false;
    public static ItemListView currentMenu = null;
    public static int selectedIndex = -1;
    public static String hintText = null;
    public static int lastSelection = -1;
    public static int pendingSelection = -1;
    public static int bgColor = 2978633;
    public static int scrollOffsetX = 0;
    public static int scrollOffsetY = 0;
    public static int rowIndex = 0;
    public static int screenMode = 0;
    public static boolean needsRedraw = false;
    public static String emptyLabel = "";
    public static ItemListView bottomPanel = null;
    public static Image[] frameImages = null;
    public static String[] labels = null;
    public static int[] imageOffsets;
    private static int[] keyCodes;
    public static boolean debugMode;
    /**
     * Cell of the 3x3 grid on screen 16, 0 to 8, numbered row by row.
     */
    private static int gridCursor;
    public static String buildTag2;
    public static String email;
    public static String avatarUrl;
    public static String centerCommand;
    public static String centerCommandHint;
    public static boolean activeFlag;
    public static ItemListView activeMenu;
    public static int activeTab;
    public static int cursorIndex;
    public static ItemListView dialogA;
    public static ItemListView currentPage;
    public static ItemListView dialogB;
    public static ItemListView dialogD;
    public static boolean confirmFlag;
    public static boolean resetFlag;
    public static boolean introDone;
    public static int listOffset;
    public static boolean firstRun;
    public static int clickCounter;
    public static int bonusValue;
    public static boolean bannerFlagA;
    public static boolean bannerFlagB;
    public static boolean bannerFlagC;
    public static int slotA;
    public static int slotB;
    public static int slotC;
    public static int slotJ;
    public static ItemListView itemPanel;
    public static ItemListView buttonPanelB;
    public static boolean listVisible;
    public static ItemListView dockPanel;
    public static boolean listFlag;
    public static boolean listActive;
    public static ItemListView listPanelI;
    public static ItemListView hintPanel;
    public static boolean ruleA;
    public static boolean exitFlag;
    public static boolean cancelled;
    public static int ruleCount;
    public static boolean readyFlag;
    public static boolean ruleE;
    private static boolean cacheReady;
    public static boolean ruleH;
    public static String fallbackText;
    public static String fallbackHint;
    public static String hintText2;
    public static String textC;
    public static String configA;
    public static String playerName;
    public static String configC;
    public static String configD;
    public static String configE;
    public static int backScreenId;
    public static int targetScreenId;
    public static int returnState;
    public static boolean connected;
    public static ItemListView footerPanel;
    public static ItemListView gridPanel;
    public static int cursorY;
    public static int dragX;
    public static boolean flagD;
    public static boolean flagE;
    public static boolean flagF;
    public static boolean autoEnter;
    public static boolean flagH;
    public static boolean flagI;
    public static boolean flagJ;
    public static boolean flagK;
    public static int selectC;
    public static int prefIndex;
    public static int speedB;
    private static boolean flagL;
    public static boolean flagM;
    public static boolean flagO;
    public static boolean compactList;
    public static boolean flagQ;
    public static boolean autoScroll;
    public static boolean flagS;
    public static boolean flagT;
    public static boolean flagU;
    public static boolean flagV;
    public static int cacheLimit;
    public static int offsetC;
    public static boolean debugMode2;
    public static boolean flagW;
    public static boolean consoleHidden;
    public static boolean flagY;
    private static boolean flagZ;
    public static int selectI;
    private static int selectJ;
    public static int indexD;
    public static int indexE;
    public static int indexF;
    public static int indexG;
    public static int indexH;
    public static int indexI;
    public static int indexJ;
    public static int indexK;
    public static ChoiceList panelO;
    public static ChoiceList panelP;
    public static ChoiceList panelQ;
    public static ChoiceList panelR;
    public static ChoiceList panelS;
    public static ChoiceList panelT;
    public static ChoiceList effectLayer;
    public static ChoiceList panelV;
    public static String bestScore;
    public static int countAj;
    public static String phoneNumber;
    public static String password;
    public static boolean actionMenuOpen;
    private static Screen panelAc;
    private static Screen panelAd;
    private static int modeC;
    private static Screen panelAf;
    private static int modeD;
    private static Screen panelAh;
    private static int modeE;
    private static Screen panelAj;
    private static int modeF;
    private static Screen panelAl;
    private static int modeG;
    private static Screen panelAn;
    private static int modeH;
    private static boolean flagAf;
    private static boolean flagAg;
    private static boolean flagAh;
    private static boolean flagAi;
    private static boolean flagAj;
    private static boolean busyFlag;
    private static int modeI;
    private boolean focusFlagA = false;
    private boolean exitRequested = false;
    private static int errorKind;
    public static int indexAf;
    /**
     * Soft-key codes for the current key: -6 and -7 by default, -21 and -22 after one of those
     * keys.
     */
    private static int offsetD;
    private static int offsetE;
    /**
     * Set to -101 after key -8, otherwise -100.
     */
    public static int offsetF;
    /**
     * Last scroll direction on screen 19: 1 up, 2 down, 0 otherwise.
     */
    public static int indexAi;
    public static boolean confirmPending;
    private boolean resultFlag = false;
    public static int modeM;
    private boolean showLogo = false;
    public static boolean effectActive;
    private static Config loadingScreen;
    private static FileBrowser panelAv;
    private String lastInputA = "";
    public static int transitionCode;
    private static int indexAl;
    /**
     * Open action-menu level: 0 closed, 1 root, other values one submenu each.
     */
    public static int indexAm;
    /**
     * Screen the action menu or a submenu action was started from.
     */
    public static int indexAn;
    public static int screenId;
    public static int indexAx;
    public static ItemListView panelAw;

    /**
     * Key dispatch runs in a fixed order: idle-timer reset, the appState 1 gate, device key
     * remapping, soft-key mapping, modal popups by actionCode2, appState 14 cancellation, and then
     * the per-screen handlers, which run only in appState 0. Any exception in the screen handlers
     * drops the key silently.
     */
    public final void keyPressed(int keyCode) {
        Platform.resetIdleTimer();
        // In appState 1 every key is dropped, but only after the idle timer has been reset.
        if (appState == 1) {
            return;
        }
        int deviceKind;
        // On device kinds 6, 3 and 12, key code -11 is handled as -7, except on screen 24.
        if (((deviceKind = Platform.getDeviceKind()) == 6 || deviceKind == 3 || deviceKind == 12) && keyCode == -11 && screenId != 24) {
            keyCode = -7;
        }
        // offsetF stays -100 for every key except -8, which sets it to -101. Screen 26 treats that
        // value like fire.
        offsetF = -100;
        // offsetD and offsetE hold the pair of soft-key codes the handlers compare against. Keys
        // -21 and -22 select that pair, and every other key uses -6 and -7. Soft keys get
        // lastAction 0; other keys get their Canvas game action (1 up, 6 down, 2 left, 5 right, 8
        // fire).
        if (keyCode == -6) {
            lastAction = 0;
            offsetD = -6;
            offsetE = -7;
        } else if (keyCode == -7) {
            lastAction = 0;
            offsetD = -6;
            offsetE = -7;
        } else if (keyCode == -8) {
            lastAction = 0;
            offsetD = -6;
            offsetE = -7;
            offsetF = -101;
        } else if (keyCode == -21) {
            lastAction = 0;
            offsetD = -21;
            offsetE = -22;
        } else if (keyCode == -22) {
            lastAction = 0;
            offsetD = -21;
            offsetE = -22;
        } else {
            lastAction = getGameAction(keyCode);
            offsetD = -6;
            offsetE = -7;
        }
        // In appState 11 on screen 8, offsetE stops tasks and releases resources before exiting.
        if (appState == 11 && keyCode == offsetE && screenId == 8) {
            stopTasks();
            releaseResources();
            appStart.exit(true);
            return;
        }
        // actionCode2 values 15, 19, 18 and 17 mark modal popups that consume every key, so no
        // screen handler below runs while one is showing.
        if (actionCode2 == 15) {
            if (keyCode == offsetD) {
                actionCode2 = 0;
                popup = null;
                requestRepaint();
            }
            return;
        }
        if (actionCode2 == 19) {
            // Confirming this popup leaves offline mode, saves settings and restarts from the
            // start screen with appState 0.
            if (keyCode == offsetD) {
                flagZ = true;
                saveSettings();
                appState = 0;
                actionCode2 = 0;
                popup = null;
                Platform.offlineMode = false;
                showNoticeA();
                restartToStart();
                requestRepaint();
                return;
            }
            if (keyCode == offsetE) {
                actionCode2 = 0;
                popup = null;
                requestRepaint();
            }
            return;
        }
        if (actionCode2 == 18) {
            // offsetD submits only on screen 25 with screenMode 0. It copies login and password
            // from loginForm, sets the account and flags a pending login before submitting. In
            // offline mode every key is ignored here, back included, and the popup stays.
            if (screenId == 25 && screenMode == 0) {
                if (Platform.offlineMode) {
                    requestRepaint();
                    return;
                }
                if (keyCode == offsetD) {
                    actionCode2 = 0;
                    popup = null;
                    fallbackText = loginForm.getLogin();
                    fallbackHint = loginForm.getPassword();
                    Platform.setAccount(fallbackText);
                    Network.loginPending = true;
                    Controller.submit("");
                }
            }
            if (keyCode == offsetE) {
                actionCode2 = 0;
                popup = null;
                requestRepaint();
            }
            return;
        }
        if (actionCode2 == 17) {
            return;
        }
        // appState 14 reacts only to offsetE and cancels the work of the current screen.
        // Afterwards the method goes on only if appState has become 0.
        if (appState == 14) {
            if (keyCode != offsetE) {
                return;
            }
            if (screenId == 31 && actionCode2 == 3) {
                reloadScreen();
                return;
            }
            // Screens 68 and 62 ignore the key while gameThread is null.
            if (screenId == 68) {
                if (gameThread == null) {
                    return;
                }
                reloadScreen();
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
                    Network.cancel();
                    return;
                }
                if (root != 2) {
                    reloadScreen();
                }
                return;
            }
            if (screenId == 15) {
                if (gameThread != null) {
                    Chat.stop();
                }
            } else if (screenId == 43) {
                exitPending = true;
                Network.stateUpload = 201;
            } else if (screenId == 19) {
                exitPending = true;
                Network.stateGoods = 201;
            } else if (screenId != 18) {
                if (screenId == 14) {
                    exitPending = true;
                    Network.stateHome = 201;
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
                    Network.busy = false;
                    listOffset = listOffsetDefault;
                    Chat.active = false;
                    Chat.waiting = false;
                    Network.stateHome = 0;
                    Network.needsRefresh = true;
                    Network.needsReload = true;
                    Network.busy = false;
                    reloadScreen();
                    if (Network.hasQueued()) {
                        Network.sendQueued();
                        reloadScreen();
                    }
                } else if (transitionCode == 7) {
                    transitionCode = 0;
                    exitPending = true;
                    Chat.active = false;
                    Chat.waiting = false;
                    Network.stateHome = 0;
                    Network.needsRefresh = true;
                    Network.needsReload = true;
                    Network.busy = false;
                    reloadScreen();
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
            if (keyCode == offsetE) {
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
            reloadScreen();
            requestRepaint();
            return;
        }
        offsetF = -100;
        if (keyCode == -6) {
            lastAction = 0;
            offsetD = -6;
            offsetE = -7;
        } else if (keyCode == -7) {
            lastAction = 0;
            offsetD = -6;
            offsetE = -7;
        } else if (keyCode == -8) {
            lastAction = 0;
            offsetD = -6;
            offsetE = -7;
            offsetF = -101;
        } else if (keyCode == -21) {
            lastAction = 0;
            offsetD = -21;
            offsetE = -22;
        } else if (keyCode == -22) {
            lastAction = 0;
            offsetD = -21;
            offsetE = -22;
        } else {
            lastAction = getGameAction(keyCode);
            offsetD = -6;
            offsetE = -7;
        }
        // Exceptions here drop the key. Fields changed before the throw stay changed.
        try {
            // soft keys carry no game action
            if (keyCode == offsetD) {
                lastAction = -1000;
            } else if (keyCode == offsetE) {
                lastAction = -1000;
            } else {
                lastAction = getGameAction(keyCode);
            }
            if (screenId == 24) {
                if (keyCode == offsetD && actionCode2 == 14) {
                    openPlatformUrl();
                    return;
                }
                if (keyCode == offsetE && actionCode2 == 14) {
                    actionCode2 = 0;
                    popup = null;
                    requestRepaint();
                    return;
                }
                if (actionCode2 == 14) {
                    return;
                }
            }
            // Outside the action menu, offsetD toggles the menu on screen 24, cycles screenMode on
            // screen 26 and refreshes the home list on screen 14. Screen 15 and all other screens
            // fall through to their own handlers.
            if (keyCode == offsetD) {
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
                            switchTab(false, true);
                            confirmPending = false;
                            requestRepaint();
                            return;
                        }
                        if (screenId == 14) {
                            int focusedIndex = 0;
                            ItemListView homeList;
                            if ((homeList = getHomeList()) != null) {
                                focusedIndex = homeList.getSelectedIndex();
                            }
                            screenMode++;
                            Controller.refreshHome();
                            // More home items are loaded only when nothing was selected and
                            // inputMode is not 2.
                            if (focusedIndex == -1 && Platform.inputMode != 2) {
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
                        Menus.buildPanelO();
                        indexAm = 1;
                        panelO.setSelectedIndex(0);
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
            // root panelO, 2 panelP, 3 panelQ, 4 panelR, 5 panelS, 6 panelT, 8 panelV.
            if (actionMenuOpen) {
                if (lastAction == 1) {
                    if (indexAm == 1) {
                        panelO.selectPrevious();
                    } else if (indexAm == 2) {
                        panelP.selectPrevious();
                    } else if (indexAm == 3) {
                        panelQ.selectPrevious();
                    } else if (indexAm == 4) {
                        panelR.selectPrevious();
                    } else if (indexAm == 5) {
                        panelS.selectPrevious();
                    } else if (indexAm == 6) {
                        panelT.selectPrevious();
                    } else if (indexAm == 8) {
                        panelV.selectPrevious();
                    }
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    if (indexAm == 1) {
                        panelO.selectNext();
                    } else if (indexAm == 2) {
                        panelP.selectNext();
                    } else if (indexAm == 3) {
                        panelQ.selectNext();
                    } else if (indexAm == 4) {
                        panelR.selectNext();
                    } else if (indexAm == 5) {
                        panelS.selectNext();
                    } else if (indexAm == 6) {
                        panelT.selectNext();
                    } else if (indexAm == 8) {
                        panelV.selectNext();
                    }
                    requestRepaint();
                    return;
                }
                // Inside this block, right opens a submenu and fire or offsetD activate the
                // current item. Left and offsetE skip it and are handled after the block.
                if (lastAction != 2 && keyCode != offsetE) {
                    // Right opens a submenu only from the root level; inside a submenu it does
                    // nothing.
                    if (lastAction == 5) {
                        if (panelO.getSelectedIndex() == indexE) {
                            if (indexAm == 1) {
                                indexAm = 8;
                                Menus.buildPanelV();
                                panelV.setSelectedIndex(0);
                                requestRepaint();
                            }
                            return;
                        }
                        if (panelO.getSelectedIndex() == indexD) {
                            if (indexAm == 1) {
                                indexAm = 6;
                                Menus.buildPanelT();
                                panelT.setSelectedIndex(0);
                                requestRepaint();
                            }
                            return;
                        }
                        if (panelO.getSelectedIndex() == indexK) {
                            if (indexAm == 1) {
                                indexAm = 5;
                                panelS = null;
                                Menus.buildPanelS();
                                panelS.setSelectedIndex(0);
                                requestRepaint();
                            }
                            return;
                        }
                        if (panelO.getSelectedIndex() == selectI) {
                            if (indexAm == 1) {
                                indexAm = 3;
                                Menus.buildPanelQ();
                                panelQ.setSelectedIndex(0);
                                requestRepaint();
                            }
                            return;
                        }
                        if (panelO.getSelectedIndex() == indexH) {
                            if (indexAm == 1) {
                                indexAm = 2;
                                Menus.buildPanelP();
                                panelP.setSelectedIndex(0);
                                requestRepaint();
                            }
                            return;
                        }
                        if (panelO.getSelectedIndex() == indexI) {
                            if (indexAm == 1) {
                                indexAm = 4;
                                Menus.buildPanelR();
                                panelR.setSelectedIndex(0);
                                requestRepaint();
                            }
                            return;
                        }
                        return;
                    }
                    // Keys other than fire and offsetD stop here.
                    if (lastAction != 8 && keyCode != offsetD) {
                        if (keyCode == offsetE) {
                            closeActionMenu();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (indexAm == 1) {
                        if (panelO.getSelectedIndex() == indexK) {
                            if (indexAm == 1) {
                                indexAm = 5;
                                panelS = null;
                                Menus.buildPanelS();
                                panelS.setSelectedIndex(0);
                                requestRepaint();
                                return;
                            }
                            return;
                        }
                        if (panelO.getSelectedIndex() == indexJ) {
                            indexAm = 0;
                            actionMenuOpen = false;
                            StartTask start = new StartTask(appStart);
                            start.setMode(2);
                            start.start();
                            return;
                        }
                        if (panelO.getSelectedIndex() == indexF) {
                            screenId = 52;
                            indexAm = 0;
                            actionMenuOpen = false;
                            Menus.buildFooterPanel();
                            requestRepaint();
                            return;
                        }
                        if (panelO.getSelectedIndex() == indexG) {
                            screenId = 49;
                            indexAm = 0;
                            actionMenuOpen = false;
                            flagState.visible = true;
                            flagState.applyPresetA();
                            inputHandler.visible = true;
                            inputHandler.applyPresetC();
                            Ui.initSettings();
                            requestRepaint();
                            return;
                        }
                        if (panelO.getSelectedIndex() == indexE) {
                            if (indexAm == 1) {
                                indexAm = 8;
                                panelV = null;
                                Menus.buildPanelV();
                                panelV.setSelectedIndex(0);
                                requestRepaint();
                                return;
                            }
                            return;
                        }
                        if (panelO.getSelectedIndex() != selectJ) {
                            if (panelO.getSelectedIndex() == selectI) {
                                if (indexAm == 1) {
                                    indexAm = 3;
                                    Menus.buildPanelQ();
                                    panelQ.setSelectedIndex(0);
                                    requestRepaint();
                                    return;
                                }
                                return;
                            }
                            if (panelO.getSelectedIndex() == indexH) {
                                if (indexAm == 1) {
                                    indexAm = 2;
                                    Menus.buildPanelP();
                                    panelP.setSelectedIndex(0);
                                    requestRepaint();
                                    return;
                                }
                                return;
                            }
                            if (panelO.getSelectedIndex() == indexD) {
                                if (indexAm == 1) {
                                    indexAm = 6;
                                    Menus.buildPanelT();
                                    panelT.setSelectedIndex(0);
                                    requestRepaint();
                                    return;
                                }
                                return;
                            }
                            // The last root item leaves for screen 24 through goBack. Device kinds
                            // 2 and 9 show a notice on screen 63 instead.
                            if (panelO.getSelectedIndex() == panelO.size() - 1) {
                                int platform;
                                if ((platform = Platform.getDeviceKind()) == 2) {
                                    screenId = 63;
                                    Ui.showAlert(StringTable.get(432), 0);
                                    requestRepaint();
                                    confirmInfo();
                                    return;
                                }
                                if (platform == 9) {
                                    screenId = 63;
                                    Ui.showAlert(StringTable.get(432), 0);
                                    requestRepaint();
                                    confirmInfo();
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
                                goBack();
                                return;
                            }
                            if (panelO.getSelectedIndex() == indexI) {
                                if (indexAm == 1) {
                                    indexAm = 4;
                                    Menus.buildPanelR();
                                    panelR.setSelectedIndex(0);
                                    requestRepaint();
                                }
                                return;
                            }
                        }
                        return;
                    }
                    if (indexAm == 2) {
                        if (Platform.offlineMode) {
                            indexAn = screenId;
                            indexAm = 0;
                            actionMenuOpen = false;
                            requestRepaint();
                            return;
                        }
                        // Account items require a registered platform; otherwise an alert with
                        // code 15 is shown and registration opens.
                        if (!Platform.registered) {
                            String dialogText = Controller.format(StringTable.get(495));
                            Ui.showAlert(dialogText, 15);
                            openRegistration();
                            return;
                        }
                        if (panelP.firstActionIndex() == panelP.getSelectedIndex()) {
                            indexAn = screenId;
                            indexAm = 0;
                            actionMenuOpen = false;
                            openAccountEdit();
                            return;
                        }
                        if (panelP.secondActionIndex() == panelP.getSelectedIndex()) {
                            indexAn = screenId;
                            indexAm = 0;
                            actionMenuOpen = false;
                            openAccountSettings();
                            return;
                        }
                        if (panelP.infoIndex() == panelP.getSelectedIndex()) {
                            closeActionMenu();
                            requestRepaint();
                            String info = StringTable.get(433) + accountId + StringTable.get(434) + phoneNumber
                                    + StringTable.get(435) + password;
                            showInfo(info, false);
                            return;
                        }
                        return;
                    }
                    if (indexAm == 3) {
                        if (Platform.offlineMode) {
                            indexAn = screenId;
                            indexAm = 0;
                            actionMenuOpen = false;
                            requestRepaint();
                            return;
                        }
                        // Item 2 sets transitionCode 7, which the appState 14 cancel path checks
                        // for.
                        if (2 == panelQ.getSelectedIndex()) {
                            closeActionMenu();
                            backScreenId = screenId;
                            targetScreenId = 24;
                            transitionCode = 7;
                            pendingMode = defaultMode;
                            Ui.openTransition(transitionCode);
                            requestRepaint();
                            return;
                        }
                        if (1 == panelQ.getSelectedIndex()) {
                            closeActionMenu();
                            returnState = screenId;
                            backScreenId = screenId;
                            targetScreenId = 24;
                            // The profile fields are copied before prepareProfile runs and the
                            // screen switches to 43. The image is looked up by playerName.
                            configA = profileName;
                            playerName = profileName;
                            configC = profileInfo;
                            configE = "";
                            configD = "";
                            prepareProfile();
                            screenId = 43;
                            Image img = (Image) Network.lookup(playerName);
                            Controller.showImage(img);
                            return;
                        }
                        if (panelQ.getSelectedIndex() == 0) {
                            openProfile();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (indexAm == 4) {
                        // The selection is read before closeActionMenu runs, and then passed on.
                        int pos = panelR.getSelectedIndex();
                        closeActionMenu();
                        requestRepaint();
                        handlePaymentChoice(pos);
                        return;
                    }
                    if (indexAm == 5) {
                        if (panelS == null) {
                            return;
                        }
                        int pos = panelS.getSelectedIndex();
                        int indexLast = panelS.size() - 1;
                        // The item at index 2 acts only when logged in; -1 never matches a
                        // selection. When logged in, it is checked before the last-item case.
                        int indexCloseDrawer;
                        if (Platform.isLoggedIn()) {
                            indexCloseDrawer = 2;
                        } else {
                            indexCloseDrawer = -1;
                        }
                        if (indexCloseDrawer == pos) {
                            indexAn = screenId;
                            indexAm = 0;
                            actionMenuOpen = false;
                            showInfo(StringTable.get(728), false);
                            requestRepaint();
                            return;
                        }
                        // Items 0 and 1 switch to appState 15 with errorKind 5 or 6 and apply it
                        // at once.
                        if (pos == 0) {
                            indexAn = screenId;
                            indexAm = 0;
                            actionMenuOpen = false;
                            requestRepaint();
                            errorKind = 5;
                            appState = 15;
                            applyState();
                            return;
                        }
                        if (1 == pos) {
                            indexAn = screenId;
                            indexAm = 0;
                            actionMenuOpen = false;
                            requestRepaint();
                            errorKind = 6;
                            appState = 15;
                            applyState();
                            return;
                        }
                        if (indexLast == pos) {
                            indexAm = 0;
                            actionMenuOpen = false;
                            flagState.visible = true;
                            inputHandler.visible = true;
                            Ui.closeMenu();
                            return;
                        }
                        return;
                    }
                    if (indexAm == 6) {
                        if (panelT == null) {
                            return;
                        }
                        indexAm = 0;
                        actionMenuOpen = false;
                        if (panelT.getSelectedIndex() == 0) {
                            openLink(StringTable.get(616), 2);
                        } else if (1 == panelT.getSelectedIndex()) {
                            openLink(StringTable.get(617), 3);
                        } else if (2 == panelT.getSelectedIndex()) {
                            openLink(StringTable.get(618), 4);
                        } else if (3 == panelT.getSelectedIndex()) {
                            openLink(StringTable.get(619), 5);
                        }
                        requestRepaint();
                        return;
                    }
                    if (indexAm == 8) {
                        if (panelV == null) {
                            return;
                        }
                        if (panelV.getSelectedIndex() == 0) {
                            indexAm = 0;
                            actionMenuOpen = false;
                            flagState.visible = true;
                            inputHandler.visible = true;
                            Ui.closeMenu();
                            return;
                        }
                        if (1 == panelV.getSelectedIndex()) {
                            indexAm = 0;
                            actionMenuOpen = false;
                            openExtraOption();
                            requestRepaint();
                            return;
                        }
                    }
                    return;
                }
                // At the root, offsetE closes the menu. In a submenu, left or offsetE return to
                // the root only when the root item under the cursor matches the open submenu.
                if (indexAm == 1 && keyCode == offsetE) {
                    closeActionMenu();
                    requestRepaint();
                    return;
                }
                if (panelO.getSelectedIndex() == selectI) {
                    if (indexAm == 3) {
                        indexAm = 1;
                        panelQ = null;
                        requestRepaint();
                    }
                    return;
                }
                if (panelO.getSelectedIndex() == indexH) {
                    if (indexAm == 2) {
                        indexAm = 1;
                        panelP = null;
                        requestRepaint();
                    }
                    return;
                }
                if (panelO.getSelectedIndex() == indexI) {
                    if (indexAm == 4) {
                        indexAm = 1;
                        panelP = null;
                        requestRepaint();
                    }
                    return;
                }
                if (panelO.getSelectedIndex() == indexK) {
                    if (indexAm == 5) {
                        indexAm = 1;
                        panelS = null;
                        requestRepaint();
                    }
                    return;
                }
                if (panelO.getSelectedIndex() == indexD) {
                    if (indexAm == 6) {
                        indexAm = 1;
                        panelT = null;
                        requestRepaint();
                    }
                    return;
                }
                if (panelO.getSelectedIndex() == indexE) {
                    if (indexAm == 8) {
                        indexAm = 1;
                        panelV = null;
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
                    tabBar.previous();
                    requestRepaint();
                    return;
                }
                if (lastAction == 5) {
                    confirmPending = true;
                    tabBar.next();
                    requestRepaint();
                    return;
                }
                if (lastAction == 1) {
                    focusFlagA = false;
                    exitRequested = false;
                    if (listFlag) {
                        return;
                    }
                    Ui.scrollCardUp();
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    focusFlagA = false;
                    exitRequested = false;
                    if (listFlag) {
                        return;
                    }
                    Ui.scrollCardDown();
                    requestRepaint();
                    return;
                }
                if (lastAction == 8) {
                    if (Controller.openItem(dockPanel)) {
                        requestRepaint();
                        return;
                    }
                    return;
                }
                if (keyCode == offsetD) {
                    if (Platform.offlineMode) {
                        requestRepaint();
                        return;
                    }
                    Controller.submit("");
                    return;
                }
                if (keyCode == offsetE) {
                    goBack();
                }
                return;
            }
            if (screenId == 64) {
                // Any key on screen 64 sets debugMode, before hotspot navigation gets the key.
                debugMode = true;
                if (handleHotspot(lastAction, imageOffsets, keyCodes)) {
                    return;
                }
                if (lastAction != 8 && keyCode != offsetD && keyCode == offsetE) {
                    goBack();
                }
                return;
            }
            if (screenId == 61) {
                if (handleHotspot(lastAction, imageOffsets, keyCodes)) {
                    return;
                }
                if (lastAction == 8) {
                    Controller.confirmPrize();
                    return;
                }
                if (keyCode == offsetD) {
                    Controller.confirmPrize();
                    return;
                }
                if (keyCode == offsetE) {
                    goBack();
                }
                return;
            }
            if (screenId == 60) {
                if (lastAction == 8) {
                    Controller.confirmDeposit();
                    return;
                }
                if (lastAction == 1) {
                    // The deposit list wraps: up from the first item goes to the last, and down
                    // from the last selects index 0 again.
                    if (bottomPanel.getSelectedIndex() == 0) {
                        bottomPanel.selectLast();
                    } else {
                        bottomPanel.selectPrevious();
                    }
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    if (bottomPanel.size() - 1 == bottomPanel.getSelectedIndex()) {
                        bottomPanel.select(0, 0);
                    } else {
                        bottomPanel.selectNext();
                    }
                    requestRepaint();
                    return;
                }
                if (keyCode == offsetD) {
                    Controller.confirmDeposit();
                    return;
                }
                if (keyCode == offsetE) {
                    goBack();
                }
                return;
            }
            if (screenId == 53) {
                if (lastAction == 8) {
                    // On screen 53, fire shows a dialog only when not connected, and up or down
                    // scroll the dialog only when connected.
                    if (!connected) {
                        Ui.showDialog(StringTable.get(436), null, 0, -1, true);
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
                if (keyCode == offsetD) {
                    if (!connected) {
                        if (lastInputA == null) {
                            return;
                        }
                        // Nothing is uploaded when lastInputA is null or empty.
                        if (lastInputA.length() == 0) {
                            return;
                        }
                        Network.upload(lastInputA, "1");
                        setLoadingText(StringTable.get(437));
                        indexAf = 3;
                        showLoading();
                        return;
                    }
                    if (showLogo) {
                        return;
                    }
                    return;
                }
                if (keyCode == offsetE) {
                    goBack();
                }
                return;
            }
            if (screenId == 50) {
                if (lastAction != 8) {
                    if (lastAction == 2) {
                        cursorLeft();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        cursorRight();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        cursorUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        cursorDown();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == offsetD) {
                        if (loadingScreen != null) {
                            loadingScreen.start();
                            return;
                        }
                        goBack();
                        return;
                    }
                    if (keyCode == offsetE) {
                        goBack();
                        return;
                    }
                }
                return;
            }
            if (screenId == 54) {
                if (lastAction != 8) {
                    if (lastAction == 2) {
                        cursorLeft();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        cursorRight();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        cursorUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        cursorDown();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == offsetD) {
                        // An existing file browser is reused. Otherwise openFileBrowser(false) has
                        // to leave panelAv set before show is called.
                        if (panelAv != null) {
                            panelAv.show();
                            return;
                        }
                        indexAn = 24;
                        indexAm = 0;
                        actionMenuOpen = false;
                        openFileBrowser(false);
                        panelAv.show();
                        return;
                    }
                    if (keyCode == offsetE) {
                        goBack();
                        return;
                    }
                }
                return;
            }
            if (screenId == 36) {
                if (lastAction == 8) {
                    applyTheme();
                    return;
                }
                if (keyCode == offsetD) {
                    applyTheme();
                    return;
                }
                if (keyCode == offsetE) {
                    goBack();
                }
                return;
            }
            if (screenId == 52) {
                confirmPending = false;
                if (lastAction == 8) {
                    if (selectFooter()) {
                        requestRepaint();
                        return;
                    }
                    return;
                }
                if (lastAction == 1) {
                    footerPanel.selectPrevious();
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    footerPanel.selectNext();
                    requestRepaint();
                    return;
                }
                if (keyCode == offsetE) {
                    goBack();
                }
                return;
            }
            if (screenId == 49) {
                confirmPending = false;
                if (lastAction == 8) {
                    if (selectSetting()) {
                        requestRepaint();
                        return;
                    }
                    return;
                }
                if (lastAction == 1) {
                    // Row 0 of gridPanel is never reached with the arrows. Up from row 1 wraps to
                    // the last row, and down from the last row wraps to row 1.
                    if (1 == gridPanel.getSelectedIndex()) {
                        gridPanel.selectLast();
                    } else {
                        gridPanel.selectPrevious();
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
                        gridPanel.selectNext();
                    }
                    requestRepaint();
                    return;
                }
                if (lastAction == 2) {
                    confirmPending = true;
                    Controller.previousTab();
                    return;
                }
                if (lastAction == 5) {
                    confirmPending = true;
                    Controller.nextTab();
                    return;
                }
                if (keyCode == offsetD) {
                    // Unless consoleHidden is set, pending items are dropped, the settings are
                    // reset and pageCursor restarts at "0" before loading.
                    if (!consoleHidden) {
                        Network.pendingItems.removeAllElements();
                        listVisible = true;
                        resetSettings();
                        pageCursor = "0";
                    }
                    setLoadingText(StringTable.get(582));
                    indexAf = 3;
                    showLoading();
                    setSettingsMode(true);
                    return;
                }
                if (keyCode == offsetE) {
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
                    flagO = compactList;
                    debugMode2 = flagW;
                    // On limited devices debugMode2 is never restored as true.
                    if (Platform.isLimitedDevice()) {
                        debugMode2 = false;
                    }
                    consoleHidden = flagY;
                    setSettingsMode(false);
                    goBack();
                }
                return;
            }
            if (screenId == 34) {
                if (lastAction == 8) {
                    submitCard();
                    return;
                }
                if (keyCode == offsetD) {
                    submitCard();
                    return;
                }
                if (keyCode == offsetE) {
                    goBack();
                }
                return;
            }
            if (screenId == 33) {
                if (lastAction == 8) {
                    confirmCoins();
                    return;
                }
                if (keyCode == offsetD) {
                    confirmCoins();
                    return;
                }
                if (keyCode == offsetE) {
                    goBack();
                }
                return;
            }
            if (screenId == 32) {
                if (lastAction == 8) {
                    submitPost();
                    return;
                }
                if (keyCode == offsetD) {
                    submitPost();
                    return;
                }
                if (keyCode == offsetE) {
                    // resultFlag marks that this screen was left with back.
                    this.resultFlag = true;
                    goBack();
                }
                return;
            }
            if (screenId == 31) {
                if (lastAction == 8) {
                    submitImage();
                    return;
                }
                // With actionCode2 5 the soft keys swap roles: offsetD goes back and offsetE
                // submits.
                if (actionCode2 == 5) {
                    if (keyCode == offsetD) {
                        goBack();
                        return;
                    }
                    if (keyCode == offsetE) {
                        submitImage();
                        return;
                    }
                    return;
                }
                if (keyCode == offsetD) {
                    submitImage();
                    return;
                }
                if (keyCode == offsetE) {
                    goBack();
                }
                return;
            }
            if (screenId == 30) {
                if (handleListKey(lastAction)) {
                    return;
                }
                if (lastAction == 8) {
                    selectFolder();
                    return;
                }
                if (keyCode != offsetD && keyCode == offsetE) {
                    goBack();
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
                if (lastAction != 8 && keyCode != offsetD && keyCode == offsetE) {
                    goBack();
                }
                return;
            }
            if (screenId == 12) {
                if (lastAction == 2) {
                    tabBar.previous();
                    requestRepaint();
                    return;
                }
                if (lastAction == 5) {
                    tabBar.next();
                    requestRepaint();
                    return;
                }
                if (lastAction == 1) {
                    Ui.scrollListUp();
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    Ui.scrollListDown();
                    requestRepaint();
                    return;
                }
                if (lastAction == 8) {
                    if (selectCurrent()) {
                        requestRepaint();
                        return;
                    }
                    return;
                }
                if (keyCode == offsetD) {
                    if (selectCurrent()) {
                        requestRepaint();
                        return;
                    }
                    return;
                }
                if (keyCode == offsetE) {
                    goBack();
                }
                return;
            }
            if (screenId == 20 || screenId == 21 || screenId == 22 || screenId == 23) {
                if (lastAction == 2) {
                    tabBar.previous();
                    requestRepaint();
                    return;
                }
                if (lastAction == 5) {
                    tabBar.next();
                    requestRepaint();
                    return;
                }
                if (lastAction == 1) {
                    hintPanel.selectPrevious();
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    hintPanel.selectNext();
                    requestRepaint();
                    return;
                }
                if (lastAction == 8) {
                    openSelectedItem();
                    return;
                }
                if (keyCode == offsetD) {
                    openSelectedItem();
                    return;
                }
                if (keyCode == offsetE) {
                    goBack();
                }
                return;
            }
            if (screenId == 19) {
                if (lastAction != 2 && lastAction != 5) {
                    if (lastAction == 1) {
                        indexAi = 1;
                        hintPanel.selectPrevious();
                        boolean firstItem = hintPanel.isAtStart();
                        if (Platform.inputMode == 2 && firstItem) {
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
                        if (ruleH && firstItem && !Network.pageLoading) {
                            Network.pageLoading = true;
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
                                Network.currentKey = hintText2;
                                Network.currentTitle = textC;
                                Chat.appending = true;
                                String cacheKey = hintText2;
                                CacheEntry entry;
                                if ((entry = (CacheEntry) Network.cache.get(cacheKey)) != null) {
                                    entry.reset();
                                }
                                Platform.listRequestDone = false;
                                // Pages hold 16 entries. The cached entry for the key is reset and
                                // listRequestDone cleared before the request is sent.
                                Network.requestPage(key, String.valueOf(16), start);
                                showLoading();
                            } else {
                                Network.pageLoading = false;
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        indexAi = 2;
                        hintPanel.selectNext();
                        boolean lastItem = hintPanel.isAtEnd();
                        if (Platform.inputMode == 2 && lastItem) {
                            // The same press counting at the last item, kept in bonusValue.
                            if (++bonusValue < scrollThreshold) {
                                return;
                            }
                            bonusValue = 0;
                        }
                        if (ruleH && lastItem && !Network.pageLoading) {
                            Network.pageLoading = true;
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
                                Network.pageLoading = false;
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
                                Platform.listAtEnd = false;
                                String key;
                                if ((key = hintText2) != null) {
                                    Network.currentKey = hintText2;
                                    Network.currentTitle = textC;
                                    Chat.appending = true;
                                    String cacheKey = hintText2;
                                    CacheEntry entry;
                                    if ((entry = (CacheEntry) Network.cache.get(cacheKey)) != null) {
                                        entry.reset();
                                    }
                                    Platform.listRequestDone = false;
                                    Network.requestPage(key, String.valueOf(16), start);
                                    // A request from "0" clears ruleE, so the next press at the
                                    // end records the end marker instead of asking again.
                                    if (start.equals("0")) {
                                        ruleE = false;
                                    } else {
                                        ruleE = true;
                                    }
                                    showLoading();
                                }
                            } else if (!cacheReady) {
                                Network.endMarkers.put(hintText2, "t");
                                Menus.markEnd(hintText2);
                                cacheReady = true;
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 8) {
                        openSelectedItem();
                        return;
                    }
                    if (keyCode == offsetD) {
                        openSelectedItem();
                        return;
                    }
                    if (keyCode == offsetE) {
                        goBack();
                        return;
                    }
                }
                return;
            }
            if (screenId == 28) {
                if (lastAction == 2) {
                    tabBar.previous();
                    requestRepaint();
                    return;
                }
                if (lastAction == 5) {
                    tabBar.next();
                    requestRepaint();
                    return;
                }
                if (lastAction == 1) {
                    hintPanel.selectPrevious();
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    hintPanel.selectNext();
                    requestRepaint();
                    return;
                }
                if (lastAction == 8) {
                    openSelectedItem();
                    return;
                }
                if (keyCode == offsetD) {
                    openSelectedItem();
                    return;
                }
                if (keyCode == offsetE) {
                    goBack();
                }
                return;
            }
            if (screenId == 13) {
                if (lastAction == 2) {
                    tabBar.previous();
                    requestRepaint();
                    return;
                }
                if (lastAction == 5) {
                    tabBar.next();
                    requestRepaint();
                    return;
                }
                if (lastAction == 1) {
                    ((ItemListView) null).selectPrevious();
                    requestRepaint();
                    return;
                }
                if (lastAction == 6) {
                    ((ItemListView) null).selectNext();
                    requestRepaint();
                    return;
                }
                if (lastAction != 8 && keyCode != offsetD && keyCode == offsetE) {
                    goBack();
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
                        if (Controller.openMessage()) {
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction == 2) {
                        confirmPending = true;
                        tabBar.previous();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        confirmPending = true;
                        tabBar.next();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        dialogA.selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        // With inputMode 2 at the last message, further downs are counted in
                        // bonusValue. After chatScrollThreshold presses (3 in fast-scroll mode),
                        // more history loads, but only when Chat has more, Chat is ready and
                        // gameThread is null.
                        if (Platform.inputMode == 2) {
                            if (dialogA.isAtEnd()) {
                                bonusValue++;
                                int limit = chatScrollThreshold;
                                if (Controller.isFastScroll()) {
                                    limit = 3;
                                }
                                if (bonusValue >= limit) {
                                    bonusValue = 0;
                                    if (!Chat.hasMore) {
                                        return;
                                    }
                                    if (!Chat.ready) {
                                        return;
                                    }
                                    if (gameThread == null) {
                                        Ui.showAlert(StringTable.get(556), 0);
                                        indexAf = 0;
                                        showLoading();
                                        loadMoreChat();
                                        return;
                                    }
                                }
                                return;
                            }
                            dialogA.selectNext();
                            requestRepaint();
                            return;
                        }
                        // In other input modes, reaching the last item loads more at once under
                        // the same conditions.
                        if (dialogA.size() - 1 == dialogA.getSelectedIndex()) {
                            if (!Chat.hasMore) {
                                return;
                            }
                            if (!Chat.ready) {
                                return;
                            }
                            if (gameThread == null) {
                                Ui.showAlert(StringTable.get(556), 0);
                                indexAf = 0;
                                showLoading();
                                loadMoreChat();
                            }
                            return;
                        }
                        dialogA.selectNext();
                        requestRepaint();
                        return;
                    }
                    if (lastAction != 8) {
                        if (keyCode == offsetD) {
                            Menus.openMenu();
                            return;
                        }
                        if (keyCode == offsetE) {
                            goBack();
                            return;
                        }
                    }
                    return;
                }
                if (screenId == 18) {
                    confirmPending = false;
                    // With inputMode 2, up and down swap roles on this screen.
                    if (Platform.inputMode == 2) {
                        if (lastAction == 1) {
                            lastAction = 6;
                        } else if (lastAction == 6) {
                            lastAction = 1;
                        }
                    }
                    if (Platform.highlightFocus && buttonPanelB != null) {
                        buttonPanelB.setHighlighted(false);
                    }
                    if (keyCode == 48) {
                        showKeyHelp(screenId);
                        return;
                    }
                    if (lastAction == 2) {
                        confirmPending = true;
                        tabBar.previous();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        confirmPending = true;
                        tabBar.next();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        focusFlagA = false;
                        exitRequested = false;
                        if (listVisible) {
                            return;
                        }
                        if (Platform.highlightFocus && buttonPanelB != null) {
                            buttonPanelB.setHighlighted(true);
                        }
                        Ui.scrollRuleUp();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        focusFlagA = false;
                        exitRequested = false;
                        if (listVisible) {
                            return;
                        }
                        Ui.scrollRuleDown();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 8) {
                        if (Menus.selectRule()) {
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (keyCode == offsetD) {
                        if (Platform.offlineMode) {
                            requestRepaint();
                            return;
                        }
                        Ui.confirmRule();
                        return;
                    }
                    if (keyCode == offsetE) {
                        goBack();
                    }
                    return;
                }
                if (screenId == 57) {
                    confirmPending = false;
                    if (lastAction == 2) {
                        confirmPending = true;
                        tabBar.previous();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        confirmPending = true;
                        tabBar.next();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        focusFlagA = false;
                        exitRequested = false;
                        if (listVisible) {
                            return;
                        }
                        buttonPanelB.selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        focusFlagA = false;
                        exitRequested = false;
                        if (listVisible) {
                            return;
                        }
                        buttonPanelB.selectNext();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 8) {
                        if (Menus.selectRule()) {
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (keyCode == offsetD) {
                        Ui.confirmRule();
                        return;
                    }
                    if (keyCode == offsetE) {
                        goBack();
                    }
                    return;
                }
                if (screenId == 66) {
                    confirmPending = false;
                    if (Platform.highlightFocus && panelAw != null) {
                        panelAw.setHighlighted(false);
                    }
                    if (lastAction == 1) {
                        ItemListView list = panelAw;
                        if (Platform.highlightFocus) {
                            list.setHighlighted(true);
                        }
                        // With inputMode 2 the arrows move one item; otherwise the view moves by
                        // Chat.rowHeight.
                        if (Platform.inputMode == 2) {
                            list.selectPrevious();
                        } else {
                            Ui.moveUp(list, Chat.rowHeight);
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        ItemListView list;
                        if ((list = panelAw).hasItems()) {
                            if (Platform.inputMode == 2) {
                                list.selectNext();
                            } else {
                                Ui.moveDown(list, Chat.rowHeight);
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 8) {
                        Controller.openMedia();
                        return;
                    }
                    if (keyCode == offsetD) {
                        Controller.openMedia();
                        return;
                    }
                    if (keyCode == offsetE) {
                        goBack();
                    }
                    return;
                }
                if (screenId == 26) {
                    confirmPending = false;
                    ItemListView list = getCurrentList();
                    if (Platform.highlightFocus && list != null) {
                        list.setHighlighted(false);
                    }
                    if (keyCode == 48) {
                        showKeyHelp(screenId);
                        return;
                    }
                    if (lastAction == 2) {
                        confirmPending = true;
                        // Left and right switch screenMode only when the active list has no
                        // selection; with an item selected, they move tabBar instead. screenMode
                        // wraps both ways; with modeM 2, left from 0 gives 1.
                        if (screenMode == 1 && -1 == activeMenu.getSelectedIndex() || screenMode == 0 && -1 == currentMenu.getSelectedIndex()) {
                            if (--screenMode < 0) {
                                screenMode = modeM - 1;
                            }
                            switchTab(true, true);
                        } else {
                            tabBar.previous();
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
                            switchTab(true, true);
                        } else {
                            tabBar.next();
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        if (screenMode == 0) {
                            Network.scrollState = 0;
                            if (Platform.inputMode == 2) {
                                currentMenu.selectPrevious();
                            } else {
                                Ui.scrollMenuUp();
                                // When the selection returns to -1, the list is sized without the
                                // tab bar and tabBar goes to mode 12.
                                if (-1 == currentMenu.getSelectedIndex()) {
                                    needsRedraw = false;
                                    currentMenu.setSize(screenWidth, screenHeight - headerBar.getHeight() - currentMenu.getHeaderHeight() - bottomBar.getHeight());
                                    tabBar.setMode(12, true, "");
                                }
                            }
                        } else if (screenMode == 1) {
                            if (Platform.inputMode == 2) {
                                activeMenu.selectPrevious();
                            } else {
                                Ui.scrollListUp();
                                if (-1 == activeMenu.getSelectedIndex()) {
                                    needsRedraw = false;
                                    activeMenu.setSize(screenWidth, screenHeight - headerBar.getHeight() - activeMenu.getHeaderHeight() - bottomBar.getHeight());
                                    tabBar.setMode(12, true, "");
                                }
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        Network.scrollState = 0;
                        if (Platform.highlightFocus && list != null) {
                            list.setHighlighted(true);
                        }
                        if (screenMode == 0) {
                            if (currentMenu.hasItems()) {
                                if (Platform.inputMode == 2) {
                                    currentMenu.selectNext();
                                } else {
                                    Network.scrollState = 0;
                                    Ui.scrollMenuDown();
                                    // When the first item becomes selected, the tab bar height is
                                    // subtracted too and tabBar goes to mode 7 (mode 9 for
                                    // activeMenu). Example: screenHeight 320 with tab bar 30,
                                    // header 20, list header 25 and bottom bar 30 leaves 215.
                                    if (currentMenu.getSelectedIndex() == 0) {
                                        needsRedraw = true;
                                        currentMenu.setSize(screenWidth, screenHeight - tabBar.getHeight() - headerBar.getHeight() - currentMenu.getHeaderHeight() - bottomBar.getHeight());
                                        tabBar.setMode(7, true, "");
                                    }
                                }
                            }
                        } else if (screenMode == 1 && activeMenu.hasItems()) {
                            if (Platform.inputMode == 2) {
                                activeMenu.selectNext();
                            } else {
                                Ui.scrollListDown();
                                if (activeMenu.getSelectedIndex() == 0) {
                                    needsRedraw = true;
                                    activeMenu.setSize(screenWidth, screenHeight - tabBar.getHeight() - headerBar.getHeight() - activeMenu.getHeaderHeight() - bottomBar.getHeight());
                                    tabBar.setMode(9, true, "");
                                }
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    // Key code -8 sets offsetF to -101 and acts like fire on this screen. Without
                    // it, only offsetE does anything here.
                    if (lastAction != 8 && offsetF != -101) {
                        if (keyCode != offsetD && keyCode == offsetE) {
                            goBack();
                        }
                        return;
                    }
                    if (selectCurrent()) {
                        requestRepaint();
                        return;
                    }
                    return;
                }
                if (screenId == 65) {
                    confirmPending = false;
                    if (lastAction == 2) {
                        confirmPending = true;
                        tabBar.previous();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        confirmPending = true;
                        tabBar.next();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        // The arrows do nothing while gridList is null.
                        if (gridList == null) {
                            return;
                        }
                        if (Platform.inputMode == 2) {
                            gridList.selectPrevious();
                        } else {
                            Ui.scrollGridUp();
                            if (-1 == gridList.getSelectedIndex()) {
                                needsRedraw = false;
                                gridList.setSize(screenWidth, screenHeight - headerBar.getHeight() - gridList.getHeaderHeight() - bottomBar.getHeight());
                                tabBar.setMode(12, true, "");
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        if (gridList == null) {
                            return;
                        }
                        if (gridList.hasItems()) {
                            if (Platform.inputMode == 2) {
                                gridList.selectNext();
                            } else {
                                Network.scrollState = 0;
                                Ui.scrollGridDown();
                                if (gridList.getSelectedIndex() == 0) {
                                    needsRedraw = true;
                                    gridList.setSize(screenWidth, screenHeight - tabBar.getHeight() - headerBar.getHeight() - gridList.getHeaderHeight() - bottomBar.getHeight());
                                    tabBar.setMode(7, true, "");
                                }
                            }
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 8) {
                        if (selectCurrent()) {
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (keyCode != offsetD && keyCode == offsetE) {
                        goBack();
                    }
                    return;
                }
                if (screenId == 14) {
                    // With inputMode 2, left and right are ignored on the home screen.
                    if (Platform.inputMode == 2) {
                        if (lastAction == 2) {
                            return;
                        }
                        if (lastAction == 5) {
                            return;
                        }
                    }
                    handleHomeKey(keyCode, lastAction);
                    return;
                }
                if (screenId == 25) {
                    handleChatKey(keyCode, lastAction);
                    return;
                }
                if (screenId == 27) {
                    if (lastAction == 8) {
                        if (Controller.openRentInfo()) {
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction != 1 && lastAction != 6) {
                        if (lastAction == 2) {
                            tabBar.previous();
                            requestRepaint();
                            return;
                        }
                        if (lastAction == 5) {
                            tabBar.next();
                            requestRepaint();
                            return;
                        }
                        if (keyCode == offsetE) {
                            goBack();
                            return;
                        }
                    }
                    return;
                }
                if (screenId == 41) {
                    if (lastAction == 1) {
                        panelP.selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        panelP.selectNext();
                        requestRepaint();
                        return;
                    }
                    // Left returns from screen 41 to 40; right on screen 40 enters 41 only from
                    // item indexH.
                    if (lastAction == 2) {
                        screenId = 40;
                        requestRepaint();
                        return;
                    }
                    if (lastAction != 5) {
                        if (lastAction == 8) {
                            if (panelP.getSelectedIndex() == 0) {
                                indexAn = screenId;
                                indexAm = 0;
                                actionMenuOpen = false;
                                openAccountEdit();
                                return;
                            }
                            if (1 == panelP.getSelectedIndex()) {
                                indexAn = screenId;
                                indexAm = 0;
                                actionMenuOpen = false;
                                openAccountSettings();
                                return;
                            }
                            return;
                        }
                        if (keyCode == offsetD) {
                            goBack();
                            return;
                        }
                        if (keyCode == offsetE) {
                            goBack();
                            return;
                        }
                    }
                    return;
                }
                if (screenId == 48) {
                    if (lastAction == 1) {
                        ((ItemListView) null).selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        ((ItemListView) null).selectNext();
                        requestRepaint();
                        return;
                    }
                    if (lastAction != 2 && lastAction != 5 && lastAction != 8 && keyCode != offsetD && keyCode == offsetE) {
                        goBack();
                    }
                    return;
                }
                if (screenId == 47) {
                    if (lastAction == 1) {
                        ((ItemListView) null).selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        ((ItemListView) null).selectNext();
                        requestRepaint();
                        return;
                    }
                    if (lastAction != 2 && lastAction != 5 && lastAction != 8 && keyCode != offsetD && keyCode == offsetE) {
                        goBack();
                    }
                    return;
                }
                if (screenId == 46) {
                    if (lastAction == 1) {
                        itemPanel.selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        itemPanel.selectNext();
                        requestRepaint();
                        return;
                    }
                    if (lastAction != 2 && lastAction != 5) {
                        if (lastAction == 8) {
                            Controller.selectPayment();
                            return;
                        }
                        if (keyCode == offsetD) {
                            Controller.addPayment();
                            return;
                        }
                        if (keyCode == offsetE) {
                            goBack();
                            return;
                        }
                    }
                    return;
                }
                if (screenId == 51) {
                    confirmPending = false;
                    if (lastAction == 1) {
                        itemPanel.selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        itemPanel.selectNext();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 2) {
                        confirmPending = true;
                        tabBar.previous();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        confirmPending = true;
                        tabBar.next();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 8) {
                        if (Controller.openSelected()) {
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (keyCode != offsetD && keyCode == offsetE) {
                        goBack();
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
                            itemPanel.selectPrevious();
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
                            itemPanel.selectNext();
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 2) {
                        if (!effectActive) {
                            tabBar.previous();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction == 5) {
                        if (!effectActive) {
                            tabBar.next();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction == 8) {
                        if (effectActive) {
                            applyEffect();
                            return;
                        }
                        if (selectMartItem()) {
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (keyCode == offsetD) {
                        // The effect layer opens only while flagState is visible; a second offsetD
                        // applies the chosen effect.
                        if (!flagState.visible) {
                            return;
                        }
                        if (!effectActive) {
                            effectActive = true;
                            effectLayer = null;
                            Menus.buildEffectLayer();
                            requestRepaint();
                            return;
                        }
                        applyEffect();
                        return;
                    }
                    if (keyCode == offsetE) {
                        // Back closes an open effect layer first; only the next back leaves the
                        // screen.
                        if (effectActive) {
                            effectActive = false;
                            effectLayer = null;
                            requestRepaint();
                            return;
                        }
                        goBack();
                    }
                    return;
                }
                if (screenId == 40) {
                    if (lastAction == 1) {
                        panelO.selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        panelO.selectNext();
                        requestRepaint();
                        return;
                    }
                    if (lastAction != 2) {
                        if (lastAction == 5) {
                            if (panelO.getSelectedIndex() == indexH) {
                                screenId = 41;
                                Menus.buildPanelP();
                                panelP.setSelectedIndex(0);
                                requestRepaint();
                                return;
                            }
                            return;
                        }
                        if (lastAction == 8) {
                            // Item selectI opens screen 46 with flagState hidden, and keeps screen
                            // 40 in indexAn.
                            if (panelO.getSelectedIndex() == selectI) {
                                indexAn = screenId;
                                screenId = 46;
                                itemPanel = null;
                                flagState.visible = false;
                                inputHandler.visible = true;
                                Menus.buildItemPanel();
                                requestRepaint();
                                return;
                            }
                            if (panelO.getSelectedIndex() == indexH) {
                                screenId = 41;
                                Menus.buildPanelP();
                                panelP.setSelectedIndex(0);
                                requestRepaint();
                                return;
                            }
                            // The last panelO item switches to screen 24 before calling goBack.
                            if (panelO.getSelectedIndex() == panelO.size() - 1) {
                                screenId = 24;
                                goBack();
                                return;
                            }
                            return;
                        }
                        if (keyCode == offsetD) {
                            goBack();
                            return;
                        }
                        if (keyCode == offsetE) {
                            goBack();
                            return;
                        }
                    }
                    return;
                }
                if (screenId == 24) {
                    if (lastAction == 1) {
                        if (menuScreen != null) {
                            menuScreen.moveUp();
                            updateMenuSelection();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction == 6) {
                        if (menuScreen != null) {
                            menuScreen.moveDown();
                            updateMenuSelection();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction == 2) {
                        if (menuScreen != null) {
                            menuScreen.moveLeft();
                            updateMenuSelection();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction == 5) {
                        if (menuScreen != null) {
                            menuScreen.moveRight();
                            updateMenuSelection();
                            requestRepaint();
                            return;
                        }
                        return;
                    }
                    if (lastAction == 8) {
                        openMenuItem();
                        return;
                    }
                    // Digit keys jump to menu items and open them: 1 selects 2, 3 selects 4, 7
                    // selects 6 and 9 selects 7. Keys 2, 4, 5, 6 and * do nothing, and # opens the
                    // menu unless offline. menuScreen must be set here, or the throw ends in the
                    // catch below.
                    if (keyCode == 49) {
                        menuScreen.select(2);
                        updateMenuSelection();
                        openMenuItem();
                        return;
                    }
                    if (keyCode != 50) {
                        if (keyCode == 51) {
                            menuScreen.select(4);
                            updateMenuSelection();
                            openMenuItem();
                            return;
                        }
                        if (keyCode != 52 && keyCode != 53 && keyCode != 54) {
                            if (keyCode == 55) {
                                menuScreen.select(6);
                                updateMenuSelection();
                                openMenuItem();
                                return;
                            }
                            if (keyCode == 57) {
                                menuScreen.select(7);
                                updateMenuSelection();
                                openMenuItem();
                                return;
                            }
                            if (keyCode == 35) {
                                if (Platform.offlineMode) {
                                    requestRepaint();
                                    return;
                                }
                                Menus.openMenu();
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
                                        if (menuScreen.getSelected() == modeC) {
                                            flagAf = !flagAf;
                                        } else if (menuScreen.getSelected() == modeD) {
                                            flagAg = !flagAg;
                                        } else if (menuScreen.getSelected() == modeE) {
                                            flagAh = !flagAh;
                                        } else if (menuScreen.getSelected() == modeF) {
                                            flagAi = !flagAi;
                                        } else if (menuScreen.getSelected() == modeG) {
                                            flagAj = !flagAj;
                                        } else if (menuScreen.getSelected() == modeH) {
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
                                if (keyCode != offsetD && keyCode == offsetE) {
                                    // Back in offline mode saves settings, resets the game and
                                    // restarts from the start screen. Online, it clears the
                                    // current screen only when canExit is set.
                                    if (Platform.offlineMode) {
                                        flagZ = true;
                                        saveSettings();
                                        appState = 0;
                                        actionCode2 = 0;
                                        popup = null;
                                        Platform.offlineMode = false;
                                        resetGame();
                                        restartToStart();
                                        requestRepaint();
                                        return;
                                    }
                                    if (canExit) {
                                        appStart.clearCurrent();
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
                        // On the modal error dialog, any key other than fire or offsetD discards
                        // it and returns to screen 24 with the main menu.
                        if (lastAction != 8 && keyCode != offsetD) {
                            errorShown = false;
                            dialogModal = false;
                            flagState.applyPresetH();
                            flagState.visible = true;
                            inputHandler.applyPresetC();
                            inputHandler.visible = true;
                            inputHandler.applyPresetE();
                            Controller.resetMenu();
                            screenId = 24;
                            restoreMainMenu();
                            requestRepaint();
                            return;
                        }
                        // Confirming closes the registration form and stops gameTimer before the
                        // values are written.
                        registrationForm.setActive(false);
                        if (gameTimer != null) {
                            gameTimer.cancel();
                        }
                        registrationForm.close();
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
                            AdCache rmsOut = null;
                            try {
                                rmsOut = new AdCache();
                                rmsOut.open("_user_jander_bt");
                                rmsOut.clear();
                                rmsOut.write(info.getBytes("UTF-8"));
                                rmsOut.close();
                            } catch (Exception e2) {
                                if (rmsOut != null) {
                                    try {
                                        rmsOut.close();
                                    } catch (Exception er) {
                                    }
                                }
                            }
                        }
                        // phoneNumber, password and bestScore must be non-null here; a null throws
                        // into the outer catch and appState 13 is never reached. Phone numbers
                        // under 5 characters and passwords under 4 are not stored.
                        if (phoneNumber.length() >= 5) {
                            AdCache rmsOut = null;
                            try {
                                rmsOut = new AdCache();
                                rmsOut.open("_pn_number_bt");
                                rmsOut.clear();
                                rmsOut.write(phoneNumber.getBytes("UTF-8"));
                                rmsOut.close();
                            } catch (Exception e2) {
                                if (rmsOut != null) {
                                    try {
                                        rmsOut.close();
                                    } catch (Exception er) {
                                    }
                                }
                            }
                        }
                        if (password.length() >= 4) {
                            AdCache rmsOut = null;
                            try {
                                rmsOut = new AdCache();
                                rmsOut.open("_password_bt");
                                rmsOut.clear();
                                rmsOut.write(password.getBytes("UTF-8"));
                                rmsOut.close();
                            } catch (Exception e2) {
                                if (rmsOut != null) {
                                    try {
                                        rmsOut.close();
                                    } catch (Exception er) {
                                    }
                                }
                            }
                        }
                        saveSettings();
                        if (bestScore.length() > 0) {
                            AdCache rmsOut = null;
                            try {
                                rmsOut = new AdCache();
                                rmsOut.open("_town_bt");
                                rmsOut.clear();
                                rmsOut.write(bestScore.getBytes("UTF-8"));
                                rmsOut.close();
                            } catch (Exception e2) {
                                if (rmsOut != null) {
                                    try {
                                        rmsOut.close();
                                    } catch (Exception er) {
                                    }
                                }
                            }
                        }
                        // appState 13 is applied only after every record has been attempted.
                        appState = 13;
                        applyState();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        popup.scrollBack();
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
                    if (screenId == 8 && keyCode == offsetD && actionCode2 == 2) {
                        errorShown = false;
                        requestRepaint();
                        serviceRepaints();
                        Menus.selectActive();
                        return;
                    }
                    errorShown = false;
                    requestRepaint();
                    return;
                }
                if (screenId == 11 || screenId == 29) {
                    if (keyCode != offsetD && lastAction != 8) {
                        if (keyCode == offsetE) {
                            goBack();
                            return;
                        }
                        return;
                    }
                    confirmInfo();
                    return;
                }
                if (screenId == 3) {
                    if (keyCode == offsetE) {
                        goBack();
                    }
                    requestRepaint();
                    return;
                }
                if (screenId == 1) {
                    if (keyCode == offsetE) {
                        goBack();
                        return;
                    }
                    return;
                }
                if (screenId == 9 || screenId == 37) {
                    if (lastAction == 8) {
                        Menus.selectActive();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        activeScreen.selectPrevious();
                        if (-1 == activeScreen.getSelectedIndex()) {
                            needsRedraw = false;
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        needsRedraw = true;
                        activeScreen.selectNext();
                        // In the wide layout, reaching size-3 takes one step down and one back,
                        // which leaves the index at size-3. In compact layout or layoutType 4, the
                        // last item is re-selected with count-6; count 10 gives select(9, 4).
                        if (!Platform.compactLayout && Platform.layoutType != 4) {
                            int count;
                            if ((count = activeScreen.size()) - 3 == activeScreen.getSelectedIndex()) {
                                activeScreen.selectNext();
                                activeScreen.selectPrevious();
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
                        previousPage();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        nextPage();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == offsetD) {
                        submitList();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == offsetE) {
                        goBack();
                        return;
                    }
                    return;
                }
                if (screenId == 69) {
                    if (lastAction == 8) {
                        Menus.selectWritten();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        if (listPanelI == null) {
                            return;
                        }
                        listPanelI.selectPrevious();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        if (listPanelI == null) {
                            return;
                        }
                        listPanelI.selectNext();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == offsetE) {
                        goBack();
                        return;
                    }
                    return;
                }
                if (screenId == 8) {
                    if (lastAction == 8) {
                        Menus.selectActive();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 1) {
                        activeScreen.selectPrevious();
                        if (-1 == activeScreen.getSelectedIndex()) {
                            needsRedraw = false;
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 6) {
                        needsRedraw = true;
                        activeScreen.selectNext();
                        int count;
                        // Works like screens 9 and 37 but with count-4; count 10 gives select(9,
                        // 6).
                        if ((Platform.compactLayout || Platform.layoutType == 4) && (count = activeScreen.size()) - 1 == activeScreen.getSelectedIndex()) {
                            activeScreen.select(count - 1, count - 4);
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 2) {
                        previousPage();
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        nextPage();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == offsetD) {
                        submitList();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == offsetE) {
                        goBack();
                        return;
                    }
                    return;
                }
                if (screenId == 2) {
                    if (lastAction == 8) {
                        Menus.selectActive();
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
                            previousPage();
                        }
                        requestRepaint();
                        return;
                    }
                    if (lastAction == 5) {
                        if (-1 == menuLeft.getSelectedIndex()) {
                            nextPage();
                        }
                        requestRepaint();
                        return;
                    }
                    if (keyCode == offsetD) {
                        submitList();
                        requestRepaint();
                        return;
                    }
                    if (keyCode == offsetE) {
                        goBack();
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
                    if (keyCode == offsetE) {
                        goBack();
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
                    if (keyCode == offsetE) {
                        goBack();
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
                if (keyCode != offsetE) {
                    return;
                }
                goBack();
                return;
            }
            // Only screen 17 reaches this point, because every other screen returns inside the
            // branch above.
            confirmPending = false;
            if (keyCode == offsetD) {
                if (Platform.offlineMode) {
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
                    String dialogText = "\n\n " + StringTable.get(652) + StringTable.get(653) + ownedText + " "
                            + "~\ufffc" + StringTable.get(180) + ownedCount + StringTable.get(181) + StringTable.get(660)
                            + StringTable.get(195) + priceText + " " + "~\ufffc" + StringTable.get(254) + " \n\n";
                    Ui.showMessage(dialogText, 12, true);
                    Ui.showConfirm();
                    requestRepaint();
                    return;
                }
                // first press asks for confirmation, second one sends the purchase
                if (confirmStep == 0) {
                    Ui.showMessage(StringTable.get(714) + priceText + " " + "~\ufffc" + StringTable.get(715), 0, true);
                    confirmStep = 1;
                } else {
                    confirmStep = 0;
                    popup = null;
                    String text = "56|" + buildPurchaseData();
                    Network.send(text);
                }
                requestRepaint();
                return;
            }
            if (keyCode == offsetE) {
                // Back while a confirmation is pending only cancels it; a second back leaves the
                // screen.
                if (confirmStep == 0) {
                    goBack();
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
                tabBar.previous();
                requestRepaint();
                return;
            }
            if (lastAction == 5) {
                confirmPending = true;
                tabBar.next();
                requestRepaint();
                return;
            }
            if (lastAction == 1) {
                if (listActive) {
                    return;
                }
                currentPage.selectPrevious();
                requestRepaint();
                return;
            }
            if (lastAction == 6) {
                if (listActive) {
                    return;
                }
                boolean scroll = true;
                if (Platform.inputMode == 2) {
                    currentPage.selectNext();
                    requestRepaint();
                    return;
                }
                // With inputMode other than 2 the selection never passes size-2. From size-3 it
                // steps down twice and back once, ending at size-2, and at size-2 it stays put.
                // Example: with size 10, index 7 moves to 8 and index 8 does not move.
                if (currentPage.size() - 3 == currentPage.getSelectedIndex()) {
                    currentPage.selectNext();
                    currentPage.selectNext();
                    currentPage.selectPrevious();
                } else if (currentPage.size() - 2 == currentPage.getSelectedIndex()) {
                    scroll = false;
                } else {
                    currentPage.selectNext();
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
                if (Controller.openChatItem()) {
                    requestRepaint();
                }
                return;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }
}
