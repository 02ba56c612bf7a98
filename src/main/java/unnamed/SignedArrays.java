/*
 * Converts between byte arrays and short or int arrays of one to three dimensions, and compares
 * short arrays. Bytes widen as unsigned values from 0 to 255, and narrowing keeps only the low 8
 * bits. So byte to short and back returns the input, while short or int to byte and back does so
 * only for values 0 to 255.
 */
package unnamed;

import java.lang.reflect.Array;

public class SignedArrays
{
    public static byte[] toBytes(short[] array)
    {
        byte[] array2 = new byte[array.length];
        for (int i = 0; i < array.length; ++i)
        {
            // Only the low 8 bits survive, so 200 becomes -56 and 300 becomes 44.
            array2[i] = (byte)array[i];
        }
        return array2;
    }

    public static short[] toShorts(byte[] array)
    {
        short[] array2 = new short[array.length];
        for (int i = 0; i < array.length; ++i)
        {
            // Masking reads the byte as unsigned, so -56 comes back as 200.
            array2[i] = (short)(array[i] & 0xFF);
        }
        return array2;
    }

    public static byte[][] toBytes2D(short[][] array)
    {
        // Sizes come from the first row, so the input needs at least one row and no row shorter
        // than that one; extra elements in longer rows are dropped.
        byte[][] array2 = new byte[array.length][array[0].length];
        for (int i = 0; i < array.length; ++i)
        {
            for (int j = 0; j < array[0].length; ++j)
            {
                array2[i][j] = (byte)array[i][j];
            }
        }
        return array2;
    }

    public static short[][] toShorts2D(byte[][] array)
    {
        short[][] array2 = new short[array.length][array[0].length];
        for (int i = 0; i < array.length; ++i)
        {
            for (int j = 0; j < array[0].length; ++j)
            {
                array2[i][j] = (short)(array[i][j] & 0xFF);
            }
        }
        return array2;
    }

    public static byte[][][] toBytes3D(short[][][] array)
    {
        // Array.newInstance builds a rectangular array with each dimension taken from the first
        // element at its level, under the same shape rule as the 2-D case.
        byte[][][] array2 = (byte[][][]) Array.newInstance(Byte.TYPE, array.length, array[0].length, array[0][0].length);

        for (int i = 0; i < array.length; ++i)
        {
            for (int j = 0; j < array[0].length; ++j)
            {
                for (int k = 0; k < array[0][0].length; ++k)
                {
                    array2[i][j][k] = (byte)array[i][j][k];
                }
            }
        }
        return array2;
    }

    public static short[][][] toShorts3D(byte[][][] array)
    {
        short[][][] array2 = (short[][][]) Array.newInstance(Short.TYPE, array.length, array[0].length, array[0][0].length);
        for (int i = 0; i < array.length; ++i)
        {
            for (int j = 0; j < array[0].length; ++j)
            {
                for (int k = 0; k < array[0][0].length; ++k)
                {
                    array2[i][j][k] = (short)(array[i][j][k] & 0xFF);
                }
            }
        }
        return array2;
    }

    public static int[] toInts(byte[] array)
    {
        int[] array2 = new int[array.length];
        for (int i = 0; i < array.length; ++i)
        {
            array2[i] = (array[i] & 0xFF);
        }
        return array2;
    }

    public static byte[] toBytes(int[] array)
    {
        byte[] array2 = new byte[array.length];
        for (int i = 0; i < array.length; ++i)
        {
            array2[i] = (byte)array[i];
        }
        return array2;
    }

    public static boolean equals(short[] array, short[] rightGlob)
    {
        if (array.length != rightGlob.length)
        {
            return false;
        }
        boolean b = true;
        // Every element is compared without stopping at the first mismatch, and the results are
        // ANDed together.
        for (int i = array.length - 1; i >= 0; --i)
        {
            b &= (array[i] == rightGlob[i]);
        }
        return b;
    }

    public static boolean equals2D(short[][] array, short[][] rightGlob)
    {
        if (array.length != rightGlob.length)
        {
            return false;
        }
        boolean b = true;
        for (int i = array.length - 1; i >= 0; --i)
        {
            // Row lengths are compared inside equals, so rows of different lengths give false
            // rather than an index error.
            b &= equals(array[i], rightGlob[i]);
        }
        return b;
    }

    public static boolean equals3D(short[][][] array, short[][][] rightGlob)
    {
        if (array.length != rightGlob.length)
        {
            return false;
        }
        boolean b = true;
        for (int i = array.length - 1; i >= 0; --i)
        {
            b &= equals2D(array[i], rightGlob[i]);
        }
        return b;
    }
}
