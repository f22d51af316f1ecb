// Stand-in for the server that processes uploads: it answers a resource URL with 204 while the
// upload is processed and with 200 and a Getsocial-Resource header once it is ready.
// Run: java stubs/ResourceServer.java <port> <polls>
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class ResourceServer {

    public static void main(String[] args) throws Exception {
        int polls = Integer.parseInt(args[1]);
        Map<String, Integer> requests = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int responseCode = 404;
            if (path.startsWith("/files/") && path.length() > "/files/".length()) {
                String id = path.substring("/files/".length());
                responseCode = 401;
                if (exchange.getRequestHeaders().getFirst("Cookie") != null) {
                    int count = requests.merge(id, 1, Integer::sum);
                    responseCode = 204;
                    if (count > polls) {
                        responseCode = 200;
                        exchange.getResponseHeaders().set("Getsocial-Resource", "id=" + id + "|polls=" + count);
                    }
                }
            }
            exchange.sendResponseHeaders(responseCode, -1);
            exchange.close();
        });
        server.start();
    }

}
