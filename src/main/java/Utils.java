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

public final class Utils {
    /**
     * Public settings from here down to profileLoaded are read and written directly by other
     * classes; no method in this class reads any of them.
     */
    public static boolean offlineMode = false;
    public static boolean demoMode = false;
    public static boolean searchActive = false;
    public static int columnCount = 1;
    public static boolean bannerVisible = false;
    public static int cacheLimit = 64;
    public static int gridRows = 4;
    public static int gridCols = 4;
    /**
     * Starts true; isReady returns it and clearReady sets it false, and no method here sets it
     * back to true.
     */
    private static boolean firstRun = true;
    public static boolean chatOpen = false;
    public static boolean mediaLoading = false;
    public static boolean profileLoaded = false;
    /**
     * Profile number picked by setDeviceProfile, 1 by default; loadImageFile consults it to decide
     * whether a file over 4096 bytes is decoded.
     */
    private static int deviceProfileId = 1;

    public static int retryLimit = 5;
    public static int timeoutSeconds = 6;
    public static int maxItems = 10;
    public static int pendingCount = 0;
    private static boolean pendingFlag = false;
    private static int menuIndex = 0;
    private static boolean menuOpen = false;
    private static int scrollStep = 0;
    private static int listMode = 0;
    public static int selectedIndex = 0;
    private static int historyDepth = 0;
    public static int marginX = 3;
    public static int marginY = 3;
    public static int paddingX = 4;
    public static int paddingY = 5;
    public static int screenWidthRef = 220;
    public static int screenHeightRef = 200;
    public static int borderWidth = 3;
    public static int iconSpacing = 3;
    public static int textSpacing = 3;
    public static int rowHeight = 5;
    public static int maxImageWidth = 220;
    public static int maxImageHeight = 200;
    public static int titleHeight = 15;
    public static int fontHeight = 74;
    public static int baselineOffset = -4;
    public static int textColor = 0x37945D;
    /**
     * Monitor object exposed for callers to synchronize on; no method in this class uses it.
     */
    public static final Object lock = new Object();
    public static int highlightColor = 0xFDFAA5;
    public static int borderColor = 0xEFE457;
    public static int shadowColor = 0xF6CA45;
    public static int linkColor = 0xFFC58E;
    public static int accentColor = 0xFF830E;
    public static int dimColor = 0xCF7015;
    public static int cellWidth = 40;
    public static int cellHeight = 40;
    public static String noDataMessage = "Пользователь с введенными \n данными не найден! \n Попробуйте еще раз!   ";
    public static String noDataShortMessage = "Пользователь с введенными \n данными не найден! ";
    public static String networkBusyMessage = "Сеть перегружена! \n Попробуйте еще раз! ";
    public static String searchPromptMessage = "Для поиска заполните \n хотя бы одно поле. ";
    public static boolean debugFlagT = false;
    public static boolean debugFlagU = false;
    public static boolean debugFlagV = false;
    public static String searchFriendsLabel = "\n\n\n Ищу друзей \n\n";
    public static String searchPeopleLabel = "\n\n\n Ищу людей \n\n";
    public static String loadingProfileLabel = "\n\n\n Загружаю анкету \n\n";
    public static String loadingCorrespondenceLabel = "\n\n\n Загружаю переписку \n\n";
    public static String loadingLabel = "\n\n\n Загружаю \n\n";
    /**
     * Output slots of the wrapping methods: wrapTextInternal writes up to three lines here through
     * flushWrapLines, leaving slots it does not reach as the caller cleared them.
     */
    public static String[] headerLines;
    /**
     * wrapText copies headerLines here after wrapping, so that result survives the next wrap,
     * which reuses headerLines.
     */
    public static String[] footerLines;
    private static String[] tabLabels;
    private static String[] fieldLabels;
    /**
     * Single Calendar shared by parseDateToMillis and formatRelativeTime; each call overwrites its
     * year through second fields, so two threads parsing at once would mix each other's values.
     */
    private static Calendar calendar;
    private static Vector pendingItems;
    private static boolean paused;
    /**
     * While this is true, as the static block sets it, every log method returns without printing;
     * no method in this class clears it.
     */
    private static boolean silent;
    private static int connectionMode;
    /**
     * Used by dateToMinutesKey; the static block sets secondsPerDay to 86400 and secondsPerHour to
     * 3600.
     */
    private static int secondsPerDay;
    private static int secondsPerHour;
    /**
     * Appended after every size string built by formatByteSize; empty from the static block.
     */
    public static String unitSuffix;
    /**
     * Scratch list of wrapped lines for the current wrapTextInternal call; addWrapLine refuses a
     * fourth entry and flushWrapLines copies the entries into headerLines.
     */
    private static Vector wrappedLines;
    /**
     * Cursor of nextParseToken in parseText: the index of the next unread character.
     */
    private static int parsePos;
    /**
     * Set to -2 once nextParseToken has reached the end of parseText; resetParseState puts it back
     * to 0.
     */
    private static int parseEnd;
    /**
     * Length of parseText, cached when wrapTextInternal installs a new text for tokenizing.
     */
    private static int parseLength;
    private static String parseText;
    /**
     * Result array for findSmileMatch: [0] is the start of the match, [1] its exclusive end, [2]
     * is -12 when a code was found or -11 when none; with no match both indexes are -1.
     */
    private static int[] parseBounds;
    /**
     * State of nextParseToken: -10 means the next smile code must be looked up before returning,
     * -12 means the plain text before a found code was just returned, and -11 means no further
     * code exists in the text.
     */
    private static int parseState;
    /**
     * Bounds of the pending smile match copied from parseBounds; parseStart is -1 when no code
     * follows the cursor.
     */
    private static int parseStart;
    private static int parseStop;
    /**
     * Image decoded by the last loadImageFile call, or null when that call failed, found the file
     * too large, or skipped decoding for the device profile.
     */
    public static Image currentImage;
    /**
     * Raw bytes of the last file read by loadImageFile, kept even when no Image could be created
     * from them.
     */
    public static byte[] currentImageBytes;
    /**
     * Maps a user name to the last explicit gender, 'm' or 'f', passed to setGenderAndGetIcon;
     * getGenderOf reads it back.
     */
    private static Hashtable genderByName;
    /**
     * Reused by transliterateCyrillic, which empties it at the start of each call.
     */
    private static StringBuffer transliterationBuffer;
    /**
     * Highest first character among registered codes; it is recorded, but lookups bound themselves
     * by smileTable.length instead.
     */
    private static int maxSmileChar;
    /**
     * Smile lookup buckets indexed by a code's first character; each bucket maps full code strings
     * to their MenuItem2 and also holds a '1' entry whose margin is the longest code length in
     * that bucket, which findSmileMatch uses to limit how far it looks ahead.
     */
    private static Hashtable[] smileTable;
    /**
     * Longest code length registered so far across all buckets.
     */
    private static int maxSmileLength;
    /**
     * Images loaded by registerSmileImage keyed by file name, so each file is read once and
     * registerAllSmiles can reuse it for the hyphenated alias codes.
     */
    private static Hashtable smileImages;
    /**
     * Vertical offset registerAllSmiles gives the backtick icon codes; smileAltBase below is the
     * offset given to the image smiles.
     */
    private static int smileNegativeBase;
    private static int smileAltBase;

    static {
        headerLines = null;
        footerLines = null;
        tabLabels = null;
        fieldLabels = null;
        calendar = null;
        // Each label array is pre-filled with empty strings so readers never meet null before the
        // first write.
        headerLines = new String[3];
        for (int index = 0; index < headerLines.length; index++) {
            headerLines[index] = "";
        }

        footerLines = new String[3];
        for (int index = 0; index < footerLines.length; index++) {
            footerLines[index] = "";
        }

        tabLabels = new String[7];
        for (int index = 0; index < tabLabels.length; index++) {
            tabLabels[index] = "";
        }

        int length = (fieldLabels = new String[15]).length;
        for (int index = 0; index < length; index++) {
            fieldLabels[index] = "";
        }


        calendar = Calendar.getInstance();
        pendingItems = null;
        paused = false;
        // Logging starts switched off.
        silent = true;
        connectionMode = 1;
        secondsPerDay = 86400;
        secondsPerHour = 3600;
        new StringBuffer(28);
        unitSuffix = "";
        // Initial capacity 20 growing by 20, although addWrapLine never lets it hold more than
        // three entries.
        wrappedLines = new Vector(20, 20);
        parsePos = 0;
        parseEnd = 0;
        parseLength = 0;
        parseText = "";
        parseBounds = new int[3];
        // -10 makes the first nextParseToken call look up a smile code before it returns anything.
        parseState = -10;
        parseStart = 0;
        parseStop = 0;
        currentImage = null;
        currentImageBytes = null;
        genderByName = new Hashtable(70);
        transliterationBuffer = new StringBuffer();
        maxSmileChar = 0;
        new Hashtable();
        // One bucket slot per character value below 2048; registerSmileFull and registerSmileImage
        // skip codes whose first character is 2048 or higher.
        smileTable = new Hashtable[2048];
        maxSmileLength = 0;
        smileImages = new Hashtable();
        smileNegativeBase = 0;
        smileAltBase = 0;
    }

    public static boolean isReady() {
        return firstRun;
    }

    public static void clearReady(boolean flag) {
        firstRun = false;
    }

    public static void setPendingFlag(boolean flag) {
        pendingFlag = true;
    }

    public static boolean isPendingFlag() {
        return pendingFlag;
    }

    public static void setMenuIndex(int index) {
        menuIndex = 12;
    }

    public static int getMenuIndex() {
        return menuIndex;
    }

    public static void setMenuOpen(boolean open) {
        menuOpen = true;
    }

    public static boolean isMenuOpen() {
        return menuOpen;
    }

    public static void setScrollStep(int step) {
        scrollStep = 45;
    }

    public static int getScrollStep() {
        return scrollStep;
    }

    public static int getListMode() {
        return listMode;
    }

    public static void setListMode(int mode) {
        listMode = 1;
    }

    public static int getHistoryDepth() {
        return historyDepth;
    }

    public static void setHistoryDepth(int depth) {
        historyDepth = depth;
    }

    public static int getDeviceProfileId() {
        return deviceProfileId;
    }

    /**
     * Maps a profile string to deviceProfileId: nine recognised strings give ids 2 to 10 in the
     * order tested, while the first string tested and any unrecognised string both give 1.
     * Matching is exact and case-sensitive through String.equals.
     */
    public static void setDeviceProfile(String profile) {
        if (!profile.equals("_N95")) {
            if (profile.equals("_6500")) {
                deviceProfileId = 2;
                return;
            }
            if (profile.equals("_w850")) {
                deviceProfileId = 3;
                return;
            }
            if (profile.equals("_d900")) {
                deviceProfileId = 4;
                return;
            }
            if (profile.equals("_5800")) {
                deviceProfileId = 5;
                return;
            }
            if (profile.equals("_k750")) {
                deviceProfileId = 6;
                return;
            }
            if (profile.equals("_d500")) {
                deviceProfileId = 7;
                return;
            }
            if (profile.equals("_3250")) {
                deviceProfileId = 8;
                return;
            }
            if (profile.equals("_3110c")) {
                deviceProfileId = 9;
                return;
            }
            if (profile.equals("_S5230")) {
                deviceProfileId = 10;
                return;
            }
        }

        deviceProfileId = 1;
    }

    /**
     * Replaces every '|' with a space, so the result no longer contains the separator that the
     * splitFields methods cut on; null is returned as is.
     */
    public static String replacePipes(String text) {
        if (text == null) {
            return text;
        }

        String result;
        return result = text.replace('|', ' ');
    }

    /**
     * Each log method prints its argument on System.out only while silent is false; with the
     * default true they return at once.
     */
    public static void logBoolean(boolean value) {
        if (silent) {
            return;
        }
        System.out.println(value);
    }

    public static void logInt(int value) {
        if (silent) {
            return;
        }
        System.out.println(value);
    }

    public static void logLong(long value) {
        if (silent) {
            return;
        }
        System.out.println(value);
    }

    public static void logObject(Object value) {
        if (silent) {
            return;
        }
        System.out.println(value);
    }

    public static void logString(String value) {
        if (silent) {
            return;
        }
        System.out.println(value);
    }

    public static void setConnectionMode(int mode) {
        connectionMode = 2;
    }

    public static int getConnectionMode() {
        return connectionMode;
    }

    /**
     * Bounds are inclusive on both sides: with left 10 and width 20, x from 10 through 30 passes,
     * so the tested area is one pixel wider and one taller than width and height.
     */
    public static boolean isPointInRect(int x, int y, int left, int top, int width, int height) {
        if (x < left) {
            return false;
        }
        if (x > left + width) {
            return false;
        }
        if (y < top) {
            return false;
        }
        if (y > top + height) {
            return false;

        }
        return true;
    }

