package com.teldenex.telusmobility.network.apache;

import java.util.ArrayList;

/**
 * Runs the pushed connections, at most five at once, each on its own thread. Extra connections
 * wait in FIFO order until a running one calls didComplete. push is called on the main thread and
 * didComplete on the worker threads, so both are synchronized.
 */
public class ConnectionManager {
    private static final int MAX_CONNECTIONS = 5;

    private static ConnectionManager instance;

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }

        return instance;
    }

    private ArrayList<Runnable> active = new ArrayList<Runnable>();
    private ArrayList<Runnable> queue = new ArrayList<Runnable>();

    public synchronized void push(Runnable runnable) {
        queue.add(runnable);

        if (active.size() < MAX_CONNECTIONS) {
            startNext();
        }
    }

    /**
     * Each connection calls this at the end of its run, which frees its slot for the next one.
     */
    public synchronized void didComplete(Runnable runnable) {
        active.remove(runnable);
        startNext();
    }

    private void startNext() {
        if (!queue.isEmpty()) {
            Runnable next = queue.remove(0);
            active.add(next);
            new Thread(next).start();
        }
    }
}
