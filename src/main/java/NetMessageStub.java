class NetMessageStub extends DeviceBase
{
  private static String deviceType = "phone";
  private static Integer mode = DeviceBase.TYPE_PHONE;

  public final boolean isConnected()
  {
    return false;
  }

  public final String getName()
  {
    return "";
  }

  public final String getAddress()
  {
    return "";
  }

  public final Object getHandle()
  {
    return null;
  }

  public final void setHandle(Object handle)
  {
  }

  public final Object getValue()
  {
    return null;
  }

  public final void setEnabled(boolean enabled)
  {
  }

  public final void start()
  {
  }

  public final boolean isActive()
  {
    return false;
  }

  /**
   * Saves the message as coming from a smart device, stamped with the current time. The shared
   * type fields stay "smart" afterwards, and the message is handled only when saveMessage returns
   * true.
   */
  public final void send(String message)
  {
    DateValue timestamp = new DateValue(System.currentTimeMillis());
    String prefix = "FromNet ";
    deviceType = "smart";
    mode = DeviceBase.TYPE_SMART;
    if (SyncWorker.offerPresence(message, prefix, mode, timestamp, deviceType))
    {
      SyncWorker.watchPage(message);
    }
  }

  public final void stop()
  {
  }

  public final void close()
  {
  }

  public final void setTimeout(int timeout)
  {
  }
}
