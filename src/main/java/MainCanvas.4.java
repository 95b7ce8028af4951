import java.util.Timer;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements Runnable
{
    public static ItemCache assets = new ItemCache();
    private static int repaintFlags = 0;
    public static AppState appState;
    private static volatile Thread gameThread = null;
    public static boolean dialogShown = false;
    public static GameSession session = null;
    public static Timer timer = null;
    public static String title = null;
    public static boolean loggedIn = false;
    public static ItemListView topList = null;
    public static String pendingText = null;
    public static int currentTab = 0;
    public static Vector imageEntries = null;
    public static ItemListView contentView = null;
    public static Image[] images = null;
    public static String[] imageNames = null;
    public static int[] imageIds;
    public static ItemListView bottomList;
    public static int menuIndex;
    public static ItemListView optionsView;
    public static ItemListView firstTabView;
    public static ItemListView secondTabView;
    public static ItemListView sendView;
    public static ItemListView thirdTabView;
    public static boolean sendPending;
    public static boolean sendActive;
    public static boolean sendQueued;
    public static boolean sendWaiting;
    public static int sendTimeout;
    public static int sendProgress;
    public static int sendTotal;
    public static boolean firstTabLocked;
    public static boolean secondTabLocked;
    public static boolean thirdTabLocked;
    public static ItemListView messageView;
    public static ItemListView serverView;
    public static ItemListView editView;
    public static boolean returnAfterSave;
    public static ItemListView historyView;
    public static ItemListView submitView;
    public static ItemListView profileView;
    public static boolean profileLoaded;
    public static boolean profileOpened;
    public static String avatarName;
    public static String avatarPath;
    public static boolean removeRequested;
    public static String profileId;
    public static String selectedKey;
    public static int subScreen;
    public static int selectedAction;
    public static String fieldData;
    private boolean accepted = false;
    private static boolean closeAllowed;
    private boolean editing = false;
    private boolean editDirty = false;
    private boolean removed = false;
    public static Integer imageKey;
    public static String imageTitle;
    public static int previousScreen;
    public static int screenId;
    public static ItemListView infoPanel;
    public static ItemListView detailPanel;
    public static int requestStage;
    public static int defaultSendCount;
    private static int sendCount;
    private static boolean sendAborted;
    public static int defaultTimeout;
    public static SoftKeyMenu dialogManager;
    private boolean showNotice = false;
    private String noticeText = "";
    public static int dialogMode;
    public static String[] fieldBuffer;
    public static ItemListView mainListView;

    // Handles the pending network results for the current screen.
    private void tick()
    {
        // Any exception ends this tick silently. Flags cleared before the throw stay cleared, so
        // that result is lost.
        try
        {
            // Screen 24 skips the asset update and polling; the screen 24 branch further down
            // still refreshes it while a session exists.
            if (screenId != 24)
            {
                assets.update();
                MessageUtils.poll();
            }
            if (screenId == 31)
            {
                if (subScreen == 61)
                {
                    // With subScreen 61, only dataReady is handled here; list and image flags are
                    // left for other screens.
                    if (SyncWorker.dataReady)
                    {
                        SyncWorker.dataReady = false;
                        // If imageEntries is null the flag is still consumed and the received data
                        // is not applied.
                        if (imageEntries != null)
                        {
                            ScreenController.fillImageList(images, imageNames, imageIds, imageEntries, SyncWorker.receivedData);
                            invalidateScreen();
                            return;
                        }
                    }
                    return;
                }
                if (SyncWorker.dataReady)
                {
                    SyncWorker.dataReady = false;
                    Image image;
                    // The image is looked up by imageKey. When it is absent the wait ends and the
                    // default screen is shown instead.
                    if ((image = (Image) SyncWorker.imageTable.get(imageKey)) != null)
                    {
                        ItemListBuilder.showImage(imageTitle, 6, image, 0, true);
                        gameThread = null;
                        invalidateScreen();
                        return;
                    }
                    gameThread = null;
                    showDefaultScreen();
                    return;
                }
                // This path mirrors the screen 25, tab 0 branch below. When no flag is set it
                // refreshes the list on every tick, whatever the device kind.
                if (subScreen == 25 && dialogMode == 16)
                {
                    if (SyncWorker.listReady)
                    {
                        SyncWorker.listReady = false;
                        if (mainListView != null)
                        {
                            mainListView.onListReady();
                            invalidateScreen();
                        }
                        return;
                    }
                    if (SyncWorker.imagesReady)
                    {
                        // Unlike listReady, imagesReady is cleared only when a view takes it. With
                        // no view the flag stays set for a later tick or screen.
                        if (mainListView != null)
                        {
                            SyncWorker.imagesReady = false;
                            mainListView.onImagesReady();
                            invalidateScreen();
                        }
                        return;
                    }
                    if (MessageUtils.getDeviceKind() == 6)
                    {
                        refreshList(true);
                        return;
                    }
                    refreshList(true);
                    return;
                }
                screenId = 31;
                return;
            }
            // Screen 49 takes no results at all; even the logged-in repaint below is skipped.
            if (screenId == 49)
            {
                return;
            }
            // Screen 67 has no return when neither flag is set, so it falls through to the checks
            // below, including the logged-in repaint.
            if (screenId == 67)
            {
                if (SyncWorker.listReady)
                {
                    SyncWorker.listReady = false;
                    if (historyView != null)
                    {
                        historyView.onListReady();
                        invalidateScreen();
                    }
                    return;
                }
                if (SyncWorker.imagesReady)
                {
                    if (historyView != null)
                    {
                        SyncWorker.imagesReady = false;
                        historyView.onImagesReady();
                        invalidateScreen();
                    }
                    return;
                }
            }
            if (screenId == 66 && SyncWorker.detailReady)
            {
                SyncWorker.detailReady = false;
                if (infoPanel != null)
                {
                    infoPanel.onDetailReady();
                    invalidateScreen();
                }
                return;
            }
            if (screenId == 60)
            {
                if (SyncWorker.contentReady)
                {
                    SyncWorker.contentReady = false;
                    if (contentView != null)
                    {
                        contentView.onContentReady();
                        invalidateScreen();
                        return;
                    }
                }
                return;
            }
            // The flag is consumed and a repaint requested even when detailPanel is null.
            if (screenId == 65 && SyncWorker.imagesReady)
            {
                SyncWorker.imagesReady = false;
                if (detailPanel != null)
                {
                    detailPanel.onImagesReady();
                }
                invalidateScreen();
                return;
            }
            if ((screenId == 61) || (screenId == 64))
            {
                if (SyncWorker.dataReady)
                {
                    SyncWorker.dataReady = false;
                    if (imageEntries != null)
                    {
                        ScreenController.fillImageList(images, imageNames, imageIds, imageEntries, SyncWorker.receivedData);
                        invalidateScreen();
                        return;
                    }
                }
                return;
            }
            // Stage 1 waits for requestDone and stage 2 keeps waiting. Any other stage stops the
            // wait on the first tick.
            if (screenId == 62)
            {
                if (requestStage == 1)
                {
                    if (SyncWorker.requestDone)
                    {
                        gameThread = null;
                        return;
                    }
                    return;
                }
                if (requestStage != 2)
                {
                    gameThread = null;
                }
                return;
            }
            // Only screens not handled above reach this. Bit 4 is ORed in, so other pending
            // repaint bits are kept.
            if (loggedIn)
            {
                repaintFlags |= 4;
                repaint();
            }
            // fieldBuffer must have at least two slots after the split. Its second field picks the
            // text: "1", "2" or "3" give 710, 711 or 712, and anything else gives 713.
            if (screenId == 69 && SyncWorker.fieldsReady)
            {
                SyncWorker.fieldsReady = false;
                gameThread = null;
                MessageUtils.splitFields(fieldData, fieldBuffer);
                String s7 = TextResources.get(713);
                if (fieldBuffer[1].equals("1"))
                {
                    s7 = TextResources.get(710);
                }
                else if (fieldBuffer[1].equals("2"))
                {
                    s7 = TextResources.get(711);
                }
                else if (fieldBuffer[1].equals("3"))
                {
                    s7 = TextResources.get(712);
                }
                // dialogMode is reset so that later dialog-mode checks, such as mode 16 on screen
                // 31, no longer match.
                dialogMode = 0;
                dialogShown = true;
                ItemListBuilder.showTextDialogNoClose(s7, 0);
                invalidateScreen();
                return;
            }
            // Screen 42 does not return here. It continues to the listReady check at the end of
            // this method.
            if (screenId == 42)
            {
                boolean changed = false;
                // messageSender is dereferenced whenever a message is pending with a body, so it
                // must be non-null then. messagePending is not cleared here.
                if (SyncWorker.messagePending && SyncWorker.messageBody != null && SyncWorker.messageSender.equals(selectedKey))
                {
                    changed = true;
                }
                if (SyncWorker.dataReady)
                {
                    SyncWorker.dataReady = false;
                    messageView.updateItems();
                    changed = true;
                }
                // Both conditions together still cause only one invalidation.
                if (changed)
                {
                    invalidateScreen();
                }
            }
            if (screenId == 51)
            {
                if (SyncWorker.listReady)
                {
                    SyncWorker.listReady = false;
                    if (serverView != null)
                    {
                        serverView.onListReady();
                        invalidateScreen();
                    }
                    return;
                }
                if (SyncWorker.imagesReady)
                {
                    if (serverView != null)
                    {
                        SyncWorker.imagesReady = false;
                        serverView.onImagesReady();
                        invalidateScreen();
                    }
                    return;
                }
                return;
            }
            // On a successful login the message view is dropped and the screen moves to the server
            // list (51).
            if (screenId == 25 && currentTab == 0 && SyncWorker.loginReply)
            {
                SyncWorker.loginReply = false;
                if (!SyncWorker.loginFailed)
                {
                    gameThread = null;
                    messageView = null;
                    ScreenBuilder.showServerList(true);
                    screenId = 51;
                    invalidateScreen();
                    return;
                }
                // A failed login shows a notice but does not return. The tick continues into the
                // screen 25, tab 0 list handling below.
                SyncWorker.loginFailed = false;
                showNotice = true;
                noticeText = TextResources.get(591);
            }
            if (screenId == 15)
            {
                if (SyncWorker.listReady)
                {
                    SyncWorker.listReady = false;
                    if (optionsView != null)
                    {
                        optionsView.onListReady();
                        invalidateScreen();
                    }
                    // A pending resetReply overrides each early return, so list, image and close
                    // results and the reset can all be handled in one tick.
                    if (!SyncWorker.resetReply)
                    {
                        return;
                    }
                }
                if (SyncWorker.imagesReady)
                {
                    if (optionsView != null)
                    {
                        SyncWorker.imagesReady = false;
                        optionsView.onImagesReady();
                        invalidateScreen();
                    }
                    if (!SyncWorker.resetReply)
                    {
                        return;
                    }
                }
                if (SyncWorker.closeReply)
                {
                    SyncWorker.closeReply = false;
                    // Closing is allowed only when the reply is neither blocked nor deferred.
                    if (!SyncWorker.closeBlocked && !SyncWorker.closeDeferred)
                    {
                        closeAllowed = true;
                    }
                    else
                    {
                        closeAllowed = false;
                    }
                    gameThread = null;
                    if (!SyncWorker.resetReply)
                    {
                        return;
                    }
                }
                if (SyncWorker.resetReply)
                {
                    SyncWorker.resetReply = false;
                    ItemListBuilder.resetScreen();
                    invalidateScreen();
                    return;
                }
                return;
            }
            if (screenId == 43)
            {
                // If accept and reject are both set, accept wins. rejectReply is not cleared on
                // this screen, and screen 19 also reads it.
                if (SyncWorker.acceptReply)
                {
                    SyncWorker.acceptReply = false;
                    accepted = true;
                    gameThread = null;
                    return;
                }
                if (!SyncWorker.rejectReply)
                {
                    return;
                }
                accepted = false;
                gameThread = null;
                return;
            }
            if (screenId == 17)
            {
                // List and image updates are held back while a submit reply is pending, so the
                // reply is handled first.
                if ((SyncWorker.listReady) && (!SyncWorker.submitReply))
                {
                    SyncWorker.listReady = false;
                    if (submitView != null)
                    {
                        submitView.onListReady();
                        invalidateScreen();
                    }
                    return;
                }
                if ((SyncWorker.imagesReady) && (!SyncWorker.submitReply))
                {
                    if (submitView != null)
                    {
                        SyncWorker.imagesReady = false;
                        submitView.onImagesReady();
                        invalidateScreen();
                    }
                    return;
                }
                if (!SyncWorker.submitReply)
                {
                    return;
                }
                // A failed or cancelled submit consumes the reply without showing a result.
                // submitFailed and submitCancelled themselves are left set.
                if (SyncWorker.submitFailed)
                {
                    SyncWorker.submitReply = false;
                    return;
                }
                if (RequestState.submitCancelled)
                {
                    SyncWorker.submitReply = false;
                    return;
                }
                if (SyncWorker.submitReply)
                {
                    SyncWorker.submitReply = false;
                    ItemListBuilder.showSubmitResult();
                    invalidateScreen();
                    return;
                }
                return;
            }
            if (screenId == 57)
            {
                if ((SyncWorker.listReady) && (!SyncWorker.deleteReply))
                {
                    SyncWorker.listReady = false;
                    if (editView != null)
                    {
                        editView.onListReady();
                        invalidateScreen();
                    }
                    return;
                }
                if ((SyncWorker.imagesReady) && (!SyncWorker.deleteReply))
                {
                    if (editView != null)
                    {
                        SyncWorker.imagesReady = false;
                        editView.onImagesReady();
                        invalidateScreen();
                    }
                    return;
                }
                // The reply is consumed and the wait ended; the screen stays on 57.
                if ((SyncWorker.deleteReply) && SyncWorker.deleteReply)
                {
                    SyncWorker.deleteReply = false;
                    gameThread = null;
                    screenId = 57;
                    return;
                }
                return;
            }
            if (screenId == 18)
            {
                if ((SyncWorker.listReady) && (!SyncWorker.saveReply))
                {
                    SyncWorker.listReady = false;
                    if (editView != null)
                    {
                        editView.onListReady();
                        invalidateScreen();
                    }
                    return;
                }
                if ((SyncWorker.imagesReady) && (!SyncWorker.saveReply))
                {
                    if (editView != null)
                    {
                        SyncWorker.imagesReady = false;
                        editView.onImagesReady();
                        invalidateScreen();
                    }
                    return;
                }
                // A failed or cancelled save ends the wait and leaves the editing state as it was.
                if (SyncWorker.saveReply)
                {
                    if (SyncWorker.saveFailed)
                    {
                        SyncWorker.saveReply = false;
                        gameThread = null;
                        return;
                    }
                    if (RequestState.saveCancelled)
                    {
                        SyncWorker.saveReply = false;
                        gameThread = null;
                        return;
                    }
                    if (SyncWorker.saveReply)
                    {
                        SyncWorker.saveReply = false;
                        gameThread = null;
                        // Only with returnAfterSave does a successful save leave editing and show
                        // the save result. Otherwise the screen is just repainted.
                        if (returnAfterSave)
                        {
                            editing = false;
                            editDirty = false;
                            ItemListBuilder.showSaveResult();
                            invalidateScreen();
                            return;
                        }
                        invalidateScreen();
                        return;
                    }
                    return;
                }
                // A delete reply seen while editing moves the screen to 57.
                if ((SyncWorker.deleteReply) && SyncWorker.deleteReply)
                {
                    SyncWorker.deleteReply = false;
                    gameThread = null;
                    screenId = 57;
                    return;
                }
                return;
            }
            // The send flow also runs whenever previousScreen is 7, whatever screenId is, as long
            // as no branch above has returned first.
            if ((screenId == 25 && currentTab == 1) || previousScreen == 7)
            {
                if (SyncWorker.listReady && !SyncWorker.sendReply)
                {
                    SyncWorker.listReady = false;
                    if (sendView != null)
                    {
                        sendView.onListReady();
                        invalidateScreen();
                    }
                    return;
                }
                if (SyncWorker.imagesReady && !SyncWorker.sendReply)
                {
                    if (sendView != null)
                    {
                        SyncWorker.imagesReady = false;
                        sendView.onImagesReady();
                        invalidateScreen();
                    }
                    return;
                }
                if (!SyncWorker.sendReply)
                {
                    return;
                }
                // An aborted send resets all send state, including the selection, progress and the
                // timeout back to defaultTimeout. sendReply is left set.
                if (sendAborted)
                {
                    sendWaiting = false;
                    sendActive = false;
                    sendPending = false;
                    if (sendView != null)
                    {
                        sendView.selectionActive = false;
                    }
                    sendProgress = 0;
                    sendTotal = 0;
                    SyncWorker.sendConfirmed = false;
                    sendTimeout = defaultTimeout;
                    gameThread = null;
                    return;
                }
                // A queued send is finished only once pendingQueue is empty. It resets the same
                // state as an abort and also sets sendFinished.
                if (sendQueued && (SyncWorker.pendingQueue.size() == 0))
                {
                    sendWaiting = false;
                    sendActive = false;
                    sendPending = false;
                    if (sendView != null)
                    {
                        sendView.selectionActive = false;
                    }
                    sendProgress = 0;
                    sendTotal = 0;
                    SyncWorker.sendConfirmed = false;
                    sendTimeout = defaultTimeout;
                    MessageUtils.sendFinished = true;
                    gameThread = null;
                    return;
                }
                boolean switched = false;
                // Coming from screen 7, the screen switches to 25, tab 1, and only that case
                // repaints here.
                if (previousScreen == 7)
                {
                    screenId = 25;
                    currentTab = 1;
                    switched = true;
                }
                // sendCount is reset to defaultSendCount each time a send reply is shown.
                sendCount = defaultSendCount;
                ItemListBuilder.showInfoList("");
                if (switched)
                {
                    invalidateScreen();
                    return;
                }
                return;
            }
            if (screenId == 14)
            {
                // One list result is passed to every tab view that exists, then the screen is
                // repainted once.
                if (SyncWorker.listReady)
                {
                    SyncWorker.listReady = false;
                    if (firstTabView != null)
                    {
                        firstTabView.onListReady();
                    }
                    if (secondTabView != null)
                    {
                        secondTabView.onListReady();
                    }
                    if (thirdTabView != null)
                    {
                        thirdTabView.onListReady();
                    }
                    invalidateScreen();
                    return;
                }
                // imagesReady is consumed only if at least one tab view exists.
                if (SyncWorker.imagesReady)
                {
                    if (firstTabView != null)
                    {
                        SyncWorker.imagesReady = false;
                        firstTabView.onImagesReady();
                    }
                    if (secondTabView != null)
                    {
                        SyncWorker.imagesReady = false;
                        secondTabView.onImagesReady();
                    }
                    if (thirdTabView != null)
                    {
                        SyncWorker.imagesReady = false;
                        thirdTabView.onImagesReady();
                    }
                    invalidateScreen();
                    return;
                }
                return;
            }
            // A remove reply is consumed even when nothing is removed. In that case removed ends
            // up false.
            if (screenId == 32)
            {
                if (SyncWorker.removeReply)
                {
                    SyncWorker.removeReply = false;
                    boolean attempted = false;
                    boolean removedEntry = false;
                    // removeRequested is cleared only for action 14; for any other action it stays
                    // set.
                    if (removeRequested && (selectedAction == 14))
                    {
                        removeRequested = false;
                        if ((currentTab == 2) && !thirdTabLocked)
                        {
                            // A locked tab is skipped, and a view with fewer than 3 items is not
                            // touched.
                            if ((thirdTabView != null) && (thirdTabView.size() >= 3))
                            {
                                // The index of row 0 is read before removeItem, because the
                                // removal can change what row 0 maps to.
                                int index = thirdTabView.getIndexAt(0);
                                boolean canAdd = ItemListBuilder.canAddItem();
                                removedEntry = thirdTabView.removeItem(0, selectedKey, canAdd);
                                attempted = true;
                                if (removedEntry)
                                {
                                    ItemListBuilder.removeItem(index, canAdd);
                                }
                            }
                        }
                        else if ((currentTab == 0) && !firstTabLocked)
                        {
                            if ((firstTabView != null) && (firstTabView.size() >= 3))
                            {
                                int index = firstTabView.getIndexAt(0);
                                boolean canAdd = ItemListBuilder.canAddItem();
                                removedEntry = firstTabView.removeItem(0, selectedKey, canAdd);
                                attempted = true;
                                if (removedEntry)
                                {
                                    ItemListBuilder.removeItem(index, canAdd);
                                }
                            }
                        }
                        else if ((currentTab == 1) && !secondTabLocked && (secondTabView != null) && (secondTabView.size() >= 3))
                        {
                            int index = secondTabView.getIndexAt(0);
                            // The second tab uses canAddPending and removeLabel rather than
                            // canAddItem and removeItem.
                            boolean canAdd = ItemListBuilder.canAddPending();
                            removedEntry = secondTabView.removeItem(0, selectedKey, canAdd);
                            attempted = true;
                            if (removedEntry)
                            {
                                ItemListBuilder.removeLabel(index, canAdd);
                            }
                        }
                    }
                    if (attempted && removedEntry)
                    {
                        removed = true;
                    }
                    else
                    {
                        removed = false;
                    }
                    gameThread = null;
                    return;
                }
                return;
            }
            if (screenId == 19)
            {
                // These checks are ordered: failure, cancellation, image loading and a cache hit
                // each end the wait before any list or image result is handled. None of them is
                // cleared here except hasCache.
                if (SyncWorker.loadFailed)
                {
                    gameThread = null;
                    return;
                }
                if (RequestState.loadCancelled)
                {
                    gameThread = null;
                    return;
                }
                if (MessageUtils.loadingImages)
                {
                    profileLoaded = true;
                    gameThread = null;
                    return;
                }
                if (MessageUtils.hasCache)
                {
                    MessageUtils.hasCache = false;
                    gameThread = null;
                    return;
                }
                // There is no return after the list or image update, so both, and the caption or
                // entry step below, can run in the same tick.
                if (SyncWorker.listReady)
                {
                    SyncWorker.listReady = false;
                    if (profileView != null)
                    {
                        profileView.onListReady();
                        invalidateScreen();
                    }
                }
                if (SyncWorker.imagesReady)
                {
                    SyncWorker.imagesReady = false;
                    if (profileView != null)
                    {
                        // The header image comes from avatarPath and avatarName, which must be set
                        // before the images arrive.
                        Image avatar = MessageUtils.getAvatarImageFor(avatarPath, avatarName);
                        profileView.setHeaderImage(avatar);
                    }
                    invalidateScreen();
                }
                // While rejectReply is set, neither the caption nor the entry is opened.
                if (!SyncWorker.rejectReply)
                {
                    if (!SyncWorker.streaming && SyncWorker.captionReady)
                    {
                        SyncWorker.captionReady = false;
                        if (profileView != null)
                        {
                            profileView.centerText = SyncWorker.caption;
                            invalidateScreen();
                            return;
                        }
                        return;
                    }
                    // When logged in and not streaming, the entry is opened only if profileOpened
                    // is false. Otherwise the screen is just repainted.
                    if (!SyncWorker.streaming && loggedIn)
                    {
                        boolean openEntry = false;
                        if (!profileOpened)
                        {
                            openEntry = true;
                        }
                        if (openEntry)
                        {
                            ScreenBuilder.openEntry(profileId);
                            invalidateScreen();
                            return;
                        }
                        invalidateScreen();
                        return;
                    }
                    // idle is sampled before openEntry runs. The repaint happens only if no
                    // request was being waited on at that moment.
                    if (SyncWorker.streaming)
                    {
                        boolean idle = false;
                        if (gameThread == null)
                        {
                            idle = true;
                        }
                        ScreenBuilder.openEntry(profileId);
                        if (idle)
                        {
                            invalidateScreen();
                        }
                        return;
                    }
                }
                return;
            }
            // These screens refresh and repaint on every tick while a session exists; they use no
            // ready flag.
            if ((screenId == 24) || (screenId == 40) || (screenId == 41))
            {
                if (session != null)
                {
                    refreshView();
                    invalidateScreen();
                    return;
                }
                return;
            }
            if (screenId == 25 && currentTab == 0)
            {
                if (SyncWorker.listReady)
                {
                    SyncWorker.listReady = false;
                    if (mainListView != null)
                    {
                        mainListView.onListReady();
                        invalidateScreen();
                    }
                    return;
                }
                if (SyncWorker.imagesReady)
                {
                    if (mainListView != null)
                    {
                        SyncWorker.imagesReady = false;
                        mainListView.onImagesReady();
                        invalidateScreen();
                    }
                    return;
                }
                if (MessageUtils.getDeviceKind() == 6)
                {
                    refreshList(true);
                    return;
                }
                refreshList(true);
                return;
            }
            if (screenId == 26)
            {
                // While logged in, screen 26 only refreshes its menu. List and image flags are
                // left untouched for a later tick.
                if (loggedIn)
                {
                    ItemListBuilder.refreshMenuState();
                    invalidateScreen();
                    return;
                }
                if (SyncWorker.listReady)
                {
                    SyncWorker.listReady = false;
                    if (topList != null)
                    {
                        topList.onListReady();
                        invalidateScreen();
                    }
                    if (bottomList != null)
                    {
                        bottomList.onListReady();
                        invalidateScreen();
                    }
                    return;
                }
                // bottomList triggers the repaint. If only topList exists, it takes the images
                // without a repaint here.
                if (SyncWorker.imagesReady)
                {
                    if (topList != null)
                    {
                        SyncWorker.imagesReady = false;
                        topList.onImagesReady();
                    }
                    if (bottomList != null)
                    {
                        SyncWorker.imagesReady = false;
                        bottomList.onImagesReady();
                        invalidateScreen();
                    }
                    return;
                }
                return;
            }
            // Only screen 42 reaches this with a list result. The dialog state is 19 when an image
            // is pending for selectedKey, and 18 otherwise.
            if (screenId != 42 || !SyncWorker.listReady)
            {
                return;
            }
            SyncWorker.listReady = false;
            if (MessageUtils.hasPendingImage(selectedKey))
            {
                dialogManager.setState(19, true, "");
            }
            else
            {
                dialogManager.setState(18, true, "");
            }
            invalidateScreen();
            return;
        }
        catch (Exception e)
        {
            return;
        }
    }

    /**
     * Number of selected entries held by SyncWorker's selection.
     */
    public static int getSelectionCount()
    {
        return SyncWorker.selection.count();
    }
}
