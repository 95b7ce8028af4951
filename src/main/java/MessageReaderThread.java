/*
 * Runs a background reader over StartScreen.input that cuts the byte stream into frames. A frame
 * whose first byte is '=' or '?' is a picture frame; any other frame is text and ends at two
 * consecutive zero bytes. Text frames are decoded as UTF-8 and routed by their leading code (such
 * as "9|", "23|" or "39|") to DeviceDB queues, StartScreen fields and the public static flags
 * declared here. rebuildMessage re-splits a message into 50 pipe-separated slots, rewrites one
 * slot through Utils.formatRelativeTime and joins them again; it uses static scratch state, so it
 * must not run on two threads at once. clearPending, the "23|" messages and flushPending together
 * collect entries and write them to history in one batch, while startPlayer plays the four
 * StartScreen sound players under playerLock and releasePlayers closes them. When
 * StartScreen.fieldKey is "id", the thread never reads the stream and instead makes up alternating
 * messages about every 50 ms.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 * Thread subclass whose run method is the reader loop. Nearly all state is static, so every
 * instance shares the same flags, buffers and duplicate list; btAddress is the only per-instance
 * field.
 */
final public class MessageReaderThread extends Thread
{
    public static boolean ready = false;
    /**
     * Ids (field 7) of accepted "9|" and "10|" messages, oldest first. Between messages it holds
     * at most 100 ids; adding the 101st removes the 30 oldest and leaves 71, after which an old id
     * may be accepted again.
     */
    private static Vector recentMessageIds = new Vector(); // Vector(String messageId)
    /**
     * Scratch output of Utils.splitFields15, overwritten by every split. Each branch of run reads
     * it right after its own split, and the "9|" branch must split again because its scan of
     * stored messages overwrites it.
     */
    private static String[] parsedFields = new String[15];
    /**
     * Fifty scratch slots for rebuildMessage. Because it is static, the next call wipes what one
     * call stored, so a result must be taken from the returned string and not from this array.
     */
    private static String[] splitFields = new String[50];
    /**
     * Counts generated messages in the fake-input loop. Its parity picks which of the two payloads
     * comes next, and its value is embedded in the chat payload.
     */
    private static int messageCounter = 0;
    /**
     * Holds the sender most recently taken from DeviceDB.userNames in the fake-input loop; it is
     * overwritten before it is passed on.
     */
    private String btAddress = "_bt_address";
    /**
     * Set when the real reader ends on an IOException, which includes the end of the stream.
     * Nothing in this class clears it.
     */
    public static boolean readFailed = false;
    // State flags
    public static boolean readerStopped = false;
    /**
     * callActive, callConnected and callStopped are set by the "12|" family. "12|0" gives
     * false/true/true and "12|||" gives false/false/true. Other "12|" messages set active and
     * clear connected, leaving stopped unchanged.
     */
    public static boolean callActive = false;
    public static boolean callConnected = false;
    public static boolean callStopped = false;
    /**
     * Cleared by both "17|0" and "17|||"; the same two messages set reconnectRequested below.
     */
    public static boolean waitingForPeer = false;
    /**
     * Both "14|0" and "14|||" clear connectPending and set resetRequested.
     */
    public static boolean connectPending = false;
    public static boolean reconnectRequested = false;
    public static boolean resetRequested = false;
    /**
     * groupMode, paused and audioOn are set by the "27|" family. While groupMode is true, a bare
     * "29" message gets no ping reply.
     */
    public static boolean groupMode = false;
    public static boolean paused = false;
    public static boolean audioOn = false;
    /**
     * Raised by "43|", "27|||" and other "27|" messages; nothing in this class clears it.
     */
    public static boolean namesDirty = false;
    public static boolean onlineShown = false;
    public static boolean hasPending = false;
    public static boolean queryPending = false;
    public static boolean replyPending = false;
    public static boolean sendPending = false;
    public static boolean firstConnect = true;
    public static int retryCount = 0;
    /**
     * listBusy, waitingState, idleState, syncing, queuing and queueState describe the collection
     * cycle driven by clearPending, startWaiting, flushPending and the "23|" messages.
     */
    public static boolean listBusy = false;
    public static boolean waitingState = false;
    public static boolean idleState = false;
    public static boolean syncing = false;
    public static boolean queuing = true;
    public static boolean autoAccept = false;
    public static int queueState = 0;
    /**
     * Only the exact messages "26|1", "26|0" and "26|||" set these four presence flags. Nothing in
     * this class clears presenceForced.
     */
    public static boolean presenceHidden = false;
    public static boolean presenceVisible = false;
    public static boolean presenceLocked = false;
    public static boolean presenceForced = false;
    public static boolean groupChanged = false;
    public static boolean historyChanged = false;
    /**
     * pendingUpdate is raised by "25|||" and updateApplied by any accepted "25|" entry; neither is
     * cleared in this class.
     */
    public static boolean pendingUpdate = false;
    public static boolean updateApplied = false;
    public static int sequenceNo = 0;
    static
    {
        new Vector(11, 10);
    }
    /**
     * Set by "62|" messages. panelOpen ends false on every one of those paths; only panelPinned
     * varies, with field 2.
     */
    public static boolean panelOpen = false;
    public static boolean panelPinned = false;
    /**
     * True only between clearPending and the next flushPending or startWaiting. While it is false,
     * ordinary "23|" entries are dropped and "23|0" or "23|||" flush nothing.
     */
    private static boolean collecting = false;
    /**
     * Rebuilt "23|" commands, held until flushPending writes them to history in arrival order.
     */
    private static Vector pendingMessages = new Vector(11, 10);
    /**
     * Starts true; in this class it is cleared only when a flush finds the batch empty.
     */
    public static boolean hasQueue = true;
    /**
     * Session id and key from the latest "42|" message (fields 1 and 2). Both are empty until one
     * arrives.
     */
    private static String session_id = "";
    private static String session_key = "";
    /**
     * Lets the first "27|||" after the class loads pass without a sound; every later one plays
     * slot 3.
     */
    private static boolean greetingShown = false;
    /**
     * Reusable builder for the join in rebuildMessage. It starts with room for 200 characters and
     * grows as needed.
     */
    private static StringBuffer joinBuffer = new StringBuffer(200);
    /**
     * Per-slot sound switches checked by startPlayer: player1Enabled for slot 0, player2Enabled
     * for slot 1, player3Enabled for slot 2 and player4Enabled for slot 3.
     */
    public static boolean player1Enabled = true;
    public static boolean player2Enabled = true;
    public static boolean player3Enabled = true;
    public static boolean player4Enabled = true;
    /**
     * Monitor held for the whole of startPlayer, so two threads never start players or vibrate
     * concurrently through that method.
     */
    private static Object playerLock = new Object();
    /**
     * Filters keyed on field 1 of "23|", "24|" and "25|" entries, for the values "2", "1" and "4".
     * allowType2 also gates "22|" and allowType4 also gates "28|". Any other field 1 value is
     * always accepted.
     */
    private static boolean allowType2 = true;
    private static boolean allowType1 = true;
    private static boolean allowType4 = true;
    /**
     * Gates the vibration at the end of startPlayer; sounds are unaffected.
     */
    private static boolean appStartEnabled = true;

    /**
     * Writes each collected entry to DeviceDB.addHistoryRecord in arrival order, ends collection
     * and empties the list. Returns true if at least one entry was written. With an empty batch it
     * returns false and also clears hasQueue, and the "23|" handlers then set listBusy to true.
     * For example, three entries give three history writes and a result of true.
     */
    private static boolean flushPending()
    {
        int size = pendingMessages.size();
        for (int i = 0; i < size; i++)
        {
            // The cast relies on the "23|" handler storing only Strings in this list.
            String message = (String)pendingMessages.elementAt(i);
            DeviceDB.addHistoryRecord(message, true);
        }
        // Collection stops even when the batch was empty, so clearPending must run again before
        // new "23|" entries are kept.
        collecting = false;
        pendingMessages.removeAllElements();
        boolean result = true;
        // Only an empty batch clears hasQueue; a non-empty flush leaves it as it was.
        if (size <= 0)
        {
            result = false;
            hasQueue = false;
        }
        return result;
    }

