/*
 * Extracts a downloaded zip archive into the task's unzip path, then hands the task to
 * LocalCacheManager, saving it before marking it ready. The caller must set task before calling
 * apply, because apply reads the unzip path from the task and writes the final path back to it.
 */
package com.norvarel.open.cache.local.apply;

import com.norvarel.open.cache.LocalCacheManager;
import com.norvarel.open.cache.model.ModuleDownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a downloaded module into its unzip path, then records it as ready.
 */
public class ModuleApplier {

    public ModuleDownloadTask task;

    public void apply(String dir, String fileName) throws IOException {
        File target = new File(task.getUnzipPath());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(dir, fileName)))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Entry names are resolved against the unzip path, so a nested name such as
                // "js/main.js" lands in a matching subfolder.
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created for every file, because an archive need not list its
                // directory entries first, or at all.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int len; (len = zip.read(buffer)) > 0; ) {
                        os.write(buffer, 0, len);
                    }
                }
            }
        }
        // This runs only after every entry has been written; an IOException from any entry skips
        // both the save and the ready mark.
        task.setPath(target.getPath());
        LocalCacheManager.getInstance().saveModule(task);
        LocalCacheManager.getInstance().markReady(task);
    }
}
