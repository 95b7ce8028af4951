/*
 * Connects the network threads to the screens. Producers call the static queue and put methods
 * from their own threads, and each pass of a SyncWorker's run loop drains those buffers in a fixed
 * order. It folds the results into groups of parallel Vectors (key, updated, page, group, sort and
 * recent lists) that the views read directly. Lists sharing a prefix are kept in step by index, so
 * every insert, removal and swap touches each of them together. Loading stages are tracked by tick
 * counters that become timeouts after a set number of passes, most of them 200. Most methods split
 * lines into the shared fields array, so each split overwrites the previous one.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Background thread whose run loop makes one pass roughly every second until AppStart.isDestroyed().
 * Static methods called from other threads fill queues and vectors. Each pass drains them, updates
 * the parallel lists, and starts CommandSenderThread, CacheWorker or MessageReader when there is work. It
 * calls MainCanvas.refreshView once at the end of any pass that set "changed".
 */
public final class SyncWorker extends Thread
{
    /**
     * Split buffer used only while run filters fresh recent lines, kept apart from fields, which
     * addRecentVector splits into right afterwards.
     */
    private static String[] recentFields = new String[15];
    /**
     * Set by addRecentVector when it inserts at least one line and cleared at the start of each
     * pass's recent stage. When it is set, run calls notifyDisplayChange and refreshes.
     */
    private static boolean recentAdded = false;
    /**
     * Set when addRecentVector trimmed the list while screen 18 was shown and rebuilt the window
     * itself; run then skips notifyDisplayChange for that pass.
     */
    private static boolean recentOverflow = false;
    /**
     * Incremented once for each page row the offer drain appends.
     */
    private static int pagesQueued = 0;
    // Search results counted since the reader's last reset.
    public static int resultCount = 0;
    /**
     * State of the room (profile page) being viewed and the home panel, kept here for
     * ScreenController: the page lines, the page index, nicknames by id, the panel lines with their
     * icon indexes in step, and the flags it raises.
     */
    public static RingBuffer pageQueue = new RingBuffer(16, 1);
    public static int currentPageIndex = 0;
    public static Hashtable nicknames = new Hashtable();
    public static Vector recentNames = new Vector();
    public static Vector recentIcons = new Vector();
    public static boolean callStarted = false;
    public static boolean roomDirty = false;
    public static boolean historyDirty = false;
    /**
     * Reply flags, texts and tables that MainCanvas's tick() and views read and clear.
     */
    public static boolean deleteReply, submitReply, saveReply, resetReply, sendReply, streaming, detailReady, contentReady,
            fieldsReady, loginReply, loginFailed, closeReply, acceptReply, rejectReply, sendConfirmed, removeReply, captionReady,
            requestDone, messagePending, closeBlocked, closeDeferred, submitFailed, saveFailed, loadFailed, showDetails, pendingReady;
    public static String currentCodeName, caption, messageBody, messageSender;
    public static FormItem currentCode;
    public static Hashtable pendingLoads = new Hashtable(), pendingLoadsB = new Hashtable(), itemCache = new Hashtable(),
            statusCache = new Hashtable(), resultCache = new Hashtable(), historyCache = new Hashtable();
    public static Vector pendingQueue = new Vector();
    public static RingBuffer historyRing = new RingBuffer(16, 1);
    public static ItemListView primaryList, secondaryList;
    /**
     * Keeps the MessageReader started and the echo counter running even while
     * MainCanvas.loginInput is null.
     */
    public static boolean running = false;
    /**
     * Set from keyQueue by run; when several keys were queued in one pass, only the last one
     * polled stays here, and keyReady is raised for it.
     */
    public static String currentKey = "";
    public static boolean keyReady = false;
    public static boolean externalFlag = false;
    /**
     * Filled by queueDrop and drained by run into currentKey.
     */
    private static RingBuffer keyQueue = new RingBuffer(1, 0);
    /**
     * Being non-empty is enough on its own for run to start CommandSenderThread.
     */
    public static RingBuffer sendSignalQueue = new RingBuffer(1, 0);
    /**
     * The key lists are parallel: index i of keyNames, keyValues, keyTypes, keyObjects, keyStamps,
     * keyTtls, keyAges, keySources and keyFlags describes one name. The offer drain and the load
     * stage append to all nine together, and refreshEntry and removePage update them by that
     * index. No removal from them is shown here, so their sizes stay equal.
     */
    public static Vector keyNames = new Vector();
    public static Vector keyValues = new Vector();
    public static Vector keyTypes = new Vector();
    /**
     * Holds the stamp a page row shows. The offer drain replaces it only when a re-offer comes
     * more than 15 minutes after keyStamps, which removePage resets to the removal time.
     */
    public static Vector keyObjects = new Vector();
    public static Vector keyStamps = new Vector();
    private static Vector keyTtls = new Vector();
    private static Vector keyAges = new Vector();
    public static Vector keySources = new Vector();
    /**
     * Stays "f" until refreshEntry sees a non-empty field 4 and sets "t". removePage copies its
     * removal stamp into the updated lists only for "t" names.
     */
    private static Vector keyFlags = new Vector();
    /**
     * Updated lists, parallel by index like the key lists. They hold names whose detail line
     * carried field 4 (refreshEntry) or whose load line was of kind "m" or "f". A name is appended
     * only when absent, and sortOutbox reorders all nine together, newest stamp first.
     */
    public static Vector updatedNames = new Vector();
    public static Vector updatedValues = new Vector();
    public static Vector updatedTypes = new Vector();
    public static Vector updatedObjects = new Vector();
    public static Vector updatedStamps = new Vector();
    private static Vector updatedTtls = new Vector();
    private static Vector updatedIds = new Vector();
    private static Vector updatedAges = new Vector();
    public static Vector updatedSources = new Vector();
    /**
     * Page lists, parallel by index, one row per name currently offered. The offer drain appends
     * rows and refreshEntry edits ages, sources and flags. removePage deletes a row from all eight
     * lists, and sortPages reorders all eight by ascending stamp.
     */
    public static Vector pageKeys;
    public static Vector pageValues;
    public static Vector pageTypes;
    public static Vector pageStamps;
    private static Vector pageAges;
    public static Vector pageSources;
    public static Vector pageFlags;
    /**
     * Countdowns stored as decimal strings. Each is restarted at "200" on every offer or refresh
     * of its name and decremented once per pass while the name is watched.
     */
    private static Vector pageCountdowns;
    /**
     * Filled together by offerPresence and polled together by run, both under offerLock, so entry
     * n of each buffer belongs to the same offer.
     */
    private static RingBuffer offerNames;
    private static RingBuffer offerValues;
    private static RingBuffer offerTypes;
    private static RingBuffer offerStamps;
    private static RingBuffer offerSources;
    /**
     * Names offered again while their first offer still waits; for these, run only restarts the
     * page countdown.
     */
    private static RingBuffer offerRefreshes;
    /**
     * Keys whose page row should go, filled by queueExpire and by the watched-page countdown; a
     * key already waiting is not added again.
     */
    private static RingBuffer expireQueue;
    /**
     * Drained after expireQueue on each pass and moved into it, so its keys are handled one pass
     * later; a key already waiting in expireQueue is not added twice.
     */
    private static RingBuffer expireRetryQueue;
    /**
     * Keys whose page countdown run decrements; watchPage adds under watchLock, and run removes a
     * key once its countdown expires.
     */
    private static Vector watchedPages;
    /**
     * Polled in pairs with detailKeys by run and passed to refreshEntry; queueDetail adds each
     * pair.
     */
    private static RingBuffer detailLines;
    private static RingBuffer detailKeys;
    /**
     * Rows added to and removed from the page lists, recorded for CommandSenderThread; a non-empty
     * addedPageKeys or removedPageKeys starts the sender.
     */
    public static RingBuffer addedPageKeys;
    public static RingBuffer addedPageValues;
    public static RingBuffer addedPageSources;
    public static RingBuffer removedPageKeys;
    public static RingBuffer removedPageTtls;
    public static RingBuffer echoQueue;
    public static RingBuffer pairQueueA;
    public static RingBuffer pairQueueB;
    public static RingBuffer finishQueue;
    /**
     * Inbound contact lines held until MessageReader.onlineDone; run consumes them from the end,
     * so the last one queued is applied first.
     */
    private static Vector inboundLines;
    public static RingBuffer tripleQueueA;
    public static RingBuffer tripleQueueB;
    public static RingBuffer tripleQueueC;
    /**
     * Applied only on a pass where the reader's search has finished; after a timeout they are
     * polled and dropped.
     */
    private static RingBuffer replyLines;
    public static RingBuffer immediateQueue;
    public static RingBuffer ackQueue;
    private static RingBuffer ignoredQueue;
    public static RingBuffer deleteQueue;
    /**
     * Mirrors deleteQueue: queueDelete adds each key to both, deleteQueue for the sender and this
     * buffer for run's local removal.
     */
    private static RingBuffer deleteLines;
    /**
     * Parallel sort lists: a line whose field 3 is the id that markListSelected matches, a Long
     * time, and a "t" or "f" flag.
     */
    public static Vector sortLabels;
    public static Vector sortTimes;
    public static Vector sortFlags;
    /**
     * Group lists, parallel by index: the A lists hold entries whose flag is "1", the B lists
     * those whose flag is "0". The label, key and record of one entry share an index, and every
     * insert, move or removal touches all three lists.
     */
    private static Vector groupLabelsA;
    public static Vector groupKeysA;
    public static Vector groupRecordsA;
    public static RingBuffer requestQueue;
    private static Vector groupLabelsB;
    public static Vector groupKeysB;
    public static Vector groupRecordsB;
    /**
     * Snapshots of the group lists built by sortCurrentGroups and sortQueuedGroups. Sorting works
     * only on these copies, so the live lists keep their order.
     */
    private static RingBuffer sortedLabelsA;
    public static RingBuffer sortedKeysA;
    public static RingBuffer sortedRecordsA;
    private static RingBuffer sortedLabelsB;
    public static RingBuffer sortedKeysB;
    public static RingBuffer sortedRecordsB;
    private static RingBuffer stateChangeQueue;
    private static RingBuffer signalQueue;
    private static RingBuffer groupUpdateQueue;
    private static RingBuffer removeQueue;
    /**
     * Capacity of fieldQueue, which the constructor creates.
     */
    public static int fieldCount;
    /**
     * Null until the first SyncWorker is constructed, so queueBlock and queueField rely on the hub
     * already existing.
     */
    public static RingBuffer fieldQueue;
    public static RingBuffer blockQueue;
    /**
     * Close lines from queueClose; how run drains them depends on MessageReader.commandsHeld and
     * commandsReady.
     */
    private static RingBuffer commandQueue;
    public static RingBuffer resetQueue;
    /**
     * Nick lines applied during the group stage, in arrival order; clearNicks empties it.
     */
    public static Vector loadedKeys;
    private static RingBuffer nickQueue;
    /**
     * Capacity shared by lookupQueue, refreshQueue and screenQueue.
     */
    private static int queueLimit;
    /**
     * Lines whose field 0 is a contact key and field 1 an image kind; queueUpdate and queueGroup
     * add a bare key, once per key. run sends each line either to a CacheWorker stage or, through
     * deferredLines, to screenQueue for the server.
     */
    private static RingBuffer lookupQueue;
    /**
     * Keys to request again; run moves them into screenQueue after the lookup stage on each pass.
     */
    private static RingBuffer refreshQueue;
    public static RingBuffer screenQueue;
    /**
     * Scratch list for lookup lines bound for the server, cleared before and after each use in
     * run.
     */
    private static Vector deferredLines;
    /**
     * Image tables keyed by contact key. imageCache holds decoded images, imageRecords holds
     * stored record lines whose field 2 is a version number, and imageVersions holds the last
     * level the group stage recorded.
     */
    public static Hashtable imageCache;
    public static Hashtable imageRecords;
    public static Hashtable imageVersions;
    public static Hashtable imageExpiry;
    /**
     * CacheWorker work lists. When no CacheWorker is running, run moves their contents, last
     * element first, into CacheWorker's queues.
     */
    public static Vector pendingBlobs;
    private static Vector imageLoads;
    private static Vector deletedImages;
    private static Vector sessionLines;
    /**
     * Big-photo records keyed by contact; the kind 3 lookup compares their field 2 with the known
     * version.
     */
    public static Hashtable latestStamps;
    private static Vector pendingUpdates;
    private static Vector pendingMainImages;
    /**
     * Lines keyed by their field 3; a later line with the same field 3 replaces the earlier one.
     */
    public static Hashtable headerByKey;
    /**
     * One RingBuffer(16, 1) of chat lines per key, created by putOutgoing on the first line for
     * that key.
     */
    public static Hashtable outgoingMap;
    /**
     * keyRecords maps an id to a name and keyToId maps the name back; refreshEntry sets both.
     */
    public static Hashtable keyRecords;
    public static Hashtable keyToId;
    /**
     * Key state: "1" or "0" from the group stages, or field 10 of a detail line. A key missing
     * here loses its imageRecords entry in pruneImages.
     */
    public static Hashtable keyStates;
    public static RingBuffer echoRequests;
    /**
     * Recent lines from queueSync, each kept once, applied only on a pass where the recent load
     * has finished.
     */
    private static RingBuffer syncRequests;
    /**
     * Trim thresholds for recentList: once its size reaches maxQueued, entries are removed from
     * the end until maxTrimmed remain.
     */
    public static int maxQueued;
    public static int maxTrimmed;
    private static Vector recentIncoming;
    /**
     * Recent list read by the views; each new batch goes to the front.
     */
    public static Vector recentList;
    /**
     * Load lines consumed when the mail stage completes; loadedLines then holds that batch for the
     * views.
     */
    private static RingBuffer loadQueue;
    public static RingBuffer loadedLines;
    public static RingBuffer stopQueue;
    public static RingBuffer startQueue;
    public static RingBuffer ackQueueB;
    private static RingBuffer watchQueue;
    private static RingBuffer replyQueue;
    public static RingBuffer sendQueue;
    /**
     * Sender queues for commands 17, 26 and 27 and the dropped lines, as the sender reads them.
     */
    public static RingBuffer command17Queue = new RingBuffer(3, 1);
    public static RingBuffer command26Queue = new RingBuffer(2, 1);
    public static RingBuffer command27Queue = new RingBuffer(2, 1);
    public static RingBuffer discardQueue = new RingBuffer(70, 0);
    public static RingBuffer heartbeatQueue;
    private static RingBuffer loadLines;
    public static RingBuffer secondaryQueue;
    private static RingBuffer statusQueue;
    /**
     * True for exactly one pass after a reply wait times out.
     */
    public static boolean dropAll;
    /**
     * While waitingReply is set, each pass adds one to waitTicks, and the pass that takes it to
     * 41, past waitLimit, ends the wait.
     */
    public static boolean waitingReply;
    public static int waitTicks;
    public static int waitLimit;
    public static Hashtable latestValues;
    /**
     * Protocol lines for CommandSenderThread, with room for 370 entries; poll reports how many are
     * waiting.
     */
    public static RingBuffer textLines;
    public static Hashtable keyMap;
    /**
     * While it is set, every pass ends in a view refresh; this class never clears it.
     */
    public static boolean loadSent;
    /**
     * Requests from trackRequest; when the playback wait ends with pendingPlayback empty, they
     * move there.
     */
    private static Vector trackedRequests;
    public static Vector pendingPlayback;
    public static boolean playbackPending;
    public static boolean playbackReady;
    public static boolean playbackTimedOut;
    /**
     * While playbackIdle is false the playback wait is counting. clearPending starts it, and it
     * ends after more than 200 passes or when run settles it earlier.
     */
    private static boolean playbackIdle;
    private static int playbackTicks;
    /**
     * Requests still in flight: trackRequest adds one and decrementBusy takes one away. Playback
     * becomes ready only at zero.
     */
    private static int busyCount;
    /**
     * Lines grouped by their field 3, one Vector per distinct value.
     */
    public static Hashtable linesByKind;
    public static Hashtable secondaryLines;
    public static Hashtable extraLines;
    /**
     * While it is set, every pass refreshes the view.
     */
    public static boolean refreshRequested;
    public static Vector pendingAlerts;
    public static boolean alertOpen;
    public static boolean alertDone;
    public static RingBuffer ownedQueue;
    /**
     * Deferred window: armPending empties deferredQueue and starts counting. After more than 200
     * passes deferredPending drops and deferredExpired is raised.
     */
    public static RingBuffer deferredQueue;
    public static boolean deferredExpired;
    public static boolean deferredActive;
    private static boolean deferredPending;
    private static int deferredTicks;
    public static RingBuffer stateQueue;
    /**
     * Raised during a pass when the updated or page lists gained or restamped rows. Each flag
     * triggers its sort once, near the end of that pass.
     */
    private static boolean updatedDirty;
    private static boolean pagesDirty;
    /**
     * Kept between refreshEntry calls. A name marked in newPageFlags decides whether the sound
     * plays; a name with no mark keeps the previous decision.
     */
    private static boolean silentAlert;
    /**
     * The reader thread that run started; the reconnect path replaces it.
     */
    private static MessageReader reader;
    /**
     * Raised by another class; the next pass turns it into a logged-in state for that pass only
     * and clears it.
     */
    public static boolean resetSent;
    public static boolean echoReady;
    /**
     * Counts passes while echoReady is false. At 150 an echo is queued; past 170 the login
     * connection is closed, another echo is queued and the count restarts.
     */
    public static int echoCounter;
    /**
     * Counts the reconnects run performs.
     */
    private static int reconnectCount;
    /**
     * Load stages: each has a flag that is true for one pass when the stage finishes or times out,
     * and a tick counter that advances while MessageReader reports the stage as loading.
     */
    public static boolean readerLoading;
    public static boolean readerLoaded;
    public static boolean readerTimedOut;
    public static boolean groupsLoading;
    public static boolean groupsLoaded;
    public static boolean groupsTimedOut;
    public static boolean recentLoaded;
    private static boolean recentRemoved;
    public static boolean recentTimedOut;
    public static boolean stateTimedOut;
    public static boolean loadDone;
    public static boolean loadTimedOut;
    public static boolean startDone;
    public static boolean startTimedOut;
    public static int groupTicks;
    public static int readerTicks;
    private static int loadTicks;
    public static int startTicks;
    private static int recentTicks;
    /**
     * True until the first pass that finds commands held and ready; that pass replays commandQueue
     * in reverse order.
     */
    private static boolean firstCommandPass;
    /**
     * After closePending is set, the pass that takes closeTicks past closeDelay (10) shows the
     * uploaded photos and resets the camera.
     */
    public static int closeTicks;
    private static int closeDelay;
    public static boolean closePending;
    public static boolean sendSignal;
    public static byte[] pendingData;
    public static Image pendingImage;
    public static boolean restartRequested;
    public static boolean refreshPending;
    public static boolean restarted;
    public static boolean groupsRemoved;
    public static boolean groupsChanged;
    public static boolean screenRequested;
    public static boolean screenRefreshed;
    /**
     * Counts passes while a login input exists, and the pass where it equals sessionDelay (30)
     * refreshes the view. Counting then stops at 31. offerPresence sets it to -1, which also stops
     * it, and resetSession restarts it at 0.
     */
    private static int sessionTicks;
    private static int sessionDelay;
    public static int groupCountA;
    public static int groupCountB;
    /**
     * Ticks while a profile save or state request is pending and resets otherwise; more than
     * stateLimit (200) passes times the request out.
     */
    private static int stateTicks;
    private static int stateLimit;
    public static int resumeTicks;
    public static boolean resumed;
    public static boolean resumeTimedOut;
    public static boolean resumeAlert;
    /**
     * Record lines checked before imageRecords in the lookup stage when maxAttempts is 4; a key's
     * entry is dropped once its contact arrives in the group stage.
     */
    public static Hashtable pendingStamps;
    public static Hashtable cachedLines;
    public static Hashtable cachedStates;
    public static boolean contactsChanged;
    /**
     * Created only when MessageUtils.isSearchAllowed() holds at construction, otherwise null.
     * putHeader, getHeaderText and getRawHeader use them without a null check, so callers test
     * isSearchAllowed first, as run does.
     */
    private static Hashtable headerFlags;
    private static Hashtable headerTimestamps;
    /**
     * Month and day text taken from the session timestamp; header keys whose timestamp has the
     * same month and day are flagged.
     */
    private static String sessionMonth;
    private static String sessionDay;
    /**
     * Counts passes while logged in. Past 200 the smiley state is serialized and, if
     * MessageUtils.updateLastText accepts it, saved through CacheWorker.
     */
    private static int smileyTicks;
    /**
     * While the session has ended and there is no connection, more than idleLimit (40) passes
     * restart the loaders.
     */
    private static int idleTicks;
    private static int idleLimit;
    /**
     * Any value above zero at the check in run flushes ScreenBuilder's pending mark.
     */
    public static int rebuildTicks;
    /**
     * Past 50 passes, the header line is replaced with MessageReader.nextPageText().
     */
    private static int clockTicks;
    /**
     * Keys are Integer values; refreshKey converts its String key before the lookup.
     */
    public static Hashtable imageIds;
    /**
     * CacheWorker request lists for records, image tokens and other requests; they are handed over
     * only when no CacheWorker is running.
     */
    private static Vector pendingRecords;
    private static Vector pendingImageRequests;
    private static Vector pendingMiscRequests;
    /**
     * run turns pageRequested into a pageRequestDone that lasts one pass.
     */
    public static boolean pageRequested;
    public static boolean pageRequestDone;
    /**
     * Set by queueStart; the next pass reports startDone and ends the start wait.
     */
    private static boolean startPending;
    public static String lastStatus;
    /**
     * Ids to drop from recentList on the next pass; that pass also uses them to skip incoming
     * recent lines. The list is cleared after every pass.
     */
    private static Vector removedRecentIds;
    /**
     * Shared split buffer. Most methods here split into it, so each split overwrites the last. A
     * caller must read the fields it needs before calling another method that splits, which is why
     * run splits a state-change line again after reading a group record.
     */
    private static String[] fields;
    /**
     * Reused by joinFields, so no buffer is allocated per call.
     */
    private static StringBuffer joinBuffer;
    public static boolean groupUpdated;
    public static String lastMessage;
    /**
     * Cap on each group list, set to 1000 just before the size check in the watch stage.
     */
    private static int maxGroupSize;
    /**
     * sessionMapA marks with "t" each key whose lines putSession stored while no chat was open.
     */
    public static Hashtable sessionMapA;
    public static Hashtable sessionMapB;
    /**
     * Set by the constructor: 60 for device kind 3, 20 for every other kind.
     */
    public static int connectionLimit;
    private static int connectionCount;
    private static boolean connecting;
    /**
     * Guards the six offer buffers; offerPresence and run's offer drain both hold it.
     */
    private static Object offerLock;
    /**
     * Counters kept by offerPresence: all calls, first offers accepted, and repeats turned into
     * refresh marks.
     */
    private static int offerCalls;
    private static int offerAccepted;
    private static int offerRefreshed;
    /**
     * Guards watchedPages inside watchPage.
     */
    private static Object watchLock;
    private static int pageAddTotal;
    /**
     * Per name: "t" when the next detail refresh with field 4 should play a sound, "f" when it
     * should stay silent. The offer drain sets it.
     */
    private static Hashtable newPageFlags;
    private static int pageRemoveCount;
    /**
     * Separate split buffer for inbound and sort lines, so checkImageVersion, which splits into
     * fields, does not overwrite them mid-loop.
     */
    private static String[] inboundFields;
    /**
     * Own id and nick, written into the session entry for replies addressed to the user's own id.
     */
    public static String ownId;
    public static String ownNick;
    /**
     * Used to rebuild each line in the load stage.
     */
    private static StringBuffer lineBuffer;
    /**
     * Twenty slots, because load lines are read up to field 15.
     */
    private static String[] loadFields;
    /**
     * Split buffer for reply and detail lines.
     */
    private static String[] replyFields;
    /**
     * True while sortLists is reordering the sort lists.
     */
    public static boolean sorting;

