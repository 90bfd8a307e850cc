package com.minobex.trafficpolicemanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.minobex.trafficpolicemanager.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start, not a test: launches the launcher activity against the web service
 * stand-in, writes the screen to target/screen.png and prints the texts it shows.
 * mvn -q test -Dtest=StartProgram -Dsurefire.redirect=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram extends AppTestBase {
    @Test
    public void start() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitIdle(home);
        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screen (" + png.getAbsolutePath() + ") ----");
        System.out.print(screen(home));
    }
}
