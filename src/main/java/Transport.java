/**
 * A way to hand a page of text to another device: ObexSender pushes it over Bluetooth OBEX.
 */
public abstract class Transport
{
  /** True when a send can be started. */
  public abstract boolean isReady();

  /** Sends content under the given name to the device known by deviceKey. */
  public abstract void send(String deviceKey, String name, String content);

  /** Stops a running send. */
  public abstract void cancel();
}
