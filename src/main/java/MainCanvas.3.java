import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// Main canvas: grid and icon panels, grid navigation keys and small screen helpers.
public final class MainCanvas extends GameCanvas implements Runnable
{
    public static MainCanvas instance = null;

    public static int screenWidth, screenHeight, screenWidth2, viewHeight;

    public static StatusBar headerBar, bottomBar;
    public static PopupLabel flagState, inputHandler;

    public static ItemListView currentMenu2;
    public static Device textRenderer = null;
    private static int borderColor = 0x99ccff;  // 3x3 grid cell color
    public static String hintText = null;
    public static int bgColor = 0x2d7349;       // header background
    public static int screenMode = 0;


    private String titleText = StringTable.get(400);
    private int titleWidth = -1;
    private int titleX = -1;
    private int selectedIndex2 = 4;

    private int gapX = -1;
    private int iconOffsetX = -1;
    private int iconOffsetY = -1;

    private int cellSpan = 34;
    private int cellHeight = 23;

    private int rowCount2 = 5;

    // set when the already selected cell is tapped again
    private static boolean tapConfirmed = false;
    private static int pointerX, pointerY;
    private static int pageIndex = 0;
    private static int firstRow = 0;
    private static int pageOffset = 0;
    private static int pageSize = 0;

    public static String emptyLabel = "";

    public static Image[] frameImages = null;
    public static String[] labels = null;


    public static int[] imageOffsets;
    private static int[] keyCodes;

    private static int colorKey;            // kijeloles keretszine
    private static int titleOffsetY;
    private static int scrollDelay;

    private static boolean hasMoreRows;

    private int cachedFirstRow;
    private int cachedEndRow;
    private int cachedIconY;
    private int cachedIconX;
    private int cachedGapX;
    private int cachedCols;
    private int cachedTitleX;

    // 3x3 grid + header state
    public static String headerText;
    private static int headerWidth, headerX;
    private static int gridCursor; // 0-8
    private static int gridGapX, gridGapY, gridIconX, gridIconY;

    public static int cursorIndex;
    public static ItemListView activeOverlay;
    public static String[] itemNames;

    public static String fallbackText;

    public static String fallbackHint;

    public static String titleLine;
    public static String playerName;
    public static String statusText;
    public static String detailLine;
    public static String noteLine;


    private int columnCount = 7;

    public static int screenId; // aktualis kepernyo azonosito

    public static int stripeColor; // every second grid row
    public static SoftKeyMenu dialogManager;

    public static Image menuIcon;
    public static Image arrowCircleIcon;

    public static Image[] gridImages;
    private static int gridCount;

    public static int actionCode2;

