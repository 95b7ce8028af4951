/*
 * Drains a set of static work queues on a background thread, moving image and data bytes between
 * record stores and the shared tables in FriendSyncThread. Producers call queueData, queueCommand
 * and queueRemoval, or append straight to the public Vectors. Each pass of run takes at most one
 * entry from each queue, in a fixed order: avatars, image loads, photos, splash loads, deletions,
 * data, commands, removals. Entries are always taken from the end of a Vector, so newer entries
 * are served before older ones. Steps that touch a store open a RecordStoreCache and close it
 * before the next step, with a 30 ms wait between steps. Passes repeat until one finds every queue
 * empty or running is cleared.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

public final class PendingQueues extends Thread {
   /**
    * QueuedRecord entries whose keys name the store to write; it is the only queue whose last
    * entry is read and removed under the Vector's own lock.
    */
   private static Vector dataQueue = new Vector(50);
   /**
    * QueuedRecord entries written to a per-user store; initial capacity 50, growing by 20.
    */
   public static Vector avatarQueue = new Vector(50, 20);
   /**
    * Strings whose split fields name a store to read back as an image for mediaByType.
    */
   private static Vector commandQueue = new Vector(50);
   /**
    * Store names to read back and decode as a user's image.
    */
   public static Vector imageLoadQueue = new Vector(50, 20);
   /**
    * Store names passed straight to RecordStoreCache.deleteStore.
    */
   public static Vector deleteQueue = new Vector(10, 10);
   /**
    * QueuedRecord entries written to per-user stores, of which at most 16 are tracked in
    * imageRecords.
    */
   public static Vector photoQueue = new Vector(5, 5);
   public static Vector splashLoadQueue = new Vector(5, 5);
   /**
    * Entries whose split fields name a store to delete.
    */
   private static Vector removeQueue = new Vector(50);
   /**
    * Scratch array filled by Utils.splitFields15 and shared by every step; each step reads indices
    * 0 to 2 soon after filling it, and the next split overwrites them.
    */
   private static String[] paramBuffer = new String[15];
   /**
    * Set at the start of run and cleared in its outer finally, even when an exception escapes;
    * setting it false elsewhere stops the loop at the next check.
    */
   public static boolean running = false;

   /**
    * Appended at the end, and run also takes from the end, so the newest record is written first.
    */
   public static void queueData(QueuedRecord record) {
      dataQueue.addElement(record);
   }

   public static void queueCommand(String command) {
      commandQueue.addElement(command);
   }

   public static void queueRemoval(String entry) {
      removeQueue.addElement(entry);
   }

   /**
    * The loop checks running before each pass, so a thread started while running is false still
    * enters the loop.
    */
   public final void run() {
      try {
         running = true;

         // Starts true so the first pass always runs.
         boolean more = true;

         // each pass handles at most one entry per queue; stops after a pass with nothing to do
         while (more && running) {
            // Cleared each pass; every step that finds its queue non-empty sets it again, so only
            // an all-empty pass ends the loop.
            more = false;
            byte[] data = null;
            // Shared by all steps of a pass; each step nulls it after closing, so the outer
            // finally closes only a cache still set when the pass ends.
            RecordStoreCache cache = null;

            // An IOException or NumberFormatException from any step skips the remaining steps of
            // this pass; more is already true by then, so the loop runs another pass.
            try {
               String storeName = null;
               boolean stored = true;

               if (!avatarQueue.isEmpty()) {
                  more = true;
                  QueuedRecord record = (QueuedRecord) avatarQueue.lastElement();
                  int last = avatarQueue.size() - 1;
                  avatarQueue.removeElementAt(last);
                  // The record's bytes are copied through the stream into a fresh array before
                  // writing.
                  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                  DataOutputStream out = new DataOutputStream(bytes);
                  byte[] recordData = record.getData();
                  out.write(recordData, 0, recordData.length);
                  data = bytes.toByteArray();
                  String userId = String.valueOf(record.getId());
                  // For example, id 42 and timestamp 1700 give the name "_uav|42|1700".
                  storeName = new StringBuffer("_uav|").append(userId).append("|").append(String.valueOf(record.getTimestamp())).toString();

                  try {
                     stored = true;
                     (cache = new RecordStoreCache()).setName(storeName);
                     cache.open();
                     cache.write(data);
                  } catch (RecordStoreException e) {
                     stored = false;
                  } finally {
                     try {
                        if (cache != null) {
                           cache.close();
                           cache = null;
                        }
                     } catch (RecordStoreException e) {
                     }

                     // a store that could not be written leaves the previous one in place
                     if (stored) {
                        // userLastTimestamps maps a user id to that user's last written store
                        // name. A different previous name is deleted and dropped before the new
                        // name is recorded. Writing the same id and timestamp again keeps the
                        // store just written.
                        String previous = (String) FriendSyncThread.userLastTimestamps.get(userId);
                        if (previous != null && !previous.equals(storeName)) {
                           RecordStoreCache.deleteStore(previous);
                           FriendSyncThread.userLastTimestamps.remove(userId);
                        }

                        FriendSyncThread.userLastTimestamps.put(userId, storeName);
                     }
                  }
               }

               try {
                  // Waits on this thread's own monitor, so a notify on this object would end the
                  // pause early.
                  synchronized(this) {
                     this.wait(30L);
                  }
               } catch (InterruptedException e) {
               }

               if (!imageLoadQueue.isEmpty()) {
                  more = true;
                  String name = (String) imageLoadQueue.lastElement();
                  Utils.logString("rms_name__to_load");
                  Utils.logString(name);
                  int last = imageLoadQueue.size() - 1;
                  imageLoadQueue.removeElementAt(last);
                  // Field 1 of the split name is the key used in imageBuffer, userIgnored and
                  // markMissingImage below.
                  Utils.splitFields15(name, paramBuffer);

                  try {
                     (cache = new RecordStoreCache()).setName(name);
                     cache.open();
                     byte[] loaded;
                     // No bytes, a null image, or an IllegalArgumentException from createImage
                     // each mark the image missing. A RecordStoreException on open or read marks
                     // nothing.
                     if ((loaded = cache.read()) != null) {
                        try {
                           Image image;
                           if ((image = Image.createImage(loaded, 0, loaded.length)) != null) {
                              // The decoded image is kept under field 1 and forceRefresh is
                              // raised. Unless extendedMode is on, an image whose width differs
                              // from Utils.cellWidth is kept but also marked missing.
                              FriendSyncThread.imageBuffer.put(paramBuffer[1], image);
                              FriendSyncThread.userIgnored.put(paramBuffer[1], Utils.lock);
                              FriendSyncThread.forceRefresh = true;
                              if (!CommandSenderThread.extendedMode && image.getWidth() != Utils.cellWidth) {
                                 FriendSyncThread.markMissingImage(paramBuffer[1]);
                              }
                           } else {
                              FriendSyncThread.markMissingImage(paramBuffer[1]);
                           }
                        } catch (IllegalArgumentException e) {
                           FriendSyncThread.markMissingImage(paramBuffer[1]);
                        }
                     } else {
                        FriendSyncThread.markMissingImage(paramBuffer[1]);
                     }
                  } catch (RecordStoreException e) {
                  } finally {
                     try {
                        if (cache != null) {
                           cache.close();
                           cache = null;
                        }
                     } catch (RecordStoreException e) {
                     }
                  }
               }

               try {
                  synchronized(this) {
                     this.wait(30L);
                  }
               } catch (InterruptedException e) {
               }

               if (!photoQueue.isEmpty()) {
                  more = true;
                  QueuedRecord record = (QueuedRecord) photoQueue.lastElement();
                  int last = photoQueue.size() - 1;
                  photoQueue.removeElementAt(last);
                  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                  DataOutputStream out = new DataOutputStream(bytes);
                  byte[] recordData = record.getData();
                  out.write(recordData, 0, recordData.length);
                  data = bytes.toByteArray();
                  String userId = String.valueOf(record.getId());
                  // Built like the avatar name but with a different prefix; id 42 and timestamp
                  // 1700 give "_upp|42|1700".
                  storeName = new StringBuffer("_upp|").append(userId).append("|").append(String.valueOf(record.getTimestamp())).toString();

                  try {
                     stored = true;
                     (cache = new RecordStoreCache()).setName(storeName);
                     cache.open();
                     cache.write(data);
                  } catch (RecordStoreException e) {
                     stored = false;
                  } finally {
                     try {
                        if (cache != null) {
                           cache.close();
                           cache = null;
                        }
                     } catch (RecordStoreException e) {
                     }

                     if (stored) {
                        String previous;
                        // Any store already recorded for this user is deleted and its entry
                        // removed before the limit check.
                        if ((previous = (String) FriendSyncThread.imageRecords.get(userId)) != null) {
                           RecordStoreCache.deleteStore(previous);
                           FriendSyncThread.imageRecords.remove(userId);
                        }

                        // at most 16 photo stores are kept
                        if (FriendSyncThread.imageRecords.size() >= 16) {
                           // The first key the Hashtable enumeration yields is evicted. Hashtable
                           // enumeration order does not follow insertion order, so it is not
                           // necessarily the earliest entry.
                           Enumeration records = FriendSyncThread.imageRecords.keys();
                           Object oldestKey = records.nextElement();
                           String oldest = (String) FriendSyncThread.imageRecords.get(oldestKey);
                           RecordStoreCache.deleteStore(oldest);
                           FriendSyncThread.imageRecords.remove(oldestKey);
                        }

                        FriendSyncThread.imageRecords.put(userId, storeName);
                     }
                  }
               }

               try {
                  synchronized(this) {
                     this.wait(30L);
                  }
               } catch (InterruptedException e) {
               }

               if (!splashLoadQueue.isEmpty()) {
                  more = true;
                  String name = (String) splashLoadQueue.lastElement();
                  Utils.logString("rms_name__to_load");
                  Utils.logString(name);
                  int last = splashLoadQueue.size() - 1;
                  // Unlike the image-load step, the name is split only after a successful read.
                  splashLoadQueue.removeElementAt(last);

                  try {
                     (cache = new RecordStoreCache()).setName(name);
                     cache.open();
                     byte[] loaded;
                     if ((loaded = cache.read()) != null) {
                        // An undecodable image throws IllegalArgumentException, which the handler
                        // below drops without marking anything.
                        FriendSyncThread.splashImage = Image.createImage(loaded, 0, loaded.length);
                        Utils.splitFields15(name, paramBuffer);
                        // Field 1 of the split name is stored in lastError and flushRequested is
                        // raised. If imageBuffer holds nothing under that key, it is marked
                        // missing.
                        FriendSyncThread.lastError = paramBuffer[1];
                        FriendSyncThread.flushRequested = true;
                        Object cached;
                        if ((cached = FriendSyncThread.imageBuffer.get(paramBuffer[1])) == null) {
                           FriendSyncThread.markMissingImage(paramBuffer[1]);
                        }
                     }
                  } catch (RecordStoreException e) {
                  } catch (IllegalArgumentException e) {
                  } finally {
                     try {
                        if (cache != null) {
                           cache.close();
                           cache = null;
                        }
                     } catch (RecordStoreException e) {
                     }
                  }
               }

               try {
                  synchronized(this) {
                     this.wait(30L);
                  }
               } catch (InterruptedException e) {
               }

               if (!deleteQueue.isEmpty()) {
                  more = true;
                  String name = (String) deleteQueue.lastElement();
                  int last = deleteQueue.size() - 1;
                  deleteQueue.removeElementAt(last);
                  // No cache is opened here; the name goes straight to deleteStore.
                  RecordStoreCache.deleteStore(name);
               }

               try {
                  synchronized(this) {
                     this.wait(30L);
                  }
               } catch (InterruptedException e) {
               }

               if (!dataQueue.isEmpty()) {
                  more = true;
                  QueuedRecord record;
                  // Reading the last entry and removing it under the Vector's lock means an
                  // element added in between cannot be removed in its place.
                  synchronized(dataQueue) {
                     record = (QueuedRecord) dataQueue.lastElement();
                     int last = dataQueue.size() - 1;
                     dataQueue.removeElementAt(last);
                  }
                  byte[] recordData = record.getData();
                  Utils.splitFields15(record.getKey(), paramBuffer);
                  // When field 0 is "1", fields 1 and 2 form the store name and the record's bytes
                  // are written unchanged. For example, fields "1", "img", "7" give "img|7".
                  if (paramBuffer[0].equals("1")) {
                     storeName = new StringBuffer(String.valueOf(paramBuffer[1])).append("|").append(paramBuffer[2]).toString();
                     data = recordData;
                  }

                  boolean saved;
                  try {
                     saved = true;
                     (cache = new RecordStoreCache()).setName(storeName);
                     cache.open();
                     cache.write(data);
                  } catch (RecordStoreException e) {
                     saved = false;
                  } finally {
                     try {
                        if (cache != null) {
                           cache.close();
                           cache = null;
                        }
                     } catch (RecordStoreException e) {
                     }
                  }

                  // Only a successful write of a type "1" record registers field 2, parsed as an
                  // Integer, in cachedImages with a placeholder value. A non-numeric field 2
                  // throws NumberFormatException and ends the pass through the outer handler.
                  if (paramBuffer[0].equals("1") && saved) {
                     Integer imageId = Integer.valueOf(paramBuffer[2]);
                     FriendSyncThread.cachedImages.put(imageId, new Object());
                  }
               }

               try {
                  synchronized(this) {
                     this.wait(30L);
                  }
               } catch (InterruptedException e) {
               }

               if (!commandQueue.isEmpty()) {
                  more = true;
                  String command = (String) commandQueue.lastElement();
                  Utils.logString("command");
                  Utils.logString(command);
                  int last = commandQueue.size() - 1;
                  commandQueue.removeElementAt(last);
                  Utils.splitFields15(command, paramBuffer);
                  // When field 0 is "3", fields 1 and 2 form the store name to read, as in the
                  // data step.
                  if (paramBuffer[0].equals("3")) {
                     storeName = new StringBuffer(String.valueOf(paramBuffer[1])).append("|").append(paramBuffer[2]).toString();
                  }

                  Image image = null;

                  try {
                     (cache = new RecordStoreCache()).setName(storeName);
                     cache.open();
                     byte[] loaded;
                     if ((loaded = cache.read()) != null) {
                        image = Image.createImage(loaded, 0, loaded.length);
                     }
                  } catch (RecordStoreException e) {
                  } catch (Exception e) {
                     // Any other failure while reading or decoding leaves image null.
                     image = null;
                  } finally {
                     try {
                        if (cache != null) {
                           cache.close();
                           cache = null;
                        }
                     } catch (RecordStoreException e) {
                     }
                  }

                  // For type "3", the image goes into mediaByType under field 2 parsed as an
                  // Integer, and refreshRequested is raised. A missing image or a non-numeric
                  // field 2 instead logs the fixed prefix followed by field 2.
                  if (paramBuffer[0].equals("3")) {
                     boolean failed = false;
                     if (image != null) {
                        try {
                           Integer mediaType = Integer.valueOf(paramBuffer[2]);
                           FriendSyncThread.mediaByType.put(mediaType, image);
                           FriendSyncThread.refreshRequested = true;
                        } catch (NumberFormatException e) {
                           failed = true;
                        }
                     } else {
                        failed = true;
                     }

                     if (failed) {
                        FriendSyncThread.logLine(new StringBuffer("63|2|").append(paramBuffer[2]).toString());
                     }
                  }
               }

               try {
                  synchronized(this) {
                     this.wait(30L);
                  }
               } catch (InterruptedException e) {
               }

               if (!removeQueue.isEmpty()) {
                  more = true;
                  String entry = (String) removeQueue.lastElement();
                  int last = removeQueue.size() - 1;
                  removeQueue.removeElementAt(last);
                  Utils.splitFields15(entry, paramBuffer);
                  // When field 0 is "2", fields 1 and 2 form the store name, and that store is
                  // deleted.
                  if (paramBuffer[0].equals("2")) {
                     storeName = new StringBuffer(String.valueOf(paramBuffer[1])).append("|").append(paramBuffer[2]).toString();
                  }

                  RecordStoreCache.deleteStore(storeName);
               }
            } catch (IOException e) {
            } catch (NumberFormatException e) {
            } finally {
               // Closes a cache still set at the end of the pass; a close failure is ignored.
               if (cache != null) {
                  try {
                     cache.close();
                  } catch (RecordStoreException e) {
                  }
               }
            }
         }
      } finally {
         // Cleared however the loop ends, so other code can see that no drain is in progress.
         running = false;
      }

   }
}
