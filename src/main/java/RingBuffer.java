import java.util.Vector;

public final class RingBuffer {

    private int mode = 0;
    private static Object emptyMarker = new Object();
    private Vector slots = null;
    private int capacity;
    private int count;
    private int writeIndex;
    private int readIndex;
    private boolean changed = false;
    private int iterIndex = -1;
    private int iterCount = -1;
    private Object lastEvicted = null;    // may be null

    /** Create a new ring buffer
     *
     * aCapacity max number of elements to store in the buffer
     * aMode mode of operation (0 = reject when full, 1 = overwrite oldest)
     */
    public RingBuffer(int aCapacity, int aMode) {
        this.slots = new Vector(aCapacity);
        this.slots.setSize(aCapacity);

        this.writeIndex = 0;
        this.readIndex = 0;
        this.count = 0;
        this.capacity = aCapacity;
        this.mode = aMode;
        this.changed = false;
    }

    public final void reset() {
        this.writeIndex = 0;
        this.readIndex = 0;
        this.count = 0;
        this.changed = false;
    }

    /**
     * Returns amount of objects in the ring buffer.
     *
     * return amount of objects available in the buffer
     */
    public final int size() {
        return this.count;
    }

    /**
     * Stores object in the buffer.
     *
     * aObject object to be stored in the buffer
     * return true if object was successfully stored, false if
     * object was rejected
     */
    public final boolean add(Object aObject) {
        switch (this.mode) {
            case 0: /* reject when full */ {
                this.lastEvicted = null;

                if (this.count < this.capacity) {
                    this.count++;
                    this.slots.setElementAt(aObject, this.writeIndex);
                    this.changed = true;

                    this.writeIndex++;
                    if (this.writeIndex >= this.capacity) {
                        this.writeIndex = 0;
                    }

                    return true;
                } else {
                    return false;
                }
            }
            case 1: { // overwrite oldest when full
                if (this.count < this.capacity) {
                    this.lastEvicted = null;
                    this.count++;
                    this.slots.setElementAt(aObject, this.writeIndex);
                    this.changed = true;

                    this.writeIndex++;
                    if (this.writeIndex >= this.capacity) {
                        this.writeIndex = 0;
                    }
                } else {
                    this.lastEvicted = this.slots.elementAt(this.writeIndex);
                    this.slots.setElementAt(aObject, this.writeIndex);
                    this.changed = true;

                    this.writeIndex++;
                    if (this.writeIndex >= this.capacity) {
                        this.writeIndex = 0;
                    }

                    this.readIndex++;
                    if (this.readIndex >= this.capacity) {
                        this.readIndex = 0;
                    }
                }

                return true;

            }
        }
        return true;
    }

    /**
     * Removes and returns object from the buffer.
     *
     * return object which was available in the buffer or null if buffer
     * is empty
     */
    public final Object poll() {
        Object obj = null;

        if (this.count > 0) {
            this.count--;
            obj = this.slots.elementAt(this.readIndex);
            this.slots.setElementAt(this.emptyMarker, this.readIndex);

            this.readIndex++;
            if (this.readIndex >= this.capacity) {
                this.readIndex = 0;
            }
        }

        return obj;
    }

    public final int indexOf(Object aObject) {
        return this.slots.indexOf(aObject);
    }

    public final Object get(int anIndex) {
        return this.slots.elementAt(anIndex);
    }

    /**
     * Remembers current start and end pointers in the buffer to allow
     *  iteration using next method.
     */
    public final void markIteration() {
        this.iterIndex = this.readIndex;
        this.iterCount = this.count;
    }

    /**
     * Returns next element in the buffer.
     * markIteration() method must be called in advance to make use of
     * the next method.
     *
     * return object which was available in the buffer or null if the
     * end of buffer is reached
     */
    public final Object next() {
        Object obj = null;

        if (this.iterCount > 0) {
            this.iterCount--;
            obj = this.slots.elementAt(this.iterIndex);
            this.iterIndex++;
            if (this.iterIndex >= this.capacity) {
                this.iterIndex = 0;
            }
        }

        return obj;
    }

    /**
     * Returns true when next() has no more elements since the last markIteration().
     */
    public final boolean isDone() {
        return this.iterCount <= 0;
    }

    /**
     * Returns a flag if the buffer is empty or not
     *
     * return true if buffer is empty or false otherwise
     */
    public final boolean isEmpty() {
        if (this.count == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a flag whether buffer has been modified since method
     *  clearChanged() was called for the last time
     *
     * true if buffer has been modified
     */
    public final boolean isChanged() {
        return (this.changed);
    }

    /**
     * Clears changed flag
     */
    public final void clearChanged() {
        this.changed = false;
    }
}