    private void drawGridPanel(Graphics g, int x, int y, int w, int h)
    {
        int nXOffset = 0;

        // layoutMode 2 shifts every frame and image one pixel left.
        if (MessageUtils.layoutMode == 2)
            nXOffset = -1;

        Image bkgIcon = gridImages[0];

        int nOldColor = 0;

        int nOldFont = textRenderer.getFont();
        int nOldStyle = textRenderer.getStyle();
        int nOldAnchor = textRenderer.getAnchor();

        int nPageY = y;

        // In display mode 2 the header is 26 px high, whatever h was passed.
        if (Device.displayMode == 2)
        {
            h = 26;
            textRenderer.setAnchor(8);
        }

        // With g null the layout and pointer hit test still run but nothing is painted.
        if (g != null)
            nOldColor = g.getColor();

        textRenderer.setStyle(0);

        int cols = adjustRowsForLayout(screenWidth2 / cellSpan);
        columnCount = cols;
        rowCount2 = gridCount / columnCount;


        // Rounds up, so a partial last row counts: 10 items in 7 columns give 2 rows.
        if (rowCount2 * columnCount < gridCount)
            rowCount2++;

        if (titleWidth == -1)
        {
            titleWidth = textRenderer.stringWidth(titleText);
            titleX = (screenWidth2 - titleWidth) / 2;

            // gapX is only computed while titleWidth is -1, so later column changes keep the first
            // gap.
            gapX = (screenWidth2 - (cellSpan * cols)) / (cols + 1);
        }

        iconOffsetX = (cellSpan - bkgIcon.getWidth()) / 2;
        iconOffsetY = (cellHeight - bkgIcon.getHeight()) / 2;

        y += h;


        int iRow = 0;

        tapConfirmed = false;


        hasMoreRows = true;

        int start;

        if (MessageUtils.scrollPosition != 2)
        {
            start = firstRow;
            // Outside scroll mode the selection comes from the page position. With pageSize 7,
            // pageIndex 2 and pageOffset 3 it is 17.
            selectedIndex2 = pageSize * pageIndex + pageOffset;
        }
        else
        {
            start = 0;
        }

        for (int i = start; i < rowCount2; i++)
        {
            int iRowY = y + 1 + iconOffsetY + (cellHeight * iRow);
            int iCellY = iRowY;

            iRow++;

            for (int iCol = 0; iCol < cols; iCol++)
            {
                int iIndex = i * cols + iCol;

                // In scroll mode this test always passes and the next check breaks the row
                // instead, so empty trailing cells get a selection frame only outside scroll mode.
                if ((gridCount > iIndex && gridImages.length > iIndex) || MessageUtils.scrollPosition == 2)
                {
                    if (gridCount <= iIndex || gridImages.length <= iIndex)
                        break;

                    if (gridImages[iIndex] != null)
                    {
                        iconOffsetX = (cellSpan - gridImages[iIndex].getWidth()) / 2;
                        iconOffsetY = (cellHeight - gridImages[iIndex].getHeight()) / 2;


                        int iCellX = 1 + (gapX * (iCol + 1)) + (cellSpan * iCol) + iconOffsetX;

                        int iIconX = iCellX - iconOffsetX;
                        int iIconY = iRowY - iconOffsetY;
                        int iIconWidth = cellSpan;
                        int iIconHeight = cellHeight;


                        if (MessageUtils.scrollPosition == 2)
                        {
                            iIconY = iIconY - scrollDelay;
                            iCellY = iRowY - scrollDelay;
                            // A cell scrolled fully above the top ends only this row; later rows
                            // are still tried.
                            if (iIconY + iIconHeight <= 0)
                                break;
                        }

                        // the first cell paints the row background
                        if (iIndex == 0 && g != null)
                        {
                            // Only item 0 draws the band, so it appears only when row 0 is among
                            // the drawn rows.
                            if (MessageUtils.scrollPosition == 2)
                            {
                                int iOldColor = g.getColor();
                                g.setColor(MessageUtils.colorLight);

                                g.fillRect(1, iIconY, screenWidth - 1, iIconHeight);
                                g.setColor(iOldColor);
                            }
                            else
                            {
                                int colWidth = iIconWidth * cols;
                                int iOldColor = g.getColor();
                                g.setColor(MessageUtils.colorLight);

                                g.fillRect(iIconX + nXOffset, iIconY, colWidth, iIconHeight);
                                g.setColor(iOldColor);
                            }
                        }


                        if (MessageUtils.scrollPosition == 2)
                        {
                            int previousSelection = selectedIndex2;
                            if (MessageUtils.pointInRect(pointerX, pointerY, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight))
                            {
                                selectedIndex2 = iIndex;
                                if (previousSelection == selectedIndex2)
                                    tapConfirmed = true;

                                if (g != null)
                                    BorderPainter.drawFrame(g, 0xffc58e, 0xff830e, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight, 0, 0);
                            }
                        }
                        else if (selectedIndex2 == iIndex && g != null)
                        {
                            BorderPainter.drawFrame(g, 0xffc58e, 0xff830e, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight, 0, 0);
                        }

                        if (g != null)
                            g.drawImage(gridImages[iIndex], iCellX + nXOffset, iCellY, 20);

                        // Pushing both loop counters to their limits ends the whole grid after the
                        // first cell that starts below viewHeight. That cell is still drawn.
                        if (iCellY > viewHeight)
                        {
                            iCol = cols;
                            i = rowCount2;
                        }

                        // hasMoreRows is rewritten by every drawn cell, so after the loops it
                        // reflects the last one. It is true while that cell's top plus two cell
                        // spans passes viewHeight, and scrollBy only advances while it is true.
                        if ((iCellY + iIconWidth + iIconWidth) > viewHeight)
                        {
                            hasMoreRows = true;
                        }
                        else
                        {
                            hasMoreRows = false;
                        }
                    }
                }
                else
                {
                    // empty cell past the last item: only the selection frame
                    int iCellX = 1 + (gapX * (iCol + 1)) + (cellSpan * iCol) + iconOffsetX;

                    // iconOffsetX and iconOffsetY here are those left by the last drawn image.
                    int iIconX = iCellX - iconOffsetX;
                    int iIconY = iRowY - iconOffsetY;
                    int iIconWidth = cellSpan;
                    int iIconHeight = cellHeight;

                    if (selectedIndex2 == iIndex && g != null)
                        BorderPainter.drawFrame(g, 0xffc58e, 0xff830e, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight, 0, 0);
                }
            }
        }


        int nQuitY = nPageY;

        if (MessageUtils.scrollPosition == 2)
            ItemListView.drawScrollBar(g, scrollDelay, (nQuitY + h), (screenHeight - (nQuitY + h)) - bottomBar.getHeight(), cellSpan, rowCount2);

        if (Device.displayMode == 2)
        {
            h = 26;
            textRenderer.setAnchor(8);
        }

        // The header band is painted after the cells so it covers rows scrolled up under it. The
        // title goes on top.
        if (g != null)
        {
            g.setColor(bgColor);
            g.fillRect(0, nQuitY, w, h);
        }


        if (g != null)
        {
            textRenderer.setStyle(0);
            textRenderer.setFont(AppConfig.titleFont);

            textRenderer.drawString(g, titleText, titleX, (nQuitY + titleOffsetY), 20);
        }


        // textRenderer is shared static state, so its font, style and anchor go back to what they
        // were.
        textRenderer.setAnchor(nOldAnchor);
        textRenderer.setStyle(nOldStyle);
        textRenderer.setFont(nOldFont);

        if (g != null)
            g.setColor(nOldColor);
    }

