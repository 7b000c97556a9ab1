/*
 * Both helpers rely on PackageManager.getLaunchIntentForPackage. A null launch intent means the
 * package is absent or has no launcher activity. launch opens the app or shows a Toast, and
 * filterInstalled keeps only the entries whose To_path resolves.
 */
package com.torletor.allmessengersinone.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.torletor.allmessengersinone.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens messenger apps by their package name (the To_path column).
 */
public class AppLauncher {

    public static void launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Nothing is started here, so a missing app costs the user only the Toast.
        if (intent == null) {
            Toast.makeText(context, "App not installed", Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(intent);
        }
    }

    // The apps of the list that this device can launch, in the list's order.
    public static ArrayList<AppInfo> filterInstalled(Context context, List<AppInfo> apps) {
        PackageManager packageManager = context.getPackageManager();
        // A new list is always returned; an empty input gives an empty list, never null.
        ArrayList<AppInfo> installed = new ArrayList<>();
        for (AppInfo app : apps) {
            // The Add tile's To_path is the string "null", which names no installed package, so
            // that tile is dropped here as well.
            if (packageManager.getLaunchIntentForPackage(app.getToPath()) != null) {
                installed.add(app);
            }
        }
        return installed;
    }
}
