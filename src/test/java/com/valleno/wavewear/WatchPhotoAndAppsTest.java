/*
 * Starts both apps once and covers two features in one test. Two launcher apps are installed
 * through Robolectric's package manager before the starts. A generated noise JPEG is passed to
 * PhotoCaptureThread.savePhoto, and ShowPhotoActivity is built from the intent the code asked
 * Android to start. A second photo must go to the front of WearServer.photos and push the first to
 * index 1. The phone's fourth tab must then list the installed apps, and a tap on one must open
 * the command dialog for it. startedActivity drains the queue of start requests, skipping other
 * intents.
 */
package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The phone's photo for the watch (W5) and the watch's app list on the phone (W6). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchPhotoAndAppsTest {

    /** One start of both apps (their static state allows no second one in this JVM) for both jobs. */
    @Test
    public void aPhotoFromThePhoneShowsOnTheWatchAndTheWatchsAppsInThePhonesWearableAppsTab() throws Exception {
        // Installed before the apps start, in the one shared package manager, so the watch's app
        // list includes them.
        install("com.example.maps", "Maps");
        install("com.example.music", "Music");
        MainActivity phone = WatchApp.startPhone();
        WatchApp.startWatch();

        // W5
        // what the camera hands PhotoCaptureThread: a 640 x 480 JPEG, sent as a 320 x 240 PNG turned
        // by CommandRunner.setOrientation (turned a quarter for the phone's default orientation)
        new PhotoCaptureThread(WaveServer.commandRunner, 0, 0, 0, false, 1, true, phone).savePhoto(jpeg(640, 480));
        // setup runs the activity through create, start and resume with the intent the photo code
        // sent.
        ActivityController<ShowPhotoActivity> photos = Robolectric.buildActivity(ShowPhotoActivity.class,
                startedActivity(ShowPhotoActivity.class)).setup();
        // The noise image keeps the PNG larger than one block, so the transfer has to use more
        // than one part.
        assertTrue("more than one block", MessageServer.imageBytes.length > PhotoCaptureThread.partSize);

        assertEquals(1, WearServer.photos.size());
        PhotoEntry photo = WearServer.photos.get(0);
        // Traced: 640 x 480 is halved to 320 x 240, then a quarter turn gives width 240 and height
        // 320.
        assertEquals(240, photo.bitmap.getWidth());
        assertEquals(320, photo.bitmap.getHeight());
        assertTrue(photo.tag.endsWith(".jpg"));
        ImageView page = (ImageView) WearServer.photoPager.getChildAt(0);
        // assertSame proves the pager page draws the very bitmap stored in the photo entry, not a
        // copy.
        assertSame(photo.bitmap, ((BitmapDrawable) page.getDrawable()).getBitmap());
        PhoneStartTest.writeScreen(photos.get().getWindow().getDecorView(), "target/watch-photo.png", 320, 320);

        // a photo that comes while the photo screen is up goes first
        new PhotoCaptureThread(WaveServer.commandRunner, 0, 0, 0, false, 1, true, phone).savePhoto(jpeg(480, 640));
        // The second start request is only consumed here, not built again, because
        // ShowPhotoActivity is already up.
        startedActivity(ShowPhotoActivity.class);
        PhoneApp.settle();
        assertEquals(2, WearServer.photos.size());
        // Traced: 480 x 640 halves to 240 x 320, and the quarter turn gives width 320.
        assertEquals(320, WearServer.photos.get(0).bitmap.getWidth());
        assertSame(photo, WearServer.photos.get(1));
        // The earlier photo moved to the second place, and its index field now holds 1.
        assertEquals(1, photo.index);
        page = (ImageView) WearServer.photoPager.getChildAt(0);
        assertSame(WearServer.photos.get(0).bitmap, ((BitmapDrawable) page.getDrawable()).getBitmap());

        // W6
        ActionBar bar = phone.getActionBar();
        // The fourth tab is the Wearable apps tab, where the watch's app list is shown.
        bar.selectTab(bar.getTabAt(3));
        // Waits at most 20 settle rounds, until the adapter exists and loading has ended; the
        // assertNotNull below reports a list that never came.
        for (int i = 0; i < 20 && (WaveServer.remoteAppListAdapter == null || WaveServer.appsLoading); i++) {
            PhoneApp.settle();
        }
        // The adapter is read from the list view itself, so the test checks what the screen shows.
        ListAdapter apps = WaveServer.remoteAppListView.getAdapter();
        assertNotNull("no app list", apps);
        // -1 marks a package not found in the list.
        int music = -1;
        int maps = -1;
        for (int i = 0; i < apps.getCount(); i++) {
            AppEntry app = (AppEntry) apps.getItem(i);
            if (app.packageName.equals("com.example.music"))
                music = i;
            if (app.packageName.equals("com.example.maps"))
                maps = i;
        }
        assertTrue(maps >= 0);
        AppEntry entry = (AppEntry) apps.getItem(music);
        assertEquals("Music", entry.label);
        // The first label is the launcher activity that install registers as the package name plus
        // .Main.
        assertEquals("com.example.music.Main", entry.labels[0]);
        assertNotNull(entry.icon);

        // A null convertView makes the adapter build a fresh row, whose name view is then clicked.
        View line = apps.getView(music, null, WaveServer.remoteAppListView);
        line.findViewById(R.id.line_appname).performClick();
        PhoneApp.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("com.example.music", WaveServer.editedCommand.pkgName);
        assertEquals("Music", WaveServer.editedCommand.appName);
        // 1 is the target device given for watch commands made by WatchApp.watchCommand, so the
        // command is set to run on the watch.
        assertEquals(1, WaveServer.editedCommand.targetDevice);
    }

    /** A JPEG of coloured noise, which no block of PhotoCaptureThread.partSize holds as a PNG. */
    private static byte[] jpeg(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Seeding with the width makes the same size give the same pixels, and the two photos, 640
        // and 480 wide, use different seeds.
        Random random = new Random(width);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                picture.setPixel(x, y, Color.rgb(random.nextInt(256), x * 255 / width, y * 255 / height));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The next activity Android was asked to start with this class, the ones before it skipped. */
    private static Intent startedActivity(Class<?> activityClass) throws Exception {
        // The component is built from the app's own package, so only this app's start of the class
        // matches.
        ComponentName wanted = new ComponentName(RuntimeEnvironment.getApplication(), activityClass);
        // Up to 200 polls: non-matching intents are consumed and dropped, and it sleeps 50 ms only
        // while the queue is empty, about 10 s in all.
        for (int i = 0; i < 200; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && wanted.equals(started.getComponent()))
                return started;
            if (started == null)
                Thread.sleep(50);
        }
        throw new AssertionError(activityClass.getSimpleName() + " was not started");
    }

    /** An app installed on the device (the watch's, here) with one launcher activity. */
    static void install(String packageName, String label) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel gives the app its label without any string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        // A MAIN action with the LAUNCHER category makes launcher queries return this activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }
}
