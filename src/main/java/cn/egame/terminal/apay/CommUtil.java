/*
 * Static helpers for a payment SDK: building stretchable nine-patch drawables from asset images at
 * runtime, reading billing data from bundled assets, reading device and network properties,
 * hashing and AES encryption, and sending encrypted form posts to a server. The payment path
 * starts at startPay. It loads a goods-and-channel configuration from an XML asset through
 * loadGoodConfig and checks the result code. It then uses stored preferences to report a code,
 * start an SMS payment, or launch a check task on a new thread. postToServer decrypts a target
 * address with decryptAes, postEncrypted encrypts a JSON body and hands it to postForm, and
 * postForm decrypts the reply. userAgent is shared static state that getUserAgent builds once and
 * caches.
 */
package cn.egame.terminal.apay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.egame.terminal.miniapay.FeeInfo;
import cn.egame.terminal.miniapay.FeePoint;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CommUtil {
    public static String subscriberId;
    /**
     * Cache for getUserAgent; it stays null until the first successful build, and after that the
     * same string is returned on every call.
     */
    public static String userAgent;

    // Read four bytes as a little-endian 32-bit int
    static int readIntFromBytes(byte[] rest, int position) {
        // Masking each byte with 0xFF stops sign extension, so bytes 0x10,0x00,0x00,0x00 give 16
        // and 0xFF,0xFF,0xFF,0xFF give -1. The caller must keep position+3 inside the array.
        return (rest[position+0] & 0xFF) | ((rest[position+1] & 0xFF) << 8) | ((rest[position+2] & 0xFF) << 16) | ((rest[position+3] & 0xFF) << 24);
    }

    // 从assets加载点9图
    public static Drawable loadNinePatch(Context context, String fileName) throws IOException, IllegalAccessException, NoSuchFieldException {
        // The asset must be a raw nine-patch source image with a one-pixel marker border. The
        // border is read as stretch and padding markers and is cut off before the chunk is
        // attached.
        InputStream in = context.getAssets().open(fileName);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        ByteArrayOutputStream chunk = new ByteArrayOutputStream();
        // Essentially the NinePatch defines which areas of the bitmap can be stretched
        // and which parts are fixed.

        // First there is a header (32 bytes), filled in later:
        // wasDiv, num_xdivs, num_ydivs, num_colors (one byte each),
        // followed by offsets and the padding rectangle
        for (int i = 0; i < 32; i++) {
            // Zeros reserve the 32-byte header. Bytes 0–3 get the counts and bytes 12–27 get the
            // padding only after the loops below have found them.
            chunk.write(0);
        }
        // Next we have information for horizontal splits
        int horiSplitCount = 0;
        // Grab the horizontal pixels and check for any changes from transparent to opaque
        int[] pixels = new int[width-2];
        // Reads the top border row, skipping both corner pixels, so index 0 here is image column 1
        // and division positions come out in coordinates of the trimmed bitmap.
        bitmap.getPixels(pixels, 0, width, 1, 0, width-2, 1);
        // Only fully opaque black counts as a marker at the ends; each flag removes one empty edge
        // region from the count below.
        boolean startsWithDiv = pixels[0] == 0xFF000000;
        boolean endsWithDiv = pixels[pixels.length-1] == 0xFF000000;

        // Starts as 0 (fully transparent), so the first non-transparent pixel counts as a change.
        // Each change in pixel value records the index where a new run begins.
        int opaque = 0;
        for (int i = 0, end = pixels.length; i < end; i ++) {
            if (opaque != pixels[i]) {
                horiSplitCount ++;
                // Save the division location (but remove 1 for border)
                writeIntToStream(chunk, i);
                opaque = pixels[i];
            }
        }
        // If the row ends inside a marker run, the closing boundary pixels.length is added so the
        // divisions pair up. For example, width 12 gives 10 pixels, and markers at 3..5 and 7..9
        // record 3, 6 and 7 in the loop, then 10 here, for 4 splits.
        if (endsWithDiv) {
            horiSplitCount ++;
            writeIntToStream(chunk, pixels.length);
        }
        // n splits make n+1 regions, minus one for each edge that a division touches. In the
        // example above, 4 splits ending on a marker give 5-1 = 4 regions: [0,3), [3,6), [6,7) and
        // [7,10).
        int horiRegionCount = horiSplitCount + 1;
        if (startsWithDiv) horiRegionCount --;
        if (endsWithDiv) horiRegionCount --;

        // Next we have information for vertical splits
        int vertSplitCount = 0;
        // Grab the vertical pixels and check for any changes from transparent to opaque
        pixels = new int[height-2];
        // Reads the left border column at x = 0 from y = 1 with stride 1, so the column lands in a
        // flat array and the same split logic applies.
        bitmap.getPixels(pixels, 0, 1, 0, 1, 1, height-2);
        startsWithDiv = pixels[0] == 0xFF000000;
        endsWithDiv = pixels[pixels.length-1] == 0xFF000000;
        opaque = 0;
        for (int i = 0, end = pixels.length; i < end; i ++) {
            if (opaque != pixels[i]) {
                vertSplitCount ++;
                // Save the division location (but remove 1 for border)
                writeIntToStream(chunk, i);
                opaque = pixels[i];
            }
        }
        if (endsWithDiv) {
            vertSplitCount ++;
            writeIntToStream(chunk, pixels.length);
        }
        // Same region formula as the horizontal axis, applied to the vertical splits.
        int vertRegionCount = vertSplitCount + 1;
        if (startsWithDiv) vertRegionCount --;
        if (endsWithDiv) vertRegionCount --;

        // One color entry per region
        int colorNum = horiRegionCount * vertRegionCount;
        // Needs one color entry per region, the product of both counts: 4 horizontal by 3 vertical
        // regions write 12 entries of the int 1.
        for (int i = 0; i < colorNum; i++) {
            // We'll just output no colors
            writeIntToStream(chunk, 1);
        }

        // Update the header
        byte[] outChunk = chunk.toByteArray();
        // Byte 0 is set to 1 and bytes 1–3 hold the three counts as single bytes, so each count
        // must fit in 0–255 for the header to match the data written above.
        outChunk[0] = 1;
        outChunk[1] = (byte)(horiSplitCount);
        outChunk[2] = (byte)(vertSplitCount);
        outChunk[3] = (byte)(colorNum);

        // Fill in all the padding info
        CommUtil.fillNinePatchPadding (bitmap, outChunk);

        // Update the bitmap
        Bitmap rebmp;
        // Only a chunk that the platform accepts as valid is attached. Otherwise the original
        // bitmap, border pixels included, is used unchanged.
        if (NinePatch.isNinePatchChunk(outChunk)) {
            // Remove the one pixel border
            rebmp = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
            // The source bitmap is recycled once the cropped copy exists, and it must not be
            // touched after this.
            bitmap.recycle();

            // Force the chunk into the bitmap through its private field
            Field chunkField = rebmp.getClass().getDeclaredField("mNinePatchChunk");
            // The chunk is set by reflection on a private Bitmap field, so this depends on the
            // platform keeping that field. If the field is absent, NoSuchFieldException goes to
            // the caller.
            chunkField.setAccessible(true);
            chunkField.set(rebmp, outChunk);
        } else {
            rebmp = bitmap;
        }

        // Covers the else branch above: a bitmap without a chunk becomes a plain BitmapDrawable.
        if (rebmp.getNinePatchChunk() == null) {		// 如果不是点9图 , 则直接使用普通位图
            return new BitmapDrawable (rebmp);
        }

        Rect padding = new Rect();
        byte[] chunks = rebmp.getNinePatchChunk();
        // Offsets 12, 16, 20 and 24 hold left, right, top and bottom as written by
        // fillNinePatchPadding. A side with no marker keeps 0 from the zeroed header.
        padding.left = readIntFromBytes(chunks, 12);
        padding.right = readIntFromBytes(chunks, 16);
        padding.top = readIntFromBytes(chunks, 20);
        padding.bottom = readIntFromBytes(chunks, 24);

        return new NinePatchDrawable (context.getResources(), rebmp, rebmp.getNinePatchChunk(), padding, null);
    }

    // 读取计费点数据
    public static FeeInfo loadFeeInfo(Context context) {
        // Returns null if the asset is missing, ends early or is malformed, because any exception
        // is caught and only logged.
        FeeInfo feeInfo = null;
        try {
            // Values must be read in exactly the order the asset was written: five header values,
            // a counted list of fee points, then a counted list of channel ids stored as strings.
            DataInputStream dis = new DataInputStream(context.getAssets().open("feeInfo.dat"));
            final String appName = dis.readUTF();
            // Stored as a long and narrowed to int, so only the low 32 bits survive.
            final int appIconId = (int)dis.readLong();
            final String lockImageFileName = dis.readUTF();
            final String unlockImageFileName = dis.readUTF();
            final String selectImageFileName = dis.readUTF();

            int pointNum = dis.readInt();
            List<FeePoint> feePoints = new ArrayList<FeePoint>();
            for (int i = 0; i < pointNum; ++i) {
                long id = dis.readLong();
                // Integer division drops the remainder, so a stored 150 becomes 1 and 99 becomes
                // 0.
                int fee = dis.readInt()/100;
                String name = dis.readUTF();
                String operator = dis.readUTF();
                boolean rb = dis.readBoolean();
                String payInfo = dis.readUTF();
                FeePoint feePoint = new FeePoint(id, fee, name, operator, rb, payInfo);
                feePoints.add(feePoint);
            }

            int channelIdNum = dis.readInt();
            long channelIds[] = new long[channelIdNum];
            for (int i = 0; i < channelIdNum; ++i) {
                long channelId = 0;
                try {
                    // A channel id that does not parse as a long is kept as 0, so one bad entry
                    // does not stop the whole load.
                    channelId = Long.parseLong(dis.readUTF());
                } catch (Exception e) {

                }
                channelIds[i] = channelId;
            }

            dis.close();
            feeInfo = new FeeInfo(appName, appIconId, lockImageFileName, unlockImageFileName, selectImageFileName, feePoints, channelIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feeInfo;
    }

    /**
     * Built from the OS release, the default locale as language-country, the device model and the
     * build id, in a browser-style layout. On an exception it returns an empty string without
     * caching it, so the next call tries again.
     */
    public static String getUserAgent() {
        if(userAgent == null) {
            try {
                Locale pdl = Locale.getDefault();
                String rv = Build.VERSION.RELEASE;
                // A locale with language zh and country CN gives zh-CN; an empty country leaves a
                // trailing hyphen.
                String rl = String.format("%s-%s", pdl.getLanguage(), pdl.getCountry());
                String md = Build.MODEL;
                String bu = Build.ID;
                userAgent = (new StringBuilder(256))
                        .append("Mozilla/5.0 (Linux; U; Android ").append(rv).append("; ")
                        .append(rl).append("; ").append(md).append(" Build/").append(bu)
                        .append(") AppleWebkit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1")
                        .toString();
            } catch(Exception ex) {
                return "";
            }
        }

        return userAgent;
    }

    /**
     * True when either radio property is present and not the default "unknown". A null from a
     * failed reflection call counts as absent.
     */
    public static boolean hasRadioInfo() {
        String basebandVersion = getBasebandVersion();
        String rilVersion = getRilVersion();
        return (basebandVersion != null && !basebandVersion.equals("unknown")) ||
                (rilVersion != null && !rilVersion.equals("unknown"));
    }

    /**
     * Reads a system property through reflection on the hidden SystemProperties class, with
     * "unknown" as the default value. Null is returned only when the reflection itself fails.
     */
    public static String getRilVersion() {
        String result = null;
        try {
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Method get = cl.getMethod("get", new Class[] {String.class, String.class});
            Object[] objects = new Object[] {"gsm.version.ril-impl", "unknown"};
            result = (String)get.invoke(null, objects);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same reflective lookup as getRilVersion, for the baseband property.
     */
    public static String getBasebandVersion() {
        String result = null;
        try {
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Method get = cl.getMethod("get", new Class[] {String.class, String.class});
            Object[] objects = new Object[] {"gsm.version.baseband", "unknown"};
            result = (String)get.invoke(null, objects);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The shared SDK context must be an Activity, or the cast below throws ClassCastException. The
     * method scans the installed packages for this app's own name and uses its first signature. If
     * no package matches, null is passed on.
     */
    public static String getAppSignatureModulus() {
        Context context = SdkConfig.getContext();
        String packageName = context.getApplicationInfo().packageName;
        SdkLogger.debug("CommUtil", "package name:" + packageName);

        Activity activity = (Activity) context;
        byte[] appSignature = null;
        // With the GET_SIGNATURES flag, each returned PackageInfo has its signatures array filled.
        List<PackageInfo> packageInfos = activity.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(packageName)) {
                appSignature = packageInfo.signatures[0].toByteArray();
                break;
            }
        }
        return getPublicKeyModulus(appSignature);
    }

    /**
     * 获得公钥的模数
     *
     * @return 模数
     */
    public static String getPublicKeyModulus(byte[] signature) {
        // Parses the bytes as an X.509 certificate and returns the RSA public-key modulus as hex.
        // Returns null only on CertificateException; a key that is not RSA makes the cast throw
        // ClassCastException to the caller.
        String modulus = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory
                    .getInstance("X.509");
            X509Certificate x509Certificate = (X509Certificate) certificateFactory
                .generateCertificate(new ByteArrayInputStream(
                    signature));
            RSAPublicKey rsaPublicKey = (RSAPublicKey) x509Certificate
                .getPublicKey();
            BigInteger publicKeyModulus = rsaPublicKey.getModulus();
            // toString(16) gives lower-case hex with no leading zeros, so a modulus of 255 gives
            // ff.
            modulus = publicKeyModulus.toString(16);
            if (modulus != null && modulus.contains("modulus:")) {
                int start = modulus.indexOf("modulus: ") + "modulus: ".length();
                int end = modulus.indexOf("\n", modulus.indexOf("modulus:"));
                modulus = modulus.substring(start, end);
                modulus.trim();
            }
            SdkLogger.debug("CommUtil", "public key:" + modulus);
        } catch (CertificateException e) {
            e.printStackTrace();
            modulus = null;
        }
        return modulus;
    }

    /**
     * Returns null for null or empty input and otherwise 32 lower-case hex digits. The bytes come
     * from the platform default charset, so the hash of non-ASCII text depends on that charset.
     */
    public static String md5(String content) {
        if (content == null || content.length() == 0) {
            return null;
        }

        String result = null;
        StringBuffer hexValue = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] byteArray = content.getBytes();
            md5.update(byteArray);
            byte[] md5Bytes = md5.digest();
            for (int i = 0; i < md5Bytes.length; i++) {
                int val = ((md5Bytes[i]) & 0xff);
                // Pads values below 16 so every byte takes two characters, e.g. 0x0a becomes 0a
                // rather than a.
                if (val < 16) {
                    hexValue.append("0" + Integer.toHexString(val));
                } else {
                    hexValue.append(Integer.toHexString(val));
                }
            }
            result = hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return result;
    }

    /**
     * Returns false only on an explicit denial. Any exception thrown by the check makes it return
     * true.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED)
                return false;
            else
                return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Returns an empty string when the network-state permission is missing, when there is no
     * available active network, or on any exception. For a mobile network it returns the extra
     * info trimmed, lower-cased and cut to ten characters, or an empty string if that info is
     * null.
     */
    public static String getNetworkType(Context context) {
        try {
            if (!CommUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return "";
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String networkType = "";
                    String subNetworkType = networkInfo.getExtraInfo();
                    if (subNetworkType != null) {
                        subNetworkType = subNetworkType.trim().toLowerCase();
                        if (subNetworkType.length() > 10) {
                            subNetworkType = subNetworkType.substring(0, 10);
                        }
                        networkType = subNetworkType;
                    }
                    return networkType;
                }
                // Any available active network that is not mobile is reported as wifi, whatever
                // its actual type.
                return "wifi";
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Each byte becomes two lower-case hex digits, so the output is twice the input length: {1,
     * -1} gives 01ff.
     */
    public static String toHexString(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            result += hex;
        }
        return result;
    }

    /**
     * The key must be exactly 16 characters, read as ASCII bytes to form a 128-bit key; otherwise
     * a message is printed and null is returned. It uses the provider's default AES
     * transformation, encodes the cleartext in the default charset, and hex-encodes the result
     * with toHexString.
     */
    public static String encryptAesHex(String key, String cleartext) throws UnsupportedEncodingException , InvalidKeyException , NoSuchAlgorithmException , BadPaddingException , IllegalBlockSizeException , NoSuchPaddingException {
        String encryptedAES = null;
        if (key==null) {
            System.out.print("Key为空null");
        } else if (key.length()!=16) {
            System.out.print("Key长度不是16位");
        } else {
            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            String cleartextEncryptedByte = CommUtil.toHexString(cipher.doFinal(cleartext.getBytes()));
            encryptedAES = cleartextEncryptedByte.toLowerCase();
        }
        return encryptedAES;
    }

    // AES解密
    public static String decryptAes(String key, String content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Expects Base64 text and decrypts it with CBC and PKCS5 padding under a fixed 16-byte IV.
        // The key bytes come from the default charset, so the key must give 16, 24 or 32 bytes.
        // The plaintext is decoded as GBK, and every failure reaches the caller as one of the
        // declared exceptions.
        byte[] dataSource = Base64Codec.decode(content);
        IvParameterSpec zeroIv = new IvParameterSpec("0102030405060708".getBytes());
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, zeroIv);
        byte[] decryptedData = cipher.doFinal(dataSource);
        return new String(decryptedData, "GBK");
    }

    // AES加密JSON后post到指定地址
    public static String postEncrypted(String url, JSONObject json) {
        // The JSON text is encoded as GBK before encryption, matching decryptAes, which decodes
        // plaintext as GBK.
        String content = json.toString();
        String response;
        try {
            IvParameterSpec iv = new IvParameterSpec("0102030405060708".getBytes());
            SecretKeySpec skeySpec = new SecretKeySpec("PLACEHOLDER_KEY1".getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // The ciphertext is Base64-encoded twice
            String encoded = Base64Codec.encode(Base64Codec.encode(cipher.doFinal(content.getBytes("GBK"))).getBytes());
            // The body is the fixed prefix joined straight to the encoded text, with no separator
            // or URL encoding added here.
            response = postForm(url, "p=1003" + new String(encoded));
        } catch (Exception e) {
            e.printStackTrace();
            // Null marks a local failure during encryption or sending, which is different from the
            // empty string postForm returns.
            response = null;
        }
        return response;
    }

    // 解密服务器地址后post
    public static String postToServer(JSONObject json) {
        String url = "";
        try {
            // The target address is stored encrypted and decrypted on each call. If decryption
            // fails, url stays empty, new URL("") throws inside postForm, and the overall result
            // is an empty string.
            url = decryptAes("PLACEHOLDER_KEY2", "DojfqBuBBSg2XTJVzI4K6FgxmWcViTWN1T8kxczJqSuypUYSqB4E/sjMIhlCcywP");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postEncrypted(url, json);
    }

    // post表单
    public static String postForm(String locationAddress, String data) {
        // Returns the decrypted body only on HTTP 200 with successful decryption. A bad URL, an
        // I/O error, any other status, or a failed decryption gives an empty string.
        String response = "";
        HttpURLConnection urlcon = null;
        try {
            urlcon = (HttpURLConnection) (new URL(locationAddress)).openConnection();
            urlcon.setDoOutput(true);
            urlcon.setUseCaches(false);
            urlcon.setRequestMethod("POST");
            byte[] body = data.getBytes("UTF-8");
            // The length header comes from the UTF-8 byte count, which is exactly what gets
            // written to the stream.
            urlcon.setRequestProperty("Content-length", "" + body.length);
            urlcon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlcon.setRequestProperty("Content-Version", "1.0");
            urlcon.setRequestProperty("Charset", "UTF-8");
            urlcon.setRequestProperty("Connection", "Close");
            // Four-second connect and read timeouts limit how long the calling thread blocks.
            urlcon.setConnectTimeout(4000);
            urlcon.setReadTimeout(4000);
            OutputStream os = urlcon.getOutputStream();
            os.write(body);
            os.close();
            if (HttpURLConnection.HTTP_OK == urlcon.getResponseCode()) {
                StringBuffer strbuf = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(urlcon.getInputStream(), "UTF-8"));
                // Each line is appended with a newline, so the text handed to Base64 decoding ends
                // with a newline.
                while (true) {
                    String aline = br.readLine();
                    if (aline == null) {
                        break;
                    }
                    strbuf.append(aline).append("\n");
                }
                br.close();
                String respData = strbuf.toString();
                try {
                    // The reply is Base64-decoded once here and again inside decryptAes, mirroring
                    // the double encoding in postEncrypted. The bytes in between become a string
                    // using the default charset.
                    byte[] decodeData = Base64Codec.decode(respData);
                    respData = CommUtil.decryptAes("PLACEHOLDER_KEY1", new String(decodeData));
                    response = respData;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return response;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the return after a successful read, so the connection
            // is always released.
            if (urlcon != null) {
                urlcon.disconnect();
            }
        }
        return "";
    }

    /**
     * Parses a bundled XML asset with the game details, its goods and its channels. It picks the
     * good whose goodinputid matches and the channel whose inputchannel matches. The map holds
     * result 0 with all fields on a full match, 115 and a message when either match is absent or
     * empty, and 102 and a message when reading or parsing fails.
     */
    public static Map loadGoodConfig(Context context, String goodInputId, String inputChannel) {
        Map config = new HashMap();
        InputStream in = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        ArrayList goodList = new ArrayList<HashMap<String, Object>>();

        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            in = context.getResources().getAssets().open("china_unicom.xml");
            Element root = builder.parse(in).getDocumentElement();
            // A missing tag makes item(0) return null, and the resulting NullPointerException is
            // caught below, leading to result 102.
            String gameKey = root.getElementsByTagName("gamekey").item(0).getTextContent();
            String gameCode = root.getElementsByTagName("gamecode").item(0).getTextContent();
            String gameName = root.getElementsByTagName("gamename").item(0).getTextContent();
            String company = root.getElementsByTagName("company").item(0).getTextContent();
            String servicePhone = root.getElementsByTagName("servicephone").item(0).getTextContent();
            NodeList goods = root.getElementsByTagName("good");
            String goodName = "";
            String goodSubId = "";
            String goodMoney = "";

            for (int i = 0; i < goods.getLength(); ++i) {
                Element good = (Element) goods.item(i);
                // The first good with a matching goodinputid wins; later duplicates are ignored,
                // and the channel loop below works the same way.
                if (good.getElementsByTagName("goodinputid").item(0).getTextContent().equals(goodInputId)) {
                    goodSubId = good.getElementsByTagName("goodsubid").item(0).getTextContent();
                    goodName = good.getElementsByTagName("goodname").item(0).getTextContent();
                    goodMoney = good.getElementsByTagName("goodmoney").item(0).getTextContent();
                    break;
                }
            }

            NodeList channels = root.getElementsByTagName("channel");
            String channelId = "";
            for (int i = 0; i < channels.getLength(); ++i) {
                Element channel = (Element) channels.item(i);
                if (channel.getElementsByTagName("inputchannel").item(0).getTextContent().equals(inputChannel)) {
                    channelId = channel.getElementsByTagName("channelid").item(0).getTextContent();
                    break;
                }
            }

            // An empty value in any of the four matched fields counts as no match and falls
            // through to result 115.
            if (!goodMoney.equals("") && !goodName.equals("") && !goodSubId.equals("") && !channelId.equals("")) {
                config.put("gamekey", gameKey);
                config.put("gamecode", gameCode);
                config.put("gamename", gameName);
                config.put("company", company);
                config.put("servicephone", servicePhone);
                config.put("goodsubid", goodSubId);
                config.put("goodname", goodName);
                config.put("goodmoney", goodMoney);
                config.put("channelid", channelId);
                config.put("result", Integer.valueOf(0));
                return config;
            }

            config.put("result", Integer.valueOf(115));

            config.put("msg", "配置文件内容错误或者参数输入错误");
        } catch (IOException e) {
            e.printStackTrace();
            // The finally block still runs before this return and adds result 102 to the same map,
            // so the caller sees 102.
            return config;
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            // Every caught error path leaves result unset, so it gets 102 here. A runtime
            // exception that is not caught also passes through here and then propagates.
            if (config.get("result") == null) {
                config.put("result", Integer.valueOf(102));
                config.put("msg", "配置文件读取错误");
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return config;
    }

    /**
     * Loads the config for the requested good and channel, adds the order number, then branches on
     * the result code. Non-zero codes go straight to the callback, and 0 leads to a check of the
     * stored day and flag.
     */
    public static void startPay(Activity activity, Map params, PayCallback callback) {
        String inputChannel = String.valueOf(params.get("inputchannel"));
        Map config = loadGoodConfig(activity, String.valueOf(params.get("goodinputid")), inputChannel);
        config.put("orderno", params.get("orderno"));

        int result;
        try {
            // If the stored result does not parse as an integer, the callback gets 112 and nothing
            // else runs.
            result = Integer.valueOf(String.valueOf(config.get("result")));
        } catch (NumberFormatException e) {
            callback.onResult(112);
            return;
        }

        if (result != 0) {
            callback.onResult(result);
        } else {
            // Uses day of year, so crossing a year boundary makes today - lastDay negative and
            // takes the else branch, as does a gap of more than seven days. For example, lastDay
            // 360 and today 3 give -357, which starts a fresh check.
            int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            int lastDay = PrefsHelper.getPrefInt(activity, "day");
            int daysPassed = today - lastDay;
            // Within the 0–7 day window, the stored sdk_available_flag decides: non-zero reports
            // 111, and zero pays by SMS directly.
            if (today - lastDay >= 0 && daysPassed <= 7) {
                if (PrefsHelper.getPrefInt(activity, "sdk_available_flag") != 0) {
                    callback.onResult(111);
                } else {
                    (new SmsPayment()).pay(activity, config, callback);
                }
            } else {
                // The day is saved before the check thread starts, so calls in the next seven days
                // skip the check and use the stored flag instead.
                PrefsHelper.putPrefInt(activity, "day", today);
                (new Thread(new PayCheckTask(activity, config, callback))).start();
            }

        }
    }

    // Fill in the padding information on a ninepatch file; each value is written only where a marker pixel is found
    static void fillNinePatchPadding (Bitmap input, byte[] data) {
        // Reads the bottom border row without its corners. The first marker from the left gives
        // the left padding at offset 12, and the last marker gives the right padding at offset 16;
        // a side with no marker is not written.
        int[] row = new int[input.getWidth()-2];
        input.getPixels(row, 0, row.length, 1, input.getHeight()-1, row.length, 1);

        for (int i = 0; i < row.length; i++) {
            if (0xFF000000 == row[i]) {
                CommUtil.writeIntToBytes(data, 12, i);
                break;
            }
        }

        for (int i = row.length-1; i >= 0; i--) {
            if (0xFF000000 == row[i]) {
                // For a row of length 10 with the last marker at index 7, this writes 10 - 7 - 2 =
                // 1.
                CommUtil.writeIntToBytes(data, 16, row.length - i - 2);
                break;
            }
        }

        int[] col = new int[input.getHeight()-2];
        // Reads the right border column at x = width-1 from y = 0, so index 0 here is the top
        // corner pixel, unlike the row read, which starts after its corner.
        input.getPixels(col, 0, 1, input.getWidth()-1, 0, 1, col.length);

        for (int i = 0; i < col.length; i++) {
            if (0xFF000000 == col[i]) {
                CommUtil.writeIntToBytes(data, 20, i);
                break;
            }
        }

        for (int i = col.length-1; i >= 0; i--) {
            if (0xFF000000 == col[i]) {
                CommUtil.writeIntToBytes(data, 24, col.length - i - 2);
                break;
            }
        }
    }

    // Write signed integer to stream as 4 bytes, little endian order
    static void writeIntToStream (OutputStream os, int data) throws IOException {
        // Lowest byte first, so 258 writes 02 01 00 00, and negative values keep their
        // two's-complement bytes.
        os.write((data >> 0) & 0xFF);
        os.write((data >> 8) & 0xFF);
        os.write((data >> 16) & 0xFF);
        os.write((data >> 24) & 0xFF);
    }

    // Write signed integer to bytes, little endian order
    static void writeIntToBytes (byte[] rest, int position, int data) {
        // Overwrites four bytes in place. The caller must keep position+3 inside the array, as the
        // 32-byte header does for offsets 12 to 24.
        rest[position+0] = (byte) ((data >> 0) & 0xFF);
        rest[position+1] = (byte) ((data >> 8) & 0xFF);
        rest[position+2] = (byte) ((data >> 16) & 0xFF);
        rest[position+3] = (byte) ((data >> 24) & 0xFF);
    }
}
