/*
 * Handles the install side of an app update: checking the permission to install unknown apps,
 * sending the user to its settings page, and handing a downloaded package to the system installer
 * through a content URI.
 */
package com.dalrevex.gbapp.toolboxlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppInstallUtils {

    /**
     * Android 8.0 起安装应用需要“安装未知应用”权限
     */
    public static boolean isHasInstallPermissionWithO(Context context) {
        // Below Android 8.0 no such permission exists, so this returns true; false is possible
        // only on 8.0 and later.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * 打开本应用的“安装未知应用”设置，返回时为 requestCode
     */
    public static void startInstallPermissionSettingActivity(Activity activity, int requestCode) {
        // This settings action exists from Android 8.0, so use it after the check above returns
        // false; the user's return reaches onActivityResult with requestCode.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 通过 FileProvider 把安装包交给系统安装器
     */
    public static void autoInstall(Context context, String apkPath) {
        // The authority must match a FileProvider declared for the app, and the file must lie
        // under its configured paths; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows a non-Activity context, and the read grant lets the installer open the
        // content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
