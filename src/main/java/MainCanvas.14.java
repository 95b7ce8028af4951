import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

// The game's canvas. Besides drawing, it holds the shared UI widgets and the
// session state, which other modules reach through its public static fields.
public final class MainCanvas extends GameCanvas implements Runnable {
	public static String buildTag;
	private static final String FORCE_L2 = "2";
	/**
	 * Cache of user records, keyed by user id.
	 */
	public static ItemCache assets = new ItemCache();
	
	public static MainCanvas instance;
	public static AppStart appStart;
	public static int screenWidth;
	public static int screenHeight;
	public static int screenWidth2;
	public static int viewHeight;
	public static StatusBar headerBar;
	public static StatusBar bottomBar;
	public static PopupLabel flagState;
	public static PopupLabel inputHandler;
	public static ItemListView currentMenu2;
	public static Screen popup;
	private static volatile Thread mainThread2;
	private static volatile Thread animThread;
	private static volatile Thread gameThread;
	private static volatile boolean running;
	public static int appState = 1;
	public static ItemListView activeScreen;
	
	public static boolean errorShown;
	private static boolean dialogModal;
	
	public static Button buttonOne, buttonTwo, buttonThree,
			buttonFour, buttonFive, buttonSix,
			buttonSeven, buttonEight, buttonNine;
	
	private static boolean autoEnter2;
	public static boolean resetFlag;
	public static String statusText = "";
	public static String pendingText;
	public static int routeStage = 1;
	public static int loadStep = 1;
	public static int selectedIndex = -1;
	public static String hintText;

	public static int screenMode = 0;
	public static boolean needsRedraw;
	
	public static String appVersion;
	public static String buildTag2;
	public static String email;
	public static String avatarUrl;
	public static String centerCommand;
	public static String centerCommandHint;
	public static int activeTab;
	public static ItemListView currentPage;
	public static String playerClass;
	private static String[] splitBuffer;
	public static String playerName;
	public static int savedTab;
	
	public static boolean connected;
	public static boolean consoleHidden;
	
	public static String bestScore;
	public static int genderIndex;
	public static String birthDay;
	public static String birthMonth;
	public static String birthYear;
	public static String guildName;
	public static String homeTown;
	public static String cityName;
	public static String password;
	public static boolean actionMenuOpen;
	public static boolean effectActive;
	public static int screenId;
	public static int maxLevel;
	public static int lastIndex;
	private static int activeGeneration;
	public static String joinText;
	private static boolean loaderWaiting;
	public static int choiceIndex;
	private static int logoX;
	private static int logoY;
	// true: dont show logo
	private static boolean logoHidden;
	public static int backgroundColor;

	private static boolean exitPending;
	private static String idKeyA;
	private static String idKeyB;
	
	private static String deviceId2;
	/**
	 * String: user name
	 */
	public static String deviceName;
	/**
	 * rank
	 */
	public static String rankText;
	public static String genderCode;
	/**
	 * int rank
	 */
	public static int rankValue;
	
	public static String[] replyFields;
	private static String appName;
	private static String authVariant;
	public static long elapsedMillis;
	private static String sessionToken2;
	public static String balanceText;
	public static int balanceValue;
	private static Image logoImage;
	public static String registerTag;
	public static String friendTwo;
	private static boolean sessionEnded;
	public static boolean extraActionEnabled;
	public static int minRank;
	private static boolean updateAvailable;
	private static String majorVersionText;
	private static int localMajor;
	private static String minorVersionText;
	private static int localMinor;
	private static String storedMajorText;
	private static int serverMajor;
	private static String storedMinorText;
	private static int serverMinor;
	private static boolean connected2;
	public static int actionCode2;
	private static String cardTypeA;
	private static String cardTypeB;
	private static String cardNumberA;
	private static String cardNumberB;