    public final void redraw()
    {
        tapConfirmed = false;

        // With no Graphics the grid still runs its layout, so in scroll mode 2 the pointer hit
        // test updates imageOffsets[2], tapConfirmed and the cached layout without painting.
        drawCachedGrid(null, 0, headerBar.getHeight(), screenWidth2, 15, frameImages, imageOffsets, keyCodes, emptyLabel, false);
    }


    public static void resetScroll2(int page)
    {
        scrollDelay = 0;
    }

    public static void scrollBy(int adv)
    {
        // hasMoreRows is whatever the last grid draw left, so scrolling stops once the last drawn
        // cell fits.
        if (hasMoreRows)
            scrollDelay += adv;
    }

    public static void scrollBack(int adv)
    {
        // Clamped so the grid never scrolls above its first row.
        scrollDelay -= adv;
        if (scrollDelay < 0) scrollDelay = 0;
    }


    private void drawCachedGrid(Graphics g, int x, int y, int w, int h, Image[] images, int[] cmbSizes, int[] outArr, String labelText, boolean bIsMultiScreen6)
    {
        if (cmbSizes == null)
            return;
        if (outArr == null)
            return;
        if (images == null)
            return;



        Hashtable cachedImgNamesMap = new Hashtable();
        /*
            cmbSizes[] = {
                cell size,
                item count,
                selected index,
                label width (-1 until measured) }
            outArr[] = { columns, rows }
         */
        int gridSpan = cmbSizes[0];
        // This local shadows the static gridCount field, which drawGridPanel uses instead.
        int gridCount = cmbSizes[1];
        int selectedIdx2 = cmbSizes[2];
        int labelWidth = cmbSizes[3];

        int nXOffset = 0;

        if (MessageUtils.layoutMode == 2)
            nXOffset = -1;

        Image bkgIcon = images[0];

        int nOldColor = 0;
        if (g != null)
            nOldColor = g.getColor();

        int nOldFont = textRenderer.getFont();
        int nOldStyle = textRenderer.getStyle();
        int nOldAnchor = textRenderer.getAnchor();

        int nPageY = y;

        if (Device.displayMode == 2)
        {
            h = 26;
            textRenderer.setAnchor(8);
        }

        textRenderer.setStyle(0);

        // gridSpan must be between 1 and screenWidth2. A span of 0 divides by zero here, and a
        // span wider than the screen gives cols 0 and divides by zero on the next line.
        int cols = screenWidth2 / gridSpan;
        // Rounds up: 13 items in 6 columns give 2 full rows plus one, so 3.
        int rows = gridCount / cols;
        if (rows * cols < gridCount)
            rows++;

        textRenderer.setStyle(0);

        if (labelWidth == -1)
        {
            labelWidth = textRenderer.stringWidth(labelText);


            // Writing the width back means each cmbSizes array is measured only once. Set
            // cmbSizes[3] to -1 to measure a new label.
            cmbSizes[3] = labelWidth;
        }

        int titleX = (screenWidth2 - labelWidth) / 2;

        // cols cells and cols + 1 gaps share the width. With width 240 and span 36 that is 6
        // columns and (240 - 216) / 7 = 3 px per gap.
        int gapX = (screenWidth2 - (gridSpan * cols)) / (cols + 1);

        int iconX = (gridSpan - bkgIcon.getWidth()) / 2;
        int iconY = (gridSpan - bkgIcon.getHeight()) / 2;

        y += h;

        int startRow = 0;
        // idx2 starts as the selected row. Example: with a row pitch of 39 (gridSpan 36, iconY 2),
        // 150 px free and the selection in row 5, 195 > 150 gives startRow 1, 156 > 150 gives
        // startRow 2, and 117 fits, so the selection shows as the fourth drawn row. iconY here
        // still comes from images[0].
        int idx2 = selectedIdx2 / cols;

        if (MessageUtils.scrollPosition != 2)
        {
            // skip leading rows until the selected row fits above the bottom bar
            while ((gridSpan + iconY + 1) * idx2 > (viewHeight - y - h - bottomBar.getHeight()))
            {
                startRow++;
                if (--idx2 <= 0)
                    break;
            }
        }

        int previousSelection = selectedIdx2;

        int cellRowCount = 0;

        hasMoreRows = true;

        for (int i = startRow; i < rows; i++)
        {
            // Stripes go on every second drawn row counted from startRow, not on odd absolute
            // rows, and always shift by scrollDelay.
            if (cellRowCount % 2 == 1)
            {
                int stripeY = -scrollDelay + 1 + y + (gridSpan * cellRowCount);

                if (g != null)
                {
                    g.setColor(stripeColor);
                    g.fillRect(0, stripeY, screenWidth2, gridSpan);
                }
            }
            cellRowCount++;
            for (int iCol = 0; iCol < cols; iCol++)
            {
                int iIndex = i * cols + iCol;

                // The first missing or null image ends its row; later rows are still drawn.
                if (gridCount <= iIndex || images.length <= iIndex || images[iIndex] == null)
                    break;

                iconX = (gridSpan - images[iIndex].getWidth()) / 2;
                iconY = (gridSpan - images[iIndex].getHeight()) / 2;


                int iCellX = 1 + (gapX * (iCol + 1)) + (gridSpan * iCol) + iconX;
                int iCellY = y + 1 + iconY + (gridSpan * (cellRowCount - 1));

                int iIconX = iCellX - iconX;
                int iIconY = iCellY - iconY;
                int iIconWidth = gridSpan;
                int iIconHeight = gridSpan;

                if (MessageUtils.scrollPosition == 2)
                {
                    iIconY = iIconY - scrollDelay;
                    iCellY = iCellY - scrollDelay;
                    if (iIconY + gridSpan <= 0)
                        break;
                }


                if (MessageUtils.scrollPosition == 2)
                {
                    if (MessageUtils.pointInRect(pointerX, pointerY, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight))
                    {
                        selectedIdx2 = iIndex;
                        // Written back so the caller and handleNavKey see the tapped cell.
                        cmbSizes[2] = selectedIdx2;
                        if (previousSelection == selectedIdx2)
                            tapConfirmed = true;

                        if (g != null)
                            BorderPainter.drawFrame(g, colorKey, colorKey, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight, 0, 0);
                    }
                }
                else if (selectedIdx2 == iIndex && g != null)
                {
                    BorderPainter.drawFrame(g, colorKey, colorKey, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight, 0, 0);
                }

                if (g != null)
                {
                    if (bIsMultiScreen6)
                    {
                        // remember the shown labels; placeholders get their image requested again
                        cachedImgNamesMap.put(labels[iIndex], "");
                        if (images[iIndex] == arrowCircleIcon)
                            SyncWorker.refreshKey(labels[iIndex]);
                    }
                    g.drawImage(images[iIndex], iCellX + nXOffset, iCellY, 20);


                    if (iCellY > viewHeight)
                    {
                        iCol = cols;
                        i = rows;
                    }

                    if ((iCellY + gridSpan + gridSpan) > viewHeight)
                        hasMoreRows = true;
                    else
                        hasMoreRows = false;
                }
            }
        }

        outArr[0] = cols;
        outArr[1] = rows;

        // drawGridWithLabel reads these. Until this method has run they are all 0, and it draws no
        // cells.
        cachedFirstRow = startRow;
        cachedEndRow = rows;
        cachedIconY = iconY;
        cachedIconX = iconX;
        cachedGapX = gapX;
        cachedCols = cols;
        cachedTitleX = titleX;

        if (bIsMultiScreen6)
        {
            // labels not shown this time fall back to the placeholder and leave the cache
            for (int i = 0; i < frameImages.length; i++)
            {
                // labels must also be at least as long as frameImages. A label that is not a
                // number makes Integer.valueOf throw; the exception is swallowed, so that entry
                // only gets the placeholder image.
                if (!cachedImgNamesMap.containsKey(labels[i]))
                {
                    frameImages[i] = arrowCircleIcon;
                    try
                    {
                        Integer mapId = Integer.valueOf(labels[i]);

                        SyncWorker.imageCache.remove(mapId);

                    }
                    catch (Exception e)
                    {

                    }
                }
            }

        }

        int nQuitY = nPageY;

        if (Device.displayMode == 2)
        {
            h = 26;
            textRenderer.setAnchor(8);
        }

        // Painted after the cells so scrolled rows slide under the header.
        if (g != null)
        {
            g.setColor(bgColor);
            g.fillRect(0, nQuitY, w, h);
        }

        textRenderer.setFont(AppConfig.titleFont);

        if (g != null)
            Screen.drawText(g, labelText, titleX, (nQuitY + titleOffsetY), textRenderer, false);

        textRenderer.setAnchor(nOldAnchor);
        textRenderer.setStyle(nOldStyle);
        textRenderer.setFont(nOldFont);

        if (g != null)
            g.setColor(nOldColor);
    }

