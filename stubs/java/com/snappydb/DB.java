// Stand-in for SnappyDB's DB (com.snappydb): a file-backed key-value store, one file per key holding
// the value in Java serialization, so values outlive the process. (The served SnappyDB holds only
// Android native libraries, none that load on the JVM.)
package com.snappydb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DB {

    private final File mFolder;
    private boolean mOpen = true;

    DB(File folder) throws SnappydbException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new SnappydbException("Cannot create database folder " + folder);
        }
        mFolder = folder;
    }

    /** Stores a value, such as a String or a list of Strings, under the key. */
    public synchronized void put(String key, Serializable value) throws SnappydbException {
        File file = fileOf(key);
        File temp = new File(mFolder, file.getName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new SnappydbException("Cannot store " + key, e);
        }
        if (!temp.renameTo(file)) {
            throw new SnappydbException("Cannot store " + key);
        }
    }

    public String get(String key) throws SnappydbException {
        return getObject(key, String.class);
    }

    public synchronized <T> T getObject(String key, Class<T> type) throws SnappydbException {
        File file = fileOf(key);
        if (!file.isFile()) {
            throw new SnappydbException("Key not found: " + key);
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return type.cast(in.readObject());
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new SnappydbException("Cannot read " + key + " as " + type.getSimpleName(), e);
        }
    }

    public synchronized void close() throws SnappydbException {
        checkOpen();
        mOpen = false;
    }

    private File fileOf(String key) throws SnappydbException {
        checkOpen();
        if (key == null || key.isEmpty()) {
            throw new SnappydbException("Empty key");
        }
        try {
            return new File(mFolder, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new SnappydbException("Cannot encode key " + key, e);
        }
    }

    private void checkOpen() throws SnappydbException {
        if (!mOpen) {
            throw new SnappydbException("Database is closed");
        }
    }
}
