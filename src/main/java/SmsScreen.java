/*
 * SMS and dialling screens. In mode 2 a phone-number form either calls the number through
 * platformRequest or opens a new compose screen with the number filled in; any other mode shows
 * the compose form directly. The send button checks the number and message on the UI thread, shows
 * the status form and starts a thread running run(), which sends through a WMA MessageConnection,
 * optionally transliterated, and writes the outcome into the status item. Every form is built on
 * first use and reused afterwards, so typed text persists between visits.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsScreen
    implements Runnable, CommandListener, ItemCommandListener {
    private AppStart midlet;
    
    //compose a message
    private Form composeForm;
    private TextField toField;
    private TextField messageField;
    private ChoiceGroup translitChoice;
    private StringItem sendItem;
    private Command sendCommand;
    private Command backCommand;
    
    // status screen shown while and after sending
    private Form statusForm;
    private StringItem statusItem;
    private Command statusBack;
    /**
     * One-element array filled by getSelectedFlags in run(); index 0 is the single transliteration
     * option.
     */
    private boolean[] translitFlags;
    private int progress = 0;
    
    /** 2 = phone number, anything else = compose message */
    private int mode = 1;
    
    private Form phoneForm;
    private TextField phoneField;
    private Command callCommand;
    
    /**
     * Set only on instances opened from the phone form; for those instances an empty message
     * blocks sending.
     */
    private boolean forwarded = false;
    private Command sendSmsCommand;
    /**
     * Written on the UI thread before the sending thread starts, then read in run().
     */
    private String messageText;
    
    private Command statusOk;
    
    
    public SmsScreen(AppStart anAppStart) {
        this.midlet = anAppStart;
        // Every new instance resets the main canvas selection start to -1.
        MainCanvas.setSelectionStart(-1);
    }
    
    // selects the screen shown by showScreen()
    public final void setMode(int aValue) {
        this.mode = aValue;
    }
    
    /** Show a screen defined by the mode */
    public final void showScreen() {
        if (mode != 2) {
            // build compose screen
            AppStart.getDisplay().setCurrent(buildComposeForm());
        } else {
            // create widgets
            if (phoneForm == null) {
                phoneForm = new Form("Введите номер");
                if (phoneField == null) {
                    phoneField = new TextField(null, null, 20, TextField.PHONENUMBER);
                }
                phoneForm.append(phoneField);
                if (callCommand == null) {
                    callCommand = new Command("Позвонить", Command.OK, 0);
                }
                this.callCommand = callCommand;
                if (sendSmsCommand == null) {
                    sendSmsCommand = new Command("Отправить СМС", Command.SCREEN, 0);
                }
                this.sendSmsCommand = sendSmsCommand;
                this.phoneForm.addCommand(callCommand);
                this.phoneForm.addCommand(sendSmsCommand);
                this.phoneForm.addCommand(getBackCommand());
                this.phoneForm.setCommandListener(this);
            }
            AppStart.getDisplay().setCurrent(phoneForm);
        }
    }
    
    public final void commandAction(Command aCommand, Displayable aDisplayable) {
        // Commands are dispatched by the form that is showing; both status commands return to the
        // same compose form.
        if (aDisplayable == statusForm) {
            // status form being displayed
            if (aCommand == statusBack) {
                AppStart.getDisplay().setCurrent(buildComposeForm());
            } else if (aCommand == statusOk) {
                AppStart.getDisplay().setCurrent(buildComposeForm());
            }
        } else if (aDisplayable == composeForm) {
            // compose form being displayed
            if (aCommand == backCommand) {
                AppStart.showMain();
            }
        } else if (aDisplayable == phoneForm) {
            // phone screen
            if (aCommand == callCommand) {
                // If the number is empty after replacePipes, the command does nothing.
                String phone = Utils.replacePipes(this.phoneField.getString());
                if (phone.length() > 0) {
                    // issue a platformRequest
                    try {                        
                        this.midlet.platformRequest("tel:" + phone);
                    } catch (ConnectionNotFoundException ex) {
                        // When the platform cannot handle the tel: request, an error alert is
                        // shown and then the phone form returns.
                        AppStart.getDisplay().setCurrent(new Alert(null, "Не удалось позвонить.", null, AlertType.ERROR), phoneForm);
                    }
                }
            } else if (aCommand == this.sendSmsCommand) {
                // send message
                String phone = Utils.replacePipes(this.phoneField.getString());
                if (phone.length() > 0) {
                    // A separate instance holds the forwarded compose screen; the number is set
                    // after showScreen because toField exists only once buildComposeForm has run.
                    SmsScreen sms = new SmsScreen(this.midlet);
                    sms.forwarded = true;
                    sms.setMode(1);
                    sms.showScreen();
                    // put phone in the field
                    if (sms.toField != null) {
                        sms.toField.setString(phone);
                    }
                }
                return;
            } else if (aCommand == backCommand) {
                AppStart.showMain();
            }
        }
    }
    
    public final void commandAction(Command aCommand, Item aItem) {
        if (aItem == sendItem) {
            if (aCommand == sendCommand) {

                // Called first so that statusItem exists before the invalid-number text is set
                // below.
                buildStatusForm();
                String to = Utils.replacePipes(toField.getString());
                boolean isOk = false;
                char[] chars = to.toCharArray();
                // An optional leading '+' is allowed and every other character must be a digit:
                // "+12345" and "12345" pass, while "12 345" and an empty field fail.
                if (chars.length != 0) {    // validate phone numbers
                    boolean first = true;
                    if (chars[0] == '+') {    // allow initial plus
                        first = false;
                    }
                    isOk = true;
                    for (int i = first ? 0 : 1; i < chars.length; i++) {
                        if (!Character.isDigit(chars[i])) {
                            isOk = false;
                            break;
                        }
                    }
                }
                if (!isOk) {
                    statusItem.setText("Пожалуйста, вводите коректный номер.");
                    AppStart.getDisplay().setCurrent(buildStatusForm());
                    return;
                }
                // before call thread just check if the message is correct

                try {
                    // Only forwarded instances reject an empty message; a compose screen opened
                    // directly accepts one.
                    boolean msgOk = true;
                    if (forwarded) {
                        if (messageField != null) {
                            messageText = Utils.replacePipes(messageField.getString());
                            if (messageText.length() <= 0) {
                                msgOk = false;
                            }
                        } else {    // impossible
                            msgOk = false;
                        }
                    } else {
                        messageText = Utils.replacePipes(messageField.getString());
                    }
                    if (msgOk) {
                        progress = 0;
                        statusItem.setText(" ");
                        AppStart.getDisplay().setCurrent(buildStatusForm());
                        // Sending runs off the event thread, because opening the connection and
                        // send can block or raise a permission prompt.
                        Thread t = new Thread(this);
                        t.start();
                    }
                    return;
                } catch(Exception e) {
                    statusItem.setText(" ");
                }
            }
        }
    }
    
    /** Created as the SMS message screen, contains widgets to allow sending a new message */
    private Form buildComposeForm() {
        if (composeForm == null) {
            // The conditional expressions create each item only when its field is null. The choice
            // group has one option, with a null image from the one-slot Image array.
            composeForm = new Form("СМС", new Item[] {
                toField == null ? toField = new TextField("Кому:", null, 20, TextField.PHONENUMBER) : toField,
                messageField == null ? messageField = new TextField("Что:", null, 3040, TextField.ANY) : messageField,
                translitChoice == null ? (translitChoice = new ChoiceGroup("Translit", ChoiceGroup.MULTIPLE, new String[] {" в латиницу"}, new Image[1])) : translitChoice,
                sendItem == null ? (sendItem = new StringItem("", "Отправить", StringItem.BUTTON)) : sendItem,
            });
            // The transliteration option is cleared only when the form is first built, so later
            // visits keep the last choice.
            translitChoice.setSelectedFlags(new boolean[1]);
            translitFlags = new boolean[1];
            // Send is an item command on the button-style StringItem, so it arrives through
            // commandAction(Command, Item).
            sendItem.addCommand(sendCommand == null ? sendCommand = new Command("Послать", Command.OK, 1) : sendCommand);
            sendItem.setItemCommandListener(this);
            sendItem.setLayout(Item.LAYOUT_CENTER);
            composeForm.addCommand(getBackCommand());
            composeForm.setCommandListener(this);
        }
        return composeForm;
    }
    
    private Command getBackCommand() {
        if (backCommand == null) {
            backCommand = new Command("Назад", Command.BACK, 1);
        }
        return backCommand;
    }
    
    
    /** Screen will be used to analyze status of the SMS during sending, contains 'back' to return to compose screen and ok to do this */
    private Form buildStatusForm() {
        if (statusForm == null) {
            statusForm = new Form("", new Item[] {
                statusItem == null ? (statusItem = new StringItem("", "")) : statusItem
            });
            statusItem.setLayout(Item.LAYOUT_CENTER);
            statusForm.addCommand(statusBack == null ? (statusBack = new Command("Назад", Command.BACK, 1)) : statusBack);
            statusForm.addCommand(statusOk == null ? (statusOk = new Command(" ", Command.OK, 1)) : statusOk);
            statusForm.setCommandListener(this);
        }
        return statusForm;
    }

    public final void run() {
        buildStatusForm();
        String addr = "sms://" + Utils.replacePipes(toField.getString());
        MessageConnection messageConnection = null;
        // The success text is the default; an IOException or a SecurityException replaces it with
        // the cancelled text.
        String waitText = Messages.smsSentMsg;
        try {
            messageConnection = (MessageConnection)Connector.open(addr);
            TextMessage messageAMP = (TextMessage)messageConnection.newMessage(MessageConnection.TEXT_MESSAGE);
            messageAMP.setAddress(addr);
            // The checkbox is read at send time, so a change made after pressing send is not seen.
            translitChoice.getSelectedFlags(translitFlags);
            if (translitFlags[0]) {
                messageAMP.setPayloadText(Utils.transliterateCyrillic(messageText));
            } else {
                messageAMP.setPayloadText(messageText);
            }
            messageConnection.send(messageAMP);
        } catch (IOException e) {
            waitText = "Отправка отменена.";
        } catch (SecurityException e) {
            waitText = "Отправка отменена.";
        }
        statusItem.setText(waitText);
        // Stays null when Connector.open failed; in that case there is nothing to close.
        if (messageConnection != null) {
            try {
                messageConnection.close();
            } catch (IOException e)  {}
        }
    }
}