    /**
     * Creates most queues and tables at class load and sets the counters; fieldQueue is left to
     * the constructor. Three capacities come from queueLimit, which is set just before they are
     * created.
     */
    static
    {
        new Hashtable();
        pageKeys = new Vector();
        pageValues = new Vector();
        pageTypes = new Vector();
        pageStamps = new Vector();
        pageAges = new Vector();
        pageSources = new Vector();
        pageFlags = new Vector();
        pageCountdowns = new Vector();
        offerNames = new RingBuffer(70, 0);
        offerValues = new RingBuffer(70, 0);
        offerTypes = new RingBuffer(70, 0);
        offerStamps = new RingBuffer(70, 0);
        offerSources = new RingBuffer(70, 0);
        offerRefreshes = new RingBuffer(70, 0);
        expireQueue = new RingBuffer(70, 0);
        expireRetryQueue = new RingBuffer(70, 0);
        watchedPages = new Vector(70, 10);
        new RingBuffer(70, 0);
        new RingBuffer(70, 0);
        detailLines = new RingBuffer(70, 0);
        detailKeys = new RingBuffer(70, 0);
        addedPageKeys = new RingBuffer(70, 0);
        addedPageValues = new RingBuffer(70, 0);
        addedPageSources = new RingBuffer(70, 0);
        removedPageKeys = new RingBuffer(70, 0);
        removedPageTtls = new RingBuffer(70, 0);
        echoQueue = new RingBuffer(70, 0);
        pairQueueA = new RingBuffer(70, 0);
        pairQueueB = new RingBuffer(70, 0);
        finishQueue = new RingBuffer(70, 0);
        inboundLines = new Vector();
        tripleQueueA = new RingBuffer(70, 0);
        tripleQueueB = new RingBuffer(70, 0);
        tripleQueueC = new RingBuffer(70, 0);
        replyLines = new RingBuffer(70, 0);
        immediateQueue = new RingBuffer(10, 0);
        ackQueue = new RingBuffer(10, 0);
        ignoredQueue = new RingBuffer(10, 0);
        deleteQueue = new RingBuffer(10, 0);
        deleteLines = new RingBuffer(10, 0);
        sortLabels = new Vector();
        sortTimes = new Vector();
        sortFlags = new Vector();
        new Hashtable();
        groupLabelsA = new Vector();
        groupKeysA = new Vector();
        groupRecordsA = new Vector();
        requestQueue = new RingBuffer(2, 1);
        groupLabelsB = new Vector();
        groupKeysB = new Vector();
        groupRecordsB = new Vector();
        sortedLabelsA = new RingBuffer(1000, 1);
        sortedKeysA = new RingBuffer(1000, 1);
        sortedRecordsA = new RingBuffer(1000, 1);
        sortedLabelsB = new RingBuffer(1000, 1);
        sortedKeysB = new RingBuffer(1000, 1);
        sortedRecordsB = new RingBuffer(1000, 1);
        stateChangeQueue = new RingBuffer(20, 1);
        signalQueue = new RingBuffer(20, 1);
        groupUpdateQueue = new RingBuffer(10, 1);
        removeQueue = new RingBuffer(10, 1);
        fieldCount = 15;
        blockQueue = new RingBuffer(40, 1);
        commandQueue = new RingBuffer(15, 0);
        new RingBuffer(15, 1);
        new RingBuffer(15, 1);
        resetQueue = new RingBuffer(5, 1);
        loadedKeys = new Vector();
        nickQueue = new RingBuffer(10, 1);
        new RingBuffer(5, 1);
        new Vector();
        new RingBuffer(10, 1);
        queueLimit = 100;
        lookupQueue = new RingBuffer(queueLimit, 1);
        refreshQueue = new RingBuffer(queueLimit, 1);
        screenQueue = new RingBuffer(queueLimit, 1);
        deferredLines = new Vector();
        imageCache = new Hashtable();
        imageRecords = new Hashtable();
        imageVersions = new Hashtable();
        imageExpiry = new Hashtable();
        pendingBlobs = new Vector();
        imageLoads = new Vector();
        deletedImages = new Vector();
        sessionLines = new Vector();
        latestStamps = new Hashtable();
        pendingUpdates = new Vector();
        pendingMainImages = new Vector();
        headerByKey = new Hashtable();
        outgoingMap = new Hashtable();
        keyRecords = new Hashtable();
        keyToId = new Hashtable();
        keyStates = new Hashtable();
        echoRequests = new RingBuffer(3, 1);
        syncRequests = new RingBuffer(20, 1);
        maxQueued = 20;
        maxTrimmed = 20;
        recentIncoming = new Vector();
        recentList = new Vector();
        new RingBuffer(3, 1);
        new RingBuffer(12, 1);
        new RingBuffer(50, 1);
        loadQueue = new RingBuffer(12, 1);
        loadedLines = new RingBuffer(12, 1);
        stopQueue = new RingBuffer(3, 1);
        startQueue = new RingBuffer(3, 1);
        ackQueueB = new RingBuffer(5, 1);
        new RingBuffer(5, 1);
        watchQueue = new RingBuffer(20, 0);
        replyQueue = new RingBuffer(20, 0);
        sendQueue = new RingBuffer(20, 1);
        heartbeatQueue = new RingBuffer(4, 1);
        loadLines = new RingBuffer(20, 1);
        secondaryQueue = new RingBuffer(4, 1);
        statusQueue = new RingBuffer(1, 1);
        dropAll = false;
        waitingReply = false;
        waitTicks = 0;
        waitLimit = 40;
        latestValues = new Hashtable();
        textLines = new RingBuffer(370, 1);
        keyMap = new Hashtable();
        loadSent = false;
        trackedRequests = new Vector();
        pendingPlayback = new Vector();
        playbackPending = false;
        playbackReady = false;
        playbackTimedOut = false;
        playbackIdle = true;
        playbackTicks = 0;
        busyCount = 0;
        linesByKind = new Hashtable();
        secondaryLines = new Hashtable();
        extraLines = new Hashtable();
        refreshRequested = false;
        new Vector();
        pendingAlerts = new Vector();
        alertOpen = false;
        alertDone = false;
        ownedQueue = new RingBuffer(4, 1);
        deferredQueue = new RingBuffer(20, 1);
        deferredExpired = false;
        deferredActive = false;
        deferredPending = false;
        deferredTicks = 0;
        stateQueue = new RingBuffer(4, 1);
        new RingBuffer(4, 1);
        updatedDirty = false;
        pagesDirty = false;
        silentAlert = false;
        reader = null;
        resetSent = false;
        echoReady = false;
        echoCounter = 0;
        reconnectCount = 0;
        readerLoading = false;
        readerLoaded = false;
        readerTimedOut = false;
        groupsLoading = false;
        groupsLoaded = false;
        groupsTimedOut = false;
        recentLoaded = false;
        recentRemoved = false;
        recentTimedOut = false;
        stateTimedOut = false;
        loadDone = false;
        loadTimedOut = false;
        startDone = false;
        startTimedOut = false;
        groupTicks = 0;
        readerTicks = 0;
        loadTicks = 0;
        startTicks = 0;
        recentTicks = 0;
        firstCommandPass = true;
        closeTicks = 0;
        closeDelay = 10;
        closePending = false;
        sendSignal = false;
        pendingData = null;
        pendingImage = null;
        restartRequested = false;
        refreshPending = false;
        restarted = false;
        groupsRemoved = false;
        groupsChanged = false;
        screenRequested = false;
        screenRefreshed = false;
        sessionTicks = 0;
        sessionDelay = 30;
        groupCountA = 0;
        groupCountB = 0;
        stateTicks = 0;
        stateLimit = 200;
        resumeTicks = 0;
        resumed = false;
        resumeTimedOut = false;
        resumeAlert = false;
        pendingStamps = new Hashtable();
        cachedLines = new Hashtable();
        cachedStates = new Hashtable();
        contactsChanged = false;
        headerFlags = null;
        headerTimestamps = null;
        sessionMonth = "";
        sessionDay = "";
        smileyTicks = 0;
        idleTicks = 0;
        idleLimit = 40;
        rebuildTicks = 0;
        clockTicks = 0;
        imageIds = new Hashtable();
        pendingRecords = new Vector(50);
        pendingImageRequests = new Vector(50);
        pendingMiscRequests = new Vector(50);
        pageRequested = false;
        pageRequestDone = false;
        startPending = false;
        lastStatus = "";
        removedRecentIds = new Vector();
        fields = new String[15];
        joinBuffer = new StringBuffer(50);
        groupUpdated = false;
        lastMessage = "";
        maxGroupSize = 8;
        sessionMapA = new Hashtable(20);
        sessionMapB = new Hashtable(20);
        connectionLimit = 20;
        connectionCount = 0;
        connecting = false;
        offerLock = new Object();
        offerCalls = 0;
        offerAccepted = 0;
        offerRefreshed = 0;
        watchLock = new Object();
        pageAddTotal = 0;
        newPageFlags = new Hashtable(50);
        pageRemoveCount = 0;
        inboundFields = new String[15];
        ownId = "";
        ownNick = "";
        lineBuffer = new StringBuffer(70);
        loadFields = new String[20];
        replyFields = new String[15];
        sorting = false;
    }

    // Set per device kind at start-up (MainCanvas): loadImage then decodes a missing image from
    // the bytes kept with the person's record.
    private static boolean decodeFallback = false;

    public static void setDecodeFallback(boolean on)
    {
        // Takes effect on the next loadImage call.
        decodeFallback = on;
    }

