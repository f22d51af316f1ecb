// Polls a resource URL until it is ready, sending the session cookie that a TusURLMemoryStore keeps.
// Run after the build: java -cp target/classes example/PollExample.java <resource URL> [attempts]
import im.getsocial.tus.client.NotReadyException;
import im.getsocial.tus.client.ReadyChecker;
import im.getsocial.tus.client.TusClient;
import im.getsocial.tus.client.TusURLMemoryStore;

import java.net.HttpCookie;
import java.util.Map;

public class PollExample {

    public static void main(String[] args) {
        TusURLMemoryStore store = new TusURLMemoryStore();
        store.setCookie("upload-1", new HttpCookie("session", "example"));
        int attempts = args.length > 1 ? Integer.parseInt(args[1]) : 8;
        new ReadyChecker(new TusClient(store), args[0], attempts, "upload-1") {
            @Override
            protected void ready(Map<String, String> resources) {
                System.out.println("ready: " + resources);
            }

            @Override
            protected void fail(NotReadyException ex) {
                System.out.println("not ready: " + ex.getMessage());
            }
        };
    }

}
