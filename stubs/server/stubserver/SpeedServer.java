package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stand-in for the two servers that the speed test names, files.example and transfer.example
 * (stubs/hosts maps both to 127.0.0.1), on port 80. GET /parrilla.jpg answers SIZE generated
 * bytes, a chunk every PAUSE ms like a remote link; POST /upload/upload.php reads the whole
 * multipart body and answers with what it received. Alone: java stubs/server/stubserver/SpeedServer.java
 */
public class SpeedServer {
	public static final int SIZE = 200 * 1024;
	private static final int CHUNK = 10 * 1024;
	private static final int PAUSE = 100;

	/** The body of the last upload, null until one arrives. */
	public static volatile byte[] lastUpload;

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/parrilla.jpg", exchange -> {
			exchange.sendResponseHeaders(200, SIZE);
			try (OutputStream out = exchange.getResponseBody()) {
				byte[] chunk = new byte[CHUNK];
				for (int sent = 0; sent < SIZE; sent += CHUNK) {
					out.write(chunk, 0, Math.min(CHUNK, SIZE - sent));
					out.flush();
					Thread.sleep(PAUSE);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		server.createContext("/upload/upload.php", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			lastUpload = body;
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Speed-test server stand-in on 127.0.0.1:80");
	}
}
