package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mybyj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Stand-in for the phone the app runs on: Robolectric hosts the app. Starts the stand-in API
 * server, launches the app from its launcher entry twice (a first launch, then a later one), acts
 * as the user would, starts each activity the app asks for, and for each screen shown saves a PNG
 * under target/screens and prints its visible texts. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private Activity current;
    private int shots;

    @Test
    public void launch() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            System.out.println("== first launch");
            launchApp();
            show("guide page 1");
            ViewPager pager = current.findViewById(R.id.viewpager);
            pager.setCurrentItem(1);
            show("guide page 2");
            pager.setCurrentItem(2);
            show("guide page 3");
            tap(current.findViewById(R.id.ljty));
            tap(current.findViewById(R.id.main_credit_card));
            RecyclerView sections = current.findViewById(R.id.home_credit_card_list_recycler);
            while (sections.getChildCount() < 2) {
                idle();
            }
            RecyclerView banks = sections.getChildAt(0).findViewById(R.id.home_credit_caid_list_item1_recycler);
            tap(banks.getChildAt(0));
            current.onBackPressed();
            follow();

            System.out.println("== later launch");
            launchApp();
            TextView countdown = current.findViewById(R.id.miao);
            ImageView ad = current.findViewById(R.id.image);
            // The layout's own picture is a BitmapDrawable; the one Glide sets for the ad is not.
            while (countdown.getText().length() == 0 || ad.getDrawable() == null || ad.getDrawable() instanceof BitmapDrawable) {
                idle();
            }
            show("ad");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            follow();
        } finally {
            server.stop();
        }
    }

    private void launchApp() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        start(intent);
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void tap(View view) throws Exception {
        view.performClick();
        follow();
    }

    /** Starts the activity the app asked for last, if any, and shows it once it has settled. */
    private void follow() throws Exception {
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next != null) {
            start(next);
            for (int i = 0; i < 25; i++) {
                idle();
            }
            show(current.getClass().getSimpleName());
        }
    }

    private void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private void show(String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, name.replace(' ', '-')));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- " + name + " (" + file + ")");
        printTexts(decor);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("   [web page " + ((WebView) view).getUrl() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
