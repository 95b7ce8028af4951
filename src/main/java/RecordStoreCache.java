/*
 * Persists named byte records in MIDP record stores in one of two layouts, chosen by globalMode.
 * In the first, each name has a store of its own holding a single record. In the second, names
 * containing "_uav" become records of a shared data store, each mirrored by a "name|id" record in
 * a shared index store. Static hashtables map names to record IDs, so every instance, including
 * the helper instances that writeRecord and deleteStore create, sees the same lookups; loadIndex
 * rebuilds them at start. A further index maps "store|entry" keys to records in stores that hold
 * several UTF-prefixed entries. Callers select a name, open the store, read or write, then close
 * it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreCache {
    // Name selected by the last selectKey/selectIndexedKey call.
    private static String storeName = "";
    /**
     * Set by openStore; closeStore closes it but keeps the reference.
     */
    private RecordStore store;
    // Mode of current store instance.
    // 1 is a record store of its own, named after the key.
    // 2 is a record in the shared data store "t1uav".
    // 3 is a record in the shared name index store "t2uav_ns".
    private int storeMode = 1;
    // Maps names to their record IDs in the shared data store.
    private static Hashtable indexOne = new Hashtable();
    // Record ID of the selected name in the current shared store.
    private int recordId = -1;
    // Text form of recordId, empty when the name has no record yet.
    private String recordIdText = "";
    // Maps names to their record IDs in the name index store.
    private static Hashtable indexTwo = new Hashtable();

