/*
 * Holds the application's shared static state, plus helpers that parse and format the server's
 * pipe-delimited records, dates, ages and sizes, word-wrap text, and manage smileys, avatars and
 * local files. Word wrapping runs on a smiley-aware tokenizer: findSmileyAt finds registered codes
 * (image-less punctuation codes included), nextToken hands out plain runs and codes in turn, and
 * the wrap routines pack tokens into wordBuffer and copy up to three lines into lineBuffer. The
 * tokenizer only finds codes that initSmileys has registered, and resetSmileyOrder reads the
 * smileyOrder that reorderSmileys fills, so these calls have an order. Most helpers work on static
 * scratch buffers and one shared calendar, so a result stays valid only until the next call, and
 * calls must not overlap across threads. File loading keeps its stream and connection in static
 * fields between loadFile, readIntoBuffer and closeFileStreams.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * Utility functions for text parsing, formatting, display,
 * and application state management.
 */
public final class MessageUtils
{
    public static boolean enabled = true;

    /** Default theme color */
    public static int themeColor = 2913095;

    public static boolean debugMode = false;

    public static boolean showTimestamps = true;

    public static boolean showIcons = true;

    /** Loading placeholder text */
    public static String loadingMessage = StringTable.getText(492) + "..." + " " + StringTable.getText(494);

    public static boolean animate = true;

    public static boolean fullScreen = false;

    public static boolean reversedOrder = false;

    public static boolean pendingRefresh = false;

    /** Whether the application has been initialized */
    private static boolean initialized = false;

    public static boolean hasAlerts = false;

    public static boolean isPaused = false;

    public static boolean forceLayout = false;

    public static int layoutMode = 1;

    public static boolean isDirty = false;

    public static int lineHeight = 47;

    public static int paddingX = 3;

    public static int paddingY = 5;

    public static int columnCount = 4;

    public static boolean isOffline = false;

    /** Auto-scroll enabled flag */
    private static boolean autoScroll = true;

    /** Text wrapping enabled flag */
    private static boolean wrapText = true;

    /** Search feature allowed flag */
    private static boolean searchAllowed = true;

    /**
     * Read only by usesWideLayout. At width 240 it admits kind 1 (with vibrate also set) and kind
     * 2, and at widths 176 and 208 it admits kind 8.
     */
    public static boolean hasSmallScreen = false;

    /**
     * Read by usesWideLayout: kind 12 needs it at 240 by 432, kind 3 at width 240, and kind 6 at
     * widths 176 and 208.
     */
    public static boolean isLargeScreen = false;

    /**
     * Read only in usesWideLayout, together with isLandscape and kind 11 at width 240.
     */
    public static boolean hasTouch = false;

    /** Device type resolved from the device model suffix */
    private static int deviceKind = 1;

    public static int marginLeft = 5;

    public static int marginTop = 6;

    public static int maxItems = 10;

    public static int scrollOffset = 0;

    public static int selectedIndex = 0;

    private static boolean showSplash = false;

    /** Current active tab index */
    private static int currentTab = 0;

    private static boolean pendingExit = false;

    private static int retryDelay = 0;

    private static int connectState = 0;

    /**
     * When this is 2 on a kind-5 device, registerSmiley shifts one specific code left by 3 pixels.
     * It must be set before initSmileys for that shift to apply.
     */
    public static int scrollPosition = 0;

    /**
     * usesWideLayout also needs this flag for kind 1 at width 240 on a small screen.
     */
    public static boolean vibrate = true;

    /**
     * At width 240, usesWideLayout returns false for every landscape kind except 11, which returns
     * true.
     */
    public static boolean isLandscape = false;

    /** Reusable array for splitTriple */
    private static String[] fieldBuffer = new String[3];

    /** Remembered keys, cleared when it grows too large */
    private static Hashtable seenKeys = new Hashtable();

    /** Platform/OS name */
    private static String platformName = "";

    /**
     * Kept here only through getConnectionType and setConnectionType.
     */
    private static int connectionType = 0;

    /** Device model suffix (e.g. "_N95") */
    private static String deviceModel = "";

    public static int minWidth = 3;

    public static int gapMedium = 3;

    public static int iconPadding = 4;

    public static int spacingA = 5;

    public static int screenWidthA = 220;

    public static int screenHeightA = 200;

    public static int lineGap = 3;

    public static int cellGap = 3;

    public static int rowGap = 3;

    public static int innerPadding = 5;

    public static int screenWidthB = 220;

    public static int screenHeightB = 200;

    public static int negativeOffset = -4;

    // ----------------------------------------------------------------
    // Color palette
    // ----------------------------------------------------------------

    public static int colorDark = 3642461;

    public static int colorMid = 6930571;

    public static int colorAccent = 2913095;

    public static int colorLight = 14408667;

    public static int colorWhite = 16777215;

    /** Synchronization lock object. */
    public static final Object syncLock = new Object();

    public static int colorBubbleIn = 16644773;

    public static int colorBubbleOut = 15721559;

    public static int colorHighlight = 16173637;

    public static int colorWarn = 16762254;

    public static int colorAlert = 16745230;

    public static int colorFooter = 13594645;

    public static int itemHeight = 40;

    public static int itemWidth = 40;

    public static int cornerRadius = 8;

    public static int pendingCount = 0;

    public static int lastCount = 0;

    public static boolean loadingImages = false;

    public static boolean hasCache = false;

    public static boolean cacheReady = false;

    /** Output lines of the word-wrapping routines */
    public static String[] lineBuffer = new String[3];

    /** Saved word-wrap results */
    public static String[] savedLines = new String[3];

    private static String[] weekdayNames = new String[7];

    private static String[] fieldParts = new String[15];

    /** Reused calendar for date parsing */
    private static Calendar calendar = Calendar.getInstance();

    /**
     * getTimeMode reports 1 until setTimeMode has run, and 2 after it.
     */
    private static int timeMode = 1;

    /**
     * Seconds in 24 hours. dateToSeconds multiplies the year, month and day counts by it.
     */
    private static int secondsPerDay = 86400;

    /**
     * Seconds in one hour, used by dateToSeconds for the hour field.
     */
    private static int secondsPerHour = 3600;

    /** Unit suffix appended to formatted byte-size values. */
    public static String unitSuffix = "";

    /** Lines collected by the word-wrapping routines */
    private static Vector wordBuffer = new Vector(20, 20);

    /** Current tokenizer scan position */
    private static int tokenPos = 0;

    /** Tokenizer state (-2 = exhausted) */
    private static int tokenState = 0;

    /** Length of the source text being tokenized */
    private static int textLength = 0;

    /** Source text for the current tokenization */
    private static String sourceText = "";

    /** Start, end and result code of the last smiley search */
    private static int[] tokenRanges = new int[3];

    /** Result code of the last smiley search (-10 = search again) */
    private static int tokenType = -10;

    /** Start index of the next smiley token */
    private static int tokenStart = 0;

    /** End index of the next smiley token */
    private static int tokenStop = 0;

    /**
     * Open from a successful loadFile until closeFileStreams. loadFileResource leaves it open only
     * when a large file is not read, so readIntoBuffer can fetch that file in pieces.
     */
    private static InputStream inputStream = null;

    /**
     * The connection behind inputStream. closeFileStreams closes and nulls it together with the
     * stream.
     */
    private static FileConnection fileConnection = null;

    /**
     * The size reported by the connection, narrowed to int. It keeps the value from the last
     * attempt even when that attempt failed, and getFileSize returns it.
     */
    private static int fileSize = 0;

    /** True while the opened file has not been read into memory */
    public static boolean streamPending = false;

    /**
     * Holds the last loadFileResource status. Its starting value of 3 reads the same as a failed
     * load until a file has been opened.
     */
    public static int loadStatus = 3;

    /**
     * Decoded image of the last loaded file, or null when the file was too large to decode on this
     * device kind. A failed load does not clear it.
     */
    public static Image loadedImage = null;

    /**
     * Raw bytes of the last file read in full. After status 0 it is not null; after a nonzero
     * status it is null.
     */
    public static byte[] imageBytes = null;

    /** Scratch table used when requesting visible items */
    private static Hashtable tempMap = new Hashtable();

    /** Gender code per user key */
    private static Hashtable genderMap = new Hashtable();

    /**
     * Scratch builder reused by transliterateCyrillic and emptied at the start of each call.
     */
    private static StringBuffer translitBuffer = new StringBuffer();

    /** Highest first character of a registered smiley code */
    private static int maxChar = 0;

    /** Smiley tables indexed by the first character of their code */
    private static Hashtable[] smileyIndex = new Hashtable[2048];

    /** Maximum smiley code length */
    private static int maxSmileyLength = 0;

    /** Loaded smiley images by file name */
    private static Hashtable smileImages = new Hashtable();

    /** Smiley entries sorted by rating */
    private static Vector smileyList = new Vector();

    /** Smiley entries in grid order */
    private static Vector smileyOrder = new Vector();

    /** Last serialized smiley ratings */
    private static String lastText = "";

    /**
     * While true, registerSmiley also offers each entry to the rated smileyList. initSmileys keeps
     * it false for the image-less and marker codes, so only picture smileys can be rated.
     */
    private static boolean indexing = false;

    /**
     * Vertical offset given to the marker icons in initSmileys. It is 0 until setMarkerOffset
     * runs, so that call must come first to take effect.
     */
    private static int markerOffset = 0;

    /**
     * Vertical offset of the file-based smileys, read once when their registration starts in
     * initSmileys. It is 0 until setSmileOffset runs.
     */
    private static int smileOffset = 0;

    /** Debug output is off while set */
    private static boolean silent = true;

    /** Set when the server reports an empty mail list ("17|0") */
    public static boolean noMail = false;

    /** Set when the server reports an empty online list ("12|0") */
    public static boolean noOnlineUsers = false;

    public static boolean onlineListReady = false;

    /** Set when the online friends list has fewer rows than a screen */
    public static boolean shortList = false;

    // Touch areas of the home screen's scroll arrows, laid out by ScreenController
    public static int arrowLeftX;
    public static int arrowLeftY;
    public static int arrowRightX;
    public static int arrowRightY;
    public static int arrowLeftX2;
    public static int arrowLeftY2;
    public static int arrowRightX2;
    public static int arrowRightY2;
    public static int arrowBottomY;
    public static int arrowWidth;
    public static int arrowHeight;
    public static int arrowHeight2;

    /** 1 takes a pixel from the middle tile of the home screen */
    public static int compactMode;

    /** Home screen rows use the larger layout */
    public static boolean largeFont;

    /** Phone number of the call being started */
    public static String callTarget = "";

    /** Search window texts: nobody found, timed out, empty query */
    public static String noDataMessage = "\u041F\u043E\u043B\u044C\u0437\u043E\u0432\u0430\u0442\u0435\u043B\u044C \u0441 \u0432\u0432\u0435\u0434\u0435\u043D\u043D\u044B\u043C\u0438 \n \u0434\u0430\u043D\u043D\u044B\u043C\u0438 \u043D\u0435 \u043D\u0430\u0439\u0434\u0435\u043D! \n \u041F\u043E\u043F\u0440\u043E\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0435 \u0440\u0430\u0437!   ";

    public static String networkBusyMessage = "\u0421\u0435\u0442\u044C \u043F\u0435\u0440\u0435\u0433\u0440\u0443\u0436\u0435\u043D\u0430! \n \u041F\u043E\u043F\u0440\u043E\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0435 \u0440\u0430\u0437! ";

    public static String searchPromptMessage = "\u0414\u043B\u044F \u043F\u043E\u0438\u0441\u043A\u0430 \u0437\u0430\u043F\u043E\u043B\u043D\u0438\u0442\u0435 \n \u0445\u043E\u0442\u044F \u0431\u044B \u043E\u0434\u043D\u043E \u043F\u043E\u043B\u0435. ";

    /** Set when the last page of search results has arrived */
    public static boolean lastPage = false;

    // Start-up and device flags MainCanvas keeps here
    public static boolean pendingStartup = true;

    public static boolean sendFinished = false;

    /** The phone reports pointer press and drag events */
    public static boolean pointerInput = false;

    public static int layoutVariant = 0;

    /** Shows the "want!" soft key on the profile screen */
    public static boolean wantEnabled = false;

    /** Hides the hint on the last page of screen 25 */
    public static boolean hideLastPageHint = false;

    /** Options and sort menus mark their first rows */
    public static boolean iconMenus = false;

    /** Screen rotation chosen for the landscape layout */
    public static int rotation = 0;

    /**
     * Fills the line, saved-line, weekday and field arrays with empty strings, so a reader gets ""
     * rather than null before any wrap or split has run.
     */
    static
    {
        for (int i = 0; i < lineBuffer.length; i++)
            lineBuffer[i] = "";
        for (int i = 0; i < savedLines.length; i++)
            savedLines[i] = "";
        for (int i = 0; i < weekdayNames.length; i++)
            weekdayNames[i] = "";
        for (int i = 0; i < fieldParts.length; i++)
            fieldParts[i] = "";
        new StringBuffer(28);
        new Hashtable();
    }

    /** Marks the app as fully initialized.
     */
    public static void setInitialized(boolean _initialized)
    {
        initialized = true;
    }

    /** Returns whether the app has been initialized.
     */
    public static boolean isInitialized()
    {
        return initialized;
    }

    /** Enables or disables text wrapping.
     */
    public static void setWrapText(boolean _wrapText)
    {
        wrapText = _wrapText;
    }

    /** Checks whether text wrapping is enabled.
     */
    public static boolean isWrapText()
    {
        return wrapText;
    }

    /** Checks whether auto-scroll is enabled.
     */
    public static boolean isAutoScroll()
    {
        return autoScroll;
    }

    /** Disables auto-scroll.
     */
    public static void disableAutoScroll(boolean val)
    {
        autoScroll = false;
    }

    /** Checks whether the display shows colour, which the avatar images in the lists need.
     */
    public static boolean isColorDisplay()
    {
        return AppStart.getDisplay().isColor();
    }

    /** Checks whether search is allowed.
     */
    public static boolean isSearchAllowed()
    {
        return searchAllowed;
    }

    /** Controls splash screen visibility.
     */
    public static void setShowSplash(boolean show)
    {
        showSplash = show;
    }

    /** Checks splash screen visibility.
     */
    public static boolean isShowSplash()
    {
        return showSplash;
    }

    /** Sets the active tab index.
     */
    public static void setCurrentTab(int tab)
    {
        currentTab = tab;
    }

    /** Gets the active tab index.
     *
     * @return Current tab index.
     */
    public static int getCurrentTab()
    {
        return currentTab;
    }

    /** Enables the pending exit flag.
     */
    public static void setPendingExit(boolean val)
    {
        pendingExit = true;
    }

    /** Checks the pending exit flag.
     */
    public static boolean isPendingExit()
    {
        return pendingExit;
    }

    /** Sets the reconnection delay to a fixed value.
     */
    public static void setRetryDelay(int retry)
    {
        retryDelay = 45;
    }

    /** Gets the reconnection delay.
     *
     * @return Retry delay.
     */
    public static int getRetryDelay()
    {
        return retryDelay;
    }

    /** Gets the connection state.
     */
    public static int getConnectState()
    {
        return connectState;
    }

    /** Sets the connection state to 1.
     */
    public static void setConnectState(int val)
    {
        connectState = 1;
    }

    /** Joins an entry's fields first to last with "|" (the record a friends list keeps after key|state).
     */
    public static String joinRange(String[] entry, int first, int last)
    {
        // first must be a valid index no greater than last. When first equals last the result is
        // that single field. Example: fields {"k","1","a","b"} with 2 and 3 give "a|b".
        StringBuffer joined = new StringBuffer(entry[first]);
        for (int field = first + 1; field <= last; field++)
        {
            joined.append('|').append(entry[field]);
        }
        return joined.toString();
    }

    /** Splits a pipe-delimited string into a three-element array.
     */
    public static void splitTriple(String data, String[] target3)
    {
        // All three slots are reset to "" first, so fields missing from data come back empty
        // instead of keeping the caller's old values. Only three fields are kept; anything after
        // the third pipe is ignored.
        int index = 0;
        int byte2 = 0;
        int byte3 = 0;

        String name = "";
        String type = "";
        String content = "";

        target3[0] = name;
        target3[1] = type;
        target3[2] = content;

        // Without any pipe, the whole string is the first field. Example: "abc" gives {"abc", "",
        // ""}.
        index = data.indexOf("|");
        if (index == -1)
        {
            target3[0] = data;
            return;
        }

        String field1 = data.substring(0, index);
        target3[0] = field1;
        index++;

        byte2 = data.indexOf("|", index);
        // Equal positions mean two pipes in a row, so the second field is empty and stays "".
        // Example: "a||c" skips this branch and gives {"a", "", "c"}.
        if (index != byte2)
        {
            if (byte2 == -1)
            {
                // No further pipe: the rest of the string is the second field and the third stays
                // empty. A trailing pipe, as in "a|", gives an empty second field.
                target3[1] = data.substring(index, data.length());
                return;
            }
            field1 = data.substring(index, byte2);
            target3[1] = field1;
        }

        // byte2 cannot be -1 here, because that case returned above, so index moves just past the
        // second pipe.
        index = byte2 + 1;
        byte3 = data.indexOf("|", index);
        if (index != byte3)
        {
            if (byte3 == -1)
            {
                target3[2] = data.substring(index, data.length());
                return;
            }
            // Example: "a|b|c|d" stops at the third pipe and yields {"a", "b", "c"}.
            field1 = data.substring(index, byte3);
            target3[2] = field1;
        }
    }

    /** Stores the screen rotation for the landscape layout.
     */
    public static void setRotation(int value)
    {
        rotation = value;
    }

    /** Stores the phone number of the call about to be started.
     */
    public static void setCallTarget(String number)
    {
        callTarget = number;
    }

    /** Retrieves a field value from an encoded entry.
     */
    public static String findEntryValue(String key)
    {
        if (key == null) return "0";
        Object entry = null;
        // Avatar versions are returned as stored. Entries from the other two tables are
        // pipe-split and their third field returned, which is "" when the entry has fewer than
        // three fields. A null key, or a miss in all three tables, gives "0".
        entry = SyncWorker.imageVersions.get(key);
        if (entry != null)
            return (String) entry;

        entry = SyncWorker.imageRecords.get(key);
        if (entry == null)
        {
            entry = SyncWorker.pendingStamps.get(key);
        }
        if (entry == null) return "0";
        String field = (String) entry;
        splitTriple(field, fieldBuffer);
        String result = fieldBuffer[2];

        return result;
    }

    /** Remembers a key in seenKeys.
     */
    public static void rememberKey(String dotPair)
    {
        // The table is emptied rather than trimmed once it holds 150 keys, so the next new key
        // leaves it with one entry. Storing a key already present does not grow it. Hashtable
        // rejects a null key, so dotPair must not be null.
        if (seenKeys.size() >= 150)
        {
            seenKeys.clear();
        }
        seenKeys.put(dotPair, "1");
    }

    /** Parses a count field with fallback to seenKeys lookup.
     */
    public static int parseCountOrRemembered(String str1, String str2)
    {
        // A parsed count other than 0 wins, negatives included. Otherwise the fallback parses the
        // "1" that rememberKey stores, so the result is 1 for a remembered key and 0 for an
        // unknown one. str2 must not be null, because Hashtable.get throws on a null key.
        int value = 0 + parseIntSafe(str1);
        if (value == 0)
        {
            String str = (String) seenKeys.get(str2);
            value = 0 + parseIntSafe(str);
        }
        return value;
    }

    /** Parses a string to an integer safely.
     */
    public static int parseIntSafe(String str)
    {
        // null, "" and anything Integer.parseInt rejects, such as " 5" or "5.0", all give 0, so a
        // caller cannot tell a real zero from bad input.
        if (str == null)
            return 0;
        int value = 0;
        try
        {
            if (str.length() == 0)
                return 0;
            value = Integer.parseInt(str);
        }
        catch (Exception ex)
        {
            value = 0;
        }
        return value;
    }

    /** Returns true if the string represents a non-zero value.
     */
    public static boolean isNonZero(String val)
    {
        // Only null and the exact text "0" count as zero. "00", "" and " 0" all return true.
        if (val == null)
        {
            return false;
        }
        else if (val.equals("0"))
        {
            return false;
        }

        return true;
    }

