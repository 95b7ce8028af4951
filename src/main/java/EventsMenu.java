import java.util.Vector;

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
            if (AppState.todayDate.equals(buffer.toString())) {
                return "сегодня в " + string.substring(11, 16);
            }
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 7)) + string.substring(n2));
            if (AppState.currentMonthYear.equals(buffer.toString())) {
                int n4 = Integer.parseInt(string.substring(8, 10));
                if (Integer.parseInt(AppState.currentDay) - n4 == 1) {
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
            if (AppState.todayDate.equals(buffer.toString())) {
                return "сегодня в " + string.substring(11, 16);
            }
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 7)) + string.substring(n2));
            if (AppState.currentMonthYear.equals(buffer.toString())) {
                int n4 = Integer.parseInt(string.substring(8, 10));
                if (Integer.parseInt(AppState.currentDay) - n4 == 1) {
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
            if (AppState.currentYear != null && !AppState.currentYear.equals(string3)) {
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
            if (AppState.todayDate.equals(buffer.toString())) {
                return "сегодня в " + string.substring(11, 16);
            }
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 7)) + string.substring(n2));
            if (AppState.currentMonthYear.equals(buffer.toString())) {
                int n4 = Integer.parseInt(string.substring(8, 10));
                if (Integer.parseInt(AppState.currentDay) - n4 == 1) {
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
            if (AppState.todayDate.equals(buffer.toString())) {
                bl = true;
            } else {
                buffer.setLength(0);
                buffer.append(String.valueOf(string2.substring(4, 7)) + string2.substring(n2));
                if (AppState.currentMonthYear.equals(buffer.toString())) {
                    int n4 = Integer.parseInt(string2.substring(8, 10));
                    if (Integer.parseInt(AppState.currentDay) - n4 == 1) {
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
            if (AppState.currentYear != null && !AppState.currentYear.equals(string4)) {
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
        AppState.totalMeetingsText = null;
        if (string.length() > 0) {
            if (ScreenLayout.mode == 5 || ScreenLayout.mode == 2) {
                string3 = "встреч с тобой: " + string;
                AppState.totalMeetingsText = "всего: " + string2;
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
        AppState.sendType = 1;
        SmsSender smsSender = new SmsSender(AppState.midlet);
        smsSender.sendingText = "Отправляю сообщение в прямой эфир";
        smsSender.enableFilesMenu(true);
        smsSender.sendMode = 1;
        smsSender.fieldLabel = "Прямой эфир (ст. сообщ. " + AppState.broadcastCost + ")";
        String string2 = "";
        if (mode == 1) {
            string2 = String.valueOf(AppState.broadcastPrefix) + "2" + AppState.userKey + " ";
        } else if (mode == 2) {
            smsSender.enableReceipt(true);
            string2 = String.valueOf(AppState.broadcastPrefix) + "6" + AppState.userKey + " ";
        }
        smsSender.setMessagePrefix(string2);
        smsSender.fieldMaxSize = 140;
        smsSender.fieldConstraints = 0;
        smsSender.setPresetAddress(AppState.broadcastNumber);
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
        AppState.sendType = 2;
        SmsSender smsSender = new SmsSender(AppState.midlet);
        smsSender.sendingText = "Отправляю sms-сообщение пользователю";
        smsSender.sendMode = 1;
        smsSender.fieldLabel = "SMS (ст. сообщ. " + AppState.smsCost + ")";
        String string2 = String.valueOf(AppState.smsPrefix) + "3" + AppState.userKey + " " + AppState.targetUserId + " ";
        smsSender.smsPrefix = AppState.targetUserId;
        smsSender.logEnabled = true;
        smsSender.setMessagePrefix(string2);
        smsSender.fieldMaxSize = 110;
        smsSender.fieldConstraints = 0;
        smsSender.setPresetAddress(AppState.smsNumber);
        if (n2 < 0) {
            smsSender.setMessageText(string);
        } else {
            smsSender.setMessageDraft(string);
        }
        smsSender.showInputScreen();
    }

    public static void sendInvitation() {
        SmsSender smsSender = new SmsSender(AppState.midlet);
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
        AppState.sendType = 1;
        SmsSender smsSender = new SmsSender(AppState.midlet);
        smsSender.setSavedText(" ");
        smsSender.sendingText = "Отправляю подарок";
        smsSender.markDelivered("Подарок отправлен");
        smsSender.enableFilesMenu(true);
        smsSender.sendMode = 1;
        smsSender.fieldLabel = "Подпись к подарку";
        String string2 = String.valueOf(AppState.giftPrefix) + "1" + AppState.userKey + " " + AppState.targetUserId + " " + AppState.selectedGiftId + " ";
        smsSender.setMessagePrefix(string2);
        smsSender.fieldMaxSize = 140;
        smsSender.fieldConstraints = 0;
        smsSender.setPresetAddress(AppState.giftNumber);
        if (n2 < 0) {
            smsSender.setMessageText(string);
        } else {
            smsSender.setMessageDraft(string);
        }
        smsSender.showInputScreen();
    }

    public static void showAlert(String string, String string2) {
        InputScreen inputScreen = new InputScreen(AppState.midlet);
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
        InputScreen inputScreen = new InputScreen(AppState.midlet);
        inputScreen.setTitle("Сообщение " + AppState.profileValues[4]);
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

}
