/*
 * Binds the views of the activity_main layout to typed fields, so callers reach them without their
 * own lookups. Callers get an instance through inflate, which builds the view tree from the layout
 * and hands its root to bind, or they call bind directly on a tree they already inflated. bind
 * looks up each of the eighteen child views by id in a fixed order and constructs the binding only
 * once every one is found. The first absent id ends the search and is reported in a
 * NullPointerException. Each view reference is final, so a binding stays tied to the one tree it
 * was built from.
 */
package eshop.guccherry.gnumber.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.AdView;

import eshop.guccherry.gnumber.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot. Its type must be
   * RelativeLayout because bind casts the root to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final Button button4;

  @NonNull
  public final EditText editNumber1;

  @NonNull
  public final EditText editNumber2;

  @NonNull
  public final EditText editNumber3;

  @NonNull
  public final EditText editNumber4;

  @NonNull
  public final TextView lblHeader;

  @NonNull
  public final TextView lblResult1;

  @NonNull
  public final TextView lblResult2;

  @NonNull
  public final TextView lblTime1;

  @NonNull
  public final TextView lblTime2;

  @NonNull
  public final TextView lblTime3;

  @NonNull
  public final TextView lblTime4;

  @NonNull
  public final LinearLayout mainFrame;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private so that instances come only from bind, which guarantees every argument was found in
   * the tree.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull AdView adView,
      @NonNull Button button1, @NonNull Button button2, @NonNull Button button3,
      @NonNull Button button4, @NonNull EditText editNumber1, @NonNull EditText editNumber2,
      @NonNull EditText editNumber3, @NonNull EditText editNumber4, @NonNull TextView lblHeader,
      @NonNull TextView lblResult1, @NonNull TextView lblResult2, @NonNull TextView lblTime1,
      @NonNull TextView lblTime2, @NonNull TextView lblTime3, @NonNull TextView lblTime4,
      @NonNull LinearLayout mainFrame, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.adView = adView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.editNumber1 = editNumber1;
    this.editNumber2 = editNumber2;
    this.editNumber3 = editNumber3;
    this.editNumber4 = editNumber4;
    this.lblHeader = lblHeader;
    this.lblResult1 = lblResult1;
    this.lblResult2 = lblResult2;
    this.lblTime1 = lblTime1;
    this.lblTime2 = lblTime2;
    this.lblTime3 = lblTime3;
    this.lblTime4 = lblTime4;
    this.mainFrame = mainFrame;
    this.progressBar = progressBar;
  }

  /**
   * Returns the same root passed to bind. This is the view to attach to a window or parent, and
   * every child field lives beneath it.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from any container and is left
   * detached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and then adds the root itself. The parent still supplies
   * layout params during inflation, while bind always receives the layout's own root rather than
   * the parent. When attachToParent is true, parent must be non-null, since addView is called on
   * it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child by id, searching rootView and its descendants. Example: if the
   * tree has adView and button1 but lacks button2, id holds R.id.button2 at the break, so the
   * exception names that resource even if later views are also missing.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.adView;
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.button1;
      Button button1 = rootView.findViewById(id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = rootView.findViewById(id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button4;
      Button button4 = rootView.findViewById(id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.editNumber1;
      EditText editNumber1 = rootView.findViewById(id);
      if (editNumber1 == null) {
        break missingId;
      }

      id = R.id.editNumber2;
      EditText editNumber2 = rootView.findViewById(id);
      if (editNumber2 == null) {
        break missingId;
      }

      id = R.id.editNumber3;
      EditText editNumber3 = rootView.findViewById(id);
      if (editNumber3 == null) {
        break missingId;
      }

      id = R.id.editNumber4;
      EditText editNumber4 = rootView.findViewById(id);
      if (editNumber4 == null) {
        break missingId;
      }

      id = R.id.lblHeader;
      TextView lblHeader = rootView.findViewById(id);
      if (lblHeader == null) {
        break missingId;
      }

      id = R.id.lblResult1;
      TextView lblResult1 = rootView.findViewById(id);
      if (lblResult1 == null) {
        break missingId;
      }

      id = R.id.lblResult2;
      TextView lblResult2 = rootView.findViewById(id);
      if (lblResult2 == null) {
        break missingId;
      }

      id = R.id.lblTime1;
      TextView lblTime1 = rootView.findViewById(id);
      if (lblTime1 == null) {
        break missingId;
      }

      id = R.id.lblTime2;
      TextView lblTime2 = rootView.findViewById(id);
      if (lblTime2 == null) {
        break missingId;
      }

      id = R.id.lblTime3;
      TextView lblTime3 = rootView.findViewById(id);
      if (lblTime3 == null) {
        break missingId;
      }

      id = R.id.lblTime4;
      TextView lblTime4 = rootView.findViewById(id);
      if (lblTime4 == null) {
        break missingId;
      }

      id = R.id.mainFrame;
      LinearLayout mainFrame = rootView.findViewById(id);
      if (mainFrame == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed. The cast assumes the root of activity_main
      // is a RelativeLayout, so passing any other root fails here.
      return new ActivityMainBinding((RelativeLayout) rootView, adView, button1, button2, button3,
          button4, editNumber1, editNumber2, editNumber3, editNumber4, lblHeader, lblResult1,
          lblResult2, lblTime1, lblTime2, lblTime3, lblTime4, mainFrame, progressBar);
    }
    // Turns the numeric id left by the break into its resource name, so the message identifies the
    // layout entry rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