    /** Sets the host platform name.
     */
    public static void setPlatformName(String _platformName)
    {
        // A null name is stored as "", so getPlatformName reports "Unknown" in both cases.
        platformName = _platformName;
        if (_platformName == null)
            platformName = "";
    }

    /** Returns the host platform name.
     */
    public static String getPlatformName()
    {
        if (platformName == null)
        {
            return "Unknown";
        }
        else if (platformName.length() == 0)
        {
            return "Unknown";
        }
        else
            return platformName;
    }

    /** Determines whether the device uses a wide-screen layout.
     */
    public static boolean usesWideLayout()
    {
        // The exact platform name "j2me" overrides every device test below.
        if ("j2me".equals(platformName))
        {
            return true;
        }

        // Kinds 12, 9 and 5 are decided by screen size alone. Every other kind falls through to
        // the width tests further down.
        int kind = deviceKind;

        // Example: kind 12 gives true only at 240 by 432 with isLargeScreen set; 240 by 400 gives
        // false.
        if (kind == 12)
        {
            if (MainCanvas.screenWidth == 240 && MainCanvas.screenHeight == 432 && isLargeScreen)
            {
                return true;
            }
            return false;
        }
        if (kind == 9)
        {
            // Kind 9 is wide only at widths 128 and 132, whatever the height.
            if (MainCanvas.screenWidth != 128 && MainCanvas.screenWidth != 132)
            {
                return false;
            }
            return true;
        }
        if (kind == 5)
        {
            // Kind 5 accepts 360 by 640 in either orientation and nothing else.
            if (MainCanvas.screenWidth == 360 && MainCanvas.screenHeight == 640)
            {
                return true;
            }
            if (MainCanvas.screenWidth == 640 && MainCanvas.screenHeight == 360)
            {
                return true;
            }
            return false;
        }
        // Widths other than 176, 208 and 240 give true for every remaining kind. Width 240 is
        // decided per kind here, and the two narrow widths are handled after this block.
        if (MainCanvas.screenWidth != 176 && MainCanvas.screenWidth != 208)
        {
            if (MainCanvas.screenWidth == 240)
            {
                // At width 240 the landscape test comes first: kind 11 gives true and every other
                // kind gives false before the per-kind tests are reached. Example: kind 3 in
                // portrait with isLargeScreen gives true; the same in landscape gives false.
                if (isLandscape && kind != 11)
                    return false;
                if (isLandscape && kind == 11)
                    return true;
                if (hasSmallScreen && vibrate && kind == 1)
                    return true;
                if (hasSmallScreen && kind == 2)
                    return true;
                if (isLargeScreen && kind == 3)
                    return true;
                if (hasTouch && isLandscape && kind == 11)
                    return true;
                if (kind == 4)
                    return true;
                return false;
            }
            return true;
        }

        // Widths 176 and 208: kind 8 needs a small screen, kind 6 needs a large one, kind 7 needs
        // neither, and all other kinds give false.
        if (hasSmallScreen && kind == 8)
            return true;
        if (isLargeScreen && kind == 6)
            return true;
        if (kind == 7)
            return true;
        return false;
    }

    /** Gets the connection type.
     */
    public static int getConnectionType()
    {
        return connectionType;
    }

    /** Sets the connection type.
     */
    public static void setConnectionType(int _connectionType)
    {
        connectionType = _connectionType;
    }

    /** Gets the device type number.
     */
    public static int getDeviceKind()
    {
        return deviceKind;
    }

    /** Gets the device model identifier.
     *
     * @return Model string, "_N95" when none is set.
     */
    public static String getDeviceModel()
    {
        String variableA = "_N95";
        if (deviceModel == null)
            return variableA;
        else if (deviceModel.length() == 0)
            return variableA;
        else
            return deviceModel;
    }

    /** Sets both device model and device type.
     *
     * @param string Model identifier string.
     */
    public static void setDeviceModel(String string)
    {
        // string must not be null, since equals is called on it. Each listed suffix maps to a
        // fixed kind from 1 to 12, which usesWideLayout, loadFileResource, requestVisibleItems and
        // initSmileys test.
        deviceModel = string;
        if (string.equals("_N95"))
            deviceKind = 1;
        else if (string.equals("_6500"))
            deviceKind = 2;
        else if (string.equals("_w850"))
            deviceKind = 3;
        else if (string.equals("_d900"))
            deviceKind = 4;
        else if (string.equals("_5800"))
            deviceKind = 5;
        else if (string.equals("_k750"))
            deviceKind = 6;
        else if (string.equals("_d500"))
            deviceKind = 7;
        else if (string.equals("_3250"))
            deviceKind = 8;
        else if (string.equals("_3110c"))
            deviceKind = 9;
        else if (string.equals("_S5230"))
            deviceKind = 10;
        else if (string.equals("_corby"))
            deviceKind = 11;
        else if (string.equals("_Aino"))
            deviceKind = 12;
        else
        {
            // An unrecognised suffix is not kept: the model and kind both fall back to the first
            // entry, so getDeviceModel never returns an unknown suffix after this call.
            deviceModel = "_N95";
            deviceKind = 1;
        }
    }

    /** Replaces pipe characters with spaces.
     */
    public static String replacePipes(String data)
    {
        // The result contains no '|', so it splits as a single field when placed in a
        // pipe-delimited record. null is returned unchanged.
        if (data == null)
            return data;
        return data.replace('|', ' ');
    }

    /** Prints a debug value unless output is silenced.
     */
    public static void logInt(int value)
    {
        if (silent)
            return;
        System.out.println(value);
    }

    /** Prints a debug line unless output is silenced.
     */
    public static void logString(String value)
    {
        if (silent)
            return;
        System.out.println(value);
    }

    /** Sets the time display format mode to 2.
     */
    public static void setTimeMode(int mode)
    {
        timeMode = 2;
    }

    /** Gets the time display format mode.
     */
    public static int getTimeMode()
    {
        return timeMode;
    }

    /** Tests whether a point falls within a rectangle.
     */
    public static boolean pointInRect(int x, int y, int left, int top, int width, int height)
    {
        // Both edges are inclusive, so the area covers width + 1 by height + 1 pixels. Example:
        // left 10 with width 20 accepts x from 10 to 30 and rejects 31.
        if (x < left)
        {
            return false;
        }
        else if (x > left + width)
        {
            return false;
        }
        else if (y < top)
        {
            return false;
        }
        else if (y > top + height)
        {
            return false;
        }
        return true;
    }

    /** Replaces the last word with a closing bracket, or strips the outer characters when there is no space.
     */
    public static String stripBrackets(String data)
    {
        if (data == null)
            return "";
        // Everything from the last space onward is replaced by a single ")". Example: "Name (25
        // km" becomes "Name (25)".
        int idx = data.lastIndexOf(' ');
        if (idx != -1)
        {
            String prefix = data.substring(0, idx);
            String suffix = ")";
            data = prefix + suffix;
            return data;
        }
        // Without a space, the first and last characters are dropped when the text has at least
        // three characters. "(ab)" becomes "ab"; "ab" comes back unchanged.
        int length = data.length();
        if (length >= 3)
        {
            data = data.substring(1, length - 1);
        }
        return data;
    }

    /** Returns a plural-form suffix for an integer string.
     */
    public static String pluralSuffixFor(String number)
    {
        String variableB = "";
        if (number == null)
            return StringTable.getText(666);
        // Only the last character is tested: 1 gives string 664, 2 to 4 give 665, and 0, 5 to 9 or
        // any other ending give 666. No teen check is made, so "11" takes 664 and "12" takes 665.
        if (number.endsWith("0"))
        {
            variableB = StringTable.getText(666);
        }
        else
        {
            if (number.endsWith("1"))
                variableB = StringTable.getText(664);
            else if (number.endsWith("2"))
                variableB = StringTable.getText(665);
            else if (number.endsWith("3"))
                variableB = StringTable.getText(665);
            else if (number.endsWith("4"))
                variableB = StringTable.getText(665);
            else
                variableB = StringTable.getText(666);
        }
        return variableB;
    }

    /** Parses a float string and returns the integer part.
     */
    public static int parseFloatToInt(String str)
    {
        // The cast truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3. null or unparsable
        // text gives -1, which a real "-1" also yields.
        int result = -1;
        try
        {
            float value = Float.parseFloat(str);
            result = (int) value;
        }
        catch (Exception ex)
        {
            result = -1;
        }
        return result;
    }

