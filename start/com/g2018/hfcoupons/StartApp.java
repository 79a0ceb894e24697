/*
 * Starts the backend server, finds the launcher activity in the manifest and builds it. It then
 * waits until a visible adapter view holds rows, and prints the tabs and the coupon rows. Next it
 * idles the main looper in 20 ms steps until every row's image is a TransitionDrawable, and draws
 * the decor view twice, one second apart, so the saved PNG shows the finished fade. The fixed
 * w360dp-h640dp qualifiers keep the layout and PNG size the same on every run, and native graphics
 * mode makes Canvas drawing give real pixels.
 */
package com.g2018.hfcoupons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;
import unnamed.CouponItem;

/**
 * The start (see README): runs the app under Robolectric, its host names pointed at the backend
 * stand-in. Starts the activity of the merged manifest's launcher entry, lets the first tab fill,
 * prints what the screen shows and draws it into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The server must be running before the activity sends its first request.
        BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // Taken from the merged manifest, so the run follows whichever activity is declared as
        // launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // shownList gives null until a visible list or grid has at least one row.
        TestSupport.waitFor(() -> shownList(root) != null);

        System.out.println("Screen: " + launcher.getSimpleName() + ", title \"" + activity.getTitle() + "\"");
        TabLayout tabs = find(root, TabLayout.class);
        // tabs is null on a screen without a TabLayout, and the loop condition then prints
        // nothing.
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
            System.out.println((tabs.getSelectedTabPosition() == i ? "  [tab] " : "   tab  ") + tabs.getTabAt(i).getText());
        }
        AdapterView<?> list = shownList(root);
        System.out.println("Coupons listed in the first tab: " + list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows of other types are counted above but not printed.
            if (item instanceof CouponItem) {
                CouponItem coupon = (CouponItem) item;
                System.out.println("  " + coupon.itemName + " | " + coupon.description + " | expires " + coupon.expiredDate + " | " + coupon.imageUrl);
            }
        }

        // Lets frames pass, so that the grid is laid out and Glide puts the coupon images into it.
        TestSupport.waitFor(() -> {
            // Each pass moves the main looper's clock 20 ms, so posted layout passes and
            // image-load callbacks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The placeholder (a BitmapDrawable) gives way to Glide's fade into the coupon image.
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only the first ImageView of each row is checked.
                if (!(find(list.getChildAt(i), ImageView.class).getDrawable() instanceof TransitionDrawable)) {
                    return false;
                }
            }
            // Without this, a grid with no children yet would pass at once.
            return list.getChildCount() > 0;
        });
        // The fade starts at its first draw and has ended a second later.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the fade's clock; without it, the draw after the idle would catch
        // only the fade's first frame.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drawing into the same bitmap again replaces the half-faded frame.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn into target/screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /** The first list or grid on screen that holds rows. */
    static AdapterView<?> shownList(View view) {
        // isShown needs this view and all its ancestors to be visible, so lists in hidden tabs are
        // skipped; lists with no rows are skipped too.
        if (view instanceof AdapterView && view.isShown() && ((AdapterView<?>) view).getCount() > 0) {
            return (AdapterView<?>) view;
        }
        // Depth-first in child order, so the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first in child order, testing the view itself first. A root of the wanted type is
     * returned as is; null means no match.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
