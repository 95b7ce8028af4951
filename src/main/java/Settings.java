/**
 * What the client knows about one person (a friend, a user met or found, the own account), kept in
 * MainCanvas.assets by user id. The hub fills it from the server's list and profile lines.
 */
public final class Settings {
    /** On one of the friend lists. */
    public static final int STATE_ONE = 1;
    /** Removed from the lists. */
    public static final int STATE_TWO = 2;

    private String number;
    private int state = 0;
    // "1" online, "0" offline
    private String online = "";
    private String name = "";
    // "m" or "f"
    private String gender = "";
    private String age = "";
    // status text
    private String group = "";
    // last-seen value, also the header value
    private String hint = "";
    private String info = "";
    // avatar version
    private String level = "";
    // number of meetings (rank)
    private String count = "";
    private String city = "";
    private String firstPhoto = "";
    private String region = "";
    private boolean done = false;
    // avatar bytes as received
    private byte[] data = null;

    public Settings(String number) {
        this.number = number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getState() {
        return this.state;
    }

    /** Sets the online flag ("1" or "0"). */
    public final void checkNumber(String online) {
        this.online = online;
    }

    public final void setLabel(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    /** Sets the gender code, "m" or "f". */
    public final void setCode(String gender) {
        this.gender = gender;
    }

    public final String getGender() {
        return this.gender;
    }

    public final void setCountText(String age) {
        this.age = age;
    }

    public final String getAge() {
        return this.age;
    }

    public final void setGroup(String group) {
        this.group = group;
    }

    public final String getGroup() {
        return this.group;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    public final String getHint() {
        return this.hint;
    }

    public final void setInfo(String info) {
        this.info = info;
    }

    public final String getInfo() {
        return this.info;
    }

    public final void setLevel(String level) {
        this.level = level;
    }

    public final void setCount(int count) {
        this.count = String.valueOf(count);
    }

    /** The number of meetings, shown with its word form ("встреча", "встречи", "встреч"). */
    public final String getAgeGroup() {
        return this.count;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final void setFirstPhoto(String firstPhoto) {
        this.firstPhoto = firstPhoto;
    }

    /** Sets the region (calling) code of the own account. */
    public final void checkCount(String region) {
        this.region = region;
    }

    /** Marks the record as filled from a full profile (the own account after login). */
    public final void markDone(boolean done) {
        this.done = done;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final byte[] getData() {
        return this.data;
    }
}
