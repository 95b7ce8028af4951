import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements Runnable
{
    public static ItemCache assets = new ItemCache();
    private static String pendingValue = "";
    public static int screenHeight;
    public static int screenWidth2;
    public static int cursorIndex2 = 0;
    public static GameSession menuScreen = null;
    public static Image[] images = null;
    public static MessageMenu form = null;
    public static Button buttonOne = null;
    public static Button buttonTwo = null;
    public static Button buttonThree = null;
    public static Button buttonFour = null;
    public static Button buttonFive = null;
    public static Button buttonSix = null;
    public static String hintText = null;
    private static int tabCounter;
    public static int coinCount;
    private Vector pendingItems = new Vector();
    public static Button headerLabel;
    public static String headerText2;
    public static String guildName;
    private static String deviceId2;
    public static Image maleIcon;
    public static Image femaleIcon;
    public static String[] fieldBuffer;

    /**
     * Rebuilds all view contents from SyncWorker's lists. It returns at once while menuScreen is
     * null. Mode 5 only updates the button texts and returns without touching form. guildName,
     * form and the buttons must be set before this runs, since they are dereferenced without
     * checks.
     */
    public final void refreshView()
    {
        if (menuScreen == null) {
            return;
        }
        
        // A single 15-slot buffer is shared by every split below. Each split overwrites it, so
        // fields must be read or copied before the next split.
        if (fieldBuffer == null) {
            fieldBuffer = new String[15];
        }
        
        if (headerLabel != null) {
            headerLabel.setText(headerText2);
        }
        
        if (MessageUtils.row0x10 == 5)
        {
            if (guildName.length() > 0) {
                buttonOne.setText(guildName);
            }
            
            coinCount = countMarkedEntries();
            buttonTwo.setText(String.valueOf(StringTable.getString(383)) + String.valueOf(coinCount) + StringTable.getString(29));
            buttonThree.setText(String.valueOf(StringTable.getString(382)) + String.valueOf(SyncWorker.pageKeys.size()) + StringTable.getString(29));
            
            int mainSize = SyncWorker.mainKeys.size();
            int secondarySize = SyncWorker.secondaryKeys.size();
            String mainText = "0";
            String secondaryText = "0";
            SyncWorker.mainCount = mainSize;
            SyncWorker.secondaryCount = secondarySize;
            
            if (mainSize >= 0) {
                mainText = String.valueOf(mainSize);
            }
            if (secondarySize >= 0) {
                secondaryText = String.valueOf(secondarySize);
            }
            
            buttonSix.setFirstLabel(mainText);
            buttonSix.setSecondLabel(secondaryText);
            
            int rowCount = SyncWorker.rowStore.size();
            int rowLimit = rowCount;
            
            // rowStore sizes of 5 or less give size minus one. For example, size 4 gives 3, so the
            // branch below needs at least 3 rows, and it then reads the last one.
            if (rowLimit > 5) {
                rowLimit = 5;
            } else {
                rowLimit--;
            }
            
            if (rowLimit > 1)
            {
                String row = (String)SyncWorker.rowStore.get(rowCount - 1);
                MessageUtils.splitFieldsUpTo15(row, fieldBuffer);
                String rowName = fieldBuffer[2];
                String rowFlag = fieldBuffer[1];
                // A row flag of "0" or empty shows the plain text 384 instead of the named one.
                if (!rowFlag.equals("0") && rowFlag.length() != 0) {
                    buttonFive.setText(String.valueOf(StringTable.getString(385)) + rowName + StringTable.getString(29));
                } else {
                    buttonFive.setText(StringTable.getString(384));
                }
            }
            
            tabCounter = ScreenController.countRecentItems();
            buttonFour.setText(String.valueOf(StringTable.getString(386)) + String.valueOf(tabCounter) + StringTable.getString(29));
            return;
        }
        
        int connType = MessageUtils.getConnectionType();
        if (guildName.length() > 0) {
            buttonOne.setText(guildName);
        }
        
        Hashtable localNameMap = new Hashtable();
        int pageCount = SyncWorker.pageValues.size();
        // Screens of type 3 keep whatever caption the form already has.
        if (3 != menuScreen.getType()) {
            form.setCaption(menuScreen.getTitle());
        }
        // Focus starts from whether the page has values. It can still be turned on below once
        // fallback icons are added.
        if (pageCount > 0) {
            form.setFocused2(true);
        } else {
            form.setFocused2(false);
        }
        
        pendingItems.removeAllElements();
        form.clearIcons();
        form.clearItems();
        int k = 0;
        form.highlightLimit = 1000;
        
        // Current page entries that carry a name, newest first
        while (pageCount != 0 && form.getIconCount() < 8)
        {
            MessageUtils.splitFieldsUpTo15((String)SyncWorker.pageSources.elementAt(pageCount - 1 - k), fieldBuffer);
            // Field 2 gets its suffix from field 11 before any pass reads it.
            fieldBuffer[2] = ItemListBuilder.appendSuffix(fieldBuffer[2], fieldBuffer[11]);
            
            if (fieldBuffer[4].length() > 0)
            {
                String labelText = (String)SyncWorker.labelMap.get(fieldBuffer[3]);
                if (labelText == null) {
                    labelText = "";
                }
                
                form.addItemValue("");
                
                if (MessageUtils.isSearchAllowed())
                {
                    String s = SyncWorker.labelFor(fieldBuffer[3], fieldBuffer[4]);
                    form.addItem(s);
                }
                else
                {
                    form.addItem(fieldBuffer[4]);
                }
                
                // characters 11..16 of the timestamp text hold the time of day
                form.addRecentNote(String.valueOf(StringTable.getString(392)) + ((Timestamp)SyncWorker.pageStamps.elementAt(pageCount - 1 - k)).toString().substring(11, 16));
                
                // Mode 2 formats the age without a suffix. Every other mode uses the suffix form.
                if (MessageUtils.row0x10 != 1)
                {
                    if (MessageUtils.row0x10 == 2) {
                        MessageUtils.formatAgeNoSuffix(fieldBuffer, 6);
                    } else {
                        int displayMode = MessageUtils.row0x10;
                        MessageUtils.formatAgeSuffix(fieldBuffer, 6);
                    }
                }
                else
                {
                    MessageUtils.formatAgeSuffix(fieldBuffer, 6);
                }
                
                // Only "m" counts as male, so any other or empty gender gets the female
                // placeholder icon.
                boolean male = true;
                if (fieldBuffer[5].equals("m")) {
                    form.addRecentDetail(String.valueOf(StringTable.getString(387)) + fieldBuffer[6]);
                } else if (fieldBuffer[5].equals("f")) {
                    male = false;
                    form.addRecentDetail(String.valueOf(StringTable.getString(388)) + fieldBuffer[6]);
                } else {
                    male = false;
                    form.addRecentDetail(fieldBuffer[6]);
                }
                
                form.addRecentLabel("1");
                Image image = (Image)SyncWorker.loadImage(fieldBuffer[3]);
                
                // In load mode 4, a key with no image is queued for an update and recorded in
                // pendingLoadsB. Other modes record the key only in the local map.
                if (ScreenController.loadMode == 4)
                {
                    if (ScreenController.loadMode == 4 && image == null) {
                        SyncWorker.queueUpdate(fieldBuffer[3]);
                    }
                    SyncWorker.pendingLoadsB.put(fieldBuffer[3], "");
                }
                else
                {
                    localNameMap.put(fieldBuffer[3], "");
                }
                
                if (image != null) {
                    form.addIcon(image, labelText);
                } else if (male) {
                    form.addIcon(maleIcon, labelText);
                } else {
                    form.addIcon(femaleIcon, labelText);
                }
                
                // Exactly one key is appended for each addIcon call in every pass, so position i
                // in pendingItems belongs to icon i.
                pendingItems.addElement(SyncWorker.pageKeys.elementAt(pageCount - 1 - k));
            }
            
            k++;
            if (form.getIconCount() >= 8 || k >= pageCount) {
                break;
            }
        }
        
        // Current page entries without a name
        k = 0;
        // This pass takes the complement of the previous one, the entries with an empty field 4,
        // and fills only what is left of the 8 icon slots.
        while (pageCount != 0 && form.getIconCount() < 8)
        {
            MessageUtils.splitFieldsUpTo15((String)SyncWorker.pageSources.elementAt(pageCount - 1 - k), fieldBuffer);
            fieldBuffer[2] = ItemListBuilder.appendSuffix(fieldBuffer[2], fieldBuffer[11]);
            
            if (fieldBuffer[4].length() <= 0)
            {
                // The entry's type is an index into images and must lie within that array.
                form.addIcon(images[((Integer)SyncWorker.pageTypes.elementAt(pageCount - 1 - k)).intValue()], "2");
                form.addItem((String)SyncWorker.pageValues.elementAt(pageCount - 1 - k));
                // substring(11, 16) needs a timestamp text of at least 16 characters.
                form.addRecentNote(String.valueOf(StringTable.getString(392)) + ((Timestamp)SyncWorker.pageStamps.elementAt(pageCount - 1 - k)).toString().substring(11, 16));
                form.addRecentDetail(fieldBuffer[2]);
                form.addRecentLabel("0");
                
                String s = (String)SyncWorker.pageKeys.elementAt(pageCount - 1 - k);
                
                // A single space as item value marks an entry whose count in field 12 is above
                // zero.
                if (MessageUtils.parseCountOrRemembered(fieldBuffer[12], s) > 0) {
                    form.addItemValue(" ");
                } else {
                    form.addItemValue("");
                }
                
                pendingItems.addElement(s);
            }
            
            k++;
            if (form.getIconCount() >= 8 || k >= pageCount) {
                break;
            }
        }
        
        // Updated and key entries only fill icon slots that are still free, and only when one of
        // those lists has entries.
        if (form.getIconCount() < 8 && (SyncWorker.keyNames.size() != 0 || SyncWorker.updatedNames.size() != 0))
        {
            // From here on, highlightLimit holds how many icons came from the current page. If
            // this section does not run, it stays at 1000.
            form.highlightLimit = form.getIconCount();
            int l3 = 0;
            int maxCount = SyncWorker.updatedNames.size();
            
            if (maxCount > 8) {
                maxCount = 8;
            }
            
            while (maxCount != 0 && form.getIconCount() < 8)
            {
                MessageUtils.splitFieldsUpTo15((String)SyncWorker.updatedSources.elementAt(l3), fieldBuffer);
                fieldBuffer[2] = ItemListBuilder.appendSuffix(fieldBuffer[2], fieldBuffer[11]);
                
                // Entries already present in pageKeys were listed by the page passes above and are
                // skipped here, so no key appears twice.
                if (fieldBuffer[4].length() > 0 && !SyncWorker.pageKeys.contains(SyncWorker.updatedNames.elementAt(l3)))
                {
                    String s4 = (String)SyncWorker.labelMap.get(fieldBuffer[3]);
                    if (s4 == null) {
                        s4 = "";
                    }
                    
                    form.addItemValue("");
                    
                    if (MessageUtils.isSearchAllowed())
                    {
                        String s = SyncWorker.labelFor(fieldBuffer[3], fieldBuffer[4]);
                        form.addItem(s);
                    }
                    else
                    {
                        form.addItem(fieldBuffer[4]);
                    }
                    
                    long l1 = ((Timestamp)SyncWorker.updatedStamps.elementAt(l3)).toMillis();
                    long l2 = ((Timestamp)SyncWorker.updatedObjects.elementAt(l3)).toMillis();
                    
                    // 140000 ms is 2 min 20 s. A stamp within that span of its object time gets
                    // text 390, any later one gets 391.
                    if (l1 - l2 < 140000L) {
                        form.addRecentNote(String.valueOf(StringTable.getString(390)) + ItemListBuilder.extractTime(((Timestamp)SyncWorker.updatedStamps.elementAt(l3)).toString()));
                    } else {
                        form.addRecentNote(String.valueOf(StringTable.getString(391)) + ItemListBuilder.extractTime(((Timestamp)SyncWorker.updatedStamps.elementAt(l3)).toString()));
                    }
                    
                    boolean male = true;
                    
                    if (MessageUtils.row0x10 != 1)
                    {
                        if (MessageUtils.row0x10 == 2) {
                            MessageUtils.formatAgeNoSuffix(fieldBuffer, 6);
                        } else {
                            int j4 = MessageUtils.row0x10;
                            MessageUtils.formatAgeSuffix(fieldBuffer, 6);
                        }
                    }
                    else
                    {
                        MessageUtils.formatAgeSuffix(fieldBuffer, 6);
                    }
                    
                    if (fieldBuffer[5].equals("m")) {
                        form.addRecentDetail(String.valueOf(StringTable.getString(387)) + fieldBuffer[6]);
                    } else if (fieldBuffer[5].equals("f")) {
                        male = false;
                        form.addRecentDetail(String.valueOf(StringTable.getString(388)) + fieldBuffer[6]);
                    } else {
                        male = false;
                        form.addRecentDetail(fieldBuffer[6]);
                    }
                    
                    form.addRecentLabel("1");
                    Image image = (Image)SyncWorker.loadImage(fieldBuffer[3]);
                    
                    if (ScreenController.loadMode == 4)
                    {
                        if (ScreenController.loadMode == 4 && image == null) {
                            SyncWorker.queueUpdate(fieldBuffer[3]);
                        }
                        SyncWorker.pendingLoadsB.put(fieldBuffer[3], "");
                    }
                    else
                    {
                        localNameMap.put(fieldBuffer[3], "");
                    }
                    
                    if (image != null) {
                        form.addIcon(image, s4);
                    } else if (male) {
                        form.addIcon(maleIcon, s4);
                    } else {
                        form.addIcon(femaleIcon, s4);
                    }
                    
                    pendingItems.addElement(SyncWorker.updatedNames.elementAt(l3));
                }
                
                l3++;
                // Only the first maxCount updated entries are examined, even when some of them are
                // skipped as duplicates.
                if (form.getIconCount() >= 8 || l3 >= maxCount) {
                    break;
                }
            }
            
            // This list is walked from the last index backwards. maxCount only decides whether the
            // walk starts at all, so with 20 keys the walk can go through all of them until 8
            // icons exist or index 0 has been passed.
            l3 = SyncWorker.keyNames.size() - 1;
            maxCount = SyncWorker.keyNames.size();
            
            if (maxCount > 8) {
                maxCount = 8;
            }
            
            while (maxCount != 0 && form.getIconCount() < 8)
            {
                MessageUtils.splitFieldsUpTo15((String)SyncWorker.keySources.elementAt(l3), fieldBuffer);
                fieldBuffer[2] = ItemListBuilder.appendSuffix(fieldBuffer[2], fieldBuffer[11]);
                
                if (fieldBuffer[4].length() <= 0 && !SyncWorker.pageKeys.contains(SyncWorker.keyNames.elementAt(l3)))
                {
                    form.addIcon(images[((Integer)SyncWorker.keyTypes.elementAt(l3)).intValue()], "2");
                    form.addItem((String)SyncWorker.keyValues.elementAt(l3));
                    
                    long l1 = ((Timestamp)SyncWorker.keyStamps.elementAt(l3)).toMillis();
                    long l2 = ((Timestamp)SyncWorker.keyObjects.elementAt(l3)).toMillis();
                    
                    // This branch prints the time from keyObjects when the gap is under 140 s and
                    // from keyStamps otherwise.
                    if (l1 - l2 < 140000L) {
                        form.addRecentNote(String.valueOf(StringTable.getString(390)) + ItemListBuilder.extractTime(((Timestamp)SyncWorker.keyObjects.elementAt(l3)).toString()));
                    } else {
                        form.addRecentNote(String.valueOf(StringTable.getString(391)) + ItemListBuilder.extractTime(((Timestamp)SyncWorker.keyStamps.elementAt(l3)).toString()));
                    }
                    
                    form.addRecentDetail(fieldBuffer[2]);
                    form.addRecentLabel("0");
                    
                    String s = (String)SyncWorker.keyNames.elementAt(l3);
                    
                    if (MessageUtils.parseCountOrRemembered(fieldBuffer[12], s) > 0) {
                        form.addItemValue(" ");
                    } else {
                        form.addItemValue("");
                    }
                    
                    pendingItems.addElement(s);
                }
                
                l3--;
                if (form.getIconCount() >= 8 || l3 < 0) {
                    break;
                }
            }
            
            if (form.getIconCount() > 0) {
                form.setFocused2(true);
            }
        }
        
        form.layout();
        coinCount = countMarkedEntries();
        buttonTwo.setText(String.valueOf(StringTable.getString(393)) + String.valueOf(coinCount));
        buttonThree.setText(String.valueOf(StringTable.getString(89)) + String.valueOf(SyncWorker.pageKeys.size()));
        
        int mainSize = SyncWorker.mainKeys.size();
        int secondarySize = SyncWorker.secondaryKeys.size();
        String mainText = "0";
        String secondaryText = "0";
        SyncWorker.mainCount = mainSize;
        SyncWorker.secondaryCount = secondarySize;
        
        if (mainSize >= 0) {
            mainText = String.valueOf(mainSize);
        }
        if (secondarySize >= 0) {
            secondaryText = String.valueOf(secondarySize);
        }
        
        buttonSix.setFirstLabel(mainText);
        buttonSix.setSecondLabel(secondaryText);
        
        int rowLimit = SyncWorker.rowStore.size();
        
        // On connection type 100 the cap comes from MessageUtils.marginTop instead of 5.
        if (rowLimit > 5)
        {
            if (connType == 100) {
                if (rowLimit > MessageUtils.marginTop) {
                    rowLimit = MessageUtils.marginTop;
                }
            } else {
                rowLimit = 5;
            }
        }
        else
        {
            // For sizes of 5 or less the limit is size minus one, and the loop below starts at row
            // 1. For example, size 4 shows rows 1 and 2, while size 9 on another connection type
            // is capped at 5 and shows rows 1 to 4.
            rowLimit--;
        }
        
        // flagF2 requests a full rebuild of the subtitle rows and is cleared before the rebuild.
        // flagG2 only reloads images and texts, and otherwise only the texts are refreshed.
        if (rowLimit > 1 && MessageReader.flagF2)
        {
            MessageReader.flagF2 = false;
            form.clearSubtitles();
            String key = pendingValue;
            
            // A pendingValue of "0" or empty shows the plain text 394.
            if (!key.equals("0") && key.length() != 0) {
                buttonFive.setText(String.valueOf(StringTable.getString(395)) + key);
            } else {
                buttonFive.setText(StringTable.getString(394));
            }
            
            for (int r = 1; r < rowLimit; r++)
            {
                String rowText = (String)SyncWorker.rowStore.get(r);
                MessageUtils.splitFieldsUpTo15(rowText, fieldBuffer);
                String rowKey = fieldBuffer[0];
                // A null lookup skips the row, and every row list gets exactly one element per
                // accepted row, so those lists stay aligned.
                Settings player2 = assets.getOrEmpty(rowKey);
                
                if (player2 != null)
                {
                    String name2 = player2.getName();
                    String gender2 = player2.getGender();
                    String age2 = player2.getAge();
                    String count = player2.getAgeGroup();
                    
                    if (MessageUtils.isSearchAllowed())
                    {
                        String labelText = SyncWorker.labelFor(rowKey, name2);
                        form.rowLabels.addElement(labelText);
                    }
                    else
                    {
                        form.rowLabels.addElement(name2);
                    }
                    
                    form.rowValues.addElement(String.valueOf(count) + " " + MessageUtils.describeAgeGroup(count));
                    // fieldBuffer is reused here as scratch. Slot 4 carries the age through
                    // formatting and slot 0 receives the finished note. rowKey was copied out of
                    // slot 0 above, so this must stay after that copy.
                    fieldBuffer[4] = age2;
                    MessageUtils.formatAgeSuffix(fieldBuffer, 4);
                    
                    if (gender2.equals("m")) {
                        fieldBuffer[0] = String.valueOf(StringTable.getString(64)) + fieldBuffer[4] + StringTable.getString(29);
                    } else if (gender2.equals("f")) {
                        fieldBuffer[0] = String.valueOf(StringTable.getString(65)) + fieldBuffer[4] + StringTable.getString(29);
                    } else {
                        fieldBuffer[0] = fieldBuffer[4];
                    }
                    
                    form.rowNotes.addElement(fieldBuffer[0]);
                    Image avatar = MessageUtils.getAvatarImageFor(gender2, rowKey);
                    form.rowImages.addElement(avatar);
                    
                    String s2 = (String)SyncWorker.labelMap.get(rowKey);
                    if (s2 == null) {
                        s2 = "";
                    }
                    
                    form.rowFlags.addElement(s2);
                    form.addSubtitle(gender2);
                    form.addSubtitleValue(rowKey);
                }
            }
        }
        else if (rowLimit > 1 && MessageReader.flagG2)
        {
            MessageReader.flagG2 = false;
            form.reloadSubtitleImages();
            form.refreshSubtitleTexts();
        }
        else if (rowLimit > 1)
        {
            form.refreshSubtitleTexts();
        }
        
        int maxColumns = MessageUtils.columnCount;
        int rosterCount = SyncWorker.rosterKeys.size();
        if (rosterCount > maxColumns) {
            rosterCount = maxColumns;
        }
        
        // The roster is rebuilt when the count of shown titles differs from the capped roster
        // size, or when any title differs from the roster entry at the same index. A roster entry
        // whose settings lookup gives null is never added to titles, so the counts then differ and
        // each refresh rebuilds again.
        boolean flagChanged = false;
        if (rosterCount > 0)
        {
            int titleCount = form.titles.size();
            
            if (titleCount > rosterCount) {
                flagChanged = true;
            } else if (titleCount >= rosterCount) {
                for (int rIdx = 0; rIdx < titleCount; rIdx++)
                {
                    if (!((String)form.titles.elementAt(rIdx)).equals((String)SyncWorker.rosterKeys.elementAt(rIdx))) {
                        flagChanged = true;
                    }
                }
            } else {
                flagChanged = true;
            }
        }
        else
        {
            // With no roster entries, all title lists are emptied.
            form.clearAllLists();
        }
        
        if (flagChanged) {
            MessageReader.flagN = true;
        }
        
        // flagN forces a rebuild and is cleared first. flagO only refreshes the icons and right
        // texts, and otherwise only the right texts are refreshed.
        if (rosterCount > 0 && MessageReader.flagN)
        {
            MessageReader.flagN = false;
            form.clearAllLists();
            
            for (int rIdx = 0; rIdx < rosterCount; rIdx++)
            {
                String rosterEntry = (String)SyncWorker.rosterKeys.elementAt(rIdx);
                MessageUtils.splitFieldsUpTo15(rosterEntry, fieldBuffer);
                String entryKey = fieldBuffer[0];
                Settings player3 = assets.getOrEmpty(entryKey);
                
                if (player3 != null)
                {
                    form.titles.addElement(rosterEntry);
                    String name3 = player3.getName();
                    String gender3 = player3.getGender();
                    String age3 = player3.getAge();
                    String leftText = fieldBuffer[1];
                    
                    if (MessageUtils.isSearchAllowed())
                    {
                        String labelText2 = SyncWorker.labelFor(entryKey, name3);
                        form.titleLines.addElement(labelText2);
                    }
                    else
                    {
                        form.titleLines.addElement(name3);
                    }
                    
                    form.leftTexts.addElement(leftText);
                    String s6 = (String)SyncWorker.labelMap.get(entryKey);
                    if (s6 == null) {
                        s6 = "";
                    }
                    
                    form.leftTextColors.addElement(s6);
                    fieldBuffer[4] = age3;
                    MessageUtils.formatAgeSuffix(fieldBuffer, 4);
                    
                    if (gender3.equals("m")) {
                        fieldBuffer[0] = String.valueOf(StringTable.getString(387)) + fieldBuffer[4];
                    } else if (gender3.equals("f")) {
                        fieldBuffer[0] = String.valueOf(StringTable.getString(388)) + fieldBuffer[4];
                    } else {
                        fieldBuffer[0] = fieldBuffer[4];
                    }
                    
                    form.rightTexts.addElement(fieldBuffer[0]);
                    Image avatar = MessageUtils.getAvatarImageFor(gender3, entryKey);
                    form.titleImages.addElement(avatar);
                    form.addLeftText(gender3);
                    form.addRightText(entryKey);
                }
            }
            
            form.layoutSubtitles();
        }
        else if (rosterCount > 0 && MessageReader.flagO)
        {
            MessageReader.flagO = false;
            form.refreshLeftIcons();
            form.refreshRightTexts();
        }
        else if (rosterCount > 0)
        {
            form.refreshRightTexts();
        }
        
        // Collects the keys that got a placeholder icon because no image was loaded. It replaces
        // ScreenController.imageCache at the end of the refresh.
        Hashtable missingPlaceholders = new Hashtable();
        form.clearPrimary();
        form.primaryCount = 10000;
        
        int itemCount = SyncWorker.mainKeys.size();
        // Up to 8 primary slots, or MessageUtils.maxItems on connection type 100.
        int itemLimit = 8;
        if (connType == 100) {
            itemLimit = MessageUtils.maxItems;
        }
        
        if (itemCount > itemLimit) {
            itemCount = itemLimit;
        }
        
        if (itemCount > 0)
        {
            for (int x = 0; x < itemCount; x++)
            {
                String entryText = (String)SyncWorker.mainKeys.elementAt(x);
                MessageUtils.splitFieldsUpTo15(entryText, fieldBuffer);
                String entryKey2 = fieldBuffer[0];
                Settings player4 = assets.getOrEmpty(entryKey2);
                
                if (player4 != null)
                {
                    String name4 = player4.getName();
                    String gender4 = player4.getGender();
                    String age4 = player4.getAge();
                    String group = player4.getGroup();
                    
                    if (MessageUtils.isSearchAllowed())
                    {
                        String labelText3 = SyncWorker.labelFor(entryKey2, name4);
                        form.primaryLabels.addElement(labelText3);
                    }
                    else
                    {
                        form.primaryLabels.addElement(name4);
                    }
                    
                    form.secondaryLabels.addElement(group);
                    boolean male = true;
                    fieldBuffer[5] = age4;
                    
                    if (MessageUtils.row0x10 != 1)
                    {
                        if (MessageUtils.row0x10 == 2) {
                            MessageUtils.formatAgeNoSuffix(fieldBuffer, 5);
                        } else {
                            int maxCol4 = MessageUtils.row0x10;
                            MessageUtils.formatAgeSuffix(fieldBuffer, 5);
                        }
                    }
                    else
                    {
                        MessageUtils.formatAgeSuffix(fieldBuffer, 5);
                    }
                    
                    if (gender4.equals("m")) {
                        fieldBuffer[1] = String.valueOf(StringTable.getString(387)) + fieldBuffer[5];
                    } else if (gender4.equals("f")) {
                        male = false;
                        fieldBuffer[1] = String.valueOf(StringTable.getString(388)) + fieldBuffer[5];
                    } else {
                        male = false;
                        fieldBuffer[1] = fieldBuffer[5];
                    }
                    
                    Image image = (Image)SyncWorker.loadImage(entryKey2);
                    
                    // The primary list records its keys in pendingLoads, not in pendingLoadsB as
                    // the icon passes do.
                    if (ScreenController.loadMode == 4) {
                        SyncWorker.pendingLoads.put(entryKey2, "");
                    } else {
                        localNameMap.put(entryKey2, "");
                    }
                    
                    if (image != null) {
                        form.primaryValues.addElement(image);
                    } else {
                        missingPlaceholders.put(entryKey2, "");
                        if (male) {
                            form.primaryValues.addElement(maleIcon);
                        } else {
                            form.primaryValues.addElement(femaleIcon);
                        }
                    }
                    
                    form.secondaryValues.addElement(fieldBuffer[1]);
                }
            }
        }
        
        int j5 = itemCount;
        // primaryCount counts the mainKeys entries that were examined, including any skipped
        // because their lookup gave null. Entries appended after it come from secondaryKeys.
        form.primaryCount = itemCount;
        
        // Fill the remaining slots from the secondary list
        if (itemCount < itemLimit)
        {
            int max5 = SyncWorker.secondaryKeys.size();
            // j5 counts examined slots across both lists, null lookups included. For example, with
            // a limit of 8 and 3 main entries, at most 5 secondary entries are examined.
            for (int y = 0; y < max5 && j5 < itemLimit; y++)
            {
                j5++;
                String secondText = (String)SyncWorker.secondaryKeys.elementAt(y);
                MessageUtils.splitFieldsUpTo15(secondText, fieldBuffer);
                String sKey = fieldBuffer[0];
                Settings player5 = assets.getOrEmpty(sKey);
                
                if (player5 != null)
                {
                    String name5 = player5.getName();
                    String gender5 = player5.getGender();
                    String age5 = player5.getAge();
                    String group2 = player5.getGroup();
                    
                    if (MessageUtils.isSearchAllowed())
                    {
                        String labelText4 = SyncWorker.labelFor(sKey, name5);
                        form.primaryLabels.addElement(labelText4);
                    }
                    else
                    {
                        form.primaryLabels.addElement(name5);
                    }
                    
                    form.secondaryLabels.addElement(group2);
                    boolean male = true;
                    fieldBuffer[5] = age5;
                    
                    if (MessageUtils.row0x10 != 1)
                    {
                        if (MessageUtils.row0x10 == 2) {
                            MessageUtils.formatAgeNoSuffix(fieldBuffer, 5);
                        } else {
                            int maxCol5 = MessageUtils.row0x10;
                            MessageUtils.formatAgeSuffix(fieldBuffer, 5);
                        }
                    }
                    else
                    {
                        MessageUtils.formatAgeSuffix(fieldBuffer, 5);
                    }
                    
                    if (gender5.equals("m")) {
                        fieldBuffer[1] = String.valueOf(StringTable.getString(387)) + fieldBuffer[5];
                    } else if (gender5.equals("f")) {
                        male = false;
                        fieldBuffer[1] = String.valueOf(StringTable.getString(388)) + fieldBuffer[5];
                    } else {
                        male = false;
                        fieldBuffer[1] = fieldBuffer[5];
                    }
                    
                    Image image = (Image)SyncWorker.loadImage(sKey);
                    
                    if (ScreenController.loadMode == 4) {
                        SyncWorker.pendingLoads.put(sKey, "");
                    } else {
                        localNameMap.put(sKey, "");
                    }
                    
                    if (image != null) {
                        form.primaryValues.addElement(image);
                    } else {
                        missingPlaceholders.put(sKey, "");
                        if (male) {
                            form.primaryValues.addElement(maleIcon);
                        } else {
                            form.primaryValues.addElement(femaleIcon);
                        }
                    }
                    
                    form.secondaryValues.addElement(fieldBuffer[1]);
                }
            }
        }
        
        if (form.primaryCount == 10000) {
            form.primaryCount = 0;
        }
        
        tabCounter = ScreenController.countRecentItems();
        buttonFour.setText(String.valueOf(StringTable.getString(389)) + String.valueOf(tabCounter));
        
        int historySize = SyncWorker.historyRing.size();
        // A dirty ring always causes the rebuild below, skipping the comparison.
        boolean flag = SyncWorker.historyRing.isDirty();
        
        // Compare the ring's newest entries with the ones already shown
        if (historySize > 0 && !flag)
        {
            int oldSize = form.detailTexts.size();
            // Row budget: mode 1 gives 4, modes 2 and 4 give 2, any other mode gives 4. Connection
            // type 100 overrides it with maxHistoryItems, and it never exceeds the ring size.
            int rowsInfo = 4;
            
            if (MessageUtils.row0x10 == 1) {
                rowsInfo = 4;
            } else if (MessageUtils.row0x10 == 2) {
                rowsInfo = 2;
            } else if (MessageUtils.row0x10 == 4) {
                rowsInfo = 2;
            }
            
            int cType;
            if ((cType = MessageUtils.getConnectionType()) == 100) {
                rowsInfo = MessageUtils.maxHistoryItems;
            }
            
            if (rowsInfo > historySize) {
                rowsInfo = historySize;
            }
            
            // A rebuild is forced when the ring has shrunk below what is shown, or when more rows
            // could be shown than are shown now. Only when neither holds does the entry-by-entry
            // comparison decide.
            if (historySize < oldSize) {
                flag = true;
            } else if (rowsInfo <= oldSize) {
                SyncWorker.historyRing.rewind();
                for (int idx = 0; idx < historySize; idx++)
                {
                    String entry = (String)SyncWorker.historyRing.next();
                    // pos runs from historySize down to 1, so only the newest oldSize ring entries
                    // are compared, each against the shown text at the same distance from the end.
                    // For example, with 6 ring entries and 2 shown, ring entries 4 and 5 are
                    // checked against shown texts 0 and 1.
                    int pos = historySize - idx;
                    if (pos > 0 && pos <= oldSize)
                    {
                        pos = pos - 1;
                        int targetIdx = oldSize - 1 - pos;
                        if (targetIdx >= 0 && targetIdx < oldSize && !entry.equals((String)form.detailTexts.elementAt(targetIdx))) {
                            flag = true;
                        }
                    }
                }
            } else {
                flag = true;
            }
        }
        
        int textMax = 4;
        if (MessageUtils.row0x10 == 1) {
            textMax = 4;
        } else if (MessageUtils.row0x10 == 2) {
            textMax = 2;
        } else if (MessageUtils.row0x10 == 4) {
            textMax = 2;
        }
        
        if (connType == 100) {
            textMax = MessageUtils.maxHistoryItems;
        }
        
        if (historySize > 0 && flag)
        {
            SyncWorker.historyRing.clear();
            form.detailTexts.removeAllElements();
            
            SyncWorker.historyRing.rewind();
            for (int idx = 0; idx < historySize; idx++)
            {
                Object obj4 = SyncWorker.historyRing.next();
                // Only the newest textMax entries are kept. For example, 6 entries with textMax 2
                // keep those at idx 4 and 5.
                if (historySize - idx <= textMax) {
                    form.detailTexts.addElement(obj4);
                }
            }
            
            form.layoutKeys();
            form.reloadKeyImages();
            form.refreshKeyTexts();
        }
        else if (historySize == 0)
        {
            form.detailTexts.removeAllElements();
            SyncWorker.historyRing.clear();
        }
        else
        {
            // flagA is cleared only when the shown history is kept as it is.
            if (historySize > 0 && MessageReader.flagA) {
                MessageReader.flagA = false;
            }
            
            form.reloadKeyImages();
            form.refreshKeyTexts();
        }
        
        int noticeCount = SyncWorker.notices.size();
        if (noticeCount > 0)
        {
            // optionC forces the lines to be rebuilt once and is cleared before that. Otherwise
            // the lines are rebuilt only when matchesPrimary reports true.
            if (MessageReader.optionC)
            {
                MessageReader.optionC = false;
                form.buildLines();
            }
            else if (form.matchesPrimary(SyncWorker.notices))
            {
                form.buildLines();
            }
            else
            {
                form.refreshTitleImages();
                form.refreshTitleTexts();
            }
        }
        else
        {
            // With no notices, optionC is dropped and the titles are cleared.
            MessageReader.optionC = false;
            form.clearTitles();
        }
        
        localNameMap.put(deviceId2, "");
        form.checkRecentChanged();
        
        if (SyncWorker.showDetails) {
            form.refreshRecentTexts();
        }
        
        ScreenController.imageCache = missingPlaceholders;
        
        // The state is saved before assets.trim, which runs after every getOrEmpty lookup of this
        // refresh.
        saveGameState();
        assets.trim();
    }
}
