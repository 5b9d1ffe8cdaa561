/*
 * Helpers for screen tests. waitUntil lets a background request's posted answer reach the main
 * thread. tap sends a down and up pair at a row's centre, so RecyclerItemClickListener sees a
 * single tap.
 */
package com.mivanix.tickets;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests do on a screen: wait for an answer, tap a row. */
public class Screen {

    /** Runs the main looper until the condition holds, such as a request's answer having arrived. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds of wall time. Each pass runs 20 ms of looper time, then sleeps
        // 20 ms so the request thread can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** A single tap in the middle of the row at position. */
    public static void tap(RecyclerView list, int position) {
        // getChildAt counts attached child views, so position equals the adapter position only
        // while the list is scrolled to its top.
        View row = list.getChildAt(position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, well within a tap rather than a long press, and
        // at the same point so no scroll is detected.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
