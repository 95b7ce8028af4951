/*
 * Runs a background reader that decodes binary image packets from the shared MainCanvas connection
 * and passes the decoded images and raw bytes to SyncWorker, RecordStoreCache and the asset store,
 * and offers static helpers that send request packets and watch for an idle link. The reader
 * thread and the static helpers share static flags: sendBytes sets dataSent, each recognized
 * incoming packet clears it, and checkIdle, when called repeatedly, closes the connection once too
 * many calls pass with data sent but nothing received. stopRequested ends the reader loop; end of
 * stream, read or write failures and requestStop set it, and it is cleared when a run starts in
 * mode 2 or runs in mode 1.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Thread whose run method does its work according to the mode set beforehand; most state lives in
 * static fields, so all instances share one reader status and one idle counter.
 */
public final class ResourceLoader extends Thread {

    /**
     * Shared stop signal, checked once at the top of each reader iteration, so a stop takes effect
     * only after the packet being read is finished.
     */
    private static boolean stopRequested = false;

    public static boolean isStopRequested() {
        return stopRequested;
    }

    /**
     * Raises the shared stop signal; the running reader sees it at its next loop iteration and
     * exits.
     */
    public static void requestStop(boolean flag) {
        stopRequested = true;
    }

    /**
     * Must be called before start, because run reads the mode only once on entry.
     */
    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Selects what run does: 2 starts the packet reader, 1 only clears the stop signal, and any
     * other value makes run return at once.
     */
    private int mode = 0;

    public static boolean isRunning() {
        return running;
    }

