import java.util.Timer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

/**
 * 游戏主画布，负责渲染与输入处理。
 *
 * Main game canvas, handles rendering and input.
 */
public final class MainCanvas
    extends GameCanvas
    implements Runnable {

  // Bit mask of pending partial repaints (2, 4, 8)
  private static int repaintFlags = 0;
  public static MainCanvas instance = null;
  public static int screenWidth;
  public static int screenHeight;
  public static int contentWidth;
  public static TitleBar headerBar;
  public static TitleBar bottomBar;
  public static SoftKeyBar popupTop;
  public static SoftKeyBar inputHandler;
  public static Widget menuLeft = null;
  public static Screen dialog = null;
  public static ItemListView spareList;
  private static Screen progressDialog;
  public static Screen popup;
  public static int startIndex = 0;
  public static int endIndex = 0;
  /**
   * volatile, so that a change made on another thread is seen by the next paint.
   */
  private static volatile Thread gameThread = null;
  /**
   * volatile for the same reason as gameThread. While set, paint shows the busy animation instead
   * of most screens.
   */
  private static volatile boolean running = false;
  public static int appState = 1;
  public static TextRenderer textRenderer = null;
  public static int loadStep = 0;
  public static ItemListView activeScreen = null;
  public static boolean errorShown = false;
  private static boolean dialogModal = false;
  private static Sprite cursorSprite = null;
  public static MainMenu menuScreen = null;
  public static Timer timer = null;
  public static Image[] iconImages = null;
  public static Asset normalFrame = null;
  public static Asset focusFrame = null;
  public static Asset pressedFrame = null;
  public static Asset disabledFrame = null;
  public static Asset headerFrame = null;
  public static Asset footerFrame = null;
  public static Asset popupFrame = null;
  public static Asset listFrame = null;
  public static boolean paused = false;
  public static byte status = 0;
  private static boolean autoEnter2 = false;
  public static boolean needsRefresh = false;
  public static String titleText = null;
  public static String subtitleText = null;
  public static String footerText = null;
  public static ItemListView currentMenu = null;
  public static String drawLabel = StringTable.get(284);
  public static int selectedSlot = -1;
  public static String lastMessage = null;
  public static int screenMode = 0;
  public static int colorB = 15859673;
  public static String headerText = "";
  public static ItemListView currentPage = null;
  public static Image[] images = null;
  public static int[] imageOffsets;
  private static int[] keyCodes;
  public static boolean gridHighlight;
  public static String inputText;
  public static ItemListView activeMenu;
  public static ItemListView choiceList;
  public static ItemListView detailList;
  public static ItemListView primaryList;
  public static ItemListView secondaryList;
  public static ItemListView pageList;
  public static ItemListView tertiaryList;
  public static boolean showPage;
  public static boolean showBackdrop;
  public static int scrollX;
  public static int scrollY;
  public static ItemListView activeOverlay;
  public static ItemListView itemPanel;
  public static boolean listReady;
  public static ItemListView optionList;
  public static ItemListView contentPanel;
  public static ItemListView confirmPanel;
  public static boolean listActive;
  public static ItemListView waitList;
  public static ItemListView hintPanel;
  public static boolean cancelled;
  public static String playerName;
  public static int returnState;
  public static int savedTab;
  public static int pendingScreenId;
  public static int coinCount;
  public static ItemListView cachedList;
  public static ItemListView chatInput;
  public static boolean connected;
  public static ItemListView gridPanel;
  public static ItemListView footerPanel;
  public static boolean formActive;
  public static Widget inputWidget;
  public static Widget keyboardWidget;
  public static Widget effectLayer;
  public static String bestScore;
  public static ItemListView historyList;
  private static int animPivotX;
  private static int animPivotY;
  public static boolean actionMenuOpen;
  private static Screen noticeScreen;
  private static Screen firstTipScreen;
  private static int firstTipState;
  private static Screen secondTipScreen;
  private static int secondTipState;
  private static Screen thirdTipScreen;
  private static int thirdTipState;
  private static Screen fourthTipScreen;
  private static int fourthTipState;
  private static Screen fifthTipScreen;
  private static int fifthTipState;
  private static Screen sixthTipScreen;
  private static int sixthTipState;
  private static boolean firstTipEnabled;
  private static boolean secondTipEnabled;
  private static boolean thirdTipEnabled;
  private static boolean fourthTipEnabled;
  private static boolean fifthTipEnabled;
  private static boolean sixthTipEnabled;
  private static int noticeMode;
  private static int menusUpdated;
  private int barHeight;
  private int barWidth;
  /**
   * Per-instance loading-bar geometry. barEndX advances one pixel per frame while the bar is
   * shown.
   */
  private int barX = -1000;
  private int barY;
  private int barLength = 0;
  private int barEndX = 0;
  private static int barFillColor;
  private static int barBorderColor;
  private static Image loadingImage;
  /**
   * Zero until the first paint. That first call only starts the worker.
   */
  private static int paintCount;
  /**
   * Set once the base list view has been drawn under an overlay for pendingAction 15, 18 or 19.
   */
  private static boolean overlayPainted;
  public static int transitionCode;
  public static boolean confirmPending;
  public static boolean effectActive;
  private static Config config;
  private static Image splashImage;
  private static int splashX;
  private static int splashY;
  private static Resource resource;
  public static int exitMode;
  public static int screenId;
  private static String firstCache;
  private static String secondCache;
  private static String thirdCache;
  private static String fourthCache;
  private static String fifthCache;
  public static ItemListView tabList;
  public static ItemListView detailPanel;
  public static int baseMenuId;
  public static int maxLevel;
  public static int lastIndex;
  private static int activeGeneration;
  private static String suffixText;
  public static boolean listDirty;
  public static int choiceIndex;
  private static String selfId;
  public static DialogManager dialogManager;
  private static boolean softKeysShown;
  private static Sprite layerSprite;
  private static Sprite indicatorSprite;
  public static int pendingAction;
  private static Image cachedImage;
  public static ItemListView mainPanel;

  public final void paint(Graphics graphics) {
    try {
      // The first paint only starts the worker and draws nothing. paintCount is incremented after
      // startWorker, so if startWorker throws, the catch below runs and the next paint tries
      // again.
      if (MainCanvas.paintCount <= 0) {
        ScreenController.startWorker();
        MainCanvas.paintCount++;
        MainCanvas.repaintFlags = 0;
        return;
      }
      // fullScreen is a one-shot request. It is cleared before anything is drawn, so an exception
      // during this pass does not repeat it on the next paint. This block has no return, so
      // execution continues into the normal dispatch below, and the same screen can be drawn a
      // second time on top in this call.
      if (Globals.fullScreen) {
        Globals.fullScreen = false;
        if (MainCanvas.screenId == 8) {
          if (MainCanvas.autoEnter2) {
            MainCanvas.fillBackground(graphics);
            MainCanvas.layerSprite.paint(graphics);
            if (MainCanvas.dialogModal) {
              this.paintOverlay2(graphics);
              MainCanvas.popupTop.visible = true;
              MainCanvas.popupTop.showConfirm();
              MainCanvas.inputHandler.visible = true;
              MainCanvas.inputHandler.showCancel();
              this.paintOverlays(graphics);
            }
            else if (MainCanvas.errorShown) {
              MainCanvas.popup.paint(graphics);
              if (MainCanvas.softKeysShown) {
                MainCanvas.popupTop.visible = true;
                MainCanvas.popupTop.showDefault();
                MainCanvas.inputHandler.visible = false;
                this.paintOverlays(graphics);
              }
            }
            MainCanvas.repaintFlags = 0;
          }
          else {
            if (MainCanvas.dialogModal) {
              this.paintOverlay2(graphics);
            }
            MainCanvas.fillBackground(graphics);
            MainCanvas.activeScreen.paint(graphics);
            StatusBar.draw(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15);
            if (MainCanvas.dialogModal) {
              this.paintOverlay2(graphics);
            }
            else if (MainCanvas.errorShown) {
              MainCanvas.popup.paint(graphics);
            }
            this.paintFrame(graphics);
            MainCanvas.repaintFlags = 0;
          }
        }
        else if (MainCanvas.screenId == 9) {
          MainCanvas.fillBackground(graphics);
          MainCanvas.activeScreen.paint(graphics);
          StatusBar.draw(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15);
          if (MainCanvas.errorShown) {
            MainCanvas.popup.paint(graphics);
          }
          this.paintFrame(graphics);
          MainCanvas.repaintFlags = 0;
        }
        else if (MainCanvas.screenId == 10) {
          MainCanvas.fillBackground(graphics);
          MainCanvas.layerSprite.paint(graphics);
          this.paintLogo(graphics);
          MainCanvas.repaintFlags = 0;
        }
        else if (MainCanvas.screenId == 25) {
          if (MainCanvas.screenMode == 1) {
            MainCanvas.fillBackground(graphics);
            // Tested in the order baseMenuId, maxLevel, lastIndex. If two of them are equal, the
            // first match decides what is drawn.
            if (MainCanvas.activeGeneration == MainCanvas.baseMenuId) {
              if (MainCanvas.activeOverlay != null) {
                MainCanvas.activeOverlay.paint(graphics);
              }
            }
            else if (MainCanvas.activeGeneration == MainCanvas.maxLevel) {
              if (MainCanvas.pageList != null) {
                this.fillWhite(graphics);
                MainCanvas.pageList.paint(graphics);
              }
            }
            else if (MainCanvas.activeGeneration == MainCanvas.lastIndex && MainCanvas.pageList != null) {
              MainCanvas.pageList.paint(graphics);
              MainCanvas.dialogManager.paint(graphics);
            }
            this.paintFrame(graphics);
            MainCanvas.repaintFlags = 0;
          }
          else {
            MainCanvas.fillBackground(graphics);
            MainCanvas.mainPanel.paint(graphics);
            // drawLabel takes the panel's status text on every full-screen repaint.
            MainCanvas.drawLabel = MainCanvas.mainPanel.getStatusText();
            MainCanvas.dialogManager.paint(graphics);
            if (MainCanvas.choiceIndex == 1) {
              ScreenController.drawOverlay(graphics);
            }
            if (MainCanvas.actionMenuOpen) {
              ScreenController.drawPanels(graphics);
            }
            this.paintFrame(graphics);
            MainCanvas.repaintFlags = 0;
          }
        }
        else {
          if (MainCanvas.screenId == 31) {
            MainCanvas.popupTop.visible = true;
            MainCanvas.inputHandler.visible = true;
            MainCanvas.popupTop.showConfirm();
            MainCanvas.inputHandler.showCancel();
            this.paintScreenState(graphics, MainCanvas.savedTab, true);
          }
          if (MainCanvas.screenId == 32) {
            MainCanvas.popupTop.visible = true;
            MainCanvas.inputHandler.visible = true;
            MainCanvas.popupTop.showConfirm();
            MainCanvas.inputHandler.showCancel();
            this.paintScreenState(graphics, MainCanvas.pendingScreenId, true);
          }
          if (MainCanvas.screenId == 43) {
            this.paintScreenState(graphics, MainCanvas.returnState, false);
          }
        }
      }
      // coinCount is recomputed on every paint while needsRefresh is set, before any screen is
      // drawn.
      if (MainCanvas.needsRefresh) {
        MainCanvas.coinCount = this.getCoinCount();
      }
      // For pendingAction 15, 18 or 19, the screen-25 list view is drawn once beneath the overlay.
      // popup is set aside for that call so it is not drawn under the overlay, then put back.
      // overlayPainted stops this base repaint on later frames, which only redraw the overlay and
      // frame over what is already shown.
      if (MainCanvas.pendingAction == 15 || MainCanvas.pendingAction == 18 || MainCanvas.pendingAction == 19) {
        if (!MainCanvas.overlayPainted && MainCanvas.screenId == 25 && MainCanvas.screenMode == 0) {
          final Screen savedPopup = MainCanvas.popup;
          MainCanvas.popup = null;
          this.paintScreen(graphics);
          MainCanvas.popup = savedPopup;
        }
        MainCanvas.overlayPainted = true;
        this.paintOverlay2(graphics);
        this.paintFrame(graphics);
        MainCanvas.repaintFlags = 0;
        return;
      }
      // pendingAction 17 draws only the modal overlay and frame, over whatever is already on
      // screen.
      if (MainCanvas.pendingAction == 17) {
        this.paintOverlay2(graphics);
        this.paintFrame(graphics);
        MainCanvas.repaintFlags = 0;
        return;
      }
      // Screens 70 and 10 both draw the logo with the progress bar. The full-screen pass above
      // draws screen 10 without the bar, and this branch then adds it.
      if (MainCanvas.screenId == 70) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.layerSprite.paint(graphics);
        this.paintLogo(graphics);
        this.paintProgressBar(graphics);
        MainCanvas.repaintFlags = 0;
        return;
      }
      if (MainCanvas.screenId == 10) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.layerSprite.paint(graphics);
        this.paintLogo(graphics);
        this.paintProgressBar(graphics);
        MainCanvas.repaintFlags = 0;
        return;
      }
      if (MainCanvas.screenId == 58) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.layerSprite.paint(graphics);
        if (MainCanvas.errorShown) {
          MainCanvas.popup.paint(graphics);
        }
        MainCanvas.popupTop.visible = false;
        MainCanvas.inputHandler.visible = true;
        MainCanvas.inputHandler.showBack();
        MainCanvas.bottomBar.paint(graphics);
        MainCanvas.inputHandler.paint(graphics);
        MainCanvas.repaintFlags = 0;
        return;
      }
      // While running is set, only the loading screen (8) and screen 9 draw content. Every other
      // screen gets just the animated sprite, unless the loading bar took its place.
      if (MainCanvas.running) {
        boolean drawSprite = true;
        if (MainCanvas.screenId == 8) {
          if (MainCanvas.autoEnter2) {
            MainCanvas.fillBackground(graphics);
            MainCanvas.layerSprite.paint(graphics);
            this.paintLogo(graphics);
            if (MainCanvas.dialogModal) {
              this.paintOverlay2(graphics);
            }
            else if (!MainCanvas.errorShown) {
              // The loading bar replaces the cursor sprite for this frame, so paintSprite below is
              // skipped.
              drawSprite = false;
              // Animated loading bar below the loading image
              final int clipX = graphics.getClipX();
              final int clipY = graphics.getClipY();
              final int clipWidth = graphics.getClipWidth();
              final int clipHeight = graphics.getClipHeight();
              // Anchor 17 is TOP | HCENTER. The image is centred on the content width, and its
              // bottom edge sits 7 pixels above the bar's top (2 for the fill margin, plus 5).
              graphics.drawImage(MainCanvas.loadingImage, MainCanvas.contentWidth / 2, this.barY - 2 - MainCanvas.loadingImage.getHeight() - 5, 17);
              // The fill extends 2 pixels past the bar on every side. Example: barX = 20 and
              // barLength = 100 fill x 18 to 121.
              FrameSource.fill(graphics, MainCanvas.barFillColor, this.barX - 2, this.barY - 2, this.barLength + 4, this.barHeight + 4);
              graphics.setColor(MainCanvas.barBorderColor);
              // drawRect covers width + 1 pixels. The outline therefore runs from barX - 1 to barX
              // + barLength, one pixel outside the tiles on each side.
              graphics.drawRect(this.barX - 1, this.barY - 1, this.barLength + 1, this.barHeight + 1);
              // The tiles are clipped to the bar interior, and the caller's clip saved above is
              // put back afterwards. Without that, later drawing in this frame would stay confined
              // to the bar.
              graphics.setClip(this.barX, this.barY, this.barLength, this.barHeight);
              // Scrolling stripe of the loading bar. Tiles of width barWidth are laid from barEndX
              // to the bar's right edge, clipped to the bar. barEndX always stays in (barX -
              // barWidth, barX], so the first tile always covers the bar's left edge.
              for (int tileX = this.barEndX, rightX = this.barX + this.barLength; tileX <= rightX; tileX += this.barWidth) {
                MainCanvas.indicatorSprite.setPosition(tileX, this.barY);
                MainCanvas.indicatorSprite.paint(graphics);
              }
              // Moves the stripe one pixel right per frame. Once barEndX passes barX it wraps back
              // by one tile width, so the pattern repeats every barWidth frames. Example: barX =
              // 20 and barWidth = 8 give barEndX values 13, 14, ... 20, then 13 again.
              this.barEndX++;
              if (this.barEndX > this.barX) {
                this.barEndX = this.barX - this.barWidth + 1;
              }
              graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            else {
              MainCanvas.popup.paint(graphics);
            }
          }
          else {
            MainCanvas.fillBackground(graphics);
            MainCanvas.activeScreen.paint(graphics);
            StatusBar.draw(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15);
            this.paintFrame(graphics);
            ScreenController.drawShade(graphics, true);
            MainCanvas.animPivotX = Screen.getCenterX();
            MainCanvas.animPivotY = Screen.getCenterY();
            if (MainCanvas.needsRefresh) {
              this.drawHud(graphics);
            }
            // The cursor sprite is anchored at the centre reported by Screen before the popup is
            // drawn over the content.
            MainCanvas.cursorSprite.setRefPixelPosition(MainCanvas.animPivotX, MainCanvas.animPivotY);
            MainCanvas.popup.paint(graphics);
            if (MainCanvas.screenId == 8) {
              MainCanvas.popupTop.visible = false;
              MainCanvas.inputHandler.visible = true;
              MainCanvas.inputHandler.showBack();
              MainCanvas.bottomBar.paint(graphics);
              MainCanvas.inputHandler.paint(graphics);
            }
          }
        }
        else if (MainCanvas.screenId == 9) {
          this.paintCursor(graphics);
        }
        if (drawSprite) {
          this.paintSprite(graphics);
        }
        MainCanvas.repaintFlags = 0;
        return;
      }
      // In appState 1 nothing past the one-shot and loading cases is painted, and pending repaint
      // bits are dropped.
      if (MainCanvas.appState == 1) {
        MainCanvas.repaintFlags = 0;
        return;
      }
      // Bit 4 repaints only the title bars, soft keys and console area. If it is the only bit set,
      // painting stops here. If other bits are also set, the bit 2 and bit 8 checks below still
      // run.
      if ((MainCanvas.repaintFlags & 0x4) != 0x0) {
        MainCanvas.headerBar.paint(graphics);
        MainCanvas.bottomBar.paint(graphics);
        this.paintConsole(graphics);
        this.paintLogo2(graphics);
        MainCanvas.popupTop.paint(graphics);
        MainCanvas.inputHandler.paint(graphics);
        if (MainCanvas.repaintFlags == 4) {
          MainCanvas.repaintFlags = 0;
          return;
        }
      }
      // Bit 2, alone or with bit 4, ends the frame without drawing screen content. With flags 6,
      // the chrome from bit 4 is drawn and nothing else.
      if ((MainCanvas.repaintFlags & 0x2) != 0x0) {
        MainCanvas.repaintFlags = 0;
        return;
      }
      // This first screen-42 branch handles only the worker-running case and a bare bit-8 request.
      // Every other screen-42 frame is drawn by the second screen-42 branch below.
      if (MainCanvas.screenId == 42) {
        if (MainCanvas.exitMode == 7 && MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.repaintFlags = 0;
          return;
        }
        // Only a request of exactly 8 takes this shortcut, which redraws the bottom bar and its
        // centred size label. Any combination, such as 12, falls through to the full screen-42
        // branch further down.
        if ((MainCanvas.repaintFlags & 0x8) != 0x0 && MainCanvas.repaintFlags == 8) {
          if (MainCanvas.appState != 1) {
            // textRenderer is shared, so its style and colour are saved here and restored after
            // the label is drawn. TextRenderer.mode 2 is checked after layoutMode and forces style
            // 8 whichever way layoutMode went.
            final int style = MainCanvas.textRenderer.getStyle();
            final int color = MainCanvas.textRenderer.getColor();
            if (Globals.layoutMode == 5) {
              MainCanvas.textRenderer.setStyle(8);
            }
            else {
              MainCanvas.textRenderer.setStyle(0);
            }
            if (TextRenderer.mode == 2) {
              MainCanvas.textRenderer.setStyle(8);
            }
            MainCanvas.bottomBar.paint(graphics);
            MainCanvas.popupTop.paint(graphics);
            MainCanvas.inputHandler.paint(graphics);
            final int barHeight = MainCanvas.bottomBar.getHeight();
            final int centerX = MainCanvas.screenWidth / 2;
            // Centres the text vertically in the bottom bar. Example: screenHeight 320, bar height
            // 24 and text height 16 give 296 + 4 = 300.
            final int textY = MainCanvas.screenHeight - barHeight + (barHeight - MainCanvas.textRenderer.getHeight()) / 2;
            final String text = String.valueOf(Globals.formatByteSize(0L)) + MainCanvas.suffixText;
            // Half the text width is subtracted to centre it horizontally with anchor 20 (TOP |
            // LEFT). Example: a 60-pixel string at centerX 120 starts at x 90.
            final int offsetX = -MainCanvas.textRenderer.stringWidth(text) / 2;
            MainCanvas.textRenderer.setColor(Theme.textColor);
            MainCanvas.textRenderer.drawString(graphics, text, centerX + offsetX, textY, 20);
            MainCanvas.textRenderer.setStyle(style);
            MainCanvas.textRenderer.setColor(color);
          }
          MainCanvas.repaintFlags = 0;
          return;
        }
      }
      if (MainCanvas.screenId == 68) {
        // While the worker thread exists, only the busy cursor and sprite are drawn. Otherwise
        // this screen draws nothing.
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.repaintFlags = 0;
          return;
        }
        MainCanvas.repaintFlags = 0;
        return;
      }
      if (MainCanvas.screenId == 67) {
        final ItemListView panel = MainCanvas.contentPanel;
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.repaintFlags = 0;
          return;
        }
        MainCanvas.fillBackground(graphics);
        if (panel == null) {
          MainCanvas.repaintFlags = 0;
          return;
        }
        panel.paint(graphics);
        if (Globals.scrollPosition == 2) {
          String b = "";
          String c = "";
          int type = panel.getLastSelection();
          if (panel.hasSelection()) {
            b = panel.getSelectedId();
            c = panel.getSelectedSubtitle();
            type = panel.getSelectedType();
          }
          MainCanvas.dialogManager.targetName = c;
          // In scrollPosition mode 2 the dialog state comes from the current selection. With no
          // selection it falls back to the last selection's type, with an empty id and name. In
          // other modes the state is updated only when an item is selected (index not -1);
          // otherwise the previous state is kept.
          MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
        }
        else if (-1 != panel.getSelectedIndex()) {
          MainCanvas.dialogManager.targetName = panel.getSelectedSubtitle();
          MainCanvas.dialogManager.setState(panel.getSelectedType(), !MainCanvas.confirmPending, "");
        }
        MainCanvas.dialogManager.paint(graphics);
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.repaintFlags = 0;
        return;
      }
      if (MainCanvas.screenId == 62) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.repaintFlags = 0;
          return;
        }
        MainCanvas.repaintFlags = 0;
        return;
      }
      if (MainCanvas.screenId == 65) {
        MainCanvas.fillBackground(graphics);
        final ItemListView panel = MainCanvas.detailPanel;
        if (panel != null) {
          MainCanvas.detailPanel.paint(graphics);
          if (Globals.scrollPosition == 2) {
            String b = "";
            String c = "";
            int type = panel.getLastSelection();
            if (panel.hasSelection()) {
              b = panel.getSelectedId();
              c = panel.getSelectedSubtitle();
              type = panel.getSelectedType();
            }
            MainCanvas.dialogManager.targetName = c;
            MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
          }
          else if (-1 != panel.getSelectedIndex()) {
            MainCanvas.dialogManager.targetName = panel.getSelectedSubtitle();
            final String selectedId = panel.getSelectedId();
            MainCanvas.dialogManager.setState(panel.getSelectedType(), !MainCanvas.confirmPending, selectedId);
          }
        }
        MainCanvas.dialogManager.paint(graphics);
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.repaintFlags = 0;
        return;
      }
      if (MainCanvas.screenId == 64) {
        this.fillWhite(graphics);
        if (MainCanvas.gridHighlight) {
          this.drawGridWithLabel(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15, MainCanvas.images, MainCanvas.imageOffsets, MainCanvas.keyCodes, MainCanvas.headerText, true);
        }
        else {
          this.drawGridWithLabel(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15, MainCanvas.images, MainCanvas.imageOffsets, MainCanvas.keyCodes, MainCanvas.headerText);
        }
        // gridHighlight lasts one frame. It is cleared after use, so the next repaint draws the
        // plain grid unless it is set again.
        MainCanvas.gridHighlight = false;
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 61) {
        this.fillWhite(graphics);
        this.drawGridWithLabel(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15, MainCanvas.images, MainCanvas.imageOffsets, MainCanvas.keyCodes, MainCanvas.headerText, false);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 60) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.currentPage.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 53) {
        if (MainCanvas.connected) {
          MainCanvas.fillBackground(graphics);
          if (MainCanvas.dialog != null) {
            MainCanvas.dialog.paint(graphics);
          }
        }
        else {
          if (MainCanvas.gameThread != null) {
            this.paintCursor(graphics);
            this.paintSprite(graphics);
            MainCanvas.clearAndCollect();
            return;
          }
          MainCanvas.fillBackground(graphics);
          if (MainCanvas.chatInput != null) {
            MainCanvas.chatInput.paint(graphics);
          }
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 50 || MainCanvas.screenId == 54) {
        MainCanvas.fillBackground(graphics);
        if (MainCanvas.splashImage == null) {
          if (MainCanvas.popup != null) {
            MainCanvas.popup.paint(graphics);
          }
        }
        else {
          graphics.drawImage(MainCanvas.splashImage, MainCanvas.splashX, MainCanvas.splashY, 20);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 49) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.footerPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 52) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.gridPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 27) {
        MainCanvas.fillBackground(graphics);
        ((ItemListView) null).paint(graphics);
        MainCanvas.dialogManager.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      // All of this runs on every paint of screen 24, not once on entry. The released lists,
      // images, streams and the player are dropped again each frame, and the caches are emptied to
      // "" rather than set to null.
      if (MainCanvas.screenId == 24) {
        // Release resources held by other screens while the main menu is shown
        MainCanvas.config = null;
        MainCanvas.resource = null;
        MainCanvas.cachedList = null;
        MainCanvas.historyList = null;
        MainCanvas.activeScreen = null;
        final Player player;
        if ((player = Config.getPlayer()) != null) {
          Config.closePlayer();
        }
        MainCanvas.activeMenu = null;
        MainCanvas.currentMenu = null;
        MainCanvas.primaryList = null;
        MainCanvas.secondaryList = null;
        MainCanvas.choiceList = null;
        MainCanvas.confirmPanel = null;
        MainCanvas.mainPanel = null;
        MainCanvas.optionList = null;
        MainCanvas.detailList = null;
        MainCanvas.itemPanel = null;
        MainCanvas.currentPage = null;
        MainCanvas.tabList = null;
        MainCanvas.contentPanel = null;
        MainCanvas.layerSprite = null;
        MainCanvas.cachedImage = null;
        Globals.loadedImage = null;
        MessageReader.started = false;
        SyncWorker.pendingItems.clear();
        // The builder's current form is dropped only when formActive is set.
        if (MainCanvas.formActive) {
          ItemListBuilder.currentForm = null;
        }
        Globals.closeFileStreams();
        SyncWorker.cachedBlob = null;
        Globals.imageBytes = null;
        MainCanvas.firstCache = "";
        MainCanvas.secondCache = "";
        MainCanvas.thirdCache = "";
        MainCanvas.fourthCache = "";
        MainCanvas.fifthCache = "";
        if (MainCanvas.exitMode == 7 && MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.menuScreen.paint(graphics);
        // Modes 1 and 2 share noticeScreen, and it is built only while that field is null. A
        // direct switch from mode 1 to mode 2 keeps the text built first, until a mode other than
        // 1 to 3 clears the field.
        if (MainCanvas.noticeMode == 1) {
          if (MainCanvas.noticeScreen == null) {
            final String message = StringTable.get(497);
            MainCanvas.noticeScreen = new Screen(true);
            MainCanvas.noticeScreen.centered = true;
            MainCanvas.noticeScreen.setAnimated(false);
            MainCanvas.noticeScreen.title = StringTable.get(496);
            MainCanvas.noticeScreen.closable = true;
            MainCanvas.noticeScreen.focusable = true;
            MainCanvas.noticeScreen.bordered = true;
            MainCanvas.noticeScreen.setMessage(message);
            MainCanvas.noticeScreen.setWrapping(true);
            MainCanvas.noticeScreen.setShadow(true);
            MainCanvas.noticeScreen.setPosition(Globals.minWidth, Globals.gapMedium);
            MainCanvas.noticeScreen.setSpacing(Globals.gapMedium);
            MainCanvas.noticeScreen.setLocation(Globals.dialogWidth, Globals.dialogHeight);
          }
          MainCanvas.noticeScreen.paint(graphics);
        }
        else if (MainCanvas.noticeMode == 2) {
          if (MainCanvas.noticeScreen == null) {
            final String message = StringTable.get(498);
            MainCanvas.noticeScreen = new Screen(true);
            MainCanvas.noticeScreen.centered = true;
            MainCanvas.noticeScreen.setAnimated(false);
            MainCanvas.noticeScreen.title = StringTable.get(496);
            MainCanvas.noticeScreen.closable = true;
            MainCanvas.noticeScreen.focusable = true;
            MainCanvas.noticeScreen.bordered = true;
            MainCanvas.noticeScreen.setMessage(message);
            MainCanvas.noticeScreen.setWrapping(true);
            MainCanvas.noticeScreen.setShadow(true);
            MainCanvas.noticeScreen.setPosition(Globals.minWidth, Globals.gapMedium);
            MainCanvas.noticeScreen.setSpacing(Globals.gapMedium);
            MainCanvas.noticeScreen.setLocation(Globals.dialogWidth, Globals.dialogHeight);
          }
          MainCanvas.noticeScreen.paint(graphics);
        }
        else if (MainCanvas.noticeMode == 3) {
          if (MainCanvas.menuScreen.getStateId() == MainCanvas.firstTipState && MainCanvas.firstTipEnabled) {
            if (MainCanvas.firstTipScreen == null) {
              final String message = StringTable.get(499);
              MainCanvas.firstTipScreen = new Screen(true);
              StringTable.get(496);
              ScreenController.configureTextBox(MainCanvas.firstTipScreen, message, Globals.lineGap, Globals.cellGap, Globals.tipWidth, Globals.tipHeight);
            }
            MainCanvas.firstTipScreen.paint(graphics);
          }
          else if (MainCanvas.menuScreen.getStateId() == MainCanvas.secondTipState && MainCanvas.secondTipEnabled) {
            if (MainCanvas.secondTipScreen == null) {
              final String message = StringTable.get(503);
              MainCanvas.secondTipScreen = new Screen(true);
              StringTable.get(496);
              ScreenController.configureTextBox(MainCanvas.secondTipScreen, message, Globals.lineGap, Globals.cellGap, Globals.tipWidth, Globals.tipHeight);
            }
            MainCanvas.secondTipScreen.paint(graphics);
          }
          else if (MainCanvas.menuScreen.getStateId() == MainCanvas.thirdTipState && MainCanvas.thirdTipEnabled) {
            if (MainCanvas.thirdTipScreen == null) {
              final String message = StringTable.get(501);
              MainCanvas.thirdTipScreen = new Screen(true);
              StringTable.get(496);
              ScreenController.configureTextBox(MainCanvas.thirdTipScreen, message, Globals.lineGap, Globals.cellGap, Globals.tipWidth, Globals.tipHeight);
            }
            MainCanvas.thirdTipScreen.paint(graphics);
          }
          else if (MainCanvas.menuScreen.getStateId() == MainCanvas.fourthTipState && MainCanvas.fourthTipEnabled) {
            if (MainCanvas.fourthTipScreen == null) {
              final String message = StringTable.get(502);
              MainCanvas.fourthTipScreen = new Screen(true);
              StringTable.get(496);
              ScreenController.configureTextBox(MainCanvas.fourthTipScreen, message, Globals.lineGap, Globals.cellGap, Globals.tipWidth, Globals.tipHeight);
            }
            MainCanvas.fourthTipScreen.paint(graphics);
          }
          else if (MainCanvas.menuScreen.getStateId() == MainCanvas.fifthTipState && MainCanvas.fifthTipEnabled) {
            if (MainCanvas.fifthTipScreen == null) {
              final String message = StringTable.get(500);
              MainCanvas.fifthTipScreen = new Screen(true);
              StringTable.get(496);
              ScreenController.configureTextBox(MainCanvas.fifthTipScreen, message, Globals.lineGap, Globals.cellGap, Globals.tipWidth, Globals.tipHeight);
            }
            MainCanvas.fifthTipScreen.paint(graphics);
          }
          else if (MainCanvas.menuScreen.getStateId() == MainCanvas.sixthTipState && MainCanvas.sixthTipEnabled) {
            if (MainCanvas.sixthTipScreen == null) {
              // bestScore is read only when this tip is first built. A later change shows only
              // after the tip screens are cleared by a noticeMode other than 1 to 3.
              final String message = String.valueOf(StringTable.get(504)) + "\u0081" + MainCanvas.bestScore + "\u007f" + " " + StringTable.get(505);
              MainCanvas.sixthTipScreen = new Screen(true);
              StringTable.get(496);
              ScreenController.configureTextBox(MainCanvas.sixthTipScreen, message, Globals.lineGap, Globals.cellGap, Globals.tipWidth, Globals.tipHeight);
            }
            MainCanvas.sixthTipScreen.paint(graphics);
          }
        }
        else {
          MainCanvas.noticeScreen = null;
          MainCanvas.firstTipScreen = null;
          MainCanvas.secondTipScreen = null;
          MainCanvas.thirdTipScreen = null;
          MainCanvas.fourthTipScreen = null;
          MainCanvas.fifthTipScreen = null;
          MainCanvas.sixthTipScreen = null;
        }
        if (MainCanvas.menuScreen != null && 7 == MainCanvas.menuScreen.getStateId() && Globals.layoutMode != 5) {
          this.drawBackground(graphics);
        }
        if (MainCanvas.actionMenuOpen) {
          ScreenController.drawPanels(graphics);
        }
        // The popup is layered over the main menu only while pendingAction is 14.
        if (MainCanvas.pendingAction == 14 && MainCanvas.popup != null) {
          MainCanvas.popup.paint(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 48) {
        // Fills with colorB instead of the standard background, then restores the previous
        // graphics colour.
        final int fillColor = MainCanvas.colorB;
        final int savedColor = graphics.getColor();
        graphics.setColor(fillColor);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.setColor(savedColor);
        ((ItemListView) null).paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 47) {
        MainCanvas.fillBackground(graphics);
        ((ItemListView) null).paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 46) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.itemPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 42) {
        MainCanvas.fillBackground(graphics);
        // SyncWorker.currentCode is inserted at the top of the list only when its name matches
        // playerName. The marked flag limits this to one insertion, since this branch runs on
        // every repaint.
        if (!MainCanvas.itemPanel.isMarked() && SyncWorker.currentCode != null && SyncWorker.currentCodeName.equals(MainCanvas.playerName)) {
          MainCanvas.itemPanel.insertItem(SyncWorker.currentCode, 0);
          MainCanvas.itemPanel.setMarked(true);
          MainCanvas.itemPanel.clearFirstItem(0);
          MainCanvas.itemPanel.clearEnd();
          MainCanvas.listDirty = false;
        }
        MainCanvas.itemPanel.paint(graphics);
        // The dialog bar is hidden while the list is still marked not ready or the effect layer is
        // up.
        if (!MainCanvas.listReady && !MainCanvas.effectActive) {
          MainCanvas.dialogManager.paint(graphics);
        }
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        if (MainCanvas.actionMenuOpen) {
          ScreenController.drawPanels(graphics);
        }
        // The effect layer is drawn last, over a shade, so it covers the list, overlay and panels.
        if (MainCanvas.effectActive && MainCanvas.effectLayer != null) {
          ScreenController.drawShade(graphics, true);
          MainCanvas.effectLayer.paint(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 51) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.itemPanel.paint(graphics);
        if (Globals.scrollPosition == 2) {
          String b = "";
          String c = "";
          int type = MainCanvas.itemPanel.getLastSelection();
          if (MainCanvas.itemPanel.hasSelection()) {
            b = MainCanvas.itemPanel.getSelectedId();
            c = MainCanvas.itemPanel.getSelectedSubtitle();
            type = MainCanvas.itemPanel.getSelectedType();
          }
          MainCanvas.dialogManager.targetName = c;
          MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
          MainCanvas.dialogManager.paint(graphics);
        }
        else {
          MainCanvas.dialogManager.targetName = MainCanvas.itemPanel.getSelectedSubtitle();
          MainCanvas.dialogManager.setState(MainCanvas.itemPanel.getSelectedType(), !MainCanvas.confirmPending, "");
          MainCanvas.dialogManager.paint(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 41) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.menuScreen.paint(graphics);
        MainCanvas.inputWidget.paint(graphics);
        MainCanvas.keyboardWidget.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 40) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.menuScreen.paint(graphics);
        MainCanvas.inputWidget.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 25) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        if (MainCanvas.screenMode == 1) {
          if (MainCanvas.gameThread != null) {
            this.paintCursor(graphics);
            this.paintSprite(graphics);
            MainCanvas.clearAndCollect();
            return;
          }
          MainCanvas.fillBackground(graphics);
          if (MainCanvas.activeGeneration == MainCanvas.baseMenuId) {
            if (MainCanvas.activeOverlay != null) {
              MainCanvas.activeOverlay.paint(graphics);
            }
          }
          else if (MainCanvas.activeGeneration == MainCanvas.maxLevel) {
            if (MainCanvas.pageList != null) {
              this.fillWhite(graphics);
              MainCanvas.pageList.paint(graphics);
            }
          }
          else if (MainCanvas.activeGeneration == MainCanvas.lastIndex && MainCanvas.pageList != null) {
            MainCanvas.pageList.paint(graphics);
            // With scrollPosition 2, the first dialog paint is skipped. The block below sets the
            // state from the selection and paints it instead, so the dialog bar is drawn exactly
            // once either way.
            boolean paintDialog = true;
            if (Globals.scrollPosition == 2) {
              paintDialog = false;
            }
            else if (-1 != MainCanvas.pageList.getSelectedIndex()) {
              String subtitle;
              if ((subtitle = MainCanvas.pageList.getSelectedSubtitle()) == null) {
                subtitle = "";
              }
              MainCanvas.dialogManager.targetName = subtitle;
              MainCanvas.dialogManager.setState(MainCanvas.pageList.getSelectedType(), !MainCanvas.confirmPending, "");
            }
            if (paintDialog) {
              MainCanvas.dialogManager.paint(graphics);
            }
            if (Globals.scrollPosition == 2) {
              String b = "";
              String c = "";
              int type = MainCanvas.pageList.getLastSelection();
              if (MainCanvas.pageList.hasSelection()) {
                b = MainCanvas.pageList.getSelectedId();
                c = MainCanvas.pageList.getSelectedSubtitle();
                type = MainCanvas.pageList.getSelectedType();
              }
              MainCanvas.dialogManager.targetName = c;
              MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
              MainCanvas.dialogManager.paint(graphics);
            }
          }
          this.paintFrame(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        this.paintScreen(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 34) {
        MainCanvas.fillBackground(graphics);
        if (MainCanvas.showBackdrop) {
          this.paintBackdrop(graphics);
        }
        if (MainCanvas.showPage) {
          MainCanvas.pageList.paint(graphics);
        }
        if (!MainCanvas.pageList.hasPointer) {
          MainCanvas.dialogManager.paint(graphics);
        }
        StatusBar.draw(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15);
        this.paintFrame(graphics);
        this.paintOverlay2(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 33) {
        if (MainCanvas.transitionCode == 1) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
        }
        else {
          MainCanvas.fillBackground(graphics);
          if (MainCanvas.showBackdrop) {
            this.paintBackdrop(graphics);
          }
          if (MainCanvas.showPage) {
            MainCanvas.pageList.paint(graphics);
          }
          if (!MainCanvas.pageList.hasPointer) {
            MainCanvas.dialogManager.paint(graphics);
          }
          StatusBar.draw(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15);
          this.paintFrame(graphics);
          this.paintOverlay2(graphics);
        }
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 36) {
        if (MainCanvas.transitionCode == 1) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
        }
        else {
          MainCanvas.fillBackground(graphics);
          if (MainCanvas.screenMode == 0) {
            MainCanvas.currentMenu.paint(graphics);
          }
          else if (MainCanvas.screenMode == 1) {
            MainCanvas.activeMenu.paint(graphics);
          }
          StatusBar.draw(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15);
          this.paintOverlay2(graphics);
          MainCanvas.dialogManager.paint(graphics);
          this.paintFrame(graphics);
        }
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 44) {
        if (MainCanvas.transitionCode == 3) {
          this.paintOverlay2(graphics);
        }
        else {
          this.paintScreen(graphics);
          this.paintOverlay2(graphics);
        }
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 43) {
        if (MainCanvas.transitionCode == 0) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
        }
        else if (MainCanvas.screenMode == 0) {
          this.paintScreen(graphics);
          this.paintOverlay2(graphics);
        }
        else if (MainCanvas.screenMode == 1) {
          MainCanvas.fillBackground(graphics);
          if (MainCanvas.showBackdrop) {
            this.paintBackdrop(graphics);
          }
          if (MainCanvas.showPage) {
            MainCanvas.pageList.paint(graphics);
          }
          if (!MainCanvas.pageList.hasPointer) {
            MainCanvas.dialogManager.paint(graphics);
          }
          StatusBar.draw(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15);
          this.paintFrame(graphics);
          this.paintOverlay2(graphics);
        }
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 32) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
        }
        else {
          this.paintOverlay2(graphics);
          this.paintFrame(graphics);
        }
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 31) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        // With pendingAction 16, a saved tab of 25 redraws that list view under the overlay. A
        // saved tab of 61 redraws the grid and clears the builder's busy flag.
        if (MainCanvas.pendingAction == 16 && MainCanvas.savedTab == 25) {
          this.paintScreen(graphics);
        }
        if (MainCanvas.savedTab == 61) {
          this.fillWhite(graphics);
          this.drawGridWithLabel(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15, MainCanvas.images, MainCanvas.imageOffsets, MainCanvas.keyCodes, MainCanvas.headerText, false);
          ItemListBuilder.busy = false;
        }
        this.paintOverlay2(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 18) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.optionList.paint(graphics);
        if (Globals.scrollPosition == 2) {
          String b = "";
          String c = "";
          int type = MainCanvas.optionList.getLastSelection();
          if (MainCanvas.optionList.hasSelection()) {
            b = MainCanvas.optionList.getSelectedId();
            c = MainCanvas.optionList.getSelectedSubtitle();
            type = MainCanvas.optionList.getSelectedType();
          }
          MainCanvas.dialogManager.targetName = c;
          MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
        }
        else if (-1 != MainCanvas.optionList.getSelectedIndex()) {
          MainCanvas.dialogManager.targetName = MainCanvas.optionList.getSelectedSubtitle();
          MainCanvas.dialogManager.setState(MainCanvas.optionList.getSelectedType(), !MainCanvas.confirmPending, "");
        }
        MainCanvas.dialogManager.paint(graphics);
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        // Drawn after the dialog bar and overlay, so it sits above both.
        this.paintEmpty(MainCanvas.screenId, graphics);
        this.drawBackground(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 57) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        if (MainCanvas.optionList == null) {
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.optionList.paint(graphics);
        if (-1 != MainCanvas.optionList.getSelectedIndex()) {
          MainCanvas.dialogManager.targetName = MainCanvas.optionList.getSelectedSubtitle();
          MainCanvas.dialogManager.setState(MainCanvas.optionList.getSelectedType(), !MainCanvas.confirmPending, "");
        }
        MainCanvas.dialogManager.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 16) {
        this.fillWhite(graphics);
        this.drawGrid(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15);
        MainCanvas.dialogManager.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 30) {
        this.paintTopBar(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 14) {
        // Only modes 0, 1 and 2 have a list. Any other mode paints nothing this frame.
        if (MainCanvas.screenMode != 0 && MainCanvas.screenMode != 1 && MainCanvas.screenMode != 2) {
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        ItemListView itemListView;
        if (MainCanvas.screenMode == 0) {
          itemListView = MainCanvas.primaryList;
        }
        else if (MainCanvas.screenMode == 1) {
          itemListView = MainCanvas.secondaryList;
        }
        else {
          itemListView = MainCanvas.tertiaryList;
        }
        if (itemListView != null) {
          itemListView.paint(graphics);
        }
        StatusBar.draw(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15);
        if (itemListView != null) {
          if (Globals.scrollPosition == 2) {
            String b = "";
            String c = "";
            int type = itemListView.getLastSelection();
            if (itemListView.hasSelection()) {
              b = itemListView.getSelectedId();
              c = itemListView.getSelectedSubtitle();
              type = itemListView.getSelectedType();
            }
            MainCanvas.dialogManager.targetName = c;
            MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
            MainCanvas.dialogManager.paint(graphics);
          }
          else if (-1 != itemListView.getSelectedIndex()) {
            final String selectedId = itemListView.getSelectedId();
            MainCanvas.dialogManager.targetName = itemListView.getSelectedSubtitle();
            MainCanvas.dialogManager.setState(itemListView.getSelectedType(), !MainCanvas.confirmPending, selectedId);
            MainCanvas.dialogManager.paint(graphics);
          }
        }
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintEmpty(MainCanvas.screenId, graphics);
        if (MainCanvas.actionMenuOpen) {
          ScreenController.drawPanels(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 17) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        if (!MainCanvas.listActive) {
          MainCanvas.fillBackground(graphics);
          MainCanvas.detailList.paint(graphics);
          if (Globals.scrollPosition == 2) {
            String b = "";
            String c = "";
            int type = MainCanvas.detailList.getLastSelection();
            if (MainCanvas.detailList.hasSelection()) {
              b = MainCanvas.detailList.getSelectedId();
              c = MainCanvas.detailList.getSelectedSubtitle();
              type = MainCanvas.detailList.getSelectedType();
            }
            MainCanvas.dialogManager.targetName = c;
            MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
          }
          else if (-1 != MainCanvas.detailList.getSelectedIndex()) {
            MainCanvas.dialogManager.targetName = MainCanvas.detailList.getSelectedSubtitle();
            MainCanvas.dialogManager.setState(MainCanvas.detailList.getSelectedType(), !MainCanvas.confirmPending, "");
          }
          MainCanvas.dialogManager.paint(graphics);
          if (MainCanvas.choiceIndex == 1) {
            ScreenController.drawOverlay(graphics);
          }
        }
        else {
          MainCanvas.fillBackground(graphics);
          MainCanvas.detailList.paint(graphics);
        }
        this.paintEmpty(MainCanvas.screenId, graphics);
        if (MainCanvas.actionMenuOpen) {
          ScreenController.drawPanels(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 15) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.choiceList.paint(graphics);
        if (Globals.scrollPosition == 2) {
          String b = "";
          String c = "";
          int type = MainCanvas.choiceList.getLastSelection();
          if (MainCanvas.choiceList.hasSelection()) {
            b = MainCanvas.choiceList.getSelectedId();
            c = MainCanvas.choiceList.getSelectedSubtitle();
            type = MainCanvas.choiceList.getSelectedType();
          }
          MainCanvas.dialogManager.targetName = c;
          // When the entry is the user's own id, state 24 is forced and confirmPending is ignored.
          // Any other entry gets its own type, enabled only while no confirmation is pending.
          if (!b.equals(MainCanvas.selfId)) {
            MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
          }
          else {
            MainCanvas.dialogManager.setState(24, true, b);
          }
        }
        else if (-1 != MainCanvas.choiceList.getSelectedIndex()) {
          MainCanvas.dialogManager.targetName = MainCanvas.choiceList.getSelectedSubtitle();
          final String selectedId = MainCanvas.choiceList.getSelectedId();
          if (selectedId.equals(MainCanvas.selfId)) {
            MainCanvas.dialogManager.setState(24, true, selectedId);
          }
          else {
            MainCanvas.dialogManager.setState(MainCanvas.choiceList.getSelectedType(), !MainCanvas.confirmPending, selectedId);
          }
        }
        MainCanvas.dialogManager.paint(graphics);
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintEmpty(MainCanvas.screenId, graphics);
        if (MainCanvas.actionMenuOpen) {
          ScreenController.drawPanels(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 12) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.activeMenu.paint(graphics);
        MainCanvas.dialogManager.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 23) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.hintPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 22) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.hintPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 21) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.hintPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 20) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.hintPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 39) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.hintPanel.paint(graphics);
        this.paintFrame(graphics);
        if (MainCanvas.cancelled) {
          MainCanvas.cancelled = false;
          this.paintOverlay2(graphics);
          // cancelled is cleared before the loader starts, so one cancel starts the loader only
          // once. Screen 39 also draws the modal overlay first; screen 19 does not.
          this.startLoader();
        }
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 19) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.hintPanel.paint(graphics);
        this.paintFrame(graphics);
        if (MainCanvas.cancelled) {
          MainCanvas.cancelled = false;
          this.startLoader();
        }
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 28) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.hintPanel.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 13) {
        MainCanvas.fillBackground(graphics);
        ((ItemListView) null).paint(graphics);
        MainCanvas.dialogManager.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 26) {
        MainCanvas.fillBackground(graphics);
        ItemListView itemListView = null;
        if (MainCanvas.screenMode == 0) {
          MainCanvas.currentMenu.paint(graphics);
          itemListView = MainCanvas.currentMenu;
        }
        else if (MainCanvas.screenMode == 1) {
          MainCanvas.activeMenu.paint(graphics);
          itemListView = MainCanvas.activeMenu;
        }
        if (itemListView != null) {
          if (Globals.scrollPosition == 2) {
            String b = "";
            String c = "";
            int type = itemListView.getLastSelection();
            if (itemListView.hasSelection()) {
              b = itemListView.getSelectedId();
              c = itemListView.getSelectedSubtitle();
              type = itemListView.getSelectedType();
            }
            MainCanvas.dialogManager.targetName = c;
            MainCanvas.dialogManager.setState(type, !MainCanvas.confirmPending, b);
          }
          else if (-1 != itemListView.getSelectedIndex()) {
            MainCanvas.dialogManager.targetName = itemListView.getSelectedSubtitle();
            final String selectedId = itemListView.getSelectedId();
            MainCanvas.dialogManager.setState(itemListView.getSelectedType(), !MainCanvas.confirmPending, selectedId);
          }
        }
        StatusBar.draw(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15);
        MainCanvas.dialogManager.paint(graphics);
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintEmpty(MainCanvas.screenId, graphics);
        if (MainCanvas.actionMenuOpen) {
          ScreenController.drawPanels(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 66) {
        MainCanvas.fillBackground(graphics);
        final ItemListView panel = MainCanvas.tabList;
        if (panel != null) {
          panel.paint(graphics);
          if (Globals.scrollPosition == 2) {
            String targetName = "";
            if (panel.hasSelection()) {
              targetName = panel.getSelectedSubtitle();
            }
            MainCanvas.dialogManager.targetName = targetName;
          }
          else if (-1 != panel.getSelectedIndex()) {
            MainCanvas.dialogManager.targetName = panel.getSelectedSubtitle();
          }
        }
        MainCanvas.dialogManager.paint(graphics);
        if (MainCanvas.choiceIndex == 1) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintEmpty(MainCanvas.screenId, graphics);
        if (MainCanvas.actionMenuOpen) {
          ScreenController.drawPanels(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 63) {
        this.paintCursor(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 29 || MainCanvas.screenId == 11) {
        if (MainCanvas.gameThread != null) {
          this.paintCursor(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.fillBackground(graphics);
        // Font and colour are set to 0 for the progress dialog and are not restored.
        MainCanvas.textRenderer.setFont(0);
        MainCanvas.textRenderer.setColor(0);
        MainCanvas.progressDialog.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 1) {
        MainCanvas.fillBackground(graphics);
        ((Widget) null).paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 2) {
        MainCanvas.fillBackground(graphics);
        StatusBar.draw(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15);
        MainCanvas.menuLeft.paint(graphics);
        this.paintFrame(graphics);
        // This return leaves repaintFlags as it was, so pending bits carry into the next paint.
        return;
      }
      if (MainCanvas.screenId == 3) {
        MainCanvas.fillBackground(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 4) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.dialog.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 5) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.dialog.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 6) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.dialog.paint(graphics);
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 69) {
        // Without a wait list nothing is drawn, and repaintFlags keeps its bits.
        if (MainCanvas.waitList == null) {
          return;
        }
        if (MainCanvas.gameThread != null) {
          // updateMenus and the soft-key repaint run once per worker run. menusUpdated is set to 1
          // after the first busy frame and reset to 0 once the thread is gone, so the next run
          // does this again.
          if (MainCanvas.menusUpdated == 0) {
            this.updateMenus(true);
            this.paintOverlays(graphics);
            MainCanvas.menusUpdated = 1;
          }
          this.paintOverlay2(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.menusUpdated = 0;
        MainCanvas.fillBackground(graphics);
        MainCanvas.waitList.paint(graphics);
        if (MainCanvas.errorShown) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 8) {
        if (MainCanvas.gameThread != null) {
          // Same one-shot soft-key refresh as screen 69, keyed on the same menusUpdated flag.
          if (MainCanvas.menusUpdated == 0) {
            this.updateMenus(true);
            this.paintOverlays(graphics);
            MainCanvas.menusUpdated = 1;
          }
          this.paintOverlay2(graphics);
          this.paintSprite(graphics);
          MainCanvas.clearAndCollect();
          return;
        }
        MainCanvas.menusUpdated = 0;
        if (MainCanvas.autoEnter2) {
          MainCanvas.fillBackground(graphics);
          MainCanvas.layerSprite.paint(graphics);
          if (MainCanvas.dialogModal) {
            this.paintOverlay2(graphics);
            MainCanvas.popupTop.visible = true;
            MainCanvas.popupTop.showConfirm();
            MainCanvas.inputHandler.visible = true;
            MainCanvas.inputHandler.showCancel();
            this.paintOverlays(graphics);
          }
          else if (MainCanvas.errorShown) {
            MainCanvas.popup.paint(graphics);
            if (MainCanvas.softKeysShown) {
              MainCanvas.popupTop.visible = true;
              MainCanvas.popupTop.showDefault();
              MainCanvas.inputHandler.visible = false;
              this.paintOverlays(graphics);
            }
          }
          MainCanvas.clearAndCollect();
          return;
        }
        if (MainCanvas.dialogModal) {
          this.paintOverlay2(graphics);
        }
        MainCanvas.fillBackground(graphics);
        MainCanvas.activeScreen.paint(graphics);
        StatusBar.draw(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15);
        // The popup is drawn over a shade while the dialog is modal. The graphics colour and the
        // shared text colour are restored afterwards, because the popup and HUD may change them.
        if (MainCanvas.dialogModal) {
          final int savedColor = graphics.getColor();
          if (MainCanvas.popup != null) {
            ScreenController.drawShade(graphics, true);
            final int textColor = MainCanvas.textRenderer.getColor();
            MainCanvas.popup.paint(graphics);
            if (MainCanvas.needsRefresh) {
              this.drawHud(graphics);
            }
            MainCanvas.textRenderer.setColor(textColor);
          }
          graphics.setColor(savedColor);
        }
        else if (MainCanvas.errorShown) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      if (MainCanvas.screenId == 9) {
        MainCanvas.fillBackground(graphics);
        MainCanvas.activeScreen.paint(graphics);
        StatusBar.draw(graphics, 0, MainCanvas.headerBar.getHeight(), MainCanvas.contentWidth, 15);
        if (MainCanvas.errorShown) {
          ScreenController.drawOverlay(graphics);
        }
        this.paintFrame(graphics);
        MainCanvas.clearAndCollect();
        return;
      }
      // Only screen 37 remains. Any other id draws nothing and leaves repaintFlags unchanged.
      if (MainCanvas.screenId != 37) {
        return;
      }
      MainCanvas.fillBackground(graphics);
      MainCanvas.activeScreen.paint(graphics);
      if (MainCanvas.errorShown) {
        MainCanvas.popup.paint(graphics);
      }
      this.paintFrame(graphics);
      MainCanvas.clearAndCollect();
      return;
    }
    catch (final Exception ex) {
      return;
    }
  }
}
