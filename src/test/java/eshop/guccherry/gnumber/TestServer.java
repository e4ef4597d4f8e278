package eshop.guccherry.gnumber;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

/** An HTTP server inside the tests: it answers the queued replies and keeps each request's query. */
final class TestServer {
  static final String HS = "h".repeat(128);
  static final Deque<String> replies = new ArrayDeque<>();
  static final List<String> queries = new CopyOnWriteArrayList<>();
  private static HttpServer server;

  /** Points both addresses of the app at this server, and empties it. */
  static void reset() throws IOException {
    if (server == null) {
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/", exchange -> {
        queries.add(exchange.getRequestURI().toString());
        String reply;
        synchronized (replies) {
          reply = replies.isEmpty() ? "" : replies.poll();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
          out.write(body);
        }
      });
      server.start();
      String base = "http://127.0.0.1:" + server.getAddress().getPort();
      System.setProperty("gnumber.numbersUrl", base + "/numbers.php?A=");
      System.setProperty("gnumber.gnumbersUrl", base + "/gnumbers.php?I=");
    }
    replies.clear();
    queries.clear();
  }

  static void reply(String... bodies) {
    synchronized (replies) {
      replies.addAll(List.of(bodies));
    }
  }

  /** A status reply: the ID, four slots of 22 characters, then hs. */
  static String status(String id, String... slots) {
    return "STAT " + id + String.join("", slots) + HS;
  }

  static String slot(String part, String monthDay, String drawn, int count, String entry) {
    return String.format("%s%s%s%06d%s", part, monthDay, drawn, count, entry);
  }

  /** Runs the main looper until the condition holds, so that Volley's replies are delivered. */
  static void await(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  /** Waits for a dialog newer than the one given, and gives its title and message. */
  static String awaitDialog(AlertDialog before) throws InterruptedException {
    await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
  }
}
