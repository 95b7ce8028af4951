import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class EventsMenu {

    // static members
    public static int initialScroll = 0;
    private static StringBuffer textBuffer = new StringBuffer(40);
    public static int defaultLevel = 1;
    public static int itemLimit = 6;
    public static Vector pendingItems = new Vector();
    public static int counter = 0;

	public static void openOfflineFriends() {
		int visibleCount;
		if (MainScreen.animating) {
			MainScreen.animating = false;
			MainScreen.dirty = true;
			MainScreen.balance = 0;
			MainScreen.pageIndex = 2;
			MainScreen.pageCount = 1;
			MainScreen.selectedIndex = -1;
			MainScreen.inboxTitle = "Друзья онлайн";
			MainScreen.outgoingCaption = "Офлайн";
			MainScreen.currentChatName = "Поиск";
			showDialog(AppUtils.loadingLabel, 0, (Image) null, false);
			FriendsStore.sortOfflineFriends();
		}

		// total number of offline friends, before the visible limit is applied
		int totalCount = visibleCount = FriendsStore.pendingDvIds.count();
		if (visibleCount > itemLimit) {
			visibleCount = itemLimit;
		}

		AppUtils.log("DeviceDB_friendOfflineID_size");
		AppUtils.logInt(visibleCount);
		boolean showEmpty = (visibleCount <= 0);
		if (0 == (showEmpty ? 1 : 0)) {
			AppUtils.log("create friendsOfflineWindow");
			AppUtils.log("----OK----");
			MainScreen.rightList = new ItemListView();
			if (AppUtils.selectedIndex == 2) {
				MainScreen.rightList.touchMode = true;
				MainScreen.rightList.setTouchEnabled(true);
				MainScreen.rightList.scrollable = true;
				MainScreen.rightList.scrollTo(initialScroll);
			}

			MainScreen.rightList.setLastResult(11);
			MainScreen.rightList.active = true;
			FormItem[] nestedDividers = new FormItem[2];
			for (int i = 0; i < nestedDividers.length; i++) {
				nestedDividers[i] = new FormItem();
			}

			nestedDividers[0].setSelectable(false);
			nestedDividers[0].setEnabled(true);
			nestedDividers[0].setColor(2978633);
			nestedDividers[0].setTitle(" ");
			nestedDividers[0].isHeader = true;
			nestedDividers[1].setSelectable(false);
			nestedDividers[1].setEnabled(true);
			nestedDividers[1].setColor(2978633);
			nestedDividers[1].setTitle("Друзья офлайн");
			nestedDividers[1].isHeader = true;
			nestedDividers[0].setHeight(15);
			nestedDividers[1].setHeight(15);
			nestedDividers[1].setTitle("Друзья офлайн");
			MainScreen.rightList.headerPlaceholder = "Друзья офлайн";
			MainScreen.rightList.highlight = true;
			MainScreen.rightList.showHeader = true;
			MainScreen.rightList.setWidth(MainScreen.screenWidth);
			MainScreen.rightList.setFocusable(true);
			MainScreen.rightList.setHeaders(nestedDividers);
			MainScreen.rightList.setTopMargin(-10);
			MainScreen.rightList.setBottomMargin(-10);
			MainScreen.balance += visibleCount;
			MainScreen.dirtyCount = 0;
			MainScreen.flushCount = 0;
			FormItem[] fillArray = null;
			if (AppUtils.selectedIndex == 2) {
				fillArray = new FormItem[totalCount];
			} else {
				fillArray = new FormItem[visibleCount];
			}

			String headerTitle = "Друзья онлайн";
			FriendsStore.pendingDvRecords.reset();
			int recordCount = FriendsStore.pendingDvRecords.count();
			pendingItems.removeAllElements();
			for (int i = 0; i < recordCount; i++) {
				String entry = (String) FriendsStore.pendingDvRecords.next();
				pendingItems.addElement(entry);
			}

			FriendsStore.pendingDvRecords.reset();
			AppUtils.log("for Fill from Scroll");
			AppUtils.logInt(totalCount);
			AppUtils.logInt(fillArray.length);
			AppUtils.logInt(visibleCount);

			for (int i = 0; i < fillArray.length; i++) {
				if (i >= visibleCount) {
					// placeholder row past the visible limit
					fillArray[i] = new FormItem();
					fillArray[i].setType(19);
					fillArray[i].setPadding(7);
					fillArray[i].setAlign(1);
					fillArray[i].setHeight(10);
					continue;
				}

				String record = (String) FriendsStore.pendingDvRecords.next();
				AppUtils.log(new StringBuffer("friends offline window row index ").append(String.valueOf(i)).toString());
				AppUtils.log(record);
				AppUtils.splitFields(record, MainScreen.menuValues);
				fillArray[i] = new FormItem();
				fillArray[i].showAvatar = true;
				fillArray[i].showStatus = true;
				fillArray[i].wrapText = true;
				fillArray[i].clickable = true;
				fillArray[i].offset = 0;
				fillArray[i].setType(7);
				fillArray[i].kind = 11;
				fillArray[i].setId(MainScreen.menuValues[2]);
				AppUtils.markOnline(MainScreen.menuValues[2], fillArray[i]);
				fillArray[i].setEnabled(true);
				fillArray[i].setChecked(false);
				fillArray[i].setWidth(MainScreen.rightList.getWidth());
				Image avatar = AppUtils.loadAvatar(MainScreen.menuValues[4], MainScreen.menuValues[2]);
				fillArray[i].setImage(avatar);
				fillArray[i].setSelectable(true);
				fillArray[i].setTitle(MainScreen.menuValues[3]);
				AppUtils.prepareAge(MainScreen.menuValues, 5);
				if (MainScreen.menuValues[4].equals("m")) {
					fillArray[i].ageLabel = new StringBuffer("(м").append(MainScreen.menuValues[5]).append(")").toString();
				} else if (MainScreen.menuValues[4].equals("f")) {
					fillArray[i].ageLabel = new StringBuffer("(ж").append(MainScreen.menuValues[5]).append(")").toString();
				} else {
					fillArray[i].ageLabel = MainScreen.menuValues[5];
				}

				fillArray[i].setSubtitle(MainScreen.menuValues[6]);
			}

			MainScreen.rightList.setMultiSelect(false);
			int[] indices = new int[fillArray.length];
			for (int i = 0; i < indices.length; i++) {
				indices[i] = i;
			}

			MainScreen.rightList.setItems(fillArray, fillArray.length, indices);
			MainScreen.rightList.setTitle(headerTitle);
			MainScreen.rightList.setPosition(0, MainScreen.topBar.getHeight() + MainScreen.rightList.getHeaderHeight());
			MainScreen.rightList.setSize(MainScreen.screenWidth, MainScreen.screenHeight - MainScreen.commandHandler.getHeight()
					- MainScreen.topBar.getHeight() - MainScreen.rightList.getHeaderHeight() - MainScreen.bottomBar.getHeight());
			MainScreen.commandHandler.setMode(11, true, "");
			MainScreen.commandHandler.setWidth(MainScreen.screenHeight2);
			MainScreen.commandHandler.setPosition(0, MainScreen.canvasHeight - MainScreen.commandHandler.getHeight()
					- MainScreen.bottomBar.getHeight());
			if (visibleCount < 8) {
				AppUtils.lastPage = true;
			}

			if (AppUtils.selectedIndex != 2) {
				if (MainScreen.actionResult == 2) {
					if (visibleCount < 8) {
						AppUtils.lastPage = true;
					}

					int k = fillArray.length / 2;
					if (k > 0) {
						k--;
					}

					for (int i = 0; i < k; i++) {
						MainScreen.rightList.scrollDown();
					}
				} else if (MainScreen.actionResult == 1) {
					int k = fillArray.length / 2;
					for (int i = 0; i < k; i++) {
						MainScreen.rightList.scrollDown();
					}
				}
			}

			MainScreen.offlineLocked = false;
			MainScreen.refresh();
		} else if (0 != (showEmpty ? 1 : 0)) {
			MainScreen.rightList = new ItemListView();
			MainScreen.rightList.active = true;
			FormItem[] dividerItems = new FormItem[2];
			for (int i = 0; i < dividerItems.length; i++) {
				dividerItems[i] = new FormItem();
			}

			dividerItems[0].setSelectable(false);
			dividerItems[0].setEnabled(true);
			dividerItems[0].setColor(2978633);
			dividerItems[0].setTitle(" ");
			dividerItems[0].isHeader = true;
			dividerItems[1].setSelectable(false);
			dividerItems[1].setEnabled(true);
			dividerItems[1].setColor(2978633);
			dividerItems[1].setTitle("Друзья офлайн");
			dividerItems[1].isHeader = true;
			dividerItems[0].setHeight(15);
			dividerItems[1].setHeight(15);
			dividerItems[1].setTitle("Друзья офлайн");
			MainScreen.rightList.headerPlaceholder = "Друзья офлайн";
			MainScreen.rightList.highlight = true;
			MainScreen.rightList.showHeader = true;
			MainScreen.rightList.setWidth(MainScreen.screenWidth);
			MainScreen.rightList.setFocusable(false);
			MainScreen.rightList.setHeaders(dividerItems);
			MainScreen.rightList.setTopMargin(-10);
			MainScreen.rightList.setBottomMargin(-10);
			FormItem[] mainItems = new FormItem[1];
			String headerTitle = "Друзья онлайн";
			for (int i = 0; i < mainItems.length; i++) {
				mainItems[i] = new FormItem();
				mainItems[i].kind = 11;
				mainItems[i].setEnabled(true);
				mainItems[i].setType(2);
				mainItems[i].setChecked(false);
				mainItems[i].setWidth(MainScreen.rightList.getWidth());
				mainItems[i].setSubtitle("  ");
				mainItems[i].setImage(MainScreen.myAvatar);
				mainItems[i].setSelectable(true);
				mainItems[i].setTitle(" ");
				mainItems[i].setStatusText(" ");
				mainItems[i].setExtraText(" ");
				mainItems[i].layout();
			}

			MainScreen.rightList.setMultiSelect(false);
			MainScreen.rightList.setItems(mainItems);
			MainScreen.rightList.setTitle(headerTitle);
			MainScreen.rightList.setPosition(0, MainScreen.topBar.getHeight() + MainScreen.rightList.getHeaderHeight());
			MainScreen.rightList.setSize(MainScreen.screenWidth, MainScreen.screenHeight - MainScreen.topBar.getHeight()
					- MainScreen.rightList.getHeaderHeight() - MainScreen.bottomBar.getHeight());
			MainScreen.rightList.updateSelection();
			if (-1 == MainScreen.rightList.getSelectedIndex()) {
				MainScreen.needsRedraw = false;
			}

			MainScreen.commandHandler.label = "";
			MainScreen.commandHandler.setMode(11, true, "");
			MainScreen.commandHandler.setWidth(MainScreen.screenHeight2);
			MainScreen.commandHandler.setPosition(0, MainScreen.canvasHeight - MainScreen.commandHandler.getHeight()
					- MainScreen.bottomBar.getHeight());
			MainScreen.offlineLocked = true;
		}
	}

	public static void showSearchResults(String searchHeader) {
		int visibleCount;
		if (MainScreen.screenId == 14) {
			MainScreen.noResults = false;
			MainScreen.conversationView = new ItemListView();
			MainScreen.conversationView.setLastResult(1);
			MainScreen.conversationView.active = true;
			FormItem[] dividerItems = new FormItem[2];
			for (int i = 0; i < dividerItems.length; i++) {
				dividerItems[i] = new FormItem();
			}

			dividerItems[0].setSelectable(false);
			dividerItems[0].setEnabled(true);
			dividerItems[0].setColor(2978633);
			dividerItems[0].setTitle(" ");
			dividerItems[0].isHeader = true;
			dividerItems[1].setSelectable(false);
			dividerItems[1].setEnabled(true);
			dividerItems[1].setColor(2978633);
			dividerItems[1].setTitle(" ");
			dividerItems[1].isHeader = true;
			dividerItems[0].setHeight(15);
			dividerItems[1].setHeight(15);
			MainScreen.conversationView.headerPlaceholder = "_friends search";
			MainScreen.conversationView.highlight = true;
			MainScreen.conversationView.showHeader = true;
			MainScreen.conversationView.setWidth(MainScreen.screenWidth);
			MainScreen.conversationView.setFocusable(true);
			MainScreen.conversationView.setHeaders(dividerItems);
			MainScreen.conversationView.setTopMargin(-10);
			MainScreen.conversationView.setBottomMargin(-10);
			boolean flag = true;
			visibleCount = FriendsStore.imageQueueItems.size();
			AppUtils.log("initialInfo");
			AppUtils.logInt(visibleCount);
			AppUtils.log(searchHeader);
			if (searchHeader.equals("_")) {
				flag = true;
			} else {
				flag = (visibleCount <= 0);
			}

			if (flag) {
				MainScreen.noResults = true;
				if (FriendsStore.friendsSyncTimeout) {
					searchHeader = AppUtils.timeoutText;
				} else if (searchHeader.length() == 0) {
					if (MainScreen.nickname.length() == 0 && MainScreen.firstName.length() == 0
							&& MainScreen.lastName.length() == 0) {
						MainScreen.screenId = 34;
						String message = "\n\n Пользователь с номером " + MainScreen.phoneNumber + " не найден. "
								+ "Отправить приглашение по sms? " + "\n\n";
						showDialog(message, 0, (Image) null, false);
						MainScreen.conversationOpen = false;
						MainScreen.leftPanel.active = true;
						MainScreen.leftPanel.open();
						MainScreen.rightPanel.active = true;
						MainScreen.rightPanel.refresh();
					} else {
						searchHeader = AppUtils.notFoundText;
					}
				} else if (searchHeader.equals("_")) {
					searchHeader = AppUtils.emptyQueryText;
				}

				dividerItems = new FormItem[1];
				for (int i = 0; i < dividerItems.length; i++) {
					dividerItems[i] = new FormItem();
					dividerItems[i].centered = true;
					dividerItems[i].clickable = true;
					dividerItems[i].setType(6);
					dividerItems[i].kind = 1;
					dividerItems[i].setEnabled(true);
					dividerItems[i].setChecked(false);
					dividerItems[i].setWidth(MainScreen.conversationView.getWidth());
					dividerItems[i].setSubtitle(searchHeader);
				}

				MainScreen.conversationView.allChecked = true;
				MainScreen.conversationView.setMultiSelect(true);
				MainScreen.conversationView.setItems(dividerItems, dividerItems.length);
				MainScreen.conversationView.setTitle("Результат поиска:");
				MainScreen.conversationView.setPosition(0, MainScreen.scrollOffset + MainScreen.conversationView.getHeaderHeight());
				MainScreen.conversationView.setSize(MainScreen.screenWidth, MainScreen.screenHeight - MainScreen.scrollOffset
						- MainScreen.conversationView.getHeaderHeight() - MainScreen.bottomBar.getHeight());
				MainScreen.commandHandler.setMode(15, true, "");
				MainScreen.commandHandler.setWidth(MainScreen.screenHeight2);
				MainScreen.commandHandler.setPosition(0, MainScreen.canvasHeight - MainScreen.commandHandler.getHeight()
						- MainScreen.bottomBar.getHeight());
				MainScreen.balance = 0;
				MainScreen.refresh();
			} else {
				if (AppUtils.selectedIndex == 2) {
					MainScreen.conversationView.touchMode = true;
					MainScreen.conversationView.setTouchEnabled(true);
					MainScreen.conversationView.scrollable = true;
				}

				MainScreen.exiting = true;
				String firstTitle = "";
				FormItem[] mainItems = new FormItem[visibleCount];
				for (int i = 0; i < mainItems.length; i++) {
					String entry = (String) FriendsStore.imageQueueItems.elementAt(i);
					AppUtils.splitFields(entry, MainScreen.menuValues);
					mainItems[i] = new FormItem();
					mainItems[i].showAvatar = true;
					mainItems[i].showStatus = true;
					mainItems[i].wrapText = true;
					mainItems[i].clickable = true;
					mainItems[i].kind = 1;
					mainItems[i].setId(MainScreen.menuValues[1]);
					boolean online = AppUtils.markOnline(MainScreen.menuValues[1], mainItems[i]);
					if (online) {
						mainItems[i].kind = 2;
					}

					if (MainScreen.friendId.equals(MainScreen.menuValues[1])) {
						mainItems[i].kind = 24;
					}

					mainItems[i].setEnabled(true);
					mainItems[i].setType(7);
					mainItems[i].setChecked(false);
					mainItems[i].setWidth(MainScreen.leftList.getWidth());
					Image avatar = AppUtils.loadAvatar(MainScreen.menuValues[3], MainScreen.menuValues[1]);
					mainItems[i].setImage(avatar);
					mainItems[i].setSelectable(true);
					mainItems[i].setTitle(MainScreen.menuValues[2]);
					if (i == 0) {
						firstTitle = MainScreen.menuValues[2];
					}

					if (MainScreen.menuValues[9].length() > 0) {
						mainItems[i].setStatusText(MainScreen.menuValues[9]);
					}

					AppUtils.prepareAge(MainScreen.menuValues, 4);
					if (MainScreen.menuValues[3].equals("m")) {
						mainItems[i].ageLabel = new StringBuffer("(м").append(MainScreen.menuValues[4]).append(")").toString();
					} else if (MainScreen.menuValues[3].equals("f")) {
						mainItems[i].ageLabel = new StringBuffer("(ж").append(MainScreen.menuValues[4]).append(")").toString();
					} else {
						mainItems[i].ageLabel = MainScreen.menuValues[4];
					}

					mainItems[i].setSubtitle(MainScreen.menuValues[7]);
				}

				MainScreen.conversationView.allChecked = true;
				MainScreen.conversationView.setMultiSelect(true);
				MainScreen.conversationView.setItems(mainItems, mainItems.length);
				MainScreen.conversationView.setTitle("Результат поиска:");
				MainScreen.conversationView.setPosition(0, MainScreen.scrollOffset + MainScreen.conversationView.getHeaderHeight());
				MainScreen.conversationView.setSize(MainScreen.screenWidth, MainScreen.screenHeight - MainScreen.scrollOffset
						- MainScreen.conversationView.getHeaderHeight() - MainScreen.bottomBar.getHeight());
				MainScreen.commandHandler.label = firstTitle;
				MainScreen.commandHandler.setMode(1, true, "");
				MainScreen.commandHandler.setWidth(MainScreen.screenHeight2);
				MainScreen.commandHandler.setPosition(0, MainScreen.canvasHeight - MainScreen.commandHandler.getHeight()
						- MainScreen.bottomBar.getHeight());
				boolean needsScroll = true;
				if (AppUtils.selectedIndex == 2 || AppUtils.columnCount == 2 || AppUtils.columnCount == 4
						|| AppUtils.columnCount == 5) {
					MainScreen.cursorRow = MainScreen.lastIndex;
					MainScreen.atEnd = false;
					MainScreen.conversationView.setPosition(0, MainScreen.topBar.getHeight() + counter + 14 + 5
							+ MainScreen.conversationView.getHeaderHeight());
					MainScreen.conversationView.setSize(MainScreen.screenWidth, MainScreen.screenHeight
							- MainScreen.commandHandler.getHeight() - MainScreen.topBar.getHeight() - counter - 14 - 5
							- MainScreen.conversationView.getHeaderHeight() - MainScreen.bottomBar.getHeight());
					MainScreen.conversationView.scrollDown();
					needsScroll = false;
					if (MainScreen.conversationView.getItemCount() > 1) {
						MainScreen.conversationView.updateSelection();
					} else if (AppUtils.selectedIndex == 2) {
						MainScreen.conversationView.updateSelection();
					}
				} else if (MainScreen.balance > 0) {
					MainScreen.atEnd = false;
					MainScreen.conversationView.setPosition(0, MainScreen.topBar.getHeight() + 14 + 5
							+ MainScreen.conversationView.getHeaderHeight());
					MainScreen.conversationView.setSize(MainScreen.screenWidth, MainScreen.screenHeight
							- MainScreen.commandHandler.getHeight() - MainScreen.topBar.getHeight() - 14 - 5
							- MainScreen.conversationView.getHeaderHeight() - MainScreen.bottomBar.getHeight());
					MainScreen.conversationView.scrollDown();
					MainScreen.conversationView.updateSelection();
				}

				if (MainScreen.finished && needsScroll) {
					MainScreen.conversationView.scrollDown();
					MainScreen.conversationView.updateSelection();
				}

				MainScreen.balance += visibleCount;
				MainScreen.dirtyCount = 0;
				MainScreen.flushCount = 0;
				if (visibleCount < 10) {
					AppUtils.lastPage = true;
				} else {
					AppUtils.lastPage = false;
				}

				MainScreen.refresh();
			}
		} else if (MainScreen.screenId == 25) {
			MainScreen.noResults = false;
			MainScreen.conversationView = new ItemListView();
			MainScreen.conversationView.setLastResult(1);
			MainScreen.conversationView.active = true;
			FormItem[] dividerItems = new FormItem[2];
			for (int i = 0; i < dividerItems.length; i++) {
				dividerItems[i] = new FormItem();
			}

			dividerItems[0].setSelectable(false);
			dividerItems[0].setEnabled(true);
			dividerItems[0].setColor(2978633);
			dividerItems[0].setTitle(" ");
			dividerItems[0].isHeader = true;
			dividerItems[1].setSelectable(false);
			dividerItems[1].setEnabled(true);
			dividerItems[1].setColor(2978633);
			dividerItems[1].setTitle(" ");
			dividerItems[1].isHeader = true;
			dividerItems[0].setHeight(15);
			dividerItems[1].setHeight(15);
			MainScreen.conversationView.headerPlaceholder = "_friends search";
			MainScreen.conversationView.highlight = true;
			MainScreen.conversationView.showHeader = true;
			MainScreen.conversationView.setWidth(MainScreen.screenWidth);
			MainScreen.conversationView.setFocusable(true);
			MainScreen.conversationView.setHeaders(dividerItems);
			MainScreen.conversationView.setTopMargin(-10);
			MainScreen.conversationView.setBottomMargin(-10);
			boolean flag = true;
			visibleCount = FriendsStore.imageQueueItems.size();
			AppUtils.log("initialInfo");
			AppUtils.logInt(visibleCount);
			AppUtils.log(searchHeader);
			if (searchHeader.equals("_")) {
				flag = true;
			} else {
				flag = (visibleCount <= 0);
			}

			if (flag) {
				MainScreen.noResults = true;
				if (FriendsStore.friendsSyncTimeout) {
					searchHeader = AppUtils.timeoutText;
				} else if (searchHeader.length() == 0) {
					searchHeader = AppUtils.notFoundText;
				} else if (searchHeader.equals("_")) {
					searchHeader = AppUtils.emptyQueryText;
				}

				dividerItems = new FormItem[1];
				for (int i = 0; i < dividerItems.length; i++) {
					dividerItems[i] = new FormItem();
					dividerItems[i].centered = true;
					dividerItems[i].clickable = true;
					dividerItems[i].setType(6);
					dividerItems[i].kind = 1;
					dividerItems[i].setEnabled(true);
					dividerItems[i].setChecked(false);
					dividerItems[i].setWidth(MainScreen.conversationView.getWidth());
					dividerItems[i].setSubtitle(searchHeader);
				}

				MainScreen.conversationView.allChecked = true;
				MainScreen.conversationView.setMultiSelect(true);
				MainScreen.conversationView.setItems(dividerItems, dividerItems.length);
				MainScreen.conversationView.setTitle("Результат поиска:");
				MainScreen.conversationView.setPosition(0, MainScreen.scrollOffset + MainScreen.conversationView.getHeaderHeight());
				MainScreen.conversationView.setSize(MainScreen.screenWidth, MainScreen.screenHeight - MainScreen.scrollOffset
						- MainScreen.conversationView.getHeaderHeight() - MainScreen.bottomBar.getHeight());
				MainScreen.commandHandler.setMode(1, true, "");
				MainScreen.commandHandler.setWidth(MainScreen.screenHeight2);
				MainScreen.commandHandler.setPosition(0, MainScreen.canvasHeight - MainScreen.commandHandler.getHeight()
						- MainScreen.bottomBar.getHeight());
				MainScreen.balance = 0;
				MainScreen.refresh();
			} else {
				if (AppUtils.selectedIndex == 2) {
					MainScreen.conversationView.touchMode = true;
					MainScreen.conversationView.setTouchEnabled(true);
					MainScreen.conversationView.scrollable = true;
				}

				MainScreen.exiting = true;
				String firstTitle = "";
				FormItem[] mainItems = new FormItem[visibleCount];
				for (int i = 0; i < mainItems.length; i++) {
					String entry = (String) FriendsStore.imageQueueItems.elementAt(i);
					AppUtils.log(entry);
					AppUtils.splitFields(entry, MainScreen.menuValues);
					mainItems[i] = new FormItem();
					mainItems[i].showAvatar = true;
					mainItems[i].showStatus = true;
					mainItems[i].wrapText = true;
					mainItems[i].clickable = true;
					mainItems[i].setType(7);
					mainItems[i].kind = 1;
					mainItems[i].setId(MainScreen.menuValues[1]);
					boolean online = AppUtils.markOnline(MainScreen.menuValues[1], mainItems[i]);
					if (online) {
						mainItems[i].kind = 2;
					}

					if (MainScreen.friendId.equals(MainScreen.menuValues[1])) {
						mainItems[i].kind = 24;
					}

					mainItems[i].setBadge("1");
					mainItems[i].setEnabled(true);
					mainItems[i].setChecked(false);
					mainItems[i].setWidth(MainScreen.conversationView.getWidth());
					AppUtils.prepareAge(MainScreen.menuValues, 4);
					boolean isMale = true;
					if (MainScreen.menuValues[3].equals("m")) {
						mainItems[i].ageLabel = new StringBuffer("(м").append(MainScreen.menuValues[4]).append(")").toString();
					} else if (MainScreen.menuValues[3].equals("f")) {
						isMale = false;
						mainItems[i].ageLabel = new StringBuffer("(ж").append(MainScreen.menuValues[4]).append(")").toString();
					} else {
						isMale = false;
						mainItems[i].ageLabel = MainScreen.menuValues[4];
					}

					Image avatar = (Image) FriendsStore.imageBuffer.get(MainScreen.menuValues[1]);
					if (avatar != null) {
						mainItems[i].setImage(avatar);
					} else if (isMale) {
						mainItems[i].setImage(MainScreen.maleIcon);
					} else {
						mainItems[i].setImage(MainScreen.femaleIcon);
					}

					mainItems[i].setSelectable(true);
					mainItems[i].setTitle(MainScreen.menuValues[2]);
					if (i == 0) {
						firstTitle = MainScreen.menuValues[2];
					}

					if (MainScreen.menuValues[9].length() > 0) {
						mainItems[i].setStatusText(MainScreen.menuValues[9]);
					}

					mainItems[i].setSubtitle(MainScreen.menuValues[7]);
				}

				MainScreen.conversationView.allChecked = true;
				MainScreen.conversationView.setMultiSelect(true);
				MainScreen.conversationView.setItems(mainItems, mainItems.length);
				MainScreen.conversationView.setTitle("Результат поиска:");
				MainScreen.conversationView.setPosition(0, MainScreen.scrollOffset + MainScreen.conversationView.getHeaderHeight());
				MainScreen.conversationView.setSize(MainScreen.screenWidth, MainScreen.screenHeight - MainScreen.scrollOffset
						- MainScreen.conversationView.getHeaderHeight() - MainScreen.bottomBar.getHeight());
				MainScreen.commandHandler.label = firstTitle;
				MainScreen.commandHandler.setMode(1, true, "");
				MainScreen.commandHandler.setWidth(MainScreen.screenHeight2);
				MainScreen.commandHandler.setPosition(0, MainScreen.canvasHeight - MainScreen.commandHandler.getHeight()
						- MainScreen.bottomBar.getHeight());
				boolean needsScroll = true;
				if (AppUtils.selectedIndex == 2 || AppUtils.columnCount == 2 || AppUtils.columnCount == 4
						|| AppUtils.columnCount == 5) {
					MainScreen.cursorRow = MainScreen.lastIndex;
					MainScreen.atEnd = false;
					MainScreen.conversationView.setPosition(0, MainScreen.topBar.getHeight() + counter + 14 + 5
							+ MainScreen.conversationView.getHeaderHeight());
					MainScreen.conversationView.setSize(MainScreen.screenWidth, MainScreen.screenHeight
							- MainScreen.commandHandler.getHeight() - MainScreen.topBar.getHeight() - counter - 14 - 5
							- MainScreen.conversationView.getHeaderHeight() - MainScreen.bottomBar.getHeight());
					MainScreen.conversationView.scrollDown();
					needsScroll = false;
					if (MainScreen.conversationView.getItemCount() > 1) {
						MainScreen.conversationView.updateSelection();
					} else if (AppUtils.selectedIndex == 2) {
						MainScreen.conversationView.updateSelection();
					}
				} else if (MainScreen.balance > 0) {
					MainScreen.atEnd = false;
					MainScreen.conversationView.setPosition(0, MainScreen.topBar.getHeight() + 14 + 5
							+ MainScreen.conversationView.getHeaderHeight());
					MainScreen.conversationView.setSize(MainScreen.screenWidth, MainScreen.screenHeight
							- MainScreen.commandHandler.getHeight() - MainScreen.topBar.getHeight() - 14 - 5
							- MainScreen.conversationView.getHeaderHeight() - MainScreen.bottomBar.getHeight());
					MainScreen.conversationView.scrollDown();
					if (MainScreen.conversationView.getItemCount() > 1) {
						MainScreen.conversationView.updateSelection();
					}
				}

				if (MainScreen.finished && needsScroll) {
					MainScreen.conversationView.scrollDown();
					MainScreen.conversationView.updateSelection();
				}

				MainScreen.balance += visibleCount;
				MainScreen.dirtyCount = 0;
				MainScreen.flushCount = 0;
				if (visibleCount < 10) {
					AppUtils.lastPage = true;
				} else {
					AppUtils.lastPage = false;
				}

				MainScreen.refresh();
			}
		}
	}

}