    // Same grid as drawCachedGrid, using the layout it cached.
    private void drawGridWithLabel(Graphics g, int x, int y, int w, int h, Image[] images, int[] cmbSizes, int[] outArr, String labelText)
    {
        if (cmbSizes == null)
            return;
        if (outArr == null)
            return;
        if (images == null)
            return;

        int nOldFont, nOldStyle, nOldAnchor;

        nOldFont = textRenderer.getFont();
        nOldStyle = textRenderer.getStyle();
        nOldAnchor = textRenderer.getAnchor();

        int gridSpan = cmbSizes[0];
        int gridCount = cmbSizes[1];
        int selectedIdx = cmbSizes[2];

        int nXOffset = 0;

        if (MessageUtils.layoutMode == 2)
            nXOffset = -1;

        int nPageY = y;

        if (Device.displayMode == 2)
        {
            h = 26;
            textRenderer.setAnchor(8);
        }

        y += h;

        int previousSelection = selectedIdx;

        hasMoreRows = true;

        int cellRowCount = 0;

        // Only cmbSizes[0..2] are read here, so a changed label width or column count shows only
        // after drawCachedGrid runs again.
        for (int i = cachedFirstRow; i < cachedEndRow; i++)
        {
            if (cellRowCount % 2 == 1)
            {
                int nCellStartY = -scrollDelay + 1 + y + (gridSpan * cellRowCount);

                if (g != null)
                {
                    g.setColor(stripeColor);
                    g.fillRect(0, nCellStartY, screenWidth2, gridSpan);
                }
            }
            cellRowCount++;

            for (int j = 0; j < cachedCols; j++)
            {
                int indexCalc = i * cachedCols + j;

                if (gridCount <= indexCalc || images.length <= indexCalc || images[indexCalc] == null)
                    break;

                int iconX = (gridSpan - images[indexCalc].getWidth()) / 2;
                int iconY = (gridSpan - images[indexCalc].getHeight()) / 2;

                int iCellX = 1 + (cachedGapX * (j + 1)) + (gridSpan * j) + iconX;
                int iCellY = y + 1 + iconY + (gridSpan * (cellRowCount - 1));


                int iIconX = iCellX - iconX;
                int iIconY = iCellY - iconY;
                int iIconWidth = gridSpan;
                int iIconHeight = gridSpan;

                if (MessageUtils.scrollPosition == 2)
                {
                    iIconY = iIconY - scrollDelay;
                    iCellY = iCellY - scrollDelay;

                    if (iIconY + gridSpan <= 0)
                        break;
                }

                if (MessageUtils.scrollPosition == 2)
                {
                    if (MessageUtils.pointInRect(pointerX, pointerY, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight))
                    {
                        selectedIdx = indexCalc;
                        cmbSizes[2] = selectedIdx;
                        if (previousSelection == selectedIdx)
                            tapConfirmed = true;

                        if (g != null)
                            BorderPainter.drawFrame(g, colorKey, colorKey, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight, 0, 0);
                    }
                }
                else if (selectedIdx == indexCalc && g != null)
                {
                    BorderPainter.drawFrame(g, colorKey, colorKey, iIconX + nXOffset, iIconY, iIconWidth, iIconHeight, 0, 0);
                }

                if (g != null)
                {
                    g.drawImage(images[indexCalc], iCellX + nXOffset, iCellY, 20);

                    if (iCellY > viewHeight)
                    {
                        j = cachedCols;
                        i = cachedEndRow;
                    }

                    if ((iCellY + gridSpan + gridSpan) > viewHeight)
                        hasMoreRows = true;
                    else
                        hasMoreRows = false;
                }
            }
        }

        outArr[0] = cachedCols;
        outArr[1] = cachedEndRow;

        int iQuitY = nPageY;

        if (Device.displayMode == 2)
        {
            h = 26;
            textRenderer.setAnchor(8);
        }

        if (g != null)
        {
            g.setColor(bgColor);
            g.fillRect(0, iQuitY, w, h);
        }

        textRenderer.setFont(AppConfig.titleFont);

        if (g != null)
            textRenderer.drawString(g, labelText, cachedTitleX, (iQuitY + titleOffsetY), 20);

        textRenderer.setAnchor(nOldAnchor);
        textRenderer.setStyle(nOldStyle);
        textRenderer.setFont(nOldFont);

        if (g != null)
            g.setColor(0);

    }


