/*
 * Lays out and draws a panel of message and contact entries on a J2ME Graphics in one of several
 * view modes, picked by viewMode. Builder methods turn shared SyncWorker lists and caller-filled
 * vectors into parallel per-row vectors of avatars, names, colour codes and pre-wrapped lines.
 * paint then only reads those vectors, one branch per mode, stacking rows by padTop plus
 * lineHeight. One static TextRenderer is shared by every instance, so each builder and paint save
 * its style and colour state first and restore it at the end. The refresh and reload methods
 * rewrite avatars or colour codes in place when caches change.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageMenu implements Widget
{
    private int originX;
    private int originY;
    private int itemWidth;
    private int totalHeight;
    private String caption;
    private int pendingCount;
    /**
     * Shared by every instance. Each no-argument constructor replaces it with a new renderer, and
     * the boolean constructor leaves it as it was. Builders and paint change its style, colour
     * mode and last colour, so each of them saves these first and restores them when done.
     */
    private static TextRenderer textRenderer = null;
    /**
     * getState reports this value, except on the empty instance, which reports -1. It starts at
     * -1.
     */
    private int selectedIndex;
    /**
     * Per-entry vectors for viewMode 0, which paint reads together by index. itemIcons holds the
     * avatar Images and itemIconKeys the key that picks the name colour. addIcon appends to both,
     * so the two keep equal length. The boolean constructor leaves all seven item vectors null,
     * and each method shown here that touches them checks emptyFlag first.
     */
    private Vector itemIcons;
    private Vector itemIconKeys;
    /**
     * First line of each viewMode 0 entry, appended by addItem. itemLabels, itemFlags and
     * itemNotes come from addRecentDetail, addRecentLabel and addRecentNote. itemValues comes from
     * addItemValue, where any non-empty value adds a badge icon.
     */
    private Vector itemTexts;
    private Vector itemLabels;
    private Vector itemFlags;
    private Vector itemNotes;
    private Vector itemValues;
    /**
     * paint draws viewMode 0 only while this is true. setFocused2 sets it.
     */
    private boolean focused;
    /**
     * Public inputs for the viewMode 2 grid, filled by other code and emptied together by
     * clearPrimary. paint reads all four with the same entry index, so they need equal length. If
     * one is shorter, elementAt throws and the catch in paint drops the rest of that frame.
     */
    public Vector primaryLabels;
    public Vector primaryValues;
    public Vector secondaryLabels;
    public Vector secondaryValues;
    /**
     * First entry index drawn in BitmapFont.colorFace in the viewMode 2 grid; entries below it use
     * BitmapFont.colorShadow. At the starting value of -1 every entry is highlighted. clearPrimary
     * sets it to 1000, so any list shorter than 1000 shows no highlight.
     */
    public int scrollIndex;
    /**
     * Counterparts of the primary vectors for viewMode 7. pendingFlags holds one Integer colour
     * per entry, which paint applies to the bold line in place of the scrollIndex rule.
     */
    private Vector pendingLabels;
    private Vector pendingValues;
    private Vector pendingSecond;
    private Vector pendingDetails;
    private Vector pendingFlags;
    /**
     * Public inputs for viewMode 5. titleImages holds avatar Images, titleLines the names, and
     * leftTexts the text wrapped into two lines. leftTextColors holds the text shown in
     * parentheses after the name, and rightTexts the colour code passed to
     * MessageUtils.applyFontStyle. clearAllLists empties them along with the wrap caches.
     */
    public Vector titles;
    public Vector titleImages;
    public Vector titleLines;
    public Vector leftTexts;
    public Vector leftTextColors;
    public Vector rightTexts;
    /**
     * Public inputs for the numbered viewMode 6 list. rowImages holds avatars, rowLabels names,
     * rowNotes the note after the name, rowValues the line below it, and rowFlags the colour code.
     * clearSubtitles empties them.
     */
    public Vector rowImages;
    public Vector rowLabels;
    public Vector rowValues;
    public Vector rowNotes;
    public Vector rowFlags;
    /**
     * Raw history entries read by buildLines, newest first. One is stored per examined entry, even
     * when its contact was not found. matchesPrimary compares a new list against these.
     */
    private Vector primaryHeaders;
    /**
     * The rest of buildLines' output for viewMode 1, one entry per row whose contact was found.
     * All are appended in the same pass and cleared together by clearTitles. They hold kind code,
     * avatar, name, extra line, colour code, gender, contact code, time text, the two message
     * lines and the two line flags.
     */
    private Vector titleKinds;
    private Vector titleImageList;
    private Vector titleTextList;
    private Vector titleAlt;
    private Vector titleSub;
    private Vector titleKeys;
    private Vector titleCodes;
    private Vector titleIndexes = new Vector(4);
    private Vector titleTexts;
    private Vector leftCodes;
    private Vector rightCodes;
    private Vector leftFlags;
    private Vector rightFlags;
    /**
     * Public input for layoutKeys: raw entries, oldest first. Each is split into fields 0 contact
     * code, 1 text, 2 kind and 3 time.
     */
    public Vector detailTexts;
    /**
     * Output of layoutKeys for viewMode 3, one entry per accepted row. The vectors hold avatar,
     * name text, kind, colour code, gender, contact code, time in parentheses, and the two text
     * lines. layoutKeys clears all nine before it rebuilds them.
     */
    private Vector keyIcons;
    private Vector keyTexts;
    private Vector keyCodes;
    private Vector keyLabels;
    private Vector keyImages;
    private Vector keyNames;
    private Vector keyNotes;
    private Vector keyLeft;
    private Vector keyRight;
    /**
     * Scratch array of 15 slots that MessageUtils.splitFieldsUpTo15 fills. rebuildRecent and
     * layoutKeys both reuse it, so its contents hold only until the next split.
     */
    private String[] cellCache;
    /**
     * layout adds twice this to the avatar size of each cell. For example, 1 turns an item height
     * of 40 into a line height of 42.
     */
    public static int defaultStyle = 1;
    /**
     * Set by layout, then replaced by the two-column branches of paint with half the screen width.
     * Text width in those branches is columnWidth minus avatarSpace minus 6.
     */
    private int columnWidth;
    /**
     * Row pitch, used together with padTop. layout sets it and the two-column branches of paint
     * replace it. viewModes 5, 6, 3 and 1 use whatever value is left, so layout must run before
     * those are painted; from its starting 0, rows would stack only padTop apart.
     */
    private int lineHeight;
    /**
     * Left edge of the column being drawn: -1 for the left column and half the screen width for
     * the right.
     */
    private int activeX;
    /**
     * Top of the current row. paint resets it to originY + 4 each frame and adds padTop +
     * lineHeight per row.
     */
    private int cursorY;
    private Image defaultIcon;
    private int leftMargin;
    /**
     * Drawn before the third line of a viewMode 0 entry in layoutMode 1 and 4. iconWidth + 2 is
     * taken off the width left for that line.
     */
    private Image arrowIcon;
    private int iconWidth;
    /**
     * Only the initial capacity of the item vectors; it does not cap how many entries they hold.
     */
    private int maxLines;
    /**
     * True for instances made with the boolean constructor. Methods that check it then return at
     * once, returning -1 or "" where they have a result.
     */
    private boolean emptyFlag;
    private static boolean defaultFlag = true;
    /**
     * Copied from defaultRowHeight at construction and returned by getPadding. When
     * MessageMenu.layoutMode is 2, layout and paint use it plus a margin as the line height, for
     * example 69 + 2 = 71 in paint.
     */
    private int cellHeight;
    public static int defaultRowHeight = 69;
    private int bodyHeight;
    private Vector subtitles;
    private Vector subtitleList;
    private int cursorRow;
    private int cursorCol;
    /**
     * padTop separates rows together with lineHeight. padBottom is used once, at the end of
     * layout's total height.
     */
    private int padTop;
    private int padBottom;
    /**
     * This class's own mode, separate from MessageUtils.layoutMode. Only the value 2 is tested,
     * and it switches the line height to cellHeight.
     */
    public static int layoutMode = 1;
    /**
     * When true, paint draws only the caption and returns.
     */
    public boolean dirty;
    /**
     * viewMode 0 entries at this index or above get MainCanvas.tabImage beside the column divider.
     * The default of 1000 keeps it off for shorter lists.
     */
    public int highlightLimit;
    /**
     * Picks the paint branch: 8 is the recent grid, 5, 6, 3, 1 and 0 are the lists, and 2 or 7
     * share one grid. A branch whose data is empty draws nothing but the caption.
     */
    public int viewMode;
    /**
     * Colour of the row separators and the column divider.
     */
    private static int separatorColor = 3707997;
    /**
     * Output of rebuildRecent for viewMode 8, newest first and indexed together. It holds images,
     * contact names, bold first lines, the two wrapped lines and an Integer colour per entry.
     */
    private Vector recentImages;
    private Vector recentNames;
    private Vector recentLabels;
    private Vector recentValues;
    private Vector recentNotes;
    private Vector recentFlags;
    private Vector recentItems;
    /**
     * Names whose images were not cached. paint queues each one through SyncWorker.queueUpdate and
     * then empties the list.
     */
    private Vector missingNames;
    /**
     * Cap on recentItems, the entries that checkRecentChanged compares.
     */
    public static int maxRecent = 8;
    /**
     * Static, so it holds the names from whichever instance last ran rebuildRecent.
     * pruneRecentCache keeps only the ad images keyed by these names.
     */
    private static Hashtable recentKeys = new Hashtable();
    /**
     * True once wrappedLeft and wrappedRight hold a wrapped pair for each visible viewMode 5 row.
     * clearAllLists resets it, so paint wraps again.
     */
    private boolean detailsReady;
    /**
     * Gender and contact code per viewMode 5 row, filled by addLeftText and addRightText.
     * refreshLeftIcons and refreshRightTexts read them by row index.
     */
    private Vector extraLeft;
    private Vector extraRight;
    /**
     * Cache of the two wrapped lines per viewMode 5 row, filled by layoutSubtitles or by paint;
     * both only append to it.
     */
    private Vector wrappedLeft;
    private Vector wrappedRight;
    /**
     * Overrides for paint's icon and text offsets. They take effect once the matching enable
     * method has run and, being static, apply to every instance.
     */
    private static int modeCode = 0;
    private static boolean modeSet = false;
    private static int modeValue = 0;
    private static boolean modeFlag = false;
    private String emptyText;
    
    /**
     * Builds an empty instance. All list vectors exist, the seven item vectors stay null, the
     * shared renderer is left alone, and emptyFlag is set last, so every guarded method does
     * nothing.
     */
    public MessageMenu(final boolean b) {
        this.selectedIndex = -1;
        this.itemIcons = null;
        this.itemIconKeys = null;
        this.itemTexts = null;
        this.itemLabels = null;
        this.itemFlags = null;
        this.itemNotes = null;
        this.itemValues = null;
        this.focused = false;
        this.primaryLabels = new Vector(8);
        this.primaryValues = new Vector(8);
        this.secondaryLabels = new Vector(8);
        this.secondaryValues = new Vector(8);
        this.scrollIndex = -1;
        this.pendingLabels = new Vector();
        this.pendingValues = new Vector();
        this.pendingSecond = new Vector();
        this.pendingDetails = new Vector();
        this.pendingFlags = new Vector();
        new Vector();
        this.titles = new Vector(8);
        this.titleImages = new Vector(8);
        this.titleLines = new Vector(8);
        this.leftTexts = new Vector(8);
        this.leftTextColors = new Vector(8);
        this.rightTexts = new Vector(8);
        this.rowImages = new Vector(4);
        this.rowLabels = new Vector(4);
        this.rowValues = new Vector(4);
        this.rowNotes = new Vector(4);
        this.rowFlags = new Vector(4);
        new Vector(8);
        new Vector(8);
        new Vector(8);
        new Vector(8);
        this.primaryHeaders = new Vector(4);
        this.titleKinds = new Vector(4);
        this.titleImageList = new Vector(4);
        this.titleTextList = new Vector(4);
        this.titleAlt = new Vector(4);
        this.titleSub = new Vector(4);
        this.titleKeys = new Vector(4);
        this.titleCodes = new Vector(4);
        this.titleTexts = new Vector(4);
        this.leftCodes = new Vector(4);
        this.rightCodes = new Vector(4);
        this.leftFlags = new Vector(4);
        this.rightFlags = new Vector(4);
        this.detailTexts = new Vector(4);
        this.keyIcons = new Vector(4);
        this.keyTexts = new Vector(4);
        this.keyCodes = new Vector(4);
        this.keyLabels = new Vector(4);
        this.keyImages = new Vector(4);
        this.keyNames = new Vector(4);
        this.keyNotes = new Vector(4);
        this.keyLeft = new Vector(4);
        this.keyRight = new Vector(4);
        this.cellCache = new String[15];
        this.columnWidth = 0;
        this.lineHeight = 0;
        this.activeX = 0;
        this.cursorY = 0;
        this.maxLines = 6;
        this.emptyFlag = false;
        this.cellHeight = 0;
        this.bodyHeight = 0;
        this.subtitles = new Vector();
        this.subtitleList = new Vector();
        this.padTop = 5;
        this.padBottom = 5;
        this.dirty = false;
        this.highlightLimit = 1000;
        this.viewMode = 2;
        this.recentImages = new Vector();
        this.recentNames = new Vector();
        this.recentLabels = new Vector();
        this.recentValues = new Vector();
        this.recentNotes = new Vector();
        this.recentFlags = new Vector();
        this.recentItems = new Vector();
        this.missingNames = new Vector();
        this.detailsReady = false;
        this.extraLeft = new Vector();
        this.extraRight = new Vector();
        this.wrappedLeft = new Vector();
        this.wrappedRight = new Vector();
        this.emptyText = "";
        this.emptyFlag = true;
    }
    
    public MessageMenu() {
        this.selectedIndex = -1;
        this.itemIcons = null;
        this.itemIconKeys = null;
        this.itemTexts = null;
        this.itemLabels = null;
        this.itemFlags = null;
        this.itemNotes = null;
        this.itemValues = null;
        this.focused = false;
        this.primaryLabels = new Vector(8);
        this.primaryValues = new Vector(8);
        this.secondaryLabels = new Vector(8);
        this.secondaryValues = new Vector(8);
        this.scrollIndex = -1;
        this.pendingLabels = new Vector();
        this.pendingValues = new Vector();
        this.pendingSecond = new Vector();
        this.pendingDetails = new Vector();
        this.pendingFlags = new Vector();
        new Vector();
        this.titles = new Vector(8);
        this.titleImages = new Vector(8);
        this.titleLines = new Vector(8);
        this.leftTexts = new Vector(8);
        this.leftTextColors = new Vector(8);
        this.rightTexts = new Vector(8);
        this.rowImages = new Vector(4);
        this.rowLabels = new Vector(4);
        this.rowValues = new Vector(4);
        this.rowNotes = new Vector(4);
        this.rowFlags = new Vector(4);
        new Vector(8);
        new Vector(8);
        new Vector(8);
        new Vector(8);
        this.primaryHeaders = new Vector(4);
        this.titleKinds = new Vector(4);
        this.titleImageList = new Vector(4);
        this.titleTextList = new Vector(4);
        this.titleAlt = new Vector(4);
        this.titleSub = new Vector(4);
        this.titleKeys = new Vector(4);
        this.titleCodes = new Vector(4);
        this.titleTexts = new Vector(4);
        this.leftCodes = new Vector(4);
        this.rightCodes = new Vector(4);
        this.leftFlags = new Vector(4);
        this.rightFlags = new Vector(4);
        this.detailTexts = new Vector(4);
        this.keyIcons = new Vector(4);
        this.keyTexts = new Vector(4);
        this.keyCodes = new Vector(4);
        this.keyLabels = new Vector(4);
        this.keyImages = new Vector(4);
        this.keyNames = new Vector(4);
        this.keyNotes = new Vector(4);
        this.keyLeft = new Vector(4);
        this.keyRight = new Vector(4);
        this.cellCache = new String[15];
        this.columnWidth = 0;
        this.lineHeight = 0;
        this.activeX = 0;
        this.cursorY = 0;
        this.maxLines = 6;
        this.emptyFlag = false;
        this.cellHeight = 0;
        this.bodyHeight = 0;
        this.subtitles = new Vector();
        this.subtitleList = new Vector();
        this.padTop = 5;
        this.padBottom = 5;
        this.dirty = false;
        this.highlightLimit = 1000;
        this.viewMode = 2;
        this.recentImages = new Vector();
        this.recentNames = new Vector();
        this.recentLabels = new Vector();
        this.recentValues = new Vector();
        this.recentNotes = new Vector();
        this.recentFlags = new Vector();
        this.recentItems = new Vector();
        this.missingNames = new Vector();
        this.detailsReady = false;
        this.extraLeft = new Vector();
        this.extraRight = new Vector();
        this.wrappedLeft = new Vector();
        this.wrappedRight = new Vector();
        this.emptyText = "";
        this.emptyFlag = false;
        // Creating the renderer here replaces the static one for every existing instance as well.
        MessageMenu.textRenderer = TextRenderer.createTextRenderer();
        this.bodyHeight = MessageMenu.textRenderer.getHeight();
        // The style is switched to 8 and back around the cellHeight assignment, which leaves the
        // shared renderer as it was.
        final int c = MessageMenu.textRenderer.getStyle();
        MessageMenu.textRenderer.setStyle(8);
        this.cellHeight = MessageMenu.defaultRowHeight;
        MessageMenu.textRenderer.setStyle(c);
        this.itemIcons = new Vector(this.maxLines);
        this.itemIconKeys = new Vector(this.maxLines);
        this.itemTexts = new Vector(this.maxLines);
        this.itemLabels = new Vector(this.maxLines);
        this.itemFlags = new Vector(this.maxLines);
        this.itemNotes = new Vector(this.maxLines);
        new Vector(this.maxLines);
        this.itemValues = new Vector(this.maxLines);
        // MainCanvas.userIcon must already be loaded, because its width is read on the next line.
        this.defaultIcon = MainCanvas.userIcon;
        // leftMargin is the text indent past the avatar: the default avatar's width,
        // MessageUtils.itemWidth on model 2, and 0 in text-only mode, where text starts at the edge.
        this.leftMargin = this.defaultIcon.getWidth();
        if (TextRenderer.variant == 2) {
            this.leftMargin = MessageUtils.itemWidth;
        }
        if (!MessageUtils.isAutoScroll()) {
            this.leftMargin = 0;
        }
        // MainCanvas.crossingImage must be loaded for the same reason. iconWidth is cached so
        // paint need not read it for every row.
        this.arrowIcon = MainCanvas.crossingImage;
        this.iconWidth = this.arrowIcon.getWidth();
    }
    
    /**
     * Returns cellHeight: MessageMenu.defaultRowHeight at construction (69 unless changed
     * beforehand), and 0 on the empty instance, which never sets it.
     */
    public final int getPadding() {
        return this.cellHeight;
    }
    
    /**
     * Draws nothing for any mode; paint does all the drawing.
     */
    public final void paintWithMode(final Graphics graphics, final int n) {
    }
    
    public final int getState() {
        if (this.emptyFlag) {
            return -1;
        }
        return this.selectedIndex;
    }
    
    /**
     * Empties the four viewMode 2 vectors together so their indexes stay aligned. It also sets
     * scrollIndex to 1000, so new entries are drawn without the highlight until a caller lowers
     * it.
     */
    public final void clearPrimary() {
        if (this.emptyFlag) {
            return;
        }
        this.primaryLabels.removeAllElements();
        this.primaryValues.removeAllElements();
        this.secondaryLabels.removeAllElements();
        this.secondaryValues.removeAllElements();
        this.scrollIndex = 1000;
    }
    
    /**
     * Empties the viewMode 5 inputs and their wrap caches together. paint and layoutSubtitles only
     * append to wrappedLeft and wrappedRight, so without this reset they would keep showing lines
     * from the old rows. extraLeft and extraRight are emptied too, so addLeftText and addRightText
     * must be called again for each row.
     */
    public final void clearAllLists() {
        if (this.emptyFlag) {
            return;
        }
        this.titleImages.removeAllElements();
        this.titleLines.removeAllElements();
        this.leftTexts.removeAllElements();
        this.leftTextColors.removeAllElements();
        this.rightTexts.removeAllElements();
        this.titles.removeAllElements();
        final MessageMenu self = this;
        self.detailsReady = false;
        self.wrappedLeft.removeAllElements();
        self.wrappedRight.removeAllElements();
        self.extraLeft.removeAllElements();
        self.extraRight.removeAllElements();
    }
    
    /**
     * Returns true when vector, which is oldest first like SyncWorker.sortLabels, no longer
     * matches the rows buildLines last stored in primaryHeaders. Both lists empty gives false. A
     * vector shorter than the stored headers gives true. Nothing stored with a non-empty vector
     * also gives true.
     */
    public final boolean matchesPrimary(final Vector vector) {
        final int size = this.primaryHeaders.size();
        final int size2 = vector.size();
        if (size == 0 && size2 == 0) {
            return false;
        }
        if (size2 < size) {
            return true;
        }
        if (size2 >= size) {
            if (size == 0) {
                return true;
            }
            // Per-screen row limit: 4 by default, 2 for screenSize 2 and 4, and MessageUtils.maxItems in
            // row mode 100. buildLines, paint and layoutKeys repeat this table and must agree with
            // it.
            int n = 4;
            if (MessageUtils.layoutMode == 1) {
                n = 4;
            }
            else if (MessageUtils.layoutMode == 2) {
                n = 2;
            }
            else if (MessageUtils.layoutMode == 4) {
                n = 2;
            }
            if (MessageUtils.getConnectionType() == 100) {
                n = MessageUtils.maxItems;
            }
            final int n2 = n;
            // Here more rows could now be shown. For example, with a limit of 4, two stored
            // headers and a vector of five entries, 5 >= 4 and 4 > 2, so it returns true without
            // comparing.
            if (size2 >= n2 && n2 > size) {
                return true;
            }
            // Otherwise stored header i, newest first, is matched with vector entry size2 - 1 - i.
            // With four headers, a limit of 4 and a vector of six, entries 5, 4, 3 and 2 are
            // checked, so only a change among the newest rows gives true.
            for (int i = 0; i < size; ++i) {
                if (!((String)this.primaryHeaders.elementAt(i)).equals((String)vector.elementAt(size2 - 1 - i))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    
    /**
     * Rebuilds the viewMode 1 rows from the newest entries of SyncWorker.sortLabels, up to the
     * per-screen row limit. Each entry's raw text goes to primaryHeaders first. If its contact
     * code is not found nothing else is added, so the display vectors can be shorter than
     * primaryHeaders and paint shows only found contacts. Widths are measured in the style paint
     * uses (8 on variant 2, otherwise 0), so the wraps here match what paint draws.
     */
    public final void buildLines() {
        // All row vectors are emptied first, because the loop below only appends.
        this.clearTitles();
        final MessageMenu self = this;
        // Renderer colour, colour mode and style are saved here and restored after the loop.
        final int savedColor = MessageMenu.textRenderer.getColor();
        final int savedStyle = MessageMenu.textRenderer.getColorMode();
        final int c = MessageMenu.textRenderer.getStyle();
        final int size = SyncWorker.sortLabels.size();
        int n = 4;
        if (MessageUtils.layoutMode == 1) {
            n = 4;
        }
        else if (MessageUtils.layoutMode == 2) {
            n = 2;
        }
        else if (MessageUtils.layoutMode == 4) {
            n = 2;
        }
        if (MessageUtils.getConnectionType() == 100) {
            n = MessageUtils.maxItems;
        }
        // n3 is the number of rows built: the limit, or fewer when the list is shorter. For
        // example, a limit of 4 and 3 entries gives 3.
        int n3 = n;
        if (size < n) {
            n3 = size;
        }
        if (TextRenderer.variant == 2) {
            MessageMenu.textRenderer.setStyle(8);
        }
        else {
            MessageMenu.textRenderer.setStyle(0);
        }
        final String[] array = new String[15];
        for (int i = 0; i < n3; ++i) {
            int lineCount = 0;
            // SyncWorker.sortLabels is oldest first, so this walks from the newest entry backwards.
            final String s = (String)SyncWorker.sortLabels.elementAt(size - 1 - i);
            self.primaryHeaders.addElement(s);
            // Field 3 is the contact code, field 6 the message text, field 4 the time passed to
            // TimeFormat, and field 8 the kind checked against "2".
            MessageUtils.splitFieldsUpTo15(s, array);
            final String s2 = array[3];
            final Settings la;
            if ((la = MainCanvas.assets.findContact(s2)) != null) {
                String name = la.getName();
                final String h = la.getGender();
                final String s3 = array[8];
                final String s4 = array[6];
                final String s5 = array[4];
                // n4 tracks the x where text after the name starts. It begins at 2 margin, plus
                // the avatar width, plus a 3 gap, which is paint's nameX. The name width plus 2 is
                // then added.
                int n4 = 2 + MessageUtils.itemWidth + 3;
                String s6;
                if ((s6 = (String)SyncWorker.keyStates.get(s2)) == null) {
                    s6 = "";
                }
                final Image c2 = MessageUtils.getAvatarImageFor(h, s2);
                self.titleKeys.addElement(h);
                self.titleCodes.addElement(s2);
                self.titleSub.addElement(s6);
                self.titleImageList.addElement(c2);
                // The name is measured in colour mode 1, the bold mode paint draws it in. Any
                // search mark is added first, so the width includes the mark.
                MessageMenu.textRenderer.setColorMode(1);
                if (MessageUtils.isSearchAllowed()) {
                    name = SyncWorker.applyHeaderMark(s2, name);
                }
                self.titleTextList.addElement(name);
                n4 += MessageMenu.textRenderer.measureFormatted(name) + 2;
                MessageMenu.textRenderer.setColorMode(0);
                MessageMenu.textRenderer.setLastColor(0);
                final String s7 = "";
                final String full = " (" + EventsMenu.formatShortDate(s5) + "):";
                String string = full;
                // the time moves to its own line when it does not fit after the name
                if (n4 + MessageMenu.textRenderer.measureFormatted(full) > MainCanvas.screenWidth2) {
                    MessageMenu.textRenderer.getHeight();
                    ++lineCount;
                    // When wrapped, the time drops the leading " (" and trailing "):", so " (X):"
                    // becomes "X". rightFlags records "t" so that paint puts the time on its own
                    // line.
                    string = full.substring(2, full.length() - 2);
                    self.rightFlags.addElement("t");
                }
                else {
                    self.rightFlags.addElement("f");
                }
                self.titleAlt.addElement(s7);
                self.titleTexts.addElement(string);
                // n5 is the x of the message lines, 2 + leftMargin + 2, which is the same lineX
                // paint uses. The width left for the text is therefore screenWidth2 - n5 - 2.
                final int n5 = 2 + self.leftMargin + 2;
                // lineCount now counts the name row, plus the separate time row when the time
                // wrapped, so it is 1 or 2.
                MessageMenu.textRenderer.getHeight();
                ++lineCount;
                // Every row built here gets "f", so paint's extra-line branch is skipped for these
                // rows.
                self.leftFlags.addElement("f");
                // An unread entry, whose flag is not "t" or whose index is out of range, switches
                // the renderer to bold before the message is wrapped. The wrap width then matches
                // the bold text that paint draws.
                int n6 = 1;
                final int n7;
                if ((n7 = size - 1 - i) >= 0 && n7 < SyncWorker.sortFlags.size() && ((String)SyncWorker.sortFlags.elementAt(n7)).equals("t")) {
                    n6 = 0;
                }
                self.titleIndexes.addElement(new Integer(n7));
                if (n6 != 0) {
                    MessageMenu.textRenderer.setColorMode(1);
                    MessageMenu.textRenderer.setLastColor(0);
                }
                self.titleKinds.addElement(s3);
                // Kind "2" keeps no text, because paint draws MainCanvas.presentIcon instead.
                // Other kinds get two message lines when the time shares the name row, or one
                // truncated line when the time took a row of its own.
                if (s3.equals("2")) {
                    self.leftCodes.addElement("");
                    self.rightCodes.addElement("");
                }
                else if (lineCount < 2) {
                    MessageUtils.wrapTwoLines(s4, MainCanvas.screenWidth2 - n5 - 2, MessageMenu.textRenderer);
                    final String s8 = MessageUtils.lineBuffer[0];
                    final String s9 = MessageUtils.lineBuffer[1];
                    self.leftCodes.addElement(s8);
                    self.rightCodes.addElement(s9);
                    MessageMenu.textRenderer.getHeight();
                }
                else if (lineCount == 2) {
                    MessageUtils.truncateToWidth(s4, MainCanvas.screenWidth2 - n5 - 2, MessageMenu.textRenderer);
                    final String s10 = MessageUtils.lineBuffer[0];
                    self.leftCodes.addElement(s10);
                    self.rightCodes.addElement("");
                }
            }
        }
        MessageMenu.textRenderer.setColorMode(savedStyle);
        MessageMenu.textRenderer.setStyle(c);
        MessageMenu.textRenderer.setLastColor(savedColor);
    }
    
    /**
     * Empties all fourteen viewMode 1 vectors together, so every index stays aligned for paint.
     * Does nothing on the empty instance.
     */
    public final void clearTitles() {
        if (this.emptyFlag) {
            return;
        }
        this.primaryHeaders.removeAllElements();
        this.titleKinds.removeAllElements();
        this.titleImageList.removeAllElements();
        this.titleTextList.removeAllElements();
        this.titleAlt.removeAllElements();
        this.titleSub.removeAllElements();
        this.titleKeys.removeAllElements();
        this.titleCodes.removeAllElements();
        this.titleTexts.removeAllElements();
        this.leftCodes.removeAllElements();
        this.rightCodes.removeAllElements();
        this.leftFlags.removeAllElements();
        this.rightFlags.removeAllElements();
        this.titleIndexes.removeAllElements();
    }
    
    /**
     * Re-fetches each viewMode 1 avatar from the gender and contact code that buildLines stored at
     * the same index, for use after the avatar cache changes. Rows, text and order are left alone.
     */
    public final void refreshTitleImages() {
        final Vector titleImageList = this.titleImageList;
        final Vector titleKeys = this.titleKeys;
        final Vector titleCodes = this.titleCodes;
        final int size = titleImageList.size();
        for (int i = 0; i < size; ++i) {
            titleImageList.setElementAt(MessageUtils.getAvatarImageFor((String)titleKeys.elementAt(i), (String)titleCodes.elementAt(i)), i);
        }
    }
    
    /**
     * Re-reads each row's color code. A contact with no entry in SyncWorker.keyStates gets "".
     */
    public final void refreshTitleTexts() {
        final Vector titleSub = this.titleSub;
        final Vector titleCodes = this.titleCodes;
        final int size = titleSub.size();
        for (int i = 0; i < size; ++i) {
            final String s = (String)titleCodes.elementAt(i);
            String s2;
            if ((s2 = (String)SyncWorker.keyStates.get(s)) == null) {
                s2 = "";
            }
            titleSub.setElementAt(s2, i);
        }
    }
    
    /**
     * Empties the viewMode 6 vectors together with the gender and code lists that
     * reloadSubtitleImages and refreshSubtitleTexts read by the same index.
     */
    public final void clearSubtitles() {
        if (this.emptyFlag) {
            return;
        }
        this.rowImages.removeAllElements();
        this.rowLabels.removeAllElements();
        this.rowValues.removeAllElements();
        this.rowNotes.removeAllElements();
        this.rowFlags.removeAllElements();
        final MessageMenu self = this;
        self.subtitles.removeAllElements();
        self.subtitleList.removeAllElements();
    }
    
    /**
     * Gender for the next viewMode 6 row. It must be appended in step with rowImages so
     * reloadSubtitleImages can index it.
     */
    public final void addSubtitle(final String s) {
        this.subtitles.addElement(s);
    }
    
    /**
     * Contact code for the next viewMode 6 row, used both for its avatar and for its colour code.
     */
    public final void addSubtitleValue(final String s) {
        this.subtitleList.addElement(s);
    }
    
    /**
     * Replaces each viewMode 6 avatar using the gender and code at the same index. subtitles and
     * subtitleList must be at least as long as rowImages, or the loop throws.
     */
    public final void reloadSubtitleImages() {
        for (int i = 0; i < this.rowImages.size(); ++i) {
            final Image c = MessageUtils.getAvatarImageFor((String)this.subtitles.elementAt(i), (String)this.subtitleList.elementAt(i));
            this.rowImages.setElementAt(c, i);
        }
    }
    
    /**
     * Re-reads each viewMode 6 colour code from SyncWorker.keyStates, looping over rowFlags. A
     * code with no entry becomes "".
     */
    public final void refreshSubtitleTexts() {
        for (int i = 0; i < this.rowFlags.size(); ++i) {
            final String s = (String)this.subtitleList.elementAt(i);
            String s2;
            if ((s2 = (String)SyncWorker.keyStates.get(s)) == null) {
                s2 = "";
            }
            this.rowFlags.setElementAt(s2, i);
        }
    }
    
    /**
     * Re-fetches each viewMode 3 avatar from the gender and contact code that layoutKeys stored
     * alongside it.
     */
    public final void reloadKeyImages() {
        for (int i = 0; i < this.keyIcons.size(); ++i) {
            final Image c = MessageUtils.getAvatarImageFor((String)this.keyImages.elementAt(i), (String)this.keyNames.elementAt(i));
            this.keyIcons.setElementAt(c, i);
        }
    }
    
    /**
     * Re-reads each viewMode 3 colour code from SyncWorker.keyStates by contact code.
     */
    public final void refreshKeyTexts() {
        for (int i = 0; i < this.keyLabels.size(); ++i) {
            final String s = (String)this.keyNames.elementAt(i);
            String s2;
            if ((s2 = (String)SyncWorker.keyStates.get(s)) == null) {
                s2 = "";
            }
            this.keyLabels.setElementAt(s2, i);
        }
    }
    
    public final void setCursor(final int cursorRow, final int cursorCol) {
        if (this.emptyFlag) {
            return;
        }
        this.cursorRow = 3;
        this.cursorCol = cursorCol;
    }
    
    public final int getHeight() {
        if (this.emptyFlag) {
            return -1;
        }
        return this.cursorRow;
    }
    
    public final int getWidth() {
        if (this.emptyFlag) {
            return -1;
        }
        return this.cursorCol;
    }
    
    public final void setFocused(final boolean b) {
        if (this.emptyFlag) {
            return;
        }
    }
    
    /**
     * Sets the flag that lets paint draw viewMode 0.
     */
    public final void setFocused2(final boolean focused) {
        if (this.emptyFlag) {
            return;
        }
        this.focused = focused;
    }
    
    /**
     * Appends the first-line text of the next viewMode 0 entry.
     */
    public final void addItem(final String s) {
        if (this.emptyFlag) {
            return;
        }
        this.itemTexts.addElement(s);
    }
    
    /**
     * Appends the next viewMode 0 entry's badge value. Any non-empty string shows
     * MainCanvas.badgeIcon.
     */
    public final void addItemValue(final String s) {
        if (this.emptyFlag) {
            return;
        }
        this.itemValues.addElement(s);
    }
    
    /**
     * Clears only itemTexts. clearIcons empties the other six, so a full reset of viewMode 0 needs
     * both calls.
     */
    public final void clearItems() {
        if (this.emptyFlag) {
            return;
        }
        this.itemTexts.removeAllElements();
    }
    
    /**
     * Appends a viewMode 0 avatar together with its key. Key "2" draws the name plain in colour 0,
     * and other keys follow the ranking in paint.
     */
    public final void addIcon(final Image image, final String s) {
        if (this.emptyFlag) {
            return;
        }
        this.itemIcons.addElement(image);
        this.itemIconKeys.addElement(s);
    }
    
    /**
     * Number of viewMode 0 entries, or -1 on the empty instance.
     */
    public final int getIconCount() {
        if (this.emptyFlag) {
            return -1;
        }
        return this.itemIcons.size();
    }
    
    public final void clearIcons() {
        if (this.emptyFlag) {
            return;
        }
        this.itemIcons.removeAllElements();
        this.itemLabels.removeAllElements();
        this.itemFlags.removeAllElements();
        this.itemNotes.removeAllElements();
        this.itemIconKeys.removeAllElements();
        this.itemValues.removeAllElements();
    }
    
    /**
     * Appends a viewMode 0 flag. A flag starting with "1" swaps which of the label and the note
     * goes on the second line.
     */
    public final void addRecentLabel(final String s) {
        if (this.emptyFlag) {
            return;
        }
        this.itemFlags.addElement(s);
    }
    
    /**
     * Appends the viewMode 0 label text. When it is drawn on the third line it is trimmed to its
     * last whole word.
     */
    public final void addRecentDetail(final String s) {
        if (this.emptyFlag) {
            return;
        }
        this.itemLabels.addElement(s);
    }
    
    /**
     * Appends the viewMode 0 note, which is drawn after MainCanvas.nearImage in layoutMode 1 and
     * 4.
     */
    public final void addRecentNote(final String s) {
        if (this.emptyFlag) {
            return;
        }
        this.itemNotes.addElement(s);
    }
    
    /**
     * Origin for the separators and the caption. In viewMode 6 the numbers and avatars also start
     * from originX; other modes take x from fixed margins or activeX.
     */
    public final void setPosition(final int originX, final int originY) {
        if (this.emptyFlag) {
            return;
        }
        this.originX = originX;
        this.originY = originY;
    }
    
    /**
     * Width spanned by the separators and used to centre the caption. viewMode 5 and layoutKeys
     * also wrap text to it.
     */
    public final void setItemWidth(final int itemWidth) {
        if (this.emptyFlag) {
            return;
        }
        this.itemWidth = itemWidth;
    }
    
    public final void setItemHeight(final int totalHeight) {
        if (this.emptyFlag) {
            return;
        }
        this.totalHeight = totalHeight;
    }
    
    /**
     * Computes and returns the panel height for three rows: 6, plus three line heights, two padTop
     * gaps and padBottom. With MessageUtils.itemHeight 40 and defaultStyle 1 the line height is 42
     * and the total is 6 + 42 + 5 + 42 + 5 + 42 + 5 = 147. With MessageMenu.layoutMode 2 each line
     * is 69 + 2 = 71, giving 234. It also sets columnWidth and lineHeight, which paint relies on
     * in viewModes 5, 6, 3 and 1.
     */
    public final int layout() {
        if (this.emptyFlag) {
            return -1;
        }
        this.cursorY = 6;
        this.columnWidth = MessageUtils.itemWidth + (MessageMenu.defaultStyle << 1);
        this.lineHeight = MessageUtils.itemHeight + (MessageMenu.defaultStyle << 1);
        if (MessageMenu.layoutMode == 2) {
            this.lineHeight = this.cellHeight + (MessageMenu.defaultStyle << 1);
        }
        this.totalHeight = this.cursorY + this.lineHeight + this.padTop + this.lineHeight + this.padTop + this.lineHeight + this.padBottom;
        return this.totalHeight;
    }
    
    /**
     * The caption is drawn centred at originY + 3 after the rows; null hides it.
     */
    public final void setCaption(final String caption) {
        if (this.emptyFlag) {
            return;
        }
        this.caption = caption;
    }
    
    /**
     * Rebuilds every recent-view vector from SyncWorker.recentList, newest first. Every entry goes into
     * the name, image and text vectors, but only the first maxRecent go into recentItems, which is
     * used only for change detection. Font size and style are saved before the try and restored
     * after it, so they come back even when the loop throws. An exception part-way through leaves
     * the vectors part-filled and skips rebuildRecentIndex.
     */
    public final void rebuildRecent() {
        final int c = MessageMenu.textRenderer.getStyle();
        final int d = MessageMenu.textRenderer.getColorMode();
        try {
            // n2 is the text width of one column: the screen width less two margins and 8, halved.
            // With screenWidth2 240 and leftMargin 40 that is (240 - 80 - 8) / 2 = 76.
            final int n2 = (MainCanvas.screenWidth2 - this.leftMargin - this.leftMargin - 4 - 4) / 2;
            if (TextRenderer.variant == 2) {
                MessageMenu.textRenderer.setStyle(8);
            }
            else {
                MessageMenu.textRenderer.setStyle(0);
            }
            this.recentImages.removeAllElements();
            this.recentLabels.removeAllElements();
            this.recentValues.removeAllElements();
            this.recentNotes.removeAllElements();
            this.recentFlags.removeAllElements();
            this.recentNames.removeAllElements();
            this.missingNames.removeAllElements();
            this.recentItems.removeAllElements();
            final int size = SyncWorker.recentList.size();
            for (int i = 0; i < size; ++i) {
                final String s = (String)SyncWorker.recentList.elementAt(size - 1 - i);
                if (i < MessageMenu.maxRecent) {
                    this.recentItems.addElement(s);
                }
                // Field 1 is the name, field 2 the bold line, and field 3 the text wrapped into
                // the second and third lines.
                MessageUtils.splitFieldsUpTo15(s, this.cellCache);
                final String s2 = this.cellCache[1];
                Image image;
                // A name with no cached image is queued in missingNames and shown as
                // MainCanvas.userWhiteImage. paint draws only the frame for that placeholder and requests
                // the real image on its next pass.
                if ((image = MessageUtils.getCachedImage(s2)) == null) {
                    this.missingNames.addElement(s2);
                    image = MainCanvas.userWhiteImage;
                }
                this.recentNames.addElement(s2);
                this.recentImages.addElement(image);
                // The bold line is measured in colour mode 1 before it is ellipsized, so its width
                // matches how paint draws it.
                MessageMenu.textRenderer.setColorMode(1);
                final String a = MessageUtils.ellipsize(this.cellCache[2], MessageMenu.textRenderer, n2, 4);
                MessageMenu.textRenderer.setColorMode(0);
                this.recentLabels.addElement(a);
                MessageUtils.wrapSingleLine(this.cellCache[3], n2, MessageMenu.textRenderer);
                this.recentValues.addElement(MessageUtils.lineBuffer[0]);
                this.recentNotes.addElement(MessageUtils.lineBuffer[1]);
                // Every entry gets BitmapFont.colorShadow as the colour of its bold line.
                this.recentFlags.addElement(new Integer(BitmapFont.colorShadow));
            }
            this.rebuildRecentIndex();
        }
        catch (final Exception ex) {}
        MessageMenu.textRenderer.setStyle(c);
        MessageMenu.textRenderer.setColorMode(d);
    }
    
    /**
     * Rebuilds the static name set from recentNames. Duplicate names collapse into one key.
     */
    private void rebuildRecentIndex() {
        MessageMenu.recentKeys.clear();
        for (int i = 0; i < this.recentNames.size(); ++i) {
            final String s = (String)this.recentNames.elementAt(i);
            MessageMenu.recentKeys.put(s, "");
        }
    }
    
    /**
     * Removes every ad image (RecordStoreCache.adImages, which refreshRecentTexts reads by the recent
     * names) whose key is not a current recent name; the avatars are ScreenController.pruneCache's.
     */
    public static void pruneRecentCache() {
        final Enumeration keys = RecordStoreCache.adImages.keys();
        while (keys.hasMoreElements()) {
            final Object nextElement = keys.nextElement();
            if (!MessageMenu.recentKeys.containsKey(nextElement)) {
                RecordStoreCache.adImages.remove(nextElement);
            }
        }
    }
    
    /**
     * Swaps in any recent image that has since reached the cache. Names still missing are queued,
     * and the contains check keeps duplicates out, for paint to request.
     */
    public final void refreshRecentIcons() {
        for (int i = 0; i < this.recentNames.size(); ++i) {
            final String s = (String)this.recentNames.elementAt(i);
            final Image w;
            if ((w = MessageUtils.getCachedImage(s)) == null) {
                if (!this.missingNames.contains(s)) {
                    this.missingNames.addElement(s);
                }
            }
            else {
                this.recentImages.setElementAt(w, i);
            }
        }
    }
    
    /**
     * Replaces every recent image with the placeholder that MessageUtils.getImageOrDefault returns for
     * its name.
     */
    public final void refreshRecentTexts() {
        for (int i = 0; i < this.recentImages.size(); ++i) {
            final String s = (String)this.recentNames.elementAt(i);
            final Image image = MessageUtils.getImageOrDefault(s);
            this.recentImages.setElementAt(image, i);
        }
    }
    
    /**
     * Decides whether rebuildRecent has to run by comparing recentItems with the newest end of
     * SyncWorker.recentList. recentItems holds at most maxRecent entries, newest first. With maxRecent 8:
     * an inbox of 10 against 8 stored items compares only the 8 newest. An inbox of 5 against 8
     * stored items goes straight to a rebuild. Equal sizes below the cap compare every entry.
     * Entries are compared with equals, so a changed string at the same position also triggers a
     * rebuild. Any exception is swallowed and the current lists stay as they are.
     */
    public final void checkRecentChanged() {
        try {
            final int size = SyncWorker.recentList.size();
            final int size2 = this.recentItems.size();
            // With both sizes below the cap, any size difference, or a changed entry at equal
            // size, calls rebuildRecent. Two empty lists do nothing.
            if (size2 < MessageMenu.maxRecent && size < MessageMenu.maxRecent) {
                if (size2 < size) {
                    this.rebuildRecent();
                }
                else if (size2 > size) {
                    this.rebuildRecent();
                }
                else if (size != 0) {
                    // recentItems is newest first while SyncWorker.recentList is oldest first, so position
                    // i on one side meets size - 1 - i on the other.
                    for (int i = 0; i < size; ++i) {
                        if (!this.recentItems.elementAt(i).equals(SyncWorker.recentList.elementAt(size - 1 - i))) {
                            this.rebuildRecent();
                            break;
                        }
                    }
                }
                return;
            }
            if (size >= MessageMenu.maxRecent) {
                if (size2 != MessageMenu.maxRecent) {
                    this.rebuildRecent();
                }
                else {
                    for (int j = 0; j < MessageMenu.maxRecent; ++j) {
                        if (!this.recentItems.elementAt(j).equals(SyncWorker.recentList.elementAt(size - 1 - j))) {
                            this.rebuildRecent();
                            break;
                        }
                    }
                }
                return;
            }
            this.rebuildRecent();
        }
        catch (final Exception ex) {}
    }
    
    /**
     * Gender for the next viewMode 5 row, which refreshLeftIcons reads at the same index.
     */
    public final void addLeftText(final String s) {
        this.extraLeft.addElement(s);
    }
    
    /**
     * Contact code for the next viewMode 5 row, which refreshLeftIcons and refreshRightTexts read.
     */
    public final void addRightText(final String s) {
        this.extraRight.addElement(s);
    }
    
    /**
     * Replaces each viewMode 5 avatar from the gender and code added at the same index. Both lists
     * must be at least as long as titleImages.
     */
    public final void refreshLeftIcons() {
        for (int i = 0; i < this.titleImages.size(); ++i) {
            final Image c = MessageUtils.getAvatarImageFor((String)this.extraLeft.elementAt(i), (String)this.extraRight.elementAt(i));
            this.titleImages.setElementAt(c, i);
        }
    }
    
    /**
     * Rewrites each viewMode 5 colour code from SyncWorker.keyStates, using the row's contact
     * code.
     */
    public final void refreshRightTexts() {
        for (int i = 0; i < this.rightTexts.size(); ++i) {
            final String s = (String)this.extraRight.elementAt(i);
            String s2;
            if ((s2 = (String)SyncWorker.keyStates.get(s)) == null) {
                s2 = "";
            }
            this.rightTexts.setElementAt(s2, i);
        }
    }
    
    /**
     * Wraps every leftTexts entry into two lines ahead of paint and marks the cache ready. The
     * width, itemWidth - 9 - leftMargin, equals what paint computes when it wraps on the fly
     * (itemWidth - 4, then less 3, leftMargin and 2). For example, itemWidth 240 and leftMargin 40
     * give 191. It only appends, so clearAllLists must run first when the rows change.
     */
    public final void layoutSubtitles() {
        final int c = MessageMenu.textRenderer.getStyle();
        final int n = this.itemWidth - 2 - 2 - 3 - this.leftMargin - 2;
        if (TextRenderer.variant == 2) {
            MessageMenu.textRenderer.setStyle(8);
        }
        else {
            MessageMenu.textRenderer.setStyle(0);
        }
        final Vector leftTexts = this.leftTexts;
        for (int size = leftTexts.size(), i = 0; i < size; ++i) {
            final String s = (String)leftTexts.elementAt(i);
            // A trailing space is added before wrapping, as paint does, so both paths split the
            // text the same way.
            MessageUtils.wrapTwoLines(s + " ", n, MessageMenu.textRenderer);
            this.wrappedLeft.addElement(MessageUtils.lineBuffer[0]);
            this.wrappedRight.addElement(MessageUtils.lineBuffer[1]);
        }
        this.detailsReady = true;
        MessageMenu.textRenderer.setStyle(c);
    }
    
    private void markReady() {
        this.detailsReady = true;
    }
    
    public static void setIconOffset(final int modeCode) {
        MessageMenu.modeCode = 2;
    }
    
    public static void enableIconOffset(final boolean modeSet) {
        MessageMenu.modeSet = true;
    }
    
    public static void setTextOffset(final int modeValue) {
        MessageMenu.modeValue = -1;
    }
    
    public static void enableTextOffset(final boolean modeFlag) {
        MessageMenu.modeFlag = true;
    }
    
    /**
     * Draws the panel for the current viewMode. The renderer's colour, colour mode and style and
     * the Graphics colour are saved first and restored in finally, whether the frame completes,
     * returns early or throws. Each branch walks its row vectors by index, stacking rows from
     * originY + 4 by padTop + lineHeight and drawing separators between them. The caption goes on
     * top at the end.
     */
    public final void paint(final Graphics graphics) {
        if (this.emptyFlag) {
            return;
        }
        final int savedColor = MessageMenu.textRenderer.getColor();
        this.itemIcons.size();
        final int color = graphics.getColor();
        final int savedStyle = MessageMenu.textRenderer.getColorMode();
        final int savedSize = MessageMenu.textRenderer.getStyle();
        try {
            final int middle = MainCanvas.screenWidth2 / 2;
            // When dirty, only the caption is drawn, centred over itemWidth in colour 0, with no
            // rows.
            if (this.dirty) {
                if (this.caption != null) {
                    final int captionWidth = MessageMenu.textRenderer.measureFormatted(this.caption);
                    final int captionX = (this.itemWidth - captionWidth) / 2;
                    MessageMenu.textRenderer.setColorMode(0);
                    graphics.setColor(0);
                    MessageMenu.textRenderer.drawText(graphics, this.caption, this.originX + captionX, this.originY + 3, 20);
                }
                MessageMenu.textRenderer.setColorMode(savedStyle);
                graphics.setColor(color);
                return;
            }
            // avatarSpace is how far text starts past an avatar in the two-column grids. It is 40
            // by default, MessageUtils.itemWidth on variant 2, and 0 when avatars are not drawn.
            int avatarSpace = 40;
            if (TextRenderer.variant == 2) {
                avatarSpace = MessageUtils.itemWidth;
            }
            if (!MessageUtils.isAutoScroll()) {
                avatarSpace = 0;
            }
            this.cursorY = this.originY + 2 + 2;
            int textOffset = 0;
            int lineGap = 0;
            // textOffset shifts all text down: 0 in layoutMode 1 and 3 in layoutMode 2 and 4. The
            // two-column grids change it to 2 in layoutMode 4.
            if (MessageUtils.layoutMode == 1) {
                textOffset = 0;
            }
            else if (MessageUtils.layoutMode == 2) {
                textOffset = 3;
            }
            else if (MessageUtils.layoutMode == 4) {
                textOffset = 3;
            }
            int numberShift = 0;
            int iconOffset;
            // MessageUtils.selectedIndex 1 centres the avatar in the line; with lineHeight 42 and
            // itemHeight 40 the offset is 1. It also moves text 3 down and the viewMode 6 numbers
            // 7 left. Otherwise avatars sit 3 below the row top.
            if (MessageUtils.selectedIndex == 1) {
                iconOffset = (this.lineHeight - MessageUtils.itemHeight) / 2;
                textOffset = 3;
                numberShift = -7;
            }
            else {
                iconOffset = 3;
            }
            // The static overrides take precedence over both choices above. enableIconOffset and
            // enableTextOffset switch them on for every instance.
            if (MessageMenu.modeSet) {
                iconOffset = MessageMenu.modeCode;
            }
            if (MessageMenu.modeFlag) {
                textOffset = MessageMenu.modeValue;
            }
            if (this.viewMode == 8 && this.recentImages.size() > 0) {
                this.recentImages.size();
                final Vector recentImages = this.recentImages;
                final Vector recentLabels = this.recentLabels;
                final Vector recentNotes = this.recentNotes;
                final Vector recentValues = this.recentValues;
                final Vector recentFlags = this.recentFlags;
                // Names whose images were missing are requested once each and then forgotten.
                // refreshRecentIcons adds back any that are still missing.
                if (this.missingNames.size() > 0) {
                    final Enumeration names = this.missingNames.elements();
                    while (names.hasMoreElements()) {
                        SyncWorker.queueUpdate((String)names.nextElement());
                    }
                    this.missingNames.removeAllElements();
                }
                // columnWidth and lineHeight are recomputed here, and columnWidth then becomes
                // half the screen width. Both values stay in the fields after paint, so a later
                // frame in another mode sees them unless layout runs again.
                this.columnWidth = MessageUtils.itemWidth + 6;
                this.lineHeight = MessageUtils.itemHeight + 2;
                if (MessageMenu.layoutMode == 2) {
                    this.lineHeight = this.cellHeight + 2;
                }
                int index = 0;
                this.columnWidth = MainCanvas.screenWidth2 / 2;
                this.activeX = -1;
                final int startY = this.cursorY;
                if (TextRenderer.variant == 2) {
                    MessageMenu.textRenderer.setStyle(8);
                }
                else {
                    MessageMenu.textRenderer.setStyle(0);
                }
                // Entries fill two columns, even indexes on the left and odd on the right, so up
                // to twice rows entries show. With rows 4, entries 0, 2, 4 and 6 go left and 1, 3,
                // 5 and 7 go right, which covers maxRecent 8.
                int rows = 4;
                if (MessageUtils.layoutMode == 1) {
                    rows = 4;
                }
                else if (MessageUtils.layoutMode == 2) {
                    rows = 2;
                    lineGap = -1;
                }
                else if (MessageUtils.layoutMode == 4) {
                    rows = 2;
                    textOffset = 2;
                }
                if (MessageUtils.getConnectionType() == 100) {
                    rows = MessageUtils.maxItems;
                }
                // left column shows the even entries
                for (int row = 0; row < rows && index < recentImages.size(); ++row) {
                    if (MessageUtils.isAutoScroll()) {
                        final Image image = (Image)recentImages.elementAt(index);
                        if (image != MainCanvas.userWhiteImage) {
                            // Anchor 20 is Graphics.TOP|LEFT, used for the image placements here
                            // unless another anchor is given.
                            graphics.drawImage(image, this.activeX + 3, this.cursorY + iconOffset, 20);
                        }
                        BorderPainter.drawFrame(graphics, MainCanvas.imageFrame, this.activeX + 3, this.cursorY + iconOffset, MessageUtils.itemWidth, MessageUtils.itemHeight, false);
                    }
                    final int previousColor = graphics.getColor();
                    final int previousStyle = MessageMenu.textRenderer.getColorMode();
                    MessageMenu.textRenderer.setColorMode(1);
                    if (recentFlags != null) {
                        MessageMenu.textRenderer.setLastColor(((Integer)recentFlags.elementAt(index)).intValue());
                    }
                    graphics.setColor(4222660);
                    final int textX = this.activeX + avatarSpace + 3 + 3;
                    final int rowY = this.cursorY;
                    ScrollableText.drawRichText(graphics, (String)recentLabels.elementAt(index), textX, rowY + textOffset, MessageMenu.textRenderer);
                    graphics.setColor(0);
                    MessageMenu.textRenderer.setColorMode(0);
                    MessageMenu.textRenderer.setLastColor(0);
                    int secondY;
                    // Under MessageUtils.selectedIndex 2 each further line moves only by lineGap,
                    // not by the font height.
                    if (MessageUtils.selectedIndex == 2) {
                        secondY = rowY + lineGap;
                    }
                    else {
                        secondY = rowY + (lineGap + MessageMenu.textRenderer.getHeight());
                    }
                    ScrollableText.drawRichText(graphics, (String)recentValues.elementAt(index), textX, secondY + textOffset, MessageMenu.textRenderer);
                    int thirdY;
                    if (MessageUtils.selectedIndex == 2) {
                        thirdY = secondY + lineGap;
                    }
                    else {
                        thirdY = secondY + (lineGap + MessageMenu.textRenderer.getHeight());
                    }
                    ScrollableText.drawRichText(graphics, (String)recentNotes.elementAt(index), textX, thirdY + textOffset, MessageMenu.textRenderer);
                    graphics.setColor(previousColor);
                    MessageMenu.textRenderer.setColorMode(previousStyle);
                    graphics.setColor(MessageMenu.separatorColor);
                    // No separator is drawn above the first row. MessageUtils.selectedIndex 1
                    // doubles each separator with a second line one pixel lower.
                    if (row != 0) {
                        graphics.drawLine(this.originX, this.cursorY - 1, this.originX + this.itemWidth, this.cursorY - 1);
                    }
                    if (MessageUtils.selectedIndex == 1 && row != 0) {
                        graphics.drawLine(this.originX, this.cursorY, this.originX + this.itemWidth, this.cursorY);
                    }
                    this.cursorY += this.padTop + this.lineHeight;
                    // The column divider is drawn beside each left-column row except the first:
                    // one line at middle, or two at middle - 1 and middle - 2 under selectedIndex
                    // 1. The right column draws only the first row's piece, so together they cover
                    // every row.
                    if (MessageUtils.selectedIndex == 1) {
                        if (row != 0) {
                            graphics.drawLine(middle - 1, this.cursorY - 1, middle - 1, this.cursorY - 1 - this.lineHeight - this.padTop);
                        }
                        if (row != 0) {
                            graphics.drawLine(middle - 2, this.cursorY - 1, middle - 2, this.cursorY - 1 - this.lineHeight - this.padTop);
                        }
                    }
                    else if (row != 0) {
                        graphics.drawLine(middle, this.cursorY - 1, middle, this.cursorY - 1 - this.lineHeight - this.padTop);
                    }
                    index += 2;
                }
                // right column shows the odd entries
                index = 1;
                // The right column restarts at the top with x at mid-screen. It draws no row
                // separators of its own, since the left pass already spans itemWidth.
                this.activeX = middle;
                this.cursorY = startY;
                for (int row = 0; row < rows && index < recentImages.size(); ++row) {
                    if (MessageUtils.isAutoScroll()) {
                        final Image image = (Image)recentImages.elementAt(index);
                        if (image != MainCanvas.userWhiteImage) {
                            graphics.drawImage(image, this.activeX + 3, this.cursorY + iconOffset, 20);
                        }
                        BorderPainter.drawFrame(graphics, MainCanvas.imageFrame, this.activeX + 3, this.cursorY + iconOffset, MessageUtils.itemWidth, MessageUtils.itemHeight, false);
                    }
                    final int previousColor = graphics.getColor();
                    final int previousStyle = MessageMenu.textRenderer.getColorMode();
                    MessageMenu.textRenderer.setColorMode(1);
                    if (recentFlags != null) {
                        MessageMenu.textRenderer.setLastColor(((Integer)recentFlags.elementAt(index)).intValue());
                    }
                    graphics.setColor(4222660);
                    final int textX = this.activeX + avatarSpace + 3 + 3;
                    final int rowY = this.cursorY;
                    ScrollableText.drawRichText(graphics, (String)recentLabels.elementAt(index), textX, rowY + textOffset, MessageMenu.textRenderer);
                    graphics.setColor(0);
                    MessageMenu.textRenderer.setColorMode(0);
                    MessageMenu.textRenderer.setLastColor(0);
                    int secondY;
                    if (MessageUtils.selectedIndex == 2) {
                        secondY = rowY + lineGap;
                    }
                    else {
                        secondY = rowY + (lineGap + MessageMenu.textRenderer.getHeight());
                    }
                    ScrollableText.drawRichText(graphics, (String)recentValues.elementAt(index), textX, secondY + textOffset, MessageMenu.textRenderer);
                    int thirdY;
                    if (MessageUtils.selectedIndex == 2) {
                        thirdY = secondY + lineGap;
                    }
                    else {
                        thirdY = secondY + (lineGap + MessageMenu.textRenderer.getHeight());
                    }
                    ScrollableText.drawRichText(graphics, (String)recentNotes.elementAt(index), textX, thirdY + textOffset, MessageMenu.textRenderer);
                    graphics.setColor(previousColor);
                    MessageMenu.textRenderer.setColorMode(previousStyle);
                    graphics.setColor(MessageMenu.separatorColor);
                    this.cursorY += this.padTop + this.lineHeight;
                    index += 2;
                    if (MessageUtils.selectedIndex == 1) {
                        if (row == 0) {
                            graphics.drawLine(middle - 1, this.cursorY - 1, middle - 1, this.cursorY - 1 - this.lineHeight - this.padTop);
                        }
                        if (row == 0) {
                            graphics.drawLine(middle - 2, this.cursorY - 1, middle - 2, this.cursorY - 1 - this.lineHeight - this.padTop);
                        }
                    }
                    else if (row == 0) {
                        graphics.drawLine(middle, this.cursorY - 1, middle, this.cursorY - 1 - this.lineHeight - this.padTop);
                    }
                }
            }
            else if (this.viewMode == 5 && this.titleImages.size() > 0) {
                final Vector titleImages = this.titleImages;
                final Vector titleLines = this.titleLines;
                final Vector leftTexts = this.leftTexts;
                final Vector leftTextColors = this.leftTextColors;
                final int textWidth = this.itemWidth - 2 - 2;
                int rowY = this.cursorY;
                final int size = this.titleImages.size();
                int rows = 4;
                if (MessageUtils.layoutMode == 1) {
                    rows = 4;
                }
                else if (MessageUtils.layoutMode == 2) {
                    rows = 2;
                }
                else if (MessageUtils.layoutMode == 4) {
                    rows = 2;
                }
                if (MessageUtils.getConnectionType() == 100) {
                    rows = MessageUtils.maxItems;
                }
                int count = rows;
                if (size < rows) {
                    count = size;
                }
                if (TextRenderer.variant == 2) {
                    MessageMenu.textRenderer.setStyle(8);
                }
                else {
                    MessageMenu.textRenderer.setStyle(0);
                }
                for (int row = 0; row < count; ++row) {
                    String firstLine;
                    String secondLine;
                    // Once the wrap cache is ready it is used as is. Otherwise each row is wrapped
                    // now and appended, and readiness is set after the last visible row, so later
                    // frames skip the wrap. The cache is only correct if it started empty for
                    // these rows.
                    if (this.detailsReady) {
                        firstLine = (String)this.wrappedLeft.elementAt(row);
                        secondLine = (String)this.wrappedRight.elementAt(row);
                    }
                    else {
                        MessageUtils.wrapTwoLines((String)leftTexts.elementAt(row) + " ", textWidth - 3 - this.leftMargin - 2, MessageMenu.textRenderer);
                        firstLine = MessageUtils.lineBuffer[0];
                        secondLine = MessageUtils.lineBuffer[1];
                        this.wrappedLeft.addElement(firstLine);
                        this.wrappedRight.addElement(secondLine);
                        if (row == count - 1) {
                            this.markReady();
                        }
                    }
                    final int nameX = 2 + MessageUtils.itemWidth + 3;
                    if (MessageUtils.isAutoScroll()) {
                        graphics.drawImage((Image)titleImages.elementAt(row), 2, this.cursorY + iconOffset, 20);
                        BorderPainter.drawFrame(graphics, MainCanvas.imageFrame, 2, this.cursorY + iconOffset, MessageUtils.itemWidth, MessageUtils.itemHeight, false);
                    }
                    MessageMenu.textRenderer.setColorMode(1);
                    MessageUtils.applyFontStyle((String)this.rightTexts.elementAt(row), MessageMenu.textRenderer);
                    final String name = (String)titleLines.elementAt(row);
                    ScrollableText.drawRichText(graphics, name, nameX, rowY + textOffset, MessageMenu.textRenderer);
                    final int suffixX = nameX + (MessageMenu.textRenderer.measureFormatted(name) + 2);
                    MessageMenu.textRenderer.setColorMode(0);
                    MessageMenu.textRenderer.setLastColor(0);
                    final String suffix = " (" + (String)leftTextColors.elementAt(row) + ")";
                    // The text in parentheses is drawn only if it fits before screenWidth2.
                    // Otherwise it is left out, not wrapped.
                    if (suffixX + MessageMenu.textRenderer.measureFormatted(suffix) <= MainCanvas.screenWidth2) {
                        MessageMenu.textRenderer.drawText(graphics, suffix, suffixX, rowY + textOffset, 20);
                    }
                    final int lineX = 2 + this.leftMargin + 2;
                    int firstY;
                    if (MessageUtils.selectedIndex == 2) {
                        firstY = rowY;
                    }
                    else {
                        // Each text line sits one font height less 1 below the previous one. With
                        // MessageUtils.selectedIndex 2, all lines share the row top.
                        firstY = rowY + (-1 + MessageMenu.textRenderer.getHeight());
                    }
                    ScrollableText.drawRichText(graphics, firstLine, lineX, firstY + textOffset, MessageMenu.textRenderer);
                    int secondY;
                    if (MessageUtils.selectedIndex == 2) {
                        secondY = firstY;
                    }
                    else {
                        secondY = firstY + (-1 + MessageMenu.textRenderer.getHeight());
                    }
                    ScrollableText.drawRichText(graphics, secondLine, lineX, secondY + textOffset, MessageMenu.textRenderer);
                    graphics.setColor(MessageMenu.separatorColor);
                    if (row != 0) {
                        graphics.drawLine(this.originX, this.cursorY - 1, this.originX + this.itemWidth, this.cursorY - 1);
                    }
                    if (MessageUtils.selectedIndex == 1 && row != 0) {
                        graphics.drawLine(this.originX, this.cursorY, this.originX + this.itemWidth, this.cursorY);
                    }
                    this.cursorY += this.padTop + this.lineHeight;
                    rowY = this.cursorY;
                }
            }
            else if (this.viewMode == 6 && this.rowImages.size() > 0) {
                int indent = 0;
                int count = this.rowImages.size();
                final int halfLine;
                // halfLine is half of one font height less 1, the vertical shift applied to the
                // row's text. With a font height of 15 it is 7.
                int textShift = halfLine = (-1 + MessageMenu.textRenderer.getHeight()) / 2;
                final int numberY = -1 + MessageMenu.textRenderer.getHeight();
                if (TextRenderer.variant == 2) {
                    MessageMenu.textRenderer.setStyle(8);
                }
                else {
                    MessageMenu.textRenderer.setStyle(0);
                }
                int rows = 4;
                if (MessageUtils.layoutMode == 1) {
                    rows = 4;
                }
                else if (MessageUtils.layoutMode == 2) {
                    rows = 2;
                    indent = -6;
                }
                else if (MessageUtils.layoutMode == 4) {
                    rows = 2;
                }
                if (MessageUtils.getConnectionType() == 100) {
                    rows = MessageUtils.maxItems;
                }
                int rowY = this.cursorY;
                if (count > rows) {
                    count = rows;
                }
                for (int row = 0; row < count; ++row) {
                    MessageMenu.textRenderer.setColorMode(1);
                    MessageMenu.textRenderer.setLastColor(BitmapFont.colorBorder);
                    final int numberX = this.originX + 4 + indent + 3 + 3;
                    MessageMenu.textRenderer.drawText(graphics, String.valueOf(row + 1) + ".", numberX + numberShift, rowY + numberY, 20);
                    final int iconX = this.originX + 20 + indent;
                    final int nameX = iconX + 3 + this.leftMargin + 3;
                    if (MessageUtils.isAutoScroll()) {
                        graphics.drawImage((Image)this.rowImages.elementAt(row), iconX + 3, this.cursorY + iconOffset, 20);
                        BorderPainter.drawFrame(graphics, MainCanvas.imageFrame, iconX + 3, this.cursorY + iconOffset, MessageUtils.itemWidth, MessageUtils.itemHeight, false);
                    }
                    final String label = (String)this.rowLabels.elementAt(row);
                    final String colorCode = (String)this.rowFlags.elementAt(row);
                    MessageUtils.applyFontStyle(colorCode, MessageMenu.textRenderer);
                    // labelY keeps the first row position, so the name stays on top when the note
                    // moves down.
                    final int labelY = rowY;
                    int noteX = nameX + (MessageMenu.textRenderer.measureFormatted(label) + 2);
                    MessageMenu.textRenderer.setColorMode(0);
                    MessageMenu.textRenderer.setLastColor(0);
                    String note = (String)this.rowNotes.elementAt(row);
                    // the note moves below the name when the row is too narrow
                    if (noteX + MessageMenu.textRenderer.measureFormatted(note) > MainCanvas.screenWidth2) {
                        noteX = iconX + 3 + this.leftMargin + 3;
                        if (MessageUtils.selectedIndex != 2) {
                            rowY += -1 + MessageMenu.textRenderer.getHeight();
                        }
                        // The moved note loses its first and last characters. The text shift
                        // shrinks to halfLine - halfLine / 2, for example 7 - 3 = 4, so the extra
                        // line still fits in the row.
                        note = note.substring(1, note.length() - 1);
                        textShift = halfLine - halfLine / 2;
                    }
                    else {
                        textShift = halfLine;
                    }
                    MessageMenu.textRenderer.setColorMode(1);
                    MessageUtils.applyFontStyle(colorCode, MessageMenu.textRenderer);
                    ScrollableText.drawRichText(graphics, label, nameX, labelY + textShift, MessageMenu.textRenderer);
                    MessageMenu.textRenderer.setColorMode(0);
                    MessageMenu.textRenderer.setLastColor(0);
                    MessageMenu.textRenderer.drawText(graphics, note, noteX, rowY + textShift, 20);
                    final int valueX = iconX + 3 + this.leftMargin + 2;
                    final String value = (String)this.rowValues.elementAt(row);
                    int valueY;
                    if (MessageUtils.selectedIndex == 2) {
                        valueY = rowY;
                    }
                    else {
                        valueY = rowY + (-1 + MessageMenu.textRenderer.getHeight());
                    }
                    ScrollableText.drawRichText(graphics, value, valueX, valueY + textShift, MessageMenu.textRenderer);
                    if (MessageUtils.selectedIndex != 2) {
                        MessageMenu.textRenderer.getHeight();
                    }
                    graphics.setColor(MessageMenu.separatorColor);
                    if (row != 0) {
                        graphics.drawLine(this.originX, this.cursorY - 1, this.originX + this.itemWidth, this.cursorY - 1);
                    }
                    if (MessageUtils.selectedIndex == 1 && row != 0) {
                        graphics.drawLine(this.originX, this.cursorY, this.originX + this.itemWidth, this.cursorY);
                    }
                    this.cursorY += this.padTop + this.lineHeight;
                    rowY = this.cursorY;
                }
            }
            else if (this.viewMode == 3 && this.keyCodes.size() > 0) {
                int rowY = this.cursorY;
                int rows = 4;
                if (MessageUtils.layoutMode == 1) {
                    rows = 4;
                }
                else if (MessageUtils.layoutMode == 2) {
                    rows = 2;
                }
                else if (MessageUtils.layoutMode == 4) {
                    rows = 2;
                }
                if (MessageUtils.getConnectionType() == 100) {
                    rows = MessageUtils.maxItems;
                }
                final int size = this.keyCodes.size();
                int shown = 0;
                if (TextRenderer.variant == 2) {
                    MessageMenu.textRenderer.setStyle(8);
                }
                else {
                    MessageMenu.textRenderer.setStyle(0);
                }
                // ++shown stops the loop after the row limit.
                for (int row = 0; row < size && ++shown <= rows; ++row) {
                    final int nameX = 2 + this.leftMargin + 3;
                    if (MessageUtils.isAutoScroll()) {
                        graphics.drawImage((Image)this.keyIcons.elementAt(row), 2, this.cursorY + iconOffset, 20);
                        BorderPainter.drawFrame(graphics, MainCanvas.imageFrame, 2, this.cursorY + iconOffset, MessageUtils.itemWidth, MessageUtils.itemHeight, false);
                    }
                    MessageMenu.textRenderer.setColorMode(1);
                    MessageUtils.applyFontStyle((String)this.keyLabels.elementAt(row), MessageMenu.textRenderer);
                    final String name = (String)this.keyTexts.elementAt(row);
                    ScrollableText.drawRichText(graphics, name, nameX, rowY + textOffset, MessageMenu.textRenderer);
                    final int textX = nameX + MessageMenu.textRenderer.measureFormatted(name);
                    MessageMenu.textRenderer.setColorMode(0);
                    MessageMenu.textRenderer.setLastColor(0);
                    final String first = (String)this.keyLeft.elementAt(row);
                    String second = (String)this.keyRight.elementAt(row);
                    String time = (String)this.keyNotes.elementAt(row);
                    // With no second text line, the time moves up into its place and a single
                    // space fills the third line. That space also tells the next check to draw the
                    // time as plain text rather than rich text.
                    if (second.length() == 0) {
                        second = time;
                        time = " ";
                    }
                    ScrollableText.drawRichText(graphics, first, textX, rowY + textOffset, MessageMenu.textRenderer);
                    final int lineX = 2 + this.leftMargin + 2;
                    int secondY;
                    if (MessageUtils.selectedIndex == 2) {
                        secondY = rowY;
                    }
                    else {
                        secondY = rowY + (-1 + MessageMenu.textRenderer.getHeight());
                    }
                    if (time.equals(" ")) {
                        MessageMenu.textRenderer.drawText(graphics, second, lineX, secondY + textOffset, 20);
                    }
                    else {
                        ScrollableText.drawRichText(graphics, second, lineX, secondY + textOffset, MessageMenu.textRenderer);
                    }
                    int thirdY;
                    if (MessageUtils.selectedIndex == 2) {
                        thirdY = secondY;
                    }
                    else {
                        thirdY = secondY + (-1 + MessageMenu.textRenderer.getHeight());
                    }
                    MessageMenu.textRenderer.drawText(graphics, time, lineX, thirdY + textOffset, 20);
                    graphics.setColor(MessageMenu.separatorColor);
                    if (row != 0) {
                        graphics.drawLine(this.originX, this.cursorY - 1, this.originX + this.itemWidth, this.cursorY - 1);
                    }
                    if (MessageUtils.selectedIndex == 1 && row != 0) {
                        graphics.drawLine(this.originX, this.cursorY, this.originX + this.itemWidth, this.cursorY);
                    }
                    this.cursorY += this.padTop + this.lineHeight;
                    rowY = this.cursorY;
                }
            }
            else if (this.viewMode != 2 && this.viewMode != 7) {
                // viewMode 1 draws the rows built by buildLines. The count comes from
                // titleTextList, which holds only rows whose contact was found.
                if (this.viewMode == 1) {
                    int rowY = this.cursorY;
                    final int size = this.titleTextList.size();
                    final int readCount = SyncWorker.sortFlags.size();
                    int rows = 4;
                    if (MessageUtils.layoutMode == 1) {
                        rows = 4;
                    }
                    else if (MessageUtils.layoutMode == 2) {
                        rows = 2;
                    }
                    else if (MessageUtils.layoutMode == 4) {
                        rows = 2;
                    }
                    if (MessageUtils.getConnectionType() == 100) {
                        rows = MessageUtils.maxItems;
                    }
                    int count = rows;
                    if (size < rows) {
                        count = size;
                    }
                    if (TextRenderer.variant == 2) {
                        MessageMenu.textRenderer.setStyle(8);
                    }
                    else {
                        MessageMenu.textRenderer.setStyle(0);
                    }
                    for (int row = 0; row < count; ++row) {
                        int usedLines = 0;
                        final String name = (String)this.titleTextList.elementAt(row);
                        this.titleKeys.elementAt(row);
                        this.titleCodes.elementAt(row);
                        final String colorCode = (String)this.titleSub.elementAt(row);
                        final int nameX = 2 + MessageUtils.itemWidth + 3;
                        if (MessageUtils.isAutoScroll()) {
                            graphics.drawImage((Image)this.titleImageList.elementAt(row), 2, this.cursorY + iconOffset, 20);
                            BorderPainter.drawFrame(graphics, MainCanvas.imageFrame, 2, this.cursorY + iconOffset, MessageUtils.itemWidth, MessageUtils.itemHeight, false);
                        }
                        MessageMenu.textRenderer.setColorMode(1);
                        MessageUtils.applyFontStyle(colorCode, MessageMenu.textRenderer);
                        ScrollableText.drawRichText(graphics, name, nameX, rowY + textOffset, MessageMenu.textRenderer);
                        final int timeX = nameX + (MessageMenu.textRenderer.measureFormatted(name) + 2);
                        MessageMenu.textRenderer.setColorMode(0);
                        MessageMenu.textRenderer.setLastColor(0);
                        final String extra = (String)this.titleAlt.elementAt(row);
                        final String time = (String)this.titleTexts.elementAt(row);
                        // A "t" in rightFlags means buildLines found the time too wide to follow
                        // the name. It then goes on the next line at lineX + 1 and counts as a
                        // used line.
                        if (((String)this.rightFlags.elementAt(row)).equals("t")) {
                            final int lineX = 2 + this.leftMargin + 2;
                            if (MessageUtils.selectedIndex != 2) {
                                rowY += -1 + MessageMenu.textRenderer.getHeight();
                            }
                            ++usedLines;
                            MessageMenu.textRenderer.drawText(graphics, time, lineX + 1, rowY + textOffset, 20);
                        }
                        else {
                            MessageMenu.textRenderer.drawText(graphics, time, timeX, rowY + textOffset, 20);
                        }
                        final int lineX = 2 + this.leftMargin + 2;
                        int textY;
                        if (MessageUtils.selectedIndex == 2) {
                            textY = rowY;
                        }
                        else {
                            textY = rowY + (-1 + MessageMenu.textRenderer.getHeight());
                        }
                        // usedLines now counts the name row and any wrapped time row, matching the
                        // lineCount in buildLines.
                        ++usedLines;
                        int hasExtra = 0;
                        if (((String)this.leftFlags.elementAt(row)).equals("t")) {
                            hasExtra = 1;
                        }
                        if (hasExtra != 0) {
                            MessageMenu.textRenderer.drawText(graphics, extra, lineX, textY + textOffset, 20);
                            if (MessageUtils.selectedIndex != 2) {
                                textY += -1 + MessageMenu.textRenderer.getHeight();
                            }
                            ++usedLines;
                        }
                        int unread = 1;
                        final int flagIndex;
                        // readFlags is read at the history index buildLines recorded for this row.
                        // An out-of-range index counts as unread and is drawn bold.
                        if ((flagIndex = ((Integer)this.titleIndexes.elementAt(row)).intValue()) >= 0 && flagIndex < SyncWorker.sortFlags.size() && ((String)SyncWorker.sortFlags.elementAt(flagIndex)).equals("t")) {
                            unread = 0;
                        }
                        if (unread != 0) {
                            MessageMenu.textRenderer.setColorMode(1);
                            MessageMenu.textRenderer.setLastColor(0);
                        }
                        final String kind = (String)this.titleKinds.elementAt(row);
                        final String firstLine = (String)this.leftCodes.elementAt(row);
                        final String secondLine = (String)this.rightCodes.elementAt(row);
                        // Kind "2" shows MainCanvas.presentIcon. Kind "3" shows a thumb image with
                        // a StringTable text: thumbImage and text 604 when the first stored line
                        // contains "2", otherwise thumbUpImage and text 603.
                        if (kind.equals("2")) {
                            if (usedLines <= 2) {
                                graphics.drawImage(MainCanvas.presentIcon, lineX + 1, textY + 2 + textOffset, 20);
                            }
                        }
                        else if (kind.equals("3")) {
                            if (usedLines <= 2) {
                                MessageMenu.textRenderer.setLastColor(0);
                                if (firstLine.indexOf("2") != -1) {
                                    graphics.drawImage(MainCanvas.thumbImage, lineX + 1, textY + 2 + textOffset, 20);
                                    final int labelShift = 4 + MainCanvas.thumbImage.getWidth();
                                    MessageMenu.textRenderer.drawText(graphics, StringTable.getText(604), labelShift + 1 + lineX, textY + textOffset, 20);
                                }
                                else {
                                    graphics.drawImage(MainCanvas.thumbUpImage, lineX + 1, textY + 2 + textOffset, 20);
                                    final int labelShift = 4 + MainCanvas.thumbUpImage.getWidth();
                                    MessageMenu.textRenderer.drawText(graphics, StringTable.getText(603), labelShift + 1 + lineX, textY + textOffset, 20);
                                }
                            }
                        }
                        else if (usedLines < 2) {
                            ScrollableText.drawRichText(graphics, firstLine, lineX, textY + textOffset, MessageMenu.textRenderer);
                            int secondY;
                            if (MessageUtils.selectedIndex == 2) {
                                secondY = textY;
                            }
                            else {
                                secondY = textY + (-1 + MessageMenu.textRenderer.getHeight());
                            }
                            ScrollableText.drawRichText(graphics, secondLine, lineX, secondY + textOffset, MessageMenu.textRenderer);
                        }
                        else if (usedLines == 2) {
                            ScrollableText.drawRichText(graphics, firstLine, lineX, textY + textOffset, MessageMenu.textRenderer);
                        }
                        graphics.setColor(MessageMenu.separatorColor);
                        if (row != 0) {
                            graphics.drawLine(this.originX, this.cursorY - 1, this.originX + this.itemWidth, this.cursorY - 1);
                        }
                        if (MessageUtils.selectedIndex == 1 && row != 0) {
                            graphics.drawLine(this.originX, this.cursorY, this.originX + this.itemWidth, this.cursorY);
                        }
                        this.cursorY += this.padTop + this.lineHeight;
                        rowY = this.cursorY;
                    }
                }
                else if (this.viewMode == 0 && this.focused) {
                    this.columnWidth = MessageUtils.itemWidth + 6;
                    this.lineHeight = MessageUtils.itemHeight + 2;
                    if (MessageMenu.layoutMode == 2) {
                        this.lineHeight = this.cellHeight + 2;
                    }
                    // badgeWidth stays 0 when MainCanvas.badgeIcon is null, so the fit test below
                    // ignores it.
                    int badgeWidth = 0;
                    if (MainCanvas.badgeIcon != null) {
                        badgeWidth = MainCanvas.badgeIcon.getWidth();
                    }
                    int index = 0;
                    this.columnWidth = MainCanvas.screenWidth2 / 2;
                    this.activeX = -1;
                    final int startY = this.cursorY;
                    int rows = 4;
                    if (MessageUtils.layoutMode == 1) {
                        rows = 4;
                    }
                    else if (MessageUtils.layoutMode == 2) {
                        rows = 2;
                        lineGap = -1;
                    }
                    else if (MessageUtils.layoutMode == 4) {
                        rows = 2;
                        textOffset = 2;
                    }
                    if (MessageUtils.getConnectionType() == 100) {
                        rows = MessageUtils.maxItems;
                    }
                    if (TextRenderer.variant == 2) {
                        MessageMenu.textRenderer.setStyle(8);
                    }
                    else {
                        MessageMenu.textRenderer.setStyle(0);
                    }
                    // left column shows the even entries
                    for (int row = 0; row < rows && index < this.itemIcons.size(); ++row) {
                        final int previousColor = graphics.getColor();
                        final int normalColor = BitmapFont.colorShadow;
                        final String iconKey = (String)this.itemIconKeys.elementAt(index);
                        // iconKey "1" ranks 1000 and "" ranks 1100. Any other key ranks at its own
                        // index, so for indexes below 1000 it alone gets BitmapFont.colorFace. Key "2"
                        // overrides all of this with plain style and color 0.
                        int rank;
                        if (iconKey.equals("1")) {
                            rank = 1000;
                        }
                        else if (iconKey.equals("")) {
                            rank = 1100;
                        }
                        else {
                            rank = index;
                        }
                        if (MessageUtils.isAutoScroll()) {
                            graphics.drawImage((Image)this.itemIcons.elementAt(index), this.activeX + 3, this.cursorY + iconOffset, 20);
                            BorderPainter.drawFrame(graphics, MainCanvas.imageFrame, this.activeX + 3, this.cursorY + iconOffset, MessageUtils.itemWidth, MessageUtils.itemHeight, false);
                        }
                        final String value = (String)this.itemValues.elementAt(index);
                        // With avatars shown, the badge is anchored Graphics.BOTTOM|RIGHT (40) at
                        // the avatar's lower right corner.
                        if (value.length() > 0 && MessageUtils.isAutoScroll()) {
                            graphics.drawImage(MainCanvas.badgeIcon, this.activeX + 3 + MessageUtils.itemWidth, this.cursorY + iconOffset + MessageUtils.itemHeight, 40);
                        }
                        final int previousStyle = MessageMenu.textRenderer.getColorMode();
                        MessageMenu.textRenderer.setColorMode(1);
                        if (iconKey.equals("2")) {
                            MessageMenu.textRenderer.setColorMode(0);
                            MessageMenu.textRenderer.setLastColor(0);
                        }
                        else {
                            MessageMenu.textRenderer.setColorMode(1);
                            if (rank <= index) {
                                MessageMenu.textRenderer.setLastColor(BitmapFont.colorFace);
                            }
                            else if (rank == 1000) {
                                MessageMenu.textRenderer.setLastColor(BitmapFont.colorShadow);
                            }
                            else if (rank == 1100) {
                                MessageMenu.textRenderer.setLastColor(BitmapFont.colorText);
                            }
                            else {
                                MessageMenu.textRenderer.setLastColor(normalColor);
                            }
                        }
                        graphics.setColor(4814270);
                        int textX = this.activeX + avatarSpace + 3 + 3;
                        final int rowY = this.cursorY;
                        final String text = (String)this.itemTexts.elementAt(index);
                        final int textWidth = MessageMenu.textRenderer.measureFormatted(text);
                        int available;
                        // available is the column width less avatarSpace and 6. Text wider than
                        // that is ellipsized before it is drawn.
                        if ((available = this.columnWidth - avatarSpace - 3 - 3) - textWidth >= 0) {
                            ScrollableText.drawRichText(graphics, text, textX, rowY + textOffset, MessageMenu.textRenderer);
                        }
                        else {
                            ScrollableText.drawRichText(graphics, MessageUtils.ellipsize(text, MessageMenu.textRenderer, available, 3), textX, rowY + textOffset, MessageMenu.textRenderer);
                        }
                        graphics.setColor(0);
                        MessageMenu.textRenderer.setColorMode(0);
                        MessageMenu.textRenderer.setLastColor(0);
                        // In text-only mode the badge follows the text when it fits in the column.
                        // Otherwise it is right-aligned (anchor 24, TOP|RIGHT) at the column edge.
                        // The right column checks against MainCanvas.screenWidth and 2 * columnWidth.
                        if (value.length() > 0 && !MessageUtils.isAutoScroll()) {
                            final int badgeX;
                            if ((badgeX = textX + 2 + textWidth) + badgeWidth <= this.columnWidth) {
                                graphics.drawImage(MainCanvas.badgeIcon, badgeX, this.cursorY + 3 + iconOffset, 20);
                            }
                            else {
                                graphics.drawImage(MainCanvas.badgeIcon, this.columnWidth, this.cursorY + 3 + iconOffset, 24);
                            }
                        }
                        int secondY;
                        if (MessageUtils.selectedIndex == 2) {
                            secondY = rowY + lineGap;
                        }
                        else {
                            secondY = rowY + (lineGap + MessageMenu.textRenderer.getHeight());
                        }
                        // A flag starting with "1" puts the label on the second line and the note
                        // on the third. Otherwise the note goes second, after MainCanvas.nearImage
                        // in layoutMode 1 and 4, and the label goes third.
                        if (((String)this.itemFlags.elementAt(index)).startsWith("1")) {
                            MessageMenu.textRenderer.drawText(graphics, (String)this.itemLabels.elementAt(index), textX, secondY + textOffset, 20);
                        }
                        else {
                            if (MessageUtils.layoutMode == 1 || MessageUtils.layoutMode == 4) {
                                graphics.drawImage(MainCanvas.nearImage, textX, secondY + textOffset, 20);
                                textX += MainCanvas.nearImage.getWidth() + 2;
                            }
                            MessageMenu.textRenderer.drawText(graphics, (String)this.itemNotes.elementAt(index), textX, secondY + textOffset, 20);
                        }
                        int thirdY;
                        if (MessageUtils.selectedIndex == 2) {
                            thirdY = secondY + lineGap;
                        }
                        else {
                            thirdY = secondY + (lineGap + MessageMenu.textRenderer.getHeight());
                        }
                        int thirdX = this.activeX + avatarSpace + 3 + 3;
                        if (((String)this.itemFlags.elementAt(index)).startsWith("1")) {
                            if (MessageUtils.layoutMode == 1 || MessageUtils.layoutMode == 4) {
                                graphics.drawImage(MainCanvas.nearImage, thirdX, thirdY + textOffset, 20);
                                thirdX += MainCanvas.nearImage.getWidth() + 2;
                            }
                            MessageMenu.textRenderer.drawText(graphics, (String)this.itemNotes.elementAt(index), thirdX, thirdY + textOffset, 20);
                        }
                        else {
                            // Width for the third line: layoutMode 2 takes off 2 more, layoutMode
                            // 1 and 4 take off the arrow icon plus 2, and other modes keep the
                            // first line's available.
                            if (MessageUtils.layoutMode != 1 && MessageUtils.layoutMode != 4) {
                                if (MessageUtils.layoutMode == 2) {
                                    available = this.columnWidth - avatarSpace - 3 - 3 - 2;
                                }
                            }
                            else {
                                graphics.drawImage(this.arrowIcon, thirdX + 1, thirdY + 2 + textOffset, 20);
                                thirdX += this.iconWidth + 2;
                                available = this.columnWidth - avatarSpace - 3 - 3 - (this.iconWidth + 2);
                            }
                            final String label = MessageUtils.trimToLastWord((String)this.itemLabels.elementAt(index), available, MessageMenu.textRenderer);
                            MessageMenu.textRenderer.drawText(graphics, label, thirdX + 1, thirdY + textOffset, 20);
                        }
                        // Entries at highlightLimit or above get MainCanvas.tabImage. Here it is
                        // right-anchored just left of mid-screen; in the right column it is
                        // left-anchored just right of mid-screen.
                        if (this.highlightLimit <= index) {
                            graphics.drawImage(MainCanvas.tabImage, MainCanvas.screenWidth2 / 2 - 1, this.cursorY + 3 - 2, 24);
                        }
                        graphics.setColor(MessageMenu.separatorColor);
                        if (row != 0) {
                            graphics.drawLine(this.originX, this.cursorY - 1, this.originX + this.itemWidth, this.cursorY - 1);
                        }
                        if (MessageUtils.selectedIndex == 1 && row != 0) {
                            graphics.drawLine(this.originX, this.cursorY, this.originX + this.itemWidth, this.cursorY);
                        }
                        this.cursorY += this.padTop + this.lineHeight;
                        index += 2;
                        if (MessageUtils.selectedIndex == 1) {
                            if (row != 0) {
                                graphics.drawLine(middle - 1, this.cursorY - 1, middle - 1, this.cursorY - 1 - this.lineHeight - this.padTop);
                            }
                            if (row != 0) {
                                graphics.drawLine(middle - 2, this.cursorY - 1, middle - 2, this.cursorY - 1 - this.lineHeight - this.padTop);
                            }
                        }
                        else if (row != 0) {
                            graphics.drawLine(middle, this.cursorY - 1, middle, this.cursorY - 1 - this.lineHeight - this.padTop);
                        }
                        graphics.setColor(previousColor);
                        MessageMenu.textRenderer.setColorMode(previousStyle);
                    }
                    // right column shows the odd entries
                    index = 1;
                    this.activeX = middle;
                    this.cursorY = startY;
                    for (int row = 0; row < rows && index < this.itemIcons.size(); ++row) {
                        final int previousColor = graphics.getColor();
                        final int normalColor = BitmapFont.colorShadow;
                        final String iconKey = (String)this.itemIconKeys.elementAt(index);
                        int rank;
                        if (iconKey.equals("1")) {
                            rank = 1000;
                        }
                        else if (iconKey.equals("")) {
                            rank = 1100;
                        }
                        else {
                            rank = index;
                        }
                        if (MessageUtils.isAutoScroll()) {
                            graphics.drawImage((Image)this.itemIcons.elementAt(index), this.activeX + 3, this.cursorY + iconOffset, 20);
                            BorderPainter.drawFrame(graphics, MainCanvas.imageFrame, this.activeX + 3, this.cursorY + iconOffset, MessageUtils.itemWidth, MessageUtils.itemHeight, false);
                        }
                        final String value = (String)this.itemValues.elementAt(index);
                        if (value.length() > 0 && MessageUtils.isAutoScroll()) {
                            graphics.drawImage(MainCanvas.badgeIcon, this.activeX + 3 + MessageUtils.itemWidth, this.cursorY + iconOffset + MessageUtils.itemHeight, 40);
                        }
                        final int previousStyle = MessageMenu.textRenderer.getColorMode();
                        MessageMenu.textRenderer.setColorMode(1);
                        if (iconKey.equals("2")) {
                            MessageMenu.textRenderer.setColorMode(0);
                            MessageMenu.textRenderer.setLastColor(0);
                        }
                        else {
                            MessageMenu.textRenderer.setColorMode(1);
                            if (rank <= index) {
                                MessageMenu.textRenderer.setLastColor(BitmapFont.colorFace);
                            }
                            else if (rank == 1000) {
                                MessageMenu.textRenderer.setLastColor(BitmapFont.colorShadow);
                            }
                            else if (rank == 1100) {
                                MessageMenu.textRenderer.setLastColor(BitmapFont.colorText);
                            }
                            else {
                                MessageMenu.textRenderer.setLastColor(normalColor);
                            }
                        }
                        graphics.setColor(4814270);
                        int textX = this.activeX + avatarSpace + 3 + 3;
                        final int rowY = this.cursorY;
                        final String text = (String)this.itemTexts.elementAt(index);
                        final int textWidth = MessageMenu.textRenderer.measureFormatted(text);
                        int available;
                        if ((available = this.columnWidth - avatarSpace - 3 - 3) - textWidth >= 0) {
                            ScrollableText.drawRichText(graphics, text, textX, rowY + textOffset, MessageMenu.textRenderer);
                        }
                        else {
                            ScrollableText.drawRichText(graphics, MessageUtils.ellipsize(text, MessageMenu.textRenderer, available, 3), textX, rowY + textOffset, MessageMenu.textRenderer);
                        }
                        graphics.setColor(0);
                        MessageMenu.textRenderer.setColorMode(0);
                        MessageMenu.textRenderer.setLastColor(0);
                        if (value.length() > 0 && !MessageUtils.isAutoScroll()) {
                            final int badgeX;
                            if ((badgeX = textX + 2 + textWidth) + badgeWidth <= MainCanvas.screenWidth) {
                                graphics.drawImage(MainCanvas.badgeIcon, badgeX, this.cursorY + 3 + iconOffset, 20);
                            }
                            else {
                                graphics.drawImage(MainCanvas.badgeIcon, this.columnWidth + this.columnWidth, this.cursorY + 3 + iconOffset, 24);
                            }
                        }
                        int secondY;
                        if (MessageUtils.selectedIndex == 2) {
                            secondY = rowY + lineGap;
                        }
                        else {
                            secondY = rowY + (lineGap + MessageMenu.textRenderer.getHeight());
                        }
                        if (((String)this.itemFlags.elementAt(index)).startsWith("1")) {
                            MessageMenu.textRenderer.drawText(graphics, (String)this.itemLabels.elementAt(index), textX, secondY + textOffset, 20);
                        }
                        else {
                            if (MessageUtils.layoutMode == 1 || MessageUtils.layoutMode == 4) {
                                graphics.drawImage(MainCanvas.nearImage, textX, secondY + textOffset, 20);
                                textX += MainCanvas.nearImage.getWidth() + 2;
                            }
                            MessageMenu.textRenderer.drawText(graphics, (String)this.itemNotes.elementAt(index), textX, secondY + textOffset, 20);
                        }
                        int thirdY;
                        if (MessageUtils.selectedIndex == 2) {
                            thirdY = secondY + lineGap;
                        }
                        else {
                            thirdY = secondY + (lineGap + MessageMenu.textRenderer.getHeight());
                        }
                        int thirdX = this.activeX + avatarSpace + 3 + 3;
                        if (((String)this.itemFlags.elementAt(index)).startsWith("1")) {
                            if (MessageUtils.layoutMode == 1 || MessageUtils.layoutMode == 4) {
                                graphics.drawImage(MainCanvas.nearImage, thirdX, thirdY + textOffset, 20);
                                thirdX += MainCanvas.nearImage.getWidth() + 2;
                            }
                            MessageMenu.textRenderer.drawText(graphics, (String)this.itemNotes.elementAt(index), thirdX, thirdY + textOffset, 20);
                        }
                        else {
                            if (MessageUtils.layoutMode != 1 && MessageUtils.layoutMode != 4) {
                                if (MessageUtils.layoutMode == 2) {
                                    available = this.columnWidth - avatarSpace - 3 - 3 - 2;
                                }
                            }
                            else {
                                graphics.drawImage(this.arrowIcon, thirdX + 1, thirdY + 2 + textOffset, 20);
                                thirdX += this.iconWidth + 2;
                                available = this.columnWidth - avatarSpace - 3 - 3 - (this.iconWidth + 2);
                            }
                            final String label = MessageUtils.trimToLastWord((String)this.itemLabels.elementAt(index), available, MessageMenu.textRenderer);
                            MessageMenu.textRenderer.drawText(graphics, label, thirdX + 1, thirdY + textOffset, 20);
                        }
                        if (this.highlightLimit <= index) {
                            graphics.drawImage(MainCanvas.tabImage, MainCanvas.screenWidth2 / 2 + 1, this.cursorY + 3 - 2, 20);
                        }
                        graphics.setColor(MessageMenu.separatorColor);
                        this.cursorY += this.padTop + this.lineHeight;
                        index += 2;
                        if (MessageUtils.selectedIndex == 1) {
                            if (row == 0) {
                                graphics.drawLine(middle - 1, this.cursorY - 1, middle - 1, this.cursorY - 1 - this.lineHeight - this.padTop);
                            }
                            if (row == 0) {
                                graphics.drawLine(middle - 2, this.cursorY - 1, middle - 2, this.cursorY - 1 - this.lineHeight - this.padTop);
                            }
                        }
                        else if (row == 0) {
                            graphics.drawLine(middle, this.cursorY - 1, middle, this.cursorY - 1 - this.lineHeight - this.padTop);
                        }
                        // Unlike the other right columns, this one draws its own row separators.
                        // cursorY has already advanced, so they are placed one row pitch back.
                        if (row != 0) {
                            graphics.drawLine(this.originX, this.cursorY - 1 - (this.padTop + this.lineHeight), this.originX + this.itemWidth, this.cursorY - 1 - (this.padTop + this.lineHeight));
                        }
                        if (MessageUtils.selectedIndex == 1 && row != 0) {
                            graphics.drawLine(this.originX, this.cursorY - (this.padTop + this.lineHeight), this.originX + this.itemWidth, this.cursorY - (this.padTop + this.lineHeight));
                        }
                        graphics.setColor(previousColor);
                        MessageMenu.textRenderer.setColorMode(previousStyle);
                    }
                }
            }
            else {
                // Modes 2 and 7 share this grid. Mode 7 reads the pending vectors, per-entry
                // colors and ScreenController.pageCache. The first vector must hold Images, the second
                // the bold first line, the fourth the second line and the third the third line.
                boolean hasItems = true;
                Vector icons = this.primaryLabels;
                Vector texts = this.primaryValues;
                Vector details = this.secondaryLabels;
                Vector labels = this.secondaryValues;
                Vector colors = null;
                Hashtable requests = ScreenController.imageCache;
                if (this.viewMode == 7) {
                    if (this.pendingLabels.size() <= 0) {
                        hasItems = false;
                    }
                    icons = this.pendingLabels;
                    texts = this.pendingValues;
                    details = this.pendingSecond;
                    labels = this.pendingDetails;
                    colors = this.pendingFlags;
                    requests = ScreenController.pageCache;
                }
                else if (this.viewMode == 2) {
                    if (this.primaryLabels.size() <= 0) {
                        hasItems = false;
                    }
                    icons = this.primaryLabels;
                    texts = this.primaryValues;
                    details = this.secondaryLabels;
                    labels = this.secondaryValues;
                    requests = ScreenController.imageCache;
                }
                // Every key waiting in the mode's request table (ScreenController.imageCache or
                // pageCache) is passed to SyncWorker.queueGroup, then the table is cleared. Each
                // request is therefore sent once, by the frame that finds it.
                if (hasItems) {
                    final Enumeration keys = requests.keys();
                    while (keys.hasMoreElements()) {
                        SyncWorker.queueGroup((String)keys.nextElement());
                    }
                    requests.clear();
                    // scrollIndex is read once per frame as the first highlighted index.
                    final int firstUnread = this.scrollIndex;
                    this.columnWidth = MessageUtils.itemWidth + 6;
                    this.lineHeight = MessageUtils.itemHeight + 2;
                    if (MessageMenu.layoutMode == 2) {
                        this.lineHeight = this.cellHeight + 2;
                    }
                    int index = 0;
                    this.columnWidth = MainCanvas.screenWidth2 / 2;
                    this.activeX = -1;
                    final int startY = this.cursorY;
                    if (TextRenderer.variant == 2) {
                        MessageMenu.textRenderer.setStyle(8);
                    }
                    else {
                        MessageMenu.textRenderer.setStyle(0);
                    }
                    int rows = 4;
                    if (MessageUtils.layoutMode == 1) {
                        rows = 4;
                    }
                    else if (MessageUtils.layoutMode == 2) {
                        rows = 2;
                        lineGap = -1;
                    }
                    else if (MessageUtils.layoutMode == 4) {
                        rows = 2;
                        textOffset = 2;
                    }
                    if (MessageUtils.getConnectionType() == 100) {
                        rows = MessageUtils.maxItems;
                    }
                    // left column shows the even entries
                    for (int row = 0; row < rows && index < icons.size(); ++row) {
                        final int normalColor = BitmapFont.colorShadow;
                        if (MessageUtils.isAutoScroll()) {
                            graphics.drawImage((Image)icons.elementAt(index), this.activeX + 3, this.cursorY + iconOffset, 20);
                            BorderPainter.drawFrame(graphics, MainCanvas.imageFrame, this.activeX + 3, this.cursorY + iconOffset, MessageUtils.itemWidth, MessageUtils.itemHeight, false);
                        }
                        final int previousColor = graphics.getColor();
                        final int previousStyle = MessageMenu.textRenderer.getColorMode();
                        MessageMenu.textRenderer.setColorMode(1);
                        // viewMode 7 takes each entry's colour from pendingFlags. viewMode 2 uses
                        // BitmapFont.colorFace from scrollIndex onward and BitmapFont.colorShadow
                        // before it.
                        if (this.viewMode == 7) {
                            if (colors != null) {
                                MessageMenu.textRenderer.setLastColor(((Integer)colors.elementAt(index)).intValue());
                            }
                        }
                        else if (firstUnread <= index) {
                            MessageMenu.textRenderer.setLastColor(BitmapFont.colorFace);
                        }
                        else {
                            MessageMenu.textRenderer.setLastColor(normalColor);
                        }
                        graphics.setColor(4222660);
                        final int textX = this.activeX + avatarSpace + 3 + 3;
                        final int rowY = this.cursorY;
                        final String text = (String)texts.elementAt(index);
                        final int textWidth = MessageMenu.textRenderer.measureFormatted(text);
                        final int available;
                        if ((available = this.columnWidth - avatarSpace - 3 - 3) - textWidth >= 0) {
                            ScrollableText.drawRichText(graphics, text, textX, rowY + textOffset, MessageMenu.textRenderer);
                        }
                        else {
                            ScrollableText.drawRichText(graphics, MessageUtils.ellipsize(text, MessageMenu.textRenderer, available, 3), textX, rowY + textOffset, MessageMenu.textRenderer);
                        }
                        graphics.setColor(0);
                        MessageMenu.textRenderer.setColorMode(0);
                        MessageMenu.textRenderer.setLastColor(0);
                        int secondY;
                        if (MessageUtils.selectedIndex == 2) {
                            secondY = rowY + lineGap;
                        }
                        else {
                            secondY = rowY + (lineGap + MessageMenu.textRenderer.getHeight());
                        }
                        // The second line is drawn as plain text without ellipsizing. The third
                        // line is ellipsized to the column when it is too wide.
                        MessageMenu.textRenderer.drawText(graphics, (String)labels.elementAt(index), textX, secondY + textOffset, 20);
                        int thirdY;
                        if (MessageUtils.selectedIndex == 2) {
                            thirdY = secondY + lineGap;
                        }
                        else {
                            thirdY = secondY + (lineGap + MessageMenu.textRenderer.getHeight());
                        }
                        final String detail = (String)details.elementAt(index);
                        final int detailWidth = MessageMenu.textRenderer.measureFormatted(detail);
                        final int detailSpace;
                        if ((detailSpace = this.columnWidth - avatarSpace - 3 - 3) - detailWidth >= 0) {
                            ScrollableText.drawRichText(graphics, (String)details.elementAt(index), textX, thirdY + textOffset, MessageMenu.textRenderer);
                        }
                        else {
                            ScrollableText.drawRichText(graphics, MessageUtils.ellipsize(detail, MessageMenu.textRenderer, detailSpace, 2), textX, thirdY + textOffset, MessageMenu.textRenderer);
                        }
                        graphics.setColor(previousColor);
                        MessageMenu.textRenderer.setColorMode(previousStyle);
                        graphics.setColor(MessageMenu.separatorColor);
                        if (row != 0) {
                            graphics.drawLine(this.originX, this.cursorY - 1, this.originX + this.itemWidth, this.cursorY - 1);
                        }
                        if (MessageUtils.selectedIndex == 1 && row != 0) {
                            graphics.drawLine(this.originX, this.cursorY, this.originX + this.itemWidth, this.cursorY);
                        }
                        this.cursorY += this.padTop + this.lineHeight;
                        if (MessageUtils.selectedIndex == 1) {
                            if (row != 0) {
                                graphics.drawLine(middle - 1, this.cursorY - 1, middle - 1, this.cursorY - 1 - this.lineHeight - this.padTop);
                            }
                            if (row != 0) {
                                graphics.drawLine(middle - 2, this.cursorY - 1, middle - 2, this.cursorY - 1 - this.lineHeight - this.padTop);
                            }
                        }
                        else if (row != 0) {
                            graphics.drawLine(middle, this.cursorY - 1, middle, this.cursorY - 1 - this.lineHeight - this.padTop);
                        }
                        index += 2;
                    }
                    // right column shows the odd entries
                    index = 1;
                    this.activeX = middle;
                    this.cursorY = startY;
                    for (int row = 0; row < rows && index < icons.size(); ++row) {
                        final int normalColor = BitmapFont.colorShadow;
                        if (MessageUtils.isAutoScroll()) {
                            graphics.drawImage((Image)icons.elementAt(index), this.activeX + 3, this.cursorY + iconOffset, 20);
                            BorderPainter.drawFrame(graphics, MainCanvas.imageFrame, this.activeX + 3, this.cursorY + iconOffset, MessageUtils.itemWidth, MessageUtils.itemHeight, false);
                        }
                        final int previousColor = graphics.getColor();
                        final int previousStyle = MessageMenu.textRenderer.getColorMode();
                        MessageMenu.textRenderer.setColorMode(1);
                        if (this.viewMode == 7) {
                            if (colors != null) {
                                MessageMenu.textRenderer.setLastColor(((Integer)colors.elementAt(index)).intValue());
                            }
                        }
                        else if (firstUnread <= index) {
                            MessageMenu.textRenderer.setLastColor(BitmapFont.colorFace);
                        }
                        else {
                            MessageMenu.textRenderer.setLastColor(normalColor);
                        }
                        graphics.setColor(4222660);
                        final int textX = this.activeX + avatarSpace + 3 + 3;
                        final int rowY = this.cursorY;
                        final String text = (String)texts.elementAt(index);
                        final int textWidth = MessageMenu.textRenderer.measureFormatted(text);
                        final int available;
                        if ((available = this.columnWidth - avatarSpace - 3 - 3) - textWidth >= 0) {
                            ScrollableText.drawRichText(graphics, text, textX, rowY + textOffset, MessageMenu.textRenderer);
                        }
                        else {
                            ScrollableText.drawRichText(graphics, MessageUtils.ellipsize(text, MessageMenu.textRenderer, available, 3), textX, rowY + textOffset, MessageMenu.textRenderer);
                        }
                        graphics.setColor(0);
                        MessageMenu.textRenderer.setColorMode(0);
                        MessageMenu.textRenderer.setLastColor(0);
                        int secondY;
                        if (MessageUtils.selectedIndex == 2) {
                            secondY = rowY + lineGap;
                        }
                        else {
                            secondY = rowY + (lineGap + MessageMenu.textRenderer.getHeight());
                        }
                        MessageMenu.textRenderer.drawText(graphics, (String)labels.elementAt(index), textX, secondY + textOffset, 20);
                        int thirdY;
                        if (MessageUtils.selectedIndex == 2) {
                            thirdY = secondY + lineGap;
                        }
                        else {
                            thirdY = secondY + (lineGap + MessageMenu.textRenderer.getHeight());
                        }
                        final String detail = (String)details.elementAt(index);
                        final int detailWidth = MessageMenu.textRenderer.measureFormatted(detail);
                        final int detailSpace;
                        if ((detailSpace = this.columnWidth - avatarSpace - 3 - 3) - detailWidth >= 0) {
                            ScrollableText.drawRichText(graphics, (String)details.elementAt(index), textX, thirdY + textOffset, MessageMenu.textRenderer);
                        }
                        else {
                            ScrollableText.drawRichText(graphics, MessageUtils.ellipsize(detail, MessageMenu.textRenderer, detailSpace, 2), textX, thirdY + textOffset, MessageMenu.textRenderer);
                        }
                        graphics.setColor(previousColor);
                        MessageMenu.textRenderer.setColorMode(previousStyle);
                        graphics.setColor(MessageMenu.separatorColor);
                        this.cursorY += this.padTop + this.lineHeight;
                        index += 2;
                        if (MessageUtils.selectedIndex == 1) {
                            if (row == 0) {
                                graphics.drawLine(middle - 1, this.cursorY - 1, middle - 1, this.cursorY - 1 - this.lineHeight - this.padTop);
                            }
                            if (row == 0) {
                                graphics.drawLine(middle - 2, this.cursorY - 1, middle - 2, this.cursorY - 1 - this.lineHeight - this.padTop);
                            }
                        }
                        else if (row == 0) {
                            graphics.drawLine(middle, this.cursorY - 1, middle, this.cursorY - 1 - this.lineHeight - this.padTop);
                        }
                    }
                }
            }
            // The caption is drawn last, centred over itemWidth. With itemWidth 240 and a caption
            // 100 wide it starts at originX + 70.
            if (this.caption != null) {
                final int captionWidth = MessageMenu.textRenderer.measureFormatted(this.caption);
                final int captionX = (this.itemWidth - captionWidth) / 2;
                MessageMenu.textRenderer.setColorMode(0);
                MessageMenu.textRenderer.setLastColor(0);
                graphics.setColor(0);
                MessageMenu.textRenderer.drawText(graphics, this.caption, this.originX + captionX, this.originY + 3, 20);
            }
        }
        catch (final Exception ex) {
            // a failed frame is skipped; the renderer state is restored below
        }
        finally {
            MessageMenu.textRenderer.setColorMode(savedStyle);
            MessageMenu.textRenderer.setStyle(savedSize);
            MessageMenu.textRenderer.setLastColor(savedColor);
            graphics.setColor(color);
        }
    }
    
    /**
     * Rebuilds the viewMode 3 rows from detailTexts, newest first. All nine key vectors are
     * cleared first, and the renderer state is saved before the work and restored after it. Each
     * entry is split into contact code (0), text (1), kind (2) and time (3). Entries with an
     * unknown contact, or a kind outside 0, 1, 2, 4, 5 and 6, are skipped but still count against
     * the row limit.
     */
    public final void layoutKeys() {
        final int savedColor = MessageMenu.textRenderer.getColor();
        final int savedStyle = MessageMenu.textRenderer.getColorMode();
        final int c = MessageMenu.textRenderer.getStyle();
        this.keyTexts.removeAllElements();
        this.keyIcons.removeAllElements();
        this.keyCodes.removeAllElements();
        this.keyLabels.removeAllElements();
        this.keyImages.removeAllElements();
        this.keyNames.removeAllElements();
        this.keyNotes.removeAllElements();
        this.keyLeft.removeAllElements();
        this.keyRight.removeAllElements();
        if (this.detailTexts.size() > 0) {
            final int n = this.itemWidth - 2 - 2;
            int n2 = 4;
            if (MessageUtils.layoutMode == 1) {
                n2 = 4;
            }
            else if (MessageUtils.layoutMode == 2) {
                n2 = 2;
            }
            else if (MessageUtils.layoutMode == 4) {
                n2 = 2;
            }
            if (MessageUtils.getConnectionType() == 100) {
                n2 = MessageUtils.maxItems;
            }
            final int size = this.detailTexts.size();
            int n4 = 0;
            if (TextRenderer.variant == 2) {
                MessageMenu.textRenderer.setStyle(8);
            }
            else {
                MessageMenu.textRenderer.setStyle(0);
            }
            String s = "";
            String s2 = "";
            String s3 = "";
            String s4 = "";
            String s5 = "";
            // ++n4 counts every entry examined, skipped or not, so a skipped entry near the top
            // leaves fewer rows than the limit.
            for (int i = 0; i < size && ++n4 <= n2; ++i) {
                MessageUtils.splitFieldsUpTo15((String)this.detailTexts.elementAt(size - 1 - i), this.cellCache);
                final String s7 = this.cellCache[0];
                final String s8 = this.cellCache[2];
                final Settings la = MainCanvas.assets.getContact(s7, false);
                // n6 marks the entry as shown; an unknown contact or kind clears it.
                int n6 = 1;
                if (la != null) {
                    s = la.getName();
                    s3 = la.getGender();
                    s4 = this.cellCache[3];
                    s5 = this.cellCache[1];
                }
                if (la == null) {
                    n6 = 0;
                    this.cursorY += this.padTop + this.lineHeight;
                }
                else if (s8.equals("4")) {
                    s2 = s;
                }
                else if (s8.equals("0")) {
                    s2 = s + ": ";
                }
                else if (s8.equals("5")) {
                    s2 = s;
                }
                else if (s8.equals("2")) {
                    s2 = s + ": ";
                }
                else if (s8.equals("1")) {
                    s2 = s;
                }
                else if (s8.equals("6")) {
                    s2 = s + ": ";
                }
                else {
                    n6 = 0;
                }
                if (n6 != 0) {
                    this.keyCodes.addElement(s8);
                    s = s2;
                    final Image c2 = MessageUtils.getAvatarImageFor(s3, s7);
                    this.keyImages.addElement(s3);
                    this.keyNames.addElement(s7);
                    this.keyIcons.addElement(c2);
                    MessageMenu.textRenderer.setColorMode(1);
                    String s14;
                    if ((s14 = (String)SyncWorker.keyStates.get(s7)) == null) {
                        s14 = "";
                    }
                    this.keyLabels.addElement(s14);
                    // The colour code's font style is applied before measuring, so the name width
                    // matches how paint draws it.
                    MessageUtils.applyFontStyle(s14, MessageMenu.textRenderer);
                    if (MessageUtils.isSearchAllowed()) {
                        final String s11 = SyncWorker.applyHeaderMark(s7, s);
                        this.keyTexts.addElement(s11);
                        s = s11;
                    }
                    else {
                        this.keyTexts.addElement(s);
                    }
                    final int b2 = MessageMenu.textRenderer.measureFormatted(s);
                    MessageMenu.textRenderer.setColorMode(0);
                    MessageMenu.textRenderer.setLastColor(0);
                    // The first line gets the width left after the name and the second gets the
                    // full width. itemWidth 240, leftMargin 40 and a name 60 wide give 240 - 4 - 3
                    // - 40 - 2 - 60 = 131 for the first line and 191 for the second.
                    MessageUtils.wrapTextLines(s5, n - 3 - this.leftMargin - 2 - b2, n - 3 - this.leftMargin - 2, MessageMenu.textRenderer);
                    final String s15 = MessageUtils.lineBuffer[0];
                    final String s16 = MessageUtils.lineBuffer[1];
                    this.keyLeft.addElement(s15);
                    this.keyRight.addElement(s16);
                    // The time is formatted and wrapped in parentheses for the third line.
                    final String f = MessageUtils.wrapInParens(EventsMenu.formatShortDate(s4));
                    this.keyNotes.addElement(f);
                }
            }
        }
        MessageMenu.textRenderer.setColorMode(savedStyle);
        MessageMenu.textRenderer.setStyle(c);
        MessageMenu.textRenderer.setLastColor(savedColor);
    }
    
    public final String getTitle() {
        if (this.emptyFlag) {
            return "";
        }
        return this.emptyText;
    }
    
    /**
     * Adds the contact code of each viewMode 1 row as a key with an empty value, marking the codes
     * in use. Keys already present are overwritten.
     */
    public final void collectTitleCodes(final Hashtable hashtable) {
        for (int i = 0; i < this.titleCodes.size(); ++i) {
            hashtable.put((String)this.titleCodes.elementAt(i), "");
        }
    }
    
    /**
     * Adds the contact code of each viewMode 3 row as a key, in the same way.
     */
    public final void collectKeyNames(final Hashtable hashtable) {
        for (int i = 0; i < this.keyNames.size(); ++i) {
            hashtable.put((String)this.keyNames.elementAt(i), "");
        }
    }
    
    /**
     * Returns false for every point.
     */
    public final boolean isHit(final int n, final int n2) {
        return false;
    }
}
