/*
 * Turns text into a square QR code bitmap with ZXing. Each cell of the encoder's bit matrix
 * becomes a pixel: set cells take a dark colour, or the matching pixel of a foreground image
 * scaled to the same size, and unset cells take a light colour. An optional logo is then scaled
 * and drawn in the centre. createQrBitmap is the plain black-on-white case with UTF-8, "H" error
 * correction and margin "0".
 */
package com.obvoto.careasy.baselib.library.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码工具类
 */
public class QrCodeUtils {

    /**
     *
     * @param url 网址内容
     * @param size 二维码图片大小
     * @return 生成的二维码图片
     */
    public static Bitmap createQrBitmap(String url, int size) {
        // No logo is passed, so the 0F logo percentage has no effect here.
        return createQrBitmapWithOptions(url, size, "utf-8", "H", "0", Color.BLACK, Color.WHITE, null, null, 0F);
    }
    /**
     * @param url                需要生成二维码的网址内容
     * @param size               生成二维码图片的大小
     * @param character_set      编码方式（一般使用UTF-8）
     * @param error_correction   容错率 L：7% M：15% Q：25% H：35%
     * @param margin             空白边距
     * @param color_black        用于替代默认的黑色
     * @param color_white        用于替代默认的白色
     * @param foregroundBitmap   用于替代二维码图案的黑色
     * @param logoBitmap         图形插入的logo图片
     * @param logoPercent        logo所占百分比
     * @return 生成的二维码图片，失败时为null
     */
    public static Bitmap createQrBitmapWithOptions(String url, int size, String character_set, String error_correction, String margin, int color_black, int color_white, Bitmap foregroundBitmap, Bitmap logoBitmap, float logoPercent) {
        // 判断URL合法性
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A size of zero or below returns null before any encoding is attempted.
        if (size <= 0) {
            return null;
        }
        // 二维码配置
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        if (!TextUtils.isEmpty(character_set)) {
            hst.put(EncodeHintType.CHARACTER_SET, character_set);         // 二维码编码方式
        }
        if (!TextUtils.isEmpty(error_correction)) {
            hst.put(EncodeHintType.ERROR_CORRECTION, error_correction);   // 容错率 L：7% M：15% Q：25% H：35%
        }
        if (!TextUtils.isEmpty(margin)) {
            hst.put(EncodeHintType.MARGIN, margin);                       // 空白边距
        }
        try {
            QRCodeWriter writer = new QRCodeWriter();
            // 生成二维码
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, size, size, hst);
            if (foregroundBitmap != null) {
                // 需要根据背景图大小缩放到和二维码一样大
                foregroundBitmap = Bitmap.createScaledBitmap(foregroundBitmap, size, size, false);
            }
            // 二维码图片像素数组
            int[] pixels = new int[size * size];
            // Fills row by row: pixel (x, y) lands at index y * size + x; for example, with size
            // 200, x 5 and y 2 give index 405.
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        // 二维码的部分
                        if (foregroundBitmap != null) {
                            // 如果需要使用背景图替代二维码图案
                            pixels[y * size + x] = foregroundBitmap.getPixel(x, y);
                        } else {
                            pixels[y * size + x] = color_black;
                        }
                    } else {
                        pixels[y * size + x] = color_white;
                    }
                }
            }
            // 创建二维码图片
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The stride equals size because each run of size entries in pixels is exactly one
            // bitmap row.
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            if (logoBitmap != null){
                //合并logo
                bitmap = overlayLogo(bitmap,logoBitmap,logoPercent);
            }
            return bitmap;

        } catch (WriterException e) {
            // Encoding failures fall through to return null, just like empty text or a size of
            // zero or below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     *给二维码图片插入logo图片，没有logo时返回原图
     */
    private static Bitmap overlayLogo(Bitmap src,Bitmap logo,float logoPercent){
        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        //二维码图片的大小
        int qrCodeTuWidth = src.getWidth();
        int qrCodeTuHeight = src.getHeight();

        //获取Logo图片的大小
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        //如果没有设置百分比或者百分比大于1小于0则为0.2(即占二维码的五分之一)
        if (logoPercent < 0 || logoPercent > 1){
            logoPercent = 0.2f;
        }
        // Draws into a new bitmap and leaves src untouched.
        Bitmap bitmap = Bitmap.createBitmap(qrCodeTuWidth, qrCodeTuHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        //先把二维码原图绘制进大小画布中
        canvas.drawBitmap(src, 0, 0, null);
        //再获得画布的缩放比例
        float scaleLogoWidth = qrCodeTuWidth * logoPercent / (float) logoWidth;
        float scaleLogoHeight = qrCodeTuHeight * logoPercent / (float) logoHeight;
        //再缩放logo
        canvas.scale(scaleLogoWidth, scaleLogoHeight, qrCodeTuWidth / 2, qrCodeTuHeight / 2);
        //再让logo重新居中
        int tempWidth = (qrCodeTuWidth / 2) - (logoWidth / 2);
        int tempHeight = (qrCodeTuHeight / 2) - (logoHeight / 2);
        //最后绘制logo
        canvas.drawBitmap(logo, tempWidth, tempHeight, null);

        return bitmap;
    }
}
