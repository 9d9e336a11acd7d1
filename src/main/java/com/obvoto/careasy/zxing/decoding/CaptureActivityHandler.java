/*
 * Two handlers pass messages in a loop: this one on the main looper and decodeHandler on its own
 * HandlerThread. A DECODE message carrying a preview frame is decoded on the decode thread, which
 * answers with DECODE_SUCCEEDED or DECODE_FAILED. Each failure asks the camera for one more frame,
 * so frames are requested one at a time until a code is found. CameraManager.init must have run
 * first, since every step goes through getInstance(), and quitSynchronously ends both the loop and
 * the decode thread.
 */
package com.obvoto.careasy.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obvoto.careasy.baselib.base.MipcaActivityCapture;
import com.obvoto.careasy.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: decodes preview frames on a background thread until one holds a code, then hands the
 * result to the capture screen.
 */
public class CaptureActivityHandler extends Handler {

    /**
     * DECODE and QUIT go to decodeHandler; DECODE_SUCCEEDED and DECODE_FAILED come back to this
     * handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int QUIT = 4;

    private final MipcaActivityCapture activity;
    /**
     * Given its hints by the constructor, then used only from decode on the decode thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Cleared after the first success or on quit; once false, handleMessage drops every result, so
     * at most one decode reaches the activity.
     */
    private boolean running = true;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list adds no POSSIBLE_FORMATS hint, leaving the reader on its
        // default formats.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Messages to decodeHandler run on the decode thread, so decoding never blocks the main
        // looper.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
        // The preview must be running first, since requestPreviewFrame does nothing unless
        // previewing.
        CameraManager.getInstance().startPreview();
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.getInstance().buildLuminanceSource(data, width, height)));
            // decodeWithState reuses the readers set up by setHints instead of rebuilding them for
            // every frame.
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // No code in this frame.
        } finally {
            // Runs in finally so per-frame reader state is cleared whether or not the frame held a
            // code.
            reader.reset();
        }
        // Results go back through this handler, i.e. to the main looper, where running is read.
        if (result != null) {
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            // Set before handleDecode, so a result already queued behind this one is ignored.
            running = false;
            activity.handleDecode((Result) message.obj, null);
        } else if (message.what == DECODE_FAILED) {
            // The camera's one-shot callback will send the next frame as DECODE to the decode
            // thread.
            CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    private void restartPreviewAndDecode() {
        CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
        // Autofocus is asked for once per start, not once per frame.
        CameraManager.getInstance().requestAutoFocus();
        activity.drawViewfinder();
    }

    public void quitSynchronously() {
        // Set first so results still in flight are dropped; stopping the preview also clears the
        // pending one-shot callback.
        running = false;
        CameraManager.getInstance().stopPreview();
        // QUIT is queued behind any DECODE already waiting, so the looper quits after those run.
        decodeHandler.obtainMessage(QUIT).sendToTarget();
        try {
            // Waits at most 500 ms; a thread still decoding after that is left to finish alone.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Clears results the decode thread posted before it quit.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
