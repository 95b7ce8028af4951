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
   * looked up once and kept in BluetoothState. An empty or failed first query is retried once, and
   * a failure yields "".
   */
  private String readLocalInfo(int kind)
  {
    String result;
    try
    {
      if (BluetoothState.localDevice == null)
        BluetoothState.localDevice = LocalDevice.getLocalDevice();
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
    if (BluetoothState.localDevice != null) {
      if (kind == 1) {
        result = BluetoothState.localDevice.getFriendlyName();
        result = MessageUtils.replacePipes(result);
      } else if (kind == 2) {
        result = BluetoothState.localDevice.getBluetoothAddress();
      }
    }
    return result;
  }

  public final Object getHandle()
  {
    return BluetoothState.instance;
  }

  public final void setHandle(Object handle)
  {
    BluetoothState.instance = (BluetoothState)handle;
  }

  /**
   * Each call returns a new BluetoothState.
   */
  public final Object getValue()
  {
    BluetoothState state = new BluetoothState();
    return state;
  }

  public final void setEnabled(boolean enabled)
  {
    BluetoothState.searching = false;
  }

  public final void start()
  {
    try
    {
      BluetoothState.agent.cancelInquiry(BluetoothState.listener);
    } catch (Exception ignored) {
    }
  }

  public final boolean isActive()
  {
    return BluetoothState.active;
  }

  public final void send(String message)
  {
    BluetoothState.send(message);
  }

  public final void stop()
  {
    if (BluetoothState.instance == null) {
      return;
    }
    BluetoothState.instance.stopSearch();
  }

  public final void close()
  {
    BluetoothState.shutdown();
  }

  /**
   * Requires BluetoothState.instance to be set; stop checks it but this does not.
   */
  public final void setTimeout(int timeout)
  {
    BluetoothState.instance.inquiryCompleted(0);
  }
}
