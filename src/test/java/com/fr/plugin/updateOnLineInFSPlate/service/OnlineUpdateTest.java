/*
 * Tests the commands that reach an update site: getjartime, updateJar, progress and getupdateinfo.
 * A local HTTP site serves siteFolder and reports a build five days old, while the host runs a
 * build twenty days old, so the site is the newer one. All dates are computed relative to now, so
 * the comparisons hold on any day. Tests point fr.site at other sites partway through, so before
 * each test fr.site is pointed back at the newer site and isRestart is reset. siteFolder is shared
 * across tests, so jars and changelogs written by one test are still served in later ones.
 */
package com.fr.plugin.updateOnLineInFSPlate.service;

import com.fr.stable.StableUtils;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.UpdateSite;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.fr.plugin.updateOnLineInFSPlate.service.TestHost.*;
import static org.junit.Assert.*;

public class OnlineUpdateTest {
    /**
     * Both use the same yyyy.MM.dd form as the host's build number, so the service compares them
     * as dates, twenty against five days back.
     */
    private static final String BUILD = day(-20, "yyyy.MM.dd");
    private static final String NEWER = day(-5, "yyyy.MM.dd");
    private static File siteFolder;
    private static HttpServer newerSite;

    @BeforeClass
    public static void startHostAndSite() throws Exception {
        siteFolder = Files.createTempDirectory("site").toFile();
        newerSite = UpdateSite.start(0, siteFolder, NEWER);
        TestHost.start(BUILD, address(newerSite));
    }

    @AfterClass
    public static void stopHostAndSite() throws Exception {
        TestHost.stop();
        newerSite.stop(0);
    }

    @Before
    public void restartServer() {
        System.setProperty("fr.site", address(newerSite));
        WebHelper.isRestart = true;
    }