    /**
     * Returns the cached image as is, even when it is null, unless decodeFallback is set. In
     * that case a missing image is decoded from the contact's data without being stored in
     * imageCache. The key must be a String, and any exception during lookup or decoding yields
     * null.
     */
    public static Object loadImage(Object key)
    {
        if (key == null)
        {
            return null;
        }
        Object img = imageCache.get(key);
        if (!decodeFallback)
        {
            return img;
        }
        try
        {
            if (img == null)
            {
                String name = (String) key;
                Settings contact;
                byte[] data;
                // A missing image is decoded only when the contact exists and has stored bytes.
                // The decoded image is returned but never put into imageCache, so each call
                // decodes it again.
                if ((contact = MainCanvas.assets.findContact(name)) != null
                        && (data = contact.getData()) != null)
                {
                    img = Image.createImage(data, 0, data.length);
                }
            }
        } catch (Exception e)
        {
            img = null;
        }
        return img;
    }

    /**
     * Adds without a duplicate check; queueIfAbsent is the variant for requests that may be queued
     * repeatedly.
     */
    public static void queueText(String line)
    {
        textLines.add(line);
    }

    /**
     * Checks duplicates only against lines still waiting, so once a line has left textLines the
     * same line can be queued again.
     */
    public static void queueIfAbsent(String line)
    {
        if (-1 == textLines.indexOf(line))
        {
            textLines.add(line);
        }
    }

    /**
     * True while items wait in pendingQueue.
     */
    public static boolean hasQueued()
    {
        return !pendingQueue.isEmpty();
    }

    /**
     * Returns how many lines still wait in textLines to be sent.
     */
    public static int poll()
    {
        return textLines.size();
    }

    /**
     * Restarts the count of passes after which run refreshes the view once the connection is up.
     */
    public static void resetSession()
    {
        sessionTicks = 0;
    }

    /**
     * Ends the call that ScreenController marked with callStarted.
     */
    public static void resetCallTimer()
    {
        callStarted = false;
    }

    /**
     * Empties the chat history ring.
     */
    public static void clearHistory()
    {
        historyRing.reset();
    }

    /**
     * A banner that AdCache already holds goes to the CacheWorker request list instead of
     * textLines. Otherwise the request suffix depends on CommandSenderThread.extendedProtocol.
     */
    public static void queueBanner(String cid)
    {
        // A cached ad skips the server: the token "6|_ads1|cid" is queued once for CacheWorker.
        if (RecordStoreCache.contains(cid, 1))
        {
            addUniqueDeferred("6|_ads1|" + cid);
            return;
        }
        // For cid "42" the server request is "64|42|1" when extendedProtocol is set and "64|42|2"
        // otherwise, queued once.
        String ref = "64|" + cid + "|";
        String request;
        if (CommandSenderThread.extendedProtocol)
        {
            request = ref + "1";
        } else
        {
            request = ref + "2";
        }
        queueIfAbsent(request);
    }

    /**
     * Requests sent to the server and not answered yet, keyed "kind|id": kind 1 an avatar
     * (command 61), kind 3 an ad (command 64). CommandSenderThread marks an entry when it sends the
     * request; the reader and ResourceLoader clear it once the image has arrived and decoded.
     */
    private static Hashtable sentRequests = new Hashtable();

    /**
     * The key is the kind, then the id: markSent("7", 1) stores "1|7", and clearSent("7", 1)
     * removes it.
     */
    public static void markSent(String id, int kind)
    {
        sentRequests.put(kind + "|" + id, id);
    }

    public static void clearSent(String id, int kind)
    {
        sentRequests.remove(kind + "|" + id);
    }

    /**
     * Starts the playback wait: run counts playbackTicks and times out after more than 200 passes.
     * Requests tracked earlier by trackRequest are forgotten.
     */
    public static void clearPending()
    {
        playbackIdle = false;
        playbackTicks = 0;
        playbackPending = false;
        trackedRequests.removeAllElements();
    }

    /**
     * Balances trackRequest; run keeps playback pending while busyCount is not zero.
     */
    public static void decrementBusy()
    {
        busyCount--;
    }

    /**
     * Field 1 of the request is its id. A "41|" line with the user's id and that id is queued
     * once, and the request stays in trackedRequests until playback becomes ready.
     */
    public static void trackRequest(String req)
    {
        trackedRequests.addElement(req);
        MessageUtils.splitFieldsUpTo15(req, fields);
        String id = fields[1];
        queueIfAbsent("41|" + MainCanvas.getUserId() + "|" + id);
        busyCount++;
    }

    /**
     * With playbackTicks at 200, the next pass that is still counting exceeds the limit and times
     * the playback out.
     */
    public static void markUrgent()
    {
        playbackTicks = 200;
    }

    /**
     * Lines are grouped by field 3; the first line with a new value creates its Vector.
     */
    public static void addByKind(String line)
    {
        MessageUtils.splitFieldsUpTo15(line, fields);
        String kind = fields[3];
        Vector list = (Vector) linesByKind.get(kind);
        if (list == null)
        {
            Vector created = new Vector();
            created.addElement(line);
            linesByKind.put(kind, created);
            return;
        }
        list.addElement(line);
    }

    public static boolean isPendingFlag()
    {
        // True from armPending until the deferred window times out or clearPendingFlag is called.
        return deferredPending;
    }

    public static void clearPendingFlag()
    {
        deferredPending = false;
    }

    // The hub thread last constructed; wake() notifies it.
    private static SyncWorker current;

    /**
     * Ends the hub's pause between passes early (run waits on its own instance), so lines queued
     * just now are handled at once.
     */
    public static void wake()
    {
        // Reads current once, so a constructor on another thread cannot swap it mid-call. notify
        // must hold the worker's monitor, the same one run waits on.
        SyncWorker worker = current;
        if (worker != null)
        {
            synchronized (worker)
            {
                worker.notify();
            }
        }
    }

    public SyncWorker()
    {
        // Only the last worker constructed is reachable through current and can be woken by wake.
        current = this;
        // fieldQueue is replaced on each construction, dropping anything queued into the previous
        // buffer.
        fieldQueue = new RingBuffer(fieldCount, 1);
        // The header maps exist only where search is allowed; elsewhere putHeader must not be
        // reached.
        if (MessageUtils.isSearchAllowed())
        {
            headerFlags = new Hashtable();
            headerTimestamps = new Hashtable();
        }
        // Device kind 3 gets 60 connections, every other kind 20.
        int deviceKind = MessageUtils.getDeviceKind();
        if (deviceKind == 3)
        {
            connectionLimit = 60;
            return;
        }
        connectionLimit = 20;
    }

    public static String getSessionDate()
    {
        // Returns sessionMonth: the characters at positions 4 to 6 of the parsed timestamp, or ""
        // before parseSession has run or after a failed parse.
        return sessionMonth;
    }

    public static String getSessionTime()
    {
        // Returns sessionDay: characters 8 and 9 of the parsed timestamp, with any leading zero
        // kept.
        return sessionDay;
    }

    public static void parseSession(String timestamp)
    {
        // A null timestamp is ignored and keeps the previous values; a string too short for both
        // slices throws inside the try and clears both to "".
        if (timestamp == null)
        {
            return;
        }
        try
        {
            timestamp.substring(1 + timestamp.lastIndexOf(' '));
            sessionMonth = timestamp.substring(4, 7);
            sessionDay = timestamp.substring(8, 10);
            return;
        } catch (Exception e)
        {
            sessionMonth = "";
            sessionDay = "";
        }
    }

    public static void removeHeader(String key)
    {
        // Does nothing for a null key or when the header maps were not created.
        if (key == null)
        {
            return;
        }
        if (headerFlags == null)
        {
            return;
        }
        headerFlags.remove(key);
    }

    public static void removeHeaderValue(String key)
    {
        if (key == null)
        {
            return;
        }
        if (headerTimestamps == null)
        {
            return;
        }
        headerTimestamps.remove(key);
    }

    public static void putHeader(String key, String rawTimestamp)
    {
        // Stores the raw timestamp and recomputes the same-day flag at once, so the next
        // getHeaderText call reflects it; a null key or timestamp is ignored.
        if (key == null)
        {
            return;
        }
        if (rawTimestamp == null)
        {
            return;
        }
        headerTimestamps.put(key, rawTimestamp);
        updateHeaderFlag(key, rawTimestamp);
    }

    // Marks the key when its timestamp falls on the current session day.
    private static void updateHeaderFlag(String key, String rawTimestamp)
    {
        if (rawTimestamp == null)
        {
            return;
        }
        // A timestamp too short to slice leaves parsedOk false and the flag "", the same result as
        // a timestamp from another day.
        boolean parsedOk = true;
        String month = null;
        String day = null;
        try
        {
            month = rawTimestamp.substring(4, 7);
            day = rawTimestamp.substring(8, 10);
        } catch (Exception e)
        {
            parsedOk = false;
        }
        boolean marked = false;
        if (parsedOk && day.equals(sessionDay) && month.equals(sessionMonth))
        {
            headerFlags.put(key, "t");
            marked = true;
        }
        if (!marked)
        {
            headerFlags.put(key, "");
        }
    }

    public static String getHeaderText(String key)
    {
        // A flagged key returns string-table text 605. With no usable stored timestamp, the result
        // is the marker prefix alone. Otherwise it is the day then the month label, with a leading
        // zero dropped from the day, so day field "05" becomes "5 " followed by
        // MessageUtils.monthLabel of the month field.
        if (key == null)
        {
            return "";
        }
        if (hasHeaderFlag(key))
        {
            return StringTable.getText(605);
        }
        String rawTimestamp = (String) headerTimestamps.get(key);
        if (rawTimestamp == null)
        {
            return "~\ufff2";
        }
        String text = null;
        try
        {
            String month = rawTimestamp.substring(4, 7);
            String day = rawTimestamp.substring(8, 10);
            if (day.startsWith("0"))
            {
                day = day.substring(1);
            }
            String monthName = MessageUtils.monthLabel(month);
            text = day + " " + monthName;
        } catch (Exception e)
        {
            rawTimestamp = null;
        }
        if (rawTimestamp == null)
        {
            return "~\ufff2";
        }
        return text;
    }

    public static String getRawHeader(String key)
    {
        // Returns the stored raw timestamp or null; headerTimestamps must exist.
        if (key == null)
        {
            return null;
        }
        String ts = (String) headerTimestamps.get(key);
        return ts;
    }

    private static boolean hasHeaderFlag(String key)
    {
        // Only a non-empty flag counts, so the "" written for other days reads the same as no
        // entry at all.
        if (key == null)
        {
            return false;
        }
        if (key.length() == 0)
        {
            return false;
        }
        String flag = (String) headerFlags.get(key);
        if (flag == null)
        {
            return false;
        }
        if (flag.length() == 0)
        {
            return false;
        }
        return true;
    }

    public static String applyHeaderMark(String key, String text)
    {
        // For a flagged key the marker prefix is added to the text, and for any other non-empty
        // key it is stripped, never doubled. "Bob" gains the marker while its key is flagged and
        // returns to "Bob" once the flag is gone. A null or empty key leaves the text unchanged,
        // and null text becomes "".
        if (text == null)
        {
            return "";
        }
        if (key == null)
        {
            return text;
        }
        if (key.length() == 0)
        {
            return text;
        }
        if (hasHeaderFlag(key))
        {
            if (text.startsWith("~\ufff2"))
            {
                return text;
            }
            String res = "~\ufff2" + text;
            return res;
        }
        if (text.startsWith("~\ufff2"))
        {
            return text.substring("~\ufff2".length());
        }
        return text;
    }

