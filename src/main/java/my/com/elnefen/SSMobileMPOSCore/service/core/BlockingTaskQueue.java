package my.com.elnefen.SSMobileMPOSCore.service.core;

import java.util.concurrent.LinkedBlockingQueue;

public class BlockingTaskQueue {
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

    // Blocking!
    public Runnable take() {
        try {
            // This blocks until a task is available.
            return queue.take();
        } catch(InterruptedException ex) {
            ex.printStackTrace();
            // Restore the interrupt flag so the worker loop can stop
            Thread.currentThread().interrupt();
            // Null means interrupted; the flag is restored so QueueWorker's loop exits.
            return null;
        }
    }

    public void enqueue(Runnable runnable) {
        try {
            // The queue has no capacity bound, so put does not wait for space.
            queue.put(runnable);
        } catch(InterruptedException ex) {
            ex.printStackTrace();
            // offer takes the lock uninterruptibly and, with no capacity bound, always succeeds
            queue.offer(runnable);
            Thread.currentThread().interrupt();
        }
    }
}