    private static String day(int days, String format) {
        // days * 24L makes the product a long before it overflows: -30 days is -2,592,000,000 ms,
        // which is beyond the int range. The day uses the default time zone.
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() + days * 24L * 60 * 60 * 1000));
    }

    private static String address(HttpServer site) {
        // The sites start on port 0, so the address uses the port that was actually bound.
        return "http://localhost:" + site.getAddress().getPort();
    }

    private static void assertJSON(String expected, String actual) {
        // The expected text uses org.json's lenient syntax (bare keys, single quotes), and the
        // comparison is structural, so key order does not matter; the first character decides
        // between array and object.
        assertTrue(actual, expected.startsWith("[") ? new JSONArray(actual).similar(new JSONArray(expected))
                : new JSONObject(actual).similar(new JSONObject(expected)));
    }

    @Test
    public void getjartimeComparesTheBuildWithTheSites() throws Exception {
        assertJSON("{currentjartime: '" + BUILD + "', latestjartime: '" + NEWER + "', status: success}", call("getjartime"));
        // The site's build is 40 days old, older than the running build, so latestjartime is
        // expected to fall back to the current build.
        HttpServer olderSite = UpdateSite.start(0, siteFolder, day(-40, "yyyy.MM.dd"));
        System.setProperty("fr.site", address(olderSite));
        assertJSON("{currentjartime: '" + BUILD + "', latestjartime: '" + BUILD + "', status: success}", call("getjartime"));
        olderSite.stop(0);
        int downPort;
        // Binding port 0 and then closing the socket gives a port that was just free, so
        // connecting there is expected to fail; the answer is then failed and has no
        // latestjartime.
        try (ServerSocket socket = new ServerSocket(0)) {
            downPort = socket.getLocalPort();
        }
        System.setProperty("fr.site", "http://localhost:" + downPort);
        assertJSON("{currentjartime: '" + BUILD + "', status: failed}", call("getjartime"));
    }

    @Test
    public void updateJarBacksUpAndReplacesTheJarsOrFailsOnAJarTheSiteCannotDeliver() throws Exception {
        File brokenFolder = Files.createTempDirectory("broken").toFile();
        // fr-gone.jar links to a file that does not exist, so the site cannot deliver its bytes,
        // and updateJar is expected to fail with the connect message.
        Files.createSymbolicLink(new File(brokenFolder, "fr-gone.jar").toPath(), new File("missing").toPath());
        HttpServer brokenSite = UpdateSite.start(0, brokenFolder, NEWER);
        System.setProperty("fr.site", address(brokenSite));
        assertJSON("{status: failed, message: 'Cannot connect to the update server'}", call("updateJar"));
        brokenSite.stop(0);

        System.setProperty("fr.site", address(newerSite));
        write(new File(siteFolder, "fr-core.jar"), "new core");
        write(new File(siteFolder, "fr-server.jar"), "new server");
        // A folder in the jar's place makes the replacement fail; assertFailed allows extra fields
        // beside the failed status.
        write(new File(env, "lib/fr-server.jar/x"), "a folder in the jar's place");
        assertFailed(call("updateJar"));
        StableUtils.deleteFile(new File(env, "lib/fr-server.jar"));
        write(new File(env, "lib/fr-server.jar"), "old server");
        // On success, both jars from the site are in lib, the replaced server jar is kept under a
        // backup folder named after the running build, the cache folder is left empty, progress
        // reads 100%, and a second update answers notRestart.
        assertJSON("{status: success}", call("updateJar"));
        assertEquals("new core", read(new File(env, "lib/fr-core.jar")));
        assertEquals("new server", read(new File(env, "lib/fr-server.jar")));
        assertEquals("old server", read(new File(env, "frbak/update-back/" + BUILD + "/fr-server.jar")));
        assertEquals(0, new File(env, "cache").list().length);
        assertJSON("{detail: '100%'}", call("progress"));
        assertJSON("{status: notRestart}", call("updateJar"));
    }

    @Test
    public void getupdateinfoListsTheChangeLogNewestFirstFilteredAndCached() throws Exception {
        // Each line is a yyyy-MM-dd date, a tab and the text; two entries share the date thirty
        // days back.
        String old = day(-30, "yyyy-MM-dd") + "\tFixed export\n" + day(-30, "yyyy-MM-dd") + "\tAdded chart\n"
                + day(-10, "yyyy-MM-dd") + "\tSpeed up login\n";
        String today = day(0, "yyyy-MM-dd") + "\tNew today\n";
        File changelog = write(new File(siteFolder, "changelog.txt"), old + today);
        // Entries come newest first, with dates rewritten as yyyy.MM.dd. afterCurVer is true only
        // for entries dated after BUILD, twenty days back: today and -10 qualify, -30 does not.
        // The second -30 entry is listed with an empty date.
        String all = "[{date: '" + day(0, "yyyy.MM.dd") + "', content: 'New today', afterCurVer: true},"
                + "{date: '" + day(-10, "yyyy.MM.dd") + "', content: 'Speed up login', afterCurVer: true},"
                + "{date: '" + day(-30, "yyyy.MM.dd") + "', content: 'Fixed export', afterCurVer: false},"
                + "{date: '', content: 'Added chart', afterCurVer: false}]";
        assertJSON(all, call("getupdateinfo&keyword="));

        File cacheConfig = new File(env, "resources/offlineres/fsUpdateCacheConfig");
        // Polls for up to 100 × 100 ms = 10 s until the cache config reports updateState=success,
        // so the calls below can be answered from the cache.
        for (int i = 0; i < 100 && !(cacheConfig.exists() && read(cacheConfig).contains("updateState=success")); i++) {
            Thread.sleep(100);
        }
        // A keyword equal to a date keeps only that day's entries.
        assertJSON("[{date: '" + day(-10, "yyyy.MM.dd") + "', content: 'Speed up login', afterCurVer: true}]",
                call("getupdateinfo&keyword=" + day(-10, "yyyy.MM.dd")));
        // "CHART" matches "Added chart" regardless of case, and the filtered entry now carries its
        // date although the full list left it blank.
        assertJSON("[{date: '" + day(-30, "yyyy.MM.dd") + "', content: 'Added chart', afterCurVer: false}]",
                call("getupdateinfo&keyword=CHART"));
        // The site's changelog shrinks to one line, yet the full answer must not change, which
        // shows it comes from the cache.
        write(changelog, today);
        assertJSON(all, call("getupdateinfo&keyword="));
    }
}
