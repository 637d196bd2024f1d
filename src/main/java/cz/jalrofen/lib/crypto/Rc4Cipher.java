package cz.jalrofen.lib.crypto;

/**
 * RC4 stream cipher implementation - allows use 4-256 byte long key.
 */
public final class Rc4Cipher
{

    /**
     * Cipher state table
     */
    private final byte[] state = new byte[256];

    /**
     * Cipher internal statuses
     */
    private int         i, j;

    /**
     * Is cipher initialized
     */
    private boolean     ready  = false;

    /**
     * Initialize cipher for the specified key
     * 
     * @param key
     *            the non-null reference of cipher key data
     * @param len
     *            used key length
     * @throws IllegalArgumentException
     *             Bad key
     */
    public final void init(byte[] key, int len)
    {

        // Check params
        if ((key == null) || (len < 4) || (len > 256))
        {
            // Accepts 4 to 256 key bytes; key bytes beyond len are ignored.
            throw new IllegalArgumentException("Invalid key length");
        }

        // Prepare
        this.i = this.j = 0;

        // fill state table
        for (int i = 0; i < 256; i++)
        {
            this.state[i] = (byte) i;
        }

        // Scramble
        for (int i = 0, j = 0; i < 256; i++)
        {
            // Key scheduling: key bytes repeat cyclically via i % len, so a 5-byte key is used as
            // k0..k4,k0..k4,... State bytes are signed, but the & 0xFF keeps j in 0..255.
            j = (j + this.state[i] + key[i % len]) & 0xFF;
            byte tmp = this.state[i];
            this.state[i] = this.state[j];
            this.state[j] = tmp;
        }

        // Reset indexes
        this.i = this.j = 0;
        // Only set after the table is fully scrambled, so nextByte() never runs on a partly built
        // state.
        this.ready = true;
    }

    /**
     * Init by all bytes in input buffer
     * 
     * @param b
     *            buffer with long 4-256 bytes
     * @see #init(byte[], int)
     */
    public final void init(byte[] b)
    {
        // Length checks apply to the whole array; a null buffer throws NullPointerException here
        // before init() can report it.
        this.init(b, b.length);
    }

    /**
     * Get next byte from encryption stream
     * 
     * @return Next byte from stream
     */
    public final byte nextByte()
    {

        // Must be initialized
        if (this.ready == false)
        {
            throw new IllegalStateException("Is not initialized");
        }

        // Next
        this.i = (this.i + 1) & 0xFF;
        // Signed state bytes are added and masked back to 0..255, so the index is always valid for
        // the 256-entry table.
        this.j = (this.j + this.state[this.i]) & 0xFF;
        byte tmp = this.state[this.i];
        this.state[this.i] = this.state[this.j];
        this.state[this.j] = tmp;

        // Return
        return (this.state[(this.state[this.i] + this.state[this.j]) & 0xFF]);
    }

}
