import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Canvas that keeps the shared UI state in static fields and lays out and paints whichever screen
 * screenId selects. Most screen handlers read and write these statics directly.
 */
public final class MainCanvas extends GameCanvas implements Runnable {
    private static int repaintFlags = 0;
    public static MainCanvas instance = null;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenWidth2;
    public static int viewHeight;
    public static BarView headerBar;
    public static BarView bottomBar;
    public static Screen dialog = null;
    private static Screen progressDialog;
    public static Screen popup;
    public static int loadStep = 0;
    public static int loadTotal = 0;
    private static volatile Thread gameThread = null;
    private static volatile boolean running = false;
    public static int appState = 1;
    public static Device textRenderer = null;
    public static boolean errorShown = false;
    private static boolean dialogModal = false;
    public static GameSession session = null;
    public static Image[] images = null;
    public static boolean paused = false;
    public static byte accountType = 0;
    private static boolean autoEnter2 = false;
    public static boolean refreshPending = false;
    public static String defaultText = "";
    public static String statusText = null;
    public static String hintText = null;
    public static ItemListView currentMenu = null;
    public static String drawLabel = Texts.get(284);
    public static String dateText = null;
    public static int choiceIndex = 0;
    public static ItemListView bottomPanel = null;
    public static ItemListView activeMenu;
    public static int savedIndex;
    public static ItemListView statusPanel;
    public static ItemListView currentPage;
    public static ItemListView dialogB;
    public static ItemListView dialogC;
    public static ItemListView dialogD;
    public static ItemListView dialogE;
    public static boolean canPlay;
    public static boolean introDone;
    public static boolean confirmFlag;
    public static boolean resetFlag;
    public static int frameTick;
    public static boolean soundEnabled;
    public static int maxLevel;
    public static int bonusValue;
    public static boolean firstRun;
    public static boolean vibrationEnabled;
    public static int clickCounter;
    public static ItemListView activeOverlay;
    public static ItemListView itemPanel;
    public static boolean listReady;
    public static ItemListView buttonPanelA;
    public static ItemListView helpPanel;
    public static ItemListView dockPanel;
    public static boolean listActive;
    public static ItemListView hintPanel;
    public static String playerName;
    public static int returnState;
    public static int savedStateB;
    public static int savedTab;
    public static int pendingScreenId;
    public static ItemListView chatInput;
    public static boolean connected;
    public static ItemListView footerPanel;
    public static ItemListView gridPanel;
    public static EffectLayer effectLayer;
    public static boolean actionMenuOpen;
    private int barX = -1000;
    public static boolean effectActive;
    public static int previousScreenId;
    public static int screenId;
    public static int afterTransitionScreen;
    public static int returnScreenId;
    public static ItemListView slotPanel;
    public static ItemListView detailPanel;
    public static int overlayPage;
    public static int detailPage;
    public static int lastIndex;
    private static int pageIndex;
    public static boolean needsMark;
    public static int overlayMode;
    private static int logoX;
    private static int layerW;
    private static int layerH;
    public static SoftKeyMenu dialogManager;
    private static Sprite layerSprite;
    private static int lastWidth;
    private static int lastHeight;
    private int layerBottom = 0;
    public static int dialogX;
    public static int dialogY;
    public static int dialogW;
    public static int dialogH;
    public static ItemListView contentPanel;
    private static boolean landscape;

