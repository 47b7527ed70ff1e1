package com.tellerel.gamesdk.utils.walle;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tellerel.gamesdk.SdkConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

// Reads the channel map a packer put into the APK signing block (id 0x71777777, a JSON object of strings).
public class WalleChannelReader {
    private static final int CHANNEL_ID = 0x71777777;
    private static final String MAGIC = "APK Sig Block 42";

    /**
     * Returns null when the file can't be read or has no channel entry, and copies "channel" into
     * SdkConfig.channel. A value that is not a JSON object of primitive values throws instead of
     * returning null.
     */
    public static Map<String, String> getChannelInfoMap(Context context) {
        String json;
        try {
            json = readChannelBlock(context.getApplicationInfo().sourceDir);
        } catch (IOException e) {
            return null;
        }
        if (json == null) return null;
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            map.put(e.getKey(), e.getValue().getAsString());
        }
        if (map.containsKey("channel")) SdkConfig.channel = map.get("channel");
        return map;
    }

    // Returns the UTF-8 value of the channel entry, or null when the APK has none.
    private static String readChannelBlock(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long length = file.length();
            if (length < 22) return null;
            // End of Central Directory: signature 0x06054b50, 22 bytes plus a comment of up to 65535 bytes.
            int tail = (int) Math.min(length, 22 + 0xFFFF);
            ByteBuffer end = read(file, length - tail, tail);
            int eocd = -1;
            // Scans backwards from the last place a 22-byte record fits. The comment length at
            // offset 20 must reach exactly to the file end, so signature bytes inside a comment
            // don't match. With no comment the match is at i = tail - 22 with length 0.
            for (int i = tail - 22; i >= 0; i--) {
                if (end.getInt(i) == 0x06054b50 && (end.getShort(i + 20) & 0xFFFF) == tail - 22 - i) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) return null;
            // Offset 16 holds the central directory start as an unsigned 32-bit value.
            long cdOffset = end.getInt(eocd + 16) & 0xFFFFFFFFL;
            // Just before the central directory: uint64 block size, then the 16-byte magic.
            if (cdOffset < 32) return null;
            ByteBuffer footer = read(file, cdOffset - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) return null;
            // The size counts everything after the leading size field. So the block starts size +
            // 8 bytes before the central directory: size 4096 with the directory at 100000 starts
            // at 95896.
            long blockSize = footer.getLong(0);
            long blockStart = cdOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0) return null;
            // The ID-value pairs lie between the leading size field and the trailing size + magic.
            ByteBuffer pairs = read(file, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                // A pair length covers the 4-byte id and its value; a length running past the data
                // makes the whole lookup null.
                if (pairLength < 4 || pairLength > pairs.remaining()) return null;
                int id = pairs.getInt();
                byte[] value = new byte[(int) pairLength - 4];
                pairs.get(value);
                if (id == CHANNEL_ID) return new String(value, StandardCharsets.UTF_8);
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
