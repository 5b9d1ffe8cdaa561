/*
 * Runs its single Robolectric test through JUnitCore from main and turns the outcome into the
 * process exit code. The test hands a freshly started TicketServer's address to the app through
 * the tickets.server system property. It waits until the ticket list has rows, lays the window out
 * at a fixed pixel size, walks the view tree for visible texts and draws it into a bitmap. The
 * server is stopped in finally, whatever fails on the way.
 */
package com.mivanix.tickets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.tickets.Act.Act_Main;
import com.mivanix.tickets.stub.TicketServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app: Act_Main under Robolectric against the stub ticket server on loopback. Prints the
 * texts the screen shows and saves the screen as target/start.png. Run by `mvn -q test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        // JUnitCore honours the RunWith annotation, so the Robolectric runner is used here too;
        // failures are only collected, hence the printing loop.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status 1 when any failure was recorded and 0 otherwise, so the calling build step
        // can tell the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        TicketServer server = TicketServer.withDataFile();
        // Set before the activity is set up, so anything that reads tickets.server during setup
        // already sees this server's random port.
        System.setProperty("tickets.server", server.getUrl());
        try (ActivityController<Act_Main> controller = Robolectric.buildActivity(Act_Main.class).setup()) {
            RecyclerView list = controller.get().findViewById(R.id.frg_tickets_lstview);
            // Blocks until the adapter reports at least one row, that is until a server answer has
            // reached the list.
            Screen.waitUntil(() -> list.getAdapter().getItemCount() > 0);
            View screen = controller.get().getWindow().getDecorView();
            // 720 by 1280 pixels is the 360dp by 640dp of the Config qualifiers at xhdpi's scale
            // of 2; measuring and laying out by hand gives the decor view that size before it is
            // drawn.
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 1280);
            System.out.println("Act_Main shows:");
            print(screen);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved as target/start.png");
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text prints as a leaf, so button labels print too; an empty TextView or
        // any other view that is not a group prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
