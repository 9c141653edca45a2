// Stand-in for the PermissionManager library (com.karan.churi), which no registry serves here:
// asks for the manifest's permissions that are not granted yet and reports what stays denied.
package com.karan.churi.PermissionManager;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public abstract class PermissionManager {
    private static final int REQUEST_CODE = 1001;
    private Activity activity;

    public static class statusArray {
        public ArrayList<String> granted = new ArrayList<>();
        public ArrayList<String> denied = new ArrayList<>();
    }

    public abstract void ifCancelledAndCanRequest(Activity activity);

    public abstract void ifCancelledAndCannotRequest(Activity activity);

    public boolean checkAndRequestPermissions(Activity activity) {
        this.activity = activity;
        ArrayList<String> denied = getStatus().get(0).denied;
        if (denied.isEmpty())
            return true;
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        return false;
    }

    public void checkResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE)
            return;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]))
                    ifCancelledAndCanRequest(activity);
                else
                    ifCancelledAndCannotRequest(activity);
                return;
            }
        }
    }

    /** One entry: the manifest's permissions split into granted and denied, as they stand now. */
    public ArrayList<statusArray> getStatus() {
        statusArray status = new statusArray();
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
                        status.granted.add(permission);
                    else
                        status.denied.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ArrayList<statusArray> list = new ArrayList<>();
        list.add(status);
        return list;
    }
}
