/*
 * A process-wide singleton that runs downloads on a thread pool and keeps at most one registered
 * task per URL in a map, guarded by the manager's lock. download registers a task, and its worker
 * drops it when the run ends unless removeTask already dropped it or a newer task took its place.
 * pause, resume and isDownloading act on every registered task, while cancel works on a copy so no
 * lock is held during the calls.
 */
package com.obmebex.gdx.net.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creates and runs the DownloadTasks, one per URL: while a task is registered (until it ends or
 * removeTask), download() for its URL returns it.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    /**
     * A cached pool starts a thread for each new download when none is idle and reuses idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Downloads the URL as it is stored.
     */
    private final UrlResolver urlResolver = new UrlResolver() {
        @Override
        public String resolve(String url) {
            return url;
        }
    };

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Downloads url into the local path in the background.
     */
    public synchronized DownloadTask download(final String url, String localPath, DownloadListener listener) {
        // An already registered task is returned as it is, so this call's localPath and listener
        // are ignored for it.
        DownloadTask task = tasks.get(url);
        if (task == null) {
            final DownloadTask newTask = new DownloadTask(url, localPath, urlResolver, null);
            newTask.setListener(listener);
            tasks.put(url, newTask);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        newTask.run();
                    } finally {
                        synchronized (DownloadManager.this) {
                            // The identity check stops a finished task from unregistering a newer
                            // task for the same URL that was started after removeTask.
                            if (tasks.get(url) == newTask) {
                                tasks.remove(url);
                            }
                        }
                    }
                }
            });
            task = newTask;
        }
        return task;
    }

    public synchronized boolean hasTask(String url) {
        return tasks.containsKey(url);
    }

    /**
     * This only unregisters the task; it keeps running, and the next download for the URL starts a
     * new one.
     */
    public synchronized void removeTask(String url) {
        tasks.remove(url);
    }

    public synchronized boolean isDownloading() {
        for (DownloadTask task : tasks.values()) {
            if (task.isActive()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void pause() {
        for (DownloadTask task : tasks.values()) {
            task.pause();
        }
    }

    public synchronized void resume() {
        for (DownloadTask task : tasks.values()) {
            task.resume();
        }
    }

    public void cancel() {
        List<DownloadTask> list;
        synchronized (this) {
            list = new ArrayList<DownloadTask>(tasks.values());
        }
        // Listeners are called outside the lock.
        for (DownloadTask task : list) {
            task.cancel();
        }
    }
}
