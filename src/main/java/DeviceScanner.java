import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

public final class DeviceScanner implements Runnable, DiscoveryListener 
{	
	public static DeviceScanner instance = null;

	private static StringBuffer nameBuffer = null;

	private static String deviceType = "phone";

	private static Integer typePhone = new Integer(1);
	
	public static Integer typeSmart = new Integer(2);
	
	private static Integer typeComputer = new Integer(3);
	
	private static Integer typeWinmob = new Integer(4);
	
	private static Integer typeNote = new Integer(5);
	
	private static Integer deviceTypeId = typePhone;

	private static String deviceTypeLabel = "Телефон";

	private static Vector addresses = null;

	private static Vector names = null;

	private static Vector seenAddresses = null;

	public static LocalDevice localDevice = null;

	public static DiscoveryAgent discoveryAgent = null;

	public static boolean enabled = true;

	public static DiscoveryListener listener = null;

	// Devices seen in range by address, for OBEX push
	public static Hashtable devices = new Hashtable();

	// Set while ObexSender talks to a device
	public static boolean busy = false;

	private static int failureCount = 0;

	private static int deviceCount;

	public static boolean inquiring;

	private static int revision = 0;

	static 
	{
		instance = null;
		enabled = true;
		addresses = new Vector(50, 20);
		names = new Vector(50, 20);
		seenAddresses = new Vector(50, 20);
		nameBuffer = new StringBuffer();
		nameBuffer.ensureCapacity(30);
		deviceCount = 0;
		inquiring = false;
	}

	public DeviceScanner()
	{
		if(!enabled)
			return;
		
		boolean initialize = false;
		if(addresses == null)
			initialize = true;
		else if(names == null)
			initialize = true;
		else if(seenAddresses == null)
			initialize = true;
		if(initialize)
		{
			addresses = new Vector(50, 20);
			names = new Vector(50, 20);
			seenAddresses = new Vector(50, 20);
		}
		
		boolean hasSection = true;
		try
		{
			localDevice = LocalDevice.getLocalDevice();
			discoveryAgent = localDevice.getDiscoveryAgent();
		}
		catch(BluetoothStateException bse)
		{
			failureCount++;

			String message = "BSE" + String.valueOf(failureCount);

			localDevice = null;
			discoveryAgent = null;
			try
			{
				revision--;
			}
			finally {}
			hasSection = false;
		}
		
		if(hasSection)
		{
			Thread thread = new Thread(this);
			thread.start();
		}
	}

	public final void run()
	{
		if(!DiscoveryTask.isRunning())
			return;
		
		DeviceScanner self = this;
		
		seenAddresses.removeAllElements();
		listener = self;
		
		try {
			discoveryAgent.startInquiry(DiscoveryAgent.GIAC, self);
			return; 
		} catch(BluetoothStateException bse) {
			inquiring = false;
			instance = null;
			revision--;
			return;
		}
	}

	public static void reportNetDevice(String address)
	{
		if(!DiscoveryTask.isRunning())
			return;
		
		long time = System.currentTimeMillis();
		DateValue date = new DateValue(time);
		String name = "FromNet ";
		String deviceAddress = address;
		setDeviceTypeFromClass(512, 12);
		if(!seenAddresses.contains(deviceAddress))
		{
			addresses.contains(deviceAddress);
		}
		
		MessageUtils.logString("deviceInEventFromNet");
		
		MessageUtils.logString(name);
		MessageUtils.logString(deviceAddress);
		
		boolean queued = SyncWorker.offerPresence(deviceAddress, 
															name, 
															deviceTypeId, 
															date, 
															deviceType);
		
		if(queued)
			SyncWorker.watchPage(deviceAddress);
	}

