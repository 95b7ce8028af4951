/*
 * Stand-in for the program's own server, which can't be had. It speaks the client's protocol as
 * the client's code implies it (CommandSenderThread and the register/login frames in MainCanvas
 * write; MessageReader and ResourceLoader read), keeps its state in memory and computes every
 * answer from what clients sent and from its own data file (the newest client version, the gift
 * catalogue, SMS tariffs and the users already registered, one of them on the phone nearby, in
 * chat-server.txt beside it). Two sockets: the main one (frames in, text lines and image frames
 * out) and the image one (ResourceLoader's requests). The users registered through it, with what
 * they changed, outlive its restarts in the file the system property standin.users names (saved).
 *   Client frame: [command:u8][length:int32][body: UTF-8 "a|b|c" or binary].
 *   Server line: UTF-8 text ended by two zero bytes; fields split on '|'.
 * Start: java -cp target/classes standin.ChatServer [mainPort] [imagePort]   (default 9090 8091)
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public final class ChatServer {
    /** The newest client version the server offers (sent in the login reply; its data file's version line). */
    String latestVersion = "1.0";

    final ServerSocket mainSocket;
    final ServerSocket imageSocket;
    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final List<Message> messages = new ArrayList<Message>();
    final List<String[]> tariffs = new ArrayList<String[]>();
    final Map<Integer, Gift> gifts = new LinkedHashMap<Integer, Gift>();
    final List<Meeting> meetings = new ArrayList<Meeting>();
    final Map<Integer, String> categories = new LinkedHashMap<Integer, String>();
    /** Live broadcast texts waiting for their paid SMS, by the reference the SMS will carry. */
    public final Map<String, String> broadcasts = new HashMap<String, String>();
    final List<String> roomLines = new ArrayList<String>();
    private final Random random = new Random();
    private int nextUserId = 1001;
    private int nextMessageId = 1;
    private volatile boolean running = true;
    /**
     * The file that keeps the users registered through the stand-in across its starts (named by the
     * system property standin.users; unset, they are kept in memory only): a registration and each
     * change of password or profile append the user's line, in the data file's format with the
     * profile's other fields after it, and each uploaded photo a photo|id|Base64 line. The start reads
     * it after the data file; a user's later line stands for the earlier ones.
     */
    private final String saved = System.getProperty("standin.users");

    static final class User {
        int id;
        String phone, password, firstName = "", nick = "", sex = "m", birthDay = "", birthMonth = "",
                birthYear = "", region = "", town = "", city = "", about = "", status = "", deviceId = "", interests = "",
                firstLink = "", secondLink = "";
        String sessionKey = "";
        final Set<Integer> friends = new LinkedHashSet<Integer>();
        final Set<Integer> ignored = new LinkedHashSet<Integer>();
        final Map<String, String> settings = new HashMap<String, String>();
        final List<byte[]> photos = new ArrayList<byte[]>();
        final Map<Integer, Date> visitors = new LinkedHashMap<Integer, Date>();
        final Map<Integer, Date> requests = new LinkedHashMap<Integer, Date>();
        int balance, votes, relation;
        Session session;
        long lastSeen;

        int age() {
            try {
                return new Date().getYear() + 1900 - Integer.parseInt(birthYear);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean online() {
            return session != null;
        }
    }

    static final class Message {
        int id, from, to;
        String text;
        Date time;
        boolean delivered, read, deleted, deletedBySender;
    }

    static final class Gift {
        int id, category, price;
        String name;
        byte[] image;
    }

    /** A user's phone saw a Bluetooth device (another user's phone or anyone's), last at time. */
    static final class Meeting {
        int user;
        String device;
        Date time;
    }

    final class Session implements Runnable {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        User user;
        ByteArrayOutputStream upload;
        /** The device room this client last read (76), whose new lines it is sent. */
        String room;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = socket.getOutputStream();
        }

        public void run() {
            try {
                while (true) {
                    int command = in.read();
                    if (command < 0) {
                        break;
                    }
                    int length = in.readInt();
                    byte[] body = new byte[length];
                    in.readFully(body);
                    synchronized (ChatServer.this) {
                        handle(this, command, body);
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                synchronized (ChatServer.this) {
                    if (user != null && user.session == this) {
                        goOffline(user);
                    }
                }
                close();
            }
        }

        synchronized void send(String line) {
            try {
                out.write(line.getBytes("UTF-8"));
                out.write(0);
                out.write(0);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        synchronized void sendFrame(int type, int[] ints, byte kind, boolean withKind, byte[] data) {
            try {
                DataOutputStream frame = new DataOutputStream(out);
                frame.write(type);
                frame.writeInt(data.length);
                for (int i = 0; i < ints.length; i++) {
                    frame.writeInt(ints[i]);
                }
                if (withKind) {
                    frame.write(kind);
                }
                frame.write(data);
                frame.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public ChatServer(int mainPort, int imagePort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        mainSocket = new ServerSocket(mainPort, 50, loopback);
        imageSocket = new ServerSocket(imagePort, 50, loopback);
        loadData(ChatServer.class.getResourceAsStream("chat-server.txt"));
        if (saved != null && new File(saved).exists()) {
            loadData(new FileInputStream(saved));
        }
    }

    public static void main(String[] args) throws IOException {
        ChatServer server = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 9090,
                args.length > 1 ? Integer.parseInt(args[1]) : 8091);
        System.out.println("Chat server stand-in on 127.0.0.1:" + server.mainSocket.getLocalPort()
                + " (images " + server.imageSocket.getLocalPort() + ")");
        server.start();
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Accepts clients on both sockets and sends the heartbeat, on daemon threads. */
    public void start() {
        daemon(new Runnable() {
            public void run() {
                while (running) {
                    try {
                        Session session = new Session(mainSocket.accept());
                        daemon(session);
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        daemon(new Runnable() {
            public void run() {
                while (running) {
                    try {
                        final Socket socket = imageSocket.accept();
                        daemon(new Runnable() {
                            public void run() {
                                serveImages(socket);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        daemon(new Runnable() {
            public void run() {
                // The client drops a connection that has been silent for about two and a half
                // minutes; a "29" line every minute keeps it up.
                while (running) {
                    try {
                        Thread.sleep(60000L);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (ChatServer.this) {
                        for (User user : users.values()) {
                            if (user.session != null) {
                                user.session.send("29");
                            }
                        }
                    }
                }
            }
        });
    }

    public void stop() throws IOException {
        running = false;
        mainSocket.close();
        imageSocket.close();
        synchronized (this) {
            for (User user : users.values()) {
                if (user.session != null) {
                    user.session.close();
                }
            }
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    /** Reads the newest version, the gift catalogue, the SMS tariffs and the users already there (chat-server.txt), or the saved users. */
    private void loadData(InputStream data) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(data, "UTF-8"));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f[0].equals("gift")) {
                Gift gift = new Gift();
                gift.id = Integer.parseInt(f[1]);
                gift.category = Integer.parseInt(f[2]);
                gift.name = f[3];
                gift.price = Integer.parseInt(f[4]);
                gift.image = blankPicture();
                gifts.put(gift.id, gift);
            } else if (f[0].equals("version")) {
                latestVersion = f[1];
            } else if (f[0].equals("category")) {
                categories.put(Integer.parseInt(f[1]), f[2]);
            } else if (f[0].equals("tariff")) {
                String[] tariff = new String[f.length - 1];
                System.arraycopy(f, 1, tariff, 0, tariff.length);
                tariffs.add(tariff);
            } else if (f[0].equals("user")) {
                User user = users.containsKey(Integer.valueOf(f[1])) ? users.get(Integer.valueOf(f[1])) : new User();
                user.id = Integer.parseInt(f[1]);
                user.phone = f[2];
                user.password = f[3];
                user.firstName = f[4];
                user.nick = f[4];
                user.sex = f[5];
                user.birthYear = f[6];
                // the data file's city is the user's place (region, the card's "Откуда"); town and city
                // hold the first and last name of the profile form (the login reply's fields 9 and 10)
                user.region = f[7];
                user.deviceId = f[8];
                if (f.length > 17) {
                    // a saved line: the last name, the profile's other fields (the status menu's relation last), and an id the next registration skips
                    user.city = f[7];
                    user.firstName = f[9];
                    user.birthDay = f[10];
                    user.birthMonth = f[11];
                    user.region = f[12];
                    user.town = f[13];
                    user.about = f[14];
                    user.interests = f[15];
                    user.firstLink = f[16];
                    user.secondLink = f[17];
                    user.relation = f.length > 18 ? Integer.parseInt(f[18]) : 0; // lines saved before the relation was kept have none
                    nextUserId = Math.max(nextUserId, user.id + 1);
                }
                users.put(user.id, user);
            } else if (f[0].equals("photo")) {
                users.get(Integer.valueOf(f[1])).photos.add(Base64.getDecoder().decode(f[2]));
            }
        }
        reader.close();
    }

    // ---------------------------------------------------------------- commands

    void handle(Session session, int command, byte[] body) throws IOException {
        if (command == 61) {
            sendPicture(session, body[0], readInt(body, 1));
            return;
        }
        if (command == 62) {
            receivePhotoPart(session, body);
            return;
        }
        String text = new String(body, "UTF-8");
        String[] f = text.split("\\|", -1);
        switch (command) {
            case 1:
                if (!mine(session, f)) {
                    register(session, f);
                    return;
                }
                break;
            case 2:
                if (!mine(session, f)) {
                    login(session, f);
                    return;
                }
                break;
            case 13:
                relogin(session, f);
                return;
            case 38:
                // phone: the login form's password reminder, answered 38|1 (sent; the real server sends
                // it by SMS, the stand-in writes it to its log) or 38|2 (no user with that phone)
                User owner = findByPhone(f[0]);
                if (owner != null) {
                    System.out.println("chat server: password of " + owner.phone + " reminded: " + owner.password);
                }
                session.send("38|" + (owner != null ? 1 : 2));
                return;
        }
        User me = session.user;
        if (me == null) {
            return;
        }
        switch (command) {
            case 1:
                // uid|text: my profile's "О себе" (the login reply's field 15)
                me.about = f[1];
                save(me);
                return;
            case 2:
                saveProfile(me, f);
                save(me);
                return;
            case 3:
                if (f.length > 2) {
                    // uid|old|new: a password change from my profile, answered 3|1 when taken, 3|0 when
                    // the old password is wrong
                    boolean taken = me.password.equals(f[1]);
                    if (taken) {
                        me.password = f[2];
                        save(me);
                    }
                    session.send("3|" + (taken ? 1 : 0));
                    return;
                }
                goOffline(me);
                session.close();
                return;
            case 4:
                if (f.length == 2) {
                    // uid|interests: my profile's interests
                    me.interests = f[1];
                    save(me);
                    return;
                }
                deviceSeen(session, f);
                return;
            case 8:
                deviceLeft(me, f);
                return;
            case 6:
                // ownId|x: x names another user to add as a friend (or, from my black list, to take
                // off it), or an entry of the status menu (0-4: the relations of my sex, 1-8 as the client
                // numbers them), else it is my new status
                if (me.ignored.remove(parseId(f[1]))) {
                    return;
                }
                if (users.containsKey(parseId(f[1]))) {
                    addFriend(session, me, users.get(parseId(f[1])));
                } else if (f[1].matches("[0-4]")) {
                    me.relation = ("f".equals(me.sex) ? "34678" : "12578").charAt(Integer.parseInt(f[1])) - '0';
                    save(me);
                } else {
                    setStatus(me, f[1]);
                }
                return;
            case 16:
                removeFriend(session, me, parseId(f[1]));
                return;
            case 44:
                // ownId|id: that user's messages no longer reach me
                me.ignored.add(parseId(f[1]));
                return;
            case 9:
                markDelivered(me, f[0]);
                return;
            case 10:
                if (f[0].equals("0") && f.length > 1) {
                    setStatus(me, f[1]);
                } else {
                    sendMessageList(session, me, "10");
                }
                return;
            case 12:
                // peerId|ownId|count|offset: the chat window asks for its history; the client
                // files "12|" lines as friends' status, so the answer is the end line with the
                // peer's card ([3] id [4] nick [5] status [6] sex [7] age), which it keeps for the
                // window's header
                User peer = users.get(parseId(f[0]));
                if (peer != null) {
                    session.send("12|||" + peer.id + "|" + peer.nick + "|" + peer.status + "|" + peer.sex + "|" + peer.age());
                }
                return;
            case 14:
                // peerId|text: a private message, written on the people screen
                if (f.length > 1 && users.containsKey(parseId(f[0]))) {
                    post(me, parseId(f[0]), text.substring(f[0].length() + 1));
                }
                return;
            case 30:
                // a|b|flag: the letters' frame (see letter)
                if (f.length > 2) {
                    letter(me, f);
                }
                return;
            case 17:
                // uid|kind[|page]: kind 2 the week's leaders; the stand-in keeps no mail or meeting lists
                if (f.length > 1 && f[1].equals("2")) {
                    sendLeaders(session, me);
                } else {
                    session.send("17|0");
                }
                return;
            case 23:
                sendSearch(session, me, f);
                return;
            case 25:
                sendVisitors(session, users.get(parseId(f[0])));
                return;
            case 31:
                sendProfile(session, me, users.get(parseId(f[0])));
                return;
            case 37:
                // ownId|btAddress|kind: the meetings at that device
                sendMeetings(session, f.length > 1 ? f[1] : "");
                return;
            case 42:
                // header pages: the stand-in has none to announce
                return;
            case 26:
                sendOwnProfile(session, me);
                return;
            case 45:
                sendAlbum(session, users.get(parseId(f[0])));
                return;
            case 63:
                // type|id: a picture (an album photo or a gift) as frame 63
                sendAlbumPicture(session, parseId(f[0]), parseId(f[1]));
                return;
            case 48:
                session.send("48|0");
                return;
            case 51:
                sendAvatarVersion(session, f[0]);
                return;
            case 52:
                sendLastSeen(session, f[0]);
                return;
            case 53:
                session.send("53|" + me.balance);
                return;
            case 40:
                // uid: the gift categories, id|name
                for (Map.Entry<Integer, String> category : categories.entrySet()) {
                    session.send("40|" + category.getKey() + "|" + category.getValue());
                }
                session.send("40|||");
                return;
            case 41:
                // ownId|categoryId: that category's gifts, id|name|category|price
                for (Gift gift : gifts.values()) {
                    if (gift.category == parseId(f.length > 1 ? f[1] : "")) {
                        session.send("41|" + gift.id + "|" + gift.name + "|" + gift.category + "|" + gift.price);
                    }
                }
                session.send("41|||");
                return;
            case 47:
                // ownId|reference|text: a live broadcast's text, sent ahead of its paid SMS (which
                // carries the reference); the stand-in keeps it and, as no SMS is billed, airs nothing
                if (f.length > 2 && parseId(f[0]) == me.id) {
                    broadcasts.put(f[1], text.substring(f[0].length() + f[1].length() + 2));
                    System.out.println("chat server: broadcast " + f[1] + " from " + me.id + " waits for its SMS");
                    session.send("47|1");
                }
                return;
            case 5:
                // a line for the service's log (a paid SMS sent, a letter to the service)
                System.out.println("chat server: log from " + me.id + ": " + text);
                return;
            case 54:
                vote(session, me, f);
                return;
            case 60:
                for (String[] tariff : tariffs) {
                    session.send("60|" + join(tariff));
                }
                session.send("60|||");
                return;
            case 75:
                // deviceId|room|text: a line written in the room of a nearby device
                if (f.length > 2) {
                    roomLines.add(0, f[1] + "|" + me.id + "|" + me.nick + "|" + me.sex + "|" + f[2]);
                    sendToRoom(session, f[1]);
                }
                return;
            case 76:
                // room|count|offset
                session.room = f[0];
                sendRoomLines(session, f);
                return;
            case 72:
            case 73:
                session.send(command + "|0");
                return;
            case 80:
                if (f.length > 1) {
                    me.settings.put(f[0], f[1]);
                }
                return;
            case 81:
                String value = me.settings.get(f[0]);
                if (value != null) {
                    session.send("81|" + f[0] + "|" + value);
                }
                session.send("81|||");
                return;
            default:
                System.out.println("chat server: command " + command + " not served: " + text);
        }
    }

    /** Whether a 1 or 2 edits the logged-in user's profile (it starts with that user's id) rather than registers or logs in. */
    private static boolean mine(Session session, String[] f) {
        return session.user != null && f[0].equals(String.valueOf(session.user.id));
    }

    private void register(Session session, String[] f) {
        // firstName||||bDay|bMonth|bYear|phone|sex|name|region
        if (f.length < 11 || f[7].length() < 10) {
            session.send("1|0");
            return;
        }
        if (findByPhone(f[7]) != null) {
            session.send("1|2");
            return;
        }
        User user = new User();
        user.id = nextUserId++;
        user.firstName = f[0];
        user.birthDay = f[4];
        user.birthMonth = f[5];
        user.birthYear = f[6];
        user.phone = f[7];
        user.sex = f[8];
        // the form's first row, "Ник", is field 0; field 9 is the phone's Bluetooth name (or the phone)
        user.nick = f[0].length() > 0 ? f[0] : f[9].length() > 0 ? f[9] : f[7];
        user.region = f[10];
        // The real server sends the password by SMS; the stand-in writes it to its log.
        user.password = String.valueOf(1000 + random.nextInt(9000));
        users.put(user.id, user);
        save(user);
        System.out.println("chat server: registered " + user.phone + " as " + user.id + ", password "
                + user.password);
        session.send("1|1");
    }

    private void login(Session session, String[] f) {
        // phone|password|name|buildInfo|version|platform|deviceId[|from]
        User user = findByPhone(f[0]);
        if (user == null || f.length < 2 || !user.password.equals(f[1])) {
            session.send("2|0|");
            return;
        }
        if (f.length > 6) {
            user.deviceId = f[6];
        }
        user.sessionKey = Long.toString(Math.abs(random.nextLong()), 36);
        attach(session, user);
        session.send("2|1|0|" + user.sessionKey + "|" + user.nick + "|" + user.id + "|" + user.sex + "|"
                + latestVersion + "|0|" + user.town + "|" + user.city + "|" + user.birthDay + "|"
                + user.birthMonth + "|" + user.birthYear + "|" + user.region + "|" + user.about
                + "||0|" + new Date() + "|" + user.region);
        sendFriends(session, user);
    }

    /** The friends list the client files at login: 12|online|id|nick|sex|age|status|2|photo|last seen, then 12|||. */
    private void sendFriends(Session session, User me) {
        for (Integer id : me.friends) {
            session.send(friendLine("12|" + (users.get(id).online() ? 1 : 0), users.get(id)) + "|2|"
                    + users.get(id).photos.size() + "|" + new Date(users.get(id).lastSeen));
        }
        session.send(me.friends.isEmpty() ? "12|0" : "12|||");
    }

    private static String friendLine(String head, User user) {
        return head + "|" + user.id + "|" + user.nick + "|" + user.sex + "|" + user.age() + "|" + user.status;
    }

    /** The friend is added (35|id|nick|sex|age|status|online). */
    private void addFriend(Session session, User me, User friend) {
        if (friend != null && friend != me && me.friends.add(friend.id)) {
            session.send(friendLine("35", friend) + "|" + (friend.online() ? 1 : 0));
            event(friend, "4", me, friend.requests);
        }
    }

    /** Command 16 ownId|id: the friend is removed (34|id). */
    private void removeFriend(Session session, User me, int id) {
        if (me.friends.remove(id)) {
            session.send("34|" + id);
        }
    }

    /**
     * Command 2 from a logged-in user: uid|nick|first name|last name|sex|day|month|year|place|link|link|rows
     * (the first and last name come back in the login reply's fields 9 and 10, the place in 14; the
     * two links are the editor's icon rows, which the card shows as fields 27 and 28).
     */
    private void saveProfile(User me, String[] f) {
        if (f.length < 11) {
            return;
        }
        me.nick = f[1];
        me.town = f[2];
        me.city = f[3];
        me.sex = f[4];
        me.birthDay = f[5];
        me.birthMonth = f[6];
        me.birthYear = f[7];
        me.region = f[8].length() > 0 ? f[8] : me.region;
        me.firstLink = f[9];
        me.secondLink = f[10];
    }

    private void relogin(Session session, String[] f) {
        // sessionKey|userId|password
        User user = users.get(parseId(f[1]));
        if (user != null && f.length > 2 && user.sessionKey.equals(f[0]) && user.password.equals(f[2])) {
            System.out.println("chat server: " + user.phone + " logged in again (13)");
            attach(session, user);
        }
    }

    private void attach(Session session, User user) {
        if (session.user != null && session.user != user && session.user.session == session) {
            goOffline(session.user);
        }
        if (user.session != null && user.session != session) {
            user.session.send("13|0");
            user.session.close();
        }
        session.user = user;
        user.session = session;
        notifyFriends(user, "18|" + user.id + "|1");
        for (Message message : messages) {
            if (message.to == user.id && !message.delivered && !message.deleted) {
                deliver(message);
            }
        }
    }

    void goOffline(User user) {
        user.session = null;
        user.lastSeen = System.currentTimeMillis();
        notifyFriends(user, "18|" + user.id + "|0");
    }

    /** Sends a presence (18|) or status (19|) line to every user who has this user as a friend. */
    private void notifyFriends(User user, String line) {
        for (User friend : users.values()) {
            if (friend.friends.contains(user.id) && friend.session != null) {
                friend.session.send(line);
            }
        }
    }

    private void deviceSeen(Session session, String[] f) {
        // ownId|btAddress|btName|deviceType: a meeting; answer with the meetings at that device and
        // the profile of the user on it, and tell that user, when online, that this phone is near
        User me = session.user;
        User other = findByDevice(f[1]);
        if (other == me) {
            return;
        }
        Meeting meeting = new Meeting();
        meeting.user = me.id;
        meeting.device = f[1];
        meeting.time = new Date();
        meetings.add(meeting);
        String person = "|||||||";
        if (other != null) {
            other.visitors.put(me.id, new Date());
            if (other.online() && me.deviceId.length() > 0) {
                other.session.send("21|" + me.deviceId);
            }
            person = other.id + "|" + other.nick + "|" + other.sex + "|" + other.age() + "|||" + other.status + "|"
                    + (other.online() ? 1 : 0);
        }
        int lines = 0;
        for (String line : roomLines) {
            lines += line.startsWith(f[1] + "|") ? 1 : 0;
        }
        // btAddress|state||meetings with me|id|nick|sex|age|||status|online|meetings at the device|lines in its room
        session.send("4|" + f[1] + "|1||" + meetingsAt(f[1], me).size() + "|" + person + "|"
                + meetingsAt(f[1], null).size() + "|" + lines);
    }

    /** Command 8, btAddress|ownId|state: the device went out of range; the meeting lasted until now. */
    private void deviceLeft(User me, String[] f) {
        List<Meeting> together = meetingsAt(f[0], me);
        if (!together.isEmpty()) {
            together.get(together.size() - 1).time = new Date();
        }
    }

    /** The meetings at a device, of one user or of all when user is null, oldest first. */
    private List<Meeting> meetingsAt(String device, User user) {
        List<Meeting> found = new ArrayList<Meeting>();
        for (Meeting meeting : meetings) {
            if (meeting.device.equals(device) && (user == null || meeting.user == user.id)) {
                found.add(meeting);
            }
        }
        return found;
    }

    /** 37|: who met the device, as showContacts reads them: [1] id [2] nick [3] sex [4] status [5] age [6] time. */
    private void sendMeetings(Session session, String device) {
        List<Meeting> met = meetingsAt(device, null);
        if (met.isEmpty()) {
            session.send("37|0");
            return;
        }
        for (Meeting meeting : met) {
            User user = users.get(meeting.user);
            session.send("37|" + user.id + "|" + user.nick + "|" + user.sex + "|" + user.status + "|" + user.age()
                    + "|" + meeting.time);
        }
        session.send("37|||");
    }

    /** Stores a message and sends it on when its addressee is online. */
    Message post(User from, int to, String text) {
        Message message = new Message();
        message.id = nextMessageId++;
        message.from = from.id;
        message.to = to;
        message.text = text;
        message.time = new Date();
        messages.add(message);
        deliver(message);
        return message;
    }

    /**
     * Command 30 as the client writes it: "text|peerId|0" a letter (written in Letters or the chat
     * window), "senderId|messageId|0" marks that letter read; "senderId|messageId|1" (an inbox row)
     * and "peerId|messageId|1" (a sent row) delete that letter from the writer's list.
     */
    private void letter(User me, String[] f) {
        int other = parseId(f[0]);
        boolean marked = false;
        for (Message message : messages) {
            if (f[2].equals("1") && String.valueOf(message.id).equals(f[1])) {
                message.deletedBySender |= message.from == me.id && message.to == other;
                message.deleted |= message.to == me.id && message.from == other;
            } else if (message.to == me.id && message.from == other && String.valueOf(message.id).equals(f[1])) {
                message.read = marked = true;
            }
        }
        if (!marked && f[2].equals("0") && users.containsKey(parseId(f[1]))) {
            post(me, parseId(f[1]), f[0]);
        }
    }

    private void deliver(Message message) {
        User to = users.get(message.to);
        User from = users.get(message.from);
        if (to == null || to.session == null || from == null || to.ignored.contains(from.id)) {
            return;
        }
        to.session.send(messageLine("9", from, message));
    }

    /** code|sex|name|senderId|time||body|messageId|flag, as the reader splits "9|" and "10|". */
    private static String messageLine(String code, User from, Message message) {
        return code + "|" + from.sex + "|" + from.nick + "|" + from.id + "|" + message.time + "||"
                + message.text + "|" + message.id + "|0";
    }

    private void markDelivered(User me, String messageId) {
        for (Message message : messages) {
            if (String.valueOf(message.id).equals(messageId) && message.to == me.id) {
                message.delivered = true;
            }
        }
    }

    private void sendMessageList(Session session, User me, String code) {
        // code|sex|name|userId|time||body|messageId|flag|folder|unread: folder 0 the letters to
        // me (from userId), 1 those I sent (to userId)
        for (Message message : messages) {
            if (message.to == me.id && !message.deleted) {
                session.send(messageLine(code, users.get(message.from), message) + "|0|" + (message.read ? 0 : 1));
            } else if (message.from == me.id && !message.deletedBySender) {
                session.send(messageLine(code, users.get(message.to), message) + "|1|0");
            }
        }
        session.send(code + "|||");
    }

    /** 76|room|userId|nick|sex|text: count lines of the room from offset, newest first, then 76|||. */
    private void sendRoomLines(Session session, String[] f) {
        int skip = f.length > 2 ? parseId(f[2]) : 0;
        int count = f.length > 1 ? parseId(f[1]) : 10;
        for (String line : roomLines) {
            if (line.startsWith(f[0] + "|") && skip-- <= 0 && count-- > 0) {
                session.send("76|" + line);
            }
        }
        session.send("76|||");
    }

    /** Sends the room's newest lines again to the other users reading that room, so they see the new one. */
    private void sendToRoom(Session from, String room) {
        for (User user : users.values()) {
            if (user.session != null && user.session != from && room.equals(user.session.room)) {
                sendRoomLines(user.session, new String[] { room });
            }
        }
    }

    private void setStatus(User me, String status) {
        me.status = status;
        notifyFriends(me, "19|" + me.id + "|" + status);
    }

    /** 31|: the 50-field profile the reader splits ([1] id [2] nick, the card's fields below, [15] on the photos). */
    private void sendProfile(Session session, User me, User user) {
        if (user == null) {
            return;
        }
        if (user != me) {
            event(user, "1", me, user.visitors);
        }
        String[] fields = new String[50];
        Arrays.fill(fields, "");
        fields[0] = "31";
        fields[1] = String.valueOf(user.id);
        fields[2] = user.nick;
        // as ScreenBuilder.showProfile reads them: 3 the name, 5 sex, 6 age, 7 town, 8 about, 9 status,
        // 10 online, 27 and 28 the links, 29 the interests, 31 the relation (the status menu's pick)
        fields[3] = user.firstName;
        fields[5] = user.sex;
        fields[6] = String.valueOf(user.age());
        fields[7] = user.region;
        fields[8] = user.about;
        fields[9] = user.status;
        fields[10] = user.online() ? "1" : "0";
        fields[15] = String.valueOf(user.photos.size());
        for (int i = 0; i < user.photos.size() && i < 9; i++) {
            fields[16 + i] = String.valueOf(photoId(user, i));
        }
        fields[27] = user.firstLink;
        fields[28] = user.secondLink;
        fields[29] = user.interests;
        fields[31] = String.valueOf(user.relation);
        session.send(join(fields));
    }

    /** An album photo's picture id: the owner's id times 100 plus its number. */
    private static int photoId(User user, int index) {
        return user.id * 100 + index + 1;
    }

    /** 45|: the user's album, one picture id a line, then 45|||. */
    private void sendAlbum(Session session, User user) {
        for (int i = 0; user != null && i < user.photos.size(); i++) {
            session.send("45|" + photoId(user, i) + "|" + (i + 1));
        }
        session.send("45|||");
    }

    /** Frame 63 [length][type][picture id][data] for an album photo or a gift picture. */
    private void sendAlbumPicture(Session session, int type, int id) {
        User owner = users.get(id / 100);
        Gift gift = gifts.get(id);
        byte[] data = owner != null && id % 100 > 0 && id % 100 <= owner.photos.size() ? owner.photos.get(id % 100 - 1)
                : gift != null ? gift.image : null;
        if (data != null) {
            session.sendFrame(63, new int[] { type, id }, (byte) 0, false, data);
        }
    }

    /**
     * 25|: the user's events journal, visits (type 1) and friend requests (type 4); 24| and 25| lines:
     * [1] type [3] id [4] nick [8] status [9] sex [10] city [11] time.
     */
    private void sendVisitors(Session session, User user) {
        if (user != null) {
            for (Map.Entry<Integer, Date> visit : user.visitors.entrySet()) {
                session.send(eventLine("25", "1", users.get(visit.getKey()), visit.getValue()));
            }
            for (Map.Entry<Integer, Date> request : user.requests.entrySet()) {
                session.send(eventLine("25", "4", users.get(request.getKey()), request.getValue()));
            }
        }
        session.send("25|||");
    }

    /**
     * 17|: last week's winner, this week's leaders by the people they met (at most 10), then the
     * caller's own line (meetings|place|sex|age); the others' lines are id|nick|sex|age, [9] meetings.
     */
    private void sendLeaders(Session session, User me) {
        Calendar week = Calendar.getInstance();
        week.setFirstDayOfWeek(Calendar.MONDAY);
        week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        week.set(Calendar.HOUR_OF_DAY, 0);
        week.set(Calendar.MINUTE, 0);
        week.set(Calendar.SECOND, 0);
        long start = week.getTimeInMillis();
        long lastStart = start - 7L * 24 * 3600 * 1000;
        User winner = null;
        int winnerMet = -1;
        final Map<User, Integer> thisWeek = new HashMap<User, Integer>();
        for (User user : users.values()) {
            int lastWeek = met(user, lastStart, start);
            if (lastWeek > winnerMet) {
                winner = user;
                winnerMet = lastWeek;
            }
            thisWeek.put(user, met(user, start, Long.MAX_VALUE));
        }
        List<User> ranked = new ArrayList<User>(users.values());
        Collections.sort(ranked, new Comparator<User>() {
            public int compare(User a, User b) {
                return thisWeek.get(b) - thisWeek.get(a);
            }
        });
        session.send(leaderLine(winner, winnerMet));
        for (int i = 0; i < ranked.size() && i < 10; i++) {
            session.send(leaderLine(ranked.get(i), thisWeek.get(ranked.get(i))));
        }
        session.send("17|" + thisWeek.get(me) + "|" + (ranked.indexOf(me) + 1) + "|" + me.sex + "|" + me.age());
        session.send("17|||");
    }

    /** How many phones the user met between two times. */
    private int met(User user, long from, long to) {
        Set<String> phones = new LinkedHashSet<String>();
        for (Meeting meeting : meetings) {
            if (meeting.user == user.id && meeting.time.getTime() >= from && meeting.time.getTime() < to) {
                phones.add(meeting.device);
            }
        }
        return phones.size();
    }

    private static String leaderLine(User user, int meetings) {
        return "17|" + user.id + "|" + user.nick + "|" + user.sex + "|" + user.age() + "|||||" + meetings;
    }

    /** Records that one user visited (type 1) or asked to befriend (type 4) another, who sees it at once as a 24| line. */
    private static void event(User user, String type, User from, Map<Integer, Date> journal) {
        Date time = new Date();
        journal.put(from.id, time);
        if (user.session != null) {
            user.session.send(eventLine("24", type, from, time));
        }
    }

    private static String eventLine(String code, String type, User user, Date time) {
        return code + "|" + type + "||" + user.id + "|" + user.nick + "||||" + user.status + "|" + user.sex + "|"
                + user.region + "|" + time;
    }

    /**
     * Command 23 mode|page|gender|age from-to|place|online|tags|nick|phone|...: a people search, 16 a page,
     * answered with 14|id|nick|sex|age|||status|online|name|last seen lines (the name is the one the
     * client addresses the user by) and 14|||. Mode 5 looks a phone up, mode 7 lists my black list (the
     * users I ignore), mode 4 a nick with gender and age, the others gender, age, place and who is online.
     */
    private void sendSearch(Session session, User me, String[] f) {
        int mode = parseId(f[0]);
        int skip = 16 * parseId(f[1]);
        String sex = f[2].startsWith("Девушк") ? "f" : f[2].startsWith("Парн") || f[2].equals("Парень") ? "m" : "";
        String[] ages = f[3].split("-");
        int from = ages.length == 2 && parseId(ages[0]) >= 0 ? parseId(ages[0]) : 0;
        int to = ages.length == 2 && parseId(ages[1]) >= 0 ? parseId(ages[1]) : 200;
        String place = f[4].trim().toLowerCase();
        for (User user : users.values()) {
            boolean match = mode == 5 ? user.phone.equals(f[8]) : mode == 7 ? me.ignored.contains(user.id)
                    : (sex.length() == 0 || user.sex.equals(sex)) && user.age() >= from && user.age() <= to
                    && (mode == 4 ? f[7].length() > 0 && user.nick.toLowerCase().contains(f[7].toLowerCase())
                    : (place.length() == 0 || (user.city + " " + user.town + " " + user.region).toLowerCase().contains(place))
                    && (!f[5].equals("1") || user.online()));
            if (user != me && match && skip-- <= 0) {
                session.send("14|" + user.id + "|" + user.nick + "|" + user.sex + "|" + user.age() + "|||" + user.status + "|"
                        + (user.online() ? 1 : 0) + "|" + user.firstName + "|" + new Date(user.lastSeen));
            }
        }
        session.send("14|||");
    }

    private void sendOwnProfile(Session session, User me) {
        // photo id|rank|status|gender
        session.send("26|" + me.photos.size() + "|0|" + me.status + "|" + me.sex);
        session.send("26|||");
    }

    /**
     * Command 54 uid|id|1 or 2: a vote for a user, paid from the balance at the price of the VOTE tariff;
     * answered 54|1|balance when it is taken, 54|0|balance when the balance is short.
     */
    private void vote(Session session, User me, String[] f) {
        int price = 0;
        for (String[] tariff : tariffs) {
            if (tariff[2].equals("3")) {
                price = Integer.parseInt(tariff[4]);
            }
        }
        User user = users.get(parseId(f[1]));
        if (user == null || me.balance < price) {
            session.send("54|0|" + me.balance);
            return;
        }
        me.balance -= price;
        user.votes += f.length > 2 && f[2].equals("2") ? -1 : 1;
        session.send("54|1|" + me.balance);
    }

    private void sendAvatarVersion(Session session, String id) {
        User user = users.get(parseId(id));
        if (user != null) {
            session.send("51|" + user.id + "|" + user.photos.size());
        }
    }

    private void sendLastSeen(Session session, String id) {
        User user = users.get(parseId(id));
        if (user != null) {
            session.send("52|" + user.id + "|" + (user.online() ? new Date() : new Date(user.lastSeen)));
        }
    }

    /** Frame 61: [length][userId][version][kind][data]; kinds 1 and 2 avatar, 3 big photo. */
    private void sendPicture(Session session, int kind, int userId) {
        User user = users.get(userId);
        if (user == null || user.photos.isEmpty()) {
            return;
        }
        byte[] photo = user.photos.get(user.photos.size() - 1);
        session.sendFrame(61, new int[] { userId, user.photos.size() }, (byte) kind, true, photo);
    }

    /** Command 62: [part][parts][checksum][data]; each good part is acked, a bad one refused. */
    private void receivePhotoPart(Session session, byte[] body) {
        int part = readInt(body, 0);
        int parts = readInt(body, 4);
        int checksum = readInt(body, 8);
        long sum = 0;
        for (int i = 12; i < body.length; i++) {
            sum += body[i] * (i - 11);
        }
        if ((int) (sum % Integer.MAX_VALUE) != checksum || session.user == null) {
            session.send("62|0");
            return;
        }
        if (part == 1) {
            session.upload = new ByteArrayOutputStream();
        }
        session.upload.write(body, 12, body.length - 12);
        session.send("62|" + part + "|1");
        if (part == parts) {
            session.user.photos.add(session.upload.toByteArray());
            append("photo|" + session.user.id + "|" + Base64.getEncoder().encodeToString(session.upload.toByteArray()));
            session.upload = null;
        }
    }

    // ---------------------------------------------------------------- image socket

    /** ResourceLoader's requests: 03 [length 8] [id] [page]; replies type 2 with the picture. */
    private void serveImages(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int type = in.read();
                if (type < 0) {
                    break;
                }
                int length = in.readInt();
                byte[] body = new byte[length];
                in.readFully(body);
                int id = readInt(body, 0);
                byte[] data;
                synchronized (this) {
                    User user = users.get(id);
                    Gift gift = gifts.get(id);
                    data = user != null && !user.photos.isEmpty() ? user.photos.get(user.photos.size() - 1)
                            : gift != null ? gift.image : null;
                }
                if (data == null) {
                    continue;
                }
                out.write(2);
                out.writeInt(data.length);
                out.writeInt(id);
                out.writeInt(0);
                out.writeInt(1);
                out.write(data);
                out.flush();
            }
        } catch (IOException e) {
            // client closed
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The catalogue has no art: every gift picture is a blank 40x40 PNG. */
    private static byte[] blankPicture() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB), "png", png);
        return png.toByteArray();
    }

    /** Appends the user's line to the saved file: the data file's fields, then the profile's others. */
    private void save(User user) {
        append("user|" + user.id + "|" + user.phone + "|" + user.password + "|" + user.nick + "|" + user.sex + "|"
                + user.birthYear + "|" + user.city + "|" + user.deviceId + "|" + user.firstName + "|" + user.birthDay + "|"
                + user.birthMonth + "|" + user.region + "|" + user.town + "|" + user.about + "|" + user.interests
                + "|" + user.firstLink + "|" + user.secondLink + "|" + user.relation);
    }

    private void append(String line) {
        if (saved == null) {
            return;
        }
        try {
            OutputStream file = new FileOutputStream(saved, true);
            file.write((line + "\n").getBytes("UTF-8"));
            file.close();
        } catch (IOException e) {
            System.out.println("chat server: " + saved + " not written: " + e);
        }
    }

    User findByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    User findByDevice(String address) {
        for (User user : users.values()) {
            if (user.deviceId.length() > 0 && user.deviceId.equals(address)) {
                return user;
            }
        }
        return null;
    }

    /** The password the stand-in made for a phone at registration (the real server SMSes it). */
    public synchronized String passwordOf(String phone) {
        User user = findByPhone(phone);
        return user == null ? null : user.password;
    }

    public int port() {
        return mainSocket.getLocalPort();
    }

    public int imagePort() {
        return imageSocket.getLocalPort();
    }

    private static int parseId(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int readInt(byte[] data, int offset) {
        return ((data[offset] & 255) << 24) | ((data[offset + 1] & 255) << 16) | ((data[offset + 2] & 255) << 8)
                | (data[offset + 3] & 255);
    }

    private static String join(String[] fields) {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                line.append('|');
            }
            line.append(fields[i]);
        }
        return line.toString();
    }
}