    public final void run()
    {
        // Each pass runs its stages in a fixed order: offers, lookups, sender start, reply wait,
        // detail and load lines, page expiry, then the reader, group, recent, state, playback,
        // profile, mail and command stages. Sorts, the worker hand-off, the refresh and the wait
        // come last. Later stages see what earlier stages of the same pass produced.
        while (!AppStart.isDestroyed())
        {
            // Any stage that changes visible data sets changed, which leads to exactly one
            // MainCanvas.refreshView at the end of the pass.
            boolean changed = false;
            // contactsChanged describes this pass only; readers see it until the next pass begins.
            contactsChanged = false;
            // Counting runs only while sessionTicks is between 0 and 30; the -1 from offerPresence
            // and the 31 reached after the refresh both stop it.
            if (MainCanvas.loginInput != null && sessionTicks >= 0 && sessionTicks <= sessionDelay)
            {
                if (sessionTicks == sessionDelay)
                {
                    changed = true;
                }
                sessionTicks++;
            }
            // The dirty flags last one pass: stages below raise them and the sorts near the end
            // consume them.
            updatedDirty = false;
            pagesDirty = false;
            while (!offerNames.isEmpty())
            {
                String name;
                String value;
                Integer type;
                DateValue stamp;
                String source;
                // All five polls happen under offerLock, which offerPresence also holds, so one
                // offer's values are never split across two entries.
                synchronized (offerLock)
                {
                    name = (String) offerNames.poll();
                    value = (String) offerValues.poll();
                    type = (Integer) offerTypes.poll();
                    stamp = (DateValue) offerStamps.poll();
                    source = (String) offerSources.poll();
                }
                boolean processed;
                // While DiscoveryTask is not running, the offer is taken off the buffers and
                // dropped, and nothing changes.
                if (!DiscoveryTask.isRunning())
                {
                    processed = false;
                } else
                {
                    // A new name gets a row in all nine key lists with default ttl "100", age "0",
                    // source "_def_meet" and flag "f"; a known name only takes the new value.
                    int idx = keyNames.indexOf(name);
                    if (idx == -1)
                    {
                        keyNames.addElement(name);
                        keyValues.addElement(value);
                        keyTypes.addElement(type);
                        keyObjects.addElement(stamp);
                        keyStamps.addElement(stamp);
                        keyTtls.addElement("100");
                        keyAges.addElement("0");
                        keySources.addElement("_def_meet");
                        keyFlags.addElement("f");
                    } else
                    {
                        keyValues.setElementAt(value, idx);
                    }
                    // After an append the new name is last, so this second indexOf finds it.
                    if (idx == -1)
                    {
                        idx = keyNames.indexOf(name);
                    }
                    int pIdx = pageKeys.indexOf(name);
                    if (pIdx == -1)
                    {
                        pageAddTotal++;
                        pageKeys.addElement(name);
                        pageValues.addElement(value);
                        pageTypes.addElement(type);
                        // age is the offer stamp minus the name's keyStamps entry. A brand-new
                        // name has both equal, so age is 0. After removePage set keyStamps to the
                        // removal time, an offer stamped 20 minutes after that gives 1,200,000 ms,
                        // which is over the limit.
                        long age = stamp.getMillis() - ((DateValue) keyStamps.elementAt(idx)).getMillis();
                        Object seen = newPageFlags.get(name);
                        // Older than 15 minutes counts as a new arrival
                        if (age > 900000L)
                        {
                            // The stamp shown on the page and kept in keyObjects is renewed, and
                            // the name is marked to sound on its next detail refresh.
                            keyObjects.setElementAt(stamp, idx);
                            pageStamps.addElement(stamp);
                            if (seen == null)
                            {
                                newPageFlags.put(name, "t");
                            } else
                            {
                                newPageFlags.put(name, "t");
                            }
                        } else
                        {
                            // Within 15 minutes the earlier keyObjects stamp is reused; a name
                            // seen before is marked silent, while a first sighting still sounds.
                            pageStamps.addElement(keyObjects.elementAt(idx));
                            if (seen == null)
                            {
                                newPageFlags.put(name, "t");
                            } else
                            {
                                newPageFlags.put(name, "f");
                            }
                        }
                        pageAges.addElement("0");
                        pageSources.addElement("_def_meet");
                        pageFlags.addElement("f");
                        // A new row starts flagged "f" with a countdown of 200 passes, and the
                        // addition is recorded for the sender.
                        pageCountdowns.addElement("200");
                        pagesQueued++;
                        addedPageKeys.add(name);
                        addedPageValues.add(value);
                        addedPageSources.add(source);
                    } else
                    {
                        // Offering a shown row again restarts its countdown; the value is written
                        // only when it differs.
                        pageCountdowns.setElementAt("200", pIdx);
                        if (!pageValues.elementAt(pIdx).equals(value))
                        {
                            pageValues.setElementAt(value, pIdx);
                        }
                    }
                    processed = true;
                }
                if (processed)
                {
                    changed = true;
                    pagesDirty = true;
                }
            }
            // Refresh marks only restart the countdown of rows still present; marks for removed
            // rows are dropped.
            while (!offerRefreshes.isEmpty())
            {
                String mark = (String) offerRefreshes.poll();
                int pIdx = pageKeys.indexOf(mark);
                if (pIdx != -1)
                {
                    pageCountdowns.setElementAt("200", pIdx);
                }
            }
            // A one-time request from another class for a refresh on this pass.
            if (refreshPending)
            {
                refreshPending = false;
                changed = true;
            }
            // Field 1 of each line is the key and field 2 the state, and only keys of known
            // contacts count. For key "9" and state "2", the packet put on fieldQueue is "9|2|5|"
            // followed by MainCanvas.dateText and an empty last field, and the key is queued for a
            // refresh.
            while (!removeQueue.isEmpty())
            {
                String line = (String) removeQueue.poll();
                boolean removed = false;
                MessageUtils.splitFieldsUpTo15(line, fields);
                String state = fields[2];
                String key = fields[1];
                if (MainCanvas.assets.findContact(key) != null)
                {
                    queueFallback(key);
                    String pkt = key + "|" + state + "|" + "5" + "|" + MainCanvas.dateText + "|" + "";
                    queueField(pkt);
                    removed = true;
                }
                changed |= removed;
                if (removed)
                {
                    contactsChanged = true;
                }
            }
            // Cleared first because the list is shared scratch.
            deferredLines.removeAllElements();
            while (!lookupQueue.isEmpty())
            {
                String line = (String) lookupQueue.poll();
                MessageUtils.splitFieldsUpTo15(line, fields);
                // Field 1 picks the path. Empty or "1" means an avatar and falls through to the
                // record check below, "3" means a big photo, and any other value goes to the
                // server.
                if (fields[1].length() != 0 && !fields[1].equals("1"))
                {
                    if (fields[1].equals("3"))
                    {
                        String cachedVal = (String) latestStamps.get(fields[0]);
                        // Without debugMode2, a known big photo is loaded through CacheWorker,
                        // once, whatever its version, and an unknown one is requested from the
                        // server.
                        if (!MainCanvas.debugMode2)
                        {
                            if (cachedVal != null)
                            {
                                if (!pendingMainImages.contains(cachedVal))
                                {
                                    pendingMainImages.addElement(cachedVal);
                                }
                                continue;
                            }
                            deferredLines.addElement(line);
                            continue;
                        }
                        if (cachedVal == null)
                        {
                            deferredLines.addElement(line);
                            continue;
                        }
                        // With debugMode2 the stored version is compared with the cached one:
                        // field 2 of the imageRecords line, or else the imageVersions value,
                        // against field 2 of the latestStamps entry. With version "5" stored and a
                        // cached "_upp|7|4", 5 > 4, so the cache is stale and the line goes to the
                        // server; a missing version or a non-number does the same.
                        boolean useStored = true;
                        try
                        {
                            String storedSig = (String) imageRecords.get(fields[0]);
                            if (storedSig == null)
                            {
                                storedSig = (String) imageVersions.get(fields[0]);
                                // Putting the version into field 2 lets the parse below treat both
                                // sources alike.
                                fields[2] = storedSig;
                            } else
                            {
                                MessageUtils.splitFieldsUpTo15(storedSig, fields);
                            }
                            if (storedSig != null)
                            {
                                int current = Integer.parseInt(fields[2]);
                                MessageUtils.splitFieldsUpTo15(cachedVal, fields);
                                if (current > Integer.parseInt(fields[2]))
                                {
                                    useStored = false;
                                }
                            } else
                            {
                                useStored = false;
                            }
                        } catch (NumberFormatException e)
                        {
                            useStored = false;
                        }
                        if (!pendingMainImages.contains(cachedVal) && useStored)
                        {
                            pendingMainImages.addElement(cachedVal);
                            continue;
                        }
                        // Fresh but already waiting for CacheWorker, so nothing more is needed.
                        if (useStored)
                        {
                            continue;
                        }
                    }
                    deferredLines.addElement(line);
                    continue;
                }
                Object cached = null;
                Object cachedPending = null;
                // When maxAttempts is 4, a record from pendingStamps is preferred over
                // imageRecords and keys that MessageUtils.isCachedEntry reports are skipped;
                // otherwise only imageRecords is consulted.
                if (ScreenController.maxAttempts == 4)
                {
                    if ((cachedPending = pendingStamps.get(fields[0])) == null)
                    {
                        cachedPending = imageRecords.get(fields[0]);
                    }
                } else
                {
                    cached = imageRecords.get(fields[0]);
                }
                if (cachedPending != null)
                {
                    if (!MessageUtils.isCachedEntry(fields[0]) && !imageLoads.contains(cachedPending))
                    {
                        imageLoads.addElement(cachedPending);
                    }
                    // The continue drops the line in both cases, so a key found here is not asked
                    // of the server in this pass.
                    continue;
                }
                if (cached != null)
                {
                    boolean add = false;
                    if (!imageLoads.contains(cached))
                    {
                        add = true;
                    }
                    if (add)
                    {
                        imageLoads.addElement(cached);
                    }
                    continue;
                }
                // No stored record, so the server is asked.
                deferredLines.addElement(line);
            }
            // Server-bound lookups go to screenQueue in the order they were read, ahead of the
            // refresh keys.
            for (int idx = 0; idx < deferredLines.size(); idx++)
            {
                String line = (String) deferredLines.elementAt(idx);
                screenQueue.add(line);
            }
            deferredLines.removeAllElements();
            while (!refreshQueue.isEmpty())
            {
                Object payload = refreshQueue.poll();
                screenQueue.add(payload);
            }
            // The sender starts only when no I/O failure or lost connection is pending, some
            // outbound buffer holds work, and no sender is running. running is set before start,
            // so the next pass cannot launch a second sender.
            if (!CommandSenderThread.ioFailed && !MessageReader.connectionLost
                    && (!tripleQueueA.isEmpty() || !addedPageKeys.isEmpty() || !removedPageKeys.isEmpty()
                            || !pairQueueA.isEmpty() || !echoQueue.isEmpty() || !immediateQueue.isEmpty()
                            || !ackQueue.isEmpty() || !deleteQueue.isEmpty() || !resetQueue.isEmpty()
                            || sendSignal || !screenQueue.isEmpty() || !echoRequests.isEmpty()
                            || !finishQueue.isEmpty() || !stopQueue.isEmpty() || !ackQueueB.isEmpty()
                            || !sendSignalQueue.isEmpty() || !sendQueue.isEmpty() || !heartbeatQueue.isEmpty()
                            || !ownedQueue.isEmpty() || !secondaryQueue.isEmpty() || !stateQueue.isEmpty()
                            || !requestQueue.isEmpty() || !textLines.isEmpty() || !command17Queue.isEmpty()
                            || !command26Queue.isEmpty() || !command27Queue.isEmpty() || !discardQueue.isEmpty())
                    && !CommandSenderThread.running)
            {
                CommandSenderThread.running = true;
                new CommandSenderThread().start();
            }
            // dropAll lasts a single pass.
            dropAll = false;
            // On timeout the notice is cleared, then each queued status text is set in turn, so
            // the last one polled is the one left.
            if (waitingReply && ++waitTicks > waitLimit)
            {
                waitingReply = false;
                waitTicks = 0;
                dropAll = true;
                changed = true;
                MainCanvas.setNoticeText("");
                while (!statusQueue.isEmpty())
                {
                    MainCanvas.setNoticeText((String) statusQueue.poll());
                    changed = true;
                }
                fieldsReady = true; // the password reminder's screen (69) takes its reply, or "" when none came
            }
            // Counts only while closePending is set; the counter is reset when the delay runs out.
            if (closePending && ++closeTicks > closeDelay)
            {
                closeTicks = 0;
                closePending = false;
                PhotoBrowser.showUploaded();
                CameraScreen.reset();
            }
            // Each detail key is polled with the line queued beside it; refreshEntry then updates
            // the key, updated and page lists.
            while (!detailKeys.isEmpty())
            {
                refreshEntry((String) detailKeys.poll(), (String) detailLines.poll());
                changed = true;
            }
            while (!loadLines.isEmpty())
            {
                String line = (String) loadLines.poll();
                String original = line;
                // Load lines are split twice. Field 1 of the first split is the name, and rest is
                // the line after the first two fields and their separators, so "a|bob|100|..."
                // gives rest "100|...".
                MessageUtils.splitFieldsUpTo20(line, loadFields);
                String name = loadFields[1];
                String rest = original.substring(loadFields[0].length() + loadFields[1].length() + 2);
                // In rest, field 0 is the ttl, 2 the age, 3 the id, 4 the value and 5 the kind;
                // kinds "m" and "f" take the self branch.
                MessageUtils.splitFieldsUpTo20(rest, loadFields);
                String ttl = loadFields[0];
                String age = loadFields[2];
                String id = loadFields[3];
                String value = loadFields[4];
                String kind = loadFields[5];
                Integer type = DeviceBase.TYPE_SMART;
                boolean isSelf;
                DateValue stamp;
                // Other kinds take stamp, type and value from fields 11, 12 and 13; the self kinds
                // keep DeviceBase.TYPE_SMART and the value from field 4.
                if (!kind.equals("m") && !kind.equals("f"))
                {
                    isSelf = false;
                    stamp = new DateValue(loadFields[11]);
                    type = DeviceBase.typeFor(loadFields[12]);
                    value = loadFields[13];
                } else
                {
                    isSelf = true;
                    stamp = new DateValue(loadFields[11]);
                }
                // The stored line keeps fields 0 to 10, puts field 14 in slot 11 and ends with
                // field 15, leaving out fields 12 to 14 of rest.
                loadFields[11] = loadFields[14];
                lineBuffer.setLength(0);
                lineBuffer.append(loadFields[0]);
                lineBuffer.append("|");
                lineBuffer.append(loadFields[1]);
                lineBuffer.append("|");
                lineBuffer.append(loadFields[2]);
                lineBuffer.append("|");
                lineBuffer.append(loadFields[3]);
                lineBuffer.append("|");
                lineBuffer.append(loadFields[4]);
                lineBuffer.append("|");
                lineBuffer.append(loadFields[5]);
                lineBuffer.append("|");
                lineBuffer.append(loadFields[6]);
                lineBuffer.append("|");
                lineBuffer.append(loadFields[7]);
                lineBuffer.append("|");
                lineBuffer.append(loadFields[8]);
                lineBuffer.append("|");
                lineBuffer.append(loadFields[9]);
                lineBuffer.append("|");
                lineBuffer.append(loadFields[10]);
                lineBuffer.append("|");
                lineBuffer.append(loadFields[11]);
                lineBuffer.append("|");
                lineBuffer.append(loadFields[15]);
                String updatedLine = lineBuffer.toString();
                // A self line updates the contact named by its field 3 before any list is touched.
                if (isSelf)
                {
                    updateSessionInfo(updatedLine);
                }
                // A non-self line adds its name to the key lists once; a known name is left
                // unchanged.
                if (keyNames.indexOf(name) == -1 && !isSelf)
                {
                    keyNames.addElement(name);
                    keyValues.addElement(value);
                    keyTypes.addElement(type);
                    keyObjects.addElement(stamp);
                    keyStamps.addElement(stamp);
                    keyAges.addElement(age);
                    keySources.addElement(updatedLine);
                    keyTtls.addElement(ttl);
                    keyFlags.addElement("f");
                }
                if (isSelf)
                {
                    // A self line joins the updated lists once, then requests the contact's image:
                    // "51|" when maxAttempts is 4, otherwise a lookup unless imageCache has it.
                    // Where search is allowed, a "52|" line is queued too.
                    if (updatedNames.indexOf(name) == -1)
                    {
                        updatedNames.addElement(name);
                        updatedValues.addElement(value);
                        updatedTypes.addElement(type);
                        updatedObjects.addElement(stamp);
                        updatedStamps.addElement(stamp);
                        updatedTtls.addElement(ttl);
                        updatedIds.addElement(id);
                        updatedAges.addElement(age);
                        updatedSources.addElement(updatedLine);
                    }
                    if (ScreenController.maxAttempts == 4)
                    {
                        queueIfAbsent("51|" + id);
                    } else if (!imageCache.containsKey(id))
                    {
                        queueUpdate(id);
                    }
                    if (MessageUtils.isSearchAllowed())
                    {
                        queueIfAbsent("52|" + id);
                    }
                }
                changed = true;
            }
            // Watched rows flagged "t" expire when their countdown reaches 0, which is 200 passes
            // after the last restart. Rows flagged "f" expire when it falls to 90, after 110
            // passes. Keys without a page row are kept and not counted.
            for (int idx = 0; idx < watchedPages.size(); idx++)
            {
                String key = (String) watchedPages.elementAt(idx);
                int pIdx = pageKeys.indexOf(key);
                if (pIdx != -1)
                {
                    String flag = (String) pageFlags.elementAt(pIdx);
                    boolean expired = false;
                    if (flag.equals("t"))
                    {
                        int countdown = Integer.parseInt((String) pageCountdowns.elementAt(pIdx));
                        if (--countdown <= 0)
                        {
                            expired = true;
                        } else
                        {
                            pageCountdowns.setElementAt(String.valueOf(countdown), pIdx);
                        }
                    } else
                    {
                        int countdown = Integer.parseInt((String) pageCountdowns.elementAt(pIdx));
                        if (--countdown <= 90)
                        {
                            expired = true;
                        } else
                        {
                            pageCountdowns.setElementAt(String.valueOf(countdown), pIdx);
                        }
                    }
                    if (expired)
                    {
                        watchedPages.removeElement(key);
                        // The element after the removed one has shifted down, so idx is stepped
                        // back to visit it.
                        idx--;
                        // The row itself is removed by the expire drain just below, in this same
                        // pass.
                        queueExpire(key);
                    }
                }
            }
            while (!expireQueue.isEmpty())
            {
                String key = (String) expireQueue.poll();
                // removePage returns false for a key whose row is already gone, and such keys
                // cause no refresh.
                if (removePage(key))
                {
                    changed = true;
                }
            }
            while (!expireRetryQueue.isEmpty())
            {
                Object key = expireRetryQueue.poll();
                // Keys are moved after the drain, so they wait for the next pass.
                if (-1 == expireQueue.indexOf(key))
                {
                    expireQueue.add(key);
                }
            }
            if (MessageReader.searching)
            {
                readerTicks++;
            }
            // readerLoaded is true for one pass only, on completion or on timeout.
            readerLoaded = false;
            if (MessageReader.searchDone)
            {
                MessageReader.searchCancelled = false;
                MessageReader.searchDone = false;
                changed = true;
                readerLoaded = true;
                readerLoading = false;
                readerTicks = 0;
            }
            readerTimedOut = false;
            // More than 200 passes of searching stop the search and report it as loaded and timed
            // out.
            if (readerTicks > 200)
            {
                MessageReader.searchCancelled = false;
                MessageReader.searchDone = false;
                MessageReader.searching = false;
                readerTicks = 0;
                readerLoaded = true;
                readerTimedOut = true;
                readerLoading = false;
                changed = true;
            }
            if (readerLoaded)
            {
                // Replies are consumed only on the pass the search ends; after a timeout they are
                // discarded.
                while (!replyLines.isEmpty())
                {
                    String line = (String) replyLines.poll();
                    if (!readerTimedOut)
                    {
                        MessageUtils.splitFieldsUpTo15(line, replyFields);
                        String key;
                        if ((key = replyFields[1]) != null)
                        {
                            // A reply whose field 1 is the user's own id is filed under ownId with
                            // ownNick; any other is filed under its key with the user's id and
                            // device name. Both entries carry fields 3 and 2 of the reply at the
                            // same positions.
                            if (key.equals(MainCanvas.getUserId()))
                            {
                                String entry = "|" + ownId + "|" + ownNick + "|" + replyFields[1] + "|"
                                        + replyFields[3] + "|" + "|" + replyFields[2];
                                putSession(entry, ownId);
                                continue;
                            }
                            String entry = "|" + MainCanvas.getUserId() + "|" + MainCanvas.deviceName + "|"
                                    + MainCanvas.getUserId() + "|" + replyFields[3] + "|" + "|" + replyFields[2];
                            putSession(entry, key);
                        }
                    }
                }
            }
            if (MessageReader.onlineDone)
            {
                MessageReader.onlineDone = false;
                changed = true;
                groupsLoaded = true;
                groupTicks = 0;
                // Lines are taken from the end, so the last one queued is applied first. A line is
                // used only when its field 7 is "2" and getContact(key, true) returns a contact.
                // Field 1 "1" goes to the A lists and "0" to the B lists; any other flag leaves
                // the contact untouched.
                while (!inboundLines.isEmpty())
                {
                    String line = (String) inboundLines.lastElement();
                    inboundLines.removeElementAt(inboundLines.size() - 1);
                    MessageUtils.splitFieldsUpTo15(line, inboundFields);
                    if (inboundFields[7].equals("2"))
                    {
                        String key = inboundFields[2];
                        Settings contact;
                        if ((contact = MainCanvas.assets.getContact(key, true)) != null)
                        {
                            String flag = inboundFields[1];
                            String label = inboundFields[3];
                            String countText = inboundFields[5];
                            String code = inboundFields[4];
                            String group = inboundFields[6];
                            String hint = inboundFields[9];
                            String level = inboundFields[8];
                            boolean changedGroup = false;
                            if (flag.equals("1"))
                            {
                                changedGroup = true;
                                groupLabelsA.addElement(label);
                                groupKeysA.addElement(key);
                                // The stored record is the key, the flag, then the text
                                // MessageUtils.joinRange builds from indexes 2 to 9.
                                String joined = MessageUtils.joinRange(inboundFields, 2, 9);
                                String recordA = key + "|" + flag + "|" + joined;
                                groupRecordsA.addElement(recordA);
                                keyStates.put(key, "1");
                                pendingStamps.remove(key);
                                // The version check reads imageRecords before imageVersions takes
                                // the new level below.
                                checkImageVersion(key, level);
                                if (MessageUtils.isSearchAllowed())
                                {
                                    putHeader(key, hint);
                                }
                            } else if (flag.equals("0"))
                            {
                                changedGroup = true;
                                groupLabelsB.addElement(label);
                                groupKeysB.addElement(key);
                                String joined = MessageUtils.joinRange(inboundFields, 2, 9);
                                String recordB = key + "|" + flag + "|" + joined;
                                groupRecordsB.addElement(recordB);
                                keyStates.put(key, "0");
                                pendingStamps.remove(key);
                                checkImageVersion(key, level);
                                if (MessageUtils.isSearchAllowed())
                                {
                                    putHeader(key, hint);
                                }
                            }
                            if (changedGroup)
                            {
                                contact.setState(Settings.STATE_ONE);
                                contact.setNumber(key);
                                contact.checkNumber(flag);
                                contact.setLabel(label);
                                contact.setCountText(countText);
                                contact.setCode(code);
                                contact.setGroup(group);
                                contact.setHint(hint);
                                contact.setLevel(level);
                                imageVersions.put(key, level);
                            }
                        }
                    }
                    // Every line consumed marks a change, including one that was skipped.
                    groupsLoading = false;
                    changed = true;
                }
                // Runs after the whole batch has set keyStates, so image records of contacts in
                // neither group are dropped.
                pruneImages();
            }
            while (!groupUpdateQueue.isEmpty())
            {
                // Field 1 is the key and field 2 the new group. A known contact is updated, and a
                // "0|key|name|gender||group|date" line goes to fieldQueue.
                String line = (String) groupUpdateQueue.poll();
                boolean applied = false;
                MessageUtils.splitFieldsUpTo15(line, fields);
                String key = fields[1];
                Settings contact = MainCanvas.assets.findContact(key);
                String group = fields[2];
                if (contact != null)
                {
                    contact.setGroup(group);
                    String payload = "0" + "|" + key + "|" + contact.getName() + "|" + contact.getGender() + "||" + group + "|" + MainCanvas.dateText;
                    queueField(payload);
                    applied = true;
                }
                // groupUpdated reflects only the last line drained in this pass.
                groupUpdated = applied;
                contactsChanged = true;
                changed = true;
            }
            groupsChanged = false;
            // Each signal only marks the groups changed; its content is not read.
            while (!signalQueue.isEmpty())
            {
                signalQueue.poll();
                changed = true;
                groupsChanged = true;
            }
            while (!stateChangeQueue.isEmpty())
            {
                String line = (String) stateChangeQueue.poll();
                // Field 1 is the key and field 2 the new state. The state is stored even for
                // unknown contacts, whose label stays "".
                MessageUtils.splitFieldsUpTo15(line, fields);
                String key = fields[1];
                String state = fields[2];
                String label = "";
                Settings contact;
                if ((contact = MainCanvas.assets.findContact(key)) != null)
                {
                    contact.checkNumber(state);
                    label = contact.getInfo();
                }
                keyStates.put(fields[1], fields[2]);
                int idxA = groupKeysA.indexOf(fields[1]);
                // A key in the A lists that turns "0" moves to the front of the B lists, with
                // field 1 of its record set to "0". The label stored is contact.getInfo(), not the
                // old label.
                if (idxA != -1)
                {
                    String newState = fields[2];
                    if (newState.equals("0"))
                    {
                        MessageUtils.splitFieldsUpTo15((String) groupRecordsA.elementAt(idxA), fields);
                        fields[1] = newState;
                        String record = joinFields();
                        groupLabelsA.removeElementAt(idxA);
                        groupKeysA.removeElementAt(idxA);
                        groupRecordsA.removeElementAt(idxA);
                        groupLabelsB.insertElementAt(label, 0);
                        groupKeysB.insertElementAt(fields[0], 0);
                        groupRecordsB.insertElementAt(record, 0);
                    }
                }
                // fields now holds the moved record, so the line is split again before the B lists
                // are checked. A key just moved to B is found there but stays, because its state
                // is not "1".
                MessageUtils.splitFieldsUpTo15(line, fields);
                int idxB = groupKeysB.indexOf(fields[1]);
                if (idxB != -1)
                {
                    String newState = fields[2];
                    if (newState.equals("1"))
                    {
                        MessageUtils.splitFieldsUpTo15((String) groupRecordsB.elementAt(idxB), fields);
                        fields[1] = newState;
                        String record = joinFields();
                        groupLabelsB.removeElementAt(idxB);
                        groupKeysB.removeElementAt(idxB);
                        groupRecordsB.removeElementAt(idxB);
                        groupLabelsA.insertElementAt(label, 0);
                        groupKeysA.insertElementAt(fields[0], 0);
                        groupRecordsA.insertElementAt(record, 0);
                    }
                }
                // Counts are taken from the list sizes after any move.
                groupCountA = groupKeysA.size();
                groupCountB = groupKeysB.size();
                changed = true;
                groupsChanged = true;
            }
            groupsRemoved = false;
            // Each key drained here leaves both group lists and loses its image record, the same
            // removal the reply stage performs.
            while (!deleteLines.isEmpty())
            {
                removeEntryDetail((String) deleteLines.poll());
                groupsRemoved = true;
                changed = true;
            }
            while (!watchQueue.isEmpty())
            {
                // Field 1 is the key, 2 the label, 3 the code, 4 the count text, 5 the group and 6
                // the flag. The record is the key, the flag, then joinRange of indexes 1 to 8.
                String line = (String) watchQueue.poll();
                MessageUtils.splitFieldsUpTo15(line, fields);
                String key = fields[1];
                Settings contact;
                if ((contact = MainCanvas.assets.getContact(key, true)) != null)
                {
                    String flag = fields[6];
                    String label = fields[2];
                    String countText = fields[4];
                    String code = fields[3];
                    String group = fields[5];
                    boolean added = false;
                    if (flag.equals("1"))
                    {
                        groupCountA++;
                        added = true;
                        String joined = MessageUtils.joinRange(fields, 1, 8);
                        String rec = key + "|" + flag + "|" + joined;
                        // New entries go to the front; a list past 1000 entries is cut at the tail
                        // with setSize, so the oldest entries go.
                        groupLabelsA.insertElementAt(label, 0);
                        groupKeysA.insertElementAt(key, 0);
                        groupRecordsA.insertElementAt(rec, 0);
                        int size = groupKeysA.size();
                        maxGroupSize = 1000;
                        if (size > maxGroupSize)
                        {
                            groupLabelsA.setSize(maxGroupSize);
                            groupKeysA.setSize(maxGroupSize);
                            groupRecordsA.setSize(maxGroupSize);
                        }
                    } else if (flag.equals("0"))
                    {
                        groupCountB++;
                        added = true;
                        String joined = MessageUtils.joinRange(fields, 1, 8);
                        String rec = key + "|" + flag + "|" + joined;
                        groupLabelsB.insertElementAt(label, 0);
                        groupKeysB.insertElementAt(key, 0);
                        groupRecordsB.insertElementAt(rec, 0);
                        int size = groupKeysB.size();
                        maxGroupSize = 1000;
                        if (size > maxGroupSize)
                        {
                            groupLabelsB.setSize(maxGroupSize);
                            groupKeysB.setSize(maxGroupSize);
                            groupRecordsB.setSize(maxGroupSize);
                        }
                    }
                    // Only entries filed under "1" or "0" store the state, queue a refresh and
                    // fill the contact; the friend list is redrawn in either case.
                    if (added)
                    {
                        keyStates.put(key, flag);
                        queueRemoval(key);
                        if (MessageUtils.isSearchAllowed())
                        {
                            queueIfAbsent("52|" + key);
                        }
                        contact.setState(Settings.STATE_ONE);
                        contact.setNumber(key);
                        contact.checkNumber(flag);
                        contact.setLabel(label);
                        contact.setCountText(countText);
                        contact.setCode(code);
                        contact.setGroup(group);
                    }
                    EventsMenu.refreshFriendList();
                }
                groupsChanged = true;
                changed = true;
            }
            // queueReply stores only field 1, so each item is a key to remove.
            while (!replyQueue.isEmpty())
            {
                removeEntryDetail((String) replyQueue.poll());
                groupsChanged = true;
                groupsRemoved = true;
                changed = true;
            }
            while (!ignoredQueue.isEmpty())
            {
                ignoredQueue.poll();
            }
            if (MessageReader.messagesLoading)
            {
                groupTicks++;
            }
            groupsLoaded = false;
            // Same pattern as the search stage: completion, or more than 200 passes of loading,
            // sets groupsLoaded for one pass. Nicks queued meanwhile are applied then, or dropped
            // after a timeout.
            if (MessageReader.messagesDone)
            {
                MessageReader.messagesDone = false;
                changed = true;
                groupsLoaded = true;
                groupTicks = 0;
            }
            groupsTimedOut = false;
            if (groupTicks > 200)
            {
                MessageReader.messagesDone = false;
                MessageReader.messagesLoading = false;
                groupTicks = 0;
                groupsLoaded = true;
                groupsTimedOut = true;
                groupsLoading = false;
                changed = true;
            }
            if (groupsLoaded)
            {
                // Fields 1 to 4 and 7 to 10 fill the contact: key, label, code, count text, group,
                // state check, info and hint. The line is also kept in loadedKeys and the
                // contact's image is requested.
                while (!nickQueue.isEmpty())
                {
                    String line = (String) nickQueue.poll();
                    if (!groupsTimedOut)
                    {
                        MessageUtils.splitFieldsUpTo15(line, fields);
                        String key = fields[1];
                        Settings contact;
                        if ((contact = MainCanvas.assets.getContact(key, true)) != null)
                        {
                            contact.setNumber(key);
                            contact.setLabel(fields[2]);
                            contact.setCode(fields[3]);
                            contact.setCountText(fields[4]);
                            contact.setGroup(fields[7]);
                            contact.checkNumber(fields[8]);
                            contact.setInfo(fields[9]);
                            contact.setHint(fields[10]);
                            loadedKeys.addElement(line);
                            if (ScreenController.maxAttempts == 4)
                            {
                                queueGroup(key);
                            } else
                            {
                                queueUpdate(key);
                            }
                            if (MessageUtils.isSearchAllowed())
                            {
                                putHeader(key, fields[10]);
                            }
                        }
                    }
                }
            }
            if (MessageReader.friendsLoading)
            {
                recentTicks++;
            }
            recentLoaded = false;
            // The recent stage follows the same completion rule and 200-pass timeout.
            if (MessageReader.friendsDone)
            {
                MessageReader.friendsFailed = false;
                MessageReader.friendsDone = false;
                changed = true;
                recentLoaded = true;
                recentTicks = 0;
            }
            recentTimedOut = false;
            if (recentTicks > 200)
            {
                MessageReader.friendsFailed = false;
                MessageReader.friendsDone = false;
                MessageReader.friendsLoading = false;
                recentTicks = 0;
                recentLoaded = true;
                recentTimedOut = true;
                changed = true;
            }
            int addedCount = 0;
            recentOverflow = false;
            recentAdded = false;
            recentRemoved = false;
            // Removals queued by addRequest are applied to recentList first, matched by field 3.
            for (int i = 0; i < removedRecentIds.size(); i++)
            {
                String id = (String) removedRecentIds.elementAt(i);
                if (removeRecentByKey(id))
                {
                    recentRemoved = true;
                }
            }
            if (recentLoaded && !syncRequests.isEmpty())
            {
                // Incoming lines are read from the last queued to the first into fresh, skipping
                // ids being removed, and addRecentVector puts each at the front. Arrivals a, b, c
                // give fresh c, b, a and leave recentList starting a, b, c.
                recentIncoming.removeAllElements();
                while (!syncRequests.isEmpty())
                {
                    Object payload = syncRequests.poll();
                    if (!recentTimedOut)
                    {
                        recentIncoming.addElement(payload);
                    }
                }
                Vector fresh = new Vector();
                int size = recentIncoming.size();
                for (int i = size - 1; i >= 0; i--)
                {
                    String line = (String) recentIncoming.elementAt(i);
                    MessageUtils.splitFieldsUpTo15(line, recentFields);
                    if (!removedRecentIds.contains(recentFields[3]))
                    {
                        fresh.addElement(line);
                    }
                }
                if (!fresh.isEmpty())
                {
                    addedCount = addRecentVector(fresh);
                }
            }
            // Removal ids last exactly one pass.
            removedRecentIds.removeAllElements();
            // When trimming has already rebuilt the window, the display notice is skipped.
            if (!recentOverflow)
            {
                if (recentRemoved)
                {
                    notifyDisplayChange(addedCount);
                    changed = true;
                    recentLoaded = true;
                } else if (recentAdded)
                {
                    notifyDisplayChange(addedCount);
                    changed = true;
                    recentLoaded = true;
                }
            }
            // The counter grows only across consecutive passes with a save or request pending; any
            // pass without one resets it.
            if (MessageReader.profileSaving || MessageReader.stateRequested)
            {
                stateTicks++;
            } else
            {
                stateTicks = 0;
            }
            stateTimedOut = false;
            if (stateTicks > stateLimit)
            {
                MessageReader.profileSaving = false;
                MessageReader.stateRequested = false;
                MessageReader.profileSaved = false;
                stateTicks = 0;
                stateTimedOut = true;
                changed = true;
            }
            // A blocked echo is allowed again on the eleventh pass after it was blocked.
            if (!MessageReader.echoAllowed)
            {
                if (++MessageReader.echoTicks > 10)
                {
                    MessageReader.echoTicks = 0;
                    MessageReader.echoAllowed = true;
                }
            } else
            {
                MessageReader.echoTicks = 0;
            }
            playbackTimedOut = false;
            // The playback wait ends on its own after more than 200 passes, reporting ready and
            // timed out.
            if (!playbackIdle)
            {
                if (++playbackTicks > 200)
                {
                    playbackTicks = 0;
                    playbackIdle = true;
                    playbackPending = false;
                    playbackTimedOut = true;
                    playbackReady = true;
                    changed = true;
                }
            } else
            {
                playbackTicks = 0;
            }
            if (playbackPending)
            {
                // With pendingPlayback empty, the tracked requests move there to be played.
                if (pendingPlayback.size() == 0)
                {
                    playbackPending = false;
                    playbackIdle = true;
                    pendingPlayback.removeAllElements();
                    int size = trackedRequests.size();
                    for (int i = 0; i < size; i++)
                    {
                        Object req = trackedRequests.elementAt(i);
                        pendingPlayback.addElement(req);
                    }
                    trackedRequests.removeAllElements();
                    playbackTimedOut = false;
                    playbackReady = true;
                }
                // The busy count decides the outcome: any request still in flight keeps playback
                // pending, while zero makes it ready and refreshes.
                if (busyCount != 0)
                {
                    playbackPending = true;
                    playbackIdle = true;
                    playbackTimedOut = false;
                    playbackReady = false;
                } else
                {
                    playbackPending = false;
                    playbackIdle = true;
                    playbackTimedOut = false;
                    playbackReady = true;
                    changed = true;
                }
            }
            if (MessageReader.profileLoading)
            {
                resumeTicks++;
            }
            resumed = false;
            resumeAlert = false;
            // A finished profile load with an empty or failed result also raises resumeAlert for
            // this pass.
            if (MessageReader.profileDone)
            {
                if (MessageReader.profileEmpty || MessageReader.profileFailed)
                {
                    resumeAlert = true;
                }
                MessageReader.profileFailed = false;
                MessageReader.profileDone = false;
                changed = true;
                resumed = true;
                resumeTicks = 0;
            }
            resumeTimedOut = false;
            if (resumeTicks > 200)
            {
                MessageReader.profileFailed = false;
                MessageReader.profileDone = false;
                MessageReader.profileLoading = false;
                resumeTicks = 0;
                resumeAlert = false;
                resumed = true;
                resumeTimedOut = true;
                changed = true;
            }
            // Pings follow the echo rule and are allowed again on the eleventh blocked pass.
            if (!MessageReader.pingAllowed)
            {
                if (++MessageReader.pingTicks > 10)
                {
                    MessageReader.pingTicks = 0;
                    MessageReader.pingAllowed = true;
                }
            } else
            {
                MessageReader.pingTicks = 0;
            }
            if (MessageReader.mailLoading)
            {
                loadTicks++;
            }
            loadDone = false;
            if (MessageReader.mailDone)
            {
                MessageReader.mailRequested = false;
                MessageReader.mailDone = false;
                changed = true;
                loadDone = true;
                loadTicks = 0;
            }
            loadTimedOut = false;
            // The mail wait is shorter than the others: more than 10 passes.
            if (loadTicks > 10)
            {
                MessageReader.mailRequested = false;
                MessageReader.mailDone = false;
                MessageReader.mailLoading = false;
                loadTicks = 0;
                loadDone = true;
                loadTimedOut = true;
                changed = true;
            }
            // The completed batch replaces loadedLines. Each key gets its image requested and,
            // where search is allowed and the contact has a hint, a header timestamp; submitReply
            // then signals the views.
            if (loadDone && !loadQueue.isEmpty())
            {
                loadedLines.reset();
                while (!loadQueue.isEmpty())
                {
                    String line = (String) loadQueue.poll();
                    loadedLines.add(line);
                    MessageUtils.splitFieldsUpTo15(line, fields);
                    String key = fields[1];
                    if (ScreenController.maxAttempts == 4)
                    {
                        queueIfAbsent("51|" + key);
                    } else if (!imageCache.containsKey(key))
                    {
                        queueUpdate(key);
                    }
                    Settings contact;
                    String hint;
                    if (MessageUtils.isSearchAllowed() && (contact = MainCanvas.assets.findContact(key)) != null
                            && (hint = contact.getHint()) != null)
                    {
                        putHeader(key, hint);
                    }
                }
                submitReply = true;
            }
            // Three cases: when not held, the queue drains in order; when held and ready on the
            // first such pass, it is replayed from last to first; when held and ready later, it
            // drains in order. Held and not ready leaves the lines queued.
            if (!MessageReader.commandsHeld)
            {
                while (!commandQueue.isEmpty())
                {
                    queueBlock((String) commandQueue.poll(), true);
                    contactsChanged = true;
                    changed = true;
                }
            } else if (firstCommandPass && MessageReader.commandsReady)
            {
                firstCommandPass = false;
                Vector commands = new Vector(commandQueue.size());
                while (!commandQueue.isEmpty())
                {
                    commands.addElement((String) commandQueue.poll());
                    changed = true;
                }
                int size = commands.size();
                for (int i = size - 1; i >= 0; i--)
                {
                    queueBlock((String) commands.elementAt(i), true);
                }
            } else if (MessageReader.commandsReady)
            {
                while (!commandQueue.isEmpty())
                {
                    queueBlock((String) commandQueue.poll(), true);
                    contactsChanged = true;
                    changed = true;
                }
            }
            // nudgeTimer and bumpRetry set the counter to 200, so the next pass ends the window.
            if (deferredPending && ++deferredTicks > 200)
            {
                deferredPending = false;
                deferredExpired = true;
                deferredTicks = 0;
                changed = true;
            }
            // With several keys in one pass, only the last remains in currentKey.
            while (!keyQueue.isEmpty())
            {
                String key = (String) keyQueue.poll();
                currentKey = key;
                keyReady = true;
            }
            if (MainCanvas.loginInput != null || running)
            {
                // The reader is started once here and recreated by the reconnect path below.
                if (reader == null)
                {
                    reader = new MessageReader();
                    reader.start();
                }
                if (!echoReady)
                {
                    echoCounter++;
                }
                if (echoCounter == 150)
                {
                    queueEchoLine("echo");
                }
                if (echoCounter > 170)
                {
                    echoCounter = 0;
                    MainCanvas.closeLoginConnection();
                    queueEchoLine("echo");
                }
            }
            // Sorts run once per pass, after every stage that could add or restamp rows.
            if (updatedDirty)
            {
                sortOutbox();
            }
            if (pagesDirty)
            {
                sortPages();
            }
            // resetSent becomes a logged-in state for one pass; MainCanvas.loggedIn is false on
            // every other pass.
            if (resetSent)
            {
                resetSent = false;
                MainCanvas.loggedIn = true;
                changed = true;
            } else
            {
                MainCanvas.loggedIn = false;
            }
            restarted = false;
            // A restart request asks the reader to reload groups, lists and pings, and sets
            // restarted for this pass.
            if (restartRequested)
            {
                restartRequested = false;
                changed = true;
                restarted = true;
                MessageReader.reloadGroups = true;
                MessageReader.reloadLists = true;
                MessageReader.reloadPings = true;
            }
            screenRefreshed = false;
            if (screenRequested)
            {
                screenRequested = false;
                changed = true;
                screenRefreshed = true;
            }
            if (MainCanvas.loginInput != null)
            {
                if (smileyTicks > 200)
                {
                    smileyTicks = 0;
                    String payload = MessageUtils.serializeSmileys();
                    if (MessageUtils.updateLastText(payload))
                    {
                        sessionLines.addElement(payload);
                    }
                }
                smileyTicks++;
                ResourceLoader.checkIdle();
            }
            // Work is handed over only while no CacheWorker runs; otherwise it waits for a later
            // pass. Each list is emptied from its end, so CacheWorker's queues receive items in
            // reverse order of adding. running is set before start so no second worker starts.
            if (!CacheWorker.running)
            {
                boolean hasWork = false;
                while (!pendingBlobs.isEmpty())
                {
                    hasWork = true;
                    int last = pendingBlobs.size() - 1;
                    Object item = pendingBlobs.lastElement();
                    pendingBlobs.removeElementAt(last);
                    CacheWorker.uavQueue.addElement(item);
                }
                while (!imageLoads.isEmpty())
                {
                    hasWork = true;
                    int last = imageLoads.size() - 1;
                    Object item = imageLoads.lastElement();
                    imageLoads.removeElementAt(last);
                    CacheWorker.imageLoadQueue.addElement(item);
                }
                while (!pendingUpdates.isEmpty())
                {
                    hasWork = true;
                    int last = pendingUpdates.size() - 1;
                    Object item = pendingUpdates.lastElement();
                    pendingUpdates.removeElementAt(last);
                    CacheWorker.updateQueue.addElement(item);
                }
                while (!pendingMainImages.isEmpty())
                {
                    hasWork = true;
                    int last = pendingMainImages.size() - 1;
                    Object item = pendingMainImages.lastElement();
                    pendingMainImages.removeElementAt(last);
                    CacheWorker.mainImageQueue.addElement(item);
                }
                while (!deletedImages.isEmpty())
                {
                    hasWork = true;
                    int last = deletedImages.size() - 1;
                    Object item = deletedImages.lastElement();
                    deletedImages.removeElementAt(last);
                    CacheWorker.deleteQueue.addElement(item);
                }
                while (!pendingRecords.isEmpty())
                {
                    hasWork = true;
                    int last = pendingRecords.size() - 1;
                    ImageData pr = (ImageData) pendingRecords.lastElement();
                    pendingRecords.removeElementAt(last);
                    CacheWorker.enqueueRequest(pr);
                }
                while (!pendingImageRequests.isEmpty())
                {
                    hasWork = true;
                    int last = pendingImageRequests.size() - 1;
                    String token = (String) pendingImageRequests.lastElement();
                    pendingImageRequests.removeElementAt(last);
                    CacheWorker.enqueueImageRequest(token);
                }
                while (!pendingMiscRequests.isEmpty())
                {
                    hasWork = true;
                    int last = pendingMiscRequests.size() - 1;
                    String req = (String) pendingMiscRequests.lastElement();
                    pendingMiscRequests.removeElementAt(last);
                    CacheWorker.enqueueMiscRequest(req);
                }
                while (!sessionLines.isEmpty())
                {
                    hasWork = true;
                    int last = sessionLines.size() - 1;
                    String line = (String) sessionLines.lastElement();
                    sessionLines.removeElementAt(last);
                    CacheWorker.enqueueSessionRequest(line);
                }
                if (hasWork)
                {
                    CacheWorker.running = true;
                    new CacheWorker().start();
                }
            }
            if (MessageReader.startLoading)
            {
                startTicks++;
            }
            startDone = false;
            startTimedOut = false;
            // The profile having arrived ends the start wait for this pass.
            if (startPending)
            {
                startPending = false;
                startTicks = 0;
                MessageReader.startLoading = false;
                startDone = true;
                startTimedOut = false;
                changed = true;
            }
            pageRequestDone = false;
            if (pageRequested)
            {
                pageRequested = false;
                pageRequestDone = true;
                changed = true;
            }
            // With no answer, more than 200 passes end the wait as timed out.
            if (startTicks > 200)
            {
                startTicks = 0;
                MessageReader.startLoading = false;
                startDone = true;
                startTimedOut = true;
                changed = true;
            }
            if (refreshRequested)
            {
                changed = true;
            }
            if (loadSent)
            {
                changed = true;
            }
            MainCanvas.updateClock();
            // The header line changes on every 51st pass.
            if (++clockTicks > 50)
            {
                MainCanvas.headerText2 = MessageReader.nextPageText();
                clockTicks = 0;
                changed = true;
            }
            if (changed)
            {
                // The move happens only when the A list has more than one entry and "1" is not
                // already last; its label, key and record move together.
                int idx;
                // Keep the entry keyed "1" at the end of the first group list
                if (groupKeysA.size() > 1 && !((String) groupKeysA.lastElement()).equals("1")
                        && (idx = groupKeysA.indexOf("1")) != -1)
                {
                    Object label = groupLabelsA.elementAt(idx);
                    Object key = groupKeysA.elementAt(idx);
                    Object record = groupRecordsA.elementAt(idx);
                    groupLabelsA.removeElementAt(idx);
                    groupKeysA.removeElementAt(idx);
                    groupRecordsA.removeElementAt(idx);
                    groupLabelsA.addElement(label);
                    groupKeysA.addElement(key);
                    groupRecordsA.addElement(record);
                }
                MainCanvas.refreshView(true);
            }
            // rebuildTicks is incremented right after this check, so the pending mark is flushed on
            // every pass after the first, unless another class resets the counter to 0 or below.
            if (rebuildTicks > 0)
            {
                ScreenBuilder.flushPendingMark();
                rebuildTicks = 0;
            }
            rebuildTicks++;
            try
            {
                long waitTime = 1000L;
                // After an I/O failure or lost connection, the login connection is closed and
                // reopened. The time spent is taken from the one-second pause, with a floor of 10
                // ms, so a reconnect taking 1300 ms leaves a 10 ms wait. Both failure flags are
                // then cleared and a new MessageReader started.
                if (CommandSenderThread.ioFailed || MessageReader.connectionLost)
                {
                    long startTime = System.currentTimeMillis();
                    MainCanvas.closeLoginConnection();
                    synchronized (this)
                    {
                        wait(10L);
                    }
                    MainCanvas.connectAndLogin(true);
                    reconnectCount++;
                    long endTime = System.currentTimeMillis();
                    waitTime = 1000L - (endTime - startTime);
                    if (waitTime < 10L)
                    {
                        waitTime = 10L;
                    }
                    CommandSenderThread.ioFailed = false;
                    MessageReader.connectionLost = false;
                    reader = null;
                    reader = new MessageReader();
                    reader.start();
                }
                if (MainCanvas.isConnected())
                {
                    // A stop request closes and reopens the connection; if the result is 0, two
                    // ResourceLoaders start, in modes 2 then 1.
                    if (ResourceLoader.isStopRequested())
                    {
                        MainCanvas.closeConnection();
                        int resConn = MainCanvas.openConnection(true);
                        if (resConn == 0)
                        {
                            ResourceLoader loader = new ResourceLoader();
                            loader.setMode(2);
                            loader.start();
                            ResourceLoader secondLoader = new ResourceLoader();
                            secondLoader.setMode(1);
                            secondLoader.start();
                        }
                    }
                } else if (MainCanvas.isSessionEnded() && ++idleTicks > idleLimit)
                {
                    // Reached on the 41st pass after the session ended while disconnected: the
                    // canvas is marked connected and a stop is requested, which the connected
                    // branch handles on a later pass.
                    idleTicks = 0;
                    MainCanvas.setSessionEnded(false);
                    MainCanvas.setConnected(true);
                    ResourceLoader.requestStop(true);
                }
                synchronized (this)
                {
                    // wake() can end this wait early.
                    wait(waitTime);
                }
            } catch (InterruptedException ex)
            {
            }
        }
    }

