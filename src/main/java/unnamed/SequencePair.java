package unnamed;

public class SequencePair extends bo2 {

    public co2 first;
    public sn2 second;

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
            return new SequencePair(io2.q(obj));
        }

        return null;
    }

    public SequencePair(co2 first, sn2 second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Constructor from a Sequence
     *
     * @param seq sequence of objects
     */
    public SequencePair(io2 seq) {
        // Reads elements 0 and 1 in that order. Any further elements are ignored.
        this.first = co2.v(seq.s(0));
        this.second = oo2.q(seq.s(1)).s();
    }


    /**
     * Writes first, then second wrapped in up2 with 0. That is the order and wrapping the io2
     * constructor expects, where oo2.q unwraps element 1.
     */
    @Override
    public ho2 b() {
        tn2 v = new tn2(2);

        v.a(first);
        v.a(new up2(0, second));

        return new rp2(v);
    }

    public co2 getFirst() {
        return first;
    }

    public sn2 getSecond() {
        return second;
    }
}
