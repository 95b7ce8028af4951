/*
 * Static helpers behind the app's list screens. They turn Date.toString() texts into short Russian
 * time labels, open SmsSender and InputScreen forms, and build ItemListView lists of letters,
 * people, events, live posts, competition ranks, friends, search results, settings and small forms
 * from SyncWorker record vectors. Each record is split by MessageUtils.splitFieldsUpTo15 into the
 * shared MainCanvas.fieldBuffer, and the next split overwrites it, so a row must be filled before
 * another record is parsed. The create and open methods store the new list in a MainCanvas field;
 * the scroll and fill methods then page rows in and out of that stored list as the selection
 * moves. The static StringBuffers are reused by every call, so two calls must not overlap.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.util.Hashtable;
public final class EventsMenu {
    /**
     * Start scroll offset handed to setScrollY when the online and offline friends tabs are built
     * in touch mode (MessageUtils.scrollPosition 2).
     */
    public static int initialScroll = 0;
    /**
     * Shared scratch for the today and yesterday key comparisons in the date formatters. Every use
     * clears it first, so its content never outlives one comparison.
     */
    private static StringBuffer buffer = new StringBuffer(40);
    /**
     * Builds the text a date formatter returns. Each formatter clears it at its start and turns it
     * into a String before returning, so a result must never be kept as this buffer itself.
     */
    private static StringBuffer scratchBuffer = new StringBuffer();
    /**
     * Broadcast variant read by sendBroadcastMessage: 1 puts digit "2" into the message prefix, 2
     * puts "6" and turns on the receipt option; any other value leaves the prefix empty.
     */
    public static int mode = 2;
    /**
     * Most real letter rows createLettersWindow builds. With 10 records and the default 7, rows 0
     * to 6 show records 9 down to 3.
     */
    public static int maxVisibleMessages = 7;
    /**
     * Number of older letters refillLetterWindow asks fillNextIncomingBottomRow for in one step.
     */
    public static int batchSize = 1;
    /**
     * How many rows before the end of the letters list the selection must sit for
     * refillLetterWindow to load instead of scroll: with 7 rows and the default 2, loading starts
     * when row 5 is selected.
     */
    public static int bottomRowMode = 2;
    /**
     * Most real rows createPeopleWindow builds; in touch mode the rest become placeholders, in key
     * mode they are left out.
     */
    public static int maxVisibleEntries = 7;
    /**
     * Rows onPeopleWindowDown asks fillNextPeopleWindowBottomRows for per step.
     */
    public static int fetchCount = 1;
    public static int skipOffset = 2;
    /**
     * Cap on real rows in createDirectWindow; in touch mode the records past it become placeholder
     * rows.
     */
    public static int maxItems = 10;
    /**
     * Rows updateRowsOnScroll loads at once through fillBottomRow.
     */
    public static int defaultLevel = 1;
    /**
     * Distance from the list end that triggers loading in onPeopleWindowDown and
     * updateRowsOnScroll, playing the role bottomRowMode plays for letters.
     */
    public static int rowOffset = 2;
    /**
     * Cap on real rows of the offline friends tab built by openOfflineFriends.
     */
    public static int itemLimit = 6;
    /**
     * Full copy of the sorted offline records (SyncWorker.sortedRecordsB) made by
     * openOfflineFriends. The paging and removal methods index it by record number, so its order
     * must match the list's.
     */
    public static Vector pendingItems = new Vector();
    /**
     * Full copy of the sorted online records (sortedRecordsA) made by refreshFriendList.
     * buildFriendRow recognises this vector by identity, so it is emptied and refilled but must
     * not be replaced by another Vector.
     */
    public static Vector onlineFriends = new Vector();
    public static int maxHistory = 3;
    /**
     * Extra vertical offset added to the search list's top in the column layouts of
     * showSearchResults.
     */
    public static int counter = 0;

    // Date strings below are in Date.toString() form: "EEE MMM dd HH:mm:ss zzz yyyy".
    public static String extractTime(String string) {
        // Takes the two characters before the first colon and the two after it. "Mon Jan 05
        // 14:30:00 GMT 2009" has its first colon at index 13, so substring(11, 16) gives "14:30".
        // A text with no colon gives the fixed fallback; a colon closer than two characters to the
        // start, or with fewer than two after it, makes substring throw, which the caller must be
        // ready for.
        int n2;
        if ((n2 = string.indexOf(":")) != -1) {
            return string.substring(n2 - 2, n2 + 3);
        }
        return "в...";
    }

    /**
     * Turns a Date.toString() text into one of three forms by fixed positions: month at 4..7, day
     * at 8..10, time at 11..16, year after the last space. A date matching today gives the
     * "сегодня в HH:mm" form, yesterday the "вчера в" form, anything else "dd.MM в HH:mm".
     * Example: "Tue Jan 06 09:15:00 GMT 2009" in another month gives "06.01 в 09:15". A
     * non-numeric day gives "nfe"; any other failure, such as a short or null text or a null
     * MainCanvas field, gives " ".
     */
    public static String formatShortDate(String string) {
        String object;
        try {
            // 32 is the space character. The last space sits before the year, and substring(n2)
            // keeps that space, so the key reads like "Jan 06 2009".
            int n2 = string.lastIndexOf(32);
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 10)) + string.substring(n2));
            // MainCanvas.dateWithYear must hold the same "MMM dd yyyy" shape for today to be
            // recognised; any other shape simply falls through to the later checks.
            if (MainCanvas.dateWithYear.equals(buffer.toString())) {
                return "сегодня в " + string.substring(11, 16);
            }
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 7)) + string.substring(n2));
            // Same month and year: the day numbers are compared next. A date on the last day of
            // the previous month never reaches this test, because its month key differs, so it is
            // shown as dd.MM.
            if (MainCanvas.monthYear.equals(buffer.toString())) {
                int n4 = Integer.parseInt(string.substring(8, 10));
                // Yesterday only when the current day minus the record's day is exactly 1, e.g. 7
                // - 6. A non-numeric MainCanvas.dayOfMonth throws NumberFormatException, which
                // ends the method with "nfe".
                if (Integer.parseInt(MainCanvas.dayOfMonth) - n4 == 1) {
                    return "вчера в " + string.substring(11, 16);
                }
            }
            scratchBuffer.setLength(0);
            // Month abbreviation to two digits. An abbreviation outside the twelve keeps its three
            // letters, so the result reads like "06.Xyz в 09:15".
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
            // Day digits are copied as written, so a leading zero stays: "06.01".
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

    /**
     * Same today and yesterday checks and the same layout as formatShortDate, but the year is
     * appended when it differs from MainCanvas.yearText, e.g. "06.01.2008 в 09:15" while yearText
     * is "2009". When yearText is null the year is never shown.
     */
    public static String formatDateWithYear(String string) {
        String object;
        try {
            int n2 = string.lastIndexOf(32);
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 10)) + string.substring(n2));
            if (MainCanvas.dateWithYear.equals(buffer.toString())) {
                return "сегодня в " + string.substring(11, 16);
            }
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 7)) + string.substring(n2));
            if (MainCanvas.monthYear.equals(buffer.toString())) {
                int n4 = Integer.parseInt(string.substring(8, 10));
                if (Integer.parseInt(MainCanvas.dayOfMonth) - n4 == 1) {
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
            // Year text after the last space, e.g. "2008". It is compared as a string, so yearText
            // must be written the same way, four digits with no spaces.
            String string3 = string.substring(string.lastIndexOf(32) + 1);
            scratchBuffer.append(string.substring(8, 10));
            scratchBuffer.append(".");
            scratchBuffer.append(string2);
            // The year is shown only when it differs from the current one
            if (MainCanvas.yearText != null && !MainCanvas.yearText.equals(string3)) {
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

    /**
     * Always shows a two-digit year unless the date is today or yesterday, which keep the short
     * forms: "Tue Jan 06 09:15:00 GMT 2008" becomes "06.01.08 в 09:15".
     */
    public static String formatFullDate(String string) {
        String object;
        try {
            int n2 = string.lastIndexOf(32);
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 10)) + string.substring(n2));
            if (MainCanvas.dateWithYear.equals(buffer.toString())) {
                return "сегодня в " + string.substring(11, 16);
            }
            buffer.setLength(0);
            buffer.append(String.valueOf(string.substring(4, 7)) + string.substring(n2));
            if (MainCanvas.monthYear.equals(buffer.toString())) {
                int n4 = Integer.parseInt(string.substring(8, 10));
                if (Integer.parseInt(MainCanvas.dayOfMonth) - n4 == 1) {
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
            // Keeps the last two characters of a longer year, "2008" to "08"; a year of two
            // characters or fewer is used as it stands.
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

    /**
     * Describes the span from the first date to the second. Today and yesterday are judged from
     * the start date alone; the short-span flag picks one time or a "с HH:mm до HH:mm" pair. Older
     * spans show only the end date, as "dd.MM[.yyyy] до HH:mm". Any failure, including a parse
     * error, returns " ".
     */
    public static String formatTimeRange(DateValue dateValue, DateValue dateValue2) {
        String string = " ";
        // bl is set for a start date today, bl2 for yesterday, bl3 for a span too short to show
        // two times.
        boolean bl = false;
        boolean bl2 = false;
        boolean bl3 = false;
        try {
            String string2 = dateValue.toString();
            int n2 = string2.lastIndexOf(32);
            buffer.setLength(0);
            buffer.append(String.valueOf(string2.substring(4, 10)) + string2.substring(n2));
            // The yesterday test runs only in the else branch, so at most one of bl and bl2 can be
            // true.
            if (MainCanvas.dateWithYear.equals(buffer.toString())) {
                bl = true;
            } else {
                buffer.setLength(0);
                buffer.append(String.valueOf(string2.substring(4, 7)) + string2.substring(n2));
                if (MainCanvas.monthYear.equals(buffer.toString())) {
                    int n4 = Integer.parseInt(string2.substring(8, 10));
                    if (Integer.parseInt(MainCanvas.dayOfMonth) - n4 == 1) {
                        bl2 = true;
                    }
                }
            }
            // Short ranges are shown as a single point in time
            if (dateValue2.getMillis() - dateValue.getMillis() < 140000L) {
                bl3 = true;
            }
            if (bl) {
                if (bl3) {
                    // extractTime works on the full toString() text and takes the hours and
                    // minutes around the first colon.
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
            // From here on only the end date is used, so a span older than yesterday is labelled
            // by where it ended, e.g. "07.01 до 16:40".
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
            // The end date's year is shown only when it differs from yearText, as in
            // formatDateWithYear.
            if (MainCanvas.yearText != null && !MainCanvas.yearText.equals(string4)) {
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

    /**
     * Has no try block: the text must be at least 16 characters in Date.toString() form or
     * substring throws to the caller. "Tue Jan 06 09:15:00 GMT 2009" becomes "Вт 06 янв 09:15"; an
     * unknown weekday or month abbreviation stays in English.
     */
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

    /**
     * Appends " / n" plus the Russian word form for a count: counts ending in 12, 13 or 14 keep "
     * раз", other counts ending in 2, 3 or 4 take " раза", and all others keep " раз". So ("A",
     * "23") gives "A / 23 раза" and ("A", "13") gives "A / 13 раз". An empty count returns the
     * first text unchanged.
     */
    public static String appendTimesCount(String string, String string2) {
        String string3 = " раз";
        if (string2.length() > 0) {
            // The teens are tested first because "12" also ends with "2"; reversing the two tests
            // would give "12 раза".
            if (string2.endsWith("12") || string2.endsWith("13") || string2.endsWith("14")) {
                string3 = " раз";
            } else if (string2.endsWith("2") || string2.endsWith("3") || string2.endsWith("4")) {
                string3 = " раза";
            }
            return String.valueOf(string) + " / " + string2 + string3;
        }
        return string;
    }

    /**
     * Clears MainCanvas.totalMeetingsText on every call. In MainCanvas.mode 5 or 2 the total goes
     * into that field and the result holds only the shared count; in other modes both counts share
     * one line ending with a space. An empty shared count gives the fixed waiting text and leaves
     * the total null.
     */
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

    /**
     * The count "1" gets the fixed first-meeting phrase; other counts get "встречались: n" with
     * the same teen-aware word form as appendTimesCount, e.g. "22" gives " раза " and "112" gives
     * " раз ". Every non-empty result ends with a space; an empty count gives the waiting text.
     */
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

    /**
     * An empty count returns "когда-то"; otherwise "встречались n" plus the word form, where "1"
     * and the teens keep " раз" and counts ending in 2, 3 or 4 take " раза".
     */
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

    /**
     * Entry point for a finished text: -1 makes sendBroadcastMessage load it with setMessageText
     * rather than as a draft.
     */
    public static void sendBroadcast(String string) {
        EventsMenu.sendBroadcastMessage(string, -1);
    }

    /**
     * Configures a SmsSender for a live-air post and shows its input screen; every field is set
     * before showInputScreen. The body starts with broadcastPrefix, a digit chosen by mode and
     * idKeyA, so prefix "P", mode 2 and key "K" give "P6K "; the user's text follows within 140
     * characters. A non-negative n2 loads the text through setMessageDraft instead.
     */
    public static void sendBroadcastMessage(String string, int n2) {
        // sendGiftMessage also sets 1 and sendSmsWithType sets 2, so the value always reflects the
        // last form opened.
        MainCanvas.smsType = 1;
        SmsSender smsSender = new SmsSender(MainCanvas.appStart);
        smsSender.sendingText = "Отправляю сообщение в прямой эфир";
        smsSender.enableFilesMenu(true);
        smsSender.sendMode = 1;
        smsSender.fieldLabel = "Прямой эфир (ст. сообщ. " + MainCanvas.broadcastCost + ")";
        String string2 = "";
        if (mode == 1) {
            string2 = String.valueOf(MainCanvas.broadcastPrefix) + "2" + MainCanvas.idKeyA + " ";
        } else if (mode == 2) {
            smsSender.enableReceipt(true);
            string2 = String.valueOf(MainCanvas.broadcastPrefix) + "6" + MainCanvas.idKeyA + " ";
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

    /**
     * Opens a private SMS form sent to MainCanvas.smsNumber. The prefix joins smsPrefix, digit
     * "3", idKeyA and the selected user's id, e.g. "S3K 12345 ", and the user's part is limited to
     * 110 characters. selectedUserId must be set before the call: it is read into the prefix and
     * also stored as the sender's smsPrefix field, and logEnabled is switched on.
     */
    public static void sendSmsWithType(String string, int n2) {
        MainCanvas.smsType = 2;
        SmsSender smsSender = new SmsSender(MainCanvas.appStart);
        smsSender.sendingText = "Отправляю sms-сообщение пользователю";
        smsSender.sendMode = 1;
        smsSender.fieldLabel = "SMS (ст. сообщ. " + MainCanvas.smsCost + ")";
        String string2 = String.valueOf(MainCanvas.smsPrefix) + "3" + MainCanvas.idKeyA + " " + MainCanvas.selectedUserId + " ";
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

    /**
     * Opens a one-field form filled with a fixed invitation text, with the extra field enabled.
     * Unlike the paid forms it sets no prefix, preset address, smsType or send mode.
     */
    public static void sendInvitation() {
        SmsSender smsSender = new SmsSender(MainCanvas.appStart);
        smsSender.sendingText = "Отправляю сообщение";
        smsSender.sendLabel = "Пригласить друга";
        smsSender.fieldLabel = "Текст";
        smsSender.fieldConstraints = 131072;
        smsSender.extraFieldEnabled = true;
        smsSender.setMessageText("СоседиОнлайн - удобное Java-приложение для знакомств и общения в твоем телефоне! Присоединяйся ко мне: http://m.app.example  ");
        smsSender.showInputScreen();
    }

    /**
     * Ready-text entry point for the gift form, the counterpart of sendBroadcast.
     */
    public static void sendGift(String string) {
        EventsMenu.sendGiftMessage(string, -1);
    }

    /**
     * Gift form: the prefix joins giftPrefix, digit "1", idKeyA, selectedUserId and
     * selectedPresentId, so both selections must be made before the call. The caption the user
     * writes follows the prefix within 140 characters, a blank saved text is set first, and
     * setSuccessText gives the text shown once the gift is sent.
     */
    public static void sendGiftMessage(String string, int n2) {
        MainCanvas.smsType = 1;
        SmsSender smsSender = new SmsSender(MainCanvas.appStart);
        smsSender.setSavedText(" ");
        smsSender.sendingText = "Отправляю подарок";
        smsSender.setSuccessText("Подарок отправлен");
        smsSender.enableFilesMenu(true);
        smsSender.sendMode = 1;
        smsSender.fieldLabel = "Подпись к подарку";
        String string2 = String.valueOf(MainCanvas.giftPrefix) + "1" + MainCanvas.idKeyA + " " + MainCanvas.selectedUserId + " " + MainCanvas.selectedPresentId + " ";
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

    /**
     * Shows the text on the type 11 input screen under the given title, already marked answered,
     * with an "ок" send label, the clearable option, smileys on and transliteration left on. The
     * screen is shown immediately, so all settings come before show.
     */
    public static void showAlert(String string, String string2) {
        InputScreen inputScreen = new InputScreen(MainCanvas.appStart);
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

    /**
     * Same screen type as showAlert, without the answered mark, send label or clearable option.
     * The title appends MainCanvas.configParts[4], so configParts must have at least five entries.
     */
    public static void showMessageDialog(String string) {
        InputScreen inputScreen = new InputScreen(MainCanvas.appStart);
        inputScreen.setTitle("Сообщение " + MainCanvas.configParts[4]);
        inputScreen.enableSmiles(true);
        inputScreen.disableTranslit(false);
        inputScreen.setScreenType(11);
        inputScreen.setText(string);
        inputScreen.show();
    }

    /**
     * Popup label without an image; bl selects the left-aligned rich-text variant of createLabel.
     */
    public static void sendWithFlag(String string, int n2, boolean bl) {
        createLabel(string, n2, null, bl);
    }

    /**
     * Centered popup label without an image; requestSearchPage uses it for its waiting message.
     */
    public static void sendWithoutFlag(String string, int n2) {
        createLabel(string, n2, null, false);
    }

	public static int scrollStep = 1;

	/**
	 * Builds a ScrollableText popup inside the dialog rectangle (dialogX, dialogY, dialogW,
	 * dialogH) and stores it in MainCanvas.popup, replacing any popup shown before. With an image
	 * the label shows it in image mode and reserves no scrollbar; without one the first-line mark
	 * is reset and auto scroll is off. maxSize is not a length here: it is only stored in
	 * MainCanvas.actionCode2, and backCount restarts at 0.
	 */
	public static void createLabel(String message, int maxSize, Image image,
								boolean longString) {

		MainCanvas.backCount = 0;
		MainCanvas.actionCode2 = maxSize;

		ScrollableText label = new ScrollableText();

		if (image != null) {
			label.setImageMode(true);
			label.setImage(image);
			label.setFontColor(0);
			label.roundedFrame = true;
			// Text and colours are set before setPosition and layoutText, which wraps the text to
			// the dialog width and height.
			label.setText(message);
			label.setBackgroundColor(255);
			label.resetGradientColor(16777215);
			label.setBackdropEnabled(true);
			label.setHorizontallyCentered(true);
			label.setAutoSize(true);
			label.clearClamp(true);
			label.setPosition(MainCanvas.dialogX, MainCanvas.dialogY);
			label.layoutText(MainCanvas.dialogW, MainCanvas.dialogH);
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
			label.clearClamp(true);
			label.setPosition(MainCanvas.dialogX, MainCanvas.dialogY);
			label.layoutText(MainCanvas.dialogW, MainCanvas.dialogH);
		}
		// Long text overrides the centering chosen above: left aligned, rich text, no scrollbar
		// space. These flags change after layoutText, so the wrap was computed with the centered
		// settings.
		if (longString) {
			label.setScrollbarReserved(false);
			label.setHorizontallyCentered(false);
			label.richText = true;
		}

		MainCanvas.popup = label;
	}

	/**
	 * Turns an existing label into a full-screen conversation view titled with the nickname. It
	 * starts under the header bar and its own title and fills the height down to the bottom bar:
	 * screen 320, header 20, title 18 and bottom 24 give y 38 and height 258. MainCanvas.connected
	 * is set as a side effect.
	 */
	public static void configureLabel(ScrollableText label, String buffer,
								String nickname) {

		MainCanvas.connected = true;
		label.richText = true;
		label.extraFlag = true;
		label.bordered = false;
		label.setTitleVisible(true);
		label.setTitle(nickname);
		label.setTitleHeight(MainCanvas.titleHeight);
		label.setHorizontallyCentered(false);
		label.setText(buffer);
		label.setPosition(0, MainCanvas.headerBar.getBarHeight() + label.getTitleHeight());
		label.layoutText(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight()
				- label.getTitleHeight() - MainCanvas.bottomBar.getBarHeight());
		label.setScrollbarReserved(false);
	}

	/**
	 * Paints one tab and restores the Graphics colour and the renderer's colour and colour mode on
	 * return, so the caller's text settings survive. The tab of the given width is centered on the
	 * screen and the text centered in the tab: screen 240, tab 80 and text 40 give left 80 and
	 * text x 100, and textY centers the font height in the tab height.
	 */
	public static void drawTab(Graphics g, String buffer, boolean isActive,
							int top, int width, int height, boolean timeEstimated, TextRenderer fontController) {
		int oldColor = g.getColor();
		int oldTextColor = fontController.getColor();
		int oldFontType = fontController.getColorMode();

		if (isActive) {
			fontController.setColorMode(1);

			// Both branches set last colour 0; only the colour mode differs between the active and
			// the inactive tab.
			fontController.setLastColor(0);
		} else {
			fontController.setColorMode(0);
			fontController.setLastColor(0);
		}

		// the tab is centered on the canvas, the text is centered inside the tab
		int slot = (width - fontController.measureFormatted(buffer)) / 2;
		int left = (MainCanvas.screenWidth - width) / 2;
		int xOffset = left + slot;
		int textY = top + (height - fontController.getHeight()) / 2;
		if (isActive) {

			BorderPainter.drawGradientBox(g, MainCanvas.selectedColorA, MainCanvas.selectedColorB,
					left, top, width, height, 0, 0);

			g.setColor(MainCanvas.textColor);

			// Each of the four outline lines stops one pixel short of the corners, so the corner
			// pixels stay unpainted and the box reads as rounded.
			g.drawLine(left + 1, top, left + width - 2, top);

			g.drawLine(left, top + 1, left, top + height - 2);

			g.drawLine(left + width - 1, top + 1, left + width - 1, top + height - 2);

			g.drawLine(left + 1, top + height - 1, left + width - 2, top + height - 1);

		} else {
			// An inactive tab gets the gradient only, with no outline.
			BorderPainter.drawGradientBox(g, MainCanvas.unselectedColorA, MainCanvas.backgroundColor3,
					left, top, width, height, 0, 0);
		}

		fontController.drawText(g, buffer, xOffset, textY,
				Graphics.TOP | Graphics.LEFT);
		fontController.setColorMode(oldFontType);
		fontController.setLastColor(oldTextColor);
		g.setColor(oldColor);
	}

	/**
	 * The two labels screen 15 uses for both of its menu entries.
	 */
	private static void setDefaultLabels() {
		MainCanvas.leftTabLabel = "\u0412\u0441\u0435";
		MainCanvas.middleTabLabel = "\u0414\u0440\u0443\u0436\u0431\u0430";
	}

	/**
	 * Sets the tab labels for the screen in MainCanvas.screenId and clears the selection (-1) on
	 * screens 15, 26 and 25; other screens are left untouched. On screen 26 the labels depend on
	 * MessageUtils.layoutMode, with mode 5 using the shortest pair; menu 1 in mode 2 uses a
	 * shortened second label. Screen 25 only clears the selection, and an unhandled menuIndex
	 * changes nothing.
	 */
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
				if (MessageUtils.layoutMode == 5) {

					MainCanvas.leftTabLabel = "\u0412\u0445.";
					MainCanvas.middleTabLabel = "\u041e\u0442\u043f\u0440.";
					return;
				} else if (MessageUtils.layoutMode == 2) {

					MainCanvas.leftTabLabel = "\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0435";
					MainCanvas.middleTabLabel = "\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043d\u044b\u0435";
					return;
				} else {

					MainCanvas.leftTabLabel = "\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0435";
					MainCanvas.middleTabLabel = "\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043d\u044b\u0435";
					return;
				}
			}

			if (MainCanvas.menuIndex == 1) {

				MainCanvas.selectedIndex = -1;
				if (MessageUtils.layoutMode == 5) {

					MainCanvas.leftTabLabel = "\u0412\u0445.";
					MainCanvas.middleTabLabel = "\u041e\u0442\u043f\u0440.";
					return;
				} else if (MessageUtils.layoutMode == 2) {

					MainCanvas.leftTabLabel = "\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0435";
					MainCanvas.middleTabLabel = "\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d.";
					return;
				} else {

					MainCanvas.leftTabLabel = "\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0435";
					MainCanvas.middleTabLabel = "\u041e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043d\u044b\u0435";
					return;
				}
			}
		} else if (MainCanvas.screenId == 25) {

			MainCanvas.selectedIndex = -1;
		}
	}

	/**
	 * Labels for the friends screens. On screen 14, or once loadStep is 1, all three tabs are set
	 * with wording chosen by screenMode and layoutMode (5 shortest, 2 abbreviated, others full).
	 * Otherwise only loadStep 2 changes anything: it sets two other labels and a blank third tab.
	 * Each branch that sets labels clears the selection; a screenMode outside 0 to 2 leaves the
	 * labels as they were.
	 */
	public static void setFriendsLabels() {
		boolean wouldHack = false;
		// wouldHack forces the three-tab branch on screen 14 whatever loadStep holds.
		if (MainCanvas.screenId == 14) {
			wouldHack = true;
		}
		if (MainCanvas.loadStep != 1 && !wouldHack) {

			if (MainCanvas.loadStep == 2) {

				if (MessageUtils.layoutMode == 5) {

					MainCanvas.selectedIndex = -1;
					MainCanvas.leftTabLabel = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440.";
					MainCanvas.middleTabLabel = "\u0412\u0445\u043e\u0434";
					MainCanvas.rightTabLabel = " ";
				} else {

					if (MainCanvas.menuIndex == 0) {

						MainCanvas.selectedIndex = -1;
						MainCanvas.leftTabLabel = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f";
					}

					else if (MainCanvas.menuIndex == 1) {

						MainCanvas.selectedIndex = -1;
						MainCanvas.leftTabLabel = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f";
					} else if (MainCanvas.menuIndex == 2) {

						MainCanvas.selectedIndex = -1;
						MainCanvas.leftTabLabel = "\u0420\u0435\u0433\u0438\u0441\u0442\u0440.";
					}

					MainCanvas.middleTabLabel = "\u0412\u0445\u043e\u0434";
					MainCanvas.rightTabLabel = " ";
				}

			}

		} else if (MessageUtils.layoutMode == 5) {

			MainCanvas.selectedIndex = -1;
			MainCanvas.leftTabLabel = "\u0412 \u0441\u0435\u0442\u0438";
			MainCanvas.middleTabLabel = "\u041e\u0444\u0444.";
			MainCanvas.rightTabLabel = "\u041f\u043e\u0438\u0441\u043a";
		} else {

			if (MainCanvas.screenMode == 0) {

				MainCanvas.selectedIndex = -1;
				if (MessageUtils.layoutMode == 1) {
					MainCanvas.leftTabLabel = "\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.middleTabLabel = "\u041e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.rightTabLabel = "\u041f\u043e\u0438\u0441\u043a";
					return;
				}
				if (MessageUtils.layoutMode == 2) {

					MainCanvas.leftTabLabel = "\u0414\u0440. \u043e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.middleTabLabel = "\u041e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.rightTabLabel = "\u041f\u043e\u0438\u0441\u043a";
					return;
				} else {

					MainCanvas.leftTabLabel = "\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.middleTabLabel = "\u041e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.rightTabLabel = "\u041f\u043e\u0438\u0441\u043a";
					return;
				}
			}

			if (MainCanvas.screenMode == 1) {

				MainCanvas.selectedIndex = -1;
				if (MessageUtils.layoutMode == 1) {

					MainCanvas.leftTabLabel = "\u041e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.middleTabLabel = "\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.rightTabLabel = "\u041f\u043e\u0438\u0441\u043a";
					return;
				}
				if (MessageUtils.layoutMode == 2) {

					MainCanvas.leftTabLabel = "\u041e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.middleTabLabel = "\u0414\u0440. \u043e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.rightTabLabel = "\u041f\u043e\u0438\u0441\u043a";
					return;
				} else {

					MainCanvas.leftTabLabel = "\u041e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.middleTabLabel = "\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.rightTabLabel = "\u041f\u043e\u0438\u0441\u043a";
					return;
				}
			}

			if (MainCanvas.screenMode == 2) {

				MainCanvas.selectedIndex = -1;
				if (MessageUtils.layoutMode == 1) {

					MainCanvas.leftTabLabel = "\u041e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.middleTabLabel = "\u041e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.rightTabLabel = "\u041f\u043e\u0438\u0441\u043a \u0434\u0440\u0443\u0437\u0435\u0439";
					return;
				}
				if (MessageUtils.layoutMode == 2) {

					MainCanvas.leftTabLabel = "\u041e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.middleTabLabel = "\u041e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.rightTabLabel = "\u041f\u043e\u0438\u0441\u043a \u0434\u0440.";
					return;
				} else {

					MainCanvas.leftTabLabel = "\u041e\u043d\u043b\u0430\u0439\u043d";
					MainCanvas.middleTabLabel = "\u041e\u0444\u043b\u0430\u0439\u043d";
					MainCanvas.rightTabLabel = "\u041f\u043e\u0438\u0441\u043a \u0434\u0440\u0443\u0437\u0435\u0439";
					return;
				}
			}
		}
	}

	/**
	 * Stores the nickname field twice: firstMenuItem for drawing and nickname, which
	 * requestSearchPage sends. The active overlay echoes it with a trailing space, and
	 * firstMenuItemX centers the text: screen 240 and width 60 give 90.
	 */
	public static void setCenteredTitle(String buffer) {
		MainCanvas.firstMenuItem = buffer;
		MainCanvas.nickname = buffer;
		if (MainCanvas.activeOverlay != null) {
			MainCanvas.activeOverlay.setSelectedText(new StringBuffer().append(MainCanvas.nickname).append(" ")
					.toString());
		}
		int hh = MainCanvas.screenWidth / 2;
		MainCanvas.firstMenuItemX = hh - MainCanvas.textRenderer.measureFormatted(MainCanvas.firstMenuItem) / 2;
	}

	/**
	 * Age range field: ageLabel keeps the chosen text, while MainCanvas.firstName, which
	 * requestSearchPage sends, gets a numeric range for the two open-ended choices: "60..."
	 * becomes "60-120" and "..." becomes "0-120". Any other text is sent as shown. itemCount
	 * receives the centered x of the label, computed as in setCenteredTitle.
	 */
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

		if (MainCanvas.activeOverlay != null) {
			MainCanvas.activeOverlay.setSelectedText(new StringBuffer().append(buffer2).append(" ").toString());
		}
		int hh = MainCanvas.screenWidth / 2;
		MainCanvas.itemCount = hh - MainCanvas.textRenderer.measureFormatted(MainCanvas.ageLabel) / 2;

	}

	/**
	 * On screen 25 the text becomes the place (lastName, which requestSearchPage sends) and its
	 * label; an empty place shows a fixed placeholder label, and the label's width and centered x
	 * go to selectedFriend and selectedErotic. On screens 9 and 46 it becomes bestScore and is
	 * echoed in itemPanel (46) or activeScreen (9). Other screens ignore the call.
	 */
	public static void setPlaceText(String buffer) {

		if (MainCanvas.screenId == 25) {
			MainCanvas.fromLabel = buffer;
			MainCanvas.lastName = buffer;
			if (MainCanvas.activeOverlay != null) {
				MainCanvas.activeOverlay.setSelectedText(new StringBuffer().append(MainCanvas.lastName).append(" ")
						.toString());
			}
			// Checked after the overlay echo, so the overlay shows the empty text while the label
			// shows the placeholder.
			if (MainCanvas.lastName.length() == 0) {
				MainCanvas.fromLabel = "\u041E\u0442\u043A\u0443\u0434\u0430";
			}
			int hh = MainCanvas.screenWidth / 2;
			MainCanvas.selectedFriend = MainCanvas.textRenderer.measureFormatted(MainCanvas.fromLabel);
			MainCanvas.selectedErotic = hh - MainCanvas.selectedFriend / 2;

		} else if (MainCanvas.screenId == 9 || MainCanvas.screenId == 46) {

			MainCanvas.bestScore = buffer;

			if (MainCanvas.screenId == 46) {
				MainCanvas.itemPanel.setSelectedText(new StringBuffer().append(MainCanvas.bestScore).append(
						" ").toString());
			} else {
				MainCanvas.activeScreen.setSelectedText(new StringBuffer().append(MainCanvas.bestScore).append(
						" ").toString());
			}

		}
	}

	/**
	 * Moves the letters selection toward the top row. The local size holds the selected row and
	 * offset the first visible row. At the top (row 0, or row 1 with nothing scrolled) it first
	 * tries to insert the sortLabels record after the top row's at row 1, and only when none is
	 * left moves the selection itself. In the middle it steps up and then re-pins or realigns near
	 * the top.
	 */
	public static void scrollLettersDown() {

		boolean wasAdded = false;
		MessageUtils.logString("writeNewLetterWindow_scroll_DOWN");

		int size = MainCanvas.messageList.getSelectedIndex();
		int offset = MainCanvas.messageList.getFirstVisible();
		MessageUtils.logInt(size);
		MessageUtils.logInt(offset);

		if (offset == 0 && size == 1) {

			wasAdded = fillNextIncomingUpRow();

			if (!wasAdded) {

				MainCanvas.messageList.scrollUp();

				return;
			}
			// After an insert, select(1, 0) keeps the selection on row 1 with the first visible
			// row at 0.
			MainCanvas.messageList.select(1, 0);
			return;

		} else if (size == 0) {

			wasAdded = fillNextIncomingUpRow();

			if (!wasAdded) {

				MainCanvas.messageList.scrollUp();
			}

			return;
		}

		MainCanvas.messageList.scrollUp();

		// Close to the top after the step up: the selection is pinned to row 1 with no scroll, as
		// long as the list has rows.
		if (offset == 1 && size - offset <= 1 && MainCanvas.messageList.size() > 0) {

			MainCanvas.messageList.select(1, 0);
		}

		// Selection one row below the first visible one: an up-down pair follows the first step,
		// so the net move is still one row up.
		if (size - offset == 1) {

			MainCanvas.messageList.scrollUp();
			MainCanvas.messageList.scrollDown();
			return;
		}
	}

	/**
	 * Inserts the sortLabels record after the one shown in the top row, at list position 1.
	 * Returns false and adds nothing when the top row already shows the last record, e.g. first
	 * index 9 with 10 records.
	 */
	private static boolean fillNextIncomingUpRow() {

		boolean result = true;
		String str;
		MessageUtils.logString("fillNextIncomingLetteWindowUpRow");

		int al = MainCanvas.messageList.getFirstIndex();
		int vectorSize = SyncWorker.sortLabels.size();
		MessageUtils.logInt(al);
		MessageUtils.logInt(vectorSize);
		al++;

		if (al >= vectorSize) {

			result = false;
		} else {

			str = (String) SyncWorker.sortLabels.elementAt(al);
			MessageUtils.splitFieldsUpTo15(str, MainCanvas.fieldBuffer);

			FormItem item = buildLetterItem(str, al);

			MainCanvas.messageList.insertItem(item, 1);
		}

		return result;
	}

	/**
	 * Moves the letters selection down, loading batchSize records first when the selection is
	 * bottomRowMode rows above the end (row 5 of 7 with the defaults). fillNextIncomingBottomRow
	 * returns false only when nothing older is left; then the selection steps down inside the list
	 * instead.
	 */
	public static void refillLetterWindow() {
		int al = MainCanvas.messageList.size();
		al -= bottomRowMode;

		boolean result = true;
		if (al == MainCanvas.messageList.getSelectedIndex()) {

			result = fillNextIncomingBottomRow(batchSize);
		} else {

			MainCanvas.messageList.scrollDown();
		}

		if (!result) {

			MainCanvas.messageList.scrollDown();
		}
	}

	/**
	 * Appends up to rowIcs records below the bottom row, walking sortLabels downward from the
	 * bottom row's record index minus one: last index 4 and rowIcs 3 add records 3, 2 and 1.
	 * Returns false only when the bottom row holds record 0; errors while adding are logged and
	 * still return true.
	 */
	private static boolean fillNextIncomingBottomRow(int rowIcs) {

		MessageUtils.logString("fillNextInccomingLetteWindowBottomRow");
		int addedindex = MainCanvas.messageList.getLastIndex();
		int vectorSize = SyncWorker.sortLabels.size();

		MessageUtils.logInt(addedindex);
		MessageUtils.logInt(vectorSize);

		addedindex--;

		if (addedindex < 0) {
			return false;
		}

		try {
			int iterationsCounter = 0;
			boolean canIterate = true;

			// add up to rowIcs older letters, going backwards through the list
			do {

				String str = (String) SyncWorker.sortLabels.elementAt(addedindex);

				FormItem item = buildLetterItem(str, addedindex);

				MainCanvas.messageList.shiftItemsUp(item, -1);

				iterationsCounter++;
				addedindex--;

				canIterate = iterationsCounter < rowIcs;
				if (addedindex < 0) {
					canIterate = false;
				}

			} while (canIterate);

			int size = MainCanvas.messageList.getSelectedIndex();
			int offset = MainCanvas.messageList.getFirstVisible();

			// The selection and first visible row move back by one less than the rows added,
			// clamped at 0: 3 rows added with selection 5 and first visible 2 give select(3, 0).
			iterationsCounter--;

			size -= iterationsCounter;

			offset -= iterationsCounter;

			if (size < 0) {
				size = 0;
			}
			if (offset < 0) {
				offset = 0;
			}

			MainCanvas.messageList.select(size, offset);

		} catch (Exception e) {
			MessageUtils.logString(e.toString());
		}

		return true;
	}

	/**
	 * Builds one letter row from a record: fields 1 and 3 choose the avatar, 2 is the text, 4 the
	 * date, 6 the sender name or gift value, 7 the row key and 8 the letter type. The row is first
	 * measured with placeholder texts, then filled from the fields and measured again. addedindex
	 * selects the read flag in SyncWorker.sortFlags; the row stays marked unless that flag is "t"
	 * or the index is out of range.
	 */
	public static FormItem buildLetterItem(String str,
											 int addedindex) {
		FormItem[] windowItem = null;

		String str_pp = str;
		MessageUtils.logString("str_pp");
		MessageUtils.logString(str_pp);
		MessageUtils.splitFieldsUpTo15(str_pp, MainCanvas.fieldBuffer);

		windowItem = new FormItem[1];
		windowItem[0] = new FormItem();

		windowItem[0].boldFlag = true;
		windowItem[0].secondaryShown = true;
		windowItem[0].setFlat(true);
		windowItem[0].setItemType(11);
		windowItem[0].removeBorder(false);
		windowItem[0].setWidth(MainCanvas.screenWidth);
		windowItem[0].setImage(MainCanvas.userIcon);
		windowItem[0].setHasImage(true);
		windowItem[0].setUnderline(1);
		windowItem[0].setText("\u041d\u0438\u043A");
		String receivedText = "\u0422\u0435\u043A\u0443\u0449\u0438\u0439 \u0441\u0442\u0430\u0442\u0443\u0441";
		windowItem[0].setHint(receivedText);

		String viewDescription = new StringBuffer().append(receivedText).append("ffff")
				.toString();

		windowItem[0].footerB = viewDescription;

		windowItem[0].kind = 7;

		// First height pass with the placeholder texts; the hint and footer are cleared further
		// down and the height is computed again at the end.
		windowItem[0].updateHeight();

		Image userPic = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[1], MainCanvas.fieldBuffer[3]);

		windowItem[0].setImage(userPic);

		windowItem[0].selectable = true;

		windowItem[0].key = MainCanvas.fieldBuffer[7];

		String nameStr = " ";
		windowItem[0].setExtra(nameStr);

		String avatar_uid_str = MainCanvas.fieldBuffer[3];
		windowItem[0].setExtraTwo(avatar_uid_str);

		// applyVisibility returns true for the avatar ids it marks; kind 29 then replaces 7, and
		// type 2 letters later use kind 37 instead of 36 in that case.
		boolean isSpecialAvatar = MessageUtils.applyVisibility(
				MainCanvas.fieldBuffer[3], windowItem[0]);
		if (isSpecialAvatar) {

			windowItem[0].kind = 29;
		}

		// Types 2 and 3 use field 6 for the gift value or the thumb choice, so their caption stays
		// blank; other types show field 6 with a trailing space.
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

		if (addedindex >= 0 && addedindex < SyncWorker.sortFlags.size()) {
			String value = (String) SyncWorker.sortFlags.elementAt(addedindex);

			if (value.equals("t")) {
				markFlag = false;
			}
		}

		windowItem[0].marked = markFlag;

		// Field 5 is cleared and refilled from MessageUtils.emptyString(); its length alone picks
		// the layout below, so the record's own field 5 is never shown.
		MainCanvas.fieldBuffer[5] = "";
		String ageStr;

		if (MainCanvas.fieldBuffer[5].length() == 0) {

			ageStr = MessageUtils.emptyString();

			if (ageStr != null) {
				MainCanvas.fieldBuffer[5] = ageStr;
			}
		}

		// With a non-empty field 5 the formatted date goes to the bottom text; otherwise it is
		// shown in parentheses with a colon, e.g. " (06.01 в 09:15):".
		if (MainCanvas.fieldBuffer[5].length() != 0) {

			ageStr = MessageUtils.ageSuffixWithGender(
					MainCanvas.fieldBuffer[1], MainCanvas.fieldBuffer[5]);
			windowItem[0].setSecondText2(ageStr);

			String descr = formatShortDate(MainCanvas.fieldBuffer[4]);
			windowItem[0].setBottomText(descr);
		} else {

			ageStr = new StringBuffer().append(" (").append(
					formatShortDate(MainCanvas.fieldBuffer[4])).append("):")
					.toString();
			windowItem[0].setSecondText2(ageStr);
		}

		windowItem[0].setHint(null);
		windowItem[0].footerB = null;

		// Letter type: "1" is highlighted with kind 27, "2" is a gift with the present icon and
		// its value split from field 6, "3" gets a thumb badge whose image depends on field 6
		// being "2".
		if (MainCanvas.fieldBuffer[8].equals("1")) {

			windowItem[0].kind = 27;

			windowItem[0].highlighted = true;
		} else if (MainCanvas.fieldBuffer[8].equals("2")) {

			windowItem[0].splitValue(MainCanvas.fieldBuffer[6]);
			windowItem[0].setThumb(MainCanvas.presentIcon);

			windowItem[0].showBadge(true);

			if (isSpecialAvatar) {

				windowItem[0].kind = 37;
			} else {

				windowItem[0].kind = 36;
			}

		} else if (MainCanvas.fieldBuffer[8].equals("3")) {

			Image thumb = null;

			if (MainCanvas.fieldBuffer[6].equals("2")) {

				thumb = MainCanvas.thumbImage;
			} else {

				thumb = MainCanvas.thumbUpImage;
			}

			windowItem[0].setThumb(thumb);

			windowItem[0].showBadge(true);
		}

		windowItem[0].updateHeight();

		return windowItem[0];
	}

	/**
	 * Does nothing in touch mode. With no selection the letters list is rebuilt and stepped up
	 * until nothing is selected again; the dialog panel then takes state 12 and the list's height
	 * no longer leaves room for the panel. With row 0 selected while the first row shows the
	 * second-to-last sortLabels record, the list is rebuilt and stepped down once, with the same
	 * panel handling if that leaves no selection.
	 */
	public static void scrollLettersUp() {

		if (MessageUtils.scrollPosition == 2) {
			return;
		}

		int size = 0;
		size = MainCanvas.messageList.getSelectedIndex();

		if (size == -1) {

			// messageList must be null for createLettersWindow to build a new list; it returns at
			// once otherwise.
			MainCanvas.messageList = null;
			EventsMenu.createLettersWindow();

			// try a few times to bring the rebuilt list back to the same state
			int al = 0;
			while (-1 != MainCanvas.messageList.getSelectedIndex()) {

				MainCanvas.messageList.scrollUp();
				al++;
				// al counts the steps, and the break after the sixth step caps the loop even if a
				// selection remains.
				if (al > 5) {
					break;
				}
			}

			if (-1 == MainCanvas.messageList.getSelectedIndex()) {

				MainCanvas.needsRedraw = false;

				MainCanvas.messageList.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight()
						- MainCanvas.messageList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());

				MainCanvas.dialogManager.setState(12, true, "");
			}

		} else {

			int currIndex = MainCanvas.messageList.getFirstIndex();
			size = MainCanvas.messageList.getSelectedIndex();
			int items = SyncWorker.sortLabels.size();
			if (currIndex == items - 2) {

				if (size == 0) {

					MainCanvas.messageList = null;
					EventsMenu.createLettersWindow();

					MainCanvas.messageList.scrollDown();

					if (-1 == MainCanvas.messageList.getSelectedIndex()) {

						MainCanvas.needsRedraw = false;

						MainCanvas.messageList.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight()
								- MainCanvas.messageList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());

						MainCanvas.dialogManager.setState(12, true, "");
					}

				}
			}
		}
	}
	/**
	 * Scroll offset given to setScrollY for the touch-mode letters, people, verification and
	 * gallery lists.
	 */
	public static int touchListValue = 0;
	private static StringBuffer textBuffer = new StringBuffer(40);
	public static int initialPage = 1;
	public static int secondaryLevel = 2;

	/**
	 * Builds MainCanvas.messageList once from SyncWorker.sortLabels (texts), sortFlags (read
	 * flags) and sortTimes, highest index first: row n shows record size-1-n. Touch mode gets a
	 * row per record, the ones past maxVisibleMessages as placeholders; key mode gets only the
	 * first maxVisibleMessages. The three vectors are trimmed first when longer than
	 * messageListPageSize. An empty source gives one disabled placeholder row and hides the dialog
	 * panel.
	 */
	public static void createLettersWindow() {
		if (MainCanvas.messageList != null) {
			return;
		}
		MainCanvas.messageList = new ItemListView();
		if (MessageUtils.scrollPosition == 2) {
			MainCanvas.messageList.touchEnabled = true;
			MainCanvas.messageList.setTouchMode(true);
			MainCanvas.messageList.setCompact(true);
			MainCanvas.messageList.setScrollY(touchListValue);
		}
		// 7 is also the dialogManager state set further down for this list.
		MainCanvas.messageList.setLastSelection(7);
		MainCanvas.messageList.setShowHeader(true);
		MainCanvas.messageList.showThumb = true;
		MainCanvas.messageList.setLooping(true, 0);
		MainCanvas.messageList.allowNoSelection = true; // UP from the top row leaves the rows for the tabs, where LEFT/RIGHT switch them
		MainCanvas.messageList.setWidth(MainCanvas.screenWidth);
		MainCanvas.messageList.setEnabled(true);
		MainCanvas.messageList.setHeaderText(MainCanvas.currentCaption);
		MainCanvas.messageList.setFirstSpecialRow(-10);
		MainCanvas.messageList.setSecondSpecialRow(-10);
		int size;
		// Trimming runs only above the page size. Each pass rescans from index 0 and removes the
		// first record flagged "t" from all three vectors together, which must stay the same
		// length.
		if ((size = SyncWorker.sortLabels.size()) > MainCanvas.messageListPageSize) {
			// drop entries flagged "t" until the list fits or none are left
			boolean removing = true;
			while (removing) {
				boolean scanning = true;
				boolean nothingRemoved = true;
				int index = 0;
				int remaining;
				do {
					// sortFlags must be at least as long as sortLabels here, or elementAt throws.
					if (((String) SyncWorker.sortFlags.elementAt(index)).equals("t")) {
						SyncWorker.sortLabels.removeElementAt(index);
						SyncWorker.sortFlags.removeElementAt(index);
						SyncWorker.sortTimes.removeElementAt(index);
						scanning = false;
						nothingRemoved = false;
					} else {
						index++;
					}
					remaining = SyncWorker.sortLabels.size();
					// Reaching the end also ends the outer loop, even right after a removal, so a
					// pass that removes the last record stops the trimming.
					if (index >= remaining) {
						scanning = false;
						removing = false;
					}
				} while (scanning);
				// No "t" record found in a whole pass: the list stays longer than the page size.
				if (nothingRemoved) {
					break;
				}
				// Stops once the page size is reached: 25 records with page size 20 and seven "t"
				// flags lose only five of them.
				if (remaining <= MainCanvas.messageListPageSize) {
					removing = false;
				}
			}
			size = SyncWorker.sortLabels.size();
		}
		int visibleCount = size;
		int totalCount = size;
		if (visibleCount > maxVisibleMessages) {
			visibleCount = maxVisibleMessages;
		}
		FormItem[] items;
		if (MessageUtils.scrollPosition == 2) {
			// Touch lists hold every record; rows from visibleCount on become placeholders in the
			// loop below.
			items = new FormItem[totalCount];
		} else {
			items = new FormItem[visibleCount];
		}
		String title = "Входящие сообщения";
		if (MainCanvas.screenMode == 0) {
			title = "Входящие";
		} else if (MainCanvas.screenMode == 1) {
			title = "Oтправленые";
		}
		// First pass gives every row placeholder content and a height; the second pass replaces
		// the visible rows with real data and overwrites the rest with placeholders.
		for (int n = 0; n < items.length; n++) {
			items[n] = new FormItem();
			items[n].boldFlag = true;
			items[n].secondaryShown = true;
			items[n].setFlat(true);
			items[n].setItemType(11);
			items[n].removeBorder(false);
			items[n].resetBackColor(MainCanvas.itemColor);
			items[n].setImage(MainCanvas.defaultUserImage);
			items[n].setHasImage(true);
			items[n].setUnderline(1);
			items[n].setText("Ник");
			items[n].setHint("Текущий статус");
			items[n].footerB = "Текущий статусffff";
			items[n].kind = 7;
			items[n].updateHeight();
		}
		for (int n = 0; n < items.length; n++) {
			// Type 19 placeholder of height 10 with source 0; the people window uses source 1 for
			// the same kind of row.
			if (n >= visibleCount) {
				items[n] = new FormItem();
				items[n].setItemType(19);
				items[n].setAnchorX(11);
				items[n].setSource(0);
				items[n].setHeight(10);
			} else {
				MessageUtils.splitFieldsUpTo15((String) SyncWorker.sortLabels.elementAt(size - 1 - n), MainCanvas.fieldBuffer);
				Image image = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[1], MainCanvas.fieldBuffer[3]);
				items[n].setImage(image);
				items[n].selectable = true;
				items[n].setWidth(MainCanvas.screenWidth); // before setCaption, which wraps the letter's text to the row's width (0 left two letters), as buildLetterItem does
				items[n].key = MainCanvas.fieldBuffer[7];
				items[n].setExtra(" ");
				items[n].setExtraTwo(MainCanvas.fieldBuffer[3]);
				boolean marked;
				if (marked = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[3], items[n])) {
					items[n].kind = 29;
				}
				if (MainCanvas.fieldBuffer[8].equals("2")) {
					items[n].setCaption(" ");
				} else if (MainCanvas.fieldBuffer[8].equals("3")) {
					items[n].setCaption(" ");
				} else {
					items[n].setCaption(MainCanvas.fieldBuffer[6]);
				}
				items[n].setText(MainCanvas.fieldBuffer[2]);
				boolean highlighted = true;
				int dataIndex;
				// Read flag "t" clears the mark; a missing flag leaves the row marked.
				if ((dataIndex = size - 1 - n) >= 0 && dataIndex < SyncWorker.sortFlags.size() && ((String) SyncWorker.sortFlags.elementAt(dataIndex)).equals("t")) {
					highlighted = false;
				}
				items[n].marked = highlighted;
				MainCanvas.fieldBuffer[5] = "";
				String status;
				if (MainCanvas.fieldBuffer[5].length() == 0 && (status = MessageUtils.emptyString()) != null) {
					MainCanvas.fieldBuffer[5] = status;
				}
				if (MainCanvas.fieldBuffer[5].length() != 0) {
					String caption = MessageUtils.ageSuffixWithGender(MainCanvas.fieldBuffer[1], MainCanvas.fieldBuffer[5]);
					items[n].setSecondText2(caption);
					String date = formatShortDate(MainCanvas.fieldBuffer[4]);
					items[n].setBottomText(date);
				} else {
					String caption = new StringBuffer(" (").append(formatShortDate(MainCanvas.fieldBuffer[4])).append("):").toString();
					items[n].setSecondText2(caption);
				}
				items[n].setHint(null);
				items[n].footerB = null;
				if (MainCanvas.fieldBuffer[8].equals("1")) {
					items[n].kind = 27;
					items[n].highlighted = true;
				} else if (MainCanvas.fieldBuffer[8].equals("2")) {
					items[n].splitValue(MainCanvas.fieldBuffer[6]);
					items[n].setThumb(MainCanvas.presentIcon);
					items[n].showBadge(true);
					if (marked) {
						items[n].kind = 37;
					} else {
						items[n].kind = 36;
					}
				} else if (MainCanvas.fieldBuffer[8].equals("3")) {
					Image badge;
					if (MainCanvas.fieldBuffer[6].equals("2")) {
						badge = MainCanvas.thumbImage;
					} else {
						badge = MainCanvas.thumbUpImage;
					}
					items[n].setThumb(badge);
					items[n].showBadge(true);
				}
				items[n].updateHeight();
			}
		}
		// items is empty only when size is 0; the placeholder row is disabled together with the
		// list.
		if (items.length == 0) {
			items = new FormItem[1];
			items[0] = new FormItem();
			items[0].secondaryShown = true;
			items[0].setFlat(true);
			items[0].setItemType(2);
			items[0].removeBorder(false);
			items[0].resetBackColor(MainCanvas.messageList.getItemColor());
			items[0].setImage(MainCanvas.defaultUserImage);
			items[0].setHasImage(true);
			items[0].setUnderline(1);
			items[0].setText("Ник");
			items[0].setHint("Текущий статус");
			items[0].footerB = "Текущий статусffff";
			items[0].kind = 7;
			items[0].updateHeight();
			MainCanvas.messageList.setEnabled(false);
		}
		MainCanvas.messageList.setTabsVisible(false);
		// ids gives each row its record index in the same size-1-n order the rows were filled in.
		int[] ids = new int[items.length];
		for (int n = 0; n < ids.length; n++) {
			ids[n] = size - 1 - n;
		}
		MainCanvas.messageList.setItemsWithOrder(items, items.length, ids);
		MainCanvas.messageList.setHeaderText(title);
		MainCanvas.messageList.setStatusText(title);
		MainCanvas.messageList.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.messageList.computeRowHeight());
		// The height leaves room for the dialog panel, the header bar, the list's own row height
		// and the bottom bar inside contentHeight.
		MainCanvas.messageList.setBounds(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight() - MainCanvas.messageList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
		MainCanvas.dialogManager.setState(7, true, "");
		MainCanvas.dialogManager.setColor(MainCanvas.itemColor);
		MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.bottomBar.getBarHeight());
		// Empty list: in key mode the height takes back the panel's share since the panel is
		// hidden; the list then scrolls up and the panel goes to state 12.
		if (size == 0) {
			MainCanvas.listNotEmpty = false;
			if (MessageUtils.scrollPosition != 2) {
				MainCanvas.messageList.setBounds(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.messageList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
			}
			MainCanvas.messageList.scrollUp();
			MainCanvas.dialogManager.setState(12, true, "");
			MainCanvas.dialogManager.visible = false;
		}
		if (MessageUtils.scrollPosition == 2) {
			MainCanvas.messageList.scrollUp();
		}
	}

	/**
	 * Builds MainCanvas.downloadsWindow from MainCanvas.downloadTitles, one clickable row each,
	 * under two 17-pixel header items. Rows 0 to 8 show wrapped titles; rows from 9 on are right
	 * aligned with alternate row colouring, and setSecondSpecialRow(9) marks the first of them.
	 * itemNames must have at least as many entries as downloadTitles, since row n reads
	 * itemNames[n]. The list is also stored as tabList and panelAw.
	 */
	public static void createDownloadsWindow() {
		MainCanvas.downloadsWindow = new ItemListView();
		FormItem[] tabs = new FormItem[2];
		for (int n = 0; n < tabs.length; n++) {
			tabs[n] = new FormItem();
		}
		tabs[0].setHasImage(false);
		tabs[0].setFlat(true);
		tabs[0].resetBackColor(2978633);
		tabs[0].wide = true;
		tabs[1].setHasImage(false);
		tabs[1].setFlat(true);
		tabs[1].resetBackColor(2978633);
		tabs[1].wide = true;
		tabs[0].setHeight(17);
		tabs[1].setHeight(17);
		tabs[1].setText("Рекомендуем");
		tabs[0].setText("Мое место");
		MainCanvas.downloadsWindow.setHeaderText("Рекомендуем");
		MainCanvas.downloadsWindow.showThumb = true;
		MainCanvas.downloadsWindow.setLooping(true, 0);
		MainCanvas.downloadsWindow.setWidth(MainCanvas.screenWidth);
		MainCanvas.downloadsWindow.setEnabled(true);
		MainCanvas.downloadsWindow.setIconItems(tabs);
		MainCanvas.downloadsWindow.setFirstSpecialRow(-10);
		MainCanvas.downloadsWindow.setSecondSpecialRow(-10);
		FormItem[] items = new FormItem[MainCanvas.downloadTitles.length];
		String title = "Загрузки";
		for (int n = 0; n < items.length; n++) {
			items[n] = new FormItem();
			items[n].clickable = true;
			items[n].secondaryShown = true;
			items[n].centered = true;
			items[n].selectable = true;
			items[n].setItemType(9);
			items[n].kind = 22;
			items[n].setExtraTwo(" ");
			items[n].setFlat(true);
			items[n].removeBorder(false);
			items[n].resetBackColor(MainCanvas.downloadsWindow.getItemColor());
			items[n].setExtra(MainCanvas.itemNames[n]);
			// Icons go in pairs by row index: 0-1 main, 2-3 secondary, 4-5 extra, 6-8 other, 9-10
			// main; any row past 10 gets the other icon.
			switch (n) {
				case 0:
					items[n].setImage(MainCanvas.downloadIconMain);
					break;
				case 1:
					items[n].setImage(MainCanvas.downloadIconMain);
					break;
				case 2:
					items[n].setImage(MainCanvas.downloadIconSecondary);
					break;
				case 3:
					items[n].setImage(MainCanvas.downloadIconSecondary);
					break;
				case 4:
					items[n].setImage(MainCanvas.downloadIconExtra);
					break;
				case 5:
					items[n].setImage(MainCanvas.downloadIconExtra);
					break;
				case 6:
					items[n].setImage(MainCanvas.downloadIconOther);
					break;
				case 7:
					items[n].setImage(MainCanvas.downloadIconOther);
					break;
				case 8:
					items[n].setImage(MainCanvas.downloadIconOther);
					break;
				case 9:
					items[n].setImage(MainCanvas.downloadIconMain);
					break;
				case 10:
					items[n].setImage(MainCanvas.downloadIconMain);
					break;
				default:
					items[n].setImage(MainCanvas.downloadIconOther);
					break;
			}
			if (n < 9) {
				String itemTitle = MainCanvas.downloadTitles[n];
				items[n].setText(itemTitle);
				items[n].wrapTitle = true;
			} else {
				String itemTitle = MainCanvas.downloadTitles[n];
				items[n].alternateRows = true;
				items[n].setText(null);
				items[n].setRightAligned(true);
				items[n].setText(itemTitle);
			}
			items[n].updateHeight();
		}
		MainCanvas.downloadsWindow.setSecondSpecialRow(9);
		MainCanvas.downloadsWindow.setTabsVisible(true);
		MainCanvas.downloadsWindow.setItemsCount(items, items.length);
		MainCanvas.downloadsWindow.setHeaderText(title);
		MainCanvas.downloadsWindow.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.downloadsWindow.computeRowHeight());
		MainCanvas.downloadsWindow.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.downloadsWindow.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
		MainCanvas.tabList = MainCanvas.panelAw = MainCanvas.downloadsWindow;
	}

	/**
	 * People-list counterpart of scrollLettersDown, reading MainCanvas.peopleEntries. In touch
	 * mode every step first tries to insert the record after the top row's and scrolls only when
	 * none is left. In key mode selected and firstVisible decide between inserting and stepping,
	 * exactly as for letters.
	 */
	public static void onPeopleWindowUp() {
		int selected = MainCanvas.peopleWindow.getSelectedIndex();
		int firstVisible = MainCanvas.peopleWindow.getFirstVisible();
		if (MessageUtils.scrollPosition == 2) {
			if (!fillNextPeopleWindowUpRow()) {
				MainCanvas.peopleWindow.scrollUp();
			}
			return;
		}
		if (firstVisible == 0 && selected == 1) {
			if (!fillNextPeopleWindowUpRow()) {
				MainCanvas.peopleWindow.scrollUp();
				return;
			}
			MainCanvas.peopleWindow.select(1, 0);
			return;
		}
		if (selected == 0) {
			if (!fillNextPeopleWindowUpRow()) {
				MainCanvas.peopleWindow.scrollUp();
			}
			return;
		}
		MainCanvas.peopleWindow.scrollUp();
		if (firstVisible == 1 && selected - firstVisible <= 1 && MainCanvas.peopleWindow.size() > 0) {
			MainCanvas.peopleWindow.select(1, 0);
		}
		if (selected - firstVisible == 1) {
			MainCanvas.peopleWindow.scrollUp();
			MainCanvas.peopleWindow.scrollDown();
		}
	}

	/**
	 * Touch mode always tries to load fetchCount rows and scrolls only when nothing older is left.
	 * Key mode loads when the selection is rowOffset rows above the end (row 5 of 7 with the
	 * defaults) and otherwise just steps down; a failed load also steps down.
	 */
	public static void onPeopleWindowDown() {
		if (MessageUtils.scrollPosition == 2) {
			if (!fillNextPeopleWindowBottomRows(fetchCount)) {
				MainCanvas.peopleWindow.scrollDown();
			}
			return;
		}
		boolean filled;
		if (MainCanvas.peopleWindow.size() - rowOffset == MainCanvas.peopleWindow.getSelectedIndex()) {
			filled = fillNextPeopleWindowBottomRows(fetchCount);
		} else {
			filled = true;
			MainCanvas.peopleWindow.scrollDown();
		}
		if (!filled) {
			MainCanvas.peopleWindow.scrollDown();
		}
	}

	/**
	 * Builds one people row from a record: fields 1 and 3 choose the avatar (3 falls back to
	 * defaultImageKey when null), 7 is the key, 2 the text, 6 the caption and 4 the date. kind is
	 * 9, or 30 when applyVisibility marks field 3. As in buildLetterItem, the row is measured with
	 * placeholders, then filled, cleared of the hint and measured again.
	 */
	public static FormItem createPeopleItem(String entry) {
		MessageUtils.logString("str_pp");
		MessageUtils.logString(entry);
		MessageUtils.splitFieldsUpTo15(entry, MainCanvas.fieldBuffer);
		FormItem[] items = new FormItem[1];
		items[0] = new FormItem();
		items[0].boldFlag = true;
		items[0].secondaryShown = true;
		items[0].setFlat(true);
		items[0].setItemType(11);
		items[0].removeBorder(false);
		items[0].resetBackColor(MainCanvas.itemColor);
		items[0].setImage(MainCanvas.defaultUserImage);
		items[0].setHasImage(true);
		items[0].setUnderline(1);
		items[0].setText("Ник");
		items[0].setHint("Текущий статус");
		items[0].footerB = "Текущий статусffff";
		items[0].kind = 9;
		items[0].updateHeight();
		String avatarKey;
		if ((avatarKey = MainCanvas.fieldBuffer[3]) == null) {
			avatarKey = MainCanvas.defaultImageKey;
		}
		Image image = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[1], avatarKey);
		items[0].setImage(image);
		items[0].key = MainCanvas.fieldBuffer[7];
		items[0].selectable = true;
		items[0].setExtra(MainCanvas.fieldBuffer[3]);
		items[0].setExtraTwo(MainCanvas.fieldBuffer[3]);
		items[0].kind = 9;
		if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[3], items[0])) {
			items[0].kind = 30;
		}
		// String.valueOf turns a null field 6 into "null" instead of failing.
		items[0].setCaption(new StringBuffer(String.valueOf(MainCanvas.fieldBuffer[6])).append(" ").toString());
		items[0].setText(MainCanvas.fieldBuffer[2]);
		MainCanvas.fieldBuffer[5] = "";
		String status;
		if (MainCanvas.fieldBuffer[5].length() == 0 && (status = MessageUtils.emptyString()) != null) {
			MainCanvas.fieldBuffer[5] = status;
		}
		if (MainCanvas.fieldBuffer[5].length() != 0) {
			String caption = MessageUtils.ageSuffixWithGender(MainCanvas.fieldBuffer[1], MainCanvas.fieldBuffer[5]);
			items[0].setSecondText2(caption);
			String date = formatShortDate(MainCanvas.fieldBuffer[4]);
			items[0].setBottomText(date);
		} else {
			String caption = new StringBuffer(" (").append(formatShortDate(MainCanvas.fieldBuffer[4])).append("):").toString();
			items[0].setSecondText2(caption);
		}
		items[0].setHint(null);
		items[0].footerB = null;
		items[0].updateHeight();
		return items[0];
	}

	/**
	 * Inserts the peopleEntries record after the top row's at position 1; false when the top row
	 * already shows the last entry.
	 */
	private static boolean fillNextPeopleWindowUpRow() {
		MessageUtils.logString("fillNextIntPeopleWindowUpRow");
		int topIndex = MainCanvas.peopleWindow.getFirstIndex();
		int size = MainCanvas.peopleEntries.size();
		MessageUtils.logInt(topIndex);
		MessageUtils.logInt(size);
		if (++topIndex >= size) {
			return false;
		}
		String entry;
		MessageUtils.splitFieldsUpTo15(entry = (String) MainCanvas.peopleEntries.elementAt(topIndex), MainCanvas.fieldBuffer);
		FormItem item = createPeopleItem(entry);
		MainCanvas.peopleWindow.insertItem(item, 1);
		return true;
	}

	/**
	 * Same walk as fillNextIncomingBottomRow over peopleEntries: up to count records below the
	 * bottom row, from its index minus one down to 0, after which the selection moves back by
	 * added-1 rows, clamped at 0. Returns false only when the bottom row holds entry 0.
	 */
	private static boolean fillNextPeopleWindowBottomRows(int count) {
		MessageUtils.logString("fillNextOutcomingLetteWindowBottomRow");
		int bottomIndex = MainCanvas.peopleWindow.getLastIndex();
		int size = MainCanvas.peopleEntries.size();
		MessageUtils.logInt(bottomIndex);
		MessageUtils.logInt(size);
		if (--bottomIndex < 0) {
			return false;
		}
		try {
			int added = 0;
			boolean more = true;
			do {
				String entry = (String) MainCanvas.peopleEntries.elementAt(bottomIndex);
				FormItem item = createPeopleItem(entry);
				MainCanvas.peopleWindow.shiftItemsUp(item, -1);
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
			MainCanvas.peopleWindow.select(newSelected, newFirstVisible);
		} catch (Exception e) {
			MessageUtils.logString(e.toString());
		}
		return true;
	}

	/**
	 * Builds MainCanvas.peopleWindow once, like createLettersWindow but from
	 * MainCanvas.peopleEntries with kind 9 rows, selection id and panel state 9 and a visible cap
	 * of maxVisibleEntries. Entries over messageListPageSize are dropped from the front: 25
	 * entries with page size 20 lose entries 0 to 4. rowCount equals the array length in both
	 * modes and bounds both loops.
	 */
	public static void createPeopleWindow() {
		if (MainCanvas.peopleWindow != null) {
			return;
		}
		MainCanvas.peopleWindow = new ItemListView();
		if (MessageUtils.scrollPosition == 2) {
			MainCanvas.peopleWindow.touchEnabled = true;
			MainCanvas.peopleWindow.setTouchMode(true);
			MainCanvas.peopleWindow.setCompact(true);
			MainCanvas.peopleWindow.setScrollY(touchListValue);
		}
		MainCanvas.peopleWindow.setLastSelection(9);
		MainCanvas.peopleWindow.setShowHeader(true);
		MainCanvas.peopleWindow.showThumb = true;
		MainCanvas.peopleWindow.setLooping(true, 0);
		MainCanvas.peopleWindow.allowNoSelection = true; // as the inbox's list: UP from the top row reaches the tabs
		MainCanvas.peopleWindow.setWidth(MainCanvas.screenWidth);
		MainCanvas.peopleWindow.setEnabled(true);
		MainCanvas.peopleWindow.setHeaderText(MainCanvas.currentCaption);
		MainCanvas.peopleWindow.setFirstSpecialRow(-10);
		MainCanvas.peopleWindow.setSecondSpecialRow(-10);
		for (int count = MainCanvas.peopleEntries.size(); count > MainCanvas.messageListPageSize; count = MainCanvas.peopleEntries.size()) {
			MainCanvas.peopleEntries.removeElementAt(0);
		}
		int size;
		int rowCount = size = MainCanvas.peopleEntries.size();
		int visibleCount = size;
		if (rowCount > maxVisibleEntries) {
			visibleCount = maxVisibleEntries;
		}
		FormItem[] items;
		if (MessageUtils.scrollPosition == 2) {
			items = new FormItem[size];
		} else {
			items = new FormItem[visibleCount];
			// In key mode rowCount shrinks to the visible cap, so no placeholder rows are built.
			rowCount = visibleCount;
		}
		String title = "Входящие сообщения";
		if (MainCanvas.screenMode == 0) {
			title = "Входящие";
		} else if (MainCanvas.screenMode == 1) {
			title = "Oтправленые";
		}
		for (int n = 0; n < rowCount; n++) {
			items[n] = new FormItem();
			items[n].boldFlag = true;
			items[n].secondaryShown = true;
			items[n].setFlat(true);
			items[n].setItemType(11);
			items[n].removeBorder(false);
			items[n].resetBackColor(MainCanvas.itemColor);
			items[n].setImage(MainCanvas.defaultUserImage);
			items[n].setHasImage(true);
			items[n].setUnderline(1);
			items[n].setText("Ник");
			items[n].setHint("Текущий статус");
			items[n].footerB = "Текущий статусffff";
			items[n].kind = 9;
			items[n].updateHeight();
		}
		for (int n = 0; n < rowCount; n++) {
			if (n >= visibleCount) {
				items[n] = new FormItem();
				items[n].setItemType(19);
				items[n].setAnchorX(11);
				items[n].setSource(1);
				items[n].setHeight(10);
			} else {
				MessageUtils.splitFieldsUpTo15((String) MainCanvas.peopleEntries.elementAt(size - 1 - n), MainCanvas.fieldBuffer);
				String avatarKey;
				if ((avatarKey = MainCanvas.fieldBuffer[3]) == null) {
					avatarKey = MainCanvas.defaultImageKey;
				}
				Image image = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[1], avatarKey);
				items[n].setImage(image);
				items[n].key = MainCanvas.fieldBuffer[7];
				items[n].selectable = true;
				items[n].setWidth(MainCanvas.screenWidth); // as on the inbox's rows
				items[n].setExtra(MainCanvas.fieldBuffer[3]);
				items[n].setExtraTwo(MainCanvas.fieldBuffer[3]);
				items[n].kind = 9;
				if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[3], items[n])) {
					items[n].kind = 30;
				}
				items[n].setCaption(new StringBuffer(String.valueOf(MainCanvas.fieldBuffer[6])).append(" ").toString());
				items[n].setText(MainCanvas.fieldBuffer[2]);
				MainCanvas.fieldBuffer[5] = "";
				String status;
				if (MainCanvas.fieldBuffer[5].length() == 0 && (status = MessageUtils.emptyString()) != null) {
					MainCanvas.fieldBuffer[5] = status;
				}
				if (MainCanvas.fieldBuffer[5].length() != 0) {
					String caption = MessageUtils.ageSuffixWithGender(MainCanvas.fieldBuffer[1], MainCanvas.fieldBuffer[5]);
					items[n].setSecondText2(caption);
					String date = formatShortDate(MainCanvas.fieldBuffer[4]);
					items[n].setBottomText(date);
				} else {
					String caption = new StringBuffer(" (").append(formatShortDate(MainCanvas.fieldBuffer[4])).append("):").toString();
					items[n].setSecondText2(caption);
				}
				items[n].setHint(null);
				items[n].footerB = null;
				items[n].updateHeight();
			}
		}
		if (items.length == 0) {
			items = new FormItem[1];
			items[0] = new FormItem();
			items[0].secondaryShown = true;
			items[0].setFlat(true);
			items[0].setItemType(2);
			items[0].removeBorder(false);
			items[0].resetBackColor(MainCanvas.peopleWindow.getItemColor());
			items[0].setImage(MainCanvas.defaultUserImage);
			items[0].setHasImage(true);
			items[0].setUnderline(1);
			items[0].setText("Ник");
			items[0].setHint("Текущий статус");
			items[0].footerB = "Текущий статусffff";
			items[0].kind = 9;
			items[0].updateHeight();
			MainCanvas.peopleWindow.setEnabled(false);
		}
		MainCanvas.peopleWindow.setTabsVisible(false);
		int[] ids = new int[items.length];
		for (int n = 0; n < ids.length; n++) {
			ids[n] = size - 1 - n;
		}
		MainCanvas.peopleWindow.setItemsWithOrder(items, items.length, ids);
		MainCanvas.peopleWindow.setHeaderText(title);
		MainCanvas.peopleWindow.setStatusText(title);
		MainCanvas.peopleWindow.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.peopleWindow.computeRowHeight());
		MainCanvas.peopleWindow.setBounds(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight() - MainCanvas.peopleWindow.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
		MainCanvas.dialogManager.setState(9, true, "");
		MainCanvas.dialogManager.setColor(MainCanvas.itemColor);
		MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.bottomBar.getBarHeight());
		// Tested on visibleCount, which is 0 exactly when peopleEntries is empty.
		if (visibleCount == 0) {
			MainCanvas.listNotEmpty = false;
			if (MessageUtils.scrollPosition != 2) {
				MainCanvas.peopleWindow.setBounds(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.peopleWindow.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
			}
			MainCanvas.peopleWindow.scrollUp();
			MainCanvas.dialogManager.setState(12, true, "");
			MainCanvas.dialogManager.visible = false;
		}
		if (MessageUtils.scrollPosition == 2) {
			MainCanvas.peopleWindow.scrollUp();
		}
	}

	/**
	 * Builds the settings grid in MainCanvas.gridPanel, created once and reused, as 21 rows: six
	 * headers and the option rows under them. Radio rows (Bluetooth mode by cursorY 0 to 3,
	 * auto-login by accountType) show panelCe frame 1 when chosen and panelCf frame 0 otherwise;
	 * check rows use autoEnterSprite frame 1 or 0. The MainCanvas index fields set along the way
	 * each hold the position of the row built right after them.
	 */
	public static void buildSettingsMenu()
	{
		// Keep a copy of the current values so later edits can be compared with them
		MainCanvas.savedBluetoothScanMode = MainCanvas.cursorY;
		MainCanvas.savedSoundMessages = MainCanvas.soundMessages;
		MainCanvas.savedSoundMeetings = MainCanvas.soundMeetings;
		MainCanvas.savedSoundEvents = MainCanvas.soundEvents;
		MainCanvas.savedSoundLive = MainCanvas.soundLive;
		MainCanvas.savedAutoLogin = MainCanvas.accountType;
		MainCanvas.savedVolume = MainCanvas.volume;
		// The saved vibration state comes from MessageReader.isReady(), the same test that draws
		// row 17.
		MainCanvas.savedVibration = MessageReader.isReady();
		MainCanvas.savedNotifyStatusChange = MainCanvas.flagD;
		MainCanvas.savedNotifyFriendship = MainCanvas.flagF;
		MainCanvas.savedNotifyPhotoChange = MainCanvas.flagE;
		MainCanvas.savedMiscSetting = MainCanvas.miscSetting;

		if (MainCanvas.gridPanel == null)
			MainCanvas.gridPanel = new ItemListView();

		if (MessageUtils.scrollPosition == 2)
		{
			MainCanvas.gridPanel.touchEnabled = true;
			MainCanvas.gridPanel.setTouchMode(true);
			MainCanvas.gridPanel.setCompact(true);
		}

		MainCanvas.gridPanel.setHeaderText("Настройки");
		MainCanvas.gridPanel.setShowHeader(true);

		MainCanvas.gridPanel.setBordered(true);
		MainCanvas.gridPanel.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.gridPanel.computeRowHeight());
		MainCanvas.gridPanel.setWidth(MainCanvas.screenWidth);
		MainCanvas.gridPanel.setHeight(MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.gridPanel.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());

		FormItem[] opts = new FormItem[21];

		opts[0] = new FormItem();
		opts[0].kind = 0;
		opts[0].headerMode = true;
		opts[0].setItemType(16);
		opts[0].clearItems();
		opts[0].itemTexts[0] = "Bluetooth-сканер";
		opts[0].updateHeight();
		// cursorX, dragY, friendshipIndex, photoChangeIndex, soundMessagesIndex, soundLiveIndex,
		// volumeRow, vibrationIndex and selectB get 1, 6, 7, 8, 10, 13, 15, 17 and 19, the indices
		// of the rows that follow; reordering opts means changing these numbers too.
		MainCanvas.cursorX = 1;

		opts[1] = new FormItem();
		opts[1].kind = 0;
		opts[1].setItemType(16);
		opts[1].setHasImage(true);

		if (MainCanvas.cursorY == 0)
			opts[1].setSprite(MainCanvas.panelCe, 1);
		else
			opts[1].setSprite(MainCanvas.panelCf, 0);

		opts[1].itemTexts[1] = "Интенсивный";
		opts[1].updateHeight();

		opts[2] = new FormItem();
		opts[2].kind = 0;
		opts[2].setItemType(16);
		opts[2].setHasImage(true);

		if (MainCanvas.cursorY == 1)
			opts[2].setSprite(MainCanvas.panelCe, 1);
		else
			opts[2].setSprite(MainCanvas.panelCf, 0);

		opts[2].itemTexts[1] = "Стандартный";
		opts[2].updateHeight();

		opts[3] = new FormItem();
		opts[3].kind = 0;
		opts[3].setItemType(16);
		opts[3].setHasImage(true);

		if (MainCanvas.cursorY == 2)
			opts[3].setSprite(MainCanvas.panelCe, 1);
		else
			opts[3].setSprite(MainCanvas.panelCf, 0);

		opts[3].itemTexts[1] = "Экономичный";
		opts[3].updateHeight();

		opts[4] = new FormItem();
		opts[4].kind = 0;
		opts[4].setItemType(16);
		opts[4].setHasImage(true);

		if (MainCanvas.cursorY == 3)
			opts[4].setSprite(MainCanvas.panelCe, 1);
		else
			opts[4].setSprite(MainCanvas.panelCf, 0);

		opts[4].itemTexts[1] = "Отключить";
		opts[4].updateHeight();

		opts[5] = new FormItem();
		opts[5].kind = 0;
		opts[5].headerMode = true;
		opts[5].setItemType(16);
		opts[5].clearItems();
		opts[5].itemTexts[0] = "Получать события";
		opts[5].updateHeight();
		MainCanvas.dragY = 6;

		opts[6] = new FormItem();
		opts[6].kind = 0;
		opts[6].setItemType(16);
		opts[6].setHasImage(true);
		if (MainCanvas.flagD)
			opts[6].setSprite(MainCanvas.autoEnterSprite, 1);
		else
			opts[6].setSprite(MainCanvas.autoEnterSprite, 0);

		opts[6].itemTexts[1] = "о смене статуса";
		opts[6].updateHeight();
		MainCanvas.friendshipIndex = 7;

		opts[7] = new FormItem();
		opts[7].kind = 0;
		opts[7].setItemType(16);
		opts[7].setHasImage(true);
		if (MainCanvas.flagF)
			opts[7].setSprite(MainCanvas.autoEnterSprite, 1);
		else
			opts[7].setSprite(MainCanvas.autoEnterSprite, 0);

		opts[7].itemTexts[1] = "о дружбе";
		opts[7].updateHeight();
		MainCanvas.photoChangeIndex = 8;

		opts[8] = new FormItem();
		opts[8].kind = 0;
		opts[8].setItemType(16);
		opts[8].setHasImage(true);
		if (MainCanvas.flagE)
			opts[8].setSprite(MainCanvas.autoEnterSprite, 1);
		else
			opts[8].setSprite(MainCanvas.autoEnterSprite, 0);

		opts[8].itemTexts[1] = "о смене фото";
		opts[8].updateHeight();

		opts[9] = new FormItem();
		opts[9].kind = 0;
		opts[9].headerMode = true;
		opts[9].setItemType(16);
		opts[9].clearItems();
		opts[9].itemTexts[0] = "Звуковые оповещения";
		opts[9].updateHeight();
		MainCanvas.soundMessagesIndex = 10;

		// Rows 10 to 13 take their state from compactList, autoScroll, flagQ and flagL.
		opts[10] = new FormItem();
		opts[10].kind = 0;
		opts[10].setItemType(16);
		opts[10].setHasImage(true);

		if (MainCanvas.compactList)
			opts[10].setSprite(MainCanvas.autoEnterSprite, 1);
		else
			opts[10].setSprite(MainCanvas.autoEnterSprite, 0);

		opts[10].itemTexts[1] = "Сообщения";
		opts[10].updateHeight();

		opts[11] = new FormItem();
		opts[11].kind = 0;
		opts[11].setItemType(16);
		opts[11].setHasImage(true);

		if (MainCanvas.autoScroll)
			opts[11].setSprite(MainCanvas.autoEnterSprite, 1);
		else
			opts[11].setSprite(MainCanvas.autoEnterSprite, 0);

		opts[11].itemTexts[1] = "События";
		opts[11].updateHeight();

		opts[12] = new FormItem();
		opts[12].kind = 0;
		opts[12].setItemType(16);
		opts[12].setHasImage(true);

		if (MainCanvas.flagQ)
			opts[12].setSprite(MainCanvas.autoEnterSprite, 1);
		else
			opts[12].setSprite(MainCanvas.autoEnterSprite, 0);

		opts[12].itemTexts[1] = "Встречи";
		opts[12].updateHeight();
		MainCanvas.soundLiveIndex = 13;

		opts[13] = new FormItem();
		opts[13].kind = 0;
		opts[13].setItemType(16);
		opts[13].setHasImage(true);

		if (MainCanvas.flagL)
			opts[13].setSprite(MainCanvas.autoEnterSprite, 1);
		else
			opts[13].setSprite(MainCanvas.autoEnterSprite, 0);

		opts[13].itemTexts[1] = "Прямой эфир";
		opts[13].updateHeight();

		opts[14] = new FormItem();
		opts[14].kind = 0;
		opts[14].headerMode = true;
		opts[14].setItemType(16);
		opts[14].clearItems();
		opts[14].itemTexts[0] = "Громкость";
		opts[14].updateHeight();
		MainCanvas.volumeRow = 15;

		// Volume slider: current value and its bounds
		opts[15] = new FormItem();
		opts[15].kind = 0;
		// The slider starts at prefIndex between volumeMin and volumeMax, and the two bounds are
		// also written as its end labels.
		opts[15].sliderMode = true;
		opts[15].value = MainCanvas.prefIndex;
		opts[15].minValue = MainCanvas.volumeMin;
		opts[15].maxValue = MainCanvas.volumeMax;
		opts[15].setItemType(16);
		opts[15].clearItems();
		opts[15].itemTexts[0] = String.valueOf(MainCanvas.volumeMin);
		opts[15].itemTexts[1] = String.valueOf(MainCanvas.volumeMax);
		opts[15].updateHeight();

		opts[16] = new FormItem();
		opts[16].kind = 0;
		opts[16].headerMode = true;
		opts[16].setItemType(16);
		opts[16].clearItems();
		opts[16].itemTexts[0] = "Вибрация";
		opts[16].updateHeight();
		MainCanvas.vibrationIndex = 17;

		opts[17] = new FormItem();
		opts[17].kind = 0;
		opts[17].setItemType(16);
		opts[17].setHasImage(true);

		if (MessageReader.isReady())
			opts[17].setSprite(MainCanvas.autoEnterSprite, 1);
		else
			opts[17].setSprite(MainCanvas.autoEnterSprite, 0);

		opts[17].itemTexts[1] = "Вкл/Откл";
		opts[17].updateHeight();

		opts[18] = new FormItem();
		opts[18].kind = 0;
		opts[18].headerMode = true;
		opts[18].setItemType(16);
		opts[18].clearItems();
		opts[18].itemTexts[0] = "Автовход";
		opts[18].updateHeight();
		MainCanvas.selectB = 19;

		// accountType 1 selects the first auto-login row, 0 the second; any other value leaves
		// both unselected.
		opts[19] = new FormItem();
		opts[19].kind = 0;
		opts[19].setItemType(16);
		opts[19].setHasImage(true);

		if (MainCanvas.accountType == 1)
			opts[19].setSprite(MainCanvas.panelCe, 1);
		else
			opts[19].setSprite(MainCanvas.panelCf, 0);

		opts[19].itemTexts[1] = "да";
		opts[19].updateHeight();

		opts[20] = new FormItem();
		opts[20].kind = 0;
		opts[20].setItemType(16);
		opts[20].setHasImage(true);

		if (MainCanvas.accountType == 0)
			opts[20].setSprite(MainCanvas.panelCe, 1);
		else
			opts[20].setSprite(MainCanvas.panelCf, 0);

		opts[20].itemTexts[1] = "нет";
		opts[20].updateHeight();

		// settingsItemCount follows the array length, 21.
		MainCanvas.settingsItemCount = opts.length;
		MainCanvas.gridPanel.setItemsCount(opts, MainCanvas.settingsItemCount);
		MainCanvas.gridPanel.setCursorIndex(0);

		// Touch mode shows at most five rows at a time; both modes lay the panel out only after
		// the rows are set.
		if (MessageUtils.scrollPosition == 2)
		{
			MainCanvas.gridPanel.setMaxVisibleRows(5);
			MainCanvas.gridPanel.layout();
		} else
		{
			MainCanvas.gridPanel.layout();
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
    // Reads the old chat panel's selection first, so MainCanvas.chatPanel must already exist; the
    // new list replaces it only at the end, after its position has been copied.
    int chatItemCount = MainCanvas.chatPanel.getSelectedIndex();

    ItemListView eventListView = new ItemListView();
    if (MessageUtils.scrollPosition == 2) {
        eventListView.touchEnabled = true;
        eventListView.setTouchMode(true);
        eventListView.setCompact(true);
    }

    // 20 is also the dialogManager state set further down.
    eventListView.setLastSelection(20);

    // Two 15-pixel header items in the colour value other lists write as 0x2D7349.
    FormItem[] infoItems = new FormItem[2];
    for (int k = 0; k < infoItems.length; k++) {
        infoItems[k] = new FormItem();
    }

    infoItems[0].setHasImage(false);
    infoItems[0].setFlat(true);
    infoItems[0].resetBackColor(2978633);
    infoItems[0].setText(" ");
    infoItems[0].wide = true;

    infoItems[1].setHasImage(false);
    infoItems[1].setFlat(true);
    infoItems[1].resetBackColor(2978633);
    infoItems[1].setText("\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u0444\u043b\u0430\u0439\u043d");
    infoItems[1].wide = true;

    for (int k = 0; k < infoItems.length; k++) {
        infoItems[k].setHeight(15);
    }
    infoItems[1].setText("\u0414\u0440\u0443\u0437\u044c\u044f \u043e\u0444\u043b\u0430\u0439\u043d");

    eventListView.setHeaderText("\u0421\u043e\u0431\u044b\u0442\u0438\u044f");
    eventListView.titleMode = true;
    eventListView.setShowHeader(true);
    eventListView.setWidth(MainCanvas.screenWidth);
    eventListView.setEnabled(true);
    eventListView.setIconItems(infoItems);

    eventListView.setFirstSpecialRow(-10);
    eventListView.setSecondSpecialRow(-10);

    String button3Text = "\u0421\u043e\u0431\u044b\u0442\u0438\u044f";

    int recentSize = SyncWorker.fieldQueue.size();
    int historySize = SyncWorker.blockQueue.size();

    int totalAdjust = 0;
    // A history of exactly 40 records moves the saved selection back by defaultItemCount rows
    // before it is replayed.
    if (40 == historySize) {
        chatItemCount -= MainCanvas.defaultItemCount;
    }

    // scoreBonus accumulates the history count on every rebuild; openEventsWindow resets it to 0.
    MainCanvas.scoreBonus += historySize;

    // Recent records come first in the array and history records after them.
    FormItem[] eventItems = new FormItem[recentSize + historySize];
    SyncWorker.fieldQueue.markIteration();
    SyncWorker.blockQueue.markIteration();

    MainCanvas.scoreBase = recentSize;
        // Recent rows are stored from the highest index down, so the first record read ends up
        // last among them: with 3 records, reads 1, 2 and 3 land in slots 2, 1 and 0.
        for (int k = recentSize - 1; k >= 0; k--)
        {
            String rec = (String) SyncWorker.fieldQueue.next();
            MessageUtils.logString(rec);
            MessageUtils.splitFieldsUpTo15(rec, MainCanvas.fieldBuffer);

            eventItems[k] = new FormItem();
            eventItems[k].boldFlag = true;
            eventItems[k].active = true;
            eventItems[k].secondaryShown = true;
            eventItems[k].compact = true;
            eventItems[k].selectable = true;
            eventItems[k].kind = 20;

            // Field 0 holds the event type

            if (MainCanvas.fieldBuffer[0].equals("4")) {
                // Type 4: field 2 is the user id (avatar from fields 7 and 2), 3 the text, 10 the
                // date, 1 the caption; kind 35 when applyVisibility marks the id. Every recognised
                // type switches off the compact and secondary look set above.
                eventItems[k].secondaryShown = false;
                eventItems[k].compact = false;
                eventItems[k].setExtraTwo(MainCanvas.fieldBuffer[2]);
                if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].kind = 35;
                }
                eventItems[k].setFlat(true);
                eventItems[k].setItemType(8);
                eventItems[k].removeBorder(false);
                eventItems[k].setWidth(eventListView.getInnerWidth());
                Image avatar = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                eventItems[k].setImage(avatar);
                eventItems[k].setHasImage(true);
                eventItems[k].setAltText(MainCanvas.fieldBuffer[3]);
                eventItems[k].setText(MainCanvas.fieldBuffer[3]);
                eventItems[k].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10])));
                eventItems[k].setCaption(MainCanvas.fieldBuffer[1] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("0")) {
                // Type 0: id in field 1, avatar from fields 3 and 1, text field 2 plus ": ", date
                // field 6, caption field 5; marked ids get kind 21.
                eventItems[k].secondaryShown = false;
                eventItems[k].compact = false;
                eventItems[k].setExtraTwo(MainCanvas.fieldBuffer[1]);
                if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1], eventItems[k])) {
                    eventItems[k].kind = 21;
                }
                eventItems[k].setFlat(true);
                eventItems[k].setItemType(8);
                eventItems[k].removeBorder(false);
                eventItems[k].setWidth(eventListView.getInnerWidth());
                Image avatar = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                eventItems[k].setImage(avatar);
                eventItems[k].setHasImage(true);
                eventItems[k].setAltText(MainCanvas.fieldBuffer[2]);
                eventItems[k].setText(MainCanvas.fieldBuffer[2] + ": ");
                eventItems[k].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6])));
                eventItems[k].setCaption(MainCanvas.fieldBuffer[5] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("5")) {
                // Type 5 reads the same fields as type 0 but adds no colon, and marked ids get
                // kind 35.
                eventItems[k].secondaryShown = false;
                eventItems[k].compact = false;
                eventItems[k].setExtraTwo(MainCanvas.fieldBuffer[1]);
                if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1], eventItems[k])) {
                    eventItems[k].kind = 35;
                }
                eventItems[k].setFlat(true);
                eventItems[k].setItemType(8);
                eventItems[k].removeBorder(false);
                eventItems[k].setWidth(eventListView.getInnerWidth());
                Image avatar = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                eventItems[k].setImage(avatar);
                eventItems[k].setHasImage(true);
                eventItems[k].setAltText(MainCanvas.fieldBuffer[2]);
                eventItems[k].setText(MainCanvas.fieldBuffer[2]);
                eventItems[k].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6])));
                eventItems[k].setCaption(MainCanvas.fieldBuffer[5] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("2")) {
                // Type 2: id in field 2 with the avatar from fields 7 and 5, text field 3 plus ":
                // ", date field 10, caption field 1; kind 21 when marked.
                eventItems[k].secondaryShown = false;
                eventItems[k].compact = false;
                eventItems[k].setExtraTwo(MainCanvas.fieldBuffer[2]);
                if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].kind = 21;
                }
                eventItems[k].setFlat(true);
                eventItems[k].setItemType(8);
                eventItems[k].removeBorder(false);
                eventItems[k].setWidth(eventListView.getInnerWidth());
                Image avatar = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[5]);
                eventItems[k].setImage(avatar);
                eventItems[k].setHasImage(true);
                eventItems[k].setAltText(MainCanvas.fieldBuffer[3]);
                eventItems[k].setText(MainCanvas.fieldBuffer[3] + ": ");
                eventItems[k].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10])));
                eventItems[k].setCaption(MainCanvas.fieldBuffer[1] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("1")) {
                // Type 1: same fields as type 4, but marked ids get kind 21.
                eventItems[k].secondaryShown = false;
                eventItems[k].compact = false;
                eventItems[k].setExtraTwo(MainCanvas.fieldBuffer[2]);
                if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].kind = 21;
                }
                eventItems[k].setFlat(true);
                eventItems[k].setItemType(8);
                eventItems[k].removeBorder(false);
                eventItems[k].setWidth(eventListView.getInnerWidth());
                Image avatar = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                eventItems[k].setImage(avatar);
                eventItems[k].setHasImage(true);
                eventItems[k].setAltText(MainCanvas.fieldBuffer[3]);
                eventItems[k].setText(MainCanvas.fieldBuffer[3]);
                eventItems[k].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10])));
                eventItems[k].setCaption(MainCanvas.fieldBuffer[1] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("6")) {
                // Type 6: like type 2 except the avatar uses fields 7 and 2 and the date comes
                // from field 4.
                eventItems[k].secondaryShown = false;
                eventItems[k].compact = false;
                eventItems[k].setExtraTwo(MainCanvas.fieldBuffer[2]);
                if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].kind = 21;
                }
                eventItems[k].setFlat(true);
                eventItems[k].setItemType(8);
                eventItems[k].removeBorder(false);
                eventItems[k].setWidth(eventListView.getInnerWidth());
                Image avatar = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                eventItems[k].setImage(avatar);
                eventItems[k].setHasImage(true);
                eventItems[k].setAltText(MainCanvas.fieldBuffer[3]);
                eventItems[k].setText(MainCanvas.fieldBuffer[3] + ": ");
                eventItems[k].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[4])));
                eventItems[k].setCaption(MainCanvas.fieldBuffer[1] + " ");
            }

            else {
                // Unknown types keep kind 20 and the compact look, as a type 7 row with blank
                // texts and the generic user icon.
                eventItems[k].setExtraTwo(" ");
                eventItems[k].setFlat(true);
                eventItems[k].setItemType(7);
                eventItems[k].removeBorder(false);
                eventItems[k].setWidth(eventListView.getInnerWidth());
                eventItems[k].setImage(MainCanvas.userIcon);
                eventItems[k].setHasImage(true);
                eventItems[k].setText(" ");
                eventItems[k].setHint(" ");
                eventItems[k].setCaption(" ");
            }

            // totalAdjust sums the heights of the recent rows only; touch mode subtracts it from
            // the old cursor when the history is full.
            totalAdjust += eventItems[k].getHeight2();
        }

        // History rows follow in read order, built with the same type rules as the recent rows.
        for (int k = recentSize; k < eventItems.length; k++) {
            String rec = (String) SyncWorker.blockQueue.next();
            MessageUtils.logString(rec);
            MessageUtils.splitFieldsUpTo15(rec, MainCanvas.fieldBuffer);

            eventItems[k] = new FormItem();
            eventItems[k].boldFlag = true;
            eventItems[k].active = true;
            eventItems[k].secondaryShown = true;
            eventItems[k].compact = true;
            eventItems[k].selectable = true;
            eventItems[k].kind = 20;

            if (MainCanvas.fieldBuffer[0].equals("4")) {
                eventItems[k].secondaryShown = false;
                eventItems[k].compact = false;
                eventItems[k].setExtraTwo(MainCanvas.fieldBuffer[2]);
                if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].kind = 35;
                }
                eventItems[k].setFlat(true);
                eventItems[k].setItemType(8);
                eventItems[k].removeBorder(false);
                eventItems[k].setWidth(eventListView.getInnerWidth());
                Image avatar = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                eventItems[k].setImage(avatar);
                eventItems[k].setHasImage(true);
                eventItems[k].setAltText(MainCanvas.fieldBuffer[3]);
                eventItems[k].setText(MainCanvas.fieldBuffer[3]);
                eventItems[k].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10])));
                eventItems[k].setCaption(MainCanvas.fieldBuffer[1] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("0")) {
                eventItems[k].secondaryShown = false;
                eventItems[k].compact = false;
                eventItems[k].setExtraTwo(MainCanvas.fieldBuffer[1]);
                if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1], eventItems[k])) {
                    eventItems[k].kind = 21;
                }
                eventItems[k].setFlat(true);
                eventItems[k].setItemType(8);
                eventItems[k].removeBorder(false);
                eventItems[k].setWidth(eventListView.getInnerWidth());
                Image avatar = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                eventItems[k].setImage(avatar);
                eventItems[k].setHasImage(true);
                eventItems[k].setAltText(MainCanvas.fieldBuffer[2]);
                eventItems[k].setText(MainCanvas.fieldBuffer[2] + ": ");
                eventItems[k].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6])));
                eventItems[k].setCaption(MainCanvas.fieldBuffer[5] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("5")) {
                eventItems[k].secondaryShown = false;
                eventItems[k].compact = false;
                eventItems[k].setExtraTwo(MainCanvas.fieldBuffer[1]);
                if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1], eventItems[k])) {
                    eventItems[k].kind = 35;
                }
                eventItems[k].setFlat(true);
                eventItems[k].setItemType(8);
                eventItems[k].removeBorder(false);
                eventItems[k].setWidth(eventListView.getInnerWidth());
                Image avatar = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                eventItems[k].setImage(avatar);
                eventItems[k].setHasImage(true);
                eventItems[k].setAltText(MainCanvas.fieldBuffer[2]);
                eventItems[k].setText(MainCanvas.fieldBuffer[2]);
                eventItems[k].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6])));
                eventItems[k].setCaption(MainCanvas.fieldBuffer[5] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("2")) {
                eventItems[k].secondaryShown = false;
                eventItems[k].compact = false;
                eventItems[k].setExtraTwo(MainCanvas.fieldBuffer[2]);
                if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].kind = 21;
                }
                eventItems[k].setFlat(true);
                eventItems[k].setItemType(8);
                eventItems[k].removeBorder(false);
                eventItems[k].setWidth(eventListView.getInnerWidth());
                Image avatar = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[5]);
                eventItems[k].setImage(avatar);
                eventItems[k].setHasImage(true);
                eventItems[k].setAltText(MainCanvas.fieldBuffer[3]);
                eventItems[k].setText(MainCanvas.fieldBuffer[3] + ": ");
                eventItems[k].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10])));
                eventItems[k].setCaption(MainCanvas.fieldBuffer[1] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("1")) {
                eventItems[k].secondaryShown = false;
                eventItems[k].compact = false;
                eventItems[k].setExtraTwo(MainCanvas.fieldBuffer[2]);
                if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].kind = 21;
                }
                eventItems[k].setFlat(true);
                eventItems[k].setItemType(8);
                eventItems[k].removeBorder(false);
                eventItems[k].setWidth(eventListView.getInnerWidth());
                Image avatar = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                eventItems[k].setImage(avatar);
                eventItems[k].setHasImage(true);
                eventItems[k].setAltText(MainCanvas.fieldBuffer[3]);
                eventItems[k].setText(MainCanvas.fieldBuffer[3]);
                eventItems[k].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10])));
                eventItems[k].setCaption(MainCanvas.fieldBuffer[1] + " ");
            }

            else if (MainCanvas.fieldBuffer[0].equals("6")) {
                eventItems[k].secondaryShown = false;
                eventItems[k].compact = false;
                eventItems[k].setExtraTwo(MainCanvas.fieldBuffer[2]);
                if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], eventItems[k])) {
                    eventItems[k].kind = 21;
                }
                eventItems[k].setFlat(true);
                eventItems[k].setItemType(8);
                eventItems[k].removeBorder(false);
                eventItems[k].setWidth(eventListView.getInnerWidth());
                Image avatar = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                eventItems[k].setImage(avatar);
                eventItems[k].setHasImage(true);
                eventItems[k].setAltText(MainCanvas.fieldBuffer[3]);
                eventItems[k].setText(MainCanvas.fieldBuffer[3] + ": ");
                eventItems[k].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[4])));
                eventItems[k].setCaption(MainCanvas.fieldBuffer[1] + " ");
            }

            else {
                eventItems[k].setExtraTwo(" ");
                eventItems[k].setFlat(true);
                eventItems[k].setItemType(7);
                eventItems[k].removeBorder(false);
                eventItems[k].setWidth(eventListView.getInnerWidth());
                eventItems[k].setImage(MainCanvas.userIcon);
                eventItems[k].setHasImage(true);
                eventItems[k].setText(" ");
                eventItems[k].setHint(" ");
                eventItems[k].setCaption(" ");
            }
        }
        // No records: one disabled placeholder row of kind 15, and the list may have no selection.
        if (eventItems.length == 0) {
            eventItems = new FormItem[1];
            eventItems[0] = new FormItem();
            eventItems[0].secondaryShown = true;
            eventItems[0].compact = true;
            eventItems[0].selectable = true;
            eventItems[0].kind = 15;
            eventItems[0].setExtraTwo("");
            eventItems[0].setFlat(true);
            eventItems[0].setItemType(7);
            eventItems[0].removeBorder(false);
            eventItems[0].setWidth(eventListView.getInnerWidth());
            eventItems[0].setImage(MainCanvas.userIcon);
            eventItems[0].setHasImage(true);
            eventItems[0].setText(" ");
            eventItems[0].setHint(" ");
            eventItems[0].setCaption(" ");
            eventListView.setEnabled(false);
            eventListView.allowNoSelection = true;
        } else {
            eventListView.setEnabled(true);
            eventListView.allowNoSelection = false;
        }
        eventListView.statusHeader = true;
        eventListView.setItemsCount(eventItems, eventItems.length);
        eventListView.setStatusText(button3Text);

        eventListView.setTop(0, MainCanvas.headerBar.getBarHeight() + eventListView.computeRowHeight());
        // The list height leaves room for the dialog panel, which sits at the bottom above the
        // bottom bar.
        eventListView.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight() - eventListView.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
        MainCanvas.dialogManager.setState(20, true, "");
        MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
        MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.bottomBar.getBarHeight());

        if (MessageUtils.scrollPosition != 2) {
            int eventSize = eventListView.size();
            // Key mode replays the old position by stepping down from the top: an old selection of
            // 4 gives three steps, never more than the new list's size minus one.
            for (int k = 1; k < chatItemCount && k < eventSize; k++) {
                eventListView.scrollDown();
            }
        } else {
            // Touch mode copies the first visible row, cursor and horizontal scroll from the old
            // panel instead of stepping.
            eventListView.scrollUp();
            int temp0 = MainCanvas.chatPanel.getFirstVisible();
            int temp1 = MainCanvas.chatPanel.getSelectedIndex();
            int temp2 = MainCanvas.chatPanel.getScrollX();
            if (40 == historySize) {
                // Shift the saved position to account for the recent
                // items placed before the history.
                eventListView.setFirstVisible(temp0 - MainCanvas.defaultItemCount);
                eventListView.setCursorIndex(temp1 - totalAdjust);
                eventListView.scrollDown();
            } else {
                eventListView.setFirstVisible(temp0);
                eventListView.setCursorIndex(temp1);
                eventListView.setScrollX(temp2);
            }
        }
        MainCanvas.chatPanel = eventListView;
    }
	private static StringBuffer sb = new StringBuffer(40);
		
	/**
	 * Builds the events list from the recent queue (SyncWorker.fieldQueue) alone, resets
	 * scoreBonus to 0, and makes it the chat panel without reading the old one. Captions carry no
	 * trailing space, unlike buildEventList. A failure while building any row discards all rows
	 * and falls back to the empty placeholder, with the failing record logged.
	 */
	public static void openEventsWindow() {
		SyncWorker.fieldQueue.markIteration();
		
		MainCanvas.scoreBonus = 0;			
		ItemListView iw = new ItemListView();
		if (MessageUtils.scrollPosition == 2) {
			iw.touchEnabled = true;
			iw.setTouchMode(true);
			iw.setCompact(true);
		}
			
		iw.setLastSelection(20);
		
		// Элемент шапочки
		FormItem menuItems[] = new FormItem[2];
		for (int i = 0; i < menuItems.length; ++i) {
			menuItems[i] = new FormItem();
		}
		
		menuItems[0].setHasImage(false);
		menuItems[0].setFlat(true);
		menuItems[0].resetBackColor(0x2D7349);
		menuItems[0].setText(" ");			
		menuItems[0].wide = true;
		
		menuItems[1].setHasImage(false);
		menuItems[1].setFlat(true);
		menuItems[1].resetBackColor(0x2D7349);
		menuItems[1].setText("Друзья офлайн");			
		menuItems[1].wide = true;
		
		// Общие установки
		menuItems[0].setHeight(15);
		menuItems[1].setHeight(15);
		
		menuItems[1].setText("Друзья офлайн");
		iw.setHeaderText("События");
		iw.titleMode = true;
		iw.setShowHeader(true);
		iw.setWidth(MainCanvas.screenWidth);
		
		iw.setEnabled(true);
		iw.setIconItems(menuItems);
		iw.setFirstSpecialRow(-10);
		iw.setSecondSpecialRow(-10);
	
		String menuItemText = "События";
			
		int menuItemsCount;
		
		menuItemsCount = SyncWorker.fieldQueue.size();
		
		MessageUtils.logString("createJornalWindow");
		MessageUtils.logInt(menuItemsCount);
		MessageUtils.logInt(SyncWorker.maxQueued);

		int dataMode = MessageUtils.scrollPosition;
		
		// Массив для элементов событий
		FormItem menuItems2[] = new FormItem[menuItemsCount];		
		String debugString = "";

		// The queue is marked again right before the reads, after the logging above.
		SyncWorker.fieldQueue.markIteration();
		
		MainCanvas.scoreBase = menuItemsCount;
		try {
		// Записи заполняют массив с конца
		for (int i = menuItems2.length - 1; i >= 0; --i) {
			// Slots are filled from the last one down, as in buildEventList, so the first record
			// read becomes the bottom row.
			String curData;
			
			// Получение данных по одному событию
			MessageUtils.logString(curData = (String) SyncWorker.fieldQueue.next());
			// Kept so the catch block can log the record that failed.
			debugString = curData;
			MessageUtils.splitFieldsUpTo15(curData, MainCanvas.fieldBuffer);

			menuItems2[i] = new FormItem();
			menuItems2[i].boldFlag = true;
			menuItems2[i].active = true;
			menuItems2[i].secondaryShown = true;
			menuItems2[i].compact = true;
			menuItems2[i].selectable = true;
			menuItems2[i].kind = 20;
			
			if (MainCanvas.fieldBuffer[0].equals("4")) {
				menuItems2[i].secondaryShown = false;
				menuItems2[i].compact = false;
				
				menuItems2[i].setExtraTwo(MainCanvas.fieldBuffer[2]);				
				if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], menuItems2[i])) {
					menuItems2[i].kind = 35;
				}
				
				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.fieldBuffer[3]);
				menuItems2[i].setText(MainCanvas.fieldBuffer[3]);
				
				menuItems2[i].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10])));
				menuItems2[i].setCaption(MainCanvas.fieldBuffer[1]);
				
			} else if (MainCanvas.fieldBuffer[0].equals("0")) {				
				menuItems2[i].secondaryShown = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.fieldBuffer[1]);				
				if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1], menuItems2[i])) {
					menuItems2[i].kind = 21;
				}

				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.fieldBuffer[2]);
				menuItems2[i].setText(MainCanvas.fieldBuffer[2] + ": ");
				
				menuItems2[i].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6])));
				menuItems2[i].setCaption(MainCanvas.fieldBuffer[5]);
				
			} else if (MainCanvas.fieldBuffer[0].equals("5")) {				
				menuItems2[i].secondaryShown = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
				if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1], menuItems2[i])) {
					menuItems2[i].kind = 35;
				}				
				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.fieldBuffer[2]);
				menuItems2[i].setText(MainCanvas.fieldBuffer[2]);
				
				menuItems2[i].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6])));
				menuItems2[i].setCaption(MainCanvas.fieldBuffer[5]);
				
			} else if (MainCanvas.fieldBuffer[0].equals("2")) {				
				menuItems2[i].secondaryShown = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.fieldBuffer[2]);				
				if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], menuItems2[i])) {
					menuItems2[i].kind = 21;
				}

				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[5]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.fieldBuffer[3]);
				menuItems2[i].setText(MainCanvas.fieldBuffer[3] + ": ");
				
				menuItems2[i].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10])));
				menuItems2[i].setCaption(MainCanvas.fieldBuffer[1]);
				
			} else if (MainCanvas.fieldBuffer[0].equals("1")) {				
				menuItems2[i].secondaryShown = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.fieldBuffer[2]);				
				if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], menuItems2[i])) {
					menuItems2[i].kind = 21;
				}
				
				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.fieldBuffer[3]);
				menuItems2[i].setText(MainCanvas.fieldBuffer[3]);
				
				menuItems2[i].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10])));
				menuItems2[i].setCaption(MainCanvas.fieldBuffer[1]);
				
			} else if (MainCanvas.fieldBuffer[0].equals("6")) {				
				menuItems2[i].secondaryShown = false;
				menuItems2[i].compact = false;				

				menuItems2[i].setExtraTwo(MainCanvas.fieldBuffer[2]);				
				if (MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], menuItems2[i])) {
					menuItems2[i].kind = 21;
				}

				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(8);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				Image image = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);	
				menuItems2[i].setImage(image);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setAltText(MainCanvas.fieldBuffer[3]);
				menuItems2[i].setText(MainCanvas.fieldBuffer[3] + ": ");
				
				menuItems2[i].setHint(MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[4])));
				menuItems2[i].setCaption(MainCanvas.fieldBuffer[1]);
				
			} else {
				menuItems2[i].setExtraTwo(" ");
				menuItems2[i].setFlat(true);
				menuItems2[i].setItemType(7);									
				menuItems2[i].removeBorder(false);
				menuItems2[i].setWidth(iw.getInnerWidth());
				
				menuItems2[i].setImage(MainCanvas.userIcon);
				menuItems2[i].setHasImage(true);
				menuItems2[i].setText(" ");
				menuItems2[i].setHint(" ");
				menuItems2[i].setCaption(" ");
			}
		}
		
		} catch(Exception e) {
			// One bad record empties the whole list, which then shows the placeholder row.
			menuItems2 = new FormItem[0];
			MessageUtils.logString("_debugString");
			MessageUtils.logString(debugString);
		}
		
		if (menuItems2.length == 0) {
			menuItems2 = new FormItem[1];
			menuItems2[0] = new FormItem();
			// Пустой список событий
			menuItems2[0].secondaryShown = true;
			menuItems2[0].compact = true;
			menuItems2[0].selectable = true;
			menuItems2[0].kind = 15;

			menuItems2[0].setExtraTwo("");
			
			menuItems2[0].setFlat(true);
			menuItems2[0].setItemType(7);									
			menuItems2[0].removeBorder(false);
			menuItems2[0].setWidth(iw.getInnerWidth());
				
			menuItems2[0].setImage(MainCanvas.userIcon);
			menuItems2[0].setHasImage(true);
			menuItems2[0].setText(" ");
			menuItems2[0].setHint(" ");
			menuItems2[0].setCaption(" ");
			
			iw.setEnabled(false);			
			iw.allowNoSelection = true;
		} else {
			iw.setEnabled(true);
			iw.allowNoSelection = false;
		}

		// Собственно создание окна
		iw.statusHeader = true;
		iw.setItemsCount(menuItems2, menuItems2.length);
		iw.setStatusText(menuItemText);
		iw.setTop(0, MainCanvas.headerBar.getBarHeight() + iw.computeRowHeight());
		iw.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight() - iw.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
		
		// Параметры командной панелечки
		MainCanvas.dialogManager.setState(20, true, "");
		MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
		MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.bottomBar.getBarHeight());
		
		// Only touch mode moves the selection here; key mode leaves the new list as built.
		if (MessageUtils.scrollPosition == 2) {
			iw.scrollUp();
		}		

		MainCanvas.chatPanel = iw;		
	}

    /**
	 * Отобразить в списке события
	 */
    public static void showEventsWindow() {
        // Rebuilds the events list from the recent and history queues, as buildEventList does, and
        // keeps the old position. The old chat panel must exist, since its selection is read
        // first. The history count is added to scoreBonus and scoreBase becomes the recent count.
        int previousSize = MainCanvas.chatPanel.getSelectedIndex();
        ItemListView newList = new ItemListView();
        if (MessageUtils.scrollPosition == 2) {
            newList.touchEnabled = true;
            newList.setTouchMode(true);
            newList.setCompact(true);
        }
        newList.setLastSelection(20);
        FormItem[] systemItems = new FormItem[2];
        for (int i = 0; i < systemItems.length; i++) {
            systemItems[i] = new FormItem();
        }
        systemItems[0].setHasImage(false);
        systemItems[0].setFlat(true);
        systemItems[0].resetBackColor(2978633);
        systemItems[0].setText(" ");
        systemItems[0].wide = true;
        systemItems[1].setHasImage(false);
        systemItems[1].setFlat(true);
        systemItems[1].resetBackColor(2978633);
        systemItems[1].setText("Друзья офлайн");
        systemItems[1].wide = true;
        systemItems[0].setHeight(15);
        systemItems[1].setHeight(15);
        systemItems[1].setText("Друзья офлайн");
        newList.setHeaderText("События");
        newList.titleMode = true;
        newList.setShowHeader(true);
        newList.setWidth(MainCanvas.screenWidth);
        newList.setEnabled(true);
        newList.setIconItems(systemItems);
        newList.setFirstSpecialRow(-10);
        newList.setSecondSpecialRow(-10);
        String header = "События";
        int recentCount = SyncWorker.fieldQueue.size();
        int historyCount = SyncWorker.blockQueue.size();
        // Key mode replays one step more than the old selection when there is no history, or when
        // the selection lay among the recent rows: selection 2 with 5 recent rows gives 3 steps,
        // selection 7 inside the history gives 7.
        if (historyCount == 0) previousSize = previousSize + 1; else if (previousSize < recentCount) previousSize = previousSize + 1;
        MainCanvas.scoreBonus = MainCanvas.scoreBonus + historyCount;
        FormItem[] itemsList;
        int totalCount = recentCount + historyCount;
        itemsList = new FormItem[totalCount];
        String line;
        SyncWorker.fieldQueue.markIteration();
        SyncWorker.blockQueue.markIteration();
        MainCanvas.scoreBase = recentCount;
        for (int i = recentCount - 1; i >= 0; i--) {
            line = (String) SyncWorker.fieldQueue.next();
            MessageUtils.logString(line);
            MessageUtils.splitFieldsUpTo15(line, MainCanvas.fieldBuffer);
            itemsList[i] = new FormItem();
            itemsList[i].boldFlag = true;
            itemsList[i].active = true;
            itemsList[i].secondaryShown = true;
            itemsList[i].compact = true;
            itemsList[i].selectable = true;
            itemsList[i].kind = 20;
            if (MainCanvas.fieldBuffer[0].equals("4")) {
                itemsList[i].secondaryShown = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 35;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3]);
                String dateTag = MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else if (MainCanvas.fieldBuffer[0].equals("0")) {
                itemsList[i].secondaryShown = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
                boolean flagSet = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[2]);
                itemsList[i].setText(MainCanvas.fieldBuffer[2] + ": ");
                String dateTag = MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[5]);
            } else if (MainCanvas.fieldBuffer[0].equals("5")) {
                itemsList[i].secondaryShown = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
                boolean flagSet = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1], itemsList[i]);
                if (flagSet) itemsList[i].kind = 35;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[2]);
                itemsList[i].setText(MainCanvas.fieldBuffer[2]);
                String dateTag = MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[5]);
            } else if (MainCanvas.fieldBuffer[0].equals("2")) {
                itemsList[i].secondaryShown = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[5]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3] + ": ");
                String dateTag = MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else if (MainCanvas.fieldBuffer[0].equals("1")) {
                itemsList[i].secondaryShown = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3]);
                String dateTag = MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else if (MainCanvas.fieldBuffer[0].equals("6")) {
                itemsList[i].secondaryShown = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3] + ": ");
                String dateTag = MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[4]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else {
                itemsList[i].setExtraTwo(" ");
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(7);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                itemsList[i].setImage(MainCanvas.userIcon);
                itemsList[i].setHasImage(true);
                itemsList[i].setText(" ");
                itemsList[i].setHint(" ");
                itemsList[i].setCaption(" ");
            }
        }
        for (int i = recentCount; i < itemsList.length; i++) {
            line = (String) SyncWorker.blockQueue.next();
            MessageUtils.logString(line);
            MessageUtils.splitFieldsUpTo15(line, MainCanvas.fieldBuffer);
            itemsList[i] = new FormItem();
            itemsList[i].boldFlag = true;
            itemsList[i].active = true;
            itemsList[i].secondaryShown = true;
            itemsList[i].compact = true;
            itemsList[i].selectable = true;
            itemsList[i].kind = 20;
            if (MainCanvas.fieldBuffer[0].equals("4")) {
                itemsList[i].secondaryShown = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 35;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3]);
                String dateTag = MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else if (MainCanvas.fieldBuffer[0].equals("0")) {
                itemsList[i].secondaryShown = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
                boolean flagSet = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[2]);
                itemsList[i].setText(MainCanvas.fieldBuffer[2] + ": ");
                String dateTag = MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[5]);
            } else if (MainCanvas.fieldBuffer[0].equals("5")) {
                itemsList[i].secondaryShown = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
                boolean flagSet = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1], itemsList[i]);
                if (flagSet) itemsList[i].kind = 35;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[2]);
                itemsList[i].setText(MainCanvas.fieldBuffer[2]);
                String dateTag = MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[6]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[5]);
            } else if (MainCanvas.fieldBuffer[0].equals("2")) {
                itemsList[i].secondaryShown = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[5]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3] + ": ");
                String dateTag = MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else if (MainCanvas.fieldBuffer[0].equals("1")) {
                itemsList[i].secondaryShown = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3]);
                String dateTag = MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[10]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else if (MainCanvas.fieldBuffer[0].equals("6")) {
                itemsList[i].secondaryShown = false;
                itemsList[i].compact = false;
                itemsList[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                boolean flagSet = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], itemsList[i]);
                if (flagSet) itemsList[i].kind = 21;
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(8);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[7], MainCanvas.fieldBuffer[2]);
                itemsList[i].setImage(icon);
                itemsList[i].setHasImage(true);
                itemsList[i].setAltText(MainCanvas.fieldBuffer[3]);
                itemsList[i].setText(MainCanvas.fieldBuffer[3] + ": ");
                String dateTag = MessageUtils.wrapInParens(formatShortDate(MainCanvas.fieldBuffer[4]));
                itemsList[i].setHint(dateTag);
                itemsList[i].setCaption(MainCanvas.fieldBuffer[1]);
            } else {
                itemsList[i].setExtraTwo(" ");
                itemsList[i].setFlat(true);
                itemsList[i].setItemType(7);
                itemsList[i].removeBorder(false);
                itemsList[i].setWidth(newList.getInnerWidth());
                itemsList[i].setImage(MainCanvas.userIcon);
                itemsList[i].setHasImage(true);
                itemsList[i].setText(" ");
                itemsList[i].setHint(" ");
                itemsList[i].setCaption(" ");
            }
        }
        if (itemsList.length == 0) {
            itemsList = new FormItem[1];
            itemsList[0] = new FormItem();
            itemsList[0].secondaryShown = true;
            itemsList[0].compact = true;
            itemsList[0].selectable = true;
            itemsList[0].kind = 15;
            itemsList[0].setExtraTwo("");
            itemsList[0].setFlat(true);
            itemsList[0].setItemType(7);
            itemsList[0].removeBorder(false);
            itemsList[0].setWidth(newList.getInnerWidth());
            itemsList[0].setImage(MainCanvas.userIcon);
            itemsList[0].setHasImage(true);
            itemsList[0].setText(" ");
            itemsList[0].setHint(" ");
            itemsList[0].setCaption(" ");
            newList.setEnabled(false);
            newList.allowNoSelection = true;
        } else {
            newList.setEnabled(true);
            newList.allowNoSelection = false;
        }
        newList.statusHeader = true;
        newList.setItemsCount(itemsList, itemsList.length);
        newList.setStatusText(header);
        newList.setTop(0, MainCanvas.headerBar.getBarHeight() + newList.computeRowHeight());
        newList.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight() - newList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
        MainCanvas.dialogManager.setState(20, true, "");
        MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
        MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.bottomBar.getBarHeight());
        if (MessageUtils.scrollPosition != 2) {
            int i;
            // Unlike buildEventList, the replay is not capped by the new list's size.
            for (i = 0; i < previousSize; i++) {
                newList.scrollDown();
            }
        } else {
            newList.scrollUp();
            int topIdx;
            int selIdx;
            int scrIdx;
            topIdx = MainCanvas.chatPanel.getFirstVisible();
            selIdx = MainCanvas.chatPanel.getSelectedIndex();
            scrIdx = MainCanvas.chatPanel.getScrollX();
            newList.setFirstVisible(topIdx);
            newList.setCursorIndex(selIdx);
            newList.setScrollX(scrIdx);
        }
        MainCanvas.chatPanel = newList;
    }

    /**
	 * Сдвинуть выделение вверх, при необходимости подгрузив строку сверху
	 **/
    public static void fillUpRow() {
        // In touch mode the up action calls scrollDown on chatScreen. Key mode shows
        // SyncWorker.recentList in index order, so the record above the top row is firstIndex-1.
        boolean neighbourExists = false;
        if (MessageUtils.scrollPosition == 2) {
            MainCanvas.chatScreen.scrollDown();
        } else {
            int currentSize = MainCanvas.chatScreen.getSelectedIndex();
            // A record is inserted only at row 0; from any other row, or when the top row shows
            // record 0, the selection just steps up.
            if (currentSize == 0) {
                MessageUtils.logString("fillNextIntPeopleWindowUpRow");
                int limit = MainCanvas.chatScreen.getFirstIndex();
                limit--;
                if (limit < 0) {
                    neighbourExists = false;
                } else {
                    neighbourExists = true;
                    String line = (String) SyncWorker.recentList.elementAt(limit);
                    MessageUtils.splitFieldsUpTo15(line, MainCanvas.fieldBuffer);
                    FormItem nextItem = createPersonItem(line, MainCanvas.chatScreen);
                    // No scroll follows an insert, so the selection stays at row 0.
                    MainCanvas.chatScreen.insertItem(nextItem, -1);
                }
            }
            if (!neighbourExists) {
                MainCanvas.chatScreen.scrollUp();
            }
        }
    }

    /**
	 * Сдвинуть выделение вниз, при необходимости подгрузив строки снизу
	 **/
    public static void updateRowsOnScroll() {
        // Touch mode calls scrollUp for the down action. Key mode loads defaultLevel records when
        // the selection is rowOffset rows above the end and otherwise steps down; when nothing is
        // left to load it steps down inside the list.
        boolean neighbourExists = false;
        if (MessageUtils.scrollPosition == 2) {
            MainCanvas.chatScreen.scrollUp();
        } else {
            int limit = MainCanvas.chatScreen.size() - rowOffset;
            if (limit == MainCanvas.chatScreen.getSelectedIndex()) {
                neighbourExists = fillBottomRow(defaultLevel);
            } else {
                neighbourExists = true;
                MainCanvas.chatScreen.scrollDown();
            }
            if (!neighbourExists) {
                MainCanvas.chatScreen.scrollDown();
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
        // Walks recentList upward from the bottom row's index plus one, adding at most limit rows
        // through shiftItemsUp(item, 1): last index 4 and limit 2 add records 5 and 6. The
        // selection then moves back by added-1 rows, clamped at 0. Errors while adding are logged
        // and still count as success.
        MessageUtils.logString("fillNextIntPeopleWindowBottomRow");
        int offset = MainCanvas.chatScreen.getLastIndex();
        int limit2 = SyncWorker.recentList.size();
        MessageUtils.logInt(offset);
        MessageUtils.logInt(limit2);
        offset++;
        if (offset >= limit2) {
            return false;
        }
        try {
            int baseOffset = 0;
            boolean isFirst = true;
            do {
                String line = (String) SyncWorker.recentList.elementAt(offset);
                FormItem nextItem = createPersonItem(line, MainCanvas.chatScreen);
                MainCanvas.chatScreen.shiftItemsUp(nextItem, 1);
                baseOffset++;
                offset++;
                if (baseOffset >= limit) {
                    isFirst = false;
                }
                if (offset >= SyncWorker.recentList.size()) {
                    isFirst = false;
                }
            } while (isFirst);
            int currentSelection = MainCanvas.chatScreen.getSelectedIndex();
            int topOffset = MainCanvas.chatScreen.getFirstVisible();
            int offsetCorrection = baseOffset - 1;
            currentSelection = currentSelection - offsetCorrection;
            topOffset = topOffset - offsetCorrection;
            if (currentSelection < 0) currentSelection = 0;
            if (topOffset < 0) topOffset = 0;
            MainCanvas.chatScreen.select(currentSelection, topOffset);
        } catch (Exception e) {
            MessageUtils.logString(e.toString());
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
        // Builds one live-list row: field 1 is the user id, 2 the name, 3 the gender letter, 4 the
        // age, 7 the caption and 11 the key. kind is 25, 26 when applyVisibility marks the id, and
        // 24 for the user's own id, which is checked last and wins. list only supplies the inner
        // width.
        String line2 = line;
        MessageUtils.logString("str_pp");
        MessageUtils.logString(line2);
        MessageUtils.splitFieldsUpTo15(line2, MainCanvas.fieldBuffer);
        FormItem[] nextItem = new FormItem[1];
        nextItem[0] = new FormItem();
        nextItem[0].boldFlag = true;
        nextItem[0].secondaryShown = true;
        nextItem[0].compact = true;
        nextItem[0].selectable = true;
        nextItem[0].setItemType(10);
        nextItem[0].kind = 25;
        nextItem[0].key = MainCanvas.fieldBuffer[11];
        boolean onlineState = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1], nextItem[0]);
        if (onlineState) nextItem[0].kind = 26;
        nextItem[0].setExtraTwo(MainCanvas.fieldBuffer[1]);
        if (MainCanvas.getUserId().equals(MainCanvas.fieldBuffer[1])) nextItem[0].kind = 24;
        nextItem[0].setFlat(true);
        nextItem[0].removeBorder(false);
        nextItem[0].setWidth(list.getInnerWidth());
        Image genderIcon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
        // With avatarMode 2, a row that got one of the two gender icons and whose id has no entry
        // in keyStates passes that id to SyncWorker.queueRemoval.
        if (MainCanvas.avatarMode == 2 && (genderIcon == MainCanvas.maleIcon || genderIcon == MainCanvas.femaleIcon) && !SyncWorker.keyStates.containsKey(MainCanvas.fieldBuffer[1])) {
            SyncWorker.queueRemoval(MainCanvas.fieldBuffer[1]);
        }
        nextItem[0].setImage(genderIcon);
        nextItem[0].setHasImage(true);
        nextItem[0].setText(MainCanvas.fieldBuffer[2]);
        // formatAgeSuffix rewrites field 4 in place before it is shown.
        MessageUtils.formatAgeSuffix(MainCanvas.fieldBuffer, 4);
        // Gender "m" and "f" wrap the age as "(м…)" and "(ж…)"; any other value shows field 4
        // bare.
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
        // Each id is put with an empty value, so duplicates collapse into one key; fieldBuffer is
        // left holding the last record parsed.
        int count;
        count = SyncWorker.recentList.size();
        if (count > 0) {
            if (count > 10) {
                count = 10;
            }
            for (int i = 0; i < count; i++) {
                MessageUtils.splitFieldsUpTo15((String) SyncWorker.recentList.elementAt(i), MainCanvas.fieldBuffer);
                names.put(MainCanvas.fieldBuffer[1], "");
            }
        }
    }

	/**
	 * Builds the live-air list from recentList in index order, with the cost text in both header
	 * and status. At most maxItems rows hold data; touch mode adds height-10 placeholders for the
	 * rest, key mode leaves them out. An empty recentList gives one row of fixed sample texts, a
	 * disabled list and isInputBlocked set. The list becomes chatScreen, optionList and
	 * buttonPanelB at once.
	 */
	public static void createDirectWindow() {
		ItemListView list = new ItemListView();
		if (MessageUtils.scrollPosition == 2) {
			list.touchEnabled = true;
			list.setTouchMode(true);
			list.setCompact(true);
		}

		list.setLastSelection(25);
		FormItem[] markers = new FormItem[2];
		for (int i0 = 0; i0 < markers.length; i0++) {
			markers[i0] = new FormItem();
		}
		markers[0].setHasImage(false);
		markers[0].setFlat(true);
		markers[0].resetBackColor(0x2D7349);
		markers[0].setText(" ");
		markers[0].wide = true;
		markers[1].setHasImage(false);
		markers[1].setFlat(true);
		markers[1].resetBackColor(0x2D7349);
		markers[1].setText("");
		markers[1].wide = true;
		markers[0].setHeight(15);
		markers[1].setHeight(15);

		markers[1].setText("");
		list.setHeaderText((new StringBuffer("Прямой эфир (ст. сооб. ")) 
				.append(MainCanvas.liveAirText).append(")").toString());
		list.titleMode = true;
		list.setShowHeader(true);
		list.setWidth(MainCanvas.screenWidth);
		list.setEnabled(true);
		list.setIconItems(markers);
		list.setFirstSpecialRow(-10);
		list.setSecondSpecialRow(-10);
		int msgCount = SyncWorker.recentList.size();
		// emptyFlag keeps the full record count (set to 1 when empty) and sizes the touch-mode
		// array.
		int emptyFlag = msgCount;
		if (msgCount > maxItems) {
			msgCount = maxItems;
		}

		int addEmptyRow = 0;
		// addEmptyRow switches the loop to the sample row; with msgCount and emptyFlag both 1,
		// exactly one row is built in either mode.
		if (msgCount <= 0) {
			addEmptyRow = 1;
			msgCount = 1;
			emptyFlag = 1;
		}
		FormItem[] arr;
		if (MessageUtils.scrollPosition == 2) {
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
				arr[i].boldFlag = true;
				arr[i].secondaryShown = true;
				arr[i].compact = true;
				arr[i].selectable = true;
				arr[i].setItemType(10);
				arr[i].kind = 25;
				arr[i].setExtraTwo(" ");
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				arr[i].setImage(MainCanvas.userIcon);
				arr[i].setHasImage(true);
				arr[i].setText((new StringBuffer("Nik")).append(
						String.valueOf(i + 1)).toString());
				arr[i].setHint("Екатеринбург");
				// Even and odd sample rows alternate two demo layouts.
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
				// Past maxItems in touch mode: type 19 placeholders with anchor 10.
				if (i >= msgCount) {
					
					arr[i] = new FormItem();
					arr[i].setItemType(19);
					arr[i].setAnchorX(10);
					arr[i].setHeight(10);
					
				} else {
					str_p = (String) SyncWorker.recentList.elementAt(i);

					MessageUtils.logString("str_pp");
					MessageUtils.logString(str_p);

					MessageUtils.splitFieldsUpTo15(str_p, MainCanvas.fieldBuffer);
					
					arr[i] = new FormItem();
					arr[i].boldFlag = true;
					arr[i].secondaryShown = true;
					arr[i].compact = true;
					arr[i].selectable = true;
					arr[i].setItemType(10);
					arr[i].kind = 25;
					arr[i].key = MainCanvas.fieldBuffer[11];
					boolean isNew;
					if (isNew = MessageUtils.applyVisibility(
							MainCanvas.fieldBuffer[1], arr[i])) {
						arr[i].kind = 26;
					}
					arr[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
					if (MainCanvas.getUserId().equals(MainCanvas.fieldBuffer[1])) {
						arr[i].kind = 24;
					}
					arr[i].setFlat(true);
					arr[i].removeBorder(false);
					arr[i].setWidth(list.getInnerWidth());

					Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3],
							MainCanvas.fieldBuffer[1]);
					if (MainCanvas.avatarMode == 2 && (icon == MainCanvas.maleIcon 
							|| icon == MainCanvas.femaleIcon) && (!SyncWorker.keyStates
									.containsKey(MainCanvas.fieldBuffer[1]))) {
						SyncWorker.queueRemoval(MainCanvas.fieldBuffer[1]);
					}
					arr[i].setImage(icon);
					arr[i].setHasImage(true);
					arr[i].setText(MainCanvas.fieldBuffer[2]);
					MessageUtils.formatAgeSuffix(MainCanvas.fieldBuffer, 4);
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
		list.setEnabled(true);
		// Rows map to records one to one (0, 1, 2, ...), unlike the reversed letters list.
		int[] offsets = new int[arr.length];
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = i;
		}
		list.setItemsWithOrder(arr, arr.length, offsets);
		list.setStatusText(header);
		list.setTop(0, MainCanvas.headerBar.getBarHeight()
				+ list.computeRowHeight());
		list.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight 
				- MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight()
				- list.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
		MainCanvas.dialogManager.setState(25, true, "");
		MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
		MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight
				- MainCanvas.dialogManager.getPanelHeight()
				- MainCanvas.bottomBar.getBarHeight());
		if (addEmptyRow != 0) {
			MainCanvas.isInputBlocked = true;
			list.allowNoSelection = true;
			list.setEnabled(false);
		} else {
			list.setEnabled(true);
			MainCanvas.isInputBlocked = false;
		}
		if (MessageUtils.scrollPosition == 2) {
			list.scrollUp();
		}
		// chatScreen is cleared and then set to the new list together with optionList and
		// buttonPanelB.
		MainCanvas.chatScreen = null;
		MainCanvas.optionList = MainCanvas.buttonPanelB = MainCanvas.chatScreen = list;
		return;
	}

	/**
	 * Variant of createDirectWindow without the touch setup, row cap, placeholders, cost text,
	 * avatar queueing or final scroll: every recentList record gets a real row, set through
	 * setItemsCount.
	 */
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
		markers[0].wide = true;
		markers[1].setHasImage(false);
		markers[1].setFlat(true);
		markers[1].resetBackColor(0x2D7349);
		markers[1].setText("");
		markers[1].wide = true;
		markers[0].setHeight(15);
		markers[1].setHeight(15);
		markers[1].setText("");
		list.setHeaderText("Прямой эфир");
		list.titleMode = true;
		list.setShowHeader(true);
		list.setWidth(MainCanvas.screenWidth);
		list.setEnabled(true);
		list.setIconItems(markers);
		list.setFirstSpecialRow(-10);
		list.setSecondSpecialRow(-10);
		int msgCount = SyncWorker.recentList.size();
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
				arr[i].boldFlag = true;
				arr[i].secondaryShown = true;
				arr[i].compact = true;
				arr[i].selectable = true;
				arr[i].setItemType(10);
				arr[i].kind = 25;
				arr[i].setExtraTwo(" ");
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				arr[i].setImage(MainCanvas.userIcon);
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
				str_p = (String) SyncWorker.recentList.elementAt(i);
				MessageUtils.splitFieldsUpTo15(str_p, MainCanvas.fieldBuffer);
				arr[i] = new FormItem();
				arr[i].boldFlag = true;
				arr[i].secondaryShown = true;
				arr[i].compact = true;
				arr[i].selectable = true;
				arr[i].setItemType(10);
				arr[i].kind = 25;
				boolean isNew;
				if (isNew = MessageUtils.applyVisibility(
						MainCanvas.fieldBuffer[1], arr[i])) {
					arr[i].kind = 26;
				}
				arr[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
				if (MainCanvas.getUserId().equals(MainCanvas.fieldBuffer[1])) {
					arr[i].kind = 24;
				}
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3],
						MainCanvas.fieldBuffer[1]);
				arr[i].setImage(icon);
				arr[i].setHasImage(true);
				arr[i].setText(MainCanvas.fieldBuffer[2]);
				MessageUtils.formatAgeSuffix(MainCanvas.fieldBuffer, 4);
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
		list.setEnabled(true);
		list.setItemsCount(arr, arr.length);
		list.setStatusText(header);
		list.setTop(0, MainCanvas.headerBar.getBarHeight()
				+ list.computeRowHeight());
		list.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight
				- MainCanvas.dialogManager.getPanelHeight()
				- MainCanvas.headerBar.getBarHeight() - list.computeRowHeight()
				- MainCanvas.bottomBar.getBarHeight());
		MainCanvas.dialogManager.setState(25, true, "");
		MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
		MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight
				- MainCanvas.dialogManager.getPanelHeight()
				- MainCanvas.bottomBar.getBarHeight());
		if (addEmptyRow != 0) {
			MainCanvas.isInputBlocked = true;
			list.allowNoSelection = true;
			list.setEnabled(false);
		} else {
			list.setEnabled(true);
			MainCanvas.isInputBlocked = false;
		}
		MainCanvas.optionList = MainCanvas.buttonPanelB = MainCanvas.chatScreen = list;
		return;
	}
	
	/**
	 * Puts the id (field 1) of every loadedLines record into the table with an empty value; the
	 * iteration is marked first, and fieldBuffer ends up holding the last record.
	 */
	static public void collectUserNames(Hashtable lets) {
		int uniqCount = SyncWorker.loadedLines.size();
		if (uniqCount > 0) {
			SyncWorker.loadedLines.markIteration();
			String uniqId;
			for (int u = 0; u < uniqCount; u++) {
				uniqId = (String) SyncWorker.loadedLines.next();
				MessageUtils.splitFieldsUpTo15(uniqId, MainCanvas.fieldBuffer);
				lets.put(MainCanvas.fieldBuffer[1], "");
			}
		}

	}

	/**
	 * Builds the weekly competition list from SyncWorker.loadedLines. With three or more records
	 * each gets a row and a help row follows: the first record read is the winner, shown with a
	 * star just above the user's own entry, and the last record read becomes that own entry,
	 * rebuilt with the user's id, device name and gender. With fewer than three records only the
	 * help row is built, imageLoading is set and the status is blank. The list is stored in four
	 * MainCanvas fields.
	 */
	public static void createCompetitionWindow() {
		
		MessageUtils.logString("+++createCompititionWindow+++");
		ItemListView list = new ItemListView();
		if (MessageUtils.scrollPosition == 2) {
			list.touchEnabled = true;
			list.setTouchMode(true);
			list.setCompact(true);
		}

		list.setLastSelection(22);

		FormItem[] markers = new FormItem[2];
		for (int i0 = 0; i0 < markers.length; i0++) {
			markers[i0] = new FormItem();
		}
		markers[0].setHasImage(false);
		markers[0].setFlat(true);
		markers[0].resetBackColor(0x2D7349);
		markers[0].wide = true;
		markers[1].setHasImage(false);
		markers[1].setFlat(true);
		markers[1].resetBackColor(0x2D7349);
		markers[1].wide = true;
		// Header items are 17 pixels high, or 27 with TextRenderer.variant 2.
		int h = 17;
		if (TextRenderer.variant == 2)
			h = 27;
		markers[0].setHeight(h);
		markers[1].setHeight(h);

		markers[1].setText("Победитель прошлой недели");
		markers[0].setText("Мое место");

		list.setHeaderText("Победитель прошлой недели");
		list.titleMode = true;
		list.setShowHeader(true);
		list.setWidth(MainCanvas.screenWidth);
		list.setEnabled(true);
		list.setIconItems(markers);
		list.setFirstSpecialRow(-10);
		list.setSecondSpecialRow(-10);
		int msgCount = SyncWorker.loadedLines.size();
		int addEmptyRow = 0;
		String header = "Лидеры этой недели";
		// Fewer than three records: msgCount 0 leaves a single slot, so the row loop does not run
		// and the array holds only the help row.
		if (msgCount < 3) {
			addEmptyRow = 1;
			MainCanvas.imageLoading = true;
			header = " ";
			msgCount = 0;
		} else {
			MainCanvas.imageLoading = false;
			SyncWorker.loadedLines.markIteration();
		}
		// One slot per record plus the help row at the end.
		FormItem[] arr = new FormItem[msgCount + 1];
		String str_p;
		String placeText;
		for (int i = 0; i < arr.length - 1; i++) {
			
			if (addEmptyRow != 0) {
				header = " ";
				arr[i] = new FormItem();
				arr[i].multiColumn = true;
				arr[i].active = true;
				arr[i].secondaryShown = true;
				arr[i].compact = true;
				arr[i].selectable = true;
				arr[i].setItemType(9);
				arr[i].kind = 22;
				if (i == arr.length - 2) {
					arr[i].setExtraTwo(MainCanvas.getUserId());
				} else {
					arr[i].setExtraTwo(" ");
				}
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				arr[i].setImage(MainCanvas.userIcon);
				arr[i].setHasImage(true);
				arr[i].setText((new StringBuffer("Nik")).append(
						String.valueOf(i + 1)).toString());
				if (i % 2 == 0) {
					arr[i].secondText2 = "(м, 34 года)";
				} else {
					arr[i].secondText2 = "(ж, 21 год)";
				}
				arr[i].setHint(String.valueOf(1230 - i) + " встреч");
				arr[i].footerB = (new StringBuffer(String.valueOf(String
						.valueOf(i + 1)))).append(".").toString();
				arr[i].updateHeight();
				
			} else {
				// the first record goes to the slot before the own entry,
				// the following ones move up by one
				int itmIndex = i;
				// Mapping for 5 records (array length 6): record 0 goes to slot 3, records 1 to 3
				// to slots 0 to 2, record 4 stays in slot 4 as the own entry, and slot 5 is the
				// help row. i itself is changed here and restored from itmIndex at the end of the
				// body, so that restore must stay last.
				if (i == 0) {
					i = arr.length - 3;
				} else if (i <= arr.length - 3) {
					i--;
				}

				str_p = (String) SyncWorker.loadedLines.next();
				MessageUtils.splitFieldsUpTo15(str_p, MainCanvas.fieldBuffer);
				arr[i] = new FormItem();
				arr[i].active = true;
				arr[i].secondaryShown = true;
				arr[i].compact = true;
				arr[i].selectable = true;
				arr[i].setItemType(9);
				arr[i].kind = 22;
				if (i == arr.length - 2) {
					arr[i].setExtraTwo(MainCanvas.getUserId());
					MessageUtils.applyVisibility(MainCanvas.getUserId(), arr[i]);
					arr[i].kind = 24;
					// Own entry: field 2 gives the place text before deviceName replaces it, and
					// field 1 moves to field 9 for the hint before the user's id takes its place.
					placeText = MainCanvas.fieldBuffer[2];
					MainCanvas.fieldBuffer[9] = MainCanvas.fieldBuffer[1];
					MainCanvas.fieldBuffer[1] = MainCanvas.getUserId();
					MainCanvas.fieldBuffer[2] = MainCanvas.deviceName;
					// genderIndex 0 gives "m", anything else "f".
					if (MainCanvas.genderIndex == 0) {
						MainCanvas.fieldBuffer[3] = "m";
					} else {
						MainCanvas.fieldBuffer[3] = "f";
					}
				} else {
					arr[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
					boolean isNew;
					if (isNew = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1],
							arr[i])) {
						arr[i].kind = 23;
					}
					// Other rows show their 1-based slot as the place: slot 0 is "1".
					placeText = String.valueOf(i + 1);
					if (MainCanvas.getUserId().equals(MainCanvas.fieldBuffer[1])) {
						arr[i].kind = 24;
					}
				}
				arr[i].setFlat(true);
				arr[i].removeBorder(false);
				arr[i].setWidth(list.getInnerWidth());
				Image icon = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3],
						MainCanvas.fieldBuffer[1]);
				if (MainCanvas.avatarMode == 2 && (icon == MainCanvas.maleIcon  // ava== (maleIcon || femaleIcon)
						|| icon == MainCanvas.femaleIcon) && (!SyncWorker.keyStates
								.containsKey(MainCanvas.fieldBuffer[1]))) {
					SyncWorker.queueRemoval(MainCanvas.fieldBuffer[1]);
				}
				arr[i].setImage(icon);
				arr[i].setHasImage(true);
				arr[i].setText(MainCanvas.fieldBuffer[2]);
				MessageUtils.formatAgeSuffix(MainCanvas.fieldBuffer, 4);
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
						.append(MessageUtils.describeAgeGroup(MainCanvas.fieldBuffer[9]))
						.toString());

				// The winner slot gets the star badge instead of a place; other rows show "n."
				// unless field 9 is "2" or empty, which leaves a blank footer.
				if (i == arr.length - 3) {
					arr[i].setBadge(MainCanvas.starImage);
				} else {
					if (MainCanvas.fieldBuffer[9].equals("2") 
							|| MainCanvas.fieldBuffer[9].length() == 0) {
						
						arr[i].footerB = " ";
					} else {
						arr[i].footerB = (new StringBuffer(String.valueOf(placeText)))
								.append(".").toString();
					}
				}
				arr[i].updateHeight();
				// Restores the loop counter changed above so the next read continues in order.
				i = itmIndex;
			}
		}

		// the last row holds the help text
		int blankItemIdx = arr.length - 1;
		arr[blankItemIdx] = new FormItem();
		arr[blankItemIdx].multiColumn = true;
		arr[blankItemIdx].marked = true; // a type-12 row paints its itemTexts when marked and multiLine
		arr[blankItemIdx].multiLine = true;
		arr[blankItemIdx].plainStyle = true;
		arr[blankItemIdx].setItemType(12);
		arr[blankItemIdx].setHasImage(false);
		arr[blankItemIdx].setHeight(20);
		
		arr[blankItemIdx].setText(""); // the soft keys take the selected row's text as their name
		arr[blankItemIdx].setHint(null);
		arr[blankItemIdx].clearItems();
		int typeState;

		if (MessageUtils.scrollPosition == 2) {
			arr[blankItemIdx].indentA = 20;
		}
		// The help row's line breaks follow layoutMode: 5 and 2 use six short lines, 4 hyphenates
		// a word, and the rest use five longer lines; modes 2 and 4 also set the list's
		// textLayoutFlag.
		typeState = MessageUtils.layoutMode;
		if (typeState == 5) {
			arr[blankItemIdx].itemTexts[0] = "Как победить?";
			arr[blankItemIdx].itemTexts[1] = "Все очень просто - тебе надо";
			arr[blankItemIdx].itemTexts[2] = "встретить больше всего людей";
			arr[blankItemIdx].itemTexts[3] = "(не забудь включить";
			arr[blankItemIdx].itemTexts[4] = "Bluetooth и быть на связи).";
			arr[blankItemIdx].itemTexts[5] = "Удачи в поиске ;)";
		} else {

			if (MessageUtils.layoutMode == 1 || MessageUtils.layoutMode == 3) {
				arr[blankItemIdx].itemTexts[0] = "Как победить?";
				arr[blankItemIdx].itemTexts[1] = "Все очень просто - тебе надо встретить";
				arr[blankItemIdx].itemTexts[2] = "больше всего людей (не забудь";
				arr[blankItemIdx].itemTexts[3] = "включить Bluetooth и быть на связи).";
				arr[blankItemIdx].itemTexts[4] = "Удачи в поиске ;)";
			} else if (MessageUtils.layoutMode == 2) {
				list.textLayoutFlag = true;
				arr[blankItemIdx].itemTexts[0] = "Как победить?";
				arr[blankItemIdx].itemTexts[1] = "Все очень просто - тебе надо";
				arr[blankItemIdx].itemTexts[2] = "встретить больше всего людей";
				arr[blankItemIdx].itemTexts[3] = "(не забудь включить";
				arr[blankItemIdx].itemTexts[4] = "Bluetooth и быть на связи).";
				arr[blankItemIdx].itemTexts[5] = "Удачи в поиске ;)";
			} else if (MessageUtils.layoutMode == 4) {
				list.textLayoutFlag = true;
				arr[blankItemIdx].itemTexts[0] = "Как победить?";
				arr[blankItemIdx].itemTexts[1] = "Все очень просто - тебе надо встре-";
				arr[blankItemIdx].itemTexts[2] = "тить больше всего людей (не забудь";
				arr[blankItemIdx].itemTexts[3] = "включить Bluetooth и быть на связи).";
				arr[blankItemIdx].itemTexts[4] = "Удачи в поиске ;)";
			} else {
				arr[blankItemIdx].itemTexts[0] = "Как победить?";
				arr[blankItemIdx].itemTexts[1] = "Все очень просто - тебе надо встретить";
				arr[blankItemIdx].itemTexts[2] = "больше всего людей (не забудь";
				arr[blankItemIdx].itemTexts[3] = "включить Bluetooth и быть на связи).";
				arr[blankItemIdx].itemTexts[4] = "Удачи в поиске ;)";
			}
		}
		arr[blankItemIdx].updateHeight();

		// With data, the winner row becomes the second special row and the own entry the first;
		// without data, title mode is switched off.
		if (!MainCanvas.imageLoading) {
			list.setSecondSpecialRow(arr.length - 3);
			list.setFirstSpecialRow(arr.length - 2);
		} else {
			list.titleMode = false;
		}
		list.setEnabled(true);

		list.setItemsCount(arr, arr.length);
		list.setStatusText(header);
		list.setTop(0, MainCanvas.headerBar.getBarHeight()
				+ list.computeRowHeight());
		list.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight
				- MainCanvas.dialogManager.getPanelHeight()
				- MainCanvas.headerBar.getBarHeight() - list.computeRowHeight()
				- MainCanvas.bottomBar.getBarHeight());

		MainCanvas.dialogManager.setState(22, true, "");
		MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
		MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight
				- MainCanvas.dialogManager.getPanelHeight()
				- MainCanvas.bottomBar.getBarHeight());
		// The same list becomes bottomList, detailList, currentPage and submitView.
		MainCanvas.bottomList = list;
		MainCanvas.detailList = MainCanvas.currentPage = MainCanvas.submitView = list;
		MessageUtils.logString("===createCompititionWindow===");
	}
    
    private static StringBuffer keyForRequest = new StringBuffer(40);

    public static int typeOfEvents = 2;
    public static int stepAdditionalField = 1;
    
    
    /**
     * Cap on rows refreshFriendList fills with data, and the limit canAddOffline and canAddOnline
     * compare against.
     */
    public static int stepEventsList =6;
    
    // друзья офлайн
 
    
    public static boolean canAddOffline() {
        // True while pendingItems holds at most stepEventsList (6) entries; from 7 entries on it
        // is false.
        if(pendingItems.size() > stepEventsList) {
            return false;
        }
        return true;
    }
    
    /**
     * Same test on onlineFriends.
     */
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
            // Rebuilds the online tab (MainCanvas.firstTabList) from SyncWorker.sortedKeysA and
            // sortedRecordsA, copying every record into onlineFriends for later paging. At most
            // stepEventsList rows get data; touch mode adds height-10 placeholders for the rest.
            // With no records it shows one blank disabled row and sets offlineLocked; otherwise it
            // clears offlineLocked and refreshes the canvas. On the first call it also resets the
            // counters and labels and shows the loading popup.
            if(MainCanvas.firstRun) {
                MainCanvas.firstRun = false;
                MainCanvas.dirty = true;                    
                MainCanvas.friendCount = 0;
                MainCanvas.routeStage = 2;
                MainCanvas.loadStep = 1;
                MainCanvas.selectedIndex = -1;
                MainCanvas.leftTabLabel = "Друзья онлайн";
                MainCanvas.middleTabLabel = "Офлайн";
                MainCanvas.rightTabLabel = "Поиск";
                
                createLabel(Messages.loadingShortMsg, 0, (null), false);
            }
            // the online tab is built from a fresh sorted copy of group A every time
            SyncWorker.sortCurrentGroups(true);
    
            // sortCurrentGroups runs first so sortedKeysA and sortedRecordsA are current when
            // their sizes are read.
            int realSize=   SyncWorker.sortedKeysA.size();
            int   size = realSize;
            if(size > stepEventsList){
                size = stepEventsList;
            }
            MessageUtils.logString("DeviceDB_friendOnlineID_size");
            MessageUtils.logInt(size);
            boolean locked = (size <= 0);
            if (!locked) {
                MessageUtils.logString("----OK----");
               
               MainCanvas.firstTabList = new ItemListView();
               
               if(MessageUtils.scrollPosition == 2){
                   MainCanvas.firstTabList.touchEnabled = true;
                   MainCanvas.firstTabList.setTouchMode(true);
                   MainCanvas.firstTabList.setCompact(true);
                   MainCanvas.firstTabList.setScrollY(initialScroll);           
               }
               
               MainCanvas.firstTabList.setLastSelection(11);
               MainCanvas.firstTabList.setEnabled(true);
    
                final FormItem[] temprowEvent = new FormItem[2];
                
                for (int i = 0; i < temprowEvent.length; i++) {
                    temprowEvent[i] = new FormItem();
                }
                
                temprowEvent[0].setHasImage(false);
                temprowEvent[0].setFlat(true);
                temprowEvent[0].resetBackColor(2978633);
                
                temprowEvent[0].setText(" ");
                temprowEvent[0].wide = true;
                
                
                temprowEvent[1].setHasImage(false);
                temprowEvent[1].setFlat(true);
                temprowEvent[1].resetBackColor(2978633);
                
                temprowEvent[1].setText("Друзья офлайн");
                temprowEvent[1].wide = true;
                
                
                temprowEvent[0].setHeight(15);
                temprowEvent[1].setHeight(15);
                temprowEvent[1].setText("Друзья офлайн");
                
                MainCanvas.firstTabList.setHeaderText("Друзья офлайн");
                MainCanvas.firstTabList.titleMode = true;
                MainCanvas.firstTabList.setShowHeader(true);
                MainCanvas.firstTabList.setWidth(MainCanvas.screenWidth);
                MainCanvas.firstTabList.setEnabled(true);
                MainCanvas.firstTabList.setIconItems(temprowEvent);
                MainCanvas.firstTabList.setFirstSpecialRow(-10);
                MainCanvas.firstTabList.setSecondSpecialRow(-10);
                // friendCount grows by the rows shown; the dirty and flush counters restart at 0.
                MainCanvas.friendCount += size;
                MainCanvas.dirtyCount=0;
                MainCanvas.flushCount=0;
                
                FormItem[] row;
                if (MessageUtils.scrollPosition == 2) {
                    row = new FormItem[realSize];
                } else {
                    row = new FormItem[size];
                }
               String searchRequest="Друзья онлайн";
               
                SyncWorker.sortedRecordsA.markIteration();
                int listLen = SyncWorker.sortedRecordsA.size();
                // onlineFriends receives all records, not only the shown ones, so paging can fetch
                // beyond the first rows; the iteration is then marked again so the row loop reads
                // from the first record.
                onlineFriends.removeAllElements();
                for (int i = 0; i < listLen; ++i) {
                    String person = (String)SyncWorker.sortedRecordsA.next();                    
                    onlineFriends.addElement(person);
                } 
                SyncWorker.sortedRecordsA.markIteration();
               
               for (int i = 0; i < row.length; i++) {
                    
                    // Touch-mode rows past the cap: type 19 placeholders with anchor 7 and source
                    // 0.
                    if (i >= size) {
                        // пустая строка-заполнитель
                        row[i] = new FormItem();
                        row[i].setItemType(19);
                        row[i].setAnchorX(7);
                        row[i].setSource(0);
                        row[i].setHeight(10);
    
                    } else {
                        String person = (String)SyncWorker.sortedRecordsA.next();
                       MessageUtils.splitFieldsUpTo15(person,MainCanvas.fieldBuffer);

                       row[i] = new FormItem();
                       row[i].boldFlag = true;
                       row[i].secondaryShown = true;
                       row[i].compact = true;
                       row[i].selectable = true;
                       row[i].setItemType(7);
                       row[i].kind = 11;
                       // Friend records: field 2 is the id, 3 the name, 4 the gender letter (also
                       // the avatar's first argument), 5 the age, 6 the caption.
                       row[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
                       
                       
                       MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], row[i]);
                       row[i].setFlat(true);
                       row[i].removeBorder(false);
                       row[i].setWidth(MainCanvas.firstTabList.getInnerWidth());
                       Image imageColor = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[4],MainCanvas.fieldBuffer[2]);                       
                       row[i].setImage(imageColor);
                       row[i].setHasImage(true);
                       
                       row[i].setText(MainCanvas.fieldBuffer[3]);
                       MessageUtils.formatAgeNoSuffix(MainCanvas.fieldBuffer, 5);
                       if(MainCanvas.fieldBuffer[4].equals("m"))
                               row[i].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[5]).append(")").toString();
                       else if(MainCanvas.fieldBuffer[4].equals("f"))
                               row[i].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[5]).append(")").toString();
                       else row[i].secondText2 = MainCanvas.fieldBuffer[5];
                           
                           
                       row[i].setCaption(MainCanvas.fieldBuffer[6]);
                       
                    }
                }
                MainCanvas.firstTabList.setAnimating(false);
                
                int[] formNew = new int[row.length];
                for(int index = 0; index < formNew.length; index++)
                    formNew[index] = index;
    
                // Rows map to record indices one to one.
                MainCanvas.firstTabList.setItemsWithOrder(row,row.length,formNew);
                MainCanvas.firstTabList.setHeaderText(searchRequest);
    
                MainCanvas.firstTabList.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.firstTabList.computeRowHeight());
                MainCanvas.firstTabList.setBounds(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight() - MainCanvas.firstTabList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
    
                MainCanvas.dialogManager.setState(11, true, "");
                MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
                MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.bottomBar.getBarHeight());
                
                // MessageUtils.shortList is set for fewer than 8 rows and never cleared here.
                if(size <8){
                    MessageUtils.shortList = true;
                }
                // Key mode starts scrolled toward the middle by actionResult: 2 steps down rows/2
                // - 1 times, 1 steps rows/2 times; 6 rows give 2 or 3 steps.
                if(MessageUtils.scrollPosition!=2) {
                    if (MainCanvas.actionResult == 2) {
                        if(size <8){
                            MessageUtils.shortList = true;
                        }
                        int move = (row.length/2);
                        if(move > 0) move--;
                        for(int mi = 0; mi< move; mi++)
                            MainCanvas.firstTabList.scrollDown();
                    } else if (MainCanvas.actionResult == 1) {
                        int move = (row.length/2);
                        for(int mi = 0; mi< move; mi++)
                            MainCanvas.firstTabList.scrollDown();
                    }
                }
                // The dialog panel takes the list's status text as its target name.
                MainCanvas.dialogManager.targetName = MainCanvas.firstTabList.getStatusText();
                
                MainCanvas.offlineLocked = false;
                MainCanvas.refresh();
                return;
            } 
            // Empty: a disabled list holding one blank type 2 row, sized without the dialog panel,
            // with nothing selected after scrollUp.
            if (true == locked) {
                (MainCanvas.firstTabList = new ItemListView()).setLastSelection(11);
                MainCanvas.firstTabList.setEnabled(true);
    
                final FormItem[] temprowEvent = new FormItem[2];
                
                for (int i = 0; i < temprowEvent.length; i++) {
                    temprowEvent[i] = new FormItem();
                }
                
                temprowEvent[0].setHasImage(false);
                temprowEvent[0].setFlat(true);
                temprowEvent[0].resetBackColor(2978633);
                
                temprowEvent[0].setText(" ");
                temprowEvent[0].wide = true;
                
                
                temprowEvent[1].setHasImage(false);
                temprowEvent[1].setFlat(true);
                temprowEvent[1].resetBackColor(2978633);
                
                temprowEvent[1].setText("Друзья офлайн");
                temprowEvent[1].wide = true;
                
                
                temprowEvent[0].setHeight(15);
                temprowEvent[1].setHeight(15);
                temprowEvent[1].setText("Друзья офлайн");
                
                MainCanvas.firstTabList.setHeaderText("Друзья офлайн");
                MainCanvas.firstTabList.titleMode = true;
                MainCanvas.firstTabList.setShowHeader(true);
                MainCanvas.firstTabList.setWidth(MainCanvas.screenWidth);
                
                
                MainCanvas.firstTabList.setEnabled(false);
                MainCanvas.firstTabList.setIconItems(temprowEvent);
                MainCanvas.firstTabList.setFirstSpecialRow(-10);
                MainCanvas.firstTabList.setSecondSpecialRow(-10);
                final FormItem [] row = new FormItem[1];
                String searchRequest="Друзья онлайн";
                
                for (int i = 0; i < row.length; i++) {
                        row[i] = new FormItem();
                        row[i].kind = 11;
                        row[i].setFlat(true);
                        row[i].setItemType(2);
                        row[i].removeBorder(false);
                        row[i].setWidth(MainCanvas.firstTabList.getInnerWidth());
                        
                        row[i].setCaption("  ");
                        row[i].setImage(MainCanvas.defaultUserImage);
                        row[i].setHasImage(true);
       
                        row[i].setText(" ");
                        row[i].setSecondText(" ");
                        row[i].setDetailText(" ");
                        row[i].updateHeight();
                }

                MainCanvas.firstTabList.setAnimating(false);
                MainCanvas.firstTabList.setItems(row);
                MainCanvas.firstTabList.setHeaderText(searchRequest);
                MainCanvas.firstTabList.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.firstTabList.computeRowHeight());
                // Without the panel the list takes the panel's height as well.
                MainCanvas.firstTabList.setBounds(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.firstTabList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
                MainCanvas.firstTabList.scrollUp();
    
                if (-1 == MainCanvas.firstTabList.getSelectedIndex()) {
                    MainCanvas.needsRedraw = false;
                }
                MainCanvas.firstTabList.setLastSelection(11);
                MainCanvas.dialogManager.targetName = "";
                MainCanvas.dialogManager.setState(11, true, "");
                MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
                MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.bottomBar.getBarHeight());
                    
                MainCanvas.offlineLocked = true;                
                return;
            }
        }

        /**
         * Inserts the onlineFriends record before the top row's (firstIndex-1) with
         * insertItem(row, -1); false when the top row already shows record 0. The row is built as
         * in buildFriendRow but without the badge call.
         */
        public static boolean fillPrevOnlineRow(){
            int chCount = MainCanvas.firstTabList.getFirstIndex();
            chCount--;
            
            if(chCount < 0) return false;
            
            String person = (String)onlineFriends.elementAt(chCount);
            MessageUtils.splitFieldsUpTo15(person, MainCanvas.fieldBuffer);
            
            FormItem[] row = new FormItem[1];
            
            row[0] = new FormItem();
            row[0].boldFlag = true;
            row[0].secondaryShown = true;
            row[0].compact = true;
            row[0].selectable = true;
            row[0].setItemType(7);
            row[0].kind = 11;
            
            row[0].setExtraTwo(MainCanvas.fieldBuffer[2]);
            MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], row[0]);
            
            
            row[0].setFlat(true);
            row[0].removeBorder(false);
            
            row[0].setWidth(MainCanvas.firstTabList.getInnerWidth());
            
            Image imageColor = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[4], MainCanvas.fieldBuffer[2]);
            row[0].setImage(imageColor);
            row[0].setHasImage(true);
            
            row[0].setText(MainCanvas.fieldBuffer[3]);
                        
            MessageUtils.formatAgeNoSuffix(MainCanvas.fieldBuffer, 5);
            if(MainCanvas.fieldBuffer[4].equals("m"))
            	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[5]).append(")").toString();
            else if(MainCanvas.fieldBuffer[4].equals("f"))
            	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[5]).append(")").toString();
            else row[0].secondText2 = MainCanvas.fieldBuffer[5];
            row[0].setCaption(MainCanvas.fieldBuffer[6]);
            
            MainCanvas.firstTabList.insertItem(row[0], -1);
            
            return true;
        }
        
        /**
         * Same as fillPrevOnlineRow for secondTabList and pendingItems, with the badge switched
         * off.
         */
        public static boolean fillPrevOfflineRow(){
            MessageUtils.logString("fillNextFriendOfflineUpRow");
            int chCount = MainCanvas.secondTabList.getFirstIndex();
            chCount--;
            
            
            if(chCount < 0) return false;
            String person = (String)pendingItems.elementAt(chCount);
            MessageUtils.splitFieldsUpTo15(person, MainCanvas.fieldBuffer);
            
            FormItem[] row = new FormItem[1];
            
            row[0] = new FormItem();
            row[0].boldFlag = true;
            row[0].secondaryShown = true;
            row[0].compact = true;
            row[0].selectable = true;
            row[0].showBadge(false);
            row[0].setItemType(7);
            row[0].kind = 11;
            
            row[0].setExtraTwo(MainCanvas.fieldBuffer[2]);
            MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], row[0]);
            
            
            row[0].setFlat(true);
            row[0].removeBorder(false);
            
            row[0].setWidth(MainCanvas.secondTabList.getInnerWidth());
            
            Image imageColor = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[4], MainCanvas.fieldBuffer[2]);
            row[0].setImage(imageColor);
            row[0].setHasImage(true);
            
            row[0].setText(MainCanvas.fieldBuffer[3]);
                        
            MessageUtils.formatAgeNoSuffix(MainCanvas.fieldBuffer, 5);
            if(MainCanvas.fieldBuffer[4].equals("m"))
            	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[5]).append(")").toString();
            else if(MainCanvas.fieldBuffer[4].equals("f"))
            	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[5]).append(")").toString();
            else row[0].secondText2 = MainCanvas.fieldBuffer[5];
            row[0].setCaption(MainCanvas.fieldBuffer[6]);
            
            MainCanvas.secondTabList.insertItem(row[0], -1);
            
            return true;
        }
        
        /**
         * Удаление друга из списка онлайн 
         * @param buffCount - позиция друга в списке онлайна
         */
        public static void removeOnlineFriend(int buffCount, boolean move) {
            // Removes record buffCount from onlineFriends; an index at or past the end does
            // nothing. Touch lists keep only the vector change. In key mode, unless move is set,
            // one row is rebuilt: while the bottom row's record index is still inside the shorter
            // vector, that record is passed to setItemAt for the last position; otherwise the list
            // rotates down and row 0 is refilled from its record.
            if(buffCount >=  onlineFriends.size())
                return; // Если не удалось удалить то и нечего и обновлять
            
            onlineFriends.removeElementAt(buffCount);
            
            if(MessageUtils.scrollPosition == 2) return;
            
            MessageUtils.logInt(onlineFriends.size());
            
            int onlineFriendsSize = onlineFriends.size();
            
            if(!move) {
                // topRow is the bottom row's record index; after the removal that index names the
                // record that followed, e.g. rows showing records 3 to 8 with record 5 removed:
                // index 8 now holds the former record 9.
                int topRow = MainCanvas.firstTabList.getLastIndex();
                MessageUtils.logInt(topRow);        
                if(topRow < onlineFriendsSize) {
                    final FormItem cgf = buildFriendRow(onlineFriends, topRow);
                    if (null != cgf) {
                        int size = MainCanvas.firstTabList.size();
                        MainCanvas.firstTabList.setItemAt(cgf, size-1, size);
                        MessageUtils.logString("setRow");
                    }
                } else {
                    // сдвиг на 1 позицию вниз и заливка первым снизу
                    MainCanvas.firstTabList.rotateDown();
                    MessageUtils.logString("shiftItemsDown");
                    int n=MainCanvas.firstTabList.getFirstIndex();
                    MessageUtils.logInt(n);
                    if(n >= 0 && n < onlineFriendsSize) {
                            final FormItem cgf = buildFriendRow(onlineFriends, n);
                            if (null != cgf) {
                                int size = MainCanvas.firstTabList.size();
                                MainCanvas.firstTabList.setItemAt(cgf, 0, size);
                                MessageUtils.logString("setRow");
                            }
                    }
                }
            }
            
            MessageUtils.logString("Finish dellFriendsOfflineBufferRow");
        }
        
        /**
         * Offline counterpart of removeOnlineFriend on pendingItems and secondTabList; nogui keeps
         * the change to the vector only.
         */
        public static void removeOfflineFriend(
                int buffCount, 
                boolean nogui) { // если nogui = true то не обновляем гуй
            MessageUtils.logString("Start dellFriendsOfflineBufferRow");
            MessageUtils.logInt(buffCount);
            int offlineFriendsSize = pendingItems.size();

            MessageUtils.logInt(pendingItems.size());
            if(buffCount >=  offlineFriendsSize)
                return; // Если не удалось удалить то и нечего и обновлять
            pendingItems.removeElementAt(buffCount);
            if(MessageUtils.scrollPosition == 2) return;
            
            MessageUtils.logInt(pendingItems.size());
            offlineFriendsSize = pendingItems.size(); 
            
            if(!nogui) {
                int topRow = MainCanvas.secondTabList.getLastIndex();
                MessageUtils.logInt(topRow);        
                if(topRow < offlineFriendsSize) {
                    final FormItem cgf = buildFriendRow(pendingItems, topRow);
                    if (null != cgf) {
                        int size = MainCanvas.secondTabList.size();
                        MainCanvas.secondTabList.setItemAt(cgf, size-1, size);
                        MessageUtils.logString("setRow");
                    }
                } else {
                    // сдвиг на 1 позицию вниз и заливка первым снизу
                    MainCanvas.secondTabList.rotateDown();
                    MessageUtils.logString("shiftItemsDown");
                    int n=MainCanvas.secondTabList.getFirstIndex();
                    MessageUtils.logInt(n);
                    if(n >= 0 && n < offlineFriendsSize) {
                            final FormItem cgf = buildFriendRow(pendingItems, n);
                            if (null != cgf) {
                                int size = MainCanvas.secondTabList.size();
                                MainCanvas.secondTabList.setItemAt(cgf, 0, size);
                                MessageUtils.logString("setRow");
                            }
                    }
                }
            }
            
            MessageUtils.logString("Finish dellFriendsOfflineBufferRow");
        }
        
        
        /**
         * Returns null for an index at or past the end. The width comes from firstTabList when
         * friends is the onlineFriends object itself and from secondTabList for any other vector,
         * so that list must already exist.
         */
        public static FormItem buildFriendRow(Vector friends, int i) {
            if(friends.size() <= i)
                return null;
            String person = (String) friends.elementAt(i);
           
            MessageUtils.splitFieldsUpTo15(person, MainCanvas.fieldBuffer);
            
            MessageUtils.logString("formFriendRow");
            MessageUtils.logString(person);
           FormItem[] row = new FormItem[1];
           row[0] = new FormItem();
           row[0].boldFlag = true;
           row[0].secondaryShown = true;
           row[0].compact = true;
           row[0].selectable = true;
           row[0].showBadge(false);
           row[0].setItemType(7);
           row[0].kind = 11;
           row[0].setExtraTwo(MainCanvas.fieldBuffer[2]);
           MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], row[0]);
           row[0].setFlat(true);
           row[0].removeBorder(false);
           row[0].setWidth((friends == onlineFriends ? MainCanvas.firstTabList : MainCanvas.secondTabList).getInnerWidth());
           Image imageColor = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[4], MainCanvas.fieldBuffer[2]);                       
           row[0].setImage(imageColor);
           row[0].setHasImage(true);
           row[0].setText(MainCanvas.fieldBuffer[3]);
           MessageUtils.formatAgeNoSuffix(MainCanvas.fieldBuffer, 5);
           if(MainCanvas.fieldBuffer[4].equals("m"))
           	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[5]).append(")").toString();
           else if(MainCanvas.fieldBuffer[4].equals("f"))
           	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[5]).append(")").toString();
           else row[0].secondText2 = MainCanvas.fieldBuffer[5];
           row[0].setCaption(MainCanvas.fieldBuffer[6]);
           
           return row[0]; 
        }

        // добавление записей по одному в конец списка в прямом порядке
        public static boolean fillNextOfflineBottomRow(int buffCount) {
            // Appends up to buffCount pendingItems records below the bottom row, in index order
            // from its index plus one, then moves the selection back by added-1 rows, clamped at
            // 0. Returns false only when the bottom row shows the last record; errors inside are
            // logged and return true.
            MessageUtils.logString("fillNextFriendOfflineBottomRow");
            
            int chCount = MainCanvas.secondTabList.getLastIndex();
            int totalSize = pendingItems.size();
            MessageUtils.logInt(chCount);
            MessageUtils.logInt(totalSize);
            MessageUtils.logString("< fillNextFriendOfflineBottomRow");
            // если нечего делать
            if(++chCount >= totalSize) return false;
            MessageUtils.logString("<1> fillNextFriendOfflineBottomRow");
            // заливаем строки
            int cntEventShowMod = 0;
            boolean fill = true;
            try {
            do {            	
                MessageUtils.logString("<2> fillNextFriendOfflineBottomRow");
                String person = (String)pendingItems.elementAt(chCount);
                MessageUtils.splitFieldsUpTo15(person, MainCanvas.fieldBuffer);
                MessageUtils.logString("<3> fillNextFriendOfflineBottomRow");
                FormItem[] row = new FormItem[1];
                row[0] = new FormItem();
                
                row[0].boldFlag = true;
                row[0].secondaryShown = true;
                row[0].compact = true;
                row[0].selectable = true;
                row[0].showBadge(false);
                row[0].setItemType(7);
                row[0].kind = 11;
                row[0].setExtraTwo(MainCanvas.fieldBuffer[2]);
                MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], row[0]);
                row[0].setFlat(true);
                row[0].removeBorder(false);
                row[0].setWidth(MainCanvas.secondTabList.getInnerWidth());
                MessageUtils.logString("<4> fillNextFriendOfflineBottomRow");
                Image imageColor = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[4], MainCanvas.fieldBuffer[2]);                       
                MessageUtils.logString("<5> fillNextFriendOfflineBottomRow");
                row[0].setImage(imageColor);
                row[0].setHasImage(true);
                row[0].setText(MainCanvas.fieldBuffer[3]);
                MessageUtils.formatAgeNoSuffix(MainCanvas.fieldBuffer, 5);
                if(MainCanvas.fieldBuffer[4].equals("m"))
                	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[5]).append(")").toString();
                else if(MainCanvas.fieldBuffer[4].equals("f"))
                	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[5]).append(")").toString();
                else row[0].secondText2 = MainCanvas.fieldBuffer[5];
               	row[0].setCaption(MainCanvas.fieldBuffer[6]);
               	MainCanvas.secondTabList.shiftItemsUp(row[0], 1);
               	
               	MessageUtils.logString("<< fillNextFriendOfflineBottomRow");
               	MessageUtils.logString(person);
               	chCount++;
               	cntEventShowMod++;
               	if(cntEventShowMod >= buffCount) fill = false;
               	if(chCount >= pendingItems.size()) fill = false; 
            } while(fill);
                       
               	int c = MainCanvas.secondTabList.getSelectedIndex();
               	int t = MainCanvas.secondTabList.getFirstVisible();
               	cntEventShowMod--;
               	c = c - cntEventShowMod;
               	t = t - cntEventShowMod;
               	if(c < 0) c = 0;
               	if(t < 0) t = 0;
               	
               	MainCanvas.secondTabList.select(c, t);
            } catch (Exception e) {
            	MessageUtils.logString(e.toString());
            }
            return true;
        }
        
    
        /**
         * Same walk over onlineFriends into firstTabList, but without a try block, so an error
         * reaches the caller.
         */
        public static boolean fillNextOnlineBottomRow(int buffCount){
            MessageUtils.logString("fillNextFriendOnlineBottomRow");
            int chCount = MainCanvas.firstTabList.getLastIndex();
            // полный размер без разбивки на страницы
            int totalSize = onlineFriends.size();
            
            // если нечего делать
            if(++chCount >= totalSize) return false;
            
            boolean fill = true;
            int cntEventShowMod = 0;
            
            // заливаем строки
            do {
                String person = (String)onlineFriends.elementAt(chCount);
                MessageUtils.splitFieldsUpTo15(person, MainCanvas.fieldBuffer);
                
               FormItem[] row = new FormItem[1];
               row[0] = new FormItem();
               row[0].boldFlag = true;
               row[0].secondaryShown = true;
               row[0].compact = true;
               row[0].selectable = true;
               row[0].setItemType(7);
               row[0].kind = 11;
               row[0].setExtraTwo(MainCanvas.fieldBuffer[2]);
               MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], row[0]);
               row[0].setFlat(true);
               row[0].removeBorder(false);
               row[0].setWidth(MainCanvas.firstTabList.getInnerWidth());
               Image imageColor = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[4], MainCanvas.fieldBuffer[2]);                       
               row[0].setImage(imageColor);
               row[0].setHasImage(true);
               row[0].setText(MainCanvas.fieldBuffer[3]);
               MessageUtils.formatAgeNoSuffix(MainCanvas.fieldBuffer, 5);
               if(MainCanvas.fieldBuffer[4].equals("m"))
               	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[5]).append(")").toString();
               else if(MainCanvas.fieldBuffer[4].equals("f"))
               	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[5]).append(")").toString();
               else row[0].secondText2 = MainCanvas.fieldBuffer[5];
               row[0].setCaption(MainCanvas.fieldBuffer[6]);
                
               MainCanvas.firstTabList.shiftItemsUp(row[0], 1);
               
               chCount++;
               cntEventShowMod++;
               if(cntEventShowMod >= buffCount) fill = false;
               if(chCount >= onlineFriends.size()) fill = false; 
               
            } while(fill);
            
            int c = MainCanvas.firstTabList.getSelectedIndex();
        	int t = MainCanvas.firstTabList.getFirstVisible();
        	cntEventShowMod--;
        	c = c - cntEventShowMod;
        	t = t - cntEventShowMod;
        	if(c < 0) c = 0;
        	if(t < 0) t = 0;
        	
        	MainCanvas.firstTabList.select(c, t);
            return true;
        }

    // static members

	public static void openOfflineFriends() {
		// Offline counterpart of refreshFriendList: sorts group B, copies sortedRecordsB into
		// pendingItems, caps rows at itemLimit and builds MainCanvas.secondTabList with source 1
		// placeholders. It sets MessageUtils.lastPage rather than shortList for fewer than 8 rows,
		// sizes the list against screenHeight rather than contentHeight, and uses userIcon in the
		// empty row.
		int visibleCount;
		if (MainCanvas.firstRun) {
			MainCanvas.firstRun = false;
			MainCanvas.dirty = true;
			MainCanvas.friendCount = 0;
			MainCanvas.routeStage = 2;
			MainCanvas.loadStep = 1;
			MainCanvas.selectedIndex = -1;
			MainCanvas.leftTabLabel = "Друзья онлайн";
			MainCanvas.middleTabLabel = "Офлайн";
			MainCanvas.rightTabLabel = "Поиск";
			createLabel(Messages.loadingShortMsg, 0, (Image) null, false);
		}
		// the offline tab is built from a fresh sorted copy of group B every time
		SyncWorker.sortQueuedGroups(true);

		// total number of offline friends, before the visible limit is applied
		int totalCount = visibleCount = SyncWorker.sortedKeysB.size();
		if (visibleCount > itemLimit) {
			visibleCount = itemLimit;
		}

		MessageUtils.logString("DeviceDB_friendOfflineID_size");
		MessageUtils.logInt(visibleCount);
		boolean showEmpty = (visibleCount <= 0);
		// showEmpty false builds the real list; the else-if branch handles the empty case.
		if (0 == (showEmpty ? 1 : 0)) {
			MessageUtils.logString("create friendsOfflineWindow");
			MessageUtils.logString("----OK----");
			MainCanvas.secondTabList = new ItemListView();
			if (MessageUtils.scrollPosition == 2) {
				MainCanvas.secondTabList.touchEnabled = true;
				MainCanvas.secondTabList.setTouchMode(true);
				MainCanvas.secondTabList.setCompact(true);
				MainCanvas.secondTabList.setScrollY(initialScroll);
			}

			MainCanvas.secondTabList.setLastSelection(11);
			MainCanvas.secondTabList.setEnabled(true);
			FormItem[] nestedDividers = new FormItem[2];
			for (int i = 0; i < nestedDividers.length; i++) {
				nestedDividers[i] = new FormItem();
			}

			nestedDividers[0].setHasImage(false);
			nestedDividers[0].setFlat(true);
			nestedDividers[0].resetBackColor(2978633);
			nestedDividers[0].setText(" ");
			nestedDividers[0].wide = true;
			nestedDividers[1].setHasImage(false);
			nestedDividers[1].setFlat(true);
			nestedDividers[1].resetBackColor(2978633);
			nestedDividers[1].setText("Друзья офлайн");
			nestedDividers[1].wide = true;
			nestedDividers[0].setHeight(15);
			nestedDividers[1].setHeight(15);
			nestedDividers[1].setText("Друзья офлайн");
			MainCanvas.secondTabList.setHeaderText("Друзья офлайн");
			MainCanvas.secondTabList.titleMode = true;
			MainCanvas.secondTabList.setShowHeader(true);
			MainCanvas.secondTabList.setWidth(MainCanvas.screenWidth);
			MainCanvas.secondTabList.setEnabled(true);
			MainCanvas.secondTabList.setIconItems(nestedDividers);
			MainCanvas.secondTabList.setFirstSpecialRow(-10);
			MainCanvas.secondTabList.setSecondSpecialRow(-10);
			MainCanvas.friendCount += visibleCount;
			MainCanvas.dirtyCount = 0;
			MainCanvas.flushCount = 0;
			FormItem[] fillArray = null;
			if (MessageUtils.scrollPosition == 2) {
				fillArray = new FormItem[totalCount];
			} else {
				fillArray = new FormItem[visibleCount];
			}

			String headerTitle = "Друзья онлайн";
			SyncWorker.sortedRecordsB.markIteration();
			int recordCount = SyncWorker.sortedRecordsB.size();
			pendingItems.removeAllElements();
			for (int i = 0; i < recordCount; i++) {
				String entry = (String) SyncWorker.sortedRecordsB.next();
				pendingItems.addElement(entry);
			}

			SyncWorker.sortedRecordsB.markIteration();
			MessageUtils.logString("for Fill from Scroll");
			MessageUtils.logInt(totalCount);
			MessageUtils.logInt(fillArray.length);
			MessageUtils.logInt(visibleCount);

			for (int i = 0; i < fillArray.length; i++) {
				if (i >= visibleCount) {
					// placeholder row past the visible limit
					fillArray[i] = new FormItem();
					fillArray[i].setItemType(19);
					fillArray[i].setAnchorX(7);
					fillArray[i].setSource(1);
					fillArray[i].setHeight(10);
					continue;
				}

				String record = (String) SyncWorker.sortedRecordsB.next();
				MessageUtils.logString(new StringBuffer("friends offline window row index ").append(String.valueOf(i)).toString());
				MessageUtils.logString(record);
				MessageUtils.splitFieldsUpTo15(record, MainCanvas.fieldBuffer);
				fillArray[i] = new FormItem();
				fillArray[i].boldFlag = true;
				fillArray[i].secondaryShown = true;
				fillArray[i].compact = true;
				fillArray[i].selectable = true;
				fillArray[i].showBadge(false);
				fillArray[i].setItemType(7);
				fillArray[i].kind = 11;
				fillArray[i].setExtraTwo(MainCanvas.fieldBuffer[2]);
				MessageUtils.applyVisibility(MainCanvas.fieldBuffer[2], fillArray[i]);
				fillArray[i].setFlat(true);
				fillArray[i].removeBorder(false);
				fillArray[i].setWidth(MainCanvas.secondTabList.getInnerWidth());
				Image avatar = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[4], MainCanvas.fieldBuffer[2]);
				fillArray[i].setImage(avatar);
				fillArray[i].setHasImage(true);
				fillArray[i].setText(MainCanvas.fieldBuffer[3]);
				MessageUtils.formatAgeNoSuffix(MainCanvas.fieldBuffer, 5);
				if (MainCanvas.fieldBuffer[4].equals("m")) {
					fillArray[i].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[5]).append(")").toString();
				} else if (MainCanvas.fieldBuffer[4].equals("f")) {
					fillArray[i].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[5]).append(")").toString();
				} else {
					fillArray[i].secondText2 = MainCanvas.fieldBuffer[5];
				}

				fillArray[i].setCaption(MainCanvas.fieldBuffer[6]);
			}

			MainCanvas.secondTabList.setAnimating(false);
			int[] indices = new int[fillArray.length];
			for (int i = 0; i < indices.length; i++) {
				indices[i] = i;
			}

			MainCanvas.secondTabList.setItemsWithOrder(fillArray, fillArray.length, indices);
			MainCanvas.secondTabList.setHeaderText(headerTitle);
			MainCanvas.secondTabList.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.secondTabList.computeRowHeight());
			MainCanvas.secondTabList.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight()
					- MainCanvas.headerBar.getBarHeight() - MainCanvas.secondTabList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
			MainCanvas.dialogManager.setState(11, true, "");
			MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
			MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight()
					- MainCanvas.bottomBar.getBarHeight());
			// lastPage is set for fewer than 8 rows and never cleared here.
			if (visibleCount < 8) {
				MessageUtils.lastPage = true;
			}

			if (MessageUtils.scrollPosition != 2) {
				if (MainCanvas.actionResult == 2) {
					if (visibleCount < 8) {
						MessageUtils.lastPage = true;
					}

					int k = fillArray.length / 2;
					if (k > 0) {
						k--;
					}

					for (int i = 0; i < k; i++) {
						MainCanvas.secondTabList.scrollDown();
					}
				} else if (MainCanvas.actionResult == 1) {
					int k = fillArray.length / 2;
					for (int i = 0; i < k; i++) {
						MainCanvas.secondTabList.scrollDown();
					}
				}
			}

			MainCanvas.offlineLocked = false;
			MainCanvas.refresh();
		} else if (0 != (showEmpty ? 1 : 0)) {
			MainCanvas.secondTabList = new ItemListView();
			MainCanvas.secondTabList.setEnabled(true);
			FormItem[] dividerItems = new FormItem[2];
			for (int i = 0; i < dividerItems.length; i++) {
				dividerItems[i] = new FormItem();
			}

			dividerItems[0].setHasImage(false);
			dividerItems[0].setFlat(true);
			dividerItems[0].resetBackColor(2978633);
			dividerItems[0].setText(" ");
			dividerItems[0].wide = true;
			dividerItems[1].setHasImage(false);
			dividerItems[1].setFlat(true);
			dividerItems[1].resetBackColor(2978633);
			dividerItems[1].setText("Друзья офлайн");
			dividerItems[1].wide = true;
			dividerItems[0].setHeight(15);
			dividerItems[1].setHeight(15);
			dividerItems[1].setText("Друзья офлайн");
			MainCanvas.secondTabList.setHeaderText("Друзья офлайн");
			MainCanvas.secondTabList.titleMode = true;
			MainCanvas.secondTabList.setShowHeader(true);
			MainCanvas.secondTabList.setWidth(MainCanvas.screenWidth);
			MainCanvas.secondTabList.setEnabled(false);
			MainCanvas.secondTabList.setIconItems(dividerItems);
			MainCanvas.secondTabList.setFirstSpecialRow(-10);
			MainCanvas.secondTabList.setSecondSpecialRow(-10);
			FormItem[] mainItems = new FormItem[1];
			String headerTitle = "Друзья онлайн";
			for (int i = 0; i < mainItems.length; i++) {
				mainItems[i] = new FormItem();
				mainItems[i].kind = 11;
				mainItems[i].setFlat(true);
				mainItems[i].setItemType(2);
				mainItems[i].removeBorder(false);
				mainItems[i].setWidth(MainCanvas.secondTabList.getInnerWidth());
				mainItems[i].setCaption("  ");
				mainItems[i].setImage(MainCanvas.userIcon);
				mainItems[i].setHasImage(true);
				mainItems[i].setText(" ");
				mainItems[i].setSecondText(" ");
				mainItems[i].setDetailText(" ");
				mainItems[i].updateHeight();
			}

			MainCanvas.secondTabList.setAnimating(false);
			MainCanvas.secondTabList.setItems(mainItems);
			MainCanvas.secondTabList.setHeaderText(headerTitle);
			MainCanvas.secondTabList.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.secondTabList.computeRowHeight());
			MainCanvas.secondTabList.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight()
					- MainCanvas.secondTabList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
			MainCanvas.secondTabList.scrollUp();
			if (-1 == MainCanvas.secondTabList.getSelectedIndex()) {
				MainCanvas.needsRedraw = false;
			}

			MainCanvas.dialogManager.targetName = "";
			MainCanvas.dialogManager.setState(11, true, "");
			MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
			MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight()
					- MainCanvas.bottomBar.getBarHeight());
			MainCanvas.offlineLocked = true;
		}
	}

	/**
	 * Builds the search tab (thirdTabList) for screens 14 and 25 from SyncWorker.loadedKeys; other
	 * screens ignore the call. searchHeader "_" always shows the prompt row; otherwise an empty
	 * result shows one message row chosen by timeout, empty header or prompt. Each result becomes
	 * one row with kind 1, 2 when applyVisibility marks the id, and 24 for the user's own id.
	 * lastPage is set when fewer than 10 rows came back.
	 */
	public static void showSearchResults(String searchHeader) {
		int visibleCount;
		if (MainCanvas.screenId == 14) {
			MainCanvas.noResults = false;
			MainCanvas.thirdTabList = new ItemListView();
			MainCanvas.thirdTabList.setLastSelection(1);
			MainCanvas.thirdTabList.setEnabled(true);
			FormItem[] dividerItems = new FormItem[2];
			for (int i = 0; i < dividerItems.length; i++) {
				dividerItems[i] = new FormItem();
			}

			dividerItems[0].setHasImage(false);
			dividerItems[0].setFlat(true);
			dividerItems[0].resetBackColor(2978633);
			dividerItems[0].setText(" ");
			dividerItems[0].wide = true;
			dividerItems[1].setHasImage(false);
			dividerItems[1].setFlat(true);
			dividerItems[1].resetBackColor(2978633);
			dividerItems[1].setText(" ");
			dividerItems[1].wide = true;
			dividerItems[0].setHeight(15);
			dividerItems[1].setHeight(15);
			MainCanvas.thirdTabList.setHeaderText("_friends search");
			MainCanvas.thirdTabList.titleMode = true;
			MainCanvas.thirdTabList.setShowHeader(true);
			MainCanvas.thirdTabList.setWidth(MainCanvas.screenWidth);
			MainCanvas.thirdTabList.setEnabled(true);
			MainCanvas.thirdTabList.setIconItems(dividerItems);
			MainCanvas.thirdTabList.setFirstSpecialRow(-10);
			MainCanvas.thirdTabList.setSecondSpecialRow(-10);
			boolean flag = true;
			visibleCount = SyncWorker.loadedKeys.size();
			MessageUtils.logString("initialInfo");
			MessageUtils.logInt(visibleCount);
			MessageUtils.logString(searchHeader);
			if (searchHeader.equals("_")) {
				flag = true;
			} else {
				flag = (visibleCount <= 0);
			}

			// The message row keeps searchHeader as given when none of the three cases applies,
			// e.g. a non-empty header with no results.
			if (flag) {
				MainCanvas.noResults = true;
				if (SyncWorker.groupsTimedOut) {
					searchHeader = MessageUtils.networkBusyMessage;
				} else if (searchHeader.length() == 0) {
					// Only a search by phone number (form mode 5) offers the invitation: the other forms
					// always fill the gender, age and place fields this checked.
					if (searchMode == 5) {
						// The invitation offer switches to screen 34 with the popup and soft keys;
						// searchHeader stays empty, so the row built below gets an empty caption.
						MainCanvas.screenId = 34;
						MainCanvas.pageList = MainCanvas.thirdTabList; // the search tab the offer stands on, which screen 34 paints
						String message = "\n\n Пользователь с номером " + codeValue + " не найден. "
								+ "Отправить приглашение по sms? " + "\n\n";
						createLabel(message, 0, (Image) null, false);
						MainCanvas.conversationOpen = false;
						MainCanvas.flagState.visible = true;
						MainCanvas.flagState.applyPresetA();
						MainCanvas.inputHandler.visible = true;
						MainCanvas.inputHandler.applyPresetC();
					} else {
						searchHeader = MessageUtils.noDataMessage;
					}
				} else if (searchHeader.equals("_")) {
					searchHeader = MessageUtils.searchPromptMessage;
				}

				dividerItems = new FormItem[1];
				for (int i = 0; i < dividerItems.length; i++) {
					dividerItems[i] = new FormItem();
					dividerItems[i].centered = true;
					dividerItems[i].selectable = true;
					dividerItems[i].setItemType(6);
					dividerItems[i].kind = 1;
					dividerItems[i].setFlat(true);
					dividerItems[i].removeBorder(false);
					dividerItems[i].setWidth(MainCanvas.thirdTabList.getInnerWidth());
					dividerItems[i].setCaption(searchHeader);
					dividerItems[i].setText(" "); // the strip names a selected row by its text (a placeholder, as the offline tab's)
				}

				MainCanvas.thirdTabList.allowNoSelection = true;
				MainCanvas.thirdTabList.setAnimating(true);
				MainCanvas.thirdTabList.setItemsCount(dividerItems, dividerItems.length);
				MainCanvas.thirdTabList.setHeaderText("Результат поиска:");
				// The message list sits below scrollOffset instead of the header bar.
				MainCanvas.thirdTabList.setTop(0, MainCanvas.scrollOffset + MainCanvas.thirdTabList.computeRowHeight());
				MainCanvas.thirdTabList.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.scrollOffset
						- MainCanvas.thirdTabList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
				MainCanvas.dialogManager.setState(15, true, "");
				MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
				MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight()
						- MainCanvas.bottomBar.getBarHeight());
				// friendCount restarts at 0 when there are no results.
				MainCanvas.friendCount = 0;
				MainCanvas.refresh();
			} else {
				if (MessageUtils.scrollPosition == 2) {
					MainCanvas.thirdTabList.touchEnabled = true;
					MainCanvas.thirdTabList.setTouchMode(true);
					MainCanvas.thirdTabList.setCompact(true);
				}

				MainCanvas.exiting = true;
				String firstTitle = "";
				FormItem[] mainItems = new FormItem[visibleCount];
				for (int i = 0; i < mainItems.length; i++) {
					String entry = (String) SyncWorker.loadedKeys.elementAt(i);
					MessageUtils.splitFieldsUpTo15(entry, MainCanvas.fieldBuffer);
					mainItems[i] = new FormItem();
					mainItems[i].boldFlag = true;
					mainItems[i].secondaryShown = true;
					mainItems[i].compact = true;
					mainItems[i].selectable = true;
					mainItems[i].kind = 1;
					mainItems[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
					boolean online = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1], mainItems[i]);
					if (online) {
						mainItems[i].kind = 2;
					}

					if (MainCanvas.getUserId().equals(MainCanvas.fieldBuffer[1])) {
						mainItems[i].kind = 24;
					}
					if (searchMode == 7) {
						mainItems[i].kind = 45; // a row of the black list: its strip (45) takes the user off it
					}

					mainItems[i].setFlat(true);
					mainItems[i].setItemType(7);
					mainItems[i].removeBorder(false);
					mainItems[i].setWidth(MainCanvas.thirdTabList.getInnerWidth());
					Image avatar = MessageUtils.getAvatarImageFor(MainCanvas.fieldBuffer[3], MainCanvas.fieldBuffer[1]);
					mainItems[i].setImage(avatar);
					mainItems[i].setHasImage(true);
					mainItems[i].setText(MainCanvas.fieldBuffer[2]);
					if (i == 0) {
						firstTitle = MainCanvas.fieldBuffer[2];
					}

					// Field 9 becomes the second text only when non-empty.
					if (MainCanvas.fieldBuffer[9].length() > 0) {
						mainItems[i].setSecondText(MainCanvas.fieldBuffer[9]);
					}

					MessageUtils.formatAgeNoSuffix(MainCanvas.fieldBuffer, 4);
					if (MainCanvas.fieldBuffer[3].equals("m")) {
						mainItems[i].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[4]).append(")").toString();
					} else if (MainCanvas.fieldBuffer[3].equals("f")) {
						mainItems[i].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[4]).append(")").toString();
					} else {
						mainItems[i].secondText2 = MainCanvas.fieldBuffer[4];
					}

					mainItems[i].setCaption(MainCanvas.fieldBuffer[7]);
				}

				MainCanvas.thirdTabList.allowNoSelection = true;
				MainCanvas.thirdTabList.setAnimating(true);
				MainCanvas.thirdTabList.setItemsCount(mainItems, mainItems.length);
				MainCanvas.thirdTabList.setHeaderText("Результат поиска:");
				MainCanvas.thirdTabList.setTop(0, MainCanvas.scrollOffset + MainCanvas.thirdTabList.computeRowHeight());
				MainCanvas.thirdTabList.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.scrollOffset
						- MainCanvas.thirdTabList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
				MainCanvas.dialogManager.targetName = firstTitle;
				MainCanvas.dialogManager.setState(1, true, "");
				MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
				MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight()
						- MainCanvas.bottomBar.getBarHeight());
				boolean needsScroll = true;
				// Touch mode and column counts 2, 4 and 5 move the list down by counter + 19
				// pixels under the header and step down then up (up only with more than one row,
				// or in touch mode), taking cursorRow from lastIndex.
				if (MessageUtils.scrollPosition == 2 || MessageUtils.columnCount == 2 || MessageUtils.columnCount == 4
						|| MessageUtils.columnCount == 5) {
					MainCanvas.cursorRow = MainCanvas.lastIndex;
					MainCanvas.atEnd = false;
					MainCanvas.thirdTabList.setTop(0, MainCanvas.headerBar.getBarHeight() + counter + 14 + 5
							+ MainCanvas.thirdTabList.computeRowHeight());
					MainCanvas.thirdTabList.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight
							- MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight() - counter - 14 - 5
							- MainCanvas.thirdTabList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
					MainCanvas.thirdTabList.scrollDown();
					needsScroll = false;
					if (MainCanvas.thirdTabList.size() > 1) {
						MainCanvas.thirdTabList.scrollUp();
					} else if (MessageUtils.scrollPosition == 2) {
						MainCanvas.thirdTabList.scrollUp();
					}
				} else if (MainCanvas.friendCount > 0) {
					// Other layouts with earlier results shift the list by 19 pixels and step down
					// and up.
					MainCanvas.atEnd = false;
					MainCanvas.thirdTabList.setTop(0, MainCanvas.headerBar.getBarHeight() + 14 + 5
							+ MainCanvas.thirdTabList.computeRowHeight());
					MainCanvas.thirdTabList.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight
							- MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight() - 14 - 5
							- MainCanvas.thirdTabList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
					MainCanvas.thirdTabList.scrollDown();
					MainCanvas.thirdTabList.scrollUp();
				}

				// finished adds a down-up pair unless the first layout branch already stepped.
				if (MainCanvas.finished && needsScroll) {
					MainCanvas.thirdTabList.scrollDown();
					MainCanvas.thirdTabList.scrollUp();
				}

				// friendCount grows by this page's rows.
				MainCanvas.friendCount += visibleCount;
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
			// Screen 25 builds the same list with these differences: avatars come from
			// SyncWorker.imageCache with gender icons as fallback, each row gets badge "1", there
			// is no invitation offer or black-list kind, and the message case uses panel state 1
			// instead of 15.
			MainCanvas.noResults = false;
			MainCanvas.thirdTabList = new ItemListView();
			MainCanvas.thirdTabList.setLastSelection(1);
			MainCanvas.thirdTabList.setEnabled(true);
			FormItem[] dividerItems = new FormItem[2];
			for (int i = 0; i < dividerItems.length; i++) {
				dividerItems[i] = new FormItem();
			}

			dividerItems[0].setHasImage(false);
			dividerItems[0].setFlat(true);
			dividerItems[0].resetBackColor(2978633);
			dividerItems[0].setText(" ");
			dividerItems[0].wide = true;
			dividerItems[1].setHasImage(false);
			dividerItems[1].setFlat(true);
			dividerItems[1].resetBackColor(2978633);
			dividerItems[1].setText(" ");
			dividerItems[1].wide = true;
			dividerItems[0].setHeight(15);
			dividerItems[1].setHeight(15);
			MainCanvas.thirdTabList.setHeaderText("_friends search");
			MainCanvas.thirdTabList.titleMode = true;
			MainCanvas.thirdTabList.setShowHeader(true);
			MainCanvas.thirdTabList.setWidth(MainCanvas.screenWidth);
			MainCanvas.thirdTabList.setEnabled(true);
			MainCanvas.thirdTabList.setIconItems(dividerItems);
			MainCanvas.thirdTabList.setFirstSpecialRow(-10);
			MainCanvas.thirdTabList.setSecondSpecialRow(-10);
			boolean flag = true;
			visibleCount = SyncWorker.loadedKeys.size();
			MessageUtils.logString("initialInfo");
			MessageUtils.logInt(visibleCount);
			MessageUtils.logString(searchHeader);
			if (searchHeader.equals("_")) {
				flag = true;
			} else {
				flag = (visibleCount <= 0);
			}

			if (flag) {
				MainCanvas.noResults = true;
				if (SyncWorker.groupsTimedOut) {
					searchHeader = MessageUtils.networkBusyMessage;
				} else if (searchHeader.length() == 0) {
					searchHeader = MessageUtils.noDataMessage;
				} else if (searchHeader.equals("_")) {
					searchHeader = MessageUtils.searchPromptMessage;
				}

				dividerItems = new FormItem[1];
				for (int i = 0; i < dividerItems.length; i++) {
					dividerItems[i] = new FormItem();
					dividerItems[i].centered = true;
					dividerItems[i].selectable = true;
					dividerItems[i].setItemType(6);
					dividerItems[i].kind = 1;
					dividerItems[i].setFlat(true);
					dividerItems[i].removeBorder(false);
					dividerItems[i].setWidth(MainCanvas.thirdTabList.getInnerWidth());
					dividerItems[i].setCaption(searchHeader);
				}

				MainCanvas.thirdTabList.allowNoSelection = true;
				MainCanvas.thirdTabList.setAnimating(true);
				MainCanvas.thirdTabList.setItemsCount(dividerItems, dividerItems.length);
				MainCanvas.thirdTabList.setHeaderText("Результат поиска:");
				MainCanvas.thirdTabList.setTop(0, MainCanvas.scrollOffset + MainCanvas.thirdTabList.computeRowHeight());
				MainCanvas.thirdTabList.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.scrollOffset
						- MainCanvas.thirdTabList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
				MainCanvas.dialogManager.setState(1, true, "");
				MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
				MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight()
						- MainCanvas.bottomBar.getBarHeight());
				MainCanvas.friendCount = 0;
				MainCanvas.refresh();
			} else {
				if (MessageUtils.scrollPosition == 2) {
					MainCanvas.thirdTabList.touchEnabled = true;
					MainCanvas.thirdTabList.setTouchMode(true);
					MainCanvas.thirdTabList.setCompact(true);
				}

				MainCanvas.exiting = true;
				String firstTitle = "";
				FormItem[] mainItems = new FormItem[visibleCount];
				for (int i = 0; i < mainItems.length; i++) {
					String entry = (String) SyncWorker.loadedKeys.elementAt(i);
					MessageUtils.logString(entry);
					MessageUtils.splitFieldsUpTo15(entry, MainCanvas.fieldBuffer);
					mainItems[i] = new FormItem();
					mainItems[i].boldFlag = true;
					mainItems[i].secondaryShown = true;
					mainItems[i].compact = true;
					mainItems[i].selectable = true;
					mainItems[i].setItemType(7);
					mainItems[i].kind = 1;
					mainItems[i].setExtraTwo(MainCanvas.fieldBuffer[1]);
					boolean online = MessageUtils.applyVisibility(MainCanvas.fieldBuffer[1], mainItems[i]);
					if (online) {
						mainItems[i].kind = 2;
					}

					if (MainCanvas.getUserId().equals(MainCanvas.fieldBuffer[1])) {
						mainItems[i].kind = 24;
					}

					mainItems[i].setBadge("1");
					mainItems[i].setFlat(true);
					mainItems[i].removeBorder(false);
					mainItems[i].setWidth(MainCanvas.thirdTabList.getInnerWidth());
					MessageUtils.formatAgeNoSuffix(MainCanvas.fieldBuffer, 4);
					boolean isMale = true;
					if (MainCanvas.fieldBuffer[3].equals("m")) {
						mainItems[i].secondText2 = new StringBuffer("(м").append(MainCanvas.fieldBuffer[4]).append(")").toString();
					} else if (MainCanvas.fieldBuffer[3].equals("f")) {
						isMale = false;
						mainItems[i].secondText2 = new StringBuffer("(ж").append(MainCanvas.fieldBuffer[4]).append(")").toString();
					} else {
						isMale = false;
						mainItems[i].secondText2 = MainCanvas.fieldBuffer[4];
					}

					// No cached image: "m" gets maleIcon, while "f" and unknown genders both get
					// femaleIcon.
					Image avatar = (Image) SyncWorker.imageCache.get(MainCanvas.fieldBuffer[1]);
					if (avatar != null) {
						mainItems[i].setImage(avatar);
					} else if (isMale) {
						mainItems[i].setImage(MainCanvas.maleIcon);
					} else {
						mainItems[i].setImage(MainCanvas.femaleIcon);
					}

					mainItems[i].setHasImage(true);
					mainItems[i].setText(MainCanvas.fieldBuffer[2]);
					if (i == 0) {
						firstTitle = MainCanvas.fieldBuffer[2];
					}

					if (MainCanvas.fieldBuffer[9].length() > 0) {
						mainItems[i].setSecondText(MainCanvas.fieldBuffer[9]);
					}

					mainItems[i].setCaption(MainCanvas.fieldBuffer[7]);
				}

				MainCanvas.thirdTabList.allowNoSelection = true;
				MainCanvas.thirdTabList.setAnimating(true);
				MainCanvas.thirdTabList.setItemsCount(mainItems, mainItems.length);
				MainCanvas.thirdTabList.setHeaderText("Результат поиска:");
				MainCanvas.thirdTabList.setTop(0, MainCanvas.scrollOffset + MainCanvas.thirdTabList.computeRowHeight());
				MainCanvas.thirdTabList.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.scrollOffset
						- MainCanvas.thirdTabList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
				MainCanvas.dialogManager.targetName = firstTitle;
				MainCanvas.dialogManager.setState(1, true, "");
				MainCanvas.dialogManager.setPanelWidth(MainCanvas.screenWidth2);
				MainCanvas.dialogManager.setPanelOffset(0, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight()
						- MainCanvas.bottomBar.getBarHeight());
				boolean needsScroll = true;
				if (MessageUtils.scrollPosition == 2 || MessageUtils.columnCount == 2 || MessageUtils.columnCount == 4
						|| MessageUtils.columnCount == 5) {
					MainCanvas.cursorRow = MainCanvas.lastIndex;
					MainCanvas.atEnd = false;
					MainCanvas.thirdTabList.setTop(0, MainCanvas.headerBar.getBarHeight() + counter + 14 + 5
							+ MainCanvas.thirdTabList.computeRowHeight());
					MainCanvas.thirdTabList.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight
							- MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight() - counter - 14 - 5
							- MainCanvas.thirdTabList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
					MainCanvas.thirdTabList.scrollDown();
					needsScroll = false;
					if (MainCanvas.thirdTabList.size() > 1) {
						MainCanvas.thirdTabList.scrollUp();
					} else if (MessageUtils.scrollPosition == 2) {
						MainCanvas.thirdTabList.scrollUp();
					}
				} else if (MainCanvas.friendCount > 0) {
					MainCanvas.atEnd = false;
					MainCanvas.thirdTabList.setTop(0, MainCanvas.headerBar.getBarHeight() + 14 + 5
							+ MainCanvas.thirdTabList.computeRowHeight());
					MainCanvas.thirdTabList.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight
							- MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight() - 14 - 5
							- MainCanvas.thirdTabList.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
					MainCanvas.thirdTabList.scrollDown();
					// Here the up step after scrollDown needs more than one row in both modes.
					if (MainCanvas.thirdTabList.size() > 1) {
						MainCanvas.thirdTabList.scrollUp();
					}
				}

				if (MainCanvas.finished && needsScroll) {
					MainCanvas.thirdTabList.scrollDown();
					MainCanvas.thirdTabList.scrollUp();
				}

				MainCanvas.friendCount += visibleCount;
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

	/**
	 * Set once the tiled background has been drawn; ScreenController draws it again only when this is false.
	 */
	public static boolean backgroundDrawn = false;

	// Values of the profile editor's text fields (tags, name, code and the two links), kept until the form is sent.
	private static String tags = "";
	private static int tagCount = 0;
	private static String nameValue = "";
	private static String codeValue = "";
	private static String firstLink = "";
	private static String secondLink = "";

	public static String getTags() {
		return tags;
	}

	public static void setTags(String value) {
		tags = value;
	}

	public static void setTagCount(int count) {
		tagCount = count;
	}

	public static String getNameValue() {
		return nameValue;
	}

	public static void setNameValue(String value) {
		nameValue = value;
	}

	public static String getCodeValue() {
		return codeValue;
	}

	public static void setCodeValue(String value) {
		codeValue = value;
	}

	public static String getFirstLink() {
		return firstLink;
	}

	public static void setFirstLink(String value) {
		firstLink = value;
	}

	public static String getSecondLink() {
		return secondLink;
	}

	public static void setSecondLink(String value) {
		secondLink = value;
	}

	/**
	 * Link fields entered on the search tab (input kinds 1 and 4): the link is kept as the first/second link and the focused
	 * row shows it, as setSearchPhone does for the number.
	 */
	public static void setSearchName(String buffer) {
		// Stores the text as nameValue, the ninth field of the search request line, and echoes it
		// with a trailing space in the active overlay.
		setNameValue(buffer);
		if (MainCanvas.activeOverlay != null) {
			MainCanvas.activeOverlay.setSelectedText(new StringBuffer().append(buffer).append(" ").toString());
		}
	}

	/**
	 * Stores the text as the first link, the eleventh field of the search request line, and echoes
	 * it in the overlay.
	 */
	public static void setSearchFirstLink(String buffer) {
		setFirstLink(buffer);
		if (MainCanvas.activeOverlay != null) {
			MainCanvas.activeOverlay.setSelectedText(new StringBuffer().append(buffer).append(" ").toString());
		}
	}

	/**
	 * Stores the text as the second link, the twelfth and last field of the search request line,
	 * and echoes it in the overlay.
	 */
	public static void setSearchSecondLink(String buffer) {
		setSecondLink(buffer);
		if (MainCanvas.activeOverlay != null) {
			MainCanvas.activeOverlay.setSelectedText(new StringBuffer().append(buffer).append(" ").toString());
		}
	}

	/**
	 * The profile's extra field (32) as the profile card shows it: a missing value, or one the server sends as "null...", is
	 * empty, so the card leaves the row out (the card treats its link fields the same way).
	 */
	public static String formatExtra(String value) {
		// Any value starting with "null" counts as missing, so "null" and "nullx" both give "";
		// other values lose surrounding spaces, "  abc " becoming "abc".
		if (value == null || value.startsWith("null")) {
			return "";
		}
		return value.trim();
	}

	/**
	 * Puts every id of the vector into the table, so that the caller keeps the entries stored under those ids.
	 */
	public static void collectIds(Vector ids, Hashtable keep) {
		// Duplicate ids collapse into one key; a null element makes Hashtable.put throw
		// NullPointerException.
		for (int i = 0; i < ids.size(); i++) {
			keep.put(ids.elementAt(i), "");
		}
	}

	/**
	 * Bold captions for the tab bar (two tabs, or before the session is ready); the tab painter draws the active tab the same way.
	 */
	public static void applyWideTabStyle() {
		// The colour mode stays on the shared MainCanvas.textRenderer until applyDefaultTabStyle
		// sets it back, so all text drawn with that renderer in between is affected.
		MainCanvas.textRenderer.setColorMode(1);
	}

	/**
	 * Plain captions for the tab bar.
	 */
	public static void applyDefaultTabStyle() {
		MainCanvas.textRenderer.setColorMode(0);
	}

	/**
	 * Length limits of the profile editor's text fields (first link, second link, tags, "about"); -1 keeps the input screen's own limit.
	 */
	public static int firstLinkMode = -1;
	public static int secondLinkMode = -1;
	public static int tagMode = -1;
	public static int aboutMode = -1;

	/**
	 * Opens the input screen for one profile field. The kind is kept for the answer (InputScreen.getInputKind): kinds 1 and 4 are the
	 * two links, which the type 3 screen hands to ScreenBuilder.setChatText; the other kinds are free text on the type 11 screen. limit
	 * caps the length (-1 keeps the screen's own); allowEmpty lets an empty text through.
	 */
	public static void showTextInput(String title, String text, int kind, int limit, boolean allowEmpty) {
		// kind decides both where the limit goes and which screen opens: kinds 1 and 4 put it in
		// sizeOverride on screen type 3; other kinds put it in maxSize on type 11 with cancel
		// enabled. The text and transliteration are set after the screen type, and show comes
		// last.
		InputScreen inputScreen = new InputScreen(MainCanvas.appStart);
		InputScreen.setInputKind(kind); // after the constructor, which clears it
		inputScreen.allowEmpty = allowEmpty;
		inputScreen.setTitle(title);
		if (kind == 1 || kind == 4) {
			inputScreen.sizeOverride = limit;
			inputScreen.setScreenType(3);
		} else {
			inputScreen.maxSize = limit;
			inputScreen.enableCancel(true);
			inputScreen.setScreenType(11);
		}
		inputScreen.setText(text);
		inputScreen.disableTranslit(false);
		inputScreen.show();
	}

	/**
	 * Puts "ок" and "отмена" on the soft keys for the question just shown in the dialog label, and switches to the confirm screen (31),
	 * which paints the screen kept in savedTab under the label.
	 */
	public static void activateConfirm() {
		// savedTab must be copied before screenId is overwritten with 31, or the screen painted
		// underneath would be lost.
		MainCanvas.flagState.visible = true;
		MainCanvas.flagState.applyPresetA();
		MainCanvas.inputHandler.visible = true;
		MainCanvas.inputHandler.applyPresetG();
		MainCanvas.savedTab = MainCanvas.screenId;
		MainCanvas.screenId = 31;
	}

	/**
	 * Phone number field of the search form: the number, kept as the form's code value (not the user's own login phone), is what the
	 * search sends (and names in its "not found" prompt), and the focused row shows it.
	 */
	public static void setSearchPhone(String buffer) {
		// codeValue is the tenth field of the search request line.
		setCodeValue(buffer);
		if (MainCanvas.activeOverlay != null) {
			MainCanvas.activeOverlay.setSelectedText(new StringBuffer().append(buffer).append(" ").toString());
		}
	}

	/**
	 * Puts the selection of the live list (chatScreen) back on its first row; the hub calls it before it rebuilds that list from
	 * SyncWorker.recentList.
	 */
	public static void resetSelection() {
		if (MainCanvas.chatScreen != null) {
			MainCanvas.chatScreen.selectFirst(0);
		}
	}

	/**
	 * Rows of the password reminder form (screen 69, MainCanvas.verifyForm): the phone number row, which opens the number input,
	 * and the "Напомнить пароль" button, which checks the number and sends the request (ScreenBuilder.handleVerifyCommand).
	 */
	public static int phoneCommand = 0;
	/**
	 * Both constants index the two-row array in prepareVerification, so they must stay 0 and 1 in
	 * some order.
	 */
	public static int verifyCommand = 1;

	/**
	 * Builds the password reminder form from the login screen's link: the phone row shows MainCanvas.phoneNumber (the number the
	 * login form holds) and the button row sends it.
	 */
	public static void prepareVerification() {
		// A null phone number becomes "" first so the caption never reads "null ". The form has
		// one column and no looping, border or scrollbar, and its title and button share string
		// 490. The button row is the font height plus 20 pixels high and highlighted; the cursor
		// starts on the phone row.
		if (MainCanvas.phoneNumber == null) {
			MainCanvas.phoneNumber = "";
		}
		MainCanvas.verifyForm = new ItemListView();
		if (MessageUtils.scrollPosition == 2) {
			MainCanvas.verifyForm.touchEnabled = true;
			MainCanvas.verifyForm.setTouchMode(true);
			MainCanvas.verifyForm.setCompact(true);
			MainCanvas.verifyForm.setScrollY(touchListValue);
		}
		MainCanvas.verifyForm.formMode = true;
		MainCanvas.verifyForm.setLooping(false, 0);
		MainCanvas.verifyForm.setBordered(false);
		MainCanvas.verifyForm.setHeaderText(StringTable.getText(490));
		MainCanvas.verifyForm.setColumns(1);
		MainCanvas.verifyForm.setScrollbar(false);
		MainCanvas.verifyForm.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.verifyForm.computeRowHeight());
		MainCanvas.verifyForm.setWidth(MainCanvas.screenWidth);
		MainCanvas.verifyForm.setHeight(MainCanvas.screenHeight - MainCanvas.headerBar.getBarHeight() - MainCanvas.verifyForm.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
		FormItem[] items = new FormItem[2];
		items[phoneCommand] = new FormItem();
		items[phoneCommand].setItemType(15);
		items[phoneCommand].setHasImage(false);
		items[phoneCommand].setHeight(1);
		items[phoneCommand].setText(StringTable.getText(154));
		items[phoneCommand].setHint(null);
		items[phoneCommand].setWidth(MainCanvas.verifyForm.getInnerWidth());
		items[phoneCommand].setCaption(new StringBuffer().append(MainCanvas.phoneNumber).append(" ").toString());
		items[phoneCommand].updateHeight();
		items[verifyCommand] = new FormItem();
		items[verifyCommand].setItemType(12);
		items[verifyCommand].setHasImage(false);
		items[verifyCommand].setHeight(TextRenderer.createTextRenderer().getHeight() + 20);
		items[verifyCommand].setText(StringTable.getText(490));
		items[verifyCommand].setHint(null);
		items[verifyCommand].setWidth(MainCanvas.verifyForm.getInnerWidth());
		items[verifyCommand].setCaption(null);
		items[verifyCommand].highlight(true);
		MainCanvas.verifyForm.setItemsCount(items, items.length);
		MainCanvas.verifyForm.setCursorIndex(phoneCommand);
	}

	/**
	 * Builds the user's own photo album (screen 65, MainCanvas.detailPanel) from the "45|" lines the server sent
	 * (ScreenController.itemList): one row per photo, field 1 the photo id and field 2 its caption. The picture is taken from
	 * SyncWorker.extraLines when it has arrived, the waiting icon stands in otherwise (as in ScreenController.fillImages).
	 */
	public static void openOwnGallery() {
		// Rows follow ScreenController.itemList order. The image key is the photo id parsed as an
		// Integer, so a non-numeric id is caught and shows the waiting icon just like a picture
		// that has not arrived. The dialog panel's height is left free below the list, but its
		// state is not changed here.
		MainCanvas.detailPanel = new ItemListView();
		if (MessageUtils.scrollPosition == 2) {
			MainCanvas.detailPanel.touchEnabled = true;
			MainCanvas.detailPanel.setTouchMode(true);
			MainCanvas.detailPanel.setCompact(true);
			MainCanvas.detailPanel.setScrollY(touchListValue);
		}
		MainCanvas.detailPanel.setLastSelection(12);
		MainCanvas.detailPanel.setShowHeader(true);
		MainCanvas.detailPanel.showThumb = true;
		MainCanvas.detailPanel.setLooping(true, 0);
		MainCanvas.detailPanel.setWidth(MainCanvas.screenWidth);
		MainCanvas.detailPanel.setEnabled(true);
		MainCanvas.detailPanel.setHeaderText(MainCanvas.listTitle);
		Vector lines = ScreenController.itemList;
		FormItem[] items = new FormItem[lines.size()];
		for (int n = 0; n < items.length; n++) {
			MessageUtils.splitFieldsUpTo15((String) lines.elementAt(n), MainCanvas.fieldBuffer);
			items[n] = new FormItem();
			items[n].setFlat(true);
			items[n].setItemType(11);
			items[n].setHasImage(true);
			Image image = null;
			try {
				image = (Image) SyncWorker.extraLines.get(new Integer(Integer.parseInt(MainCanvas.fieldBuffer[1])));
			} catch (NumberFormatException e) {
			}
			if (image == null) {
				image = MainCanvas.arrowCircleIcon;
			}
			items[n].setImage(image);
			items[n].key = MainCanvas.fieldBuffer[1];
			items[n].selectable = true;
			items[n].setText(MainCanvas.fieldBuffer[2]);
			items[n].setHint(null);
			items[n].updateHeight();
		}
		MainCanvas.detailPanel.setItems(items);
		MainCanvas.detailPanel.setTop(0, MainCanvas.headerBar.getBarHeight() + MainCanvas.detailPanel.computeRowHeight());
		MainCanvas.detailPanel.setBounds(MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.dialogManager.getPanelHeight() - MainCanvas.headerBar.getBarHeight()
				- MainCanvas.detailPanel.computeRowHeight() - MainCanvas.bottomBar.getBarHeight());
	}

	/**
	 * Arrow steps of the own photo album (screen 65): openOwnGallery puts every photo in detailPanel, so a step is one row.
	 */
	public static void scrollGridUp() {
		// detailPanel must be built first; unlike scrollCardUp there is no null check.
		MainCanvas.detailPanel.scrollUp();
	}

	public static void scrollGridDown() {
		MainCanvas.detailPanel.scrollDown();
	}

	/**
	 * Arrow steps of the conversation page (screen 67, dockPanel), one row at a time; nothing happens before the page is there.
	 */
	public static void scrollCardUp() {
		if (MainCanvas.dockPanel != null) {
			MainCanvas.dockPanel.scrollUp();
		}
	}

	public static void scrollCardDown() {
		if (MainCanvas.dockPanel != null) {
			MainCanvas.dockPanel.scrollDown();
		}
	}

	/**
	 * Moves a paged list by the given number of pixels instead of one row (the list's own step is replaced by it).
	 */
	public static void moveUp(ItemListView list, int pixels) {
		// The step is not restored afterwards, so every later scrollUp or scrollDown on this list
		// moves by the same pixels until another step is set. list must not be null.
		list.setScrollStep(pixels);
		list.scrollUp();
	}

	public static void moveDown(ItemListView list, int pixels) {
		list.setScrollStep(pixels);
		list.scrollDown();
	}

	/**
	 * Adds the image keys of a list's rows to the keep-set of the cache (see ItemListView.collectKeys); a list that is not built
	 * adds nothing.
	 */
	public static void writeListState(ItemListView list, Hashtable keep) {
		if (list != null) {
			list.collectKeys(keep);
		}
	}

	/**
	 * After updateScreen rebuilds the letters lists, the dialog panel is set to state 12 (nothing selected): the rebuilt list is
	 * brought back to that state the way scrollLettersUp does, a few steps up at most.
	 */
	public static void refreshList(ItemListView list) {
		// Six steps at most: al reaches 6 on the sixth step and the loop breaks. A list already
		// without selection is not moved at all.
		int al = 0;
		while (-1 != list.getSelectedIndex()) {
			list.scrollUp();
			if (++al > 5) {
				break;
			}
		}
	}

	/**
	 * The status strip painted with the title bars and soft keys while the console is not hidden (MainCanvas.paintConsole); it is
	 * built on first use with the console's title.
	 */
	public static StripBar current;

	/**
	 * Each call replaces current with a new strip, aligned with 0 and one line of the shared text
	 * renderer high.
	 */
	public static void build(String title) {
		current = new StripBar(title);
		current.setAlignment(0);
		current.setBarHeight(MainCanvas.textRenderer.getHeight());
	}

	/**
	 * Whether the login rows show stored values: with the stored login (autoEnter) the phone and password rows are filled in, so
	 * the focus may skip over them.
	 */
	public static boolean isTextVisible() {
		return MainCanvas.autoEnter;
	}

	/**
	 * The user's own region from the login reply, as an index into CallingCodeTable (after promote put it first): kept as
	 * MainCanvas.regionCode / regionName.
	 */
	public static void setSelectedIndex(int index) {
		// An index outside codes, or a null codes table, leaves the previous region in place;
		// names is read with the same index, so it must be at least as long as codes.
		if (CallingCodeTable.codes != null && index >= 0 && index < CallingCodeTable.codes.length) {
			MainCanvas.regionCode = CallingCodeTable.codes[index];
			MainCanvas.regionName = CallingCodeTable.names[index];
		}
	}

	// People search (screen 25, tab 1): the overlay mode the search was sent with, and the page of results asked for. The results
	// come back as "14|" lines, which SyncWorker keeps in loadedKeys for showSearchResults once "14|||" ends them.
	private static int searchMode = 0;
	private static int searchPage = 0;

	/**
	 * Sends the search form of the given overlay mode (2-5) and asks for its first page.
	 */
	public static void submitRequest(int mode) {
		// mode is kept for showSearchResults, where 5 allows the invitation offer and 7 gives
		// black-list rows, and the page restarts at 0.
		searchMode = mode;
		searchPage = 0;
		requestSearchPage();
	}

	/**
	 * UP past the first result: asks for the page before the current one.
	 */
	public static void sendPendingRequest() {
		// At page 0 nothing is sent; otherwise the page goes back one and SyncWorker.pendingReady
		// is set before the request.
		if (searchPage > 0) {
			searchPage--;
			SyncWorker.pendingReady = true;
			requestSearchPage();
		}
	}

	/**
	 * DOWN past the last result: asks for the next page, unless a page is still loading.
	 */
	public static void sendRequestIfIdle() {
		// MessageReader.searching holds back a second request while one is loading; there is no
		// upper bound on the page here.
		if (!MessageReader.searching) {
			searchPage++;
			requestSearchPage();
		}
	}

	/**
	 * Clears the nick list, marks messages as loading and queues one line of twelve fields: 23,
	 * mode, page, nickname, firstName, lastName, 1 or 0 for autoEnterEnabled, tags, name, code and
	 * the two links, e.g. "23|3|0|nick|0-120|place|1|||||". Values are joined as they are, with no
	 * escaping. A waiting popup and the loader follow.
	 */
	private static void requestSearchPage() {
		SyncWorker.clearNicks();
		MessageReader.messagesLoading = true;
		SyncWorker.queueText("23|" + searchMode + "|" + searchPage + "|" + MainCanvas.nickname + "|" + MainCanvas.firstName + "|"
				+ MainCanvas.lastName + "|" + (MainCanvas.autoEnterEnabled ? "1" : "0") + "|" + tags + "|" + nameValue + "|"
				+ codeValue + "|" + firstLink + "|" + secondLink);
		// StringTable text 583 in a centered popup without an image.
		sendWithoutFlag(StringTable.getText(583), 0);
		MainCanvas.waitMode = 0; // the wait ends with the results (tick), not after a count an earlier wait left
		MainCanvas.startLoader();
	}
}
