import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import standin.BluetoothPeer;

/** The screens paint their texts: what MainCanvas.paint hands to the graphics is read back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensTest extends Phone {
    @BeforeClass
    public static void startPhone() throws Exception {
        start();
    }

    /** Paints the canvas into an image and returns the texts it drew, one a line. */
    static J2SEMutableImage image;
    /** Where painted() last drew each text: x, y, width, height, colour. */
    static java.util.Map<String, int[]> drawnAt = new java.util.HashMap<>();

    static String painted() {
        final StringBuffer drawn = new StringBuffer();
        image = new J2SEMutableImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
        Graphics2D canvas = (Graphics2D) image.getImage().getGraphics();
        canvas.setClip(0, 0, image.getWidth(), image.getHeight());
        J2SEDisplayGraphics graphics = new J2SEDisplayGraphics(canvas, image) {
            public void drawString(String text, int x, int y, int anchor) {
                drawn.append(text).append('\n');
                drawnAt.put(text, new int[] {x, y, canvas.getFontMetrics().stringWidth(text), canvas.getFontMetrics().getHeight(), getColor()});
                super.drawString(text, x, y, anchor);
            }
        };
        // headless, nothing has painted yet: the program's first paint only starts its worker
        MainCanvas.instance.paint(graphics);
        MainCanvas.instance.paint(graphics);
        return drawn.toString();
    }

    /** Whether a pixel in the text's colour is left where painted() drew it (nothing painted over it). */
    static boolean shows(String text) {
        int[] at = drawnAt.get(text);
        for (int x = at[0]; x < at[0] + at[2] && x < image.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + at[3] && y < image.getHeight(); y++) {
                if ((((java.awt.image.BufferedImage) image.getImage()).getRGB(x, y) & 0xffffff) == at[4]) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void a_loginFormPaintsItsTabsRowTitlesAndTypedValue() throws Exception {
        waitFor(() -> MainCanvas.appState == 0 && MainCanvas.loginForm != null, "the login form");
        key(FIRE);
        type("9161234567");
        command("ок");
        String drawn = painted();
        assertTrue(drawn, drawn.contains(StringTable.getText(143)));
        assertTrue(drawn, drawn.contains("9161234567"));
        assertTrue(drawn, drawn.contains(MainCanvas.middleTabLabel));
        // the tab bar's band, under its white labels, spans the screen in the header's colour
        assertEquals(MainCanvas.bgColor, ((java.awt.image.BufferedImage) image.getImage()).getRGB(MainCanvas.screenWidth - 2, MainCanvas.headerBar.getBarHeight() + 2) & 0xffffff);
    }

    @Test
    public void aa_aCheckDialogPaintsItsBox() throws Exception {
        row(MainCanvas.loginSlots[3]);
        key(FIRE); // no password: the form's check
        waitFor(() -> MainCanvas.errorShown, "the check's dialog");
        painted();
        // the box's middle row is in its blue (255, shaded to white), under the black text
        int x = (Integer) field(ScrollableText.class, MainCanvas.popup, "posX"), width = (Integer) field(ScrollableText.class, MainCanvas.popup, "width");
        int y = (Integer) field(ScrollableText.class, MainCanvas.popup, "posY") + (Integer) field(ScrollableText.class, MainCanvas.popup, "height") / 2;
        int blue = 0;
        for (int i = x; i < x + width; i++) {
            int rgb = ((java.awt.image.BufferedImage) image.getImage()).getRGB(i, y);
            blue += (rgb & 0xff) == 0xff && (rgb >> 16 & 0xff) < 0xe0 ? 1 : 0;
        }
        assertTrue(blue + " of " + width, blue > width / 2);
        key(LSK);
    }

    @Test
    public void b_afterLoginTheNoticeClosesAndMenuHelpAndSettingsPaint() throws Exception {
        register("Ivan", "9161234567");
        String password = server.passwordOf("9161234567"), connecting;
        synchronized (server) { // the stand-in answers the login once its popup is painted
            submitLogin("9161234567", password);
            connecting = painted();
        }
        assertTrue(connecting, connecting.contains(StringTable.getText(581).trim()));
        waitFor(() -> MainCanvas.screenId == 24 && MainCanvas.actionCode2 == 15, "the home screen and its notice");
        key(LSK);
        assertEquals(0, MainCanvas.actionCode2);
        key(LSK);
        assertTrue(painted().contains(StringTable.getText(171)));
        key(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        assertEquals(52, MainCanvas.screenId);
        assertTrue(painted().contains(StringTable.getText(120)));
        key(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        String faq = painted();
        assertTrue(faq, faq.contains(StringTable.getText(749).trim().substring(0, 15)) && faq.contains(StringTable.getText(370)));
        key(RSK, RSK, LSK, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        assertEquals(49, MainCanvas.screenId);
        assertTrue(painted().contains("Bluetooth-сканер"));
    }

    @Test
    public void ba_theExitPromptPaintsYesAndNo() throws Exception {
        key(RSK, LSK, UP, FIRE);
        assertEquals(29, MainCanvas.screenId);
        String drawn = painted();
        assertTrue(drawn, drawn.contains(StringTable.getText(375)) && drawn.contains(StringTable.getText(372)));
        key(RSK);
    }

    @Test
    public void bb_aMenuNoticeShowsOnHomeWithTheUsersId() throws Exception {
        key(LSK, DOWN, RIGHT, DOWN, DOWN, FIRE); // Мое фото, Через сайт
        String drawn = painted();
        assertTrue(drawn, drawn.contains(MainCanvas.getUserId()) && drawn.indexOf("null") < 0);
        key(LSK);
        assertEquals(0, MainCanvas.actionCode2);
    }

    @Test
    public void c_searchResultsPaintTheirRows() throws Exception {
        key(RSK);
        findUser("2001"); // the stand-in's user Маша
        assertTrue(painted().contains("Маша"));
    }

    @Test
    public void ca_theBlackListsEmptyTabPaintsItsSoftKeys() throws Exception {
        key(RSK, LSK);
        for (int i = 0; i < 10 && MainCanvas.mainMenuList.getSelectedIndex() != 0; i++) {
            key(UP);
        }
        key(RIGHT, DOWN, DOWN, FIRE); // my profile, the black list: nobody on it
        waitFor(() -> MainCanvas.screenId == 14 && MainCanvas.appState == 0, "the black list");
        String drawn = painted();
        assertTrue(drawn, drawn.contains(MessageUtils.noDataMessage.substring(0, 10)) && drawn.contains(StringTable.getText(370)));
    }

    @Test
    public void d_roomLinesPaintOnTheKeyLayout() throws Exception {
        writeRoomLine("vsem privet");
        // 36 reads a room from the row of a phone met before (marked): its state and request, as it sets them
        MainCanvas.actionCode = 3;
        MainCanvas.screenId = 68;
        SyncWorker.queueText("76|" + BluetoothPeer.strangerAddress + "|10|0");
        waitFor(() -> MainCanvas.screenId == 67 && MainCanvas.dockPanel != null, "the room's lines");
        assertTrue(painted().contains("vsem privet"));
    }
}
