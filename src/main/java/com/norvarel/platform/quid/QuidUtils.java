package com.norvarel.platform.quid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.Preferences;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Quid 所有读写策略
 */
public final class QuidUtils {

    /**
     * Holds the resolved record for the life of the process. The double-checked locking in
     * getInstance relies on this field being volatile.
     */
    private static volatile DeviceIdRecord instance;

    private static boolean debugEnabled = false;
    private final Context appContext;
    /**
     * Records which sources resolveQuid tried: 1 is the system setting, 1 << 1 is the external
     * file and 1 << 2 is the internal file. The write-back steps read these bits.
     */
    private int sourceFlags = 0;
    // 1 << 0 000001 系统
    // 1 << 1 000010 外部文件
    // 1 << 2 000100 内部文件

    public final static String KEY_QUID_LIBQUID_SO = "libquid.so";

    private static final String MD5FILE = ".quid";

    private static final String SDCARD_DIR = "backups/.SystemConfig";

    private static final String SDCARD_FILE = SDCARD_DIR + "/" + MD5FILE;

    private static final String QUID_SETTING_KEY = "com.norvarel.deviceid";
    private static final String QUID_KEY = "YOUR_16_BYTE_KEY";
    private QuidUtils(Context context) {
        Context tempContext = context.getApplicationContext();
        this.appContext = tempContext != null ? tempContext : context;
    }

