import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class EventsMenu {

    public static int mode = 2;

    public static int bottomRowMode = 2;
    public static int initialScroll = 0;
    public static int defaultLevel = 1;
    public static int rowOffset = 2;

    private static StringBuffer buffer = new StringBuffer(40);

    public static Vector pendingItems = new Vector();

    public static int maxHistory = 3;

    /**
	 * Отобразить в списке события
	 */
    public static void showEventsWindow() {
        int previousSize = AppState.chatPanel.getSize();
        ListView newList = new ListView();
        if (Utils.selectedIndex == 2) {
            newList.scrollMode = true;
            newList.requestScroll(true);
            newList.compactMode = true;
        }
        newList.setLastResult(20);
        ListItem[] systemItems = new ListItem[2];
        for (int i = 0; i < systemItems.length; i++) {
            systemItems[i] = new ListItem();
        }
        systemItems[0].setHasImage(false);
        systemItems[0].setFlat(true);
        systemItems[0].resetBackColor(2978633);
        systemItems[0].setText(" ");
        systemItems[0].wideFlag = true;
        systemItems[1].setHasImage(false);
        systemItems[1].setFlat(true);
        systemItems[1].resetBackColor(2978633);
        systemItems[1].setText("Друзья офлайн");
        systemItems[1].wideFlag = true;
        systemItems[0].setHeight(15);
        systemItems[1].setHeight(15);
        systemItems[1].setText("Друзья офлайн");
        newList.headerPlaceholder = "События";
        newList.highlight = true;
        newList.showHeader = true;
        newList.setWidth(AppState.screenWidth);
        newList.setEnabled(true);
        newList.setMarkers(systemItems);
        newList.setFirstMarkerIndex(-10);
        newList.setSecondMarkerIndex(-10);
        String header = "События";
        int recentCount = DataStore.newEvents.size();
        int historyCount = DataStore.oldEventQueue.size();
        if (historyCount == 0) previousSize = previousSize + 1; else if (previousSize < recentCount) previousSize = previousSize + 1;
        AppState.scoreBonus = AppState.scoreBonus + historyCount;
        ListItem[] itemsList;
        int totalCount = recentCount + historyCount;
        itemsList = new ListItem[totalCount];
        String line;
        DataStore.newEventQueue.reset();
        DataStore.oldEventQueue.reset();
        AppState.scoreBase = recentCount;
        for (int i = recentCount - 1; i >= 0; i--) {
            line = (String) DataStore.newEventQueue.next();
            Utils.logString(line);
            Utils.splitFields15(line, AppState.fields);
            itemsList[i] = new ListItem();
            itemsList[i].boldFlag = true;
            itemsList[i].enabledFlag = true;
            itemsList[i].hasSecond = true;
            itemsList[i].compact = true;
            itemsList[i].selectedFlag = true;
            itemsList[i].kind = 20;
            if (AppState.fields[0].equals("4")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(AppState.fields[2]);
                boolean flagSet = Utils.applyProfileFlag(AppState.fields[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 35;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(AppState.fields[7], AppState.fields[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(AppState.fields[3]);
                itemsList[i].setText(AppState.fields[3]);
                String dateTag = Utils.wrapInParens(formatShortDate(AppState.fields[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(AppState.fields[1]);
            } else if (AppState.fields[0].equals("0")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(AppState.fields[1]);
                boolean flagSet = Utils.applyProfileFlag(AppState.fields[1], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(AppState.fields[3], AppState.fields[1]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(AppState.fields[2]);
                itemsList[i].setText(AppState.fields[2] + ": ");
                String dateTag = Utils.wrapInParens(formatShortDate(AppState.fields[6]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(AppState.fields[5]);
            } else if (AppState.fields[0].equals("5")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(AppState.fields[1]);
                boolean flagSet = Utils.applyProfileFlag(AppState.fields[1], itemsList[i]);
                if (flagSet) itemsList[i].kind = 35;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(AppState.fields[3], AppState.fields[1]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(AppState.fields[2]);
                itemsList[i].setText(AppState.fields[2]);
                String dateTag = Utils.wrapInParens(formatShortDate(AppState.fields[6]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(AppState.fields[5]);
            } else if (AppState.fields[0].equals("2")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(AppState.fields[2]);
                boolean flagSet = Utils.applyProfileFlag(AppState.fields[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(AppState.fields[7], AppState.fields[5]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(AppState.fields[3]);
                itemsList[i].setText(AppState.fields[3] + ": ");
                String dateTag = Utils.wrapInParens(formatShortDate(AppState.fields[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(AppState.fields[1]);
            } else if (AppState.fields[0].equals("1")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(AppState.fields[2]);
                boolean flagSet = Utils.applyProfileFlag(AppState.fields[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(AppState.fields[7], AppState.fields[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(AppState.fields[3]);
                itemsList[i].setText(AppState.fields[3]);
                String dateTag = Utils.wrapInParens(formatShortDate(AppState.fields[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(AppState.fields[1]);
            } else if (AppState.fields[0].equals("6")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(AppState.fields[2]);
                boolean flagSet = Utils.applyProfileFlag(AppState.fields[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(AppState.fields[7], AppState.fields[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(AppState.fields[3]);
                itemsList[i].setText(AppState.fields[3] + ": ");
                String dateTag = Utils.wrapInParens(formatShortDate(AppState.fields[4]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(AppState.fields[1]);
            } else {
                itemsList[i].setExtraTwo(" ");
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(7);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                itemsList[i].setImage(AppState.myAvatar);
                itemsList[i].setHasImage(true);
                itemsList[i].setText(" ");
                itemsList[i].setHint(" ");
                itemsList[i].setCaption(" ");
            }
        }
        for (int i = recentCount; i < itemsList.length; i++) {
            line = (String) DataStore.oldEventQueue.next();
            Utils.logString(line);
            Utils.splitFields15(line, AppState.fields);
            itemsList[i] = new ListItem();
            itemsList[i].boldFlag = true;
            itemsList[i].enabledFlag = true;
            itemsList[i].hasSecond = true;
            itemsList[i].compact = true;
            itemsList[i].selectedFlag = true;
            itemsList[i].kind = 20;
            if (AppState.fields[0].equals("4")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(AppState.fields[2]);
                boolean flagSet = Utils.applyProfileFlag(AppState.fields[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 35;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(AppState.fields[7], AppState.fields[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(AppState.fields[3]);
                itemsList[i].setText(AppState.fields[3]);
                String dateTag = Utils.wrapInParens(formatShortDate(AppState.fields[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(AppState.fields[1]);
            } else if (AppState.fields[0].equals("0")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(AppState.fields[1]);
                boolean flagSet = Utils.applyProfileFlag(AppState.fields[1], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(AppState.fields[3], AppState.fields[1]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(AppState.fields[2]);
                itemsList[i].setText(AppState.fields[2] + ": ");
                String dateTag = Utils.wrapInParens(formatShortDate(AppState.fields[6]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(AppState.fields[5]);
            } else if (AppState.fields[0].equals("5")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(AppState.fields[1]);
                boolean flagSet = Utils.applyProfileFlag(AppState.fields[1], itemsList[i]);
                if (flagSet) itemsList[i].kind = 35;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(AppState.fields[3], AppState.fields[1]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(AppState.fields[2]);
                itemsList[i].setText(AppState.fields[2]);
                String dateTag = Utils.wrapInParens(formatShortDate(AppState.fields[6]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(AppState.fields[5]);
            } else if (AppState.fields[0].equals("2")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(AppState.fields[2]);
                boolean flagSet = Utils.applyProfileFlag(AppState.fields[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(AppState.fields[7], AppState.fields[5]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(AppState.fields[3]);
                itemsList[i].setText(AppState.fields[3] + ": ");
                String dateTag = Utils.wrapInParens(formatShortDate(AppState.fields[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(AppState.fields[1]);
            } else if (AppState.fields[0].equals("1")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(AppState.fields[2]);
                boolean flagSet = Utils.applyProfileFlag(AppState.fields[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(AppState.fields[7], AppState.fields[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(AppState.fields[3]);
                itemsList[i].setText(AppState.fields[3]);
                String dateTag = Utils.wrapInParens(formatShortDate(AppState.fields[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(AppState.fields[1]);
            } else if (AppState.fields[0].equals("6")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(AppState.fields[2]);
                boolean flagSet = Utils.applyProfileFlag(AppState.fields[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(AppState.fields[7], AppState.fields[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(AppState.fields[3]);
                itemsList[i].setText(AppState.fields[3] + ": ");
                String dateTag = Utils.wrapInParens(formatShortDate(AppState.fields[4]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(AppState.fields[1]);
            } else {
                itemsList[i].setExtraTwo(" ");
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(7);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                itemsList[i].setImage(AppState.myAvatar);
                itemsList[i].setHasImage(true);
                itemsList[i].setText(" ");
                itemsList[i].setHint(" ");
                itemsList[i].setCaption(" ");
            }
        }
        if (itemsList.length == 0) {
            itemsList = new ListItem[1];
            itemsList[0] = new ListItem();
            itemsList[0].hasSecond = true;
            itemsList[0].compact = true;
            itemsList[0].selectedFlag = true;
            itemsList[0].kind = 15;
            itemsList[0].setExtraTwo("");
            itemsList[0].setFlat(true);
            itemsList[0].setItemType(7);
            itemsList[0].removeBorder(false);
            itemsList[0].setWidth(newList.getInnerWidth());
            itemsList[0].setImage(AppState.myAvatar);
            itemsList[0].setHasImage(true);
            itemsList[0].setText(" ");
            itemsList[0].setHint(" ");
            itemsList[0].setCaption(" ");
            newList.setEnabled(false);
            newList.allChecked = true;
        } else {
            newList.setEnabled(true);
            newList.allChecked = false;
        }
        newList.setShowStatus(true);
        newList.setItemsWithCount(itemsList, itemsList.length);
        newList.setStatusText(header);
        newList.setScrollOrigin(0, AppState.topBar.getHeight() + newList.computeHeight());
        newList.setBounds(AppState.screenWidth, AppState.screenHeight - AppState.commandHandler.getTotalHeight() - AppState.topBar.getHeight() - newList.computeHeight() - AppState.bottomBar.getHeight());
        AppState.commandHandler.setup(20, true, "");
        AppState.commandHandler.setExtent(AppState.screenHeight2);
        AppState.commandHandler.setPosition(0, AppState.canvasHeight - AppState.commandHandler.getTotalHeight() - AppState.bottomBar.getHeight());
        if (Utils.selectedIndex != 2) {
            int i;
            for (i = 0; i < previousSize; i++) {
                newList.selectNext();
            }
        } else {
            newList.selectPrevious();
            int topIdx;
            int selIdx;
            int scrIdx;
            topIdx = AppState.chatPanel.getTopIndex();
            selIdx = AppState.chatPanel.getScrollPosition();
            scrIdx = AppState.chatPanel.getPixelOffset();
            newList.setTopIndex(topIdx);
            newList.setScrollPosition(selIdx);
            newList.setPixelOffset(scrIdx);
        }
        AppState.chatPanel = newList;
    }

    /**
	 * Сдвинуть выделение вверх, при необходимости подгрузив строку сверху
	 **/
    public static void fillUpRow() {
        boolean neighbourExists = false;
        if (Utils.selectedIndex == 2) {
            AppState.chatScreen.selectNext();
        } else {
            int currentSize = AppState.chatScreen.getSize();
            if (currentSize == 0) {
                Utils.logString("fillNextIntPeopleWindowUpRow");
                int limit = AppState.chatScreen.getFirstOffset();
                limit--;
                if (limit < 0) {
                    neighbourExists = false;
                } else {
                    neighbourExists = true;
                    String line = (String) DataStore.people.elementAt(limit);
                    Utils.splitFields15(line, AppState.fields);
                    ListItem nextItem = createPersonItem(line, AppState.chatScreen);
                    AppState.chatScreen.insertItemAtTop(nextItem, -1);
                }
            }
            if (!neighbourExists) {
                AppState.chatScreen.selectPrevious();
            }
        }
    }

    /**
	 * Сдвинуть выделение вниз, при необходимости подгрузив строки снизу
	 **/
    public static void updateRowsOnScroll() {
        boolean neighbourExists = false;
        if (Utils.selectedIndex == 2) {
            AppState.chatScreen.selectPrevious();
        } else {
            int limit = AppState.chatScreen.getItemCount() - rowOffset;
            if (limit == AppState.chatScreen.getSize()) {
                neighbourExists = fillBottomRow(defaultLevel);
            } else {
                neighbourExists = true;
                AppState.chatScreen.selectNext();
            }
            if (!neighbourExists) {
                AppState.chatScreen.selectNext();
            }
        }
    }

    /**
	 * Добавить в конец списка не более limit строк
	 *
	 * @param limit наибольшее число добавляемых строк
	 * @return false, если больше добавить нечего
	 **/
    private static boolean fillBottomRow(int limit) {
        Utils.logString("fillNextIntPeopleWindowBottomRow");
        int offset = AppState.chatScreen.getLastOffset();
        int limit2 = DataStore.people.size();
        Utils.logInt(offset);
        Utils.logInt(limit2);
        offset++;
        if (offset >= limit2) {
            return false;
        }
        try {
            int baseOffset = 0;
            boolean isFirst = true;
            do {
                String line = (String) DataStore.people.elementAt(offset);
                ListItem nextItem = createPersonItem(line, AppState.chatScreen);
                AppState.chatScreen.appendItem(nextItem, 1);
                baseOffset++;
                offset++;
                if (baseOffset >= limit) {
                    isFirst = false;
                }
                if (offset >= DataStore.people.size()) {
                    isFirst = false;
                }
            } while (isFirst);
            int currentSelection = AppState.chatScreen.getSize();
            int topOffset = AppState.chatScreen.getTopIndex();
            int offsetCorrection = baseOffset - 1;
            currentSelection = currentSelection - offsetCorrection;
            topOffset = topOffset - offsetCorrection;
            if (currentSelection < 0) currentSelection = 0;
            if (topOffset < 0) topOffset = 0;
            AppState.chatScreen.setSelectionAndTop(currentSelection, topOffset);
        } catch (Exception e) {
            Utils.logString(e.toString());
        }
        return true;
    }

    /**
	 * Создать элемент списка для конкретного собеседника
	 *
	 * @param line строка, содержащая данные человека
	 * @param list список, в котором будет размещён элемент
	 */
    public static ListItem createPersonItem(String line, ListView list) {
        String line2 = line;
        Utils.logString("str_pp");
        Utils.logString(line2);
        Utils.splitFields15(line2, AppState.fields);
        ListItem[] nextItem = new ListItem[1];
        nextItem[0] = new ListItem();
        nextItem[0].boldFlag = true;
        nextItem[0].hasSecond = true;
        nextItem[0].compact = true;
        nextItem[0].selectedFlag = true;
        nextItem[0].setItemType(10);
        nextItem[0].kind = 25;
        nextItem[0].tooltip = AppState.fields[11];
        boolean onlineState = Utils.applyProfileFlag(AppState.fields[1], nextItem[0]);
        if (onlineState) nextItem[0].kind = 26;
        nextItem[0].setExtraTwo(AppState.fields[1]);
        if (AppState.friendId.equals(AppState.fields[1])) nextItem[0].kind = 24;
        nextItem[0].setFlat(true);
        nextItem[0].removeBorder(false);
        nextItem[0].setWidth(list.getInnerWidth());
        Image genderIcon = Utils.setGenderAndGetIcon(AppState.fields[3], AppState.fields[1]);
        if (Config.scrollStepY == 2 && (genderIcon == AppState.maleIcon || genderIcon == AppState.femaleIcon) && !DataStore.userStatuses.containsKey(AppState.fields[1])) {
            DataStore.markMissingImage(AppState.fields[1]);
        }
        nextItem[0].setImage(genderIcon);
        nextItem[0].setHasImage(true);
        nextItem[0].setText(AppState.fields[2]);
        Utils.appendAgeYears(AppState.fields, 4);
        if (AppState.fields[3].equals("m")) {
            nextItem[0].secondText2 = "(м" + AppState.fields[4] + ")";
        } else if (AppState.fields[3].equals("f")) {
            nextItem[0].secondText2 = "(ж" + AppState.fields[4] + ")";
        } else {
            nextItem[0].secondText2 = AppState.fields[4];
        }
        nextItem[0].setCaption(AppState.fields[7]);
        nextItem[0].updateHeight();
        return nextItem[0];
    }

    /**
	 * Занести в таблицу идентификаторы не более десяти первых людей списка
	 */
    public static void fillNamesTable(Hashtable names) {
        int count;
        count = DataStore.people.size();
        if (count > 0) {
            if (count > 10) {
                count = 10;
            }
            for (int i = 0; i < count; i++) {
                Utils.splitFields15((String) DataStore.people.elementAt(i), AppState.fields);
                names.put(AppState.fields[1], "");
            }
        }
    }
}
