/*
 * Wraps the WRITE_EXTERNAL_STORAGE runtime permission for a Fragment. On Android 10 (API 29) and
 * above the permission is treated as granted, so it is never checked or requested there. Below
 * that, requests go out with PERMISSION_REQUEST_CODE, and the answer is read back through
 * handlePermissionResult.
 */
package com.tellerel.gamesdk.utils;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {
    public static final int PERMISSION_REQUEST_CODE = 1;

    // 封装权限检查逻辑
    public static boolean hasStoragePermission(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true; // Android 10+ 默认返回true
        }
        // getActivity() is null while the fragment is detached, so call this only while the
        // fragment is attached.
        return fragment.getActivity().checkSelfPermission(WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    // 请求存储权限
    public static void requestStoragePermission(Fragment fragment) {
        // 已有权限或 Android 10+ 时不再请求
        if(!hasStoragePermission(fragment) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            // The answer arrives in the fragment's onRequestPermissionsResult; pass its code and
            // results to handlePermissionResult.
            fragment.requestPermissions(
                    new String[]{WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE
            );
        }
    }

    // 封装shouldShowRequestPermissionRationale检查
    public static boolean shouldShowRequestPermissionRationale(Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return fragment.shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return false; // Android 10+ 不需要处理
    }

    // 权限回调处理
    public static boolean handlePermissionResult(int requestCode, int[] grantResults) {
        // Only one permission is requested, so the first result decides. An empty array, as when
        // the request is interrupted, gives false.
        return requestCode == PERMISSION_REQUEST_CODE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
