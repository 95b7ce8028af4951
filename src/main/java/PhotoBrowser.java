/*
 * Drives one of several LCDUI list screens, chosen by the mode given at construction: a gender
 * list, an age-range list, a gender list for the register form, or a browser over the device file
 * system for picking a photo. show() builds or reuses the single shared List and makes it current.
 * commandAction routes Select, Back and alert commands, and any result that counts as done sends
 * the app to the main screen. The browser keeps per-level state in pathStack, itemsByLevel,
 * rootNames and depth, which loadDirectory, handleSelect and the Back handling all share.
 * Uploading a loaded photo hands its bytes to SyncWorker through static flags and shows a progress
 * alert; setProgress advances its gauge and showUploaded closes it.
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;

public final class PhotoBrowser implements CommandListener {

    /**
     * 0 is the gender list, 1 the age list, 2 the photo browser and 5 the register-form gender
     * row; any other value gets the default gender list, and handleSelect returns false for it.
     */
    private int screenMode;
    private AppStart app;
    private Command chooseCommand;
    private Command backCommand;
    private List list;
    private Form form;
    private Alert alert;
    private String photosDirKey;
    private String photosDir;
    /**
     * Full URL of each opened directory, indexed by depth; with 15 slots, depth tops out at 14.
     */
    private String[] pathStack;
    /**
     * Entries listed at each depth, in list order, so Back can redraw a level without reading the
     * file system again; level 0 holds root URLs instead of names.
     */
    private Vector[] itemsByLevel;
    /**
     * Root labels shown at depth 0; the selected row index is resolved through itemsByLevel[0].
     */
    private Vector rootNames;
    /**
     * Roots read from FileSystemRegistry; while this is non-empty, the root scan is not repeated.
     */
    private Vector rootPaths;
    /**
     * Current browser level: 0 is the root list, and Back from the roots takes it to -1, which
     * closes the browser.
     */
    private int depth;
    public static PhotoBrowser instance = null;
    /**
     * 0 lists "Девушку" first and 1 lists "Парня" first; it must be set before show() in mode 0,
     * because the list is built only once.
     */
    private int sexChoice;
    /**
     * When true, leaving this screen first restores the previous screen through ScreenBuilder,
     * then shows the main screen.
     */
    public boolean closeOnExit = false;
    /**
     * Screen that was current when a photo was opened; restoreScreen returns to it.
     */
    private Displayable returnScreen;
    private Command retryCommand, okCommand;
    private Gauge progressGauge;
    private Command alertCommand;
    /**
     * 0 marks an error alert whose command returns to the list; 1 marks an upload alert whose
     * command asks CommandSenderThread to stop.
     */
    private int alertMode;
    /**
     * Gauge of the running upload alert, kept static so setProgress can reach it without an
     * instance; it is null when no upload alert is shown.
     */
    private static Gauge sharedGauge;

    public PhotoBrowser(AppStart app, int mode) {
        retryCommand = null;
        okCommand = null;
        progressGauge = null;
        alertCommand = null;
        alertMode = 0;
        form = null;
        screenMode = 0;
        rootNames = null;
        rootPaths = null;
        list = null;
        alert = null;
        // JSR-75 system property naming the photos directory; in browser mode, show() replaces the
        // default below with this property's value.
        photosDirKey = "fileconn.dir.photos";
        photosDir = "file:///e:/Images/";
        pathStack = null;
        itemsByLevel = null;
        depth = 0;

        this.app = app;
        screenMode = mode;
        instance = this;
        CameraScreen.instance = null;
    }

    /**
     * Maps relation 1..8 to ProfileOptions.optionOne..optionEight; for example, 3 gives
     * optionThree, while 0, negatives or 9 give "...".
     */
    public static String textFor(int relation) {
        String[] names = {ProfileOptions.optionOne, ProfileOptions.optionTwo, ProfileOptions.optionThree, ProfileOptions.optionFour,
                ProfileOptions.optionFive, ProfileOptions.optionSix, ProfileOptions.optionSeven, ProfileOptions.optionEight};
        return relation > 0 && relation <= names.length ? names[relation - 1] : "...";
    }

    public final void setSexChoice(int sex) {
        sexChoice = sex;
    }

    /**
     * Creates the list on the first call only and returns the same list afterwards, so later
     * changes to sexChoice do not rebuild it. List type 3 is IMPLICIT and command type 4 is OK.
     */
    private List buildMenu() {
        switch (screenMode) {
            case 0: {
                if (list == null) {
                    list = new List("Пол", 3);
                    // With a sexChoice other than 0 or 1, no entries are appended.
                    if (sexChoice == 0) {
                        list.append("Девушку", null);
                        list.append("Парня", null);
                    } else if (sexChoice == 1) {
                        list.append("Парня", null);
                        list.append("Девушку", null);
                    }
                    Displayable menuScreen = list;
                    PhotoBrowser browser = this;
                    if (chooseCommand == null) {
                        browser.chooseCommand = new Command("Выбор", 4, 0);
                    }
                    menuScreen.addCommand(browser.chooseCommand);
                    list.setCommandListener(this);
                    // Pre-selects the first entry; setSelectedFlags needs an array at least as
                    // long as the list.
                    list.setSelectedFlags(new boolean[]{true, false});
                }
                break;
            }
            case 1: {
                if (list == null) {
                    list = new List("Возраст", 3);
                    list.append("...", null);
                    list.append("13-17", null);
                    list.append("18-22", null);
                    list.append("23-29", null);
                    list.append("30-39", null);
                    list.append("40-49", null);
                    list.append("50-59", null);
                    list.append("60...", null);
                    Displayable menuScreen = list;
                    PhotoBrowser browser = this;
                    if (chooseCommand == null) {
                        browser.chooseCommand = new Command("Выбор", 4, 0);
                    }
                    menuScreen.addCommand(browser.chooseCommand);
                    list.setCommandListener(this);
                    list.setSelectedFlags(new boolean[]{true, false, false, false, false, false, false, false});
                }
                break;
            }
            default: {
                if (list == null) {
                    list = new List("Пол", 3);
                    list.append("Девушку", null);
                    list.append("Парня", null);
                    Displayable menuScreen = list;
                    PhotoBrowser browser = this;
                    if (chooseCommand == null) {
                        browser.chooseCommand = new Command("Выбор", 4, 0);
                    }
                    menuScreen.addCommand(browser.chooseCommand);
                    list.setCommandListener(this);
                    list.setSelectedFlags(new boolean[]{true, false});
                }
                break;
            }
        }
        return list;
    }

    /**
     * Fills the shared list with the entries of the current level and returns it. At depth 0 these
     * are the file-system roots; at deeper levels they are the entries of currentPath, passed
     * through MessageUtils.filterImageFiles.
     */
    private List loadDirectory(String currentPath, boolean rootCall) {
        int i;
        // The path and level buffers are allocated once and kept across calls and Back steps.
        if (pathStack == null) {
            pathStack = new String[15];
            for (i = 0; i < pathStack.length; ++i) {
                pathStack[i] = "";
            }
            pathStack[0] = currentPath;
        }
        if (itemsByLevel == null) {
            itemsByLevel = new Vector[15];
            for (i = 0; i < itemsByLevel.length; ++i) {
                itemsByLevel[i] = new Vector(20, 10);
            }
        }
        if (rootNames == null) {
            rootNames = new Vector(5, 5);
        }
        if (rootPaths == null) {
            rootPaths = new Vector(5, 5);
        }
        FileConnection fc = null;
        try {
            String rootName;
            int os;
            if (list == null) {
                // Type 1 (EXCLUSIVE) is used on large screens and 3 (IMPLICIT) otherwise; command
                // type 2 is BACK.
                list = MessageUtils.isLargeScreen ? new List("Фото", 1) : new List("Фото", 3);
                Displayable listScreen = list;
                listScreen.addCommand(getSelectCommand());
                Displayable backTarget = list;
                PhotoBrowser browser = this;
                if (backCommand == null) {
                    browser.backCommand = new Command("Назад", 2, 0);
                }
                backTarget.addCommand(browser.backCommand);
                list.setCommandListener(this);
            } else {
                list.setTitle("Фото");
                // Reuses the existing list, clearing the previous level's entries.
                list.deleteAll();
            }
            if (depth > 0) {
                // Deeper levels are re-read each time they are entered, so their cached names are
                // cleared first; level 0 is kept.
                itemsByLevel[depth].removeAllElements();
            }
            Enumeration filtered = null;
            if (depth == 0) {
                if (rootPaths.size() <= 0) {
                    Enumeration roots = FileSystemRegistry.listRoots();
                    filtered = MessageUtils.filterImageFiles(roots);
                    while (filtered.hasMoreElements()) {
                        rootPaths.addElement(filtered.nextElement());
                    }
                    os = MessageUtils.getDeviceKind();
                    // Device kinds 4 and 7 skip the colon split and turn every root into a file
                    // URL.
                    if (os != 4 && os != 7) {
                        // roots with a drive letter are opened by URL, the others by name
                        for (int i2 = 0; i2 < rootPaths.size(); ++i2) {
                            rootName = (String) rootPaths.elementAt(i2);
                            if (rootName.indexOf(":") == -1) {
                                rootNames.addElement(rootName);
                                continue;
                            }
                            itemsByLevel[depth].addElement("file:///" + rootName);
                        }
                    } else {
                        for (int i3 = 0; i3 < rootPaths.size(); ++i3) {
                            rootName = (String) rootPaths.elementAt(i3);
                            itemsByLevel[depth].addElement("file:///" + rootName);
                        }
                    }
                    if (rootNames.size() != itemsByLevel[depth].size()) {
                        rootNames.removeAllElements();
                        for (int i4 = 0; i4 < rootPaths.size(); ++i4) {
                            rootName = (String) rootPaths.elementAt(i4);
                            rootNames.addElement(rootName);
                        }
                    }
                }
                for (int i5 = 0; i5 < rootNames.size(); ++i5) {
                    rootName = (String) rootNames.elementAt(i5);
                    list.append(rootName, null);
                }
            } else {
                // Mode 1 is Connector.READ; list("*", false) leaves out hidden entries.
                fc = (FileConnection) Connector.open(currentPath, 1);
                Enumeration files = fc.list("*", false);
                filtered = MessageUtils.filterImageFiles(files);
            }
            // Each entry goes into the list and into itemsByLevel[depth] at the same index, which
            // the Back handler relies on to redraw this level.
            while (filtered.hasMoreElements() && depth > 0) {
                String name = (String) filtered.nextElement();
                list.append(name, null);
                itemsByLevel[depth].addElement(name);
            }
            if (list.size() > 0) {
                list.setSelectedIndex(0, true);
            }
        } catch (IOException ioe) {
            MessageUtils.logString("IOException: " + ioe.getMessage());
        } catch (SecurityException e) {
            // A denied file-system permission leaves a blank title and whatever entries were
            // already appended.
            list.setTitle(" ");
            MessageUtils.logString("SecurityException: " + e.getMessage());
        } finally {
            // The connection is closed whichever way the try block ends; a failing close is
            // ignored.
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                }
            }
        }
        return list;
    }

    /**
     * Mode 2 starts the browser from the photos-directory property; every other mode shows the
     * list from buildMenu.
     */
    public final void show() {
        if (screenMode == 0 || screenMode == 1) {
            List menu = buildMenu();
            Display display = AppStart.getDisplay();
            display.setCurrent(menu);
        } else if (screenMode == 2) {
            // System.getProperty gives null when the device lacks the property; the value only
            // seeds pathStack[0], and only on the first load.
            photosDir = System.getProperty(photosDirKey);
            List directory = loadDirectory(photosDir, true);
            Display display = AppStart.getDisplay();
            display.setCurrent(directory);
        } else {
            List menu = buildMenu();
            Display display = AppStart.getDisplay();
            display.setCurrent(menu);
        }
    }

    private Command getSelectCommand() {
        if (chooseCommand == null) {
            chooseCommand = new Command("Выбор", 4, 0);
        }
        return chooseCommand;
    }

    /**
     * The main screen is shown only when done is true: after a selection in modes 0, 1 and 5, on
     * Back outside browser mode, or on Back past the roots in browser mode.
     */
    public final void commandAction(Command c, Displayable d) {
        boolean done = false;
        if (d == list) {
            if (c == List.SELECT_COMMAND) {
                done = handleSelect();
            } else if (c == chooseCommand) {
                done = handleSelect();
            } else if (c == backCommand) {
                if (screenMode == 0 || screenMode == 1) {
                    done = true;
                } else if (screenMode == 2) {
                    // Back leaves the current level; going below 0 closes the browser and drops
                    // the loaded image.
                    --depth;
                    if (depth < 0) {
                        done = true;
                        MessageUtils.loadedImage = null;
                    } else {
                        list.setTitle("Фото");
                        list.deleteAll();
                        // Redraws the parent level from the cached labels or names instead of
                        // re-reading it; for example, Back from depth 2 shows itemsByLevel[1], the
                        // entries of pathStack[1].
                        if (depth == 0) {
                            for (int i = 0; i < rootNames.size(); ++i) {
                                String rootName = (String) rootNames.elementAt(i);
                                list.append(rootName, null);
                            }
                        } else {
                            for (int i = 0; i < itemsByLevel[depth].size(); ++i) {
                                String item = (String) itemsByLevel[depth].elementAt(i);
                                list.append(item, null);
                            }
                        }
                        if (list.size() > 0) {
                            list.setSelectedIndex(0, true);
                        }
                    }
                } else {
                    done = true;
                }
            }
        } else if (d == null) {
            // A call with a null command and a null displayable returns to the list and discards
            // the photo form and the image.
            if (c == null) {
                Display display = AppStart.getDisplay();
                List current = list;
                display.setCurrent(current);
                form = null;
                MessageUtils.loadedImage = null;
            } else if (c == null) {
                // never reached: same condition as the branch above
                if (MessageUtils.imageBytes != null && !SyncWorker.sendSignal && !MessageReader.running) {
                    MessageReader.running = true;
                    SyncWorker.pendingData = MessageUtils.imageBytes;
                    SyncWorker.sendSignal = true;
                }
                Display display = AppStart.getDisplay();
                PhotoBrowser browser = this;
                List current = list;
                browser.showAlert(AlertType.INFO, "Загрузка", "Загружаю фото на сервер", display, current, 1);
            }
        } else if (d == alert && c == alertCommand) {
            // Closing an error alert returns to the list without leaving the browser.
            if (alertMode == 0) {
                done = false;
                Display display = AppStart.getDisplay();
                List current = list;
                display.setCurrent(current);
            } else if (alertMode == 1) {
                // Cancelling an upload asks CommandSenderThread to stop and keeps this screen
                // open.
                CommandSenderThread.requestStop();
                done = false;
            }
        }
        if (done) {
            if (closeOnExit) {
                ScreenBuilder.restorePreviousScreen();
            }
            AppStart.showMain();
        }
    }

    /**
     * Applies the selection for the current mode and returns whether the caller should go to the
     * main screen: true in modes 0, 1 and 5, false in browser mode and any other mode.
     */
    private boolean handleSelect() {
        List menu;
        boolean keepOpen = false;
        String path = null;
        switch (screenMode) {
            case 0: {
                menu = buildMenu();
                keepOpen = true;
                menu = buildMenu();
                // In mode 0 the chosen label becomes EventsMenu's title.
                EventsMenu.setCenteredTitle(menu.getString(menu.getSelectedIndex()));
                break;
            }
            case 1: {
                menu = buildMenu();
                keepOpen = true;
                menu = buildMenu();
                // In mode 1 the chosen age range goes to EventsMenu.setTimeRange.
                EventsMenu.setTimeRange(menu.getString(menu.getSelectedIndex()));
                break;
            }
            case 5: {
                // the register form's gender row: "Девушку" is f (1), "Парня" m (0)
                keepOpen = true;
                MainCanvas.gender = MessageUtils.invertFlag(list.getSelectedIndex());
                MainCanvas.activeScreen.setSelectedText(list.getString(list.getSelectedIndex()) + " ");
                break;
            }
            case 2: {
                keepOpen = false;
                // depth is raised first and lowered again on every path that does not open a
                // directory, so it ends one level deeper only when a directory is loaded.
                ++depth;
                // At the 15-level limit the selection is ignored.
                if (depth >= pathStack.length) {
                    depth = pathStack.length - 1;
                    break;
                }
                if (list.size() <= 0) {
                    --depth;
                    break;
                }
                // At depth 1 the row index picks the root URL from itemsByLevel[0]; deeper rows
                // are names relative to the parent's path.
                if (depth == 1) {
                    path = (String) itemsByLevel[0].elementAt(list.getSelectedIndex());
                } else {
                    path = list.getString(list.getSelectedIndex());
                }
                if (path.length() <= 0) {
                    --depth;
                    break;
                }
                if (path.endsWith("\\") || path.endsWith("/")) {
                    if (depth == 1) {
                        pathStack[depth] = path;
                    } else {
                        pathStack[depth] = pathStack[depth - 1] + path;
                    }
                    List directory = loadDirectory(pathStack[depth], true);
                    Display display = AppStart.getDisplay();
                    display.setCurrent(directory);
                    break;
                }
                // Any other entry is a file under the parent level; for example, a.jpg at depth 3
                // loads pathStack[2] + "a.jpg". Status 0 shows the image on the main canvas as
                // screen 54, status 2 shows the over-400 KB alert, and other statuses change
                // nothing.
                if (depth > 0) {
                    String fullPath = pathStack[depth - 1] + path;
                    int status = MessageUtils.loadFile(fullPath);
                    if (status == 0) {
                        // Remembers the browser screen so restoreScreen can come back to it after
                        // viewing.
                        returnScreen = AppStart.getDisplay().getCurrent();
                        MainCanvas.setScreenId(54);
                        MainCanvas.setBackground(MessageUtils.loadedImage);
                        AppStart.showMain();
                    } else if (status == 2) {
                        Display display = AppStart.getDisplay();
                        PhotoBrowser browser = this;
                        List current = list;
                        browser.showAlert(AlertType.INFO, "Ошибка", "файл больше 400 КБ", display, current, 0);
                    }
                }
                --depth;
                break;
            }
        }
        return keepOpen;
    }

    /**
     * Reuses one Alert across calls; it stays up until its command is used (timeout -2 is
     * Alert.FOREVER), then next is shown when given. Mode 1 adds a fresh non-interactive 0..100
     * gauge shared with setProgress and swaps the command for "отмена".
     */
    private void showAlert(AlertType type, String title, String message, Display display, Displayable next, int mode) {
        if (alert == null) {
            alert = new Alert(title);
            alertCommand = new Command("назад", 2, 0);
            alert.addCommand(alertCommand);
            alert.setCommandListener(this);
        }
        alertMode = mode;
        if (alertMode == 1) {
            progressGauge = new Gauge(null, false, 100, 0);
            sharedGauge = progressGauge;
            alert.removeCommand(alertCommand);
            alertCommand = new Command("отмена", 2, 0);
            alert.addCommand(alertCommand);
            // MicroEmulator refuses every Gauge as an Alert indicator (its check reads Gauge size
            // fields nothing sets); the alert then shows without it
            try {
                alert.setIndicator(progressGauge);
            } catch (IllegalArgumentException e) {
            }
        } else {
            // Other modes show no indicator, which clears any gauge left from an upload.
            alert.setIndicator(null);
        }
        alert.setTitle(title);
        alert.setType(type);
        alert.setString(message);
        alert.setTimeout(-2);
        if (next != null) {
            display.setCurrent(alert, next);
            alert.setCommandListener(this);
        } else {
            display.setCurrent(alert);
            alert.setCommandListener(this);
        }
    }

    /**
     * Sets the upload gauge to pct out of 100 and does nothing when no gauge is shared; failures
     * are ignored. Gauge.setValue clamps, so 150 shows as 100 and -5 as 0.
     */
    public static void setProgress(int pct) {
        if (sharedGauge == null) {
            return;
        }
        try {
            sharedGauge.setValue(pct);
        } catch (Exception e) {
            // ignore errors
        }
    }

    /**
     * Returns to the screen saved when a photo was opened in handleSelect.
     */
    public final void restoreScreen() {
        Displayable d = returnScreen;
        Display currentDisplay = AppStart.getDisplay();
        currentDisplay.setCurrent(d);
    }

    /**
     * Finishes an upload on the latest instance, whose alert must already exist from showAlert:
     * the text changes to "Фото загружено", the app returns to the main screen, the busy flag is
     * cleared for another upload, and clearing the gauge turns later setProgress calls into
     * no-ops.
     */
    public static void showUploaded() {
        if (instance == null) {
            return;
        }
        instance.alert.setIndicator(null);
        instance.alert.setString("Фото загружено");
        ScreenBuilder.restorePreviousScreen();
        AppStart.showMain();
        MessageUtils.loadedImage = null;
        MessageReader.running = false;
        sharedGauge = null;
    }

    /**
     * Starts only when image bytes exist and neither SyncWorker.sendSignal nor
     * MessageReader.running is set, so a second call during an upload does nothing.
     * MessageReader.running acts as the busy flag that showUploaded clears; pendingData is
     * assigned before sendSignal is raised.
     */
    public final void startUpload() {
        if (MessageUtils.imageBytes != null && !SyncWorker.sendSignal && !MessageReader.running) {
            MessageReader.running = true;
            SyncWorker.pendingData = MessageUtils.imageBytes;
            SyncWorker.sendSignal = true;
            showAlert(AlertType.INFO, "Загрузка", "Загружаю фото на сервер", AppStart.getDisplay(), list, 1);
        }
    }
}
