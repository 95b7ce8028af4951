import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.SmsStandIn;

/** Gifts, paid SMS, the live broadcast, the invitation and the call/SMS form (tariffs from chat-server.txt). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsTest extends Phone {
    @BeforeClass
    public static void startPhone() throws Exception {
        start();
        register("Ivan", "9161234567");
        register("Olga", "9167654321");
        login("9161234567");
        waitFor(() -> "1121".equals(MainCanvas.giftNumber), "the tariffs");
    }

    /** The last SMS, once count messages went out: {address, text}. */
    static String[] sms(int count) throws InterruptedException {
        waitFor(() -> SmsStandIn.SENT.size() == count, "SMS " + count);
        return (String[]) SmsStandIn.SENT.elementAt(count - 1);
    }

    /** Presses the open screen's command of this type (the call form's labels come from the string table). */
    static void press(int type) throws Exception {
        Displayable screen = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector all = (Vector) commands.invoke(screen);
        for (int i = 0; i < all.size(); i++) {
            Command command = (Command) all.elementAt(i);
            if (command.getCommandType() == type) {
                ((CommandListener) field(Displayable.class, screen, "listener")).commandAction(command, screen);
                Thread.sleep(300);
                return;
            }
        }
        throw new AssertionError("no command of type " + type);
    }

    @Test
    public void a_giftFromACategoryGoesToTheGiftTariff() throws Exception {
        findUser("1002");
        menuCommand(14); // her strip's gift command
        waitFor(() -> MainCanvas.screenId == 60 && MainCanvas.appState == 0, "the gift categories");
        key(FIRE);
        assertEquals(61, MainCanvas.screenId);
        key(RIGHT, FIRE);
        type("s lyubovyu");
        command("Отправить");
        String[] sms = sms(1);
        assertEquals("sms://1121", sms[0]);
        assertEquals("SO1" + MainCanvas.idKeyA + " 1002 2 s lyubovyu", sms[1]);
        command("Назад");
        key(RSK);
        assertEquals(60, MainCanvas.screenId);
        key(RSK);
        assertEquals(14, MainCanvas.screenId);
    }

    @Test
    public void b_paidSmsAndBroadcastGoToTheirTariffs() throws Exception {
        menuCommand(25); // her strip's paid SMS
        type("privet");
        assertEquals("SMS (ст. сообщ. 15)", current().getTitle());
        command("Отправить");
        String[] sms = sms(2);
        assertEquals("sms://1131", sms[0]);
        assertEquals("SO3" + MainCanvas.idKeyA + " 1002 privet", sms[1]);
        command("Назад");
        key(RSK);
        assertEquals(24, MainCanvas.screenId);

        Menu tiles = (Menu) field(MainCanvas.class, MainCanvas.instance, "menuScreen");
        while (tiles.getSelectedIndex() != 7) {
            key(tiles.getSelectedIndex() < 7 ? DOWN : UP);
        }
        key(FIRE);
        assertEquals(18, MainCanvas.screenId);
        assertEquals("Прямой эфир (ст. сооб. 45)", MainCanvas.optionList.getHeaderText()); // the list it paints
        key(LSK);
        type("vsem privet");
        assertEquals("Прямой эфир (ст. сообщ. 45)", current().getTitle());
        command("Отправить");
        sms = sms(3);
        assertEquals("sms://1171", sms[0]);
        assertTrue(sms[1].startsWith("SO6" + MainCanvas.idKeyA + " "));
        synchronized (server) {
            assertEquals("vsem privet", server.broadcasts.get(sms[1].substring(sms[1].indexOf(' ') + 1)));
        }
        command("Назад");
        key(RSK);
    }

    @Test
    public void c_invitationFromTheMenu() throws Exception {
        key(LSK);
        for (int i = 0; i < MainCanvas.inviteItemIndex; i++) {
            key(DOWN);
        }
        key(FIRE);
        waitFor(() -> current() instanceof Form, "the invitation form");
        ((TextField) ((Form) current()).get(0)).setString("9160000000");
        command("Отправить");
        String[] sms = sms(4);
        assertEquals("sms://+79160000000", sms[0]);
        assertTrue(sms[1].indexOf("http://m.app.example") > 0);
        command("Назад");
    }

    @Test
    public void d_callFormCallsAndTexts() throws Exception {
        // the form is in the menu of phone kinds 2 and 9 only (the JAD's buildtype)
        MessageUtils.setDeviceModel("_6500");
        final Vector requests = new Vector();
        org.microemu.app.ui.Message.addListener((level, title, text, error) -> requests.addElement(text));
        key(LSK);
        for (int i = 0; i < MainCanvas.callItemIndex; i++) {
            key(DOWN);
        }
        key(FIRE);
        waitFor(() -> current() instanceof Form, "the call form");
        final Form call = (Form) current();
        ((TextField) call.get(0)).setString("9165550000");
        press(Command.OK);
        waitFor(() -> requests.toString().indexOf("tel:9165550000") > 0, "the call");
        press(Command.SCREEN);
        waitFor(() -> current() instanceof Form && current() != call, "the SMS form");
        Form text = (Form) current();
        assertEquals("9165550000", ((TextField) text.get(0)).getString());
        ((TextField) text.get(1)).setString("privet");
        press(Command.OK);
        assertEquals("[sms://9165550000, privet]", java.util.Arrays.toString(sms(5)));
        MessageUtils.setDeviceModel("_w850");
    }

    @Test
    public void da_statusMenuSendsThePickedStatus() throws Exception {
        // the status menu is in the menu of phone kinds 2 and 9 only
        MessageUtils.setDeviceModel("_6500");
        key(LSK);
        for (int i = 0; i < MainCanvas.statusItemIndex; i++) {
            key(DOWN);
        }
        key(RIGHT, DOWN, FIRE); // its second entry
        Object ivan = ((java.util.Map) field(standin.ChatServer.class, server, "users")).get(1001);
        waitFor(() -> ((Integer) field(ivan.getClass(), ivan, "relation")) > 0, "the status at the server");
        // what the other user's card shows for it
        assertEquals(MainCanvas.statusNames[1], PhotoBrowser.textFor((Integer) field(ivan.getClass(), ivan, "relation")));
        MessageUtils.setDeviceModel("_w850");
    }

    @Test
    public void e_topUpPackGoesToItsTariff() throws Exception {
        key(LSK);
        for (int i = 0; i < MainCanvas.accountItemIndex; i++) {
            key(DOWN);
        }
        key(RIGHT, DOWN, FIRE); // the second coin pack
        assertEquals("[sms://1171, SO60" + MainCanvas.idKeyA + "]", java.util.Arrays.toString(sms(6)));
    }
}
