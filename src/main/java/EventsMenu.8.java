import java.util.Hashtable;
import javax.microedition.lcdui.Image;

public final class EventsMenu {

	public static int mode = 2;

	public static int maxItems = 10;
	
	public static int defaultLevel = 1;
	
	private static StringBuffer buffer = new StringBuffer(40);
	
	private static StringBuffer scratchBuffer = new StringBuffer();

	public static void createDirectWindow() {
		ItemListView list = new ItemListView();
		if (Utils.selectedIndex == 2) {
			list.scrollMode = true;
			list.requestScroll(true);
			list.compactMode = true;
		}

		list.setLastResult(25);
		FormItem[] markers = new FormItem[2];
		for (int i0 = 0; i0 < markers.length; i0++) {
			markers[i0] = new FormItem();
		}
		markers[0].setHasImage(false);
		markers[0].setFlat(true);
		markers[0].resetBackColor(0x2D7349);
		markers[0].setText(" ");
		markers[0].wideFlag = true;
		markers[1].setHasImage(false);
		markers[1].setFlat(true);
		markers[1].resetBackColor(0x2D7349);
		markers[1].setText("");
		markers[1].wideFlag = true;
		markers[0].setHeight(15);
		markers[1].setHeight(15);

		markers[1].setText("");
		list.headerPlaceholder = (new StringBuffer("Прямой эфир (ст. сооб. ")) 
				.append(MainCanvas.liveAirText).append(")").toString();
		list.highlight = true;
		list.showHeader = true;
		list.setWidth(MainCanvas.screenWidth);
		list.setEnabled(true);
		list.setMarkers(markers);
		list.setFirstMarkerIndex(-10);
		list.setSecondMarkerIndex(-10);
		int msgCount = FriendSyncThread.recentFriends.size();
		int emptyFlag = msgCount;
		if (msgCount > maxItems) {
			msgCount = maxItems;
		}

		int addEmptyRow = 0;
		if (msgCount <= 0) {
			addEmptyRow = 1;
			msgCount = 1;
			emptyFlag = 1;
		}
		FormItem[] arr;
		if (Utils.selectedIndex == 2) {
			arr = new FormItem[emptyFlag];
		} else {
			arr = new FormItem[msgCount];
		}

		String header = (new StringBuffer("Прямой эфир (ст. сооб. ")) 
				.append(MainCanvas.liveAirText).append(")").toString();
		String str_p;
		for (int i = 0; i < arr.length; i++) {
			if (addEmptyRow != 0) {
				arr[i] = new FormItem();
				arr[i].flagC = true;
				arr[i].hasSecond = true;
				arr[i].compact = true;
				arr[i].selectedFlag = true;
				arr[i].setItemType(10);
				arr[i].kind = 25;
				arr[i].setExtraTwo(" ");
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				arr[i].setImage(MainCanvas.myAvatar);
				arr[i].setHasImage(true);
				arr[i].setText((new StringBuffer("Nik")).append(
						String.valueOf(i + 1)).toString());
				arr[i].setHint("Екатеринбург");
				if (i % 2 == 0) {
					arr[i].secondText2 = "(м, 34 года)";
					arr[i].setCaption("Text string. "
							+ "Text string. Status string.   "
							+ "Text string. Text string. Status string. ");
				} else {
					arr[i].secondText2 = "(ж, 21 год)";
					arr[i].setCaption("Short status string ");
				}
				arr[i].updateHeight();
				

			} else {
				if (i >= msgCount) {
					
					arr[i] = new FormItem();
					arr[i].setItemType(19);
					arr[i].setAnchorX(10);
					arr[i].setHeight(10);
					
				} else {
					str_p = (String) FriendSyncThread.recentFriends.elementAt(i);

					Utils.logString("str_pp");
					Utils.logString(str_p);

					Utils.splitFields15(str_p, MainCanvas.menuValues);
					
					arr[i] = new FormItem();
					arr[i].flagC = true;
					arr[i].hasSecond = true;
					arr[i].compact = true;
					arr[i].selectedFlag = true;
					arr[i].setItemType(10);
					arr[i].kind = 25;
					arr[i].extraText = MainCanvas.menuValues[11];
					boolean isNew;
					if (isNew = Utils.applyProfileFlag(
							MainCanvas.menuValues[1], arr[i])) {
						arr[i].kind = 26;
					}
					arr[i].setExtraTwo(MainCanvas.menuValues[1]);
					if (MainCanvas.friendId.equals(MainCanvas.menuValues[1])) {
						arr[i].kind = 24;
					}
					arr[i].setFlat(true);
					arr[i].removeBorder(false);
					arr[i].setWidth(list.getInnerWidth());

					Image icon = Utils.setGenderAndGetIcon(MainCanvas.menuValues[3],
							MainCanvas.menuValues[1]);
					if (ImageSettings.avatarMode == 2 && (icon == MainCanvas.maleIcon 
							|| icon == MainCanvas.femaleIcon) && (!FriendSyncThread.userStatuses
									.containsKey(MainCanvas.menuValues[1]))) {
						FriendSyncThread.markMissingImage(MainCanvas.menuValues[1]);
					}
					arr[i].setImage(icon);
					arr[i].setHasImage(true);
					arr[i].setText(MainCanvas.menuValues[2]);
					Utils.appendAgeYears(MainCanvas.menuValues, 4);
					if (MainCanvas.menuValues[3].equals("m")) {
						arr[i].secondText2 = (new StringBuffer("(м"))
								.append(MainCanvas.menuValues[4]).append(")")
								.toString();
					} else {
						if (MainCanvas.menuValues[3].equals("f")) {
							arr[i].secondText2 = (new StringBuffer("(ж"))
									.append(MainCanvas.menuValues[4]).append(")")
									.toString();
						} else {
							arr[i].secondText2 = MainCanvas.menuValues[4];
						}
					}
					arr[i].setCaption(MainCanvas.menuValues[7]);
					arr[i].updateHeight();
				}
			}
		}
		list.setScrollable(true);
		int[] offsets = new int[arr.length];
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = i;
		}
		list.setItemsWithOffsets(arr, arr.length, offsets);
		list.setStatusText(header);
		list.setScrollOrigin(0, MainCanvas.topBar.getBarHeight()
				+ list.computeHeight());
		list.setBounds(MainCanvas.screenWidth, MainCanvas.canvasHeight 
				- MainCanvas.commandHandler.getHeight() - MainCanvas.topBar.getBarHeight()
				- list.computeHeight() - MainCanvas.bottomBar.getBarHeight());
		MainCanvas.commandHandler.setup(25, true, "");
		MainCanvas.commandHandler.setScreenHeight(MainCanvas.screenHeight2);
		MainCanvas.commandHandler.setPosition(0, MainCanvas.canvasHeight
				- MainCanvas.commandHandler.getHeight()
				- MainCanvas.bottomBar.getBarHeight());
		if (addEmptyRow != 0) {
			MainCanvas.isInputBlocked = true;
			list.allChecked = true;
			list.setEnabled(false);
		} else {
			list.setEnabled(true);
			MainCanvas.isInputBlocked = false;
		}
		if (Utils.selectedIndex == 2) {
			list.selectPrevious();
		}
		MainCanvas.chatScreen = null;
		MainCanvas.chatScreen = list;
		return;
	}

	public static void createSimpleDirectWindow() {
		ItemListView list = new ItemListView();
		FormItem[] markers = new FormItem[2];
		for (int i0 = 0; i0 < markers.length; i0++) {
			markers[i0] = new FormItem();
		}
		markers[0].setHasImage(false);
		markers[0].setFlat(true);
		markers[0].resetBackColor(0x2D7349);
		markers[0].setText(" ");
		markers[0].wideFlag = true;
		markers[1].setHasImage(false);
		markers[1].setFlat(true);
		markers[1].resetBackColor(0x2D7349);
		markers[1].setText("");
		markers[1].wideFlag = true;
		markers[0].setHeight(15);
		markers[1].setHeight(15);
		markers[1].setText("");
		list.headerPlaceholder = "Прямой эфир";
		list.highlight = true;
		list.showHeader = true;
		list.setWidth(MainCanvas.screenWidth);
		list.setEnabled(true);
		list.setMarkers(markers);
		list.setFirstMarkerIndex(-10);
		list.setSecondMarkerIndex(-10);
		int msgCount = FriendSyncThread.recentFriends.size();
		int addEmptyRow = 0;
		if (msgCount <= 0) {
			addEmptyRow = 1;
			msgCount = 1;
		}
		FormItem[] arr = new FormItem[msgCount];
		String header = "Прямой эфир";
		String str_p;
		for (int i = 0; i < arr.length; i++) {
			if (addEmptyRow != 0) {
				arr[i] = new FormItem();
				arr[i].flagC = true;
				arr[i].hasSecond = true;
				arr[i].compact = true;
				arr[i].selectedFlag = true;
				arr[i].setItemType(10);
				arr[i].kind = 25;
				arr[i].setExtraTwo(" ");
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				arr[i].setImage(MainCanvas.myAvatar);
				arr[i].setHasImage(true);
				arr[i].setText((new StringBuffer("Nik")).append(
						String.valueOf(i + 1)).toString());
				arr[i].setHint("Екатеринбург");
				if (i % 2 == 0) {
					arr[i].secondText2 = "(м, 34 года)";
					arr[i].setCaption("Text string. "
							+ "Text string. Status string.   "
							+ "Text string. Text string. Status string. ");
				} else {
					arr[i].secondText2 = "(ж, 21 год)";
					arr[i].setCaption("Short status string ");
				}
				arr[i].updateHeight();
			} else {
				str_p = (String) FriendSyncThread.recentFriends.elementAt(i);
				Utils.splitFields15(str_p, MainCanvas.menuValues);
				arr[i] = new FormItem();
				arr[i].flagC = true;
				arr[i].hasSecond = true;
				arr[i].compact = true;
				arr[i].selectedFlag = true;
				arr[i].setItemType(10);
				arr[i].kind = 25;
				boolean isNew;
				if (isNew = Utils.applyProfileFlag(
						MainCanvas.menuValues[1], arr[i])) {
					arr[i].kind = 26;
				}
				arr[i].setExtraTwo(MainCanvas.menuValues[1]);
				if (MainCanvas.friendId.equals(MainCanvas.menuValues[1])) {
					arr[i].kind = 24;
				}
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				Image icon = Utils.setGenderAndGetIcon(MainCanvas.menuValues[3],
						MainCanvas.menuValues[1]);
				arr[i].setImage(icon);
				arr[i].setHasImage(true);
				arr[i].setText(MainCanvas.menuValues[2]);
				Utils.appendAgeYears(MainCanvas.menuValues, 4);
				if (MainCanvas.menuValues[3].equals("m")) {
					arr[i].secondText2 = (new StringBuffer("(м"))
							.append(MainCanvas.menuValues[4]).append(")")
							.toString();
				} else {
					if (MainCanvas.menuValues[3].equals("f")) {
						arr[i].secondText2 = (new StringBuffer("(ж"))
								.append(MainCanvas.menuValues[4]).append(")")
								.toString();
					} else {
						arr[i].secondText2 = MainCanvas.menuValues[4];
					}
				}
				arr[i].setCaption(MainCanvas.menuValues[7]);
				arr[i].updateHeight();
			}
		}
		list.setScrollable(true);
		list.setItemsWithCount(arr, arr.length);
		list.setStatusText(header);
		list.setScrollOrigin(0, MainCanvas.topBar.getBarHeight()
				+ list.computeHeight());
		list.setBounds(MainCanvas.screenWidth, MainCanvas.canvasHeight
				- MainCanvas.commandHandler.getHeight()
				- MainCanvas.topBar.getBarHeight() - list.computeHeight()
				- MainCanvas.bottomBar.getBarHeight());
		MainCanvas.commandHandler.setup(25, true, "");
		MainCanvas.commandHandler.setScreenHeight(MainCanvas.screenHeight2);
		MainCanvas.commandHandler.setPosition(0, MainCanvas.canvasHeight
				- MainCanvas.commandHandler.getHeight()
				- MainCanvas.bottomBar.getBarHeight());
		if (addEmptyRow != 0) {
			MainCanvas.isInputBlocked = true;
			list.allChecked = true;
			list.setEnabled(false);
		} else {
			list.setEnabled(true);
			MainCanvas.isInputBlocked = false;
		}
		MainCanvas.chatScreen = list;
		return;
	}
	
	static public void collectUserNames(Hashtable lets) {
		int uniqCount = FriendSyncThread.selectedFriendIds.size();
		if (uniqCount > 0) {
			FriendSyncThread.selectedFriendIds.rewind();
			String uniqId;
			for (int u = 0; u < uniqCount; u++) {
				uniqId = (String) FriendSyncThread.selectedFriendIds.next();
				Utils.splitFields15(uniqId, MainCanvas.menuValues);
				lets.put(MainCanvas.menuValues[1], "");
			}
		}

	}

	public static void createCompetitionWindow() {
		
		Utils.logString("+++createCompititionWindow+++");
		ItemListView list = new ItemListView();
		if (Utils.selectedIndex == 2) {
			list.scrollMode = true;
			list.requestScroll(true);
			list.compactMode = true;
		}

		list.setLastResult(22);

		FormItem[] markers = new FormItem[2];
		for (int i0 = 0; i0 < markers.length; i0++) {
			markers[i0] = new FormItem();
		}
		markers[0].setHasImage(false);
		markers[0].setFlat(true);
		markers[0].resetBackColor(0x2D7349);
		markers[0].wideFlag = true;
		markers[1].setHasImage(false);
		markers[1].setFlat(true);
		markers[1].resetBackColor(0x2D7349);
		markers[1].wideFlag = true;
		int h = 17;
		if (TextRenderer.variant == 2)
			h = 27;
		markers[0].setHeight(h);
		markers[1].setHeight(h);

		markers[1].setText("Победитель прошлой недели");
		markers[0].setText("Мое место");

		list.headerPlaceholder = "Победитель прошлой недели";
		list.highlight = true;
		list.showHeader = true;
		list.setWidth(MainCanvas.screenWidth);
		list.setEnabled(true);
		list.setMarkers(markers);
		list.setFirstMarkerIndex(-10);
		list.setSecondMarkerIndex(-10);
		int msgCount = FriendSyncThread.selectedFriendIds.size();
		int addEmptyRow = 0;
		String header = "Лидеры этой недели";
		if (msgCount < 3) {
			addEmptyRow = 1;
			MainCanvas.imageLoading = true;
			header = " ";
			msgCount = 0;
		} else {
			MainCanvas.imageLoading = false;
			FriendSyncThread.selectedFriendIds.rewind();
		}
		FormItem[] arr = new FormItem[msgCount + 1];
		String str_p;
		String placeText;
		for (int i = 0; i < arr.length - 1; i++) {
			
			if (addEmptyRow != 0) {
				header = " ";
				arr[i] = new FormItem();
				arr[i].multiColumn = true;
				arr[i].ranked = true;
				arr[i].hasSecond = true;
				arr[i].compact = true;
				arr[i].selectedFlag = true;
				arr[i].setItemType(9);
				arr[i].kind = 22;
				if (i == arr.length - 2) {
					arr[i].setExtraTwo(MainCanvas.friendId);
				} else {
					arr[i].setExtraTwo(" ");
				}
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				arr[i].setImage(MainCanvas.myAvatar);
				arr[i].setHasImage(true);
				arr[i].setText((new StringBuffer("Nik")).append(
						String.valueOf(i + 1)).toString());
				if (i % 2 == 0) {
					arr[i].secondText2 = "(м, 34 года)";
				} else {
					arr[i].secondText2 = "(ж, 21 год)";
				}
				arr[i].setHint(String.valueOf(1230 - i) + " встреч");
				arr[i].setFooter((new StringBuffer(String.valueOf(String
						.valueOf(i + 1)))).append(".").toString());
				arr[i].updateHeight();
				
			} else {
				// the first record goes to the slot before the own entry,
				// the following ones move up by one
				int itmIndex = i;
				if (i == 0) {
					i = arr.length - 3;
				} else if (i <= arr.length - 3) {
					i--;
				}

				str_p = (String) FriendSyncThread.selectedFriendIds.next();
				Utils.splitFields15(str_p, MainCanvas.menuValues);
				arr[i] = new FormItem();
				arr[i].ranked = true;
				arr[i].hasSecond = true;
				arr[i].compact = true;
				arr[i].selectedFlag = true;
				arr[i].setItemType(9);
				arr[i].kind = 22;
				if (i == arr.length - 2) {
					arr[i].setExtraTwo(MainCanvas.friendId);
					Utils.applyProfileFlag(MainCanvas.friendId, arr[i]);
					arr[i].kind = 24;
					placeText = MainCanvas.menuValues[2];
					MainCanvas.menuValues[9] = MainCanvas.menuValues[1];
					MainCanvas.menuValues[1] = MainCanvas.friendId;
					MainCanvas.menuValues[2] = MainCanvas.myCity;
					if (MainCanvas.gender == 0) {
						MainCanvas.menuValues[3] = "m";
					} else {
						MainCanvas.menuValues[3] = "f";
					}
				} else {
					arr[i].setExtraTwo(MainCanvas.menuValues[1]);
					boolean isNew;
					if (isNew = Utils.applyProfileFlag(MainCanvas.menuValues[1],
							arr[i])) {
						arr[i].kind = 23;
					}
					placeText = String.valueOf(i + 1);
					if (MainCanvas.friendId.equals(MainCanvas.menuValues[1])) {
						arr[i].kind = 24;
					}
				}
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				Image icon = Utils.setGenderAndGetIcon(MainCanvas.menuValues[3],
						MainCanvas.menuValues[1]);
				if (ImageSettings.avatarMode == 2 && (icon == MainCanvas.maleIcon  // ava== (maleIcon || femaleIcon)
						|| icon == MainCanvas.femaleIcon) && (!FriendSyncThread.userStatuses
								.containsKey(MainCanvas.menuValues[1]))) {
					FriendSyncThread.markMissingImage(MainCanvas.menuValues[1]);
				}
				arr[i].setImage(icon);
				arr[i].setHasImage(true);
				arr[i].setText(MainCanvas.menuValues[2]);
				Utils.appendAgeYears(MainCanvas.menuValues, 4);
				if (MainCanvas.menuValues[3].equals("m")) {
					arr[i].secondText2 = (new StringBuffer("(м"))
							.append(MainCanvas.menuValues[4]).append(")")
							.toString();
				} else {
					if (MainCanvas.menuValues[3].equals("f")) {
						arr[i].secondText2 = (new StringBuffer("(ж"))
								.append(MainCanvas.menuValues[4]).append(")")
								.toString();
					} else {
						arr[i].secondText2 = MainCanvas.menuValues[4];
					}
				}
				arr[i].setHint((new StringBuffer(String
						.valueOf(MainCanvas.menuValues[9]))).append(" ")
						.append(Utils.meetingWordForm(MainCanvas.menuValues[9]))
						.toString());

				if (i == arr.length - 3) {
					arr[i].setBadge(MainCanvas.starIcon);
				} else {
					if (MainCanvas.menuValues[9].equals("2") 
							|| MainCanvas.menuValues[9].length() == 0) {
						
						arr[i].setFooter(" ");
					} else {
						arr[i].setFooter((new StringBuffer(String.valueOf(placeText)))
								.append(".").toString());
					}
				}
				arr[i].updateHeight();
				i = itmIndex;
			}
		}

		// the last row holds the help text
		int blankItemIdx = arr.length - 1;
		arr[blankItemIdx] = new FormItem();
		arr[blankItemIdx].multiColumn = true;
		arr[blankItemIdx].infoBlock = true;
		arr[blankItemIdx].multiLine = true;
		arr[blankItemIdx].plainStyle = true;
		arr[blankItemIdx].setItemType(12);
		arr[blankItemIdx].setHasImage(false);
		arr[blankItemIdx].setHeight(20);
		
		arr[blankItemIdx].setText(null);
		arr[blankItemIdx].setHint(null);
		arr[blankItemIdx].clearItems();
		int typeState;

		if (Utils.selectedIndex == 2) {
			arr[blankItemIdx].leftPadding = 20;
		}
		typeState = Utils.getLayoutType();
		if (typeState == 5) {
			arr[blankItemIdx].lines[0] = "Как победить?";
			arr[blankItemIdx].lines[1] = "Все очень просто - тебе надо";
			arr[blankItemIdx].lines[2] = "встретить больше всего людей";
			arr[blankItemIdx].lines[3] = "(не забудь включить";
			arr[blankItemIdx].lines[4] = "Bluetooth и быть на связи).";
			arr[blankItemIdx].lines[5] = "Удачи в поиске ;)";
		} else {

			if (Utils.columnCount == 1 || Utils.columnCount == 3) {
				arr[blankItemIdx].lines[0] = "Как победить?";
				arr[blankItemIdx].lines[1] = "Все очень просто - тебе надо встретить";
				arr[blankItemIdx].lines[2] = "больше всего людей (не забудь";
				arr[blankItemIdx].lines[3] = "включить Bluetooth и быть на связи).";
				arr[blankItemIdx].lines[4] = "Удачи в поиске ;)";
			} else if (Utils.columnCount == 2) {
				list.textLayoutFlag = true;
				arr[blankItemIdx].lines[0] = "Как победить?";
				arr[blankItemIdx].lines[1] = "Все очень просто - тебе надо";
				arr[blankItemIdx].lines[2] = "встретить больше всего людей";
				arr[blankItemIdx].lines[3] = "(не забудь включить";
				arr[blankItemIdx].lines[4] = "Bluetooth и быть на связи).";
				arr[blankItemIdx].lines[5] = "Удачи в поиске ;)";
			} else if (Utils.columnCount == 4) {
				list.textLayoutFlag = true;
				arr[blankItemIdx].lines[0] = "Как победить?";
				arr[blankItemIdx].lines[1] = "Все очень просто - тебе надо встре-";
				arr[blankItemIdx].lines[2] = "тить больше всего людей (не забудь";
				arr[blankItemIdx].lines[3] = "включить Bluetooth и быть на связи).";
				arr[blankItemIdx].lines[4] = "Удачи в поиске ;)";
			} else {
				arr[blankItemIdx].lines[0] = "Как победить?";
				arr[blankItemIdx].lines[1] = "Все очень просто - тебе надо встретить";
				arr[blankItemIdx].lines[2] = "больше всего людей (не забудь";
				arr[blankItemIdx].lines[3] = "включить Bluetooth и быть на связи).";
				arr[blankItemIdx].lines[4] = "Удачи в поиске ;)";
			}
		}
		arr[blankItemIdx].updateHeight();

		if (!MainCanvas.imageLoading) {
			list.setSecondMarkerIndex(arr.length - 3);
			list.setFirstMarkerIndex(arr.length - 2);
		} else {
			list.highlight = false;
		}
		list.setScrollable(true);

		list.setItemsWithCount(arr, arr.length);
		list.setStatusText(header);
		list.setScrollOrigin(0, MainCanvas.topBar.getBarHeight()
				+ list.computeHeight());
		list.setBounds(MainCanvas.screenWidth, MainCanvas.canvasHeight
				- MainCanvas.commandHandler.getHeight()
				- MainCanvas.topBar.getBarHeight() - list.computeHeight()
				- MainCanvas.bottomBar.getBarHeight());

		MainCanvas.commandHandler.setup(22, true, "");
		MainCanvas.commandHandler.setScreenHeight(MainCanvas.screenHeight2);
		MainCanvas.commandHandler.setPosition(0, MainCanvas.canvasHeight
				- MainCanvas.commandHandler.getHeight()
				- MainCanvas.bottomBar.getBarHeight());
		MainCanvas.bottomList = list;
		MainCanvas.competitionPanel = list;
		Utils.logString("===createCompititionWindow===");
	}
}
