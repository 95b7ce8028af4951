/**
 * Declares what a concrete device must supply: connection state, name and address, an opaque
 * handle and value, enabling, start and stop with an activity check, sending text, closing and a
 * timeout. Static helpers sit alongside these. createDevice picks an implementation at runtime by
 * class name. typeFor maps a short lowercase word to one of five shared Integer constants,
 * returning the same instances every time so results can be compared by identity.
 */
public abstract class DeviceBase {

    public abstract boolean isConnected();
    public abstract String getName();
    public abstract String getAddress();

    public abstract Object getHandle();
    public abstract void setHandle(Object handle);
    public abstract Object getValue();
    public abstract void setEnabled(boolean on);
    public abstract void start();
    public abstract boolean isActive();
    public abstract void send(String data);
    public abstract void stop();
    public abstract void close();
    public abstract void setTimeout(int time);

    public static Integer TYPE_PHONE = new Integer(1);
    public static Integer TYPE_SMART = new Integer(2);
    public static Integer TYPE_COMP = new Integer(3);
    public static Integer TYPE_WINMOB = new Integer(4);
    public static Integer TYPE_NOTE = new Integer(5);

    static {
        new Integer(6);
    }

    /**
     * "BluetoothInfo" is tried only when javax.bluetooth.LocalDevice can be loaded. Any exception, a failed
     * cast included, falls back to "NetMessageStub", and null is returned if both fail.
     */
    public static DeviceBase createDevice(){
        DeviceBase device = null;
        try{
            // Acts only as a probe: if the class cannot be loaded, ClassNotFoundException skips
            // the Bluetooth attempt and leaves device null.
            Class.forName ("javax.bluetooth.LocalDevice");
            device = (DeviceBase)Class.forName("BluetoothInfo").newInstance();
        }catch(Exception ex){
        }
        try{
            if(device == null){
                device = (DeviceBase)Class.forName("NetMessageStub").newInstance();
            }
        }catch(Exception ex){
        }
        return device;
    }

    /**
     * Matching is exact and case-sensitive, and any unrecognized word falls back to TYPE_PHONE. A
     * null value throws NullPointerException at the first equals call.
     */
    public static Integer typeFor(String value){
        if(value.equals ("phone")) return TYPE_PHONE;
        if(value.equals("smart")) return TYPE_SMART;
        if(value.equals ("comp")) return TYPE_COMP;
        if(value.equals ("comp")) return TYPE_COMP;
        if(value.equals("winmob")) return TYPE_WINMOB;
        if(value.equals("note")) return TYPE_NOTE;
        return TYPE_PHONE;
    }
}
