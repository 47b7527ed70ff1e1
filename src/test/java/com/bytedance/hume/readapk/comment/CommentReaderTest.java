/*
 * Writes files with the tail layout that CommentReader expects and checks readTrailingComment on
 * them. The layout is any body, then the UTF-8 comment, then its length as two little-endian
 * bytes, then CommentReader.MAGIC. apkWithComment is also used by ConversionTrackerTest to plant a
 * channel.
 */
package com.bytedance.hume.readapk.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CommentReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes zip bytes, then comment + little-endian length + magic, as the packer does. */
    public static File apkWithComment(File file, String comment) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("PK-zip-body".getBytes(StandardCharsets.UTF_8));
        byte[] bytes = comment.getBytes(StandardCharsets.UTF_8);
        out.write(bytes);
        // Writes the low byte of the length first, then the high byte. For "x_COID7" (7 bytes)
        // that is 0x07 then 0x00; for a length of 300 it would be 0x2C then 0x01.
        out.write(bytes.length & 0xff);
        out.write(bytes.length >> 8);
        out.write(CommentReader.MAGIC);
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    @Test
    public void readsCommentBeforeLengthAndMagic() throws Exception {
        File apk = apkWithComment(folder.newFile("a.apk"), "a_AUTHOR-b_COID");
        assertEquals("a_AUTHOR-b_COID", CommentReader.readTrailingComment(apk));
    }

    @Test
    public void noMagicIsEmptyAndTooShortIsNull() throws Exception {
        File plain = folder.newFile("plain.apk");
        Files.write(plain.toPath(), "PK-zip-body-without-marker".getBytes(StandardCharsets.UTF_8));
        // A file long enough to hold the tail but without the magic gives an empty comment.
        assertEquals("", CommentReader.readTrailingComment(plain));

        File tiny = folder.newFile("tiny.apk");
        Files.write(tiny.toPath(), new byte[]{1, 2, 3});
        // A 3-byte file gives null rather than an empty comment.
        assertNull(CommentReader.readTrailingComment(tiny));
    }
}
