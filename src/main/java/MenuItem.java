/*
 * Holds the layout, texts and flags of one selectable row or button and paints it onto an MIDP
 * Graphics. The background is a gradient box, with a framed border when focused, and the text is
 * laid out by mode. Callers set the position, size, texts and flags through the setters, then call
 * paint. setLeftText, setRightText and setTooltip measure their text when it is set, so the cached
 * widths match only text passed through them. The TextRenderer is static and shared by all items;
 * paint changes its style and colors freely, then restores them along with the Graphics color.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Positions are in canvas pixels; the rectangle x, y, width, height drives both painting and
 * isHit.
 */
public final class MenuItem implements Widget {
    /**
     * Stays -1 until setIndex is called; getState hands the value back unchanged.
     */
    private int index = -1;
    private int touchX;
    private int touchY;
    private int x;
    private int y;
    private int width;
    private int height;
    private Sprite sprite = null;
    private String mainText = null;
    private String subText = null;
    private String leftText = null;
    private int leftTextWidth;
    private String rightText = null;
    private int rightTextWidth;
    /**
     * One renderer for every item; each constructor call replaces it, so all items draw with the
     * most recently created one.
     */
    private static TextRenderer font = null;
    // Layout constants MainCanvas sets per screen size.
    public static int fontSize = 0;
    public static int padX = 0;
    public static int padY = 0;
    public static int cornerRadius = 0;
    public static int minHeight = 0;
    public static int scaleX = 1;
    public static int scaleY = 1;
    public boolean wrapText = false;
    public boolean altFont = false;
    public boolean hasIcons = false;
    private boolean fullWidth = false;
    private int mode = 1;
    private String selectedText = null;
    private int padding = 0;
    public boolean pressed = false;
    private String tooltip = "";
    private int tooltipWidth = 0;
    private boolean selected = false;
    /**
     * Top and bottom colors blended for the unfocused background; public so a caller can recolor
     * one item.
     */
    public int gradientStart = 15721559;
    public int gradientEnd = 16173637;
    /**
     * This pair fills the focused background and also the tooltip box drawn while pressed.
     */
    private int selectedStart = 16762254;
    private int selectedEnd = 16745230;
    /**
     * Used for the focus frame and for the outline of the tooltip box.
     */
    private int borderColor = 13594645;
    /**
     * 1 draws the background with corner mode 0 and 2 with corner mode 4; any other value draws no
     * background.
     */
    public int style = 1;
    /**
     * Passed to font.setStyle in mode 1 unless TextRenderer.variant is 2. A value of 0 also picks
     * the two-line vertical layout for the main text and icons.
     */
    public int textAlign = 8;
    public boolean centered = false;
    public boolean highlightText = false;
    /**
     * Recomputed on every mode-1 paint, so 20 only holds until the first paint.
     */
    private int textOffset = 20;
    private boolean enabled = false;
    private int iconIndex = 0;     // icon slot of the item; -1 shows none
    private int yOffset = 0;       // offset added to Y when painting
    private int margin = 2;        // right-side margin used for full-width mode
    private boolean compact = false; // compact layout flag
    private String note = "";      // note/title text (cleared by clearNote)

    /**
     * Creating any item resets the shared renderer to a new one in color mode 0.
     */
    public MenuItem() {
        font = TextRenderer.createTextRenderer();
        font.setColorMode(0);
    }

    public final void setFullWidth(boolean v) {
        this.fullWidth = v;
    }

    public final void setMode(int mode) {
        this.mode = 2;
    }

    public final void setIndex(int num) {
        this.index = num;
    }

    public final int getState() {
        return this.index;
    }

    /**
     * The cached width places the off icon after the left text in both icon layouts; null gives
     * width 0.
     */
    public final void setLeftText(String s) {
        this.leftText = s;
        if (this.leftText != null) {
            this.leftTextWidth = font.measureFormatted(this.leftText);
        } else {
            this.leftTextWidth = 0;
        }
    }

    /**
     * The cached width places the closing parenthesis in the mode-2 icon row; null gives width 0.
     */
    public final void setRightText(String s) {
        this.rightText = s;
        if (this.rightText != null) {
            this.rightTextWidth = font.measureFormatted(this.rightText);
        } else {
            this.rightTextWidth = 0;
        }
    }

    public final void setMainText(String s) {
        this.mainText = s;
    }

    public final void setSubText(String s) {
        this.subText = s;
    }

    public final void setSelectedText(String s) {
        this.selectedText = s;
    }

    public final void setPosition(int x1, int y1) {
        this.x = x1;
        this.y = y1;
    }

