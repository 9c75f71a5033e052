// Stand-in for the permission library: asks for permissions through Android's activity result APIs.
package f.c.a;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class j_2 {

    private static final String MANAGE = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
    private static boolean debug;
    private static int nextKey;

    private final ComponentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private j_2(ComponentActivity activity) {
        this.activity = activity;
    }

    public static void i(boolean debug) {
        j_2.debug = debug;
    }

    public static j_2 o(Activity activity) {
        return new j_2((ComponentActivity) activity);
    }

    public j_2 g(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void h(d_2 callback) {
        log("request " + permissions);
        List<String> runtime = new ArrayList<>(permissions);
        boolean manage = runtime.remove(MANAGE) && !granted(activity, MANAGE);
        Runnable askManage = () -> {
            if (manage) {
                launch(new ActivityResultContracts.StartActivityForResult(), settingsIntent(activity, MANAGE), r -> answer(callback));
            } else {
                answer(callback);
            }
        };
        if (!runtime.isEmpty() && !d(activity, runtime.toArray(new String[0]))) {
            launch(new ActivityResultContracts.RequestMultiplePermissions(), runtime.toArray(new String[0]), r -> askManage.run());
        } else {
            askManage.run();
        }
    }

    private <I, O> void launch(ActivityResultContract<I, O> contract, I input, ActivityResultCallback<O> then) {
        List<ActivityResultLauncher<I>> holder = new ArrayList<>();
        holder.add(activity.getActivityResultRegistry().register("f.c.a.j_2#" + nextKey++, contract, result -> {
            then.onActivityResult(result);
            holder.get(0).unregister();
        }));
        holder.get(0).launch(input);
    }

    private void answer(d_2 callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean doNotAskAgain = true;
        for (String permission : permissions) {
            if (granted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                doNotAskAgain &= !activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        log("granted " + granted + ", denied " + denied);
        if (!granted.isEmpty()) {
            callback.a(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.b(denied, doNotAskAgain);
        }
    }

    public static boolean d(Context ctx, String... permissions) {
        for (String permission : permissions) {
            if (!granted(ctx, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void l(Context ctx, String... permissions) {
        Intent intent = settingsIntent(ctx, Arrays.asList(permissions).contains(MANAGE) ? MANAGE : null);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    private static boolean granted(Context ctx, String permission) {
        return MANAGE.equals(permission) ? Environment.isExternalStorageManager()
                : ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static Intent settingsIntent(Context ctx, String permission) {
        String action = MANAGE.equals(permission) ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        return new Intent(action, Uri.parse("package:" + ctx.getPackageName()));
    }

    private static void log(String message) {
        if (debug) {
            Log.d("j_2", message);
        }
    }
}
