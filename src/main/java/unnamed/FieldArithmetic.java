package unnamed;

public abstract class FieldArithmetic
{
    // Multiplies two 512-bit values held as two 256-bit halves (Karatsuba).
    public static void multiply(final int[] x, final int[] y, final int[] zz) {
        // zz must hold at least 32 ints: the low half product fills zz[0..15] and the high half
        // product fills zz[16..31].
        Words256.mul(x, y, zz);
        Words256.mulAt(x, 8, y, 8, zz, 16);
        final int carry = Words256.addToEachOther(zz, 8, zz, 16);
        final int highCarry = carry + Words256.addTo(zz, 24, zz, 16, Words256.addTo(zz, 0, zz, 8, 0) + carry);
        final int[] dx = Words256.create();
        final int[] dy = Words256.create();
        // Set when the two half differences differ in sign, which decides whether their product is
        // added to or subtracted from the middle words.
        int negative = (Words256.diff(x, 8, x, 0, dx, 0) != Words256.diff(y, 8, y, 0, dy, 0)) ? 1 : 0;
        final int[] tt = Words256.createExt();
        Words256.mul(dx, dy, tt);
        Words.addWordAt(32, highCarry + ((negative != 0) ? Words.addTo(16, tt, 0, zz, 8) : Words.subFrom(16, tt, 0, zz, 8)), zz, 24);
    }

    // Squares a 512-bit value held as two 256-bit halves.
    public static void square(final int[] x, final int[] zz) {
        Words256.square(x, zz);
        Words256.squareAt(x, 8, zz, 16);
        final int carry = Words256.addToEachOther(zz, 8, zz, 16);
        final int highCarry = carry + Words256.addTo(zz, 24, zz, 16, Words256.addTo(zz, 0, zz, 8, 0) + carry);
        final int[] dx = Words256.create();
        Words256.diff(x, 8, x, 0, dx, 0);
        final int[] tt = Words256.createExt();
        Words256.square(dx, tt);
        // A square is never negative, so here the difference product is always subtracted.
        Words.addWordAt(32, highCarry + Words.subFrom(16, tt, 0, zz, 8), zz, 24);
    }
}
