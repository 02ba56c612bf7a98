package unnamed;

import java.math.BigInteger;

/**
 * Holds a byte array plus three required and one optional BigInteger, readable from and writable
 * to an io2 sequence.
 */
public class fs2 extends bo2 {
    public final byte[] a;
    public final BigInteger b, c, d, e;

    public static fs2 j(final Object context) {
        // An existing instance is returned as is; null input gives null.
        if (context instanceof fs2) {
            return (fs2) context;
        }
        if (context != null) {
            return new fs2(
                    io2.q(
                            context
                    )
            );
        }
        return null;
    }

    public fs2(final byte[] seedData, final BigInteger first, final BigInteger second, final BigInteger third, final BigInteger fourth) {
        this.a = yq3.g(seedData);
        this.b = first;
        this.c = second;
        this.d = third;
        this.e = fourth;
    }

    public fs2(final byte[] seedBytes, int first, int second, int third, int fourth) {
        this(seedBytes, BigInteger.valueOf(first), BigInteger.valueOf(second), BigInteger.valueOf(third), BigInteger.valueOf(fourth));
    }

    public fs2(final io2 obj) {
        // Only 4 or 5 elements are accepted; any other size throws.
        if (obj.size() != 4 && obj.size() != 5) {
            throw new IllegalArgumentException("invalid sequence: size = " + obj.size());
        }
        this.a = yq3.g(do2.q(obj.s(0)).s());
        this.b = zn2.q(obj.s(1)).t();
        this.c = zn2.q(obj.s(2)).t();
        this.d = zn2.q(obj.s(3)).t();
        if (obj.size() == 5) {
            this.e = zn2.q(obj.s(4)).t();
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
        return yq3.g(a);
    }

    @Override
    public ho2 b() {
        final tn2 v = new tn2(5);
        v.a(new np2(a));
        v.a(new zn2(b));
        v.a(new zn2(c));
        v.a(new zn2(d));
        // Writes the fifth element only when present, so a 4-element input encodes back to 4.
        if (e != null) {
            v.a(new zn2(e));
        }
        return new rp2(v);
    }
}
