/*
 * Static helpers that turn user input into screen changes for the app, working almost entirely
 * through static fields of MainCanvas. The response handlers read the action picked in
 * MainCanvas.actionMenu and copy the selected row of one list (id, title, name, value) into
 * MainCanvas's shared selected* fields. They then set return screens and switch currentScreen, or
 * open an InputScreen, a chat or a confirmation prompt. Touch code sets reference points in
 * setTouchPoint or handleTouchEvent, then handleDrag compares later positions against them. Taps
 * and drags become MainCanvas.keyPressed calls or list selections, followed by
 * MainCanvas.restartGame to repaint. Profile saving, chat opening and present browsing queue
 * pipe-joined commands on FriendSyncThread and start the load thread with a loadTask code.
 */
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TouchInputHandler
{
    // Slots of MainCanvas.editFields used when opening a chat or a message
    private static final int iProfileEditBrandID = 3;
    /**
     * Slot that receives the selected item's title; the "Сообщение " input title is then built
     * from this slot, so it must be written before setTitle is called.
     */
    private static final int iProfileEditNameID = 4;
    /**
     * Slot that receives the selected row's name (getSelectedName) when a chat window is opened.
     */
    private static final int iProfileEditNickName = 6;
    /**
     * Slot that receives the selected row's value when a chat window is opened; a null value is
     * replaced by a single space before the chat window is shown.
     */
    private static final int iProfileEditAboutSelId = 9;

    public static int scrollStepX = 1;
    public static int scrollStepY = 1;

    public static Hashtable cache = new Hashtable();
    public static Hashtable cacheIndex = new Hashtable();

    /**
     * Step added to or taken from MainCanvas.week by scrollForward and scrollBack; months always
     * move by one.
     */
    private static int scrollStep = 2;
    // [0] - item selected, [1] - item activated
    private static boolean[] clickResult = new boolean[2];
    /**
     * First of three reference points in handleDrag. It moves only after a jump larger than
     * dragThresholdX or dragThresholdY, so a slow drag builds up until it passes 30 pixels; only
     * then does it count as one horizontal step.
     */
    private static int lastTouchX;
    private static int lastTouchY;
    /**
     * Set on every handleDrag call: true when the new x lies right of lastTouchX, compared before
     * lastTouchX is moved.
     */
    private static boolean dragRight;
    /**
     * Pixel distance that must be exceeded (strictly greater) before handleDrag treats the motion
     * as a horizontal or vertical step; e.g. a 30-pixel move does not count, 31 does.
     */
    private static int dragThresholdX = 30;
    private static int dragThresholdY = 30;
    /**
     * Second, finer reference point used for vertical scrolling; reset to the tap point by
     * setTouchPoint and handleTouchEvent, and moved in handleDrag once the move passes
     * anchorThresholdX or anchorThresholdY.
     */
    private static int anchorX;
    private static int anchorY;
    /**
     * True when the current touch is at or above the anchor (touchY not greater than anchorY),
     * evaluated before the anchor moves.
     */
    private static boolean dragUp;
    /**
     * Start at 5 pixels, but updateSensitivity overwrites both thresholds with the same computed
     * value.
     */
    private static int anchorThresholdX = 5;
    private static int anchorThresholdY = 5;
    /**
     * Third reference point, moved in handleDrag once the finger travels more than moveThresholdX
     * or moveThresholdY; the touch-start methods do not reset it.
     */
    private static int lastX;
    private static int lastY;
    private static int moveThresholdX = 3;
    private static int moveThresholdY = 3;
    public static boolean touchActive = false;
    /**
     * Divisor in updateSensitivity; e.g. MainCanvas.maxWeek 60 and length 10 give (60 - 10) / 5 =
     * 10 pixels for both anchor thresholds.
     */
    private static int sensitivityDivisor = 5;

    /**
     * Carries out the action chosen in actionMenu for screen 14, picking the list by currentTab:
     * firstTabList for 0, secondTabList for 1, friendList for 2. Any other screen or tab falls
     * through and returns false. Vote actions are tried first. The result is true only when a
     * branch sets handled, so the message-input, present and SMS branches return false even though
     * they open another screen.
     */
    public static boolean handleResponse()
    {
        boolean handled = false;

        // A mode of -1 ends the call before any shared state changes, including
        // listProfileRequest.
        if (-1 == MainCanvas.actionMenu.getMode())
        {
            return false;
        }

        // Cleared on every call that gets past the mode check; only the action-22 branches of tabs
        // 0 and 1 set it back to true.
        MainCanvas.listProfileRequest = false;

        if ((MainCanvas.currentScreen == 14) && (MainCanvas.currentTab == 0))
        {
            // A negative size returns false before any action runs; a size of zero passes and the
            // branches below still read the selection.
            if (MainCanvas.firstTabList.getSize() < 0)
            {
                return false;
            }

            // handleVoteRequestFrom consumes actions 27 and 28 itself and returns true for them,
            // so those codes never reach the branches below.
            if (handled = handleVoteRequestFrom(MainCanvas.firstTabList))
            {
                return handled;
            }

            // Actions 20, 4 and 7 share one path: a message input addressed to the selected row.
            if ((20 == MainCanvas.actionMenu.getSelectedAction())||(4 == MainCanvas.actionMenu.getSelectedAction())||(7 == MainCanvas.actionMenu.getSelectedAction()))
            {
                if (MainCanvas.firstTabList.getSize() < 0)
                {
                    return handled;
                }

                // An empty messageAddress keeps this input off the address path; action 10 on the
                // friends tab fills it from getSelectedDetail instead.
                MainCanvas.messageAddress = "";

                MainCanvas.messageSent = false;
                // The screen is configured fully and only shown at the end, after recipientId and
                // the edit-field slots are set.
                InputScreen message = new InputScreen(MainCanvas.midlet);

                // recipientId is written twice; the final value comes from editFields slot 3,
                // which holds the same selected id.
                MainCanvas.recipientId = MainCanvas.firstTabList.getSelectedId();
                MainCanvas.editFields[iProfileEditNameID] = MainCanvas.firstTabList.getSelectedTitle();
                MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.firstTabList.getSelectedId();
                MainCanvas.recipientId = MainCanvas.editFields[iProfileEditBrandID];

                // StringBuffer joins the prefix with the title from slot 4; a null title is
                // appended as the text "null".
                message.setTitle(new StringBuffer("Сообщение ").append(MainCanvas.editFields[iProfileEditNameID]).toString());
                message.enableSmiles(true);
                message.disableTranslit(false);
                // Message inputs in this class use screen type 11; the password input in
                // onProfileWindowClick uses type 1.
                message.setScreenType(11);
                message.setText("");
                message.show();
            }
            else if (22 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Remembers screen 14 so the profile screen has somewhere to return to.
                MainCanvas.profileReturnScreen = MainCanvas.currentScreen;
                MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
                MainCanvas.selectedItemId = MainCanvas.firstTabList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.firstTabList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.firstTabList.getSelectedTitle();
                MainCanvas.selectedName = MainCanvas.firstTabList.getSelectedName();
                MainCanvas.selectedValue = MainCanvas.firstTabList.getSelectedValue();
                // Only the tab 0 and tab 1 profile branches store getSize() into selectedIndex;
                // the other handlers leave it as it was.
                MainCanvas.selectedIndex = MainCanvas.firstTabList.getSize();
                // The "1" check runs after every selected* field has been overwritten, so they
                // keep the new row even when false is returned and no screen opens.
                if ("1".equals(MainCanvas.selectedUserId))
                {
                    return false;
                }

                handled = true;

                // Set only after the "1" check, so a rejected row leaves the flag cleared from the
                // top of the method.
                MainCanvas.listProfileRequest = true;
                MainCanvas.prepareProfileScreen();
                MainCanvas.leftSoftKey.visible = true;
                MainCanvas.leftSoftKey.setConfirmLabel();
                MainCanvas.rightSoftKey.visible = true;
                MainCanvas.rightSoftKey.setCancelLabel();

                // Soft-key labels are set before the screen switch so the next paint shows confirm
                // and cancel.
                MainCanvas.currentScreen = 32;
            }
            else if (21 == MainCanvas.actionMenu.getSelectedAction())
            {
                handled = true;

                // Both return screens are set to 14 before the chat screen is entered.
                MainCanvas.chatReturnScreen = MainCanvas.currentScreen;
                MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

                MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
                MainCanvas.selectedItemId = MainCanvas.firstTabList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.firstTabList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.firstTabList.getSelectedTitle();
                MainCanvas.selectedName = MainCanvas.firstTabList.getSelectedName();
                MainCanvas.selectedValue = MainCanvas.firstTabList.getSelectedValue();

                // The screen changes to 43 before startChat queues the chat load.
                MainCanvas.currentScreen = 43;

                startChat();
            }
            else if (14 == MainCanvas.actionMenu.getSelectedAction())
            {
                // The title is read before selectedUserId is changed, then used to build
                // presentTitle, which presentCategoryClick later turns into the present-grid
                // header.
                String userName = MainCanvas.firstTabList.getSelectedTitle();
                MainCanvas.selectedUserId = MainCanvas.firstTabList.getSelectedId();

                MainCanvas.presentTitle = new StringBuffer("Подарок для ").append(userName).toString();
                ScreenManager.openCategoryOrMessages();
            }
            else if (25 == MainCanvas.actionMenu.getSelectedAction())
            {
                // sendSmsMessage is passed null and relies on selectedUserId being set just before
                // it.
                MainCanvas.selectedUserId = MainCanvas.firstTabList.getSelectedId();

                EventsMenu.sendSmsMessage(null);
            }
            else if (13 == MainCanvas.actionMenu.getSelectedAction())
            {
                // chatWindowText is shown through sendWithoutFlag before any state changes.
                EventsMenu.sendWithoutFlag(Utils.chatWindowText, 0);

                MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

                MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
                MainCanvas.selectedItemId = MainCanvas.firstTabList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.firstTabList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.firstTabList.getSelectedTitle();
                MainCanvas.selectedName = MainCanvas.firstTabList.getSelectedName();
                MainCanvas.selectedValue = MainCanvas.firstTabList.getSelectedValue();

                // chatLoaded is cleared even when the id below turns out null and no chat window
                // opens.
                MainCanvas.chatLoaded = false;

                // The id is read once more and copied into two locals; selectedIda is the one
                // passed on to the chat fields and showChatWindow.
                String selectedId = MainCanvas.firstTabList.getSelectedId();

                String selectedIdb = selectedId;
                String selectedIda = selectedId;
                // A null id leaves handled false, but the selected* fields and chatLoaded have
                // already been changed.
                if (selectedId != null)
                {
                    handled = true;

                    MainCanvas.chatWindowReturnScreen = MainCanvas.currentScreen;
                    MainCanvas.chatUserName = MainCanvas.actionMenu.userName;
                    MainCanvas.chatMode = MainCanvas.actionMenu.getMode();

                    // The screen switches to 19 before editFields is rebuilt and the chat window
                    // is shown.
                    MainCanvas.currentScreen = 19;
                    // Runs a string of only separators through splitFields15 into editFields
                    // before slots 6, 9, 3 and 4 are written, so those writes are not undone by
                    // it.
                    Utils.splitFields15("||||||||||||||||||||", MainCanvas.editFields);
                    MainCanvas.editFields[iProfileEditNickName] = MainCanvas.firstTabList.getSelectedName();

                    MainCanvas.editFields[iProfileEditAboutSelId] = MainCanvas.selectedValue;
                    // A null value becomes a single space, so slot 9 is never null when the chat
                    // window is shown.
                    if (null == MainCanvas.editFields[iProfileEditAboutSelId])
                    {
                        MainCanvas.editFields[iProfileEditAboutSelId] = " ";
                    }

                    MainCanvas.chatUserId = selectedIda;

                    MainCanvas.chatTitle = MainCanvas.firstTabList.getSelectedTitle();

                    MainCanvas.recipientId = MainCanvas.firstTabList.getSelectedId();

                    MainCanvas.chatPeerId = MainCanvas.firstTabList.getSelectedId();
                    MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.recipientId;
                    MainCanvas.editFields[iProfileEditNameID] = MainCanvas.firstTabList.getSelectedTitle();
                    // clearLists runs after every chat field is set and before showChatWindow.
                    MainCanvas.clearLists();

                    ScreenManager.showChatWindow(selectedIda);
                }
            }
        }
        else if ((MainCanvas.currentScreen == 14) && (MainCanvas.currentTab == 1))
        {
            // Same flow as tab 0 but reading secondTabList; a negative size returns false before
            // the vote check.
            if (MainCanvas.secondTabList.getSize() < 0)
            {
                return false;
            }
            // Votes on the second tab are handled and returned first, as on tab 0.
            if (handled = handleVoteRequestFrom(MainCanvas.secondTabList))
            {
                return handled;
            }

            // Actions 20, 4 and 7 open a message input for the second-tab row.
            if ((20 == MainCanvas.actionMenu.getSelectedAction())||(4 == MainCanvas.actionMenu.getSelectedAction())||(7 == MainCanvas.actionMenu.getSelectedAction()))
            {
                if (MainCanvas.secondTabList.getSize() < 0)
                {
                    return handled;
                }

                // Empty address and cleared sent flag before the input is built, as on tab 0.
                MainCanvas.messageAddress = "";
                MainCanvas.messageSent = false;
                InputScreen message = new InputScreen(MainCanvas.midlet);

                // recipientId ends up as the id stored in slot 3, the same value read here.
                MainCanvas.recipientId = MainCanvas.secondTabList.getSelectedId();

                MainCanvas.editFields[iProfileEditNameID] = MainCanvas.secondTabList.getSelectedTitle();
                MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.secondTabList.getSelectedId();
                MainCanvas.recipientId = MainCanvas.editFields[iProfileEditBrandID];

                // Title uses slot 4, which was filled from secondTabList just above.
                message.setTitle(new StringBuffer("Сообщение ").append(MainCanvas.editFields[iProfileEditNameID]).toString());
                message.enableSmiles(true);
                message.disableTranslit(false);
                message.setScreenType(11);
                message.setText("");
                message.show();
            }
            else if (22 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Profile path for the second tab; selectedIndex again comes from getSize().
                MainCanvas.profileReturnScreen = MainCanvas.currentScreen;
                MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
                MainCanvas.selectedItemId = MainCanvas.secondTabList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.secondTabList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.secondTabList.getSelectedTitle();
                MainCanvas.selectedName = MainCanvas.secondTabList.getSelectedName();
                MainCanvas.selectedValue = MainCanvas.secondTabList.getSelectedValue();
                MainCanvas.selectedIndex = MainCanvas.secondTabList.getSize();
                // Returns false for id "1" after the selected* fields were already replaced.
                if ("1".equals(MainCanvas.selectedUserId))
                {
                    return false;
                }

                handled = true;
                // Only the tab 0 and tab 1 profile branches set listProfileRequest.
                MainCanvas.listProfileRequest = true;

                MainCanvas.prepareProfileScreen();
                MainCanvas.leftSoftKey.visible = true;
                MainCanvas.leftSoftKey.setConfirmLabel();
                MainCanvas.rightSoftKey.visible = true;
                MainCanvas.rightSoftKey.setCancelLabel();
                MainCanvas.currentScreen = 32;
            }
            else if (21 == MainCanvas.actionMenu.getSelectedAction())
            {
                handled = true;

                // Chat path for the second tab: the return screens are set, the selection copied,
                // and startChat runs after the switch to 43.
                MainCanvas.chatReturnScreen = MainCanvas.currentScreen;
                MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

                MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
                MainCanvas.selectedItemId = MainCanvas.secondTabList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.secondTabList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.secondTabList.getSelectedTitle();
                MainCanvas.selectedName = MainCanvas.secondTabList.getSelectedName();
                MainCanvas.selectedValue = MainCanvas.secondTabList.getSelectedValue();

                MainCanvas.currentScreen = 43;

                startChat();
            }
            else if (14 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Present path: the title is captured for presentTitle before selectedUserId
                // changes.
                String userName = MainCanvas.secondTabList.getSelectedTitle();

                MainCanvas.selectedUserId = MainCanvas.secondTabList.getSelectedId();

                MainCanvas.presentTitle = new StringBuffer("Подарок для ").append(userName).toString();

                ScreenManager.openCategoryOrMessages();
            }
            else if (25 == MainCanvas.actionMenu.getSelectedAction())
            {
                // SMS path uses selectedUserId as set on this line.
                MainCanvas.selectedUserId = MainCanvas.secondTabList.getSelectedId();

                EventsMenu.sendSmsMessage(null);
            }
            else if (13 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Chat-window path for the second tab, the same steps as tab 0.
                EventsMenu.sendWithoutFlag(Utils.chatWindowText, 0);

                MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

                MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
                MainCanvas.selectedItemId = MainCanvas.secondTabList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.secondTabList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.secondTabList.getSelectedTitle();
                MainCanvas.selectedName = MainCanvas.secondTabList.getSelectedName();
                MainCanvas.selectedValue = MainCanvas.secondTabList.getSelectedValue();

                // Cleared before the null test, so a null id still leaves chatLoaded false.
                MainCanvas.chatLoaded = false;

                String selectedId = MainCanvas.secondTabList.getSelectedId();

                String selectedIdb = selectedId;
                String selectedIda = selectedId;
                // Only a non-null id sets handled and opens the chat window.
                if (selectedId != null)
                {
                    handled = true;

                    MainCanvas.chatWindowReturnScreen = MainCanvas.currentScreen;
                    MainCanvas.chatUserName = MainCanvas.actionMenu.userName;
                    MainCanvas.chatMode = MainCanvas.actionMenu.getMode();

                    MainCanvas.currentScreen = 19;
                    // editFields is rebuilt from the separator string before slots 6, 9, 3 and 4
                    // are filled.
                    Utils.splitFields15("||||||||||||||||||||", MainCanvas.editFields);
                    MainCanvas.editFields[iProfileEditNickName] = MainCanvas.secondTabList.getSelectedName();

                    MainCanvas.editFields[iProfileEditAboutSelId] = MainCanvas.selectedValue;
                    // Null value replaced by one space, as on the other tabs.
                    if (null == MainCanvas.editFields[iProfileEditAboutSelId])
                    {
                        MainCanvas.editFields[iProfileEditAboutSelId] = " ";
                    }

                    MainCanvas.chatUserId = selectedIda;

                    MainCanvas.chatTitle = MainCanvas.secondTabList.getSelectedTitle();

                    MainCanvas.recipientId = MainCanvas.secondTabList.getSelectedId();

                    MainCanvas.chatPeerId = MainCanvas.secondTabList.getSelectedId();
                    MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.recipientId;
                    MainCanvas.editFields[iProfileEditNameID] = MainCanvas.secondTabList.getSelectedTitle();
                    // Lists are cleared just before the chat window opens.
                    MainCanvas.clearLists();

                    ScreenManager.showChatWindow(selectedIda);
                }
            }
        }
        else if ((MainCanvas.currentScreen == 14) && (MainCanvas.currentTab == 2))
        {
            // The friends tab has no size check, unlike tabs 0 and 1; vote actions on friendList
            // are still handled first.
            if (handled = handleVoteRequestFrom(MainCanvas.friendList))
            {
                return handled;
            }
            // On this tab the chat action is code 2, where tabs 0 and 1 use 21.
            if (2 == MainCanvas.actionMenu.getSelectedAction())
            {
                handled = true;

                MainCanvas.chatReturnScreen = MainCanvas.currentScreen;
                MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

                MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
                MainCanvas.selectedItemId = MainCanvas.friendList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.friendList.getSelectedTitle();
                MainCanvas.selectedName = MainCanvas.friendList.getSelectedName();
                MainCanvas.selectedValue = MainCanvas.friendList.getSelectedValue();

                MainCanvas.currentScreen = 43;

                startChat();
            }
            else if (5 == MainCanvas.actionMenu.getSelectedAction())
            {
                // handled is set before the self-check, so both outcomes report the action as
                // handled.
                handled = true;
                String selectedId = MainCanvas.friendList.getSelectedId();
                // Adding oneself is refused: a message is shown through sendWithoutFlag and the
                // screen changes to 33 without touching the selected* fields.
                if (selectedId.equals(MainCanvas.myUserId))
                {
                    String sMsg = "Нельзя добавить себя в друзья. ";
                    EventsMenu.sendWithoutFlag("Нельзя добавить себя в друзья. ", 0);
                    MainCanvas.leftSoftKey.visible = true;
                    MainCanvas.currentScreen = 33;
                }
                else
                {
                    // Return screen stored before the confirmation state is built.
                    MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

                    MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
                    MainCanvas.selectedItemId = MainCanvas.friendList.getSelectedId();
                    MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();
                    MainCanvas.selectedTitle = MainCanvas.friendList.getSelectedTitle();
                    MainCanvas.selectedName = MainCanvas.friendList.getSelectedName();
                    MainCanvas.selectedValue = MainCanvas.friendList.getSelectedValue();

                    MainCanvas.confirmTitle = "";
                    // Confirmation text is the title followed by " в друзья?"; String.valueOf
                    // turns a null title into "null".
                    MainCanvas.confirmText = new StringBuffer(String.valueOf(MainCanvas.friendList.getSelectedTitle())).append(" в друзья?").toString();
                    // selectedUserId and selectedTitle are written again with the values copied
                    // just above.
                    MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();
                    MainCanvas.selectedTitle = MainCanvas.friendList.getSelectedTitle();
                    MainCanvas.setSuffixOf(MainCanvas.selectedTitle);
                    MainCanvas.leftSoftKey.visible = true;
                    MainCanvas.leftSoftKey.setConfirmLabel();
                    MainCanvas.rightSoftKey.visible = true;
                    MainCanvas.rightSoftKey.setCancelLabel();
                    // confirmReturnScreen lets the confirmation on screen 31 return to this tab.
                    MainCanvas.confirmReturnScreen = MainCanvas.currentScreen;
                    MainCanvas.currentScreen = 31;
                }
            }
            else if (13 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Here handled is set before the send, and no null-id test guards the chat-window
                // steps, unlike tabs 0 and 1.
                handled = true;

                EventsMenu.sendWithoutFlag(Utils.chatWindowText, 0);

                MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

                MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
                MainCanvas.selectedItemId = MainCanvas.friendList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.friendList.getSelectedTitle();
                MainCanvas.selectedName = MainCanvas.friendList.getSelectedName();
                MainCanvas.selectedValue = MainCanvas.friendList.getSelectedValue();

                MainCanvas.chatLoaded = false;

                MainCanvas.chatWindowReturnScreen = MainCanvas.currentScreen;
                MainCanvas.chatUserName = MainCanvas.actionMenu.userName;
                MainCanvas.chatMode = MainCanvas.actionMenu.getMode();

                // The left soft key gets the select label before the switch to screen 19.
                MainCanvas.leftSoftKey.setSelectLabel();
                MainCanvas.leftSoftKey.visible = true;

                MainCanvas.currentScreen = 19;
                String selectedId = MainCanvas.friendList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.friendList.getSelectedTitle();

                Utils.splitFields15("||||||||||||||||||||", MainCanvas.editFields);
                // Slot 6 takes the row's name read straight from friendList.
                MainCanvas.editFields[iProfileEditNickName] = MainCanvas.friendList.getSelectedName();

                MainCanvas.editFields[iProfileEditAboutSelId] = MainCanvas.selectedValue;
                // A null value is stored as a single space.
                if (null == MainCanvas.editFields[iProfileEditAboutSelId])
                {
                    MainCanvas.editFields[iProfileEditAboutSelId] = " ";
                }

                MainCanvas.chatUserId = selectedId;

                MainCanvas.chatTitle = MainCanvas.friendList.getSelectedTitle();

                MainCanvas.recipientId = MainCanvas.friendList.getSelectedId();

                MainCanvas.chatPeerId = MainCanvas.friendList.getSelectedId();
                MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.recipientId;
                MainCanvas.editFields[iProfileEditNameID] = MainCanvas.friendList.getSelectedTitle();
                MainCanvas.clearLists();

                // Opens the chat window for the id read from friendList.
                ScreenManager.showChatWindow(selectedId);
            }
            else if (4 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Message input on the friends tab, action 4 only; the other tabs route 20, 4 and
                // 7 here.
                MainCanvas.messageAddress = "";
                MainCanvas.messageSent = false;
                InputScreen message = new InputScreen(MainCanvas.midlet);

                MainCanvas.recipientId = MainCanvas.friendList.getSelectedId();
                MainCanvas.editFields[iProfileEditNameID] = MainCanvas.friendList.getSelectedTitle();
                // Slot 3 and recipientId hold the same id.
                MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.recipientId;

                message.setTitle(new StringBuffer("Сообщение ").append(MainCanvas.editFields[iProfileEditNameID]).toString());
                message.enableSmiles(true);
                message.disableTranslit(false);
                message.setScreenType(11);
                message.setText("");
                message.show();
            }
            else if (10 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Action 10 writes to the row's detail text: messageAddress comes from
                // getSelectedDetail and sendMode is set on the input.
                String nickName = MainCanvas.friendList.getSelectedTitle();
                MainCanvas.editFields[iProfileEditNameID] = nickName;

                MainCanvas.messageAddress = MainCanvas.friendList.getSelectedDetail();
                MainCanvas.messageSent = false;
                InputScreen message = new InputScreen(MainCanvas.midlet);
                message.sendMode = true;
                // Title is "Написать на " followed by the selected title.
                message.setTitle(new StringBuffer("Написать на ").append(nickName).toString());
                message.enableSmiles(true);
                message.disableTranslit(false);
                message.setScreenType(11);
                message.setText("");
                message.show();
            }
            else if (14 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Present path for friendList; the title is captured before selectedUserId
                // changes.
                String userName = MainCanvas.friendList.getSelectedTitle();

                MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();

                MainCanvas.presentTitle = new StringBuffer("Подарок для ").append(userName).toString();

                ScreenManager.openCategoryOrMessages();
            }
            else if (25 == MainCanvas.actionMenu.getSelectedAction())
            {
                // SMS path reads friendList's selected id.
                MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();

                EventsMenu.sendSmsMessage(null);
            }
            else if (5 == MainCanvas.actionMenu.getSelectedAction())
            {
                handled = true;

                String selectedId = MainCanvas.friendList.getSelectedId();

                if (selectedId.equals(MainCanvas.myUserId))
                {
                    String sMsg = "Нельзя добавить себя в друзья. ";
                    EventsMenu.sendWithoutFlag("Нельзя добавить себя в друзья. ", 0);
                    MainCanvas.leftSoftKey.visible = true;
                    MainCanvas.currentScreen = 33;
                }
                else
                {
                    String sMsg = new StringBuffer("\n\n Добавить пользователя ").append(MainCanvas.friendList.getSelectedTitle()).append(" в друзья? \n\n").toString();

                    EventsMenu.sendWithoutFlag(sMsg, 0);
                    MainCanvas.leftSoftKey.visible = true;
                    MainCanvas.leftSoftKey.setConfirmLabel();
                    MainCanvas.rightSoftKey.visible = true;
                    MainCanvas.rightSoftKey.setCancelLabel();
                    MainCanvas.currentScreen = 33;
                }
            }
            else if (22 == MainCanvas.actionMenu.getSelectedAction())
            {
                // This profile branch sets neither listProfileRequest nor selectedIndex, unlike
                // tabs 0 and 1.
                MainCanvas.profileReturnScreen = MainCanvas.currentScreen;
                MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
                MainCanvas.selectedItemId = MainCanvas.friendList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.friendList.getSelectedTitle();
                MainCanvas.selectedName = MainCanvas.friendList.getSelectedName();
                MainCanvas.selectedValue = MainCanvas.friendList.getSelectedValue();
                // Id "1" returns false after the selection was copied.
                if ("1".equals(MainCanvas.selectedUserId))
                {
                    return false;
                }

                handled = true;

                // The profile screen is prepared, soft keys set to confirm and cancel, then the
                // screen switches to 32.
                MainCanvas.prepareProfileScreen();
                MainCanvas.leftSoftKey.visible = true;
                MainCanvas.leftSoftKey.setConfirmLabel();
                MainCanvas.rightSoftKey.visible = true;
                MainCanvas.rightSoftKey.setCancelLabel();
                MainCanvas.currentScreen = 32;
            }
        }

        return handled;
    }

    /**
     * Carries out actionMenu choices for meetingsList. Mode 0 offers actions 3 and 24. Modes 1 and
     * 2 share the person actions: profile, chat, friend request, chat window, message, present and
     * SMS. Any other mode returns only the vote result. A size of -1 ends the call at once.
     */
    public static boolean handleSecondaryResponse()
    {
        // Only exactly -1 stops here; other negative sizes continue.
        if (-1 == MainCanvas.meetingsList.getSize())
        {
            return false;
        }
        boolean handled;

        // Vote actions 27 and 28 on the meetings list are handled first.
        if (handled = handleVoteRequestFrom(MainCanvas.meetingsList))
        {
            return handled;
        }

        if (MainCanvas.actionMenu.getMode() == 0)
        {
            if (3 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Action 3 closes the popup and shows both soft keys before sendInvitation;
                // handled stays false.
                MainCanvas.popupLevel = 0;
                MainCanvas.popupVisible = false;
                MainCanvas.leftSoftKey.visible = true;
                MainCanvas.rightSoftKey.visible = true;
                EventsMenu.sendInvitation();
            }
            else if (24 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Action 24 opens a meeting rather than a person, so selectedItemId comes from
                // getSelectedDetail and the title, name and value fields are blanked.
                handled = true;

                MainCanvas.chatReturnScreen = MainCanvas.currentScreen;
                MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

                MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
                MainCanvas.selectedItemId = MainCanvas.meetingsList.getSelectedDetail();
                MainCanvas.selectedUserId = MainCanvas.meetingsList.getSelectedId();
                MainCanvas.selectedTitle = "";
                MainCanvas.selectedName = "";
                MainCanvas.selectedValue = "";

                // Caption and description are kept for the screen shown after loading.
                MainCanvas.meetingCaption = MainCanvas.meetingsList.getSelectedCaption();
                MainCanvas.meetingDescription = MainCanvas.meetingsList.getSelectedDescription();

                // Request is myUserId|itemId|9, e.g. user 42 and meeting 7 give "42|7|9"; a null
                // user id becomes "null" through String.valueOf.
                StringBuffer sbStr = new StringBuffer(String.valueOf(MainCanvas.myUserId));
                sbStr.append("|").append(MainCanvas.selectedItemId);
                sbStr.append("|").append("9");
                String str = sbStr.toString();
                Utils.logString("DeviceDB.getDeviceMeetingsFromNet(str)");
                Utils.logString(str);
                FriendSyncThread.queueConnectRequest(str);

                // loadTask is set before the loading screen and the thread start, as saveProfile
                // does with 3 and startChat with 0.
                MainCanvas.loadTask = 4;

                MainCanvas.showLoading(Messages.loadingMeetingsText);

                MainCanvas.startLoadThread();
            }
        }
        else if ((MainCanvas.actionMenu.getMode() == 1)||(MainCanvas.actionMenu.getMode() == 2))
        {
            // Modes 1 and 2 share the person actions below.
            if (22 == MainCanvas.actionMenu.getSelectedAction())
            {
                MainCanvas.profileReturnScreen = MainCanvas.currentScreen;
                MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
                MainCanvas.selectedItemId = MainCanvas.meetingsList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.meetingsList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.meetingsList.getSelectedTitle();
                MainCanvas.selectedName = MainCanvas.meetingsList.getSelectedName();
                MainCanvas.selectedValue = MainCanvas.meetingsList.getSelectedValue();
                // Id "1" returns false after the selection was copied.
                if ("1".equals(MainCanvas.selectedUserId))
                {
                    return false;
                }

                handled = true;

                MainCanvas.prepareProfileScreen();
                MainCanvas.leftSoftKey.visible = true;
                MainCanvas.leftSoftKey.setConfirmLabel();
                MainCanvas.rightSoftKey.visible = true;
                MainCanvas.rightSoftKey.setCancelLabel();
                MainCanvas.currentScreen = 32;
            }
            else if (2 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Chat path: return screens, selection copy, then the switch to 43 and startChat.
                handled = true;
                MainCanvas.chatReturnScreen = MainCanvas.currentScreen;
                MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

                MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
                MainCanvas.selectedItemId = MainCanvas.meetingsList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.meetingsList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.meetingsList.getSelectedTitle();
                MainCanvas.selectedName = MainCanvas.meetingsList.getSelectedName();
                MainCanvas.selectedValue = MainCanvas.meetingsList.getSelectedValue();

                MainCanvas.currentScreen = 43;

                startChat();
            }
            else if (5 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Friend-request confirmation: text is the title plus " в друзья?", and the screen
                // changes to 31 with confirmReturnScreen set.
                handled = true;
                MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

                MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
                MainCanvas.selectedItemId = MainCanvas.meetingsList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.meetingsList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.meetingsList.getSelectedTitle();
                MainCanvas.selectedName = MainCanvas.meetingsList.getSelectedName();
                MainCanvas.selectedValue = MainCanvas.meetingsList.getSelectedValue();

                MainCanvas.confirmTitle = "";
                MainCanvas.confirmText = new StringBuffer(String.valueOf(MainCanvas.meetingsList.getSelectedTitle())).append(" в друзья?").toString();
                MainCanvas.selectedUserId = MainCanvas.meetingsList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.meetingsList.getSelectedTitle();
                MainCanvas.setSuffixOf(MainCanvas.selectedTitle);
                MainCanvas.leftSoftKey.setConfirmLabel();
                MainCanvas.leftSoftKey.visible = true;
                MainCanvas.rightSoftKey.setCancelLabel();
                MainCanvas.rightSoftKey.visible = true;
                MainCanvas.confirmReturnScreen = MainCanvas.currentScreen;
                MainCanvas.currentScreen = 31;
            }
            else if (13 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Chat-window path for a meetings row; handled is set first and no null-id test
                // guards it.
                handled = true;

                EventsMenu.sendWithoutFlag(Utils.chatWindowText, 0);

                MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

                MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();

                MainCanvas.selectedItemId = MainCanvas.meetingsList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.meetingsList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.meetingsList.getSelectedTitle();
                MainCanvas.selectedName = MainCanvas.meetingsList.getSelectedName();
                MainCanvas.selectedValue = MainCanvas.meetingsList.getSelectedValue();

                MainCanvas.chatLoaded = false;

                MainCanvas.chatWindowReturnScreen = MainCanvas.currentScreen;
                MainCanvas.chatUserName = MainCanvas.actionMenu.userName;
                MainCanvas.chatMode = MainCanvas.actionMenu.getMode();

                MainCanvas.leftSoftKey.setSelectLabel();
                MainCanvas.leftSoftKey.visible = true;

                MainCanvas.currentScreen = 19;
                String selectedId = MainCanvas.meetingsList.getSelectedId();
                MainCanvas.selectedUserId = MainCanvas.meetingsList.getSelectedId();
                MainCanvas.selectedTitle = MainCanvas.meetingsList.getSelectedTitle();
                // editFields is rebuilt before the chat slots are filled.
                Utils.splitFields15("||||||||||||||||||||", MainCanvas.editFields);
                MainCanvas.editFields[iProfileEditNickName] = MainCanvas.meetingsList.getSelectedName();

                MainCanvas.editFields[iProfileEditAboutSelId] = MainCanvas.selectedValue;
                // A null value is stored as one space.
                if (null == MainCanvas.editFields[iProfileEditAboutSelId])
                {
                    MainCanvas.editFields[iProfileEditAboutSelId] = " ";
                }

                MainCanvas.chatUserId = selectedId;

                MainCanvas.chatTitle = MainCanvas.meetingsList.getSelectedTitle();
                MainCanvas.recipientId = MainCanvas.meetingsList.getSelectedId();
                MainCanvas.chatPeerId = MainCanvas.meetingsList.getSelectedId();

                MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.recipientId;
                MainCanvas.editFields[iProfileEditNameID] = MainCanvas.meetingsList.getSelectedTitle();
                MainCanvas.clearLists();

                ScreenManager.showChatWindow(selectedId);
            }
            else if (4 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Message input addressed to the meetings row; handled stays false.
                MainCanvas.messageAddress = "";
                MainCanvas.messageSent = false;
                InputScreen message = new InputScreen(MainCanvas.midlet);

                MainCanvas.recipientId = MainCanvas.meetingsList.getSelectedId();
                MainCanvas.editFields[iProfileEditNameID] = MainCanvas.meetingsList.getSelectedTitle();
                MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.recipientId;

                message.setTitle(new StringBuffer("Сообщение ").append(MainCanvas.editFields[iProfileEditNameID]).toString());
                message.enableSmiles(true);
                message.disableTranslit(false);
                message.setScreenType(11);
                message.setText("");
                message.show();
            }
            else if (14 == MainCanvas.actionMenu.getSelectedAction())
            {
                // Present path: presentTitle is "Подарок для " plus the row title.
                String userName = MainCanvas.meetingsList.getSelectedTitle();
                MainCanvas.selectedUserId = MainCanvas.meetingsList.getSelectedId();

                MainCanvas.presentTitle = new StringBuffer("Подарок для ").append(userName).toString();

                ScreenManager.openCategoryOrMessages();
            }
            else if (25 == MainCanvas.actionMenu.getSelectedAction())
            {
                // SMS path using the meetings row id.
                MainCanvas.selectedUserId = MainCanvas.meetingsList.getSelectedId();

                EventsMenu.sendSmsMessage(null);
            }
        }
        return handled;
    }

    /**
     * Carries out actionMenu choices for alternateList, but only on tab 0; a positive currentTab
     * returns false. Actions 2, 5 and 13 call MainCanvas.storeSelection after copying the row,
     * while the message, present, SMS and profile actions do not.
     */
    public static boolean handleAlternateResponse()
    {
        if (MainCanvas.currentTab > 0)
        {
            return false;
        }
        boolean handled;

        // Vote actions on alternateList are handled first.
        if (handled = handleVoteRequestFrom(MainCanvas.alternateList))
        {
            return handled;
        }

        if (2 == MainCanvas.actionMenu.getSelectedAction())
        {
            handled = true;
            MainCanvas.chatReturnScreen = MainCanvas.currentScreen;
            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
            MainCanvas.selectedItemId = MainCanvas.alternateList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.alternateList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.alternateList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.alternateList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.alternateList.getSelectedValue();

            // storeSelection runs after every selected* field is set, so it sees the new row.
            MainCanvas.storeSelection();
            MainCanvas.currentScreen = 43;

            startChat();
        }
        else if (5 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Friend-request confirmation for the alternate list, ending on screen 31.
            handled = true;

            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();

            MainCanvas.selectedItemId = MainCanvas.alternateList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.alternateList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.alternateList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.alternateList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.alternateList.getSelectedValue();

            MainCanvas.storeSelection();

            MainCanvas.confirmTitle = "";
            // Text is the title plus " в друзья?"; a null title appears as "null".
            MainCanvas.confirmText = new StringBuffer(String.valueOf(MainCanvas.alternateList.getSelectedTitle())).append(" в друзья?").toString();
            MainCanvas.selectedUserId = MainCanvas.alternateList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.alternateList.getSelectedTitle();
            MainCanvas.setSuffixOf(MainCanvas.selectedTitle);
            MainCanvas.leftSoftKey.setConfirmLabel();
            MainCanvas.leftSoftKey.visible = true;
            MainCanvas.rightSoftKey.setCancelLabel();
            MainCanvas.rightSoftKey.visible = true;
            MainCanvas.confirmReturnScreen = MainCanvas.currentScreen;
            MainCanvas.currentScreen = 31;
        }
        else if (13 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Chat-window path; the selection is stored before chatLoaded is cleared.
            handled = true;

            EventsMenu.sendWithoutFlag(Utils.chatWindowText, 0);

            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
            MainCanvas.selectedItemId = MainCanvas.alternateList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.alternateList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.alternateList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.alternateList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.alternateList.getSelectedValue();

            MainCanvas.storeSelection();

            MainCanvas.chatLoaded = false;
            MainCanvas.chatWindowReturnScreen = MainCanvas.currentScreen;
            MainCanvas.chatUserName = MainCanvas.actionMenu.userName;
            MainCanvas.chatMode = MainCanvas.actionMenu.getMode();

            MainCanvas.leftSoftKey.setSelectLabel();
            MainCanvas.leftSoftKey.visible = true;

            MainCanvas.currentScreen = 19;
            String selectedId = MainCanvas.alternateList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.alternateList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.alternateList.getSelectedTitle();

            Utils.splitFields15("||||||||||||||||||||", MainCanvas.editFields);
            // Slot 6 is filled from selectedName, copied above from the same list row.
            MainCanvas.editFields[iProfileEditNickName] = MainCanvas.selectedName;

            MainCanvas.editFields[iProfileEditAboutSelId] = MainCanvas.selectedValue;
            // Null value replaced by a single space.
            if (null == MainCanvas.editFields[iProfileEditAboutSelId])
            {
                MainCanvas.editFields[iProfileEditAboutSelId] = " ";
            }

            MainCanvas.chatUserId = selectedId;

            MainCanvas.chatTitle = MainCanvas.alternateList.getSelectedTitle();

            MainCanvas.recipientId = MainCanvas.alternateList.getSelectedId();

            MainCanvas.chatPeerId = MainCanvas.alternateList.getSelectedId();
            MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.recipientId;
            MainCanvas.editFields[iProfileEditNameID] = MainCanvas.alternateList.getSelectedTitle();
            MainCanvas.clearLists();

            ScreenManager.showChatWindow(selectedId);
        }
        else if (4 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Message input; slot 3 and recipientId share the row's id.
            MainCanvas.messageAddress = "";
            MainCanvas.messageSent = false;
            InputScreen message = new InputScreen(MainCanvas.midlet);

            MainCanvas.recipientId = MainCanvas.alternateList.getSelectedId();
            MainCanvas.editFields[iProfileEditNameID] = MainCanvas.alternateList.getSelectedTitle();
            MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.recipientId;

            message.setTitle(new StringBuffer("Сообщение ").append(MainCanvas.editFields[iProfileEditNameID]).toString());
            message.enableSmiles(true);
            message.disableTranslit(false);
            message.setScreenType(11);
            message.setText("");
            message.show();
        }
        else if (14 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Present path with the title captured first.
            String userName = MainCanvas.alternateList.getSelectedTitle();
            MainCanvas.selectedUserId = MainCanvas.alternateList.getSelectedId();

            MainCanvas.presentTitle = new StringBuffer("Подарок для ").append(userName).toString();

            ScreenManager.openCategoryOrMessages();
        }
        else if (25 == MainCanvas.actionMenu.getSelectedAction())
        {
            // SMS path using alternateList's selected id.
            MainCanvas.selectedUserId = MainCanvas.alternateList.getSelectedId();

            EventsMenu.sendSmsMessage(null);
        }
        else if (22 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Profile path; id "1" is refused below after the copy.
            MainCanvas.profileReturnScreen = MainCanvas.currentScreen;
            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
            MainCanvas.selectedItemId = MainCanvas.alternateList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.alternateList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.alternateList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.alternateList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.alternateList.getSelectedValue();
            if ("1".equals(MainCanvas.selectedUserId))
            {
                return false;
            }

            handled = true;
            MainCanvas.prepareProfileScreen();
            MainCanvas.leftSoftKey.visible = true;
            MainCanvas.leftSoftKey.setConfirmLabel();
            MainCanvas.rightSoftKey.visible = true;
            MainCanvas.rightSoftKey.setCancelLabel();
            MainCanvas.currentScreen = 32;
        }
        return handled;
    }

    /**
     * Puts up a delete confirmation for the selected row of the given list when action 29 is
     * picked and Utils.deleteEnabled is set. The row's kind goes into deleteKind, storeSelection
     * runs, and the prompt is shown through sendWithoutFlag. The screen then changes to 31 with
     * confirmReturnScreen set to the current screen.
     */
    public static boolean handleDeletePrompt(ItemListView listView)
    {
        boolean handled = false;
        // With deleting turned off, false is returned before the action is even read.
        if (!Utils.deleteEnabled)
        {
            return false;
        }

        if (29 == MainCanvas.actionMenu.getSelectedAction())
        {
            handled = true;

            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
            MainCanvas.selectedItemId = listView.getSelectedId();
            MainCanvas.selectedUserId = listView.getSelectedId();
            MainCanvas.selectedTitle = listView.getSelectedTitle();
            MainCanvas.selectedName = listView.getSelectedName();
            MainCanvas.selectedValue = listView.getSelectedValue();
            // deleteKind comes from getSelectedKind, which the other handlers do not read.
            MainCanvas.deleteKind = listView.getSelectedKind();

            // storeSelection runs before the "1" check, so a refused row is still stored.
            MainCanvas.storeSelection();
            if ("1".equals(MainCanvas.selectedUserId))
            {
                return false;
            }

            String sMsg = "\n\n Удалить? \n\n";
            EventsMenu.sendWithoutFlag("\n\n Удалить? \n\n", 0);
            MainCanvas.leftSoftKey.setConfirmLabel();
            MainCanvas.leftSoftKey.visible = true;
            MainCanvas.rightSoftKey.setCancelLabel();
            MainCanvas.rightSoftKey.visible = true;
            MainCanvas.confirmReturnScreen = MainCanvas.currentScreen;
            MainCanvas.currentScreen = 31;
        }
        return handled;
    }

    /**
     * Builds a vote confirmation from the selection already in MainCanvas; unlike
     * handleVoteRequestFrom it copies nothing from a list, so the caller must have filled
     * selectedTitle. Action 28 picks the text starting "Проголосовать против", action 27 the one
     * starting "Проголосовать за". Both include the title and voteCost and end in "Отдать голос?".
     * Any other action returns false without side effects.
     */
    public static boolean handleVoteRequest()
    {
        boolean handled = false;
        int selectedAction = MainCanvas.actionMenu.getSelectedAction();
        if ((27 == selectedAction)||(28 == selectedAction))
        {
            handled = true;
            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;
            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();

            String str;
            if (28 == selectedAction)
            {
                // E.g. title "Bob" and voteCost 10 give "Проголосовать против \n Bob \n можно за
                // 10 \n Отдать голос?".
                str = new StringBuffer("Проголосовать против \n ").append(MainCanvas.selectedTitle).append(" \n можно за ").append(MainCanvas.voteCost).append(" \n Отдать голос?").toString();
            }
            else
            {
                str = new StringBuffer("Проголосовать за \n ").append(MainCanvas.selectedTitle).append(" \n можно за ").append(MainCanvas.voteCost).append(" \n Отдать голос?").toString();
            }

            EventsMenu.sendWithoutFlag(str, 0);
            MainCanvas.leftSoftKey.setConfirmLabel();
            MainCanvas.leftSoftKey.visible = true;
            MainCanvas.rightSoftKey.setCancelLabel();
            MainCanvas.rightSoftKey.visible = true;
            // Screen 31 shows the prompt and confirmReturnScreen brings the user back.
            MainCanvas.confirmReturnScreen = MainCanvas.currentScreen;
            MainCanvas.currentScreen = 31;
        }
        return handled;
    }

    /**
     * Vote confirmation for a given list: for actions 27 or 28 it copies the list's selected row
     * into the selected* fields and calls storeSelection. It then builds the same text as
     * handleVoteRequest, shows it, sets confirm and cancel keys and switches to screen 31. Each
     * list handler calls it first and returns its true result directly.
     */
    public static boolean handleVoteRequestFrom(ItemListView listView)
    {
        boolean handled = false;
        int selectedAction = MainCanvas.actionMenu.getSelectedAction();
        if ((27 == selectedAction)||(28 == selectedAction))
        {
            handled = true;
            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;
            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();

            MainCanvas.selectedItemId = listView.getSelectedId();
            MainCanvas.selectedUserId = listView.getSelectedId();
            MainCanvas.selectedTitle = listView.getSelectedTitle();
            MainCanvas.selectedName = listView.getSelectedName();
            MainCanvas.selectedValue = listView.getSelectedValue();
            // storeSelection runs before the text is built, so the stored selection matches the
            // vote prompt.
            MainCanvas.storeSelection();

            String str;
            // 28 votes against, every other code that got here (27) votes for.
            if (28 == selectedAction)
            {
                str = new StringBuffer("Проголосовать против \n ").append(MainCanvas.selectedTitle).append(" \n можно за ").append(MainCanvas.voteCost).append(" \n Отдать голос?").toString();
            }
            else
            {
                str = new StringBuffer("Проголосовать за \n ").append(MainCanvas.selectedTitle).append(" \n можно за ").append(MainCanvas.voteCost).append(" \n Отдать голос?").toString();
            }
            EventsMenu.sendWithoutFlag(str, 0);
            MainCanvas.leftSoftKey.setConfirmLabel();
            MainCanvas.leftSoftKey.visible = true;
            MainCanvas.rightSoftKey.setCancelLabel();
            MainCanvas.rightSoftKey.visible = true;
            MainCanvas.confirmReturnScreen = MainCanvas.currentScreen;
            MainCanvas.currentScreen = 31;
        }
        return handled;
    }

    /**
     * Carries out actionMenu choices for inviteList: chat (2), friend request (5), profile (22),
     * chat window (13), message (4), present (14) and SMS (25). Vote actions are tried first. The
     * profile branch does not set selectedMode, unlike the other handlers.
     */
    public static boolean handleInviteResponse()
    {
        boolean handled;

        if (handled = handleVoteRequestFrom(MainCanvas.inviteList))
        {
            return handled;
        }

        if (2 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Chat path; storeSelection runs before the switch to 43 and startChat.
            handled = true;
            MainCanvas.chatReturnScreen = MainCanvas.currentScreen;
            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
            MainCanvas.selectedItemId = MainCanvas.inviteList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.inviteList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.inviteList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.inviteList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.inviteList.getSelectedValue();

            MainCanvas.storeSelection();
            MainCanvas.currentScreen = 43;

            startChat();
        }
        else if (5 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Friend-request confirmation for the invite list, ending on screen 31.
            handled = true;

            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();

            MainCanvas.selectedItemId = MainCanvas.inviteList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.inviteList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.inviteList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.inviteList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.inviteList.getSelectedValue();

            MainCanvas.storeSelection();

            MainCanvas.confirmTitle = "";
            MainCanvas.confirmText = new StringBuffer(String.valueOf(MainCanvas.inviteList.getSelectedTitle())).append(" в друзья?").toString();
            MainCanvas.selectedUserId = MainCanvas.inviteList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.inviteList.getSelectedTitle();
            MainCanvas.setSuffixOf(MainCanvas.selectedTitle);
            MainCanvas.leftSoftKey.setConfirmLabel();
            MainCanvas.leftSoftKey.visible = true;
            MainCanvas.rightSoftKey.setCancelLabel();
            MainCanvas.rightSoftKey.visible = true;
            MainCanvas.confirmReturnScreen = MainCanvas.currentScreen;
            MainCanvas.currentScreen = 31;
        }
        else if (22 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Profile path: the selection is copied and stored, then id "1" returns false.
            MainCanvas.profileReturnScreen = MainCanvas.currentScreen;
            MainCanvas.selectedItemId = MainCanvas.inviteList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.inviteList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.inviteList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.inviteList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.inviteList.getSelectedValue();
            MainCanvas.storeSelection();
            if ("1".equals(MainCanvas.selectedUserId))
            {
                return false;
            }
            handled = true;
            MainCanvas.prepareProfileScreen();
            MainCanvas.leftSoftKey.setConfirmLabel();
            MainCanvas.leftSoftKey.visible = true;
            MainCanvas.rightSoftKey.setCancelLabel();
            MainCanvas.rightSoftKey.visible = true;
            MainCanvas.currentScreen = 32;
        }
        else if (13 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Chat-window path, with the selection stored before chatLoaded is cleared.
            handled = true;

            EventsMenu.sendWithoutFlag(Utils.chatWindowText, 0);

            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();

            MainCanvas.selectedItemId = MainCanvas.inviteList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.inviteList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.inviteList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.inviteList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.inviteList.getSelectedValue();

            MainCanvas.storeSelection();

            MainCanvas.chatLoaded = false;
            MainCanvas.chatWindowReturnScreen = MainCanvas.currentScreen;
            MainCanvas.chatUserName = MainCanvas.actionMenu.userName;
            MainCanvas.chatMode = MainCanvas.actionMenu.getMode();

            MainCanvas.leftSoftKey.setSelectLabel();
            MainCanvas.leftSoftKey.visible = true;

            MainCanvas.currentScreen = 19;
            String selectedId = MainCanvas.inviteList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.inviteList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.inviteList.getSelectedTitle();

            Utils.splitFields15("||||||||||||||||||||", MainCanvas.editFields);
            // Slot 6 takes selectedName copied above from inviteList.
            MainCanvas.editFields[iProfileEditNickName] = MainCanvas.selectedName;

            MainCanvas.editFields[iProfileEditAboutSelId] = MainCanvas.selectedValue;
            // A null value is stored as a single space.
            if (null == MainCanvas.editFields[iProfileEditAboutSelId])
            {
                MainCanvas.editFields[iProfileEditAboutSelId] = " ";
            }

            MainCanvas.chatUserId = selectedId;

            MainCanvas.chatTitle = MainCanvas.inviteList.getSelectedTitle();

            MainCanvas.recipientId = MainCanvas.inviteList.getSelectedId();

            MainCanvas.chatPeerId = MainCanvas.inviteList.getSelectedId();
            MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.recipientId;
            MainCanvas.editFields[iProfileEditNameID] = MainCanvas.inviteList.getSelectedTitle();
            MainCanvas.clearLists();

            ScreenManager.showChatWindow(selectedId);
        }
        else if (4 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Message input addressed to the invite row; handled stays false.
            MainCanvas.messageAddress = "";
            MainCanvas.messageSent = false;
            InputScreen message = new InputScreen(MainCanvas.midlet);

            MainCanvas.recipientId = MainCanvas.inviteList.getSelectedId();
            MainCanvas.editFields[iProfileEditNameID] = MainCanvas.inviteList.getSelectedTitle();
            MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.recipientId;

            message.setTitle(new StringBuffer("Сообщение ").append(MainCanvas.editFields[iProfileEditNameID]).toString());
            message.enableSmiles(true);
            message.disableTranslit(false);
            message.setScreenType(11);
            message.setText("");
            message.show();
        }
        else if (14 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Present path for the invite row.
            String userName = MainCanvas.inviteList.getSelectedTitle();
            MainCanvas.selectedUserId = MainCanvas.inviteList.getSelectedId();

            MainCanvas.presentTitle = new StringBuffer("Подарок для ").append(userName).toString();

            ScreenManager.openCategoryOrMessages();
        }
        else if (25 == MainCanvas.actionMenu.getSelectedAction())
        {
            // SMS path using inviteList's selected id.
            MainCanvas.selectedUserId = MainCanvas.inviteList.getSelectedId();

            EventsMenu.sendSmsMessage(null);
        }

        return handled;
    }

    /**
     * Carries out actionMenu choices for profileList, in the same action set as the other list
     * handlers: profile, chat, friend request, chat window, message, present and SMS. Vote actions
     * are tried first.
     */
    public static boolean handleBuddyResponse()
    {
        boolean handled;

        // Votes on profileList are handled and returned first.
        if (handled = handleVoteRequestFrom(MainCanvas.profileList))
        {
            return handled;
        }

        if (22 == MainCanvas.actionMenu.getSelectedAction())
        {
            MainCanvas.profileReturnScreen = MainCanvas.currentScreen;
            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
            MainCanvas.selectedItemId = MainCanvas.profileList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.profileList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.profileList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.profileList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.profileList.getSelectedValue();
            // Id "1" returns false after the profile list row was copied.
            if ("1".equals(MainCanvas.selectedUserId))
            {
                return false;
            }
            handled = true;

            MainCanvas.prepareProfileScreen();
            MainCanvas.leftSoftKey.visible = true;
            MainCanvas.leftSoftKey.setConfirmLabel();
            MainCanvas.rightSoftKey.visible = true;
            MainCanvas.rightSoftKey.setCancelLabel();
            MainCanvas.currentScreen = 32;
        }
        else if (2 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Chat path: return screens, selection, switch to 43, then startChat.
            handled = true;
            MainCanvas.chatReturnScreen = MainCanvas.currentScreen;
            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
            MainCanvas.selectedItemId = MainCanvas.profileList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.profileList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.profileList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.profileList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.profileList.getSelectedValue();

            MainCanvas.currentScreen = 43;

            startChat();
        }
        else if (5 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Friend-request confirmation; the text appends " в друзья?" to the title.
            handled = true;

            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();

            MainCanvas.selectedItemId = MainCanvas.profileList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.profileList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.profileList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.profileList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.profileList.getSelectedValue();

            MainCanvas.confirmTitle = "";
            MainCanvas.confirmText = new StringBuffer(String.valueOf(MainCanvas.profileList.getSelectedTitle())).append(" в друзья?").toString();
            MainCanvas.selectedUserId = MainCanvas.profileList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.profileList.getSelectedTitle();
            MainCanvas.setSuffixOf(MainCanvas.selectedTitle);
            MainCanvas.leftSoftKey.setConfirmLabel();
            MainCanvas.leftSoftKey.visible = true;
            MainCanvas.rightSoftKey.setCancelLabel();
            MainCanvas.rightSoftKey.visible = true;
            MainCanvas.confirmReturnScreen = MainCanvas.currentScreen;
            MainCanvas.currentScreen = 31;
        }
        else if (13 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Chat-window path for the profile list.
            handled = true;

            EventsMenu.sendWithoutFlag(Utils.chatWindowText, 0);

            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
            MainCanvas.selectedItemId = MainCanvas.profileList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.profileList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.profileList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.profileList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.profileList.getSelectedValue();

            MainCanvas.chatLoaded = false;

            MainCanvas.chatWindowReturnScreen = MainCanvas.currentScreen;
            MainCanvas.chatUserName = MainCanvas.actionMenu.userName;
            MainCanvas.chatMode = MainCanvas.actionMenu.getMode();

            MainCanvas.leftSoftKey.setSelectLabel();
            MainCanvas.leftSoftKey.visible = true;

            MainCanvas.currentScreen = 19;
            String selectedId = MainCanvas.profileList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.profileList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.profileList.getSelectedTitle();

            // editFields is rebuilt before slots 6, 9, 3 and 4 are written.
            Utils.splitFields15("||||||||||||||||||||", MainCanvas.editFields);
            MainCanvas.editFields[iProfileEditNickName] = MainCanvas.profileList.getSelectedName();

            MainCanvas.editFields[iProfileEditAboutSelId] = MainCanvas.selectedValue;
            // Null value becomes a single space.
            if (null == MainCanvas.editFields[iProfileEditAboutSelId])
            {
                MainCanvas.editFields[iProfileEditAboutSelId] = " ";
            }

            MainCanvas.chatUserId = selectedId;

            MainCanvas.chatTitle = MainCanvas.profileList.getSelectedTitle();

            MainCanvas.recipientId = MainCanvas.profileList.getSelectedId();

            MainCanvas.chatPeerId = MainCanvas.profileList.getSelectedId();
            MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.recipientId;
            MainCanvas.editFields[iProfileEditNameID] = MainCanvas.profileList.getSelectedTitle();
            MainCanvas.clearLists();

            ScreenManager.showChatWindow(selectedId);
        }
        else if (4 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Message input; handled stays false.
            MainCanvas.messageAddress = "";
            MainCanvas.messageSent = false;
            InputScreen message = new InputScreen(MainCanvas.midlet);

            MainCanvas.recipientId = MainCanvas.profileList.getSelectedId();
            MainCanvas.editFields[iProfileEditNameID] = MainCanvas.profileList.getSelectedTitle();
            MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.recipientId;

            message.setTitle(new StringBuffer("Сообщение ").append(MainCanvas.editFields[iProfileEditNameID]).toString());
            message.enableSmiles(true);
            message.disableTranslit(false);
            message.setScreenType(11);
            message.setText("");
            message.show();
        }
        else if (14 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Present path using the profile row title.
            String userName = MainCanvas.profileList.getSelectedTitle();
            MainCanvas.selectedUserId = MainCanvas.profileList.getSelectedId();

            MainCanvas.presentTitle = new StringBuffer("Подарок для ").append(userName).toString();

            ScreenManager.openCategoryOrMessages();
        }
        else if (25 == MainCanvas.actionMenu.getSelectedAction())
        {
            // SMS path using profileList's selected id.
            MainCanvas.selectedUserId = MainCanvas.profileList.getSelectedId();

            EventsMenu.sendSmsMessage(null);
        }
        return handled;
    }

    /**
     * Acts on a click in the own-profile list. It stores profileList.getSize() in profileSelection
     * and compares it with the index fields kept in MainCanvas, in a fixed order so the first
     * match wins. Each match opens the camera, the video browser, the about text, a password
     * input, or queues a save. No match opens the status editor.
     */
    public static void onProfileWindowClick()
    {
        // Without a profile list nothing is logged or changed.
        if (MainCanvas.profileList == null)
        {
            return;
        }
        Utils.logString("profileWindowClick");
        Utils.logInt(MainCanvas.currentScreen);

        // The compared value comes from getSize() and is also kept in profileSelection.
        MainCanvas.profileSelection = MainCanvas.profileList.getSize();
        int i = MainCanvas.profileSelection;
        if (MainCanvas.profilePhotoIndex == i)
        {
            Utils.logInt(MainCanvas.currentScreen);
            // The popup is closed and its return screen remembered before the camera screen is
            // shown.
            MainCanvas.popupReturnScreen = MainCanvas.currentScreen;

            MainCanvas.popupLevel = 0;
            MainCanvas.popupVisible = false;

            CameraScreen cs = new CameraScreen(MainCanvas.midlet);
            cs.showCamera();
        }
        else if (MainCanvas.profileVideoIndex == i)
        {
            MainCanvas.popupReturnScreen = MainCanvas.currentScreen;

            MainCanvas.popupLevel = 0;
            MainCanvas.popupVisible = false;

            // Same popup reset as the photo row, then the video browser opens.
            MainCanvas.openVideoBrowser();
        }
        else if (MainCanvas.profileAboutIndex == i)
        {
            // The alert shows aboutText under the "О себе" title.
            EventsMenu.showAlert("О себе", MainCanvas.aboutText);
        }
        else if (MainCanvas.profilePasswordIndex == i)
        {
            // Password input uses screen type 1, unlike the message inputs which use 11.
            InputScreen message = new InputScreen(MainCanvas.midlet);

            message.setTitle("Password");
            message.setScreenType(1);
            message.disableTranslit(false);
            message.setText("");
            message.show();
        }
        else if (MainCanvas.profileAboutSaveIndex == i)
        {
            Utils.logString("profileWindowAboutYourSelfSaveButtonIndex Click");
            // An empty about text sends nothing.
            if (MainCanvas.aboutText.length() == 0)
            {
                return;
            }

            // Command is "1|myUserId|aboutText", e.g. "1|42|hello", handed to
            // FriendSyncThread.queueBlock.
            StringBuffer cmdStr = new StringBuffer("1");

            cmdStr.append("|").append(MainCanvas.myUserId);
            cmdStr.append("|").append(MainCanvas.aboutText);
            String cmd = cmdStr.toString();
            Utils.logString(cmd);
            FriendSyncThread.queueBlock(cmd);
        }
        else if (MainCanvas.profileSaveIndex == i)
        {
            saveProfile();
        }
        else if (MainCanvas.profilePasswordSaveIndex == i)
        {
            Utils.logString("profileWindowAboutPasswordSaveButtonIndex Click");
            StringBuffer sbStr;

            // Command is "3|myUserId|old|new", built before the checks below.
            sbStr = new StringBuffer("3");
            sbStr.append("|").append(MainCanvas.myUserId);
            sbStr.append("|").append(MainCanvas.oldPassword);
            sbStr.append("|").append(MainCanvas.newPassword);
            String cmd = sbStr.toString();
            // An empty old or new password returns without queueing and leaves savedPassword
            // unchanged.
            if (MainCanvas.oldPassword.length() == 0)
            {
                return;
            }

            if (MainCanvas.newPassword.length() == 0)
            {
                return;
            }

            // savedPassword is set just before the command is queued.
            MainCanvas.savedPassword = MainCanvas.newPassword;
            FriendSyncThread.queueBlock(cmd);
        }
        else
        {
            // Any other row opens the status editor for the profile list in edit mode 2.
            MainCanvas.selectedMenuIndex = MainCanvas.mainMenuIndex;
            MainCanvas.activeView = MainCanvas.profileList;
            MainCanvas.statusEditMode = 2;

            ScreenManager.showStatusEditor();
        }
    }

    /**
     * Queues up to two profile commands on FriendSyncThread and starts a load with loadTask 3. The
     * about command "1|id|about" goes only when aboutText is non-empty. The field command
     * "2|id|nick|age|city|gender|height|weight|interests|birthday" follows it. The loading screen
     * shows whenever a command was queued.
     */
    public static void saveProfile()
    {
        Utils.logString("profileWindowAboutNickETCSaveButtonIndex Click");
        boolean sendcmd = false;
        // An empty about text skips the first command; the fields command below is built anyway.
        if (MainCanvas.aboutText.length() != 0)
        {
            sendcmd = true;
            StringBuffer sbStr;

            sbStr = new StringBuffer("1");
            sbStr.append("|").append(MainCanvas.myUserId);
            sbStr.append("|").append(MainCanvas.aboutText);
            String cmd = sbStr.toString();
            Utils.logString(cmd);
            FriendSyncThread.queueBlock(cmd);
        }

        // gender 0 gives "m", 1 gives "f", and any other value keeps "m".
        String gender = "m";
        if (MainCanvas.gender == 0)
        {
            gender = "m";
        }
        else if (MainCanvas.gender == 1)
        {
            gender = "f";
        }

        // gender is always "m" or "f", so this test always passes and the fields command is queued
        // even when every text field is empty.
        if ((MainCanvas.profileNick.length() != 0)||(MainCanvas.profileAge.length() != 0)||(MainCanvas.profileCity.length() != 0)||
            (gender.length() != 0)||(MainCanvas.profileHeight.length() != 0)||(MainCanvas.profileWeight.length() != 0)||
            (MainCanvas.profileInterests.length() != 0)||(MainCanvas.profileBirthday.length() != 0))
        {
            // E.g. "2|42|Bob|25|Town|m|180|75|music|" when birthday is empty; empty fields still
            // keep their separators, so positions stay fixed.
            StringBuffer sbStr = new StringBuffer("2");
            sbStr.append("|").append(MainCanvas.myUserId);
            sbStr.append("|").append(MainCanvas.profileNick);
            sbStr.append("|").append(MainCanvas.profileAge);
            sbStr.append("|").append(MainCanvas.profileCity);
            sbStr.append("|").append(gender);
            sbStr.append("|").append(MainCanvas.profileHeight);
            sbStr.append("|").append(MainCanvas.profileWeight);
            sbStr.append("|").append(MainCanvas.profileInterests);
            sbStr.append("|").append(MainCanvas.profileBirthday);
            String request = sbStr.toString();
            Utils.logString("Save Profile");
            Utils.logString(request);
            FriendSyncThread.queueBlock(request);

            sendcmd = true;
        }

        // Because the fields command is always queued, this always shows the loading screen and
        // starts the thread.
        if (sendcmd)
        {
            MainCanvas.showLoading(Messages.savingProfileText);
            MainCanvas.loadTask = 3;
            MainCanvas.startLoadThread();
        }
    }

    /**
     * Starts loading a chat with selectedUserId: it resets the chat page, shows chatStartText, and
     * clears the cached chat image. It then asks FriendSyncThread.queueDelete for the user, flags
     * a chat reload and starts the load thread with loadTask 0. Callers set the selection and
     * switch to screen 43 before calling.
     */
    public static void startChat()
    {
        MainCanvas.chatPage = 0;
        MainCanvas.chatOpening = true;

        EventsMenu.sendWithoutFlag(Utils.chatStartText, 0);

        MainCanvas.loadTask = 0;
        // Builds "userId|3"; a null id gives "null|3" through String.valueOf.
        StringBuffer sb = new StringBuffer(String.valueOf(MainCanvas.selectedUserId));
        sb.append("|").append("3");
        String requestStr = sb.toString();
        MainCanvas.chatHistoryLoaded = false;
        // requestStr always holds at least "|3", so this block always runs.
        if (requestStr.length() > 0)
        {
            // The cached chat image is cleared so hasUnreadMessage does not count it for the new
            // chat.
            FriendSyncThread.chatImage = null;
            FriendSyncThread.chatImageState = 0;
            FriendSyncThread.queueDelete(MainCanvas.selectedUserId);
            StatusInfo.chatReloadRequested = true;
            MainCanvas.startLoadThread();
        }
    }

    /**
     * Carries out actionMenu choices for friendList: chat (2), profile (22), friend request (5),
     * chat window (13), message (4), present (14) and SMS (25). Unlike the other handlers, the
     * message and present branches here also copy the full selection and set actionReturnScreen.
     * Vote actions are tried first.
     */
    public static boolean handleFriendRequest()
    {
        boolean handled;

        // Votes on friendList are handled first.
        if (handled = handleVoteRequestFrom(MainCanvas.friendList))
        {
            return handled;
        }

        if (2 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Chat path, the same steps as the other handlers.
            handled = true;
            MainCanvas.chatReturnScreen = MainCanvas.currentScreen;
            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
            MainCanvas.selectedItemId = MainCanvas.friendList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.friendList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.friendList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.friendList.getSelectedValue();

            MainCanvas.currentScreen = 43;

            startChat();
        }
        else if (22 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Profile path; both profileReturnScreen and actionReturnScreen are set here.
            MainCanvas.profileReturnScreen = MainCanvas.currentScreen;
            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;
            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
            MainCanvas.selectedItemId = MainCanvas.friendList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.friendList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.friendList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.friendList.getSelectedValue();
            // Id "1" returns false after the copy.
            if ("1".equals(MainCanvas.selectedUserId))
            {
                return false;
            }
            handled = true;

            MainCanvas.prepareProfileScreen();
            MainCanvas.leftSoftKey.setConfirmLabel();
            MainCanvas.leftSoftKey.visible = true;
            MainCanvas.rightSoftKey.setCancelLabel();
            MainCanvas.rightSoftKey.visible = true;

            MainCanvas.currentScreen = 32;
        }
        else if (5 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Friend-request confirmation; the return screen and mode are set twice to the same
            // values.
            handled = true;

            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();

            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;
            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();

            MainCanvas.selectedItemId = MainCanvas.friendList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.friendList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.friendList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.friendList.getSelectedValue();

            MainCanvas.confirmTitle = "";
            // Text is built from selectedTitle, filled just above, plus " в друзья?".
            MainCanvas.confirmText = new StringBuffer(String.valueOf(MainCanvas.selectedTitle)).append(" в друзья?").toString();
            MainCanvas.setSuffixOf(MainCanvas.selectedTitle);
            MainCanvas.leftSoftKey.setConfirmLabel();
            MainCanvas.leftSoftKey.visible = true;
            MainCanvas.rightSoftKey.setCancelLabel();
            MainCanvas.rightSoftKey.visible = true;

            MainCanvas.confirmReturnScreen = MainCanvas.currentScreen;
            MainCanvas.currentScreen = 31;
        }
        else if (13 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Chat-window path for friendList; handled is set first.
            handled = true;

            EventsMenu.sendWithoutFlag(Utils.chatWindowText, 0);

            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();

            MainCanvas.selectedItemId = MainCanvas.friendList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.friendList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.friendList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.friendList.getSelectedValue();

            MainCanvas.chatLoaded = false;

            MainCanvas.chatWindowReturnScreen = MainCanvas.currentScreen;
            MainCanvas.chatUserName = MainCanvas.actionMenu.userName;
            MainCanvas.chatMode = MainCanvas.actionMenu.getMode();

            MainCanvas.leftSoftKey.setSelectLabel();
            MainCanvas.leftSoftKey.visible = true;

            MainCanvas.currentScreen = 19;
            String selectedId = MainCanvas.friendList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.friendList.getSelectedTitle();

            // editFields is rebuilt before the chat slots are filled.
            Utils.splitFields15("||||||||||||||||||||", MainCanvas.editFields);
            MainCanvas.editFields[iProfileEditNickName] = MainCanvas.friendList.getSelectedName();

            MainCanvas.editFields[iProfileEditAboutSelId] = MainCanvas.selectedValue;
            // A null value is stored as one space.
            if (null == MainCanvas.editFields[iProfileEditAboutSelId])
            {
                MainCanvas.editFields[iProfileEditAboutSelId] = " ";
            }

            MainCanvas.chatUserId = selectedId;

            MainCanvas.chatTitle = MainCanvas.friendList.getSelectedTitle();

            MainCanvas.recipientId = MainCanvas.friendList.getSelectedId();

            MainCanvas.chatPeerId = MainCanvas.friendList.getSelectedId();
            MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.recipientId;
            MainCanvas.editFields[iProfileEditNameID] = MainCanvas.friendList.getSelectedTitle();
            MainCanvas.clearLists();

            ScreenManager.showChatWindow(selectedId);
        }
        else if (4 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Message path that also copies the whole selection before filling slots 3 and 4.
            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
            MainCanvas.selectedItemId = MainCanvas.friendList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.friendList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.friendList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.friendList.getSelectedValue();

            MainCanvas.editFields[iProfileEditBrandID] = MainCanvas.selectedUserId;
            MainCanvas.editFields[iProfileEditNameID] = MainCanvas.selectedTitle;

            MainCanvas.messageAddress = "";
            MainCanvas.messageSent = false;
            InputScreen message = new InputScreen(MainCanvas.midlet);

            // recipientId is taken from slot 3, i.e. selectedUserId.
            MainCanvas.recipientId = MainCanvas.editFields[iProfileEditBrandID];

            message.setTitle(new StringBuffer("Сообщение ").append(MainCanvas.editFields[iProfileEditNameID]).toString());
            message.enableSmiles(true);
            message.disableTranslit(false);
            message.setScreenType(11);
            message.setText("");
            message.show();
        }
        else if (14 == MainCanvas.actionMenu.getSelectedAction())
        {
            // Present path that copies the whole selection and takes the title from selectedTitle.
            MainCanvas.actionReturnScreen = MainCanvas.currentScreen;

            MainCanvas.selectedMode = MainCanvas.actionMenu.getMode();
            MainCanvas.selectedItemId = MainCanvas.friendList.getSelectedId();
            MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();
            MainCanvas.selectedTitle = MainCanvas.friendList.getSelectedTitle();
            MainCanvas.selectedName = MainCanvas.friendList.getSelectedName();
            MainCanvas.selectedValue = MainCanvas.friendList.getSelectedValue();

            String userName = MainCanvas.selectedTitle;
            MainCanvas.presentTitle = new StringBuffer("Подарок для ").append(userName).toString();

            ScreenManager.openCategoryOrMessages();
        }
        else if (25 == MainCanvas.actionMenu.getSelectedAction())
        {
            // SMS path using friendList's selected id.
            MainCanvas.selectedUserId = MainCanvas.friendList.getSelectedId();

            EventsMenu.sendSmsMessage(null);
        }

        return handled;
    }

    /**
     * Opens the present grid for the category selected in presentCategoryList. It sets the header
     * and resets the grid cursor and images, then looks the category up in
     * FriendSyncThread.presentCategories. It fills the grid, switches to screen 61 and asks for
     * each image not yet cached. An unknown category changes only the header, cursor and images;
     * an empty one shows the empty-category notice.
     */
    public static void presentCategoryClick()
    {
        if (MainCanvas.presentCategoryList == null)
        {
            return;
        }

        // Header is presentTitle plus " (ст. " plus presentCost plus ")", e.g. "Подарок для Bob
        // (ст. 5)".
        MainCanvas.presentHeader = new StringBuffer(String.valueOf(MainCanvas.presentTitle)).append(" (ст. ").append(MainCanvas.presentCost).append(")").toString();

        // Grid slot 2 is the selected cell; sendSelectedPresent uses it as an index into
        // presentIds, so it starts at the first cell.
        MainCanvas.presentGrid[2] = 0;

        MainCanvas.restartGame();

        Utils.logString("==== choosePresentCategoryWindowClick ===");

        String gradeCat = MainCanvas.presentCategoryList.getSelectedId();
        // Every cell gets the empty placeholder first, so cells without a cached image show it
        // instead of a previous category's picture.
        fillImages(MainCanvas.presentImages, MainCanvas.emptyPresentImage);

        Vector v = (Vector) FriendSyncThread.presentCategories.get(gradeCat);

        if (v != null)
        {
            // presentItems holds this category's entries even when the list turns out empty.
            MainCanvas.presentItems = v;

            int size = v.size();
            if (size == 0)
            {
                MainCanvas.instance.showEmptyCategory();
                return;
            }

            // Grid slot 1 holds the entry count; fillPresentGrid writes the same count again.
            MainCanvas.presentGrid[1] = size;
            fillPresentGrid(MainCanvas.presentImages, MainCanvas.presentIds, MainCanvas.presentGrid, v, FriendSyncThread.presentImages);
            // The current screen is remembered before switching to the grid screen 61.
            MainCanvas.presentReturnScreen = MainCanvas.currentScreen;
            MainCanvas.currentScreen = 61;

            MainCanvas.presentMode = MainCanvas.actionMenu.getMode();
            MainCanvas.restartGame();

            FriendSyncThread.requestedCategories.get(gradeCat);
            Object obj = new Object();
            // The category is marked as requested by putting a fresh object under its id.
            FriendSyncThread.requestedCategories.put(gradeCat, obj);

            size = v.size();
            for (int i = 0; i < size; ++i)
            {
                obj = v.elementAt(i);
                Utils.logObject(obj);
                String str = (String) obj;

                // Each entry is split into the shared fieldBuffer; field 1 is the present id.
                Utils.splitFields15(str, MainCanvas.fieldBuffer);

                try
                {
                    // Ids already in presentImages are skipped; the others are requested by their
                    // string form.
                    int id = Integer.parseInt(MainCanvas.fieldBuffer[1]);

                    Integer integer = new Integer(id);
                    if (FriendSyncThread.presentImages.containsKey(integer))
                    {
                    }
                    else
                    {
                        // requestImage gets the raw field text, not the parsed number.
                        FriendSyncThread.requestImage(MainCanvas.fieldBuffer[1]);
                    }
                }
                catch (NumberFormatException exception)
                {
                }
            }
        }
    }

    /**
     * Creates the service menu once, with four fixed labels, centered text and highlight, sized to
     * the space between the top and bottom bars. Later calls reuse the existing menu and keep its
     * first size and labels. Either way it becomes the active view.
     */
    public static void buildMenu()
    {
        String gMenu[] = new String[4];

        gMenu[0] = "BT-поиск";
        gMenu[1] = "Друзья";
        gMenu[2] = "Чат";
        gMenu[3] = "Прямая связь с создателями";

        if (MainCanvas.serviceMenu == null)
        {
            MainCanvas.serviceMenu = new ScrollableList();
            MainCanvas.serviceMenu.reverseWrap = true;
            MainCanvas.serviceMenu.setItems(gMenu);

            MainCanvas.serviceMenu.centerText = true;
            MainCanvas.serviceMenu.centerVertically = true;
            MainCanvas.serviceMenu.highlightEnabled = true;
            MainCanvas.serviceMenu.setOrigin(0, MainCanvas.topBar.getBarHeight());
            // Height is the screen height less both bars, e.g. 320 - 20 - 20 = 280.
            MainCanvas.serviceMenu.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
        }

        MainCanvas.activeView = MainCanvas.serviceMenu;
    }

    /**
     * Opens an empty chat window when the action menu is in mode 4 and action 13 is chosen; any
     * other combination returns false with no change.
     */
    public static boolean handleNoticeResponse()
    {
        boolean handled = false;
        if ((MainCanvas.actionMenu.getMode() == 4) && (13 == MainCanvas.actionMenu.getSelectedAction()))
        {
            handled = true;
            // The screen changes to 20 and lists are cleared before showChatWindow gets an empty
            // id.
            MainCanvas.currentScreen = 20;
            MainCanvas.clearLists();

            ScreenManager.showChatWindow("");
        }
        return handled;
    }

    /**
     * Opens the screen for the main-menu row just chosen. activeView must be a ScrollableList,
     * since it is cast without a check. Nothing opens when the left soft key is hidden, though the
     * selected index is still stored. The index is compared with the menu index fields in order,
     * and a row matching none of them goes to screen 1.
     */
    public static void handleMenuSelection()
    {
        MainCanvas.leftSoftKey.setSelectLabel();

        MainCanvas.selectedMenuIndex = ((ScrollableList) MainCanvas.activeView).getSelectedIndex();

        if (MainCanvas.leftSoftKey.visible)
        {
            // Paging and selection are reset to the same start values (page 1, size 2, no
            // selection) for each list screen opened here, with only the tab differing.
            if (MainCanvas.mainMenuIndex == MainCanvas.selectedMenuIndex)
            {
                MainCanvas.pageStart = 1;
                MainCanvas.pageSize = 2;
                MainCanvas.currentTab = 0;
                MainCanvas.listSelection = -1;
                MainCanvas.listChanged = true;

                MainCanvas.rightSoftKey.setBackLabel();

                MainCanvas.currentScreen = 9;
                // menuList is dropped so showMainMenu builds it anew.
                MainCanvas.menuList = null;
                ScreenManager.showMainMenu();
            }
            else if (MainCanvas.secondaryMenuIndex == MainCanvas.selectedMenuIndex)
            {
                MainCanvas.pageStart = 1;
                MainCanvas.pageSize = 2;
                MainCanvas.currentTab = 1;
                MainCanvas.listSelection = -1;
                MainCanvas.listChanged = true;

                MainCanvas.rightSoftKey.setBackLabel();

                // Tab 1 opens on screen 8, while tab 0 above uses screen 9.
                MainCanvas.currentScreen = 8;
                MainCanvas.menuList = null;

                ScreenManager.showSecondaryMenu();
            }
            else if (MainCanvas.settingsMenuIndex == MainCanvas.selectedMenuIndex)
            {
                MainCanvas.rightSoftKey.setBackLabel();

                // The settings menu leaves currentScreen for ScreenManager to set.
                MainCanvas.menuList = null;

                ScreenManager.showSettingsMenu();
            }
            else if (MainCanvas.serviceMenuIndex == MainCanvas.selectedMenuIndex)
            {
                MainCanvas.pageStart = 1;
                MainCanvas.pageSize = 2;
                MainCanvas.currentTab = 2;
                MainCanvas.listSelection = -1;
                MainCanvas.listChanged = true;

                MainCanvas.rightSoftKey.setBackLabel();

                // Tab 2 switches to screen 2 and builds or reuses the service menu.
                MainCanvas.currentScreen = 2;

                buildMenu();
            }
            else if (MainCanvas.feedbackMenuIndex == MainCanvas.selectedMenuIndex)
            {
                MainCanvas.rightSoftKey.setBackLabel();

                MainCanvas.currentScreen = 3;
            }
            else
            {
                MainCanvas.rightSoftKey.setBackLabel();

                MainCanvas.currentScreen = 1;
            }
        }
    }

    // Fills the present grid from "|"-separated entries; stops at the first malformed id
    public static void fillPresentGrid(Image images[], String texts[], int coords[], Vector v, Hashtable h)
    {
        // Writes each entry's id text into texts and its cached image, when present, into images.
        // n is recorded in coords[1] before the loop, so the count can exceed the filled cells
        // when the vector is longer than images. Entries are split into the shared
        // MainCanvas.parseBuffer. Any other exception, such as a non-String entry, also ends the
        // loop silently.
        try
        {
            int n = v.size();
            coords[1] = n;

            for (int i = 0; i < n; ++i)
            {
                // Cells beyond the image array are never touched; the extra entries are dropped.
                if (i >= images.length)
                {
                    break;
                }

                Object obj = v.elementAt(i);
                String str = (String) obj;

                Utils.splitFields15(str, MainCanvas.parseBuffer);

                // The text is stored before parsing, so a malformed entry keeps its text while its
                // image cell stays as it was.
                texts[i] = MainCanvas.parseBuffer[1];
                int id = Integer.parseInt(MainCanvas.parseBuffer[1]);
                Integer integer = new Integer(id);
                Image img = null;
                img = (Image) h.get(integer);
                // A missing image leaves the cell as it was, normally the placeholder set by
                // fillImages.
                if (img != null)
                {
                    images[i] = img;
                }
            }
        }
        catch (NumberFormatException exc)
        {
        }
        catch (Exception ee)
        {
        }
    }

    /**
     * Sends the present in the selected grid cell: the id is taken from presentIds at index
     * presentGrid[2]. An index outside the array, or any other exception, leaves selectedPresentId
     * empty, and then nothing is sent.
     */
    public static void sendSelectedPresent()
    {
        try
        {
            MainCanvas.selectedPresentId = MainCanvas.presentIds[MainCanvas.presentGrid[2]];
        }
        catch (Exception ee)
        {
            MainCanvas.selectedPresentId = "";
        }

        Utils.logString(new StringBuffer("====== To User ID: ").append(MainCanvas.selectedUserId).toString());
        Utils.logString(new StringBuffer("====== Present ID: ").append(MainCanvas.selectedPresentId).toString());

        // Only a non-empty id reaches sendGift, which gets null and reads the selected ids from
        // MainCanvas.
        if (MainCanvas.selectedPresentId.length() > 0)
        {
            EventsMenu.sendGift(null);
        }
    }

    /**
     * Puts the same image reference into every cell of the array.
     */
    private static void fillImages(Image images[], Image img)
    {
        for (int i = 0; i < images.length; i++)
        {
            images[i] = img;
        }
    }

    /**
     * Queues a name and text pair on FriendSyncThread; a null or empty name is dropped, while the
     * text is passed on unchecked.
     */
    public static void postMessage(String username, String text)
    {
        if (username == null)
        {
            return;
        }
        if (username.length() == 0)
        {
            return;
        }

        FriendSyncThread.queueFriendPair(username, text);
    }

    /**
     * Stores the about text and shows it with a trailing space as the selected row's text in
     * profileList; a null text shows as "null ".
     */
    public static void setAboutText(String text)
    {
        MainCanvas.aboutText = text;
        StringBuffer selectedItemText = new StringBuffer(String.valueOf(text)).append(" ");
        MainCanvas.profileList.setSelectedItemText(selectedItemText.toString());
    }

    /**
     * Stores the pending status, turning null into an empty string so later length checks never
     * see null.
     */
    public static void setStatusText(String text)
    {
        if (text == null)
        {
            MainCanvas.pendingStatus = "";
            return;
        }
        MainCanvas.pendingStatus = text;
    }

    /**
     * Builds the main menu for the current layout. Layout type 5 gets a vertical list of rows.
     * Every other type gets a status bar, a status-line view and a three-column grid of tiles,
     * sized from the view height, the bar heights and the font size class. It also registers the
     * own profile and starts the refresh timer once, sets the soft keys, and positions the scroll
     * bar and input line through Utils fields.
     */
    public static void buildMainScreen()
    {
        MainCanvas.mainScreenReady = true;
        // The own profile is stored in FriendSyncThread.profiles under myUserId, replacing any
        // earlier entry.
        FriendSyncThread.profiles.put(MainCanvas.myUserId, MainCanvas.friendProfile);

        MainCanvas.leftSoftKey.visible = true;
        MainCanvas.rightSoftKey.visible = true;
        MainCanvas.leftSoftKey.setMenuLabel();
        MainCanvas.rightSoftKey.setExitLabel();

        // The timer and its random source are created once; later builds keep the running timer.
        if (MainCanvas.refreshTimer == null)
        {
            if (RefreshTask.random == null)
            {
                RefreshTask.random = new Random(System.currentTimeMillis());
            }

            MainCanvas.refreshTimer = new Timer();
            // RefreshTask is scheduled once, 100 ms from now, with no repeat period.
            MainCanvas.refreshTimer.schedule(new RefreshTask(), 100L);
        }

        // Layout type 5 takes the list branch at the end; every other type builds the grid.
        if (Utils.layoutType != 5)
        {
            MainCanvas.mainMenu = new Menu();
            MainCanvas.mainMenu.setHighlight(2);
            MainCanvas.mainScreenReady = true;

            // Status bar height: 15 pixels normally, 28 for text size class 2.
            int panelHeight = 15;
            if (TextRenderer.sizeClass == 2)
            {
                panelHeight = 28;
            }

            MainCanvas.statusItem = new MenuItem();
            MainCanvas.statusItem.pressed = true;
            MainCanvas.statusItem.gradientStart = 0xf6ca45;
            MainCanvas.statusItem.gradientEnd = 0xefe457;
            MainCanvas.statusItem.style = 2;
            MainCanvas.statusItem.wrapText = true;
            MainCanvas.statusItem.altFont = true;
            MainCanvas.statusItem.setTooltip("#");
            if (MainCanvas.statusText.length() > 0)
            {
                MainCanvas.statusItem.setMainText(MainCanvas.statusText);
            }
            else
            {
                MainCanvas.statusItem.setMainText("Нажми # чтобы изменить свой статус");
            }
            // Width leaves 3 pixels on each side, e.g. 240 - 3 - 3 = 234.
            MainCanvas.statusItem.setWidth((MainCanvas.screenWidth - 3) - 3);
            MainCanvas.statusItem.setHeight(panelHeight);
            int statusY = 0;
            // Frame mode 1 moves the status bar down one extra pixel.
            if (Utils.frameMode == 1)
            {
                statusY = 1;
            }
            MainCanvas.statusItem.setTouchPosition(3, statusY + 1);
            MainCanvas.mainMenu.addItem(MainCanvas.statusItem);

            int tileVPadding = 9;
            int statusHPadding = 10;
            int tilePadding = 3;
            int listPadding = 0;
            int tileYOffset = 0;
            int statusMargin = 4;
            int notifyYOffset = 0;
            int tileHeight;
            int availableHeight;
            int startY;
            // An open menu takes priority over layout type; the branches set tile height, the
            // height left for the status lines and startY, where the status-line view begins.
            if (Utils.isMenuOpen())
            {
                statusMargin = 8;
                tileHeight = 37;
                int stepH = Utils.getScrollStep() * Utils.visibleLines;
                // Height left after two 37-pixel tile rows and both bars, e.g. 320 - 37 - 37 - 20
                // - 20 = 206.
                availableHeight = (MainCanvas.viewHeight - 37) - 37 - MainCanvas.topBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
                // Centres a block of scroll step times visible lines in the free height, e.g.
                // panel 15, height 206 and block 100 give 7 + (205 - 15 - 100) / 2 = 52.
                int centeredY = (panelHeight - 8) + ((availableHeight - 1) - panelHeight - stepH) / 2;
                startY = centeredY + Utils.getListMode();
            }
            else if (Utils.layoutType == 1)
            {
                statusMargin = 8;
                tileHeight = 37;
                availableHeight = (MainCanvas.viewHeight - 37) - 37 - MainCanvas.topBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
                // The same centring with a fixed 188-pixel block, e.g. height 206 gives 7 + (205 -
                // 15 - 188) / 2 = 8.
                startY = (panelHeight - 8) + ((availableHeight - 1) - panelHeight - 188) / 2;
            }
            else if (Utils.layoutType == 2)
            {
                // Layout 2 uses 29-pixel tiles; the compact form trims padding and moves the list
                // and notice up, while the full form widens the paddings.
                if (!Utils.compactLayout)
                {
                    tileVPadding = 12;
                    statusHPadding = 16;
                    tilePadding = 0;
                    tileHeight = 29;
                }
                else
                {
                    tilePadding = 2;
                    tileHeight = 29;
                    listPadding = -1;
                    tileYOffset = -2;
                    notifyYOffset = -1;
                }

                availableHeight = (MainCanvas.viewHeight - 29) - 29 - MainCanvas.topBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
                // With 12 padding and 15 panel: (-11 + 15) + ((height - 1) - 15 - 94) / 2, e.g.
                // height 248 gives 4 + 69 = 73.
                startY = ((-tileVPadding + 1) + panelHeight) + ((availableHeight - 1) - panelHeight - 94) / 2;
            }
            else if (Utils.layoutType == 4)
            {
                tileHeight = 29;
                availableHeight = (MainCanvas.viewHeight - 29) - 29 - MainCanvas.topBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
                // Layout 4 centres the same 94-pixel block below a 29-pixel tile grid, using the
                // default padding of 9.
                startY = (panelHeight - 8) + ((availableHeight - 1) - panelHeight - 94) / 2;
            }
            else
            {
                // Any other layout uses 37-pixel tiles and a 188-pixel block, as layout 1 does.
                tileHeight = 37;
                availableHeight = (MainCanvas.viewHeight - 37) - 37 - MainCanvas.topBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
                startY = (panelHeight - 8) + ((availableHeight - 1) - panelHeight - 188) / 2;
            }

            MainCanvas.messageView = new MessageView();
            // lineH is read from a fresh MessageView and sizes the touch area and the size-class 2
            // layout.
            int lineH = MainCanvas.messageView.getTextHeight();

            // Size class 2 overrides whatever the branches above chose, with 60-pixel tiles and no
            // offsets.
            if (TextRenderer.sizeClass == 2)
            {
                statusMargin = 8;
                tileHeight = 60;
                tileYOffset = 0;
                listPadding = 0;
                availableHeight = -13 + (MainCanvas.viewHeight - 60 - 60 - MainCanvas.topBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
                // E.g. view 640 and bars of 40: height -13 + (640 - 120 - 80) = 427; with lineH
                // 30, startY = 7 + (426 - 15 - 150) / 2 - 16 = 121.
                startY = ((-tileVPadding + 1) + panelHeight) + ((availableHeight - 1) - panelHeight - lineH * 5) / 2 - 16;
            }

            if (Utils.isMenuOpen())
            {
                int stepH = Utils.getScrollStep() * Utils.visibleLines;
                // The touch area is set from startY before the clamp below, so it keeps any
                // negative start.
                MainCanvas.mainMenu.setTouchArea(0, startY, MainCanvas.viewWidth, stepH);
            }
            else
            {
                MainCanvas.mainMenu.setTouchArea(0, startY, MainCanvas.viewWidth, lineH * Utils.visibleLines);
            }

            // Tiles start statusHPadding above the free-height mark, and each is tileHeight less
            // tilePadding tall, e.g. 37 - 3 = 34.
            int itemsY = availableHeight - statusHPadding;
            int itemHeight = tileHeight - tilePadding;
            // A negative start moves the status lines just under the status bar.
            if (startY < 0)
            {
                startY = panelHeight + 1;
            }
            boolean smallScreen = MainCanvas.smallScreen;
            MainCanvas.messageView.setHeader(null);
            MainCanvas.messageView.setWidth(MainCanvas.screenWidth - 3 - 3);
            MainCanvas.messageView.setHeight(66);
            MainCanvas.messageView.setPosition(3, startY);
            Utils.logString("currentY1");
            Utils.logInt(startY);
            int statusCount = FriendSyncThread.statusLines.size();
            // Any status line makes the view scrollable; only the first 9 lines are added.
            if (statusCount > 0)
            {
                MainCanvas.messageView.setScrollable(true);
            }
            if (statusCount > 9)
            {
                statusCount = 9;
            }
            for (int line = 0; line < statusCount; line++)
            {
                // statusIconIds and statusLines are paired by position; each icon index picks an
                // entry of MainCanvas.statusIcons.
                MainCanvas.messageView.addIcon(MainCanvas.statusIcons[((Integer) FriendSyncThread.statusIconIds.elementAt(line)).intValue()], "");
                MainCanvas.messageView.addLine((String) FriendSyncThread.statusLines.elementAt(line));
            }
            int contentHeight = MainCanvas.messageView.getContentHeight();
            // The view is resized to its content after the lines are added.
            MainCanvas.messageView.setHeight(contentHeight);
            MainCanvas.mainMenu.addView(MainCanvas.messageView);

            // Three columns: side tiles get a third, the middle gets the rest less one, e.g. 240
            // gives 80, 79, 80 at x 0, 80 and 159; frame mode 1 narrows the middle to 78.
            int tileWidth = MainCanvas.screenWidth / 3;
            int middleTileWidth = MainCanvas.screenWidth - tileWidth * 2 - 1;
            if (Utils.frameMode == 1)
            {
                middleTileWidth--;
            }
            int rowY = itemsY;
            Utils.scrollBarX = Utils.scrollBarWidth / 2;
            Utils.scrollBarY = itemsY;
            Utils.scrollBarRight = MainCanvas.viewWidth - Utils.scrollBarWidth;
            Utils.sliderX = Utils.scrollBarX;
            Utils.sliderY = Utils.scrollBarY;
            Utils.sliderRight = Utils.scrollBarRight;
            // viewHeight - (viewHeight - rowY) is rowY, and scrollBarY also equals rowY, so this
            // reduces to the bottom bar height minus scrollBarMargin; sliderHeight works the same
            // way.
            Utils.scrollBarHeight = ((MainCanvas.viewHeight - (MainCanvas.viewHeight - rowY)) - Utils.scrollBarY + MainCanvas.bottomBar.getBarHeight()) - Utils.scrollBarMargin;
            Utils.sliderHeight = ((MainCanvas.viewHeight - (MainCanvas.viewHeight - rowY)) - Utils.sliderY + MainCanvas.bottomBar.getBarHeight()) - Utils.sliderMargin;
            // Input line sits 10 pixels above the bottom bar and the action menu's height.
            Utils.inputY = -10 + MainCanvas.viewHeight - MainCanvas.bottomBar.getBarHeight() - MainCanvas.actionMenu.getHeight3();

            MainCanvas.messagesItem = new MenuItem();
            MainCanvas.messagesItem.clearNote(null);
            MainCanvas.messagesItem.gradientStart = 0xefe457;
            MainCanvas.messagesItem.gradientEnd = 0xf6ca45;
            MainCanvas.messagesItem.setSubText("Сообщения");
            // Layout 1 clears the selected text; layouts 2 and 4 use the short label; other
            // layouts leave it unset.
            if (Utils.layoutType == 1)
            {
                MainCanvas.messagesItem.setSelectedText(null);
            }
            else if (Utils.layoutType == 2 || Utils.layoutType == 4)
            {
                MainCanvas.messagesItem.setSelectedText("Сообщ.");
            }
            // The count of marked messages is shown after "свежих: ".
            MainCanvas.messagesItem.setMainText("свежих: " + String.valueOf(MainCanvas.countMarked()));
            MainCanvas.messagesItem.setWidth(tileWidth);
            MainCanvas.messagesItem.setHeight(itemHeight);
            // Menu scroll offset is one above the first tile row plus the bottom bar height.
            MainCanvas.mainMenu.scrollOffset = (rowY - 1) + MainCanvas.bottomBar.getBarHeight();
            MainCanvas.messagesItem.setTouchPosition(0, rowY);
            MainCanvas.messagesItem.setYOffset(listPadding);

            Utils.logString("currentY2");
            Utils.logInt(rowY);

            MainCanvas.mainMenu.addItem(MainCanvas.messagesItem);
            int friendsX = tileWidth + 0;

            MainCanvas.friendsItem = new MenuItem();
            MainCanvas.friendsItem.clearNote(null);
            MainCanvas.friendsItem.gradientStart = 0xefe457;
            MainCanvas.friendsItem.gradientEnd = 0xf6ca45;
            MainCanvas.friendsItem.hasIcons = true;
            MainCanvas.friendsItem.setSubText("Друзья");
            MainCanvas.friendsItem.setLeftText("");
            MainCanvas.friendsItem.setRightText("");
            MainCanvas.friendsItem.setWidth(middleTileWidth);
            MainCanvas.friendsItem.setHeight(itemHeight);
            MainCanvas.friendsItem.setTouchPosition(friendsX, rowY);
            MainCanvas.friendsItem.setYOffset(listPadding);
            MainCanvas.mainMenu.addItem(MainCanvas.friendsItem);
            int eventsX = friendsX + middleTileWidth;

            MainCanvas.eventsItem = new MenuItem();
            MainCanvas.eventsItem.clearNote(null);
            MainCanvas.eventsItem.gradientStart = 0xefe457;
            MainCanvas.eventsItem.gradientEnd = 0xf6ca45;
            MainCanvas.eventsItem.setSubText("События");
            // Events tile shows the fresh-event count.
            MainCanvas.eventsItem.setMainText("свежих: " + String.valueOf(MainCanvas.countFreshEvents()));
            MainCanvas.eventsItem.setWidth(tileWidth);
            MainCanvas.eventsItem.setHeight(itemHeight);
            MainCanvas.eventsItem.setTouchPosition(eventsX, rowY);
            MainCanvas.eventsItem.setYOffset(listPadding);
            MainCanvas.mainMenu.addItem(MainCanvas.eventsItem);
            // Second tile row starts one tile height below the first.
            int secondRowY = rowY + itemHeight;

            // Half of the inner width after a 5-pixel gap, e.g. (240 - 6 - 5) / 2 = 114.
            int halfWidth = ((MainCanvas.screenWidth - 3 - 3) - 5) / 2;
            int bottomItemHeight = itemHeight;

            MainCanvas.leadersItem = new MenuItem();
            MainCanvas.leadersItem.clearNote(null);
            MainCanvas.leadersItem.gradientStart = 0xf7c944;
            MainCanvas.leadersItem.gradientEnd = 0xfeae31;
            MainCanvas.leadersItem.setSubText("Кто круче?");
            // Layouts 2 and 4 replace the leaders subtitle with the shorter label.
            if (Utils.layoutType == 1)
            {
                MainCanvas.leadersItem.setSelectedText(null);
            }
            else if (Utils.layoutType == 2 || Utils.layoutType == 4)
            {
                MainCanvas.leadersItem.setSubText("Лидеры");
                MainCanvas.leadersItem.setSelectedText("Лидеры");
            }
            MainCanvas.leadersItem.setMainText("место:");
            MainCanvas.leadersItem.setWidth(tileWidth);
            MainCanvas.leadersItem.setHeight(itemHeight);
            MainCanvas.leadersItem.setTouchPosition(0, secondRowY);
            MainCanvas.leadersItem.setYOffset(listPadding);
            MainCanvas.mainMenu.addItem(MainCanvas.leadersItem);

            int peopleX = tileWidth + 0;

            MainCanvas.peopleItem = new MenuItem();
            MainCanvas.peopleItem.clearNote(null);
            MainCanvas.peopleItem.gradientStart = 0xf7c944;
            MainCanvas.peopleItem.gradientEnd = 0xfeae31;
            MainCanvas.peopleItem.setSubText("Люди");
            MainCanvas.peopleItem.setMainText("вокруг: 0");
            MainCanvas.peopleItem.setWidth(middleTileWidth);
            MainCanvas.peopleItem.setHeight(itemHeight);
            MainCanvas.peopleItem.setTouchPosition(peopleX, secondRowY);
            MainCanvas.peopleItem.setYOffset(listPadding);
            MainCanvas.mainMenu.addItem(MainCanvas.peopleItem);

            int liveX = peopleX + middleTileWidth;

            MainCanvas.liveItem = new MenuItem();
            MainCanvas.liveItem.clearNote(null);
            MainCanvas.liveItem.gradientStart = 0xf7c944;
            MainCanvas.liveItem.gradientEnd = 0xfeae31;
            MainCanvas.liveItem.textAlign = 0;
            MainCanvas.liveItem.highlightText = true;
            MainCanvas.liveItem.setSubText("Прямой");
            MainCanvas.liveItem.setMainText("эфир");
            MainCanvas.liveItem.setWidth(tileWidth);
            MainCanvas.liveItem.setHeight(itemHeight);
            MainCanvas.liveItem.setTouchPosition(liveX, secondRowY);
            MainCanvas.liveItem.setYOffset(listPadding);
            MainCanvas.mainMenu.addItem(MainCanvas.liveItem);
            // The full-width status notice starts one tile height below the second row.
            int thirdRowY = secondRowY + itemHeight;

            MenuItem profile_1 = new MenuItem();
            profile_1.clearNote(null);
            profile_1.gradientStart = 0xfeae31;
            profile_1.gradientEnd = 0xf7c944;
            profile_1.textAlign = 8;
            profile_1.highlightText = false;
            profile_1.wrapText = true;
            profile_1.setFullWidth(true);
            profile_1.setMargin(statusMargin);
            profile_1.altFont = true;
            profile_1.setMainText(StatusInfo.getText());
            // Frame mode 1 makes the notice one pixel narrower.
            int profileInset = 1;
            if (Utils.frameMode == 1)
            {
                profileInset = 2;
            }
            profile_1.setWidth(MainCanvas.screenWidth - profileInset);
            // Notice height is the status bar height plus one plus the layout's tile offset.
            profile_1.setHeight(panelHeight + 1 + tileYOffset);
            profile_1.setYOffset(notifyYOffset);
            profile_1.setTouchPosition(0, thirdRowY);
            MainCanvas.profileItem = profile_1;
            MainCanvas.mainMenu.addItem(profile_1);

            int downloadsX = tileWidth + 0;
            MainCanvas.downloadsItem = new MenuItem();
            MainCanvas.downloadsItem.setMainText("Загрузки");
            MainCanvas.downloadsItem.setWidth(halfWidth);
            MainCanvas.downloadsItem.setHeight(bottomItemHeight);
            MainCanvas.downloadsItem.setTouchPosition(downloadsX, thirdRowY);
            int downloadsBottom = thirdRowY + bottomItemHeight;
            int lastRowY = downloadsBottom + 5;
            MainCanvas.albumsItem = new MenuItem();
            MainCanvas.albumsItem.setMainText("Фотоальбомы");
            MainCanvas.albumsItem.setWidth(halfWidth);
            MainCanvas.albumsItem.setHeight(bottomItemHeight);
            MainCanvas.albumsItem.setTouchPosition(3, lastRowY);
            int albumsRight = halfWidth + 3;
            int ratingsX = albumsRight + 5;
            MainCanvas.ratingsItem = new MenuItem();
            MainCanvas.ratingsItem.setMainText("Рейтинги");
            MainCanvas.ratingsItem.setWidth(halfWidth);
            MainCanvas.ratingsItem.setHeight(bottomItemHeight);
            MainCanvas.ratingsItem.setTouchPosition(ratingsX, lastRowY);

            // Menu origin spans the screen width and the height between the bars; layoutItems then
            // shifts items down by the top bar height.
            MainCanvas.mainMenu.setOrigin(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
            MainCanvas.mainMenu.layoutItems(0, MainCanvas.topBar.getBarHeight());
        }
        else
        {
            // List layout: rows stacked from the top, each h pixels tall, with off tracking the
            // next row's top.
            MainCanvas.mainMenu = new Menu();
            MainCanvas.mainMenu.setSelectedIndex(2);
            MainCanvas.mainMenu.setItemSelectionEnabled(true);
            MainCanvas.mainMenu.setMode(2);
            MainCanvas.messageView = new MessageView(true);

            int h = 19;
            int w = MainCanvas.viewWidth;
            int off = 1;
            // Large items use 21-pixel rows starting 2 pixels down, instead of 19 and 1.
            if (Utils.largeItems)
            {
                h = 21;
                off = 2;
            }

            MainCanvas.statusItem = new MenuItem();
            MainCanvas.statusItem.setMode(0);
            MainCanvas.statusItem.setIndex(2);
            MainCanvas.statusItem.clearNote(null);
            MainCanvas.statusItem.wrapText = true;
            MainCanvas.statusItem.altFont = true;
            MainCanvas.statusItem.gradientStart = 0xefe457;
            MainCanvas.statusItem.gradientEnd = 0xf0df54;
            MainCanvas.statusItem.setSubText("Статус:");
            // With no status text the status row keeps only its "Статус:" subtitle.
            if (MainCanvas.statusText.length() > 0)
            {
                MainCanvas.statusItem.setMainText(MainCanvas.statusText);
            }
            MainCanvas.statusItem.setWidth(w);
            MainCanvas.statusItem.setHeight(h);
            MainCanvas.statusItem.setTouchPosition(0, off);
            off += h;
            MainCanvas.mainMenu.addItem(MainCanvas.statusItem);

            // Height left after two 37-pixel blocks and both bars; the scroll bar starts there.
            int listHeight = MainCanvas.viewHeight - 37 - 37 - MainCanvas.topBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();

            Utils.scrollBarX = Utils.scrollBarWidth / 2;
            Utils.scrollBarY = listHeight;
            Utils.scrollBarRight = MainCanvas.viewWidth - Utils.scrollBarWidth;
            Utils.sliderX = Utils.scrollBarX;
            Utils.sliderY = Utils.scrollBarY;
            Utils.sliderRight = Utils.scrollBarRight;
            // off is still the status row's bottom here, e.g. 20, so the result is 20 - listHeight
            // plus the bottom bar less the margin.
            Utils.scrollBarHeight = ((MainCanvas.viewHeight - (MainCanvas.viewHeight - off)) - Utils.scrollBarY + MainCanvas.bottomBar.getBarHeight()) - Utils.scrollBarMargin;
            Utils.sliderHeight = ((MainCanvas.viewHeight - (MainCanvas.viewHeight - off)) - Utils.sliderY + MainCanvas.bottomBar.getBarHeight()) - Utils.sliderMargin;
            Utils.inputY = -10 + MainCanvas.viewHeight - MainCanvas.bottomBar.getBarHeight() - MainCanvas.actionMenu.getHeight3();

            MainCanvas.messagesItem = new MenuItem();
            MainCanvas.messagesItem.setMode(2);
            MainCanvas.messagesItem.setIndex(2);
            MainCanvas.messagesItem.clearNote(null);
            MainCanvas.messagesItem.gradientStart = 0xf1de53;
            MainCanvas.messagesItem.gradientEnd = 0xf2d84e;
            MainCanvas.messagesItem.setSubText("Сообщения");
            MainCanvas.messagesItem.setSelectedText("Сообщ.");
            MainCanvas.messagesItem.setMainText("(свежих: " + String.valueOf(MainCanvas.countMarked()) + ")");
            MainCanvas.messagesItem.setWidth(w);
            MainCanvas.messagesItem.setHeight(h);
            // Scroll offset is one above the messages row plus the bottom bar height.
            MainCanvas.mainMenu.scrollOffset = (off - 1) + MainCanvas.bottomBar.getBarHeight();
            MainCanvas.messagesItem.setTouchPosition(0, off);
            off += h;
            Utils.logString("currentY2");
            Utils.logInt(off);
            MainCanvas.mainMenu.addItem(MainCanvas.messagesItem);

            MainCanvas.friendsItem = new MenuItem();
            MainCanvas.friendsItem.setMode(3);
            MainCanvas.friendsItem.setIndex(2);
            MainCanvas.friendsItem.clearNote(null);
            MainCanvas.friendsItem.gradientStart = 0xf3d74e;
            MainCanvas.friendsItem.gradientEnd = 0xf5cf48;
            MainCanvas.friendsItem.hasIcons = true;
            MainCanvas.friendsItem.setSubText("Друзья");
            MainCanvas.friendsItem.setLeftText("");
            MainCanvas.friendsItem.setRightText("");
            MainCanvas.friendsItem.setWidth(w);
            MainCanvas.friendsItem.setHeight(h);
            MainCanvas.friendsItem.setTouchPosition(0, off);
            off += h;
            MainCanvas.mainMenu.addItem(MainCanvas.friendsItem);

            MainCanvas.eventsItem = new MenuItem();
            MainCanvas.eventsItem.setMode(4);
            MainCanvas.eventsItem.setIndex(2);
            MainCanvas.eventsItem.clearNote(null);
            MainCanvas.eventsItem.gradientStart = 0xf5ce47;
            MainCanvas.eventsItem.gradientEnd = 0xf8c541;
            MainCanvas.eventsItem.setSubText("События");
            MainCanvas.eventsItem.setMainText("(свежих: " + String.valueOf(MainCanvas.countFreshEvents()) + ")");
            MainCanvas.eventsItem.setWidth(w);
            MainCanvas.eventsItem.setHeight(h);
            MainCanvas.eventsItem.setTouchPosition(0, off);
            off += h;
            MainCanvas.mainMenu.addItem(MainCanvas.eventsItem);

            MainCanvas.peopleItem = new MenuItem();
            // Rows appear in add order: status, messages, friends, events, people, leaders, live,
            // profile; the mode numbers set on them do not follow that order.
            MainCanvas.peopleItem.setMode(6);
            MainCanvas.peopleItem.setIndex(2);
            MainCanvas.peopleItem.clearNote(null);
            MainCanvas.peopleItem.gradientStart = 0xf8c440;
            MainCanvas.peopleItem.gradientEnd = 0xfabc3b;
            MainCanvas.peopleItem.setSubText("Люди");
            MainCanvas.peopleItem.setMainText("(вокруг: 0)");
            MainCanvas.peopleItem.setWidth(w);
            MainCanvas.peopleItem.setHeight(h);
            MainCanvas.peopleItem.setTouchPosition(0, off);
            off += h;
            MainCanvas.mainMenu.addItem(MainCanvas.peopleItem);

            MainCanvas.leadersItem = new MenuItem();
            MainCanvas.leadersItem.setMode(5);
            MainCanvas.leadersItem.setIndex(2);
            MainCanvas.leadersItem.clearNote(null);
            MainCanvas.leadersItem.gradientStart = 0xfabb3a;
            MainCanvas.leadersItem.gradientEnd = 0xfcb435;
            MainCanvas.leadersItem.setSubText("Лидеры");
            MainCanvas.leadersItem.setMainText("(место: )");
            MainCanvas.leadersItem.setWidth(w);
            MainCanvas.leadersItem.setHeight(h);
            MainCanvas.leadersItem.setTouchPosition(0, off);
            off += h;
            MainCanvas.mainMenu.addItem(MainCanvas.leadersItem);

            MainCanvas.liveItem = new MenuItem();

            MainCanvas.liveItem.setMode(7);
            MainCanvas.liveItem.setIndex(2);
            MainCanvas.liveItem.clearNote(null);
            MainCanvas.liveItem.gradientStart = 0xfdb335;
            MainCanvas.liveItem.gradientEnd = 0xfeae31;
            MainCanvas.liveItem.textAlign = 0;
            MainCanvas.liveItem.highlightText = true;
            MainCanvas.liveItem.setSubText("Прямой");
            MainCanvas.liveItem.setMainText("эфир");
            MainCanvas.liveItem.setWidth(w);
            MainCanvas.liveItem.setHeight(h);
            MainCanvas.liveItem.setTouchPosition(0, off);
            MainCanvas.mainMenu.addItem(MainCanvas.liveItem);
            off += h;

            MenuItem profile_1 = new MenuItem();
            profile_1.setMode(8);
            profile_1.setIndex(2);
            profile_1.setFramed(true);
            profile_1.clearNote(null);
            profile_1.wrapText = true;
            profile_1.altFont = true;
            profile_1.gradientStart = 0xefe457;
            profile_1.gradientEnd = 0xf0df54;
            profile_1.setSubText("");
            profile_1.setMainText(StatusInfo.getText());
            profile_1.setWidth(w);
            profile_1.setHeight(h);
            profile_1.setTouchPosition(0, off);
            MainCanvas.profileItem = profile_1;
            // Scrolling moves by one row height.
            MainCanvas.mainMenu.setScrollStep(h);
            MainCanvas.mainMenu.setScrolling(true);
            MainCanvas.mainMenu.addItem(profile_1);
            MainCanvas.mainMenu.setOrigin(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
            MainCanvas.mainMenu.layoutItems(0, MainCanvas.topBar.getBarHeight());
        }
        // The old menu objects become unreachable once replaced, and a collection is requested at
        // the end.
        System.gc();
    }

    /**
     * Paints the popup stack by popupLevel: the root popup alone for level 1, or the root followed
     * by the sub, extra or last menu for levels 2 to 4. Any other level paints nothing.
     */
    public static void paintView(Graphics graphics)
    {
        if (MainCanvas.popupLevel == 1)
        {
            MainCanvas.popupMenu.paint(graphics);
        }
        else if (MainCanvas.popupLevel == 2)
        {
            MainCanvas.popupMenu.paint(graphics);
            MainCanvas.popupSubMenu.paint(graphics);
        }
        else if (MainCanvas.popupLevel == 3)
        {
            MainCanvas.popupMenu.paint(graphics);
            MainCanvas.popupExtraMenu.paint(graphics);
        }
        else if (MainCanvas.popupLevel == 4)
        {
            MainCanvas.popupMenu.paint(graphics);
            MainCanvas.popupLastMenu.paint(graphics);
        }
    }

    /**
     * Sets up a scrollable text block with fixed styling: bottom aligned, rich text, rounded
     * frame, backdrop and a reserved scroll bar. The text and position are set before layoutText
     * so the layout uses them. The bottom edge is set to the same y as the position.
     */
    public static void configureScrollable(ScrollableText scrollable, String text, int x, int y, int width, int height)
    {
        scrollable.bottomAligned = true;
        scrollable.clearFillHeight(false);
        scrollable.richText = true;
        scrollable.extraFlag = true;
        scrollable.roundedFrame = true;
        scrollable.setText(text);
        scrollable.setBackdropEnabled(true);
        scrollable.setScrollbarReserved(true);
        scrollable.setPosition(x, y);
        scrollable.setBottomY(y);
        scrollable.layoutText(width, height);
    }

    /**
     * Reports whether the selected user has something unread. A cached chat image counts only when
     * it belongs to selectedUserId. Otherwise unreadMessages is scanned from the start for an
     * entry whose field 1 equals selectedUserId. The scan uses the shared parseBuffer and leaves
     * the cursor just after the match.
     */
    public static boolean hasUnreadMessage()
    {
        boolean unread = false;
        Image imgAgainest = FriendSyncThread.chatImage;
        // An image for another user is ignored.
        if (!MainCanvas.selectedUserId.equals(FriendSyncThread.chatImageUserId))
        {
            imgAgainest = null;
        }
        if (imgAgainest != null)
        {
            unread = true;
        }
        if (FriendSyncThread.unreadMessages.size() > 0)
        {
            FriendSyncThread.unreadMessages.rewind();
            String str;
            // Scan until a message from the selected user is found
            do
            {
                // Reaching the end without a match returns the image result alone.
                if (FriendSyncThread.unreadMessages.isEnd())
                {
                    return unread;
                }

                str = (String) FriendSyncThread.unreadMessages.next();
                Utils.logString(str);

                // Field 1 of each entry is compared with the selected id.
                Utils.splitFields15(str, MainCanvas.parseBuffer);
            } while (!MainCanvas.parseBuffer[1].equals(MainCanvas.selectedUserId));
            unread = true;
        }

        return unread;
    }

    /**
     * Counts events newer than MainCanvas.freshPeriod. Each event is split into parseBuffer and
     * its date field chosen by the type in field 0: field 6 for types 0 and 5, field 10 for types
     * 1, 2 and 4. Other types are never counted. The cursor is rewound and read forward once per
     * event; the loop index only counts.
     */
    public static int countRecentEvents()
    {
        String eventsStr;
        String eventDate;
        int newevents = 0;
        int events_size = FriendSyncThread.eventList.size();
        if (events_size == 0)
        {
            return 0;
        }
        // Ages are differences of Utils.dateToTotalSeconds values, e.g. now 1000 and event 900
        // with a period of 300 give 100, which counts.
        long nowSec = Utils.dateToTotalSeconds(MainCanvas.currentDate);

        FriendSyncThread.eventCursor.rewind();
        for (int i = events_size - 1; i >= 0; i--)
        {
            eventsStr = (String) FriendSyncThread.eventCursor.next();
            Utils.splitFields15(eventsStr, MainCanvas.parseBuffer);
            if (MainCanvas.parseBuffer[0].equals("0") || MainCanvas.parseBuffer[0].equals("5"))
            {
                eventDate = MainCanvas.parseBuffer[6];
                // The comparison is strict, so an event exactly freshPeriod old is not counted.
                if (nowSec - Utils.dateToTotalSeconds(eventDate) < (long) MainCanvas.freshPeriod)
                    newevents++;
            }
            else
            if (MainCanvas.parseBuffer[0].equals("1"))
            {
                eventDate = MainCanvas.parseBuffer[10];
                if (nowSec - Utils.dateToTotalSeconds(eventDate) < (long) MainCanvas.freshPeriod)
                    newevents++;
            }
            else
            if (MainCanvas.parseBuffer[0].equals("2") || MainCanvas.parseBuffer[0].equals("4"))
            {
                eventDate = MainCanvas.parseBuffer[10];
                if (nowSec - Utils.dateToTotalSeconds(eventDate) < (long) MainCanvas.freshPeriod)
                    newevents++;
            }
        }

        return newevents;
    }

    /**
     * Reselects the first row of the current tab after a tab change: a tab past tabCount - 1 falls
     * back to 0. Tab 2 calls updateMusicTrack(0) instead of resetting a list. The action-menu
     * moved flag is cleared before repainting.
     */
    public static void refreshCurrentTab()
    {
        if (MainCanvas.currentTab > MainCanvas.tabCount - 1)
        {
            MainCanvas.currentTab = 0;
        }
        if (MainCanvas.currentTab == 0)
        {
            MainCanvas.firstTabList.resetSelection(0);
        }
        else if (MainCanvas.currentTab == 1)
        {
            MainCanvas.secondTabList.resetSelection(0);
        }
        else if (MainCanvas.currentTab == 2)
        {
            MainCanvas.updateMusicTrack(0);
        }

        MainCanvas.actionMenuMoved = false;
        MainCanvas.restartGame();
    }

    /**
     * Steps the calendar row back: when the selected row equals monthRowIndex the month drops by
     * one, when it equals weekRowIndex the week drops by scrollStep. The bound is checked before
     * the step, and the row's subtype is updated before the repaint.
     */
    public static void scrollBack()
    {
        int size = MainCanvas.calendarList.getSize();
        if (size == MainCanvas.monthRowIndex)
        {
            if (MainCanvas.month > MainCanvas.minMonth)
            {
                MainCanvas.month--;
                MainCanvas.calendarList.setSelectedSubtype(MainCanvas.month);
                MainCanvas.restartGame();
            }
        }
        else if (size == MainCanvas.weekRowIndex)
        {
            if (MainCanvas.week > MainCanvas.minWeek)
            {
                MainCanvas.week -= scrollStep;
                MainCanvas.calendarList.setSelectedSubtype(MainCanvas.week);
                MainCanvas.restartGame();
            }
        }
    }

    /**
     * Steps the calendar row forward: the month rises by one and the week by scrollStep. Each is
     * allowed only while below its maximum, checked before the step.
     */
    public static void scrollForward()
    {
        int size = MainCanvas.calendarList.getSize();
        if (size == MainCanvas.monthRowIndex)
        {
            if (MainCanvas.month < MainCanvas.maxMonth)
            {
                MainCanvas.month++;
                MainCanvas.calendarList.setSelectedSubtype(MainCanvas.month);
                MainCanvas.restartGame();
            }
        }
        else if (size == MainCanvas.weekRowIndex)
        {
            if (MainCanvas.week < MainCanvas.maxWeek)
            {
                MainCanvas.week += scrollStep;
                MainCanvas.calendarList.setSelectedSubtype(MainCanvas.week);
                MainCanvas.restartGame();
            }
        }
    }

    /**
     * Sets both anchor thresholds to (maxWeek - length) / sensitivityDivisor with integer
     * division, e.g. (60 - 10) / 5 = 10; a length above maxWeek gives a negative threshold, so any
     * movement then passes.
     */
    public static void updateSensitivity(int length)
    {
        int adjusted = (MainCanvas.maxWeek - length) / sensitivityDivisor;
        anchorThresholdX = adjusted;
        anchorThresholdY = adjusted;
    }

    /**
     * Moves the action menu selection: key 2 selects the previous action and key 5 the next, each
     * setting actionMenuMoved and repainting. Any other key only clears actionMenuMoved; a missing
     * menu changes nothing.
     */
    private static void handleSoftKey(int key)
    {
        ActionMenu menu = MainCanvas.actionMenu;
        if (menu == null)
        {
            return;
        }

        MainCanvas.actionMenuMoved = false;

        if (key == 2)
        {
            MainCanvas.actionMenuMoved = true;
            menu.selectPrevious();
            MainCanvas.restartGame();
        }
        else if (key == 5)
        {
            MainCanvas.actionMenuMoved = true;
            menu.selectNext();
            MainCanvas.restartGame();
        }
    }

    /**
     * Sends one key press for a vertical drag: keyCodeFor(6) when upDirection is true,
     * keyCodeFor(1) otherwise.
     */
    private static void sendArrowKey(boolean upDirection)
    {
        MainCanvas canvas = MainCanvas.instance;
        MainCanvas.keyCodeFor(8);
        int dw1;
        if (upDirection)
        {
            dw1 = MainCanvas.keyCodeFor(6);
        }
        else
        {
            dw1 = MainCanvas.keyCodeFor(1);
        }
        canvas.keyPressed(dw1);
    }

    // Turns pointer drags into key presses for the current screen
    public static void handleDrag(int touchX, int touchY)
    {
        // Coarse test against lastTouchX and lastTouchY using absolute distances, e.g. lastTouchX
        // 100 and touch 135 give 35, which passes the 30-pixel threshold.
        int dx = lastTouchX - touchX;
        if (dx < 0)
        {
            dx = -dx;
        }
        boolean horizontal = dx > dragThresholdX;

        int dy = lastTouchY - touchY;
        if (dy < 0)
        {
            dy = -dy;
        }
        boolean vertical = dy > dragThresholdY;

        // Direction is taken from the old reference before it moves below.
        dragRight = touchX > lastTouchX;

        // The coarse reference moves only on a step, so small moves add up until one passes 30
        // pixels.
        if (horizontal || vertical)
        {
            lastTouchX = touchX;
            lastTouchY = touchY;
        }

        // Fine test against the anchor, the one that drives vertical scrolling.
        dx = anchorX - touchX;
        if (dx < 0)
        {
            dx = -dx;
        }
        boolean anchorHorizontal = dx > anchorThresholdX;

        dy = anchorY - touchY;
        if (dy < 0)
        {
            dy = -dy;
        }
        boolean anchorVertical = dy > anchorThresholdY;

        dragUp = touchY > anchorY ? false : true;

        // Moving the anchor after a step means each further step needs a fresh move past the
        // threshold.
        if (anchorHorizontal || anchorVertical)
        {
            anchorX = touchX;
            anchorY = touchY;
        }

        dx = lastX - touchX;
        if (dx < 0)
        {
            dx = -dx;
        }
        boolean moveHorizontal = dx > moveThresholdX;

        dy = lastY - touchY;
        if (dy < 0)
        {
            dy = -dy;
        }
        boolean moveVertical = dy > moveThresholdY;

        if (moveHorizontal || moveVertical)
        {
            lastX = touchX;
            lastY = touchY;
        }

        MainCanvas canvas = MainCanvas.instance;

        // Each screen chooses which tests it reacts to; screens not listed ignore drags, though
        // the reference points above still move.
        if (MainCanvas.currentScreen == 9)
        {
            if (horizontal)
            {
                MainCanvas.keyCodeFor(2);
                int dw1;
                // On screen 9 a leftward drag sends keyCodeFor(2) and a rightward one
                // keyCodeFor(5).
                if (!dragRight)
                {
                    dw1 = MainCanvas.keyCodeFor(2);
                }
                else
                {
                    dw1 = MainCanvas.keyCodeFor(5);
                }
                canvas.keyPressed(dw1);
            }
        }
        else if ((MainCanvas.currentScreen == 46) || (MainCanvas.currentScreen == 52) || (MainCanvas.currentScreen == 53))
        {
            // These screens only scroll vertically.
            if (anchorVertical)
            {
                sendArrowKey(dragUp);
            }
        }
        else if (MainCanvas.currentScreen == 49)
        {
            // Screen 49 sends a horizontal key press and then applies the volume.
            if (horizontal)
            {
                MainCanvas.keyCodeFor(2);
                int dw1;
                if (!dragRight)
                {
                    dw1 = MainCanvas.keyCodeFor(2);
                }
                else
                {
                    dw1 = MainCanvas.keyCodeFor(5);
                }
                canvas.keyPressed(dw1);
                MainCanvas.applyVolume();
            }
            else if (anchorVertical)
            {
                // A drag below the anchor selects the previous calendar row; at or above it, the
                // next.
                if (!dragUp)
                {
                    MainCanvas.calendarList.selectPrevious();
                }
                else
                {
                    MainCanvas.calendarList.selectNext();
                }
                MainCanvas.restartGame();
            }
        }
        else if (MainCanvas.currentScreen == 19)
        {
            if (anchorVertical)
            {
                sendArrowKey(dragUp);
            }
        }
        else if ((MainCanvas.currentScreen == 25) || (MainCanvas.currentScreen == 51))
        {
            // A drag over the action menu only steps the menu sideways; a vertical drag there is
            // ignored.
            if (MainCanvas.actionMenu.isHitMenu(touchX, touchY))
            {
                if (!horizontal)
                {
                    return;
                }
                // A rightward drag selects the previous action, a leftward one the next.
                if (dragRight)
                {
                    handleSoftKey(2);
                }
                else
                {
                    handleSoftKey(5);
                }
                return;
            }
            if (anchorVertical)
            {
                sendArrowKey(dragUp);
            }
        }
        else if ((MainCanvas.currentScreen == 17) || (MainCanvas.currentScreen == 15))
        {
            // On screens 17 and 15 a drag over the action menu becomes a key press, rightward
            // giving keyCodeFor(2).
            if (MainCanvas.actionMenu.isHitMenu(touchX, touchY))
            {
                if (!horizontal)
                {
                    return;
                }
                MainCanvas.keyCodeFor(2);
                int dw1;
                if (dragRight)
                {
                    dw1 = MainCanvas.keyCodeFor(2);
                }
                else
                {
                    dw1 = MainCanvas.keyCodeFor(5);
                }
                canvas.keyPressed(dw1);
                return;
            }
            // Outside the menu a vertical step sends keyCodeFor(6) when the touch is at or above
            // the anchor, keyCodeFor(1) below it.
            if (anchorVertical)
            {
                MainCanvas.keyCodeFor(8);
                int dw1;
                if (dragUp)
                {
                    dw1 = MainCanvas.keyCodeFor(6);
                }
                else
                {
                    dw1 = MainCanvas.keyCodeFor(1);
                }
                canvas.keyPressed(dw1);
            }
        }
        else if (MainCanvas.currentScreen == 42)
        {
            // Screen 42 follows the same rules as screens 25 and 51.
            if (MainCanvas.actionMenu.isHitMenu(touchX, touchY))
            {
                if (!horizontal)
                {
                    return;
                }
                if (dragRight)
                {
                    handleSoftKey(2);
                }
                else
                {
                    handleSoftKey(5);
                }
                return;
            }
            if (anchorVertical)
            {
                sendArrowKey(dragUp);
            }
        }
        else if (MainCanvas.currentScreen == 14)
        {
            // Screen 14 also steps the action menu on horizontal drags over it and scrolls the
            // list otherwise.
            if (MainCanvas.actionMenu.isHitMenu(touchX, touchY))
            {
                if (!horizontal)
                {
                    return;
                }
                if (dragRight)
                {
                    handleSoftKey(2);
                }
                else
                {
                    handleSoftKey(5);
                }
                return;
            }
            if (anchorVertical)
            {
                sendArrowKey(dragUp);
            }
        }
        else if (MainCanvas.currentScreen == 18)
        {
            // Screen 18 turns menu drags into key presses, as screens 17 and 15 do.
            if (MainCanvas.actionMenu.isHitMenu(touchX, touchY))
            {
                if (!horizontal)
                {
                    return;
                }
                MainCanvas.keyCodeFor(2);
                int dw1;
                if (dragRight)
                {
                    dw1 = MainCanvas.keyCodeFor(2);
                }
                else
                {
                    dw1 = MainCanvas.keyCodeFor(5);
                }
                canvas.keyPressed(dw1);
                return;
            }
            if (anchorVertical)
            {
                MainCanvas.keyCodeFor(8);
                int dw1;
                if (dragUp)
                {
                    dw1 = MainCanvas.keyCodeFor(6);
                }
                else
                {
                    dw1 = MainCanvas.keyCodeFor(1);
                }
                canvas.keyPressed(dw1);
            }
        }
        else if (MainCanvas.currentScreen == 26)
        {
            // Screen 26 follows the same rules as screens 25, 51, 42 and 14.
            if (MainCanvas.actionMenu.isHitMenu(touchX, touchY))
            {
                if (!horizontal)
                {
                    return;
                }
                if (dragRight)
                {
                    handleSoftKey(2);
                }
                else
                {
                    handleSoftKey(5);
                }
                return;
            }
            if (anchorVertical)
            {
                sendArrowKey(dragUp);
            }
        }
    }

    /**
     * Starts a drag: both the coarse reference and the anchor move to the touch point; lastX and
     * lastY keep their old values. Screens 19, 14 and 15 also reset the canvas scroll position.
     */
    public static void setTouchPoint(int touchX, int touchY)
    {
        lastTouchX = touchX;
        lastTouchY = touchY;
        anchorX = touchX;
        anchorY = touchY;
        if ((MainCanvas.currentScreen == 19) || (MainCanvas.currentScreen == 14) || (MainCanvas.currentScreen == 15))
        {
            MainCanvas.scrollX = 0;
            MainCanvas.scrollY = 0;
        }
    }

    /**
     * Sends a tap to a list screen, in priority order. A hit on the action button presses
     * keyCodeFor(8); a hit elsewhere on the action menu is swallowed; a hit on the bottom bar
     * returns false. Otherwise the list fills the shared clickResult: activation presses
     * keyCodeFor(8), selection repaints. A null list falls through to false.
     */
    private static boolean dispatchTouchToList(ItemListView list, int touchX, int touchY, boolean allowMenuAction)
    {
        MainCanvas canvas = MainCanvas.instance;
        boolean handledSoftkey = false;
        if (MainCanvas.actionMenu.isHitAction(touchX, touchY))
        {
            canvas.keyPressed(MainCanvas.keyCodeFor(8));
            handledSoftkey = true;
            return handledSoftkey;
        }
        if (MainCanvas.actionMenu.isHitMenu(touchX, touchY))
        {
            // Menu taps return true so callers stop; the horizontal drag in handleDrag moves the
            // menu instead.
            return true;
        }
        if ((MainCanvas.bottomBar != null) && (MainCanvas.bottomBar.contains(touchX, touchY)))
        {
            return false;
        }
        if (list != null)
        {
            // clickResult is shared with the other touch paths, so it is read right after the list
            // fills it.
            list.handleTouch(touchX, touchY, clickResult);
            if (clickResult[1])
            {
                canvas.keyPressed(MainCanvas.keyCodeFor(8));
                handledSoftkey = true;
            }
            else if (clickResult[0])
            {
                handledSoftkey = true;
                MainCanvas.restartGame();
            }
        }
        return handledSoftkey;
    }

    /**
     * Same as dispatchTouchToList but with no action-menu tests; a bottom-bar tap returns false
     * and a null view does nothing.
     */
    private static boolean dispatchTouchToScrollable(ItemListView scrollable, int touchX, int touchY, boolean allowMenuAction)
    {
        MainCanvas canvas = MainCanvas.instance;
        boolean handledSoftkey = false;
        if ((MainCanvas.bottomBar != null) && (MainCanvas.bottomBar.contains(touchX, touchY)))
        {
            return false;
        }
        if (scrollable != null)
        {
            scrollable.handleTouch(touchX, touchY, clickResult);
            if (clickResult[1])
            {
                canvas.keyPressed(MainCanvas.keyCodeFor(8));
                handledSoftkey = true;
            }
            else if (clickResult[0])
            {
                handledSoftkey = true;
                MainCanvas.restartGame();
            }
        }
        return handledSoftkey;
    }

    public static void startBackgroundThread()
    {
        DelayThread delayThread = new DelayThread();
        delayThread.start();
    }

    /**
     * Handles a tap: it resets the drag references as setTouchPoint does and gives the soft keys
     * first claim. An open popup then takes the tap, and the current screen chooses a list or
     * special handler. Most handlers repaint through restartGame and return; screens with no
     * branch here ignore the tap.
     */
    public static void handleTouchEvent(int touchX, int touchY)
    {
        lastTouchX = touchX;
        lastTouchY = touchY;
        anchorX = touchX;
        anchorY = touchY;
        if ((MainCanvas.currentScreen == 19)||(MainCanvas.currentScreen == 14)||(MainCanvas.currentScreen == 15))
        {
            MainCanvas.scrollX = 0;
            MainCanvas.scrollY = 0;
        }

        MainCanvas canvas = MainCanvas.instance;

        // Soft-key taps are sent as key codes -6 and -7 before any popup or screen test.
        if (MainCanvas.leftSoftKey.contains(touchX, touchY))
        {
            canvas.keyPressed(-6);
            return;
        }
        else if (MainCanvas.rightSoftKey.contains(touchX, touchY))
        {
            canvas.keyPressed(-7);
            return;
        }

        if (MainCanvas.popupVisible)
        {
            int handleEvent = 0;

            // An open popup with no root menu swallows the tap.
            if (MainCanvas.popupMenu == null)
            {
                return;
            }
            // An unknown level keeps the root menu as the target.
            ScrollableList target = MainCanvas.popupMenu;

            if (MainCanvas.popupLevel == 1)
            {
                target = MainCanvas.popupMenu;
            }
            else if (MainCanvas.popupLevel == 2)
            {
                target = MainCanvas.popupSubMenu;
            }
            else if (MainCanvas.popupLevel == 3)
            {
                target = MainCanvas.popupExtraMenu;
            }
            else if (MainCanvas.popupLevel == 4)
            {
                target = MainCanvas.popupLastMenu;
            }

            if (target != null)
            {
                target.handlePointer(touchX, touchY, clickResult);
                // Activating a popup row acts like the left soft key; selecting one only repaints.
                if (clickResult[1])
                {
                    canvas.keyPressed(-6);
                    return;
                }
                else if (clickResult[0])
                {
                    MainCanvas.restartGame();
                    return;
                }
                else
                {
                    // On the root level a tap that hits no row just repaints.
                    if (MainCanvas.popupLevel == 1)
                    {
                        MainCanvas.restartGame();
                        return;
                    }
                    // A tap outside a submenu but on the root menu closes the submenu
                    target = MainCanvas.popupMenu;
                    // A tap outside the submenu that lands on the root menu closes the open
                    // submenus, returning to level 1.
                    target.handlePointer(touchX, touchY, clickResult);
                    if (clickResult[1])
                    {
                        handleEvent = 1;
                    }
                    else if (clickResult[0])
                    {
                        handleEvent = 1;
                    }
                    if (handleEvent != 0)
                    {
                        // Sub and extra menus are dropped; popupLastMenu is left as it is.
                        MainCanvas.popupLevel = 1;
                        MainCanvas.popupSubMenu = null;
                        MainCanvas.popupExtraMenu = null;
                        MainCanvas.restartGame();
                        return;
                    }
                    MainCanvas.restartGame();
                    return;
                }
            }
        }
        else
        {
            if (MainCanvas.currentScreen == 46)
            {
                // Screen 46 always repaints, whatever the list did.
                dispatchTouchToScrollable(MainCanvas.profileList, touchX, touchY, true);

                MainCanvas.restartGame();
                return;
            }
            else if (MainCanvas.currentScreen == 51)
            {
                dispatchTouchToList(MainCanvas.profileList, touchX, touchY, true);
                return;
            }
            else if (MainCanvas.currentScreen == 61)
            {
                MainCanvas presentCanvas = MainCanvas.instance;
                // The tap is handed to the canvas, which decides whether it hit the send area; a
                // hit sends the selected present.
                MainCanvas.setTouchX(touchX);
                MainCanvas.setTouchY(touchY);
                presentCanvas.changeScreenRedraw();

                if (MainCanvas.isRedrawNeeded())
                {
                    sendSelectedPresent();
                }
                else
                {
                    MainCanvas.restartGame();
                }
                return;
            }
            else if (MainCanvas.currentScreen == 60)
            {
                dispatchTouchToScrollable(MainCanvas.presentCategoryList, touchX, touchY, true);
                return;
            }
            else if (MainCanvas.currentScreen == 30)
            {
                MainCanvas inputCanvas = MainCanvas.instance;
                // The same hit test on screen 30 opens text input instead.
                MainCanvas.setTouchX(touchX);
                MainCanvas.setTouchY(touchY);
                inputCanvas.redraw();

                if (MainCanvas.isRedrawNeeded())
                {
                    inputCanvas.openTextInput();
                }
                else
                {
                    MainCanvas.restartGame();
                }
                return;
            }
            else if (MainCanvas.currentScreen == 53)
            {
                // Before a photo opens, taps go to the photo list.
                if (!MainCanvas.photoOpened)
                {
                    dispatchTouchToScrollable(MainCanvas.photoList, touchX, touchY, true);
                }
                else
                {
                    MainCanvas photoCanvas = MainCanvas.instance;
                    int canvasEvent = MainCanvas.keyCodeFor(8);
                    int barHeight = MainCanvas.bottomBar.getBarHeight();

                    // With a photo open, only taps in the band between one and three bar heights
                    // above the view bottom press keyCodeFor(8), e.g. view 300 and bar 20 give 240
                    // < y < 280.
                    if ((touchY < MainCanvas.viewHeight - barHeight) && (touchY > MainCanvas.viewHeight - barHeight * 3))
                    {
                        photoCanvas.keyPressed(canvasEvent);
                    }
                }
                return;
            }
            else if (MainCanvas.currentScreen == 52)
            {
                dispatchTouchToScrollable(MainCanvas.albumList, touchX, touchY, true);

                return;
            }
            else if (MainCanvas.currentScreen == 49)
            {
                dispatchTouchToScrollable(MainCanvas.calendarList, touchX, touchY, true);

                return;
            }
            else if ((MainCanvas.currentScreen == 8) || (MainCanvas.currentScreen == 9))
            {
                // A tap on another tab button switches tabs through selectMenuItem; otherwise the
                // tap goes to the menu list.
                int selectedTab = ScreenManager.hitTestBarButton(touchX, touchY);
                if ((selectedTab != -1) && (MainCanvas.currentTab != selectedTab))
                {
                    MainCanvas.selectMenuItem(selectedTab);
                    MainCanvas.restartGame();
                    return;
                }

                dispatchTouchToScrollable(MainCanvas.menuList, touchX, touchY, true);
                return;
            }
            else if (MainCanvas.currentScreen == 42)
            {
                dispatchTouchToList(MainCanvas.profileList, touchX, touchY, true);
                return;
            }
            else if (MainCanvas.currentScreen == 25)
            {
                // A tap on another chat tab button switches through switchChatTab.
                int indexByHit = ScreenManager.hitTestBarButton(touchX, touchY);
                if ((indexByHit != -1) && (MainCanvas.currentTab != indexByHit))
                {
                    canvas.switchChatTab(indexByHit);
                    MainCanvas.restartGame();
                    return;
                }

                ItemListView target = null;

                if (MainCanvas.currentTab == 0)
                {
                    target = MainCanvas.meetingsList;
                }
                else if (MainCanvas.currentTab == 1)
                {
                    // Tab 1 tries the header list first, then the friend list, each only when
                    // visible; the tap is dropped if neither takes it.
                    if (MainCanvas.headerListVisible)
                    {
                        boolean handledTop = dispatchTouchToList(MainCanvas.chatHeaderList, touchX, touchY, true);
                        if (handledTop)
                        {
                            return;
                        }
                    }

                    if (MainCanvas.friendListVisible)
                    {
                        boolean handledBottom = dispatchTouchToList(MainCanvas.friendList, touchX, touchY, true);
                        if (handledBottom)
                        {
                            return;
                        }
                    }

                    return;
                }

                // Tabs other than 0 reach here with a null target, so only the action-menu and
                // bottom-bar tests apply.
                dispatchTouchToList(target, touchX, touchY, true);
                return;
            }
            else if (MainCanvas.currentScreen == 15)
            {
                dispatchTouchToList(MainCanvas.alternateList, touchX, touchY, true);
                return;
            }
            else if (MainCanvas.currentScreen == 18)
            {
                dispatchTouchToList(MainCanvas.detailList, touchX, touchY, true);
                return;
            }
            else if (MainCanvas.currentScreen == 14)
            {
                // A tap on another tab button changes currentTab and reselects its first row
                // through refreshCurrentTab.
                int indexByHit = ScreenManager.hitTestBarButton(touchX, touchY);
                if ((indexByHit != -1) && (MainCanvas.currentTab != indexByHit))
                {
                    MainCanvas.currentTab = indexByHit;
                    refreshCurrentTab();
                    return;
                }
                ItemListView target = null;

                if (MainCanvas.currentTab == 0)
                {
                    target = MainCanvas.firstTabList;
                }
                else if (MainCanvas.currentTab == 1)
                {
                    target = MainCanvas.secondTabList;
                }
                else if (MainCanvas.currentTab == 2)
                {
                    // Tab 2 tries the friends header list, then the friend list, each only when
                    // visible.
                    if (MainCanvas.headerListVisible)
                    {
                        boolean handledTop = dispatchTouchToList(MainCanvas.friendsHeaderList, touchX, touchY, true);
                        if (handledTop)
                        {
                            return;
                        }
                    }

                    if (MainCanvas.friendListVisible)
                    {
                        boolean handledBottom = dispatchTouchToList(MainCanvas.friendList, touchX, touchY, true);
                        if (handledBottom)
                        {
                            return;
                        }
                    }

                    return;
                }
                boolean handled = false;
                handled = dispatchTouchToList(target, touchX, touchY, true);
                if (handled)
                {
                    return;
                }
                return;
            }
            else if (MainCanvas.currentScreen == 17)
            {
                boolean listHandled = false;
                // Screen 17 handles the action menu itself: an action-button hit presses
                // keyCodeFor(8) and the invite list still gets the tap afterwards.
                if (MainCanvas.actionMenu.isHitAction(touchX, touchY))
                {
                    canvas.keyPressed(MainCanvas.keyCodeFor(8));
                    listHandled = true;
                }
                else if (MainCanvas.actionMenu.isHitMenu(touchX, touchY))
                {
                    return;
                }
                ItemListView target;
                target = MainCanvas.inviteList;
                if (target != null)
                {
                    target.handleTouch(touchX, touchY, clickResult);
                    if (clickResult[1])
                    {
                        canvas.keyPressed(MainCanvas.keyCodeFor(8));
                        listHandled = true;
                    }
                    else if (clickResult[0])
                    {
                        listHandled = true;
                    }
                }
                // Repaints only when something was hit.
                if (listHandled)
                {
                    MainCanvas.restartGame();
                }
                return;
            }
            else if (MainCanvas.currentScreen == 24)
            {
                if (MainCanvas.leftSoftKey.contains(touchX, touchY))
                {
                    canvas.keyPressed(-6);
                    return;
                }
                else if (MainCanvas.rightSoftKey.contains(touchX, touchY))
                {
                    // The right soft key quits only when exitAllowed is set.
                    if (MainCanvas.exitAllowed)
                    {
                        MainCanvas.midlet.quit();
                    }
                    return;
                }

                if (MainCanvas.mainMenu != null)
                {
                    // A bottom-bar tap first selects item 8 and, when it is already selected,
                    // opens it.
                    if ((MainCanvas.bottomBar != null) && (MainCanvas.bottomBar.contains(touchX, touchY)))
                    {
                        if (8 == MainCanvas.mainMenu.getSelectedIndex())
                        {
                            canvas.openSelectedMenuItem();
                            return;
                        }
                        MainCanvas.mainMenu.setSelectedIndex(8);
                        MainCanvas.restartGame();
                        return;
                    }
                    MainCanvas.mainMenu.handlePointer(touchX, touchY, clickResult);
                    // Activation opens the status menu; a plain selection opens the selected menu
                    // item; a miss updates the selection and repaints.
                    if (clickResult[1])
                    {
                        ScreenManager.openStatusMenu();
                        return;
                    }
                    if (clickResult[0])
                    {
                        canvas.openSelectedMenuItem();
                        return;
                    }
                    MainCanvas.updateMenuSelection();
                    MainCanvas.restartGame();
                    return;
                }
            }
            else if (MainCanvas.currentScreen == 8)
            {
                Utils.logString("Sc8");
                // Activation presses keyCodeFor(8) and repaints; a selection only repaints.
                MainCanvas.menuList.handleTouch(touchX, touchY, clickResult);
                if (clickResult[1])
                {
                    canvas.keyPressed(MainCanvas.keyCodeFor(8));
                    MainCanvas.restartGame();
                    return;
                }
                if (clickResult[0])
                {
                    MainCanvas.restartGame();
                    return;
                }
            }
            else if (MainCanvas.currentScreen == 26)
            {
                Utils.logString("Sc26");

                int indexByHit = ScreenManager.hitTestBarButton(touchX, touchY);
                // A tap on another leaders tab switches to it, falling back to 0 when it lies past
                // leaderTabCount - 1, and then rebuilds the screen through changeScreen.
                if ((indexByHit != -1) && (MainCanvas.currentTab != indexByHit))
                {
                    MainCanvas.currentTab = indexByHit;
                    if (indexByHit > MainCanvas.leaderTabCount - 1)
                    {
                        MainCanvas.currentTab = 0;
                    }
                    MainCanvas.changeScreen(false, true);
                    MainCanvas.actionMenuMoved = false;
                    MainCanvas.restartGame();
                    return;
                }
                ItemListView target = null;
                // Tabs other than 0 and 1 leave the target null, so only the action-menu and
                // bottom-bar tests apply.
                if (MainCanvas.currentTab == 0)
                {
                    target = MainCanvas.leadersList;
                }
                else if (MainCanvas.currentTab == 1)
                {
                    target = MainCanvas.secondLeadersList;
                }
                dispatchTouchToList(target, touchX, touchY, true);
                return;
            }
        }
    }
}
