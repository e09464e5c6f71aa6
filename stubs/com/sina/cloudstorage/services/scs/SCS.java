// Local replacement of the cloud object storage client: objects are plain files on this machine.
// Object "key" of bucket "b" is the file <scs.dir>/<b>/<key>, where scs.dir is the Java system
// property naming the storage folder (e.g. -Dscs.dir=stubs/scs). The access keys are not checked.
package com.sina.cloudstorage.services.scs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SCS {

    public SCS(String accessKey, String secretKey) {
    }

    /** Copies the object's bytes to destination, which is replaced whole or not at all. */
    public void getObject(String bucketName, String key, File destination) throws IOException {
        String dir = System.getProperty("scs.dir");
        File source = new File(new File(dir == null ? "" : dir, bucketName), key);
        if (dir == null || !source.isFile())
            throw new FileNotFoundException("no object " + bucketName + "/" + key);
        File temp = new File(destination.getPath() + ".part");
        Files.copy(source.toPath(), temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.move(temp.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
