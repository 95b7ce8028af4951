/*
 * Pushes a text payload to one Bluetooth device over OBEX, and also serves as the
 * DiscoveryListener for its own service search. send looks up the RemoteDevice in
 * DeviceScanner.devices, shows the progress UI and starts run on a new thread. run searches that
 * device for the push service, polls until serviceSearchCompleted sets searchDone, then opens a
 * client session and PUTs the bytes. The connection handles and the sending, searchDone and
 * activeCount fields are static, so they are shared by every instance, and cancel tears down
 * whatever run last stored there.
 */
import java.io.OutputStream;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.OutputConnection;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

class ObexSender extends Transport implements Runnable, DiscoveryListener
{
  private String fileName;
  private String payload;
  private String serviceUrl = null;
  // 0x1105: OBEX Object Push service class
  private final UUID[] serviceUuids = { new UUID(4357L) };

  /**
   * Extra attribute ids that searchServices asks each matching service record to return.
   */
  private final int[] attributeIds = { 256 };

  private static RemoteDevice targetDevice;
  private static Operation putOperation;
  private static ClientSession session;
  private static Connection connection;
  private static OutputStream outStream;
  /**
   * sending blocks a second transfer while one runs; searchDone is the handshake between the
   * listener callback and the polling loop in run.
   */
  private static boolean sending = false;
  private static boolean searchDone = false;
  /**
   * Counts runs that passed the guards; it is incremented on entry and decremented on both exit
   * paths, and maxConcurrent caps it.
   */
  private static int activeCount = 0;
  private static int maxConcurrent = 5;

  public final boolean isReady()
  {
    return true;
  }

  /**
   * Does nothing while a transfer is running, when five are active, or when deviceKey is not in
   * DeviceScanner.devices. Otherwise it shows the progress dialog, stores the current screen in
   * savedTab and switches to screen 31 before starting run.
   */
  public final void send(String deviceKey, String name, String content)
  {
    if (sending) return;
    if (activeCount >= maxConcurrent) return;
    Object device;
    if ((device = DeviceScanner.devices.get(deviceKey)) != null) {
      targetDevice = (RemoteDevice)device;
      this.fileName = name;
      this.payload = content;

      String s = StringTable.getText(455);
      EventsMenu.sendWithFlag(s, 16, true);
      MainCanvas.flagState.visible = false;
      MainCanvas.inputHandler.applyPresetC();
      MainCanvas.inputHandler.visible = true;
      MainCanvas.savedTab = MainCanvas.screenId;
      MainCanvas.screenId = 31;
      Thread thread;
      (thread = new Thread(this)).start();
    }
  }

