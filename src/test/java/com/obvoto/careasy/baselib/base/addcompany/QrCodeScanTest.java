/*
 * Tests the QR code on the member's own page and the scanner that reads a code from a picked
 * picture. Robolectric runs with native graphics so bitmaps hold real pixels that zxing can
 * decode. scan builds MipcaActivityCapture, answers its gallery pick with a file URI and waits for
 * either a result intent or a change of the decoding dialog; it returns the result text or null.
 * Tests scan the member's saved code image back and scan a blank white image, and a third compares
 * Pdf417Detector's corner points with zxing's own PDF417 Detector on a generated code.
 */
package com.obvoto.careasy.baselib.base.addcompany;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.Pdf417Detector;
import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.MipcaActivityCapture;
import com.obvoto.careasy.baselib.base.MyQtScanActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member's own QR code ("my" tab) and the scanner: the camera is a device, so the scanner is
 * handed a picture (its gallery path), which the real zxing decodes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeScanTest {

    /**
     * This class runs in its own Robolectric sandbox (native graphics) with its own stand-in class.
     * When the stand-in of another sandbox still holds the app's port, that one serves this class;
     * the stand-in this class started is stopped after it, so the port is free for the next class.
     */
    private boolean ownServer;

    /**
     * Starting a server can fail with BindException while another sandbox's server still holds the
     * port. In that case that server is used, and the flag records that this class must not stop
     * it.
     */
    @Before
    public void startServer() throws Exception {
        try {
            AppRunner.server();
            ownServer = true;
        } catch (java.net.BindException portTaken) {
            ownServer = false;
        }
    }

    @After
    public void stopServer() {
        // Only a server this class started is stopped, which frees the port for the next class.
        if (ownServer) {
            StandInServer.stop();
        }
    }

    private static String scan(File picture) throws Exception {
        ((AudioManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        final MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        // The scanner's local-picture button starts a pick intent for a result. The test answers
        // it with a file URI, so no gallery app runs.
        AppRunner.shown(scanner.findViewById(R.id.selectPicFromLocal)).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The dialog showing at this moment is taken as the decoding dialog. A different latest
        // dialog later means decoding ended without a result intent.
        final Dialog decoding = ShadowDialog.getLatestDialog();
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Allows up to twenty seconds, since decoding a real picture can take a while.
                return shadowOf(scanner).getResultIntent() != null || ShadowDialog.getLatestDialog() != decoding;
            }
        }, 20000);
        // No result intent means the picture held no readable code, which is reported as null.
        if (shadowOf(scanner).getResultIntent() == null) {
            return null;
        }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        return shadowOf(scanner).getResultIntent().getStringExtra("result");
    }

    @Test
    public void theMembersCodeNamesHisOrganisationAndScansBack() throws Exception {
        MainTabActivity home = (MainTabActivity) AppRunner.logIn("13800000002");
        AppRunner.tap(home, home.getString(R.string.onmy));
        // Lets the tab switch finish before the QR button of the my tab is looked up.
        ShadowLooper.idleMainLooper();
        AppRunner.shown(home.findViewById(R.id.qtscan)).performClick();
        final MyQtScanActivity mine = (MyQtScanActivity) AppRunner.awaitNextScreen(5000);
        final ImageView code = (ImageView) mine.findViewById(R.id.scan);
        // The code image is set asynchronously; waiting for a BitmapDrawable ensures a bitmap
        // exists before it is saved.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code.getDrawable() instanceof BitmapDrawable;
            }
        }, 10000);
        // PNG is lossless and ignores the quality value of 100, so the saved file has exactly the
        // displayed pixels.
        File picture = new File(mine.getCacheDir(), "code.png");
        FileOutputStream out = new FileOutputStream(picture);
        ((BitmapDrawable) code.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        String text = scan(picture);
        // The decoded text must contain "?organ=GOV0001=". Splitting on '=' then puts the
        // organisation id at index 1; for example "x?organ=GOV0001=y" splits into "x?organ",
        // "GOV0001" and "y".
        assertTrue(text, text.contains("?organ=GOV0001="));
        assertEquals("GOV0001", text.split("=")[1]);
    }

    @Test
    public void aPictureWithoutACodeGivesNoResult() throws Exception {
        File picture = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
        // A plain white 200 by 200 image holds no code, so scan must return null.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        FileOutputStream out = new FileOutputStream(picture);
        blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertNull(scan(picture));
    }

    @Test
    public void thePdf417DetectorFindsAPrintedCodesCorners() throws Exception {
        // PDF417Writer encodes the text as a 400 by 200 bit matrix, which is then rebuilt as
        // opaque black pixels for set bits and white pixels for the rest.
        BitMatrix code = new PDF417Writer().encode("CarEasy A12345", BarcodeFormat.PDF_417, 400, 200);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                pixels[y * code.getWidth() + x] = code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // HybridBinarizer turns the luminance back into a bit matrix, as a decoder would for a
        // photographed code.
        BinaryBitmap picture = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // Both detectors run on the same picture with no hints and no multiple-code search. The
        // one under test must find exactly one code, with corner points equal to zxing's.
        List<ResultPoint[]> found = Pdf417Detector.detect(picture, null, false).getPoints();
        List<ResultPoint[]> expected = Detector.detect(picture, null, false).getPoints();
        assertEquals(1, found.size());
        assertArrayEquals(expected.get(0), found.get(0));
    }
}
