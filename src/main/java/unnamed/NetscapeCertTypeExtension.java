/*
 * Copies a DER bit string's bytes and pad bits, and prints its first byte in hex.
 */
package unnamed;

import org.bouncycastle.asn1.DERBitString;

public class NetscapeCertTypeExtension
        extends DERBitString
{
    public NetscapeCertTypeExtension(DERBitString bitString)
    {
        super(bitString.getBytes(), bitString.getPadBits());
    }

    @Override
    public String toString()
    {
        // Example: a first byte of 0x0A prints "0xa", with no zero padding.
        return "NetscapeCertType: 0x" + Integer.toHexString(getBytes()[0] & 0xff);
    }
}
