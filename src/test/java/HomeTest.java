import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import standin.ChatServer;

/** The home screen's tiles and popup menu: info tab, leaders, downloads, settings and help (see Phone). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTest extends Phone {
    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    static FormItem row(ItemListView list, int index) throws Exception {
        return ((FormItem[]) field(ItemListView.class, list, "items"))[index];
    }

    static Object user(int id) throws Exception {
        return ((Map) field(ChatServer.class, server, "users")).get(id);
    }

    @Test
    public void a_infoTabOpensItsPagesBeforeLogin() throws Exception {
        key(RIGHT);
        assertEquals(2, MainCanvas.screenId);
        key(DOWN, FIRE);
        assertEquals(5, MainCanvas.screenId);
        key(RSK);
        assertEquals(2, MainCanvas.screenId);
        key(UP, UP, LEFT);
        assertEquals(8, MainCanvas.screenId);
    }

    @Test
    public void b_leadersListTheUsersByTheirMeetings() throws Exception {
        register("Ivan", "9161234567");
        register("Olga", "9167654321");
        login("9161234567");
        List meetings = (List) field(ChatServer.class, server, "meetings");
        waitFor(() -> meetings.size() == 2, "the meetings with both phones nearby");
        SyncWorker.submitReply = false;
        login("9161234567");
        waitFor(() -> SyncWorker.submitReply, "the week's leaders");
        key(DOWN, DOWN, FIRE);
        assertEquals(17, MainCanvas.screenId);
        ItemListView leaders = MainCanvas.detailList;
        assertEquals("1001", row(leaders, 0).getExtraTwo());
        assertTrue(row(leaders, 0).getHint().startsWith("2 "));
        assertEquals("2001", row(leaders, 1).getExtraTwo());
        assertTrue(row(leaders, 1).getHint().startsWith("0 "));
        int help = ((FormItem[]) field(ItemListView.class, leaders, "items")).length - 1;
        for (int i = 0; i < 10 && leaders.getSelectedIndex() != help; i++) {
            key(DOWN);
        }
        assertTrue(ScreensTest.painted().contains("назад")); // the help row selected: the soft keys stay
        key(UP); // the help row in sight, not selected
        assertTrue(ScreensTest.painted().replace("\n", "").contains("Как победить?")); // rich text, a word at a time
        key(RSK);
        assertEquals(24, MainCanvas.screenId);
        key(FIRE); // the list again, its own row named by the user's nick
        assertTrue(ScreensTest.painted().contains("назад"));
        assertEquals("Ivan", row(MainCanvas.detailList, help - 1).getDisplayText());
        key(RSK);
    }

    @Test
    public void c_homeKeysReachTheStatusTileAndLeaveTheProfileSubmenu() throws Exception {
        key(LEFT, LEFT);
        assertEquals(0, MainCanvas.menuScreen.getSelectedIndex());
        key(FIRE);
        waitFor(() -> current() instanceof TextBox, "the status text box");
        command("Отмена");
        key(RIGHT);
        assertEquals(3, MainCanvas.menuScreen.getSelectedIndex());
        key(LSK, RIGHT); // the first item, "Моя анкета": its submenu (Изменить, Посмотреть)
        assertEquals(3, MainCanvas.indexAm);
        key(RSK);
        assertEquals(1, MainCanvas.indexAm);
        key(RSK);
        assertFalse(MainCanvas.actionMenuOpen);
    }

    @Test
    public void d_downloadsRequestTheSelectedEntrysAddress() throws Exception {
        Vector requested = new Vector();
        Message.addListener((level, title, text, error) -> requested.addElement(text));
        key(RIGHT, RIGHT, FIRE);
        assertEquals(66, MainCanvas.screenId);
        assertEquals(5, MainCanvas.tabList.size());
        key(DOWN, FIRE);
        waitFor(() -> requested.size() > 0, "the platform request");
        // texts 425-429 are the entries' addresses
        assertTrue(((String) requested.lastElement()).endsWith(" " + StringTable.getText(426)));
        key(RSK);
        assertEquals(24, MainCanvas.screenId);
    }

    static void toRow(int row) throws InterruptedException {
        for (int i = 0; i < 30 && MainCanvas.gridPanel.getSelectedIndex() != row; i++) {
            key(DOWN);
        }
    }

    @Test
    public void e_settingsAreSavedAndCancelKeepsThem() throws Exception {
        key(LSK, UP, UP, FIRE);
        assertEquals(49, MainCanvas.screenId);
        toRow(MainCanvas.soundMessagesIndex);
        key(FIRE);
        toRow(MainCanvas.volumeRow);
        key(RIGHT, RIGHT);
        toRow(MainCanvas.vibrationIndex);
        key(FIRE);
        key(LSK);
        waitFor(() -> MainCanvas.screenId == 24 && MainCanvas.appState == 0, "the save");
        // the stand-in has the 80| lines, the phone the record its start reads back
        Object ivan = user(1001);
        Map saved = (Map) field(ivan.getClass(), ivan, "settings");
        assertEquals("1", saved.get("4"));
        assertEquals("2", saved.get("11"));
        assertEquals("0", saved.get("15"));
        RecordStoreCache store = new RecordStoreCache();
        store.selectKey("_auto_enter_bt");
        store.openStore();
        byte[] record = store.readRecord();
        store.closeStore();
        assertEquals(2, record[5]);
        assertEquals(1, record[8]);
        assertEquals(0, record[16]);
        assertTrue(MessageReader.sound0Enabled);
        assertFalse(MessageReader.isReady());

        key(LSK, UP, UP, FIRE);
        toRow(MainCanvas.soundMessagesIndex);
        key(FIRE);
        toRow(MainCanvas.volumeRow);
        key(LEFT);
        toRow(MainCanvas.vibrationIndex);
        key(FIRE, RSK);
        assertEquals(24, MainCanvas.screenId);
        assertTrue(MainCanvas.compactList);
        assertEquals(2, MainCanvas.prefIndex);
        assertFalse(MessageReader.isReady());
    }

    @Test
    public void f_helpOpensEachPageTheFaqAndAbout() throws Exception {
        key(LSK, UP, UP, UP, FIRE);
        assertEquals(52, MainCanvas.screenId);
        for (int row = 1; row <= 8; row++) {
            key(FIRE);
            assertEquals(53, MainCanvas.screenId);
            assertEquals(row != 7, MainCanvas.connected);
            assertTrue(row == 7 || ((String) field(ScrollableText.class, MainCanvas.dialog, "text")).indexOf("null") < 0);
            key(RSK, DOWN);
        }
        assertTrue(((String) field(ScrollableText.class, MainCanvas.dialog, "text")).indexOf(".10202") > 0);
        key(RSK);
        assertEquals(24, MainCanvas.screenId);
    }

    @Test
    public void g_friendsTabKeysStayOnItsThreeTabs() throws Exception {
        for (int i = 0; i < 8 && MainCanvas.menuScreen.getSelectedIndex() != 3; i++) {
            key(DOWN);
        }
        key(FIRE, UP);
        assertEquals(14, MainCanvas.screenId);
        key(LEFT);
        assertEquals(2, MainCanvas.screenMode);
        key(RIGHT);
        assertEquals(0, MainCanvas.screenMode);
        key(RSK);
        assertEquals(24, MainCanvas.screenId);
    }

    @Test
    public void h_backFromTheExitPromptReturnsHome() throws Exception {
        key(LSK, UP, FIRE);
        assertEquals(29, MainCanvas.screenId);
        key(RSK);
        assertEquals(24, MainCanvas.screenId);
        assertFalse(MainCanvas.actionMenuOpen);
    }

    @Test
    public void i_smileysThenCancelReturnToTheStatusBox() throws Exception {
        for (int i = 0; i < 10 && MainCanvas.menuScreen.getSelectedIndex() != 0; i++) {
            key(LEFT);
        }
        key(FIRE);
        type("privet");
        command("Cмайлики");
        assertEquals(30, MainCanvas.screenId);
        key(RSK);
        waitFor(() -> current() instanceof TextBox && "privet".equals(((TextBox) current()).getString()), "the status box again");
        command("Отмена");
    }

    @Test
    public void j_autoEnterNoLastsAcrossStarts() throws Exception {
        key(LSK, UP, UP, FIRE);
        toRow(MainCanvas.selectB + 1); // Автовход: нет
        key(FIRE, LSK);
        waitFor(() -> MainCanvas.screenId == 24 && MainCanvas.appState == 0, "the save");
        // the next start: the program's run from its first state, which reads the stored settings,
        // with no login form built yet
        MainCanvas.loginForm = null;
        MainCanvas.appState = 1;
        MainCanvas.startMainLoop();
        waitFor(() -> MainCanvas.screenId == 8 && MainCanvas.appState == 0, "the login form of the next start");
        assertEquals(0, MainCanvas.accountType);
    }
}