//
// Workspace variables.
//    

    private static String parts[] = new String[15];

    // Record IDs of the named entries in the stores that hold several entries
    // ("_ads1"), keyed by "store|entry".
    private static Hashtable entryIndex = new Hashtable();
    // Ad images by entry name, read from "_ads1" or received from the server.
    public static Hashtable adImages = new Hashtable();

    static {
        // Every slot starts as an empty string, not null.
        for (int i = 0; i < parts.length; i++) {
            parts[i] = "";
        }
    }

    // 1 keeps one record store per name, 2 keeps names containing "_uav"
    // in the shared stores.
    private static int globalMode = 1;

    /**
     * Takes effect on the next selectKey, openStore, writeRecord, readRecord or deleteStore call;
     * records written under one mode are not found under the other.
     */
    public static void setGlobalMode(int m) {
        globalMode = m;
    }

    public static int getGlobalMode() {
        return globalMode;
    }

    /**
     * A null name or value writes nothing. Encoding and store errors are swallowed, so the caller
     * is not told whether the save happened; the store is closed whenever it was opened.
     */
    public static void save(String name, String value) {
        if (name == null) return;
        if (value == null) return;
        RecordStoreCache rsc = null;
        try {
            rsc = new RecordStoreCache();
            rsc.selectKey(name);
            rsc.openStore();
            rsc.writeRecord(value.getBytes("UTF-8"));
        } catch (RecordStoreException rse) {
        } catch (UnsupportedEncodingException uex) {
        } finally {
            if (rsc != null) {
                try {
                    rsc.closeStore();
                } catch (RecordStoreException ignore) {
                }
            }
        }
    }

    // Reads back the text save(name, value) stored, null when there is none.
    public static String load(String name) {
        // openStore creates missing stores, so loading an unknown name in per-name mode leaves an
        // empty store behind and returns null, because readRecord yields bytes only when exactly
        // one record exists.
        RecordStoreCache rsc = null;
        try {
            rsc = new RecordStoreCache();
            rsc.selectKey(name);
            rsc.openStore();
            byte[] bytes = rsc.readRecord();
            return bytes == null ? null : new String(bytes, "UTF-8");
        } catch (RecordStoreException rse) {
            return null;
        } catch (UnsupportedEncodingException uex) {
            return null;
        } finally {
            if (rsc != null) {
                try {
                    rsc.closeStore();
                } catch (RecordStoreException ignore) {
                }
            }
        }
    }

    /**
     * Adds to both name indexes without clearing them first, so existing keys are overwritten and
     * keys missing from the store remain.
     */
    public static void loadIndex() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("t2uav_ns", true);
            if (rs != null) {
                // catch exceptions that may occur when trying to enumerate 
                // records 
                RecordEnumeration re = null;
                // Record IDs are gathered as strings and the enumeration is destroyed before any
                // record is read; IDs that are invalid during enumeration are skipped.
                Vector recordIdVector = new Vector();
                try {
                    // collect the IDs of all index records 
                    re = rs.enumerateRecords(null, null, false);
                    String id;
                    while (re.hasNextElement()) {
                        try {
                            id = String.valueOf(re.nextRecordId());
                            recordIdVector.addElement(id);
                        } catch (InvalidRecordIDException ignore) {
                        }
                    }
                } catch (RecordStoreNotOpenException rsnoe) {
                } finally {
                    if (re != null) {
                        re.destroy();
                    }
                }
                // Read in each record, parse it, and load it into both
                // indexes.
                String id;
                byte bytes[];
                String content;
                String key;
                for (int i = 0; i < recordIdVector.size(); i++) {
                    id = (String) recordIdVector.elementAt(i);
                    try {
                        // A RecordStoreException from getRecord is not caught here, so it ends the
                        // loop at the outer catch and leaves the remaining records unindexed;
                        // number and encoding errors skip only this record.
                        bytes = rs.getRecord(Integer.parseInt(id));
                        if (bytes != null) {
                            content = new String(bytes, "UTF-8");
                            MessageUtils.splitFieldsUpTo15(content, parts);
                            //Store key.
                            key = new StringBuffer(String.valueOf(parts[0])).append
                                    ("|").append(parts[1]).append
                                    ("|").append(parts[2]).toString();
                            // Example: fields "a", "b", "c", "9" in index record 4 give key
                            // "a|b|c", which indexTwo maps to "4" and indexOne maps to "9".
                            indexTwo.put(key, id);
                            indexOne.put(key, parts[3]);
                        }
                    } catch (NumberFormatException ignore) {
                    } catch (UnsupportedEncodingException ignore) {
                    }
                }
            }

        } catch (RecordStoreException rse) {
        } finally {
            // The store is closed even when reading stopped early.
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException ignore) {
                }
            }
        }
    }

    /**
     * Appends every name held in the data index without clearing out first, in Hashtable key order
     * rather than insertion order.
     */
    public static void listKeys(Vector out) {
        String key;
        Enumeration e;
        e = indexOne.keys();
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            out.addElement(key);
        }
    }

    // Shared stores by number: 1 holds the data records, 2 the name index records.
    private static final String[] sharedStores = {"t1uav", "t2uav_ns"};
    // Number of name index records at which the shared stores are cleared at start-up.
    private static int maxRecords = 100;

    // Number of records in shared store n (1 or 2), 0 when it does not exist yet.
    public static int countRecords(int n) {
        // n must be 1 or 2; other values index outside sharedStores and throw an
        // ArrayIndexOutOfBoundsException that is not caught. The store is opened without create,
        // so counting never creates it.
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(sharedStores[n - 1], false);
            return rs.getNumRecords();
        } catch (RecordStoreException rse) {
            return 0;
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException ignore) {
                }
            }
        }
    }

    public static int getMaxRecords() {
        return maxRecords;
    }

    // Deletes both shared stores and forgets their indexes.
    public static void clearStorage() {
        // Failures, such as an absent store, are ignored, and both name indexes are emptied
        // regardless.
        for (int i = 0; i < sharedStores.length; i++) {
            deleteNamedStore(sharedStores[i]);
        }
        indexOne.clear();
        indexTwo.clear();
    }

    /**
     * storeName is static, so this sets the name that every instance uses in openStore,
     * writeRecord, deleteRecord and the entry methods; select and use one instance at a time. In
     * globalMode 1 it returns before touching recordId, which keeps its earlier value.
     */
    public final void selectKey(String name) {
        storeName = name;
        if (globalMode == 1) {
            storeMode = 1;
            return;
        }
        // Names without "_uav" keep a store of their own even in shared mode.
        if (-1 == storeName.indexOf("_uav")) {
            storeMode = 1;
        } else {
            storeMode = 2;
            // Example: if indexOne maps "x_uav" to "7", recordId becomes 7. An absent or
            // non-numeric ID leaves -1 and empty text, which makes writeRecord add a new record.
            String id = (String) RecordStoreCache.indexOne.get(storeName);
            boolean idFound = true;
            if (id != null) {
                this.recordIdText = id;
                try {
                    this.recordId = Integer.parseInt(this.recordIdText);
                } catch (NumberFormatException ignore) {
                    idFound = false;
                }
            } else {
                idFound = false;
            }
            if (idFound == false) {
                this.recordId = -1;
                this.recordIdText = "";
            }
        }
    }

    /**
     * Works like selectKey, but looks the name up in indexTwo and selects the name index store
     * (mode 3).
     */
    private void selectIndexedKey(String name, int mode) {
        storeName = name;
        if (globalMode == 1) {
            storeMode = 1;
            return;
        }
        if (-1 == storeName.indexOf("_uav")) {
            storeMode = 1;
        } else {
            storeMode = 3;
            String id = (String) RecordStoreCache.indexTwo.get(storeName);
            boolean idFound = true;
            if (id != null) {
                this.recordIdText = id;
                try {
                    this.recordId = Integer.parseInt(this.recordIdText);
                } catch (NumberFormatException ignore) {
                    idFound = false;
                }
            } else {
                idFound = false;
            }
            if (idFound == false) {
                this.recordId = -1;
                this.recordIdText = "";
            }
        }
    }

    /**
     * Must follow selectKey or selectIndexedKey, since it opens the store those chose. Every
     * branch creates the store when it is absent, and opening errors propagate to the caller.
     */
    public final void openStore() throws RecordStoreException {
        if (globalMode == 1) {
            this.store =
                RecordStore.openRecordStore(storeName, true);
        } else {
            if (storeMode == 3) {
                this.store =
                    RecordStore.openRecordStore("t2uav_ns", true);
            } else {
                if (storeMode == 2) {
                    this.store =
                        RecordStore.openRecordStore("t1uav", true);
                } else {
                    this.store =
                        RecordStore.openRecordStore(storeName, true);
                }
            }
        }
    }

    // 	Closes store.
    public final void closeStore() throws RecordStoreException {
        // Errors other than the store already being closed propagate.
        if (this.store == null) {
            return;
        }
        try {
            this.store.closeRecordStore();
        } catch (RecordStoreNotOpenException ignore) {
        }
    }

    //Only deletes entries in special stores.
    private void deleteRecord() {
        // In per-name mode nothing happens here; deleteStore removes such stores whole. Delete
        // failures, including recordId -1 for an unindexed name, are ignored, and the name is
        // dropped from its index either way.
        if (storeMode == 2 || storeMode == 3) {
            try {
                this.store.deleteRecord(this.recordId);
            } catch (RecordStoreNotOpenException ignore) {
            } catch (InvalidRecordIDException ignore) {
            } catch (RecordStoreException ignore) {
            } catch (SecurityException ignore) {
            }
            if (storeMode == 2) {
                indexOne.remove(storeName);
            } else {
                if (storeMode == 3) {
                    indexTwo.remove(storeName);
                }
            }
        }
    }

    /**
     * In shared mode a "_uav" name loses both its data record in "t1uav", found through indexOne,
     * and its "name|id" record in "t2uav_ns", found through indexTwo, using one helper instance
     * per store. Other names lose their whole store.
     */
    public static void deleteStore(String name) {
        if (globalMode == 1) {
            try {
                RecordStore.deleteRecordStore(name);
            } catch (RecordStoreException ignore) {
            }
        } else {
            int mode = 1;
            if (-1 == name.indexOf("_uav")) {
                mode = 1;
            } else {
                mode = 2;
            }
            if (mode == 2) {
                // Delete in uav store.
                try {
                    RecordStoreCache rs = new RecordStoreCache();
                    rs.selectKey(name);
                    rs.openStore();
                    rs.deleteRecord();
                    rs.closeStore();
                } catch (RecordStoreException ignore) {
                }
                // Delete in index store.
                try {
                    RecordStoreCache rs = new RecordStoreCache();
                    // This helper reselects the same name, so the static storeName is unchanged.
                    rs.selectIndexedKey(name, 3);
                    rs.openStore();
                    rs.deleteRecord();
                    rs.closeStore();
                } catch (RecordStoreException ignore) {
                }
            } else {
                try {
                    RecordStore.deleteRecordStore(name);
                } catch (RecordStoreException ignore) {
                }
            }
        }
    }

    /**
     * Deletes the store by its exact name in either mode; an absent store, or one that is still
     * open, fails silently.
     */
    public static void deleteNamedStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreException ignore) {
        }
    }

    /**
     * bytes must not be null. Store errors are swallowed, so callers cannot tell whether the write
     * happened.
     */
    public final void writeRecord(byte[] bytes) {
        if (globalMode == 1) {
            try {
                // if the record store is empty, add the record 
                int numRecords = this.store.getNumRecords();
                // A per-name store holds one record: the first write adds it, and later writes
                // overwrite whichever record the enumeration returns first.
                if (numRecords == 0) {
                    this.store.addRecord(bytes, 0, bytes.length);
                } else {
                    // update the first record in the store 
                    RecordEnumeration re = null;
                    re = this.store.enumerateRecords(null, null, false);
                    int recordId2 = re.nextRecordId();
                    this.store.setRecord
                        (recordId2, bytes, 0, bytes.length);
                    re.destroy();
                }
            } catch (RecordStoreNotOpenException rsnoe) {
            } catch (RecordStoreException rse) {
            }
        } else {
            if (storeMode == 2 || storeMode == 3) {
                // A known ID means the name already has a record, which is overwritten in place;
                // otherwise a new record is added and its ID is stored in the index for this mode.
                if (this.recordIdText.length() > 0) {
                    try {
                        this.store.setRecord
                            (this.recordId, bytes, 0, bytes.length);
                    } catch (RecordStoreNotOpenException ignore) {
                    } catch (InvalidRecordIDException ignore) {
                    } catch (RecordStoreFullException ignore) {
                    } catch (RecordStoreException ignore) {
                    }
                } else {
                    try {
                        this.recordId = this.store.addRecord
                                (bytes, 0, bytes.length);
                        this.recordIdText =
                                String.valueOf(this.recordId);
                        if (storeMode == 2) {
                            indexOne.put(storeName, this.recordIdText);
                        } else {
                            if (storeMode == 3) {
                                indexTwo.put
                                        (storeName, this.recordIdText);
                            }
                        }
                    } catch (RecordStoreNotOpenException ignore) {
                    } catch (RecordStoreFullException ignore) {
                    } catch (RecordStoreException ignore) {
                    }
                }
                // Each data write also rewrites the index record through a mode-3 helper, whose
                // own writeRecord skips this block. Example: the first save of "a_uav" adds data
                // record 5 and maps it in indexOne, then adds "a_uav|5" as, say, record 3 of the
                // index store and maps that in indexTwo. Later saves overwrite both records.
                if (storeMode == 2) {
                    // Record "name|id" in the name index store.
                    byte[] bytes2 = null;
                    try {
                        bytes2 =
                                new StringBuffer(storeName).append
                                ("|").append(this.recordIdText).toString().getBytes
                                ("UTF-8");
                    } catch (UnsupportedEncodingException ignore) {
                    }
                    if (bytes2 != null) {
                        RecordStoreCache rs =
                            null;
                        try {
                            rs = new RecordStoreCache();
                            rs.selectIndexedKey(storeName, 3);
                            rs.openStore();
                            rs.writeRecord(bytes2);
                            rs.closeStore();
                        } catch (RecordStoreException ignore) {
                        }
                    }
                }
            } else {
                // Names without "_uav" are handled exactly as in globalMode 1.
                try {
                    // if the record store is empty, add the record 
                    int numRecords = this.store.getNumRecords();
                    if (numRecords == 0) {
                        this.store.addRecord(bytes, 0, bytes.length);
                    } else {
                        // update the first record in the store 
                        RecordEnumeration re = null;
                        re = this.store.enumerateRecords(null, null, false);
                        int recordId2 = re.nextRecordId();
                        this.store.setRecord
                            (recordId2, bytes, 0, bytes.length);
                        re.destroy();
                    }
                } catch (RecordStoreNotOpenException rsnoe) {
                } catch (RecordStoreException rse) {
                }
            }
        }
    }

    /**
     * Returns null rather than throwing when nothing can be read.
     */
    public final byte[] readRecord() {
        if (globalMode == 1) {
            byte[] bytes = null;
            // read the single record 
            try {
                RecordEnumeration re = null;
                re = this.store.enumerateRecords(null, null, false);
                // A store with zero records, or with several, gives null rather than its first
                // record.
                if (re.numRecords() == 1) {
                    bytes = re.nextRecord();
                }
                re.destroy();
            } catch (RecordStoreNotOpenException rsnoe) {
            } catch (RecordStoreException rse) {
            }
            return bytes;
        } else {
            if (storeMode == 2 || storeMode == 3) {
                byte[] bytes = null;
                // Without a known ID for the name, no read is attempted.
                if (this.recordIdText.length() > 0) {
                    try {
                        bytes =
                                this.store.getRecord(this.recordId);
                    } catch (RecordStoreNotOpenException ignore) {
                    } catch (InvalidRecordIDException ignore) {
                    } catch (RecordStoreException ignore) {
                    }
                }
                return bytes;
            } else {
                byte[] bytes = null;
                // read the single record 
                try {
                    RecordEnumeration re = null;
                    re = this.store.
                            enumerateRecords(null, null, false);
                    if (re.numRecords() == 1) {
                        bytes = re.nextRecord();
                    }
                    re.destroy();
                } catch (RecordStoreNotOpenException rsnoe) {
                } catch (RecordStoreException rse) {
                }
                return bytes;
            }
        }
    }

    /**
     * Decodes the store's only record as UTF-8 in either mode, so a shared store holding several
     * records gives null. The store must already be open.
     */
    public final String readText() {
        String text = null;
        // read the single record 
        try {
            RecordEnumeration re = null;
            re = this.store.enumerateRecords(null, null, false);
            if (re.numRecords() == 1) {
                byte[] bytes = re.nextRecord();
                text = new String(bytes, "UTF-8");
            }
            re.destroy();
        } catch (RecordStoreNotOpenException rsnoe) {
        } catch (RecordStoreException rse) {
        } catch (java.io.UnsupportedEncodingException ex) {
        }
        return text;
    }

    // Indexes the named entries of a store that holds several entries.
    public final void loadAd(String name) {
        // Each record begins with its entry name in writeUTF form. Example: record 4 of "_ads1"
        // starting with "logo" maps "_ads1|logo" to 4. A name lacking "_uav", such as "_ads1",
        // uses a store of its own. The store is closed afterwards, so putEntry and readEntry need
        // openStore again, and a read error stops indexing the remaining records.
        try {
            selectKey(name);
            openStore();
            RecordEnumeration re = this.store.enumerateRecords(null, null, false);
            try {
                while (re.hasNextElement()) {
                    int id = re.nextRecordId();
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(this.store.getRecord(id)));
                    entryIndex.put(name + "|" + in.readUTF(), new Integer(id));
                }
            } finally {
                re.destroy();
                closeStore();
            }
        } catch (RecordStoreException ignore) {
        } catch (IOException ignore) {
        }
    }

    /**
     * Only the in-memory index is consulted, so stored entries are found only after loadAd has
     * run; the key order is store name, then entry, as loadAd and putEntry write it.
     */
    public static boolean containsEntry(String entry, String name) {
        return entryIndex.containsKey(name + "|" + entry);
    }

    // Whether ad store number n ("_ads" + n) holds the entry.
    public static boolean contains(String entry, int n) {
        // Example: contains("logo", 1) checks the key "_ads1|logo".
        return containsEntry(entry, "_ads" + n);
    }

    // Stores data as the named entry of the selected store, replacing an older one.
    public final void putEntry(String entry, byte[] data) throws RecordStoreException, IOException {
        // Needs the store to be open for the name last passed to selectKey, since storeName forms
        // the index key. The old record is deleted before the new one is added, so a failed add
        // leaves no entry. Example: entry "logo" with 100 data bytes gives a 106-byte record: 2
        // length bytes, 4 name bytes, then the data.
        deleteEntry(entry);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(entry);
        out.write(data, 0, data.length);
        byte[] record = bytes.toByteArray();
        int id = this.store.addRecord(record, 0, record.length);
        entryIndex.put(storeName + "|" + entry, new Integer(id));
    }

    public final byte[] readEntry(String entry) throws RecordStoreException, IOException {
        // Returns null for an entry that was never indexed, without touching the store.
        Integer id = (Integer) entryIndex.get(storeName + "|" + entry);
        if (id == null) {
            return null;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(this.store.getRecord(id.intValue())));
        in.readUTF();
        // After the UTF header, available gives exactly the remaining bytes of the in-memory
        // record, so the 106-byte example yields its 100 data bytes.
        byte[] data = new byte[in.available()];
        in.readFully(data);
        return data;
    }

    public final void deleteEntry(String entry) throws RecordStoreException {
        // The index entry is removed before the record is deleted, so if the deletion throws, the
        // entry is already forgotten; an unknown entry is a no-op.
        Integer id = (Integer) entryIndex.remove(storeName + "|" + entry);
        if (id != null) {
            this.store.deleteRecord(id.intValue());
        }
    }
}