    public static void addPendingRecord(ImageData pr)
    {
        // Handed to CacheWorker.enqueueRequest at the next hand-off.
        pendingRecords.addElement(pr);
    }

    /**
     * A big photo to keep as "_upp|uid|ver" (CacheWorker's update stage, then latestStamps).
     */
    public static void addPendingUpdate(ImageData record)
    {
        pendingUpdates.addElement(record);
    }

    private static void addUniqueDeferred(String token)
    {
        // Adds a CacheWorker image token once; a duplicate still waiting is skipped.
        if (!pendingImageRequests.contains(token))
        {
            pendingImageRequests.addElement(token);
        }
    }

    public static void refreshKey(String key)
    {
        // Null, empty and "-1" keys are ignored, as is any key that is not a decimal integer.
        // imageIds holds Integer keys, so "0012" matches an entry for 12. A known id gets
        // "3|_pr_im|" plus the key for CacheWorker, and an unknown one gets "63|2|" plus the key
        // for the server.
        if (key == null)
        {
            return;
        }
        if (key.length() == 0)
        {
            return;
        }
        if (key.equals("-1"))
        {
            return;
        }
        try
        {
            Integer id = Integer.valueOf(key);
            if (imageIds.containsKey(id))
            {
                addUniqueDeferred("3|_pr_im|" + key);
                return;
            }
            queueIfAbsent("63|2|" + key);
        } catch (NumberFormatException e)
        {
            return;
        }
    }

