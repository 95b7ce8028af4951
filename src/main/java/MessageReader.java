/*
 * Runs as the connection's reader thread. It splits MainCanvas.loginInput into binary image
 * frames, whose first byte is 61, 63 or 64, and into text lines ended by two zero bytes, then
 * routes each text line by its numeric prefix to MainCanvas, SyncWorker, ScreenController and the
 * other screens. Results reach the screens through public static flags, mostly loading, done,
 * failed or empty groups per list, which the screens poll and reset themselves. Room lines, pages
 * and search results are buffered in static vectors and published only when that list's terminator
 * line arrives. Static helpers keep those buffers, pass one field of a line through
 * MessageUtils.formatRelativeDate, and start or release the four MainCanvas sound players; the
 * read loop ends on a failed or closed stream, which sets connectionLost.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 * The thread's run method is the only per-instance work; every buffer and flag it touches is
 * static, so all state is shared with the UI code that polls it, and a second reader thread would
 * write into the same vectors.
 */
public final class MessageReader extends Thread {

    /**
     * Message ids already stored from "9|" and "10|" lines, used to skip repeats. Once it holds
     * more than 100 ids the 30 oldest are dropped, so an id added as the 101st entry leaves 71
     * behind.
     */
    private static Vector seenMessageIds = new Vector();
    public static boolean running = false;
    private static int pageCounter = 0;
    private static int fakeUserCounter = 0;
    private String btAddress = "_bt_address";
    /**
     * Set only when the read loop ends with an IOException, including the end-of-stream case and a
     * short image frame in readData.
     */
    public static boolean connectionLost = false;
    public static boolean connected = false;
    /**
     * Set while "12|" online records arrive; "12|0" and "12|||" clear it and set onlineDone, with
     * onlineEmpty true only for "12|0".
     */
    public static boolean onlineReceiving = false;
    public static boolean onlineEmpty = false;
    public static boolean onlineDone = false;
    /**
     * The mail and message groups are cleared or set here only by the "17|", "78|" and "14|"
     * terminators; the loading flags are raised by whoever sends the request.
     */
    public static boolean mailLoading = false;
    public static boolean messagesLoading = false;
    public static boolean mailDone = false;
    public static boolean messagesDone = false;
    /**
     * Driven by "27|" lines: "27|1" clears all three, "27|0" marks failed and done, and "27|||"
     * marks done; friendsChanged is also raised by friend records and "43|" lines.
     */
    public static boolean friendsLoading = false;
    public static boolean friendsFailed = false;
    public static boolean friendsDone = false;
    public static boolean friendsChanged = false;
    public static boolean roomsLoaded = false;
    public static boolean roomsFailed = false;
    public static boolean guestsLoaded = false;
    public static boolean guestsFailed = false;
    public static boolean giftsLoaded = false;
    public static boolean firstLoad = true;
    public static int loadState = 0;
    /**
     * The search group is reset by reset(), ended as cancelled by enterErrorState(), and finished
     * by the "23|||" or "23|0" line.
     */
    public static boolean searchEmpty = false;
    public static boolean searchDone = false;
    public static boolean searching = false;
    public static boolean searchCancelled = false;
    /**
     * Starts true, so no search counts as waiting for a reply until reset() clears it.
     */
    public static boolean searchReplied = true;
    public static boolean searchFailed = false;
    /**
     * reset() sets it to 0 and enterErrorState() to 5; nothing else in this class changes it.
     */
    public static int searchProgress = 0;
    /**
     * Driven by "26|" status lines: "26|1" clears the first three, "26|0" sets failed and done,
     * and "26|||" sets done and empty; a "56|1" answer sets profileLoading again before it asks
     * for "26|".
     */
    public static boolean profileLoading = false;
    public static boolean profileFailed = false;
    public static boolean profileDone = false;
    public static boolean profileEmpty = false;
    public static boolean profileSaving = false;
    public static boolean profileSaved = false;
    /**
     * Flags the hub reads and resets beside the ones above: requests in flight, cool-downs after
     * echo and ping, held commands, reloads after a restart, and relayed lines.
     */
    public static boolean mailRequested = false;
    public static boolean stateRequested = false;
    public static boolean startLoading = false;
    public static boolean echoAllowed = true;
    public static int echoTicks = 0;
    public static boolean pingAllowed = true;
    public static int pingTicks = 0;
    public static boolean commandsHeld = false;
    public static boolean commandsReady = false;
    public static boolean reloadGroups = false;
    public static boolean reloadLists = false;
    public static boolean reloadPings = false;
    public static int relayCount = 0;
    /**
     * Flags MainCanvas sets and reads on the reader; nothing in the reader itself touches them.
     */
    public static boolean echoMode = false;
    public static boolean inviteOpen = false;
    public static boolean flagN = false;
    public static boolean optionC = false;
    public static boolean flagF2 = false;
    public static boolean flagG2 = false;
    public static boolean flagO = false;
    public static boolean flagA = false;
    public static boolean started = false;
    public static boolean busy = false;
    public static boolean collectingRequests = false;
    public static boolean visitorsDone = false;
    public static boolean visitorsChanged = false;
    public static int retryCount = 0;
    /**
     * Both are cleared by "62|0" and by any "62|" line whose field 2 is not "1"; only field 2 "1"
     * sets photoApproved.
     */
    public static boolean photoPending;
    public static boolean photoApproved;
    /**
     * Gates "23|" result records: while false they are read and dropped, and the terminators do
     * not flush. reset() raises it; flushSearchResults() and enterErrorState() lower it.
     */
    private static boolean collectingResults;
    /**
     * Buffered search results as "id|field2|field1|field11|field5" strings, in arrival order, kept
     * until the terminator hands them on.
     */
    private static Vector searchResults;
    /**
     * Starts true and is lowered by an empty flush; nothing in this class raises it again.
     */
    public static boolean hasResults;
    /**
     * The published room lines. It is replaced whole on "76|||" and prepended by queueMessage, and
     * both keep it at no more than 10 entries.
     */
    public static Vector recentMessages;
    /**
     * Collects "76|" lines in arrival order until "76|||"; appendRecent keeps only the 10 newest.
     */
    private static Vector recentBuffer;
    /**
     * Titles from field 2 of the published pages, oldest page first, read round-robin by
     * nextPageText.
     */
    public static Vector pageTitles;
    /**
     * Position of the next title nextPageText returns; it is wrapped to 0 on read, not on write.
     */
    private static int pageTitleIndex;
    /**
     * The published "42|" page lines, newest first, swapped in whole by rebuildPages.
     */
    public static Vector pages;
    /**
     * "42|" lines inserted at the front as they arrive and trimmed to pageLimit. It is never
     * emptied, so each "42|||" republishes older pages together with the new ones.
     */
    private static Vector pageBuffer;
    /**
     * Field 4 of each "42|" line, newest first, trimmed to pageLimit.
     */
    private static Vector pageNames;
    /**
     * Caps pageBuffer and pageNames; with the default 8, a ninth "42|" line pushes out the oldest
     * entry of each.
     */
    public static int pageLimit;
    /**
     * Stays true until the first "31|" record for the own user id has been applied. After that,
     * "31|" lines only go to SyncWorker.queueStart.
     */
    private static boolean ownProfilePending;
    /**
     * When true, the next "72|" answer is shown to the user through EventsMenu.sendWithoutFlag;
     * every "72|" line clears it.
     */
    public static boolean awaitingReply;
    /**
     * Lets the first complete friends list arrive silently and makes later "27|||" lines play
     * sound 3.
     */
    private static boolean friendsListSeen;
    /**
     * Reused for every "27|" friend record, so its contents are those of the last record applied.
     */
    private static String[] friendFields;
    /**
     * The 50-slot array filterField splits into and joins from, reused on every call; its contents
     * always belong to the last filtered line.
     */
    private static String[] splitFields;
    /**
     * Reused to build the "id|field7|field10|field11" string for each friend record.
     */
    private static StringBuffer friendLine;
    /**
     * Reused by filterField to join its 50 fields; the String it returns is a separate value, so
     * later calls do not change earlier results.
     */
    private static StringBuffer joinBuffer;
    /**
     * One switch per sound index of playSound: 0 music, 1 alert, 2 effect, 3 air player. A
     * disabled sound can still be played with force.
     */
    public static boolean sound0Enabled;
    public static boolean sound1Enabled;
    public static boolean sound2Enabled;
    public static boolean sound3Enabled;
    /**
     * Held for the whole of playSound, so two threads never start players or vibrate at the same
     * time through that method.
     */
    private static Object soundLock;
    /**
     * Gate records by the kind in field 1: kind "1" needs ads1Allowed, kind "2" needs adsAllowed
     * and kind "4" needs ads4Allowed. adsAllowed also gates "22|" lines and ads4Allowed "28|"
     * lines.
     */
    private static boolean adsAllowed;
    private static boolean ads1Allowed;
    private static boolean ads4Allowed;
    /**
     * Only consulted by playSound, where it must be true for any vibration.
     */
    private static boolean ready;

    static {
        new Vector(11, 10);
        photoPending = false;
        photoApproved = false;
        collectingResults = false;
        searchResults = new Vector(11, 10);
        hasResults = true;
        recentMessages = new Vector();
        recentBuffer = new Vector();
        pageTitles = new Vector();
        pageTitleIndex = 0;
        pages = new Vector();
        pageBuffer = new Vector();
        pageNames = new Vector();
        pageLimit = 8;
        ownProfilePending = true;
        awaitingReply = false;
        friendsListSeen = false;
        friendFields = new String[15];
        splitFields = new String[50];
        friendLine = new StringBuffer();
        joinBuffer = new StringBuffer();
        sound0Enabled = true;
        sound1Enabled = true;
        sound2Enabled = true;
        sound3Enabled = true;
        soundLock = new Object();
        adsAllowed = true;
        ads1Allowed = true;
        ads4Allowed = true;
        ready = true;
    }

    /**
     * pageCounter counts "26|" detail records; while it is 0, the next record also sets the
     * contact's first photo from field 9.
     */
    public static void resetPageCounter() {
        pageCounter = 0;
    }

    /**
     * Starts collecting search results. Buffered results and SyncWorker.resultCount are cleared, and
     * searchReplied stays false until a "23|||" or "23|0" line arrives.
     */
    public static void reset() {
        searchResults.removeAllElements();
        SyncWorker.resultCount = 0;
        searching = true;
        searchEmpty = false;
        searchDone = false;
        searchCancelled = false;
        searchReplied = false;
        searchProgress = 0;
        // From here on "23|" records are buffered instead of dropped, until a terminator or
        // enterErrorState.
        collectingResults = true;
    }

