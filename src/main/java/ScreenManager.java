/*
 * Builds and refreshes the app's list-based screens (profile editor, registration, login, search
 * forms, meetings list, user card, help, pop-up menus and the chat window) by filling FormItem
 * arrays and handing them to ItemListView or ScrollableList objects held in static MainCanvas
 * fields. Several show methods build their view once and on later calls only refresh it, so screen
 * state lives in those shared fields rather than here. While a form is built, index tables such as
 * MainCanvas.levelCounts and MainCanvas.rowHeights record which row holds which field.
 * handleFormSelect and the setters read those tables to open InputScreen editors and to write
 * edited values back into the selected row. paintTabs records where it drew the caption strip so
 * hitTestTab can map touches to it, and setTabs clears its cached measurements so the next paint
 * measures again.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenManager {

    /**
     * Horizontal indent for the login form's phone and password rows when Utils.pendingFlagValue
     * is 1; the auto-enter checkbox row adds 10 to it and the login button adds 100.
     */
    public static int itemIndent = 0;
    private static int pendingFlag = 0;
    /**
     * Extra gap for the registration button row, used both as its labelOffset and as height added
     * to the font height.
     */
    public static int smallGap = 0;
    /**
     * Offset assigned to rows' labelOffset in the profile, search and registration forms; several
     * forms apply it only when Utils.pendingFlagValue is 1 and then lay the row out again so the
     * new offset takes effect.
     */
    public static int labelPadding = -6;
    /**
     * Padding added to the font height to size button rows in the help menu and the two search
     * forms; with the default 8 and a 16-pixel font such a row is 24 pixels tall.
     */
    public static int topMargin = 8;
    private static int lastMenuState = 0;
    /**
     * Top y of the caption strip as last painted by paintTabs; hitTestTab tests touches against
     * it, so hit testing always reflects the most recent paint.
     */
    private static int paintY;
    /**
     * Hit height for tab captions, set to 15 on every paint whatever strip height is passed to
     * paintTabs.
     */
    private static int hitHeight;
    /**
     * Vertical offset added to every tab caption's y position in paintTabs.
     */
    public static int unusedFlag = 0;

    /**
     * Shows the help-text overlay. Utils.cacheLimit and Utils.pendingCount are set from the grid
     * size on every call and MainCanvas.canSend is cleared; the overlay view itself is built only
     * on the first call, and later calls just select its second row.
     */
    public static void showQuestionsForm() {
        // Grid size picks the cache pair: 5 rows give 20/1, 4 rows give 47/3, 2 rows give 33/2 in
        // demo mode and 47/3 otherwise; any other grid size leaves both fields as they were.
        if (Utils.gridRows == 5) {
            Utils.cacheLimit = 20;
            Utils.pendingCount = 1;
        } else if (Utils.gridRows == 2) {
            if (Utils.demoMode) {
                Utils.cacheLimit = 33;
                Utils.pendingCount = 2;
            } else {
                Utils.cacheLimit = 47;
                Utils.pendingCount = 3;
            }
        } else if (Utils.gridRows == 4) {
            Utils.cacheLimit = 47;
            Utils.pendingCount = 3;
        }
        MainCanvas.canSend = false;
        // The overlay is kept in MainCanvas.chatOverlayView after the first build, so this branch
        // runs once and returns, while the reuse path at the end only reselects row 1.
        if (MainCanvas.chatOverlayView == null) {
            MainCanvas.chatOverlayView = new ItemListView();
            MainCanvas.chatOverlayView.setTitle("Вопросы?");
            MainCanvas.chatOverlayView.compactMode = true;
            MainCanvas.chatOverlayView.setGridMode(true, 1);
            MainCanvas.chatOverlayView.setScrollEnabled(true);
            // The view starts right under the top bar and its own header; its height subtracts top
            // bar, header and bottom bar, e.g. a 320-pixel screen with 20-pixel bars and a
            // 15-pixel header leaves 265 pixels.
            MainCanvas.chatOverlayView.setPosition(0, MainCanvas.topBar.getBarHeight() + MainCanvas.chatOverlayView.getHeaderHeight());
            MainCanvas.chatOverlayView.setWidth(MainCanvas.screenWidth);
            MainCanvas.chatOverlayView.setHeight(MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight() - MainCanvas.chatOverlayView.getHeaderHeight() - MainCanvas.bottomBar.getBarHeight());
            // The array length comes from MainCanvas.columns and the same value is passed as the
            // item count to setItems; slots 0 and 1 are filled below.
            FormItem aitemlistviewformitem[] = new FormItem[MainCanvas.columns];
            (aitemlistviewformitem[0] = new FormItem()).plainStyle = true;
            aitemlistviewformitem[0].shadeIndex = 0;
            aitemlistviewformitem[0].showAvatar = true;
            aitemlistviewformitem[0].expandable = false;
            aitemlistviewformitem[0].textOffsetY = -3;
            aitemlistviewformitem[0].wrapText = true;
            aitemlistviewformitem[0].multiline = true;
            aitemlistviewformitem[0].selectableText = true;
            aitemlistviewformitem[0].showName = true;
            aitemlistviewformitem[0].centered = true;
            aitemlistviewformitem[0].setStyle(10);
            aitemlistviewformitem[0].setNoLabel(false);
            aitemlistviewformitem[0].setSelectable(false);
            aitemlistviewformitem[0].setWidth(MainCanvas.screenHeight2);
            aitemlistviewformitem[0].setText(Messages.questionsText);
            aitemlistviewformitem[0].layout();
            (aitemlistviewformitem[1] = new FormItem()).spacer = true;
            aitemlistviewformitem[1].shadeIndex = 1;
            aitemlistviewformitem[1].showName = true;
            aitemlistviewformitem[1].fillRest = true;
            aitemlistviewformitem[1].setStyle(15);
            aitemlistviewformitem[1].setShowIcon(false);
            aitemlistviewformitem[1].setLabel(null);
            aitemlistviewformitem[1].setHint(null);
            aitemlistviewformitem[1].setWidth(MainCanvas.screenHeight2);
            aitemlistviewformitem[1].setText(" ");
            MainCanvas.chatOverlayView.setItems(aitemlistviewformitem, MainCanvas.columns);
            // After scrolling down, touch-phone mode also selects row 1 at once; the return keeps
            // the reuse-path selection below from running on the first build.
            MainCanvas.chatOverlayView.scrollDown();
            if (Utils.phoneMode == 2)
                MainCanvas.chatOverlayView.selectItem(1);
            return;
        }
        MainCanvas.chatOverlayView.selectItem(1);
    }

    /**
     * Opens the own-profile editor in MainCanvas.battlePanel. If a panel is already there it is
     * reused with only the birth-date row reset; otherwise an eight-row form is built and
     * MainCanvas.levelCounts is filled so handleFormSelect can tell which row opens which editor.
     */
    public static void showBirthdayForm() {
        // Birth-date label; the five-row grid uses the short form because that layout leaves less
        // width for labels.
        String s = "Дата рождения";
        // Cache pair by grid size: 5 rows give 33/2, or 47/3 while a search is active; 2 rows give
        // 47/3 in demo mode and 33/2 otherwise, the reverse of showQuestionsForm; 4 rows give
        // 47/3.
        if (Utils.gridRows == 5) {
            s = "Д.Рожд.";
            Utils.cacheLimit = 33;
            Utils.pendingCount = 2;
            if (Utils.searchActive) {
                Utils.cacheLimit = 47;
                Utils.pendingCount = 3;
            }
        } else if (Utils.gridRows == 2) {
            if (Utils.demoMode) {
                Utils.cacheLimit = 47;
                Utils.pendingCount = 3;
            } else {
                Utils.cacheLimit = 33;
                Utils.pendingCount = 2;
            }
        } else if (Utils.gridRows == 4) {
            Utils.cacheLimit = 47;
            Utils.pendingCount = 3;
        }
        // battlePanel is shared with showRecentMeetings and showUserProfile, so this reuse path
        // takes whatever panel was left there; backToMainScreen sets it to null first when it
        // wants a fresh build. Age is reset to 0 and written into the row at giftIndex before the
        // command bar switches to set 19.
        if (MainCanvas.battlePanel != null) {
            MainCanvas.age = 0;
            MainCanvas.battlePanel.setItemValue(MainCanvas.giftIndex, MainCanvas.age);
            MainCanvas.battlePanel.refresh();
            MainCanvas.commandHandler.selectCommand(19, true, "");
            return;
        }
        MainCanvas.age = 0;
        MainCanvas.battlePanel = new ItemListView();
        // Touch-phone mode switches on touch handling and compact mode for the new panel.
        if (Utils.phoneMode == 2) {
            MainCanvas.battlePanel.touchMode = true;
            MainCanvas.battlePanel.setTouchEnabled(true);
            MainCanvas.battlePanel.compactMode = true;
        }
        // The two header tab items follow the same pattern as in the search forms: no icon, no
        // label slot, fixed background and 15 pixels tall.
        FormItem aitemlistviewformitem[] = new FormItem[2];
        for (int i = 0; i < aitemlistviewformitem.length; i++)
            aitemlistviewformitem[i] = new FormItem();

        aitemlistviewformitem[0].setShowIcon(false);
        aitemlistviewformitem[0].setNoLabel(true);
        aitemlistviewformitem[0].setBackgroundColor(2978633);
        aitemlistviewformitem[0].setLabel(" ");
        aitemlistviewformitem[0].isTab = true;
        aitemlistviewformitem[1].setShowIcon(false);
        aitemlistviewformitem[1].setNoLabel(true);
        aitemlistviewformitem[1].setBackgroundColor(2978633);
        aitemlistviewformitem[1].setLabel("Друзья офлайн");
        aitemlistviewformitem[1].isTab = true;
        aitemlistviewformitem[0].setHeight(15);
        aitemlistviewformitem[1].setHeight(15);
        aitemlistviewformitem[1].setLabel("Друзья офлайн");
        MainCanvas.battlePanel.tabTitle = "Друзья офлайн";
        MainCanvas.battlePanel.showTabs = true;
        MainCanvas.battlePanel.compactMode = true;
        MainCanvas.battlePanel.setWidth(MainCanvas.screenWidth);
        MainCanvas.battlePanel.setHeaderVisible(true);
        MainCanvas.battlePanel.setTabItems(aitemlistviewformitem);
        // Both boundary indexes start at -10, outside any row index, before the rows are added.
        MainCanvas.battlePanel.setLastIndex(-10);
        MainCanvas.battlePanel.setFirstIndex(-10);
        // levelCounts maps field slots to rows for handleFormSelect: slot 0 nickname row 0, slot 1
        // first name row 1, slot 2 last name row 2, slot 3 gender row 3, slot 4 birth date row 4,
        // slot 9 town row 5. giftIndex also records the date row so the reuse path can reset it.
        FormItem aitemlistviewformitem1[] = new FormItem[8];
        String s1 = "Моя анкета";
        MainCanvas.levelCounts[0] = 0;
        aitemlistviewformitem1[0] = new FormItem();
        aitemlistviewformitem1[0].shadeIndex = 1;
        aitemlistviewformitem1[0].setStyle(15);
        aitemlistviewformitem1[0].setShowIcon(false);
        aitemlistviewformitem1[0].setLabel("Ник");
        aitemlistviewformitem1[0].setHint(null);
        aitemlistviewformitem1[0].setWidth(MainCanvas.screenHeight2);
        // The nickname row is seeded from MainCanvas.myCity and cut to 15 characters, so a
        // 20-character value keeps its first 15; any non-empty value gets a trailing space and an
        // empty one shows as a single space.
        MainCanvas.nickname3 = MainCanvas.myCity;
        if (MainCanvas.nickname3.length() > 15)
            MainCanvas.nickname3 = MainCanvas.nickname3.substring(0, 15);
        if (MainCanvas.nickname3.length() > 0)
            aitemlistviewformitem1[0].setText(MainCanvas.nickname3 + " ");
        else
            aitemlistviewformitem1[0].setText(" ");
        // The row is laid out once so its height is known; with pendingFlagValue 1 the label
        // offset changes and a second layout applies it.
        aitemlistviewformitem1[0].layout();
        if (Utils.pendingFlagValue == 1) {
            aitemlistviewformitem1[0].labelOffset = labelPadding;
            aitemlistviewformitem1[0].layout();
        }
        // Height of the nickname row, reused below for the gender row and the save button so those
        // rows match it.
        int j = aitemlistviewformitem1[0].getHeight();
        MainCanvas.levelCounts[1] = 1;
        aitemlistviewformitem1[1] = new FormItem();
        aitemlistviewformitem1[1].shadeIndex = 0;
        aitemlistviewformitem1[1].setStyle(15);
        aitemlistviewformitem1[1].setShowIcon(false);
        aitemlistviewformitem1[1].setLabel("Имя");
        aitemlistviewformitem1[1].setHint(null);
        aitemlistviewformitem1[1].setWidth(MainCanvas.screenHeight2);
        if (MainCanvas.firstName2.length() > 0)
            aitemlistviewformitem1[1].setText(MainCanvas.firstName2 + " ");
        else
            aitemlistviewformitem1[1].setText(" ");
        if (Utils.pendingFlagValue == 1) {
            aitemlistviewformitem1[1].labelOffset = labelPadding;
            aitemlistviewformitem1[1].layout();
        }
        MainCanvas.levelCounts[2] = 2;
        aitemlistviewformitem1[2] = new FormItem();
        aitemlistviewformitem1[2].shadeIndex = 1;
        aitemlistviewformitem1[2].setStyle(15);
        aitemlistviewformitem1[2].setShowIcon(false);
        aitemlistviewformitem1[2].setLabel("Фамилия");
        aitemlistviewformitem1[2].setHint(null);
        aitemlistviewformitem1[2].setWidth(MainCanvas.screenHeight2);
        if (MainCanvas.lastName2.length() > 0)
            aitemlistviewformitem1[2].setText(MainCanvas.lastName2 + " ");
        else
            aitemlistviewformitem1[2].setText(" ");
        if (Utils.pendingFlagValue == 1) {
            aitemlistviewformitem1[2].labelOffset = labelPadding;
            aitemlistviewformitem1[2].layout();
        }
        MainCanvas.levelCounts[3] = 3;
        aitemlistviewformitem1[3] = new FormItem();
        // The gender row is a two-icon choice built from MainCanvas.mailFIcon with
        // MainCanvas.gender preselected.
        aitemlistviewformitem1[3].setChoiceRow(true);
        aitemlistviewformitem1[3].shadeIndex = 0;
        aitemlistviewformitem1[3].setStyle(15);
        aitemlistviewformitem1[3].setShowIcon(false);
        aitemlistviewformitem1[3].setLabel("Твой пол");
        aitemlistviewformitem1[3].setHint(null);
        aitemlistviewformitem1[3].setWidth(MainCanvas.screenHeight2);
        aitemlistviewformitem1[3].setChoiceIcons(MainCanvas.mailFIcon, 2);
        aitemlistviewformitem1[3].setChoice(MainCanvas.gender);
        aitemlistviewformitem1[3].setChoiceEnabled(true);
        aitemlistviewformitem1[3].setHeight(j);
        MainCanvas.levelCounts[4] = 4;
        MainCanvas.giftIndex = 4;
        aitemlistviewformitem1[4] = new FormItem();
        aitemlistviewformitem1[4].shadeIndex = 1;
        aitemlistviewformitem1[4].setStyle(15);
        aitemlistviewformitem1[4].setShowIcon(false);
        aitemlistviewformitem1[4].setLabel(s);
        aitemlistviewformitem1[4].setHint(null);
        aitemlistviewformitem1[4].setWidth(MainCanvas.screenHeight2);
        // Date text is day.month.year joined with dots, e.g. 5, 3 and 1990 become "5.3.1990 " once
        // the trailing space is added.
        String s3 = MainCanvas.birthDay + "." + MainCanvas.birthMonth + "." + MainCanvas.birthYear;
        if (s3.length() > 0)
            aitemlistviewformitem1[4].setText(s3 + " ");
        else
            aitemlistviewformitem1[4].setText(" ");
        if (Utils.pendingFlagValue == 1) {
            aitemlistviewformitem1[4].labelOffset = labelPadding;
            aitemlistviewformitem1[4].layout();
        }
        // The town row is registered under slot 9 of levelCounts, the slot handleFormSelect tests
        // first.
        MainCanvas.levelCounts[9] = 5;
        aitemlistviewformitem1[5] = new FormItem();
        aitemlistviewformitem1[5].shadeIndex = 0;
        aitemlistviewformitem1[5].setStyle(15);
        aitemlistviewformitem1[5].setShowIcon(false);
        aitemlistviewformitem1[5].setLabel("Откуда ты");
        aitemlistviewformitem1[5].setHint(null);
        aitemlistviewformitem1[5].setWidth(MainCanvas.screenHeight2);
        if (MainCanvas.townName.length() > 0)
            aitemlistviewformitem1[5].setText(MainCanvas.townName + " ");
        else
            aitemlistviewformitem1[5].setText(" ");
        if (Utils.pendingFlagValue == 1) {
            aitemlistviewformitem1[5].labelOffset = labelPadding;
            aitemlistviewformitem1[5].layout();
        }
        // Row 6 is the about-me spacer that fills the remaining height; menuIndex2 remembers its
        // index.
        aitemlistviewformitem1[6] = new FormItem();
        MainCanvas.menuIndex2 = 6;
        aitemlistviewformitem1[6].spacer = true;
        aitemlistviewformitem1[6].shadeIndex = 1;
        aitemlistviewformitem1[6].fillRest = true;
        aitemlistviewformitem1[6].setStyle(15);
        aitemlistviewformitem1[6].setShowIcon(false);
        aitemlistviewformitem1[6].setLabel("О себе");
        aitemlistviewformitem1[6].setHint(null);
        aitemlistviewformitem1[6].setWidth(MainCanvas.screenHeight2);
        aitemlistviewformitem1[6].setText(MainCanvas.aboutText + " ");
        // Row 7 is the save button; soundIndex records its index and its height matches the
        // nickname row.
        aitemlistviewformitem1[7] = new FormItem();
        MainCanvas.soundIndex = 7;
        aitemlistviewformitem1[7].shadeIndex = 0;
        aitemlistviewformitem1[7].showArrow = false;
        aitemlistviewformitem1[7].isButton = true;
        aitemlistviewformitem1[7].setStyle(15);
        aitemlistviewformitem1[7].setShowIcon(false);
        aitemlistviewformitem1[7].setHeight(j);
        aitemlistviewformitem1[7].setLabel("Сохранить");
        aitemlistviewformitem1[7].setHint(null);
        aitemlistviewformitem1[7].setWidth(MainCanvas.screenHeight2);
        aitemlistviewformitem1[7].setText(null);
        aitemlistviewformitem1[7].setButton(true);
        aitemlistviewformitem1[7].setHeight(j);
        aitemlistviewformitem1[7].buttonWidth = 40;
        aitemlistviewformitem1[7].showDivider = false;
        MainCanvas.battlePanel.setScrollEnabled(true);
        MainCanvas.battlePanel.wrapAround = false;
        // The count passed is 7, one less than the eight rows, and itemCountLimit keeps the same 7
        // for setPassword's replaceItem calls on this panel.
        MainCanvas.battlePanel.setItems(aitemlistviewformitem1, aitemlistviewformitem1.length - 1);
        MainCanvas.itemCountLimit = aitemlistviewformitem1.length - 1;
        MainCanvas.battlePanel.setTitle(s1);
        // The height subtracts only the top bar and header here, so this panel reaches the bottom
        // edge of the screen.
        MainCanvas.battlePanel.setPosition(0, MainCanvas.topBar.getBarHeight() + MainCanvas.battlePanel.getHeaderHeight());
        MainCanvas.battlePanel.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight() - MainCanvas.battlePanel.getHeaderHeight());
        // One scroll up returns to the top row; touch-phone mode scrolls up a second time.
        MainCanvas.battlePanel.scrollUp();
        if (Utils.phoneMode == 2)
            MainCanvas.battlePanel.scrollUp();
    }

    /**
     * Builds the meetings screen in MainCanvas.battlePanel: row 0 sums up the user selected in
     * MainCanvas.activeList, and one row follows for each record in FriendSyncThread.dataRequests.
     * A new panel is created on every call and is also stored as MainCanvas.incomingPanel.
     */
    public static void showRecentMeetings(boolean flag) {
        // Interaction stays disabled while this screen is shown.
        MainCanvas.canInteract = false;
        MainCanvas.battlePanel = new ItemListView();
        if (Utils.phoneMode == 2) {
            MainCanvas.battlePanel.touchMode = true;
            MainCanvas.battlePanel.setTouchEnabled(true);
            MainCanvas.battlePanel.compactMode = true;
        }
        MainCanvas.battlePanel.setItemSpacing(32);
        FormItem aitemlistviewformitem[] = new FormItem[2];
        for (int i = 0; i < aitemlistviewformitem.length; i++)
            aitemlistviewformitem[i] = new FormItem();

        aitemlistviewformitem[0].setShowIcon(false);
        aitemlistviewformitem[0].setNoLabel(true);
        aitemlistviewformitem[0].setBackgroundColor(2978633);
        aitemlistviewformitem[0].setLabel("Впервые встречен пользователем");
        aitemlistviewformitem[0].isTab = true;
        aitemlistviewformitem[1].setShowIcon(false);
        aitemlistviewformitem[1].setNoLabel(true);
        aitemlistviewformitem[1].setBackgroundColor(2978633);
        aitemlistviewformitem[1].setLabel("Недавние встречи");
        aitemlistviewformitem[1].isTab = true;
        // Tab height is 17 pixels, or 27 with text renderer variant 2.
        int k = 17;
        if (TextRenderer.variant == 2)
            k = 27;
        aitemlistviewformitem[0].setHeight(k);
        aitemlistviewformitem[1].setHeight(k);
        MainCanvas.battlePanel.tabTitle = "Недавние встречи";
        MainCanvas.battlePanel.showTabs = true;
        MainCanvas.battlePanel.fixedHeader = true;
        MainCanvas.battlePanel.setWidth(MainCanvas.screenWidth);
        MainCanvas.battlePanel.setHeaderVisible(true);
        MainCanvas.battlePanel.setTabItems(aitemlistviewformitem);
        MainCanvas.battlePanel.setLastIndex(-10);
        MainCanvas.battlePanel.setFirstIndex(-10);
        // The record count sizes the array with one extra slot for the summary row; rewind makes
        // next() start again from the first record.
        int l = FriendSyncThread.dataRequests.size();
        FriendSyncThread.dataRequests.rewind();
        FormItem aitemlistviewformitem1[] = new FormItem[l + 1];
        String s = "Встречи";
        // The first row describes the selected user, the rest are the meetings
        for (int i1 = 0; i1 <= 0; i1++) {
            // A fixed record fills MainCanvas.menuValues; field 2 then serves as the row's user id
            // and field 3 is overwritten with the selected name just below.
            Utils.splitFields15("a|||Nik|m|26", MainCanvas.menuValues);
            aitemlistviewformitem1[i1] = new FormItem();
            aitemlistviewformitem1[i1].showAvatar = true;
            aitemlistviewformitem1[i1].showName = true;
            aitemlistviewformitem1[i1].plainStyle = true;
            aitemlistviewformitem1[i1].showFrame = false;
            aitemlistviewformitem1[i1].setStyle(14);
            aitemlistviewformitem1[i1].shadowColor = BitmapFont.colorShadow;
            aitemlistviewformitem1[i1].setUserId(MainCanvas.menuValues[2]);
            aitemlistviewformitem1[i1].setNoLabel(true);
            aitemlistviewformitem1[i1].setSelectable(false);
            aitemlistviewformitem1[i1].setWidth(MainCanvas.screenHeight2);
            // The avatar comes from the selected entry of the active list, falling back to
            // MainCanvas.defaultAvatar when that entry has none.
            Image image = MainCanvas.activeList.getSelectedImage();
            if (image == null)
                image = MainCanvas.defaultAvatar;
            aitemlistviewformitem1[i1].setImage(image);
            aitemlistviewformitem1[i1].setShowIcon(true);
            MainCanvas.menuValues[3] = MainCanvas.activeList.getSelectedName();
            aitemlistviewformitem1[i1].setLabel(MainCanvas.menuValues[3]);
            aitemlistviewformitem1[i1].initLabels();
            aitemlistviewformitem1[i1].initValues();
            aitemlistviewformitem1[i1].setHint("Твои встречи с " + MainCanvas.menuValues[3]);
            // The summary sentence combines the meeting span formatted from lastSender with the
            // dated last meeting from lastMessage.
            String s1 = EventsMenu.formatMeetingsSince(MainCanvas.lastSender);
            String s2 = EventsMenu.formatDateWithYear(MainCanvas.lastMessage);
            String s4 = "Вы " + s1 + ", последний раз " + s2 + ".";
            // Wrap width is screenHeight2 minus 20 pixels, or minus 10 for variant 2, so a
            // 240-pixel width wraps at 220.
            int j1 = 20;
            if (TextRenderer.variant == 2)
                j1 = 10;
            // wrapText leaves its output in Utils.footerLines, which feeds the three footer lines;
            // a third line that is blank after trimming becomes null so no empty line is drawn.
            Utils.wrapText(s4, MainCanvas.screenHeight2 - j1, MainCanvas.screenHeight2 - j1, MainCanvas.textRenderer);
            aitemlistviewformitem1[i1].setFooterLine1(Utils.footerLines[0]);
            aitemlistviewformitem1[i1].footerLine2 = Utils.footerLines[1];
            String s5 = Utils.footerLines[2].trim();
            if (s5.length() > 0)
                aitemlistviewformitem1[i1].footerLine3 = s5;
            else
                aitemlistviewformitem1[i1].footerLine3 = null;
            aitemlistviewformitem1[i1].layout();
        }

        // Each record is parsed into MainCanvas.recordFields: field 1 is the user id, 2 the name,
        // 3 and 5 feed the age text, 4 the body and 6 the date.
        for (int j1 = 1; j1 < aitemlistviewformitem1.length; j1++) {
            String s2 = (String) FriendSyncThread.dataRequests.next();
            Utils.splitFields15(s2, MainCanvas.recordFields);
            aitemlistviewformitem1[j1] = new FormItem();
            aitemlistviewformitem1[j1].showAvatar = true;
            aitemlistviewformitem1[j1].multiline = true;
            aitemlistviewformitem1[j1].selectableText = true;
            aitemlistviewformitem1[j1].showName = true;
            aitemlistviewformitem1[j1].setStyle(10);
            aitemlistviewformitem1[j1].setShowIcon(true);
            // Icon 32 by default, 33 when applyProfileFlag reports true, and 24 when the record
            // belongs to MainCanvas.friendId; the last check wins.
            aitemlistviewformitem1[j1].iconId = 32;
            aitemlistviewformitem1[j1].setPrefix("");
            aitemlistviewformitem1[j1].setUserId(MainCanvas.recordFields[1]);
            boolean flag1 = Utils.applyProfileFlag(MainCanvas.recordFields[1], aitemlistviewformitem1[j1]);
            if (flag1)
                aitemlistviewformitem1[j1].iconId = 33;
            if (MainCanvas.friendId.equals(MainCanvas.recordFields[1]))
                aitemlistviewformitem1[j1].iconId = 24;
            aitemlistviewformitem1[j1].setWidth(MainCanvas.battlePanel.getItemWidth());
            aitemlistviewformitem1[j1].setMaxLines(1);
            aitemlistviewformitem1[j1].setLabel(MainCanvas.recordFields[2]);
            String s6;
            // Every row but the last shows its date with the year; the last row shows the full
            // date.
            if (j1 < aitemlistviewformitem1.length - 1)
                s6 = EventsMenu.formatDateWithYear(MainCanvas.recordFields[6]);
            else
                s6 = EventsMenu.formatFullDate(MainCanvas.recordFields[6]);
            aitemlistviewformitem1[j1].setHint(s6);
            aitemlistviewformitem1[j1].ageText = Utils.formatAgeWithGender(MainCanvas.recordFields[3], MainCanvas.recordFields[5]);
            // The avatar comes from FriendSyncThread.imageBuffer keyed by user id, with
            // MainCanvas.maleIcon when nothing is cached.
            Image image = (Image) FriendSyncThread.imageBuffer.get(MainCanvas.recordFields[1]);
            if (image != null)
                aitemlistviewformitem1[j1].setImage(image);
            else
                aitemlistviewformitem1[j1].setImage(MainCanvas.maleIcon);
            aitemlistviewformitem1[j1].setSelectable(false);
            String s7 = MainCanvas.recordFields[4];
            aitemlistviewformitem1[j1].setText(s7 + " ");
        }
        // The first index moves to 1 only with at least two meeting rows: 3 records give length 4,
        // first index 1 and last index 3, while a single record leaves the first index at -10.
        if (aitemlistviewformitem1.length > 2)
            MainCanvas.battlePanel.setFirstIndex(1);
        MainCanvas.battlePanel.setLastIndex(aitemlistviewformitem1.length - 1);
        MainCanvas.battlePanel.setScrollEnabled(true);
        MainCanvas.battlePanel.setItems(aitemlistviewformitem1, aitemlistviewformitem1.length);
        MainCanvas.battlePanel.setTitle(s);
        MainCanvas.battlePanel.setPosition(0, MainCanvas.topBar.getBarHeight() + MainCanvas.battlePanel.getHeaderHeight());
        // The height also subtracts the command bar and bottom bar, because the command handler is
        // placed between the list and the bottom bar.
        MainCanvas.battlePanel.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.commandHandler.getHeight() - MainCanvas.topBar.getBarHeight() - MainCanvas.battlePanel.getHeaderHeight() - MainCanvas.bottomBar.getBarHeight());
        MainCanvas.battlePanel.scrollUp();
        // The command bar is captioned with MainCanvas.chatText, switched to set 1 and pinned just
        // above the bottom bar.
        MainCanvas.commandHandler.caption = MainCanvas.chatText;
        MainCanvas.commandHandler.selectCommand(1, true, "");
        MainCanvas.commandHandler.setWidth(MainCanvas.screenHeight2);
        MainCanvas.commandHandler.setPosition(0, MainCanvas.canvasHeight - MainCanvas.commandHandler.getHeight() - MainCanvas.bottomBar.getBarHeight());
        // incomingPanel points at the same panel object, so changes through either field affect
        // one view.
        MainCanvas.incomingPanel = MainCanvas.battlePanel;
    }

    /**
     * Shows another user's card in MainCanvas.battlePanel. The record is looked up in
     * FriendSyncThread.clearedHistory by MainCanvas.birthday, a fresh info request is queued, and
     * one rich row is built with name, town, status, online state, activity, votes and presents;
     * the command set is chosen from the record.
     */
    public static void showUserProfile() {
        MainCanvas.leftPanel.active = false;
        // An existing battlePanel is reused with a refresh; it is the same shared panel that
        // showBirthdayForm and showRecentMeetings fill.
        if (MainCanvas.battlePanel != null) {
            MainCanvas.battlePanel.refresh();
            MainCanvas.commandHandler.selectCommand(19, true, "");
            return;
        }

        // Default command set is 18; it becomes 19 with a cached profile and 34 for the user id
        // "1".
        int i = 18;
        MainCanvas.battlePanel = new ItemListView();
        FormItem aitemlistviewformitem[] = new FormItem[2];
        for (int j = 0; j < aitemlistviewformitem.length; j++)
            aitemlistviewformitem[j] = new FormItem();

        aitemlistviewformitem[0].setShowIcon(false);
        aitemlistviewformitem[0].setNoLabel(true);
        aitemlistviewformitem[0].setBackgroundColor(2978633);
        aitemlistviewformitem[0].setLabel(" ");
        aitemlistviewformitem[0].isTab = true;
        aitemlistviewformitem[1].setShowIcon(false);
        aitemlistviewformitem[1].setNoLabel(true);
        aitemlistviewformitem[1].setBackgroundColor(2978633);
        aitemlistviewformitem[1].setLabel("Друзья офлайн");
        aitemlistviewformitem[1].isTab = true;
        aitemlistviewformitem[0].setHeight(15);
        aitemlistviewformitem[1].setHeight(15);
        aitemlistviewformitem[1].setLabel("Друзья офлайн");
        MainCanvas.battlePanel.touchMode = true;
        MainCanvas.battlePanel.tabTitle = "Друзья офлайн";
        // Header tabs are prepared but not shown on this screen.
        MainCanvas.battlePanel.showTabs = false;
        MainCanvas.battlePanel.compactMode = true;
        MainCanvas.battlePanel.setWidth(MainCanvas.screenWidth);
        MainCanvas.battlePanel.setHeaderVisible(true);
        MainCanvas.battlePanel.setTabItems(aitemlistviewformitem);
        MainCanvas.battlePanel.setLastIndex(-10);
        MainCanvas.battlePanel.setFirstIndex(-10);
        FormItem aitemlistviewformitem1[] = new FormItem[1];
        String s = "Анкета Пользователя";
        boolean flag = false;
        String s1 = null;
        // Look for the selected user's record among the stored ones
        if (FriendSyncThread.clearedHistory.size() > 0)
            do {
                // Each entry is parsed into menuItems2 as it is read, so when the loop ends at
                // atEnd without a match the array holds the last entry read.
                if (FriendSyncThread.clearedHistory.atEnd())
                    break;
                s1 = (String) FriendSyncThread.clearedHistory.take();
                Utils.logString(s1);
                Utils.splitFields50(s1, MainCanvas.menuItems2);
                // A match on field 1 against MainCanvas.birthday, which handleCommand fills with
                // the selected user's id, keeps s1 as that record and stops the scan.
                if (MainCanvas.menuItems2[1].equals(MainCanvas.birthday)) {
                    flag = true;
                    break;
                }
            } while (true);
        Utils.logBoolean(flag);
        // Without a match a minimal record is built from the id and the name, so the split below
        // yields field 1 as id and field 2 as name.
        if (!flag)
            s1 = "|" + MainCanvas.birthday + "|" + MainCanvas.chatText;
        // The staleness check reads field 14 before the record is split again below, so it sees
        // the scanned entry; when stale, the cached image record for this user is removed and its
        // value queued for deletion.
        if (FriendSyncThread.isFriendStale(MainCanvas.birthday, MainCanvas.menuItems2[14])) {
            String s2 = (String) FriendSyncThread.imageRecords.get(MainCanvas.birthday);
            FriendSyncThread.imageRecords.remove(MainCanvas.birthday);
            if (s2 != null)
                FriendSyncThread.queueDeletedId(s2);
        }
        // A new info request for this user is queued on every call, with 3 as the second field.
        String s3 = MainCanvas.birthday + "|" + "3";
        FriendSyncThread.requestFriendInfo(s3);
        // The test on field 1 also runs before the split below, so it sees the scanned entry as
        // well.
        if (Utils.hasCachedProfile(MainCanvas.birthday))
            i = 19;
        if (MainCanvas.menuItems2[1].equals("1"))
            i = 34;
        // s1 is split again so menuItems2 holds the chosen record, or the minimal one built above.
        Utils.splitFields50(s1, MainCanvas.menuItems2);
        String s4;
        // Subtitle is the age-and-gender text from fields 5 and 6, or MainCanvas.chatHint when
        // both are empty.
        if (MainCanvas.menuItems2[5].length() > 0 || MainCanvas.menuItems2[6].length() > 0)
            s4 = Utils.formatAgeWithGender(MainCanvas.menuItems2[5], MainCanvas.menuItems2[6]);
        else
            s4 = MainCanvas.chatHint;
        // One row is built. Field 2 becomes the title with a trailing space; the other fields fill
        // labelled slots of the row.
        for (int k = 0; k < aitemlistviewformitem1.length; k++) {
            s = MainCanvas.menuItems2[2] + " ";
            aitemlistviewformitem1[k] = new FormItem();
            aitemlistviewformitem1[k].showAvatar = true;
            aitemlistviewformitem1[k].showName = true;
            aitemlistviewformitem1[k].setStyle(13);
            aitemlistviewformitem1[k].shadowColor = BitmapFont.colorShadow;
            aitemlistviewformitem1[k].setUserId(MainCanvas.menuItems2[1]);
            aitemlistviewformitem1[k].setNoLabel(true);
            aitemlistviewformitem1[k].setSelectable(false);
            aitemlistviewformitem1[k].setWidth(MainCanvas.screenHeight2);
            // The shared FriendSyncThread.userImage is used only when its owner is this user;
            // otherwise an icon is chosen from field 5 and the user id.
            Image image = FriendSyncThread.userImage;
            if (!MainCanvas.birthday.equals(FriendSyncThread.userImageOwner))
                image = null;
            if (image == null)
                image = Utils.setGenderAndGetIcon(MainCanvas.menuItems2[5], MainCanvas.menuItems2[1]);
            aitemlistviewformitem1[k].setImage(image);
            aitemlistviewformitem1[k].setShowIcon(true);
            // The name line uses first and last name (fields 3 and 4), the last name alone, or no
            // label at all.
            if (MainCanvas.menuItems2[3].length() > 0) {
                aitemlistviewformitem1[k].setLabel("Как зовут: ");
                aitemlistviewformitem1[k].setValueText(MainCanvas.menuItems2[3] + " " + MainCanvas.menuItems2[4]);
            } else if (MainCanvas.menuItems2[4].length() > 0) {
                aitemlistviewformitem1[k].setLabel("Как зовут: ");
                aitemlistviewformitem1[k].setValueText(MainCanvas.menuItems2[4]);
            } else {
                aitemlistviewformitem1[k].setLabel(null);
            }
            aitemlistviewformitem1[k].initLabels();
            aitemlistviewformitem1[k].initValues();
            // Slots 0 to 2 hold town, about-me text and status, each filled only when its field is
            // non-empty.
            if (MainCanvas.menuItems2[7].length() > 0) {
                aitemlistviewformitem1[k].labels[0] = "Откуда: ";
                aitemlistviewformitem1[k].values[0] = MainCanvas.menuItems2[7];
            }
            if (MainCanvas.menuItems2[8].length() > 0) {
                aitemlistviewformitem1[k].labels[1] = "О себе: ";
                aitemlistviewformitem1[k].setText(MainCanvas.menuItems2[8]);
            }
            if (MainCanvas.menuItems2[9].length() > 0) {
                aitemlistviewformitem1[k].labels[2] = "Статус: ";
                aitemlistviewformitem1[k].setStatus(MainCanvas.menuItems2[9]);
            }
            // chatOpen is true only when the card's id equals MainCanvas.friendId, the id that
            // also marks own messages in openChat; it is false for the id "1" and other users, and
            // other users get a meetings footer when field 12 is set.
            if (MainCanvas.menuItems2[1].equals("1"))
                MainCanvas.chatOpen = false;
            else if (!MainCanvas.friendId.equals(MainCanvas.menuItems2[1])) {
                MainCanvas.chatOpen = false;
                if (MainCanvas.menuItems2[12].length() > 0) {
                    aitemlistviewformitem1[k].setHint("Твои встречи с ");
                    aitemlistviewformitem1[k].meetingsName = MainCanvas.menuItems2[2];
                    // Meetings text is wrapped to screenHeight2 minus 20 and copied from
                    // Utils.footerLines, with an empty third line stored as null.
                    Utils.wrapText(MainCanvas.menuItems2[12] + " ", MainCanvas.screenHeight2 - 20, MainCanvas.screenHeight2 - 20, MainCanvas.textRenderer);
                    aitemlistviewformitem1[k].setFooterLine1(Utils.footerLines[0]);
                    aitemlistviewformitem1[k].footerLine2 = Utils.footerLines[1];
                    if (Utils.footerLines[2].length() > 0)
                        aitemlistviewformitem1[k].footerLine3 = Utils.footerLines[2];
                    else
                        aitemlistviewformitem1[k].footerLine3 = null;
                }
            } else
                MainCanvas.chatOpen = true;
            // Online slot: an empty field 10 hides it, "1" marks online, any other value marks
            // offline and adds a last-seen line when field 13 is set, worded by the gender in
            // field 5.
            aitemlistviewformitem1[k].labels[3] = "Сейчас: ";
            if (MainCanvas.menuItems2[10].length() == 0)
                aitemlistviewformitem1[k].labels[3] = null;
            else if (MainCanvas.menuItems2[10].equals("1")) {
                aitemlistviewformitem1[k].hasOnlineState = true;
                aitemlistviewformitem1[k].online = true;
                aitemlistviewformitem1[k].values[3] = "в сети";
                aitemlistviewformitem1[k].labels[4] = null;
            } else {
                aitemlistviewformitem1[k].hasOnlineState = true;
                aitemlistviewformitem1[k].online = false;
                aitemlistviewformitem1[k].values[3] = "не в сети";
                if (MainCanvas.menuItems2[13].length() > 0) {
                    aitemlistviewformitem1[k].highlightLastSeen = false;
                    aitemlistviewformitem1[k].labels[4] = Utils.pastTenseByGender(MainCanvas.menuItems2[5]) + " ";
                    aitemlistviewformitem1[k].values[4] = EventsMenu.formatShortDate(MainCanvas.menuItems2[13]);
                } else {
                    aitemlistviewformitem1[k].labels[4] = null;
                }
            }
            // Activity from field 11 is shown for users other than "1"; the five-row grid keeps
            // number and word apart in values and activitySuffix, other grids join them into one
            // value.
            if (!MainCanvas.menuItems2[1].equals("1") && MainCanvas.menuItems2[11].length() > 0) {
                aitemlistviewformitem1[k].labels[5] = "Активность: ";
                String s6 = Utils.meetingWordForm(MainCanvas.menuItems2[11]);
                if (Utils.gridRows == 5) {
                    aitemlistviewformitem1[k].values[5] = MainCanvas.menuItems2[11];
                    aitemlistviewformitem1[k].activitySuffix = s6;
                } else {
                    aitemlistviewformitem1[k].values[5] = MainCanvas.menuItems2[11] + " " + s6;
                    aitemlistviewformitem1[k].activitySuffix = null;
                }
            }
            // Votes: field 25 goes to slot 6 and field 26 to voteExtra, each skipped when empty or
            // "0"; the label appears when either is set.
            aitemlistviewformitem1[k].voteExtra = null;
            if (MainCanvas.menuItems2[25].length() > 0 && !MainCanvas.menuItems2[25].equals("0"))
                aitemlistviewformitem1[k].values[6] = MainCanvas.menuItems2[25];
            if (MainCanvas.menuItems2[26].length() > 0 && !MainCanvas.menuItems2[26].equals("0"))
                aitemlistviewformitem1[k].voteExtra = MainCanvas.menuItems2[26];
            if (aitemlistviewformitem1[k].values[6] != null || aitemlistviewformitem1[k].voteExtra != null)
                aitemlistviewformitem1[k].labels[6] = "Голоса: ";
            try {
                Utils.logString("Presnets number");
                Utils.logString(MainCanvas.menuItems2[15]);
                Utils.logString(MainCanvas.menuItems2[16]);
                Utils.logString(MainCanvas.menuItems2[17]);
                Utils.logString(MainCanvas.menuItems2[18]);
                Utils.logString(MainCanvas.menuItems2[19]);
                // Presents: field 15 is the count, 0 when empty, capped at MainCanvas.maxPresents;
                // ids follow from field 16, so a count of 3 reads fields 16, 17 and 18.
                String s5 = MainCanvas.menuItems2[15];
                int l = 0;
                if (s5.length() != 0)
                    l = Integer.parseInt(s5);
                if (l > 0) {
                    if (l > MainCanvas.maxPresents)
                        l = MainCanvas.maxPresents;
                    int j1 = 15;
                    int k1 = 0;
                    int ai[] = new int[l];
                    String as1[] = new String[l];
                    int l1 = 0;
                    // Present ids follow the count field
                    while (l > 0) {
                        // Each pass advances to the next field and keeps the id both as text, for
                        // image requests, and as a number; a non-numeric id throws and the catch
                        // below clears the presents.
                        j1++;
                        as1[l1] = MainCanvas.menuItems2[j1];
                        ai[l1] = Integer.parseInt(MainCanvas.menuItems2[j1]);
                        l--;
                        l1++;
                        k1++;
                    }
                    // k1 ends equal to the capped count, so ai1 is a same-length copy of ai.
                    int ai1[] = new int[k1];
                    if (k1 > 0) {
                        // Rows are the count divided by presentsPerRow, rounded up, at 70 pixels
                        // each: 7 presents at 3 per row give 7/3 = 2, 2*3 < 7 so 3 rows and 210
                        // pixels.
                        int i2 = k1 / MainCanvas.presentsPerRow;
                        if (i2 * MainCanvas.presentsPerRow < k1)
                            i2++;
                        Utils.logString("== == == presentsRows == == ");
                        Utils.logInt(i2);
                        int j2 = i2 * 70;
                        Utils.logInt(j2);
                        aitemlistviewformitem1[k].setPresentsHeight(j2);
                    }
                    for (int k2 = 0; k2 < k1; k2++)
                        ai1[k2] = ai[k2];

                    // The image array is handed to the row with the ids; any slot still null after
                    // loadPresents has its image requested by id.
                    Image aimage[] = new Image[k1];
                    aitemlistviewformitem1[k].setPresents(ai1, aimage);
                    aitemlistviewformitem1[k].loadPresents();
                    for (int l2 = 0; l2 < aimage.length; l2++)
                        if (aimage[l2] == null)
                            FriendSyncThread.requestImage(as1[l2]);
                }
            } catch (Exception e) {
                // Any failure while parsing or loading presents leaves the row with no presents
                // instead of abandoning the screen.
                aitemlistviewformitem1[k].setPresents(null, null);
                Utils.logString("=== Presents exception ===");
            }
            // Layout runs after every slot is filled so the row height includes presents and
            // footer.
            aitemlistviewformitem1[k].layout();
        }

        MainCanvas.battlePanel.setScrollEnabled(true);
        MainCanvas.battlePanel.setItems(aitemlistviewformitem1, aitemlistviewformitem1.length);
        MainCanvas.battlePanel.setTitle(s);
        MainCanvas.battlePanel.setCaption(s);
        MainCanvas.battlePanel.setSubtitle(s4);
        MainCanvas.battlePanel.setPosition(0, MainCanvas.topBar.getBarHeight() + MainCanvas.battlePanel.getHeaderHeight());
        // With chatOpen false the command bar takes room at the bottom, so its height is
        // subtracted; otherwise only the bars and header are.
        if (!MainCanvas.chatOpen)
            MainCanvas.battlePanel.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.commandHandler.getHeight() - MainCanvas.topBar.getBarHeight() - MainCanvas.battlePanel.getHeaderHeight() - MainCanvas.bottomBar.getBarHeight());
        else
            MainCanvas.battlePanel.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight() - MainCanvas.battlePanel.getHeaderHeight() - MainCanvas.bottomBar.getBarHeight());
        // Touch-phone mode starts at the top and expands the row.
        if (Utils.phoneMode == 2) {
            MainCanvas.battlePanel.scrollUp();
            MainCanvas.battlePanel.setExpanded(true);
        }
        MainCanvas.commandHandler.caption = MainCanvas.chatText;
        // When the screen was entered from command set 24 the command bar gets set -2 instead of
        // the set chosen above.
        if (MainCanvas.chatStart != 24)
            MainCanvas.commandHandler.selectCommand(i, true, "");
        else
            MainCanvas.commandHandler.selectCommand(-2, true, "");
        MainCanvas.commandHandler.setWidth(MainCanvas.screenHeight2);
        MainCanvas.commandHandler.setPosition(0, MainCanvas.canvasHeight - MainCanvas.commandHandler.getHeight() - MainCanvas.bottomBar.getBarHeight());
    }

    /**
     * Shows the people-search form in MainCanvas.helpView, reusing it when present. Rows are an
     * intro, three search fields (who, age, where), an online checkbox and a find button; their
     * heights are summed so touch-phone mode can set MainCanvas.scrollOffset below the form.
     */
    public static void showFriendSearchForm() {
        if (MainCanvas.helpView != null) {
            // Reuse path: age is reset to 0 and written into row giftIndex, then the command bar
            // switches to set 19.
            MainCanvas.age = 0;
            MainCanvas.helpView.setItemValue(MainCanvas.giftIndex, MainCanvas.age);
            MainCanvas.helpView.refresh();
            MainCanvas.commandHandler.selectCommand(19, true, "");
            return;
        }
        MainCanvas.age = 0;
        MainCanvas.helpView = new ItemListView();
        FormItem aitemlistviewformitem[] = new FormItem[2];
        for (int i = 0; i < aitemlistviewformitem.length; i++)
            aitemlistviewformitem[i] = new FormItem();

        aitemlistviewformitem[0].setShowIcon(false);
        aitemlistviewformitem[0].setNoLabel(true);
        aitemlistviewformitem[0].setBackgroundColor(2978633);
        aitemlistviewformitem[0].setLabel(" ");
        aitemlistviewformitem[0].isTab = true;
        aitemlistviewformitem[1].setShowIcon(false);
        aitemlistviewformitem[1].setNoLabel(true);
        aitemlistviewformitem[1].setBackgroundColor(2978633);
        aitemlistviewformitem[1].setLabel("Друзья офлайн");
        aitemlistviewformitem[1].isTab = true;
        aitemlistviewformitem[0].setHeight(15);
        aitemlistviewformitem[1].setHeight(15);
        aitemlistviewformitem[1].setLabel("Друзья офлайн");
        MainCanvas.helpView.formMode = true;
        MainCanvas.helpView.tabTitle = "Друзья офлайн";
        MainCanvas.helpView.showTabs = true;
        MainCanvas.helpView.compactMode = true;
        MainCanvas.helpView.setWidth(MainCanvas.screenWidth);
        MainCanvas.helpView.setHeaderVisible(true);
        MainCanvas.helpView.setTabItems(aitemlistviewformitem);
        MainCanvas.helpView.setLastIndex(-10);
        MainCanvas.helpView.setFirstIndex(-10);
        FormItem aitemlistviewformitem1[] = new FormItem[6];
        String s = "Моя анкета";
        aitemlistviewformitem1[0] = new FormItem();
        aitemlistviewformitem1[0].infoBlock = true;
        aitemlistviewformitem1[0].plainStyle = true;
        aitemlistviewformitem1[0].indentX = -4;
        aitemlistviewformitem1[0].topPadding = 0;
        aitemlistviewformitem1[0].setStyle(12);
        aitemlistviewformitem1[0].setShowIcon(false);
        aitemlistviewformitem1[0].setHeight(20);
        aitemlistviewformitem1[0].setLabel(null);
        aitemlistviewformitem1[0].setHint(null);
        aitemlistviewformitem1[0].initLabels();
        aitemlistviewformitem1[0].labels[1] = "Я ищу:";
        aitemlistviewformitem1[0].layout();
        // Running sum of row heights; each later row adds its own height, ending with i5 for the
        // whole form.
        int i = 0 + aitemlistviewformitem1[0].getHeight();
        aitemlistviewformitem1[1] = new FormItem();
        aitemlistviewformitem1[1].shadeIndex = 0;
        aitemlistviewformitem1[1].labelOffset = labelPadding;
        aitemlistviewformitem1[1].hasChoice = true;
        aitemlistviewformitem1[1].searchField = true;
        aitemlistviewformitem1[1].setStyle(15);
        aitemlistviewformitem1[1].setShowIcon(false);
        aitemlistviewformitem1[1].setLabel("Кого?");
        aitemlistviewformitem1[1].setHint(null);
        aitemlistviewformitem1[1].setWidth(MainCanvas.screenHeight2);
        aitemlistviewformitem1[1].setText(MainCanvas.searchLabel1 + " ");
        // Height of the "Кого?" row, reused for the checkbox row so the two match.
        int k = aitemlistviewformitem1[1].getHeight();
        int i1 = i + aitemlistviewformitem1[1].getHeight();
        aitemlistviewformitem1[1].layout();
        aitemlistviewformitem1[2] = new FormItem();
        aitemlistviewformitem1[2].shadeIndex = 0;
        aitemlistviewformitem1[2].labelOffset = labelPadding;
        aitemlistviewformitem1[2].hasChoice = true;
        aitemlistviewformitem1[2].searchField = true;
        aitemlistviewformitem1[2].setStyle(15);
        aitemlistviewformitem1[2].setShowIcon(false);
        aitemlistviewformitem1[2].setLabel("В возрасте");
        aitemlistviewformitem1[2].setHint(null);
        aitemlistviewformitem1[2].setWidth(MainCanvas.screenHeight2);
        aitemlistviewformitem1[2].setText(MainCanvas.searchLabel2 + " ");
        aitemlistviewformitem1[2].layout();
        int i2 = i1 + aitemlistviewformitem1[2].getHeight();
        aitemlistviewformitem1[3] = new FormItem();
        aitemlistviewformitem1[3].shadeIndex = 0;
        aitemlistviewformitem1[3].labelOffset = labelPadding;
        aitemlistviewformitem1[3].searchField = true;
        aitemlistviewformitem1[3].setStyle(15);
        aitemlistviewformitem1[3].setShowIcon(false);
        aitemlistviewformitem1[3].setLabel("Откуда");
        aitemlistviewformitem1[3].setHint(null);
        aitemlistviewformitem1[3].setWidth(MainCanvas.screenHeight2);
        aitemlistviewformitem1[3].setText(MainCanvas.searchLabel3 + " ");
        aitemlistviewformitem1[3].layout();
        int i3 = i2 + aitemlistviewformitem1[3].getHeight();
        aitemlistviewformitem1[4] = new FormItem();
        // Checkbox row with one icon from autoEnterIcon, starting at choice 0.
        aitemlistviewformitem1[4].checkboxRow = true;
        aitemlistviewformitem1[4].setStyle(12);
        aitemlistviewformitem1[4].setShowIcon(false);
        aitemlistviewformitem1[4].setHeight(k);
        aitemlistviewformitem1[4].setLabel("онлайн");
        aitemlistviewformitem1[4].setHint(null);
        aitemlistviewformitem1[4].setWidth(MainCanvas.helpView.getItemWidth());
        aitemlistviewformitem1[4].setCheckbox(true);
        aitemlistviewformitem1[4].setChoiceIcons(MainCanvas.autoEnterIcon, 1);
        boolean flag = MainCanvas.optionEnabled;
        aitemlistviewformitem1[4].setChoice(0);
        aitemlistviewformitem1[4].setChoiceEnabled(true);
        // The checkbox is laid out here only outside touch-phone mode.
        if (Utils.phoneMode != 2)
            aitemlistviewformitem1[4].layout();
        int i4 = i3 + aitemlistviewformitem1[4].getHeight();
        aitemlistviewformitem1[5] = new FormItem();
        aitemlistviewformitem1[5].shadeIndex = 0;
        aitemlistviewformitem1[5].isButton = true;
        aitemlistviewformitem1[5].showArrow = false;
        aitemlistviewformitem1[5].buttonStyle = 2;
        aitemlistviewformitem1[5].setStyle(12);
        aitemlistviewformitem1[5].setShowIcon(false);
        // Button height is the font height plus topMargin.
        aitemlistviewformitem1[5].setHeight(topMargin + TextRenderer.createTextRenderer().getFontHeight());
        aitemlistviewformitem1[5].setLabel("Найти");
        aitemlistviewformitem1[5].setHint(null);
        aitemlistviewformitem1[5].setWidth(MainCanvas.screenHeight2);
        aitemlistviewformitem1[5].setText(null);
        aitemlistviewformitem1[5].setButton(true);
        int i5 = i4 + aitemlistviewformitem1[5].getHeight();
        MainCanvas.helpView.setScrollEnabled(true);
        MainCanvas.helpView.wrapAround = false;
        MainCanvas.helpView.setItems(aitemlistviewformitem1, aitemlistviewformitem1.length);
        MainCanvas.helpView.setTitle(s);
        MainCanvas.helpView.setPosition(0, MainCanvas.topBar.getBarHeight() + MainCanvas.helpView.getHeaderHeight());
        MainCanvas.helpView.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight() - MainCanvas.helpView.getHeaderHeight());
        // The form scrolls down and the cursor row resets to 0.
        MainCanvas.helpView.scrollDown();
        MainCanvas.cursorRow = 0;
        // Touch-phone scroll offset is top bar plus header plus the summed row heights, e.g. 20 +
        // 15 + 200 = 235.
        if (Utils.phoneMode == 2)
            MainCanvas.scrollOffset = 0 + MainCanvas.topBar.getBarHeight() + MainCanvas.helpView.getHeaderHeight() + i5;
    }

    /**
     * Puts the help menu's selection on its first button: touch-phone mode resets scrolling to the
     * top item, 2-, 4- and 5-row grids select cell (1, 0), and other layouts select row 1. Nothing
     * happens before the menu exists.
     */
    private static void updateHelpSelection() {
        if (MainCanvas.menuIconView == null)
            return;
        if (Utils.phoneMode == 2) {
            MainCanvas.menuIconView.setScrollOffset(0);
            MainCanvas.menuIconView.setTopItem(0);
            MainCanvas.menuIconView.setCurrentItem(0);
            MainCanvas.menuIconView.scrollUp();
        } else if (Utils.gridRows == 2 || Utils.gridRows == 5)
            MainCanvas.menuIconView.selectCell(1, 0);
        else if (Utils.gridRows == 4)
            MainCanvas.menuIconView.selectCell(1, 0);
        else
            MainCanvas.menuIconView.selectItem(1);
    }

    /**
     * Builds the help menu once in MainCanvas.menuIconView and makes it the session view; later
     * calls only reset the selection through updateHelpSelection.
     */
    public static void showHelpMenu() {
        if (MainCanvas.menuIconView == null) {
            MainCanvas.menuIconView = new ItemListView();
            // 2- and 4-row grids get a 10-pixel item gap; only the one-row grid uses grid mode.
            if (Utils.gridRows == 2)
                MainCanvas.menuIconView.itemGap = 10;
            else if (Utils.gridRows == 4)
                MainCanvas.menuIconView.itemGap = 10;
            MainCanvas.menuIconView.setTitle("Помощь");
            MainCanvas.menuIconView.compactMode = true;
            if (Utils.gridRows == 1)
                MainCanvas.menuIconView.setGridMode(true, 1);
            MainCanvas.menuIconView.setScrollEnabled(true);
            MainCanvas.menuIconView.setPosition(0, MainCanvas.topBar.getBarHeight() + MainCanvas.menuIconView.getHeaderHeight());
            MainCanvas.menuIconView.setWidth(MainCanvas.screenWidth);
            MainCanvas.menuIconView.setHeight(MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight() - MainCanvas.menuIconView.getHeaderHeight() - MainCanvas.bottomBar.getBarHeight());
            FormItem aitemlistviewformitem[] = new FormItem[8];
            (aitemlistviewformitem[0] = new FormItem()).plainStyle = true;
            aitemlistviewformitem[0].shadeIndex = 0;
            aitemlistviewformitem[0].showAvatar = true;
            // Row 0 holds Messages.helpText and, unlike the questions overlay, may expand.
            aitemlistviewformitem[0].expandable = true;
            aitemlistviewformitem[0].textOffsetY = -3;
            aitemlistviewformitem[0].wrapText = true;
            aitemlistviewformitem[0].multiline = true;
            aitemlistviewformitem[0].selectableText = true;
            aitemlistviewformitem[0].showName = true;
            aitemlistviewformitem[0].setStyle(10);
            aitemlistviewformitem[0].setNoLabel(false);
            aitemlistviewformitem[0].setSelectable(false);
            aitemlistviewformitem[0].setWidth(MainCanvas.screenHeight2);
            aitemlistviewformitem[0].setText(Messages.helpText);
            aitemlistviewformitem[0].layout();
            // actionCodes entries 0 to 6 receive 1 to 7, each stored just before the button whose
            // row index equals the stored value, so the code for row n sits at index n-1.
            MainCanvas.actionCodes[0] = 1;
            aitemlistviewformitem[1] = new FormItem();
            aitemlistviewformitem[1].setStyle(17);
            aitemlistviewformitem[1].setShowIcon(false);
            // Each button row is the font height plus topMargin and as wide as the list's item
            // width.
            aitemlistviewformitem[1].setHeight(TextRenderer.createTextRenderer().getFontHeight() + topMargin);
            aitemlistviewformitem[1].setLabel("Главный экран");
            aitemlistviewformitem[1].setHint(null);
            aitemlistviewformitem[1].setWidth(MainCanvas.menuIconView.getItemWidth());
            aitemlistviewformitem[1].setText(null);
            aitemlistviewformitem[1].setButton(true);
            aitemlistviewformitem[1].layout();
            MainCanvas.actionCodes[1] = 2;
            aitemlistviewformitem[2] = new FormItem();
            aitemlistviewformitem[2].setStyle(17);
            aitemlistviewformitem[2].setShowIcon(false);
            aitemlistviewformitem[2].setHeight(TextRenderer.createTextRenderer().getFontHeight() + topMargin);
            aitemlistviewformitem[2].setLabel("Что внутри?");
            aitemlistviewformitem[2].setHint(null);
            aitemlistviewformitem[2].setWidth(MainCanvas.menuIconView.getItemWidth());
            aitemlistviewformitem[2].setText(null);
            aitemlistviewformitem[2].setButton(true);
            aitemlistviewformitem[2].layout();
            MainCanvas.actionCodes[2] = 3;
            aitemlistviewformitem[3] = new FormItem();
            aitemlistviewformitem[3].setStyle(17);
            aitemlistviewformitem[3].setShowIcon(false);
            aitemlistviewformitem[3].setHeight(TextRenderer.createTextRenderer().getFontHeight() + topMargin);
            aitemlistviewformitem[3].setLabel("Действия");
            aitemlistviewformitem[3].setHint(null);
            aitemlistviewformitem[3].setWidth(MainCanvas.menuIconView.getItemWidth());
            aitemlistviewformitem[3].setText(null);
            aitemlistviewformitem[3].setButton(true);
            aitemlistviewformitem[3].layout();
            MainCanvas.actionCodes[3] = 4;
            aitemlistviewformitem[4] = new FormItem();
            aitemlistviewformitem[4].setStyle(17);
            aitemlistviewformitem[4].setShowIcon(false);
            aitemlistviewformitem[4].setHeight(TextRenderer.createTextRenderer().getFontHeight() + topMargin);
            aitemlistviewformitem[4].setLabel("Советы");
            aitemlistviewformitem[4].setHint(null);
            aitemlistviewformitem[4].setWidth(MainCanvas.menuIconView.getItemWidth());
            aitemlistviewformitem[4].setText(null);
            aitemlistviewformitem[4].setButton(true);
            aitemlistviewformitem[4].layout();
            MainCanvas.actionCodes[4] = 5;
            aitemlistviewformitem[5] = new FormItem();
            aitemlistviewformitem[5].setStyle(17);
            aitemlistviewformitem[5].setShowIcon(false);
            aitemlistviewformitem[5].setHeight(TextRenderer.createTextRenderer().getFontHeight() + topMargin);
            aitemlistviewformitem[5].setLabel("Стоимость");
            aitemlistviewformitem[5].setHint(null);
            aitemlistviewformitem[5].setWidth(MainCanvas.menuIconView.getItemWidth());
            aitemlistviewformitem[5].setText(null);
            aitemlistviewformitem[5].setButton(true);
            aitemlistviewformitem[5].layout();
            MainCanvas.actionCodes[5] = 6;
            aitemlistviewformitem[6] = new FormItem();
            aitemlistviewformitem[6].setStyle(17);
            aitemlistviewformitem[6].setShowIcon(false);
            aitemlistviewformitem[6].setHeight(TextRenderer.createTextRenderer().getFontHeight() + topMargin);
            aitemlistviewformitem[6].setLabel("Вопросы?");
            aitemlistviewformitem[6].setHint(null);
            aitemlistviewformitem[6].setWidth(MainCanvas.menuIconView.getItemWidth());
            aitemlistviewformitem[6].setText(null);
            aitemlistviewformitem[6].setButton(true);
            aitemlistviewformitem[6].layout();
            MainCanvas.actionCodes[6] = 7;
            aitemlistviewformitem[7] = new FormItem();
            aitemlistviewformitem[7].setStyle(17);
            aitemlistviewformitem[7].setShowIcon(false);
            aitemlistviewformitem[7].setHeight(TextRenderer.createTextRenderer().getFontHeight() + topMargin);
            aitemlistviewformitem[7].setLabel("О программе");
            aitemlistviewformitem[7].setHint(null);
            aitemlistviewformitem[7].setWidth(MainCanvas.menuIconView.getItemWidth());
            aitemlistviewformitem[7].setText(null);
            aitemlistviewformitem[7].setButton(true);
            aitemlistviewformitem[7].layout();
            // Touch mode is switched on before the rows are handed over.
            if (Utils.phoneMode == 2) {
                MainCanvas.menuIconView.touchMode = true;
                MainCanvas.menuIconView.setTouchEnabled(true);
                MainCanvas.menuIconView.compactMode = true;
            }
            // All eight rows are counted; touch-phone mode starts at the top, other modes scroll
            // down before the selection is placed.
            MainCanvas.menuIconView.setItems(aitemlistviewformitem, 8);
            if (Utils.phoneMode == 2)
                MainCanvas.menuIconView.scrollUp();
            else
                MainCanvas.menuIconView.scrollDown();
            updateHelpSelection();
            // The help menu becomes the session view only on the first build.
            MainCanvas.session = MainCanvas.menuIconView;
        } else {
            updateHelpSelection();
        }
    }

    /**
     * Shows a modal scrolling message with border, close button and centred text in the title
     * area; assigning MainCanvas.dialog replaces any dialog shown before.
     */
    public static void showDialog(String s) {
        ScrollableText scrollabletext = new ScrollableText();
        scrollabletext.modal = true;
        scrollabletext.setText(s);
        scrollabletext.setBackgroundColor(255);
        scrollabletext.setTextColor(16777215);
        scrollabletext.setBorder(true);
        scrollabletext.setScrollable(true);
        scrollabletext.setCloseButton(true);
        scrollabletext.setCentered(true);
        scrollabletext.setPosition(MainCanvas.titleX, MainCanvas.titleY);
        scrollabletext.setSize(MainCanvas.titleWidth, MainCanvas.titleHeight);
        MainCanvas.dialog = scrollabletext;
    }

    /**
     * Takes a picked date: stores it, keeps its timestamp as text in birthdayText, splits its text
     * form into day, month and year through MainCanvas.tabTitles, and refreshes the date row.
     */
    public static void setBirthDate(DateValue datevalue) {
        MainCanvas.dateValue = datevalue;
        MainCanvas.birthdayText = String.valueOf(datevalue.getTimestamp());
        Utils.splitDateParts(MainCanvas.dateValue.toString(), MainCanvas.tabTitles);
        MainCanvas.birthDay = MainCanvas.tabTitles[0];
        MainCanvas.birthMonth = MainCanvas.tabTitles[1];
        MainCanvas.birthYear = MainCanvas.tabTitles[2];
        updateBirthDateField();
    }

    /**
     * Changes only the day and refreshes the date row; the month and year setters below do the
     * same for their part.
     */
    public static void setBirthDay(String s) {
        MainCanvas.birthDay = s;
        updateBirthDateField();
    }

    public static void setBirthMonth(String s) {
        MainCanvas.birthMonth = s;
        updateBirthDateField();
    }

    public static void setBirthYear(String s) {
        MainCanvas.birthYear = s;
        updateBirthDateField();
    }

    /**
     * Writes the joined date into the selected row of the profile panel on screen 46, otherwise of
     * the registration form in confirmOption, e.g. "12.7.1995".
     */
    private static void updateBirthDateField() {
        if (MainCanvas.screenId == 46)
            MainCanvas.battlePanel.setSelectedValue(MainCanvas.birthDay + "." + MainCanvas.birthMonth + "." + MainCanvas.birthYear);
        else
            MainCanvas.confirmOption.setSelectedValue(MainCanvas.birthDay + "." + MainCanvas.birthMonth + "." + MainCanvas.birthYear);
    }

    /**
     * A changed status is stored and queued for sending; an unchanged one is not queued again, but
     * the status display is refreshed either way.
     */
    public static void setStatus(String s) {
        if (!MainCanvas.userStatus.equals(s)) {
            MainCanvas.userStatus = s;
            FriendSyncThread.queueAlertId(s);
        }
        MainCanvas.instance.refreshStatus();
    }

    /**
     * Routes an edited first name: on search screen 14 it fills the search field and recentres its
     * label; on profile screen 46 it updates the selected row; otherwise it replaces the
     * registration row at levelCounts[1].
     */
    public static void setFirstName(String s) {
        if (MainCanvas.screenId == 14) {
            MainCanvas.searchLabel2 = s;
            MainCanvas.searchValue2 = s;
            MainCanvas.friendsCursor.setSelectedValue(MainCanvas.searchValue2 + " ");
            // An empty search value shows the placeholder "Имя" while searchValue2 itself stays
            // empty.
            if (MainCanvas.searchValue2.length() == 0)
                MainCanvas.searchLabel2 = "Имя";
            // The label x centres it in half of screenHeight2: a 240 width and a 40-pixel label
            // give 120 - 20 = 100.
            int i = MainCanvas.screenHeight2 / 2;
            MainCanvas.searchLabel2Width = MainCanvas.textRenderer.stringWidth(MainCanvas.searchLabel2);
            MainCanvas.searchLabel2X = i - MainCanvas.searchLabel2Width / 2;
            return;
        }
        MainCanvas.firstName2 = s;
        if (MainCanvas.screenId == 46) {
            MainCanvas.battlePanel.setSelectedValue(MainCanvas.firstName2 + " ");
            return;
        }
        // A one-pixel-high row with the length hint "2-15" replaces the existing row, with 8
        // passed as the third argument.
        FormItem itemlistviewformitem = new FormItem();
        itemlistviewformitem.setStyle(12);
        itemlistviewformitem.setShowIcon(false);
        itemlistviewformitem.setHeight(1);
        itemlistviewformitem.setLabel("Имя (2-15)");
        itemlistviewformitem.setHint(null);
        itemlistviewformitem.setWidth(MainCanvas.confirmOption.getItemWidth());
        itemlistviewformitem.setText(MainCanvas.firstName2 + " ");
        MainCanvas.confirmOption.replaceItem(itemlistviewformitem, MainCanvas.levelCounts[1], 8);
    }

    /**
     * Same routing as setFirstName for the last name, with placeholder "Фамилия" and registration
     * slot levelCounts[2].
     */
    public static void setLastName(String s) {
        if (MainCanvas.screenId == 14) {
            MainCanvas.searchLabel3 = s;
            MainCanvas.searchValue3 = s;
            MainCanvas.friendsCursor.setSelectedValue(MainCanvas.searchValue3 + " ");
            if (MainCanvas.searchValue3.length() == 0)
                MainCanvas.searchLabel3 = "Фамилия";
            int i = MainCanvas.screenHeight2 / 2;
            MainCanvas.searchLabel3Width = MainCanvas.textRenderer.stringWidth(MainCanvas.searchLabel3);
            MainCanvas.searchLabel3X = i - MainCanvas.searchLabel3Width / 2;
            return;
        }
        MainCanvas.lastName2 = s;
        if (MainCanvas.screenId == 46) {
            MainCanvas.battlePanel.setSelectedValue(MainCanvas.lastName2 + " ");
            return;
        }
        FormItem itemlistviewformitem = new FormItem();
        itemlistviewformitem.setStyle(12);
        itemlistviewformitem.setShowIcon(false);
        itemlistviewformitem.setHeight(1);
        itemlistviewformitem.setLabel("Фамилия (2-15)");
        itemlistviewformitem.setHint(null);
        itemlistviewformitem.setWidth(MainCanvas.confirmOption.getItemWidth());
        itemlistviewformitem.setText(MainCanvas.lastName2 + " ");
        MainCanvas.confirmOption.replaceItem(itemlistviewformitem, MainCanvas.levelCounts[2], 8);
    }

    /**
     * Phone routing: search screen 14 fills the phone search field and recentres it, with
     * placeholder "Телефон +7..."; otherwise phoneNumber3 is stored and written into the selected
     * row of the profile panel or the registration form.
     */
    public static void setPhone(String s) {
        if (MainCanvas.screenId == 14) {
            MainCanvas.searchLabel4 = s;
            MainCanvas.searchValue4 = s;
            MainCanvas.friendsCursor.setSelectedValue(MainCanvas.searchValue4 + " ");
            if (MainCanvas.searchValue4.length() == 0)
                MainCanvas.searchLabel4 = "Телефон +7...";
            int i = MainCanvas.screenHeight2 / 2;
            MainCanvas.searchLabel4Width = MainCanvas.textRenderer.stringWidth(MainCanvas.searchLabel4);
            MainCanvas.searchLabel4X = i - MainCanvas.searchLabel4Width / 2;
            return;
        }
        MainCanvas.phoneNumber3 = s;
        if (MainCanvas.screenId == 46)
            MainCanvas.battlePanel.setSelectedValue(MainCanvas.phoneNumber3 + " ");
        else if (MainCanvas.logEnabled)
            MainCanvas.confirmOption.setSelectedValue(MainCanvas.phoneNumber3 + " ");
        else
            MainCanvas.confirmOption.setSelectedValue(MainCanvas.phoneNumber3 + " ");
    }

    /**
     * Stores a password typed in an editor and shows it masked. Mode 3 is a first entry and mode 4
     * a repeat; the mode then becomes 6 or 7 and picks the row through levelCounts. Each stored
     * character becomes one '*' in MainCanvas.logBuffer, so "abc" shows as "***".
     */
    public static void setPassword(String s, String s1, int i) {
        FormItem itemlistviewformitem = new FormItem();
        itemlistviewformitem.setStyle(12);
        itemlistviewformitem.setShowIcon(false);
        itemlistviewformitem.setHeight(1);
        itemlistviewformitem.setLabel(s1);
        itemlistviewformitem.setHint(null);
        itemlistviewformitem.setWidth(MainCanvas.confirmOption.getItemWidth());
        if (i == 3) {
            // Outside the profile screen the login password is stored; on screen 46 it goes to
            // debugPassword when emoteIndex equals spareIndex, else to debugPassword2.
            if (MainCanvas.screenId != 46) {
                MainCanvas.password = s;
                MainCanvas.logBuffer.setLength(0);
                for (int j = 0; j < MainCanvas.password.length(); j++)
                    MainCanvas.logBuffer.append('*');

                i = 6;
            } else {
                if (MainCanvas.emoteIndex == MainCanvas.spareIndex) {
                    MainCanvas.debugPassword = s;
                    MainCanvas.logBuffer.setLength(0);
                    for (int k = 0; k < MainCanvas.debugPassword.length(); k++)
                        MainCanvas.logBuffer.append('*');
                } else {
                    MainCanvas.debugPassword2 = s;
                    MainCanvas.logBuffer.setLength(0);
                    for (int l = 0; l < MainCanvas.debugPassword2.length(); l++)
                        MainCanvas.logBuffer.append('*');
                }
                i = 6;
            }
        } else if (i == 4) {
            // Repeat entry: a match with the stored password masks it and sets debugMode, while a
            // mismatch puts "Error" into the buffer. On screen 46 debugRepeat is cleared first and
            // set only on a match.
            if (MainCanvas.screenId == 46) {
                MainCanvas.debugRepeat = "";
                if (MainCanvas.debugPassword2.equals(s)) {
                    MainCanvas.debugRepeat = s;
                    MainCanvas.logBuffer.setLength(0);
                    for (int i1 = 0; i1 < MainCanvas.debugPassword2.length(); i1++)
                        MainCanvas.logBuffer.append('*');

                    MainCanvas.debugMode = true;
                } else {
                    MainCanvas.logBuffer.setLength(0);
                    MainCanvas.logBuffer.append("Error");
                }
                i = 7;
            } else {
                if (MainCanvas.password.equals(s)) {
                    MainCanvas.password = s;
                    MainCanvas.logBuffer.setLength(0);
                    for (int j1 = 0; j1 < MainCanvas.password.length(); j1++)
                        MainCanvas.logBuffer.append('*');

                    MainCanvas.debugMode = true;
                } else {
                    MainCanvas.logBuffer.setLength(0);
                    MainCanvas.logBuffer.append("Error");
                }
                i = 7;
            }
        }
        // Any other mode leaves logBuffer as it was, so the row shows the previous text.
        String s2 = MainCanvas.logBuffer.toString();
        itemlistviewformitem.setText(s2);
        itemlistviewformitem.setEditable(false);
        // On screen 46 the row is replaced at emoteIndex when it equals spareIndex, else at
        // levelCounts[i], with itemCountLimit as the count; elsewhere the text goes into the
        // selected row and logEnabled also sets debugMode.
        if (MainCanvas.screenId == 46) {
            if (MainCanvas.emoteIndex == MainCanvas.spareIndex) {
                MainCanvas.battlePanel.replaceItem(itemlistviewformitem, MainCanvas.emoteIndex, MainCanvas.itemCountLimit);
                return;
            }
            MainCanvas.battlePanel.replaceItem(itemlistviewformitem, MainCanvas.levelCounts[i], MainCanvas.itemCountLimit);
            return;
        }
        if (MainCanvas.logEnabled)
            MainCanvas.debugMode = true;
        MainCanvas.confirmOption.setSelectedValue(s2);
    }

    /**
     * Routes an edited nickname: search screen 14 fills the nickname search field with placeholder
     * "Ник" and recentres it; otherwise nickname3 is stored and written into the selected row of
     * the profile panel or the registration form.
     */
    public static void setNickname(String s) {
        if (MainCanvas.screenId == 14) {
            MainCanvas.searchLabel1 = s;
            MainCanvas.searchValue1 = s;
            MainCanvas.friendsCursor.setSelectedValue(MainCanvas.searchValue1 + " ");
            if (MainCanvas.searchValue1.length() == 0)
                MainCanvas.searchLabel1 = "Ник";
            int i = MainCanvas.screenHeight2 / 2;
            MainCanvas.searchLabel1Width = MainCanvas.textRenderer.stringWidth(MainCanvas.searchLabel1);
            MainCanvas.searchLabel1X = i - MainCanvas.searchLabel1Width / 2;
            return;
        }
        MainCanvas.nickname3 = s;
        if (MainCanvas.screenId == 46)
            MainCanvas.battlePanel.setSelectedValue(MainCanvas.nickname3 + " ");
        else
            MainCanvas.confirmOption.setSelectedValue(MainCanvas.nickname3 + " ");
    }

    /**
     * Shows the registration form in MainCanvas.confirmOption with authStage 2. The first build is
     * kept in phoneView and its levelCounts array in colWidths; later calls restore that array and
     * rewrite the nickname, date, town and phone rows instead of rebuilding.
     */
    public static void showRegistrationForm() {
        MainCanvas.authStage = 2;
        if (MainCanvas.phoneView != null) {
            // Java assigns arrays by reference, so colWidths and levelCounts name one array until
            // one of them is reassigned; showLoginForm's rowHeights and rowHeightsTemp work the
            // same way.
            MainCanvas.levelCounts = MainCanvas.colWidths;
            // Each field is refreshed by selecting its row and then writing the value, after which
            // focus returns to cell (0, 0).
            MainCanvas.phoneView.selectItem(MainCanvas.levelCounts[0]);
            MainCanvas.phoneView.setSelectedValue(MainCanvas.nickname3 + " ");
            String s = MainCanvas.birthDay + "." + MainCanvas.birthMonth + "." + MainCanvas.birthYear;
            MainCanvas.phoneView.selectItem(MainCanvas.levelCounts[4]);
            MainCanvas.phoneView.setSelectedValue(s + " ");
            MainCanvas.phoneView.selectItem(MainCanvas.levelCounts[9]);
            MainCanvas.phoneView.setSelectedValue(MainCanvas.townName + " ");
            MainCanvas.phoneView.selectItem(MainCanvas.levelCounts[5]);
            MainCanvas.phoneView.setSelectedValue(MainCanvas.phoneNumber3 + " ");
            MainCanvas.phoneView.selectCell(0, 0);
            MainCanvas.session = MainCanvas.confirmOption = MainCanvas.phoneView;
            MainCanvas.currentForm = MainCanvas.confirmOption;
            Utils.logString("registartionForm != null");
            return;
        }
        String s1 = "Дата рождения";
        if (Utils.gridRows == 5)
            s1 = "Д.Рожд.";
        // Nickname is seeded from friendlyName, a null value becomes empty, and it is cut to 15
        // characters.
        MainCanvas.nickname3 = "";
        MainCanvas.nickname3 = MainCanvas.friendlyName;
        if (MainCanvas.nickname3 == null)
            MainCanvas.nickname3 = "";
        if (MainCanvas.nickname3.length() > 15)
            MainCanvas.nickname3 = MainCanvas.nickname3.substring(0, 15);
        // confirmOption is shared by the registration, login and recovery forms, so whichever of
        // them runs last decides its rows.
        if (MainCanvas.confirmOption == null)
            MainCanvas.confirmOption = new ItemListView();
        MainCanvas.confirmOption.formMode = true;
        MainCanvas.confirmOption.wrapAround = false;
        MainCanvas.confirmOption.setTitleVisible(false);
        MainCanvas.confirmOption.setTitle("");
        MainCanvas.confirmOption.setLayout(1);
        MainCanvas.confirmOption.setScrollEnabled(false);
        MainCanvas.confirmOption.setPosition(0, MainCanvas.topBar.getBarHeight() + MainCanvas.confirmOption.getHeaderHeight());
        MainCanvas.confirmOption.setWidth(MainCanvas.screenWidth);
        MainCanvas.confirmOption.setHeight(MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight() - MainCanvas.confirmOption.getHeaderHeight() - MainCanvas.bottomBar.getBarHeight());
        FormItem aitemlistviewformitem[] = new FormItem[10];
        (aitemlistviewformitem[0] = new FormItem()).shadeIndex = 0;
        aitemlistviewformitem[0].infoBlock = true;
        aitemlistviewformitem[0].plainStyle = true;
        aitemlistviewformitem[0].setStyle(12);
        aitemlistviewformitem[0].setShowIcon(false);
        aitemlistviewformitem[0].setHeight(20);
        aitemlistviewformitem[0].setLabel(null);
        aitemlistviewformitem[0].setHint(null);
        aitemlistviewformitem[0].initLabels();
        // The greeting is split over five lines on the narrow five-row grid and over four lines
        // elsewhere.
        if (Utils.gridRows == 5) {
            aitemlistviewformitem[0].labels[0] = "Привет!";
            aitemlistviewformitem[0].labels[1] = "Прежде чем начать";
            aitemlistviewformitem[0].labels[2] = "искать друзей и";
            aitemlistviewformitem[0].labels[3] = "общаться, нужно";
            aitemlistviewformitem[0].labels[4] = "зарегистрироваться.";
        } else {
            aitemlistviewformitem[0].labels[0] = "Привет!";
            aitemlistviewformitem[0].labels[1] = "Прежде чем начать искать";
            aitemlistviewformitem[0].labels[2] = "друзей и общаться,";
            aitemlistviewformitem[0].labels[3] = "нужно зарегистрироваться.";
        }
        aitemlistviewformitem[0].layout();
        // Row map for handleFormSelect: slot 0 nickname row 1, slot 3 gender row 2, slot 4 date
        // row 3, slot 9 town row 4, slot 5 phone row 5, slot 8 register button row 7; slots 1, 2
        // and 6 hold -10, outside the row range.
        MainCanvas.levelCounts[0] = 1;
        aitemlistviewformitem[1] = new FormItem();
        aitemlistviewformitem[1].setStyle(15);
        aitemlistviewformitem[1].setShowIcon(false);
        aitemlistviewformitem[1].setHeight(1);
        aitemlistviewformitem[1].setLabel("Ник ");
        aitemlistviewformitem[1].setHint(null);
        aitemlistviewformitem[1].setWidth(MainCanvas.confirmOption.getItemWidth());
        if (MainCanvas.nickname3.length() > 0)
            aitemlistviewformitem[1].setText(MainCanvas.nickname3 + " ");
        else
            aitemlistviewformitem[1].setText(" ");
        aitemlistviewformitem[1].layout();
        if (Utils.pendingFlagValue == 1) {
            aitemlistviewformitem[1].labelOffset = labelPadding;
            aitemlistviewformitem[1].layout();
        }
        // Nickname row height sizes the gender row so both match.
        int j = aitemlistviewformitem[1].getHeight();
        MainCanvas.levelCounts[1] = -10;
        MainCanvas.levelCounts[2] = -10;
        MainCanvas.levelCounts[3] = 2;
        aitemlistviewformitem[2] = new FormItem();
        aitemlistviewformitem[2].setChoiceRow(true);
        aitemlistviewformitem[2].setStyle(15);
        aitemlistviewformitem[2].setShowIcon(false);
        aitemlistviewformitem[2].setLabel("Твой пол ");
        aitemlistviewformitem[2].setHint(null);
        aitemlistviewformitem[2].setWidth(MainCanvas.confirmOption.getItemWidth());
        aitemlistviewformitem[2].setChoiceIcons(MainCanvas.mailFIcon, 2);
        aitemlistviewformitem[2].setChoice(MainCanvas.gender);
        aitemlistviewformitem[2].setChoiceEnabled(true);
        aitemlistviewformitem[2].setHeight(j);
        MainCanvas.levelCounts[4] = 3;
        aitemlistviewformitem[3] = new FormItem();
        aitemlistviewformitem[3].setStyle(15);
        aitemlistviewformitem[3].setShowIcon(false);
        aitemlistviewformitem[3].setHeight(1);
        aitemlistviewformitem[3].setLabel(s1);
        aitemlistviewformitem[3].setHint(null);
        aitemlistviewformitem[3].setWidth(MainCanvas.confirmOption.getItemWidth());
        // Date is shown as day.month.year with a trailing space.
        String s2 = MainCanvas.birthDay + "." + MainCanvas.birthMonth + "." + MainCanvas.birthYear;
        if (s2.length() > 0)
            aitemlistviewformitem[3].setText(s2 + " ");
        else
            aitemlistviewformitem[3].setText(" ");
        if (Utils.pendingFlagValue == 1) {
            aitemlistviewformitem[3].labelOffset = labelPadding;
            aitemlistviewformitem[3].layout();
        }
        MainCanvas.levelCounts[9] = 4;
        aitemlistviewformitem[4] = new FormItem();
        aitemlistviewformitem[4].setStyle(15);
        aitemlistviewformitem[4].setShowIcon(false);
        aitemlistviewformitem[4].setHeight(1);
        aitemlistviewformitem[4].setLabel("Откуда ты");
        aitemlistviewformitem[4].setHint(null);
        aitemlistviewformitem[4].setWidth(MainCanvas.confirmOption.getItemWidth());
        if (MainCanvas.townName.length() > 0)
            aitemlistviewformitem[4].setText(MainCanvas.townName + " ");
        else
            aitemlistviewformitem[4].setText(" ");
        if (Utils.pendingFlagValue == 1) {
            aitemlistviewformitem[4].labelOffset = labelPadding;
            aitemlistviewformitem[4].layout();
        }
        MainCanvas.levelCounts[5] = 5;
        aitemlistviewformitem[5] = new FormItem();
        aitemlistviewformitem[5].setStyle(15);
        aitemlistviewformitem[5].setShowIcon(false);
        aitemlistviewformitem[5].setHeight(1);
        aitemlistviewformitem[5].setLabel("Телефон +");
        aitemlistviewformitem[5].setHint(null);
        aitemlistviewformitem[5].initLabels();
        aitemlistviewformitem[5].setWidth(MainCanvas.confirmOption.getItemWidth());
        if (MainCanvas.phoneNumber3.length() > 0)
            aitemlistviewformitem[5].setText(MainCanvas.phoneNumber3 + " ");
        else
            aitemlistviewformitem[5].setText(" ");
        aitemlistviewformitem[5].layout();
        if (Utils.pendingFlagValue == 1) {
            aitemlistviewformitem[5].labelOffset = labelPadding;
            aitemlistviewformitem[5].layout();
        }
        // Row 6 tells the user the password will be sent to the phone number.
        aitemlistviewformitem[6] = new FormItem();
        aitemlistviewformitem[6].shadeIndex = 1;
        aitemlistviewformitem[6].infoBlock = true;
        aitemlistviewformitem[6].plainStyle = true;
        aitemlistviewformitem[6].setStyle(12);
        aitemlistviewformitem[6].setShowIcon(false);
        aitemlistviewformitem[6].setHeight(20);
        aitemlistviewformitem[6].setLabel(null);
        aitemlistviewformitem[6].setHint(null);
        aitemlistviewformitem[6].initLabels();
        aitemlistviewformitem[6].labels[1] = "На этот номер будет";
        aitemlistviewformitem[6].labels[2] = "выслан пароль.";
        aitemlistviewformitem[6].layout();
        MainCanvas.levelCounts[6] = -10;
        MainCanvas.levelCounts[8] = 7;
        aitemlistviewformitem[7] = new FormItem();
        aitemlistviewformitem[7].labelOffset = smallGap;
        aitemlistviewformitem[7].setStyle(15);
        aitemlistviewformitem[7].setShowIcon(false);
        // Button height is the font height plus smallGap, 0 by default.
        aitemlistviewformitem[7].setHeight(TextRenderer.createTextRenderer().getFontHeight() + smallGap);
        aitemlistviewformitem[7].setLabel("Зарегистрироваться");
        aitemlistviewformitem[7].setHint(null);
        aitemlistviewformitem[7].setWidth(MainCanvas.confirmOption.getItemWidth());
        aitemlistviewformitem[7].setText(null);
        aitemlistviewformitem[7].setButton(true);
        aitemlistviewformitem[8] = new FormItem();
        aitemlistviewformitem[8].setStyle(12);
        aitemlistviewformitem[8].setShowIcon(false);
        aitemlistviewformitem[8].setHeight(1);
        aitemlistviewformitem[8].setLabel("Результат");
        aitemlistviewformitem[8].setHint(null);
        aitemlistviewformitem[8].setWidth(MainCanvas.confirmOption.getItemWidth());
        aitemlistviewformitem[8].setText(" ");
        aitemlistviewformitem[9] = new FormItem();
        aitemlistviewformitem[9].setStyle(12);
        aitemlistviewformitem[9].setShowIcon(false);
        aitemlistviewformitem[9].setHeight(1);
        aitemlistviewformitem[9].setLabel(" ");
        aitemlistviewformitem[9].setHint(null);
        aitemlistviewformitem[9].setWidth(MainCanvas.confirmOption.getItemWidth());
        Utils.logString("registrationFormWindow.getItemWidth()");
        Utils.logInt(MainCanvas.confirmOption.getItemWidth());
        aitemlistviewformitem[9].setText(" ");
        // Every row is marked not editable; values change only through the InputScreen editors
        // opened from handleFormSelect.
        for (int i = 0; i < aitemlistviewformitem.length; i++)
            aitemlistviewformitem[i].setEditable(false);

        // The count passed is 8, covering rows 0 to 7.
        MainCanvas.confirmOption.setItems(aitemlistviewformitem, 8);
        MainCanvas.session = MainCanvas.confirmOption;
        MainCanvas.currentForm = MainCanvas.confirmOption;
        // The built form and its index array are remembered for the reuse path at the top.
        MainCanvas.phoneView = MainCanvas.confirmOption;
        MainCanvas.colWidths = MainCanvas.levelCounts;
    }

    /**
     * Shows the login form in MainCanvas.confirmOption with authStage 0. The first build is kept
     * in composeForm with rowHeights saved in rowHeightsTemp; later calls refresh only the phone
     * and masked password rows.
     */
    public static void showLoginForm() {
        MainCanvas.authStage = 0;
        if (MainCanvas.composeForm != null) {
            MainCanvas.rowHeights = MainCanvas.rowHeightsTemp;
            String s = " ";
            if (MainCanvas.phoneNumber3.length() > 0)
                s = MainCanvas.phoneNumber3 + " ";
            MainCanvas.composeForm.selectItem(MainCanvas.rowHeights[0]);
            MainCanvas.composeForm.setSelectedValue(s + " ");
            MainCanvas.logBuffer.setLength(0);
            for (int i = 0; i < MainCanvas.password.length(); i++)
                MainCanvas.logBuffer.append('*');

            MainCanvas.composeForm.selectItem(MainCanvas.rowHeights[1]);
            MainCanvas.composeForm.setSelectedValue(MainCanvas.logBuffer.toString() + " ");
            MainCanvas.composeForm.selectItem(0);
            MainCanvas.session = MainCanvas.confirmOption = MainCanvas.composeForm;
            MainCanvas.currentForm = MainCanvas.confirmOption;
            Utils.logString("enterForm != null");
            return;
        }
        // Without auto-enter, layoutMode is set to 1, which the checkbox row below shows as its
        // choice.
        if (!MainCanvas.autoEnter)
            MainCanvas.layoutMode = 1;
        if (MainCanvas.confirmOption == null)
            MainCanvas.confirmOption = new ItemListView();
        MainCanvas.confirmOption.formMode = true;
        MainCanvas.confirmOption.wrapAround = false;
        MainCanvas.confirmOption.setTitleVisible(false);
        MainCanvas.confirmOption.setTitle("");
        MainCanvas.confirmOption.setLayout(1);
        MainCanvas.confirmOption.setScrollEnabled(false);
        MainCanvas.confirmOption.setPosition(0, MainCanvas.topBar.getBarHeight() + MainCanvas.confirmOption.getHeaderHeight());
        MainCanvas.confirmOption.setWidth(MainCanvas.screenWidth);
        MainCanvas.confirmOption.setHeight(MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight() - MainCanvas.confirmOption.getHeaderHeight() - MainCanvas.bottomBar.getBarHeight());
        FormItem aitemlistviewformitem[] = new FormItem[10];
        (aitemlistviewformitem[0] = new FormItem()).infoBlock = true;
        aitemlistviewformitem[0].plainStyle = true;
        aitemlistviewformitem[0].setStyle(12);
        aitemlistviewformitem[0].setShowIcon(false);
        aitemlistviewformitem[0].setHeight(20);
        aitemlistviewformitem[0].setLabel(null);
        aitemlistviewformitem[0].setHint(null);
        aitemlistviewformitem[0].initLabels();
        aitemlistviewformitem[0].labels[1] = " ";
        aitemlistviewformitem[0].labels[2] = " ";
        aitemlistviewformitem[0].labels[3] = " ";
        aitemlistviewformitem[0].layout();
        // Row map for handleFormSelect: slot 0 phone row 1, slot 1 password row 2, slot 2
        // auto-enter checkbox row 3, slot 3 login button row 4, slot 5 remind-password row 5.
        MainCanvas.rowHeights[0] = 1;
        aitemlistviewformitem[1] = new FormItem();
        aitemlistviewformitem[1].setStyle(12);
        // With pendingFlagValue 1 the login rows get itemIndent-based indents and an immediate
        // layout; otherwise layout is not called for them here.
        if (Utils.pendingFlagValue == 1)
            aitemlistviewformitem[1].indentX = itemIndent;
        aitemlistviewformitem[1].setShowIcon(false);
        aitemlistviewformitem[1].setHeight(1);
        aitemlistviewformitem[1].setLabel("Телефон");
        aitemlistviewformitem[1].setHint(null);
        aitemlistviewformitem[1].setWidth(MainCanvas.confirmOption.getItemWidth());
        if (MainCanvas.phoneNumber3.length() > 0)
            aitemlistviewformitem[1].setText(MainCanvas.phoneNumber3 + " ");
        else
            aitemlistviewformitem[1].setText(" ");
        if (Utils.pendingFlagValue == 1)
            aitemlistviewformitem[1].layout();
        MainCanvas.rowHeights[1] = 2;
        aitemlistviewformitem[2] = new FormItem();
        if (Utils.pendingFlagValue == 1)
            aitemlistviewformitem[2].indentX = itemIndent;
        aitemlistviewformitem[2].setStyle(12);
        aitemlistviewformitem[2].setShowIcon(false);
        aitemlistviewformitem[2].setHeight(1);
        // Password is masked one '*' per character through logBuffer, the same buffer setPassword
        // writes.
        MainCanvas.logBuffer.setLength(0);
        for (int j = 0; j < MainCanvas.password.length(); j++)
            MainCanvas.logBuffer.append('*');

        aitemlistviewformitem[2].setLabel("Пароль");
        aitemlistviewformitem[2].setHint(null);
        aitemlistviewformitem[2].setWidth(MainCanvas.confirmOption.getItemWidth());
        aitemlistviewformitem[2].setText(MainCanvas.logBuffer.toString() + " ");
        if (Utils.pendingFlagValue == 1)
            aitemlistviewformitem[2].layout();
        MainCanvas.rowHeights[2] = 3;
        aitemlistviewformitem[3] = new FormItem();
        if (Utils.pendingFlagValue == 1)
            aitemlistviewformitem[3].indentX = 10 + itemIndent;
        aitemlistviewformitem[3].setStyle(12);
        aitemlistviewformitem[3].setShowIcon(false);
        aitemlistviewformitem[3].setHeight(1);
        aitemlistviewformitem[3].setLabel("Автовход ");
        aitemlistviewformitem[3].setHint(null);
        aitemlistviewformitem[3].setWidth(MainCanvas.confirmOption.getItemWidth());
        aitemlistviewformitem[3].setCheckbox(true);
        aitemlistviewformitem[3].setChoiceIcons(MainCanvas.autoEnterIcon, 1);
        aitemlistviewformitem[3].setChoice(MainCanvas.layoutMode);
        aitemlistviewformitem[3].setChoiceEnabled(true);
        if (Utils.pendingFlagValue == 1)
            aitemlistviewformitem[3].layout();
        MainCanvas.rowHeights[3] = 4;
        aitemlistviewformitem[4] = new FormItem();
        // Login button height is the font height plus 20, or plus 30 together with a 100-pixel
        // extra indent when pendingFlagValue is 1.
        int k = 20;
        if (Utils.pendingFlagValue == 1) {
            aitemlistviewformitem[4].indentX = 100 + itemIndent;
            k = 30;
        }
        aitemlistviewformitem[4].setStyle(12);
        aitemlistviewformitem[4].setShowIcon(false);
        aitemlistviewformitem[4].setHeight(TextRenderer.createTextRenderer().getFontHeight() + k);
        aitemlistviewformitem[4].setLabel("Войти");
        aitemlistviewformitem[4].setHint(null);
        aitemlistviewformitem[4].setWidth(MainCanvas.confirmOption.getItemWidth());
        aitemlistviewformitem[4].setText(null);
        aitemlistviewformitem[4].setButton(true);
        if (Utils.pendingFlagValue == 1)
            aitemlistviewformitem[4].layout();
        MainCanvas.rowHeights[5] = 5;
        aitemlistviewformitem[5] = new FormItem();
        aitemlistviewformitem[5].indentX = 0;
        aitemlistviewformitem[5].setStyle(15);
        aitemlistviewformitem[5].setShowIcon(false);
        aitemlistviewformitem[5].setHeight(TextRenderer.createTextRenderer().getFontHeight());
        aitemlistviewformitem[5].setLabel("Напомнить пароль");
        aitemlistviewformitem[5].setHint(null);
        aitemlistviewformitem[5].setWidth(MainCanvas.confirmOption.getItemWidth());
        aitemlistviewformitem[5].setText(null);
        aitemlistviewformitem[5].setButton(true);
        aitemlistviewformitem[5].layout();
        aitemlistviewformitem[6] = new FormItem();
        aitemlistviewformitem[6].setStyle(12);
        aitemlistviewformitem[6].setShowIcon(false);
        aitemlistviewformitem[6].setHeight(1);
        aitemlistviewformitem[6].setLabel("Результат");
        aitemlistviewformitem[6].setHint(null);
        aitemlistviewformitem[6].setWidth(MainCanvas.confirmOption.getItemWidth());
        // The result row starts with a fixed test-mode text.
        aitemlistviewformitem[6].setText("Режим теста. Входит всегда. ");
        aitemlistviewformitem[7] = new FormItem();
        aitemlistviewformitem[7].setStyle(12);
        aitemlistviewformitem[7].setSelectable(false);
        aitemlistviewformitem[7].setNoLabel(true);
        aitemlistviewformitem[7].setWidth(MainCanvas.confirmOption.getItemWidth());
        aitemlistviewformitem[7].setText(" ");
        aitemlistviewformitem[7].plainStyle = true;
        aitemlistviewformitem[8] = new FormItem();
        aitemlistviewformitem[8].setStyle(12);
        aitemlistviewformitem[8].setShowIcon(false);
        aitemlistviewformitem[8].setHeight(TextRenderer.createTextRenderer().getFontHeight());
        aitemlistviewformitem[8].setLabel("Восстановление пароля");
        aitemlistviewformitem[8].setHint(null);
        aitemlistviewformitem[8].setWidth(MainCanvas.confirmOption.getItemWidth());
        aitemlistviewformitem[8].setText(null);
        aitemlistviewformitem[8].setButton(true);
        aitemlistviewformitem[9] = new FormItem();
        aitemlistviewformitem[9].setStyle(12);
        aitemlistviewformitem[9].setShowIcon(false);
        aitemlistviewformitem[9].setHeight(TextRenderer.createTextRenderer().getFontHeight());
        aitemlistviewformitem[9].setLabel("Помощь");
        aitemlistviewformitem[9].setHint(null);
        aitemlistviewformitem[9].setWidth(MainCanvas.confirmOption.getItemWidth());
        aitemlistviewformitem[9].setText(null);
        aitemlistviewformitem[9].setButton(true);
        for (int l = 0; l < aitemlistviewformitem.length; l++)
            aitemlistviewformitem[l].setEditable(false);

        // The count passed is 6, covering rows 0 to 5.
        MainCanvas.confirmOption.setItems(aitemlistviewformitem, 6);
        MainCanvas.session = MainCanvas.confirmOption;
        MainCanvas.currentForm = MainCanvas.confirmOption;
        MainCanvas.composeForm = MainCanvas.confirmOption;
        MainCanvas.rowHeightsTemp = MainCanvas.rowHeights;
    }

    /**
     * Shows the contact-search form in MainCanvas.friendsCursor, reusing it when present. Rows are
     * an intro, four search fields (nickname, first name, last name, phone) and a find button; the
     * setters on screen 14 later write into the selected field of this view.
     */
    public static void showContactSearchForm() {
        if (MainCanvas.friendsCursor != null) {
            MainCanvas.age = 0;
            MainCanvas.friendsCursor.setItemValue(MainCanvas.giftIndex, MainCanvas.age);
            MainCanvas.friendsCursor.refresh();
            MainCanvas.commandHandler.selectCommand(19, true, "");
            return;
        }
        MainCanvas.age = 0;
        MainCanvas.friendsCursor = new ItemListView();
        FormItem aitemlistviewformitem[] = new FormItem[2];
        for (int i = 0; i < aitemlistviewformitem.length; i++)
            aitemlistviewformitem[i] = new FormItem();

        aitemlistviewformitem[0].setShowIcon(false);
        aitemlistviewformitem[0].setNoLabel(true);
        aitemlistviewformitem[0].setBackgroundColor(2978633);
        aitemlistviewformitem[0].setLabel(" ");
        aitemlistviewformitem[0].isTab = true;
        aitemlistviewformitem[1].setShowIcon(false);
        aitemlistviewformitem[1].setNoLabel(true);
        aitemlistviewformitem[1].setBackgroundColor(2978633);
        aitemlistviewformitem[1].setLabel("Друзья офлайн");
        aitemlistviewformitem[1].isTab = true;
        aitemlistviewformitem[0].setHeight(15);
        aitemlistviewformitem[1].setHeight(15);
        aitemlistviewformitem[1].setLabel("Друзья офлайн");
        MainCanvas.friendsCursor.formMode = true;
        MainCanvas.friendsCursor.tabTitle = "Друзья офлайн";
        MainCanvas.friendsCursor.showTabs = true;
        MainCanvas.friendsCursor.compactMode = true;
        MainCanvas.friendsCursor.setWidth(MainCanvas.screenWidth);
        MainCanvas.friendsCursor.setHeaderVisible(true);
        MainCanvas.friendsCursor.setTabItems(aitemlistviewformitem);
        MainCanvas.friendsCursor.setLastIndex(-10);
        MainCanvas.friendsCursor.setFirstIndex(-10);
        FormItem aitemlistviewformitem1[] = new FormItem[6];
        String s = "Моя анкета";
        aitemlistviewformitem1[0] = new FormItem();
        aitemlistviewformitem1[0].infoBlock = true;
        aitemlistviewformitem1[0].plainStyle = true;
        aitemlistviewformitem1[0].indentX = -4;
        aitemlistviewformitem1[0].topPadding = 0;
        aitemlistviewformitem1[0].setStyle(12);
        aitemlistviewformitem1[0].setShowIcon(false);
        aitemlistviewformitem1[0].setHeight(20);
        aitemlistviewformitem1[0].setLabel(null);
        aitemlistviewformitem1[0].setHint(null);
        aitemlistviewformitem1[0].initLabels();
        aitemlistviewformitem1[0].labels[1] = "Я ищу:";
        aitemlistviewformitem1[0].layout();
        // Heights are summed row by row; touch-phone mode uses the total i5 for scrollOffset.
        int i = 0 + aitemlistviewformitem1[0].getHeight();
        aitemlistviewformitem1[1] = new FormItem();
        aitemlistviewformitem1[1].shadeIndex = 0;
        aitemlistviewformitem1[1].labelOffset = labelPadding;
        aitemlistviewformitem1[1].searchField = true;
        aitemlistviewformitem1[1].setStyle(15);
        aitemlistviewformitem1[1].setShowIcon(false);
        aitemlistviewformitem1[1].setLabel("Ник");
        aitemlistviewformitem1[1].setHint(null);
        aitemlistviewformitem1[1].setWidth(MainCanvas.screenHeight2);
        aitemlistviewformitem1[1].setText(" ");
        aitemlistviewformitem1[1].layout();
        int i1 = i + aitemlistviewformitem1[1].getHeight();
        aitemlistviewformitem1[2] = new FormItem();
        aitemlistviewformitem1[2].shadeIndex = 0;
        aitemlistviewformitem1[2].labelOffset = labelPadding;
        aitemlistviewformitem1[2].searchField = true;
        aitemlistviewformitem1[2].setStyle(15);
        aitemlistviewformitem1[2].setShowIcon(false);
        aitemlistviewformitem1[2].setLabel("Имя");
        aitemlistviewformitem1[2].setHint(null);
        aitemlistviewformitem1[2].setWidth(MainCanvas.screenHeight2);
        aitemlistviewformitem1[2].setText(" ");
        aitemlistviewformitem1[2].layout();
        int i2 = i1 + aitemlistviewformitem1[2].getHeight();
        aitemlistviewformitem1[3] = new FormItem();
        aitemlistviewformitem1[3].searchField = true;
        aitemlistviewformitem1[3].shadeIndex = 0;
        aitemlistviewformitem1[3].labelOffset = labelPadding;
        aitemlistviewformitem1[3].setStyle(15);
        aitemlistviewformitem1[3].setShowIcon(false);
        aitemlistviewformitem1[3].setLabel("Фамилия");
        aitemlistviewformitem1[3].setHint(null);
        aitemlistviewformitem1[3].setWidth(MainCanvas.screenHeight2);
        aitemlistviewformitem1[3].setText(" ");
        aitemlistviewformitem1[3].layout();
        int i3 = i2 + aitemlistviewformitem1[3].getHeight();
        aitemlistviewformitem1[4] = new FormItem();
        aitemlistviewformitem1[4].searchField = true;
        aitemlistviewformitem1[4].shadeIndex = 0;
        aitemlistviewformitem1[4].labelOffset = labelPadding;
        aitemlistviewformitem1[4].setStyle(15);
        aitemlistviewformitem1[4].setShowIcon(false);
        aitemlistviewformitem1[4].setLabel("Телефон");
        aitemlistviewformitem1[4].setHint(null);
        aitemlistviewformitem1[4].setWidth(MainCanvas.screenHeight2);
        aitemlistviewformitem1[4].setText(" ");
        aitemlistviewformitem1[4].layout();
        int i4 = i3 + aitemlistviewformitem1[4].getHeight();
        aitemlistviewformitem1[5] = new FormItem();
        aitemlistviewformitem1[5].shadeIndex = 0;
        aitemlistviewformitem1[5].isButton = true;
        aitemlistviewformitem1[5].showArrow = false;
        aitemlistviewformitem1[5].buttonStyle = 2;
        aitemlistviewformitem1[5].setStyle(12);
        aitemlistviewformitem1[5].setShowIcon(false);
        aitemlistviewformitem1[5].setHeight(topMargin + TextRenderer.createTextRenderer().getFontHeight());
        aitemlistviewformitem1[5].setLabel("Найти");
        aitemlistviewformitem1[5].setHint(null);
        aitemlistviewformitem1[5].setWidth(MainCanvas.screenHeight2);
        aitemlistviewformitem1[5].setText(null);
        aitemlistviewformitem1[5].setButton(true);
        int i5 = i4 + aitemlistviewformitem1[5].getHeight();
        MainCanvas.friendsCursor.setScrollEnabled(true);
        MainCanvas.friendsCursor.wrapAround = false;
        MainCanvas.friendsCursor.setItems(aitemlistviewformitem1, aitemlistviewformitem1.length);
        MainCanvas.friendsCursor.setTitle(s);
        MainCanvas.friendsCursor.setPosition(0, MainCanvas.topBar.getBarHeight() + MainCanvas.friendsCursor.getHeaderHeight());
        MainCanvas.friendsCursor.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight() - MainCanvas.friendsCursor.getHeaderHeight());
        MainCanvas.friendsCursor.scrollDown();
        MainCanvas.cursorRow = 0;
        if (Utils.phoneMode == 2)
            MainCanvas.scrollOffset = 0 + MainCanvas.topBar.getBarHeight() + MainCanvas.friendsCursor.getHeaderHeight() + i5;
    }

    /**
     * Builds the present-category list in a new MainCanvas.activeMenu with one row per string in
     * FriendSyncThread.logMessages: field 1 is the row's id and field 2 its caption under the
     * shared category icon.
     */
    public static void buildPresentCategories() {
        MainCanvas.activeMenu = new ItemListView();
        FormItem itemlistviewformitem[] = new FormItem[2];
        for (int i = 0; i < itemlistviewformitem.length; i++)
            itemlistviewformitem[i] = new FormItem();

        itemlistviewformitem[0].setShowIcon(false);
        itemlistviewformitem[0].setNoLabel(true);
        itemlistviewformitem[0].setBackgroundColor(2978633);
        itemlistviewformitem[0].isTab = true;
        itemlistviewformitem[1].setShowIcon(false);
        itemlistviewformitem[1].setNoLabel(true);
        itemlistviewformitem[1].setBackgroundColor(2978633);
        itemlistviewformitem[1].isTab = true;
        itemlistviewformitem[0].setHeight(17);
        itemlistviewformitem[1].setHeight(17);
        itemlistviewformitem[1].setLabel("");
        itemlistviewformitem[0].setLabel("");
        MainCanvas.activeMenu.tabTitle = "";
        MainCanvas.activeMenu.showTabs = true;
        MainCanvas.activeMenu.fixedHeader = true;
        MainCanvas.activeMenu.setWidth(MainCanvas.screenWidth);
        MainCanvas.activeMenu.setHeaderVisible(true);
        MainCanvas.activeMenu.setTabItems(itemlistviewformitem);
        MainCanvas.activeMenu.setLastIndex(-10);
        MainCanvas.activeMenu.setFirstIndex(-10);
        int k = FriendSyncThread.logMessages.size();
        Utils.logString("presentCategoriesToScreen length");
        Utils.logInt(k);
        FormItem itemlistviewformitem1[] = new FormItem[k];
        String s = "Выберите категорию";
        for (int j = 0; j < itemlistviewformitem1.length; j++) {
            String s1 = (String) FriendSyncThread.logMessages.elementAt(j);
            Utils.splitFields15(s1, MainCanvas.menuValues);
            itemlistviewformitem1[j] = new FormItem();
            itemlistviewformitem1[j].wrapText = true;
            itemlistviewformitem1[j].multiline = true;
            itemlistviewformitem1[j].selectableText = true;
            itemlistviewformitem1[j].showName = true;
            itemlistviewformitem1[j].setStyle(9);
            itemlistviewformitem1[j].iconId = 22;
            itemlistviewformitem1[j].setUserId(MainCanvas.menuValues[1]);
            itemlistviewformitem1[j].setNoLabel(true);
            itemlistviewformitem1[j].setSelectable(false);
            itemlistviewformitem1[j].setWidth(MainCanvas.activeMenu.getItemWidth());
            // Each row is at least the category icon's height plus 8 pixels.
            itemlistviewformitem1[j].setMinHeight(MainCanvas.categoryIcon.getHeight() + 8);
            itemlistviewformitem1[j].setImageVisible(true);
            itemlistviewformitem1[j].setImageAligned(true);
            itemlistviewformitem1[j].setTextBelow(true);
            itemlistviewformitem1[j].setCategoryImage(MainCanvas.categoryIcon);
            itemlistviewformitem1[j].setText(MainCanvas.menuValues[2]);
            itemlistviewformitem1[j].setLabel(" ");
            itemlistviewformitem1[j].isCategory = true;
            itemlistviewformitem1[j].layout();
        }
        MainCanvas.activeMenu.setScrollEnabled(true);
        MainCanvas.activeMenu.setItems(itemlistviewformitem1, itemlistviewformitem1.length);
        MainCanvas.activeMenu.setTitle(s);
        MainCanvas.activeMenu.setPosition(0, MainCanvas.topBar.getBarHeight() + MainCanvas.activeMenu.getHeaderHeight());
        // Height uses canvasHeight minus the bars and the header.
        MainCanvas.activeMenu.setSize(MainCanvas.screenWidth, MainCanvas.canvasHeight - MainCanvas.topBar.getBarHeight() - MainCanvas.activeMenu.getHeaderHeight() - MainCanvas.bottomBar.getBarHeight());
    }

    /**
     * Shows the password-recovery form in confirmOption with authStage 1: a nickname row prefilled
     * from nickname3 and a recovery button, with scrolling enabled.
     */
    public static void showPasswordRecoveryForm() {
        MainCanvas.authStage = 1;
        if (MainCanvas.confirmOption == null)
            MainCanvas.confirmOption = new ItemListView();
        MainCanvas.confirmOption.setTitle(((ScrollableList) null).getTitle());
        MainCanvas.confirmOption.setLayout(1);
        MainCanvas.confirmOption.setScrollEnabled(true);
        MainCanvas.confirmOption.setPosition(0, MainCanvas.topBar.getBarHeight() + MainCanvas.confirmOption.getHeaderHeight());
        MainCanvas.confirmOption.setWidth(MainCanvas.screenWidth);
        MainCanvas.confirmOption.setHeight(MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight() - MainCanvas.confirmOption.getHeaderHeight() - MainCanvas.bottomBar.getBarHeight());
        FormItem aitemlistviewformitem[] = new FormItem[2];
        aitemlistviewformitem[0] = new FormItem();
        aitemlistviewformitem[0].setShowIcon(false);
        aitemlistviewformitem[0].setHeight(1);
        aitemlistviewformitem[0].setLabel("Ник");
        aitemlistviewformitem[0].setHint(null);
        aitemlistviewformitem[0].setWidth(MainCanvas.confirmOption.getItemWidth());
        if (MainCanvas.nickname3.length() > 0)
            aitemlistviewformitem[0].setText(MainCanvas.nickname3 + " ");
        else
            aitemlistviewformitem[0].setText(" ");
        aitemlistviewformitem[1] = new FormItem();
        aitemlistviewformitem[1].setShowIcon(false);
        aitemlistviewformitem[1].setHeight(TextRenderer.createTextRenderer().getFontHeight());
        aitemlistviewformitem[1].setLabel("Восстановить пароль");
        aitemlistviewformitem[1].setHint(null);
        aitemlistviewformitem[1].setWidth(MainCanvas.confirmOption.getItemWidth());
        aitemlistviewformitem[1].setText(null);
        aitemlistviewformitem[1].setButton(true);
        MainCanvas.confirmOption.setAllItems(aitemlistviewformitem);
        MainCanvas.session = MainCanvas.confirmOption;
        MainCanvas.currentForm = MainCanvas.confirmOption;
    }

    /**
     * Acts on a press in the current form. MainCanvas.frameCounter tells which form is active:
     * firstMenuIndex the registration or profile form, secondMenuIndex login, fourthMenuIndex
     * recovery, thirdMenuIndex the help topics. The cursor row is compared with the row map that
     * form saved, and the first match opens an editor, starts a request or shows text.
     */
    public static void handleFormSelect() {
        MainCanvas.cursorPos = MainCanvas.session.getSelectedIndex();
        if (MainCanvas.frameCounter == MainCanvas.firstMenuIndex) {
            // The registration branch clears logEnabled, which later steers setPhone and
            // setPassword.
            MainCanvas.logEnabled = false;
            // The town row (slot 9) opens a non-predictive editor in mode 12 prefilled with
            // townName.
            if (MainCanvas.cursorPos == MainCanvas.levelCounts[9]) {
                MainCanvas.session = MainCanvas.confirmOption;
                InputScreen inputscreen = new InputScreen(MainCanvas.appStart);
                inputscreen.setTitle("Откуда ты");
                inputscreen.setInputMode(12);
                inputscreen.setPredictive(false);
                if (MainCanvas.townName.length() > 0)
                    inputscreen.setText(MainCanvas.townName);
                else
                    inputscreen.setText("");
                inputscreen.show();
                return;
            }
            if (MainCanvas.cursorPos == MainCanvas.levelCounts[0]) {
                MainCanvas.session = MainCanvas.confirmOption;
                InputScreen inputscreen = new InputScreen(MainCanvas.appStart);
                inputscreen.setText(MainCanvas.nickname3);
                inputscreen.show();
                return;
            }
            // The password row (slot 6) opens mode 1; profile screen 46 always starts it empty,
            // other screens prefill the current password.
            if (MainCanvas.cursorPos == MainCanvas.levelCounts[6]) {
                MainCanvas.session = MainCanvas.confirmOption;
                InputScreen inputscreen = new InputScreen(MainCanvas.appStart);
                inputscreen.setTitle("Password");
                inputscreen.setInputMode(1);
                inputscreen.setPredictive(false);
                if (MainCanvas.screenId != 46 && MainCanvas.password.length() > 0)
                    inputscreen.setText(MainCanvas.password.toString());
                else
                    inputscreen.setText("");
                inputscreen.show();
                return;
            }
            // The repeat row (slot 7) clears debugMode until setPassword confirms a match.
            if (MainCanvas.cursorPos == MainCanvas.levelCounts[7]) {
                MainCanvas.session = MainCanvas.confirmOption;
                MainCanvas.debugMode = false;
                InputScreen inputscreen = new InputScreen(MainCanvas.appStart);
                inputscreen.setTitle("Repeat Password");
                inputscreen.setInputMode(2);
                inputscreen.setPredictive(false);
                inputscreen.setText("");
                inputscreen.show();
                return;
            }
            // The phone row opens mode 3 with phoneField set, prefilled with phoneNumber3.
            if (MainCanvas.cursorPos == MainCanvas.levelCounts[5]) {
                MainCanvas.session = MainCanvas.confirmOption;
                InputScreen phoneNumberFrom = new InputScreen(MainCanvas.appStart);
                phoneNumberFrom.phoneField = true;
                phoneNumberFrom.setTitle("Телефон");
                phoneNumberFrom.setText(MainCanvas.phoneNumber3);
                phoneNumberFrom.setInputMode(3);
                phoneNumberFrom.setPredictive(false);
                phoneNumberFrom.show();
                return;
            }
            // The date row opens a date picker in mode 7 prefilled from dateValue when set; age is
            // 0 after every form build, so this branch is taken there.
            if (MainCanvas.cursorPos == MainCanvas.levelCounts[4]) {
                MainCanvas.session = MainCanvas.confirmOption;
                InputScreen dateForm = new InputScreen(MainCanvas.appStart);
                if (MainCanvas.age == 0 || MainCanvas.age == 1 || MainCanvas.age == 2) {
                    dateForm.setTitle("День рождения");
                    dateForm.setInputMode(7);
                    if (MainCanvas.dateValue != null)
                        dateForm.setDate(MainCanvas.dateValue.getDate());
                }
                dateForm.setPredictive(false);
                dateForm.show();
                return;
            }
            // First- and last-name rows open modes 5 and 6; on screen 46 the editor is put in edit
            // mode.
            if (MainCanvas.cursorPos == MainCanvas.levelCounts[1]) {
                MainCanvas.session = MainCanvas.confirmOption;
                InputScreen nameAndAgeFormItem = new InputScreen(MainCanvas.appStart);
                if (MainCanvas.screenId == 46)
                    nameAndAgeFormItem.editMode = true;
                nameAndAgeFormItem.setTitle("Имя");
                nameAndAgeFormItem.setInputMode(5);
                nameAndAgeFormItem.setText(MainCanvas.firstName2);
                nameAndAgeFormItem.show();
                return;
            }
            if (MainCanvas.cursorPos == MainCanvas.levelCounts[2]) {
                MainCanvas.session = MainCanvas.confirmOption;
                InputScreen nameAndAgeFormItem = new InputScreen(MainCanvas.appStart);
                if (MainCanvas.screenId == 46)
                    nameAndAgeFormItem.editMode = true;
                nameAndAgeFormItem.setTitle("Фамилия");
                nameAndAgeFormItem.setInputMode(6);
                nameAndAgeFormItem.setText(MainCanvas.lastName2);
                nameAndAgeFormItem.show();
                return;
            }
            // The register button (slot 8) fires only when no request is running: currentState
            // goes from 0 to 10 and processRequest takes it from there.
            if (MainCanvas.cursorPos == MainCanvas.levelCounts[8] && MainCanvas.currentState == 0) {
                MainCanvas.currentState = 10;
                MainCanvas.processRequest();
                return;
            }
        } else if (MainCanvas.frameCounter == MainCanvas.secondMenuIndex) {
            // The login branch sets logEnabled, so setPhone and setPassword target the login form.
            MainCanvas.logEnabled = true;
            if (MainCanvas.cursorPos == MainCanvas.rowHeights[0]) {
                MainCanvas.session = MainCanvas.confirmOption;
                InputScreen phoneNumberFrom = new InputScreen(MainCanvas.appStart);
                phoneNumberFrom.phoneField = true;
                phoneNumberFrom.setTitle("Телефон");
                phoneNumberFrom.setText(MainCanvas.phoneNumber3);
                phoneNumberFrom.setInputMode(3);
                phoneNumberFrom.setPredictive(false);
                phoneNumberFrom.show();
                return;
            }
            if (MainCanvas.cursorPos == MainCanvas.rowHeights[1]) {
                MainCanvas.session = MainCanvas.confirmOption;
                InputScreen inputscreen = new InputScreen(MainCanvas.appStart);
                inputscreen.setTitle("Password");
                inputscreen.setInputMode(1);
                inputscreen.setPredictive(false);
                if (MainCanvas.password.length() > 0)
                    inputscreen.setText(MainCanvas.password.toString());
                else
                    inputscreen.setText("");
                inputscreen.show();
                return;
            }
            // The auto-enter checkbox toggles in place and its selected option becomes layoutMode.
            if (MainCanvas.cursorPos == MainCanvas.rowHeights[2]) {
                MainCanvas.currentForm.toggleSelected();
                MainCanvas.layoutMode = (byte) MainCanvas.currentForm.getSelectedOption();
                return;
            }
            // The login button starts request state 11 when idle; pressing it while a request runs
            // does nothing.
            if (MainCanvas.cursorPos == MainCanvas.rowHeights[3]) {
                if (MainCanvas.currentState == 0) {
                    MainCanvas.currentState = 11;
                    MainCanvas.processRequest();
                    return;
                }
            } else {
                // Remind-password needs at least 10 phone characters: "7912345" (7) shows an error
                // dialog, while "79123456789" (11) calls connectAndLogin(false) and queues the
                // number with fieldKey "idid" and fieldKey2 4.
                if (MainCanvas.cursorPos == MainCanvas.rowHeights[5]) {
                    boolean flag = true;
                    if (MainCanvas.phoneNumber3.length() < 10)
                        flag = false;
                    if (!flag) {
                        MainCanvas.errorCode = 0;
                        MainCanvas.errorPending = true;
                        MainCanvas.dialog = new ScrollableText();
                        String errorText = "Введите номер телефона ";
                        showDialog("Введите номер телефона ");
                        MainCanvas.refreshScreen();
                        return;
                    }
                    MainCanvas.showMessage(Messages.sendingSmsMsg);
                    MainCanvas.connectAndLogin(false);
                    MainCanvas.fieldKey = "idid";
                    FriendSyncThread.echoPending = true;
                    String s1 = MainCanvas.phoneNumber3;
                    FriendSyncThread.queuePendingMessage(s1);
                    MainCanvas.fieldKey2 = 4;
                    MainCanvas.sendRequest();
                    MainCanvas.refreshScreen();
                    return;
                }
                // Cursor value -7 opens a help dialog: x is width/24 and its width is width minus
                // width/12, leaving equal side margins, so 240 gives x 10 and width 220; it fills
                // the middle half of the height.
                if (MainCanvas.cursorPos == -7) {
                    MainCanvas.errorCode = 0;
                    MainCanvas.errorPending = true;
                    (MainCanvas.dialog = new ScrollableText()).setText("Помощь для входа.  \n Some text.");
                    MainCanvas.dialog.setBackgroundColor(255);
                    MainCanvas.dialog.setTextColor(16777215);
                    MainCanvas.dialog.setBorder(true);
                    MainCanvas.dialog.setScrollable(true);
                    MainCanvas.dialog.setPosition(MainCanvas.screenWidth / 24, MainCanvas.screenHeight / 4);
                    MainCanvas.dialog.setSize(MainCanvas.screenWidth - MainCanvas.screenWidth / 12, MainCanvas.screenHeight / 2);
                    return;
                }
            }
        } else if (MainCanvas.frameCounter == MainCanvas.fourthMenuIndex) {
            // Recovery form row 0 opens the nickname editor prefilled with nickname3.
            if (MainCanvas.cursorPos == 0) {
                MainCanvas.session = MainCanvas.confirmOption;
                InputScreen inputscreen = new InputScreen(MainCanvas.appStart);
                inputscreen.setText(MainCanvas.nickname3);
                inputscreen.show();
                return;
            }
        } else if (MainCanvas.frameCounter == MainCanvas.thirdMenuIndex) {
            // Help topics 0 to 2 switch to screens 4 to 6 and show their text in a scrolling view
            // between the top and bottom bars with the left panel turned off; topic 0 uses rich
            // text with a scrollbar.
            if (MainCanvas.cursorPos == 0) {
                MainCanvas.screenId = 4;
                MainCanvas.leftPanel.active = false;
                String s2 = "!\"#$%&'()*+,-./0123456789:;<=>? _\u00a9@ ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyz АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ абвгдеёжзийклмнопрстуфхцчшщъыьэюя Пункт \"BT-поиск\" помощь. \u0081Пункт\u007f \"BT-поиск\" помощь. Пункт \u0081\"BT-поиск\"\u007f помощь. Пункт \"BT-поиск\" помощь. "
                        + MainCanvas.categoryText + "Пункт \"BT-поиск\" помощь. ";
                (MainCanvas.titleWidthHolder = new ScrollableText()).richText = true;
                MainCanvas.titleWidthHolder.showScrollbar = true;
                MainCanvas.titleWidthHolder.setText(s2);
                MainCanvas.titleWidthHolder.setScrollable(true);
                MainCanvas.titleWidthHolder.setPosition(0, MainCanvas.topBar.getBarHeight());
                MainCanvas.titleWidthHolder.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight
                        - MainCanvas.topBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
                return;
            }
            if (MainCanvas.cursorPos == 1) {
                MainCanvas.screenId = 5;
                MainCanvas.leftPanel.active = false;
                (MainCanvas.titleWidthHolder = new ScrollableText()).setText("Пункт \"Друзья\" помощь. ");
                MainCanvas.titleWidthHolder.setScrollable(true);
                MainCanvas.titleWidthHolder.setPosition(0, MainCanvas.topBar.getBarHeight());
                MainCanvas.titleWidthHolder.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight
                        - MainCanvas.topBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
                return;
            }
            if (MainCanvas.cursorPos == 2) {
                MainCanvas.screenId = 6;
                MainCanvas.leftPanel.active = false;
                (MainCanvas.titleWidthHolder = new ScrollableText()).setText("Пункт \"Чат\" помощь. ");
                MainCanvas.titleWidthHolder.setScrollable(true);
                MainCanvas.titleWidthHolder.setPosition(0, MainCanvas.topBar.getBarHeight());
                MainCanvas.titleWidthHolder.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight
                        - MainCanvas.topBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
            }
        }
    }

    /**
     * Builds the main pop-up menu once in MainCanvas.bannerView and records each entry's index in
     * MainCanvas fields that the menu handlers compare against. It also sets the anchors the
     * photo, profile and category submenus use for their position.
     */
    public static void createMainMenu() {
        if (MainCanvas.bannerView == null) {
            int j = 0;
            int i;
            // Clients "_6500" and "_3110c" get a call/SMS entry, giving 8 + 1 = 9 entries; others
            // get 7 + 1 = 8.
            if (MainCanvas.clientVersion.equals("_6500"))
                i = 8;
            else if (MainCanvas.clientVersion.equals("_3110c"))
                i = 8;
            else
                i = 7;
            i++;
            String as[] = new String[i];
            as[0] = "Моя анкета";
            // Fixed slots: profile 0 (hitLeft), photo 1 (dragIndex), people search 2 (hitRight),
            // downloads 3 (dropIndex); j counts the slots filled so far.
            MainCanvas.hitLeft = 0;
            j++;
            as[1] = "Мое фото";
            MainCanvas.dragIndex = 1;
            j++;
            as[2] = "Поиск людей";
            MainCanvas.hitRight = 2;
            j++;
            as[3] = "Загрузки";
            MainCanvas.dropIndex = 3;
            j++;
            if (MainCanvas.clientVersion.equals("_6500")) {
                as[4] = "Позвонить/СМС";
                MainCanvas.focusGroup = 4;
                j++;
            } else if (MainCanvas.clientVersion.equals("_3110c")) {
                as[4] = "Позвонить/СМС";
                MainCanvas.focusGroup = 4;
                j++;
            } else {
                // Without the call/SMS entry focusGroup is -1, outside the entry range, and the
                // invite entry moves up to slot 4.
                MainCanvas.focusGroup = -1;
            }
            as[j] = "Пригласить друга";
            MainCanvas.hitTop = j;
            int inviteItem = j;
            j++;
            as[j] = "Помощь";
            MainCanvas.helpIndex = j;
            j++;
            as[j] = "Настройки";
            MainCanvas.settingsIndex = j;
            j++;
            as[j] = "Выход";
            // The menu is as wide as its widest entry
            MainCanvas.bannerY = MainCanvas.bannerWidth + MainCanvas.textRenderer.stringWidth(as[inviteItem]);
            // Submenus start at the main menu's right edge, since gridX, listX and sideX all take
            // its width.
            MainCanvas.gridX = MainCanvas.listX = 0 + MainCanvas.bannerY;
            MainCanvas.sideX = MainCanvas.listX;
            // Row height is the font height plus half of getMenuIndex when isPendingFlag holds,
            // else plus half the font height when pendingFlagValue is 1, so 16 becomes 24.
            int k = MainCanvas.textRenderer.getFontHeight();
            if (Utils.isPendingFlag())
                k += Utils.getMenuIndex() / 2;
            else if (Utils.pendingFlagValue == 1)
                k += k / 2;
            // Menu height is groupSize plus rows times row height; 9 rows of 24 add 216.
            MainCanvas.bannerHeight = MainCanvas.groupSize + k * as.length;
            // The menu sits just above the bottom bar; listAlpha is one row lower for the photo
            // submenu, while the profile and category submenus use the menu top.
            MainCanvas.listAlpha = (MainCanvas.bannerAlpha = MainCanvas.canvasHeight
                    - MainCanvas.bannerHeight - MainCanvas.bottomBar.getBarHeight()) + k;
            MainCanvas.gridAlpha = MainCanvas.bannerAlpha;
            MainCanvas.sideAlpha = MainCanvas.bannerAlpha;
            (MainCanvas.bannerView = new ScrollableList()).setItems(as);
            // ScrollableList.style is a static field, so this value is shared by every list.
            ScrollableList.style = 1;
            MainCanvas.bannerView.framed = true;
            MainCanvas.bannerView.paddingX = 7;
            MainCanvas.bannerView.offsetX = -4;
            MainCanvas.bannerView.offsetY = -5;
            MainCanvas.bannerView.lineSpacing = 1;
            MainCanvas.bannerView.selectedIndex = 0;
            // Entry 3, downloads, is marked.
            MainCanvas.bannerView.markedIndex = MainCanvas.dropIndex;
            MainCanvas.bannerView.setPosition(0, MainCanvas.bannerAlpha);
            MainCanvas.bannerView.setSize(MainCanvas.bannerY, MainCanvas.bannerHeight);
        }
    }

    /**
     * Builds the photo submenu once in eventsDetailView: three entries with camera support
     * (Utils.isReady), else two with an explicit item mapping of camera -1, upload 0 and site 1.
     */
    public static void createPhotoMenu() {
        if (MainCanvas.eventsDetailView == null) {
            int i = 0;
            String as[];
            if (Utils.isReady()) {
                as = new String[3];
                as[0] = "Сфоткаться";
                as[1] = "Загрузить";
                as[2] = "Через сайт";
            } else {
                as = new String[2];
                as[0] = "Загрузить";
                as[1] = "Через сайт";
                i = 1;
            }
            // Width is listPadding plus the width of entry i: the first entry with a camera, the
            // last without.
            MainCanvas.listY = MainCanvas.listPadding + MainCanvas.textRenderer.stringWidth(as[i]);
            int j = MainCanvas.textRenderer.getFontHeight();
            if (Utils.isPendingFlag())
                j += Utils.getMenuIndex() / 2;
            else if (Utils.pendingFlagValue == 1)
                j += j / 2;
            MainCanvas.listHeight = MainCanvas.groupSize + j * as.length;
            int k = MainCanvas.listX;
            int l = MainCanvas.listAlpha;
            // On the five-row grid the submenu moves left by its own width minus 4, overlapping
            // the main menu, and down half a row; listX 100 and width 80 give x 24.
            if (Utils.gridRows == 5) {
                k = k - MainCanvas.listY + 4;
                l += j / 2;
            }
            MainCanvas.eventsDetailView = new ScrollableList();
            if (!Utils.isReady()) {
                MainCanvas.eventsDetailView.setCameraItem(-1);
                MainCanvas.eventsDetailView.setUploadItem(0);
                MainCanvas.eventsDetailView.setSiteItem(1);
            }
            MainCanvas.eventsDetailView.setItems(as);
            ScrollableList.style = 1;
            MainCanvas.eventsDetailView.framed = true;
            MainCanvas.eventsDetailView.paddingX = 5;
            MainCanvas.eventsDetailView.offsetX = -2;
            MainCanvas.eventsDetailView.offsetY = -5;
            MainCanvas.eventsDetailView.setPosition(k, l);
            MainCanvas.eventsDetailView.setSize(MainCanvas.listY, MainCanvas.listHeight);
        }
    }

    /**
     * Builds the two-entry profile submenu once in gridView, sized on "Посмотреть" and anchored at
     * gridX and gridAlpha, with the same five-row-grid shift as the photo submenu.
     */
    public static void createProfileMenu() {
        if (MainCanvas.gridView == null) {
            String as[] = new String[2];
            as[0] = "Изменить";
            as[1] = "Посмотреть";
            MainCanvas.gridY = MainCanvas.gridWidth + MainCanvas.textRenderer.stringWidth(as[1]);
            int j = MainCanvas.textRenderer.getFontHeight();
            if (Utils.isPendingFlag())
                j += Utils.getMenuIndex() / 2;
            else if (Utils.pendingFlagValue == 1)
                j += j / 2;
            MainCanvas.gridHeight = MainCanvas.groupSize + j * as.length;
            int k = MainCanvas.gridX;
            int l = MainCanvas.gridAlpha;
            if (Utils.gridRows == 5) {
                k = k - MainCanvas.gridY + 4;
                l += j / 2;
            }
            (MainCanvas.gridView = new ScrollableList()).setItems(as);
            ScrollableList.style = 1;
            MainCanvas.gridView.framed = true;
            MainCanvas.gridView.paddingX = 5;
            MainCanvas.gridView.offsetX = -2;
            MainCanvas.gridView.offsetY = -5;
            MainCanvas.gridView.setPosition(k, l);
            MainCanvas.gridView.setSize(MainCanvas.gridY, MainCanvas.gridHeight);
        }
    }

    /**
     * Builds the category submenu once in giftMenuView from MainCanvas.categoryNames: five entries
     * when inviteCount is at least 18, else four; the width is measured on entry 4 or entry 1.
     */
    public static void createCategoryMenu() {
        if (MainCanvas.giftMenuView == null) {
            int count;
            int widest;
            if (MainCanvas.inviteCount >= 18) {
                count = 5;
                widest = 4;
            } else {
                count = 4;
                widest = 1;
            }
            String as[] = new String[count];
            for (int k = 0; k < as.length; k++)
                as[k] = MainCanvas.categoryNames[k];

            MainCanvas.sideY = MainCanvas.sideWidth + MainCanvas.textRenderer.stringWidth(as[widest]);
            int i = MainCanvas.textRenderer.getFontHeight();
            if (Utils.isPendingFlag())
                i += Utils.getMenuIndex() / 2;
            else if (Utils.pendingFlagValue == 1)
                i += i / 2;
            MainCanvas.sideHeight = MainCanvas.groupSize + i * as.length;
            int l = MainCanvas.sideX;
            int i1 = MainCanvas.sideAlpha;
            if (Utils.gridRows == 5) {
                l = l - MainCanvas.sideY + 4;
                i1 += i / 2;
            }
            (MainCanvas.giftMenuView = new ScrollableList()).setItems(as);
            ScrollableList.style = 1;
            MainCanvas.giftMenuView.framed = true;
            MainCanvas.giftMenuView.paddingX = 5;
            MainCanvas.giftMenuView.offsetX = -2;
            MainCanvas.giftMenuView.offsetY = -5;
            MainCanvas.giftMenuView.setPosition(l, i1);
            MainCanvas.giftMenuView.setSize(MainCanvas.sideY, MainCanvas.sideHeight);
            return;
        }
    }

    /**
     * Opens the status editor with a confirm button and a counter; a null status becomes empty and
     * one longer than 72 characters is cut to 72 to fit the limit.
     */
    public static void editStatus() {
        MainCanvas.replyAccepted = true;
        InputScreen inputscreen = new InputScreen(MainCanvas.appStart);
        inputscreen.confirmLabel = "Установить";
        inputscreen.hasConfirm = true;
        inputscreen.setTitle("Мой статус");
        inputscreen.setCounterVisible(true);
        inputscreen.maxLength = 72;
        if (MainCanvas.userStatus == null)
            MainCanvas.userStatus = "";
        else if (MainCanvas.userStatus.length() > 72)
            MainCanvas.userStatus = MainCanvas.userStatus.substring(0, 72);
        inputscreen.setInputMode(11);
        inputscreen.setText(MainCanvas.userStatus);
        inputscreen.show();
    }

    /**
     * On screen 26 with tab 0, marks the selected message read: the list index is mapped to the
     * stored message index, that messageRead entry becomes "t", the row is redrawn, and an update
     * is queued with the selected id and text. A missing list, no selection or an index outside
     * messageRead changes nothing.
     */
    public static void markSelectedMessageRead() {
        if (MainCanvas.screenId == 26 && MainCanvas.activeTab == 0) {
            if (MainCanvas.messageList == null)
                return;
            if (MainCanvas.messageList.hasSelection()) {
                int i = MainCanvas.messageList.getSelectedIndex();
                if (i >= 0)
                    i = MainCanvas.messageList.getMessageIndex(i);
                if (i >= 0 && i < FriendSyncThread.messageRead.size()) {
                    FriendSyncThread.messageRead.setElementAt("t", i);
                    MainCanvas.messageList.setUnread(false);
                    MainCanvas.refreshScreen();
                    String s = MainCanvas.messageList.getSelectedText();
                    String s1 = MainCanvas.messageList.getSelectedId();
                    FriendSyncThread.queueUserUpdate(s1, s);
                }
            }
        }
    }

    /**
     * Shows present categories. With none loaded it saves the current screen and command set,
     * shows a wait message on screen 62 and sends "40|" plus friendId; otherwise it rebuilds the
     * list, activates it and moves to screen 60, keeping the previous screen in targetX and the
     * commands in targetY.
     */
    public static void showPresentCategories() {
        if (FriendSyncThread.logMessages.size() == 0) {
            MainCanvas.savedCommandSet = MainCanvas.commandHandler.getCommandSet();
            MainCanvas.savedScreenId = MainCanvas.screenId;
            MainCanvas.screenId = 62;
            EventsMenu.showWaitMessage(Messages.loadingText, 0);
            MainCanvas.backCount = 1;
            MainCanvas.sendRequest();
            MainCanvas.refreshScreen();
            FriendSyncThread.wakeUp();
            FriendSyncThread.sendCommand("40|" + MainCanvas.friendId);
            return;
        }
        MainCanvas.activeMenu = null;
        buildPresentCategories();
        MainCanvas.activeMenu.activate();
        MainCanvas.targetX = MainCanvas.screenId;
        MainCanvas.screenId = 60;
        MainCanvas.targetY = MainCanvas.commandHandler.getCommandSet();
        MainCanvas.refreshScreen();
    }

    /**
     * Paints the caption strip at y = j, k wide and i2 high (26 with variant 2): background, a
     * three-frame highlight sprite under the active tab, the captions and a bottom line. Renderer
     * size, style and colour and the graphics colour are saved first and restored at the end,
     * since the renderer is shared.
     */
    public static void paintTabs(Graphics g, int i, int j, int k, int i2) {
        paintY = j;
        hitHeight = 15;
        if (TextRenderer.variant == 2)
            i2 = 26;
        int j1 = g.getColor();
        int k1 = MainCanvas.textRenderer.getColor();
        int i1 = MainCanvas.textRenderer.getStyle();
        int l = MainCanvas.textRenderer.getSize();
        if (TextRenderer.variant == 2)
            MainCanvas.textRenderer.setSize(8);
        int l1 = 0;
        int i3 = 0;
        int j3 = 0;
        int k3 = 0;
        // The active caption gets colour 0 and style index 1, the others colorWhite and style 0.
        // k3 is the highlight's x: at width 240, tabCount 1 puts tab 1 at 120, tabCount 2 puts tab
        // 1 at 60 and tab 2 at 120.
        if (MainCanvas.activeTab == 0) {
            l1 = 0;
            i3 = BitmapFont.colorWhite;
            j3 = BitmapFont.colorWhite;
            MainCanvas.firstTabIndex = 1;
            MainCanvas.tabIndex = 0;
            MainCanvas.thirdTabIndex = 0;
            k3 = 0;
        } else if (MainCanvas.activeTab == 1) {
            l1 = BitmapFont.colorWhite;
            i3 = 0;
            j3 = BitmapFont.colorWhite;
            MainCanvas.firstTabIndex = 0;
            MainCanvas.tabIndex = 1;
            MainCanvas.thirdTabIndex = 0;
            if (MainCanvas.tabCount == 1)
                k3 = MainCanvas.screenHeight2 / 2;
            else if (MainCanvas.tabCount == 2)
                k3 = (MainCanvas.screenHeight2 - MainCanvas.screenHeight2 / 2) / 2;
        } else if (MainCanvas.activeTab == 2) {
            l1 = BitmapFont.colorWhite;
            i3 = BitmapFont.colorWhite;
            j3 = 0;
            MainCanvas.firstTabIndex = 0;
            MainCanvas.tabIndex = 0;
            MainCanvas.thirdTabIndex = 1;
            if (MainCanvas.tabCount == 2)
                k3 = MainCanvas.screenHeight2 - MainCanvas.screenHeight2 / 2;
        }
        // While a redraw is pending and nothing is busy, every caption uses style 0.
        if (MainCanvas.needsRedraw && !MainCanvas.busy) {
            MainCanvas.firstTabIndex = 0;
            MainCanvas.tabIndex = 0;
            MainCanvas.thirdTabIndex = 0;
        }
        g.setColor(MainCanvas.backgroundColor);
        g.fillRect(0, j, k, i2);
        MainCanvas.textRenderer.setStyle(0);
        boolean flag = false;
        // The bold font is used with tabCount 2 or when not busy; otherwise the normal font.
        if (MainCanvas.tabCount == 2) {
            EventsMenu.useBoldFont();
            flag = true;
        }
        if (!MainCanvas.busy) {
            EventsMenu.useBoldFont();
            flag = true;
        }
        if (!flag)
            EventsMenu.useNormalFont();
        // Caption widths and positions are measured once after the captions change
        if (MainCanvas.selectedIndex == -1) {
            if (MainCanvas.inboxTitle != null) {
                MainCanvas.textRenderer.setStyle(MainCanvas.firstTabIndex);
                MainCanvas.selectedIndex = MainCanvas.textRenderer.stringWidth(MainCanvas.inboxTitle);
            }
            if (MainCanvas.outgoingCaption != null) {
                MainCanvas.textRenderer.setStyle(MainCanvas.tabIndex);
                MainCanvas.outgoingCaptionWidth = MainCanvas.textRenderer.stringWidth(MainCanvas.outgoingCaption);
            }
            if (MainCanvas.currentChatName != null) {
                MainCanvas.textRenderer.setStyle(MainCanvas.thirdTabIndex);
                MainCanvas.thirdCaptionWidth = MainCanvas.textRenderer.stringWidth(MainCanvas.currentChatName);
            }
            // tabCount 1 splits the width into two halves; tabCount 2 gives the active caption
            // half and the other two a quarter each. Each caption is centred in its span: width
            // 240 and captions 50 and 70 wide give x 35 and 120 + 25 = 145.
            if (MainCanvas.tabCount == 1) {
                MainCanvas.firstLabelX = (MainCanvas.screenHeight2 / 2 - MainCanvas.selectedIndex) / 2;
                MainCanvas.pendingScreen = MainCanvas.screenHeight2 / 2
                        + (MainCanvas.screenHeight2 / 2 - MainCanvas.outgoingCaptionWidth) / 2;
            } else if (MainCanvas.tabCount == 2) {
                if (MainCanvas.activeTab == 0) {
                    MainCanvas.firstLabelX = (MainCanvas.screenHeight2 / 2 - MainCanvas.selectedIndex) / 2;
                    MainCanvas.pendingScreen = MainCanvas.screenHeight2 / 2
                            + (MainCanvas.screenHeight2 / 4 - MainCanvas.outgoingCaptionWidth) / 2;
                    MainCanvas.thirdLabelX = MainCanvas.screenHeight2 / 2
                            + MainCanvas.screenHeight2 / 4
                            + (MainCanvas.screenHeight2 / 4 - MainCanvas.thirdCaptionWidth) / 2;
                } else if (MainCanvas.activeTab == 1) {
                    MainCanvas.firstLabelX = (MainCanvas.screenHeight2 / 4 - MainCanvas.selectedIndex) / 2;
                    MainCanvas.pendingScreen = MainCanvas.screenHeight2 / 4
                            + (MainCanvas.screenHeight2 / 2 - MainCanvas.outgoingCaptionWidth) / 2;
                    MainCanvas.thirdLabelX = MainCanvas.screenHeight2 / 4
                            + MainCanvas.screenHeight2 / 2
                            + (MainCanvas.screenHeight2 / 4 - MainCanvas.thirdCaptionWidth) / 2;
                } else if (MainCanvas.activeTab == 2) {
                    MainCanvas.firstLabelX = (MainCanvas.screenHeight2 / 4 - MainCanvas.selectedIndex) / 2;
                    MainCanvas.pendingScreen = MainCanvas.screenHeight2 / 4
                            + (MainCanvas.screenHeight2 / 4 - MainCanvas.outgoingCaptionWidth) / 2;
                    MainCanvas.thirdLabelX = MainCanvas.screenHeight2 / 4
                            + MainCanvas.screenHeight2 / 4
                            + (MainCanvas.screenHeight2 / 2 - MainCanvas.thirdCaptionWidth) / 2;
                }
            }
        }
        // The highlight spans half the width: left frame at k3 and right frame ending at k3 +
        // half. Below 240 one middle frame is centred if it fits; above 240 middles repeat
        // half/spriteWidth - 1 times from half a sprite in, so half 160 and sprite 40 give three
        // at k3+20, 60 and 100; at exactly 240 the frames sit at 0, 40 and 80.
        if (MainCanvas.screenHeight2 < 240) {
            MainCanvas.trainSprite.setFrame(0);
            MainCanvas.trainSprite.setPosition(k3, j);
            MainCanvas.trainSprite.paint(g);
            int i4 = MainCanvas.screenHeight2 / 2;
            int j2 = MainCanvas.trainSprite.getWidth();
            if (i4 > j2) {
                MainCanvas.trainSprite.setFrame(1);
                MainCanvas.trainSprite.setPosition(k3 + (i4 - j2) / 2, j);
                MainCanvas.trainSprite.paint(g);
            }
            MainCanvas.trainSprite.setFrame(2);
            MainCanvas.trainSprite.setPosition(k3 + i4 - j2, j);
            MainCanvas.trainSprite.paint(g);
        } else if (MainCanvas.screenHeight2 > 240) {
            int i4 = MainCanvas.screenHeight2 / 2;
            int j2 = MainCanvas.trainSprite.getWidth();
            int k2 = j2 / 2;
            MainCanvas.trainSprite.setFrame(0);
            MainCanvas.trainSprite.setPosition(k3, j);
            MainCanvas.trainSprite.paint(g);
            MainCanvas.trainSprite.setFrame(1);
            int l2 = i4 / j2 - 1;
            for (int m = 0; m < l2; m++) {
                MainCanvas.trainSprite.setPosition(k3 + k2 + m * j2, j);
                MainCanvas.trainSprite.paint(g);
            }

            MainCanvas.trainSprite.setFrame(2);
            MainCanvas.trainSprite.setPosition(k3 + i4 - j2, j);
            MainCanvas.trainSprite.paint(g);
        } else {
            MainCanvas.trainSprite.setFrame(0);
            MainCanvas.trainSprite.setPosition(k3, j);
            MainCanvas.trainSprite.paint(g);
            MainCanvas.trainSprite.setFrame(1);
            MainCanvas.trainSprite.setPosition(k3 + 40, j);
            MainCanvas.trainSprite.paint(g);
            MainCanvas.trainSprite.setFrame(2);
            MainCanvas.trainSprite.setPosition(k3 + 80, j);
            MainCanvas.trainSprite.paint(g);
        }
        // Captions draw at the positions measured above; anchor 20 is Graphics.TOP |
        // Graphics.LEFT.
        if (MainCanvas.inboxTitle != null) {
            MainCanvas.textRenderer.setStyle(MainCanvas.firstTabIndex);
            MainCanvas.textRenderer.setColor(l1);
            MainCanvas.textRenderer.drawString(g, MainCanvas.inboxTitle,
                    MainCanvas.firstLabelX, unusedFlag + j, 20);
        }
        if (MainCanvas.outgoingCaption != null) {
            MainCanvas.textRenderer.setStyle(MainCanvas.tabIndex);
            MainCanvas.textRenderer.setColor(i3);
            MainCanvas.textRenderer.drawString(g, MainCanvas.outgoingCaption,
                    MainCanvas.pendingScreen, unusedFlag + j, 20);
        }
        if (MainCanvas.currentChatName != null) {
            MainCanvas.textRenderer.setStyle(MainCanvas.thirdTabIndex);
            MainCanvas.textRenderer.setColor(j3);
            MainCanvas.textRenderer.drawString(g, MainCanvas.currentChatName,
                    MainCanvas.thirdLabelX, unusedFlag + j, 20);
        }
        // The bottom edge is one line, two with variant 2.
        g.setColor(MainCanvas.backgroundColor2);
        g.drawLine(0, j + i2, k + 0, j + i2);
        if (TextRenderer.variant == 2)
            g.drawLine(0, j + i2 - 1, k + 0, j + i2 - 1);
        // Restoring the saved renderer and graphics state keeps later drawing unaffected by the
        // tab styles.
        MainCanvas.textRenderer.setSize(l);
        MainCanvas.textRenderer.setStyle(i1);
        MainCanvas.textRenderer.setColor(k1);
        g.setColor(j1);
    }

    /**
     * Maps a touch to a tab: 0, 1 or 2 when it falls inside that caption's rectangle (x and width
     * from the last measurement, y paintY, height hitHeight), checked in that order, else -1. Only
     * the caption text area counts, and the values are those of the last paintTabs call.
     */
    public static int hitTestTab(int i, int j) {
        if (MainCanvas.inboxTitle != null && Utils.isPointInRect(i, j,
                MainCanvas.firstLabelX, paintY, MainCanvas.selectedIndex, hitHeight))
            return 0;
        if (MainCanvas.outgoingCaption != null && Utils.isPointInRect(i, j,
                MainCanvas.pendingScreen, paintY, MainCanvas.outgoingCaptionWidth, hitHeight))
            return 1;
        if (MainCanvas.currentChatName != null && Utils.isPointInRect(i, j,
                MainCanvas.thirdLabelX, paintY, MainCanvas.thirdCaptionWidth, hitHeight))
            return 2;
        return -1;
    }

    /**
     * Sets the captions and tab count and resets the first two captions' cached widths and
     * positions to -1; because paintTabs measures whenever selectedIndex is -1, the next paint
     * remeasures every non-null caption, including the third.
     */
    public static void setTabs(String s, String s1, String s2, int i) {
        MainCanvas.tabCount = i;
        MainCanvas.cursorRow = -1;
        MainCanvas.inboxTitle = s;
        MainCanvas.selectedIndex = -1;
        MainCanvas.firstLabelX = -1;
        MainCanvas.outgoingCaption = s1;
        MainCanvas.outgoingCaptionWidth = -1;
        MainCanvas.pendingScreen = -1;
        MainCanvas.currentChatName = s2;
    }

    /**
     * Returns to MainCanvas.lastView with both side panels active. From profile screen 46 the left
     * panel stays off, the right shows its default and lastView becomes 24; when cellCountFlag
     * equals spareIndex battlePanel is dropped and the profile form rebuilt, since
     * showBirthdayForm would otherwise reuse it.
     */
    public static void backToMainScreen() {
        Utils.logString("justBackForMaintScreen");
        Utils.logInt(MainCanvas.lastView);
        Utils.logInt(MainCanvas.screenId);
        MainCanvas.screenId = MainCanvas.lastView;
        MainCanvas.leftPanel.active = true;
        MainCanvas.leftPanel.restore();
        MainCanvas.rightPanel.active = true;
        if (MainCanvas.lastView == 46) {
            MainCanvas.leftPanel.active = false;
            MainCanvas.rightPanel.active = true;
            MainCanvas.rightPanel.showDefault();
            MainCanvas.lastView = 24;
            if (MainCanvas.cellCountFlag == MainCanvas.spareIndex) {
                MainCanvas.battlePanel = null;
                showBirthdayForm();
            }
        } else if (MainCanvas.lastView == 24)
            MainCanvas.rightPanel.showMain();
        else
            MainCanvas.rightPanel.showDefault();
    }

    /**
     * Opens a chat with user s in MainCanvas.buttonGroup. Live mode (answerAllowed false) uses the
     * sent-message buffer in friendMessages, otherwise the history cache in messageCache. With no
     * messages yet, a null s or a fresh request a placeholder window is built; otherwise real
     * messages fill the list. The chat screen is shown at the end unless historyPending was set.
     */
    public static void openChat(String s) {
        MainCanvas.resetChatState();
        MainCanvas.chatKey = s;
        MainCanvas.historyPending = false;
        MainCanvas.chatTimer = 0;
        MainCanvas.chatStartTime = MainCanvas.getTime();
        boolean flag = false;
        MainCanvas.cellLocked = false;
        Utils.logString("createAnswerOnIncomingWindow");
        boolean flag2 = false;
        if (s == null) {
            flag = true;
            s = "";
        } else {
            // debugFlagT goes straight to the chat screen; the non-live path below sets it when a
            // short history arrives with actionResult 1.
            if (Utils.debugFlagT) {
                MainCanvas.showChatScreen();
                return;
            }
            // i2 counts sent messages for s and i1 history entries for chatId; both buffers are
            // rewound so later next() calls start at the first entry.
            int i2 = 0;
            RingBuffer localMessagesBuffer = (RingBuffer) FriendSyncThread.friendMessages.get(s);
            Utils.logString("---sendedMessages");
            Utils.logObject(localMessagesBuffer);
            if (localMessagesBuffer != null) {
                i2 = localMessagesBuffer.size();
                localMessagesBuffer.rewind();
            }
            int i1 = 0;
            String s4 = MainCanvas.chatId;
            RingBuffer cacheBuffer = (RingBuffer) FriendSyncThread.messageCache.get(s4);
            Utils.logString("---historyMessages");
            Utils.logObject(cacheBuffer);
            if (cacheBuffer != null) {
                Utils.logInt(cacheBuffer.size());
                cacheBuffer.rewind();
                i1 = cacheBuffer.size();
                Utils.logString("historyMessages != null");
                Utils.logInt(i1);
            }
            if (!MainCanvas.answerAllowed)
                flag2 = true;
            if (flag2)
                MainCanvas.liveMode = true;
            else
                MainCanvas.liveMode = false;
            // Non-live with fewer than 16 history entries while a call is active returns without
            // drawing; live mode returns whenever a call is active.
            if (!flag2 && i1 < 16 && MessageReaderThread.callActive)
                return;
            if (flag2) {
                if (MessageReaderThread.callActive)
                    return;
                Object cachedData = FriendSyncThread.friendTexts.get(s);
                // Live mode with no friendTexts marker, fewer than 16 sent messages and no
                // connection in progress asks for 16 messages: the pending chat, callActive and
                // connecting are set and answerAllowed and hasMore are cleared.
                if (cachedData == null && i2 < 16 && !MainCanvas.connecting) {
                    String s2 = s;
                    if (s != null) {
                        FriendSyncThread.pendingChatId = MainCanvas.chatId;
                        FriendSyncThread.pendingChatName = MainCanvas.cityName2;
                        MessageReaderThread.callActive = true;
                        FriendSyncThread.helloTickCounter = 0;
                        MainCanvas.connecting = true;
                        FriendSyncThread.queueFriendInfo(s2, String.valueOf(16), "0");
                        MainCanvas.answerAllowed = false;
                        MainCanvas.hasMore = false;
                    }
                    flag = true;
                }
            }
            // The placeholder is also used when the buffer of the current mode is empty or both
            // are; hasHistory is false only in live mode with both empty.
            if (flag2 && i2 == 0)
                flag = true;
            if (!flag2 && i1 == 0)
                flag = true;
            if (i2 == 0 && i1 == 0)
                flag = true;
            if (flag2 && i2 == 0 && i1 == 0)
                MainCanvas.hasHistory = false;
            else
                MainCanvas.hasHistory = true;
            Utils.logString("___________");
            Utils.logBoolean(flag2);
            Utils.logBoolean(flag);
            Utils.logInt(i1);
            Utils.logInt(i2);
            Utils.logString("___________");
        }

        if (flag) {
            Utils.logString("---createAnswerOnIncomingWindow");
            // The first placeholder after historyShown was cleared sets historyPending, which
            // skips showChatScreen at the end.
            if (!MainCanvas.historyShown) {
                MainCanvas.historyShown = true;
                MainCanvas.historyPending = true;
            }
            (MainCanvas.buttonGroup = new ItemListView()).touchMode = true;
            MainCanvas.menuItems[0].setHeight(15);
            MainCanvas.menuItems[1].setHeight(15);
            Utils.logString("---createAnswerOnIncomingWindow");
            MainCanvas.buttonGroup.setWidth(MainCanvas.screenWidth);
            MainCanvas.buttonGroup.setHeaderVisible(true);
            MainCanvas.buttonGroup.setTabItems(MainCanvas.menuItems);
            MainCanvas.buttonGroup.setLastIndex(-10);
            MainCanvas.buttonGroup.setFirstIndex(-10);
            FormItem aitemlistviewformitem[] = new FormItem[1];
            // One item is built and j starts at 1, so it takes the own-message branch with the
            // loading label.
            int j = 1;
            for (int j1 = 0; j1 < aitemlistviewformitem.length; j1++) {
                aitemlistviewformitem[j1] = new FormItem();
                String s3;
                if (j % 2 == 1) {
                    aitemlistviewformitem[j1].setLabel(Utils.loadingCorrespondenceLabel);
                    aitemlistviewformitem[j1].ownMessage = true;
                    s3 = MainCanvas.statusText + " " + "Message text. Long string. Long text line. ";
                } else {
                    aitemlistviewformitem[j1].setLabel("Василий");
                    aitemlistviewformitem[j1].ownMessage = false;
                    s3 = MainCanvas.statusText + " "
                            + "Message text. Long string. Long text line. "
                            + "Message text. Long string. Long text line. "
                            + "Message text. Long string. Long text line. "
                            + "Message text. Long string. Long text line. "
                            + "Message text. Long string. Long text line. "
                            + "Message text. Long string. Long text line. "
                            + "Message text. Long string. Long text line. "
                            + "Message text. Long string. Long text line. "
                            + "Message text. Long string. Long text line. "
                            + "Message text. Long string. Long text line. "
                            + "Message text. Long string. Long text line. "
                            + "Message text. Long string. Long text line. ";
                }
                aitemlistviewformitem[j1].setTimeText(MainCanvas.statusText);
                aitemlistviewformitem[j1].isMessage = true;
                aitemlistviewformitem[j1].setMaxLines(1);
                aitemlistviewformitem[j1].setNoLabel(true);
                aitemlistviewformitem[j1].setStyle(2);
                aitemlistviewformitem[j1].setSelectable(false);
                aitemlistviewformitem[j1].setWidth(MainCanvas.buttonGroup.getItemWidth());
                aitemlistviewformitem[j1].setText(s3);
                aitemlistviewformitem[j1].layout();
                j++;
            }
            MainCanvas.buttonGroup.setAllItems(aitemlistviewformitem);
            MainCanvas.buttonGroup.setHeaderVisible(false);
            MainCanvas.buttonGroup.setScrollEnabled(true);
            String s1;
            // Header labels come from the friend record for MainCanvas.birthday (fields 4, 5, 6
            // and 7), else from cityName2 with blank extras.
            if ((s1 = (String) FriendSyncThread.friendRecords.get(MainCanvas.birthday)) != null) {
                Utils.splitFields15(s1, MainCanvas.menuValues);
                MainCanvas.buttonGroup.leftLabel = MainCanvas.menuValues[4];
                MainCanvas.buttonGroup.rightLabel = Utils.formatAgeWithGender(
                        MainCanvas.menuValues[6], MainCanvas.menuValues[7]);
                MainCanvas.buttonGroup.hintText = MainCanvas.menuValues[5];
            } else {
                MainCanvas.buttonGroup.leftLabel = MainCanvas.cityName2;
                MainCanvas.buttonGroup.rightLabel = "";
                MainCanvas.buttonGroup.hintText = "";
            }
            MainCanvas.buttonGroup.setTitle(" ");
            // The header icon is the cached image for chatImageId, or myAvatar.
            Image image = (Image) FriendSyncThread.imageBuffer.get(MainCanvas.chatImageId);
            if (image == null)
                image = MainCanvas.myAvatar;
            MainCanvas.buttonGroup.setIcon(image);
            MainCanvas.buttonGroup.setPosition(0, MainCanvas.topBar.getBarHeight()
                    + MainCanvas.buttonGroup.getHeaderHeight());
            MainCanvas.buttonGroup.showTabs = true;
            MainCanvas.buttonGroup.setSize(MainCanvas.screenHeight2, MainCanvas.canvasHeight
                    - MainCanvas.buttonGroup.getHeaderHeight() - MainCanvas.topBar.getBarHeight()
                    - MainCanvas.bottomBar.getBarHeight());
            // The placeholder uses command set 8.
            MainCanvas.commandHandler.selectCommand(8, true, "");
            MainCanvas.commandHandler.setWidth(MainCanvas.screenHeight2);
            MainCanvas.commandHandler.setPosition(0, MainCanvas.canvasHeight
                    - MainCanvas.commandHandler.getHeight() - MainCanvas.bottomBar.getBarHeight());
            Utils.logString("---createAnswerOnIncomingWindow");
        } else {
            // The real-message path clears the lock and connecting flags before building.
            MainCanvas.cellLocked = false;
            MainCanvas.connecting = false;
            Utils.logString(s);
            (MainCanvas.buttonGroup = new ItemListView()).touchMode = true;
            MainCanvas.menuItems[0].setHeight(15);
            MainCanvas.menuItems[1].setHeight(15);
            MainCanvas.buttonGroup.setWidth(MainCanvas.screenWidth);
            MainCanvas.buttonGroup.setHeaderVisible(true);
            MainCanvas.buttonGroup.setTabItems(MainCanvas.menuItems);
            MainCanvas.buttonGroup.setLastIndex(-10);
            MainCanvas.buttonGroup.setFirstIndex(-10);
            int i1 = 0;
            RingBuffer localMessagesBuffer = (RingBuffer) FriendSyncThread.friendMessages.get(s);
            if (localMessagesBuffer != null) {
                i1 = localMessagesBuffer.size();
                localMessagesBuffer.rewind();
            }
            int j1 = 0;
            // History is looked up by s here; handleCommand sets chatId to the same id before
            // calling, so on that path both lookups agree.
            RingBuffer cacheBuffer = (RingBuffer) FriendSyncThread.messageCache.get(s);
            if (cacheBuffer != null) {
                cacheBuffer.rewind();
                j1 = cacheBuffer.size();
            }
            Object cachedData = null;
            // Live mode drops history and resets errorCount; non-live drops sent messages.
            // errorCount then grows by the history count, treating 0 as 16: 0 with 10 entries
            // gives 26, and 26 with 10 gives 36.
            if (flag2) {
                j1 = 0;
                MainCanvas.errorCount = 0;
                cachedData = FriendSyncThread.friendTexts.get(s);
            } else {
                i1 = 0;
                // A short history with actionResult 1 sets debugFlagT and cellLocked, so the next
                // call goes straight to the chat screen.
                if (j1 < 16 && MainCanvas.actionResult == 1) {
                    Utils.debugFlagT = true;
                    MainCanvas.cellLocked = true;
                }
                String s5 = String.valueOf(MainCanvas.errorCount);
                if (s5 != null) {
                    int j2 = Integer.parseInt(s5);
                    if (j2 == 0)
                        j2 = 16;
                    MainCanvas.errorCount = j2 + j1;
                }
                Utils.logString(s5);
            }

            Utils.logString("sendedMessages_size");
            Utils.logInt(i1);
            Utils.logString("historyMessages_size");
            Utils.logInt(j1);
            Utils.logString("liveMode");
            Utils.logBoolean(flag2);
            // The list holds i1 sent plus j1 history items; one of the two is 0 by now.
            FormItem aitemlistviewformitem[] = new FormItem[i1 + j1];
            Utils.logString("items.length");
            Utils.logInt(aitemlistviewformitem.length);
            new StringBuffer("M").append(String.valueOf(aitemlistviewformitem.length)).toString();
            // History is read newest first, so it fills the list from the end
            for (int k1 = i1; k1 < aitemlistviewformitem.length; k1++) {
                // History fills slots from the end, so with i1 0 and 3 entries they land at 2, 1
                // and 0. Fields: 1 sender id, 2 name, 4 date, 6 text; a row is own when the sender
                // equals friendId.
                int k2 = aitemlistviewformitem.length - 1 - (k1 - i1);
                aitemlistviewformitem[k2] = new FormItem();
                String s2 = (String) cacheBuffer.next();
                Utils.logString(s2);
                Utils.splitFields15(s2, MainCanvas.menuValues);
                aitemlistviewformitem[k2].showName = true;
                String s4 = " (" + EventsMenu.formatShortDate(MainCanvas.menuValues[4]) + "):";
                aitemlistviewformitem[k2].setLabel(MainCanvas.menuValues[2]);
                aitemlistviewformitem[k2].setTimeText(s4);
                Utils.logString("currentUserMessages[1]");
                Utils.logString(MainCanvas.menuValues[1]);
                String s10 = MainCanvas.menuValues[1];
                if (MainCanvas.friendId.equals(s10))
                    aitemlistviewformitem[k2].ownMessage = true;
                else
                    aitemlistviewformitem[k2].ownMessage = false;
                String s11 = MainCanvas.menuValues[6] + " ";
                aitemlistviewformitem[k2].isMessage = true;
                aitemlistviewformitem[k2].setUserId(MainCanvas.menuValues[1]);
                aitemlistviewformitem[k2].setMaxLines(1);
                aitemlistviewformitem[k2].setNoLabel(true);
                aitemlistviewformitem[k2].setStyle(2);
                aitemlistviewformitem[k2].setSelectable(false);
                aitemlistviewformitem[k2].setWidth(MainCanvas.buttonGroup.getItemWidth());
                aitemlistviewformitem[k2].setText(s11);
                aitemlistviewformitem[k2].layout();
            }

            // friendTexts holding "t" marks this buffer as already reversed; any other value or
            // none means it is reversed now.
            boolean reverse;
            if (cachedData != null) {
                if (((String) cachedData).equals("t"))
                    reverse = false;
                else
                    reverse = true;
            } else {
                reverse = true;
            }
            // Reverse the order of the sent messages
            if (reverse && localMessagesBuffer != null) {
                // Reversal empties the buffer into a vector with take() and adds the items back
                // last first, then rewinds it for reading.
                Vector vector = new Vector(16);
                for (int l1 = 0; l1 < i1; l1++)
                    vector.addElement(localMessagesBuffer.take());
                for (int l1 = 0; l1 < i1; l1++)
                    localMessagesBuffer.add(vector.elementAt(i1 - 1 - l1));
                localMessagesBuffer.rewind();
            }
            // Sent messages follow history from slot j1. Field 1 holds either the sender id or a
            // gender letter "m" or "f", in which case the id is in field 3.
            for (int l1 = 0; l1 < i1; l1++) {
                aitemlistviewformitem[l1 + j1] = new FormItem();
                String s8 = (String) localMessagesBuffer.next();
                Utils.logString(s8);
                Utils.splitFields15(s8, MainCanvas.menuValues);
                aitemlistviewformitem[l1 + j1].showName = true;
                String s12 = " (" + EventsMenu.formatShortDate(MainCanvas.menuValues[4]) + "):";
                aitemlistviewformitem[l1 + j1].setLabel(MainCanvas.menuValues[2]);
                aitemlistviewformitem[l1 + j1].setTimeText(s12);
                Utils.logString("currentUserMessages[3] --");
                Utils.logString(MainCanvas.menuValues[1]);
                String s9, s13;
                if (!MainCanvas.menuValues[1].equals("m") && !MainCanvas.menuValues[1].equals("f")) {
                    s9 = MainCanvas.menuValues[1];
                    s13 = MainCanvas.menuValues[1];
                } else {
                    s9 = MainCanvas.menuValues[3];
                    s13 = MainCanvas.menuValues[3];
                }
                if (MainCanvas.friendId.equals(s13))
                    aitemlistviewformitem[l1 + j1].ownMessage = true;
                else
                    aitemlistviewformitem[l1 + j1].ownMessage = false;
                String s14 = MainCanvas.menuValues[6] + " ";
                aitemlistviewformitem[l1 + j1].setUserId(s9);
                aitemlistviewformitem[l1 + j1].isMessage = true;
                aitemlistviewformitem[l1 + j1].setMaxLines(1);
                aitemlistviewformitem[l1 + j1].setNoLabel(true);
                aitemlistviewformitem[l1 + j1].setStyle(2);
                aitemlistviewformitem[l1 + j1].setSelectable(false);
                aitemlistviewformitem[l1 + j1].setWidth(MainCanvas.buttonGroup.getItemWidth());
                aitemlistviewformitem[l1 + j1].setText(s14);
                aitemlistviewformitem[l1 + j1].layout();
            }

            // Storing "t" after the fill keeps the next openChat from reversing the buffer again.
            FriendSyncThread.friendTexts.put(s, "t");
            MainCanvas.buttonGroup.setAllItems(aitemlistviewformitem);
            MainCanvas.buttonGroup.setHeaderVisible(true);
            MainCanvas.buttonGroup.setScrollEnabled(true);
            String s3;
            if ((s3 = (String) FriendSyncThread.friendRecords.get(MainCanvas.birthday)) != null) {
                Utils.splitFields15(s3, MainCanvas.menuValues);
                MainCanvas.buttonGroup.leftLabel = MainCanvas.menuValues[4];
                // The gender code from field 6, or "m" without a record, picks the header icon
                // below.
                MainCanvas.genderCode = MainCanvas.menuValues[6];
                MainCanvas.buttonGroup.rightLabel = Utils.formatAgeWithGender(
                        MainCanvas.menuValues[6], MainCanvas.menuValues[7]);
                MainCanvas.buttonGroup.hintText = MainCanvas.menuValues[5];
            } else {
                MainCanvas.buttonGroup.leftLabel = MainCanvas.cityName2;
                MainCanvas.buttonGroup.rightLabel = "";
                MainCanvas.buttonGroup.hintText = "";
                MainCanvas.genderCode = "m";
            }

            MainCanvas.buttonGroup.setTitle(" ");
            Image image = Utils.setGenderAndGetIcon(MainCanvas.genderCode, MainCanvas.chatImageId);
            MainCanvas.buttonGroup.setIcon(image);
            MainCanvas.buttonGroup.setPosition(0, MainCanvas.topBar.getBarHeight()
                    + MainCanvas.buttonGroup.getHeaderHeight());
            MainCanvas.buttonGroup.showTabs = true;
            MainCanvas.buttonGroup.setSize(MainCanvas.screenHeight2, MainCanvas.canvasHeight
                    - MainCanvas.buttonGroup.getHeaderHeight() - MainCanvas.topBar.getBarHeight()
                    - MainCanvas.bottomBar.getBarHeight());
            // Command set 8, or 31 with a cached profile.
            int j3 = 8;
            if (Utils.hasCachedProfile(MainCanvas.birthday))
                j3 = 31;
            MainCanvas.commandHandler.selectCommand(j3, true, "");
            MainCanvas.commandHandler.setWidth(MainCanvas.screenHeight2);
            MainCanvas.commandHandler.setPosition(0, MainCanvas.canvasHeight
                    - MainCanvas.commandHandler.getHeight() - MainCanvas.bottomBar.getBarHeight());
            // Non-live scrolls down until the end or row j1/2 - 1, then back up two; 16 entries
            // stop at row 7. Each loop gives up after 500 steps so a list that never reports its
            // end cannot hold the call.
            if (!flag2) {
                int l2 = 0;
                while (!MainCanvas.buttonGroup.isAtEnd()) {
                    MainCanvas.buttonGroup.scrollDown();
                    if (MainCanvas.buttonGroup.getCurrentIndex() == j1 / 2 - 1) {
                        MainCanvas.buttonGroup.scrollUp();
                        MainCanvas.buttonGroup.scrollUp();
                        break;
                    }
                    if (++l2 > 500)
                        break;
                }
                MainCanvas.hasHistory = true;
            } else {
                // Live scrolls to the end, up one and to the end again; hasHistory holds when at
                // least 16 items are shown.
                int l2 = 0;
                while (!MainCanvas.buttonGroup.isAtEnd()) {
                    MainCanvas.buttonGroup.scrollDown();
                    if (++l2 > 500)
                        break;
                }
                MainCanvas.buttonGroup.scrollUp();
                int i3 = 0;
                while (!MainCanvas.buttonGroup.isAtEnd()) {
                    MainCanvas.buttonGroup.scrollDown();
                    if (++i3 > 500)
                        break;
                }
                if (16 <= MainCanvas.buttonGroup.getItemCount())
                    MainCanvas.hasHistory = true;
                else
                    MainCanvas.hasHistory = false;
            }
        }

        // Layout runs on both paths before the chat screen is shown.
        MainCanvas.buttonGroup.layout();
        if (!MainCanvas.historyPending)
            MainCanvas.showChatScreen();
    }

    /**
     * Handles a command on the people list in MainCanvas.chatScreen. Touch select and long press
     * are tried first. Otherwise the selected command decides: 2 profile, 5 friend request, 22
     * report, 13 chat, 4 message, 14 present, 25 user action. Returns true only for 2, 5, 13 and
     * for 22 on users other than "1".
     */
    public static boolean handleCommand() {
        boolean flag;
        if (flag = TouchInputHandler.handleSelect(MainCanvas.chatScreen))
            return flag;

        if (flag = TouchInputHandler.handleLongPress(MainCanvas.chatScreen))
            return flag;

        // Profile: the selected user's id, name, hint and status are copied into MainCanvas and
        // stored, the current screen and command set are kept for the return, and screen 43 shows
        // the profile.
        if (2 == MainCanvas.commandHandler.getSelectedCommand()) {
            flag = true;
            MainCanvas.returnScreenId = MainCanvas.screenId;
            MainCanvas.previousScreen = MainCanvas.screenId;
            MainCanvas.chatStart = MainCanvas.commandHandler.getCommandSet();
            MainCanvas.selectedUserId = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.birthday = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.chatText = MainCanvas.chatScreen.getSelectedName();
            MainCanvas.chatHint = MainCanvas.chatScreen.getSelectedHint();
            MainCanvas.chatInput = MainCanvas.chatScreen.getSelectedStatus();
            MainCanvas.storeSelectedUser();
            MainCanvas.screenId = 43;
            TouchInputHandler.showProfile();
        } else if (5 == MainCanvas.commandHandler.getSelectedCommand()) {
            flag = true;
            MainCanvas.previousScreen = MainCanvas.screenId;
            MainCanvas.chatStart = MainCanvas.commandHandler.getCommandSet();
            MainCanvas.selectedUserId = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.birthday = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.chatText = MainCanvas.chatScreen.getSelectedName();
            MainCanvas.chatHint = MainCanvas.chatScreen.getSelectedHint();
            MainCanvas.chatInput = MainCanvas.chatScreen.getSelectedStatus();
            MainCanvas.storeSelectedUser();
            MainCanvas.replyText = "";
            // The friend request builds its question from the name, collapses the left panel,
            // shows the confirm panel and switches to screen 31, keeping the previous screen in
            // previousMode.
            MainCanvas.questionText = MainCanvas.chatScreen.getSelectedName() + " в друзья?";
            MainCanvas.birthday = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.setFriendName(MainCanvas.chatText = MainCanvas.chatScreen.getSelectedName());
            MainCanvas.leftPanel.collapse();
            MainCanvas.leftPanel.active = true;
            MainCanvas.rightPanel.showConfirm();
            MainCanvas.rightPanel.active = true;
            MainCanvas.previousMode = MainCanvas.screenId;
            MainCanvas.screenId = 31;
        } else if (22 == MainCanvas.commandHandler.getSelectedCommand()) {
            MainCanvas.backScreen = MainCanvas.screenId;
            MainCanvas.selectedUserId = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.birthday = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.chatText = MainCanvas.chatScreen.getSelectedName();
            MainCanvas.chatHint = MainCanvas.chatScreen.getSelectedHint();
            MainCanvas.chatInput = MainCanvas.chatScreen.getSelectedStatus();
            MainCanvas.storeSelectedUser();
            // Reporting the id "1" is refused with false after the selection has been stored.
            if ("1".equals(MainCanvas.birthday))
                return false;
            flag = true;
            MainCanvas.prepareReportScreen();
            MainCanvas.leftPanel.collapse();
            MainCanvas.leftPanel.active = true;
            MainCanvas.rightPanel.showConfirm();
            MainCanvas.rightPanel.active = true;
            MainCanvas.screenId = 32;
        } else if (13 == MainCanvas.commandHandler.getSelectedCommand()) {
            flag = true;
            // Chat shows a wait message, keeps the return screen, caption and commands, resets
            // chatFields from a fixed string and fills fields 3, 4, 6 and 9 (a null status becomes
            // " "), then opens the chat on screen 19.
            EventsMenu.showWaitMessage(Utils.loadingChatText, 0);
            MainCanvas.previousScreen = MainCanvas.screenId;
            MainCanvas.chatStart = MainCanvas.commandHandler.getCommandSet();
            MainCanvas.selectedUserId = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.birthday = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.chatText = MainCanvas.chatScreen.getSelectedName();
            MainCanvas.chatHint = MainCanvas.chatScreen.getSelectedHint();
            MainCanvas.chatInput = MainCanvas.chatScreen.getSelectedStatus();
            MainCanvas.storeSelectedUser();
            MainCanvas.historyShown = false;
            MainCanvas.chatReturnScreen = MainCanvas.screenId;
            MainCanvas.chatReturnCaption = MainCanvas.commandHandler.caption;
            MainCanvas.chatReturnCommands = MainCanvas.commandHandler.getCommandSet();
            MainCanvas.leftPanel.expand();
            MainCanvas.leftPanel.active = true;
            MainCanvas.screenId = 19;
            String s = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.birthday = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.chatText = MainCanvas.chatScreen.getSelectedName();
            Utils.splitFields15("||||||||||||||||||||", MainCanvas.chatFields);
            MainCanvas.chatFields[6] = MainCanvas.chatHint;
            MainCanvas.chatFields[9] = MainCanvas.chatInput;
            if (MainCanvas.chatFields[9] == null)
                MainCanvas.chatFields[9] = " ";
            MainCanvas.chatId = s;
            MainCanvas.cityName2 = MainCanvas.chatScreen.getSelectedName();
            MainCanvas.chatUserId = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.chatImageId = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.chatFields[3] = MainCanvas.chatUserId;
            MainCanvas.chatFields[4] = MainCanvas.chatScreen.getSelectedName();
            MainCanvas.prepareChat();
            openChat(s);
        } else if (4 == MainCanvas.commandHandler.getSelectedCommand()) {
            MainCanvas.messageDraft = "";
            MainCanvas.replyAccepted = false;
            // Message opens an empty editor in mode 11 titled with the recipient's name; flag
            // stays false.
            InputScreen lb = new InputScreen(MainCanvas.appStart);
            MainCanvas.chatUserId = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.chatFields[4] = MainCanvas.chatScreen.getSelectedName();
            MainCanvas.chatFields[3] = MainCanvas.chatUserId;
            lb.setTitle("Сообщение " + MainCanvas.chatFields[4]);
            lb.setCounterVisible(true);
            lb.setPredictive(false);
            lb.setInputMode(11);
            lb.setText("");
            lb.show();
        } else if (14 == MainCanvas.commandHandler.getSelectedCommand()) {
            // Present stores the recipient id and gift title and shows the categories; flag stays
            // false.
            String s = MainCanvas.chatScreen.getSelectedName();
            MainCanvas.birthday = MainCanvas.chatScreen.getSelectedId();
            MainCanvas.giftTitle = "Подарок для " + s;
            showPresentCategories();
        } else if (25 == MainCanvas.commandHandler.getSelectedCommand()) {
            // User action stores the id and passes null to EventsMenu.handleUserAction; flag stays
            // false.
            MainCanvas.birthday = MainCanvas.chatScreen.getSelectedId();
            EventsMenu.handleUserAction(null);
        }
        return flag;
    }
}
