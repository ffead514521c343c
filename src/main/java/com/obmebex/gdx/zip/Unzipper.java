/*
 * Extracts every entry of a zip file next to it on a new thread for each unzipFile call, and
 * reports through the UnzipListener from that thread. unzipFile sets the two volatile flags, and
 * extract walks the entries, checking the cancel flag before each one. The thread then reports
 * failure on an IOException, or otherwise completion or cancellation, depending on what extract
 * returned.
 */
package com.obmebex.gdx.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip file into the folder that holds it, on a background thread.
 */
public class Unzipper {

    /**
     * True from unzipFile until the worker ends, and volatile so that isUnzipping on another
     * thread sees the change.
     */
    private volatile boolean unzipping;

    /**
     * Set by cancel from any thread. extract checks it only between entries, so an entry already
     * being written is finished first.
     */
    private volatile boolean cancelled;

    public void unzipFile(final String zipPath, final UnzipListener listener) {
        unzipping = true;
        // Cleared at each start so a cancel from an earlier run does not stop this one.
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean complete;
                try {
                    complete = extract(zipPath, listener);
                } catch (IOException e) {
                    // Cleared before the listener is called, so a listener that asks isUnzipping
                    // gets false.
                    unzipping = false;
                    listener.onFailure(zipPath, e);
                    return;
                }
                unzipping = false;
                if (complete) {
                    listener.onComplete(zipPath);
                } else {
                    listener.onCancel(zipPath);
                }
            }
        }).start();
    }

    public boolean isUnzipping() {
        return unzipping;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * @return false when cancelled before the end
     */
    private boolean extract(String zipPath, UnzipListener listener) throws IOException {
        File dir = new File(zipPath).getAbsoluteFile().getParentFile();
        ZipFile zip = new ZipFile(zipPath);
        try {
            int total = zip.size();
            int done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                if (cancelled) {
                    return false;
                }
                ZipEntry entry = entries.nextElement();
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are created here because a file entry may come without its
                    // own directory entry.
                    file.getParentFile().mkdirs();
                    InputStream input = zip.getInputStream(entry);
                    OutputStream output = new FileOutputStream(file);
                    try {
                        int count;
                        while ((count = input.read(buffer)) != -1) {
                            output.write(buffer, 0, count);
                        }
                    } finally {
                        input.close();
                        output.close();
                    }
                }
                // Progress is counted by entries, not bytes: with 3 entries it goes 1*100/3 = 33,
                // then 66, then 100.
                int percent = ++done * 100 / total;
                // Reports only when the integer percent changes, so 300 entries give at most 101
                // calls (0 through 100) rather than 300.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    listener.onProgress(zipPath, percent);
                }
            }
            return true;
        } finally {
            // Closes the zip on every exit, including the early return on cancel.
            zip.close();
        }
    }
}
