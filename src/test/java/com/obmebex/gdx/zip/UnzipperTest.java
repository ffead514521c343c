/*
 * Runs Unzipper on zip files built in a temporary folder and waits on a latch that each of
 * complete, failure and cancel counts down. The latch and the copy-on-write list let the listener
 * run on a thread other than the test's. Each test then checks the ordered event list and, for a
 * good zip, the extracted files.
 */
package com.obmebex.gdx.zip;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnzipperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final CountDownLatch done = new CountDownLatch(1);

    /**
     * Blocks until one final callback arrives or 10 s pass; after a timeout it returns anyway, and
     * the assertions then fail on the missing event.
     */
    private void unzip(File zip) throws InterruptedException {
        new Unzipper().unzipFile(zip.getPath(), new UnzipListener() {
            @Override
            public void onProgress(String path, int percent) {
                events.add(percent + "%");
            }

            @Override
            public void onComplete(String path) {
                events.add("complete");
                done.countDown();
            }

            @Override
            public void onFailure(String path, Throwable throwable) {
                events.add("failure");
                done.countDown();
            }

            @Override
            public void onCancel(String path) {
                events.add("cancel");
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
    }

    @Test
    public void unpacksBesideTheZipAndReportsProgress() throws Exception {
        File zip = folder.newFile("pack.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // One directory entry and three files make four entries, and progress steps 25% for each,
        // the directory included.
        out.putNextEntry(new ZipEntry("pack/"));
        for (String name : new String[] {"pack/a.txt", "pack/deep/b.txt", "c.txt"}) {
            out.putNextEntry(new ZipEntry(name));
            out.write(name.getBytes(StandardCharsets.UTF_8));
        }
        out.close();

        unzip(zip);
        assertEquals("[25%, 50%, 75%, 100%, complete]", events.toString());
        // Entries are extracted relative to the folder holding the zip, with nested directories
        // created, and each file holds its own name as content.
        for (String name : new String[] {"pack/a.txt", "pack/deep/b.txt", "c.txt"}) {
            assertEquals(name, new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void reportsFailureForABrokenZip() throws Exception {
        File zip = folder.newFile("broken.zip");
        // Three bytes are not a zip: only failure is reported, with no progress before it.
        Files.write(zip.toPath(), new byte[] {1, 2, 3});

        unzip(zip);
        assertEquals("[failure]", events.toString());
    }
}