    /**
     * Keeps every name without a dot and drops dotted names unless they end in jpeg, jpg or gif
     * written all lower case, all upper case or with an initial capital; the input order is kept
     * in the returned enumeration.
     */
    public static Enumeration filterImageNames(Enumeration names) {
        Vector vector = new Vector();
        while (names.hasMoreElements()) {
            String name;
            int dot;
            // The extension test runs only for names containing a dot, so a dotless name such as a
            // folder entry is always kept.
            if ((dot = (name = (String) names.nextElement()).indexOf(".")) != -1) {
                String candidate = name;
                // Only whole-name suffixes are checked, so 'photo.JPG' and 'x.tajpg' pass while
                // 'photo.jPg' and 'photo.png' are dropped.
                if ((name.endsWith("jpeg") ? 1 : candidate.endsWith("jpg") ? 1 : candidate.endsWith("gif") ? 1 : candidate.endsWith("JPEG") ? 1 : candidate.endsWith("JPG") ? 1 : candidate.endsWith("GIF") ? 1 : candidate.endsWith("Jpeg") ? 1 : candidate.endsWith("Jpg") ? 1 : candidate.endsWith("Gif") ? 1 : 0) == 0) {
                    continue;
                }
            }
            vector.addElement(name);
        }

        return vector.elements();
    }

    /**
     * Parses a string laid out like Date.toString ('EEE MMM dd HH:mm:ss zzz yyyy') into epoch
     * milliseconds using the shared calendar. Fixed character positions give the month name (4 to
     * 6), day (8 to 9), hour, minute and second, and the year is whatever follows the last space.
     * A NumberFormatException returns 0; a string too short for the fixed positions throws
     * StringIndexOutOfBoundsException, which is not caught here.
     */
    public static long parseDateToMillis(String text) {
        long millis = 0L;
        try {
            String yearText;
            int year = Integer.parseInt(yearText = text.substring(1 + text.lastIndexOf(' ')));
            // Calendar field numbers 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH,
            // HOUR_OF_DAY, MINUTE and SECOND; MONTH is zero-based, hence monthIndexFromName rather
            // than monthNumberFromName.
            calendar.set(1, year);
            String monthText;
            // An unknown or differently cased month name gives 0, so it is read as January without
            // any error.
            int month = monthIndexFromName(monthText = text.substring(4, 7));
            calendar.set(2, month);
            String dayText;
            int day = Integer.parseInt(dayText = text.substring(8, 10));
            calendar.set(5, day);
            String hourText = text.substring(11, 13);
            String minuteText = text.substring(14, 16);
            String secondText = text.substring(17, 19);
            int hour = Integer.parseInt(hourText);
            int minute = Integer.parseInt(minuteText);
            int second = Integer.parseInt(secondText);
            calendar.set(11, hour);
            calendar.set(12, minute);
            calendar.set(13, second);
            // The zone text between the seconds and the year is never read, so the time is taken
            // in the calendar's own zone.
            millis = calendar.getTime().getTime();
        } catch (NumberFormatException nfe) {}

        return millis;
    }

    /**
     * Returns the label moved by millis: when the offset exceeds 15 minutes (900000 ms) in either
     * direction, the label is parsed as in parseDateToMillis, millis is added, and the sum is
     * formatted again with Date.toString. Smaller offsets, and labels with unparsable numbers,
     * come back unchanged. For example an offset of 3600000 turns the label into the same time one
     * hour later.
     */
    public static String formatRelativeTime(String label, long millis) {
        long absMillis = millis;
        // Negating Long.MIN_VALUE overflows back to itself, which stays negative and so falls into
        // the unchanged branch below.
        if (millis < 0L) {
            absMillis = -millis;
        }
        if (absMillis <= 900000L) {
            return label;
        }
        try {
            String yearText;
            int year = Integer.parseInt(yearText = label.substring(1 + label.lastIndexOf(' ')));
            calendar.set(1, year);

            String monthText;
            int month = monthIndexFromName(monthText = label.substring(4, 7));
            calendar.set(2, month);
            
            String dayText;
            int day = Integer.parseInt(dayText = label.substring(8, 10));
            calendar.set(5, day);
            String hourText = label.substring(11, 13);
            String minuteText = label.substring(14, 16);
            String secondText = label.substring(17, 19);
            int hour = Integer.parseInt(hourText);
            int minute = Integer.parseInt(minuteText);
            int second = Integer.parseInt(secondText);
            calendar.set(11, hour);
            calendar.set(12, minute);
            calendar.set(13, second);

            long time;
            long shifted = (time = calendar.getTime().getTime()) + millis;
            // The rebuilt label comes from Date.toString, so it has the same layout and can be
            // passed through this method or the key builders again.
            label = new Date(shifted).toString();
        } catch (NumberFormatException nfe) {}
        return label;
    }

