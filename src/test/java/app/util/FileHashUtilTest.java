/*
 * Checks that FileHashUtil gives the same lowercase hex digest for a string as for a file holding
 * its UTF-8 bytes. Hashing a missing file must throw FileNotFoundException.
 */
package app.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class FileHashUtilTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void md5OfTextAndOfAFileLongerThanTheBufferIsLowerHex() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileHashUtil.hash("abc"));
        String text = "0123456789abcdé".repeat(3000); // several reads of 16 KB
        File file = temp.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // é takes two bytes in UTF-8, so each repeat is 16 bytes and the file holds 48,000 bytes.
        // A matching digest shows the file reads are joined without loss and the string is hashed
        // as UTF-8.
        assertEquals(FileHashUtil.hash(text), FileHashUtil.getFileHash(file));
        assertThrows(FileNotFoundException.class, () -> FileHashUtil.getFileHash(new File(temp.getRoot(), "none")));
    }
}
