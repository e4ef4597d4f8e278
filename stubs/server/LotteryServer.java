// Stand-in for the app's two servers, which can't be had here: numbers.php (status and entries)
// and gnumbers.php (prize claims) on one port, from this program's own state in memory. The draws
// come from a text file, read again on each request: one draw a line, "part month day [number]",
// with no number while the draw is open; its last four lines are slots 1 to 4.
// Run: java stubs/server/LotteryServer.java <port> <draw file>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LotteryServer {
  /** The ID that the app sends until it has saved one of its own. */
  static final String FIRST_RUN_ID = "1683691701";
  static final String NO_ENTRY = "    ";

  record Draw(String part, String month, String day, String number) {
    String key() {
      return part + month + day;
    }
  }

  final Path drawFile;
  final SecureRandom random = new SecureRandom();
  /** Each user's hs, by ID. */
  final Map<String, String> users = new HashMap<>();
  /** Each draw's entries, by the draw's key, then by user ID. */
  final Map<String, Map<String, String>> entries = new HashMap<>();
  /** Each claim's PayPay ID, by user ID and draw part. */
  final Map<String, String> claims = new HashMap<>();

  LotteryServer(Path drawFile) {
    this.drawFile = drawFile;
  }

  public static void main(String[] args) throws IOException {
    LotteryServer lottery = new LotteryServer(Path.of(args[1]));
    HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
    server.createContext("/numbers.php", exchange -> lottery.answer(exchange, "A="));
    server.createContext("/gnumbers.php", exchange -> lottery.answer(exchange, "I="));
    server.start();
    System.out.println("Lottery server on port " + args[0] + ", draws from " + args[1]);
  }

  void answer(HttpExchange exchange, String name) throws IOException {
    String query = exchange.getRequestURI().getQuery();
    String value = query != null && query.startsWith(name) ? query.substring(name.length()) : "";
    String reply = name.equals("A=") ? numbers(value) : claim(value);
    byte[] body = reply.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  List<Draw> draws() throws IOException {
    List<Draw> draws = new ArrayList<>();
    for (String line : Files.readAllLines(drawFile)) {
      String[] f = line.trim().split("\\s+");
      if (f.length >= 3) {
        draws.add(new Draw(f[0], f[1], f[2], f.length > 3 ? f[3] : ""));
      }
    }
    return draws;
  }

  Map<String, String> entriesOf(Draw draw) {
    return entries.getOrDefault(draw.key(), Map.of());
  }

  /** A status request carries a 10-digit ID; an entry adds hs, MMDD and the number. */
  String numbers(String value) throws IOException {
    if (value.length() == 10) {
      String id = value;
      if (id.equals(FIRST_RUN_ID)) {
        do {
          id = String.format("%010d", random.nextLong(1_000_000_000L, 10_000_000_000L));
        } while (users.containsKey(id) || id.equals(FIRST_RUN_ID));
        users.put(id, randomHs());
      }
      return users.containsKey(id) ? status(id) : "msg=IDが登録されていません。";
    }
    if (value.length() < 142) {
      return "msg=要求が不正です。";
    }
    String id = value.substring(0, 10);
    String monthDay = value.substring(138, 142);
    String number = value.substring(142);
    if (!users.containsKey(id)) {
      return "IDが登録されていません。";
    }
    if (!users.get(id).equals(value.substring(10, 138))) {
      return "認証に失敗しました。";
    }
    if (!number.matches("[0-9]{4}")) {
      return "番号は4桁の数字です。";
    }
    for (Draw draw : draws()) {
      if (draw.number().isEmpty() && monthDay.equals(draw.month() + draw.day())) {
        entries.computeIfAbsent(draw.key(), k -> new HashMap<>()).put(id, number);
        return "OK";
      }
    }
    return monthDay + "の受付はありません。";
  }

  String status(String id) throws IOException {
    List<Draw> draws = draws();
    StringBuilder reply = new StringBuilder("STAT ").append(id);
    for (Draw draw : draws.subList(Math.max(0, draws.size() - 4), draws.size())) {
      Map<String, String> drawEntries = entriesOf(draw);
      long count = drawEntries.values().stream().filter(draw.number()::equals).count();
      reply.append(draw.part()).append(draw.month()).append(draw.day())
          .append(draw.number().isEmpty() ? NO_ENTRY : draw.number())
          .append(String.format("%06d", count))
          .append(drawEntries.getOrDefault(id, NO_ENTRY));
    }
    return reply.append(users.get(id)).toString();
  }

  /** A claim carries the ID, the draw part and the PayPay ID. */
  String claim(String value) throws IOException {
    if (value.length() < 14 || !users.containsKey(value.substring(0, 10))) {
      return "IDが登録されていません。";
    }
    String id = value.substring(0, 10);
    String part = value.substring(10, 14);
    for (Draw draw : draws()) {
      if (draw.part().equals(part) && !draw.number().isEmpty()
          && draw.number().equals(entriesOf(draw).get(id))) {
        claims.put(id + part, value.substring(14));
        return "OK";
      }
    }
    return "第" + part + "回の当選はありません。";
  }

  String randomHs() {
    String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    StringBuilder hs = new StringBuilder();
    for (int i = 0; i < 128; i++) {
      hs.append(letters.charAt(random.nextInt(letters.length())));
    }
    return hs.toString();
  }
}
