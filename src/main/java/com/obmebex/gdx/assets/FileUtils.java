/*
 * Static helpers over libGDX file handling: a FileHandleResolver chosen by FileType, null-tolerant
 * checks that a handle exists, and a handle lookup through Gdx.files.
 */
package com.obmebex.gdx.assets;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ClasspathFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class FileUtils {

    public static FileHandleResolver getFileHandleResolver(FileType type) {
        // A null type makes this switch throw NullPointerException.
        switch (type) {
            case Internal:
                return new InternalFileHandleResolver();
            case Local:
                return new LocalFileHandleResolver();
            case External:
                return new ExternalFileHandleResolver();
            case Absolute:
                return new AbsoluteFileHandleResolver();
            default:
                // Classpath, the only FileType without its own case, lands here.
                return new ClasspathFileHandleResolver();
        }
    }

    /**
     * An existing file, not a folder.
     */
    public static boolean isValidFile(FileHandle file) {
        return exists(file) && !file.isDirectory();
    }

    public static boolean exists(FileHandle file) {
        // A null handle counts as missing rather than failing.
        return file != null && file.exists();
    }

    public static FileHandle getFile(String path, FileType type) {
        // Gdx.files must already be set up by the running backend.
        return Gdx.files.getFileHandle(path, type);
    }
}
