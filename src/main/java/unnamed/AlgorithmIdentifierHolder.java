package unnamed;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * Every accessor and the encoding are forwarded to the wrapped AlgorithmIdentifier.
 */
public class AlgorithmIdentifierHolder extends ASN1Object {
    public AlgorithmIdentifier delegate;

    public AlgorithmIdentifierHolder(ASN1Sequence seq) {
        delegate = AlgorithmIdentifier.getInstance(seq);
    }

    public AlgorithmIdentifierHolder(ObjectIdentifier algorithm) {
        delegate = new AlgorithmIdentifier(algorithm);
    }

    public AlgorithmIdentifierHolder(ObjectIdentifier algorithm, ASN1Encodable params) {
        delegate = new AlgorithmIdentifier(algorithm, params);
    }

    /**
     * Returns the argument itself if it already is a holder, and null for null. Anything else goes
     * through ASN1Sequence.getInstance, which decides what is accepted.
     */
    public static AlgorithmIdentifierHolder getInstance(
            Object o) {
        if (o instanceof AlgorithmIdentifierHolder) {
            return (AlgorithmIdentifierHolder) o;
        } else if (o != null) {
            return new AlgorithmIdentifierHolder(ASN1Sequence.getInstance(o));
        }

        return null;
    }

    public ASN1ObjectIdentifier getAlgorithm() {
        return delegate.getAlgorithm();
    }

    public ASN1Encodable getParameters() {
        return delegate.getParameters();
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return delegate.toASN1Primitive();
    }
}
