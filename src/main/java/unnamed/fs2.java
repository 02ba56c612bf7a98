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
 * Holds a byte array plus three required and one optional BigInteger, readable from and writable
 * to an ASN1Sequence.
 */
public class fs2 extends ASN1Object {
    public final byte[] a;
    public final BigInteger b, c, d, e;

    public static fs2 j(final Object context) {
        // An existing instance is returned as is; null input gives null.
        if (context instanceof fs2) {
            return (fs2) context;
        }
        if (context != null) {
            return new fs2(
                    ASN1Sequence.getInstance(
                            context
                    )
            );
        }
        return null;
    }

    public fs2(final byte[] seedData, final BigInteger first, final BigInteger second, final BigInteger third, final BigInteger fourth) {
        this.a = Arrays.clone(seedData);
        this.b = first;
        this.c = second;
        this.d = third;
        this.e = fourth;
    }

    public fs2(final byte[] seedBytes, int first, int second, int third, int fourth) {
        this(seedBytes, BigInteger.valueOf(first), BigInteger.valueOf(second), BigInteger.valueOf(third), BigInteger.valueOf(fourth));
    }

    public fs2(final ASN1Sequence obj) {
        // Only 4 or 5 elements are accepted; any other size throws.
        if (obj.size() != 4 && obj.size() != 5) {
            throw new IllegalArgumentException("invalid sequence: size = " + obj.size());
        }
        this.a = Arrays.clone(ASN1OctetString.getInstance(obj.getObjectAt(0)).getOctets());
        this.b = ASN1Integer.getInstance(obj.getObjectAt(1)).getValue();
        this.c = ASN1Integer.getInstance(obj.getObjectAt(2)).getValue();
        this.d = ASN1Integer.getInstance(obj.getObjectAt(3)).getValue();
        if (obj.size() == 5) {
            this.e = ASN1Integer.getInstance(obj.getObjectAt(4)).getValue();
        } else {
            // A 4-element sequence leaves the fifth value null.
            this.e = null;
        }
    }

    /**
     * Getter names do not follow field order: h returns c, i returns b, l returns d, k returns e.
     */
    public BigInteger h() {
        return c;
    }

    public BigInteger i() {
        return b;
    }

    public BigInteger k() {
        return e;
    }

    public BigInteger l() {
        return d;
    }

    public byte[] m() {
        return Arrays.clone(a);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        final ASN1EncodableVector v = new ASN1EncodableVector(5);
        v.add(new DEROctetString(a));
        v.add(new ASN1Integer(b));
        v.add(new ASN1Integer(c));
        v.add(new ASN1Integer(d));
        // Writes the fifth element only when present, so a 4-element input encodes back to 4.
        if (e != null) {
            v.add(new ASN1Integer(e));
        }
        return new DERSequence(v);
    }
}
