package com.garronex.mall.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garronex.mall.server.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here, as a device would be: the mall server stand-in comes up first (the app's
 * Constant.HOST then points at it), Robolectric creates the Application named in the manifest and
 * starts the manifest's launcher activity with the launcher intent; the main looper runs until the
 * screen settles (the requests answered), then the screen is drawn to target/app-screen.png and
 * the texts it shows are printed. Started by the README's start command (mvn test -Dtest=AppHost).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        // before the app first reads Constant.HOST (its first request)
        System.out.println("Mall server stand-in at " + MallServer.start());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Started " + app.getClass().getName() + " (" + app.getPackageName() + ")");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, info.activityInfo.name);
        // Unlike a device's launcher, setup() takes the activity through create, start, resume and
        // becoming visible in one call, on this thread.
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        System.out.println("Launcher activity " + activity.getClass().getName());

        View screen = activity.getWindow().getDecorView();
        settle(screen);

        File png = new File("target/app-screen.png");
        write(screen, png);
        System.out.println("Screen drawn to " + png.getAbsolutePath());
        System.out.println("Texts on the screen:");
        for (String text : texts(screen, false)) {
            System.out.println("  " + text);
        }
    }

    /**
     * Runs the main looper (in steps of 100 ms of its clock, so animations move on) until what the
     * screen shows has stayed the same for a second, at most 20 seconds. Digits are left out of the
     * comparison: a running countdown changes them every tick.
     */
    private static void settle(View screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        String last = null;
        int same = 0;
        while (same < 10 && System.currentTimeMillis() < end) {
            // Unlike a device, the main looper's clock moves only here: idleFor advances it 100 ms
            // and runs what falls due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            String now = String.join("\n", texts(screen, true)).replaceAll("\\d", "#");
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    /** The texts of the TextViews shown on screen, in view-tree order (with the views' count when asked). */
    private static List<String> texts(View screen, boolean withViewCount) {
        List<String> out = new ArrayList<>();
        int[] views = new int[1];
        collect(screen, out, views);
        if (withViewCount) out.add(String.valueOf(views[0]));
        return out;
    }

    private static void collect(View view, List<String> out, int[] views) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        views[0]++;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, views);
            }
        }
    }

    private static void write(View screen, File png) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BufferedImage image = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, bitmap.getWidth(), bitmap.getHeight(), pixels, 0, bitmap.getWidth());
        png.getParentFile().mkdirs();
        ImageIO.write(image, "png", png);
    }
}
