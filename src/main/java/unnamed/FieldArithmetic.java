/*
 * Multiplies and squares 512-bit numbers stored as 16 ints, writing a 32-int result, by splitting
 * each operand into low and high 256-bit halves and combining three half-size products.
 */
package unnamed;

import org.bouncycastle.math.raw.Nat;
import org.bouncycastle.math.raw.Nat256;

public abstract class FieldArithmetic
{
    // Multiplies two 512-bit values held as two 256-bit halves (Karatsuba).
    public static void multiply(final int[] x, final int[] y, final int[] zz) {
        Nat256.mul(x, y, zz);
        Nat256.mul(x, 8, y, 8, zz, 16);
        final int carry = Nat256.addToEachOther(zz, 8, zz, 16);
        final int highCarry = carry + Nat256.addTo(zz, 24, zz, 16, Nat256.addTo(zz, 0, zz, 8, 0) + carry);
        final int[] dx = Nat256.create();
        final int[] dy = Nat256.create();
        // Each diff writes the absolute difference of the halves and reports its sign. Since xl·yh
        // + xh·yl = xl·yl + xh·yh − (xh−xl)(yh−yl), differing signs mean |dx·dy| is added to the
        // middle words, and matching signs mean it is subtracted.
        boolean negative = Nat256.diff(x, 8, x, 0, dx, 0) != Nat256.diff(y, 8, y, 0, dy, 0);
        final int[] tt = Nat256.createExt();
        Nat256.mul(dx, dy, tt);
        Nat.addWordAt(32, highCarry + (negative ? Nat.addTo(16, tt, 0, zz, 8) : Nat.subFrom(16, tt, 0, zz, 8)), zz, 24);
    }

    // Squares a 512-bit value held as two 256-bit halves.
    public static void square(final int[] x, final int[] zz) {
        Nat256.square(x, zz);
        Nat256.square(x, 8, zz, 16);
        final int carry = Nat256.addToEachOther(zz, 8, zz, 16);
        final int highCarry = carry + Nat256.addTo(zz, 24, zz, 16, Nat256.addTo(zz, 0, zz, 8, 0) + carry);
        final int[] dx = Nat256.create();
        // A square's difference term is never negative, so the sign from diff is ignored and the
        // product is always subtracted.
        Nat256.diff(x, 8, x, 0, dx, 0);
        final int[] tt = Nat256.createExt();
        Nat256.square(dx, tt);
        Nat.addWordAt(32, highCarry + Nat.subFrom(16, tt, 0, zz, 8), zz, 24);
    }
}