    public final void setTouchPosition(int touchX, int touchY) {
        this.touchX = touchX;
        this.touchY = touchY;
    }

    public final int getHeight() {
        return this.touchX;
    }

    public final int getWidth() {
        return this.touchY;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * The cached width sizes the tooltip box and, in mode 1, narrows the room for the main text.
     * Layout modes 2 and 4 count it one pixel narrower.
     */
    public final void setTooltip(String tooltip) {
        this.tooltip = tooltip;
        this.tooltipWidth = font.measureFormatted(this.tooltip);
        if (MessageUtils.layoutMode == 2) {
            this.tooltipWidth--;
        } else if (MessageUtils.layoutMode == 4) {
            this.tooltipWidth--;
        }
    }

    public final void setFocused(boolean b) {
        this.selected = b;
    }

    /**
     * y is saved, shifted by i0 for this one paint, then put back, so the stored position doesn't
     * drift across repeated calls.
     */
    public final void paintWithMode(Graphics graphics, int i0) {
        int n = this.y;
        this.y += i0;
        this.paint(graphics);
        this.y = n;
    }

    // Back to the unpressed, unfocused state.
    public final void init() {
        this.pressed = false;
        this.selected = false;
    }

    public final void setEditable(boolean b) {
        this.enabled = b;
    }

    public final void setIconIndex(int i) {
        this.iconIndex = i;
    }

    public final void setYOffset(int i) {
        this.yOffset = i;
    }

    public final void setMargin(int i) {
        this.margin = i;
    }

    public final void setCompact(boolean b) {
        this.compact = b;
    }

    public final void paint(Graphics g) {
        // The Graphics color and three renderer settings are saved here and restored at the end,
        // since the shared renderer is changed below.
        final int color = g.getColor();
        final int lastColor = font.getColor();
        final int colorMode = font.getColorMode();
        final int style = font.getStyle();
        int bordSize = 0;

        // bordSize is 2 when MessageUtils.selectedIndex is 1 and the item isn't pressed, otherwise
        // 1. The box starts bordSize to the right and loses bordSize of width and height. Example:
        // x 10, width 100, bordSize 2 gives a box from 12 with width 98.
        if (this.selected) {
            if (MessageUtils.selectedIndex == 1 && !this.pressed) {
                bordSize = 2;
            } else {
                bordSize = 1;
            }

            final int x = this.x + bordSize;
            final int height = this.height - bordSize;
            final int width = this.width - bordSize;
            final int y = this.y;

            if (this.style == 1) {
                // Gradient background
                BorderPainter.drawGradientBox(g,
                        this.selectedStart, this.selectedEnd,
                        x, this.y, width, height,
                        0, 0);
            } else if (this.style == 2) {
                BorderPainter.drawGradientBox(g,
                        this.selectedStart, this.selectedEnd,
                        x, this.y, width, height,
                        0, 4);
            }

            // Each edge stops one pixel short of the corners, so the corner pixels stay undrawn
            // and the frame looks rounded. With width 98 the top edge runs from x+1 to x+96.
            g.setColor(this.borderColor);
            g.drawLine(x + 1, y, x + width - 2, y);
            g.drawLine(x, y + 1, x, y + height - 2);
            g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 2);
            g.drawLine(x + 1, y + height - 1, x + width - 2, y + height - 1);
        } else {
            // Same inset as the focused case, but with the unfocused colors and no frame.
            if (MessageUtils.selectedIndex == 1 && !this.pressed) {
                bordSize = 2;
            } else {
                bordSize = 1;
            }

            final int x2 = this.x + bordSize;
            final int height2 = this.height - bordSize;
            final int width2 = this.width - bordSize;

            if (this.style == 1) {
                BorderPainter.drawGradientBox(g,
                        this.gradientStart, this.gradientEnd,
                        x2, this.y, width2, height2,
                        0, 0);
            } else if (this.style == 2) {
                BorderPainter.drawGradientBox(g,
                        this.gradientStart, this.gradientEnd,
                        x2, this.y, width2, height2,
                        0, 4);
            }
        }

        // Mode 2 draws a left-aligned row: the label at x coordinate 7 of the Graphics, the main
        // text after it, then the optional icon group.
        if (this.mode == 2) {
            int iconsX = 0; // x where the icon group starts
            // In this mode the main text is drawn only when a label exists.
            if (this.subText != null) {
                String label = this.subText;
                if (TextRenderer.variant == 2) {
                    font.setStyle(8);
                } else {
                    font.setStyle(0);
                }
                if (this.selected) {
                    font.setColorMode(1);
                    font.setLastColor(0);
                    // When focused, selectedText replaces the label if it is set.
                    if (this.selectedText != null) {
                        label = this.selectedText;
                    }
                } else {
                    font.setColorMode(0);
                    font.setLastColor(0);
                }
                // Centers one text line vertically. Example: height 30 and font height 14 give y +
                // 8.
                final int textY = this.y + (this.height - font.getHeight()) / 2;
                font.drawText(g, label, 7, textY, 20);
                int labelWidth;
                // compact makes the main text start at 7, the same x as the label.
                if (this.compact) {
                    labelWidth = 0;
                } else {
                    final int measureFormatted = font.measureFormatted(label);
                    // Label width plus one space. Example: a 40 px label and a 4 px space put the
                    // main text at 51.
                    labelWidth = measureFormatted + font.measureFormatted(" ");
                }
                int textX = labelWidth + 7;
                iconsX = textX;
                if (this.mainText != null) {
                    if (this.highlightText) {
                        if (this.selected) {
                            font.setColorMode(1);
                            font.setLastColor(0);
                        } else {
                            font.setColorMode(0);
                            font.setLastColor(0);
                        }
                    } else {
                        font.setColorMode(0);
                        font.setLastColor(0);
                    }
                    final int mainX = textX;
                    // The 2 px right margin only matters when wrapText shortens the text to fit.
                    final int maxWidth = this.width - mainX - 2;
                    String mainText;
                    if (this.wrapText) {
                        mainText = MessageUtils.truncateWithDots(this.mainText, maxWidth, font);
                    } else {
                        mainText = this.mainText;
                    }
                    if (this.altFont) {
                        ScrollableText.drawRichText(g, mainText, mainX, textY, font);
                    } else {
                        font.drawText(g, mainText, mainX, textY, 20);
                    }
                }
            }

            // The "(" and the on icon share iconsX. Example with iconsX 51, icons 12 px wide, left
            // text 10 px and right text 8 px: left text at 61, off icon at 74, right text at 84,
            // ")" at 92. The -2 lets each text overlap its icon by two pixels.
            if (this.hasIcons) {
                if (TextRenderer.variant == 2) {
                    font.setStyle(8);
                } else {
                    font.setStyle(0);
                }
                font.setColorMode(0);
                font.setLastColor(0);
                int onIconWidth = MainCanvas.friendsOnImage.getWidth();
                int offIconWidth = MainCanvas.friendsOffImage.getWidth();
                int openX = iconsX;
                int leftX = openX + onIconWidth - 2;
                int offIconX = leftX + this.leftTextWidth + 3;
                int rightX = offIconX + offIconWidth - 2;
                int rowY = this.y + (this.height - font.getHeight()) / 2;
                // The extra 1 moves the icons one pixel below true centering.
                final int iconY = this.y + 1 + (this.height - MainCanvas.friendsOnImage.getHeight()) / 2;
                font.drawText(g, "(", iconsX, rowY, 20);
                g.drawImage(MainCanvas.friendsOnImage, iconsX, iconY, 20);
                g.drawImage(MainCanvas.friendsOffImage, offIconX, iconY, 20);
                font.drawText(g, this.leftText, leftX, rowY, 20);
                font.drawText(g, this.rightText, rightX, rowY, 20);
                final int closeX = rightX + this.rightTextWidth;
                font.drawText(g, ")", closeX, rowY, 20);
            }
        } else if (this.mode == 1) {
            g.setColor(0);
            // Chosen so that x + textOffset equals 1 + TextRenderer.defaultSize. A pressed item's
            // text therefore starts at that fixed x whatever the item's own x.
            this.textOffset = 1 + TextRenderer.defaultSize - this.x;
            if (this.mainText != null) {
                if (this.wrapText) {
                    if (TextRenderer.variant == 2) {
                        font.setStyle(8);
                    } else {
                        font.setStyle(this.textAlign);
                    }
                    if (this.highlightText) {
                        if (this.selected) {
                            font.setColorMode(1);
                        } else {
                            font.setColorMode(0);
                        }
                    }
                    font.setLastColor(0);
                    int maxWidth;
                    // Room left for the truncated text. fullWidth keeps only margin (default 2).
                    // Otherwise the tooltip width, textOffset and 10 are removed, or 30 with
                    // altFont. Example: width 100, tooltip 20, textOffset 5 gives 65, or 45 with
                    // altFont.
                    if (this.fullWidth) {
                        maxWidth = this.width - this.margin;
                    } else {
                        if (this.altFont) {
                            maxWidth = this.width - this.tooltipWidth - this.textOffset - 30;
                        } else {
                            maxWidth = this.width - this.tooltipWidth - this.textOffset - 10;
                        }
                    }
                    final String truncateTextStart = MessageUtils.truncateWithDots(this.mainText, maxWidth, font);
                    // Horizontal centering: x 0, width 100 and a 60 px text give textX 21.
                    int textX = 1 + this.x + (this.width - font.measureFormatted(truncateTextStart)) / 2;
                    final int baseY = this.y;
                    int textY;
                    // Pressed text moves left to the fixed start so the tooltip box fits on the
                    // right.
                    if (this.pressed) {
                        textX = this.x + this.textOffset;
                        MessageUtils.logString("RightButtonON");
                        MessageUtils.logInt(this.x);
                        textY = baseY + (this.height - font.getHeight()) / 2;
                    } else if (this.subText == null) {
                        textY = baseY + (this.height - font.getHeight()) / 2;
                    } else if (this.textAlign == 0) {
                        textY = baseY + (this.height - 15 - 15) / 2 + 14;
                    } else {
                        textY = baseY + (this.height - 15 - 14) / 2 + 15;
                    }
                    if (this.altFont) {
                        ScrollableText.drawRichText(g, truncateTextStart, textX, textY + this.yOffset, font);
                    } else {
                        font.drawText(g, truncateTextStart, textX, textY + this.yOffset, 20);
                    }
                } else {
                    if (TextRenderer.variant == 2) {
                        font.setStyle(8);
                    } else {
                        font.setStyle(this.textAlign);
                    }
                    if (this.highlightText) {
                        if (this.selected) {
                            font.setColorMode(1);
                        } else {
                            font.setColorMode(0);
                        }
                    }
                    font.setLastColor(0);
                    int textX = 1 + this.x + (this.width - font.measureFormatted(this.mainText)) / 2;
                    int textY;
                    if (this.pressed) {
                        textX = this.x + this.textOffset;
                        textY = this.y + (this.height - font.getHeight()) / 2;
                    } else {
                        final int baseY = this.y;
                        if (this.subText == null) {
                            textY = baseY + (this.height - font.getHeight()) / 2;
                        } else if (this.textAlign == 0) {
                            textY = baseY + (this.height - 15 - 15) / 2 + 14;
                        } else {
                            textY = baseY + (this.height - 15 - 14) / 2 + 15;
                        }
                        if (TextRenderer.variant == 2) {
                            int lineHeight = font.getHeight();
                            textY = this.y + (this.height - lineHeight - lineHeight) / 2 + lineHeight;
                        }
                    }

                    // Adjust based on columnCount constants
                    if (MessageUtils.layoutMode != 1) {
                        if (MessageUtils.layoutMode == 2) {
                            textY--;
                        } else if (MessageUtils.layoutMode == 4) {
                            textY--;
                        }
                    }
                    // The label, if any, is drawn below in its own block.
                    font.drawText(g, this.mainText, textX, textY + this.yOffset, 20);
                }
            }

            // Draws the label on the upper line of the same two-line block. Example height 40 with
            // 15 and 14 gives labelY = y + 5, above the main text at y + 19 or y + 20. Variant 2
            // uses the font height for both lines and adds 2.
            if (this.subText != null) {
                int lineHeight = 15;
                int subLineHeight = 14;
                int shift = 0;
                String selectedText = this.subText;
                if (TextRenderer.variant == 2) {
                    font.setStyle(8);
                    subLineHeight = lineHeight = font.getHeight();
                    shift = 2;
                } else {
                    font.setStyle(0);
                }
                if (this.selected) {
                    font.setColorMode(1);
                    font.setLastColor(0);
                    if (this.selectedText != null) {
                        selectedText = this.selectedText;
                    }
                } else {
                    font.setColorMode(0);
                    font.setLastColor(0);
                }
                final int labelX = 1 + this.x + (this.width - font.measureFormatted(selectedText)) / 2;
                final int labelY = this.y + (this.height - lineHeight - subLineHeight) / 2;
                int adjustedY;
                // In layout modes 2 and 4 the label moves down 2 while the main text moved up 1,
                // pulling the two lines closer.
                if (MessageUtils.layoutMode == 1) {
                    adjustedY = labelY;
                } else if (MessageUtils.layoutMode == 2) {
                    adjustedY = labelY + 2;
                } else if (MessageUtils.layoutMode == 4) {
                    adjustedY = labelY + 2;
                } else {
                    adjustedY = labelY;
                }
                font.drawText(g, selectedText, labelX, shift + adjustedY + this.yOffset, 20);
            }

            // The box hugs the right edge, 10 px wider than the tooltip. Example: x 0, width 100,
            // tooltip 20 give a box from 70, 30 wide, with text at 76 (5 px inside the box,
            // shifted 1 right, and 1 back left in layout modes 2 and 4).
            if (this.pressed) {
                int boxWidth = this.tooltipWidth + 10;
                int boxX = this.x + (this.width - boxWidth);
                int tooltipX = this.x + (this.width - this.tooltipWidth - 5 + 1);
                final int tooltipY = this.y + (this.height - font.getHeight()) / 2;
                if (MessageUtils.layoutMode == 2) {
                    tooltipX--;
                } else if (MessageUtils.layoutMode == 4) {
                    tooltipX--;
                }
                BorderPainter.drawGradientBox(g, this.selectedStart, this.selectedEnd, boxX, this.y, boxWidth, this.height - 1, 0, 0);
                BorderPainter.drawBorder(g, this.borderColor, boxX, this.y, boxWidth, this.height - 1);
                font.drawText(g, this.tooltip, tooltipX, tooltipY, 20);
            }

            // The icon group is centered horizontally. gap -2 overlaps each text two pixels into
            // its icon; variant 2 uses gap 0. Example: icons 12, texts 10 and 8 give
            // 12-2+10+3+12-2+8 = 41, so with width 100 it starts at x + 29. groupWidth is capped
            // at width so the start never falls left of x.
            if (this.hasIcons) {
                int lineHeight = 15;
                int subLineHeight = 14;
                int iconShift = 0; // extra vertical shift for the icons
                int gap = -2;
                if (TextRenderer.variant == 2) {
                    font.setStyle(8);
                    subLineHeight = lineHeight = font.getHeight();
                    iconShift = -1;
                    gap = 0;
                } else {
                    font.setStyle(this.textAlign);
                }
                font.setColorMode(0);
                font.setLastColor(0);
                final int onIconWidth = MainCanvas.friendsOnImage.getWidth();
                final int offIconWidth = MainCanvas.friendsOffImage.getWidth();
                int groupWidth = onIconWidth + gap + this.leftTextWidth + 3 + offIconWidth + gap + this.rightTextWidth;
                if (groupWidth > this.width) {
                    groupWidth = this.width;
                }
                final int onIconX = this.x + (this.width - groupWidth) / 2;
                final int leftX = onIconX + onIconWidth + gap;
                final int offIconX = leftX + this.leftTextWidth + 3;
                final int rightX = offIconX + offIconWidth + gap;

                int textY;
                int iconY;
                // Puts the icon row on the lower line of the two-line block and centers the icon
                // image within one line height.
                if (this.textAlign == 0) {
                    textY = this.y + (this.height - lineHeight - lineHeight) / 2 + subLineHeight;
                    iconY = textY + (lineHeight - MainCanvas.friendsOnImage.getHeight()) / 2;
                } else {
                    textY = this.y + (this.height - lineHeight - subLineHeight) / 2 + lineHeight;
                    iconY = textY + (lineHeight - MainCanvas.friendsOnImage.getHeight()) / 2;
                }
                if (MessageUtils.layoutMode == 1) {
                    // no adjust
                } else if (MessageUtils.layoutMode == 2) {
                    textY = textY - 1;
                    iconY = iconY - 1;
                } else if (MessageUtils.layoutMode == 4) {
                    textY = textY - 1;
                    iconY = iconY - 1;
                }

                // Variant 2 lifts the icons one more pixel.
                final int shiftedIconY = iconY + iconShift;
                g.drawImage(MainCanvas.friendsOnImage, onIconX, shiftedIconY + this.yOffset, 20);
                g.drawImage(MainCanvas.friendsOffImage, offIconX, shiftedIconY + this.yOffset, 20);
                font.drawText(g, this.leftText, leftX, textY + this.yOffset, 20);
                font.drawText(g, this.rightText, rightX, textY + this.yOffset, 20);
            }
        }

        // restore graphics state
        g.setColor(color);
        // Hands the shared renderer back in the state the caller had.
        font.setColorMode(colorMode);
        font.setStyle(style);
        font.setLastColor(lastColor);
    }

    public final String getTitle() {
        return this.note;
    }

    public final void clearNote(String s) {
        this.note = null;
    }

    /**
     * Tests against the full outer rectangle, not the bordSize-inset box that is painted.
     */
    public final boolean isHit(int px, int py) {
        return MessageUtils.pointInRect(px, py, this.x, this.y, this.width, this.height);
    }
}
