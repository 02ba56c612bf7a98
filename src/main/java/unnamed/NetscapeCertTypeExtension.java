package unnamed;

public class NetscapeCertTypeExtension
        extends ep2
{
    public NetscapeCertTypeExtension(ep2 bitString)
    {
        super(bitString.r(), bitString.t());
    }

    @Override
    public String toString()
    {
        // The 0xff mask shows the first byte unsigned, so -128 prints as 0x80. No leading zero is
        // added: 5 prints as 0x5.
        return "NetscapeCertType: 0x" + Integer.toHexString(a[0] & 0xff);
    }
}