	/**
	 * Sets up the two popup labels for the current screen.
	 */
	private void updateMenus(boolean first) {
		if(screenId==69){
			if(errorShown){
				this.flagState.visible=true;
				this.flagState.applyPresetA();
				this.inputHandler.visible=true;
				this.inputHandler.applyPresetC();
				
			}else{
				this.flagState.visible=false;
				this.inputHandler.visible=true;
				this.inputHandler.applyPresetC();
				
			}
		} else if(screenId == 68){
			this.flagState.visible=false;
			this.inputHandler.visible=true;
			this.inputHandler.applyPresetG();
		} else if ((actionCode2 == 16) 
				&& (screenId == 31) && (savedTab == 25)){
			this.flagState.visible=false;
			this.inputHandler.applyPresetG();
			this.inputHandler.visible = true;
		} else if(actionCode2==15) {
			this.flagState.visible=true;
			this.inputHandler.visible=false;
			this.flagState.applyPresetA();
		} else if(actionCode2==19) {
			this.flagState.visible=true;
			this.inputHandler.visible=true;
			this.flagState.setText("yes!");
			this.inputHandler.applyPresetF();
		} else if(actionCode2==18) {
			this.flagState.visible=true;
			this.inputHandler.visible=true;
			this.flagState.setText(StringTable
					.get(555));
			this.inputHandler.applyPresetC();
		} else if(actionCode2==17) {
			this.flagState.visible=false;
			this.inputHandler.visible=false;
		} else if ((this.appState == 14)
			&& (first)){
			if(this.screenId==8){
				this.flagState.visible=false;
				this.inputHandler.visible=false;
			}else if((this.screenId==31)&&(this.actionCode2==3))
			{
				this.flagState.visible=false;
				this.inputHandler.visible=true;
				this.inputHandler.applyPresetC();
			}else if((this.screenId==53)
						||(this.screenId==50)
						||(this.screenId==54)
						||(this.screenId==31)
						||(this.screenId==32)
						||(this.screenId==18)
						||(this.screenId==46)) {
				this.flagState.visible=false;
				this.inputHandler.visible=false;
			}
			else
			{
				this.flagState.visible=false;
				this.inputHandler.visible=true;
				this.inputHandler.applyPresetG();
			}
		} else if ((this.screenId == 31)
				&& (this.actionCode2 == 6)) {
			this.flagState.visible = false;
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if ((this.screenId == 31)
			   	&& (this.actionCode2 == 3)) {
			this.flagState.visible = false;
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId == 67) {
			this.flagState.visible = true;
			this.flagState.setText(StringTable
					.get(555));
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId == 64) {
			this.flagState.visible = false;
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId==61) {
			this.flagState.visible = true;
			this.flagState.setText(StringTable
					.get(576));
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId==60) {
			this.flagState.visible = true;
			this.flagState.setText(StringTable
					.get(575));
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId==34) {
			this.showTitle();
		} else if (this.screenId==53) {
			if(this.connected)
				this.flagState.visible = false;
			else {
				this.flagState.visible = true;
				this.flagState.setText(StringTable
						.get(378));
			}
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if ((this.screenId == 51)
					|| (this.screenId == 52)) {
			this.flagState.visible = false;
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if(this.screenId == 11) {
			this.showTitle();
		} else if ((this.screenId == 4)
					|| (this.screenId == 5)
					|| (this.screenId == 6)) {
			this.flagState.visible = false;
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if((this.screenId==8) 
					|| (this.screenId==9)
					|| (this.screenId==2)) {
			if((errorShown) && (actionCode2 == 1))
				this.showTitle();
			else if(errorShown) {
				this.flagState.visible = true;
				this.flagState.applyPresetA();
				this.inputHandler.visible = true;
				this.inputHandler.applyPresetC();
			} else {
				this.flagState.visible=true;
				this.flagState.setText(this.joinText);
				this.inputHandler.visible = true;
				this.inputHandler.applyPresetD();
			}
		} else if ((this.screenId == 50)
				|| (this.screenId == 54)) {
			this.flagState.visible = true;
			this.flagState.applyPresetA();			
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if(this.screenId == 49) {
			this.flagState.visible = true;
			this.flagState.applyPresetJ();
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId == 46) {
			this.flagState.visible = true;
			this.flagState.applyPresetJ();
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId == 42) {
			if(this.effectActive)
				this.flagState.applyPresetA();
			else
				this.flagState.setText(StringTable
						.get(639));
			this.flagState.visible = true;
			if(  (!(this.playerName).equals(deviceId2)) 
					&& (ScreenController.getRank() <=this.minRank))
				this.flagState.visible = false;
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId==44) {
			this.flagState.visible = false;
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId==19) {
			this.flagState.visible=true;
			this.flagState.setText(StringTable
					.get(562));
			this.inputHandler.visible=true;
			this.inputHandler.applyPresetC();
		} else if(this.screenId==24) {
			if(this.actionCode2==14) {
				this.flagState.applyPresetI();
				this.flagState.visible = true;
				this.inputHandler.applyPresetF();
				this.inputHandler.visible = true;
			} else if(this.actionMenuOpen) {
				this.flagState.visible = true;
				this.flagState.applyPresetA();
				this.inputHandler.visible = true;
				this.inputHandler.applyPresetC();
			} else {
				this.flagState.visible=true;
				this.flagState.applyPresetH();
				if(MessageUtils.wantEnabled) {
					this.inputHandler.visible=true;
					this.inputHandler.setText("want!");
				} else if(this.extraActionEnabled) {
					this.inputHandler.visible=true;
					this.inputHandler.applyPresetE();
				} else
					this.inputHandler.visible=false;
			}
		} else if (this.screenId==14) {
			this.flagState.visible=true;
			if(this.screenMode==0)
				this.flagState.setText(this.joinText);
			else if(this.screenMode==1)
				this.flagState.setText(this.joinText);
			else if(this.screenMode==2)
				this.flagState.setText(this.joinText);
			else
				this.flagState.visible=false;
			this.inputHandler.visible=true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId == 25) {
			this.flagState.visible = true;
			if((this.screenMode == 0)) {
				this.flagState.visible=false;
			} else if(this.screenMode == 1) {
				if(this.activeGeneration == this.lastIndex) {
					if(!MessageUtils.hideLastPageHint)
						this.flagState.setText(StringTable.get(639));
					else
						this.flagState.visible=false;
				} else if(this.activeGeneration!=this.maxLevel)
					this.flagState.setText(StringTable.get(620));
				else
					this.flagState.visible=false;
			} else
				this.flagState.visible=false;
			this.inputHandler.visible=true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId==66) {
			this.flagState.visible=true;
			this.flagState.applyPresetA();
			this.inputHandler.visible=true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId==26) {
			this.flagState.visible=true;			
			if (this.screenMode == 0) {
				this.flagState.setText(this.joinText);
			} else if(this.screenMode==1) {
				this.flagState.setText(this.joinText);
			} else {
				this.flagState.visible=false;				
			}
			this.inputHandler.visible=true;
			this.inputHandler.applyPresetC();
		} else if(this.screenId==15) {
			this.flagState.visible=true;
			this.flagState.setText(StringTable
					.get(753));
			this.inputHandler.visible=true;
			this.inputHandler.applyPresetC();
		} else if ((this.screenId == 18)
				|| (this.screenId == 57)) {
			this.flagState.visible = true;
			this.flagState.setText(StringTable
					.get(555));
			this.inputHandler.visible = true;
			this.inputHandler.applyPresetC();
		} else if (this.screenId == 17) {
			if(this.friendTwo.length()==0) {
				this.flagState.visible = false;
				this.inputHandler.visible = true;
				this.inputHandler.applyPresetC();
			} else if(this.choiceIndex==0) {
				this.flagState.visible = true;
				this.flagState.setText(StringTable
						.get(561));
				this.inputHandler.visible = true;
				this.inputHandler.applyPresetC();
			} else if(this.choiceIndex==1) {
				this.showTitle();
			} else {
				this.flagState.visible = true;
				this.flagState.setText(StringTable
						.get(561));
				this.inputHandler.visible = true;
				this.inputHandler.applyPresetC();
			}
		} else if((this.screenId == 65)) {
			this.flagState.visible = false;
			this.inputHandler.visible = true;

			this.inputHandler.applyPresetC();
		} else if (screenId == 18) {
			flagState.visible = false;
			inputHandler.visible = true;

			inputHandler.applyPresetC();
		} else if (((this.screenId == 26) || (this.screenId == 25)
				|| (this.screenId == 14))) {
			if (this.actionMenuOpen) {
				this.flagState.visible = true;
				this.flagState.applyPresetA();
				this.inputHandler.visible = true;
				this.inputHandler.applyPresetC();
			} else {
				this.flagState.visible = true;
				this.flagState.applyPresetH();
				this.inputHandler.visible = true;

				this.inputHandler.applyPresetC();
			}
		}
	}

	private static void showTitle() {
		MainCanvas.flagState.visible = true;
		MainCanvas.flagState.applyPresetI();
		MainCanvas.inputHandler.visible = true;
		MainCanvas.inputHandler.applyPresetF();
	}

	private static void paintOverlays(Graphics g) {
		bottomBar.paint(g);
		paintLogo2(g);
		flagState.paint(g);
		inputHandler.paint(g);
	}

	private static void paintLogo2(Graphics g) {
		if(logoHidden)
			return;
		if(logoImage==null)
			return;
		if(logoX==-1000) {
			logoX = (screenWidth2 - logoImage.getWidth())/2;
			logoY = viewHeight - logoImage.getHeight();
		}
		if(screenId == 42)
			return;
		g.drawImage(logoImage, logoX, logoY - 1, 0x14);
	}

	private void paintFrame(Graphics g) {
		updateMenus(false);
		headerBar.paint(g);
		bottomBar.paint(g);
		drawHud(g);
		paintLogo2(g);
		flagState.paint(g);
		inputHandler.paint(g);
	}

	private void paintGame(Graphics g) {
		if(this.screenId == 50) {
			updateMenus(true);
			bottomBar.paint(g);
			paintLogo2(g);
		} else {
			updateMenus(true);
			bottomBar.paint(g);
			paintLogo2(g);
			flagState.paint(g);
			inputHandler.paint(g);
		}
	}

	private static void fillWhite(Graphics g){
		int tmpColor = g.getColor();
		g.setColor(0xffffff);
		g.fillRect(0,0,screenWidth,screenHeight);
		g.setColor(tmpColor);
	}
	private static void fillBackground(Graphics g){
		int tmpColor = g.getColor();
		g.setColor(backgroundColor);
		g.fillRect(0,0,screenWidth,screenHeight);
		g.setColor(tmpColor);
	}
	public static void fillRect(Graphics g, int x, int y, int w, int h, int color) {
		int tmpColor = g.getColor();
		g.setColor(color);
		// x is not used: the fill always starts at the left edge
		g.fillRect(0,y,w,h);
		g.setColor(tmpColor);
	}
	public final void showNotify() {
		if(appState==1) {
			startThread();
			return;
		}
		if(appState==3) {
			new Thread(this).start();
			return;
		}
	}
	private synchronized void startRunner(){
		if (animThread== null){
			running = true;

			animThread = new Thread(this);
			animThread.start();
		}
	}

	private synchronized void stopRunner(){
		animThread=null;
	}
	public synchronized static void startLoader(){
		if (gameThread==null){
			exitPending = false;
			appState = 14;

			gameThread = new Thread(instance);
			gameThread.start();
			loaderWaiting=false;
		}
	}
	public static void clearLoader(){
		gameThread=null;
	}
	public synchronized static void startMainLoop(){
		if (mainThread2==null){
			mainThread2 = new Thread(instance);
			mainThread2.start();
		}
	}
	public synchronized static void stopMainLoop(){
		if (mainThread2!=null) {
			mainThread2.interrupt();
		}
	}
	public static void setStatusMessage(String text){
		idKeyA = text;
	}
	public static String getStatusMessage(){
		return idKeyA;
	}

	public static String getUserId(){
		return deviceId2;
	}
	private int handleRegisterReply(String message){
		
		MessageUtils.splitFieldsUpTo20(message,replyFields);
		int statusCode = 0x00;
		// 將{字串}轉成{數字真值}
		try{
			statusCode = Integer.parseInt(replyFields[1]);
		} catch(NumberFormatException foo) {
			
		}
		if(statusCode==1){
			replyCount++;
			String value = String.valueOf(replyCount);
			AdCache.put("_reg_prot_bt", value);
		}
		return statusCode;
	}
	public static String getAppVersion() {
		return appName == null ? "":appName;
	}
	private int parseLoginReply(String msg){

		int statusCode=0x00;
		try{
			MessageUtils.splitFieldsUpTo20(msg,replyFields);
			authVariant = replyFields[1];
			statusCode=Integer.parseInt(replyFields[1]);
			idKeyA = replyFields[3];
			idKeyB = replyFields[3];
			deviceName= replyFields[4];
			if (deviceName.length()>15){
				deviceName = deviceName.substring(0, 15);
			}
			deviceId2= replyFields[5];
			// the user id has to be numeric
			Integer.parseInt(deviceId2);

			String genderField = replyFields[6];
			genderCode="m";
			if (genderField.equals("m")) {
				genderIndex=0;
				genderCode="m";
			} else if (genderField.equals("f")) {
				genderIndex=1;
				genderCode="f";
			} else {
				genderIndex=0;
			}
			MessageQueue.loginKeys.put(deviceId2, "1");
			homeTown=replyFields[9];
			cityName=replyFields[10];
			birthDay=replyFields[11];
			birthMonth=replyFields[12];
			birthYear=replyFields[13];
			bestScore=replyFields[14];
			playerClass=replyFields[15];
			guildName=replyFields[16];
			try{
				rankText=replyFields[17];
				rankValue= Integer.parseInt(rankText);
			}catch(NumberFormatException foo){
				rankText="";
				rankValue = 0;
			}
			try{
				long utick=MessageUtils.parseDateStamp(replyFields[18]);

				if (utick!=0){
					long tick= System.currentTimeMillis();
					elapsedMillis=tick-utick;
				} else 
					elapsedMillis=0;
				
			}catch(NumberFormatException foo){
				elapsedMillis=0;
			}
			int[] candidateIds = new int[1];
			sessionToken2= replyFields[19];
			MessageUtils.setWrapText(CallingCodeTable.containsCode(sessionToken2));
			CallingCodeTable.promote(sessionToken2,1);
			balanceText= MessageUtils.lookupMapped(sessionToken2,candidateIds);
			balanceValue=candidateIds[0];
			ItemListBuilder.setSelectedIndex(balanceValue);
			final boolean autoquit = true;
			Settings userRec = MainCanvas.assets
					.getOrCreate(deviceId2, autoquit);
			if(userRec!=null) {
				userRec.markDone(true);
				userRec.setLabel(deviceName);
				userRec.setCode(genderCode);
				userRec.setCount(rankValue);
				userRec.setInfo(bestScore);
				userRec.setGroup(guildName);
				userRec.checkCount(sessionToken2);
			}
		}
		catch(NumberFormatException foo){
			statusCode=0;
		}
		catch(Exception e){
			statusCode=0;
		}
		registerTag = ("22"+ "|"+ deviceId2);
		dialogModal = false;
		if (parsingStarted && statusCode==1) {
			// version sent by the server
			String inString
				= replyFields[7];
			inString = inString.replace('\n',' ');
			inString = inString.replace('\r',' ');
			inString = inString.replace('\t',' ');
			inString = inString.trim();
			inString = inString.replace('.','|');

			MessageUtils.splitFieldsUpTo15(inString,splitBuffer);
			storedMajorText=splitBuffer[0];
			storedMinorText=splitBuffer[1];
			try {
				serverMajor = Integer.parseInt(storedMajorText);
				serverMinor = Integer.parseInt(storedMinorText);
			} catch (NumberFormatException NAN) {
				serverMajor = 0;
				serverMinor = 0;
			}
			// version of the installed MIDlet
			String curVerStr;

			curVerStr = appName = ((MIDlet)appStart)
						.getAppProperty
						("MIDlet-Version");

			boolean useNewVer = true;
			if(curVerStr==null) {

				curVerStr = "0";
				appName = "";
				useNewVer = false;
			}

			curVerStr = curVerStr.replace('\n',' ');
			curVerStr = curVerStr.replace('\r',' ');
			curVerStr = curVerStr.replace('\t',' ');
			curVerStr = curVerStr.trim();
			curVerStr = curVerStr.replace('.','|');

			MessageUtils.splitFieldsUpTo15(curVerStr,splitBuffer);
			majorVersionText=splitBuffer[0];
			minorVersionText=splitBuffer[1];
			try {
				localMajor = Integer.parseInt(majorVersionText);
				localMinor = Integer.parseInt(minorVersionText);
			} catch (NumberFormatException NAN) {
				useNewVer = false;
				localMajor = 0;
				localMinor = 0;
			}
			updateAvailable = false;
			dialogModal = false;
			if(useNewVer) {
				// an update exists if the server's major.minor is newer
				if(serverMajor > localMajor) {
					updateAvailable = true;
				} else if(serverMajor==localMajor) {
					if(serverMinor>localMinor) {
						updateAvailable = true;
					} else {
						updateAvailable = false;
					}
				} else {
					updateAvailable = false;
				}
				dialogModal = updateAvailable;
			} else {
				dialogModal = false;
			}
		}
		return statusCode;
	}
	public static void quitApp(){

		appStart.exit(true);
	}
	private static void openPlatformUrl() {
		try {
			String url = StringTable
					.get(447);
	    	((MIDlet)appStart)
	    		.platformRequest(url);
    		appStart.destroyApp(true);
    	} catch(Exception foo) {
    	}
	}
	private int replyCount=0;
	private boolean parsingStarted = false;
	
	public static void setSessionEnded(boolean ended){
		sessionEnded = ended;
	}
	public static boolean isSessionEnded(){
		return sessionEnded;
	}
	private void saveSession() {
		savePhoneNumber();
		if((password!=null)&&(password.length()>=4)){
			AdCache.put("_password_bt", password);
		}
		if(((cardTypeA!=null))
			&&((cardTypeB!=null))
			&&((cardNumberA!=null))
			&&((cardNumberB!=null))
			&&(!cardTypeA.equals(""))
			&&(!cardTypeB.equals(""))
			&&(!cardNumberA.equals(""))
			&&(!cardNumberB.equals(""))){
			String value = cardTypeB+"|"+cardNumberA+"|"
						+cardTypeA+"|"+cardNumberB;
				AdCache.put("_cntr_pr", value);		}
		saveSettings();
		String cmd48="48"+"|"+deviceId2;
		MessageQueue.queueIfAbsent(cmd48);
		String cmd53="53"+"|"+deviceId2;
		MessageQueue.queueIfAbsent(cmd53);
		String cmd60="60"+"|"+deviceId2;
		MessageQueue.queueIfAbsent(cmd60);
		String cmd2 = "72"+"|"+deviceId2;
		MessageQueue.queueIfAbsent(cmd2);
		String cmd3 = "73"+"|"+deviceId2;
		MessageQueue.queueIfAbsent(cmd3);
		String cmd15="42|1";
		MessageQueue.queueText(cmd15);
		String text = "17"+"|"+deviceId2+"|"+FORCE_L2;
		MessageQueue.queueIfAbsent(text);
		if(consoleHidden){
			MessageReader.echoMode = true;
			String text2 = "10|0|0";
			MessageQueue.queueEcho(text2);
		} else
		ItemListBuilder.showStatusMessage(StringTable
				.get(707));
		MessageReader.inviteOpen = true;
		MessageReader.resetPageCounter();
		String appendix26 = "26|";
		MessageQueue.queueIfAbsent(appendix26);
		MessageQueue.pendingCount=0;

		String cmd3rd = "10|"+deviceId2;
		MessageQueue.queueIfAbsent(cmd3rd);

		String cmdUid = "25|"+deviceId2;
		MessageQueue.queueIfAbsent(cmdUid);

		String validationMark = deviceId2+"|"+"8"+"|"+"0";
		MessageQueue.queueMark(validationMark);
		ScreenController.enterRoom(deviceId2);
		
		MessageQueue.queueRemoval(deviceId2);
			String end2 = "81|2";
			MessageQueue.queueIfAbsent(end2);
			String end3 = "81|3";
			MessageQueue.queueIfAbsent(end3);
			String end12 = "81|12";
			MessageQueue.queueIfAbsent(end12);
			String end11 = "81|11";
			MessageQueue.queueIfAbsent(end11);
			String end13 = "81|13";
			MessageQueue.queueIfAbsent(end13);
			String end14 = "81|14";
			MessageQueue.queueIfAbsent(end14);
			String end4 = "81|4";
			MessageQueue.queueIfAbsent(end4);
			String end5 = "81|5";
			MessageQueue.queueIfAbsent(end5);
			String end6 = "81|6";
			MessageQueue.queueIfAbsent(end6);
			String end7 = "81|7";
			MessageQueue.queueIfAbsent(end7);
			String end8 = "81|8";
			MessageQueue.queueIfAbsent(end8);
			String end9 = "81|9";
			MessageQueue.queueIfAbsent(end9);
			String end10 = "81|10";
			MessageQueue.queueIfAbsent(end10);
			if (!connected2) {
				sessionEnded = true;
			}
	}
	private static void resetGame(){

		routeStage = 1;
		loadStep = 2;
		screenMode = 0;
		selectedIndex = -1;
		needsRedraw = true;
		
		screenId = 9;
		ItemListBuilder.updatePromptsB();
		autoEnter2 = false;
		resetFlag = false;
	}

	private void restartToStart() {
		routeStage = 1;
		loadStep = 2;
		screenMode = 0;
		selectedIndex = -1;
		needsRedraw = true;
		inputHandler.applyPresetD();
		screenId = 9;
		computeLayout();
		activeScreen = null;
		ScreenBuilder.buildHomeScreen();
		final int scrollStepDown = 2;
		if(MessageUtils.scrollPosition != scrollStepDown) {
			activeScreen.scrollDown();
		} else {
			activeScreen.scrollDown();
			activeScreen.scrollUp();
		}

	}

}
