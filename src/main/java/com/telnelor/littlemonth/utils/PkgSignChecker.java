/*
 * Compares the app's signing certificates with one fixed SHA-256 fingerprint and ends the process
 * when they don't match. checkSign reads the certificates of the running package and hashes each
 * one through getSHA256 and bytesToHex. Any exception, including a failed package lookup, is
 * handled as a mismatch.
 */
package com.telnelor.littlemonth.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;

public class PkgSignChecker {
    private static final String RALEASE_SIGN = "56E4730C4F7D75CE392557E0D72E8FA7AE5449F2FD4798D787F9FF4FBA953F44";

    public static void checkSign(Context context) {
        try {
            boolean validate = false;
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            Signature[] signs = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = packageManager
                        .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                // On API 28 and up, a package with several signers reports its current signers. A
                // single signer reports its certificate history, so every certificate in that
                // history has to match.
                if (signingInfo.hasMultipleSigners()) {
                    signs = signingInfo.getApkContentsSigners();
                } else {
                    signs = signingInfo.getSigningCertificateHistory();
                }
            } else {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signs = packageInfo.signatures;
            }
            // Empty certificates are skipped, and any other certificate that differs throws at
            // once. At least one match is required, so a list with no usable certificate also
            // fails.
            for (Signature sign : signs) {
                byte[] signBytes = sign.toByteArray();
                if (signBytes == null || signBytes.length == 0) {
                    continue;
                }

                String sig = getSHA256(sign.toByteArray());
                if (RALEASE_SIGN.equals(sig)) {
                    validate = true;
                } else {
                    throw new Exception("check sign error");
                }
            }

            if (!validate) {
                throw new Exception("check sign error");
            }
        } catch (Exception e) {
            // The kill is posted 100 ms ahead, so the log lines below run first. new Handler needs
            // a Looper on the calling thread.
            new Handler().postDelayed(() -> {
                android.os.Process.killProcess(android.os.Process.myPid());
            }, 100);
            Log.e("AppCheckSign", e.getMessage());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(byteArrayOutputStream));
            Log.e("AppCheckSign", byteArrayOutputStream.toString());
        }
    }

    private static String getSHA256(byte[] sign) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
        messageDigest.update(sign);
        byte[] bytes = messageDigest.digest();
        return bytesToHex(bytes);
    }

    private static String bytesToHex(byte[] bytes) {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            byte by = bytes[i];
            // Masking with 0xFF stops sign extension. The byte 0xAB is -85; masked it is 171, and
            // shifted it is 10, giving 'A'. Its low nibble, 11, gives 'B'.
            chars[i * 2] = digits[(by & 0xFF) >>> 4];
            chars[i * 2 + 1] = digits[by & 0xf];
        }
        return new String(chars);
    }
}
