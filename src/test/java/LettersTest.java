import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.BluetoothPeer;

/** Letters, writing from a letter, the chat window, a device's room and smileys, with two users. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LettersTest extends Phone {
    @BeforeClass
    public static void startPhone() throws Exception {
        start();
        register("Ivan", "9161234567");
        register("Olga", "9167654321");
        login("9161234567");
        writeTo("1002", "privet Olga");
    }

    static String text() {
        return ((TextBox) current()).getString();
    }

    @Test
    public void a_answerWrittenFromALetterReachesItsSender() throws Exception {
        login("9167654321");
        key('1');
        assertEquals(26, MainCanvas.screenId);
        assertTrue(ScreensTest.painted().contains("написать Ivan")); // the strip names the sender, not the letter
        key(FIRE);
        type("privet Ivan");
        command("Отправить");
        key(LSK);
        assertEquals("privet Ivan ", MainCanvas.activeMenu.getSelectedTitle());
        key(LSK);
        login("9161234567");
        waitFor(() -> SyncWorker.sortLabels.toString().indexOf("|1002|") > 0, "the answer");
        key('1');
        assertEquals("1002", MainCanvas.currentMenu.getSelectedImageKey());
        assertEquals("privet Ivan", MainCanvas.currentMenu.getSelectedTitle());
    }

    @Test
    public void b_openingALetterMarksItRead() throws Exception {
        int row = MainCanvas.currentMenu.getIndexAt(MainCanvas.currentMenu.getSelectedIndex());
        assertEquals("f", SyncWorker.sortFlags.elementAt(row));
        key(RIGHT, RIGHT, FIRE);
        waitFor(() -> MainCanvas.screenId == 19, "the chat window");
        assertEquals("t", SyncWorker.sortFlags.elementAt(row));
        waitFor(() -> isRead(2), "the read mark");
        assertEquals(1, MainCanvas.hintPanel.size()); // the chat window shows the letter and is written in
        key(FIRE);
        type("v chate");
        command("Отправить");
        waitFor(() -> MainCanvas.hintPanel.size() == 2 && sentTo(1002, "v chate"), "the chat's line at the server");
        key(RSK);
        assertEquals(26, MainCanvas.screenId);
    }

    static boolean sentTo(int to, String text) {
        try {
            List messages = (List) field(standin.ChatServer.class, server, "messages");
            Object last = messages.get(messages.size() - 1);
            return ((Integer) field(last.getClass(), last, "to")).intValue() == to && text.equals(field(last.getClass(), last, "text"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static boolean isRead(int messageId) {
        try {
            for (Object message : (List) field(standin.ChatServer.class, server, "messages")) {
                if (((Integer) field(message.getClass(), message, "id")).intValue() == messageId) {
                    return ((Boolean) field(message.getClass(), message, "read")).booleanValue();
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return false;
    }

    /** Маша, the stand-in's user, logs in from another client and sends one command. */
    static java.net.Socket fromMasha(String command, String body) throws Exception {
        java.net.Socket other = new java.net.Socket("127.0.0.1", 9090);
        java.io.DataOutputStream out = new java.io.DataOutputStream(other.getOutputStream());
        for (String[] frame : new String[][] {{"2", "9160000001|1111|x|x|x|x"}, {command, body}}) {
            out.writeByte(Integer.parseInt(frame[0]));
            out.writeInt(frame[1].getBytes("UTF-8").length);
            out.write(frame[1].getBytes("UTF-8"));
        }
        return other;
    }

    @Test
    public void bb_sentTabIsReachedFromTheInboxByKeys() throws Exception {
        java.net.Socket masha = fromMasha("30", "kak dela|1001|0");
        // not a count: the phone's list still holds the letter Olga got in a_
        waitFor(() -> SyncWorker.sortLabels.toString().indexOf("|kak dela|") > 0, "Маша's letter");
        masha.close(); // only once it is read: a close with the login's answer unread resets the socket, and the letter with it
        key(RSK, '1', DOWN); // Letters again, the second row
        for (int i = 0; i < 5 && MainCanvas.currentMenu.getSelectedIndex() != -1; i++) {
            key(UP);
        }
        assertEquals(-1, MainCanvas.currentMenu.getSelectedIndex());
        key(RIGHT);
        assertEquals(1, MainCanvas.screenMode);
        assertTrue(ScreensTest.painted().contains("privet Olga")); // the sent letter's whole text
        key(LEFT, DOWN);
    }

    @Test
    public void bc_aLetterReachedByTheKeysIsMarkedReadWhenOpened() throws Exception {
        java.net.Socket masha = fromMasha("30", "pervoe|1001|0");
        waitFor(() -> SyncWorker.sortLabels.toString().indexOf("|pervoe|") > 0, "Маша's letter");
        masha.close();
        masha = fromMasha("30", "vtoroe|1001|0");
        waitFor(() -> SyncWorker.sortLabels.toString().indexOf("|vtoroe|") > 0, "her next letter");
        masha.close();
        key(RSK, '1', DOWN); // Letters again, the first of the two under the newer
        assertEquals("pervoe", MainCanvas.currentMenu.getSelectedTitle());
        int id = Integer.parseInt(MainCanvas.currentMenu.getSelectedName());
        menuCommand(13);
        waitFor(() -> MainCanvas.screenId == 19, "the chat window");
        waitFor(() -> isRead(id), "the read mark");
        key(RSK);
    }

    @Test
    public void c_clearKeyDeletesALetter() throws Exception {
        int letters = SyncWorker.sortLabels.size();
        String body = "||" + MainCanvas.currentMenu.getSelectedTitle() + "|";
        key(CLR);
        assertEquals(letters - 1, SyncWorker.sortLabels.size());
        assertTrue(SyncWorker.sortLabels.toString().indexOf(body) < 0);
        assertTrue(MainCanvas.currentMenu == MainCanvas.messageList);
    }

    @Test
    public void d_roomIsReadFromThePhonesRowAndShowsANewLine() throws Exception {
        writeRoomLine("vsem privet");
        waitFor(() -> roomLines().size() == 1, "the room line at the server");
        login("9167654321");
        openNearby();
        selectRow(BluetoothPeer.strangerAddress);
        menuCommand(36);
        waitFor(() -> MainCanvas.screenId == 67 && MainCanvas.appState == 0, "the room, the spinner gone");
        assertTrue(ScreensTest.painted().contains("Ivan\nvsem privet\n")); // the line under its sender's name
        // another client writes into the room while it is open
        java.net.Socket other = fromMasha("75", "x|" + BluetoothPeer.strangerAddress + "|kto tut");
        waitFor(() -> ScreensTest.painted().contains("Маша\nkto tut\n"), "the new line in the open room");
        other.close();
        assertEquals(2, MainCanvas.dockPanel.size()); // the room's lines came again: each shows once
        key(RSK);
        assertEquals(25, MainCanvas.screenId);
        key(RSK);
    }

    @Test
    public void da_aOneWordLineShowsToItsLastLetter() throws Exception {
        openNearby();
        selectRow(BluetoothPeer.strangerAddress);
        menuCommand(35);
        type("Здравствуйте");
        command("Отправить");
        waitFor(() -> roomLines().size() == 3, "the room line at the server");
        menuCommand(36);
        waitFor(() -> MainCanvas.screenId == 67 && MainCanvas.appState == 0, "the room, the spinner gone");
        assertTrue(ScreensTest.painted().contains("Olga\nЗдравствуйте\n")); // a word of over ten letters is wrapped letter by letter
        key(RSK, RSK);
    }

    static List roomLines() {
        try {
            return (List) field(standin.ChatServer.class, server, "roomLines");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void e_smileyGoesIntoTheTextAndTranslitAfterIt() throws Exception {
        key('1', FIRE);
        type("ура");
        command("Cмайлики");
        assertEquals(30, MainCanvas.screenId);
        String smiley = MainCanvas.smileCodes[((Integer) field(MainCanvas.class, MainCanvas.instance, "selectedIndex2")).intValue()];
        key(FIRE);
        waitFor(() -> current() instanceof TextBox, "the text box");
        assertEquals("ура" + smiley + " ", text());
        command("Translit");
        assertTrue(text().startsWith("ura"));
        int max = ((TextBox) current()).getMaxSize();
        StringBuffer letter = new StringBuffer();
        while (letter.length() < max) {
            letter.append("Жду в Щёлково. ");
        }
        type(letter.toString().substring(0, max));
        command("Translit"); // the Latin text is longer than the box holds and is cut to fit
        assertTrue(text().startsWith("Gdu v SHCHyolkovo. "));
        assertEquals(max, text().length());
    }
}
