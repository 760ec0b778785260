/*
 * Checks Lib's zero defaults for values read from server JSON: missing keys, JSON nulls and text
 * that is not a number all read as "0" or 0, while real values pass through unchanged.
 */
package vn.evnerix.htt;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibTest {
    @Test
    public void serverValuesReadMissingNullAndNonNumbersAsZero() throws Exception {
        // The object mixes a string, a JSON null, a negative number, non-numeric text and a
        // decimal.
        JSONObject o = new JSONObject("{\"name\":\"Da Nang\",\"none\":null,\"days\":-5,\"text\":\"abc\",\"lat\":16.0749}");
        assertEquals("0", Lib.getString(o, "missing"));
        assertEquals("0", Lib.getString(o, "none"));
        assertEquals("Da Nang", Lib.getString(o, "name"));
        assertEquals(-5, Lib.getInt(o, "days"));
        assertEquals(0, Lib.getInt(o, "missing"));
        assertEquals(0, Lib.getInt(o, "text"));
        assertEquals(16.0749, Lib.getDouble(o, "lat"), 1e-9);
        assertEquals(0, Lib.getDouble(o, "missing"), 0);
        assertEquals(0, Lib.getDouble(o, "text"), 0);
        // A leading zero still parses in base 10.
        assertEquals(9, Lib.getInt("09"));
        assertEquals(0, Lib.getInt("abc"));
        // A delta of 0 demands the exact float.
        assertEquals(3.84f, Lib.getFloat("3.84"), 0);
        assertEquals(0f, Lib.getFloat("abc"), 0);
    }
}
