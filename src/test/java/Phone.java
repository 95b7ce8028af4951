import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoaderConfig;

import standin.ChatServer;

/**
 * Test helper: starts the program in MicroEmulator (headless, with the stand-ins the run script
 * registers) against the chat server stand-in, once a test class (surefire forks a JVM for each),
 * and works it as a user would: keys, text boxes and the commands of the open screen.
 */
public class Phone {
    static final int FIRE = -5, LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, LSK = -6, RSK = -7, CLR = -8;
    static ChatServer server;

    /** A condition that throws (a field of the stand-in read by reflection) does not hold yet. */
    interface Condition {
        boolean holds() throws Exception;
    }

    static void start() throws Exception {
        // the emulated phone's memory, with one photo, and its camera
        File photos = new File("target/test-home/.microemulator/filesystem/C:/photos");
        photos.mkdirs();
        new FileOutputStream(new File(photos, "photo1.jpg")).close();
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        System.setProperty("supports.video.capture", "true");
        System.setProperty("video.snapshot.encodings", "encoding=png encoding=jpeg");
        server = new ChatServer(9090, 8091);
        server.start();
        // the run script's 240x320 screen, where the keys select list rows
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                "--resizableDevice", "240", "320", "--impl", "org.microemu.cldc.file.FileSystem", "--impl", "standin.SmsStandIn",
                "--impl", "standin.BluetoothPeer", "--propertiesjad", "run/app.jad", "AppStart"});
        waitFor(() -> MainCanvas.screenId == 9 && MainCanvas.appState == 0 && MainCanvas.registerForm != null, "the register tab");
        key(RIGHT);
        waitFor(() -> MainCanvas.screenId == 8 && MainCanvas.loginForm != null, "the login tab");
    }

    /**
     * Starts the program again in MicroEmulator's own MIDlet class loader, so that its statics start
     * anew as on a phone; returns its MainCanvas class there.
     */
    static Class startAgain() throws Exception {
        Common emulator = (Common) MIDletBridge.getMicroEmulator();
        Field loader = Common.class.getDeclaredField("mIDletClassLoaderConfig");
        loader.setAccessible(true);
        loader.set(emulator, new MIDletClassLoaderConfig());
        emulator.initMIDlet(true);
        return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("MainCanvas");
    }

    static void waitFor(Condition condition, String what) throws InterruptedException {
        boolean held = holds(condition);
        for (int i = 0; i < 300 && !held; i++) {
            Thread.sleep(100);
            held = holds(condition);
        }
        assertTrue("waited for " + what + state(), held); // what was seen, not a second look that a later step may change
    }

    static boolean holds(Condition condition) {
        try {
            return condition.holds();
        } catch (Exception e) {
            return false;
        }
    }

    static String state() {
        return " on screen " + MainCanvas.screenId + ", run state " + MainCanvas.appState + ", notice "
                + MainCanvas.actionCode2 + ", " + current();
    }

    static void key(int... codes) throws InterruptedException {
        for (int code : codes) {
            MainCanvas.instance.keyPressed(code);
            MainCanvas.instance.keyReleased(code);
            Thread.sleep(300);
        }
    }

    static Displayable current() {
        return AppStart.getDisplay().getCurrent();
    }

    /** Types into the open text box. */
    static void type(String text) throws InterruptedException {
        waitFor(() -> current() instanceof TextBox, "a text box");
        ((TextBox) current()).setString(text);
    }

    /** The screen's command with this label, or null. */
    static Command commandOf(Displayable screen, String label) {
        try {
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            Vector all = (Vector) commands.invoke(screen);
            for (int i = 0; i < all.size(); i++) {
                if (((Command) all.elementAt(i)).getLabel().equals(label)) {
                    return (Command) all.elementAt(i);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }

    /** Presses the open screen's command with this label, as its soft key would, once a screen that has it shows. */
    static void command(String label) throws InterruptedException {
        waitFor(() -> commandOf(current(), label) != null, "the command " + label);
        Displayable screen = current();
        try {
            ((CommandListener) field(Displayable.class, screen, "listener")).commandAction(commandOf(screen, label), screen);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Thread.sleep(300);
    }

    static Object field(Class type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Selects an entry of the open list and presses its "Выбор", as the phone's keys would. */
    static void choose(String entry) throws InterruptedException {
        waitFor(() -> indexOf(current(), entry) >= 0, "a list with " + entry);
        List list = (List) current();
        list.setSelectedIndex(indexOf(list, entry), true);
        command("Выбор");
    }

    static int indexOf(Displayable screen, String entry) {
        for (int i = 0; screen instanceof List && i < ((List) screen).size(); i++) {
            if (((List) screen).getString(i).equals(entry)) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the open form's cursor to this row with the arrow keys. */
    static void row(int index) throws InterruptedException {
        for (int i = 0; i < 20 && MainCanvas.activeScreen.getSelectedIndex() != index; i++) {
            key(MainCanvas.activeScreen.getSelectedIndex() > index ? UP : DOWN);
        }
        assertTrue("row " + index + state(), MainCanvas.activeScreen.getSelectedIndex() == index);
    }

    /** Opens People nearby from the home screen once both phones nearby are known. */
    static void openNearby() throws Exception {
        waitFor(() -> SyncWorker.pageSources.size() == 2 && SyncWorker.pageSources.toString().indexOf("Маша") > 0,
                "the phones nearby and the server's answer");
        for (int i = 0; i < 6 && MainCanvas.menuScreen.getSelectedIndex() != 6; i++) {
            key(DOWN);
        }
        key(FIRE);
        assertEquals(25, MainCanvas.screenId);
    }

    /** Moves People nearby's cursor down to the row of this Bluetooth address. */
    static void selectRow(String address) throws InterruptedException {
        for (int i = 0; i < 5 && !address.equals(MainCanvas.contentPanel.getSelectedName()); i++) {
            key(DOWN);
        }
    }

    /** Searches people of this user's gender, any age and place, online or not, and moves the cursor to this user's row. */
    static void findUser(String id) throws Exception {
        key(LSK, DOWN, DOWN, RIGHT, FIRE); // menu, people search, the first form
        Object user = ((java.util.Map) field(ChatServer.class, server, "users")).get(Integer.valueOf(id));
        key(DOWN, FIRE); // the form sends the gender it shows, the other one than mine
        choose("f".equals(field(user.getClass(), user, "sex")) ? "Девушку" : "Парня");
        key(DOWN, DOWN, DOWN, FIRE); // online only: off
        key(LSK);
        waitFor(() -> MainCanvas.screenId == 14 && MainCanvas.appState == 0, "the results");
        for (int i = 0; i < 5 && !id.equals(MainCanvas.thirdTabList.getSelectedImageKey()); i++) {
            key(DOWN);
        }
        assertTrue("the row of " + id, id.equals(MainCanvas.thirdTabList.getSelectedImageKey()));
    }

    /** Writes a message to this user from the people search's results (the row's strip, command 4). */
    /** Writes a line into the room of the nearby phone of no user, from its row's strip (35). */
    static void writeRoomLine(String text) throws Exception {
        key(RSK);
        openNearby();
        selectRow(standin.BluetoothPeer.strangerAddress);
        menuCommand(35);
        type(text);
        command("Отправить");
    }

    static void writeTo(String id, String text) throws Exception {
        final java.util.List messages = (java.util.List) field(ChatServer.class, server, "messages");
        final int sent = messages.size();
        findUser(id);
        menuCommand(4);
        type(text);
        command("Отправить");
        waitFor(() -> messages.size() > sent, "the message at the server");
        key(RSK);
    }

    /** Moves the selected row's action strip to a command and presses FIRE. */
    static void menuCommand(int id) throws InterruptedException {
        for (int i = 0; i < 10 && MainCanvas.dialogManager.getCommandId() != id; i++) {
            key(RIGHT);
        }
        key(FIRE);
    }

    /** Opens a row's text box, types into it and confirms. */
    static void enter(int index, String text) throws InterruptedException {
        row(index);
        key(FIRE);
        type(text);
        command("ок");
    }

    /** Fills the register tab through its text boxes, gender list and date form and submits it. */
    static void register(String name, String phone) throws InterruptedException {
        key(LEFT);
        assertTrue(MainCanvas.screenId == 9);
        fillRegisterForm(name, phone);
        waitFor(() -> current() instanceof List, "the photo browser after the registration");
        command("Назад");
        key(FIRE);
        key(RIGHT);
    }

    static void fillRegisterForm(String name, String phone) throws InterruptedException {
        enter(MainCanvas.profileSlots[0], name);
        row(MainCanvas.profileSlots[3]);
        key(FIRE);
        waitFor(() -> current() instanceof List, "the gender list");
        ((List) current()).setSelectedIndex(1, true);
        command("Выбор");
        row(MainCanvas.profileSlots[4]);
        key(FIRE);
        waitFor(() -> current() instanceof Form, "the date form");
        ((DateField) ((Form) current()).get(0)).setDate(new Date(634521600000L));
        command("ок");
        enter(MainCanvas.profileSlots[9], "Moscow");
        enter(MainCanvas.profileSlots[5], phone);
        row(MainCanvas.profileSlots[8]);
        key(FIRE);
    }

    /** Types phone and password into the login tab and submits it. */
    static void submitLogin(String phone, String password) throws InterruptedException {
        if (MainCanvas.screenId != 8) {
            MainCanvas.setTabIndex(1);
        }
        enter(MainCanvas.loginSlots[0], phone);
        enter(MainCanvas.loginSlots[1], password);
        row(MainCanvas.loginSlots[3]);
        key(FIRE);
    }

    static void login(String phone) throws InterruptedException {
        submitLogin(phone, server.passwordOf(phone));
        waitFor(() -> MainCanvas.screenId == 24 && MainCanvas.appState == 0 && MainCanvas.actionCode2 != 0,
                "the home screen and its notice");
        if (MainCanvas.actionCode2 == 15) {
            key(LSK);
        }
    }
}
