/*
 * Drives the service's backup commands over HTTP against one host started for the whole class:
 * listing, restoring, deleting and renaming folders under frbak/update-back, plus the management
 * view and the progress command. Before each test, frbak and lib are deleted and
 * WebHelper.isRestart is set back to true, so every test starts with no backups, no jars and no
 * pending restart. Answers are compared as exact text, so a change in field order or spacing in
 * the service's JSON breaks these tests.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.fs.plugin.op.web.action.UpdateOnlineAction;
import com.fr.stable.StableUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.net.URLEncoder;

import static com.fr.plugin.updateOnLineInFSPlate.service.TestHost.*;
import static org.junit.Assert.*;

public class BackupJobsTest {
    /**
     * Compared literally against whole answers, so they must match the service's output byte for
     * byte.
     */
    private static final String SUCCESS = "{\"status\":\"success\"}";
    private static final String FAILED = "{\"status\":\"failed\"}";
    private static final String NOT_RESTART = "{\"status\":\"notRestart\"}";
    private static File backups;
    private static File lib;

    @BeforeClass
    public static void startHost() throws Exception {
        TestHost.start("2026.12.01", "http://localhost:1");
        backups = new File(env, "frbak/update-back");
        lib = new File(env, "lib");
    }

    @AfterClass
    public static void stopHost() throws Exception {
        TestHost.stop();
    }

    @Before
    public void restartServer() {
        StableUtils.deleteFile(new File(env, "frbak"));
        StableUtils.deleteFile(lib);
        // Without this, a successful restore in one test would leave later tests' restoreJar and
        // updateJar answering notRestart.
        WebHelper.isRestart = true;
    }

    @Test
    public void managementViewShowsThePlateUnderItsLocaleTitle() throws Exception {
        // An empty query requests the page with no op, which is the management view; the title
        // must be the bundle's text, not the raw key.
        String view = call("");
        assertTrue(view, view.contains("<h2>Online Update</h2><script>"));
        assertFalse(view.contains("FS-Plugin_updateOnline"));
    }

    @Test
    public void showBackupJarListsTheBackupFolders() throws Exception {
        // An empty folder still counts as a backup, and the list comes back sorted by name, so
        // 2026.10.01 comes first although it is created second.
        new File(backups, "2026.11.01").mkdirs();
        write(new File(backups, "2026.10.01/fr-server.jar"), "old");
        assertEquals("[{\"jarbackupname\":\"2026.10.01\"},{\"jarbackupname\":\"2026.11.01\"}]", call("showBackupJar"));
    }

    @Test
    public void restoreJarPutsTheBackupIntoLibThenWaitsForARestart() throws Exception {
        File backup = write(new File(backups, "2026.11.01/fr-server.jar"), "old");
        // A folder standing where the jar belongs makes the copy into lib fail; a failed answer is
        // expected and the backup must survive.
        write(new File(lib, "fr-server.jar/x"), "a folder in the jar's place");
        assertFailed(call("restoreJar&backupname=2026.11.01"));
        assertTrue(backup.exists());
        StableUtils.deleteFile(new File(lib, "fr-server.jar"));
        write(new File(lib, "fr-server.jar"), "new");
        // With a plain jar in place, the restore overwrites it with the backup's content and
        // removes the backup's jar; after that, both commands answer notRestart.
        assertEquals(SUCCESS, call("restoreJar&backupname=2026.11.01"));
        assertEquals("old", read(new File(lib, "fr-server.jar")));
        assertFalse(backup.exists());
        assertEquals(NOT_RESTART, call("restoreJar&backupname=2026.11.01"));
        assertEquals(NOT_RESTART, call("updateJar"));
    }

    @Test
    public void restoreJarRefusesNamesOutsideTheBackupFolder() throws Exception {
        File backup = write(new File(backups, "2026.11.01/fr-server.jar"), "old");
        // ".." names frbak itself and "" the backup root; both must be refused with lib untouched
        // and no restart pending.
        assertEquals(FAILED, call("restoreJar&backupname=.."));
        assertEquals(FAILED, call("restoreJar&backupname="));
        assertTrue(backup.exists());
        assertFalse(lib.exists());
        assertTrue(WebHelper.isRestart);
    }

    @Test
    public void deleteJarDeletesTheNamedBackupsAndNothingOutside() throws Exception {
        write(new File(backups, "a/fr-server.jar"), "a");
        write(new File(backups, "b/fr-server.jar"), "b");
        File kept = write(new File(backups, "c/fr-server.jar"), "c");
        File jar = write(new File(lib, "fr-server.jar"), "new");
        // The names go as a URL-encoded JSON array: "a" and "b" are removed, while "" (the backup
        // root) and "../../lib" (which resolves to env/lib) must be skipped, and the answer is
        // still success.
        String names = URLEncoder.encode("[\"a\",\"b\",\"\",\"../../lib\"]", "UTF-8");
        assertEquals(SUCCESS, call("deleteJar&backupname=" + names));
        assertFalse(new File(backups, "a").exists());
        assertFalse(new File(backups, "b").exists());
        assertTrue(kept.exists());
        assertTrue(jar.exists());
    }

    @Test
    public void renameRenamesABackupOnlyInsideTheBackupFolder() throws Exception {
        new File(backups, "a").mkdirs();
        // Only the resulting listing is checked, not rename's answer.
        call("rename&oldname=a&newname=b");
        assertEquals("[{\"jarbackupname\":\"b\"}]", call("showBackupJar"));
        // "../b" would move the folder to frbak/b, so it is expected to stay put.
        call("rename&oldname=b&newname=../b");
        assertTrue(new File(backups, "b").isDirectory());
        assertFalse(new File(env, "frbak/b").exists());
    }

    @Test
    public void updateProgressAnswersTheHostsOwnProgress() throws Exception {
        // The service must echo the host's own static progress value as detail.
        UpdateOnlineAction.process = "42%";
        assertEquals("{\"detail\":\"42%\"}", call("update_progress"));
    }
}
