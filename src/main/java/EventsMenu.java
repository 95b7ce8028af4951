import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.util.Hashtable;
public final class EventsMenu {
    public static int initialScroll = 0;
    private static StringBuffer buffer = new StringBuffer(40);
    private static StringBuffer scratchBuffer = new StringBuffer();
    public static int mode = 2;
    public static int maxVisibleMessages = 7;
    public static int batchSize = 1;
    public static int bottomRowMode = 2;
    public static int maxVisibleEntries = 7;
    public static int fetchCount = 1;
    public static int skipOffset = 2;
    public static int maxItems = 10;
    public static int defaultLevel = 1;
    public static int rowOffset = 2;
    public static int itemLimit = 6;
    public static Vector pendingItems = new Vector();
    public static Vector onlineFriends = new Vector();
    public static int maxHistory = 3;
    public static int counter = 0;

    // Date strings below are in Date.toString() form: "EEE MMM dd HH:mm:ss zzz yyyy".
    public static String extractTime(String string) {
        int n2;
        if ((n2 = string.indexOf(":")) != -1) {
            return string.substring(n2 - 2, n2 + 3);
        }
        return "в...";
    }

    public static String formatShortDate(String string) {
        String object;
        try {
            int n2 = string.lastIndexOf(32);
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 10)) + string.substring(n2));
            if (MainCanvas.todayDate.equals(buffer.toString())) {
                return "сегодня в " + string.substring(11, 16);
            }
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 7)) + string.substring(n2));
            if (MainCanvas.currentMonthYear.equals(buffer.toString())) {
                int n4 = Integer.parseInt(string.substring(8, 10));
                if (Integer.parseInt(MainCanvas.currentDay) - n4 == 1) {
                    return "вчера в " + string.substring(11, 16);
                }
            }
            scratchBuffer.setLength(0);
            String string2 = string.substring(4, 7);
            if (string2.equals("Jan")) {
                string2 = "01";
            } else if (string2.equals("Feb")) {
                string2 = "02";
            } else if (string2.equals("Mar")) {
                string2 = "03";
            } else if (string2.equals("Apr")) {
                string2 = "04";
            } else if (string2.equals("May")) {
                string2 = "05";
            } else if (string2.equals("Jun")) {
                string2 = "06";
            } else if (string2.equals("Jul")) {
                string2 = "07";
            } else if (string2.equals("Aug")) {
                string2 = "08";
            } else if (string2.equals("Sep")) {
                string2 = "09";
            } else if (string2.equals("Oct")) {
                string2 = "10";
            } else if (string2.equals("Nov")) {
                string2 = "11";
            } else if (string2.equals("Dec")) {
                string2 = "12";
            }
            scratchBuffer.append(string.substring(8, 10));
            scratchBuffer.append(".");
            scratchBuffer.append(string2);
            scratchBuffer.append(" в ");
            scratchBuffer.append(string.substring(11, 16));
            object = scratchBuffer.toString();
        }
        catch (NumberFormatException numberFormatException) {
            object = "nfe";
        }
        catch (Exception exception) {
            object = " ";
        }
        return object;
    }

    public static String formatDateWithYear(String string) {
        String object;
        try {
            int n2 = string.lastIndexOf(32);
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 10)) + string.substring(n2));
            if (MainCanvas.todayDate.equals(buffer.toString())) {
                return "сегодня в " + string.substring(11, 16);
            }
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 7)) + string.substring(n2));
            if (MainCanvas.currentMonthYear.equals(buffer.toString())) {
                int n4 = Integer.parseInt(string.substring(8, 10));
                if (Integer.parseInt(MainCanvas.currentDay) - n4 == 1) {
                    return "вчера в " + string.substring(11, 16);
                }
            }
            scratchBuffer.setLength(0);
            String string2 = string.substring(4, 7);
            if (string2.equals("Jan")) {
                string2 = "01";
            } else if (string2.equals("Feb")) {
                string2 = "02";
            } else if (string2.equals("Mar")) {
                string2 = "03";
            } else if (string2.equals("Apr")) {
                string2 = "04";
            } else if (string2.equals("May")) {
                string2 = "05";
            } else if (string2.equals("Jun")) {
                string2 = "06";
            } else if (string2.equals("Jul")) {
                string2 = "07";
            } else if (string2.equals("Aug")) {
                string2 = "08";
            } else if (string2.equals("Sep")) {
                string2 = "09";
            } else if (string2.equals("Oct")) {
                string2 = "10";
            } else if (string2.equals("Nov")) {
                string2 = "11";
            } else if (string2.equals("Dec")) {
                string2 = "12";
            }
            String string3 = string.substring(string.lastIndexOf(32) + 1);
            scratchBuffer.append(string.substring(8, 10));
            scratchBuffer.append(".");
            scratchBuffer.append(string2);
            // The year is shown only when it differs from the current one
            if (MainCanvas.currentYear != null && !MainCanvas.currentYear.equals(string3)) {
                scratchBuffer.append(".");
                scratchBuffer.append(string3);
            }
            scratchBuffer.append(" в ");
            scratchBuffer.append(string.substring(11, 16));
            object = scratchBuffer.toString();
        }
        catch (NumberFormatException numberFormatException) {
            object = "nfe";
        }
        catch (Exception exception) {
            object = " ";
        }
        return object;
    }

    public static String formatFullDate(String string) {
        String object;
        try {
            int n2 = string.lastIndexOf(32);
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 10)) + string.substring(n2));
            if (MainCanvas.todayDate.equals(buffer.toString())) {
                return "сегодня в " + string.substring(11, 16);
            }
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 7)) + string.substring(n2));
            if (MainCanvas.currentMonthYear.equals(buffer.toString())) {
                int n4 = Integer.parseInt(string.substring(8, 10));
                if (Integer.parseInt(MainCanvas.currentDay) - n4 == 1) {
                    return "вчера в " + string.substring(11, 16);
                }
            }
            scratchBuffer.setLength(0);
            String string2 = string.substring(4, 7);
            if (string2.equals("Jan")) {
                string2 = "01";
            } else if (string2.equals("Feb")) {
                string2 = "02";
            } else if (string2.equals("Mar")) {
                string2 = "03";
            } else if (string2.equals("Apr")) {
                string2 = "04";
            } else if (string2.equals("May")) {
                string2 = "05";
            } else if (string2.equals("Jun")) {
                string2 = "06";
            } else if (string2.equals("Jul")) {
                string2 = "07";
            } else if (string2.equals("Aug")) {
                string2 = "08";
            } else if (string2.equals("Sep")) {
                string2 = "09";
            } else if (string2.equals("Oct")) {
                string2 = "10";
            } else if (string2.equals("Nov")) {
                string2 = "11";
            } else if (string2.equals("Dec")) {
                string2 = "12";
            }
            String string3 = string.substring(string.lastIndexOf(32) + 1);
            if (string3.length() > 2) {
                string3 = string3.substring(string3.length() - 2, string3.length());
            }
            scratchBuffer.append(string.substring(8, 10));
            scratchBuffer.append(".");
            scratchBuffer.append(string2);
            scratchBuffer.append(".");
            scratchBuffer.append(string3);
            scratchBuffer.append(" в ");
            scratchBuffer.append(string.substring(11, 16));
            object = scratchBuffer.toString();
        }
        catch (NumberFormatException numberFormatException) {
            object = "nfe";
        }
        catch (Exception exception) {
            object = " ";
        }
        return object;
    }

    public static String formatTimeRange(DateValue dateValue, DateValue dateValue2) {
        String string = " ";
        boolean bl = false;
        boolean bl2 = false;
        boolean bl3 = false;
        try {
            String string2 = dateValue.toString();
            int n2 = string2.lastIndexOf(32);
            buffer.setLength(0);
            buffer.append(String.valueOf(string2.substring(4, 10)) + string2.substring(n2));
            if (MainCanvas.todayDate.equals(buffer.toString())) {
                bl = true;
            } else {
                buffer.setLength(0);
                buffer.append(String.valueOf(string2.substring(4, 7)) + string2.substring(n2));
                if (MainCanvas.currentMonthYear.equals(buffer.toString())) {
                    int n4 = Integer.parseInt(string2.substring(8, 10));
                    if (Integer.parseInt(MainCanvas.currentDay) - n4 == 1) {
                        bl2 = true;
                    }
                }
            }
            // Short ranges are shown as a single point in time
            if (dateValue2.getTime() - dateValue.getTime() < 140000L) {
                bl3 = true;
            }
            if (bl) {
                if (bl3) {
                    return "сегодня в " + extractTime(dateValue.toString());
                }
                return "сегодня с " + extractTime(dateValue.toString()) + " до " + extractTime(dateValue2.toString());
            }
            if (bl2) {
                if (bl3) {
                    return "вчера в " + extractTime(dateValue.toString());
                }
                return "вчера с " + extractTime(dateValue.toString()) + " до " + extractTime(dateValue2.toString());
            }
            String string3 = dateValue2.toString();
            scratchBuffer.setLength(0);
            string2 = string3.substring(4, 7);
            if (string2.equals("Jan")) {
                string2 = "01";
            } else if (string2.equals("Feb")) {
                string2 = "02";
            } else if (string2.equals("Mar")) {
                string2 = "03";
            } else if (string2.equals("Apr")) {
                string2 = "04";
            } else if (string2.equals("May")) {
                string2 = "05";
            } else if (string2.equals("Jun")) {
                string2 = "06";
            } else if (string2.equals("Jul")) {
                string2 = "07";
            } else if (string2.equals("Aug")) {
                string2 = "08";
            } else if (string2.equals("Sep")) {
                string2 = "09";
            } else if (string2.equals("Oct")) {
                string2 = "10";
            } else if (string2.equals("Nov")) {
                string2 = "11";
            } else if (string2.equals("Dec")) {
                string2 = "12";
            }
            String string4 = string3.substring(string3.lastIndexOf(32) + 1);
            scratchBuffer.append(string3.substring(8, 10));
            scratchBuffer.append(".");
            scratchBuffer.append(string2);
            if (MainCanvas.currentYear != null && !MainCanvas.currentYear.equals(string4)) {
                scratchBuffer.append(".");
                scratchBuffer.append(string4);
            }
            scratchBuffer.append(" до ");
            scratchBuffer.append(string3.substring(11, 16));
            return scratchBuffer.toString();
        }
        catch (NumberFormatException numberFormatException) {
            return string;
        }
        catch (Exception exception) {
            return string;
        }
    }

    public static String formatWeekdayDate(String string) {
        scratchBuffer.setLength(0);
        String string2 = string.substring(0, 3);
        if (string2.equals("Sun")) {
            string2 = "Вс";
        } else if (string2.equals("Mon")) {
            string2 = "Пн";
        } else if (string2.equals("Tue")) {
            string2 = "Вт";
        } else if (string2.equals("Wed")) {
            string2 = "Ср";
        } else if (string2.equals("Thu")) {
            string2 = "Чт";
        } else if (string2.equals("Fri")) {
            string2 = "Пт";
        } else if (string2.equals("Sat")) {
            string2 = "Сб";
        }
        String string3 = string.substring(4, 7);
        if (string3.equals("Jan")) {
            string3 = "янв";
        } else if (string3.equals("Feb")) {
            string3 = "фев";
        } else if (string3.equals("Mar")) {
            string3 = "мар";
        } else if (string3.equals("Apr")) {
            string3 = "апр";
        } else if (string3.equals("May")) {
            string3 = "май";
        } else if (string3.equals("Jun")) {
            string3 = "июнь";
        } else if (string3.equals("Jul")) {
            string3 = "июль";
        } else if (string3.equals("Aug")) {
            string3 = "авг";
        } else if (string3.equals("Sep")) {
            string3 = "сен";
        } else if (string3.equals("Oct")) {
            string3 = "окт";
        } else if (string3.equals("Nov")) {
            string3 = "ноя";
        } else if (string3.equals("Dec")) {
            string3 = "дек";
        }
        scratchBuffer.append(string2);
        scratchBuffer.append(" ");
        scratchBuffer.append(string.substring(8, 10));
        scratchBuffer.append(" ");
        scratchBuffer.append(string3);
        scratchBuffer.append(" ");
        scratchBuffer.append(string.substring(11, 16));
        return scratchBuffer.toString();
    }

    public static String appendTimesCount(String string, String string2) {
        String string3 = " раз";
        if (string2.length() > 0) {
            if (string2.endsWith("12") || string2.endsWith("13") || string2.endsWith("14")) {
                string3 = " раз";
            } else if (string2.endsWith("2") || string2.endsWith("3") || string2.endsWith("4")) {
                string3 = " раза";
            }
            return String.valueOf(string) + " / " + string2 + string3;
        }
        return string;
    }

    public static String buildMeetingText(String string, String string2) {
        String string3 = "";
        MainCanvas.totalMeetingsText = null;
        if (string.length() > 0) {
            if (MainCanvas.mode == 5 || MainCanvas.mode == 2) {
                string3 = "встреч с тобой: " + string;
                MainCanvas.totalMeetingsText = "всего: " + string2;
            } else {
                string3 = "встреч с тобой: " + string + ", всего: " + string2 + " ";
            }
        } else {
            string3 = "cмотрю анкету... ";
        }
        return string3;
    }

    public static String formatMeetingCount(String string) {
        String string2 = "";
        if (string.length() > 0) {
            String string3 = " раз ";
            if (string.equals("1")) {
                string2 = "ваша первая встреча ";
            } else {
                if (string.endsWith("12") || string.endsWith("13") || string.endsWith("14")) {
                    string3 = " раз ";
                } else if (string.endsWith("2") || string.endsWith("3") || string.endsWith("4")) {
                    string3 = " раза ";
                }
                string2 = "встречались: " + string + string3;
            }
        } else {
            string2 = "cмотрю анкету... ";
        }
        return string2;
    }

    public static String formatMeetingsSince(String string) {
        String string2 = "когда-то";
        if (string.length() > 0) {
            string2 = " раз";
            if (string.equals("1")) {
                string2 = " раз";
            } else if (string.endsWith("12") || string.endsWith("13") || string.endsWith("14")) {
                string2 = " раз";
            } else if (string.endsWith("2") || string.endsWith("3") || string.endsWith("4")) {
                string2 = " раза";
            }
            return "встречались " + string + string2;
        }
        return string2;
    }

    public static void sendBroadcast(String string) {
        EventsMenu.sendBroadcastMessage(string, -1);
    }

    public static void sendBroadcastMessage(String string, int n2) {
        MainCanvas.sendType = 1;
        SmsSender smsSender = new SmsSender(MainCanvas.midlet);
        smsSender.sendingText = "Отправляю сообщение в прямой эфир";
        smsSender.enableFilesMenu(true);
        smsSender.sendMode = 1;
        smsSender.fieldLabel = "Прямой эфир (ст. сообщ. " + MainCanvas.broadcastCost + ")";
        String string2 = "";
        if (mode == 1) {
            string2 = String.valueOf(MainCanvas.broadcastPrefix) + "2" + MainCanvas.userKey + " ";
        } else if (mode == 2) {
            smsSender.enableReceipt(true);
            string2 = String.valueOf(MainCanvas.broadcastPrefix) + "6" + MainCanvas.userKey + " ";
        }
        smsSender.setMessagePrefix(string2);
        smsSender.fieldMaxSize = 140;
        smsSender.fieldConstraints = 0;
        smsSender.setPresetAddress(MainCanvas.broadcastNumber);
        if (n2 < 0) {
            smsSender.setMessageText(string);
        } else {
            smsSender.setMessageDraft(string);
        }
        smsSender.showInputScreen();
    }

    public static void sendSmsMessage(String string) {
        EventsMenu.sendSmsWithType(string, -1);
    }

    public static void sendSmsWithType(String string, int n2) {
        MainCanvas.sendType = 2;
        SmsSender smsSender = new SmsSender(MainCanvas.midlet);
        smsSender.sendingText = "Отправляю sms-сообщение пользователю";
        smsSender.sendMode = 1;
        smsSender.fieldLabel = "SMS (ст. сообщ. " + MainCanvas.smsCost + ")";
        String string2 = String.valueOf(MainCanvas.smsPrefix) + "3" + MainCanvas.userKey + " " + MainCanvas.selectedUserId + " ";
        smsSender.smsPrefix = MainCanvas.selectedUserId;
        smsSender.logEnabled = true;
        smsSender.setMessagePrefix(string2);
        smsSender.fieldMaxSize = 110;
        smsSender.fieldConstraints = 0;
        smsSender.setPresetAddress(MainCanvas.smsNumber);
        if (n2 < 0) {
            smsSender.setMessageText(string);
        } else {
            smsSender.setMessageDraft(string);
        }
        smsSender.showInputScreen();
    }

    public static void sendInvitation() {
        SmsSender smsSender = new SmsSender(MainCanvas.midlet);
        smsSender.sendingText = "Отправляю сообщение";
        smsSender.sendLabel = "Пригласить друга";
        smsSender.fieldLabel = "Текст";
        smsSender.fieldConstraints = 131072;
        smsSender.extraFieldEnabled = true;
        smsSender.setMessageText("СоседиОнлайн - удобное Java-приложение для знакомств и общения в твоем телефоне! Присоединяйся ко мне: http://m.app.example  ");
        smsSender.showInputScreen();
    }

    public static void sendGift(String string) {
        EventsMenu.sendGiftMessage(string, -1);
    }

    public static void sendGiftMessage(String string, int n2) {
        MainCanvas.sendType = 1;
        SmsSender smsSender = new SmsSender(MainCanvas.midlet);
        smsSender.setSavedText(" ");
        smsSender.sendingText = "Отправляю подарок";
        smsSender.markDelivered("Подарок отправлен");
        smsSender.enableFilesMenu(true);
        smsSender.sendMode = 1;
        smsSender.fieldLabel = "Подпись к подарку";
        String string2 = String.valueOf(MainCanvas.giftPrefix) + "1" + MainCanvas.userKey + " " + MainCanvas.selectedUserId + " " + MainCanvas.selectedPresentId + " ";
        smsSender.setMessagePrefix(string2);
        smsSender.fieldMaxSize = 140;
        smsSender.fieldConstraints = 0;
        smsSender.setPresetAddress(MainCanvas.giftNumber);
        if (n2 < 0) {
            smsSender.setMessageText(string);
        } else {
            smsSender.setMessageDraft(string);
        }
        smsSender.showInputScreen();
    }

    public static void showAlert(String string, String string2) {
        InputScreen inputScreen = new InputScreen(MainCanvas.midlet);
        inputScreen.markAnswered(true);
        inputScreen.sendLabel = "ок";
        inputScreen.clearable = true;
        inputScreen.setTitle(string);
        inputScreen.enableSmiles(true);
        inputScreen.disableTranslit(false);
        inputScreen.setScreenType(11);
        inputScreen.setText(string2);
        inputScreen.show();
    }

    public static void showMessageDialog(String string) {
        InputScreen inputScreen = new InputScreen(MainCanvas.midlet);
        inputScreen.setTitle("Сообщение " + MainCanvas.profileValues[4]);
        inputScreen.enableSmiles(true);
        inputScreen.disableTranslit(false);
        inputScreen.setScreenType(11);
        inputScreen.setText(string);
        inputScreen.show();
    }

    public static void sendWithFlag(String string, int n2, boolean bl) {
        createLabel(string, 3, null, true);
    }

    public static void sendWithoutFlag(String string, int n2) {
        createLabel(string, n2, null, false);
    }

	public static int scrollStep = 1;

	public static void createLabel(String message, int maxSize, Image image,
								boolean longString) {

		MainCanvas.backCount = 0;
		MainCanvas.errorCode = maxSize;

		ScrollableText label = new ScrollableText();

		if (image != null) {
			label.setImageMode(true);
			label.setImage(image);
			label.setFontColor(0);
			label.roundedFrame = true;
			label.setText(message);
			label.setBackgroundColor(255);
			label.resetGradientColor(16777215);
			label.setBackdropEnabled(true);
			label.setHorizontallyCentered(true);
			label.setAutoSize(true);
			label.enableClamp(true);
			label.setPosition(MainCanvas.labelX, MainCanvas.labelY);
			label.layoutText(MainCanvas.textX, MainCanvas.textY);
			label.setScrollbarReserved(false);
		} else {
			label.setFontColor(0);
			label.resetFirstLineMarked();
			label.disableAutoScroll();
			label.roundedFrame = true;
			label.setText(message);
			label.setBackgroundColor(255);
			label.resetGradientColor(16777215);
			label.setBackdropEnabled(true);
			label.setHorizontallyCentered(true);
			label.setAutoSize(true);
			label.enableClamp(true);
			label.setPosition(MainCanvas.labelX, MainCanvas.labelY);
			label.layoutText(MainCanvas.textX, MainCanvas.textY);
		}
		if (longString) {
			label.setScrollbarReserved(false);
			label.setHorizontallyCentered(false);
			label.richText = true;
		}

		MainCanvas.dialog = label;
	}

	public static void configureLabel(ScrollableText label, String buffer,
								String nickname) {

		MainCanvas.canSend = true;
		label.richText = true;
		label.extraFlag = true;
		label.bordered = false;
		label.setTitleVisible(true);
		label.setTitle(nickname);
		label.setTitleHeight(MainCanvas.titleHeight);
		label.setHorizontallyCentered(false);
		label.setText(buffer);
		label.setPosition(0, MainCanvas.topBar.getBarHeight() + label.getTitleHeight());
		label.layoutText(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight()
				- label.getTitleHeight() - MainCanvas.bottomBar.getBarHeight());
		label.setScrollbarReserved(false);
	}

	public static void drawTab(Graphics g, String buffer, boolean isActive,
							int top, int width, int height, boolean timeEstimated, TextRenderer fontController) {
		int oldColor = g.getColor();
		int oldTextColor = fontController.getTextColor();
		int oldFontType = fontController.getFontStyle();

		if (isActive) {
			fontController.setFontStyle(1);

			fontController.setTextColor(0);
		} else {
			fontController.setFontStyle(0);
			fontController.setTextColor(0);
		}

		// the tab is centered on the canvas, the text is centered inside the tab
		int slot = (width - fontController.measureFormatted(buffer)) / 2;
		int left = (MainCanvas.canvasWidth - width) / 2;
		int xOffset = left + slot;
		int textY = top + (height - fontController.getFontHeight()) / 2;
		if (isActive) {

			Painter.drawGradient(g, MainCanvas.selectedColorA, MainCanvas.selectedColorB,
					left, top, width, height, 0, 0);

			g.setColor(MainCanvas.textColor);

			g.drawLine(left + 1, top, left + width - 2, top);

			g.drawLine(left, top + 1, left, top + height - 2);

			g.drawLine(left + width - 1, top + 1, left + width - 1, top + height - 2);

			g.drawLine(left + 1, top + height - 1, left + width - 2, top + height - 1);

		} else {
			Painter.drawGradient(g, MainCanvas.unselectedColorA, MainCanvas.backgroundColor3,
					left, top, width, height, 0, 0);
		}

		fontController.drawString(g, buffer, xOffset, textY,
				Graphics.TOP | Graphics.LEFT);
		fontController.setFontStyle(oldFontType);
		fontController.setTextColor(oldTextColor);
		g.setColor(oldColor);
	}

	private static void setDefaultLabels() {
		MainCanvas.inboxTitle = "\u0412\u0441\u0435";
		MainCanvas.outgoingCaption = "\u0414\u0440\u0443\u0436\u0431\u0430";
	}

	public static void setIncomingLabels() {

		if (MainCanvas.screenId == 15) {

			if (MainCanvas.menuIndex == 0) {
				setDefaultLabels();
				MainCanvas.selectedIndex = -1;
				return;
			}

			if (MainCanvas.menuIndex == 1) {
				setDefaultLabels();
				MainCanvas.selectedIndex = -1;
				return;
			}

		} else if (MainCanvas.screenId == 26) {

			if (MainCanvas.menuIndex == 0) {

				MainCanvas.selectedIndex = -1;
				if (Utils.columnCount == 5) {

					MainCanvas.inboxTitle = "\u0412\u0445.";
					MainCanvas.outgoingCaption = "\u041e\u0442\u043f\u0440.";
					return;
				} else if (Utils.columnCount == 2) {

					MainCanvas.inboxTitle = "\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0435";
					MainCanvas.outgoingCaption = "\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043d\u044b\u0435";
					return;
				} else {

					MainCanvas.inboxTitle = "\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0435";
					MainCanvas.outgoingCaption = "\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043d\u044b\u0435";
					return;
				}
			}

			if (MainCanvas.menuIndex == 1) {

				MainCanvas.selectedIndex = -1;
				if (Utils.columnCount == 5) {

					MainCanvas.inboxTitle = "\u0412\u0445.";
					MainCanvas.outgoingCaption = "\u041e\u0442\u043f\u0440.";
					return;
				} else if (Utils.columnCount == 2) {

					MainCanvas.inboxTitle = "\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0435";
					MainCanvas.outgoingCaption = "\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d.";
					return;
				} else {

					MainCanvas.inboxTitle = "\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0435";
					MainCanvas.outgoingCaption = "\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043d\u044b\u0435";
					return;
				}
			}
		} else if (MainCanvas.screenId == 25) {

			MainCanvas.selectedIndex = -1;
		}
	}

	public static void setFriendsLabels() {
		boolean wouldHack = false;
		if (MainCanvas.screenId == 14) {
			wouldHack = true;
		}
		if (MainCanvas.pageCount != 1 && !wouldHack) {

			if (MainCanvas.pageCount == 2) {

				if (Utils.columnCount == 5) {

					MainCanvas.selectedIndex = -1;
					MainCanvas.inboxTitle = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440.";
					MainCanvas.outgoingCaption = "\u0412\u0445\u043e\u0434";
					MainCanvas.currentChatName = " ";
				} else {

					if (MainCanvas.menuIndex == 0) {

						MainCanvas.selectedIndex = -1;
						MainCanvas.inboxTitle = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f";
					}

					else if (MainCanvas.menuIndex == 1) {

						MainCanvas.selectedIndex = -1;
						MainCanvas.inboxTitle = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f";
					} else if (MainCanvas.menuIndex == 2) {

						MainCanvas.selectedIndex = -1;
						MainCanvas.inboxTitle = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440.";
					}

					MainCanvas.outgoingCaption = "\u0412\u0445\u043e\u0434";
					MainCanvas.currentChatName = " ";
				}

			}

		} else if (Utils.columnCount == 5) {

			MainCanvas.selectedIndex = -1;
			MainCanvas.inboxTitle = "\u0412 \u0441\u0435\u0442\u0438";
			MainCanvas.outgoingCaption = "\u041e\u0444\u0444.";
			MainCanvas.currentChatName = "\u041f\u043e\u0438\u0441\u043a";
		} else {

			if (MainCanvas.menuIndex == 0) {

				MainCanvas.selectedIndex = -1;
				if (Utils.columnCount == 1) {
					MainCanvas.inboxTitle = "\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.outgoingCaption = "\u041e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.currentChatName = "\u041f\u043e\u0438\u0441\u043a";
					return;
				}
				if (Utils.columnCount == 2) {

					MainCanvas.inboxTitle = "\u0414\u0440. \u043e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.outgoingCaption = "\u041e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.currentChatName = "\u041f\u043e\u0438\u0441\u043a";
					return;
				} else {

					MainCanvas.inboxTitle = "\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.outgoingCaption = "\u041e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.currentChatName = "\u041f\u043e\u0438\u0441\u043a";
					return;
				}
			}

			if (MainCanvas.menuIndex == 1) {

				MainCanvas.selectedIndex = -1;
				if (Utils.columnCount == 1) {

					MainCanvas.inboxTitle = "\u041e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.outgoingCaption = "\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.currentChatName = "\u041f\u043e\u0438\u0441\u043a";
					return;
				}
				if (Utils.columnCount == 2) {

					MainCanvas.inboxTitle = "\u041e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.outgoingCaption = "\u0414\u0440. \u043e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.currentChatName = "\u041f\u043e\u0438\u0441\u043a";
					return;
				} else {

					MainCanvas.inboxTitle = "\u041e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.outgoingCaption = "\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.currentChatName = "\u041f\u043e\u0438\u0441\u043a";
					return;
				}
			}

			if (MainCanvas.menuIndex == 2) {

				MainCanvas.selectedIndex = -1;
				if (Utils.columnCount == 1) {

					MainCanvas.inboxTitle = "\u041e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.outgoingCaption = "\u041e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.currentChatName = "\u041f\u043e\u0438\u0441\u043a \u0434\u0440\u0443\u0437\u0435\u0439";
					return;
				}
				if (Utils.columnCount == 2) {

					MainCanvas.inboxTitle = "\u041e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.outgoingCaption = "\u041e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.currentChatName = "\u041f\u043e\u0438\u0441\u043a \u0434\u0440.";
					return;
				} else {

					MainCanvas.inboxTitle = "\u041e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.outgoingCaption = "\u041e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.currentChatName = "\u041f\u043e\u0438\u0441\u043a \u0434\u0440\u0443\u0437\u0435\u0439";
					return;
				}
			}
		}
	}

	public static void setCenteredTitle(String buffer) {
		MainCanvas.firstMenuItem = buffer;
		MainCanvas.nickname = buffer;
		if (MainCanvas.helpView != null) {
			MainCanvas.helpView.setText(new StringBuffer().append(MainCanvas.nickname).append(" ")
					.toString());
		}
		int hh = MainCanvas.canvasWidth / 2;
		MainCanvas.firstMenuItemX = hh - MainCanvas.font.measureFormatted(MainCanvas.firstMenuItem) / 2;
	}

	public static void setTimeRange(String buffer) {
		MainCanvas.ageLabel = buffer;
		MainCanvas.firstName = buffer;
		String buffer2 = buffer;
		if (MainCanvas.firstName.equals("60...")) {

			MainCanvas.firstName = "60-120";
			buffer2 = "60...";
		} else if (MainCanvas.firstName.equals("...")) {

			MainCanvas.firstName = "0-120";
			buffer2 = "...";
		}

		if (MainCanvas.helpView != null) {
			MainCanvas.helpView.setText(new StringBuffer().append(buffer2).append(" ").toString());
		}
		int hh = MainCanvas.canvasWidth / 2;
		MainCanvas.itemCount = hh - MainCanvas.font.measureFormatted(MainCanvas.ageLabel) / 2;

	}

	public static void setPlaceText(String buffer) {

		if (MainCanvas.screenId == 25) {
			MainCanvas.fromLabel = buffer;
			MainCanvas.lastName = buffer;
			if (MainCanvas.helpView != null) {
				MainCanvas.helpView.setText(new StringBuffer().append(MainCanvas.lastName).append(" ")
						.toString());
			}
			if (MainCanvas.lastName.length() == 0) {
				MainCanvas.fromLabel = "\u041E\u0442\u043A\u0443\u0434\u0430";
			}
			int hh = MainCanvas.canvasWidth / 2;
			MainCanvas.selectedFriend = MainCanvas.font.measureFormatted(MainCanvas.fromLabel);
			MainCanvas.selectedErotic = hh - MainCanvas.selectedFriend / 2;

		} else if (MainCanvas.screenId == 9 || MainCanvas.screenId == 46) {

			MainCanvas.townName = buffer;

			if (MainCanvas.screenId == 46) {
				MainCanvas.battlePanel.setText(new StringBuffer().append(MainCanvas.townName).append(
						" ").toString());
			} else {
				MainCanvas.confirmOption.setText(new StringBuffer().append(MainCanvas.townName).append(
						" ").toString());
			}

		}
	}

	public static void scrollLettersDown() {

		boolean wasAdded = false;
		Utils.logString("writeNewLetterWindow_scroll_DOWN");

		int size = MainCanvas.mainMenu.getSize();
		int offset = MainCanvas.mainMenu.getOffset();
		Utils.logInt(size);
		Utils.logInt(offset);

		if (offset == 0 && size == 1) {

			wasAdded = fillNextIncomingUpRow();

			if (!wasAdded) {

				MainCanvas.mainMenu.removeFirst();

				return;
			}
			MainCanvas.mainMenu.setOffsets(1, 0);
			return;

		} else if (size == 0) {

			wasAdded = fillNextIncomingUpRow();

			if (!wasAdded) {

				MainCanvas.mainMenu.removeFirst();
			}

			return;
		}

		MainCanvas.mainMenu.removeFirst();

		if (offset == 1 && size - offset <= 1 && MainCanvas.mainMenu.getMaxIndex() > 0) {

			MainCanvas.mainMenu.setOffsets(1, 0);
		}

		if (size - offset == 1) {

			MainCanvas.mainMenu.removeFirst();
			MainCanvas.mainMenu.focusFirst();
			return;
		}
	}

	private static boolean fillNextIncomingUpRow() {

		boolean result = true;
		String str;
		Utils.logString("fillNextIncomingLetteWindowUpRow");

		int al = MainCanvas.mainMenu.getFocusIndex();
		int vectorSize = MessageStore.messageBodies.size();
		Utils.logInt(al);
		Utils.logInt(vectorSize);
		al++;

		if (al >= vectorSize) {

			result = false;
		} else {

			str = (String) MessageStore.messageBodies.elementAt(al);
			Utils.splitFields15(str, MainCanvas.fieldBuffer);

			FormItem item = buildLetterItem(str, al);

			MainCanvas.mainMenu.insertItem(item, 1);
		}

		return result;
	}

	public static void refillLetterWindow() {
		int al = MainCanvas.mainMenu.getMaxIndex();
		al -= bottomRowMode;

		boolean result = true;
		if (al == MainCanvas.mainMenu.getSize()) {

			result = fillNextIncomingBottomRow(batchSize);
		} else {

			MainCanvas.mainMenu.focusFirst();
		}

		if (!result) {

			MainCanvas.mainMenu.focusFirst();
		}
	}

	private static boolean fillNextIncomingBottomRow(int rowIcs) {

		Utils.logString("fillNextInccomingLetteWindowBottomRow");
		int addedindex = MainCanvas.mainMenu.getItemCount();
		int vectorSize = MessageStore.messageBodies.size();

		Utils.logInt(addedindex);
		Utils.logInt(vectorSize);

		addedindex--;

		if (addedindex < 0) {
			return false;
		}

		try {
			int iterationsCounter = 0;
			boolean canIterate = true;

			// add up to rowIcs older letters, going backwards through the list
			do {

				String str = (String) MessageStore.messageBodies.elementAt(addedindex);

				FormItem item = buildLetterItem(str, addedindex);

				MainCanvas.mainMenu.replaceItem(item, -1);

				iterationsCounter++;
				addedindex--;

				canIterate = iterationsCounter < rowIcs;
				if (addedindex < 0) {
					canIterate = false;
				}

			} while (canIterate);

			int size = MainCanvas.mainMenu.getSize();
			int offset = MainCanvas.mainMenu.getOffset();

			iterationsCounter--;

			size -= iterationsCounter;

			offset -= iterationsCounter;

			if (size < 0) {
				size = 0;
			}
			if (offset < 0) {
				offset = 0;
			}

			MainCanvas.mainMenu.setOffsets(size, offset);

		} catch (Exception e) {
			Utils.logString(e.toString());
		}

		return true;
	}

	public static FormItem buildLetterItem(String str,
											 int addedindex) {
		FormItem[] windowItem = null;

		String str_pp = str;
		Utils.logString("str_pp");
		Utils.logString(str_pp);
		Utils.splitFields15(str_pp, MainCanvas.fieldBuffer);

		windowItem = new FormItem[1];
		windowItem[0] = new FormItem();

		windowItem[0].boldFlag = true;
		windowItem[0].hasSecond = true;
		windowItem[0].setHeight(true);
		windowItem[0].setItemType(11);
		windowItem[0].setFlat(false);
		windowItem[0].setWidth(MainCanvas.canvasWidth);
		windowItem[0].setImage(MainCanvas.myAvatar);
		windowItem[0].setHasImage(true);
		windowItem[0].setUnderline(1);
		windowItem[0].setText("\u041d\u0438\u043A");
		String receivedText = "\u0422\u0435\u043A\u0443\u0449\u0438\u0439 \u0441\u0442\u0430\u0442\u0443\u0441";
		windowItem[0].setHint(receivedText);

		String viewDescription = new StringBuffer().append(receivedText).append("ffff")
				.toString();

		windowItem[0].setFooter(viewDescription);

		windowItem[0].kind = 7;

		windowItem[0].updateHeight();

		Image userPic = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[1], MainCanvas.fieldBuffer[3]);

		windowItem[0].setImage(userPic);

		windowItem[0].selectedFlag = true;

		windowItem[0].tooltip = MainCanvas.fieldBuffer[7];

		String nameStr = " ";
		windowItem[0].setExtra(nameStr);

		String avatar_uid_str = MainCanvas.fieldBuffer[3];
		windowItem[0].setExtraTwo(avatar_uid_str);

		boolean isSpecialAvatar = Utils.applyProfileFlag(
				MainCanvas.fieldBuffer[3], windowItem[0]);
		if (isSpecialAvatar) {

			windowItem[0].kind = 29;
		}

		if (MainCanvas.fieldBuffer[8].equals("2")) {

			windowItem[0].setCaption(" ");
		} else if (MainCanvas.fieldBuffer[8].equals("3")) {

			windowItem[0].setCaption(" ");
		} else {

			String nickname = new StringBuffer().append(MainCanvas.fieldBuffer[6]).append(" ")
					.toString();

			windowItem[0].setCaption(nickname);
		}

		windowItem[0].setText(MainCanvas.fieldBuffer[2]);

		boolean markFlag = true;

		if (addedindex >= 0 && addedindex < MessageStore.messageRead.size()) {
			String value = (String) MessageStore.messageRead.elementAt(addedindex);

			if (value.equals("t")) {
				markFlag = false;
			}
		}

		windowItem[0].markFlag = markFlag;

		MainCanvas.fieldBuffer[5] = "";
		String ageStr;

		if (MainCanvas.fieldBuffer[5].length() == 0) {

			ageStr = Utils.emptyString();

			if (ageStr != null) {
				MainCanvas.fieldBuffer[5] = ageStr;
			}
		}

		if (MainCanvas.fieldBuffer[5].length() != 0) {

			ageStr = Utils.ageSuffixWithGender(
					MainCanvas.fieldBuffer[1], MainCanvas.fieldBuffer[5]);
			windowItem[0].setSecondText(ageStr);

			String descr = pastTenseByGender(MainCanvas.fieldBuffer[4]);
			windowItem[0].setBottomText(descr);
		} else {

			ageStr = new StringBuffer().append(" (").append(
					pastTenseByGender(MainCanvas.fieldBuffer[4])).append("):")
					.toString();
			windowItem[0].setSecondText(ageStr);
		}

		windowItem[0].setHint(null);
		windowItem[0].setFooter(null);

		if (MainCanvas.fieldBuffer[8].equals("1")) {

			windowItem[0].kind = 27;

			windowItem[0].focused = true;
		} else if (MainCanvas.fieldBuffer[8].equals("2")) {

			windowItem[0].splitValue(MainCanvas.fieldBuffer[6]);
			windowItem[0].setThumb(MainCanvas.presentIconB);

			windowItem[0].showBadge(true);

			if (isSpecialAvatar) {

				windowItem[0].kind = 37;
			} else {

				windowItem[0].kind = 36;
			}

		} else if (MainCanvas.fieldBuffer[8].equals("3")) {

			Image thumb = null;

			if (MainCanvas.fieldBuffer[6].equals("2")) {

				thumb = MainCanvas.thumbIcon;
			} else {

				thumb = MainCanvas.thumbUpIcon;
			}

			windowItem[0].setThumb(thumb);

			windowItem[0].showBadge(true);
		}

		windowItem[0].updateHeight();

		return windowItem[0];
	}

	public static void scrollLettersUp() {

		if (Utils.selectedIndex == 2) {
			return;
		}

		int size = 0;
		size = MainCanvas.mainMenu.getSize();

		if (size == -1) {

			MainCanvas.mainMenu = null;
			EventsMenu.showRecentList();

			// try a few times to bring the rebuilt list back to the same state
			int al = 0;
			while (-1 != MainCanvas.mainMenu.getSize()) {

				MainCanvas.mainMenu.removeFirst();
				al++;
				if (al > 5) {
					break;
				}
			}

			if (-1 == MainCanvas.mainMenu.getSize()) {

				MainCanvas.needsRedraw = false;

				MainCanvas.mainMenu.setPosition(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight()
						- MainCanvas.mainMenu.getHeightPx() - MainCanvas.bottomBar.getBarHeight());

				MainCanvas.commandHandler.handleCommand(12, true, "");
			}

		} else {

			int currIndex = MainCanvas.mainMenu.getFocusIndex();
			size = MainCanvas.mainMenu.getSize();
			int items = MessageStore.messageBodies.size();
			if (currIndex == items - 2) {

				if (size == 0) {

					MainCanvas.mainMenu = null;
					EventsMenu.showRecentList();

					MainCanvas.mainMenu.focusFirst();

					if (-1 == MainCanvas.mainMenu.getSize()) {

						MainCanvas.needsRedraw = false;

						MainCanvas.mainMenu.setPosition(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.topBar.getBarHeight()
								- MainCanvas.mainMenu.getHeightPx() - MainCanvas.bottomBar.getBarHeight());

						MainCanvas.commandHandler.handleCommand(12, true, "");
					}

				}
			}
		}
	}
	public static int touchListValue = 0;
	private static StringBuffer textBuffer = new StringBuffer(40);
	public static int initialPage = 1;
	public static int secondaryLevel = 2;

	public static void createLettersWindow() {
		if (MainCanvas.lettersWindow != null) {
			return;
		}
		MainCanvas.lettersWindow = new ItemListView();
		if (Utils.platform == 2) {
			MainCanvas.lettersWindow.touchEnabled = true;
			MainCanvas.lettersWindow.setTouchMode(true);
			MainCanvas.lettersWindow.kineticScroll = true;
			MainCanvas.lettersWindow.setTouchValue(touchListValue);
		}
		MainCanvas.lettersWindow.setWindowId(7);
		MainCanvas.lettersWindow.showTitle = true;
		MainCanvas.lettersWindow.showScrollbar = true;
		MainCanvas.lettersWindow.cyclic = true;
		MainCanvas.lettersWindow.setWidth(MainCanvas.screenWidth);
		MainCanvas.lettersWindow.setSelectable(true);
		MainCanvas.lettersWindow.setTitle(MainCanvas.currentCaption);
		MainCanvas.lettersWindow.setMarginLeft(-10);
		MainCanvas.lettersWindow.setMarginRight(-10);
		int size;
		if ((size = MessageStore.messages.size()) > MainCanvas.maxStoredEntries) {
			// drop entries flagged "t" until the list fits or none are left
			boolean removing = true;
			while (removing) {
				boolean scanning = true;
				boolean nothingRemoved = true;
				int index = 0;
				int remaining;
				do {
					if (((String) MessageStore.messageFlags.elementAt(index)).equals("t")) {
						MessageStore.messages.removeElementAt(index);
						MessageStore.messageFlags.removeElementAt(index);
						MessageStore.messageIds.removeElementAt(index);
						scanning = false;
						nothingRemoved = false;
					} else {
						index++;
					}
					remaining = MessageStore.messages.size();
					if (index >= remaining) {
						scanning = false;
						removing = false;
					}
				} while (scanning);
				if (nothingRemoved) {
					break;
				}
				if (remaining <= MainCanvas.maxStoredEntries) {
					removing = false;
				}
			}
			size = MessageStore.messages.size();
		}
		int visibleCount = size;
		int totalCount = size;
		if (visibleCount > maxVisibleMessages) {
			visibleCount = maxVisibleMessages;
		}
		FormItem[] items;
		if (Utils.platform == 2) {
			items = new FormItem[totalCount];
		} else {
			items = new FormItem[visibleCount];
		}
		String title = "Входящие сообщения";
		if (MainCanvas.messagesMode == 0) {
			title = "Входящие";
		} else if (MainCanvas.messagesMode == 1) {
			title = "Oтправленые";
		}
		for (int n = 0; n < items.length; n++) {
			items[n] = new FormItem();
			items[n].messageItem = true;
			items[n].fullWidth = true;
			items[n].setWrap(true);
			items[n].setStyle(11);
			items[n].setBordered(false);
			items[n].setColor(MainCanvas.itemColor);
			items[n].setImage(MainCanvas.defaultAvatar);
			items[n].setShowStatus(true);
			items[n].setLineCount(1);
			items[n].setTitle("Ник");
			items[n].setStatus("Текущий статус");
			items[n].setStatusTemplate("Текущий статусffff");
			items[n].type = 7;
			items[n].layout();
		}
		for (int n = 0; n < items.length; n++) {
			if (n >= visibleCount) {
				items[n] = new FormItem();
				items[n].setStyle(19);
				items[n].setMinHeight(11);
				items[n].setPlaceholderKind(0);
				items[n].setPadding(10);
			} else {
				Utils.parseFields((String) MessageStore.messages.elementAt(size - 1 - n), MainCanvas.fieldBuffer);
				Image image = Utils.loadImage(MainCanvas.fieldBuffer[1], MainCanvas.fieldBuffer[3]);
				items[n].setImage(image);
				items[n].showAvatar = true;
				items[n].key = MainCanvas.fieldBuffer[7];
				items[n].setSubtitle(" ");
				items[n].setAvatarKey(MainCanvas.fieldBuffer[3]);
				boolean marked;
				if (marked = Utils.updateItemState(MainCanvas.fieldBuffer[3], items[n])) {
					items[n].type = 29;
				}
				if (MainCanvas.fieldBuffer[8].equals("2")) {
					items[n].setText(" ");
				} else if (MainCanvas.fieldBuffer[8].equals("3")) {
					items[n].setText(" ");
				} else {
					items[n].setText(MainCanvas.fieldBuffer[6]);
				}
				items[n].setTitle(MainCanvas.fieldBuffer[2]);
				boolean highlighted = true;
				int dataIndex;
				if ((dataIndex = size - 1 - n) >= 0 && dataIndex < MessageStore.messageFlags.size() && ((String) MessageStore.messageFlags.elementAt(dataIndex)).equals("t")) {
					highlighted = false;
				}
				items[n].highlighted = highlighted;
				MainCanvas.fieldBuffer[5] = "";
				String status;
				if (MainCanvas.fieldBuffer[5].length() == 0 && (status = Utils.getDefaultStatus()) != null) {
					MainCanvas.fieldBuffer[5] = status;
				}
				if (MainCanvas.fieldBuffer[5].length() != 0) {
					String caption = Utils.buildStatusLine(MainCanvas.fieldBuffer[1], MainCanvas.fieldBuffer[5]);
					items[n].setCaption(caption);
					String date = formatDate(MainCanvas.fieldBuffer[4]);
					items[n].setDateText(date);
				} else {
					String caption = new StringBuffer(" (").append(formatDate(MainCanvas.fieldBuffer[4])).append("):").toString();
					items[n].setCaption(caption);
				}
				items[n].setStatus(null);
				items[n].setStatusTemplate(null);
				if (MainCanvas.fieldBuffer[8].equals("1")) {
					items[n].type = 27;
					items[n].isLink = true;
				} else if (MainCanvas.fieldBuffer[8].equals("2")) {
					items[n].setExtraText(MainCanvas.fieldBuffer[6]);
					items[n].setBadge(MainCanvas.attachmentIcon);
					items[n].setIconRight(true);
					if (marked) {
						items[n].type = 37;
					} else {
						items[n].type = 36;
					}
				} else if (MainCanvas.fieldBuffer[8].equals("3")) {
					Image badge;
					if (MainCanvas.fieldBuffer[6].equals("2")) {
						badge = MainCanvas.secondStateIcon;
					} else {
						badge = MainCanvas.firstStateIcon;
					}
					items[n].setBadge(badge);
					items[n].setIconRight(true);
				}
				items[n].layout();
			}
		}
		if (items.length == 0) {
			items = new FormItem[1];
			items[0] = new FormItem();
			items[0].fullWidth = true;
			items[0].setWrap(true);
			items[0].setStyle(2);
			items[0].setBordered(false);
			items[0].setColor(MainCanvas.lettersWindow.getItemColor());
			items[0].setImage(MainCanvas.defaultAvatar);
			items[0].setShowStatus(true);
			items[0].setLineCount(1);
			items[0].setTitle("Ник");
			items[0].setStatus("Текущий статус");
			items[0].setStatusTemplate("Текущий статусffff");
			items[0].type = 7;
			items[0].layout();
			MainCanvas.lettersWindow.setSelectable(false);
		}
		MainCanvas.lettersWindow.setTabsVisible(false);
		int[] ids = new int[items.length];
		for (int n = 0; n < ids.length; n++) {
			ids[n] = size - 1 - n;
		}
		MainCanvas.lettersWindow.setItemsWithIds(items, items.length, ids);
		MainCanvas.lettersWindow.setTitle(title);
		MainCanvas.lettersWindow.setCaption(title);
		MainCanvas.lettersWindow.setPosition(0, MainCanvas.titleBar.getHeight() + MainCanvas.lettersWindow.getTitleHeight());
		MainCanvas.lettersWindow.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.bottomBar.getHeight() - MainCanvas.titleBar.getHeight() - MainCanvas.lettersWindow.getTitleHeight() - MainCanvas.statusBar.getHeight());
		MainCanvas.bottomBar.setMode(7, true, "");
		MainCanvas.bottomBar.setColor(MainCanvas.itemColor);
		MainCanvas.bottomBar.setPosition(0, MainCanvas.screenHeight - MainCanvas.bottomBar.getHeight() - MainCanvas.statusBar.getHeight());
		if (size == 0) {
			MainCanvas.listNotEmpty = false;
			if (Utils.platform != 2) {
				MainCanvas.lettersWindow.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.titleBar.getHeight() - MainCanvas.lettersWindow.getTitleHeight() - MainCanvas.statusBar.getHeight());
			}
			MainCanvas.lettersWindow.moveUp();
			MainCanvas.bottomBar.setMode(12, true, "");
			MainCanvas.bottomBar.visible = false;
		}
		if (Utils.platform == 2) {
			MainCanvas.lettersWindow.moveUp();
		}
	}

	public static void createDownloadsWindow() {
		MainCanvas.downloadsWindow = new ItemListView();
		FormItem[] tabs = new FormItem[2];
		for (int n = 0; n < tabs.length; n++) {
			tabs[n] = new FormItem();
		}
		tabs[0].setShowStatus(false);
		tabs[0].setWrap(true);
		tabs[0].setBackgroundColor(2978633);
		tabs[0].tab = true;
		tabs[1].setShowStatus(false);
		tabs[1].setWrap(true);
		tabs[1].setBackgroundColor(2978633);
		tabs[1].tab = true;
		tabs[0].setPadding(17);
		tabs[1].setPadding(17);
		tabs[1].setTitle("Рекомендуем");
		tabs[0].setTitle("Мое место");
		MainCanvas.downloadsWindow.tabCaption = "Рекомендуем";
		MainCanvas.downloadsWindow.showScrollbar = true;
		MainCanvas.downloadsWindow.cyclic = true;
		MainCanvas.downloadsWindow.setWidth(MainCanvas.screenWidth);
		MainCanvas.downloadsWindow.setSelectable(true);
		MainCanvas.downloadsWindow.setTabs(tabs);
		MainCanvas.downloadsWindow.setMarginLeft(-10);
		MainCanvas.downloadsWindow.setMarginRight(-10);
		FormItem[] items = new FormItem[MainCanvas.downloadTitles.length];
		String title = "Загрузки";
		for (int n = 0; n < items.length; n++) {
			items[n] = new FormItem();
			items[n].clickable = true;
			items[n].fullWidth = true;
			items[n].centered = true;
			items[n].showAvatar = true;
			items[n].setStyle(9);
			items[n].type = 22;
			items[n].setAvatarKey(" ");
			items[n].setWrap(true);
			items[n].setBordered(false);
			items[n].setColor(MainCanvas.downloadsWindow.getItemColor());
			switch (n) {
				case 0:
					items[n].setIcon(MainCanvas.downloadIconMain);
					break;
				case 1:
					items[n].setIcon(MainCanvas.downloadIconMain);
					break;
				case 2:
					items[n].setIcon(MainCanvas.downloadIconSecondary);
					break;
				case 3:
					items[n].setIcon(MainCanvas.downloadIconSecondary);
					break;
				case 4:
					items[n].setIcon(MainCanvas.downloadIconExtra);
					break;
				case 5:
					items[n].setIcon(MainCanvas.downloadIconExtra);
					break;
				case 6:
					items[n].setIcon(MainCanvas.downloadIconOther);
					break;
				case 7:
					items[n].setIcon(MainCanvas.downloadIconOther);
					break;
				case 8:
					items[n].setIcon(MainCanvas.downloadIconOther);
					break;
				case 9:
					items[n].setIcon(MainCanvas.downloadIconMain);
					break;
				case 10:
					items[n].setIcon(MainCanvas.downloadIconMain);
					break;
				default:
					items[n].setIcon(MainCanvas.downloadIconOther);
					break;
			}
			if (n < 9) {
				String itemTitle = MainCanvas.downloadTitles[n];
				items[n].setTitle(itemTitle);
				items[n].wrapTitle = true;
			} else {
				String itemTitle = MainCanvas.downloadTitles[n];
				items[n].style = ItemStyle.ALTERNATE;
				items[n].setTitle(null);
				items[n].setRightAligned(true);
				items[n].setText(itemTitle);
			}
			items[n].layout();
		}
		MainCanvas.downloadsWindow.setMarginRight(9);
		MainCanvas.downloadsWindow.setTabsVisible(true);
		MainCanvas.downloadsWindow.setItems(items, items.length);
		MainCanvas.downloadsWindow.setTitle(title);
		MainCanvas.downloadsWindow.setPosition(0, MainCanvas.titleBar.getHeight() + MainCanvas.downloadsWindow.getTitleHeight());
		MainCanvas.downloadsWindow.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.titleBar.getHeight() - MainCanvas.downloadsWindow.getTitleHeight() - MainCanvas.statusBar.getHeight());
	}

	public static void onPeopleWindowUp() {
		int selected = MainCanvas.peopleWindow.getSelectedIndex();
		int firstVisible = MainCanvas.peopleWindow.getFirstVisible();
		if (Utils.platform == 2) {
			if (!fillNextPeopleWindowUpRow()) {
				MainCanvas.peopleWindow.moveUp();
			}
			return;
		}
		if (firstVisible == 0 && selected == 1) {
			if (!fillNextPeopleWindowUpRow()) {
				MainCanvas.peopleWindow.moveUp();
				return;
			}
			MainCanvas.peopleWindow.setSelection(1, 0);
			return;
		}
		if (selected == 0) {
			if (!fillNextPeopleWindowUpRow()) {
				MainCanvas.peopleWindow.moveUp();
			}
			return;
		}
		MainCanvas.peopleWindow.moveUp();
		if (firstVisible == 1 && selected - firstVisible <= 1 && MainCanvas.peopleWindow.getItemCount() > 0) {
			MainCanvas.peopleWindow.setSelection(1, 0);
		}
		if (selected - firstVisible == 1) {
			MainCanvas.peopleWindow.moveUp();
			MainCanvas.peopleWindow.moveDown();
		}
	}

	public static void onPeopleWindowDown() {
		if (Utils.platform == 2) {
			if (!fillNextPeopleWindowBottomRows(fetchCount)) {
				MainCanvas.peopleWindow.moveDown();
			}
			return;
		}
		boolean filled;
		if (MainCanvas.peopleWindow.getItemCount() - rowOffset == MainCanvas.peopleWindow.getSelectedIndex()) {
			filled = fillNextPeopleWindowBottomRows(fetchCount);
		} else {
			filled = true;
			MainCanvas.peopleWindow.moveDown();
		}
		if (!filled) {
			MainCanvas.peopleWindow.moveDown();
		}
	}

	public static FormItem createPeopleItem(String entry) {
		Utils.log("str_pp");
		Utils.log(entry);
		Utils.parseFields(entry, MainCanvas.fieldBuffer);
		FormItem[] items = new FormItem[1];
		items[0] = new FormItem();
		items[0].messageItem = true;
		items[0].fullWidth = true;
		items[0].setWrap(true);
		items[0].setStyle(11);
		items[0].setBordered(false);
		items[0].setColor(MainCanvas.itemColor);
		items[0].setImage(MainCanvas.defaultAvatar);
		items[0].setShowStatus(true);
		items[0].setLineCount(1);
		items[0].setTitle("Ник");
		items[0].setStatus("Текущий статус");
		items[0].setStatusTemplate("Текущий статусffff");
		items[0].type = 9;
		items[0].layout();
		String avatarKey;
		if ((avatarKey = MainCanvas.fieldBuffer[3]) == null) {
			avatarKey = MainCanvas.defaultImageKey;
		}
		Image image = Utils.loadImage(MainCanvas.fieldBuffer[1], avatarKey);
		items[0].setImage(image);
		items[0].key = MainCanvas.fieldBuffer[7];
		items[0].showAvatar = true;
		items[0].setSubtitle(MainCanvas.fieldBuffer[3]);
		items[0].setAvatarKey(MainCanvas.fieldBuffer[3]);
		items[0].type = 9;
		if (Utils.updateItemState(MainCanvas.fieldBuffer[3], items[0])) {
			items[0].type = 30;
		}
		items[0].setText(new StringBuffer(String.valueOf(MainCanvas.fieldBuffer[6])).append(" ").toString());
		items[0].setTitle(MainCanvas.fieldBuffer[2]);
		MainCanvas.fieldBuffer[5] = "";
		String status;
		if (MainCanvas.fieldBuffer[5].length() == 0 && (status = Utils.getDefaultStatus()) != null) {
			MainCanvas.fieldBuffer[5] = status;
		}
		if (MainCanvas.fieldBuffer[5].length() != 0) {
			String caption = Utils.buildStatusLine(MainCanvas.fieldBuffer[1], MainCanvas.fieldBuffer[5]);
			items[0].setCaption(caption);
			String date = formatDate(MainCanvas.fieldBuffer[4]);
			items[0].setDateText(date);
		} else {
			String caption = new StringBuffer(" (").append(formatDate(MainCanvas.fieldBuffer[4])).append("):").toString();
			items[0].setCaption(caption);
		}
		items[0].setStatus(null);
		items[0].setStatusTemplate(null);
		items[0].layout();
		return items[0];
	}

	private static boolean fillNextPeopleWindowUpRow() {
		Utils.log("fillNextIntPeopleWindowUpRow");
		int topIndex = MainCanvas.peopleWindow.getTopDataIndex();
		int size = MainCanvas.peopleEntries.size();
		Utils.logNumber(topIndex);
		Utils.logNumber(size);
		if (++topIndex >= size) {
			return false;
		}
		String entry;
		Utils.parseFields(entry = (String) MainCanvas.peopleEntries.elementAt(topIndex), MainCanvas.fieldBuffer);
		FormItem item = createPeopleItem(entry);
		MainCanvas.peopleWindow.insertItemTop(item, 1);
		return true;
	}

	private static boolean fillNextPeopleWindowBottomRows(int count) {
		Utils.log("fillNextOutcomingLetteWindowBottomRow");
		int bottomIndex = MainCanvas.peopleWindow.getBottomDataIndex();
		int size = MainCanvas.peopleEntries.size();
		Utils.logNumber(bottomIndex);
		Utils.logNumber(size);
		if (--bottomIndex < 0) {
			return false;
		}
		try {
			int added = 0;
			boolean more = true;
			do {
				String entry = (String) MainCanvas.peopleEntries.elementAt(bottomIndex);
				FormItem item = createPeopleItem(entry);
				MainCanvas.peopleWindow.appendItem(item, -1);
				added++;
				bottomIndex--;
				if (added >= count) {
					more = false;
				}
				if (bottomIndex < 0) {
					more = false;
				}
			} while (more);
			int selected = MainCanvas.peopleWindow.getSelectedIndex();
			int firstVisible = MainCanvas.peopleWindow.getFirstVisible();
			added--;
			int newSelected = selected - added;
			int newFirstVisible = firstVisible - added;
			if (newSelected < 0) {
				newSelected = 0;
			}
			if (newFirstVisible < 0) {
				newFirstVisible = 0;
			}
			MainCanvas.peopleWindow.setSelection(newSelected, newFirstVisible);
		} catch (Exception e) {
			Utils.log(e.toString());
		}
		return true;
	}

	public static void createPeopleWindow() {
		if (MainCanvas.peopleWindow != null) {
			return;
		}
		MainCanvas.peopleWindow = new ItemListView();
		if (Utils.platform == 2) {
			MainCanvas.peopleWindow.touchEnabled = true;
			MainCanvas.peopleWindow.setTouchMode(true);
			MainCanvas.peopleWindow.kineticScroll = true;
			MainCanvas.peopleWindow.setTouchValue(touchListValue);
		}
		MainCanvas.peopleWindow.setWindowId(9);
		MainCanvas.peopleWindow.showTitle = true;
		MainCanvas.peopleWindow.showScrollbar = true;
		MainCanvas.peopleWindow.cyclic = true;
		MainCanvas.peopleWindow.setWidth(MainCanvas.screenWidth);
		MainCanvas.peopleWindow.setSelectable(true);
		MainCanvas.peopleWindow.setTitle(MainCanvas.currentCaption);
		MainCanvas.peopleWindow.setMarginLeft(-10);
		MainCanvas.peopleWindow.setMarginRight(-10);
		for (int count = MainCanvas.peopleEntries.size(); count > MainCanvas.maxStoredEntries; count = MainCanvas.peopleEntries.size()) {
			MainCanvas.peopleEntries.removeElementAt(0);
		}
		int size;
		int rowCount = size = MainCanvas.peopleEntries.size();
		int visibleCount = size;
		if (rowCount > maxVisibleEntries) {
			visibleCount = maxVisibleEntries;
		}
		FormItem[] items;
		if (Utils.platform == 2) {
			items = new FormItem[size];
		} else {
			items = new FormItem[visibleCount];
			rowCount = visibleCount;
		}
		String title = "Входящие сообщения";
		if (MainCanvas.messagesMode == 0) {
			title = "Входящие";
		} else if (MainCanvas.messagesMode == 1) {
			title = "Oтправленые";
		}
		for (int n = 0; n < rowCount; n++) {
			items[n] = new FormItem();
			items[n].messageItem = true;
			items[n].fullWidth = true;
			items[n].setWrap(true);
			items[n].setStyle(11);
			items[n].setBordered(false);
			items[n].setColor(MainCanvas.itemColor);
			items[n].setImage(MainCanvas.defaultAvatar);
			items[n].setShowStatus(true);
			items[n].setLineCount(1);
			items[n].setTitle("Ник");
			items[n].setStatus("Текущий статус");
			items[n].setStatusTemplate("Текущий статусffff");
			items[n].type = 9;
			items[n].layout();
		}
		for (int n = 0; n < rowCount; n++) {
			if (n >= visibleCount) {
				items[n] = new FormItem();
				items[n].setStyle(19);
				items[n].setMinHeight(11);
				items[n].setPlaceholderKind(1);
				items[n].setPadding(10);
			} else {
				Utils.parseFields((String) MainCanvas.peopleEntries.elementAt(size - 1 - n), MainCanvas.fieldBuffer);
				String avatarKey;
				if ((avatarKey = MainCanvas.fieldBuffer[3]) == null) {
					avatarKey = MainCanvas.defaultImageKey;
				}
				Image image = Utils.loadImage(MainCanvas.fieldBuffer[1], avatarKey);
				items[n].setImage(image);
				items[n].key = MainCanvas.fieldBuffer[7];
				items[n].showAvatar = true;
				items[n].setSubtitle(MainCanvas.fieldBuffer[3]);
				items[n].setAvatarKey(MainCanvas.fieldBuffer[3]);
				items[n].type = 9;
				if (Utils.updateItemState(MainCanvas.fieldBuffer[3], items[n])) {
					items[n].type = 30;
				}
				items[n].setText(new StringBuffer(String.valueOf(MainCanvas.fieldBuffer[6])).append(" ").toString());
				items[n].setTitle(MainCanvas.fieldBuffer[2]);
				MainCanvas.fieldBuffer[5] = "";
				String status;
				if (MainCanvas.fieldBuffer[5].length() == 0 && (status = Utils.getDefaultStatus()) != null) {
					MainCanvas.fieldBuffer[5] = status;
				}
				if (MainCanvas.fieldBuffer[5].length() != 0) {
					String caption = Utils.buildStatusLine(MainCanvas.fieldBuffer[1], MainCanvas.fieldBuffer[5]);
					items[n].setCaption(caption);
					String date = formatDate(MainCanvas.fieldBuffer[4]);
					items[n].setDateText(date);
				} else {
					String caption = new StringBuffer(" (").append(formatDate(MainCanvas.fieldBuffer[4])).append("):").toString();
					items[n].setCaption(caption);
				}
				items[n].setStatus(null);
				items[n].setStatusTemplate(null);
				items[n].layout();
			}
		}
		if (items.length == 0) {
			items = new FormItem[1];
			items[0] = new FormItem();
			items[0].fullWidth = true;
			items[0].setWrap(true);
			items[0].setStyle(2);
			items[0].setBordered(false);
			items[0].setColor(MainCanvas.peopleWindow.getItemColor());
			items[0].setImage(MainCanvas.defaultAvatar);
			items[0].setShowStatus(true);
			items[0].setLineCount(1);
			items[0].setTitle("Ник");
			items[0].setStatus("Текущий статус");
			items[0].setStatusTemplate("Текущий статусffff");
			items[0].type = 9;
			items[0].layout();
			MainCanvas.peopleWindow.setSelectable(false);
		}
		MainCanvas.peopleWindow.setTabsVisible(false);
		int[] ids = new int[items.length];
		for (int n = 0; n < ids.length; n++) {
			ids[n] = size - 1 - n;
		}
		MainCanvas.peopleWindow.setItemsWithIds(items, items.length, ids);
		MainCanvas.peopleWindow.setTitle(title);
		MainCanvas.peopleWindow.setCaption(title);
		MainCanvas.peopleWindow.setPosition(0, MainCanvas.titleBar.getHeight() + MainCanvas.peopleWindow.getTitleHeight());
		MainCanvas.peopleWindow.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.bottomBar.getHeight() - MainCanvas.titleBar.getHeight() - MainCanvas.peopleWindow.getTitleHeight() - MainCanvas.statusBar.getHeight());
		MainCanvas.bottomBar.setMode(9, true, "");
		MainCanvas.bottomBar.setColor(MainCanvas.itemColor);
		MainCanvas.bottomBar.setPosition(0, MainCanvas.screenHeight - MainCanvas.bottomBar.getHeight() - MainCanvas.statusBar.getHeight());
		if (visibleCount == 0) {
			MainCanvas.listNotEmpty = false;
			if (Utils.platform != 2) {
				MainCanvas.peopleWindow.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.titleBar.getHeight() - MainCanvas.peopleWindow.getTitleHeight() - MainCanvas.statusBar.getHeight());
			}
			MainCanvas.peopleWindow.moveUp();
			MainCanvas.bottomBar.setMode(12, true, "");
			MainCanvas.bottomBar.visible = false;
		}
		if (Utils.platform == 2) {
			MainCanvas.peopleWindow.moveUp();
		}
	}

	public static void buildSettingsMenu()
	{
		// Keep a copy of the current values so later edits can be compared with them
		MainCanvas.savedBluetoothScanMode = MainCanvas.bluetoothScanMode;
		MainCanvas.savedSoundMessages = MainCanvas.soundMessages;
		MainCanvas.savedSoundMeetings = MainCanvas.soundMeetings;
		MainCanvas.savedSoundEvents = MainCanvas.soundEvents;
		MainCanvas.savedSoundLive = MainCanvas.soundLive;
		MainCanvas.savedAutoLogin = MainCanvas.autoLogin;
		MainCanvas.savedVolume = MainCanvas.volume;
		MainCanvas.savedVibration = VibrationControl.isEnabled();
		MainCanvas.savedNotifyStatusChange = MainCanvas.notifyStatusChange;
		MainCanvas.savedNotifyFriendship = MainCanvas.notifyFriendship;
		MainCanvas.savedNotifyPhotoChange = MainCanvas.notifyPhotoChange;
		MainCanvas.savedMiscSetting = MainCanvas.miscSetting;

		if (MainCanvas.settingsScreen == null)
			MainCanvas.settingsScreen = new ItemListView();

		if (MainCanvas.inputMode == 2)
		{
			MainCanvas.settingsScreen.touchLayout = true;
			MainCanvas.settingsScreen.setTouchInput(true);
			MainCanvas.settingsScreen.showScrollBar = true;
		}

		MainCanvas.settingsScreen.setTitle("Настройки");
		MainCanvas.settingsScreen.showTitle = true;

		MainCanvas.settingsScreen.setBordered(true);
		MainCanvas.settingsScreen.setPosition(0, MainCanvas.header.getHeight() + MainCanvas.settingsScreen.getTitleHeight());
		MainCanvas.settingsScreen.setWidth(MainCanvas.screenWidth);
		MainCanvas.settingsScreen.setHeight(MainCanvas.screenHeight - MainCanvas.header.getHeight() - MainCanvas.settingsScreen.getTitleHeight() - MainCanvas.footer.getHeight());

		FormItem[] opts = new FormItem[21];

		opts[0] = new FormItem();
		opts[0].kind = 0;
		opts[0].isHeader = true;
		opts[0].setStyle(16);
		opts[0].layoutText();
		opts[0].texts[0] = "Bluetooth-сканер";
		opts[0].update();
		MainCanvas.scanModeFirstIndex = 1;

		opts[1] = new FormItem();
		opts[1].kind = 0;
		opts[1].setStyle(16);
		opts[1].setSelectable(true);

		if (MainCanvas.bluetoothScanMode == 0)
			opts[1].setIcon(MainCanvas.radioOnIcon, 1);
		else
			opts[1].setIcon(MainCanvas.radioOffIcon, 0);

		opts[1].texts[1] = "Интенсивный";
		opts[1].update();

		opts[2] = new FormItem();
		opts[2].kind = 0;
		opts[2].setStyle(16);
		opts[2].setSelectable(true);

		if (MainCanvas.bluetoothScanMode == 1)
			opts[2].setIcon(MainCanvas.radioOnIcon, 1);
		else
			opts[2].setIcon(MainCanvas.radioOffIcon, 0);

		opts[2].texts[1] = "Стандартный";
		opts[2].update();

		opts[3] = new FormItem();
		opts[3].kind = 0;
		opts[3].setStyle(16);
		opts[3].setSelectable(true);

		if (MainCanvas.bluetoothScanMode == 2)
			opts[3].setIcon(MainCanvas.radioOnIcon, 1);
		else
			opts[3].setIcon(MainCanvas.radioOffIcon, 0);

		opts[3].texts[1] = "Экономичный";
		opts[3].update();

		opts[4] = new FormItem();
		opts[4].kind = 0;
		opts[4].setStyle(16);
		opts[4].setSelectable(true);

		if (MainCanvas.bluetoothScanMode == 3)
			opts[4].setIcon(MainCanvas.radioOnIcon, 1);
		else
			opts[4].setIcon(MainCanvas.radioOffIcon, 0);

		opts[4].texts[1] = "Отключить";
		opts[4].update();

		opts[5] = new FormItem();
		opts[5].kind = 0;
		opts[5].isHeader = true;
		opts[5].setStyle(16);
		opts[5].layoutText();
		opts[5].texts[0] = "Получать события";
		opts[5].update();
		MainCanvas.statusChangeIndex = 6;

		opts[6] = new FormItem();
		opts[6].kind = 0;
		opts[6].setStyle(16);
		opts[6].setSelectable(true);
		if (MainCanvas.notifyStatusChange)
			opts[6].setIcon(MainCanvas.checkOnIcon, 1);
		else
			opts[6].setIcon(MainCanvas.checkOffIcon, 0);

		opts[6].texts[1] = "о смене статуса";
		opts[6].update();
		MainCanvas.friendshipIndex = 7;

		opts[7] = new FormItem();
		opts[7].kind = 0;
		opts[7].setStyle(16);
		opts[7].setSelectable(true);
		if (MainCanvas.notifyFriendship)
			opts[7].setIcon(MainCanvas.checkOnIcon, 1);
		else
			opts[7].setIcon(MainCanvas.checkOffIcon, 0);

		opts[7].texts[1] = "о дружбе";
		opts[7].update();
		MainCanvas.photoChangeIndex = 8;

		opts[8] = new FormItem();
		opts[8].kind = 0;
		opts[8].setStyle(16);
		opts[8].setSelectable(true);
		if (MainCanvas.notifyPhotoChange)
			opts[8].setIcon(MainCanvas.checkOnIcon, 1);
		else
			opts[8].setIcon(MainCanvas.checkOffIcon, 0);

		opts[8].texts[1] = "о смене фото";
		opts[8].update();

		opts[9] = new FormItem();
		opts[9].kind = 0;
		opts[9].isHeader = true;
		opts[9].setStyle(16);
		opts[9].layoutText();
		opts[9].texts[0] = "Звуковые оповещения";
		opts[9].update();
		MainCanvas.soundMessagesIndex = 10;

		opts[10] = new FormItem();
		opts[10].kind = 0;
		opts[10].setStyle(16);
		opts[10].setSelectable(true);

		if (MainCanvas.soundMessages)
			opts[10].setIcon(MainCanvas.checkOnIcon, 1);
		else
			opts[10].setIcon(MainCanvas.checkOffIcon, 0);

		opts[10].texts[1] = "Сообщения";
		opts[10].update();

		opts[11] = new FormItem();
		opts[11].kind = 0;
		opts[11].setStyle(16);
		opts[11].setSelectable(true);

		if (MainCanvas.soundEvents)
			opts[11].setIcon(MainCanvas.checkOnIcon, 1);
		else
			opts[11].setIcon(MainCanvas.checkOffIcon, 0);

		opts[11].texts[1] = "События";
		opts[11].update();

		opts[12] = new FormItem();
		opts[12].kind = 0;
		opts[12].setStyle(16);
		opts[12].setSelectable(true);

		if (MainCanvas.soundMeetings)
			opts[12].setIcon(MainCanvas.checkOnIcon, 1);
		else
			opts[12].setIcon(MainCanvas.checkOffIcon, 0);

		opts[12].texts[1] = "Встречи";
		opts[12].update();
		MainCanvas.soundLiveIndex = 13;

		opts[13] = new FormItem();
		opts[13].kind = 0;
		opts[13].setStyle(16);
		opts[13].setSelectable(true);

		if (MainCanvas.soundLive)
			opts[13].setIcon(MainCanvas.checkOnIcon, 1);
		else
			opts[13].setIcon(MainCanvas.checkOffIcon, 0);

		opts[13].texts[1] = "Прямой эфир";
		opts[13].update();

		opts[14] = new FormItem();
		opts[14].kind = 0;
		opts[14].isHeader = true;
		opts[14].setStyle(16);
		opts[14].layoutText();
		opts[14].texts[0] = "Громкость";
		opts[14].update();
		MainCanvas.volumeIndex = 15;

		// Volume slider: current value and its bounds
		opts[15] = new FormItem();
		opts[15].kind = 0;
		opts[15].isSlider = true;
		opts[15].value = MainCanvas.volume;
		opts[15].minValue = MainCanvas.volumeMin;
		opts[15].maxValue = MainCanvas.volumeMax;
		opts[15].setStyle(16);
		opts[15].layoutText();
		opts[15].texts[0] = String.valueOf(MainCanvas.volumeMin);
		opts[15].texts[1] = String.valueOf(MainCanvas.volumeMax);
		opts[15].update();

		opts[16] = new FormItem();
		opts[16].kind = 0;
		opts[16].isHeader = true;
		opts[16].setStyle(16);
		opts[16].layoutText();
		opts[16].texts[0] = "Вибрация";
		opts[16].update();
		MainCanvas.vibrationIndex = 17;

		opts[17] = new FormItem();
		opts[17].kind = 0;
		opts[17].setStyle(16);
		opts[17].setSelectable(true);

		if (VibrationControl.isEnabled())
			opts[17].setIcon(MainCanvas.checkOnIcon, 1);
		else
			opts[17].setIcon(MainCanvas.checkOffIcon, 0);

		opts[17].texts[1] = "Вкл/Откл";
		opts[17].update();

		opts[18] = new FormItem();
		opts[18].kind = 0;
		opts[18].isHeader = true;
		opts[18].setStyle(16);
		opts[18].layoutText();
		opts[18].texts[0] = "Автовход";
		opts[18].update();
		MainCanvas.autoLoginIndex = 19;

		opts[19] = new FormItem();
		opts[19].kind = 0;
		opts[19].setStyle(16);
		opts[19].setSelectable(true);

		if (MainCanvas.autoLogin == 1)
			opts[19].setIcon(MainCanvas.radioOnIcon, 1);
		else
			opts[19].setIcon(MainCanvas.radioOffIcon, 0);

		opts[19].texts[1] = "да";
		opts[19].update();

		opts[20] = new FormItem();
		opts[20].kind = 0;
		opts[20].setStyle(16);
		opts[20].setSelectable(true);

		if (MainCanvas.autoLogin == 0)
			opts[20].setIcon(MainCanvas.radioOnIcon, 1);
		else
			opts[20].setIcon(MainCanvas.radioOffIcon, 0);

		opts[20].texts[1] = "нет";
		opts[20].update();

		MainCanvas.settingsItemCount = opts.length;
		MainCanvas.settingsScreen.setItems(opts, MainCanvas.settingsItemCount);
		MainCanvas.settingsScreen.setSelectedIndex(0);

		if (MainCanvas.inputMode == 2)
		{
			MainCanvas.settingsScreen.setPageSize(5);
			MainCanvas.settingsScreen.showTouch();
		} else
		{
			MainCanvas.settingsScreen.show();
		}
	}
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
            Utils.separateItemFields15(rec, MainCanvas.fieldBuffer);

            eventItems[k] = new FormItem();
            eventItems[k].commonFg = true;
            eventItems[k].changeable = true;
            eventItems[k].imageFlag = true;
            eventItems[k].strikethroughFlag = true;
            eventItems[k].selectionMode = true;
            eventItems[k].viewType = 20;

            // Field 0 holds the event type

            if (MainCanvas.fieldBuffer[0].equals("4")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.fieldBuffer[2]);
                if (Utils.isFolderItemSelected(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].viewType = 35;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.fieldBuffer[3]);
                eventItems[k].setLabel(MainCanvas.fieldBuffer[3]);
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.fieldBuffer[10])));
                eventItems[k].setShortLabel(MainCanvas.fieldBuffer[1] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("0")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.fieldBuffer[1]);
                if (Utils.isFolderItemSelected(MainCanvas.fieldBuffer[1], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.fieldBuffer[2]);
                eventItems[k].setLabel(MainCanvas.fieldBuffer[2] + ": ");
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.fieldBuffer[6])));
                eventItems[k].setShortLabel(MainCanvas.fieldBuffer[5] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("5")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.fieldBuffer[1]);
                if (Utils.isFolderItemSelected(MainCanvas.fieldBuffer[1], eventItems[k])) {
                    eventItems[k].viewType = 35;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.fieldBuffer[2]);
                eventItems[k].setLabel(MainCanvas.fieldBuffer[2]);
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.fieldBuffer[6])));
                eventItems[k].setShortLabel(MainCanvas.fieldBuffer[5] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("2")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.fieldBuffer[2]);
                if (Utils.isFolderItemSelected(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[5]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.fieldBuffer[3]);
                eventItems[k].setLabel(MainCanvas.fieldBuffer[3] + ": ");
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.fieldBuffer[10])));
                eventItems[k].setShortLabel(MainCanvas.fieldBuffer[1] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("1")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.fieldBuffer[2]);
                if (Utils.isFolderItemSelected(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.fieldBuffer[3]);
                eventItems[k].setLabel(MainCanvas.fieldBuffer[3]);
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.fieldBuffer[10])));
                eventItems[k].setShortLabel(MainCanvas.fieldBuffer[1] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("6")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.fieldBuffer[2]);
                if (Utils.isFolderItemSelected(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.fieldBuffer[3]);
                eventItems[k].setLabel(MainCanvas.fieldBuffer[3] + ": ");
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.fieldBuffer[4])));
                eventItems[k].setShortLabel(MainCanvas.fieldBuffer[1] + " ");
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
            Utils.separateItemFields15(rec, MainCanvas.fieldBuffer);

            eventItems[k] = new FormItem();
            eventItems[k].commonFg = true;
            eventItems[k].changeable = true;
            eventItems[k].imageFlag = true;
            eventItems[k].strikethroughFlag = true;
            eventItems[k].selectionMode = true;
            eventItems[k].viewType = 20;

            if (MainCanvas.fieldBuffer[0].equals("4")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.fieldBuffer[2]);
                if (Utils.isFolderItemSelected(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].viewType = 35;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.fieldBuffer[3]);
                eventItems[k].setLabel(MainCanvas.fieldBuffer[3]);
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.fieldBuffer[10])));
                eventItems[k].setShortLabel(MainCanvas.fieldBuffer[1] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("0")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.fieldBuffer[1]);
                if (Utils.isFolderItemSelected(MainCanvas.fieldBuffer[1], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.fieldBuffer[2]);
                eventItems[k].setLabel(MainCanvas.fieldBuffer[2] + ": ");
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.fieldBuffer[6])));
                eventItems[k].setShortLabel(MainCanvas.fieldBuffer[5] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("5")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.fieldBuffer[1]);
                if (Utils.isFolderItemSelected(MainCanvas.fieldBuffer[1], eventItems[k])) {
                    eventItems[k].viewType = 35;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.fieldBuffer[2]);
                eventItems[k].setLabel(MainCanvas.fieldBuffer[2]);
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.fieldBuffer[6])));
                eventItems[k].setShortLabel(MainCanvas.fieldBuffer[5] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("2")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.fieldBuffer[2]);
                if (Utils.isFolderItemSelected(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[5]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.fieldBuffer[3]);
                eventItems[k].setLabel(MainCanvas.fieldBuffer[3] + ": ");
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.fieldBuffer[10])));
                eventItems[k].setShortLabel(MainCanvas.fieldBuffer[1] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("1")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.fieldBuffer[2]);
                if (Utils.isFolderItemSelected(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.fieldBuffer[3]);
                eventItems[k].setLabel(MainCanvas.fieldBuffer[3]);
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.fieldBuffer[10])));
                eventItems[k].setShortLabel(MainCanvas.fieldBuffer[1] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("6")) {
                eventItems[k].imageFlag = false;
                eventItems[k].strikethroughFlag = false;
                eventItems[k].setNextEventHint(MainCanvas.fieldBuffer[2]);
                if (Utils.isFolderItemSelected(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].viewType = 21;
                }
                eventItems[k].setGraphicInfo(true);
                eventItems[k].clearItemType(8);
                eventItems[k].setImageDrawingActive(false);
                eventItems[k].setItemWidth(eventListView.getDetailedTextWidth());
                Image avatar = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                eventItems[k].setAvatar(avatar);
                eventItems[k].setCaptionActive(true);
                eventItems[k].setDescription(MainCanvas.fieldBuffer[3]);
                eventItems[k].setLabel(MainCanvas.fieldBuffer[3] + ": ");
                eventItems[k].setFirstEventHint(Utils.isFolderItemSelectedNext(formatEventText(MainCanvas.fieldBuffer[4])));
                eventItems[k].setShortLabel(MainCanvas.fieldBuffer[1] + " ");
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
        MainCanvas.commandHandler.setWidth(MainCanvas.screenWidth2);
        MainCanvas.commandHandler.setPosition(0, MainCanvas.screenHeight - MainCanvas.commandHandler.getHeight() - MainCanvas.bottomBar.getEnterTextButtonY());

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
	private static StringBuffer sb = new StringBuffer(40);
		
	public static void openEventsWindow() {
		ChatStore.chatHistory.load();
		
		MainCanvas.scoreBonus = 0;			
		ItemListView iw = new ItemListView();
		if (Utils.selectedIndex == 2) {
			iw.flickingMode = true;
			iw.setLowLevel(true);
			iw.touchScroll = true;
		}
			
		iw.setLastResult(20);
		
		// Элемент шапочки
		MenuItem menuItems[] = new MenuItem[2];
		for (int i = 0; i < menuItems.length; ++i) {
			menuItems[i] = new MenuItem();
		}
		
		menuItems[0].setHasImage(false);
		menuItems[0].setFlat(true);
		menuItems[0].resetBackColor(0x2D7349);
		menuItems[0].setText(" ");			
		menuItems[0].wideFlag = true;
		
		menuItems[1].setHasImage(false);
		menuItems[1].setFlat(true);
		menuItems[1].resetBackColor(0x2D7349);
		menuItems[1].setText("Друзья офлайн");			
		menuItems[1].wideFlag = true;
		
		// Общие установки
		menuItems[0].setHeight(15);
		menuItems[1].setHeight(15);
		
		menuItems[1].setText("Друзья офлайн");
		iw.caption = "События";
		iw.stretched = true;
		iw.compactHeader = true;
		iw.setWidth(MainCanvas.screenWidth);
		
		iw.setEnabled(true);
		iw.setMarkers(menuItems);
		iw.setFirstMarkerIndex(-10);
		iw.setSecondMarkerIndex(-10);
	
		String menuItemText = "События";
			
		int menuItemsCount;
		
		menuItemsCount = ChatStore.messagesIDs.count();
		
		Utils.logString("createJornalWindow");
		Utils.logInt(menuItemsCount);
		Utils.logInt(ChatStore.maxFriends);

		int dataMode = Utils.selectedIndex;
		
		// Массив для элементов событий
		MenuItem menuItems2[] = new MenuItem[menuItemsCount];		
		String debugString = "";

		ChatStore.messagesRMS.rewind();
		
		MainCanvas.scoreBase = menuItemsCount;
		try {
		// Записи заполняют массив с конца
		for (int i = menuItems2.length - 1; i >= 0; --i) {
			String curData;
			
			// Получение данных по одному событию
			Utils.logString(curData = (String) ChatStore.messagesRMS.next());
			debugString = curData;
			Utils.splitFields15(curData, MainCanvas.fieldBuffer);

			menuItems2[i] = new MenuItem();
			menuItems2[i].boldFlag = true;
			menuItems2[i].checkable = true;
			menuItems2[i].hasSecond = true;
			menuItems2[i].compact = true;
			menuItems2[i].selectedFlag = true;
			menuItems2[i].kind = 20;
			
			if (MainCanvas.fieldBuffer[0].equals("4")) {
				menuItems2[i].hasSecond = false;
				menuItems2[i].compact = false;
				
				menuItems2[i].setExtraTwo(MainCanvas.fieldBuffer[2]);				
				if (Utils.applyProfileFlag(MainCanvas.fieldBuffer[2], menuItems2[i])) {
					menuItems2[i].kind = 35;
				}
				
				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.fieldBuffer[3]);
				menuItems2[i].setText(MainCanvas.fieldBuffer[3]);
				
				menuItems2[i].setHint(Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10])));
				menuItems2[i].setCaption(MainCanvas.fieldBuffer[1]);
				
			} else if (MainCanvas.fieldBuffer[0].equals("0")) {				
				menuItems2[i].hasSecond = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.fieldBuffer[1]);				
				if (Utils.applyProfileFlag(MainCanvas.fieldBuffer[1], menuItems2[i])) {
					menuItems2[i].kind = 21;
				}

				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.fieldBuffer[2]);
				menuItems2[i].setText(MainCanvas.fieldBuffer[2] + ": ");
				
				menuItems2[i].setHint(Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6])));
				menuItems2[i].setCaption(MainCanvas.fieldBuffer[5]);
				
			} else if (MainCanvas.fieldBuffer[0].equals("5")) {				
				menuItems2[i].hasSecond = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
				if (Utils.applyProfileFlag(MainCanvas.fieldBuffer[1], menuItems2[i])) {
					menuItems2[i].kind = 35;
				}				
				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.fieldBuffer[2]);
				menuItems2[i].setText(MainCanvas.fieldBuffer[2]);
				
				menuItems2[i].setHint(Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6])));
				menuItems2[i].setCaption(MainCanvas.fieldBuffer[5]);
				
			} else if (MainCanvas.fieldBuffer[0].equals("2")) {				
				menuItems2[i].hasSecond = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.fieldBuffer[2]);				
				if (Utils.applyProfileFlag(MainCanvas.fieldBuffer[2], menuItems2[i])) {
					menuItems2[i].kind = 21;
				}

				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[5]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.fieldBuffer[3]);
				menuItems2[i].setText(MainCanvas.fieldBuffer[3] + ": ");
				
				menuItems2[i].setHint(Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10])));
				menuItems2[i].setCaption(MainCanvas.fieldBuffer[1]);
				
			} else if (MainCanvas.fieldBuffer[0].equals("1")) {				
				menuItems2[i].hasSecond = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.fieldBuffer[2]);				
				if (Utils.applyProfileFlag(MainCanvas.fieldBuffer[2], menuItems2[i])) {
					menuItems2[i].kind = 21;
				}
				
				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.fieldBuffer[3]);
				menuItems2[i].setText(MainCanvas.fieldBuffer[3]);
				
				menuItems2[i].setHint(Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10])));
				menuItems2[i].setCaption(MainCanvas.fieldBuffer[1]);
				
			} else if (MainCanvas.fieldBuffer[0].equals("6")) {				
				menuItems2[i].hasSecond = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.fieldBuffer[2]);				
				if (Utils.applyProfileFlag(MainCanvas.fieldBuffer[2], menuItems2[i])) {
					menuItems2[i].kind = 21;
				}

				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.fieldBuffer[3]);
				menuItems2[i].setText(MainCanvas.fieldBuffer[3] + ": ");
				
				menuItems2[i].setHint(Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[4])));
				menuItems2[i].setCaption(MainCanvas.fieldBuffer[1]);
				
			} else {
				menuItems2[i].setExtraTwo(" ");
				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(7);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				menuItems2[i].setImage(MainCanvas.myAvatar);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setText(" ");
				menuItems2[i].setHint(" ");
				menuItems2[i].setCaption(" ");
			}
		}
		
		} catch(Exception e) {
			menuItems2 = new MenuItem[0];
			Utils.logString("_debugString");
			Utils.logString(debugString);
		}
		
		if (menuItems2.length == 0) {
			menuItems2 = new MenuItem[1];
			menuItems2[0] = new MenuItem();
			// Пустой список событий
			menuItems2[0].hasSecond = true;
			menuItems2[0].compact = true;
			menuItems2[0].selectedFlag = true;
			menuItems2[0].kind = 15;

			menuItems2[0].setExtraTwo("");
			
			menuItems2[0].setFlat(true);
			menuItems2[0].setItemType(7);									
			menuItems2[0].removeBorder(false);
			menuItems2[0].setWidth(iw.getInnerWidth());
				
			menuItems2[0].setImage(MainCanvas.myAvatar);
			menuItems2[0].setHasImage(true);
			menuItems2[0].setText(" ");
			menuItems2[0].setHint(" ");
			menuItems2[0].setCaption(" ");
			
			iw.setEnabled(false);			
			iw.allChecked = true;
		} else {
			iw.setEnabled(true);
			iw.allChecked = false;
		}

		// Собственно создание окна
		iw.setActive(true);
		iw.setItemsWithCount(menuItems2, menuItems2.length);
		iw.setStatusText(menuItemText);
		iw.setScrollOrigin(0, MainCanvas.topBar.getHeight() + iw.computeHeight());
		iw.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.commandHandler.getBarHeight() - MainCanvas.topBar.getHeight() - iw.computeHeight() - MainCanvas.bottomBar.getHeight());
		
		// Параметры командной панелечки
		MainCanvas.commandHandler.init(20, true, "");
		MainCanvas.commandHandler.setStyle(MainCanvas.commandStyle);
		MainCanvas.commandHandler.setPosition(0, MainCanvas.screenHeight - MainCanvas.commandHandler.getBarHeight() - MainCanvas.bottomBar.getHeight());
		
		if (Utils.selectedIndex == 2) {
			iw.selectPrevious();
		}		

		MainCanvas.chatPanel = iw;		
	}

    /**
	 * Отобразить в списке события
	 */
    public static void showEventsWindow() {
        int previousSize = MainCanvas.chatPanel.getSize();
        ItemListView newList = new ItemListView();
        if (Utils.selectedIndex == 2) {
            newList.scrollMode = true;
            newList.requestScroll(true);
            newList.compactMode = true;
        }
        newList.setLastResult(20);
        FormItem[] systemItems = new FormItem[2];
        for (int i = 0; i < systemItems.length; i++) {
            systemItems[i] = new FormItem();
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
        newList.setWidth(MainCanvas.screenWidth);
        newList.setEnabled(true);
        newList.setMarkers(systemItems);
        newList.setFirstMarkerIndex(-10);
        newList.setSecondMarkerIndex(-10);
        String header = "События";
        int recentCount = DataStore.newEvents.size();
        int historyCount = DataStore.oldEventQueue.size();
        if (historyCount == 0) previousSize = previousSize + 1; else if (previousSize < recentCount) previousSize = previousSize + 1;
        MainCanvas.scoreBonus = MainCanvas.scoreBonus + historyCount;
        FormItem[] itemsList;
        int totalCount = recentCount + historyCount;
        itemsList = new FormItem[totalCount];
        String line;
        DataStore.newEventQueue.reset();
        DataStore.oldEventQueue.reset();
        MainCanvas.scoreBase = recentCount;
        for (int i = recentCount - 1; i >= 0; i--) {
            line = (String) DataStore.newEventQueue.next();
            Utils.logString(line);
            Utils.splitFields15(line, MainCanvas.fieldBuffer);
            itemsList[i] = new FormItem();
            itemsList[i].boldFlag = true;
            itemsList[i].enabledFlag = true;
            itemsList[i].hasSecond = true;
            itemsList[i].compact = true;
            itemsList[i].selectedFlag = true;
            itemsList[i].kind = 20;
            if (MainCanvas.fieldBuffer[0].equals("4")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = Utils.applyProfileFlag(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 35;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3]);
                String dateTag = Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else if (MainCanvas.fieldBuffer[0].equals("0")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
                boolean flagSet = Utils.applyProfileFlag(MainCanvas.fieldBuffer[1], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[2]);
                itemsList[i].setText(MainCanvas.fieldBuffer[2] + ": ");
                String dateTag = Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[5]);
            } else if (MainCanvas.fieldBuffer[0].equals("5")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
                boolean flagSet = Utils.applyProfileFlag(MainCanvas.fieldBuffer[1], itemsList[i]);
                if (flagSet) itemsList[i].kind = 35;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[2]);
                itemsList[i].setText(MainCanvas.fieldBuffer[2]);
                String dateTag = Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[5]);
            } else if (MainCanvas.fieldBuffer[0].equals("2")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = Utils.applyProfileFlag(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[5]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3] + ": ");
                String dateTag = Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else if (MainCanvas.fieldBuffer[0].equals("1")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = Utils.applyProfileFlag(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3]);
                String dateTag = Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else if (MainCanvas.fieldBuffer[0].equals("6")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = Utils.applyProfileFlag(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3] + ": ");
                String dateTag = Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[4]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else {
                itemsList[i].setExtraTwo(" ");
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(7);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                itemsList[i].setImage(MainCanvas.myAvatar);
                itemsList[i].setHasImage(true);
                itemsList[i].setText(" ");
                itemsList[i].setHint(" ");
                itemsList[i].setCaption(" ");
            }
        }
        for (int i = recentCount; i < itemsList.length; i++) {
            line = (String) DataStore.oldEventQueue.next();
            Utils.logString(line);
            Utils.splitFields15(line, MainCanvas.fieldBuffer);
            itemsList[i] = new FormItem();
            itemsList[i].boldFlag = true;
            itemsList[i].enabledFlag = true;
            itemsList[i].hasSecond = true;
            itemsList[i].compact = true;
            itemsList[i].selectedFlag = true;
            itemsList[i].kind = 20;
            if (MainCanvas.fieldBuffer[0].equals("4")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = Utils.applyProfileFlag(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 35;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3]);
                String dateTag = Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else if (MainCanvas.fieldBuffer[0].equals("0")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
                boolean flagSet = Utils.applyProfileFlag(MainCanvas.fieldBuffer[1], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[2]);
                itemsList[i].setText(MainCanvas.fieldBuffer[2] + ": ");
                String dateTag = Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[5]);
            } else if (MainCanvas.fieldBuffer[0].equals("5")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
                boolean flagSet = Utils.applyProfileFlag(MainCanvas.fieldBuffer[1], itemsList[i]);
                if (flagSet) itemsList[i].kind = 35;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[2]);
                itemsList[i].setText(MainCanvas.fieldBuffer[2]);
                String dateTag = Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[5]);
            } else if (MainCanvas.fieldBuffer[0].equals("2")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = Utils.applyProfileFlag(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[5]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3] + ": ");
                String dateTag = Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else if (MainCanvas.fieldBuffer[0].equals("1")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = Utils.applyProfileFlag(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3]);
                String dateTag = Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else if (MainCanvas.fieldBuffer[0].equals("6")) {
                itemsList[i].hasSecond = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = Utils.applyProfileFlag(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3] + ": ");
                String dateTag = Utils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[4]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else {
                itemsList[i].setExtraTwo(" ");
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(7);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                itemsList[i].setImage(MainCanvas.myAvatar);
                itemsList[i].setHasImage(true);
                itemsList[i].setText(" ");
                itemsList[i].setHint(" ");
                itemsList[i].setCaption(" ");
            }
        }
        if (itemsList.length == 0) {
            itemsList = new FormItem[1];
            itemsList[0] = new FormItem();
            itemsList[0].hasSecond = true;
            itemsList[0].compact = true;
            itemsList[0].selectedFlag = true;
            itemsList[0].kind = 15;
            itemsList[0].setExtraTwo("");
            itemsList[0].setFlat(true);
            itemsList[0].setItemType(7);
            itemsList[0].removeBorder(false);
            itemsList[0].setWidth(newList.getInnerWidth());
            itemsList[0].setImage(MainCanvas.myAvatar);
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
        newList.setScrollOrigin(0, MainCanvas.topBar.getHeight() + newList.computeHeight());
        newList.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.commandHandler.getTotalHeight() - MainCanvas.topBar.getHeight() - newList.computeHeight() - MainCanvas.bottomBar.getHeight());
        MainCanvas.commandHandler.setup(20, true, "");
        MainCanvas.commandHandler.setExtent(MainCanvas.screenWidth2);
        MainCanvas.commandHandler.setPosition(0, MainCanvas.screenHeight - MainCanvas.commandHandler.getTotalHeight() - MainCanvas.bottomBar.getHeight());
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
            topIdx = MainCanvas.chatPanel.getTopIndex();
            selIdx = MainCanvas.chatPanel.getScrollPosition();
            scrIdx = MainCanvas.chatPanel.getPixelOffset();
            newList.setTopIndex(topIdx);
            newList.setScrollPosition(selIdx);
            newList.setPixelOffset(scrIdx);
        }
        MainCanvas.chatPanel = newList;
    }

    /**
	 * Сдвинуть выделение вверх, при необходимости подгрузив строку сверху
	 **/
    public static void fillUpRow() {
        boolean neighbourExists = false;
        if (Utils.selectedIndex == 2) {
            MainCanvas.chatScreen.selectNext();
        } else {
            int currentSize = MainCanvas.chatScreen.getSize();
            if (currentSize == 0) {
                Utils.logString("fillNextIntPeopleWindowUpRow");
                int limit = MainCanvas.chatScreen.getFirstOffset();
                limit--;
                if (limit < 0) {
                    neighbourExists = false;
                } else {
                    neighbourExists = true;
                    String line = (String) DataStore.people.elementAt(limit);
                    Utils.splitFields15(line, MainCanvas.fieldBuffer);
                    FormItem nextItem = createPersonItem(line, MainCanvas.chatScreen);
                    MainCanvas.chatScreen.insertItemAtTop(nextItem, -1);
                }
            }
            if (!neighbourExists) {
                MainCanvas.chatScreen.selectPrevious();
            }
        }
    }

    /**
	 * Сдвинуть выделение вниз, при необходимости подгрузив строки снизу
	 **/
    public static void updateRowsOnScroll() {
        boolean neighbourExists = false;
        if (Utils.selectedIndex == 2) {
            MainCanvas.chatScreen.selectPrevious();
        } else {
            int limit = MainCanvas.chatScreen.getItemCount() - rowOffset;
            if (limit == MainCanvas.chatScreen.getSize()) {
                neighbourExists = fillBottomRow(defaultLevel);
            } else {
                neighbourExists = true;
                MainCanvas.chatScreen.selectNext();
            }
            if (!neighbourExists) {
                MainCanvas.chatScreen.selectNext();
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
        int offset = MainCanvas.chatScreen.getLastOffset();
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
                FormItem nextItem = createPersonItem(line, MainCanvas.chatScreen);
                MainCanvas.chatScreen.appendItem(nextItem, 1);
                baseOffset++;
                offset++;
                if (baseOffset >= limit) {
                    isFirst = false;
                }
                if (offset >= DataStore.people.size()) {
                    isFirst = false;
                }
            } while (isFirst);
            int currentSelection = MainCanvas.chatScreen.getSize();
            int topOffset = MainCanvas.chatScreen.getTopIndex();
            int offsetCorrection = baseOffset - 1;
            currentSelection = currentSelection - offsetCorrection;
            topOffset = topOffset - offsetCorrection;
            if (currentSelection < 0) currentSelection = 0;
            if (topOffset < 0) topOffset = 0;
            MainCanvas.chatScreen.setSelectionAndTop(currentSelection, topOffset);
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
    public static FormItem createPersonItem(String line, ItemListView list) {
        String line2 = line;
        Utils.logString("str_pp");
        Utils.logString(line2);
        Utils.splitFields15(line2, MainCanvas.fieldBuffer);
        FormItem[] nextItem = new FormItem[1];
        nextItem[0] = new FormItem();
        nextItem[0].boldFlag = true;
        nextItem[0].hasSecond = true;
        nextItem[0].compact = true;
        nextItem[0].selectedFlag = true;
        nextItem[0].setItemType(10);
        nextItem[0].kind = 25;
        nextItem[0].tooltip = MainCanvas.fieldBuffer[11];
        boolean onlineState = Utils.applyProfileFlag(MainCanvas.fieldBuffer[1], nextItem[0]);
        if (onlineState) nextItem[0].kind = 26;
        nextItem[0].setExtraTwo(MainCanvas.fieldBuffer[1]);
        if (MainCanvas.friendId.equals(MainCanvas.fieldBuffer[1])) nextItem[0].kind = 24;
        nextItem[0].setFlat(true);
        nextItem[0].removeBorder(false);
        nextItem[0].setWidth(list.getInnerWidth());
        Image genderIcon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
        if (Config.scrollStepY == 2 && (genderIcon == MainCanvas.maleIcon || genderIcon == MainCanvas.femaleIcon) && !DataStore.userStatuses.containsKey(MainCanvas.fieldBuffer[1])) {
            DataStore.markMissingImage(MainCanvas.fieldBuffer[1]);
        }
        nextItem[0].setImage(genderIcon);
        nextItem[0].setHasImage(true);
        nextItem[0].setText(MainCanvas.fieldBuffer[2]);
        Utils.appendAgeYears(MainCanvas.fieldBuffer, 4);
        if (MainCanvas.fieldBuffer[3].equals("m")) {
            nextItem[0].secondText2 = "(м" + MainCanvas.fieldBuffer[4] + ")";
        } else if (MainCanvas.fieldBuffer[3].equals("f")) {
            nextItem[0].secondText2 = "(ж" + MainCanvas.fieldBuffer[4] + ")";
        } else {
            nextItem[0].secondText2 = MainCanvas.fieldBuffer[4];
        }
        nextItem[0].setCaption(MainCanvas.fieldBuffer[7]);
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
                Utils.splitFields15((String) DataStore.people.elementAt(i), MainCanvas.fieldBuffer);
                names.put(MainCanvas.fieldBuffer[1], "");
            }
        }
    }

	public static void createDirectWindow() {
		ItemListView list = new ItemListView();
		if (Utils.selectedIndex == 2) {
			list.scrollMode = true;
			list.requestScroll(true);
			list.compactMode = true;
		}

		list.setLastResult(25);
		FormItem[] markers = new FormItem[2];
		for (int i0 = 0; i0 < markers.length; i0++) {
			markers[i0] = new FormItem();
		}
		markers[0].setHasImage(false);
		markers[0].setFlat(true);
		markers[0].resetBackColor(0x2D7349);
		markers[0].setText(" ");
		markers[0].wideFlag = true;
		markers[1].setHasImage(false);
		markers[1].setFlat(true);
		markers[1].resetBackColor(0x2D7349);
		markers[1].setText("");
		markers[1].wideFlag = true;
		markers[0].setHeight(15);
		markers[1].setHeight(15);

		markers[1].setText("");
		list.headerPlaceholder = (new StringBuffer("Прямой эфир (ст. сооб. ")) 
				.append(MainCanvas.liveAirText).append(")").toString();
		list.highlight = true;
		list.showHeader = true;
		list.setWidth(MainCanvas.screenWidth);
		list.setEnabled(true);
		list.setMarkers(markers);
		list.setFirstMarkerIndex(-10);
		list.setSecondMarkerIndex(-10);
		int msgCount = FriendSyncThread.recentFriends.size();
		int emptyFlag = msgCount;
		if (msgCount > maxItems) {
			msgCount = maxItems;
		}

		int addEmptyRow = 0;
		if (msgCount <= 0) {
			addEmptyRow = 1;
			msgCount = 1;
			emptyFlag = 1;
		}
		FormItem[] arr;
		if (Utils.selectedIndex == 2) {
			arr = new FormItem[emptyFlag];
		} else {
			arr = new FormItem[msgCount];
		}

		String header = (new StringBuffer("Прямой эфир (ст. сооб. ")) 
				.append(MainCanvas.liveAirText).append(")").toString();
		String str_p;
		for (int i = 0; i < arr.length; i++) {
			if (addEmptyRow != 0) {
				arr[i] = new FormItem();
				arr[i].flagC = true;
				arr[i].hasSecond = true;
				arr[i].compact = true;
				arr[i].selectedFlag = true;
				arr[i].setItemType(10);
				arr[i].kind = 25;
				arr[i].setExtraTwo(" ");
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				arr[i].setImage(MainCanvas.myAvatar);
				arr[i].setHasImage(true);
				arr[i].setText((new StringBuffer("Nik")).append(
						String.valueOf(i + 1)).toString());
				arr[i].setHint("Екатеринбург");
				if (i % 2 == 0) {
					arr[i].secondText2 = "(м, 34 года)";
					arr[i].setCaption("Text string. "
							+ "Text string. Status string.   "
							+ "Text string. Text string. Status string. ");
				} else {
					arr[i].secondText2 = "(ж, 21 год)";
					arr[i].setCaption("Short status string ");
				}
				arr[i].updateHeight();
				

			} else {
				if (i >= msgCount) {
					
					arr[i] = new FormItem();
					arr[i].setItemType(19);
					arr[i].setAnchorX(10);
					arr[i].setHeight(10);
					
				} else {
					str_p = (String) FriendSyncThread.recentFriends.elementAt(i);

					Utils.logString("str_pp");
					Utils.logString(str_p);

					Utils.splitFields15(str_p, MainCanvas.fieldBuffer);
					
					arr[i] = new FormItem();
					arr[i].flagC = true;
					arr[i].hasSecond = true;
					arr[i].compact = true;
					arr[i].selectedFlag = true;
					arr[i].setItemType(10);
					arr[i].kind = 25;
					arr[i].extraText = MainCanvas.fieldBuffer[11];
					boolean isNew;
					if (isNew = Utils.applyProfileFlag(
							MainCanvas.fieldBuffer[1], arr[i])) {
						arr[i].kind = 26;
					}
					arr[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
					if (MainCanvas.friendId.equals(MainCanvas.fieldBuffer[1])) {
						arr[i].kind = 24;
					}
					arr[i].setFlat(true);
					arr[i].removeBorder(false);
					arr[i].setWidth(list.getInnerWidth());

					Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[3],
							MainCanvas.fieldBuffer[1]);
					if (MainCanvas.avatarMode == 2 && (icon == MainCanvas.maleIcon 
							|| icon == MainCanvas.femaleIcon) && (!FriendSyncThread.userStatuses
									.containsKey(MainCanvas.fieldBuffer[1]))) {
						FriendSyncThread.markMissingImage(MainCanvas.fieldBuffer[1]);
					}
					arr[i].setImage(icon);
					arr[i].setHasImage(true);
					arr[i].setText(MainCanvas.fieldBuffer[2]);
					Utils.appendAgeYears(MainCanvas.fieldBuffer, 4);
					if (MainCanvas.fieldBuffer[3].equals("m")) {
						arr[i].secondText2 = (new StringBuffer("(м"))
								.append(MainCanvas.fieldBuffer[4]).append(")")
								.toString();
					} else {
						if (MainCanvas.fieldBuffer[3].equals("f")) {
							arr[i].secondText2 = (new StringBuffer("(ж"))
									.append(MainCanvas.fieldBuffer[4]).append(")")
									.toString();
						} else {
							arr[i].secondText2 = MainCanvas.fieldBuffer[4];
						}
					}
					arr[i].setCaption(MainCanvas.fieldBuffer[7]);
					arr[i].updateHeight();
				}
			}
		}
		list.setScrollable(true);
		int[] offsets = new int[arr.length];
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = i;
		}
		list.setItemsWithOffsets(arr, arr.length, offsets);
		list.setStatusText(header);
		list.setScrollOrigin(0, MainCanvas.topBar.getBarHeight()
				+ list.computeHeight());
		list.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight 
				- MainCanvas.commandHandler.getHeight() - MainCanvas.topBar.getBarHeight()
				- list.computeHeight() - MainCanvas.bottomBar.getBarHeight());
		MainCanvas.commandHandler.setup(25, true, "");
		MainCanvas.commandHandler.setScreenHeight(MainCanvas.screenWidth2);
		MainCanvas.commandHandler.setPosition(0, MainCanvas.screenHeight
				- MainCanvas.commandHandler.getHeight()
				- MainCanvas.bottomBar.getBarHeight());
		if (addEmptyRow != 0) {
			MainCanvas.isInputBlocked = true;
			list.allChecked = true;
			list.setEnabled(false);
		} else {
			list.setEnabled(true);
			MainCanvas.isInputBlocked = false;
		}
		if (Utils.selectedIndex == 2) {
			list.selectPrevious();
		}
		MainCanvas.chatScreen = null;
		MainCanvas.chatScreen = list;
		return;
	}

	public static void createSimpleDirectWindow() {
		ItemListView list = new ItemListView();
		FormItem[] markers = new FormItem[2];
		for (int i0 = 0; i0 < markers.length; i0++) {
			markers[i0] = new FormItem();
		}
		markers[0].setHasImage(false);
		markers[0].setFlat(true);
		markers[0].resetBackColor(0x2D7349);
		markers[0].setText(" ");
		markers[0].wideFlag = true;
		markers[1].setHasImage(false);
		markers[1].setFlat(true);
		markers[1].resetBackColor(0x2D7349);
		markers[1].setText("");
		markers[1].wideFlag = true;
		markers[0].setHeight(15);
		markers[1].setHeight(15);
		markers[1].setText("");
		list.headerPlaceholder = "Прямой эфир";
		list.highlight = true;
		list.showHeader = true;
		list.setWidth(MainCanvas.screenWidth);
		list.setEnabled(true);
		list.setMarkers(markers);
		list.setFirstMarkerIndex(-10);
		list.setSecondMarkerIndex(-10);
		int msgCount = FriendSyncThread.recentFriends.size();
		int addEmptyRow = 0;
		if (msgCount <= 0) {
			addEmptyRow = 1;
			msgCount = 1;
		}
		FormItem[] arr = new FormItem[msgCount];
		String header = "Прямой эфир";
		String str_p;
		for (int i = 0; i < arr.length; i++) {
			if (addEmptyRow != 0) {
				arr[i] = new FormItem();
				arr[i].flagC = true;
				arr[i].hasSecond = true;
				arr[i].compact = true;
				arr[i].selectedFlag = true;
				arr[i].setItemType(10);
				arr[i].kind = 25;
				arr[i].setExtraTwo(" ");
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				arr[i].setImage(MainCanvas.myAvatar);
				arr[i].setHasImage(true);
				arr[i].setText((new StringBuffer("Nik")).append(
						String.valueOf(i + 1)).toString());
				arr[i].setHint("Екатеринбург");
				if (i % 2 == 0) {
					arr[i].secondText2 = "(м, 34 года)";
					arr[i].setCaption("Text string. "
							+ "Text string. Status string.   "
							+ "Text string. Text string. Status string. ");
				} else {
					arr[i].secondText2 = "(ж, 21 год)";
					arr[i].setCaption("Short status string ");
				}
				arr[i].updateHeight();
			} else {
				str_p = (String) FriendSyncThread.recentFriends.elementAt(i);
				Utils.splitFields15(str_p, MainCanvas.fieldBuffer);
				arr[i] = new FormItem();
				arr[i].flagC = true;
				arr[i].hasSecond = true;
				arr[i].compact = true;
				arr[i].selectedFlag = true;
				arr[i].setItemType(10);
				arr[i].kind = 25;
				boolean isNew;
				if (isNew = Utils.applyProfileFlag(
						MainCanvas.fieldBuffer[1], arr[i])) {
					arr[i].kind = 26;
				}
				arr[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
				if (MainCanvas.friendId.equals(MainCanvas.fieldBuffer[1])) {
					arr[i].kind = 24;
				}
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[3],
						MainCanvas.fieldBuffer[1]);
				arr[i].setImage(icon);
				arr[i].setHasImage(true);
				arr[i].setText(MainCanvas.fieldBuffer[2]);
				Utils.appendAgeYears(MainCanvas.fieldBuffer, 4);
				if (MainCanvas.fieldBuffer[3].equals("m")) {
					arr[i].secondText2 = (new StringBuffer("(м"))
							.append(MainCanvas.fieldBuffer[4]).append(")")
							.toString();
				} else {
					if (MainCanvas.fieldBuffer[3].equals("f")) {
						arr[i].secondText2 = (new StringBuffer("(ж"))
								.append(MainCanvas.fieldBuffer[4]).append(")")
								.toString();
					} else {
						arr[i].secondText2 = MainCanvas.fieldBuffer[4];
					}
				}
				arr[i].setCaption(MainCanvas.fieldBuffer[7]);
				arr[i].updateHeight();
			}
		}
		list.setScrollable(true);
		list.setItemsWithCount(arr, arr.length);
		list.setStatusText(header);
		list.setScrollOrigin(0, MainCanvas.topBar.getBarHeight()
				+ list.computeHeight());
		list.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight
				- MainCanvas.commandHandler.getHeight()
				- MainCanvas.topBar.getBarHeight() - list.computeHeight()
				- MainCanvas.bottomBar.getBarHeight());
		MainCanvas.commandHandler.setup(25, true, "");
		MainCanvas.commandHandler.setScreenHeight(MainCanvas.screenWidth2);
		MainCanvas.commandHandler.setPosition(0, MainCanvas.screenHeight
				- MainCanvas.commandHandler.getHeight()
				- MainCanvas.bottomBar.getBarHeight());
		if (addEmptyRow != 0) {
			MainCanvas.isInputBlocked = true;
			list.allChecked = true;
			list.setEnabled(false);
		} else {
			list.setEnabled(true);
			MainCanvas.isInputBlocked = false;
		}
		MainCanvas.chatScreen = list;
		return;
	}
	
	static public void collectUserNames(Hashtable lets) {
		int uniqCount = FriendSyncThread.selectedFriendIds.size();
		if (uniqCount > 0) {
			FriendSyncThread.selectedFriendIds.rewind();
			String uniqId;
			for (int u = 0; u < uniqCount; u++) {
				uniqId = (String) FriendSyncThread.selectedFriendIds.next();
				Utils.splitFields15(uniqId, MainCanvas.fieldBuffer);
				lets.put(MainCanvas.fieldBuffer[1], "");
			}
		}

	}

	public static void createCompetitionWindow() {
		
		Utils.logString("+++createCompititionWindow+++");
		ItemListView list = new ItemListView();
		if (Utils.selectedIndex == 2) {
			list.scrollMode = true;
			list.requestScroll(true);
			list.compactMode = true;
		}

		list.setLastResult(22);

		FormItem[] markers = new FormItem[2];
		for (int i0 = 0; i0 < markers.length; i0++) {
			markers[i0] = new FormItem();
		}
		markers[0].setHasImage(false);
		markers[0].setFlat(true);
		markers[0].resetBackColor(0x2D7349);
		markers[0].wideFlag = true;
		markers[1].setHasImage(false);
		markers[1].setFlat(true);
		markers[1].resetBackColor(0x2D7349);
		markers[1].wideFlag = true;
		int h = 17;
		if (TextRenderer.variant == 2)
			h = 27;
		markers[0].setHeight(h);
		markers[1].setHeight(h);

		markers[1].setText("Победитель прошлой недели");
		markers[0].setText("Мое место");

		list.headerPlaceholder = "Победитель прошлой недели";
		list.highlight = true;
		list.showHeader = true;
		list.setWidth(MainCanvas.screenWidth);
		list.setEnabled(true);
		list.setMarkers(markers);
		list.setFirstMarkerIndex(-10);
		list.setSecondMarkerIndex(-10);
		int msgCount = FriendSyncThread.selectedFriendIds.size();
		int addEmptyRow = 0;
		String header = "Лидеры этой недели";
		if (msgCount < 3) {
			addEmptyRow = 1;
			MainCanvas.imageLoading = true;
			header = " ";
			msgCount = 0;
		} else {
			MainCanvas.imageLoading = false;
			FriendSyncThread.selectedFriendIds.rewind();
		}
		FormItem[] arr = new FormItem[msgCount + 1];
		String str_p;
		String placeText;
		for (int i = 0; i < arr.length - 1; i++) {
			
			if (addEmptyRow != 0) {
				header = " ";
				arr[i] = new FormItem();
				arr[i].multiColumn = true;
				arr[i].ranked = true;
				arr[i].hasSecond = true;
				arr[i].compact = true;
				arr[i].selectedFlag = true;
				arr[i].setItemType(9);
				arr[i].kind = 22;
				if (i == arr.length - 2) {
					arr[i].setExtraTwo(MainCanvas.friendId);
				} else {
					arr[i].setExtraTwo(" ");
				}
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				arr[i].setImage(MainCanvas.myAvatar);
				arr[i].setHasImage(true);
				arr[i].setText((new StringBuffer("Nik")).append(
						String.valueOf(i + 1)).toString());
				if (i % 2 == 0) {
					arr[i].secondText2 = "(м, 34 года)";
				} else {
					arr[i].secondText2 = "(ж, 21 год)";
				}
				arr[i].setHint(String.valueOf(1230 - i) + " встреч");
				arr[i].setFooter((new StringBuffer(String.valueOf(String
						.valueOf(i + 1)))).append(".").toString());
				arr[i].updateHeight();
				
			} else {
				// the first record goes to the slot before the own entry,
				// the following ones move up by one
				int itmIndex = i;
				if (i == 0) {
					i = arr.length - 3;
				} else if (i <= arr.length - 3) {
					i--;
				}

				str_p = (String) FriendSyncThread.selectedFriendIds.next();
				Utils.splitFields15(str_p, MainCanvas.fieldBuffer);
				arr[i] = new FormItem();
				arr[i].ranked = true;
				arr[i].hasSecond = true;
				arr[i].compact = true;
				arr[i].selectedFlag = true;
				arr[i].setItemType(9);
				arr[i].kind = 22;
				if (i == arr.length - 2) {
					arr[i].setExtraTwo(MainCanvas.friendId);
					Utils.applyProfileFlag(MainCanvas.friendId, arr[i]);
					arr[i].kind = 24;
					placeText = MainCanvas.fieldBuffer[2];
					MainCanvas.fieldBuffer[9] = MainCanvas.fieldBuffer[1];
					MainCanvas.fieldBuffer[1] = MainCanvas.friendId;
					MainCanvas.fieldBuffer[2] = MainCanvas.myCity;
					if (MainCanvas.gender == 0) {
						MainCanvas.fieldBuffer[3] = "m";
					} else {
						MainCanvas.fieldBuffer[3] = "f";
					}
				} else {
					arr[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
					boolean isNew;
					if (isNew = Utils.applyProfileFlag(MainCanvas.fieldBuffer[1],
							arr[i])) {
						arr[i].kind = 23;
					}
					placeText = String.valueOf(i + 1);
					if (MainCanvas.friendId.equals(MainCanvas.fieldBuffer[1])) {
						arr[i].kind = 24;
					}
				}
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				Image icon = Utils.setGenderAndGetIcon(MainCanvas.fieldBuffer[3],
						MainCanvas.fieldBuffer[1]);
				if (MainCanvas.avatarMode == 2 && (icon == MainCanvas.maleIcon  // ava== (maleIcon || femaleIcon)
						|| icon == MainCanvas.femaleIcon) && (!FriendSyncThread.userStatuses
								.containsKey(MainCanvas.fieldBuffer[1]))) {
					FriendSyncThread.markMissingImage(MainCanvas.fieldBuffer[1]);
				}
				arr[i].setImage(icon);
				arr[i].setHasImage(true);
				arr[i].setText(MainCanvas.fieldBuffer[2]);
				Utils.appendAgeYears(MainCanvas.fieldBuffer, 4);
				if (MainCanvas.fieldBuffer[3].equals("m")) {
					arr[i].secondText2 = (new StringBuffer("(м"))
							.append(MainCanvas.fieldBuffer[4]).append(")")
							.toString();
				} else {
					if (MainCanvas.fieldBuffer[3].equals("f")) {
						arr[i].secondText2 = (new StringBuffer("(ж"))
								.append(MainCanvas.fieldBuffer[4]).append(")")
								.toString();
					} else {
						arr[i].secondText2 = MainCanvas.fieldBuffer[4];
					}
				}
				arr[i].setHint((new StringBuffer(String
						.valueOf(MainCanvas.fieldBuffer[9]))).append(" ")
						.append(Utils.meetingWordForm(MainCanvas.fieldBuffer[9]))
						.toString());

				if (i == arr.length - 3) {
					arr[i].setBadge(MainCanvas.starIcon);
				} else {
					if (MainCanvas.fieldBuffer[9].equals("2") 
							|| MainCanvas.fieldBuffer[9].length() == 0) {
						
						arr[i].setFooter(" ");
					} else {
						arr[i].setFooter((new StringBuffer(String.valueOf(placeText)))
								.append(".").toString());
					}
				}
				arr[i].updateHeight();
				i = itmIndex;
			}
		}

		// the last row holds the help text
		int blankItemIdx = arr.length - 1;
		arr[blankItemIdx] = new FormItem();
		arr[blankItemIdx].multiColumn = true;
		arr[blankItemIdx].infoBlock = true;
		arr[blankItemIdx].multiLine = true;
		arr[blankItemIdx].plainStyle = true;
		arr[blankItemIdx].setItemType(12);
		arr[blankItemIdx].setHasImage(false);
		arr[blankItemIdx].setHeight(20);
		
		arr[blankItemIdx].setText(null);
		arr[blankItemIdx].setHint(null);
		arr[blankItemIdx].clearItems();
		int typeState;

		if (Utils.selectedIndex == 2) {
			arr[blankItemIdx].leftPadding = 20;
		}
		typeState = Utils.getLayoutType();
		if (typeState == 5) {
			arr[blankItemIdx].lines[0] = "Как победить?";
			arr[blankItemIdx].lines[1] = "Все очень просто - тебе надо";
			arr[blankItemIdx].lines[2] = "встретить больше всего людей";
			arr[blankItemIdx].lines[3] = "(не забудь включить";
			arr[blankItemIdx].lines[4] = "Bluetooth и быть на связи).";
			arr[blankItemIdx].lines[5] = "Удачи в поиске ;)";
		} else {

			if (Utils.columnCount == 1 || Utils.columnCount == 3) {
				arr[blankItemIdx].lines[0] = "Как победить?";
				arr[blankItemIdx].lines[1] = "Все очень просто - тебе надо встретить";
				arr[blankItemIdx].lines[2] = "больше всего людей (не забудь";
				arr[blankItemIdx].lines[3] = "включить Bluetooth и быть на связи).";
				arr[blankItemIdx].lines[4] = "Удачи в поиске ;)";
			} else if (Utils.columnCount == 2) {
				list.textLayoutFlag = true;
				arr[blankItemIdx].lines[0] = "Как победить?";
				arr[blankItemIdx].lines[1] = "Все очень просто - тебе надо";
				arr[blankItemIdx].lines[2] = "встретить больше всего людей";
				arr[blankItemIdx].lines[3] = "(не забудь включить";
				arr[blankItemIdx].lines[4] = "Bluetooth и быть на связи).";
				arr[blankItemIdx].lines[5] = "Удачи в поиске ;)";
			} else if (Utils.columnCount == 4) {
				list.textLayoutFlag = true;
				arr[blankItemIdx].lines[0] = "Как победить?";
				arr[blankItemIdx].lines[1] = "Все очень просто - тебе надо встре-";
				arr[blankItemIdx].lines[2] = "тить больше всего людей (не забудь";
				arr[blankItemIdx].lines[3] = "включить Bluetooth и быть на связи).";
				arr[blankItemIdx].lines[4] = "Удачи в поиске ;)";
			} else {
				arr[blankItemIdx].lines[0] = "Как победить?";
				arr[blankItemIdx].lines[1] = "Все очень просто - тебе надо встретить";
				arr[blankItemIdx].lines[2] = "больше всего людей (не забудь";
				arr[blankItemIdx].lines[3] = "включить Bluetooth и быть на связи).";
				arr[blankItemIdx].lines[4] = "Удачи в поиске ;)";
			}
		}
		arr[blankItemIdx].updateHeight();

		if (!MainCanvas.imageLoading) {
			list.setSecondMarkerIndex(arr.length - 3);
			list.setFirstMarkerIndex(arr.length - 2);
		} else {
			list.highlight = false;
		}
		list.setScrollable(true);

		list.setItemsWithCount(arr, arr.length);
		list.setStatusText(header);
		list.setScrollOrigin(0, MainCanvas.topBar.getBarHeight()
				+ list.computeHeight());
		list.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight
				- MainCanvas.commandHandler.getHeight()
				- MainCanvas.topBar.getBarHeight() - list.computeHeight()
				- MainCanvas.bottomBar.getBarHeight());

		MainCanvas.commandHandler.setup(22, true, "");
		MainCanvas.commandHandler.setScreenHeight(MainCanvas.screenWidth2);
		MainCanvas.commandHandler.setPosition(0, MainCanvas.screenHeight
				- MainCanvas.commandHandler.getHeight()
				- MainCanvas.bottomBar.getBarHeight());
		MainCanvas.bottomList = list;
		MainCanvas.competitionPanel = list;
		Utils.logString("===createCompititionWindow===");
	}
    
    private static StringBuffer keyForRequest = new StringBuffer(40);

    public static int typeOfEvents = 2;
    public static int stepAdditionalField = 1;
    
    
    public static int stepEventsList =6;
    
    // друзья офлайн
 
    
    public static boolean canAddOffline() {
        if(pendingItems.size() > stepEventsList) {
            return false;
        }
        return true;
    }
    
    public static boolean canAddOnline() {
        if(onlineFriends.size() > stepEventsList) {
            return false;
        }
        return true;
    }
    
    
    /**
         * Обновляем список друзей
         */
        public static void refreshFriendList()
        {
            if(MainCanvas.needFriendsInit) {
                MainCanvas.needFriendsInit = false;
                MainCanvas.friendsMode = true;                    
                MainCanvas.friendsCount = 0;
                MainCanvas.leftCommandId = 2;
                MainCanvas.rightCommandId = 1;
                MainCanvas.centerCommandId = -1;
                MainCanvas.leftCommandLabel = "Друзья онлайн";
                MainCanvas.rightCommandLabel = "Офлайн";
                MainCanvas.centerCommandLabel = "Поиск";
                
                createLabel(Utils.screenTitle, 0, (null), false);
                DataCache.prepareFriends();
            }
    
            int realSize=   DataCache.onlineFriendIds.size();
            int   size = realSize;
            if(size > stepEventsList){
                size = stepEventsList;
            }
            Utils.log("DeviceDB_friendOnlineID_size");
            Utils.logValue(size);
            boolean locked = (size <= 0);
            if (!locked) {
                Utils.log("----OK----");
               
               MainCanvas.onlineList = new ItemListView();
               
               if(Utils.displayMode == 2){
                   MainCanvas.onlineList.touchMode = true;
                   MainCanvas.onlineList.setTouchEnabled(true);
                   MainCanvas.onlineList.kineticScroll=true;
                   MainCanvas.onlineList.setScrollOffset(initialScroll);           
               }
               
               MainCanvas.onlineList.setStyle(11);
               MainCanvas.onlineList.active = true;
    
                final FormItem[] temprowEvent = new FormItem[2];
                
                for (int i = 0; i < temprowEvent.length; i++) {
                    temprowEvent[i] = new FormItem();
                }
                
                temprowEvent[0].setFocusable(false);
                temprowEvent[0].setEnabled(true);
                temprowEvent[0].setBackgroundColor(2978633);
                
                temprowEvent[0].setText(" ");
                temprowEvent[0].wideFlag = true;
                
                
                temprowEvent[1].setFocusable(false);
                temprowEvent[1].setEnabled(true);
                temprowEvent[1].setBackgroundColor(2978633);
                
                temprowEvent[1].setText("Друзья офлайн");
                temprowEvent[1].wideFlag = true;
                
                
                temprowEvent[0].setRightIndent(15);
                temprowEvent[1].setRightIndent(15);
                temprowEvent[1].setText("Друзья офлайн");
                
                MainCanvas.onlineList.headerPlaceholder = "Друзья офлайн";
                MainCanvas.onlineList.highlight = true;
                MainCanvas.onlineList.showHeader = true;
                MainCanvas.onlineList.setWidth(MainCanvas.screenWidth);
                MainCanvas.onlineList.setSelectable(true);
                MainCanvas.onlineList.setHeaderItems(temprowEvent);
                MainCanvas.onlineList.setHeaderOffsetX(-10);
                MainCanvas.onlineList.setHeaderOffsetY(-10);
                MainCanvas.friendsCount += size;
                MainCanvas.onlineOffset=0;
                MainCanvas.offlineOffset=0;
                
                FormItem[] row;
                if (Utils.displayMode == 2) {
                    row = new FormItem[realSize];
                } else {
                    row = new FormItem[size];
                }
               String searchRequest="Друзья онлайн";
               
                DataCache.onlineFriendRecords.reset();
                int listLen = DataCache.onlineFriendRecords.size();
                onlineFriends.removeAllElements();
                for (int i = 0; i < listLen; ++i) {
                    String person = (String)DataCache.onlineFriendRecords.next();                    
                    onlineFriends.addElement(person);
                } 
                DataCache.onlineFriendRecords.reset();
               
               for (int i = 0; i < row.length; i++) {
                    
                    if (i >= size) {
                        // пустая строка-заполнитель
                        row[i] = new FormItem();
                        row[i].setLineSpacing(19);
                        row[i].setLeftIndent(7);
                        row[i].setParagraphIndent(0);
                        row[i].setRightIndent(10);
    
                    } else {
                        String person = (String)DataCache.onlineFriendRecords.next();
                       Utils.parseRecord(person,MainCanvas.fieldBuffer);

                       row[i] = new FormItem();
                       row[i].selectedFlag = true;
                       row[i].hasSecond = true;
                       row[i].compact = true;
                       row[i].showAvatar = true;
                       row[i].setLineSpacing(7);
                       row[i].kind = 11;
                       row[i].setId(MainCanvas.fieldBuffer[2]);
                       
                       
                       Utils.bindItem(MainCanvas.fieldBuffer[2], row[i]);
                       row[i].setEnabled(true);
                       row[i].setMarked(false);
                       row[i].setWidth(MainCanvas.onlineList.getWidth());
                       Image imageColor = Utils.getIcon(MainCanvas.fieldBuffer[4],MainCanvas.fieldBuffer[2]);                       
                       row[i].setImage(imageColor);
                       row[i].setFocusable(true);
                       
                       row[i].setText(MainCanvas.fieldBuffer[3]);
                       Utils.normalizeField(MainCanvas.fieldBuffer, 5);
                       if(MainCanvas.fieldBuffer[4].equals("m"))
                               row[i].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[5]).append(")").toString();
                       else if(MainCanvas.fieldBuffer[4].equals("f"))
                               row[i].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[5]).append(")").toString();
                       else row[i].secondText2 = MainCanvas.fieldBuffer[5];
                           
                           
                       row[i].setExtraText(MainCanvas.fieldBuffer[6]);
                       
                    }
                }
                MainCanvas.onlineList.setAnimated(false);
                
                int[] formNew = new int[row.length];
                for(int index = 0; index < formNew.length; index++)
                    formNew[index] = index;
    
                MainCanvas.onlineList.setIndexedItems(row,row.length,formNew);
                MainCanvas.onlineList.setTitle(searchRequest);
    
                MainCanvas.onlineList.setPosition(0, MainCanvas.header.getHeight() + MainCanvas.onlineList.getHeaderHeight());
                MainCanvas.onlineList.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.inputBox.getHeight() - MainCanvas.header.getHeight() - MainCanvas.onlineList.getHeaderHeight() - MainCanvas.footer.getHeight());
    
                MainCanvas.inputBox.setup(11, true, "");
                MainCanvas.inputBox.setWidth(MainCanvas.inputWidth);
                MainCanvas.inputBox.setPosition(0, MainCanvas.screenHeight - MainCanvas.inputBox.getHeight() - MainCanvas.footer.getHeight());
                
                if(size <8){
                    Utils.shortList = true;
                }
                if(Utils.displayMode!=2) {
                    if (MainCanvas.navigationMode == 2) {
                        if(size <8){
                            Utils.shortList = true;
                        }
                        int move = (row.length/2);
                        if(move > 0) move--;
                        for(int mi = 0; mi< move; mi++)
                            MainCanvas.onlineList.scrollDown();
                    } else if (MainCanvas.navigationMode == 1) {
                        int move = (row.length/2);
                        for(int mi = 0; mi< move; mi++)
                            MainCanvas.onlineList.scrollDown();
                    }
                }
                MainCanvas.inputBox.text = MainCanvas.onlineList.getStatusText();
                
                MainCanvas.friendsListEmpty = false;
                MainCanvas.refresh();
                return;
            } 
            if (true == locked) {
                (MainCanvas.onlineList = new ItemListView()).setStyle(11);
                MainCanvas.onlineList.active = true;
    
                final FormItem[] temprowEvent = new FormItem[2];
                
                for (int i = 0; i < temprowEvent.length; i++) {
                    temprowEvent[i] = new FormItem();
                }
                
                temprowEvent[0].setFocusable(false);
                temprowEvent[0].setEnabled(true);
                temprowEvent[0].setBackgroundColor(2978633);
                
                temprowEvent[0].setText(" ");
                temprowEvent[0].wideFlag = true;
                
                
                temprowEvent[1].setFocusable(false);
                temprowEvent[1].setEnabled(true);
                temprowEvent[1].setBackgroundColor(2978633);
                
                temprowEvent[1].setText("Друзья офлайн");
                temprowEvent[1].wideFlag = true;
                
                
                temprowEvent[0].setRightIndent(15);
                temprowEvent[1].setRightIndent(15);
                temprowEvent[1].setText("Друзья офлайн");
                
                MainCanvas.onlineList.headerPlaceholder = "Друзья офлайн";
                MainCanvas.onlineList.highlight = true;
                MainCanvas.onlineList.showHeader = true;
                MainCanvas.onlineList.setWidth(MainCanvas.screenWidth);
                
                
                MainCanvas.onlineList.setSelectable(false);
                MainCanvas.onlineList.setHeaderItems(temprowEvent);
                MainCanvas.onlineList.setHeaderOffsetX(-10);
                MainCanvas.onlineList.setHeaderOffsetY(-10);
                final FormItem [] row = new FormItem[1];
                String searchRequest="Друзья онлайн";
                
                for (int i = 0; i < row.length; i++) {
                        row[i] = new FormItem();
                        row[i].kind = 11;
                        row[i].setEnabled(true);
                        row[i].setLineSpacing(2);
                        row[i].setMarked(false);
                        row[i].setWidth(MainCanvas.onlineList.getWidth());
                        
                        row[i].setExtraText("  ");
                        row[i].setImage(MainCanvas.defaultAvatar);
                        row[i].setFocusable(true);
       
                        row[i].setText(" ");
                        row[i].setSecondText(" ");
                        row[i].setThirdText(" ");
                        row[i].recalculate();
                }

                MainCanvas.onlineList.setAnimated(false);
                MainCanvas.onlineList.setItems(row);
                MainCanvas.onlineList.setTitle(searchRequest);
                MainCanvas.onlineList.setPosition(0, MainCanvas.header.getHeight() + MainCanvas.onlineList.getHeaderHeight());
                MainCanvas.onlineList.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.header.getHeight() - MainCanvas.onlineList.getHeaderHeight() - MainCanvas.footer.getHeight());
                MainCanvas.onlineList.updateSelection();
    
                if (-1 == MainCanvas.onlineList.getSelectedIndex()) {
                    MainCanvas.itemSelected = false;
                }
                MainCanvas.onlineList.setStyle(11);
                MainCanvas.inputBox.text = "";
                MainCanvas.inputBox.setup(11, true, "");
                MainCanvas.inputBox.setWidth(MainCanvas.inputWidth);
                MainCanvas.inputBox.setPosition(0, MainCanvas.screenHeight - MainCanvas.inputBox.getHeight() - MainCanvas.footer.getHeight());
                    
                MainCanvas.friendsListEmpty = true;                
                return;
            }
        }

        public static boolean fillPrevOnlineRow(){
            int chCount = MainCanvas.onlineList.getFirstIndex();
            chCount--;
            
            if(chCount < 0) return false;
            
            String person = (String)onlineFriends.elementAt(chCount);
            Utils.parseRecord(person, MainCanvas.fieldBuffer);
            
            FormItem[] row = new FormItem[1];
            
            row[0] = new FormItem();
            row[0].selectedFlag = true;
            row[0].hasSecond = true;
            row[0].compact = true;
            row[0].showAvatar = true;
            row[0].setLineSpacing(7);
            row[0].kind = 11;
            
            row[0].setId(MainCanvas.fieldBuffer[2]);
            Utils.bindItem(MainCanvas.fieldBuffer[2], row[0]);
            
            
            row[0].setEnabled(true);
            row[0].setMarked(false);
            
            row[0].setWidth(MainCanvas.onlineList.getWidth());
            
            Image imageColor = Utils.getIcon(MainCanvas.fieldBuffer[4], MainCanvas.fieldBuffer[2]);
            row[0].setImage(imageColor);
            row[0].setFocusable(true);
            
            row[0].setText(MainCanvas.fieldBuffer[3]);
                        
            Utils.normalizeField(MainCanvas.fieldBuffer, 5);
            if(MainCanvas.fieldBuffer[4].equals("m"))
            	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[5]).append(")").toString();
            else if(MainCanvas.fieldBuffer[4].equals("f"))
            	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[5]).append(")").toString();
            else row[0].secondText2 = MainCanvas.fieldBuffer[5];
            row[0].setExtraText(MainCanvas.fieldBuffer[6]);
            
            MainCanvas.onlineList.insertItem(row[0], -1);
            
            return true;
        }
        
        public static boolean fillPrevOfflineRow(){
            Utils.log("fillNextFriendOfflineUpRow");
            int chCount = MainCanvas.offlineList.getFirstIndex();
            chCount--;
            
            
            if(chCount < 0) return false;
            String person = (String)pendingItems.elementAt(chCount);
            Utils.parseRecord(person, MainCanvas.fieldBuffer);
            
            FormItem[] row = new FormItem[1];
            
            row[0] = new FormItem();
            row[0].selectedFlag = true;
            row[0].hasSecond = true;
            row[0].compact = true;
            row[0].showAvatar = true;
            row[0].badgeCount = 0;
            row[0].setLineSpacing(7);
            row[0].kind = 11;
            
            row[0].setId(MainCanvas.fieldBuffer[2]);
            Utils.bindItem(MainCanvas.fieldBuffer[2], row[0]);
            
            
            row[0].setEnabled(true);
            row[0].setMarked(false);
            
            row[0].setWidth(MainCanvas.offlineList.getWidth());
            
            Image imageColor = Utils.getIcon(MainCanvas.fieldBuffer[4], MainCanvas.fieldBuffer[2]);
            row[0].setImage(imageColor);
            row[0].setFocusable(true);
            
            row[0].setText(MainCanvas.fieldBuffer[3]);
                        
            Utils.normalizeField(MainCanvas.fieldBuffer, 5);
            if(MainCanvas.fieldBuffer[4].equals("m"))
            	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[5]).append(")").toString();
            else if(MainCanvas.fieldBuffer[4].equals("f"))
            	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[5]).append(")").toString();
            else row[0].secondText2 = MainCanvas.fieldBuffer[5];
            row[0].setExtraText(MainCanvas.fieldBuffer[6]);
            
            MainCanvas.offlineList.insertItem(row[0], -1);
            
            return true;
        }
        
        /**
         * Удаление друга из списка онлайн 
         * @param buffCount - позиция друга в списке онлайна
         */
        public static void removeOnlineFriend(int buffCount, boolean move) {
            if(buffCount >=  onlineFriends.size())
                return; // Если не удалось удалить то и нечего и обновлять
            
            onlineFriends.removeElementAt(buffCount);
            
            if(Utils.displayMode == 2) return;
            
            Utils.logValue(onlineFriends.size());
            
            int onlineFriendsSize = onlineFriends.size();
            
            if(!move) {
                int topRow = MainCanvas.onlineList.getLastIndex();
                Utils.logValue(topRow);        
                if(topRow < onlineFriendsSize) {
                    final FormItem cgf = buildFriendRow(onlineFriends, topRow);
                    if (null != cgf) {
                        int size = MainCanvas.onlineList.getRowCount();
                        MainCanvas.onlineList.setRow(cgf, size-1, size);
                        Utils.log("setRow");
                    }
                } else {
                    // сдвиг на 1 позицию вниз и заливка первым снизу
                    MainCanvas.onlineList.shiftItemsDown();
                    Utils.log("shiftItemsDown");
                    int n=MainCanvas.onlineList.getFirstIndex();
                    Utils.logValue(n);
                    if(n >= 0 && n < onlineFriendsSize) {
                            final FormItem cgf = buildFriendRow(onlineFriends, n);
                            if (null != cgf) {
                                int size = MainCanvas.onlineList.getRowCount();
                                MainCanvas.onlineList.setRow(cgf, 0, size);
                                Utils.log("setRow");
                            }
                    }
                }
            }
            
            Utils.log("Finish dellFriendsOfflineBufferRow");
        }
        
        public static void removeOfflineFriend(
                int buffCount, 
                boolean nogui) { // если nogui = true то не обновляем гуй
            Utils.log("Start dellFriendsOfflineBufferRow");
            Utils.logValue(buffCount);
            int offlineFriendsSize = pendingItems.size();

            Utils.logValue(pendingItems.size());
            if(buffCount >=  offlineFriendsSize)
                return; // Если не удалось удалить то и нечего и обновлять
            pendingItems.removeElementAt(buffCount);
            if(Utils.displayMode == 2) return;
            
            Utils.logValue(pendingItems.size());
            offlineFriendsSize = pendingItems.size(); 
            
            if(!nogui) {
                int topRow = MainCanvas.offlineList.getLastIndex();
                Utils.logValue(topRow);        
                if(topRow < offlineFriendsSize) {
                    final FormItem cgf = buildFriendRow(pendingItems, topRow);
                    if (null != cgf) {
                        int size = MainCanvas.offlineList.getRowCount();
                        MainCanvas.offlineList.setRow(cgf, size-1, size);
                        Utils.log("setRow");
                    }
                } else {
                    // сдвиг на 1 позицию вниз и заливка первым снизу
                    MainCanvas.offlineList.shiftItemsDown();
                    Utils.log("shiftItemsDown");
                    int n=MainCanvas.offlineList.getFirstIndex();
                    Utils.logValue(n);
                    if(n >= 0 && n < offlineFriendsSize) {
                            final FormItem cgf = buildFriendRow(pendingItems, n);
                            if (null != cgf) {
                                int size = MainCanvas.offlineList.getRowCount();
                                MainCanvas.offlineList.setRow(cgf, 0, size);
                                Utils.log("setRow");
                            }
                    }
                }
            }
            
            Utils.log("Finish dellFriendsOfflineBufferRow");
        }
        
        
        public static FormItem buildFriendRow(Vector friends, int i) {
            if(friends.size() <= i)
                return null;
            String person = (String) friends.elementAt(i);
           
            Utils.parseRecord(person, MainCanvas.fieldBuffer);
            
            Utils.log("formFriendRow");
            Utils.log(person);
           FormItem[] row = new FormItem[1];
           row[0] = new FormItem();
           row[0].selectedFlag = true;
           row[0].hasSecond = true;
           row[0].compact = true;
           row[0].showAvatar = true;
           row[0].badgeCount = 0;
           row[0].setLineSpacing(7);
           row[0].kind = 11;
           row[0].setId(MainCanvas.fieldBuffer[2]);
           Utils.bindItem(MainCanvas.fieldBuffer[2], row[0]);
           row[0].setEnabled(true);
           row[0].setMarked(false);
           row[0].setWidth(MainCanvas.offlineList.getWidth());
           Image imageColor = Utils.getIcon(MainCanvas.fieldBuffer[4], MainCanvas.fieldBuffer[2]);                       
           row[0].setImage(imageColor);
           row[0].setFocusable(true);
           row[0].setText(MainCanvas.fieldBuffer[3]);
           Utils.normalizeField(MainCanvas.fieldBuffer, 5);
           if(MainCanvas.fieldBuffer[4].equals("m"))
           	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[5]).append(")").toString();
           else if(MainCanvas.fieldBuffer[4].equals("f"))
           	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[5]).append(")").toString();
           else row[0].secondText2 = MainCanvas.fieldBuffer[5];
           row[0].setExtraText(MainCanvas.fieldBuffer[6]);
           
           return row[0]; 
        }

        // добавление записей по одному в конец списка в прямом порядке
        public static boolean fillNextOfflineBottomRow(int buffCount) {
            Utils.log("fillNextFriendOfflineBottomRow");
            
            int chCount = MainCanvas.offlineList.getLastIndex();
            int totalSize = pendingItems.size();
            Utils.logValue(chCount);
            Utils.logValue(totalSize);
            Utils.log("< fillNextFriendOfflineBottomRow");
            // если нечего делать
            if(++chCount >= totalSize) return false;
            Utils.log("<1> fillNextFriendOfflineBottomRow");
            // заливаем строки
            int cntEventShowMod = 0;
            boolean fill = true;
            try {
            do {            	
                Utils.log("<2> fillNextFriendOfflineBottomRow");
                String person = (String)pendingItems.elementAt(chCount);
                Utils.parseRecord(person, MainCanvas.fieldBuffer);
                Utils.log("<3> fillNextFriendOfflineBottomRow");
                FormItem[] row = new FormItem[1];
                row[0] = new FormItem();
                
                row[0].selectedFlag = true;
                row[0].hasSecond = true;
                row[0].compact = true;
                row[0].showAvatar = true;
                row[0].badgeCount = 0;
                row[0].setLineSpacing(7);
                row[0].kind = 11;
                row[0].setId(MainCanvas.fieldBuffer[2]);
                Utils.bindItem(MainCanvas.fieldBuffer[2], row[0]);
                row[0].setEnabled(true);
                row[0].setMarked(false);
                row[0].setWidth(MainCanvas.offlineList.getWidth());
                Utils.log("<4> fillNextFriendOfflineBottomRow");
                Image imageColor = Utils.getIcon(MainCanvas.fieldBuffer[4], MainCanvas.fieldBuffer[2]);                       
                Utils.log("<5> fillNextFriendOfflineBottomRow");
                row[0].setImage(imageColor);
                row[0].setFocusable(true);
                row[0].setText(MainCanvas.fieldBuffer[3]);
                Utils.normalizeField(MainCanvas.fieldBuffer, 5);
                if(MainCanvas.fieldBuffer[4].equals("m"))
                	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[5]).append(")").toString();
                else if(MainCanvas.fieldBuffer[4].equals("f"))
                	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[5]).append(")").toString();
                else row[0].secondText2 = MainCanvas.fieldBuffer[5];
               	row[0].setExtraText(MainCanvas.fieldBuffer[6]);
               	MainCanvas.offlineList.appendItem(row[0], 1);
               	
               	Utils.log("<< fillNextFriendOfflineBottomRow");
               	Utils.log(person);
               	chCount++;
               	cntEventShowMod++;
               	if(cntEventShowMod >= buffCount) fill = false;
               	if(chCount >= pendingItems.size()) fill = false; 
            } while(fill);
                       
               	int c = MainCanvas.offlineList.getSelectedIndex();
               	int t = MainCanvas.offlineList.getScrollIndex();
               	cntEventShowMod--;
               	c = c - cntEventShowMod;
               	t = t - cntEventShowMod;
               	if(c < 0) c = 0;
               	if(t < 0) t = 0;
               	
               	MainCanvas.offlineList.setSelectionAndScroll(c, t);
            } catch (Exception e) {
            	Utils.log(e.toString());
            }
            return true;
        }
        
    
        public static boolean fillNextOnlineBottomRow(int buffCount){
            Utils.log("fillNextFriendOnlineBottomRow");
            int chCount = MainCanvas.onlineList.getLastIndex();
            // полный размер без разбивки на страницы
            int totalSize = onlineFriends.size();
            
            // если нечего делать
            if(++chCount >= totalSize) return false;
            
            boolean fill = true;
            int cntEventShowMod = 0;
            
            // заливаем строки
            do {
                String person = (String)onlineFriends.elementAt(chCount);
                Utils.parseRecord(person, MainCanvas.fieldBuffer);
                
               FormItem[] row = new FormItem[1];
               row[0] = new FormItem();
               row[0].selectedFlag = true;
               row[0].hasSecond = true;
               row[0].compact = true;
               row[0].showAvatar = true;
               row[0].setLineSpacing(7);
               row[0].kind = 11;
               row[0].setId(MainCanvas.fieldBuffer[2]);
               Utils.bindItem(MainCanvas.fieldBuffer[2], row[0]);
               row[0].setEnabled(true);
               row[0].setMarked(false);
               row[0].setWidth(MainCanvas.onlineList.getWidth());
               Image imageColor = Utils.getIcon(MainCanvas.fieldBuffer[4], MainCanvas.fieldBuffer[2]);                       
               row[0].setImage(imageColor);
               row[0].setFocusable(true);
               row[0].setText(MainCanvas.fieldBuffer[3]);
               Utils.normalizeField(MainCanvas.fieldBuffer, 5);
               if(MainCanvas.fieldBuffer[4].equals("m"))
               	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[5]).append(")").toString();
               else if(MainCanvas.fieldBuffer[4].equals("f"))
               	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[5]).append(")").toString();
               else row[0].secondText2 = MainCanvas.fieldBuffer[5];
               row[0].setExtraText(MainCanvas.fieldBuffer[6]);
                
               MainCanvas.onlineList.appendItem(row[0], 1);
               
               chCount++;
               cntEventShowMod++;
               if(cntEventShowMod >= buffCount) fill = false;
               if(chCount >= onlineFriends.size()) fill = false; 
               
            } while(fill);
            
            int c = MainCanvas.onlineList.getSelectedIndex();
        	int t = MainCanvas.onlineList.getScrollIndex();
        	cntEventShowMod--;
        	c = c - cntEventShowMod;
        	t = t - cntEventShowMod;
        	if(c < 0) c = 0;
        	if(t < 0) t = 0;
        	
        	MainCanvas.onlineList.setSelectionAndScroll(c, t);
            return true;
        }

    // static members

	public static void openOfflineFriends() {
		int visibleCount;
		if (MainCanvas.animating) {
			MainCanvas.animating = false;
			MainCanvas.dirty = true;
			MainCanvas.balance = 0;
			MainCanvas.pageIndex = 2;
			MainCanvas.pageCount = 1;
			MainCanvas.selectedIndex = -1;
			MainCanvas.inboxTitle = "Друзья онлайн";
			MainCanvas.outgoingCaption = "Офлайн";
			MainCanvas.currentChatName = "Поиск";
			showDialog(MessageUtils.loadingLabel, 0, (Image) null, false);
			FriendsStore.sortOfflineFriends();
		}

		// total number of offline friends, before the visible limit is applied
		int totalCount = visibleCount = FriendsStore.pendingDvIds.count();
		if (visibleCount > itemLimit) {
			visibleCount = itemLimit;
		}

		MessageUtils.log("DeviceDB_friendOfflineID_size");
		MessageUtils.logInt(visibleCount);
		boolean showEmpty = (visibleCount <= 0);
		if (0 == (showEmpty ? 1 : 0)) {
			MessageUtils.log("create friendsOfflineWindow");
			MessageUtils.log("----OK----");
			MainCanvas.rightList = new ItemListView();
			if (MessageUtils.selectedIndex == 2) {
				MainCanvas.rightList.touchMode = true;
				MainCanvas.rightList.setTouchEnabled(true);
				MainCanvas.rightList.scrollable = true;
				MainCanvas.rightList.scrollTo(initialScroll);
			}

			MainCanvas.rightList.setLastResult(11);
			MainCanvas.rightList.active = true;
			FormItem[] nestedDividers = new FormItem[2];
			for (int i = 0; i < nestedDividers.length; i++) {
				nestedDividers[i] = new FormItem();
			}

			nestedDividers[0].setSelectable(false);
			nestedDividers[0].setEnabled(true);
			nestedDividers[0].setColor(2978633);
			nestedDividers[0].setTitle(" ");
			nestedDividers[0].isHeader = true;
			nestedDividers[1].setSelectable(false);
			nestedDividers[1].setEnabled(true);
			nestedDividers[1].setColor(2978633);
			nestedDividers[1].setTitle("Друзья офлайн");
			nestedDividers[1].isHeader = true;
			nestedDividers[0].setHeight(15);
			nestedDividers[1].setHeight(15);
			nestedDividers[1].setTitle("Друзья офлайн");
			MainCanvas.rightList.headerPlaceholder = "Друзья офлайн";
			MainCanvas.rightList.highlight = true;
			MainCanvas.rightList.showHeader = true;
			MainCanvas.rightList.setWidth(MainCanvas.screenWidth);
			MainCanvas.rightList.setFocusable(true);
			MainCanvas.rightList.setHeaders(nestedDividers);
			MainCanvas.rightList.setTopMargin(-10);
			MainCanvas.rightList.setBottomMargin(-10);
			MainCanvas.balance += visibleCount;
			MainCanvas.dirtyCount = 0;
			MainCanvas.flushCount = 0;
			FormItem[] fillArray = null;
			if (MessageUtils.selectedIndex == 2) {
				fillArray = new FormItem[totalCount];
			} else {
				fillArray = new FormItem[visibleCount];
			}

			String headerTitle = "Друзья онлайн";
			FriendsStore.pendingDvRecords.reset();
			int recordCount = FriendsStore.pendingDvRecords.count();
			pendingItems.removeAllElements();
			for (int i = 0; i < recordCount; i++) {
				String entry = (String) FriendsStore.pendingDvRecords.next();
				pendingItems.addElement(entry);
			}

			FriendsStore.pendingDvRecords.reset();
			MessageUtils.log("for Fill from Scroll");
			MessageUtils.logInt(totalCount);
			MessageUtils.logInt(fillArray.length);
			MessageUtils.logInt(visibleCount);

			for (int i = 0; i < fillArray.length; i++) {
				if (i >= visibleCount) {
					// placeholder row past the visible limit
					fillArray[i] = new FormItem();
					fillArray[i].setType(19);
					fillArray[i].setPadding(7);
					fillArray[i].setAlign(1);
					fillArray[i].setHeight(10);
					continue;
				}

				String record = (String) FriendsStore.pendingDvRecords.next();
				MessageUtils.log(new StringBuffer("friends offline window row index ").append(String.valueOf(i)).toString());
				MessageUtils.log(record);
				MessageUtils.splitFields(record, MainCanvas.fieldBuffer);
				fillArray[i] = new FormItem();
				fillArray[i].showAvatar = true;
				fillArray[i].showStatus = true;
				fillArray[i].wrapText = true;
				fillArray[i].clickable = true;
				fillArray[i].offset = 0;
				fillArray[i].setType(7);
				fillArray[i].kind = 11;
				fillArray[i].setId(MainCanvas.fieldBuffer[2]);
				MessageUtils.markOnline(MainCanvas.fieldBuffer[2], fillArray[i]);
				fillArray[i].setEnabled(true);
				fillArray[i].setChecked(false);
				fillArray[i].setWidth(MainCanvas.rightList.getWidth());
				Image avatar = MessageUtils.loadAvatar(MainCanvas.fieldBuffer[4], MainCanvas.fieldBuffer[2]);
				fillArray[i].setImage(avatar);
				fillArray[i].setSelectable(true);
				fillArray[i].setTitle(MainCanvas.fieldBuffer[3]);
				MessageUtils.prepareAge(MainCanvas.fieldBuffer, 5);
				if (MainCanvas.fieldBuffer[4].equals("m")) {
					fillArray[i].ageLabel = new StringBuffer("(м").append(MainCanvas.fieldBuffer[5]).append(")").toString();
				} else if (MainCanvas.fieldBuffer[4].equals("f")) {
					fillArray[i].ageLabel = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[5]).append(")").toString();
				} else {
					fillArray[i].ageLabel = MainCanvas.fieldBuffer[5];
				}

				fillArray[i].setSubtitle(MainCanvas.fieldBuffer[6]);
			}

			MainCanvas.rightList.setMultiSelect(false);
			int[] indices = new int[fillArray.length];
			for (int i = 0; i < indices.length; i++) {
				indices[i] = i;
			}

			MainCanvas.rightList.setItems(fillArray, fillArray.length, indices);
			MainCanvas.rightList.setTitle(headerTitle);
			MainCanvas.rightList.setPosition(0, MainCanvas.topBar.getHeight() + MainCanvas.rightList.getHeaderHeight());
			MainCanvas.rightList.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.commandHandler.getHeight()
					- MainCanvas.topBar.getHeight() - MainCanvas.rightList.getHeaderHeight() - MainCanvas.bottomBar.getHeight());
			MainCanvas.commandHandler.setMode(11, true, "");
			MainCanvas.commandHandler.setWidth(MainCanvas.screenWidth2);
			MainCanvas.commandHandler.setPosition(0, MainCanvas.screenHeight - MainCanvas.commandHandler.getHeight()
					- MainCanvas.bottomBar.getHeight());
			if (visibleCount < 8) {
				MessageUtils.lastPage = true;
			}

			if (MessageUtils.selectedIndex != 2) {
				if (MainCanvas.actionResult == 2) {
					if (visibleCount < 8) {
						MessageUtils.lastPage = true;
					}

					int k = fillArray.length / 2;
					if (k > 0) {
						k--;
					}

					for (int i = 0; i < k; i++) {
						MainCanvas.rightList.scrollDown();
					}
				} else if (MainCanvas.actionResult == 1) {
					int k = fillArray.length / 2;
					for (int i = 0; i < k; i++) {
						MainCanvas.rightList.scrollDown();
					}
				}
			}

			MainCanvas.offlineLocked = false;
			MainCanvas.refresh();
		} else if (0 != (showEmpty ? 1 : 0)) {
			MainCanvas.rightList = new ItemListView();
			MainCanvas.rightList.active = true;
			FormItem[] dividerItems = new FormItem[2];
			for (int i = 0; i < dividerItems.length; i++) {
				dividerItems[i] = new FormItem();
			}

			dividerItems[0].setSelectable(false);
			dividerItems[0].setEnabled(true);
			dividerItems[0].setColor(2978633);
			dividerItems[0].setTitle(" ");
			dividerItems[0].isHeader = true;
			dividerItems[1].setSelectable(false);
			dividerItems[1].setEnabled(true);
			dividerItems[1].setColor(2978633);
			dividerItems[1].setTitle("Друзья офлайн");
			dividerItems[1].isHeader = true;
			dividerItems[0].setHeight(15);
			dividerItems[1].setHeight(15);
			dividerItems[1].setTitle("Друзья офлайн");
			MainCanvas.rightList.headerPlaceholder = "Друзья офлайн";
			MainCanvas.rightList.highlight = true;
			MainCanvas.rightList.showHeader = true;
			MainCanvas.rightList.setWidth(MainCanvas.screenWidth);
			MainCanvas.rightList.setFocusable(false);
			MainCanvas.rightList.setHeaders(dividerItems);
			MainCanvas.rightList.setTopMargin(-10);
			MainCanvas.rightList.setBottomMargin(-10);
			FormItem[] mainItems = new FormItem[1];
			String headerTitle = "Друзья онлайн";
			for (int i = 0; i < mainItems.length; i++) {
				mainItems[i] = new FormItem();
				mainItems[i].kind = 11;
				mainItems[i].setEnabled(true);
				mainItems[i].setType(2);
				mainItems[i].setChecked(false);
				mainItems[i].setWidth(MainCanvas.rightList.getWidth());
				mainItems[i].setSubtitle("  ");
				mainItems[i].setImage(MainCanvas.myAvatar);
				mainItems[i].setSelectable(true);
				mainItems[i].setTitle(" ");
				mainItems[i].setStatusText(" ");
				mainItems[i].setExtraText(" ");
				mainItems[i].layout();
			}

			MainCanvas.rightList.setMultiSelect(false);
			MainCanvas.rightList.setItems(mainItems);
			MainCanvas.rightList.setTitle(headerTitle);
			MainCanvas.rightList.setPosition(0, MainCanvas.topBar.getHeight() + MainCanvas.rightList.getHeaderHeight());
			MainCanvas.rightList.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.topBar.getHeight()
					- MainCanvas.rightList.getHeaderHeight() - MainCanvas.bottomBar.getHeight());
			MainCanvas.rightList.updateSelection();
			if (-1 == MainCanvas.rightList.getSelectedIndex()) {
				MainCanvas.needsRedraw = false;
			}

			MainCanvas.commandHandler.label = "";
			MainCanvas.commandHandler.setMode(11, true, "");
			MainCanvas.commandHandler.setWidth(MainCanvas.screenWidth2);
			MainCanvas.commandHandler.setPosition(0, MainCanvas.screenHeight - MainCanvas.commandHandler.getHeight()
					- MainCanvas.bottomBar.getHeight());
			MainCanvas.offlineLocked = true;
		}
	}

	public static void showSearchResults(String searchHeader) {
		int visibleCount;
		if (MainCanvas.screenId == 14) {
			MainCanvas.noResults = false;
			MainCanvas.conversationView = new ItemListView();
			MainCanvas.conversationView.setLastResult(1);
			MainCanvas.conversationView.active = true;
			FormItem[] dividerItems = new FormItem[2];
			for (int i = 0; i < dividerItems.length; i++) {
				dividerItems[i] = new FormItem();
			}

			dividerItems[0].setSelectable(false);
			dividerItems[0].setEnabled(true);
			dividerItems[0].setColor(2978633);
			dividerItems[0].setTitle(" ");
			dividerItems[0].isHeader = true;
			dividerItems[1].setSelectable(false);
			dividerItems[1].setEnabled(true);
			dividerItems[1].setColor(2978633);
			dividerItems[1].setTitle(" ");
			dividerItems[1].isHeader = true;
			dividerItems[0].setHeight(15);
			dividerItems[1].setHeight(15);
			MainCanvas.conversationView.headerPlaceholder = "_friends search";
			MainCanvas.conversationView.highlight = true;
			MainCanvas.conversationView.showHeader = true;
			MainCanvas.conversationView.setWidth(MainCanvas.screenWidth);
			MainCanvas.conversationView.setFocusable(true);
			MainCanvas.conversationView.setHeaders(dividerItems);
			MainCanvas.conversationView.setTopMargin(-10);
			MainCanvas.conversationView.setBottomMargin(-10);
			boolean flag = true;
			visibleCount = FriendsStore.imageQueueItems.size();
			MessageUtils.log("initialInfo");
			MessageUtils.logInt(visibleCount);
			MessageUtils.log(searchHeader);
			if (searchHeader.equals("_")) {
				flag = true;
			} else {
				flag = (visibleCount <= 0);
			}

			if (flag) {
				MainCanvas.noResults = true;
				if (FriendsStore.friendsSyncTimeout) {
					searchHeader = MessageUtils.timeoutText;
				} else if (searchHeader.length() == 0) {
					if (MainCanvas.nickname.length() == 0 && MainCanvas.firstName.length() == 0
							&& MainCanvas.lastName.length() == 0) {
						MainCanvas.screenId = 34;
						String message = "\n\n Пользователь с номером " + MainCanvas.phoneNumber + " не найден. "
								+ "Отправить приглашение по sms? " + "\n\n";
						showDialog(message, 0, (Image) null, false);
						MainCanvas.conversationOpen = false;
						MainCanvas.leftPanel.active = true;
						MainCanvas.leftPanel.open();
						MainCanvas.rightPanel.active = true;
						MainCanvas.rightPanel.refresh();
					} else {
						searchHeader = MessageUtils.notFoundText;
					}
				} else if (searchHeader.equals("_")) {
					searchHeader = MessageUtils.emptyQueryText;
				}

				dividerItems = new FormItem[1];
				for (int i = 0; i < dividerItems.length; i++) {
					dividerItems[i] = new FormItem();
					dividerItems[i].centered = true;
					dividerItems[i].clickable = true;
					dividerItems[i].setType(6);
					dividerItems[i].kind = 1;
					dividerItems[i].setEnabled(true);
					dividerItems[i].setChecked(false);
					dividerItems[i].setWidth(MainCanvas.conversationView.getWidth());
					dividerItems[i].setSubtitle(searchHeader);
				}

				MainCanvas.conversationView.allChecked = true;
				MainCanvas.conversationView.setMultiSelect(true);
				MainCanvas.conversationView.setItems(dividerItems, dividerItems.length);
				MainCanvas.conversationView.setTitle("Результат поиска:");
				MainCanvas.conversationView.setPosition(0, MainCanvas.scrollOffset + MainCanvas.conversationView.getHeaderHeight());
				MainCanvas.conversationView.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.scrollOffset
						- MainCanvas.conversationView.getHeaderHeight() - MainCanvas.bottomBar.getHeight());
				MainCanvas.commandHandler.setMode(15, true, "");
				MainCanvas.commandHandler.setWidth(MainCanvas.screenWidth2);
				MainCanvas.commandHandler.setPosition(0, MainCanvas.screenHeight - MainCanvas.commandHandler.getHeight()
						- MainCanvas.bottomBar.getHeight());
				MainCanvas.balance = 0;
				MainCanvas.refresh();
			} else {
				if (MessageUtils.selectedIndex == 2) {
					MainCanvas.conversationView.touchMode = true;
					MainCanvas.conversationView.setTouchEnabled(true);
					MainCanvas.conversationView.scrollable = true;
				}

				MainCanvas.exiting = true;
				String firstTitle = "";
				FormItem[] mainItems = new FormItem[visibleCount];
				for (int i = 0; i < mainItems.length; i++) {
					String entry = (String) FriendsStore.imageQueueItems.elementAt(i);
					MessageUtils.splitFields(entry, MainCanvas.fieldBuffer);
					mainItems[i] = new FormItem();
					mainItems[i].showAvatar = true;
					mainItems[i].showStatus = true;
					mainItems[i].wrapText = true;
					mainItems[i].clickable = true;
					mainItems[i].kind = 1;
					mainItems[i].setId(MainCanvas.fieldBuffer[1]);
					boolean online = MessageUtils.markOnline(MainCanvas.fieldBuffer[1], mainItems[i]);
					if (online) {
						mainItems[i].kind = 2;
					}

					if (MainCanvas.friendId.equals(MainCanvas.fieldBuffer[1])) {
						mainItems[i].kind = 24;
					}

					mainItems[i].setEnabled(true);
					mainItems[i].setType(7);
					mainItems[i].setChecked(false);
					mainItems[i].setWidth(MainCanvas.leftList.getWidth());
					Image avatar = MessageUtils.loadAvatar(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
					mainItems[i].setImage(avatar);
					mainItems[i].setSelectable(true);
					mainItems[i].setTitle(MainCanvas.fieldBuffer[2]);
					if (i == 0) {
						firstTitle = MainCanvas.fieldBuffer[2];
					}

					if (MainCanvas.fieldBuffer[9].length() > 0) {
						mainItems[i].setStatusText(MainCanvas.fieldBuffer[9]);
					}

					MessageUtils.prepareAge(MainCanvas.fieldBuffer, 4);
					if (MainCanvas.fieldBuffer[3].equals("m")) {
						mainItems[i].ageLabel = new StringBuffer("(м").append(MainCanvas.fieldBuffer[4]).append(")").toString();
					} else if (MainCanvas.fieldBuffer[3].equals("f")) {
						mainItems[i].ageLabel = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[4]).append(")").toString();
					} else {
						mainItems[i].ageLabel = MainCanvas.fieldBuffer[4];
					}

					mainItems[i].setSubtitle(MainCanvas.fieldBuffer[7]);
				}

				MainCanvas.conversationView.allChecked = true;
				MainCanvas.conversationView.setMultiSelect(true);
				MainCanvas.conversationView.setItems(mainItems, mainItems.length);
				MainCanvas.conversationView.setTitle("Результат поиска:");
				MainCanvas.conversationView.setPosition(0, MainCanvas.scrollOffset + MainCanvas.conversationView.getHeaderHeight());
				MainCanvas.conversationView.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.scrollOffset
						- MainCanvas.conversationView.getHeaderHeight() - MainCanvas.bottomBar.getHeight());
				MainCanvas.commandHandler.label = firstTitle;
				MainCanvas.commandHandler.setMode(1, true, "");
				MainCanvas.commandHandler.setWidth(MainCanvas.screenWidth2);
				MainCanvas.commandHandler.setPosition(0, MainCanvas.screenHeight - MainCanvas.commandHandler.getHeight()
						- MainCanvas.bottomBar.getHeight());
				boolean needsScroll = true;
				if (MessageUtils.selectedIndex == 2 || MessageUtils.columnCount == 2 || MessageUtils.columnCount == 4
						|| MessageUtils.columnCount == 5) {
					MainCanvas.cursorRow = MainCanvas.lastIndex;
					MainCanvas.atEnd = false;
					MainCanvas.conversationView.setPosition(0, MainCanvas.topBar.getHeight() + counter + 14 + 5
							+ MainCanvas.conversationView.getHeaderHeight());
					MainCanvas.conversationView.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight
							- MainCanvas.commandHandler.getHeight() - MainCanvas.topBar.getHeight() - counter - 14 - 5
							- MainCanvas.conversationView.getHeaderHeight() - MainCanvas.bottomBar.getHeight());
					MainCanvas.conversationView.scrollDown();
					needsScroll = false;
					if (MainCanvas.conversationView.getItemCount() > 1) {
						MainCanvas.conversationView.updateSelection();
					} else if (MessageUtils.selectedIndex == 2) {
						MainCanvas.conversationView.updateSelection();
					}
				} else if (MainCanvas.balance > 0) {
					MainCanvas.atEnd = false;
					MainCanvas.conversationView.setPosition(0, MainCanvas.topBar.getHeight() + 14 + 5
							+ MainCanvas.conversationView.getHeaderHeight());
					MainCanvas.conversationView.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight
							- MainCanvas.commandHandler.getHeight() - MainCanvas.topBar.getHeight() - 14 - 5
							- MainCanvas.conversationView.getHeaderHeight() - MainCanvas.bottomBar.getHeight());
					MainCanvas.conversationView.scrollDown();
					MainCanvas.conversationView.updateSelection();
				}

				if (MainCanvas.finished && needsScroll) {
					MainCanvas.conversationView.scrollDown();
					MainCanvas.conversationView.updateSelection();
				}

				MainCanvas.balance += visibleCount;
				MainCanvas.dirtyCount = 0;
				MainCanvas.flushCount = 0;
				if (visibleCount < 10) {
					MessageUtils.lastPage = true;
				} else {
					MessageUtils.lastPage = false;
				}

				MainCanvas.refresh();
			}
		} else if (MainCanvas.screenId == 25) {
			MainCanvas.noResults = false;
			MainCanvas.conversationView = new ItemListView();
			MainCanvas.conversationView.setLastResult(1);
			MainCanvas.conversationView.active = true;
			FormItem[] dividerItems = new FormItem[2];
			for (int i = 0; i < dividerItems.length; i++) {
				dividerItems[i] = new FormItem();
			}

			dividerItems[0].setSelectable(false);
			dividerItems[0].setEnabled(true);
			dividerItems[0].setColor(2978633);
			dividerItems[0].setTitle(" ");
			dividerItems[0].isHeader = true;
			dividerItems[1].setSelectable(false);
			dividerItems[1].setEnabled(true);
			dividerItems[1].setColor(2978633);
			dividerItems[1].setTitle(" ");
			dividerItems[1].isHeader = true;
			dividerItems[0].setHeight(15);
			dividerItems[1].setHeight(15);
			MainCanvas.conversationView.headerPlaceholder = "_friends search";
			MainCanvas.conversationView.highlight = true;
			MainCanvas.conversationView.showHeader = true;
			MainCanvas.conversationView.setWidth(MainCanvas.screenWidth);
			MainCanvas.conversationView.setFocusable(true);
			MainCanvas.conversationView.setHeaders(dividerItems);
			MainCanvas.conversationView.setTopMargin(-10);
			MainCanvas.conversationView.setBottomMargin(-10);
			boolean flag = true;
			visibleCount = FriendsStore.imageQueueItems.size();
			MessageUtils.log("initialInfo");
			MessageUtils.logInt(visibleCount);
			MessageUtils.log(searchHeader);
			if (searchHeader.equals("_")) {
				flag = true;
			} else {
				flag = (visibleCount <= 0);
			}

			if (flag) {
				MainCanvas.noResults = true;
				if (FriendsStore.friendsSyncTimeout) {
					searchHeader = MessageUtils.timeoutText;
				} else if (searchHeader.length() == 0) {
					searchHeader = MessageUtils.notFoundText;
				} else if (searchHeader.equals("_")) {
					searchHeader = MessageUtils.emptyQueryText;
				}

				dividerItems = new FormItem[1];
				for (int i = 0; i < dividerItems.length; i++) {
					dividerItems[i] = new FormItem();
					dividerItems[i].centered = true;
					dividerItems[i].clickable = true;
					dividerItems[i].setType(6);
					dividerItems[i].kind = 1;
					dividerItems[i].setEnabled(true);
					dividerItems[i].setChecked(false);
					dividerItems[i].setWidth(MainCanvas.conversationView.getWidth());
					dividerItems[i].setSubtitle(searchHeader);
				}

				MainCanvas.conversationView.allChecked = true;
				MainCanvas.conversationView.setMultiSelect(true);
				MainCanvas.conversationView.setItems(dividerItems, dividerItems.length);
				MainCanvas.conversationView.setTitle("Результат поиска:");
				MainCanvas.conversationView.setPosition(0, MainCanvas.scrollOffset + MainCanvas.conversationView.getHeaderHeight());
				MainCanvas.conversationView.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.scrollOffset
						- MainCanvas.conversationView.getHeaderHeight() - MainCanvas.bottomBar.getHeight());
				MainCanvas.commandHandler.setMode(1, true, "");
				MainCanvas.commandHandler.setWidth(MainCanvas.screenWidth2);
				MainCanvas.commandHandler.setPosition(0, MainCanvas.screenHeight - MainCanvas.commandHandler.getHeight()
						- MainCanvas.bottomBar.getHeight());
				MainCanvas.balance = 0;
				MainCanvas.refresh();
			} else {
				if (MessageUtils.selectedIndex == 2) {
					MainCanvas.conversationView.touchMode = true;
					MainCanvas.conversationView.setTouchEnabled(true);
					MainCanvas.conversationView.scrollable = true;
				}

				MainCanvas.exiting = true;
				String firstTitle = "";
				FormItem[] mainItems = new FormItem[visibleCount];
				for (int i = 0; i < mainItems.length; i++) {
					String entry = (String) FriendsStore.imageQueueItems.elementAt(i);
					MessageUtils.log(entry);
					MessageUtils.splitFields(entry, MainCanvas.fieldBuffer);
					mainItems[i] = new FormItem();
					mainItems[i].showAvatar = true;
					mainItems[i].showStatus = true;
					mainItems[i].wrapText = true;
					mainItems[i].clickable = true;
					mainItems[i].setType(7);
					mainItems[i].kind = 1;
					mainItems[i].setId(MainCanvas.fieldBuffer[1]);
					boolean online = MessageUtils.markOnline(MainCanvas.fieldBuffer[1], mainItems[i]);
					if (online) {
						mainItems[i].kind = 2;
					}

					if (MainCanvas.friendId.equals(MainCanvas.fieldBuffer[1])) {
						mainItems[i].kind = 24;
					}

					mainItems[i].setBadge("1");
					mainItems[i].setEnabled(true);
					mainItems[i].setChecked(false);
					mainItems[i].setWidth(MainCanvas.conversationView.getWidth());
					MessageUtils.prepareAge(MainCanvas.fieldBuffer, 4);
					boolean isMale = true;
					if (MainCanvas.fieldBuffer[3].equals("m")) {
						mainItems[i].ageLabel = new StringBuffer("(м").append(MainCanvas.fieldBuffer[4]).append(")").toString();
					} else if (MainCanvas.fieldBuffer[3].equals("f")) {
						isMale = false;
						mainItems[i].ageLabel = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[4]).append(")").toString();
					} else {
						isMale = false;
						mainItems[i].ageLabel = MainCanvas.fieldBuffer[4];
					}

					Image avatar = (Image) FriendsStore.imageBuffer.get(MainCanvas.fieldBuffer[1]);
					if (avatar != null) {
						mainItems[i].setImage(avatar);
					} else if (isMale) {
						mainItems[i].setImage(MainCanvas.maleIcon);
					} else {
						mainItems[i].setImage(MainCanvas.femaleIcon);
					}

					mainItems[i].setSelectable(true);
					mainItems[i].setTitle(MainCanvas.fieldBuffer[2]);
					if (i == 0) {
						firstTitle = MainCanvas.fieldBuffer[2];
					}

					if (MainCanvas.fieldBuffer[9].length() > 0) {
						mainItems[i].setStatusText(MainCanvas.fieldBuffer[9]);
					}

					mainItems[i].setSubtitle(MainCanvas.fieldBuffer[7]);
				}

				MainCanvas.conversationView.allChecked = true;
				MainCanvas.conversationView.setMultiSelect(true);
				MainCanvas.conversationView.setItems(mainItems, mainItems.length);
				MainCanvas.conversationView.setTitle("Результат поиска:");
				MainCanvas.conversationView.setPosition(0, MainCanvas.scrollOffset + MainCanvas.conversationView.getHeaderHeight());
				MainCanvas.conversationView.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.scrollOffset
						- MainCanvas.conversationView.getHeaderHeight() - MainCanvas.bottomBar.getHeight());
				MainCanvas.commandHandler.label = firstTitle;
				MainCanvas.commandHandler.setMode(1, true, "");
				MainCanvas.commandHandler.setWidth(MainCanvas.screenWidth2);
				MainCanvas.commandHandler.setPosition(0, MainCanvas.screenHeight - MainCanvas.commandHandler.getHeight()
						- MainCanvas.bottomBar.getHeight());
				boolean needsScroll = true;
				if (MessageUtils.selectedIndex == 2 || MessageUtils.columnCount == 2 || MessageUtils.columnCount == 4
						|| MessageUtils.columnCount == 5) {
					MainCanvas.cursorRow = MainCanvas.lastIndex;
					MainCanvas.atEnd = false;
					MainCanvas.conversationView.setPosition(0, MainCanvas.topBar.getHeight() + counter + 14 + 5
							+ MainCanvas.conversationView.getHeaderHeight());
					MainCanvas.conversationView.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight
							- MainCanvas.commandHandler.getHeight() - MainCanvas.topBar.getHeight() - counter - 14 - 5
							- MainCanvas.conversationView.getHeaderHeight() - MainCanvas.bottomBar.getHeight());
					MainCanvas.conversationView.scrollDown();
					needsScroll = false;
					if (MainCanvas.conversationView.getItemCount() > 1) {
						MainCanvas.conversationView.updateSelection();
					} else if (MessageUtils.selectedIndex == 2) {
						MainCanvas.conversationView.updateSelection();
					}
				} else if (MainCanvas.balance > 0) {
					MainCanvas.atEnd = false;
					MainCanvas.conversationView.setPosition(0, MainCanvas.topBar.getHeight() + 14 + 5
							+ MainCanvas.conversationView.getHeaderHeight());
					MainCanvas.conversationView.setSize(MainCanvas.screenWidth, MainCanvas.screenHeight
							- MainCanvas.commandHandler.getHeight() - MainCanvas.topBar.getHeight() - 14 - 5
							- MainCanvas.conversationView.getHeaderHeight() - MainCanvas.bottomBar.getHeight());
					MainCanvas.conversationView.scrollDown();
					if (MainCanvas.conversationView.getItemCount() > 1) {
						MainCanvas.conversationView.updateSelection();
					}
				}

				if (MainCanvas.finished && needsScroll) {
					MainCanvas.conversationView.scrollDown();
					MainCanvas.conversationView.updateSelection();
				}

				MainCanvas.balance += visibleCount;
				MainCanvas.dirtyCount = 0;
				MainCanvas.flushCount = 0;
				if (visibleCount < 10) {
					MessageUtils.lastPage = true;
				} else {
					MessageUtils.lastPage = false;
				}

				MainCanvas.refresh();
			}
		}
	}
}
