/*
 * Builds, refills and positions the app's screens through static methods over shared state. These
 * include the start menu, profile editor, contacts list, profile card, login and registration
 * forms, edit overlays, popup menus, tab bar and chat room view. Each builder creates
 * ItemListView, FormItem, ScrollableList or ScrollableText objects from values held in MainCanvas,
 * SyncWorker and EventsMenu. Text-entry callbacks such as setNameInput, setTextInput, setChatText
 * and sendCommand choose their target form by MainCanvas.screenId. buildMainMenu computes the menu
 * origins that the other menu builders read. Many builders return early while their target field
 * is still non-null, so clearing that field forces a rebuild.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static builders for the app's list screens, overlays, popup menus, tab bar and chat room view.
 * Nothing is held per instance: every method reads and writes shared fields on MainCanvas, MessageUtils, SyncWorker,
 * EventsMenu and ScreenController. Each builder therefore depends on those fields being set first and leaves its
 * result in one of them.
 */
public final class ScreenBuilder
    {
        /**
         * Sets the row metrics for the current layout mode, then builds MainCanvas.chatInput on the first
         * call only. Later calls keep the existing list and just select row 1 again.
         */
        public static void showStartMenu()
        {
            // lineHeight and paddingX start at 47 and 3, and only layout modes 5 and 2 change
            // them. Mode 5 gives 20 and 1, and mode 2 with hasAlerts set gives 33 and 2. Mode 2
            // without alerts and mode 4 assign 47 and 3 again, so every other mode ends with the
            // defaults. These metrics are written on every call, on the reuse path as well as on
            // the first build.
            MessageUtils.lineHeight = 47;
            MessageUtils.paddingX = 3;
            if (MessageUtils.layoutMode == 5)
            {
                MessageUtils.lineHeight = 20;
                MessageUtils.paddingX = 1;
            }
            else
            if (MessageUtils.layoutMode == 2)
            {
                if (MessageUtils.hasAlerts)
                {
                    MessageUtils.lineHeight = 33;
                    MessageUtils.paddingX = 2;
                } else
                {
                    MessageUtils.lineHeight = 47;
                    MessageUtils.paddingX = 3;
                }
            } else
            if (MessageUtils.layoutMode == 4)
            {
                MessageUtils.lineHeight = 47;
                MessageUtils.paddingX = 3;
            }
            // connected is cleared on every call, before the choice between building the list and
            // reusing it, so both paths leave it false.
            MainCanvas.connected = false;
            // Only the first call builds the list. After that chatInput is non-null, and control
            // goes straight to the single setCursorIndex call at the end.
            if (MainCanvas.chatInput == null)
            {
                MainCanvas.chatInput = new ItemListView();
                MainCanvas.chatInput.setHeaderText(StringTable.getText(91));
                MainCanvas.chatInput.touchEnabled = true;
                MainCanvas.chatInput.setIconMode(true, 1);
                MainCanvas.chatInput.setScrollbar(true);
                // The list starts below the header bar plus one row, and its height is what
                // remains above the bottom bar. For example, a 320 px screen with a 30 px header,
                // 20 px rows and a 30 px bottom bar gives a top of 50 and a height of 320 - 30 -
                // 20 - 30 = 240.
                MainCanvas.chatInput.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.chatInput.computeRowHeight());
                MainCanvas.chatInput.setWidth(MainCanvas.screenWidth);
                MainCanvas.chatInput.setHeight(MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.chatInput.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
                // The array is sized by MainCanvas.levelIndex but only slots 0 and 1 are filled here. A
                // levelIndex below 2 makes the store into slot 1 throw
                // ArrayIndexOutOfBoundsException. The same count is passed to setItems.
                FormItem items[] = new FormItem[MainCanvas.levelIndex];
                // Row 0 carries caption text 749 and is sized for screenWidth2. updateHeight runs
                // last, after the flags, type, width and caption it measures are all set.
                items[0] = new FormItem();
                items[0].focusable = true;
                items[0].kind = 0;
                items[0].centered = true;
                items[0].wrapped = false;
                items[0].extraOffset = -3;
                items[0].leftAligned = true;
                items[0].dimmed = true;
                items[0].setUnderline(1);
                items[0].highlighted = true;
                items[0].boxed = true;
                items[0].setItemType(10);
                items[0].setFlat(false);
                items[0].setWrap(false);
                items[0].setWidth(MainCanvas.screenWidth2);
                items[0].setCaption(StringTable.getText(749));
                items[0].updateHeight();
                // Row 1 has a single-space caption and no text or hint. The cursor is moved to
                // this row on the reuse path, and on the first build too when scrollPosition is 2.
                items[1] = new FormItem();
                items[1].shaded = true;
                items[1].kind = 1;
                items[1].lowered = true;
                items[1].setItemType(15);
                items[1].setHasImage(false);
                items[1].setText(null);
                items[1].setHint(null);
                items[1].setWidth(MainCanvas.screenWidth2);
                items[1].setCaption(" ");
                items[1].updateHeight();
                MainCanvas.chatInput.setItemsCount(items, MainCanvas.levelIndex);
                // scrollDown runs before any cursor change, so with scrollPosition 2 the following
                // setCursorIndex(1) decides the final selection. In other modes the first build
                // keeps the position scrollDown leaves.
                MainCanvas.chatInput.scrollDown();
                if (MessageUtils.scrollPosition == 2)
                {
                    MainCanvas.chatInput.setCursorIndex(1);
                }
                // The return keeps the first build from also running the reuse step below it.
                return;
            }
            // Reuse path: the rows stay as first built and only the cursor goes back to row 1, so
            // captions do not pick up later changes to the strings they came from.
            MainCanvas.chatInput.setCursorIndex(1);
        }

        /**
         * Builds the twelve-row profile editor into MainCanvas.itemPanel. Each MainCanvas.slot* field is set to
         * the row index of its field so handlers can map a selection back to a field. On later
         * calls the existing panel is refocused on the birth row and the dialog goes back to mode
         * 19, so any edits already made stay.
         */
        public static void showProfileEditor()
        {
            // Text 92 labels the birth row and 696 the status row. Layout mode 5 swaps them for 93
            // and 698, and mode 2 swaps only the status label, to 697. Unlike showStartMenu, every
            // mode here leaves lineHeight at 47 and paddingX at 3.
            String birthLabel = StringTable.getText(92);
            String statusLabel = StringTable.getText(696);
            MessageUtils.lineHeight = 47;
            MessageUtils.paddingX = 3;
            if (MessageUtils.layoutMode == 5)
            {
                birthLabel = StringTable.getText(93);
                statusLabel = StringTable.getText(698);
                MessageUtils.lineHeight = 47;
                MessageUtils.paddingX = 3;
            }
            else
            if (MessageUtils.layoutMode == 2)
            {
                MessageUtils.lineHeight = 47;
                MessageUtils.paddingX = 3;
                statusLabel = StringTable.getText(697);
            }
            else
            if (MessageUtils.layoutMode == 4)
            {
                MessageUtils.lineHeight = 47;
                MessageUtils.paddingX = 3;
            }
            // Reuse path. MainCanvas.slotBirth was set to 4 by the earlier build, so focus goes back to
            // the birth row without the rows being rebuilt.
            if (MainCanvas.itemPanel != null)
            {
                // selectedSlot is reset to 0 on both the reuse and the build path. sendCommand
                // compares it with homeSlot to tell the old-password row from the others, so a
                // stale value would file an entry under the wrong password.
                MainCanvas.selectedSlot = 0;
                MainCanvas.itemPanel.setItemFlag(MainCanvas.slotBirth, 0);
                MainCanvas.itemPanel.updateItems();
                // Dialog state 19 is set only on reuse. The fresh build below never calls
                // setState, so the dialog bar keeps whatever state it had.
                MainCanvas.dialogManager.setState(19, true, "");
                return;
            }
            MainCanvas.selectedSlot = 0;
            MainCanvas.itemPanel = new ItemListView();
            // With scrollPosition 2 the panel is made compact and touch-driven, the same three
            // calls the contacts list and the login and registration forms make for that mode.
            if (MessageUtils.scrollPosition == 2)
            {
                MainCanvas.itemPanel.setCompact(true);
                MainCanvas.itemPanel.setTouchMode(true);
                MainCanvas.itemPanel.touchEnabled = true;
            }
            // Two header buttons are made: flat, blank, with no image, background colour 2978633
            // and height 15. createOverlay makes the same pair, and both are passed to
            // setIconItems below.
            FormItem buttons[] = new FormItem[2];
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i] = new FormItem();
                buttons[i].setSeparator(false);
                buttons[i].clearStyle();
            }

            buttons[0].setHasImage(false);
            buttons[0].setFlat(true);
            buttons[0].resetBackColor(2978633);
            buttons[0].setText(" ");
            buttons[0].wide = true;
            buttons[1].setHasImage(false);
            buttons[1].setFlat(true);
            buttons[1].resetBackColor(2978633);
            buttons[1].setText(" ");
            buttons[1].wide = true;
            buttons[0].setHeight(15);
            buttons[1].setHeight(15);
            buttons[1].setText(" ");
            // The header text is a single space at first. It is replaced by the panel title, text
            // 94, once the rows are set.
            MainCanvas.itemPanel.setHeaderText(" ");
            MainCanvas.itemPanel.setShowHeader(true);
            MainCanvas.itemPanel.touchEnabled = true;
            MainCanvas.itemPanel.setWidth(MainCanvas.screenWidth);
            MainCanvas.itemPanel.setShowHeader(true);
            MainCanvas.itemPanel.setIconItems(buttons);
            // Both special row indexes are set to -10, a value no row index takes, so neither
            // setting points at a row of this panel.
            MainCanvas.itemPanel.setSecondSpecialRow(-10);
            MainCanvas.itemPanel.setFirstSpecialRow(-10);
            // There are fifteen slots. Rows 0 to 10 are the profile fields, 11 to 13 the password
            // rows and 14 the save row, which the count given to setItemsCount leaves out.
            FormItem items[] = new FormItem[15];
            String panelTitle = StringTable.getText(94);
            // profileSlots maps a field to its row. handleMenuCommand compares the selected index
            // against its entries to choose an input dialog, and setNameInput, setTextInput and
            // sendCommand read it to find the row to replace. The slot* fields written alongside
            // hold row indexes as well.
            MainCanvas.profileSlots[0] = 0;
            MainCanvas.slotName = 0;
            items[0] = new FormItem();
            // leftOffset is -6 from the static initializer. Rows get this margin only when
            // MessageUtils.selectedIndex is 1, and rows 7 and 8 never get it.
            if (MessageUtils.selectedIndex == 1)
            {
                items[0].extraOffset = leftOffset;
            }
            items[0].kind = 1;
            items[0].setItemType(15);
            items[0].setHasImage(false);
            items[0].setText(StringTable.getText(635));
            items[0].setHint(null);
            items[0].setWidth(MainCanvas.screenWidth2);
            // The name row shows deviceName cut to at most 15 characters, and that value is also
            // kept in firstName. A 20-character device name keeps its first 15. deviceName must be
            // non-null, because length() is called on the copy.
            MainCanvas.firstName = MainCanvas.deviceName;
            if (MainCanvas.firstName.length() > 15)
            {
                MainCanvas.firstName = MainCanvas.firstName.substring(0, 15);
            }
            if (MainCanvas.firstName.length() > 0)
            {
                // A non-empty value gets a trailing space and an empty one becomes a single space.
                // The home, city, birth and score rows follow the same pattern.
                items[0].setCaption((new StringBuffer()).append(MainCanvas.firstName).append(" ").toString());
            } else
            {
                items[0].setCaption(" ");
            }
            items[0].updateHeight();
            // The measured height of the name row is kept so the save row can be given the same
            // height.
            int nameHeight = items[0].getHeight2();
            MainCanvas.profileSlots[1] = 1;
            MainCanvas.slotHome = 1;
            items[1] = new FormItem();
            if (MessageUtils.selectedIndex == 1)
            {
                items[1].extraOffset = leftOffset;
            }
            items[1].kind = 0;
            items[1].setItemType(15);
            items[1].setHasImage(false);
            items[1].setText(StringTable.getText(95));
            items[1].setHint(null);
            items[1].setWidth(MainCanvas.screenWidth2);
            // homeTown must be non-null here, and so must cityName for the next row, because
            // length() is called on them.
            if (MainCanvas.homeTown.length() > 0)
            {
                items[1].setCaption((new StringBuffer()).append(MainCanvas.homeTown).append(" ").toString());
            } else
            {
                items[1].setCaption(" ");
            }
            items[1].updateHeight();
            MainCanvas.profileSlots[2] = 2;
            MainCanvas.slotCity = 2;
            items[2] = new FormItem();
            if (MessageUtils.selectedIndex == 1)
            {
                items[2].extraOffset = leftOffset;
            }
            items[2].kind = 1;
            items[2].setItemType(15);
            items[2].setHasImage(false);
            items[2].setText(StringTable.getText(96));
            items[2].setHint(null);
            items[2].setWidth(MainCanvas.screenWidth2);
            if (MainCanvas.cityName.length() > 0)
            {
                items[2].setCaption((new StringBuffer()).append(MainCanvas.cityName).append(" ").toString());
            } else
            {
                items[2].setCaption(" ");
            }
            items[2].updateHeight();
            MainCanvas.slotGender = 3;
            // The parsed gender index is stored in MainCanvas.selectedSlotIndex as well as being shown.
            // handleOverlayCommand passes it to the gender choice screen as the preselection.
            MainCanvas.selectedSlotIndex = MessageUtils.genderToIndex(MainCanvas.genderCode);
            // The gender row shows the label for the parsed index rather than the raw genderCode.
            String genderValue = MessageUtils.genderLabel(MainCanvas.selectedSlotIndex);
            items[3] = new FormItem();
            if (MessageUtils.selectedIndex == 1)
            {
                items[3].extraOffset = leftOffset;
            }
            // Among the profile field rows, only the gender row and the status row set marked.
            items[3].marked = true;
            items[3].kind = 0;
            items[3].setItemType(15);
            items[3].setHasImage(false);
            items[3].setText(StringTable.getText(97));
            items[3].setHint(null);
            items[3].setWidth(MainCanvas.screenWidth2);
            items[3].setCaption(genderValue);
            items[3].updateHeight();
            MainCanvas.profileSlots[4] = 4;
            MainCanvas.slotBirth = 4;
            items[4] = new FormItem();
            if (MessageUtils.selectedIndex == 1)
            {
                items[4].extraOffset = leftOffset;
            }
            items[4].kind = 1;
            items[4].setItemType(15);
            items[4].setHasImage(false);
            items[4].setText(birthLabel);
            items[4].setHint(null);
            items[4].setWidth(MainCanvas.screenWidth2);
            // The birth caption joins day, month and year with dots. Parts "7", "3" and "1995"
            // become "7.3.1995 " once the trailing space is added.
            String date = (new StringBuffer()).append(MainCanvas.birthDay).append(".").append(MainCanvas.birthMonth).append(".").append(MainCanvas.birthYear).toString();
            if (date.length() > 0)
            {
                items[4].setCaption((new StringBuffer()).append(date).append(" ").toString());
            } else
            {
                items[4].setCaption(" ");
            }
            items[4].updateHeight();
            MainCanvas.slotStatus = 5;
            items[5] = new FormItem();
            if (MessageUtils.selectedIndex == 1)
            {
                items[5].extraOffset = leftOffset;
            }
            items[5].kind = 0;
            items[5].marked = true;
            items[5].setItemType(15);
            items[5].setHasImage(false);
            items[5].setText(statusLabel);
            items[5].setHint(null);
            items[5].setWidth(MainCanvas.screenWidth2);
            // The status row's caption is statusText exactly as stored, without the trailing space
            // the other rows add.
            items[5].setCaption(MainCanvas.statusText);
            items[5].updateHeight();
            // Index 9 of profileSlots names the score entry here and in the registration form.
            // handleMenuCommand's branch for profileSlots[9] therefore matches row 6 of this
            // editor.
            MainCanvas.profileSlots[9] = 6;
            MainCanvas.slotScore = 6;
            items[6] = new FormItem();
            if (MessageUtils.selectedIndex == 1)
            {
                items[6].extraOffset = leftOffset;
            }
            items[6].kind = 1;
            items[6].setItemType(15);
            items[6].setHasImage(false);
            items[6].setText(StringTable.getText(557));
            items[6].setHint(null);
            items[6].setWidth(MainCanvas.screenWidth2);
            if (MainCanvas.bestScore.length() > 0)
            {
                items[6].setCaption((new StringBuffer()).append(MainCanvas.bestScore).append(" ").toString());
            } else
            {
                items[6].setCaption(" ");
            }
            items[6].updateHeight();
            items[7] = new FormItem();
            MainCanvas.slotExtra = 7;
            // Rows 7 and 8 are shaded and lowered. Row 7 shows playerClass with a trailing space
            // even when playerClass is empty.
            items[7].shaded = true;
            items[7].kind = 0;
            items[7].lowered = true;
            items[7].setItemType(15);
            items[7].setHasImage(false);
            items[7].setText(StringTable.getText(608));
            items[7].setHint(null);
            items[7].setWidth(MainCanvas.screenWidth2);
            items[7].setCaption((new StringBuffer()).append(MainCanvas.playerClass).append(" ").toString());
            items[7].updateHeight();
            items[8] = new FormItem();
            MainCanvas.slotTags = 8;
            items[8].shaded = true;
            items[8].kind = 1;
            items[8].lowered = true;
            items[8].setItemType(15);
            items[8].setHasImage(false);
            items[8].setText(StringTable.getText(610));
            // Besides its label 610, the tags row carries texts 614 and 615 in captionA and
            // captionB.
            items[8].captionA = StringTable.getText(614);
            items[8].captionB = StringTable.getText(615);
            items[8].setHint(null);
            items[8].setWidth(MainCanvas.screenWidth2);
            // A null tag list is written back to MainCanvas.separatorB as "" before it is displayed, so the
            // stored value matches what the row shows.
            MainCanvas.separatorB = ScreenController.nullToEmpty(MainCanvas.separatorB);
            items[8].setCaption(MainCanvas.separatorB);
            items[8].updateHeight();
            MainCanvas.slotFirstLink = 9;
            items[9] = new FormItem();
            if (MessageUtils.selectedIndex == 1)
            {
                items[9].extraOffset = leftOffset;
            }
            items[9].kind = 0;
            items[9].setItemType(15);
            items[9].setHasImage(false);
            // Each link row gets a one-slot icon array holding its link icon. The first link's
            // caption comes from chatText and the second's from nickText, and both must be
            // non-null because their lengths are read.
            items[9].setIcons(new Image[1]);
            items[9].setIcon(MainCanvas.firstLinkIcon, 0);
            items[9].setText(StringTable.getText(611));
            items[9].setHint(null);
            items[9].setWidth(MainCanvas.screenWidth2);
            String firstLink = MainCanvas.chatText;
            if (firstLink.length() > 0)
            {
                items[9].setCaption(firstLink);
            } else
            {
                items[9].setCaption(" ");
            }
            items[9].updateHeight();
            MainCanvas.slotSecondLink = 10;
            items[10] = new FormItem();
            items[10].kind = 1;
            items[10].setItemType(15);
            items[10].setHasImage(false);
            items[10].setIcons(new Image[1]);
            items[10].setIcon(MainCanvas.secondLinkIcon, 0);
            items[10].setText(StringTable.getText(612));
            items[10].setHint(null);
            items[10].setWidth(MainCanvas.screenWidth2);
            String secondLink = MainCanvas.nickText;
            if (secondLink.length() > 0)
            {
                items[10].setCaption(secondLink);
            } else
            {
                items[10].setCaption(" ");
            }
            if (MessageUtils.selectedIndex == 1)
            {
                items[10].extraOffset = leftOffset;
                items[10].updateHeight();
            }
            // This builds the save row. It is focus-only, not selectable and highlighted, has the
            // name row's height, a preferred height of 40 and no caption.
            items[11] = new FormItem();
            MainCanvas.slotSave = 11;
            items[11].kind = 0;
            items[11].wide = false;
            items[11].focusOnly = true;
            items[11].setItemType(15);
            items[11].setHasImage(false);
            items[11].setHeight(nameHeight);
            items[11].setText(StringTable.getText(100));
            items[11].setHint(null);
            items[11].setWidth(MainCanvas.screenWidth2);
            items[11].setCaption(null);
            items[11].highlight(true);
            items[11].setHeight(nameHeight);
            items[11].setPrefHeight(40);
            items[11].selectable = false;
            // The password change: the old and the new password's rows open the password box
            // (sendCommand files the entry by the row it came from), the third sends both. The
            // save row stays the last, left out of the count.
            items[14] = items[11];
            // The save row now sits in slot 14, so slotSave names that index. The loop below then
            // fills slots 11 to 13 with new rows.
            MainCanvas.slotSave = 14;
            // homeSlot 11 is the old-password row. sendCommand stores an entry made while
            // selectedSlot equals it as oldPassword, and any other as newPassword.
            // restorePreviousScreen rebuilds the editor when pendingField matches it.
            MainCanvas.slotO = MainCanvas.homeSlot = 11;
            // profileSlots[6] points at row 12, the new-password row, which is the entry
            // handleMenuCommand checks before opening its password dialog.
            MainCanvas.profileSlots[6] = 12;
            MainCanvas.slotN = 13;
            // The three password captions are fixed strings rather than StringTable texts. Each
            // row shows a single-space caption until an entry replaces it.
            String passwordRows[] = { "Старый пароль", "Новый пароль", "Сменить пароль" };
            for (int i = 0; i < passwordRows.length; i++)
            {
                items[11 + i] = new FormItem();
                items[11 + i].kind = 0;
                items[11 + i].setItemType(15);
                items[11 + i].setHasImage(false);
                items[11 + i].setText(passwordRows[i]);
                items[11 + i].setHint(null);
                items[11 + i].setWidth(MainCanvas.screenWidth2);
                items[11 + i].setCaption(" ");
                items[11 + i].updateHeight();
            }
            MainCanvas.itemPanel.setScrollbar(true);
            MainCanvas.itemPanel.setLooping(false, 0);
            // 14 is passed as the item count for the 15 rows. MainCanvas.menuLength keeps that same
            // number, and sendCommand passes it back to replaceItem.
            MainCanvas.itemPanel.setItemsCount(items, items.length - 1);
            // sendCommand passes menuLength as the count when it replaces a password row, so a
            // replacement keeps the save row outside the count, as it is here.
            MainCanvas.menuLength = items.length - 1;
            MainCanvas.itemPanel.setHeaderText(panelTitle);
            // Top and height follow the same header, row and bottom bar arithmetic as the start
            // menu.
            MainCanvas.itemPanel.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.itemPanel.computeRowHeight());
            MainCanvas.itemPanel.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.itemPanel.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
            // scrollUp runs once, and a second time when scrollPosition is 2.
            MainCanvas.itemPanel.scrollUp();
            if (MessageUtils.scrollPosition == 2)
            {
                MainCanvas.itemPanel.scrollUp();
            }
        }

        /**
         * Builds the contacts list. Row 0 is a header row describing MainCanvas.contentPanel, and one row
         * follows for each entry in SyncWorker.deferredQueue, in queue order. The dialog bar is placed
         * under the list.
         */
        public static void showContacts(boolean force)
        {
            // listStale is cleared and a new panel is created on every call, so the list is
            // rebuilt from the queue as it stands now.
            MainCanvas.listStale = false;
            MainCanvas.itemPanel = new ItemListView();
            MainCanvas.itemPanel.multiLine = true;
            if (MessageUtils.scrollPosition == 2)
            {
                MainCanvas.itemPanel.setCompact(true);
                MainCanvas.itemPanel.setTouchMode(true);
                MainCanvas.itemPanel.touchEnabled = true;
            }
            MainCanvas.itemPanel.setCommandFlags(32);
            FormItem buttons[] = new FormItem[2];
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i] = new FormItem();
                buttons[i].setSeparator(false);
                buttons[i].setFramed(false);
            }

            buttons[0].setHasImage(false);
            buttons[0].setFlat(true);
            buttons[0].resetBackColor(2978633);
            buttons[0].setText(StringTable.getText(101));
            buttons[0].wide = true;
            buttons[1].setHasImage(false);
            buttons[1].setFlat(true);
            buttons[1].resetBackColor(2978633);
            buttons[1].setText(StringTable.getText(102));
            buttons[1].wide = true;
            // Button height is 17, or 27 when TextRenderer.variant is 2. The buttons carry texts
            // 101 and 102, and 102 is also the header until the title, text 103, replaces it.
            int buttonHeight = 17;
            if (TextRenderer.variant == 2)
            {
                buttonHeight = 27;
            }
            buttons[0].setHeight(buttonHeight);
            buttons[1].setHeight(buttonHeight);
            MainCanvas.itemPanel.setHeaderText(StringTable.getText(102));
            MainCanvas.itemPanel.setShowHeader(true);
            MainCanvas.itemPanel.wrapText = true;
            MainCanvas.itemPanel.setWidth(MainCanvas.screenWidth);
            MainCanvas.itemPanel.setShowHeader(true);
            MainCanvas.itemPanel.setIconItems(buttons);
            MainCanvas.itemPanel.setSecondSpecialRow(-10);
            MainCanvas.itemPanel.setFirstSpecialRow(-10);
            // count is read before markIteration. The row loop then calls next() once for each of
            // rows 1 to count, so every queued entry is read once, in queue order.
            int count = SyncWorker.deferredQueue.size();
            SyncWorker.deferredQueue.markIteration();
            // There is one row more than the queue holds. Three queued entries give four rows, row
            // 0 being the header row.
            FormItem items[] = new FormItem[count + 1];
            String panelTitle = StringTable.getText(103);
            // This loop runs exactly once, for row 0.
            for (int row = 0; row <= 0; row++)
            {
                // rowFields is filled from a fixed line. Only rowFields[2] from it is used, as
                // extraTwo, because rowFields[3] is overwritten with the selected name further
                // down.
                MessageUtils.splitFieldsUpTo15("a|||Nik|m|26", MainCanvas.rowFields);
                items[row] = new FormItem();
                items[row].centered = true;
                items[row].highlighted = true;
                items[row].focusable = true;
                items[row].showIcon = false;
                items[row].setItemType(14);
                items[row].titleColor = BitmapFont.colorShadow;
                items[row].setExtraTwo(MainCanvas.rowFields[2]);
                items[row].setFlat(true);
                items[row].setWrap(false);
                items[row].setWidth(MainCanvas.screenWidth2);
                // The header row shows contentPanel's selected image, or defaultAvatarImage when
                // there is none.
                Image avatar = MainCanvas.contentPanel.getSelectedImage();
                if (avatar == null)
                {
                    avatar = MainCanvas.defaultAvatarImage;
                }
                items[row].setImage(avatar);
                items[row].setHasImage(true);
                MainCanvas.rowFields[3] = MainCanvas.contentPanel.getSelectedName();
                items[row].setText(MainCanvas.rowFields[3]);
                items[row].clearItems();
                items[row].clearValues();
                // The hint is text 104 followed by the selected name.
                items[row].setHint((new StringBuffer()).append(StringTable.getText(104)).append(MainCanvas.rowFields[3]).toString());
                String day = EventsMenu.formatDateWithYear(MainCanvas.infoTime);
                String time = EventsMenu.extractTime(MainCanvas.infoDate);
                // The info line joins text 105, the formatted day, text 106, the time and a full
                // stop.
                String info = (new StringBuffer()).append(StringTable.getText(105)).append(day).append(StringTable.getText(106)).append(time).append(".").toString();
                // The wrap width is screenWidth2 minus 20, or minus 10 with variant 2. On a 240 px
                // screen both line limits become 220, or 230.
                int margin = 20;
                if (TextRenderer.variant == 2)
                {
                    margin = 10;
                }
                MessageUtils.wrapTextLines(info, MainCanvas.screenWidth2 - margin, MainCanvas.screenWidth2 - margin, MainCanvas.textRenderer);
                items[row].footerA = MessageUtils.savedLines[0];
                items[row].footerB = MessageUtils.savedLines[1];
                String rest = MessageUtils.savedLines[2].trim();
                if (rest.length() > 0)
                {
                    items[row].footerC = rest;
                } else
                {
                    items[row].footerC = null;
                }
                items[row].updateHeight();
            }

            // Rows from 1 on come from the queue. Each entry is split into fieldBuffer: field 1 is
            // the user id, 2 the name, 3 and 5 the gender and age given to formatGenderAge, 4 the
            // status caption and 6 the last-seen value.
            for (int row = 1; row < items.length; row++)
            {
                MessageUtils.splitFieldsUpTo15((String)SyncWorker.deferredQueue.next(), MainCanvas.fieldBuffer);
                FormItem item = new FormItem();
                items[row] = item;
                item.centered = true;
                item.dimmed = true;
                item.setUnderline(1);
                item.highlighted = true;
                item.setItemType(10);
                item.setHasImage(true);
                // kind starts at 32. It becomes 33 when applyVisibility returns true for the id,
                // and 24 when the id is the user's own. The own-id test comes last, so on the
                // user's own row it wins over 33.
                item.kind = 32;
                item.setId("");
                item.setExtraTwo(MainCanvas.fieldBuffer[1]);
                if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1], item))
                {
                    item.kind = 33;
                }
                if (MainCanvas.getUserId().equals(MainCanvas.fieldBuffer[1]))
                {
                    item.kind = 24;
                }
                item.setWidth(MainCanvas.itemPanel.getInnerWidth());
                item.setAlignment(1);
                item.setText(MainCanvas.fieldBuffer[2]);
                String seen;
                // Every row but the last shows only the time taken from field 6, and the last
                // shows the full date. With four rows, rows 1 and 2 get the time and row 3 gets
                // the date.
                if (row < items.length - 1)
                {
                    seen = EventsMenu.extractTime(MainCanvas.fieldBuffer[6]);
                } else
                {
                    seen = EventsMenu.formatFullDate(MainCanvas.fieldBuffer[6]);
                }
                item.setHint(seen);
                item.secondText2 = MessageUtils.formatGenderAge(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[5]);
                // The avatar comes from the image cache keyed by user id, with MainCanvas.maleIcon used
                // when nothing is cached.
                Image avatar = (Image)SyncWorker.loadImage((Object)MainCanvas.fieldBuffer[1]);
                if (avatar != null)
                {
                    item.setImage(avatar);
                } else
                {
                    item.setImage(MainCanvas.maleIcon);
                }
                item.setWrap(false);
                String status = MainCanvas.fieldBuffer[4];
                item.setCaption((new StringBuffer()).append(status).append(" ").toString());
            }

            // Row 1 becomes the first special row only when the queue held at least two entries.
            // The second special row is always the last row, which is row 0 when the queue was
            // empty.
            if (items.length > 2)
            {
                MainCanvas.itemPanel.setFirstSpecialRow(1);
            }
            MainCanvas.itemPanel.setSecondSpecialRow(items.length - 1);
            MainCanvas.itemPanel.setScrollbar(true);
            // The panel height also leaves room for the dialog bar, which is placed under the list
            // just below.
            MainCanvas.itemPanel.setItemsCount(items, items.length);
            MainCanvas.itemPanel.setHeaderText(panelTitle);
            MainCanvas.itemPanel.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.itemPanel.computeRowHeight());
            MainCanvas.itemPanel.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight() - MainCanvas.itemPanel.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
            MainCanvas.itemPanel.scrollUp();
            // The dialog bar gets targetName configC, state 1 and the screen's width. Its offset
            // puts it directly above the bottom bar: viewHeight minus its own height minus the
            // bottom bar's.
            MainCanvas.dialogManager.targetName = MainCanvas.configC;
            MainCanvas.dialogManager.setState(1, true, "");
            MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
            MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.viewHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.bottomBar.getBarHeight());
            // bottomPanel points at the same ItemListView object, not at a copy.
            MainCanvas.bottomPanel = MainCanvas.itemPanel;
        }

        /**
         * Passes a pending mark to SyncWorker once and then clears it. Null or empty marks are ignored.
         * The field starts as "", so calling this before any mark is set does nothing.
         */
        public static void flushPendingMark()
        {
            if (pendingMark == null)
            {
                return;
            }
            if (pendingMark.length() == 0)
            {
                return;
            }
            SyncWorker.queueUpdate(pendingMark);
            pendingMark = null;
        }

        /**
         * Decides whether the selected player's presence counts as confirmed. While checkDelay is
         * 0, a call only sets it to 10 and returns false. Later calls build pendingMark, then
         * return true and clear it when the presence is confirmed. On platform 9 that needs
         * autoConfirm. Outside debugMode2 it needs an entry in latestStamps for the id, and in
         * debugMode2 either one. An unconfirmed call returns false and leaves the mark for
         * flushPendingMark.
         */
        public static boolean checkPending()
        {
            if (checkDelay == 0)
            {
                checkDelay = 10;
                return false;
            }
            // For user id "42" the mark is "42|3".
            pendingMark = (new StringBuffer()).append(MainCanvas.selectedUserId).append("|").append("3").toString();
            int platform = MessageUtils.getDeviceKind();
            if (platform == 9)
            {
                if (MainCanvas.autoConfirm)
                {
                    pendingMark = null;
                    PresenceFlag.set(true);
                    return true;
                }
                // Platform 9 without autoConfirm records false and falls through to return false
                // with the mark still set.
                PresenceFlag.set(false);
            } else
            if (!MainCanvas.debugMode2)
            {
                String login = (String)SyncWorker.latestStamps.get(MainCanvas.selectedUserId);
                if (login != null)
                {
                    pendingMark = null;
                    PresenceFlag.set(true);
                    return true;
                }
            } else
            {
                // In debugMode2, autoConfirm confirms without touching PresenceFlag, unlike the
                // other confirming branches.
                if (MainCanvas.autoConfirm)
                {
                    pendingMark = null;
                    return true;
                }
                String login = (String)SyncWorker.latestStamps.get(MainCanvas.selectedUserId);
                if (login != null)
                {
                    pendingMark = null;
                    PresenceFlag.set(true);
                    return true;
                }
            }
            return false;
        }

        /**
         * Shows the profile card for MainCanvas.selectedUserId. It takes that player's line out of
         * SyncWorker.pageQueue, or builds a minimal line when none is found, and lays out a single
         * expanded item. The line is kept in lastProfileLine so rebuildSettings can redraw it.
         */
        public static void showProfile()
        {
            // Any mark left by an earlier check is dropped first. After the next three lines
            // PresenceFlag holds autoConfirm in debugMode2 and false otherwise, before the
            // presence branch below can set it again.
            pendingMark = null;
            PresenceFlag.set(MainCanvas.autoConfirm);
            if (!MainCanvas.debugMode2)
            {
                PresenceFlag.set(false);
            }
            // flagState is hidden on both the reuse and the build path.
            MainCanvas.flagState.visible = false;
            // While itemPanel exists, the card is only refreshed and the dialog set to state 19.
            // Clearing itemPanel is what makes this method build a new card.
            if (MainCanvas.itemPanel != null)
            {
                MainCanvas.itemPanel.updateItems();
                MainCanvas.dialogManager.setState(19, true, "");
                return;
            }
            // buttonMode picks the dialog state at the end. It is 18 by default, 19 when an image
            // is pending for the player, and 34 when field 1 is "1". The "1" check runs last, so
            // it wins over 19.
            int buttonMode = 18;
            MainCanvas.itemPanel = new ItemListView();
            int platform = MessageUtils.getDeviceKind();
            // Platform 5 gets a 45 px header padding.
            if (platform == 5)
            {
                MainCanvas.itemPanel.setHeaderPadding(45);
            }
            // The card is a page-mode, compact panel with a single item.
            MainCanvas.itemPanel.pageMode = true;
            MainCanvas.itemPanel.setCompact(true);
            MainCanvas.itemPanel.setHeaderText(" ");
            MainCanvas.itemPanel.setShowHeader(false);
            MainCanvas.itemPanel.touchEnabled = true;
            MainCanvas.itemPanel.setWidth(MainCanvas.screenWidth);
            MainCanvas.itemPanel.setShowHeader(true);
            FormItem items[] = new FormItem[1];
            String panelTitle = StringTable.getText(530);
            String profileLine = null;
            boolean found = false;
            // The scan polls entries until one has field 1 equal to selectedUserId. The matching
            // entry and every entry polled before it are taken out and not put back. When nothing
            // matches, the queue ends empty and found stays false.
            if (SyncWorker.pageQueue.size() > 0)
            {
                do
                {
                    if (SyncWorker.pageQueue.isEmpty())
                    {
                        break;
                    }
                    profileLine = (String)SyncWorker.pageQueue.poll();
                    MessageUtils.splitFieldsUpTo50(profileLine, MainCanvas.profileFields);
                    if (MainCanvas.profileFields[1].equals(MainCanvas.selectedUserId))
                    {
                        found = true;
                        break;
                    }
                } while (true);
            }
            if (!found)
            {
                // Without a queued line, the card is built from a minimal bar-separated line: an
                // empty field 0, the id as field 1 and configC as field 2. Every other field is
                // read as whatever splitFieldsUpTo50 leaves for it.
                profileLine = (new StringBuffer()).append("|").append(MainCanvas.selectedUserId).append("|").append(MainCanvas.configC).toString();
            }
            // The chosen line is kept so rebuildSettings can draw the same card again without the
            // queue.
            lastProfileLine = profileLine;
            // profileFields is filled from profileLine here, so the update check below and the
            // "1" check for buttonMode read the fields of the player being shown.
            MessageUtils.splitFieldsUpTo50(profileLine, MainCanvas.profileFields);
            // In debugMode2, when shouldUpdate reports a change for field 14, the player's stored
            // stamp is removed and, if it existed, passed to addDeletedImage.
            if (MainCanvas.debugMode2 && SyncWorker.shouldUpdate(MainCanvas.selectedUserId, MainCanvas.profileFields[14]))
            {
                String login = (String)SyncWorker.latestStamps.get(MainCanvas.selectedUserId);
                SyncWorker.latestStamps.remove(MainCanvas.selectedUserId);
                if (login != null)
                {
                    SyncWorker.addDeletedImage(login);
                }
            }
            // The presence decision follows checkPending's rules, but nothing is returned. The
            // mark stays set when nothing confirms the player, for flushPendingMark to send.
            pendingMark = (new StringBuffer()).append(MainCanvas.selectedUserId).append("|").append("3").toString();
            if (platform == 9)
            {
                if (MainCanvas.autoConfirm)
                {
                    pendingMark = null;
                    PresenceFlag.set(true);
                } else
                {
                    PresenceFlag.set(false);
                }
            } else
            if (!MainCanvas.debugMode2)
            {
                String login = (String)SyncWorker.latestStamps.get(MainCanvas.selectedUserId);
                if (login != null)
                {
                    pendingMark = null;
                    PresenceFlag.set(true);
                }
            } else
            if (MainCanvas.autoConfirm)
            {
                pendingMark = null;
            } else
            {
                String login = (String)SyncWorker.latestStamps.get(MainCanvas.selectedUserId);
                if (login != null)
                {
                    pendingMark = null;
                    PresenceFlag.set(true);
                }
            }
            // hasPendingImage is asked about the selected player before field 1 is compared with
            // "1", so the "1" result overrides it.
            if (MessageUtils.hasPendingImage(MainCanvas.selectedUserId))
            {
                buttonMode = 19;
            }
            if (MainCanvas.profileFields[1].equals("1"))
            {
                buttonMode = 34;
            }
            String locationText;
            // Fields 5 and 6 form the caption line. When both are empty, MainCanvas.defaultSubtitle is
            // used instead.
            if (MainCanvas.profileFields[5].length() > 0 || MainCanvas.profileFields[6].length() > 0)
            {
                locationText = MessageUtils.formatGenderAge(MainCanvas.profileFields[5], MainCanvas.profileFields[6]);
            } else
            {
                locationText = MainCanvas.defaultSubtitle;
            }
            for (int row = 0; row < items.length; row++)
            {
                // Only one row is built. Its name comes from field 2, with the header mark applied
                // when searching is allowed, and the panel title becomes that name plus a space.
                String name = MainCanvas.profileFields[2];
                if (MessageUtils.isSearchAllowed())
                {
                    name = SyncWorker.applyHeaderMark(MainCanvas.profileFields[1], name);
                }
                panelTitle = (new StringBuffer()).append(name).append(" ").toString();
                FormItem item = new FormItem();
                items[row] = item;
                item.setExpanded(true);
                // The item takes the panel's own item colour as its background, and has no
                // separator.
                item.resetBackColor(MainCanvas.itemPanel.getItemColor());
                item.setSeparator(false);
                item.centered = true;
                item.highlighted = true;
                item.setItemType(13);
                item.titleColor = BitmapFont.colorShadow;
                item.setExtraTwo(MainCanvas.profileFields[1]);
                item.setFlat(true);
                item.setWrap(false);
                item.richText = true; // the about and status values take smileys
                item.setWidth(MainCanvas.screenWidth2);
                // SyncWorker.pendingImage is used only when the viewed player is SyncWorker.lastStatus.
                // Every other player gets an avatar built from fields 5 and 1.
                Image avatar = SyncWorker.pendingImage;
                if (!MainCanvas.selectedUserId.equals(SyncWorker.lastStatus))
                {
                    avatar = null;
                }
                if (avatar == null)
                {
                    avatar = MessageUtils.getAvatarImageFor(MainCanvas.profileFields[5], MainCanvas.profileFields[1]);
                }
                // The same avatar object goes to the item and, by reference, to the panel header.
                item.setImage(avatar);
                MainCanvas.itemPanel.setHeaderImageRef(avatar); // the card's header (pageMode) paints it too
                item.setHasImage(true);
                // Text 107 labels fields 3 and 4 joined by a space. When field 3 is empty, field 4
                // is shown alone, and when both are empty the item has no text.
                if (MainCanvas.profileFields[3].length() > 0)
                {
                    item.setText(StringTable.getText(107));
                    item.setSecondText2((new StringBuffer()).append(MainCanvas.profileFields[3]).append(" ").append(MainCanvas.profileFields[4]).toString());
                } else
                if (MainCanvas.profileFields[4].length() > 0)
                {
                    item.setText(StringTable.getText(107));
                    item.setSecondText2(MainCanvas.profileFields[4]);
                } else
                {
                    item.setText(null);
                }
                item.clearItems();
                item.clearValues();
                // Field 31 is the code, 32 the extra value passed through formatExtra, 27 and 28
                // the two links and 29 the tags.
                String code = MainCanvas.profileFields[31];
                String extra = EventsMenu.formatExtra(MainCanvas.profileFields[32]);
                String firstLink = MainCanvas.profileFields[27];
                String secondLink = MainCanvas.profileFields[28];
                String tags = MainCanvas.profileFields[29];
                // Link values that start with "null" are cleared, so a stored "null" shows as no
                // link.
                if (firstLink.startsWith("null"))
                {
                    firstLink = "";
                }
                if (secondLink.startsWith("null"))
                {
                    secondLink = "";
                }
                // The five-slot icon, label and panel arrays are created only when at least one of
                // the five values is non-empty. The slots are 0 first link, 1 second link, 2 tags,
                // 3 code and 4 extra.
                if (firstLink.length() > 0 || secondLink.length() > 0 || tags.length() > 0 || code.length() > 0 || extra.length() > 0)
                {
                    Image icons[] = new Image[5];
                    String iconLabels[] = new String[5];
                    ScrollableText panels[] = new ScrollableText[5];
                    item.setIcons(icons);
                    item.setIconLabels(iconLabels);
                    item.setIconPanels(panels);
                }
                int codeValue;
                // The code slot is filled only when parseIntSafe gives a number above 0. Its label
                // joins texts 695 and 692 and a space, and its text comes from
                // PhotoBrowser.textFor for that number.
                if (code.length() > 0 && (codeValue = MessageUtils.parseIntSafe(code)) > 0)
                {
                    item.setIconLabel((new StringBuffer()).append(StringTable.getText(695)).append(StringTable.getText(692)).append(" ").toString(), 3);
                    item.setIconText(PhotoBrowser.textFor(codeValue), 3);
                }
                // itemTexts and itemHints share indexes: 0 is field 7, 1 is field 8 (shown as the
                // caption), 2 is field 9, 3 the online state, 4 the last-seen time, 5 field 11, 6
                // fields 25 and 26, and 7 the age from field 30.
                if (MainCanvas.profileFields[7].length() > 0)
                {
                    item.itemTexts[0] = StringTable.getText(108);
                    item.itemHints[0] = MainCanvas.profileFields[7];
                }
                String age = MainCanvas.profileFields[30];
                if (age.length() > 0)
                {
                    // When formatAgeWithComma returns an empty string, both the label and the
                    // value of slot 7 are cleared, so no bare label is left.
                    item.itemHints[7] = MessageUtils.formatAgeWithComma(age);
                    if (item.itemHints[7].length() > 0)
                    {
                        item.itemTexts[7] = (new StringBuffer()).append(StringTable.getText(621)).append(": ").toString();
                    } else
                    {
                        item.itemTexts[7] = null;
                        item.itemHints[7] = null;
                    }
                }
                if (firstLink.length() > 0)
                {
                    item.setIcon(MainCanvas.firstLinkIcon, 0);
                    item.setIconLabel((new StringBuffer()).append(StringTable.getText(611)).append(": ").toString(), 0);
                    item.setIconText(firstLink, 0);
                }
                if (secondLink.length() > 0)
                {
                    item.setIcon(MainCanvas.secondLinkIcon, 1);
                    item.setIconLabel((new StringBuffer()).append(StringTable.getText(612)).append(": ").toString(), 1);
                    item.setIconText(secondLink, 1);
                }
                if (MainCanvas.profileFields[8].length() > 0)
                {
                    item.itemTexts[1] = (new StringBuffer()).append(StringTable.getText(608)).append(": ").toString();
                    item.setCaption(MainCanvas.profileFields[8]);
                }
                if (tags.length() > 0)
                {
                    item.setIconLabel((new StringBuffer()).append(StringTable.getText(610)).append(": ").toString(), 2);
                    item.setIconText(tags, 2);
                }
                if (MainCanvas.profileFields[9].length() > 0)
                {
                    item.itemTexts[2] = StringTable.getText(109);
                    item.setInlineInfo(MainCanvas.profileFields[9]);
                }
                if (extra.length() > 0)
                {
                    item.setIconLabel(StringTable.getText(699), 4);
                    item.setIconText(extra, 4);
                }
                // listReady is true only on the user's own profile. Field 1 "1" and every other
                // player's card set it false, and that keeps room for the dialog bar in the panel
                // height.
                if (MainCanvas.profileFields[1].equals("1"))
                {
                    MainCanvas.listReady = false;
                } else
                if (!MainCanvas.getUserId().equals(MainCanvas.profileFields[1]))
                {
                    MainCanvas.listReady = false;
                    // When field 12 is present, it becomes hint text 110 and a footer of up to
                    // three lines wrapped at screenWidth2 minus 20, and replyName takes the
                    // player's name from field 2.
                    if (MainCanvas.profileFields[12].length() > 0)
                    {
                        item.setHint(StringTable.getText(110));
                        item.replyName = MainCanvas.profileFields[2];
                        MessageUtils.wrapTextLines((new StringBuffer()).append(MainCanvas.profileFields[12]).append(" ").toString(), MainCanvas.screenWidth2 - 20, MainCanvas.screenWidth2 - 20, MainCanvas.textRenderer);
                        item.footerA = MessageUtils.savedLines[0];
                        item.footerB = MessageUtils.savedLines[1];
                        if (MessageUtils.savedLines[2].length() > 0)
                        {
                            item.footerC = MessageUtils.savedLines[2];
                        } else
                        {
                            item.footerC = null;
                        }
                    }
                } else
                {
                    MainCanvas.listReady = true;
                }
                item.itemTexts[3] = StringTable.getText(111);
                // An empty field 10 removes the status label and the header image. "1" shows
                // online with the friends-on image. Any other value shows offline with the
                // friends-off image and, when field 13 is set, the gender text and field 13's date
                // as last seen.
                if (MainCanvas.profileFields[10].length() == 0)
                {
                    item.itemTexts[3] = null;
                    MainCanvas.itemPanel.setHeaderImage(null);
                } else
                if (MainCanvas.profileFields[10].equals("1"))
                {
                    item.hasStatus = true;
                    item.online = true;
                    item.itemHints[3] = StringTable.getText(112);
                    item.itemTexts[4] = null;
                    MainCanvas.itemPanel.setHeaderImage(MainCanvas.friendsOnPressed);
                } else
                {
                    item.hasStatus = true;
                    item.online = false;
                    item.itemHints[3] = StringTable.getText(113);
                    MainCanvas.itemPanel.setHeaderImage(MainCanvas.friendsOffPressed);
                    if (MainCanvas.profileFields[13].length() > 0)
                    {
                        item.showLastSeen = false;
                        item.itemTexts[4] = (new StringBuffer()).append(MessageUtils.genderText(MainCanvas.profileFields[5])).append(" ").toString();
                        item.itemHints[4] = EventsMenu.formatShortDate(MainCanvas.profileFields[13]);
                    } else
                    {
                        item.itemTexts[4] = null;
                    }
                }
                // Field 11 is shown for any id but "1". In layout mode 5 its value and the
                // describeAgeGroup text are kept apart in itemHints[5] and hintSuffix. In other
                // modes they are joined with a space and hintSuffix is null.
                if (!MainCanvas.profileFields[1].equals("1") && MainCanvas.profileFields[11].length() > 0)
                {
                    item.itemTexts[5] = StringTable.getText(114);
                    String description = MessageUtils.describeAgeGroup(MainCanvas.profileFields[11]);
                    if (MessageUtils.layoutMode == 5)
                    {
                        item.itemHints[5] = MainCanvas.profileFields[11];
                        item.hintSuffix = description;
                    } else
                    {
                        item.itemHints[5] = (new StringBuffer()).append(MainCanvas.profileFields[11]).append(" ").append(description).toString();
                        item.hintSuffix = null;
                    }
                }
                // Fields 25 and 26 count only when non-empty and not "0". Slot 6 gets its label,
                // text 115, when either one counts.
                item.linkValue = null;
                if (MainCanvas.profileFields[25].length() > 0 && !MainCanvas.profileFields[25].equals("0"))
                {
                    item.itemHints[6] = MainCanvas.profileFields[25];
                }
                if (MainCanvas.profileFields[26].length() > 0 && !MainCanvas.profileFields[26].equals("0"))
                {
                    item.linkValue = MainCanvas.profileFields[26];
                }
                if (item.itemHints[6] != null || item.linkValue != null)
                {
                    item.itemTexts[6] = StringTable.getText(115);
                }
                String ownerTitle;
                if (MainCanvas.listReady)
                {
                    ownerTitle = StringTable.getText(642);
                } else
                {
                    ownerTitle = MainCanvas.configC;
                }
                // ScreenController is reset to no photos before field 15 is read. A card with an
                // empty or zero count therefore leaves counter 0 and the list marked not loaded.
                ScreenController.setPendingName(ownerTitle);
                ScreenController.setListLoaded(false);
                ScreenController.setCounter(0);
                try
                {
                    // Field 15 holds the photo count and the ids follow from field 16 on. A count
                    // of 3 reads fields 16, 17 and 18.
                    String countText = MainCanvas.profileFields[15];
                    int count = 0;
                    if (countText.length() != 0)
                    {
                        count = Integer.parseInt(countText);
                    }
                    if (count > 0)
                    {
                        // With more photos than maxSelections (4 from the static initializer), the
                        // pack label adds text 565 and the count in brackets. With 4 or fewer it
                        // is text 564 alone.
                        if (count > maxSelections)
                        {
                            item.packLabel = (new StringBuffer()).append(StringTable.getText(564)).append(" (").append(StringTable.getText(565)).append(countText).append(")").toString();
                        } else
                        {
                            item.packLabel = StringTable.getText(564);
                        }
                        // The gallery title is the owner title, text 566, the count and a closing
                        // bracket.
                        String galleryTitle = (new StringBuffer()).append(ownerTitle).append(StringTable.getText(566)).append(countText).append(")").toString();
                        ScreenController.setPendingName(galleryTitle);
                        ScreenController.setCounter(count);
                        int remaining = count;
                        // ScreenController.itemList is rebuilt only for nine photos or fewer, and each
                        // id gets a "|" prefix. For more than nine, itemList keeps its earlier contents
                        // and listLoaded stays false.
                        if (count <= 9)
                        {
                            ScreenController.itemList.removeAllElements();
                            // A count of 2, for example, stores "|" plus field 16 and then "|"
                            // plus field 17.
                            int field = 15;
                            while (remaining > 0)
                            {
                                field++;
                                remaining--;
                                String id = (new StringBuffer()).append("|").append(MainCanvas.profileFields[field]).toString();
                                ScreenController.itemList.addElement(id);
                            }
                            ScreenController.setListLoaded(true);
                        }
                        // At most MainCanvas.minRank photos are placed on the card, even when the profile
                        // has more.
                        if (count > MainCanvas.minRank)
                        {
                            count = MainCanvas.minRank;
                        }
                        // The second pass reads the same fields again from 16, keeping both the
                        // key text and its parsed int. A non-numeric id throws
                        // NumberFormatException, and the catch below turns that into a card
                        // without photos.
                        int field = 15;
                        int loaded = 0;
                        int photoIds[] = new int[count];
                        String photoKeys[] = new String[count];
                        int index = 0;
                        while (count > 0)
                        {
                            field++;
                            photoKeys[index] = MainCanvas.profileFields[field];
                            photoIds[index] = Integer.parseInt(MainCanvas.profileFields[field]);
                            count--;
                            index++;
                            loaded++;
                        }
                        int shownIds[] = new int[loaded];
                        if (loaded > 0)
                        {
                            int rows;
                            // rows is loaded divided by photosPerRow, rounded up, and each grid
                            // row is 70 px. For 5 photos at 3 per row, 5 / 3 = 1, and since 3 is
                            // less than 5 rows becomes 2, a 140 px grid.
                            if ((rows = loaded / MainCanvas.photosPerRow) * MainCanvas.photosPerRow < loaded)
                            {
                                rows++;
                            }
                            item.setGridHeight(rows * 70);
                        }
                        for (int k = 0; k < loaded; k++)
                        {
                            shownIds[k] = photoIds[k];
                        }

                        // photos starts empty and is passed to setDigitIcons together with the
                        // ids. The null check after loadDigitIcons reads this same array.
                        Image photos[] = new Image[loaded];
                        item.setDigitIcons(shownIds, photos);
                        item.loadDigitIcons();
                        // Any photo still null after loadPhotos has its key passed to
                        // SyncWorker.refreshKey.
                        for (int k = 0; k < photos.length; k++)
                        {
                            if (photos[k] == null)
                            {
                                SyncWorker.refreshKey(photoKeys[k]);
                            }
                        }

                    }
                }
                catch (Exception exception)
                {
                    // Any failure while reading the photo fields leaves the card without photos.
                    // ScreenController values set before the failure stay as they are.
                    item.setDigitIcons(null, null);
                }
                // updateHeight runs after the photos are set up or cleared, so the measured height
                // includes any grid.
                item.updateHeight();
            }

            MainCanvas.itemPanel.setScrollbar(true);
            // The panel title and hint come from the row built above: the player's name plus a
            // space, and the gender and age line or the default subtitle.
            MainCanvas.itemPanel.setItemsCount(items, items.length);
            MainCanvas.itemPanel.setHeaderText(panelTitle);
            MainCanvas.itemPanel.setHeaderText(panelTitle);
            MainCanvas.itemPanel.setHintText(locationText);
            MainCanvas.itemPanel.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.itemPanel.computeRowHeight());
            // The panel leaves room for the dialog bar everywhere except on the user's own
            // profile.
            if (!MainCanvas.listReady)
            {
                MainCanvas.itemPanel.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight() - MainCanvas.itemPanel.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
            } else
            {
                MainCanvas.itemPanel.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.itemPanel.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
            }
            // With scrollPosition 2 the card is also scrolled up and made read-only.
            if (MessageUtils.scrollPosition == 2)
            {
                MainCanvas.itemPanel.scrollUp();
                MainCanvas.itemPanel.setReadOnly(true);
            }
            MainCanvas.dialogManager.targetName = MainCanvas.configC;
            // menuCode 24 replaces the chosen button mode with state -2.
            if (MainCanvas.menuCode != 24)
            {
                MainCanvas.dialogManager.setState(buttonMode, true, "");
            } else
            {
                MainCanvas.dialogManager.setState(-2, true, "");
            }
            MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
            // The dialog bar spans the screen width and sits directly above the bottom bar.
            MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.viewHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.bottomBar.getBarHeight());
        }

        /**
         * Handles a selection in the active overlay. While the dialog list is the active page
         * (activeGeneration is lastIndex) its selected item is opened instead. Otherwise the
         * command id is one of those set with setAnchorY in showMode: 1 age, 2 auto-enter, 3
         * gender, 4 home, 5 score, 6 tags, 7 name, 8 code, 9 first link, 10 second link.
         */
        public static void handleOverlayCommand()
        {
            // While the dialog list is active, the overlay's command is never read; only
            // tryOpenRightItem runs, with a repaint when it succeeds.
            if (MainCanvas.activeGeneration == MainCanvas.lastIndex)
            {
                if (ScreenController.tryOpenRightItem())
                {
                    MainCanvas.refresh();
                }
                return;
            }
            ItemListView overlay = MainCanvas.activeOverlay;
            // With no overlay there is nothing to handle.
            if (overlay == null)
            {
                return;
            }
            int command = overlay.getCommand();
            int mode = MainCanvas.transitionCode;
            // Commands act only while transitionCode is 2, 3, 4 or 5. For any other code the
            // selection is ignored.
            if (mode == 2 || mode == 3 || mode == 4 || mode == 5)
            {
                if (command == 1)
                {
                    // Commands 1, 3 and 4 open the PhotoBrowser choice screen with kinds 3, 0 and
                    // 1. Only the gender choice gets a preselection.
                    PhotoBrowser choice = new PhotoBrowser(MainCanvas.appStart, 3);
                    choice.show();
                } else
                if (command == 2)
                {
                    // Command 2 flips autoEnterEnabled, moves the checkbox to frame 1 when on and
                    // frame 0 when off, and repaints.
                    MainCanvas.autoEnterEnabled = !MainCanvas.autoEnterEnabled;
                    if (MainCanvas.activeOverlay != null)
                    {
                        if (MainCanvas.autoEnterEnabled)
                        {
                            MainCanvas.activeOverlay.setToggleState(1);
                        } else
                        {
                            MainCanvas.activeOverlay.setToggleState(0);
                        }
                    }
                    MainCanvas.refresh();
                } else
                if (command == 3)
                {
                    PhotoBrowser choice = new PhotoBrowser(MainCanvas.appStart, 0);
                    // The gender chooser is preselected with selectedSlotIndex, which showMode and
                    // showProfileEditor set from the current gender.
                    choice.setSexChoice(MainCanvas.selectedSlotIndex);
                    choice.show();
                } else
                if (command == 4)
                {
                    PhotoBrowser choice = new PhotoBrowser(MainCanvas.appStart, 1);
                    choice.show();
                } else
                if (command == 5)
                {
                    // The score dialog accepts an empty entry and starts from scoreInput, the raw
                    // text setTextInput stores on screen 14.
                    InputScreen dialog = new InputScreen(MainCanvas.appStart);
                    dialog.allowEmpty = true;
                    dialog.disableTranslit(false);
                    dialog.setTitle(StringTable.getText(557));
                    dialog.setScreenType(12);
                    dialog.setText(MainCanvas.scoreInput);
                    dialog.show();
                } else
                if (command == 6)
                {
                    // Tags, the first link and the second link open EventsMenu's text input with
                    // their current value, the numbers 3, 1 or 4, a mode value from EventsMenu,
                    // and a flag that only the first link sets to true.
                    EventsMenu.showTextInput(StringTable.getText(610), EventsMenu.getTags(), 3, EventsMenu.tagMode, false);
                } else
                if (command == 7)
                {
                    InputScreen dialog = new InputScreen(MainCanvas.appStart);
                    dialog.setText(EventsMenu.getNameValue());
                    dialog.show();
                } else
                if (command == 8)
                {
                    // The code dialog resets the shared input kind to 0 before it opens, with size
                    // 10, screen type 3 and EventsMenu's stored code as its starting text.
                    InputScreen.setInputKind(0);
                    InputScreen dialog = new InputScreen(MainCanvas.appStart);
                    dialog.multiline = false;
                    dialog.sizeOverride = 10;
                    dialog.multiline = true;
                    dialog.setTitle(StringTable.getText(638));
                    dialog.setText(EventsMenu.getCodeValue());
                    dialog.setScreenType(3);
                    dialog.disableTranslit(false);
                    dialog.show();
                } else
                if (command == 9)
                {
                    EventsMenu.showTextInput(StringTable.getText(611), EventsMenu.getFirstLink(), 1, EventsMenu.firstLinkMode, true);
                } else
                if (command == 10)
                {
                    EventsMenu.showTextInput(StringTable.getText(612), EventsMenu.getSecondLink(), 4, EventsMenu.secondLinkMode, false);
                }
            }
        }

        /**
         * Creates MainCanvas.activeOverlay with the two blank header buttons used by every overlay mode.
         * Callers add rows and then call finishOverlay.
         */
        private static void createOverlay()
        {
            // The new overlay replaces any earlier one, so from here on showMode's reuse check
            // finds it.
            MainCanvas.activeOverlay = new ItemListView();
            FormItem buttons[] = new FormItem[2];
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i] = new FormItem();
                buttons[i].setSeparator(false);
                buttons[i].clearStyle();
            }

            buttons[0].setHasImage(false);
            buttons[0].setFlat(true);
            buttons[0].resetBackColor(2978633);
            buttons[0].setText(" ");
            buttons[0].wide = true;
            buttons[1].setHasImage(false);
            buttons[1].setFlat(true);
            buttons[1].resetBackColor(2978633);
            buttons[1].setText(" ");
            buttons[1].wide = true;
            buttons[0].setHeight(15);
            buttons[1].setHeight(15);
            buttons[1].setText(" ");
            MainCanvas.activeOverlay.setHeaderText(" ");
            MainCanvas.activeOverlay.setShowHeader(true);
            MainCanvas.activeOverlay.touchEnabled = true;
            MainCanvas.activeOverlay.setWidth(MainCanvas.screenWidth);
            MainCanvas.activeOverlay.setShowHeader(true);
            // The buttons become the overlay's icon items, and both special rows get -10, the same
            // header setup the profile editor uses.
            MainCanvas.activeOverlay.setIconItems(buttons);
            MainCanvas.activeOverlay.setSecondSpecialRow(-10);
            MainCanvas.activeOverlay.setFirstSpecialRow(-10);
        }

        /**
         * Gives the overlay its rows, counting all of them, and its title, then places it under
         * the header plus one row. Its height is screenHeight minus the header and one row, with
         * nothing taken off for the bottom bar. The overlay is then scrolled down once.
         * totalHeight comes from the callers' running sum of row heights.
         */
        private static void finishOverlay(FormItem items[], String overlayTitle, int totalHeight)
        {
            MainCanvas.activeOverlay.setScrollbar(true);
            MainCanvas.activeOverlay.setLooping(false, 0);
            MainCanvas.activeOverlay.setItemsCount(items, items.length);
            MainCanvas.activeOverlay.setHeaderText(overlayTitle);
            MainCanvas.activeOverlay.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.activeOverlay.computeRowHeight());
            MainCanvas.activeOverlay.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.activeOverlay.computeRowHeight());
            MainCanvas.activeOverlay.scrollDown();
            if (MessageUtils.scrollPosition == 2)
            {
                MainCanvas.activeOverlay.computeRowHeight();
            }
        }

        /**
         * Builds the edit overlay into activeOverlay for mode 2, 3, 4 or 5, or a generic overlay
         * for any other mode. Each editable row in the four numbered modes gets an anchor id
         * through setAnchorY, which handleOverlayCommand reads back with getCommand to choose the
         * dialog. An existing overlay is kept and only refocused, so a different mode needs
         * activeOverlay cleared first.
         */
        public static void showMode(String modeTitle, int mode)
        {
            // The line metrics are set to 47 and 3 on every call, whatever the mode.
            MessageUtils.lineHeight = 47;
            MessageUtils.paddingX = 3;
            if (MainCanvas.activeOverlay != null)
            {
                MainCanvas.selectedSlot = 0;
                // Focus goes to row MainCanvas.slotBirth, the index set by showProfileEditor.
                MainCanvas.activeOverlay.setItemFlag(MainCanvas.slotBirth, 0);
                MainCanvas.activeOverlay.updateItems();
                MainCanvas.dialogManager.setState(19, true, "");
                return;
            }
            // Mode 2 has six rows: intro, age, gender, home, score and the auto-enter checkbox.
            if (mode == 2)
            {
                // autoEnterEnabled is forced on before the checkbox row reads it, so the checkbox
                // starts at frame 1.
                MainCanvas.autoEnterEnabled = true;
                MainCanvas.selectedSlot = 0;
                createOverlay();
                FormItem items[] = new FormItem[6];
                String overlayTitle = modeTitle;
                items[0] = new FormItem();
                items[0].marked = true;
                items[0].multiLine = true;
                items[0].offsetY = -4;
                items[0].pad = 0;
                items[0].setItemType(12);
                items[0].setHasImage(false);
                items[0].setHeight(20);
                items[0].setText(null);
                items[0].setHint(null);
                items[0].clearItems();
                items[0].itemTexts[1] = StringTable.getText(636);
                items[0].updateHeight();
                // height adds up the rows' heights as they are built, and is passed to
                // finishOverlay with the last row's height added.
                int height = 0 + items[0].getHeight2();
                // Overwrites the text set by the static initializer. The age row shows
                // MainCanvas.ageText.
                title = MainCanvas.ageText;
                EventsMenu.formatShortDate(MainCanvas.birthStamp);
                items[1] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[1].extraOffset = leftOffset;
                }
                items[1].kind = 0;
                items[1].setAnchorY(1);
                items[1].marked = true;
                items[1].editable = true;
                items[1].setItemType(15);
                items[1].setHasImage(false);
                items[1].setText(StringTable.getText(621));
                items[1].setHint(null);
                items[1].setWidth(MainCanvas.screenWidth2);
                // The age row shows title, which now holds ageText.
                items[1].setCaption(title);
                items[1].updateHeight();
                height += items[1].getHeight2();
                int rowHeight = items[1].getHeight2();
                // The gender index is parsed from genderCode and then passed through invertFlag.
                // genderText, genderShown and nickname all receive the label of the result, and
                // the gender row shows it.
                MainCanvas.selectedSlotIndex = MessageUtils.genderToIndex(MainCanvas.genderCode);
                MainCanvas.selectedSlotIndex = MessageUtils.invertFlag(MainCanvas.selectedSlotIndex);
                MainCanvas.nickname = MainCanvas.genderShown = MainCanvas.genderText = MessageUtils.genderLabel(MainCanvas.selectedSlotIndex);
                items[2] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[2].extraOffset = leftOffset;
                }
                items[2].kind = 0;
                items[2].setAnchorY(3);
                items[2].marked = true;
                items[2].editable = true;
                items[2].setItemType(15);
                items[2].setHasImage(false);
                items[2].setText(StringTable.getText(631));
                items[2].setHint(null);
                items[2].setWidth(MainCanvas.screenWidth2);
                items[2].setCaption(MainCanvas.genderText);
                items[2].updateHeight();
                height += items[2].getHeight2();
                items[3] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[3].extraOffset = leftOffset;
                }
                items[3].kind = 0;
                items[3].setAnchorY(4);
                items[3].marked = true;
                items[3].editable = true;
                items[3].setItemType(15);
                items[3].setHasImage(false);
                items[3].setText(StringTable.getText(634));
                items[3].setHint(null);
                items[3].setWidth(MainCanvas.screenWidth2);
                items[3].setCaption(MainCanvas.homeText);
                items[3].updateHeight();
                height += items[3].getHeight2();
                items[4] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[4].extraOffset = leftOffset;
                }
                items[4].kind = 0;
                items[4].setAnchorY(5);
                items[4].editable = true;
                items[4].setItemType(15);
                items[4].setHasImage(false);
                items[4].setText(StringTable.getText(557));
                items[4].setHint(null);
                items[4].setWidth(MainCanvas.screenWidth2);
                items[4].setCaption(MainCanvas.scoreText);
                items[4].updateHeight();
                height += items[4].getHeight2();
                items[5] = new FormItem();
                items[5].setAnchorY(2);
                items[5].kind = 0;
                items[5].checkbox = true;
                items[5].setItemType(12);
                items[5].setHasImage(false);
                // The checkbox row starts with the age row's height. With selectedIndex 1 it is
                // measured again after its animation is set, and otherwise it keeps that height.
                items[5].setHeight(rowHeight);
                items[5].setText(StringTable.getText(633));
                items[5].setHint(null);
                items[5].setWidth(MainCanvas.activeOverlay.getInnerWidth());
                items[5].setToggleCount(2);
                items[5].fixFrames(true);
                items[5].setAnimation(MainCanvas.autoEnterImage, 1);
                if (MainCanvas.autoEnterEnabled)
                {
                    items[5].setFrameIndex(1);
                } else
                {
                    items[5].setFrameIndex(0);
                }
                items[5].animate(true);
                if (MessageUtils.selectedIndex == 1)
                {
                    items[5].updateHeight();
                } else
                {
                    items[5].setHeight(rowHeight);
                }
                finishOverlay(items, overlayTitle, height + items[5].getHeight2());
                return;
            }
            // Mode 3 has seven rows: intro, tags, checkbox, age, gender, home and score.
            if (mode == 3)
            {
                MainCanvas.selectedSlot = 0;
                createOverlay();
                FormItem items[] = new FormItem[7];
                String overlayTitle = modeTitle;
                items[0] = new FormItem();
                items[0].marked = true;
                items[0].multiLine = true;
                items[0].offsetY = -4;
                items[0].pad = 0;
                items[0].setItemType(12);
                items[0].setHasImage(false);
                items[0].setHeight(20);
                items[0].setText(null);
                items[0].setHint(null);
                items[0].clearItems();
                // From 240 px wide, the intro uses two lines, texts 622 and 623. Narrower screens
                // use three, texts 622, 624 and 625.
                if (MainCanvas.screenWidth2 >= 240)
                {
                    items[0].itemTexts[1] = StringTable.getText(622);
                    items[0].itemTexts[2] = StringTable.getText(623);
                } else
                {
                    items[0].itemTexts[1] = StringTable.getText(622);
                    items[0].itemTexts[2] = StringTable.getText(624);
                    items[0].itemTexts[3] = StringTable.getText(625);
                }
                items[0].updateHeight();
                int height = 0 + items[0].getHeight2();
                // The tags value is reset to an empty string and the tag count to 0, so the tags
                // row starts blank.
                EventsMenu.setTags("");
                items[1] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[1].extraOffset = leftOffset;
                }
                items[1].setAnchorY(6);
                items[1].shaded = true;
                items[1].kind = 0;
                items[1].lowered = true;
                items[1].setItemType(15);
                items[1].setHasImage(false);
                items[1].setText(StringTable.getText(610));
                items[1].setHint(null);
                items[1].setWidth(MainCanvas.screenWidth2);
                items[1].setCaption(" ");
                items[1].updateHeight();
                EventsMenu.setTagCount(0);
                // Row 3, the age row, is built before row 2 because its height sizes the checkbox
                // in row 2. Its caption is text 632.
                items[3] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[3].extraOffset = leftOffset;
                }
                items[3].kind = 0;
                items[3].setAnchorY(1);
                items[3].marked = true;
                items[3].editable = true;
                items[3].setItemType(15);
                items[3].setHasImage(false);
                items[3].setText(StringTable.getText(621));
                items[3].setHint(null);
                items[3].setWidth(MainCanvas.screenWidth2);
                items[3].setCaption(StringTable.getText(632));
                items[3].updateHeight();
                int rowHeight = items[3].getHeight2();
                height += items[3].getHeight2();
                MainCanvas.autoEnterEnabled = true;
                items[2] = new FormItem();
                items[2].setAnchorY(2);
                items[2].kind = 0;
                items[2].checkbox = true;
                items[2].setItemType(12);
                items[2].setHasImage(false);
                items[2].setText(StringTable.getText(633));
                items[2].setHint(null);
                items[2].setWidth(MainCanvas.activeOverlay.getInnerWidth());
                items[2].setToggleCount(2);
                items[2].fixFrames(true);
                items[2].setAnimation(MainCanvas.autoEnterImage, 1);
                if (MainCanvas.autoEnterEnabled)
                {
                    items[2].setFrameIndex(1);
                } else
                {
                    items[2].setFrameIndex(0);
                }
                items[2].animate(true);
                if (MessageUtils.selectedIndex == 1)
                {
                    items[2].updateHeight();
                } else
                {
                    items[2].setHeight(rowHeight);
                }
                height += items[2].getHeight2();
                // Modes 3 and 4 start with gender index 2 rather than parsing MainCanvas.genderCode.
                MainCanvas.selectedSlotIndex = 2;
                MainCanvas.nickname = MainCanvas.genderShown = MainCanvas.genderText = MessageUtils.genderLabel(2);
                items[4] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[4].extraOffset = leftOffset;
                }
                items[4].kind = 0;
                items[4].setAnchorY(3);
                items[4].marked = true;
                items[4].editable = true;
                items[4].setItemType(15);
                items[4].setHasImage(false);
                items[4].setText(StringTable.getText(631));
                items[4].setHint(null);
                items[4].setWidth(MainCanvas.screenWidth2);
                items[4].setCaption(MainCanvas.genderText);
                items[4].updateHeight();
                height += items[4].getHeight2();
                items[5] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[5].extraOffset = leftOffset;
                }
                items[5].kind = 0;
                items[5].setAnchorY(4);
                items[5].marked = true;
                items[5].editable = true;
                items[5].setItemType(15);
                items[5].setHasImage(false);
                items[5].setText(StringTable.getText(634));
                items[5].setHint(null);
                items[5].setWidth(MainCanvas.screenWidth2);
                items[5].setCaption(MainCanvas.homeText);
                items[5].updateHeight();
                height += items[5].getHeight2();
                items[6] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[6].extraOffset = leftOffset;
                }
                items[6].kind = 0;
                items[6].setAnchorY(5);
                items[6].editable = true;
                items[6].setItemType(15);
                items[6].setHasImage(false);
                items[6].setText(StringTable.getText(557));
                items[6].setHint(null);
                items[6].setWidth(MainCanvas.screenWidth2);
                items[6].setCaption(MainCanvas.scoreText);
                items[6].updateHeight();
                finishOverlay(items, overlayTitle, height + items[6].getHeight2());
                return;
            }
            // Mode 4 has four rows: intro, name, gender and home. The name is cleared in both
            // MainCanvas.firstName and EventsMenu before its row is shown blank.
            if (mode == 4)
            {
                MainCanvas.selectedSlot = 0;
                createOverlay();
                FormItem items[] = new FormItem[4];
                String overlayTitle = modeTitle;
                items[0] = new FormItem();
                items[0].marked = true;
                items[0].multiLine = true;
                items[0].offsetY = -4;
                items[0].pad = 0;
                items[0].setItemType(12);
                items[0].setHasImage(false);
                items[0].setHeight(20);
                items[0].setText(null);
                items[0].setHint(null);
                items[0].clearItems();
                items[0].itemTexts[1] = StringTable.getText(626);
                items[0].itemTexts[2] = StringTable.getText(627);
                items[0].updateHeight();
                int height = 0 + items[0].getHeight2();
                items[1] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[1].extraOffset = leftOffset;
                }
                items[1].kind = 0;
                items[1].setAnchorY(7);
                items[1].editable = true;
                items[1].setItemType(15);
                items[1].setHasImage(false);
                items[1].setText(StringTable.getText(635));
                items[1].setHint(null);
                items[1].setWidth(MainCanvas.screenWidth2);
                MainCanvas.firstName = "";
                EventsMenu.setNameValue("");
                items[1].setCaption(" ");
                items[1].updateHeight();
                height += items[1].getHeight2();
                // As in mode 3, gender starts at index 2 instead of coming from genderCode.
                MainCanvas.selectedSlotIndex = 2;
                MainCanvas.nickname = MainCanvas.genderShown = MainCanvas.genderText = MessageUtils.genderLabel(2);
                items[2] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[2].extraOffset = leftOffset;
                }
                items[2].kind = 0;
                items[2].setAnchorY(3);
                items[2].marked = true;
                items[2].editable = true;
                items[2].setItemType(15);
                items[2].setHasImage(false);
                items[2].setText(StringTable.getText(631));
                items[2].setHint(null);
                items[2].setWidth(MainCanvas.screenWidth2);
                items[2].setCaption(MainCanvas.genderText);
                items[2].updateHeight();
                height += items[2].getHeight2();
                items[3] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[3].extraOffset = leftOffset;
                }
                items[3].kind = 0;
                items[3].setAnchorY(4);
                items[3].marked = true;
                items[3].editable = true;
                items[3].setItemType(15);
                items[3].setHasImage(false);
                items[3].setText(StringTable.getText(634));
                items[3].setHint(null);
                items[3].setWidth(MainCanvas.screenWidth2);
                items[3].setCaption(MainCanvas.homeText);
                items[3].updateHeight();
                finishOverlay(items, overlayTitle, height + items[3].getHeight2());
                return;
            }
            // Mode 5 has four rows: intro, code and the two links. Each value is reset to empty in
            // EventsMenu and then read back for its caption, so each caption is what the getter
            // returns after the reset.
            if (mode == 5)
            {
                MainCanvas.selectedSlot = 0;
                createOverlay();
                FormItem items[] = new FormItem[4];
                String overlayTitle = modeTitle;
                items[0] = new FormItem();
                items[0].marked = true;
                items[0].multiLine = true;
                items[0].offsetY = -4;
                items[0].pad = 0;
                items[0].setItemType(12);
                items[0].setHasImage(false);
                items[0].setHeight(20);
                items[0].setText(null);
                items[0].setHint(null);
                items[0].clearItems();
                items[0].itemTexts[1] = StringTable.getText(637);
                items[0].updateHeight();
                int height = 0 + items[0].getHeight2();
                EventsMenu.setCodeValue("");
                items[1] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[1].extraOffset = leftOffset;
                }
                items[1].kind = 0;
                items[1].setAnchorY(8);
                items[1].setItemType(15);
                items[1].setHasImage(false);
                items[1].setText(StringTable.getText(638));
                items[1].setHint(null);
                items[1].setWidth(MainCanvas.screenWidth2);
                items[1].setCaption(EventsMenu.getCodeValue());
                items[1].updateHeight();
                height += items[1].getHeight2();
                EventsMenu.setFirstLink("");
                items[2] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[2].extraOffset = leftOffset;
                }
                items[2].kind = 0;
                items[2].setAnchorY(9);
                items[2].setItemType(15);
                items[2].setHasImage(false);
                items[2].setIcons(new Image[1]);
                items[2].setIcon(MainCanvas.firstLinkIcon, 0);
                items[2].setText(StringTable.getText(611));
                items[2].setHint(null);
                items[2].setWidth(MainCanvas.screenWidth2);
                String firstLink = EventsMenu.getFirstLink();
                items[2].setCaption(firstLink);
                items[2].updateHeight();
                EventsMenu.setSecondLink("");
                items[3] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[3].extraOffset = leftOffset;
                }
                items[3].kind = 0;
                items[3].setAnchorY(10);
                items[3].setItemType(15);
                items[3].setHasImage(false);
                items[3].setIcons(new Image[1]);
                items[3].setIcon(MainCanvas.secondLinkIcon, 0);
                items[3].setText(StringTable.getText(612));
                items[3].setHint(null);
                items[3].setWidth(MainCanvas.screenWidth2);
                String secondLink = EventsMenu.getSecondLink();
                items[3].setCaption(secondLink);
                items[3].updateHeight();
                finishOverlay(items, overlayTitle, height);
                return;
            }
            // Any other mode builds a generic overlay inline, with the same header setup as
            // createOverlay. It has six rows: intro, gender, home, score, the checkbox and an
            // action row with text 117. Its rows get no setAnchorY ids, and leftOffset applies
            // whatever selectedIndex is.
            MainCanvas.selectedSlot = 0;
            MainCanvas.activeOverlay = new ItemListView();
            FormItem buttons[] = new FormItem[2];
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i] = new FormItem();
                buttons[i].setSeparator(false);
                buttons[i].clearStyle();
            }

            buttons[0].setHasImage(false);
            buttons[0].setFlat(true);
            buttons[0].resetBackColor(2978633);
            buttons[0].setText(" ");
            buttons[0].wide = true;
            buttons[1].setHasImage(false);
            buttons[1].setFlat(true);
            buttons[1].resetBackColor(2978633);
            buttons[1].setText(" ");
            buttons[1].wide = true;
            buttons[0].setHeight(15);
            buttons[1].setHeight(15);
            buttons[1].setText(" ");
            MainCanvas.activeOverlay.setHeaderText(" ");
            MainCanvas.activeOverlay.setShowHeader(true);
            MainCanvas.activeOverlay.touchEnabled = true;
            MainCanvas.activeOverlay.setWidth(MainCanvas.screenWidth);
            MainCanvas.activeOverlay.setShowHeader(true);
            MainCanvas.activeOverlay.setIconItems(buttons);
            MainCanvas.activeOverlay.setSecondSpecialRow(-10);
            MainCanvas.activeOverlay.setFirstSpecialRow(-10);
            FormItem items[] = new FormItem[6];
            String overlayTitle = modeTitle;
            items[0] = new FormItem();
            items[0].marked = true;
            items[0].multiLine = true;
            items[0].offsetY = -4;
            items[0].pad = 0;
            items[0].setItemType(12);
            items[0].setHasImage(false);
            items[0].setHeight(20);
            items[0].setText(null);
            items[0].setHint(null);
            items[0].clearItems();
            items[0].itemTexts[1] = StringTable.getText(636);
            items[0].updateHeight();
            items[1] = new FormItem();
            items[1].kind = 0;
            items[1].extraOffset = leftOffset;
            items[1].marked = true;
            items[1].editable = true;
            items[1].setItemType(15);
            items[1].setHasImage(false);
            items[1].setText(StringTable.getText(631));
            items[1].setHint(null);
            items[1].setWidth(MainCanvas.screenWidth2);
            // Gender, home and score captions come from the stored display texts with a trailing
            // space. The score row's label is scoreLabel rather than a StringTable text.
            items[1].setCaption((new StringBuffer()).append(MainCanvas.genderText).append(" ").toString());
            items[1].updateHeight();
            int rowHeight = items[1].getHeight2();
            items[2] = new FormItem();
            items[2].kind = 0;
            items[2].extraOffset = leftOffset;
            items[2].marked = true;
            items[2].editable = true;
            items[2].setItemType(15);
            items[2].setHasImage(false);
            items[2].setText(StringTable.getText(634));
            items[2].setHint(null);
            items[2].setWidth(MainCanvas.screenWidth2);
            items[2].setCaption((new StringBuffer()).append(MainCanvas.homeText).append(" ").toString());
            items[2].updateHeight();
            items[3] = new FormItem();
            items[3].kind = 0;
            items[3].extraOffset = leftOffset;
            items[3].editable = true;
            items[3].setItemType(15);
            items[3].setHasImage(false);
            items[3].setText(MainCanvas.scoreLabel);
            items[3].setHint(null);
            items[3].setWidth(MainCanvas.screenWidth2);
            items[3].setCaption((new StringBuffer()).append(MainCanvas.scoreText).append(" ").toString());
            items[3].updateHeight();
            items[4] = new FormItem();
            items[4].checkbox = true;
            items[4].setItemType(12);
            items[4].setHasImage(false);
            items[4].setHeight(rowHeight);
            items[4].setText(StringTable.getText(633));
            items[4].setHint(null);
            items[4].setWidth(MainCanvas.activeOverlay.getInnerWidth());
            items[4].fixFrames(true);
            items[4].setAnimation(MainCanvas.autoEnterImage, 1);
            // Unlike modes 2 and 3, the checkbox shows the current autoEnterEnabled value instead
            // of forcing it on.
            boolean autoEnter = MainCanvas.autoEnterEnabled;
            items[4].setFrameIndex(autoEnter ? 1 : 0);
            items[4].animate(true);
            // The checkbox is measured again except when scrollPosition is 2, where it keeps the
            // gender row's height.
            if (MessageUtils.scrollPosition != 2)
            {
                items[4].updateHeight();
            }
            items[5] = new FormItem();
            items[5].kind = 0;
            items[5].focusOnly = true;
            items[5].wide = false;
            items[5].align = 2;
            items[5].setItemType(12);
            items[5].setHasImage(false);
            // The action row is topGap plus one font line high. With topGap 8 and a 16 px font
            // that is 24 px.
            items[5].setHeight(topGap + TextRenderer.createTextRenderer().getHeight());
            items[5].setText(StringTable.getText(117));
            items[5].setHint(null);
            items[5].setWidth(MainCanvas.screenWidth2);
            items[5].setCaption(null);
            items[5].highlight(true);
            // These are the same finishing steps as finishOverlay, written out here because this
            // branch builds its overlay without createOverlay.
            MainCanvas.activeOverlay.setScrollbar(true);
            MainCanvas.activeOverlay.setLooping(false, 0);
            MainCanvas.activeOverlay.setItemsCount(items, items.length);
            MainCanvas.activeOverlay.setHeaderText(overlayTitle);
            MainCanvas.activeOverlay.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.activeOverlay.computeRowHeight());
            MainCanvas.activeOverlay.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.activeOverlay.computeRowHeight());
            MainCanvas.activeOverlay.scrollDown();
            if (MessageUtils.scrollPosition == 2)
            {
                MainCanvas.activeOverlay.computeRowHeight();
            }
        }

        /**
         * Moves the footer menu's selection to its start. With scrollPosition 2 the view goes back
         * to the top, with the cursor and the first visible row at 0. Layout modes 2, 4 and 5 call
         * select(1, 0), and any other mode moves the cursor to row 1. Nothing happens before the
         * footer panel exists.
         */
        private static void selectFooterItem()
        {
            if (MainCanvas.footerPanel == null)
            {
                return;
            }
            if (MessageUtils.scrollPosition == 2)
            {
                MainCanvas.footerPanel.setScrollY(0);
                MainCanvas.footerPanel.setFirstVisible(0);
                MainCanvas.footerPanel.setCursorIndex(0);
                MainCanvas.footerPanel.scrollUp();
                return;
            }
            if (MessageUtils.layoutMode == 2 || MessageUtils.layoutMode == 5)
            {
                MainCanvas.footerPanel.select(1, 0);
            } else
            if (MessageUtils.layoutMode == 4)
            {
                MainCanvas.footerPanel.select(1, 0);
            } else
            {
                MainCanvas.footerPanel.setCursorIndex(1);
            }
        }

        /**
         * Builds the footer menu into footerPanel once: a header row and eight action rows,
         * followed by selecting the first entry. Later calls only select again. footerSlots maps
         * an action number to its row, for the code that acts on a chosen row.
         */
        public static void showFooterMenu()
        {
            if (MainCanvas.footerPanel == null)
            {
                MainCanvas.footerPanel = new ItemListView();
                if (MessageUtils.layoutMode == 2)
                {
                    // Layout modes 2 and 4 get 10 px row spacing, and only layout mode 1 turns on
                    // icon mode.
                    MainCanvas.footerPanel.rowSpacing = 10;
                } else
                if (MessageUtils.layoutMode == 4)
                {
                    MainCanvas.footerPanel.rowSpacing = 10;
                }
                MainCanvas.footerPanel.setHeaderText(StringTable.getText(118));
                MainCanvas.footerPanel.touchEnabled = true;
                if (MessageUtils.layoutMode == 1)
                {
                    MainCanvas.footerPanel.setIconMode(true, 1);
                }
                MainCanvas.footerPanel.setScrollbar(true);
                MainCanvas.footerPanel.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.footerPanel.computeRowHeight());
                MainCanvas.footerPanel.setWidth(MainCanvas.screenWidth);
                MainCanvas.footerPanel.setHeight(MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.footerPanel.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
                FormItem items[] = new FormItem[9];
                items[0] = new FormItem();
                items[0].focusable = true;
                items[0].kind = 0;
                items[0].centered = true;
                items[0].wrapped = true;
                items[0].extraOffset = -3;
                items[0].leftAligned = true;
                items[0].dimmed = true;
                items[0].setUnderline(1);
                items[0].highlighted = true;
                items[0].setItemType(10);
                items[0].setFlat(false);
                items[0].setWrap(false);
                items[0].setWidth(MainCanvas.screenWidth2);
                items[0].setCaption(StringTable.getText(746));
                items[0].updateHeight();
                // The slot indexes do not follow row order. footerSlots[0] is row 1,
                // footerSlots[8] is row 2, and footerSlots[1] to [6] are rows 3 to 8.
                MainCanvas.footerSlots[0] = 1;
                items[1] = new FormItem();
                items[1].setItemType(17);
                items[1].setHasImage(false);
                // Each action row is one font line plus topGap high, for example 16 + 8 = 24 px,
                // and spans the panel's inner width.
                items[1].setHeight(TextRenderer.createTextRenderer().getHeight() + topGap);
                items[1].setText(StringTable.getText(120));
                items[1].setHint(null);
                items[1].setWidth(MainCanvas.footerPanel.getInnerWidth());
                items[1].setCaption(null);
                items[1].highlight(true);
                items[1].updateHeight();
                MainCanvas.footerSlots[8] = 2;
                items[2] = new FormItem();
                items[2].setItemType(17);
                items[2].setHasImage(false);
                items[2].setHeight(TextRenderer.createTextRenderer().getHeight() + topGap);
                items[2].setText(StringTable.getText(121));
                items[2].setHint(null);
                items[2].setWidth(MainCanvas.footerPanel.getInnerWidth());
                items[2].setCaption(null);
                items[2].highlight(true);
                items[2].updateHeight();
                MainCanvas.footerSlots[1] = 3;
                items[3] = new FormItem();
                items[3].setItemType(17);
                items[3].setHasImage(false);
                items[3].setHeight(TextRenderer.createTextRenderer().getHeight() + topGap);
                items[3].setText(StringTable.getText(122));
                items[3].setHint(null);
                items[3].setWidth(MainCanvas.footerPanel.getInnerWidth());
                items[3].setCaption(null);
                items[3].highlight(true);
                items[3].updateHeight();
                MainCanvas.footerSlots[2] = 4;
                items[4] = new FormItem();
                items[4].setItemType(17);
                items[4].setHasImage(false);
                items[4].setHeight(TextRenderer.createTextRenderer().getHeight() + topGap);
                items[4].setText(StringTable.getText(123));
                items[4].setHint(null);
                items[4].setWidth(MainCanvas.footerPanel.getInnerWidth());
                items[4].setCaption(null);
                items[4].highlight(true);
                items[4].updateHeight();
                MainCanvas.footerSlots[3] = 5;
                items[5] = new FormItem();
                items[5].setItemType(17);
                items[5].setHasImage(false);
                items[5].setHeight(TextRenderer.createTextRenderer().getHeight() + topGap);
                items[5].setText(StringTable.getText(124));
                items[5].setHint(null);
                items[5].setWidth(MainCanvas.footerPanel.getInnerWidth());
                items[5].setCaption(null);
                items[5].highlight(true);
                items[5].updateHeight();
                MainCanvas.footerSlots[4] = 6;
                items[6] = new FormItem();
                items[6].setItemType(17);
                items[6].setHasImage(false);
                items[6].setHeight(TextRenderer.createTextRenderer().getHeight() + topGap);
                items[6].setText(StringTable.getText(125));
                items[6].setHint(null);
                items[6].setWidth(MainCanvas.footerPanel.getInnerWidth());
                items[6].setCaption(null);
                items[6].highlight(true);
                items[6].updateHeight();
                MainCanvas.footerSlots[5] = 7;
                items[7] = new FormItem();
                items[7].setItemType(17);
                items[7].setHasImage(false);
                items[7].setHeight(TextRenderer.createTextRenderer().getHeight() + topGap);
                items[7].setText(StringTable.getText(126));
                items[7].setHint(null);
                items[7].setWidth(MainCanvas.footerPanel.getInnerWidth());
                items[7].setCaption(null);
                items[7].highlight(true);
                items[7].updateHeight();
                MainCanvas.footerSlots[6] = 8;
                items[8] = new FormItem();
                items[8].setItemType(17);
                items[8].setHasImage(false);
                items[8].setHeight(TextRenderer.createTextRenderer().getHeight() + topGap);
                items[8].setText(StringTable.getText(127));
                items[8].setHint(null);
                items[8].setWidth(MainCanvas.footerPanel.getInnerWidth());
                items[8].setCaption(null);
                items[8].highlight(true);
                items[8].updateHeight();
                if (MessageUtils.scrollPosition == 2)
                {
                    MainCanvas.footerPanel.setCompact(true);
                    MainCanvas.footerPanel.setTouchMode(true);
                    MainCanvas.footerPanel.touchEnabled = true;
                }
                // All nine rows are counted.
                MainCanvas.footerPanel.setItemsCount(items, 9);
                // scrollPosition 2 scrolls up and other modes scroll down, before selectFooterItem
                // places the selection.
                if (MessageUtils.scrollPosition == 2)
                {
                    MainCanvas.footerPanel.scrollUp();
                } else
                {
                    MainCanvas.footerPanel.scrollDown();
                }
                selectFooterItem();
                // currentMenu points at the footer only after the first build. Later calls leave
                // currentMenu as it is.
                MainCanvas.currentMenu = MainCanvas.footerPanel;
                return;
            }
            selectFooterItem();
        }

        /**
         * Shows text in a modal, closeable, scrollable panel at the dialog rectangle from MainCanvas. The
         * panel replaces whatever MainCanvas.popup held.
         */
        public static void showPopup(String text)
        {
            // A new panel is created on every call. It is centred, coloured with 255 and 0,
            // bordered, with scrollbar room and a backdrop, before it is positioned.
            ScrollableText panel = new ScrollableText();
            panel.centered = true;
            panel.setText(text);
            panel.setBackgroundColor(255);
            panel.setFontColor(0);
            panel.bordered = true;
            panel.setScrollbarReserved(true);
            panel.setBackdropEnabled(true);
            panel.setHorizontallyCentered(true);
            panel.setPosition(MainCanvas.dialogX, MainCanvas.dialogY);
            // The text is set before layoutText, which lays it out within the dialog width and
            // height.
            panel.layoutText(MainCanvas.dialogW, MainCanvas.dialogH);
            MainCanvas.popup = panel;
        }

        /**
         * Stores a picked date as the birth date. birthdayText keeps its milliseconds as text, and
         * the date's toString is split into dateParts, whose indexes 0, 1 and 2 give day, month
         * and year. The shown date text is then rewritten from those three parts.
         */
        public static void applyInfo(DateValue date)
        {
            MainCanvas.birthInfo = date;
            MainCanvas.birthdayText = String.valueOf(date.getMillis());
            MessageUtils.splitDateParts(MainCanvas.birthInfo.toString(), MainCanvas.dateParts);
            MainCanvas.birthDay = MainCanvas.dateParts[0];
            MainCanvas.birthMonth = MainCanvas.dateParts[1];
            MainCanvas.birthYear = MainCanvas.dateParts[2];
            updateDateText();
        }

        /**
         * setPartOne, setPartTwo and setPartThree each replace one part of the birth date and
         * rewrite the shown text. Day "5", month "11" and year "2001" show as "5.11.2001".
         */
        public static void setPartOne(String day)
        {
            MainCanvas.birthDay = day;
            updateDateText();
        }

        public static void setPartTwo(String month)
        {
            MainCanvas.birthMonth = month;
            updateDateText();
        }

        public static void setPartThree(String year)
        {
            MainCanvas.birthYear = year;
            updateDateText();
        }

        /**
         * On screen 46 the text goes to the profile editor's focused row. Otherwise it goes to
         * MainCanvas.activeScreen. Parts 1, 2 and 3 give "1.2.3".
         */
        private static void updateDateText()
        {
            // Unlike the profile editor's own birth row, this text gets no trailing space. Each
            // target list must exist, because setSelectedText is called on it directly.
            if (MainCanvas.screenId == 46)
            {
                MainCanvas.itemPanel.setSelectedText((new StringBuffer()).append(MainCanvas.birthDay).append(".").append(MainCanvas.birthMonth).append(".").append(MainCanvas.birthYear).toString());
                return;
            }
            MainCanvas.activeScreen.setSelectedText((new StringBuffer()).append(MainCanvas.birthDay).append(".").append(MainCanvas.birthMonth).append(".").append(MainCanvas.birthYear).toString());
        }

        /**
         * The value is queued for SyncWorker only when it differs from the current one. The status bar
         * is updated either way.
         */
        public static void setServerAddress(String status)
        {
            // MainCanvas.guildName must not be null here, since equals is called on it.
            if (!MainCanvas.guildName.equals(status))
            {
                MainCanvas.guildName = status;
                // An unchanged value queues nothing, so setting the same status again sends no
                // update, though the screen is still repainted.
                SyncWorker.queueImmediate(status);
            }
            MainCanvas.refresh();
        }

        /**
         * Receives the text entered for home. On screen 14, MainCanvas.homeInput keeps the raw text and
         * an empty entry shows placeholder text 519 instead. Elsewhere the text becomes
         * MainCanvas.homeTown and is written to the profile editor on screen 46, or to the row at
         * profileSlots[1] otherwise.
         */
        public static void setNameInput(String text)
        {
            if (MainCanvas.screenId == 14)
            {
                // On screen 14 the search form's selected row shows the raw text plus a space.
                // homeText falls back to text 519 when the entry is empty, after that row was
                // already set.
                MainCanvas.homeText = text;
                MainCanvas.homeInput = text;
                MainCanvas.searchForm.setSelectedText((new StringBuffer()).append(MainCanvas.homeInput).append(" ").toString());
                if (MainCanvas.homeInput.length() == 0)
                {
                    MainCanvas.homeText = StringTable.getText(519);
                    return;
                }
            } else
            {
                MainCanvas.homeTown = text;
                if (MainCanvas.screenId == 46)
                {
                    MainCanvas.itemPanel.setSelectedText((new StringBuffer()).append(MainCanvas.homeTown).append(" ").toString());
                    return;
                }
                // Outside the editor, a new one-line row with label 128 and homeTown plus a space
                // replaces the row at profileSlots[1] in activeScreen.
                FormItem row = new FormItem();
                row.setItemType(12);
                row.setHasImage(false);
                row.setHeight(1);
                row.setText(StringTable.getText(128));
                row.setHint(null);
                row.setWidth(MainCanvas.activeScreen.getInnerWidth());
                row.setCaption((new StringBuffer()).append(MainCanvas.homeTown).append(" ").toString());
                MainCanvas.activeScreen.setItemAt(row, MainCanvas.profileSlots[1], 8);
            }
        }

        /**
         * Receives the text entered for the score on screen 14, or for the city elsewhere, and
         * works like setNameInput. On screen 14 scoreInput keeps the raw text, the search form
         * shows it with a space, and an empty entry makes scoreText text 520. Elsewhere the text
         * becomes cityName and goes to the profile editor on screen 46, or into a new row with
         * label 129 at profileSlots[2].
         */
        public static void setTextInput(String text)
        {
            if (MainCanvas.screenId == 14)
            {
                MainCanvas.scoreText = text;
                MainCanvas.scoreInput = text;
                MainCanvas.searchForm.setSelectedText((new StringBuffer()).append(MainCanvas.scoreInput).append(" ").toString());
                if (MainCanvas.scoreInput.length() == 0)
                {
                    MainCanvas.scoreText = StringTable.getText(520);
                    return;
                }
            } else
            {
                MainCanvas.cityName = text;
                if (MainCanvas.screenId == 46)
                {
                    MainCanvas.itemPanel.setSelectedText((new StringBuffer()).append(MainCanvas.cityName).append(" ").toString());
                    return;
                }
                FormItem row = new FormItem();
                row.setItemType(12);
                row.setHasImage(false);
                row.setHeight(1);
                row.setText(StringTable.getText(129));
                row.setHint(null);
                row.setWidth(MainCanvas.activeScreen.getInnerWidth());
                row.setCaption((new StringBuffer()).append(MainCanvas.cityName).append(" ").toString());
                MainCanvas.activeScreen.setItemAt(row, MainCanvas.profileSlots[2], 8);
            }
        }

        /**
         * Routes entered text by screen and input kind. On the search tab (screen 25, tab 1), kind
         * 1 is the first link, kind 4 the second link, and anything else is the phone. On screen
         * 46, kinds 1 and 4 go to the gallery links. Everything else becomes MainCanvas.phoneNumber.
         */
        public static void setChatText(String text)
        {
            if (MainCanvas.screenId == 25 && MainCanvas.screenMode == 1)
            {
                // Only the search tab returns early on a null entry.
                if (text == null)
                {
                    return;
                }
                // The input kind is the one left by the dialog opened last. On this tab, 1 and 4
                // name the two links.
                int kind = InputScreen.getInputKind();
                if (kind == 1)
                {
                    EventsMenu.setSearchFirstLink(text);
                    return;
                }
                if (kind == 4)
                {
                    EventsMenu.setSearchSecondLink(text);
                    return;
                }
                EventsMenu.setSearchPhone(text);
                return;
            }
            if (MainCanvas.screenId == 46)
            {
                int kind = InputScreen.getInputKind();
                if (kind == 1)
                {
                    ScreenController.setChatText(text);
                    return;
                }
                if (kind == 4)
                {
                    ScreenController.setNickText(text);
                    return;
                }
            }
            // Any text not routed above becomes phoneNumber.
            MainCanvas.phoneNumber = text;
            if (MainCanvas.screenId == 69)
            {
                // On screen 69 a null number is stored as "". The number goes both to verifyForm's
                // row at phoneCommand and to the active form's phone row at loginSlots[0], each
                // only when that list exists.
                MainCanvas.phoneNumber = nullToEmpty(MainCanvas.phoneNumber);
                if (MainCanvas.verifyForm != null)
                {
                    MainCanvas.verifyForm.setItemTextAt(MainCanvas.phoneNumber, EventsMenu.phoneCommand);
                }
                if (MainCanvas.activeScreen != null)
                {
                    MainCanvas.activeScreen.setItemTextAt(MainCanvas.phoneNumber, MainCanvas.loginSlots[0]);
                    return;
                }
            } else
            {
                if (MainCanvas.screenId == 46)
                {
                    // In the profile editor the text goes to the focused row exactly as it
                    // arrived.
                    MainCanvas.itemPanel.setSelectedText(MainCanvas.phoneNumber);
                    return;
                }
                boolean loginMode = MainCanvas.loginMode;
                // Elsewhere a null number is stored as "" and shown in the active form's selected
                // row.
                MainCanvas.phoneNumber = nullToEmpty(MainCanvas.phoneNumber);
                MainCanvas.activeScreen.setSelectedText(MainCanvas.phoneNumber);
            }
        }

        /**
         * Returns "" for null and the text itself otherwise.
         */
        private static String nullToEmpty(String text)
        {
            if (text == null)
            {
                return "";
            }
            return text;
        }

        /**
         * Applies a password entry to the form. Slot 3 is a password and slot 4 its confirmation.
         * The value is masked as one copy of text 130 per character, or as text 131 when a
         * confirmation does not match, and the mask becomes the caption of a new one-line row. In
         * the profile editor that row replaces the row the entry came from; elsewhere the mask
         * goes into the active form's selected row. Any other slot keeps whatever maskBuffer
         * already held.
         */
        public static void sendCommand(String value, String label, int slot)
        {
            FormItem row = new FormItem();
            row.setItemType(12);
            row.setHasImage(false);
            row.setHeight(1);
            row.setText(label);
            row.setHint(null);
            row.setWidth((MainCanvas.screenId == 46 ? MainCanvas.itemPanel : MainCanvas.activeScreen).getInnerWidth()); // screen 46 is the profile editor
            if (slot == 3)
            {
                if (MainCanvas.screenId != 46)
                {
                    MainCanvas.password = value;
                    // A four-character password gives four copies of text 130.
                    MainCanvas.maskBuffer.setLength(0);
                    for (int k = 0; k < MainCanvas.password.length(); k++)
                    {
                        MainCanvas.maskBuffer.append(StringTable.getText(130));
                    }

                    // slot becomes 6, the profileSlots index of the password row, used when the
                    // row is replaced.
                    slot = 6;
                } else
                {
                    // In the profile editor the row the entry came from decides where it is kept.
                    // The old-password row at homeSlot fills oldPassword, and any other row fills
                    // newPassword.
                    if (MainCanvas.selectedSlot == MainCanvas.homeSlot)
                    {
                        MainCanvas.oldPassword = value;
                        MainCanvas.maskBuffer.setLength(0);
                        for (int k = 0; k < MainCanvas.oldPassword.length(); k++)
                        {
                            MainCanvas.maskBuffer.append(StringTable.getText(130));
                        }

                    } else
                    {
                        MainCanvas.newPassword = value;
                        MainCanvas.maskBuffer.setLength(0);
                        for (int k = 0; k < MainCanvas.newPassword.length(); k++)
                        {
                            MainCanvas.maskBuffer.append(StringTable.getText(130));
                        }

                    }
                    slot = 6;
                }
            } else
            if (slot == 4)
            {
                if (MainCanvas.screenId == 46)
                {
                    // confirmedPassword is cleared first, so a mismatch leaves it empty. Only a
                    // match sets it and passwordConfirmed.
                    MainCanvas.confirmedPassword = "";
                    if (MainCanvas.newPassword.equals(value))
                    {
                        MainCanvas.confirmedPassword = value;
                        MainCanvas.maskBuffer.setLength(0);
                        for (int k = 0; k < MainCanvas.newPassword.length(); k++)
                        {
                            MainCanvas.maskBuffer.append(StringTable.getText(130));
                        }

                        MainCanvas.passwordConfirmed = true;
                    } else
                    {
                        MainCanvas.maskBuffer.setLength(0);
                        MainCanvas.maskBuffer.append(StringTable.getText(131));
                    }
                    // slot becomes 7, the confirmation entry's index in profileSlots.
                    slot = 7;
                } else
                {
                    // Outside screen 46, the confirmation is checked against MainCanvas.password.
                    if (MainCanvas.password.equals(value))
                    {
                        MainCanvas.password = value;
                        MainCanvas.maskBuffer.setLength(0);
                        for (int k = 0; k < MainCanvas.password.length(); k++)
                        {
                            MainCanvas.maskBuffer.append(StringTable.getText(130));
                        }

                        MainCanvas.passwordConfirmed = true;
                    } else
                    {
                        MainCanvas.maskBuffer.setLength(0);
                        MainCanvas.maskBuffer.append(StringTable.getText(131));
                    }
                    slot = 7;
                }
            }
            String masked = MainCanvas.maskBuffer.toString();
            row.setCaption(masked);
            // The replacement row is drawn without the selected look.
            row.selectedLook = false;
            if (MainCanvas.screenId == 46)
            {
                // The old-password row is replaced at selectedSlot itself, and other rows at
                // profileSlots[slot]. Both replacements pass menuLength as the count, so the save
                // row stays outside it.
                if (MainCanvas.selectedSlot == MainCanvas.homeSlot)
                {
                    MainCanvas.itemPanel.setItemAt(row, MainCanvas.selectedSlot, MainCanvas.menuLength);
                    return;
                }
                MainCanvas.itemPanel.setItemAt(row, MainCanvas.profileSlots[slot], MainCanvas.menuLength);
                return;
            }
            // In login mode any entry counts as confirmed; the login form has no confirmation row.
            if (MainCanvas.loginMode)
            {
                MainCanvas.passwordConfirmed = true;
            }
            MainCanvas.activeScreen.setSelectedText(masked);
        }

        /**
         * Stores an entered name. On the search tab it becomes the search name. Otherwise it
         * becomes MainCanvas.firstName, shown in the profile editor on screen 46 or in the active form.
         */
        public static void setChatTextEx(String name)
        {
            if (MainCanvas.screenId == 25 && MainCanvas.screenMode == 1)
            {
                EventsMenu.setSearchName(name);
                return;
            }
            // firstName takes the entry as it is, without the 15-character cut the forms apply
            // when they are built.
            MainCanvas.firstName = name;
            if (MainCanvas.screenId == 46)
            {
                MainCanvas.itemPanel.setSelectedText(MainCanvas.firstName);
                return;
            }
            MainCanvas.activeScreen.setSelectedText(MainCanvas.firstName);
        }

        /**
         * Shows the registration form. If it was built before, the saved slot map is restored and
         * the name, birth date, score and phone rows are rewritten. Otherwise a ten-row form is
         * built in MainCanvas.activeScreen and kept as MainCanvas.registerForm.
         */
        public static void showRegisterForm()
        {
            // MainCanvas.screen is set to 2 on both the reuse and the build path.
            MainCanvas.screen = 2;
            if (MainCanvas.registerForm != null)
            {
                // This assigns the array reference, so MainCanvas.profileSlots and MainCanvas.registerSlots then
                // name one array. showProfileEditor writes into MainCanvas.profileSlots too, so while
                // they share the array those writes also change registerSlots.
                MainCanvas.profileSlots = MainCanvas.registerSlots;
                // Each field is refreshed by moving the cursor to its slot and setting the
                // selected text: name at slot 0, birth date at slot 4, score at slot 9 and phone
                // at slot 5. The cursor then returns with select(0, 0).
                MainCanvas.registerForm.setCursorIndex(MainCanvas.profileSlots[0]);
                MainCanvas.registerForm.setSelectedText((new StringBuffer()).append(MainCanvas.firstName).append(" ").toString());
                String date = (new StringBuffer()).append(MainCanvas.birthDay).append(".").append(MainCanvas.birthMonth).append(".").append(MainCanvas.birthYear).toString();
                MainCanvas.registerForm.setCursorIndex(MainCanvas.profileSlots[4]);
                MainCanvas.registerForm.setSelectedText((new StringBuffer()).append(date).append(" ").toString());
                MainCanvas.registerForm.setCursorIndex(MainCanvas.profileSlots[9]);
                MainCanvas.registerForm.setSelectedText((new StringBuffer()).append(MainCanvas.bestScore).append(" ").toString());
                MainCanvas.registerForm.setCursorIndex(MainCanvas.profileSlots[5]);
                MainCanvas.registerForm.setSelectedText((new StringBuffer()).append(MainCanvas.phoneNumber).append(" ").toString());
                MainCanvas.registerForm.select(0, 0);
                // The form becomes currentMenu, activeScreen and focusedList again.
                MainCanvas.currentMenu = MainCanvas.activeScreen = MainCanvas.registerForm;
                MainCanvas.focusedList = MainCanvas.activeScreen;
                return;
            }
            // The birth label is text 132, or 133 in layout mode 5.
            String birthLabel = StringTable.getText(132);
            if (MessageUtils.layoutMode == 5)
            {
                birthLabel = StringTable.getText(133);
            }
            // The name comes from MainCanvas.savedName. Null becomes "" and the name is cut to 15
            // characters, as in showProfileEditor.
            MainCanvas.firstName = "";
            MainCanvas.firstName = MainCanvas.savedName;
            if (MainCanvas.firstName == null)
            {
                MainCanvas.firstName = "";
            }
            if (MainCanvas.firstName.length() > 15)
            {
                MainCanvas.firstName = MainCanvas.firstName.substring(0, 15);
            }
            MessageUtils.getDeviceKind();
            // activeScreen is reused when it exists, so the registration and login forms can be
            // one ItemListView refilled by whichever builder runs.
            if (MainCanvas.activeScreen == null)
            {
                MainCanvas.activeScreen = new ItemListView();
            }
            if (MessageUtils.scrollPosition == 2)
            {
                MainCanvas.activeScreen.setCompact(true);
                MainCanvas.activeScreen.setTouchMode(true);
                MainCanvas.activeScreen.touchEnabled = true;
                // With scrollPosition 2 the scroll offset is restored from
                // EventsMenu.touchListValue.
                MainCanvas.activeScreen.setScrollY(EventsMenu.touchListValue);
            }
            MainCanvas.activeScreen.formMode = true;
            MainCanvas.activeScreen.setLooping(false, 0);
            MainCanvas.activeScreen.setBordered(false);
            MainCanvas.activeScreen.setHeaderText("");
            MainCanvas.activeScreen.setColumns(1);
            MainCanvas.activeScreen.setScrollbar(false);
            MainCanvas.activeScreen.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.activeScreen.computeRowHeight());
            MainCanvas.activeScreen.setWidth(MainCanvas.screenWidth);
            MainCanvas.activeScreen.setHeight(MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.activeScreen.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
            // Ten rows: header, name, gender, birth, score, phone, a second text row, the submit
            // row and two blank rows. Only the first eight are counted.
            FormItem items[] = new FormItem[10];
            items[0] = new FormItem();
            items[0].kind = 0;
            // A type-12 row paints its itemTexts once marked and multiLine (a headerMode row paints
            // only a band with its text, which these rows have none of).
            items[0].marked = true;
            items[0].multiLine = true;
            items[0].setItemType(12);
            items[0].setHasImage(false);
            items[0].setHeight(20);
            items[0].setText(null);
            items[0].setHint(null);
            items[0].clearItems();
            // Layout mode 5 uses five header lines, texts 134 to 138. Other modes use four, texts
            // 139 to 142.
            if (MessageUtils.layoutMode == 5)
            {
                items[0].itemTexts[0] = StringTable.getText(134);
                items[0].itemTexts[1] = StringTable.getText(135);
                items[0].itemTexts[2] = StringTable.getText(136);
                items[0].itemTexts[3] = StringTable.getText(137);
                items[0].itemTexts[4] = StringTable.getText(138);
            } else
            {
                items[0].itemTexts[0] = StringTable.getText(139);
                items[0].itemTexts[1] = StringTable.getText(140);
                items[0].itemTexts[2] = StringTable.getText(141);
                items[0].itemTexts[3] = StringTable.getText(142);
            }
            items[0].updateHeight();
            // This form's slot map: slot 0 name at row 1, 3 gender at row 2, 4 birth at row 3, 9
            // score at row 4, 5 phone at row 5 and 8 the submit row at 7. Slots 1, 2 and 6 (home,
            // city and password) are -10, a value no row index takes.
            MainCanvas.profileSlots[0] = 1;
            items[1] = new FormItem();
            items[1].setItemType(15);
            items[1].setHasImage(false);
            items[1].setHeight(1);
            items[1].setText((new StringBuffer()).append(StringTable.getText(635)).append(" ").toString());
            items[1].setHint(null);
            items[1].setWidth(MainCanvas.activeScreen.getInnerWidth());
            if (MainCanvas.firstName.length() > 0)
            {
                items[1].setCaption((new StringBuffer()).append(MainCanvas.firstName).append(" ").toString());
            } else
            {
                items[1].setCaption(" ");
            }
            items[1].updateHeight();
            if (MessageUtils.selectedIndex == 1)
            {
                items[1].extraOffset = leftOffset;
                items[1].updateHeight();
            }
            MainCanvas.profileSlots[1] = -10;
            MainCanvas.profileSlots[2] = -10;
            String genderValue = " ";
            // Gender is shown only when one was chosen (index 2 is "not given"). Otherwise the row stays blank.
            if (MainCanvas.selectedSlotIndex != 2)
            {
                genderValue = MessageUtils.genderLabel(MainCanvas.selectedSlotIndex);
            }
            // The gender row is screenWidth2 wide like the editor's rows, while the other field
            // rows use the form's inner width.
            MainCanvas.profileSlots[3] = 2;
            items[2] = new FormItem();
            items[2].marked = true;
            items[2].setItemType(15);
            items[2].setHasImage(false);
            items[2].setText(StringTable.getText(631));
            items[2].setHint(null);
            items[2].setWidth(MainCanvas.screenWidth2);
            items[2].setCaption(genderValue);
            if (MessageUtils.selectedIndex == 1)
            {
                items[2].extraOffset = leftOffset;
                items[2].updateHeight();
            }
            MainCanvas.profileSlots[4] = 3;
            items[3] = new FormItem();
            items[3].setItemType(15);
            items[3].setHasImage(false);
            items[3].setHeight(1);
            items[3].setText(birthLabel);
            items[3].setHint(null);
            items[3].setWidth(MainCanvas.activeScreen.getInnerWidth());
            // The birth caption uses the same day.month.year join as the profile editor.
            String date = (new StringBuffer()).append(MainCanvas.birthDay).append(".").append(MainCanvas.birthMonth).append(".").append(MainCanvas.birthYear).toString();
            if (date.length() > 0)
            {
                items[3].setCaption((new StringBuffer()).append(date).append(" ").toString());
            } else
            {
                items[3].setCaption(" ");
            }
            if (MessageUtils.selectedIndex == 1)
            {
                items[3].extraOffset = leftOffset;
                items[3].updateHeight();
            }
            MainCanvas.profileSlots[9] = 4;
            items[4] = new FormItem();
            items[4].setItemType(15);
            items[4].setHasImage(false);
            items[4].setHeight(1);
            items[4].setText((new StringBuffer()).append(StringTable.getText(557)).append(" ").toString());
            items[4].setHint(null);
            items[4].setWidth(MainCanvas.activeScreen.getInnerWidth());
            if (MainCanvas.bestScore.length() > 0)
            {
                items[4].setCaption((new StringBuffer()).append(MainCanvas.bestScore).append(" ").toString());
            } else
            {
                items[4].setCaption(" ");
            }
            if (MessageUtils.selectedIndex == 1)
            {
                items[4].extraOffset = leftOffset;
                items[4].updateHeight();
            }
            MainCanvas.profileSlots[5] = 5;
            items[5] = new FormItem();
            items[5].setItemType(15);
            items[5].setHasImage(false);
            items[5].setHeight(1);
            items[5].setText(StringTable.getText(154));
            items[5].setHint(null);
            items[5].clearItems();
            items[5].setWidth(MainCanvas.activeScreen.getInnerWidth());
            String phone;
            // The null-to-empty result is written back, so MainCanvas.phoneNumber is never null after
            // this point.
            MainCanvas.phoneNumber = phone = nullToEmpty(MainCanvas.phoneNumber);
            items[5].setCaption(phone);
            items[5].updateHeight();
            if (MessageUtils.selectedIndex == 1)
            {
                items[5].extraOffset = leftOffset;
                items[5].updateHeight();
            }
            items[6] = new FormItem();
            items[6].kind = 0;
            items[6].marked = true;
            items[6].multiLine = true;
            items[6].setItemType(12);
            items[6].setHasImage(false);
            items[6].setHeight(20);
            items[6].setText(null);
            items[6].setHint(null);
            items[6].clearItems();
            items[6].itemTexts[1] = StringTable.getText(144);
            items[6].itemTexts[2] = StringTable.getText(145);
            items[6].updateHeight();
            MainCanvas.profileSlots[6] = -10;
            MainCanvas.profileSlots[8] = 7;
            items[7] = new FormItem();
            // The submit row is one font line plus rowGap high and is shifted by rowGap. With
            // rowGap at its initial 0 it is exactly one line.
            items[7].extraOffset = rowGap;
            items[7].setItemType(15);
            items[7].setHasImage(false);
            items[7].setHeight(TextRenderer.createTextRenderer().getHeight() + rowGap);
            items[7].setText(StringTable.getText(146));
            items[7].setHint(null);
            items[7].setWidth(MainCanvas.activeScreen.getInnerWidth());
            items[7].setCaption(null);
            items[7].highlight(true);
            items[8] = new FormItem();
            items[8].setItemType(12);
            items[8].setHasImage(false);
            items[8].setHeight(1);
            items[8].setText(" ");
            items[8].setHint(null);
            items[8].setWidth(MainCanvas.activeScreen.getInnerWidth());
            items[8].setCaption(" ");
            items[9] = new FormItem();
            items[9].setItemType(12);
            items[9].setHasImage(false);
            items[9].setHeight(1);
            items[9].setText(" ");
            items[9].setHint(null);
            items[9].setWidth(MainCanvas.activeScreen.getInnerWidth());
            items[9].setCaption(" ");
            // No row is drawn with the selected look.
            for (int i = 0; i < items.length; i++)
            {
                items[i].selectedLook = false;
            }

            // Only rows 0 to 7 are counted; rows 8 and 9 are built but stay outside the count.
            MainCanvas.activeScreen.setItemsCount(items, 8);
            MainCanvas.currentMenu = MainCanvas.activeScreen;
            MainCanvas.focusedList = MainCanvas.activeScreen;
            MainCanvas.registerForm = MainCanvas.activeScreen;
            MainCanvas.registerSlots = MainCanvas.profileSlots;
        }

        public static void showLoginForm()
        {
            try
            {
                // MainCanvas.screen is set to 0 for the login form on both paths.
                MainCanvas.screen = 0;
                if (MainCanvas.loginForm != null)
                {
                    // On reuse the slot map is restored from savedLoginSlots, and the phone and
                    // masked password rows are rewritten in place. phoneText already ends with a
                    // space and another is appended, so "123" shows as "123  " and an empty number
                    // as two spaces.
                    MainCanvas.loginSlots = MainCanvas.savedLoginSlots;
                    String phoneText = " ";
                    if (MainCanvas.phoneNumber.length() > 0)
                    {
                        phoneText = (new StringBuffer()).append(MainCanvas.phoneNumber).append(" ").toString();
                    }
                    MainCanvas.loginForm.setCursorIndex(MainCanvas.loginSlots[0]);
                    MainCanvas.loginForm.setSelectedText((new StringBuffer()).append(phoneText).append(" ").toString());
                    MainCanvas.maskBuffer.setLength(0);
                    for (int k = 0; k < MainCanvas.password.length(); k++)
                    {
                        MainCanvas.maskBuffer.append(StringTable.getText(130));
                    }

                    // The password row shows one copy of text 130 per character, followed by a
                    // space. The cursor then returns to row 0.
                    MainCanvas.loginForm.setCursorIndex(MainCanvas.loginSlots[1]);
                    MainCanvas.loginForm.setSelectedText((new StringBuffer()).append(MainCanvas.maskBuffer.toString()).append(" ").toString());
                    MainCanvas.loginForm.setCursorIndex(0);
                    MainCanvas.currentMenu = MainCanvas.activeScreen = MainCanvas.loginForm;
                    MainCanvas.focusedList = MainCanvas.activeScreen;
                    return;
                }
                // Without a loaded auto-enter setting, accountType defaults to 1, which becomes
                // the checkbox frame below.
                if (!MainCanvas.autoEnterLoaded)
                {
                    MainCanvas.accountType = 1;
                }
                if (MainCanvas.activeScreen == null)
                {
                    // As in showRegisterForm, an existing activeScreen is refilled rather than
                    // replaced.
                    MainCanvas.activeScreen = new ItemListView();
                }
                if (MessageUtils.scrollPosition == 2)
                {
                    MainCanvas.activeScreen.setCompact(true);
                    MainCanvas.activeScreen.setTouchMode(true);
                    MainCanvas.activeScreen.touchEnabled = true;
                    MainCanvas.activeScreen.setScrollY(EventsMenu.touchListValue);
                }
                MainCanvas.activeScreen.formMode = true;
                MainCanvas.activeScreen.setLooping(false, 0);
                MainCanvas.activeScreen.setBordered(false);
                MainCanvas.activeScreen.setHeaderText("");
                MainCanvas.activeScreen.setColumns(1);
                MainCanvas.activeScreen.setScrollbar(false);
                MainCanvas.activeScreen.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.activeScreen.computeRowHeight());
                MainCanvas.activeScreen.setWidth(MainCanvas.screenWidth);
                MainCanvas.activeScreen.setHeight(MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.activeScreen.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
                FormItem items[] = new FormItem[10];
                items[0] = new FormItem();
                items[0].marked = true;
                items[0].multiLine = true;
                items[0].setItemType(12);
                items[0].setHasImage(false);
                items[0].setHeight(20);
                items[0].setText(null);
                items[0].setHint(null);
                items[0].clearItems();
                // The header row has three lines, texts 147, 148 and 149.
                items[0].itemTexts[0] = StringTable.getText(147);
                items[0].itemTexts[1] = StringTable.getText(148);
                items[0].itemTexts[2] = StringTable.getText(149);
                items[0].updateHeight();
                // This form's slot map: loginSlots[0] phone at row 1, [1] password at row 2, [2]
                // the auto-login checkbox at row 3, [3] login at row 4 and [5] verification at row
                // 5. handleMenuCommand's login branch compares the selection against these
                // entries.
                MainCanvas.loginSlots[0] = 1;
                items[1] = new FormItem();
                items[1].setItemType(15);
                items[1].setHasImage(false);
                items[1].setHeight(1);
                items[1].setText(StringTable.getText(143));
                items[1].setHint(null);
                items[1].clearItems();
                items[1].setWidth(MainCanvas.activeScreen.getInnerWidth());
                String phone;
                // phoneNumber is made non-null here and the same string is shown.
                MainCanvas.phoneNumber = phone = nullToEmpty(MainCanvas.phoneNumber);
                items[1].setCaption(phone);
                items[1].updateHeight();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[1].extraOffset = leftOffset;
                    items[1].updateHeight();
                }
                MainCanvas.loginSlots[1] = 2;
                items[2] = new FormItem();
                items[2].setItemType(15);
                items[2].setHasImage(false);
                items[2].setHeight(1);
                // The mask is built from the password's length, one copy of text 130 per
                // character. password must be non-null.
                MainCanvas.maskBuffer.setLength(0);
                for (int k = 0; k < MainCanvas.password.length(); k++)
                {
                    MainCanvas.maskBuffer.append(StringTable.getText(130));
                }

                items[2].setText(StringTable.getText(150));
                items[2].setHint(null);
                items[2].setWidth(MainCanvas.activeScreen.getInnerWidth());
                items[2].setCaption((new StringBuffer()).append(MainCanvas.maskBuffer.toString()).append(" ").toString());
                items[2].updateHeight();
                if (MessageUtils.selectedIndex == 1)
                {
                    items[2].extraOffset = leftOffset;
                    items[2].updateHeight();
                }
                // The password row's height sizes the checkbox when selectedIndex is not 1.
                int passwordHeight = items[2].getHeight2();
                MainCanvas.loginSlots[2] = 3;
                items[3] = new FormItem();
                if (MessageUtils.selectedIndex == 1)
                {
                    // With selectedIndex 1 the checkbox is pushed down by 10 plus indent.
                    items[3].offsetY = 10 + indent;
                }
                items[3].checkbox = true;
                items[3].setItemType(12);
                items[3].setHasImage(false);
                items[3].setHeight(1);
                items[3].setText(StringTable.getText(151));
                items[3].setHint(null);
                items[3].setWidth(MainCanvas.activeScreen.getInnerWidth());
                items[3].fixFrames(true);
                items[3].setAnimation(MainCanvas.autoEnterImage, 1);
                // The checkbox frame is accountType, so it shows the stored auto-login choice.
                items[3].setFrameIndex(MainCanvas.accountType);
                items[3].animate(true);
                if (MessageUtils.selectedIndex == 1)
                {
                    items[3].updateHeight();
                } else
                {
                    items[3].setHeight(passwordHeight);
                }
                MainCanvas.loginSlots[3] = 4;
                items[4] = new FormItem();
                // The login row's gap is 20 by default. With selectedIndex 1 it is 30 and the row
                // moves down by 100 plus indent, or on platform 5 it is 10 and the row moves down
                // by 50 plus indent. Outside scrollPosition 2 the gap becomes 1 in every case, so
                // the row is one font line plus 1 px.
                int gap = 20;
                int platform = MessageUtils.getDeviceKind();
                if (MessageUtils.selectedIndex == 1)
                {
                    gap = 30;
                    if (platform == 5)
                    {
                        items[4].offsetY = 50 + indent;
                        gap = 10;
                    } else
                    {
                        items[4].offsetY = 100 + indent;
                    }
                }
                if (MessageUtils.scrollPosition != 2)
                {
                    gap = 1;
                }
                items[4].setItemType(12);
                items[4].setHasImage(false);
                items[4].setHeight(TextRenderer.createTextRenderer().getHeight() + gap);
                items[4].setText(StringTable.getText(152));
                items[4].setHint(null);
                items[4].setWidth(MainCanvas.activeScreen.getInnerWidth());
                items[4].setCaption(null);
                items[4].highlight(true);
                if (MessageUtils.selectedIndex == 1)
                {
                    items[4].updateHeight();
                }
                MainCanvas.loginSlots[5] = 5;
                items[5] = new FormItem();
                // Row 5, the verification row, is a footer row with text 490, one font line high.
                items[5].footer = true;
                items[5].offsetY = 0;
                items[5].setItemType(15);
                items[5].setHasImage(false);
                items[5].setHeight(TextRenderer.createTextRenderer().getHeight());
                items[5].setText(StringTable.getText(490));
                items[5].setHint(null);
                items[5].setWidth(MainCanvas.activeScreen.getInnerWidth());
                items[5].setCaption(null);
                items[5].highlight(true);
                items[5].updateHeight();
                // Rows 6 to 9 are filler rows beyond the six that are counted.
                items[6] = new FormItem();
                items[6].setItemType(12);
                items[6].setHasImage(false);
                items[6].setHeight(1);
                items[6].setText(" ");
                items[6].setHint(null);
                items[6].setWidth(MainCanvas.activeScreen.getInnerWidth());
                items[6].setCaption(" ");
                items[7] = new FormItem();
                items[7].setItemType(12);
                items[7].setWrap(false);
                items[7].setFlat(true);
                items[7].setWidth(MainCanvas.activeScreen.getInnerWidth());
                items[7].setCaption(" ");
                items[7].focusable = true;
                items[8] = new FormItem();
                items[8].setItemType(12);
                items[8].setHasImage(false);
                items[8].setHeight(TextRenderer.createTextRenderer().getHeight());
                items[8].setText(" ");
                items[8].setHint(null);
                items[8].setWidth(MainCanvas.activeScreen.getInnerWidth());
                items[8].setCaption(null);
                items[8].highlight(true);
                items[9] = new FormItem();
                items[9].setItemType(12);
                items[9].setHasImage(false);
                items[9].setHeight(TextRenderer.createTextRenderer().getHeight());
                items[9].setText(" ");
                items[9].setHint(null);
                items[9].setWidth(MainCanvas.activeScreen.getInnerWidth());
                items[9].setCaption(null);
                items[9].highlight(true);
                for (int k = 0; k < items.length; k++)
                {
                    items[k].selectedLook = false;
                }

                // Six rows are counted, rows 0 to 5.
                MainCanvas.activeScreen.setItemsCount(items, 6);
                MainCanvas.currentMenu = MainCanvas.activeScreen;
                MainCanvas.focusedList = MainCanvas.activeScreen;
                MainCanvas.loginForm = MainCanvas.activeScreen;
                // savedLoginSlots takes the same array as loginSlots, so the reuse path gets this
                // map back.
                MainCanvas.savedLoginSlots = MainCanvas.loginSlots;
                if (MessageUtils.scrollPosition == 2)
                {
                    // With scrollPosition 2 the form starts scrolled up.
                    MainCanvas.loginForm.scrollUp();
                }
                return;
            }
            catch (Exception exception) { return; }
        }

        /**
         * Builds one gift category row per entry in SyncWorker.pendingPlayback. Field [1] is the category id and field [2]
         * the shown value. Rows are tall enough for the accept and decline button image plus 8 px.
         * An empty store gives an empty list.
         */
        public static void buildInviteList()
        {
            MainCanvas.bottomPanel = new ItemListView();
            MainCanvas.bottomPanel.setHeaderText("");
            MainCanvas.bottomPanel.setShowHeader(true);
            MainCanvas.bottomPanel.wrapText = true;
            MainCanvas.bottomPanel.setWidth(MainCanvas.screenWidth);
            MainCanvas.bottomPanel.setShowHeader(true);
            // There is one row per stored entry, in store order.
            FormItem items[] = new FormItem[SyncWorker.pendingPlayback.size()];
            String panelTitle = StringTable.getText(159);
            for (int i = 0; i < items.length; i++)
            {
                MessageUtils.splitFieldsUpTo15((String)SyncWorker.pendingPlayback.elementAt(i), MainCanvas.rowFields);
                FormItem item = new FormItem();
                items[i] = item;
                item.setSeparator(false);
                item.leftAligned = true;
                item.dimmed = true;
                item.setUnderline(1);
                item.highlighted = true;
                item.setItemType(9);
                item.kind = 22;
                item.setExtraTwo(MainCanvas.rowFields[1]);
                item.setFlat(true);
                item.setWrap(false);
                item.setWidth(MainCanvas.bottomPanel.getInnerWidth());
                // Each row is the invite button image's height plus 8, so a 32 px image gives 40
                // px rows. The image also serves as the row's badge.
                item.setHeight(MainCanvas.inviteButtons.getHeight() + 8);
                item.setAcceptVisible(true);
                item.setDeclineVisible(true);
                item.setButtonsVisible(true);
                item.setBadge(MainCanvas.inviteButtons);
                item.setCaption(MainCanvas.rowFields[2]);
                item.setText(" ");
                item.inviteRow = true;
                item.updateHeight();
            }

            MainCanvas.bottomPanel.setScrollbar(true);
            MainCanvas.bottomPanel.setItemsCount(items, items.length);
            MainCanvas.bottomPanel.setHeaderText(panelTitle);
            MainCanvas.bottomPanel.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.bottomPanel.computeRowHeight());
            // The height is based on viewHeight, not screenHeight as in the profile lists, less
            // the header, one row and the bottom bar.
            MainCanvas.bottomPanel.setBounds(MainCanvas.screenWidth, MainCanvas.viewHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomPanel.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
        }

        /**
         * Handles the verification form. The phone command opens a numeric input for
         * MainCanvas.phoneNumber. The verify command checks the number and sends it for verification.
         */
        public static void handleVerifyCommand()
        {
            if (MainCanvas.verifyForm == null)
            {
                return;
            }
            // verifyForm's selected index is compared with EventsMenu's phone and verify command
            // indexes. Any other index does nothing.
            int command = MainCanvas.verifyForm.getSelectedIndex();
            if (command == EventsMenu.phoneCommand)
            {
                InputScreen dialog = new InputScreen(MainCanvas.appStart);
                // The phone dialog matches the one the login form opens for its phone row:
                // multi-line, title 154, screen type 3, starting from phoneNumber.
                dialog.multiline = true;
                dialog.setTitle(StringTable.getText(154));
                dialog.setText(MainCanvas.phoneNumber);
                dialog.setScreenType(3);
                dialog.disableTranslit(false);
                dialog.show();
                return;
            }
            if (command == EventsMenu.verifyCommand)
            {
                boolean valid = true;
                // A number shorter than 5 characters gets popup text 163 straight away.
                // phoneNumber must be non-null for this check.
                if (MainCanvas.phoneNumber.length() < 5)
                {
                    valid = false;
                }
                if (!valid)
                {
                    // The popup timer is reset and the popup marked visible before showPopup,
                    // which replaces the ScrollableText created here with its own.
                    MainCanvas.popupTimer = 0;
                    MainCanvas.errorShown = true;
                    MainCanvas.popup = new ScrollableText();
                    showPopup(StringTable.getText(163));
                    MainCanvas.refresh();
                    return;
                }
                boolean rejected = false;
                String message = null;
                String number = MainCanvas.phoneNumber;
                boolean longEnough = false;
                if (number == null)
                {
                    number = "";
                }
                // A number of 10 or more characters becomes the code that is sent. 5 to 9
                // characters become "nen", which is rejected with text 484. For example "12345678"
                // shows 484, while "0123456789" is sent.
                if (number.length() >= 10)
                {
                    longEnough = true;
                }
                String code = longEnough ? number : "nen";
                if (code == null)
                {
                    rejected = true;
                    message = StringTable.getText(163);
                } else
                if (code.equals("sc"))
                {
                    rejected = true;
                    message = StringTable.getText(483);
                } else
                if (code.equals("nen"))
                {
                    rejected = true;
                    message = StringTable.getText(484);
                }
                if (rejected)
                {
                    // Each rejection resets the popup timer and marks the error shown before
                    // showPopup replaces popup.
                    MainCanvas.popupTimer = 0;
                    MainCanvas.errorShown = true;
                    MainCanvas.popup = new ScrollableText();
                    showPopup(message);
                    MainCanvas.refresh();
                    return;
                }
                try
                {
                    // A result of 0 from connectAndLogin starts the verification request. Any
                    // other result shows text 487.
                    if (MainCanvas.connectAndLogin(false) == 0)
                    {
                        // SyncWorker.running is set before the send, and nextAction 4 is set before
                        // the work starts.
                        MainCanvas.setStatusMessage(StringTable.getText(599));
                        MainCanvas.idKeyA = "idid";
                        SyncWorker.running = true;
                        SyncWorker.queueKeyB(code);
                        MainCanvas.nextAction = 4;
                        MainCanvas.startLoader();
                        MainCanvas.refresh();
                        return;
                    }
                    // A non-zero result shows text 487 without a repaint call.
                    MainCanvas.popupTimer = 0;
                    MainCanvas.errorShown = true;
                    showPopup(StringTable.getText(487));
                    return;
                }
                catch (SecurityException securityException)
                {
                    // A SecurityException while connecting shows text 475, and any other exception
                    // shows text 487.
                    MainCanvas.popupTimer = 0;
                    MainCanvas.errorShown = true;
                    showPopup(StringTable.getText(475));
                    return;
                }
                catch (Exception exception)
                {
                    MainCanvas.popupTimer = 0;
                    MainCanvas.errorShown = true;
                    showPopup(StringTable.getText(487));
                    return;
                }
            }
        }

        /**
         * Follows every drop of MainCanvas.popup on a size change or a screen restore: the popup is
         * marked closed with its timer cleared, and the screen under it is repainted.
         */
        public static void refreshHeader()
        {
            MainCanvas.errorShown = false;
            MainCanvas.popupTimer = 0;
            MainCanvas.refresh();
        }

        /**
         * Lays the verification form (screen 69) out again for the current screen size, with its
         * rows wrapped to the new width.
         */
        public static void refreshItems()
        {
            if (MainCanvas.verifyForm == null)
            {
                return;
            }
            // top is the header height plus one row: with a 30 px header and 20 px rows it is 50.
            // The form then gets viewHeight minus 50 minus the bottom bar.
            int top = MainCanvas.headerBar.getBarHeight() + MainCanvas.verifyForm.computeRowHeight();
            MainCanvas.verifyForm.setTop(0, top);
            MainCanvas.verifyForm.resize(MainCanvas.screenWidth, MainCanvas.viewHeight - top - MainCanvas.bottomBar.getBarHeight());
        }

        /**
         * Handles a selection in the current form according to MainCanvas.screen. In the
         * registration and login forms the selected row is matched against profileSlots or
         * loginSlots, and the matching field's input dialog opens. On the main screen the info
         * rows open text panels. The first matching branch wins. Before a dialog opens,
         * currentMenu is set back to activeScreen so the entry returns to that form. loginMode is
         * set here, and sendCommand reads it later.
         */
        public static void handleMenuCommand()
        {
            MainCanvas.command = MainCanvas.currentMenu.getSelectedIndex();
            if (MainCanvas.screen == MainCanvas.registerScreen)
            {
                MainCanvas.loginMode = false;
                if (MainCanvas.command == MainCanvas.profileSlots[3])
                {
                    // The gender row opens the choice screen with kind 5.
                    PhotoBrowser choice = new PhotoBrowser(MainCanvas.appStart, 5);
                    choice.show();
                } else
                if (MainCanvas.command == MainCanvas.profileSlots[9])
                {
                    MainCanvas.currentMenu = MainCanvas.activeScreen;
                    InputScreen dialog = new InputScreen(MainCanvas.appStart);
                    dialog.setTitle(StringTable.getText(557));
                    dialog.setScreenType(12);
                    dialog.disableTranslit(false);
                    // The score dialog starts from bestScore, or empty when there is none.
                    if (MainCanvas.bestScore.length() > 0)
                    {
                        dialog.setText(MainCanvas.bestScore);
                    } else
                    {
                        dialog.setText("");
                    }
                    dialog.show();
                } else
                if (MainCanvas.command == MainCanvas.profileSlots[0])
                {
                    MainCanvas.currentMenu = MainCanvas.activeScreen;
                    InputScreen dialog = new InputScreen(MainCanvas.appStart);
                    dialog.setText(MainCanvas.firstName);
                    dialog.show();
                } else
                if (MainCanvas.command == MainCanvas.profileSlots[6])
                {
                    MainCanvas.currentMenu = MainCanvas.activeScreen;
                    InputScreen dialog = new InputScreen(MainCanvas.appStart);
                    dialog.setTitle(StringTable.getText(69));
                    dialog.setScreenType(1);
                    dialog.disableTranslit(false);
                    // Outside the profile editor the password dialog is prefilled with the stored
                    // password. In the editor it starts empty.
                    if (MainCanvas.screenId != 46 && MainCanvas.password.length() > 0)
                    {
                        dialog.setText(MainCanvas.password.toString());
                    } else
                    {
                        dialog.setText("");
                    }
                    dialog.show();
                } else
                if (MainCanvas.command == MainCanvas.profileSlots[7])
                {
                    MainCanvas.currentMenu = MainCanvas.activeScreen;
                    // Opening the confirmation clears passwordConfirmed; sendCommand sets it again
                    // only when the second entry matches.
                    MainCanvas.passwordConfirmed = false;
                    InputScreen dialog = new InputScreen(MainCanvas.appStart);
                    dialog.setTitle(StringTable.getText(161));
                    dialog.setScreenType(2);
                    dialog.disableTranslit(false);
                    dialog.setText("");
                    dialog.show();
                } else
                if (MainCanvas.command == MainCanvas.profileSlots[5])
                {
                    MainCanvas.currentMenu = MainCanvas.activeScreen;
                    InputScreen dialog = new InputScreen(MainCanvas.appStart);
                    dialog.multiline = true;
                    dialog.setTitle(StringTable.getText(154));
                    dialog.setText(MainCanvas.phoneNumber);
                    dialog.setScreenType(3);
                    dialog.disableTranslit(false);
                    dialog.show();
                } else
                if (MainCanvas.command == MainCanvas.profileSlots[4])
                {
                    MainCanvas.currentMenu = MainCanvas.activeScreen;
                    InputScreen dialog = new InputScreen(MainCanvas.appStart);
                    dialog.setTitle(StringTable.getText(162));
                    dialog.setScreenType(7);
                    // The date dialog starts from birthInfo when a date was picked before.
                    if (MainCanvas.birthInfo != null)
                    {
                        dialog.setDate(MainCanvas.birthInfo.getDate());
                    }
                    dialog.disableTranslit(false);
                    dialog.show();
                } else
                if (MainCanvas.command == MainCanvas.profileSlots[1])
                {
                    MainCanvas.currentMenu = MainCanvas.activeScreen;
                    InputScreen dialog = new InputScreen(MainCanvas.appStart);
                    // In the profile editor, home and city may be left empty.
                    if (MainCanvas.screenId == 46)
                    {
                        dialog.allowEmpty = true;
                    }
                    dialog.setTitle(StringTable.getText(95));
                    dialog.setScreenType(5);
                    dialog.setText(MainCanvas.homeTown);
                    dialog.show();
                } else
                if (MainCanvas.command == MainCanvas.profileSlots[2])
                {
                    MainCanvas.currentMenu = MainCanvas.activeScreen;
                    InputScreen dialog = new InputScreen(MainCanvas.appStart);
                    if (MainCanvas.screenId == 46)
                    {
                        dialog.allowEmpty = true;
                    }
                    dialog.setTitle(StringTable.getText(96));
                    dialog.setScreenType(6);
                    dialog.setText(MainCanvas.cityName);
                    dialog.show();
                } else
                if (MainCanvas.command == MainCanvas.profileSlots[8] && MainCanvas.appState == 0)
                {
                    MainCanvas.appState = 10;
                    MainCanvas.startMainLoop();
                }
            } else
            if (MainCanvas.screen == MainCanvas.loginScreen)
            {
                MainCanvas.loginMode = true;
                if (MainCanvas.command == MainCanvas.loginSlots[0])
                {
                    MainCanvas.currentMenu = MainCanvas.activeScreen;
                    InputScreen dialog = new InputScreen(MainCanvas.appStart);
                    dialog.multiline = true;
                    dialog.setTitle(StringTable.getText(154));
                    dialog.setText(MainCanvas.phoneNumber);
                    dialog.setScreenType(3);
                    dialog.disableTranslit(false);
                    dialog.show();
                } else
                if (MainCanvas.command == MainCanvas.loginSlots[1])
                {
                    MainCanvas.currentMenu = MainCanvas.activeScreen;
                    InputScreen dialog = new InputScreen(MainCanvas.appStart);
                    dialog.setTitle(StringTable.getText(69));
                    dialog.setScreenType(1);
                    dialog.disableTranslit(false);
                    if (MainCanvas.password.length() > 0)
                    {
                        dialog.setText(MainCanvas.password.toString());
                    } else
                    {
                        dialog.setText("");
                    }
                    dialog.show();
                } else
                if (MainCanvas.command == MainCanvas.loginSlots[2])
                {
                    MainCanvas.focusedList.activateSelected();
                    // The toggle is flipped first and its new value is then stored as the auto-login
                    // choice (accountType, Settings' "Автовход").
                    MainCanvas.accountType = (byte)MainCanvas.focusedList.getSelectedState();
                } else
                if (MainCanvas.command == MainCanvas.loginSlots[3])
                {
                    if (MainCanvas.appState == 0)
                    {
                        MainCanvas.appState = 11;
                        MainCanvas.startMainLoop();
                    }
                } else
                if (MainCanvas.command == MainCanvas.loginSlots[5])
                {
                    // The verification row prepares the verification form and switches to screen
                    // 69.
                    EventsMenu.prepareVerification();
                    MainCanvas.screenId = 69;
                    MainCanvas.refresh();
                } else
                if (MainCanvas.command == -7)
                {
                    // Command -7 opens a blank popup inset from the screen edges. On a 240 x 320
                    // screen it sits at x 10, y 80 and is 220 wide and 160 high.
                    MainCanvas.popupTimer = 0;
                    MainCanvas.errorShown = true;
                    MainCanvas.popup = new ScrollableText();
                    MainCanvas.popup.setText(" ");
                    MainCanvas.popup.setBackgroundColor(255);
                    MainCanvas.popup.setFontColor(0xffffff);
                    MainCanvas.popup.bordered = true;
                    MainCanvas.popup.setScrollbarReserved(true);
                    MainCanvas.popup.setPosition(MainCanvas.screenWidth / 24, MainCanvas.screenHeight / 4);
                    MainCanvas.popup.layoutText(MainCanvas.screenWidth - MainCanvas.screenWidth / 12, MainCanvas.screenHeight / 2);
                }
            } else
            if (MainCanvas.screen == MainCanvas.mainScreen)
            {
                // Commands 0, 1 and 2, the info tab's rows, open full-height text panels as
                // screens 4, 5 and 6.
                MainCanvas.command = MainCanvas.menuLeft.getSelectedIndex();
                if (MainCanvas.command == 0)
                {
                    MainCanvas.screenId = 4;
                    MainCanvas.flagState.visible = false;
                    String text = " ";
                    MainCanvas.dialog = MainCanvas.infoPanel = new ScrollableText();
                    MainCanvas.infoPanel.setFillHeight(true);
                    MainCanvas.infoPanel.setScrollbarReserved(true);
                    MainCanvas.infoPanel.setText(text);
                    MainCanvas.infoPanel.setScrollbarReserved(true);
                    MainCanvas.infoPanel.setPosition(0, MainCanvas.headerBar.getBarHeight());
                    MainCanvas.infoPanel.layoutText(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
                    return;
                }
                if (MainCanvas.command == 1)
                {
                    MainCanvas.screenId = 5;
                    MainCanvas.flagState.visible = false;
                    MainCanvas.dialog = MainCanvas.infoPanel = new ScrollableText();
                    MainCanvas.infoPanel.setText(" ");
                    MainCanvas.infoPanel.setScrollbarReserved(true);
                    MainCanvas.infoPanel.setPosition(0, MainCanvas.headerBar.getBarHeight());
                    MainCanvas.infoPanel.layoutText(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
                    return;
                }
                if (MainCanvas.command == 2)
                {
                    MainCanvas.screenId = 6;
                    MainCanvas.flagState.visible = false;
                    MainCanvas.dialog = MainCanvas.infoPanel = new ScrollableText();
                    MainCanvas.infoPanel.setText(" ");
                    MainCanvas.infoPanel.setScrollbarReserved(true);
                    MainCanvas.infoPanel.setPosition(0, MainCanvas.headerBar.getBarHeight());
                    MainCanvas.infoPanel.layoutText(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
                }
            }
        }

        /**
         * Returns the widest measureFormatted width among texts. Null entries count as 0, and a
         * null array gives 0. Widths 40 and 75 with one null entry give 75.
         */
        private static int maxTextWidth(String texts[], TextRenderer font)
        {
            if (texts == null)
            {
                return 0;
            }
            int widest = 0;
            for (int i = 0; i < texts.length; i++)
            {
                int width = 0;
                if (texts[i] != null)
                {
                    width = font.measureFormatted(texts[i]);
                }
                if (width > widest)
                {
                    widest = width;
                }
            }

            return widest;
        }

        /**
         * Opens the action menu from the current screen, as leftSoftKey does on screen 24: the root
         * panel is rebuilt with its first item selected, and the screen left is kept in indexAn.
         */
        public static void openMenu()
        {
            MainCanvas.actionMenuOpen = true;
            // buildMainMenu runs first so that mainMenuList exists for reset(0).
            buildMainMenu();
            MainCanvas.indexAm = 1;
            MainCanvas.mainMenuList.reset(0);
            // indexAn keeps the screen being left, for restorePreviousScreen to return to.
            MainCanvas.indexAn = MainCanvas.screenId;
            MainCanvas.flagState.visible = true;
            MainCanvas.flagState.applyPresetA();
            MainCanvas.inputHandler.visible = true;
            MainCanvas.inputHandler.applyPresetC();
            MainCanvas.refresh();
        }

        /**
         * Builds the main menu and the origins of the popup menus opened from it. Items are added
         * in a fixed order, and each item's position is recorded in a MainCanvas *ItemIndex field
         * for the command handlers. The widest label sets the width, the menu sits above the
         * bottom bar, and the X and Y of the options, sort, status, price, tools and confirm menus
         * are derived from its rows.
         */
        public static void buildMainMenu()
        {
            MainCanvas.mainMenuList = null;
            if (MainCanvas.mainMenuList == null)
            {
                int index = 0;
                boolean extraItem = false;
                int platform = MessageUtils.getDeviceKind();
                int count;
                // Platforms 2 and 9 have ten items, including a call item, and others have nine.
                // Without Capability one is taken off again. Platform 2 with Capability gives 0
                // profile, 1 photo, 2 search, 3 account, 4 status, 5 call, 6 invite, 7 help, 8
                // settings and 9 text 173.
                if (platform == 2)
                {
                    count = 10;
                    extraItem = true;
                } else
                if (platform == 9)
                {
                    count = 10;
                    extraItem = true;
                } else
                {
                    count = 9;
                }
                if (!Capability.isAvailable())
                {
                    count--;
                }
                String items[] = new String[count];
                items[0] = StringTable.getText(165);
                MainCanvas.profileItemIndex = 0;
                index++;
                items[1] = StringTable.getText(166);
                MainCanvas.photoItemIndex = 1;
                index++;
                items[2] = StringTable.getText(167);
                MainCanvas.searchItemIndex = 2;
                index++;
                StringBuffer buffer = new StringBuffer(String.valueOf(StringTable.getText(168)));
                labelSuffix = String.valueOf(MainCanvas.unreadCount);
                String suffix = "";
                if (labelSuffix.length() > 0)
                {
                    suffix = (new StringBuffer()).append(" (").append(labelSuffix).append(" ").append("~\ufffc").append(")").toString();
                }
                items[3] = buffer.append(suffix).toString();
                MainCanvas.accountItemIndex = 3;
                index++;
                // MainCanvas.statusItemIndex is assigned only here, so without Capability it keeps -1,
                // which no row matches.
                if (Capability.isAvailable())
                {
                    items[4] = StringTable.getText(169);
                    MainCanvas.statusItemIndex = 4;
                    index++;
                }
                // Items from here take their position from index, so without Capability each one
                // moves up a place, and without the call item the rest move up again.
                if (platform == 2)
                {
                    items[index] = StringTable.getText(580);
                    MainCanvas.callItemIndex = index;
                    index++;
                } else
                if (platform == 9)
                {
                    items[index] = StringTable.getText(580);
                    MainCanvas.callItemIndex = index;
                    index++;
                } else
                {
                    // callItemIndex is -1 on platforms without the call item.
                    MainCanvas.callItemIndex = -1;
                }
                items[index] = StringTable.getText(170);
                MainCanvas.inviteItemIndex = index;
                index++;
                items[index] = StringTable.getText(171);
                MainCanvas.helpItemIndex = index;
                index++;
                items[index] = StringTable.getText(172);
                MainCanvas.settingsItemIndex = index;
                index++;
                items[index] = StringTable.getText(173);
                // The width is the padding plus the widest label. The last item, text 173, gets no
                // index field.
                MainCanvas.mainMenuWidth = MainCanvas.mainMenuPadding + maxTextWidth(items, MainCanvas.textRenderer);
                // Submenus open to the right of the main menu. Screens 132 px or narrower start
                // them at 8, and screens under 240 px move them 32 px left. A 120 px menu on a 176
                // px screen gives 88.
                MainCanvas.optionsMenuX = 0 + MainCanvas.mainMenuWidth;
                if (MainCanvas.screenWidth2 <= 132)
                {
                    MainCanvas.optionsMenuX = 8;
                } else
                if (MainCanvas.screenWidth2 < 240)
                {
                    MainCanvas.optionsMenuX -= 32;
                }
                MainCanvas.sortMenuX = MainCanvas.optionsMenuX;
                MainCanvas.statusMenuX = MainCanvas.optionsMenuX;
                MainCanvas.priceMenuX = MainCanvas.optionsMenuX;
                MainCanvas.toolsMenuX = MainCanvas.optionsMenuX;
                MainCanvas.confirmMenuX = MainCanvas.optionsMenuX;
                // On platform 5 the landscape flag follows whether the width exceeds the view
                // height, and landscape also sets rotation 0.
                if (MessageUtils.getDeviceKind() == 5)
                {
                    if (MainCanvas.screenWidth2 > MainCanvas.viewHeight)
                    {
                        MessageUtils.isLandscape = true;
                        MessageUtils.setRotation(0);
                    } else
                    {
                        MessageUtils.isLandscape = false;
                    }
                }
                // Row height is one font line, plus half of getCurrentTab while the splash shows,
                // or plus half a line when selectedIndex is 1. A 16 px font then gives 24.
                int rowHeight = MainCanvas.textRenderer.getHeight();
                if (MessageUtils.isShowSplash())
                {
                    rowHeight += MessageUtils.getCurrentTab() / 2;
                } else
                if (MessageUtils.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                int available = MainCanvas.viewHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight();
                MainCanvas.mainMenuHeight = 0 + MainCanvas.menuPadding + rowHeight * items.length;
                boolean shrink = false;
                int adjust = 0;
                // When the rows do not fit above the bottom bar, each row gets the available
                // height divided by the item count, and the list later gets a row adjustment of
                // -1. For example, 200 px available with 10 items gives 20 px rows and a 200 px
                // menu.
                if (MainCanvas.mainMenuHeight > available)
                {
                    shrink = true;
                    int fitted = available / items.length;
                    adjust = -1;
                    rowHeight = fitted;
                    MainCanvas.mainMenuHeight = available;
                }
                MainCanvas.maxMenuX = MainCanvas.mainMenuWidth;
                // The menu's bottom edge sits directly on the bottom bar.
                MainCanvas.mainMenuY = MainCanvas.viewHeight - MainCanvas.mainMenuHeight - MainCanvas.bottomBar.getBarHeight();
                // Submenu tops line up with rows: options one row down, sort and price two rows
                // down, status four, and tools at the menu top.
                MainCanvas.optionsMenuY = MainCanvas.mainMenuY + rowHeight;
                MainCanvas.sortMenuY = MainCanvas.optionsMenuY + rowHeight;
                MainCanvas.statusMenuY = MainCanvas.mainMenuY + rowHeight + rowHeight + rowHeight + rowHeight;
                MainCanvas.priceMenuY = MainCanvas.mainMenuY + rowHeight + rowHeight;
                MainCanvas.toolsMenuY = MainCanvas.mainMenuY;
                // The confirm menu starts three rows below sort, one row higher without
                // Capability, or four rows below when not paused. A view of 208 px or more without
                // the extra item goes back to three. With 20 px rows and sort at 100, that is 160,
                // or 180 when not paused.
                int base = MainCanvas.sortMenuY;
                if (!Capability.isAvailable())
                {
                    base -= rowHeight;
                }
                MainCanvas.confirmMenuY = base + rowHeight + rowHeight + rowHeight;
                if (!MessageUtils.isPaused)
                {
                    MainCanvas.confirmMenuY = base + rowHeight + rowHeight + rowHeight + rowHeight;
                }
                if (MainCanvas.viewHeight >= 208 && !extraItem)
                {
                    MainCanvas.confirmMenuY = base + rowHeight + rowHeight + rowHeight;
                }
                MainCanvas.mainMenuList = new ScrollableList();
                MainCanvas.mainMenuList.setScrollable(true);
                if (shrink)
                {
                    MainCanvas.mainMenuList.setRowAdjust(adjust);
                }
                MainCanvas.mainMenuList.setItems(items);
                // defaultSelection is shared by every ScrollableList, and each builder sets it to 1
                // again.
                ScrollableList.skinStyle = 1;
                MainCanvas.mainMenuList.contentOffsetX = 7;
                MainCanvas.mainMenuList.markerOffsetX = -4;
                MainCanvas.mainMenuList.markerExtraWidth = -5;
                // The list is given the row indexes holding the photo, profile, status, account,
                // search and invite items.
                MainCanvas.mainMenuList.firstIndex = MainCanvas.photoItemIndex;
                MainCanvas.mainMenuList.secondIndex = MainCanvas.profileItemIndex;
                MainCanvas.mainMenuList.thirdIndex = MainCanvas.statusItemIndex;
                MainCanvas.mainMenuList.fourthIndex = MainCanvas.accountItemIndex;
                MainCanvas.mainMenuList.fifthIndex = MainCanvas.searchItemIndex;
                MainCanvas.mainMenuList.sixthIndex = MainCanvas.inviteItemIndex;
                // The origin is the left edge at the computed Y, and the size is the computed
                // width and height.
                MainCanvas.mainMenuList.setOrigin(0, MainCanvas.mainMenuY);
                MainCanvas.mainMenuList.setSize(MainCanvas.mainMenuWidth, MainCanvas.mainMenuHeight);
            }
        }

        /**
         * Builds the options menu once. There are three items when MessageUtils.isInitialized() is false and
         * two otherwise, and only the two-item menu gets icons.
         */
        public static void buildOptionsMenu()
        {
            if (MainCanvas.optionsMenuList == null)
            {
                String items[];
                // Before initialization the menu starts with text 174. Afterwards only texts 175
                // and 176 remain.
                if (!MessageUtils.isInitialized())
                {
                    items = new String[3];
                    items[0] = StringTable.getText(174);
                    items[1] = StringTable.getText(175);
                    items[2] = StringTable.getText(176);
                } else
                {
                    items = new String[2];
                    items[0] = StringTable.getText(175);
                    items[1] = StringTable.getText(176);
                }
                MainCanvas.optionsWidth = MainCanvas.optionsPadding + maxTextWidth(items, MainCanvas.textRenderer);
                int rowHeight = MainCanvas.textRenderer.getHeight();
                if (MessageUtils.isShowSplash())
                {
                    rowHeight += MessageUtils.getCurrentTab() / 2;
                } else
                if (MessageUtils.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                // The height is the padding plus one row per item.
                MainCanvas.optionsHeight = MainCanvas.menuPadding + rowHeight * items.length;
                int menuX = MainCanvas.optionsMenuX;
                int menuY = MainCanvas.optionsMenuY;
                // Layout mode 5 lifts the menu by half a row and aligns it to the right edge, but
                // no further right than maxMenuX, the main menu's width.
                if (MessageUtils.layoutMode == 5)
                {
                    menuY -= rowHeight / 2;
                    menuX = MainCanvas.screenWidth - MainCanvas.optionsWidth;
                    if (menuX > MainCanvas.maxMenuX)
                    {
                        menuX = MainCanvas.maxMenuX;
                    }
                }
                MainCanvas.optionsMenuList = new ScrollableList();
                // The clearAction calls run only for the two-item menu.
                if (MessageUtils.isInitialized())
                {
                    MainCanvas.optionsMenuList.clearActionA(-1);
                    MainCanvas.optionsMenuList.clearActionB(0);
                    MainCanvas.optionsMenuList.clearActionC(1);
                }
                MainCanvas.optionsMenuList.setItems(items);
                ScrollableList.skinStyle = 1;
                MainCanvas.optionsMenuList.contentOffsetX = 5;
                MainCanvas.optionsMenuList.markerOffsetX = -2;
                MainCanvas.optionsMenuList.markerExtraWidth = -5;
                // On platform 5 the menu starts from optionsMenuX again and moves left by however
                // much it would pass the right edge. At X 180 with an 80 px menu on a 240 px
                // screen, 240 - 261 = -21 moves it to 159.
                if (MessageUtils.getDeviceKind() == 5)
                {
                    menuX = MainCanvas.optionsMenuX;
                    int width = MainCanvas.optionsWidth + 1;
                    int overflow = MainCanvas.screenWidth2 - (menuX + width);
                    if (overflow < 0)
                    {
                        menuX += overflow;
                    }
                }
                MainCanvas.optionsMenuList.setOrigin(menuX, menuY);
                MainCanvas.optionsMenuList.setSize(MainCanvas.optionsWidth, MainCanvas.optionsHeight);
                // With icon menus, rows 0, 1 and 2 get highlight indexes.
                if (MessageUtils.iconMenus)
                {
                    MainCanvas.optionsMenuList.highlightA = 0;
                    MainCanvas.optionsMenuList.highlightB = 1;
                    MainCanvas.optionsMenuList.highlightC = 2;
                }
            }
        }

        /**
         * Builds the three-item sort menu once, from texts 177, 178 and 754, with the options
         * menu's width, row height and layout mode 5 rules. Outside layout mode 5 it starts at
         * sortMenuX and moves left when it would pass the right edge.
         */
        public static void buildSortMenu()
        {
            if (MainCanvas.sortMenuList == null)
            {
                String items[] = new String[3];
                items[0] = StringTable.getText(177);
                items[1] = StringTable.getText(178);
                items[2] = StringTable.getText(754);
                MainCanvas.sortWidth = MainCanvas.sortPadding + maxTextWidth(items, MainCanvas.textRenderer);
                int rowHeight = MainCanvas.textRenderer.getHeight();
                if (MessageUtils.isShowSplash())
                {
                    rowHeight += MessageUtils.getCurrentTab() / 2;
                } else
                if (MessageUtils.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                MainCanvas.sortHeight = MainCanvas.menuPadding + rowHeight * items.length;
                int menuX = MainCanvas.sortMenuX;
                int menuY = MainCanvas.sortMenuY;
                if (MessageUtils.layoutMode == 5)
                {
                    menuY -= rowHeight / 2;
                    menuX = MainCanvas.screenWidth - MainCanvas.sortWidth;
                    if (menuX > MainCanvas.maxMenuX)
                    {
                        menuX = MainCanvas.maxMenuX;
                    }
                }
                MainCanvas.sortMenuList = new ScrollableList();
                MainCanvas.sortMenuList.setItems(items);
                ScrollableList.skinStyle = 1;
                MainCanvas.sortMenuList.contentOffsetX = 5;
                MainCanvas.sortMenuList.markerOffsetX = -2;
                MainCanvas.sortMenuList.markerExtraWidth = -5;
                if (MessageUtils.layoutMode != 5)
                {
                    menuX = MainCanvas.sortMenuX;
                    int width = MainCanvas.sortWidth + 1;
                    int overflow = MainCanvas.screenWidth2 - (menuX + width);
                    if (overflow < 0)
                    {
                        menuX += overflow;
                    }
                }
                MainCanvas.sortMenuList.setOrigin(menuX, menuY);
                MainCanvas.sortMenuList.setSize(MainCanvas.sortWidth, MainCanvas.sortHeight);
                // With icon menus only the first two rows get highlight indexes.
                if (MessageUtils.iconMenus)
                {
                    MainCanvas.sortMenuList.highlightA = 0;
                    MainCanvas.sortMenuList.highlightB = 1;
                }
            }
        }

        /**
         * Builds the status menu once from MainCanvas.statusNames. It has five entries when protocolLevel
         * is 18 or more and four otherwise, so statusNames must hold at least that many.
         */
        public static void buildStatusMenu()
        {
            if (MainCanvas.statusMenuList == null)
            {
                int count;
                if (MainCanvas.protocolLevel >= 18)
                {
                    count = 5;
                } else
                {
                    count = 4;
                }
                String items[] = new String[count];
                for (int i = 0; i < items.length; i++)
                {
                    // The labels are taken in order from statusNames.
                    items[i] = MainCanvas.statusNames[i];
                }

                MainCanvas.statusWidth = MainCanvas.statusPadding + maxTextWidth(items, MainCanvas.textRenderer);
                int rowHeight = MainCanvas.textRenderer.getHeight();
                if (MessageUtils.isShowSplash())
                {
                    rowHeight += MessageUtils.getCurrentTab() / 2;
                } else
                if (MessageUtils.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                MainCanvas.statusHeight = MainCanvas.menuPadding + rowHeight * items.length;
                int menuX = MainCanvas.statusMenuX;
                int menuY = MainCanvas.statusMenuY;
                if (MessageUtils.layoutMode == 5)
                {
                    menuY -= rowHeight / 2;
                    menuX = MainCanvas.screenWidth - MainCanvas.statusWidth;
                    if (menuX > MainCanvas.maxMenuX)
                    {
                        menuX = MainCanvas.maxMenuX;
                    }
                }
                MainCanvas.statusMenuList = new ScrollableList();
                MainCanvas.statusMenuList.setItems(items);
                ScrollableList.skinStyle = 1;
                MainCanvas.statusMenuList.contentOffsetX = 5;
                MainCanvas.statusMenuList.markerOffsetX = -2;
                MainCanvas.statusMenuList.markerExtraWidth = -5;
                // Outside layout mode 5 the X is corrected against the right edge, as in the sort
                // menu.
                if (MessageUtils.layoutMode != 5)
                {
                    menuX = MainCanvas.statusMenuX;
                    int width = MainCanvas.statusWidth + 1;
                    int overflow = MainCanvas.screenWidth2 - (menuX + width);
                    if (overflow < 0)
                    {
                        menuX += overflow;
                    }
                }
                MainCanvas.statusMenuList.setOrigin(menuX, menuY);
                MainCanvas.statusMenuList.setSize(MainCanvas.statusWidth, MainCanvas.statusHeight);
            }
        }

        /**
         * Builds the price menu once. Each price line joins the amount, the marker, the count and
         * the texts around them. The third option is present only when MessageUtils.isWrapText() is true,
         * and the last item is always the closing entry.
         */
        public static void buildPriceMenu()
        {
            if (MainCanvas.priceMenuList == null)
            {
                String items[];
                if (MessageUtils.isWrapText())
                {
                    items = new String[4];
                } else
                {
                    items = new String[3];
                }
                // Each price line is text 179, the amount, a space, the marker, text 180, the
                // count and text 181.
                items[0] = (new StringBuffer()).append(StringTable.getText(179)).append(MainCanvas.firstAmount).append(" ").append("~\ufffc").append(StringTable.getText(180)).append(MainCanvas.firstCount).append(StringTable.getText(181)).toString();
                items[1] = (new StringBuffer()).append(StringTable.getText(179)).append(MainCanvas.secondAmount).append(" ").append("~\ufffc").append(StringTable.getText(180)).append(MainCanvas.secondCount).append(StringTable.getText(181)).toString();
                if (MessageUtils.isWrapText())
                {
                    items[2] = StringTable.getText(182);
                }
                // The closing entry is text 183 followed by the marker, and it takes the last
                // index, 2 or 3.
                items[items.length - 1] = (new StringBuffer()).append(StringTable.getText(183)).append("~\ufffc").toString();
                MainCanvas.priceWidth = MainCanvas.pricePadding + maxTextWidth(items, MainCanvas.textRenderer);
                int rowHeight = MainCanvas.textRenderer.getHeight();
                if (MessageUtils.isShowSplash())
                {
                    rowHeight += MessageUtils.getCurrentTab() / 2;
                } else
                if (MessageUtils.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                // The height counts one row more than there are items. The list is also given
                // title 709.
                MainCanvas.priceHeight = MainCanvas.menuPadding + rowHeight + rowHeight * items.length;
                int menuX = MainCanvas.priceMenuX;
                int menuY = MainCanvas.priceMenuY;
                if (MessageUtils.layoutMode == 5)
                {
                    menuY -= rowHeight / 2;
                    menuX = MainCanvas.screenWidth - MainCanvas.priceWidth;
                    if (menuX > MainCanvas.maxMenuX)
                    {
                        menuX = MainCanvas.maxMenuX;
                    }
                }
                MainCanvas.priceMenuList = new ScrollableList();
                MainCanvas.priceMenuList.setScrollable(true);
                MainCanvas.priceMenuList.setTitle(StringTable.getText(709));
                MainCanvas.priceMenuList.setItems(items);
                ScrollableList.skinStyle = 1;
                MainCanvas.priceMenuList.contentOffsetX = 5;
                MainCanvas.priceMenuList.markerOffsetX = -2;
                MainCanvas.priceMenuList.markerExtraWidth = -5;
                // As in the sort, status and tools menus, the overflow correction runs for every
                // layout mode except 5 (which places the menu at the right edge above).
                if (MessageUtils.layoutMode != 5)
                {
                    menuX = MainCanvas.priceMenuX;
                    int width = MainCanvas.priceWidth + 1;
                    int overflow = MainCanvas.screenWidth2 - (menuX + width);
                    if (overflow < 0)
                    {
                        menuX += overflow;
                    }
                }
                MainCanvas.priceMenuList.setOrigin(menuX, menuY);
                MainCanvas.priceMenuList.setSize(MainCanvas.priceWidth, MainCanvas.priceHeight);
            }
        }

        /**
         * Builds the four-item tools menu, texts 187 to 190, on every call. In layout mode 5 it
         * moves down half a row, where the other menus move up, and aligns to the right edge no
         * further than maxMenuX.
         */
        public static void buildToolsMenu()
        {
            MainCanvas.toolsMenuList = null;
            if (MainCanvas.toolsMenuList == null)
            {
                String items[] = new String[4];
                items[0] = StringTable.getText(187);
                items[1] = StringTable.getText(188);
                items[2] = StringTable.getText(189);
                items[3] = StringTable.getText(190);
                MainCanvas.toolsWidth = MainCanvas.toolsPadding + maxTextWidth(items, MainCanvas.textRenderer);
                int rowHeight = MainCanvas.textRenderer.getHeight();
                if (MessageUtils.isShowSplash())
                {
                    rowHeight += MessageUtils.getCurrentTab() / 2;
                } else
                if (MessageUtils.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                MainCanvas.toolsHeight = MainCanvas.menuPadding + rowHeight * items.length;
                int menuY = MainCanvas.toolsMenuY;
                int menuX = MainCanvas.toolsMenuX;
                if (MessageUtils.layoutMode == 5)
                {
                    menuY += rowHeight / 2;
                    menuX = MainCanvas.screenWidth - MainCanvas.toolsWidth;
                    if (menuX > MainCanvas.maxMenuX)
                    {
                        menuX = MainCanvas.maxMenuX;
                    }
                }
                MainCanvas.toolsMenuList = new ScrollableList();
                MainCanvas.toolsMenuList.setItems(items);
                ScrollableList.skinStyle = 1;
                MainCanvas.toolsMenuList.contentOffsetX = 5;
                MainCanvas.toolsMenuList.markerOffsetX = -2;
                MainCanvas.toolsMenuList.markerExtraWidth = -5;
                if (MessageUtils.layoutMode != 5)
                {
                    // Outside layout mode 5 the corrected X is written back to MainCanvas.toolsMenuX,
                    // starting again from optionsMenuX each time.
                    MainCanvas.toolsMenuX = MainCanvas.optionsMenuX;
                    int width = MainCanvas.toolsWidth + 1;
                    int overflow = MainCanvas.screenWidth2 - (MainCanvas.toolsMenuX + width);
                    if (overflow < 0)
                    {
                        MainCanvas.toolsMenuX += overflow;
                    }
                    menuX = MainCanvas.toolsMenuX;
                }
                MainCanvas.toolsMenuList.setOrigin(menuX, menuY);
                MainCanvas.toolsMenuList.setSize(MainCanvas.toolsWidth, MainCanvas.toolsHeight);
            }
        }

        /**
         * Builds the two-item confirmation menu, texts 191 and 192, on every call. It sits at the
         * confirmMenuX and confirmMenuY computed by buildMainMenu, and follows the options menu's
         * layout mode 5 rule.
         */
        public static void buildConfirmMenu()
        {
            MainCanvas.confirmMenu = null;
            if (MainCanvas.confirmMenu == null)
            {
                String items[] = new String[2];
                items[0] = StringTable.getText(191);
                items[1] = StringTable.getText(192);
                MainCanvas.confirmWidth = MainCanvas.confirmPadding + maxTextWidth(items, MainCanvas.textRenderer);
                int rowHeight = MainCanvas.textRenderer.getHeight();
                if (MessageUtils.isShowSplash())
                {
                    rowHeight += MessageUtils.getCurrentTab() / 2;
                } else
                if (MessageUtils.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                MainCanvas.confirmHeight = MainCanvas.menuPadding + rowHeight * items.length;
                int menuY = MainCanvas.confirmMenuY;
                int menuX = MainCanvas.confirmMenuX;
                if (MessageUtils.layoutMode == 5)
                {
                    menuY -= rowHeight / 2;
                    menuX = MainCanvas.screenWidth - MainCanvas.confirmWidth;
                    if (menuX > MainCanvas.maxMenuX)
                    {
                        menuX = MainCanvas.maxMenuX;
                    }
                }
                MainCanvas.confirmMenu = new ScrollableList();
                MainCanvas.confirmMenu.setItems(items);
                ScrollableList.skinStyle = 1;
                MainCanvas.confirmMenu.contentOffsetX = 5;
                MainCanvas.confirmMenu.markerOffsetX = -2;
                MainCanvas.confirmMenu.markerExtraWidth = -5;
                if (MessageUtils.getDeviceKind() == 5)
                {
                    // On platform 5 the corrected X is written back to MainCanvas.confirmMenuX, as in
                    // buildToolsMenu.
                    MainCanvas.confirmMenuX = MainCanvas.optionsMenuX;
                    int width = MainCanvas.confirmWidth + 1;
                    int overflow = MainCanvas.screenWidth2 - (MainCanvas.confirmMenuX + width);
                    if (overflow < 0)
                    {
                        MainCanvas.confirmMenuX += overflow;
                    }
                    menuX = MainCanvas.confirmMenuX;
                }
                MainCanvas.confirmMenu.setOrigin(menuX, menuY);
                MainCanvas.confirmMenu.setSize(MainCanvas.confirmWidth, MainCanvas.confirmHeight);
            }
        }

        /**
         * Builds the photo menu once. On the user's own profile it has two items when the gallery
         * holds more photos than MainCanvas.minRank, and one otherwise. Other profiles get one item.
         * Because the menu is cached, the choice holds until MainCanvas.photoMenuList is cleared.
         */
        public static void buildPhotoMenu()
        {
            if (MainCanvas.photoMenuList == null)
            {
                String items[];
                if (MainCanvas.selectedUserId.equals(MainCanvas.getUserId()))
                {
                    // getCounter returns the photo count the profile card last stored.
                    if (ScreenController.getCounter() > MainCanvas.minRank)
                    {
                        items = new String[2];
                        items[0] = StringTable.getText(643);
                        items[1] = StringTable.getText(641);
                    } else
                    {
                        items = new String[1];
                        items[0] = StringTable.getText(643);
                    }
                } else
                {
                    items = new String[1];
                    items[0] = StringTable.getText(640);
                }
                MainCanvas.photoWidth = MainCanvas.photoPadding + maxTextWidth(items, MainCanvas.textRenderer);
                int rowHeight = MainCanvas.textRenderer.getHeight();
                if (MessageUtils.isShowSplash())
                {
                    rowHeight += MessageUtils.getCurrentTab() / 2;
                } else
                if (MessageUtils.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                MainCanvas.photoHeight = MainCanvas.menuPadding + rowHeight * items.length;
                // The menu is anchored at the left edge, with its bottom resting on the bottom
                // bar.
                MainCanvas.photoMenuX = 0;
                int menuY = MainCanvas.photoMenuY = MainCanvas.viewHeight - MainCanvas.bottomBar.getBarHeight() - MainCanvas.photoHeight;
                ScrollableList menu = new ScrollableList();
                menu.setItems(items);
                ScrollableList.skinStyle = 1;
                menu.contentOffsetX = 5;
                menu.markerOffsetX = -2;
                menu.markerExtraWidth = -5;
                menu.setOrigin(0, menuY);
                menu.setSize(MainCanvas.photoWidth, MainCanvas.photoHeight);
                MainCanvas.photoMenuList = menu;
            }
        }

        /**
         * Builds the effect layer of the profile card with the photo menu's choices: on the user's
         * own profile editing and (with more photos than minRank) the photo list, on another
         * player's the photo list, in the order handleEffectConfirmation reads them. photoMenuList is
         * left as it was.
         */
        public static void buildEffectLayer()
        {
            ScrollableList menu = MainCanvas.photoMenuList;
            // photoMenuList is cleared so buildPhotoMenu does not return early. The new menu goes
            // to effectLayer, and the previous menu, possibly null, is put back.
            MainCanvas.photoMenuList = null;
            buildPhotoMenu();
            MainCanvas.effectLayer = MainCanvas.photoMenuList;
            MainCanvas.photoMenuList = menu;
        }

        /**
         * Opens the status editor with a send label, a clear option, smileys and a 140-character
         * limit. editorOpen and awaitingInput are set before the dialog shows. The stored status
         * is made non-null and cut to 140 characters before it prefills the dialog, so a
         * 150-character status opens with its first 140.
         */
        public static void editStatusMessage()
        {
            editorOpen = true;
            MainCanvas.awaitingInput = true;
            InputScreen dialog = new InputScreen(MainCanvas.appStart);
            dialog.sendLabel = StringTable.getText(193);
            dialog.clearable = true;
            dialog.setTitle(StringTable.getText(194));
            dialog.enableSmiles(true);
            dialog.maxSize = 140;
            if (MainCanvas.guildName == null)
            {
                MainCanvas.guildName = "";
            } else
            if (MainCanvas.guildName.length() > 140)
            {
                MainCanvas.guildName = MainCanvas.guildName.substring(0, 140);
            }
            dialog.setScreenType(11);
            dialog.setText(MainCanvas.guildName);
            dialog.show();
        }

        /**
         * Marks the selected inbox entry as read and queues the read mark with its sender and
         * message id. It acts only on screen 26, tab 0, with a selection whose data index is within
         * SyncWorker.sortFlags. Any exception is swallowed.
         */
        public static void markSelectedRead()
        {
            try
            {
                if (MainCanvas.screenId != 26 || MainCanvas.screenMode != 0)
                {
                    return;
                }
                if (MainCanvas.messageList == null)
                {
                    return;
                }
                if (!MainCanvas.messageList.hasSelection())
                {
                    return;
                }
                int index = MainCanvas.messageList.getSelectedIndex();
                if (index >= 0)
                {
                    // The visible index is turned into a data index with getIndexAt before the
                    // range check against sortFlags.
                    index = MainCanvas.messageList.getIndexAt(index);
                }
                if (index < 0 || index >= SyncWorker.sortFlags.size())
                {
                    return;
                }
                // The flag becomes "t", the list's mark is dropped and the screen repaints before
                // the queue call, so the read state shows even if queueing throws.
                SyncWorker.sortFlags.setElementAt("t", index);
                MainCanvas.messageList.setMarked(false);
                MainCanvas.refresh();
                // The selected name serves as the message id and the image key as the sender.
                String messageId = MainCanvas.messageList.getSelectedName();
                String sender = MainCanvas.messageList.getSelectedImageKey();
                SyncWorker.queueKeyValues(sender, messageId);
                return;
            }
            catch (Exception exception) { return; }
        }

        /**
         * Command 31 of the person strip (the profile item): opens the profile of the person
         * already in selectedUserId through the loading screen 43, as commands 2 and 21 do for a
         * list row.
         */
        public static void confirmExit()
        {
            // The current screen is kept as both the entry and the previous state, with the dialog
            // state alongside, before the switch to 43. The image cached for the id, possibly
            // null, goes to enterScreen.
            MainCanvas.entryState = MainCanvas.screenId;
            MainCanvas.previousState = MainCanvas.screenId;
            MainCanvas.previousMenuState = MainCanvas.dialogManager.getState();
            MainCanvas.screenId = 43;
            ScreenController.enterScreen((Image)SyncWorker.loadImage(MainCanvas.selectedUserId));
        }

        /**
         * Opens the gift categories. If nothing is stored yet, it shows a wait message on screen 62
         * and requests the list with "40|" and the user id, keeping the previous screen and dialog
         * mode. Otherwise it rebuilds the list and switches to screen 60, keeping the screen and
         * mode to return to.
         */
        public static void openInvites()
        {
            MainCanvas.waitMode = 0;
            if (SyncWorker.pendingPlayback.size() == 0)
            {
                MainCanvas.infoReturnPage = MainCanvas.dialogManager.getState();
                MainCanvas.infoReturnState = MainCanvas.screenId;
                MainCanvas.screenId = 62;
                EventsMenu.sendWithoutFlag(StringTable.getText(589), 0);
                MainCanvas.historyMode = 1;
                MainCanvas.startLoader();
                MainCanvas.refresh();
                // Pending requests are cleared before the "40|" request is queued.
                SyncWorker.clearPending();
                SyncWorker.queueText((new StringBuffer()).append("40|").append(MainCanvas.getUserId()).toString());
                return;
            }
            // With categories stored, bottomPanel is rebuilt and its selected row activated before
            // the screen changes to 60.
            MainCanvas.bottomPanel = null;
            buildInviteList();
            MainCanvas.bottomPanel.activateSelected();
            MainCanvas.infoReturnState = MainCanvas.screenId;
            MainCanvas.screenId = 60;
            MainCanvas.infoReturnPage = MainCanvas.dialogManager.getState();
            MainCanvas.refresh();
        }

        /**
         * Paints the tab bar: background, the highlight sprite under the active tab, up to three
         * labels and a bottom line. It then restores the font style, colour and graphics colour.
         * Tab positions and widths are measured only while MainCanvas.selectedIndex, the left
         * label's width, is -1, which setButtonLabels sets. paintY and touchSlop keep the bar's
         * top and touch height for hitTestButton.
         */
        public static void paintBar(Graphics g, int left, int top, int width, int height)
        {
            paintY = top;
            touchSlop = 15;
            // On screen 14 with two tabs, routeStage is set to 1 here, to 2 just before the style
            // choice, and back to 1 before the labels are laid out. That screen therefore gets the
            // wide style with the two-tab layout, and its middle and right labels are cleared each
            // time.
            if (MainCanvas.screenId == 14 && MainCanvas.tabCount == 2)
            {
                MainCanvas.middleTabLabel = null;
                MainCanvas.rightTabLabel = null;
                MainCanvas.routeStage = 1;
            }
            // Variant 2 paints a 26 px bar and switches the font to style 8.
            if (TextRenderer.variant == 2)
            {
                height = 26;
            }
            int oldColor = g.getColor();
            int fontColor = MainCanvas.textRenderer.getColor();
            int fontStyle = MainCanvas.textRenderer.getStyle();
            int fontSize = MainCanvas.textRenderer.getStyle();
            if (TextRenderer.variant == 2)
            {
                MainCanvas.textRenderer.setStyle(8);
            }
            int leftColor = 0;
            int middleColor = 0;
            int rightColor = 0;
            int offsetX = 0;
            // The active tab's label is drawn in colour 0 and the others in BitmapFont.colorWhite.
            // offsetX is where the highlight sprite starts. On a 240 px screen with two tabs, tab
            // 1 starts at 60 and tab 2 at 120.
            if (MainCanvas.screenMode == 0)
            {
                // screenMode picks the active tab. Its label gets colour 0 and style 1, and the
                // others get BitmapFont.colorWhite and style 0.
                leftColor = 0;
                middleColor = BitmapFont.colorWhite;
                rightColor = BitmapFont.colorWhite;
                MainCanvas.leftTabStyle = 1;
                MainCanvas.middleTabStyle = 0;
                MainCanvas.rightTabStyle = 0;
                offsetX = 0;
            } else
            if (MainCanvas.screenMode == 1)
            {
                leftColor = BitmapFont.colorWhite;
                middleColor = 0;
                rightColor = BitmapFont.colorWhite;
                MainCanvas.leftTabStyle = 0;
                MainCanvas.middleTabStyle = 1;
                MainCanvas.rightTabStyle = 0;
                // The highlight sprite's X is 0 in mode 0. In mode 1 it is half the width with two
                // tabs and a quarter with three, and in mode 2 with three tabs it is half the
                // width. At 240 px these are 120, 60 and 120.
                if (MainCanvas.routeStage == 1)
                {
                    offsetX = MainCanvas.screenWidth2 / 2;
                } else
                if (MainCanvas.routeStage == 2)
                {
                    offsetX = (MainCanvas.screenWidth2 - MainCanvas.screenWidth2 / 2) / 2;
                }
            } else
            if (MainCanvas.screenMode == 2)
            {
                leftColor = BitmapFont.colorWhite;
                middleColor = BitmapFont.colorWhite;
                rightColor = 0;
                MainCanvas.leftTabStyle = 0;
                MainCanvas.middleTabStyle = 0;
                MainCanvas.rightTabStyle = 1;
                if (MainCanvas.routeStage == 2)
                {
                    offsetX = MainCanvas.screenWidth2 - MainCanvas.screenWidth2 / 2;
                }
            }
            // While tabs are locked and the session is not ready, every label uses style 0.
            if (MainCanvas.tabsLocked && !MainCanvas.sessionReady)
            {
                MainCanvas.leftTabStyle = 0;
                MainCanvas.middleTabStyle = 0;
                MainCanvas.rightTabStyle = 0;
            }
            // The background is filled before any sprite or label is drawn.
            g.setColor(MainCanvas.bgColor);
            g.fillRect(0, top, width, height);
            MainCanvas.textRenderer.setStyle(0);
            if (MainCanvas.screenId == 14 && MainCanvas.tabCount == 2)
            {
                MainCanvas.middleTabLabel = null;
                MainCanvas.rightTabLabel = null;
                MainCanvas.routeStage = 2;
            }
            // The wide style is used for two tabs or before the session is ready, and the default
            // style on screens 8 and 9 (no dialog style exists anywhere) and otherwise. Later calls
            // override earlier ones.
            boolean styled = false;
            if (MainCanvas.routeStage == 2)
            {
                EventsMenu.applyWideTabStyle();
                styled = true;
            }
            if (!MainCanvas.sessionReady)
            {
                EventsMenu.applyWideTabStyle();
                styled = true;
            }
            if (MainCanvas.screenId == 8 || MainCanvas.screenId == 9)
            {
                EventsMenu.applyDefaultTabStyle();
                styled = true;
            }
            if (!styled)
            {
                EventsMenu.applyDefaultTabStyle();
            }
            if (MainCanvas.screenId == 14 && MainCanvas.tabCount == 2)
            {
                MainCanvas.middleTabLabel = null;
                MainCanvas.rightTabLabel = null;
                MainCanvas.routeStage = 1;
            }
            // With routeStage 1 the two labels are centred in the two halves: at 240 px with a 50
            // px left label, left X is (120 - 50) / 2 = 35. With routeStage 2 the active tab gets
            // half the width and the others a quarter each.
            if (MainCanvas.selectedIndex == -1)
            {
                if (MainCanvas.leftTabLabel != null)
                {
                    MainCanvas.textRenderer.setStyle(MainCanvas.leftTabStyle);
                    MainCanvas.selectedIndex = MainCanvas.textRenderer.measureFormatted(MainCanvas.leftTabLabel);
                }
                if (MainCanvas.middleTabLabel != null)
                {
                    MainCanvas.textRenderer.setStyle(MainCanvas.middleTabStyle);
                    MainCanvas.middleTabWidth = MainCanvas.textRenderer.measureFormatted(MainCanvas.middleTabLabel);
                }
                if (MainCanvas.rightTabLabel != null)
                {
                    MainCanvas.textRenderer.setStyle(MainCanvas.rightTabStyle);
                    MainCanvas.rightTabWidth = MainCanvas.textRenderer.measureFormatted(MainCanvas.rightTabLabel);
                }
                if (MainCanvas.routeStage == 1)
                {
                    MainCanvas.leftTabX = (MainCanvas.screenWidth2 / 2 - MainCanvas.selectedIndex) / 2;
                    MainCanvas.middleTabX = MainCanvas.screenWidth2 / 2 + (MainCanvas.screenWidth2 / 2 - MainCanvas.middleTabWidth) / 2;
                } else
                if (MainCanvas.routeStage == 2)
                {
                    if (MainCanvas.screenMode == 0)
                    {
                        MainCanvas.leftTabX = (MainCanvas.screenWidth2 / 2 - MainCanvas.selectedIndex) / 2;
                        MainCanvas.middleTabX = MainCanvas.screenWidth2 / 2 + (MainCanvas.screenWidth2 / 4 - MainCanvas.middleTabWidth) / 2;
                        MainCanvas.rightTabX = MainCanvas.screenWidth2 / 2 + MainCanvas.screenWidth2 / 4 + (MainCanvas.screenWidth2 / 4 - MainCanvas.rightTabWidth) / 2;
                    } else
                    if (MainCanvas.screenMode == 1)
                    {
                        MainCanvas.leftTabX = (MainCanvas.screenWidth2 / 4 - MainCanvas.selectedIndex) / 2;
                        MainCanvas.middleTabX = MainCanvas.screenWidth2 / 4 + (MainCanvas.screenWidth2 / 2 - MainCanvas.middleTabWidth) / 2;
                        MainCanvas.rightTabX = MainCanvas.screenWidth2 / 4 + MainCanvas.screenWidth2 / 2 + (MainCanvas.screenWidth2 / 4 - MainCanvas.rightTabWidth) / 2;
                    } else
                    if (MainCanvas.screenMode == 2)
                    {
                        MainCanvas.leftTabX = (MainCanvas.screenWidth2 / 4 - MainCanvas.selectedIndex) / 2;
                        MainCanvas.middleTabX = MainCanvas.screenWidth2 / 4 + (MainCanvas.screenWidth2 / 4 - MainCanvas.middleTabWidth) / 2;
                        MainCanvas.rightTabX = MainCanvas.screenWidth2 / 4 + MainCanvas.screenWidth2 / 4 + (MainCanvas.screenWidth2 / 2 - MainCanvas.rightTabWidth) / 2;
                    }
                }
            }
            // Under 240 px the sprite is drawn as a left cap, a centre frame when half the width
            // exceeds the sprite width, and a right cap ending at half the width. Over 240 px
            // centre frames are tiled between the caps: half 160 with a 40 px sprite gives 160 /
            // 40 - 1 = 3 tiles at offsets 20, 60 and 100. At exactly 240 px the three frames sit
            // at 0, 40 and 80.
            if (MainCanvas.screenWidth2 < 240)
            {
                MainCanvas.tabSprite.setFrame(0);
                MainCanvas.tabSprite.setPosition(offsetX, top);
                MainCanvas.tabSprite.paint(g);
                int half = MainCanvas.screenWidth2 / 2;
                int spriteWidth = MainCanvas.tabSprite.getWidth();
                if (half > spriteWidth)
                {
                    MainCanvas.tabSprite.setFrame(1);
                    MainCanvas.tabSprite.setPosition(offsetX + (half - spriteWidth) / 2, top);
                    MainCanvas.tabSprite.paint(g);
                }
                MainCanvas.tabSprite.setFrame(2);
                MainCanvas.tabSprite.setPosition(offsetX + half - spriteWidth, top);
                MainCanvas.tabSprite.paint(g);
            } else
            if (MainCanvas.screenWidth2 > 240)
            {
                int half = MainCanvas.screenWidth2 / 2;
                int spriteWidth = MainCanvas.tabSprite.getWidth();
                int halfSprite = spriteWidth / 2;
                MainCanvas.tabSprite.setFrame(0);
                MainCanvas.tabSprite.setPosition(offsetX, top);
                MainCanvas.tabSprite.paint(g);
                MainCanvas.tabSprite.setFrame(1);
                int tiles = half / spriteWidth - 1;
                for (int k = 0; k < tiles; k++)
                {
                    MainCanvas.tabSprite.setPosition(offsetX + halfSprite + k * spriteWidth, top);
                    MainCanvas.tabSprite.paint(g);
                }

                MainCanvas.tabSprite.setFrame(2);
                MainCanvas.tabSprite.setPosition(offsetX + half - spriteWidth, top);
                MainCanvas.tabSprite.paint(g);
            } else
            {
                MainCanvas.tabSprite.setFrame(0);
                MainCanvas.tabSprite.setPosition(offsetX, top);
                MainCanvas.tabSprite.paint(g);
                MainCanvas.tabSprite.setFrame(1);
                MainCanvas.tabSprite.setPosition(offsetX + 40, top);
                MainCanvas.tabSprite.paint(g);
                MainCanvas.tabSprite.setFrame(2);
                MainCanvas.tabSprite.setPosition(offsetX + 80, top);
                MainCanvas.tabSprite.paint(g);
            }
            if (MainCanvas.leftTabLabel != null)
            {
                MainCanvas.textRenderer.setStyle(MainCanvas.leftTabStyle);
                MainCanvas.textRenderer.setLastColor(leftColor);
                // Labels are drawn at selection plus the bar top with anchor 20, which is
                // Graphics.TOP | Graphics.LEFT.
                MainCanvas.textRenderer.drawText(g, MainCanvas.leftTabLabel, MainCanvas.leftTabX, selection + top, 20);
            }
            if (MainCanvas.middleTabLabel != null)
            {
                MainCanvas.textRenderer.setStyle(MainCanvas.middleTabStyle);
                MainCanvas.textRenderer.setLastColor(middleColor);
                MainCanvas.textRenderer.drawText(g, MainCanvas.middleTabLabel, MainCanvas.middleTabX, selection + top, 20);
            }
            if (MainCanvas.rightTabLabel != null)
            {
                MainCanvas.textRenderer.setStyle(MainCanvas.rightTabStyle);
                MainCanvas.textRenderer.setLastColor(rightColor);
                MainCanvas.textRenderer.drawText(g, MainCanvas.rightTabLabel, MainCanvas.rightTabX, selection + top, 20);
            }
            // The bottom line is one pixel thick, or two with variant 2.
            g.setColor(MainCanvas.tabLineColor);
            g.drawLine(0, top + height, width + 0, top + height);
            if (TextRenderer.variant == 2)
            {
                g.drawLine(0, top + height - 1, width + 0, top + height - 1);
            }
            // The style is restored twice, ending with the style read at the start; then the
            // colour and the graphics colour are put back.
            MainCanvas.textRenderer.setStyle(fontSize);
            MainCanvas.textRenderer.setStyle(fontStyle);
            MainCanvas.textRenderer.setLastColor(fontColor);
            g.setColor(oldColor);
        }

        /**
         * Returns the tab under a touch point: 0 left, 1 middle, 2 right, or -1 for none. Each tab
         * is a rectangle starting at its X, as wide as its measured label and as high as touchSlop
         * from paintY, all from the last paint. A tab with no label never matches, and the left
         * tab is tested first.
         */
        public static int hitTestButton(int px, int py)
        {
            if (MainCanvas.leftTabLabel != null && MessageUtils.pointInRect(px, py, MainCanvas.leftTabX, paintY, MainCanvas.selectedIndex, touchSlop))
            {
                return 0;
            }
            if (MainCanvas.middleTabLabel != null && MessageUtils.pointInRect(px, py, MainCanvas.middleTabX, paintY, MainCanvas.middleTabWidth, touchSlop))
            {
                return 1;
            }
            if (MainCanvas.rightTabLabel != null && MessageUtils.pointInRect(px, py, MainCanvas.rightTabX, paintY, MainCanvas.rightTabWidth, touchSlop))
            {
                return 2;
            }
            return -1;
        }

        /**
         * Sets the tab labels and records the index of the last tab, so a count of 1 means two
         * tabs and 2 means three. Widths and positions go to -1, and the -1 in selectedIndex makes
         * the next paintBar measure them again.
         */
        public static void setButtonLabels(String leftLabel, String middleLabel, String rightLabel, int count)
        {
            MainCanvas.routeStage = count;
            // count is the last tab's index; the tab keys wrap at tabCount, the number of tabs
            MainCanvas.tabCount = count + 1;
            MainCanvas.leftTabLabel = leftLabel;
            MainCanvas.selectedIndex = -1;
            MainCanvas.leftTabX = -1;
            MainCanvas.middleTabLabel = middleLabel;
            MainCanvas.middleTabWidth = -1;
            MainCanvas.middleTabX = -1;
            MainCanvas.rightTabLabel = rightLabel;
        }

        /**
         * Returns to the screen openMenu kept in indexAn, with the flag strip and input presets
         * for it. Going back to the profile editor, screen 46, hides the strip and sets indexAn to
         * 24. When the field being edited was the old-password row at homeSlot, the panel is
         * dropped and the editor built again from the stored fields.
         */
        public static void restorePreviousScreen()
        {
            MainCanvas.screenId = MainCanvas.indexAn;
            MainCanvas.flagState.visible = true;
            MainCanvas.flagState.applyPresetH();
            MainCanvas.inputHandler.visible = true;
            if (MainCanvas.indexAn == 46)
            {
                MainCanvas.flagState.visible = false;
                MainCanvas.inputHandler.visible = true;
                MainCanvas.inputHandler.applyPresetC();
                MainCanvas.indexAn = 24;
                if (MainCanvas.pendingField == MainCanvas.homeSlot)
                {
                    MainCanvas.itemPanel = null;
                    showProfileEditor();
                }
            } else
            if (MainCanvas.indexAn == 24)
            {
                MainCanvas.inputHandler.applyPresetD();
            } else
            {
                MainCanvas.inputHandler.applyPresetC();
            }
        }

        /**
         * Records that the paged history of key has no more pages: when key is the open room, the
         * room stops offering more history.
         */
        public static void markEnd(String key)
        {
            // key must be non-null, because equals is called on it.
            if (key.equals(MainCanvas.roomId))
            {
                MainCanvas.hasMoreHistory = false;
            }
        }

        /**
         * Opens the chat room for roomKey. A null key, missing data or a history fetch in progress
         * gives a placeholder view with one sample row. Otherwise the view is built from stored
         * records and pages. The result is left in MainCanvas.chatView.
         */
        public static void openRoom(String roomKey)
        {
            String fields[] = new String[15];
            // Chat state is reset and the room key, scroll position and open time recorded before
            // any early return, so every exit leaves roomId set.
            MainCanvas.resetChatState(0);
            MainCanvas.roomId = roomKey;
            MainCanvas.roomPlaceholder = false;
            MainCanvas.roomScroll = 0;
            MainCanvas.roomOpenedAt = System.currentTimeMillis();
            boolean placeholder = false;
            MainCanvas.roomLoading = false;
            boolean history = false;
            if (roomKey == null)
            {
                placeholder = true;
                roomKey = "";
            } else
            {
                // While images are loading, the room is shown with whatever chatView already
                // holds.
                if (MessageUtils.loadingImages)
                {
                    MainCanvas.showRoom();
                    return;
                }
                int pageCount = 0;
                RingBuffer pages;
                // pageCount counts the room's stored pages in outgoingMap, and recordCount its
                // records in sessionMapB. Both stay 0 when no buffer exists.
                if ((pages = (RingBuffer)SyncWorker.outgoingMap.get(roomKey)) != null)
                {
                    pageCount = pages.size();
                    pages.markIteration();
                }
                int recordCount = 0;
                String chatKey = MainCanvas.roomId;
                RingBuffer records;
                if ((records = (RingBuffer)SyncWorker.sessionMapB.get(chatKey)) != null)
                {
                    records.markIteration();
                    recordCount = records.size();
                }
                // The room opens in history mode until MainCanvas.historyFetched is set.
                if (!MainCanvas.historyFetched)
                {
                    history = true;
                }
                if (history)
                {
                    MainCanvas.chatHistoryMode = true;
                } else
                {
                    MainCanvas.chatHistoryMode = false;
                }
                // Outside history mode, a room with fewer than 16 records returns without a view
                // while online receiving is running.
                if (!history && recordCount < 16 && MessageReader.onlineReceiving)
                {
                    return;
                }
                if (history)
                {
                    if (MessageReader.onlineReceiving)
                    {
                        return;
                    }
                    Object mark = SyncWorker.sessionMapA.get(roomKey);
                    // With no reversal mark, fewer than 16 pages and no connection under way, the
                    // first 16 entries from offset 0 are requested. ownId, ownNick, the receive
                    // flags and the tick count are set first, and history is marked neither
                    // fetched nor complete.
                    if (mark == null && pageCount < 16 && !MainCanvas.connecting)
                    {
                        String key = roomKey;
                        SyncWorker.ownId = MainCanvas.roomId;
                        SyncWorker.ownNick = MainCanvas.textC;
                        MessageReader.onlineReceiving = true;
                        SyncWorker.readerTicks = 0;
                        MainCanvas.connecting = true;
                        SyncWorker.queueTriple(key, String.valueOf(16), "0");
                        MainCanvas.historyFetched = false;
                        MainCanvas.historyComplete = false;
                        placeholder = true;
                    }
                }
                // An empty source for the mode in use, or no data at all, gives the one-row view.
                if (history && pageCount == 0)
                {
                    placeholder = true;
                }
                if (!history && recordCount == 0)
                {
                    placeholder = true;
                }
                if (pageCount == 0 && recordCount == 0)
                {
                    placeholder = true;
                }
                // hasMoreHistory is false only for a history room with no pages and no records.
                if (history && pageCount == 0 && recordCount == 0)
                {
                    MainCanvas.hasMoreHistory = false;
                } else
                {
                    MainCanvas.hasMoreHistory = true;
                }
            }
            ItemListView view;
            if (placeholder)
            {
                // roomPlaceholder is set only the first time a placeholder is shown. It is shown
                // then too: nothing builds the room again when its fetch ends, so skipping it left
                // the screen without a view.
                if (!MainCanvas.placeholderShown)
                {
                    MainCanvas.placeholderShown = true;
                    MainCanvas.roomPlaceholder = true;
                }
                view = new ItemListView();
                view.pageMode = true;
                view.setCompact(true);
                MainCanvas.chatButtons[0].setHeight(15);
                MainCanvas.chatButtons[1].setHeight(15);
                view.setWidth(MainCanvas.screenWidth);
                view.setShowHeader(true);
                view.setIconItems(MainCanvas.chatButtons);
                view.setSecondSpecialRow(-10);
                view.setFirstSpecialRow(-10);
                FormItem items[] = new FormItem[1];
                // counter starts at 1, so the single row takes the odd branch: text 534 with the
                // bubble arrow on the right.
                int counter = 1;
                for (int row = 0; row < items.length; row++)
                {
                    items[row] = new FormItem();
                    String text;
                    if (counter % 2 == 1)
                    {
                        items[row].setText(StringTable.getText(534));
                        items[row].bubbleArrowRight = true;
                        text = (new StringBuffer()).append(MainCanvas.dateText).append(" ").append("Message text.").toString();
                    } else
                    {
                        items[row].setText(" ");
                        items[row].bubbleArrowRight = false;
                        text = (new StringBuffer()).append(MainCanvas.dateText).append(" ").append("Message text.").toString();
                    }
                    items[row].setTimeText(MainCanvas.dateText);
                    items[row].bubbleMode = true;
                    items[row].setAlignment(1);
                    items[row].setFlat(true);
                    items[row].setItemType(2);
                    items[row].setWrap(false);
                    items[row].setWidth(view.getInnerWidth());
                    items[row].setCaption(text);
                    items[row].updateHeight();
                    counter++;
                }

                view.setItems(items);
                view.setShowHeader(false);
                view.setScrollbar(true);
                Settings contact;
                // The page header comes from the stored contact when one matches selectedUserId.
                // Otherwise it uses textC, with no subtitle or link.
                if ((contact = MainCanvas.assets.findContact(MainCanvas.selectedUserId)) != null)
                {
                    String name = contact.getName();
                    if (MessageUtils.isSearchAllowed())
                    {
                        name = SyncWorker.applyHeaderMark(MainCanvas.selectedUserId, name);
                    }
                    view.pageTitle = name;
                    view.pageSubtitle = MessageUtils.formatGenderAge(contact.getGender(), contact.getAge());
                    view.pageUrl = contact.getGroup();
                } else
                {
                    String name = MainCanvas.textC;
                    if (MessageUtils.isSearchAllowed())
                    {
                        name = SyncWorker.applyHeaderMark(MainCanvas.selectedUserId, name);
                    }
                    view.pageTitle = name;
                    view.pageSubtitle = "";
                    view.pageUrl = "";
                }
                view.setHeaderText(" ");
                // The header avatar is the image cached for the room, or chatAvatar when none is
                // cached.
                Image avatar = (Image)SyncWorker.loadImage((Object)MainCanvas.roomId);
                if (avatar == null)
                {
                    avatar = MainCanvas.chatAvatar;
                }
                view.setHeaderImageRef(avatar);
                view.setTop(0, MainCanvas.headerBar.getBarHeight() + view.computeRowHeight());
                view.setShowHeader(true);
                view.setBounds(MainCanvas.screenWidth2, MainCanvas.viewHeight - view.computeRowHeight() - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
                // The dialog bar takes state 8 and sits above the bottom bar.
                MainCanvas.dialogManager.setState(8, true, "");
                MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
                MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.viewHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.bottomBar.getBarHeight());
            } else
            {
                // Full build: the loading and connecting flags are cleared, and the counts are
                // read again from the buffers.
                MainCanvas.roomLoading = false;
                MainCanvas.connecting = false;
                view = new ItemListView();
                view.pageMode = true;
                view.setCompact(true);
                MainCanvas.chatButtons[0].setHeight(15);
                MainCanvas.chatButtons[1].setHeight(15);
                view.setWidth(MainCanvas.screenWidth);
                view.setShowHeader(true);
                view.setIconItems(MainCanvas.chatButtons);
                view.setSecondSpecialRow(-10);
                view.setFirstSpecialRow(-10);
                int pageCount = 0;
                RingBuffer pages;
                if ((pages = (RingBuffer)SyncWorker.outgoingMap.get(roomKey)) != null)
                {
                    pageCount = pages.size();
                    pages.markIteration();
                }
                int recordCount = 0;
                RingBuffer records;
                if ((records = (RingBuffer)SyncWorker.sessionMapB.get(roomKey)) != null)
                {
                    records.markIteration();
                    recordCount = records.size();
                }
                Object mark = null;
                // History mode shows pages only: records are dropped, historyOffset restarts at 0
                // and the reversal mark is read. Otherwise only records are shown, and with fewer
                // than 16 records under historyPolicy 1, image loading and roomLoading are
                // switched on.
                if (history)
                {
                    recordCount = 0;
                    MainCanvas.historyOffset = 0;
                    mark = SyncWorker.sessionMapA.get(roomKey);
                } else
                {
                    pageCount = 0;
                    if (recordCount < 16 && MainCanvas.historyPolicy == 1)
                    {
                        MessageUtils.loadingImages = true;
                        MainCanvas.roomLoading = true;
                    }
                    String offsetText;
                    if ((offsetText = String.valueOf(MainCanvas.historyOffset)) != null)
                    {
                        int offset;
                        if ((offset = Integer.parseInt(offsetText)) == 0)
                        {
                            offset = 16;
                        }
                        MainCanvas.historyOffset = offset + recordCount;
                    }
                }
                // Records fill the array from the end backwards. With no pages and three records,
                // the first record read goes to slot 2, the next to slot 1 and the last to slot 0.
                FormItem items[] = new FormItem[pageCount + recordCount];
                for (int k = pageCount; k < items.length; k++)
                {
                    int slot = items.length - 1 - (k - pageCount);
                    items[slot] = new FormItem();
                    MessageUtils.splitFieldsUpTo15((String)records.next(), fields);
                    items[slot].highlighted = true;
                    // The time text is text 195, the short date from field 4 and text 196. Field 2
                    // is the row text, field 1 the sender and field 6 the message.
                    String time = (new StringBuffer()).append(StringTable.getText(195)).append(EventsMenu.formatShortDate(fields[4])).append(StringTable.getText(196)).toString();
                    items[slot].setText(fields[2]);
                    items[slot].setTimeText(time);
                    String sender = fields[1];
                    // The user's own messages get the bubble arrow on the right.
                    if (MainCanvas.getUserId().equals(sender))
                    {
                        items[slot].bubbleArrowRight = true;
                    } else
                    {
                        items[slot].bubbleArrowRight = false;
                    }
                    String message = (new StringBuffer()).append(fields[6]).append(" ").toString();
                    items[slot].bubbleMode = true;
                    items[slot].setExtraTwo(fields[1]);
                    items[slot].setAlignment(1);
                    items[slot].setFlat(true);
                    items[slot].setItemType(2);
                    items[slot].setWrap(false);
                    items[slot].setWidth(view.getInnerWidth());
                    items[slot].setCaption(message);
                    items[slot].updateHeight();
                }

                boolean reverse;
                // Pages are reversed unless the room's mark is "t". A missing mark also means
                // reverse.
                if (mark != null)
                {
                    if (((String)mark).equals("t"))
                    {
                        reverse = false;
                    } else
                    {
                        reverse = true;
                    }
                } else
                {
                    reverse = true;
                }
                // Stored pages are read back in reverse order the first time a room is shown
                if (reverse && pages != null)
                {
                    // Reversal polls every page into a vector and adds them back last first, so A,
                    // B, C becomes C, B, A. markIteration then restarts reading in the new order.
                    Vector vector = new Vector(16);
                    for (int k = 0; k < pageCount; k++)
                    {
                        vector.addElement(pages.poll());
                    }

                    for (int k = 0; k < pageCount; k++)
                    {
                        pages.add(vector.elementAt(pageCount - 1 - k));
                    }

                    pages.markIteration();
                }
                // Pages fill the slots after the records, in page order.
                for (int k = 0; k < pageCount; k++)
                {
                    int slot = k + recordCount;
                    items[slot] = new FormItem();
                    MessageUtils.splitFieldsUpTo15((String)pages.next(), fields);
                    items[slot].highlighted = true;
                    String time = (new StringBuffer()).append(StringTable.getText(195)).append(EventsMenu.formatShortDate(fields[4])).append(StringTable.getText(196)).toString();
                    items[slot].setText(fields[2]);
                    items[slot].setTimeText(time);
                    String userId;
                    String ownerId;
                    // When field 1 is the letter "m" or "f", the sender id is taken from field 3
                    // instead.
                    if (!fields[1].equals("m") && !fields[1].equals("f"))
                    {
                        userId = fields[1];
                        ownerId = fields[1];
                    } else
                    {
                        userId = fields[3];
                        ownerId = fields[3];
                    }
                    if (MainCanvas.getUserId().equals(ownerId))
                    {
                        items[slot].bubbleArrowRight = true;
                    } else
                    {
                        items[slot].bubbleArrowRight = false;
                    }
                    String message = (new StringBuffer()).append(fields[6]).append(" ").toString();
                    items[slot].setExtraTwo(userId);
                    items[slot].bubbleMode = true;
                    items[slot].setAlignment(1);
                    items[slot].setFlat(true);
                    items[slot].setItemType(2);
                    items[slot].setWrap(false);
                    items[slot].setWidth(view.getInnerWidth());
                    items[slot].setCaption(message);
                    items[slot].updateHeight();
                }

                // The room is marked "t" after the build, so the next open reads its pages without
                // reversing them again.
                SyncWorker.sessionMapA.put(roomKey, "t");
                view.setItems(items);
                view.setShowHeader(true);
                view.setScrollbar(true);
                String info;
                // Header details come from headerByKey for the selected player: field 4 name, 5
                // link, 6 gender (also kept in genderCode) and 7 age. Without an entry the name is
                // textC and genderCode becomes "m".
                if ((info = (String)SyncWorker.headerByKey.get(MainCanvas.selectedUserId)) != null)
                {
                    MessageUtils.splitFieldsUpTo15(info, fields);
                    String name = fields[4];
                    if (MessageUtils.isSearchAllowed())
                    {
                        name = SyncWorker.applyHeaderMark(MainCanvas.selectedUserId, name);
                    }
                    view.pageTitle = name;
                    MainCanvas.genderCode = fields[6];
                    view.pageSubtitle = MessageUtils.formatGenderAge(fields[6], fields[7]);
                    view.pageUrl = fields[5];
                } else
                {
                    String name = MainCanvas.textC;
                    if (MessageUtils.isSearchAllowed())
                    {
                        name = SyncWorker.applyHeaderMark(MainCanvas.selectedUserId, name);
                    }
                    view.pageTitle = name;
                    view.pageSubtitle = "";
                    view.pageUrl = "";
                    MainCanvas.genderCode = "m";
                }
                view.setHeaderText(" ");
                view.setHeaderImageRef(MessageUtils.getAvatarImageFor(MainCanvas.genderCode, MainCanvas.roomId));
                view.setTop(0, MainCanvas.headerBar.getBarHeight() + view.computeRowHeight());
                view.setShowHeader(true);
                // the soft keys stand in the strip's band: the newest line ends above them, as the lists' rows do
                view.setBounds(MainCanvas.screenWidth2, MainCanvas.viewHeight - MainCanvas.dialogManager.getPanelHeight() - view.computeRowHeight() - MainCanvas.headerBar.getBarHeight() - MainCanvas.bottomBar.getBarHeight());
                // The dialog state is 8, or 31 when an image is pending for the player.
                int mode = 8;
                if (MessageUtils.hasPendingImage(MainCanvas.selectedUserId))
                {
                    mode = 31;
                }
                MainCanvas.dialogManager.setState(mode, true, "");
                MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
                MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.viewHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.bottomBar.getBarHeight());
                // Outside history, the view scrolls down until the bottom, or until the selection
                // reaches recordCount / 2 - 1, and then calls scrollUp twice. With 20 records that
                // stop is index 9. Every loop is capped at 500 steps.
                if (!history)
                {
                    int steps = 0;
                    while (!view.isAtBottom())
                    {
                        view.scrollDown();
                        if (view.getSelectedIndex() == recordCount / 2 - 1)
                        {
                            view.scrollUp();
                            view.scrollUp();
                            break;
                        }
                        if (++steps > 500)
                        {
                            break;
                        }
                    }
                    MainCanvas.hasMoreHistory = true;
                } else
                {
                    // History mode scrolls to the bottom, one row back and to the bottom again. 16
                    // or more rows leave hasMoreHistory set, and fewer clear it.
                    int steps = 0;
                    while (!view.isAtBottom())
                    {
                        view.scrollDown();
                        if (++steps > 500)
                        {
                            break;
                        }
                    }
                    view.scrollUp();
                    int moreSteps = 0;
                    while (!view.isAtBottom())
                    {
                        view.scrollDown();
                        if (++moreSteps > 500)
                        {
                            break;
                        }
                    }
                    if (16 <= view.size())
                    {
                        MainCanvas.hasMoreHistory = true;
                    } else
                    {
                        MainCanvas.hasMoreHistory = false;
                    }
                }
            }
            // The layout is finished before the view is published in MainCanvas.chatView.
            view.finishLayout();
            MainCanvas.chatView = view;
            MainCanvas.showRoom();
        }

        /**
         * Passes the view in galleryKey to the edit flow, then to the notice and purchase
         * commands, then to the general command handler. The first one that handles it wins.
         */
        public static boolean handleGalleryKey()
        {
            if (ScreenController.startEditFlow(MainCanvas.galleryKey))
            {
                return true;
            }
            if (ScreenController.handleActionResult(MainCanvas.galleryKey))
            {
                return true;
            }
            return ScreenController.handleCommand(MainCanvas.galleryKey, MainCanvas.dialogManager.getCommandId(), false, false, false);
        }

        /**
         * Rebuilds the profile card from lastProfileLine, the line showProfile last used, with the
         * same rows, photo handling and panel bounds. It does nothing before any profile has been
         * shown. Unlike showProfile it neither reads pageQueue nor changes stamps, pendingMark
         * stays null, and the dialog state is left alone; only the dialog bar's width and offset
         * are set.
         */
        public static void rebuildSettings(boolean force)
        {
            if (lastProfileLine == null)
            {
                return;
            }
            // The old panel is dropped so a new one is built.
            MainCanvas.itemPanel = null;
            int platform = MessageUtils.getDeviceKind();
            pendingMark = null;
            PresenceFlag.set(MainCanvas.autoConfirm);
            if (!MainCanvas.debugMode2)
            {
                PresenceFlag.set(false);
            }
            MainCanvas.flagState.visible = false;
            if (MainCanvas.itemPanel != null)
            {
                MainCanvas.itemPanel.updateItems();
                MainCanvas.dialogManager.setState(19, true, "");
                return;
            }
            MainCanvas.itemPanel = new ItemListView();
            if (platform == 5)
            {
                MainCanvas.itemPanel.setHeaderPadding(45);
            }
            MainCanvas.itemPanel.pageMode = true;
            MainCanvas.itemPanel.setCompact(true);
            MainCanvas.itemPanel.setHeaderText(" ");
            MainCanvas.itemPanel.setShowHeader(false);
            MainCanvas.itemPanel.touchEnabled = true;
            MainCanvas.itemPanel.setWidth(MainCanvas.screenWidth);
            MainCanvas.itemPanel.setShowHeader(true);
            FormItem items[] = new FormItem[1];
            String panelTitle = StringTable.getText(530);
            String profileLine = lastProfileLine;
            MessageUtils.splitFieldsUpTo50(profileLine, MainCanvas.profileFields);
            MessageUtils.hasPendingImage(MainCanvas.selectedUserId);
            MainCanvas.profileFields[1].equals("1");
            // The line is split into profileFields again, so fields left by other screens are
            // replaced with this player's.
            MessageUtils.splitFieldsUpTo50(profileLine, MainCanvas.profileFields);
            String locationText;
            if (MainCanvas.profileFields[5].length() > 0 || MainCanvas.profileFields[6].length() > 0)
            {
                locationText = MessageUtils.formatGenderAge(MainCanvas.profileFields[5], MainCanvas.profileFields[6]);
            } else
            {
                locationText = MainCanvas.defaultSubtitle;
            }
            for (int row = 0; row < items.length; row++)
            {
                String name = MainCanvas.profileFields[2];
                if (MessageUtils.isSearchAllowed())
                {
                    name = SyncWorker.applyHeaderMark(MainCanvas.profileFields[1], name);
                }
                panelTitle = (new StringBuffer()).append(name).append(" ").toString();
                FormItem item = new FormItem();
                items[row] = item;
                item.setExpanded(true);
                item.resetBackColor(MainCanvas.itemPanel.getItemColor());
                item.setSeparator(false);
                item.centered = true;
                item.highlighted = true;
                item.setItemType(13);
                item.titleColor = BitmapFont.colorShadow;
                item.setExtraTwo(MainCanvas.profileFields[1]);
                item.setFlat(true);
                item.setWrap(false);
                item.richText = true; // the about and status values take smileys
                item.setWidth(MainCanvas.screenWidth2);
                Image avatar = SyncWorker.pendingImage;
                if (!MainCanvas.selectedUserId.equals(SyncWorker.lastStatus))
                {
                    avatar = null;
                }
                if (avatar == null)
                {
                    avatar = MessageUtils.getAvatarImageFor(MainCanvas.profileFields[5], MainCanvas.profileFields[1]);
                }
                item.setImage(avatar);
                MainCanvas.itemPanel.setHeaderImageRef(avatar); // the card's header (pageMode) paints it too
                item.setHasImage(true);
                if (MainCanvas.profileFields[3].length() > 0)
                {
                    item.setText(StringTable.getText(107));
                    item.setSecondText2((new StringBuffer()).append(MainCanvas.profileFields[3]).append(" ").append(MainCanvas.profileFields[4]).toString());
                } else
                if (MainCanvas.profileFields[4].length() > 0)
                {
                    item.setText(StringTable.getText(107));
                    item.setSecondText2(MainCanvas.profileFields[4]);
                } else
                {
                    item.setText(null);
                }
                item.clearItems();
                item.clearValues();
                String code = MainCanvas.profileFields[31];
                String extra = EventsMenu.formatExtra(MainCanvas.profileFields[32]);
                String firstLink = MainCanvas.profileFields[27];
                String secondLink = MainCanvas.profileFields[28];
                String tags = MainCanvas.profileFields[29];
                if (firstLink.startsWith("null"))
                {
                    firstLink = "";
                }
                if (secondLink.startsWith("null"))
                {
                    secondLink = "";
                }
                if (firstLink.length() > 0 || secondLink.length() > 0 || tags.length() > 0 || code.length() > 0 || extra.length() > 0)
                {
                    Image icons[] = new Image[5];
                    String iconLabels[] = new String[5];
                    ScrollableText panels[] = new ScrollableText[5];
                    item.setIcons(icons);
                    item.setIconLabels(iconLabels);
                    item.setIconPanels(panels);
                }
                int codeValue;
                if (code.length() > 0 && (codeValue = MessageUtils.parseIntSafe(code)) > 0)
                {
                    item.setIconLabel((new StringBuffer()).append(StringTable.getText(695)).append(StringTable.getText(692)).append(" ").toString(), 3);
                    item.setIconText(PhotoBrowser.textFor(codeValue), 3);
                }
                if (MainCanvas.profileFields[7].length() > 0)
                {
                    item.itemTexts[0] = StringTable.getText(108);
                    item.itemHints[0] = MainCanvas.profileFields[7];
                }
                String age = MainCanvas.profileFields[30];
                if (age.length() > 0)
                {
                    item.itemHints[7] = MessageUtils.formatAgeWithComma(age);
                    if (item.itemHints[7].length() > 0)
                    {
                        item.itemTexts[7] = (new StringBuffer()).append(StringTable.getText(621)).append(": ").toString();
                    } else
                    {
                        item.itemTexts[7] = null;
                        item.itemHints[7] = null;
                    }
                }
                if (firstLink.length() > 0)
                {
                    item.setIcon(MainCanvas.firstLinkIcon, 0);
                    item.setIconLabel((new StringBuffer()).append(StringTable.getText(611)).append(": ").toString(), 0);
                    item.setIconText(firstLink, 0);
                }
                if (secondLink.length() > 0)
                {
                    item.setIcon(MainCanvas.secondLinkIcon, 1);
                    item.setIconLabel((new StringBuffer()).append(StringTable.getText(612)).append(": ").toString(), 1);
                    item.setIconText(secondLink, 1);
                }
                if (MainCanvas.profileFields[8].length() > 0)
                {
                    item.itemTexts[1] = (new StringBuffer()).append(StringTable.getText(608)).append(": ").toString();
                    item.setCaption(MainCanvas.profileFields[8]);
                }
                if (tags.length() > 0)
                {
                    item.setIconLabel((new StringBuffer()).append(StringTable.getText(610)).append(": ").toString(), 2);
                    item.setIconText(tags, 2);
                }
                if (MainCanvas.profileFields[9].length() > 0)
                {
                    item.itemTexts[2] = StringTable.getText(109);
                    item.setInlineInfo(MainCanvas.profileFields[9]);
                }
                if (extra.length() > 0)
                {
                    item.setIconLabel(StringTable.getText(699), 4);
                    item.setIconText(extra, 4);
                }
                // listReady is recomputed here and decides the panel bounds at the end.
                if (MainCanvas.profileFields[1].equals("1"))
                {
                    MainCanvas.listReady = false;
                } else
                if (!MainCanvas.getUserId().equals(MainCanvas.profileFields[1]))
                {
                    MainCanvas.listReady = false;
                    if (MainCanvas.profileFields[12].length() > 0)
                    {
                        item.setHint(StringTable.getText(110));
                        item.replyName = MainCanvas.profileFields[2];
                        MessageUtils.wrapTextLines((new StringBuffer()).append(MainCanvas.profileFields[12]).append(" ").toString(), MainCanvas.screenWidth2 - 20, MainCanvas.screenWidth2 - 20, MainCanvas.textRenderer);
                        item.footerA = MessageUtils.savedLines[0];
                        item.footerB = MessageUtils.savedLines[1];
                        if (MessageUtils.savedLines[2].length() > 0)
                        {
                            item.footerC = MessageUtils.savedLines[2];
                        } else
                        {
                            item.footerC = null;
                        }
                    }
                } else
                {
                    MainCanvas.listReady = true;
                }
                item.itemTexts[3] = StringTable.getText(111);
                if (MainCanvas.profileFields[10].length() == 0)
                {
                    item.itemTexts[3] = null;
                    MainCanvas.itemPanel.setHeaderImage(null);
                } else
                if (MainCanvas.profileFields[10].equals("1"))
                {
                    item.hasStatus = true;
                    item.online = true;
                    item.itemHints[3] = StringTable.getText(112);
                    item.itemTexts[4] = null;
                    MainCanvas.itemPanel.setHeaderImage(MainCanvas.friendsOnPressed);
                } else
                {
                    item.hasStatus = true;
                    item.online = false;
                    item.itemHints[3] = StringTable.getText(113);
                    MainCanvas.itemPanel.setHeaderImage(MainCanvas.friendsOffPressed);
                    if (MainCanvas.profileFields[13].length() > 0)
                    {
                        item.showLastSeen = false;
                        item.itemTexts[4] = (new StringBuffer()).append(MessageUtils.genderText(MainCanvas.profileFields[5])).append(" ").toString();
                        item.itemHints[4] = EventsMenu.formatShortDate(MainCanvas.profileFields[13]);
                    } else
                    {
                        item.itemTexts[4] = null;
                    }
                }
                if (!MainCanvas.profileFields[1].equals("1") && MainCanvas.profileFields[11].length() > 0)
                {
                    item.itemTexts[5] = StringTable.getText(114);
                    String description = MessageUtils.describeAgeGroup(MainCanvas.profileFields[11]);
                    if (MessageUtils.layoutMode == 5)
                    {
                        item.itemHints[5] = MainCanvas.profileFields[11];
                        item.hintSuffix = description;
                    } else
                    {
                        item.itemHints[5] = (new StringBuffer()).append(MainCanvas.profileFields[11]).append(" ").append(description).toString();
                        item.hintSuffix = null;
                    }
                }
                item.linkValue = null;
                if (MainCanvas.profileFields[25].length() > 0 && !MainCanvas.profileFields[25].equals("0"))
                {
                    item.itemHints[6] = MainCanvas.profileFields[25];
                }
                if (MainCanvas.profileFields[26].length() > 0 && !MainCanvas.profileFields[26].equals("0"))
                {
                    item.linkValue = MainCanvas.profileFields[26];
                }
                if (item.itemHints[6] != null || item.linkValue != null)
                {
                    item.itemTexts[6] = StringTable.getText(115);
                }
                String ownerTitle;
                if (MainCanvas.listReady)
                {
                    ownerTitle = StringTable.getText(642);
                } else
                {
                    ownerTitle = MainCanvas.configC;
                }
                ScreenController.setPendingName(ownerTitle);
                ScreenController.setListLoaded(false);
                ScreenController.setCounter(0);
                // Photo handling follows showProfile: the gallery list is refilled for nine photos
                // or fewer, at most minRank are placed on the card, and missing ones are passed to
                // refreshKey.
                try
                {
                    String countText = MainCanvas.profileFields[15];
                    int count = 0;
                    if (countText.length() != 0)
                    {
                        count = Integer.parseInt(countText);
                    }
                    if (count > 0)
                    {
                        if (count > maxSelections)
                        {
                            item.packLabel = (new StringBuffer()).append(StringTable.getText(564)).append(" (").append(StringTable.getText(565)).append(countText).append(")").toString();
                        } else
                        {
                            item.packLabel = StringTable.getText(564);
                        }
                        String galleryTitle = (new StringBuffer()).append(ownerTitle).append(StringTable.getText(566)).append(countText).append(")").toString();
                        ScreenController.setPendingName(galleryTitle);
                        ScreenController.setCounter(count);
                        int remaining = count;
                        if (count <= 9)
                        {
                            ScreenController.itemList.removeAllElements();
                            int field = 15;
                            while (remaining > 0)
                            {
                                field++;
                                remaining--;
                                String id = (new StringBuffer()).append("|").append(MainCanvas.profileFields[field]).toString();
                                ScreenController.itemList.addElement(id);
                            }
                            ScreenController.setListLoaded(true);
                        }
                        if (count > MainCanvas.minRank)
                        {
                            count = MainCanvas.minRank;
                        }
                        int field = 15;
                        int loaded = 0;
                        int photoIds[] = new int[count];
                        String photoKeys[] = new String[count];
                        int index = 0;
                        while (count > 0)
                        {
                            field++;
                            photoKeys[index] = MainCanvas.profileFields[field];
                            photoIds[index] = Integer.parseInt(MainCanvas.profileFields[field]);
                            count--;
                            index++;
                            loaded++;
                        }
                        int shownIds[] = new int[loaded];
                        if (loaded > 0)
                        {
                            int rows;
                            if ((rows = loaded / MainCanvas.photosPerRow) * MainCanvas.photosPerRow < loaded)
                            {
                                rows++;
                            }
                            item.setGridHeight(rows * 70);
                        }
                        for (int k = 0; k < loaded; k++)
                        {
                            shownIds[k] = photoIds[k];
                        }

                        Image photos[] = new Image[loaded];
                        item.setDigitIcons(shownIds, photos);
                        item.loadDigitIcons();
                        for (int k = 0; k < photos.length; k++)
                        {
                            if (photos[k] == null)
                            {
                                SyncWorker.refreshKey(photoKeys[k]);
                            }
                        }

                    }
                }
                catch (Exception exception)
                {
                    item.setDigitIcons(null, null);
                }
                item.updateHeight();
            }

            MainCanvas.itemPanel.setScrollbar(true);
            MainCanvas.itemPanel.setItemsCount(items, items.length);
            MainCanvas.itemPanel.setHeaderText(panelTitle);
            MainCanvas.itemPanel.setHeaderText(panelTitle);
            MainCanvas.itemPanel.setHintText(locationText);
            MainCanvas.itemPanel.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.itemPanel.computeRowHeight());
            // As in showProfile, room for the dialog bar is left except on the user's own profile.
            if (!MainCanvas.listReady)
            {
                MainCanvas.itemPanel.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight() - MainCanvas.itemPanel.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
            } else
            {
                MainCanvas.itemPanel.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.itemPanel.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
            }
            if (MessageUtils.scrollPosition == 2)
            {
                MainCanvas.itemPanel.scrollUp();
                MainCanvas.itemPanel.setReadOnly(true);
            }
            MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
            MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.viewHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.bottomBar.getBarHeight());
        }

        /**
         * The presence mark waiting for flushPendingMark. It is null or empty when nothing waits.
         */
        private static String pendingMark = "";
        /**
         * 0 until checkPending's first call sets it to 10.
         */
        private static int checkDelay = 0;
        /**
         * Caption for the age row in showMode's mode 2.
         */
        private static String title;
        /**
         * Extra downward offset for the login form's checkbox and login rows when selectedIndex is
         * 1.
         */
        public static int indent;
        public static int columnGap;
        /**
         * Extra height and offset for the registration form's submit row.
         */
        public static int rowGap;
        public static int leftOffset;
        /**
         * Gap added to one font line for action rows in the overlays, the footer menu and the
         * forms.
         */
        public static int topGap;
        private static int lastState;
        private static String labelSuffix;
        /**
         * Photo count above which the profile card's pack label shows the count.
         */
        private static int maxSelections;
        /**
         * Set when the status editor is opened.
         */
        public static boolean editorOpen;
        /**
         * Top of the tab bar from the last paintBar call, read by hitTestButton.
         */
        private static int paintY;
        /**
         * Touch height of a tab, set to 15 by paintBar.
         */
        private static int touchSlop;
        /**
         * Vertical offset of the tab labels from the bar top.
         */
        public static int selection;
        /**
         * Profile line last shown by showProfile and read by rebuildSettings. It is null until a
         * profile is shown.
         */
        private static String lastProfileLine;

        static 
        {
            title = "";
            // Replaced by MainCanvas.ageText when showMode builds mode 2.
            title = StringTable.getText(116);
            indent = 0;
            columnGap = 0;
            rowGap = 0;
            // leftOffset is the -6 px left margin given to form rows when MessageUtils.selectedIndex is 1.
            leftOffset = -6;
            topGap = 8;
            lastState = 0;
            // labelSuffix starts as "3" and is replaced by the unread count each time
            // buildMainMenu runs.
            labelSuffix = "3";
            maxSelections = 4;
            editorOpen = false;
            selection = 0;
            lastProfileLine = null;
        }

        /**
         * Presence state set while the profile card decides whether the player's presence is
         * confirmed. Nothing else holds it.
         */
        static final class PresenceFlag
        {
            static boolean value;

            /**
             * Only stores the flag; nothing else changes.
             */
            static void set(boolean flag)
            {
                value = flag;
            }
        }

        /**
         * Whether the main menu holds the status item (text 169, MainCanvas.statusItemIndex): only the client versions _6500 and
         * _3110c have it.
         */
        static final class Capability
        {
            static boolean isAvailable()
            {
                // The device model is compared with two fixed model strings. equals is called on
                // the literals, so a null model gives false.
                return "_6500".equals(MessageUtils.getDeviceModel()) || "_3110c".equals(MessageUtils.getDeviceModel());
            }
        }
    }
