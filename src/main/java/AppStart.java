/*
 * Application entry point that stores its single instance and the Display in static fields, so
 * other classes can switch screens through static calls such as showMain, vibrate and getDisplay.
 * startApp must run before those static helpers, because it is the only place that assigns
 * display. pauseApp stops the main canvas loop, and destroyApp records the destroyed flag before
 * notifying the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class AppStart extends MIDlet {
    private MainCanvas mainScreen = new MainCanvas(this);
    private static boolean destroyed = false;
    private static Display display = null;
    /**
     * Set by the constructor so that the static showMain can reach the instance's mainScreen.
     */
    private static AppStart instance = null;

    
    public AppStart() {
        instance = this;
    }
    
    @Override
    /** Called when MIDlet is started.
    Shows the main screen on first start, otherwise restores the current screen. */
    public void startApp() {
        // This is the first assignment of display; any static helper called before the first
        // startApp sees null.
        display = Display.getDisplay(this);
        Displayable disp = Display.getDisplay(this).getCurrent();
        // The current screen is null only on a first start, so a resume after pause keeps whatever
        // screen was showing.
        if (disp == null) {
            display.setCurrent(mainScreen);
        } else {
            display.setCurrent(disp);
        }
    }
    
    public static void showMain() {
        MainCanvas.resetInitCounter(0);
        display.setCurrent(instance.mainScreen);
    }
    
    public final void showBlankScreen() {
        Display display = Display.getDisplay(this);
        display.setCurrent(null);
    }
       
    /**
     * The argument is ignored and destroyApp(true) always runs.
     */
    public final void exit(boolean unconditional) {
        this.destroyApp(true);
    }
    
    public static void vibrate() {
        display.vibrate(300);
    }
    
    public static Display getDisplay() {
        return display;
    }
    
    public final MainCanvas getMainScreen() {
        return this.mainScreen;
    }
    
    public void pauseApp() {
        MainCanvas.stopMainLoop();
    }
    
    public void destroyApp(boolean unconditional) {
        AppStart.destroyed = true;
        notifyDestroyed();
    }
    
    public static boolean isDestroyed() {
        return AppStart.destroyed;
    }
    
}
