package cn.egame.terminal.apay;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mm.yp.purchasesdk.fingerprint.IdentifyApp;

public final class NativeLibLoader {
    private static final Boolean NATIVE_LIB_CHECK = Boolean.valueOf(true);

    private static String getSystemProperty(String pName, String pDefault) {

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
        String result = pDefault;

        try {
            final Object value = get.invoke(null, pName, pDefault);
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
            final String value = NativeLibLoader.getSystemProperty("ro.product.cpu.abi", null);
            final String value2 = NativeLibLoader.getSystemProperty("ro.product.cpu.abi2", null);
            // The null branch can never be taken, because the constant is always non-null.
            Boolean check = (NativeLibLoader.NATIVE_LIB_CHECK == null ? true
                    : NativeLibLoader.NATIVE_LIB_CHECK);
            int foundMatch = 0;

            String vv = null;
            if (value != null) {
                vv = value;
            }

            if (check.booleanValue()) {
                if (value == null) {
                    vv = null;
                } else {
                    // 在 APK 中查找与主 ABI 匹配的 so 目录，找不到时退而使用第二 ABI
                    vv = null;
                    ContextWrapper ctxWrapper = (ContextWrapper) SdkConfig.getContext();
                    String packagePath = ctxWrapper.getPackageCodePath();
                    // An exception before close() leaves this ZipFile open. Only IOException is
                    // caught here.
                    ZipFile zip = new ZipFile(packagePath);
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    foundMatch = 0;
                    while (entries.hasMoreElements()) {
                        final ZipEntry entry = entries.nextElement();

                        // The scan stops at the first primary-ABI entry. A secondary-ABI hit is
                        // only recorded and applied after the loop, so the primary ABI takes
                        // precedence.
                        if (entry.getName().startsWith("lib/" + value + "/")) {
                            vv = value;
                            foundMatch = 1;
                            break;
                        } else if (entry.getName().startsWith("lib/" + value2 + "/")) {
                            foundMatch = 2;
                        }
                    }
                    zip.close();

                    if (foundMatch == 2) {
                        vv = value2;
                    }
                }

            }

            // vv stays null when the APK holds no lib directory for either ABI, or when the
            // primary ABI property is unreadable.
            IdentifyApp.init(ctx, vv);

            IdentifyApp.getLastError();

        } catch (final IOException e) {

            e.printStackTrace();
        }
    }
}
