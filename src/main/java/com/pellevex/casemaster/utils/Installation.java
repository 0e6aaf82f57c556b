/*
 * Returns a random id that is created on first use and kept in a file in the app's private
 * storage. Later calls read the same file, so the id stays the same until the app's data is
 * cleared.
 */
package com.pellevex.casemaster.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * A random id made on first use and kept in a file, so it stays the same for this install.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";

    /**
     * synchronized so that two first calls cannot both find the file missing and write different
     * UUIDs.
     */
    public static synchronized String id(Context context) {
        File installation = new File(context.getFilesDir(), INSTALLATION);
        try {
            // Only the first call writes a file. After that the stored text is reused, so the
            // returned string always comes from the file.
            if (!installation.exists()) {
                FileOutputStream out = new FileOutputStream(installation);
                out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                out.close();
            }
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            // Reads the whole file back; a UUID string is 36 bytes, so the int cast cannot
            // overflow.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            // An I/O failure is rethrown unchecked, so callers such as DeviceListAdapt's bind do
            // not have to catch it.
            throw new RuntimeException(e);
        }
    }
}
