/*
 * Stand-in for the Bluetooth radio and for a phone nearby. Passed to MicroEmulator with --impl, it
 * starts BlueCove's emulated stack in this process (the program's own device), hands the btgoep://,
 * btspp:// and btl2cap:// schemes to BlueCove (MicroEmulator's Connector does not), and starts two
 * phones nearby, emulated devices that are discoverable and accept an OBEX Object Push (service
 * 0x1105), recording what they receive: a line on standard output and an entry in RECEIVED. The
 * first is the phone of a user of the chat server stand-in (chat-server.txt names its address), the
 * second the phone of someone who is no user.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Vector;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connection;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorDelegate;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

public final class BluetoothPeer implements ImplementationInitialization, ConnectorDelegate {
    /** Every object pushed to the phones nearby, as {address, name, text}, oldest first. */
    public static final Vector RECEIVED = new Vector();

    /** The Bluetooth address of the user's phone nearby, once it runs. */
    public static volatile String peerAddress;

    /** The Bluetooth address of the phone nearby whose owner is no user, once it runs. */
    public static volatile String strangerAddress;

    private static boolean started;

    public void registerImplementation(Map parameters) {
        start();
        ImplFactory.registerGCF("btgoep", this);
        ImplFactory.registerGCF("btspp", this);
        ImplFactory.registerGCF("btl2cap", this);
    }

    /** Starts the emulated stack and the second device, once. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        EmulatorTestsHelper.startInProcessServer();
        try {
            // The program's own device: a stack of its own, used by every thread that has none.
            EmulatorTestsHelper.useThreadLocalEmulator();
            BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
            for (int i = 0; i < 2; i++) {
                final boolean user = i == 0;
                EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
                    public void run() {
                        servePushes(user);
                    }
                });
            }
        } catch (IOException e) {
            throw new IllegalStateException("Bluetooth emulator: " + e);
        }
    }

    private static void servePushes(boolean user) {
        try {
            LocalDevice device = LocalDevice.getLocalDevice();
            device.setDiscoverable(DiscoveryAgent.GIAC);
            final String address = device.getBluetoothAddress();
            if (user) {
                peerAddress = address;
            } else {
                strangerAddress = address;
            }
            SessionNotifier notifier = (SessionNotifier) MicroeditionConnector
                    .open("btgoep://localhost:" + new UUID(0x1105) + ";name=OPP");
            while (true) {
                notifier.acceptAndOpen(new ServerRequestHandler() {
                    public int onPut(Operation operation) {
                        try {
                            HeaderSet headers = operation.getReceivedHeaders();
                            InputStream in = operation.openInputStream();
                            ByteArrayOutputStream data = new ByteArrayOutputStream();
                            for (int b = in.read(); b != -1; b = in.read()) {
                                data.write(b);
                            }
                            in.close();
                            String name = (String) headers.getHeader(HeaderSet.NAME);
                            String text = new String(data.toByteArray(), "UTF-8");
                            RECEIVED.addElement(new String[] { address, name, text });
                            System.out.println("Bluetooth peer " + address + ": received " + name + ": " + text);
                            return ResponseCodes.OBEX_HTTP_OK;
                        } catch (IOException e) {
                            return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
                        }
                    }
                });
            }
        } catch (IOException e) {
            System.out.println("Bluetooth peer stopped: " + e);
        }
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String name) throws IOException {
        return MicroeditionConnector.open(name);
    }

    public Connection open(String name, int mode) throws IOException {
        return MicroeditionConnector.open(name, mode);
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        return MicroeditionConnector.open(name, mode, timeouts);
    }

    public DataInputStream openDataInputStream(String name) throws IOException {
        return MicroeditionConnector.openDataInputStream(name);
    }

    public DataOutputStream openDataOutputStream(String name) throws IOException {
        return MicroeditionConnector.openDataOutputStream(name);
    }

    public InputStream openInputStream(String name) throws IOException {
        return MicroeditionConnector.openInputStream(name);
    }

    public OutputStream openOutputStream(String name) throws IOException {
        return MicroeditionConnector.openOutputStream(name);
    }
}
