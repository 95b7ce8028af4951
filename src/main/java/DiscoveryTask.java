/*
 * Drives device discovery as a timer task that reschedules itself. Each run queues a fresh
 * instance on MainCanvas.heartbeatTimer, creates a DeviceScanner when none exists and discovery is
 * enabled, and counts ticks to cancel and later complete the scan. setRunning(false) stops the
 * current inquiry and calls the reset and removal hooks, while a stopped task keeps polling every
 * 15 seconds so it can resume.
 */
import java.util.Random;
import java.util.TimerTask;

public final class DiscoveryTask extends TimerTask {
    private static int tickCount = 0;
    public static Random random = null;
    public static int[] intervals = new int[]{7, 30, 90};
    public static int baseDelay = 7;
    private static boolean enabled = true;
    private static boolean running = true;

    public static void setRunning(boolean isRunning) {
        running = isRunning;
        if (DeviceScanner.instance != null && !running) {
            DeviceScanner.instance.cancelInquiry();
        }

        if (!running) {
            DeviceScanner.resetInquiry();
            SyncWorker.queueRemovalAll();
        }

    }

    public static boolean isRunning() {
        return running;
    }

    public final void run() {
        if (running) {
            if (DeviceScanner.instance == null && enabled) {
                DeviceScanner.instance = new DeviceScanner();
                tickCount = 0;
            }

            // reschedule with a randomized delay in seconds
            long delay = (long)((random.nextInt(7) + baseDelay) * 1000);
            // random must be assigned before the first run; with baseDelay 7 the delay is 7000 to
            // 13000 ms.
            MainCanvas.heartbeatTimer.schedule(new DiscoveryTask(), delay);
            ++tickCount;
            // tickCount restarts only when this method creates a scanner. Tick 20 cancels the
            // inquiry, and every tick from 40 on reports completion.
            if (tickCount == 20 && DeviceScanner.instance != null) {
                DeviceScanner.instance.cancelInquiry();
            }

            if (tickCount >= 40 && DeviceScanner.instance != null) {
                DeviceScanner.instance.inquiryCompleted(0);
            }

        } else {
            MainCanvas.heartbeatTimer.schedule(new DiscoveryTask(), 15000L);
        }
    }
}
