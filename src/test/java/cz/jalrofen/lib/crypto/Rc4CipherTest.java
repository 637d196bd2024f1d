/*
 * Checks Rc4Cipher's keystream by XOR-ing ASCII text with it under a key and comparing the result
 * with known RC4 outputs. It also checks that init rejects a 3-byte key and that nextByte throws
 * before init.
 */
package cz.jalrofen.lib.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class Rc4CipherTest {
    private static byte[] encrypt(String key, String text) {
        Rc4Cipher cipher = new Rc4Cipher();
        cipher.init(key.getBytes(StandardCharsets.US_ASCII));
        byte[] data = text.getBytes(StandardCharsets.US_ASCII);
        // Each byte is XORed with the next keystream byte. Running the same steps over the
        // ciphertext with the same key would give back the text.
        for (int i = 0; i < data.length; i++) data[i] ^= cipher.nextByte();
        return data;
    }

    @Test
    void keyStreamMatchesPublishedVectors() {
        assertArrayEquals(new byte[] {0x10, 0x21, (byte) 0xBF, 0x04, 0x20}, encrypt("Wiki", "pedia"));
        assertArrayEquals(new byte[] {0x45, (byte) 0xA0, 0x1F, 0x64, 0x5F, (byte) 0xC3, 0x5B, 0x38, 0x35, 0x52,
                0x54, 0x4B, (byte) 0x9B, (byte) 0xF5}, encrypt("Secret", "Attack at dawn"));
    }

    @Test
    void refusesShortKeyAndUseBeforeInit() {
        assertThrows(IllegalArgumentException.class, () -> new Rc4Cipher().init(new byte[3]));
        assertThrows(IllegalStateException.class, () -> new Rc4Cipher().nextByte());
    }
}
