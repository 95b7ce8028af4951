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

public final class SmsComposer implements Runnable, CommandListener, ItemCommandListener {
   private AppStart asdf;
   private Form f2;
   private TextField tf;
   private TextField tf2;
   private ChoiceGroup cg;
   private StringItem StringItem1;
   private Command cmd;
   private Command cmd2;
   private Form f;
   private StringItem status;
   private Command cmd8;
   /**
    * Receives the choice group's flags in run; its size matches the group's single option.
    */
   private boolean[] b;
   private int finished = 0;
   /**
    * 2 shows the dial form; any other value shows the main form.
    */
   private int mode = 1;
   private Form f3;
   private TextField tf3;
   private Command cmd3;
   /**
    * Set on composers opened from the dial form; sending then requires non-empty text.
    */
   private boolean forwarded = false;
   private Command cmd4;
   /**
    * Message text read on the UI thread and sent by run on the sender thread.
    */
   private String str;
   private Command cmd7;

   public SmsComposer(AppStart asdf) {
      this.asdf = asdf;
      MainCanvas.setInputCursor(-1);
   }

   public final void setMode(int mode) {
      this.mode = mode;
   }

   public final void show() {
      if(this.mode == 1) {
         AppStart.getDisplay().setCurrent(this.getMainForm());
      } else if(this.mode == 2) {
         AppStart.getDisplay().setCurrent(this.getDialForm());
      } else {
         AppStart.getDisplay().setCurrent(this.getMainForm());
      }

   }

   public final void commandAction(Command command, Displayable screen) {
      // Both status-form commands return to the cached main form, with its fields still filled in.
      if(screen == this.f) {
         if(command == cmd7) {
            AppStart.getDisplay().setCurrent(this.getMainForm());
         } else if(command == this.cmd8) {
            AppStart.getDisplay().setCurrent(this.getMainForm());
         }

      } else if(screen == this.f2) {
         if(command == this.cmd2) {
            AppStart.showMain();
         } else if(command == this.cmd) {
            this.commandAction(command, this.StringItem1);
         }

      } else if(screen == this.f3) {
         // Empty input is ignored. platformRequest hands the tel: URL to the phone, and if it
         // cannot be handled an error alert says so.
         if(command == this.cmd3) {
            String string = MessageUtils.replacePipes(this.tf3.getString());
            if(string.length() > 0) {
               try {
                  this.asdf.platformRequest(new StringBuffer().append("tel:").append(string).toString());
               } catch (ConnectionNotFoundException e) {
                  AppStart.getDisplay().setCurrent(new Alert(null, "Не удалось позвонить.", null, AlertType.ERROR), this.f3);
               }
            }
         } else if(command == this.cmd4) {
            String phoneNumber = MessageUtils.replacePipes(this.tf3.getString());
            if(phoneNumber.length() > 0) {
               // show builds the new composer's main form and creates its tf, so it must run
               // before tf is filled; the display switches to that composer.
               SmsComposer newComposer = new SmsComposer(this.asdf);
               newComposer.forwarded = true;
               newComposer.setMode(1);
               newComposer.show();
               if(newComposer.tf != null) {
                  newComposer.tf.setString(phoneNumber);
               }

               return;
            }
         } else if(command == this.cmd2) {
            AppStart.showMain();
         }

      }
   }

   public final void commandAction(Command command, Item item) {
      if(item == this.StringItem1 && command == this.cmd) {
         // Called first so that status exists before its text is set.
         this.getStatusForm();
         String phoneNumber = MessageUtils.replacePipes(this.tf.getString());
         char[] digits = phoneNumber.toCharArray();
         boolean isValid = false;
         // an optional leading '+' followed by digits only
         if(digits.length == 0) {
            isValid = false;
         } else {
            // "+7123" passes and "12a" fails at 'a'; empty input is rejected above.
            int index = 0;
            if(digits[0] == '+') {
               index = 1;
            }

            isValid = true;

            for(int i = index; i < digits.length; ++i) {
               if(!Character.isDigit(digits[i])) {
                  isValid = false;
                  break;
               }
            }
         }

         if(!isValid) {
            this.status.setText(StringTable.getText(347));
            AppStart.getDisplay().setCurrent(this.getStatusForm());
         } else {
            try {
               boolean canSend = true;
               // A forwarded composer sends nothing when the text is empty; otherwise the text is
               // taken even if empty.
               if(this.forwarded) {
                  canSend = false;
                  if(this.tf2 == null) {
                     return;
                  }

                  this.str = MessageUtils.replacePipes(this.tf2.getString());
                  if(this.str.length() > 0) {
                     canSend = true;
                  }
               } else {
                  this.str = MessageUtils.replacePipes(this.tf2.getString());
               }

               if(!canSend) {
                  return;
               }

               // The status is blanked and shown before the thread starts, and run replaces it
               // with the outcome.
               this.finished = 0;
               this.status.setText(" ");
               AppStart.getDisplay().setCurrent(this.getStatusForm());
               (new Thread(this)).start();
            } catch (Exception e) {
               this.status.setText(" ");
            }
         }

      }
   }

