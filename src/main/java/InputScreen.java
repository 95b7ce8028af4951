import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

public final class InputScreen 
implements CommandListener 
{	
	private AppStart app;

	public boolean sendMode = false;

	private int screenType = 0;

	public boolean allowEmpty = false;

	public boolean multiline = false;

	public boolean clearable = false;

	private boolean answered = false;

	private Command cancelCommandAlt = null;

	public String sendLabel = "Отправить";

	private boolean smilesEnabled = false;

	private Command smilesCommand = null;

	public int maxSize = -1;

	public int sizeOverride = -1;

	private Form form;

	private DateField dateField;

	private String text = null;

	private boolean translitEnabled = true;

	private boolean cancelEnabled = true;

	private int maxChars = 15;

	private String title = "Ник";

	// Word picked in the smiley table, put in at the caret by setText(text, position).
	private static String pendingWord = null;

	private Command okCommand;

	private TextBox textBox;

	private Command translitCommand;

	private Command cancelCommand;

	private Command clearCommand;

	public InputScreen(AppStart app)
	{
		this.app = app;
		
		MainCanvas.dialogKind = 0;
		MainCanvas.setInputCursor(-1);
	}

	// kind is the dialog kind MainCanvas routes the entered text by (5: a message to the device).
	public InputScreen(AppStart app, int kind)
	{
		this(app);
		MainCanvas.dialogKind = kind;
	}

	public static int getInputKind()
	{
		return MainCanvas.dialogKind;
	}

	public static void setInputKind(int kind)
	{
		MainCanvas.dialogKind = kind;
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if(displayable == form)
		{
			if(command == okCommand)
			{
				Date date2 = dateField.getDate();
				if(date2 == null)
					return;
				
				DateValue newDateValue = new DateValue(date2);
				ScreenBuilder.applyInfo(newDateValue);
			}
			
			AppStart.showMain();
			return;
		}
		else if(displayable == textBox)
		{
			if(command == okCommand)
			{
				String cmdName = null;
				boolean hasInput = true;
				
				switch(screenType)
				{
					case 0:
						cmdName = MessageUtils.replacePipes(textBox.getString());
						if (allowEmpty) {
							ScreenBuilder.setChatTextEx(cmdName);
						} else {
							if (hasInput = cmdName.length() >= 2) {
								ScreenBuilder.setChatTextEx(cmdName);
							}
						}
						break;
					case 1:
						cmdName = MessageUtils.replacePipes(textBox.getString());
						if (hasInput = cmdName.length() >= 4) {
							ScreenBuilder.sendCommand(cmdName, "Пароль (4-15) *", 3);
						}
						break;
					case 2:
						cmdName = MessageUtils.replacePipes(textBox.getString());
						if (hasInput = cmdName.length() >= 4) {
							ScreenBuilder.sendCommand(cmdName, "Повторите пароль (4-15) *", 4);
						} 
						break;
					case 3:
						cmdName = MessageUtils.replacePipes(textBox.getString());
						if (allowEmpty) {
							if (cmdName.length() != 0 && cmdName.length() < 10) {
								hasInput = false;
							} else {
								ScreenBuilder.setChatText(cmdName);
							}
						} else {
							if (hasInput = cmdName.length() >= 10) {
								ScreenBuilder.setChatText(cmdName);
							}
						}
						break;
					case 5:
						cmdName = MessageUtils.replacePipes(textBox.getString());
						if (allowEmpty) {
							ScreenBuilder.setNameInput(cmdName);
						} else {
							if (hasInput = cmdName.length() >= 2) {
								ScreenBuilder.setNameInput(cmdName);
							}
						}
						break;
					case 6:
						cmdName = MessageUtils.replacePipes(textBox.getString());
						if (allowEmpty) {
							ScreenBuilder.setTextInput(cmdName);
						} else {
							if (hasInput = cmdName.length() >= 2) {
								ScreenBuilder.setTextInput(cmdName);
							}
						}
						break;
					case 7:
						int day = 0;
						try {
							day = Integer.parseInt(MessageUtils.replacePipes(textBox.getString()));
						} catch(NumberFormatException nfe) {
							day = -1;
						}
						if(day > 0 && day < 32) {
							ScreenBuilder.setPartOne(MessageUtils.replacePipes(textBox.getString()));
						} else {
							hasInput = false;
							textBox.setString(null);
						}
						break;
					case 8:
						int month = 0;
						try {
							month = Integer.parseInt(MessageUtils.replacePipes(textBox.getString()));
						} catch(NumberFormatException nfe) {
							month = -1;
						}
						if(month > 0 && month < 13) {
							ScreenBuilder.setPartTwo(MessageUtils.replacePipes(textBox.getString()));
						} else {
							hasInput = false;
							textBox.setString(null);
						}
						break;			
					case 9:
						int year = 0;
						cmdName = MessageUtils.replacePipes(textBox.getString());
						try {
							year = Integer.parseInt(cmdName);
						} catch(NumberFormatException nfe) {
							year = -1;
						}
						if(cmdName.length() == 4 && year >= 1888) {
							ScreenBuilder.setPartThree(MessageUtils.replacePipes(textBox.getString()));
						} else {
							hasInput = false;
							textBox.setString(null);
						}
						break;
					case 10:
						ScreenBuilder.setServerAddress(MessageUtils.replacePipes(textBox.getString()));
						break;
					case 12:
						cmdName = MessageUtils.replacePipes(textBox.getString());
						if (allowEmpty) {
							EventsMenu.setPlaceText(cmdName);
						} else {
							if (hasInput = cmdName.length() > 0) {
								EventsMenu.setPlaceText(cmdName);
							}
						}
						break;
					case 11:
						if (this.sendMode) {
							MainCanvas.sendLine(MessageUtils.replacePipes(this.textBox.getString()));
						} else {
							app.getMainScreen().onTextEntered(MessageUtils.replacePipes(this.textBox.getString()));
						}
						break;
					default:
						break;
				}
				
				if(!hasInput)
					return;
				
			}
			else if(command == translitCommand)
			{
				text = MessageUtils.transliterateCyrillic(MessageUtils.replacePipes(textBox.getString()));
				int len = text.length();
				int max = textBox.getMaxSize();
				if(len > max)
				{
					text = text.substring(0, max);
				}
				textBox.setString(text);
				return;
			}
			else if(command == clearCommand)
			{
				textBox.setString(""); // MIDP empties the box on null too; MicroEmulator's TextBox refuses null
				return;
			}
			else if(command == cancelCommand)
			{
				if(screenType == 11)
				{
					if(sendMode)
						MainCanvas.sendLine(null);
					else
						app.getMainScreen().onTextEntered(null);
				}
			}
			else if(command == smilesCommand)
			{
				if(screenType == 11)
				{
					MainCanvas.setInputCursor(textBox.getCaretPosition());
					app.getMainScreen().showPendingMessage(MessageUtils.replacePipes(textBox.getString()));
				}
			}
			else if(command == cancelCommandAlt)
			{
				if(screenType == 11)
				{
					if(sendMode)
						MainCanvas.sendLine("");
					else if(!answered)
						app.getMainScreen().onTextEntered("");
				}
			}
			else
				return;
			
			AppStart.showMain();
		}
	}
	
	public final void markAnswered(boolean answered)
	{
		this.answered = true;
	}

	private Command getCancelCommand()
	{
		if(cancelCommand == null)
		{
			int commandType = 2;
			if(smilesEnabled)
				commandType = 1;
			cancelCommand = new Command("Отмена", commandType, 1);
		}
		return cancelCommand;
	}
	
	private Command getOkCommand()
	{
		if(okCommand == null)
			if(this.screenType == 11)
				okCommand = new Command(this.sendLabel, 4, 1);
			else
				okCommand = new Command("ок", Command.OK, 1);
		return okCommand;
	}
	
	public final void enableSmiles(boolean smiles)
	{
		smilesEnabled = true;
	}
	
	private DateField getDateField()
	{
		if(dateField == null)
		{
			dateField = new DateField(null, DateField.DATE);
		}
		return dateField;
	}

	public final void setDate(Date date)
	{
		DateField dateField = getDateField();
		if(date == null)
			return;
		
		dateField.setDate(date);
	}

	public final void show()
	{
		if(screenType == 7)
		{
			Display display = AppStart.getDisplay();
			InputScreen self = this;
			if(form == null)
			{
				self.form = new Form(self.title);
				self.form.append(self.getDateField());
				((Displayable)self.form).addCommand(self.getOkCommand());
				((Displayable)self.form).addCommand(self.getCancelCommand());
				((Displayable)self.form).setCommandListener(self);
			}
			display.setCurrent(self.form);
		}
		else
		{
			Display display = AppStart.getDisplay();
			InputScreen self = this;
			if(textBox == null)
			{
				int constraints = 2097152;
				if(screenType == 12)
				{
				  self.maxChars = 25;
				}
				else if(screenType == 11)
				{
				  if(-1 == self.maxSize)
					self.maxChars = 500;
				  else
					self.maxChars = self.maxSize;
				}
				else if(screenType == 10)
				{
					self.maxChars = 140;
				}
				else if(screenType == 3)
				{
					self.maxChars = 12;
					constraints = 2;
					if(self.multiline)
					{
						constraints = 3;
					}
					if(self.sizeOverride != -1)
						self.maxChars = self.sizeOverride;
				}
				else if(screenType == 4)
				{
					self.maxChars = 8;
					constraints = 2097157;
				}
				else if(screenType == 7)
				{
					self.maxChars = 2;
					constraints = 2097157;
				}
				else if(screenType == 8)
				{
					self.maxChars = 2;
					constraints = 2097157;
				}
				else if(screenType == 9)
				{
					self.maxChars = 4;
					constraints = 2097157;
				}
				else if(screenType == 1 || screenType == 2)
				{
					constraints = 65538;
					if(!(MessageUtils.isAllDigits(self.text)))
						self.text = null;
				}
				else if(screenType == 100)
					self.maxChars = 500;
				
				self.textBox = new TextBox(self.title, self.text, self.maxChars, constraints);
				switch(screenType)
				{
				  case 5:
					((Displayable)self.textBox).addCommand(self.getCancelCommand());
					break;
				  case 6:
					((Displayable)self.textBox).addCommand(self.getCancelCommand());
					break;
				  case 7:
					((Displayable)self.textBox).addCommand(self.getCancelCommand());
					break;
				  case 8:
					((Displayable)self.textBox).addCommand(self.getCancelCommand());
					break;
				  case 9:
					((Displayable)self.textBox).addCommand(self.getCancelCommand());
					break;
				  case 11:
					if(!(self.smilesEnabled))
					  ((Displayable)self.textBox).addCommand(self.getCancelCommand());
					break;
				  case 12:
					((Displayable)self.textBox).addCommand(self.getCancelCommand());
					break;
				  default:
					break;
				}
				
				if(self.clearable)
				{	  
				  Displayable disp = self.textBox;
				  InputScreen input = self;
				  
				  if (self.clearCommand == null) {
					input.clearCommand = new Command("Очистить", 1, 4);
				  }
				  
				  disp.addCommand(input.clearCommand);
				}
				
				if(self.smilesEnabled)
				{
				  Displayable disp = self.textBox;
				  InputScreen input = self;
				  
				  if (self.smilesCommand == null) {
					input.smilesCommand = new Command("Cмайлики", 3, 1);
				  }
				  
				  disp.addCommand(input.smilesCommand);
				  
				  ((Displayable)self.textBox).addCommand(self.getOkCommand());
				  
				  Displayable disp2 = self.textBox;
				  InputScreen input2 = self;
				  
				  if (self.cancelCommandAlt == null) {
					input2.cancelCommandAlt = new Command("Отмена", 2, 1);
				  }
				  
				  disp2.addCommand(input2.cancelCommandAlt);
				}
				else
				{
				  ((Displayable)self.textBox).addCommand(self.getOkCommand());		
				  
				  if(self.translitEnabled)
				  {	  
					  Displayable disp = self.textBox;
					  InputScreen input = self;
					  
					  if (self.translitCommand == null) {
						input.translitCommand = new Command("Translit", 1, 1);
					  }
					  
					  disp.addCommand(input.translitCommand);
				  }
				  
				  if(self.cancelEnabled)
					((Displayable)self.textBox).addCommand(self.getCancelCommand());
				}
				
				((Displayable)self.textBox).setCommandListener(self);		
			}
			display.setCurrent(self.textBox);
		}
	}

	public final void setText(String text)
	{
		this.text = text;
	}

	// position is where the caret stood, kept for the next smiley insert. The word picked in the
	// smiley table (rememberWord) goes in at that position.
	public final void setText(String text, int position)
	{
		if(pendingWord != null && position >= 0 && position <= text.length())
			text = text.substring(0, position) + pendingWord + text.substring(position);
		pendingWord = null;
		this.text = text;
		MainCanvas.setInputCursor(position);
	}

	// Keeps the word picked in the smiley table for setText(text, position).
	public static void rememberWord(String word)
	{
		pendingWord = word;
	}

	public final void setInitialText(String text)
	{
		this.text = text;
	}

	public final void disableTranslit(boolean disable)
	{
		translitEnabled = !disable;
	}

	public final void enableCancel(boolean cancel)
	{
		cancelEnabled = true;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final void setScreenType(int screenType)
	{
		this.screenType = screenType;
	}
}
