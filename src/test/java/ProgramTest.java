import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.SmsStandIn;

/** Walks the program's jobs in order through its own forms and keys (see Phone). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgramTest extends Phone {
    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    @Test
    public void a_startLoadsResourcesAndShowsTheLoginForm() {
        assertNotNull(MainCanvas.loginForm);
        assertEquals(4, MainCanvas.loginSlots[3]);
        assertNotNull(MainCanvas.arrowCircleIcon);
        assertNotNull(MainCanvas.deviceImages[1]);
        assertTrue(StringTable.getText(150).length() > 0);
    }

    @Test
    public void b_registeredUserLogsIn() throws Exception {
        register("Ivan", "9161234567");
        register("Olga", "9167654321");
        assertNotNull(server.passwordOf("9161234567"));
        login("9161234567");
        assertEquals("1001", MainCanvas.getUserId());
    }

    @Test
    public void c_messageReachesTheOtherUserAtLogin() throws Exception {
        MainCanvas.chatPrefix = "1002";
        MainCanvas.screenId = 25;
        MainCanvas.sendLine("privet Olga");
        Thread.sleep(3000);
        login("9167654321");
        assertEquals("1002", MainCanvas.getUserId());
        waitFor(() -> SyncWorker.sortLabels.size() == 1, "the message");
        assertTrue(((String) SyncWorker.sortLabels.elementAt(0)).startsWith("1001|privet Olga|"));
    }

    @Test
    public void e_invitationGoesOutAsSms() throws Exception {
        EventsMenu.sendInvitation();
        waitFor(() -> AppStart.getDisplay().getCurrent() instanceof Form, "the invitation form");
        Form form = (Form) AppStart.getDisplay().getCurrent();
        ((TextField) form.get(0)).setString("9160000000");
        Item send = form.get(form.size() - 1);
        Field listener = Item.class.getDeclaredField("commandListener");
        Field commands = Item.class.getDeclaredField("commands");
        listener.setAccessible(true);
        commands.setAccessible(true);
        ((ItemCommandListener) listener.get(send)).commandAction(
                (Command) ((Vector) commands.get(send)).elementAt(0), send);
        waitFor(() -> SmsStandIn.SENT.size() == 1, "the SMS");
        String[] sms = (String[]) SmsStandIn.SENT.elementAt(0);
        assertEquals("sms://+79160000000", sms[0]);
        assertTrue(sms[1].indexOf("http://m.app.example") > 0);
    }
}