   private Form getMainForm() {
      // Built once; later calls return the same form with the text already entered.
      if(this.f2 == null) {
         String str = StringTable.getText(348);
         if(this.tf == null) {
            // Constraint 3 is TextField.PHONENUMBER, up to 20 characters; the message field below
            // allows 3040 characters of any input.
            this.tf = new TextField(StringTable.getText(359), (String)null, 20, 3);
         }

         if(this.tf2 == null) {
            this.tf2 = new TextField(StringTable.getText(406), (String)null, 3040, 0);
         }

         if(this.cg == null) {
            // Type 2 is Choice.MULTIPLE: one checkbox, initially cleared, read in run to choose
            // transliteration.
            this.cg = new ChoiceGroup(StringTable.getText(407), 2, new String[]{StringTable.getText(408)}, new Image[1]);
            this.cg.setSelectedFlags(new boolean[1]);
            this.b = new boolean[1];
         }

         if(this.StringItem1 == null) {
            // Appearance 2 is Item.BUTTON; cmd is attached both to this item and to the form.
            this.StringItem1 = new StringItem("", StringTable.getText(360), 2);
            if(this.cmd == null) {
               this.cmd = new Command(StringTable.getText(409), 4, 1);
            }

            this.StringItem1.addCommand(this.cmd);
            this.StringItem1.setItemCommandListener(this);
            this.StringItem1.setLayout(3);
         }

         this.f2 = new Form(str, new Item[]{this.tf, this.tf2, this.cg, this.StringItem1});
         this.f2.addCommand(this.getBackCommand());
         this.f2.addCommand(this.cmd); // MicroEmulator 2.0.4 never focuses a StringItem: its button's command stands on the form too
         this.f2.setCommandListener(this);
      }

      return this.f2;
   }

   private Command getBackCommand() {
      // Shared by the main and dial forms, so the cmd2 checks in commandAction match on either
      // form.
      if(this.cmd2 == null) {
         this.cmd2 = new Command(StringTable.getText(361), 2, 1);
      }

      return this.cmd2;
   }

   private Form getStatusForm() {
      // cmd7 uses back type 2 and cmd8 uses OK type 4 with a single-space label.
      if(this.f == null) {
         if(this.status == null) {
            this.status = new StringItem("", "");
            this.status.setLayout(3);
         }

         this.f = new Form("", new Item[]{this.status});
         if(this.cmd7 == null) {
            this.cmd7 = new Command(StringTable.getText(361), 2, 1);
         }

         this.f.addCommand(this.cmd7);
         if(this.cmd8 == null) {
            this.cmd8 = new Command(" ", 4, 1);
         }

         this.f.addCommand(this.cmd8);
         this.f.setCommandListener(this);
      }

      return this.f;
   }

   public final void run() {
      this.getStatusForm();
      String destination = new StringBuffer().append("sms://").append(MessageUtils.replacePipes(this.tf.getString())).toString();
      MessageConnection conn = null;
      // Starts as text 594 and becomes text 352 if opening or sending throws an IOException or
      // SecurityException.
      String result = StringTable.getText(594);

      try {
         conn = (MessageConnection)Connector.open(destination);
         TextMessage message = (TextMessage)conn.newMessage("text");
         message.setAddress(destination);
         this.cg.getSelectedFlags(this.b);
         if(this.b[0]) {
            message.setPayloadText(MessageUtils.transliterateCyrillic(this.str));
         } else {
            message.setPayloadText(this.str);
         }

         conn.send(message);
      } catch (IOException e) {
         result = StringTable.getText(352);
      } catch (SecurityException e) {
         result = StringTable.getText(352);
      }

      this.status.setText(result);
      // Closed after the status is written; a failure to close is ignored.
      if(conn != null) {
         try {
            conn.close();
         } catch (IOException e) {
            ;
         }
      }

   }

   private Form getDialForm() {
      // The dial field has no label and takes up to 20 characters of phone-number input. cmd3 is
      // OK type, cmd4 is screen type, and the shared back command is added too.
      if(this.f3 == null) {
         if(this.tf3 == null) {
            this.tf3 = new TextField((String)null, (String)null, 20, 3);
         }

         this.f3 = new Form(StringTable.getText(349));
         this.f3.append(this.tf3);
         if(this.cmd3 == null) {
            this.cmd3 = new Command(StringTable.getText(350), 4, 0);
         }

         this.cmd3 = this.cmd3;
         if(this.cmd4 == null) {
            this.cmd4 = new Command(StringTable.getText(351), 1, 0);
         }

         this.cmd4 = this.cmd4;
         this.f3.addCommand(this.cmd3);
         this.f3.addCommand(this.cmd4);
         this.f3.addCommand(this.getBackCommand());
         this.f3.setCommandListener(this);
      }

      return this.f3;
   }
}
