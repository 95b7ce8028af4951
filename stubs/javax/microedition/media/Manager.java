/*
 * Stand-in for MicroEmulator's javax.microedition.media.Manager, which it takes the place of on the
 * class path: MicroEmulator's createPlayer(String) returns null for every locator and it has no
 * camera, so capture:// locators get the camera stand-in (standin.CapturePlayer). Sounds from a
 * stream go to MicroEmulator's own players, as its Manager does; tones to its PCTone.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

import standin.CapturePlayer;

public final class Manager {
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static PCTone tone;

    public static String[] getSupportedContentTypes(String protocol) {
        return new String[] { "audio/x-wav", "audio/basic", "audio/mpeg", "audio/midi", "image/png", "image/jpeg" };
    }

    public static String[] getSupportedProtocols(String contentType) {
        return new String[] { "capture" };
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator != null && locator.startsWith("capture://")) {
            return new CapturePlayer(locator);
        }
        throw new MediaException("Unsupported locator: " + locator);
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if ("audio/x-wav".equals(type) || "audio/basic".equals(type) || "audio/mpeg".equals(type)) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            try {
                player.open(stream, type);
            } catch (IllegalArgumentException e) {
                // the machine has no audio line for it: no Player can be created
                throw new MediaException(e.getMessage());
            }
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if ("audio/midi".equals(type)) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        throw new MediaException("Unsupported content type: " + type);
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        if (tone == null) {
            tone = new PCTone();
        }
        tone.play(note, duration, volume);
    }
}
