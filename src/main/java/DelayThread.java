/**
 * Waits about 30 ms, less if interrupted, then calls notifyRunning.
 */
final class DelayThread extends Thread
{
  public final void run()
  {
    try
    {
      synchronized (this) {
        wait(30L);
      }
    }
    catch (InterruptedException ignored)
    {
    }
    MainCanvas.notifyRunning();
  }
}
