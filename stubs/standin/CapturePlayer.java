/*
 * Stand-in for the phone's camera (a JSR-135 capture:// player and its VideoControl), which
 * MicroEmulator does not have: the view is a blank image and every snapshot is a blank picture in
 * the encoding asked for ("encoding=png|jpeg&width=W&height=H", PNG 320x240 when none is given).
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

public final class CapturePlayer implements Player, VideoControl {
    private final String locator;
    private int state = UNREALIZED;
    private final Vector listeners = new Vector();

    public CapturePlayer(String locator) {
        this.locator = locator;
    }

    public void realize() {
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() {
        prefetch();
        state = STARTED;
        notifyListeners(PlayerListener.STARTED);
    }

    public void stop() {
        if (state == STARTED) {
            state = PREFETCHED;
            notifyListeners(PlayerListener.STOPPED);
        }
    }

    public void deallocate() {
        if (state == PREFETCHED || state == STARTED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
        notifyListeners(PlayerListener.CLOSED);
    }

    public long setMediaTime(long time) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/raw";
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public Control getControl(String type) {
        return type.endsWith("VideoControl") ? this : null;
    }

    public Object initDisplayMode(int mode, Object arg) {
        if (mode != USE_GUI_PRIMITIVE) {
            throw new IllegalArgumentException("Only USE_GUI_PRIMITIVE is supported");
        }
        // An image made from PNG data: MicroEmulator cannot paint a mutable image in an ImageItem
        byte[] view;
        try {
            view = getSnapshot("encoding=png&width=160&height=120");
        } catch (MediaException e) {
            throw new IllegalStateException(e.getMessage());
        }
        return new ImageItem(null, Image.createImage(view, 0, view.length), Item.LAYOUT_CENTER, locator);
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        String encoding = "png";
        int width = 320;
        int height = 240;
        if (imageType != null) {
            String[] parts = imageType.split("&");
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                String value = part.substring(part.indexOf('=') + 1);
                if (part.startsWith("encoding=")) {
                    encoding = value;
                } else if (part.startsWith("width=")) {
                    width = Integer.parseInt(value);
                } else if (part.startsWith("height=")) {
                    height = Integer.parseInt(value);
                }
            }
        }
        String format = encoding.equals("jpg") ? "jpeg" : encoding;
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(picture, format, bytes)) {
                throw new MediaException("Unsupported snapshot encoding: " + encoding);
            }
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        return bytes.toByteArray();
    }

    private void notifyListeners(String event) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, null);
        }
    }
}
