/*
 * Robolectric tests of the main screen against TestServer. Each test queues raw replies, starts
 * the activity and runs the main looper until the reply is drawn or a dialog appears. It then
 * checks the screen, the recorded queries, the saved file and the dialogs. Status replies are
 * built from 22-character slots: part, month-day, drawn number, six-digit winner count and the
 * user's own entry. Dialogs compare as "title|message", so a dialog with no title begins with "|".
 */
package eshop.guccherry.gnumber;

import static eshop.guccherry.gnumber.TestServer.HS;
import static eshop.guccherry.gnumber.TestServer.await;
import static eshop.guccherry.gnumber.TestServer.awaitDialog;
import static eshop.guccherry.gnumber.TestServer.queries;
import static eshop.guccherry.gnumber.TestServer.reply;
import static eshop.guccherry.gnumber.TestServer.slot;
import static eshop.guccherry.gnumber.TestServer.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Slot 1 drew 1234 with 2 winners and the entry 1234, a win. Slot 2 drew 5678 against the entry
   * 1111, a miss. Slot 3 is undrawn with no entry, and slot 4 is undrawn with the entry 4321. Four
   * spaces mean no number.
   */
  private static final String FIRST = status("2468013579",
      slot("0101", "1201", "1234", 2, "1234"),
      slot("0102", "1208", "5678", 0, "1111"),
      slot("0103", "1215", "    ", 0, "    "),
      slot("0104", "1222", "    ", 0, "4321"));

  private MainActivity activity;

  @Before
  public void setUp() throws Exception {
    // Clears the queued replies and the recorded queries, so queries.get(0) is this test's first
    // request.
    TestServer.reset();
  }

  @After
  public void tearDown() {
    // failingLoads is a static count, so it is zeroed here to keep one test's pending failures
    // from reaching the next.
    InterstitialAd.failingLoads = 0;
  }

  private void start() throws Exception {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The progress bar goes GONE once the start reply has been handled; await idles the main
    // looper, which is what delivers that reply.
    await(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
  }

  /** Enters a number in a slot, presses its button and gives the dialog that follows. */
  private String enter(int edit, int button, String number) throws Exception {
    ((EditText) activity.findViewById(edit)).setText(number);
    // Kept so that awaitDialog waits for a newer dialog instead of returning the previous entry's
    // dialog at once.
    AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
    activity.findViewById(button).performClick();
    return awaitDialog(before);
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void startShowsTheSlotsAndSavesTheIssuedId() throws Exception {
    reply(FIRST);
    start();

    assertEquals("初期化中", ShadowToast.getTextOfLatestToast());
    // With no ID saved yet, the app asks with the fixed ID 1683691701, and the header then shows
    // the ID issued in the reply.
    assertEquals("/numbers.php?A=1683691701", queries.get(0));
    assertEquals("あなたのID: 2468013579", text(R.id.lblHeader));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.mainFrame).getVisibility());
    assertEquals("第0101回 12/01", text(R.id.lblTime1));
    assertEquals("当選番号 1234 当選 2口", text(R.id.lblResult1));
    assertEquals("1234", text(R.id.editNumber1));
    // The entry 1234 equals the drawn 1234, so the button offers the claim and is enabled. In slot
    // 2 the entry 1111 misses 5678, so that button is disabled.
    assertEquals(activity.getString(R.string.PrevHit), text(R.id.button1));
    assertTrue(activity.findViewById(R.id.button1).isEnabled());
    assertEquals("1111", text(R.id.editNumber2));
    assertEquals(activity.getString(R.string.prev_miss), text(R.id.button2));
    assertFalse(activity.findViewById(R.id.button2).isEnabled());
    assertEquals("第0103回 12/15", text(R.id.lblTime3));
    // A four-space entry shows as an empty field and the slot offers entry. Slot 4's undrawn entry
    // 4321 shows as registered.
    assertEquals("", text(R.id.editNumber3));
    assertEquals(activity.getString(R.string.btn_entry), text(R.id.button3));
    assertEquals("4321", text(R.id.editNumber4));
    assertEquals(activity.getString(R.string.btn_registered), text(R.id.button4));
    // The issued ID is saved here, and the refresh test shows it being sent on the next request.
    try (FileInputStream in = activity.openFileInput("info.txt")) {
      assertEquals("2468013579", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }

  @Test
  public void refreshSendsTheSavedIdAndRedraws() throws Exception {
    // The second reply is FIRST with slot 3's empty entry replaced by 9876.
    reply(FIRST, FIRST.replace("01031215    000000    ", "01031215    0000009876"));
    start();

    shadowOf(activity).clickMenuItem(R.id.action_settings);
    await(() -> "9876".equals(text(R.id.editNumber3)));
    // The refresh sends the ID saved from the first reply, not the fixed one.
    assertEquals("/numbers.php?A=2468013579", queries.get(1));
    assertEquals(activity.getString(R.string.btn_registered), text(R.id.button3));
  }

  @Test
  public void entrySendsIdHsDateAndNumberAndShowsTheReply() throws Exception {
    reply(FIRST);
    start();

    reply("OK");
    assertEquals("|登録しました。", enter(R.id.editNumber3, R.id.button3, "5555"));
    // The query joins the 10-digit ID, the 128-character HS from the status reply, slot 3's
    // month-day 1215 and the number.
    assertEquals("/numbers.php?A=2468013579" + HS + "1215" + "5555", queries.get(1));
    assertEquals(activity.getString(R.string.btn_registered), text(R.id.button3));
    reply("OK");
    // The same OK reply now gives the update message, because slot 3 is already registered.
    assertEquals("|応募番号を更新しました。", enter(R.id.editNumber3, R.id.button3, "6666"));
    reply("受付は終了しました。");
    // A reply other than OK is shown unchanged as the message.
    assertEquals("|受付は終了しました。", enter(R.id.editNumber3, R.id.button3, "7777"));
    reply("OK");
    enter(R.id.editNumber4, R.id.button4, "9999");
    // The start request and the three slot 3 entries took indexes 0 to 3, and slot 4 sends its own
    // month-day 1222.
    assertEquals("/numbers.php?A=2468013579" + HS + "1222" + "9999", queries.get(4));
  }

  @Test
  public void entryOfOtherThanFourDigitsIsNotSent() throws Exception {
    reply(FIRST);
    start();

    assertEquals("|4桁必要です。", enter(R.id.editNumber3, R.id.button3, "123"));
    assertEquals("|4桁必要です。", enter(R.id.editNumber4, R.id.button4, "12345"));
    // Both numbers were rejected without a request, so only the start query is recorded.
    assertEquals(1, queries.size());
  }

  @Test
  public void wonSlotOpensTheClaim() throws Exception {
    reply(FIRST);
    start();

    activity.findViewById(R.id.button1).performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(WinnerActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("2468013579", intent.getStringExtra("UserID"));
    assertEquals("0101", intent.getStringExtra("Times"));
  }

  @Test
  public void errorsShowSystemErrorAndClosingFinishes() throws Exception {
    // The saved ID differs from the 2468013579 in FIRST, so FIRST is expected to fail like the
    // malformed replies.
    try (FileOutputStream out =
        RuntimeEnvironment.getApplication().openFileOutput("info.txt", 0)) {
      out.write("1357924680".getBytes(StandardCharsets.UTF_8));
    }
    String numbersUrl = System.getProperty("gnumber.numbersUrl");
    for (String reply : new String[] {"Welcome! 休止中です。", "msg=IDが違います。", "msg=NG", "NG", FIRST, null}) {
      if (reply == null) {
        // The null round points the app at port 1 on the loopback address, so the request fails at
        // the connection.
        System.setProperty("gnumber.numbersUrl", "http://127.0.0.1:1/numbers.php?A=");
      } else {
        reply(reply);
      }
      try {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(awaitDialog(null).startsWith("システムエラー|通信障害がありました。"));
      } finally {
        // Restored even when the assertion fails, so later rounds and tests reach TestServer
        // again.
        System.setProperty("gnumber.numbersUrl", numbersUrl);
      }
      ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      // Idling runs the OK click, which finishes the activity before the check.
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(reply, activity.isFinishing());
      // Reset so that the next round's awaitDialog(null) waits for a new dialog.
      ShadowAlertDialog.reset();
    }
  }

  @Test
  public void thirdFailedAdLoadShowsTheDialogAndEnablesEntry() throws Exception {
    InterstitialAd.failingLoads = 2;
    reply(FIRST);
    start();
    // Two failed loads at start show no dialog. With three failures pending, the refresh shows the
    // ad error dialog, yet entry stays enabled.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    InterstitialAd.failingLoads = 3;
    reply(FIRST);
    shadowOf(activity).clickMenuItem(R.id.action_settings);
    assertTrue(awaitDialog(null).startsWith("システムエラー|広告の読込みに失敗しました。"));
    assertTrue(activity.findViewById(R.id.button3).isEnabled());
    assertTrue(activity.findViewById(R.id.button4).isEnabled());
  }
}
