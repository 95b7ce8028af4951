import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * People jobs as Ivan works them with his keys: search, a profile, its photo and album, a vote, a friend,
 * his own profile, the events journal and the black list. Olga and Petr are the other phones, speaking the protocol
 * to the server stand-in over their own sockets.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PeopleTest extends Phone {
    static Socket olga, petr;

    @BeforeClass
    public static void startPhone() throws Exception {
        start();
        register("Ivan", "9161111111");
        register("Olga", "9162222222");
        register("Petr", "9163333333");
        java.lang.reflect.Field balance = user(1001).getClass().getDeclaredField("balance");
        balance.setAccessible(true);
        balance.setInt(user(1001), 40); // the stand-in bills nothing, so a balance is given here
        login("9161111111");
        olga = phone("9162222222");
        petr = phone("9163333333");
        // Olga's phone saves her profile: a girl born in 2000
        send(olga, 2, "1002|Olga|Olga|S|f|1|2|2000|Moscow|hi|x|0");
    }

    static Object user(int id) throws Exception {
        return ((Map) field(server.getClass(), server, "users")).get(id);
    }

    static Object userField(int id, String name) throws Exception {
        return field(user(id).getClass(), user(id), name);
    }

    /** Another phone logged in to the stand-in; what the server sends it is read and dropped. */
    static Socket phone(String number) throws Exception {
        Socket socket = new Socket("127.0.0.1", 9090);
        send(socket, 2, number + "|" + server.passwordOf(number) + "|x|b|1.0|p|dev" + number);
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        new Thread(() -> {
            try {
                while (in.read() >= 0) {
                }
            } catch (Exception e) {
                // closed
            }
        }).start();
        return socket;
    }

    static void send(Socket socket, int command, byte[] body) throws Exception {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.write(command);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
        Thread.sleep(300);
    }

    static void send(Socket socket, int command, String body) throws Exception {
        send(socket, command, body.getBytes("UTF-8"));
    }

    @Test
    public void a_searchByGenderAndAgeFindsTheMatchingUser() throws Exception {
        key(LSK, DOWN, DOWN, RIGHT, FIRE); // menu, people search, the first form
        key(DOWN, FIRE);
        choose("Девушку");
        key(DOWN, FIRE);
        choose("23-29");
        key(LSK);
        waitFor(() -> MainCanvas.screenId == 14, "the results");
        assertEquals(1, SyncWorker.loadedKeys.size());
        assertTrue(((String) SyncWorker.loadedKeys.elementAt(0)).startsWith("14|1002|Olga|f|"));
        key(DOWN);
        assertEquals("1002", MainCanvas.thirdTabList.getSelectedImageKey());
    }

    /** The phone uploads a photo. */
    static void uploadsAPhoto(Socket phone) throws Exception {
        byte[] photo = new byte[4096];
        int n = PeopleTest.class.getResourceAsStream("/user_photo.png").read(photo);
        long sum = 0;
        for (int i = 0; i < n; i++) {
            sum += photo[i] * (i + 1);
        }
        java.io.ByteArrayOutputStream part = new java.io.ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(part);
        out.writeInt(1);
        out.writeInt(1);
        out.writeInt((int) (sum % Integer.MAX_VALUE));
        out.write(photo, 0, n);
        send(phone, 62, part.toByteArray());
    }

    @Test
    public void b_photoComesFromTheServerThenFromTheCache() throws Exception {
        uploadsAPhoto(olga);
        key(FIRE); // her profile
        waitFor(() -> MainCanvas.screenId == 42 && SyncWorker.pendingImage != null, "her photo");
        Object first = SyncWorker.pendingImage;
        waitFor(() -> Arrays.toString(listStores()).contains("_upp|1002|"), "the photo in RMS");
        ((List) userField(1002, "photos")).clear();
        key(RSK);
        key(FIRE);
        waitFor(() -> MainCanvas.screenId == 42 && SyncWorker.pendingImage != null, "her photo again");
        assertNotSame(first, SyncWorker.pendingImage);
        key(RSK);
    }

    static String[] listStores() {
        String[] stores = RecordStore.listRecordStores();
        return stores == null ? new String[0] : stores;
    }

    @Test
    public void ba_albumOpensFromHerProfile() throws Exception {
        for (int i = 0; i < 5; i++) {
            uploadsAPhoto(olga); // more than the card's four (b_ emptied her album), so the left soft key offers it
        }
        key(FIRE); // her profile
        waitFor(() -> MainCanvas.screenId == 42 && MainCanvas.appState == 0, "her profile");
        String card = ScreensTest.painted();
        assertTrue(card, card.contains("Как зовут: \nOlga"));
        key(LSK, LSK); // the photo menu, "Все фото"
        waitFor(() -> MainCanvas.screenId == 64, "her album");
        assertTrue(ScreensTest.painted().contains("Olga (5)")); // the album's title
        key(RSK);
        assertEquals(42, MainCanvas.screenId);
        key(RSK);
    }

    @Test
    public void c_voteIsPaidFromTheBalance() throws Exception {
        menuCommand(27);
        assertEquals(0, MainCanvas.actionCode); // the confirmation, not the top-up offer
        key(FIRE);
        waitFor(() -> MainCanvas.balance == 25 && MainCanvas.actionCode2 == 15, "the balance answer and its notice");
        assertEquals(1, userField(1002, "votes"));
        key(LSK, RSK);
    }

    @Test
    public void ca_refusedVoteOnHerProfileTopsUpForHer() throws Exception {
        waitFor(() -> MainCanvas.screenId == 14 && MainCanvas.appState == 0, "the results");
        key(FIRE); // her profile
        waitFor(() -> MainCanvas.screenId == 42 && MainCanvas.appState == 0, "her profile");
        MainCanvas.balance = 10; // no key sets it; the vote costs 15
        int sent = standin.SmsStandIn.SENT.size();
        menuCommand(27);
        assertTrue(field(ScrollableText.class, MainCanvas.popup, "text").toString().contains(" за Olga ("));
        key(LSK); // the top-up that votes
        waitFor(() -> standin.SmsStandIn.SENT.size() > sent, "the top-up SMS");
        String text = ((String[]) standin.SmsStandIn.SENT.lastElement())[1];
        assertTrue(text, text.endsWith(" 1002 1"));
        waitFor(() -> MainCanvas.screenId == 42 && MainCanvas.appState == 0, "her profile again");
        key(RSK);
    }

    @Test
    public void d_addedFriendShowsOnlineThenOffline() throws Exception {
        waitFor(() -> MainCanvas.screenId == 14, "the results");
        menuCommand(5);
        assertTrue(field(ScrollableText.class, MainCanvas.popup, "text").toString().contains("Добавить пользователя Olga в друзья?"));
        key(FIRE);
        waitFor(() -> SyncWorker.groupKeysA.contains("1002"), "the new friend");
        waitFor(() -> MainCanvas.screenId == 14 && MainCanvas.appState == 0, "the results again");
        key(RSK);
        key(FIRE); // the friends tile
        assertEquals(14, MainCanvas.screenId);
        assertEquals("1002", MainCanvas.firstTabList.getSelectedImageKey());
        olga.close();
        waitFor(() -> SyncWorker.groupKeysB.contains("1002"), "her going offline");
        key(RSK);
    }

    /** Opens my profile's editor (screen 46) from the home screen's menu and moves to a row. */
    static void editProfileRow(int row) throws InterruptedException {
        key(LSK);
        for (int i = 0; i < 10 && MainCanvas.mainMenuList.getSelectedIndex() != 0; i++) {
            key(UP);
        }
        key(RIGHT, FIRE); // my profile, edit
        assertEquals(46, MainCanvas.screenId);
        for (int i = 0; i < 20 && MainCanvas.itemPanel.getSelectedIndex() != row; i++) {
            key(DOWN);
        }
    }

    /** Sends a password change from the editor's password rows. */
    static void changePassword(String old, String password) throws InterruptedException {
        editProfileRow(11);
        key(FIRE);
        type(old);
        command("ок");
        key(DOWN, FIRE);
        type(password);
        command("ок");
        key(DOWN, FIRE);
    }

    @Test
    public void e_savedProfileChangesTheUser() throws Exception {
        waitFor(() -> MainCanvas.screenId == 24, "the home screen");
        editProfileRow(0);
        key(FIRE);
        type("Vanya");
        command("ок");
        key(LSK);
        waitFor(() -> "Vanya".equals(userField(1001, "nick")), "the saved nick");
        waitFor(() -> MainCanvas.screenId == 24 && MainCanvas.appState == 0, "the home screen");
    }

    @Test
    public void ea_aboutIsSavedAsTheAboutText() throws Exception {
        editProfileRow(MainCanvas.slotExtra); // "О себе"
        key(FIRE);
        type("люблю кино");
        command("Отправить");
        key(LSK);
        waitFor(() -> "люблю кино".equals(userField(1001, "about")), "the saved about text");
        assertEquals("Ivan", userField(1001, "firstName"));
        waitFor(() -> MainCanvas.screenId == 24 && MainCanvas.appState == 0, "the home screen");
    }

    @Test
    public void eb_cardPaintsLinkInterestsAndPickedStatus() throws Exception {
        editProfileRow(8); // "Интересы", then the first link
        key(FIRE);
        type("музыка");
        command("Отправить");
        key(DOWN, FIRE);
        type("1234567890");
        command("ок");
        key(LSK);
        waitFor(() -> "1234567890".equals(userField(1001, "firstLink")), "the saved link");
        waitFor(() -> MainCanvas.screenId == 24 && MainCanvas.appState == 0, "the home screen");
        MessageUtils.setDeviceModel("_6500"); // the status menu is in the menu of phone kinds 2 and 9 only
        key(LSK);
        for (int i = 0; i < MainCanvas.statusItemIndex; i++) {
            key(DOWN);
        }
        key(RIGHT, DOWN, FIRE); // its second entry
        waitFor(() -> (Integer) userField(1001, "relation") > 0, "the status at the server");
        MessageUtils.setDeviceModel("_w850");
        key(LSK);
        for (int i = 0; i < 10 && MainCanvas.mainMenuList.getSelectedIndex() != 0; i++) {
            key(UP);
        }
        key(RIGHT, DOWN, FIRE); // my profile, view
        waitFor(() -> MainCanvas.screenId == 42 && MainCanvas.appState == 0, "my card");
        String card = ScreensTest.painted().replace("\n", ""); // a rich text value is drawn a word at a time
        assertTrue(card, card.contains("ICQ: 1234567890") && card.contains("Интересы: музыка") && card.contains("положение: " + MainCanvas.statusNames[1]));
        key(RSK);
    }

    @Test
    public void f_visitShowsInTheEventsJournal() throws Exception {
        send(petr, 31, "1001"); // Petr looks at Ivan's profile
        waitFor(() -> SyncWorker.fieldQueue.size() == 1, "the visit");
        key(DOWN, FIRE); // the events tile
        assertEquals(15, MainCanvas.screenId);
        key(DOWN);
        assertEquals("1003", MainCanvas.chatPanel.getSelectedImageKey());
        assertTrue(ScreensTest.painted().contains("Petr\n"));
        assertTrue(ScreensTest.shows("Petr")); // his name on the row, under no box
    }

    @Test
    public void g_changedPasswordIsTheOneThatLogsIn() throws Exception {
        key(RSK);
        changePassword(server.passwordOf("9161111111"), "7777");
        waitFor(() -> "7777".equals(server.passwordOf("9161111111")), "the new password");
        waitFor(() -> "7777".equals(MainCanvas.password), "the server's answer"); // the one the phone logs in with again
        key(RSK);
    }

    @Test
    public void ga_refusedPasswordChangeKeepsTheLoginWorking() throws Exception {
        waitFor(() -> MainCanvas.screenId == 24 && MainCanvas.appState == 0, "the home screen");
        changePassword("0000", "5555");
        key(RSK);
        Object dropped = userField(1001, "session");
        java.lang.reflect.Method close = dropped.getClass().getDeclaredMethod("close");
        close.setAccessible(true);
        close.invoke(dropped);
        waitFor(() -> userField(1001, "session") != null && userField(1001, "session") != dropped, "the re-login (13) with the password kept");
        assertEquals("7777", MainCanvas.password);
    }

    @Test
    public void h_refusedVoteOffersTheTopUpAndARemovedFriendLeaves() throws Exception {
        waitFor(() -> MainCanvas.screenId == 24 && MainCanvas.appState == 0, "the home screen");
        for (int i = 0; i < 8 && MainCanvas.menuScreen.getSelectedIndex() != 3; i++) {
            key(RIGHT);
        }
        key(FIRE, LSK, DOWN); // the friends tile, its offline tab, Olga
        assertEquals("1002", MainCanvas.secondTabList.getSelectedImageKey());
        waitFor(() -> "Olga".equals(MainCanvas.dialogManager.targetName), "the strip naming her");
        MainCanvas.balance = 10; // no key sets it; the vote costs 15
        menuCommand(27);
        assertEquals(10, MainCanvas.actionCode2);
        assertTrue(field(ScrollableText.class, MainCanvas.popup, "text").toString().contains("Не хватает 5 "));
        key(RSK);
        menuCommand(22);
        assertTrue(field(ScrollableText.class, MainCanvas.popup, "text").toString().contains("Удалить Olga из друзей?"));
        key(LSK);
        waitFor(() -> !SyncWorker.groupKeysB.contains("1002"), "the friend removed");
        assertTrue(((java.util.Set) userField(1001, "friends")).isEmpty());
        waitFor(() -> MainCanvas.appState == 0, "the remove reply");
        key(RSK);
        waitFor(() -> MainCanvas.screenId == 14 && MainCanvas.appState == 0, "the offline tab");
        assertTrue(!"1002".equals(MainCanvas.secondTabList.getSelectedImageKey()));
    }

    @Test
    public void i_ignoredUserIsListedOnTheBlackList() throws Exception {
        send(petr, 14, "1001|privet"); // Petr writes to Ivan
        waitFor(() -> SyncWorker.sortLabels.toString().indexOf("|1003|") > 0, "his letter");
        key(RSK);
        waitFor(() -> MainCanvas.screenId == 24 && MainCanvas.appState == 0, "the home screen");
        key('1'); // the letters
        assertEquals("1003", MainCanvas.currentMenu.getSelectedImageKey());
        menuCommand(17); // ignore him
        key(LSK);
        waitFor(() -> ((java.util.Set) userField(1001, "ignored")).contains(1003), "Petr ignored");
        waitFor(() -> MainCanvas.appState == 0, "the notice");
        key(RSK);
        waitFor(() -> MainCanvas.screenId == 24 && MainCanvas.appState == 0, "the home screen");
        key(LSK);
        for (int i = 0; i < 10 && MainCanvas.mainMenuList.getSelectedIndex() != 0; i++) {
            key(UP);
        }
        key(RIGHT, DOWN, DOWN, FIRE); // my profile, the black list
        waitFor(() -> MainCanvas.screenId == 14 && MainCanvas.appState == 0, "the black list");
        key(DOWN);
        assertEquals("1003", MainCanvas.thirdTabList.getSelectedImageKey());
        assertEquals(45, MainCanvas.thirdTabList.getSelectedType()); // its strip takes him off the list
    }

    @Test
    public void ia_searchByPhoneFindsHer() throws Exception {
        key(RSK);
        waitFor(() -> MainCanvas.screenId == 24 && MainCanvas.appState == 0, "the home screen");
        key(LSK, DOWN, DOWN, RIGHT, DOWN, DOWN, DOWN, FIRE, FIRE); // menu, people search, "По анкете", its phone row
        type("9162222222");
        command("ок");
        key(LSK);
        waitFor(() -> MainCanvas.screenId == 14 && MainCanvas.appState == 0, "the results");
        key(DOWN);
        assertEquals("1002", MainCanvas.thirdTabList.getSelectedImageKey());
    }

    /** After ia_'s search by Olga's phone: the next start logs in with my own. */
    @Test
    public void j_changedPasswordLogsInByItselfAfterTheNextStart() throws Exception {
        key(RSK);
        waitFor(() -> MainCanvas.screenId == 24 && MainCanvas.appState == 0, "the home screen");
        changePassword(server.passwordOf("9161111111"), "8888");
        waitFor(() -> "8888".equals(MainCanvas.password), "the server's answer");
        Object before = userField(1001, "session");
        key(RSK, LSK, UP, FIRE, LSK); // home, the menu's Выход, да
        assertTrue(AppStart.isDestroyed());
        Class program = startAgain();
        waitFor(() -> userField(1001, "session") != null && userField(1001, "session") != before && field(program, null, "screenId").equals(24), "the login by itself and the home screen");
    }
}
