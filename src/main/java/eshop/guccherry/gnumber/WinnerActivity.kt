/*
 * Screen that sends the typed text to a server, together with the UserID and Times extras from the
 * launching intent, when the invoice button is pressed. An exact "OK" reply closes the screen,
 * while any other reply or a network error is shown in a dialog. The request queue is created
 * lazily on the first press and is stopped in onDestroy only if it exists.
 */
package eshop.guccherry.gnumber

import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.net.URLEncoder

/**
 * The system property can override this base URL, and UserID, Times and the encoded text are
 * appended to it in that order with nothing between them.
 */
private val MyURL = System.getProperty("gnumber.gnumbersUrl", "https://app-server.example/andapp/gnumbers.php?I=")

class WinnerActivity : AppCompatActivity() {
    // One queue for this screen's requests, made at the first press and stopped when the screen
    // is destroyed.
    private val requestQueueHolder = lazy { Volley.newRequestQueue(this) }
    private val requestQueue by requestQueueHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winner)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val UserID = intent.getStringExtra("UserID")
        val Times = intent.getStringExtra("Times")
        val Invoice = findViewById<Button>(R.id.buttonInvoice)
        Invoice.setOnClickListener(
                View.OnClickListener {
                    requestQueue.start()
                    val PayPayID = findViewById<EditText>(R.id.editPayPayID).text
                    // user input is encoded so it cannot alter the query string
                    val myURL = MyURL + UserID + Times + URLEncoder.encode(PayPayID.toString(), "UTF-8")
                    // A StringRequest built from only a URL and two listeners is sent as GET.
                    val myRequest = StringRequest(
                            myURL,
                            { s -> if ("OK" == s) finish() else AlertDialog.Builder(this).setMessage(s).show() },
                            { error -> AlertDialog.Builder(this).setMessage("通信障害がありました。$error").show() }
                    )
                    requestQueue.add(myRequest)
                })
    }

    override fun onDestroy() {
        // Checking isInitialized keeps a queue from being created just to be stopped when the
        // button was never pressed.
        if (requestQueueHolder.isInitialized()) requestQueue.stop()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //アクションバーの戻るボタンが押されたかを判定する
        return if (item.itemId == android.R.id.home) {
            // Closes the screen the same way an "OK" reply does.
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
