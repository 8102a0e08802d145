/*
 * Launches MainActivity at 360 by 640 dp with native graphics, so drawing gives real pixels. It
 * waits for rows, prints the toolbar, any showing dialog and the first three rows, then opens the
 * drawer and prints the menu, writing a screenshot of each state.
 */
package com.quaterix.hiuniversity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: creates the application and the manifest's launcher activity as Android would,
 * against the stand-in server, prints what the screen shows and writes screenshots to target/.
 * Run by the README's start command (mvn test -Pstart); kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_base_recycler);
        // Both counts are needed: items in the adapter and laid-out child views, since row() reads
        // views.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        System.out.println("== toolbar: " + texts(activity.findViewById(R.id.toolbar)));
        // The latest dialog may be absent or already dismissed, so only a showing one is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        System.out.println("== list (" + list.getAdapter().getItemCount() + " activities):");
        // Prints exactly three rows, so the first page must hold at least three.
        for (int i = 0; i < 3; i++) {
            System.out.println("   " + texts(row(list, i)));
        }
        screenshot(activity, "target/screenshot-main.png");
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation.
        drawer.openDrawer(GravityCompat.START, false);
        waitFor(() -> drawer.isDrawerOpen(GravityCompat.START));
        System.out.println("== menu: " + texts(activity.findViewById(R.id.fragment_menu)));
        screenshot(activity, "target/screenshot-menu.png");
    }

    private static void screenshot(MainActivity activity, String file) throws Exception {
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: createBitmap throws IllegalArgumentException
        // for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must exist or the stream
        // throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
    }
}
