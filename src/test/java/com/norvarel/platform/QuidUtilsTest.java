/*
 * Checks the device id from QuidUtils. A fresh id is 32 uppercase hex characters, stored in an
 * internal file in a form that doesn't show it in plain text, and also copied to external storage.
 * It is read back from the internal file or, when that file is gone, from the external copy, which
 * also writes the internal file again.
 */
package com.norvarel.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Environment;

import com.norvarel.platform.quid.QuidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class QuidUtilsTest {

    /** Forgets the resolved id, so the next getQuid resolves it again from storage. */
    private static String resolveAfresh(Application app) throws Exception {
        Field cached = QuidUtils.class.getDeclaredField("instance");
        cached.setAccessible(true);
        cached.set(null, null);
        return QuidUtils.getQuid(app);
    }

    @Test
    public void idIsWrittenEncryptedAndReadBackFromInternalFileThenSdcard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As an app built for Android 7 or later, where a world-readable file is refused.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        // Granting both storage permissions lets the external copy be written and read.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        File sdcard = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.quid");
        File internal = new File(app.getFilesDir(), QuidUtils.KEY_QUID_LIBQUID_SO);
        // Deleting both copies first forces the first lookup to create a new id.
        internal.delete();
        sdcard.delete();

        String id = resolveAfresh(app);
        assertTrue(id, id.matches("[0-9A-F]{32}"));
        String stored = new String(Files.readAllBytes(internal.toPath()));
        // The stored text doesn't contain the id as plain text.
        assertFalse(stored.contains(id));
        assertTrue(sdcard.exists());

        // With the internal file present, the same id comes back.
        assertEquals(id, resolveAfresh(app));

        assertTrue(internal.delete());
        // With only the external copy left, the id is still the same and the internal file is
        // written again.
        assertEquals(id, resolveAfresh(app));
        assertTrue(internal.exists());
    }
}
