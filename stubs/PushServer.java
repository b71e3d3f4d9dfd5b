// Stand-in push server: prints the registrations that ServerUtilities sends.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class PushServer {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/register", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes());
			System.out.println("registered " + body.replaceAll(".*uid=([^&]*).*", "$1") + " "
					+ body.replaceAll(".*regid=([^&]*).*", "$1"));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}
}
