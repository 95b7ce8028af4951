import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.BluetoothPeer;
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
        String letter = (String) SyncWorker.sortLabels.elementAt(0);
        assertTrue(letter.startsWith("9|") && letter.indexOf("|1001|") > 0 && letter.indexOf("||privet Olga|") > 0);
    }

    @Test
    public void d_bluetoothScanFindsTheNearbyPhone() throws Exception {
        waitFor(() -> DeviceScanner.devices.containsKey(BluetoothPeer.peerAddress), "the nearby phone");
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

    @Test
    public void f_cameraSnapshotBecomesThePhotoToUpload() throws Exception {
        Method show = MainCanvas.class.getDeclaredMethod("showLoadingScreen");
        show.setAccessible(true);
        show.invoke(null);
        CameraScreen camera = (CameraScreen) field(MainCanvas.class, null, "loadingScreen");
        camera.commandAction((Command) field(CameraScreen.class, camera, "photoCommand"), null);
        assertNotNull(SyncWorker.pendingData);
        assertEquals(50, MainCanvas.screenId);
    }

    static void choose(String entry) throws Exception {
        List list = (List) AppStart.getDisplay().getCurrent();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                ((PhotoBrowser) field(MainCanvas.class, null, "fileBrowser")).commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        StringBuffer listed = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            listed.append(list.getString(i)).append(' ');
        }
        throw new AssertionError(entry + " not listed, only " + listed);
    }

    @Test
    public void g_photoBrowserListsThePhotoFolder() throws Exception {
        MainCanvas.openPopup();
        waitFor(() -> AppStart.getDisplay().getCurrent() instanceof List, "the file list");
        choose("C:/");
        choose("photos/");
        choose("photo1.jpg");
    }

    @Test
    public void h_pageIsPushedToTheNearbyPhoneOverObex() throws Exception {
        MainCanvas.mailer.send(BluetoothPeer.peerAddress, "page.txt", "privet");
        waitFor(() -> BluetoothPeer.RECEIVED.size() == 1, "the OBEX push");
    }
}
