/*
 * Binds the views of the activity_winner layout to typed fields: the invoice button, the PayPay ID
 * entry field, the win message label and two further text views. inflate builds the tree from the
 * layout and passes its root to bind. bind checks the five ids in order and returns a binding only
 * when all are present; otherwise it throws, naming the first one absent.
 */
package eshop.guccherry.gnumber.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eshop.guccherry.gnumber.R;

public final class ActivityWinnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonInvoice;

  @NonNull
  public final EditText editPayPayID;

  @NonNull
  public final TextView lblWinMsg;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  private ActivityWinnerBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonInvoice,
      @NonNull EditText editPayPayID, @NonNull TextView lblWinMsg, @NonNull TextView textView2,
      @NonNull TextView textView3) {
    this.rootView = rootView;
    this.buttonInvoice = buttonInvoice;
    this.editPayPayID = editPayPayID;
    this.lblWinMsg = lblWinMsg;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating with attachToRoot false, so bind gets this
    // layout's ConstraintLayout root instead of the parent. A true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_winner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWinnerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttonInvoice;
      Button buttonInvoice = rootView.findViewById(id);
      if (buttonInvoice == null) {
        break missingId;
      }

      id = R.id.editPayPayID;
      EditText editPayPayID = rootView.findViewById(id);
      if (editPayPayID == null) {
        break missingId;
      }

      id = R.id.lblWinMsg;
      TextView lblWinMsg = rootView.findViewById(id);
      if (lblWinMsg == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      // All five views were found. The cast requires the layout root to be a ConstraintLayout, so
      // binding any other tree fails here.
      return new ActivityWinnerBinding((ConstraintLayout) rootView, buttonInvoice, editPayPayID,
          lblWinMsg, textView2, textView3);
    }
    // id still holds the lookup that failed, for example R.id.lblWinMsg when the button and ID
    // field exist but the message label does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
