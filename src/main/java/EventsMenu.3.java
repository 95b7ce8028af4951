import java.util.Vector;
import javax.microedition.lcdui.Image;

// Helper static class for messages module
public final class EventsMenu {
	public static int touchListValue = 0;
	private static StringBuffer textBuffer = new StringBuffer(40);
	public static int defaultLevel = 2;
	public static int maxVisibleMessages = 7;
	public static int skipOffset = 1;
	public static int maxVisibleEntries = 7;
	public static int fetchCount = 1;
	public static int rowOffset = 2;
	public static int maxItems = 10;
	public static int initialPage = 1;
	public static int secondaryLevel = 2;
	public static Vector pendingItems = new Vector<>();
	public static int maxHistory = 3;

	public static void createLettersWindow() {
		if (MainCanvas.lettersWindow != null) {
			return;
		}
		MainCanvas.lettersWindow = new ListWindow();
		if (Utils.platform == 2) {
			MainCanvas.lettersWindow.touchEnabled = true;
			MainCanvas.lettersWindow.setTouchMode(true);
			MainCanvas.lettersWindow.kineticScroll = true;
			MainCanvas.lettersWindow.setTouchValue(touchListValue);
		}
		MainCanvas.lettersWindow.setWindowId(7);
		MainCanvas.lettersWindow.showTitle = true;
		MainCanvas.lettersWindow.showScrollbar = true;
		MainCanvas.lettersWindow.cyclic = true;
		MainCanvas.lettersWindow.setWidth(MainCanvas.screenWidth);
		MainCanvas.lettersWindow.setSelectable(true);
		MainCanvas.lettersWindow.setTitle(MainCanvas.currentCaption);
		MainCanvas.lettersWindow.setMarginLeft(-10);
		MainCanvas.lettersWindow.setMarginRight(-10);
		int size;
		if ((size = MessageStore.messages.size()) > MainCanvas.maxStoredEntries) {
			// drop entries flagged "t" until the list fits or none are left
			boolean removing = true;
			while (removing) {
				boolean scanning = true;
				boolean nothingRemoved = true;
				int index = 0;
				int remaining;
				do {
					if (((String) MessageStore.messageFlags.elementAt(index)).equals("t")) {
						MessageStore.messages.removeElementAt(index);
						MessageStore.messageFlags.removeElementAt(index);
						MessageStore.messageIds.removeElementAt(index);
						scanning = false;
						nothingRemoved = false;
					} else {
						index++;
					}
					remaining = MessageStore.messages.size();
					if (index >= remaining) {
						scanning = false;
						removing = false;
					}
				} while (scanning);
				if (nothingRemoved) {
					break;
				}
				if (remaining <= MainCanvas.maxStoredEntries) {
					removing = false;
				}
			}
			size = MessageStore.messages.size();
		}
		int visibleCount = size;
		int totalCount = size;
		if (visibleCount > maxVisibleMessages) {
			visibleCount = maxVisibleMessages;
		}
		FormItem[] items;
		if (Utils.platform == 2) {
			items = new FormItem[totalCount];
		} else {
			items = new FormItem[visibleCount];
		}
		String title = "Входящие сообщения";
		if (MainCanvas.messagesMode == 0) {
			title = "Входящие";
		} else if (MainCanvas.messagesMode == 1) {
			title = "Oтправленые";
		}
		for (int n = 0; n < items.length; n++) {
			items[n] = new FormItem();
			items[n].messageItem = true;
			items[n].fullWidth = true;
			items[n].setWrap(true);
			items[n].setStyle(11);
			items[n].setBordered(false);
			items[n].setColor(MainCanvas.itemColor);
			items[n].setImage(MainCanvas.defaultAvatar);
			items[n].setShowStatus(true);
			items[n].setLineCount(1);
			items[n].setTitle("Ник");
			items[n].setStatus("Текущий статус");
			items[n].setStatusTemplate("Текущий статусffff");
			items[n].type = 7;
			items[n].layout();
		}
		for (int n = 0; n < items.length; n++) {
			if (n >= visibleCount) {
				items[n] = new FormItem();
				items[n].setStyle(19);
				items[n].setMinHeight(11);
				items[n].setPlaceholderKind(0);
				items[n].setPadding(10);
			} else {
				Utils.parseFields((String) MessageStore.messages.elementAt(size - 1 - n), MainCanvas.parsedFields);
				Image image = Utils.loadImage(MainCanvas.parsedFields[1], MainCanvas.parsedFields[3]);
				items[n].setImage(image);
				items[n].showAvatar = true;
				items[n].key = MainCanvas.parsedFields[7];
				items[n].setSubtitle(" ");
				items[n].setAvatarKey(MainCanvas.parsedFields[3]);
				boolean marked;
				if (marked = Utils.updateItemState(MainCanvas.parsedFields[3], items[n])) {
					items[n].type = 29;
				}
				if (MainCanvas.parsedFields[8].equals("2")) {
					items[n].setText(" ");
				} else if (MainCanvas.parsedFields[8].equals("3")) {
					items[n].setText(" ");
				} else {
					items[n].setText(MainCanvas.parsedFields[6]);
				}
				items[n].setTitle(MainCanvas.parsedFields[2]);
				boolean highlighted = true;
				int dataIndex;
				if ((dataIndex = size - 1 - n) >= 0 && dataIndex < MessageStore.messageFlags.size() && ((String) MessageStore.messageFlags.elementAt(dataIndex)).equals("t")) {
					highlighted = false;
				}
				items[n].highlighted = highlighted;
				MainCanvas.parsedFields[5] = "";
				String status;
				if (MainCanvas.parsedFields[5].length() == 0 && (status = Utils.getDefaultStatus()) != null) {
					MainCanvas.parsedFields[5] = status;
				}
				if (MainCanvas.parsedFields[5].length() != 0) {
					String caption = Utils.buildStatusLine(MainCanvas.parsedFields[1], MainCanvas.parsedFields[5]);
					items[n].setCaption(caption);
					String date = formatDate(MainCanvas.parsedFields[4]);
					items[n].setDateText(date);
				} else {
					String caption = new StringBuffer(" (").append(formatDate(MainCanvas.parsedFields[4])).append("):").toString();
					items[n].setCaption(caption);
				}
				items[n].setStatus(null);
				items[n].setStatusTemplate(null);
				if (MainCanvas.parsedFields[8].equals("1")) {
					items[n].type = 27;
					items[n].isLink = true;
				} else if (MainCanvas.parsedFields[8].equals("2")) {
					items[n].setExtraText(MainCanvas.parsedFields[6]);
					items[n].setBadge(MainCanvas.attachmentIcon);
					items[n].setIconRight(true);
					if (marked) {
						items[n].type = 37;
					} else {
						items[n].type = 36;
					}
				} else if (MainCanvas.parsedFields[8].equals("3")) {
					Image badge;
					if (MainCanvas.parsedFields[6].equals("2")) {
						badge = MainCanvas.secondStateIcon;
					} else {
						badge = MainCanvas.firstStateIcon;
					}
					items[n].setBadge(badge);
					items[n].setIconRight(true);
				}
				items[n].layout();
			}
		}
		if (items.length == 0) {
			items = new FormItem[1];
			items[0] = new FormItem();
			items[0].fullWidth = true;
			items[0].setWrap(true);
			items[0].setStyle(2);
			items[0].setBordered(false);
			items[0].setColor(MainCanvas.lettersWindow.getItemColor());
			items[0].setImage(MainCanvas.defaultAvatar);
			items[0].setShowStatus(true);
			items[0].setLineCount(1);
			items[0].setTitle("Ник");
			items[0].setStatus("Текущий статус");
			items[0].setStatusTemplate("Текущий статусffff");
			items[0].type = 7;
			items[0].layout();
			MainCanvas.lettersWindow.setSelectable(false);
		}
		MainCanvas.lettersWindow.setTabsVisible(false);
		int[] ids = new int[items.length];
		for (int n = 0; n < ids.length; n++) {
			ids[n] = size - 1 - n;
		}
		MainCanvas.lettersWindow.setItemsWithIds(items, items.length, ids);
		MainCanvas.lettersWindow.setTitle(title);
		MainCanvas.lettersWindow.setCaption(title);
		MainCanvas.lettersWindow.setPosition(0, MainCanvas.titleBar.getHeight() + MainCanvas.lettersWindow.getTitleHeight());
		MainCanvas.lettersWindow.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.bottomBar.getHeight() - MainCanvas.titleBar.getHeight() - MainCanvas.lettersWindow.getTitleHeight() - MainCanvas.statusBar.getHeight());
		MainCanvas.bottomBar.setMode(7, true, "");
		MainCanvas.bottomBar.setColor(MainCanvas.itemColor);
		MainCanvas.bottomBar.setPosition(0, MainCanvas.screenHeight - MainCanvas.bottomBar.getHeight() - MainCanvas.statusBar.getHeight());
		if (size == 0) {
			MainCanvas.listNotEmpty = false;
			if (Utils.platform != 2) {
				MainCanvas.lettersWindow.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.titleBar.getHeight() - MainCanvas.lettersWindow.getTitleHeight() - MainCanvas.statusBar.getHeight());
			}
			MainCanvas.lettersWindow.moveUp();
			MainCanvas.bottomBar.setMode(12, true, "");
			MainCanvas.bottomBar.visible = false;
		}
		if (Utils.platform == 2) {
			MainCanvas.lettersWindow.moveUp();
		}
	}

	public static void createDownloadsWindow() {
		MainCanvas.downloadsWindow = new ListWindow();
		FormItem[] tabs = new FormItem[2];
		for (int n = 0; n < tabs.length; n++) {
			tabs[n] = new FormItem();
		}
		tabs[0].setShowStatus(false);
		tabs[0].setWrap(true);
		tabs[0].setBackgroundColor(2978633);
		tabs[0].tab = true;
		tabs[1].setShowStatus(false);
		tabs[1].setWrap(true);
		tabs[1].setBackgroundColor(2978633);
		tabs[1].tab = true;
		tabs[0].setPadding(17);
		tabs[1].setPadding(17);
		tabs[1].setTitle("Рекомендуем");
		tabs[0].setTitle("Мое место");
		MainCanvas.downloadsWindow.tabCaption = "Рекомендуем";
		MainCanvas.downloadsWindow.showScrollbar = true;
		MainCanvas.downloadsWindow.cyclic = true;
		MainCanvas.downloadsWindow.setWidth(MainCanvas.screenWidth);
		MainCanvas.downloadsWindow.setSelectable(true);
		MainCanvas.downloadsWindow.setTabs(tabs);
		MainCanvas.downloadsWindow.setMarginLeft(-10);
		MainCanvas.downloadsWindow.setMarginRight(-10);
		FormItem[] items = new FormItem[MainCanvas.downloadTitles.length];
		String title = "Загрузки";
		for (int n = 0; n < items.length; n++) {
			items[n] = new FormItem();
			items[n].clickable = true;
			items[n].fullWidth = true;
			items[n].centered = true;
			items[n].showAvatar = true;
			items[n].setStyle(9);
			items[n].type = 22;
			items[n].setAvatarKey(" ");
			items[n].setWrap(true);
			items[n].setBordered(false);
			items[n].setColor(MainCanvas.downloadsWindow.getItemColor());
			switch (n) {
				case 0:
					items[n].setIcon(MainCanvas.downloadIconMain);
					break;
				case 1:
					items[n].setIcon(MainCanvas.downloadIconMain);
					break;
				case 2:
					items[n].setIcon(MainCanvas.downloadIconSecondary);
					break;
				case 3:
					items[n].setIcon(MainCanvas.downloadIconSecondary);
					break;
				case 4:
					items[n].setIcon(MainCanvas.downloadIconExtra);
					break;
				case 5:
					items[n].setIcon(MainCanvas.downloadIconExtra);
					break;
				case 6:
					items[n].setIcon(MainCanvas.downloadIconOther);
					break;
				case 7:
					items[n].setIcon(MainCanvas.downloadIconOther);
					break;
				case 8:
					items[n].setIcon(MainCanvas.downloadIconOther);
					break;
				case 9:
					items[n].setIcon(MainCanvas.downloadIconMain);
					break;
				case 10:
					items[n].setIcon(MainCanvas.downloadIconMain);
					break;
				default:
					items[n].setIcon(MainCanvas.downloadIconOther);
					break;
			}
			if (n < 9) {
				String itemTitle = MainCanvas.downloadTitles[n];
				items[n].setTitle(itemTitle);
				items[n].wrapTitle = true;
			} else {
				String itemTitle = MainCanvas.downloadTitles[n];
				items[n].style = ItemStyle.ALTERNATE;
				items[n].setTitle(null);
				items[n].setRightAligned(true);
				items[n].setText(itemTitle);
			}
			items[n].layout();
		}
		MainCanvas.downloadsWindow.setMarginRight(9);
		MainCanvas.downloadsWindow.setTabsVisible(true);
		MainCanvas.downloadsWindow.setItems(items, items.length);
		MainCanvas.downloadsWindow.setTitle(title);
		MainCanvas.downloadsWindow.setPosition(0, MainCanvas.titleBar.getHeight() + MainCanvas.downloadsWindow.getTitleHeight());
		MainCanvas.downloadsWindow.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.titleBar.getHeight() - MainCanvas.downloadsWindow.getTitleHeight() - MainCanvas.statusBar.getHeight());
	}

	public static void onPeopleWindowUp() {
		int selected = MainCanvas.peopleWindow.getSelectedIndex();
		int firstVisible = MainCanvas.peopleWindow.getFirstVisible();
		if (Utils.platform == 2) {
			if (!fillNextPeopleWindowUpRow()) {
				MainCanvas.peopleWindow.moveUp();
			}
			return;
		}
		if (firstVisible == 0 && selected == 1) {
			if (!fillNextPeopleWindowUpRow()) {
				MainCanvas.peopleWindow.moveUp();
				return;
			}
			MainCanvas.peopleWindow.setSelection(1, 0);
			return;
		}
		if (selected == 0) {
			if (!fillNextPeopleWindowUpRow()) {
				MainCanvas.peopleWindow.moveUp();
			}
			return;
		}
		MainCanvas.peopleWindow.moveUp();
		if (firstVisible == 1 && selected - firstVisible <= 1 && MainCanvas.peopleWindow.getItemCount() > 0) {
			MainCanvas.peopleWindow.setSelection(1, 0);
		}
		if (selected - firstVisible == 1) {
			MainCanvas.peopleWindow.moveUp();
			MainCanvas.peopleWindow.moveDown();
		}
	}

	public static void onPeopleWindowDown() {
		if (Utils.platform == 2) {
			if (!fillNextPeopleWindowBottomRows(fetchCount)) {
				MainCanvas.peopleWindow.moveDown();
			}
			return;
		}
		boolean filled;
		if (MainCanvas.peopleWindow.getItemCount() - rowOffset == MainCanvas.peopleWindow.getSelectedIndex()) {
			filled = fillNextPeopleWindowBottomRows(fetchCount);
		} else {
			filled = true;
			MainCanvas.peopleWindow.moveDown();
		}
		if (!filled) {
			MainCanvas.peopleWindow.moveDown();
		}
	}

	public static FormItem createPeopleItem(String entry) {
		Utils.log("str_pp");
		Utils.log(entry);
		Utils.parseFields(entry, MainCanvas.parsedFields);
		FormItem[] items = new FormItem[1];
		items[0] = new FormItem();
		items[0].messageItem = true;
		items[0].fullWidth = true;
		items[0].setWrap(true);
		items[0].setStyle(11);
		items[0].setBordered(false);
		items[0].setColor(MainCanvas.itemColor);
		items[0].setImage(MainCanvas.defaultAvatar);
		items[0].setShowStatus(true);
		items[0].setLineCount(1);
		items[0].setTitle("Ник");
		items[0].setStatus("Текущий статус");
		items[0].setStatusTemplate("Текущий статусffff");
		items[0].type = 9;
		items[0].layout();
		String avatarKey;
		if ((avatarKey = MainCanvas.parsedFields[3]) == null) {
			avatarKey = MainCanvas.defaultImageKey;
		}
		Image image = Utils.loadImage(MainCanvas.parsedFields[1], avatarKey);
		items[0].setImage(image);
		items[0].key = MainCanvas.parsedFields[7];
		items[0].showAvatar = true;
		items[0].setSubtitle(MainCanvas.parsedFields[3]);
		items[0].setAvatarKey(MainCanvas.parsedFields[3]);
		items[0].type = 9;
		if (Utils.updateItemState(MainCanvas.parsedFields[3], items[0])) {
			items[0].type = 30;
		}
		items[0].setText(new StringBuffer(String.valueOf(MainCanvas.parsedFields[6])).append(" ").toString());
		items[0].setTitle(MainCanvas.parsedFields[2]);
		MainCanvas.parsedFields[5] = "";
		String status;
		if (MainCanvas.parsedFields[5].length() == 0 && (status = Utils.getDefaultStatus()) != null) {
			MainCanvas.parsedFields[5] = status;
		}
		if (MainCanvas.parsedFields[5].length() != 0) {
			String caption = Utils.buildStatusLine(MainCanvas.parsedFields[1], MainCanvas.parsedFields[5]);
			items[0].setCaption(caption);
			String date = formatDate(MainCanvas.parsedFields[4]);
			items[0].setDateText(date);
		} else {
			String caption = new StringBuffer(" (").append(formatDate(MainCanvas.parsedFields[4])).append("):").toString();
			items[0].setCaption(caption);
		}
		items[0].setStatus(null);
		items[0].setStatusTemplate(null);
		items[0].layout();
		return items[0];
	}

	private static boolean fillNextPeopleWindowUpRow() {
		Utils.log("fillNextIntPeopleWindowUpRow");
		int topIndex = MainCanvas.peopleWindow.getTopDataIndex();
		int size = MainCanvas.peopleEntries.size();
		Utils.logNumber(topIndex);
		Utils.logNumber(size);
		if (++topIndex >= size) {
			return false;
		}
		String entry;
		Utils.parseFields(entry = (String) MainCanvas.peopleEntries.elementAt(topIndex), MainCanvas.parsedFields);
		FormItem item = createPeopleItem(entry);
		MainCanvas.peopleWindow.insertItemTop(item, 1);
		return true;
	}

	private static boolean fillNextPeopleWindowBottomRows(int count) {
		Utils.log("fillNextOutcomingLetteWindowBottomRow");
		int bottomIndex = MainCanvas.peopleWindow.getBottomDataIndex();
		int size = MainCanvas.peopleEntries.size();
		Utils.logNumber(bottomIndex);
		Utils.logNumber(size);
		if (--bottomIndex < 0) {
			return false;
		}
		try {
			int added = 0;
			boolean more = true;
			do {
				String entry = (String) MainCanvas.peopleEntries.elementAt(bottomIndex);
				FormItem item = createPeopleItem(entry);
				MainCanvas.peopleWindow.appendItem(item, -1);
				added++;
				bottomIndex--;
				if (added >= count) {
					more = false;
				}
				if (bottomIndex < 0) {
					more = false;
				}
			} while (more);
			int selected = MainCanvas.peopleWindow.getSelectedIndex();
			int firstVisible = MainCanvas.peopleWindow.getFirstVisible();
			added--;
			int newSelected = selected - added;
			int newFirstVisible = firstVisible - added;
			if (newSelected < 0) {
				newSelected = 0;
			}
			if (newFirstVisible < 0) {
				newFirstVisible = 0;
			}
			MainCanvas.peopleWindow.setSelection(newSelected, newFirstVisible);
		} catch (Exception e) {
			Utils.log(e.toString());
		}
		return true;
	}

	public static void createPeopleWindow() {
		if (MainCanvas.peopleWindow != null) {
			return;
		}
		MainCanvas.peopleWindow = new ListWindow();
		if (Utils.platform == 2) {
			MainCanvas.peopleWindow.touchEnabled = true;
			MainCanvas.peopleWindow.setTouchMode(true);
			MainCanvas.peopleWindow.kineticScroll = true;
			MainCanvas.peopleWindow.setTouchValue(touchListValue);
		}
		MainCanvas.peopleWindow.setWindowId(9);
		MainCanvas.peopleWindow.showTitle = true;
		MainCanvas.peopleWindow.showScrollbar = true;
		MainCanvas.peopleWindow.cyclic = true;
		MainCanvas.peopleWindow.setWidth(MainCanvas.screenWidth);
		MainCanvas.peopleWindow.setSelectable(true);
		MainCanvas.peopleWindow.setTitle(MainCanvas.currentCaption);
		MainCanvas.peopleWindow.setMarginLeft(-10);
		MainCanvas.peopleWindow.setMarginRight(-10);
		for (int count = MainCanvas.peopleEntries.size(); count > MainCanvas.maxStoredEntries; count = MainCanvas.peopleEntries.size()) {
			MainCanvas.peopleEntries.removeElementAt(0);
		}
		int size;
		int rowCount = size = MainCanvas.peopleEntries.size();
		int visibleCount = size;
		if (rowCount > maxVisibleEntries) {
			visibleCount = maxVisibleEntries;
		}
		FormItem[] items;
		if (Utils.platform == 2) {
			items = new FormItem[size];
		} else {
			items = new FormItem[visibleCount];
			rowCount = visibleCount;
		}
		String title = "Входящие сообщения";
		if (MainCanvas.messagesMode == 0) {
			title = "Входящие";
		} else if (MainCanvas.messagesMode == 1) {
			title = "Oтправленые";
		}
		for (int n = 0; n < rowCount; n++) {
			items[n] = new FormItem();
			items[n].messageItem = true;
			items[n].fullWidth = true;
			items[n].setWrap(true);
			items[n].setStyle(11);
			items[n].setBordered(false);
			items[n].setColor(MainCanvas.itemColor);
			items[n].setImage(MainCanvas.defaultAvatar);
			items[n].setShowStatus(true);
			items[n].setLineCount(1);
			items[n].setTitle("Ник");
			items[n].setStatus("Текущий статус");
			items[n].setStatusTemplate("Текущий статусffff");
			items[n].type = 9;
			items[n].layout();
		}
		for (int n = 0; n < rowCount; n++) {
			if (n >= visibleCount) {
				items[n] = new FormItem();
				items[n].setStyle(19);
				items[n].setMinHeight(11);
				items[n].setPlaceholderKind(1);
				items[n].setPadding(10);
			} else {
				Utils.parseFields((String) MainCanvas.peopleEntries.elementAt(size - 1 - n), MainCanvas.parsedFields);
				String avatarKey;
				if ((avatarKey = MainCanvas.parsedFields[3]) == null) {
					avatarKey = MainCanvas.defaultImageKey;
				}
				Image image = Utils.loadImage(MainCanvas.parsedFields[1], avatarKey);
				items[n].setImage(image);
				items[n].key = MainCanvas.parsedFields[7];
				items[n].showAvatar = true;
				items[n].setSubtitle(MainCanvas.parsedFields[3]);
				items[n].setAvatarKey(MainCanvas.parsedFields[3]);
				items[n].type = 9;
				if (Utils.updateItemState(MainCanvas.parsedFields[3], items[n])) {
					items[n].type = 30;
				}
				items[n].setText(new StringBuffer(String.valueOf(MainCanvas.parsedFields[6])).append(" ").toString());
				items[n].setTitle(MainCanvas.parsedFields[2]);
				MainCanvas.parsedFields[5] = "";
				String status;
				if (MainCanvas.parsedFields[5].length() == 0 && (status = Utils.getDefaultStatus()) != null) {
					MainCanvas.parsedFields[5] = status;
				}
				if (MainCanvas.parsedFields[5].length() != 0) {
					String caption = Utils.buildStatusLine(MainCanvas.parsedFields[1], MainCanvas.parsedFields[5]);
					items[n].setCaption(caption);
					String date = formatDate(MainCanvas.parsedFields[4]);
					items[n].setDateText(date);
				} else {
					String caption = new StringBuffer(" (").append(formatDate(MainCanvas.parsedFields[4])).append("):").toString();
					items[n].setCaption(caption);
				}
				items[n].setStatus(null);
				items[n].setStatusTemplate(null);
				items[n].layout();
			}
		}
		if (items.length == 0) {
			items = new FormItem[1];
			items[0] = new FormItem();
			items[0].fullWidth = true;
			items[0].setWrap(true);
			items[0].setStyle(2);
			items[0].setBordered(false);
			items[0].setColor(MainCanvas.peopleWindow.getItemColor());
			items[0].setImage(MainCanvas.defaultAvatar);
			items[0].setShowStatus(true);
			items[0].setLineCount(1);
			items[0].setTitle("Ник");
			items[0].setStatus("Текущий статус");
			items[0].setStatusTemplate("Текущий статусffff");
			items[0].type = 9;
			items[0].layout();
			MainCanvas.peopleWindow.setSelectable(false);
		}
		MainCanvas.peopleWindow.setTabsVisible(false);
		int[] ids = new int[items.length];
		for (int n = 0; n < ids.length; n++) {
			ids[n] = size - 1 - n;
		}
		MainCanvas.peopleWindow.setItemsWithIds(items, items.length, ids);
		MainCanvas.peopleWindow.setTitle(title);
		MainCanvas.peopleWindow.setCaption(title);
		MainCanvas.peopleWindow.setPosition(0, MainCanvas.titleBar.getHeight() + MainCanvas.peopleWindow.getTitleHeight());
		MainCanvas.peopleWindow.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.bottomBar.getHeight() - MainCanvas.titleBar.getHeight() - MainCanvas.peopleWindow.getTitleHeight() - MainCanvas.statusBar.getHeight());
		MainCanvas.bottomBar.setMode(9, true, "");
		MainCanvas.bottomBar.setColor(MainCanvas.itemColor);
		MainCanvas.bottomBar.setPosition(0, MainCanvas.screenHeight - MainCanvas.bottomBar.getHeight() - MainCanvas.statusBar.getHeight());
		if (visibleCount == 0) {
			MainCanvas.listNotEmpty = false;
			if (Utils.platform != 2) {
				MainCanvas.peopleWindow.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.titleBar.getHeight() - MainCanvas.peopleWindow.getTitleHeight() - MainCanvas.statusBar.getHeight());
			}
			MainCanvas.peopleWindow.moveUp();
			MainCanvas.bottomBar.setMode(12, true, "");
			MainCanvas.bottomBar.visible = false;
		}
		if (Utils.platform == 2) {
			MainCanvas.peopleWindow.moveUp();
		}
	}
}
