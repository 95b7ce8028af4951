import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public final class MainCanvas
        extends GameCanvas
        implements Runnable {
    public static MainCanvas instance = null;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenWidth2;
    public static int viewHeight;
    public static StatusBar headerBar;
    public static PopupLabel inputHandler;
    public static ItemListView currentMenu2;
    public static Screen popup;
    public static Device textRenderer = null;
    private static Sprite cursorSprite = null;
    public static byte accountType = 0;
    public static boolean gameRunning = false;
    public static String pendingText = null;
    public static String hourText = null;
    public static String drawLabel = StringTable.get(284);
    public static String hintText = null;
    public static int screenMode = 0;
    public static ItemListView dialogList;
    public static boolean listVisible;
    public static boolean consoleHidden;
    public static String secondaryText;
    public static boolean actionMenuOpen;
    public static boolean confirmPending;
    public static int screenId;
    public static int lastIndex;
    public static int choiceIndex;
    public static SoftKeyMenu dialogManager;
    public static ItemListView contentPanel;
    private static int marginX;
    private static int boxTop;
    private static int contentWidth;
    private static int contentHeight;
    private static int animPivotX;
    private static int animPivotY;
    private static int marginDivisor;
    private static String labelText;
    private static int labelWidth;
    private static int textY;
    public static String panelX;
    private static int lineWidth;
    private static int secondLineY;
    private static int prefixWidth;
    private static int lineX;
    private static int extraLines;
    private static int logoY;
    private static int logoWidth;
    private static int borderColor;
    private static Image barFrameImage;
    private static Image connectingImage;
    private static Image domainImage;
    private static Image barFillImage;
    private static float progressPercent;
    private static boolean progressActive;
    private static int frameTimer;
    private static boolean paused;
    private static int activeGeneration;
    private static boolean exitPending;
    private static String deviceId2;
    private static Sprite indicatorSprite;
    private int barHeight;
    private int barWidth;
    private int barX = -1000;
    private int barY;
    private int barLength = 0;
    private int barEndX = 0;
    private int layerBottom = 0;

    public static void notifyRunning() {
        // Repaint requests arriving before the canvas exists are ignored.
        if (instance == null) {
            return;
        }
        instance.requestRepaint();
    }

    private void paintTopBar(Graphics graphics) {
        fillWhite(graphics);
        drawGridPanel(graphics, 0, headerBar.getHeight(), screenWidth2, 15);
        paintFrame(graphics);
    }

    public static ItemListView getActivePage() {
        if (screenMode == 0) {
            return contentPanel;
        }
        // The dialog list counts as active only while activeGeneration equals lastIndex. Otherwise
        // the result is null, and callers must handle that.
        if (screenMode == 1 && activeGeneration == lastIndex) {
            return dialogList;
        }
        return null;
    }

    private void paintScreen(Graphics graphics) {
        fillBackground(graphics);
        if (screenMode == 0) {
            contentPanel.paint(graphics);
        } else {
            paintOverlay(graphics);
        }
        // The status label is refreshed on every paint, in either screen mode.
        drawLabel = contentPanel.getStatusText();
        if (screenMode == 0) {
            if (MessageUtils.scrollPosition == 2) {
                String selectedId = "";
                String subtitle = "";
                int type = contentPanel.getLastSelection();
                boolean hasSelection;
                if (hasSelection = contentPanel.hasSelection()) {
                    selectedId = contentPanel.getSelectedId();
                    subtitle = contentPanel.getSelectedSubtitle();
                    type = contentPanel.getSelectedType();
                }
                dialogManager.targetName = subtitle;
                // exitPending is consumed by a single paint, which enables the menu with an empty
                // id before the flag is cleared.
                if (exitPending) {
                    exitPending = false;
                    dialogManager.setState(type, true, "");
                } else {
                    dialogManager.setState(type, !confirmPending, selectedId);
                }
                // This runs after the regular setState, so a selection matching deviceId2 always
                // ends in state 24.
                if (selectedId.equals(deviceId2)) {
                    dialogManager.setState(24, true, selectedId);
                }
                dialogManager.paint(graphics);
            } else if (-1 != contentPanel.getSelectionIndex()) {
                dialogManager.targetName = contentPanel.getSelectedSubtitle();
                SoftKeyMenu menu;
                int type;
                boolean enabled;
                if (exitPending) {
                    exitPending = false;
                    menu = dialogManager;
                    type = contentPanel.getSelectedType();
                    enabled = true;
                } else {
                    menu = dialogManager;
                    type = contentPanel.getSelectedType();
                    if (confirmPending) {
                        enabled = false;
                    } else {
                        enabled = true;
                    }
                }
                menu.setState(type, enabled, "");
                String selectedId;
                if ((selectedId = contentPanel.getSelectedId()).equals(deviceId2)) {
                    dialogManager.setState(24, true, selectedId);
                }
                dialogManager.paint(graphics);
            }
        }
        if (choiceIndex == 1) {
            ScreenController.drawOverlay(graphics);
        }
        int currentScreen = screenId;
        Graphics target = graphics;
        int screen = currentScreen;
        if (actionMenuOpen) {
            ScreenController.drawPanels(graphics);
        }
        paintFrame(graphics);
    }

    // Computes the dialog box layout once, while marginX is -1.
    private static void computeLayout() {
        if (marginX == -1) {
            // marginDivisor must be nonzero here. For example, screenWidth2 240 with divisor 8
            // gives a margin of 30 and a content width of 180.
            marginX = screenWidth2 / marginDivisor;
            boxTop = headerBar.getHeight() + 54;
            if (!gameRunning && accountType == 1) {
                // For accountType 1 outside a running game, the box is placed near the vertical
                // middle of the view instead of below the header.
                boxTop = viewHeight / 2 - 21;
            }
            contentWidth = screenWidth2 - (marginX << 1);
            animPivotX = marginX + contentWidth / 2;
            animPivotY = boxTop + contentHeight / 2;
            labelWidth = textRenderer.stringWidth(labelText);
            textY = boxTop + textRenderer.getFontHeight() / 2;
            if (panelX != null) {
                // prefixWidth holds the width of secondaryText alone. lineX centres the combined
                // secondaryText plus panelX line within the content width.
                lineWidth = (prefixWidth = textRenderer.stringWidth(secondaryText)) + textRenderer.stringWidth(panelX);
                lineX = marginX + (contentWidth - lineWidth) / 2;
                secondLineY = textY + textRenderer.getFontHeight();
            }
            animPivotX = marginX + contentWidth / 2;
            animPivotY = textY + textRenderer.getFontHeight() + extraLines * textRenderer.getFontHeight();
            // For every screenId other than 44, the two values swap. The pivot sits one
            // cursor-sprite height below the first text line, and the text moves down to the
            // computed pivot.
            if (screenId != 44) {
                int previousPivotY = animPivotY;
                animPivotY = textY + ((Layer) cursorSprite).getHeight();
                textY = previousPivotY;
                return;
            }
            if (screenId == 50) {
                int previousPivotY = animPivotY;
                animPivotY = textY;
                textY = previousPivotY;
                return;
            }
            // For screenId 44, the pivot is the vertical centre of the box.
            animPivotY = boxTop + contentHeight / 2;
        }
    }

    private void paintOverlay2(Graphics graphics) {
        int color = graphics.getColor();
        if (popup != null) {
            ScreenController.drawBackground(graphics, false);
            // The renderer colour is saved because the popup and game painting may change it. Both
            // colours are restored afterwards.
            int savedColor = textRenderer.getColor();
            popup.paint(graphics);
            if (gameRunning) {
                paintGame(graphics);
            }
            textRenderer.setColor(savedColor);
            graphics.setColor(color);
            return;
        }
        graphics.setColor(color);
    }

    private void paintCursor(Graphics graphics) {
        ScreenController.drawBackground(graphics, false);
        animPivotX = Screen.getCursorX();
        animPivotY = Screen.getCursorY();
        if (gameRunning) {
            paintGame(graphics);
        }
        cursorSprite.setRefPixelPosition(animPivotX, animPivotY);
        popup.paint(graphics);
    }

    private static void paintEmpty(int value, Graphics graphics) {
    }

    private static boolean imagesLoaded() {
        if (barFrameImage == null) {
            return false;
        }
        if (connectingImage == null) {
            return false;
        }
        if (domainImage == null) {
            return false;
        }
        if (barFillImage == null) {
            return false;
        }
        return true;
    }

    private void paintLogo(Graphics graphics) {
        // Nothing is drawn until all four bar and logo images are present.
        if (!imagesLoaded()) {
            return;
        }
        int width;
        logoWidth = width = domainImage.getWidth();
        int x = (screenWidth - width) / 2;
        int height;
        // span is 1.5 logo heights, so the logo's bottom edge sits half a logo height above the
        // screen bottom. A height of 20 gives y = screenHeight - 30.
        int span = (height = domainImage.getHeight()) + height / 2;
        int y;
        logoY = y = screenHeight - span;
        // Anchor 20 is TOP | LEFT.
        graphics.drawImage(domainImage, x, y, 20);
        if (logoY == -1) {
            return;
        }
        // The progress bar geometry is computed only on the first call.
        if (barX == -1000) {
            barWidth = ((Layer) indicatorSprite).getWidth();
            int deviceKind;
            if ((deviceKind = MessageUtils.getDeviceKind()) == 5) {
                // The bar spans 37% of screenWidth2. At 240 this is 88 for device kind 5 and 89
                // otherwise.
                barLength = (int) (screenWidth2 * 0.37F);
            } else {
                barLength = 1 + (int) (screenWidth2 * 0.37F);
            }
            barHeight = ((Layer) indicatorSprite).getHeight();
            if (layerBottom != 0) {
                int timeMode;
                if ((timeMode = MessageUtils.getTimeMode()) == 2) {
                    barY = logoY - 12;
                    if (logoWidth > 0) {
                        barLength = logoWidth;
                    }
                } else if (Device.displayMode == 2) {
                    barY = logoY - 12;
                    if (logoWidth > 0) {
                        barLength = logoWidth;
                    }
                } else {
                    // The bar is placed below layerBottom, halfway towards the logo. For example,
                    // layerBottom 100, barHeight 6 and logoY 200 give 156.
                    barY = layerBottom + barHeight + (logoY - layerBottom) / 2;
                }
                // If the bar would start above layerBottom, it is pinned 7 pixels below it.
                if (barY < layerBottom) {
                    barY = layerBottom + 7;
                }
            } else {
                barY = 0;
            }
            // This centres the bar horizontally. barEndX lies one indicator-sprite width to the
            // left of the bar.
            barX = (screenWidth2 - barLength) / 2;
            barEndX = barX - barWidth;
        }
    }

    private static void paintSprite(Graphics graphics) {
        if (popup != null && popup.isCursorVisible()) {
            cursorSprite.setRefPixelPosition(Screen.getCursorX(), Screen.getCursorY());
            cursorSprite.paint(graphics);
        }
    }

    public static void updateProgress(int event, boolean flag) {
        if (event == -1) {
            // Each -1 event adds 2.2222223%, so 45 events reach 100%. Event 1001 ends progress,
            // and any other event only triggers a repaint.
            progressPercent += 2.2222223F;
            progressActive = true;
        } else if (event == 1001) {
            progressActive = false;
        }
        notifyRunning();
    }

    private void paintProgressBar(Graphics graphics) {
        if (!imagesLoaded()) {
            return;
        }
        int color = graphics.getColor();
        int length = this.barLength;
        int top = barY - 2;
        int filled;
        // The filled length is the progress share of barLength, capped at barLength. For example,
        // barLength 88 at 50% gives 44, and at 110% it stays 88.
        if ((filled = (int) (length * progressPercent / 100.0F)) > length) {
            filled = length;
        }
        // Once progress is no longer active, the bar is drawn completely full, whatever the
        // percentage.
        if (!progressActive) {
            filled = length;
        }
        // Anchor 17 is TOP | HCENTER, centring the frame image above the bar.
        graphics.drawImage(barFrameImage, screenWidth2 / 2, top - barFrameImage.getHeight() - 5, 17);
        // The fill image is drawn at every second pixel.
        for (int offset = 0; offset < filled; offset++) {
            if (offset % 2 == 0) {
                graphics.drawImage(barFillImage, barX + offset, barY, 20);
            }
        }
        // The border lies 2 pixels outside the bar on every side, hence the +4 on width and
        // height.
        BorderPainter.drawBorder(graphics, borderColor, barX - 2, barY - 2, this.barLength + 4, barHeight + 4);
        graphics.setColor(color);
    }

    public static void resetTimer(int value) {
        frameTimer = 0;
    }

    public static void resetPause(boolean value) {
        paused = false;
    }

    private static void paintConsole(Graphics graphics) {
        if (!consoleHidden) {
            if (ItemListBuilder.current == null) {
                // The console list is built on first use. current is checked again afterwards
                // before painting.
                ItemListBuilder.build(StringTable.get(707));
            }
            if (listVisible && ItemListBuilder.current != null) {
                ItemListBuilder.current.paint(graphics);
            }
        }
    }
}
