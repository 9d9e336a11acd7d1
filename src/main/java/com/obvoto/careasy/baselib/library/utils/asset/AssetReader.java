/*
 * Copies a bundled asset into memory in 8 KB chunks and decodes it as UTF-8. It logs and returns
 * "" when the asset cannot be opened or read.
 */
package com.obvoto.careasy.baselib.library.utils.asset;

import android.content.Context;

import com.obvoto.careasy.baselib.library.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files bundled in assets/.
 */
public class AssetReader {

    /** The asset's whole text (UTF-8); "" when it is missing or unreadable. */
    public static String readAsset(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once after all bytes are collected keeps a multi-byte character that is
            // split across two chunks intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e("AssetReader", "cannot read asset " + name, e);
            return "";
        } finally {
            // The stream is closed on every path; a failure to close is ignored because the result
            // is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