    /**
     * Ends a search as cancelled and drops anything buffered. A later "23|||" or "23|0" still sets
     * searchReplied, but it no longer flushes or changes the other search flags, because
     * collectingResults is now false.
     */
    public static void enterErrorState() {
        collectingResults = false;
        searching = false;
        searchEmpty = false;
        searchDone = true;
        searchCancelled = true;
        searchProgress = 5;
        searchResults.removeAllElements();
    }

    /**
     * Hands the buffered results to SyncWorker.queueExtraBlock in arrival order and stops collecting. Returns
     * false for an empty buffer and then also clears hasResults.
     */
    private static boolean flushSearchResults() {
        // The size is taken before the loop, and it also decides the return value, so three
        // buffered results give true and zero give false.
        int size = searchResults.size();
        for (int index = 0; index < size; ++index) {
            String result = (String) searchResults.elementAt(index);
            SyncWorker.queueExtraBlock(result, true);
        }

        collectingResults = false;
        searchResults.removeAllElements();
        boolean found = true;
        // An empty flush also clears hasResults, which stays false until outside code sets it
        // again.
        if (size <= 0) {
            found = false;
            hasResults = false;
        }

        return found;
    }

    /**
     * Called by the reader right after each "76|||" swap, so the next batch of room lines starts
     * from an empty buffer.
     */
    public static void clearRecent() {
        recentBuffer.removeAllElements();
    }

    /**
     * Oldest lines are dropped from the front, so after 12 "76|" lines the buffer holds the 3rd to
     * the 12th.
     */
    private static void appendRecent(String message) {
        recentBuffer.addElement(message);
        while (recentBuffer.size() > 10) {
            recentBuffer.removeElementAt(0);
        }
    }

    /**
     * The copy is built completely before recentMessages is reassigned, and the old vector is
     * emptied only afterwards. Code still holding the old reference then sees an empty list, never
     * a mixed one.
     */
    private static void syncRecentToOutgoing() {
        Vector copy = new Vector();
        int size = recentBuffer.size();
        for (int index = 0; index < size; ++index) {
            copy.addElement(((String) recentBuffer.elementAt(index)));
        }

        Vector old = recentMessages;
        recentMessages = copy;
        old.removeAllElements();
    }

    /**
     * Builds "75|session|user|device|gender|rank|text" from MainCanvas fields and shows it at once
     * by putting it at the front of recentMessages.
     */
    public static void queueMessage(String text) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("75|");
        buffer.append(MainCanvas.sessionId);
        buffer.append("|");
        buffer.append(MainCanvas.getUserId());
        buffer.append("|");
        buffer.append(MainCanvas.deviceName);
        buffer.append("|");
        buffer.append(MainCanvas.genderCode);
        buffer.append("|");
        buffer.append(MainCanvas.rankText);
        buffer.append("|");
        buffer.append(text);
        String message = buffer.toString();
        // The line goes only into the published list, not into recentBuffer, so the next "76|||"
        // swap replaces it with whatever the server sent.
        recentMessages.insertElementAt(message, 0);
        // Trimming with setSize drops from the end, so with 10 entries already present the oldest
        // at index 9 is lost.
        if (recentMessages.size() > 10) {
            recentMessages.setSize(10);
        }

