// Local replacement of the cloud object storage client: objects are plain files on this machine.
// Object "key" of bucket "b" is the file <scs.dir>/<b>/<key>, where scs.dir is the Java system
// property naming the storage folder (e.g. -Dscs.dir=stubs/scs). The access keys are not checked.
package com.sina.cloudstorage.services.scs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SCS {
    private final String accessKey;
    private final String secretKey;

    public SCS(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    /** Copies the object's bytes to destination (replaced whole, never left partly written). */
    public void getObject(String bucketName, String key, File destination) throws IOException {
        String dir = System.getProperty("scs.dir");
        if (dir == null || dir.length() == 0)
            throw new FileNotFoundException("scs.dir is not set");
        File source = new File(new File(dir, bucketName), key);
        if (!source.isFile())
            throw new FileNotFoundException("no object " + bucketName + "/" + key);
        File target = destination.getAbsoluteFile();
        File parent = target.getParentFile();
        if (parent != null)
            parent.mkdirs();
        File temp = File.createTempFile(target.getName() + ".dl", ".part", parent);
        boolean done = false;
        try {
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            if (!temp.renameTo(target)) {
                target.delete();
                if (!temp.renameTo(target))
                    throw new IOException("cannot write " + target);
            }
            done = true;
        } finally {
            if (!done)
                temp.delete();
        }
    }
}
