/*
 * Works off a set of static queues on one background thread, moving bytes between in-memory
 * objects and RecordStoreCache stores. Each pass of the run loop takes at most one item from each
 * queue in a fixed order: uav writes, image loads, update writes, main image, deletes, entity
 * requests, image requests, session saves and misc deletes, with a 5 ms wait between stages. Other
 * code feeds the queues through the static enqueue methods or by adding to the public vectors
 * directly. Results land in static maps and flags on SyncWorker, MessageUtils and
 * RecordStoreCache. The loop stops after a pass that finds no work, or once running is cleared, so
 * later work needs a new thread.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 *  CacheWorker - background thread that works off the queued cache
 *  reads, writes and deletes.
 *  All enqueue methods are static.
 */
public final class CacheWorker extends Thread {
    /**
     * Set true when run starts and false on every exit; another thread can clear it to stop the
     * loop after the current pass, and volatile makes that write visible here.
     */
    public static volatile boolean running;
    /**
     * ImageData records to store under "_uav|width|height" keys; items are taken from the end, so
     * the newest is handled first.
     */
    public static Vector uavQueue = new Vector();
    /**
     * Keys of stores holding encoded images; these are processed only while MainCanvas.debugMode2
     * is set, and otherwise the whole queue is discarded.
     */
    public static Vector imageLoadQueue = new Vector();
    /**
     * Store names handed straight to RecordStoreCache.deleteStore, newest first.
     */
    public static Vector deleteQueue = new Vector();
    /**
     * ImageData records stored under "_upp|width|height" keys, with SyncWorker.latestStamps
     * holding one key per record id.
     */
    public static Vector updateQueue = new Vector();
    /**
     * Keys of stores whose record is decoded into SyncWorker.pendingImage.
     */
    public static Vector mainImageQueue = new Vector();
    /**
     * Records whose label's first field selects the handling: "1" or "4" write a whole store, and
     * "5" writes a named entry inside a store.
     */
    private static Vector requestQueue = new Vector();
    /**
     * Keys whose first field is "3" (load a whole store as an image) or "6" (load one entry of a
     * store as an image).
     */
    private static Vector imageRequestQueue = new Vector();
    /**
     * Keys whose first field is "2" (delete a whole store) or "7" (delete one entry within a
     * store).
     */
    private static Vector miscRequestQueue = new Vector();
    private static Vector sessionQueue = new Vector();
    /**
     * Scratch buffer that MessageUtils.splitFieldsUpTo15 fills for each key; every stage refills
     * it right before reading it, and being static it is shared by all CacheWorker instances.
     */
    private static String[] fields = new String[15];

    /**
     * No null check here: a null record would throw at getData in the run loop, which ends the
     * thread through the outer handler.
     */
    public static void enqueueRequest(ImageData p) {
        requestQueue.addElement(p);
    }

    /**
     * The string is split into fields by the run loop, and its first field picks the action.
     */
    public static void enqueueImageRequest(String s) {
        imageRequestQueue.addElement(s);
    }

    /**
     * The string's first field picks between a whole-store delete and a single-entry delete.
     */
    public static void enqueueMiscRequest(String s) {
        miscRequestQueue.addElement(s);
    }

    /**
     * Null is dropped here so the session stage never splits or saves a null string.
     */
    public static void enqueueSessionRequest(String s) {
        if (s == null) return;
        sessionQueue.addElement(s);
    }

    /**
     * Discards pending image loads without touching any store.
     */
    public static void clearImageKeys() {
        imageLoadQueue.removeAllElements();
    }

