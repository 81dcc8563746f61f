/*
 * Process-wide singleton that runs queued Runnables on new threads in FIFO order, with enqueue
 * starting a task only while fewer than five are running. Each task must call finish when done so
 * its slot passes to the next pending one; HttpTask.run does this at its end.
 */
package com.teldenex.telus.creditcard.task;

import java.util.ArrayList;

public class TaskQueue {
    private static TaskQueue         instance;
    private final String             logTag  = TaskQueue.class.getName();
       

    public static synchronized TaskQueue getInstance() {
        if (instance == null) {
        	instance = new TaskQueue();
        }

        return instance;
    }
    
    private ArrayList<Runnable> running = new ArrayList<Runnable>();
    private ArrayList<Runnable> pending = new ArrayList<Runnable>();
    
    private void startNext() {
        if (!pending.isEmpty()) {
            Runnable r = pending.get(0);
            pending.remove(0);
            
            running.add(r);
            new Thread(r).start();
        }
    }
    
    public synchronized void enqueue(Runnable r) {
        pending.add(r);
         
        // With four running a new task starts at once; with five it waits in pending until a
        // finish call.
        if (running.size() < 5) {
            startNext();
        }
    }
    
    public synchronized void finish(Runnable r) {
        running.remove(r);
        startNext();
    }
}
