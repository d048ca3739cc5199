/*
 * Gives one id per installation and caches it in a static field after the first successful call.
 * On that call, the file is created with a random UUID if it is missing and is then read back, so
 * even the run that wrote the id takes it from the file. Because id is synchronized, two first
 * calls cannot both write the file. Any read or write failure becomes a RuntimeException and
 * leaves sID null, so the next call tries again.
 */
package com.cydenix.jmbookstore.Info;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * The one id of this installation (the HWID the servers and the licence check see): a random id
 * written to a file on first use and read back from then on, for the whole app.
 */
public class InstallationIdentifier {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists())
                    writeInstallationFile(installation);
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws Exception {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Sizes the buffer to the whole file, so the id is exactly the bytes written, which is 36
        // characters for a UUID.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes, "UTF-8");
    }

    private static void writeInstallationFile(File installation) throws Exception {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        out.close();
    }
}
