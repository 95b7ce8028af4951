/*
 * Stand-in for the JSR-135 (Mobile Media API) VideoControl interface, which no Maven package
 * serves. Only the members CameraScreen calls are declared; in JSR-135, USE_GUI_PRIMITIVE and
 * initDisplayMode come from GUIControl, which VideoControl extends.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);

    byte[] getSnapshot(String imageType) throws MediaException;
}
