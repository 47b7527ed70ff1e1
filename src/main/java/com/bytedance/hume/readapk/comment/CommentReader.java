/*
 * Reads a block of text stored at the very end of a file, walking backwards from its last byte.
 * The last eight bytes must equal MAGIC. The two bytes before them give a little-endian length,
 * and that many bytes before the length are decoded as UTF-8. It returns an empty string when the
 * marker is absent or the length is not positive. Any exception is printed and yields null.
 */
package com.bytedance.hume.readapk.comment;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Read the trailing comment of ZIP file (APK file)
 */
public class CommentReader {

    /**
     * Magic marking the end of the trailing comment
     */
    final static byte[] MAGIC = new byte[]{0x6c, 0x74, 0x6c, 0x6f, 0x76, 0x65, 0x7a, 0x68};

    /**
     * Read trailing comment
     * @param rawApkFile 要读取 trailing comment 的 apk 文件
     * @return content of trailing comment, empty if there is none, null on error
     */
    public static String readTrailingComment(File rawApkFile) {
        String trailing = null;
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(rawApkFile, "r");
            long offset = file.length();
            byte[] maybeMagicData = new byte[MAGIC.length];
            // A file shorter than eight bytes gives a negative offset, so seek throws and the
            // method returns null.
            offset -= maybeMagicData.length;
            file.seek(offset);
            file.readFully(maybeMagicData);
            if (!matchesMagic(maybeMagicData)) {
                return "";
            }

            offset = offset - 2;
            file.seek(offset);
            // The length is a signed short, so values above 32767 read as negative and return "".
            // For example, bytes 0x10 0x00 give 16.
            short size = readShortLittleEndian(file);
            if (size <= 0) {
                return "";
            }

            // If the length points before the start of the file, seek fails and the result is
            // null.
            offset = offset - size;
            file.seek(offset);
            byte[] trailingBytes = new byte[size];
            file.readFully(trailingBytes);

            trailing = new String(trailingBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early empty returns, so the file is released.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return trailing;
    }

    private static short readShortLittleEndian(DataInput din) throws IOException {
        byte[] sizeData = new byte[2];
        din.readFully(sizeData);
        ByteBuffer bb = ByteBuffer.wrap(sizeData);
        bb = bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getShort(0);
    }

    /**
     * Compares byte by byte and rejects arrays of a different length.
     */
    private static boolean matchesMagic(byte[] magic) {
        if (magic.length != MAGIC.length) {
            return false;
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (magic[i] != MAGIC[i]) {
                return false;
            }
        }
        return true;
    }
}
