/*
 * Loads one user's state for four number columns from a server, shows it, and sends four-character
 * entries back. onCreate sets up the banner ad and the button handlers, hides the main frame and
 * calls refreshActivity. refreshActivity reads the saved ID from info.txt, requests myURL plus
 * that ID, and hands the reply to firstShow, which parses it by fixed character positions and
 * stores hs. Buttons 1 and 2 open WinnerActivity. Buttons 3 and 4 go through showInterstitial,
 * which shows an ad if one is loaded, and then buttonOnClickEntry builds the entry URL from myID,
 * hs, the column date and the typed number.
 */
package eshop.guccherry.gnumber

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import eshop.guccherry.gnumber.databinding.ActivityMainBinding

import java.io.FileInputStream

private const val TOAST_TEXT = "初期化中"

class MainActivity : AppCompatActivity() {

    /**
     * The ID and the entry values are appended straight onto this string, so it has to end just
     * where a query value can start.
     */
    private var myURL = System.getProperty("gnumber.numbersUrl", "https://lottery.example/app/numbers.php?A=")
    /**
     * Starts as the fixed default "1683691701". firstShow treats that value as a new user and
     * replaces it with the ID the server returns.
     */
    private var myID = ""
    /**
     * 128 characters taken from reply positions 103 to 230. It stays empty until firstShow
     * succeeds, and it is appended to every entry URL.
     */
    private var hs = ""
    private lateinit var binding: ActivityMainBinding
    /**
     * Holds the id of the button that started showInterstitial, so the ad callbacks can pass it to
     * buttonOnClickEntry.
     */
    private var buttonID: Int = 0

