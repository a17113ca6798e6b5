/*
 * Checks of AppUtils' bitmap helpers and encrypted asset loading, plus FontLoader, all run against
 * the app's real assets under Robolectric with native graphics.
 */
package com.solviria.wallpaper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cropCoversTheTargetAndScaleMeetsIt() {
        Bitmap wide = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        // Cropping 1000 by 500 to 300 by 300 scales by 300 / 500 = 0.6, giving 600 by 300, so the
        // result covers the target on both sides. Scaling to 600 by 600 gives exactly that size.
        Bitmap cropped = AppUtils.centerCropBitmap(wide, 300, 300);
        assertEquals(600, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        Bitmap scaled = AppUtils.scaleBitmap(wide, 600, 600);
        assertEquals(600, scaled.getWidth());
        assertEquals(600, scaled.getHeight());
    }

    @Test
    public void encryptedAssetsDecodeAndOthersGiveNull() {
        assertEquals(720, AppUtils.loadEncryptedBitmap(app, Config.bgImageNames[20]).getWidth());
        assertEquals(600, AppUtils.loadEncryptedBitmap(app, Config.bubbleImageNames[4]).getWidth());
        assertEquals(1800, AppUtils.loadEncryptedBitmap(app, Config.leftBubbleNames[8]).getWidth());
        // A name with no matching asset yields null rather than an exception.
        assertNull(AppUtils.loadEncryptedBitmap(app, "missing.png"));
    }

    @Test(expected = javax.crypto.BadPaddingException.class)
    public void anotherKeyDoesNotDecryptTheAssets() throws Exception {
        // The raw bytes are read from the assets' "working/" folder, and decrypting them with a
        // different key is expected to throw BadPaddingException.
        InputStream in = app.getAssets().open("working/" + Config.bgImageNames[0]);
        byte[] data = new byte[in.available()];
        in.read(data);
        AppUtils.decryptAes(new SecretKeySpec(new byte[16], "AES"), data);
    }

    @Test
    public void fontLoaderLoadsBothFonts() {
        assertNotNull(FontLoader.loadMediumFont(app));
        assertNotNull(FontLoader.loadLightFont(app));
    }
}
