/*
 * Picks which CPU ABI's native library folder to pass to IdentifyApp.init. getSystemProperty reads
 * the primary and secondary ABI from Android system properties through reflection.
 * loadNativeLibrary then scans the APK's entries for a lib folder named after either ABI,
 * preferring the primary one. SdkConfig.setContext must run first, because the context supplies
 * the APK path.
 */
package cn.egame.terminal.apay;

import android.content.Context;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mm.yp.purchasesdk.fingerprint.IdentifyApp;

public final class NativeLibLoader {
    private static final Boolean NATIVE_LIB_CHECK = true;

    /**
     * Calls android.os.SystemProperties.get(name, defaultValue) by reflection. It returns null
     * when the class or method can't be looked up or the call fails, and defaultValue when the
     * call itself returns null.
     */
    private static String getSystemProperty(String name, String defaultValue) {

        Class<?> systemProperties;
        Method get;
        try {
            systemProperties = Class.forName("android.os.SystemProperties");
            get = systemProperties.getMethod("get", String.class, String.class);
        } catch (final SecurityException e) {
            e.printStackTrace();
            return null;
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        String result = defaultValue;

        try {
            final Object value = get.invoke(null, name, defaultValue);
            if (value != null) {
                result = (String) value;
            }
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
            result = null;
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
            result = null;
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static void loadNativeLibrary() {
        try {
            final Context ctx = SdkConfig.getContext();
            final String abi = NativeLibLoader.getSystemProperty("ro.product.cpu.abi", null);
            final String abi2 = NativeLibLoader.getSystemProperty("ro.product.cpu.abi2", null);
            // NATIVE_LIB_CHECK is a final field set to true, so check is true and the APK scan
            // below runs.
            Boolean check = (NativeLibLoader.NATIVE_LIB_CHECK == null ? true
                    : NativeLibLoader.NATIVE_LIB_CHECK);
            int foundMatch = 0;

            // This value is kept only when check is false; with check true, both branches below
            // reassign libAbi.
            String libAbi = null;
            if (abi != null) {
                libAbi = abi;
            }

            if (check.booleanValue()) {
                if (abi == null) {
                    libAbi = null;
                } else {
                    // 在 APK 中查找与主 ABI 匹配的 so 目录，找不到时退而使用第二 ABI
                    libAbi = null;
                    String packagePath = ctx.getPackageCodePath();
                    ZipFile zip = new ZipFile(packagePath);
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    foundMatch = 0;
                    while (entries.hasMoreElements()) {
                        final ZipEntry entry = entries.nextElement();

                        // An entry under the primary ABI's folder wins at once and stops the scan.
                        // An entry under the secondary ABI's folder only records foundMatch 2, and
                        // scanning goes on. Example: abi armeabi-v7a, abi2 armeabi, and an APK
                        // holding only lib/armeabi/ entries: the loop ends with foundMatch 2 and
                        // libAbi becomes armeabi.
                        if (entry.getName().startsWith("lib/" + abi + "/")) {
                            libAbi = abi;
                            foundMatch = 1;
                            break;
                        } else if (entry.getName().startsWith("lib/" + abi2 + "/")) {
                            foundMatch = 2;
                        }
                    }
                    zip.close();

                    if (foundMatch == 2) {
                        libAbi = abi2;
                    }
                }

            }

            // libAbi stays null when the APK holds no lib directory for either ABI, or when the
            // primary ABI property is unreadable.
            IdentifyApp.init(ctx, libAbi);

            IdentifyApp.getLastError();

        } catch (final IOException e) {

            // A failure opening or reading the APK is only printed, and IdentifyApp.init is then
            // skipped.
            e.printStackTrace();
        }
    }
}