    /**
     * Lays out the tab list chosen by choiceIndex: 0 uses dialogB, 1 uses dialogC, and any other
     * value uses dialogE. The SoftKeyMenu panel is then pinned above the bottom bar.
     */
    private static void layoutTabPanel() {
        ItemListView itemListView;
        if (choiceIndex == 0) {
            itemListView = dialogB;
        } else if (choiceIndex == 1) {
            itemListView = dialogC;
        } else {
            itemListView = dialogE;
        }
        // One row height is kept free under the header for the tab strip. With a header of 20 and
        // a row of 15, the list starts at y = 35.
        int topOffset = headerBar.getHeight() + itemListView.computeRowHeight();
        itemListView.setTop(0, topOffset);
        // The list gets whatever height is left. On a 320-high screen with a 30-high menu panel, a
        // 20 header, a 15 row and a 20 bottom bar, that is 320 - 30 - 20 - 15 - 20 = 235.
        itemListView.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getHeight() - itemListView.computeRowHeight() - bottomBar.getHeight());
        dialogManager.setPanelWidth(screenWidth2);
        // The menu panel's top edge sits right on the bottom bar. With viewHeight 320, a panel of
        // 30 and a bar of 20, it lands at y = 270.
        dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getHeight());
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
        int topOffset = headerBar.getHeight() + itemListView.computeRowHeight();
        itemListView.setTop(0, topOffset);
        itemListView.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getHeight() - itemListView.computeRowHeight() - bottomBar.getHeight());
        dialogManager.setPanelWidth(screenWidth2);
        dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getHeight());
    }

    private static void layoutRightPanel() {
        ItemListView itemListView = currentPage;
        int topOffset = headerBar.getHeight() + itemListView.computeRowHeight();
        itemListView.setTop(0, topOffset);
        itemListView.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getHeight() - itemListView.computeRowHeight() - bottomBar.getHeight());
        dialogManager.setPanelWidth(screenWidth2);
        dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getHeight());
    }

    /**
     * This panel and the footer panel do not take the SoftKeyMenu height away from their own
     * height. They fill everything between the header row and the bottom bar.
     */
    private static void layoutBottomPanel() {
        ItemListView itemListView = bottomPanel;
        int topOffset = headerBar.getHeight() + itemListView.computeRowHeight();
        itemListView.setTop(0, topOffset);
        itemListView.resize(screenWidth2, screenHeight - headerBar.getHeight() - itemListView.computeRowHeight() - bottomBar.getHeight());
    }

    private static void layoutFooterPanel() {
        ItemListView itemListView = footerPanel;
        int topOffset = headerBar.getHeight() + itemListView.computeRowHeight();
        itemListView.setTop(0, topOffset);
        itemListView.resize(screenWidth2, screenHeight - headerBar.getHeight() - itemListView.computeRowHeight() - bottomBar.getHeight());
    }

    /**
     * The overlay, detail, dock and slot layouts do nothing when their panel has not been built
     * yet.
     */
    private static void layoutOverlayPanel() {
        if (buttonPanelA != null) {
            ItemListView itemListView = buttonPanelA;
            int topOffset = headerBar.getHeight() + itemListView.computeRowHeight();
            itemListView.setTop(0, topOffset);
            itemListView.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getHeight() - itemListView.computeRowHeight() - bottomBar.getHeight());
            dialogManager.setPanelWidth(screenWidth2);
            dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getHeight());
        }
    }

    /**
     * Restores the layout of a screen saved before a transition. Id 42 goes through the full home
     * reset and every other id goes through restoreScreen. In both cases the header is refreshed
     * and a full-screen repaint is flagged afterwards.
     */
    private void handleCommand(int savedScreenId) {
        if (savedScreenId == 42) {
            resetToHome();
        } else {
            MenuBar.buildLayout(true);
            restoreScreen(savedScreenId);
        }
        FormManager.refreshHeader();
        ScreenState.fullScreen = true;
    }

    private static void layoutDetailPanel() {
        if (detailPanel != null) {
            ItemListView itemListView = detailPanel;
            int topOffset = headerBar.getHeight() + itemListView.computeRowHeight();
            itemListView.setTop(0, topOffset);
            itemListView.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getHeight() - itemListView.computeRowHeight() - bottomBar.getHeight());
            dialogManager.setPanelWidth(screenWidth2);
            dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getHeight());
        }
    }

    private static void layoutDockPanel() {
        ItemListView itemListView = dockPanel;
        if (itemListView != null) {
            int topOffset = headerBar.getHeight() + itemListView.computeRowHeight();
            itemListView.setTop(0, topOffset);
            itemListView.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getHeight() - itemListView.computeRowHeight() - bottomBar.getHeight());
            dialogManager.setPanelWidth(screenWidth2);
            dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getHeight());
        }
    }

    private static void layoutSlotPanel() {
        ItemListView itemListView = slotPanel;
        if (itemListView != null) {
            int topOffset = headerBar.getHeight() + itemListView.computeRowHeight();
            itemListView.setTop(0, topOffset);
            itemListView.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.getHeight() - itemListView.computeRowHeight() - bottomBar.getHeight());
            dialogManager.setPanelWidth(screenWidth2);
            dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.getHeight());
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
        viewHeight = screenHeight;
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
        FormManager.currentForm = null;
        // The 15 here matches the tab bar height that paintScreenState draws under the header.
        layoutPages(headerBar.getHeight(), 15);
        // Screen 30 is handled before the running check, so it only re-sorts the smiley list,
        // whatever the thread state.
        if (screenId == 30) {
            ScreenState.sortSmileys();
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
                            popup.close();
                            FormManager.refreshHeader();
                        }
                    } else if (errorShown && popup != null) {
                        popup.close();
                        FormManager.refreshHeader();
                    }
                } else if (popup != null) {
                    popup.close();
                    FormManager.refreshHeader();
                }
                ScreenState.fullScreen = true;
                requestRepaint();
                applyTabState();
                return;
            }
            if (screenId == 9) {
                if (popup != null) {
                    popup.close();
                    FormManager.refreshHeader();
                }
                ScreenState.fullScreen = true;
                requestRepaint();
                applyTabState();
                return;
            }
            if (screenId == 69) {
                if (popup != null) {
                    popup.close();
                    FormManager.refreshHeader();
                }
                ScreenState.fullScreen = true;
                FormManager.refreshItems();
                applyTabState();
                screenId = 69;
            }
            return;
        }
        // Screen 69 gets the same handling whether or not the thread is running.
        if (screenId == 69) {
            if (popup != null) {
                popup.close();
                FormManager.refreshHeader();
            }
            ScreenState.fullScreen = true;
            FormManager.refreshItems();
            applyTabState();
            screenId = 69;
            return;
        }
        if (screenId != 8 && screenId != 9) {
            if (screenId != 29 && screenId != 11) {
                if (screenId == 24) {
                    MenuBar.buildLayout(true);
                    if (actionMenuOpen) {
                        MenuBar.swapDialogs();
                    }
                    return;
                }
                if (screenId == 18) {
                    MenuBar.buildLayout(true);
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
                        MenuBar.buildLayout(true);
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
                    ScreenState.fullScreen = true;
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
                        MenuBar.buildLayout(true);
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
                    MenuBar.buildLayout(true);
                    // The hint list is sized from viewHeight with no SoftKeyMenu space taken away.
                    hintPanel.setTop(0, headerBar.getHeight() + hintPanel.computeRowHeight());
                    hintPanel.resize(screenWidth2, viewHeight - hintPanel.computeRowHeight() - headerBar.getHeight() - bottomBar.getHeight());
                    restoreScreen(i);
                    savedStateB = i;
                    screenId = 19;
                    return;
                }
                if (screenId == 25) {
                    MenuBar.buildLayout(true);
                    layoutPanels();
                    if (gameThread != null) {
                        ScreenState.fullScreen = true;
                        popup.close();
                        FormManager.refreshHeader();
                        requestRepaint();
                    }
                    screenId = 25;
                    return;
                }
                if (screenId == 15) {
                    MenuBar.buildLayout(true);
                    layoutStatusBar();
                    screenId = 15;
                    return;
                }
                if (screenId == 14) {
                    MenuBar.buildLayout(true);
                    layoutTabPanel();
                    screenId = 14;
                    return;
                }
                if (screenId == 26) {
                    MenuBar.buildLayout(true);
                    layoutLeftPanel();
                    screenId = 26;
                    return;
                }
                if (screenId == 17) {
                    MenuBar.buildLayout(true);
                    layoutRightPanel();
                    screenId = 17;
                    return;
                }
                if (screenId == 46) {
                    MenuBar.buildLayout(true);
                    itemPanel.setTop(0, headerBar.getHeight() + itemPanel.computeRowHeight());
                    itemPanel.resize(screenWidth2, screenHeight - headerBar.getHeight() - itemPanel.computeRowHeight() - bottomBar.getHeight());
                    // The screen stored in returnState is only re-laid out when the previous
                    // screen was 42.
                    if (previousScreenId == 42) {
                        restoreScreen(returnState);
                    }
                    screenId = 46;
                    return;
                }
                if (screenId == 49) {
                    MenuBar.buildLayout(true);
                    gridPanel.setTop(0, headerBar.getHeight() + gridPanel.computeRowHeight());
                    gridPanel.resize(screenWidth2, screenHeight - headerBar.getHeight() - gridPanel.computeRowHeight() - bottomBar.getHeight());
                    screenId = 49;
                    return;
                }
                if (screenId == 52) {
                    MenuBar.buildLayout(true);
                    layoutFooterPanel();
                    screenId = 52;
                    return;
                }
                if (screenId == 53) {
                    MenuBar.buildLayout(true);
                    layoutFooterPanel();
                    // While connected, the chat dialog fills the area between the header and the
                    // bottom bar. Otherwise the chat input list takes that area.
                    if (connected) {
                        dialog.setPosition(0, headerBar.getHeight() + dialog.getHeight());
                        dialog.setSize(screenWidth, screenHeight - headerBar.getHeight() - dialog.getHeight() - bottomBar.getHeight());
                    } else {
                        chatInput.setTop(0, headerBar.getHeight() + chatInput.computeRowHeight());
                        chatInput.resize(screenWidth2, screenHeight - headerBar.getHeight() - chatInput.computeRowHeight() - bottomBar.getHeight());
                    }
                    screenId = 53;
                    return;
                }
                if (screenId == 43) {
                    int i = returnState;
                    MenuBar.buildLayout(true);
                    restoreScreen(i);
                    if (gameThread != null) {
                        ScreenState.fullScreen = true;
                        popup.close();
                        FormManager.refreshHeader();
                        requestRepaint();
                    }
                    returnState = i;
                    screenId = 43;
                    return;
                }
                if (screenId == 51) {
                    MenuBar.buildLayout(true);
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
                    MenuBar.buildLayout(true);
                    layoutSlotPanel();
                    screenId = 66;
                    return;
                }
                if (screenId == 67) {
                    MenuBar.buildLayout(true);
                    layoutPanels();
                    layoutDockPanel();
                    screenId = 67;
                }
                return;
            }
            // Screens 29 and 11 only resize the progress dialog to sit between the header and the
            // bottom bar.
            if (progressDialog != null) {
                progressDialog.setPosition(0, headerBar.getHeight());
                progressDialog.setSize(screenWidth, screenHeight - headerBar.getHeight() - bottomBar.getHeight());
            }
            return;
        }
        // Only screens 8 and 9 (not running) reach this point. They drop any popup and reapply the
        // tab state.
        if (popup != null) {
            popup.close();
            FormManager.refreshHeader();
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
            SettingsView.rebuildSettings(true);
            // The effect layer is dropped and menu two rebuilt only when an effect is active and a
            // layer exists.
            if (effectActive && effectLayer != null) {
                effectLayer = null;
                SettingsView.buildMenuTwo();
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
        MenuBar.buildLayout(true);
        restoreScreen(saved);
        returnState = saved;
        screenId = 42;
        SettingsView.rebuildSettings(true);
        if (effectActive && effectLayer != null) {
            effectLayer = null;
            SettingsView.buildMenuTwo();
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
                MenuBar.drawOverlay(graphics);
            }
            if (actionMenuOpen) {
                MenuBar.drawPanels(graphics);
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
                MenuBar.drawOverlay(graphics);
            }
            paintFrame(graphics);
            repaintFlags = 0;
            return;
        }
        if (state == 42) {
            fillBackground(graphics);
            // A pending message is copied into the first item once, and only for the named owner.
            // Marking the list stops it from being applied again on later frames.
            if (!itemPanel.isMarked() && PendingMessage.pendingText != null && PendingMessage.ownerName.equals(playerName)) {
                itemPanel.setItemTextAt(PendingMessage.pendingText, 0);
                itemPanel.setMarked(true);
                itemPanel.clearFirstItem(0);
                itemPanel.clearEnd();
                needsMark = false;
            }
            itemPanel.paint(graphics);
            // The SoftKeyMenu panel is hidden while listReady or an effect is active.
            if (!listReady && !effectActive) {
                dialogManager.paint(graphics);
            }
            if (overlayMode == 1) {
                MenuBar.drawOverlay(graphics);
            }
            if (actionMenuOpen) {
                MenuBar.drawPanels(graphics);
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
                MenuBar.drawOverlay(graphics);
            }
            if (actionMenuOpen) {
                MenuBar.drawPanels(graphics);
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
                itemListView3 = dialogB;
            } else if (choiceIndex == 1) {
                itemListView3 = dialogC;
            } else {
                itemListView3 = dialogE;
            }
            if (itemListView3 != null) {
                itemListView3.paint(graphics);
            }
            SettingsView.paintBar(graphics, 0, headerBar.getHeight(), screenWidth2, 15);
            if (itemListView3 != null) {
                // The menu panel is shown when scrollPosition is 2 or when the list has a selected
                // row; a row index of -1 means nothing is selected.
                if (ScreenState.scrollPosition == 2) {
                    dialogManager.paint(graphics);
                } else if (-1 != itemListView3.getRowIndex()) {
                    dialogManager.paint(graphics);
                }
            }
            if (overlayMode == 1) {
                MenuBar.drawOverlay(graphics);
            }
            if (actionMenuOpen) {
                MenuBar.drawPanels(graphics);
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
            SettingsView.paintBar(graphics, 0, headerBar.getHeight(), screenWidth2, 15);
            dialogManager.paint(graphics);
            if (overlayMode == 1) {
                MenuBar.drawOverlay(graphics);
            }
            if (actionMenuOpen) {
                MenuBar.drawPanels(graphics);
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
                    MenuBar.drawOverlay(graphics);
                }
            } else {
                fillBackground(graphics);
                currentPage.paint(graphics);
            }
            if (actionMenuOpen) {
                MenuBar.drawPanels(graphics);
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
                MenuBar.drawOverlay(graphics);
            }
            paintFrame(graphics);
            repaintFlags = 0;
        }
    }
}
