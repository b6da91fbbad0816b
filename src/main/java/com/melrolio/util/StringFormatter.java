/*
 * Gathers static helpers: locale-fixed formatting of percents, durations and clock times; hex
 * conversion, MD5 and a repeating-key XOR decode; and bitmap loading that resolves a resource to
 * its packaged path, may rewrite its density folder, then decodes it with a sample size capped
 * near 512K pixels or hands it to a native loader. It also covers dip/px conversion from
 * GameImageManager's density and scale, main-thread checks with per-view click throttling, and
 * stream reading that rethrows checked errors unchecked. The click-time map is the only shared
 * mutable state, and it is used only after a main-thread check.
 */
package com.melrolio.util;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.melrolio.dragon.GameImageManager;
import com.melrolio.dragon.GameManager;
import com.melrolio.dragon.xapk.XapkResourceHelper;
import com.melrolio.framework.util.NativeUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

public class StringFormatter {

    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    static {
        try {
            // A failed load is only printed, so class initialization still succeeds.
            System.loadLibrary("MelrolioUtil");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private static final Pattern DRAWABLE_DPI_PATTERN = Pattern.compile("drawable-[^d]+dpi");

    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    public static String format(String strFormat, Object... args) {
        // Locale.ENGLISH keeps digits and separators the same on every device; with no args the
        // text comes back untouched, so format("50%") returns "50%" instead of throwing.
        if (args.length != 0) {
            return String.format(Locale.ENGLISH, strFormat, args);
        } else {
            return strFormat;
        }
    }

    /**
     * @param percent，如，1000，表示100%，55，表示5.5%
     */

    public static String formatSignedPercent(int percent, boolean little) {
        // Input is in tenths of a percent: 55 gives "5.5%" ("+5.5%" with little), -1005 gives
        // "-100.5%", and 250 gives "25%" because a zero tenth is dropped.
        StringBuilder builder = new StringBuilder();
        boolean negative = percent < 0;
        if (negative) {
            builder.append('-');
            percent = -percent;
        } else if (little) {
            builder.append('+');
        }
        builder.append(percent / 10);
        if (percent % 10 != 0) {
            builder.append('.');
            builder.append(percent % 10);
        }
        builder.append('%');
        return builder.toString();
    }

    public static String formatPercent(int percent) {
        return formatSignedPercent(percent, false);
    }

    /**
     * @param milliSeconds 毫秒数
     */

    public static String formatDuration(long milliSeconds) {
        // Only whole seconds are kept, then split into h:mm:ss, so 3725000 ms gives "1:02:05";
        // hours are not wrapped at 24.
        int second = (int) (milliSeconds / 1000);
        long s = (second % 60);
        long m = ((second / 60) % 60);
        long h = (second / (60 * 60));
        return StringFormatter.format("%1$d:%2$02d:%3$02d", h, m, s);
    }

    public static int parseIntOrDefault(String text, int def) {
        // Null or empty text returns def without logging; unparsable text logs an error and also
        // returns def.
        int result = def;
        if ((text != null) && !text.equals("")) {
            try {
                result = Integer.valueOf(text);
            } catch (NumberFormatException e) {
                Logger.error("intWrapper", "Could not parse string:" + text);
            }
        }
        return result;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and closes it, returning the 32-character
     * uppercase hex digest; any failure closes the stream quietly and returns null.
     */
    public static String md5Of(InputStream is) {
        // 计算MD5
        MessageDigest md5;
        InputStream stream = is;
        try {
            md5 = MessageDigest.getInstance("MD5");
            if (is instanceof BufferedInputStream) {
                stream = new BufferedInputStream(is);
            }

            // read stream
            byte[] buffer = new byte[1024];
            for (int length; (length = stream.read(buffer)) > -1; ) {
                md5.update(buffer, 0, length);
            }
            stream.close();
        } catch (Exception e) {
            closeQuietly(stream);
            return null;
        }

        byte[] md5Bytes = md5.digest();
        String md5Hash = bytesToHex(md5Bytes);
        return md5Hash;
    }

    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two uppercase digits, high nibble first; masking with 0xFF keeps
        // negative bytes in 0 to 255, so (byte) -1 gives "FF".
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            int unsignedByte = aByte & 0xFF;
            sb.append(HEX_UPPER[unsignedByte >> 4]).append(HEX_UPPER[unsignedByte & 0x0F]);
        }
        return sb.toString();
    }


    /**
     * @param milliseconds 秒数，负数按0处理。
     */
    public static String formatClockTime(long milliseconds) {
        if (milliseconds < 0) {
            milliseconds = 0;
        }
        // 先反向计算，最后正向累加
        StringBuilder out = new StringBuilder(10);
        // Digits are appended least significant first, alternating base 10 and base 6 so the value
        // is read as seconds: 3725 appends "50:20:10", which the reverse turns into "01:02:05".
        out.append(milliseconds % 10);
        milliseconds /= 10;
        out.append(milliseconds % 6);
        milliseconds /= 6;
        out.append(':');
        out.append(milliseconds % 10);
        milliseconds /= 10;
        out.append(milliseconds % 6);
        milliseconds /= 6;
        out.append(':');
        out.append(milliseconds % 10);
        milliseconds /= 10;
        out.append(milliseconds % 10);
        milliseconds /= 10;

        // 理论上，应该是在计算小时的时候就转化为10进制，但是出于性能考虑就不按照10进制来计算了，反
        // 正最终显示是一个足够大的数即可。
        while (milliseconds > 0) {
            // Hours always get at least two digits; any larger hour count adds more digits here
            // before the reverse.
            out.append(milliseconds % 10);
            milliseconds /= 10;
        }
        out.reverse();

        return out.toString();
    }

    public static int measureTextWidth(float textSize, Typeface typeface, String text) {
        Paint p = new Paint();
        p.setTextSize(textSize);
        p.setTypeface(typeface);
        // The float width is truncated, not rounded.
        return (int) (p.measureText(text));
    }

    /**
     * TextView对象测量文本
     */
    public static int measureViewText(TextView view, String text) {
        float textSize = view.getTextSize();
        Typeface typeface = view.getTypeface();
        return measureTextWidth(textSize, typeface, text);
    }

    public static String decodeHexString(String text) {
        // Hex is decoded to bytes, XORed in place with the repeating key, then turned into a
        // String with the platform default charset.
        return new String(xorWithKey(hexToBytes(text)));
    }

    public static byte[] hexToBytes(String text) {
        int size = text.length();
        if ((size & 0x01) == 1) {
            throw new IllegalArgumentException();
        }
        byte[] answer = new byte[size / 2];
        for (int i = 0; i < size; ) {
            // The two i++ run left to right, so each pair is high nibble then low: "4a" gives
            // 0x4A, i.e. 74; a non-hex character throws from hexDigitValue.
            answer[i / 2] = (byte) ((hexDigitValue(text.charAt(i++)) << 4) | hexDigitValue(
                    text.charAt(i++)));
        }
        return answer;
    }

    public static int hexDigitValue(char c) {
        if ((c >= '0') && (c <= '9')) {
            return c - '0';
        } else if ((c >= 'A') && (c <= 'F')) {
            return (c - 'A') + 10;
        } else if ((c >= 'a') && (c <= 'f')) {
            return (c - 'a') + 10;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * 按分隔字符串拆分，最后一段总会被加入结果。
     */
    public static String[] splitByString(String text, String separator) {
        int separatorLength = separator.length();
        ArrayList<String> parts = new ArrayList<String>();
        // Examples: "a,,b" gives ["a", "", "b"], "a," gives ["a", ""], and empty text gives [""].
        while (text.length() > 0) {
            int index = text.indexOf(separator);
            if (index < 0) {
                break;
            }
            parts.add(text.substring(0, index));
            text = text.substring(index + separatorLength);
        }
        parts.add(text);
        return parts.toArray(new String[parts.size()]);
    }

    private static byte[] xorWithKey(byte[] text) {
        // XOR key; fill in the real value
        byte[] key = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int keyLength = key.length;
        // The key index wraps through the modulo, so input byte 11 uses key[0] again; the input
        // array itself is modified and returned.
        for (int i = 0, keyIndex = 0; i < text.length; i++, keyIndex = (keyIndex + 1) % keyLength) {
            text[i] ^= key[keyIndex];
        }
        return text;
    }

    public static CookieManager getCookieManager(Context context) {
        CookieSyncManager.createInstance(context);
        return CookieManager.getInstance();
    }

    /**
     * Replaces the density qualifier of a "res/drawable-*dpi/..." path with the one
     * matching the given density.
     */
    private static String replaceDensityInPath(CharSequence text, int targetDpi) {
        StringBuffer answer = new StringBuffer();
        // Index 13 is just past "res/drawable-", so this sees the first letter of the old
        // qualifier; the tail is copied from 17, or 18 after an x: "res/drawable-hdpi/a.png" with
        // 320 becomes "res/drawable-xhdpi/a.png".
        int offset = text.subSequence(13, 14).equals("x") ? 1 : 0;// "xhdpi" is one character longer
        answer.append(text.subSequence(0, 13));
        switch (targetDpi) {
            case 120:
                answer.append("ldpi");
                break;
            case 160:
                answer.append("mdpi");
                break;
            case 240:
                answer.append("hdpi");
                break;
            case 320:
                answer.append("xhdpi");
                break;
        }

        answer.append(text.subSequence(17 + offset, text.length()));
        return answer.toString();
    }

    public static Bitmap loadBitmapFromResource(Context context, int id, int targetDpi,
            Bitmap bitmap, boolean isLicenseOver, boolean isHDModelSmallScreen) {
        TypedValue rawValue = new TypedValue();
        // With resolveRefs true the value's string holds the packaged file path, which the
        // extension check and density rewrite work on.
        context.getResources().getValue(id, rawValue, true);
        int length = rawValue.string.length();

        if (!rawValue.string.subSequence(length - 4, length).equals(".png") && !rawValue.string
                .subSequence(length - 4, length).equals(".jpg")) {
            Logger.info("MelrolioUtils.java",
                    "Target res is not image file.");
            return bitmap;
        }
        // Change the dpi
        int targetRawDpi = context.getResources().getDisplayMetrics().densityDpi;
        // The path is rewritten only when the device density differs from the requested one.
        if (targetRawDpi != targetDpi) {
            rawValue.string = replaceDensityInPath(rawValue.string, targetDpi);
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.debug("ImageLoad", "load in UI Thread " + rawValue.string.toString());

        } else {
            Logger.debug("ImageLoad", "load in BG Thread " + rawValue.string.toString());
        }

        // isLicenseOver selects decoding from the APK's resources; otherwise the path string goes
        // to loadBitmapFromFile.
        if (isLicenseOver) {
            bitmap = decodeBitmapFromResource(context, rawValue, id, null, bitmap,
                    isHDModelSmallScreen);
        } else {
            bitmap = loadBitmapFromFile(context, rawValue.string.toString(), bitmap);
        }
        return bitmap;
    }

    public static Bitmap decodeBitmapFromResource(Context context, TypedValue rawValue, int id,
            InputStream stream, Bitmap bitmap, boolean isHDModelSmallScreen) {
        try {

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            rawValue.string.toString();
            bitmapOptions.inJustDecodeBounds = true;
            // This bounds-only pass fills outWidth and outHeight without allocating pixels; it
            // reads the resource id, while the pixel decode below opens the possibly rewritten
            // path.
            BitmapFactory.decodeResource(context.getResources(), id, bitmapOptions);
            if (bitmapOptions.mCancel || bitmapOptions.outWidth == -1
                    || bitmapOptions.outHeight == -1) {
                Logger.debug("OomDemo", ("alert!!!" + bitmapOptions.mCancel
                        + " " + bitmapOptions.outWidth + bitmapOptions.outHeight));

            }
            // limit decoding to about 512K pixels
            bitmapOptions.inSampleSize = calculateSampleSize(bitmapOptions, -1,
                    512 * 1024);

            // This replaces the computed sample size with 2 whatever the image size.
            if (isHDModelSmallScreen) {
                bitmapOptions.inSampleSize = 2;
            }
            Logger.debug("OOM", "inSampleSize: " + bitmapOptions.inSampleSize);
            bitmapOptions.inJustDecodeBounds = false;
            bitmapOptions.inDither = false;
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmapOptions.inPurgeable = true;
            bitmapOptions.inInputShareable = true;
            // assetCookie selects the package the path was resolved from, so openNonAssetFd opens
            // the file the TypedValue describes.
            stream = context.getAssets()
                    .openNonAssetFd(rawValue.assetCookie, rawValue.string.toString())
                    .createInputStream();
            bitmap = BitmapFactory.decodeStream(stream, null, bitmapOptions);
        } catch (Exception e) {
            // On any failure the last assigned bitmap is returned, which is the caller's when
            // decoding never ran; the finally block closes the stream in both cases.
            Logger.error("MelrolioUtils.java", "Can not read image native.", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.info("MelrolioUtils.java", "Can not close input stream.", new Object[]{e});
                }
            }
        }

        return bitmap;
    }

    public static Bitmap loadBitmapFromFile(Context context, String filePath, Bitmap bitmap) {
        try {
            // Before GameManager is ready the path goes to the native loader unchanged.
            if (GameManager.isReady()) {
                // look the bare file name up in the expansion package
                filePath = filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
                filePath = XapkResourceHelper.getFilePath(context, filePath);
            }
            // If this throws, the error is logged and the caller's bitmap is returned.
            bitmap = NativeUtil.MelrolioLoadBitmapWithFile(filePath, bitmap, 0);
        } catch (Exception e) {
            Logger.error("MelrolioUtils.java", "Can not read image native.", e);
        }
        return bitmap;
    }

    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        Logger.info("OOM", "w:" + (int) w + ",h:" + (int) h);

        // lowerBound is the smallest factor keeping w*h/factor² within maxNumOfPixels and
        // upperBound the largest keeping both sides at least minSideLength; -1 disables a bound,
        // with 128 as the cap when minSideLength is unused.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / (double) maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / (double) minSideLength), Math.floor(h / (double) minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both bounds active and overlapping, upperBound wins, shrinking as far as the side
        // limit allows.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        // A 2048x2048 image with the 512K limit has ratio 8, so computeSampleSize gives ceil(sqrt
        // 8) = 3, which rounds up to the power of two 4 and decodes at 512x512.
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Above 8 the size rounds up to a multiple of 8 instead, so 9 and 16 both give 16.
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    public static float pxToDip(int pxValue) {
        return pxValue / GameImageManager.density / GameImageManager.getScaleFactor();
    }

    public static int dipToPx(float dpValue) {
        final float scale = GameImageManager.density;
        // Adding 0.5 before truncating rounds non-negative results to nearest: 10.5 dp at density
        // 1.5 and scale 1 is 15.75, giving 16.
        return (int) (dpValue * scale * GameImageManager.getScaleFactor() + 0.5);
    }

    public static int dpToPx(float dpValue) {
        return dipToPx(dpValue);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalThreadStateException();
        }
    }

    public static void setSoftInputAdjust(Dialog dialog, boolean pan) {
        int adjust;
        if (pan) {
            adjust = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        } else {
            adjust = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        Window window = dialog.getWindow();
        window.setSoftInputMode(adjust);
    }

    public static void setLayerTypeCompat(View view, int layerType, Paint paint) {
        try {
            // setLayerType is found by reflection, so where View lacks it or the call fails, the
            // exception is swallowed and nothing happens.
            Method m = view.getClass().getMethod("setLayerType", int.class, Paint.class);
            m.invoke(view, layerType, paint);
        } catch (Exception e) {
        }
    }

    public static void setTextSafe(TextView view, int resId) {
        // 0 is never a valid resource id, so it clears the text instead of being looked up.
        if (resId == 0) {
            view.setText("");
        } else {
            view.setText(resId);
        }
    }

    public static void closeQuietly(Closeable stream) {
        // Null is ignored and any Throwable from close is swallowed, so this can run inside catch
        // and finally blocks.
        if (stream != null) {
            try {
                stream.close();
            } catch (Throwable t) {
            }
        }
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * Views are held as weak keys, so entries vanish once a view is collected; every access
     * follows checkMainThread, so no locking is used.
     */
    static private WeakHashMap lastClickTimes = new WeakHashMap();

    static public boolean isClickAllowed(View view) {
        checkMainThread();

        long now = SystemClock.elapsedRealtime();
        final Long previousClickTime = (Long) lastClickTimes.get(view);
        if (previousClickTime != null) {
            // A click within 1000 ms of the last accepted one is rejected without updating the
            // stored time, so clicks at 0, 600 and 1100 ms give true, false, true.
            if (now - previousClickTime < 1000) {
                return false;
            }
        }

        lastClickTimes.put(view, now);
        return true;
    }

    public static boolean canClick(View view) {
        return isClickAllowed(view);
    }

    public static boolean isValidClick(View view) {
        return isClickAllowed(view);
    }

    public static byte[] readBytes(InputStream stream, int size) {
        return readBytesWithBuffer(stream, size, 8 * 1024, 8 * 1024);
    }

    private static int[] intCache = new int[0];

    public static byte[] readBytesWithBuffer(InputStream stream, int size, int bufferSize,
            int tmpBufferSize) {
        try {
            // Size 0 returns an empty array; a positive size reads exactly that many bytes with
            // readFully, which fails with EOFException if the stream ends sooner; a negative size
            // reads to the end.
            if (size == 0) {
                return new byte[0];
            } else if (size > 0) {
                DataInput dataInput;
                if (stream instanceof DataInput) {
                    dataInput = (DataInput) stream;
                } else {
                    dataInput = new DataInputStream(stream);
                }
                byte[] result = new byte[size];
                dataInput.readFully(result);
                return result;
            } else {
                // bufferSize is only the starting capacity of the output and tmpBufferSize the
                // chunk size per read; the stream is left open for the caller.
                ByteArrayOutputStream baos = new ByteArrayOutputStream(bufferSize);
                byte[] tmpBuffer = new byte[tmpBufferSize];
                int readSize;
                while ((readSize = stream.read(tmpBuffer)) > -1) {
                    baos.write(tmpBuffer, 0, readSize);
                }
                return baos.toByteArray();
            }
        } catch (Throwable err) {
            // Checked exceptions escape unwrapped through sneakyThrow; the throw keyword tells the
            // compiler this path ends.
            throw sneakyThrow(err);
        }
    }

    public static boolean isChinaLocale() {
        // Matches only when the default locale is exactly zh_CN.
        return Locale.CHINA.equals(Locale.getDefault());
    }

    /**
     * Error-code texts are overridden whenever an override map is set (GameState.setStringOverrides).
     */
    public static boolean isOverrideEnabled() {
        return true;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased at runtime, so any Throwable is rethrown as is without being
        // declared.
        throw (T) t;
    }
}
