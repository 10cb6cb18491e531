/*
 * Serves both as a runnable start-up scenario and as a toolbox for other tests. install registers
 * fake packages on the Robolectric package manager, and settle waits for background work to
 * finish. The start test combines them to launch MainActivity and print its dialog and the rows of
 * each page. Tests call install before starting the activity and settle after each step that may
 * start AsyncTasks, as start does.
 */
package com.obnedor.android.oar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obnedor.android.oar.gui.MainActivity;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: Robolectric stands for the phone. It installs a few apps, starts the launcher
 * activity as Android does, waits for the app's background tasks and prints the screen. The
 * tests use its host part too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Installs a non-system app with the given package and label on the host. */
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // The flags stay 0, so the app has no system bit; MainActivityTest sets bit 1 afterwards
        // to turn one package into a system app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Waits until the AsyncTasks are done and the main looper has run what they posted: twice in
     * a row, since a task's thread may take a moment to start.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // quiet counts consecutive idle checks and resets on any busy one. For example, busy,
        // idle, idle leaves after the third round; a single idle check is not enough.
        for (int quiet = 0; quiet < 2; ) {
            // Runs the messages queued on the main looper so far, including results posted back by
            // finished tasks.
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives pool threads time to pick up queued tasks before the next check.
            Thread.sleep(20);
            // Busy means a task is running, one is still queued, or the main looper has work left.
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    @Test
    public void start() throws InterruptedException {
        install("org.example.notes", "Notes");
        install("org.example.maps", "Maps");
        install("org.example.chess", "Chess");
        // setup drives the activity through creation up to resumed and visible, and settle then
        // lets its background work finish.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        // Only the most recent dialog is printed, and only while it still shows.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            ShadowAlertDialog shadow = shadowOf(dialog);
            System.out.println("Dialog: " + shadow.getTitle() + ": " + shadow.getMessage());
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        System.out.println("Page shown: " + pages.getPageTitle(pager.getCurrentItem()));
        for (int page = 0; page < pages.getCount(); page++) {
            System.out.println("== " + pages.getPageTitle(page));
            ListAdapter rows = ((ListFragment) pages.getItem(page)).getListAdapter();
            // A page whose fragment has no adapter prints only its header.
            for (int row = 0; rows != null && row < rows.getCount(); row++) {
                // A null convertView and a null parent make the adapter build a fresh row each
                // time.
                View view = rows.getView(row, null, null);
                System.out.println("   " + text(view, R.id.appNameTextView) + " | "
                        + text(view, R.id.appLastUseTextView));
            }
        }
    }

    /**
     * Fails with an exception if the row lacks that id or the view is not a TextView.
     */
    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
