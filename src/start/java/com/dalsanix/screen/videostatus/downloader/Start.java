/*
 * Runs the app under Robolectric on a 360x640dp xhdpi screen with native graphics, so the real
 * layout draws. It starts MainActivity the way a launch would, waits until the home list has rows,
 * then prints the selected section button, the tab titles and each laid-out home row. It draws the
 * window's decor view into a bitmap and saves it as PNG.
 */
package com.dalsanix.screen.videostatus.downloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsanix.screen.videostatus.downloader.activity.MainActivity;
import com.dalsanix.screen.videostatus.downloader.portrait.FragmentHome_Portrait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (mvn -Pstart test): the server stand-in and the app under Robolectric, the
 * app's host here. Prints what the first screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @BeforeClass
    public static void server() throws Exception {
        // Started once before the test; its URL is printed.
        System.out.println("Server stand-in at " + Host.server().url());
    }

    @Test
    public void start() throws Exception {
        // Called before the activity is built, so the app is ready when MainActivity starts.
        Host.app();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = homeList(activity);
        // Waits until the home list has laid out at least one row.
        Host.waitFor(() -> list.getChildCount() > 0);
        // Let the thumbnails arrive and draw.
        Host.waitFor(() -> false);

        for (int id : new int[]{R.id.btn_fullscreen, R.id.btn_videostatus, R.id.btn_textstatus}) {
            Button button = activity.findViewById(id);
            if (button.isSelected()) {
                System.out.println("Section: " + button.getText());
            }
        }
        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            // Wraps the selected tab in brackets; on a fresh start setSection(0) selects the
            // second tab, Home.
            titles.append(tab.isSelected() ? " [" + tab.getText() + "]" : " " + tab.getText());
        }
        System.out.println(titles);
        System.out.println("Home feed, first rows:");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.row_title);
            TextView user = row.findViewById(R.id.row_user_name);
            // A row without a row_title view is printed as an ad row; the others print their title
            // and user name.
            System.out.println(title == null ? "  (ad row)" : "  " + title.getText() + " - by " + user.getText());
        }

        View root = activity.getWindow().getDecorView();
        // Sized to the decor view after layout. PNG is lossless, so the quality value of 100 has
        // no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }

    /**
     * Finds the FragmentHome_Portrait among the activity's fragments and returns its list, or
     * throws if the pager has not created that page.
     */
    private static RecyclerView homeList(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentHome_Portrait) {
                return fragment.getView().findViewById(R.id.recyclepopular);
            }
        }
        throw new IllegalStateException("no home page");
    }
}
