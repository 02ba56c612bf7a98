/*
 * Wraps a Digest and forwards each Digest call to it, while also carrying parameters, a config, a
 * seed and a table that the getters return as stored, without copying. finishDigest drops the
 * digest, so it must be the last call on the wrapper.
 */
package unnamed;

import org.bouncycastle.crypto.Digest;

public class HashContext
    implements Digest
{
    public final Config config;
    public final Parameters parameters;
    public final byte[] seed;
    public final byte[][] table;
    /**
     * Volatile, so the null written by finishDigest is visible to other threads.
     */
    public volatile Digest digest;

    public HashContext(Parameters parameters, Config config, Digest digest, byte[] seed, byte[][] table)
    {
        this.parameters = parameters;
        this.config = config;
        this.digest = digest;
        this.seed = seed;
        this.table = table;
    }

    public byte[] getSeed()
    {
        return seed;
    }

    public byte[][] getTable()
    {
        return table;
    }

    public Parameters getParameters()
    {
        return parameters;
    }

    @Override
    public int doFinal(byte[] array, int n)
    {
        return digest.doFinal(array, n);
    }

    /**
     * Writes the output into a fresh 34-byte array starting at offset 0. After this, every
     * forwarding method here meets a null digest and throws.
     */
    public byte[] finishDigest()
    {
        byte[] array = new byte[34];
        digest.doFinal(array, 0);
        digest = null;
        return array;
    }

    public Config getConfig()
    {
        return config;
    }

    @Override
    public String getAlgorithmName()
    {
        return digest.getAlgorithmName();
    }

    @Override
    public int getDigestSize()
    {
        return digest.getDigestSize();
    }

    @Override
    public void reset()
    {
        digest.reset();
    }

    @Override
    public void update(byte b)
    {
        digest.update(b);
    }

    @Override
    public void update(byte[] array, int n, int n2)
    {
        digest.update(array, n, n2);
    }
}