    /**
     * Loops until a pass does no work or running is cleared. IOException and NumberFormatException
     * abandon only the rest of the current pass; any other exception ends the thread.
     */
    public final void run() {
        try {
            running = true;
            boolean hasMoreWork = true;
            
            while (hasMoreWork && running) {
                // Reset each pass; each stage that finds an item sets it back to true, so one more
                // pass follows any pass that did work.
                hasMoreWork = false;
                byte[] dataBytes = null;
                
                try {
                    String key = null;

                    boolean rmsOk = true;
                    if (!uavQueue.isEmpty()) {
                        hasMoreWork = true;
                        // lastElement and removeElementAt are two separate calls here, so the item
                        // taken is the one at the end when each call runs.
                        ImageData record = (ImageData) uavQueue.lastElement();
                        uavQueue.removeElementAt(uavQueue.size() - 1);
                        
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(bout);
                        byte[] uavBytes = record.getData();
                        dos.write(uavBytes, 0, uavBytes.length);
                        // dataBytes holds the same bytes as getData, copied into a new array
                        // through the stream.
                        dataBytes = bout.toByteArray();
                        
                        // The record id comes from getWidth and the key variant from getHeight;
                        // width 12 and height 34 give id "12" and key "_uav|12|34".
                        String recordId = String.valueOf(record.getWidth());
                        key = "_uav|" + recordId + "|" + String.valueOf(record.getHeight());
                        RecordStoreCache uavCache = null;
                        try {
                            uavCache = new RecordStoreCache();
                            uavCache.selectKey(key);
                            uavCache.openStore();
                            uavCache.writeRecord(dataBytes);
                        } catch (Exception ex) {
                            rmsOk = false;
                        } finally {
                            if (uavCache != null) {
                                // The store is closed even after a failed write; close errors are
                                // ignored so that they cannot hide the outcome.
                                try { uavCache.closeStore(); } catch (Exception e) {}
                            }
                            // a failed write keeps the previous mapping
                            if (rmsOk) {
                                // If id "12" mapped to "_uav|12|33" and now gets "_uav|12|34", the
                                // older store is deleted before the new mapping is put, so each id
                                // keeps a single uav store.
                                String oldKey = (String) SyncWorker.imageRecords.get(recordId);
                                if (oldKey != null && !oldKey.equals(key)) {
                                    RecordStoreCache.deleteStore(oldKey);
                                    SyncWorker.imageRecords.remove(recordId);
                                }
                                SyncWorker.imageRecords.put(recordId, key);
                            }
                        }
                    }

                    // Short pause on this thread's monitor between stages; a notify on the worker
                    // object ends it early.
                    try { synchronized(this) { wait(5L); } } catch (InterruptedException ie) {}

                    boolean imgOk = !imageLoadQueue.isEmpty();
                    // With debugMode2 off, queued image keys are dropped unprocessed and this
                    // stage adds no work to the pass.
                    if (!MainCanvas.debugMode2 && imgOk) {
                        imgOk = false;
                        imageLoadQueue.removeAllElements();
                    }
                    if (imgOk) {
                        hasMoreWork = true;
                        String imgKey = (String) imageLoadQueue.lastElement();
                        imageLoadQueue.removeElementAt(imageLoadQueue.size() - 1);
                        
                        RecordStoreCache imgCache = null;
                        try {
                            imgCache = new RecordStoreCache();
                            imgCache.selectKey(imgKey);
                            imgCache.openStore();
                            byte[] imgData = imgCache.readRecord();
                            // The key is split after the read: fields[1] names the image in the
                            // caches and fields[2] is passed to storeImage.
                            MessageUtils.splitFieldsUpTo15(imgKey, fields);
                            if (imgData != null) {
                                try {
                                    // createImage throws IllegalArgumentException for bytes it
                                    // cannot decode, and that case queues the name for removal
                                    // below.
                                    Image img = Image.createImage(imgData, 0, imgData.length);
                                    if (img != null) {
                                        SyncWorker.imageCache.put(fields[1], img);
                                        MainCanvas.assets.storeImage(fields[1], imgData, fields[2]);
                                        // The image is cached, saved to assets, stamped with the
                                        // current syncLock value, and a restart is flagged.
                                        SyncWorker.imageExpiry.put(fields[1], MessageUtils.syncLock);
                                        SyncWorker.restartRequested = true;
                                        // Width check against itemHeight: for itemHeight 40, a
                                        // width of 60 differs by 20, which is over 15, so removal
                                        // is queued even though the image stays cached; a width of
                                        // 50 (difference 10) is kept.
                                        if (MessageUtils.itemHeight > 0) {
                                            int wDiff = img.getWidth() - MessageUtils.itemHeight;
                                            if (wDiff < 0) wDiff = -wDiff;
                                            if (wDiff > 15) {
                                                SyncWorker.queueRemoval(fields[1]);
                                            }
                                        }
                                    } else {
                                        SyncWorker.queueRemoval(fields[1]);
                                    }
                                } catch (IllegalArgumentException ieArg) {
                                    SyncWorker.queueRemoval(fields[1]);
                                }
                            } else {
                                // A missing record also queues the name for removal.
                                SyncWorker.queueRemoval(fields[1]);
                            }
                        } catch (Exception ex) {
                        } finally {
                            if (imgCache != null) {
                                try { imgCache.closeStore(); } catch (Exception e) {}
                            }
                        }
                    }

                    try { synchronized(this) { wait(5L); } } catch (InterruptedException ie) {}

                    if (!updateQueue.isEmpty()) {
                        hasMoreWork = true;
                        ImageData record = (ImageData) updateQueue.lastElement();
                        updateQueue.removeElementAt(updateQueue.size() - 1);
                        
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(bout);
                        byte[] updateBytes = record.getData();
                        dos.write(updateBytes, 0, updateBytes.length);
                        dataBytes = bout.toByteArray();
                        
                        String recordId = String.valueOf(record.getWidth());
                        // Same write path as the uav stage, but under the "_upp|" prefix and
                        // tracked in latestStamps.
                        key = "_upp|" + recordId + "|" + String.valueOf(record.getHeight());
                        RecordStoreCache updateCache = null;
                        boolean updateOk = true;
                        try {
                            updateCache = new RecordStoreCache();
                            updateCache.selectKey(key);
                            updateCache.openStore();
                            updateCache.writeRecord(dataBytes);
                        } catch (Exception ex) {
                            updateOk = false;
                        } finally {
                            if (updateCache != null) {
                                try { updateCache.closeStore(); } catch (Exception e) {}
                            }
                            if (updateOk) {
                                // Any store already recorded for this id is deleted before the new
                                // key is put, without comparing it to the new key.
                                String oldUpKey = (String) SyncWorker.latestStamps.get(recordId);
                                if (oldUpKey != null) {
                                    RecordStoreCache.deleteStore(oldUpKey);
                                    SyncWorker.latestStamps.remove(recordId);
                                }
                                // once 16 entries are reached, drop the oldest enumerated ones
                                if (SyncWorker.latestStamps.size() >= 16) {
                                    // excess is size minus 8, and one entry is removed before each
                                    // check, so excess + 1 entries go, unless the enumeration runs
                                    // out first; for 16 entries excess is 8, nine are removed,
                                    // seven remain and the put below makes eight. Removal follows
                                    // whatever order keys() yields.
                                    int excess = SyncWorker.latestStamps.size() - 16 + 8;
                                    Enumeration evictKeys = SyncWorker.latestStamps.keys();
                                    while (evictKeys.hasMoreElements()) {
                                        String ek = (String) evictKeys.nextElement();
                                        String ov = (String) SyncWorker.latestStamps.get(ek);
                                        if (ov != null) {
                                            RecordStoreCache.deleteStore(ov);
                                            SyncWorker.latestStamps.remove(ek);
                                        }
                                        if (excess <= 0) {
                                            break;
                                        }
                                        excess--;
                                    }
                                }
                                // Recorded only after a successful write, so a failed write leaves
                                // the previous mapping and its store untouched.
                                SyncWorker.latestStamps.put(recordId, key);
                            }
                        }
                    }

                    try { synchronized(this) { wait(5L); } } catch (InterruptedException ie) {}

                    if (!mainImageQueue.isEmpty()) {
                        hasMoreWork = true;
                        String imgKey = (String) mainImageQueue.lastElement();
                        mainImageQueue.removeElementAt(mainImageQueue.size() - 1);
                        
                        RecordStoreCache mainImgCache = null;
                        try {
                            mainImgCache = new RecordStoreCache();
                            mainImgCache.selectKey(imgKey);
                            mainImgCache.openStore();
                            byte[] mainImgData = mainImgCache.readRecord();
                            if (mainImgData != null) {
                                // pendingImage is replaced before the key is split, and a decode
                                // failure throws and is silently dropped with no flags set.
                                SyncWorker.pendingImage = Image.createImage(mainImgData, 0, mainImgData.length);
                                MessageUtils.splitFieldsUpTo15(imgKey, fields);
                                SyncWorker.lastStatus = fields[1];
                                SyncWorker.pageRequested = true;
                                // If SyncWorker cannot load the image under fields[1], that name
                                // is queued for removal.
                                if (SyncWorker.loadImage((Object) fields[1]) == null) {
                                    SyncWorker.queueRemoval(fields[1]);
                                }
                            }
                        } catch (Exception ex) {
                        } finally {
                            if (mainImgCache != null) {
                                try { mainImgCache.closeStore(); } catch (Exception e) {}
                            }
                        }
                    }

                    try { synchronized(this) { wait(5L); } } catch (InterruptedException ie) {}

                    if (!deleteQueue.isEmpty()) {
                        hasMoreWork = true;
                        String delKey = (String) deleteQueue.lastElement();
                        deleteQueue.removeElementAt(deleteQueue.size() - 1);
                        // The store is deleted by name with no check that it exists.
                        RecordStoreCache.deleteStore(delKey);
                    }

                    try { synchronized(this) { wait(5L); } } catch (InterruptedException ie) {}

                    if (!requestQueue.isEmpty()) {
                        hasMoreWork = true;
                        ImageData record;
                        // The read and removal happen together under the vector's lock, so two
                        // takers cannot pop the same record.
                        synchronized (requestQueue) {
                            record = (ImageData) requestQueue.lastElement();
                            requestQueue.removeElementAt(requestQueue.size() - 1);
                        }

                        byte[] recordBytes = record.getData();
                        // other record types fall through to a plain write with the current key and data
                        boolean cacheEntity = true;
                        boolean skipEntityPut = false;
                        String entryKey = null;
                        // The label, not the data, decides the store key; for example, label
                        // "4|a|b|c" gives key "a|b|c".
                        MessageUtils.splitFieldsUpTo15(record.getLabel(), fields);

                        if (fields[0].equals("1")) {
                            key = fields[1] + "|" + fields[2];
                            dataBytes = recordBytes;
                            cacheEntity = true;
                        } else if (fields[0].equals("4")) {
                            key = fields[1] + "|" + fields[2] + "|" + fields[3];
                            dataBytes = recordBytes;
                            cacheEntity = true;
                        } else if (fields[0].equals("5")) {
                            // Type "5" writes into store fields[1] as an entry named fields[2]
                            // instead of replacing the whole store.
                            key = fields[1];
                            entryKey = fields[2];
                            dataBytes = recordBytes;
                            skipEntityPut = true;
                            cacheEntity = false;
                        }

                        if (cacheEntity) {
                            boolean entityOk = false;
                            RecordStoreCache entityCache = null;
                            try {
                                entityCache = new RecordStoreCache();
                                entityCache.selectKey(key);
                                entityCache.openStore();
                                entityCache.writeRecord(dataBytes);
                                // Set only after writeRecord returns, so the maps below change
                                // only for stored data.
                                entityOk = true;
                            } catch (Exception ex) {
                            } finally {
                                if (entityCache != null) {
                                    try { entityCache.closeStore(); } catch (Exception e) {}
                                }
                            }
                            if (fields[0].equals("1") && entityOk) {
                                // A non-numeric fields[2] throws NumberFormatException here, which
                                // skips the rest of this pass but not the loop.
                                SyncWorker.imageIds.put(Integer.valueOf(fields[2]), new Object());
                            } else if (fields[0].equals("4") && entityOk) {
                                // pendingStamps keeps one key per fields[2]; when put returns a
                                // different earlier key, for example "a|x|c" replaced by "a|b|c",
                                // the earlier store is deleted.
                                String oldRef = (String) SyncWorker.pendingStamps.put(fields[2], key);
                                if (oldRef != null && !oldRef.equals(key)) {
                                    RecordStoreCache.deleteStore(oldRef);
                                }
                            }
                        } else if (skipEntityPut) {
                            RecordStoreCache minCache = null;
                            try {
                                minCache = new RecordStoreCache();
                                minCache.selectKey(key);
                                minCache.openStore();
                                // Errors while adding the entry are dropped, and the record is not
                                // requeued.
                                minCache.putEntry(entryKey, dataBytes);
                            } catch (Exception ex) {} finally {
                                if (minCache != null) { try { minCache.closeStore(); } catch (Exception e) {} }
                            }
                        }
                    }

                    try { synchronized(this) { wait(5L); } } catch (InterruptedException ie) {}

                    if (!imageRequestQueue.isEmpty()) {
                        hasMoreWork = true;
                        String requestKey = (String) imageRequestQueue.lastElement();
                        imageRequestQueue.removeElementAt(imageRequestQueue.size() - 1);

                        MessageUtils.splitFieldsUpTo15(requestKey, fields);
                        
                        boolean singleImg = false;
                        boolean secondTryImg = false;
                        String secKey = null;
                        if (fields[0].equals("3")) {
                            // Type "3" reads store fields[1]|fields[2] as one whole image.
                            key = fields[1] + "|" + fields[2];
                            singleImg = true;
                        } else if (fields[0].equals("6")) {
                            singleImg = false;
                            secondTryImg = true;
                            key = fields[1];
                            secKey = fields[2];
                            // Type "6" proceeds only if store fields[1] already has entry
                            // fields[2] and debugMode2 is on; otherwise the request is dropped.
                            if (!RecordStoreCache.containsEntry(secKey, key)) {
                                secondTryImg = false;
                            }
                            if (!MainCanvas.debugMode2) {
                                secondTryImg = false;
                            }
                        }

                        if (singleImg) {
                            Image loadedImg = null;
                            RecordStoreCache reqImgCache = null;
                            try {
                                reqImgCache = new RecordStoreCache();
                                reqImgCache.selectKey(key);
                                reqImgCache.openStore();
                                byte[] reqImgData = reqImgCache.readRecord();
                                if (reqImgData != null) {
                                    loadedImg = Image.createImage(reqImgData, 0, reqImgData.length);
                                }
                            } catch (Exception ex) {
                                loadedImg = null;
                            } finally {
                                if (reqImgCache != null) {
                                    try { reqImgCache.closeStore(); } catch (Exception e) {}
                                }
                            }
                            if (fields[0].equals("3")) {
                                boolean parseOk = false;
                                if (loadedImg != null) {
                                    try {
                                        // The image is indexed by fields[2] as an integer, and a
                                        // non-numeric value is caught here so that it takes the
                                        // failure path below.
                                        SyncWorker.extraLines.put(Integer.valueOf(fields[2]), loadedImg);
                                        SyncWorker.refreshRequested = true;
                                        parseOk = true;
                                    } catch (NumberFormatException nfe) {
                                        parseOk = false;
                                    }
                                } else {
                                    parseOk = false;
                                }
                                if (!parseOk) {
                                    // A missing, undecodable or badly numbered image is reported
                                    // by queueing a "63|2|" message with that number.
                                    SyncWorker.queueText("63|2|" + fields[2]);
                                }
                            }
                        } else if (secondTryImg) {
                            RecordStoreCache itmImgCache = null;
                            Image itmImg = null;
                            try {
                                itmImgCache = new RecordStoreCache();
                                itmImgCache.selectKey(key);
                                itmImgCache.openStore();
                                byte[] itmImgData = itmImgCache.readEntry(secKey);
                                if (itmImgData != null) {
                                    itmImg = Image.createImage(itmImgData, 0, itmImgData.length);
                                }
                            } catch (Exception ex) {
                            } finally {
                                if (itmImgCache != null) { try { itmImgCache.closeStore(); } catch (Exception e) {} }
                                // Only images from the "_ads1" store are kept, in adImages under
                                // the entry name; others are decoded and then discarded.
                                if (itmImg != null && "_ads1".equals(key)) {
                                    RecordStoreCache.adImages.put(secKey, itmImg);
                                    SyncWorker.screenRequested = true;
                                }
                            }
                        }
                    }

                    try { synchronized(this) { wait(5L); } } catch (InterruptedException ie) {}

                    if (!sessionQueue.isEmpty()) {
                        hasMoreWork = true;
                        String keyValPair = (String) sessionQueue.lastElement();
                        sessionQueue.removeElementAt(sessionQueue.size() - 1);
                        MessageUtils.splitFieldsUpTo15(keyValPair, fields);
                        // The whole pair string is saved, keyed by its first field; for example,
                        // "lang|en" is saved under "lang".
                        RecordStoreCache.save(fields[0], keyValPair);
                    }

                    try { synchronized(this) { wait(5L); } } catch (InterruptedException ie) {}

                    if (!miscRequestQueue.isEmpty()) {
                        hasMoreWork = true;
                        String commKey = (String) miscRequestQueue.lastElement();
                        miscRequestQueue.removeElementAt(miscRequestQueue.size() - 1);

                        MessageUtils.splitFieldsUpTo15(commKey, fields);
                        
                        boolean directKey = false;
                        boolean clearOld = false;
                        String oldArg = null;
                        if (fields[0].equals("2")) {
                            // Type "2" deletes the whole store fields[1]|fields[2].
                            key = fields[1] + "|" + fields[2];
                            directKey = true;
                        } else if (fields[0].equals("7")) {
                            directKey = false;
                            clearOld = true;
                            key = fields[1];
                            // Type "7" keeps store fields[1] and deletes only its entry fields[2].
                            oldArg = fields[2];
                        }

                        if (directKey) {
                            RecordStoreCache.deleteStore(key);
                        } else if (clearOld) {
                            RecordStoreCache oldArgCache = null;
                            try {
                                oldArgCache = new RecordStoreCache();
                                oldArgCache.selectKey(key);
                                oldArgCache.openStore();
                                oldArgCache.deleteEntry(oldArg);
                            } catch (Exception ex) {
                            } finally {
                                if (oldArgCache != null) { try { oldArgCache.closeStore(); } catch (Exception e) {} }
                            }
                        }
                    }
                } catch (IOException ioe) {
                } catch (NumberFormatException nfe) {
                }
            }
        } catch (Exception e) {
            // Any exception other than the two handled per pass ends the thread, and queued items
            // stay until it is started again.
            running = false;
        } finally {
            // Reached on every exit, including a normal end, so running reads false once the
            // thread has stopped.
            running = false;
        }
    }
}
