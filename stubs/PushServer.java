// Stand-in push server: keeps and prints the registrations that ServerUtilities sends.
// Run: java stubs/PushServer.java PORT
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {
	public static void main(String[] args) throws Exception {
		Map<String, String> registrations = new ConcurrentHashMap<String, String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/register", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes());
			String uid = body.replaceAll(".*uid=([^&]*).*", "$1"), regId = body.replaceAll(".*regid=([^&]*).*", "$1");
			registrations.put(uid, regId);
			System.out.println("registered " + uid + " " + regId);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}
}
