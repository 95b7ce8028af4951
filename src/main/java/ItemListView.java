/*
 * Shows a window of FormItem rows inside a rectangle and keeps its cursors, scroll state and hit
 * areas. Rows arrive through setItems, setItemsCount or setItemsWithOrder, which also decide
 * whether the content overflows. The optional order array maps each row to its index in a backing
 * list such as SyncWorker.recentList, and syncItems, insertItem, rotateDown and shiftItemsUp keep
 * that mapping in step as the list changes. paint calls paintItems to position and draw rows from
 * firstVisible downward, then draws the bar and the header; paintItems with a null Graphics is a
 * layout-only pass that also grows the list and rebuilds rows flagged for reload. scrollDown and
 * scrollUp move the key cursor or the page-mode offset, handlePointer hit-tests the positions left
 * by the last pass, and most selected-row accessors read the touch cursor in layout mode 2 when it
 * is non-negative, else the key cursor.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A scrolling list of FormItem rows. Key mode moves a selected-row cursor, page mode scrolls by
 * pixels, and layout mode 2 adds a separate touch cursor.
 */
public final class ItemListView implements FrameSource {
    private int width;
    private int height;
    private int initialWidth;
    private int left;
    private int top;
    private int sideGap;
    private int padding;
    private int fontHeight;
    private int rowHeight;
    /**
     * Index into items of the first row placed by paintItems; key navigation moves it by whole
     * rows, while page mode derives it from scrollPixels.
     */
    private int firstVisible = 0;
    /**
     * Track length computed by the setters as height minus 6.
     */
    private int trackLength;
    /**
     * Length of the thin thumb drawn when fixedCount is off; the setters keep it at least 5
     * pixels.
     */
    private int thumbLength;
    private float thumbSize;
    /**
     * Rows that fit the height, from setBounds or setMaxVisibleRows; setItemCount compares
     * totalCount with it, and paintScroll treats 0 as 1.
     */
    private int visibleRows;
    /**
     * True when the rows are taller than the view; it turns on the bar, widens sideGap and enables
     * the bar hit tests.
     */
    private boolean scrollable = false;
    private int thumbX;
    private int thumbY;
    /**
     * Row index walked by paintItems and handlePointer; after a pass it rests on the last row
     * placed or one past it.
     */
    private int drawIndex;
    /**
     * Key cursor as a row index; -1 means no row, which page mode forces on every pass and
     * allowNoSelection allows.
     */
    private int selected = 0;
    /**
     * Touch cursor used in layout mode 2. scrollDown and scrollUp set it to -10, which makes
     * getSelectedType return lastSelection and makes getSelectedImageKey and isSelectedAvailable
     * report no row.
     */
    private int touchSelected = 0;
    private String headerText = " ";
    private boolean showHeader = false;
    private String ellipsis = StringTable.getText(30);
    private int headerTextSpace;
    private int lineSpacing = 22;
    private TextRenderer font = null;
    private TextRenderer altFont = null;
    private int itemColor = 4222660;
    private static boolean pending = false;
    private boolean dragging = false;
    public static int originX = 0;
    public static int originY = 0;
    private Sprite sprite = null;
    private boolean animated = false;
    /**
     * Height of the header band above top. computeRowHeight overwrites it, and paintScroll
     * recomputes it when it holds -1.
     */
    private int headerHeight = 20;
    private int headerStyle;
    public static int headerBaseline = 3;
    public static int marginTop = 0;
    private static int headerLeft = 3;
    public static int marginLeft = 8;
    public static int marginRight = 4;
    public static int spacing = 3;
    public static int borderWidth = 1;
    public static int marginBottom = 0;
    private static int lineWidth = 1;
    private static int arrowPadding = 4;
    private static int frameWidth = 1;
    private FormItem[] items = null;
    private boolean enabled = true;
    /**
     * Row index before which specialItems[0] is drawn; -10 matches no row. secondSpecialRow plays
     * the same part for specialItems[1].
     */
    private int firstSpecialRow = -10;
    private int secondSpecialRow = -10;
    /**
     * Read as slots [0] and [1]; either slot may be null, and a null array places no special rows.
     */
    private FormItem[] specialItems = null;
    public boolean statusHeader = false;
    public static int fontMode = 1;
    private String[] fields = null;
    /**
     * order[i] is the backing-list index shown by items[i]; null when rows are not tied to a list,
     * in which case the index getters return 0 and paintScroll uses firstVisible.
     */
    private int[] order = null;
    /**
     * Number of rows in use, which may be smaller than items.length.
     */
    private int count = 0;
    private boolean scrollBarAllowed = true;
    /**
     * sideGap used while scrollable; setItemCount sets it by device kind.
     */
    private int scrollBarGap = 2;
    /**
     * Set by setItemCount; paintScroll then draws the framed bar sized by totalCount instead of
     * the thin thumb, and paint draws the bar in page mode too.
     */
    private boolean fixedCount = false;
    /**
     * Mirrors the thumb position so entry 0 maps to the end of the track.
     */
    private boolean reversed = false;
    private int maxRows = -1;
    private int totalCount = 0;
    /**
     * Touch strip and thumb band of the bar drawn by paintScroll, in screen pixels; -1 until such
     * a bar has been drawn.
     */
    private int barLeft = -1;
    private int barRight = -1;
    private int barThumbTop = -1;
    private int barThumbBottom = -1;
    /**
     * The same four values for the static drawScrollBar, shared by every instance.
     */
    private static int sharedBarLeft = -1;
    private static int sharedBarRight = -1;
    private static int sharedThumbTop = -1;
    private static int sharedThumbBottom = -1;
    public boolean allSeparators = false;
    private int markIndex = 0;
    public boolean pageMode = false;
    private int backgroundColor = 16777215;
    public boolean fillBackground = false;
    public int secondRowOffset = 0;
    public boolean clipLast = false;
    private boolean fullClip = true;
    public static int listOffset = 0;
    private boolean compact = false;
    /**
     * Keys of the rows drawn in the last painted pass in layout mode 2; collectKeys reads it.
     */
    private Hashtable drawnKeys = null;
    public boolean showThumb = true;
    private boolean looping = false;
    private int loopStart = 0;
    private boolean animatedSelect = false;
    public boolean followLast = false;
    private boolean pressed = false;
    private boolean smoothScroll = false;
    /**
     * Negative pixel shift of the rows while smooth scrolling steps through a tall selected row;
     * smoothPending records that such a shift is under way.
     */
    private int smoothOffset = 0;
    private boolean smoothPending = false;
    /**
     * Height of the cursor row from the last painted pass; scrollDown compares it with the view
     * height.
     */
    private int selectedHeight = 0;
    /**
     * Page mode: pixels scrolled from the top of the first row.
     */
    private int scrollPixels = 0;
    public static int scrollStep = 17;
    /**
     * Page mode: the negative count of pixels of the first visible row that lie above top, added
     * to every row's y when placing.
     */
    private int scrollRemainder = 0;
    public boolean allowNoSelection = false;
    public boolean fixedStep = false;
    private int headerPadding = 0;
    /**
     * -1000 means unset, so the step falls back to scrollStep.
     */
    private int customStep = -1000;
    private String hostKey = "";
    private boolean marked = false;
    private static int headerImagePadding = 6;
    private int headerColor = 16777215;
    private boolean highlighted = false;
    private boolean highlightState = false;
    private String statusText = "";
    private int statusFace = BitmapFont.colorWhite;
    private int headerBackground = 2978633;
    private int statusStyle = 0;
    private boolean hasHint = false;
    private String hintText = null;
    private int statusWidth;
    public static int headerOffset = 0;
    private boolean richStatus = false;
    private Image statusImage = null;
    private boolean hasBackImage = false;
    private Image pageIcon = null;
    public String pageTitle = " ";
    public String pageSubtitle = " ";
    public String pageUrl = " ";
    /**
     * Page-mode ends; when set, the header arrows are covered with arrowOffImage.
     */
    private boolean atTop = true;
    private boolean atBottom = false;
    private static int iconLeft = 3;
    private static int iconGap = 4;
    private static int iconTop = 3;
    public String emptyStatus = StringTable.getText(411);
    public boolean titleMode = false;
    /**
     * Returned by getSelectedType while the touch cursor holds -10.
     */
    private int lastSelection = -2;
    private boolean readOnly = false;

    public ItemListView() {
        initialWidth = MainCanvas.screenWidth2;
        font = TextRenderer.createTextRenderer();
        if (fontMode == 2) {
            font.lockStyle(2);
        }
        font.setColorMode(0);
        fontHeight = font.getHeight();
        // Row height starts at the font height but is raised to 17 when the font is shorter than
        // 16: a 12-pixel font gives 17, while 16 stays 16. setBounds later replaces it with the
        // first row's height.
        rowHeight = fontHeight;
        if (rowHeight < 16) {
            rowHeight = 17;
        }
        firstVisible = 0;
        sideGap = 4;
        padding = 4;
    }