	public final void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass)
	{
		if(!DiscoveryTask.isRunning())
			return;
		
		deviceCount++;
		inquiring = true;
		int major = deviceClass.getMajorDeviceClass();
		int minor = deviceClass.getMinorDeviceClass();
		boolean logged = false;
		long time = System.currentTimeMillis();
		DateValue date = new DateValue(time);
		String name = null;
		
		// try the cached name first, then ask the device itself
		try {
			name = device.getFriendlyName(false);
		} catch(IOException ioe) {
		}
		if(name == null || name.length() == 0)
		{
			try {
				name = device.getFriendlyName(true);
			} catch(IOException ioe2) {
			}
		}
		
		if(name == null)
			name = "";
		if(name.length() > 0)
		{
			name = cleanNewlines(name);
		}
		
		String address = device.getBluetoothAddress();
		setDeviceTypeFromClass(major, minor);
		
		if(name.length() == 0)
			name = deviceTypeLabel;
		if(!seenAddresses.contains(address))
		{
			seenAddresses.addElement(address);
			devices.put(address, device);
			if(!addresses.contains(address))
			{
				addresses.addElement(address);
				names.addElement(name);
				logged = true;
			}
			else
			{
				logged = true;			  
				int index = addresses.indexOf(address);
				if(index >= 0)
				{
					if(index < names.size())
					{
						Object val = names.elementAt(index);
						if(!val.equals(name))						
							names.setElementAt(name, index);
					}
				}
			}
		}
		
		if(logged)
		{
			MessageUtils.logString("deviceInEvent");
			MessageUtils.logString(name);
			MessageUtils.logString(address);
			
			SyncWorker.offerPresence(address, 
											  name, 
											  deviceTypeId, 
											  date, 
											  deviceType);
		}
		inquiring = false;
	}

	private static String cleanNewlines(String source)
	{
		String result = source;		
		if(nameBuffer == null)
		{
			nameBuffer = new StringBuffer();
			nameBuffer.ensureCapacity(30);
		}
		nameBuffer.setLength(0);
		nameBuffer.append(source);
		int index = nameBuffer.toString().indexOf('\n');
		
		if(index != -1)
		{
			do
			{
				nameBuffer.deleteCharAt(index);
				index = nameBuffer.toString().indexOf('\n');
			}
			while(index != -1);
		}
		
		int carriageIndex = nameBuffer.toString().indexOf('\r');
		
		if(carriageIndex != -1)
		{
			do
			{
				nameBuffer.deleteCharAt(carriageIndex);
				carriageIndex = nameBuffer.toString().indexOf('\r');
			}
			while(carriageIndex != -1);
		}
		
		result = nameBuffer.toString();
		
		return result;
	}

	public final void inquiryCompleted(int discType)
	{
		if(!DiscoveryTask.isRunning())
			return;
		
		try {
			for(int index = 0;index < addresses.size();index++)
			{
				boolean present = seenAddresses.contains(addresses.elementAt(index));
				if(!present)
				{
					MessageUtils.logString("deviceOutEvent");
					
					String address = (String)addresses.elementAt(index);
					String name = (String)names.elementAt(index);
					MessageUtils.logString(address);
					MessageUtils.logString(name);
					
					SyncWorker.queueExpire(address);
					devices.remove(address);
			
					addresses.removeElementAt(index);
					names.removeElementAt(index);
					// revisit the element that moved into this slot
					index--;
				}
			}
		} finally {
			inquiring = false;
			instance = null;
			
			try {
				revision++;
		    }
			finally {}
		}
	}	
	
	public static void resetInquiry()
	{		
		inquiring = false;
		instance = null;
		
		try {
			revision++;
		} finally {}
		
		addresses.removeAllElements();
		names.removeAllElements();
		seenAddresses.removeAllElements();
		devices.clear();
	}	

	public final void servicesDiscovered(int transID, ServiceRecord[] serviceRecords)
	{}
	
	public final void serviceSearchCompleted(int transID, int responseCode)
	{}

	public final void cancelInquiry()
	{
		if(discoveryAgent != null)
		{
			discoveryAgent.cancelInquiry(this);
		}
	}

	// 512 is the phone major device class, 256 the computer major device class
	private static void setDeviceTypeFromClass(int major, int minor)
	{
		if(major == 512)
		{
			if(minor == 12)
			{
				deviceType = "smart";
				deviceTypeId = typeSmart;
				deviceTypeLabel = "Смартфон";
				return;
			}
			deviceType = "phone";
			deviceTypeId = typePhone;
			deviceTypeLabel = "Телефон";
			return;
		}
		
		if(major == 256)
		{
			if(minor == 4)
			{
				deviceType = "comp";
				deviceTypeId = typeComputer;
				deviceTypeLabel = "Компьютер";
				return;
			}
			if(minor == 12)
			{
				deviceType = "note";
				deviceTypeId = typeNote;
				deviceTypeLabel = "Ноутбук";
				return;
			}
			if(minor == 20)
			{
				deviceType = "winmob";
				deviceTypeId = typeWinmob;
				deviceTypeLabel = "Коммуникатор";
				return;
			}
			deviceType = "comp";
			deviceTypeId = typeComputer;
			deviceTypeLabel = "Компьютер";
			return;
		}
		deviceType = "comp";
		deviceTypeId = typeComputer;
		deviceTypeLabel = "Компьютер";
	}

	public static Integer typeIdFor(String deviceTypeStr)
	{
		if(deviceTypeStr.equals("phone"))
			return typePhone;
		if(deviceTypeStr.equals("smart"))
			return typeSmart;
		if(deviceTypeStr.equals("comp"))
			return typeComputer;
		if(deviceTypeStr.equals("comp"))
			return typeComputer;
		if(deviceTypeStr.equals("winmob"))
			return typeWinmob;
		if(deviceTypeStr.equals("note"))
			return typeNote;
		return typePhone;
	}
}
