package unnamed;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.DLSet;

public class ItemFactory
{
    public static final DLSequence EMPTY = new DLSequence();

    // Created once when the class loads; the instance is not kept.
    static
    {
        new DLSet();
    }

    public static DLSequence of(ASN1EncodableVector source)
    {
        // Any count below one, including a negative count, returns the shared EMPTY.
        if (source.size() < 1) return EMPTY;
        return new DLSequence(source);
    }
}
