/*
 * Runs tasks from a shared blocking queue one at a time on its own thread and reports itself busy
 * while a task is running.
 */
package my.com.elnefen.SSMobileMPOSCore.service.core;

public class QueueWorker extends Thread {
    private volatile Runnable currentTask = null;

    private BlockingTaskQueue taskQueue;

    public QueueWorker(BlockingTaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    public boolean isBusy() {
        return currentTask != null;
    }

    @Override
    public void run() {
        while(!this.isInterrupted()) {
            try {
                currentTask = taskQueue.take();// Blocking method

                // take returns null after an interrupt and restores the interrupt flag, so the
                // loop condition then stops the thread.
                if(currentTask != null) {
                    currentTask.run();
                }
            } finally {
                currentTask = null;
            }
        }
    }
}
