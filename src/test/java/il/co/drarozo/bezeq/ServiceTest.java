/*
 * Calls RequestManager directly against the test server, with no screens. It covers a lookup by
 * MID, Hebrew text surviving the SOAP round trip, a picture upload refused without a token and
 * accepted with one, and Base64 padding.
 */
package il.co.drarozo.bezeq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import il.co.drarozo.bezeq.networking.RequestManager;
import il.co.drarozo.bezeq.networking.Response;
import il.co.drarozo.bezeq.utils.Application;
import il.co.drarozo.bezeq.view.activities.WebviewWrapperActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** RequestManager on the stand-in service, and Base64. */
public class ServiceTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aListingIsFoundByItsMid() {
        // The server knows mid 1001; 9999 is unknown, and that failure carries null content.
        Response found = RequestManager.getFavoriteObjectFromMID("1001", context);
        assertTrue(found.didSucceed);
        FavoriteModel model = (FavoriteModel) found.content;
        assertEquals(Arrays.asList("פיצה השכונה", "הרצל 5, חיפה", "048123456", "1001"),
                Arrays.asList(model.getName(), model.getAddress(), model.getTelephone(), model.getMid()));

        Response missing = RequestManager.getFavoriteObjectFromMID("9999", context);
        assertFalse(missing.didSucceed);
        assertNull(missing.content);
    }

    @Test
    public void hebrewTextReachesTheServiceWhole() throws Exception {
        // The server records the pin under the phone string it received, so finding it under the
        // same Hebrew string proves the text arrived unchanged.
        RequestManager.getPincodeFromRegisterUserWithPhone("טלפון");
        assertNotNull(pincodeSentTo("טלפון"));
    }

    @Test
    public void aPictureIsReceivedOnlyWithAToken() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // uploadPicture takes the member id from this static field, not from a parameter.
        WebviewWrapperActivity.memberIdForCameraUpload = "1002";
        // No token is saved yet, so the failure message comes back.
        assertEquals("התמונה לא התקבלה, בדוק את חיבור האינטרנט ונסה שנית", RequestManager.uploadPicture(bitmap, context));

        RequestManager.getPincodeFromRegisterUserWithPhone("0501234567");
        Response token = RequestManager.getTokenFromRegisterUserWithPincode("0501234567", pincodeSentTo("0501234567"));
        // The token is saved where getToken reads it before the upload is tried again.
        Application.savePref("PREFS_TOKEN_KEY", (String) token.content, context);
        assertEquals("התמונה התקבלה, ותפורסם תוך 48 שעות על פי שיקולי האתר", RequestManager.uploadPicture(bitmap, context));
        // The stored bytes begin with the PNG signature, so the bitmap was compressed as PNG
        // before it was sent.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(server.getPicture("1002"), 4));
    }

    @Test
    public void base64PadsToWholeGroups() {
        // Every 3 bytes become 4 characters; 1 leftover byte gives 2 characters plus ==, and 2
        // give 3 plus =. 0xff 0xef splits into 111111 111110 1111(00), indexes 63, 62 and 60,
        // which give /+8 followed by =.
        assertEquals("TQ==", Base64.encode("M".getBytes()));
        assertEquals("TWE=", Base64.encode("Ma".getBytes()));
        assertEquals("TWFu", Base64.encode("Man".getBytes()));
        assertEquals("/+8=", Base64.encode(new byte[] {(byte) 0xff, (byte) 0xef}));
    }
}
