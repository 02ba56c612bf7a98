/*
 * Holds constant object identifiers derived from one base identifier in three groups, each made of
 * a parent taken from the base with branch and children taken from that parent. Interface fields
 * are public static final and are assigned in source order when the interface initializes, so each
 * constant may only refer to those declared above it. nistArc1 comes from createNistArc1, which
 * runs during that initialization and reads nistBaseOid and nistArc2, both declared earlier.
 */
package unnamed;

public interface ObjectIdentifiers
{
    /**
     * Every other constant descends from this one, either directly or through a group parent, so
     * changing it shifts all of them.
     */
    ObjectIdentifier nistBaseOid = new ObjectIdentifier("2.16.840.1.101.3.4");
    
    /**
     * Must stay declared before nistArc1, because createNistArc1 calls branch on it while the
     * fields are still being assigned; declared later, it would still be null there and the call
     * would throw NullPointerException.
     */
    ObjectIdentifier nistArc2 = ObjectIdentifiers.nistBaseOid.branch("2");
    ObjectIdentifier nistArc2Child1 = ObjectIdentifiers.nistArc2.branch("1");
    ObjectIdentifier nistArc2Child2 = ObjectIdentifiers.nistArc2.branch("2");
    ObjectIdentifier nistArc2Child3 = ObjectIdentifiers.nistArc2.branch("3");
    ObjectIdentifier nistArc2Child4 = ObjectIdentifiers.nistArc2.branch("4");
    ObjectIdentifier nistArc2Child5 = ObjectIdentifiers.nistArc2.branch("5");
    ObjectIdentifier nistArc2Child6 = ObjectIdentifiers.nistArc2.branch("6");
    ObjectIdentifier nistArc2Child7 = ObjectIdentifiers.nistArc2.branch("7");
    ObjectIdentifier nistArc2Child8 = ObjectIdentifiers.nistArc2.branch("8");
    ObjectIdentifier nistArc2Child9 = ObjectIdentifiers.nistArc2.branch("9");
    ObjectIdentifier nistArc2Child10 = ObjectIdentifiers.nistArc2.branch("10");
    ObjectIdentifier nistArc2Child11 = ObjectIdentifiers.nistArc2.branch("11");
    ObjectIdentifier nistArc2Child12 = ObjectIdentifiers.nistArc2.branch("12");
    ObjectIdentifier nistArc2Child13 = ObjectIdentifiers.nistArc2.branch("13");
    ObjectIdentifier nistArc2Child14 = ObjectIdentifiers.nistArc2.branch("14");
    ObjectIdentifier nistArc2Child15 = ObjectIdentifiers.nistArc2.branch("15");
    ObjectIdentifier nistArc2Child16 = ObjectIdentifiers.nistArc2.branch("16");
    
