/*
 * Drains the outgoing queues held in SyncWorker and writes each entry to MainCanvas.loginOutput as
 * a frame. A frame is one command byte, a 4-byte big-endian length and a body, which is mostly
 * UTF-8 text joined with '|'. run makes repeated passes over the queues in a fixed order and takes
 * at most one entry from each queue per pass. It stops once a whole pass finds nothing to do or
 * running is cleared. A pending photo goes out in acknowledged 7168-byte parts, using
 * MessageReader's flags as the handshake. Static flags report I/O failure, stop requests and a
 * sent disconnect command to other threads, and sends are counted in MainCanvas.bytesSent.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * All queue and flag state used here is static, so separate instances of this thread share it;
 * only the three scratch strings are per instance.
 */
public final class CommandSenderThread extends Thread {

	/**
	 * Scratch fields that the command 4, 20 and 8 blocks overwrite with the values they have just
	 * polled.
	 */
	private String btAddress = "_bt_address";
	private String deviceName = "_name";
	private String deviceType = "_type";
	/**
	 * Static field buffer that MessageUtils.splitFieldsUpTo15 fills for the command 61 and 64
	 * paths; index 0, and for command 61 also index 1, are read afterwards.
	 */
	private static String[] arr = new String[15];

	public static String currentState = "0";
	/**
	 * True while run is draining queues; run sets it at start and clears it in finally, and
	 * clearing it from outside ends the loop once the current pass finishes.
	 */
	public static boolean running = false;

	/**
	 * Set by run when a write to loginOutput throws IOException; nothing in this class clears it.
	 */
	public static boolean ioFailed = false;
	/**
	 * Set by requestStop and checked after each photo part, whether that part was approved or not.
	 */
	private static boolean stopSend = false;
	/**
	 * When false, command 61 never sends kind 1: both kind 1 and unrecognised kinds are sent as 2.
	 */
	public static boolean extendedProtocol = true;
	/**
	 * Raised by sendCommand after a command 47 frame is written, and read through
	 * isDisconnectRequested.
	 */
	private static boolean socketDisconnected = false;

	/**
	 * Asks an upload in progress to stop after its current part; the upload then ends as failed,
	 * so queueRepair is not called.
	 */
	public static void requestStop() {
		stopSend = true;
	}

	/**
	 * Clears the disconnect flag that sendCommand raises after command 47.
	 */
	public static void resetDisconnect(boolean value) {
		socketDisconnected = false;
	}

	/**
	 * Reports whether a command 47 has been sent since the last resetDisconnect.
	 */
	public static boolean isDisconnectRequested() {
		return socketDisconnected;
	}

