import static org.junit.Assert.*;

import org.junit.Test;

/** The network queues rest on RingBuffer's two modes. */
public class RingBufferTest {

    @Test
    public void rejectModeRefusesWhenFullAndKeepsOrder() {
        RingBuffer queue = new RingBuffer(2, 0);
        assertTrue(queue.add("a"));
        assertTrue(queue.add("b"));
        assertFalse(queue.add("c"));
        assertEquals("a", queue.poll());
        assertTrue(queue.add("c"));
        assertEquals("b", queue.poll());
        assertEquals("c", queue.poll());
        assertNull(queue.poll());
        assertTrue(queue.isEmpty());
    }

    @Test
    public void overwriteModeDropsTheOldest() {
        RingBuffer queue = new RingBuffer(2, 1);
        queue.add("a");
        queue.add("b");
        assertTrue(queue.add("c"));
        assertEquals(2, queue.size());
        queue.markIteration();
        assertEquals("b", queue.next());
        assertEquals("c", queue.next());
        assertNull(queue.next());
        assertEquals("b", queue.poll());
        assertEquals("c", queue.poll());
    }
}
