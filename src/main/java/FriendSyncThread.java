import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class FriendSyncThread
extends Thread {
    /**
     * Incremented once for each device that run adds to the queued list and forwards through
     * userNames, userKeys and userTags.
     */
    private static int sentCount = 0;
    /**
     * When true, run starts the ReceiveThread and counts echo ticks even while
     * ChatMIDlet.connected is false.
     */
    public static boolean echoPending = false;
    /**
     * Set by run to the last entry drained from inputQueue in a pass, so earlier entries from the
     * same pass are overwritten; hasLastMessage becomes true once any entry has arrived.
     */
    public static String lastMessage = "";
    public static boolean hasLastMessage = false;
    public static boolean busy = false;
    private static RingBuffer inputQueue = new RingBuffer(1, 0);
    /**
     * Its non-emptiness is one of the conditions under which run starts a SendThread.
     */
    private static RingBuffer writeQueue = new RingBuffer(1, 0);
    /**
     * Nine parallel vectors, peerIds through peerFlags, describe each device sighted or reported.
     * run and applyMatch append to all nine together, so the position found in peerIds addresses
     * the same device in every one of them.
     */
    public static Vector peerIds = new Vector(100, 50);
    public static Vector peerNames = new Vector(100, 50);
    public static Vector peerStamps = new Vector(100, 50);
    /**
     * Time of the device's current meeting. A new sighting replaces it only when more than 15
     * minutes have passed since peerSeen; otherwise the queued entry reuses the earlier meeting
     * time.
     */
    public static Vector peerLastSeen = new Vector(100, 50);
    /**
     * Time the device was last known present. It is set on first sighting and reset to the current
     * time by removeQueued when the device leaves, so the gap to the next sighting measures how
     * long it was away.
     */
    public static Vector peerSeen = new Vector(100, 50);
    /**
     * State text per peer. It is "100" for a plain sighting and recordFields[0] once applyMatch or
     * a match record supplies one; removeQueued forwards it with the id through userAddrs.
     */
    private static Vector peerStates = new Vector(100, 50);
    private static Vector peerRoles = new Vector(100, 50);
    /**
     * Pipe-separated record per peer, "_def_meet" until a record arrives; applyStatusChange
     * replaces it with the rebuilt match record when a status belongs to a matched device.
     */
    public static Vector peerRecords = new Vector(100, 50);
    /**
     * "f" by default and "t" once applyMatch sees a non-empty recordFields[4]; removeQueued
     * updates matchSeen only for peers flagged "t".
     */
    private static Vector peerFlags = new Vector(100, 50);
    /**
     * Nine parallel vectors, matchIds through matchRecords, hold devices whose record marks a
     * match. They are appended together and swapped together by sortMatches, which orders them by
     * matchSeen with the latest first.
     */
    public static Vector matchIds = new Vector(100, 50);
    public static Vector matchNames = new Vector(100, 50);
    public static Vector matchStamps = new Vector(100, 50);
    public static Vector matchTimes = new Vector(100, 50);
    public static Vector matchSeen = new Vector(100, 50);
    private static Vector matchStates = new Vector(100, 50);
    /**
     * Holds recordFields[3] of each match record; presence and status handling look users up here
     * to reach the same position in matchRecords.
     */
    private static Vector matchKeys = new Vector(100, 50);
    private static Vector matchRoles = new Vector(100, 50);
    public static Vector matchRecords = new Vector(100, 50);
    /**
     * Latest status per user id, written by applyStatusChange for each change that is not about
     * the local user.
     */
    private static Hashtable statusByUser = new Hashtable(100);
    /**
     * Eight parallel vectors, queuedIds through queuedCounters, list the devices currently in
     * range. sortQueue keeps them in ascending order of queuedTimes, and removeQueued or
     * clearQueue drops an entry from all eight at once.
     */
    public static Vector queuedIds = new Vector(100, 50);
    public static Vector queuedNames = new Vector(100, 50);
    public static Vector queuedStamps = new Vector(100, 50);
    public static Vector queuedTimes = new Vector(100, 50);
    private static Vector queuedStates = new Vector(100, 50);
    public static Vector queuedRecords = new Vector(100, 50);
    /**
     * "t" once applyMatch has seen a match record for the queued device; run uses it to choose the
     * longer of its two expiry countdowns.
     */
    public static Vector queuedFlags = new Vector(100, 50);
    /**
     * Countdown per queued device, stored as decimal text. Each new sighting resets it to "200",
     * and run decrements it for watched ids until the device expires.
     */
    private static Vector queuedCounters = new Vector(100, 50);
    /**
     * Five buffers, deviceAddresses through deviceTags, hold one pending sighting per address.
     * onDeviceFound adds to all five and run takes from all five inside deviceLock, so values
     * taken together belong to the same sighting.
     */
    private static RingBuffer deviceAddresses = new RingBuffer(70, 0);
    private static RingBuffer deviceInfos = new RingBuffer(70, 0);
    private static RingBuffer deviceTypes = new RingBuffer(70, 0);
    private static RingBuffer deviceRecords = new RingBuffer(70, 0);
    private static RingBuffer deviceTags = new RingBuffer(70, 0);
    /**
     * Addresses sighted again while their first sighting still waited in deviceAddresses; run only
     * refreshes their queued countdown.
     */
    private static RingBuffer liteDeviceAddresses = new RingBuffer(70, 0);
    /**
     * Device ids whose queued entry run removes on its next drain; removeDevice and run add each
     * id at most once.
     */
    private static RingBuffer removedIds = new RingBuffer(70, 0);
    /**
     * Ids moved into removedIds only after the current drain, so they are removed on the following
     * pass.
     */
    private static RingBuffer removedQueue = new RingBuffer(70, 0);
    /**
     * Device ids watched for expiry. watchDevice adds them under pendingLock, and run removes an
     * id when its countdown runs out.
     */
    private static Vector pendingIds = new Vector(70, 10);
    /**
     * Paired with pendingKeys by queueMatch. run takes one key and one value per step and passes
     * them to applyMatch, so both must be added together.
     */
    private static RingBuffer pendingValues;
    private static RingBuffer pendingKeys;
    /**
     * userNames, userKeys and userTags receive the id, name and tag of each newly queued device;
     * any of them holding entries lets run start a SendThread.
     */
    public static RingBuffer userNames;
    public static RingBuffer userKeys;
    public static RingBuffer userTags;
    /**
     * userIds and userAddrs receive the id and peer state of a known device when removeQueued
     * drops it from the queued list.
     */
    public static RingBuffer userIds;
    public static RingBuffer userAddrs;
    /**
     * Receives control words such as "echo" from sendControl; entries here let run start a
     * SendThread.
     */
    public static RingBuffer contactIds;
    public static RingBuffer contactNames;
    public static RingBuffer contactKeys;
    public static RingBuffer messageIds;
    public static RingBuffer messageTexts;
    /**
     * Friend list answers from addFriendAnswer, kept until ReceiveThread.friendsAnswered lets run
     * process them; it is sized 1000, larger than most other inbound buffers.
     */
    private static RingBuffer friendAnswers;
    public static RingBuffer accountIds;
    public static RingBuffer accountNames;
    public static RingBuffer accountKeys;
    /**
     * Messages from addFriendMessage. run delivers them only on the pass in which the friend list
     * becomes ready, and discards them when that request timed out.
     */
    private static RingBuffer pendingFriendMessages;
    public static RingBuffer alertIds;
    public static RingBuffer alertTexts;
    private static RingBuffer dismissedAlerts;
    public static RingBuffer alertTimes;
    private static RingBuffer removedFriendIds;
    /**
     * messageBodies, messageDates and messageRead are parallel: a body, its date as a Long and a
     * read marker "t" or "f". sortIncomingMessages swaps all three together, and markRead matches
     * bodies by field 3.
     */
    public static Vector messageBodies;
    public static Vector messageDates;
    public static Vector messageRead;
    /**
     * onlineNames, onlineIds and onlineRecords are parallel. New or newly online friends go to the
     * front, the entry with id "1" moves to the end on repaint passes, and dropFriend removes by
     * index from all three.
     */
    private static Vector onlineNames;
    private static Vector onlineIds;
    public static Vector onlineRecords;
    /**
     * sendQueue, replyQueue and reportQueue feed SendThread; any of them holding entries lets run
     * start one.
     */
    public static RingBuffer sendQueue;
    public static RingBuffer replyQueue;
    public static RingBuffer reportQueue;
    /**
     * offlineNames, offlineIds and offlineRecords mirror the online vectors for friends whose
     * status is "0".
     */
    private static Vector offlineNames;
    private static Vector offlineIds;
    public static Vector offlineRecords;
    /**
     * Sorted copies, filled either by sortOnline and sortOffline from the online and offline
     * vectors or directly from friend answers whose field 7 is not "2".
     */
    private static RingBuffer sortedOnlineNames;
    public static RingBuffer sortedOnlineIds;
    public static RingBuffer sortedOnlineRecords;
    private static RingBuffer sortedOfflineNames;
    public static RingBuffer sortedOfflineIds;
    public static RingBuffer sortedOfflineRecords;
    /**
     * statusUpdates, friendListChanges, statusChanges and presenceRequests are inbound queues from
     * updateStatus, changeFriendList, changeStatus and requestPresence; run drains each of them
     * completely every pass.
     */
    private static RingBuffer statusUpdates;
    private static RingBuffer friendListChanges;
    private static RingBuffer statusChanges;
    private static RingBuffer presenceRequests;
    /**
     * Capacity of chatTargets and chatMessages. The constructor reads it, so the static
     * initializer must set it before any FriendSyncThread is created.
     */
    public static int chatQueueSize;
    /**
     * chatTargets and chatMessages are paired: queueChat and showHistoryMessage each add one
     * message and its target id together.
     */
    public static RingBuffer chatTargets;
    public static RingBuffer chatMessages;
    public static RingBuffer receivedMessages;
    /**
     * Messages from addHistory waiting for run to show them, in an order that depends on
     * ReceiveThread.historyOrdered.
     */
    private static RingBuffer historyQueue;
    public static RingBuffer commandQueue;
    public static Vector searchResults;
    private static RingBuffer searchQueue;
    /**
     * Capacity shared by missingIds, missingKeys and cacheKeys; the static initializer assigns it
     * before those buffers are created from it.
     */
    private static int maxCacheSize;
    /**
     * Image requests from requestImage, each queued at most once while waiting; run checks them
     * against stored data before anything reaches cacheKeys.
     */
    private static RingBuffer missingIds;
    /**
     * Ids from reloadImage, which run copies to cacheKeys without checking stored data, so the
     * image is fetched again.
     */
    private static RingBuffer missingKeys;
    /**
     * Image keys handed to SendThread; entries here let run start one.
     */
    public static RingBuffer cacheKeys;
    /**
     * Scratch list of image requests that run could not satisfy from stored data in the current
     * pass; it is cleared before and after each use.
     */
    private static Vector unreadableImages;
    /**
     * Created by the constructor with capacity and growth 170, or 50 when Device.type is 2;
     * containsKey tells whether an image is already held before one is requested.
     */
    public static ThumbnailBuffer imageBuffer;
    /**
     * Stored image record per user id; field 2 of that record is parsed as the image version when
     * deciding whether to fetch again.
     */
    public static Hashtable userLastTimestamps;
    /**
     * Raw version threshold per user, used in place of userLastTimestamps when no stored record
     * exists.
     */
    public static Hashtable userThresholds;
    public static Hashtable userIgnored;
    /**
     * pendingFriends, loadedImages, deletedIds, pendingImageRecords and profileImages are emptied
     * into StorageThread's lists by run whenever StorageThread is not running.
     */
    public static Vector pendingFriends;
    private static Vector loadedImages;
    private static Vector deletedIds;
    /**
     * Image records keyed by user id, consulted when an image request's field 1 is "3".
     */
    public static Hashtable imageRecords;
    public static Vector pendingImageRecords;
    private static Vector profileImages;
    /**
     * Friend records keyed by field 3 of the record in putFriendRecord; applyStatusChange rewrites
     * field 5 of an entry with the new status.
     */
    public static Hashtable friendRecords;
    /**
     * friendMessages and messageCache map a user id to a RingBuffer(16, 1) of messages; deliver
     * writes to the first while ChatMIDlet.chatOpen is true and to the second otherwise.
     */
    public static Hashtable friendMessages;
    /**
     * groupNames and groupIds form a two-way map between recordFields[3] of a match record and the
     * device id, written by applyMatch. Presence and status handling use groupNames to tell
     * matched users from plain friends.
     */
    public static Hashtable groupNames;
    private static Hashtable groupIds;
    /**
     * Status text per user id, taken from friend answers, status updates, new friends and match
     * records. For device types 1 to 3, the image code requires an entry here before loading a
     * stored image.
     */
    public static Hashtable userStatuses;
    public static RingBuffer outgoingMessages;
    private static RingBuffer historyItems;
    /**
     * Upper bound on recentFriends; when the list holds this many, its last entry is removed
     * before another item is considered.
     */
    public static int maxRecentFriends;
    private static Vector sortBuffer;
    /**
     * Most recent history items, newest at the front.
     */
    public static Vector recentFriends;
    public static RingBuffer pendingSends;
    private static RingBuffer selectedFriends;
    public static RingBuffer selectedFriendIds;
    private static RingBuffer selectionCache;
    public static RingBuffer pendingDeletes;
    public static RingBuffer profileRequests;
    public static RingBuffer reportRequests;
    private static RingBuffer newFriendQueue;
    private static RingBuffer removedFriendQueue;
    public static RingBuffer clearedHistory;
    public static RingBuffer pendingBlocks;
    private static RingBuffer friendCountAnswers;
    public static RingBuffer outgoingPackets;
    private static RingBuffer matchQueue;
    public static RingBuffer pendingAcks;
    private static RingBuffer passwordReminders;
    /**
     * passwordReminderSent is true only on the pass that flushes the reminders.
     * passwordReminderCounter counts passes while passwordReminderActive is set, and the flush
     * happens once it exceeds passwordReminderLimit.
     */
    public static boolean passwordReminderSent;
    public static boolean passwordReminderActive;
    public static int passwordReminderCounter;
    public static int passwordReminderLimit;
    public static RingBuffer errorMessages;
    public static Hashtable pendingRequests;
    public static boolean syncRequested;
    /**
     * Log entries from requestLog wait here until run copies them into logMessages, once
     * logMessages is empty during a flush.
     */
    private static Vector pendingLogMessages;
    public static Vector logMessages;
    /**
     * logFlushing, logReady, logResetFlag and logEnabled form the log state that run advances each
     * pass. logPendingCount counts requests sent by requestLog minus those acknowledged through
     * logAnswered.
     */
    public static boolean logFlushing;
    public static boolean logReady;
    public static boolean logResetFlag;
    private static boolean logEnabled;
    private static int logFlushTimer;
    private static int logPendingCount;
    /**
     * Groups records by their field 3 through addIncoming, one Vector per distinct type.
     */
    public static Hashtable incomingByType;
    public static Hashtable outgoingByType;
    public static Hashtable mediaByType;
    public static boolean refreshRequested;
    public static Vector refreshQueue;
    public static boolean connecting;
    public static boolean disconnecting;
    /**
     * connectRequests and dataRequests collect outgoing requests; startRetry empties dataRequests
     * at the start of a retry.
     */
    public static RingBuffer connectRequests;
    public static RingBuffer dataRequests;
    /**
     * retryPending becomes true on the pass in which an active retry's timer passes 200;
     * startRetry clears it and arms retryActive.
     */
    public static boolean retryPending;
    public static boolean dataRequestsOpen;
    private static boolean retryActive;
    /**
     * Counts passes while retryActive is set; finishData and finishRetry set it to 200 so the
     * retry ends on the next pass.
     */
    private static int reconnectTimer;
    public static RingBuffer sessionMessages;
    /**
     * Both flags are reset at the start of each pass. Device handling and removeQueued set them,
     * and near the end of the pass matchesChanged makes run call sortMatches and queueChanged
     * makes it call sortQueue.
     */
    private static boolean matchesChanged;
    private static boolean queueChanged;
    /**
     * Carries the last suppression decision across applyMatch calls, because a device absent from
     * alertedDevices leaves it unchanged.
     */
    private static boolean alertSuppressed;
    /**
     * The ReceiveThread started by run; it is replaced by a new one after a failure.
     */
    private static ReceiveThread receiveThread;
    public static boolean uiRefreshPending;
    /**
     * While echoReceived is false, echoCounter grows by one per connected pass and drives the echo
     * probe and the forced reconnect.
     */
    public static boolean echoReceived;
    public static int echoCounter;
    private static int reconnectCount;
    /**
     * The Ready and TimedOut flags are cleared at the start of their section each pass, so each is
     * true only for the pass in which an answer arrived or a wait timed out.
     */
    public static boolean friendsWaiting;
    public static boolean friendsReady;
    public static boolean friendsTimedOut;
    public static boolean friendsAnswerPending;
    public static boolean searchReady;
    public static boolean searchTimedOut;
    public static boolean historyReady;
    public static boolean historyTimedOut;
    public static boolean uploadTimedOut;
    public static boolean alertsReady;
    public static boolean alertsTimedOut;
    public static boolean profileReady;
    public static boolean profileTimedOut;
    /**
     * Each tick counter advances once per pass while the matching ReceiveThread request flag is
     * set. A counter above its limit, 200 for most requests and 10 for alerts, ends the wait as
     * timed out.
     */
    public static int searchTicks;
    public static int friendsTicks;
    private static int alertsTicks;
    public static int profileTicks;
    private static int historyTicks;
    /**
     * True until the first pass that shows ordered history; that first batch is shown in reverse
     * of the order it was queued.
     */
    private static boolean firstHistory;
    /**
     * vibrateTicks counts passes while vibrating is set; the vibrator stops when the count exceeds
     * vibrateLimit.
     */
    public static int vibrateTicks;
    private static int vibrateLimit;
    public static boolean vibrating;
    public static boolean imagePending;
    public static byte[] imageBytes;
    public static Image splashImage;
    /**
     * forceRefresh makes run repaint and set ReceiveThread's reload flags on its pass;
     * forceRefreshSticky only forces a repaint. Each flag clears itself when used.
     */
    public static boolean forceRefresh;
    public static boolean forceRefreshSticky;
    public static boolean flagRefresh;
    public static boolean friendsRemoved;
    public static boolean friendsChanged;
    /**
     * discoveryTicks counts connected passes up to discoveryLimit. onDeviceFound sets it to -1,
     * which stops the count.
     */
    private static int discoveryTicks;
    private static int discoveryLimit;
    public static int onlineFriendCount;
    public static int offlineFriendCount;
    /**
     * When uploadTicks exceeds uploadLimit, run clears ReceiveThread's upload flags and raises
     * uploadTimedOut for one pass.
     */
    private static int uploadTicks;
    private static int uploadLimit;
    public static int statusTicks;
    public static boolean statusReady;
    public static boolean statusTimedOut;
    public static boolean statusChanged;
    public static boolean presenceChanged;
    /**
     * Keys are Integer user ids; requestProfileImage queues a storage command instead of a network
     * request when the id is present.
     */
    public static Hashtable cachedImages;
    /**
     * recordsToStore, commandsToStore and removalsToStore hold work for StorageThread until run
     * hands it over.
     */
    private static Vector recordsToStore;
    private static Vector commandsToStore;
    private static Vector removalsToStore;
    public static boolean flushRequested;
    public static boolean flushPending;
    /**
     * Set by answerProfile and consumed by run, which ends the profile wait on that pass.
     */
    private static boolean profileAnswered;
    public static String lastError;
    private static Vector removedRecentIds;
    /**
     * Shared scratch array that Tools.split fills. Each split overwrites the previous values, so a
     * field needed after another split is first copied to a local, as run does with status before
     * splitting an online record.
     */
    private static String[] fields;
    /**
     * Shared StringBuffer, reset with setLength(0) before each record is built. joinFields and the
     * chat builders return toString results, which stay valid after the next reset.
     */
    private static StringBuffer builder;
    public static boolean userStatusChanged;
    public static String lastStatus;
    /**
     * Truncation limit for the friend lists. run sets it to 1000 just before each check, so the
     * initial value does not bound the lists there.
     */
    private static int maxFriendListSize;
    public static Hashtable friendTexts;
    public static Hashtable messageCache;
    /**
     * Guards the five device buffers so that onDeviceFound adds, and run takes, whole sightings.
     */
    private static Object deviceLock;
    /**
     * Together with newDeviceCount, liteDeviceCount, discoveredCount and removedDeviceCount,
     * tallies sightings, first sightings, repeat sightings, newly queued devices and removals.
     */
    private static int deviceEventCount;
    private static int newDeviceCount;
    private static int liteDeviceCount;
    private static Object pendingLock;
    private static int discoveredCount;
    /**
     * "t" or "f" per device id; applyMatch raises an alert for "t" and suppresses it for "f".
     */
    private static Hashtable alertedDevices;
    private static int removedDeviceCount;
    /**
     * Separate split target for friend answers and markRead, so those splits do not disturb values
     * held in fields.
     */
    private static String[] answerFields;
    /**
     * Sender identity used when a pending friend message targets the local user.
     */
    public static String currentUserId;
    public static String currentUserName;
    /**
     * recordBuilder and recordFields serve match record handling in run and applyMatch, apart from
     * builder and fields.
     */
    private static StringBuffer recordBuilder;
    private static String[] recordFields;
    /**
     * True while sortIncomingMessages reorders the message vectors.
     */
    public static boolean sortingMessages;

    static {
        new RingBuffer(70, 0);
        new RingBuffer(70, 0);
        // Buffers are created in the static initializer, so the static entry points can queue work
        // before any FriendSyncThread exists.
        pendingValues = new RingBuffer(70, 0);
        pendingKeys = new RingBuffer(70, 0);
        userNames = new RingBuffer(70, 0);
        userKeys = new RingBuffer(70, 0);
        userTags = new RingBuffer(70, 0);
        userIds = new RingBuffer(70, 0);
        userAddrs = new RingBuffer(70, 0);
        contactIds = new RingBuffer(70, 0);
        contactNames = new RingBuffer(70, 0);
        contactKeys = new RingBuffer(70, 0);
        messageIds = new RingBuffer(70, 0);
        messageTexts = new RingBuffer(70, 0);
        friendAnswers = new RingBuffer(1000, 0);
        accountIds = new RingBuffer(70, 0);
        accountNames = new RingBuffer(70, 0);
        accountKeys = new RingBuffer(70, 0);
        pendingFriendMessages = new RingBuffer(70, 0);
        alertIds = new RingBuffer(10, 0);
        alertTexts = new RingBuffer(10, 0);
        dismissedAlerts = new RingBuffer(10, 0);
        alertTimes = new RingBuffer(10, 0);
        removedFriendIds = new RingBuffer(10, 0);
        messageBodies = new Vector(100, 50);
        messageDates = new Vector(100, 50);
        messageRead = new Vector(100, 50);
        new Hashtable(100);
        onlineNames = new Vector(100);
        onlineIds = new Vector(100);
        onlineRecords = new Vector(100);
        sendQueue = new RingBuffer(2, 1);
        replyQueue = new RingBuffer(2, 1);
        reportQueue = new RingBuffer(2, 1);
        offlineNames = new Vector(100);
        offlineIds = new Vector(100);
        offlineRecords = new Vector(100);
        sortedOnlineNames = new RingBuffer(1000, 1);
        sortedOnlineIds = new RingBuffer(1000, 1);
        sortedOnlineRecords = new RingBuffer(1000, 1);
        sortedOfflineNames = new RingBuffer(1000, 1);
        sortedOfflineIds = new RingBuffer(1000, 1);
        sortedOfflineRecords = new RingBuffer(1000, 1);
        statusUpdates = new RingBuffer(20, 1);
        friendListChanges = new RingBuffer(20, 1);
        statusChanges = new RingBuffer(10, 1);
        presenceRequests = new RingBuffer(10, 1);
        chatQueueSize = 15;
        receivedMessages = new RingBuffer(40, 1);
        historyQueue = new RingBuffer(15, 0);
        new RingBuffer(15, 1);
        new RingBuffer(15, 1);
        commandQueue = new RingBuffer(5, 1);
        searchResults = new Vector(10);
        searchQueue = new RingBuffer(10, 1);
        new RingBuffer(5, 1);
        new Vector(10);
        new RingBuffer(10, 1);
        // Must come before the three buffers below; a buffer built earlier would read the default
        // 0.
        maxCacheSize = 100;
        missingIds = new RingBuffer(maxCacheSize, 1);
        missingKeys = new RingBuffer(maxCacheSize, 1);
        cacheKeys = new RingBuffer(maxCacheSize, 1);
        unreadableImages = new Vector(30, 20);
        userLastTimestamps = new Hashtable(100);
        userThresholds = new Hashtable(100);
        userIgnored = new Hashtable(100);
        pendingFriends = new Vector(50, 20);
        loadedImages = new Vector(50, 20);
        deletedIds = new Vector(10, 10);
        imageRecords = new Hashtable(16);
        pendingImageRecords = new Vector(3, 3);
        profileImages = new Vector(3, 3);
        friendRecords = new Hashtable(100);
        friendMessages = new Hashtable(20);
        groupNames = new Hashtable(50);
        groupIds = new Hashtable(50);
        userStatuses = new Hashtable(100);
        outgoingMessages = new RingBuffer(3, 1);
        historyItems = new RingBuffer(20, 1);
        maxRecentFriends = 20;
        sortBuffer = new Vector(maxRecentFriends);
        // Holds up to 20 entries and grows by 20 / 2 = 10 when exceeded.
        recentFriends = new Vector(maxRecentFriends, maxRecentFriends / 2);
        new RingBuffer(3, 1);
        new RingBuffer(12, 1);
        new RingBuffer(50, 1);
        pendingSends = new RingBuffer(3, 1);
        selectedFriends = new RingBuffer(12, 1);
        selectedFriendIds = new RingBuffer(12, 1);
        selectionCache = new RingBuffer(12, 1);
        pendingDeletes = new RingBuffer(3, 1);
        profileRequests = new RingBuffer(3, 1);
        reportRequests = new RingBuffer(5, 1);
        new RingBuffer(5, 1);
        newFriendQueue = new RingBuffer(20, 0);
        removedFriendQueue = new RingBuffer(20, 0);
        clearedHistory = new RingBuffer(20, 1);
        pendingBlocks = new RingBuffer(4, 1);
        friendCountAnswers = new RingBuffer(4, 1);
        outgoingPackets = new RingBuffer(4, 1);
        matchQueue = new RingBuffer(20, 1);
        pendingAcks = new RingBuffer(2, 1);
        passwordReminders = new RingBuffer(1, 1);
        passwordReminderSent = false;
        passwordReminderActive = false;
        passwordReminderCounter = 0;
        // With run waiting about 1000 ms per pass, reminders flush once the counter reaches 41,
        // roughly 41 seconds after activation.
        passwordReminderLimit = 40;
        errorMessages = new RingBuffer(50, 1);
        new Hashtable();
        pendingRequests = new Hashtable();
        syncRequested = false;
        pendingLogMessages = new Vector();
        logMessages = new Vector();
        logFlushing = false;
        logReady = false;
        logResetFlag = false;
        logEnabled = true;
        logFlushTimer = 0;
        logPendingCount = 0;
        incomingByType = new Hashtable();
        outgoingByType = new Hashtable();
        mediaByType = new Hashtable();
        refreshRequested = false;
        new Vector();
        refreshQueue = new Vector();
        connecting = false;
        disconnecting = false;
        connectRequests = new RingBuffer(4, 1);
        dataRequests = new RingBuffer(20, 1);
        retryPending = false;
        dataRequestsOpen = false;
        retryActive = false;
        reconnectTimer = 0;
        sessionMessages = new RingBuffer(4, 1);
        new RingBuffer(4, 1);
        matchesChanged = false;
        queueChanged = false;
        alertSuppressed = false;
        receiveThread = null;
        uiRefreshPending = false;
        echoReceived = false;
        echoCounter = 0;
        reconnectCount = 0;
        friendsWaiting = false;
        friendsReady = false;
        friendsTimedOut = false;
        friendsAnswerPending = false;
        searchReady = false;
        searchTimedOut = false;
        historyReady = false;
        historyTimedOut = false;
        uploadTimedOut = false;
        alertsReady = false;
        alertsTimedOut = false;
        profileReady = false;
        profileTimedOut = false;
        searchTicks = 0;
        friendsTicks = 0;
        alertsTicks = 0;
        profileTicks = 0;
        historyTicks = 0;
        firstHistory = true;
        vibrateTicks = 0;
        // Vibration stops on the 11th counted pass.
        vibrateLimit = 10;
        vibrating = false;
        imagePending = false;
        imageBytes = null;
        splashImage = null;
        forceRefresh = false;
        forceRefreshSticky = false;
        flagRefresh = false;
        friendsRemoved = false;
        friendsChanged = false;
        discoveryTicks = 0;
        // With discoveryTicks starting at 0, the forced repaint fires on the 31st connected pass
        // unless a device event arrives first.
        discoveryLimit = 30;
        onlineFriendCount = 0;
        offlineFriendCount = 0;
        uploadTicks = 0;
        uploadLimit = 200;
        statusTicks = 0;
        statusReady = false;
        statusTimedOut = false;
        statusChanged = false;
        presenceChanged = false;
        cachedImages = new Hashtable();
        recordsToStore = new Vector(50);
        commandsToStore = new Vector(50);
        removalsToStore = new Vector(50);
        flushRequested = false;
        flushPending = false;
        profileAnswered = false;
        lastError = "";
        removedRecentIds = new Vector();
        fields = new String[15];
        builder = new StringBuffer(50);
        userStatusChanged = false;
        lastStatus = "";
        maxFriendListSize = 8;
        friendTexts = new Hashtable(20);
        messageCache = new Hashtable(20);
        deviceLock = new Object();
        deviceEventCount = 0;
        newDeviceCount = 0;
        liteDeviceCount = 0;
        pendingLock = new Object();
        discoveredCount = 0;
        alertedDevices = new Hashtable(50);
        removedDeviceCount = 0;
        answerFields = new String[15];
        currentUserId = "";
        currentUserName = "";
        recordBuilder = new StringBuffer(70);
        recordFields = new String[15];
        sortingMessages = false;
    }

    /**
     * Puts a finished packet on errorMessages, one of the buffers run checks. On the next pass run
     * starts a SendThread if none is running and neither network thread has failed.
     */
    public static void send(String packet) {
        errorMessages.add(packet);
    }

    /**
     * Disables logging and drops queued entries. run re-enables logging once its timer passes 200,
     * about 201 passes later, unless expireLog shortens the wait.
     */
    public static void resetLog() {
        logEnabled = false;
        logFlushTimer = 0;
        logFlushing = false;
        pendingLogMessages.removeAllElements();
    }

    /**
     * Balances the increment made by requestLog; run settles a flush as ready only when the count
     * is back to 0.
     */
    public static void logAnswered() {
        logPendingCount--;
    }

    /**
     * Keeps the entry for the log, then sends a "41" packet carrying ChatMIDlet.userId and field 1
     * of the entry. The entry must split into at least two fields.
     */
    public static void requestLog(String entry) {
        pendingLogMessages.addElement(entry);
        Tools.split(entry, fields);
        String targetId = fields[1];
        send(new StringBuffer("41|").append(ChatMIDlet.userId).append("|").append(targetId).toString());
        logPendingCount++;
    }

    /**
     * While logging is disabled, the next pass's increment takes the timer to 201 and re-enables
     * logging at once. While logging is enabled, run resets the timer to 0 instead.
     */
    public static void expireLog() {
        logFlushTimer = 200;
    }

    /**
     * Files a record under its field 3. The first record of a type creates that type's list and
     * later ones are appended, so records keep their arrival order within each type.
     */
    public static void addIncoming(String record) {
        Tools.split(record, fields);
        String type = fields[3];
        Vector list;
        if ((list = (Vector) incomingByType.get(type)) == null) {
            Vector created;
            (created = new Vector()).addElement(record);
            incomingByType.put(type, created);
            return;
        }
        list.addElement(record);
    }

    public static boolean isRetryActive() {
        return retryActive;
    }

    public static void cancelRetry() {
        retryActive = false;
    }

    /**
     * Creates the chat buffers and the image buffer, replacing the static references; when
     * Device.type is 2 the image buffer holds 50 entries instead of 170.
     */
    public FriendSyncThread() {
        chatTargets = new RingBuffer(chatQueueSize, 1);
        chatMessages = new RingBuffer(chatQueueSize, 1);
        int capacity = 170;
        int growth = 170;
        if (Device.type == 2) {
            capacity = 50;
            growth = 50;
        }
        imageBuffer = new ThumbnailBuffer(capacity, growth);
    }

    /**
     * Each iteration is one pass: drain the inbound queues, update the shared state, advance
     * request timers, start helper threads, repaint if anything changed, then wait about a second
     * or reconnect.
     */
    public final void run() {
        while (!AppStart.isClosing()) {
            // Set to 1 by any section that changes what the screen shows, and checked once at the
            // end of the pass.
            int changed = 0;
            presenceChanged = false;
            // Counts connected passes while discovery has not reported. On the pass where the
            // count equals discoveryLimit it forces one repaint; the count then reaches 31 and
            // stops.
            if (ChatMIDlet.connected && discoveryTicks >= 0 && discoveryTicks <= discoveryLimit) {
                if (discoveryTicks == discoveryLimit) {
                    changed = 1;
                }
                discoveryTicks++;
            }
            // Reset here and set later in the pass; the sorts near the end run only when this pass
            // changed the order.
            matchesChanged = false;
            queueChanged = false;
            // Drains each sighting queued by onDeviceFound since the last pass.
            while (!deviceAddresses.isEmpty()) {
                String address;
                String info;
                Integer type;
                Timestamp time;
                String tag;
                // The five takes happen under the same lock as onDeviceFound's five adds, so they
                // cannot interleave with a sighting being queued.
                synchronized (deviceLock) {
                    address = (String) deviceAddresses.take();
                    info = (String) deviceInfos.take();
                    type = (Integer) deviceTypes.take();
                    time = (Timestamp) deviceRecords.take();
                    tag = (String) deviceTags.take();
                }
                Timestamp seenAt = time;
                Integer deviceType = type;
                String name = info;
                String deviceId = address;
                int accepted;
                // Without Bluetooth the sighting is dropped and nothing changes.
                if (!BluetoothState.isAvailable()) {
                    accepted = 0;
                } else {
                    int indexOf;
                    // A device not yet in peerIds gets an entry in all nine peer vectors with
                    // state "100", role "0", record "_def_meet" and flag "f"; a known device only
                    // has its name updated.
                    if ((indexOf = peerIds.indexOf(deviceId)) == -1) {
                        peerIds.addElement(deviceId);
                        peerNames.addElement(name);
                        peerStamps.addElement(deviceType);
                        peerLastSeen.addElement(seenAt);
                        peerSeen.addElement(seenAt);
                        peerStates.addElement("100");
                        peerRoles.addElement("0");
                        peerRecords.addElement("_def_meet");
                        peerFlags.addElement("f");
                    } else {
                        peerNames.setElementAt(name, indexOf);
                    }
                    // A newly appended peer sits at the end, so its index is looked up again here.
                    if (indexOf == -1) {
                        indexOf = peerIds.indexOf(deviceId);
                    }
                    int queuedIndex;
                    // A device not currently queued starts a new queued entry; one already queued
                    // only has its countdown and name refreshed.
                    if ((queuedIndex = queuedIds.indexOf(deviceId)) == -1) {
                        discoveredCount++;
                        queuedIds.addElement(deviceId);
                        queuedNames.addElement(name);
                        queuedStamps.addElement(deviceType);
                        // Time since the device was last known present. For a brand-new peer,
                        // peerSeen equals seenAt, so the gap is 0 and the reused meeting time is
                        // seenAt itself.
                        long elapsed = seenAt.getMillis() - ((Timestamp) peerSeen.elementAt(indexOf)).getMillis();
                        // Example: a device that left 20 minutes ago gives 1,200,000 ms, above
                        // 900,000, so its meeting time becomes seenAt. A device back after 5
                        // minutes keeps its earlier meeting time.
                        Object alerted = alertedDevices.get(deviceId);
                        // a device unseen for more than 15 minutes counts as a new meeting
                        if (elapsed > 900000L) {
                            peerLastSeen.setElementAt(seenAt, indexOf);
                            queuedTimes.addElement(seenAt);
                            // After a long absence the device is marked "t" for alerting. After a
                            // short absence, only a device not yet in the table gets "t"; one
                            // already there gets "f", which applyMatch reads as a reason not to
                            // alert again.
                            if (alerted == null) {
                                alertedDevices.put(deviceId, "t");
                            } else {
                                alertedDevices.put(deviceId, "t");
                            }
                        } else {
                            queuedTimes.addElement(peerLastSeen.elementAt(indexOf));
                            if (alerted == null) {
                                alertedDevices.put(deviceId, "t");
                            } else {
                                alertedDevices.put(deviceId, "f");
                            }
                        }
                        // New queued entries start with state "0", record "_def_meet", flag "f"
                        // and a full countdown of "200".
                        queuedStates.addElement("0");
                        queuedRecords.addElement("_def_meet");
                        queuedFlags.addElement("f");
                        queuedCounters.addElement("200");
                        String newTag = tag;
                        String newName = name;
                        String newId = deviceId;
                        // The new device's id, name and tag go out through the user buffers, which
                        // can let run start a SendThread later in the same pass.
                        sentCount++;
                        userNames.add(newId);
                        userKeys.add(newName);
                        userTags.add(newTag);
                    } else {
                        // Resetting the countdown keeps a device that is still being sighted from
                        // expiring.
                        queuedCounters.setElementAt("200", queuedIndex);
                        if (!queuedNames.elementAt(queuedIndex).equals(name)) {
                            queuedNames.setElementAt(name, queuedIndex);
                        }
                    }
                    accepted = 1;
                }
                int result = accepted;
                // Each accepted sighting requests a repaint and a re-sort of the queued list at
                // the end of the pass.
                if (accepted != 0) {
                    changed = 1;
                    queueChanged = true;
                }
            }
            // Repeat sightings reported while the first was still queued only refresh the
            // countdown of an already queued device; ids not in the queue are ignored.
            while (!liteDeviceAddresses.isEmpty()) {
                String address;
                String deviceId = address = (String) liteDeviceAddresses.take();
                int indexOf;
                if ((indexOf = queuedIds.indexOf(deviceId)) != -1) {
                    queuedCounters.setElementAt("200", indexOf);
                }
            }
            // One-shot flag: forces a repaint on this pass and clears itself.
            if (forceRefreshSticky) {
                forceRefreshSticky = false;
                changed = 1;
            }
            // Each request carries a user id in field 1 and a status in field 2. The reply is a
            // "5" chat record with that status, built from the local profile, a match record or an
            // online friend record, depending on who the id belongs to.
            while (!presenceRequests.isEmpty()) {
                String request;
                String entry = request = (String) presenceRequests.take();
                int handled = 0;
                Tools.split(entry, fields);
                // Copied to a local because the branches below split other records into fields.
                String status = fields[2];
                int result;
                // For the local user's own id, the chat record is built from ChatMIDlet's profile
                // and targeted at the local user.
                if (fields[1].equals(ChatMIDlet.userId)) {
                    builder.setLength(0);
                    builder.append("5");
                    builder.append("|");
                    builder.append(ChatMIDlet.userId);
                    builder.append("|");
                    builder.append(ChatMIDlet.userName);
                    builder.append("|");
                    builder.append(ChatMIDlet.userInfo);
                    builder.append("|");
                    builder.append(ChatMIDlet.userExtra);
                    builder.append("|");
                    builder.append(status);
                    builder.append("|");
                    builder.append(ChatMIDlet.clientTag);
                    queueChat(ChatMIDlet.userId, builder.toString());
                    result = 1;
                } else {
                    String groupName;
                    // Ids absent from groupNames are plain friends and are looked up in the online
                    // list only; an offline or unknown friend produces nothing.
                    if ((groupName = (String) groupNames.get(fields[1])) == null) {
                        Tools.split(entry, fields);
                        int indexOf;
                        if ((indexOf = onlineIds.indexOf(fields[1])) != -1) {
                            String friendRecord;
                            // Fields 2 to 5 come from the online record; field 2 is the id that
                            // becomes the chat target and whose image is fetched again.
                            Tools.split(friendRecord = (String) onlineRecords.elementAt(indexOf), fields);
                            builder.setLength(0);
                            builder.append("5");
                            builder.append("|");
                            builder.append(fields[2]);
                            builder.append("|");
                            builder.append(fields[3]);
                            builder.append("|");
                            builder.append(fields[4]);
                            builder.append("|");
                            builder.append(fields[5]);
                            builder.append("|");
                            builder.append(status);
                            builder.append("|");
                            builder.append(ChatMIDlet.clientTag);
                            reloadImage(fields[2]);
                            queueChat(fields[2], builder.toString());
                            handled = 1;
                        }
                        result = handled;
                    } else {
                        // Matched users are looked up in matchKeys first, using fields 3 to 6 of
                        // the match record. The online list serves as a fallback only when no
                        // match entry exists.
                        int found = 0;
                        Tools.split(entry, fields);
                        int indexOf;
                        if ((indexOf = matchKeys.indexOf(fields[1])) != -1) {
                            String matchRecord;
                            Tools.split(matchRecord = (String) matchRecords.elementAt(indexOf), fields);
                            builder.setLength(0);
                            builder.append("5");
                            builder.append("|");
                            builder.append(fields[3]);
                            builder.append("|");
                            builder.append(fields[4]);
                            builder.append("|");
                            builder.append(fields[5]);
                            builder.append("|");
                            builder.append(fields[6]);
                            builder.append("|");
                            builder.append(status);
                            builder.append("|");
                            builder.append(ChatMIDlet.clientTag);
                            reloadImage(fields[3]);
                            queueChat(fields[3], builder.toString());
                            found = 1;
                        }
                        if (found != 0) {
                            result = 1;
                        } else {
                            Tools.split(entry, fields);
                            int onlineIndex;
                            if ((onlineIndex = onlineIds.indexOf(fields[1])) != -1) {
                                String friendRecord;
                                Tools.split(friendRecord = (String) onlineRecords.elementAt(onlineIndex), fields);
                                builder.setLength(0);
                                builder.append("5");
                                builder.append("|");
                                builder.append(fields[2]);
                                builder.append("|");
                                builder.append(fields[3]);
                                builder.append("|");
                                builder.append(fields[4]);
                                builder.append("|");
                                builder.append(fields[5]);
                                builder.append("|");
                                builder.append(status);
                                builder.append("|");
                                builder.append(ChatMIDlet.clientTag);
                                reloadImage(fields[2]);
                                queueChat(fields[2], builder.toString());
                                handled = 1;
                            }
                            result = handled;
                        }
                    }
                }
                // A handled request marks the pass as changed and raises presenceChanged for this
                // pass.
                changed |= result;
                if (result != 0) {
                    presenceChanged = true;
                }
            }
            // Image requests from requestImage are resolved against stored records. Those that
            // cannot be satisfied locally are collected in unreadableImages and passed to
            // cacheKeys for SendThread.
            unreadableImages.removeAllElements();
            while (!missingIds.isEmpty()) {
                Tools.log("userImagesFromRMS.addElement 1");
                String request;
                Tools.log(request = (String) missingIds.take());
                Tools.split(request, fields);
                // Field 1 selects the path: empty or "1" is a plain user image handled below, "3"
                // is a profile image checked against imageRecords, and any other value goes
                // straight to the unreadable list.
                if (fields[1].length() != 0 && !fields[1].equals("1")) {
                    if (fields[1].equals("3")) {
                        String imageRecord;
                        if ((imageRecord = (String) imageRecords.get(fields[0])) != null) {
                            int usable = 1;
                            try {
                                String stored;
                                // The required version is field 2 of the stored record in
                                // userLastTimestamps or, when none exists, the raw value in
                                // userThresholds; if neither is present the record is unusable.
                                if ((stored = (String) userLastTimestamps.get(fields[0])) == null) {
                                    stored = (String) userThresholds.get(fields[0]);
                                    fields[2] = stored;
                                } else {
                                    Tools.split(stored, fields);
                                }
                                if (stored != null) {
                                    int version = Integer.parseInt(fields[2]);
                                    Tools.split(imageRecord, fields);
                                    // Example: a required version of 7 against an image record
                                    // whose field 2 is 5 means the stored image is older, so the
                                    // request is sent to the network instead.
                                    if (version > Integer.parseInt(fields[2])) {
                                        usable = 0;
                                    }
                                } else {
                                    usable = 0;
                                }
                            } catch (NumberFormatException e) {
                                usable = 0;
                            }
                            // A usable record is queued for storage once and a usable record
                            // already queued is dropped; an unusable one is fetched through
                            // cacheKeys.
                            if (!profileImages.contains(imageRecord) && usable != 0) {
                                profileImages.addElement(imageRecord);
                                Tools.log("userProfileImagesFromRMS.addElement");
                                Tools.log(fields[0]);
                                continue;
                            }
                            if (usable == 0) {
                                unreadableImages.addElement(request);
                            }
                            continue;
                        }
                        unreadableImages.addElement(request);
                        continue;
                    }
                    Tools.log("userImagesFromRMS.addElement 4");
                    unreadableImages.addElement(request);
                    continue;
                }
                Tools.log("userImagesFromRMS.addElement 2");
                Object stored;
                // A plain image request is satisfied from the stored record when one exists for
                // field 0; without one, the request goes to the network.
                if ((stored = userLastTimestamps.get(fields[0])) != null) {
                    int load = 0;
                    // Device types 1 and 3 load only for users with a known status who are not
                    // ignored, type 2 only requires a known status, and other types load any
                    // stored record. A record already in loadedImages is not added twice.
                    if (Device.type == 1) {
                        if (!loadedImages.contains(stored) && !userIgnored.containsKey(fields[0]) && userStatuses.containsKey(fields[0])) {
                            load = 1;
                        }
                    } else if (Device.type == 2) {
                        if (!loadedImages.contains(stored) && userStatuses.containsKey(fields[0])) {
                            load = 1;
                        }
                    } else if (Device.type == 3) {
                        if (!loadedImages.contains(stored) && !userIgnored.containsKey(fields[0]) && userStatuses.containsKey(fields[0])) {
                            load = 1;
                        }
                    } else if (!loadedImages.contains(stored)) {
                        load = 1;
                    }
                    if (load != 0) {
                        loadedImages.addElement(stored);
                        Tools.log("userImagesFromRMS.addElement 3");
                        Tools.log(fields[0]);
                    }
                    // A stored record that fails those checks is neither loaded nor fetched in
                    // this pass.
                    continue;
                }
                unreadableImages.addElement(request);
            }
            // Unresolved requests and each id from reloadImage end up in cacheKeys; the scratch
            // list is then cleared so the next pass starts empty.
            for (int index = 0; index < unreadableImages.size(); index++) {
                String request = (String) unreadableImages.elementAt(index);
                cacheKeys.add(request);
            }
            unreadableImages.removeAllElements();
            while (!missingKeys.isEmpty()) {
                Object key = missingKeys.take();
                cacheKeys.add(key);
            }
            // A SendThread is started only when neither network thread has failed, none is
            // running, and at least one outbound queue holds work or an image is pending.
            if (!SendThread.failed && !ReceiveThread.failed && (!accountIds.isEmpty() || !userNames.isEmpty() || !userIds.isEmpty() || !contactNames.isEmpty() || !contactIds.isEmpty() || !alertIds.isEmpty() || !alertTexts.isEmpty() || !alertTimes.isEmpty() || !messageTexts.isEmpty()
                    || !commandQueue.isEmpty() || imagePending || !cacheKeys.isEmpty() || !outgoingMessages.isEmpty() || !pendingSends.isEmpty() || !messageIds.isEmpty() || !sendQueue.isEmpty() || !replyQueue.isEmpty() || !pendingDeletes.isEmpty()
                    || !reportRequests.isEmpty() || !writeQueue.isEmpty() || !clearedHistory.isEmpty() || !pendingBlocks.isEmpty() || !outgoingPackets.isEmpty() || !connectRequests.isEmpty() || !pendingAcks.isEmpty() || !sessionMessages.isEmpty() || !reportQueue.isEmpty()
                    || !errorMessages.isEmpty()) && !SendThread.running) {
                // Marked running before start, so later passes do not start a second sender while
                // this one is alive.
                SendThread.running = true;
                SendThread sender;
                (sender = new SendThread()).start();
            }
            // passwordReminderSent is true only on the flush pass. With the limit at 40, the 41st
            // active pass shows an empty reminder first and then each queued one.
            passwordReminderSent = false;
            if (passwordReminderActive) {
                passwordReminderCounter++;
                Tools.log("GetRemaindPasswordCounter");
                Tools.logNumber(passwordReminderCounter);
                if (passwordReminderCounter > passwordReminderLimit) {
                    passwordReminderActive = false;
                    passwordReminderCounter = 0;
                    passwordReminderSent = true;
                    changed = 1;
                    Device.showReminder("");
                    while (!passwordReminders.isEmpty()) {
                        String reminder;
                        Device.showReminder(reminder = (String) passwordReminders.take());
                        changed = 1;
                    }
                }
            }
            // With vibrateLimit at 10, the 11th counted pass stops the vibrator, resets the count
            // and refreshes the main screen.
            if (vibrating && ++vibrateTicks > vibrateLimit) {
                vibrateTicks = 0;
                vibrating = false;
                Vibrator.stop();
                MainScreen.refresh();
            }
            // queueMatch added keys and values in pairs, so taking one of each keeps them aligned.
            while (!pendingKeys.isEmpty()) {
                applyMatch((String) pendingKeys.take(), (String) pendingValues.take());
                changed = 1;
            }
            // Each match record holds a leading field 0 and a device id in field 1 ahead of the
            // payload; the payload is split on its own after both leading fields and their
            // separators are cut off.
            while (!matchQueue.isEmpty()) {
                String record = (String) matchQueue.take();
                String copy = record;
                String source = record;
                Tools.split(record, recordFields);
                String deviceId = recordFields[1];
                String rest;
                // Example: for "7|AB|p0|p1|..." the cut starts at 1 + 2 + 2 = 5, leaving
                // "p0|p1|...".
                Tools.split(rest = source.substring(recordFields[0].length() + recordFields[1].length() + 2), recordFields);
                String state = recordFields[0];
                String role = recordFields[2];
                String key = recordFields[3];
                String name = recordFields[4];
                String sex = recordFields[5];
                Integer stamp = Numbers.NONE;
                int isMatch;
                Timestamp time;
                // Both kinds take their time from field 11. A field 5 other than "m" or "f" marks
                // a plain peer whose stamp and name come from fields 12 and 13; a match keeps the
                // name from field 4 and the stamp stays Numbers.NONE.
                if (!sex.equals("m") && !sex.equals("f")) {
                    isMatch = 0;
                    time = new Timestamp(recordFields[11]);
                    stamp = Numbers.parse(recordFields[12]);
                    name = recordFields[13];
                } else {
                    isMatch = 1;
                    time = new Timestamp(recordFields[11]);
                }
                // Field 14 replaces field 11 before fields 0 to 13 are joined again, so the stored
                // record has 14 fields and no longer carries the time.
                recordFields[11] = recordFields[14];
                recordBuilder.setLength(0);
                recordBuilder.append(recordFields[0]);
                recordBuilder.append("|");
                recordBuilder.append(recordFields[1]);
                recordBuilder.append("|");
                recordBuilder.append(recordFields[2]);
                recordBuilder.append("|");
                recordBuilder.append(recordFields[3]);
                recordBuilder.append("|");
                recordBuilder.append(recordFields[4]);
                recordBuilder.append("|");
                recordBuilder.append(recordFields[5]);
                recordBuilder.append("|");
                recordBuilder.append(recordFields[6]);
                recordBuilder.append("|");
                recordBuilder.append(recordFields[7]);
                recordBuilder.append("|");
                recordBuilder.append(recordFields[8]);
                recordBuilder.append("|");
                recordBuilder.append(recordFields[9]);
                recordBuilder.append("|");
                recordBuilder.append(recordFields[10]);
                recordBuilder.append("|");
                recordBuilder.append(recordFields[11]);
                recordBuilder.append("|");
                recordBuilder.append(recordFields[12]);
                recordBuilder.append("|");
                recordBuilder.append(recordFields[13]);
                String joined = recordBuilder.toString();
                int indexOf;
                // Plain peers are added only when unknown. Matches go to the match vectors
                // instead, and their image is requested when imageBuffer lacks the key in field 3.
                if ((indexOf = peerIds.indexOf(deviceId)) == -1 && isMatch == 0) {
                    peerIds.addElement(deviceId);
                    peerNames.addElement(name);
                    peerStamps.addElement(stamp);
                    peerLastSeen.addElement(time);
                    peerSeen.addElement(time);
                    peerRoles.addElement(role);
                    peerRecords.addElement(joined);
                    peerStates.addElement(state);
                    peerFlags.addElement("f");
                }
                if (isMatch != 0) {
                    int matchIndex;
                    if ((matchIndex = matchIds.indexOf(deviceId)) == -1) {
                        matchIds.addElement(deviceId);
                        matchNames.addElement(name);
                        matchStamps.addElement(stamp);
                        matchTimes.addElement(time);
                        matchSeen.addElement(time);
                        matchStates.addElement(state);
                        matchKeys.addElement(key);
                        matchRoles.addElement(role);
                        matchRecords.addElement(joined);
                    }
                    if (!imageBuffer.containsKey(key)) {
                        requestImage(key);
                    }
                }
                changed = 1;
            }
            // Watched ids are counted down once per pass while they are still queued; watched ids
            // that are no longer queued stay in the list untouched.
            for (int index = 0; index < pendingIds.size(); index++) {
                String pending;
                String deviceId = pending = (String) pendingIds.elementAt(index);
                int indexOf;
                if ((indexOf = queuedIds.indexOf(deviceId)) != -1) {
                    String flag = (String) queuedFlags.elementAt(indexOf);
                    int expired = 0;
                    // A matched device ("t") expires when its countdown reaches 0, 200 passes
                    // after its last sighting. Any other device expires when the countdown drops
                    // to 90, which takes 110 passes from 200.
                    if (flag.equals("t")) {
                        String counter;
                        int ticks = Integer.parseInt(counter = (String) queuedCounters.elementAt(indexOf));
                        if (--ticks <= 0) {
                            expired = 1;
                        } else {
                            queuedCounters.setElementAt(String.valueOf(ticks), indexOf);
                        }
                    } else {
                        String counter;
                        int ticks = Integer.parseInt(counter = (String) queuedCounters.elementAt(indexOf));
                        if (--ticks <= 90) {
                            expired = 1;
                        } else {
                            queuedCounters.setElementAt(String.valueOf(ticks), indexOf);
                        }
                    }
                    // The id leaves the watch list, and the index steps back so the element
                    // shifted into this slot is not skipped; removeDevice queues the actual
                    // removal for the drain below.
                    if (expired != 0) {
                        pendingIds.removeElement(deviceId);
                        index--;
                        removeDevice(deviceId);
                    }
                }
            }
            // Removes each queued device listed in removedIds, marking the pass as changed when an
            // entry was actually present.
            while (!removedIds.isEmpty()) {
                String deviceId;
                boolean removed;
                if (removed = removeQueued(deviceId = (String) removedIds.take())) {
                    changed = 1;
                }
            }
            // Ids are moved here only after the drain above, so they are removed on the next pass;
            // duplicates are skipped.
            while (!removedQueue.isEmpty()) {
                Object deviceId = removedQueue.take();
                if (-1 == removedIds.indexOf(deviceId)) {
                    removedIds.add(deviceId);
                }
            }
            // Friend list request: run counts passes while it is requested, completes it on
            // receipt and times it out after more than 200 passes. In both cases friendsReady is
            // true for that one pass.
            if (ReceiveThread.friendsRequested) {
                friendsTicks++;
            }
            friendsReady = false;
            if (ReceiveThread.friendsReceived) {
                ReceiveThread.friendsLoading = false;
                ReceiveThread.friendsReceived = false;
                changed = 1;
                friendsReady = true;
                friendsWaiting = false;
                friendsTicks = 0;
            }
            friendsTimedOut = false;
            if (friendsTicks > 200) {
                ReceiveThread.friendsLoading = false;
                ReceiveThread.friendsReceived = false;
                ReceiveThread.friendsRequested = false;
                friendsTicks = 0;
                friendsReady = true;
                friendsTimedOut = true;
                friendsWaiting = false;
                changed = 1;
            }
            // Pending friend messages are delivered only on a ready pass; after a timeout they are
            // taken and discarded.
            if (friendsReady) {
                while (!pendingFriendMessages.isEmpty()) {
                    String message = (String) pendingFriendMessages.take();
                    if (!friendsTimedOut) {
                        String copy = message;
                        Tools.split(message, recordFields);
                        String targetId;
                        if ((targetId = recordFields[1]) != null) {
                            // A message targeted at the local user is delivered under
                            // currentUserId, with currentUserId and currentUserName as sender;
                            // others go to their target with the local user as sender.
                            if (targetId.equals(ChatMIDlet.userId)) {
                                String packet;
                                // The delivered text starts with an empty field, followed by
                                // sender id, sender name, the local id, field 3, an empty field
                                // and field 2.
                                deliver(packet = new StringBuffer("|").append(currentUserId).append("|").append(currentUserName).append("|").append(recordFields[1])
                                        .append("|").append(recordFields[3]).append("|").append("|").append(recordFields[2]).toString(), currentUserId);
                                continue;
                            }
                            String packet;
                            deliver(packet = new StringBuffer("|").append(ChatMIDlet.userId).append("|").append(ChatMIDlet.userName).append("|")
                                    .append(ChatMIDlet.userId).append("|").append(recordFields[3]).append("|").append("|").append(recordFields[2])
                                    .toString(), targetId);
                        }
                    }
                }
            }
            // Friend answers are processed only after ReceiveThread has flagged them;
            // answerFields[1] is the status, [2] the id, [3] the name and [8] the image version.
            if (ReceiveThread.friendsAnswered) {
                ReceiveThread.friendsAnswered = false;
                changed = 1;
                searchReady = true;
                searchTicks = 0;
                while (!friendAnswers.isEmpty()) {
                    String answer = (String) friendAnswers.take();
                    String copy = answer;
                    String source = answer;
                    Tools.split(answer, answerFields);
                    // Field 7 equal to "2" adds the friend to the online or offline vectors;
                    // otherwise the answer goes to the sorted buffers. Statuses other than "1" and
                    // "0" are skipped but still mark the pass as changed.
                    if (answerFields[7].equals("2")) {
                        Tools.log("readFriendsNetAnswer 2");
                        Tools.log(source);
                        if (answerFields[1].equals("1")) {
                            onlineNames.addElement(answerFields[3]);
                            onlineIds.addElement(answerFields[2]);
                            onlineRecords.addElement(source);
                            userStatuses.put(answerFields[2], "1");
                            // Device type 2 fetches an image again only when the advertised
                            // version is newer; other types also send a plain image request when
                            // it is not.
                            if (Device.type == 2) {
                                checkImageNewer(answerFields[2], answerFields[8]);
                            } else {
                                checkImage(answerFields[2], answerFields[8]);
                            }
                        } else if (answerFields[1].equals("0")) {
                            offlineNames.addElement(answerFields[3]);
                            offlineIds.addElement(answerFields[2]);
                            offlineRecords.addElement(source);
                            userStatuses.put(answerFields[2], "0");
                            if (Device.type == 2) {
                                checkImageNewer(answerFields[2], answerFields[8]);
                            } else {
                                checkImage(answerFields[2], answerFields[8]);
                            }
                        }
                    } else if (answerFields[1].equals("1")) {
                        sortedOnlineNames.add(answerFields[3]);
                        sortedOnlineIds.add(answerFields[2]);
                        sortedOnlineRecords.add(source);
                        userStatuses.put(answerFields[2], "1");
                        checkImage(answerFields[2], answerFields[8]);
                    } else if (answerFields[1].equals("0")) {
                        sortedOfflineNames.add(answerFields[3]);
                        sortedOfflineIds.add(answerFields[2]);
                        sortedOfflineRecords.add(source);
                        userStatuses.put(answerFields[2], "0");
                        checkImage(answerFields[2], answerFields[8]);
                    }
                    friendsAnswerPending = false;
                    changed = 1;
                }
            }
            // The result records whether the change concerned the local user or
            // ChatMIDlet.selectedUserId; when several changes arrive in one pass, the last one
            // decides.
            while (!statusChanges.isEmpty()) {
                String change;
                userStatusChanged = applyStatusChange(change = (String) statusChanges.take());
                presenceChanged = true;
                changed = 1;
            }
            // Friend list change entries carry no data used here; they only mark the pass as
            // changed.
            friendsChanged = false;
            while (!friendListChanges.isEmpty()) {
                friendListChanges.take();
                changed = 1;
                friendsChanged = true;
            }
            // Each update stores field 2 as the status of the id in field 1, and moves the friend
            // between the online and offline vectors when the status flips.
            while (!statusUpdates.isEmpty()) {
                String update = (String) statusUpdates.take();
                String copy = update;
                String source = update;
                Tools.split(update, fields);
                userStatuses.put(fields[1], fields[2]);
                int indexOf;
                Tools.logNumber(indexOf = onlineIds.indexOf(fields[1]));
                String status;
                // An online friend whose status becomes "0" has field 1 of its record rewritten
                // and moves to the front of the offline list; the update is split again below
                // because this split overwrote fields.
                if (indexOf != -1 && (status = fields[2]).equals("0")) {
                    String friendRecord;
                    Tools.split(friendRecord = (String) onlineRecords.elementAt(indexOf), fields);
                    fields[1] = status;
                    String joined = joinFields();
                    onlineNames.removeElementAt(indexOf);
                    onlineIds.removeElementAt(indexOf);
                    onlineRecords.removeElementAt(indexOf);
                    offlineNames.insertElementAt(fields[3], 0);
                    offlineIds.insertElementAt(fields[2], 0);
                    offlineRecords.insertElementAt(joined, 0);
                }
                Tools.split(source, fields);
                int offlineIndex;
                Tools.logNumber(offlineIndex = offlineIds.indexOf(fields[1]));
                String newStatus;
                if (offlineIndex != -1 && (newStatus = fields[2]).equals("1")) {
                    String offlineRecord;
                    Tools.split(offlineRecord = (String) offlineRecords.elementAt(offlineIndex), fields);
                    fields[1] = newStatus;
                    String joinedRecord = joinFields();
                    offlineNames.removeElementAt(offlineIndex);
                    offlineIds.removeElementAt(offlineIndex);
                    offlineRecords.removeElementAt(offlineIndex);
                    onlineNames.insertElementAt(fields[3], 0);
                    onlineIds.insertElementAt(fields[2], 0);
                    onlineRecords.insertElementAt(joinedRecord, 0);
                }
                // Counts are recomputed from the vectors after each update, replacing any value
                // set from friend count answers.
                onlineFriendCount = onlineIds.size();
                offlineFriendCount = offlineIds.size();
                changed = 1;
                friendsChanged = true;
            }
            friendsRemoved = false;
            while (!removedFriendIds.isEmpty()) {
                String friendId;
                dropFriend(friendId = (String) removedFriendIds.take());
                friendsRemoved = true;
                changed = 1;
            }
            // New friends carry the id in field 1 and the status in field 6. They are rebuilt into
            // an 8-field record "17|status|id|name|f3|f4|f5|2" and inserted at the front of the
            // matching list.
            while (!newFriendQueue.isEmpty()) {
                String friend;
                String entry = friend = (String) newFriendQueue.take();
                Tools.log("newFriendFromNet");
                Tools.log(entry);
                Tools.split(entry, fields);
                userStatuses.put(fields[1], fields[6]);
                reloadImage(fields[1]);
                String source = entry;
                if (fields[6].equals("1")) {
                    onlineFriendCount++;
                    Tools.split(source, fields);
                    builder.setLength(0);
                    builder.append("17|");
                    builder.append("1");
                    builder.append("|");
                    builder.append(fields[1]);
                    builder.append("|");
                    builder.append(fields[2]);
                    builder.append("|");
                    builder.append(fields[3]);
                    builder.append("|");
                    builder.append(fields[4]);
                    builder.append("|");
                    builder.append(fields[5]);
                    builder.append("|");
                    builder.append("2");
                    String record = builder.toString();
                    onlineNames.insertElementAt(fields[2], 0);
                    onlineIds.insertElementAt(fields[1], 0);
                    onlineRecords.insertElementAt(record, 0);
                    int size = onlineIds.size();
                    // Lists longer than 1000 entries are cut back with setSize, which drops the
                    // entries at the end.
                    maxFriendListSize = 1000;
                    if (size > maxFriendListSize) {
                        onlineNames.setSize(maxFriendListSize);
                        onlineIds.setSize(maxFriendListSize);
                        onlineRecords.setSize(maxFriendListSize);
                    }
                } else if (fields[6].equals("0")) {
                    offlineFriendCount++;
                    Tools.split(source, fields);
                    builder.setLength(0);
                    builder.append("17|");
                    builder.append("0");
                    builder.append("|");
                    builder.append(fields[1]);
                    builder.append("|");
                    builder.append(fields[2]);
                    builder.append("|");
                    builder.append(fields[3]);
                    builder.append("|");
                    builder.append(fields[4]);
                    builder.append("|");
                    builder.append(fields[5]);
                    builder.append("|");
                    builder.append("2");
                    String record = builder.toString();
                    offlineNames.insertElementAt(fields[2], 0);
                    offlineIds.insertElementAt(fields[1], 0);
                    offlineRecords.insertElementAt(record, 0);
                    int size = offlineIds.size();
                    maxFriendListSize = 1000;
                    if (size > maxFriendListSize) {
                        offlineNames.setSize(maxFriendListSize);
                        offlineIds.setSize(maxFriendListSize);
                        offlineRecords.setSize(maxFriendListSize);
                    }
                }
                matchKeys.indexOf(fields[1]);
                friendsChanged = true;
                changed = 1;
            }
            while (!removedFriendQueue.isEmpty()) {
                String friendId;
                dropFriend(friendId = (String) removedFriendQueue.take());
                friendsChanged = true;
                friendsRemoved = true;
                changed = 1;
            }
            // Dismissed alerts are emptied each pass without further use here.
            while (!dismissedAlerts.isEmpty()) {
                dismissedAlerts.take();
            }
            // Search request cycle, following the friend list pattern; a timeout also clears
            // friendsAnswerPending.
            if (ReceiveThread.searchRequested) {
                searchTicks++;
            }
            searchReady = false;
            if (ReceiveThread.searchReceived) {
                ReceiveThread.searchReceived = false;
                changed = 1;
                searchReady = true;
                searchTicks = 0;
            }
            searchTimedOut = false;
            if (searchTicks > 200) {
                ReceiveThread.searchReceived = false;
                ReceiveThread.searchRequested = false;
                searchTicks = 0;
                searchReady = true;
                searchTimedOut = true;
                friendsAnswerPending = false;
                changed = 1;
            }
            // Results are appended on the ready pass and the image for field 1 is requested; after
            // a timeout the results are discarded.
            if (searchReady) {
                while (!searchQueue.isEmpty()) {
                    String result = (String) searchQueue.take();
                    if (!searchTimedOut) {
                        String item = result;
                        searchResults.addElement(item);
                        Tools.split(item, fields);
                        requestImage(fields[1]);
                    }
                }
            }
            // History request cycle, following the same pattern with a 200-pass limit.
            if (ReceiveThread.historyRequested) {
                historyTicks++;
            }
            historyReady = false;
            if (ReceiveThread.historyReceived) {
                ReceiveThread.historyLoading = false;
                ReceiveThread.historyReceived = false;
                changed = 1;
                historyReady = true;
                historyTicks = 0;
            }
            historyTimedOut = false;
            if (historyTicks > 200) {
                ReceiveThread.historyLoading = false;
                ReceiveThread.historyReceived = false;
                ReceiveThread.historyRequested = false;
                historyTicks = 0;
                historyReady = true;
                historyTimedOut = true;
                changed = 1;
            }
            // Items are gathered in take order and then inserted at the front from last to first,
            // so a batch keeps its own order at the top. Example: items A, B, C give A, B, C
            // followed by the older entries.
            if (historyReady && !historyItems.isEmpty()) {
                sortBuffer.removeAllElements();
                while (!historyItems.isEmpty()) {
                    Object item = historyItems.take();
                    if (!historyTimedOut) {
                        sortBuffer.addElement(item);
                    }
                }
                int size;
                for (int index = (size = sortBuffer.size()) - 1; index >= 0; index--) {
                    String entry;
                    String item = entry = (String) sortBuffer.elementAt(index);
                    int recentSize;
                    // When the list is full its last entry is dropped, even when the item turns
                    // out to be present already.
                    if ((recentSize = recentFriends.size()) >= maxRecentFriends) {
                        recentFriends.removeElementAt(recentSize - 1);
                    }
                    if (-1 == recentFriends.indexOf(item)) {
                        recentFriends.insertElementAt(item, 0);
                        Tools.split(item, fields);
                        if (!imageBuffer.containsKey(fields[1])) {
                            requestImage(fields[1]);
                        }
                    }
                }
            }
            // Each queued id removes every recent entry whose field 11 matches it; the id is taken
            // off the head once handled.
            while (removedRecentIds.size() > 0) {
                String messageId;
                boolean removed;
                if (removed = removeRecentItems(messageId = (String) removedRecentIds.elementAt(0))) {
                    changed = 1;
                    historyReady = true;
                }
                removedRecentIds.removeElementAt(0);
            }
            uploadTimedOut = false;
            if (uploadTicks > uploadLimit) {
                ReceiveThread.uploadRequested = false;
                ReceiveThread.uploadLoading = false;
                ReceiveThread.uploadReceived = false;
                uploadTicks = 0;
                uploadTimedOut = true;
                changed = 1;
            }
            // A send that stays not ready for more than 10 passes is forced ready: the counter
            // reaches 11 on the 11th pass, resets and sets sendReady.
            if (!ReceiveThread.sendReady) {
                if (++ReceiveThread.sendWaitTicks > 10) {
                    ReceiveThread.sendWaitTicks = 0;
                    ReceiveThread.sendReady = true;
                }
            } else {
                ReceiveThread.sendWaitTicks = 0;
            }
            // logResetFlag is true only on the pass that re-enables logging after the disable
            // timer expires.
            logResetFlag = false;
            if (!logEnabled) {
                if (++logFlushTimer > 200) {
                    logFlushTimer = 0;
                    logEnabled = true;
                    logFlushing = false;
                    logResetFlag = true;
                    logReady = true;
                    changed = 1;
                }
            } else {
                logFlushTimer = 0;
            }
            // A flush moves pending entries into logMessages once that list is empty. The flush
            // then stays open while requests remain unanswered, and otherwise finishes as ready.
            if (logFlushing) {
                if (logMessages.size() == 0) {
                    logFlushing = false;
                    logEnabled = true;
                    logMessages.removeAllElements();
                    int size = pendingLogMessages.size();
                    for (int index = 0; index < size; index++) {
                        Object entry = pendingLogMessages.elementAt(index);
                        logMessages.addElement(entry);
                    }
                    pendingLogMessages.removeAllElements();
                    logResetFlag = false;
                    logReady = true;
                }
                if (logPendingCount != 0) {
                    logFlushing = true;
                    logEnabled = true;
                    logResetFlag = false;
                    logReady = false;
                } else {
                    logFlushing = false;
                    logEnabled = true;
                    logResetFlag = false;
                    logReady = true;
                    changed = 1;
                }
            }
            // Status request cycle; statusChanged reports whether ReceiveThread saw a change or
            // was still loading when the answer arrived.
            if (ReceiveThread.statusRequested) {
                statusTicks++;
            }
            statusReady = false;
            statusChanged = false;
            if (ReceiveThread.statusReceived) {
                if (ReceiveThread.statusChanged || ReceiveThread.statusLoading) {
                    statusChanged = true;
                }
                ReceiveThread.statusLoading = false;
                ReceiveThread.statusReceived = false;
                changed = 1;
                statusReady = true;
                statusTicks = 0;
            }
            statusTimedOut = false;
            if (statusTicks > 200) {
                ReceiveThread.statusLoading = false;
                ReceiveThread.statusReceived = false;
                ReceiveThread.statusRequested = false;
                statusTicks = 0;
                statusChanged = false;
                statusReady = true;
                statusTimedOut = true;
                changed = 1;
            }
            // Same 10-pass forcing as sendReady, applied to polling.
            if (!ReceiveThread.pollReady) {
                if (++ReceiveThread.pollWaitTicks > 10) {
                    ReceiveThread.pollWaitTicks = 0;
                    ReceiveThread.pollReady = true;
                }
            } else {
                ReceiveThread.pollWaitTicks = 0;
            }
            // Alerts use a much shorter wait: the 11th pass without an answer ends it as timed
            // out.
            if (ReceiveThread.alertsRequested) {
                alertsTicks++;
            }
            alertsReady = false;
            if (ReceiveThread.alertsReceived) {
                ReceiveThread.alertsLoading = false;
                ReceiveThread.alertsReceived = false;
                changed = 1;
                alertsReady = true;
                alertsTicks = 0;
            }
            alertsTimedOut = false;
            if (alertsTicks > 10) {
                ReceiveThread.alertsLoading = false;
                ReceiveThread.alertsReceived = false;
                ReceiveThread.alertsRequested = false;
                alertsTicks = 0;
                alertsReady = true;
                alertsTimedOut = true;
                changed = 1;
            }
            // On a ready alerts pass the new selections replace selectedFriendIds, and an image is
            // requested for field 1 when field 3 is non-empty and no image is held.
            if (alertsReady && !selectedFriends.isEmpty()) {
                selectedFriendIds.clear();
                selectionCache.clear();
                while (!selectedFriends.isEmpty()) {
                    String selection;
                    String item = selection = (String) selectedFriends.take();
                    selectedFriendIds.add(item);
                    Tools.split(item, fields);
                    if (fields[3].length() > 0 && !imageBuffer.containsKey(fields[1])) {
                        requestImage(fields[1]);
                    }
                }
            }
            // Unordered history is shown as it is taken. Ordered history waits for
            // ReceiveThread.historyAvailable; the first batch is then shown in reverse order of
            // arrival, later batches in arrival order.
            if (!ReceiveThread.historyOrdered) {
                while (!historyQueue.isEmpty()) {
                    String message;
                    showHistoryMessage(message = (String) historyQueue.take(), true);
                    presenceChanged = true;
                    changed = 1;
                }
            } else if (firstHistory && ReceiveThread.historyAvailable) {
                firstHistory = false;
                Vector ordered = new Vector(historyQueue.size());
                while (!historyQueue.isEmpty()) {
                    ordered.addElement((String) historyQueue.take());
                    changed = 1;
                }
                int size;
                Tools.logNumber(size = ordered.size());
                for (int index = size - 1; index >= 0; index--) {
                    String message;
                    showHistoryMessage(message = (String) ordered.elementAt(index), true);
                }
            } else if (ReceiveThread.historyAvailable) {
                while (!historyQueue.isEmpty()) {
                    String message;
                    showHistoryMessage(message = (String) historyQueue.take(), true);
                    presenceChanged = true;
                    changed = 1;
                }
            }
            // Field 2 selects the online ("1") or offline ("0") count and field 1 carries the
            // number; a non-numeric number leaves the count unchanged.
            while (!friendCountAnswers.isEmpty()) {
                String answer = (String) friendCountAnswers.take();
                String copy = answer;
                String source = answer;
                Tools.split(answer, fields);
                if (fields[2].equals("1")) {
                    try {
                        onlineFriendCount = Integer.parseInt(fields[1]);
                    } catch (NumberFormatException e) {}
                } else if (fields[2].equals("0")) {
                    try {
                        offlineFriendCount = Integer.parseInt(fields[1]);
                    } catch (NumberFormatException e) {}
                }
                changed = 1;
            }
            // An active retry ends after more than 200 passes, or on the next pass after
            // finishData or finishRetry set the timer to 200, leaving retryPending true.
            if (retryActive && ++reconnectTimer > 200) {
                retryActive = false;
                retryPending = true;
                reconnectTimer = 0;
                changed = 1;
            }
            // Only the last message taken in the pass is kept.
            while (!inputQueue.isEmpty()) {
                String message = (String) inputQueue.take();
                String copy = message;
                String source = message;
                lastMessage = message;
                hasLastMessage = true;
            }
            // While connected or while an echo is pending, the ReceiveThread is started if absent
            // and echoCounter grows each pass without an echo reply. At 150 an echo is sent; above
            // 170 the connection is closed, the counter reset and another echo queued.
            if (ChatMIDlet.connected || echoPending) {
                if (receiveThread == null) {
                    (receiveThread = new ReceiveThread()).start();
                }
                if (!echoReceived) {
                    echoCounter++;
                }
                if (echoCounter == 150) {
                    sendControl("echo");
                }
                if (echoCounter > 170) {
                    echoCounter = 0;
                    ChatMIDlet.closeConnection();
                    sendControl("echo");
                }
            }
            if (matchesChanged) {
                sortMatches();
            }
            if (queueChanged) {
                sortQueue();
            }
            // refreshNeeded is true only for the pass in which uiRefreshPending was found set.
            if (uiRefreshPending) {
                uiRefreshPending = false;
                ChatMIDlet.refreshNeeded = true;
                changed = 1;
            } else {
                ChatMIDlet.refreshNeeded = false;
            }
            flagRefresh = false;
            // A forced refresh tells ReceiveThread to reload the list, the statuses and the
            // images.
            if (forceRefresh) {
                forceRefresh = false;
                changed = 1;
                flagRefresh = true;
                ReceiveThread.reloadList = true;
                ReceiveThread.reloadStatus = true;
                ReceiveThread.reloadImages = true;
            }
            // Work is handed over only while no StorageThread runs. Each list is emptied from its
            // end, so items reach StorageThread in reverse order; for example a, b, c arrive as c,
            // b, a.
            if (!StorageThread.running) {
                int queued = 0;
                while (!pendingFriends.isEmpty()) {
                    queued = 1;
                    int last = pendingFriends.size() - 1;
                    Object item = pendingFriends.lastElement();
                    pendingFriends.removeElementAt(last);
                    StorageThread.pendingUsers.addElement(item);
                }
                while (!loadedImages.isEmpty()) {
                    queued = 1;
                    int last = loadedImages.size() - 1;
                    Object item = loadedImages.lastElement();
                    loadedImages.removeElementAt(last);
                    StorageThread.pendingImages.addElement(item);
                }
                while (!pendingImageRecords.isEmpty()) {
                    queued = 1;
                    int last = pendingImageRecords.size() - 1;
                    Object item = pendingImageRecords.lastElement();
                    pendingImageRecords.removeElementAt(last);
                    StorageThread.pendingItems.addElement(item);
                }
                while (!profileImages.isEmpty()) {
                    queued = 1;
                    int last = profileImages.size() - 1;
                    Object item = profileImages.lastElement();
                    profileImages.removeElementAt(last);
                    StorageThread.pendingProfileImages.addElement(item);
                }
                while (!deletedIds.isEmpty()) {
                    queued = 1;
                    int last = deletedIds.size() - 1;
                    Object item = deletedIds.lastElement();
                    deletedIds.removeElementAt(last);
                    StorageThread.pendingDeletes.addElement(item);
                }
                while (!recordsToStore.isEmpty()) {
                    queued = 1;
                    int last = recordsToStore.size() - 1;
                    StoredRecord record = (StoredRecord) recordsToStore.lastElement();
                    recordsToStore.removeElementAt(last);
                    StorageThread.store(record);
                }
                while (!commandsToStore.isEmpty()) {
                    queued = 1;
                    int last = commandsToStore.size() - 1;
                    String command = (String) commandsToStore.lastElement();
                    commandsToStore.removeElementAt(last);
                    StorageThread.queueCommand(command);
                }
                while (!removalsToStore.isEmpty()) {
                    queued = 1;
                    int last = removalsToStore.size() - 1;
                    String removal = (String) removalsToStore.lastElement();
                    removalsToStore.removeElementAt(last);
                    StorageThread.queueRemoval(removal);
                }
                // Marked running before start, so the next pass does not hand work to a second
                // storage thread.
                if (queued != 0) {
                    StorageThread.running = true;
                    StorageThread storage;
                    (storage = new StorageThread()).start();
                }
            }
            // Profile request cycle: an answer from answerProfile completes it on the next pass,
            // and more than 200 passes without one time it out.
            if (ReceiveThread.profileRequested) {
                profileTicks++;
            }
            profileReady = false;
            profileTimedOut = false;
            if (profileAnswered) {
                profileAnswered = false;
                profileTicks = 0;
                ReceiveThread.profileRequested = false;
                profileReady = true;
                profileTimedOut = false;
                changed = 1;
            }
            // flushPending is true only for the pass after flushRequested was set.
            flushPending = false;
            if (flushRequested) {
                flushRequested = false;
                flushPending = true;
                changed = 1;
            }
            if (profileTicks > 200) {
                profileTicks = 0;
                ReceiveThread.profileRequested = false;
                profileReady = true;
                profileTimedOut = true;
                changed = 1;
            }
            // run does not clear these two flags, so they force a repaint on every pass while set.
            if (refreshRequested) {
                changed = 1;
            }
            if (syncRequested) {
                changed = 1;
            }
            if (changed != 0) {
                String lastId;
                int indexOf;
                // keep the entry with id "1" at the end of the online list
                if (onlineIds.size() > 1 && !(lastId = (String) onlineIds.lastElement()).equals("1") && (indexOf = onlineIds.indexOf("1")) != -1) {
                    // Example: ids [1, 7, 9] become [7, 9, 1], with names and records moved the
                    // same way.
                    Object name = onlineNames.elementAt(indexOf);
                    Object id = onlineIds.elementAt(indexOf);
                    Object record = onlineRecords.elementAt(indexOf);
                    onlineNames.removeElementAt(indexOf);
                    onlineIds.removeElementAt(indexOf);
                    onlineRecords.removeElementAt(indexOf);
                    onlineNames.addElement(name);
                    onlineIds.addElement(id);
                    onlineRecords.addElement(record);
                }
                ChatMIDlet.repaint(true);
            }
            // The normal wait is 1000 ms. After a network thread failure the connection is
            // reopened and the time that took is subtracted, with a floor of 10 ms: a reconnect of
            // 400 ms leaves 600 ms, one of 1500 ms leaves 10 ms.
            try {
                long delay = 1000L;
                if (SendThread.failed || ReceiveThread.failed) {
                    long startTime = System.currentTimeMillis();
                    ChatMIDlet.closeConnection();
                    synchronized (this) {
                        wait(10L);
                    }
                    ChatMIDlet.openConnection(true);
                    reconnectCount++;
                    long endTime;
                    if ((delay = 1000L - ((endTime = System.currentTimeMillis()) - startTime)) < 10L) {
                        delay = 10L;
                    }
                    // The failure flags are cleared and a fresh ReceiveThread replaces the old
                    // reference, so the next pass may again start a SendThread.
                    SendThread.failed = false;
                    ReceiveThread.failed = false;
                    receiveThread = null;
                    (receiveThread = new ReceiveThread()).start();
                }
                // The wait on this ends early if another thread calls notify on this object; an
                // interruption ends the wait and the loop continues.
                synchronized (this) {
                    wait(delay);
                }
            } catch (InterruptedException e) {}
        }
    }

    /**
     * Queued for StorageThread; run passes it to StorageThread.store on a pass where no storage
     * thread is running.
     */
    public static void storeRecord(StoredRecord record) {
        recordsToStore.addElement(record);
    }

    /**
     * The id must parse as an integer, otherwise the request is ignored. A cached image gets a
     * "3|_pr_im|id" command queued for storage; any other id gets a "63|2|id" network request.
     */
    public static void requestProfileImage(String userId) {
        try {
            Integer key = Integer.valueOf(userId);
            if (cachedImages.containsKey(key)) {
                String command;
                String queued = command = new StringBuffer("3|_pr_im|").append(userId).toString();
                commandsToStore.addElement(queued);
                return;
            }
            send(new StringBuffer("63|2|").append(userId).toString());
            return;
        } catch (NumberFormatException e) {
            return;
        }
    }

    public static void report(String message) {
        reportQueue.add(message);
    }

    public static void addSessionMessage(String message) {
        sessionMessages.add(message);
    }

    public static void ack(String message) {
        pendingAcks.add(message);
    }

    public static void addPasswordReminder(String reminder) {
        passwordReminders.add(reminder);
    }

    /**
     * A request is queued only when both ids are non-null and non-empty, in the form
     * "userId|friendId|0".
     */
    public static void clearHistory(String userId, String friendId) {
        if (userId != null && friendId != null && userId.length() > 0 && friendId.length() > 0) {
            String request;
            addClearedHistory(request = new StringBuffer(String.valueOf(userId)).append("|").append(friendId).append("|").append("0").toString());
        }
    }

    /**
     * Starts a new retry window: collected data requests are dropped, the timer restarts, and run
     * ends the window after more than 200 passes.
     */
    public static void startRetry() {
        dataRequests.clear();
        retryPending = false;
        dataRequestsOpen = true;
        reconnectTimer = 0;
        retryActive = true;
    }

    public static void requestConnect(String request) {
        connectRequests.add(request);
    }

    public static void requestData(String request) {
        dataRequests.add(request);
    }

    /**
     * Moves the retry timer to its limit so the window closes on the next pass; dataRequestsOpen
     * is cleared only when some requests were collected.
     */
    public static void finishData() {
        reconnectTimer = 200;
        if (!dataRequests.isEmpty()) {
            dataRequestsOpen = false;
        }
    }

    /**
     * Ends the retry window on the next pass without touching the data requests.
     */
    public static void finishRetry() {
        reconnectTimer = 200;
    }

    /**
     * Queues an id at most once; run copies these ids to cacheKeys without checking stored images,
     * so the image is fetched again.
     */
    public static void reloadImage(String userId) {
        if (-1 == missingKeys.indexOf(userId)) {
            missingKeys.add(userId);
        }
    }

    /**
     * Friend count requests go through pendingBlocks, which lets run start a SendThread.
     */
    private static void requestFriendCount(String request) {
        pendingBlocks.add(request);
    }

    public static void addFriendCount(String answer) {
        friendCountAnswers.add(answer);
    }

    public static void addClearedHistory(String request) {
        clearedHistory.add(request);
    }

    public static void setLastMessage(String message) {
        inputQueue.add(message);
    }

    /**
     * Keyed by field 3 of the record; a record with the same field 3 replaces the earlier one.
     */
    public static void putFriendRecord(String record) {
        Tools.split(record, fields);
        friendRecords.put(fields[3], record);
    }

    /**
     * Only field 1, the friend id, is queued; run passes it to dropFriend and flags the list as
     * changed.
     */
    public static void removeFriend(String record) {
        Tools.split(record, fields);
        removedFriendQueue.add(fields[1]);
    }

    public static void addNewFriend(String record) {
        newFriendQueue.add(record);
    }

    public static void requestReport(String request) {
        reportRequests.add(request);
    }

    /**
     * The answer is queued for sending, and profileAnswered lets run end the profile wait on its
     * next pass.
     */
    public static void answerProfile(String answer) {
        profileRequests.add(answer);
        profileAnswered = true;
    }

    public static void delete(String request) {
        pendingDeletes.add(request);
    }

    public static void addMessageId(String messageId) {
        messageIds.add(messageId);
    }

    public static void sendMessage(String message) {
        outgoingMessages.add(message);
    }

    /**
     * Adds an item only when an equal string is not already waiting.
     */
    public static void addHistoryItem(String item) {
        if (-1 == historyItems.indexOf(item)) {
            historyItems.add(item);
        }
    }

    public static void removeRecent(String messageId) {
        removedRecentIds.addElement(messageId);
    }

    /**
     * Removes every entry whose field 11 equals messageId, stepping the index back after each
     * removal so the shifted element is checked too.
     */
    private static boolean removeRecentItems(String messageId) {
        boolean removed = false;
        for (int index = 0; index < recentFriends.size(); index++) {
            String item;
            Tools.split(item = (String) recentFriends.elementAt(index), fields);
            if (fields[11].equals(messageId)) {
                removed = true;
                recentFriends.removeElementAt(index);
                index--;
            }
        }
        return removed;
    }

    public static void sendLater(String message) {
        pendingSends.add(message);
    }

    public static void selectFriend(String friend) {
        selectedFriends.add(friend);
    }

    /**
     * Queues an id at most once while it waits; run resolves it against stored images first.
     */
    public static void requestImage(String userId) {
        if (-1 == missingIds.indexOf(userId)) {
            missingIds.add(userId);
        }
    }

    public static void addHistory(String message) {
        historyQueue.add(message);
    }

    /**
     * Drops the text up to and including the first "|", queues the rest as a chat message targeted
     * at its field 2, and requests that user's image if it is missing. Example: "9|a|b|c" queues
     * "a|b|c" for target "c"; a message without "|" is ignored.
     */
    private static void showHistoryMessage(String message, boolean stored) {
        int indexOf;
        if ((indexOf = message.indexOf("|")) != -1) {
            indexOf++;
            String body;
            Tools.split(body = message.substring(indexOf), fields);
            chatMessages.add(body);
            chatTargets.add(fields[2]);
            if (!imageBuffer.containsKey(fields[2])) {
                requestImage(fields[2]);
            }
        }
    }

    /**
     * Same trimming as showHistoryMessage, but the body goes to receivedMessages without a target.
     */
    public static void showMessage(String message, boolean stored) {
        int indexOf;
        if ((indexOf = message.indexOf("|")) != -1) {
            indexOf++;
            String body;
            Tools.split(body = message.substring(indexOf), fields);
            receivedMessages.add(body);
            if (!imageBuffer.containsKey(fields[2])) {
                requestImage(fields[2]);
            }
        }
    }

    public static void addCommand(String command) {
        commandQueue.add(command);
    }

    public static void addSearchResult(String result) {
        searchQueue.add(result);
    }

    /**
     * Clears both the queued and the collected results.
     */
    public static void clearSearch() {
        searchQueue.clear();
        searchResults.removeAllElements();
    }

    public static void changeFriendList(String change) {
        friendListChanges.add(change);
    }

    public static void updateStatus(String update) {
        statusUpdates.add(update);
    }

    /**
     * Joins fields 0 to 7 with "|"; any values beyond field 7 left by a longer split are dropped.
     */
    private static String joinFields() {
        builder.setLength(0);
        builder.append(fields[0]);
        builder.append("|");
        builder.append(fields[1]);
        builder.append("|");
        builder.append(fields[2]);
        builder.append("|");
        builder.append(fields[3]);
        builder.append("|");
        builder.append(fields[4]);
        builder.append("|");
        builder.append(fields[5]);
        builder.append("|");
        builder.append(fields[6]);
        builder.append("|");
        builder.append(fields[7]);
        return builder.toString();
    }

    public static void clearSortedOnline() {
        sortedOnlineNames.clear();
        sortedOnlineIds.clear();
        sortedOnlineRecords.clear();
    }

    public static void changeStatus(String change) {
        statusChanges.add(change);
    }

    /**
     * The message and its target are added together so the two chat buffers stay paired.
     */
    private static void queueChat(String targetId, String message) {
        chatMessages.add(message);
        chatTargets.add(targetId);
    }

    public static void requestPresence(String request) {
        presenceRequests.add(request);
    }

    /**
     * Applies one change with the user id in field 1 and the status in field 2. The local user's
     * own change queues a "0" chat record and returns at once. For others it updates statusByUser,
     * friendRecords, the online record and, for matched users, the match, peer and queued records.
     * Returns true for the local user or ChatMIDlet.selectedUserId.
     */
    private static boolean applyStatusChange(String change) {
        boolean ownStatus = false;
        Tools.log("userStatusChange");
        Tools.log(change);
        Tools.split(change, fields);
        String userId = fields[1];
        String status = fields[2];
        if (userId.equals(ChatMIDlet.userId)) {
            builder.setLength(0);
            builder.append("0");
            builder.append("|");
            builder.append(ChatMIDlet.userId);
            builder.append("|");
            builder.append(ChatMIDlet.userName);
            builder.append("|");
            builder.append(ChatMIDlet.userInfo);
            builder.append("|");
            builder.append(ChatMIDlet.userExtra);
            builder.append("|");
            builder.append(status);
            builder.append("|");
            builder.append(ChatMIDlet.clientTag);
            queueChat(ChatMIDlet.userId, builder.toString());
            return true;
        }
        statusByUser.put(userId, status);
        String friendRecord = (String) friendRecords.get(userId);
        Tools.log("tmp_str1");
        Tools.log(friendRecord);
        if (friendRecord != null) {
            // Only a friend with a stored record can set lastStatus and the return flag for the
            // selected user.
            if (userId.equals(ChatMIDlet.selectedUserId)) {
                lastStatus = status;
                ownStatus = true;
            }
            Tools.split(friendRecord, fields);
            // The friend record keeps the status in field 5 and is rebuilt over 8 fields.
            fields[5] = status;
            builder.setLength(0);
            builder.append(fields[0]);
            builder.append("|");
            builder.append(fields[1]);
            builder.append("|");
            builder.append(fields[2]);
            builder.append("|");
            builder.append(fields[3]);
            builder.append("|");
            builder.append(fields[4]);
            builder.append("|");
            builder.append(fields[5]);
            builder.append("|");
            builder.append(fields[6]);
            builder.append("|");
            builder.append(fields[7]);
            String updated = builder.toString();
            friendRecords.put(userId, updated);
            Tools.log("tmp_str1");
            Tools.log(updated);
        }
        Tools.split(change, fields);
        String deviceId;
        Tools.log(deviceId = (String) groupNames.get(fields[1]));
        // A user not in groupNames is a plain friend: only the online record is updated, with the
        // status in field 6, and a chat record is queued for it.
        if (deviceId == null) {
            Tools.split(change, fields);
            int indexOf;
            if ((indexOf = onlineIds.indexOf(fields[1])) != -1) {
                String newStatus = fields[2];
                String onlineRecord;
                Tools.split(onlineRecord = (String) onlineRecords.elementAt(indexOf), fields);
                fields[6] = newStatus;
                builder.setLength(0);
                builder.append(fields[0]);
                builder.append("|");
                builder.append(fields[1]);
                builder.append("|");
                builder.append(fields[2]);
                builder.append("|");
                builder.append(fields[3]);
                builder.append("|");
                builder.append(fields[4]);
                builder.append("|");
                builder.append(fields[5]);
                builder.append("|");
                builder.append(fields[6]);
                builder.append("|");
                builder.append(fields[7]);
                String updated = builder.toString();
                onlineRecords.setElementAt(updated, indexOf);
                builder.setLength(0);
                builder.append("0");
                builder.append("|");
                builder.append(fields[2]);
                builder.append("|");
                builder.append(fields[3]);
                builder.append("|");
                builder.append(fields[4]);
                builder.append("|");
                builder.append(fields[5]);
                builder.append("|");
                builder.append(fields[6]);
                builder.append("|");
                builder.append(ChatMIDlet.clientTag);
                queueChat(fields[2], builder.toString());
            }
            return ownStatus;
        }
        String matchRecord = null;
        int notified = 0;
        Tools.split(change, fields);
        int indexOf;
        // For a matched user, field 9 of the match record takes the status and the record is
        // rebuilt from fields 0 to 9; the chat record uses fields 3 to 6 and the new status.
        if ((indexOf = matchKeys.indexOf(fields[1])) != -1) {
            String newStatus = fields[2];
            String storedRecord;
            Tools.split(storedRecord = (String) matchRecords.elementAt(indexOf), fields);
            fields[9] = newStatus;
            builder.setLength(0);
            builder.append(fields[0]);
            builder.append("|");
            builder.append(fields[1]);
            builder.append("|");
            builder.append(fields[2]);
            builder.append("|");
            builder.append(fields[3]);
            builder.append("|");
            builder.append(fields[4]);
            builder.append("|");
            builder.append(fields[5]);
            builder.append("|");
            builder.append(fields[6]);
            builder.append("|");
            builder.append(fields[7]);
            builder.append("|");
            builder.append(fields[8]);
            builder.append("|");
            builder.append(fields[9]);
            matchRecord = builder.toString();
            matchRecords.setElementAt(matchRecord, indexOf);
            builder.setLength(0);
            builder.append("0");
            builder.append("|");
            builder.append(fields[3]);
            builder.append("|");
            builder.append(fields[4]);
            builder.append("|");
            builder.append(fields[5]);
            builder.append("|");
            builder.append(fields[6]);
            builder.append("|");
            builder.append(fields[9]);
            builder.append("|");
            builder.append(ChatMIDlet.clientTag);
            queueChat(fields[3], builder.toString());
            notified = 1;
        }
        Tools.split(change, fields);
        int onlineIndex;
        if ((onlineIndex = onlineIds.indexOf(fields[1])) != -1) {
            String newStatus = fields[2];
            String onlineRecord;
            Tools.split(onlineRecord = (String) onlineRecords.elementAt(onlineIndex), fields);
            fields[6] = newStatus;
            builder.setLength(0);
            builder.append(fields[0]);
            builder.append("|");
            builder.append(fields[1]);
            builder.append("|");
            builder.append(fields[2]);
            builder.append("|");
            builder.append(fields[3]);
            builder.append("|");
            builder.append(fields[4]);
            builder.append("|");
            builder.append(fields[5]);
            builder.append("|");
            builder.append(fields[6]);
            builder.append("|");
            builder.append(fields[7]);
            String updated = builder.toString();
            onlineRecords.setElementAt(updated, onlineIndex);
            // A friend already notified through its match record is not notified a second time, so
            // a change queues at most one chat record here.
            if (notified == 0) {
                builder.setLength(0);
                builder.append("0");
                builder.append("|");
                builder.append(fields[2]);
                builder.append("|");
                builder.append(fields[3]);
                builder.append("|");
                builder.append(fields[4]);
                builder.append("|");
                builder.append(fields[5]);
                builder.append("|");
                builder.append(fields[6]);
                builder.append("|");
                builder.append(ChatMIDlet.clientTag);
                queueChat(fields[2], builder.toString());
            }
        }
        int peerIndex;
        // The peer and queued entries for the matched device id take matchRecord, the match record
        // rebuilt above.
        if ((peerIndex = peerIds.indexOf(deviceId)) != -1) {
            peerRecords.setElementAt(matchRecord, peerIndex);
        }
        int queuedIndex;
        if ((queuedIndex = queuedIds.indexOf(deviceId)) != -1) {
            queuedRecords.setElementAt(matchRecord, queuedIndex);
        }
        return ownStatus;
    }

    public static void addAlertText(String text) {
        alertTexts.add(text);
    }

    public static void dismissAlert(String alert) {
        dismissedAlerts.add(alert);
    }

    /**
     * The id goes both to alertTimes, for the sender, and to removedFriendIds, which run hands to
     * dropFriend.
     */
    public static void deleteFriend(String friendId) {
        alertTimes.add(friendId);
        removedFriendIds.add(friendId);
    }

    /**
     * Queues two requests, "userId|1" and "userId|0", one for each count; the answers arrive
     * through addFriendCount.
     */
    public static void requestFriendCounts() {
        Tools.log("getFriendsNumber");
        String onlineRequest;
        requestFriendCount(onlineRequest = new StringBuffer(String.valueOf(ChatMIDlet.userId)).append("|").append("1").toString());
        String offlineRequest;
        requestFriendCount(offlineRequest = new StringBuffer(String.valueOf(ChatMIDlet.userId)).append("|").append("0").toString());
    }

    public static void markDeleted(String id) {
        deletedIds.addElement(id);
    }

    /**
     * Forgets the friend's status, stored image record and ignore entry, queues the stored record
     * for deletion, requests fresh counts, and removes the friend from both lists.
     */
    private static void dropFriend(String friendId) {
        userStatuses.remove(friendId);
        String imageRecord = (String) userLastTimestamps.get(friendId);
        userLastTimestamps.remove(friendId);
        userIgnored.remove(friendId);
        if (imageRecord != null && !deletedIds.contains(friendId)) {
            Tools.log("userID_deleteFromFriend_InPhone");
            Tools.log(imageRecord);
            deletedIds.addElement(imageRecord);
        }
        requestFriendCounts();
        int indexOf;
        if ((indexOf = onlineIds.indexOf(friendId)) != -1) {
            onlineNames.removeElementAt(indexOf);
            onlineIds.removeElementAt(indexOf);
            onlineRecords.removeElementAt(indexOf);
        }
        int offlineIndex;
        if ((offlineIndex = offlineIds.indexOf(friendId)) != -1) {
            offlineNames.removeElementAt(offlineIndex);
            offlineIds.removeElementAt(offlineIndex);
            offlineRecords.removeElementAt(offlineIndex);
        }
    }

    public static void addAlertId(String alertId) {
        alertIds.add(alertId);
    }

    /**
     * Appends to the user's buffer, creating a RingBuffer(16, 1) for the first message.
     */
    public static void queueFor(String message, String userId) {
        String key = userId;
        Object existing;
        if ((existing = friendMessages.get(key)) != null) {
            RingBuffer queue;
            (queue = (RingBuffer) existing).add(message);
            return;
        }
        RingBuffer queue;
        (queue = new RingBuffer(16, 1)).add(message);
        friendMessages.put(key, queue);
    }

    /**
     * While a chat is open, the message goes to friendMessages and ReceiveThread's queued count
     * grows; otherwise it is kept in messageCache under the same user id.
     */
    private static void deliver(String message, String userId) {
        if (ChatMIDlet.chatOpen) {
            queueFor(message, userId);
            ReceiveThread.queuedMessageCount++;
            return;
        }
        String key = userId;
        Object existing;
        if ((existing = messageCache.get(key)) != null) {
            RingBuffer queue;
            (queue = (RingBuffer) existing).add(message);
            return;
        }
        RingBuffer queue;
        (queue = new RingBuffer(16, 1)).add(message);
        messageCache.put(key, queue);
    }

    public static void addContact(String name, String key) {
        contactNames.add(name);
        contactKeys.add(key);
    }

    /**
     * Control words reach SendThread through contactIds.
     */
    private static void sendControl(String command) {
        contactIds.add(command);
    }

    /**
     * Called for each sighting; it stops the discovery count and queues the sighting for run.
     * Returns true for an address not already waiting; a repeat before run drains it is recorded
     * once in liteDeviceAddresses and returns false. After run has taken the first sighting, the
     * next one counts as new again.
     */
    public static boolean onDeviceFound(String address, String name, Integer type, Timestamp time, String tag) {
        synchronized (deviceLock) {
            deviceEventCount++;
            Tools.log("deviceInEvent_");
            Tools.log(address);
            Tools.log(name);
            Tools.log(tag);
            Tools.log("deviceInEvent_");
            discoveryTicks = -1;
            int queuedIndex;
            if ((queuedIndex = deviceAddresses.indexOf(address)) == -1) {
                Tools.log("inDeviceEventAddresses.indexOf(address)");
                newDeviceCount++;
                deviceAddresses.add(address);
                deviceInfos.add(name);
                deviceTypes.add(type);
                deviceRecords.add(time);
                deviceTags.add(tag);
                return true;
            }
            int liteIndex;
            if ((liteIndex = liteDeviceAddresses.indexOf(address)) == -1) {
                Tools.log("inLiteEventDeviceEventAddresses.indexOf(address)");
                liteDeviceCount++;
                liteDeviceAddresses.add(address);
            }
            return false;
        }
    }

    /**
     * Queues an id for removal at most once.
     */
    public static void removeDevice(String deviceId) {
        if (-1 == removedIds.indexOf(deviceId)) {
            removedIds.add(deviceId);
        }
    }

    /**
     * Adds under pendingLock; an id already watched is not added again.
     */
    public static void watchDevice(String deviceId) {
        synchronized (pendingLock) {
            if (!pendingIds.contains(deviceId)) {
                pendingIds.addElement(deviceId);
            }
        }
    }

    /**
     * The key and value must be added together, because run takes them as a pair.
     */
    public static void queueMatch(String deviceId, String record) {
        pendingKeys.add(deviceId);
        pendingValues.add(record);
    }

    /**
     * Calls removeQueued on the head entry as many times as there were entries, which forwards
     * known peers through userIds and userAddrs, then empties all eight vectors.
     */
    public static void clearQueue() {
        int size = queuedIds.size();
        for (int index = 0; index < size; index++) {
            String deviceId;
            removeQueued(deviceId = (String) queuedIds.elementAt(0));
        }
        queuedFlags.removeAllElements();
        queuedIds.removeAllElements();
        queuedNames.removeAllElements();
        queuedStamps.removeAllElements();
        queuedTimes.removeAllElements();
        queuedStates.removeAllElements();
        queuedRecords.removeAllElements();
        queuedCounters.removeAllElements();
    }

    /**
     * Returns false when the id is not queued. An unknown peer's entry is simply removed. A known
     * peer gets peerSeen set to now, its matchSeen too when flagged "t", and its id and state
     * forwarded before the entry is removed.
     */
    private static boolean removeQueued(String deviceId) {
        int indexOf;
        if ((indexOf = queuedIds.indexOf(deviceId)) == -1) {
            return false;
        }
        int queuedIndex;
        if ((queuedIndex = queuedIds.indexOf(deviceId)) == -1) {
            return false;
        }
        removedDeviceCount++;
        Timestamp now = new Timestamp(System.currentTimeMillis());
        int peerIndex;
        if ((peerIndex = peerIds.indexOf(deviceId)) == -1) {
            queuedFlags.removeElementAt(queuedIndex);
            queuedIds.removeElementAt(queuedIndex);
            queuedNames.removeElementAt(queuedIndex);
            queuedStamps.removeElementAt(queuedIndex);
            queuedTimes.removeElementAt(queuedIndex);
            queuedStates.removeElementAt(queuedIndex);
            queuedRecords.removeElementAt(queuedIndex);
            queuedCounters.removeElementAt(queuedIndex);
            return true;
        }
        // run measures against this timestamp on the next sighting to apply the 15-minute meeting
        // rule.
        peerSeen.setElementAt(now, peerIndex);
        int matchIndex;
        if (peerFlags.elementAt(peerIndex).equals("t") && (matchIndex = matchIds.indexOf(deviceId)) >= 0) {
            matchSeen.setElementAt(now, matchIndex);
            matchesChanged = true;
        }
        String state = (String) peerStates.elementAt(peerIndex);
        userIds.add(deviceId);
        userAddrs.add(state);
        queuedFlags.removeElementAt(queuedIndex);
        queuedIds.removeElementAt(queuedIndex);
        queuedNames.removeElementAt(queuedIndex);
        queuedStamps.removeElementAt(queuedIndex);
        queuedTimes.removeElementAt(queuedIndex);
        queuedStates.removeElementAt(queuedIndex);
        queuedRecords.removeElementAt(queuedIndex);
        queuedCounters.removeElementAt(queuedIndex);
        return true;
    }

    public static void addMessageText(String text) {
        messageTexts.add(text);
    }

    public static void addFriendAnswer(String answer) {
        friendAnswers.add(answer);
    }

    /**
     * Fetches again when no record is stored, the record's field 2 does not parse, or the
     * advertised version is newer; otherwise it sends a normal image request, which run may
     * satisfy from storage. Example: version "5" against a stored "3" fetches again, while "3"
     * against "5" requests normally.
     */
    private static void checkImage(String userId, String version) {
        String imageRecord;
        if ((imageRecord = (String) userLastTimestamps.get(userId)) == null) {
            reloadImage(userId);
            return;
        }
        try {
            Tools.split(imageRecord, fields);
            if (Integer.parseInt(version) > Integer.parseInt(fields[2])) {
                reloadImage(userId);
                return;
            }
            requestImage(userId);
            return;
        } catch (NumberFormatException e) {
            reloadImage(userId);
            return;
        }
    }

    /**
     * Like checkImage, except that an equal or older version does nothing at all.
     */
    private static void checkImageNewer(String userId, String version) {
        String imageRecord;
        if ((imageRecord = (String) userLastTimestamps.get(userId)) == null) {
            reloadImage(userId);
            return;
        }
        try {
            Tools.split(imageRecord, fields);
            if (Integer.parseInt(version) <= Integer.parseInt(fields[2])) {
                return;
            }
            reloadImage(userId);
            return;
        } catch (NumberFormatException e) {
            reloadImage(userId);
            return;
        }
    }

    /**
     * Returns true when a new fetch was queued: no threshold is stored, the version exceeds the
     * threshold, or a value does not parse.
     */
    public static boolean checkThreshold(String userId, String version) {
        boolean reload = true;
        String threshold;
        if ((threshold = (String) userThresholds.get(userId)) == null) {
            reloadImage(userId);
            return true;
        }
        try {
            if (Integer.parseInt(version) > Integer.parseInt(threshold)) {
                reloadImage(userId);
            } else {
                reload = false;
            }
        } catch (NumberFormatException e) {
            reloadImage(userId);
        }
        return reload;
    }

    /**
     * Rebuilds the sorted online buffers from the online vectors and bubble-sorts them by name
     * with String.compareTo, which orders by character code, so uppercase names come before
     * lowercase ones; at most 10000 passes run. The entry with id "1" is placed last. With fewer
     * than two entries the copy stays as it is.
     */
    public static void sortOnline() {
        clearSortedOnline();
        int size = onlineRecords.size();
        for (int index = 0; index < size; index++) {
            sortedOnlineNames.add(onlineNames.elementAt(index));
            sortedOnlineIds.add(onlineIds.elementAt(index));
            sortedOnlineRecords.add(onlineRecords.elementAt(index));
        }
        if (sortedOnlineNames.size() > 1) {
            Vector names = new Vector(sortedOnlineNames.size());
            Vector ids = new Vector(sortedOnlineIds.size());
            Vector records = new Vector(sortedOnlineRecords.size());
            // rewind and next read the copied entries back in order into plain vectors for
            // swapping.
            sortedOnlineNames.rewind();
            sortedOnlineIds.rewind();
            sortedOnlineRecords.rewind();
            int count = sortedOnlineNames.size();
            for (int index = 0; index < count; index++) {
                names.addElement(sortedOnlineNames.next());
                ids.addElement(sortedOnlineIds.next());
                records.addElement(sortedOnlineRecords.next());
            }
            int swapped = 1;
            int passes = 0;
            while (swapped != 0 && ++passes <= 10000) {
                swapped = 0;
                int last = names.size() - 1;
                for (int index = 0; index < last; index++) {
                    if (((String) names.elementAt(index)).compareTo((String) names.elementAt(index + 1)) > 0) {
                        swapped = 1;
                        int next = index + 1;
                        Object name = names.elementAt(index);
                        names.setElementAt(names.elementAt(next), index);
                        names.setElementAt(name, next);
                        Object id = ids.elementAt(index);
                        ids.setElementAt(ids.elementAt(next), index);
                        ids.setElementAt(id, next);
                        Object record = records.elementAt(index);
                        records.setElementAt(records.elementAt(next), index);
                        records.setElementAt(record, next);
                    }
                }
            }
            sortedOnlineNames.clear();
            sortedOnlineIds.clear();
            sortedOnlineRecords.clear();
            Object specialName = null;
            Object specialId = null;
            Object specialRecord = null;
            for (int index = 0; index < count; index++) {
                if (!ids.elementAt(index).equals("1")) {
                    sortedOnlineNames.add(names.elementAt(index));
                    sortedOnlineIds.add(ids.elementAt(index));
                    sortedOnlineRecords.add(records.elementAt(index));
                } else {
                    Tools.log("vectorID.elementAt(i).equals(SomeUtils.DV_ID)");
                    specialName = names.elementAt(index);
                    specialId = ids.elementAt(index);
                    specialRecord = records.elementAt(index);
                }
            }
            if (specialName != null && specialId != null && specialRecord != null) {
                sortedOnlineNames.add(specialName);
                sortedOnlineIds.add(specialId);
                sortedOnlineRecords.add(specialRecord);
            }
            return;
        }
    }

    /**
     * Same copy and name sort as sortOnline, applied to the offline lists without moving any
     * special id.
     */
    public static void sortOffline() {
        sortedOfflineNames.clear();
        sortedOfflineIds.clear();
        sortedOfflineRecords.clear();
        int size = offlineRecords.size();
        for (int index = 0; index < size; index++) {
            sortedOfflineNames.add(offlineNames.elementAt(index));
            sortedOfflineIds.add(offlineIds.elementAt(index));
            sortedOfflineRecords.add(offlineRecords.elementAt(index));
        }
        if (sortedOfflineNames.size() > 1) {
            Vector names = new Vector(sortedOfflineNames.size());
            Vector ids = new Vector(sortedOfflineIds.size());
            Vector records = new Vector(sortedOfflineRecords.size());
            sortedOfflineNames.rewind();
            sortedOfflineIds.rewind();
            sortedOfflineRecords.rewind();
            int count = sortedOfflineNames.size();
            for (int index = 0; index < count; index++) {
                names.addElement(sortedOfflineNames.next());
                ids.addElement(sortedOfflineIds.next());
                records.addElement(sortedOfflineRecords.next());
            }
            int swapped = 1;
            int passes = 0;
            while (swapped != 0 && ++passes <= 10000) {
                swapped = 0;
                int last = names.size() - 1;
                for (int index = 0; index < last; index++) {
                    if (((String) names.elementAt(index)).compareTo((String) names.elementAt(index + 1)) > 0) {
                        swapped = 1;
                        int next = index + 1;
                        Object name = names.elementAt(index);
                        names.setElementAt(names.elementAt(next), index);
                        names.setElementAt(name, next);
                        Object id = ids.elementAt(index);
                        ids.setElementAt(ids.elementAt(next), index);
                        ids.setElementAt(id, next);
                        Object record = records.elementAt(index);
                        records.setElementAt(records.elementAt(next), index);
                        records.setElementAt(record, next);
                    }
                }
            }
            sortedOfflineNames.clear();
            sortedOfflineIds.clear();
            sortedOfflineRecords.clear();
            for (int index = 0; index < count; index++) {
                sortedOfflineNames.add(names.elementAt(index));
                sortedOfflineIds.add(ids.elementAt(index));
                sortedOfflineRecords.add(records.elementAt(index));
            }
            return;
        }
    }

    public static void addAccount(String id, String name, String key) {
        accountIds.add(id);
        accountNames.add(name);
        accountKeys.add(key);
    }

    public static void addFriendMessage(String message) {
        pendingFriendMessages.add(message);
    }

    public static void addPacket(String packet) {
        outgoingPackets.add(packet);
    }

    public static void addMatchRecord(String record) {
        matchQueue.add(record);
    }

    /**
     * Applies a match record to a known peer. deviceId must be in peerIds, since the index is used
     * unchecked. A non-empty recordFields[4] marks a match: flag "t", a two-way mapping of field 3
     * and the device id, the status from field 10 when present, a new match entry and an image
     * request.
     */
    private static boolean applyMatch(String deviceId, String record) {
        try {
            Tools.split(record, recordFields);
            String state = recordFields[0];
            int indexOf = peerIds.indexOf(deviceId);
            int isNewMatch = 0;
            if (recordFields[4].length() > 0) {
                peerFlags.setElementAt("t", indexOf);
                groupNames.put(recordFields[3], deviceId);
                groupIds.put(deviceId, recordFields[3]);
                if (recordFields[10].length() != 0) {
                    userStatuses.put(recordFields[3], recordFields[10]);
                }
                isNewMatch = 1;
            }
            peerStates.setElementAt(state, indexOf);
            peerRecords.setElementAt(record, indexOf);
            String role = recordFields[2];
            peerRoles.setElementAt(role, indexOf);
            if (isNewMatch != 0) {
                int matchIndex;
                if ((matchIndex = matchIds.indexOf(deviceId)) == -1) {
                    matchIds.addElement(deviceId);
                    matchNames.addElement(peerNames.elementAt(indexOf));
                    matchStamps.addElement(peerStamps.elementAt(indexOf));
                    matchTimes.addElement(peerLastSeen.elementAt(indexOf));
                    matchSeen.addElement(peerSeen.elementAt(indexOf));
                    matchStates.addElement(peerStates.elementAt(indexOf));
                    matchKeys.addElement(recordFields[3]);
                    matchRoles.addElement(peerRoles.elementAt(indexOf));
                    matchRecords.addElement(peerRecords.elementAt(indexOf));
                }
                if (!imageBuffer.containsKey(recordFields[3])) {
                    requestImage(recordFields[3]);
                }
            }
            // For a queued device, the queued state takes the role value and the record is
            // replaced; a match raises an alert unless alertedDevices marks the device "f".
            int queuedIndex;
            if ((queuedIndex = queuedIds.indexOf(deviceId)) >= 0) {
                queuedStates.setElementAt(role, queuedIndex);
                queuedRecords.setElementAt(record, queuedIndex);
                if (recordFields[4].length() > 0) {
                    queuedFlags.setElementAt("t", queuedIndex);
                    // An existing match entry gets the new record here; a new entry already
                    // received it above.
                    if (isNewMatch == 0) {
                        int matchIndex = matchIds.indexOf(deviceId);
                        matchRecords.setElementAt(record, matchIndex);
                    }
                    Object alerted;
                    // A device missing from alertedDevices leaves alertSuppressed as the previous
                    // call set it.
                    if ((alerted = alertedDevices.get(deviceId)) != null) {
                        if (alerted.equals("t")) {
                            alertSuppressed = false;
                        } else {
                            alertSuppressed = true;
                        }
                    }
                    if (!alertSuppressed) {
                        ReceiveThread.alert(1, true, false);
                        alertSuppressed = false;
                    }
                }
            }
        } catch (NumberFormatException e) {}
        return true;
    }

    /**
     * Bubble-sorts the queued vectors by queuedTimes, earliest first, moving all eight together;
     * it stops after a pass without swaps or after 10000 passes.
     */
    private static void sortQueue() {
        int swapped = 1;
        int passes = 0;
        while (swapped != 0 && ++passes <= 10000) {
            swapped = 0;
            int last = queuedTimes.size() - 1;
            for (int index = 0; index < last; index++) {
                long current = ((Timestamp) queuedTimes.elementAt(index)).getMillis();
                long following;
                if ((following = ((Timestamp) queuedTimes.elementAt(index + 1)).getMillis()) < current) {
                    swapped = 1;
                    int next = index + 1;
                    Object id = queuedIds.elementAt(index);
                    queuedIds.setElementAt(queuedIds.elementAt(next), index);
                    queuedIds.setElementAt(id, next);
                    Object name = queuedNames.elementAt(index);
                    queuedNames.setElementAt(queuedNames.elementAt(next), index);
                    queuedNames.setElementAt(name, next);
                    Object stamp = queuedStamps.elementAt(index);
                    queuedStamps.setElementAt(queuedStamps.elementAt(next), index);
                    queuedStamps.setElementAt(stamp, next);
                    Object time = queuedTimes.elementAt(index);
                    queuedTimes.setElementAt(queuedTimes.elementAt(next), index);
                    queuedTimes.setElementAt(time, next);
                    Object state = queuedStates.elementAt(index);
                    queuedStates.setElementAt(queuedStates.elementAt(next), index);
                    queuedStates.setElementAt(state, next);
                    Object record = queuedRecords.elementAt(index);
                    queuedRecords.setElementAt(queuedRecords.elementAt(next), index);
                    queuedRecords.setElementAt(record, next);
                    Object flag = queuedFlags.elementAt(index);
                    queuedFlags.setElementAt(queuedFlags.elementAt(next), index);
                    queuedFlags.setElementAt(flag, next);
                    Object counter = queuedCounters.elementAt(index);
                    queuedCounters.setElementAt(queuedCounters.elementAt(next), index);
                    queuedCounters.setElementAt(counter, next);
                }
            }
        }
    }

    /**
     * Bubble-sorts the match vectors by matchSeen, latest first, swapping all nine together under
     * the same 10000-pass cap.
     */
    private static void sortMatches() {
        int swapped = 1;
        int passes = 0;
        while (swapped != 0 && ++passes <= 10000) {
            swapped = 0;
            int last = matchSeen.size() - 1;
            for (int index = 0; index < last; index++) {
                long current = ((Timestamp) matchSeen.elementAt(index)).getMillis();
                long following;
                if ((following = ((Timestamp) matchSeen.elementAt(index + 1)).getMillis()) > current) {
                    swapped = 1;
                    int next = index + 1;
                    Object name = matchNames.elementAt(index);
                    matchNames.setElementAt(matchNames.elementAt(next), index);
                    matchNames.setElementAt(name, next);
                    Object stamp = matchStamps.elementAt(index);
                    matchStamps.setElementAt(matchStamps.elementAt(next), index);
                    matchStamps.setElementAt(stamp, next);
                    Object time = matchTimes.elementAt(index);
                    matchTimes.setElementAt(matchTimes.elementAt(next), index);
                    matchTimes.setElementAt(time, next);
                    Object seen = matchSeen.elementAt(index);
                    matchSeen.setElementAt(matchSeen.elementAt(next), index);
                    matchSeen.setElementAt(seen, next);
                    Object id = matchIds.elementAt(index);
                    matchIds.setElementAt(matchIds.elementAt(next), index);
                    matchIds.setElementAt(id, next);
                    Object state = matchStates.elementAt(index);
                    matchStates.setElementAt(matchStates.elementAt(next), index);
                    matchStates.setElementAt(state, next);
                    Object key = matchKeys.elementAt(index);
                    matchKeys.setElementAt(matchKeys.elementAt(next), index);
                    matchKeys.setElementAt(key, next);
                    Object role = matchRoles.elementAt(index);
                    matchRoles.setElementAt(matchRoles.elementAt(next), index);
                    matchRoles.setElementAt(role, next);
                    Object record = matchRecords.elementAt(index);
                    matchRecords.setElementAt(matchRecords.elementAt(next), index);
                    matchRecords.setElementAt(record, next);
                }
            }
        }
    }

    /**
     * Marks every message whose field 3 equals messageId as "t"; a null id is ignored.
     */
    public static void markRead(String messageId) {
        if (messageId == null) {
            return;
        }
        int size = messageBodies.size();
        for (int index = 0; index < size; index++) {
            String body;
            Tools.split(body = (String) messageBodies.elementAt(index), answerFields);
            if (answerFields[3].equals(messageId)) {
                messageRead.setElementAt("t", index);
            }
        }
    }

    /**
     * Sorts messages by date, earliest first, then moves entries by read marker while
     * sortingMessages is true. Bubble sort is stable, so dates stay ascending within each marker
     * group.
     */
    public static void sortIncomingMessages() {
        Tools.log("sortIncomingMessagesReadDate");
        sortingMessages = true;
        int swapped = 1;
        int passes = 0;
        while (swapped != 0 && ++passes <= 10000) {
            swapped = 0;
            int last = messageBodies.size() - 1;
            for (int index = 0; index < last; index++) {
                long current = (Long) messageDates.elementAt(index);
                long following;
                if ((following = (Long) messageDates.elementAt(index + 1)) < current) {
                    swapped = 1;
                    int next = index + 1;
                    Object body = messageBodies.elementAt(index);
                    messageBodies.setElementAt(messageBodies.elementAt(next), index);
                    messageBodies.setElementAt(body, next);
                    Object date = messageDates.elementAt(index);
                    messageDates.setElementAt(messageDates.elementAt(next), index);
                    messageDates.setElementAt(date, next);
                    Object read = messageRead.elementAt(index);
                    messageRead.setElementAt(messageRead.elementAt(next), index);
                    messageRead.setElementAt(read, next);
                }
            }
        }
        int readSwapped = 1;
        int readPasses = 0;
        // unread messages move ahead of read ones
        while (readSwapped != 0 && ++readPasses <= 10000) {
            readSwapped = 0;
            int last = messageBodies.size() - 1;
            for (int index = 0; index < last; index++) {
                String currentRead = (String) messageRead.elementAt(index);
                String followingRead = (String) messageRead.elementAt(index + 1);
                // A swap happens only when an "f" entry is followed by a "t" entry, so entries
                // marked "t" move toward the front.
                if (currentRead.equals("f") && followingRead.equals("t")) {
                    readSwapped = 1;
                    int next = index + 1;
                    Object body = messageBodies.elementAt(index);
                    messageBodies.setElementAt(messageBodies.elementAt(next), index);
                    messageBodies.setElementAt(body, next);
                    Object date = messageDates.elementAt(index);
                    messageDates.setElementAt(messageDates.elementAt(next), index);
                    messageDates.setElementAt(date, next);
                    Object read = messageRead.elementAt(index);
                    messageRead.setElementAt(messageRead.elementAt(next), index);
                    messageRead.setElementAt(read, next);
                }
            }
        }
        sortingMessages = false;
    }
}
