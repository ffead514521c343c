package com.obmebex.gdx.net.cache;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Local cache files for URLs, in one local folder.
 */
public class CacheManager {

    private String dir;

    public CacheManager(String dir) {
        this.dir = dir;
    }

    public void initialize() {
        Gdx.files.local(dir).mkdirs();
    }

    public String getCachePath(String url) {
        return dir + "/" + toFileName(url);
    }

    public FileHandle getCacheFile(String url) {
        return Gdx.files.local(getCachePath(url));
    }

    /**
     * A file name unique to the URL (name-based UUID), keeping the URL's extension.
     */
    public static String toFileName(String url) {
        String name = url.replaceAll("[?#].*$", "");
        int dot = name.lastIndexOf('.');
        String extension = dot > name.lastIndexOf('/') ? name.substring(dot) : "";
        return UUID.nameUUIDFromBytes(url.getBytes(Charset.forName("UTF-8"))) + extension;
    }
}