    // Re-aligns the shown items with the entries of SyncWorker.recentList; returns 1 when they no longer match.
    public final int syncItems(int delta) {
        boolean succeeded = true;
        try {
            // Scratch buffer for splitFieldsUpTo15, reused for every entry parsed below.
            if (fields == null) {
                fields = new String[15];
            }
            // Runs before any check, so the main list's total and bar follow the entry count even
            // when 0 is returned early.
            MainCanvas.mainListView.setItemCount(SyncWorker.recentList.size());
            // Without an order array there is nothing to realign.
            if (order == null) {
                return 0;
            }
            // Outside layout mode 2 a window holding more rows than there are entries cannot be
            // realigned.
            if (MessageUtils.layoutMode != 2 && count > SyncWorker.recentList.size()) {
                return 1;
            }
            // In layout mode 2 the window is rebuilt to cover every entry. Rows whose key still
            // exists are reused and the others are built anew. Field 3 of each entry string is the
            // key compared with FormItem.key.
            if (MessageUtils.layoutMode == 2 && count > SyncWorker.recentList.size()) {
                int missing = 0;
                Vector keys = new Vector();
                for (int i = 0; i < SyncWorker.recentList.size(); i++) {
                    MessageUtils.splitFieldsUpTo15((String) SyncWorker.recentList.elementAt(i), fields);
                    keys.addElement(fields[3]);
                }
                Hashtable kept = new Hashtable();
                for (int i = 0; i < count; i++) {
                    if (keys.contains(items[i].key)) {
                        kept.put(items[i].key, items[i]);
                    } else {
                        missing++;
                    }
                }
                // Two or more vanished rows are reported instead of repaired.
                if (missing > 1) {
                    return 1;
                }
                // The window grows or shrinks to the entry count; items and order must have room
                // for every entry, otherwise the index error is caught below and 1 is returned.
                count = SyncWorker.recentList.size();
                for (int i = 0; i < count; i++) {
                    order[i] = i;
                    FormItem item = (FormItem) kept.get((String) keys.elementAt(i));
                    if (item == null) {
                        item = EventsMenu.createPersonItem((String) SyncWorker.recentList.elementAt(i), MainCanvas.mainListView);
                    }
                    items[i] = item;
                }
                // Checks the rebuilt window against the entries once more.
                boolean matches = true;
                for (int i = 0; i < count; i++) {
                    int index = order[i];
                    MessageUtils.splitFieldsUpTo15((String) SyncWorker.recentList.elementAt(index), fields);
                    if (!fields[3].equals(items[i].key)) {
                        matches = false;
                    }
                }
                if (!matches) {
                    return 1;
                }
                return 0;
            }
            // Shift the window by delta and keep it contiguous. Example: order[0] 4, delta 2 and
            // count 3 give 6, 7, 8.
            order[0] += delta;
            for (int i = 1; i < count; i++) {
                order[i] = order[0] + i;
            }
            // Each row must show the entry at its order index; an index past the end counts as a
            // mismatch.
            boolean matches = true;
            for (int i = 0; i < count; i++) {
                int index = order[i];
                if (index < SyncWorker.recentList.size()) {
                    MessageUtils.splitFieldsUpTo15((String) SyncWorker.recentList.elementAt(index), fields);
                    if (fields[3].equals(items[i].key)) {
                        continue;
                    }
                }
                matches = false;
            }
            // Re-anchor on the first entry whose key equals the first or the second row's key,
            // laying the window out contiguously from that entry.
            if (!matches) {
                Vector keys = new Vector();
                for (int i = 0; i < SyncWorker.recentList.size(); i++) {
                    MessageUtils.splitFieldsUpTo15((String) SyncWorker.recentList.elementAt(i), fields);
                    keys.addElement(fields[3]);
                }
                for (int i = 0; i < keys.size(); i++) {
                    String key = (String) keys.elementAt(i);
                    if (key.equals(items[0].key)) {
                        order[0] = i;
                        for (int k = 1; k < count; k++) {
                            order[k] = order[0] + k;
                        }
                        break;
                    }
                    if (key.equals(items[1].key)) {
                        order[0] = i;
                        for (int k = 1; k < count; k++) {
                            order[k] = order[0] + k;
                        }
                        break;
                    }
                }
                matches = true;
                for (int i = 0; i < count; i++) {
                    int index = order[i];
                    if (index >= keys.size() || !((String) keys.elementAt(index)).equals(items[i].key)) {
                        matches = false;
                    }
                }
                // Still out of step: rows whose key survives are kept by key and the rest counted;
                // exactly one vanished row is repaired, two or more return 1, and none falls
                // through to the final check.
                if (!matches) {
                    int missing = 0;
                    Hashtable kept = new Hashtable();
                    for (int i = 0; i < count; i++) {
                        if (keys.contains(items[i].key)) {
                            kept.put(items[i].key, items[i]);
                        } else {
                            missing++;
                        }
                    }
                    if (missing == 1) {
                        // found becomes the entry index of the lowest surviving row, scanning up
                        // from the bottom of the window.
                        int found = -1;
                        for (int i = count - 1; i >= 0; i--) {
                            found = keys.indexOf(items[i].key);
                            if (-1 != found) {
                                break;
                            }
                        }
                        boolean forward = false;
                        // If anchoring at the end would start before index 0, the window is filled
                        // forward from the first surviving row instead. Example: count 5 and a
                        // last survivor at index 3 give 3 - 4 < 0, so the fill runs forward.
                        if (found != -1 && found - count + 1 < 0) {
                            forward = true;
                            for (int i = 0; i < count; i++) {
                                found = keys.indexOf(items[i].key);
                                if (-1 != found) {
                                    break;
                                }
                            }
                        }
                        if (found == -1) {
                            return 1;
                        }
                        // The forward fill gives rows consecutive entries starting at found,
                        // reusing a surviving row by key and building a fresh one with
                        // createPersonItem otherwise; the backward fill does the same with the
                        // window ending at found.
                        if (forward) {
                            for (int i = 0; i < count; i++) {
                                order[i] = found;
                                FormItem item = (FormItem) kept.get((String) keys.elementAt(found));
                                if (item == null) {
                                    item = EventsMenu.createPersonItem((String) SyncWorker.recentList.elementAt(found), MainCanvas.mainListView);
                                }
                                items[i] = item;
                                found++;
                            }
                        } else {
                            for (int i = count - 1; i >= 0; i--) {
                                order[i] = found;
                                FormItem item = (FormItem) kept.get((String) keys.elementAt(found));
                                if (item == null) {
                                    item = EventsMenu.createPersonItem((String) SyncWorker.recentList.elementAt(found), MainCanvas.mainListView);
                                }
                                items[i] = item;
                                found--;
                            }
                        }
                    } else if (missing > 1) {
                        return 1;
                    }
                }
            }
            // The final check reads the entries again; an order index past the list end throws and
            // is caught below.
            if (!matches) {
                matches = true;
                for (int i = 0; i < count; i++) {
                    int index = order[i];
                    MessageUtils.splitFieldsUpTo15((String) SyncWorker.recentList.elementAt(index), fields);
                    if (!fields[3].equals(items[i].key)) {
                        matches = false;
                    }
                }
            }
            if (!matches) {
                return 1;
            }
        } catch (Exception e) {
            succeeded = false;
        }
        if (!succeeded) {
            return 1;
        }
        return 0;
    }

    /**
     * Shifts rows and their order indices one slot down, dropping the last; slot 0 keeps its old
     * row until the caller replaces it. order[0] becomes one less than the old first index, so 5,
     * 6, 7 turns into 4, 5, 6. A single row is left untouched.
     */
    public final void rotateDown() {
        if (count == 1) {
            return;
        }
        for (int i = count - 1; i > 0; i--) {
            items[i] = items[i - 1];
            if (order != null) {
                order[i] = order[i - 1];
            }
        }
        if (order != null) {
            order[0] = order[1] - 1;
        }
    }

    /**
     * Pushes item in at the top and drops the last row; order[0] becomes the old first index plus
     * offset, so order 5, 6, 7 with offset -1 becomes 4, 5, 6. With one row only the item is
     * replaced and order is left alone; with more, order must be non-null.
     */
    public final void insertItem(FormItem item, int offset) {
        // A partial in-row smooth shift is dropped because the rows change beneath it.
        if (smoothScroll) {
            smoothOffset = 0;
        }
        if (count == 1) {
            items[0] = item;
            return;
        }
        for (int i = count - 1; i > 0; i--) {
            items[i] = items[i - 1];
            order[i] = order[i - 1];
        }
        items[0] = item;
        order[0] = order[1] + offset;
    }

    public final int getFirstIndex() {
        if (order == null) {
            return 0;
        }
        return order[0];
    }

    /**
     * Reads order[count - 1], so a non-null order needs at least one row.
     */
    public final int getLastIndex() {
        if (order == null) {
            return 0;
        }
        return order[count - 1];
    }

    public final int getIndexAt(int position) {
        if (order == null) {
            return 0;
        }
        return order[position];
    }

    /**
     * Mirror of insertItem at the bottom: drops the first row and appends item with an order index
     * offset past the previous last one, so 5, 6, 7 with offset 1 becomes 6, 7, 8.
     */
    public final void shiftItemsUp(FormItem item, int offset) {
        if (count == 1) {
            items[0] = item;
            return;
        }
        for (int i = 1; i < count; i++) {
            items[i - 1] = items[i];
            order[i - 1] = order[i];
        }
        items[count - 1] = item;
        order[count - 1] = order[count - 2] + offset;
    }

