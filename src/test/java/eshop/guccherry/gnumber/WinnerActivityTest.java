/*
 * Robolectric tests of the claim screen, started with the extras UserID and Times as the main
 * screen sends them. A claim reply other than OK is shown in a dialog and leaves the screen open,
 * while OK closes it.
 */
package eshop.guccherry.gnumber;

import static eshop.guccherry.gnumber.TestServer.await;
import static eshop.guccherry.gnumber.TestServer.awaitDialog;
import static eshop.guccherry.gnumber.TestServer.queries;
import static eshop.guccherry.gnumber.TestServer.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WinnerActivityTest {
  private WinnerActivity activity;

  @Before
  public void setUp() throws Exception {
    TestServer.reset();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), WinnerActivity.class)
        .putExtra("UserID", "2468013579").putExtra("Times", "0101");
    activity = Robolectric.buildActivity(WinnerActivity.class, intent).setup().get();
  }

  @Test
  public void claimSendsTheEncodedPayPayIdAndClosesOnOk() throws Exception {
    ((EditText) activity.findViewById(R.id.editPayPayID)).setText("pay id&1");
    // The first claim gets the refusal and the second gets OK.
    reply("申請済みです。", "OK");

    activity.findViewById(R.id.buttonInvoice).performClick();
    assertEquals("|申請済みです。", awaitDialog(null));
    // The query joins the ID, Times and the PayPay ID in form encoding: the space becomes + and &
    // becomes %26, so the ID cannot split the query.
    assertEquals("/gnumbers.php?I=24680135790101pay+id%261", queries.get(0));
    assertFalse(activity.isFinishing());
    activity.findViewById(R.id.buttonInvoice).performClick();
    // Finishing follows the OK reply, so the looper runs until then.
    await(activity::isFinishing);
  }

  @Test
  public void upClosesTheScreen() {
    shadowOf(activity).clickMenuItem(android.R.id.home);
    assertTrue(activity.isFinishing());
  }
}
