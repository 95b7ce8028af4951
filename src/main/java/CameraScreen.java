/*
 * Camera capture screen. showCamera builds the capture form, picks a snapshot encoding from a
 * system property, tries a fixed chain of capture locators and embeds the resulting video item.
 * The photo command stores the raw snapshot bytes in SyncWorker.pendingData, sets the snapshot as
 * the main canvas background and returns to the main screen. The result form's OK command and
 * startUpload move those bytes into MessageUtils.imageBytes and set the SyncWorker and
 * MessageReader flags together; dismissing an upload alert clears those flags again. The static
 * player is shared by every instance and released by closePlayer, releasePlayer and reset.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class CameraScreen implements CommandListener {

    private AppStart midlet;
    /**
     * Set by the constructor and cleared by reset, which returns immediately while this is null.
     */
    public static CameraScreen instance = null;
    private Display display;
    private Form captureForm;
    private Command photoCommand;
    private Command backCommand;
    private Command cancelCommand;
    private Command okCommand;
    /**
     * Static so that getPlayer and closePlayer work without an instance; opening a new camera
     * overwrites it.
     */
    private static Player player;
    
    private VideoControl videoControl;
    private Form resultForm;
    private Image snapshot;
    private Alert alert;
    private String encoding = "jpeg";
    private int snapWidth = 320;
    private int snapHeight = 240;
    
    private Command cancelUploadCommand = null;
    private static Gauge uploadGauge = null;
    

    public CameraScreen(AppStart m) {
        midlet = m;
        instance = this;
        PhotoBrowser.instance = null;
    }

    public final void showCamera() {
        display = Display.getDisplay(midlet);
        // Players held by MessageReader are released before the camera opens.
        MessageReader.releasePlayers();

        captureForm = new Form("Сфотографируемся!");
        photoCommand = new Command("Фото", Command.OK, 0);
        backCommand = new Command("Назад", Command.STOP, 0);
        captureForm.addCommand(photoCommand);
        captureForm.addCommand(backCommand);
        captureForm.setCommandListener(this);
        display.setCurrent(captureForm);

        // When the property is not exactly "true", only an alert is shown and the result form and
        // its commands are not built in this branch.
        if (!supportsVideoCapture()) {
            showAlert(" ", "Ваш телефон не поддерживается.", null);
        } else {
            try {
                // Encodings are probed in order and the first match wins; if none matches, an
                // alert is shown and the method returns before any player is created.
                encoding = "jpeg";
                boolean supported = supportsEncoding(encoding);
                if (!supported) {
                    encoding = "jpg";
                    supported = supportsEncoding(encoding);
                }
                if (!supported) {
                    encoding = "png";
                    supported = supportsEncoding(encoding);
                }
                // default - jpeg
                if (!supported) {
                    encoding = "jpeg";
                    supported = supportsEncoding(encoding);
                }
                if (!supported) {
                    showAlert("Error", encoding + " encoding is not supported!", null);
                    return;
                }
                MessageUtils.logString("_-_-encoding-_-_");
                MessageUtils.logString(encoding);
                // Reset on every showCamera; these sizes are used only by captureSnapshot on small
                // screens.
                snapWidth = 320;
                snapHeight = 240;
                
                int deviceProfile = MessageUtils.getDeviceKind();
                boolean playerCreated = false;
                if (deviceProfile == 4 && MessageUtils.hasTouch) {
                    try {
                        playerCreated = true;
                        player = Manager.createPlayer("capture://video");
                    } catch (Exception ex) {
                        playerCreated = false;
                    }
                }
                if (!playerCreated) {
                    playerCreated = true;
                    try {
                        player = Manager.createPlayer("capture://devcam1");
                    } catch (Exception ex) {
                        playerCreated = false;
                    }
                }
                if (!playerCreated) {
                    playerCreated = true;
                    try {
                        player = Manager.createPlayer("capture://image");
                    } catch (Exception ex) {
                        playerCreated = false;
                    }
                }
                if (!playerCreated) {
                    playerCreated = true;
                    try {
                        player = Manager.createPlayer("capture://devcam0");
                    } catch (Exception ex) {
                        playerCreated = false;
                    }
                }
                if (!playerCreated) {
                    playerCreated = true;
                    try {
                        player = Manager.createPlayer("capture://video");
                    } catch (Exception ex) {
                        playerCreated = false;
                    }
                }
                // The MediaException is caught below, so the failure shows only an alert and the
                // result form is still built afterwards.
                if (!playerCreated) {
                    throw new MediaException("Can't open camera.");
                }
                // getControl throws IllegalStateException on an unrealized player, so realize must
                // come before the VideoControl lookup.
                player.realize();
                player.prefetch();

                if ((videoControl = (VideoControl)
                        player.getControl("VideoControl")) != null) {
                    // With USE_GUI_PRIMITIVE and a null argument, LCDUI returns an Item that can
                    // be appended to a Form.
                    Item videoItem = (Item)
                            videoControl.initDisplayMode(
                            VideoControl.USE_GUI_PRIMITIVE, null);
                    captureForm.append(videoItem);
                } else {
                    captureForm.append(new StringItem("Камера недоступна.", " "));
                }
                // The player is started only when prefetch actually reached PREFETCHED.
                if (player.getState() == Player.PREFETCHED) {
                    player.start();
                }
            } catch (MediaException e) {
                showAlert("Media error", e.getMessage(), null);
            } catch (SecurityException e) {
                showAlert("Security error", e.getMessage(), null);
            }

            // The result form is not shown by the photo command; it serves as the screen behind
            // the upload alerts.
            resultForm = new Form("Фотография:");
            cancelCommand = new Command("отмена", Command.BACK, 0);
            okCommand = new Command("ок", Command.OK, 0);
            resultForm.addCommand(cancelCommand);
            resultForm.addCommand(okCommand);
            resultForm.setCommandListener(this);
        }
    }

    public static Player getPlayer() {
        return player;
    }

    /**
     * A failing deallocate is ignored so that close is still attempted, and the field is nulled
     * even if close throws.
     */
    public static void closePlayer() {
        if (player != null) {
            try {
                try {
                    player.deallocate();
                } catch (Exception e) {
                }
                player.close();
            } catch (Exception ex) {
            }
            player = null;
        }
    }

    public final void showCaptureForm() {
        display.setCurrent(captureForm);
    }

    public static boolean supportsVideoCapture() {
        String v = System.getProperty("supports.video.capture");
        if (v == null) {
            return false;
        } else if (v.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This is a substring match on the property value, so "jpeg" is found anywhere in the list; a
     * missing property gives false.
     */
    private static boolean supportsEncoding(String requiredEncoding) {
        String preferredEncoding =
                System.getProperty("video.snapshot.encodings");
        if (preferredEncoding == null) {
            return false;
        }
        return (preferredEncoding.indexOf(requiredEncoding) != -1);
    }

    private boolean captureSnapshot() {
        int deviceProfile = MessageUtils.getDeviceKind();

        try {
            String imageType = null;
            byte[] rawSnapshot = null;

            // On other screens imageType stays null, so getSnapshot uses the device's default
            // encoding and size.
            if (MessageUtils.hasSmallScreen) {

                imageType =
                        "encoding=" + encoding +
                        "&width=" + String.valueOf(snapWidth) +
                        "&height=" + String.valueOf(snapHeight);
            }
            if (videoControl != null) {
                rawSnapshot = videoControl.getSnapshot(imageType);
            }
            // Without a VideoControl there are no bytes, and the caller stays on the capture form.
            if (rawSnapshot == null) {
                return false;
            }
            
            // For device kind 4 with touch, no Image is decoded: the byte size is shown instead
            // and snapshot is null, so the main canvas gets a null background.
            if (deviceProfile == 4 && MessageUtils.hasTouch) {
                snapshot = null;
                MainCanvas.showAlert(MessageUtils.formatByteSize(rawSnapshot.length));
            } else {
                snapshot = Image.createImage(rawSnapshot, 0, rawSnapshot.length);
            }

            // In every branch pendingData receives the original raw bytes, and only while no send
            // is signalled. Resizing changes only the displayed image: 640x480 is landscape and
            // goes to 240x180, while 480x640 goes to 240x320.
            if (deviceProfile == 4) {
                // do not resize
                if (!SyncWorker.sendSignal && rawSnapshot != null) {
                    SyncWorker.pendingData = rawSnapshot;
                }
            } else {
                if (snapshot.getWidth() > 320 || snapshot.getHeight() > 320) {
                    if (snapshot.getWidth() <= snapshot.getHeight()) {
                        snapshot = MessageUtils.rearrangeImageTiles(snapshot, 240, 320, false);
                    } else {
                        snapshot = MessageUtils.rearrangeImageTiles(snapshot, 240, 180, false);
                    }
                    if (!SyncWorker.sendSignal && rawSnapshot != null) {
                        SyncWorker.pendingData = rawSnapshot;
                    }
                } else {
                    if (!SyncWorker.sendSignal && rawSnapshot != null) {
                        SyncWorker.pendingData = rawSnapshot;
                    }
                }
            }
            return true;
        } catch (MediaException me) {
            showAlert("Error", me.getMessage(), captureForm);
            return false;
        } catch (SecurityException se) {
            showAlert("Security error",
                    se.getMessage(), captureForm);
            return false;
        }
    }

    /**
     * Unlike closePlayer, close is not guarded here; loadSounds runs even when there was no
     * player.
     */
    private static void releasePlayer() {
        if (player != null) {
            try {
                player.deallocate();
            } catch (Exception ex) {
            }
            player.close();
            player = null;
        }
        MainCanvas.loadSounds();
    }

    /**
     * With a next screen, the alert returns there when dismissed. Without one, the alert gets this
     * listener, so dismissing it reaches the alert branch of commandAction, which cancels any
     * upload and returns to the main screen.
     */
    private void showAlert(String title, String text,
            Displayable nextScreen) {
        alert = new Alert(title);
        alert.setString(text);
        alert.setTimeout(Alert.FOREVER);
        if (nextScreen != null) {
            display.setCurrent(alert, nextScreen);
        } else {
            display.setCurrent(alert);
            alert.setCommandListener(this);
        }
    }
    
    public final void startUpload() {
        // The bytes move to imageBytes first; if the condition below fails, pendingData stays null
        // and the bytes remain only in imageBytes.
        MessageUtils.imageBytes = SyncWorker.pendingData;
        SyncWorker.pendingData = null;
        if (MessageUtils.imageBytes != null && !SyncWorker.sendSignal && !MessageReader.running) {
            alert = new Alert("Загрузка");
            alert.setString("Загружаю фото на сервер");
            alert.setTimeout(Alert.FOREVER);
            cancelUploadCommand = new Command("отмена", Command.BACK, 0);
            alert.addCommand(cancelUploadCommand);
            alert.setCommandListener(this);
            // A determinate 0..100 gauge, updated through setUploadProgress.
            uploadGauge = new Gauge(null, false, 100, 0);
            // MicroEmulator refuses every Gauge as an Alert indicator (its check reads Gauge size
            // fields nothing sets); the alert then shows without it
            try {
                alert.setIndicator(uploadGauge);
            } catch (IllegalArgumentException e) {
            }
            
            // The alert has its own listener and no timeout, so the cancel command goes to the
            // alert branch of commandAction instead of advancing to resultForm.
            AppStart.getDisplay().setCurrent(alert, resultForm);
            MessageReader.running = true;
            SyncWorker.pendingData = MessageUtils.imageBytes;
            // These flags and the restored pendingData are set together as the handoff state; the
            // alert branch of commandAction resets the same flags.
            SyncWorker.sendSignal = true;
            SyncWorker.closePending = true;
            SyncWorker.closeTicks = 0;
        }
    }
    
    /**
     * Does nothing before an upload gauge exists or after reset; Gauge.setValue clamps values
     * outside 0..100.
     */
    public static void setUploadProgress(int percent) {
        if (uploadGauge == null) {
            return;
        }
        try    {
            uploadGauge.setValue(percent);
        }
        catch (Exception ex) {
        }
    }
    
	
	public final void commandAction (Command command, Displayable disp) {
        if (command == okCommand) {
            // This alert is shown even when the handoff below does not happen, for example while a
            // send is already signalled.
            alert = new Alert("Загрузка");
            alert.setString("Загружаю фото на сервер");
            alert.setTimeout(Alert.FOREVER);
            // This blank command matches none of the screen's commands, so pressing it falls
            // through to the alert branch and cancels the upload.
            alert.addCommand(new Command(" ", Command.OK, 0));
            alert.setCommandListener(this);
            Gauge indicator = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
            // MicroEmulator refuses every Gauge as an Alert indicator (its check reads Gauge size
            // fields nothing sets); the alert then shows without it
            try {
                alert.setIndicator(indicator);
            } catch (IllegalArgumentException e) {
            }
            
            AppStart.getDisplay().setCurrent(alert, resultForm);
            
            MessageUtils.imageBytes = SyncWorker.pendingData;
            SyncWorker.pendingData = null;
            if (MessageUtils.imageBytes != null && !SyncWorker.sendSignal && !MessageReader.running) {
                MessageReader.running = true;
                SyncWorker.pendingData = MessageUtils.imageBytes;
                SyncWorker.sendSignal = true;
                SyncWorker.closePending = true;
                SyncWorker.closeTicks = 0;
            }
        }
        else if (command == photoCommand) {
			// On failure, the capture form stays current, and error alerts from captureSnapshot
			// return to it.
			if (captureSnapshot()) {  
				MainCanvas.setScreenId(50);
                MainCanvas.setBackground(snapshot);
                AppStart.showMain();
            }
        } else if (command == cancelCommand) {
			// The player keeps running, so the live view is still there.
			display.setCurrent(captureForm);
		}
		else if (command == backCommand) {
            // The camera is released, and sounds reloaded, before the previous screen is restored.
            releasePlayer();
            ScreenBuilder.restorePreviousScreen();
            AppStart.showMain();
        }
        else if (disp == alert) {
            CommandSenderThread.requestStop();
            // an upload no sender took yet is withdrawn: the home screen drops its data
            SyncWorker.sendSignal = false;
            SyncWorker.closePending = false;
            MessageReader.running = false;
            releasePlayer();
            ScreenBuilder.restorePreviousScreen();
           AppStart.showMain();
        }
    }
    
    // closes the camera screen and returns to the main screen
    public static void reset() {
        if (CameraScreen.instance == null) {
            return;
        }
        // The fields below are cleared after switching screens, and clearing instance makes any
        // further reset call return at once.
        CameraScreen instance = CameraScreen.instance;
        instance.releasePlayer(); 
        ScreenBuilder.restorePreviousScreen();
        AppStart.showMain();

        MessageUtils.loadedImage = null;
        MessageReader.running = false;

        instance.uploadGauge = null;
        CameraScreen.instance = null;
    }
}
