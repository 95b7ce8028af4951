import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.BluetoothPeer;

/** Photo upload from the phone's folder and the camera, people nearby, their meetings and the OBEX push. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NearbyTest extends Phone {
    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    /** The photos the server stand-in keeps for a user. */
    static int photosOf(int id) {
        try {
            Object user = ((Map) field(server.getClass(), server, "users")).get(id);
            return ((List) field(user.getClass(), user, "photos")).size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void a_photoFromThePhoneFolderIsUploadedAndKept() throws Exception {
        File photos = new File("target/test-home/.microemulator/filesystem/C:/photos");
        Files.copy(new File("target/classes/user_photo.png").toPath(), new File(photos, "photo2.jpg").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        RandomAccessFile big = new RandomAccessFile(new File(photos, "big.jpg"), "rw");
        big.setLength(10485761);
        big.close();
        register("Ivan", "9161234567");
        login("9161234567");
        key(LSK, DOWN, FIRE, DOWN, FIRE); // menu, "Мое фото", "Загрузить"
        choose("C:/");
        choose("photos/");
        choose("big.jpg");
        waitFor(() -> "Ошибка".equals(current().getTitle()), "the over-limit alert");
        command("назад");
        choose("photo2.jpg");
        waitFor(() -> MainCanvas.screenId == 54, "the photo");
        key(LSK);
        waitFor(() -> photosOf(1001) == 1, "the photo on the server");
        waitFor(() -> MainCanvas.screenId == 24, "the home screen");
    }

    @Test
    public void b_cameraPhotoIsUploaded() throws Exception {
        key(LSK, DOWN, FIRE, FIRE); // menu, "Мое фото", "Сфоткаться"
        waitFor(() -> "Сфотографируемся!".equals(current().getTitle()), "the camera");
        command("Фото");
        assertEquals(50, MainCanvas.screenId);
        key(LSK);
        waitFor(() -> photosOf(1001) == 2, "the snapshot on the server");
    }

    @Test
    public void c_nearbyPhonesPersonIsShown() throws Exception {
        openNearby();
        assertEquals(BluetoothPeer.peerAddress, MainCanvas.contentPanel.getSelectedName());
        assertEquals("Маша", MainCanvas.contentPanel.getSelectedText());
        assertEquals("2001", MainCanvas.contentPanel.getSelectedImageKey());
        assertEquals(1, MainCanvas.dialogManager.getState()); // the person's strip: profile, message, ...
        waitFor(() -> "Маша".equals(MainCanvas.dialogManager.targetName), "the strip naming the person");
        // her row has its height, so it paints (0 high, the phone's row below painted over it)
        assertTrue(((FormItem[]) field(ItemListView.class, MainCanvas.contentPanel, "items"))[0].getHeight2() > 0);
        key(RSK);
        waitFor(() -> ("\n" + ScreensTest.painted()).contains("\nвокруг: 2\n"), "the home's Люди tile counting both phones");
        openNearby();
    }

    @Test
    public void ca_herRowPaintsHerAgeAndTheMeetingNote() throws Exception {
        FormItem her = ((FormItem[]) field(ItemListView.class, MainCanvas.contentPanel, "items"))[0];
        String drawn = ScreensTest.painted();
        assertTrue(drawn, her.secondText2.startsWith("(ж, ") && drawn.contains("Маша\n" + her.secondText2 + "\nваша первая встреча"));
    }

    @Test
    public void cb_herPhotoShowsInHerRow() throws Exception {
        java.net.Socket masha = new java.net.Socket("127.0.0.1", 9090); // her phone, the first nearby, logs in and uploads one
        PeopleTest.send(masha, 2, "9160000001|1111|x|b|1.0|p|" + BluetoothPeer.peerAddress);
        PeopleTest.uploadsAPhoto(masha);
        key(RSK);
        openNearby();
        FormItem her = ((FormItem[]) field(ItemListView.class, MainCanvas.contentPanel, "items"))[0];
        waitFor(() -> her.getImage() != null && her.getImage() == SyncWorker.imageCache.get("2001"), "her photo in her row");
    }

    @Test
    public void d_pageIsPushedToTheOtherPhoneFromItsRow() throws Exception {
        selectRow(BluetoothPeer.strangerAddress);
        assertEquals(BluetoothPeer.strangerAddress, MainCanvas.contentPanel.getSelectedName());
        assertEquals(41, MainCanvas.dialogManager.getState()); // a phone of no user: history, page push, ...
        assertEquals(33, MainCanvas.dialogManager.getCommandId());
        key(FIRE);
        waitFor(() -> BluetoothPeer.RECEIVED.size() == 1, "the OBEX push");
        assertEquals(BluetoothPeer.strangerAddress, ((String[]) BluetoothPeer.RECEIVED.elementAt(0))[0]);
        waitFor(() -> MainCanvas.screenId == 25 && MainCanvas.actionCode2 == 15, "the sent notice on People nearby");
        key(LSK);
        assertEquals(25, MainCanvas.screenId);
    }

    @Test
    public void e_meetingHistoryOfThatPhoneListsTheMeeting() throws Exception {
        selectRow(BluetoothPeer.strangerAddress);
        assertEquals(41, MainCanvas.dialogManager.getState());
        key(LEFT);
        assertEquals(24, MainCanvas.dialogManager.getCommandId());
        key(FIRE);
        waitFor(() -> MainCanvas.screenId == 51, "the meetings");
        assertEquals(2, MainCanvas.itemPanel.size());
        assertEquals("1001", ((FormItem[]) field(ItemListView.class, MainCanvas.itemPanel, "items"))[1].getExtraTwo());
    }

    /** The meetings with me that the open list shows on this phone's row. */
    static String meetingsOnRow(String address) {
        FormItem[] rows;
        try {
            rows = (FormItem[]) field(ItemListView.class, MainCanvas.contentPanel, "items");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < MainCanvas.contentPanel.size(); i++) {
            if (address.equals(rows[i].key)) {
                return rows[i].getTitle();
            }
        }
        return null;
    }

    @Test
    public void f_aPhoneFoundAgainShowsOnTheOpenList() throws Exception {
        waitFor(() -> MainCanvas.appState == 0, "the spinner's end");
        key(RSK); // from the meetings back to People nearby
        assertEquals(25, MainCanvas.screenId);
        assertEquals("1", meetingsOnRow(BluetoothPeer.strangerAddress));
        DiscoveryTask.setRunning(false); // the phones leave and come back while the list is open
        DiscoveryTask.setRunning(true);
        waitFor(() -> "2".equals(meetingsOnRow(BluetoothPeer.strangerAddress)), "the second meeting on the open list");
    }
}
