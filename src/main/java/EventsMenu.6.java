import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class EventsMenu {
	private static StringBuffer sb = new StringBuffer(40);
    
	public static int mode = 2;
	public static int defaultLevel = 1;
	public static Vector onlineFriends = new Vector();
		
	public static void openEventsWindow() {
		ChatStore.chatHistory.load();
		
		MainCanvas.scoreBonus = 0;			
		ListWindow iw = new ListWindow();
		if (Utils.selectedIndex == 2) {
			iw.flickingMode = true;
			iw.setLowLevel(true);
			iw.touchScroll = true;
		}
			
		iw.setLastResult(20);
		
		// Элемент шапочки
		MenuItem menuItems[] = new MenuItem[2];
		for (int i = 0; i < menuItems.length; ++i) {
			menuItems[i] = new MenuItem();
		}
		
		menuItems[0].setHasImage(false);
		menuItems[0].setFlat(true);
		menuItems[0].resetBackColor(0x2D7349);
		menuItems[0].setText(" ");			
		menuItems[0].wideFlag = true;
		
		menuItems[1].setHasImage(false);
		menuItems[1].setFlat(true);
		menuItems[1].resetBackColor(0x2D7349);
		menuItems[1].setText("Друзья офлайн");			
		menuItems[1].wideFlag = true;
		
		// Общие установки
		menuItems[0].setHeight(15);
		menuItems[1].setHeight(15);
		
		menuItems[1].setText("Друзья офлайн");
		iw.caption = "События";
		iw.stretched = true;
		iw.compactHeader = true;
		iw.setWidth(MainCanvas.screenWidth);
		
		iw.setEnabled(true);
		iw.setMarkers(menuItems);
		iw.setFirstMarkerIndex(-10);
		iw.setSecondMarkerIndex(-10);
	
		String menuItemText = "События";
			
		int menuItemsCount;
		
		menuItemsCount = ChatStore.messagesIDs.count();
		
		Utils.logString("createJornalWindow");
		Utils.logInt(menuItemsCount);
		Utils.logInt(ChatStore.maxFriends);

		int dataMode = Utils.selectedIndex;
		
		// Массив для элементов событий
		MenuItem menuItems2[] = new MenuItem[menuItemsCount];		
		String debugString = "";

		ChatStore.messagesRMS.rewind();
		
		MainCanvas.scoreBase = menuItemsCount;
		try {
		// Записи заполняют массив с конца
		for (int i = menuItems2.length - 1; i >= 0; --i) {
			String curData;
			
			// Получение данных по одному событию
			Utils.logString(curData = (String) ChatStore.messagesRMS.next());
			debugString = curData;
			Utils.splitFields15(curData, MainCanvas.menuValues);

			menuItems2[i] = new MenuItem();
			menuItems2[i].boldFlag = true;
			menuItems2[i].checkable = true;
			menuItems2[i].hasSecond = true;
			menuItems2[i].compact = true;
			menuItems2[i].selectedFlag = true;
			menuItems2[i].kind = 20;
			
			if (MainCanvas.menuValues[0].equals("4")) {
				menuItems2[i].hasSecond = false;
				menuItems2[i].compact = false;
				
				menuItems2[i].setExtraTwo(MainCanvas.menuValues[2]);				
				if (Utils.applyProfileFlag(MainCanvas.menuValues[2], menuItems2[i])) {
					menuItems2[i].kind = 35;
				}
				
				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = Utils.setGenderAndGetIcon(MainCanvas.menuValues[7], MainCanvas.menuValues[2]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.menuValues[3]);
				menuItems2[i].setText(MainCanvas.menuValues[3]);
				
				menuItems2[i].setHint(Utils.wrapInParens(formatShortDate(MainCanvas.menuValues[10])));
				menuItems2[i].setCaption(MainCanvas.menuValues[1]);
				
			} else if (MainCanvas.menuValues[0].equals("0")) {				
				menuItems2[i].hasSecond = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.menuValues[1]);				
				if (Utils.applyProfileFlag(MainCanvas.menuValues[1], menuItems2[i])) {
					menuItems2[i].kind = 21;
				}

				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = Utils.setGenderAndGetIcon(MainCanvas.menuValues[3], MainCanvas.menuValues[1]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.menuValues[2]);
				menuItems2[i].setText(MainCanvas.menuValues[2] + ": ");
				
				menuItems2[i].setHint(Utils.wrapInParens(formatShortDate(MainCanvas.menuValues[6])));
				menuItems2[i].setCaption(MainCanvas.menuValues[5]);
				
			} else if (MainCanvas.menuValues[0].equals("5")) {				
				menuItems2[i].hasSecond = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.menuValues[1]);
				if (Utils.applyProfileFlag(MainCanvas.menuValues[1], menuItems2[i])) {
					menuItems2[i].kind = 35;
				}				
				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = Utils.setGenderAndGetIcon(MainCanvas.menuValues[3], MainCanvas.menuValues[1]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.menuValues[2]);
				menuItems2[i].setText(MainCanvas.menuValues[2]);
				
				menuItems2[i].setHint(Utils.wrapInParens(formatShortDate(MainCanvas.menuValues[6])));
				menuItems2[i].setCaption(MainCanvas.menuValues[5]);
				
			} else if (MainCanvas.menuValues[0].equals("2")) {				
				menuItems2[i].hasSecond = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.menuValues[2]);				
				if (Utils.applyProfileFlag(MainCanvas.menuValues[2], menuItems2[i])) {
					menuItems2[i].kind = 21;
				}

				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = Utils.setGenderAndGetIcon(MainCanvas.menuValues[7], MainCanvas.menuValues[5]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.menuValues[3]);
				menuItems2[i].setText(MainCanvas.menuValues[3] + ": ");
				
				menuItems2[i].setHint(Utils.wrapInParens(formatShortDate(MainCanvas.menuValues[10])));
				menuItems2[i].setCaption(MainCanvas.menuValues[1]);
				
			} else if (MainCanvas.menuValues[0].equals("1")) {				
				menuItems2[i].hasSecond = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.menuValues[2]);				
				if (Utils.applyProfileFlag(MainCanvas.menuValues[2], menuItems2[i])) {
					menuItems2[i].kind = 21;
				}
				
				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = Utils.setGenderAndGetIcon(MainCanvas.menuValues[7], MainCanvas.menuValues[2]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.menuValues[3]);
				menuItems2[i].setText(MainCanvas.menuValues[3]);
				
				menuItems2[i].setHint(Utils.wrapInParens(formatShortDate(MainCanvas.menuValues[10])));
				menuItems2[i].setCaption(MainCanvas.menuValues[1]);
				
			} else if (MainCanvas.menuValues[0].equals("6")) {				
				menuItems2[i].hasSecond = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.menuValues[2]);				
				if (Utils.applyProfileFlag(MainCanvas.menuValues[2], menuItems2[i])) {
					menuItems2[i].kind = 21;
				}

				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = Utils.setGenderAndGetIcon(MainCanvas.menuValues[7], MainCanvas.menuValues[2]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.menuValues[3]);
				menuItems2[i].setText(MainCanvas.menuValues[3] + ": ");
				
				menuItems2[i].setHint(Utils.wrapInParens(formatShortDate(MainCanvas.menuValues[4])));
				menuItems2[i].setCaption(MainCanvas.menuValues[1]);
				
			} else {
				menuItems2[i].setExtraTwo(" ");
				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(7);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				menuItems2[i].setImage(MainCanvas.myAvatar);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setText(" ");
				menuItems2[i].setHint(" ");
				menuItems2[i].setCaption(" ");
			}
		}
		
		} catch(Exception e) {
			menuItems2 = new MenuItem[0];
			Utils.logString("_debugString");
			Utils.logString(debugString);
		}
		
		if (menuItems2.length == 0) {
			menuItems2 = new MenuItem[1];
			menuItems2[0] = new MenuItem();
			// Пустой список событий
			menuItems2[0].hasSecond = true;
			menuItems2[0].compact = true;
			menuItems2[0].selectedFlag = true;
			menuItems2[0].kind = 15;

			menuItems2[0].setExtraTwo("");
			
			menuItems2[0].setFlat(true);
			menuItems2[0].setItemType(7);									
			menuItems2[0].removeBorder(false);
			menuItems2[0].setWidth(iw.getInnerWidth());
				
			menuItems2[0].setImage(MainCanvas.myAvatar);
			menuItems2[0].setHasImage(true);
			menuItems2[0].setText(" ");
			menuItems2[0].setHint(" ");
			menuItems2[0].setCaption(" ");
			
			iw.setEnabled(false);			
			iw.allChecked = true;
		} else {
			iw.setEnabled(true);
			iw.allChecked = false;
		}

		// Собственно создание окна
		iw.setActive(true);
		iw.setItemsWithCount(menuItems2, menuItems2.length);
		iw.setStatusText(menuItemText);
		iw.setScrollOrigin(0, MainCanvas.topBar.getHeight() + iw.computeHeight());
		iw.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.commandHandler.getBarHeight() - MainCanvas.topBar.getHeight() - iw.computeHeight() - MainCanvas.bottomBar.getHeight());
		
		// Параметры командной панелечки
		MainCanvas.commandHandler.init(20, true, "");
		MainCanvas.commandHandler.setStyle(MainCanvas.commandStyle);
		MainCanvas.commandHandler.setPosition(0, MainCanvas.canvasHeight - MainCanvas.commandHandler.getBarHeight() - MainCanvas.bottomBar.getHeight());
		
		if (Utils.selectedIndex == 2) {
			iw.selectPrevious();
		}		

		MainCanvas.chatPanel = iw;		
	}
    
}
