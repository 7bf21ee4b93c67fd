package com.dalrevex.gbapp.toolboxlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限申请：已有权限时直接回调 OpenNeedPermission，否则申请，结果按 requestCode 回调
 */
public class PermissionUtils {

    public final String[] CAMERA = {Manifest.permission.CAMERA};

    public final String[] ALBUM = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private int requestCode;

    private AfterRequestPermissions afterRequestPermissions;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setAfterRequestPermissions(AfterRequestPermissions afterRequestPermissions) {
        this.afterRequestPermissions = afterRequestPermissions;
    }

    public void checkUsePermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        afterRequestPermissions.OpenNeedPermission(requestCode);
    }

    public void afterRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            afterRequestPermissions.OpenNeedPermission(requestCode);
        } else {
            afterRequestPermissions.CloseNeedPermission(requestCode);
        }
    }

    public interface AfterRequestPermissions {
        void OpenNeedPermission(int requestCode);

        void CloseNeedPermission(int requestCode);
    }
}
