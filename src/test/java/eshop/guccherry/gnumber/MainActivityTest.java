package eshop.guccherry.gnumber;

import static eshop.guccherry.gnumber.TestServer.await;
import static eshop.guccherry.gnumber.TestServer.queries;
import static eshop.guccherry.gnumber.TestServer.reply;
import static eshop.guccherry.gnumber.TestServer.slot;
import static eshop.guccherry.gnumber.TestServer.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private static final String FIRST = status("2468013579",
      slot("0101", "1201", "1234", 2, "1234"),
      slot("0102", "1208", "5678", 0, "1111"),
      slot("0103", "1215", "    ", 0, "    "),
      slot("0104", "1222", "    ", 0, "4321"));

  private MainActivity activity;

  @Before
  public void setUp() throws Exception {
    TestServer.reset();
  }

  private MainActivity start() throws Exception {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    await(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    return activity;
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void startShowsTheSlotsAndSavesTheIssuedId() throws Exception {
    reply(FIRST);
    start();

    assertEquals("初期化中", ShadowToast.getTextOfLatestToast());
    assertEquals("/numbers.php?A=1683691701", queries.get(0));
    assertEquals("あなたのID: 2468013579", text(R.id.lblHeader));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.mainFrame).getVisibility());
    assertEquals("第0101回 12/01", text(R.id.lblTime1));
    assertEquals("当選番号 1234 当選 2口", text(R.id.lblResult1));
    assertEquals("1234", text(R.id.editNumber1));
    assertEquals(activity.getString(R.string.PrevHit), text(R.id.button1));
    assertTrue(activity.findViewById(R.id.button1).isEnabled());
    assertEquals("1111", text(R.id.editNumber2));
    assertEquals(activity.getString(R.string.prev_miss), text(R.id.button2));
    assertFalse(activity.findViewById(R.id.button2).isEnabled());
    assertEquals("第0103回 12/15", text(R.id.lblTime3));
    assertEquals("", text(R.id.editNumber3));
    assertEquals(activity.getString(R.string.btn_entry), text(R.id.button3));
    assertEquals("4321", text(R.id.editNumber4));
    assertEquals(activity.getString(R.string.btn_registered), text(R.id.button4));
    try (FileInputStream in = activity.openFileInput("info.txt")) {
      assertEquals("2468013579", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }
}
