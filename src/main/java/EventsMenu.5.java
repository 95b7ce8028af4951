import java.util.Vector;
import javax.microedition.lcdui.Image;

//  EventsMenu – builds the list of events (the stored recent and history
//  records) and shows it in place of the current chat panel.

public final class EventsMenu
{
    /**
     * Scratch buffer for building strings.
     */
    private static StringBuffer inputStringBuffer = new StringBuffer(40);

    /**
     * Default input mode index.
     */
    public static int defaultInputMode = 2;

    /**
     * Plane index for the editor.
     */
    public static int defaultPlane = 1;

    public static Vector pendingEvents = new Vector();

/**
 * Builds a new {@link ItemListView} from the recent and history records,
 * keeps the previous panel's position where possible and makes the new
 * list the current chat panel.
 */
public static void buildEventList() {
    int chatItemCount = MainCanvas.chatPanel.getItemCount();

    ItemListView eventListView = new ItemListView();
    if (Utils.inputPanel == 2) {
        eventListView.loadLabelLikeMode = true;
        eventListView.requestMode(true);
        eventListView.parentList = true;
    }

    eventListView.setQuotingMode(20);

    FormItem[] infoItems = new FormItem[2];
    for (int k = 0; k < infoItems.length; k++) {
        infoItems[k] = new FormItem();
    }

    infoItems[0].setCaptionActive(false);
    infoItems[0].setGraphicInfo(true);
    infoItems[0].setVectorText(2978633);
    infoItems[0].setLabel(" ");
    infoItems[0].itemObjectId = true;

    infoItems[1].setCaptionActive(false);
    infoItems[1].setGraphicInfo(true);
    infoItems[1].setVectorText(2978633);
    infoItems[1].setLabel("\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u0444\u043b\u0430\u0439\u043d");
    infoItems[1].itemObjectId = true;

    for (int k = 0; k < infoItems.length; k++) {
        infoItems[k].internalAdjust(15);
    }
    infoItems[1].setLabel("\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u0444\u043b\u0430\u0439\u043d");

    eventListView.pendingModeString = "\u0421\u043e\u0431\u044b\u0442\u0438\u044f";
    eventListView.yOffset = true;
    eventListView.descendingFlag = true;
    eventListView.setVisibleHeight(MainCanvas.screenWidth);
    eventListView.setRefreshLabelPending(true);
    eventListView.setLockCounter(infoItems);

    eventListView.setMarkList(-10);
    eventListView.setBlackPeopleFlag(-10);

    String button3Text = "\u0421\u043e\u0431\u044b\u0442\u0438\u044f";

    int recentSize = FriendSyncThread.recentIds.getCount();
    int historySize = FriendSyncThread.historyRecords.getCount();

    int totalAdjust = 0;
    if (40 == historySize) {
        chatItemCount -= MainCanvas.defaultItemCount;
    }

    MainCanvas.scoreBonus += historySize;

    FormItem[] eventItems = new FormItem[recentSize + historySize];
    FriendSyncThread.recentRecords.closeStore();
    FriendSyncThread.historyRecords.closeStore();

    MainCanvas.scoreBase = recentSize;
        for (int k = recentSize - 1; k >= 0; k--)
        {
            String rec = (String) FriendSyncThread.recentRecords.readRecord();
            Utils.logString(rec);
            Utils.separateItemFields15(rec, MainCanvas.menuValues);

            eventItems[k] = new FormItem();
            eventItems[k].commonFg = true;
            eventItems[k].changeable = true;
            eventItems[k].imageFlag = true;
            eventItems[k].strikethroughFlag = true;
            eventItems[k].selectionMode = true;
            eventItems[k].viewType = 20;

            // Field 0 holds the event type

            if (MainCanvas.menuValues[0].equals("4")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.menuValues[2]);
                if (Utils.isFolderItemSelected(MainCanvas.menuValues[2], eventItems[k])) {
                    eventItems[k].viewType = 35;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.menuValues[7], MainCanvas.menuValues[2]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.menuValues[3]);
                eventItems[k].setLabel(MainCanvas.menuValues[3]);
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.menuValues[10])));
                eventItems[k].setShortLabel(MainCanvas.menuValues[1] + " ");
            }

            else if (MainCanvas.menuValues[0].equals("0")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.menuValues[1]);
                if (Utils.isFolderItemSelected(MainCanvas.menuValues[1], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.menuValues[3], MainCanvas.menuValues[1]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.menuValues[2]);
                eventItems[k].setLabel(MainCanvas.menuValues[2] + ": ");
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.menuValues[6])));
                eventItems[k].setShortLabel(MainCanvas.menuValues[5] + " ");
            }

            else if (MainCanvas.menuValues[0].equals("5")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.menuValues[1]);
                if (Utils.isFolderItemSelected(MainCanvas.menuValues[1], eventItems[k])) {
                    eventItems[k].viewType = 35;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.menuValues[3], MainCanvas.menuValues[1]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.menuValues[2]);
                eventItems[k].setLabel(MainCanvas.menuValues[2]);
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.menuValues[6])));
                eventItems[k].setShortLabel(MainCanvas.menuValues[5] + " ");
            }

            else if (MainCanvas.menuValues[0].equals("2")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.menuValues[2]);
                if (Utils.isFolderItemSelected(MainCanvas.menuValues[2], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.menuValues[7], MainCanvas.menuValues[5]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.menuValues[3]);
                eventItems[k].setLabel(MainCanvas.menuValues[3] + ": ");
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.menuValues[10])));
                eventItems[k].setShortLabel(MainCanvas.menuValues[1] + " ");
            }

            else if (MainCanvas.menuValues[0].equals("1")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.menuValues[2]);
                if (Utils.isFolderItemSelected(MainCanvas.menuValues[2], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.menuValues[7], MainCanvas.menuValues[2]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.menuValues[3]);
                eventItems[k].setLabel(MainCanvas.menuValues[3]);
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.menuValues[10])));
                eventItems[k].setShortLabel(MainCanvas.menuValues[1] + " ");
            }

            else if (MainCanvas.menuValues[0].equals("6")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.menuValues[2]);
                if (Utils.isFolderItemSelected(MainCanvas.menuValues[2], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.menuValues[7], MainCanvas.menuValues[2]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.menuValues[3]);
                eventItems[k].setLabel(MainCanvas.menuValues[3] + ": ");
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.menuValues[4])));
                eventItems[k].setShortLabel(MainCanvas.menuValues[1] + " ");
            }

            else {
                eventItems[k].setNextEventHint(" ");
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(7);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                eventItems[k].setAvatar(MainCanvas.myAvatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setLabel(" ");
                eventItems[k].setFirstEventHint(" ");
                eventItems[k].setShortLabel(" ");
            }

            totalAdjust += eventItems[k].getHeight2();
        }

        for (int k = recentSize; k < eventItems.length; k++) {
            String rec = (String) FriendSyncThread.historyRecords.readRecord();
            Utils.logString(rec);
            Utils.separateItemFields15(rec, MainCanvas.menuValues);

            eventItems[k] = new FormItem();
            eventItems[k].commonFg = true;
            eventItems[k].changeable = true;
            eventItems[k].imageFlag = true;
            eventItems[k].strikethroughFlag = true;
            eventItems[k].selectionMode = true;
            eventItems[k].viewType = 20;

            if (MainCanvas.menuValues[0].equals("4")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.menuValues[2]);
                if (Utils.isFolderItemSelected(MainCanvas.menuValues[2], eventItems[k])) {
                    eventItems[k].viewType = 35;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.menuValues[7], MainCanvas.menuValues[2]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.menuValues[3]);
                eventItems[k].setLabel(MainCanvas.menuValues[3]);
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.menuValues[10])));
                eventItems[k].setShortLabel(MainCanvas.menuValues[1] + " ");
            }

            else if (MainCanvas.menuValues[0].equals("0")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.menuValues[1]);
                if (Utils.isFolderItemSelected(MainCanvas.menuValues[1], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.menuValues[3], MainCanvas.menuValues[1]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.menuValues[2]);
                eventItems[k].setLabel(MainCanvas.menuValues[2] + ": ");
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.menuValues[6])));
                eventItems[k].setShortLabel(MainCanvas.menuValues[5] + " ");
            }

            else if (MainCanvas.menuValues[0].equals("5")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.menuValues[1]);
                if (Utils.isFolderItemSelected(MainCanvas.menuValues[1], eventItems[k])) {
                    eventItems[k].viewType = 35;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.menuValues[3], MainCanvas.menuValues[1]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.menuValues[2]);
                eventItems[k].setLabel(MainCanvas.menuValues[2]);
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.menuValues[6])));
                eventItems[k].setShortLabel(MainCanvas.menuValues[5] + " ");
            }

            else if (MainCanvas.menuValues[0].equals("2")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.menuValues[2]);
                if (Utils.isFolderItemSelected(MainCanvas.menuValues[2], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.menuValues[7], MainCanvas.menuValues[5]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.menuValues[3]);
                eventItems[k].setLabel(MainCanvas.menuValues[3] + ": ");
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.menuValues[10])));
                eventItems[k].setShortLabel(MainCanvas.menuValues[1] + " ");
            }

            else if (MainCanvas.menuValues[0].equals("1")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.menuValues[2]);
                if (Utils.isFolderItemSelected(MainCanvas.menuValues[2], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.menuValues[7], MainCanvas.menuValues[2]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.menuValues[3]);
                eventItems[k].setLabel(MainCanvas.menuValues[3]);
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.menuValues[10])));
                eventItems[k].setShortLabel(MainCanvas.menuValues[1] + " ");
            }

            else if (MainCanvas.menuValues[0].equals("6")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.menuValues[2]);
                if (Utils.isFolderItemSelected(MainCanvas.menuValues[2], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.menuValues[7], MainCanvas.menuValues[2]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.menuValues[3]);
                eventItems[k].setLabel(MainCanvas.menuValues[3] + ": ");
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.menuValues[4])));
                eventItems[k].setShortLabel(MainCanvas.menuValues[1] + " ");
            }

            else {
                eventItems[k].setNextEventHint(" ");
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(7);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                eventItems[k].setAvatar(MainCanvas.myAvatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setLabel(" ");
                eventItems[k].setFirstEventHint(" ");
                eventItems[k].setShortLabel(" ");
            }
        }
        if (eventItems.length == 0) {
            eventItems = new FormItem[1];
            eventItems[0] = new FormItem();
            eventItems[0].imageFlag = true;
            eventItems[0].strikethroughFlag = true;
            eventItems[0].selectionMode = true;
            eventItems[0].viewType = 15;
            eventItems[0].setNextEventHint("");
            eventItems[0].setGraphicInfo(true);
            eventItems[0].clearItemType(7);
            eventItems[0].setImageDrawingActive(false);
            eventItems[0].setItemWidth(eventListView.getDetailedTextWidth());
            eventItems[0].setAvatar(MainCanvas.myAvatar);
            eventItems[0].setCaptionActive(true);
            eventItems[0].setLabel(" ");
            eventItems[0].setFirstEventHint(" ");
            eventItems[0].setShortLabel(" ");
            eventListView.setRefreshLabelPending(false);
            eventListView.loadMoreFlag = true;
        } else {
            eventListView.setRefreshLabelPending(true);
            eventListView.loadMoreFlag = false;
        }
        eventListView.setStaleList(true);
        eventListView.setFacePrint(eventItems, eventItems.length);
        eventListView.setHeader(button3Text);

        eventListView.setZBufferFinalized(0, MainCanvas.topBar.getEnterTextButtonY() + eventListView.getAvailableHeight());
        eventListView.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.commandHandler.getHeight() - MainCanvas.topBar.getEnterTextButtonY() - eventListView.getAvailableHeight() - MainCanvas.bottomBar.getEnterTextButtonY());
        MainCanvas.commandHandler.configure(20, true, "");
        MainCanvas.commandHandler.setWidth(MainCanvas.screenHeight2);
        MainCanvas.commandHandler.setPosition(0, MainCanvas.canvasHeight - MainCanvas.commandHandler.getHeight() - MainCanvas.bottomBar.getEnterTextButtonY());

        if (Utils.inputPanel != 2) {
            int eventSize = eventListView.getItemCount();
            for (int k = 1; k < chatItemCount && k < eventSize; k++) {
                eventListView.advanceSelection();
            }
        } else {
            eventListView.regressSelection();
            int temp0 = MainCanvas.chatPanel.getNumberOfItems();
            int temp1 = MainCanvas.chatPanel.showImage();
            int temp2 = MainCanvas.chatPanel.getItemPosition();
            if (40 == historySize) {
                // Shift the saved position to account for the recent
                // items placed before the history.
                eventListView.setVisibleItemIndex(temp0 - MainCanvas.defaultItemCount);
                eventListView.setNativeXY(temp1 - totalAdjust);
                eventListView.advanceSelection();
            } else {
                eventListView.setVisibleItemIndex(temp0);
                eventListView.setNativeXY(temp1);
                eventListView.setScrollJustDone(temp2);
            }
        }
        MainCanvas.chatPanel = eventListView;
    }
}