    /**
     * Only the first caller's context is used. Later calls return the cached record whatever
     * context they pass.
     */
    private static DeviceIdRecord getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdRecord.class) {
                if (instance == null) {
                    instance = new QuidUtils(context).resolveQuid(context);
                }
            }
        }
        return instance;
    }

    public static String getQuid(Context context) {
        return getInstance(context).getDeviceId();
    }

    /**
     * Reads the system setting, then the internal file, then external storage, and stops at the
     * first that yields a record. If none does, it derives a new ID. It then writes the result
     * back to each location it may. Failures collect in quidLog, which is saved only when
     * identifiers were gathered, and that happens only for a newly generated ID.
     */
    private DeviceIdRecord resolveQuid(Context context) {
        QuidLogInfo quidLog = new QuidLogInfo();
        DeviceIdRecord quidRecord = null;
        // record all failed info

        if (quidRecord == null) {
            // This bit is always set, so the system setting is rewritten below whenever write
            // permission is granted.
            this.sourceFlags |= 1;
            // 系统配置
            String settingQuid = readSystemSetting(context, QUID_SETTING_KEY,
                    quidLog, QuidReadState.SYSTEM_SETTING);
            String decryptQuid = decryptQuid(settingQuid, quidLog, QuidReadState.SYSTEM_SETTING);
            quidRecord = DeviceIdRecord.parse(decryptQuid, quidLog, QuidReadState.SYSTEM_SETTING);
            if (quidRecord != null && debugEnabled) {
                Log.d("QuidUtils", "quid from system setting");
            }
        }
        if (quidRecord == null) {
            // Set only when the system setting yielded no record. It makes the internal file be
            // rewritten below.
            this.sourceFlags |= 1 << 2;
            // 内部文件
            File internalFile = new File(context.getFilesDir(), KEY_QUID_LIBQUID_SO);
            if (internalFile.exists()) {
                String decryptQuid = decryptQuid(readFile(internalFile, quidLog, QuidReadState.INTERNAL_FILE), quidLog, QuidReadState.INTERNAL_FILE);
                quidRecord = DeviceIdRecord.parse(decryptQuid, quidLog, QuidReadState.INTERNAL_FILE);
                if (quidRecord != null && debugEnabled) {
                    Log.d("QuidUtils", "quid from self");
                }
            } else {
                if (quidLog != null) {
                    quidLog.addReadState(QuidReadState.INTERNAL_FILE.getEmptyState());
                }
            }
        }
        // Checked even when a record was already found, so the missing-permission bit is logged
        // regardless.
        boolean canReadSdcard = hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (quidRecord == null && canReadSdcard) {
            this.sourceFlags |= 1 << 1;

            quidRecord = readSdcardQuid(quidLog, QuidReadState.EXTERNAL_STORAGE);
            if (quidRecord != null && debugEnabled) {
                Log.d("QuidUtils", "quid from sdcard");
            }
        }

        if (!canReadSdcard && quidLog != null) {
            quidLog.addReadState(QuidReadState.EXTERNAL_STORAGE.getPermissionErrorState());
        }
        if (quidRecord == null) {
            if (debugEnabled) {
                Log.d("QuidUtils", "quid generate new begin");
            }

            quidRecord = new DeviceIdRecord();

            String imei = readImei(context, "");
            String androidId = readAndroidId(context);
            String serialNo = readSerialNo(context);
            String seed;
            // Before API 23 the seed includes a random UUID, so each generation gives a different
            // ID. From API 23 on it is Android ID plus serial, so equal inputs give an equal ID.
            // An unavailable IMEI or Android ID adds an empty string.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                String uuid = UUID.randomUUID().toString();
                seed = imei + androidId + uuid;

                if (quidLog != null) {
                    quidLog.imei = imei;
                    quidLog.androidId = androidId;
                    quidLog.uuid = uuid;
                }
            } else {
                seed = androidId + serialNo;

                if (quidLog != null) {
                    quidLog.androidId = androidId;
                    quidLog.serialNo = serialNo;
                }
            }

            // MD5 gives 16 bytes, which become 32 uppercase hex characters. The seed is encoded
            // with the platform default charset.
            quidRecord.deviceId = md5(seed.getBytes(), true);
            if (debugEnabled) {
                Log.d("QuidUtils", "quid generate md5");
            }
        }

        File quidFile = new File(context.getFilesDir(), KEY_QUID_LIBQUID_SO);
        String encryptStr = null;
        // The internal file is rewritten unless the record came from the system setting and the
        // file already exists.
        if ((this.sourceFlags & (1 << 2)) == 0 &&
                quidFile.exists()){
        } else {
            if (debugEnabled) {
                Log.d("QuidUtils", "quid generate self");
            }

            // The encrypted string is built once and reused by the later writes, so every location
            // gets the same ciphertext.
            if (TextUtils.isEmpty(encryptStr)) {
                String json = quidRecord.toJson(quidLog, QuidWriteState.INTERNAL_FILE);
                encryptStr = encryptQuid(json, quidLog, QuidWriteState.INTERNAL_FILE);
            }

            writeInternalFile(encryptStr, quidLog, QuidWriteState.INTERNAL_FILE);
        }

        boolean canWriteSystemSetting = this.hasWriteSettings(context);
        // The second read passes no log or state, so it records nothing.
        if (canWriteSystemSetting && ((this.sourceFlags & 1) != 0 || TextUtils.isEmpty(readSystemSetting(context, QUID_SETTING_KEY,null,null)))) {
            if (debugEnabled) {
                Log.d("QuidUtils", "quid generate system setting");
            }

            if (TextUtils.isEmpty(encryptStr)) {
                String json = quidRecord.toJson(quidLog, QuidWriteState.SYSTEM_SETTING);
                encryptStr = encryptQuid(json, quidLog, QuidWriteState.SYSTEM_SETTING);
            }

            writeSystemSetting(context, QUID_SETTING_KEY, encryptStr, quidLog, QuidWriteState.SYSTEM_SETTING);
        }

        if (!canWriteSystemSetting && quidLog != null) {
            quidLog.addWriteState(QuidWriteState.SYSTEM_SETTING.getPermissionErrorState());
        }
        boolean canWriteSdcard = hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (canWriteSdcard) {
            File sdcardFile = new File(Environment.getExternalStorageDirectory(), SDCARD_FILE);
            // Rewrites the external file whenever it was read, even successfully, or when it does
            // not exist.
            if ((this.sourceFlags & 1 << 1) != 0 || !sdcardFile.exists()) {
                if (debugEnabled) {
                    Log.d("QuidUtils", "quid generate sdcard");
                }

                if (TextUtils.isEmpty(encryptStr)) {
                    String json = quidRecord.toJson(quidLog, QuidWriteState.EXTERNAL_STORAGE);
                    encryptStr = encryptQuid(json, quidLog, QuidWriteState.EXTERNAL_STORAGE);
                }
                writeSdcardFile(encryptStr, quidLog, QuidWriteState.EXTERNAL_STORAGE);
            }
        }

        if (!canWriteSdcard && quidLog != null) {
            quidLog.addWriteState(QuidWriteState.EXTERNAL_STORAGE.getPermissionErrorState());
        }

        if (quidLog != null && quidLog.hasIdentifiers()) {
            Preferences.putString(context, "key_quid_log_info", JSONUtils.toJSON(quidLog));
        }
        return quidRecord;
    }

    private boolean hasWriteSettings(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_SETTINGS);
    }

    /**
     * A null context or any exception from the check counts as not granted.
     */
    private boolean hasPermission(Context context, String permissionName) {
        try {
            return context != null && context.checkPermission(permissionName, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns null when the file is missing, empty or cannot be decrypted. A decryption failure
     * sets the decrypt error bit. A JSON failure is recorded inside parse.
     */
    private DeviceIdRecord readSdcardQuid(QuidLogInfo quidLog, QuidReadState state) {
        File quidFileSdCard = new File(Environment.getExternalStorageDirectory(), SDCARD_FILE);
        if (quidFileSdCard.exists()) {
            String json = readFile(quidFileSdCard, quidLog, state);
            if (!TextUtils.isEmpty(json)) {
                try {
                    byte[] aesBytes = aesDecrypt(QUID_KEY, QUID_KEY, Base64.decode(json.getBytes(), Base64.DEFAULT));
                    return DeviceIdRecord.parse(new String(aesBytes), quidLog, state);
                } catch (Exception e) {
                    if (quidLog != null && state != null) {
                        quidLog.addReadState(state.getDecryptErrorState());
                    }
                    e.printStackTrace();
                }
            }
        } else {
            if (quidLog != null && state != null) {
                quidLog.addReadState(state.getEmptyState());
            }
        }
        return null;
    }

    /**
     * Any value containing a colon is replaced with an empty string.
     */
    private static String filterImei(String imei) {
        if (!TextUtils.isEmpty(imei) && imei.contains(":")) {
            imei = "";
        }
        return imei;
    }

    /**
     * Returns defaultImei when the telephony service is absent, when the call throws (for example
     * without phone permission), or when the value is empty after filtering.
     */
    @SuppressLint("MissingPermission")
    private static String readImei(Context context, String defaultImei) {
        String result = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                result = telephonyManager.getDeviceId();
            }
        } catch (Exception ex) {
            Log.e("Util", "Read IMEI failed", ex);
        }
        result = filterImei(result);
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return defaultImei;
        }
    }

    private static String readAndroidId(Context context) {
        String result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    private static String readSerialNo(Context context) {
        String result = "";
        try {
            result = getSystemProperty("ro.serialno");
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Reads the hidden android.os.SystemProperties class through reflection. Any failure yields an
     * empty string.
     */
    private static String getSystemProperty(String name) {
        String result = "";
        try {
            Class<?> systemPropertiesClass = Context.class.getClassLoader().loadClass("android.os.SystemProperties");
            Method getStringMethod = systemPropertiesClass.getMethod("get", String.class);
            getStringMethod.setAccessible(true);
            result = (String) getStringMethod.invoke(systemPropertiesClass, name);

        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * A missing or empty value sets the empty bit, and an exception sets the content error bit.
     * Returns null when the read throws.
     */
    private static String readSystemSetting(Context context, String key, QuidLogInfo quidLog, QuidReadState state) {
        String result = null;
        try {
            result = Settings.System.getString(context.getContentResolver(), key);
            if (TextUtils.isEmpty(result)) {
                if (quidLog != null && state != null) {
                    quidLog.addReadState(state.getEmptyState());
                }
            }
        } catch (Exception e) {
            if (quidLog != null) {
                quidLog.addReadState(state.getContentErrorState());
            }
        }

        return result;
    }

    private static boolean writeSystemSetting(Context context, String key, String value, QuidLogInfo quidLog, QuidWriteState state) {
        try {
            return Settings.System.putString(context.getContentResolver(), key, value);
        } catch (Exception ex) {
            if (quidLog != null && state != null) {
                quidLog.addWriteState(state.getWriteErrorState());
            }
        }
        return false;
    }

    /**
     * Reads the whole file in 8192-char chunks using the platform default charset. Returns null on
     * error, or an empty string for an empty file.
     */
    private static String readFile(File file, QuidLogInfo quidLog, QuidReadState state) {
        FileReader fileReader = null;
        String result = null;
        try {
            fileReader = new FileReader(file);
            char[] buffer = new char[8192];
            CharArrayWriter writer = new CharArrayWriter();
            for (int len; (len = fileReader.read(buffer)) > 0;) {
                writer.write(buffer, 0, len);
            }
            result = writer.toString();
            if (TextUtils.isEmpty(result)) {
                if (quidLog != null && state != null) {
                    quidLog.addReadState(state.getEmptyState());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (quidLog != null && state != null) {
                quidLog.addReadState(state.getContentErrorState());
            }
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Returns null for empty input but an empty string after a failed decrypt. In both cases
     * DeviceIdRecord.parse returns null.
     */
    private static String decryptQuid(String input, QuidLogInfo quidLog, QuidReadState state) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        String result = null;
        try {
            // Input is Base64 of AES/CBC/PKCS5Padding ciphertext. QUID_KEY serves as both key and
            // IV, so its bytes must be exactly 16 long, as the IV requires.
            result = new String(aesDecrypt(QUID_KEY, QUID_KEY, Base64.decode(input.getBytes(), Base64.DEFAULT)));

        } catch (Exception ex) {
            if (quidLog != null && state != null) {
                quidLog.addReadState(state.getDecryptErrorState());
            }
            logError(ex);
            result = "";
        }
        return result;
    }

    private static String encryptQuid(String json, QuidLogInfo quidLog, QuidWriteState state) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        String result = null;
        try {
            // Base64.DEFAULT inserts line breaks, including a trailing one. Decoding with
            // Base64.DEFAULT accepts them.
            result = new String(Base64.encode(aesEncrypt(QUID_KEY, QUID_KEY, json.getBytes()), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            if (quidLog != null && state != null) {
                quidLog.addWriteState(state.getEncryptErrorState());
            }
            logError(e);
            result = "";
        } catch (Exception e) {
            if (quidLog != null && state != null) {
                quidLog.addWriteState(state.getEncryptErrorState());
            }
            logError(e);
            result = "";
        }
        return result;
    }

    /**
     * Replaces the app-private file through MODE_PRIVATE. Returns false on any failure, including
     * null input.
     */
    private boolean writeInternalFile(String encrypted, QuidLogInfo quidLog, QuidWriteState state) {
        boolean result = false;
        FileOutputStream os = null;
        try {
            os = this.appContext.openFileOutput(KEY_QUID_LIBQUID_SO, Context.MODE_PRIVATE);
            os.write(encrypted.getBytes());
            os.flush();
            result = true;
        } catch (Exception ex) {
            if (quidLog != null && state != null) {
                quidLog.addWriteState(state.getWriteErrorState());
            }
            logError(ex);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ex) {
                    logError(ex);
                }
            }
        }
        return result;
    }

    static void logError(Throwable throwable) {
        Log.d("QuidUtils", "handle throwable");
    }

    /**
     * Overwrites the file rather than appending. If a plain file occupies the directory path, it
     * is moved aside and deleted so that mkdirs can create the directory.
     */
    private static boolean writeSdcardFile(String encrypted, QuidLogInfo quidLog, QuidWriteState state) {
        FileWriter writer = null;
        boolean result = false;
        File dir = new File(Environment.getExternalStorageDirectory(), SDCARD_DIR);
        File file = new File(dir, MD5FILE);
        try {
            if (dir.exists() && !dir.isDirectory()) {
                Random random = new Random();
                File parent = dir.getParentFile();
                String name = dir.getName();

                File tmp;
                // Picks random suffixes until the name is unused, e.g. ".SystemConfig-1234.tmp",
                // because nextInt may be negative.
                do {
                    tmp = new File(parent, name + random.nextInt() + ".tmp");
                } while (tmp.exists());

                dir.renameTo(tmp);
                tmp.delete();
            }
            dir.mkdirs();
            writer = new FileWriter(file, false);
            writer.write(encrypted);
            writer.flush();
            writer.close();
            result = true;
        } catch (IOException e) {
            if (quidLog != null && state != null) {
                quidLog.addWriteState(state.getWriteErrorState());
            }
            logError(e);
        } catch (Exception e) {
            if (quidLog != null && state != null) {
                quidLog.addWriteState(state.getWriteErrorState());
            }
            logError(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ex) {
                    logError(ex);
                }
            }
        }
        return result;
    }

    /**
     * Every Java platform must support MD5, so the exception path is not expected.
     */
    private static String md5(byte[] data, boolean upper) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.reset();
            instance.update(data);
            return toHex(instance.digest(), "", upper);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Each byte is masked to 0..255 and padded to two digits, e.g. -1 gives "ff" and 10 gives
     * "0a". The splitter follows every byte, including the last.
     */
    private static String toHex(byte[] binary, String splitter, boolean upper) {
        StringBuilder sb = new StringBuilder();
        for (byte data : binary) {
            String hex = Integer.toHexString(data & 255);
            if (upper) {
                hex = hex.toUpperCase();
            }

            if (hex.length() == 1) {
                sb.append("0");
            }

            sb.append(hex).append(splitter);
        }
        return sb.toString();
    }

    private static byte[] aesEncrypt(String iv, String key, byte[] content) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(content);
    }

    private static byte[] aesDecrypt(String iv, String key, byte[] content) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(content);
    }

}
