/*
 * Checks that WalleChannelReader.getChannelInfoMap reads the JSON map from the signing block of
 * the APK at the app's sourceDir and copies its channel into SdkConfig.channel. For a plain zip
 * without that block it gives null and leaves SdkConfig.channel unchanged.
 */
package com.tellerel.gamesdk.utils.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.tellerel.gamesdk.SdkConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WalleChannelReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An empty zip whose signing block holds a v2-signature pair, then the channel pair. */
    static byte[] apk(String json) {
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        // The first pair takes 16 bytes (8 length, 4 id, 4 value) and the channel pair takes 12
        // plus the JSON. For the 32-byte JSON below, pairs is 60 and the array is 114 bytes.
        int pairs = 12 + 4 + 12 + value.length;
        ByteBuffer b = ByteBuffer.allocate(pairs + 32 + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The block size leaves out its own leading 8 bytes but counts the pairs, the trailing
        // size copy and the 16-byte magic, hence pairs + 24 (84 here).
        b.putLong(pairs + 24).putLong(8).putInt(0x7109871a).putInt(0xcafe);
        b.putLong(4 + value.length).putInt(0x71777777).put(value);
        b.putLong(pairs + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // An end-of-central-directory record with no entries and an empty central directory at
        // offset pairs + 32. This puts the signing block right before the central directory, as
        // the APK format requires.
        b.putInt(0x06054b50).putLong(0).putInt(0).putInt(pairs + 32).putShort((short) 0);
        return b.array();
    }

    @Test
    public void readsChannelFromSigningBlockElseNull() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = folder.newFile("app.apk");
        app.getApplicationInfo().sourceDir = file.getPath();
        SdkConfig.channel = "";
        Files.write(file.toPath(), apk("{\"channel\":\"huawei\",\"extra\":\"x\"}"));
        Map<String, String> map = WalleChannelReader.getChannelInfoMap(app);
        assertEquals(Map.of("channel", "huawei", "extra", "x"), map);
        assertEquals("huawei", SdkConfig.channel);

        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[64]);
        }
        assertNull(WalleChannelReader.getChannelInfoMap(app));
        assertEquals("huawei", SdkConfig.channel);
    }
}
