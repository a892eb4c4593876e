/*
 * Checks FileUtil.fileNotExist against a file the test writes into the app's storage. The name
 * counts as missing before the file exists, as present once its content's MD5 equals the given
 * checksum, and as missing again once the content changes.
 */
package com.dallaza.mbr_android.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The checksum check the downloader relies on: a file is fetched again until its MD5 matches the
 * server's checksum.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void fileIsMissingUntilItsChecksumMatches() throws Exception {
        FileUtil fileUtil = new FileUtil(RuntimeEnvironment.getApplication());
        // The checksum of the five bytes of "hello", as the assertion after the first write
        // confirms.
        String helloMd5 = "5d41402abc4b2a76b9719d911017c592";

        assertTrue(fileUtil.fileNotExist("booklet.pdf", helloMd5));

        write(fileUtil, "booklet.pdf", "hello");
        assertEquals(helloMd5, StringUtil.createMd5Checksum(fileUtil.getFile("booklet.pdf")));
        assertFalse(fileUtil.fileNotExist("booklet.pdf", helloMd5));
        // An upper-case checksum still matches, so the comparison ignores case.
        assertFalse(fileUtil.fileNotExist("booklet.pdf", helloMd5.toUpperCase()));

        // Dropping one byte changes the digest, so the same file counts as missing again.
        write(fileUtil, "booklet.pdf", "hell");
        assertTrue(fileUtil.fileNotExist("booklet.pdf", helloMd5));
    }

    private static void write(FileUtil fileUtil, String name, String content) throws Exception {
        // FileOutputStream truncates the file, so each write replaces its whole content instead of
        // appending.
        try (FileOutputStream out = new FileOutputStream(fileUtil.getFile(name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
