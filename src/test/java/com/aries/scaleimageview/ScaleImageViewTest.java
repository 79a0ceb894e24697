/*
 * Loads a 200x100 bitmap into UploadActivity's coupon image, replays synthetic touch streams on it
 * and checks the resulting scale. A second test sends gestures before any picture is loaded and
 * expects the scale to stay at 1. send builds each MotionEvent from pointer distances around the
 * view centre and reuses the down time of the gesture in progress.
 */
package com.aries.scaleimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.g2018.hfcoupons.upload.UploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The picked coupon picture zooms with a double tap and with a pinch. */
@RunWith(RobolectricTestRunner.class)
public class ScaleImageViewTest {
    /**
     * Shared with send, which reads the view, the centre and the down time from these fields.
     */
    ScaleImageView view;
    long downTime;
    float centerX;
    float centerY;

    @Test
    public void doubleTapAndPinchZoomThePickedPicture() {
        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class).setup().get();
        activity.onImageLoaded(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // Idling the main looper lets posted layout and image work run, so the view has its size
        // and fitted scale before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        view = activity.couponImage;
        centerX = view.getWidth() / 2f;
        centerY = view.getHeight() / 2f;
        float fitted = ScaleImageView.getCurrentScale(view);
        // The fitted picture starts at 1.25 times minScale, so zooming to minScale is a visible
        // change.
        assertEquals(fitted, view.minScale * 1.25f, 0.001f);

        // A double tap on the fitted picture animates it to minScale.
        long t = SystemClock.uptimeMillis();
        // Two taps 150 ms apart at the centre (distance 0) make up the double tap.
        send(t, MotionEvent.ACTION_DOWN, 0);
        send(t + 50, MotionEvent.ACTION_UP, 0);
        send(t + 150, MotionEvent.ACTION_DOWN, 0);
        send(t + 200, MotionEvent.ACTION_UP, 0);
        // 500 ms of looper time lets every posted animation frame run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(view.minScale, ScaleImageView.getCurrentScale(view), 0.001f);

        // Two fingers spreading from 220 to 300 pixels apart zoom in, by at most 300 / 220 (the
        // pinch starts once the spread has passed the slop).
        t = SystemClock.uptimeMillis();
        // Pointer index 1 shifted into the action bits marks the second finger in POINTER_DOWN and
        // POINTER_UP.
        int secondPointer = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        send(t, MotionEvent.ACTION_DOWN, 110);
        send(t + 10, MotionEvent.ACTION_POINTER_DOWN | secondPointer, 110, 110);
        for (int i = 1; i <= 4; i++) {
            // Step i places each finger 110 + 10i pixels from the centre, so the spread grows from
            // the starting 220 through 240, 260 and 280 to 300.
            send(t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 110 + 10 * i, 110 + 10 * i);
        }
        send(t + 120, MotionEvent.ACTION_POINTER_UP | secondPointer, 150, 150);
        send(t + 130, MotionEvent.ACTION_UP, 150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The result is divided by minScale because the pinch starts from the scale the double tap
        // left.
        float pinched = ScaleImageView.getCurrentScale(view) / view.minScale;
        // The upper bound is 300 / 220, about 1.364, plus tolerance. The lower bound of 1.1 allows
        // for spread that is used up before the slop is passed.
        assertTrue("pinched scale " + pinched, pinched > 1.1f && pinched < 300f / 220f + 0.001f);
    }

    @Test
    public void flingAndPinchBeforeAPictureIsPickedDoNothing() {
        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class).setup().get();
        view = activity.couponImage;
        centerX = view.getWidth() / 2f;
        centerY = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A one-finger drag across 100 pixels and then a pinch, both sent with no picture loaded.
        send(t, MotionEvent.ACTION_DOWN, 0);
        send(t + 10, MotionEvent.ACTION_MOVE, 50);
        send(t + 20, MotionEvent.ACTION_MOVE, 100);
        send(t + 30, MotionEvent.ACTION_UP, 100);
        int secondPointer = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        send(t + 100, MotionEvent.ACTION_DOWN, 110);
        send(t + 110, MotionEvent.ACTION_POINTER_DOWN | secondPointer, 110, 110);
        for (int i = 1; i <= 4; i++) {
            send(t + 110 + 20 * i, MotionEvent.ACTION_MOVE, 110 + 10 * i, 110 + 10 * i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The scale must be exactly 1, with no tolerance, so neither gesture may move an empty
        // view.
        assertEquals(1f, ScaleImageView.getCurrentScale(view), 0f);
    }

    /** Sends a touch event whose pointers lie at these distances left and right of the centre. */
    void send(long time, int action, float... distances) {
        // Only ACTION_DOWN starts a gesture, so later events reuse its time as their down time.
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = time;
        }
        int count = distances.length;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The first pointer goes left of the centre and the others go right, all on the centre
            // row, so two equal distances make a spread of twice that value.
            coords[i].x = centerX + (i == 0 ? -distances[i] : distances[i]);
            coords[i].y = centerY;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Meta state, button state, device id, edge flags and flags are 0, and the precision is 1
        // on both axes. The source marks the event as coming from a touchscreen.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
