import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable, CommandListener, ItemCommandListener {
   private AppStart midlet;
   private Form mainForm;
   private TextField recipientField;
   private TextField messageField;
   private StringItem sendItem;
   private Command sendItemCommand;
   private Command backCommand;
   private Form statusForm;
   private StringItem statusText;
   private Command statusBackCommand;
   /**
    * When true, run queues a sync line and waits before sending, and the status form ignores its
    * commands until sendFinished is set.
    */
   private boolean receiptRequested = false;
   /**
    * Fallback text put back into an empty TextBox on send; setSavedText turns "" into " ", so a
    * stored value is never empty.
    */
   private String savedText = null;
   public String smsPrefix = "";
   private boolean filesMenuEnabled = false;
   private Command filesCommand = null;
   public String sendingText = "";
   public String sendLabel = "Отправка";
   /**
    * Chooses between the TextBox path and the Form path in every screen and send method.
    */
   private boolean presetNumber = false;
   private String presetAddress = "";
   private TextBox textBox = null;
   /**
    * Set only after connection.send succeeds; it makes leaving the status form go to the main
    * screen instead of back to input.
    */
   private boolean sent = false;
   private boolean ready = false;
   public boolean extraFieldEnabled = false;
   private String cachedTitle = null;
   /**
    * fieldLabel, fieldConstraints and fieldMaxSize are read only when the field or box is
    * constructed, so later changes affect only labels set through setMessageText or
    * setMessageDraft.
    */
   public String fieldLabel = null;
   public int fieldConstraints = 0;
   public int fieldMaxSize = 400;
   private Command sendCommand = null;
   private Command statusDoneCommand;
   public int sendMode = 0;
   private String messagePrefix = null;
   private String successText = null;
   /**
    * Static, so it is shared by every instance; run clears it before queueing, and markDelivered
    * or the wait timeout sets it.
    */
   private static boolean deliveryAcked = false;
   public boolean logEnabled = false;
   private boolean sendFinished = false;

   public SmsSender(AppStart midlet) {
      this.midlet = midlet;
      // Clears the caret position that the files command stores before leaving the text box.
      MainCanvas.setInputCursor(-1);
      this.receiptRequested = false;
   }

   public final void enableReceipt(boolean enabled) {
      this.receiptRequested = true;
   }

   public final void commandAction(Command command, Displayable displayable) {
      // Back and the blank done command behave the same way on the status form.
      if(displayable == this.statusForm) {
         if(command == this.statusBackCommand) {
            // While a receipt send is still waiting, leaving is blocked so the thread's status
            // text stays in view.
            if(this.receiptRequested && !this.sendFinished) {
               return;
            }

            // After a successful send the flow ends on the main screen; after a failure or invalid
            // number the user returns to their input to correct it.
            if(this.sent) {
               AppStart.showMain();
            } else if(this.presetNumber) {
               AppStart.getDisplay().setCurrent(this.getTextBox());
            } else {
               AppStart.getDisplay().setCurrent(this.getForm());
            }

            return;
         }

         if(command == this.statusDoneCommand) {
            if(this.receiptRequested && !this.sendFinished) {
               return;
            }

            if(this.sent) {
               AppStart.showMain();
            } else if(this.presetNumber) {
               AppStart.getDisplay().setCurrent(this.getTextBox());
            } else {
               AppStart.getDisplay().setCurrent(this.getForm());
            }

            return;
         }
      } else {
         if(displayable == this.mainForm) {
            if(command == this.backCommand) {
               AppStart.showMain();
               return;
            }

            // The form's send command falls through to trySend, which validates the recipient.
            if(command != this.sendCommand) {
               return;
            }
         } else {
            if(displayable != this.textBox) {
               return;
            }

            // Stores the caret position and the pipe-replaced text with the main screen before
            // switching to it, so the draft can be resumed there.
            if(command == this.filesCommand) {
               MainCanvas.setInputCursor(this.textBox.getCaretPosition());
               this.midlet.getMainScreen().showPendingMessage(MessageUtils.replacePipes(this.textBox.getString()));
               AppStart.showMain();
               return;
            }

            if(command == this.backCommand) {
               AppStart.showMain();
               return;
            }

            if(command != this.sendCommand) {
               return;
            }

            String text;
            // An empty box is refilled with savedText because run reads the text straight from the
            // box; with no saved text the send is ignored.
            if((text = MessageUtils.replacePipes(this.textBox.getString())).length() == 0) {
               if(this.savedText == null) {
                  return;
               }

               text = this.savedText;
               this.textBox.setString(text);
            }
         }

         this.trySend();
      }
   }

   public final void setSavedText(String text) {
      // Maps "" to " " so an empty saved draft still counts as present; for example,
      // setSavedText("") followed by sending an empty box sends a single space.
      if(text != null && text.length() == 0) {
         text = " ";
      }

      this.savedText = text;
   }

   public final void enableFilesMenu(boolean enabled) {
      this.filesMenuEnabled = true;
   }

   private void trySend() {
      // Makes sure statusText exists before any branch sets its text.
      this.getStatusForm();
      // A preset address skips recipient validation entirely.
      if(this.presetNumber) {
         try {
            this.statusText.setText(this.sendingText);
            AppStart.getDisplay().setCurrent(this.getStatusForm());
            (new Thread(this)).start();
         } catch (Exception e) {
            // If showing the form or starting the thread throws, "exp" is left on the status form
            // and nothing is sent.
            this.statusText.setText("exp");
         }

      } else {
         String recipient = MessageUtils.replacePipes(this.recipientField.getString());
         // An invalid recipient only shows the prompt; no thread starts and sent stays false, so
         // back returns to the form.
         if(MessageUtils.isPhoneNumber(recipient)) {
            try {
               this.statusText.setText(this.sendingText);
               AppStart.getDisplay().setCurrent(this.getStatusForm());
               (new Thread(this)).start();
            } catch (Exception e) {
               this.statusText.setText("exp");
            }

         } else {
            this.statusText.setText("Пожалуйста, вводите корректный номер.");
            AppStart.getDisplay().setCurrent(this.getStatusForm());
         }
      }
   }

   public final void commandAction(Command command, Item item) {
      if(item == this.sendItem && command == this.sendItemCommand) {
         this.trySend();
      }

   }

   public final void setPresetAddress(String address) {
      this.presetNumber = true;
      this.presetAddress = address;
   }

   private TextBox getTextBox() {
      if(this.textBox == null) {
         TextBox box;
         (box = this.textBox = new TextBox(this.fieldLabel, (String)null, this.fieldMaxSize, this.fieldConstraints)).addCommand(this.filesMenuEnabled?(this.filesCommand == null?(this.filesCommand = new Command("Cмайлики", 3, 1)):this.filesCommand):this.getBackCommand());
         if(this.filesMenuEnabled) {
            this.textBox.addCommand(this.getBackCommand());
         }

         box.addCommand(this.getSendCommand());
         box.setCommandListener(this);
      }

      return this.textBox;
   }

   private Form getForm() {
      if(this.mainForm == null) {
         Item[] items = null;
         // The message field is always created, even when the layout omits it, so run can still
         // read messageField.getString() on the form path.
         this.getMessageField();
         // Three layouts are possible: message only with a preset address, recipient plus message
         // plus button, or recipient plus button.
         if(this.presetNumber) {
            items = new Item[]{this.getMessageField()};
         } else if(this.extraFieldEnabled) {
            items = new Item[]{this.getRecipientField(), this.getMessageField(), this.getSendItem()};
         } else {
            items = new Item[]{this.getRecipientField(), this.getSendItem()};
         }

         Form form;
         (form = this.mainForm = new Form(this.sendLabel, items)).addCommand(this.getBackCommand());
         form.addCommand(this.getSendCommand());
         form.setCommandListener(this);
      }

      return this.mainForm;
   }

   private TextField getRecipientField() {
      if(this.recipientField == null) {
         // Uses constraint 3, TextField.PHONENUMBER in MIDP, with at most 20 characters.
         this.recipientField = new TextField("Кому:", (String)null, 20, 3);
      }

      return this.recipientField;
   }

   private TextField getMessageField() {
      if(this.messageField == null) {
         this.messageField = new TextField(this.fieldLabel, (String)null, this.fieldMaxSize, this.fieldConstraints);
      }

      return this.messageField;
   }

   public final void setMessageText(String text) {
      if(!this.presetNumber) {
         if(this.messageField == null) {
            // Before the form exists the text goes into a new field, which getForm then reuses.
            this.messageField = new TextField(this.fieldLabel, text, this.fieldMaxSize, this.fieldConstraints);
         } else {
            this.messageField.setLabel(this.fieldLabel);
            this.messageField.setString(text);
         }
      } else {
         this.getTextBox();
         // MIDP takes null for an empty box; MicroEmulator's TextBox.setString throws on it
         this.textBox.setString(text == null ? "" : text);
      }
   }

   public final void setMessageDraft(String text) {
      if(this.presetNumber) {
         this.getTextBox();
         this.textBox.setString(text);
      } else if(this.messageField == null) {
         this.messageField = new TextField(this.fieldLabel, text, this.fieldMaxSize, this.fieldConstraints);
      } else {
         this.messageField.setLabel(this.fieldLabel);
         this.messageField.setString(text);
      }
   }

   private StringItem getSendItem() {
      if(this.sendItem == null) {
         StringItem item;
         (item = this.sendItem = new StringItem("", "Отправить", 2)).addCommand(this.sendItemCommand == null?(this.sendItemCommand = new Command("Отправить", 4, 1)):this.sendItemCommand);
         item.setItemCommandListener(this);
         item.setLayout(3);
      }

      return this.sendItem;
   }

   private Command getBackCommand() {
      if(this.backCommand == null) {
         this.backCommand = new Command("Назад", 2, 1);
      }

      return this.backCommand;
   }

   private Command getSendCommand() {
      if(this.sendCommand == null) {
         this.sendCommand = new Command("Отправить", 4, 1);
      }

      return this.sendCommand;
   }

   /**
    * statusText is created separately from the form, so the send path can set its text as soon as
    * this runs.
    */
   private Form getStatusForm() {
      if(this.statusForm == null) {
         if(this.statusText == null) {
            this.statusText = new StringItem("", "");
            this.statusText.setLayout(3);
         }

         Item[] items = new Item[]{this.statusText};
         Form form;
         (form = this.statusForm = new Form("", items)).addCommand(this.statusBackCommand == null?(this.statusBackCommand = new Command("Назад", 2, 1)):this.statusBackCommand);
         // The done command has a blank label, and it shares its handling with back in
         // commandAction.
         form.addCommand(this.statusDoneCommand == null?(this.statusDoneCommand = new Command(" ", 4, 1)):this.statusDoneCommand);
         form.setCommandListener(this);
      }

      return this.statusForm;
   }

   public final void showInputScreen() {
      if(this.presetNumber) {
         AppStart.getDisplay().setCurrent(this.getTextBox());
      } else {
         AppStart.getDisplay().setCurrent(this.getForm());
      }

   }

   public final void setMessagePrefix(String prefix) {
      this.messagePrefix = prefix;
   }

   public final void setSuccessText(String text) {
      this.successText = text;
   }

   public static void markDelivered(boolean delivered) {
      // Sets the static flag that run polls after queueing the sync line.
      deliveryAcked = true;
   }

   public final void run() {
      // Cleared at the start so the status form stays locked through the receipt wait.
      this.sendFinished = false;
      this.getStatusForm();
      String address;
      String text;
      if(this.presetNumber) {
         address = this.presetAddress;
         text = MessageUtils.replacePipes(this.textBox.getString());
      } else {
         // ten-digit local numbers get the +7 country code
         if((address = MessageUtils.replacePipes(this.recipientField.getString())).length() == 10) {
            address = "+7" + address;
         }

         text = MessageUtils.replacePipes(this.messageField.getString());
      }

      // Keeps the user's text for the sync line and the log record, because the prefix step may
      // replace text.
      String originalText = text;
      String timestamp = "";
      if(this.messagePrefix != null) {
         // With a receipt, the SMS body is only the prefix plus the timestamp. For example, prefix
         // "R" and millis 12345 give "R12345", while the real text travels in the queued line.
         if(this.receiptRequested) {
            timestamp = String.valueOf(System.currentTimeMillis());
            text = this.messagePrefix + timestamp;
         } else {
            text = this.messagePrefix + text;
         }
      }

      String url = "sms://" + address;
      MessageConnection connection = null;
      String statusMessage = this.successText;
      if(statusMessage == null) {
         statusMessage = Messages.smsSentMsg;
      }

      boolean sendOk = true;

      try {
         if(this.receiptRequested) {
            // The format is "47|userId|timestamp|text", and the same timestamp appears in the SMS
            // body.
            String line = "47|" + MainCanvas.getUserId() + "|" + timestamp + "|" + originalText;
            CommandSenderThread.resetDisconnect(false);
            deliveryAcked = false;
            SyncWorker.queueText(line);
            int waits = 0;

            // Polls every 30 ms for up to 700 rounds, about 21 s, for a disconnect request. wait
            // needs this object's monitor, which is why it sits in a synchronized block.
            while(!CommandSenderThread.isDisconnectRequested() && ++waits <= 700) {
               synchronized(this) {
                  this.wait(30L);
               }
            }

            waits = 0;
            // Then waits up to 100 rounds, about 3 s, for the acknowledgement; on timeout it sets
            // the flag itself and carries on with the send.
            while(!deliveryAcked) {
               if(++waits > 100) {
                  deliveryAcked = true;
                  break;
               }

               synchronized(this) {
                  this.wait(30L);
               }
            }
         }
      } catch (InterruptedException e) {
         ;
      }

      // Set before opening the connection, so the status form can be left even if the send fails.
      this.sendFinished = true;

      try {
         TextMessage message;
         ((Message)(message = (TextMessage)(connection = (MessageConnection)Connector.open(url)).newMessage("text"))).setAddress(url);
         message.setPayloadText(text);
         connection.send(message);
      } catch (IOException e) {
         sendOk = false;
         statusMessage = "Действие отменено.";
      } catch (IllegalArgumentException e) {
         sendOk = false;
         statusMessage = "Отправление отменено.";
      } catch (SecurityException e) {
         sendOk = false;
         statusMessage = "Отправка не разрешена.";
      }

      if(sendOk) {
         // A record is posted only for sendMode 1 with logging on, and it uses the unprefixed
         // text.
         if(this.sendMode == 1 && this.logEnabled) {
            ScreenController.postRecord("SMS: " + originalText, this.smsPrefix);
         }

         this.sent = true;
      }

      // The result text replaces the sending text that trySend showed earlier.
      this.statusText.setText(statusMessage);
      // connection stays null if Connector.open threw, so close runs only for an opened
      // connection.
      if(connection != null) {
         try {
            connection.close();
         } catch (IOException e) {
            ;
         }
      }

   }
}
