package com.obvoto.careasy.baselib.library.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one background pool for map and trace updates; the three fields name the same pool, null until
 * it is started.
 */
public class ThreadPoolHolder {

    public static volatile ExecutorService executor;
    public static volatile ExecutorService pool;
    public static volatile ExecutorService threadPool;

    private static final ThreadPoolHolder INSTANCE = new ThreadPoolHolder();

    private ThreadPoolHolder() {
    }

    public static ThreadPoolHolder getInstance() {
        return INSTANCE;
    }

    /** Creates the pool once (as many threads as processors, at least two). */
    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        }
        pool = executor;
        threadPool = executor;
    }

    public void init() {
        start();
    }

    public void initialize() {
        start();
    }

    public void initPool() {
        start();
    }

    public void ensureStarted() {
        start();
    }
}