    /**
     * Opens a new collection cycle. It drops any held entries, zeroes
     * DeviceDB.friendsChangeCounter and sets the idle flags with queueState 0. From then on,
     * ordinary "23|" entries are collected until a "23|0" or "23|||" flushes them or startWaiting
     * discards them.
     */
    public static void clearPending()
    {
        pendingMessages.removeAllElements();
        DeviceDB.friendsChangeCounter = 0;
        idleState = true;
        listBusy = false;
        waitingState = false;
        syncing = false;
        queuing = false;
        queueState = 0;
        collecting = true;
    }

    /**
     * Abandons any collection in progress. It stops collecting, discards held entries without
     * writing them to history, and sets the waiting and syncing flags with queueState 5.
     */
    public static void startWaiting()
    {
        collecting = false;
        idleState = false;
        listBusy = false;
        waitingState = true;
        syncing = true;
        queueState = 5;
        pendingMessages.removeAllElements();
    }

    /**
     * Returns the id from the most recent "42|" message, or the empty string before one has
     * arrived.
     */
    public static String getSessionId()
    {
        return session_id;
    }

    /**
     * Returns the key that arrived with the session id, taken from field 2 of the same "42|"
     * message.
     */
    public static String getSessionKey()
    {
        return session_key;
    }

    /**
     * Thread body. With StartScreen.fieldKey equal to "id" it runs the endless fake-input loop and
     * never touches the stream; otherwise it reads frames until an exception ends the thread. Each
     * frame clears DeviceDB.echoReceived on entry. The flag is set again, with echoCounter reset
     * to 0, once the frame has been read and before it is handled.
     */
    public void run()
    {
        // Test mode: generated messages instead of the input stream
        if (StartScreen.fieldKey.equals("id"))
        {
            // Nothing in this loop breaks or returns, so in this mode the stream reader below is
            // never reached.
            while (true)
            {
                DeviceDB.echoReceived = false;
                try
                {
                    synchronized (this)
                    {
                        // Pauses for about 50 ms per pass; an interrupt only cuts the pause short.
                        wait(50L);
                    }
                }
                catch (InterruptedException _ex)
                {
                }
                // A message is produced only when userNames has entries. One entry is also polled
                // from userKeys and from userTags, so the three collections are consumed in step.
                boolean hasSender = !DeviceDB.userNames.isEmpty();
                if (hasSender)
                {
                    btAddress = (String)DeviceDB.userNames.poll();
                    DeviceDB.userKeys.poll();
                    DeviceDB.userTags.poll();

                    String payload;
                    // Even counts give a full chat payload containing "User <count>", odd counts a
                    // payload of empty fields. Counter 0 gives the chat payload with "User 0",
                    // counter 1 the empty one, and so on in turn.
                    if (messageCounter % 2 == 0)
                    {
                        StringBuffer buf = new StringBuffer();
                        // Generated chat message
                        buf.append("123|3");
                        buf.append("|55|6|User ");
                        buf.append(String.valueOf(messageCounter));
                        buf.append("|m|26|alex|example|thinking very very hard");
                        payload = buf.toString();
                    }
                    else
                    {
                        // Generated empty message
                        payload = "124|4" +
                            "|56" +
                            "||" +
                            "|" +
                            "|" +
                            "|" +
                            "|" +
                            "|";
                    }
                    messageCounter++;
                    // The generated payload goes through the same DeviceDB.queueFriendAddress call
                    // that a real "4|" message uses, keyed by the polled sender.
                    DeviceDB.queueFriendAddress(btAddress, payload);
                }
                // Runs on every pass, whether or not a sender was available.
                DeviceDB.echoReceived = true;
                DeviceDB.echoCounter = 0;
            }
        }
        // Read incoming messages until the stream fails
        try
        {
            // One buffer is reused for every text frame and reset at the start of each, so no
            // bytes carry over between frames.
            ByteArrayOutputStream msgBuffer = new ByteArrayOutputStream();
            while (true)
            {
                // The reader yields before each frame and after each byte it consumes, giving
                // other threads a chance to run while data streams in.
                Thread.yield();
                msgBuffer.reset();
                DeviceDB.echoReceived = false;

                // Starts as a text frame. A '=' or '?' first byte turns it into a picture frame,
                // which is read whole; the loop then ends with nothing to dispatch.
                boolean isMediaStream = true;
                // Counts passes of the inner loop. Only the first pass can recognise a picture
                // marker, so '=' or '?' later in a frame are plain text bytes.
                int offset = 0;
                do
                {
                    // -1 means the stream ended. The IOException thrown below is caught at the end
                    // of run, which sets readFailed and ends the thread.
                    int currentByte = StartScreen.input.read();
                    if (currentByte == -1)
                        throw new IOException("end of stream");
                    // Here timeElapsedMs is advanced once for every byte read, in each branch.
                    StartScreen.timeElapsedMs++;

                    Thread.yield();
                    // Image downloading
                    if (offset == 0 && (currentByte == '='))
                    {
                        isMediaStream = false;
                        // Incoming picture message
                        // Next 4 bytes are length of picture data
                        int image_len_0 = StartScreen.input.read();
                        int image_len_1 = StartScreen.input.read();
                        int image_len_2 = StartScreen.input.read();
                        int image_len_3 = StartScreen.input.read();
                        // The four bytes form a big-endian int: 0x00 0x00 0x01 0x2C gives ((0 << 8
                        // | 0) << 8 | 1) << 8 | 0x2C = 300. A zero or negative length skips
                        // everything below, so the frame ends after these five bytes.
                        int image_len = ((((image_len_0 << 8) | image_len_1) << 8) | image_len_2) << 8 | image_len_3;
                        Utils.logString("Picture length");
                        Utils.logInt(image_len);
                        if (image_len > 0)
                        {
                            // Next 4 bytes are user_id
                            int user_id_0 = StartScreen.input.read();
                            int user_id_1 = StartScreen.input.read();
                            int user_id_2 = StartScreen.input.read();
                            int user_id_3 = StartScreen.input.read();
                            // Uses the same big-endian packing as the length. The id becomes a
                            // decimal string because the image maps below are keyed by string.
                            int user_id_int = ((((user_id_0 << 8) | user_id_1) << 8) | user_id_2) << 8 | user_id_3;
                            Utils.logString("user_id_int");
                            Utils.logInt(user_id_int);
                            String user_id = String.valueOf(user_id_int);
                            Utils.logString(user_id);

                            // Next 4 bytes are image version
                            int image_version_0 = StartScreen.input.read();
                            int image_version_1 = StartScreen.input.read();
                            int image_version_2 = StartScreen.input.read();
                            int image_version_3 = StartScreen.input.read();
                            // Same packing again. For types 1 and 2 the version is stored as a
                            // string in userThresholds, and it also goes into the ImageData
                            // records.
                            int image_version = ((((image_version_0 << 8) | image_version_1) << 8) | image_version_2) << 8 | image_version_3;
                            Utils.logString("image_version");
                            Utils.logInt(image_version);
                            // We also get picture_type
                            boolean sendImageTypes = false;
                            // Type 3 turns on progress reporting below. After download, types 1
                            // and 2 go to the per-user image stores and type 3 becomes
                            // DeviceDB.splashImage. Any other type is read and then discarded.
                            int image_type = StartScreen.input.read();
                            byte[] image = null;
                            int read = 0;
                            // Bytes read since the last progress update; reset every 100 bytes.
                            int avatarLabel = 0;
                            if (image_type == 3)
                            {
                                sendImageTypes = true;
                                // Before the body of a type 3 picture is read, the screen gets the
                                // total size as a suffix, a progress value of 0 and the locked
                                // state.
                                StartScreen.setSuffix(" / " + Utils.formatByteSize((long)image_len));
                                StartScreen.setCountdown(0);
                                StartScreen.setLocked(true);
                            }
                            // The whole body goes into one array of exactly image_len bytes,
                            // filled one byte per pass of the loop below.
                            image = new byte[image_len];
                            // Index of the last byte, used to detect the final pass.
                            int i = image.length - 1;
                            do
                            {
                                // read picture
                                currentByte = StartScreen.input.read();
                                // read() yields 0 to 255 per byte, and the cast narrows it to a
                                // signed byte, so 200 is stored as -56.
                                image[read] = (byte)currentByte;
                                StartScreen.timeElapsedMs++;
                                // Progress for type 3: every 100th byte reports the count read so
                                // far, and the final byte reports the full length and unlocks. For
                                // a 250-byte picture the reported counts are 100, 200 and then
                                // 250.
                                if (sendImageTypes)
                                {
                                    avatarLabel++;
                                    if (read == i)
                                    {
                                        StartScreen.setCountdown(image.length);
                                        StartScreen.setLocked(false);
                                    } else
                                    if (avatarLabel >= 100)
                                    {
                                        avatarLabel = 0;
                                        StartScreen.setCountdown(read + 1);
                                        StartScreen.setLocked(true);
                                    }
                                }
                                Thread.yield();
                            } while (++read < image.length);
                            Utils.logInt(image.length);
                            String message = String.valueOf(image.length);
                            // store picture
                            try
                            {
                                // Image.createImage throws on bytes it cannot decode. The catch
                                // below then drops the picture, and none of the stores in this
                                // block are updated for it.
                                if (image_type == 1 || image_type == 2)
                                {
                                    Image image_obj = Image.createImage(image, 0, image.length);
                                    // The version is recorded before the store is chosen. A user
                                    // present in userStatuses also gets an ImageData record in
                                    // pendingFriends and goes through putImage; any other user
                                    // goes straight into imageBuffer.
                                    DeviceDB.userThresholds.put(user_id, String.valueOf(image_version));
                                    if (DeviceDB.userStatuses.get(user_id) != null)
                                    {
                                        // Integer.parseInt cannot fail here, because user_id was
                                        // produced by String.valueOf of an int.
                                        ImageData id = new ImageData(Integer.parseInt(user_id), image_version, image);
                                        DeviceDB.pendingFriends.addElement(id);
                                        DeviceDB.imageBuffer.putImage(user_id, image_obj, false);
                                    } else
                                    {
                                        DeviceDB.imageBuffer.put(user_id, image_obj);
                                    }
                                    // Set for both picture types 1 and 2 once the image is stored.
                                    DeviceDB.forceRefresh = true;
                                } else
                                if (image_type == 3)
                                {
                                    // Type 3 replaces the splash image, records the id in
                                    // DeviceDB.lastError, queues the raw bytes in
                                    // pendingImageRecords and requests a flush. The user is also
                                    // marked as missing when imageBuffer holds no picture for
                                    // them.
                                    DeviceDB.splashImage = Image.createImage(image, 0, image.length);
                                    DeviceDB.lastError = user_id;
                                    ImageData image_data = new ImageData(Integer.parseInt(user_id), image_version, image);
                                    DeviceDB.pendingImageRecords.addElement(image_data);
                                    DeviceDB.flushRequested = true;
                                    if (DeviceDB.imageBuffer.get(user_id) == null)
                                        DeviceDB.markMissingImage(user_id);
                                    Utils.logString("Picture downloaded");
                                }
                                if (user_id.equals(StartScreen.friendId));
                            }
                            catch (Exception ex)
                            {
                                // Any exception from decoding or storing is logged and the picture
                                // discarded; the reader then continues with the next frame.
                                Utils.logString("Picture exp downloaded");
                            }
                        }
                    } else
                    if (offset == 0 && currentByte == '?')
                    {
                        isMediaStream = false;
                        // Incoming present picture
                        // Next 4 bytes are length of picture data
                        int image_len_0 = StartScreen.input.read();
                        int image_len_1 = StartScreen.input.read();
                        int image_len_2 = StartScreen.input.read();
                        int image_len_3 = StartScreen.input.read();
                        // Same big-endian length as in a '=' frame. A zero or negative length ends
                        // this frame right after these five bytes.
                        int image_len = ((((image_len_0 << 8) | image_len_1) << 8) | image_len_2) << 8 | image_len_3;
                        Utils.logString("Present length");
                        Utils.logInt(image_len);
                        if (image_len > 0)
                        {
                            // Next 4 bytes are flag
                            int flag_0 = StartScreen.input.read();
                            int flag_1 = StartScreen.input.read();
                            int flag_2 = StartScreen.input.read();
                            int flag_3 = StartScreen.input.read();
                            // The flag chooses the store after decoding. 2 files the picture by id
                            // in mediaByType and queues a labelled image task, and 1 puts it in
                            // pendingRequests. Any other value decodes the picture and keeps
                            // nothing.
                            int flag_int = ((((flag_0 << 8) | flag_1) << 8) | flag_2) << 8 | flag_3;
                            Utils.logString("flag_int");
                            Utils.logInt(flag_int);
                            // Next 4 bytes are present_id
                            int present_id_0 = StartScreen.input.read();
                            int present_id_1 = StartScreen.input.read();
                            int present_id_2 = StartScreen.input.read();
                            int present_id_3 = StartScreen.input.read();
                            int present_id = ((((present_id_0 << 8) | present_id_1) << 8) | present_id_2) << 8 | present_id_3;
                            Utils.logString("present_id");
                            Utils.logInt(present_id);
                            // Body bytes are copied one per pass with no progress reporting,
                            // unlike type 3 '=' frames.
                            byte[] image = new byte[image_len];
                            int read = 0;
                            do
                            {
                                // read picture
                                currentByte = StartScreen.input.read();
                                image[read] = (byte)currentByte;
                                StartScreen.timeElapsedMs++;
                                Thread.yield();
                                read++;
                            }
                            while (read < image.length);
                            Utils.logInt(image.length);
                            // store picture
                            try
                            {
                                // Decoding happens before the flag is examined, so an undecodable
                                // body is dropped whatever the flag.
                                Image present_obj = Image.createImage(image, 0, image.length);
                                if (flag_int == 2)
                                {
                                    // Keyed by an Integer id rather than the string keys that '='
                                    // frames use. The ImageData carries version 0 and a label made
                                    // of "1|_pr_im|" plus the id, e.g. "1|_pr_im|42" for id 42.
                                    DeviceDB.mediaByType.put(new Integer(present_id), present_obj);
                                    DeviceDB.refreshRequested = true;
                                    ImageData present_data = new ImageData(present_id, 0, image);
                                    present_data.setLabel("1|_pr_im|" + String.valueOf(present_id));
                                    DeviceDB.addImageTask(present_data);
                                } else
                                if (flag_int == 1)
                                {
                                    // Flag 1 holds the picture in pendingRequests under the same
                                    // Integer key and raises syncRequested, without queueing an
                                    // image task.
                                    DeviceDB.pendingRequests.put(new Integer(present_id), present_obj);
                                    DeviceDB.syncRequested = true;
                                }
                            }
                            catch (Exception _ex) { }
                        }
                    } else
                    if (isMediaStream)
                    {
                        // A non-zero byte is stored as is. A zero byte needs a look-ahead, because
                        // only a pair of zeros ends the frame.
                        if (currentByte != 0)
                        {
                            msgBuffer.write(currentByte);
                        } else
                        {
                            int nextByte = StartScreen.input.read();
                            StartScreen.timeElapsedMs++;
                            // Two zeros in a row end the frame; currentByte becomes -1 only as an
                            // internal end marker, and the pair is not stored. A lone zero is kept
                            // along with the byte after it, so 0x41 0x00 0x42 0x00 0x00 leaves
                            // 0x41 0x00 0x42 in the buffer.
                            if (nextByte == 0)
                            {
                                currentByte = -1;
                            } else
                            {
                                msgBuffer.write(currentByte);
                                msgBuffer.write(nextByte);
                            }
                            Thread.yield();
                        }
                    }
                    offset++;
                    // Stop after a picture or at the end of a text message
                    if (currentByte == -1 || !isMediaStream)
                        break;
                } while (true);
                // Marked as received once the whole frame is in, before any of the handling below
                // runs.
                DeviceDB.echoReceived = true;
                DeviceDB.echoCounter = 0;

                // Decode the text message
                String message = "";
                // Picture frames skip decoding and dispatch and leave message empty.
                if (isMediaStream)
                {
                    // Decoding by charset name can throw UnsupportedEncodingException, which is an
                    // IOException, so a failure here ends the thread through the IOException
                    // handler.
                    message = new String(msgBuffer.toByteArray(), "UTF-8").replace('\r', ' ');
                    Utils.logString("Just From Read");
                    Utils.logString(message);
                    // Trim leading zeroes
                    if (message.startsWith("0"))
                    {
                        // Strips every leading '0' character, so "007|x" becomes "7|x" and "000"
                        // becomes empty. Any stripping also sets Utils.unitSuffix to "!", and
                        // nothing in this class resets it.
                        int trimEnd = 0;
                        while (trimEnd < message.length() && message.charAt(trimEnd) == '0')
                            trimEnd++;

                        message = message.substring(trimEnd);
                        Utils.unitSuffix = "!";
                    }
                }

                long who = StartScreen.timeElapsedMs;
                String logMessage = String.valueOf(who);
                // The dispatch chain has no braces: every branch below belongs to this one if, so
                // picture frames skip all of it. Within each code, the exact forms such as "26|1"
                // or "26|||" are tested before the bare prefix, so the prefix handler sees only
                // the remaining payloads. Reordering them would send those exact messages to the
                // generic handler.
                if (isMediaStream)
                    // Exit
                    if (message.startsWith("13|0"))
                    {
                        // Only calls StartScreen.exitApp; nothing else is done for this message.
                        StartScreen.exitApp();
                    } else
                    if (message.startsWith("38|"))
                    {
                        // Each "38|" hint also sets the reminder counter to its limit.
                        DeviceDB.queuePasswordHint(message);
                        DeviceDB.passwordReminderCounter = DeviceDB.passwordReminderLimit;
                    } else
                    if (message.startsWith("1|"))
                    {
                        // Prefixes include their separator, so "12|..." or "13|0" never reach the
                        // "1|" or "2|" login branches.
                        DeviceDB.queueLoginPacket(message);
                    } else
                    if (message.startsWith("2|"))
                    {
                        DeviceDB.queueLoginPacket(message);
                    } else
                    if (message.startsWith("48|"))
                    {
                        // Field 1 equal to "1" turns offline mode on. Any other value, including
                        // an empty field, turns it off.
                        Utils.splitFields15(message, parsedFields);
                        if (parsedFields[1].equals("1"))
                        {
                            Utils.offlineMode = true;
                        } else
                        {
                            Utils.offlineMode = false;
                        }
                    } else
                    if (message.equals("47|1"))
                    {
                        // Only the exact text "47|1" marks the outbox delivered. Any other "47|"
                        // message matches no branch and reaches the final log line.
                        Outbox.markDelivered(true);
                    } else
                    if (message.startsWith("43|"))
                    {
                        Utils.splitFields15(message, parsedFields);
                        // Field 1 is handed to DeviceDB.addRequestLine, and names are flagged as
                        // changed.
                        DeviceDB.addRequestLine(parsedFields[1]);
                        namesDirty = true;
                    } else
                    // Session id
                    if (message.startsWith("42|"))
                    {
                        Utils.splitFields15(message, parsedFields);
                        session_id = parsedFields[1];
                        session_key = parsedFields[2];
                    } else
                    if (message.equals("29"))
                    {
                        // A bare "29" is answered with a ping unless group mode is on.
                        if (!groupMode)
                            StartScreen.sendPing();
                    } else
                    if (!message.equals("39|0") && !message.startsWith("39|||"))
                    {
                        if (message.startsWith("39|"))
                        {
                            // Field 1 selects which StartScreen slot receives fields 2, 3 and 4 as
                            // title, text and link. "2" and "6" both fill the event slot and set
                            // EventsMenu.mode to 2. Values outside "1" to "6" change nothing.
                            Utils.splitFields15(message, parsedFields);
                            if (parsedFields[1].equals("1"))
                            {
                                StartScreen.promoTitle = parsedFields[2];
                                StartScreen.promoText = parsedFields[3];
                                StartScreen.promoLink = parsedFields[4];
                            } else
                            if (parsedFields[1].equals("2"))
                            {
                                EventsMenu.mode = 2;
                                StartScreen.eventTitle = parsedFields[2];
                                StartScreen.eventText = parsedFields[3];
                                StartScreen.eventLink = parsedFields[4];
                            } else
                            if (parsedFields[1].equals("6"))
                            {
                                EventsMenu.mode = 2;
                                StartScreen.eventTitle = parsedFields[2];
                                StartScreen.eventText = parsedFields[3];
                                StartScreen.eventLink = parsedFields[4];
                            } else
                            if (parsedFields[1].equals("5"))
                            {
                                StartScreen.offerTitle = parsedFields[2];
                                StartScreen.offerText = parsedFields[3];
                                StartScreen.offerLink = parsedFields[4];
                            } else
                            if (parsedFields[1].equals("3"))
                            {
                                StartScreen.newsTitle = parsedFields[2];
                                StartScreen.newsText = parsedFields[3];
                                StartScreen.newsLink = parsedFields[4];
                            } else
                            if (parsedFields[1].equals("4"))
                            {
                                StartScreen.tipTitle = parsedFields[2];
                                StartScreen.tipText = parsedFields[3];
                                StartScreen.tipLink = parsedFields[4];
                            }
                        } else
                        {
                            // The exact forms "37|0" and "37|||" only arm or clear the retry.
                            // Other "37|" messages are queued only while DeviceDB reports a
                            // pending reconnect, with field 6 reformatted by rebuildMessage.
                            if (message.equals("37|0"))
                            {
                                DeviceDB.armRetry();
                            } else
                            if (message.equals("37|||"))
                            {
                                DeviceDB.clearRetry();
                            } else
                            if (message.startsWith("37|"))
                            {
                                if (DeviceDB.isReconnectPending())
                                {
                                    String cmd = rebuildMessage(message, 6);
                                    DeviceDB.queueDataRequest(cmd);
                                }
                            } else
                            if (message.startsWith("34|"))
                            {
                                DeviceDB.markAlertRead(message);
                            } else
                            if (message.startsWith("35|"))
                            {
                                DeviceDB.queueNewFriend(message);
                            } else
                            if (message.startsWith("31|"))
                            {
                                // Field 13 is the slot reformatted before the history clear is
                                // queued.
                                String cmd = rebuildMessage(message, 13);
                                DeviceDB.queueClearHistory(cmd);
                            } else
                            if (message.startsWith("61|"))
                            {
                                Utils.logString("StartScreen.ACTION_IMAGE_DOWNLOAD_PS1_str");
                                Utils.logString(message);
                                Utils.splitFields15(message, parsedFields);
                                // lastError takes field 2 only when field 1 is "3", field 3 is "0"
                                // and field 2 equals StartScreen.birthday; otherwise the message
                                // has no effect.
                                if (
                                        parsedFields[1].equals("3") &&
                                        parsedFields[3].equals("0")
                                        && parsedFields[2].equals(StartScreen.birthday)
                                    )
                                {
                                    DeviceDB.lastError = parsedFields[2];
                                }
                            } else
                            if (message.equals("26|1"))
                            {
                                // Each exact "26|" form sets the presence flags to a fixed
                                // combination: "26|1" clears all three, "26|0" sets visible and
                                // locked, and "26|||" sets locked and forced. Other "26|" payloads
                                // are queued with DeviceDB.queueAdd.
                                presenceHidden = false;
                                presenceVisible = false;
                                presenceLocked = false;
                            } else
                            if (message.equals("26|0"))
                            {
                                presenceHidden = false;
                                presenceVisible = true;
                                presenceLocked = true;
                            } else
                            if (message.equals("26|||"))
                            {
                                presenceHidden = false;
                                presenceVisible = false;
                                presenceLocked = true;
                                presenceForced = true;
                            } else
                            if (message.startsWith("26|"))
                            {
                                DeviceDB.queueAdd(message);
                            } else
                            if (message.equals("27|1"))
                            {
                                // The exact forms "27|1" and "27|0" only set the group, pause and
                                // audio flags; all three exact forms leave groupMode false.
                                groupMode = false;
                                paused = false;
                                audioOn = false;
                            } else
                            if (message.equals("27|0"))
                            {
                                groupMode = false;
                                paused = true;
                                audioOn = true;
                            } else
                            if (message.startsWith("27|||"))
                            {
                                // Field 3 becomes the session token. Only the first "27|||" since
                                // the class loaded skips the slot 3 sound, because greetingShown
                                // is then set and never cleared here.
                                Utils.splitFields15(message, parsedFields);
                                StartScreen.sessionToken = parsedFields[3];
                                groupMode = false;
                                paused = false;
                                audioOn = true;
                                namesDirty = true;
                                if (greetingShown)
                                {
                                    startPlayer(3, true, false);
                                } else
                                {
                                    greetingShown = true;
                                }
                            } else
                            if (message.startsWith("27|"))
                            {
                                // Other "27|" messages are queued with field 10 reformatted, and
                                // names are flagged as changed.
                                String cmd = rebuildMessage(message, 10);
                                DeviceDB.queueUserUpdate(cmd);
                                namesDirty = true;
                            } else
                            if (message.equals("40|1") || message.equals("40|0"))
                            {
                            } else
                            if (message.startsWith("40|||"))
                            {
                                // The exact "40|1" and "40|0" are ignored, and any "40|||" message
                                // only sets the log flush flag.
                                DeviceDB.logFlushing = true;
                            } else
                            if (message.startsWith("40|"))
                            {
                                DeviceDB.addLogEntry(message);
                            } else
                            if (message.equals("41|1") || message.equals("41|0"))
                            {
                            } else
                            if (message.startsWith("41|||"))
                            {
                                // As with "40|", the exact "1" and "0" forms are ignored and the
                                // triple-separator form only decrements the pending count.
                                DeviceDB.decrementPending();
                            } else
                            if (message.startsWith("41|"))
                            {
                                DeviceDB.addIncomingMessage(message);
                            } else
                            if (message.equals("62|0"))
                            {
                                panelOpen = false;
                                panelPinned = false;
                            } else
                            if (message.startsWith("62|"))
                            {
                                // Any field 2 other than "1", including an empty one, leaves the
                                // panel unpinned.
                                Utils.splitFields15(message, parsedFields);
                                if (parsedFields[2].equals("1"))
                                {
                                    panelOpen = false;
                                    panelPinned = true;
                                } else
                                {
                                    panelOpen = false;
                                    panelPinned = false;
                                }
                            } else
                            if (message.equals("25|0"))
                            {
                            } else
                            if (message.equals("25|||"))
                            {
                                pendingUpdate = true;
                            } else
                            if (message.startsWith("25|"))
                            {
                                // Entries are filtered by field 1 of the rebuilt command, whose
                                // field 11 has been reformatted. "1", "2" and "4" follow
                                // allowType1, allowType2 and allowType4; anything else passes. For
                                // example, "25|2|..." is dropped while allowType2 is false.
                                String cmd = rebuildMessage(message, 11);
                                Utils.splitFields15(cmd, parsedFields);
                                boolean allowed = false;
                                if (parsedFields[1].equals("1"))
                                {
                                    allowed = allowType1;
                                } else
                                if (parsedFields[1].equals("2"))
                                {
                                    allowed = allowType2;
                                } else
                                if (parsedFields[1].equals("4"))
                                {
                                    allowed = allowType4;
                                } else
                                {
                                    allowed = true;
                                }
                                if (allowed)
                                {
                                    DeviceDB.queueFriendRemove(cmd);
                                    // updateApplied is only ever set here and is never cleared in
                                    // this class.
                                    updateApplied = true;
                                }
                            } else
                            if (message.startsWith("24|"))
                            {
                            // Same field 1 filter as "25|". An accepted entry is passed to
                            // queueFriendRemove and plays slot 2 with vibration, but does not set
                            // updateApplied.
                            String cmd = rebuildMessage(message, 11);
                            Utils.splitFields15(cmd, parsedFields);
                            boolean allowed = false;
                            if (parsedFields[1].equals("1"))
                            {
                                allowed = allowType1;
                            } else
                            if (parsedFields[1].equals("2"))
                            {
                                allowed = allowType2;
                            } else
                            if (parsedFields[1].equals("4"))
                            {
                                allowed = allowType4;
                            } else
                            {
                                allowed = true;
                            }
                            if (allowed)
                            {
                                DeviceDB.queueFriendRemove(cmd);
                                startPlayer(2, true, false);
                            }
                            } else
                            if (message.equals("23|||"))
                            {
                                // Both end-of-batch forms set queuing even when nothing is being
                                // collected. Only during a collection cycle do they flush and move
                                // the flags to waiting.
                                queuing = true;
                                if (collecting)
                                {
                                    // listBusy ends true exactly when the batch was empty, e.g. a
                                    // "23|0" right after clearPending with no entries in between.
                                    listBusy = !flushPending();
                                    idleState = false;
                                    waitingState = true;
                                    syncing = false;
                                }
                            } else
                            if (message.equals("23|0"))
                            {
                                queuing = true;
                                if (collecting)
                                {
                                    listBusy = !flushPending();
                                    idleState = false;
                                    waitingState = true;
                                    syncing = false;
                                }
                            } else
                            if (message.startsWith("23|"))
                            {
                                // Ordinary "23|" entries are kept only during a collection cycle,
                                // after the same field 1 filter as "25|". Outside a cycle they are
                                // dropped without being rebuilt.
                                if (collecting)
                                {
                                    String cmd = rebuildMessage(message, 11);
                                    Utils.splitFields15(cmd, parsedFields);
                                    boolean allowed = false;
                                    if (parsedFields[1].equals("1"))
                                    {
                                        allowed = allowType1;
                                    } else
                                    if (parsedFields[1].equals("2"))
                                    {
                                        allowed = allowType2;
                                    } else
                                    if (parsedFields[1].equals("4"))
                                    {
                                        allowed = allowType4;
                                    } else
                                    {
                                        allowed = true;
                                    }
                                    // Accepted entries keep their rebuilt 50-slot form until
                                    // flushPending writes them.
                                    if (allowed)
                                        pendingMessages.addElement(cmd);
                                }
                            } else
                            if (message.equals("14|0"))
                            {
                                // Both "14|0" and "14|||" clear the pending connect, request a
                                // reset and clear DeviceDB.statusDirty. Other "14|" messages go to
                                // queueCachedGroup.
                                connectPending = false;
                                resetRequested = true;
                                DeviceDB.statusDirty = false;
                            } else
                            if (message.equals("14|||"))
                            {
                                connectPending = false;
                                resetRequested = true;
                                DeviceDB.statusDirty = false;
                            } else
                            if (message.startsWith("14|"))
                            {
                                DeviceDB.queueCachedGroup(message);
                            } else
                            if (message.startsWith("15|"))
                            {
                                Utils.splitFields15(message, parsedFields);
                                // Only field 1 equal to "1" is passed on; other "15|" messages are
                                // dropped.
                                if (parsedFields[1].equals("1"))
                                {
                                    DeviceDB.queueAlertDismiss(message);
                                }
                            } else
                            if (message.startsWith("19|"))
                            {
                                // Both "19|" and "18|" messages are logged raw and then queued
                                // unchanged.
                                Utils.logString("ACTION_STATUS_MEET_PS1_str");
                                Utils.logString(message);
                                DeviceDB.queueStatusMessage(message);
                            } else
                            if (message.startsWith("18|"))
                            {
                                Utils.logString("DeviceDB.friendOnOffNetEvent");
                                Utils.logString(message);
                                DeviceDB.queueReadReceipt(message);
                            } else
                            if (message.startsWith("28|"))
                            {
                                // A "28|" message is handled only while allowType4 is true, and
                                // then it also plays slot 2.
                                if (allowType4)
                                {
                                    DeviceDB.queueStatusUpdate(message);
                                    startPlayer(2, true, false);
                                }
                            } else
                            if (message.startsWith(StartScreen.requestKey))
                            {
                                // Tested before "22|" and the codes after it, so any message
                                // starting with StartScreen.requestKey is queued here with no type
                                // filter and no sound.
                                DeviceDB.queueFriendReply(message);
                            } else
                            if (message.startsWith("22|"))
                            {
                                // Unlike the requestKey branch, "22|" replies are filtered by
                                // allowType2 and play slot 2 when accepted.
                                if (allowType2)
                                {
                                    DeviceDB.queueFriendReply(message);
                                    startPlayer(2, true, false);
                                }
                            } else
                            if (message.startsWith("21|"))
                            {
                                // The reader spins here, yielding, until DeviceDiscovery.inquiring
                                // is false, so no further frames are read while an inquiry runs.
                                // Field 1 is then reported as a network device.
                                do
                                    // Wait until the device inquiry is finished
                                    if (DeviceDiscovery.inquiring)
                                        Thread.yield();
                                    else
                                    {
                                        Utils.splitFields15(message, parsedFields);
                                        DeviceDiscovery.reportNetDevice(parsedFields[1]);
                                        break;
                                    }
                                while (true);
                            } else
                            if (message.equals("17|0"))
                            {
                                // Both "17|0" and "17|||" stop waiting for the peer and request a
                                // reconnect. Only "17|0" also sets Utils.refreshPeer and clears
                                // DeviceDB.statusDirty.
                                waitingForPeer = false;
                                Utils.refreshPeer = true;
                                DeviceDB.statusDirty = false;
                                reconnectRequested = true;
                            } else
                            if (message.equals("17|||"))
                            {
                                waitingForPeer = false;
                                reconnectRequested = true;
                            } else
                            if (message.startsWith("17|"))
                            {
                                DeviceDB.queueLoadRequest(message);
                            } else
                            if (message.equals("12|0"))
                            {
                                // Ends the call state with callConnected set, asks for friend and
                                // chat refreshes and clears DeviceDB.loginComplete.
                                callActive = false;
                                callConnected = true;
                                callStopped = true;
                                Utils.refreshFriends = true;
                                Utils.refreshChats = true;
                                DeviceDB.loginComplete = false;
                            } else
                            if (message.startsWith("12|||"))
                            {
                                // Matched with startsWith, so any text after the three separators
                                // is kept in the cached record before both call flags are cleared.
                                DeviceDB.cacheFriendRecord(message);
                                callActive = false;
                                callConnected = false;
                                callStopped = true;
                            } else
                            if (message.startsWith("12|"))
                            {
                                // Other "12|" messages start a call with field 3 reformatted;
                                // callStopped keeps its previous value.
                                String cmd = rebuildMessage(message, 3);
                                callActive = true;
                                callConnected = false;
                                DeviceDB.queueNotice(cmd);
                            } else
                            if (message.equals("36|||") || message.equals("36|0"))
                            {
                            } else
                            if (message.startsWith("36|"))
                            {
                                // The exact "36|||" and "36|0" are ignored. Other "36|" messages
                                // are queued with field 13 reformatted.
                                String cmd = rebuildMessage(message, 13);
                                DeviceDB.queueTextUpdate(cmd);
                            } else
                            if (message.startsWith("4|"))
                            {
                                Utils.splitFields15(message, parsedFields);
                                // The part of the message after "4|<field 1>|" is passed as
                                // payload, keyed by field 1. From "4|abc|x|y", with field 0 "4"
                                // and field 1 "abc", the offset is 1 + 3 + 2 = 6 and the payload
                                // is "x|y".
                                DeviceDB.queueFriendAddress(parsedFields[1], message.substring(parsedFields[0].length() + parsedFields[1].length() + 2));
                            } else
                            if (message.equals("10|0"))
                            {
                            } else
                            // Incoming message
                            if (message.startsWith("9|"))
                            {
                                // Wait until the message lists are free
                                while (DeviceDB.messagesLocked)
                                    Thread.yield();

                                // The loop above yields until DeviceDB.messagesLocked is false,
                                // before any of the three message vectors is touched. Field 4 is
                                // then reformatted by rebuildMessage, and it is the rebuilt
                                // command, not the raw message, that gets stored.
                                String cmd = rebuildMessage(message, 4);
                                Utils.splitFields15(cmd, parsedFields);
                                // Fields read from the rebuilt command: 3 is the sender, 4 the
                                // date, 7 the message id and 8 the switch for the replacement pass
                                // below.
                                String sender = parsedFields[3];
                                String echoMessage = "9|" + parsedFields[7];
                                // The echo line is logged before the duplicate check, so repeated
                                // ids are logged too.
                                DeviceDB.logLine(echoMessage);

                                boolean checkDuplicate = true;
                                // When field 8 is "1", every stored message from the same sender
                                // that also has field 8 "1" is removed from messageBodies,
                                // messageDates and messageRead at the same index, so the new
                                // message replaces it. The duplicate-id check is then skipped.
                                if (parsedFields[8].equals("1"))
                                {
                                    checkDuplicate = false;
                                    for (int cmdInd = 0; cmdInd < DeviceDB.messageBodies.size(); cmdInd++)
                                    {
                                        String cmpCmd = (String) DeviceDB.messageBodies.elementAt(cmdInd);
                                        Utils.splitFields15(cmpCmd, parsedFields);
                                        if (parsedFields[8].equals("1") && sender.equals(parsedFields[3]))
                                        {
                                            if (cmdInd >= 0 && cmdInd < DeviceDB.messageBodies.size())
                                                DeviceDB.messageBodies.removeElementAt(cmdInd);
                                            if (cmdInd >= 0 && cmdInd < DeviceDB.messageDates.size())
                                                DeviceDB.messageDates.removeElementAt(cmdInd);
                                            if (cmdInd >= 0 && cmdInd < DeviceDB.messageRead.size())
                                                DeviceDB.messageRead.removeElementAt(cmdInd);
                                            // Steps back after a removal so that the element
                                            // shifted into this index is examined too. For
                                            // example, matches at indexes 2 and 3 are both
                                            // removed.
                                            cmdInd--;
                                        }
                                    }
                                }
                                // Split again because the scan above reused parsedFields for the
                                // stored messages.
                                Utils.splitFields15(cmd, parsedFields);
                                // The id is looked up in recentMessageIds. Unless the replacement
                                // pass turned the check off, a repeat is dropped with continue,
                                // which starts reading the next frame.
                                String msgId = parsedFields[7];
                                // Duplicate check
                                if (recentMessageIds.contains(msgId) && checkDuplicate)
                                {
                                    // Skip processing
                                    continue;
                                }
                                // New message
                                recentMessageIds.addElement(msgId);
                                // Once the list exceeds 100 ids the 30 oldest are removed,
                                // bringing it down to 71.
                                if (recentMessageIds.size() > 100)
                                    for (int j = 0; j < 30 && recentMessageIds.size() > 0; j++)
                                        recentMessageIds.removeElementAt(0);

                                // The body, its date key and its read flag are appended to the
                                // three vectors in one step, so their indexes stay aligned. The
                                // "10|" handler inserts at index 0 in all three for the same
                                // reason.
                                DeviceDB.messageBodies.addElement(cmd);
                                Utils.logString("Message Date");
                                Utils.logString(parsedFields[4]);
                                // Field 4 is the value already rewritten by
                                // Utils.formatRelativeTime in rebuildMessage, and it is that text
                                // that is converted to the seconds key.
                                long msgDateSeconds = Utils.dateToSecondsKey(parsedFields[4]);
                                Utils.logLong(msgDateSeconds);
                                DeviceDB.messageDates.addElement(new Long(msgDateSeconds));
                                // A message is stored as read ("t") only when screen 19 is
                                // showing, keyLocked is set and nickname2 equals the sender;
                                // DeviceDB.markMessageRead is then called with sender and id.
                                // Otherwise it is stored as unread ("f").
                                if (StartScreen.screenId == 19)
                                {
                                    if (StartScreen.keyLocked && StartScreen.nickname2.equals(parsedFields[3]))
                                    {
                                        DeviceDB.messageRead.addElement("t");
                                        DeviceDB.markMessageRead(parsedFields[3], parsedFields[7]);
                                    } else
                                    {
                                        DeviceDB.messageRead.addElement("f");
                                    }
                                } else
                                {
                                    DeviceDB.messageRead.addElement("f");
                                }
                                // cacheMessage receives the rebuilt command and the sender for
                                // every accepted message, whatever its read state.
                                DeviceDB.cacheMessage(cmd, parsedFields[3]);
                                if (StartScreen.screenId == 19 && StartScreen.currentPageUrl.equals(parsedFields[3]))
                                    StartScreen.lastOffset++;
                                DeviceDB.uiRefreshPending = true;
                                // Friend info is requested for a sender with no buffered picture,
                                // and then slot 0 plays with vibration.
                                if (!DeviceDB.imageBuffer.containsKey(parsedFields[3]))
                                    DeviceDB.requestFriendInfo(parsedFields[3]);
                                startPlayer(0, true, false);
                            } else
                            if (message.startsWith("10|||"))
                            {
                            } else
                            if (message.startsWith("10|"))
                            {
                                // Wait until the message lists are free
                                while (DeviceDB.messagesLocked)
                                    Thread.yield();

                                String cmd = rebuildMessage(message, 4);
                                Utils.splitFields15(cmd, parsedFields);
                                // Field 9 "0" stores the message at the front of the three
                                // vectors. Any other value only pushes a shortened line onto
                                // StartScreen.queuedMessageLines.
                                if ("0".equals(parsedFields[9]))
                                {
                                    // Unlike "9|", there is no replacement pass and no sound. A
                                    // repeated id is simply ignored, and field 10 "0" stores the
                                    // message as read.
                                    String msgId = parsedFields[7];
                                    // Duplicate check
                                    if (!recentMessageIds.contains(msgId))
                                    {
                                        // New message
                                        recentMessageIds.addElement(msgId);
                                        if (recentMessageIds.size() > 100)
                                            for (int j = 0; j < 30 && recentMessageIds.size() > 0; j++)
                                                recentMessageIds.removeElementAt(0);

                                        DeviceDB.messageBodies.insertElementAt(cmd, 0);

                                        // The date key comes from the reformatted field 4, as in
                                        // the "9|" handler.
                                        long msgDateSeconds = Utils.dateToSecondsKey(parsedFields[4]);
                                        DeviceDB.messageDates.insertElementAt(new Long(msgDateSeconds), 0);

                                        if ("0".equals(parsedFields[10]))
                                        {
                                            DeviceDB.messageRead.insertElementAt("t", 0);
                                        } else
                                        {
                                            DeviceDB.messageRead.insertElementAt("f", 0);
                                        }
                                        DeviceDB.uiRefreshPending = true;

                                        if (!DeviceDB.imageBuffer.containsKey(parsedFields[3]))
                                            DeviceDB.requestFriendInfo(parsedFields[3]);
                                    }
                                } else
                                {
                                    // The queued line drops field 0 and starts with a separator:
                                    // fields 1 to 7 joined by '|', e.g. "|a|b|c|d|e|f|g".
                                    StringBuffer buf = new StringBuffer();
                                    buf.append("|")
                                        .append(parsedFields[1])
                                        .append("|")
                                        .append(parsedFields[2])
                                        .append("|")
                                        .append(parsedFields[3])
                                        .append("|")
                                        .append(parsedFields[4])
                                        .append("|")
                                        .append(parsedFields[5])
                                        .append("|")
                                        .append(parsedFields[6])
                                        .append("|")
                                        .append(parsedFields[7]);
                                    cmd = buf.toString();
                                    // Inserted at index 0, so the newest arrival comes first in
                                    // queuedMessageLines.
                                    StartScreen.queuedMessageLines.insertElementAt(cmd, 0);

                                    // Friend info is requested for a sender without a buffered
                                    // picture on both paths of "10|".
                                    if (!DeviceDB.imageBuffer.containsKey(parsedFields[3]))
                                        DeviceDB.requestFriendInfo(parsedFields[3]);
                                }
                            } else if (message.startsWith("30|")) {
                                DeviceDB.queueAcknowledgement(message);
                            } else {
                                // Messages that match no branch are only logged and otherwise
                                // dropped.
                                Utils.logString("From Read ");
                            }
                        }
                    }
            }
        }
        catch (ClassCastException _ex)
        {
            // A ClassCastException ends the thread without setting readFailed.
            return;
        }
        catch (IOException _ex)
        {
            // Covers the end-of-stream exception thrown above as well as read and UTF-8 decoding
            // failures. readFailed records that the reader has stopped.
            readFailed = true;
            return;
        }
        catch (SecurityException _ex) { }
    }