    /** Filters an enumeration of filenames, dropping names with an extension that is not an image one.
     */
    public static Enumeration filterImageFiles(Enumeration names)
    {
        // Names without a dot pass unfiltered. A dotted name passes only if it ends in jpeg, jpg
        // or gif written all lower case, all upper case or with a capital first letter: "a.Gif"
        // passes, while "a.gIf" and "a.png" do not. Only the ending is tested, so "x.bigif" also
        // passes.
        Vector filtered = new Vector();
        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            int dot = name.indexOf(".");
            boolean accepted = true;

            if (dot != -1)
            {
                accepted = false;
                String data = name;

                if (!data.endsWith("jpeg"))
                {
                    if (!data.endsWith("jpg"))
                    {
                        if (!data.endsWith("gif"))
                        {
                            if (!data.endsWith("JPEG"))
                            {
                                if (!data.endsWith("JPG"))
                                {
                                    if (!data.endsWith("GIF"))
                                    {
                                        if (!data.endsWith("Jpeg"))
                                        {
                                            if (!data.endsWith("Jpg"))
                                            {
                                                if (data.endsWith("Gif"))
                                                    accepted = true;
                                                else
                                                    accepted = false;
                                            }
                                            else
                                            {
                                                accepted = true;
                                            }
                                        }
                                        else
                                        {
                                            accepted = true;
                                        }
                                    }
                                    else
                                    {
                                        accepted = true;
                                    }
                                }
                                else
                                {
                                    accepted = true;
                                }
                            }
                            else
                            {
                                accepted = true;
                            }
                        }
                        else
                        {
                            accepted = true;
                        }
                    }
                    else
                    {
                        accepted = true;
                    }
                }
                else
                {
                    accepted = true;
                }
            }

            if (accepted)
            {
                filtered.addElement(name);
            }
        }
        // The names that pass keep their input order.
        Enumeration result = filtered.elements();
        return result;
    }

    /** Parses a date from "Day Mon DD HH:MM:SS ... YYYY" format into milliseconds.
     */
    public static long parseDateStamp(String dateStr)
    {
        // Fixed offsets follow the Date.toString layout: month name at 4 to 6, day at 8 and 9,
        // hours at 11 and 12, minutes at 14 and 15, seconds at 17 and 18, and the year after the
        // last space. Shorter input throws StringIndexOutOfBoundsException, which is not caught
        // here; only bad numbers give 0.
        long epochMillis = 0L;

        try
        {
            int lastSpace = dateStr.lastIndexOf(' ');
            lastSpace++;
            String year = dateStr.substring(lastSpace, dateStr.length());
            int yearValue = Integer.parseInt(year);
            // The Calendar field constants are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and
            // SECOND. The shared calendar keeps its other fields, milliseconds included, from
            // earlier use.
            calendar.set(0x1, yearValue);

            String month = dateStr.substring(0x4, 0x7);
            // An unknown month name maps to 0, the same as January, instead of failing.
            int monthValue = monthIndexZero(month);
            calendar.set(0x2, monthValue);

            String day = dateStr.substring(0x8, 0xA);
            int dayValue = Integer.parseInt(day);
            calendar.set(0x5, dayValue);

            String hour = dateStr.substring(0xB, 0xD);
            String minute = dateStr.substring(0xE, 0x10);
            String second = dateStr.substring(0x11, 0x13);

            int hourValue = Integer.parseInt(hour);
            int minuteValue = Integer.parseInt(minute);
            int secondValue = Integer.parseInt(second);

            calendar.set(0xB, hourValue);
            calendar.set(0xC, minuteValue);
            calendar.set(0xD, secondValue);

            // The zone name in the string is not read. The fields are taken in the calendar's own
            // zone, the device default from Calendar.getInstance.
            Date parsed = calendar.getTime();
            epochMillis = parsed.getTime();
        }
        catch (NumberFormatException nf)
        {
            epochMillis = 0L;
        }

        return epochMillis;
    }

    /** Shifts a date string by an offset when the offset exceeds 15 minutes.
     */
    public static String formatRelativeDate(String date, long relativeTime)
    {
        // The absolute offset is compared, so a shift of -16 minutes applies just as +16 does.
        // Offsets up to exactly 900000 ms return the input string unchanged.
        long value = relativeTime;
        String dateStr = date;
        long threshold = 900000L;
        if (relativeTime < 0L)
        {
            value = -relativeTime;
        }
        if (value > threshold)
        {
            try
            {
                // Parsing repeats parseDateStamp's offsets on the shared calendar. A bad number
                // leaves the original string as the result, but text too short for the offsets
                // throws.
                int lastSpace = date.lastIndexOf(' ');
                lastSpace++;
                String year = date.substring(lastSpace, date.length());
                int yearValue = Integer.parseInt(year);
                calendar.set(0x1, yearValue);

                String month = date.substring(0x4, 0x7);
                int monthValue = monthIndexZero(month);
                calendar.set(0x2, monthValue);

                String day = date.substring(0x8, 0xA);
                int dayValue = Integer.parseInt(day);
                calendar.set(0x5, dayValue);

                String hour = date.substring(0xB, 0xD);
                String minute = date.substring(0xE, 0x10);
                String second = date.substring(0x11, 0x13);

                int hourValue = Integer.parseInt(hour);
                int minuteValue = Integer.parseInt(minute);
                int secondValue = Integer.parseInt(second);

                calendar.set(0xB, hourValue);
                calendar.set(0xC, minuteValue);
                calendar.set(0xD, secondValue);

                Date parsed = calendar.getTime();
                long epochMillis = parsed.getTime();

                epochMillis += relativeTime;
                Date shifted = new Date(epochMillis);
                // The shifted time is rendered again with Date.toString, so the output keeps the
                // layout the parsers expect, in the device's default zone.
                dateStr = shifted.toString();
            }
            catch (NumberFormatException ex)
            {
            }
        }
        return dateStr;
    }

    /** Converts an internal gender index to its string code.
     */
    public static String genderCodeOf(int gender)
    {
        // Only 1 maps to "f"; 0, 2 and any other value give "m".
        if (gender == 0x1)
        {
            return "f";
        }
        else
        {
            return "m";
        }
    }

    /** Converts a gender code string to its internal index.
     */
    public static int genderToIndex(String genderCode)
    {
        int value = 0;
        // Returns 1 for "f" and 0 for everything else, "m" included. A null code throws on equals.
        if (genderCode.equals("f"))
            value = 0x1;
        else if (genderCode.equals("m"))
            value = 0x0;
        else
            value = 0;
        return value;
    }

    /** Inverts a binary flag.
     */
    public static int invertFlag(int val)
    {
        // Any nonzero value, negatives included, becomes 0; only 0 becomes 1.
        return val == 0 ? 1 : 0;
    }

    /** Converts a gender index to a localized label string.
     */
    public static String genderLabel(int gender)
    {
        String label = null;
        // Index 1 takes string 526, index 2 takes 528, and 0 or any unknown index takes 527.
        if (gender == 0x1)
            label = StringTable.getText(526);
        else if (gender == 0x0)
            label = StringTable.getText(527);
        else if (gender == 0x2)
            label = StringTable.getText(528);
        else
            label = StringTable.getText(527);
        return label;
    }

    /** Converts a localized gender label back to its code string.
     */
    public static String genderCodeFromLabel(String genderLabel)
    {
        String val = "m";
        // Reverses genderLabel: label 526 gives "f", label 528 gives "", and label 527 or any
        // other text gives "m". A round trip of index 2 therefore ends as an empty code. A null
        // label throws on equals.
        if (genderLabel.equals(StringTable.getText(526)))
            val = "f";
        else if (genderLabel.equals(StringTable.getText(527)))
            val = "m";
        else if (genderLabel.equals(StringTable.getText(528)))
            val = "";
        else
            val = "m";
        return val;
    }

    /** Looks up a key in the code table and returns its label, storing the found index.
     */
    public static String lookupMapped(String str, int[] idxOut)
    {
        // idxOut, when given, is zeroed first, so a miss reports index 0, the same slot whose name
        // is returned as the fallback.
        String localized = "";
        if (idxOut != null)
            idxOut[0] = 0;
        // If either table is missing, the result is "" and idxOut stays 0. Once both exist, a null
        // key or a miss returns names[0]; names must be at least as long as codes. Example: a key
        // found at slot 7 returns names[7] and sets idxOut[0] to 7.
        if (CallingCodeTable.names != null && CallingCodeTable.codes != null)
        {
            if (str == null)
            {
                return CallingCodeTable.names[0];
            }
            else
            {
                for (int i = 0; i < CallingCodeTable.codes.length; i++)
                {
                    if (CallingCodeTable.codes[i].equals(str))
                    {
                        if (idxOut != null)
                            idxOut[0] = i;
                        localized = CallingCodeTable.names[i];
                        return localized;
                    }
                }
            }
            return CallingCodeTable.names[0];
        }
        return localized;
    }

    /** Looks up a key in the code table and returns its label, or an empty string.
     */
    public static String reverseLookup(String item)
    {
        // Unlike lookupMapped, a miss gives "" rather than the first name, and only codes is
        // checked for null before names is indexed.
        String result = "";

        if (item == null || CallingCodeTable.codes == null)
        {
            return result;
        }

        for (int i = 0; i < CallingCodeTable.codes.length; i++)
        {
            if (CallingCodeTable.codes[i].equals(item))
            {
                result = CallingCodeTable.names[i];
                break;
            }
        }

        if (result == null)
            result = "";
        return result;
    }

    /** Tests whether a string consists entirely of digit characters.
     */
    public static boolean isAllDigits(String input)
    {
        // An empty string passes, because the loop has nothing to reject; only null gives false
        // before the scan.
        if (input == null)
            return false;
        int length = input.length();
        for (int index = 0; index < length; index++)
        {
            if (Character.isDigit(input.charAt(index)) == false)
                return false;
        }
        return true;
    }

    /** Splits a formatted date string into day, month-number, and year.
     */
    public static void splitDateParts(String dateStr, String[] parts)
    {
        // The array needs at least three slots; a shorter or null array is left untouched. dateStr
        // must follow the Date.toString layout, because the month and day come from fixed offsets.
        if (parts == null)
            return;
        if (parts.length < 0x3)
            return;

        parts[0] = "";
        parts[1] = "";
        parts[2] = "";

        int lastSpace = dateStr.lastIndexOf(' ');
        String year = dateStr.substring(lastSpace + 1);
        String monthName = dateStr.substring(0x4, 0x7);
        String day = dateStr.substring(0x8, 0xA);
        // The month name becomes its 1-based number; an unknown name becomes "0".
        String month = String.valueOf(monthIndexOne(monthName));

        // Leading zeros are dropped, so a day field "05" becomes "5". An all-zero field stays as
        // it is.
        String dayParsed = stripLeadingZeros(day);
        String monthParsed = stripLeadingZeros(month);
        String yearParsed = stripLeadingZeros(year);

        parts[0] = dayParsed;
        parts[1] = monthParsed;
        parts[2] = yearParsed;
    }

    /**
     * Returns the text from the first non-zero character onward. When every character is '0', as
     * in "0" or "00", the loop runs out and the input is returned unchanged. Example: "007" gives
     * "7". An empty string fails the startsWith test and comes back as is.
     */
    private static String stripLeadingZeros(String str)
    {
        if (str.startsWith("0") == false)
        {
            return str;
        }
        int i = 0;
        do
        {
            if (str.charAt(i) != '0')
            {
                return str.substring(i, str.length());
            }
            i++;
        }
        while (i < str.length());
        return str;
    }

    /** Converts a formatted date string to an approximate second count since 1970.
     */
    public static long dateToSeconds(String dateStr)
    {
        // The fields come from the fixed Date.toString offsets, and only number errors are
        // absorbed. The parses run in order, so a bad field keeps the ones before it and leaves
        // itself and all later ones at 0.
        int lastSpace = dateStr.lastIndexOf(' ');
        String yearStr = dateStr.substring(lastSpace + 1);
        String monthStr = dateStr.substring(0x4, 0x7);
        String dayStr = dateStr.substring(0x8, 0xA);
        String hourStr = dateStr.substring(0xB, 0xD);
        String minuteStr = dateStr.substring(0xE, 0x10);
        String secondStr = dateStr.substring(0x11, 0x13);

        long year = 0L;
        long month = 0L;
        long day = 0L;
        long hour = 0L;
        long minute = 0L;
        long second = 0L;

        try
        {
            year = Integer.parseInt(yearStr);
            month = monthIndexOne(monthStr);
            day = Integer.parseInt(dayStr);
            hour = Integer.parseInt(hourStr);
            minute = Integer.parseInt(minuteStr);
            second = Integer.parseInt(secondStr);
        }
        catch (NumberFormatException nf)
        {
        }

        // Years before 1970 clamp to 0. Every month counts 31 days and every year twelve such
        // months, with the month 1-based, so January already adds 31 days. Example: year 1971 in
        // month 1 gives 32140800 + 2678400 seconds before day and time.
        year -= 1970L;
        if (year < 0L)
            year = 0L;

        long epochSeconds = year * 12L * 31L * secondsPerDay
            + month * 31L * secondsPerDay + day * secondsPerDay
            + hour * secondsPerHour + minute * 0x3CL + second;
        return epochSeconds;
    }

    /** Converts a formatted date string to a sortable numeric key.
     */
    public static long dateToKey(String dateStr)
    {
        // Packs the fields into decimal digits laid out as YYYYMMDDhhmmss, so the keys sort in
        // time order while each field stays in range. Example: month 3, day 5 and 14:07:09 add
        // 0305140709 to the year times 10^10.
        int lastSpace = dateStr.lastIndexOf(' ');
        String yearStr = dateStr.substring(lastSpace + 1);
        String monthStr = dateStr.substring(0x4, 0x7);
        String dayStr = dateStr.substring(0x8, 0xA);
        String hourStr = dateStr.substring(0xB, 0xD);
        String minuteStr = dateStr.substring(0xE, 0x10);
        String secondStr = dateStr.substring(0x11, 0x13);

        long year = 0L;
        long month = 0L;
        long day = 0L;
        long hour = 0L;
        long minute = 0L;
        long second = 0L;

        try
        {
            // The parses run in order inside one try, so a failed field keeps the earlier ones and
            // leaves itself and the rest at 0. An unknown month name gives 0 without any
            // exception.
            year = Integer.parseInt(yearStr);
            month = monthIndexOne(monthStr);
            day = Integer.parseInt(dayStr);
            hour = Integer.parseInt(hourStr);
            minute = Integer.parseInt(minuteStr);
            second = Integer.parseInt(secondStr);
        }
        catch (NumberFormatException nf)
        {
        }

        long numericKey = year * 10000000000L + month * 100000000L
            + day * 1000000L + hour * 10000L + minute * 100L + second;
        return numericKey;
    }

    /** Converts a formatted date string to a second count using 31-day months and 360-month years.
     */
    public static long dateToMinutes(String dateStr)
    {
        // Unlike dateToSeconds, the year is not reduced by 1970 and no clamp applies. The month
        // stays 1-based, so January already adds one 31-day month. Example: hour 2 and minute 3
        // contribute 7200 + 180 seconds.
        int lastSpace = dateStr.lastIndexOf(' ');
        String yearStr = dateStr.substring(lastSpace + 1);
        String monthStr = dateStr.substring(0x4, 0x7);
        String dayStr = dateStr.substring(0x8, 0xA);
        String hourStr = dateStr.substring(0xB, 0xD);
        String minuteStr = dateStr.substring(0xE, 0x10);
        String secondStr = dateStr.substring(0x11, 0x13);

        long year = 0L;
        long month = 0L;
        long day = 0L;
        long hour = 0L;
        long minute = 0L;
        long second = 0L;

        try
        {
            year = Integer.parseInt(yearStr);
            month = monthIndexOne(monthStr);
            day = Integer.parseInt(dayStr);
            hour = Integer.parseInt(hourStr);
            minute = Integer.parseInt(minuteStr);
            second = Integer.parseInt(secondStr);
        }
        catch (NumberFormatException nf)
        {
        }

        long epochMinutes = year * 360L * 0x1FL * 0x18L * 0x3CL * 0x3CL
            + month * 0x1FL * 0x18L * 0x3CL * 0x3CL + day * 0x18L * 0x3CL
            * 0x3CL + hour * 0x3CL * 0x3CL + minute * 0x3CL + second;
        return epochMinutes;
    }

    /** Calculates the difference between two dates as months and days.
     */
    public static Integer monthsBetween(String date1, String monthStr2, String dayStr2)
    {
        // The result packs months times 1000 plus days into one Integer, which the caller must
        // split. monthStr2 is a three-letter English month name and dayStr2 a number; date1
        // supplies its month and day from the Date.toString offsets.
        String dayStr1 = "";
        String monthStr1 = "";
        int month1 = 0;
        int day1 = 0;
        int month2 = 0;
        int day2 = 0;

        monthStr1 = date1.substring(0x4, 0x7);
        dayStr1 = date1.substring(0x8, 0xA);

        try
        {
            month1 = monthIndexOne(monthStr1);
            day1 = Integer.parseInt(dayStr1);
            month2 = monthIndexOne(monthStr2);
            day2 = Integer.parseInt(dayStr2);
        }
        catch (NumberFormatException nf)
        {
        }

        // Example: date1 in March on day 10, against "Jan" and "05", gives 2 months and 5 days,
        // returned as 2005.
        int monthDiff = month1 - month2;
        int dayDiff = day1 - day2;

        // When date1's month is earlier, or the month is the same but the day is earlier, the
        // month part becomes (month1 + 1) * 12 and the day part becomes day1 itself. Example:
        // January day 3 against "Mar" gives 24 and 3, so 24003.
        if (monthDiff < 0)
        {
            monthDiff = (month1 + 1) * 12;
            dayDiff = day1;
        }
        else if (monthDiff == 0)
        {
            if (dayDiff < 0)
            {
                dayDiff = day1;
                monthDiff = (month1 + 1) * 12;
            }
        }
        else
        {
            dayDiff = day1 - day2;
            monthDiff = month1 - month2;
        }

        // The absolute values matter only in the last branch, where dayDiff can be negative.
        // Example: month 5 day 2 against "Mar" and "20" gives 2 and 18, so 2018.
        if (monthDiff < 0)
            monthDiff = -monthDiff;
        if (dayDiff < 0)
            dayDiff = -dayDiff;

        int totalDays = monthDiff * 1000 + dayDiff;
        Integer result = new Integer(totalDays);

        return result;
    }

    /** Truncates text to fit width, appending ellipsis.
     */
    public static String truncateWithDots(String text, int maxWidth, TextRenderer device)
    {
        // Text that fits is returned exactly, with no dots. Only overflowing text goes through
        // ellipsize, which keeps a prefix measured with measureFormatted plus "...".
        String fitted = text;
        int spare = maxWidth - device.measureFormatted(fitted);
        if (spare < 0)
            return ellipsize(text, device, maxWidth, 0x3);
        else
            return fitted;
    }

    /** Appends ellipsis and truncates if text overflows.
     */
    public static String fitTextWithEllipsis(String text, int maxWidth, TextRenderer device)
    {
        // Dots are always added. Text that fits on its own but not with "..." appended is still
        // shortened by ellipsize, so that the prefix and dots fit together.
        String withDots = text + "...";
        int spare = maxWidth - device.measureFormatted(withDots);
        if (spare < 0)
            return ellipsize(text, device, maxWidth, 0x3);
        return withDots;
    }

    /** Translates an English 3-letter month abbreviation to a localized label.
     */
    public static String monthLabel(String monthAbbr)
    {
        String label = "";
        // An unknown or differently cased abbreviation, such as "jan", gives "". A null argument
        // throws on equals.
        if (monthAbbr.equals("Jan"))
            label = StringTable.getText(40);
        else if (monthAbbr.equals("Feb"))
            label = StringTable.getText(41);
        else if (monthAbbr.equals("Mar"))
            label = StringTable.getText(42);
        else if (monthAbbr.equals("Apr"))
            label = StringTable.getText(43);
        else if (monthAbbr.equals("May"))
            label = StringTable.getText(44);
        else if (monthAbbr.equals("Jun"))
            label = StringTable.getText(45);
        else if (monthAbbr.equals("Jul"))
            label = StringTable.getText(46);
        else if (monthAbbr.equals("Aug"))
            label = StringTable.getText(47);
        else if (monthAbbr.equals("Sep"))
            label = StringTable.getText(48);
        else if (monthAbbr.equals("Oct"))
            label = StringTable.getText(49);
        else if (monthAbbr.equals("Nov"))
            label = StringTable.getText(50);
        else if (monthAbbr.equals("Dec"))
            label = StringTable.getText(51);
        return label;
    }

    /** Converts a 3-letter English month abbreviation to a 0-based index.
     */
    private static int monthIndexZero(String monthStr)
    {
        int index = 0;
        // An unrecognised name returns 0, the same index as January, so callers cannot detect it.
        if (monthStr.equals("Jan"))
            index = 0;
        else if (monthStr.equals("Feb"))
            index = 1;
        else if (monthStr.equals("Mar"))
            index = 2;
        else if (monthStr.equals("Apr"))
            index = 3;
        else if (monthStr.equals("May"))
            index = 4;
        else if (monthStr.equals("Jun"))
            index = 5;
        else if (monthStr.equals("Jul"))
            index = 6;
        else if (monthStr.equals("Aug"))
            index = 7;
        else if (monthStr.equals("Sep"))
            index = 8;
        else if (monthStr.equals("Oct"))
            index = 9;
        else if (monthStr.equals("Nov"))
            index = 0xA;
        else if (monthStr.equals("Dec"))
            index = 0xB;
        return index;
    }

    /** Converts a 3-letter English month abbreviation to a 1-based index.
     */
    private static int monthIndexOne(String monthStr)
    {
        int index = 0;
        // An unrecognised name returns 0, which no real month uses here, so unlike the zero-based
        // table this one lets a caller tell it apart.
        if (monthStr.equals("Jan"))
            index = 0x1;
        else if (monthStr.equals("Feb"))
            index = 0x2;
        else if (monthStr.equals("Mar"))
            index = 0x3;
        else if (monthStr.equals("Apr"))
            index = 0x4;
        else if (monthStr.equals("May"))
            index = 0x5;
        else if (monthStr.equals("Jun"))
            index = 0x6;
        else if (monthStr.equals("Jul"))
            index = 0x7;
        else if (monthStr.equals("Aug"))
            index = 0x8;
        else if (monthStr.equals("Sep"))
            index = 0x9;
        else if (monthStr.equals("Oct"))
            index = 0xA;
        else if (monthStr.equals("Nov"))
            index = 0xB;
        else if (monthStr.equals("Dec"))
            index = 0xC;
        return index;
    }

    /** Converts a gender code string to a localized gender label.
     */
    public static String genderText(String gender)
    {
        String label = "";
        // Only "m" gets string 52; "f", "" and any other code get 53. A null code throws.
        if (gender.equals("m"))
            label = StringTable.getText(52);
        else
            label = StringTable.getText(53);
        return label;
    }

    /** Formats a number of bytes with a size label.
     */
    public static String formatByteSize(long value)
    {
        // Values above 1024 are shown in units of 1024 with one decimal, cut rather than rounded:
        // 1536 gives "1.5" and 2047 gives "1.9". Exactly 1024 and below print the raw count with
        // string 55 instead of 54. unitSuffix is appended in both cases.
        if (value > 0x400L)
        {
            double doubleValue = value / 1024.0;
            String valueStr = String.valueOf(doubleValue);

            int pos = valueStr.indexOf(".");
            if (pos != -1)
            {
                // pos + 2 keeps the decimal point and one digit after it.
                valueStr = valueStr.substring(0, pos + 2);
            }

            valueStr = valueStr + StringTable.getText(54) + unitSuffix;
            return valueStr;
        }
        else
        {
            return String.valueOf(value) + StringTable.getText(55) + unitSuffix;
        }
    }

    /** Formats a time span given in milliseconds as hours, minutes and seconds ("1:05:09").
     */
    public static String formatDuration(long millis)
    {
        // Hours do not wrap at 24, and minutes and seconds are zero-padded to two digits. Example:
        // 59000 ms gives "0:00:59" and 90000000 ms gives "25:00:00".
        long seconds = millis / 1000L;
        long minutes = seconds / 60L % 60L;
        seconds %= 60L;
        return String.valueOf(millis / 3600000L) + (minutes < 10L ? ":0" : ":") + minutes
                + (seconds < 10L ? ":0" : ":") + seconds;
    }

    /** Word-wraps text into up to three lines and saves a copy of the result.
     */
    public static void wrapTextLines(String text, int maxWidth, int nextWidth, TextRenderer device)
    {
        // All three output lines are cleared first, because wrapTextCore writes only as many lines
        // as it produces. With firstLines 1, the first line is cut at maxWidth and every later
        // line at nextWidth.
        lineBuffer[0] = "";
        lineBuffer[1] = "";
        lineBuffer[2] = "";
        wrapTextCore(text, maxWidth, nextWidth, device, 0x1);
        // savedLines keeps this result after later wrap calls overwrite lineBuffer, which every
        // wrap routine shares.
        savedLines[0] = lineBuffer[0];
        savedLines[1] = lineBuffer[1];
        savedLines[2] = lineBuffer[2];
    }

    /** When text exceeds width, truncates to the last space for cleaner break.
     */
    public static String trimToLastWord(String text, int intA, TextRenderer device)
    {
        // Only one word is dropped, at the last space, so the result can still be wider than intA.
        // Text without a space comes back whole.
        if (intA < device.measureFormatted(text))
        {
            int index = text.lastIndexOf(' ');
            if (index != -1)
            {
                text = text.substring(0, index);
            }
        }
        return text;
    }

    /** Truncates text with an ellipsis to fit within a maximum width.
     */
    public static void truncateToWidth(String text, int maxWidth, TextRenderer device)
    {
        // Only lineBuffer[0] is written; the other lines keep whatever an earlier wrap left there.
        try
        {
            lineBuffer[0] = "";
            if (maxWidth >= device.measureFormatted(text))
            {
                lineBuffer[0] = text;
                return;
            }

            int trimIndex = 0;
            int textLen = text.length();

            // Grows the prefix one character at a time and keeps the last length whose prefix plus
            // "..." is strictly narrower than maxWidth, stopping at the first length that is not.
            // If even "..." alone is too wide, trimIndex stays 0 and the result is just the dots.
            for (int pos = 0; pos < textLen; pos++)
            {
                String candidate = text.substring(0x0, pos) + "...";
                int candidateWidth = device.measureFormatted(candidate);
                if (candidateWidth < maxWidth)
                    trimIndex = pos;
                else
                    break;
            }

            String truncated = text.substring(0x0, trimIndex) + "...";
            lineBuffer[0] = truncated;
        }
        catch (Exception ex)
        {
            // Any failure, a null text included, leaves a fixed marker string as the single line.
            lineBuffer[0] = "*b*";
        }
    }

    /** Word-wraps text using the same tokenizer as wrapTextLines, without reserved first lines.
     */
    public static void wrapSingleLine(String text, int maxWidth, TextRenderer device)
    {
        // firstLines 0 makes every line use maxWidth and skips the empty leading lines
        // wrapTextCore can insert. lineBuffer[2] is not cleared here, so when the text needs fewer
        // than three lines it still holds the third line from an earlier call.
        lineBuffer[0] = "";
        lineBuffer[1] = "";
        wrapTextCore(text, maxWidth, maxWidth, device, 0x0);
    }

    /** Word-wraps text within a given pixel width, ending the second line with an ellipsis on overflow.
     */
    public static void wrapTwoLines(String text, int maxWidth, TextRenderer device)
    {
        lineBuffer[0] = "";
        lineBuffer[1] = "";
        TextRenderer font = device;
        int nextWidth = maxWidth;
        int firstWidth = maxWidth;
        String source = text;

        if (source == null)
            return;

        int lineCount;
        int guard;
        String current;

        try
        {
            // wordBuffer is emptied so that lines from an earlier call cannot count toward the
            // three-line cap.
            wordBuffer.removeAllElements();

            // Fast path: short text without smileys or line breaks that fits on one line
            if (source.length() <= 0xA)
            {
                // A short text leaves this fast path only when it holds both a registered code and
                // a line break. Any other short text that measures within firstWidth is stored
                // whole as one line, smileys included.
                boolean singleLine = true;
                findSmileyAt(0, source, tokenRanges);
                if (tokenRanges[0x2] != -11 && source.indexOf("\n") != -1)
                {
                    singleLine = false;
                }

                if (singleLine && font.measureFormatted(source) <= firstWidth)
                {
                    // Both branches end the same way, since a single line never fills the
                    // three-line buffer.
                    if (addWordLine(source))
                    {
                        copyLinesWithEllipsis(nextWidth, font);
                        return;
                    }
                    else
                    {
                        copyLinesWithEllipsis(nextWidth, font);
                        return;
                    }
                }
            }

            int length = source.length();
            int start = 0;
            int end = 0;
            lineCount = 0;
            int widthLimit = firstWidth;
            int firstSmiley;

            // Short text that failed the fast path goes to the tokenizer, because -2 can never
            // equal the -1 that findSmileyAt reports when it finds no code.
            if (length <= 0xA)
            {
                firstSmiley = -2;
            }
            else
            {
                findSmileyAt(0, source, tokenRanges);
                firstSmiley = tokenRanges[0];
            }

            // Text without smileys is broken by character width
            if (firstSmiley == -1)
            {
                // Character mode: each line takes the longest prefix whose measureText width stays
                // within the limit. Example with 6-pixel characters and a 30-pixel limit: the
                // 6-character prefix is the first one too wide, so end is 6, the line is
                // characters 0 to 4, and the next line starts at 5.
                while (start <= length)
                {
                    if (++lineCount > 0)
                        widthLimit = nextWidth;

                    for (int pos = start; pos <= length; pos++)
                    {
                        if (font.measureText(source.substring(start, pos)) > widthLimit)
                        {
                            end = pos;
                            break;
                        }
                        // Reaching the end sets end one past length, so the substring below takes
                        // the whole rest and the check after it stops the loop.
                        if (pos == length)
                        {
                            end = pos + 1;
                            break;
                        }
                    }

                    // A single character wider than the limit yields an empty line without moving
                    // start. The loop still ends, because addWordLine reports a full buffer after
                    // three lines.
                    if (addWordLine(source.substring(start, end - 0x1)))
                    {
                        copyLinesWithEllipsis(nextWidth, font);
                        return;
                    }

                    start = end - 0x1;
                    if (end > length)
                    {
                        copyLinesWithEllipsis(nextWidth, font);
                        return;
                    }
                }
                copyLinesWithEllipsis(nextWidth, font);
                return;
            }

            // Reset tokenizer for word wrapping
            resetTokenizer2(source);

            guard = 0;
            // If the first call returns null, nothing can be tokenized, and the empty wordBuffer
            // is copied out as is.
            if (nextToken() == null)
            {
                copyLinesWithEllipsis(nextWidth, font);
                return;
            }

            // The tokenizer is rewound and read again, so current holds the first token when the
            // main loop starts.
            resetTokenizer();
            nextToken();
            resetTokenizer();
            current = nextToken();
        }
        catch (Exception ex)
        {
            return;
        }

        // Each pass of the outer loop treats current as the start of a line. The inner do-while
        // then appends tokens until the line overflows, and the token that overflowed comes back
        // here as the next current.
        while (true)
        {
            tokenLoop:
            {
                boolean joining;
                try
                {
                    // Safety cap to prevent infinite loops
                    if (++guard > 3000)
                    {
                        copyLinesWithEllipsis(nextWidth, font);
                        return;
                    }

                    int width = font.measureFormatted(current);
                    int limit;
                    // lineCount never drops below 0, so this path always uses nextWidth; in this
                    // method the two widths are equal anyway.
                    if (lineCount >= 0)
                        limit = nextWidth;
                    else
                        limit = firstWidth;

                    int newline = current.indexOf("\n");
                    int extraBreaks = 0;

                    // Line breaks inside a token are handled exactly as in wrapTextCore.
                    if (newline != -1)
                    {
                        if (current.equals("\n\n"))
                        {
                            current = " ";
                        }
                        else if (current.startsWith("\n\n"))
                        {
                            extraBreaks = current.length() - 2;
                            current = " ";
                        }
                        else if (current.equals("\n"))
                        {
                            current = "";
                        }
                        else
                        {
                            current = current.substring(0, newline) + current.substring(newline + 1);
                        }
                    }

                    if (width >= limit || newline != -1)
                    {
                        if (current.length() > 0 && addWordLine(current))
                        {
                            copyLinesWithEllipsis(nextWidth, font);
                            return;
                        }

                        do
                        {
                            if (extraBreaks <= 0)
                            {
                                current = nextToken();
                                lineCount++;
                                break tokenLoop;
                            }
                            extraBreaks--;
                        }
                        while (!addWordLine(" "));

                        copyLinesWithEllipsis(nextWidth, font);
                        return;
                    }
                    joining = true;
                }
                catch (Exception ex)
                {
                    break;
                }

                /* Text fits on current line: keep appending tokens */
                do
                {
                    String combined;
                    try
                    {
                        if (++guard > 3000)
                        {
                            copyLinesWithEllipsis(nextWidth, font);
                            return;
                        }

                        String next = nextToken();
                        int currentLength = current.length();

                        if (next == null)
                        {
                            if (currentLength > 0 && addWordLine(current))
                            {
                                copyLinesWithEllipsis(nextWidth, font);
                                return;
                            }
                            copyLinesWithEllipsis(nextWidth, font);
                            return;
                        }

                        // Here lineCount >= 0 always holds, so a pending lone space at the start
                        // of any line is dropped.
                        if (currentLength > 0)
                        {
                            if (lineCount >= 0)
                            {
                                if (!current.equals(" "))
                                {
                                    combined = current + next;
                                }
                                else
                                {
                                    combined = next;
                                }
                            }
                            else
                            {
                                combined = current + next;
                            }
                        }
                        else
                        {
                            combined = next;
                        }

                        int width = font.measureFormatted(combined);
                        int limit;
                        if (lineCount >= 0)
                            limit = nextWidth;
                        else
                            limit = firstWidth;

                        int newline = combined.indexOf("\n");
                        if (newline != -1 && !next.equals("\n\n") && !next.startsWith("\n\n"))
                        {
                            if (next.equals("\n"))
                            {
                                next = "";
                                combined = current;
                            }
                            else
                            {
                                int nextNewline = next.indexOf("\n");
                                if (nextNewline != -1)
                                {
                                    next = next.substring(0, nextNewline) + next.substring(nextNewline + 1);
                                }
                            }
                        }

                        // On overflow or a break, the line is stored and next is carried over as
                        // the start of the new line, as in wrapTextCore.
                        if (width > limit || newline != -1)
                        {
                            if (current.length() > 0 && addWordLine(current))
                            {
                                copyLinesWithEllipsis(nextWidth, font);
                                return;
                            }

                            // Begin a new line with the overflow token
                            lineCount++;
                            current = next;
                            joining = false;
                            continue;
                        }
                    }
                    catch (Exception ex)
                    {
                        return;
                    }
                    current = combined;
                }
                while (joining);
            }

            if (current == null)
            {
                return;
            }
        }
    }

    /** Resets the tokenizer scan position.
     */
    private static void resetTokenizer()
    {
        // Rewinds to the start of sourceText and forces a fresh smiley search. sourceText and
        // textLength are kept, so the same text is read again.
        tokenPos = 0;
        tokenState = 0;
        tokenType = -10;
    }

    /** Initializes the tokenizer with a source string.
     */
    private static void resetTokenizer2(String text)
    {
        // A null text leaves the old sourceText in place but marks the tokenizer exhausted, so
        // nextToken returns null at once.
        resetTokenizer();
        if (text != null)
        {
            sourceText = text;
            textLength = text.length();
        }
        else
        {
            tokenState = -2;
        }
    }

    /** Extracts the next token: plain text up to a smiley, or the smiley itself.
     */
    private static String nextToken()
    {
        // Once initSmileys has registered " ", ".", "," and "-" without images, plain tokens are
        // runs free of those characters, and each space or punctuation mark arrives as its own
        // token. Example: "hi, you" gives "hi", ",", " " and "you", then null.
        if (tokenState == -2)
        {
            return null;
        }

        if (tokenPos >= textLength)
        {
            tokenState = -2;
            return null;
        }

        // Safety: if position is invalid, mark as exhausted
        if (tokenPos == -1)
        {
            tokenState = -2;
            return null;
        }

        // -10 means the last search result has been used up. -12 means the plain text before a
        // found code was just returned, so the stored range is still valid and no new search is
        // run.
        if (tokenType == -10)
        {
            findSmileyAt(tokenPos, sourceText, tokenRanges);
            tokenType = tokenRanges[0x2];
            tokenStart = tokenRanges[0x0];
            tokenStop = tokenRanges[0x1];
        }

        if (tokenPos < tokenStart)
        {
            String token = sourceText.substring(tokenPos, tokenStart);
            tokenPos = tokenStart;
            tokenType = -12;
            return token;
        }

        if (tokenPos == tokenStart)
        {
            tokenType = -10;
            String token = sourceText.substring(tokenStart, tokenStop);

            tokenPos = tokenStop;
            return token;
        }

        // With no code left, tokenStart is -1, so neither test above matches and the rest of the
        // text is returned as one token.
        if (tokenType == -11 && tokenPos < textLength)
        {
            String token = sourceText.substring(tokenPos);
            tokenPos = textLength;
            return token;
        }

        // Any other state ends the stream: the empty token is returned once, and later calls
        // return null.
        tokenState = -2;
        return "";
    }

    /** Adds a line of text to the output word buffer; returns true when the buffer is already full.
     */
    private static boolean addWordLine(String text)
    {
        // wordBuffer never holds more than three lines. A true result is the signal every wrap
        // loop uses to stop and copy out.
        if (wordBuffer.size() >= 0x3)
        {
            return true;
        }
        wordBuffer.addElement(text);
        return false;
    }

    /** Copies wrapped lines from wordBuffer to lineBuffer.
     */
    private static boolean copyLinesToOutput(int textSize, TextRenderer device)
    {
        // Copies only as many lines as were produced; slots beyond that keep whatever the caller
        // cleared or left in lineBuffer.
        int lineCount = wordBuffer.size();

        if (lineCount > 0x3)
        {
            lineCount = 0x3;
        }

        for (int i = 0x0; i < lineCount; i++)
        {
            lineBuffer[i] = (String) wordBuffer.elementAt(i);
        }
        return true;
    }

    /** Copies wrapped lines from word buffer with ellipsis truncation on overflow.
     */
    private static boolean copyLinesWithEllipsis(int textSize, TextRenderer device)
    {
        TextRenderer font = device;
        int maxWidth = textSize;

        // A buffer of exactly three lines also counts as overflow, because addWordLine does not
        // record whether more text followed.
        int lineCount = wordBuffer.size();
        boolean overflow = false;

        // Cap at 3 lines regardless of word count
        if (lineCount >= 0x3)
        {
            lineCount = 0x3;
            overflow = true;
        }

        for (int i = 0x0; i < lineCount; i++)
        {
            lineBuffer[i] = (String) wordBuffer.elementAt(i);
        }

        // Truncate the second line with "..." suffix if width exceeded
        if (overflow)
        {
            // Characters are removed from the end of the second line until it fits with "..."
            // appended, keeping at least one. Example with 6-pixel characters, 18-pixel dots and a
            // 60-pixel limit: a 10-character line is cut to 7 characters, 42 + 18 = 60.
            String withDots = lineBuffer[0x1] + "...";
            int width = font.measureFormatted(withDots);
            if (width > maxWidth)
            {
                int keep = lineBuffer[0x1].length();
                while (width > maxWidth)
                {
                    keep--;
                    if (withDots.length() > 0x3 && keep > 0)
                    {
                        withDots = lineBuffer[0x1].substring(0x0, keep) + "...";
                        width = font.measureFormatted(withDots);
                    }
                    else
                    {
                        break;
                    }
                }
            }
            // The third line, copied above, stays in lineBuffer[2].
            lineBuffer[0x1] = withDots;
        }
        return true;
    }

    /** Core word-wrapping engine; the first firstLines lines use firstWidth, the rest nextWidth.
     */
    private static void wrapTextCore(String text, int firstWidth, int nextWidth, TextRenderer device, int firstLines)
    {
        // A null text returns before anything is touched, so lineBuffer keeps what the caller
        // reset.
        if (text == null)  return;

        int lineCount;
        int guard;
        String current;

        try
        {
            // wordBuffer is emptied so that lines from an earlier call cannot count toward the
            // three-line cap.
            wordBuffer.removeAllElements();

            // Fast path: short text without smileys or line breaks that fits on one line
            if (text.length() <= 0xA)
            {
                // A short text leaves the fast path only when it holds both a registered code and
                // a line break; any other short text that fits within firstWidth becomes one line.
                boolean singleLine = true;
                findSmileyAt(0, text, tokenRanges);
                if (tokenRanges[0x2] != -11 && text.indexOf("\n") != -1)
                {
                    singleLine = false;
                }

                if (singleLine && device.measureFormatted(text) <= firstWidth)
                {
                    if (addWordLine(text))
                    {
                        copyLinesToOutput(nextWidth, device);
                        return;
                    }
                    else
                    {
                        copyLinesToOutput(nextWidth, device);
                        return;
                    }
                }
            }

            int length = text.length();
            int start = 0;
            int end = 0;
            lineCount = 0;
            int widthLimit = firstWidth;
            int firstSmiley;

            // Longer text goes to character mode only when findSmileyAt finds no code anywhere.
            // Once punctuation and spaces are registered, any word break sends the text to the
            // tokenizer instead.
            if (length <= 0xA)
            {
                firstSmiley = -2;
            }
            else
            {
                findSmileyAt(0x0, text, tokenRanges);
                firstSmiley = tokenRanges[0x0];
            }

            // Text without smileys is broken by character width
            if (firstSmiley == -1)
            {
                // ++lineCount > firstLines switches to nextWidth after the reserved lines. With
                // firstLines 1, the first line is cut at firstWidth and the second onward at
                // nextWidth.
                while (start <= length)
                {
                    if (++lineCount > firstLines)
                        widthLimit = nextWidth;

                    for (int pos = start; pos <= length; pos++)
                    {
                        // Character mode measures with measureText, while the token path below
                        // uses measureFormatted.
                        if (device.measureText(text.substring(start, pos)) > widthLimit)
                        {
                            end = pos;
                            break;
                        }
                        if (pos == length)
                        {
                            end = pos + 1;
                            break;
                        }
                    }

                    if (addWordLine(text.substring(start, end - 0x1)))
                    {
                        copyLinesToOutput(nextWidth, device);
                        return;
                    }

                    start = end - 0x1;
                    if (end > length)
                    {
                        copyLinesToOutput(nextWidth, device);
                        return;
                    }
                }
                copyLinesToOutput(nextWidth, device);
                return;
            }

            // Reset tokenizer for word wrapping
            resetTokenizer2(text);

            // guard counts every outer and inner step. Past 3000, the lines gathered so far are
            // copied out.
            guard = 0x0;

            // Read first token
            if (nextToken() == null)
            {
                copyLinesToOutput(nextWidth, device);
                return;
            }

            resetTokenizer();
            String first = nextToken();
            boolean indented = false;
            // If the first token alone is wider than firstWidth, the reserved first lines are left
            // empty and the text starts at nextWidth. Example: firstLines 1 with an over-wide
            // first word gives the lines "" and then the text.
            if (firstLines > 0x0 && device.measureFormatted(first) > firstWidth)
            {
                indented = true;
                lineCount = firstLines;

                // Leave the first lines empty when the first token does not fit
                for (int i = 0x0; i < firstLines; i++)
                {
                    if (addWordLine(""))
                    {
                        copyLinesToOutput(nextWidth, device);
                        return;
                    }
                }
            }

            // Reset and read first visible token
            resetTokenizer();
            String token = nextToken();

            // After such an empty first line, a leading space is dropped so the moved text does
            // not start indented. A token that is just " " is kept.
            if (indented && token.length() > 0x1 && token.startsWith(" "))
            {
                token = token.substring(0x1);
            }
            current = token;
        }
        catch (Exception ex)
        {
            return;
        }

        while (true)
        {
            tokenLoop:
            {
                boolean joining;
                try
                {
                    // Safety cap to prevent infinite loops
                    if (++guard > 3000)
                    {
                        copyLinesToOutput(nextWidth, device);
                        return;
                    }

                    // width is taken before any line break is removed, so a token's break
                    // characters count toward its width.
                    int width = device.measureFormatted(current);
                    int limit;
                    if (lineCount >= firstLines)
                        limit = nextWidth;
                    else
                        limit = firstWidth;

                    int newline = current.indexOf("\n");
                    int extraBreaks = 0;

                    // Line breaks arrive inside plain tokens and are handled here before the token
                    // is placed. Exactly two breaks become a " " line. A longer token starting
                    // with two breaks becomes " " and queues one more " " line for each character
                    // after the first two. A lone break becomes "", which is not stored but still
                    // ends the line. Any other token loses its first break and is stored whole as
                    // one line.
                    if (newline != -1)
                    {
                        if (current.equals("\n\n"))
                        {
                            current = " ";
                        }
                        else if (current.startsWith("\n\n"))
                        {
                            extraBreaks = current.length() - 2;
                            current = " ";
                        }
                        else if (current.equals("\n"))
                        {
                            current = "";
                        }
                        else
                        {
                            current = current.substring(0, newline) + current.substring(newline + 1);
                        }
                    }

                    // A token at least as wide as the limit gets a line of its own, and so does
                    // one that held a break. The inner loop uses a strict test instead, so a
                    // joined line may reach the limit exactly.
                    if (width >= limit || newline != -1)
                    {
                        // Token doesn't fit or contains newline
                        if (current.length() > 0 && addWordLine(current))
                        {
                            copyLinesToOutput(nextWidth, device);
                            return;
                        }

                        // Queued " " lines are added until extraBreaks runs out or the buffer
                        // fills. The next token then starts a fresh line.
                        do
                        {
                            if (extraBreaks <= 0)
                            {
                                current = nextToken();
                                lineCount++;
                                break tokenLoop;
                            }
                            extraBreaks--;
                        }
                        while (!addWordLine(" "));

                        copyLinesToOutput(nextWidth, device);
                        return;
                    }
                    joining = true;
                }
                catch (Exception ex)
                {
                    break;
                }

                /* Text fits on current line: keep appending tokens */
                do
                {
                    String combined;
                    try
                    {
                        if (++guard > 3000)
                        {
                            copyLinesToOutput(nextWidth, device);
                            return;
                        }

                        // null from nextToken marks the end: the pending line is stored and the
                        // result copied out.
                        String next = nextToken();
                        int currentLength = current.length();

                        // End of tokens — flush current line and output
                        if (next == null)
                        {
                            if (currentLength > 0 && addWordLine(current))
                            {
                                copyLinesToOutput(nextWidth, device);
                                return;
                            }
                            copyLinesToOutput(nextWidth, device);
                            return;
                        }

                        // Build combined token: current + next, or next alone
                        if (currentLength > 0)
                        {
                            // At the start of a wrapped line, a pending lone space is dropped so
                            // continuation lines do not begin with a blank. Within the reserved
                            // first lines it is kept.
                            if (lineCount >= firstLines)
                            {
                                if (!current.equals(" "))
                                {
                                    combined = current + next;
                                }
                                else
                                {
                                    combined = next;
                                }
                            }
                            else
                            {
                                combined = current + next;
                            }
                        }
                        else
                        {
                            combined = next;
                        }

                        int width = device.measureFormatted(combined);
                        int limit;
                        if (lineCount >= firstLines)
                            limit = nextWidth;
                        else
                            limit = firstWidth;

                        // A break inside next, unless next opens a blank-line run, is removed
                        // before next moves to the following line. A token that is only one break
                        // is dropped entirely, and combined falls back to current.
                        int newline = combined.indexOf("\n");
                        if (newline != -1 && !next.equals("\n\n") && !next.startsWith("\n\n"))
                        {
                            if (next.equals("\n"))
                            {
                                next = "";
                                combined = current;
                            }
                            else
                            {
                                // Strip newline characters from token
                                int nextNewline = next.indexOf("\n");
                                if (nextNewline != -1)
                                {
                                    next = next.substring(0, nextNewline) + next.substring(nextNewline + 1);
                                }
                            }
                        }

                        // On overflow or a break, current is stored, lineCount advances and next
                        // becomes the first token of the new line. Setting joining to false ends
                        // the inner loop, so the outer loop checks next on its own.
                        if (width > limit || newline != -1)
                        {
                            // Token doesn't fit — flush and start new line
                            if (current.length() > 0 && addWordLine(current))
                            {
                                copyLinesToOutput(nextWidth, device);
                                return;
                            }

                            // Begin a new line with the overflow token
                            lineCount++;
                            current = next;
                            joining = false;
                            continue;
                        }
                    }
                    catch (Exception ex)
                    {
                        return;
                    }
                    // The joined text fits, so it becomes the line in progress and the next token
                    // is tried.
                    current = combined;
                }
                while (joining);
            }

            // Check for end of tokens
            if (current == null)
            {
                return;
            }
        }
    }

    /** Wraps text into up to three lines.
     */
    public static void wrapTextToLines(String text, int maxWidth, int nextWidth, TextRenderer device)
    {
        // Same as wrapTextLines except that savedLines is not updated, so an earlier saved result
        // survives.
        lineBuffer[0] = "";
        lineBuffer[1] = "";
        lineBuffer[2] = "";

        wrapTextCore(text, maxWidth, nextWidth, device, 0x1);
    }

    /** Parses a pipe-delimited string into up to 15 fields; returns the index of the last field read, or 15.
     */
    public static int splitFieldsUpTo15(String data, String[] fields)
    {
        // fields needs at least 15 slots, and all of them are cleared to "" first. The return
        // value is the index of the last field when the data ends before 15 fields, and 15
        // otherwise: "a" gives 0, "a|b" gives 1, and "a|b|" gives 2 with that field empty.
        String defValue = "";

        int index = 0;
        int byte2 = 0;
        int byte3 = 0;
        int byte4 = 0;
        int byte5 = 0;
        int byte6 = 0;
        int byte7 = 0;
        int byte8 = 0;
        int byte9 = 0;
        int byte10 = 0;
        int byte11 = 0;
        int byte12 = 0;
        int byte13 = 0;
        int byte14 = 0;
        int byte15 = 0;

        fields[0] = defValue;
        fields[1] = defValue;
        fields[2] = defValue;
        fields[3] = defValue;
        fields[4] = defValue;
        fields[5] = defValue;
        fields[6] = defValue;
        fields[7] = defValue;
        fields[8] = defValue;
        fields[9] = defValue;
        fields[10] = defValue;
        fields[11] = defValue;
        fields[12] = defValue;
        fields[13] = defValue;
        fields[14] = defValue;

        index = data.indexOf("|");
        if (index == -1)
        {
            fields[0] = data;
            return 0;
        }

        String field1 = data.substring(0, index);
        fields[0] = field1;
        index++;

        byte2 = data.indexOf("|", index);
        // Equal positions mean an empty field between two pipes. It stays "" and the scan moves on
        // without returning, so "a||c" returns 2 with field 1 empty.
        if (index != byte2)
        {
            if (byte2 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[1] = field1;
                return 1;
            }
            else
            {
                field1 = data.substring(index, byte2);
                fields[1] = field1;
            }
        }

        // byte2 is never -1 here, since that case returned, so index steps past the pipe. Every
        // later step repeats this pattern one field further on.
        index = byte2 + 1;
        byte3 = data.indexOf("|", index);
        if (index != byte3)
        {
            if (byte3 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[2] = field1;
                return 2;
            }
            else
            {
                field1 = data.substring(index, byte3);
                fields[2] = field1;
            }
        }

        index = byte3 + 1;
        byte4 = data.indexOf("|", index);
        if (index != byte4)
        {
            if (byte4 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[3] = field1;
                return 3;
            }
            else
            {
                field1 = data.substring(index, byte4);
                fields[3] = field1;
            }
        }

        index = byte4 + 1;
        byte5 = data.indexOf("|", index);
        if (index != byte5)
        {
            if (byte5 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[4] = field1;
                return 4;
            }
            field1 = data.substring(index, byte5);
            fields[4] = field1;
        }

        index = byte5 + 1;
        byte6 = data.indexOf("|", index);
        if (index != byte6)
        {
            if (byte6 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[5] = field1;
                return 5;
            }
            else
            {
                field1 = data.substring(index, byte6);
                fields[5] = field1;
            }
        }

        index = byte6 + 1;
        byte7 = data.indexOf("|", index);
        if (index != byte7)
        {
            if (byte7 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[6] = field1;
                return 6;
            }
            field1 = data.substring(index, byte7);
            fields[6] = field1;
        }

        index = byte7 + 1;
        byte8 = data.indexOf("|", index);
        if (index != byte8)
        {
            if (byte8 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[7] = field1;
                return 7;
            }
            field1 = data.substring(index, byte8);
            fields[7] = field1;
        }

        index = byte8 + 1;
        byte9 = data.indexOf("|", index);
        if (index != byte9)
        {
            if (byte9 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[8] = field1;
                return 8;
            }
            field1 = data.substring(index, byte9);
            fields[8] = field1;
        }

        index = byte9 + 1;
        byte10 = data.indexOf("|", index);
        if (index != byte10)
        {
            if (byte10 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[9] = field1;
                return 9;
            }
            else
            {
                field1 = data.substring(index, byte10);
                fields[9] = field1;
            }
        }

        index = byte10 + 1;
        byte11 = data.indexOf("|", index);
        if (index != byte11)
        {
            if (byte11 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[10] = field1;
                return 10;
            }
            else
            {
                field1 = data.substring(index, byte11);
                fields[10] = field1;
            }
        }

        index = byte11 + 1;
        byte12 = data.indexOf("|", index);
        if (index != byte12)
        {
            if (byte12 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[11] = field1;
                return 11;
            }
            field1 = data.substring(index, byte12);
            fields[11] = field1;
        }

        index = byte12 + 1;
        byte13 = data.indexOf("|", index);
        if (index != byte13)
        {
            if (byte13 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[12] = field1;
                return 12;
            }
            field1 = data.substring(index, byte13);
            fields[12] = field1;
        }

        index = byte13 + 1;
        byte14 = data.indexOf("|", index);
        if (index != byte14)
        {
            if (byte14 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[13] = field1;
                return 13;
            }
            field1 = data.substring(index, byte14);
            fields[13] = field1;
        }

        index = byte14 + 1;
        // A pipe after the fifteenth field also leads to 15; anything beyond it is ignored.
        byte15 = data.indexOf("|", index);
        if (index != byte15)
        {
            if (byte15 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[14] = field1;
                return 14;
            }
            field1 = data.substring(index, byte15);
            fields[14] = field1;
        }

        return 15;
    }

    /** Parses a pipe-delimited string into up to 20 fields stored in a String array.
     */
    public static void splitFieldsUpTo20(String data, String[] fields)
    {
        // Same scan as splitFieldsUpTo15, but for 20 fields and with no return value. fields needs
        // at least 20 slots, and anything past the twentieth field is dropped.
        String defValue = "";

        int index = 0;
        int byte2 = 0;
        int byte3 = 0;
        int byte4 = 0;
        int byte5 = 0;
        int byte6 = 0;
        int byte7 = 0;
        int byte8 = 0;
        int byte9 = 0;
        int byte10 = 0;
        int byte11 = 0;
        int byte12 = 0;
        int byte13 = 0;
        int byte14 = 0;
        int byte15 = 0;
        int byte16 = 0;
        int byte17 = 0;
        int byte18 = 0;
        int byte19 = 0;
        int byte20 = 0;

        for (int i = 0; i < 0x14; i++)
        {
            fields[i] = defValue;
        }

        index = data.indexOf("|");
        if (index == -1)
        {
            fields[0] = data;
            return;
        }

        String field1 = data.substring(0, index);
        fields[0] = field1;
        index++;

        byte2 = data.indexOf("|", index);
        if (index != byte2)
        {
            if (byte2 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[1] = field1;
                return;
            }
            else
            {
                field1 = data.substring(index, byte2);
                fields[1] = field1;
            }
        }

        index = byte2 + 1;
        byte3 = data.indexOf("|", index);
        if (index != byte3)
        {
            if (byte3 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[2] = field1;
                return;
            }
            else
            {
                field1 = data.substring(index, byte3);
                fields[2] = field1;
            }
        }

        index = byte3 + 1;
        byte4 = data.indexOf("|", index);
        if (index != byte4)
        {
            if (byte4 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[3] = field1;
                return;
            }
            else
            {
                field1 = data.substring(index, byte4);
                fields[3] = field1;
            }
        }

        index = byte4 + 1;
        byte5 = data.indexOf("|", index);
        if (index != byte5)
        {
            if (byte5 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[4] = field1;
                return;
            }
            field1 = data.substring(index, byte5);
            fields[4] = field1;
        }

        index = byte5 + 1;
        byte6 = data.indexOf("|", index);
        if (index != byte6)
        {
            if (byte6 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[5] = field1;
                return;
            }
            else
            {
                field1 = data.substring(index, byte6);
                fields[5] = field1;
            }
        }

        index = byte6 + 1;
        byte7 = data.indexOf("|", index);
        if (index != byte7)
        {
            if (byte7 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[6] = field1;
                return;
            }
            field1 = data.substring(index, byte7);
            fields[6] = field1;
        }

        index = byte7 + 1;
        byte8 = data.indexOf("|", index);
        if (index != byte8)
        {
            if (byte8 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[7] = field1;
                return;
            }
            field1 = data.substring(index, byte8);
            fields[7] = field1;
        }

        index = byte8 + 1;
        byte9 = data.indexOf("|", index);
        if (index != byte9)
        {
            if (byte9 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[8] = field1;
                return;
            }
            field1 = data.substring(index, byte9);
            fields[8] = field1;
        }

        index = byte9 + 1;
        byte10 = data.indexOf("|", index);
        if (index != byte10)
        {
            if (byte10 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[9] = field1;
                return;
            }
            field1 = data.substring(index, byte10);
            fields[9] = field1;
        }

        index = byte10 + 1;
        byte11 = data.indexOf("|", index);
        if (index != byte11)
        {
            if (byte11 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[10] = field1;
                return;
            }
            else
            {
                field1 = data.substring(index, byte11);
                fields[10] = field1;
            }
        }

        index = byte11 + 1;
        byte12 = data.indexOf("|", index);
        if (index != byte12)
        {
            if (byte12 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[11] = field1;
                return;
            }
            else
            {
                field1 = data.substring(index, byte12);
                fields[11] = field1;
            }
        }

        index = byte12 + 1;
        byte13 = data.indexOf("|", index);
        if (index != byte13)
        {
            if (byte13 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[12] = field1;
                return;
            }
            else
            {
                field1 = data.substring(index, byte13);
                fields[12] = field1;
            }
        }

        index = byte13 + 1;
        byte14 = data.indexOf("|", index);
        if (index != byte14)
        {
            if (byte14 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[13] = field1;
                return;
            }
            else
            {
                field1 = data.substring(index, byte14);
                fields[13] = field1;
            }
        }

        index = byte14 + 1;
        byte15 = data.indexOf("|", index);
        if (index != byte15)
        {
            if (byte15 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[14] = field1;
                return;
            }
            else
            {
                field1 = data.substring(index, byte15);
                fields[14] = field1;
            }
        }

        index = byte15 + 1;
        byte16 = data.indexOf("|", index);
        if (index != byte16)
        {
            if (byte16 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[15] = field1;
                return;
            }
            else
            {
                field1 = data.substring(index, byte16);
                fields[15] = field1;
            }
        }

        index = byte16 + 1;
        byte17 = data.indexOf("|", index);
        if (index != byte17)
        {
            if (byte17 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[16] = field1;
                return;
            }
            else
            {
                field1 = data.substring(index, byte17);
                fields[16] = field1;
            }
        }

        index = byte17 + 1;
        byte18 = data.indexOf("|", index);
        if (index != byte18)
        {
            if (byte18 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[17] = field1;
                return;
            }
            field1 = data.substring(index, byte18);
            fields[17] = field1;
        }

        index = byte18 + 1;
        byte19 = data.indexOf("|", index);
        if (index != byte19)
        {
            if (byte19 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[18] = field1;
                return;
            }
            else
            {
                field1 = data.substring(index, byte19);
                fields[18] = field1;
            }
        }

        index = byte19 + 1;
        byte20 = data.indexOf("|", index);
        if (index != byte20)
        {
            if (byte20 == -1)
            {
                field1 = data.substring(index, data.length());
                fields[19] = field1;
                return;
            }
            else
            {
                field1 = data.substring(index, byte20);
                fields[19] = field1;
            }
        }
    }

    /** Parses a pipe-delimited string into up to 50 fields stored in a String array.
     */
    public static void splitFieldsUpTo50(String data, String[] fields)
    {
        // Gives the same result as the fixed-field splitters, written as a loop for up to 50
        // fields. fields needs 50 slots.
        int index = 0;
        int startIdx = 0;

        for (int i = 0; i < 0x32; i++)
        {
            String defValue = "";
            fields[i] = defValue;
        }

        index = data.indexOf("|");
        if (index == -1)
        {
            fields[0] = data;
            return;
        }

        String field1 = data.substring(0, index);
        fields[0] = field1;
        index++;

        startIdx = data.indexOf("|", index);
        if (index != startIdx)
        {
            if (startIdx == -1)
            {
                field1 = data.substring(index, data.length());
                fields[1] = field1;
                return;
            }
            else
            {
                field1 = data.substring(index, startIdx);
                fields[1] = field1;
            }
        }

        index = startIdx + 1;
        // Each pass reads field i. An empty field leaves "" with startIdx equal to index, so index
        // still moves one past that pipe. Example: "a|b||d" gives a, b, "", d.
        for (int i = 2; i < 0x32; i++)
        {
            startIdx = data.indexOf("|", index);
            if (index != startIdx)
            {
                if (startIdx == -1)
                {
                    field1 = data.substring(index, data.length());
                    fields[i] = field1;
                    return;
                }
                else
                {
                    field1 = data.substring(index, startIdx);
                    fields[i] = field1;
                }
            }
            index = startIdx + 1;
        }
    }

    /** Formats an age field in place with a leading comma and the matching age suffix; clears ages outside 12..70.
     */
    public static void formatAgeSuffix(String[] fields, int fieldIndex)
    {
        // Ages above 70 or below 12, non-numbers and null all clear the field. Within those
        // limits, 12 to 20 always take string 58, and 21 to 70 choose by last digit: 1 gives 56, 2
        // to 4 give 57, the rest give 58. Example: "23" becomes ", 23" followed by string 57.
        try
        {
            String defValue = "";

            int age = Integer.parseInt(fields[fieldIndex]);
            if (age > 0x46)
            {
                fields[fieldIndex] = defValue;
                return;
            }

            if (age < 0xC)
            {
                fields[fieldIndex] = defValue;
                return;
            }

            if (age <= 0xA)
            {
                if (age == 0x1)
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(", ");
                    sb.append(fields[fieldIndex]);
                    sb.append(StringTable.getText(56));

                    defValue = sb.toString();
                    fields[fieldIndex] = defValue;
                    return;
                }
                else if (age >= 0x2 && age <= 0x4)
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(", ");
                    sb.append(fields[fieldIndex]);
                    sb.append(StringTable.getText(57));

                    defValue = sb.toString();
                    fields[fieldIndex] = defValue;
                    return;
                }
                else
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(", ");
                    sb.append(fields[fieldIndex]);
                    sb.append(StringTable.getText(58));

                    defValue = sb.toString();
                    fields[fieldIndex] = defValue;
                    return;
                }
            }
            else if (age <= 0x14)
            {
                StringBuffer sb = new StringBuffer();
                sb.append(", ");
                sb.append(fields[fieldIndex]);
                sb.append(StringTable.getText(58));

                defValue = sb.toString();
                fields[fieldIndex] = defValue;
                return;
            }
            else
            {
                if (fields[fieldIndex].endsWith("1"))
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(", ");
                    sb.append(fields[fieldIndex]);
                    sb.append(StringTable.getText(56));

                    defValue = sb.toString();
                    fields[fieldIndex] = defValue;
                    return;
                }
                else if (fields[fieldIndex].endsWith("2") || fields[fieldIndex].endsWith("3") || fields[fieldIndex].endsWith("4"))
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(", ");
                    sb.append(fields[fieldIndex]);
                    sb.append(StringTable.getText(57));

                    defValue = sb.toString();
                    fields[fieldIndex] = defValue;
                    return;
                }
                else
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(", ");
                    sb.append(fields[fieldIndex]);
                    sb.append(StringTable.getText(58));

                    defValue = sb.toString();
                    fields[fieldIndex] = defValue;
                    return;
                }
            }
        }
        catch (NumberFormatException ex)
        {
            fields[fieldIndex] = "";
            return;
        }
    }

    /** Validates and formats an age string, prepending a comma separator.
     */
    public static void formatAgeNoSuffix(String[] fields, int fieldIndex)
    {
        // Applies the same 12-to-70 check as formatAgeSuffix, but an accepted age only gains the
        // leading ", ": "30" becomes ", 30".
        try
        {
            int age = Integer.parseInt(fields[fieldIndex]);

            if (age > 0x46)
            {
                fields[fieldIndex] = "";
                return;
            }

            if (age < 0xC)
            {
                fields[fieldIndex] = "";
                return;
            }

            StringBuffer sb = new StringBuffer();
            sb.append(", ");
            sb.append(fields[fieldIndex]);

            String result = sb.toString();
            fields[fieldIndex] = result;
        }
        catch (NumberFormatException ex)
        {
            fields[fieldIndex] = "";
            return;
        }
    }

    /** Appends the matching age suffix to a numeric age string.
     */
    public static String formatAgeWithComma(String age)
    {
        // Returns what formatAgeSuffix would store, without touching the argument: ", ", the age
        // as given, then string 56, 57 or 58. Ages outside 12 to 70, non-numbers and null give "".
        // Example: "41" gives ", 41" plus string 56.
        String result = "";
        try
        {
            int val = Integer.parseInt(age);
            if (val > 0x46)
            {
                result = "";
                return result;
            }

            if (val < 0xC)
            {
                result = "";
                return result;
            }

            if (val <= 0xA)
            {
                if (val == 0x1)
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(", ");
                    sb.append(age);
                    sb.append(StringTable.getText(56));
                    result = sb.toString();
                    return result;
                }
                else if (val >= 0x2 && val <= 0x4)
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(", ");
                    sb.append(age);
                    sb.append(StringTable.getText(57));
                    result = sb.toString();
                    return result;
                }
                else
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(", ");
                    sb.append(age);
                    sb.append(StringTable.getText(58));
                    result = sb.toString();
                    return result;
                }
            }
            else if (val <= 0x14)
            {
                StringBuffer sb = new StringBuffer();
                sb.append(", ");
                sb.append(age);
                sb.append(StringTable.getText(58));
                result = sb.toString();
                return result;
            }
            else
            {
                if (age.endsWith("1"))
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(", ");
                    sb.append(age);
                    sb.append(StringTable.getText(56));
                    result = sb.toString();
                    return result;
                }
                else if (age.endsWith("2") || age.endsWith("3") || age.endsWith("4"))
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(", ");
                    sb.append(age);
                    sb.append(StringTable.getText(57));
                    result = sb.toString();
                    return result;
                }
                else
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(", ");
                    sb.append(age);
                    sb.append(StringTable.getText(58));
                    result = sb.toString();
                    return result;
                }
            }
        }
        catch (NumberFormatException ex)
        {
            result = "";
            return result;
        }
    }

    /** Scales an image to a 240 pixel wide image of the given height by nearest-pixel sampling.
     */
    public static Image rearrangeImageTiles(Image sourceImage, int targetWidth, int targetHeight, boolean processAlpha)
    {
        // Source pixels are copied with a fixed step plus an error term: stepX whole pixels per
        // column, and one extra whenever remainderX has added up to 240. Example: a 320-pixel-wide
        // source has stepX 1 and remainderX 80, so every third column skips one extra pixel and
        // each output row consumes exactly 320 source pixels.
        int width = sourceImage.getWidth();
        int height = sourceImage.getHeight();

        int[] rgbArray = new int[width * height];

        sourceImage.getRGB(rgbArray, 0, width, 0, 0, width, height);

        int[] pixels = new int[targetHeight * 240];

        // After each output row, srcIdx has moved exactly one source row. rowSkip then adds height
        // / targetHeight - 1 more rows, and errorY adds one further row whenever the remainder
        // builds up. The same arithmetic also enlarges: a 100-row source into 200 rows gives
        // rowSkip -width, so each source row is used twice.
        int rowSkip = (height / targetHeight - 1) * width;
        int remainderH = height % targetHeight;
        int stepX = width / 240;
        int remainderX = width % 240;

        int outIdx = 0;
        int srcIdx = 0;
        int errorY = 0;

        for (int row = targetHeight; row > 0; row--)
        {
            // Horizontal sub-pixel accumulation
            int errorX = 0;
            for (int col = 240; col > 0; col--)
            {
                pixels[outIdx++] = rgbArray[srcIdx];
                srcIdx += stepX;

                errorX += remainderX;
                if (errorX >= 240)
                {
                    errorX -= 240;
                    srcIdx++;
                }
            }

            // Source row advance including vertical remainder
            srcIdx += rowSkip;

            errorY += remainderH;
            if (errorY >= targetHeight)
            {
                errorY -= targetHeight;
                srcIdx += width;
            }
        }

        // The image is created with no alpha, so any transparency in the source is lost.
        Image result = Image.createRGBImage(pixels, 240, targetHeight, false);

        return result;
    }

    /** Returns the size of the currently loaded file in bytes.
     */
    public static int getFileSize()
    {
        return fileSize;
    }

    /** Opens a file and reads it, preparing it as an Image object when it is small enough for the device.
     */
    private static int loadFileResource(String path)
    {
        // streamPending starts true and is cleared only once the whole file has been read; that
        // flag decides below whether the streams are closed.
        streamPending = true;
        loadStatus = 0;

        // Status codes: 0 means loaded or left pending, 1 means the file is missing, 2 means it is
        // over 10 MB, 3 means a null path or any exception.
        if (path == null)
        {
            loadStatus = 3;
            return 3;
        }

        try
        {
            // Connector mode 1 is READ. The size is taken before existence is checked and stays in
            // fileSize whatever happens next.
            fileConnection = (FileConnection) Connector.open(path, 1);
            fileSize = (int) fileConnection.fileSize();

            if (fileConnection.exists() == false)
                loadStatus = 1;
            else if (fileSize <= 10485760)
            {
                inputStream = fileConnection.openInputStream();
                // For files within the 10 MB limit, handling depends on the device kind. Kinds 2,
                // 9, 7 and 6 decode files up to 4096 bytes and leave larger ones unread with the
                // stream open. Kinds 11 and 4 decode files up to 16384 bytes and read larger ones
                // into imageBytes without decoding. Every other kind reads and decodes any size.
                int kind = deviceKind;
                if (kind != 2 && kind != 9 && kind != 7 && kind != 6)
                {
                    if (kind != 11 && kind != 4)
                    {
                        imageBytes = new byte[fileSize];
                        new DataInputStream(inputStream).readFully(imageBytes, 0, fileSize);
                        streamPending = false;
                        loadedImage = Image.createImage(imageBytes, 0, fileSize);
                        loadStatus = 0;
                    }
                    else if (fileSize > 16384)
                    {
                        loadedImage = null;
                        // The alert shows the size formatted by formatByteSize. loadedImage stays
                        // null, so callers must work from imageBytes.
                        MainCanvas.showAlert(formatByteSize((long) fileSize));
                        imageBytes = new byte[fileSize];
                        new DataInputStream(inputStream).readFully(imageBytes, 0, fileSize);
                        streamPending = false;
                        loadStatus = 0;
                    }
                    else
                    {
                        imageBytes = new byte[fileSize];
                        new DataInputStream(inputStream).readFully(imageBytes, 0, fileSize);
                        streamPending = false;
                        loadedImage = Image.createImage(imageBytes, 0, fileSize);
                        loadStatus = 0;
                    }
                }
                else if (fileSize > 4096)
                {
                    // Nothing is read here. streamPending stays true, so the stream remains open
                    // for readIntoBuffer, and loadStatus is still 0.
                    loadedImage = null;
                    MainCanvas.showAlert(formatByteSize((long) fileSize));
                    loadStatus = 0;
                }
                else
                {
                    imageBytes = new byte[fileSize];
                    new DataInputStream(inputStream).readFully(imageBytes, 0, fileSize);
                    streamPending = false;
                    loadedImage = Image.createImage(imageBytes, 0, fileSize);
                    loadStatus = 0;
                }
            }
            else
                loadStatus = 2;
        }
        catch (Exception ex)
        {
            loadStatus = 3;
        }

        // Streams are closed as soon as the file has been read in full; a pending stream is left
        // open.
        if (streamPending == false)
        {
            closeFileStreams();
        }

        // A nonzero status always closes the streams and drops imageBytes. Status 0 only
        // guarantees imageBytes is not null: when this call read nothing, it is either a one-byte
        // placeholder or an earlier file's bytes.
        if (loadStatus != 0)
        {
            closeFileStreams();
            imageBytes = null;
        }
        else
        {
            if (imageBytes == null)
            {
                imageBytes = new byte[1];
            }
        }

        return loadStatus;
    }

    /** Reads bytes from the open file input stream into the provided buffer.
     */
    public static int readIntoBuffer(byte[] buffer)
    {
        // Returns the count from one read call, which can be less than buffer.length, or -1 at end
        // of stream. End of stream closes nothing, so a caller reading the whole file must repeat
        // until -1 and then call closeFileStreams. Any exception, a missing stream included,
        // closes both streams and returns -1.
        int state = 1;
        int result = -1;

        try
        {
            result = inputStream.read(buffer, 0, buffer.length);
        }
        catch (Exception ex)
        {
            state = 0;
            result = -1;
        }

        if (state == 0)
        {
            closeFileStreams();
        }

        return result;
    }

    /** Closes all open file streams and connections.
     */
    public static void closeFileStreams()
    {
        // Close failures are ignored and both fields are nulled anyway, so a second call finds
        // nothing to close.
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (Exception ex)
            {
            }
            inputStream = null;
        }

        if (fileConnection != null)
        {
            try
            {
                fileConnection.close();
            }
            catch (Exception ex)
            {
            }
            fileConnection = null;
        }
    }

    /** Begins loading a file resource.
     */
    public static int loadFile(String path)
    {
        return loadFileResource(path);
    }

    /** Trims the avatar cache to what the currently shown list needs once enough entries are cached.
     */
    public static void requestVisibleItems()
    {
        // Nothing is trimmed unless the lists are ready and ScreenController.maxAttempts is 4.
        if (!MainCanvas.mainScreenReady)
            return;
        if (ScreenController.maxAttempts != 4)
            return;

        // Picks the list shown on the current screen: screen 14 by tab mode, screens 18, 15 and 65
        // by a fixed list, and screen 26 by mode. Any other screen or mode leaves list null, and
        // nothing happens.
        ItemListView list = null;
        if (MainCanvas.screenId == 14)
        {
            if (MainCanvas.screenMode == 0)
                list = MainCanvas.firstTabList;
            else if (MainCanvas.screenMode == 1)
                list = MainCanvas.secondTabList;
            else if (MainCanvas.screenMode == 2)
                list = MainCanvas.thirdTabList;
        }
        else if (MainCanvas.screenId == 18)
        {
            list = MainCanvas.searchList;
        }
        else if (MainCanvas.screenId == 15)
        {
            list = MainCanvas.historyList;
        }
        else if (MainCanvas.screenId == 26)
        {
            if (MainCanvas.screenMode == 0)
                list = MainCanvas.currentMenu;
            else if (MainCanvas.screenMode == 1)
                list = MainCanvas.activeMenu;
        }
        else if (MainCanvas.screenId == 26)
        {
            // Repeats the test above, so this branch never runs.
            if (MainCanvas.screenMode == 1 && MainCanvas.activeView == MainCanvas.activeMenu)
                list = MainCanvas.activeMenu;
        }
        else if (MainCanvas.screenId == 65)
        {
            list = MainCanvas.detailPanel;
        }

        ItemListView candidate = list;
        ItemListView target;
        if (list == null)
        {
            target = null;
        }
        else
        {
            // The cache must be big enough before trimming. Kinds 5, 11 and 1 wait for 200 cached
            // images on every listed screen. Other kinds trim screens 15 and 26 at once, screen 18
            // once the cache reaches connectionLimit plus the contact count plus 5, and screens 14
            // and 65 once it reaches 10 plus the contact count.
            int kind = deviceKind;
            if (MainCanvas.screenId != 14 && MainCanvas.screenId != 65)
            {
                if (MainCanvas.screenId == 18 || MainCanvas.screenId == 15 || MainCanvas.screenId == 26)
                {
                    if (kind != 5 && kind != 11 && kind != 1)
                    {
                        if (MainCanvas.screenId == 18
                            && SyncWorker.imageCache.size() < SyncWorker.connectionLimit + MainCanvas.getContactIds().size() + 5)
                            target = null;
                        else
                            target = candidate;
                    }
                    else if (SyncWorker.imageCache.size() < 200)
                        target = null;
                    else
                        target = candidate;
                }
                else
                {
                    target = candidate;
                }
            }
            else if (kind != 5 && kind != 11 && kind != 1)
            {
                if (SyncWorker.imageCache.size() < 10 + MainCanvas.getContactIds().size())
                    target = null;
                else
                    target = candidate;
            }
            else if (SyncWorker.imageCache.size() < 200)
                target = null;
            else
                target = candidate;
        }

        if (target == null)
            return;

        // The keys the list shows, the user's own and the contacts' are kept and every other
        // cached avatar is dropped. tempMap is cleared afterwards so it holds no keys between calls.
        tempMap.clear();
        target.collectKeys(tempMap);
        ScreenController.pruneCache(tempMap);
        tempMap.clear();
        target.loadImages();
    }

    /** Retrieves a cached image by its key.
     */
    public static Image getCachedImage(String key)
    {
        // Any exception from the lookup or the cast, such as a stored value that is not an Image,
        // gives null.
        Image result = null;
        Object cached = null;

        try
        {
            cached = SyncWorker.loadImage(key);
            if (cached != null)
            {
                result = (Image) cached;
            }
        }
        catch (Exception ex)
        {
            result = null;
        }

        return result;
    }

    /** Retrieves an ad image by key.
     */
    public static Image getStoredImage(String key)
    {
        // Reads adImages only. A miss returns null without asking SyncWorker to fetch the image,
        // unlike getOrLoadImage.
        Image result = null;
        Object cached = null;

        try
        {
            cached = RecordStoreCache.adImages.get(key);
            if (cached != null)
            {
                result = (Image) cached;
            }
        }
        catch (Exception ex)
        {
            result = null;
        }

        return result;
    }

    /** Gets an ad image, requesting it on miss.
     */
    public static Image getOrLoadImage(String key)
    {
        // A miss queues the key with SyncWorker.queueUpdate and returns null this time, so the
        // caller must draw without the image and ask again later.
        Image result = null;
        Object cached = null;

        try
        {
            cached = RecordStoreCache.adImages.get(key);
            if (cached != null)
            {
                result = (Image) cached;
            }
            else
            {
                SyncWorker.queueUpdate(key);
            }
        }
        catch (Exception ex)
        {
            result = null;
        }

        return result;
    }

    /** Retrieves an ad image or returns the default image as fallback.
     */
    public static Image getImageOrDefault(String key)
    {
        Image result = null;
        Object cached = null;

        try
        {
            cached = RecordStoreCache.adImages.get(key);
            if (cached != null)
            {
                result = (Image) cached;
            }
        }
        catch (Exception ex)
        {
            result = null;
        }

        // Falls back to MainCanvas.defaultUserImage, so the result is null only when that image is
        // null.
        if (result == null)
        {
            result = MainCanvas.defaultUserImage;
        }

        return result;
    }

    /** Retrieves the gender code stored for a specific user.
     */
    public static String getGenderFor(String userId)
    {
        // Within this class, only getAvatarImageFor fills genderMap, and only with "m" or "f". An
        // unknown key gives "".
        String result = (String) genderMap.get(userId);
        if (result == null)
        {
            result = "";
        }
        return result;
    }

    /** Invalidates all cached data for a specific key.
     */
    public static void forgetCachedEntry(String key)
    {
        // The key is removed from the gender table and from SyncWorker's header, version, expiry
        // and image tables. keyRecords is reached only through the key's alias in keyToId, and
        // only while keyToId holds at least 110 entries; keyToId itself keeps the key.
        if (key == null) return;

        if (genderMap != null)  genderMap.remove(key);
        SyncWorker.removeHeader(key);
        SyncWorker.removeHeaderValue(key);

        if (SyncWorker.imageVersions != null)  SyncWorker.imageVersions.remove(key);
        if (SyncWorker.imageExpiry != null)  SyncWorker.imageExpiry.remove(key);
        if (SyncWorker.imageCache != null)  SyncWorker.imageCache.remove(key);

        if (SyncWorker.keyToId != null && SyncWorker.keyToId.size() >= 110)
        {
            String alias = (String) SyncWorker.keyToId.get(key);
            if (alias != null)
            {
                if (SyncWorker.keyRecords != null)  SyncWorker.keyRecords.remove(alias);
            }
        }
    }

    /** Checks whether a cache entry exists for the specified key.
     */
    public static boolean isCachedEntry(String key)
    {
        return SyncWorker.imageCache.containsKey(key);
    }

    /** Gets an avatar image for a user, falling back to gender-based defaults.
     */
    public static Image getAvatarImage(String gender, String key)
    {
        // Only "f" selects the female fallback; "m", "" and any other code fall back to the male
        // icon. Unlike getAvatarImageFor, no gender is remembered and no fetch is requested. A
        // null gender throws.
        int genderIndex = 1; // Default to male

        if (gender.equals("m"))
        {
            genderIndex = 1;
        }
        else if (gender.equals("f"))
        {
            genderIndex = 0;
        }

        Image img = null;

        try
        {
            img = (Image) SyncWorker.loadImage(key);
        }
        catch (Exception ex)
        {
            img = null;
        }

        Image defaultImage;
        if (img != null)
        {
            defaultImage = img;
        }
        else
        {
            if (genderIndex != 0)
                defaultImage = MainCanvas.maleIcon;
            else
                defaultImage = MainCanvas.femaleIcon;
        }

        return defaultImage;
    }

    /** Requests a real avatar when the given image is one of the default avatars.
     */
    public static void refreshAvatar(Image originalImage, String key)
    {
        // The default icons are recognised by identity, so only the shared maleIcon and femaleIcon
        // objects trigger a request; a real avatar is ignored. Nothing is requested unless
        // ScreenController.maxAttempts is 4.
        if (originalImage == null)  return;
        if (ScreenController.maxAttempts != 0x4)  return;

        if (originalImage == MainCanvas.maleIcon)
        {
            SyncWorker.queueRemoval(key);
            return;
        }
        if (originalImage == MainCanvas.femaleIcon)
        {
            SyncWorker.queueRemoval(key);
            return;
        }
    }

    /** Gets an avatar image for a user, remembering the gender and requesting the avatar when missing.
     */
    public static Image getAvatarImageFor(String gender, String key)
    {
        // An explicit "m" or "f" is stored for the key. Any other code falls back to the stored
        // gender, or to male when none is stored. Example: a first call with "f" and a later one
        // with "" both pick the female icon.
        int genderIdx = 1; // Default to male

        if (gender.equals("m"))
        {
            genderIdx = 1;
            genderMap.put(key, gender);
        }
        else if (gender.equals("f"))
        {
            genderIdx = 0;
            genderMap.put(key, gender);
        }
        else
        {
            genderIdx = 1;
            String stored = (String) genderMap.get(key);

            if (stored != null)
            {
                if (stored.equals("m"))
                {
                    genderIdx = 1;
                }
                else if (stored.equals("f"))
                {
                    genderIdx = 0;
                }
            }
        }

        Image img = null;

        try
        {
            img = (Image) SyncWorker.loadImage(key);
        }
        catch (Exception ex)
        {
            img = null;
        }

        // While ScreenController.maxAttempts is 4, a missing avatar is always requested; otherwise only for
        // keys that have a status flag.
        if (ScreenController.maxAttempts == 0x4)
        {
            if (img == null)
            {
                SyncWorker.queueRemoval(key);
            }
        }
        else
        {
            if (img == null && SyncWorker.keyStates.containsKey(key))
            {
                SyncWorker.queueRemoval(key);
            }
        }

        Image defaultImage;
        if (img != null)
        {
            defaultImage = img;
        }
        else
        {
            if (genderIdx != 0)
                defaultImage = MainCanvas.maleIcon;
            else
                defaultImage = MainCanvas.femaleIcon;
        }

        return defaultImage;
    }

    /** Checks whether a status flag is known for a given key.
     */
    public static boolean hasPendingImage(String key)
    {
        // True for any stored flag, whatever its value; it does not check that the flag is "1" or
        // "0".
        String flag = (String) SyncWorker.keyStates.get(key);
        if (flag == null)
            return false;
        return true;
    }

    /** Applies the stored status flag to an item's name colour.
     */
    public static boolean applyVisibility(String key, FormItem menu)
    {
        boolean known = true;

        String flag = (String) SyncWorker.keyStates.get(key);
        if (flag == null)
            flag = "";

        // Only "1" and "0" count as known. A missing flag or any other value gives colorText
        // and false.
        if (flag.equals("1"))
            menu.titleColor = BitmapFont.colorShadow;
        else if (flag.equals("0"))
            menu.titleColor = BitmapFont.colorFace;
        else
        {
            menu.titleColor = BitmapFont.colorText;
            known = false;
        }

        return known;
    }

    /** Sets the font style for a Device object based on a status flag.
     */
    public static void applyFontStyle(String event, TextRenderer device)
    {
        // Only the empty flag switches the colour mode to 1. "1" and "0" change the colour alone,
        // and any other value leaves the renderer untouched. A null flag throws.
        if (event.equals(""))
        {
            device.setColorMode(0x1);
            device.setLastColor(BitmapFont.colorText);
            return;
        }

        if (event.equals("1"))
        {
            device.setLastColor(BitmapFont.colorShadow);
            return;
        }

        if (event.equals("0"))
        {
            device.setLastColor(BitmapFont.colorFace);
            return;
        }
    }

    /** Maps a number string to its plural-form word.
     */
    public static String describeAgeGroup(String ageStr)
    {
        // Endings 11 to 14 are tested first, so those numbers take string 61 before the last-digit
        // rules apply. Otherwise 1 gives 62, 2 to 4 give 63, and any other ending gives 61.
        // Example: "21" gives 62, "23" gives 63 and "112" gives 61.
        String defValue = StringTable.getText(61);

        if (ageStr.endsWith("11"))
        {
            return defValue;
        }
        else if (ageStr.endsWith("12"))
        {
            return defValue;
        }
        else if (ageStr.endsWith("13"))
        {
            return defValue;
        }
        else if (ageStr.endsWith("14"))
        {
            return defValue;
        }
        else if (ageStr.endsWith("1"))
        {
            defValue = StringTable.getText(62);
            return defValue;
        }
        else if (ageStr.endsWith("2"))
        {
            defValue = StringTable.getText(63);
            return defValue;
        }
        else if (ageStr.endsWith("3"))
        {
            defValue = StringTable.getText(63);
            return defValue;
        }
        else if (ageStr.endsWith("4"))
        {
            defValue = StringTable.getText(63);
            return defValue;
        }
        return defValue;
    }

    /** Formats a gender code and optional age combination into a display string.
     */
    public static String formatGenderAge(String gender, String ageStr)
    {
        // The age part already starts with ", " or is empty. "m" and "f" wrap it as string 64 or
        // 65, then the age part, then ")". Any other gender returns the age part alone. Example:
        // "m" with "abc" gives string 64 followed by ")".
        String ageWithComma = formatAgeWithComma(ageStr);
        String result;

        if (!gender.equals("m"))
        {
            if (gender.equals("f"))
            {
                StringBuffer sb = new StringBuffer();
                sb.append(StringTable.getText(65));
                sb.append(ageWithComma);
                sb.append(")");

                result = sb.toString();
            }
            else
            {
                result = ageWithComma;
            }
        }
        else
        {
            StringBuffer sb = new StringBuffer();
            sb.append(StringTable.getText(64));
            sb.append(ageWithComma);
            sb.append(")");

            result = sb.toString();
        }

        return result;
    }

    /** Formats an age with its suffix between " " plus the male or female label (strings 64, 65) and ") "; a non-number gives "".
     */
    public static String ageSuffixWithGender(String gender, String ageStr)
    {
        // The parse only screens the input: an age outside 12 to 70 still passes it and then
        // yields an empty age part, so "m" with "5" gives " ", string 64 and ") ". A gender other
        // than "m" or "f" returns the age part without any label.
        try
        {
            Integer.parseInt(ageStr);
        }
        catch (NumberFormatException ex)
        {
            return "";
        }
        String result = formatAgeWithComma(ageStr);
        if (gender.equals("m"))
        {
            result = " " + StringTable.getText(64) + result + ") ";
        }
        else if (gender.equals("f"))
        {
            result = " " + StringTable.getText(65) + result + ") ";
        }
        return result;
    }

    /** Returns the empty text shown where no status is known.
     */
    public static String emptyString()
    {
        return "";
    }

    /** Validates that a string is a phone number (at least 10 characters, optional leading +).
     */
    public static boolean isPhoneNumber(String text)
    {
        // The length test counts a leading '+', so "+" followed by nine digits passes, while nine
        // digits alone fail.
        if (text == null)
        {
            return false;
        }

        if (text.length() < 10)
        {
            return false;
        }

        char[] chars = text.toCharArray();

        if (chars.length == 0)
        {
            return false;
        }

        int startIdx = 0;

        // Allow leading '+' for international numbers
        if (chars[0] == '+')
        {
            startIdx = 1;
        }

        // Every remaining character must be a digit
        for (int i = startIdx; i < chars.length; i++)
        {
            if (Character.isDigit(chars[i]) == false)
            {
                return false;
            }
        }

        return true;
    }

    /** Wraps text in parentheses.
     */
    public static String wrapInParens(String text)
    {
        StringBuffer sb = new StringBuffer();

        if (text == null)
        {
            sb.append("()" );
            return sb.toString();
        }

        sb.append("(");
        sb.append(text);
        sb.append(")");
        return sb.toString();
    }

    /** Loads an image from resource path.
     */
    public static Image loadImageOrNull(String path)
    {
        // Only IOException is caught, so a resource that is missing or cannot be decoded gives
        // null. A null path throws.
        Image image = null;

        try
        {
            image = Image.createImage(path);
        }
        catch (IOException ex)
        {
        }

        return image;
    }

    /** Transliterates Cyrillic characters to their Latin equivalents.
     */
    public static String transliterateCyrillic(String text)
    {
        // The two strings are parallel tables: a character at index i of the first is replaced by
        // the letter at index i of the second, so both must stay the same length and in step.
        // Characters absent from that table go through the switch, where some become several
        // letters and some become "" and vanish. All other characters are copied unchanged.
        String cyrillic = "\u0430\u0431\u0432\u0433\u0434\u0435\u0436\u0437\u0438\u0439\u043A\u043B\u043C\u043D\u043E\u043F\u0440\u0441\u0442\u0443\u0444\u044B\u044D\u0410\u0411\u0412\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041A\u041B\u041C\u041D\u041E\u041F\u0420\u0421\u0422\u0423\u0424\u042B\u042D";
        String latin = "abvgdegziyklmnoprstufieABVGDEGZIYKLMNOPRSTUFIE";

        // The shared builder is emptied first, and toString hands back this call's result before
        // the next call reuses it.
        translitBuffer.setLength(0);

        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            int idx = cyrillic.indexOf(c);

            if (idx >= 0)
            {
                translitBuffer.append(latin.charAt(idx));
                continue;
            }

            String replacement = null;

            switch (c)
            {
                case 0x401: replacement = "YO"; break;
                case 0x425: replacement = "H"; break;
                case 0x426: replacement = "TS"; break;
                case 0x427: replacement = "CH"; break;
                case 0x428: replacement = "SH"; break;
                case 0x429: replacement = "SHCH"; break;
                case 0x42A: replacement = ""; break;
                case 0x42C: replacement = ""; break;
                case 0x42E: replacement = "YU"; break;
                case 0x42F: replacement = "YA"; break;
                case 0x445: replacement = "h"; break;
                case 0x446: replacement = "ts"; break;
                case 0x447: replacement = "ch"; break;
                case 0x448: replacement = "sh"; break;
                case 0x449: replacement = "shch"; break;
                case 0x44A: replacement = ""; break;
                case 0x44C: replacement = ""; break;
                case 0x44E: replacement = "yu"; break;
                case 0x44F: replacement = "ya"; break;
                case 0x451: replacement = "yo"; break;
                default: break;
            }

            if (replacement != null)
            {
                translitBuffer.append(replacement);
            }
            else
            {
                translitBuffer.append(c);
            }
        }

        return translitBuffer.toString();
    }

    /** Boosts a smiley entry's rating when it is selected by the user.
     */
    public static void boostSmiley(String key)
    {
        // Each selection adds eight points and then re-sorts. Example: a smiley rated 3 reaches 11
        // and moves ahead of any entry rated 10 or less. The sort swaps only on a strictly higher
        // rating, so ties keep their order.
        MenuItem2 entry = findSmiley(key);
        if (entry == null)
        {
            return;
        }

        entry.incrementRating();
        entry.incrementRating();
        entry.incrementRating();
        entry.incrementRating();
        entry.incrementRating();
        entry.incrementRating();
        entry.incrementRating();
        entry.incrementRating();

        resetSmileyOrder();
    }

    /** Resets the rating of every rated smiley that does not occur in the given text.
     */
    public static void refreshSmileySet(String str)
    {
        // Every rated smiley missing from the text is reset, so text without any smiley resets
        // them all; those present keep their rating.
        if (str == null)
        {
            return;
        }

        Vector matches = findAllSmileys(str);
        if (matches == null)
        {
            return;
        }

        for (int i = 0; i < smileyList.size(); i++)
        {
            MenuItem2 entry = (MenuItem2) smileyList.elementAt(i);
            if (!matches.contains(entry))
            {
                entry.resetRating();
            }
        }
        resetSmileyOrder();
    }

    /** Serializes the smiley ratings to a pipe-delimited string.
     */
    public static String serializeSmileys()
    {
        // Produces "_smlrtng|" followed by code|rating| for each entry in current rating order,
        // the layout loadSmileyData reads back. Example: "_smlrtng|:)|12|;)|3|".
        StringBuffer buffer = new StringBuffer();

        buffer.append("_smlrtng");
        buffer.append("|");

        for (int i = 0; i < smileyList.size(); i++)
        {
            MenuItem2 entry = (MenuItem2) smileyList.elementAt(i);
            buffer.append(entry.getLabel());
            buffer.append("|");
            buffer.append(entry.getRating());
            buffer.append("|");
        }

        return buffer.toString();
    }

    /**
     * Like parseIntSafe, this returns 0 for null, empty and bad text; here the empty string simply
     * fails inside parseInt.
     */
    private static int parseIntOrZero(String val)
    {
        if (val == null)
        {
            return 0;
        }

        int result;
        try
        {
            result = Integer.parseInt(val);
        }
        catch (Exception ex)
        {
            result = 0;
        }

        return result;
    }

    /** Stores the serialized smiley ratings; returns true when they changed.
     */
    public static boolean updateLastText(String newText)
    {
        // Returns true only when newText differs from the stored text, and stores it in that case.
        // A false result means nothing changed since the last store or load.
        if (newText == null)
        {
            return false;
        }

        if (lastText == null)
        {
            return false;
        }

        if (!lastText.equals(newText))
        {
            lastText = newText;
            return true;
        }

        return false;
    }

    /** Loads smiley ratings from a pipe-delimited serialized string.
     */
    public static void loadSmileyData(String data)
    {
        if (data == null)
        {
            return;
        }

        // Stored before parsing, so updateLastText treats the loaded text as unchanged even if
        // parsing stops early.
        lastText = data;

        String separator = "|";
        int sepIdx = data.indexOf(separator);

        if (sepIdx == -1)
        {
            return;
        }

        // Everything up to the first pipe is a header and is skipped without being checked.
        String entryData = data.substring(sepIdx + 1);

        int fieldStart = 0;
        int fieldEnd = 0;
        int loopCount = 0;
        String key = "";
        String ratingStr = "";
        int rating = 0;
        MenuItem2 entry = null;

        int dataLen = entryData.length();

        // Parse code/rating pairs
        while (true)
        {
            // Fields alternate between code and rating. Example: ":)|12|;)|3|" sets the :) entry
            // to 12 and the ;) entry to 3. A code that is not registered still has its rating
            // read, but nothing is applied.
            fieldEnd = entryData.indexOf(separator, fieldStart);

            if (fieldStart != fieldEnd)
            {
                if (fieldEnd == -1)
                {
                    if (fieldStart < dataLen)
                    {
                        // A final code with no rating after it is looked up but changes nothing.
                        key = entryData.substring(fieldStart, dataLen);
                        entry = findSmiley(key);
                        return;
                    }
                    return;
                }
                else if (fieldStart > fieldEnd)
                {
                    return;
                }
                else
                {
                    key = entryData.substring(fieldStart, fieldEnd);
                    entry = findSmiley(key);
                }
            }

            fieldStart = fieldEnd + 1;

            // loopCount rises twice per pair, so about 1000 pairs at most are read.
            if (++loopCount > 2000)
            {
                return;
            }

            // Parse rating value
            fieldEnd = entryData.indexOf(separator, fieldStart);

            if (fieldStart != fieldEnd)
            {
                if (fieldEnd == -1)
                {
                    if (fieldStart < dataLen)
                    {
                        // A final rating without a trailing pipe is parsed but not applied,
                        // because the method returns before setRating. serializeSmileys always
                        // ends with a pipe.
                        ratingStr = entryData.substring(fieldStart, dataLen);
                        rating = parseIntOrZero(ratingStr);
                    }
                    return;
                }
                else if (fieldStart > fieldEnd)
                {
                    return;
                }
                else
                {
                    ratingStr = entryData.substring(fieldStart, fieldEnd);
                    rating = parseIntOrZero(ratingStr);
                }
            }

            fieldStart = fieldEnd + 1;

            // Apply rating to entry
            if (entry != null)
            {
                entry.setRating(rating);
            }

            // Safety check
            loopCount++;
            if (loopCount > 2000)
            {
                return;
            }
        }
    }

    /** Sorts rated smileys and refreshes the display arrays.
     */
    public static void resetSmileyOrder()
    {
        // Bubble-sort passes repeat until one makes no swap. Swaps happen only on a strictly
        // higher rating, so equal ratings keep their relative order. The safety counter caps the
        // sort at 10000 passes.
        int smileyCount = smileyList.size();
        if (smileyCount == 0)
        {
            return;
        }

        /* Bubble sort by rating (descending) */
        boolean swapped = true;
        MenuItem2 tempEntry;
        int safetyCounter = 0;

        while (swapped == true)
        {
            safetyCounter++;
            if (safetyCounter > 10000)
            {
                break;
            }

            swapped = false;

            int last = smileyList.size() - 1;
            for (int i = 0; i < last; i++)
            {
                int ratingA = ((MenuItem2) smileyList.elementAt(i)).getRating();
                int ratingB = ((MenuItem2) smileyList.elementAt(i + 1)).getRating();

                // Swap if next entry has higher rating
                if (ratingB > ratingA)
                {
                    swapped = true;
                    tempEntry = (MenuItem2) smileyList.elementAt(i);
                    smileyList.setElementAt(smileyList.elementAt(i + 1), i);
                    smileyList.setElementAt(tempEntry, i + 1);
                }
            }
        }

        // smileyOrder must hold at least as many entries as MainCanvas.smileImages, and
        // smileyList at least smileyBarSize() entries, because both loops index them directly. The
        // grid is first restored from smileyOrder, then its first barCount slots are overwritten
        // with the highest-rated smileys.
        for (int i = 0; i < MainCanvas.smileImages.length; i++)
        {
            MenuItem2 entry = (MenuItem2) smileyOrder.elementAt(i);
            MainCanvas.smileImages[i] = entry.getIcon();
            MainCanvas.smileCodes[i] = entry.getLabel();
        }
        int barCount = MainCanvas.smileyBarSize();

        for (int i = 0; i < barCount; i++)
        {
            MenuItem2 entry = (MenuItem2) smileyList.elementAt(i);
            MainCanvas.smileImages[i] = entry.getIcon();
            MainCanvas.smileCodes[i] = entry.getLabel();
        }
    }

    /** Registers a code without an image.
     */
    private static void registerSmileyNoImage(String key, Image image, int type)
    {
        // Stores the code with a null image, whatever image is passed, along with the given type
        // and zero offsets.
        registerSmiley(key, null, type, 0x0, 0x0, 0x0);
    }

    /** Adds an image smiley to the rated list unless its image is already there.
     */
    private static void addSmileyIfUnique(MenuItem2 entry)
    {
        // Only kind 1 entries that have an image qualify. Images are compared by identity, so an
        // alias registered with the same Image object as an entry already listed is rejected.
        if (entry == null)
            return;

        if (entry.getKind() == 0x1)
        {
            Image image = entry.getIcon();
            if (image == null)
                return;

            boolean unique = true;
            for (int i = 0; i < smileyList.size(); i++)
            {
                MenuItem2 other = (MenuItem2) smileyList.elementAt(i);
                Image otherImage = other.getIcon();
                if (otherImage == null)
                {
                    unique = false;
                    break;
                }
                else if (image == otherImage)
                {
                    unique = false;
                    break;
                }
            }

            if (unique)
            {
                smileyList.addElement(entry);
            }
        }
    }

    private static void registerSmiley(String key, Image image, int type,
        int style, int unused, int yOffset)
    {
        // style becomes the extra width and yOffset the vertical offset, and the state starts at
        // 0.
        MenuItem2 entry = new MenuItem2(key, image, type);
        entry.setExtraWidth(style);
        entry.setState(0);
        entry.setOffsetY(yOffset);

        // Only this one code, on kind-5 devices with scrollPosition 2, gets a horizontal shift of
        // -3.
        if (scrollPosition == 2 && deviceKind == 5 && key.equals("~\ufffc"))
        {
            entry.setOffsetX(-3);
        }

        String smileyKey = entry.getLabel();

        // The first character selects the bucket. Codes whose first character is 2048 or above
        // still raise maxChar but are never stored, so neither findSmiley nor the tokenizer can
        // find them. An empty code throws on charAt.
        char firstChar = smileyKey.charAt(0);
        if (firstChar > maxChar)
        {
            maxChar = firstChar;
        }
        if (firstChar < smileyIndex.length)
        {
            if (indexing)
            {
                addSmileyIfUnique(entry);
            }

            Hashtable smileEntryList = smileyIndex[firstChar];
            if (smileEntryList == null)
            {
                smileEntryList = new Hashtable();
                smileyIndex[firstChar] = smileEntryList;
            }

            // A later code with the same text replaces the earlier entry in its bucket.
            smileEntryList.put(smileyKey, entry);

            // The "1" entry keeps per-character bookkeeping
            MenuItem2 metaEntry = (MenuItem2) smileEntryList.get("1");
            // The bookkeeping entry's margin holds the longest code length in this bucket;
            // findSmileyAt starts its longest-match search from that length.
            if (metaEntry == null)
            {
                metaEntry = new MenuItem2(entry.getLabel());
                smileEntryList.put("1", metaEntry);
            }

            int maxLength = metaEntry.getMargin();
            int length = smileyKey.length();

            if (length > maxLength)
            {
                metaEntry.setMargin(length);
            }
            if (length > maxSmileyLength)
            {
                maxSmileyLength = length;
            }
            // The bookkeeping entry takes kind 2 as soon as an entry of any other kind joins the
            // bucket.
            if (2 != entry.getKind())
            {
                metaEntry.setKind(2);
            }
        }
    }

    /** Loads a smiley image file and registers it under the given code.
     */
    private static void registerSmileyFile(String fileName, int index, String code, Image[] images,
        String[] codes, String[] pads, int unusedA, int unusedB, int yOffset)
    {
        // Each file is decoded once and cached in smileImages, so codes that reuse a file share
        // one Image object. Hashtable rejects null values, so a missing file throws at the put
        // instead of storing null.
        String path = "/smiles13x13/" + fileName;
        String spaces = "                    ";
        Image image = (Image) smileImages.get(fileName);
        if (image == null)
        {
            image = loadImageOrNull(path);
            smileImages.put(fileName, image);
        }
        images[index] = image;

        // pads gets one space per three image pixels plus one, up to 20 spaces. Example: a
        // 13-pixel-wide image gets 1 + 4 = 5 spaces.
        int padLength = 1 + images[index].getWidth() / 3;
        if (padLength > spaces.length())
        {
            padLength = spaces.length();
        }
        pads[index] = spaces.substring(0, padLength);
        codes[index] = code;

        // Unlike registerSmiley, the entry is always offered to the rated list whatever indexing
        // is; the bucket handling that follows matches registerSmiley.
        MenuItem2 entry = new MenuItem2(codes[index], images[index]);
        entry.setExtraWidth(0);
        entry.setState(0);
        entry.setOffsetY(yOffset);

        String smileyKey = entry.getLabel();
        char firstChar = smileyKey.charAt(0);
        if (firstChar > maxChar)
        {
            maxChar = firstChar;
        }
        if (firstChar < smileyIndex.length)
        {
            addSmileyIfUnique(entry);

            Hashtable smileEntryList = smileyIndex[firstChar];
            if (smileEntryList == null)
            {
                smileEntryList = new Hashtable();
                smileyIndex[firstChar] = smileEntryList;
            }

            smileEntryList.put(smileyKey, entry);

            MenuItem2 metaEntry = (MenuItem2) smileEntryList.get("1");
            if (metaEntry == null)
            {
                metaEntry = new MenuItem2(entry.getLabel());
                smileEntryList.put("1", metaEntry);
            }

            int maxLength = metaEntry.getMargin();
            int length = smileyKey.length();
            if (length > maxLength)
            {
                metaEntry.setMargin(length);
            }
            if (length > maxSmileyLength)
            {
                maxSmileyLength = length;
            }
            if (2 != entry.getKind())
            {
                metaEntry.setKind(2);
            }
        }
    }

    /** Shortens text with a trailing "..." so it fits the given width; the mode selects the measuring method.
     */
    public static String ellipsize(String text, TextRenderer device, int maxWidth, int mode)
    {
        // Text of three characters or fewer becomes its first character plus "...", or just "..."
        // when empty, even if it would fit.
        String dots = "...";
        try
        {
            int keep = 3;
            int length = text.length();
            if (3 >= length)
            {
                if (length > 0)
                {
                    return text.substring(0, 1) + dots;
                }
                return dots;
            }

            // The dots are always measured with measureText. Modes 2, 3 and 4 measure the prefix
            // with measureFormatted, while mode 1 and any other value use measureText. Only mode 4
            // returns text that already fits unchanged.
            int dotsWidth = device.measureText(dots);
            if (mode == 1)
            {
                while (maxWidth >= dotsWidth + device.measureText(text.substring(0, keep)) && ++keep < length)
                {
                }
            }
            else if (mode == 2)
            {
                while (maxWidth >= dotsWidth + device.measureFormatted(text.substring(0, keep)) && ++keep < length)
                {
                }
            }
            else if (mode == 3)
            {
                while (maxWidth >= dotsWidth + device.measureFormatted(text.substring(0, keep)) && ++keep < length)
                {
                }
            }
            else if (mode == 4)
            {
                if (device.measureFormatted(text) <= maxWidth)
                {
                    return text;
                }
                while (maxWidth >= dotsWidth + device.measureFormatted(text.substring(0, keep)) && ++keep < length)
                {
                }
            }
            else
            {
                while (maxWidth >= dotsWidth + device.measureText(text.substring(0, keep)) && ++keep < length)
                {
                }
            }

            // keep starts at 3 and grows while the prefix plus dots fits. The loop exits one past
            // the last fitting length, and this decrement undoes that. Example with 6-pixel
            // characters, 12-pixel dots and a 50-pixel limit: 7 characters are the first too wide,
            // so 6 are kept, 36 + 12 = 48.
            if (--keep > length)
            {
                keep = length;
            }
            // If even three characters do not fit, two are kept and the result may still be too
            // wide. If every prefix fits, the loop stops at the full length and the last character
            // is still replaced by the dots.
            if (keep < 0)
            {
                keep = 0;
            }
            return text.substring(0, keep) + dots;
        }
        catch (Exception ex)
        {
            // Any failure, a null text or renderer included, gives a fixed placeholder.
            return "e...";
        }
    }

    /** Looks up a registered smiley by its exact code.
     */
    private static MenuItem2 findSmiley(String code)
    {
        // Exact match only. null, empty text, or a code whose first character has no bucket gives
        // null.
        if (code == null)
            return null;
        if (code.length() == 0)
            return null;

        int tableSize = smileyIndex.length;
        char firstChar = code.charAt(0);
        Hashtable table;
        if (firstChar < tableSize && (table = smileyIndex[firstChar]) != null)
        {
            return (MenuItem2) table.get(code);
        }
        return null;
    }

    /** Collects the smileys found in a text, skipping type 6 entries.
     */
    private static Vector findAllSmileys(String text)
    {
        // Each search starts at the end of the previous match, so overlapping codes are not
        // reported twice, while a code that appears several times is added once per occurrence.
        // Any exception yields an empty vector.
        Vector found = new Vector();
        try
        {
            int[] range = new int[3];
            MenuItem2 entry = findActiveSmileyAt(0, text, range);
            if (range[2] == -11)
            {
                return found;
            }

            for (; entry != null; entry = findActiveSmileyAt(range[1], text, range))
            {
                if (entry.getKind() != 6)
                {
                    found.addElement(entry);
                }
            }
            return found;
        }
        catch (Exception ex)
        {
            found.removeAllElements();
        }
        return found;
    }

    /** Finds the first smiley code at or after a position; range gets start, end and result code (-12 found, -11 none).
     */
    public static MenuItem2 findSmileyAt(int from, String text, int[] range)
    {
        // range[0] and range[1] stay -1 unless a code is found, and range[2] is -12 on a match and
        // -11 otherwise. A negative start or one past the end reports no match at once.
        range[0] = -1;
        range[1] = -1;
        if (from < 0)
        {
            range[2] = -11;
            return null;
        }

        int length = text.length();
        if (from >= length)
        {
            range[2] = -11;
            return null;
        }

        int tableSize = smileyIndex.length;
        // Positions are tried in order from 'from', so the earliest code wins, and at that
        // position the longest one. Example: with both "*pg" and "*pg*" registered, "*pg*x"
        // matches "*pg*" over positions 0 to 4.
        for (int pos = from; pos < length; pos++)
        {
            char ch = text.charAt(pos);
            Hashtable table;
            if (ch < tableSize && (table = smileyIndex[ch]) != null)
            {
                MenuItem2 meta = (MenuItem2) table.get("1");
                int end = pos + meta.getMargin();
                if (end > length)
                {
                    end = length;
                }
                // Longest match first
                for (; end - pos > 0; end--)
                {
                    MenuItem2 match = (MenuItem2) table.get(text.substring(pos, end));
                    if (match != null)
                    {
                        range[0] = pos;
                        range[1] = end;
                        range[2] = -12;
                        return match;
                    }
                }
            }
        }

        range[2] = -11;
        return null;
    }

    /** Like findSmileyAt, but skips characters whose bookkeeping entry has state 1.
     */
    public static MenuItem2 findActiveSmileyAt(int from, String text, int[] range)
    {
        // Identical to findSmileyAt, except that a bucket whose bookkeeping entry has state 1 is
        // passed over, so every code starting with that character is ignored.
        range[0] = -1;
        range[1] = -1;
        if (from < 0)
        {
            range[2] = -11;
            return null;
        }

        int length = text.length();
        if (from >= length)
        {
            range[2] = -11;
            return null;
        }

        int tableSize = smileyIndex.length;
        for (int pos = from; pos < length; pos++)
        {
            char ch = text.charAt(pos);
            Hashtable table;
            if (ch < tableSize && (table = smileyIndex[ch]) != null)
            {
                boolean active = false;
                MenuItem2 meta = (MenuItem2) table.get("1");
                if (meta.getState() != 1)
                {
                    active = true;
                }
                if (active)
                {
                    int end = pos + meta.getMargin();
                    if (end > length)
                    {
                        end = length;
                    }
                    for (; end - pos > 0; end--)
                    {
                        MenuItem2 match = (MenuItem2) table.get(text.substring(pos, end));
                        if (match != null)
                        {
                            range[0] = pos;
                            range[1] = end;
                            range[2] = -12;
                            return match;
                        }
                    }
                }
            }
        }

        range[2] = -11;
        return null;
    }

    /** Sets the vertical offset of marker icons to a fixed value.
     */
    public static void setMarkerOffset(int offset)
    {
        markerOffset = -7;
    }

    /** Sets the vertical offset of smiley images to a fixed value.
     */
    public static void setSmileOffset(int offset)
    {
        smileOffset = -3;
    }

    /** Registers all built-in codes and smileys and fills the smiley arrays.
     */
    public static void initSmileys(Image[] images, String[] keys, String[] pads)
    {
        // indexing stays false for the image-less codes and marker icons, so none of them enters
        // the rated list. The four punctuation codes registered with type 2 are what split words
        // in the tokenizer, and the three registered with type 6 are skipped later by
        // findAllSmileys.
        indexing = false;

        registerSmileyNoImage(" ", null, 0x2);
        registerSmileyNoImage(".", null, 0x2);
        registerSmileyNoImage(",", null, 0x2);
        registerSmileyNoImage("-", null, 0x2);
        registerSmileyNoImage("\u007f", null, 0x6);
        registerSmileyNoImage("\u0080", null, 0x6);
        registerSmileyNoImage("\u0081", null, 0x6);

        // The first marker takes 2 as its extra width and no offset; the markers after it use
        // markerOffset as read at this point.
        registerSmiley("~\ufff2", MainCanvas.hbImage, 1, 2, 0, 0);
        registerSmiley("`\ufffb", MainCanvas.nearImage, 1, 0, 0, markerOffset);
        registerSmiley("`\ufffa", MainCanvas.crossingImage, 1, 0, 0, markerOffset);
        registerSmiley("`\ufff9", MainCanvas.mailsHistoryImage, 1, 0, 0, markerOffset);
        registerSmiley("`\ufff8", MainCanvas.presentIcon, 1, 0, 0, markerOffset);
        registerSmiley("`\ufff7", MainCanvas.profileIcon, 1, 0, 0, markerOffset);
        registerSmiley("`\ufff6", MainCanvas.mailImage, 1, 0, 0, markerOffset);
        registerSmiley("`\ufff5", MainCanvas.smsImage, 1, 0, 0, markerOffset);
        registerSmiley("`\ufff4", MainCanvas.addIcon, 1, 0, 0, markerOffset);
        registerSmiley("`\ufff3", MainCanvas.deleteIcon, 1, 0, 0, markerOffset);

        // This is the vertical offset for the code registered with coinImage: 1, or 3 on kind 5.
        int specialOffset = 1;

        // Device type 5 uses a different offset for this icon
        if (deviceKind == 5)
        {
            specialOffset = 0x3;
        }
        registerSmiley("~\ufffc", MainCanvas.coinImage, 1, 0, 0, specialOffset);

        registerSmiley("`\ufff2", MainCanvas.thumbUpImage, 1, 0, 0, markerOffset);
        registerSmiley("`\ufff1", MainCanvas.thumbImage, 1, 0, 0, markerOffset);

        // From here on, every registered smiley may join the rated list.
        indexing = true;
        MainCanvas.updateProgress(-1, true);

        int offset = smileOffset;
        Image image;

        // Each file takes the next slot, from 0 to 0x53, in the caller's arrays. The optional
        // second registration adds a longer alias on the same Image, which the identity check
        // keeps out of the rated list.
        registerSmileyFile("smile1.png", 0x0, ":)", images, keys, pads, 0x0, 0x0, offset);
        image = (Image) smileImages.get("smile1.png");
        if (image != null)
        {
            registerSmiley(":-)", image, 1, 0, 0, offset);
        }

        registerSmileyFile("smile6.png", 0x1, ":D", images, keys, pads, 0x0, 0x0, offset);
        image = (Image) smileImages.get("smile6.png");
        if (image != null)
        {
            registerSmiley(":-D", image, 1, 0, 0, offset);
        }

        registerSmileyFile("smile3.png", 0x2, ";)", images, keys, pads, 0x0, 0x0, offset);
        image = (Image) smileImages.get("smile3.png");
        if (image != null)
        {
            registerSmiley(";-)", image, 1, 0, 0, offset);
        }

        registerSmileyFile("smile15.png", 0x3, "*k*", images, keys, pads, 0x0, 0x0, offset);

        registerSmileyFile("smile2.png", 0x4, ":(", images, keys, pads, 0x0, 0x0, offset);
        image = (Image) smileImages.get("smile2.png");
        if (image != null)
        {
            registerSmiley(":-(", image, 1, 0, 0, offset);
        }

        registerSmileyFile("smile19.png", 0x5, "*h*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile17.png", 0x6, "@}", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile4.png", 0x7, ":\u0440", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile16.png", 0x8, "*l*", images, keys, pads, 0x0, 0x0, offset);

        MainCanvas.updateProgress(-1, true);

        registerSmileyFile("smile12.png", 0x9, "*o*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile8.png", 0xA, "=-\u043E", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile9.png", 0xB, ":'(", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile30.png", 0xC, "*t*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile46.png", 0xD, "8>", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile43.png", 0xE, "*sh", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile41.png", 0xF, "*fl", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile44.png", 0x10, "g1", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile27.png", 0x11, "*r*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile31.png", 0x12, "*c*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile5.png", 0x13, "8)", images, keys, pads, 0x0, 0x0, offset);

        registerSmileyFile("smile7.png", 0x14, ":[", images, keys, pads, 0x0, 0x0, offset);
        image = (Image) smileImages.get("smile7.png");
        if (image != null)
        {
            registerSmiley(":-[", image, 1, 0, 0, offset);
        }

        registerSmileyFile("smile24.png", 0x15, "*i*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile14.png", 0x16, "]:>", images, keys, pads, 0x0, 0x0, offset);

        registerSmileyFile("smile10.png", 0x17, ">:\u043E", images, keys, pads, 0x0, 0x0, offset);
        image = (Image) smileImages.get("smile10.png");
        if (image != null)
        {
            registerSmiley(">:o", image, 1, 0, 0, offset);
        }

        MainCanvas.updateProgress(-1, true);

        registerSmileyFile("smile18.png", 0x18, "%)", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile20.png", 0x19, "*b*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile33.png", 0x1A, "*I-*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile34.png", 0x1B, "*pg*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile11.png", 0x1C, "*f*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile22.png", 0x1D, ":!", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile21.png", 0x1E, "*d*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile28.png", 0x1F, "\\m/", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile29.png", 0x20, "*g*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile25.png", 0x21, "*u*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile26.png", 0x22, "*a*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile32.png", 0x23, "*sl*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile23.png", 0x24, "*s*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile13.png", 0x25, ":\\", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile35.png", 0x26, "%I", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile36.png", 0x27, "*a1*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile37.png", 0x28, "*a2*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile38.png", 0x29, "*bo*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile39.png", 0x2A, "*da*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile40.png", 0x2B, "*dk*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile42.png", 0x2C, "*fr*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile45.png", 0x2D, "*g2*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile47.png", 0x2E, "I)", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile48.png", 0x2F, "*mu*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile49.png", 0x30, "8D", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile50.png", 0x31, "B)", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile51.png", 0x32, "*pi*", images, keys, pads, 0x0, 0x0, offset);

        MainCanvas.updateProgress(-1, true);

        registerSmileyFile("smile52.png", 0x33, ">\\", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile53.png", 0x34, "*z*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile54.png", 0x35, "*sos*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile56.png", 0x36, "*wr*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile57.png", 0x37, "*y*", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile58.png", 0x38, "*ob", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile59.png", 0x39, "*us", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile60.png", 0x3A, "*kt", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile61.png", 0x3B, "*op", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile62.png", 0x3C, "*hm", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile63.png", 0x3D, "*ns", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile64.png", 0x3E, "*sv", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile65.png", 0x3F, "*ku", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile66.png", 0x40, "*gz", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile67.png", 0x41, "*ch", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile68.png", 0x42, "*by", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile69.png", 0x43, "*gu", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile70.png", 0x44, "*kf", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile71.png", 0x45, "*dg", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile72.png", 0x46, "*gm", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile73.png", 0x47, "*pl", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile78.png", 0x48, "*ti", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile74.png", 0x49, "*ci", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile75.png", 0x4A, "*fi", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile76.png", 0x4B, "*ai", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile77.png", 0x4C, "*do", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile79.png", 0x4D, "*ka", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile80.png", 0x4E, "*sw", images, keys, pads, 0x0, 0x0, offset);

        MainCanvas.updateProgress(-1, true);

        registerSmileyFile("smile81.png", 0x4F, "*th", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile82.png", 0x50, "*pg", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile83.png", 0x51, "*ro", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile84.png", 0x52, "*pc", images, keys, pads, 0x0, 0x0, offset);
        registerSmileyFile("smile85.png", 0x53, "*mi", images, keys, pads, 0x0, 0x0, offset);

        // Fill the remaining slots by repeating the list from the start
        int source = 0x0;
        // Slots from 84 onward repeat the list from slot 0: with 90 slots, slots 84 to 89 copy 0
        // to 5. All three arrays must be the same length and at least 84 long.
        for (int k = 0x54; k < images.length; k++)
        {
            images[k] = images[source];
            pads[k] = pads[source];
            keys[k] = keys[source];
            source++;
        }
    }

    /** Reorders the smiley grid along its diagonals in a zigzag and publishes it to the canvas.
     */
    public static void reorderSmileys(int columns, int rows,
        Image[] images, String[] keys, String[] pads)
    {
        // mapping[cell] names the source slot for each grid cell, filled along the anti-diagonals
        // in alternating directions. For 3 columns and 3 rows the grid rows become 0 2 3, then 1 4
        // 7, then 5 6 8.
        int total = rows * columns;
        int[] mapping = new int[total];
        int pass = 0;
        int diagonal = 0;
        int next = 0;

        // The first loop covers diagonals that start in the left column and grows them to at most
        // columns cells. Even passes number their diagonal from the top-right end downward; odd
        // passes number it from the bottom-left end upward.
        for (int row = 0; row < rows; row++)
        {
            if (++diagonal > columns)
                diagonal = columns;

            int base = row * columns;
            int start = next;
            for (int k = 0; k < diagonal; k++)
            {
                int pos = base - k * (columns - 1);
                if (pass % 2 == 0)
                {
                    mapping[pos] = start + diagonal - 1 - k;
                    next++;
                }
                else
                {
                    mapping[pos] = next;
                    next++;
                }
            }
            pass++;
        }

        // The second loop covers diagonals that end in the bottom row, shrinking by one cell
        // whenever the test below holds, which for a square grid is every column.
        int lastRow = (rows - 1) * columns;
        for (int col = 1; col < columns; col++)
        {
            if (mapping.length - (lastRow + col) < rows)
                diagonal--;

            int start = next;
            for (int k = 0; k < diagonal; k++)
            {
                int pos = lastRow + col - k * (columns - 1);
                if (pass % 2 == 0)
                {
                    mapping[pos] = start + diagonal - 1 - k;
                    next++;
                }
                else
                {
                    mapping[pos] = next;
                    next++;
                }
            }
            pass++;
        }

        // The source must have at least rows * columns slots, since mapping indexes it up to that
        // count minus one.
        Image[] oldImages = new Image[images.length];
        String[] oldKeys = new String[images.length];
        String[] oldPads = new String[images.length];
        for (int i = 0; i < images.length; i++)
        {
            oldImages[i] = images[i];
            oldKeys[i] = keys[i];
            oldPads[i] = pads[i];
        }

        // One extra row of slots is allocated for the shift below, so no entry is pushed off the
        // end.
        Image[] newImages = new Image[total + columns];
        String[] newPads = new String[total + columns];
        String[] newKeys = new String[total + columns];
        for (int i = 0; i < mapping.length; i++)
        {
            int from = mapping[i];
            newImages[i] = oldImages[from];
            newKeys[i] = oldKeys[from];
            newPads[i] = oldPads[from];
        }

        // Shift everything down by one row
        for (int i = 0; i < columns; i++)
        {
            // Each pass moves every slot up by one index, columns passes in total, so the grid
            // starts one row lower and the first row holds copies of slot 0 until it is filled
            // below.
            for (int j = newImages.length - 1; j > 0; j--)
            {
                newImages[j] = newImages[j - 1];
                newPads[j] = newPads[j - 1];
                newKeys[j] = newKeys[j - 1];
            }
        }

        // Fill the first row from the second and boost those smileys
        for (int i = 0; i < columns; i++)
        {
            // The new first row repeats the second row's images and codes, and each of those
            // smileys gains 4 rating points.
            newImages[i] = newImages[i + columns];
            newKeys[i] = newKeys[i + columns];
            MenuItem2 entry = findSmiley(newKeys[i]);
            if (entry != null)
            {
                entry.incrementRating();
                entry.incrementRating();
                entry.incrementRating();
                entry.incrementRating();
            }
        }

        // smileyOrder receives one entry per slot, duplicates included, and is appended to without
        // being cleared; resetSmileyOrder later reads it index by index.
        for (int i = 0; i < newImages.length; i++)
        {
            MenuItem2 entry = findSmiley(newKeys[i]);
            if (entry != null)
            {
                smileyOrder.addElement(entry);
            }
        }

        // The new arrays replace MainCanvas's grid arrays, with the pads going into smileNames.
        MainCanvas.smileImages = newImages;
        MainCanvas.smileNames = newPads;
        MainCanvas.smileCodes = newKeys;
    }

    /** Loads font data and the string table from binary resource files.
     */
    public static void loadResources(MainCanvas canvasPanel)
    {
        // Reads the font file, then the bitmap parts, then the string table, in a fixed order that
        // must match each file's layout. Any exception stops loading silently, leaving later
        // fields unset, and both streams are closed in finally.
        DataInputStream fontData = null;
        DataInputStream textData = null;
        try
        {
            Class owner = canvasPanel.getClass();

            InputStream fontStream = owner.getResourceAsStream("/vfd1.bin");
            fontData = new DataInputStream(fontStream);
            // The leading int of each resource file is read and discarded.
            fontData.readInt();

            byte first = fontData.readByte();
            byte second = fontData.readByte();
            byte third = fontData.readByte();

            MainCanvas.vfdByte0 = first;
            MainCanvas.vfdByte1 = second;
            MainCanvas.vfdByte2 = third;

            // Each array is an int length followed by that many bytes, as readByteArray reads it.
            MainCanvas.vfdData0 = readByteArray(fontData);
            MainCanvas.vfdData1 = readByteArray(fontData);
            MainCanvas.vfdData2 = readByteArray(fontData);
            MainCanvas.vfdData3 = readByteArray(fontData);
            MainCanvas.vfdData4 = readByteArray(fontData);

            MainCanvas.updateProgress(-1, true);

            MainCanvas.vfdData5 = readByteArray(fontData);
            MainCanvas.vfdData6 = readByteArray(fontData);
            MainCanvas.vfdData7 = readByteArray(fontData);
            MainCanvas.vfdData8 = readByteArray(fontData);
            MainCanvas.vfdData9 = readByteArray(fontData);
            MainCanvas.vfdData10 = readByteArray(fontData);
            MainCanvas.vfdData11 = readByteArray(fontData);
            MainCanvas.vfdData12 = readByteArray(fontData);
            MainCanvas.vfdData13 = readByteArray(fontData);
            MainCanvas.vfdData14 = readByteArray(fontData);
            MainCanvas.vfdData15 = readByteArray(fontData);
            MainCanvas.vfdData16 = readByteArray(fontData);
            MainCanvas.vfdData17 = readByteArray(fontData);

            MainCanvas.updateProgress(-1, true);

            MainCanvas.vfb1Part1 = readByteMatrix("vfb1_1.bin", owner);
            MainCanvas.vfb1Part2 = readByteMatrix("vfb1_2.bin", owner);
            MainCanvas.vfb1Part3 = readByteMatrix("vfb1_3.bin", owner);

            MainCanvas.updateProgress(-1, true);

            MainCanvas.vfb1Part4 = readByteMatrix("vfb1_4.bin", owner);
            MainCanvas.vfb1Part5 = readByteMatrix("vfb1_5.bin", owner);
            MainCanvas.vfb2Part1 = readByteMatrix("vfb2_1.bin", owner);
            MainCanvas.vfb2Part2 = readByteMatrix("vfb2_2.bin", owner);
            MainCanvas.vfb2Part3 = readByteMatrix("vfb2_3.bin", owner);
            MainCanvas.vfb2Part4 = readByteMatrix("vfb2_4.bin", owner);
            MainCanvas.vfb2Part5 = readByteMatrix("vfb2_5.bin", owner);

            MainCanvas.updateProgress(-1, true);
            MainCanvas.updateProgress(27, true);

            MainCanvas.vfb3Part1 = readByteMatrix("vfb3_1.bin", owner);
            MainCanvas.vfb3Part2 = readByteMatrix("vfb3_2.bin", owner);
            MainCanvas.vfb3Part3 = readByteMatrix("vfb3_3.bin", owner);
            MainCanvas.vfb3Part4 = readByteMatrix("vfb3_4.bin", owner);
            MainCanvas.vfb3Part5 = readByteMatrix("vfb3_5.bin", owner);
            MainCanvas.vfb4Part1 = readByteMatrix("vfb4_1.bin", owner);
            MainCanvas.vfb4Part2 = readByteMatrix("vfb4_2.bin", owner);
            MainCanvas.vfb4Part3 = readByteMatrix("vfb4_3.bin", owner);

            MainCanvas.updateProgress(-1, true);
            MainCanvas.updateProgress(40, true);

            InputStream textStream = owner.getResourceAsStream("/txt.bin");
            textData = new DataInputStream(textStream);
            textData.readInt();

            // Each of the count entries is a short id, a short byte length and that many UTF-8
            // bytes. Lengths are signed shorts, so each entry must stay under 32768 bytes.
            int count = textData.readInt();
            StringTable.setTable(new String[count]);

            // Report progress about twenty times while reading
            int step = count / 20;
            int nextProgress = step / 2;
            // With fewer than 40 entries, step / 2 is 0, so one report halfway is made instead.
            // Example: 700 entries give step 35 and reports at entries 17, 52, 87 and so on; 20
            // entries give one report at entry 10.
            if (nextProgress == 0)
            {
                nextProgress = count / 2;
                step = count;
            }

            for (int i = 0; i < count; i++)
            {
                short id = textData.readShort();
                short size = textData.readShort();

                if (i == nextProgress)
                {
                    MainCanvas.updateProgress(-1, true);
                    nextProgress += step;
                }

                byte[] bytes = new byte[size];
                textData.readFully(bytes);
                String value = new String(bytes, "UTF-8");

                // Each string is stored under its id rather than its position in the file.
                StringTable.setText(value, id);
            }

            StringTable.loadMenuStrings();
            return;
        }
        catch (Exception ex)
        {
            return;
        }
        finally
        {
            closeQuietly(fontData);
            closeQuietly(textData);
        }
    }

    /**
     * Accepts null and ignores close failures, so finally can call it for streams that were never
     * opened.
     */
    private static void closeQuietly(InputStream in)
    {
        try
        {
            if (in != null)
                in.close();
        }
        catch (Exception ex)
        {
        }
    }

    private static byte[][] readByteMatrix(String fileName, Class owner)
        throws IOException
    {
        // Layout: an ignored int, a row count, then for each row a short length and that many
        // bytes. The stream is closed only when reading succeeds. A missing resource fails on the
        // first read, and that failure reaches loadResources.
        InputStream in = owner.getResourceAsStream("/" + fileName);
        DataInputStream stream = new DataInputStream(in);
        stream.readInt();

        int count = stream.readInt();
        byte[][] rows = new byte[count][];
        for (int i = 0; i < count; i++)
        {
            short length = stream.readShort();
            rows[i] = new byte[length];
            for (int j = 0; j < length; j++)
            {
                rows[i][j] = stream.readByte();
            }
        }
        stream.close();
        return rows;
    }

    private static byte[] readByteArray(DataInputStream stream)
        throws IOException
    {
        // A negative length throws NegativeArraySizeException; otherwise the bytes are read one at
        // a time into a new array.
        int length = stream.readInt();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++)
        {
            bytes[i] = stream.readByte();
        }
        return bytes;
    }
}