    /**
     * In mode 2, reads image packets from the connection until a stop is requested
     * or the stream fails. Every packet starts with a type byte followed by
     * big-endian 4-byte header fields.
     */
    public final void run() {
        if (this.mode == 2) {
            // Guards against a second reader on the same stream; a thread started while another is
            // reading returns without touching the connection.
            if (running) {
                return;
            }
            // Cleared before the loop so that a stop left over from an earlier session does not
            // end this one at once.
            stopRequested = false;
            running = true;
            try {
                // Allocated once and reset each iteration, but no packet branch writes into it.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                while (true) {
                    if (stopRequested) {
                        break;
                    }
                    Thread.yield();
                    buffer.reset();
                    boolean recognized = false;
                    // Each packet begins with one type byte; -1 means the stream has ended, which
                    // stops the reader for good.
                    int type = MainCanvas.inputStream.read();
                    if (type == -1) {
                        stopRequested = true;
                        break;
                    }
                    // Counts the type byte itself; payload bytes are added to the counter later,
                    // once per packet.
                    MainCanvas.bytesReceived += 1L;
                    // Any recognized packet counts as traffic from the peer, so the idle state
                    // that checkIdle inspects is reset here.
                    if (type == 2) {
                        recognized = true;
                        dataSent = false;
                        idleCount = 0;
                    } else if (type == 3 || type == 4) {
                        recognized = true;
                        dataSent = false;
                        idleCount = 0;
                    }
                    // An unrecognized type consumes only its type byte, so the next byte read is
                    // treated as a new type byte.
                    if (recognized) {
                        if (type == 2) {
                            int b1 = MainCanvas.inputStream.read();
                            int b2 = MainCanvas.inputStream.read();
                            int b3 = MainCanvas.inputStream.read();
                            int b4 = MainCanvas.inputStream.read();
                            // Joins four big-endian bytes into an int, e.g. 00 00 01 2C gives
                            // ((0<<8|0)<<8|1)<<8|44 = 300.
                            int length = ((b1 << 8 | b2) << 8 | b3) << 8 | b4;
                            if (length > 0) {
                                b1 = MainCanvas.inputStream.read();
                                b2 = MainCanvas.inputStream.read();
                                b3 = MainCanvas.inputStream.read();
                                b4 = MainCanvas.inputStream.read();
                                // The second header field is the image id, kept as a decimal
                                // string because the SyncWorker maps and the asset store use
                                // string keys.
                                String id = String.valueOf(((b1 << 8 | b2) << 8 | b3) << 8 | b4);
                                // The third four-byte header field is read and discarded.
                                MainCanvas.inputStream.read();
                                MainCanvas.inputStream.read();
                                MainCanvas.inputStream.read();
                                MainCanvas.inputStream.read();
                                int version;
                                try {
                                    String storedVersion;
                                    // The version comes from the stored version map; a missing
                                    // entry or a non-numeric value both fall back to 1.
                                    if ((storedVersion = (String) SyncWorker.imageVersions.get(id)) == null) {
                                        version = 1;
                                    } else {
                                        version = Integer.parseInt(storedVersion);
                                    }
                                } catch (Exception ex) {
                                    version = 1;
                                }
                                b1 = MainCanvas.inputStream.read();
                                b2 = MainCanvas.inputStream.read();
                                b3 = MainCanvas.inputStream.read();
                                b4 = MainCanvas.inputStream.read();
                                // The fourth header field selects where the image goes: kinds 1
                                // and 2 are stored and cached, kinds 3 to 7 become the pending
                                // image, others are dropped.
                                int kind = ((b1 << 8 | b2) << 8 | b3) << 8 | b4;
                                byte[] data = new byte[length];
                                int offset = 0;
                                // Keeps reading into the remaining part of the buffer, because a
                                // single read may return fewer bytes than requested.
                                while (offset < data.length
                                        && (offset += MainCanvas.inputStream.read(data, offset, data.length - offset)) != -1) {
                                }
                                try {
                                    MainCanvas.bytesReceived += (long) data.length;
                                    if (offset != -1) {
                                        if (kind != 1 && kind != 2) {
                                            if (kind == 3 || kind == 4 || kind == 5 || kind == 6 || kind == 7) {
                                                // For kinds 3 to 7 the decoded image becomes
                                                // SyncWorker's pending image, the id becomes its
                                                // last status, and the raw bytes are queued with the
                                                // version as a pending update.
                                                SyncWorker.pendingImage = Image.createImage(data, 0, data.length);
                                                SyncWorker.lastStatus = id;
                                                SyncWorker.addPendingUpdate(new ImageData(Integer.parseInt(id), version, data));
                                                SyncWorker.pageRequested = true;
                                                // If SyncWorker cannot load an image under this id,
                                                // the id is queued for removal.
                                                if (SyncWorker.loadImage(id) == null) {
                                                    SyncWorker.queueRemoval(id);
                                                }
                                            }
                                        } else {
                                            // Decoding first means malformed data throws before
                                            // anything is stored; the empty catch below then skips
                                            // the packet and reading continues.
                                            Image image = Image.createImage(data, 0, data.length);
                                            // Stores the raw bytes with the version as a string,
                                            // then caches the decoded image under the id.
                                            SyncWorker.clearSent(id, 1);
                                            MainCanvas.assets.storeImage(id, data, String.valueOf(version));
                                            // Only ids that have an entry in keyStates also get
                                            // their bytes queued in pendingBlobs; every branch
                                            // caches the image.
                                            if (SyncWorker.keyStates.get(id) != null) {
                                                ImageData record = new ImageData(Integer.parseInt(id), version, data);
                                                SyncWorker.pendingBlobs.addElement(record);
                                                SyncWorker.imageCache.put(id, image);
                                            } else if (ScreenController.maxAttempts == 4) {
                                                SyncWorker.imageCache.put(id, image);
                                            } else {
                                                SyncWorker.imageCache.put(id, image);
                                            }
                                            // Set after any kind 1 or 2 image is stored, even when
                                            // nothing else changed.
                                            SyncWorker.restartRequested = true;
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                                Thread.yield();
                                continue;
                            }
                            // skip the remaining header fields of an empty packet
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            Thread.yield();
                            continue;
                        }
                        // Type 3 packets have the same sixteen-byte header as type 2, but all
                        // fields are read before the length check, so an empty packet still stays
                        // aligned.
                        if (type == 3) {
                            int b1 = MainCanvas.inputStream.read();
                            int b2 = MainCanvas.inputStream.read();
                            int b3 = MainCanvas.inputStream.read();
                            int b4 = MainCanvas.inputStream.read();
                            int length = ((b1 << 8 | b2) << 8 | b3) << 8 | b4;
                            b1 = MainCanvas.inputStream.read();
                            b2 = MainCanvas.inputStream.read();
                            b3 = MainCanvas.inputStream.read();
                            b4 = MainCanvas.inputStream.read();
                            int key = ((b1 << 8 | b2) << 8 | b3) << 8 | b4;
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            b1 = MainCanvas.inputStream.read();
                            b2 = MainCanvas.inputStream.read();
                            b3 = MainCanvas.inputStream.read();
                            b4 = MainCanvas.inputStream.read();
                            int kind = ((b1 << 8 | b2) << 8 | b3) << 8 | b4;
                            // With a length of 0 or less there is no payload, and the loop goes
                            // straight to the next packet.
                            if (length > 0) {
                                byte[] data = new byte[length];
                                int offset = 0;
                                while (offset < data.length
                                        && (offset += MainCanvas.inputStream.read(data, offset, data.length - offset)) != -1) {
                                }
                                try {
                                    MainCanvas.bytesReceived += (long) data.length;
                                    Image image = null;
                                    if (offset != -1) {
                                        image = Image.createImage(data, 0, data.length);
                                    }
                                    if (offset != -1 && image != null) {
                                        // Kind 2 keeps at most one entry: the map is cleared
                                        // first, so only the latest image for any key survives.
                                        if (kind == 2) {
                                            SyncWorker.latestValues.clear();
                                            SyncWorker.latestValues.put(new Integer(key), image);
                                            SyncWorker.refreshRequested = true;
                                            // Skips the kind 1 check and goes to the next packet.
                                            continue;
                                        }
                                        // Kind 1 adds to extraLines without clearing it and also
                                        // queues the raw bytes under a label built from the key,
                                        // e.g. key 7 gives "1|_pr_im|7".
                                        if (kind == 1) {
                                            SyncWorker.extraLines.put(new Integer(key), image);
                                            SyncWorker.refreshRequested = true;
                                            ImageData record = new ImageData(key, 0, data);
                                            record.setLabel("1|_pr_im|" + String.valueOf(key));
                                            SyncWorker.addPendingRecord(record);
                                        }
                                    }
                                    continue;
                                } catch (Exception ex) {
                                    continue;
                                }
                            }
                            continue;
                        }
                        // Type 4 packets have a twelve-byte header with no kind field: length,
                        // key, then four ignored bytes.
                        if (type == 4) {
                            int b1 = MainCanvas.inputStream.read();
                            int b2 = MainCanvas.inputStream.read();
                            int b3 = MainCanvas.inputStream.read();
                            int b4 = MainCanvas.inputStream.read();
                            int length = ((b1 << 8 | b2) << 8 | b3) << 8 | b4;
                            b1 = MainCanvas.inputStream.read();
                            b2 = MainCanvas.inputStream.read();
                            b3 = MainCanvas.inputStream.read();
                            b4 = MainCanvas.inputStream.read();
                            int key = ((b1 << 8 | b2) << 8 | b3) << 8 | b4;
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            MainCanvas.inputStream.read();
                            if (length > 0) {
                                String id = String.valueOf(key);
                                byte[] data = new byte[length];
                                // Reads the payload one byte at a time and counts each byte as it
                                // arrives, unlike the bulk reads in the other branches.
                                for (int offset = 0; offset < data.length; offset++) {
                                    data[offset] = (byte) MainCanvas.inputStream.read();
                                    MainCanvas.bytesReceived += 1L;
                                }
                                try {
                                    Image image = Image.createImage(data, 0, data.length);
                                    // Clears the sent mark for this id with code 3, queues the
                                    // bytes under a label such as "5|_ads1|12" for key 12, and
                                    // caches the image in RecordStoreCache.adImages.
                                    SyncWorker.clearSent(id, 3);
                                    ImageData record = new ImageData(key, 0, data);
                                    record.setLabel("5|_ads1|" + id);
                                    SyncWorker.addPendingRecord(record);
                                    RecordStoreCache.adImages.put(id, image);
                                    SyncWorker.screenRequested = true;
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure in the loop, such as a stream error, stops the reader and leaves the
                // stop signal raised for other code to see.
                stopRequested = true;
            }
            // Cleared only after the loop ends, so a new reader can start once this one is done.
            running = false;
            return;
        }

        if (this.mode == 1) {
            // Mode 1 does no I/O; it only clears the stop signal so a later mode 2 run, or code
            // checking isStopRequested, sees no pending stop.
            stopRequested = false;
        }
    }

    /**
     * Builds a 13-byte request packet: type 3, a payload length of 8, the id, then the page
     * converted to a zero-based index. For id "42" and page "3" the bytes are 03, 00 00 00 08, 00
     * 00 00 2A, 00 00 00 02. A non-numeric id or page throws, and the catch drops the request
     * without sending anything.
     */
    public static void sendRequest(String id, String page) {
        try {
            int requestId = Integer.parseInt(id);
            int pageIndex = Integer.parseInt(page) - 1;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(3);
            out.writeInt(8);
            out.writeInt(requestId);
            out.writeInt(pageIndex);
            byte[] request = bytes.toByteArray();
            sendBytes(request);
        } catch (Exception ex) {
        }
    }

    /**
     * Meant to be called repeatedly. While data has been sent and no recognized packet has arrived
     * since, each call adds one to the counter; the 31st such call in a row pushes it above 30,
     * which closes the connection and resets both values.
     */
    public static void checkIdle() {
        if (dataSent) {
            ++idleCount;
        } else {
            idleCount = 0;
        }

        if (idleCount > 30) {
            idleCount = 0;
            dataSent = false;
            MainCanvas.closeConnection();
        }

    }

    /**
     * Marks data as sent even when there is no output stream, so checkIdle can close the
     * connection while no stream is open; bytes are counted only when they are actually written.
     */
    public static void sendBytes(byte[] data) {
        try {
            dataSent = true;
            if (MainCanvas.outputStream != null) {
                MainCanvas.bytesSent += (long) data.length;
                MainCanvas.outputStream.write(data);
                MainCanvas.outputStream.flush();
            }
        } catch (Exception ex) {
            // A failed write raises the stop signal, so the reader loop also ends at its next
            // check.
            stopRequested = true;
        }
    }

    /**
     * Connection type 2 maps to 2, type 3 maps through the device kind table, and any other type
     * maps to 1.
     */
    public static int mapConnectionType(int connectionType) {

        switch (connectionType) {
            case 2:
                return 2;
            case 3:
                switch (MessageUtils.getDeviceKind()) {
                    case 1:
                        return 5;
                    case 5:
                        return 7;
                    case 11:
                        return 5;
                    case 2:
                        return 6;
                    case 12:
                        return 6;
                    case 3:
                        return 5;
                    case 4:
                        return 6;
                    case 6:
                        return 4;
                    case 7:
                        return 4;
                    case 8:
                        return 4;
                    case 9:
                        return 3;
                    case 10:
                        return 6;
                    // Device kinds not listed in the table map to 1, the same as unknown
                    // connection types.
                    default:
                        return 1;
                }
            default:
                return 1;
        }
    }

    /**
     * True only while a mode 2 run is inside its read loop.
     */
    private static boolean running;
    /**
     * Number of checkIdle calls in a row made while dataSent was true; reset by incoming packets
     * and by the idle close.
     */
    private static int idleCount;
    /**
     * Set by sendBytes and cleared by each recognized incoming packet, so it tells whether the
     * last activity was outgoing.
     */
    private static boolean dataSent;

    static {
        new Vector();
        new Vector();
        // Both flags start false, so the first mode 2 run is not blocked and checkIdle counts
        // nothing until sendBytes runs.
        running = false;
        dataSent = false;
    }
}