    private boolean handleNavKey(int key, int[] optionIndices, int[] sizes)
    {

        boolean bHasBeenHandled = true;

        int selectedIndex = optionIndices[2];

        int optionCount = optionIndices[1];

        int columnCount = sizes[0];
        int rowCount = sizes[1];

        // The key codes match the GameCanvas UP (1), LEFT (2), RIGHT (5) and DOWN (6) constants.
        // Left and right step through the list and wrap at both ends; with optionCount 0, left
        // gives -1.
        if (key == 2)
        {
            if (selectedIndex > 0)
                selectedIndex--;
            else
                selectedIndex = optionCount - 1;
            requestRepaint();
        }
        else if (key == 5)
        {
            if (selectedIndex < optionCount - 1)
                selectedIndex++;
            else
                selectedIndex = 0;
            requestRepaint();
        }
        else if (key == 1)
        {
            // Requires columnCount > 0. sizes is the { columns, rows } array the draw methods
            // fill.
            int row = selectedIndex / columnCount;
            int col = selectedIndex - (row * columnCount);


            if (row > 0)
                row--;
            else
                row = rowCount - 1;

            selectedIndex = row * columnCount + col;

            // Wrapping up from the top can land past the last item in a short bottom row, so it
            // goes one row higher. Example: 4 columns, 10 items, 3 rows; index 3 wraps to 11 and
            // falls back to 3 + 4 * 1 = 7.
            if (selectedIndex >= optionCount)
                selectedIndex = col + columnCount * (rowCount - 2);

            if (selectedIndex >= optionCount)
                selectedIndex = optionCount - 1;
            requestRepaint();
        }
        else if (key == 6)
        {
            int row = selectedIndex / columnCount;
            int col = selectedIndex - (row * columnCount);

            if (row < rowCount - 1)
                row++;
            else
                row = 0;

            selectedIndex = row * columnCount + col;

            // Past the end of a short last row, down wraps to the same column in row 0. Example: 4
            // columns, 10 items; index 7 would become 11 and goes to 3.
            if (selectedIndex >= optionCount)
                selectedIndex = col;

            if (selectedIndex >= optionCount)
                selectedIndex = optionCount - 1;
            requestRepaint();
        }
        else
        {
            bHasBeenHandled = false;
        }

        // Written back for unhandled keys too, unchanged then.
        optionIndices[2] = selectedIndex;

        return bHasBeenHandled;
    }