	/**
	 * Runs one drain session; because each pass visits every queue once, a burst in one queue is
	 * interleaved with the others. Any IOException, ClassCastException or SecurityException ends
	 * the session, and the entry being handled has already been polled, so it is not put back.
	 */
	public final void run() {

		// A status message of exactly "id" ends the session before anything is sent, leaving every
		// queue untouched.
		if (MainCanvas.getStatusMessage().equals("id")) {
			running = false;
			return;
		}

		// Starts at 1 so the first pass runs; each block that handles an entry sets it back to 1,
		// so the loop ends after the first pass that finds every queue empty.
		int work = 1;

		running = true;

		try {
			while ((work != 0) && (running == true)) {

				work = 0;

				{
					int cond_check = 0;
					if (!SyncWorker.addedPageKeys.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						// The three added-page queues are polled together as one entry, so they
						// must be filled in lockstep, or fields from different entries end up in
						// one frame.
						btAddress = (String) SyncWorker.addedPageKeys.poll();
						String combined = "";

						deviceName = (String) SyncWorker.addedPageValues.poll();
						deviceType = (String) SyncWorker.addedPageSources.poll();

						// The body is userId|address|name|type, with the user id first, unlike the
						// command 8 and 12 bodies below.
						combined = MainCanvas.getUserId() + "|"
								+ btAddress + "|"
								+ deviceName + "|"
								+ deviceType;

						// Frame layout shared by most blocks: command byte, writeInt length
						// counted in UTF-8 bytes, then the body. For a body "ab" the frame is 04
						// 00 00 00 02 61 62, seven bytes, and bytesSent grows by 7.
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							// The frame is built in memory first so it reaches loginOutput in a
							// single write, and the flush pushes it out before the next queue is
							// checked.
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();
						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.echoQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						// Echo entries go out as command 20 with the raw string as the body, and
						// are logged after sending.
						btAddress = (String) SyncWorker.echoQueue.poll();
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();
						}
						MessageUtils.logString(btAddress);
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.removedPageKeys.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						btAddress = (String) SyncWorker.removedPageKeys.poll();
						String combined = "";

						// removedPageTtls is polled alongside removedPageKeys and must stay in
						// step with it; the body is key|userId|value.
						String btAddressFrom = (String) SyncWorker.removedPageTtls.poll();

						combined = btAddress + "|"
								+ MainCanvas.getUserId() + "|"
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.echoRequests.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						// The polled string is sent unchanged as command 10, and the command 25
						// block below does the same with resetQueue.
						String combined = (String) SyncWorker.echoRequests.poll();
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.resetQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = (String) SyncWorker.resetQueue.poll();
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.discardQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						// Entries here are dropped without being sent, but each still counts as
						// work, so the loop keeps going while this queue drains.
						SyncWorker.discardQueue.poll();
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.pairQueueA.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = "";
						// postRecord(text, tag): the text goes out, the tag is dropped
						SyncWorker.pairQueueB.poll();
						combined = (String) SyncWorker.pairQueueA.poll();

						String cache_send_buffer = combined;
						MessageUtils.logString(combined);
						byte[] send_buffer = cache_send_buffer
								.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							// Command 5 carries the pairQueueA string unchanged after logging it.
							byte bcmd = 5;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.tripleQueueA.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = "";
						// Three queues polled together as one entry; the body places the user id
						// second, as address|userId|name|messageId.
						final String cache_fromBtAddress = (String) SyncWorker.tripleQueueA.poll();
						final String cache_friendName = (String) SyncWorker.tripleQueueB.poll();
						final String message_id = (String) SyncWorker.tripleQueueC.poll();

						combined = cache_fromBtAddress + "|"
								+ MainCanvas.getUserId() + "|"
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.immediateQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = "";

						String alert_id = (String) SyncWorker.immediateQueue.poll();
						// Commands 6, 15 and 16 all send userId|value and differ only in their
						// queue and command byte.
						combined = MainCanvas.getUserId() + "|"
								+ alert_id;

						byte[] send_buffer = combined.getBytes("UTF-8");
						MessageUtils.logString("StartScreen.ACTION_SET_STATUS");
						MessageUtils.logString(combined);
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.ackQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = "";
						String alert_text = (String) SyncWorker.ackQueue.poll();
						combined = MainCanvas.getUserId() + "|"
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.deleteQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = "";
						String alert_ts = (String) SyncWorker.deleteQueue.poll();
						combined = MainCanvas.getUserId() + "|" + alert_ts;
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.command17Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String combined = "";

						// Commands 17 and, further down, 14 and 27 send the polled string
						// unchanged as the body.
						combined = (String) SyncWorker.command17Queue.poll();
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.finishQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String image_id = (String) SyncWorker.finishQueue.poll();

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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					// The upload starts only when sendSignal is set and pendingData holds an
					// array; both are cleared at the end whatever the outcome, so the same data is
					// not uploaded twice.
					boolean start_sending = false;
					if ((SyncWorker.sendSignal == true)
							&& (SyncWorker.pendingData != null)) {
						start_sending = true;
					}

					if (start_sending) {
						work = 1;
						{
							SyncWorker.closeTicks = 0;
							SyncWorker.closePending = false;
							byte[] image_data = SyncWorker.pendingData;
							boolean fail = false;

							long crc_i = 0;
							int sn_a = 0;

							long sn = 0;
							int current_part_size = 7168;
							int parts_in = 1;
							// The part count is the length divided by 7168, rounded up: 15000
							// bytes gives 2 full parts plus 664 bytes, so parts is 3. An empty
							// array gives 0 parts, so the loop never runs and the upload counts as
							// successful.
							int parts = image_data.length
									/ current_part_size;
							if ((parts * current_part_size) < image_data.length) {
								parts = parts + 1;
							}
							int part_offset = 0;
							int next_part_offset = part_offset
									+ current_part_size;
							int sn_err_sum = 0;

							MessageUtils.logString("Image Parts:");
							MessageUtils.logInt(parts);

							int image_size = image_data.length;
							MessageUtils.logInt(image_size);

							// Cleared here so that a requestStop made before this upload began
							// does not cancel it.
							stopSend = false;

							// a part is only advanced after the peer acknowledged it; otherwise it is resent
							while (parts_in <= parts) {

								sn = 0;
								sn_a = 0;
								boolean last_part = false;

								// Checksum: each byte of the part times its 1-based position in
								// the part, summed. Java bytes are signed, so bytes {1, 2, -3}
								// give 1 + 4 - 9 = -4, and the sum can be negative.
								for (int k = part_offset; k < next_part_offset; k = k + 1) {
									if (k >= image_data.length) {
										// Reached only when the array ends inside this part's
										// 7168-byte window; a length that is an exact multiple of
										// 7168 never sets it.
										last_part = true;
										break;
									}
									sn = sn + (image_data[k] * (sn_a + 1));
									sn_a = sn_a + 1;

								}

								// The remainder keeps the sign of sn, so the value lies strictly
								// between -Integer.MAX_VALUE and Integer.MAX_VALUE and the int
								// cast cannot overflow.
								crc_i = sn % Integer.MAX_VALUE;
								int crc_int = (int) crc_i;

								// Full parts are 7168 bytes, and the short last part is what
								// remains: 15000 - 14336 = 664 in the 3-part example.
								current_part_size = 7168;
								if (last_part) {
									current_part_size = image_data.length
											- part_offset;
								}

								MessageUtils.logString("CRC");
								MessageUtils.logInt(crc_int);

								{
									byte cmd_type = 62;

									ByteArrayOutputStream bo = new ByteArrayOutputStream();
									DataOutputStream outputStream = new DataOutputStream(bo);
									outputStream.write(cmd_type);
									int current_image_length = 0;

									// length covers the part number, part count and checksum ints plus the data
									current_image_length = current_part_size;
									current_image_length = current_image_length + (3 * 4);
									// For a full part the length field is 7168 + 12 = 7180, and
									// the whole frame is that plus 5 header bytes.
									outputStream.writeInt(current_image_length);

									outputStream.writeInt(parts_in);

									outputStream.writeInt(parts);

									outputStream.writeInt(crc_int);

									outputStream.write(image_data, part_offset,
											current_part_size);

									byte[] send_buffer2 = bo.toByteArray();
									// Only the part's data bytes are added here, not the 17 header
									// bytes.
									MainCanvas.bytesSent = MainCanvas.bytesSent
											+ current_part_size;
									// set before the part goes out: an ack read in between would be lost
									MessageReader.photoPending = true;
									MessageReader.photoApproved = false;
									MainCanvas.loginOutput.write(send_buffer2);
									MainCanvas.loginOutput.flush();
								}

								{
									long wait_ticks = 0;

									// wait in 40 ms steps, at most 3000 steps
									while (MessageReader.photoPending) {
										try {
											synchronized (this) {
												// Waits on this thread's own monitor for 40 ms at a
												// time; an interrupt is swallowed, so it cannot end
												// the wait or the upload.
												this.wait(40);
											}
										} catch (InterruptedException e) {
										}

										wait_ticks = wait_ticks + 1;

										if (wait_ticks > 3000) {
											break;
										}
									}

									// On approval the window moves to the next block using
									// parts_in before it is incremented, so after part 1
									// part_offset becomes 7168.
									if (MessageReader.photoApproved) {
										sn_err_sum = 0;
										fail = false;
										part_offset = parts_in * 7168;
										next_part_offset = part_offset
												+ 7168;
										parts_in = parts_in + 1;
									} else {
										// Counts unapproved attempts in a row; the fourth in a row
										// makes it 4 and ends the upload as failed below.
										sn_err_sum = sn_err_sum + 1;
									}
								}

								if (sn_err_sum > 3) {
									fail = true;
									break;
								}

								// Ends the loop once the short last part is approved; parts_in
								// exceeding parts also ends it at the while check.
								if (last_part && parts_in > parts) {
									break;
								}

								// Percent done after this attempt: with 3 parts and part 1
								// approved, this gives 100 * 2 / 3 = 66.
								int bar_i = (100 * parts_in) / parts;
								PhotoBrowser.setProgress(bar_i);
								CameraScreen.setUploadProgress(bar_i);

								if (stopSend) {
									fail = true;
									break;
								}

							}

							// The screens are reset and updated whether the upload succeeded,
							// failed or was stopped.
							CameraScreen.reset();
							PhotoBrowser.showUploaded();

							SyncWorker.closeTicks = 0;

							SyncWorker.closePending = false;

							SyncWorker.sendSignal = false;

							SyncWorker.pendingData = null;

							// Only an upload that was neither stopped nor failed, including an
							// empty one, calls SyncWorker.queueRepair with the current user id.
							if (!fail) {
								SyncWorker.queueRepair(MainCanvas.getUserId());
							}

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.command27Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String image_id = (String) SyncWorker.command27Queue.poll();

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
								MainCanvas.bytesSent = MainCanvas.bytesSent
										+ send_buffer2.length;
								MainCanvas.loginOutput.write(send_buffer2);
								MainCanvas.loginOutput.flush();

							}
						} catch (NumberFormatException e) {

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.command26Queue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						// The polled value is discarded; command 26 goes out with a zero length
						// and no body, five bytes in all.
						SyncWorker.command26Queue.poll();
						try {
							{
								ByteArrayOutputStream bo = new ByteArrayOutputStream();
								DataOutputStream outputStream = new DataOutputStream(bo);
								byte bcmd = 26;
								outputStream.write(bcmd);
								int tmmm = 0;
								outputStream.writeInt(tmmm);
								byte[] send_buffer2 = bo.toByteArray();
								MainCanvas.bytesSent = MainCanvas.bytesSent
										+ send_buffer2.length;
								MainCanvas.loginOutput.write(send_buffer2);
								MainCanvas.loginOutput.flush();

							}
						} catch (NumberFormatException e) {

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.stopQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String image_id = "";
						image_id = (String) SyncWorker.stopQueue.poll();
						byte[] send_buffer = image_id.getBytes("UTF-8");
						{
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							DataOutputStream outputStream = new DataOutputStream(bo);
							// Commands 31, 32, 33, 30, 36 and 37 below all send their polled
							// string unchanged as the body.
							byte bcmd = 31;
							outputStream.write(bcmd);
							int tmmm = send_buffer.length;
							outputStream.writeInt(tmmm);
							outputStream.write(send_buffer, 0,
									send_buffer.length);
							byte[] send_buffer2 = bo.toByteArray();
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.ackQueueB.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String image_id = "";
						image_id = (String) SyncWorker.ackQueueB.poll();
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.screenQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String image_id = "";
						image_id = (String) SyncWorker.screenQueue.poll();
						// The entry is split on '|' into arr; arr[0] must parse as an int, or the
						// entry is dropped with nothing sent.
						MessageUtils.splitFieldsUpTo15(image_id, arr);
						MessageUtils.logString("= = =");
						MessageUtils.logString(image_id);
						MessageUtils.logString(arr[0]);

						String cache_user_id = arr[0];
						int cache_sound_int = 1;

						// With extendedProtocol true, "1", "2" and "3" pass through and anything
						// else becomes 1; with it false, "1" and anything unrecognised become 2.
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
								// Fixed body length 5: one kind byte plus the 4-byte user id, so
								// the whole frame is 10 bytes.
								int tmmm = 5;
								outputStream.writeInt(tmmm);
								outputStream.writeByte(cache_sound_int);
								outputStream.writeInt(conv_user_id);
								byte[] send_buffer2 = bo.toByteArray();
								MainCanvas.bytesSent = MainCanvas.bytesSent
										+ send_buffer2.length;
								MainCanvas.loginOutput.write(send_buffer2);
								MainCanvas.loginOutput.flush();
							}
							// kind 3 is the big photo; the other kinds ask for the avatar
							if (cache_sound_int != 3) {
								SyncWorker.markSent(cache_user_id, 1);
							}
						} catch (NumberFormatException e) {

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.sendSignalQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String user_id = "";
						user_id = (String) SyncWorker.sendSignalQueue.poll();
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.sendQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String user_id = "";
						user_id = (String) SyncWorker.sendQueue.poll();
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.heartbeatQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String friendName = "";
						friendName = (String) SyncWorker.heartbeatQueue.poll();
						MessageUtils.logString("_-_-_-_-");
						MessageUtils.logString(friendName);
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.ownedQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						// SyncWorker.armPending runs before the frame is written, so its effect
						// stays even if the write throws.
						SyncWorker.armPending();
						work = 1;

						String device_id = "";
						device_id = (String) SyncWorker.ownedQueue.poll();
						MessageUtils
								.logString("(String)SyncWorker.ownedQueue.poll()");
						MessageUtils.logString(device_id);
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
							MainCanvas.bytesSent = MainCanvas.bytesSent
									+ send_buffer2.length;
							MainCanvas.loginOutput.write(send_buffer2);
							MainCanvas.loginOutput.flush();

						}
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.secondaryQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						// SyncWorker.waitingReply is set and waitTicks zeroed before command 38 is
						// written.
						SyncWorker.waitingReply = true;
						SyncWorker.waitTicks = 0;

						String password = "";
						password = (String) SyncWorker.secondaryQueue.poll();
						this.sendCommand(password, 38);
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.stateQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String command_body = "";
						command_body = (String) SyncWorker.stateQueue.poll();
						// Commands 39 and 23 go through sendCommand, which writes a zero length
						// when the body is empty.
						this.sendCommand(command_body, 39);
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.requestQueue.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String command_body = "";

						command_body = (String) SyncWorker.requestQueue.poll();
						this.sendCommand(command_body, 23);
					}
				}

				{
					int cond_check = 0;
					if (!SyncWorker.textLines.isEmpty()) {
						cond_check = 1;
					}
					if (cond_check != 0) {
						work = 1;

						String str = "";
						int cmd_n = 0;
						String str_to_send = "";

						str = (String) SyncWorker.textLines
								.poll();
						MessageUtils
								.logString("=== GetDifferentCommandsToNetEvent ===");
						MessageUtils.logString(str);

						int delim_index = 0;

						// entry format: "<command number>|<body>"
						delim_index = str.indexOf("|");
						// An entry without '|' is dropped unsent, and a non-numeric prefix is
						// dropped by the NumberFormatException catch. For "39|a|b" the command is
						// 39 and the body is "a|b".
						if (delim_index != -1) {
							try {
								cmd_n = Integer.parseInt(str.substring(
										0, delim_index));

								str_to_send = str
										.substring(delim_index + 1);
								MessageUtils.logString("=== GetDiff str_to_send "
										+ str_to_send);
								MessageUtils.logInt(cmd_n);
								MessageUtils.logString("GetDiff ====");
								// The number is narrowed to a byte in sendCommand, so 300 goes out
								// as 44, which is 300 - 256.
								this.sendCommand(str_to_send, cmd_n);
								// an ad request: "64|adId|n"
								if (cmd_n == 64) {
									// After the frame is sent, the first body field is passed to
									// SyncWorker.markSent with 3.
									MessageUtils.splitFieldsUpTo15(str_to_send, arr);
									SyncWorker.markSent(arr[0], 3);
								}
							} catch (NumberFormatException e) {

							}
						}
					}
				}

			}

		} catch (ClassCastException e) {

			MessageUtils.logString("ClassCastException Not an HTTP URL");
		} catch (IOException e) {

			// An IOException leaves the remaining queue entries in place and sets ioFailed for
			// other threads to see.
			MessageUtils.logString("IOException 1");
			ioFailed = true;
		} catch (SecurityException e) {

			MessageUtils.logString("SecurityException");
		} finally {

			// Runs on every exit, including a normal drain, so running is false once run returns.
			running = false;
		}
		return;
	}

	/**
	 * Writes one frame for any command number: the byte, the UTF-8 length, then the body. For
	 * example, ("ab", 39) gives 27 00 00 00 02 61 62.
	 */
	private static void sendCommand(String commandBody, int cmd_n) throws IOException {
		{

			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(bo);
			byte cmd_type = (byte) cmd_n;
			outputStream.write(cmd_type);

			// The emptiness test counts characters, but the length written counts UTF-8 bytes,
			// which can be larger: "é" is 1 character and 2 bytes.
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
			MainCanvas.bytesSent = MainCanvas.bytesSent
					+ send_buffer2.length;
			MainCanvas.loginOutput.write(send_buffer2);
			MainCanvas.loginOutput.flush();
			// socketDisconnected is raised only after the command 47 frame is flushed; if the
			// write throws, the flag stays as it was.
			if (cmd_n == 47) {
				socketDisconnected = true;
			}

		}
	}
}
