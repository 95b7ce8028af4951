/*
 * Stand-in for the phone's SMS (JSR-120): MicroEmulator's sms:// connection returns null from
 * open(). Registered with MicroEmulator by passing this class with --impl, it opens sms:// as a
 * MessageConnection that makes TextMessages and, on send, records the address and the text: a line
 * on standard output and an entry in SENT. It is a billing stand-in: it sends nothing anywhere,
 * confirms no payment and credits nothing.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorDelegate;

public final class SmsStandIn implements ImplementationInitialization, ConnectorDelegate {
    /** Every message sent, as {address, text}, oldest first. */
    public static final Vector SENT = new Vector();

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String name) {
        return new SmsConnection(name);
    }

    public Connection open(String name, int mode) {
        return open(name);
    }

    public Connection open(String name, int mode, boolean timeouts) {
        return open(name);
    }

    public DataInputStream openDataInputStream(String name) throws IOException {
        throw new IOException("sms:// is a message connection, not a stream");
    }

    public DataOutputStream openDataOutputStream(String name) throws IOException {
        throw new IOException("sms:// is a message connection, not a stream");
    }

    public InputStream openInputStream(String name) throws IOException {
        throw new IOException("sms:// is a message connection, not a stream");
    }

    public OutputStream openOutputStream(String name) throws IOException {
        throw new IOException("sms:// is a message connection, not a stream");
    }

    private static final class SmsConnection implements MessageConnection {
        private final String address;

        SmsConnection(String address) {
            this.address = address;
        }

        public Message newMessage(String type) {
            return newMessage(type, address);
        }

        public Message newMessage(String type, String messageAddress) {
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("Only text messages: " + type);
            }
            return new Text(messageAddress);
        }

        public int numberOfSegments(Message message) {
            String text = ((TextMessage) message).getPayloadText();
            return text == null ? 1 : Math.max(1, (text.length() + 69) / 70);
        }

        public Message receive() throws IOException {
            throw new IOException("No messages arrive at the SMS stand-in");
        }

        public void send(Message message) throws IOException {
            if (message.getAddress() == null) {
                throw new IllegalArgumentException("No address");
            }
            String text = ((TextMessage) message).getPayloadText();
            SENT.addElement(new String[] { message.getAddress(), text });
            System.out.println("SMS stand-in: to " + message.getAddress() + ": " + text);
        }

        public void setMessageListener(MessageListener listener) {
        }

        public void close() {
        }
    }

    private static final class Text implements TextMessage {
        private String address;
        private String text;
        private final Date timestamp = new Date();

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
