package com.valdanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valdanor.http.HttpClient;
import com.valdanor.http.HttpResponse;
import com.valdanor.http.RequestConfig;

import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

/** The SDK's HTTP client. */
public class HttpClientTest extends ValdanorTestBase {

    private RequestConfig get(String path) {
        return RequestConfig.builder().method("GET").url(server.baseUrl() + path).build();
    }

    @Test
    public void fetchKeepsTheCallersTimeoutAndReadsErrorBodies() throws Exception {
        // The route sleeps 1000 ms against a 300 ms timeout, so the fetch must throw an
        // IOException.
        server.route("/valdanor-test/slow", r -> {
            Thread.sleep(1000);
            return StandInServer.Reply.json("{}");
        });
        server.route("/valdanor-test/broken", r -> new StandInServer.Reply(500, "text/plain", "down".getBytes(StandardCharsets.UTF_8)));
        HttpClient client = new HttpClient();
        try {
            client.create(get("/valdanor-test/slow")).fetch(300);
            fail("waited past the caller's 300 ms");
        } catch (IOException expected) {
        }
        // A 500 comes back as a response, not an exception, with its body readable.
        HttpResponse broken = client.create(get("/valdanor-test/broken")).fetch(3000);
        assertEquals(500, broken.getStatusCode());
        assertEquals("down", broken.getBody());
    }

    @Test
    public void anAnswerWithoutABodyComesBackWithItsStatus() throws Exception {
        server.route("/valdanor-test/empty", r -> StandInServer.Reply.status(204));
        HttpResponse empty = new HttpClient().create(get("/valdanor-test/empty")).fetch(3000);
        assertEquals(204, empty.getStatusCode());
        // An answer with no body gives an empty string, not null.
        assertEquals("", empty.getBody());
    }
}