        MainCanvas.dockPanel.layout(); // the open room (67), where the line was written, takes it on a layout pass
        MainCanvas.refresh();
        MainCanvas.notifyRunning();
    }

    /**
     * Returns the titles round-robin, wrapping to the first after the last. An empty list, a null
     * title or an empty title gives StringTable.getText(687) instead. The index is wrapped when it is read,
     * so it stays valid if the list shrinks between calls.
     */
    public static String nextPageText() {
        // With titles [A, B, C], four calls return A, B, C and then A again.
        int size = pageTitles.size();
        if (size <= 0) {
            return StringTable.getText(687);
        }

        if (pageTitleIndex >= size) {
            pageTitleIndex = 0;
        }

        String title = (String) pageTitles.elementAt(pageTitleIndex);
        // The index moves on even when the title falls back to text 687, so an empty title still
        // takes its turn.
        ++pageTitleIndex;
        if (title == null) {
            title = StringTable.getText(687);
        }

        if (title.length() == 0) {
            title = StringTable.getText(687);
        }

        return title;
    }

    /**
     * Publishes pageBuffer into pages in the same newest-first order and rebuilds pageTitles from
     * field 2 in reverse. With pageBuffer [C, B, A], pages becomes [C, B, A], the titles become
     * [A, B, C], and MainCanvas.headerText2 takes the title of A, the last entry. A null or empty title
     * there falls back to StringTable.getText(687). pages always points at a fully built list, and the
     * previous list is emptied only after the swap.
     */
    private static void rebuildPages() {
        Vector copy = new Vector();
        int size = pageBuffer.size();
        // Only the last buffered entry, the oldest page, sets MainCanvas.headerText2.
        int last = size - 1;
        pageTitles.removeAllElements();
        for (int index = 0; index < size; ++index) {
            String page = (String) pageBuffer.elementAt(index);
            // Each page gets a new 15-slot array, so one page's fields are never carried into the
            // next.
            String[] fields = new String[15];
            MessageUtils.splitFieldsUpTo15(page, fields);
            if (index == last) {
                MainCanvas.headerText2 = fields[2];
                if (MainCanvas.headerText2 == null) {
                    MainCanvas.headerText2 = StringTable.getText(687);
                }

                if (MainCanvas.headerText2.length() == 0) {
                    MainCanvas.headerText2 = StringTable.getText(687);
                }
            }

            pageTitles.insertElementAt(fields[2], 0);
            copy.addElement(page);
        }

        Vector old = pages;
        pages = copy;
        old.removeAllElements();
    }

    /**
     * Same newest-first order and pageLimit cap as pageBuffer, so with the default limit of 8 the
     * ninth name pushes out the oldest.
     */
    private static void addRecentPage(String name) {
        pageNames.insertElementAt(name, 0);
        if (pageNames.size() > pageLimit) {
            pageNames.setSize(pageLimit);
        }
    }

    /**
     * Reads framed replies from MainCanvas.input until the stream fails, and dispatches each text line by
     * its numeric prefix. The checks run in order and the first match wins, so an exact terminator
     * such as "81|||" must stay above the prefix test "81|" that would also match it.
     */
    public final void run() {
        // In this mode the loop below never exits, so the socket reader after it is never reached.
        if (MainCanvas.getStatusMessage().equals("id")) {
            // answers every queued request locally with a generated profile
            while (true) {
                // echoReady is false while a request is being handled and true with echoCounter 0
                // after each 50 ms pass, as the socket loop does per frame.
                SyncWorker.echoReady = false;
                try {
                    synchronized (this) {
                        // Waits on the thread's own monitor, so a notify on this thread object
                        // ends the 50 ms pause early.
                        wait(50L);
                    }
                } catch (InterruptedException ignored) {
                }
                boolean hasRequest = false;
                if (!SyncWorker.addedPageKeys.isEmpty()) {
                    hasRequest = true;
                }
                if (hasRequest) {
                    // The three SyncWorker queues are polled together so they stay aligned by
                    // position; only the key is kept, and the reply is queued under it.
                    this.btAddress = (String) SyncWorker.addedPageKeys.poll();
                    SyncWorker.addedPageValues.poll();
                    SyncWorker.addedPageSources.poll();
                    String reply;
                    // Even counter values produce a filled "123|" detail and odd values an empty
                    // "124|" one; counter 0 gives the name "User 0".
                    if (fakeUserCounter % 2 == 0) {
                        reply = new StringBuffer("123|3|55|6|User ").append(String.valueOf(fakeUserCounter))
                                .append("|m|26|pat|example|thinking very very hard").toString();
                    } else {
                        reply = "124|4|56|||||||";
                    }
                    ++fakeUserCounter;
                    SyncWorker.queueDetail(this.btAddress, reply);
                }
                SyncWorker.echoReady = true;
                SyncWorker.echoCounter = 0;
            }
        }

        try {
            // One stream is reused for every frame and reset at the top of each pass.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            readLoop: while (true) {
                Thread.yield();
                stream.reset();
                // Stays false until a whole frame, binary or text, has been read; it is set back
                // to true below.
                SyncWorker.echoReady = false;
                // frames starting with 61, 63 or 64 carry binary images, all others are text lines
                boolean isText = true;
                int position = 0;
                while (true) {
                    // Blocks until a byte arrives, so the thread sits here between frames.
                    int read = MainCanvas.loginInput.read();
                    if (read == -1) {
                        // the server closed the socket: ends the reader as a failed read does
                        throw new IOException("end of stream");
                    }
                    // Counts the frame's first byte and every text byte; readData counts the image
                    // bytes of binary frames.
                    MainCanvas.bytesReceived += 1L;
                    Thread.yield();
                    // Only the first byte of a frame can select a binary kind, because position is
                    // 0 only for it; a 61, 63 or 64 later in a text line is kept as text.
                    if (position == 0 && read == 61) {
                        isText = false;
                    } else if (position == 0 && read == 63) {
                        isText = false;
                    } else if (position == 0 && read == 64) {
                        isText = false;
                    }
                    ++position;
                    // A binary frame is read completely in this single pass, then the code falls
                    // through to the shared end of frame and breaks out to the next one.
                    if (!isText) {
                        if (read == 61) {
                            // avatar: length, user id, 4 unused bytes, kind, image data
                            int b1 = MainCanvas.loginInput.read();
                            int b2 = MainCanvas.loginInput.read();
                            int b3 = MainCanvas.loginInput.read();
                            int b4 = MainCanvas.loginInput.read();
                            // Four bytes form a big-endian length, most significant first: bytes
                            // 0, 0, 1, 0 give 256.
                            int length = (((b1 << 8 | b2) << 8 | b3) << 8) | b4;
                            // A length of 0 or less ends the frame after its four length bytes,
                            // without reading an id, kind or image data.
                            if (length > 0) {
                                int id1 = MainCanvas.loginInput.read();
                                int id2 = MainCanvas.loginInput.read();
                                int id3 = MainCanvas.loginInput.read();
                                int id4 = MainCanvas.loginInput.read();
                                // The id bytes form a big-endian number kept as decimal text:
                                // bytes 0, 0, 48, 57 give "12345".
                                String userId = String.valueOf((((id1 << 8 | id2) << 8 | id3) << 8) | id4);
                                MainCanvas.loginInput.read();
                                MainCanvas.loginInput.read();
                                MainCanvas.loginInput.read();
                                MainCanvas.loginInput.read();
                                int version;
                                // A missing or non-numeric entry in SyncWorker.imageVersions falls back to
                                // version 1.
                                try {
                                    // The version is the one a "51|" line stored for this id.
                                    String versionText = (String) SyncWorker.imageVersions.get(userId);
                                    if (versionText == null) {
                                        version = 1;
                                    } else {
                                        version = Integer.parseInt(versionText);
                                    }
                                } catch (Exception ignored) {
                                    version = 1;
                                }

                                // The kind byte decides the use: 1 or 2 store the avatar, 3 sets
                                // the pending image, and any other value is read and dropped.
                                int kind = MainCanvas.loginInput.read();
                                // All image bytes are read before decoding, so a picture that
                                // fails to decode still leaves the stream at the next frame.
                                byte[] data = readData(length);

                                try {
                                    if (kind != 1 && kind != 2) {
                                        if (kind == 3) {
                                            // Kind 3 becomes the pending image for this user and
                                            // is queued as a pending update; if
                                            // SyncWorker.loadImage then returns null for the id,
                                            // the id is also queued for removal.
                                            Image image = Image.createImage(data, 0, data.length);
                                            SyncWorker.pendingImage = image;
                                            SyncWorker.lastStatus = userId;
                                            SyncWorker.addPendingUpdate(new ImageData(Integer.parseInt(userId), version, data));
                                            SyncWorker.pageRequested = true;
                                            if (SyncWorker.loadImage(userId) == null) {
                                                SyncWorker.queueRemoval(userId);
                                            }
                                        }
                                    } else {
                                        // Decoding comes first, so an image that fails to decode
                                        // throws before clearSent and storeImage and nothing is
                                        // stored for the id.
                                        Image image = Image.createImage(data, 0, data.length);
                                        SyncWorker.clearSent(userId, 1);
                                        MainCanvas.assets.storeImage(userId, data, String.valueOf(version));
                                        // Only ids listed in SyncWorker.keyStates also get a
                                        // ImageData added to SyncWorker.pendingBlobs.
                                        if (SyncWorker.keyStates.get(userId) != null) {
                                            ImageData record = new ImageData(Integer.parseInt(userId), version, data);
                                            SyncWorker.pendingBlobs.addElement(record);
                                            SyncWorker.imageCache.put(userId, image);
                                        } else if (ScreenController.maxAttempts == 4) {
                                            SyncWorker.imageCache.put(userId, image);
                                        } else {
                                            SyncWorker.imageCache.put(userId, image);
                                        }

                                        // Set after every stored kind 1 or 2 avatar.
                                        SyncWorker.restartRequested = true;
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        } else if (read == 63) {
                            // picture: length, picture type, picture id, image data
                            int b1 = MainCanvas.loginInput.read();
                            int b2 = MainCanvas.loginInput.read();
                            int b3 = MainCanvas.loginInput.read();
                            int b4 = MainCanvas.loginInput.read();
                            // The picture frame starts with the same big-endian length as the
                            // avatar frame.
                            int length = (((b1 << 8 | b2) << 8 | b3) << 8) | b4;
                            if (length > 0) {
                                int t1 = MainCanvas.loginInput.read();
                                int t2 = MainCanvas.loginInput.read();
                                int t3 = MainCanvas.loginInput.read();
                                int t4 = MainCanvas.loginInput.read();
                                // The type is four big-endian bytes: 3 replaces the single latest
                                // value, 2 adds an extra line and persists it, 1 fills keyMap, and
                                // other types are decoded and dropped.
                                int type = (((t1 << 8 | t2) << 8 | t3) << 8) | t4;
                                int id1 = MainCanvas.loginInput.read();
                                int id2 = MainCanvas.loginInput.read();
                                int id3 = MainCanvas.loginInput.read();
                                int id4 = MainCanvas.loginInput.read();
                                int pictureId = (((id1 << 8 | id2) << 8 | id3) << 8) | id4;
                                byte[] data = readData(length);

                                try {
                                    // Decoding comes before any map is touched, so an undecodable
                                    // picture changes nothing.
                                    Image image = Image.createImage(data, 0, data.length);
                                    if (type == 3) {
                                        // Clearing first keeps at most one entry in latestValues,
                                        // the newest type 3 picture.
                                        SyncWorker.latestValues.clear();
                                        SyncWorker.latestValues.put(new Integer(pictureId), image);
                                        SyncWorker.refreshRequested = true;
                                    } else if (type == 2) {
                                        SyncWorker.extraLines.put(new Integer(pictureId), image);
                                        SyncWorker.refreshRequested = true;
                                        ImageData record = new ImageData(pictureId, 0, data);
                                        // The record label is "1|_pr_im|" plus the decimal id, so
                                        // picture 42 is stored as "1|_pr_im|42".
                                        record.setLabel(new StringBuffer("1|_pr_im|").append(String.valueOf(pictureId))
                                                .toString());
                                        SyncWorker.addPendingRecord(record);
                                    } else if (type == 1) {
                                        // Type 1 pictures are kept by id, and loadSent is raised
                                        // for them.
                                        SyncWorker.keyMap.put(new Integer(pictureId), image);
                                        SyncWorker.loadSent = true;
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        } else if (read == 64) {
                            // advertisement: length, ad id, image data
                            int b1 = MainCanvas.loginInput.read();
                            int b2 = MainCanvas.loginInput.read();
                            int b3 = MainCanvas.loginInput.read();
                            int b4 = MainCanvas.loginInput.read();
                            int length = (((b1 << 8 | b2) << 8 | b3) << 8) | b4;
                            if (length > 0) {
                                int id1 = MainCanvas.loginInput.read();
                                int id2 = MainCanvas.loginInput.read();
                                int id3 = MainCanvas.loginInput.read();
                                int id4 = MainCanvas.loginInput.read();
                                int adId = (((id1 << 8 | id2) << 8 | id3) << 8) | id4;
                                // The key is the decimal form of the big-endian id, so bytes 0, 0,
                                // 0, 7 give "7".
                                String adKey = String.valueOf(adId);
                                byte[] data = readData(length);

                                try {
                                    // Decoding first means an undecodable ad image is neither
                                    // marked, persisted nor shown.
                                    Image image = Image.createImage(data, 0, data.length);
                                    SyncWorker.clearSent(adKey, 3);
                                    ImageData record = new ImageData(adId, 0, data);
                                    // Every ad image is persisted under the "5|_ads1|" tag with
                                    // its id before it appears in RecordStoreCache.adImages.
                                    record.setLabel(new StringBuffer("5|_ads1|").append(adKey).toString());
                                    SyncWorker.addPendingRecord(record);
                                    RecordStoreCache.adImages.put(adKey, image);
                                    // Raised after every stored ad image.
                                    SyncWorker.screenRequested = true;
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } else {
                        if (isText) {
                            // Non-zero bytes go straight into the line.
                            if (read != 0) {
                                stream.write(read);
                            } else {
                                // a double zero ends the line, a single zero is kept with the next byte
                                int next = MainCanvas.loginInput.read();
                                MainCanvas.bytesReceived += 1L;
                                if (next == 0) {
                                    // -1 here marks the end of the line, not the end of the
                                    // stream; that case is thrown above.
                                    read = -1;
                                } else {
                                    stream.write(read);
                                    stream.write(next);
                                }
                            }
                        }
                        // Keeps reading bytes of the same line until the double zero is seen.
                        if (read != -1) {
                            continue;
                        }
                    }

                    // Reached once per complete frame, for binary frames too, where the line stays
                    // empty and matches nothing below.
                    SyncWorker.echoReady = true;
                    SyncWorker.echoCounter = 0;
                    String line = "";
                    if (isText) {
                        // Bytes are decoded as UTF-8 only after the terminator, so a multi-byte
                        // character is never split.
                        line = new String(stream.toByteArray(), "UTF-8").replace('\r', ' ');
                        // Leading '0' characters are stripped before dispatch and MessageUtils.unitSuffix
                        // is set. For example, "0012|x" is handled as "12|x".
                        if (line.startsWith("0")) {
                            int zeros = 0;
                            while (zeros < line.length() && line.charAt(zeros) == '0') {
                                ++zeros;
                            }
                            line = line.substring(zeros);
                            MessageUtils.unitSuffix = "!";
                        }
                    }

                    if (isText) {
                        // After quitApp the reader still continues with the next frame.
                        if (line.startsWith("13|0")) {
                            MainCanvas.quitApp();
                            break;
                        }

                        // Besides queueing the line, the SyncWorker wait counter is reset to its
                        // limit.
                        if (line.startsWith("38|")) {
                            SyncWorker.queueKeyC(line);
                            SyncWorker.waitTicks = SyncWorker.waitLimit;
                            break;
                        }

                        // "1|" and "2|" answers both go to MainCanvas.handleAuth with the whole
                        // line.
                        if (line.startsWith("1|")) {
                            MainCanvas.handleAuth(line);
                            break;
                        }

                        if (line.startsWith("2|")) {
                            MainCanvas.handleAuth(line);
                            break;
                        }

                        // the answer to a password change (3|uid|old|new): 1 the server took the new one (kept as the login keeps it)
                        if (line.startsWith("3|")) {
                            // The assignment updates MainCanvas.password and saves it in one step;
                            // any other answer, such as "3|0", leaves the stored password as it
                            // was.
                            if (line.startsWith("3|1")) {
                                RecordStoreCache.save("_password_bt", MainCanvas.password = MainCanvas.newPassword);
                            }
                            break;
                        }

                        if (line.startsWith("20|")) {
                            SyncWorker.checkMagic(line);
                            break;
                        }

                        // "83|" lines go to the same SyncWorker.queueClose as the journal entries
                        // built from "24|" and "25|" records.
                        if (line.startsWith("83|")) {
                            SyncWorker.queueClose(line);
                            break;
                        }

                        if (line.equals("81|||")) {
                            MainCanvas.applyPendingUpdate();
                            break;
                        }

                        // The split fields, with field 0 "81", go to
                        // MainCanvas.handleServerCommand.
                        if (line.startsWith("81|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            MainCanvas.handleServerCommand(fields);
                            break;
                        }

                        if (line.equals("76|||")) {
                            // Buffered "76|" lines are published only when the terminator arrives,
                            // so recentMessages never points at a half-built list; each list
                            // replaces the last (the server sends a room's newest lines again).
                            syncRecentToOutgoing();
                            // Emptied after the swap, so the next batch of room lines does not
                            // carry the old ones.
                            clearRecent();
                            ScreenController.resumeInterruptedAction();
                            if (MainCanvas.screenId == 67) {
                                MainCanvas.dockPanel.layout(); // an open room takes the lines that came in (its page grows on a layout pass)
                                MainCanvas.refresh();
                            }
                            break;
                        }

                        // Room lines are only buffered here; at most the 10 newest survive until
                        // "76|||".
                        if (line.startsWith("76|")) {
                            appendRecent(line);
                            break;
                        }

                        // "72|" answers a request: code 0 turns icons on, any other code turns
                        // them off and builds the message from text 492, the code, a space and
                        // text 494, so code 3 gives text 492 then "3 " then text 494.
                        if (line.startsWith("72|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            int code = MessageUtils.parseIntSafe(fields[1]);
                            if (code == 0) {
                                MessageUtils.showIcons = true;
                                if (awaitingReply) {
                                    EventsMenu.sendWithoutFlag(ScreenController.wrapInBlankLines(StringTable.getText(493)), 15);
                                    MainCanvas.notifyRunning();
                                }
                            } else {
                                MessageUtils.showIcons = false;
                                MessageUtils.loadingMessage = new StringBuffer(String.valueOf(StringTable.getText(492)))
                                        .append(String.valueOf(code)).append(" ").append(StringTable.getText(494)).toString();
                                if (awaitingReply) {
                                    EventsMenu.sendWithoutFlag(ScreenController.wrapInBlankLines(MessageUtils.loadingMessage), 15);
                                    MainCanvas.notifyRunning();
                                }
                            }

                            // An action code of 17 is cleared by any "72|" answer; other action
                            // codes are left as they are.
                            if (MainCanvas.actionCode2 == 17) {
                                MainCanvas.actionCode2 = 0;
                            }

                            awaitingReply = false;
                            break;
                        }

                        // "73|" switches MessageUtils.animate: code 0 turns it on, any other code
                        // off.
                        if (line.startsWith("73|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            int code = MessageUtils.parseIntSafe(fields[1]);
                            if (code == 0) {
                                MessageUtils.animate = true;
                                break;
                            }

                            MessageUtils.animate = false;
                            break;
                        }

                        // The terminator is checked before the prefix, so "45|||" finishes the
                        // list instead of being added to it.
                        if (line.equals("45|||")) {
                            ScreenController.handleListReady();
                            break;
                        }

                        if (line.startsWith("45|")) {
                            ScreenController.addToList(line);
                            break;
                        }

                        // Stores field 2 as the header for the id in field 1; friend records use
                        // the same SyncWorker.putHeader call.
                        if (line.startsWith("52|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            SyncWorker.putHeader(fields[1], fields[2]);
                            break;
                        }

                        if (line.startsWith("51|")) {
                            // "51|" lines are acted on only when ScreenController.maxAttempts is 4. The same
                            // condition makes incoming messages send "51|" for their sender below.
                            if (ScreenController.maxAttempts == 4) {
                                String[] fields = new String[15];
                                MessageUtils.splitFieldsUpTo15(line, fields);
                                String userId = fields[1];
                                String version = fields[2];
                                // Both the id and the version must be non-empty, or the line is
                                // dropped.
                                if (userId.length() != 0 && version.length() != 0) {
                                    if (version.length() == 0) {
                                        version = "0";
                                    }

                                    // Stored before any comparison, so a later avatar frame for
                                    // this id uses this version.
                                    SyncWorker.imageVersions.put(userId, version);
                                    String profile;
                                    // A pending stamp takes precedence over the stored image
                                    // record when both exist.
                                    if ((profile = (String) SyncWorker.pendingStamps.get(userId)) == null) {
                                        profile = (String) SyncWorker.imageRecords.get(userId);
                                    }

                                    // A repair is queued when no profile is known, when the
                                    // announced version is higher, or when either version is not a
                                    // number. Otherwise the id goes to SyncWorker.queueGroup. For
                                    // example, "7" against a known "5" queues a repair, while "5"
                                    // against "5" does not.
                                    if (profile == null) {
                                        SyncWorker.queueRepair(userId);
                                        break;
                                    }

                                    try {
                                        // Splitting the profile reuses the same array, which is
                                        // harmless because the id and version were already copied
                                        // to locals.
                                        MessageUtils.splitFieldsUpTo15(profile, fields);
                                        String knownVersion = fields[2];
                                        if (Integer.parseInt(version) > Integer.parseInt(knownVersion)) {
                                            SyncWorker.queueRepair(userId);
                                            break;
                                        }

                                        SyncWorker.queueGroup(userId);
                                    } catch (NumberFormatException ignored) {
                                        SyncWorker.queueRepair(userId);
                                    }
                                }
                            }

                            break;
                        }

                        // "48|" turns MessageUtils.debugMode on only for field 1 "1"; any other
                        // value turns it off.
                        if (line.startsWith("48|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            if (fields[1].equals("1")) {
                                MessageUtils.debugMode = true;
                                break;
                            }

                            MessageUtils.debugMode = false;
                            break;
                        }

                        // Only the exact line "47|1" is handled; other "47|" lines reach the end
                        // unmatched.
                        if (line.equals("47|1")) {
                            SmsSender.markDelivered(true);
                            break;
                        }

                        // Field 1 is added as a request, and friendsChanged tells the screens to
                        // redraw.
                        if (line.startsWith("43|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            SyncWorker.addRequest(fields[1]);
                            friendsChanged = true;
                            break;
                        }

                        // The view is refreshed only when both the form and the menu screen exist
                        // and the layout mode is not 5; screenRequested is raised in every case.
                        if (line.equals("42|||")) {
                            rebuildPages();
                            if (MainCanvas.form != null && MainCanvas.menuScreen != null && MessageUtils.layoutMode != 5) {
                                MainCanvas.instance.refreshView();
                            }

                            SyncWorker.screenRequested = true;
                            break;
                        }

                        // A new page goes to the front, so after lines P1, P2, P3 the buffer holds
                        // [P3, P2, P1]; beyond pageLimit the oldest at the end is cut.
                        if (line.startsWith("42|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            pageBuffer.insertElementAt(line, 0);
                            if (pageBuffer.size() > pageLimit) {
                                pageBuffer.setSize(pageLimit);
                            }
                            addRecentPage(fields[4]);
                            break;
                        }

                        // A bare "29" answers with a heartbeat, but only while the console is
                        // hidden and no friends list is loading.
                        if (line.equals("29")) {
                            if (MainCanvas.consoleHidden && !friendsLoading) {
                                MainCanvas.sendHeartbeat();
                            }

                            break;
                        }

                        // "54|" to "58|" all take the balance from field 2; field 1 "1" reports
                        // success with texts 667 to 670 in that order.
                        if (line.startsWith("54|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            MainCanvas.balance = MessageUtils.parseFloatToInt(fields[2]);
                            if (fields[1].equals("1")) {
                                EventsMenu.sendWithoutFlag(StringTable.getText(667), 15);
                                MainCanvas.notifyRunning();
                            }

                            break;
                        }

                        if (line.startsWith("55|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            MainCanvas.balance = MessageUtils.parseFloatToInt(fields[2]);
                            break;
                        }

                        if (line.startsWith("56|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            MainCanvas.balance = MessageUtils.parseFloatToInt(fields[2]);
                            if (fields[1].equals("1")) {
                                EventsMenu.sendWithoutFlag(StringTable.getText(668), 15);
                                MainCanvas.notifyRunning();
                                // A successful "56|" also asks for the profile again:
                                // profileLoading is raised, pageCounter returns to 0 so the first
                                // record sets the photo, and "26|" is queued.
                                profileLoading = true;
                                resetPageCounter();
                                SyncWorker.queueText("26|");
                            }

                            break;
                        }

                        if (line.startsWith("57|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            MainCanvas.balance = MessageUtils.parseFloatToInt(fields[2]);
                            if (fields[1].equals("1")) {
                                EventsMenu.sendWithoutFlag(StringTable.getText(669), 15);
                                MainCanvas.notifyRunning();
                            }

                            break;
                        }

                        if (line.startsWith("58|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            MainCanvas.balance = MessageUtils.parseFloatToInt(fields[2]);
                            if (fields[1].equals("1")) {
                                EventsMenu.sendWithoutFlag(StringTable.getText(670), 15);
                                MainCanvas.notifyRunning();
                            }

                            break;
                        }

                        // The terminator is matched first, so "53|||" does not overwrite the
                        // balance; other "53|" lines take it from field 1.
                        if (line.startsWith("53|||")) {
                            break;
                        }

                        if (line.startsWith("53|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            MainCanvas.balance = MessageUtils.parseFloatToInt(fields[1]);
                            break;
                        }

                        // Empty tariff answers are skipped before the record parser below.
                        if (line.equals("60|0") || line.startsWith("60|||")) {
                            break;
                        }

                        if (line.startsWith("60|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            // fields[3] selects the tariff slot, the digit its sender writes after the
                            // prefix (field 1) to the number (field 2): 1 gift, 3 paid SMS, 4 top-up,
                            // 5 vote, 6 live broadcast. Slot 6 is filled only while
                            // MainCanvas.tariff6Number is empty, so later "60|" lines for it are ignored.
                            // The other slots are overwritten every time. In each slot, field 5 is
                            // kept both as text and as the parsed price, and a non-empty field 7
                            // is passed to Texts.apply.
                            if (fields[3].equals("6")) {
                                if (MainCanvas.tariff6Number.length() == 0) {
                                    MainCanvas.broadcastNumber = MainCanvas.tariff6Number = fields[2];
                                    MainCanvas.broadcastPrefix = fields[1];
                                    MainCanvas.rankTitle = fields[5];
                                    MainCanvas.broadcastCost = MainCanvas.liveAirText = MainCanvas.tariff6PriceText = fields[5];
                                    MainCanvas.tariff6Price = MessageUtils.parseFloatToInt(fields[5]);
                                    MainCanvas.tariff6Code = fields[4];
                                    MainCanvas.tariff6Note = fields[6];
                                    if (fields[7].length() > 0) {
                                        StringTable.setSuffix(fields[7]);
                                    }
                                }

                                break;
                            }

                            if (fields[3].equals("3")) {
                                MainCanvas.smsNumber = MainCanvas.tariff3Number = fields[2];
                                MainCanvas.smsPrefix = MainCanvas.friendOne = fields[1];
                                MainCanvas.playerName2 = fields[5];
                                MainCanvas.smsCost = MainCanvas.tariff3PriceText = fields[5];
                                MainCanvas.tariff3Price = MessageUtils.parseFloatToInt(fields[5]);
                                MainCanvas.tariff3Code = fields[4];
                                MainCanvas.tariff3Note = fields[6];
                                if (fields[7].length() > 0) {
                                    StringTable.setSuffix(fields[7]);
                                }

                                break;
                            }

                            if (fields[3].equals("1")) {
                                MainCanvas.giftNumber = MainCanvas.tariff1Number = fields[2];
                                MainCanvas.giftPrefix = MainCanvas.emailAddr = fields[1];
                                MainCanvas.contactName = fields[5];
                                MainCanvas.tariff1PriceText = fields[5];
                                MainCanvas.tariff1Price = MessageUtils.parseFloatToInt(fields[5]);
                                MainCanvas.tariff1Code = fields[4];
                                MainCanvas.tariff1Note = fields[6];
                                if (fields[7].length() > 0) {
                                    StringTable.setSuffix(fields[7]);
                                }

                                break;
                            }

                            if (fields[3].equals("5")) {
                                MainCanvas.giftSmsNumber = MainCanvas.smsCodeBase = fields[2];
                                MainCanvas.giftSmsText = MainCanvas.friendThree = fields[1];
                                MainCanvas.serverName = fields[5];
                                MainCanvas.tariff5PriceText = fields[5];
                                MainCanvas.tariff5Price = MessageUtils.parseFloatToInt(fields[5]);
                                MainCanvas.tariff5Code = fields[4];
                                MainCanvas.tariff5Note = fields[6];
                                if (fields[7].length() > 0) {
                                    StringTable.setSuffix(fields[7]);
                                }

                                break;
                            }

                            if (fields[3].equals("4")) {
                                MainCanvas.paySmsNumber = MainCanvas.smsCodePrefix = fields[2];
                                MainCanvas.paySmsText = MainCanvas.friendTwo = fields[1];
                                MainCanvas.guildName2 = fields[5];
                                MainCanvas.tariff4PriceText = fields[5];
                                MainCanvas.tariff4Price = MessageUtils.parseFloatToInt(fields[5]);
                                MainCanvas.tariff4Code = fields[4];
                                MainCanvas.tariff4Note = fields[6];
                                if (fields[7].length() > 0) {
                                    StringTable.setSuffix(fields[7]);
                                }

                                break;
                            }

                            // The bonus slot is matched against MainCanvas.bonusType and comes
                            // after the fixed slots 6, 3, 1, 5 and 4, so a bonus type equal to one
                            // of those digits never reaches it.
                            if (fields[3].equals(MainCanvas.bonusType)) {
                                MainCanvas.bonusSmsNumber = MainCanvas.codeB = fields[2];
                                MainCanvas.bonusSmsText = MainCanvas.codeA = fields[1];
                                MainCanvas.bonusSmsSuffix = MainCanvas.codeC = MainCanvas.codeD = MainCanvas.firstCount = fields[4];
                                // The amount is stored negated and shown without sign: if field 6
                                // parses to 50, bonusAmount is -50 and the text is "50".
                                int amount = -MessageUtils.parseFloatToInt(fields[6]);
                                MainCanvas.bonusAmount = amount;
                                int shown = amount;
                                if (amount < 0) {
                                    shown = -shown;
                                }

                                MainCanvas.statusText2 = MainCanvas.firstAmount = String.valueOf(shown);
                                if (fields[7].length() > 0) {
                                    StringTable.setSuffix(fields[7]);
                                }

                                break;
                            }

                            // The extra slot follows the same rules as the bonus slot, matched
                            // against MainCanvas.extraType, and fills its own set of MainCanvas
                            // fields.
                            if (fields[3].equals(MainCanvas.extraType)) {
                                MainCanvas.extraSmsNumber = MainCanvas.friendFour = fields[2];
                                MainCanvas.extraSmsText = MainCanvas.codeE = fields[1];
                                MainCanvas.extraSmsSuffix = MainCanvas.statusNote = MainCanvas.codeF = MainCanvas.secondCount = fields[4];
                                int amount = -MessageUtils.parseFloatToInt(fields[6]);
                                MainCanvas.extraAmount = amount;
                                int shown = amount;
                                if (amount < 0) {
                                    shown = -shown;
                                }

                                MainCanvas.rankNote = MainCanvas.secondAmount = String.valueOf(shown);
                                if (fields[7].length() > 0) {
                                    StringTable.setSuffix(fields[7]);
                                }
                            }

                            break;
                        }

                        // Every "39|" line is dropped; the prefix test alone covers the other two
                        // forms.
                        if (line.equals("39|0") || line.startsWith("39|||") || line.startsWith("39|")) {
                            break;
                        }

                        // "37|0" bumps the retry count, "37|||" nudges the timer, and records are
                        // queued with field 6 filtered only while SyncWorker.isPendingFlag() is
                        // true.
                        if (line.equals("37|0")) {
                            SyncWorker.bumpRetry();
                            break;
                        }

                        if (line.equals("37|||")) {
                            SyncWorker.nudgeTimer();
                            break;
                        }

                        if (line.startsWith("37|")) {
                            if (SyncWorker.isPendingFlag()) {
                                SyncWorker.queueDeferred(filterField(line, 6));
                            }

                            break;
                        }

                        // "34|" and "35|" lines are passed whole to their SyncWorker queues.
                        if (line.startsWith("34|")) {
                            SyncWorker.queueReply(line);
                            break;
                        }

                        if (line.startsWith("35|")) {
                            SyncWorker.queueWatch(line);
                            break;
                        }

                        if (line.startsWith("31|")) {
                            // Field 13 is passed through formatRelativeDate before the line is
                            // used, both for the own profile and for the queue.
                            String filtered = filterField(line, 13);
                            if (ownProfilePending) {
                                String[] fields = new String[50];
                                // The own profile uses fields up to 31, so the 50-slot split is
                                // needed here.
                                MessageUtils.splitFieldsUpTo50(filtered, fields);
                                if (MainCanvas.getUserId().equals(fields[1])) {
                                    ownProfilePending = false;
                                    // Values starting with StringTable.getText(553) leave the current avatar
                                    // and photo unchanged.
                                    if (!fields[27].startsWith(StringTable.getText(553))) {
                                        MainCanvas.ownAvatar = fields[27];
                                    }

                                    if (!fields[28].startsWith(StringTable.getText(553))) {
                                        MainCanvas.ownPhoto = fields[28];
                                    }

                                    MainCanvas.ownInfo = fields[29];
                                    // Field 31 is kept as the level, and the rank comes from
                                    // MainCanvas.rankForLevel.
                                    MainCanvas.ownRank = MainCanvas.rankForLevel(MainCanvas.ownLevel = MessageUtils.parseIntSafe(fields[31]));
                                    Settings user;
                                    // The contact record is updated only if MainCanvas.assets
                                    // returns one for the own id.
                                    if ((user = MainCanvas.assets.getContact(fields[1], true)) != null) {
                                        user.markDone(true);
                                        user.setLabel(fields[2]);
                                        user.setGroup(fields[5]);
                                        user.setCode(fields[6]);
                                        user.setCountText(fields[7]);
                                        user.setCity(fields[9]);
                                        user.setInfo(fields[14]);
                                    }
                                }
                            }

                            // Every "31|" line, the own profile included, is queued with its
                            // filtered field 13.
                            SyncWorker.queueStart(filtered);
                            break;
                        }

                        if (line.startsWith("61|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            // lastStatus is set only when field 1 is "3", field 3 is "0" and field
                            // 2 is the user now being viewed.
                            if (fields[1].equals("3") && fields[3].equals("0") && fields[2].equals(MainCanvas.viewedUserId)) {
                                SyncWorker.lastStatus = fields[2];
                            }

                            break;
                        }

                        // profileEmpty is set only by "26|||" and is not cleared by the other
                        // status lines.
                        if (line.equals("26|1")) {
                            profileLoading = false;
                            profileFailed = false;
                            profileDone = false;
                            break;
                        }

                        if (line.equals("26|0")) {
                            profileLoading = false;
                            profileFailed = true;
                            profileDone = true;
                            break;
                        }

                        if (line.equals("26|||")) {
                            profileLoading = false;
                            profileFailed = false;
                            profileDone = true;
                            profileEmpty = true;
                            break;
                        }

                        if (line.startsWith("26|")) {
                            String[] fields = new String[15];
                            int count;
                            String userId;
                            // More than five fields mark a detail record for the id in field 1;
                            // otherwise the record is about the own user, with the level in field
                            // 1 and the count in field 2.
                            if ((count = MessageUtils.splitFieldsUpTo15(line, fields)) > 5) {
                                userId = fields[1];
                            } else {
                                userId = MainCanvas.getUserId();
                            }

                            Settings user;
                            if ((user = MainCanvas.assets.getContact(userId, true)) != null) {
                                if (count > 5) {
                                    // Only the first detail record after resetPageCounter sets the
                                    // first photo.
                                    if (pageCounter == 0) {
                                        user.setFirstPhoto(fields[9]);
                                    }

                                    ++pageCounter;
                                    user.setGroup(fields[3]);
                                    user.setLabel(fields[2]);
                                    user.setCode(fields[4]);
                                    user.setHint(fields[10]);
                                    user.setLevel(fields[9]);
                                    user.setCity(fields[7]);
                                } else {
                                    user.setGroup(fields[3]);
                                    user.setCode(fields[4]);
                                    // In the short form, field 2 is stored both as the parsed
                                    // count and through MainCanvas.updateStatus.
                                    user.setCount(MessageUtils.parseIntSafe(fields[2]));
                                    user.setLevel(fields[1]);
                                    MainCanvas.updateStatus(fields[2]);
                                }

                                // Queued for the user whose record was applied, in either form.
                                SyncWorker.queueDrop(userId);
                            }

                            break;
                        }

                        if (line.equals("27|1")) {
                            friendsLoading = false;
                            friendsFailed = false;
                            friendsDone = false;
                            break;
                        }

                        if (line.equals("27|0")) {
                            friendsLoading = false;
                            friendsFailed = true;
                            friendsDone = true;
                            break;
                        }

                        if (line.startsWith("27|||")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            // Field 3 of the terminator becomes MainCanvas.friendsInfo.
                            MainCanvas.friendsInfo = fields[3];
                            friendsLoading = false;
                            friendsFailed = false;
                            friendsDone = true;
                            friendsChanged = true;
                            // the sound is skipped for the first complete list
                            if (friendsListSeen) {
                                // Sound 3 is the air player, with vibration when ready is set.
                                playSound(3, true, false);
                                break;
                            }

                            friendsListSeen = true;
                            break;
                        }

                        if (line.startsWith("27|")) {
                            // Friend records are applied only while MainCanvas.consoleHidden is set.
                            // Otherwise they are read and dropped.
                            if (MainCanvas.consoleHidden) {
                                // Field 10 is passed through formatRelativeDate before the record
                                // is split.
                                String filtered = filterField(line, 10);
                                if (friendFields == null) {
                                    friendFields = new String[15];
                                }

                                MessageUtils.splitFieldsUpTo15(filtered, friendFields);
                                String userId = friendFields[1];
                                Settings user;
                                if ((user = MainCanvas.assets.getContact(userId, true)) != null) {
                                    // Field 12 is used twice, as the SyncWorker header and as the
                                    // contact hint.
                                    SyncWorker.putHeader(userId, friendFields[12]);
                                    user.setGroup(friendFields[3]);
                                    user.setLabel(friendFields[2]);
                                    user.setCode(friendFields[4]);
                                    user.setHint(friendFields[12]);
                                    user.setCountText(friendFields[9]);
                                    String field7 = friendFields[7];
                                    String field10 = friendFields[10];
                                    String field11 = friendFields[11];
                                    if (friendLine == null) {
                                        friendLine = new StringBuffer();
                                    }

                                    friendLine.setLength(0);
                                    friendLine.append(userId);
                                    friendLine.append("|");
                                    friendLine.append(field7);
                                    friendLine.append("|");
                                    friendLine.append(field10);
                                    friendLine.append("|");
                                    friendLine.append(field11);
                                    // SyncWorker.queueSync receives "id|field7|field10|field11".
                                    SyncWorker.queueSync(friendLine.toString());
                                    friendsChanged = true;
                                }
                            }

                            break;
                        }

                        // "40|1" and "40|0" are dropped; "40|||" marks playback pending and
                        // records go to SyncWorker.trackRequest.
                        if (line.equals("40|1") || line.equals("40|0")) {
                            break;
                        }

                        if (line.startsWith("40|||")) {
                            SyncWorker.playbackPending = true;
                            break;
                        }

                        if (line.startsWith("40|")) {
                            SyncWorker.trackRequest(line);
                            break;
                        }

                        // "41|1" and "41|0" are dropped; "41|||" lowers the busy count and records
                        // go to SyncWorker.addByKind.
                        if (line.equals("41|1") || line.equals("41|0")) {
                            break;
                        }

                        if (line.startsWith("41|||")) {
                            SyncWorker.decrementBusy();
                            break;
                        }

                        if (line.startsWith("41|")) {
                            SyncWorker.addByKind(line);
                            break;
                        }

                        if (line.equals("62|0")) {
                            photoPending = false;
                            photoApproved = false;
                            break;
                        }

                        if (line.startsWith("62|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            // Only field 2 "1" approves the photo; every other value leaves both
                            // flags false.
                            if (fields[2].equals("1")) {
                                photoPending = false;
                                photoApproved = true;
                                break;
                            }

                            photoPending = false;
                            photoApproved = false;
                            break;
                        }

                        // "25|0" is dropped and "25|||" marks the visitor list done.
                        if (line.equals("25|0")) {
                            break;
                        }

                        if (line.equals("25|||")) {
                            visitorsDone = true;
                            break;
                        }

                        if (line.startsWith("25|")) {
                            // Field 11 passes through formatRelativeDate first.
                            String filtered = filterField(line, 11);
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(filtered, fields);
                            boolean allowed = false;
                            // A kind in field 1 other than "1", "2" or "4" always passes, so kind
                            // "3" is never filtered.
                            if (fields[1].equals("1") ? ads1Allowed
                                    : fields[1].equals("2") ? adsAllowed : !fields[1].equals("4") || ads4Allowed) {
                                allowed = true;
                            }

                            if (allowed) {
                                String userId = fields[3];
                                Settings user;
                                // The contact takes group from field 8, label from field 4, code
                                // from field 9 and city from field 10.
                                if ((user = MainCanvas.assets.getContact(userId, true)) != null) {
                                    user.setGroup(fields[8]);
                                    user.setLabel(fields[4]);
                                    user.setCode(fields[9]);
                                    user.setCity(fields[10]);
                                    String field2 = fields[2];
                                    String field1 = fields[1];
                                    String field11 = fields[11];
                                    String field5 = fields[5];
                                    // The journal entry: type|text|id|name|field5|||sex|||time, as the
                                    // events window and the home badge read it.
                                    SyncWorker.queueClose(field1 + "|" + field2 + "|" + userId + "|" + fields[4] + "|" + field5
                                            + "|||" + fields[9] + "|||" + field11);
                                    visitorsChanged = true;
                                }
                            }

                            break;
                        }

                        // Same parsing and journal entry as "25|", but with sound 2 and without
                        // visitorsChanged.
                        if (line.startsWith("24|")) {
                            String filtered = filterField(line, 11);
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(filtered, fields);
                            boolean allowed = false;
                            if (fields[1].equals("1") ? ads1Allowed
                                    : fields[1].equals("2") ? adsAllowed : !fields[1].equals("4") || ads4Allowed) {
                                allowed = true;
                            }

                            if (allowed) {
                                String userId = fields[3];
                                Settings user;
                                if ((user = MainCanvas.assets.getContact(userId, true)) != null) {
                                    user.setGroup(fields[8]);
                                    user.setLabel(fields[4]);
                                    user.setCode(fields[9]);
                                    user.setCity(fields[10]);
                                    String field2 = fields[2];
                                    String field1 = fields[1];
                                    String field11 = fields[11];
                                    String field5 = fields[5];
                                    SyncWorker.queueClose(field1 + "|" + field2 + "|" + userId + "|" + fields[4] + "|" + field5
                                            + "|||" + fields[9] + "|||" + field11);
                                    playSound(2, true, false);
                                }
                            }

                            break;
                        }

                        // searchReplied is set even when no search is collecting; an active search
                        // ends with searchEmpty as the inverse of the flush, so three buffered
                        // results leave it false.
                        if (line.equals("23|||")) {
                            searchReplied = true;
                            if (collectingResults) {
                                searchEmpty = !flushSearchResults();
                                searching = false;
                                searchDone = true;
                                searchCancelled = false;
                            }

                            break;
                        }

                        // "23|0" ends a search exactly as "23|||" does.
                        if (line.equals("23|0")) {
                            searchReplied = true;
                            if (collectingResults) {
                                searchEmpty = !flushSearchResults();
                                searching = false;
                                searchDone = true;
                                searchCancelled = false;
                            }

                            break;
                        }

                        // Records are kept only while collecting: a record with id 9, field 2 "x",
                        // field 1 "1", field 11 "t" and field 5 "n" is buffered as "9|x|1|t|n".
                        if (line.startsWith("23|")) {
                            if (collectingResults) {
                                String filtered = filterField(line, 11);
                                String[] fields = new String[15];
                                MessageUtils.splitFieldsUpTo15(filtered, fields);
                                boolean allowed = false;
                                if (fields[1].equals("1") ? ads1Allowed
                                        : fields[1].equals("2") ? adsAllowed
                                        : !fields[1].equals("4") || ads4Allowed) {
                                    allowed = true;
                                }

                                if (allowed) {
                                    String userId = fields[3];
                                    Settings user;
                                    if ((user = MainCanvas.assets.getContact(userId, true)) != null) {
                                        user.setGroup(fields[8]);
                                        user.setLabel(fields[4]);
                                        user.setCode(fields[9]);
                                        user.setCity(fields[10]);
                                        String field2 = fields[2];
                                        String field1 = fields[1];
                                        String field11 = fields[11];
                                        String field5 = fields[5];
                                        StringBuffer buffer = new StringBuffer();
                                        buffer.append(userId);
                                        buffer.append("|");
                                        buffer.append(field2);
                                        buffer.append("|");
                                        buffer.append(field1);
                                        buffer.append("|");
                                        buffer.append(field11);
                                        buffer.append("|");
                                        buffer.append(field5);
                                        searchResults.addElement(buffer.toString());
                                    }
                                }
                            }

                            break;
                        }

                        // The four terminators of "78|" and "14|" all end message loading the same
                        // way.
                        if (line.equals("78|0")) {
                            messagesLoading = false;
                            messagesDone = true;
                            SyncWorker.readerLoading = false;
                            break;
                        }

                        if (line.equals("78|||")) {
                            messagesLoading = false;
                            messagesDone = true;
                            SyncWorker.readerLoading = false;
                            break;
                        }

                        if (line.equals("14|0")) {
                            messagesLoading = false;
                            messagesDone = true;
                            SyncWorker.readerLoading = false;
                            break;
                        }

                        if (line.equals("14|||")) {
                            messagesLoading = false;
                            messagesDone = true;
                            SyncWorker.readerLoading = false;
                            break;
                        }

                        // "78|" and "14|" records both go to SyncWorker.queueNick.
                        if (line.startsWith("78|")) {
                            SyncWorker.queueNick(line);
                            break;
                        }

                        if (line.startsWith("14|")) {
                            SyncWorker.queueNick(line);
                            break;
                        }

                        // Only lines whose field 1 is "1" are queued.
                        if (line.startsWith("15|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            if (fields[1].equals("1")) {
                                SyncWorker.queueIgnored(line);
                            }

                            break;
                        }

                        // "19|" and "18|" lines are passed whole to their SyncWorker queues.
                        if (line.startsWith("19|")) {
                            SyncWorker.queueGroupUpdate(line);
                            break;
                        }

                        if (line.startsWith("18|")) {
                            SyncWorker.queueStateChange(line);
                            break;
                        }

                        // Dropped entirely, without sound, while ads4Allowed is false.
                        if (line.startsWith("28|")) {
                            if (ads4Allowed) {
                                SyncWorker.queueSignal(line);
                                playSound(2, true, false);
                            }

                            break;
                        }

                        // Checked before "22|", so a line that matches MainCanvas.greetingPrefix is
                        // handled here, without the adsAllowed check and without a sound.
                        if (line.startsWith(MainCanvas.greetingPrefix)) {
                            SyncWorker.queueReplyLine(line);
                            break;
                        }

                        // Dropped without sound while adsAllowed is false.
                        if (line.startsWith("22|")) {
                            if (adsAllowed) {
                                SyncWorker.queueReplyLine(line);
                                playSound(2, true, false);
                            }

                            break;
                        }

                        // Spins with yield until the device is idle, then sends field 1 and moves
                        // on to the next frame; no other frame is read while it waits.
                        if (line.startsWith("21|")) {
                            while (true) {
                                if (!MainCanvas.device.isActive()) {
                                    String[] fields = new String[15];
                                    MessageUtils.splitFieldsUpTo15(line, fields);
                                    MainCanvas.device.send(fields[1]);
                                    continue readLoop;
                                }
                                Thread.yield();
                            }
                        }

                        // Besides ending mail loading, "17|0" records that there is no mail and
                        // clears SyncWorker.readerLoading.
                        if (line.equals("17|0")) {
                            mailLoading = false;
                            MessageUtils.noMail = true;
                            SyncWorker.readerLoading = false;
                            mailDone = true;
                            break;
                        }

                        // Unlike "17|0", this terminator leaves SyncWorker.readerLoading and MessageUtils.noMail as
                        // they are.
                        if (line.equals("17|||")) {
                            mailLoading = false;
                            mailDone = true;
                            break;
                        }

                        // Mail records go to SyncWorker.queueLoad whole.
                        if (line.startsWith("17|")) {
                            SyncWorker.queueLoad(line);
                            break;
                        }

                        // An empty online list sets the done and empty flags at once, without
                        // calling SyncWorker.storeTag.
                        if (line.equals("12|0")) {
                            onlineReceiving = false;
                            onlineEmpty = true;
                            onlineDone = true;
                            MessageUtils.noOnlineUsers = true;
                            MessageUtils.onlineListReady = true;
                            SyncWorker.groupsLoading = false;
                            break;
                        }

                        // The terminator goes to SyncWorker.storeTag and leaves onlineEmpty false.
                        if (line.startsWith("12|||")) {
                            SyncWorker.storeTag(line);
                            onlineReceiving = false;
                            onlineEmpty = false;
                            onlineDone = true;
                            break;
                        }

                        if (line.startsWith("12|")) {
                            // Field 3 passes through formatRelativeDate before the record is
                            // queued.
                            String filtered = filterField(line, 3);
                            onlineReceiving = true;
                            onlineEmpty = false;
                            SyncWorker.queueInbound(filtered);
                            break;
                        }

                        // Both terminators are dropped; records go on with field 13 filtered.
                        if (line.equals("36|||") || line.equals("36|0")) {
                            break;
                        }

                        if (line.startsWith("36|")) {
                            SyncWorker.queueLoadLine(filterField(line, 13));
                            break;
                        }

                        if (line.startsWith("4|")) {
                            String[] fields = new String[15];
                            MessageUtils.splitFieldsUpTo15(line, fields);
                            // The text after "4|id|" is queued under the id: "4|77|a|b" gives key
                            // "77" and text "a|b".
                            SyncWorker.queueDetail(fields[1], line.substring(fields[0].length() + fields[1].length() + 2));
                            break;
                        }

                        // Only "10|0" is dropped here; "10|||" falls through to the end unmatched.
                        if (line.equals("10|0")) {
                            break;
                        }

                        if (line.startsWith("9|")) {
                            while (true) {
                                // Spins with yield until SyncWorker.sorting is cleared. No other
                                // frame is read while a message waits.
                                if (!SyncWorker.sorting) {
                                    String[] fields = new String[15];
                                    MessageUtils.splitFieldsUpTo15(line, fields);
                                    // The sender is read from the raw line, whose field positions
                                    // filterField keeps.
                                    String senderId = fields[3];
                                    Settings user;
                                    if ((user = MainCanvas.assets.getContact(senderId, true)) != null) {
                                        // Field 4, the time, passes through formatRelativeDate,
                                        // and the fields are split again from the filtered line.
                                        String filtered = filterField(line, 4);
                                        MessageUtils.splitFieldsUpTo15(filtered, fields);
                                        user.setGroup(fields[1]);
                                        user.setLabel(fields[2]);
                                        String time = fields[4];
                                        String messageId = fields[7];
                                        String flag = fields[8];
                                        // Stored whole, as the letter lists and the home panel read it.
                                        String entry = filtered;
                                        // The acknowledgement "9|" plus the message id is queued
                                        // for every message from a known contact, before the
                                        // duplicate check, so a repeated message is acknowledged
                                        // again.
                                        SyncWorker.queueText(new StringBuffer("9|").append(messageId).toString());
                                        boolean checkDuplicate = true;
                                        if (flag.equals("1")) {
                                            // a flagged message replaces the sender's earlier flagged ones
                                            checkDuplicate = false;
                                            // Stepping index back after a removal keeps the scan
                                            // on the entry that moved into the removed slot.
                                            for (int index = 0; index < SyncWorker.sortLabels.size(); index++) {
                                                MessageUtils.splitFieldsUpTo15((String) SyncWorker.sortLabels.elementAt(index), fields);
                                                // Stored entries are whole "9|" lines, so fields[3]
                                                // is the sender here and fields[8] the flag.
                                                // SyncWorker.sortLabels, messageTimes and messageFlags
                                                // are parallel by index and are trimmed together.
                                                if (fields[8].equals("1") && senderId.equals(fields[3])) {
                                                    if (index >= 0 && index < SyncWorker.sortLabels.size()) {
                                                        SyncWorker.sortLabels.removeElementAt(index);
                                                    }
                                                    if (index >= 0 && index < SyncWorker.sortTimes.size()) {
                                                        SyncWorker.sortTimes.removeElementAt(index);
                                                    }
                                                    if (index >= 0 && index < SyncWorker.sortFlags.size()) {
                                                        SyncWorker.sortFlags.removeElementAt(index);
                                                    }
                                                    index--;
                                                }
                                            }
                                        }

                                        // Flagged messages skip the duplicate check but their id
                                        // is still recorded.
                                        if (!seenMessageIds.contains(messageId) || !checkDuplicate) {
                                            seenMessageIds.addElement(messageId);
                                            // At 101 ids the 30 oldest go, leaving 71.
                                            if (seenMessageIds.size() > 100) {
                                                for (int index = 0; index < 30 && seenMessageIds.size() > 0; index++) {
                                                    seenMessageIds.removeElementAt(0);
                                                }
                                            }
                                            // Appended at the end, with its time and read flag
                                            // added at the same index in the parallel vectors.
                                            SyncWorker.sortLabels.addElement(entry);
                                            if (MainCanvas.messageList != null) {
                                                MainCanvas.messageList.setMarked(true);
                                                MainCanvas.messageList.setItemCount(SyncWorker.sortLabels.size());
                                            }
                                            long timestamp = MessageUtils.parseDateStamp(time);
                                            SyncWorker.sortTimes.addElement(new Long(timestamp));
                                            // The flag is "t" only on screen 19 with the chat open
                                            // for this sender, which also queues
                                            // SyncWorker.queueKeyValues; otherwise it is "f".
                                            if (MainCanvas.screenId == 19) {
                                                if (MainCanvas.chatOpen && MainCanvas.roomId.equals(senderId)) {
                                                    SyncWorker.sortFlags.addElement("t");
                                                    SyncWorker.queueKeyValues(senderId, messageId);
                                                } else {
                                                    SyncWorker.sortFlags.addElement("f");
                                                }
                                            } else {
                                                SyncWorker.sortFlags.addElement("f");
                                            }
                                            // The same line goes to the chat's records.
                                            SyncWorker.putSession(filtered, senderId);
                                            if (MainCanvas.screenId == 19 && MainCanvas.roomId.equals(senderId)) {
                                                MainCanvas.newMessageCount++;
                                                // the open chat shows it at once (the loader's tick that rebuilt it does not run there)
                                                ScreenBuilder.openRoom(senderId);
                                            }
                                            SyncWorker.resetSent = true;
                                            // With ScreenController.maxAttempts at 4 a "51|" line is sent for
                                            // the sender. Otherwise an avatar is requested only if
                                            // none is held for that id.
                                            if (ScreenController.maxAttempts == 4) {
                                                SyncWorker.queueText(new StringBuffer("51|").append(senderId).toString());
                                            } else if (!SyncWorker.imageCache.containsKey(senderId)) {
                                                SyncWorker.queueUpdate(senderId);
                                            }
                                            if (MessageUtils.isSearchAllowed()) {
                                                SyncWorker.queueText(new StringBuffer("52|").append(senderId).toString());
                                            }
                                            // Sound 0 is played, with vibration when ready is set,
                                            // for each stored message.
                                            playSound(0, true, false);
                                        }
                                    }
                                    // Continues with the next frame whether or not a contact was
                                    // found.
                                    continue readLoop;
                                }
                                Thread.yield();
                            }
                        }

                        // "10|" records wait on SyncWorker.sorting the same way as "9|" records.
                        if (!line.startsWith("10|||") && line.startsWith("10|")) {
                            while (true) {
                                if (!SyncWorker.sorting) {
                                    String[] fields = new String[15];
                                    MessageUtils.splitFieldsUpTo15(line, fields);
                                    String senderId = fields[3];
                                    Settings user;
                                    if ((user = MainCanvas.assets.getContact(senderId, true)) != null) {
                                        String filtered = filterField(line, 4);
                                        MessageUtils.splitFieldsUpTo15(filtered, fields);
                                        user.setGroup(fields[1]);
                                        user.setLabel(fields[2]);
                                        String time = fields[4];
                                        String messageId = fields[7];
                                        String flag = fields[8];
                                        // Stored whole, as the letter lists and the home panel read it.
                                        String entry = filtered;
                                        // Entries with field 9 "0" go to the front of
                                        // SyncWorker.sortLabels, with a duplicate check and no
                                        // acknowledgement. All other entries go to the front of
                                        // MainCanvas.peopleEntries with no duplicate check.
                                        if ("0".equals(fields[9])) {
                                            if (!seenMessageIds.contains(fields[7])) {
                                                seenMessageIds.addElement(fields[7]);
                                                if (seenMessageIds.size() > 100) {
                                                    for (int index = 0; index < 30 && seenMessageIds.size() > 0; index++) {
                                                        seenMessageIds.removeElementAt(0);
                                                    }
                                                }
                                                SyncWorker.sortLabels.insertElementAt(entry, 0);
                                                long timestamp = MessageUtils.parseDateStamp(fields[4]);
                                                SyncWorker.sortTimes.insertElementAt(new Long(timestamp), 0);
                                                // Field 10 "0" marks the entry as read with "t"; any
                                                // other value gives "f".
                                                if ("0".equals(fields[10])) {
                                                    SyncWorker.sortFlags.insertElementAt("t", 0);
                                                } else {
                                                    SyncWorker.sortFlags.insertElementAt("f", 0);
                                                }
                                                SyncWorker.resetSent = true;
                                                if (ScreenController.maxAttempts == 4) {
                                                    SyncWorker.queueText(new StringBuffer("51|").append(fields[3]).toString());
                                                } else if (!SyncWorker.imageCache.containsKey(fields[3])) {
                                                    SyncWorker.queueUpdate(fields[3]);
                                                }
                                                if (MessageUtils.isSearchAllowed()) {
                                                    SyncWorker.queueText(new StringBuffer("52|").append(fields[3]).toString());
                                                }
                                            }
                                            break;
                                        }
                                        // People entries are put at the front with no duplicate
                                        // check and no read flag.
                                        MainCanvas.peopleEntries.insertElementAt(entry, 0);
                                        if (ScreenController.maxAttempts == 4) {
                                            SyncWorker.queueText(new StringBuffer("51|").append(senderId).toString());
                                        } else if (!SyncWorker.imageCache.containsKey(senderId)) {
                                            SyncWorker.queueUpdate(senderId);
                                        }
                                        if (MessageUtils.isSearchAllowed()) {
                                            SyncWorker.queueText(new StringBuffer("52|").append(senderId).toString());
                                        }
                                    }
                                    break;
                                }
                                Thread.yield();
                            }
                        }
                    }

                    // Lines that match nothing, and all binary frames, end here and the next frame
                    // is read.
                    break;
                }
            }
        } catch (ClassCastException ignored) {
            return;
        } catch (IOException ignored) {
            connectionLost = true;
            return;
        } catch (SecurityException ignored) {
        }
    }

    // reads the image data of a binary frame, growing the buffer only as bytes arrive
    private static byte[] readData(int length) throws IOException {
        // The initial capacity is at most 4096 bytes, so a huge announced length does not allocate
        // up front.
        ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(length, 4096));
        for (int index = 0; index < length; ++index) {
            int value = MainCanvas.loginInput.read();
            // A stream that ends inside an image throws, which ends run through its IOException
            // handler.
            if (value == -1) {
                throw new IOException();
            }
            data.write(value);
            MainCanvas.bytesReceived += 1L;
        }
        return data.toByteArray();
    }

    // splits the line at '|' into up to 50 fields, filters one field and joins them again
    private static String filterField(String text, int fieldIndex) {
        if (splitFields == null) {
            splitFields = new String[50];
        }

        String[] fields = splitFields;
        // All 50 slots are blanked first, because the array is shared and fields missing from this
        // line must not keep values from the last one.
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
        String separator = "|";
        int index = text.indexOf(separator);
        // A line without any '|' keeps the whole text in field 0.
        if (index == -1) {
            fields[0] = text;
        } else {
            fields[0] = text.substring(0, index);
            // empty fields stay "", the rest of the line after the last separator ends the split
            for (int field = 1; field < 50; field++) {
                int start = index + 1;
                index = text.indexOf(separator, start);
                // For "a|b||c" this gives "a", "b", "" and "c"; when more than 50 fields are
                // present, the text after the 50th is dropped.
                if (start != index) {
                    if (index == -1) {
                        fields[field] = text.substring(start, text.length());
                        break;
                    }
                    fields[field] = text.substring(start, index);
                }
            }
        }

        // fieldIndex must be 0 to 49. Only that one field passes through MessageUtils.formatRelativeDate.
        splitFields[fieldIndex] = MessageUtils.formatRelativeDate(splitFields[fieldIndex], MainCanvas.elapsedMillis);
        String[] parts = splitFields;
        // The join always writes 50 fields, so "a|b||c" comes back as "a|b||c" followed by 46 more
        // '|' separators.
        joinBuffer.setLength(0);
        joinBuffer.append(parts[0]);
        joinBuffer.append("|");
        joinBuffer.append(parts[1]);
        joinBuffer.append("|");
        joinBuffer.append(parts[2]);
        joinBuffer.append("|");
        joinBuffer.append(parts[3]);
        joinBuffer.append("|");
        joinBuffer.append(parts[4]);
        joinBuffer.append("|");
        joinBuffer.append(parts[5]);
        joinBuffer.append("|");
        joinBuffer.append(parts[6]);
        joinBuffer.append("|");
        joinBuffer.append(parts[7]);
        joinBuffer.append("|");
        joinBuffer.append(parts[8]);
        joinBuffer.append("|");
        joinBuffer.append(parts[9]);
        joinBuffer.append("|");
        joinBuffer.append(parts[10]);
        joinBuffer.append("|");
        joinBuffer.append(parts[11]);
        joinBuffer.append("|");
        joinBuffer.append(parts[12]);
        joinBuffer.append("|");
        joinBuffer.append(parts[13]);
        joinBuffer.append("|");
        joinBuffer.append(parts[14]);
        joinBuffer.append("|");
        joinBuffer.append(parts[15]);
        joinBuffer.append("|");
        joinBuffer.append(parts[16]);
        joinBuffer.append("|");
        joinBuffer.append(parts[17]);
        joinBuffer.append("|");
        joinBuffer.append(parts[18]);
        joinBuffer.append("|");
        joinBuffer.append(parts[19]);
        joinBuffer.append("|");
        joinBuffer.append(parts[20]);
        joinBuffer.append("|");
        joinBuffer.append(parts[21]);
        joinBuffer.append("|");
        joinBuffer.append(parts[22]);
        joinBuffer.append("|");
        joinBuffer.append(parts[23]);
        joinBuffer.append("|");
        joinBuffer.append(parts[24]);
        joinBuffer.append("|");
        joinBuffer.append(parts[25]);
        joinBuffer.append("|");
        joinBuffer.append(parts[26]);
        joinBuffer.append("|");
        joinBuffer.append(parts[27]);
        joinBuffer.append("|");
        joinBuffer.append(parts[28]);
        joinBuffer.append("|");
        joinBuffer.append(parts[29]);
        joinBuffer.append("|");
        joinBuffer.append(parts[30]);
        joinBuffer.append("|");
        joinBuffer.append(parts[31]);
        joinBuffer.append("|");
        joinBuffer.append(parts[32]);
        joinBuffer.append("|");
        joinBuffer.append(parts[33]);
        joinBuffer.append("|");
        joinBuffer.append(parts[34]);
        joinBuffer.append("|");
        joinBuffer.append(parts[35]);
        joinBuffer.append("|");
        joinBuffer.append(parts[36]);
        joinBuffer.append("|");
        joinBuffer.append(parts[37]);
        joinBuffer.append("|");
        joinBuffer.append(parts[38]);
        joinBuffer.append("|");
        joinBuffer.append(parts[39]);
        joinBuffer.append("|");
        joinBuffer.append(parts[40]);
        joinBuffer.append("|");
        joinBuffer.append(parts[41]);
        joinBuffer.append("|");
        joinBuffer.append(parts[42]);
        joinBuffer.append("|");
        joinBuffer.append(parts[43]);
        joinBuffer.append("|");
        joinBuffer.append(parts[44]);
        joinBuffer.append("|");
        joinBuffer.append(parts[45]);
        joinBuffer.append("|");
        joinBuffer.append(parts[46]);
        joinBuffer.append("|");
        joinBuffer.append(parts[47]);
        joinBuffer.append("|");
        joinBuffer.append(parts[48]);
        joinBuffer.append("|");
        joinBuffer.append(parts[49]);
        return joinBuffer.toString();
    }

    /**
     * adsAllowed gates "22|" lines and kind "2" records of "23|", "24|" and "25|".
     */
    public static void setAdsAllowed(boolean allowed) {
        adsAllowed = allowed;
    }

    /**
     * ads1Allowed gates kind "1" records of "23|", "24|" and "25|".
     */
    public static void setAds1Allowed(boolean allowed) {
        ads1Allowed = allowed;
    }

    /**
     * ads4Allowed gates kind "4" records and every "28|" line.
     */
    public static void setAds4Allowed(boolean allowed) {
        ads4Allowed = allowed;
    }

    /**
     * Sound 0 starts the music player, 1 the alert player, 2 the effect player and 3 the air
     * player, when that sound is enabled or force is true. A missing player is skipped, and
     * vibration runs whenever vibrate and ready are true, even if no sound played.
     */
    public static void playSound(int sound, boolean vibrate, boolean force) {
        synchronized (soundLock) {
            try {
                // With sound 2 disabled and force false, playSound(2, true, false) plays nothing
                // but still vibrates when ready is true.
                if (sound == 2 && sound2Enabled || sound == 2 && force) {
                    if (MainCanvas.effectPlayer != null) {
                        MainCanvas.effectPlayer.start();
                    }
                } else if (sound == 1 && sound1Enabled || sound == 1 && force) {
                    if (MainCanvas.alertPlayer != null) {
                        MainCanvas.alertPlayer.start();
                    }
                } else if (sound == 0 && sound0Enabled || sound == 0 && force) {
                    if (MainCanvas.musicPlayer != null) {
                        MainCanvas.musicPlayer.start();
                    }
                } else if ((sound == 3 && sound3Enabled || sound == 3 && force) && MainCanvas.airPlayer != null) {
                    MainCanvas.airPlayer.start();
                }
            } catch (MediaException ignored) {
            } catch (IllegalStateException ignored) {
            } catch (NullPointerException ignored) {
                if (sound == 2) {
                    MainCanvas.effectPlayer = null;
                } else if (sound == 1) {
                    MainCanvas.alertPlayer = null;
                } else if (sound == 0) {
                    MainCanvas.musicPlayer = null;
                } else if (sound == 3) {
                    MainCanvas.airPlayer = null;
                }
            }

            if (vibrate && ready) {
                AppStart.vibrate();
            }
        }
    }

    /**
     * ready gates only the vibration in playSound.
     */
    public static void setReady(boolean value) {
        ready = value;
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Each player is released in its own try, so a failure in one does not skip the others; the
     * finally block nulls the reference even when deallocate or close fails, after which playSound
     * skips that sound.
     */
    public static void releasePlayers() {
        try {
            if (MainCanvas.musicPlayer != null) {
                MainCanvas.musicPlayer.deallocate();
                MainCanvas.musicPlayer.close();
            }
        } catch (Exception ignored) {
        } finally {
            MainCanvas.musicPlayer = null;
        }

        try {
            if (MainCanvas.alertPlayer != null) {
                MainCanvas.alertPlayer.deallocate();
                MainCanvas.alertPlayer.close();
            }
        } catch (Exception ignored) {
        } finally {
            MainCanvas.alertPlayer = null;
        }

        try {
            if (MainCanvas.effectPlayer != null) {
                MainCanvas.effectPlayer.deallocate();
                MainCanvas.effectPlayer.close();
            }
        } catch (Exception ignored) {
        } finally {
            MainCanvas.effectPlayer = null;
        }

        try {
            if (MainCanvas.airPlayer != null) {
                MainCanvas.airPlayer.deallocate();
                MainCanvas.airPlayer.close();
            }
        } catch (Exception ignored) {
        } finally {
            MainCanvas.airPlayer = null;
        }
    }
}
