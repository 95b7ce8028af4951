import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static builders for the app's list screens, overlays, popup menus, tab bar and chat room view.
 * Nothing is held per instance: every method reads and writes shared fields on App, Util, Store,
 * Forms and Gallery. Each builder therefore depends on those fields being set first and leaves its
 * result in one of them.
 */
public final class ScreenBuilder
    {
        /**
         * Sets the row metrics for the current layout mode, then builds App.chatInput on the first
         * call only. Later calls keep the existing list and just select row 1 again.
         */
        public static void showStartMenu()
        {
            // These are the defaults. Any layoutMode not named below keeps 47 and 3, and so do
            // mode 4 and mode 2 without alerts.
            Util.lineHeight = 47;
            Util.paddingX = 3;
            if (Util.layoutMode == 5)
            {
                Util.lineHeight = 20;
                Util.paddingX = 1;
            }
            else
            if (Util.layoutMode == 2)
            {
                if (Util.hasAlerts)
                {
                    Util.lineHeight = 33;
                    Util.paddingX = 2;
                } else
                {
                    Util.lineHeight = 47;
                    Util.paddingX = 3;
                }
            } else
            if (Util.layoutMode == 4)
            {
                Util.lineHeight = 47;
                Util.paddingX = 3;
            }
            // Cleared on every call, whether the list is built here or reused.
            App.connected = false;
            if (App.chatInput == null)
            {
                App.chatInput = new ListView();
                App.chatInput.setTitle(Texts.get(91));
                App.chatInput.touchEnabled = true;
                App.chatInput.setIconMode(true, 1);
                App.chatInput.setScrollbar(true);
                // The top sits under the header bar and the list's own header. The height takes
                // off both of those and the bottom bar, so the list fills the space between the
                // bars.
                App.chatInput.setPosition(0, App.headerBar.getHeight() + App.chatInput.getHeaderHeight());
                App.chatInput.setWidth(App.screenWidth);
                App.chatInput.setHeight(App.screenHeight - App.headerBar.getHeight() - App.chatInput.getHeaderHeight() - App.bottomBar.getHeight());
                // The array is sized by App.levelIndex but only slots 0 and 1 are filled here. A
                // levelIndex below 2 makes the store into slot 1 throw
                // ArrayIndexOutOfBoundsException. The same count is passed to setItems.
                ListItem items[] = new ListItem[App.levelIndex];
                items[0] = new ListItem();
                items[0].focusable = true;
                items[0].kind = 0;
                items[0].centered = true;
                items[0].wrapped = false;
                items[0].indent = -3;
                items[0].leftAligned = true;
                items[0].dimmed = true;
                items[0].underlined = true;
                items[0].highlighted = true;
                items[0].boxed = true;
                items[0].setFontStyle(10);
                items[0].setBold(false);
                items[0].setWrap(false);
                items[0].setWidth(App.screenWidth2);
                items[0].setValue(Texts.get(749));
                items[0].measure();
                items[1] = new ListItem();
                items[1].shaded = true;
                items[1].kind = 1;
                items[1].highlighted = true;
                items[1].lowered = true;
                items[1].setFontStyle(15);
                items[1].setIconVisible(false);
                items[1].setLabel(null);
                items[1].setNote(null);
                items[1].setWidth(App.screenWidth2);
                // A single space is used as the value instead of an empty string. The profile and
                // form rows below do the same for empty fields.
                items[1].setValue(" ");
                items[1].measure();
                App.chatInput.setItems(items, App.levelIndex);
                App.chatInput.moveNext();
                // On scrollPosition 2, row 1 is selected explicitly after the moveNext above.
                if (Util.scrollPosition == 2)
                {
                    App.chatInput.selectIndex(1);
                }
                // The first build returns here. Only the reuse path reaches the selectIndex below.
                return;
            }
            App.chatInput.selectIndex(1);
        }

        /**
         * Builds the twelve-row profile editor into App.itemPanel. Each App.slot* field is set to
         * the row index of its field so handlers can map a selection back to a field. On later
         * calls the existing panel is refocused on the birth row and the dialog goes back to mode
         * 19, so any edits already made stay.
         */
        public static void showProfileEditor()
        {
            // Layout mode 5 swaps both the birth and status labels, and mode 2 swaps only the
            // status label. Every branch sets lineHeight 47 and paddingX 3, the same as the
            // defaults.
            String birthLabel = Texts.get(92);
            String statusLabel = Texts.get(696);
            Util.lineHeight = 47;
            Util.paddingX = 3;
            if (Util.layoutMode == 5)
            {
                birthLabel = Texts.get(93);
                statusLabel = Texts.get(698);
                Util.lineHeight = 47;
                Util.paddingX = 3;
            }
            else
            if (Util.layoutMode == 2)
            {
                Util.lineHeight = 47;
                Util.paddingX = 3;
                statusLabel = Texts.get(697);
            }
            else
            if (Util.layoutMode == 4)
            {
                Util.lineHeight = 47;
                Util.paddingX = 3;
            }
            // Reuse path. App.slotBirth was set to 4 by the earlier build, so focus goes back to
            // the birth row without the rows being rebuilt.
            if (App.itemPanel != null)
            {
                App.selectedSlot = 0;
                App.itemPanel.focusItem(App.slotBirth, 0);
                App.itemPanel.refresh();
                App.dialogManager.setMode(19, true, "");
                return;
            }
            App.selectedSlot = 0;
            App.itemPanel = new ListView();
            if (Util.scrollPosition == 2)
            {
                App.itemPanel.compact = true;
                App.itemPanel.setTouchMode(true);
                App.itemPanel.touchEnabled = true;
            }
            // Two header buttons with blank labels and height 15. createOverlay and the default
            // branch of showMode build the same pair, so a style change has to be made in all
            // three places.
            ListItem buttons[] = new ListItem[2];
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i] = new ListItem();
                buttons[i].setSeparator(false);
                buttons[i].clearStyle();
            }

            buttons[0].setIconVisible(false);
            buttons[0].setBold(true);
            buttons[0].setColor(2978633);
            buttons[0].setLabel(" ");
            buttons[0].clipped = true;
            buttons[1].setIconVisible(false);
            buttons[1].setBold(true);
            buttons[1].setColor(2978633);
            buttons[1].setLabel(" ");
            buttons[1].clipped = true;
            buttons[0].setHeight(15);
            buttons[1].setHeight(15);
            buttons[1].setLabel(" ");
            App.itemPanel.subtitle = " ";
            App.itemPanel.showHeader = true;
            App.itemPanel.touchEnabled = true;
            App.itemPanel.setWidth(App.screenWidth);
            App.itemPanel.setScrollable(true);
            App.itemPanel.setButtons(buttons);
            App.itemPanel.setLastIndex(-10);
            App.itemPanel.setFirstIndex(-10);
            // profileSlots is indexed by field and holds the row number: [0] name is row 0, [1]
            // home row 1, [2] city row 2, [4] birth row 4 and [9] score row 6. handleMenuCommand
            // compares the selected id against these values.
            ListItem items[] = new ListItem[12];
            String panelTitle = Texts.get(94);
            App.profileSlots[0] = 0;
            App.slotName = 0;
            items[0] = new ListItem();
            // leftOffset is -6 from the static initializer. Rows get this margin only when
            // Util.selectedIndex is 1, and rows 7 and 8 never get it.
            if (Util.selectedIndex == 1)
            {
                items[0].leftMargin = leftOffset;
            }
            items[0].kind = 1;
            items[0].setFontStyle(15);
            items[0].setIconVisible(false);
            items[0].setLabel(Texts.get(635));
            items[0].setNote(null);
            items[0].setWidth(App.screenWidth2);
            // The name is cut to its first 15 characters, so a 20-character device name shows as
            // 15. showRegisterForm applies the same limit.
            App.firstName = App.deviceName;
            if (App.firstName.length() > 15)
            {
                App.firstName = App.firstName.substring(0, 15);
            }
            if (App.firstName.length() > 0)
            {
                // Non-empty values get a trailing space, and empty ones become a single space.
                // Every text row in this editor follows the same rule.
                items[0].setValue((new StringBuffer()).append(App.firstName).append(" ").toString());
            } else
            {
                items[0].setValue(" ");
            }
            items[0].measure();
            // The name row's measured height is kept and used below as the height of the save
            // button row.
            int nameHeight = items[0].getHeight();
            App.profileSlots[1] = 1;
            App.slotHome = 1;
            items[1] = new ListItem();
            if (Util.selectedIndex == 1)
            {
                items[1].leftMargin = leftOffset;
            }
            items[1].kind = 0;
            items[1].setFontStyle(15);
            items[1].setIconVisible(false);
            items[1].setLabel(Texts.get(95));
            items[1].setNote(null);
            items[1].setWidth(App.screenWidth2);
            if (App.homeTown.length() > 0)
            {
                items[1].setValue((new StringBuffer()).append(App.homeTown).append(" ").toString());
            } else
            {
                items[1].setValue(" ");
            }
            items[1].measure();
            App.profileSlots[2] = 2;
            App.slotCity = 2;
            items[2] = new ListItem();
            if (Util.selectedIndex == 1)
            {
                items[2].leftMargin = leftOffset;
            }
            items[2].kind = 1;
            items[2].setFontStyle(15);
            items[2].setIconVisible(false);
            items[2].setLabel(Texts.get(96));
            items[2].setNote(null);
            items[2].setWidth(App.screenWidth2);
            if (App.cityName.length() > 0)
            {
                items[2].setValue((new StringBuffer()).append(App.cityName).append(" ").toString());
            } else
            {
                items[2].setValue(" ");
            }
            items[2].measure();
            App.slotGender = 3;
            // The parsed gender index is stored in App.selectedSlotIndex as well as being shown.
            // handleOverlayCommand passes it to the gender choice screen as the preselection.
            App.selectedSlotIndex = Util.parseGender(App.genderCode);
            String genderValue = Util.genderName(App.selectedSlotIndex);
            items[3] = new ListItem();
            if (Util.selectedIndex == 1)
            {
                items[3].leftMargin = leftOffset;
            }
            items[3].marked = true;
            items[3].kind = 0;
            items[3].setFontStyle(15);
            items[3].setIconVisible(false);
            items[3].setLabel(Texts.get(97));
            items[3].setNote(null);
            items[3].setWidth(App.screenWidth2);
            items[3].setValue(genderValue);
            items[3].measure();
            App.profileSlots[4] = 4;
            App.slotBirth = 4;
            items[4] = new ListItem();
            if (Util.selectedIndex == 1)
            {
                items[4].leftMargin = leftOffset;
            }
            items[4].kind = 1;
            items[4].setFontStyle(15);
            items[4].setIconVisible(false);
            items[4].setLabel(birthLabel);
            items[4].setNote(null);
            items[4].setWidth(App.screenWidth2);
            // The two dots mean this string always has at least two characters, even when all
            // three parts are empty. So the first branch below is the one that runs.
            String date = (new StringBuffer()).append(App.birthDay).append(".").append(App.birthMonth).append(".").append(App.birthYear).toString();
            if (date.length() > 0)
            {
                items[4].setValue((new StringBuffer()).append(date).append(" ").toString());
            } else
            {
                items[4].setValue(" ");
            }
            items[4].measure();
            App.slotStatus = 5;
            items[5] = new ListItem();
            if (Util.selectedIndex == 1)
            {
                items[5].leftMargin = leftOffset;
            }
            items[5].kind = 0;
            items[5].marked = true;
            items[5].setFontStyle(15);
            items[5].setIconVisible(false);
            items[5].setLabel(statusLabel);
            items[5].setNote(null);
            items[5].setWidth(App.screenWidth2);
            items[5].setValue(App.statusText);
            items[5].measure();
            // The score field's slot is index 9, but its row is 6.
            App.profileSlots[9] = 6;
            App.slotScore = 6;
            items[6] = new ListItem();
            if (Util.selectedIndex == 1)
            {
                items[6].leftMargin = leftOffset;
            }
            items[6].kind = 1;
            items[6].setFontStyle(15);
            items[6].setIconVisible(false);
            items[6].setLabel(Texts.get(557));
            items[6].setNote(null);
            items[6].setWidth(App.screenWidth2);
            if (App.bestScore.length() > 0)
            {
                items[6].setValue((new StringBuffer()).append(App.bestScore).append(" ").toString());
            } else
            {
                items[6].setValue(" ");
            }
            items[6].measure();
            items[7] = new ListItem();
            App.slotExtra = 7;
            // The extra and tags rows are shaded and lowered, and they take no left margin in
            // either layout.
            items[7].shaded = true;
            items[7].kind = 0;
            items[7].lowered = true;
            items[7].setFontStyle(15);
            items[7].setIconVisible(false);
            items[7].setLabel(Texts.get(608));
            items[7].setNote(null);
            items[7].setWidth(App.screenWidth2);
            items[7].setValue((new StringBuffer()).append(App.extraText).append(" ").toString());
            items[7].measure();
            items[8] = new ListItem();
            App.slotTags = 8;
            items[8].shaded = true;
            items[8].kind = 1;
            items[8].lowered = true;
            items[8].setFontStyle(15);
            items[8].setIconVisible(false);
            items[8].setLabel(Texts.get(610));
            items[8].setPrefix(Texts.get(614));
            items[8].setSuffix(Texts.get(615));
            items[8].setNote(null);
            items[8].setWidth(App.screenWidth2);
            // The trimmed tag list is written back to App.tagsText before it is displayed, so the
            // stored value matches what the row shows.
            App.tagsText = Gallery.trimList(App.tagsText);
            items[8].setValue(App.tagsText);
            items[8].measure();
            App.slotFirstLink = 9;
            items[9] = new ListItem();
            if (Util.selectedIndex == 1)
            {
                items[9].leftMargin = leftOffset;
            }
            items[9].kind = 0;
            items[9].setFontStyle(15);
            items[9].setIconVisible(false);
            // A one-slot icon array has to exist before setIcon can place the link icon at index
            // 0.
            items[9].setIcons(new Image[1]);
            items[9].setIcon(App.firstLinkIcon, 0);
            items[9].setLabel(Texts.get(611));
            items[9].setNote(null);
            items[9].setWidth(App.screenWidth2);
            String firstLink = App.firstLinkText;
            if (firstLink.length() > 0)
            {
                items[9].setValue(firstLink);
            } else
            {
                items[9].setValue(" ");
            }
            items[9].measure();
            App.slotSecondLink = 10;
            items[10] = new ListItem();
            items[10].kind = 1;
            items[10].setFontStyle(15);
            items[10].setIconVisible(false);
            items[10].setIcons(new Image[1]);
            items[10].setIcon(App.secondLinkIcon, 0);
            items[10].setLabel(Texts.get(612));
            items[10].setNote(null);
            items[10].setWidth(App.screenWidth2);
            String secondLink = App.secondLinkText;
            if (secondLink.length() > 0)
            {
                items[10].setValue(secondLink);
            } else
            {
                items[10].setValue(" ");
            }
            // Row 10 is measured only inside this branch, when the left margin is applied.
            if (Util.selectedIndex == 1)
            {
                items[10].leftMargin = leftOffset;
                items[10].measure();
            }
            items[11] = new ListItem();
            App.slotSave = 11;
            items[11].kind = 0;
            items[11].wide = false;
            items[11].focusOnly = true;
            items[11].setFontStyle(15);
            items[11].setIconVisible(false);
            // The save row takes the name row's height, is a button and cannot be selected;
            // minHeight gives it a floor of 40.
            items[11].setHeight(nameHeight);
            items[11].setLabel(Texts.get(100));
            items[11].setNote(null);
            items[11].setWidth(App.screenWidth2);
            items[11].setValue(null);
            items[11].setButton(true);
            items[11].setHeight(nameHeight);
            items[11].minHeight = 40;
            items[11].selectable = false;
            App.itemPanel.setScrollbar(true);
            App.itemPanel.autoScroll = false;
            // 11 is passed as the item count for the 12 rows. App.menuLength keeps that same
            // number, and sendCommand passes it back to replaceItem.
            App.itemPanel.setItems(items, items.length - 1);
            App.menuLength = items.length - 1;
            App.itemPanel.setTitle(panelTitle);
            App.itemPanel.setPosition(0, App.headerBar.getHeight() + App.itemPanel.getHeaderHeight());
            App.itemPanel.setSize(App.screenWidth, App.screenHeight - App.headerBar.getHeight() - App.itemPanel.getHeaderHeight() - App.bottomBar.getHeight());
            // One step back from the initial position, and a second step when scrollPosition is 2.
            App.itemPanel.movePrevious();
            if (Util.scrollPosition == 2)
            {
                App.itemPanel.movePrevious();
            }
        }

        /**
         * Builds the contacts list. Row 0 is a header row describing App.contentPanel, and one row
         * follows for each entry in Store.contactQueue, in queue order. The dialog bar is placed
         * under the list.
         */
        public static void showContacts(boolean force)
        {
            App.listStale = false;
            App.itemPanel = new ListView();
            App.itemPanel.multiLine = true;
            if (Util.scrollPosition == 2)
            {
                App.itemPanel.compact = true;
                App.itemPanel.setTouchMode(true);
                App.itemPanel.touchEnabled = true;
            }
            App.itemPanel.setCommandFlags(32);
            ListItem buttons[] = new ListItem[2];
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i] = new ListItem();
                buttons[i].setSeparator(false);
                buttons[i].setFramed(false);
            }

            buttons[0].setIconVisible(false);
            buttons[0].setBold(true);
            buttons[0].setColor(2978633);
            buttons[0].setLabel(Texts.get(101));
            buttons[0].clipped = true;
            buttons[1].setIconVisible(false);
            buttons[1].setBold(true);
            buttons[1].setColor(2978633);
            buttons[1].setLabel(Texts.get(102));
            buttons[1].clipped = true;
            // Buttons are 17 px high, or 27 on deviceType 2.
            int buttonHeight = 17;
            if (FontRenderer.deviceType == 2)
            {
                buttonHeight = 27;
            }
            buttons[0].setHeight(buttonHeight);
            buttons[1].setHeight(buttonHeight);
            App.itemPanel.subtitle = Texts.get(102);
            App.itemPanel.showHeader = true;
            App.itemPanel.wrapText = true;
            App.itemPanel.setWidth(App.screenWidth);
            App.itemPanel.setScrollable(true);
            App.itemPanel.setButtons(buttons);
            App.itemPanel.setLastIndex(-10);
            App.itemPanel.setFirstIndex(-10);
            // The size is read before rewind. There is one row per queued entry plus the header
            // row, so an empty queue gives a list with only the header.
            int count = Store.contactQueue.size();
            Store.contactQueue.rewind();
            ListItem items[] = new ListItem[count + 1];
            String panelTitle = Texts.get(103);
            // This loop body runs only once, for row 0, the header row.
            for (int row = 0; row <= 0; row++)
            {
                Util.splitFields("a|||Nik|m|26", App.rowFields);
                items[row] = new ListItem();
                items[row].centered = true;
                items[row].highlighted = true;
                items[row].focusable = true;
                items[row].showIcon = false;
                items[row].setFontStyle(14);
                items[row].badgeStyle = Style.roundBadge;
                items[row].setUserId(App.rowFields[2]);
                items[row].setBold(true);
                items[row].setWrap(false);
                items[row].setWidth(App.screenWidth2);
                // If the content panel has no avatar, the default avatar image is used.
                Image avatar = App.contentPanel.getAvatar();
                if (avatar == null)
                {
                    avatar = App.defaultAvatarImage;
                }
                items[row].setAvatar(avatar);
                items[row].setIconVisible(true);
                // The split above filled rowFields. Field 3 is then replaced with the content
                // panel's name, which is used as both the label and the note suffix.
                App.rowFields[3] = App.contentPanel.getName();
                items[row].setLabel(App.rowFields[3]);
                items[row].initLines();
                items[row].initExtras();
                items[row].setNote((new StringBuffer()).append(Texts.get(104)).append(App.rowFields[3]).toString());
                String day = Forms.formatDay(App.infoTime);
                String time = Forms.formatShortTime(App.infoDate);
                String info = (new StringBuffer()).append(Texts.get(105)).append(day).append(Texts.get(106)).append(time).append(".").toString();
                // The wrap width is the screen width less a margin of 20, or 10 on deviceType 2.
                // The first and the following lines use the same width.
                int margin = 20;
                if (FontRenderer.deviceType == 2)
                {
                    margin = 10;
                }
                Util.wrapText(info, App.screenWidth2 - margin, App.screenWidth2 - margin, App.textRenderer);
                items[row].setFirstLine(Util.savedLines[0]);
                items[row].secondLine = Util.savedLines[1];
                // The third wrapped line is trimmed, and an empty remainder is stored as null
                // rather than as blank text.
                String rest = Util.savedLines[2].trim();
                if (rest.length() > 0)
                {
                    items[row].thirdLine = rest;
                } else
                {
                    items[row].thirdLine = null;
                }
                items[row].measure();
            }

            // Each pass consumes one queue entry. The fieldBuffer fields used are: [1] user id,
            // [2] label, [3] and [5] details, [4] status and [6] time.
            for (int row = 1; row < items.length; row++)
            {
                Util.splitFields((String)Store.contactQueue.next(), App.fieldBuffer);
                ListItem item = new ListItem();
                items[row] = item;
                item.centered = true;
                item.dimmed = true;
                item.underlined = true;
                item.highlighted = true;
                item.setFontStyle(10);
                item.setIconVisible(true);
                // Icon 32 is the default and is replaced by 33 for friends, then by 24 for the
                // user's own id. Because the own-id check comes last, it wins over the friend
                // check.
                item.iconType = 32;
                item.setId("");
                item.setUserId(App.fieldBuffer[1]);
                if (Util.isFriend(App.fieldBuffer[1], item))
                {
                    item.iconType = 33;
                }
                if (App.getUserId().equals(App.fieldBuffer[1]))
                {
                    item.iconType = 24;
                }
                item.setWidth(App.itemPanel.getContentWidth());
                item.setAlignment(1);
                item.setLabel(App.fieldBuffer[2]);
                String seen;
                // The last row shows the full time and all the rows above it show the short form.
                if (row < items.length - 1)
                {
                    seen = Forms.formatShortTime(App.fieldBuffer[6]);
                } else
                {
                    seen = Forms.formatFullTime(App.fieldBuffer[6]);
                }
                item.setNote(seen);
                item.subText = Util.formatDetails(App.fieldBuffer[3], App.fieldBuffer[5]);
                // The avatar comes from the image cache keyed by user id, with App.maleIcon used
                // when nothing is cached.
                Image avatar = (Image)Store.getCachedImage((Object)App.fieldBuffer[1]);
                if (avatar != null)
                {
                    item.setAvatar(avatar);
                } else
                {
                    item.setAvatar(App.maleIcon);
                }
                item.setWrap(false);
                String status = App.fieldBuffer[4];
                item.setValue((new StringBuffer()).append(status).append(" ").toString());
            }

            // The first index moves to 1 only when there are at least two queued rows. The last
            // index always points at the final row.
            if (items.length > 2)
            {
                App.itemPanel.setFirstIndex(1);
            }
            App.itemPanel.setLastIndex(items.length - 1);
            App.itemPanel.setScrollbar(true);
            App.itemPanel.setItems(items, items.length);
            App.itemPanel.setTitle(panelTitle);
            App.itemPanel.setPosition(0, App.headerBar.getHeight() + App.itemPanel.getHeaderHeight());
            // The list height also takes off the dialog bar's height, because the dialog bar is
            // placed between the list and the bottom bar.
            App.itemPanel.setSize(App.screenWidth, App.screenHeight - App.dialogManager.getHeight() - App.headerBar.getHeight() - App.itemPanel.getHeaderHeight() - App.bottomBar.getHeight());
            App.itemPanel.movePrevious();
            App.dialogManager.caption = App.playerNick;
            App.dialogManager.setMode(1, true, "");
            App.dialogManager.setWidth(App.screenWidth2);
            // The dialog's bottom edge is placed on top of the bottom bar.
            App.dialogManager.setPosition(0, App.viewHeight - App.dialogManager.getHeight() - App.bottomBar.getHeight());
            // bottomPanel points at the same ListView object, not at a copy.
            App.bottomPanel = App.itemPanel;
        }

        /**
         * Passes a pending mark to Store once and then clears it. Null or empty marks are ignored.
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
            Store.queueUpdate(pendingMark);
            pendingMark = null;
        }

        /**
         * Decides whether the current player's presence can be confirmed now. Returns true and
         * clears the pending mark when it can. Returns false and keeps the mark for
         * flushPendingMark when it cannot.
         */
        public static boolean checkPending()
        {
            // When checkDelay is 0, this call only sets it to 10 and returns false. This method
            // does not change it again afterwards.
            if (checkDelay == 0)
            {
                checkDelay = 10;
                return false;
            }
            // The mark is the player name, a bar and 3, for example "user7|3". Each branch that
            // returns true clears it again.
            pendingMark = (new StringBuffer()).append(App.playerName).append("|").append("3").toString();
            int platform = Util.platformId();
            // On platform 9 only autoConfirm counts. Otherwise, with debugMode2 off, a pending
            // login entry for the player confirms presence. With debugMode2 on, autoConfirm
            // confirms without touching PresenceFlag, and failing that a pending login entry
            // confirms. showProfile repeats these rules and must stay in step with them.
            if (platform == 9)
            {
                if (App.autoConfirm)
                {
                    pendingMark = null;
                    PresenceFlag.set(true);
                    return true;
                }
                // On platform 9 without autoConfirm, the flag is cleared and the method falls
                // through to return false.
                PresenceFlag.set(false);
            } else
            if (!App.debugMode2)
            {
                String login = (String)Store.pendingLogins.get(App.playerName);
                if (login != null)
                {
                    pendingMark = null;
                    PresenceFlag.set(true);
                    return true;
                }
            } else
            {
                if (App.autoConfirm)
                {
                    pendingMark = null;
                    return true;
                }
                String login = (String)Store.pendingLogins.get(App.playerName);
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
         * Shows the profile card for App.playerName. It takes that player's line out of
         * Store.pendingLines, or builds a minimal line when none is found, and lays out a single
         * expanded item. The line is kept in lastProfileLine so rebuildSettings can redraw it.
         */
        public static void showProfile()
        {
            // The presence state is reset first. With debugMode2 off, the flag ends up false
            // whatever autoConfirm is.
            pendingMark = null;
            PresenceFlag.set(App.autoConfirm);
            if (!App.debugMode2)
            {
                PresenceFlag.set(false);
            }
            App.userIdFlag.enabled = false;
            // Reuse path. Only the reset above and a refresh happen, and the dialog returns to
            // mode 19.
            if (App.itemPanel != null)
            {
                App.itemPanel.refresh();
                App.dialogManager.setMode(19, true, "");
                return;
            }
            int buttonMode = 18;
            App.itemPanel = new ListView();
            int platform = Util.platformId();
            // Platform 5 gets a 45 px top inset.
            if (platform == 5)
            {
                App.itemPanel.setTopInset(45);
            }
            App.itemPanel.setChatMode(true);
            App.itemPanel.compact = true;
            App.itemPanel.subtitle = " ";
            App.itemPanel.showHeader = false;
            App.itemPanel.touchEnabled = true;
            App.itemPanel.setWidth(App.screenWidth);
            App.itemPanel.setScrollable(true);
            ListItem items[] = new ListItem[1];
            String panelTitle = Texts.get(530);
            String profileLine = null;
            boolean found = false;
            // Lines are taken from the queue until one whose field 1 equals the player name. Lines
            // taken before it are discarded, and lines after it stay queued.
            if (Store.pendingLines.size() > 0)
            {
                do
                {
                    if (Store.pendingLines.isEmpty())
                    {
                        break;
                    }
                    profileLine = (String)Store.pendingLines.take();
                    Util.splitProfile(profileLine, App.profileFields);
                    if (App.profileFields[1].equals(App.playerName))
                    {
                        found = true;
                        break;
                    }
                } while (true);
            }
            // With no match, a line of the form "|name|nick" is built. After splitting, field 1 is
            // the player name and field 2 is the nick, and all later fields are whatever
            // splitProfile leaves for missing parts.
            if (!found)
            {
                profileLine = (new StringBuffer()).append("|").append(App.playerName).append("|").append(App.playerNick).toString();
            }
            // Saved before any layout work so rebuildSettings can redraw the same profile later.
            lastProfileLine = profileLine;
            // At this point profileFields still holds the last line split in the drain loop, or
            // earlier contents if nothing was split. The split of profileLine happens further
            // down, and the "1" check for buttonMode also reads the older contents.
            if (App.debugMode2 && Store.matchesKey(App.playerName, App.profileFields[14]))
            {
                // The pending login is removed whether or not it is present, and it is queued as a
                // record only when it is present.
                String login = (String)Store.pendingLogins.get(App.playerName);
                Store.pendingLogins.remove(App.playerName);
                if (login != null)
                {
                    Store.queueRecord(login);
                }
            }
            // This repeats the presence rules from checkPending without returning. Keep the two in
            // step.
            pendingMark = (new StringBuffer()).append(App.playerName).append("|").append("3").toString();
            if (platform == 9)
            {
                if (App.autoConfirm)
                {
                    pendingMark = null;
                    PresenceFlag.set(true);
                } else
                {
                    PresenceFlag.set(false);
                }
            } else
            if (!App.debugMode2)
            {
                String login = (String)Store.pendingLogins.get(App.playerName);
                if (login != null)
                {
                    pendingMark = null;
                    PresenceFlag.set(true);
                }
            } else
            if (App.autoConfirm)
            {
                pendingMark = null;
            } else
            {
                String login = (String)Store.pendingLogins.get(App.playerName);
                if (login != null)
                {
                    pendingMark = null;
                    PresenceFlag.set(true);
                }
            }
            // The button mode is 18 by default, 19 for service accounts and 34 when field 1 is
            // "1". The later assignment wins.
            if (Util.isService(App.playerName))
            {
                buttonMode = 19;
            }
            if (App.profileFields[1].equals("1"))
            {
                buttonMode = 34;
            }
            // From here on, profileFields holds the fields of profileLine.
            Util.splitProfile(profileLine, App.profileFields);
            String locationText;
            // Fields 5 and 6 form the caption line. When both are empty, App.defaultSubtitle is
            // used instead.
            if (App.profileFields[5].length() > 0 || App.profileFields[6].length() > 0)
            {
                locationText = Util.formatDetails(App.profileFields[5], App.profileFields[6]);
            } else
            {
                locationText = App.defaultSubtitle;
            }
            // items has one slot, so this body runs once.
            for (int row = 0; row < items.length; row++)
            {
                String name = App.profileFields[2];
                if (Util.useDecoration())
                {
                    name = Store.decorateName(App.profileFields[1], name);
                }
                panelTitle = (new StringBuffer()).append(name).append(" ").toString();
                ListItem item = new ListItem();
                items[row] = item;
                item.setExpanded(true);
                item.setTheme(Style.profileTheme);
                item.setSeparator(false);
                item.centered = true;
                item.highlighted = true;
                item.setFontStyle(13);
                item.badgeStyle = Style.roundBadge;
                item.setUserId(App.profileFields[1]);
                item.setBold(true);
                item.setWrap(false);
                item.setWidth(App.screenWidth2);
                // Store.defaultAvatar is used only when the viewed player is Store.defaultPlayer.
                // Every other player gets an avatar built from fields 5 and 1.
                Image avatar = Store.defaultAvatar;
                if (!App.playerName.equals(Store.defaultPlayer))
                {
                    avatar = null;
                }
                if (avatar == null)
                {
                    avatar = Util.avatarFor(App.profileFields[5], App.profileFields[1]);
                }
                item.setAvatar(avatar);
                item.setIconVisible(true);
                // Fields 3 and 4 form the sub label, joined by a space when both are present. When
                // both are empty, there is no label.
                if (App.profileFields[3].length() > 0)
                {
                    item.setLabel(Texts.get(107));
                    item.setSubLabel((new StringBuffer()).append(App.profileFields[3]).append(" ").append(App.profileFields[4]).toString());
                } else
                if (App.profileFields[4].length() > 0)
                {
                    item.setLabel(Texts.get(107));
                    item.setSubLabel(App.profileFields[4]);
                } else
                {
                    item.setLabel(null);
                }
                item.initLines();
                item.initExtras();
                // Field layout used below: 27 and 28 are links, 29 tags, 30 age, 31 code and 32
                // extra.
                String code = App.profileFields[31];
                String extra = Forms.formatExtra(App.profileFields[32]);
                String firstLink = App.profileFields[27];
                String secondLink = App.profileFields[28];
                String tags = App.profileFields[29];
                // A link value that begins with the text "null" is treated as empty.
                if (firstLink.startsWith("null"))
                {
                    firstLink = "";
                }
                if (secondLink.startsWith("null"))
                {
                    secondLink = "";
                }
                // The five icon slots are used as follows: 0 first link, 1 second link, 2 tags, 3
                // code, 4 extra. Each setIconLabel below sits under a condition that also makes
                // this test true, so the arrays exist whenever they are written.
                if (firstLink.length() > 0 || secondLink.length() > 0 || tags.length() > 0 || code.length() > 0 || extra.length() > 0)
                {
                    Image icons[] = new Image[5];
                    String iconLabels[] = new String[5];
                    TextPanel panels[] = new TextPanel[5];
                    item.setIcons(icons);
                    item.setIconLabels(iconLabels);
                    item.setIconPanels(panels);
                }
                int codeValue;
                // The code is shown only when it converts to a number above zero. Zero, negative
                // or unconvertible text leaves slot 3 empty.
                if (code.length() > 0 && (codeValue = Util.toNumber(code)) > 0)
                {
                    item.setIconLabel((new StringBuffer()).append(Texts.get(695)).append(Texts.get(692)).append(" ").toString(), 3);
                    item.setIconText(ChoiceScreen.formatValue(codeValue), 3);
                }
                // Use of labels and values slots: 0 is field 7, 1 is field 8, 2 is the
                // description, 3 online state, 4 last seen, 5 field 11, 6 fields 25 and 26, and 7
                // age.
                if (App.profileFields[7].length() > 0)
                {
                    item.labels[0] = Texts.get(108);
                    item.values[0] = App.profileFields[7];
                }
                String age = App.profileFields[30];
                // When formatAge returns an empty string, both the label and the value for slot 7
                // are set back to null.
                if (age.length() > 0)
                {
                    item.values[7] = Util.formatAge(age);
                    if (item.values[7].length() > 0)
                    {
                        item.labels[7] = (new StringBuffer()).append(Texts.get(621)).append(": ").toString();
                    } else
                    {
                        item.labels[7] = null;
                        item.values[7] = null;
                    }
                }
                if (firstLink.length() > 0)
                {
                    item.setIcon(App.firstLinkIcon, 0);
                    item.setIconLabel(Texts.get(611), 0);
                    item.setIconText(firstLink, 0);
                }
                if (secondLink.length() > 0)
                {
                    item.setIcon(App.secondLinkIcon, 1);
                    item.setIconLabel(Texts.get(612), 1);
                    item.setIconText(secondLink, 1);
                }
                if (App.profileFields[8].length() > 0)
                {
                    item.labels[1] = (new StringBuffer()).append(Texts.get(608)).append(": ").toString();
                    item.setValue(App.profileFields[8]);
                }
                if (tags.length() > 0)
                {
                    item.setIconLabel((new StringBuffer()).append(Texts.get(610)).append(": ").toString(), 2);
                    item.setIconText(tags, 2);
                }
                if (App.profileFields[9].length() > 0)
                {
                    item.labels[2] = Texts.get(109);
                    item.setDescription(App.profileFields[9], false);
                }
                if (extra.length() > 0)
                {
                    item.setIconLabel(Texts.get(699), 4);
                    item.setIconText(extra, 4);
                }
                // listReady is true only for the user's own profile. Id "1" and other users'
                // profiles clear it, and only other users' profiles can carry the reply note from
                // field 12.
                if (App.profileFields[1].equals("1"))
                {
                    App.listReady = false;
                } else
                if (!App.getUserId().equals(App.profileFields[1]))
                {
                    App.listReady = false;
                    if (App.profileFields[12].length() > 0)
                    {
                        item.setNote(Texts.get(110));
                        item.replyName = App.profileFields[2];
                        // The note text is wrapped to the screen width less 20. A third line is
                        // kept only when it is non-empty.
                        Util.wrapText((new StringBuffer()).append(App.profileFields[12]).append(" ").toString(), App.screenWidth2 - 20, App.screenWidth2 - 20, App.textRenderer);
                        item.setFirstLine(Util.savedLines[0]);
                        item.secondLine = Util.savedLines[1];
                        if (Util.savedLines[2].length() > 0)
                        {
                            item.thirdLine = Util.savedLines[2];
                        } else
                        {
                            item.thirdLine = null;
                        }
                    }
                } else
                {
                    App.listReady = true;
                }
                item.labels[3] = Texts.get(111);
                // Field 10 decides the status. Empty means no status row and no badge. "1" means
                // online. Any other value means offline, and field 13, when present, supplies a
                // last-seen date.
                if (App.profileFields[10].length() == 0)
                {
                    item.labels[3] = null;
                    App.itemPanel.setBadge(null);
                } else
                if (App.profileFields[10].equals("1"))
                {
                    item.hasStatus = true;
                    item.online = true;
                    item.values[3] = Texts.get(112);
                    item.labels[4] = null;
                    App.itemPanel.setBadge(App.friendsOnPressed);
                } else
                {
                    item.hasStatus = true;
                    item.online = false;
                    item.values[3] = Texts.get(113);
                    App.itemPanel.setBadge(App.friendsOffPressed);
                    if (App.profileFields[13].length() > 0)
                    {
                        item.showLastSeen = false;
                        item.labels[4] = (new StringBuffer()).append(Util.lastSeenLabel(App.profileFields[5])).append(" ").toString();
                        item.values[4] = Forms.formatDate(App.profileFields[13]);
                    } else
                    {
                        item.labels[4] = null;
                    }
                }
                // Field 11 is skipped for id "1". Layout mode 5 shows the code and its description
                // separately, and other modes join them into one value.
                if (!App.profileFields[1].equals("1") && App.profileFields[11].length() > 0)
                {
                    item.labels[5] = Texts.get(114);
                    String description = Util.describeCode(App.profileFields[11]);
                    if (Util.layoutMode == 5)
                    {
                        item.values[5] = App.profileFields[11];
                        item.extraInfo = description;
                    } else
                    {
                        item.values[5] = (new StringBuffer()).append(App.profileFields[11]).append(" ").append(description).toString();
                        item.extraInfo = null;
                    }
                }
                item.linkValue = null;
                // Fields 25 and 26 count as absent when they are empty or "0". The label for slot
                // 6 appears if either one is present.
                if (App.profileFields[25].length() > 0 && !App.profileFields[25].equals("0"))
                {
                    item.values[6] = App.profileFields[25];
                }
                if (App.profileFields[26].length() > 0 && !App.profileFields[26].equals("0"))
                {
                    item.linkValue = App.profileFields[26];
                }
                if (item.values[6] != null || item.linkValue != null)
                {
                    item.labels[6] = Texts.get(115);
                }
                String ownerTitle;
                if (App.listReady)
                {
                    ownerTitle = Texts.get(642);
                } else
                {
                    ownerTitle = App.playerNick;
                }
                // The gallery is reset before the photo count is parsed, so a parse failure leaves
                // a count of 0 and no preload.
                Gallery.setTitle(ownerTitle);
                Gallery.setPreloaded(false);
                Gallery.setCount(0);
                try
                {
                    // Field 15 holds the photo count and fields 16 onward hold the photo ids, one
                    // per photo.
                    String countText = App.profileFields[15];
                    int count = 0;
                    if (countText.length() != 0)
                    {
                        count = Integer.parseInt(countText);
                    }
                    if (count > 0)
                    {
                        // The count is added to the title only when it is more than maxSelections,
                        // which is 4.
                        if (count > maxSelections)
                        {
                            item.photoTitle = (new StringBuffer()).append(Texts.get(564)).append(" (").append(Texts.get(565)).append(countText).append(")").toString();
                        } else
                        {
                            item.photoTitle = Texts.get(564);
                        }
                        String galleryTitle = (new StringBuffer()).append(ownerTitle).append(Texts.get(566)).append(countText).append(")").toString();
                        Gallery.setTitle(galleryTitle);
                        Gallery.setCount(count);
                        int remaining = count;
                        // Gallery.ids is rebuilt only for nine photos or fewer, and each id gets a
                        // "|" prefix. For more than nine, ids keeps its earlier contents and
                        // preloaded stays false.
                        if (count <= 9)
                        {
                            Gallery.ids.removeAllElements();
                            int field = 15;
                            while (remaining > 0)
                            {
                                field++;
                                remaining--;
                                String id = (new StringBuffer()).append("|").append(App.profileFields[field]).toString();
                                Gallery.ids.addElement(id);
                            }
                            Gallery.setPreloaded(true);
                        }
                        // At most App.minRank photos are placed on the card, even when the profile
                        // has more.
                        if (count > App.minRank)
                        {
                            count = App.minRank;
                        }
                        int field = 15;
                        int loaded = 0;
                        int photoIds[] = new int[count];
                        String photoKeys[] = new String[count];
                        int index = 0;
                        while (count > 0)
                        {
                            field++;
                            photoKeys[index] = App.profileFields[field];
                            // A non-numeric id throws NumberFormatException here. The catch below
                            // then removes the whole photo grid.
                            photoIds[index] = Integer.parseInt(App.profileFields[field]);
                            count--;
                            index++;
                            loaded++;
                        }
                        int shownIds[] = new int[loaded];
                        if (loaded > 0)
                        {
                            int rows;
                            // Rounds up: 5 photos at 3 per row gives 5 / 3 = 1, and 1 * 3 < 5, so
                            // 2 rows and a grid height of 140.
                            if ((rows = loaded / App.photosPerRow) * App.photosPerRow < loaded)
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
                        item.setPhotos(shownIds, photos);
                        item.loadPhotos();
                        // Any photo still null after loadPhotos has its key passed to
                        // Store.refreshKey.
                        for (int k = 0; k < photos.length; k++)
                        {
                            if (photos[k] == null)
                            {
                                Store.refreshKey(photoKeys[k]);
                            }
                        }

                    }
                }
                catch (Exception exception)
                {
                    // Any failure while reading the photo fields leaves the card without photos.
                    // Gallery values set before the failure stay as they are.
                    item.setPhotos(null, null);
                }
                item.measure();
            }

            App.itemPanel.setScrollbar(true);
            App.itemPanel.setItems(items, items.length);
            App.itemPanel.setTitle(panelTitle);
            App.itemPanel.setCaption(panelTitle);
            App.itemPanel.setCaptionInfo(locationText);
            App.itemPanel.setPosition(0, App.headerBar.getHeight() + App.itemPanel.getHeaderHeight());
            // When listReady is false, the dialog bar takes space under the list, so its height is
            // taken off the list's height.
            if (!App.listReady)
            {
                App.itemPanel.setSize(App.screenWidth, App.screenHeight - App.dialogManager.getHeight() - App.headerBar.getHeight() - App.itemPanel.getHeaderHeight() - App.bottomBar.getHeight());
            } else
            {
                App.itemPanel.setSize(App.screenWidth, App.screenHeight - App.headerBar.getHeight() - App.itemPanel.getHeaderHeight() - App.bottomBar.getHeight());
            }
            // On scrollPosition 2, the list moves back one step and is locked.
            if (Util.scrollPosition == 2)
            {
                App.itemPanel.movePrevious();
                App.itemPanel.setLocked(true);
            }
            App.dialogManager.caption = App.playerNick;
            // Menu code 24 uses dialog mode -2 instead of the button mode chosen above.
            if (App.menuCode != 24)
            {
                App.dialogManager.setMode(buttonMode, true, "");
            } else
            {
                App.dialogManager.setMode(-2, true, "");
            }
            App.dialogManager.setWidth(App.screenWidth2);
            App.dialogManager.setPosition(0, App.viewHeight - App.dialogManager.getHeight() - App.bottomBar.getHeight());
        }

        /**
         * Handles a selection in the active overlay. The gallery screen is checked first and
         * handles its own commands. Otherwise the command id is one of those set with setCommandId
         * in showMode: 1 age, 2 auto-enter, 3 gender, 4 home, 5 score, 6 tags, 7 name, 8 code, 9
         * first link, 10 second link.
         */
        public static void handleOverlayCommand()
        {
            if (App.currentScreen() == App.galleryScreen)
            {
                if (Gallery.handleCommand())
                {
                    App.refresh();
                }
                return;
            }
            ListView overlay = App.activeOverlay;
            if (overlay == null)
            {
                return;
            }
            int command = overlay.getCommand();
            int mode = App.overlayMode;
            // Commands are acted on only in overlay modes 2 to 5.
            if (mode == 2 || mode == 3 || mode == 4 || mode == 5)
            {
                if (command == 1)
                {
                    ChoiceScreen choice = new ChoiceScreen(App.appStart, 3);
                    choice.show();
                } else
                if (command == 2)
                {
                    // Flips the flag and copies it into the overlay's toggle state, 1 for on and 0
                    // for off.
                    App.autoEnterEnabled = !App.autoEnterEnabled;
                    if (App.activeOverlay != null)
                    {
                        if (App.autoEnterEnabled)
                        {
                            App.activeOverlay.setToggleState(1);
                        } else
                        {
                            App.activeOverlay.setToggleState(0);
                        }
                    }
                    App.refresh();
                } else
                if (command == 3)
                {
                    ChoiceScreen choice = new ChoiceScreen(App.appStart, 0);
                    // The choice screen opens with the current gender index already selected.
                    choice.setSelection(App.selectedSlotIndex);
                    choice.show();
                } else
                if (command == 4)
                {
                    ChoiceScreen choice = new ChoiceScreen(App.appStart, 1);
                    choice.show();
                } else
                if (command == 5)
                {
                    InputDialog dialog = new InputDialog(App.appStart);
                    dialog.plainText = true;
                    dialog.setPredictive(false);
                    dialog.setTitle(Texts.get(557));
                    dialog.setType(12);
                    dialog.setText(App.scoreInput);
                    dialog.show();
                } else
                if (command == 6)
                {
                    Forms.openTagEditor(Texts.get(610), Forms.getTags(), 3, Forms.tagMode, false);
                } else
                if (command == 7)
                {
                    InputDialog dialog = new InputDialog(App.appStart);
                    dialog.setText(Forms.getNameValue());
                    dialog.show();
                } else
                if (command == 8)
                {
                    // The input kind is set before the dialog is created. setChatText treats kinds
                    // 1 and 4 as links, and 0 takes neither path.
                    InputDialog.setInputKind(0);
                    InputDialog dialog = new InputDialog(App.appStart);
                    dialog.setDigits(true);
                    // The code accepts digits only, up to 10 of them.
                    dialog.setLimit(10);
                    dialog.numbersOnly = true;
                    dialog.setTitle(Texts.get(638));
                    dialog.setText(Forms.getCodeValue());
                    dialog.setType(3);
                    dialog.setPredictive(false);
                    dialog.show();
                } else
                if (command == 9)
                {
                    // The 1 and 4 passed here are the same values that setChatText compares the
                    // input kind with.
                    Forms.openLinkEditor(Texts.get(611), Forms.getFirstLink(), 1, Forms.firstLinkMode, true);
                } else
                if (command == 10)
                {
                    Forms.openLinkEditor(Texts.get(612), Forms.getSecondLink(), 4, Forms.secondLinkMode, false);
                }
            }
        }

        /**
         * Creates App.activeOverlay with the two blank header buttons used by every overlay mode.
         * Callers add rows and then call finishOverlay.
         */
        private static void createOverlay()
        {
            App.activeOverlay = new ListView();
            ListItem buttons[] = new ListItem[2];
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i] = new ListItem();
                buttons[i].setSeparator(false);
                buttons[i].clearStyle();
            }

            buttons[0].setIconVisible(false);
            buttons[0].setBold(true);
            buttons[0].setColor(2978633);
            buttons[0].setLabel(" ");
            buttons[0].clipped = true;
            buttons[1].setIconVisible(false);
            buttons[1].setBold(true);
            buttons[1].setColor(2978633);
            buttons[1].setLabel(" ");
            buttons[1].clipped = true;
            buttons[0].setHeight(15);
            buttons[1].setHeight(15);
            buttons[1].setLabel(" ");
            App.activeOverlay.subtitle = " ";
            App.activeOverlay.showHeader = true;
            App.activeOverlay.touchEnabled = true;
            App.activeOverlay.setWidth(App.screenWidth);
            App.activeOverlay.setScrollable(true);
            App.activeOverlay.setButtons(buttons);
            App.activeOverlay.setLastIndex(-10);
            App.activeOverlay.setFirstIndex(-10);
        }

        /**
         * Installs the rows, the title and the position, then steps to the first row. Unlike the
         * other panels, the height leaves out the bottom bar and uses only the header bar and the
         * overlay's own header.
         */
        private static void finishOverlay(ListItem items[], String overlayTitle, int totalHeight)
        {
            App.activeOverlay.setScrollbar(true);
            App.activeOverlay.autoScroll = false;
            App.activeOverlay.setItems(items, items.length);
            App.activeOverlay.setTitle(overlayTitle);
            App.activeOverlay.setPosition(0, App.headerBar.getHeight() + App.activeOverlay.getHeaderHeight());
            App.activeOverlay.setSize(App.screenWidth, App.screenHeight - App.headerBar.getHeight() - App.activeOverlay.getHeaderHeight());
            App.activeOverlay.moveNext();
            if (Util.scrollPosition == 2)
            {
                App.activeOverlay.getHeaderHeight();
            }
        }

        /**
         * Builds one of the overlay forms. Mode 2 is age, gender, home, score and auto-enter. Mode
         * 3 is tags, auto-enter, age, gender, home and score. Mode 4 is name, gender and home.
         * Mode 5 is code and two links. Any other mode gives the fixed default form. If an overlay
         * already exists it is refocused and reused, whatever mode is requested.
         */
        public static void showMode(String modeTitle, int mode)
        {
            Util.lineHeight = 47;
            Util.paddingX = 3;
            if (App.activeOverlay != null)
            {
                App.selectedSlot = 0;
                // Focus goes to row App.slotBirth, the index set by showProfileEditor.
                App.activeOverlay.focusItem(App.slotBirth, 0);
                App.activeOverlay.refresh();
                App.dialogManager.setMode(19, true, "");
                return;
            }
            if (mode == 2)
            {
                // Auto-enter is switched on before the rows are built, so the checkbox row starts
                // checked.
                App.autoEnterEnabled = true;
                App.selectedSlot = 0;
                createOverlay();
                ListItem items[] = new ListItem[6];
                String overlayTitle = modeTitle;
                items[0] = new ListItem();
                items[0].header = true;
                items[0].focusable = true;
                items[0].offsetY = -4;
                items[0].pad = 0;
                items[0].setFontStyle(12);
                items[0].setIconVisible(false);
                items[0].setHeight(20);
                items[0].setLabel(null);
                items[0].setNote(null);
                items[0].initLines();
                items[0].labels[1] = Texts.get(636);
                items[0].measure();
                // height adds up the measured rows and is passed to finishOverlay.
                int height = 0 + items[0].getHeight();
                // Overwrites the text set by the static initializer. The age row shows
                // App.ageText.
                title = App.ageText;
                Forms.formatDate(App.birthStamp);
                items[1] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[1].leftMargin = leftOffset;
                }
                items[1].kind = 0;
                items[1].setCommandId(1);
                items[1].marked = true;
                items[1].editable = true;
                items[1].setFontStyle(15);
                items[1].setIconVisible(false);
                items[1].setLabel(Texts.get(621));
                items[1].setNote(null);
                items[1].setWidth(App.screenWidth2);
                items[1].setValue(title);
                items[1].measure();
                height += items[1].getHeight();
                // The age row's height is reused as the height of the auto-enter checkbox row.
                int rowHeight = items[1].getHeight();
                App.selectedSlotIndex = Util.parseGender(App.genderCode);
                // The gender index is parsed and then normalized before its name is looked up.
                // genderShown and genderText both get the name.
                App.selectedSlotIndex = Util.normalizeGender(App.selectedSlotIndex);
                App.genderShown = App.genderText = Util.genderName(App.selectedSlotIndex);
                items[2] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[2].leftMargin = leftOffset;
                }
                items[2].kind = 0;
                items[2].setCommandId(3);
                items[2].marked = true;
                items[2].editable = true;
                items[2].setFontStyle(15);
                items[2].setIconVisible(false);
                items[2].setLabel(Texts.get(631));
                items[2].setNote(null);
                items[2].setWidth(App.screenWidth2);
                items[2].setValue(App.genderText);
                items[2].measure();
                height += items[2].getHeight();
                items[3] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[3].leftMargin = leftOffset;
                }
                items[3].kind = 0;
                items[3].setCommandId(4);
                items[3].marked = true;
                items[3].editable = true;
                items[3].setFontStyle(15);
                items[3].setIconVisible(false);
                items[3].setLabel(Texts.get(634));
                items[3].setNote(null);
                items[3].setWidth(App.screenWidth2);
                items[3].setValue(App.homeText);
                items[3].measure();
                height += items[3].getHeight();
                items[4] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[4].leftMargin = leftOffset;
                }
                items[4].kind = 0;
                items[4].setCommandId(5);
                items[4].editable = true;
                items[4].setFontStyle(15);
                items[4].setIconVisible(false);
                items[4].setLabel(Texts.get(557));
                items[4].setNote(null);
                items[4].setWidth(App.screenWidth2);
                items[4].setValue(App.scoreText);
                items[4].measure();
                height += items[4].getHeight();
                items[5] = new ListItem();
                items[5].setCommandId(2);
                items[5].kind = 0;
                items[5].checkbox = true;
                items[5].setFontStyle(12);
                items[5].setIconVisible(false);
                items[5].setHeight(rowHeight);
                items[5].setLabel(Texts.get(633));
                items[5].setNote(null);
                items[5].setWidth(App.activeOverlay.getContentWidth());
                items[5].setToggleCount(2);
                items[5].setToggle(true);
                items[5].setToggleImage(App.autoEnterImage, 1);
                if (App.autoEnterEnabled)
                {
                    items[5].setToggleValue(1);
                } else
                {
                    items[5].setToggleValue(0);
                }
                items[5].setToggleEnabled(true);
                // The checkbox row is measured only when selectedIndex is 1. Otherwise it keeps
                // the age row's height.
                if (Util.selectedIndex == 1)
                {
                    items[5].measure();
                } else
                {
                    items[5].setHeight(rowHeight);
                }
                finishOverlay(items, overlayTitle, height + items[5].getHeight());
                return;
            }
            if (mode == 3)
            {
                App.selectedSlot = 0;
                createOverlay();
                // In mode 3 the rows are built out of index order, with row 3 before row 2. That
                // way the age row's height is known when checkbox row 2 is sized.
                ListItem items[] = new ListItem[7];
                String overlayTitle = modeTitle;
                items[0] = new ListItem();
                items[0].header = true;
                items[0].focusable = true;
                items[0].offsetY = -4;
                items[0].pad = 0;
                items[0].setFontStyle(12);
                items[0].setIconVisible(false);
                items[0].setHeight(20);
                items[0].setLabel(null);
                items[0].setNote(null);
                items[0].initLines();
                if (App.screenWidth2 >= 240)
                {
                    items[0].labels[1] = Texts.get(622);
                    items[0].labels[2] = Texts.get(623);
                } else
                {
                    items[0].labels[1] = Texts.get(622);
                    items[0].labels[2] = Texts.get(624);
                    items[0].labels[3] = Texts.get(625);
                }
                items[0].measure();
                int height = 0 + items[0].getHeight();
                // The search tags and tag count are cleared, so the tags row starts blank.
                Forms.setTags("");
                items[1] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[1].leftMargin = leftOffset;
                }
                items[1].setCommandId(6);
                items[1].shaded = true;
                items[1].kind = 0;
                items[1].lowered = true;
                items[1].setFontStyle(15);
                items[1].setIconVisible(false);
                items[1].setLabel(Texts.get(610));
                items[1].setNote(null);
                items[1].setWidth(App.screenWidth2);
                items[1].setValue(" ");
                items[1].measure();
                Forms.setTagCount(0);
                items[3] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[3].leftMargin = leftOffset;
                }
                items[3].kind = 0;
                items[3].setCommandId(1);
                items[3].marked = true;
                items[3].editable = true;
                items[3].setFontStyle(15);
                items[3].setIconVisible(false);
                items[3].setLabel(Texts.get(621));
                items[3].setNote(null);
                items[3].setWidth(App.screenWidth2);
                items[3].setValue(Texts.get(632));
                items[3].measure();
                int rowHeight = items[3].getHeight();
                height += items[3].getHeight();
                App.autoEnterEnabled = true;
                items[2] = new ListItem();
                items[2].setCommandId(2);
                items[2].kind = 0;
                items[2].checkbox = true;
                items[2].setFontStyle(12);
                items[2].setIconVisible(false);
                items[2].setLabel(Texts.get(633));
                items[2].setNote(null);
                items[2].setWidth(App.activeOverlay.getContentWidth());
                items[2].setToggleCount(2);
                items[2].setToggle(true);
                items[2].setToggleImage(App.autoEnterImage, 1);
                if (App.autoEnterEnabled)
                {
                    items[2].setToggleValue(1);
                } else
                {
                    items[2].setToggleValue(0);
                }
                items[2].setToggleEnabled(true);
                if (Util.selectedIndex == 1)
                {
                    items[2].measure();
                } else
                {
                    items[2].setHeight(rowHeight);
                }
                height += items[2].getHeight();
                // Modes 3 and 4 start with gender index 2 rather than parsing App.genderCode.
                App.selectedSlotIndex = 2;
                App.genderShown = App.genderText = Util.genderName(2);
                items[4] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[4].leftMargin = leftOffset;
                }
                items[4].kind = 0;
                items[4].setCommandId(3);
                items[4].marked = true;
                items[4].editable = true;
                items[4].setFontStyle(15);
                items[4].setIconVisible(false);
                items[4].setLabel(Texts.get(631));
                items[4].setNote(null);
                items[4].setWidth(App.screenWidth2);
                items[4].setValue(App.genderText);
                items[4].measure();
                height += items[4].getHeight();
                items[5] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[5].leftMargin = leftOffset;
                }
                items[5].kind = 0;
                items[5].setCommandId(4);
                items[5].marked = true;
                items[5].editable = true;
                items[5].setFontStyle(15);
                items[5].setIconVisible(false);
                items[5].setLabel(Texts.get(634));
                items[5].setNote(null);
                items[5].setWidth(App.screenWidth2);
                items[5].setValue(App.homeText);
                items[5].measure();
                height += items[5].getHeight();
                items[6] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[6].leftMargin = leftOffset;
                }
                items[6].kind = 0;
                items[6].setCommandId(5);
                items[6].editable = true;
                items[6].setFontStyle(15);
                items[6].setIconVisible(false);
                items[6].setLabel(Texts.get(557));
                items[6].setNote(null);
                items[6].setWidth(App.screenWidth2);
                items[6].setValue(App.scoreText);
                items[6].measure();
                finishOverlay(items, overlayTitle, height + items[6].getHeight());
                return;
            }
            if (mode == 4)
            {
                App.selectedSlot = 0;
                createOverlay();
                ListItem items[] = new ListItem[4];
                String overlayTitle = modeTitle;
                items[0] = new ListItem();
                items[0].header = true;
                items[0].focusable = true;
                items[0].offsetY = -4;
                items[0].pad = 0;
                items[0].setFontStyle(12);
                items[0].setIconVisible(false);
                items[0].setHeight(20);
                items[0].setLabel(null);
                items[0].setNote(null);
                items[0].initLines();
                items[0].labels[1] = Texts.get(626);
                items[0].labels[2] = Texts.get(627);
                items[0].measure();
                int height = 0 + items[0].getHeight();
                items[1] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[1].leftMargin = leftOffset;
                }
                items[1].kind = 0;
                items[1].setCommandId(7);
                items[1].editable = true;
                items[1].setFontStyle(15);
                items[1].setIconVisible(false);
                items[1].setLabel(Texts.get(635));
                items[1].setNote(null);
                items[1].setWidth(App.screenWidth2);
                // Mode 4 clears both the stored name and the form's name value before the row is
                // shown.
                App.firstName = "";
                Forms.setNameValue("");
                items[1].setValue(" ");
                items[1].measure();
                height += items[1].getHeight();
                App.selectedSlotIndex = 2;
                App.genderShown = App.genderText = Util.genderName(2);
                items[2] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[2].leftMargin = leftOffset;
                }
                items[2].kind = 0;
                items[2].setCommandId(3);
                items[2].marked = true;
                items[2].editable = true;
                items[2].setFontStyle(15);
                items[2].setIconVisible(false);
                items[2].setLabel(Texts.get(631));
                items[2].setNote(null);
                items[2].setWidth(App.screenWidth2);
                items[2].setValue(App.genderText);
                items[2].measure();
                height += items[2].getHeight();
                items[3] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[3].leftMargin = leftOffset;
                }
                items[3].kind = 0;
                items[3].setCommandId(4);
                items[3].marked = true;
                items[3].editable = true;
                items[3].setFontStyle(15);
                items[3].setIconVisible(false);
                items[3].setLabel(Texts.get(634));
                items[3].setNote(null);
                items[3].setWidth(App.screenWidth2);
                items[3].setValue(App.homeText);
                items[3].measure();
                finishOverlay(items, overlayTitle, height + items[3].getHeight());
                return;
            }
            if (mode == 5)
            {
                App.selectedSlot = 0;
                createOverlay();
                ListItem items[] = new ListItem[4];
                String overlayTitle = modeTitle;
                items[0] = new ListItem();
                items[0].header = true;
                items[0].focusable = true;
                items[0].offsetY = -4;
                items[0].pad = 0;
                items[0].setFontStyle(12);
                items[0].setIconVisible(false);
                items[0].setHeight(20);
                items[0].setLabel(null);
                items[0].setNote(null);
                items[0].initLines();
                items[0].labels[1] = Texts.get(637);
                items[0].measure();
                int height = 0 + items[0].getHeight();
                // Mode 5 clears the code and both links first, so the rows show the cleared values
                // returned by the getters.
                Forms.setCodeValue("");
                items[1] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[1].leftMargin = leftOffset;
                }
                items[1].kind = 0;
                items[1].setCommandId(8);
                items[1].setFontStyle(15);
                items[1].setIconVisible(false);
                items[1].setLabel(Texts.get(638));
                items[1].setNote(null);
                items[1].setWidth(App.screenWidth2);
                items[1].setValue(Forms.getCodeValue());
                items[1].measure();
                height += items[1].getHeight();
                Forms.setFirstLink("");
                items[2] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[2].leftMargin = leftOffset;
                }
                items[2].kind = 0;
                items[2].setCommandId(9);
                items[2].setFontStyle(15);
                items[2].setIconVisible(false);
                items[2].setIcons(new Image[1]);
                items[2].setIcon(App.firstLinkIcon, 0);
                items[2].setLabel(Texts.get(611));
                items[2].setNote(null);
                items[2].setWidth(App.screenWidth2);
                String firstLink = Forms.getFirstLink();
                items[2].setValue(firstLink);
                items[2].measure();
                Forms.setSecondLink("");
                items[3] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[3].leftMargin = leftOffset;
                }
                items[3].kind = 0;
                items[3].setCommandId(10);
                items[3].setFontStyle(15);
                items[3].setIconVisible(false);
                items[3].setIcons(new Image[1]);
                items[3].setIcon(App.secondLinkIcon, 0);
                items[3].setLabel(Texts.get(612));
                items[3].setNote(null);
                items[3].setWidth(App.screenWidth2);
                String secondLink = Forms.getSecondLink();
                items[3].setValue(secondLink);
                items[3].measure();
                finishOverlay(items, overlayTitle, height);
                return;
            }
            // Default form. The header and buttons are set up inline here, the same as in
            // createOverlay. The rows get leftOffset whatever selectedIndex is.
            App.selectedSlot = 0;
            App.activeOverlay = new ListView();
            ListItem buttons[] = new ListItem[2];
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i] = new ListItem();
                buttons[i].setSeparator(false);
                buttons[i].clearStyle();
            }

            buttons[0].setIconVisible(false);
            buttons[0].setBold(true);
            buttons[0].setColor(2978633);
            buttons[0].setLabel(" ");
            buttons[0].clipped = true;
            buttons[1].setIconVisible(false);
            buttons[1].setBold(true);
            buttons[1].setColor(2978633);
            buttons[1].setLabel(" ");
            buttons[1].clipped = true;
            buttons[0].setHeight(15);
            buttons[1].setHeight(15);
            buttons[1].setLabel(" ");
            App.activeOverlay.subtitle = " ";
            App.activeOverlay.showHeader = true;
            App.activeOverlay.touchEnabled = true;
            App.activeOverlay.setWidth(App.screenWidth);
            App.activeOverlay.setScrollable(true);
            App.activeOverlay.setButtons(buttons);
            App.activeOverlay.setLastIndex(-10);
            App.activeOverlay.setFirstIndex(-10);
            ListItem items[] = new ListItem[6];
            String overlayTitle = modeTitle;
            items[0] = new ListItem();
            items[0].header = true;
            items[0].focusable = true;
            items[0].offsetY = -4;
            items[0].pad = 0;
            items[0].setFontStyle(12);
            items[0].setIconVisible(false);
            items[0].setHeight(20);
            items[0].setLabel(null);
            items[0].setNote(null);
            items[0].initLines();
            items[0].labels[1] = Texts.get(636);
            items[0].measure();
            items[1] = new ListItem();
            items[1].kind = 0;
            items[1].leftMargin = leftOffset;
            items[1].marked = true;
            items[1].editable = true;
            items[1].setFontStyle(15);
            items[1].setIconVisible(false);
            items[1].setLabel(Texts.get(631));
            items[1].setNote(null);
            items[1].setWidth(App.screenWidth2);
            items[1].setValue((new StringBuffer()).append(App.genderText).append(" ").toString());
            int rowHeight = items[1].getHeight();
            items[1].measure();
            items[2] = new ListItem();
            items[2].kind = 0;
            items[2].leftMargin = leftOffset;
            items[2].marked = true;
            items[2].editable = true;
            items[2].setFontStyle(15);
            items[2].setIconVisible(false);
            items[2].setLabel(Texts.get(634));
            items[2].setNote(null);
            items[2].setWidth(App.screenWidth2);
            items[2].setValue((new StringBuffer()).append(App.homeText).append(" ").toString());
            items[2].measure();
            items[3] = new ListItem();
            items[3].kind = 0;
            items[3].leftMargin = leftOffset;
            items[3].editable = true;
            items[3].setFontStyle(15);
            items[3].setIconVisible(false);
            items[3].setLabel(App.scoreLabel);
            items[3].setNote(null);
            items[3].setWidth(App.screenWidth2);
            items[3].setValue((new StringBuffer()).append(App.scoreText).append(" ").toString());
            items[3].measure();
            items[4] = new ListItem();
            items[4].checkbox = true;
            items[4].setFontStyle(12);
            items[4].setIconVisible(false);
            items[4].setHeight(rowHeight);
            items[4].setLabel(Texts.get(633));
            items[4].setNote(null);
            items[4].setWidth(App.activeOverlay.getContentWidth());
            items[4].setToggle(true);
            items[4].setToggleImage(App.autoEnterImage, 1);
            boolean autoEnter = App.autoEnterEnabled;
            items[4].setToggleValue(0);
            items[4].setToggleEnabled(true);
            // The checkbox row is measured unless scrollPosition is 2.
            if (Util.scrollPosition != 2)
            {
                items[4].measure();
            }
            items[5] = new ListItem();
            items[5].kind = 0;
            items[5].focusOnly = true;
            items[5].wide = false;
            items[5].align = 2;
            items[5].setFontStyle(12);
            items[5].setIconVisible(false);
            // The button row is one font height plus topGap, which is 8.
            items[5].setHeight(topGap + FontRenderer.getFont().getHeight());
            items[5].setLabel(Texts.get(117));
            items[5].setNote(null);
            items[5].setWidth(App.screenWidth2);
            items[5].setValue(null);
            items[5].setButton(true);
            App.activeOverlay.setScrollbar(true);
            App.activeOverlay.autoScroll = false;
            App.activeOverlay.setItems(items, items.length);
            App.activeOverlay.setTitle(overlayTitle);
            App.activeOverlay.setPosition(0, App.headerBar.getHeight() + App.activeOverlay.getHeaderHeight());
            App.activeOverlay.setSize(App.screenWidth, App.screenHeight - App.headerBar.getHeight() - App.activeOverlay.getHeaderHeight());
            App.activeOverlay.moveNext();
            if (Util.scrollPosition == 2)
            {
                App.activeOverlay.getHeaderHeight();
            }
        }

        /**
         * Puts the footer selection back to its start. On scrollPosition 2, the scroll, selection
         * and page offsets are reset before stepping back. Layout modes 2, 4 and 5 set the cursor,
         * and other modes select row 1.
         */
        private static void selectFooterItem()
        {
            if (App.footerPanel == null)
            {
                return;
            }
            if (Util.scrollPosition == 2)
            {
                App.footerPanel.setScrollOffset(0);
                App.footerPanel.setSelectionOffset(0);
                App.footerPanel.setPageOffset(0);
                App.footerPanel.movePrevious();
                return;
            }
            if (Util.layoutMode == 2 || Util.layoutMode == 5)
            {
                App.footerPanel.setCursor(1, 0);
            } else
            if (Util.layoutMode == 4)
            {
                App.footerPanel.setCursor(1, 0);
            } else
            {
                App.footerPanel.selectIndex(1);
            }
        }

        /**
         * Builds the nine-row footer menu once. Later calls only reset the selection.
         */
        public static void showFooterMenu()
        {
            if (App.footerPanel == null)
            {
                App.footerPanel = new ListView();
                if (Util.layoutMode == 2)
                {
                    App.footerPanel.rowSpacing = 10;
                } else
                if (Util.layoutMode == 4)
                {
                    App.footerPanel.rowSpacing = 10;
                }
                App.footerPanel.setTitle(Texts.get(118));
                App.footerPanel.touchEnabled = true;
                if (Util.layoutMode == 1)
                {
                    App.footerPanel.setIconMode(true, 1);
                }
                App.footerPanel.setScrollbar(true);
                App.footerPanel.setPosition(0, App.headerBar.getHeight() + App.footerPanel.getHeaderHeight());
                App.footerPanel.setWidth(App.screenWidth);
                App.footerPanel.setHeight(App.screenHeight - App.headerBar.getHeight() - App.footerPanel.getHeaderHeight() - App.bottomBar.getHeight());
                ListItem items[] = new ListItem[9];
                items[0] = new ListItem();
                items[0].focusable = true;
                items[0].kind = 0;
                items[0].centered = true;
                items[0].wrapped = true;
                items[0].indent = -3;
                items[0].leftAligned = true;
                items[0].dimmed = true;
                items[0].underlined = true;
                items[0].highlighted = true;
                items[0].setFontStyle(10);
                items[0].setBold(false);
                items[0].setWrap(false);
                items[0].setWidth(App.screenWidth2);
                items[0].setValue(Texts.get(746));
                items[0].measure();
                // footerSlots is indexed by entry and holds the row number: [0] is row 1, [8] row
                // 2, [1] to [6] rows 3 to 8. Index 7 is not written here.
                App.footerSlots[0] = 1;
                items[1] = new ListItem();
                items[1].setFontStyle(17);
                items[1].setIconVisible(false);
                // Each button row is one font height plus topGap.
                items[1].setHeight(FontRenderer.getFont().getHeight() + topGap);
                items[1].setLabel(Texts.get(120));
                items[1].setNote(null);
                items[1].setWidth(App.footerPanel.getContentWidth());
                items[1].setValue(null);
                items[1].setButton(true);
                items[1].measure();
                App.footerSlots[8] = 2;
                items[2] = new ListItem();
                items[2].setFontStyle(17);
                items[2].setIconVisible(false);
                items[2].setHeight(FontRenderer.getFont().getHeight() + topGap);
                items[2].setLabel(Texts.get(121));
                items[2].setNote(null);
                items[2].setWidth(App.footerPanel.getContentWidth());
                items[2].setValue(null);
                items[2].setButton(true);
                items[2].measure();
                App.footerSlots[1] = 3;
                items[3] = new ListItem();
                items[3].setFontStyle(17);
                items[3].setIconVisible(false);
                items[3].setHeight(FontRenderer.getFont().getHeight() + topGap);
                items[3].setLabel(Texts.get(122));
                items[3].setNote(null);
                items[3].setWidth(App.footerPanel.getContentWidth());
                items[3].setValue(null);
                items[3].setButton(true);
                items[3].measure();
                App.footerSlots[2] = 4;
                items[4] = new ListItem();
                items[4].setFontStyle(17);
                items[4].setIconVisible(false);
                items[4].setHeight(FontRenderer.getFont().getHeight() + topGap);
                items[4].setLabel(Texts.get(123));
                items[4].setNote(null);
                items[4].setWidth(App.footerPanel.getContentWidth());
                items[4].setValue(null);
                items[4].setButton(true);
                items[4].measure();
                App.footerSlots[3] = 5;
                items[5] = new ListItem();
                items[5].setFontStyle(17);
                items[5].setIconVisible(false);
                items[5].setHeight(FontRenderer.getFont().getHeight() + topGap);
                items[5].setLabel(Texts.get(124));
                items[5].setNote(null);
                items[5].setWidth(App.footerPanel.getContentWidth());
                items[5].setValue(null);
                items[5].setButton(true);
                items[5].measure();
                App.footerSlots[4] = 6;
                items[6] = new ListItem();
                items[6].setFontStyle(17);
                items[6].setIconVisible(false);
                items[6].setHeight(FontRenderer.getFont().getHeight() + topGap);
                items[6].setLabel(Texts.get(125));
                items[6].setNote(null);
                items[6].setWidth(App.footerPanel.getContentWidth());
                items[6].setValue(null);
                items[6].setButton(true);
                items[6].measure();
                App.footerSlots[5] = 7;
                items[7] = new ListItem();
                items[7].setFontStyle(17);
                items[7].setIconVisible(false);
                items[7].setHeight(FontRenderer.getFont().getHeight() + topGap);
                items[7].setLabel(Texts.get(126));
                items[7].setNote(null);
                items[7].setWidth(App.footerPanel.getContentWidth());
                items[7].setValue(null);
                items[7].setButton(true);
                items[7].measure();
                App.footerSlots[6] = 8;
                items[8] = new ListItem();
                items[8].setFontStyle(17);
                items[8].setIconVisible(false);
                items[8].setHeight(FontRenderer.getFont().getHeight() + topGap);
                items[8].setLabel(Texts.get(127));
                items[8].setNote(null);
                items[8].setWidth(App.footerPanel.getContentWidth());
                items[8].setValue(null);
                items[8].setButton(true);
                items[8].measure();
                // The touch settings are applied before setItems.
                if (Util.scrollPosition == 2)
                {
                    App.footerPanel.compact = true;
                    App.footerPanel.setTouchMode(true);
                    App.footerPanel.touchEnabled = true;
                }
                App.footerPanel.setItems(items, 9);
                if (Util.scrollPosition == 2)
                {
                    App.footerPanel.movePrevious();
                } else
                {
                    App.footerPanel.moveNext();
                }
                // The selection is reset both right after the build and on every later call.
                selectFooterItem();
                App.currentMenu = App.footerPanel;
                return;
            }
            selectFooterItem();
        }

        /**
         * Shows text in a modal, closeable, scrollable panel at the dialog rectangle from App. The
         * panel replaces whatever App.popup held.
         */
        public static void showPopup(String text)
        {
            TextPanel panel = new TextPanel(true);
            panel.centered = true;
            panel.setText(text);
            panel.setBackground(255);
            panel.setForeground(0xffffff);
            panel.setBorder(true);
            panel.setScrollable(true);
            panel.setModal(true);
            panel.setCloseable(true);
            panel.setPosition(App.dialogX, App.dialogY);
            panel.setSize(App.dialogW, App.dialogH);
            App.popup = panel;
        }

        /**
         * Stores the date, splits its text form into day, month and year, and writes
         * "day.month.year" into the focused row.
         */
        public static void applyInfo(DateValue date)
        {
            App.birthInfo = date;
            App.birthInfoText = String.valueOf(date.getValue());
            Util.splitDate(App.birthInfo.toString(), App.dateParts);
            App.birthDay = App.dateParts[0];
            App.birthMonth = App.dateParts[1];
            App.birthYear = App.dateParts[2];
            updateDateText();
        }

        /**
         * Each part setter changes one part and rewrites the whole "day.month.year" text.
         */
        public static void setPartOne(String day)
        {
            App.birthDay = day;
            updateDateText();
        }

        public static void setPartTwo(String month)
        {
            App.birthMonth = month;
            updateDateText();
        }

        public static void setPartThree(String year)
        {
            App.birthYear = year;
            updateDateText();
        }

        /**
         * On screen 46 the text goes to the profile editor's focused row. Otherwise it goes to
         * App.activeScreen. Parts 1, 2 and 3 give "1.2.3".
         */
        private static void updateDateText()
        {
            if (App.screenId == 46)
            {
                App.itemPanel.setFocusedText((new StringBuffer()).append(App.birthDay).append(".").append(App.birthMonth).append(".").append(App.birthYear).toString());
                return;
            }
            App.activeScreen.setFocusedText((new StringBuffer()).append(App.birthDay).append(".").append(App.birthMonth).append(".").append(App.birthYear).toString());
        }

        /**
         * The value is queued for Store only when it differs from the current one. The status bar
         * is updated either way.
         */
        public static void setServerAddress(String status)
        {
            // App.guildName must not be null here, since equals is called on it.
            if (!App.guildName.equals(status))
            {
                App.guildName = status;
                Store.queueName(status);
            }
            App.statusBar.update();
        }

        /**
         * Receives the text entered for home. On screen 14, App.homeInput keeps the raw text and
         * an empty entry shows placeholder text 519 instead. Elsewhere the text becomes
         * App.homeTown and is written to the profile editor on screen 46, or to the row at
         * profileSlots[1] otherwise.
         */
        public static void setNameInput(String text)
        {
            if (App.screenId == 14)
            {
                App.homeText = text;
                App.homeInput = text;
                ((ListView)null).setFocusedText((new StringBuffer()).append(App.homeInput).append(" ").toString());
                if (App.homeInput.length() == 0)
                {
                    App.homeText = Texts.get(519);
                    return;
                }
            } else
            {
                App.homeTown = text;
                if (App.screenId == 46)
                {
                    App.itemPanel.setFocusedText((new StringBuffer()).append(App.homeTown).append(" ").toString());
                    return;
                }
                // A one-pixel-high row replaces the old one. Its label and value are set the same
                // way the forms build theirs.
                ListItem row = new ListItem();
                row.setFontStyle(12);
                row.setIconVisible(false);
                row.setHeight(1);
                row.setLabel(Texts.get(128));
                row.setNote(null);
                row.setWidth(App.activeScreen.getContentWidth());
                row.setValue((new StringBuffer()).append(App.homeTown).append(" ").toString());
                App.activeScreen.replaceItem(row, App.profileSlots[1], 8);
            }
        }

        /**
         * Same as setNameInput, but for score on screen 14, with placeholder text 520, and for
         * city elsewhere, using the row at profileSlots[2].
         */
        public static void setTextInput(String text)
        {
            if (App.screenId == 14)
            {
                App.scoreText = text;
                App.scoreInput = text;
                ((ListView)null).setFocusedText((new StringBuffer()).append(App.scoreInput).append(" ").toString());
                if (App.scoreInput.length() == 0)
                {
                    App.scoreText = Texts.get(520);
                    return;
                }
            } else
            {
                App.cityName = text;
                if (App.screenId == 46)
                {
                    App.itemPanel.setFocusedText((new StringBuffer()).append(App.cityName).append(" ").toString());
                    return;
                }
                ListItem row = new ListItem();
                row.setFontStyle(12);
                row.setIconVisible(false);
                row.setHeight(1);
                row.setLabel(Texts.get(129));
                row.setNote(null);
                row.setWidth(App.activeScreen.getContentWidth());
                row.setValue((new StringBuffer()).append(App.cityName).append(" ").toString());
                App.activeScreen.replaceItem(row, App.profileSlots[2], 8);
            }
        }

        /**
         * Routes entered text by screen and input kind. On the search tab (screen 25, tab 1), kind
         * 1 is the first link, kind 4 the second link, and anything else is the phone. On screen
         * 46, kinds 1 and 4 go to the gallery links. Everything else becomes App.phoneNumber.
         */
        public static void setChatText(String text)
        {
            if (App.screenId == 25 && App.activeTab == 1)
            {
                // A null entry is ignored only on the search tab.
                if (text == null)
                {
                    return;
                }
                int kind = InputDialog.getInputKind();
                if (kind == 1)
                {
                    Forms.setSearchFirstLink(text);
                    return;
                }
                if (kind == 4)
                {
                    Forms.setSearchSecondLink(text);
                    return;
                }
                Forms.setSearchPhone(text);
                return;
            }
            if (App.screenId == 46)
            {
                int kind = InputDialog.getInputKind();
                if (kind == 1)
                {
                    Gallery.setFirstLink(text);
                    return;
                }
                if (kind == 4)
                {
                    Gallery.setSecondLink(text);
                    return;
                }
            }
            App.phoneNumber = text;
            // Screen 69 is the verification form. The number is updated in both the verify form
            // and the login phone row.
            if (App.screenId == 69)
            {
                App.phoneNumber = nullToEmpty(App.phoneNumber);
                if (App.verifyForm != null)
                {
                    App.verifyForm.setTextAt(App.phoneNumber, Forms.phoneCommand);
                }
                if (App.activeScreen != null)
                {
                    App.activeScreen.setTextAt(App.phoneNumber, App.loginSlots[0]);
                    return;
                }
            } else
            {
                if (App.screenId == 46)
                {
                    App.itemPanel.setFocusedText(App.phoneNumber);
                    return;
                }
                boolean loginMode = App.loginMode;
                App.phoneNumber = nullToEmpty(App.phoneNumber);
                App.activeScreen.setFocusedText(App.phoneNumber);
            }
        }

        /**
         * Returns "" in place of null, and any other string unchanged.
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
         * Stores a password entry and shows it masked, with one copy of text 130 per character, so
         * six characters give six copies. Slot 3 is a password entry and slot 4 a confirmation.
         * slot is then changed to the profileSlots index of the row to replace, 6 or 7. For any
         * other slot, the mask buffer is used as it stands.
         */
        public static void sendCommand(String value, String label, int slot)
        {
            ListItem row = new ListItem();
            row.setFontStyle(12);
            row.setIconVisible(false);
            row.setHeight(1);
            row.setLabel(label);
            row.setNote(null);
            row.setWidth(App.activeScreen.getContentWidth());
            if (slot == 3)
            {
                if (App.screenId != 46)
                {
                    App.password = value;
                    // The buffer is cleared first, because it is shared and would otherwise carry
                    // over the previous mask.
                    App.maskBuffer.setLength(0);
                    for (int k = 0; k < App.password.length(); k++)
                    {
                        App.maskBuffer.append(Texts.get(130));
                    }

                    slot = 6;
                } else
                {
                    // On screen 46, the home field holds the old password and any other field the
                    // new one.
                    if (App.currentField == App.homeSlot)
                    {
                        App.oldPassword = value;
                        App.maskBuffer.setLength(0);
                        for (int k = 0; k < App.oldPassword.length(); k++)
                        {
                            App.maskBuffer.append(Texts.get(130));
                        }

                    } else
                    {
                        App.newPassword = value;
                        App.maskBuffer.setLength(0);
                        for (int k = 0; k < App.newPassword.length(); k++)
                        {
                            App.maskBuffer.append(Texts.get(130));
                        }

                    }
                    slot = 6;
                }
            } else
            if (slot == 4)
            {
                if (App.screenId == 46)
                {
                    // The confirmed password is reset first and set only when the entry matches
                    // the new password. A mismatch shows text 131 instead of a mask and leaves
                    // passwordConfirmed unchanged.
                    App.confirmedPassword = "";
                    if (App.newPassword.equals(value))
                    {
                        App.confirmedPassword = value;
                        App.maskBuffer.setLength(0);
                        for (int k = 0; k < App.newPassword.length(); k++)
                        {
                            App.maskBuffer.append(Texts.get(130));
                        }

                        App.passwordConfirmed = true;
                    } else
                    {
                        App.maskBuffer.setLength(0);
                        App.maskBuffer.append(Texts.get(131));
                    }
                    slot = 7;
                } else
                {
                    // Outside screen 46, the confirmation is checked against App.password.
                    if (App.password.equals(value))
                    {
                        App.password = value;
                        App.maskBuffer.setLength(0);
                        for (int k = 0; k < App.password.length(); k++)
                        {
                            App.maskBuffer.append(Texts.get(130));
                        }

                        App.passwordConfirmed = true;
                    } else
                    {
                        App.maskBuffer.setLength(0);
                        App.maskBuffer.append(Texts.get(131));
                    }
                    slot = 7;
                }
            }
            String masked = App.maskBuffer.toString();
            row.setValue(masked);
            row.setSelected(false);
            if (App.screenId == 46)
            {
                // On screen 46, the home field's row is replaced in place at its own index, and
                // any other row through the slot map.
                if (App.currentField == App.homeSlot)
                {
                    App.itemPanel.replaceItem(row, App.currentField, App.menuLength);
                    return;
                }
                App.itemPanel.replaceItem(row, App.profileSlots[slot], App.menuLength);
                return;
            }
            // Login mode marks the password as confirmed, since there is no confirmation row in
            // that form.
            if (App.loginMode)
            {
                App.passwordConfirmed = true;
            }
            App.activeScreen.setFocusedText(masked);
        }

        /**
         * Stores an entered name. On the search tab it becomes the search name. Otherwise it
         * becomes App.firstName, shown in the profile editor on screen 46 or in the active form.
         */
        public static void setChatTextEx(String name)
        {
            if (App.screenId == 25 && App.activeTab == 1)
            {
                Forms.setSearchName(name);
                return;
            }
            App.firstName = name;
            if (App.screenId == 46)
            {
                App.itemPanel.setFocusedText(App.firstName);
                return;
            }
            App.activeScreen.setFocusedText(App.firstName);
        }

        /**
         * Shows the registration form. If it was built before, the saved slot map is restored and
         * the name, birth date, score and phone rows are rewritten. Otherwise a ten-row form is
         * built in App.activeScreen and kept as App.registerForm.
         */
        public static void showRegisterForm()
        {
            App.loginResult = 2;
            if (App.registerForm != null)
            {
                // This assigns the array reference, so App.profileSlots and App.registerSlots then
                // name one array. showProfileEditor writes into App.profileSlots too, so while
                // they share the array those writes also change registerSlots.
                App.profileSlots = App.registerSlots;
                App.registerForm.selectIndex(App.profileSlots[0]);
                App.registerForm.setFocusedText((new StringBuffer()).append(App.firstName).append(" ").toString());
                String date = (new StringBuffer()).append(App.birthDay).append(".").append(App.birthMonth).append(".").append(App.birthYear).toString();
                App.registerForm.selectIndex(App.profileSlots[4]);
                App.registerForm.setFocusedText((new StringBuffer()).append(date).append(" ").toString());
                App.registerForm.selectIndex(App.profileSlots[9]);
                App.registerForm.setFocusedText((new StringBuffer()).append(App.bestScore).append(" ").toString());
                App.registerForm.selectIndex(App.profileSlots[5]);
                App.registerForm.setFocusedText((new StringBuffer()).append(App.phoneNumber).append(" ").toString());
                // The cursor goes back to the top after the rows have been rewritten through
                // selectIndex.
                App.registerForm.setCursor(0, 0);
                App.currentMenu = App.activeScreen = App.registerForm;
                App.focusedList = App.activeScreen;
                return;
            }
            String birthLabel = Texts.get(132);
            if (Util.layoutMode == 5)
            {
                birthLabel = Texts.get(133);
            }
            // The name comes from App.savedName. Null becomes "" and the name is cut to 15
            // characters, as in showProfileEditor.
            App.firstName = "";
            App.firstName = App.savedName;
            if (App.firstName == null)
            {
                App.firstName = "";
            }
            if (App.firstName.length() > 15)
            {
                App.firstName = App.firstName.substring(0, 15);
            }
            Util.platformId();
            if (App.activeScreen == null)
            {
                App.activeScreen = new ListView();
            }
            if (Util.scrollPosition == 2)
            {
                App.activeScreen.compact = true;
                App.activeScreen.setTouchMode(true);
                App.activeScreen.touchEnabled = true;
                App.activeScreen.setStyle(Forms.formStyle);
            }
            App.activeScreen.formMode = true;
            App.activeScreen.autoScroll = false;
            App.activeScreen.setBordered(false);
            App.activeScreen.setTitle("");
            App.activeScreen.setColumns(1);
            App.activeScreen.setScrollbar(false);
            App.activeScreen.setPosition(0, App.headerBar.getHeight() + App.activeScreen.getHeaderHeight());
            App.activeScreen.setWidth(App.screenWidth);
            App.activeScreen.setHeight(App.screenHeight - App.headerBar.getHeight() - App.activeScreen.getHeaderHeight() - App.bottomBar.getHeight());
            ListItem items[] = new ListItem[10];
            items[0] = new ListItem();
            items[0].kind = 0;
            items[0].header = true;
            items[0].focusable = true;
            items[0].setFontStyle(12);
            items[0].setIconVisible(false);
            items[0].setHeight(20);
            items[0].setLabel(null);
            items[0].setNote(null);
            items[0].initLines();
            if (Util.layoutMode == 5)
            {
                items[0].labels[0] = Texts.get(134);
                items[0].labels[1] = Texts.get(135);
                items[0].labels[2] = Texts.get(136);
                items[0].labels[3] = Texts.get(137);
                items[0].labels[4] = Texts.get(138);
            } else
            {
                items[0].labels[0] = Texts.get(139);
                items[0].labels[1] = Texts.get(140);
                items[0].labels[2] = Texts.get(141);
                items[0].labels[3] = Texts.get(142);
            }
            items[0].measure();
            // Register slot map: [0] name is row 1, [3] gender row 2, [4] birth row 3, [9] score
            // row 4, [5] phone row 5, [8] submit row 7. [1], [2] and [6] get -10, a value no row
            // index here takes.
            App.profileSlots[0] = 1;
            items[1] = new ListItem();
            items[1].setFontStyle(15);
            items[1].setIconVisible(false);
            items[1].setHeight(1);
            items[1].setLabel((new StringBuffer()).append(Texts.get(635)).append(" ").toString());
            items[1].setNote(null);
            items[1].setWidth(App.activeScreen.getContentWidth());
            if (App.firstName.length() > 0)
            {
                items[1].setValue((new StringBuffer()).append(App.firstName).append(" ").toString());
            } else
            {
                items[1].setValue(" ");
            }
            items[1].measure();
            if (Util.selectedIndex == 1)
            {
                items[1].leftMargin = leftOffset;
                items[1].measure();
            }
            App.profileSlots[1] = -10;
            App.profileSlots[2] = -10;
            String genderValue = " ";
            // Gender is shown only when Forms.genderKnown is set. Otherwise the row stays blank.
            if (Forms.genderKnown)
            {
                genderValue = Util.genderName(App.selectedSlotIndex);
            }
            App.profileSlots[3] = 2;
            items[2] = new ListItem();
            items[2].marked = true;
            items[2].setFontStyle(15);
            items[2].setIconVisible(false);
            items[2].setLabel(Texts.get(631));
            items[2].setNote(null);
            items[2].setWidth(App.screenWidth2);
            items[2].setValue(genderValue);
            if (Util.selectedIndex == 1)
            {
                items[2].leftMargin = leftOffset;
                items[2].measure();
            }
            App.profileSlots[4] = 3;
            items[3] = new ListItem();
            items[3].setFontStyle(15);
            items[3].setIconVisible(false);
            items[3].setHeight(1);
            items[3].setLabel(birthLabel);
            items[3].setNote(null);
            items[3].setWidth(App.activeScreen.getContentWidth());
            // As in the profile editor, the two dots keep this string non-empty.
            String date = (new StringBuffer()).append(App.birthDay).append(".").append(App.birthMonth).append(".").append(App.birthYear).toString();
            if (date.length() > 0)
            {
                items[3].setValue((new StringBuffer()).append(date).append(" ").toString());
            } else
            {
                items[3].setValue(" ");
            }
            if (Util.selectedIndex == 1)
            {
                items[3].leftMargin = leftOffset;
                items[3].measure();
            }
            App.profileSlots[9] = 4;
            items[4] = new ListItem();
            items[4].setFontStyle(15);
            items[4].setIconVisible(false);
            items[4].setHeight(1);
            items[4].setLabel((new StringBuffer()).append(Texts.get(557)).append(" ").toString());
            items[4].setNote(null);
            items[4].setWidth(App.activeScreen.getContentWidth());
            if (App.bestScore.length() > 0)
            {
                items[4].setValue((new StringBuffer()).append(App.bestScore).append(" ").toString());
            } else
            {
                items[4].setValue(" ");
            }
            if (Util.selectedIndex == 1)
            {
                items[4].leftMargin = leftOffset;
                items[4].measure();
            }
            App.profileSlots[5] = 5;
            items[5] = new ListItem();
            items[5].setFontStyle(15);
            items[5].setIconVisible(false);
            items[5].setHeight(1);
            items[5].setLabel(Texts.get(154));
            items[5].setNote(null);
            items[5].initLines();
            items[5].setWidth(App.activeScreen.getContentWidth());
            String phone;
            // The null-to-empty result is written back, so App.phoneNumber is never null after
            // this point.
            App.phoneNumber = phone = nullToEmpty(App.phoneNumber);
            items[5].setValue(phone);
            items[5].measure();
            if (Util.selectedIndex == 1)
            {
                items[5].leftMargin = leftOffset;
                items[5].measure();
            }
            items[6] = new ListItem();
            items[6].kind = 0;
            items[6].header = true;
            items[6].focusable = true;
            items[6].setFontStyle(12);
            items[6].setIconVisible(false);
            items[6].setHeight(20);
            items[6].setLabel(null);
            items[6].setNote(null);
            items[6].initLines();
            items[6].labels[1] = Texts.get(144);
            items[6].labels[2] = Texts.get(145);
            items[6].measure();
            App.profileSlots[6] = -10;
            App.profileSlots[8] = 7;
            items[7] = new ListItem();
            // The submit row uses rowGap both as its margin and as extra height, and rowGap is 0
            // from the static initializer.
            items[7].leftMargin = rowGap;
            items[7].setFontStyle(15);
            items[7].setIconVisible(false);
            items[7].setHeight(FontRenderer.getFont().getHeight() + rowGap);
            items[7].setLabel(Texts.get(146));
            items[7].setNote(null);
            items[7].setWidth(App.activeScreen.getContentWidth());
            items[7].setValue(null);
            items[7].setButton(true);
            items[8] = new ListItem();
            items[8].setFontStyle(12);
            items[8].setIconVisible(false);
            items[8].setHeight(1);
            items[8].setLabel(" ");
            items[8].setNote(null);
            items[8].setWidth(App.activeScreen.getContentWidth());
            items[8].setValue(" ");
            items[9] = new ListItem();
            items[9].setFontStyle(12);
            items[9].setIconVisible(false);
            items[9].setHeight(1);
            items[9].setLabel(" ");
            items[9].setNote(null);
            items[9].setWidth(App.activeScreen.getContentWidth());
            items[9].setValue(" ");
            // Every row starts unselected before the items are installed.
            for (int i = 0; i < items.length; i++)
            {
                items[i].setSelected(false);
            }

            // Only the first 8 of the 10 rows are passed as the count.
            App.activeScreen.setItems(items, 8);
            App.currentMenu = App.activeScreen;
            App.focusedList = App.activeScreen;
            // Once registerForm is set, later calls take the reuse path at the top.
            App.registerForm = App.activeScreen;
            App.registerSlots = App.profileSlots;
        }

        /**
         * Shows the login form, built once and reused like the register form. Any exception during
         * the build is swallowed, leaving whatever was set up until then.
         */
        public static void showLoginForm()
        {
            try
            {
                App.loginResult = 0;
                if (App.loginForm != null)
                {
                    App.loginSlots = App.savedLoginSlots;
                    String phoneText = " ";
                    // A non-empty number gets a trailing space, and another space is added when it
                    // is written. So "123" is shown as "123" followed by two spaces.
                    if (App.phoneNumber.length() > 0)
                    {
                        phoneText = (new StringBuffer()).append(App.phoneNumber).append(" ").toString();
                    }
                    App.loginForm.selectIndex(App.loginSlots[0]);
                    App.loginForm.setFocusedText((new StringBuffer()).append(phoneText).append(" ").toString());
                    App.maskBuffer.setLength(0);
                    // The mask is rebuilt from the current password length.
                    for (int k = 0; k < App.password.length(); k++)
                    {
                        App.maskBuffer.append(Texts.get(130));
                    }

                    App.loginForm.selectIndex(App.loginSlots[1]);
                    App.loginForm.setFocusedText((new StringBuffer()).append(App.maskBuffer.toString()).append(" ").toString());
                    App.loginForm.selectIndex(0);
                    App.currentMenu = App.activeScreen = App.loginForm;
                    App.focusedList = App.activeScreen;
                    return;
                }
                // Remember defaults to on, value 1, until the user has set it.
                if (!App.rememberSet)
                {
                    App.rememberChoice = 1;
                }
                if (App.activeScreen == null)
                {
                    App.activeScreen = new ListView();
                }
                if (Util.scrollPosition == 2)
                {
                    App.activeScreen.compact = true;
                    App.activeScreen.setTouchMode(true);
                    App.activeScreen.touchEnabled = true;
                    App.activeScreen.setStyle(Forms.formStyle);
                }
                App.activeScreen.formMode = true;
                App.activeScreen.autoScroll = false;
                App.activeScreen.setBordered(false);
                App.activeScreen.setTitle("");
                App.activeScreen.setColumns(1);
                App.activeScreen.setScrollbar(false);
                App.activeScreen.setPosition(0, App.headerBar.getHeight() + App.activeScreen.getHeaderHeight());
                App.activeScreen.setWidth(App.screenWidth);
                App.activeScreen.setHeight(App.screenHeight - App.headerBar.getHeight() - App.activeScreen.getHeaderHeight() - App.bottomBar.getHeight());
                ListItem items[] = new ListItem[10];
                items[0] = new ListItem();
                items[0].header = true;
                items[0].focusable = true;
                items[0].setFontStyle(12);
                items[0].setIconVisible(false);
                items[0].setHeight(20);
                items[0].setLabel(null);
                items[0].setNote(null);
                items[0].initLines();
                items[0].labels[0] = Texts.get(147);
                items[0].labels[1] = Texts.get(148);
                items[0].labels[2] = Texts.get(149);
                items[0].measure();
                // Login slot map: [0] phone is row 1, [1] password row 2, [2] remember row 3, [3]
                // submit row 4, [5] verify link row 5. Index 4 is not written here.
                App.loginSlots[0] = 1;
                items[1] = new ListItem();
                items[1].setFontStyle(15);
                items[1].setIconVisible(false);
                items[1].setHeight(1);
                items[1].setLabel(Texts.get(143));
                items[1].setNote(null);
                items[1].initLines();
                items[1].setWidth(App.activeScreen.getContentWidth());
                String phone;
                App.phoneNumber = phone = nullToEmpty(App.phoneNumber);
                items[1].setValue(phone);
                items[1].measure();
                if (Util.selectedIndex == 1)
                {
                    items[1].leftMargin = leftOffset;
                    items[1].measure();
                }
                App.loginSlots[1] = 2;
                items[2] = new ListItem();
                items[2].setFontStyle(15);
                items[2].setIconVisible(false);
                items[2].setHeight(1);
                App.maskBuffer.setLength(0);
                for (int k = 0; k < App.password.length(); k++)
                {
                    App.maskBuffer.append(Texts.get(130));
                }

                items[2].setLabel(Texts.get(150));
                items[2].setNote(null);
                items[2].setWidth(App.activeScreen.getContentWidth());
                items[2].setValue((new StringBuffer()).append(App.maskBuffer.toString()).append(" ").toString());
                items[2].measure();
                if (Util.selectedIndex == 1)
                {
                    items[2].leftMargin = leftOffset;
                    items[2].measure();
                }
                // The password row's height is reused for the remember checkbox when selectedIndex
                // is not 1.
                int passwordHeight = items[2].getHeight();
                App.loginSlots[2] = 3;
                items[3] = new ListItem();
                if (Util.selectedIndex == 1)
                {
                    items[3].offsetY = 10 + indent;
                }
                items[3].checkbox = true;
                items[3].setFontStyle(12);
                items[3].setIconVisible(false);
                items[3].setHeight(1);
                items[3].setLabel(Texts.get(151));
                items[3].setNote(null);
                items[3].setWidth(App.activeScreen.getContentWidth());
                items[3].setToggle(true);
                items[3].setToggleImage(App.autoEnterImage, 1);
                items[3].setToggleValue(App.rememberChoice);
                items[3].setToggleEnabled(true);
                if (Util.selectedIndex == 1)
                {
                    items[3].measure();
                } else
                {
                    items[3].setHeight(passwordHeight);
                }
                App.loginSlots[3] = 4;
                items[4] = new ListItem();
                // The button gap starts at 20. With selectedIndex 1 it is 30, or 10 on platform 5,
                // and the row is offset by 100 or 50 plus indent. Any scrollPosition other than 2
                // then forces the gap to 1, overriding those values.
                int gap = 20;
                int platform = Util.platformId();
                if (Util.selectedIndex == 1)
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
                if (Util.scrollPosition != 2)
                {
                    gap = 1;
                }
                items[4].setFontStyle(12);
                items[4].setIconVisible(false);
                items[4].setHeight(FontRenderer.getFont().getHeight() + gap);
                items[4].setLabel(Texts.get(152));
                items[4].setNote(null);
                items[4].setWidth(App.activeScreen.getContentWidth());
                items[4].setValue(null);
                items[4].setButton(true);
                if (Util.selectedIndex == 1)
                {
                    items[4].measure();
                }
                App.loginSlots[5] = 5;
                items[5] = new ListItem();
                items[5].footer = true;
                items[5].offsetY = 0;
                items[5].setFontStyle(15);
                items[5].setIconVisible(false);
                items[5].setHeight(FontRenderer.getFont().getHeight());
                items[5].setLabel(Texts.get(490));
                items[5].setNote(null);
                items[5].setWidth(App.activeScreen.getContentWidth());
                items[5].setValue(null);
                items[5].setButton(true);
                items[5].measure();
                items[6] = new ListItem();
                items[6].setFontStyle(12);
                items[6].setIconVisible(false);
                items[6].setHeight(1);
                items[6].setLabel(" ");
                items[6].setNote(null);
                items[6].setWidth(App.activeScreen.getContentWidth());
                items[6].setValue(" ");
                items[7] = new ListItem();
                items[7].setFontStyle(12);
                items[7].setWrap(false);
                items[7].setBold(true);
                items[7].setWidth(App.activeScreen.getContentWidth());
                items[7].setValue(" ");
                items[7].focusable = true;
                items[8] = new ListItem();
                items[8].setFontStyle(12);
                items[8].setIconVisible(false);
                items[8].setHeight(FontRenderer.getFont().getHeight());
                items[8].setLabel(" ");
                items[8].setNote(null);
                items[8].setWidth(App.activeScreen.getContentWidth());
                items[8].setValue(null);
                items[8].setButton(true);
                items[9] = new ListItem();
                items[9].setFontStyle(12);
                items[9].setIconVisible(false);
                items[9].setHeight(FontRenderer.getFont().getHeight());
                items[9].setLabel(" ");
                items[9].setNote(null);
                items[9].setWidth(App.activeScreen.getContentWidth());
                items[9].setValue(null);
                items[9].setButton(true);
                for (int k = 0; k < items.length; k++)
                {
                    items[k].setSelected(false);
                }

                // Only 6 of the 10 rows are passed as the count.
                App.activeScreen.setItems(items, 6);
                App.currentMenu = App.activeScreen;
                App.focusedList = App.activeScreen;
                App.loginForm = App.activeScreen;
                // The same array is kept as savedLoginSlots, so later writes to loginSlots also
                // show up in the saved copy.
                App.savedLoginSlots = App.loginSlots;
                if (Util.scrollPosition == 2)
                {
                    App.loginForm.movePrevious();
                }
                return;
            }
            catch (Exception exception) { return; }
        }

        /**
         * Builds one invite row per entry in Store.invites. Field [1] is the user id and field [2]
         * the shown value. Rows are tall enough for the accept and decline button image plus 8 px.
         * An empty store gives an empty list.
         */
        public static void buildInviteList()
        {
            App.inviteList = new ListView();
            App.inviteList.subtitle = "";
            App.inviteList.showHeader = true;
            App.inviteList.wrapText = true;
            App.inviteList.setWidth(App.screenWidth);
            App.inviteList.setScrollable(true);
            ListItem items[] = new ListItem[Store.invites.size()];
            String panelTitle = Texts.get(159);
            for (int i = 0; i < items.length; i++)
            {
                Util.splitFields((String)Store.invites.elementAt(i), App.rowFields);
                ListItem item = new ListItem();
                items[i] = item;
                item.setSeparator(false);
                item.leftAligned = true;
                item.dimmed = true;
                item.underlined = true;
                item.highlighted = true;
                item.setFontStyle(9);
                item.iconType = 22;
                item.setUserId(App.rowFields[1]);
                item.setBold(true);
                item.setWrap(false);
                item.setWidth(App.inviteList.getContentWidth());
                item.setRowHeight(App.inviteButtons.getHeight() + 8);
                item.setAcceptVisible(true);
                item.setDeclineVisible(true);
                item.setButtonsVisible(true);
                item.setButtonImage(App.inviteButtons);
                item.setValue(App.rowFields[2]);
                item.setLabel(" ");
                item.inviteRow = true;
                item.measure();
            }

            App.inviteList.setScrollbar(true);
            App.inviteList.setItems(items, items.length);
            App.inviteList.setTitle(panelTitle);
            App.inviteList.setPosition(0, App.headerBar.getHeight() + App.inviteList.getHeaderHeight());
            App.inviteList.setSize(App.screenWidth, App.viewHeight - App.headerBar.getHeight() - App.inviteList.getHeaderHeight() - App.bottomBar.getHeight());
        }

        /**
         * Handles the verification form. The phone command opens a numeric input for
         * App.phoneNumber. The verify command checks the number and sends it for verification.
         */
        public static void handleVerifyCommand()
        {
            if (App.verifyForm == null)
            {
                return;
            }
            int command = App.verifyForm.getSelectedId();
            if (command == Forms.phoneCommand)
            {
                InputDialog dialog = new InputDialog(App.appStart);
                dialog.numbersOnly = true;
                dialog.setTitle(Texts.get(154));
                dialog.setText(App.phoneNumber);
                dialog.setType(3);
                dialog.setPredictive(false);
                dialog.show();
                return;
            }
            if (command == Forms.verifyCommand)
            {
                boolean valid = true;
                // Fewer than 5 characters shows text 163 and nothing is sent.
                if (App.phoneNumber.length() < 5)
                {
                    valid = false;
                }
                if (!valid)
                {
                    // The popup timer is reset and the popup marked visible before showPopup,
                    // which replaces the TextPanel created here with its own.
                    App.popupTimer = 0;
                    App.popupVisible = true;
                    App.popup = new TextPanel(true);
                    showPopup(Texts.get(163));
                    App.refresh();
                    return;
                }
                boolean rejected = false;
                String message = null;
                String number = App.phoneNumber;
                boolean longEnough = false;
                if (number == null)
                {
                    number = "";
                }
                if (number.length() >= 10)
                {
                    longEnough = true;
                }
                // A number of 5 to 9 characters passes the first check but is replaced by "nen"
                // here and rejected with text 484. A number of 10 or more characters is sent as
                // entered.
                String code = longEnough ? number : "nen";
                if (code == null)
                {
                    rejected = true;
                    message = Texts.get(163);
                } else
                if (code.equals("sc"))
                {
                    rejected = true;
                    message = Texts.get(483);
                } else
                if (code.equals("nen"))
                {
                    rejected = true;
                    message = Texts.get(484);
                }
                if (rejected)
                {
                    App.popupTimer = 0;
                    App.popupVisible = true;
                    App.popup = new TextPanel(true);
                    showPopup(message);
                    App.refresh();
                    return;
                }
                try
                {
                    // A result of 0 from requestPermission starts the verification request. Any
                    // other result shows text 487.
                    if (App.requestPermission(false) == 0)
                    {
                        // Store.verifying is set before the send, and nextAction 4 is set before
                        // the work starts.
                        App.setStatus(Texts.get(599));
                        App.setState("idid");
                        Store.verifying = true;
                        Store.sendVerification(code);
                        App.nextAction = 4;
                        App.startWork();
                        App.refresh();
                        return;
                    }
                    App.popupTimer = 0;
                    App.popupVisible = true;
                    showPopup(Texts.get(487));
                    return;
                }
                catch (SecurityException securityException)
                {
                    App.popupTimer = 0;
                    App.popupVisible = true;
                    showPopup(Texts.get(475));
                    return;
                }
                catch (Exception exception)
                {
                    App.popupTimer = 0;
                    App.popupVisible = true;
                    showPopup(Texts.get(487));
                    return;
                }
            }
        }

        /**
         * Dispatches the current menu's selected id. On the register screen it is compared with
         * the profileSlots map, and on the login screen with the loginSlots map. If two slots held
         * the same value, the earlier branch would win.
         */
        public static void handleMenuCommand()
        {
            App.command = App.currentMenu.getSelectedId();
            if (App.screen == App.registerScreen)
            {
                // Register screen input is handled with loginMode cleared, and login screen input
                // with it set.
                App.loginMode = false;
                if (App.command == App.profileSlots[3])
                {
                    ChoiceScreen choice = new ChoiceScreen(App.appStart, 5);
                    choice.show();
                } else
                if (App.command == App.profileSlots[9])
                {
                    App.currentMenu = App.activeScreen;
                    InputDialog dialog = new InputDialog(App.appStart);
                    dialog.setTitle(Texts.get(557));
                    dialog.setType(12);
                    dialog.setPredictive(false);
                    if (App.bestScore.length() > 0)
                    {
                        dialog.setText(App.bestScore);
                    } else
                    {
                        dialog.setText("");
                    }
                    dialog.show();
                } else
                if (App.command == App.profileSlots[0])
                {
                    App.currentMenu = App.activeScreen;
                    InputDialog dialog = new InputDialog(App.appStart);
                    dialog.setText(App.firstName);
                    dialog.show();
                } else
                if (App.command == App.profileSlots[6])
                {
                    App.currentMenu = App.activeScreen;
                    InputDialog dialog = new InputDialog(App.appStart);
                    dialog.setTitle(Texts.get(69));
                    dialog.setType(1);
                    dialog.setPredictive(false);
                    // On screen 46 the password dialog always opens empty.
                    if (App.screenId != 46 && App.password.length() > 0)
                    {
                        dialog.setText(App.password.toString());
                    } else
                    {
                        dialog.setText("");
                    }
                    dialog.show();
                } else
                if (App.command == App.profileSlots[7])
                {
                    App.currentMenu = App.activeScreen;
                    // Starting a new confirmation clears the confirmed flag before the dialog
                    // opens.
                    App.passwordConfirmed = false;
                    InputDialog dialog = new InputDialog(App.appStart);
                    dialog.setTitle(Texts.get(161));
                    dialog.setType(2);
                    dialog.setPredictive(false);
                    dialog.setText("");
                    dialog.show();
                } else
                if (App.command == App.profileSlots[5])
                {
                    App.currentMenu = App.activeScreen;
                    InputDialog dialog = new InputDialog(App.appStart);
                    dialog.numbersOnly = true;
                    dialog.setTitle(Texts.get(154));
                    dialog.setText(App.phoneNumber);
                    dialog.setType(3);
                    dialog.setPredictive(false);
                    dialog.show();
                } else
                if (App.command == App.profileSlots[4])
                {
                    App.currentMenu = App.activeScreen;
                    InputDialog dialog = new InputDialog(App.appStart);
                    dialog.setTitle(Texts.get(162));
                    dialog.setType(7);
                    if (App.birthInfo != null)
                    {
                        dialog.setDate(App.birthInfo.getParts());
                    }
                    dialog.setPredictive(false);
                    dialog.show();
                } else
                if (App.command == App.profileSlots[1])
                {
                    App.currentMenu = App.activeScreen;
                    InputDialog dialog = new InputDialog(App.appStart);
                    if (App.screenId == 46)
                    {
                        dialog.plainText = true;
                    }
                    dialog.setTitle(Texts.get(95));
                    dialog.setType(5);
                    dialog.setText(App.homeTown);
                    dialog.show();
                } else
                if (App.command == App.profileSlots[2])
                {
                    App.currentMenu = App.activeScreen;
                    InputDialog dialog = new InputDialog(App.appStart);
                    if (App.screenId == 46)
                    {
                        dialog.plainText = true;
                    }
                    dialog.setTitle(Texts.get(96));
                    dialog.setType(6);
                    dialog.setText(App.cityName);
                    dialog.show();
                } else
                if (App.command == App.profileSlots[8] && App.pendingAction == 0)
                {
                    App.pendingAction = 10;
                    App.submit();
                }
            } else
            if (App.screen == App.loginScreen)
            {
                App.loginMode = true;
                if (App.command == App.loginSlots[0])
                {
                    App.currentMenu = App.activeScreen;
                    InputDialog dialog = new InputDialog(App.appStart);
                    dialog.numbersOnly = true;
                    dialog.setTitle(Texts.get(154));
                    dialog.setText(App.phoneNumber);
                    dialog.setType(3);
                    dialog.setPredictive(false);
                    dialog.show();
                } else
                if (App.command == App.loginSlots[1])
                {
                    App.currentMenu = App.activeScreen;
                    InputDialog dialog = new InputDialog(App.appStart);
                    dialog.setTitle(Texts.get(69));
                    dialog.setType(1);
                    dialog.setPredictive(false);
                    if (App.password.length() > 0)
                    {
                        dialog.setText(App.password.toString());
                    } else
                    {
                        dialog.setText("");
                    }
                    dialog.show();
                } else
                if (App.command == App.loginSlots[2])
                {
                    App.focusedList.toggle();
                    // The toggle is flipped first and its new value is then stored as the remember
                    // choice.
                    App.rememberChoice = (byte)App.focusedList.getToggleValue();
                } else
                if (App.command == App.loginSlots[3])
                {
                    if (App.pendingAction == 0)
                    {
                        App.pendingAction = 11;
                        App.submit();
                    }
                } else
                if (App.command == App.loginSlots[5])
                {
                    // Verification is prepared and the screen switches to 69.
                    Forms.prepareVerification();
                    App.screenId = 69;
                    App.refresh();
                } else
                if (App.command == -7)
                {
                    App.popupTimer = 0;
                    App.popupVisible = true;
                    App.popup = new TextPanel(true);
                    App.popup.setText(" ");
                    App.popup.setBackground(255);
                    App.popup.setForeground(0xffffff);
                    App.popup.setBorder(true);
                    App.popup.setScrollable(true);
                    // On a 240 by 320 screen, this places the popup at x 10 and y 80 with a size
                    // of 220 by 160.
                    App.popup.setPosition(App.screenWidth / 24, App.screenHeight / 4);
                    App.popup.setSize(App.screenWidth - App.screenWidth / 12, App.screenHeight / 2);
                }
            } else
            if (App.screen == App.mainScreen)
            {
                // Commands 0, 1 and 2 open full-height text panels as screens 4, 5 and 6.
                if (App.command == 0)
                {
                    App.screenId = 4;
                    App.userIdFlag.enabled = false;
                    String text = " ";
                    App.infoPanel = new TextPanel(true);
                    App.infoPanel.fullScreen = true;
                    App.infoPanel.selectable = true;
                    App.infoPanel.setText(text);
                    App.infoPanel.setScrollable(true);
                    App.infoPanel.setPosition(0, App.headerBar.getHeight());
                    App.infoPanel.setSize(App.screenWidth, App.screenHeight - App.headerBar.getHeight() - App.bottomBar.getHeight());
                    return;
                }
                if (App.command == 1)
                {
                    App.screenId = 5;
                    App.userIdFlag.enabled = false;
                    App.infoPanel = new TextPanel(true);
                    App.infoPanel.setText(" ");
                    App.infoPanel.setScrollable(true);
                    App.infoPanel.setPosition(0, App.headerBar.getHeight());
                    App.infoPanel.setSize(App.screenWidth, App.screenHeight - App.headerBar.getHeight() - App.bottomBar.getHeight());
                    return;
                }
                if (App.command == 2)
                {
                    App.screenId = 6;
                    App.userIdFlag.enabled = false;
                    App.infoPanel = new TextPanel(true);
                    App.infoPanel.setText(" ");
                    App.infoPanel.setScrollable(true);
                    App.infoPanel.setPosition(0, App.headerBar.getHeight());
                    App.infoPanel.setSize(App.screenWidth, App.screenHeight - App.headerBar.getHeight() - App.bottomBar.getHeight());
                }
            }
        }

        /**
         * Returns the pixel width of the widest text. A null array gives 0, and null entries count
         * as width 0.
         */
        private static int maxTextWidth(String texts[], FontRenderer font)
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
                    width = font.stringWidth(texts[i]);
                }
                if (width > widest)
                {
                    widest = width;
                }
            }

            return widest;
        }

        /**
         * Rebuilds the main popup menu and sets the shared menu positions for every submenu
         * builder. Call this before the other build*Menu methods, because they read the X and Y
         * values set here.
         */
        public static void buildMainMenu()
        {
            // Clearing the menu first means the menu is rebuilt on every call.
            App.mainMenu = null;
            if (App.mainMenu == null)
            {
                int index = 0;
                boolean extraItem = false;
                int platform = Util.platformId();
                int count;
                // Nine items by default, ten on platforms 2 and 9 where the platform item is
                // added, and one fewer without Capability.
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
                // Item order: profile, contacts, search, inbox, optional item when Capability is
                // available, platform item on platforms 2 and 9, then settings, help, about and
                // one last entry. The *Item fields record each position.
                items[0] = Texts.get(165);
                App.profileItem = 0;
                index++;
                items[1] = Texts.get(166);
                App.contactsItem = 1;
                index++;
                items[2] = Texts.get(167);
                App.searchItem = 2;
                index++;
                StringBuffer buffer = new StringBuffer(String.valueOf(Texts.get(168)));
                labelSuffix = String.valueOf(App.unreadCount);
                String suffix = "";
                if (labelSuffix.length() > 0)
                {
                    // A non-empty suffix is shown after the inbox label in brackets, followed by
                    // the marker text as it stands.
                    suffix = (new StringBuffer()).append(" (").append(labelSuffix).append(" ").append("~\ufffc").append(")").toString();
                }
                items[3] = buffer.append(suffix).toString();
                App.inboxItem = 3;
                index++;
                // App.optionalItem is assigned only here, so without Capability it keeps its
                // previous value.
                if (Capability.isAvailable())
                {
                    items[4] = Texts.get(169);
                    App.optionalItem = 4;
                    index++;
                }
                if (platform == 2)
                {
                    items[index] = Texts.get(580);
                    App.platformItem = index;
                    index++;
                } else
                if (platform == 9)
                {
                    items[index] = Texts.get(580);
                    App.platformItem = index;
                    index++;
                } else
                {
                    App.platformItem = -1;
                }
                items[index] = Texts.get(170);
                App.settingsItem = index;
                index++;
                items[index] = Texts.get(171);
                App.helpItem = index;
                index++;
                items[index] = Texts.get(172);
                App.aboutItem = index;
                index++;
                items[index] = Texts.get(173);
                // The menu width is its padding plus the widest label.
                App.mainMenuWidth = App.mainMenuPadding + maxTextWidth(items, App.textRenderer);
                // Submenus open to the right of the main menu. Screens 132 px wide or less put
                // them at x 8. Screens under 240 px pull them 32 px left, so a width of 100 gives
                // x 68.
                App.optionsMenuX = 0 + App.mainMenuWidth;
                if (App.screenWidth2 <= 132)
                {
                    App.optionsMenuX = 8;
                } else
                if (App.screenWidth2 < 240)
                {
                    App.optionsMenuX -= 32;
                }
                App.sortMenuX = App.optionsMenuX;
                App.statusMenuX = App.optionsMenuX;
                App.priceMenuX = App.optionsMenuX;
                App.toolsMenuX = App.optionsMenuX;
                App.confirmMenuX = App.optionsMenuX;
                // On platform 5 the landscape flag follows whether the view is wider than it is
                // tall.
                if (Util.platformId() == 5)
                {
                    if (App.screenWidth2 > App.viewHeight)
                    {
                        Util.setLandscape(true);
                        Util.setRotation(0);
                    } else
                    {
                        Util.setLandscape(false);
                    }
                }
                // Row height is the font height. On touch screens half the touch padding is added,
                // and with selectedIndex 1 the row is 1.5 times the font height, so 16 becomes 24.
                // Every build*Menu method repeats this rule and must stay in step.
                int rowHeight = App.textRenderer.getHeight();
                if (Util.isTouch())
                {
                    rowHeight += Util.touchPadding() / 2;
                } else
                if (Util.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                int available = App.viewHeight - App.headerBar.getHeight() - App.bottomBar.getHeight();
                App.mainMenuHeight = 0 + App.menuPadding + rowHeight * items.length;
                boolean shrink = false;
                int adjust = 0;
                // If the menu does not fit, rows shrink to the available height divided by the
                // item count. For example, 200 px for 9 items gives 22 px rows, and the menu
                // height becomes exactly the available height.
                if (App.mainMenuHeight > available)
                {
                    shrink = true;
                    int fitted = available / items.length;
                    adjust = -1;
                    rowHeight = fitted;
                    App.mainMenuHeight = available;
                }
                App.maxMenuX = App.mainMenuWidth;
                // The menu's bottom edge sits on the bottom bar.
                App.mainMenuY = App.viewHeight - App.mainMenuHeight - App.bottomBar.getHeight();
                // Each submenu starts a set number of rows below the main menu top: options 1,
                // sort 2, price 2, status 4 and tools 0.
                App.optionsMenuY = App.mainMenuY + rowHeight;
                App.sortMenuY = App.optionsMenuY + rowHeight;
                App.statusMenuY = App.mainMenuY + rowHeight + rowHeight + rowHeight + rowHeight;
                App.priceMenuY = App.mainMenuY + rowHeight + rowHeight;
                App.toolsMenuY = App.mainMenuY;
                // The confirm menu starts from the sort menu's row, one row higher without
                // Capability, then 3 rows down, or 4 when not paused. A view of 208 px or more
                // without the extra item goes back to 3. The last assignment wins.
                int base = App.sortMenuY;
                if (!Capability.isAvailable())
                {
                    base -= rowHeight;
                }
                App.confirmMenuY = base + rowHeight + rowHeight + rowHeight;
                if (!Util.isPaused)
                {
                    App.confirmMenuY = base + rowHeight + rowHeight + rowHeight + rowHeight;
                }
                if (App.viewHeight >= 208 && !extraItem)
                {
                    App.confirmMenuY = base + rowHeight + rowHeight + rowHeight;
                }
                App.mainMenu = new PopupMenu();
                App.mainMenu.setScrollable(true);
                if (shrink)
                {
                    App.mainMenu.setRowAdjust(adjust);
                }
                App.mainMenu.setItems(items);
                // defaultSelection is shared by every PopupMenu, and each builder sets it to 1
                // again.
                PopupMenu.defaultSelection = 1;
                App.mainMenu.commandKey = 7;
                App.mainMenu.leftSoftKey = -4;
                App.mainMenu.rightSoftKey = -5;
                // These shortcut fields hold item positions, so they have to follow the item order
                // built above.
                App.mainMenu.firstIndex = App.contactsItem;
                App.mainMenu.secondIndex = App.searchItem;
                App.mainMenu.thirdIndex = App.optionalItem;
                App.mainMenu.fourthIndex = App.inboxItem;
                App.mainMenu.fifthIndex = App.profileItem;
                App.mainMenu.sixthIndex = App.settingsItem;
                App.mainMenu.setPosition(0, App.mainMenuY);
                App.mainMenu.setSize(App.mainMenuWidth, App.mainMenuHeight);
            }
        }

        /**
         * Builds the options menu once. There are three items when Util.hasExtraOption is true and
         * two otherwise, and only the two-item menu gets icons.
         */
        public static void buildOptionsMenu()
        {
            if (App.optionsMenu == null)
            {
                String items[];
                if (Util.hasExtraOption())
                {
                    items = new String[3];
                    items[0] = Texts.get(174);
                    items[1] = Texts.get(175);
                    items[2] = Texts.get(176);
                } else
                {
                    items = new String[2];
                    items[0] = Texts.get(175);
                    items[1] = Texts.get(176);
                }
                App.optionsWidth = App.optionsPadding + maxTextWidth(items, App.textRenderer);
                int rowHeight = App.textRenderer.getHeight();
                if (Util.isTouch())
                {
                    rowHeight += Util.touchPadding() / 2;
                } else
                if (Util.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                App.optionsHeight = App.menuPadding + rowHeight * items.length;
                int menuX = App.optionsMenuX;
                int menuY = App.optionsMenuY;
                // Layout mode 5 moves the menu up half a row and aligns it to the right screen
                // edge, but no further right than the main menu width.
                if (Util.layoutMode == 5)
                {
                    menuY -= rowHeight / 2;
                    menuX = App.screenWidth - App.optionsWidth;
                    if (menuX > App.maxMenuX)
                    {
                        menuX = App.maxMenuX;
                    }
                }
                App.optionsMenu = new PopupMenu();
                if (!Util.hasExtraOption())
                {
                    App.optionsMenu.setFirstIcon(-1);
                    App.optionsMenu.setSecondIcon(0);
                    App.optionsMenu.setThirdIcon(1);
                }
                App.optionsMenu.setItems(items);
                PopupMenu.defaultSelection = 1;
                App.optionsMenu.commandKey = 5;
                App.optionsMenu.leftSoftKey = -2;
                App.optionsMenu.rightSoftKey = -5;
                // Platform 5 starts again from the shared X and shifts left by any overflow, so
                // the menu plus 1 px fits within screenWidth2. For example, x 150 with width 100
                // on a 240 px screen overflows by 11 and moves to x 139.
                if (Util.platformId() == 5)
                {
                    menuX = App.optionsMenuX;
                    int width = App.optionsWidth + 1;
                    int overflow = App.screenWidth2 - (menuX + width);
                    if (overflow < 0)
                    {
                        menuX += overflow;
                    }
                }
                App.optionsMenu.setPosition(menuX, menuY);
                App.optionsMenu.setSize(App.optionsWidth, App.optionsHeight);
                if (Util.iconMenus)
                {
                    App.optionsMenu.iconColumnA = 0;
                    App.optionsMenu.iconColumnB = 1;
                    App.optionsMenu.iconColumnC = 2;
                }
            }
        }

        /**
         * Builds the three-item sort menu once, with the same sizing and placement rules as the
         * options menu.
         */
        public static void buildSortMenu()
        {
            if (App.sortMenu == null)
            {
                String items[] = new String[3];
                items[0] = Texts.get(177);
                items[1] = Texts.get(178);
                items[2] = Texts.get(754);
                App.sortWidth = App.sortPadding + maxTextWidth(items, App.textRenderer);
                int rowHeight = App.textRenderer.getHeight();
                if (Util.isTouch())
                {
                    rowHeight += Util.touchPadding() / 2;
                } else
                if (Util.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                App.sortHeight = App.menuPadding + rowHeight * items.length;
                int menuX = App.sortMenuX;
                int menuY = App.sortMenuY;
                if (Util.layoutMode == 5)
                {
                    menuY -= rowHeight / 2;
                    menuX = App.screenWidth - App.sortWidth;
                    if (menuX > App.maxMenuX)
                    {
                        menuX = App.maxMenuX;
                    }
                }
                App.sortMenu = new PopupMenu();
                App.sortMenu.setItems(items);
                PopupMenu.defaultSelection = 1;
                App.sortMenu.commandKey = 5;
                App.sortMenu.leftSoftKey = -2;
                App.sortMenu.rightSoftKey = -5;
                if (Util.platformId() == 5)
                {
                    menuX = App.sortMenuX;
                    int width = App.sortWidth + 1;
                    int overflow = App.screenWidth2 - (menuX + width);
                    if (overflow < 0)
                    {
                        menuX += overflow;
                    }
                }
                App.sortMenu.setPosition(menuX, menuY);
                App.sortMenu.setSize(App.sortWidth, App.sortHeight);
                if (Util.iconMenus)
                {
                    App.sortMenu.iconColumnA = 0;
                    App.sortMenu.iconColumnB = 1;
                }
            }
        }

        /**
         * Builds the status menu once from App.statusNames. It has five entries when protocolLevel
         * is 18 or more and four otherwise, so statusNames must hold at least that many.
         */
        public static void buildStatusMenu()
        {
            if (App.statusMenu == null)
            {
                int count;
                if (App.protocolLevel >= 18)
                {
                    count = 5;
                } else
                {
                    count = 4;
                }
                String items[] = new String[count];
                for (int i = 0; i < items.length; i++)
                {
                    items[i] = App.statusNames[i];
                }

                App.statusWidth = App.statusPadding + maxTextWidth(items, App.textRenderer);
                int rowHeight = App.textRenderer.getHeight();
                if (Util.isTouch())
                {
                    rowHeight += Util.touchPadding() / 2;
                } else
                if (Util.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                App.statusHeight = App.menuPadding + rowHeight * items.length;
                int menuX = App.statusMenuX;
                int menuY = App.statusMenuY;
                if (Util.layoutMode == 5)
                {
                    menuY -= rowHeight / 2;
                    menuX = App.screenWidth - App.statusWidth;
                    if (menuX > App.maxMenuX)
                    {
                        menuX = App.maxMenuX;
                    }
                }
                App.statusMenu = new PopupMenu();
                App.statusMenu.setItems(items);
                PopupMenu.defaultSelection = 1;
                App.statusMenu.commandKey = 5;
                App.statusMenu.leftSoftKey = -2;
                App.statusMenu.rightSoftKey = -5;
                if (Util.platformId() == 5)
                {
                    menuX = App.statusMenuX;
                    int width = App.statusWidth + 1;
                    int overflow = App.screenWidth2 - (menuX + width);
                    if (overflow < 0)
                    {
                        menuX += overflow;
                    }
                }
                App.statusMenu.setPosition(menuX, menuY);
                App.statusMenu.setSize(App.statusWidth, App.statusHeight);
            }
        }

        /**
         * Builds the price menu once. Each price line joins the amount, the marker, the count and
         * the texts around them. The third option is present only when Util.hasThirdPrice is true,
         * and the last item is always the closing entry.
         */
        public static void buildPriceMenu()
        {
            if (App.priceMenu == null)
            {
                String items[];
                if (Util.hasThirdPrice())
                {
                    items = new String[4];
                } else
                {
                    items = new String[3];
                }
                items[0] = (new StringBuffer()).append(Texts.get(179)).append(App.firstAmount).append(" ").append("~\ufffc").append(Texts.get(180)).append(App.firstCount).append(Texts.get(181)).toString();
                items[1] = (new StringBuffer()).append(Texts.get(179)).append(App.secondAmount).append(" ").append("~\ufffc").append(Texts.get(180)).append(App.secondCount).append(Texts.get(181)).toString();
                if (Util.hasThirdPrice())
                {
                    items[2] = Texts.get(182);
                }
                items[items.length - 1] = (new StringBuffer()).append(Texts.get(183)).append("~\ufffc").toString();
                App.priceWidth = App.pricePadding + maxTextWidth(items, App.textRenderer);
                int rowHeight = App.textRenderer.getHeight();
                if (Util.isTouch())
                {
                    rowHeight += Util.touchPadding() / 2;
                } else
                if (Util.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                // This is one row more than the item count; it is the only menu here that also
                // sets a title.
                App.priceHeight = App.menuPadding + rowHeight + rowHeight * items.length;
                int menuX = App.priceMenuX;
                int menuY = App.priceMenuY;
                if (Util.layoutMode == 5)
                {
                    menuY -= rowHeight / 2;
                    menuX = App.screenWidth - App.priceWidth;
                    if (menuX > App.maxMenuX)
                    {
                        menuX = App.maxMenuX;
                    }
                }
                App.priceMenu = new PopupMenu();
                App.priceMenu.setScrollable(true);
                App.priceMenu.setTitle(Texts.get(709));
                App.priceMenu.setItems(items);
                PopupMenu.defaultSelection = 1;
                App.priceMenu.commandKey = 5;
                App.priceMenu.leftSoftKey = -2;
                App.priceMenu.rightSoftKey = -5;
                // Here the overflow correction runs for every layout mode except 5, instead of
                // only on platform 5.
                if (Util.layoutMode != 5)
                {
                    menuX = App.priceMenuX;
                    int width = App.priceWidth + 1;
                    int overflow = App.screenWidth2 - (menuX + width);
                    if (overflow < 0)
                    {
                        menuX += overflow;
                    }
                }
                App.priceMenu.setPosition(menuX, menuY);
                App.priceMenu.setSize(App.priceWidth, App.priceHeight);
            }
        }

        /**
         * Rebuilds the four-item tools menu on every call.
         */
        public static void buildToolsMenu()
        {
            App.toolsMenu = null;
            if (App.toolsMenu == null)
            {
                String items[] = new String[4];
                items[0] = Texts.get(187);
                items[1] = Texts.get(188);
                items[2] = Texts.get(189);
                items[3] = Texts.get(190);
                App.toolsWidth = App.toolsPadding + maxTextWidth(items, App.textRenderer);
                int rowHeight = App.textRenderer.getHeight();
                if (Util.isTouch())
                {
                    rowHeight += Util.touchPadding() / 2;
                } else
                if (Util.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                App.toolsHeight = App.menuPadding + rowHeight * items.length;
                int menuY = App.toolsMenuY;
                int menuX = App.toolsMenuX;
                if (Util.layoutMode == 5)
                {
                    // Unlike the other submenus, layout mode 5 moves this menu down half a row.
                    menuY += rowHeight / 2;
                    menuX = App.screenWidth - App.toolsWidth;
                    if (menuX > App.maxMenuX)
                    {
                        menuX = App.maxMenuX;
                    }
                }
                App.toolsMenu = new PopupMenu();
                App.toolsMenu.setItems(items);
                PopupMenu.defaultSelection = 1;
                App.toolsMenu.commandKey = 5;
                App.toolsMenu.leftSoftKey = -2;
                App.toolsMenu.rightSoftKey = -5;
                if (Util.platformId() == 5)
                {
                    // On platform 5 the corrected X is written back to App.toolsMenuX, starting
                    // again from optionsMenuX each time.
                    App.toolsMenuX = App.optionsMenuX;
                    int width = App.toolsWidth + 1;
                    int overflow = App.screenWidth2 - (App.toolsMenuX + width);
                    if (overflow < 0)
                    {
                        App.toolsMenuX += overflow;
                    }
                    menuX = App.toolsMenuX;
                }
                App.toolsMenu.setPosition(menuX, menuY);
                App.toolsMenu.setSize(App.toolsWidth, App.toolsHeight);
            }
        }

        /**
         * Rebuilds the two-item confirm menu on every call, placed at the Y worked out in
         * buildMainMenu.
         */
        public static void buildConfirmMenu()
        {
            App.confirmMenu = null;
            if (App.confirmMenu == null)
            {
                String items[] = new String[2];
                items[0] = Texts.get(191);
                items[1] = Texts.get(192);
                App.confirmWidth = App.confirmPadding + maxTextWidth(items, App.textRenderer);
                int rowHeight = App.textRenderer.getHeight();
                if (Util.isTouch())
                {
                    rowHeight += Util.touchPadding() / 2;
                } else
                if (Util.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                App.confirmHeight = App.menuPadding + rowHeight * items.length;
                int menuY = App.confirmMenuY;
                int menuX = App.confirmMenuX;
                if (Util.layoutMode == 5)
                {
                    menuY -= rowHeight / 2;
                    menuX = App.screenWidth - App.confirmWidth;
                    if (menuX > App.maxMenuX)
                    {
                        menuX = App.maxMenuX;
                    }
                }
                App.confirmMenu = new PopupMenu();
                App.confirmMenu.setItems(items);
                PopupMenu.defaultSelection = 1;
                App.confirmMenu.commandKey = 5;
                App.confirmMenu.leftSoftKey = -2;
                App.confirmMenu.rightSoftKey = -5;
                if (Util.platformId() == 5)
                {
                    // On platform 5 the corrected X is written back to App.confirmMenuX, as in
                    // buildToolsMenu.
                    App.confirmMenuX = App.optionsMenuX;
                    int width = App.confirmWidth + 1;
                    int overflow = App.screenWidth2 - (App.confirmMenuX + width);
                    if (overflow < 0)
                    {
                        App.confirmMenuX += overflow;
                    }
                    menuX = App.confirmMenuX;
                }
                App.confirmMenu.setPosition(menuX, menuY);
                App.confirmMenu.setSize(App.confirmWidth, App.confirmHeight);
            }
        }

        /**
         * Builds the photo menu once. On the user's own profile it has two items when the gallery
         * holds more photos than App.minRank, and one otherwise. Other profiles get one item.
         * Because the menu is cached, the choice holds until App.photoMenu is cleared.
         */
        public static void buildPhotoMenu()
        {
            if (App.photoMenu == null)
            {
                String items[];
                if (App.playerName.equals(App.getUserId()))
                {
                    if (Gallery.getCount() > App.minRank)
                    {
                        items = new String[2];
                        items[0] = Texts.get(643);
                        items[1] = Texts.get(641);
                    } else
                    {
                        items = new String[1];
                        items[0] = Texts.get(643);
                    }
                } else
                {
                    items = new String[1];
                    items[0] = Texts.get(640);
                }
                App.photoWidth = App.photoPadding + maxTextWidth(items, App.textRenderer);
                int rowHeight = App.textRenderer.getHeight();
                if (Util.isTouch())
                {
                    rowHeight += Util.touchPadding() / 2;
                } else
                if (Util.selectedIndex == 1)
                {
                    rowHeight += rowHeight / 2;
                }
                App.photoHeight = App.menuPadding + rowHeight * items.length;
                App.photoMenuX = 0;
                // The menu sits at the left edge with its bottom on the bottom bar.
                int menuY = App.photoMenuY = App.viewHeight - App.bottomBar.getHeight() - App.photoHeight;
                PopupMenu menu = new PopupMenu();
                menu.setItems(items);
                PopupMenu.defaultSelection = 1;
                menu.commandKey = 5;
                menu.leftSoftKey = -2;
                menu.rightSoftKey = -5;
                menu.setPosition(0, menuY);
                menu.setSize(App.photoWidth, App.photoHeight);
                App.photoMenu = menu;
            }
        }

        /**
         * Opens a multi-line editor for the status text, limited to 140 characters. The current
         * text is set to "" if null, or cut to 140 characters before prefilling, so the prefill
         * never exceeds the limit.
         */
        public static void editStatusMessage()
        {
            editorOpen = true;
            App.editingStatus = true;
            InputDialog dialog = new InputDialog(App.appStart);
            dialog.titleText = Texts.get(193);
            dialog.hasInput = true;
            dialog.setTitle(Texts.get(194));
            dialog.setMultiLine(true);
            dialog.maxLength = 140;
            if (App.guildName == null)
            {
                App.guildName = "";
            } else
            if (App.guildName.length() > 140)
            {
                App.guildName = App.guildName.substring(0, 140);
            }
            dialog.setType(11);
            dialog.setText(App.guildName);
            dialog.show();
        }

        /**
         * Marks the selected inbox entry as read and queues a command with its sender and text. It
         * acts only on screen 26, tab 0, with a selection whose data index is within
         * Store.pendingTokens. Any exception is swallowed.
         */
        public static void markSelectedRead()
        {
            try
            {
                if (App.screenId != 26 || App.activeTab != 0)
                {
                    return;
                }
                if (App.inbox == null)
                {
                    return;
                }
                if (!App.inbox.hasSelection())
                {
                    return;
                }
                int index = App.inbox.getSelectedId();
                // Only non-negative ids are converted to a data index. The bounds check that
                // follows rejects the rest.
                if (index >= 0)
                {
                    index = App.inbox.toDataIndex(index);
                }
                if (index < 0 || index >= Store.pendingTokens.size())
                {
                    return;
                }
                Store.pendingTokens.setElementAt("t", index);
                App.inbox.setMarked(false);
                App.refresh();
                String text = App.inbox.getSelectedText();
                String sender = App.inbox.getSelectedSender();
                Store.queueCommand(sender, text);
                return;
            }
            catch (Exception exception) { return; }
        }

        /**
         * Opens the invite list. If nothing is stored yet, it shows a wait message on screen 62
         * and requests the list with "40|" and the user id, keeping the previous screen and dialog
         * mode. Otherwise it rebuilds the list and switches to screen 60, keeping the screen and
         * mode to return to.
         */
        public static void openInvites()
        {
            App.setBusy(0);
            if (Store.invites.size() == 0)
            {
                App.savedMode = App.dialogManager.getMode();
                App.previousScreen = App.screenId;
                App.screenId = 62;
                Forms.showMessage(Texts.get(589), 0);
                App.waitType = 1;
                App.startWork();
                App.refresh();
                Store.startRequest();
                Store.send((new StringBuffer()).append("40|").append(App.getUserId()).toString());
                return;
            }
            App.inviteList = null;
            buildInviteList();
            App.inviteList.activate();
            App.returnScreen = App.screenId;
            App.screenId = 60;
            App.returnMode = App.dialogManager.getMode();
            App.refresh();
        }

        /**
         * Paints the tab bar at the given top. It leaves paintY and touchSlop set for
         * hitTestButton, and restores the font and graphics state it changed.
         */
        public static void paintBar(Graphics g, int left, int top, int width, int height)
        {
            paintY = top;
            touchSlop = 15;
            // On screen 14 with two tabs, the extra labels are dropped and tabCount is set to 1
            // for layout. It is set to 2 while the style is chosen and then back to 1 for
            // positioning.
            if (App.screenId == 14 && App.getTabCount() == 2)
            {
                App.middleTabLabel = null;
                App.rightTabLabel = null;
                App.tabCount = 1;
            }
            // deviceType 2 forces a 26 px bar and an 8 px font size. The font size is restored at
            // the end.
            if (FontRenderer.deviceType == 2)
            {
                height = 26;
            }
            int oldColor = g.getColor();
            int fontColor = App.textRenderer.getColor();
            int fontStyle = App.textRenderer.getStyle();
            int fontSize = App.textRenderer.getSize();
            if (FontRenderer.deviceType == 2)
            {
                App.textRenderer.setSize(8);
            }
            int leftColor = 0;
            int middleColor = 0;
            int rightColor = 0;
            int offsetX = 0;
            // The active tab's label is drawn in colour 0 and the others in Style.inactiveColor.
            // offsetX is where the highlight sprite starts. On a 240 px screen with two tabs, tab
            // 1 starts at 60 and tab 2 at 120.
            if (App.activeTab == 0)
            {
                leftColor = 0;
                middleColor = Style.inactiveColor;
                rightColor = Style.inactiveColor;
                App.leftTabStyle = 1;
                App.middleTabStyle = 0;
                App.rightTabStyle = 0;
                offsetX = 0;
            } else
            if (App.activeTab == 1)
            {
                leftColor = Style.inactiveColor;
                middleColor = 0;
                rightColor = Style.inactiveColor;
                App.leftTabStyle = 0;
                App.middleTabStyle = 1;
                App.rightTabStyle = 0;
                if (App.tabCount == 1)
                {
                    offsetX = App.screenWidth2 / 2;
                } else
                if (App.tabCount == 2)
                {
                    offsetX = (App.screenWidth2 - App.screenWidth2 / 2) / 2;
                }
            } else
            if (App.activeTab == 2)
            {
                leftColor = Style.inactiveColor;
                middleColor = Style.inactiveColor;
                rightColor = 0;
                App.leftTabStyle = 0;
                App.middleTabStyle = 0;
                App.rightTabStyle = 1;
                if (App.tabCount == 2)
                {
                    offsetX = App.screenWidth2 - App.screenWidth2 / 2;
                }
            }
            // While tabs are locked before the session is ready, no tab gets the active style.
            if (App.tabsLocked && !App.sessionReady)
            {
                App.leftTabStyle = 0;
                App.middleTabStyle = 0;
                App.rightTabStyle = 0;
            }
            g.setColor(App.tabBackground);
            g.fillRect(0, top, width, height);
            App.textRenderer.setStyle(0);
            if (App.screenId == 14 && App.getTabCount() == 2)
            {
                App.middleTabLabel = null;
                App.rightTabLabel = null;
                App.tabCount = 2;
            }
            // The wide style is used for two tabs or before the session is ready, the dialog style
            // on screens 8 and 9, and the default style otherwise. Later calls override earlier
            // ones.
            boolean styled = false;
            if (App.tabCount == 2)
            {
                Forms.applyWideTabStyle();
                styled = true;
            }
            if (!App.sessionReady)
            {
                Forms.applyWideTabStyle();
                styled = true;
            }
            if (App.screenId == 8 || App.screenId == 9)
            {
                Forms.applyDialogTabStyle();
                styled = true;
            }
            if (!styled)
            {
                Forms.applyDefaultTabStyle();
            }
            if (App.screenId == 14 && App.getTabCount() == 2)
            {
                App.middleTabLabel = null;
                App.rightTabLabel = null;
                App.tabCount = 1;
            }
            // Widths and positions are measured only after setButtonLabels has reset the left
            // width to -1, and the cached values are used otherwise. setButtonLabels does not
            // reset the right tab's width or position.
            if (App.leftTabWidth == -1)
            {
                if (App.leftTabLabel != null)
                {
                    App.textRenderer.setStyle(App.leftTabStyle);
                    App.leftTabWidth = App.textRenderer.stringWidth(App.leftTabLabel);
                }
                if (App.middleTabLabel != null)
                {
                    App.textRenderer.setStyle(App.middleTabStyle);
                    App.middleTabWidth = App.textRenderer.stringWidth(App.middleTabLabel);
                }
                if (App.rightTabLabel != null)
                {
                    App.textRenderer.setStyle(App.rightTabStyle);
                    App.rightTabWidth = App.textRenderer.stringWidth(App.rightTabLabel);
                }
                // With one tab count, the two labels are centred in the screen halves. On a 240 px
                // screen with 40 px labels, that gives x 40 and x 160.
                if (App.tabCount == 1)
                {
                    App.leftTabX = (App.screenWidth2 / 2 - App.leftTabWidth) / 2;
                    App.middleTabX = App.screenWidth2 / 2 + (App.screenWidth2 / 2 - App.middleTabWidth) / 2;
                } else
                if (App.tabCount == 2)
                {
                    // With two tabs, the active tab is centred in half the width and the other two
                    // in quarters.
                    if (App.activeTab == 0)
                    {
                        App.leftTabX = (App.screenWidth2 / 2 - App.leftTabWidth) / 2;
                        App.middleTabX = App.screenWidth2 / 2 + (App.screenWidth2 / 4 - App.middleTabWidth) / 2;
                        App.rightTabX = App.screenWidth2 / 2 + App.screenWidth2 / 4 + (App.screenWidth2 / 4 - App.rightTabWidth) / 2;
                    } else
                    if (App.activeTab == 1)
                    {
                        App.leftTabX = (App.screenWidth2 / 4 - App.leftTabWidth) / 2;
                        App.middleTabX = App.screenWidth2 / 4 + (App.screenWidth2 / 2 - App.middleTabWidth) / 2;
                        App.rightTabX = App.screenWidth2 / 4 + App.screenWidth2 / 2 + (App.screenWidth2 / 4 - App.rightTabWidth) / 2;
                    } else
                    if (App.activeTab == 2)
                    {
                        App.leftTabX = (App.screenWidth2 / 4 - App.leftTabWidth) / 2;
                        App.middleTabX = App.screenWidth2 / 4 + (App.screenWidth2 / 4 - App.middleTabWidth) / 2;
                        App.rightTabX = App.screenWidth2 / 4 + App.screenWidth2 / 4 + (App.screenWidth2 / 2 - App.rightTabWidth) / 2;
                    }
                }
            }
            // Narrower than 240: start frame, a centred middle frame if half the width is wider
            // than the sprite, then the end frame. Wider than 240: middle frames are tiled, so a
            // 360 px screen with a 40 px sprite gets 3 tiles before the end frame at 140. Exactly
            // 240 uses fixed steps of 40 px.
            if (App.screenWidth2 < 240)
            {
                App.tabSprite.setFrame(0);
                App.tabSprite.setPosition(offsetX, top);
                App.tabSprite.paint(g);
                int half = App.screenWidth2 / 2;
                int spriteWidth = App.tabSprite.getWidth();
                if (half > spriteWidth)
                {
                    App.tabSprite.setFrame(1);
                    App.tabSprite.setPosition(offsetX + (half - spriteWidth) / 2, top);
                    App.tabSprite.paint(g);
                }
                App.tabSprite.setFrame(2);
                App.tabSprite.setPosition(offsetX + half - spriteWidth, top);
                App.tabSprite.paint(g);
            } else
            if (App.screenWidth2 > 240)
            {
                int half = App.screenWidth2 / 2;
                int spriteWidth = App.tabSprite.getWidth();
                int halfSprite = spriteWidth / 2;
                App.tabSprite.setFrame(0);
                App.tabSprite.setPosition(offsetX, top);
                App.tabSprite.paint(g);
                App.tabSprite.setFrame(1);
                int tiles = half / spriteWidth - 1;
                for (int k = 0; k < tiles; k++)
                {
                    App.tabSprite.setPosition(offsetX + halfSprite + k * spriteWidth, top);
                    App.tabSprite.paint(g);
                }

                App.tabSprite.setFrame(2);
                App.tabSprite.setPosition(offsetX + half - spriteWidth, top);
                App.tabSprite.paint(g);
            } else
            {
                App.tabSprite.setFrame(0);
                App.tabSprite.setPosition(offsetX, top);
                App.tabSprite.paint(g);
                App.tabSprite.setFrame(1);
                App.tabSprite.setPosition(offsetX + 40, top);
                App.tabSprite.paint(g);
                App.tabSprite.setFrame(2);
                App.tabSprite.setPosition(offsetX + 80, top);
                App.tabSprite.paint(g);
            }
            if (App.leftTabLabel != null)
            {
                App.textRenderer.setStyle(App.leftTabStyle);
                App.textRenderer.setColor(leftColor);
                // Anchor 20 is Graphics.TOP | Graphics.LEFT. Labels are drawn at selection px
                // below the bar top.
                App.textRenderer.drawString(g, App.leftTabLabel, App.leftTabX, selection + top, 20);
            }
            if (App.middleTabLabel != null)
            {
                App.textRenderer.setStyle(App.middleTabStyle);
                App.textRenderer.setColor(middleColor);
                App.textRenderer.drawString(g, App.middleTabLabel, App.middleTabX, selection + top, 20);
            }
            if (App.rightTabLabel != null)
            {
                App.textRenderer.setStyle(App.rightTabStyle);
                App.textRenderer.setColor(rightColor);
                App.textRenderer.drawString(g, App.rightTabLabel, App.rightTabX, selection + top, 20);
            }
            g.setColor(App.tabLineColor);
            // The bottom rule is drawn twice on deviceType 2, giving a 2 px line.
            g.drawLine(0, top + height, width + 0, top + height);
            if (FontRenderer.deviceType == 2)
            {
                g.drawLine(0, top + height - 1, width + 0, top + height - 1);
            }
            App.textRenderer.setSize(fontSize);
            App.textRenderer.setStyle(fontStyle);
            App.textRenderer.setColor(fontColor);
            g.setColor(oldColor);
        }

        /**
         * Returns 0, 1 or 2 for the tab label under the point, or -1 for none. It uses the
         * positions and top from the last paintBar call, and the left tab is checked first.
         */
        public static int hitTestButton(int px, int py)
        {
            if (App.leftTabLabel != null && Util.hitTest(px, py, App.leftTabX, paintY, App.leftTabWidth, touchSlop))
            {
                return 0;
            }
            if (App.middleTabLabel != null && Util.hitTest(px, py, App.middleTabX, paintY, App.middleTabWidth, touchSlop))
            {
                return 1;
            }
            if (App.rightTabLabel != null && Util.hitTest(px, py, App.rightTabX, paintY, App.rightTabWidth, touchSlop))
            {
                return 2;
            }
            return -1;
        }

        /**
         * Sets the tab labels and count. Left and middle widths and positions are set to -1 so the
         * next paintBar measures them again.
         */
        public static void setButtonLabels(String leftLabel, String middleLabel, String rightLabel, int count)
        {
            App.tabCount = count;
            App.leftTabLabel = leftLabel;
            App.leftTabWidth = -1;
            App.leftTabX = -1;
            App.middleTabLabel = middleLabel;
            App.middleTabWidth = -1;
            App.middleTabX = -1;
            App.rightTabLabel = rightLabel;
        }

        /**
         * Returns to the saved screen. Leaving profile screen 46 keeps the user-id flag off, sets
         * the saved screen to 24, and rebuilds the profile editor from scratch when the pending
         * field is the home slot. Screen 24 restores the command bar, and any other screen shows
         * it.
         */
        public static void restorePreviousScreen()
        {
            App.screenId = App.savedScreen;
            App.userIdFlag.enabled = true;
            App.userIdFlag.reset();
            App.commandBar.visible = true;
            if (App.savedScreen == 46)
            {
                App.userIdFlag.enabled = false;
                App.commandBar.visible = true;
                App.commandBar.show();
                App.savedScreen = 24;
                if (App.pendingField == App.homeSlot)
                {
                    // Clearing itemPanel makes showProfileEditor build new rows instead of
                    // refocusing the old ones.
                    App.itemPanel = null;
                    showProfileEditor();
                }
            } else
            if (App.savedScreen == 24)
            {
                App.commandBar.restore();
            } else
            {
                App.commandBar.show();
            }
        }

        /**
         * Opens the chat room for roomKey. A null key, missing data or a history fetch in progress
         * gives a placeholder view with one sample row. Otherwise the view is built from stored
         * records and pages. The result is left in App.chatView.
         */
        public static void openRoom(String roomKey)
        {
            String fields[] = new String[15];
            App.clearChat();
            App.roomId = roomKey;
            App.roomPlaceholder = false;
            App.roomScroll = 0;
            App.roomOpenedAt = App.getTime();
            boolean placeholder = false;
            App.roomLoading = false;
            boolean history = false;
            if (roomKey == null)
            {
                placeholder = true;
                roomKey = "";
            } else
            {
                // While images are loading, the room already prepared is shown without rebuilding.
                if (Util.loadingImages)
                {
                    App.showRoom();
                    return;
                }
                int pageCount = 0;
                RecordList pages;
                if ((pages = (RecordList)Store.pageRecords.get(roomKey)) != null)
                {
                    pageCount = pages.size();
                    pages.rewind();
                }
                int recordCount = 0;
                String chatKey = App.chatKey;
                RecordList records;
                if ((records = (RecordList)Store.recordCounts.get(chatKey)) != null)
                {
                    records.rewind();
                    recordCount = records.size();
                }
                // The room opens in history mode until App.historyFetched is set.
                if (!App.historyFetched)
                {
                    history = true;
                }
                if (history)
                {
                    App.historyMode = true;
                } else
                {
                    App.historyMode = false;
                }
                // Outside history mode, fewer than 16 records while the loader is busy returns
                // without a view. The chat was already cleared above.
                if (!history && recordCount < 16 && Loader.busy)
                {
                    return;
                }
                if (history)
                {
                    if (Loader.busy)
                    {
                        return;
                    }
                    Object mark = Store.sentMarks.get(roomKey);
                    // A history fetch is queued only when the room has no sent mark, fewer than 16
                    // pages and no fetch pending. It asks for 16 entries from offset 0 and marks
                    // the loader busy.
                    if (mark == null && pageCount < 16 && !App.fetchPending)
                    {
                        String key = roomKey;
                        Store.fetchChatKey = App.chatKey;
                        Store.fetchChatTitle = App.chatTitle;
                        Loader.busy = true;
                        Store.pageOffset = 0;
                        App.fetchPending = true;
                        Store.queueFetch(key, String.valueOf(16), "0");
                        App.historyFetched = false;
                        App.historyComplete = false;
                        placeholder = true;
                    }
                }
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
                // hasMoreHistory is false only in history mode with no pages and no records at
                // all.
                if (history && pageCount == 0 && recordCount == 0)
                {
                    App.hasMoreHistory = false;
                } else
                {
                    App.hasMoreHistory = true;
                }
            }
            ListView view;
            if (placeholder)
            {
                // roomPlaceholder is set only the first time a placeholder is shown. Only then is
                // showRoom skipped at the end, because roomPlaceholder was cleared at the top of
                // this method.
                if (!App.placeholderShown)
                {
                    App.placeholderShown = true;
                    App.roomPlaceholder = true;
                }
                view = new ListView();
                view.setChatMode(true);
                view.compact = true;
                App.chatButtons[0].setHeight(15);
                App.chatButtons[1].setHeight(15);
                view.setWidth(App.screenWidth);
                view.setScrollable(true);
                view.setButtons(App.chatButtons);
                view.setLastIndex(-10);
                view.setFirstIndex(-10);
                ListItem items[] = new ListItem[1];
                // The single row starts with an odd counter, so it is drawn as the user's own
                // message with text 534.
                int counter = 1;
                for (int row = 0; row < items.length; row++)
                {
                    items[row] = new ListItem();
                    String text;
                    if (counter % 2 == 1)
                    {
                        items[row].setLabel(Texts.get(534));
                        items[row].own = true;
                        text = (new StringBuffer()).append(App.placeholderSender).append(" ").append("Message text.").toString();
                    } else
                    {
                        items[row].setLabel(" ");
                        items[row].own = false;
                        text = (new StringBuffer()).append(App.placeholderSender).append(" ").append("Message text.").toString();
                    }
                    items[row].setTimeText(App.placeholderSender);
                    items[row].bubble = true;
                    items[row].setAlignment(1);
                    items[row].setBold(true);
                    items[row].setFontStyle(2);
                    items[row].setWrap(false);
                    items[row].setWidth(view.getContentWidth());
                    items[row].setValue(text);
                    items[row].measure();
                    counter++;
                }

                view.setMessages(items);
                view.setScrollable(false);
                view.setScrollbar(true);
                Settings contact;
                if ((contact = App.contacts.find(App.playerName)) != null)
                {
                    String name = contact.getName();
                    if (Util.useDecoration())
                    {
                        name = Store.decorateName(App.playerName, name);
                    }
                    view.ownerName = name;
                    view.ownerInfo = Util.formatDetails(contact.getGender(), contact.getDetails());
                    view.ownerStatus = contact.getStatusLine();
                } else
                {
                    String name = App.chatTitle;
                    if (Util.useDecoration())
                    {
                        name = Store.decorateName(App.playerName, name);
                    }
                    view.ownerName = name;
                    view.ownerInfo = "";
                    view.ownerStatus = "";
                }
                view.setTitle(" ");
                Image avatar = (Image)Store.getCachedImage((Object)App.chatPartner);
                if (avatar == null)
                {
                    avatar = App.chatAvatar;
                }
                view.setAvatar(avatar);
                view.setPosition(0, App.headerBar.getHeight() + view.getHeaderHeight());
                view.showHeader = true;
                view.setSize(App.screenWidth2, App.viewHeight - view.getHeaderHeight() - App.headerBar.getHeight() - App.bottomBar.getHeight());
                App.dialogManager.setMode(8, true, "");
                App.dialogManager.setWidth(App.screenWidth2);
                App.dialogManager.setPosition(0, App.viewHeight - App.dialogManager.getHeight() - App.bottomBar.getHeight());
            } else
            {
                App.roomLoading = false;
                App.fetchPending = false;
                view = new ListView();
                view.setChatMode(true);
                view.compact = true;
                App.chatButtons[0].setHeight(15);
                App.chatButtons[1].setHeight(15);
                view.setWidth(App.screenWidth);
                view.setScrollable(true);
                view.setButtons(App.chatButtons);
                view.setLastIndex(-10);
                view.setFirstIndex(-10);
                int pageCount = 0;
                RecordList pages;
                if ((pages = (RecordList)Store.pageRecords.get(roomKey)) != null)
                {
                    pageCount = pages.size();
                    pages.rewind();
                }
                int recordCount = 0;
                RecordList records;
                if ((records = (RecordList)Store.recordCounts.get(roomKey)) != null)
                {
                    records.rewind();
                    recordCount = records.size();
                }
                Object mark = null;
                // Only one source is used. History mode shows pages only and other modes show
                // records only.
                if (history)
                {
                    recordCount = 0;
                    App.historyOffset = 0;
                    mark = Store.sentMarks.get(roomKey);
                } else
                {
                    pageCount = 0;
                    // Fewer than 16 records with history policy 1 marks images and the room as
                    // loading.
                    if (recordCount < 16 && App.historyPolicy == 1)
                    {
                        Util.loadingImages = true;
                        App.roomLoading = true;
                    }
                    String offsetText;
                    // String.valueOf never returns null, so this block always runs. An offset of 0
                    // counts as 16, so 5 records give 21, and a later call with 5 more gives 26.
                    if ((offsetText = String.valueOf(App.historyOffset)) != null)
                    {
                        int offset;
                        if ((offset = Integer.parseInt(offsetText)) == 0)
                        {
                            offset = 16;
                        }
                        App.historyOffset = offset + recordCount;
                    }
                }
                ListItem items[] = new ListItem[pageCount + recordCount];
                for (int k = pageCount; k < items.length; k++)
                {
                    // Records are placed from the end, so the first record read goes to the last
                    // slot. With 3 records, reads 0, 1 and 2 fill slots 2, 1 and 0.
                    int slot = items.length - 1 - (k - pageCount);
                    items[slot] = new ListItem();
                    Util.splitFields((String)records.next(), fields);
                    items[slot].highlighted = true;
                    String time = (new StringBuffer()).append(Texts.get(195)).append(Forms.formatDate(fields[4])).append(Texts.get(196)).toString();
                    items[slot].setLabel(fields[2]);
                    items[slot].setTimeText(time);
                    String sender = fields[1];
                    if (App.getUserId().equals(sender))
                    {
                        items[slot].own = true;
                    } else
                    {
                        items[slot].own = false;
                    }
                    String message = (new StringBuffer()).append(fields[6]).append(" ").toString();
                    items[slot].bubble = true;
                    items[slot].setUserId(fields[1]);
                    items[slot].setAlignment(1);
                    items[slot].setBold(true);
                    items[slot].setFontStyle(2);
                    items[slot].setWrap(false);
                    items[slot].setWidth(view.getContentWidth());
                    items[slot].setValue(message);
                    items[slot].measure();
                }

                boolean reverse;
                // A "t" mark means the pages were already reversed, and no mark or any other value
                // reverses them now. The mark is read only in history mode.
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
                if (reverse)
                {
                    // All pages are taken off and added back in reverse order, so the list itself
                    // stays reversed for later reads. The Vector grows past 16 as needed.
                    Vector vector = new Vector(16);
                    for (int k = 0; k < pageCount; k++)
                    {
                        vector.addElement(pages.take());
                    }

                    for (int k = 0; k < pageCount; k++)
                    {
                        pages.add(vector.elementAt(pageCount - 1 - k));
                    }

                    pages.rewind();
                }
                for (int k = 0; k < pageCount; k++)
                {
                    // Pages fill the slots after the records.
                    int slot = k + recordCount;
                    items[slot] = new ListItem();
                    Util.splitFields((String)pages.next(), fields);
                    items[slot].highlighted = true;
                    String time = (new StringBuffer()).append(Texts.get(195)).append(Forms.formatDate(fields[4])).append(Texts.get(196)).toString();
                    items[slot].setLabel(fields[2]);
                    items[slot].setTimeText(time);
                    String userId;
                    String ownerId;
                    // When field 1 is "m" or "f", the sender id is in field 3. Otherwise field 1
                    // is the id.
                    if (!fields[1].equals("m") && !fields[1].equals("f"))
                    {
                        userId = fields[1];
                        ownerId = fields[1];
                    } else
                    {
                        userId = fields[3];
                        ownerId = fields[3];
                    }
                    if (App.getUserId().equals(ownerId))
                    {
                        items[slot].own = true;
                    } else
                    {
                        items[slot].own = false;
                    }
                    String message = (new StringBuffer()).append(fields[6]).append(" ").toString();
                    items[slot].setUserId(userId);
                    items[slot].bubble = true;
                    items[slot].setAlignment(1);
                    items[slot].setBold(true);
                    items[slot].setFontStyle(2);
                    items[slot].setWrap(false);
                    items[slot].setWidth(view.getContentWidth());
                    items[slot].setValue(message);
                    items[slot].measure();
                }

                // The room is marked "t" so that its pages are not reversed again next time.
                Store.sentMarks.put(roomKey, "t");
                view.setMessages(items);
                view.setScrollable(true);
                view.setScrollbar(true);
                String info;
                // Cached info fields: [4] name, [5] status, [6] gender, [7] details. Without
                // cached info, the chat title is used and the gender is taken as "m".
                if ((info = (String)Store.cachedInfo.get(App.playerName)) != null)
                {
                    Util.splitFields(info, fields);
                    String name = fields[4];
                    if (Util.useDecoration())
                    {
                        name = Store.decorateName(App.playerName, name);
                    }
                    view.ownerName = name;
                    App.partnerGender = fields[6];
                    view.ownerInfo = Util.formatDetails(fields[6], fields[7]);
                    view.ownerStatus = fields[5];
                } else
                {
                    String name = App.chatTitle;
                    if (Util.useDecoration())
                    {
                        name = Store.decorateName(App.playerName, name);
                    }
                    view.ownerName = name;
                    view.ownerInfo = "";
                    view.ownerStatus = "";
                    App.partnerGender = "m";
                }
                view.setTitle(" ");
                view.setAvatar(Util.avatarFor(App.partnerGender, App.chatPartner));
                view.setPosition(0, App.headerBar.getHeight() + view.getHeaderHeight());
                view.showHeader = true;
                view.setSize(App.screenWidth2, App.viewHeight - view.getHeaderHeight() - App.headerBar.getHeight() - App.bottomBar.getHeight());
                int mode = 8;
                // Service accounts use dialog mode 31 instead of 8.
                if (Util.isService(App.playerName))
                {
                    mode = 31;
                }
                App.dialogManager.setMode(mode, true, "");
                App.dialogManager.setWidth(App.screenWidth2);
                App.dialogManager.setPosition(0, App.viewHeight - App.dialogManager.getHeight() - App.bottomBar.getHeight());
                if (!history)
                {
                    // This steps forward until the index reaches half the record count less one,
                    // then steps back twice. 20 records stop at 9 and end on 7. With fewer than 2
                    // records, the target is -1 and the walk runs to the end. The 500-step cap
                    // ends the loop if the end is never reported.
                    int steps = 0;
                    while (!view.isAtLast())
                    {
                        view.moveNext();
                        if (view.getIndex() == recordCount / 2 - 1)
                        {
                            view.movePrevious();
                            view.movePrevious();
                            break;
                        }
                        if (++steps > 500)
                        {
                            break;
                        }
                    }
                    App.hasMoreHistory = true;
                } else
                {
                    // History mode moves to the end, steps back one and moves to the end again. A
                    // full page of 16 or more items means more history may follow.
                    int steps = 0;
                    while (!view.isAtLast())
                    {
                        view.moveNext();
                        if (++steps > 500)
                        {
                            break;
                        }
                    }
                    view.movePrevious();
                    int moreSteps = 0;
                    while (!view.isAtLast())
                    {
                        view.moveNext();
                        if (++moreSteps > 500)
                        {
                            break;
                        }
                    }
                    if (16 <= view.getItemCount())
                    {
                        App.hasMoreHistory = true;
                    } else
                    {
                        App.hasMoreHistory = false;
                    }
                }
            }
            // The layout is finished before the view is published in App.chatView.
            view.finishLayout();
            App.chatView = view;
            if (!App.roomPlaceholder)
            {
                App.showRoom();
            }
        }

        /**
         * Passes the gallery key to the back handler, then the select handler, then the general
         * key handler. The first one that handles it wins.
         */
        public static boolean handleGalleryKey()
        {
            if (Gallery.handleBack(App.galleryKey))
            {
                return true;
            }
            if (Gallery.handleSelect(App.galleryKey))
            {
                return true;
            }
            return Gallery.handleKey(App.galleryKey, App.dialogManager.getFocus(), false, false, false);
        }

        /**
         * Redraws the profile card from lastProfileLine without taking anything from pendingLines
         * or pendingLogins. It returns at once when showProfile has not run yet. The dialog mode
         * and caption are left as they are. The card layout repeats showProfile's and must stay in
         * step with it.
         */
        public static void rebuildSettings(boolean force)
        {
            if (lastProfileLine == null)
            {
                return;
            }
            // itemPanel is cleared so that a new panel is built.
            App.itemPanel = null;
            int platform = Util.platformId();
            pendingMark = null;
            PresenceFlag.set(App.autoConfirm);
            if (!App.debugMode2)
            {
                PresenceFlag.set(false);
            }
            App.userIdFlag.enabled = false;
            if (App.itemPanel != null)
            {
                App.itemPanel.refresh();
                App.dialogManager.setMode(19, true, "");
                return;
            }
            App.itemPanel = new ListView();
            if (platform == 5)
            {
                App.itemPanel.setTopInset(45);
            }
            App.itemPanel.setChatMode(true);
            App.itemPanel.compact = true;
            App.itemPanel.subtitle = " ";
            App.itemPanel.showHeader = false;
            App.itemPanel.touchEnabled = true;
            App.itemPanel.setWidth(App.screenWidth);
            App.itemPanel.setScrollable(true);
            ListItem items[] = new ListItem[1];
            String panelTitle = Texts.get(530);
            String profileLine = lastProfileLine;
            // Fields are split from the saved line, so they match what showProfile displayed.
            Util.splitProfile(profileLine, App.profileFields);
            Util.isService(App.playerName);
            App.profileFields[1].equals("1");
            Util.splitProfile(profileLine, App.profileFields);
            String locationText;
            if (App.profileFields[5].length() > 0 || App.profileFields[6].length() > 0)
            {
                locationText = Util.formatDetails(App.profileFields[5], App.profileFields[6]);
            } else
            {
                locationText = App.defaultSubtitle;
            }
            for (int row = 0; row < items.length; row++)
            {
                String name = App.profileFields[2];
                if (Util.useDecoration())
                {
                    name = Store.decorateName(App.profileFields[1], name);
                }
                panelTitle = (new StringBuffer()).append(name).append(" ").toString();
                ListItem item = new ListItem();
                items[row] = item;
                item.setSeparator(false);
                item.centered = true;
                item.highlighted = true;
                item.setFontStyle(13);
                item.badgeStyle = Style.roundBadge;
                item.setUserId(App.profileFields[1]);
                item.setBold(true);
                item.setWrap(false);
                item.setWidth(App.screenWidth2);
                Image avatar = Store.defaultAvatar;
                if (!App.playerName.equals(Store.defaultPlayer))
                {
                    avatar = null;
                }
                if (avatar == null)
                {
                    avatar = Util.avatarFor(App.profileFields[5], App.profileFields[1]);
                }
                item.setAvatar(avatar);
                item.setIconVisible(true);
                if (App.profileFields[3].length() > 0)
                {
                    item.setLabel(Texts.get(107));
                    item.setSubLabel((new StringBuffer()).append(App.profileFields[3]).append(" ").append(App.profileFields[4]).toString());
                } else
                if (App.profileFields[4].length() > 0)
                {
                    item.setLabel(Texts.get(107));
                    item.setSubLabel(App.profileFields[4]);
                } else
                {
                    item.setLabel(null);
                }
                item.initLines();
                item.initExtras();
                String code = App.profileFields[31];
                String extra = Forms.formatExtra(App.profileFields[32]);
                String firstLink = App.profileFields[27];
                String secondLink = App.profileFields[28];
                String tags = App.profileFields[29];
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
                    TextPanel panels[] = new TextPanel[5];
                    item.setIcons(icons);
                    item.setIconLabels(iconLabels);
                    item.setIconPanels(panels);
                }
                int codeValue;
                if (code.length() > 0 && (codeValue = Util.toNumber(code)) > 0)
                {
                    item.setIconLabel((new StringBuffer()).append(Texts.get(695)).append(Texts.get(692)).append(" ").toString(), 3);
                    item.setIconText(ChoiceScreen.formatValue(codeValue), 3);
                }
                if (App.profileFields[7].length() > 0)
                {
                    item.labels[0] = Texts.get(108);
                    item.values[0] = App.profileFields[7];
                }
                String age = App.profileFields[30];
                if (age.length() > 0)
                {
                    item.values[7] = Util.formatAge(age);
                    if (item.values[7].length() > 0)
                    {
                        item.labels[7] = (new StringBuffer()).append(Texts.get(621)).append(": ").toString();
                    } else
                    {
                        item.labels[7] = null;
                        item.values[7] = null;
                    }
                }
                if (firstLink.length() > 0)
                {
                    item.setIcon(App.firstLinkIcon, 0);
                    item.setIconLabel(Texts.get(611), 0);
                    item.setIconText(firstLink, 0);
                }
                if (secondLink.length() > 0)
                {
                    item.setIcon(App.secondLinkIcon, 1);
                    item.setIconLabel(Texts.get(612), 1);
                    item.setIconText(secondLink, 1);
                }
                if (App.profileFields[8].length() > 0)
                {
                    item.labels[1] = (new StringBuffer()).append(Texts.get(608)).append(": ").toString();
                    item.setValue(App.profileFields[8]);
                }
                if (tags.length() > 0)
                {
                    item.setIconLabel((new StringBuffer()).append(Texts.get(610)).append(": ").toString(), 2);
                    item.setIconText(tags, 2);
                }
                if (App.profileFields[9].length() > 0)
                {
                    item.labels[2] = Texts.get(109);
                    item.setDescription(App.profileFields[9], false);
                }
                if (extra.length() > 0)
                {
                    item.setIconLabel(Texts.get(699), 4);
                    item.setIconText(extra, 4);
                }
                if (App.profileFields[1].equals("1"))
                {
                    App.listReady = false;
                } else
                if (!App.getUserId().equals(App.profileFields[1]))
                {
                    App.listReady = false;
                    if (App.profileFields[12].length() > 0)
                    {
                        item.setNote(Texts.get(110));
                        item.replyName = App.profileFields[2];
                        Util.wrapText((new StringBuffer()).append(App.profileFields[12]).append(" ").toString(), App.screenWidth2 - 20, App.screenWidth2 - 20, App.textRenderer);
                        item.setFirstLine(Util.savedLines[0]);
                        item.secondLine = Util.savedLines[1];
                        if (Util.savedLines[2].length() > 0)
                        {
                            item.thirdLine = Util.savedLines[2];
                        } else
                        {
                            item.thirdLine = null;
                        }
                    }
                } else
                {
                    App.listReady = true;
                }
                item.labels[3] = Texts.get(111);
                if (App.profileFields[10].length() == 0)
                {
                    item.labels[3] = null;
                    App.itemPanel.setBadge(null);
                } else
                if (App.profileFields[10].equals("1"))
                {
                    item.hasStatus = true;
                    item.online = true;
                    item.values[3] = Texts.get(112);
                    item.labels[4] = null;
                    App.itemPanel.setBadge(App.friendsOnPressed);
                } else
                {
                    item.hasStatus = true;
                    item.online = false;
                    item.values[3] = Texts.get(113);
                    App.itemPanel.setBadge(App.friendsOffPressed);
                    if (App.profileFields[13].length() > 0)
                    {
                        item.showLastSeen = false;
                        item.labels[4] = (new StringBuffer()).append(Util.lastSeenLabel(App.profileFields[5])).append(" ").toString();
                        item.values[4] = Forms.formatDate(App.profileFields[13]);
                    } else
                    {
                        item.labels[4] = null;
                    }
                }
                if (!App.profileFields[1].equals("1") && App.profileFields[11].length() > 0)
                {
                    item.labels[5] = Texts.get(114);
                    String description = Util.describeCode(App.profileFields[11]);
                    if (Util.layoutMode == 5)
                    {
                        item.values[5] = App.profileFields[11];
                        item.extraInfo = description;
                    } else
                    {
                        item.values[5] = (new StringBuffer()).append(App.profileFields[11]).append(" ").append(description).toString();
                        item.extraInfo = null;
                    }
                }
                item.linkValue = null;
                if (App.profileFields[25].length() > 0 && !App.profileFields[25].equals("0"))
                {
                    item.values[6] = App.profileFields[25];
                }
                if (App.profileFields[26].length() > 0 && !App.profileFields[26].equals("0"))
                {
                    item.linkValue = App.profileFields[26];
                }
                if (item.values[6] != null || item.linkValue != null)
                {
                    item.labels[6] = Texts.get(115);
                }
                String ownerTitle;
                if (App.listReady)
                {
                    ownerTitle = Texts.get(642);
                } else
                {
                    ownerTitle = App.playerNick;
                }
                Gallery.setTitle(ownerTitle);
                Gallery.setPreloaded(false);
                Gallery.setCount(0);
                try
                {
                    String countText = App.profileFields[15];
                    int count = 0;
                    if (countText.length() != 0)
                    {
                        count = Integer.parseInt(countText);
                    }
                    if (count > 0)
                    {
                        if (count > maxSelections)
                        {
                            item.photoTitle = (new StringBuffer()).append(Texts.get(564)).append(" (").append(Texts.get(565)).append(countText).append(")").toString();
                        } else
                        {
                            item.photoTitle = Texts.get(564);
                        }
                        String galleryTitle = (new StringBuffer()).append(ownerTitle).append(Texts.get(566)).append(countText).append(")").toString();
                        Gallery.setTitle(galleryTitle);
                        Gallery.setCount(count);
                        int remaining = count;
                        if (count <= 9)
                        {
                            Gallery.ids.removeAllElements();
                            int field = 15;
                            while (remaining > 0)
                            {
                                field++;
                                remaining--;
                                String id = (new StringBuffer()).append("|").append(App.profileFields[field]).toString();
                                Gallery.ids.addElement(id);
                            }
                            Gallery.setPreloaded(true);
                        }
                        if (count > App.minRank)
                        {
                            count = App.minRank;
                        }
                        int field = 15;
                        int loaded = 0;
                        int photoIds[] = new int[count];
                        String photoKeys[] = new String[count];
                        int index = 0;
                        while (count > 0)
                        {
                            field++;
                            photoKeys[index] = App.profileFields[field];
                            photoIds[index] = Integer.parseInt(App.profileFields[field]);
                            count--;
                            index++;
                            loaded++;
                        }
                        int shownIds[] = new int[loaded];
                        if (loaded > 0)
                        {
                            int rows;
                            if ((rows = loaded / App.photosPerRow) * App.photosPerRow < loaded)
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
                        item.setPhotos(shownIds, photos);
                        item.loadPhotos();
                        for (int k = 0; k < photos.length; k++)
                        {
                            if (photos[k] == null)
                            {
                                Store.refreshKey(photoKeys[k]);
                            }
                        }

                    }
                }
                catch (Exception exception)
                {
                    item.setPhotos(null, null);
                }
                item.measure();
            }

            App.itemPanel.setScrollbar(true);
            App.itemPanel.setItems(items, items.length);
            App.itemPanel.setTitle(panelTitle);
            App.itemPanel.setCaption(panelTitle);
            App.itemPanel.setCaptionInfo(locationText);
            App.itemPanel.setPosition(0, App.headerBar.getHeight() + App.itemPanel.getHeaderHeight());
            if (!App.listReady)
            {
                App.itemPanel.setSize(App.screenWidth, App.screenHeight - App.dialogManager.getHeight() - App.headerBar.getHeight() - App.itemPanel.getHeaderHeight() - App.bottomBar.getHeight());
            } else
            {
                App.itemPanel.setSize(App.screenWidth, App.screenHeight - App.headerBar.getHeight() - App.itemPanel.getHeaderHeight() - App.bottomBar.getHeight());
            }
            if (Util.scrollPosition == 2)
            {
                App.itemPanel.movePrevious();
                App.itemPanel.setLocked(true);
            }
            App.dialogManager.setWidth(App.screenWidth2);
            App.dialogManager.setPosition(0, App.viewHeight - App.dialogManager.getHeight() - App.bottomBar.getHeight());
        }

        /**
         * "" rather than null, so flushPendingMark does nothing until a mark is set.
         */
        private static String pendingMark = "";
        /**
         * 0 makes the first checkPending call skip the check.
         */
        private static int checkDelay = 0;
        private static String title;
        public static int indent;
        public static int columnGap;
        public static int rowGap;
        public static int leftOffset;
        public static int topGap;
        private static int lastState;
        private static String labelSuffix;
        private static int maxSelections;
        public static boolean editorOpen;
        private static int paintY;
        private static int touchSlop;
        public static int selection;
        private static String lastProfileLine;

        /**
         * Static initializer. It runs after the field initializers above, and every value it sets
         * can be overwritten at run time.
         */
        static 
        {
            title = "";
            // Replaced by App.ageText when showMode builds mode 2.
            title = Texts.get(116);
            indent = 0;
            columnGap = 0;
            rowGap = 0;
            // leftOffset is the -6 px left margin given to form rows when Util.selectedIndex is 1.
            leftOffset = -6;
            // topGap is the 8 px added to the font height for button rows.
            topGap = 8;
            lastState = 0;
            // Replaced by the unread count each time buildMainMenu runs.
            labelSuffix = "3";
            // A photo count above 4 adds the count to the photo title.
            maxSelections = 4;
            editorOpen = false;
            // selection is the vertical offset of tab labels below the bar top in paintBar.
            selection = 0;
            lastProfileLine = null;
        }
    }
