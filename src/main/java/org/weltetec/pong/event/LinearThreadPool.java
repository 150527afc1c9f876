package org.weltetec.pong.event;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Threads join this group so closePool can enumerate and join them and interrupt them together.
 */
public class LinearThreadPool extends ThreadGroup{
    private volatile boolean isClose = false;
    private WorkThread[]threads;

    public LinearThreadPool(int poolSize,String poolName){
        super(LinearThreadPool.class.getSimpleName()+":"+poolName+":"+poolSize);
        // A daemon group is destroyed once its last thread ends.
        setDaemon(true);
        threads = new WorkThread[poolSize];
        for (int i = 0; i < poolSize; i++) {
            threads[i] = new WorkThread(i);
            threads[i].start();
        }
    }


    /**
     * After closing, tasks are dropped with only a console message; a null task, or one without a
     * runnable, is ignored, since a null runnable would end its worker thread.
     */
    public synchronized void execute(MessageTask task){
        if (isClose){
            System.out.println("threadpool shut down");//todo sout
        }else if (task!=null && task.runnable!=null){
            dispatchTask(task);
        }
    }

    private void dispatchTask(MessageTask task) {
        // Tasks with the same id always go to the same thread and run in submit order. abs covers
        // negative ids; for example, id -7 with 3 threads goes to thread 1.
        threads[Math.abs(task.id%threads.length)].addTask(task);
    }

    private void waitFinish(){
        // Set before joining so idle workers exit their poll loop within about BlockingTime.
        isClose = true;
        // activeCount is an estimate; enumerate returns how many were really filled.
        Thread[] gThreads = new Thread[activeCount()];
        int count = enumerate(gThreads);
        // This blocks the caller until every worker has drained its queue.
        for (int i = 0; i < count; i++) {
            try {
                gThreads[i].join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // Not synchronized: a thread ending locks its group, this pool, so joining while holding it
    // would never return.
    public void closePool(){
        if (!isClose){
            waitFinish();
            isClose = true;
            this.interrupt();
        }
    }

    private class WorkThread extends Thread{
        private static final long BlockingTime = 5000;
        private LinkedBlockingQueue<MessageTask> workQueue = new LinkedBlockingQueue<>();

        public WorkThread(int id) {
            super(LinearThreadPool.this,""+id);
        }


        public void addTask(MessageTask task){
            workQueue.offer(task);
        }

        @Override
        public void run() {
            for(;;){
                if (isInterrupted()){break;}
                Runnable work = null;
                try {
                    work = getRunnable();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Null means the pool is closed and the queue is empty, so the thread ends.
                if (work==null)break;
                try {
                    work.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // keeps waiting for a task until the pool is closed; null once closed and idle
        private Runnable getRunnable() throws InterruptedException {
            MessageTask task;
            do {
                // The timed poll lets the loop re-check isClose instead of waiting forever.
                task = workQueue.poll(BlockingTime,TimeUnit.MILLISECONDS);
                if (task!=null){
                    return task.runnable;
                }
            } while (!isClose);
            return null;
        }
    }
}
