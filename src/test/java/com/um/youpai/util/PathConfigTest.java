/*
 * Runs PathConfig's file helpers in one sequence on its shared directories. appendBytes builds a
 * file from slices of arrays, and copyFile keeps or replaces an existing target according to its
 * flag. deleteFiles removes names by suffix, and deleteDir removes a whole tree. Each step is
 * checked by reading back with readBytes or exists.
 */
package com.um.youpai.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The file operations downloads (resume), uploads (copy), start-up housekeeping and the crash log rest on. */
@RunWith(RobolectricTestRunner.class)
public class PathConfigTest {

    @Test
    public void fileOperationsAppendCopyAndDeleteWhatTheJobsExpect() {
        String part = PathConfig.tempDir + "dl/part.apk";
        // Offset 1 and length 2 take only {1, 2} from {9, 1, 2}, and the next call adds 3. The
        // test expects the new dl folder to be created as needed.
        PathConfig.appendBytes(part, new byte[] { 9, 1, 2 }, 1, 2);
        PathConfig.appendBytes(part, new byte[] { 3 }, 0, 1);
        assertArrayEquals(new byte[] { 1, 2, 3 }, PathConfig.readBytes(part));

        String copy = PathConfig.imageDir + "a/b.jpg";
        assertTrue(PathConfig.copyFile(part, copy, false));
        // writeFile replaces the content with {7}, whereas appendBytes adds to it.
        PathConfig.writeFile(part, new byte[] { 7 }, 0, 1);
        // With the flag false, an existing target makes copyFile return false and leaves the
        // target at {1, 2, 3}.
        assertFalse(PathConfig.copyFile(part, copy, false));
        assertArrayEquals(new byte[] { 1, 2, 3 }, PathConfig.readBytes(copy));
        assertTrue(PathConfig.copyFile(part, copy, true));
        assertArrayEquals(new byte[] { 7 }, PathConfig.readBytes(copy));

        PathConfig.createFile(PathConfig.originalDir + "x.jpg.z");
        PathConfig.createFile(PathConfig.originalDir + "x.jpg");
        // Only the name ending in ".jpg.z" goes; x.jpg, which lacks that suffix, stays.
        PathConfig.deleteFiles(new File(PathConfig.originalDir), ".jpg.z", "");
        assertFalse(PathConfig.exists(PathConfig.originalDir + "x.jpg.z"));
        assertTrue(PathConfig.exists(PathConfig.originalDir + "x.jpg"));

        PathConfig.deleteDir(new File(PathConfig.tempDir));
        assertFalse(PathConfig.exists(PathConfig.tempDir));
        // part lay inside tempDir, so a second delete finds nothing and returns false.
        assertFalse(PathConfig.deleteFile(part));
    }
}
