// Stand-in for the device-token server (the SDK vendor's service, not rebuilt here): a loopback HTTP server
// a run starts; it answers each POST with code 200 and a token, the SHA-256 of the posted body, and counts requests
// and keeps the last body.
package com.netease.mobsec.xs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

public class TokenServer {
    public final HttpServer server;
    public volatile int requests;
    public volatile String token;
    public volatile String body;

    public TokenServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            try {
                token = String.format("%064x",
                        new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(body)));
            } catch (Exception e) {
                throw new IOException(e);
            }
            this.body = new String(body);
            requests++;
            byte[] out = ("{\"code\":200,\"token\":\"" + token + "\"}").getBytes();
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
