/*
 * Tests that run several standalone helpers against known results: multi-word multiplication and
 * squaring checked against BigInteger, PEM text written and read back with Bouncy Castle's
 * PemReader, ASN.1 structures encoded and parsed back, a digest wrapper, signed array conversions,
 * a lookahead iterator, a chained resource transformation and an empty-item factory. Each test
 * builds its own inputs and shares no state with the others. Only the first test uses the two
 * private helpers, which convert between BigInteger and little-endian 32-bit word arrays.
 */
package unnamed

import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.DERBitString
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.DERUTF8String
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.util.io.pem.PemHeader
import org.bouncycastle.util.io.pem.PemObject
import org.bouncycastle.util.io.pem.PemReader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.StringReader
import java.io.StringWriter
import java.math.BigInteger
import java.util.Random

class LibraryPiecesTest {

    /**
     * Word i is toInt of v shifted right by 32·i, which keeps only the low 32 bits, so the least
     * significant word comes first and any bits above 32·n are dropped.
     */
    private fun words(v: BigInteger, n: Int) = IntArray(n) { v.shiftRight(32 * it).toInt() }
    /**
     * Inverse of words: each word is masked with 0xffffffff so that a negative Int counts as
     * unsigned, turning word -1 into 4294967295, before it is shifted into place and summed.
     */
    private fun value(w: IntArray) = w.foldIndexed(BigInteger.ZERO) { i, acc, x ->
        acc.add(BigInteger.valueOf(x.toLong() and 0xffffffffL).shiftLeft(32 * i))
    }

    @Test
    fun fieldArithmeticMatchesBigInteger() {
        // A fixed seed makes the twenty 512-bit pairs the same on every run.
        val rnd = Random(7)
        repeat(20) {
            val a = BigInteger(512, rnd)
            val b = BigInteger(512, rnd)
            // Two 16-word (512-bit) operands give a product of at most 1024 bits, so the result
            // needs 32 words; the same array is reused for the square, and all 32 words are read
            // again for that check.
            val zz = IntArray(32)
            FieldArithmetic.multiply(words(a, 16), words(b, 16), zz)
            assertEquals(a.multiply(b), value(zz))
            FieldArithmetic.square(words(a, 16), zz)
            assertEquals(a.multiply(a), value(zz))
        }
    }

    @Test
    fun pemWriterWritesWhatPemReaderReads() {
        val content = ByteArray(150) { it.toByte() }
        val out = StringWriter()
        // One header is given, so a header line and then a blank line come before the Base64 body;
        // use closes the writer before out is read.
        PemWriter(out).use { it.writeObject(PemObject("TEST", listOf(PemHeader("Proc-Type", "4,CRYPT")), content)) }
        val lines = out.toString().lines()
        assertEquals("-----BEGIN TEST-----", lines[0])
        assertEquals("Proc-Type: 4,CRYPT", lines[1])
        assertEquals("", lines[2])
        // 150 bytes are 200 Base64 characters: lines of 64, 64, 64 and 8.
        assertEquals(listOf(64, 64, 64, 8), lines.subList(3, 7).map { it.length })
        assertEquals("-----END TEST-----", lines[7])
        // Reading the text back with Bouncy Castle's reader shows that the written layout is one
        // it accepts, with the type and the bytes intact.
        val back = PemReader(StringReader(out.toString())).readPemObject()
        assertEquals("TEST", back.type)
        assertArrayEquals(content, back.content)

        // No headers: no blank separator line.
        val plain = StringWriter()
        PemWriter(plain).use { it.writeObject(PemObject("KEY", byteArrayOf(1, 2, 3))) }
        // Three bytes become the four characters AQID, and the trailing empty string comes from
        // the newline after the END line.
        assertEquals(listOf("-----BEGIN KEY-----", "AQID", "-----END KEY-----", ""), plain.toString().lines())
    }

    @Test
    fun sequencePairEncodesAndParsesBack() {
        // Any pair of an OID and a UTF-8 string will do; after the DER round trip the second
        // element is compared by value.
        val pair = SequencePair(ASN1ObjectIdentifier("1.3.6.1.4.1.311.20.2.3"), DERUTF8String("user@example"))
        val parsed = SequencePair.getInstance(ASN1Primitive.fromByteArray(pair.encoded))
        assertEquals(pair.first, parsed.first)
        assertEquals(DERUTF8String("user@example"), parsed.second)
        // getInstance hands back an object that is already a SequencePair unchanged, and it maps
        // null to null.
        assertSame(pair, SequencePair.getInstance(pair))
        assertNull(SequencePair.getInstance(null))
    }

