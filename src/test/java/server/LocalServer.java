/*
 * Serves the tests over HTTP on loopback. The constructor binds a free port and routes every path
 * to handle, which records each request and replies with the answer set for its path. Test threads
 * register answers and read requests while the server's own threads handle exchanges, which is why
 * both collections are synchronized.
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The tests' HTTP server on this machine: answers each path as told (404 otherwise) and keeps every request. */
public final class LocalServer implements AutoCloseable
{
  public static final class Request
  {
    public String method;
    public String uri;
    public Headers headers;
    public byte[] body;
  }

  private static final class Answer
  {
    int status;
    byte[] body;
    String[] headers;
  }

  public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
  private final Map<String, Answer> answers = Collections.synchronizedMap(new HashMap<String, Answer>());
  private final HttpServer server;

  public LocalServer() throws IOException
  {
    // Port 0 lets the system pick a free port, which url reads back; a backlog of 0 takes the
    // system default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  // "http://127.0.0.1:port" followed by the path
  public String url(String path)
  {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  // headers: name, value, name, value ...
  public void answer(String path, int status, String body, String... headers)
  {
    answer(path, status, body.getBytes(StandardCharsets.UTF_8), headers);
  }

  public void answer(String path, int status, byte[] body, String... headers)
  {
    Answer answer = new Answer();
    answer.status = status;
    answer.body = body;
    answer.headers = headers;
    // A later answer for the same path replaces the earlier one.
    answers.put(path, answer);
  }

  private void handle(HttpExchange exchange) throws IOException
  {
    Request request = new Request();
    request.method = exchange.getRequestMethod();
    request.uri = exchange.getRequestURI().toString();
    request.headers = exchange.getRequestHeaders();
    request.body = exchange.getRequestBody().readAllBytes();
    requests.add(request);

    // The stored uri keeps any query string, but answers are looked up by path alone, so
    // "/start?x=1" gets the answer set for "/start".
    Answer answer = answers.get(exchange.getRequestURI().getPath());
    if (answer == null)
    {
      answer = new Answer();
      answer.status = 404;
      answer.body = new byte[0];
      answer.headers = new String[0];
    }
    // Headers are read as name, value pairs; an odd trailing name is ignored.
    for (int i = 0; i + 1 < answer.headers.length; i += 2)
      exchange.getResponseHeaders().add(answer.headers[i], answer.headers[i + 1]);
    // To this server -1 means no body while 0 means a chunked one, so an empty body is sent as -1.
    exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
    try (OutputStream out = exchange.getResponseBody())
    {
      out.write(answer.body);
    }
  }

  @Override
  public void close()
  {
    // Stops at once, without waiting for exchanges still in progress.
    server.stop(0);
  }
}
