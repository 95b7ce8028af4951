import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import standin.ChatServer;

/**
 * Register, log in, stay connected, the update offer and the login by itself when the program and
 * the stand-in start again, through the program's forms and keys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest extends Phone {
    static final String PHONE = "9161112233";

    @BeforeClass
    public static void startPhone() throws Exception {
        // the stand-in keeps the users registered through it in this file (e_ starts it again)
        new File("target/account-users.txt").delete();
        System.setProperty("standin.users", "target/account-users.txt");
        start();
    }

    /** The stand-in's session of the user with this phone (null when offline). */
    static Object session() throws Exception {
        for (Object user : ((Map) field(ChatServer.class, server, "users")).values()) {
            if (PHONE.equals(field(user.getClass(), user, "phone"))) {
                return field(user.getClass(), user, "session");
            }
        }
        return null;
    }

    @Test
    public void a_incompleteRegisterFormIsRefused() throws Exception {
        key(LEFT);
        enter(MainCanvas.profileSlots[5], PHONE);
        row(MainCanvas.profileSlots[8]);
        key(FIRE);
        waitFor(() -> MainCanvas.appState == 0 && MainCanvas.errorShown, "the form's own check");
        assertNull(server.passwordOf(PHONE));
        key(FIRE);
        key(RIGHT);
    }

    @Test
    public void b_wrongPasswordIsRefused() throws Exception {
        register("Ivan", PHONE);
        assertNotNull(server.passwordOf(PHONE));
        submitLogin(PHONE, "0000");
        waitFor(() -> MainCanvas.appState == 0, "the login reply");
        assertEquals(8, MainCanvas.screenId);
        assertEquals("", MainCanvas.getUserId());
        assertNull(session());
        key(FIRE);
    }

    @Test
    public void ba_passwordReminderAnswersForTheRegisteredPhone() throws Exception {
        row(MainCanvas.loginSlots[5]);
        key(FIRE);
        assertEquals(69, MainCanvas.screenId);
        key(FIRE);
        type(PHONE);
        command("ок");
        key(DOWN, FIRE);
        waitFor(() -> MainCanvas.appState == 0 && MainCanvas.errorShown, "the server's answer (38|)");
        assertEquals(StringTable.getText(710), field(ScrollableText.class, MainCanvas.popup, "text"));
        key(LSK, RSK);
        assertEquals(8, MainCanvas.screenId);
    }

    @Test
    public void c_droppedSocketReconnectsAndLogsInAgain() throws Exception {
        login(PHONE);
        assertTrue(MainCanvas.actionCode2 != 14);
        Object dropped = session();
        Method close = dropped.getClass().getDeclaredMethod("close");
        close.setAccessible(true);
        close.invoke(dropped);
        waitFor(() -> session() != null && session() != dropped, "the re-login (13)");
        int readers = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof MessageReader && thread.isAlive()) {
                readers++;
            }
        }
        assertEquals(1, readers);
        assertEquals(24, MainCanvas.screenId);
    }

    @Test
    public void d_newerVersionOffersTheUpdateAddress() throws Exception {
        Field version = ChatServer.class.getDeclaredField("latestVersion");
        version.setAccessible(true);
        version.set(server, "1.1");
        final Vector requested = new Vector();
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        requested.addElement(args[0]);
                    }
                    return method.invoke(emulator, args);
                }));
        login(PHONE);
        assertEquals(14, MainCanvas.actionCode2);
        assertEquals(false, field(MainCanvas.class, null, "dialogModal"));
        key(LSK);
        assertEquals(1, requested.size());
        assertEquals(StringTable.getText(447), requested.elementAt(0));
        assertTrue(AppStart.isDestroyed());
        MIDletBridge.setMicroEmulator(emulator);
    }

    @Test
    public void e_registeredUserLogsInByItselfWhenBothStartAgain() throws Exception {
        server.stop();
        Thread.sleep(1000); // the ports are let go once the accepting threads have woken
        server = new ChatServer(9090, 8091);
        server.start();
        Class program = startAgain(); // with the saved login (d_ closed it)
        waitFor(() -> session() != null && field(program, null, "screenId").equals(24), "the login by itself and the home screen");
    }

    @Test
    public void f_refusedLoginByItselfLeavesTheFormWithItsTabTitles() throws Exception {
        server.stop();
        Thread.sleep(1000);
        System.clearProperty("standin.users"); // a stand-in that does not know the saved login
        server = new ChatServer(9090, 8091);
        server.start();
        Class program = startAgain();
        waitFor(() -> field(program, null, "screenId").equals(8) && field(program, null, "appState").equals(0)
                && field(program, null, "errorShown").equals(true), "the refusal on the login form");
        assertEquals("Регистрация", field(program, null, "leftTabLabel"));
        assertEquals("Вход", field(program, null, "middleTabLabel"));
    }
}
