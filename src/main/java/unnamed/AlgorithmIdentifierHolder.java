package unnamed;

/**
 * Every accessor and the encoding are forwarded to the wrapped AlgorithmInfo.
 */
public class AlgorithmIdentifierHolder extends AsnObject {
    public AlgorithmInfo delegate;

    public AlgorithmIdentifierHolder(AsnSequence seq) {
        delegate = AlgorithmInfo.getInstance(seq);
    }

    public AlgorithmIdentifierHolder(ObjectIdentifier algorithm) {
        delegate = new AlgorithmInfo(algorithm);
    }

    public AlgorithmIdentifierHolder(ObjectIdentifier algorithm, AsnEncodable params) {
        delegate = new AlgorithmInfo(algorithm, params);
    }

    /**
     * Returns the argument itself if it already is a holder, and null for null. Anything else goes
     * through AsnSequence.getInstance, which decides what is accepted.
     */
    public static AlgorithmIdentifierHolder getInstance(
            Object o) {
        if (o instanceof AlgorithmIdentifierHolder) {
            return (AlgorithmIdentifierHolder) o;
        } else if (o != null) {
            return new AlgorithmIdentifierHolder(AsnSequence.getInstance(o));
        }

        return null;
    }

    public ObjectIdentifier getAlgorithm() {
        return delegate.getAlgorithm();
    }

    public AsnEncodable getParameters() {
        return delegate.getParameters();
    }

    @Override
    public AsnPrimitive toAsnPrimitive() {
        return delegate.toAsnPrimitive();
    }
}
