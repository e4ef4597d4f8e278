// The Android host's launcher, under Robolectric: starts the manifest's launcher activity, runs
// the main looper until no progress bar shows, and prints what the screen shows.
// Run through Maven: mvn -B test -Dtest=Launcher (the README gives the address settings).
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Unlike a device launcher, this runs the launch activity under Robolectric without user input,
 * idling the main looper until no shown progress bar is left, a dialog exists, or 30 seconds pass,
 * then prints TextViews by resource name, buttons marked enabled or disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
  @Test
  public void launch() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> main =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(main, intent).setup().get();
    View content = activity.findViewById(android.R.id.content);
    long end = System.currentTimeMillis() + 30_000;
    while (showsProgress(content) && ShadowAlertDialog.getLatestAlertDialog() == null
        && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    print(content);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
    }
  }

  private static boolean showsProgress(View view) {
    if (!view.isShown()) {
      return false;
    }
    if (view instanceof ProgressBar) {
      return true;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (showsProgress(group.getChildAt(i))) {
          return true;
        }
      }
    }
    return false;
  }

  private static void print(View view) {
    if (!view.isShown()) {
      return;
    }
    if (view instanceof TextView) {
      String name = view.getResources().getResourceEntryName(view.getId());
      String state = view instanceof Button ? (view.isEnabled() ? " [enabled]" : " [disabled]") : "";
      System.out.println(name + ": " + ((TextView) view).getText() + state);
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i));
      }
    }
  }
}
