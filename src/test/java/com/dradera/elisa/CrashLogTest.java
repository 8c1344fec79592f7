package com.dradera.elisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.dradera.elisa.utils.CrashLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    /** Job 21: a crash writes the device and the stack trace to the log and ends the app. */
    @Test
    @SuppressWarnings("removal")
    public void uncaughtExceptionIsLoggedAndEndsTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread thread = new Thread("worker");
        // The handler ends the app with System.exit: refuse it here, so the test JVM lives on.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class,
                    () -> handler.uncaughtException(thread, new IllegalStateException("broken reading")));
        } finally {
            System.setSecurityManager(before);
        }
        File[] logs = app.getExternalCacheDir().listFiles((dir, name) -> name.matches("elisa-log-\\d{12}\\.log"));
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(log, log.contains("PhoneVersion  =" + Build.MODEL));
        assertTrue(log, log.contains("java.lang.IllegalStateException: broken reading"));
        assertTrue(log, log.contains("at " + CrashLogTest.class.getName()));
    }

    /** Job 21: a start prunes logs older than ten days from the logs' folder, and only from there. */
    @Test
    public void aStartPrunesOldLogsFromTheLogsFolderOnly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File old = new File(app.getExternalCacheDir(), "elisa-log-202001010000.log");
        File recent = new File(app.getExternalCacheDir(), "elisa-log-202001020000.log");
        File other = new File(app.getCacheDir(), "other.bin");
        long day = 86_400_000L, now = System.currentTimeMillis();
        for (File file : new File[]{old, recent, other}) {
            assertTrue(file.createNewFile() && file.setLastModified(now - (file == recent ? 9 : 11) * day));
        }
        new CrashLog().initLog(app);
        assertFalse(old.exists());
        assertTrue(recent.exists() && other.exists());
    }

    /** Job 21: with the storage full, logging goes on to logcat and returns to its caller. */
    @Test
    public void aFullStorageLeavesTheCallerRunning() throws Exception {
        new CrashLog().initLog(RuntimeEnvironment.getApplication());
        Field stream = CrashLog.class.getDeclaredField("mOutputStream");
        stream.setAccessible(true);
        ((FileOutputStream) stream.get(null)).close();
        // /dev/full fails every write with "No space left on device".
        stream.set(null, new FileOutputStream("/dev/full"));
        CrashLog.i("reading saved");
        CrashLog.e("elisa", new IllegalStateException("broken reading"));
    }
}