    // Draws the 3x3 icon grid below a centered header line.
    private static void drawIconGrid(Graphics g, int x, int y, int w, int h)
    {

        int nOldColor = g.getColor();
        int nOldFont = textRenderer.getFont();
        int nOldStyle = textRenderer.getStyle();

        g.setColor(bgColor);
        g.fillRect(0, y, w, 15);

        textRenderer.setStyle(0);

        if (headerWidth == -1)
        {
            headerWidth = textRenderer.stringWidth(headerText);
            headerX = (screenWidth2 - headerWidth) / 2;

            // three 66 px cells per row and column
            gridGapX = (screenWidth2 - 198) / 4;
            // Four gaps around three cells each way: width 240 gives (240 - 198) / 4 = 10. These
            // are computed only while headerWidth is -1, so set it to -1 to lay the grid out
            // again. Too little height gives a negative vertical gap.
            gridGapY = (viewHeight - 198 - 15 - headerBar.getHeight() - dialogManager.getPanelHeight() - bottomBar.getHeight()) / 4;

            gridIconX = (66 - menuIcon.getWidth()) / 2;
            gridIconY = (66 - menuIcon.getHeight()) / 2;
        }

        textRenderer.setStyle(0);
        textRenderer.setFont(AppConfig.titleFont);
        textRenderer.drawString(g, headerText, headerX, y, 20);


        y += 15;

        for (int r = 0; r < 3; r++)
        {
            int cellY = (y + gridGapY * (r + 1) + r * 66) + gridIconY;
            for (int c = 0; c < 3; c++)
            {
                int cellX = (gridGapX * (c + 1) + c * 66) + gridIconX;

                int gridX = cellX - gridIconX;
                int gridY = cellY - gridIconY;

                if (gridCursor == r * 3 + c)
                    g.setColor(0x0000ff);
                else g.setColor(borderColor);

                // The top and bottom edges are one pixel short at each end so the corner pixels
                // stay unpainted. The selected cell is blue.
                g.drawLine(gridX + 1, gridY, gridX + 66 - 2, gridY);
                g.fillRect(gridX, gridY + 1, 66, 65);
                g.drawLine(gridX + 1, gridY + 66, gridX + 66 - 2, gridY + 66);
                g.drawImage(menuIcon, cellX, cellY, 20);
            }
        }

        textRenderer.setStyle(nOldStyle);
        textRenderer.setFont(nOldFont);
        g.setColor(nOldColor);
    }