    public static void queueKeyA(String key)
    {
        requestQueue.add(key);
    }

    public static void queueKeyB(String key)
    {
        secondaryQueue.add(key);
    }

    public static void queueKeyC(String key)
    {
        statusQueue.add(key);
    }

    public static void queueKeyValues(String key, String value)
    {
        // A null or empty part drops the request; "a" and "b" send "a|b|0".
        if (key != null && value != null && key.length() > 0 && value.length() > 0)
        {
            queueSend(key + "|" + value + "|" + "0");
        }
    }

    public static void armPending()
    {
        // Starts a new deferred window: the queue is emptied, the expired flag is cleared and the
        // 200-pass count restarts.
        deferredQueue.reset();
        deferredExpired = false;
        deferredActive = true;
        deferredTicks = 0;
        deferredPending = true;
    }

    public static void queueOwned(String arg)
    {
        ownedQueue.add(arg);
    }

    public static void queueDeferred(String line)
    {
        deferredQueue.indexOf(line);
        deferredQueue.add(line);
        // Field 1 of the line names the contact whose image is looked up: through queueGroup when
        // maxAttempts is 4, otherwise through queueUpdate, and both queue the key the same way.
        MessageUtils.splitFieldsUpTo15(line, fields);
        if (ScreenController.maxAttempts == 4)
        {
            queueGroup(fields[1]);
            return;
        }
        queueUpdate(fields[1]);
    }

    public static void nudgeTimer()
    {
        // Ends the window on the next pass; a non-empty queue also clears deferredActive.
        deferredTicks = 200;
        if (!deferredQueue.isEmpty())
        {
            deferredActive = false;
        }
    }

    public static void bumpRetry()
    {
        deferredTicks = 200;
    }

    public static void queueRemoval(String key)
    {
        // Duplicates are checked against refreshQueue only; when maxAttempts is 4 the key goes to
        // lookupQueue instead, which has its own duplicate check.
        if (-1 == refreshQueue.indexOf(key))
        {
            if (ScreenController.maxAttempts == 4)
            {
                queueUpdate(key);
                return;
            }
            refreshQueue.add(key);
        }
    }

    public static void queueRepair(String key)
    {
        if (-1 == refreshQueue.indexOf(key))
        {
            refreshQueue.add(key);
        }
    }

    private static void queueFallback(String key)
    {
        if (-1 == refreshQueue.indexOf(key))
        {
            refreshQueue.add(key);
        }
    }

    public static void queueSend(String line)
    {
        sendQueue.add(line);
    }

    public static void queueDrop(String key)
    {
        keyQueue.add(key);
    }

    public static void storeTag(String line)
    {
        // Field 3 is the key, so a later line with the same field 3 replaces the earlier one.
        MessageUtils.splitFieldsUpTo15(line, fields);
        headerByKey.put(fields[3], line);
    }

    public static void queueReply(String line)
    {
        MessageUtils.splitFieldsUpTo15(line, fields);
        replyQueue.add(fields[1]);
    }

    public static void queueWatch(String line)
    {
        watchQueue.add(line);
    }

    public static void queueAck(String arg)
    {
        ackQueueB.add(arg);
    }

    /**
     * The "31|" profile line goes to pageQueue, where ScreenController.isCurrentPageLoaded finds
     * it by the user id in field 1.
     */
    public static void queueStart(String arg)
    {
        pageQueue.add(arg);
        // startPending lets the next pass report startDone.
        startPending = true;
    }

    /**
     * Asks the server for the profile of the user with this id (command 31, answered by a "31|"
     * line that queueStart takes). run counts the wait in startTicks while startLoading is set.
     */
    public static void loadRoom(String userId)
    {
        MessageReader.startLoading = true;
        startTicks = 0;
        // The request reaches the sender through stopQueue.
        queueStop(userId);
    }

