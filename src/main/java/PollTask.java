/*
 * A timer task that calls ScreenController.dispatchMenuSelection on every run after the first;
 * setting the public count to 0 skips one dispatch.
 */
import java.util.TimerTask;

public final class PollTask extends TimerTask {
    public static int count = 0;
    public final void run() {
        try {
            if (count > 0) {
                ScreenController.dispatchMenuSelection();
                count = 0;
            }
            count++;
        } catch (Exception e) {
            // ignore errors
        }
    }
}
