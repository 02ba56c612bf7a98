/*
 * Reads and writes a set of scrypt parameters as an ASN.1 sequence: a salt octet string, then the
 * cost, block size and parallelization integers, then an optional key length integer. getInstance
 * turns an existing instance, or anything ASN1Sequence.getInstance accepts, into a ScryptParams.
 * The sequence constructor reads the elements by position, and toASN1Primitive writes them back in
 * the same order. Decoding and then encoding therefore gives a sequence of the same length.
 */
package unnamed;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.util.Arrays;

/**
 * Holds a salt plus the cost parameter, block size, parallelization parameter and optional key
 * length, readable from and writable to an ASN1Sequence.
 */
public class ScryptParams extends ASN1Object {
    /**
     * Each constructor stores a clone of the salt bytes, and getSalt hands out a clone, so a
     * caller's array and this field stay separate arrays.
     */
    public final byte[] salt;
    /**
     * keyLength is null only after reading a 4-element sequence; both value constructors pass
     * through whatever they get, and the int one always gives a non-null value.
     */
    public final BigInteger costParameter, blockSize, parallelizationParameter, keyLength;

    public static ScryptParams getInstance(final Object context) {
        // An existing instance is returned as is; null input gives null.
        if (context instanceof ScryptParams) {
            return (ScryptParams) context;
        }
        // Any other object goes through ASN1Sequence.getInstance, which throws when it cannot read
        // the object as a sequence; the size check in the sequence constructor then applies.
        if (context != null) {
            return new ScryptParams(
                    ASN1Sequence.getInstance(
                            context
                    )
            );
        }
        return null;
    }

    public ScryptParams(final byte[] seedData, final BigInteger first, final BigInteger second, final BigInteger third, final BigInteger fourth) {
        this.salt = Arrays.clone(seedData);
        this.costParameter = first;
        this.blockSize = second;
        this.parallelizationParameter = third;
        this.keyLength = fourth;
    }

    public ScryptParams(final byte[] seedBytes, int first, int second, int third, int fourth) {
        // BigInteger.valueOf widens each int, so parameters built here always have a key length
        // and encode to 5 elements.
        this(seedBytes, BigInteger.valueOf(first), BigInteger.valueOf(second), BigInteger.valueOf(third), BigInteger.valueOf(fourth));
    }

    public ScryptParams(final ASN1Sequence obj) {
        // Only 4 or 5 elements are accepted; any other size throws.
        if (obj.size() != 4 && obj.size() != 5) {
            throw new IllegalArgumentException("invalid sequence: size = " + obj.size());
        }
        // Positions are fixed: 0 must be an octet string and 1 to 4 integers; a wrong element type
        // fails in the matching getInstance.
        this.salt = Arrays.clone(ASN1OctetString.getInstance(obj.getObjectAt(0)).getOctets());
        this.costParameter = ASN1Integer.getInstance(obj.getObjectAt(1)).getValue();
        this.blockSize = ASN1Integer.getInstance(obj.getObjectAt(2)).getValue();
        this.parallelizationParameter = ASN1Integer.getInstance(obj.getObjectAt(3)).getValue();
        if (obj.size() == 5) {
            this.keyLength = ASN1Integer.getInstance(obj.getObjectAt(4)).getValue();
        } else {
            // A 4-element sequence leaves the fifth value null.
            this.keyLength = null;
        }
    }

    public BigInteger getBlockSize() {
        return blockSize;
    }

    public BigInteger getCostParameter() {
        return costParameter;
    }

    public BigInteger getKeyLength() {
        return keyLength;
    }

    public BigInteger getParallelizationParameter() {
        return parallelizationParameter;
    }

    public byte[] getSalt() {
        return Arrays.clone(salt);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The capacity of 5 is the most elements the sequence can hold.
        final ASN1EncodableVector v = new ASN1EncodableVector(5);
        v.add(new DEROctetString(salt));
        v.add(new ASN1Integer(costParameter));
        v.add(new ASN1Integer(blockSize));
        v.add(new ASN1Integer(parallelizationParameter));
        // Writes the fifth element only when present, so a 4-element input encodes back to 4.
        if (keyLength != null) {
            v.add(new ASN1Integer(keyLength));
        }
        return new DERSequence(v);
    }
}