    private static void paintOverlay(Graphics g)
    {
        if (screenId == 25 && screenMode == 1 && activeOverlay != null)
            activeOverlay.paint(g);
    }

    private static void openIndexed(int idx)
    {
        // Indexes outside itemNames are ignored.
        if (idx >= 0 && idx < itemNames.length)
        {
            launchUrl(itemNames[idx], false);
            return;
        }
    }


    // Counts the entries marked with "f".
    public static int countMarkedEntries()
    {

        // entryStates must hold only non-null Strings; any other element type fails the cast.
        int size = SyncWorker.entryStates.size();
        int value = 0;
        int f = 0;
        String element = "";
        while (f < size)
        {
            element = (String)SyncWorker.entryStates.elementAt(f);
            if (element.equals("f"))
            {
                value = value + 1;
            }
            f = f + 1;
        }
        return value;
    }


    public static void resetFlags()
    {

        flagState.visible = false;
        inputHandler.visible = true;
        inputHandler.refresh();
    }

    public static void ensureDefaultStrings()
    {
        // Only null is replaced; an empty string is kept.
        if (titleLine == null)
            titleLine = " ";
        if (playerName == null)
            playerName = " ";
        if (statusText == null)
            statusText = " ";
        if (noteLine == null)
            noteLine = " ";
        if (detailLine == null)
            detailLine = " ";
        if (fallbackText == null)
            fallbackText = "";
        if (fallbackHint == null)
            fallbackHint = "";
    }

    public static void showMessage(String text)
    {
        // A null text is concatenated as "null".
        String pretext = StringTable.get(600) + text + StringTable.get(601);

        ItemListBuilder.showTextDialogNoClose(pretext, 0);
    }

    public static void showStatusMessage()
    {
        String extratext = StringTable.get(584) + statusText + StringTable.get(585);
        actionCode2 = 0;
        ItemListBuilder.showTextDialogNoClose(extratext, 0);
    }
}
