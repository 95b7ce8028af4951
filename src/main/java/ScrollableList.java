/*
 * Shows a vertical list of strings with a selected row, a scrolling window and optional
 * wrap-around, and turns key and pointer input into selection changes. setItems and setRowAdjust
 * must come before setSize, which derives the visible row count and vertical offset that paint and
 * handlePointer both rely on. selectNext and selectPrevious move selectedIndex and shift
 * scrollOffset as the selection nears an edge of the window. paint measures each row through a
 * shared TextRenderer to place highlight boxes, arrow markers and truncated text with a trailing
 * ellipsis.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollableList implements Sized {
    private int width;
    private int height;
    private int originX;
    private int originY;
    /**
     * Placeholder rows used until setItems is called; setItems falls back to a one-row placeholder
     * for null.
     */
    private String[] items = new String[]{" ", " "};
    private int fontHeight;
    private int lineHeight;
    /**
     * Index of the item drawn in the top visible row.
     */
    private int scrollOffset = 0;
    /**
     * Whole rows that fit in the height, computed by setSize as height / lineHeight.
     */
    private int visibleCount;
    private boolean needsScroll = false;
    private int textOffsetY;
    /**
     * Can become -1 through reverseWrap, in which case no row is drawn as selected.
     */
    private int selectedIndex = 0;
    private int ellipsisWidth;
    private int textAreaWidth;
    private boolean cyclic = true;
    /**
     * Shared by all lists; each constructor replaces it with a new renderer in colour mode 0.
     */
    private static TextRenderer textRenderer = null;
    public boolean centerText = false;
    public boolean centerVertically = false;
    public boolean highlightEnabled = false;
    public boolean reverseWrap = false;
    private int verticalPadding = 0;
    private int actionA = 0;
    private int actionB = 1;
    private int actionC = 2;
    public int contentOffsetX = 0;
    public int markerOffsetX = 0;
    public int markerExtraWidth = 0;
    /**
     * Item indices that get a small arrow at the right edge; -1 marks none.
     */
    public int highlightA = -1;
    public int highlightB = -1;
    public int highlightC = -1;
    // Positions of the main menu's items (contacts, search, optional, inbox, profile, settings).
    public int firstIndex = -1;
    public int secondIndex = -1;
    public int thirdIndex = -1;
    public int fourthIndex = -1;
    public int fifthIndex = -1;
    public int sixthIndex = -1;
    private String title = null;   // caption over the options (price menu)
    public static int skinStyle = 0;
    private static int backgroundColor = 16777215;
    private int extraOffset = 0;
    private int selectedColor = 16777215;
    private static int borderColor = 13816272;
    private static int innerColor = 3642461;

    /**
     * Line height is the font height plus padding, and half of that padding is kept as the text's
     * top offset inside a row. Example: with a font height of 14 and the second branch, padding is
     * 7, lineHeight is 21 and text starts 3 pixels below the row top.
     */
    public ScrollableList() {
        (textRenderer = TextRenderer.createTextRenderer()).setColorMode(0);
        this.fontHeight = textRenderer.getHeight();
        this.lineHeight = this.fontHeight;
        if (MessageUtils.isShowSplash()) {
            this.verticalPadding = MessageUtils.getCurrentTab() / 2;
            this.lineHeight += this.verticalPadding;
            this.verticalPadding /= 2;
        } else if (MessageUtils.selectedIndex == 1) {
            this.verticalPadding = this.fontHeight / 2;
            this.lineHeight += this.verticalPadding;
            this.verticalPadding /= 2;
        }

        this.scrollOffset = 0;
        // The ellipsis width is cached so truncated rows can right-align it.
        this.ellipsisWidth = textRenderer.measureFormatted("...");
    }

    public final int getActionA() {
        return this.actionA;
    }

    public final int getActionB() {
        return this.actionB;
    }

    public final int getActionC() {
        return this.actionC;
    }

    public final void clearActionA(int actionA) {
        this.actionA = -1;
    }

    public final void clearActionB(int actionB) {
        this.actionB = 0;
    }

    public final void clearActionC(int actionC) {
        this.actionC = 1;
    }

    /**
     * Resets selection and scrolling but not visibleCount or needsScroll, so setSize must be
     * called again when the item count changes.
     */
    public final void setItems(String[] items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new String[]{" "};
        }

        this.scrollOffset = 0;
        this.selectedIndex = 0;
    }

    public final String getSelectedItem() {
        return this.items[this.selectedIndex];
    }

    /**
     * Example: height 100 and lineHeight 20 give 5 visible rows. With 3 items no scrolling is
     * needed, and when centerVertically is set the block starts (100 - 60) / 2 = 20 pixels down.
     * When neither branch sets textOffsetY, it keeps its earlier value.
     */
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.visibleCount = this.height / this.lineHeight;
        if (this.visibleCount >= this.items.length) {
            this.needsScroll = false;
        } else {
            this.needsScroll = true;
        }

        if (this.needsScroll) {
            this.textAreaWidth = this.width;
            this.textOffsetY = 0;
        } else {
            if (this.centerVertically) {
                this.textOffsetY = (this.height - this.items.length * this.lineHeight) / 2;
            }

            this.textAreaWidth = this.width;
        }
    }

    public final void setOrigin(int x, int y) {
        this.originX = x;
        this.originY = y;
    }

    /**
     * In cyclic mode the selection advances, and the window shifts once the selection reaches the
     * last visible row; from the last item it wraps to the first. Example: with 5 visible rows at
     * offset 0, moving to index 4 scrolls to offset 1 when more than 5 items exist. In non-cyclic
     * mode only the window moves.
     */
    public final void selectNext() {
        if (this.cyclic) {
            if (this.selectedIndex + 1 < this.items.length) {
                if (this.selectedIndex < this.items.length - 1) {
                    ++this.selectedIndex;
                    if (this.selectedIndex >= this.scrollOffset + this.visibleCount - 1) {
                        this.scrollDown();
                    }
                }
            } else {
                this.selectedIndex = 0;
                this.scrollOffset = 0;
            }
        } else {
            this.scrollDown();
        }
    }

    /**
     * At the very top, reverseWrap drops the selection to -1 instead of wrapping. Otherwise the
     * selection jumps to the last item and the window shows the last page: 8 items and 5 visible
     * rows give offset 3, clamped at 0 for short lists.
     */
    public final void selectPrevious() {
        if (this.cyclic) {
            if (this.selectedIndex == 0 && this.scrollOffset == 0) {
                if (this.reverseWrap) {
                    this.selectedIndex--;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = -1;
                        this.scrollOffset = 0;
                    }

                    return;
                } else {
                    this.selectedIndex = this.items.length - 1;
                    this.scrollOffset = this.items.length - this.visibleCount;
                    if (this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                    }

                    return;
                }
            } else {
                if (this.selectedIndex >= 0) {
                    this.selectedIndex--;
                }

                // Scrolling starts when the selection reaches the first visible row, one step
                // before it would leave the window.
                if (this.selectedIndex <= this.scrollOffset) {
                    this.scrollUp();
                }

            }
        } else {
            this.scrollUp();
        }
    }

    /**
     * Stops once the last item is in view: with 8 items and 5 visible rows the offset never
     * exceeds 3.
     */
    private void scrollDown() {
        if (this.items.length - this.scrollOffset > this.visibleCount) {
            this.scrollOffset++;
        }

    }

    /**
     * Besides moving the window, this adjusts the selection at the top. Reaching offset 0 selects
     * item 1, and stepping past it clamps the offset to 0 and selects item 0. Example: offset 1
     * with the selection moved to 1 gives offset 0 with item 1 selected; the next press selects 0,
     * calls this again and ends at offset 0, item 0.
     */
    private void scrollUp() {
        --this.scrollOffset;
        if (this.scrollOffset == 0) {
            this.selectedIndex = 1;
        } else if (this.scrollOffset == -1) {
            this.scrollOffset = 0;
            this.selectedIndex = 0;
        }

    }

    /**
     * Draws at most visibleCount rows starting at scrollOffset. Each row's top is textY + row *
     * lineHeight, and its text sits verticalPadding lower. Anchor 20 is Graphics.TOP |
     * Graphics.LEFT.
     */
    public final void paint(Graphics graphics) {
        if (skinStyle == 1) {
            BorderPainter.drawStepBars(graphics, backgroundColor, this.originX, this.originY, this.width, this.height);
            graphics.setColor(borderColor);
            BorderPainter.drawRoundedB(graphics, this.originX, this.originY, this.width, this.height);
            graphics.setColor(innerColor);
            BorderPainter.drawRoundedA(graphics, this.originX + 1, this.originY + 1, this.width - 2, this.height - 2);
        }

        int textX = this.originX + this.contentOffsetX;
        int textY = this.originY + this.textOffsetY;
        int index = this.scrollOffset;

        for(int row = 0; row < this.visibleCount && index < this.items.length; ++row) {
            int itemWidth = textRenderer.measureFormatted(this.items[index]);
            // The selected row gets a gradient box fitted to its text when highlightEnabled is set
            // and the text fits. Otherwise the box spans the whole text area plus
            // markerExtraWidth.
            if (this.selectedIndex == index) {
                if (this.highlightEnabled && itemWidth < this.textAreaWidth) {
                    int extraWidth = 0;
                    int boxX;
                    if (this.centerText) {
                        boxX = this.originX + (this.textAreaWidth - itemWidth) / 2;
                    } else if (skinStyle == 1) {
                        boxX = textX + this.markerOffsetX;
                        extraWidth = this.markerExtraWidth;
                    } else {
                        // The default skin pads the box by 4 pixels on each side of the text.
                        boxX = this.originX - 4;
                        extraWidth = 8;
                    }

                    BorderPainter.drawGradientBox(graphics, 16762254, 16745230, boxX, textY + row * this.lineHeight, itemWidth + extraWidth, this.lineHeight, 0, 0);
                } else {
                    BorderPainter.drawGradientBox(graphics, 16762254, 16745230, textX + this.markerOffsetX, textY + row * this.lineHeight, this.textAreaWidth + this.markerExtraWidth, this.lineHeight, 0, 0);
                }
            }

            // The renderer colour drives the row text, while the Graphics colour drives the arrow
            // marker drawn just below.
            if (this.selectedIndex == index) {
                textRenderer.setLastColor(BitmapFont.colorWhite);
                graphics.setColor(this.selectedColor);
            } else {
                textRenderer.setLastColor(0);
                graphics.setColor(0);
            }

            // small arrow marker at the right edge of highlighted rows
            if (this.highlightA == index || this.highlightB == index || this.highlightC == index) {
                // Three vertical lines, each one pixel further right and two pixels shorter, form
                // a 5-pixel-tall triangle pointing right, 8 pixels in from the right edge.
                int arrowX = this.originX + this.width - 8;
                int rowY = textY + row * this.lineHeight;
                int arrowTop = rowY + (this.lineHeight - 5) / 2;
                int arrowBottom = arrowTop + 5 - 1;

                for(int step = 0; step < 3; ++step) {
                    graphics.drawLine(arrowX, arrowTop, arrowX, arrowBottom);
                    ++arrowX;
                    ++arrowTop;
                    --arrowBottom;
                }
            }

            String item;
            // The loop stops at the first prefix that no longer fits together with the ellipsis,
            // then steps back one. Example: if "abcd..." fits and "abcde..." does not, it exits at
            // 5 and draws "abcd", with the ellipsis right-aligned in the text area.
            if (itemWidth > this.textAreaWidth) {
                // find the longest prefix that still fits together with "..."
                int cutIndex = 3;
                item = this.items[index];
                for(; this.textAreaWidth >= textRenderer.measureFormatted((new StringBuffer(String.valueOf(item.substring(0, cutIndex)))).append("...").toString()); ++cutIndex) {
                }

                --cutIndex;
                textRenderer.drawText(graphics, item.substring(0, cutIndex), textX, textY + this.verticalPadding + row * this.lineHeight, 20);
                textRenderer.drawText(graphics, "...", textX + this.textAreaWidth - this.ellipsisWidth, textY + this.verticalPadding + row * this.lineHeight, 20);
            } else if (this.centerText) {
                // Centering uses originX rather than textX, so contentOffsetX does not shift
                // centered rows.
                int centeredX = this.originX + (this.textAreaWidth - itemWidth) / 2;
                item = this.items[index];
                textRenderer.drawText(graphics, item, centeredX, textY + this.verticalPadding + row * this.lineHeight, 20);
            } else {
                item = this.items[index];
                textRenderer.drawText(graphics, item, textX, textY + this.verticalPadding + row * this.lineHeight, 20);
            }

            ++index;
        }

    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    // Scrolling past either end wraps round when enabled.
    public final void setScrollable(boolean scrollable) {
        this.cyclic = scrollable;
    }

    // Changes the row height by adjust pixels (negative to fit more rows); call before setSize.
    public final void setRowAdjust(int adjust) {
        this.lineHeight += adjust;
    }

    public final void reset(int itemCount) {
        this.scrollOffset = 0;
        this.selectedIndex = 0;
    }

    public final int getItemCount() {
        return this.items.length;
    }

    /**
     * Hit-tests each visible row across the full width. A hit on another row selects it and sets
     * actionFlags[0]; a hit on the selected row sets actionFlags[1]; a miss leaves both false.
     * actionFlags needs at least two slots, and the method returns false in every case.
     */
    public final boolean handlePointer(int x, int y, boolean[] actionFlags) {
        boolean selectionChanged = false;
        boolean alreadySelected = false;
        actionFlags[0] = false;
        actionFlags[1] = false;
        int areaX = this.originX + this.contentOffsetX;
        int areaY = this.originY + this.textOffsetY;
        int currentIndex = this.scrollOffset;
        int visibleIndex = 0;

        while(visibleIndex < this.visibleCount && currentIndex < this.items.length) {
            if (MessageUtils.pointInRect(x, y, areaX, areaY + visibleIndex * this.lineHeight, this.width, this.lineHeight)) {
                if (this.selectedIndex == currentIndex) {
                    alreadySelected = true;
                } else {
                    selectionChanged = true;
                    this.selectedIndex = currentIndex;
                }
                break;
            }

            ++currentIndex;
            ++visibleIndex;
        }

        if (selectionChanged) {
            actionFlags[0] = true;
        }

        actionFlags[1] = alreadySelected;
        return false;
    }
}