    /**
     * sideGap is reassigned by paintItems and handlePointer, so this width reflects the last pass:
     * the full width with no bar, narrower by two gaps with one.
     */
    public final int getInnerWidth() {
        return width - (sideGap << 1);
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setItemAt(FormItem item, int index, int newCount) {
        items[index] = item;
        setItemsCount(items, newCount);
    }

    /**
     * The order array is stored as given, so later realignment by syncItems and the shift methods
     * writes into the caller's array.
     */
    public final void setItemsWithOrder(FormItem[] newItems, int newCount, int[] newOrder) {
        order = newOrder;
        setItemsCount(newItems, newCount);
    }

    /**
     * Stores the rows and decides scrolling from their summed heights: with height 100, three
     * 40-pixel rows total 120 and make the list scrollable. The first newCount rows must be
     * non-null. A null array leaves every field unchanged, and an empty list or a disallowed bar
     * is never scrollable.
     */
    public final void setItemsCount(FormItem[] newItems, int newCount) {
        if (newItems == null) {
            return;
        }
        items = newItems;
        count = newCount;
        trackLength = height - 6;
        int total = 0;
        for (int i = 0; i < newCount; i++) {
            total += items[i].getHeight2();
        }
        if (total > height) {
            scrollable = true;
        } else {
            scrollable = false;
        }
        if (!scrollBarAllowed) {
            scrollable = false;
        }
        if (newCount <= 0) {
            scrollable = false;
        }
        thumbSize = trackLength - (float) total / trackLength;
        thumbLength = (int) thumbSize;
        if (thumbLength < 5) {
            thumbLength = 5;
        }
    }

    public final void setNoAnimation(boolean value) {
        scrollBarAllowed = false;
    }

    /**
     * Same as setItemsCount with the count taken from the array length.
     */
    public final void setItems(FormItem[] newItems) {
        if (newItems == null) {
            return;
        }
        items = newItems;
        count = items.length;
        trackLength = height - 6;
        int total = 0;
        for (int i = 0; i < count; i++) {
            total += items[i].getHeight2();
        }
        if (total > height) {
            scrollable = true;
        } else {
            scrollable = false;
        }
        if (count <= 0) {
            scrollable = false;
        }
        thumbSize = trackLength - (float) total / trackLength;
        thumbLength = (int) thumbSize;
        if (thumbLength < 5) {
            thumbLength = 5;
        }
    }

    /**
     * The length and null checks cover a count larger than the array and empty slots.
     */
    public final void updateItems() {
        for (int i = 0; i < count; i++) {
            if (i < items.length && items[i] != null) {
                items[i].loadDigitIcons();
            }
        }
    }

    /**
     * Rows of type 19 are skipped; the others take the cached image named by their getExtraTwo
     * key, and a row without a cached image keeps its current one.
     */
    public final void loadImages() {
        for (int i = 0; i < count; i++) {
            Image image;
            if (i < items.length && items[i] != null && items[i].getItemType() != 19
                    && (image = MessageUtils.getCachedImage(items[i].getExtraTwo())) != null) {
                items[i].setImage(image);
            }
        }
    }

    /**
     * Runs only in layout mode 2. Each row's image is fetched by its key through the image cache,
     * which queues a missing one for the image socket. A row without a key ends the whole pass, and
     * later rows are left as they are.
     */
    public final void loadRemoteImages() {
        if (MessageUtils.layoutMode != 2) {
            return;
        }
        for (int i = 0; i < count; i++) {
            if (i < items.length && items[i] != null && items[i].getItemType() != 19) {
                String key = items[i].getExtraTwo();
                if (key == null) {
                    return;
                }
                Image image = MessageUtils.getOrLoadImage(key);
                if (image != null) {
                    items[i].setImage(image);
                }
            }
        }
    }

    /**
     * Like loadImages but from stored images, and a row that gets one also leaves placeholder
     * state.
     */
    public final void reloadImages() {
        for (int i = 0; i < count; i++) {
            Image image;
            if (i < items.length && items[i] != null && items[i].getItemType() != 19
                    && (image = MessageUtils.getStoredImage(items[i].getExtraTwo())) != null) {
                items[i].setPlaceholder(false);
                items[i].setImage(image);
            }
        }
    }

    /**
     * Adds image keys to hashtable as a set with empty values. Outside layout mode 2 every row
     * with a non-empty key counts; in layout mode 2 only keys drawn in the last painted pass do,
     * and none before the first.
     */
    public final void collectKeys(Hashtable hashtable) {
        if (MessageUtils.layoutMode != 2) {
            for (int i = 0; i < count; i++) {
                String key;
                if (i < items.length && items[i] != null && (key = items[i].getExtraTwo()) != null && key.length() > 0) {
                    hashtable.put(key, "");
                }
            }
            return;
        }
        if (drawnKeys == null) {
            return;
        }
        Enumeration keys = drawnKeys.keys();
        while (keys.hasMoreElements()) {
            String key;
            if ((key = (String) keys.nextElement()) != null && key.length() > 0) {
                hashtable.put(key, "");
            }
        }
    }

    /**
     * Image keys are parsed as numbers and looked up in SyncWorker.extraLines. Non-numeric or null
     * keys throw NumberFormatException and are skipped.
     */
    public final void loadIconsFromIds() {
        for (int i = 0; i < count; i++) {
            if (i < items.length && items[i] != null) {
                try {
                    int id = Integer.parseInt(items[i].getExtraTwo());
                    // extraLines is keyed by Integer, so the parsed id is boxed before the lookup.
                    Integer integer = new Integer(id);
                    Image image;
                    if ((image = (Image) SyncWorker.extraLines.get(integer)) != null) {
                        items[i].setThumb(image);
                    }
                } catch (NumberFormatException ex) {
                }
            }
        }
    }

    /**
     * Switches each row's kind between paired values by whether applyVisibility reports the key
     * stored: true moves 1, 7, 9, 20, 22 and 25 to 2, 29, 30, 21, 23 and 26, and false moves them
     * back. Example: kind 7 becomes 29, and a later false returns it to 7. Other kinds and type 19
     * rows are left alone.
     */
    public final void updateItemTypes() {
        for (int i = 0; i < count; i++) {
            if (i < items.length && items[i] != null && items[i].getItemType() != 19) {
                boolean stored = MessageUtils.applyVisibility(items[i].getExtraTwo(), items[i]);
                if (stored) {
                    switch (items[i].kind) {
                        case 1:
                            items[i].kind = 2;
                            break;
                        case 7:
                            items[i].kind = 29;
                            break;
                        case 9:
                            items[i].kind = 30;
                            break;
                        case 20:
                            items[i].kind = 21;
                            break;
                        case 22:
                            items[i].kind = 23;
                            break;
                        case 25:
                            items[i].kind = 26;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (items[i].kind) {
                        case 2:
                            items[i].kind = 1;
                            break;
                        case 21:
                            items[i].kind = 20;
                            break;
                        case 23:
                            items[i].kind = 22;
                            break;
                        case 26:
                            items[i].kind = 25;
                            break;
                        case 29:
                            items[i].kind = 7;
                            break;
                        case 30:
                            items[i].kind = 9;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * A null argument keeps the current special rows.
     */
    public final void setIconItems(FormItem[] specialItems) {
        if (specialItems != null) {
            this.specialItems = specialItems;
        }
    }

    public final void setFirstSpecialRow(int value) {
        firstSpecialRow = value;
    }

    public final void setSecondSpecialRow(int value) {
        secondSpecialRow = value;
    }

    public static void resetPending(boolean value) {
        pending = false;
    }

    public final void setSelectedText(String text) {
        // Cursor resolution shared by the selected-row methods: the touch cursor wins in layout
        // mode 2 when it is 0 or more, otherwise the key cursor is used; an index outside 0 to
        // count - 1 makes the call do nothing.
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return;
        }
        if (index >= count) {
            return;
        }
        items[index].setCaption(text);
    }

    /**
     * Resets the cursor row's kind to 1, with the same cursor rules as setSelectedText.
     */
    public final void clearItemType(int value) {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return;
        }
        if (index >= count) {
            return;
        }
        items[index].kind = 1;
    }

    public final void setItemTextAt(String text, int index) {
        if (index < 0) {
            return;
        }
        if (index >= count) {
            return;
        }
        items[index].setCaption(text);
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * Needs at least one row, since the row height comes from items[0]. visibleRows is the inner
     * height over that row height: height 200, padding 4 and 32-pixel rows give (200 - 8) / 32 =
     * 6. The scrollable value chosen from visibleRows is then replaced by the summed-height test
     * also used in setItemsCount.
     */
    public final void setBounds(int newWidth, int newHeight) {
        width = newWidth;
        rowHeight = items[0].getHeight2();
        height = newHeight;
        visibleRows = (height - 2 * padding) / rowHeight;
        if (visibleRows >= count) {
            scrollable = false;
        } else {
            scrollable = true;
        }
        trackLength = height - 6;
        int total = 0;
        for (int i = 0; i < count; i++) {
            total += items[i].getHeight2();
        }
        if (total > height) {
            scrollable = true;
        } else {
            scrollable = false;
        }
        if (count <= 0) {
            scrollable = false;
        }
        thumbSize = trackLength - (float) total / trackLength;
        thumbLength = (int) thumbSize;
        if (thumbLength < 5) {
            thumbLength = 5;
        }
    }

    public final void setTop(int newLeft, int newTop) {
        left = 0;
        top = newTop;
    }

    /**
     * Switches the bar to fixed-count mode with total entries; visibleRows must already be set,
     * and 30 entries against 6 rows is scrollable while 6 is not. The gap left for the bar is 9
     * pixels on device kind 5, 5 on kind 11 and 3 otherwise.
     */
    public final void setItemCount(int total) {
        fixedCount = true;
        totalCount = total;
        if (totalCount <= visibleRows) {
            scrollable = false;
        } else {
            scrollable = true;
        }
        if (!scrollBarAllowed) {
            scrollable = false;
        }
        scrollBarGap = 3;
        int sizeClass = MessageUtils.getDeviceKind();
        if (sizeClass == 5) {
            scrollBarGap = 9;
            return;
        }
        if (sizeClass == 11) {
            scrollBarGap = 5;
        }
    }

    public final void setMaxVisibleRows(int rows) {
        if (rows > 0) {
            maxRows = rows;
            visibleRows = height / maxRows;
            return;
        }
        maxRows = -1;
    }

    public final void setReversed(boolean value) {
        reversed = true;
    }

    /**
     * True when x falls in the bar's touch strip from the last fixed-count paintScroll, which runs
     * from left of the bar to the screen edge; only x is tested.
     */
    public final boolean isLeftHit(int x, int y, boolean flag) {
        if (!scrollable) {
            return false;
        }
        if (barLeft == -1) {
            return false;
        }
        if (barRight == -1) {
            return false;
        }
        if (x >= barLeft && x <= barRight) {
            return true;
        }
        return false;
    }

    /**
     * True for a press in the bar strip outside the thumb band, that is on the bare track above or
     * below the thumb.
     */
    public final boolean isRightHit(int x, int y) {
        if (!scrollable) {
            return false;
        }
        if (barLeft == -1) {
            return false;
        }
        if (barRight == -1) {
            return false;
        }
        if (x >= barLeft && x <= barRight) {
            if (y >= barThumbTop && y <= barThumbBottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Draws a bar at the right screen edge for rows rows of rowSize pixels shown in length pixels,
     * and records the shared hit area. The thumb is length times length over the content height,
     * at least 12 (48 on device kind 5): on other kinds, length 200 with 20 rows of 20 gives 200 *
     * 200 / 400 = 100.
     */
    public static void drawScrollBar(Graphics g, int position, int top, int length, int rowSize, int rows) {
        if (g == null) {
            return;
        }
        // The caller's colour is saved here and restored at the end.
        int color = g.getColor();
        int sizeClass = MessageUtils.getDeviceKind();
        int barWidth = 5;
        int innerWidth = 4;
        // Device kind 5 gets a 16-pixel bar with the track shortened 2 pixels at each end, kind 11
        // a 9-pixel bar shortened 1 pixel, other kinds a 5-pixel bar.
        if (sizeClass == 5) {
            barWidth = 16;
            innerWidth = 14;
            top += 2;
            length -= 4;
        } else if (sizeClass == 11) {
            barWidth = 9;
            innerWidth = 8;
            top++;
            length -= 2;
        }
        int minThumb = 12;
        if (sizeClass == 5) {
            minThumb = 48;
        }
        int thumb;
        if ((thumb = (int) (length * ((float) length / (rows * rowSize)))) < minThumb) {
            thumb = minThumb;
        }
        float pos = position;
        int barX = MainCanvas.screenWidth - barWidth;
        // position is scaled by (length - thumb - rowSize) / length; with the numbers above the
        // scale is 0.4, so position 100 puts the thumb 40 pixels below top.
        float scale = (float) (length - thumb - rowSize) / length;
        int inset = 1;
        if (sizeClass == 5) {
            inset = 2;
        }
        int thumbPos;
        // The thumb is clamped so its bottom stays inset pixels above the track end.
        if ((thumbPos = top + (int) (pos * scale)) + thumb > top + length - inset) {
            thumbPos = top + length - thumb - inset;
        }
        int trackInset = -inset;
        g.setColor(MessageUtils.colorWhite);
        g.fillRect(barX - 1, top + 1, barWidth + 1, trackInset + length - 2);
        g.setColor(MessageUtils.colorLight);
        g.fillRect(barX + 1, top + 1, innerWidth - 2, trackInset + length - 2);
        BorderPainter.drawBorder(g, MessageUtils.colorLight, barX, top, innerWidth, trackInset + length);
        g.setColor(MessageUtils.colorMid);
        g.fillRect(barX + 1, thumbPos + 1, innerWidth - 2, thumb - 2);
        BorderPainter.drawBorder(g, MessageUtils.colorAccent, barX, thumbPos, innerWidth, thumb);
        // The touch strip starts 22, 14 or 27 pixels left of the bar by device kind and runs to
        // the screen edge.
        if (sizeClass == 5) {
            sharedBarLeft = barX - 22;
        } else if (sizeClass == 11) {
            sharedBarLeft = barX - 14;
        } else {
            sharedBarLeft = barX - 27;
        }
        sharedBarRight = MainCanvas.screenWidth;
        // The touch area of the thumb is widened to at least minThumb + 45 pixels.
        int touchSize = minThumb + 45;
        if (thumb < touchSize) {
            // Example: minThumb 12 and a 12-pixel thumb give a 57-pixel target, so 22 pixels are
            // added on each side of the thumb.
            int extra = (touchSize - thumb) / 2;
            sharedThumbTop = thumbPos - extra;
            sharedThumbBottom = thumbPos + thumb + extra;
        } else {
            sharedThumbTop = thumbPos;
            sharedThumbBottom = thumbPos + thumb;
        }
        g.setColor(color);
    }

    /**
     * Static form of isLeftHit for the area recorded by drawScrollBar; only x is tested.
     */
    public static boolean isScrollBarLeft(int x, int y, boolean flag) {
        if (sharedBarLeft == -1) {
            return false;
        }
        if (sharedBarRight == -1) {
            return false;
        }
        if (x >= sharedBarLeft && x <= sharedBarRight) {
            return true;
        }
        return false;
    }

    /**
     * Static form of isRightHit against the area recorded by drawScrollBar.
     */
    public static boolean isScrollBarTrack(int x, int y) {
        if (sharedBarLeft == -1) {
            return false;
        }
        if (sharedBarRight == -1) {
            return false;
        }
        if (x >= sharedBarLeft && x <= sharedBarRight) {
            if (y >= sharedThumbTop && y <= sharedThumbBottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Draws one of two bars. In fixed-count mode a framed bar spans the view below the header, its
     * thumb placed by the backing index of the first visible row, and the hit area for isLeftHit
     * and isRightHit is recorded; otherwise a 2-pixel thumb line is drawn at the right edge.
     */
    private void paintScroll(Graphics g) {
        if (fixedCount) {
            if (scrollable) {
                int color = g.getColor();
                int sizeClass = MessageUtils.getDeviceKind();
                int rows = visibleRows > 0 ? visibleRows : 1;
                int barWidth = 5;
                int innerWidth = 4;
                if (sizeClass == 5) {
                    barWidth = 16;
                    innerWidth = 14;
                } else if (sizeClass == 11) {
                    barWidth = 9;
                    innerWidth = 8;
                }
                // No bar unless the entries outnumber the rows and firstVisible is valid.
                if (totalCount > rows && totalCount != 0 && firstVisible >= 0) {
                    if (headerHeight == -1) {
                        headerHeight = computeRowHeight();
                    }
                    // shift moves the top of the track relative to the header; device kind 5 uses
                    // its own offsets and adds 11 more when no header is shown outside layout mode
                    // 2.
                    int shift = 0;
                    int minThumb = 12;
                    if (sizeClass == 5) {
                        minThumb = 48;
                        if (headerPadding > 0) {
                            shift = -headerHeight + 10 + headerPadding;
                        } else {
                            shift = -headerHeight + 12;
                        }
                        if (MessageUtils.layoutMode != 2 && !showHeader) {
                            shift += 11;
                        }
                    } else if (headerPadding > 0) {
                        shift = headerPadding - 9;
                    }
                    int trackTop = shift + headerHeight - 6;
                    int hidden = totalCount - rows;
                    int thumb;
                    // The thumb is the track height divided by entries per visible row: height
                    // 200, track top 14, 30 entries and 6 rows give 186 / 5 = 37.
                    if ((thumb = (int) ((height - trackTop) / ((float) totalCount / rows))) < minThumb) {
                        thumb = minThumb;
                    }
                    int position;
                    if (order != null) {
                        position = order[firstVisible];
                    } else {
                        position = firstVisible;
                    }
                    // With 30 entries, position 0 becomes 29 and position 29 becomes 0.
                    if (reversed) {
                        int flipped;
                        position = (flipped = totalCount - position - 1) < 0 ? 0 : flipped;
                    }
                    int barX = left + width - barWidth;
                    // Continuing the example, scale is (200 - 14 - 37) / 24, about 6.2; position
                    // 24 would put the thumb at top + 163, and the clamp moves it to top + 162 so
                    // it ends one pixel above the bottom.
                    float scale = (float) (height - trackTop - thumb) / hidden;
                    int inset = 1;
                    if (sizeClass == 5) {
                        inset = 2;
                    }
                    int thumbPos;
                    if ((thumbPos = top + trackTop + (int) (position * scale)) + thumb > top + height - inset) {
                        thumbPos = top + height - thumb - inset;
                    }
                    // With the key cursor on the last entry the thumb is pinned to the bottom.
                    if (totalCount > 1 && selected + 1 == totalCount) {
                        thumbPos = top + height - thumb - inset;
                    }
                    int trackInset = -trackTop - inset;
                    g.setColor(MessageUtils.colorWhite);
                    g.fillRect(barX - 1, top + trackTop + 1, barWidth + 1, trackInset + height - 2);
                    g.setColor(MessageUtils.colorLight);
                    g.fillRect(barX + 1, top + trackTop + 1, innerWidth - 2, trackInset + height - 2);
                    BorderPainter.drawBorder(g, MessageUtils.colorLight, barX, top + trackTop, innerWidth, trackInset + height);
                    g.setColor(MessageUtils.colorMid);
                    g.fillRect(barX + 1, thumbPos + 1, innerWidth - 2, thumb - 2);
                    BorderPainter.drawBorder(g, MessageUtils.colorAccent, barX, thumbPos, innerWidth, thumb);
                    // The touch strip starts 45 pixels left of the bar on device kind 5 and 27
                    // otherwise.
                    if (sizeClass == 5) {
                        barLeft = barX - 45;
                    } else {
                        barLeft = barX - 27;
                    }
                    barRight = MainCanvas.screenWidth;
                    int touchSize = minThumb + 45;
                    if (thumb < touchSize) {
                        int extra = (touchSize - thumb) / 2;
                        barThumbTop = thumbPos - extra;
                        barThumbBottom = thumbPos + thumb + extra;
                    } else {
                        barThumbTop = thumbPos;
                        barThumbBottom = thumbPos + thumb;
                    }
                }
                g.setColor(color);
            }
            return;
        }
        if (scrollable) {
            if (showThumb) {
                // The thin thumb moves down one pixel per row of firstVisible.
                thumbX = left + width - 3;
                thumbY = top + 5 + firstVisible;
                g.setColor(MessageUtils.colorDark);
                g.fillRect(thumbX, thumbY, 2, thumbLength);
            }
        }
    }

    public final String getSelectedName() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return "";
        }
        if (index >= count) {
            return "";
        }
        return items[index].key;
    }

    /**
     * Returns the kind of the cursor row, or -1 with no row or when the list is disabled; in
     * layout mode 2 after key navigation, with the touch cursor at -10, it returns lastSelection
     * instead.
     */
    public final int getSelectedType() {
        if (MessageUtils.layoutMode == 2 && touchSelected == -10) {
            return lastSelection;
        }
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return -1;
        }
        if (index >= count) {
            return -1;
        }
        if (enabled) {
            return items[index].kind;
        }
        return -1;
    }

    public final void setCompact(boolean value) {
        compact = true;
    }

    /**
     * Places rows from firstVisible downward and draws them when g is non-null; with null it only
     * positions them, updating the geometry that handlePointer and the scroll methods rely on.
     */
    private void paintItems(Graphics g) {
        // drawnKeys is created lazily in layout mode 2 and cleared only on a painted pass, so a
        // layout pass keeps the previous frame's keys.
        if (MessageUtils.layoutMode == 2 && drawnKeys == null) {
            drawnKeys = new Hashtable();
        }
        if (g != null && drawnKeys != null) {
            drawnKeys.clear();
        }
        // Layout pass on screens 26, 18 and 67: when the backing list holds more entries than
        // rows, the new entries get the front slots and the existing rows move back. Example: 3
        // rows and 5 entries give added 2, new rows at 0 and 1 and the old rows at 2 to 4.
        if (g == null) {
            if (MainCanvas.screenId == 26 && MessageUtils.layoutMode == 2 && MainCanvas.screenMode == 0) {
                int size = SyncWorker.sortLabels.size();
                if (count < size) {
                    int added = size - count;
                    FormItem[] grown = new FormItem[size];
                    for (int i = 0; i < size; i++) {
                        if (i >= added) {
                            grown[i] = items[i - added];
                        } else {
                            // Screen 26 reads sortLabels in reverse: slot i shows entry size - 1 -
                            // i, and the order array counts down the same way, 4, 3, 2, 1, 0 for
                            // five entries.
                            int index = size - 1 - i;
                            FormItem item = EventsMenu.buildLetterItem((String) SyncWorker.sortLabels.elementAt(index), index);
                            item.updateHeight();
                            grown[i] = item;
                        }
                    }
                    int[] newOrder = new int[grown.length];
                    for (int i = 0; i < newOrder.length; i++) {
                        newOrder[i] = newOrder.length - 1 - i;
                    }
                    // setItemsWithOrder also recomputes scrolling for the grown list.
                    setItemsWithOrder(grown, grown.length, newOrder);
                }
            } else if (MainCanvas.screenId == 18 && MessageUtils.layoutMode == 2) {
                // Screen 18 grows from recentList with person rows in list order, so order[i] is
                // i.
                int size = SyncWorker.recentList.size();
                if (count < size) {
                    int added = size - count;
                    FormItem[] grown = new FormItem[size];
                    for (int i = 0; i < size; i++) {
                        if (i >= added) {
                            grown[i] = items[i - added];
                        } else {
                            FormItem item = EventsMenu.createPersonItem((String) SyncWorker.recentList.elementAt(i), this);
                            item.updateHeight();
                            grown[i] = item;
                        }
                    }
                    int[] newOrder = new int[grown.length];
                    for (int i = 0; i < newOrder.length; i++) {
                        newOrder[i] = i;
                    }
                    setItemsWithOrder(grown, grown.length, newOrder);
                }
            } else if (MainCanvas.screenId == 67) { // a room's lines, in every layout mode
                int size = MessageReader.recentMessages.size();
                if (count < size) {
                    int added = size - count;
                    FormItem[] grown = new FormItem[size];
                    for (int i = 0; i < size; i++) {
                        if (i >= added) {
                            grown[i] = items[i - added];
                        } else {
                            FormItem item = buildLineRow((String) MessageReader.recentMessages.elementAt(i));
                            item.updateHeight();
                            grown[i] = item;
                        }
                    }
                    int[] newOrder = new int[grown.length];
                    for (int i = 0; i < newOrder.length; i++) {
                        newOrder[i] = i;
                    }
                    setItemsWithOrder(grown, grown.length, newOrder);
                }
            }
        }
        // The header text is reset on every pass; a special row below may replace it with
        // emptyStatus.
        statusText = headerText;
        // A disabled list is neither placed nor drawn, though the growth above still runs.
        if (!enabled) {
            return;
        }
        if (g != null && fillBackground) {
            int color = g.getColor();
            g.setColor(backgroundColor);
            g.fillRect(left, top, width, height);
            g.setColor(color);
        }
        // Top gap: padding, or none in page mode outside layout mode 2.
        int gap = padding;
        if (pageMode && MessageUtils.layoutMode != 2) {
            gap = 0;
        }
        // Page mode paints white over the backgroundColor fill.
        if (g != null && pageMode && fillBackground) {
            int color = g.getColor();
            g.setColor(16777215);
            g.fillRect(left, top, width, height);
            g.setColor(color);
        }
        // Without a bar rows take the full width less one pixel; with one they leave scrollBarGap
        // on each side.
        int widthTrim = 0;
        if (scrollable) {
            sideGap = scrollBarGap;
        } else {
            sideGap = 0;
            widthTrim = 1;
        }
        int itemX = left;
        int itemY = top + gap;
        if (g != null) {
            g.setColor(itemColor);
        }
        drawIndex = firstVisible;
        // Rows are placed at itemY + offset, and offset grows by each row's height, so itemY
        // itself only moves for the top gap, secondRowOffset, clipLast and special rows.
        // listOffset applies only on screens 14, 25 and 26.
        int offset = 0;
        if (MainCanvas.screenId == 14 || MainCanvas.screenId == 25 || MainCanvas.screenId == 26) {
            offset = listOffset;
        }
        if (MessageUtils.isOffline) {
            offset += smoothOffset;
        }
        int used = 0;
        // used tracks the height filled so far for the stop test; offline smooth scrolling starts
        // it negative, letting extra rows fill the space shifted off the top.
        if (MessageUtils.isOffline) {
            used = 0 + smoothOffset;
        }
        if (firstVisible == 1) {
            itemY += secondRowOffset;
        }
        // When the view starts at the second-to-last row, rows move up 16 pixels and the clip
        // grows 16 taller; fullClip false also gives special rows the full width and makes paint
        // skip the header. Screen 42 clips to the whole view either way.
        if (clipLast && firstVisible == count - 2) {
            itemY -= 16;
            fullClip = false;
            if (g != null) {
                if (MainCanvas.screenId == 42) {
                    g.setClip(0, 0, MainCanvas.screenWidth2, MainCanvas.viewHeight);
                } else {
                    g.setClip(left, itemY, width, height + 16);
                }
            }
        } else {
            fullClip = true;
            if (g != null) {
                if (MainCanvas.screenId == 42) {
                    g.setClip(0, 0, MainCanvas.screenWidth2, MainCanvas.viewHeight);
                } else {
                    g.setClip(left, top, width, height);
                }
            }
        }
        for (int i = 0; i < count && drawIndex < count; i++) {
            // Special row 0 is placed just above the row whose index equals firstSpecialRow, and
            // its height pushes the rows below it down through itemY.
            if (firstSpecialRow == drawIndex && specialItems != null && specialItems[0] != null) {
                if (pageMode) {
                    specialItems[0].setPosition2(itemX, itemY + offset + scrollRemainder);
                } else {
                    specialItems[0].setPosition2(itemX, itemY + offset);
                }
                if (fullClip) {
                    specialItems[0].setWidth(width - (sideGap << 1) - widthTrim);
                } else {
                    specialItems[0].setWidth(width);
                }
                itemY += specialItems[0].getHeight2();
                if (g != null) {
                    specialItems[0].paint(g, 0);
                }
            }
            if (secondSpecialRow == drawIndex) {
                // With a status header, the second special row at the top of the window becomes
                // the header's emptyStatus text instead of being drawn.
                if (statusHeader && i == 0) {
                    statusText = emptyStatus;
                } else if (specialItems != null && specialItems[1] != null) {
                    if (pageMode) {
                        specialItems[1].setPosition2(itemX, itemY + offset + scrollRemainder);
                    } else {
                        specialItems[1].setPosition2(itemX, itemY + offset);
                    }
                    if (fullClip) {
                        specialItems[1].setWidth(width - (sideGap << 1) - widthTrim);
                    } else {
                        specialItems[1].setWidth(width);
                    }
                    itemY += specialItems[1].getHeight2();
                    if (g != null) {
                        specialItems[1].paint(g, 0);
                    }
                }
            } else if (statusHeader && secondSpecialRow != -10 && firstVisible > secondSpecialRow) {
                statusText = emptyStatus;
            }
            // Every row is drawn flat except the cursor row: the touch cursor in layout mode 2,
            // otherwise the key cursor unless no row is focusable.
            items[drawIndex].setFlat(true);
            // Page mode has no key cursor, so every pass clears it.
            if (pageMode) {
                selected = -1;
            }
            if (MessageUtils.layoutMode == 2) {
                if (touchSelected == drawIndex) {
                    items[drawIndex].setFlat(false);
                }
            } else if (selected == drawIndex && !allSeparators && MessageUtils.layoutMode != 2) {
                items[drawIndex].setFlat(false);
            }
            // Page mode adds the negative scrollRemainder so the first row starts partly above
            // top.
            if (pageMode) {
                items[drawIndex].setPosition2(itemX, itemY + offset + scrollRemainder);
            } else {
                items[drawIndex].setPosition2(itemX, itemY + offset);
            }
            items[drawIndex].setWidth(width - (sideGap << 1) - widthTrim);
            // A positive anchor X flags a row for rebuilding from its backing list; it is reset
            // first so the rebuild runs once.
            int reload;
            if ((reload = items[drawIndex].getAnchorX()) > 0) {
                items[drawIndex].setAnchorX(0);
                // Reload kind 11 rebuilds this row and up to two following rows with the same flag
                // and source, only when the backing list has exactly count entries. Lists are read
                // in reverse: with 10 entries row 2 shows entry 7, and rows 3 and 4 show entries 6
                // and 5.
                if (reload == 11) {
                    int source = items[drawIndex].getSource();
                    if (source == 0) {
                        int size = SyncWorker.sortLabels.size();
                        int index = drawIndex;
                        if (size == count) {
                            int entry = size - 1 - index;
                            FormItem item = EventsMenu.buildLetterItem((String) SyncWorker.sortLabels.elementAt(entry), entry);
                            item.updateHeight();
                            items[index] = item;
                            for (int k = 0; k < 2; k++) {
                                int next;
                                if (++index >= 0 && index < count && (next = size - 1 - index) >= 0 && next < size) {
                                    int nextReload = items[index].getAnchorX();
                                    int nextSource = items[index].getSource();
                                    if (nextReload == 11 && nextSource == 0) {
                                        FormItem nextItem = EventsMenu.buildLetterItem((String) SyncWorker.sortLabels.elementAt(next), next);
                                        nextItem.updateHeight();
                                        items[index] = nextItem;
                                    }
                                }
                            }
                        }
                    } else if (1 == source) {
                        int size = MainCanvas.peopleEntries.size();
                        int index = drawIndex;
                        if (size == count) {
                            int entry = size - 1 - index;
                            FormItem item = EventsMenu.createPeopleItem((String) MainCanvas.peopleEntries.elementAt(entry));
                            item.updateHeight();
                            items[index] = item;
                            for (int k = 0; k < 2; k++) {
                                int next;
                                if (++index >= 0 && index < count && (next = size - 1 - index) >= 0 && next < size) {
                                    int nextReload = items[index].getAnchorX();
                                    int nextSource = items[index].getSource();
                                    if (nextReload == 11 && nextSource == 1) {
                                        FormItem nextItem = EventsMenu.createPeopleItem((String) MainCanvas.peopleEntries.elementAt(next));
                                        nextItem.updateHeight();
                                        items[index] = nextItem;
                                    }
                                }
                            }
                        }
                    } else if (2 == source) {
                        int size = MessageReader.pageTitles.size();
                        int index = drawIndex;
                        if (size == count) {
                            FormItem item = buildLineRow((String) MessageReader.pageTitles.elementAt(size - 1 - index));
                            item.updateHeight();
                            items[index] = item;
                            for (int k = 0; k < 2; k++) {
                                int next;
                                if (++index >= 0 && index < count && (next = size - 1 - index) >= 0 && next < size) {
                                    int nextReload = items[index].getAnchorX();
                                    int nextSource = items[index].getSource();
                                    if (nextReload == 11 && nextSource == 2) {
                                        FormItem nextItem = buildLineRow((String) MessageReader.pageTitles.elementAt(next));
                                        nextItem.updateHeight();
                                        items[index] = nextItem;
                                    }
                                }
                            }
                        }
                    } else if (3 == source) {
                        int size = MessageReader.pages.size();
                        int index = drawIndex;
                        if (size == count) {
                            FormItem item = buildLineRow((String) MessageReader.pages.elementAt(size - 1 - index));
                            item.updateHeight();
                            items[index] = item;
                            for (int k = 0; k < 2; k++) {
                                int next;
                                if (++index >= 0 && index < count && (next = size - 1 - index) >= 0 && next < size) {
                                    int nextReload = items[index].getAnchorX();
                                    int nextSource = items[index].getSource();
                                    if (nextReload == 11 && nextSource == 3) {
                                        FormItem nextItem = buildLineRow((String) MessageReader.pages.elementAt(next));
                                        nextItem.updateHeight();
                                        items[index] = nextItem;
                                    }
                                }
                            }
                        }
                    } else if (4 == source) {
                        // Source 4 reads recentMessages in forward order, and only the drawn row
                        // is rebuilt.
                        int size = MessageReader.recentMessages.size();
                        if (drawIndex < size) {
                            FormItem item = buildLineRow((String) MessageReader.recentMessages.elementAt(drawIndex));
                            items[drawIndex] = item;
                        }
                    }
                } else if (reload == 10) {
                    int size = SyncWorker.recentList.size();
                    if (drawIndex < size) {
                        FormItem item = EventsMenu.createPersonItem((String) SyncWorker.recentList.elementAt(drawIndex), this);
                        item.updateHeight();
                        items[drawIndex] = item;
                    }
                } else if (reload == 7) {
                    int source = items[drawIndex].getSource();
                    if (1 == source) {
                        FormItem item = EventsMenu.buildFriendRow(EventsMenu.pendingItems, drawIndex);
                        item.updateHeight();
                        items[drawIndex] = item;
                    } else if (source == 0) {
                        Vector list = EventsMenu.onlineFriends;
                        if (MainCanvas.screenMode == 2) {
                            list = SyncWorker.recentList;
                        }
                        FormItem item = EventsMenu.buildFriendRow(list, drawIndex);
                        item.updateHeight();
                        items[drawIndex] = item;
                    }
                    // Up to three following rows with a positive anchor X are cleared and rebuilt
                    // by the same source rule, so they are not rebuilt again when scrolled into
                    // view.
                    int index = drawIndex;
                    for (int k = 0; k < 3; k++) {
                        index++;
                        if (index >= count) {
                            break;
                        }
                        if (items[index].getAnchorX() > 0) {
                            items[index].setAnchorX(0);
                            int nextSource = items[index].getSource();
                            if (1 == nextSource) {
                                FormItem item = EventsMenu.buildFriendRow(EventsMenu.pendingItems, index);
                                item.updateHeight();
                                items[index] = item;
                            } else if (nextSource == 0) {
                                Vector list = EventsMenu.onlineFriends;
                                if (MainCanvas.screenMode == 2) {
                                    list = SyncWorker.recentList;
                                }
                                FormItem item = EventsMenu.buildFriendRow(list, index);
                                item.updateHeight();
                                items[index] = item;
                            }
                        }
                    }
                }
            }
            // Drawing happens only on a painted pass; the positions above are set on both kinds of
            // pass.
            if (g != null) {
                items[drawIndex].paint(g, drawIndex);
                String key;
                // The key is recorded for collectKeys, and the row's image is passed to
                // MessageUtils.rememberImage under the same key.
                if (drawnKeys != null && (key = items[drawIndex].getExtraTwo()) != null) {
                    drawnKeys.put(key, "");
                    MessageUtils.refreshAvatar(items[drawIndex].getImage(), key);
                }
            }
            offset += items[drawIndex].getHeight2();
            used += items[drawIndex].getHeight2();
            // In page mode without compact, each row advances 10 pixels less than its height, so
            // 40-pixel rows sit 30 apart.
            if (pageMode && !compact) {
                offset -= 10;
                used -= 10;
            }
            // Placing stops once the filled height reaches the view height, the row that crosses
            // it included. Page mode counts scrollRemainder, and in layout mode 2 reaching the
            // last row with space left sets atBottom.
            if (pageMode) {
                if (MessageUtils.layoutMode == 2) {
                    if (used + scrollRemainder >= height && drawIndex != count - 1) {
                        break;
                    }
                    if (used <= height && drawIndex == count - 1) {
                        atBottom = true;
                        atTop = false;
                        break;
                    }
                } else if (used + scrollRemainder >= height) {
                    break;
                }
            } else if (used >= height) {
                break;
            }
            drawIndex++;
        }
        if (g != null) {
            // Height of the cursor row, kept for the smooth-scroll test in scrollDown.
            if (smoothScroll && selected >= 0 && selected < count) {
                selectedHeight = items[selected].getHeight2();
            }
            // The clip is reset to the whole view for whatever paints next.
            g.setClip(0, 0, MainCanvas.screenWidth2, MainCanvas.viewHeight);
        }
    }

    public final int getFirstVisible() {
        return firstVisible;
    }

    /**
     * With looping on, scrollDown wraps past the last row to start and scrollUp wraps below start
     * to the last row.
     */
    public final void setLooping(boolean value, int start) {
        looping = value;
        loopStart = start; // the row below which UP wraps to the last (every caller passes 0; at 1, UP from row 1 skipped row 0)
    }

    /**
     * Unlike resetScroll, this clears both end flags without moving the view.
     */
    public final void clearEnd() {
        atBottom = false;
        atTop = false;
    }

    public final void setAnimating(boolean animating) {
        this.animatedSelect = animating;
    }

    public final void scrollDown() {
        // Key navigation retires the touch cursor: -10 makes the layout mode 2 accessors fall back
        // to the key cursor.
        touchSelected = -10;
        // With no row selected, the first press selects row 0, or row 1 when row 0 is not
        // focusable; a one-row list of that kind stays at -1.
        if (allowNoSelection && selected < 0) {
            selected = 0;
            if (!items[selected].isFocusable()) {
                if (count >= 2) {
                    selected = 1;
                } else {
                    selected = -1;
                }
            }
            firstVisible = 0;
            return;
        }
        if (pageMode) {
            if (atBottom) {
                return;
            }
            atTop = false;
            selected = 0;
            int total = 0;
            // Step precedence: scrollStep, then customStep when set, then 17 when fixedStep is on,
            // and a held gesture overrides all with getThreshold(count).
            int step = scrollStep;
            if (customStep != -1000) {
                step = customStep;
            }
            if (fixedStep) {
                step = 17;
            }
            if (ScreenController.isGestureHeld()) {
                step = ScreenController.getThreshold(count);
            }
            scrollPixels += step;
            int i = 0;
            // Finds the row containing scrollPixels from the running height total. Example:
            // 40-pixel rows and scrollPixels 51 stop at row 1 with total 80, so scrollRemainder is
            // -(40 - 29) = -11 and row 1 starts 11 pixels above top.
            while (i < count) {
                if ((total += items[i].getHeight2()) < scrollPixels) {
                    i++;
                    continue;
                }
                scrollRemainder = -(items[i].getHeight2() - (total - scrollPixels));
                firstVisible = i;
                // A last row taller than the view counts as the end once its hidden part exceeds
                // its excess height.
                if (i == count - 1 && -scrollRemainder > items[i].getHeight2() - height) {
                    atBottom = true;
                }
                if (!atBottom) {
                    // In layout mode 2 a layout pass runs, then atBottom is set when the rows from
                    // firstVisible through the last one fit the height.
                    if (MessageUtils.layoutMode == 2) {
                        paintItems((Graphics) null);
                        int shown = 0;
                        for (int k = firstVisible; k < count && (shown += items[k].getHeight2()) <= height; k++) {
                            if (k == count - 1) {
                                atBottom = true;
                                atTop = false;
                                break;
                            }
                        }
                        break;
                    }
                    // Elsewhere the end is reached once more is hidden than the remaining content
                    // exceeds the height: 120 pixels left in a 100-pixel view end at a remainder
                    // of -21 or below.
                    int remaining = 0;
                    for (int k = firstVisible; k < count; k++) {
                        remaining += items[k].getHeight2();
                    }
                    if (-scrollRemainder > remaining - height) {
                        atBottom = true;
                    }
                }
                break;
            }
            // Layout mode 2 re-places the rows after every step, including when scrollPixels lies
            // past all rows and nothing changed.
            if (MessageUtils.layoutMode == 2) {
                paintItems((Graphics) null);
            }
            return;
        }
        // Key mode: when no row is focusable nothing moves, and the flag also stops paintItems
        // from highlighting a row.
        allSeparators = true;
        for (int i = 0; i < count; i++) {
            if (items[i].isFocusable()) {
                allSeparators = false;
                break;
            }
        }
        if (allSeparators) {
            return;
        }
        // The cursor moves only if some row at or after it is focusable.
        boolean onlySeparators = true;
        int index = selected;
        while (index < count) {
            if (items[index].isFocusable()) {
                onlySeparators = false;
            }
            index++;
            if (!onlySeparators) {
                // Smooth scrolling steps through a selected row taller than the view: each press
                // shifts the rows up by scrollStep until the row's end is in view.
                if (smoothScroll) {
                    int shownHeight = this.selectedHeight;
                    int limit = MainCanvas.viewHeight;
                    if (shownHeight >= -smoothOffset + limit) {
                        smoothOffset -= scrollStep;
                        smoothPending = true;
                        return;
                    }
                    // After such in-row steps, the next press moves to the following row, clears
                    // the shift and makes that row first visible, wrapping to loopStart when
                    // looping.
                    if (smoothPending) {
                        smoothOffset = 0;
                        selected++;
                        smoothPending = false;
                        if (looping) {
                            if (selected >= count) {
                                selected = loopStart;
                            }
                            firstVisible = 0;
                            return;
                        }
                        if (selected >= count) {
                            selected = count - 1;
                        }
                        firstVisible = selected;
                        return;
                    }
                    return;
                }
                // Steps one row at a time until a focusable row or the last one is reached;
                // looping wraps to loopStart and returns at once with the view at the top.
                boolean again = true;
                do {
                    selected++;
                    if (looping) {
                        if (selected >= count) {
                            selected = loopStart;
                        }
                        firstVisible = 0;
                        return;
                    }
                    // At the end the cursor stays on the last row; followLast moves the view down
                    // a row instead.
                    if (selected >= count) {
                        selected = count - 1;
                        if (followLast) {
                            firstVisible++;
                            if (firstVisible >= count) {
                                firstVisible = selected;
                            }
                        }
                    }
                    // Measures from firstVisible through the cursor, special rows included, and
                    // scrolls a row when that reaches the height less both paddings; the second
                    // measure can scroll one more. Example: height 200, padding 4, 40-pixel rows,
                    // view at 0 and cursor 4 give 200, which moves the view to 1, and then 160,
                    // which leaves it there.
                    int used = 0;
                    for (int k = firstVisible; k < count; k++) {
                        used += items[k].getHeight2();
                        if (specialItems != null) {
                            if (firstSpecialRow == k && specialItems[0] != null) {
                                used += specialItems[0].getHeight2();
                            }
                            if (secondSpecialRow == k && specialItems[1] != null) {
                                used += specialItems[1].getHeight2();
                            }
                        }
                        if (k == selected) {
                            break;
                        }
                    }
                    if (used >= height - (padding << 1)) {
                        firstVisible++;
                    }
                    int usedAfter = 0;
                    for (int k = firstVisible; k < count; k++) {
                        usedAfter += items[k].getHeight2();
                        if (specialItems != null) {
                            if (firstSpecialRow == k && specialItems[0] != null) {
                                usedAfter += specialItems[0].getHeight2();
                            }
                            if (secondSpecialRow == k && specialItems[1] != null) {
                                usedAfter += specialItems[1].getHeight2();
                            }
                        }
                        if (k == selected) {
                            break;
                        }
                    }
                    if (usedAfter >= height - (padding << 1)) {
                        firstVisible++;
                    }
                    if (items[selected].isFocusable() || selected == count - 1) {
                        again = false;
                    }
                } while (again);
                return;
            }
        }
    }

    /**
     * Takes effect only while offline; otherwise the setting is unchanged.
     */
    public final void setSmoothScroll(boolean value) {
        if (MessageUtils.isOffline) {
            this.smoothScroll = value;
        }
    }

    /**
     * Finds the first row of the lowest window that fits by summing heights upward from the last
     * row until the height less both paddings is reached, then starting one row below. Example:
     * height 200, padding 4 and six 50-pixel rows reach 200 at row 2, so firstVisible is 3 and
     * rows 3 to 5 fill 150 pixels. If all rows fit, firstVisible stays 0; an empty list leaves the
     * cursor at 0.
     */
    public final void scrollToEnd() {
        int used = 0;
        firstVisible = 0;
        int i = count - 1;
        while (i >= 0) {
            used += items[i].getHeight2();
            if (specialItems != null) {
                if (firstSpecialRow == i && specialItems[0] != null) {
                    used += specialItems[0].getHeight2();
                }
                if (secondSpecialRow == i && specialItems[1] != null) {
                    used += specialItems[1].getHeight2();
                }
            }
            if (used < height - (padding << 1)) {
                i--;
                continue;
            }
            firstVisible = i + 1;
            if (firstVisible > count) {
                firstVisible = count;
            }
            break;
        }
        selected = count - 1;
        if (selected < 0) {
            selected = 0;
        }
    }

    public final boolean isAtTop() {
        return atTop;
    }

    public final boolean isAtBottom() {
        return atBottom;
    }

    /**
     * Returns page mode to the top; atBottom is left for clearEnd or the next scroll to change.
     */
    public final void resetScroll() {
        scrollPixels = 0;
        scrollRemainder = 0;
        firstVisible = 0;
        atTop = true;
    }

    /**
     * An empty list is left untouched.
     */
    public final void selectFirst(int value) {
        if (count > 0) {
            selected = 0;
            firstVisible = 0;
        }
    }

    public final void setItemExtra(int value) {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return;
        }
        if (index >= count) {
            return;
        }
        items[index].value = value;
    }

    /**
     * Returns scrollPixels, and getScrollY returns scrollRemainder; restoring a page-mode position
     * through the setters also needs setFirstVisible, since paintItems places rows from
     * firstVisible.
     */
    public final int getScrollX() {
        return scrollPixels;
    }

    public final int getScrollY() {
        return scrollRemainder;
    }

    public final void setScrollX(int value) {
        this.scrollPixels = value;
    }

    public final void setScrollY(int value) {
        this.scrollRemainder = value;
    }

    /**
     * Out-of-range indices are ignored.
     */
    public final void setFirstVisible(int index) {
        if (index >= 0 && index < count) {
            firstVisible = index;
        }
    }

    public final void setHeaderPadding(int value) {
        this.headerPadding = value;
    }

    public final void setScrollStep(int value) {
        this.customStep = value;
    }

    /**
     * Moves the key cursor up to the previous focusable row or, in page mode, scrolls back by one
     * step.
     */
    public final void scrollUp() {
        pressed = false;
        // A pending in-row smooth step is cancelled by this press without moving the cursor.
        if (smoothScroll) {
            smoothOffset = 0;
            if (smoothPending) {
                smoothPending = false;
                return;
            }
        }
        touchSelected = -10;
        if (pageMode) {
            // Layout mode 2 re-places the rows before the step.
            if (MessageUtils.layoutMode == 2) {
                paintItems((Graphics) null);
            }
            atBottom = false;
            atTop = false;
            selected = 0;
            int total = 0;
            int step = scrollStep;
            if (customStep != -1000) {
                step = customStep;
            }
            if (fixedStep) {
                step = 17;
            }
            if (ScreenController.isGestureHeld()) {
                step = ScreenController.getThreshold(count);
            }
            scrollPixels -= step;
            // Scrolling to or past the top resets to row 0; in layout mode 2 the first row then
            // starts headerPadding pixels down.
            if (scrollPixels <= 0) {
                scrollPixels = 0;
                scrollRemainder = 0;
                if (MessageUtils.layoutMode == 2) {
                    scrollRemainder = headerPadding;
                }
                firstVisible = 0;
                atTop = true;
                return;
            }
            int i = 0;
            // Same search as in scrollDown, from the reduced scrollPixels.
            while (i < count) {
                if ((total += items[i].getHeight2()) < scrollPixels) {
                    i++;
                    continue;
                }
                scrollRemainder = -(items[i].getHeight2() - (total - scrollPixels));
                firstVisible = i;
                if (firstVisible < 0) {
                    firstVisible = 0;
                    return;
                }
                break;
            }
            return;
        }
        allSeparators = true;
        for (int i = 0; i < count; i++) {
            if (items[i].isFocusable()) {
                allSeparators = false;
                break;
            }
        }
        if (allSeparators) {
            return;
        }
        boolean again = true;
        do {
            selected--;
            // Stepping above row 0 clears the cursor when allowNoSelection is set.
            if (allowNoSelection && selected < 0) {
                selected = -1;
                firstVisible = 0;
                return;
            }
            // Looping wraps below loopStart to the last row; otherwise the cursor stops at 0.
            if (looping) {
                if (selected < loopStart) {
                    selected = count - 1;
                }
            } else if (selected < 0) {
                selected = 0;
            }
            // The view follows the cursor upward.
            if (selected < firstVisible) {
                firstVisible = selected;
            }
            // An unfocusable row 0 either clears the cursor or moves it to row 1; any other
            // unfocusable row continues the climb.
            if (!items[selected].isFocusable()) {
                if (selected == 0) {
                    if (allowNoSelection) {
                        selected = -1;
                        firstVisible = 0;
                        return;
                    }
                    selected = 1;
                    if (selected < firstVisible) {
                        firstVisible = selected;
                    }
                    again = false;
                }
            } else {
                again = false;
            }
        } while (again);
    }

    /**
     * Advances the cursor row's frame; getSelectedState reads the frame index back.
     */
    public final void activateSelected() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return;
        }
        if (index >= count) {
            return;
        }
        items[index].nextFrame();
    }

    public final int getSelectedState() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return 0;
        }
        if (index >= count) {
            return 0;
        }
        return items[index].getFrameIndex();
    }

    public final void setHeaderText(String text) {
        headerText = text;
    }

    public final String getHeaderText() {
        return headerText;
    }

    public final void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public final int size() {
        return count;
    }

    public final int getFrameCount() {
        return count;
    }

    /**
     * Places and draws the rows, then the bar, then the header band above top. The fixed-count bar
     * is drawn in every mode, the thin one only outside page mode, and the header is skipped while
     * the clipLast window is showing.
     */
    public final void paint(Graphics graphics) {
        paintItems(graphics);
        if (fixedCount) {
            paintScroll(graphics);
        } else if (!pageMode) {
            paintScroll(graphics);
        }
        if (fullClip) {
            if (showHeader) {
                // Title and status headers draw the status text in white, colour mode 0, through
                // paintHeader.
                if (titleMode) {
                    statusFace = BitmapFont.colorWhite;
                    statusStyle = 0;
                    paintHeader(graphics);
                    return;
                }
                // Page-mode header: icon at left, title with subtitle beside it when it fits, URL
                // truncated on a second line, and up and down arrows at right covered at the ends.
                // pageIcon must be set through setHeaderImageRef first, since its size is read.
                if (pageMode) {
                    TextRenderer headerFont = this.font;
                    int color = graphics.getColor();
                    int face = headerFont.getColor();
                    int style = headerFont.getColorMode();
                    graphics.setColor(headerBackground);
                    graphics.fillRect(left, top - headerHeight, width, headerHeight);
                    graphics.drawImage(pageIcon, left + iconLeft, top + iconTop - headerHeight, 20);
                    BorderPainter.drawFrame(graphics, FormItem.selectionColor, left + iconLeft, top + iconTop - headerHeight,
                            pageIcon.getWidth(), pageIcon.getHeight(), true);
                    int lineY = top - headerHeight;
                    int textX = left + iconLeft + pageIcon.getWidth() + iconGap;
                    headerFont.setColorMode(1);
                    // Centres two lines in the band: with headerHeight 40 and a 16-pixel font, (-1
                    // + 16) << 1 is 30, so the offset is -1 + 5 = 4.
                    int textOffset = -1 + (headerHeight - (-1 + headerFont.getHeight() << 1)) / 2;
                    headerFont.setLastColor(BitmapFont.colorWhite);
                    ScrollableText.drawRichText(graphics, pageTitle, textX, lineY + textOffset, headerFont);
                    int titleWidth = headerFont.measureFormatted(pageTitle);
                    headerFont.setColorMode(0);
                    headerFont.setLastColor(BitmapFont.colorWhite);
                    int subtitleX = textX + titleWidth + 5;
                    BorderPainter.drawIfFits(headerFont, graphics, pageSubtitle, subtitleX, lineY + textOffset,
                            MainCanvas.screenWidth2 - subtitleX, true);
                    int secondLineY = lineY + (-1 + headerFont.getHeight());
                    headerFont.setColorMode(0);
                    ScrollableText.drawRichText(graphics,
                            MessageUtils.truncateWithDots(pageUrl, width - iconLeft - iconGap - pageIcon.getWidth() - 4
                                    - MainCanvas.arrowSprite.getWidth(), headerFont),
                            textX - 1, secondLineY + textOffset, headerFont);
                    headerFont.getHeight();
                    if (MainCanvas.unreadCount > 0) {
                        graphics.drawImage(MainCanvas.mailUnreadImage, textX - 2, top - 2, 40);
                    }
                    int arrowX = left + width - MainCanvas.arrowSprite.getWidth();
                    // The upper arrow ends at the band's middle and the lower one, rotated 180
                    // degrees by transform 3, starts there: band 40 and arrow 16 give top - 36 and
                    // top - 20.
                    int arrowY = top - headerHeight + (headerHeight / 2 - MainCanvas.arrowSprite.getHeight());
                    MainCanvas.arrowSprite.setTransform(0);
                    MainCanvas.arrowSprite.setPosition(arrowX, arrowY);
                    MainCanvas.arrowSprite.paint(graphics);
                    if (atTop) {
                        graphics.drawImage(MainCanvas.arrowOffImage, arrowX, arrowY, 20);
                    }
                    int lowerArrowY = arrowY + MainCanvas.arrowSprite.getHeight();
                    MainCanvas.arrowSprite.setTransform(3);
                    MainCanvas.arrowSprite.setPosition(arrowX, lowerArrowY);
                    MainCanvas.arrowSprite.paint(graphics);
                    if (atBottom) {
                        graphics.drawImage(MainCanvas.arrowOffImage, arrowX, lowerArrowY, 20);
                    }
                    graphics.setColor(16777215);
                    graphics.drawLine(left, top, left + width, top);
                    // The shared font's mode and colour, and the Graphics colour, are restored for
                    // later users.
                    headerFont.setColorMode(style);
                    headerFont.setLastColor(face);
                    graphics.setColor(color);
                    return;
                }
                if (statusHeader) {
                    statusFace = BitmapFont.colorWhite;
                    statusStyle = 0;
                    paintHeader(graphics);
                    return;
                }
                int color = graphics.getColor();
                graphics.setColor(headerColor);
                int style = font.getColorMode();
                int face = font.getColor();
                font.setColorMode(headerStyle);
                font.setLastColor(0);
                headerTextSpace = width - (left + headerLeft + 1);
                // Too wide: cut grows from 3 while the prefix plus ellipsis fits, and the step
                // back leaves the longest prefix that fits; if prefixes of up to 9 characters fit,
                // cut ends at 9.
                if (font.measureFormatted(headerText) > headerTextSpace) {
                    int cut;
                    for (cut = 3; headerTextSpace >= font.measureFormatted(headerText.substring(0, cut) + ellipsis); cut++) {
                    }
                    cut--;
                    // Anchor 36 is BOTTOM | LEFT, so the text ends headerBaseline pixels above
                    // top, shifted by headerOffset.
                    font.drawText(graphics, headerText.substring(0, cut) + ellipsis, left + headerLeft,
                            headerOffset + top - headerBaseline, 36);
                } else {
                    font.drawText(graphics, headerText, left + headerLeft, headerOffset + top - headerBaseline, 36);
                }
                font.setLastColor(face);
                font.setColorMode(style);
                graphics.setColor(color);
            }
        }
    }

    public final String getSelectedTitle() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return "";
        }
        if (index >= count) {
            return "";
        }
        return items[index].getTitle();
    }

    public final String getSelectedNote() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return "";
        }
        if (index >= count) {
            return "";
        }
        return items[index].getHint();
    }