  public void run()
  {
    // The same guards as send, checked again because run is a public Runnable entry.
    if (sending) return;
    if (activeCount >= maxConcurrent) return;
    activeCount += 1;
    boolean sent = false;

    // A missing target, name or payload ends the run at once, undoing the count and the popup
    // state.
    if ((targetDevice == null) || (this.fileName == null) || (this.payload == null)) {
      activeCount -= 1;
      resetState();
      return;
    }

    sending = true;
    // Clears handles left by an earlier transfer before this run stores its own.
    session = null;
    connection = null;
    putOperation = null;
    outStream = null;

    // Local copies hold only what this run opened, so finally closes exactly those even if cancel
    // has nulled the statics.
    OutputStream openedStream = null;
    Connection openedOperation = null;
    ClientSession openedSession = null;
    Connection openedConnection = null;
    try
    {
      DeviceScanner.busy = true;

      MainCanvas.flagState.visible = false;

      DiscoveryAgent agent;
      // Falls back to the local device's agent when DeviceScanner holds none.
      if ((agent = DeviceScanner.discoveryAgent) == null)
      {
        agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
      }

      // Reset before the search so a flag or URL from an earlier search cannot end the wait early.
      searchDone = false;
      this.serviceUrl = null;

      agent.searchServices(this.attributeIds, this.serviceUuids, 
        targetDevice, this);

      // Polls every 100 ms and ends only when serviceSearchCompleted runs, whatever its response
      // code, so serviceUrl can still be null afterwards.
      while (!searchDone)
      {
        synchronized (this) {
          wait(100L);
        }
      }

      // With no URL nothing is sent and sent stays false.
      if (this.serviceUrl != null)
      {

        // Encoded first so the length header counts bytes, not characters: "é" is one character
        // but two UTF-8 bytes.
        byte[] bytes = this.payload.getBytes("UTF-8");
        openedConnection = connection = Connector.open(this.serviceUrl);
        openedSession = session = (ClientSession)connection;
        HeaderSet headers = session.createHeaderSet();

        // The OBEX CONNECT must happen before put.
        session.connect(headers);

        // OBEX name, type and length headers for the body.
        headers.setHeader(1, this.fileName);
        headers.setHeader(66, "text/html");
        headers.setHeader(195, new Long(bytes.length));

        openedOperation = putOperation = session.put(headers);
        openedStream = outStream = ((OutputConnection)putOperation).openOutputStream();
        outStream.write(bytes);
        // sent becomes true only after write returns; any exception above is swallowed and leaves
        // it false.
        sent = true;
      }
    }
    catch (Exception ignored)
    {
    }
    finally
    {
      // Closes stream, operation, session (with DISCONNECT) and connection in that order, each
      // failure ignored so the later closes still run.
      if (openedStream != null)
        try { openedStream.close(); } catch (Exception ignored) {
        }
      if (openedOperation != null) {
        try { openedOperation.close(); } catch (Exception ignored) {
        }
      }
      if (openedSession != null) {
        try { openedSession.disconnect(null); } catch (Exception ignored) {
        }
      }
      if (openedConnection != null)
        try { openedConnection.close(); } catch (Exception ignored) {
        }
      // Flags, target and popup state are reset after every run; the success notice and pause
      // reset follow only when bytes were written.
      sending = false;
      DeviceScanner.busy = false;
      targetDevice = null;
      this.payload = null;
      this.fileName = null;
      resetState();
      if (sent) {
        EventsMenu.sendWithoutFlag(StringTable.getText(456), 15);
        MainCanvas.resetPause(false);
      }
      MainCanvas.notifyRunning();
      activeCount -= 1;
    }
  }

  /**
   * Aborts the PUT before disconnecting, then closes and nulls each stored handle and resets the
   * UI state.
   */
  public final void cancel()
  {
    if (putOperation != null) {
      try { putOperation.abort(); } catch (Exception ignored) {
      }
    }
    if (session != null) {
      try { session.disconnect(null); } catch (Exception ignored) {
      }
    }
    sending = false;
    DeviceScanner.busy = false;
    if (outStream != null) {
      try { outStream.close(); } catch (Exception ignored) {
      }
    }
    outStream = null;
    if (putOperation != null) {
      try { putOperation.close(); } catch (Exception ignored) {
      }
    }
    putOperation = null;
    if (session != null) {
      try { session.disconnect(null); } catch (Exception ignored) {
      }
    }
    session = null;
    if (connection != null) {
      try { connection.close(); } catch (Exception ignored) {
      }
    }
    connection = null;
    resetState();
    MainCanvas.notifyRunning();
  }

  /**
   * Acts only when actionCode2 is 16. On screen 31 with savedTab 25 it goes back to that tab (People
   * nearby, where the sent notice shows), otherwise it drops the popup; then it clears actionCode2.
   */
  private static void resetState()
  {
    if (MainCanvas.actionCode2 == 16)
    {
      if ((MainCanvas.screenId == 31) && (MainCanvas.savedTab == 25))
        MainCanvas.instance.onBack();
      else {
        MainCanvas.popup = null;
      }
      MainCanvas.actionCode2 = 0;
    }
  }

  public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass)
  {
  }

  public void inquiryCompleted(int discType)
  {
  }
  /**
   * Any completion, including errors or no records found, releases the wait loop in run.
   */
  public void serviceSearchCompleted(int transactionId, int responseCode) {
    searchDone = true;
  }

  public void servicesDiscovered(int transID, ServiceRecord[] records)
  {
    // Each record overwrites serviceUrl, so the last record delivered wins; the URL asks for no
    // authentication or encryption and does not require master role.
    for (int i = 0; i < records.length; i++)
      this.serviceUrl = records[i].getConnectionURL(0, false);
  }
}