    @Test
    fun scryptParamsTakeFourOrFiveElements() {
        // Five elements (salt, cost, block size, parallelization and key length), given here as
        // Ints and read back as BigIntegers.
        val five = ScryptParams(byteArrayOf(9, 8), 1024, 8, 1, 32)
        val back = ScryptParams.getInstance(ASN1Primitive.fromByteArray(five.encoded))
        assertArrayEquals(byteArrayOf(9, 8), back.getSalt())
        assertEquals(listOf(1024, 8, 1, 32).map { BigInteger.valueOf(it.toLong()) }, listOf(back.getCostParameter(), back.getBlockSize(), back.getParallelizationParameter(), back.getKeyLength()))

        // With a null key length only four elements are written, and parsing them gives back a
        // null key length.
        val four = ScryptParams(byteArrayOf(1), BigInteger.TEN, BigInteger.ONE, BigInteger.TWO, null)
        val back4 = ScryptParams.getInstance(ASN1Primitive.fromByteArray(four.encoded))
        assertNull(back4.getKeyLength())
        assertEquals(4, (ASN1Primitive.fromByteArray(back4.encoded) as org.bouncycastle.asn1.ASN1Sequence).size())

        val three = ASN1EncodableVector().apply {
            add(DEROctetString(byteArrayOf(1))); add(ASN1Integer(1)); add(ASN1Integer(2))
        }
        // A three-element sequence is rejected with IllegalArgumentException.
        assertTrue(runCatching { ScryptParams.getInstance(DERSequence(three)) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun algorithmIdentifiersAndNistOids() {
        // The dotted forms of the three named OIDs are fixed here; they differ only in their last
        // two components.
        assertEquals("2.16.840.1.101.3.4.2.1", ObjectIdentifiers.nistArc2Child1.id)
        assertEquals("2.16.840.1.101.3.4.1.42", ObjectIdentifiers.nistArc1Child42.id)
        assertEquals("2.16.840.1.101.3.4.3.16", ObjectIdentifiers.nistArc3Child16.id)
        val holder = AlgorithmIdentifierHolder(ObjectIdentifiers.nistArc2Child1)
        // SEQUENCE { OID 2.16.840.1.101.3.4.2.1 }
        assertArrayEquals(
            byteArrayOf(0x30, 0x0b, 0x06, 0x09, 0x60, 0x86.toByte(), 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01),
            holder.getEncoded("DER")
        )
        // Parsing the DER bytes gives back the same algorithm OID, and null parameters because
        // none were given.
        val back = AlgorithmIdentifierHolder.getInstance(holder.encoded)
        assertEquals(ObjectIdentifiers.nistArc2Child1, back.algorithm)
        assertNull(back.parameters)
        // An object that is already a holder is returned as it is.
        assertSame(holder, AlgorithmIdentifierHolder.getInstance(holder))
    }

    @Test
    fun netscapeCertTypePrintsFirstByteUnsigned() {
        // The first content byte is printed as unsigned hex without padding: -128 prints as 0x80
        // and 5 as 0x5.
        assertEquals("NetscapeCertType: 0x80", NetscapeCertTypeExtension(DERBitString(byteArrayOf(-128), 7)).toString())
        assertEquals("NetscapeCertType: 0x5", NetscapeCertTypeExtension(DERBitString(byteArrayOf(5), 0)).toString())
    }

    @Test
    fun hashContextDigestsOnceIntoThirtyFourBytes() {
        val ctx = HashContext(Parameters(), Config(), SHA256Digest(), byteArrayOf(1), arrayOf(byteArrayOf(2)))
        val data = "abc".toByteArray()
        ctx.update(data, 0, data.size)
        // The first 32 of the 34 returned bytes are the plain SHA-256 of the data passed to
        // update; the last two are not checked here.
        val q = ctx.finishDigest()
        assertEquals(34, q.size)
        val expected = ByteArray(32).also { SHA256Digest().apply { update(data, 0, 3) }.doFinal(it, 0) }
        assertArrayEquals(expected, q.copyOf(32))
        // Calling finishDigest a second time on the same context throws NullPointerException, so
        // each context is finished once.
        assertTrue(runCatching { ctx.finishDigest() }.exceptionOrNull() is NullPointerException)
    }

    @Test
    fun signedArraysConvertAndCompare() {
        // Each short keeps its low byte as a signed value: 200 is 0xC8, which reads as -56, and
        // 300 is 0x12C, whose low byte 0x2C is 44.
        assertArrayEquals(byteArrayOf(-56, 44), SignedArrays.toBytes(shortArrayOf(200, 300)))
        // Going the other way, bytes are read as unsigned, so -56 becomes 200; by the same rule
        // toInts turns -1 into 255.
        assertArrayEquals(shortArrayOf(200, 1), SignedArrays.toShorts(byteArrayOf(-56, 1)))
        assertArrayEquals(intArrayOf(255, 0), SignedArrays.toInts(byteArrayOf(-1, 0)))
        val cube = arrayOf(arrayOf(shortArrayOf(1, 255)))
        // 255 survives the 3D round trip through bytes because it fits in one unsigned byte.
        assertTrue(SignedArrays.equals3D(cube, SignedArrays.toShorts3D(SignedArrays.toBytes3D(cube))))
        assertFalse(SignedArrays.equals2D(arrayOf(shortArrayOf(1, 2)), arrayOf(shortArrayOf(1, 3))))
        // Arrays of different lengths are unequal.
        assertFalse(SignedArrays.equals(shortArrayOf(1), shortArrayOf(1, 2)))
    }

    @Test
    fun lookaheadIteratorFetchesOneAheadAndEnds() {
        var calls = 0
        // computeNext sets both fields: calls one and two give the values 1 and 2, and call three
        // reports the end.
        val it = object : LookaheadIterator<Int>() {
            override fun computeNext() {
                calls++
                hasNextValue = calls <= 2
                if (hasNextValue) nextValue = calls
            }
        }
        assertEquals(listOf(1, 2), it.asSequence().toList())
        // After the end, nextValue is null, although call two had set it to 2.
        assertNull(it.nextValue)
        assertTrue(runCatching { it.next() }.exceptionOrNull() is NoSuchElementException)
    }

    /**
     * recycle only sets released, so a test can see which resources were given back.
     */
    private class Res(val name: String) : Resource<String> {
        var released = false
        override fun get() = name
        override fun getSize() = name.length
        override fun recycle() { released = true }
    }

    @Test
    fun multiTransformationReleasesOnlyIntermediates() {
        val input = Res("in")
        val made = mutableListOf<Res>()
        // Each step makes a new Res named by its id and records it in made, so made[0] is the
        // result of step a.
        fun step(id: String) = object : Transformation<String> {
            override fun transform(r: Resource<String>, w: Int, h: Int) = Res(id).also { made += it }
            override fun getId() = id
        }
        // Returns the resource it is given, so a's result passes straight on to step b.
        val same = object : Transformation<String> {
            override fun transform(r: Resource<String>, w: Int, h: Int) = r
            override fun getId() = "="
        }
        val multi = MultiTransformation(step("a"), same, step("b"))
        val out = multi.transform(input, 10, 10) as Res
        assertEquals("b", out.name)
        // Of the three resources, only the intermediate one from step a is recycled; the caller's
        // input and the final result are kept.
        assertFalse(input.released)
        assertTrue(made[0].released)
        assertFalse(out.released)
        // The id is the step ids joined in order with no separator.
        assertEquals("a=b", multi.getId())
        // An empty list of transformations is rejected with IllegalArgumentException.
        assertTrue(runCatching { MultiTransformation<String>() }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun itemFactoryGivesEmptyBelowOne() {
        // An empty vector gives the shared EMPTY instance, and a vector with one element gives an
        // object of size 1.
        assertSame(ItemFactory.EMPTY, ItemFactory.of(ASN1EncodableVector()))
        val v = ASN1EncodableVector().apply { add(ASN1Integer(5)) }
        assertEquals(1, ItemFactory.of(v).size())
    }
}
