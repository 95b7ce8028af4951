import java.util.Timer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements Runnable {
	public static MainCanvas instance = null;
	public static AppStart appStart;
	public static int screenWidth;
	public static int screenHeight;
	public static int displayState;
	public static StatusBar statusBar;
	public static MenuPanel menuPanel;
	public static MenuPanel commandPanel;
	public static ItemList currentList;
	private static MessageBox messageBox;
	public static int loadStage = 0;
	public static int statusMode = 1;
	public static TextRenderer textRenderer = null;
	private static DateText clock = new DateText();
	private static int frameCounter = 0;
	public static Timer timer = null;
	public static Image[] icons = null;
	public static Overlay overlay = null;
	public static boolean showInbox = false;
	private static Image inboxIcon = null;
	private int countWidth = -1;
	private int inboxLeft = -1;
	private int inboxX = 0;
	private int countPadding = 2;
	private int badgeY = -1;
	private int badgeX = -1;
	private int badgeTextX = -1;
	public static String dateText = "";
	public static String dateWithYear = null;
	public static String monthYear = null;
	public static String dayOfMonth = null;
	public static int pageNumber = 1;
	public static String pendingQuery = null;
	public static int listMode = 0;
	public static boolean chatActive = false;
	public static boolean soundOn;
	public static String lastCommand;
	public static int selectedIndex;
	private static int pollResult;
	public static int scrollOffset;
	public static ItemList friendList;
	public static ItemList groupList;
	public static ItemList memberList;
	public static boolean chatLocked;
	public static boolean needsRefresh;
	public static boolean membersLoaded;
	public static int scrollPosition;
	public static boolean autoScroll;
	public static int retryCount;
	public static ItemList searchResults;
	public static ItemList chatHistory;
	public static ItemList activeList;
	public static ItemList savedList;
	public static ItemList detailList;
	public static boolean typing;
	public static int typingState;
	public static boolean sending;
	public static boolean receiving;
	private static boolean waitingReply;
	public static String chatTarget;
	public static String[] labels;
	public static String savedTitle;
	public static String profileId;
	public static String profileName;
	public static String profileNickname;
	public static String profileLocation;
	public static String profileSignature;
	public static int returnPage;
	public static int returnState;
	public static int chatReturnState;
	public static int chatReturnPage;
	public static int helpReturnState;
	public static int settingsReturnState;
	public static int missedCount;
	public static String chatTitle;
	private static String chatPeerName;
	private static String chatPeerId;
	private static String chatPeerStatus;
	private static boolean chatPeerOnline;
	public static boolean transferActive;
	public static int scrollY;
	private boolean skipReload = false;
	private static PageView pageView;
	private static FormView formView;
	private String inputText = "";
	private int inputReturnState = 0;
	public static String accountName;
	public static int chatSubMode;
	private static int exitReturnState;
	public static int transferProgress;
	public static int transferReturnState;
	public static int state;
	public static int listReturnState;
	public static int listReturnPage;
	public static int searchReturnState;
	public static int searchReturnPage;
	public static int infoReturnState;
	public static int infoReturnPage;
	public static int optionsReturnState;
	public static int profileReturnState;
	private static String savedProfileName;
	private static String savedProfileNickname;
	private static String savedProfileSignature;
	private static String savedProfileLocation;
	private static String savedProfileId;
	public static int popupReturnState;
	public static int columnCount;
	public static int memberViewList;
	public static int memberViewDetail;
	public static int memberViewEdit;
	private static int memberView;
	public static boolean limitedInput;
	public static int replyType;
	private int menuReturnState = 0;
	private static int clockX;
	private int statusTextColor = 16777215;
	private static long lastPollTime;
	private static long pollInterval;
	private static String elapsedText;
	private static long tickInterval;
	private static long lastTickTime;
	private int clockRight = 0;
	public static ScreenLoader screenLoader;
	public static Image badgeIcon;
	public static String statusText;
	public static AlertManager alertManager;
	public static long onlineTime;
	public static long sessionTime;
	public static int alertState;
	public static ItemList chatList;
	private static boolean showSoftKeys;

	// Handles the back command for the current screen state.
	public final void onBack() {
		// This is cleared before any branch runs, including the branches that only hand the back
		// press to a page or form view.
		ChatService.setBusy(false);
		if (state == 69) {
			state = 8;
			detailList = null;
			refresh();
			return;
		}
		if (state == 67) {
			state = popupReturnState;
			// The conversation page is reloaded only when the chat list has a selection. Otherwise
			// the current page stays.
			if (state == 25 && listMode == 0 && -1 != chatList.getSelectedIndex()) {
				screenLoader.title = chatList.getSelectedTitle();
				screenLoader.load(chatList.getSelectedPage(), true, "");
			}
			refresh();
			return;
		}
		if (state == 66) {
			returnToMain();
			return;
		}
		if (state == 65) {
			discardProfileEdits();
			// Edits are discarded first and then the saved copies are written back, so the saved
			// values win.
			profileName = savedProfileName;
			profileNickname = savedProfileNickname;
			profileSignature = savedProfileSignature;
			profileLocation = savedProfileLocation;
			profileId = savedProfileId;
			state = profileReturnState;
			refresh();
			return;
		}
		if (state == 64) {
			discardProfileEdits();
			state = optionsReturnState;
			refresh();
			return;
		}
		if (state == 62) {
			screenLoader.load(infoReturnPage, true, "");
			state = infoReturnState;
			refresh();
			return;
		}
		if (state == 61) {
			Messenger.pending.clear();
			screenLoader.load(searchReturnPage, true, "");
			state = searchReturnState;
			refresh();
			return;
		}
		if (state == 60) {
			Messenger.pending.clear();
			screenLoader.load(listReturnPage, true, "");
			state = listReturnState;
			refresh();
			return;
		}
		if (state == 50) {
			// While a page view exists, back is handled inside it and state stays 50. Only with no
			// page view does back leave to the main screen.
			if (pageView != null) {
				pageView.goBack();
				return;
			}
			returnToMain();
			return;
		}
		if (state == 54) {
			if (formView != null) {
				formView.goBack();
				return;
			}
			returnToMain();
			return;
		}
		if (state == 53) {
			state = 52;
			refresh();
			return;
		}
		if (state == 52) {
			returnToMain();
			return;
		}
		if (state == 49) {
			returnToMain();
			return;
		}
		if (state == 48) {
			menuPanel.visible = true;
			menuPanel.resetSelection();
			commandPanel.visible = true;
			commandPanel.showDefault();
			state = 0;
			refresh();
			return;
		}
		if (state == 47) {
			menuPanel.visible = true;
			menuPanel.resetSelection();
			commandPanel.visible = true;
			commandPanel.showDefault();
			state = 0;
			refresh();
			return;
		}
		if (state == 46) {
			// The return state is read before it is zeroed on the next lines; reading it
			// afterwards would always give 0.
			int previousState = transferReturnState;
			transferProgress = 0;
			transferReturnState = 0;
			transferProgress = 0;
			transferActive = false;
			activeList = null;
			int shouldRefresh = 1;
			// When the transfer was started from state 24, only returnToMain runs. The refresh and
			// dirty flag below are skipped on that path.
			if (previousState == 24) {
				returnToMain();
				shouldRefresh = 0;
			} else if (previousState == 42) {
				state = returnState;
			} else {
				state = previousState;
			}
			if (shouldRefresh != 0) {
				refresh();
				Messenger.dirty = true;
			}
			return;
		}
		if (state == 42) {
			activeList = null;
			if (ChatService.status == 1) {
				// With status 1, pending entries are kept unless there are more than 10. With any
				// other status they are always cleared.
				if (Messenger.pending.size() > 10) {
					Messenger.pending.clear();
				}
			} else {
				int status = ChatService.status;
				Messenger.pending.clear();
			}
			state = returnState;
			// Returning to 51 makes the saved list active again and rebuilds its layout. savedList
			// must be non-null here, and this path skips the page reload and the dirty flag below.
			if (state == 51) {
				activeList = savedList;
				savedList.reset();
				savedList.layout();
				System.gc();
				refresh();
				return;
			}
			if (state == 25) {
				if (listMode == 0 && -1 != chatList.getSelectedIndex()) {
					screenLoader.title = chatList.getSelectedTitle();
					screenLoader.load(chatList.getSelectedPage(), true, "");
				}
			} else if (state == 14) {
				if (listMode == 0) {
					screenLoader.load(friendList.getSelectedPage(), true, "");
				} else if (listMode == 1) {
					screenLoader.load(groupList.getSelectedPage(), true, "");
				}
			} else {
				screenLoader.load(returnPage, true, "");
			}
			System.gc();
			refresh();
			Messenger.dirty = true;
			return;
		}
		if (state == 51) {
			savedList = null;
			activeList = null;
			state = 25;
			if (state == 25 && listMode == 0 && -1 != chatList.getSelectedIndex()) {
				screenLoader.title = chatList.getSelectedTitle();
				screenLoader.load(chatList.getSelectedPage(), true, "");
			}
			releaseSavedList();
			refresh();
			Messenger.dirty = true;
			return;
		}
		if (state == 41) {
			state = 24;
			commandPanel.showChat();
			refresh();
			return;
		}
		if (state == 40) {
			state = 24;
			commandPanel.showChat();
			refresh();
			return;
		}
		if (state == 36) {
			state = 26;
			scrollY = 0;
			refresh();
			return;
		}
		if (state == 34) {
			state = 14;
			menuPanel.visible = true;
			menuPanel.resetSelection();
			commandPanel.visible = true;
			commandPanel.showDefault();
			refresh();
			return;
		}
		if (state == 33) {
			state = 14;
			scrollY = 0;
			menuPanel.visible = false;
			commandPanel.visible = true;
			commandPanel.showDefault();
			refresh();
			return;
		}
		if (state == 32) {
			state = settingsReturnState;
			// When skipReload is set, returning to state 14 only restores the panels and does not
			// reset the chat or reload page 11.
			if (settingsReturnState == 14) {
				scrollY = 0;
				menuPanel.visible = true;
				menuPanel.resetSelection();
				commandPanel.visible = true;
				commandPanel.showDefault();
				if (!skipReload) {
					// resetChatState may change listMode and chatLocked. Both are saved first and
					// written back, so only the other effects of the reset survive. listMode is
					// put back only after page 11 has loaded.
					int savedListMode = listMode;
					boolean savedChatLocked = chatLocked;
					resetChatState(0);
					chatActive = false;
					chatLocked = savedChatLocked;
					screenLoader.load(11, true, "");
					listMode = savedListMode;
				}
			} else if (settingsReturnState != 26 && settingsReturnState != 25 && settingsReturnState != 18 && settingsReturnState != 15 && settingsReturnState != 17) {
				menuPanel.visible = false;
				commandPanel.visible = true;
				commandPanel.showDefault();
			} else {
				menuPanel.visible = true;
				menuPanel.resetSelection();
				commandPanel.visible = true;
				commandPanel.showDefault();
			}
			refresh();
			return;
		}
		if (state == 31) {
			scrollY = 0;
			state = helpReturnState;
			if (helpReturnState != 26 && helpReturnState != 25 && helpReturnState != 18 && helpReturnState != 15 && helpReturnState != 17) {
				menuPanel.visible = false;
				commandPanel.visible = true;
				commandPanel.showDefault();
			} else {
				menuPanel.visible = true;
				menuPanel.resetSelection();
				commandPanel.visible = true;
				commandPanel.showDefault();
			}
			if (alertState == 16) {
				alertState = 0;
				alertManager.dismiss();
			}
			refresh();
			return;
		}
		if (state == 30) {
			// A return state of 30 would reopen this same input state, so it is mapped to 24.
			if (inputReturnState == 30) {
				inputReturnState = 24;
			}
			state = inputReturnState;
			// && binds tighter than ||, so this reads as "(return to 25 with list mode 0, or
			// return to 67) and input mode 5". The message is sent with no refresh, and state has
			// already been set to inputReturnState.
			if ((inputReturnState == 25 && listMode == 0 || inputReturnState == 67) && InputForm.getInputMode() == 5) {
				ChatService.sendMessage(inputText);
				return;
			}
			if (inputReturnState == 53) {
				Commands.confirmSend(Texts.get(436), inputText, 0, -1, true);
				return;
			}
			if (inputReturnState == 61) {
				Commands.searchUser(inputText);
				return;
			}
			if (inputReturnState == 18) {
				// Reply type 1 and reply type 2 each have their own command. Any other value uses
				// the default reply.
				if (replyType == 1) {
					Commands.replyPublic(inputText);
					return;
				}
				if (replyType == 2) {
					Commands.replyPrivate(inputText);
					return;
				}
				Commands.replyDefault(inputText);
				return;
			}
			if (inputReturnState == 24) {
				menuPanel.visible = true;
				menuPanel.resetSelection();
				commandPanel.visible = true;
				commandPanel.showChat();
			} else if (inputReturnState != 26 && inputReturnState != 25 && inputReturnState != 18 && inputReturnState != 15 && inputReturnState != 17) {
				menuPanel.visible = false;
				commandPanel.visible = true;
				commandPanel.showDefault();
			} else {
				menuPanel.visible = true;
				menuPanel.resetSelection();
				commandPanel.visible = true;
				commandPanel.showDefault();
			}
			if (inputReturnState == 46) {
				int inputType = InputForm.getInputType();
				Texts.get(611);
				if (inputType == 1) {
					String title = Texts.get(611);
					int maxLength = Commands.maxLengthType1;
					Commands.confirmTransfer(title, inputText, inputType, maxLength, true);
					return;
				}
				if (inputType == 4) {
					String title = Texts.get(612);
					int maxLength = Commands.maxLengthType4;
					Commands.confirmTransfer(title, inputText, inputType, maxLength, false);
					return;
				}
			}
			InputForm form = new InputForm(appStart);
			// Unless input is limited or the return state is 24, the label is text 396 or 66
			// followed by labels[4]. The field is masked only when accountName has more than one
			// character, and accountName must be non-null here.
			if (!limitedInput && inputReturnState != 24) {
				if (accountName.length() > 1) {
					form.masked = true;
					form.setLabel(new StringBuffer(String.valueOf(Texts.get(396))).append(labels[4]).toString());
				} else {
					form.setLabel(new StringBuffer(String.valueOf(Texts.get(66))).append(labels[4]).toString());
				}
			} else {
				form.title = Texts.get(193);
				form.setLabel(Texts.get(194));
				form.maxLength = 140;
				// The text is cut to the 140-character limit set just above, so a 150-character
				// text keeps its first 140 characters.
				if (inputText.length() > 140) {
					inputText = inputText.substring(0, 140);
				}
			}
			// The input type 1 and 4 cases for return state 46 have already returned above. Any
			// type other than 2 or 3 keeps text 608 and maxLengthType2. These values replace the
			// label and length set by the branch above.
			if (inputReturnState == 46) {
				int inputType = InputForm.getInputType();
				String label = Texts.get(608);
				int maxLength = Commands.maxLengthType2;
				if (inputType == 2) {
					label = Texts.get(608);
					maxLength = Commands.maxLengthType2;
				} else if (inputType == 3) {
					label = Texts.get(610);
					maxLength = Commands.maxLengthType3;
				}
				form.maxLength = maxLength;
				form.setLabel(label);
				form.setWrapped(true);
				form.title = Texts.get(36);
				form.multiline = true;
			}
			form.setCancelable(true);
			form.setSingleLine(false);
			form.setCallbackId(11);
			form.setText(inputText);
			form.show();
			return;
		}
		if (state == 16) {
			screenLoader.load(0, true, "");
			state = 0;
			menuPanel.visible = true;
			refresh();
			return;
		}
		if (state == 13) {
			state = 12;
			screenLoader.load(9, true, "");
			menuPanel.visible = true;
			refresh();
			return;
		}
		if (state == 23) {
			state = 17;
			screenLoader.load(14, true, "");
			menuPanel.visible = false;
			refresh();
			return;
		}
		if (state == 22) {
			state = 14;
			screenLoader.load(11, true, "");
			menuPanel.visible = false;
			refresh();
			return;
		}
		if (state == 21) {
			state = 15;
			screenLoader.load(11, true, "");
			menuPanel.visible = false;
			refresh();
			return;
		}
		if (state == 20) {
			state = 27;
			screenLoader.load(4, true, "");
			menuPanel.visible = false;
			refresh();
			return;
		}
		if (state == 19) {
			menuPanel.visible = false;
			typingState = 0;
			sending = false;
			receiving = false;
			waitingReply = false;
			Messenger.composing = false;
			SyncState.typingNotified = false;
			typing = false;
			state = chatReturnState;
			Messenger.openChat(chatTarget);
			Messenger.closeChat();
			if (chatReturnState == 25) {
				openConversation();
			} else if (chatReturnState == 14) {
				screenLoader.load(chatReturnPage, true, "");
				screenLoader.title = savedTitle;
				refresh();
			} else if (chatReturnState == 51) {
				savedList.reset();
				savedList.layout();
			}
			resetInputState();
			refresh();
			return;
		}
		if (state == 28) {
			screenLoader.load(7, true, "");
			state = 26;
			menuPanel.visible = true;
			refresh();
			return;
		}
		if (state == 27) {
			state = 25;
			menuPanel.visible = false;
			openConversation();
			return;
		}
		if (state == 12) {
			state = 1;
			menuPanel.visible = true;
			refresh();
			return;
		}
		if (state == 18) {
			returnToMain();
			return;
		}
		if (state == 57) {
			returnToMain();
			return;
		}
		if (state == 17) {
			returnToMain();
			return;
		}
		if (state == 14) {
			scrollPosition = 0;
			needsRefresh = true;
			autoScroll = true;
			pageNumber = 1;
			pendingQuery = null;
			chatTitle = null;
			chatPeerName = null;
			chatPeerId = null;
			chatPeerStatus = null;
			chatPeerOnline = false;
			Messenger.clearMessages();
			Messenger.clearHistory();
			searchResults = null;
			returnToMain();
			return;
		}
		if (state == 15) {
			returnToMain();
			return;
		}
		if (state == 26) {
			Messenger.closeChat();
			returnToMain();
			return;
		}
		if (state == 25) {
			if (listMode == 1 && chatSubMode != 7) {
				if (memberView == memberViewEdit) {
					scrollPosition = 0;
					needsRefresh = true;
					autoScroll = true;
					pageNumber = 1;
					pendingQuery = null;
					scrollPosition = 0;
					memberView = memberViewList;
					membersLoaded = false;
					chatLocked = false;
					memberList = null;
					refresh();
					return;
				}
				if (memberView == memberViewDetail) {
					memberView = memberViewList;
					memberList = null;
					refresh();
					return;
				}
			}
			if (chatSubMode == 7) {
				chatSubMode = 0;
			}
			scrollPosition = 0;
			needsRefresh = true;
			autoScroll = true;
			pageNumber = 1;
			pendingQuery = null;
			Messenger.clearMessages();
			Messenger.clearHistory();
			chatHistory = null;
			returnToMain();
			return;
		}
		if (state == 24) {
			state = 29;
			menuPanel.collapse();
			commandPanel.hide();
			textRenderer.setColor(0);
			// The message box is created only once and then reused by the state 24, 1, 2, 9 and 8
			// branches. Whichever branch builds it first fixes its text and geometry for every
			// later visit. A box first built here (text 512, centred) also shows on a later
			// full-screen visit from state 1, and the reverse holds too.
			if (messageBox == null) {
				String text = Texts.get(512);
				messageBox = new MessageBox();
				messageBox.setText(text);
				messageBox.scrollable = false;
				messageBox.setWrap(true);
				// The box is centred vertically. For example, a 320 px screen gives y 80 and
				// height 160.
				messageBox.setPosition(0, screenHeight / 4);
				messageBox.setSize(screenWidth, screenHeight / 2);
			}
			refresh();
			return;
		}
		if (state == 1) {
			state = 11;
			commandPanel.hide();
			if (messageBox == null) {
				String text = Texts.get(445);
				messageBox = new MessageBox();
				messageBox.setText(text);
				messageBox.scrollable = false;
				messageBox.setWrap(true);
				messageBox.setPosition(0, 0);
				messageBox.setSize(screenWidth, screenHeight);
			}
			refresh();
			return;
		}
		if (state == 29) {
			// Leaving the exit prompt towards state 24 goes to the main screen instead of back to
			// 24.
			if (exitReturnState == 24) {
				returnToMain();
				return;
			}
			menuPanel.visible = true;
			menuPanel.resetSelection();
			commandPanel.visible = true;
			commandPanel.showDefault();
			state = exitReturnState;
			refresh();
			return;
		}
		if (state == 11) {
			state = menuReturnState;
			commandPanel.showMenu();
			refresh();
			return;
		}
		if (state == 2) {
			// The current state (2, 9 or 8) is recorded so that back from state 11 returns here.
			// The state 1 branch does not record it, so state 11 then goes back to whatever
			// menuReturnState last held.
			menuReturnState = state;
			state = 11;
			commandPanel.hide();
			if (messageBox == null) {
				String text = Texts.get(445);
				messageBox = new MessageBox();
				messageBox.setText(text);
				messageBox.scrollable = false;
				messageBox.setWrap(true);
				messageBox.setPosition(0, 0);
				messageBox.setSize(screenWidth, screenHeight);
			}
			refresh();
			return;
		}
		if (state == 3) {
			state = 1;
			commandPanel.showMenu();
			refresh();
			return;
		}
		if (state == 37) {
			state = 24;
			menuPanel.restore();
			commandPanel.showChat();
			refresh();
			return;
		}
		if (state == 9) {
			menuReturnState = state;
			state = 11;
			commandPanel.hide();
			if (messageBox == null) {
				String text = Texts.get(445);
				messageBox = new MessageBox();
				messageBox.setText(text);
				messageBox.scrollable = false;
				messageBox.setWrap(true);
				messageBox.setPosition(0, 0);
				messageBox.setSize(screenWidth, screenHeight);
			}
			refresh();
			return;
		}
		if (state == 8) {
			menuReturnState = state;
			state = 11;
			commandPanel.hide();
			if (messageBox == null) {
				String text = Texts.get(445);
				messageBox = new MessageBox();
				messageBox.setText(text);
				messageBox.scrollable = false;
				messageBox.setWrap(true);
				messageBox.setPosition(0, 0);
				messageBox.setSize(screenWidth, screenHeight);
			}
			refresh();
			return;
		}
		if (state == 4) {
			state = 2;
			menuPanel.visible = true;
			refresh();
			return;
		}
		if (state == 5) {
			state = 2;
			menuPanel.visible = true;
			refresh();
			return;
		}
		if (state == 6) {
			state = 2;
			menuPanel.visible = true;
			refresh();
			return;
		}
	}

	public static void sendStatus() {
		// The flag is set before the command goes out. A null statusText is appended as the text
		// "null".
		SyncState.statusSent = true;
		Messenger.sendCommand(new StringBuffer("10|0|").append(statusText).toString());
	}

	// Refreshes the cached date strings from the current time.
	public static void updateClock() {
		try {
			long now = System.currentTimeMillis();
			clock.setTime(now);
			String date = clock.toString();
			dateText = date;
			// 32 is the space character. The substring from the last space keeps that space, so
			// dateWithYear is characters 4 to 9, then a space, then the final word.
			int lastSpace = date.lastIndexOf(32);
			dateWithYear = new StringBuffer(String.valueOf(dateText.substring(4, 10))).append(dateText.substring(lastSpace)).toString();
			monthYear = new StringBuffer(String.valueOf(dateText.substring(4, 7))).append(dateText.substring(lastSpace)).toString();
			dayOfMonth = dateText.substring(8, 10);
			return;
		} catch (Exception ignored) {
			return;
		}
	}

	// Draws the clock, the inbox counter and the missed-message badge, and triggers periodic polling.
	private void drawStatusBar(Graphics graphics) {
		// Mode 1 draws nothing and leaves all timers and cached dates untouched.
		if (statusMode == 1) {
			return;
		}
		// Style and colour are saved here and restored at the end, so drawing the bar does not
		// change the caller's text settings.
		int savedStyle = textRenderer.getStyle();
		int savedColor = textRenderer.getColor();
		if (Platform.model == 5) {
			textRenderer.setStyle(8);
		} else {
			textRenderer.setStyle(0);
		}
		frameCounter++;
		long now = System.currentTimeMillis();
		// -1 marks an unset time. The first drawn frame only records the time, so the first poll
		// comes one full pollInterval later. Polling happens only from here, so it stops while
		// statusMode is 1.
		if (lastPollTime == -1L) {
			lastPollTime = now;
		} else if (now - lastPollTime > pollInterval) {
			lastPollTime = now;
			pollResult = ChatService.poll();
			SyncState.pollRequested = true;
			SyncState.wake();
			Messenger.send("26|");
		}
		if (lastTickTime == -1L) {
			lastTickTime = now;
		} else if (now - lastTickTime > tickInterval) {
			lastTickTime = now;
		}
		// The same date slicing as in updateClock runs on every frame. Here no exception is
		// caught.
		clock.setTime(now);
		String date = clock.toString();
		dateText = date;
		int lastSpace = date.lastIndexOf(32);
		dateWithYear = new StringBuffer(String.valueOf(dateText.substring(4, 10))).append(dateText.substring(lastSpace)).toString();
		monthYear = new StringBuffer(String.valueOf(dateText.substring(4, 7))).append(dateText.substring(lastSpace)).toString();
		dayOfMonth = dateText.substring(8, 10);
		String timeText = Commands.formatDate(date);
		int timeWidth = textRenderer.stringWidth(timeText);
		int clockLeft = clockX;
		// The clock's right edge is kept so that the model 5 badge can be placed between the clock
		// and the inbox icon.
		clockRight = clockLeft + timeWidth;
		graphics.setColor(statusTextColor);
		statusBar.paint(graphics);
		if (showSoftKeys) {
			commandPanel.paint(graphics);
		}
		textRenderer.setColor(Colors.text);
		textRenderer.drawString(graphics, timeText, clockLeft, 0, 20);
		if (showInbox) {
			int color = textRenderer.getColor();
			int iconWidth = inboxIcon.getWidth();
			// The count has a leading space, and countPadding is added to its width. The icon and
			// count are right-aligned. For example, width 240 with a 12 px icon and a 28 px count
			// gives iconX 200.
			String countText = new StringBuffer(" ").append(String.valueOf(Messenger.inbox.size())).toString();
			countWidth = textRenderer.stringWidth(countText) + countPadding;
			int iconX = screenWidth - iconWidth - countWidth;
			// The non-model-5 badge is right-aligned against this edge, 4 px left of the icon.
			inboxLeft = iconX - 4;
			inboxX = iconX;
			if (Platform.model == 5) {
				graphics.drawImage(inboxIcon, iconX, 0, 20);
			} else {
				int displayType = Platform.getDisplayType();
				int iconY = 1;
				// The icon sits at y 1, or at y 3 on display type 5. Model 5 draws it at y 0.
				if (displayType == 5) {
					iconY = 3;
				}
				graphics.drawImage(inboxIcon, iconX, iconY, 20);
			}
			int textX = iconX + iconWidth;
			textRenderer.setColor(Colors.text);
			textRenderer.drawString(graphics, countText, textX, 0, 20);
			if (missedCount > 0) {
				if (Platform.model == 5) {
					countWidth = 0;
					// On model 5 the badge is centred in the gap between the clock and the icon,
					// and no count is drawn. For example, clockRight 60, inboxX 200 and a 10 px
					// badge give 60 + (140 - 10) / 2 = 125.
					badgeX = clockRight + (inboxX - clockRight - badgeIcon.getWidth()) / 2;
					// The badge is centred vertically. For example, a 20 px bar and a 10 px badge
					// give y 5.
					badgeY = (statusBar.getHeight() - badgeIcon.getHeight()) / 2;
					graphics.drawImage(badgeIcon, badgeX, badgeY, 20);
				} else {
					String missedText = new StringBuffer(" ").append(String.valueOf(missedCount)).append(" ").toString();
					countWidth = textRenderer.stringWidth(missedText);
					// The padded missed count ends at inboxLeft, and the badge icon sits directly
					// left of it.
					badgeTextX = inboxLeft - countWidth;
					badgeX = inboxLeft - badgeIcon.getWidth() - countWidth;
					badgeY = (statusBar.getHeight() - badgeIcon.getHeight()) / 2;
					graphics.drawImage(badgeIcon, badgeX, badgeY, 20);
					textRenderer.drawString(graphics, missedText, badgeTextX, 0, 20);
				}
			}
			// This puts back the colour read before the inbox was drawn.
			textRenderer.setColor(color);
			// elapsedText is updated only while the inbox counter is shown.
			elapsedText = Platform.formatDuration(onlineTime + sessionTime);
		}
		textRenderer.setStyle(savedStyle);
		textRenderer.setColor(savedColor);
	}
}
