/*
 * A fixed-size byte ring used as a FIFO queue. Writers go through offer or pushSamples and readers
 * go through popSample. Both take one fair lock and then call add or remove, which move tail and
 * head and update an atomic count.
 */
package be.syderel.common;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class CircularByteBuffer {

    // Reads and writes of multiple samples are guarded by a fair lock.

    private final long id=System.nanoTime();
    private AtomicInteger count = new AtomicInteger(0);
    private int capacity = 0;
    private int head = 0; // The position at which data is read next time
    private int tail = 0; // The position to write data at
    private volatile byte[] buffer;
    private ReentrantLock lock;

    public CircularByteBuffer(int capacity) {
        this.capacity = capacity;
        this.buffer = new byte[capacity];
        this.lock = new ReentrantLock(true);
    }

    public int getSamplesCount() {
        return count.get();
    }

    /**
     * Returns the oldest byte, or null when the buffer is empty.
     */
    public Byte remove() {
        Byte sample = null;
        if (count.get() > 0) {
            count.addAndGet(-1);
            head = (head + 1) % capacity; // Accounts for the circularity of the array.
            sample = buffer[head];
        }
        else {
            Log.w(Constants.getLogTag(getClass()), "Buffer underflow");
        }
        return sample;
    }

    public boolean add(byte sample) {
        boolean result = false;
        // When the buffer is full, returns false rather than overwriting unread bytes.
        if ((count.get() + 1) <= capacity) {
            count.addAndGet(1);
            // Tail moves before the write, so with capacity 4 the writes land at 1, 2, 3, 0.
            // Remove moves head the same way, which keeps bytes in write order.
            tail = (tail + 1) % capacity; // Accounts for the cicularity of the array.
            buffer[tail] = sample;
            result = true;
        }
        else {
            Log.w(Constants.getLogTag(getClass()) + this.getClass().getCanonicalName(), "Buffer underflow");
        }
        return result;
    }

    public boolean offer(byte[] samples) {
        boolean result = false;
        // Accepts the array only if all of it fits at the time of the check; otherwise it writes
        // nothing and returns false.
        if ((count.get() + samples.length) <= capacity) {
            pushSamples(samples);
            result = true;
        }
        return result;
    }

    /**
     * Stops at the first byte that does not fit, keeps the bytes already stored, and reports
     * nothing to the caller.
     */
    public void pushSamples(byte[] samples) {
        Log.v(Constants.getLogTag(getClass()) + this.getClass().getCanonicalName(), String.format("[%d] pushSamples - count: {%d}", id, samples.length));

        try {
            lock.lockInterruptibly();
            for (byte sample : samples) {
                Log.v(Constants.getLogTag(getClass()) + this.getClass().getCanonicalName(), String.format("Position at write: {%d}", tail));
                if (!add(sample)) {
                    Log.w(Constants.getLogTag(getClass()) + this.getClass().getCanonicalName(), "Sample could not be added");
                    break;
                }
            }
        } catch (InterruptedException e) {
            Log.w(Constants.getLogTag(getClass()) + this.getClass().getCanonicalName(), "Exception getting samples", e);
        } finally {
            // lockInterruptibly can throw before the lock is acquired, so unlock only when this
            // thread holds it, to avoid IllegalMonitorStateException.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    /**
     * Returns null both when the buffer is empty and when the thread is interrupted while waiting
     * for the lock.
     */
    public Byte popSample() {
        Byte sample = null;
        Log.v(Constants.getLogTag(getClass()) + this.getClass().getCanonicalName(), String.format("Position at read: %d", head));
        try {
            lock.lockInterruptibly();
            sample = remove();
        } catch (InterruptedException e) {
            Log.w(Constants.getLogTag(getClass()) + this.getClass().getCanonicalName(), "Exception getting sample", e);
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        return sample;
    }
}
