/*
 * Drives the media picker activity in Robolectric against a fake media store, checking listing,
 * selection limits, the returned result and the all-files-access prompt. A ContentProvider
 * registered under the media authority answers every query with fixed names, and setup grants the
 * manage-external-storage app op before each test. start builds the activity from a type, max and
 * min plus any preselected items. await pumps the main looper until a name appears, because the
 * list loads off the main thread. tap and confirm click rows and the top-bar button, and tipShown
 * reads the latest dialog.
 */
package com.norritra.decibel.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.norritra.decibel.meter.activity.PickerMediaActivity;
import com.norritra.decibel.meter.entity.MediaModel;
import com.norritra.decibel.meter.entity.PickerMediaParameter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickerMediaTest {
    /**
     * Their URIs carry ids 1 and 2 under images, matching the rows the provider gives a.jpg and
     * b.jpg, so the result list can be compared with equals.
     */
    private final MediaModel a = new MediaModel("content://media/external/images/media/1", "a.jpg", 1);
    private final MediaModel b = new MediaModel("content://media/external/images/media/2", "b.jpg", 1);

    /** The media store: its images, videos and audio, one name per row. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_display_name"});
            // Segment 1 of a path such as external/images/media is the kind: images or video, with
            // anything else falling to audio.
            String kind = uri.getPathSegments().get(1);
            String[] names = kind.equals("images") ? new String[]{"a.jpg", "b.jpg", "c.jpg"}
                    : kind.equals("video") ? new String[]{"v.mp4"} : new String[]{"s.mp3"};
            // Ids run from 1 in list order, so a.jpg is 1, b.jpg 2 and c.jpg 3.
            for (int i = 0; i < names.length; i++) cursor.addRow(new Object[]{i + 1, names[i]});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() {
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        ShadowEnvironment.addExternalDir("sdcard");
        // Tests run with access granted unless they change it before starting, as
        // withoutPermissionOffersToGrant does.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
    }

    /** All-files access is an app op: allowed or refused. */
    private static void allFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        // The mode is set for this app's uid and package together, the pair an op check is made
        // against.
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode("android:manage_external_storage", app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private static PickerMediaActivity start(int type, int max, int min, MediaModel... preselected) {
        // The parameter travels under PickerMediaOptions and preselected items under PickerMedia;
        // the chosen list comes back under PickerMediaOptions as well.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickerMediaActivity.class)
                .putExtra("PickerMediaOptions", new PickerMediaParameter(type, max, min))
                .putParcelableArrayListExtra("PickerMedia", new ArrayList<>(Arrays.asList(preselected)));
        // setup runs create through resume, so any load or permission request made on start has
        // already been issued when this returns.
        return Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
    }

    /** Runs the main looper until a view with this text shows (the media store is read off the main thread). */
    private static View await(Activity activity, String text) throws InterruptedException {
        // At most 200 rounds of 20 ms, about 4 seconds of real time, before giving up with null.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View found = StartTest.findByText(activity.getWindow().getDecorView(), text);
            // isShown needs the view and all its ancestors visible, so a label inside a hidden row
            // does not count.
            if (found != null && found.isShown()) return found;
            Thread.sleep(20);
        }
        return null;
    }

    private static void tap(Activity activity, String name) throws InterruptedException {
        ((View) await(activity, name).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(Activity activity) {
        activity.findViewById(R.id.top_bar_right_text).performClick();
    }

    private static boolean tipShown(String text) {
        // Looks only in the most recent dialog, so each check must come right after the action
        // that raised it.
        return StartTest.inLatestDialog(text) != null;
    }

    @Test
    public void picksTwoImages() throws Exception {
        PickerMediaActivity picker = start(1, 2, 1);
        // Waiting for the last image means all three rows are bound before any tap.
        assertNotNull(await(picker, "c.jpg"));
        confirm(picker);
        // Confirming with nothing chosen raises the choose-images tip instead of finishing.
        assertTrue(tipShown("请选择图片"));
        tap(picker, "a.jpg");
        tap(picker, "b.jpg");
        // A third tap with max 2 is refused with the at-most-2 tip, and c.jpg stays out of the
        // result.
        tap(picker, "c.jpg");
        assertTrue(tipShown("最多2张图片"));
        confirm(picker);
        // 1000 is the result code the picker sets on confirm; the list keeps tap order, a then b.
        assertEquals(1000, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(a, b), shadowOf(picker).getResultIntent().getParcelableArrayListExtra("PickerMediaOptions"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void withoutPermissionOffersToGrant() throws Exception {
        // Refusing the op before start makes the picker open the all-files-access settings screen
        // for a result.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        PickerMediaActivity picker = start(1, 2, 1);
        ShadowActivity.IntentForResult asked = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.intent.getAction());
        // Returning cancelled without a grant leaves a grant button on screen, whose click opens
        // the same settings screen again as a plain start.
        shadowOf(picker).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        await(picker, "去授权").performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(picker).getNextStartedActivity().getAction());
    }

    @Test
    public void listsVideosAndAudio() throws Exception {
        // Type 2 lists video and type 3 audio; the provider returns v.mp4 and s.mp3 for those
        // kinds.
        assertNotNull(await(start(2, 2, 1), "v.mp4"));
        assertNotNull(await(start(3, 2, 1), "s.mp3"));
    }

    @Test
    public void selectionRules() throws Exception {
        // With min 2 and one image chosen, confirm shows the at-least-2 tip.
        PickerMediaActivity picker = start(1, 2, 2);
        tap(picker, "a.jpg");
        confirm(picker);
        assertTrue(tipShown("最少2张图片"));

        // Preselected a and b already fill max 2, so tapping c.jpg is refused and confirm returns
        // them unchanged.
        picker = start(1, 2, 1, a, b);
        tap(picker, "c.jpg");
        assertTrue(tipShown("最多2张图片"));
        confirm(picker);
        assertEquals(1000, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(a, b), shadowOf(picker).getResultIntent().getParcelableArrayListExtra("PickerMediaOptions"));
    }
}
