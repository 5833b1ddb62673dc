package cn.ixneto.appring.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AesCipherTest {
    private static final String KEY = "0123456789abcdef0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    @Test
    public void encryptThenDecryptGivesTheText() {
        String sealed = AesCipher.encrypt(KEY, IV, "{\"UserId\":\"42\"}");
        assertNotEquals("{\"UserId\":\"42\"}", sealed);
        assertEquals("{\"UserId\":\"42\"}", AesCipher.decrypt(KEY, IV, sealed));
    }

    @Test
    public void aWrongKeyOrBadInputGivesNull() {
        String sealed = AesCipher.encrypt(KEY, IV, "text");
        assertNull(AesCipher.decrypt("ffffffffffffffffffffffffffffffff", IV, sealed));
        assertNull(AesCipher.encrypt("short", IV, "text"));
        assertNull(AesCipher.encrypt(KEY, IV, null));
    }
}