    public final String getSelectedText() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return "";
        }
        if (index >= count) {
            return "";
        }
        return items[index].getDisplayText();
    }

    /**
     * With no row, MainCanvas.defaultUserImage is returned.
     */
    public final Image getSelectedImage() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return MainCanvas.defaultUserImage;
        }
        if (index >= count) {
            return MainCanvas.defaultUserImage;
        }
        return items[index].getImage();
    }

    public final String getSelectedLabel() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return "";
        }
        if (index >= count) {
            return "";
        }
        return items[index].getLabel();
    }

    public final int getSelectedCount() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return 0;
        }
        if (index >= count) {
            return 0;
        }
        return items[index].value;
    }

    /**
     * In layout mode 2, key navigation since the last touch counts as no row here, giving an empty
     * key.
     */
    public final String getSelectedImageKey() {
        if (MessageUtils.layoutMode == 2 && touchSelected == -10) {
            return "";
        }
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return "";
        }
        if (index >= count) {
            return "";
        }
        return items[index].getExtraTwo();
    }

    /**
     * Same rule: false after key navigation in layout mode 2; otherwise the row's active flag.
     */
    public final boolean isSelectedAvailable() {
        if (MessageUtils.layoutMode == 2 && touchSelected == -10) {
            return false;
        }
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return false;
        }
        if (index >= count) {
            return false;
        }
        return items[index].active;
    }

    public final String getSelectedUrl() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return "";
        }
        if (index >= count) {
            return "";
        }
        return items[index].getSubLabel();
    }

    public final String getSelectedDescription() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return "";
        }
        if (index >= count) {
            return "";
        }
        return items[index].getExtra();
    }

    /**
     * A new Integer 0 is returned when no row is selected.
     */
    public final Integer getSelectedNumber() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return new Integer(0);
        }
        if (index >= count) {
            return new Integer(0);
        }
        return items[index].getNumber();
    }

    public final String getSelectedCategory() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return "";
        }
        if (index >= count) {
            return "";
        }
        return items[index].getUnitText();
    }

    public final String getSelectedDate() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return "";
        }
        if (index >= count) {
            return "";
        }
        return items[index].title;
    }

    public final boolean isSelectedMarked() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return false;
        }
        if (index >= count) {
            return false;
        }
        return items[index].marked;
    }

    public final void clearSelectedFlag(boolean value) {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return;
        }
        if (index >= count) {
            return;
        }
        items[index].checked = false;
    }

    public final void setMarked(boolean value) {
        marked = value;
    }

    public final boolean isMarked() {
        return marked;
    }

    public final void setBackImage(Image image, int index) {
        items[0].setImage(image);
    }

    public final void setFirstImage(int value) {
        items[0].updateHeight();
    }

    public final void setSpriteAt(Sprite sprite, int index, int frame) {
        items[index].setSprite(sprite, frame);
    }

    public final boolean isSelectedChecked() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            return false;
        }
        if (index >= count) {
            return false;
        }
        return items[index].checked;
    }

    /**
     * Negative cursors come back as -1; only the lower bound is checked.
     */
    public final int getSelectedIndex() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0) {
            index = -1;
        }
        return index;
    }

    /**
     * In layout mode 2 only the touch cursor moves; the key cursor keeps its value.
     */
    public final void setCursorIndex(int index) {
        if (MessageUtils.layoutMode == 2) {
            touchSelected = index;
            return;
        }
        selected = index;
    }

    /**
     * Removes the row at index only when its getExtraTwo key equals key, shifting later rows up.
     * count and the cursor change only with shrink: the cursor moves to the previous row, clamped
     * at 0, and the view follows it up. Returns true whenever the row matched.
     */
    public final boolean removeItem(int index, String key, boolean shrink) {
        if (index >= count) {
            return false;
        }
        if (index < 0) {
            return false;
        }
        // The row's key must be non-null, since equals is called on it.
        if (!items[index].getExtraTwo().equals(key)) {
            return false;
        }
        int last = count - 1;
        for (int i = index; i < last; i++) {
            items[i] = items[i + 1];
        }
        if (shrink) {
            count = last;
            selected = index - 1;
            if (selected < 0) {
                selected = 0;
            }
            if (selected < firstVisible) {
                firstVisible = selected;
            }
        }
        return true;
    }

    /**
     * Sets cursor and view directly. With smooth scrolling and animation on, both step back one
     * row where above 0, and if both end at 0 one scrollDown runs from there.
     */
    public final void select(int index, int first) {
        selected = index;
        firstVisible = first;
        if (smoothScroll && animatedSelect && selected != -1) {
            if (firstVisible > 0) {
                firstVisible--;
            }
            if (selected > 0) {
                selected--;
            }
            if (firstVisible == 0 && selected == 0) {
                scrollDown();
            }
        }
    }

    public final void setItemFlag(int index, int flag) {
        // Out-of-range indices are ignored.
        if (index >= 0 && index < count) {
            items[index].setFrameIndex(flag);
        }
    }

    public final void setSelectedFlag(int flag) {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index >= 0 && index < count) {
            items[index].setFrameIndex(flag);
        }
    }

    public final void setDirty(int value) {
        headerStyle = 1;
    }

    /**
     * Returns the header height and stores it. In title mode it is 0 while the header is hidden,
     * otherwise one font line less padding. In page mode it is the icon height plus
     * headerImagePadding, or 0 without an icon. With a status header it is one line less padding.
     * In all other cases only a -1 value is replaced, by one font line. TextRenderer.variant 2 adds 2
     * pixels.
     */
    public final int computeRowHeight() {
        int extra = 0;
        if (TextRenderer.variant == 2) {
            extra = 2;
        }
        TextRenderer headerFont = font;
        if (titleMode) {
            if (!showHeader) {
                return 0;
            }
            headerHeight = extra + headerFont.getHeight() - padding;
            return headerHeight;
        }
        if (pageMode) {
            headerHeight = 0;
            if (pageIcon != null) {
                headerHeight = extra + pageIcon.getHeight() + headerImagePadding;
            }
            return headerHeight;
        }
        if (statusHeader) {
            headerHeight = extra + headerFont.getHeight() - padding;
        }
        if (headerHeight == -1) {
            headerHeight = extra + headerFont.getHeight();
        }
        return headerHeight;
    }

    public final void setStatusText(String text) {
        this.statusText = text;
    }

    public final String getStatusText() {
        return statusText;
    }

    public final void setFooterText(String text) {
        this.statusText = text;
    }

    /**
     * statusWidth is measured in colour mode 1, the mode paintHeader draws the status text in
     * ahead of the hint, so statusText must already be set; the shared font is left in mode 1.
     */
    public final void setHintText(String hint) {
        this.hintText = hint;
        if (this.hintText != null) {
            hasHint = true;
        } else {
            hasHint = false;
        }
        if (statusText != null) {
            TextRenderer headerFont = font;
            headerFont.setColorMode(1);
            statusWidth = headerFont.measureFormatted(statusText);
            return;
        }
        statusWidth = 0;
    }

    public final void setAltRendering(boolean value) {
        richStatus = true;
    }

    public final void setHeaderImage(Image image) {
        this.statusImage = image;
    }

    public final void onTick(boolean value) {
    }

    /**
     * Fills the band from top - headerHeight to top + padding and draws the status line in it.
     * With a hint, an optional image comes first, then the status text, then the hint after
     * statusWidth, limited to the screen width.
     */
    private void paintHeader(Graphics graphics) {
        TextRenderer headerFont = font;
        int color = graphics.getColor();
        int face = headerFont.getColor();
        int style = headerFont.getColorMode();
        graphics.setColor(headerBackground);
        graphics.fillRect(left, top - headerHeight, width, headerHeight + padding);
        if (hasHint) {
            int textY = headerOffset + top - headerHeight;
            int textX = TextRenderer.defaultSize;
            if (statusImage != null) {
                int imageWidth = statusImage.getWidth();
                // Example: defaultSize 10 and a 30-pixel image give imageLeft -5, so textX becomes
                // 10 + 30 + 7 + 2 = 49 and the image centre 24; a 10-pixel image gives imageLeft
                // 5, textX 22 and the image centred at 10.
                int imageLeft = textX - imageWidth / 2;
                int imageX = textX;
                if (imageLeft <= 0) {
                    // Image would stick out on the left: shift the text and centre the image in the freed space.
                    textX += imageWidth + (-imageLeft + 2) + 2;
                    imageX = textX / 2;
                } else {
                    textX += imageWidth + 2;
                }
                int imageY = top - headerHeight + (headerHeight + padding) / 2;
                // Anchor 3 is HCENTER | VCENTER, centring the image on the band's middle.
                graphics.drawImage(statusImage, imageX, imageY, 3);
            }
            headerFont.setColorMode(1);
            headerFont.setLastColor(BitmapFont.colorWhite);
            ScrollableText.drawRichText(graphics, statusText, textX, textY, headerFont);
            headerFont.setColorMode(0);
            headerFont.setLastColor(BitmapFont.colorWhite);
            int hintX = textX + statusWidth;
            BorderPainter.drawIfFits(headerFont, graphics, hintText, hintX, textY, MainCanvas.screenWidth2 - hintX, true);
        } else {
            // Without a hint the status text uses statusStyle and statusFace, drawn as rich text
            // or as plain text anchored TOP | LEFT.
            headerFont.setColorMode(statusStyle);
            headerFont.setLastColor(statusFace);
            if (richStatus) {
                ScrollableText.drawRichText(graphics, statusText, TextRenderer.defaultSize, headerOffset + top - headerHeight, headerFont);
            } else {
                headerFont.drawText(graphics, statusText, TextRenderer.defaultSize, headerOffset + top - headerHeight, 20);
            }
        }
        headerFont.setColorMode(style);
        headerFont.setLastColor(face);
        graphics.setColor(color);
    }

    public final void setHeaderImageRef(Image image) {
        this.pageIcon = image;
    }

    /**
     * A row is selected: the cursor the selected-row accessors read (see setSelectedText) is on one.
     */
    public final boolean hasSelection() {
        return getSelectedIndex() != -1;
    }

    public final void setLastSelection(int value) {
        this.lastSelection = value;
    }

    public final int getLastSelection() {
        return lastSelection;
    }

    public final void setReadOnly(boolean value) {
        readOnly = true;
    }

    /**
     * Hit-tests rows at the positions from the last paintItems pass, walking from firstVisible
     * with the same stop rule. A hit on a focusable, unlocked row moves the cursor (the touch
     * cursor in layout mode 2), sets result[0], sets result[1] when that row was already the
     * cursor, and returns true. A hit on any other row ends the search with false. result needs
     * two slots.
     */
    public final boolean handlePointer(int pointerX, int pointerY, boolean[] result) {
        result[0] = false;
        result[1] = false;
        if (readOnly) {
            return false;
        }
        if (!enabled) {
            return false;
        }
        // The sideGap set here feeds getInnerWidth until the next pass.
        if (scrollable) {
            sideGap = 2;
        } else {
            sideGap = 0;
        }
        drawIndex = firstVisible;
        int used = 0;
        if (clipLast && firstVisible == count - 2) {
            fullClip = false;
        } else {
            fullClip = true;
        }
        for (int i = 0; i < count && drawIndex < count; i++) {
            if (pageMode) {
                selected = -1;
            }
            used += items[drawIndex].getHeight2();
            if (items[drawIndex].setTouch(pointerX, pointerY)) {
                if (items[drawIndex].isFocusable() && !items[drawIndex].locked) {
                    result[0] = true;
                    if (MessageUtils.layoutMode == 2) {
                        if (touchSelected == drawIndex) {
                            result[1] = true;
                        }
                        touchSelected = drawIndex;
                    } else {
                        if (selected == drawIndex) {
                            result[1] = true;
                        }
                        selected = drawIndex;
                    }
                    return true;
                }
                return false;
            }
            if (pageMode) {
                used -= 10;
            }
            if (pageMode ? used + scrollRemainder >= height : used >= height) {
                break;
            }
            drawIndex++;
        }
        return false;
    }

    /**
     * Re-wraps every row at the new inner width by reapplying its text, refreshes heights, then
     * recomputes scrolling through setBounds, which needs a first row. The inner width uses
     * sideGap from the last pass.
     */
    public final void resize(int newWidth, int newHeight) {
        width = newWidth;
        int innerWidth = getInnerWidth();
        for (int i = 0; i < count; i++) {
            if (i < items.length && items[i] != null) {
                String text = items[i].getDisplayText();
                items[i].setWidth(innerWidth);
                items[i].setText(text);
                items[i].updateHeight();
            }
        }
        setBounds(newWidth, newHeight);
    }

    // Row for a rebuilt line of the outbox (source 4), page titles (2) or pages (3): one text row
    // showing the line's last field.
    private FormItem buildLineRow(String line) {
        FormItem item = new FormItem();
        item.setItemType(1);
        item.setHasImage(false);
        int bar = line.lastIndexOf('|');
        String[] fields = new String[15];
        MessageUtils.splitFieldsUpTo15(line, fields);
        item.setText(fields[3]); // the sender's name (76|room|id|nick|sex|text, 75|session|id|nick|...)
        item.setWidth(getInnerWidth());
        // Example: line a|b|c gets caption c; a line without a bar is used whole.
        item.setCaption(bar >= 0 ? line.substring(bar + 1) : line);
        item.updateHeight();
        return item;
    }

    // Settings written by ScreenBuilder, ScreenController, EventsMenu and MainCanvas.
    public boolean visible = true;
    public boolean expanded = false;
    public static int scale = 1;
    public boolean touchEnabled = false;
    public boolean wrapText = false;
    public boolean multiLine = false;
    public boolean formMode = false;
    public boolean textLayoutFlag = false;
    public boolean needsLayout = false;
    public int rowSpacing = 0;
    private boolean iconMode = false;
    private int iconColumns = 1;
    private int toggleState = 0;
    private boolean bordered = true;
    private int columns = 1;
    private int commandFlags = 0;

    // Lists without tabs place no special rows.
    public final void setTabsVisible(boolean visible) {
        if (!visible) {
            firstSpecialRow = -10;
            secondSpecialRow = -10;
        }
    }

    public final int getItemColor() {
        return itemColor;
    }

    public final void setScrollbar(boolean value) {
        scrollBarAllowed = value;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final void setHighlight(boolean highlightState) {
        this.highlightState = highlightState;
    }

    // Layout-only pass: places the rows and the cursor without drawing.
    public final void layout() {
        paintItems((Graphics) null);
    }

    public final void setTouchMode(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public final void setIconMode(boolean iconMode, int columns) {
        this.iconMode = iconMode;
        iconColumns = columns;
    }

    public final void setToggleState(int state) {
        toggleState = state;
    }

    public final void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public final void setColumns(int columns) {
        this.columns = columns;
    }

    public final void setCommandFlags(int flags) {
        commandFlags = flags;
    }

    // The command id of the selected row (FormItem.setAnchorY), 0 with no row selected.
    public final int getCommand() {
        int index = selected;
        if (MessageUtils.layoutMode == 2 && touchSelected >= 0) {
            index = touchSelected;
        }
        if (index < 0 || index >= count) {
            return 0;
        }
        return items[index].getAnchorY();
    }

    // Lays the rows out again at the current size once their contents are set.
    public final void finishLayout() {
        // An empty list skips resize, since setBounds reads items[0].
        if (count > 0) {
            resize(width, height);
        }
        needsLayout = false;
    }
}
