import javax.bluetooth.LocalDevice;

class BluetoothInfo extends DeviceBase
{
  public final boolean isConnected()
  {
    return true;
  }

  public final String getName()
  {
    String result = readLocalInfo(1);
    return result;
  }

  public final String getAddress()
  {
    String result = readLocalInfo(2);
    return result;
  }

  /**
   * Kind 1 gives the friendly name, kind 2 the address, and any other kind "". The local device is
   * looked up once and kept in DeviceScanner. An empty or failed first query is retried once, and
   * a failure yields "".
   */
  private String readLocalInfo(int kind)
  {
    String result;
    try
    {
      if (DeviceScanner.localDevice == null)
        DeviceScanner.localDevice = LocalDevice.getLocalDevice();
      result = queryLocalInfo(kind);
    } catch (Exception ignored) {
      result = "";
    }
    try {
      if (result.length() == 0)
        result = queryLocalInfo(kind);
    } catch (Exception ignored) {
      result = "";
    }
    return result;
  }

  private static String queryLocalInfo(int kind)
  {
    String result = "";
    if (DeviceScanner.localDevice != null) {
      if (kind == 1) {
        result = DeviceScanner.localDevice.getFriendlyName();
        result = MessageUtils.replacePipes(result);
      } else if (kind == 2) {
        result = DeviceScanner.localDevice.getBluetoothAddress();
      }
    }
    return result;
  }

  public final Object getHandle()
  {
    return DeviceScanner.instance;
  }

  public final void setHandle(Object handle)
  {
    DeviceScanner.instance = (DeviceScanner)handle;
  }

  /**
   * Each call returns a new DeviceScanner.
   */
  public final Object getValue()
  {
    DeviceScanner state = new DeviceScanner();
    return state;
  }

  public final void setEnabled(boolean enabled)
  {
    DeviceScanner.enabled = enabled;
  }

  public final void start()
  {
    try
    {
      DeviceScanner.discoveryAgent.cancelInquiry(DeviceScanner.listener);
    } catch (Exception ignored) {
    }
  }

  public final boolean isActive()
  {
    return DeviceScanner.inquiring;
  }

  public final void send(String message)
  {
    DeviceScanner.reportNetDevice(message);
  }

  public final void stop()
  {
    if (DeviceScanner.instance == null) {
      return;
    }
    DeviceScanner.instance.cancelInquiry();
  }

  public final void close()
  {
    DeviceScanner.resetInquiry();
  }

  /**
   * Requires DeviceScanner.instance to be set; stop checks it but this does not.
   */
  public final void setTimeout(int timeout)
  {
    DeviceScanner.instance.inquiryCompleted(0);
  }
}
