/*
 * Drives one real start under Robolectric with native graphics: it sets the clock to the host's
 * time, installs empty calendar and contacts providers and runs the main looper until idle. It
 * then lays the decor view out at 480 by 800, both to list its texts and to draw it into a bitmap.
 */
package net.raldefen.silentmode;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does (the manifest's application class, then MainActivity through its
 * lifecycle), saves a screenshot of the first screen to target/start-screen.png and prints the
 * tab names and the texts shown. Run it with the README's start command; it is no test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  @Test
  public void start() throws Exception {
    // The app reads Robolectric's clock (robolectric.properties): set it to this machine's time.
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    // The device's calendar and contacts providers: empty stand-ins.
    CalendarProviderStandIn.install();
    ContactsProviderStandIn.install();
    // setup() runs create, start, post-create and resume, and makes the window visible.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Runs the tasks already posted to the main looper, so work queued during start shows on
    // screen.
    shadowOf(Looper.getMainLooper()).idle();

    ActionBar bar = activity.getActionBar();
    StringBuilder out = new StringBuilder("Tabs:");
    for (int i = 0; i < bar.getTabCount(); i++) {
      out.append(' ').append(bar.getTabAt(i).getText());
    }
    out.append("\nSelected: ").append(bar.getSelectedTab().getText()).append("\nTexts shown:");
    View root = activity.getWindow().getDecorView();
    // Nothing has been measured or laid out before this; without these calls the decor view would
    // draw at zero size.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    // Only the content view is walked, so the action bar's tab texts appear only in the Tabs line.
    appendTexts(activity.findViewById(android.R.id.content), out);
    System.out.println(out);

    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The path is relative to the working directory; the target directory must exist, or the
    // stream throws.
    File file = new File("target/start-screen.png");
    try (FileOutputStream stream = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("Screenshot: " + file.getAbsolutePath());
  }

  private static void appendTexts(View view, StringBuilder out) {
    // A hidden or gone view is skipped together with all its children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // The walk is depth-first, so texts print in view-tree order; empty texts are left out.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.append("\n  ").append(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        appendTexts(group.getChildAt(i), out);
      }
    }
  }
}
