import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Canvas whose screen state lives entirely in static fields, so every instance reads and writes
 * the same lists, bars and flags.
 */
public final class MainCanvas extends GameCanvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    public static int screenWidth2;
    public static int viewHeight;
    public static BarView headerBar;
    public static BarView bottomBar;
    public static CanvasModel model;
    public static Image[] statusIcons = null;
    public static MenuItem[] buttons = null;
    private static int redrawCount = 0;
    public static String currentGroupName = null;
    public static String statusText = null;
    public static int screenMode = 0;
    public static boolean needsRedraw = false;
    public static int menuState;
    public static ItemListView dialogA;
    public static ItemListView dialogB;
    public static ItemListView dialogD;
    public static ItemListView dialogC;
    public static ItemListView activeOverlay;
    public static ItemListView buttonPanelB;
    public static int baseMenuId;
    public static int maxLevel;
    public static int lastIndex;
    private static int activeGeneration;
    public static Image maleIcon;
    public static DialogManager dialogManager;
    public static Image femaleIcon;
    public static Image badgeIcon;
    private static int layoutCount;
    /**
     * Row objects created once by refreshList with limitD entries and reused on every later call.
     * Any property a row may carry over from an earlier fill must be set or cleared again each
     * time.
     */
    private static MenuItem[] listItems;
    private static int limitD;
    private static boolean emptyListShown;
    public static ItemListView contentPanel;
    private static boolean showHelpText;
    /**
     * Shared scratch buffer that every splitFieldsUpTo20 call overwrites. Read the fields of one
     * source before splitting the next.
     */
    private static String[] rowFields;

    /**
     * Fills the content list from the synced entries and lays it out.
     */
    private void refreshList(boolean repaint) {
        // Nothing is built while there is no content panel or while screen mode 1 shows the other
        // lists. redrawCount therefore counts only calls that get past these checks.
        if (contentPanel == null) {
            return;
        }
        if (screenMode == 1) {
            return;
        }
        contentPanel.setMaxVisibleRows(MessageUtils.itemWidth + MessageUtils.cornerRadius);
        if (MessageUtils.scrollPosition == 2) {
            contentPanel.inlineMode = true;
            contentPanel.setCompact(true);
            contentPanel.hasSubtitle = true;
        }
        contentPanel.setLastSelection(1);
        emptyListShown = false;
        int deviceKind = MessageUtils.getDeviceKind();
        redrawCount++;
        contentPanel.setWidth(screenWidth2);
        contentPanel.setEnabled(true);
        contentPanel.subtitle = StringTable.get(573);
        // Device kind 6 also forces pageCount to 0 below, so it always takes the branch without
        // page rows.
        if (deviceKind == 6) {
            contentPanel.subtitle = StringTable.get(410);
        }
        int noSelection = 0;
        // When nothing is selected on entry, the list is scrolled down here and scrolled back up
        // near the end. A full-height list is also used in that case.
        if (-1 == contentPanel.selectionIndex()) {
            noSelection = 1;
            contentPanel.scrollDown();
        }
        int style = 17;
        if (Device.kind == 2) {
            style = 27;
        }
        buttons[0].setStyle(style);
        buttons[1].setStyle(style);

        // The row array is sized from limitD on the first fill only. Bold and small are likewise
        // decided only at creation, so a later change of scrollPosition does not restyle existing
        // rows.
        if (listItems == null) {
            listItems = new MenuItem[limitD];
            for (int iw = 0; iw < listItems.length; ++iw) {
                listItems[iw] = new MenuItem();
                listItems[iw].selectable = true;

                if (MessageUtils.scrollPosition != 2) {
                    listItems[iw].bold = true;
                    listItems[iw].small = true;
                }
                listItems[iw].compact = true;
                listItems[iw].setIndent(5);
                listItems[iw].kind = 12;
                listItems[iw].setWidthLimit(contentPanel.getInnerWidth());
            }
        }
        StringTable.get(570);
        // The page vectors (keys, sources, flags, stamps, values, icon indexes) are read with the
        // same index, so they must stay the same length and order.
        int pageCount = SyncWorker.pageValues.size();
        if (deviceKind == 6) {
            pageCount = 0;
        }
        String header;
        int itemCount;
        if (pageCount != 0) {
            header = StringTable.get(570);
            contentPanel.setIconItems(buttons);

            contentPanel.setFirstSpecialRow(-10);
            contentPanel.setSecondSpecialRow(-10);

            // pageKeyCount marks where rows from the updated and key lists start. Example: 4 page
            // rows put the first extra row in slot 4.
            int pageKeyCount = SyncWorker.pageKeys.size();
            int totalPages = SyncWorker.pageKeys.size();
            itemCount = totalPages;
            int lastPage = totalPages - 1;
            int topIndex = 0;
            int noFlagged = 1;
            // topIndex becomes the highest slot for field-4 rows. Example: 3 entries flagged "t"
            // give topIndex 2, and the first matching source fills slot 2, then 1, then 0. The
            // slots stay in range only while the number of such rows does not exceed the flagged
            // count.
            for (int flagIndex = 0; flagIndex < totalPages; ++flagIndex) {
                if (SyncWorker.pageFlags.elementAt(flagIndex).equals("t")) {
                    topIndex++;
                }
            }
            if (topIndex > 0) {
                noFlagged = 0;
                topIndex--;
            }

            int placed = 0;
            int sourceIndex = 0;
            // This loop is skipped when no entry is flagged, and placed then stays 0 for the plain
            // rows.
            while (noFlagged == 0 && placed <= lastPage) {
                MessageUtils.splitFieldsUpTo20((String) SyncWorker.pageSources.elementAt(sourceIndex), rowFields);
                if (rowFields[4].length() > 0) {
                    listItems[topIndex - placed].kind = 1;
                    listItems[topIndex - placed].setName((String) SyncWorker.pageKeys.elementAt(sourceIndex));
                    listItems[topIndex - placed].setKey(rowFields[3]);
                    if (MessageUtils.applyVisibility(rowFields[3], listItems[topIndex - placed])) {
                        listItems[topIndex - placed].kind = 2;
                    }
                    listItems[topIndex - placed].setWidthLimit(contentPanel.getInnerWidth());
                    listItems[topIndex - placed].setSpacing(1);

                    listItems[topIndex - placed].setValue(rowFields[4]);

                    String note = ItemListBuilder.formatNumbered(rowFields[2]);
                    listItems[topIndex - placed].setDescription(StringTable.get(449) + ItemListBuilder.extractTime(((Timestamp) SyncWorker.pageStamps.elementAt(sourceIndex)).toString()));

                    listItems[topIndex - placed].setStyle(29);
                    listItems[topIndex - placed].setSelectable(false);
                    // Help is cleared unless field 9 is non-empty and showHelpText is set. This
                    // keeps a reused row from showing an earlier entry's help.
                    if (rowFields[9].length() > 0) {
                        if (showHelpText) {
                            listItems[topIndex - placed].setHelp(rowFields[9]);
                        } else {
                            listItems[topIndex - placed].setHelp(null);
                        }
                    } else {
                        listItems[topIndex - placed].setHelp(null);
                    }

                    // Called before field 6 is read into the sub-label.
                    MessageUtils.formatAgeSuffix(rowFields, 6);
                    boolean male = true;
                    if (rowFields[5].equals("m")) {
                        listItems[topIndex - placed].subLabel = StringTable.get(64) + rowFields[6] + StringTable.get(29);
                    } else if (rowFields[5].equals("f")) {
                        male = false;
                        listItems[topIndex - placed].subLabel = StringTable.get(65) + rowFields[6] + StringTable.get(29);
                    } else {
                        // Any value other than "m" or "f" shows field 6 alone and falls back to
                        // the female icon, not the male one.
                        male = false;
                        listItems[topIndex - placed].subLabel = rowFields[6];
                    }

                    Image image;
                    if ((image = (Image) SyncWorker.loadImage((Object) rowFields[3])) != null) listItems[topIndex - placed].setImage(image);
                    else if (male) {
                        listItems[topIndex - placed].setImage(maleIcon);
                    } else {
                        listItems[topIndex - placed].setImage(femaleIcon);
                    }

                    listItems[topIndex - placed].setNote(note);
                    listItems[topIndex - placed].setVisible(true);
                    placed++;
                }
                // Stops once every page slot is filled or every source has been looked at,
                // whichever comes first.
                if (placed > lastPage || ++sourceIndex > lastPage) {
                    break;
                }
            }

            int plainIndex = 0;
            // Both arms put the first plain row in slot lastPage and fill downwards. Example: 5
            // pages (lastPage 4) with 2 field-4 rows in slots 1 and 0 give plain rows in slots 4,
            // 3 and 2.
            int baseIndex = (placed == 0) ? lastPage : (lastPage + placed);
            // Scans the sources again from index 0, taking only rows whose field 4 is empty, and
            // continues the placed count from the first loop.
            while (placed <= lastPage) {
                MessageUtils.splitFieldsUpTo20((String) SyncWorker.pageSources.elementAt(plainIndex), rowFields);
                if (rowFields[4].length() <= 0) {
                    listItems[baseIndex - placed].kind = 41;
                    String name = (String) SyncWorker.pageKeys.elementAt(plainIndex);
                    if (MessageUtils.parseCountOrRemembered(rowFields[12], name) > 0) {
                        listItems[baseIndex - placed].setBadge(badgeIcon);
                    }
                    listItems[baseIndex - placed].setName(name);
                    listItems[baseIndex - placed].setKey(rowFields[3]);
                    listItems[baseIndex - placed].setTitle(((Timestamp) SyncWorker.pageStamps.elementAt(plainIndex)).toString());
                    listItems[baseIndex - placed].setCaption(rowFields[2]);
                    listItems[baseIndex - placed].setWidthLimit(contentPanel.getInnerWidth());
                    listItems[baseIndex - placed].setSpacing(1);
                    // The stored icon index must lie within statusIcons.
                    listItems[baseIndex - placed].setImage(statusIcons[((Integer) SyncWorker.pageIconIndexes.elementAt(plainIndex)).intValue()]);
                    listItems[baseIndex - placed].setValue((String) SyncWorker.pageValues.elementAt(plainIndex));
                    String label = ItemListBuilder.formatLabel(rowFields[2], rowFields[11]);

                    listItems[baseIndex - placed].groupName = currentGroupName;

                    listItems[baseIndex - placed].setDescription(StringTable.get(449) + ItemListBuilder.extractTime(((Timestamp) SyncWorker.pageStamps.elementAt(plainIndex)).toString()));
                    listItems[baseIndex - placed].setStyle(29);
                    // The sub-label is cleared because a reused row may still hold one from a
                    // field-4 entry.
                    listItems[baseIndex - placed].subLabel = null;
                    listItems[baseIndex - placed].setSelectable(false);
                    listItems[baseIndex - placed].setNote(label);
                    listItems[baseIndex - placed].setVisible(true);
                    placed++;
                }

                if (placed > lastPage || ++plainIndex > lastPage) {
                    break;
                }

            }

            int slot = pageKeyCount;
            // Appends updated names that are not already page rows, starting right after the page
            // rows and never past limitD.
            for (int index = 0; index < SyncWorker.updatedNames.size() && slot < limitD; ++index) {
                if (!SyncWorker.pageKeys.contains(SyncWorker.updatedNames.elementAt(index))) {
                    String name = (String) SyncWorker.updatedNames.elementAt(index);
                    listItems[slot].setName(name);
                    listItems[slot].setWidthLimit(contentPanel.getInnerWidth());
                    listItems[slot].setSpacing(1);
                    MessageUtils.splitFieldsUpTo20((String) SyncWorker.updatedSources.elementAt(index), rowFields);
                    String note;
                    if (rowFields[4].length() > 0) {
                        listItems[slot].kind = 1;
                        if (MessageUtils.applyVisibility(rowFields[3], listItems[slot])) {
                            listItems[slot].kind = 2;
                        }
                        listItems[slot].setValue(rowFields[4]);

                        boolean male = true;
                        MessageUtils.formatAgeSuffix(rowFields, 6);
                        if (rowFields[5].equals("m")) {
                            listItems[slot].subLabel = StringTable.get(64) + rowFields[6] + StringTable.get(29);
                        } else if (rowFields[5].equals("f")) {
                            male = false;
                            listItems[slot].subLabel = StringTable.get(65) + rowFields[6] + StringTable.get(29);
                        } else {
                            male = false;
                            listItems[slot].subLabel = rowFields[6];
                        }

                        Image image;
                        if ((image = (Image) SyncWorker.loadImage((Object) rowFields[3])) != null) listItems[slot].setImage(image);
                        else if (male) {
                            listItems[slot].setImage(maleIcon);
                        } else {
                            listItems[slot].setImage(femaleIcon);
                        }
                        note = ItemListBuilder.formatNumbered(rowFields[2]);
                    } else {
                        listItems[slot].kind = 42;
                        if (MessageUtils.parseCountOrRemembered(rowFields[12], name) > 0) {
                            listItems[slot].setBadge(badgeIcon);
                        }
                        listItems[slot].setImage(statusIcons[((Integer) SyncWorker.updatedIconIndexes.elementAt(index)).intValue()]);
                        listItems[slot].setValue((String) SyncWorker.updatedValues.elementAt(index));
                        listItems[slot].subLabel = null;
                        listItems[slot].setCaption(rowFields[2]);
                        note = ItemListBuilder.formatLabel(rowFields[2], rowFields[11]);

                        listItems[slot].groupName = currentGroupName;
                    }
                    listItems[slot].setKey(rowFields[3]);

                    Timestamp start = (Timestamp) SyncWorker.updatedObjects.elementAt(index);
                    String range = ItemListBuilder.formatDateRange(start, (Timestamp) SyncWorker.updatedStamps.elementAt(index));
                    listItems[slot].setDescription(range);
                    listItems[slot].setTitle(start.toString());
                    listItems[slot].setStyle(29);
                    listItems[slot].setSelectable(false);

                    if (rowFields[9].length() > 0) {
                        if (showHelpText) {
                            listItems[slot].setHelp(rowFields[9]);
                        } else {
                            listItems[slot].setHelp(null);
                        }
                    } else {
                        listItems[slot].setHelp(null);
                    }

                    listItems[slot].setNote(note);
                    listItems[slot].setVisible(true);

                    slot++;
                    itemCount++;

                    if (slot >= limitD) {
                        break;
                    }

                }
            }

            // Walks the key list from its last entry to its first. Only entries whose field 4 is
            // empty and whose name is not a page row are added.
            for (int index = SyncWorker.keyNames.size() - 1; index >= 0 && slot < limitD; --index) {
                if (!SyncWorker.pageKeys.contains(SyncWorker.keyNames.elementAt(index))) {
                    MessageUtils.splitFieldsUpTo20((String) SyncWorker.keySources.elementAt(index), rowFields);
                    if (rowFields[4].length() == 0) {
                        String name = (String) SyncWorker.keyNames.elementAt(index);
                        listItems[slot].setName(name);
                        listItems[slot].setKey(rowFields[3]);
                        listItems[slot].setCaption(rowFields[2]);
                        listItems[slot].setWidthLimit(contentPanel.getInnerWidth());
                        listItems[slot].setSpacing(1);
                        listItems[slot].kind = 42;
                        if (MessageUtils.parseCountOrRemembered(rowFields[12], name) > 0) {
                            listItems[slot].setBadge(badgeIcon);
                        }
                        listItems[slot].subLabel = null;
                        listItems[slot].setImage(statusIcons[((Integer) SyncWorker.keyIconIndexes.elementAt(index)).intValue()]);
                        listItems[slot].setValue((String) SyncWorker.keyValues.elementAt(index));
                        String label = ItemListBuilder.formatLabel(rowFields[2], rowFields[11]);
                        Timestamp start = (Timestamp) SyncWorker.keyObjects.elementAt(index);
                        String range = ItemListBuilder.formatDateRange(start, (Timestamp) SyncWorker.keyStamps.elementAt(index));
                        listItems[slot].setDescription(range);
                        listItems[slot].setTitle(start.toString());
                        listItems[slot].groupName = currentGroupName;
                        listItems[slot].setStyle(29);
                        listItems[slot].setSelectable(false);

                        if (rowFields[9].length() > 0) {
                            if (showHelpText) {
                                listItems[slot].setHelp(rowFields[9]);
                            } else {
                                listItems[slot].setHelp(null);
                            }
                        } else {
                            listItems[slot].setHelp(null);
                        }

                        listItems[slot].setNote(label);
                        listItems[slot].setVisible(true);

                        ++slot;

                        if (slot >= limitD) {
                            break;
                        }
                        ++itemCount;
                    }
                }
            }
            // Marks the first extra row only when at least one row was appended after the page
            // rows.
            if (itemCount > pageKeyCount) {
                contentPanel.setSecondSpecialRow(pageKeyCount);
            }

        } else {
            header = StringTable.get(411);
            if (deviceKind == 6) {
                header = StringTable.get(410);
            }
            contentPanel.setIconItems(buttons);
            // With no key values and no updated names, a single disabled placeholder row replaces
            // the list. This needs limitD to be at least 1.
            if (SyncWorker.keyValues.size() == 0 && SyncWorker.updatedNames.size() == 0) {
                header = StringTable.get(412);

                listItems[0].setStyle(29);
                listItems[0].setName("");
                listItems[0].setKey("");
                listItems[0].setValue(StringTable.get(413));
                listItems[0].setDescription(" ");
                listItems[0].kind = 12;

                // Disabling the panel here also keeps layoutCount at 0 below, so the next fill
                // still passes true to setState.
                contentPanel.setEnabled(false);

                itemCount = 1;
                emptyListShown = true;
            } else {
                contentPanel.setEnabled(true);

                itemCount = 0;

                contentPanel.setFirstSpecialRow(-10);
                contentPanel.setSecondSpecialRow(0);

                int updatedCount = SyncWorker.updatedNames.size();
                boolean more = true;
                int updatedIndex = 0;
                // Updated names come first, in their stored order, until they run out or limitD
                // rows are filled. Unlike the page branch, no names are excluded here.
                while (updatedCount != 0) {
                    String name = (String) SyncWorker.updatedNames.elementAt(updatedIndex);
                    listItems[updatedIndex].setName(name);
                    listItems[updatedIndex].setWidthLimit(contentPanel.getInnerWidth());
                    listItems[updatedIndex].setSpacing(1);
                    String note;
                    MessageUtils.splitFieldsUpTo20((String) SyncWorker.updatedSources.elementAt(updatedIndex), rowFields);
                    if (rowFields[4].length() > 0) {
                        listItems[updatedIndex].kind = 1;
                        if (MessageUtils.applyVisibility(rowFields[3], listItems[updatedIndex])) {
                            listItems[updatedIndex].kind = 2;
                        }

                        listItems[updatedIndex].setValue(rowFields[4]);

                        boolean male = true;
                        MessageUtils.formatAgeSuffix(rowFields, 6);

                        if (rowFields[5].equals("m")) {
                            listItems[updatedIndex].subLabel = StringTable.get(64) + rowFields[6] + StringTable.get(29);
                        } else if (rowFields[5].equals("f")) {
                            male = false;
                            listItems[updatedIndex].subLabel = StringTable.get(65) + rowFields[6] + StringTable.get(29);
                        } else {
                            male = false;
                            listItems[updatedIndex].subLabel = rowFields[6];
                        }

                        Image image;
                        if ((image = (Image) SyncWorker.loadImage((Object) rowFields[3])) != null) listItems[updatedIndex].setImage(image);
                        else if (male) {
                            listItems[updatedIndex].setImage(maleIcon);
                        } else {
                            listItems[updatedIndex].setImage(femaleIcon);
                        }

                        note = ItemListBuilder.formatNumbered(rowFields[2]);

                    } else {
                        listItems[updatedIndex].kind = 42;
                        if (MessageUtils.parseCountOrRemembered(rowFields[12], name) > 0) {
                            listItems[updatedIndex].setBadge(badgeIcon);
                        }
                        listItems[updatedIndex].setImage(statusIcons[((Integer) SyncWorker.updatedIconIndexes.elementAt(updatedIndex)).intValue()]);
                        listItems[updatedIndex].setValue((String) SyncWorker.updatedValues.elementAt(updatedIndex));
                        listItems[updatedIndex].subLabel = null;
                        listItems[updatedIndex].setCaption(rowFields[2]);
                        note = ItemListBuilder.formatLabel(rowFields[2], rowFields[11]);

                        listItems[updatedIndex].groupName = currentGroupName;
                    }
                    listItems[updatedIndex].setKey(rowFields[3]);

                    Timestamp start = (Timestamp) SyncWorker.updatedObjects.elementAt(updatedIndex);
                    String range = ItemListBuilder.formatDateRange(start, (Timestamp) SyncWorker.updatedStamps.elementAt(updatedIndex));
                    listItems[updatedIndex].setDescription(range);
                    listItems[updatedIndex].setTitle(start.toString());
                    listItems[updatedIndex].setStyle(29);
                    listItems[updatedIndex].setSelectable(false);

                    if (rowFields[9].length() > 0) {
                        if (showHelpText) {
                            listItems[updatedIndex].setHelp(rowFields[9]);
                        } else {
                            listItems[updatedIndex].setHelp(null);
                        }
                    } else {
                        listItems[updatedIndex].setHelp(null);
                    }

                    listItems[updatedIndex].setNote(note);
                    listItems[updatedIndex].setVisible(true);

                    updatedIndex++;
                    ++itemCount;

                    if (updatedIndex >= updatedCount) {
                        more = false;
                    }

                    if (itemCount >= limitD) {
                        more = false;
                    }

                    if (!more) {
                        break;
                    }
                }

                int keyCount = SyncWorker.keyNames.size();
                int keyIndex = keyCount - 1;
                boolean moreKeys = true;
                // Key rows continue in the slot after the last updated row.
                int slot = itemCount;
                while (true) {
                    if (itemCount >= limitD) {
                        break;
                    }
                    if (keyCount == 0) {
                        break;
                    }

                    // Names already listed from the updated list are skipped, but keyIndex still
                    // moves on.
                    if (!SyncWorker.updatedNames.contains(SyncWorker.keyNames.elementAt(keyIndex))) {
                        String name = (String) SyncWorker.keyNames.elementAt(keyIndex);
                        listItems[slot].setName(name);
                        listItems[slot].setWidthLimit(contentPanel.getInnerWidth());
                        listItems[slot].setSpacing(1);

                        MessageUtils.splitFieldsUpTo20((String) SyncWorker.keySources.elementAt(keyIndex), rowFields);
                        String note;
                        if (rowFields[4].length() > 0) {
                            listItems[slot].kind = 1;

                            if (MessageUtils.applyVisibility(rowFields[3], listItems[slot])) {
                                listItems[slot].kind = 2;
                            }
                            listItems[slot].setValue(rowFields[4]);

                            boolean male = true;
                            MessageUtils.formatAgeSuffix(rowFields, 6);
                            if (rowFields[5].equals("m")) {
                                listItems[slot].subLabel = StringTable.get(64) + rowFields[6] + StringTable.get(29);
                            } else if (rowFields[5].equals("f")) {
                                male = false;
                                listItems[slot].subLabel = StringTable.get(65) + rowFields[6] + StringTable.get(29);
                            } else {
                                male = false;
                                listItems[slot].subLabel = rowFields[6];
                            }

                            Image image;
                            if ((image = (Image) SyncWorker.loadImage((Object) rowFields[3])) != null) listItems[slot].setImage(image);
                            else if (male) {
                                listItems[slot].setImage(maleIcon);
                            } else {
                                listItems[slot].setImage(femaleIcon);
                            }

                            note = ItemListBuilder.formatNumbered(rowFields[2]);
                        } else {
                            listItems[slot].kind = 42;
                            if (MessageUtils.parseCountOrRemembered(rowFields[12], name) > 0) {
                                listItems[slot].setBadge(badgeIcon);
                            }
                            listItems[slot].setImage(statusIcons[((Integer) SyncWorker.keyIconIndexes.elementAt(keyIndex)).intValue()]);
                            listItems[slot].setValue((String) SyncWorker.keyValues.elementAt(keyIndex));
                            listItems[slot].subLabel = null;
                            listItems[slot].setCaption(rowFields[2]);
                            note = ItemListBuilder.formatLabel(rowFields[2], rowFields[11]);

                            listItems[slot].groupName = currentGroupName;
                        }
                        listItems[slot].setKey(rowFields[3]);

                        Timestamp start = (Timestamp) SyncWorker.keyObjects.elementAt(keyIndex);
                        String range = ItemListBuilder.formatDateRange(start, (Timestamp) SyncWorker.keyStamps.elementAt(keyIndex));
                        listItems[slot].setDescription(range);
                        listItems[slot].setTitle(start.toString());
                        listItems[slot].setStyle(29);
                        listItems[slot].setSelectable(false);

                        if (rowFields[9].length() > 0) {
                            if (showHelpText) {
                                listItems[slot].setHelp(rowFields[9]);
                            } else {
                                listItems[slot].setHelp(null);
                            }
                        } else {
                            listItems[slot].setHelp(null);
                        }

                        listItems[slot].setNote(note);
                        listItems[slot].setVisible(true);
                        slot++;

                        ++itemCount;
                        if (itemCount >= limitD) {
                            moreKeys = false;
                        }
                    }
                    // The key list is read newest last, so it is walked from its end down to index
                    // 0.
                    --keyIndex;

                    if (keyIndex < 0) {
                        moreKeys = false;
                    }

                    if (!moreKeys) {
                        break;
                    }
                }
            }
        }

        dialogManager.setPanelWidth(screenWidth2);
        // The dialog bar sits directly above the bottom bar. Example: viewHeight 320, panel height
        // 40 and bottom bar 22 put its top at 258.
        dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.measure());
        contentPanel.wrapAround = true;
        contentPanel.setHeaderText(header);

        contentPanel.allowNone = false;
        contentPanel.setShowHeader(true);

        // The list starts one row height below the header bar.
        contentPanel.setTop(0, headerBar.measure() + contentPanel.computeRowHeight());
        contentPanel.setWidth(screenWidth2);

        // With no selection on entry the list runs down to the bottom bar. Otherwise it stops
        // above the dialog bar. Example: screenHeight 320, header 20, row 18, bottom 22 and dialog
        // 40 give 260 or 220.
        if (noSelection != 0) contentPanel.setHeight(screenHeight - headerBar.measure() - contentPanel.computeRowHeight() - bottomBar.measure());
        else contentPanel.setHeight(screenHeight - dialogManager.getPanelHeight() - headerBar.measure() - contentPanel.computeRowHeight() - bottomBar.measure());

        contentPanel.setItemsCount(listItems, itemCount);
        contentPanel.setItemCount(itemCount);

        // Only the first fill with an enabled panel passes true to setState. Later fills pass
        // false.
        if (layoutCount == 0) {
            if (contentPanel.isEnabled()) {
                layoutCount++;
            }
            dialogManager.targetName = contentPanel.getSelectedSubtitle();
            dialogManager.setState(contentPanel.getSelectedType(), true, "");
        } else {
            dialogManager.targetName = contentPanel.getSelectedSubtitle();
            dialogManager.setState(contentPanel.getSelectedType(), false, "");
        }

        // An empty list or a list with no selection on entry is scrolled back to the top and
        // clears needsRedraw.
        if (emptyListShown) {
            contentPanel.scrollUp();
            needsRedraw = false;
        } else {
            if (noSelection != 0) {
                contentPanel.scrollUp();
                needsRedraw = false;
            }
        }

        if (repaint) {
            requestRepaint();
        }
    }

    /**
     * Pointer events are passed on to the screen controller only in pointer mode 2.
     */
    public final void pointerPressed(int x, int y) {
        if (MessageUtils.scrollPosition != 2) {
            return;
        }
        ScreenController.handlePointerPress(x, y);
    }

    /**
     * Uses the same mode 2 check as pointerPressed.
     */
    public final void pointerReleased(int x, int y) {
        if (MessageUtils.scrollPosition != 2) {
            return;
        }
        ScreenController.handlePointerRelease(x, y);
    }

    /**
     * Uses the same mode 2 check as pointerPressed.
     */
    public final void pointerDragged(int x, int y) {
        if (MessageUtils.scrollPosition != 2) {
            return;
        }
        ScreenController.handlePointerDrag(x, y);
    }

    /**
     * Positions buttonPanelB above the dialog bar and places the dialog bar.
     */
    private static void layoutHelpPanel() {
        // The panel spans screenWidth, while the dialog bar uses screenWidth2. Its height is taken
        // from viewHeight, not screenHeight.
        buttonPanelB.setTop(0, headerBar.measure() + buttonPanelB.computeRowHeight());
        buttonPanelB.resize(screenWidth, viewHeight - dialogManager.getPanelHeight() - headerBar.measure() - buttonPanelB.computeRowHeight() - bottomBar.measure());

        dialogManager.setPanelWidth(screenWidth2);
        dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.measure());
    }

    /**
     * Figures out where each on-screen list goes and how big it is.
     */
    private static void layoutPanels() {
        // Mode 0 sizes only the content list. Mode 1 chooses by activeGeneration, and any other
        // mode or generation changes nothing.
        if (screenMode == 0) {
            ItemListView b = contentPanel;
            b.setTop(0, headerBar.measure() + b.computeRowHeight());
            b.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.measure() - b.computeRowHeight() - bottomBar.measure());

            dialogManager.setPanelWidth(screenWidth2);
            dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.measure());
            return;
        } else if (screenMode == 1) {
            // The generations are compared in this order, so if two of them are equal the earlier
            // branch wins.
            if (activeGeneration == baseMenuId) {
                ItemListView b = activeOverlay;
                b.setTop(0, headerBar.measure() + b.computeRowHeight());
                // The overlay takes the full width and reaches the screen bottom, because neither
                // the dialog bar nor the bottom bar is subtracted.
                b.resize(screenWidth, screenHeight - headerBar.measure() - b.computeRowHeight());
                return;
            }
            if (activeGeneration == maxLevel) {
                ItemListView b = dialogD;
                b.setTop(0, headerBar.measure() + b.computeRowHeight());
                b.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.measure() - b.computeRowHeight() - bottomBar.measure());

                ItemListView b2 = activeOverlay;
                b2.setTop(0, headerBar.measure() + b2.computeRowHeight());
                b2.resize(screenWidth, screenHeight - headerBar.measure() - b2.computeRowHeight());
                return;
            } else if (activeGeneration == lastIndex) {
                ItemListView b = dialogD;
                b.setTop(0, headerBar.measure() + b.computeRowHeight());
                b.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.measure() - b.computeRowHeight() - bottomBar.measure());

                dialogManager.setPanelWidth(screenWidth2);
                dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.measure());

                ItemListView b2 = activeOverlay;
                b2.setTop(0, headerBar.measure() + b2.computeRowHeight());
                b2.resize(screenWidth, screenHeight - headerBar.measure() - b2.computeRowHeight());
                return;
            }
        }
    }

    /**
     * Positions dialogA above the dialog bar and places the dialog bar.
     */
    private static void layoutStatusBar() {
        ItemListView b = dialogA;
        b.setTop(0, headerBar.measure() + b.computeRowHeight());
        // Same height rule as the content list: the space between the header row and the dialog
        // bar.
        b.resize(screenWidth2, screenHeight - dialogManager.getPanelHeight() - headerBar.measure() - b.computeRowHeight() - bottomBar.measure());
        dialogManager.setPanelWidth(screenWidth2);
        dialogManager.setPanelOffset(0, viewHeight - dialogManager.getPanelHeight() - bottomBar.measure());
    }
}