    public static void queueStop(String arg)
    {
        stopQueue.add(arg);
    }

    public static void queueFinish(String arg)
    {
        finishQueue.add(arg);
    }

    public static void queueEcho(String value)
    {
        echoRequests.add(value);
    }

    public static void queueSync(String line)
    {
        // Checks duplicates only against lines still waiting.
        if (-1 == syncRequests.indexOf(line))
        {
            syncRequests.add(line);
        }
    }

    public static void addRequest(String id)
    {
        // Applied on the next pass: the id leaves recentList, and incoming lines with that id in
        // field 3 are skipped. The list is cleared after that pass.
        removedRecentIds.addElement(id);
    }

    private static void notifyDisplayChange(int added)
    {
        // Nothing happens on screens 24, 66, 25, 26, 14, 15 and 17, or when no main list view
        // exists. If syncItems returns 1, the selection is reset and the direct window rebuilt.
        boolean allowed = true;
        if (MainCanvas.screenId == 24)
        {
            allowed = false;
        } else if (MainCanvas.screenId == 66)
        {
            allowed = false;
        } else if (MainCanvas.screenId == 25)
        {
            allowed = false;
        } else if (MainCanvas.screenId == 26)
        {
            allowed = false;
        } else if (MainCanvas.screenId == 14)
        {
            allowed = false;
        } else if (MainCanvas.screenId == 15)
        {
            allowed = false;
        } else if (MainCanvas.screenId == 17)
        {
            allowed = false;
        }
        if (!allowed)
        {
            return;
        }
        if (MainCanvas.mainListView == null)
        {
            return;
        }
        if (MainCanvas.mainListView.syncItems(added) == 1)
        {
            EventsMenu.resetSelection();
            EventsMenu.createSimpleDirectWindow();
        }
    }

    private static boolean removeRecentByKey(String id)
    {
        boolean removed = false;
        for (int i = 0; i < recentList.size(); i++)
        {
            // Every entry whose field 3 equals the id goes; i is stepped back after each removal
            // so the shifted entry is still checked.
            MessageUtils.splitFieldsUpTo15((String) recentList.elementAt(i), fields);
            if (fields[3].equals(id))
            {
                removed = true;
                recentList.removeElementAt(i);
                i--;
            }
        }
        return removed;
    }

    /**
     * Lines already present are skipped, and each new one goes to the front. A new line also
     * queues an image lookup when maxAttempts is not 4 and imageCache lacks its field 1. Returns
     * the number of lines inserted.
     */
    private static int addRecentVector(Vector lines)
    {
        boolean any = false;
        int added = 0;
        for (int i = 0; i < lines.size(); i++)
        {
            String line = (String) lines.elementAt(i);
            if (!recentList.contains(line))
            {
                recentList.insertElementAt(line, 0);
                MessageUtils.splitFieldsUpTo15(line, fields);
                if (ScreenController.maxAttempts != 4 && !imageCache.containsKey(fields[1]))
                {
                    queueUpdate(fields[1]);
                }
                added++;
                any = true;
                recentAdded = true;
            }
        }
        if (!any)
        {
            return added;
        }
        boolean trimmed = false;
        // With both limits at 20, a list of 22 is cut to 20, and a list of exactly 20 counts as
        // trimmed though nothing is removed.
        if (recentList.size() >= maxQueued)
        {
            trimmed = true;
            while (recentList.size() > maxTrimmed)
            {
                recentList.removeElementAt(recentList.size() - 1);
            }
        }
        // On screen 18 a trim rebuilds the window here, and recentOverflow tells run to skip its
        // own display notice.
        if (trimmed && MainCanvas.screenId == 18)
        {
            recentAdded = false;
            recentOverflow = true;
            EventsMenu.resetSelection();
            EventsMenu.createDirectWindow();
        }
        // The view's item count follows the list after insertion and trimming.
        if (MainCanvas.mainListView != null)
        {
            MainCanvas.mainListView.setItemCount(recentList.size());
        }
        return added;
    }

    public static void queueLoad(String line)
    {
        loadQueue.add(line);
    }

    public static void queueUpdate(String key)
    {
        if (-1 == lookupQueue.indexOf(key))
        {
            lookupQueue.add(key);
        }
    }

    public static void queueGroup(String key)
    {
        // Behaves exactly like queueUpdate: both feed lookupQueue once per key.
        if (-1 == lookupQueue.indexOf(key))
        {
            lookupQueue.add(key);
        }
    }

    public static void queueClose(String line)
    {
        commandQueue.add(line);
    }

    /**
     * Field 2 is the key (field 0 the event type). The line goes to fieldQueue before the lookups are
     * queued for that key.
     */
    private static void queueBlock(String line, boolean unused)
    {
        MessageUtils.splitFieldsUpTo15(line, fields);
        fieldQueue.add(line);
        String key = fields[2];
        // The key's image is requested as in the load stage, and "52|" is queued where search is
        // allowed.
        if (ScreenController.maxAttempts == 4)
        {
            queueIfAbsent("51|" + key);
        } else if (!imageCache.containsKey(key))
        {
            queueUpdate(key);
        }
        if (MessageUtils.isSearchAllowed())
        {
            queueIfAbsent("52|" + key);
        }
    }

    public static void queueExtraBlock(String line, boolean unused)
    {
        MessageUtils.splitFieldsUpTo15(line, fields);
        blockQueue.add(line);
        // Unlike queueBlock, the key is field 0 and the line goes to blockQueue.
        String key = fields[0];
        if (ScreenController.maxAttempts == 4)
        {
            queueIfAbsent("51|" + key);
        } else if (!imageCache.containsKey(key))
        {
            queueUpdate(key);
        }
        if (MessageUtils.isSearchAllowed())
        {
            queueIfAbsent("52|" + key);
        }
    }

    /**
     * When maxAttempts is 4, the avatar cache is pruned with an empty keep-set before the reset is
     * queued.
     */
    public static void queueReset(String line)
    {
        if (ScreenController.maxAttempts == 4)
        {
            ScreenController.pruneCache(new Hashtable());
        }
        resetQueue.add(line);
    }

    public static void queueNick(String line)
    {
        nickQueue.add(line);
    }

    public static void clearNicks()
    {
        // Drops both the waiting nick lines and those already applied.
        nickQueue.reset();
        loadedKeys.removeAllElements();
    }

    public static void queueSignal(String line)
    {
        signalQueue.add(line);
    }

    public static void queueStateChange(String line)
    {
        stateChangeQueue.add(line);
    }

    private static String joinFields()
    {
        // Rebuilds only fields 0 to 7 of the shared array, so anything after field 7 of the split
        // record is lost.
        joinBuffer.setLength(0);
        joinBuffer.append(fields[0]);
        joinBuffer.append("|");
        joinBuffer.append(fields[1]);
        joinBuffer.append("|");
        joinBuffer.append(fields[2]);
        joinBuffer.append("|");
        joinBuffer.append(fields[3]);
        joinBuffer.append("|");
        joinBuffer.append(fields[4]);
        joinBuffer.append("|");
        joinBuffer.append(fields[5]);
        joinBuffer.append("|");
        joinBuffer.append(fields[6]);
        joinBuffer.append("|");
        joinBuffer.append(fields[7]);
        return joinBuffer.toString();
    }

    public static void resetSortQueues()
    {
        // Clears only the A snapshots; sortQueuedGroups clears its own.
        sortedLabelsA.reset();
        sortedKeysA.reset();
        sortedRecordsA.reset();
    }

    public static void queueGroupUpdate(String line)
    {
        groupUpdateQueue.add(line);
    }

    private static void queueField(String line)
    {
        fieldQueue.add(line);
    }

    public static void queueContactRemoval(String line)
    {
        removeQueue.add(line);
    }

    public static void queueAckLine(String line)
    {
        ackQueue.add(line);
    }

    public static void queueIgnored(String line)
    {
        ignoredQueue.add(line);
    }

    public static void queueDelete(String key)
    {
        deleteQueue.add(key);
        deleteLines.add(key);
    }

    public static void addDeletedImage(String record)
    {
        deletedImages.addElement(record);
    }

    private static void removeEntryDetail(String key)
    {
        // The contact is set to STATE_TWO, its state and image record are dropped, and the record
        // is queued once for CacheWorker deletion. The key then leaves whichever group lists hold
        // it.
        Settings contact;
        if ((contact = MainCanvas.assets.findContact(key)) != null)
        {
            contact.setState(Settings.STATE_TWO);
        }
        keyStates.remove(key);
        String record = (String) imageRecords.get(key);
        imageRecords.remove(key);
        imageExpiry.remove(key);
        if (record != null && !deletedImages.contains(record))
        {
            deletedImages.addElement(record);
        }
        int idxA = groupKeysA.indexOf(key);
        if (idxA != -1)
        {
            groupLabelsA.removeElementAt(idxA);
            groupKeysA.removeElementAt(idxA);
            groupRecordsA.removeElementAt(idxA);
        }
        int idxB = groupKeysB.indexOf(key);
        if (idxB != -1)
        {
            groupLabelsB.removeElementAt(idxB);
            groupKeysB.removeElementAt(idxB);
            groupRecordsB.removeElementAt(idxB);
        }
        EventsMenu.refreshFriendList();
    }

    public static void queueImmediate(String line)
    {
        immediateQueue.add(line);
    }

    public static void putOutgoing(String line, String key)
    {
        // All lines for one key share a RingBuffer(16, 1), created on that key's first line.
        Object existing;
        if ((existing = outgoingMap.get(key)) != null)
        {
            ((RingBuffer) existing).add(line);
            return;
        }
        RingBuffer queue = new RingBuffer(16, 1);
        queue.add(line);
        outgoingMap.put(key, queue);
    }

    public static void putSession(String line, String key)
    {
        // While a chat is open, lines go to outgoingMap and are counted by MessageReader.relayCount.
        // Those kept while it is closed go there too (the room, which opens on its pages, showed
        // none of them from sessionMapB); they came in order, so "t" keeps them from being reversed
        // as a fetched history is, and the room opens on them without a fetch.
        if (MainCanvas.chatOpen)
        {
            putOutgoing(line, key);
            MessageReader.relayCount++;
            return;
        }
        sessionMapA.put(key, "t");
        putOutgoing(line, key);
    }

    public static void queuePair(String first, String second)
    {
        pairQueueA.add(first);
        pairQueueB.add(second);
    }

    public static void queueEchoLine(String tag)
    {
        echoQueue.add(tag);
    }

    public static void checkMagic(String line)
    {
        try
        {
            // Uses its own array, so fields is left intact. When field 1 equals the fixed token,
            // "83|1" is queued once; any exception, such as from a too-short line, is ignored.
            String[] parts = new String[15];
            MessageUtils.splitFieldsUpTo15(line, parts);
            if (!parts[1].equals("g1c2n3m4s5"))
            {
                return;
            }
            queueIfAbsent("83|1");
        } catch (Exception e)
        {
            return;
        }
    }

    public static boolean offerPresence(String name, String value, Integer type, DateValue stamp, String source)
    {
        // Returns true when the name is not already waiting, after queuing all five values; a
        // repeat returns false and becomes a refresh mark, itself kept once. Every call stops the
        // session refresh countdown.
        synchronized (offerLock)
        {
            offerCalls++;
            sessionTicks = -1;
            if (offerNames.indexOf(name) == -1)
            {
                offerAccepted++;
                offerNames.add(name);
                offerValues.add(value);
                offerTypes.add(type);
                offerStamps.add(stamp);
                offerSources.add(source);
                return true;
            }
            if (offerRefreshes.indexOf(name) == -1)
            {
                offerRefreshed++;
                offerRefreshes.add(name);
            }
            return false;
        }
    }

    public static void queueExpire(String key)
    {
        // Checks duplicates only against keys still waiting.
        if (-1 == expireQueue.indexOf(key))
        {
            expireQueue.add(key);
        }
    }

    public static void watchPage(String key)
    {
        synchronized (watchLock)
        {
            // A key is watched at most once.
            if (!watchedPages.contains(key))
            {
                watchedPages.addElement(key);
            }
        }
    }

    public static void queueDetail(String key, String line)
    {
        // The key and the line take the same position in two buffers, which run polls together.
        detailKeys.add(key);
        detailLines.add(line);
    }

    public static void queueRemovalAll()
    {
        // Each removePage call drops the current first row and, for a known name, records it for
        // the sender; the clears below then empty all eight lists.
        int size = pageKeys.size();
        for (int i = 0; i < size; i++)
        {
            removePage((String) pageKeys.elementAt(0));
        }
        pageFlags.removeAllElements();
        pageKeys.removeAllElements();
        pageValues.removeAllElements();
        pageTypes.removeAllElements();
        pageStamps.removeAllElements();
        pageAges.removeAllElements();
        pageSources.removeAllElements();
        pageCountdowns.removeAllElements();
    }

    private static boolean removePage(String key)
    {
        if (pageKeys.indexOf(key) == -1)
        {
            return false;
        }
        int pIdx;
        if ((pIdx = pageKeys.indexOf(key)) == -1)
        {
            return false;
        }
        pageRemoveCount++;
        DateValue stamp = new DateValue(System.currentTimeMillis());
        // A name missing from the key lists just loses its row. A known one gets keyStamps set to
        // now, so a re-offer within 15 minutes reuses its old stamp, and its removal and ttl are
        // recorded for the sender.
        int nIdx = keyNames.indexOf(key);
        if (nIdx == -1)
        {
            pageFlags.removeElementAt(pIdx);
            pageKeys.removeElementAt(pIdx);
            pageValues.removeElementAt(pIdx);
            pageTypes.removeElementAt(pIdx);
            pageStamps.removeElementAt(pIdx);
            pageAges.removeElementAt(pIdx);
            pageSources.removeElementAt(pIdx);
            pageCountdowns.removeElementAt(pIdx);
            return true;
        }
        keyStamps.setElementAt(stamp, nIdx);
        int uIdx;
        // Names flagged "t" that are in the updated lists get the removal stamp too, and
        // updatedDirty makes run sort those lists again.
        if (keyFlags.elementAt(nIdx).equals("t") && (uIdx = updatedNames.indexOf(key)) >= 0)
        {
            updatedStamps.setElementAt(stamp, uIdx);
            updatedDirty = true;
        }
        String ttl = (String) keyTtls.elementAt(nIdx);
        removedPageKeys.add(key);
        removedPageTtls.add(ttl);
        pageFlags.removeElementAt(pIdx);
        pageKeys.removeElementAt(pIdx);
        pageValues.removeElementAt(pIdx);
        pageTypes.removeElementAt(pIdx);
        pageStamps.removeElementAt(pIdx);
        pageAges.removeElementAt(pIdx);
        pageSources.removeElementAt(pIdx);
        pageCountdowns.removeElementAt(pIdx);
        return true;
    }

    public static void queueInbound(String line)
    {
        inboundLines.addElement(line);
    }

    // Queues a refresh when the incoming version is newer than the stored record.
    private static void checkImageVersion(String key, String level)
    {
        String record;
        // Only keys with a stored record are checked. Level "6" against a record whose field 2 is
        // "4" queues a refresh, "4" or lower does nothing, and a non-number on either side also
        // queues one.
        if ((record = (String) imageRecords.get(key)) != null)
        {
            try
            {
                MessageUtils.splitFieldsUpTo15(record, fields);
                if (Integer.parseInt(level) <= Integer.parseInt(fields[2]))
                {
                    return;
                }
                queueFallback(key);
                return;
            } catch (NumberFormatException e)
            {
                queueFallback(key);
                return;
            }
        }
    }

    public static boolean shouldUpdate(String key, String version)
    {
        // Returns true and queues a refresh when no version is known, when the new version is
        // higher ("7" over "5"), or when either value is not a number; returns false for an equal
        // or lower version.
        boolean update = true;
        String current;
        if ((current = (String) imageVersions.get(key)) == null)
        {
            queueRemoval(key);
            return true;
        }
        try
        {
            if (Integer.parseInt(version) > Integer.parseInt(current))
            {
                queueRemoval(key);
            } else
            {
                update = false;
            }
        } catch (NumberFormatException e)
        {
            queueRemoval(key);
        }
        return update;
    }