    /**
     * Splits input on '|' into 50 slots, replaces slot 'fields' with Utils.formatRelativeTime of
     * it using StartScreen.timeDelta, and joins all 50 again with '|'. The result always has 49
     * separators: "12|a|b|c" with fields 3 becomes "12|a|b|" plus the formatted "c" plus 46
     * trailing separators. It uses static scratch state and is called only from run in this class.
     */
    private static String rebuildMessage(String input, int fields)
    {
        // Every slot is reset first so nothing from the previous call leaks into the join.
        splitFields[0] = "";
        splitFields[1] = "";
        splitFields[2] = "";
        splitFields[3] = "";
        splitFields[4] = "";
        splitFields[5] = "";
        splitFields[6] = "";
        splitFields[7] = "";
        splitFields[8] = "";
        splitFields[9] = "";
        splitFields[10] = "";
        splitFields[11] = "";
        splitFields[12] = "";
        splitFields[13] = "";
        splitFields[14] = "";
        splitFields[15] = "";
        splitFields[16] = "";
        splitFields[17] = "";
        splitFields[18] = "";
        splitFields[19] = "";
        splitFields[20] = "";
        splitFields[21] = "";
        splitFields[22] = "";
        splitFields[23] = "";
        splitFields[24] = "";
        splitFields[25] = "";
        splitFields[26] = "";
        splitFields[27] = "";
        splitFields[28] = "";
        splitFields[29] = "";
        splitFields[30] = "";
        splitFields[31] = "";
        splitFields[32] = "";
        splitFields[33] = "";
        splitFields[34] = "";
        splitFields[35] = "";
        splitFields[36] = "";
        splitFields[37] = "";
        splitFields[38] = "";
        splitFields[39] = "";
        splitFields[40] = "";
        splitFields[41] = "";
        splitFields[42] = "";
        splitFields[43] = "";
        splitFields[44] = "";
        splitFields[45] = "";
        splitFields[46] = "";
        splitFields[47] = "";
        splitFields[48] = "";
        splitFields[49] = "";
        int token_beg = 0;
        String delimiter = "|";
        // With no separator, the whole input becomes slot 0 and the other slots stay empty.
        token_beg = input.indexOf(delimiter);
        if (token_beg == -1)
        {
            splitFields[0] = input;
        } else
        // Parsing stops at the last field of the input
        parse:
        {
            // Each step below fills one slot. A token between two separators is stored, and an
            // empty token between adjacent separators leaves the slot empty. A token with no
            // separator after it is stored and ends parsing through break parse. For example,
            // "a||b" gives slot 1 empty and slot 2 "b".
            splitFields[0] = input.substring(0, token_beg);
            token_beg++;
            int token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[1] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[1] = input.substring(token_beg, token_end);
            }
            // Moves past the separator just found, whichever storing case ran; a trailing
            // separator gives an empty last token.
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[2] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[2] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[3] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[3] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[4] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[4] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[5] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[5] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[6] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[6] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[7] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[7] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[8] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[8] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[9] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[9] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[10] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[10] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[11] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[11] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[12] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[12] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[13] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[13] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[14] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[14] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[15] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[15] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[16] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[16] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[17] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[17] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[18] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[18] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[19] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[19] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[20] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[20] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[21] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[21] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[22] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[22] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[23] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[23] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[24] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[24] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[25] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[25] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[26] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[26] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[27] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[27] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[28] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[28] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[29] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[29] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[30] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[30] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[31] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[31] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[32] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[32] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[33] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[33] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[34] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[34] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[35] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[35] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[36] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[36] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[37] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[37] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[38] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[38] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[39] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[39] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[40] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[40] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[41] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[41] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[42] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[42] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[43] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[43] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[44] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[44] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[45] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[45] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[46] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[46] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[47] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[47] = input.substring(token_beg, token_end);
            }
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[48] = (String)input.substring(token_beg, input.length());
                break parse;
            } else
            {
                splitFields[48] = input.substring(token_beg, token_end);
            }
            // The 50th slot is the last one. If another separator follows it, the text after that
            // separator is discarded, so input with more than 50 fields is cut short.
            token_beg = token_end + 1;
            token_end = input.indexOf(delimiter, token_beg);
            if (token_beg == token_end)
            {
            } else
            if (token_end == -1)
            {
                splitFields[49] = (String)input.substring(token_beg, input.length());
            } else
            {
                splitFields[49] = input.substring(token_beg, token_end);
            }
        }
        // Only this one slot is transformed, and an index outside 0 to 49 would throw
        // ArrayIndexOutOfBoundsException. An empty slot, as when the input has fewer fields, is
        // still passed to formatRelativeTime.
        splitFields[fields] = Utils.formatRelativeTime(splitFields[fields], StartScreen.timeDelta);
        // join the fields back into one string
        {
            String[] fieldsArray = splitFields;
           // The shared builder is emptied first. toString returns a new String, so a later call
           // does not change an earlier result.
           joinBuffer.setLength(0);
           joinBuffer.append(fieldsArray[0]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[1]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[2]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[3]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[4]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[5]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[6]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[7]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[8]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[9]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[10]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[11]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[12]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[13]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[14]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[15]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[16]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[17]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[18]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[19]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[20]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[21]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[22]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[23]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[24]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[25]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[26]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[27]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[28]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[29]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[30]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[31]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[32]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[33]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[34]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[35]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[36]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[37]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[38]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[39]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[40]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[41]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[42]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[43]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[44]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[45]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[46]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[47]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[48]);
           joinBuffer.append("|");
           joinBuffer.append(fieldsArray[49]);
           return joinBuffer.toString();
        }
    }

    /**
     * Switches acceptance of type "2" entries in "23|", "24|" and "25|", and of "22|" replies.
     */
    public static void setAllowType2(boolean value)
    {
        allowType2 = value;
    }

    /**
     * Switches acceptance of type "1" entries in "23|", "24|" and "25|".
     */
    public static void setAllowType1(boolean value)
    {
        allowType1 = value;
    }

    /**
     * Switches acceptance of type "4" entries in "23|", "24|" and "25|", and of all "28|"
     * messages.
     */
    public static void setAllowType4(boolean value)
    {
        allowType4 = value;
    }

    /**
     * Starts the player for slot 0 to 3 (trackOnePlayer, trackTwoPlayer, trackThreePlayer,
     * airPlayer) when that slot's enable flag is set or forceRestart is true. It then vibrates if
     * asked and appStartEnabled allows, whether or not a sound played; a slot outside 0 to 3 only
     * vibrates. The reader uses slot 0 for new "9|" messages, slot 2 for "22|", "24|" and "28|",
     * and slot 3 for repeated "27|||".
     */
    public static void startPlayer(int slot, boolean vibrate, boolean forceRestart)
    {
        synchronized (playerLock)
        {
            try
            {
                if ((slot == 2 && player3Enabled) || (slot == 2 && forceRestart))
                {
                    // A null player is skipped silently, so an enabled flag alone does not
                    // guarantee a sound.
                    if (StartScreen.trackThreePlayer != null)
                        StartScreen.trackThreePlayer.start();
                    Utils.logString("__StartScreen.pPlayer3__");
                    Utils.logBoolean(player3Enabled);
                    Utils.logBoolean(forceRestart);
                } else if ((slot == 1 && player2Enabled) || (slot == 1 && forceRestart))
                {
                    if (StartScreen.trackTwoPlayer != null)
                        StartScreen.trackTwoPlayer.start();
                    Utils.logString("StartScreen.pPlayer2");
                } else if ((slot == 0 && player1Enabled) || (slot == 0 && forceRestart))
                {
                    if (StartScreen.trackOnePlayer != null)
                        StartScreen.trackOnePlayer.start();
                    Utils.logString("StartScreen.pPlayer1");
                } else if ((slot == 3 && player4Enabled) || (slot == 3 && forceRestart))
                {
                    if (StartScreen.airPlayer != null)
                        StartScreen.airPlayer.start();
                }
            }
            catch (IllegalStateException _ee) { }
            catch (MediaException _ee) { }
            catch (NullPointerException _ee)
            {
                // A NullPointerException while starting clears that slot's player reference, so
                // later calls skip it until a new player is assigned. State and media errors are
                // ignored and leave the player in place.
                if (slot == 2)
                {
                    StartScreen.trackThreePlayer = null;
                    Utils.logString("StartScreen.pPlayer3 = null");
                } else if (slot == 1)
                {
                    StartScreen.trackTwoPlayer = null;
                    Utils.logString("StartScreen.pPlayer2 = null");
                } else if (slot == 0)
                {
                    StartScreen.trackOnePlayer = null;
                    Utils.logString("StartScreen.pPlayer = null");
                } else if (slot == 3)
                {
                    StartScreen.airPlayer = null;
                    Utils.logString("StartScreen.pPlayer4 = null");
                }
            }
            // Runs after the try, whatever happened to the player, and still under playerLock.
            if (vibrate && appStartEnabled)
                AppStart.vibrate();
        }
    }

    public static void setAppStartEnabled(boolean enabled)
    {
        appStartEnabled = enabled;
    }

    public static boolean getAppStartEnabled()
    {
        return appStartEnabled;
    }

    /**
     * Deallocates and closes each of the four players in its own try, so a failure on one does not
     * stop the rest. The finally blocks set every reference to null even when closing throws, so
     * startPlayer plays nothing until new players are assigned.
     */
    public static void releasePlayers()
    {
        try
        {
            if (StartScreen.trackOnePlayer != null)
            {
                StartScreen.trackOnePlayer.deallocate();
                StartScreen.trackOnePlayer.close();
            }
        }
        catch (Exception ex) { }
        finally
        {
            StartScreen.trackOnePlayer = null;
        }
        try
        {
            if (StartScreen.trackTwoPlayer != null)
            {
                StartScreen.trackTwoPlayer.deallocate();
                StartScreen.trackTwoPlayer.close();
            }
        }
        catch (Exception ex) { }
        finally
        {
            StartScreen.trackTwoPlayer = null;
        }
        try
        {
            if (StartScreen.trackThreePlayer != null)
            {
                StartScreen.trackThreePlayer.deallocate();
                StartScreen.trackThreePlayer.close();
            }
        }
        catch (Exception ex) { }
        finally
        {
            StartScreen.trackThreePlayer = null;
        }
        try
        {
            if (StartScreen.airPlayer != null)
            {
                StartScreen.airPlayer.deallocate();
                StartScreen.airPlayer.close();
            }
        }
        catch (Exception ex) { }
        finally
        {
            StartScreen.airPlayer = null;
        }
    }
}
