import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CommandSenderThread extends Thread {

	private String btAddress = "_bt_address";
	private String deviceName = "_name";
	private String deviceType = "_type";
	private static String[] arr = new String[15];

	public static String currentState = "0";
	public static boolean running = false;

	public static boolean ioFailed = false;
	private static boolean stopSend = false;
	public static boolean extendedProtocol = true;
	private static boolean socketDisconnected = false;

	public static void requestStop() {
		stopSend = true;
	}

	public static void resetDisconnect(boolean value) {
		socketDisconnected = false;
	}

	public static boolean isDisconnectRequested() {
		return socketDisconnected;
	}

	public final void run() {

		if (Session.fieldKey.equals("id")) {
			running = false;
			return;
		}

		int work = 1;

		running = true;

		try {
			while ((work != 0) && (running == true)) {

				work = 0;

				{
					int cond_check = 0;
					if (!DeviceDB.deviceAddressQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						btAddress = (String) DeviceDB.deviceAddressQueue.poll();
						String combined = "";

						deviceName = (String) DeviceDB.deviceNameQueue.poll();
						deviceType = (String) DeviceDB.deviceTypeQueue.poll();

						combined = Session.friendId + "|"
								+ btAddress + "|"
								+ deviceName + "|"
								+ deviceType;

						byte[] send_buffer = combined.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 4;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();
						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.command20Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						btAddress = (String) DeviceDB.command20Queue.poll();
						String combined = btAddress;
						byte[] send_buffer = combined.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 20;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();
						}
						Utils.logString(btAddress);
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.targetAddressQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						btAddress = (String) DeviceDB.targetAddressQueue.poll();
						String combined = "";

						String btAddressFrom = (String) DeviceDB.sourceAddressQueue.poll();

						combined = btAddress + "|"
								+ Session.userId + "|"
								+ btAddressFrom;

						byte[] send_buffer = combined.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 8;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.command10Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = (String) DeviceDB.command10Queue.poll();
						byte[] send_buffer = combined.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 10;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.command25Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = (String) DeviceDB.command25Queue.poll();
						byte[] send_buffer = combined.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 25;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.discardQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						DeviceDB.discardQueue.poll();
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.command5SignalQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = "";
						DeviceDB.command5SignalQueue.poll();
						combined = (String) DeviceDB.command5Queue.poll();

						String cache_send_buffer = combined;
						Utils.logString(combined);
						byte[] send_buffer = cache_send_buffer
								.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 5;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.messageFromAddressQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = "";
						final String cache_fromBtAddress = (String) DeviceDB.messageFromAddressQueue.poll();
						final String cache_friendName = (String) DeviceDB.messageFriendNameQueue.poll();
						final String message_id = (String) DeviceDB.messageIdQueue.poll();

						combined = cache_fromBtAddress + "|"
								+ Session.userId + "|"
								+ cache_friendName + "|"
								+ message_id;

						byte[] send_buffer = combined.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 12;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.statusQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = "";

						String alert_id = (String) DeviceDB.statusQueue.poll();
						combined = Session.friendId + "|"
								+ alert_id;

						byte[] send_buffer = combined.getBytes("UTF-8");
						Utils.logString("StartScreen.ACTION_SET_STATUS");
						Utils.logString(combined);
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 6;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.alertTextQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = "";
						String alert_text = (String) DeviceDB.alertTextQueue.poll();
						combined = Session.friendId + "|"
								+ alert_text;
						byte[] send_buffer = combined.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 15;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.alertTimeQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = "";
						String alert_ts = (String) DeviceDB.alertTimeQueue.poll();
						combined = Session.friendId + "|" + alert_ts;
						byte[] send_buffer = combined.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 16;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.command17Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = "";

						combined = (String) DeviceDB.command17Queue.poll();
						byte[] send_buffer = combined.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 17;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.imageIdQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String image_id = (String) DeviceDB.imageIdQueue.poll();

						byte[] send_buffer = image_id.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 14;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					boolean start_sending = false;
					if ((DeviceDB.imageReady == true)
							&& (DeviceDB.imageData != null)) {
						start_sending = true;
					}

					if (start_sending) {
						work = 1;
						{
							DeviceDB.imageProgress = 0;
							DeviceDB.imageTransferActive = false;
							byte[] image_data = DeviceDB.imageData;
							boolean fail = false;

							long crc_i = 0;
							int sn_a = 0;

							long sn = 0;
							int current_part_size = 7168;
							int parts_in = 1;
							int parts = image_data.length
									/ current_part_size;
							if ((parts * current_part_size) < image_data.length) {
								parts = parts + 1;
							}
							int part_offset = 0;
							int next_part_offset = part_offset
									+ current_part_size;
							int sn_err_sum = 0;

							Utils.logString("Image Parts:");
							Utils.logInt(parts);

							int image_size = image_data.length;
							Utils.logInt(image_size);

							stopSend = false;

							// a part is only advanced after the peer acknowledged it; otherwise it is resent
							while (parts_in <= parts) {

								sn = 0;
								sn_a = 0;
								boolean last_part = false;

								for (int k = part_offset; k < next_part_offset; k = k + 1) {
									if (k >= image_data.length) {
										last_part = true;
										break;
									}
									sn = sn + (image_data[k] * (sn_a + 1));
									sn_a = sn_a + 1;

								}

								crc_i = sn % Integer.MAX_VALUE;
								int crc_int = (int) crc_i;

								current_part_size = 7168;
								if (last_part) {
									current_part_size = image_data.length
											- part_offset;
								}

								Utils.logString("CRC");
								Utils.logInt(crc_int);

								{
									byte cmd_type = 62;

									ByteArrayOutputStream bo = new ByteArrayOutputStream();
									DataOutputStream outputStream = new DataOutputStream(bo);
									outputStream.write(cmd_type);
									int current_image_length = 0;

									// length covers the part number, part count and checksum ints plus the data
									current_image_length = current_part_size;
									current_image_length = current_image_length + (3 * 4);
									outputStream.writeInt(current_image_length);

									outputStream.writeInt(parts_in);

									outputStream.writeInt(parts);

									outputStream.writeInt(crc_int);

									outputStream.write(image_data, part_offset,
											current_part_size);

									byte[] send_buffer2 = bo.toByteArray();
									Session.bytesSent = Session.bytesSent
											+ current_part_size;
									Session.output.write(send_buffer2);
									Session.output.flush();
								}

								{
									long wait_ticks = 0;
									AckState.waitingForAck = true;
									AckState.ackReceived = false;

									// wait in 40 ms steps, at most 3000 steps
									while (AckState.waitingForAck) {
										try {
											synchronized (this) {
												this.wait(40);
											}
										} catch (InterruptedException e) {
										}

										wait_ticks = wait_ticks + 1;

										if (wait_ticks > 3000) {
											break;
										}
									}

									if (AckState.ackReceived) {
										sn_err_sum = 0;
										fail = false;
										part_offset = parts_in * 7168;
										next_part_offset = part_offset
												+ 7168;
										parts_in = parts_in + 1;
									} else {
										sn_err_sum = sn_err_sum + 1;
									}
								}

								if (sn_err_sum > 3) {
									fail = true;
									break;
								}

								if (last_part) {
									break;
								}

								int bar_i = (100 * parts_in) / parts;
								ProgressScreen.setProgress(bar_i);
								ProgressNotification.update(bar_i);

								if (stopSend) {
									fail = true;
									break;
								}

							}

							ProgressNotification.clear();
							ProgressScreen.finish();

							DeviceDB.imageProgress = 0;

							DeviceDB.imageTransferActive = false;

							DeviceDB.imageReady = false;

							DeviceDB.imageData = null;

							if (!fail) {
								DeviceDB.onImageSent(Session.friendId);
							}

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.command27Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String image_id = (String) DeviceDB.command27Queue.poll();

						byte[] send_buffer = image_id.getBytes("UTF-8");
						try {
							{
								ByteArrayOutputStream bo = new ByteArrayOutputStream();
								DataOutputStream outputStream = new DataOutputStream(bo);
								byte bcmd = 27;
								outputStream.write(bcmd);
								int tmmm = send_buffer.length;
								outputStream.writeInt(tmmm);
								outputStream.write(send_buffer, 0,
										send_buffer.length);
								byte[] send_buffer2 = bo.toByteArray();
								Session.bytesSent = Session.bytesSent
										+ send_buffer2.length;
								Session.output.write(send_buffer2);
								Session.output.flush();

							}
						} catch (NumberFormatException e) {

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.command26Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						DeviceDB.command26Queue.poll();
						try {
							{
								ByteArrayOutputStream bo = new ByteArrayOutputStream();
								DataOutputStream outputStream = new DataOutputStream(bo);
								byte bcmd = 26;
								outputStream.write(bcmd);
								int tmmm = 0;
								outputStream.writeInt(tmmm);
								byte[] send_buffer2 = bo.toByteArray();
								Session.bytesSent = Session.bytesSent
										+ send_buffer2.length;
								Session.output.write(send_buffer2);
								Session.output.flush();

							}
						} catch (NumberFormatException e) {

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.command31Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String image_id = "";
						image_id = (String) DeviceDB.command31Queue.poll();
						byte[] send_buffer = image_id.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 31;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.command32Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String image_id = "";
						image_id = (String) DeviceDB.command32Queue.poll();
						byte[] send_buffer = image_id.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 32;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.soundSettingQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String image_id = "";
						image_id = (String) DeviceDB.soundSettingQueue.poll();
						Utils.splitFields15(image_id, arr);
						Utils.logString("= = =");
						Utils.logString(image_id);
						Utils.logString(arr[0]);

						String cache_user_id = arr[0];
						int cache_sound_int = 1;

						if (arr[1].equals("1")) {
							cache_sound_int = 1;
							if (!extendedProtocol) {
								cache_sound_int = 2;
							}
						} else if (arr[1].equals("2")) {
							cache_sound_int = 2;
						} else if (arr[1].equals("3")) {
							cache_sound_int = 3;
						} else if (!extendedProtocol) {
							cache_sound_int = 2;
						}

						try {
							int conv_user_id = Integer
									.parseInt(cache_user_id);
							{
								ByteArrayOutputStream bo = new ByteArrayOutputStream();
								DataOutputStream outputStream = new DataOutputStream(bo);
								byte bcmd = 61;
								outputStream.write(bcmd);
								int tmmm = 5;
								outputStream.writeInt(tmmm);
								outputStream.writeByte(cache_sound_int);
								outputStream.writeInt(conv_user_id);
								byte[] send_buffer2 = bo.toByteArray();
								Session.bytesSent = Session.bytesSent
										+ send_buffer2.length;
								Session.output.write(send_buffer2);
								Session.output.flush();
							}
						} catch (NumberFormatException e) {

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.command33Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String user_id = "";
						user_id = (String) DeviceDB.command33Queue.poll();
						byte[] send_buffer = user_id.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 33;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.command30Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String user_id = "";
						user_id = (String) DeviceDB.command30Queue.poll();
						byte[] send_buffer = user_id.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 30;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.friendNameQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String friendName = "";
						friendName = (String) DeviceDB.friendNameQueue.poll();
						Utils.logString("_-_-_-_-");
						Utils.logString(friendName);
						byte[] send_buffer = friendName.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 36;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.getDeviceMeetingsFromNet.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						DeviceDB.resetSessionFlags();
						work = 1;

						String device_id = "";
						device_id = (String) DeviceDB.getDeviceMeetingsFromNet.poll();
						Utils
								.logString("(String)DeviceDB.getDeviceMeetingsFromNet.poll()");
						Utils.logString(device_id);
						byte[] send_buffer = device_id.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							byte bcmd = 37;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							Session.bytesSent = Session.bytesSent
									+ send_buffer2.length;
							Session.output.write(send_buffer2);
							Session.output.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.passwordQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						DeviceDB.passwordReminderActive = true;
						DeviceDB.passwordReminderCounter = 0;

						String password = "";
						password = (String) DeviceDB.passwordQueue.poll();
						this.sendCommand(password, 38);
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.command39Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String command_body = "";
						command_body = (String) DeviceDB.command39Queue.poll();
						this.sendCommand(command_body, 39);
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.command23Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String command_body = "";

						command_body = (String) DeviceDB.command23Queue.poll();
						this.sendCommand(command_body, 23);
					}
				}

				{
					int cond_check = 0;
					if (!DeviceDB.differentCommandsToNet.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String str = "";
						int cmd_n = 0;
						String str_to_send = "";

						str = (String) DeviceDB.differentCommandsToNet
								.poll();
						Utils
								.logString("=== GetDifferentCommandsToNetEvent ===");
						Utils.logString(str);

						int delim_index = 0;

						// entry format: "<command number>|<body>"
						delim_index = str.indexOf("|");
						if (delim_index != -1) {
							try {
								cmd_n = Integer.parseInt(str.substring(
										0, delim_index));

								str_to_send = str
										.substring(delim_index + 1);
								Utils.logString("=== GetDiff str_to_send "
										+ str_to_send);
								Utils.logInt(cmd_n);
								Utils.logString("GetDiff ====");
								this.sendCommand(str_to_send, cmd_n);
							} catch (NumberFormatException e) {

							}
						}
					}
				}

			}

		} catch (ClassCastException e) {

			Utils.logString("ClassCastException Not an HTTP URL");
		} catch (IOException e) {

			Utils.logString("IOException 1");
			ioFailed = true;
		} catch (SecurityException e) {

			Utils.logString("SecurityException");
		} finally {

			running = false;
		}
		return;
	}

	private static void sendCommand(String commandBody, int cmd_n) throws IOException {
		{

			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(bo);
			byte cmd_type = (byte) cmd_n;
			outputStream.write(cmd_type);

			if (commandBody.length() > 0) {
				byte[] send_buffer = commandBody.getBytes("UTF-8");
				int tmmm = send_buffer.length;
				outputStream.writeInt(tmmm);
				outputStream.write(send_buffer, 0, send_buffer.length);

			} else {
				int tmmm = 0;
				outputStream.writeInt(tmmm);

			}
			byte[] send_buffer2 = bo.toByteArray();
			Session.bytesSent = Session.bytesSent
					+ send_buffer2.length;
			Session.output.write(send_buffer2);
			Session.output.flush();
			if (cmd_n == 47) {
				socketDisconnected = true;
			}

		}
	}
}