    private static void pruneImages()
    {
        // Keys are gathered first and removed afterwards, so the table does not change while its
        // enumeration runs.
        Vector stale = new Vector();
        Enumeration keys = imageRecords.keys();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            if (!keyStates.containsKey(key))
            {
                stale.addElement(key);
            }
        }
        for (int i = 0; i < stale.size(); i++)
        {
            String key = (String) stale.elementAt(i);
            imageRecords.remove(key);
        }
        EventsMenu.refreshFriendList();
    }

    public static void sortCurrentGroups(boolean shouldSort)
    {
        // The A snapshot is rebuilt from the live lists. With shouldSort false or at most one
        // entry it keeps the live order, and the "1" entry is not moved.
        resetSortQueues();
        int size = groupRecordsA.size();
        for (int i = 0; i < size; i++)
        {
            sortedLabelsA.add(groupLabelsA.elementAt(i));
            sortedKeysA.add(groupKeysA.elementAt(i));
            sortedRecordsA.add(groupRecordsA.elementAt(i));
        }
        if (!shouldSort || sortedLabelsA.size() <= 1)
        {
            return;
        }
        Vector labels = new Vector(sortedLabelsA.size());
        Vector keys = new Vector(sortedKeysA.size());
        Vector records = new Vector(sortedRecordsA.size());
        // The buffered items are read out into Vectors through markIteration and next, so they can
        // be swapped by index.
        sortedLabelsA.markIteration();
        sortedKeysA.markIteration();
        sortedRecordsA.markIteration();
        int n = sortedLabelsA.size();
        for (int i = 0; i < n; i++)
        {
            labels.addElement(sortedLabelsA.next());
            keys.addElement(sortedKeysA.next());
            records.addElement(sortedRecordsA.next());
        }
        boolean wasChange = true;
        int iteration = 0;
        // Bubble sort by String.compareTo, which compares UTF-16 code units, so uppercase labels
        // come before lowercase ones. Equal labels keep their order, and at most 10000 sweeps run.
        while (wasChange && ++iteration <= 10000)
        {
            wasChange = false;
            int last = labels.size() - 1;
            for (int i = 0; i < last; i++)
            {
                if (((String) labels.elementAt(i)).compareTo((String) labels.elementAt(i + 1)) > 0)
                {
                    wasChange = true;
                    int next = i + 1;
                    Object temp = labels.elementAt(i);
                    labels.setElementAt(labels.elementAt(next), i);
                    labels.setElementAt(temp, next);
                    temp = keys.elementAt(i);
                    keys.setElementAt(keys.elementAt(next), i);
                    keys.setElementAt(temp, next);
                    temp = records.elementAt(i);
                    records.setElementAt(records.elementAt(next), i);
                    records.setElementAt(temp, next);
                }
            }
        }
        sortedLabelsA.reset();
        sortedKeysA.reset();
        sortedRecordsA.reset();
        Object lastLabel = null;
        Object lastKey = null;
        Object lastRecord = null;
        // The entry keyed "1" is moved to the end
        for (int i = 0; i < n; i++)
        {
            if (!keys.elementAt(i).equals("1"))
            {
                sortedLabelsA.add(labels.elementAt(i));
                sortedKeysA.add(keys.elementAt(i));
                sortedRecordsA.add(records.elementAt(i));
            } else
            {
                lastLabel = labels.elementAt(i);
                lastKey = keys.elementAt(i);
                lastRecord = records.elementAt(i);
            }
        }
        if (lastLabel != null && lastKey != null && lastRecord != null)
        {
            sortedLabelsA.add(lastLabel);
            sortedKeysA.add(lastKey);
            sortedRecordsA.add(lastRecord);
        }
    }

    public static void sortQueuedGroups(boolean shouldSort)
    {
        // Works like sortCurrentGroups on the B lists, without moving the entry keyed "1".
        sortedLabelsB.reset();
        sortedKeysB.reset();
        sortedRecordsB.reset();
        int size = groupRecordsB.size();
        for (int i = 0; i < size; i++)
        {
            sortedLabelsB.add(groupLabelsB.elementAt(i));
            sortedKeysB.add(groupKeysB.elementAt(i));
            sortedRecordsB.add(groupRecordsB.elementAt(i));
        }
        if (!shouldSort || sortedLabelsB.size() <= 1)
        {
            return;
        }
        Vector labels = new Vector(sortedLabelsB.size());
        Vector keys = new Vector(sortedKeysB.size());
        Vector records = new Vector(sortedRecordsB.size());
        sortedLabelsB.markIteration();
        sortedKeysB.markIteration();
        sortedRecordsB.markIteration();
        int n = sortedLabelsB.size();
        for (int i = 0; i < n; i++)
        {
            labels.addElement(sortedLabelsB.next());
            keys.addElement(sortedKeysB.next());
            records.addElement(sortedRecordsB.next());
        }
        boolean wasChange = true;
        int iteration = 0;
        while (wasChange && ++iteration <= 10000)
        {
            wasChange = false;
            int last = labels.size() - 1;
            for (int i = 0; i < last; i++)
            {
                if (((String) labels.elementAt(i)).compareTo((String) labels.elementAt(i + 1)) > 0)
                {
                    wasChange = true;
                    int next = i + 1;
                    Object temp = labels.elementAt(i);
                    labels.setElementAt(labels.elementAt(next), i);
                    labels.setElementAt(temp, next);
                    temp = keys.elementAt(i);
                    keys.setElementAt(keys.elementAt(next), i);
                    keys.setElementAt(temp, next);
                    temp = records.elementAt(i);
                    records.setElementAt(records.elementAt(next), i);
                    records.setElementAt(temp, next);
                }
            }
        }
        sortedLabelsB.reset();
        sortedKeysB.reset();
        sortedRecordsB.reset();
        for (int i = 0; i < n; i++)
        {
            sortedLabelsB.add(labels.elementAt(i));
            sortedKeysB.add(keys.elementAt(i));
            sortedRecordsB.add(records.elementAt(i));
        }
    }

    public static void queueTriple(String first, String second, String third)
    {
        tripleQueueA.add(first);
        tripleQueueB.add(second);
        tripleQueueC.add(third);
    }

    public static void queueReplyLine(String line)
    {
        replyLines.add(line);
    }

    public static void queueHeartbeat(String msg)
    {
        heartbeatQueue.add(msg);
    }

    public static void queueLoadLine(String line)
    {
        loadLines.add(line);
    }

    private static void updateSessionInfo(String line)
    {
        // Uses its own 20-slot array, so the caller's split buffers stay intact, and ignores a
        // line whose field 4 is empty. Field 3 is the key; fields 5, 4, 6, 9, 10 and 11 give the
        // code, label, count text, group, state check and level.
        String[] parts = new String[20];
        MessageUtils.splitFieldsUpTo20(line, parts);
        if (parts[4].length() == 0)
        {
            return;
        }
        String key = parts[3];
        Settings contact;
        if ((contact = MainCanvas.assets.getContact(key, true)) != null)
        {
            contact.setCode(parts[5]);
            contact.setLabel(parts[4]);
            contact.setCountText(parts[6]);
            contact.setGroup(parts[9]);
            contact.checkNumber(parts[10]);
            contact.setLevel(parts[11]);
        }
    }

    private static boolean refreshEntry(String key, String source)
    {
        try
        {
            // The key must already be in keyNames, and only NumberFormatException is caught. Field
            // 0 is the ttl, 2 the age and 3 the id.
            MessageUtils.splitFieldsUpTo15(source, replyFields);
            String ttl = replyFields[0];
            int nIdx = keyNames.indexOf(key);
            boolean updated = false;
            // A non-empty field 4 flags the name "t", maps name and id both ways, updates the
            // contact, and stores field 10 as the state of an id keyStates already holds.
            if (replyFields[4].length() > 0)
            {
                keyFlags.setElementAt("t", nIdx);
                keyRecords.put(replyFields[3], key);
                keyToId.put(key, replyFields[3]);
                if (replyFields[10].length() != 0 && keyStates.containsKey(replyFields[3]))
                {
                    keyStates.put(replyFields[3], replyFields[10]);
                }
                updated = true;
                updateSessionInfo(source);
            }
            keyTtls.setElementAt(ttl, nIdx);
            keySources.setElementAt(source, nIdx);
            String age = replyFields[2];
            keyAges.setElementAt(age, nIdx);
            // The name joins the updated lists once, copying its key-list values, and its image is
            // requested.
            if (updated)
            {
                if (updatedNames.indexOf(key) == -1)
                {
                    updatedNames.addElement(key);
                    updatedValues.addElement(keyValues.elementAt(nIdx));
                    updatedTypes.addElement(keyTypes.elementAt(nIdx));
                    updatedObjects.addElement(keyObjects.elementAt(nIdx));
                    updatedStamps.addElement(keyStamps.elementAt(nIdx));
                    updatedTtls.addElement(keyTtls.elementAt(nIdx));
                    updatedIds.addElement(replyFields[3]);
                    updatedAges.addElement(keyAges.elementAt(nIdx));
                    updatedSources.addElement(keySources.elementAt(nIdx));
                }
                if (ScreenController.maxAttempts == 4)
                {
                    queueIfAbsent("51|" + replyFields[3]);
                } else if (!imageCache.containsKey(replyFields[3]))
                {
                    queueUpdate(replyFields[3]);
                }
                if (MessageUtils.isSearchAllowed())
                {
                    queueIfAbsent("52|" + replyFields[3]);
                }
            }
            int pIdx;
            if ((pIdx = pageKeys.indexOf(key)) >= 0)
            {
                pageAges.setElementAt(age, pIdx);
                pageSources.setElementAt(source, pIdx);
                // For a shown page row with field 4 set, the row is flagged "t" and a sound plays
                // unless newPageFlags marks the name "f". A name with no mark repeats the previous
                // call's choice.
                if (replyFields[4].length() > 0)
                {
                    pageFlags.setElementAt("t", pIdx);
                    if (!updated)
                    {
                        int uIdx = updatedNames.indexOf(key);
                        updatedSources.setElementAt(source, uIdx);
                    }
                    Object seen;
                    if ((seen = newPageFlags.get(key)) != null)
                    {
                        if (seen.equals("t"))
                        {
                            silentAlert = false;
                        } else
                        {
                            silentAlert = true;
                        }
                    }
                    if (!silentAlert)
                    {
                        MessageReader.playSound(1, true, false);
                        silentAlert = false;
                    }
                }
            }
        } catch (NumberFormatException e)
        {
        }
        // The result is true whenever the method returns normally.
        return true;
    }

    // Bubble sort of the page lists by ascending stamp.
    private static void sortPages()
    {
        // Bubble sort capped at 10000 sweeps, swapping all eight page lists together so each row
        // stays intact; equal stamps keep their order.
        boolean wasChange = true;
        int iteration = 0;
        while (wasChange && ++iteration <= 10000)
        {
            wasChange = false;
            int last = pageStamps.size() - 1;
            for (int i = 0; i < last; i++)
            {
                long timeA = ((DateValue) pageStamps.elementAt(i)).getMillis();
                long timeB = ((DateValue) pageStamps.elementAt(i + 1)).getMillis();
                if (timeB < timeA)
                {
                    wasChange = true;
                    int off = i + 1;
                    Object temp = pageKeys.elementAt(i);
                    pageKeys.setElementAt(pageKeys.elementAt(off), i);
                    pageKeys.setElementAt(temp, off);
                    temp = pageValues.elementAt(i);
                    pageValues.setElementAt(pageValues.elementAt(off), i);
                    pageValues.setElementAt(temp, off);
                    temp = pageTypes.elementAt(i);
                    pageTypes.setElementAt(pageTypes.elementAt(off), i);
                    pageTypes.setElementAt(temp, off);
                    temp = pageStamps.elementAt(i);
                    pageStamps.setElementAt(pageStamps.elementAt(off), i);
                    pageStamps.setElementAt(temp, off);
                    temp = pageAges.elementAt(i);
                    pageAges.setElementAt(pageAges.elementAt(off), i);
                    pageAges.setElementAt(temp, off);
                    temp = pageSources.elementAt(i);
                    pageSources.setElementAt(pageSources.elementAt(off), i);
                    pageSources.setElementAt(temp, off);
                    temp = pageFlags.elementAt(i);
                    pageFlags.setElementAt(pageFlags.elementAt(off), i);
                    pageFlags.setElementAt(temp, off);
                    temp = pageCountdowns.elementAt(i);
                    pageCountdowns.setElementAt(pageCountdowns.elementAt(off), i);
                    pageCountdowns.setElementAt(temp, off);
                }
            }
        }
    }

    // Bubble sort of the updated lists by descending stamp.
    private static void sortOutbox()
    {
        // Same scheme as sortPages over the nine updated lists, with newer stamps moved forward.
        boolean wasChange = true;
        int iteration = 0;
        while (wasChange && ++iteration <= 10000)
        {
            wasChange = false;
            int last = updatedStamps.size() - 1;
            for (int i = 0; i < last; i++)
            {
                long timeA = ((DateValue) updatedStamps.elementAt(i)).getMillis();
                long timeB = ((DateValue) updatedStamps.elementAt(i + 1)).getMillis();
                if (timeB > timeA)
                {
                    wasChange = true;
                    int off = i + 1;
                    Object temp = updatedValues.elementAt(i);
                    updatedValues.setElementAt(updatedValues.elementAt(off), i);
                    updatedValues.setElementAt(temp, off);
                    temp = updatedTypes.elementAt(i);
                    updatedTypes.setElementAt(updatedTypes.elementAt(off), i);
                    updatedTypes.setElementAt(temp, off);
                    temp = updatedObjects.elementAt(i);
                    updatedObjects.setElementAt(updatedObjects.elementAt(off), i);
                    updatedObjects.setElementAt(temp, off);
                    temp = updatedStamps.elementAt(i);
                    updatedStamps.setElementAt(updatedStamps.elementAt(off), i);
                    updatedStamps.setElementAt(temp, off);
                    temp = updatedNames.elementAt(i);
                    updatedNames.setElementAt(updatedNames.elementAt(off), i);
                    updatedNames.setElementAt(temp, off);
                    temp = updatedTtls.elementAt(i);
                    updatedTtls.setElementAt(updatedTtls.elementAt(off), i);
                    updatedTtls.setElementAt(temp, off);
                    temp = updatedIds.elementAt(i);
                    updatedIds.setElementAt(updatedIds.elementAt(off), i);
                    updatedIds.setElementAt(temp, off);
                    temp = updatedAges.elementAt(i);
                    updatedAges.setElementAt(updatedAges.elementAt(off), i);
                    updatedAges.setElementAt(temp, off);
                    temp = updatedSources.elementAt(i);
                    updatedSources.setElementAt(updatedSources.elementAt(off), i);
                    updatedSources.setElementAt(temp, off);
                }
            }
        }
    }

    public static void markListSelected(String id)
    {
        if (id == null)
        {
            return;
        }
        // Marks every line whose field 3 equals the id as selected; sortLists then moves it ahead.
        int size = sortLabels.size();
        for (int i = 0; i < size; i++)
        {
            MessageUtils.splitFieldsUpTo15((String) sortLabels.elementAt(i), inboundFields);
            if (inboundFields[3].equals(id))
            {
                sortFlags.setElementAt("t", i);
            }
        }
    }

    public static void sortLists()
    {
        sorting = true;
        // The first sort orders by ascending time. The second moves "t" entries ahead of "f" by
        // adjacent swaps, which keeps time order within each group: times 5f, 3t, 9t become 3t,
        // 5f, 9t and then 3t, 9t, 5f.
        boolean wasChange = true;
        int iteration = 0;
        while (wasChange && ++iteration <= 10000)
        {
            wasChange = false;
            int last = sortLabels.size() - 1;
            for (int i = 0; i < last; i++)
            {
                long timeA = ((Long) sortTimes.elementAt(i)).longValue();
                long timeB = ((Long) sortTimes.elementAt(i + 1)).longValue();
                if (timeB < timeA)
                {
                    wasChange = true;
                    int off = i + 1;
                    Object temp = sortLabels.elementAt(i);
                    sortLabels.setElementAt(sortLabels.elementAt(off), i);
                    sortLabels.setElementAt(temp, off);
                    temp = sortTimes.elementAt(i);
                    sortTimes.setElementAt(sortTimes.elementAt(off), i);
                    sortTimes.setElementAt(temp, off);
                    temp = sortFlags.elementAt(i);
                    sortFlags.setElementAt(sortFlags.elementAt(off), i);
                    sortFlags.setElementAt(temp, off);
                }
            }
        }
        // Selected entries ("t") move ahead of unselected ones ("f")
        boolean flagChange = true;
        int flagIteration = 0;
        while (flagChange && ++flagIteration <= 10000)
        {
            flagChange = false;
            int last = sortLabels.size() - 1;
            for (int j = 0; j < last; j++)
            {
                String flagA = (String) sortFlags.elementAt(j);
                String flagB = (String) sortFlags.elementAt(j + 1);
                if (flagA.equals("f") && flagB.equals("t"))
                {
                    flagChange = true;
                    int k = j + 1;
                    Object temp = sortLabels.elementAt(j);
                    sortLabels.setElementAt(sortLabels.elementAt(k), j);
                    sortLabels.setElementAt(temp, k);
                    temp = sortTimes.elementAt(j);
                    sortTimes.setElementAt(sortTimes.elementAt(k), j);
                    sortTimes.setElementAt(temp, k);
                    temp = sortFlags.elementAt(j);
                    sortFlags.setElementAt(sortFlags.elementAt(k), j);
                    sortFlags.setElementAt(temp, k);
                }
            }
        }
        sorting = false;
    }
}
