import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EventsMenu {

	public static int fetchCount = 1;

	public static int scrollStep = 1;

	public static Vector onlineFriends = new Vector();
	public static Vector pendingItems = new Vector();

	public static int mode = 2;

	public static int initialScroll = 0;

	public static int maxVisibleEntries = 7;

	public static int bottomRowMode = 2;

	public static int maxVisibleMessages = 7;

	public static int itemLimit = 6;

	public static int batchSize = 1;

	public static void createLabel(String message, int maxSize, Image image,
								boolean longString) {

		AppState.backCount = 0;
		AppState.errorCode = maxSize;

		TextBox label = new TextBox();

		if (image != null) {
			label.setImageMode(true);
			label.setImage(image);
			label.setFontColor(0);
			label.roundedFrame = true;
			label.setText(message);
			label.setBackgroundColor(255);
			label.resetGradientColor(16777215);
			label.setBackdropEnabled(true);
			label.setHorizontallyCentered(true);
			label.setAutoSize(true);
			label.enableClamp(true);
			label.setPosition(AppState.labelX, AppState.labelY);
			label.layoutText(AppState.textX, AppState.textY);
			label.setScrollbarReserved(false);
		} else {
			label.setFontColor(0);
			label.resetFirstLineMarked();
			label.disableAutoScroll();
			label.roundedFrame = true;
			label.setText(message);
			label.setBackgroundColor(255);
			label.resetGradientColor(16777215);
			label.setBackdropEnabled(true);
			label.setHorizontallyCentered(true);
			label.setAutoSize(true);
			label.enableClamp(true);
			label.setPosition(AppState.labelX, AppState.labelY);
			label.layoutText(AppState.textX, AppState.textY);
		}
		if (longString) {
			label.setScrollbarReserved(false);
			label.setHorizontallyCentered(false);
			label.richText = true;
		}

		AppState.dialog = label;
	}

	public static void configureLabel(TextBox label, String buffer,
								String nickname) {

		AppState.canSend = true;
		label.richText = true;
		label.extraFlag = true;
		label.bordered = false;
		label.setTitleVisible(true);
		label.setTitle(nickname);
		label.setTitleHeight(AppState.titleHeight);
		label.setHorizontallyCentered(false);
		label.setText(buffer);
		label.setPosition(0, AppState.topBar.getBarHeight() + label.getTitleHeight());
		label.layoutText(AppState.screenWidth, AppState.screenHeight - AppState.topBar.getBarHeight()
				- label.getTitleHeight() - AppState.bottomBar.getBarHeight());
		label.setScrollbarReserved(false);
	}

	public static void drawTab(Graphics g, String buffer, boolean isActive,
							int top, int width, int height, boolean timeEstimated, FontRenderer fontController) {
		int oldColor = g.getColor();
		int oldTextColor = fontController.getTextColor();
		int oldFontType = fontController.getFontStyle();

		if (isActive) {
			fontController.setFontStyle(1);

			fontController.setTextColor(0);
		} else {
			fontController.setFontStyle(0);
			fontController.setTextColor(0);
		}

		// the tab is centered on the canvas, the text is centered inside the tab
		int slot = (width - fontController.measureFormatted(buffer)) / 2;
		int left = (AppState.canvasWidth - width) / 2;
		int xOffset = left + slot;
		int textY = top + (height - fontController.getFontHeight()) / 2;
		if (isActive) {

			Painter.drawGradient(g, AppState.selectedColorA, AppState.selectedColorB,
					left, top, width, height, 0, 0);

			g.setColor(AppState.textColor);

			g.drawLine(left + 1, top, left + width - 2, top);

			g.drawLine(left, top + 1, left, top + height - 2);

			g.drawLine(left + width - 1, top + 1, left + width - 1, top + height - 2);

			g.drawLine(left + 1, top + height - 1, left + width - 2, top + height - 1);

		} else {
			Painter.drawGradient(g, AppState.unselectedColorA, AppState.backgroundColor3,
					left, top, width, height, 0, 0);
		}

		fontController.drawString(g, buffer, xOffset, textY,
				Graphics.TOP | Graphics.LEFT);
		fontController.setFontStyle(oldFontType);
		fontController.setTextColor(oldTextColor);
		g.setColor(oldColor);
	}

	private static void setDefaultLabels() {
		AppState.inboxTitle = "\u0412\u0441\u0435";
		AppState.outgoingCaption = "\u0414\u0440\u0443\u0436\u0431\u0430";
	}

	public static void setIncomingLabels() {

		if (AppState.screenId == 15) {

			if (AppState.menuIndex == 0) {
				setDefaultLabels();
				AppState.selectedIndex = -1;
				return;
			}

			if (AppState.menuIndex == 1) {
				setDefaultLabels();
				AppState.selectedIndex = -1;
				return;
			}

		} else if (AppState.screenId == 26) {

			if (AppState.menuIndex == 0) {

				AppState.selectedIndex = -1;
				if (Utils.columnCount == 5) {

					AppState.inboxTitle = "\u0412\u0445.";
					AppState.outgoingCaption = "\u041e\u0442\u043f\u0440.";
					return;
				} else if (Utils.columnCount == 2) {

					AppState.inboxTitle = "\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0435";
					AppState.outgoingCaption = "\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043d\u044b\u0435";
					return;
				} else {

					AppState.inboxTitle = "\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0435";
					AppState.outgoingCaption = "\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043d\u044b\u0435";
					return;
				}
			}

			if (AppState.menuIndex == 1) {

				AppState.selectedIndex = -1;
				if (Utils.columnCount == 5) {

					AppState.inboxTitle = "\u0412\u0445.";
					AppState.outgoingCaption = "\u041e\u0442\u043f\u0440.";
					return;
				} else if (Utils.columnCount == 2) {

					AppState.inboxTitle = "\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0435";
					AppState.outgoingCaption = "\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d.";
					return;
				} else {

					AppState.inboxTitle = "\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0435";
					AppState.outgoingCaption = "\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043d\u044b\u0435";
					return;
				}
			}
		} else if (AppState.screenId == 25) {

			AppState.selectedIndex = -1;
		}
	}

	public static void setFriendsLabels() {
		boolean wouldHack = false;
		if (AppState.screenId == 14) {
			wouldHack = true;
		}
		if (AppState.pageCount != 1 && !wouldHack) {

			if (AppState.pageCount == 2) {

				if (Utils.columnCount == 5) {

					AppState.selectedIndex = -1;
					AppState.inboxTitle = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440.";
					AppState.outgoingCaption = "\u0412\u0445\u043e\u0434";
					AppState.currentChatName = " ";
				} else {

					if (AppState.menuIndex == 0) {

						AppState.selectedIndex = -1;
						AppState.inboxTitle = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f";
					}

					else if (AppState.menuIndex == 1) {

						AppState.selectedIndex = -1;
						AppState.inboxTitle = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f";
					} else if (AppState.menuIndex == 2) {

						AppState.selectedIndex = -1;
						AppState.inboxTitle = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440.";
					}

					AppState.outgoingCaption = "\u0412\u0445\u043e\u0434";
					AppState.currentChatName = " ";
				}

			}

		} else if (Utils.columnCount == 5) {

			AppState.selectedIndex = -1;
			AppState.inboxTitle = "\u0412 \u0441\u0435\u0442\u0438";
			AppState.outgoingCaption = "\u041e\u0444\u0444.";
			AppState.currentChatName = "\u041f\u043e\u0438\u0441\u043a";
		} else {

			if (AppState.menuIndex == 0) {

				AppState.selectedIndex = -1;
				if (Utils.columnCount == 1) {
					AppState.inboxTitle = "\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u043d\u043b\u0430\u0439\u043d";
					AppState.outgoingCaption = "\u041e\u0444\u043b\u0430\u0439\u043d";
					AppState.currentChatName = "\u041f\u043e\u0438\u0441\u043a";
					return;
				}
				if (Utils.columnCount == 2) {

					AppState.inboxTitle = "\u0414\u0440. \u043e\u043d\u043b\u0430\u0439\u043d";
					AppState.outgoingCaption = "\u041e\u0444\u043b\u0430\u0439\u043d";
					AppState.currentChatName = "\u041f\u043e\u0438\u0441\u043a";
					return;
				} else {

					AppState.inboxTitle = "\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u043d\u043b\u0430\u0439\u043d";
					AppState.outgoingCaption = "\u041e\u0444\u043b\u0430\u0439\u043d";
					AppState.currentChatName = "\u041f\u043e\u0438\u0441\u043a";
					return;
				}
			}

			if (AppState.menuIndex == 1) {

				AppState.selectedIndex = -1;
				if (Utils.columnCount == 1) {

					AppState.inboxTitle = "\u041e\u043d\u043b\u0430\u0439\u043d";
					AppState.outgoingCaption = "\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u0444\u043b\u0430\u0439\u043d";
					AppState.currentChatName = "\u041f\u043e\u0438\u0441\u043a";
					return;
				}
				if (Utils.columnCount == 2) {

					AppState.inboxTitle = "\u041e\u043d\u043b\u0430\u0439\u043d";
					AppState.outgoingCaption = "\u0414\u0440. \u043e\u0444\u043b\u0430\u0439\u043d";
					AppState.currentChatName = "\u041f\u043e\u0438\u0441\u043a";
					return;
				} else {

					AppState.inboxTitle = "\u041e\u043d\u043b\u0430\u0439\u043d";
					AppState.outgoingCaption = "\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u0444\u043b\u0430\u0439\u043d";
					AppState.currentChatName = "\u041f\u043e\u0438\u0441\u043a";
					return;
				}
			}

			if (AppState.menuIndex == 2) {

				AppState.selectedIndex = -1;
				if (Utils.columnCount == 1) {

					AppState.inboxTitle = "\u041e\u043d\u043b\u0430\u0439\u043d";
					AppState.outgoingCaption = "\u041e\u0444\u043b\u0430\u0439\u043d";
					AppState.currentChatName = "\u041f\u043e\u0438\u0441\u043a \u0434\u0440\u0443\u0437\u0435\u0439";
					return;
				}
				if (Utils.columnCount == 2) {

					AppState.inboxTitle = "\u041e\u043d\u043b\u0430\u0439\u043d";
					AppState.outgoingCaption = "\u041e\u0444\u043b\u0430\u0439\u043d";
					AppState.currentChatName = "\u041f\u043e\u0438\u0441\u043a \u0434\u0440.";
					return;
				} else {

					AppState.inboxTitle = "\u041e\u043d\u043b\u0430\u0439\u043d";
					AppState.outgoingCaption = "\u041e\u0444\u043b\u0430\u0439\u043d";
					AppState.currentChatName = "\u041f\u043e\u0438\u0441\u043a \u0434\u0440\u0443\u0437\u0435\u0439";
					return;
				}
			}
		}
	}

	public static void setCenteredTitle(String buffer) {
		AppState.firstMenuItem = buffer;
		AppState.nickname = buffer;
		if (AppState.helpView != null) {
			AppState.helpView.setText(new StringBuffer().append(AppState.nickname).append(" ")
					.toString());
		}
		int hh = AppState.canvasWidth / 2;
		AppState.firstMenuItemX = hh - AppState.font.measureFormatted(AppState.firstMenuItem) / 2;
	}

	public static void setTimeRange(String buffer) {
		AppState.ageLabel = buffer;
		AppState.firstName = buffer;
		String buffer2 = buffer;
		if (AppState.firstName.equals("60...")) {

			AppState.firstName = "60-120";
			buffer2 = "60...";
		} else if (AppState.firstName.equals("...")) {

			AppState.firstName = "0-120";
			buffer2 = "...";
		}

		if (AppState.helpView != null) {
			AppState.helpView.setText(new StringBuffer().append(buffer2).append(" ").toString());
		}
		int hh = AppState.canvasWidth / 2;
		AppState.itemCount = hh - AppState.font.measureFormatted(AppState.ageLabel) / 2;

	}

	public static void setPlaceText(String buffer) {

		if (AppState.screenId == 25) {
			AppState.fromLabel = buffer;
			AppState.lastName = buffer;
			if (AppState.helpView != null) {
				AppState.helpView.setText(new StringBuffer().append(AppState.lastName).append(" ")
						.toString());
			}
			if (AppState.lastName.length() == 0) {
				AppState.fromLabel = "\u041E\u0442\u043A\u0443\u0434\u0430";
			}
			int hh = AppState.canvasWidth / 2;
			AppState.selectedFriend = AppState.font.measureFormatted(AppState.fromLabel);
			AppState.selectedErotic = hh - AppState.selectedFriend / 2;

		} else if (AppState.screenId == 9 || AppState.screenId == 46) {

			AppState.townName = buffer;

			if (AppState.screenId == 46) {
				AppState.battlePanel.setText(new StringBuffer().append(AppState.townName).append(
						" ").toString());
			} else {
				AppState.confirmOption.setText(new StringBuffer().append(AppState.townName).append(
						" ").toString());
			}

		}
	}

	public static void scrollLettersDown() {

		boolean wasAdded = false;
		Utils.logString("writeNewLetterWindow_scroll_DOWN");

		int size = AppState.mainMenu.getSize();
		int offset = AppState.mainMenu.getOffset();
		Utils.logInt(size);
		Utils.logInt(offset);

		if (offset == 0 && size == 1) {

			wasAdded = fillNextIncomingUpRow();

			if (!wasAdded) {

				AppState.mainMenu.removeFirst();

				return;
			}
			AppState.mainMenu.setOffsets(1, 0);
			return;

		} else if (size == 0) {

			wasAdded = fillNextIncomingUpRow();

			if (!wasAdded) {

				AppState.mainMenu.removeFirst();
			}

			return;
		}

		AppState.mainMenu.removeFirst();

		if (offset == 1 && size - offset <= 1 && AppState.mainMenu.getMaxIndex() > 0) {

			AppState.mainMenu.setOffsets(1, 0);
		}

		if (size - offset == 1) {

			AppState.mainMenu.removeFirst();
			AppState.mainMenu.focusFirst();
			return;
		}
	}

	private static boolean fillNextIncomingUpRow() {

		boolean result = true;
		String str;
		Utils.logString("fillNextIncomingLetteWindowUpRow");

		int al = AppState.mainMenu.getFocusIndex();
		int vectorSize = MessageStore.messageBodies.size();
		Utils.logInt(al);
		Utils.logInt(vectorSize);
		al++;

		if (al >= vectorSize) {

			result = false;
		} else {

			str = (String) MessageStore.messageBodies.elementAt(al);
			Utils.splitFields15(str, AppState.menuValues);

			ListItem item = buildLetterItem(str, al);

			AppState.mainMenu.insertItem(item, 1);
		}

		return result;
	}

	public static void refillLetterWindow() {
		int al = AppState.mainMenu.getMaxIndex();
		al -= bottomRowMode;

		boolean result = true;
		if (al == AppState.mainMenu.getSize()) {

			result = fillNextIncomingBottomRow(batchSize);
		} else {

			AppState.mainMenu.focusFirst();
		}

		if (!result) {

			AppState.mainMenu.focusFirst();
		}
	}

	private static boolean fillNextIncomingBottomRow(int rowIcs) {

		Utils.logString("fillNextInccomingLetteWindowBottomRow");
		int addedindex = AppState.mainMenu.getItemCount();
		int vectorSize = MessageStore.messageBodies.size();

		Utils.logInt(addedindex);
		Utils.logInt(vectorSize);

		addedindex--;

		if (addedindex < 0) {
			return false;
		}

		try {
			int iterationsCounter = 0;
			boolean canIterate = true;

			// add up to rowIcs older letters, going backwards through the list
			do {

				String str = (String) MessageStore.messageBodies.elementAt(addedindex);

				ListItem item = buildLetterItem(str, addedindex);

				AppState.mainMenu.replaceItem(item, -1);

				iterationsCounter++;
				addedindex--;

				canIterate = iterationsCounter < rowIcs;
				if (addedindex < 0) {
					canIterate = false;
				}

			} while (canIterate);

			int size = AppState.mainMenu.getSize();
			int offset = AppState.mainMenu.getOffset();

			iterationsCounter--;

			size -= iterationsCounter;

			offset -= iterationsCounter;

			if (size < 0) {
				size = 0;
			}
			if (offset < 0) {
				offset = 0;
			}

			AppState.mainMenu.setOffsets(size, offset);

		} catch (Exception e) {
			Utils.logString(e.toString());
		}

		return true;
	}

	public static ListItem buildLetterItem(String str,
											 int addedindex) {
		ListItem[] windowItem = null;

		String str_pp = str;
		Utils.logString("str_pp");
		Utils.logString(str_pp);
		Utils.splitFields15(str_pp, AppState.menuValues);

		windowItem = new ListItem[1];
		windowItem[0] = new ListItem();

		windowItem[0].boldFlag = true;
		windowItem[0].hasSecond = true;
		windowItem[0].setHeight(true);
		windowItem[0].setItemType(11);
		windowItem[0].setFlat(false);
		windowItem[0].setWidth(AppState.canvasWidth);
		windowItem[0].setImage(AppState.myAvatar);
		windowItem[0].setHasImage(true);
		windowItem[0].setUnderline(1);
		windowItem[0].setText("\u041d\u0438\u043A");
		String receivedText = "\u0422\u0435\u043A\u0443\u0449\u0438\u0439 \u0441\u0442\u0430\u0442\u0443\u0441";
		windowItem[0].setHint(receivedText);

		String viewDescription = new StringBuffer().append(receivedText).append("ffff")
				.toString();

		windowItem[0].setFooter(viewDescription);

		windowItem[0].kind = 7;

		windowItem[0].updateHeight();

		Image userPic = Utils.setGenderAndGetIcon(AppState.menuValues[1], AppState.menuValues[3]);

		windowItem[0].setImage(userPic);

		windowItem[0].selectedFlag = true;

		windowItem[0].tooltip = AppState.menuValues[7];

		String nameStr = " ";
		windowItem[0].setExtra(nameStr);

		String avatar_uid_str = AppState.menuValues[3];
		windowItem[0].setExtraTwo(avatar_uid_str);

		boolean isSpecialAvatar = Utils.applyProfileFlag(
				AppState.menuValues[3], windowItem[0]);
		if (isSpecialAvatar) {

			windowItem[0].kind = 29;
		}

		if (AppState.menuValues[8].equals("2")) {

			windowItem[0].setCaption(" ");
		} else if (AppState.menuValues[8].equals("3")) {

			windowItem[0].setCaption(" ");
		} else {

			String nickname = new StringBuffer().append(AppState.menuValues[6]).append(" ")
					.toString();

			windowItem[0].setCaption(nickname);
		}

		windowItem[0].setText(AppState.menuValues[2]);

		boolean markFlag = true;

		if (addedindex >= 0 && addedindex < MessageStore.messageRead.size()) {
			String value = (String) MessageStore.messageRead.elementAt(addedindex);

			if (value.equals("t")) {
				markFlag = false;
			}
		}

		windowItem[0].markFlag = markFlag;

		AppState.menuValues[5] = "";
		String ageStr;

		if (AppState.menuValues[5].length() == 0) {

			ageStr = Utils.emptyString();

			if (ageStr != null) {
				AppState.menuValues[5] = ageStr;
			}
		}

		if (AppState.menuValues[5].length() != 0) {

			ageStr = Utils.ageSuffixWithGender(
					AppState.menuValues[1], AppState.menuValues[5]);
			windowItem[0].setSecondText(ageStr);

			String descr = pastTenseByGender(AppState.menuValues[4]);
			windowItem[0].setBottomText(descr);
		} else {

			ageStr = new StringBuffer().append(" (").append(
					pastTenseByGender(AppState.menuValues[4])).append("):")
					.toString();
			windowItem[0].setSecondText(ageStr);
		}

		windowItem[0].setHint(null);
		windowItem[0].setFooter(null);

		if (AppState.menuValues[8].equals("1")) {

			windowItem[0].kind = 27;

			windowItem[0].focused = true;
		} else if (AppState.menuValues[8].equals("2")) {

			windowItem[0].splitValue(AppState.menuValues[6]);
			windowItem[0].setThumb(AppState.presentIconB);

			windowItem[0].showBadge(true);

			if (isSpecialAvatar) {

				windowItem[0].kind = 37;
			} else {

				windowItem[0].kind = 36;
			}

		} else if (AppState.menuValues[8].equals("3")) {

			Image thumb = null;

			if (AppState.menuValues[6].equals("2")) {

				thumb = AppState.thumbIcon;
			} else {

				thumb = AppState.thumbUpIcon;
			}

			windowItem[0].setThumb(thumb);

			windowItem[0].showBadge(true);
		}

		windowItem[0].updateHeight();

		return windowItem[0];
	}

	public static void scrollLettersUp() {

		if (Utils.selectedIndex == 2) {
			return;
		}

		int size = 0;
		size = AppState.mainMenu.getSize();

		if (size == -1) {

			AppState.mainMenu = null;
			EventsMenu.showRecentList();

			// try a few times to bring the rebuilt list back to the same state
			int al = 0;
			while (-1 != AppState.mainMenu.getSize()) {

				AppState.mainMenu.removeFirst();
				al++;
				if (al > 5) {
					break;
				}
			}

			if (-1 == AppState.mainMenu.getSize()) {

				AppState.needsRedraw = false;

				AppState.mainMenu.setPosition(AppState.screenWidth, AppState.screenHeight - AppState.topBar.getBarHeight()
						- AppState.mainMenu.getHeightPx() - AppState.bottomBar.getBarHeight());

				AppState.commandHandler.handleCommand(12, true, "");
			}

		} else {

			int currIndex = AppState.mainMenu.getFocusIndex();
			size = AppState.mainMenu.getSize();
			int items = MessageStore.messageBodies.size();
			if (currIndex == items - 2) {

				if (size == 0) {

					AppState.mainMenu = null;
					EventsMenu.showRecentList();

					AppState.mainMenu.focusFirst();

					if (-1 == AppState.mainMenu.getSize()) {

						AppState.needsRedraw = false;

						AppState.mainMenu.setPosition(AppState.screenWidth, AppState.screenHeight - AppState.topBar.getBarHeight()
								- AppState.mainMenu.getHeightPx() - AppState.bottomBar.getBarHeight());

						AppState.commandHandler.handleCommand(12, true, "");
					}

				}
			}
		}
	}
}
