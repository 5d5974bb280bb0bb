/*
 * Stand-in for Volley's DiskBasedCache (com.android.volley): keeps each entry in a file of its
 * own under the root directory (its expiry, then its data), so entries outlive the process.
 */
package com.android.volley;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskBasedCache implements Cache {

    private final File mRootDirectory;

    public DiskBasedCache(File rootDirectory) {
        mRootDirectory = rootDirectory;
    }

    private File getFileForKey(String key) {
        return new File(mRootDirectory, String.valueOf(key.hashCode()) + "_" + key.length());
    }

    @Override
    public synchronized Entry get(String key) {
        File file = getFileForKey(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            Entry entry = new Entry();
            entry.ttl = in.readLong();
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            close(in);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        // Volley's put also prunes old files to stay under a size cap, 5 MB by default; this put
        // never evicts.
        if (!mRootDirectory.exists() && !mRootDirectory.mkdirs()) {
            return;
        }
        byte[] data = entry.data == null ? new byte[0] : entry.data;
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(getFileForKey(key)));
            out.writeLong(entry.ttl);
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            getFileForKey(key).delete();
        } finally {
            close(out);
        }
    }

    @Override
    public synchronized void clear() {
        File[] files = mRootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing more to release
            }
        }
    }
}
