package unnamed;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** Thin forward: BouncyCastle's ASN1ObjectIdentifier under the name ObjectIdentifiers uses. */
public class ObjectIdentifier extends ASN1ObjectIdentifier {
    public ObjectIdentifier(String identifier) {
        super(identifier);
    }

    @Override
    public ObjectIdentifier branch(String branchId) {
        return new ObjectIdentifier(getId() + "." + branchId);
    }
}
