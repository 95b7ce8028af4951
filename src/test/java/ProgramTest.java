import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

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
        writeTo("1002", "privet Olga");
        login("9167654321");
        assertEquals("1002", MainCanvas.getUserId());
        waitFor(() -> SyncWorker.sortLabels.size() == 1, "the message");
        String letter = (String) SyncWorker.sortLabels.elementAt(0);
        assertTrue(letter.startsWith("9|") && letter.indexOf("|1001|") > 0 && letter.indexOf("||privet Olga|") > 0);
    }
}
