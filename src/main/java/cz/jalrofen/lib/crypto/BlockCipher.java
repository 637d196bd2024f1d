package cz.jalrofen.lib.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 128-bit block cipher (AES) used together with Rc4Cipher: data is processed in whole 16-byte
 * blocks, in place. The key is the first 16 bytes of the given key, padded with zero bytes when
 * shorter.
 */
public final class BlockCipher
{
    private Cipher encryptor, decryptor;

    /**
     * Sets the key: len bytes of key are used.
     */
    public final void setKey(byte[] key, int len)
    {
        byte[] k = new byte[16];
        // Bytes past 16 are ignored. A len above key.length, up to 16, makes arraycopy throw.
        System.arraycopy(key, 0, k, 0, Math.min(len, 16));
        try
        {
            SecretKeySpec spec = new SecretKeySpec(k, "AES");
            encryptor = Cipher.getInstance("AES/ECB/NoPadding");
            encryptor.init(Cipher.ENCRYPT_MODE, spec);
            decryptor = Cipher.getInstance("AES/ECB/NoPadding");
            decryptor.init(Cipher.DECRYPT_MODE, spec);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public final void init(byte[] key, int len)
    {
        setKey(key, len);
    }

    /**
     * Decrypts the block of 16 bytes at offset.
     */
    public final void decryptBlock(byte[] data, int offset)
    {
        // This needs 16 bytes from offset, and a shorter array throws from doFinal.
        run(decryptor, data, offset, 16);
    }

    /**
     * Encrypts the first len bytes of data (a multiple of 16).
     */
    public final void encryptBlocks(byte[] data, int len)
    {
        run(encryptor, data, 0, len);
    }

    /**
     * Decrypts the first len bytes of data (a multiple of 16).
     */
    public final void decryptBlocks(byte[] data, int len)
    {
        run(decryptor, data, 0, len);
    }

    public final void encrypt(byte[] data, int len)
    {
        encryptBlocks(data, len);
    }

    public final void decrypt(byte[] data, int len)
    {
        decryptBlocks(data, len);
    }

    private static void run(Cipher cipher, byte[] data, int offset, int len)
    {
        if (cipher == null)
            throw new IllegalStateException("Is not initialized");
        // NoPadding accepts only whole blocks, so a bad length fails here with
        // IllegalArgumentException. A len of 0 passes.
        if (len % 16 != 0)
            throw new IllegalArgumentException("Incorrect data length");
        try
        {
            // Output overwrites the input at the same offset. doFinal resets the cipher, so each
            // call is independent of the last.
            cipher.doFinal(data, offset, len, data, offset);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The key bytes of a text key.
     */
    public static byte[] toBytes(String key)
    {
        return key.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The key bytes of a session key, given as text (the company id, "server" by default).
     */
    public static byte[] parseKey(String key)
    {
        return toBytes(key);
    }
}