    private var interstitialAd: InterstitialAd? = null
    /**
     * Counts load failures in a row. Only a successful load sets it back to zero.
     */
    private var adRetryCount = 0
    // One queue for this activity's requests, stopped when it is destroyed.
    private val queue by lazy { Volley.newRequestQueue(this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        MobileAds.initialize(this) { }
        val adView: AdView = findViewById(R.id.adView)
        val adRequest: AdRequest =
            AdRequest.Builder()
                .build()
        adView.loadAd(adRequest)

        binding.button1.setOnClickListener {buttonOnClickWin(it)}
        binding.button2.setOnClickListener {buttonOnClickWin(it)}
        // Buttons 3 and 4 stay disabled from refreshActivity until an interstitial loads or the
        // third load failure is handled.
        binding.button3.setOnClickListener {showInterstitial(it)}
        binding.button4.setOnClickListener {showInterstitial(it)}
        // The main frame stays hidden until the first valid reply reaches the success listener in
        // refreshActivity.
        binding.mainFrame.visibility = View.GONE

        // 初期化
        Toast.makeText(this, TOAST_TEXT, Toast.LENGTH_LONG).show()
        refreshActivity()
    }


    override fun onDestroy() {
        // Stops the queue's dispatchers, so no more queued requests are sent once the activity is
        // gone.
        queue.stop()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        return when (item.itemId) {
            R.id.action_settings -> {
                // The settings item runs the whole startup load again: ad, stored ID and server
                // reply.
                refreshActivity()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun createLoadInterstitialAd() {
        // The old ad is cleared first. Until the new load finishes, showInterstitial finds null
        // and sends the entry without an ad.
        interstitialAd = null
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    adRetryCount = 0
                    binding.button3.isEnabled = true
                    binding.button4.isEnabled = true
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // The first and second failures reload at once, and the third shows the
                    // dialog. Because the counter is not reset on this path, a later refresh that
                    // fails goes straight to the dialog.
                    adRetryCount++
                    if (adRetryCount < 3) {
                        // リトライ
                        createLoadInterstitialAd()
                    } else {
                        // エラーメッセージ
                        val errMsg = "広告の読込みに失敗しました。\n" +
                                "メニュー -> 更新 で画面を更新してください。 AD=${adError.code}"

                        var dlg = AlertDialog.Builder(this@MainActivity)
                            .setTitle("システムエラー").setMessage(errMsg)
                        dlg.show()

                        // ボタン押下補助
                        binding.button3.isEnabled = true
                        // The buttons are enabled even without an ad. showInterstitial then sees a
                        // null ad and calls buttonOnClickEntry directly.
                        binding.button4.isEnabled = true
                    }
                }
            }
        )
    }


    // 情報取得
    private fun refreshActivity(): Boolean {

        // The entry buttons are disabled here and enabled again only from the ad load callbacks.
        binding.button3.isEnabled = false
        binding.button4.isEnabled = false
        binding.progressBar.visibility = View.VISIBLE

        // 広告ロード
        createLoadInterstitialAd()

        // ユーザID
        myID = "1683691701"
        // If any exception is thrown, for example because info.txt does not exist yet on first
        // run, myID keeps the default and the header is not changed.
        try {
            val fileInputStream: FileInputStream = openFileInput("info.txt")
            val lastByte: ByteArray = fileInputStream.readBytes()
            fileInputStream.close() // 忘れずに！
            // The saved bytes are the uid that firstShow wrote, decoded with the platform default
            // charset.
            myID = String(lastByte)
            val msg = getString(R.string.HeaderMsg) + myID
            findViewById<TextView>(R.id.lblHeader).text = msg
        } catch (e: Exception) {
        }

        val url = myURL + myID

        val stringRequest = StringRequest(
            url,
            { response ->
                firstShow(response, myID)

                // update ui
                binding.mainFrame.visibility = View.VISIBLE
                binding.progressBar.visibility = View.GONE
        }, {
                // Any Volley error ends the activity through exitError.
                exitError("通信障害がありました。${it}")
        })

        // start is called on every refresh and every entry. The queue itself is created lazily on
        // first use.
        queue.start()
        queue.add(stringRequest)

        return true
    }

    // 当選確認(メッセージ)
    private fun luckyMessage() {
        Toast.makeText(this, "おっ、当たりそう!!", Toast.LENGTH_SHORT).show()
    }

    private fun showInterstitial(it: View) {
        // 入力チェック
        // Kept in a field because the ad callback runs after this method returns.
        buttonID = it.id
        // Any button other than button3 reads editNumber4.
        var editID = R.id.editNumber3
        if (buttonID != R.id.button3) {
            editID = R.id.editNumber4
        }
        var numEdit = findViewById<EditText>(editID)
        // Only the character count is checked here. Four characters of any kind pass.
        if (4 != numEdit.text.length) {
            var dlg = AlertDialog.Builder(this).setMessage("4桁必要です。")
            dlg.show()
        } else {

            // The entry is sent when the ad starts showing, not when it is dismissed. Dismissal
            // and show failure only load the next ad.
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // 広告を次に備えてリロードする
                    createLoadInterstitialAd()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                    createLoadInterstitialAd()
                }

                override fun onAdShowedFullScreenContent() {
                    buttonOnClickEntry(buttonID)
                    createLoadInterstitialAd()
                }
            }
            // If no ad is loaded, the entry is sent right away.
            interstitialAd?.let { interstitial ->
                interstitial.show(this)
            } ?: run {
                // 広告を表示しない
                buttonOnClickEntry(buttonID)
            }
        }

    }

    // 情報表示
    private fun firstShow(response: String, id: String) {
        // The reply is read by fixed character positions, so it needs at least 231 characters. A
        // reply starting with "Welcome!" or "msg=", or a shorter one, is shown as an error and ends
        // the activity.
        if (response.startsWith("Welcome!")) {
            // "Welcome!" is 8 characters, so substring(8) shows only the rest of the reply.
            exitError("通信障害がありました。(01) ${response.substring(8)}")
            return
        }
        // Checking the length here means every substring below, with the largest ending at 231,
        // fits inside the reply.
        if (response.startsWith("msg=") || response.length < 231) {
            exitError("通信障害がありました。(02) $response")
            return
        }

        // ユーザID(前半)チェック
        val uid = response.substring(5, 15)
        // 応募送信時にURLへ付加する値
        hs = response.substring(103,231)
        // On the first run, the server's uid is saved to info.txt and becomes myID, so later
        // refreshes send it. On later runs, the uid must match the ID that was sent.
        if ("1683691701" == id) {
            // 新着
            openFileOutput("info.txt", MODE_PRIVATE).use {
                it.write(uid.toByteArray())
                myID = uid
                val msg = getString(R.string.HeaderMsg) + myID
                findViewById<TextView>(R.id.lblHeader).text = msg
            }
        } else {
            if (uid != id) {
                exitError("通信障害がありました。(03) ID=$id")
                return
            }
        }

        // 欄1
        // 時刻
        val m1 = response.substring(23, 27)
        // Columns 1 and 2 are 22 characters each: an 8-character date split 4, 2 and 2, then m
        // (4), a count (6) and r (4). Column 1 uses 15-22 for the date, 23-26 for m1, 27-32 for
        // the count and 33-36 for r1. Column 2 is the same shifted by 22.
        val r1 = response.substring(33, 37)
        findViewById<TextView>(R.id.lblTime1).text = String.format(getString(R.string.Time_Date),
            response.substring(15, 19), response.substring(19, 21), response.substring(21, 23),
        )
        // The 6-character count must be digits only, because toInt throws on spaces or letters.
        findViewById<TextView>(R.id.lblResult1).text =
            String.format(getString(R.string.lblResult),
                response.substring(23, 27),
                response.substring(27, 33).toInt()
            )
        findViewById<EditText>(R.id.editNumber1).setText(r1.trim())
        val btn1 = findViewById<Button>(R.id.button1)
        // Four spaces mean nothing was entered. Only when r1 equals m1 does the button stay
        // enabled, so it can open WinnerActivity.
        btn1.text = if ("    " == r1) {
            btn1.isEnabled = false
            getString(R.string.NotEntry)
        } else {
            if (r1 == m1) {
                getString(R.string.PrevHit)
            } else {
                btn1.isEnabled = false
                getString(R.string.prev_miss)
            }
        }

        // 欄2
        // 時刻
        val m2 = response.substring(45, 49)
        val r2 = response.substring(55, 59)
        findViewById<TextView>(R.id.lblTime2).text = String.format(getString(R.string.Time_Date),
            response.substring(37, 41), response.substring(41, 43), response.substring(43, 45),
        )
        findViewById<TextView>(R.id.lblResult2).text =
            String.format(getString(R.string.lblResult),
                response.substring(45, 49),
                response.substring(49, 55).toInt()
            )
        findViewById<EditText>(R.id.editNumber2).setText(r2.trim())
        val btn2 = findViewById<Button>(R.id.button2)
        btn2.text = if ("    " == r2) {
            btn2.isEnabled = false
            getString(R.string.NotEntry)
        } else {
            if (r2 == m2) {
                getString(R.string.PrevHit)
            } else {
                btn2.isEnabled = false
                getString(R.string.prev_miss)
            }
        }

        // 欄3 アクティブ
        // 時刻
        val r3 = response.substring(77, 81)
        // Columns 3 and 4 read only the date and r. Characters 67-76 and 89-98 are not read.
        findViewById<TextView>(R.id.lblTime3).text = String.format(getString(R.string.Time_Date),
            response.substring(59, 63), response.substring(63, 65), response.substring(65, 67),
        )
        // A blank r3 leaves whatever is already in the edit field.
        if ("    " != r3) {
            findViewById<EditText>(R.id.editNumber3).setText(r3.trim())
        }

        // buttonOnClickEntry later compares this text with btn_entry to choose between the
        // "registered" and "updated" messages.
        findViewById<Button>(R.id.button3).text = if ("    " == r3)
            getString(R.string.btn_entry)
        else getString(R.string.btn_registered)

        // 欄4
        // 時刻
        val r4 = response.substring(99, 103)
        findViewById<TextView>(R.id.lblTime4).text = String.format(getString(R.string.Time_Date),
            response.substring(81, 85), response.substring(85, 87), response.substring(87, 89),
        )
        if ("    " != r4) {
            findViewById<EditText>(R.id.editNumber4).setText(r4.trim())
        }
        findViewById<Button>(R.id.button4).text = if ("    " == r4)
            getString(R.string.btn_entry)
        else getString(R.string.btn_registered)
    }

    // 異常終了
    private fun exitError(msg: String) {
        // Both OK and cancelling the dialog finish the activity.
        val builder = AlertDialog.Builder(this)
            .setTitle("システムエラー")
            .setMessage(msg)
            .setPositiveButton("OK") { _, _ -> finish() }
        builder.setOnCancelListener {
            // キャンセル時の処理
            finish()
        }
        builder.show()
    }

    // 当選結果確認ボタン
    private fun buttonOnClickWin(it: View) {

        val intent = Intent(application, WinnerActivity::class.java)

        intent.putExtra("UserID", myID)
        // Any other button falls back to column 1's time label.
        val timeID: Int = when (it.id) {
            R.id.button1 -> { R.id.lblTime1 }
            R.id.button2 -> { R.id.lblTime2 }
            else -> { R.id.lblTime1 }
        }
        val t = findViewById<TextView>(timeID).text
        // Takes four characters starting at index 1 of the label text. For "A1234B" this gives
        // "1234". The label must be at least 5 characters long.
        val s = t.substring(1, 5)
        intent.putExtra("Times", s)
            startActivity(intent)

    }

    // 当選入力ボタン
    private fun buttonOnClickEntry(viewID: Int) {

        // 入力チェック
        var buttonID = R.id.button3
        var editID = R.id.editNumber3
        // Any id other than button3 or button4 is handled as column 3.
        val timeID: Int = when (viewID) {
            R.id.button3 -> {
                buttonID = R.id.button3
                editID = R.id.editNumber3
                R.id.lblTime3
            }
            R.id.button4 -> {
                buttonID = R.id.button4
                editID = R.id.editNumber4
                R.id.lblTime4
            }
            else -> { R.id.lblTime3 }
        }
        var editNumber = findViewById<EditText>(editID)
        var txt = findViewById<TextView>(timeID).text

        val es = editNumber.text
        // Checked again here because taps after a successful entry come straight to this method
        // and skip showInterstitial.
        if (4 != es.length) {
            var dlg = AlertDialog.Builder(this).setMessage("4桁必要です。")
            dlg.show()
        } else {
            val str = txt.toString()
            // Takes the last five characters of the time label and drops "/". A label ending in
            // "07/15" gives "0715". The URL is then myURL, myID, hs, those digits and the typed
            // text, in that order.
            val str5 = str.substring(str.length - 5)
            val s5 = str5.replace("/","")
            val url = myURL + myID + hs + s5 + es

            val stringRequest = StringRequest(
                url,
                Response.Listener<String> { response ->
                    if ("OK" == response) {
                        val button = findViewById<Button>(buttonID)
                        if (button.text == getString(R.string.btn_entry)) {
                            button.text = getString(R.string.btn_registered)
                            val dlg = AlertDialog.Builder(this).setMessage("登録しました。")
                            dlg.show()
                        } else {
                            val dlg = AlertDialog.Builder(this).setMessage("応募番号を更新しました。")
                            dlg.show()
                        }
                        // After a success, the button's listener is replaced, so later taps send
                        // the entry directly with no interstitial.
                        button.setOnClickListener {
                            buttonOnClickEntry(button.id)
                        }
                    } else {
                        var dlg = AlertDialog.Builder(this).setMessage(response)
                        dlg.show()
                    }},
                Response.ErrorListener {
                    // A network failure on an entry ends the activity.
                    exitError("通信障害がありました。$it")
                })

            queue.start()
            queue.add(stringRequest)

        }
    }
}