    /**
     * Set through a method rather than a direct branch call, so the extra branch calls on nistArc2
     * run first; the value itself is the base branched with "1".
     */
    ObjectIdentifier nistArc1 = createNistArc1();
    /**
     * Children of this group are not contiguous: 1 to 8, then 21 to 28, then 41 to 48, each passed
     * to branch as its own string.
     */
    ObjectIdentifier nistArc1Child1 = ObjectIdentifiers.nistArc1.branch("1");
    ObjectIdentifier nistArc1Child2 = ObjectIdentifiers.nistArc1.branch("2");
    ObjectIdentifier nistArc1Child3 = ObjectIdentifiers.nistArc1.branch("3");
    ObjectIdentifier nistArc1Child4 = ObjectIdentifiers.nistArc1.branch("4");
    ObjectIdentifier nistArc1Child5 = ObjectIdentifiers.nistArc1.branch("5");
    ObjectIdentifier nistArc1Child6 = ObjectIdentifiers.nistArc1.branch("6");
    ObjectIdentifier nistArc1Child7 = ObjectIdentifiers.nistArc1.branch("7");
    ObjectIdentifier nistArc1Child8 = ObjectIdentifiers.nistArc1.branch("8");
    ObjectIdentifier nistArc1Child21 = ObjectIdentifiers.nistArc1.branch("21");
    ObjectIdentifier nistArc1Child22 = ObjectIdentifiers.nistArc1.branch("22");
    ObjectIdentifier nistArc1Child23 = ObjectIdentifiers.nistArc1.branch("23");
    ObjectIdentifier nistArc1Child24 = ObjectIdentifiers.nistArc1.branch("24");
    ObjectIdentifier nistArc1Child25 = ObjectIdentifiers.nistArc1.branch("25");
    ObjectIdentifier nistArc1Child26 = ObjectIdentifiers.nistArc1.branch("26");
    ObjectIdentifier nistArc1Child27 = ObjectIdentifiers.nistArc1.branch("27");
    ObjectIdentifier nistArc1Child28 = ObjectIdentifiers.nistArc1.branch("28");
    ObjectIdentifier nistArc1Child41 = ObjectIdentifiers.nistArc1.branch("41");
    ObjectIdentifier nistArc1Child42 = ObjectIdentifiers.nistArc1.branch("42");
    ObjectIdentifier nistArc1Child43 = ObjectIdentifiers.nistArc1.branch("43");
    ObjectIdentifier nistArc1Child44 = ObjectIdentifiers.nistArc1.branch("44");
    ObjectIdentifier nistArc1Child45 = ObjectIdentifiers.nistArc1.branch("45");
    ObjectIdentifier nistArc1Child46 = ObjectIdentifiers.nistArc1.branch("46");
    ObjectIdentifier nistArc1Child47 = ObjectIdentifiers.nistArc1.branch("47");
    ObjectIdentifier nistArc1Child48 = ObjectIdentifiers.nistArc1.branch("48");
    
    /**
     * Third group, taken straight from the base like nistArc2, with children 1 to 16.
     */
    ObjectIdentifier nistArc3 = ObjectIdentifiers.nistBaseOid.branch("3");
    ObjectIdentifier nistArc3Child1 = ObjectIdentifiers.nistArc3.branch("1");
    ObjectIdentifier nistArc3Child2 = ObjectIdentifiers.nistArc3.branch("2");
    ObjectIdentifier nistArc3Child3 = ObjectIdentifiers.nistArc3.branch("3");
    ObjectIdentifier nistArc3Child4 = ObjectIdentifiers.nistArc3.branch("4");
    ObjectIdentifier nistArc3Child5 = ObjectIdentifiers.nistArc3.branch("5");
    ObjectIdentifier nistArc3Child6 = ObjectIdentifiers.nistArc3.branch("6");
    ObjectIdentifier nistArc3Child7 = ObjectIdentifiers.nistArc3.branch("7");
    ObjectIdentifier nistArc3Child8 = ObjectIdentifiers.nistArc3.branch("8");
    ObjectIdentifier nistArc3Child9 = ObjectIdentifiers.nistArc3.branch("9");
    ObjectIdentifier nistArc3Child10 = ObjectIdentifiers.nistArc3.branch("10");
    ObjectIdentifier nistArc3Child11 = ObjectIdentifiers.nistArc3.branch("11");
    ObjectIdentifier nistArc3Child12 = ObjectIdentifiers.nistArc3.branch("12");
    ObjectIdentifier nistArc3Child13 = ObjectIdentifiers.nistArc3.branch("13");
    ObjectIdentifier nistArc3Child14 = ObjectIdentifiers.nistArc3.branch("14");
    ObjectIdentifier nistArc3Child15 = ObjectIdentifiers.nistArc3.branch("15");
    ObjectIdentifier nistArc3Child16 = ObjectIdentifiers.nistArc3.branch("16");
    
    // Arcs 17 to 20 under nistArc2 are created but not kept.
    static ObjectIdentifier createNistArc1() {
        // These run once, during interface initialization, before nistArc1 has a value.
        ObjectIdentifiers.nistArc2.branch("17");
        ObjectIdentifiers.nistArc2.branch("18");
        ObjectIdentifiers.nistArc2.branch("19");
        ObjectIdentifiers.nistArc2.branch("20");
        // This return value becomes nistArc1, the parent of the children declared right after it.
        return ObjectIdentifiers.nistBaseOid.branch("1");
    }
}
