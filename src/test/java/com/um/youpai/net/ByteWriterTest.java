/*
 * Checks that ByteWriter writes length-prefixed big-endian fields and grows past its starting
 * capacity, and that UrlParams.buildQuery joins pairs and URL-encodes them only when given a
 * charset.
 */
package com.um.youpai.net;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ByteWriterTest {

    @Test
    public void writesLengthPrefixedFieldsAndGrowsPastItsCapacity() {
        byte[] big = new byte[100];
        big[99] = 7;
        byte[] out = new ByteWriter(8).writeInt(5).writeString("ab").writeBytes(big).writeBytes(null).toByteArray();
        ByteBuffer in = ByteBuffer.wrap(out);
        // Capacity 8 is outgrown: 4 (int), 4+2 ("ab"), 4+100 (array) = 114 bytes. The null array
        // adds nothing.
        assertEquals(4 + 6 + 104, out.length);
        assertEquals(5, in.getInt());
        assertEquals(2, in.getInt());
        assertEquals('a', in.get());
        assertEquals('b', in.get());
        assertEquals(100, in.getInt());
        assertEquals(7, out[out.length - 1]);
    }

    @Test
    public void buildQueryEncodesAndJoinsPairs() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        assertEquals("", UrlParams.buildQuery(params, "UTF-8"));
        params.add(new BasicNameValuePair("a", "x y"));
        params.add(new BasicNameValuePair("b", "1&2"));
        assertEquals("a=x+y&b=1%262", UrlParams.buildQuery(params, "UTF-8"));
        // With a null charset the values go out as they are, spaces and ampersands included.
        assertEquals("a=x y&b=1&2", UrlParams.buildQuery(params, null));
    }
}
