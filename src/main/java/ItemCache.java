import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The people the client knows (MainCanvas.assets): one Settings record per user id.
 */
public final class ItemCache {
    private Hashtable contacts = new Hashtable();

    /** The record of the id, or null when there is none. */
    public final Settings findContact(String key) {
        return (Settings) this.contacts.get(key);
    }

    /** The record of the id; when there is none, a new one is stored if create is set, else null. */
    public final Settings getContact(String key, boolean create) {
        Settings contact = (Settings) this.contacts.get(key);
        if (contact == null && create) {
            contact = new Settings(key);
            this.contacts.put(key, contact);
        }
        return contact;
    }

    /** The record of the id, or an empty record (not stored) when there is none. */
    public final Settings getOrEmpty(String key) {
        Settings contact = (Settings) this.contacts.get(key);
        if (contact == null) {
            return new Settings(key);
        }
        return contact;
    }

    /** Keeps the received avatar bytes and their version with the person's record. */
    public final void storeImage(String key, byte[] data, String version) {
        Settings contact = getContact(key, true);
        contact.setData(data);
        contact.setLevel(version);
    }

    /** Drops the records of people removed from the lists. */
    public final void update() {
        Enumeration keys = this.contacts.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (((Settings) this.contacts.get(key)).getState() == Settings.STATE_TWO) {
                this.contacts.remove(key);
            }
        }
    }

    /** Frees the avatar bytes of people who are on no list. */
    public final void trim() {
        Enumeration records = this.contacts.elements();
        while (records.hasMoreElements()) {
            Settings contact = (Settings) records.nextElement();
            if (contact.getState() != Settings.STATE_ONE) {
                contact.setData(null);
            }
        }
    }
}
