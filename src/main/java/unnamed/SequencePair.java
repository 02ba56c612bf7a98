package unnamed;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class SequencePair extends ASN1Object {

    public ASN1ObjectIdentifier first;
    public ASN1Encodable second;

    /**
     * Returns the object itself if it already is a SequencePair, otherwise parses it
     * as a sequence. A null object gives null.
     *
     * @param obj a SequencePair or a sequence holding its contents.
     * @return a SequencePair, or null.
     */
    public static SequencePair getInstance(Object obj) {
        if (obj instanceof SequencePair) {
            return (SequencePair) obj;
        }

        if (obj != null) {
            return new SequencePair(ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    public SequencePair(ASN1ObjectIdentifier first, ASN1Encodable second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Constructor from a Sequence
     *
     * @param seq sequence of objects
     */
    public SequencePair(ASN1Sequence seq) {
        // Reads elements 0 and 1 in that order. Any further elements are ignored.
        this.first = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));
        this.second = ASN1TaggedObject.getInstance(seq.getObjectAt(1)).getExplicitBaseObject();
    }


    /**
     * Writes first, then second wrapped in a DERTaggedObject with tag 0. That is the order and
     * wrapping the ASN1Sequence constructor expects, where ASN1TaggedObject.getInstance unwraps element 1.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(2);

        v.add(first);
        v.add(new DERTaggedObject(0, second));

        return new DERSequence(v);
    }

    public ASN1ObjectIdentifier getFirst() {
        return first;
    }

    public ASN1Encodable getSecond() {
        return second;
    }
}