    /**
     * True when every character is a digit by Character.isDigit; an empty string is true because
     * the loop never runs, null is false, and a sign or space makes it false.
     */
    public static boolean isNumeric(String text) {
        if (text == null) {
            return false;
        }
        int length = text.length();
        for (int index = 0; index < length; index++) {
            if (!Character.isDigit(text.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the day, month number and year of a Date.toString-style label into parts[0..2]
     * without leading zeros; an array that is null or shorter than three is left untouched. For a
     * label with month 'Mar' and day '05' the first two parts become '5' and '3'.
     */
    public static void splitDateParts(String label, String[] parts) {
        if (parts == null) {
            return;
        }
        if (parts.length < 3) {
            return;
        }
        parts[0] = "";
        parts[1] = "";
        parts[2] = "";
        String yearPart = label.substring(1 + label.lastIndexOf(' '));
        String monthPart = label.substring(4, 7);
        String dayPart = label.substring(8, 10);
        // monthNumberFromName is one-based, and an unrecognised month name gives '0'.
        String monthNumber = String.valueOf(monthNumberFromName(monthPart));
        parts[0] = stripLeadingZeros(dayPart);
        parts[1] = stripLeadingZeros(monthNumber);
        parts[2] = stripLeadingZeros(yearPart);
    }

    /**
     * Drops leading '0' characters: '007' becomes '7', but a string made only of zeros, such as
     * '000', is returned unchanged because the loop never finds another character.
     */
    private static String stripLeadingZeros(String text) {
        if (!text.startsWith("0")) {
            return text;
        }
        int index = 0;
        do {
            if (text.charAt(index) != '0') {
                return text.substring(index, text.length());
            }
            index++;
        } while (index < text.length());
        return text;
    }

    /**
     * Builds an ordering key in seconds from a Date.toString-style label, counting every month as
     * 31 days and every year as 12 such months since 1970; it is not a real epoch time but it
     * rises with the date. In days the key is years*372 + month*31 + day, so December 31 of a year
     * gives 372+31 = 403 beyond that year's base while January 1 of the next year gives 372+31+1 =
     * 404, keeping year boundaries in order.
     */
    public static long dateToMinutesKey(String text) {
        long yearValue = 0L;
        long monthValue = 0L;
        long dayValue = 0L;
        long hourValue = 0L;
        long minuteValue = 0L;
        long secondValue = 0L;
        // Substrings are cut before the try block, so a short label throws
        // StringIndexOutOfBoundsException rather than producing a partial key.
        String yearText = text.substring(1 + text.lastIndexOf(' '));
        String monthText = text.substring(4, 7);
        String dayText = text.substring(8, 10);
        String hourText = text.substring(11, 13);
        String minuteText = text.substring(14, 16);
        String secondText = text.substring(17, 19);

        // Fields parse in order; on a NumberFormatException those already parsed keep their value
        // and the rest stay 0.
        try {
            yearValue = Integer.parseInt(yearText);

            monthValue = monthNumberFromName(monthText);
            dayValue = Integer.parseInt(dayText);
            hourValue = Integer.parseInt(hourText);
            minuteValue = Integer.parseInt(minuteText);
            secondValue = Integer.parseInt(secondText);
        } catch (NumberFormatException nfe) {}

        long yearsSince;
        // Years before 1970, including a year that failed to parse and stayed 0, are clamped to 0
        // so the key stays non-negative.
        if ((yearsSince = yearValue - 1970L) < 0L) {
            yearsSince = 0L;
        }
        long result;
        return result = yearsSince * 12L * 31L * secondsPerDay + monthValue * 31L * secondsPerDay + dayValue * secondsPerDay + hourValue * secondsPerHour + minuteValue * 60L + secondValue;
    }

    /**
     * Packs the label into the decimal digits yyyyMMddHHmmss of one long, so numeric order matches
     * date order: month 3, day 5 and 13:07:09 of year Y give Y followed by 0305130709. Unparsed
     * fields stay 0, and a short label throws StringIndexOutOfBoundsException before any parsing.
     */
    public static long dateToSecondsKey(String text) {
        long yearValue = 0L;
        long monthValue = 0L;
        long dayValue = 0L;
        long hourValue = 0L;
        long minuteValue = 0L;
        long secondValue = 0L;
        String yearText = text.substring(1 + text.lastIndexOf(' '));
        String monthText = text.substring(4, 7);
        String dayText = text.substring(8, 10);
        String hourText = text.substring(11, 13);
        String minuteText = text.substring(14, 16);
        String secondText = text.substring(17, 19);

        try {
            yearValue = Integer.parseInt(yearText);

            monthValue = monthNumberFromName(monthText);
            dayValue = Integer.parseInt(dayText);
            hourValue = Integer.parseInt(hourText);
            minuteValue = Integer.parseInt(minuteText);
            secondValue = Integer.parseInt(secondText);
        } catch (NumberFormatException nfe) {}

        long result;
        return result = yearValue * 10000000000L + monthValue * 100000000L + dayValue * 1000000L + hourValue * 10000L + minuteValue * 100L + secondValue;
    }

    /**
     * Works like dateToMinutesKey but counts years from 0 and makes a year span 360*31 days; that
     * span exceeds any month-and-day part (at most 12*31+31 days), so the key still rises with the
     * date. Unparsed fields stay 0 and a short label throws before parsing.
     */
    public static long dateToTotalSeconds(String text) {
        long yearValue = 0L;
        long monthValue = 0L;
        long dayValue = 0L;
        long hourValue = 0L;
        long minuteValue = 0L;
        long secondValue = 0L;
        String yearText = text.substring(1 + text.lastIndexOf(' '));
        String monthText = text.substring(4, 7);
        String dayText = text.substring(8, 10);
        String hourText = text.substring(11, 13);
        String minuteText = text.substring(14, 16);
        String secondText = text.substring(17, 19);


        try {

            yearValue = Integer.parseInt(yearText);
            monthValue = monthNumberFromName(monthText);
            dayValue = Integer.parseInt(dayText);
            hourValue = Integer.parseInt(hourText);
            minuteValue = Integer.parseInt(minuteText);
            secondValue = Integer.parseInt(secondText);
        } catch (NumberFormatException nfe) {}

        long result;
        return result = yearValue * 360L * 31L * 24L * 60L * 60L + monthValue * 31L * 24L * 60L * 60L + dayValue * 24L * 60L * 60L + hourValue * 60L * 60L + minuteValue * 60L + secondValue;
    }

    /**
     * Returns text unchanged when its formatted width fits maxWidth; otherwise keeps the longest
     * leading part, tried from three characters upward, whose width with '...' appended still
     * fits. Because the search starts at three, the result keeps at least two characters before
     * the ellipsis, and a text shorter than three characters that does not fit makes substring
     * throw.
     */
    public static String truncateTextStart(String text, int maxWidth, TextRenderer renderer) {
        String source = text;
        if (maxWidth - renderer.measureFormatted(source) < 0) {
            String ellipsis = "...";
            int count;
            // Stops at the first count whose prefix plus ellipsis is wider than maxWidth; the
            // decrement below steps back one character to the last length tried before it.
            for (count = 3; maxWidth >= renderer.measureFormatted(source.substring(0, count) + ellipsis); count++) {}
            count--;
            String result;
            return result = source.substring(0, count) + ellipsis;
        }

        return source;
    }

    /**
     * Always returns text with '...' appended: as is when that fits maxWidth, otherwise shortened
     * like truncateTextStart to the longest prefix, of at least two characters, whose width plus
     * the ellipsis fits.
     */
    public static String truncateTextEnd(String text, int maxWidth, TextRenderer renderer) {
        String ellipsis = "...";
        String withEllipsis = text + ellipsis;
        if (maxWidth - renderer.measureFormatted(withEllipsis) < 0) {
            // Removing the ellipsis again gives back the original text, whose prefixes are then
            // measured.
            String stripped = withEllipsis.substring(0, withEllipsis.length() - ellipsis.length());
            int count;
            for (count = 3; maxWidth >= renderer.measureFormatted(stripped.substring(0, count) + ellipsis); count++) {}
            count--;
            String result;
            return result = stripped.substring(0, count) + ellipsis;
        }

        return withEllipsis;
    }

    /**
     * Maps an English three-letter month abbreviation to Calendar's zero-based month number;
     * matching is case-sensitive and anything unrecognised gives 0.
     */
    private static int monthIndexFromName(String name) {
        
        int month = 0;
        if (name.equals("Jan")) {
            month = 0;
        } else if (name.equals("Feb")) {
            month = 1;
        } else if (name.equals("Mar")) {
            month = 2;
        } else if (name.equals("Apr")) {
            month = 3;
        } else if (name.equals("May")) {
            month = 4;
        } else if (name.equals("Jun")) {
            month = 5;
        } else if (name.equals("Jul")) {
            month = 6;
        } else if (name.equals("Aug")) {
            month = 7;
        } else if (name.equals("Sep")) {
            month = 8;
        } else if (name.equals("Oct")) {
            month = 9;
        } else if (name.equals("Nov")) {
            month = 10;
        } else if (name.equals("Dec")) {
            month = 11;
        }

        return month;
    }

    /**
     * One-based counterpart of monthIndexFromName used by the key builders and splitDateParts:
     * 'Jan' gives 1, 'Dec' gives 12, and anything unrecognised gives 0.
     */
    private static int monthNumberFromName(String name) {
       
        int month = 0;
        if (name.equals("Jan")) {
            month = 1;
        } else if (name.equals("Feb")) {
            month = 2;
        } else if (name.equals("Mar")) {
            month = 3;
        } else if (name.equals("Apr")) {
            month = 4;
        } else if (name.equals("May")) {
            month = 5;
        } else if (name.equals("Jun")) {
            month = 6;
        } else if (name.equals("Jul")) {
            month = 7;
        } else if (name.equals("Aug")) {
            month = 8;
        } else if (name.equals("Sep")) {
            month = 9;
        } else if (name.equals("Oct")) {
            month = 10;
        } else if (name.equals("Nov")) {
            month = 11;
        } else if (name.equals("Dec")) {
            month = 12;
        }
        
        return month;
    }

    /**
     * Returns the masculine past-tense form for 'm' and the feminine one for any other value,
     * including 'f' and an empty string.
     */
    public static String pastTenseByGender(String gender) {
        if (gender.equals("m")) {
            return "Был";
        }
        return "Была";
    }


    /**
     * Sizes above 1024 bytes become kilobytes with one decimal cut, not rounded: 1536 gives
     * '1.5kB' and 2047 gives '1.9kB'. Exactly 1024 and below stay in bytes, such as '1024B';
     * unitSuffix is appended in both cases.
     */
    public static String formatByteSize(long bytes) {
        if (bytes > 1024L) {
            double kb;
            String text;
            int dot;
            if ((dot = (text = String.valueOf(kb = bytes / 1024.0)).indexOf(".")) != -1) {
            text = text.substring(0, dot + 2);
            }
            return text + "kB" + unitSuffix;
       
        }
        return String.valueOf(String.valueOf(bytes)) + "B" + unitSuffix;
       
    }

    /**
     * Wraps text into headerLines with the first line limited to firstWidth and later lines to
     * width, then copies the three lines into footerLines; slots the wrap does not reach stay
     * empty because they are cleared first.
     */
    public static void wrapText(String text, int firstWidth, int width, TextRenderer renderer) {
        headerLines[0] = "";
        headerLines[1] = "";
        headerLines[2] = "";
        wrapTextInternal(text, firstWidth, width, renderer, 1);
        footerLines[0] = headerLines[0];
        footerLines[1] = headerLines[1];
        footerLines[2] = headerLines[2];
    }

    /**
     * When text is wider than maxWidth, cuts it once at its last space: 'ab cd ef' becomes 'ab
     * cd'. The shortened text is not measured again, so it can still be too wide, and text without
     * a space is returned whole.
     */
    public static String trimToWord(String text, int maxWidth, TextRenderer renderer) {
        int lastSpace;
        if (maxWidth < renderer.measureFormatted(text) && (lastSpace = text.lastIndexOf(' ')) != -1) {
            text = text.substring(0, lastSpace);
        }

        return text;
    }


    /**
     * Puts text into headerLines[0] as is when it fits, otherwise the longest prefix whose width
     * with '...' is strictly less than maxWidth, followed by '...'. When even '...' alone is not
     * narrower than maxWidth the slot gets just '...'.
     */
    public static void fitTextWithEllipsis(String text, int maxWidth, TextRenderer renderer) {
        try {
            headerLines[0] = "";
            if (maxWidth >= renderer.measureFormatted(text)) {
                headerLines[0] = text;
                return;
            }
            int cut = 0;
            int length = text.length();
            int measured;
            // Measures each prefix in turn; cut keeps the last length that passed, and the first
            // prefix that fails ends the loop.
            for (int index = 0; index < length && (measured = renderer.measureFormatted(text.substring(0, index) + "...")) < maxWidth; index++) {
                cut = index;
            }

            headerLines[0] = text.substring(0, cut) + "...";
            return;
        } catch (Exception ex) {
            // Any exception, such as a null text, leaves '*b*' in the slot; that string is also
            // one of the codes registerAllSmiles registers, so findSmileMatch recognises it as a
            // smile code.
            headerLines[0] = "*b*";
        }
    }

    /**
     * Wraps with no separate first-line width (firstLines is 0), so every line uses maxWidth; only
     * headerLines[0] and [1] are cleared here.
     */
    public static void singleLineText(String text, int maxWidth, TextRenderer renderer) {
        headerLines[0] = "";
        headerLines[1] = "";
        wrapTextInternal(text, maxWidth, maxWidth, renderer, 0);
    }

    /**
     * Rewinds the tokenizer to the start of parseText and forces a fresh smile lookup; parseText
     * and parseLength are set separately by wrapTextInternal.
     */
    private static void resetParseState() {
        parsePos = 0;
        parseEnd = 0;
        parseState = -10;
    }

    // Returns the next piece of parseText: either plain text up to the next smile code, or the smile code itself.
    private static String nextParseToken() {
        // parseEnd -2 is the end marker: once it is set, every further call returns null until
        // resetParseState.
        if (parseEnd == -2) {
            return null;
        }

        if (parsePos >= parseLength) {
            parseEnd = -2;
            return null;
        }

        if (parsePos == -1) {
            parseEnd = -2;
            return null;
        }

        // A lookup happens only after a code was returned or after a reset, and it caches the next
        // code's bounds for the calls that follow.
        if (parseState == -10) {
            findSmileMatch(parsePos, parseText, parseBounds);
            parseState = parseBounds[2];
            parseStart = parseBounds[0];
            parseStop = parseBounds[1];
        }

        // Plain text lies before the next code: return it and leave the cursor on the code, which
        // the next call returns.
        if (parsePos < parseStart) {
            String token = parseText.substring(parsePos, parseStart);
            parsePos = parseStart;
            parseState = -12;
            return token;
        }

        // The cursor is on the code: return the code and ask for a new lookup next time. For
        // 'ab:)cd' with ':)' registered, successive calls return 'ab', ':)', 'cd' and then null.
        if (parsePos == parseStart) {
            parseState = -10;
            String token = parseText.substring(parseStart, parseStop);
            parsePos = parseStop;
            return token;
        }

        // No further code exists, so the rest of the text is returned as one token.
        if (parseState == -11 && parsePos < parseLength) {
            String token = parseText.substring(parsePos);
            parsePos = parseLength;
            return token;
        }

        // Any other state ends the stream with an empty token.
        parseEnd = -2;
        return "";
    }

    /**
     * Appends a line unless three are already held; returns true when the line was refused, which
     * callers take as output full and answer by flushing and returning.
     */
    private static boolean addWrapLine(String line) {
    
        if(wrappedLines.size()>=3) return true;
         else {
            wrappedLines.addElement(line); 
            return false;
        }
    }

    /**
     * Copies at most three collected lines into headerLines from slot 0; slots past the collected
     * count keep their previous content, and the result is always true.
     */
    private static boolean flushWrapLines(int width, TextRenderer renderer) {
        int size;
        if ((size = wrappedLines.size()) > 3) {
            size = 3;
        }

        for (int index = 0; index < size; index++) {
            headerLines[index] =(String)wrappedLines.elementAt(index);
        }

        return true;
    }


    // Breaks text into at most three lines in headerLines; the first firstLines lines use firstWidth, later ones width.
    private static void wrapTextInternal(String text, int firstWidth, int width, TextRenderer renderer, int firstLines) {
        // A null text leaves headerLines as the caller cleared them.
        if (text == null) {
            return;
        }

        int lineCount;
        int iterations;
        String pending;
        Throwable ex;
        try {
            int guard = 0;
            // Lines from an earlier call are discarded; parseBounds and the tokenizer fields are
            // shared as well, so wrapping calls must not overlap.
            wrappedLines.removeAllElements();
            // Fast path for texts of at most ten characters: they become a single line when they
            // fit firstWidth, unless they contain both a newline and a registered code.
            if (text.length() <= 10) {
                int single = 1;
                findSmileMatch(0,text, parseBounds);
                int newline;
                if (parseBounds[2] != -11 && (newline = text.indexOf("\n")) != -1) {
                    single = 0;
                }

                int measuredShort;
                if (single!=0 && (measuredShort = renderer.measureFormatted(text)) <= firstWidth) {
                    // Both branches flush the same way; a refusal cannot happen here because the
                    // list was just emptied.
                    if (addWrapLine(text)) {
                        flushWrapLines(width, renderer);
                        return;
                    }
                    else {
                        flushWrapLines(width,renderer);
                        return;
                    }
                }
            }

            int length = text.length();
            int wideTail = 0;
            int breakEnd = 0;
            lineCount = 0;
            int limit = firstWidth;
            int mode;
            // mode becomes the start of the first code in the text, or -1 when there is none;
            // short texts that missed the fast path get -2 so they go straight to token wrapping.
            if (length <= 10) {
                mode = -2;
            }
            else {
                findSmileMatch(0, text, parseBounds);
                mode=parseBounds[0];
            }
            if (mode == -1) {
                // no smile codes: break by raw character width
                while (wideTail <= length) {
                    // Lines beyond the first firstLines use width instead of firstWidth.
                    if (++lineCount > firstLines) {
                    limit = width;
                    }
                    
                    // Grows the slice one character at a time; breakEnd ends up one past the last
                    // fitting slice end, or length+1 when the whole rest fits. With room for four
                    // characters, 'abcdefghijkl' breaks at end 5 and yields 'abcd'.
                    for (int end = wideTail; end <= length; end++) {
                        int fit;
                        if ((fit = renderer.measureText(text.substring(wideTail, end))) > limit) {
                            breakEnd = end;
                            break;
                        }
                        if (end == length) {
                            breakEnd = end + 1;
                            break;
                            
                        }
                    }

                    String chunk;
                    // A single character wider than the limit gives an empty chunk without
                    // advancing, but addWrapLine refuses the fourth line, so the loop still ends.
                    if (addWrapLine(chunk = text.substring(wideTail, breakEnd - 1))) {
                        flushWrapLines(width, renderer);
                        return;
                    }

                    // The next line starts where this chunk ended.
                    wideTail = breakEnd - 1;
                    if (breakEnd > length) {
                        flushWrapLines(width,renderer);
                        return;
                    }
                }

                flushWrapLines(width, renderer);
                return;
            }

            // Token path: install the text in the tokenizer fields so nextParseToken can walk it.
            String body = text;
            resetParseState();
            if (body != null) {
                parseText = body;
                parseLength = body.length();
            }
            else {
                parseEnd = -2;
            }

            iterations = 0;
            String token;
            // This first call only checks for an empty text; the tokenizer is rewound right after
            // it.
            if ((token = nextParseToken()) == null) {
                flushWrapLines(width,renderer);
                return;
            }

            resetParseState();
            String firstToken = nextParseToken();
            int isFirst = 0;
            int measuredFirst;
            // When the first token alone is wider than firstWidth, the first firstLines lines are
            // left empty and lineCount skips them, so the token starts on a full-width line.
            if (firstLines > 0 && (measuredFirst = renderer.measureFormatted(firstToken)) > firstWidth) {
                isFirst = 1;
                lineCount = firstLines;
                for (int k = 0; k < firstLines; k++) {
                    if (addWrapLine("")) {
                        flushWrapLines(width, renderer);
                        return;
                    }
                }
            }

            resetParseState();
            String rest = nextParseToken();
            // Having skipped the narrow lines, a leading space on the first token is dropped.
            if (isFirst!=0 && rest.length() > 1 && rest.startsWith(" ")) {
                rest = rest.substring(1);
            }

            pending = rest;
        } catch (Exception ex2) {
            ex = ex2;
            Exception ex3 = (Exception)ex;
            logString(ex.toString());
            return ;
        }

        // Each round has two phases: the first decides whether the pending piece must close a line
        // at once (too wide or containing a newline), the second keeps appending tokens to pending
        // until the next one would overflow or brings a newline. With room for 'hello world ' but
        // not 'hello world foo', the lines become 'hello world ' and 'foo', the trailing space
        // staying on the first line.
        while (true) {
            l3: {
                int keepLoop;
                try {
                    // Hard cap on rounds so a piece that never advances cannot loop forever; at
                    // the cap the lines gathered so far are flushed.
                    if (++iterations > 3000) {
                        flushWrapLines(width, renderer);
                        return;
                    }

                    int measuredPending = renderer.measureFormatted(pending);
                    int targetWidth;
                    // lineCount counts emitted lines, and the first firstLines of them use
                    // firstWidth.
                    if (lineCount >= firstLines) {
                        targetWidth = width;
                    } else {
                        targetWidth = firstWidth;
                    }

                    int newline = pending.indexOf("\n");

                    int trailing = 0;

                    // Newline handling of the pending piece: exactly two newlines become a
                    // one-space line, a piece starting with two newlines becomes a one-space line
                    // plus one blank line per character after those two, a lone newline becomes
                    // empty, and otherwise the first newline is removed.
                    if (newline != -1) {
                        if (pending.equals("\n\n")) {
                            pending = " ";
                        }
                        else {
                            if (pending.startsWith("\n\n")) {
                                trailing = pending.length() - 2;
                                pending = " ";
                            } else if (pending.equals("\n")) {
                                pending = "";
                            } else {
                                pending = pending.substring(0, newline) + pending.substring(newline + 1);
                            }
                        }
                    }

                    // The width used here was measured before the newline edits above.
                    if (measuredPending >= targetWidth || newline != -1) {
                        int len;
                        // An empty piece produces no line, but lineCount still advances below.
                        if ((len = pending.length()) > 0 && addWrapLine(pending)) {
                            flushWrapLines(width,renderer);
                            return;
                        }

                        // one blank line for every extra newline of the break
                        do {
                            // After the blank lines, the next token becomes pending and the round
                            // restarts at the first phase.
                            if (trailing <= 0) {
                                pending = nextParseToken();
                                lineCount++;
                                break l3;
                            }
                            trailing--;
                        } while (!addWrapLine(" "));
                        flushWrapLines(width,renderer);
                        return;
                    }
                    keepLoop = 1;
                } catch (Exception ex7) {
                    ex = ex7;
                    break;
                }

                // Second phase: join tokens onto pending while the joined text fits.
                do {
                    String candidate;
                    try {
                        if (++iterations > 3000) {
                            flushWrapLines(width, renderer);
                            return;
                        }
                        String token = nextParseToken();

                        int len = pending.length();

                        // End of text: the last pending piece becomes a line and everything is
                        // flushed.
                        if (token == null) {
                            if (len > 0 && addWrapLine(pending)) {
                                flushWrapLines(width, renderer);
                                return;
                            }

                            flushWrapLines(width, renderer);
                            return;
                        }

                        // On full-width lines a pending single space is dropped instead of
                        // starting the line with it; on the first lines it is kept.
                        if (len > 0) {
                            if (lineCount >= firstLines) {
                                if (!pending.equals(" ")) {
                                    candidate = pending + token;
                                } else {
                                    candidate = token;
                                }
                            } else {
                                candidate = pending + token;
                            }
                        } else {
                            candidate = token;
                        }
                        // Measured before the newline edits below, as in the first phase.
                        int measuredCandidate = renderer.measureFormatted(candidate);
                        int targetWidth2;
                        if (lineCount >= firstLines) {
                            targetWidth2 = width;
                        }
                        else {
                            targetWidth2 = firstWidth;
                        }
                        int newline2;
                        // A single newline in the new token forces a break before that token: a
                        // bare newline token is discarded, otherwise its first newline is removed.
                        // Tokens starting with two newlines are left whole for the first phase to
                        // turn into blank lines.
                        if ((newline2 = candidate.indexOf("\n")) != -1 && (!token.equals("\n\n") && !token.startsWith("\n\n"))) {
                            if (token.equals("\n")) {
                                token = "";
                                candidate = pending;
                            } else {
                                int newline3;
                                if ((newline3 = token.indexOf("\n")) != -1) {
                                    token = token.substring(0, newline3) + token.substring(newline3 + 1);
                                }
                            }
                        }

                        // The overflowing or newline-bearing token opens the next line; leaving
                        // the inner loop sends it back through the first phase, which breaks again
                        // if it is too wide on its own.
                        if (measuredCandidate > targetWidth2 || newline2 != -1) {
                            int len1;
                            if ((len1 = pending.length()) > 0 && addWrapLine(pending)) {
                                flushWrapLines(width,renderer);
                                return;
                            }

                            lineCount++;
                            pending = token;
                            keepLoop = 0;
                            continue;
                        }

                    } catch (Exception ex5) {
                        ex = ex5;
                        Exception ex6 = (Exception)ex;
                        logString(ex.toString());
                        return;
                    }

                    // The joined text fits, so it becomes the new pending piece.
                    pending = candidate;
                } while (keepLoop != 0);
            }
            if (pending == null) {
                return;
            }
        }
        Exception ex8 = (Exception)ex;
        logString(ex.toString());
    }

    /**
     * Same wrap as wrapText, but the result stays only in headerLines and footerLines is not
     * touched.
     */
    public static void wrapTextWithHeader(String text, int firstWidth, int width, TextRenderer renderer) {
        headerLines[0] = "";
        headerLines[1] = "";
        headerLines[2] = "";
        wrapTextInternal(text, firstWidth, width, renderer, 1);
    }

    /**
     * Splits a '|'-separated record into fields[0..14], clearing all fifteen slots first, so
     * fields needs at least 15 entries. Without any '|' the whole text goes to fields[0]. Field k
     * is the text between the k-th and (k+1)-th separator, an empty segment leaves its slot empty,
     * and text after the fifteenth separator is ignored: 'a||b' gives 'a', '' and 'b'.
     */
    public static void splitFields15(String text, String[] fields) {
        fields[0] = "";
        fields[1] = "";
        fields[2] = "";
        fields[3] = "";
        fields[4] = "";
        fields[5] = "";
        fields[6] = "";
        fields[7] = "";
        fields[8] = "";
        fields[9] = "";
        fields[10] = "";
        fields[11] = "";
        fields[12] = "";
        fields[13] = "";
        fields[14] = "";
        int end0;
        if ((end0 = text.indexOf("|")) == -1) {
            fields[0] = text;
            return;
        }

        fields[0] = text.substring(0, end0);
        end0++;
        
        int end1 = text.indexOf("|", end0);
        
        // Adjacent separators make start equal end; the slot stays empty and the scan moves past
        // the next separator.
        if (end0 != end1) {
            // No further separator: the rest of the text is the last field and the remaining slots
            // stay empty; a trailing '|' thus yields an empty last field.
            if (end1 == -1) {
                fields[1] = text.substring(end0, text.length());
                return;
            }
            
            fields[1] = text.substring(end0, end1);
            
        }
        
        // Each later step repeats the same pattern, starting one character past the previous
        // separator.
        int start2 = end1 + 1;
        int end2 = text.indexOf("|", start2);
        if (start2 != end2) {
            if (end2 == -1) {
                fields[2] = text.substring(start2, text.length());
                return;
            }
            
            fields[2] = text.substring(start2, end2);
        }
        
        int start3 = end2 + 1;
        int end3 = text.indexOf("|", start3);
        if (start3 != end3) {
            if (end3 == -1) {
                fields[3] = text.substring(start3, text.length());
                return;
            }
            
            fields[3] = text.substring(start3, end3);
        }
        
        int start4 = end3 + 1;
        int end4 = text.indexOf("|", start4);
        if (start4 != end4) {
            if (end4 == -1) {
                fields[4] = text.substring(start4, text.length());
                return;
                
            }
            
            fields[4] = text.substring(start4, end4);
        }
        
        int start5 = end4 + 1;
        int end5 = text.indexOf("|", start5);
        if (start5 != end5) {
            if (end5 == -1) {
                fields[5] = text.substring(start5, text.length());
                return;
            }
            
            fields[5] = text.substring(start5, end5);
        }
        
        int start6 = end5 + 1;
        int end6 = text.indexOf("|", start6);
        if (start6 != end6) {
            if (end6 == -1) {
                fields[6] = text.substring(start6, text.length());
                return;
            }
            
            fields[6] = text.substring(start6, end6);
        }
        
        int start7 = end6 + 1;
        int end7 = text.indexOf("|", start7);
        if (start7 != end7) {
            if (end7 == -1) {
                fields[7] = text.substring(start7, text.length());
                return;
            }
            
            fields[7] = text.substring(start7, end7);
        }
        
        int start8 = end7 + 1;
        int end8 = text.indexOf("|", start8);
        if (start8 != end8) {
            if (end8 == -1) {
                fields[8] = text.substring(start8, text.length());
                return;
            }
            
            fields[8] = text.substring(start8, end8);
        }
        
        int start9 = end8 + 1;
        int end9 = text.indexOf("|", start9);
        if (start9 != end9) {
            if (end9 == -1) {
                fields[9] = text.substring(start9, text.length());
                return;
            }
            
            fields[9] = text.substring(start9, end9);
        }
       
        int start10 = end9 + 1;
        int end10 = text.indexOf("|", start10);
        if (start10 != end10) {
            if (end10 == -1) {
                fields[10] = text.substring(start10, text.length());
                return;
            }
            
            fields[10] = text.substring(start10, end10);
        }
        
        int start11 = end10 + 1;
        int end11 = text.indexOf("|", start11);
        if (start11 != end11) {
            if (end11 == -1) {
                fields[11] = text.substring(start11, text.length());
                return;
            }
            
            fields[11] = text.substring(start11, end11);
        }
        
        int start12 = end11 + 1;
        int end12 = text.indexOf("|", start12);
        if (start12 != end12) {
            if (end12 == -1) {
                fields[12] = text.substring(start12, text.length());
                return;
            }
            
            fields[12] = text.substring(start12, end12);
        }
        
        int start13 = end12 + 1;
        int end13 = text.indexOf("|", start13);
        if (start13 != end13) {
            if (end13 == -1) {
                fields[13] = text.substring(start13, text.length());
                return;
            }
            
            fields[13] = text.substring(start13, end13);
        }
        
        // The last slot takes text only up to the next separator, so anything after it is dropped.
        int start14 = end13 + 1;
        int end14 = text.indexOf("|", start14);
        if (start14 != end14) {
            if (end14 == -1) {
                fields[14] = text.substring(start14, text.length());
                return;
            }
            
            fields[14] = text.substring(start14, end14);
        }
    }

    /**
     * Same splitting as splitFields15 into twenty slots, fields[0..19]; the array needs at least
     * 20 entries and text after the twentieth separator is ignored.
     */
    public static void splitFields20(String text, String[] fields) {
        fields[0] = "";
        fields[1] = "";
        fields[2] = "";
        fields[3] = "";
        fields[4] = "";
        fields[5] = "";
        fields[6] = "";
        fields[7] = "";
        fields[8] = "";
        fields[9] = "";
        fields[10] = "";
        fields[11] = "";
        fields[12] = "";
        fields[13] = "";
        fields[14] = "";
        fields[15] = "";
        fields[16] = "";
        fields[17] = "";
        fields[18] = "";
        fields[19] = "";
        int end0;
        if ((end0 = text.indexOf("|")) == -1) {
            fields[0] = text;
            return;
        }
        fields[0] = text.substring(0, end0);
        end0++;
        
        int end1 = text.indexOf("|", end0);
        
        if (end0 != end1) {
            if (end1 == -1) {
                fields[1] = text.substring(end0, text.length());
                return;
            }
            fields[1] = text.substring(end0, end1);
        }

        int start2 = end1 + 1;
        int end2 = text.indexOf("|", start2);
        if (start2 != end2) {
            if (end2 == -1) {
                fields[2] = text.substring(start2, text.length());
                return;
            }
            fields[2] = text.substring(start2, end2);
        }
        
        int start3 = end2 + 1;
        int end3 = text.indexOf("|", start3);
        if (start3 != end3) {
            if (end3 == -1) {
                fields[3] = text.substring(start3, text.length());
                return;
            }
            fields[3] = text.substring(start3, end3);
        }
        
        int start4 = end3 + 1;
        int end4 = text.indexOf("|", start4);
        if (start4 != end4) {
            if (end4 == -1) {
                fields[4] = text.substring(start4, text.length());
                return;
            }
            fields[4] = text.substring(start4, end4);
        }
        
        int start5 = end4 + 1;
        int end5 = text.indexOf("|", start5);
        if (start5 != end5) {
            if (end5 == -1) {
                fields[5] = text.substring(start5, text.length());
                return;
            }
            fields[5] = text.substring(start5, end5);
        }
        
        int start6 = end5 + 1;
        int end6 = text.indexOf("|", start6);
        if (start6 != end6) {
            if (end6 == -1) {
                fields[6] = text.substring(start6, text.length());
                return;
            }
            fields[6] = text.substring(start6, end6);
        }
        
        int start7 = end6 + 1;
        int end7 = text.indexOf("|", start7);
        if (start7 != end7) {
            if (end7 == -1) {
                fields[7] = text.substring(start7, text.length());
                return;
            }
            fields[7] = text.substring(start7, end7);
        }
        
        int start8 = end7 + 1;
        int end8 = text.indexOf("|", start8);
        if (start8 != end8) {
            if (end8 == -1) {
                fields[8] = text.substring(start8, text.length());
                return;
            }
            fields[8] = text.substring(start8, end8);
        }
        
        int start9 = end8 + 1;
        int end9 = text.indexOf("|", start9);
        if (start9 != end9) {
            if (end9 == -1) {
                fields[9] = text.substring(start9, text.length());
                return;
            }
            fields[9] = text.substring(start9, end9);
        }
        
        int start10 = end9 + 1;
        int end10 = text.indexOf("|", start10);
        if (start10 != end10) {
            if (end10 == -1) {
                fields[10] = text.substring(start10, text.length());
                return;
            }
            fields[10] = text.substring(start10, end10);
        }
        
        int start11 = end10 + 1;
        int end11 = text.indexOf("|", start11);
        if (start11 != end11) {
            if (end11 == -1) {
                fields[11] = text.substring(start11, text.length());
                return;
            }
            fields[11] = text.substring(start11, end11);
        }
        
        int start12 = end11 + 1;
        int end12 = text.indexOf("|", start12);
        if (start12 != end12) {
            if (end12 == -1) {
                fields[12] = text.substring(start12, text.length());
                return;
            }
            fields[12] = text.substring(start12, end12);
        }
        
        int start13 = end12 + 1;
        int end13 = text.indexOf("|", start13);
        if (start13 != end13) {
            if (end13 == -1) {
                fields[13] = text.substring(start13, text.length());
                return;
            }
            fields[13] = text.substring(start13, end13);
        }
        
        int start14 = end13 + 1;
        int end14 = text.indexOf("|", start14);
        if (start14 != end14) {
            if (end14 == -1) {
                fields[14] = text.substring(start14, text.length());
                return;
            }
            fields[14] = text.substring(start14, end14);
        }
        
        int start15 = end14 + 1;
        int end15 = text.indexOf("|", start15);
        if (start15 != end15) {
            if (end15 == -1) {
                fields[15] = text.substring(start15, text.length());
                return;
            }
            fields[15] = text.substring(start15, end15);
        }
        
        int start16 = end15 + 1;
        int end16 = text.indexOf("|", start16);
        if (start16 != end16) {
            if (end16 == -1) {
                fields[16] = text.substring(start16, text.length());
                return;
            }
            fields[16] = text.substring(start16, end16);
        }
        
        int start17 = end16 + 1;
        int end17 = text.indexOf("|", start17);
        if (start17 != end17) {
            if (end17 == -1) {
                fields[17] = text.substring(start17, text.length());
                return;
            }
            fields[17] = text.substring(start17, end17);
        }
        
        int start18 = end17 + 1;
        int end18 = text.indexOf("|", start18);
        if (start18 != end18) {
            if (end18 == -1) {
                fields[18] = text.substring(start18, text.length());
                return;
            }
            fields[18] = text.substring(start18, end18);
        }
        
        int start19 = end18 + 1;
        int end19 = text.indexOf("|", start19);
        if (start19 != end19) {
            if (end19 == -1) {
                fields[19] = text.substring(start19, text.length());
                return;
            }
            fields[19] = text.substring(start19, end19);
        }
        
    }
    /**
     * Same splitting as splitFields15 into fifty slots, fields[0..49]; the array needs at least 50
     * entries and text after the fiftieth separator is ignored.
     */
    public static void splitFields50(String text, String[] fields) {
        fields[0] = "";
        fields[1] = "";
        fields[2] = "";
        fields[3] = "";
        fields[4] = "";
        fields[5] = "";
        fields[6] = "";
        fields[7] = "";
        fields[8] = "";
        fields[9] = "";
        fields[10] = "";
        fields[11] = "";
        fields[12] = "";
        fields[13] = "";
        fields[14] = "";
        fields[15] = "";
        fields[16] = "";
        fields[17] = "";
        fields[18] = "";
        fields[19] = "";
        fields[20] = "";
        fields[21] = "";
        fields[22] = "";
        fields[23] = "";
        fields[24] = "";
        fields[25] = "";
        fields[26] = "";
        fields[27] = "";
        fields[28] = "";
        fields[29] = "";
        fields[30] = "";
        fields[31] = "";
        fields[32] = "";
        fields[33] = "";
        fields[34] = "";
        fields[35] = "";
        fields[36] = "";
        fields[37] = "";
        fields[38] = "";
        fields[39] = "";
        fields[40] = "";
        fields[41] = "";
        fields[42] = "";
        fields[43] = "";
        fields[44] = "";
        fields[45] = "";
        fields[46] = "";
        fields[47] = "";
        fields[48] = "";
        fields[49] = "";
        int end0;
        if ((end0 = text.indexOf("|")) == -1) {
            fields[0] = text;
            return;
        }
        
        fields[0] = text.substring(0, end0);
        end0++;
        
        int end1 = text.indexOf("|", end0);
        
        if (end0 != end1) {
            if (end1 == -1) {
                fields[1] = text.substring(end0, text.length());
                return;
                
            }
            fields[1] = text.substring(end0, end1);
            
        }
        
        int start2 = end1 + 1;
        int end2 = text.indexOf("|", start2);
        if (start2 != end2) {
            if (end2 == -1) {
                fields[2] = text.substring(start2, text.length());
                return;
            }
            fields[2] = text.substring(start2, end2);
        }
        
        int start3 = end2 + 1;
        int end3 = text.indexOf("|", start3);
        if (start3 != end3) {
            if (end3 == -1) {
                fields[3] = text.substring(start3, text.length());
                return;
            }
            
            fields[3] = text.substring(start3, end3);
        }
        
        int start4 = end3 + 1;
        int end4 = text.indexOf("|", start4);
        if (start4 != end4) {
            if (end4 == -1) {
                fields[4] = text.substring(start4, text.length());
                return;
            }
            fields[4] = text.substring(start4, end4);
        }
        
        int start5 = end4 + 1;
        int end5 = text.indexOf("|", start5);
        if (start5 != end5) {
            if (end5 == -1) {
                fields[5] = text.substring(start5, text.length());
                return;
            }
            
            fields[5] = text.substring(start5, end5);
        }
       
        int start6 = end5 + 1;
        int end6 = text.indexOf("|", start6);
        if (start6 != end6) {
            if (end6 == -1) {
                fields[6] = text.substring(start6, text.length());
                return;
            }
            
            fields[6] = text.substring(start6, end6);
        }
        
        int start7 = end6 + 1;
        int end7 = text.indexOf("|", start7);
        
        if (start7 != end7) {
            if (end7 == -1) {
                fields[7] = text.substring(start7, text.length());
                return;
            }
            
            fields[7] = text.substring(start7, end7);
        }
        
        int start8 = end7 + 1;
        int end8 = text.indexOf("|", start8);
        if (start8 != end8) {
            if (end8 == -1) {
                fields[8] = text.substring(start8, text.length());
                return;
            }
            
            fields[8] = text.substring(start8, end8);
        }
        
        int start9 = end8 + 1;
        int end9 = text.indexOf("|", start9);
        if (start9 != end9) {
            if (end9 == -1) {
                fields[9] = text.substring(start9, text.length());
                return;
            }
            fields[9] = text.substring(start9, end9);
        }
        
        int start10 = end9 + 1;
        int end10 = text.indexOf("|", start10);
        if (start10 != end10) {
            if (end10 == -1) {
                fields[10] = text.substring(start10, text.length());
                return;
            }
            
            fields[10] = text.substring(start10, end10);
        }
        
        int start11 = end10 + 1;
        int end11 = text.indexOf("|", start11);
        if (start11 != end11) {
            if (end11 == -1) {
                fields[11] = text.substring(start11, text.length());
                return;
                   
            }
            fields[11] = text.substring(start11, end11);
        }
        
        int start12 = end11 + 1;
        int end12 = text.indexOf("|", start12);
        if (start12 != end12) {
            if (end12 == -1) {
                fields[12] = text.substring(start12, text.length());
                return;
            }
                
            fields[12] = text.substring(start12, end12);
        }
        
        int start13 = end12 + 1;
        int end13 = text.indexOf("|", start13);
        if (start13 != end13) {
            if (end13 == -1) {
                fields[13] = text.substring(start13, text.length());
                return;
            }
            fields[13] = text.substring(start13, end13);
        }
        
        int start14 = end13 + 1;
        int end14 = text.indexOf("|", start14);
        if (start14 != end14) {
            if (end14 == -1) {
                fields[14] = text.substring(start14, text.length());
                return;
            }
            fields[14] = text.substring(start14, end14);
        }
        
        int start15 = end14 + 1;
        int end15 = text.indexOf("|", start15);
        if (start15 != end15) {
            if (end15 == -1) {
                fields[15] = text.substring(start15, text.length());
                return;
            }
            fields[15] = text.substring(start15, end15);
        }
        
        int start16 = end15 + 1;
        int end16 = text.indexOf("|", start16);
        if (start16 != end16) {
            if (end16 == -1) {
                fields[16] = text.substring(start16, text.length());
                return;
            }
            fields[16] = text.substring(start16, end16);
        }
        
        int start17 = end16 + 1;
        int end17 = text.indexOf("|", start17);
        if (start17 != end17) {
            if (end17 == -1) {
                fields[17] = text.substring(start17, text.length());
                return;
            }
            fields[17] = text.substring(start17, end17);
        }
        
        int start18 = end17 + 1;
        int end18 = text.indexOf("|", start18);
        if (start18 != end18) {
            if (end18 == -1) {
                fields[18] = text.substring(start18, text.length());
                return;
            }
            fields[18] = text.substring(start18, end18);
        }
        
        int start19 = end18 + 1;
        int end19 = text.indexOf("|", start19);
        
        if (start19 != end19) {
            if (end19 == -1) {
                fields[19] = text.substring(start19, text.length());
                return;
            }
            
            fields[19] = text.substring(start19, end19);
        }
        
        int start20 = end19 + 1;
        int end20 = text.indexOf("|", start20);
        if (start20 != end20) {
            if (end20 == -1) {
                fields[20] = text.substring(start20, text.length());
                return;
            }
            
            fields[20] = text.substring(start20, end20);
        }
        
        int start21 = end20 + 1;
        int end21 = text.indexOf("|", start21);
        if (start21 != end21) {
            if (end21 == -1) {
                fields[21] = text.substring(start21, text.length());
                return;
            }
            fields[21] = text.substring(start21, end21);
        }
        
        int start22 = end21 + 1;
        int end22 = text.indexOf("|", start22);
        if (start22 != end22) {
            if (end22 == -1) {
                fields[22] = text.substring(start22, text.length());
                return;
            }
            
            fields[22] = text.substring(start22, end22);
        }
        
        int start23 = end22 + 1;
        int end23 = text.indexOf("|", start23);
        if (start23 != end23) {
            if (end23 == -1) {
                fields[23] = text.substring(start23, text.length());
                return;
            }
            fields[23] = text.substring(start23, end23);
        }
        
        int start24 = end23 + 1;
        int end24 = text.indexOf("|", start24);
        if (start24 != end24) {
            if (end24 == -1) {
                fields[24] = text.substring(start24, text.length());
                return;
            }
            fields[24] = text.substring(start24, end24);
        }
        
        int start25 = end24 + 1;
        int end25 = text.indexOf("|", start25);
        if (start25 != end25) {
            if (end25 == -1) {
                fields[25] = text.substring(start25, text.length());
                return;
            }
            fields[25] = text.substring(start25, end25);
        }
        
        int start26 = end25 + 1;
        int end26 = text.indexOf("|", start26);
        if (start26 != end26) {
            if (end26 == -1) {
                fields[26] = text.substring(start26, text.length());
                return;
            }
            
            fields[26] = text.substring(start26, end26);
        }
        
        int start27 = end26 + 1;
        int end27 = text.indexOf("|", start27);
        if (start27 != end27) {
            if (end27 == -1) {
                fields[27] = text.substring(start27, text.length());
                return;
            }
            fields[27] = text.substring(start27, end27);
        }
        
        int start28 = end27 + 1;
        int end28 = text.indexOf("|", start28);
        if (start28 != end28) {
            if (end28 == -1) {
                fields[28] = text.substring(start28, text.length());
                return;
            }
            
            fields[28] = text.substring(start28, end28);
        }
        
        int start29 = end28 + 1;
        int end29 = text.indexOf("|", start29);
        if (start29 != end29) {
            if (end29 == -1) {
                fields[29] = text.substring(start29, text.length());
                return;
            }
            
            fields[29] = text.substring(start29, end29);
        }
        
        int start30 = end29 + 1;
        int end30 = text.indexOf("|", start30);
        
        if (start30 != end30) {
            if (end30 == -1) {
                fields[30] = text.substring(start30, text.length());
                return;
            }
            
            fields[30] = text.substring(start30, end30);
        }
        
        int start31 = end30 + 1;
        int end31 = text.indexOf("|", start31);
        if (start31 != end31) {
            if (end31 == -1) {
                fields[31] = text.substring(start31, text.length());
                return;
            }
                    
            fields[31] = text.substring(start31, end31);
        }
        
        int start32 = end31 + 1;
        int end32 = text.indexOf("|", start32);
        if (start32 != end32) {
            if (end32 == -1) {
                fields[32] = text.substring(start32, text.length());
                return;
            }
            fields[32] = text.substring(start32, end32);
        }
        int start33 = end32 + 1;
        int end33 = text.indexOf("|", start33);
        if (start33 != end33) {
            if (end33 == -1) {
                fields[33] = text.substring(start33, text.length());
                return;
            }
            
        fields[33] = text.substring(start33, end33);
        }
        
        
        int start34 = end33 + 1;
        int end34 = text.indexOf("|", start34);
        if (start34 != end34) {
            if (end34 == -1) {
                fields[34] = text.substring(start34, text.length());
                return;
            }
            fields[34] = text.substring(start34, end34);
        }
        
        int start35 = end34 + 1;
        int end35 = text.indexOf("|", start35);
        if (start35 != end35) {
            if (end35 == -1) {
                fields[35] = text.substring(start35, text.length());
                return;
            }
            fields[35] = text.substring(start35, end35);
        }
        
        int start36 = end35 + 1;
        int end36 = text.indexOf("|", start36);
        if (start36 != end36) {
            if (end36 == -1) {
                fields[36] = text.substring(start36, text.length());
                return;
            }
            fields[36] = text.substring(start36, end36);
        }
        
        int start37 = end36 + 1;
        int end37 = text.indexOf("|", start37);
              if (start37 != end37) {
            if (end37 == -1) {
                fields[37] = text.substring(start37, text.length());
                return;
            }
            
            fields[37] = text.substring(start37, end37);
        }
        
        int start38 = end37 + 1;
        int end38 = text.indexOf("|", start38);
        
        if (start38 != end38) {
            if (end38 == -1) {
                fields[38] = text.substring(start38, text.length());
                return;
                   
            }
            
            fields[38] = text.substring(start38, end38);
        }
        
        int start39 = end38 + 1;
        int end39 = text.indexOf("|", start39);
        if (start39 != end39) {
            if (end39 == -1) {
                fields[39] = text.substring(start39, text.length());
                return;
            }
            fields[39] = text.substring(start39, end39);
        }
        
        int start40 = end39 + 1;
        int end40 = text.indexOf("|", start40);
        if (start40 != end40) {
            if (end40 == -1) {
                fields[40] = text.substring(start40, text.length());
                return;
            }
            
            fields[40] = text.substring(start40, end40);
        }
        
        int start41 = end40 + 1;
        int end41 = text.indexOf("|", start41);
        if (start41 != end41) {
            if (end41 == -1) {
                fields[41] = text.substring(start41, text.length());
                return;
            }
            fields[41] = text.substring(start41, end41);
        }
        
        int start42 = end41 + 1;
        int end42 = text.indexOf("|", start42);
        if (start42 != end42) {
            if (end42 == -1) {
                fields[42] = text.substring(start42, text.length());
                return;
            }
            fields[42] = text.substring(start42, end42);
        }
        
        int start43 = end42 + 1;
        int end43 = text.indexOf("|", start43);
              if (start43 != end43) {
            if (end43 == -1) {
                fields[43] = text.substring(start43, text.length());
                return;
            }
            fields[43] = text.substring(start43, end43);
        }
        
        int start44 = end43 + 1;
        int end44 = text.indexOf("|", start44);
        
        if (start44 != end44) {
            if (end44 == -1) {
                fields[44] = text.substring(start44, text.length());
                return;
            }
            
            fields[44] = text.substring(start44, end44);
        }
        
        int start45 = end44 + 1;
        int end45 = text.indexOf("|", start45);
        if (start45 != end45) {
            if (end45 == -1) {
                fields[45] = text.substring(start45, text.length());
                return;      
            }
            fields[45] = text.substring(start45, end45);
        }
        
        int start46 = end45 + 1;
        int end46 = text.indexOf("|", start46);
        if (start46 != end46) {
            if (end46 == -1) {
                fields[46] = text.substring(start46, text.length());
                return;
            }
            fields[46] = text.substring(start46, end46);
        }
        
        int start47 = end46 + 1;
        int end47 = text.indexOf("|", start47);
        if (start47 != end47) {
            if (end47 == -1) {
                fields[47] = text.substring(start47, text.length());
                return;
            }
            fields[47] = text.substring(start47, end47);
        }
        
        int start48 = end47 + 1;
        int end48 = text.indexOf("|", start48);
         if (start48 != end48) {
            if (end48 == -1) {
                fields[48] = text.substring(start48, text.length());
                return;
            }
            fields[48] = text.substring(start48, end48);
        }
        
        // Slot 49 is the last one filled; text after the next separator is not stored.
        int start49 = end48 + 1;
        int end49 = text.indexOf("|", start49);
        
        if (start49 != end49) {
            if (end49 == -1) {
                fields[49] = text.substring(start49, text.length());
                return;
            }
            
            fields[49] = text.substring(start49, end49);
        }
        
    }
     
public static String emptyString() {
return "";
}


/**
 * Replaces parts[index] with a Russian age phrase ', N <years word>' for ages 12 to 70 and with an
 * empty string for other ages or non-numeric text. Ages 12 to 20 use 'лет'; from 21 the word
 * follows the last digit of the text: 1 takes 'год', 2 to 4 take 'года', others 'лет'. So '23'
 * becomes ', 23 года', '41' becomes ', 41 год' and '11' becomes ''.
 */
public static void appendAgeYears(String[] parts, int index) {
    try {
          int age;
        if ((age = Integer.parseInt(parts[index])) > 70) {
            parts[index] = "";          
        }
        else {

        if (age < 12) {
        parts[index] = "";
      }
        else { 
         if (age <= 10) {
         if (age == 1) {
             parts[index] = new StringBuffer(", ").append(parts[index]).append(" год").toString();

        } else {
            if (age >= 2 && age <= 4) {
                parts[index] = new StringBuffer(", ").append(parts[index]).append(" года").toString();

            } else {
                parts[index] = new StringBuffer(", ").append(parts[index]).append(" лет").toString();

            }
         }
      } else {
            if (age <= 20) {
                 parts[index] = new StringBuffer(", ").append(parts[index]).append(" лет").toString();

            } else {
                 // The digit test works on the original text, so it follows the written last
                 // digit.
                 if (parts[index].endsWith("1")) {
                parts[index] = new StringBuffer(", ").append(parts[index]).append(" год").toString(); 

            } else {
                    if (parts[index].endsWith("2") || parts[index].endsWith("3") || parts[index].endsWith("4")) {
                    parts[index] = new StringBuffer(", ").append(parts[index]).append(" года").toString();
                     
            } else {
                        parts[index] = new StringBuffer(", ").append(parts[index]).append(" лет").toString();
                    }
                }
            }
        }
    }
    }
    } catch (NumberFormatException nfe) {
        // Non-numeric text, including an empty string, clears the slot.
        parts[index] = "";
    }
}

    /**
     * Returns the same age phrase as appendAgeYears, wrapped as ' (м...) ' for 'm' and ' (ж...) '
     * for 'f'; other genders get the bare phrase. An age outside 12 to 70 still gets the wrapper,
     * so 'm' with 80 gives ' (м) ', while non-numeric text gives ''; 'f' with 25 gives ' (ж, 25
     * лет) '.
     */
    public static String ageSuffixWithGender(String gender, String ageText) {
        String result;
        try {
            int age;
            if ((age = Integer.parseInt(ageText)) > 70) {
                result = "";
            } else if (age < 12) {
                result = "";
            } else if (age <= 10) {
                if (age == 1) {
                    result = new StringBuffer(", ").append(ageText).append(" год").toString();

                } else if (age >= 2 && age <= 4) {

                result = new StringBuffer(", ").append(ageText).append(" года").toString();
                } else {
                    result = new StringBuffer(", ").append(ageText).append(" лет").toString();
                }
            } else if (age <= 20) {
                result = new StringBuffer(", ").append(ageText).append(" лет").toString();

            } else if (ageText.endsWith("1")) {
                result = new StringBuffer(", ").append(ageText).append(" год").toString();
             } else if (ageText.endsWith("2") || ageText.endsWith("3") || ageText.endsWith("4")) {
                     result = new StringBuffer(", ").append(ageText).append(" года").toString();
            } else {
                    result = new StringBuffer(", ").append(ageText).append(" лет").toString(); 
            }
            if (gender.equals("m")) {
             result = new StringBuffer(" (м").append(result).append(") ").toString();
            }
               else {
                    if (gender.equals("f")) {
                     result = new StringBuffer(" (ж").append(result).append(") ").toString();
                    }
                }
        }
            
        catch (NumberFormatException nfe) {
           result="";
        }
                   return result;
    }

/**
 * Turns parts[index] into ', N' for ages 12 to 70 and into an empty string for other ages or
 * non-numeric text, without a years word: '30' becomes ', 30'.
 */
public static void appendAgeComma(String[] parts, int index) {
         try {
           int age;
        if ((age = Integer.parseInt(parts[index])) > 70) {
            parts[index] = "";          
        }
        else {

        if (age < 12) {
            parts[index] = "";  
     }
     else {
            parts[index] = new StringBuffer(", ").append(parts[index]).toString();
    }
        }
            } catch (NumberFormatException nfe) {
                parts[index] = "";
                
            }

}
/**
 * Returns the age phrase of appendAgeYears without touching any array: ', 34 года' for '34', and
 * '' outside 12 to 70 or for non-numeric text.
 */
private static String ageSuffix(String ageText) {
        String result;
            try { int age;
                if ((age = Integer.parseInt(ageText)) > 70) {
                        result = "";
                    }
                    else {
                    if (age < 12) {
                        result = "";
                    }
                        else {
                        if (age <= 10) {
                            if (age == 1) {
                                    result = new StringBuffer(", ").append(ageText).append(" год").toString();

                        } else {
                            if (age >= 2 && age <= 4) {
                                      result = new StringBuffer(", ").append(ageText).append(" года").toString();
                     
                    } else {
                                  result = new StringBuffer(", ").append(ageText).append(" лет").toString();

                        }
                    }
                } else {
                    if (age <= 20) {
                           result = new StringBuffer(", ").append(ageText).append(" лет").toString();

                    } else {
                        if (ageText.endsWith("1")) {
                                    result = new StringBuffer(", ").append(ageText).append(" год").toString();

                        } else {
                            if (ageText.endsWith("2") || ageText.endsWith("3") || ageText.endsWith("4")) {
                                    result = new StringBuffer(", ").append(ageText).append(" года").toString();

                        } else {
                                    result = new StringBuffer(", ").append(ageText).append(" лет").toString();
                                }
                                    }
                                }
                            }
                     }
                    }
        } catch (NumberFormatException nfe) {
        result = "";
    }
        return result;
        
    
}

    /**
     * Resamples image by nearest neighbour into a new opaque image 240 pixels wide and
     * rowsPerBlock tall. Columns and rows are stepped by integer quotients plus remainder
     * accumulators, so the source pixels used are spread evenly: for a 360-pixel width the column
     * step alternates between 1 and 2. The whole source is first copied into an int array of
     * width*height entries, and rowsPerBlock must be positive or the divisions fail.
     */
    public static Image resampleImageRows(Image image, int targetRows, int rowsPerBlock, boolean flag) {
        int width = image.getWidth();
        int height  = image.getHeight();
        int[] source = new int[width * height];
        image.getRGB(source, 0, width, 0, 0, width, height);
        // Output buffer: rowsPerBlock rows of 240 pixels.
        int[] target = new int[rowsPerBlock * 240];
        // After a full output row srcIndex has moved exactly one source row, so rowSkip adds the
        // further whole rows per step; when the image has fewer rows than rowsPerBlock it is
        // negative and moves back one row, so source rows repeat (100 rows into 200 uses each row
        // twice).
        int rowSkip = (height / rowsPerBlock - 1) * width;
        int rowRemainder = height % rowsPerBlock;
        int colStep = width / 240;
        int colRemainder = width % 240;
        int outIndex = 0;
        int srcIndex = 0;
        int rowAcc = 0;
        for (int row = rowsPerBlock; row > 0;  row--) {
            int colAcc = 0;
            for (int col = 240; col > 0; col--) {
                target[outIndex++] = source[srcIndex];
                srcIndex += colStep;
                // Bresenham-style carry: colRemainder of every 240 output pixels take one extra
                // source pixel, and over a row the carries add exactly colRemainder, so the row
                // advance equals width.
                if ((colAcc += colRemainder) >= 240) {
                    colAcc -= 240;
                    srcIndex++;
                }
            }
            
            srcIndex += rowSkip;
            // Same carry for rows: rowRemainder of every rowsPerBlock output rows skip one extra
            // source row.
            if ((rowAcc += rowRemainder) >= rowsPerBlock) {
            rowAcc -= rowsPerBlock;
            srcIndex += width;
            }
        }
            
        Image resampled;
        // The last argument false makes the result opaque, dropping any alpha in the source.
        return resampled = Image.createRGBImage(target, 240, rowsPerBlock, false);
    }
    /**
     * Reads a file through a FileConnection and decodes it into currentImage, keeping the raw
     * bytes in currentImageBytes. Returns 0 when read (even if decoding was skipped for the device
     * profile), 1 when the file does not exist, 2 when it is over 10 MB (10485760 bytes), and 3 on
     * an IOException or IllegalArgumentException, such as a malformed path or undecodable data.
     * Other runtime exceptions propagate after the finally block closes what was opened.
     */
    public static int loadImageFile(String path)  {
        int status = 0;
        // Cleared first, so any failure leaves currentImage null.
        currentImage = null;
        InputStream stream = null;
        FileConnection connection  = null;
        int result;

        try {
            
            if (!(connection = (FileConnection)Connector.open(path, Connector.READ)).exists()) {
                result = 1;
            } else {
                int size;
                // The size check comes before allocation, so an oversized file never gets a byte
                // array.
                if ((size = (int) connection.fileSize()) <= 10 * 1024 * 1024) {
                    stream = connection.openInputStream();
                    currentImageBytes = new byte[size];
                    stream.read(currentImageBytes, 0, size);
                    int profile;
                    // on these device profiles files over 4096 bytes are not decoded
                    if (((profile = deviceProfileId) == 2 || profile == 9 || profile == 4 || profile == 7) && size > 4096) {
                        currentImage = null;
                        // The warning shows the size formatted by formatByteSize.
                        MainCanvas.showSizeWarning(formatByteSize((long) size));
                    } else {
                        // Image.createImage throws IllegalArgumentException for data it cannot
                        // decode, which ends as result 3 with the bytes already stored.
                        currentImage = Image.createImage(currentImageBytes, 0, size);
                    }
                    result = 0;
                } else {
                    result = 2;
                }
            }

        } catch (IOException ex) {
            result = 3;
        } catch (IllegalArgumentException e) {
            result = 3;
        } finally {
            // Stream and connection are closed on every path; close failures are ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {}
            }
            
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {}
            }
        }

        return result;
    }

    /**
     * Looks name up in FriendSyncThread.imageBuffer; any exception from the lookup or from the
     * cast to Image gives null, the same as a missing entry.
     */
    public static Image getCachedImage(String name) {
        Image image;
        try {
            image = (Image)FriendSyncThread.imageBuffer.get(name);
        } catch (Exception ex) {
            image  = null;
        }
        return image;
    }
        
/**
 * Returns the gender remembered by setGenderAndGetIcon for name, or an empty string when none was
 * stored.
 */
public static String getGenderOf (String name) {
        String gender;
        if ((gender = (String)genderByName.get(name)) == null) {
            return "";
        }
        return gender;
}

 /**
  * Returns the icon to draw for a user: the cached picture from FriendSyncThread.imageBuffer when
  * present, otherwise the male or female default icon. An explicit 'm' or 'f' is remembered in
  * genderByName; any other value falls back to the remembered gender, and to male when nothing is
  * known.
  */
 public static Image setGenderAndGetIcon(String gender, String name) {
        int isMale;
        if (gender.equals("m")) {
            isMale = 1;
            genderByName.put(name, gender);
        } else {

            if (gender.equals("f")) {
                isMale = 0;
            genderByName.put(name, gender);

            }
            else {
                isMale = 1;
           String known;
            if ((known = (String)genderByName.get(name)) != null) {
                if (known.equals("m")) {
                    isMale = 1;
                }
                else {
                    if (known.equals("f")) {
                        isMale = 0;
                    }
                }
            }
            }
        }
        
        Image image;
        try {
            Object stored;
        image = (Image)(stored = FriendSyncThread.imageBuffer.get(name));
        } catch (Exception ex) {
            image = null;
        }
        
        // The request is made only when no picture is cached, and this call still returns a
        // default icon.
        if (TouchInputHandler.scrollStepY == 2 && image == null && FriendSyncThread.userStatuses.containsKey(name))
        FriendSyncThread.requestFriendInfo(name);
        
        Image icon;
        if (image != null) {
            icon = image;   
        } else {
            if (isMale != 0) {
                icon = MainCanvas.maleIcon;
                }
                else  {
                icon = MainCanvas.femaleIcon;
                }
        }
        
        return icon;
 }
        

/**
 * True when FriendSyncThread.userStatuses holds a value for name.
 */
public static boolean hasCachedProfile(String name) {
        boolean found = true;
        String value;
        if ((value = (String)FriendSyncThread.userStatuses.get(name)) == null) {
            found = false;
        }


        return found;
}

/**
 * Colours item by the status string stored for name: '1' uses BitmapFont.colorShadow and '0'
 * colorFace, both returning true; a missing or other value uses colorText and returns false.
 */
public static boolean applyProfileFlag(String name, FormItem item) {
        boolean ok = true;
        String value;
        if ((value = (String)FriendSyncThread.userStatuses.get(name)) == null) {
            value = "";
        }

        if (value.equals("1")) {
            item.textColor = BitmapFont.colorShadow;
        } else {
            if (value.equals("0")) {
            item.textColor = BitmapFont.colorFace;
        } else {
            item.textColor = BitmapFont.colorText;
            ok = false;
        }
        
    }
    return ok;
}

/**
 * Sets the renderer colour from a status string: an empty string also sets colour mode 1 and uses
 * colorText, '1' gives colorShadow, '0' gives colorFace, and any other value leaves the renderer
 * unchanged.
 */
public static void applyGenderToMeasure(String gender, TextRenderer renderer) {
        if (gender.equals("")) {
        renderer.setColorMode(1);
        renderer.setLastColor(BitmapFont.colorText);
        return;
    }
        if (gender.equals("1")) {
           renderer.setLastColor(BitmapFont.colorShadow);
      } else {
             if (gender.equals("0")) {
             renderer.setLastColor(BitmapFont.colorFace);
             }
        }
}

/**
 * Picks the Russian noun form for a count by its written ending: endings 11 to 14 give 'встреч',
 * otherwise a final 1 gives 'встреча', a final 2, 3 or 4 gives 'встречи', and anything else,
 * including non-numeric text, gives 'встреч'. So '21' gives 'встреча', '112' gives 'встреч' and
 * '3' gives 'встречи'.
 */
public static String meetingWordForm(String ageText) {

String meeting = "встреч";
        if (ageText.endsWith("11")) {
               return meeting;
            }
            if (ageText.endsWith("12")) {
                return meeting; 
            }
            if (ageText.endsWith("13")) {
               return meeting;
            }
            if (ageText.endsWith("14")) {
               return meeting;
            }
            if (ageText.endsWith("1")) {
                     return "встреча";
            }
            if (ageText.endsWith("2")) {
                 return "встречи"; 
             }
            if (ageText.endsWith("3")) {
                    return "встречи"; 
             }
            if (ageText.endsWith("4")) {
                      return "встречи"; 
             }
             return meeting;
}


/**
 * Wraps the ageSuffix phrase in parentheses led by 'м' for 'm' or 'ж' for 'f', without outer
 * spaces: 'm' with '30' gives '(м, 30 лет)'. An age outside 12 to 70 or non-numeric text gives
 * '(м)' or '(ж)', and other gender values return the bare phrase.
 */
public static String formatAgeWithGender(String gender, String ageText) {
String suffix = ageSuffix(ageText);
        String result;
   if (gender.equals("m")) {
              result = new StringBuffer("(м").append(suffix).append(")").toString();
            } else {
                 if (gender.equals("f")) {
                 result = new StringBuffer("(ж").append(suffix).append(")").toString();
            }
                        else {
                            result = suffix;  
                            }
        }
        return result;
}

    
/**
 * True for at least ten characters made of an optional leading '+' and digits only; the '+' counts
 * toward the length, so '+123456789' with nine digits passes while '123456789' fails.
 */
public static boolean isPhoneNumber(String text) {
        if (text == null) {
            return false;
        }
        if (text.length() < 10) {
            return false;

        }
        char[] chars;
        if ((chars = text.toCharArray()).length == 0) {
            return false;
        }

        int start = 0;
        if (chars[0] == '+') {
            start = 1;
        }

        for (int index = start; index < chars.length; index++) {
            if (!Character.isDigit(chars[index])) {
                return false;
            }
        }

        return true;
    }

/**
 * Encloses text in parentheses; null gives '()' rather than '(null)'.
 */
public static String wrapInParens(String text) {
        if (text == null) {
            return "()";
        }
        String result;
        
        return result = new StringBuffer("(").append(text).append(")").toString();
}

/**
 * Loads an image resource by path with Image.createImage; an IOException gives null, while other
 * exceptions propagate.
 */
public static Image createImageFromPath(String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (IOException e) {}
        return image;
    }
    

/**
 * Converts Russian letters to Latin in the shared transliterationBuffer and returns the result:
 * most letters map one to one through two aligned strings, the rest through the switch on their
 * char codes, and every other character, whether Latin, digit or punctuation, is copied unchanged.
 * For example 'мост' becomes 'most'.
 */
public static String transliterateCyrillic(String text) {
         transliterationBuffer.setLength(0);
        for (int index = 0; index < text.length(); index++) {
            char current = text.charAt(index);
            
            int found;
            // The two strings are aligned by position, 23 lowercase then 23 uppercase letters, so
            // the index found in the first picks the replacement at the same index of the second.
            if ((found = "абвгдежзийклмнопрстуфыэАБВГДЕЖЗИЙКЛМНОПРСТУФЫЭ"
                            .indexOf(current)) 
                >= 0) {
                transliterationBuffer.append("abvgdegziyklmnoprstufieABVGDEGZIYKLMNOPRSTUFIE"
                                                  .charAt(found));
                                continue;
                                }
            else {
                char c1 = current;
                String mapped = null;
                // Letters outside the aligned strings map to one to four Latin characters; codes
                // mapped to an empty string are dropped from the output.
                switch (c1) {
                    case 1025:
                        mapped = "YO";
                        break;
                    case 1061:
                        mapped = "H";
                        break;
                    case 1062:
                        mapped = "TS";
                        break;
                    case 1063:
                        mapped = "CH";
                        break;
                    case 1064:
                        mapped = "SH";
                        break;
                    case 1065:
                        mapped = "SHCH";
                        break;
                    case 1066:
                        mapped = "";
                        break;
                    case 1068:
                        mapped = "";
                        break;
                    case 1070:
                        mapped = "YU";
                        break;
                    case 1071:
                        mapped = "YA";
                        break;
                    case 1093:
                        mapped = "h";
                        break;
                    case 1094:
                        mapped = "ts";
                        break;
                    case 1095:
                        mapped = "ch";
                        break;
                    case 1096:
                        mapped = "sh";
                        break;
                    case 1097:
                        mapped = "shch";
                        break;
                    case 1098:
                        mapped = "";
                        break;
                    case 1100:
                        mapped = "";
                        break;
                    case 1102:
                        mapped = "yu";
                        break;
                    case 1103:
                        mapped = "ya";
                        break;
                    case 1105:
                        mapped = "yo";
                        break;
                    default:
                        break;
                }
                
              String piece = mapped;
                if (mapped != null) {
                   transliterationBuffer.append(piece);
                }
                else {
                    // Unmapped characters pass through as they are.
                    transliterationBuffer.append(current);
                }
                
              }
                        
         }
          return  transliterationBuffer.toString();    
      }

     /**
      * Registers a code with no image and a zero vertical offset through registerSmileFull;
      * registerAllSmiles uses it for separators and control characters the tokenizer has to split
      * on.
      */
     private static void registerSmile(String code, Image image, int extraWidth) {
        registerSmileFull(code, null, extraWidth, 0, 0, 0);
    }

    /**
     * Creates the MenuItem2 for code and files it in smileTable under its first character, keeping
     * that bucket's '1' entry and maxSmileLength up to date with the longest code; registering the
     * same code again replaces its entry.
     */
    private static void registerSmileFull(String code, Image image, int extraWidth, int i2, int i3,  int offsetY) {
        MenuItem2 item;
        (item = new MenuItem2(code, image, extraWidth)).setExtraWidth(0);
        item.setOffsetX(0);
        item.setOffsetY(offsetY);
        String key;
        char first;
        if ((first = (key = item.getLabel()).charAt(0)) > maxSmileChar) {
            maxSmileChar = first;
        }
        // First characters at or above smileTable.length (2048) are not stored, so such codes are
        // never matched.
        if (first < smileTable.length) {
            Hashtable table;
            if ((table = smileTable[first]) == null) {
                table = new Hashtable();
                smileTable[first] = table;
            }

            table.put(key, item);
            // the "1" entry of each table records the longest code starting with this character
            MenuItem2 shortItem;
            // Created once per bucket from the first code filed there; later codes only raise its
            // margin.
            if ((shortItem = (MenuItem2)table.get("1")) == null) {
            shortItem = new MenuItem2(item.getLabel(), item.getIcon());
            table.put("1", shortItem);
            }
            
            int margin = shortItem.getMargin();
            int keyLength;
            if ((keyLength = key.length()) > margin) {
                shortItem.setMargin(keyLength);
            }
            
            // maxSmileLength is updated only inside this branch, so skipped codes do not count
            // toward it.
            if (keyLength > maxSmileLength) {
                 maxSmileLength = keyLength;
                }
            }
        }

   /**
    * Loads /smiles13x13/<fileName> once, caching it in smileImages, stores image, code and a
    * spacing string at slot index of the three parallel arrays, and files the code in smileTable
    * exactly as registerSmileFull does, with the loaded image and offsetY.
    */
   private static void registerSmileImage(String fileName, int index, String code, Image[] images, String[] codes, String[] widths, int i2, int i3, int offsetY) {
        String path = new StringBuffer(String.valueOf("/smiles13x13/"))
                .append(fileName).toString();
         String spaces = "                    ";
        Image image;
        if ((image = (Image)smileImages.get(fileName)) == null) {
            image = createImageFromPath(path);
            smileImages.put(fileName, image);
        }
        
        images[index] = image;
        int width;
        // The spacing string holds one space per three image pixels plus one, capped at 20: a
        // 13-pixel-wide image gives 1+13/3 = 5 spaces.
        if ((width = 1 + images[index].getWidth() / 3) > spaces.length()) {
            width = spaces.length();
        }

        widths[index] = spaces.substring(0, width);
        codes[index] = code;
        MenuItem2 item;
      (item = new MenuItem2(codes[index], images[index])).setExtraWidth(0);
          item.setOffsetX(0);
           item.setOffsetY(offsetY);
            String key;
             char first;
             if ((first = (key = item.getLabel()).charAt(0)) > maxSmileChar) {
                   maxSmileChar = first;
             }
            // Same bucket bookkeeping as registerSmileFull, including the '1' entry and
            // maxSmileLength.
            if (first < smileTable.length) {
               Hashtable table;
               if ((table = smileTable[first]) == null) {
                     table = new Hashtable();
                     smileTable[first] = table;
                    }

                    table.put(key, item);
                     MenuItem2 shortItem;
                    if ((shortItem = (MenuItem2)table.get("1")) == null) {
                        shortItem = new MenuItem2(item.getLabel(), item.getIcon());
                        table.put("1", shortItem);
                    }

                     int margin = shortItem.getMargin();
                        int keyLength;
                               if ((keyLength = key.length()) > margin) {
                                   shortItem.setMargin(keyLength);
                                   }

                    if (keyLength > maxSmileLength) {
                        maxSmileLength = keyLength;
               }
            }
     }
    
     
/**
 * Finds the leftmost registered code in text at or after start and returns its MenuItem2, writing
 * start, exclusive end and -12 into bounds; with no match, or a start outside the text, it returns
 * null with bounds -1, -1, -11. At each position it tries the longest length allowed by the
 * bucket's '1' margin first, so for 'a:-)b' it returns the ':-)' entry with bounds 1, 4, -12.
 */
public static MenuItem2 findSmileMatch(int start, String text, int[] bounds) {
        bounds[0] = -1;
        bounds[1] = -1;
         int length;
        if (start < 0) {
             bounds[2] = -11;
            return null;
          }
        
         if (start >= (length = text.length())) {
            bounds[2] = -11;
               return null;
              }
          int tableSize = smileTable.length;

        for (int index = start; index < length; index++) {
              char current;
               Hashtable table;
               if ((current = text.charAt(index)) < tableSize && (table = smileTable[current]) != null) {
                MenuItem2 shortItem;
                    int end;
                    // The end is capped at the text length, so near the end only shorter
                    // candidates are tried.
                    if ((end = index + (shortItem = (MenuItem2)table.get("1")).getMargin()) > length) {
                        end = length;
                    }
                    
                    // longest code first
                    while (end - index > 0) {
                        MenuItem2 match;
                        if ((match = (MenuItem2)table.get(text.substring(index,
                                                                         end))) != 
                        null) {
                            bounds[0] = index;
                            bounds[1] = end;
                            bounds[2] = -12;
                            return match;
                        }
                        end--;
                     }
                 }
              }
            
            bounds[2] = -11;
                 return null;
            }
               /**
                * Sets the vertical offset registerAllSmiles gives the backtick icon codes; it only
                * affects entries registered after the call.
                */
               public static void setNegativeBase(int value) {
                    smileNegativeBase = -7;
            }

     /**
      * Sets the vertical offset registerAllSmiles gives the image smiles; like setNegativeBase it
      * must run before registerAllSmiles to take effect.
      */
     public static void setAltBase(int value) {
        smileAltBase = -3;
    }
     
    /**
     * Fills smileTable and the three parallel arrays: separators and control characters without
     * images, nine two-character icon codes beginning with a backtick that use MainCanvas icons,
     * then 56 image smiles at slots 0 to 55, so the arrays need at least 56 entries. The
     * hyphenated forms such as ':-)' are filed only in smileTable, sharing the image of their
     * short form, so they match in text but take no array slot.
     */
    public static void registerAllSmiles(Image[] images, String[] codes, String[] widths) {
        // Space, period, comma and hyphen become codes so that nextParseToken returns them as
        // separate tokens, which is what lets wrapTextInternal break lines between words.
        registerSmile(" ", null, 2);
        registerSmile(".", null, 2);
        registerSmile(",", null, 2);
        registerSmile("-", null, 2);
        registerSmile("\u007f", null, 6);
        registerSmile("\u0080", null, 6);
        registerSmile("\u0081", null, 6);
        // These take smileNegativeBase as their vertical offset, so setNegativeBase must be called
        // before this method for it to apply.
        registerSmileFull("`\ufffb", MainCanvas.nearIconLarge, 1, 0, 0, smileNegativeBase);
        registerSmileFull("`\ufffa", MainCanvas.intersectIcon, 1, 0, 0, smileNegativeBase);
        registerSmileFull("`\ufff9", MainCanvas.mailsHistoryIcon, 1, 0, 0, smileNegativeBase);
        registerSmileFull("`\ufff8", MainCanvas.presentIconB, 1, 0, 0, smileNegativeBase);
        registerSmileFull("`\ufff7", MainCanvas.profileIcon, 1, 0, 0, smileNegativeBase);
        registerSmileFull("`\ufff6", MainCanvas.mailIcon, 1, 0, 0, smileNegativeBase);
        registerSmileFull("`\ufff5", MainCanvas.smsIcon, 1, 0, 0, smileNegativeBase);
        registerSmileFull("`\ufff4", MainCanvas.addIcon, 1, 0, 0, smileNegativeBase);
        registerSmileFull("`\ufff3", MainCanvas.delIcon, 1, 0, 0, smileNegativeBase);
        int altBaseCopy;
        // Image smiles take smileAltBase, read once here, so setAltBase must likewise come first.
        int altBase = altBaseCopy = smileAltBase;
        String smileFile1 = "smile1.png";
        registerSmileImage(smileFile1, 0, ":)", images, codes, widths, 0, 0, altBase);
        Image smileImage1;
        // The alias is filed only when the short form's image is present in smileImages.
        if ((smileImage1 = (Image)smileImages.get(smileFile1)) != null) {
            String smileCode1 = ":-)";
            registerSmileFull(":-)", smileImage1, 1, 0, 0, altBase);
        }
        
        String smileFile2 = "smile6.png";
        registerSmileImage(smileFile2, 1, ":D", images, codes, widths, 0, 0, altBase);
        Image smileImage2;
        if ((smileImage2 = (Image)smileImages.get(smileFile2)) != null) {
            String smileCode2 = ":-D";
             registerSmileFull(":-D", smileImage2, 1, 0, 0, altBase);
         }
        String smileFile3 = "smile3.png";
        registerSmileImage(smileFile3, 2, ";)", images, codes, widths, 0, 0, altBase);
        Image smileImage3;
        if ((smileImage3 = (Image)smileImages.get(smileFile3)) != null) {
        String smileCode3 = ";-)";
           registerSmileFull(";-)", smileImage3, 1, 0, 0, altBase);
        }
        
        registerSmileImage("smile15.png", 3, "*k*", images, codes, widths, 0, 0, altBase);
        String smileFile4 = "smile2.png";
        registerSmileImage(smileFile4, 4, ":(", images, codes, widths, 0, 0, altBase);
        Image smileImage4;
        if ((smileImage4 = (Image)smileImages.get(smileFile4)) != null) {
            String smileCode4 = ":-(";
            registerSmileFull(":-(", smileImage4, 1, 0, 0, altBase);
        }
        
        registerSmileImage("smile19.png", 5, "*h*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile17.png", 6, "@}", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile4.png", 7, ":\u0440", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile16.png", 8, "*l*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile12.png", 9, "*o*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile8.png", 10, "=-\u043e", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile9.png", 11, ":'(", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile30.png", 12, "*t*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile46.png", 13, "8>", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile43.png", 14, "*sh", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile41.png", 15, "*fl", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile44.png", 16, "g1", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile27.png", 17, "*r*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile31.png", 18, "*c*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile5.png", 19, "8)", images, codes, widths, 0, 0, altBase);
        String smileFile5 = "smile7.png";
        registerSmileImage(smileFile5, 20, ":[", images, codes, widths, 0, 0, altBase);
        Image smileImage5;
        if ((smileImage5 = (Image)smileImages.get(smileFile5)) != null) {
            String smileCode5 = ":-[";
             registerSmileFull(":-[", smileImage5, 1, 0, 0, altBase);
        }
        
        registerSmileImage("smile24.png", 21, "*i*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile14.png", 22, "]:>", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile10.png", 23, ">:\u043e", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile18.png", 24, "%)", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile20.png", 25, "*b*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile33.png", 26, "*I-*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile34.png", 27, "*pg*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile11.png", 28, "*f*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile22.png", 29, ":!", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile21.png", 30, "*d*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile28.png", 31, "\\m/", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile29.png", 32, "*g*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile25.png", 33, "*u*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile26.png", 34, "*a*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile32.png", 35, "*sl*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile23.png", 36, "*s*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile13.png", 37, ":\\", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile35.png", 38, "%I", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile36.png", 39, "*a1*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile37.png", 40, "*a2*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile38.png", 41, "*bo*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile39.png", 42, "*da*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile40.png", 43, "*dk*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile42.png", 44, "*fr*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile45.png", 45, "*g2*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile47.png", 46, "I)", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile48.png", 47, "*mu*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile49.png", 48, "8D", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile50.png", 49, "B)", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile51.png", 50, "*pi*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile52.png", 51, ">\\", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile53.png", 52, "*z*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile54.png", 53, "sos", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile56.png", 54, "*wr*", images, codes, widths, 0, 0, altBase);
        registerSmileImage("smile57.png", 55, "*y*", images, codes, widths, 0, 0, altBase);
        // fill any remaining slots by repeating the list from the start
        int source = 0;
        // source keeps counting past 55, so with more than 112 slots it reads slots this loop
        // already filled, continuing the same cycle.
        for (int index = 56; index < images.length; index++) {
            images[index] = images[source];
            widths[index] = widths[source];
            codes[index] = codes[source];
            source++;
            }
        }
        
      // Reorders the entries so that they run in zigzag order along the diagonals of a columns x rows grid.
      public static void reorderSmiles(int columns, int rows, Image[] images, String[] codes, String[] widths) {
        int total;
        // order[slot] receives the number of the entry that ends up in grid slot slot, counted
        // row-major with columns per row; the arrays need at least rows*columns entries, and
        // entries past that stay where they are.
        int[] order = new int[total =  rows * columns];
        int direction = 0;
        int rowWidth = 0;
        int placed = 0;
          // The first pass walks the anti-diagonals that start in column 0, one per row, growing
          // each diagonal by one cell up to columns; the second pass walks those starting along
          // the last row.
          for (int row = 0; row < rows; row++) {
            if (++rowWidth > columns) {
                rowWidth = columns;
            }
            int rowStart = row * columns;
            int rank = placed;
            for (int col = 0; col < rowWidth; col++) {
                // Moving one cell up and one to the right subtracts columns-1 from a row-major
                // index.
                int slot = rowStart - col * (columns - 1);
                // Even diagonals are numbered from their top end and odd ones from their bottom
                // end, which produces the zigzag; for 3 columns and 3 rows, order reads 0 2 3 / 1
                // 4 7 / 5 6 8 by rows.
                if (direction % 2 == 0) {
                    order[slot] = rank + rowWidth - 1 - col;
                    placed++;
                } else {
                    order[slot] = placed;
                    placed++;
                }
            }
            direction++;
        }
        int lastRowStart = (rows - 1) * columns;

        for (int offset = 1; offset < columns; offset++) {
            int remaining;
            // rowWidth shrinks by one for each diagonal whose start leaves fewer than rows slots
            // to the end of order, shortening the diagonals toward the bottom-right corner.
            if ((remaining = order.length - (lastRowStart + offset)) < rows) {
            rowWidth--;
            }
            int rank = placed;
            for (int col = 0; col < rowWidth; col++) {
                int slot = lastRowStart + offset - col * (columns - 1);
                if (direction % 2 == 0) {
                    order[slot] = rank + rowWidth - 1 - col;
                    placed++;
                } else {
                    order[slot] = placed;
                    placed++;
                }
            }
            direction++;
        }

        // Copies are taken first because the permutation reads entries that earlier assignments
        // would already have overwritten.
        Image[] imagesCopy = new Image[images.length];
        String[] codesCopy = new String[images.length];
        String[] widthsCopy = new String[images.length];

        for (int index = 0; index < images.length; index++) {
            imagesCopy[index] = images[index];
            codesCopy[index] = codes[index];
            widthsCopy[index] = widths[index];
        }
        // Slot index takes entry order[index], so entry k lands where order holds k, and reading
        // the entries in their old order follows the zigzag through the grid.
        for (int index = 0; index < order.length; index++) {
            int from = order[index];
            images[index] = imagesCopy[from];
            codes[index] = codesCopy[from];
            widths[index] = widthsCopy[from];
        }
      }  
}
