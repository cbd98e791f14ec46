/*
 * STAND-IN for the Evtavio ad server, which can't be reached from here. A small HTTP server on
 * 127.0.0.1 (a free port) that answers the SDK's requests from what it is sent: a session id for
 * each session request, availability with an estimated revenue by placement, an audio ad whose
 * tone and banner it serves itself, and an acknowledgement for each playback event, which it
 * keeps. A request without the expected API key gets 401. Runs and tests point the SDK's BASE_URL
 * setting at url().
 */
package com.evtavio.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import javax.imageio.ImageIO;

public class EvtavioAdServer {
    /** eCPM in USD by placement; revenue per impression is eCPM / 1000. */
    static final float REWARDED_CPM = 12f;
    static final float SKIPPABLE_CPM = 6f;
    /** Length of the served ad's tone. */
    public static final int AD_SECONDS = 15;

    private final String apiKey;
    private HttpServer server;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<String> sessions = Collections.synchronizedList(new ArrayList<>());

    public EvtavioAdServer(String apiKey) {
        this.apiKey = apiKey;
    }

    public EvtavioAdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL for the SDK's BASE_URL setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** The playback event types received, in order. */
    public List<String> events() {
        return new ArrayList<>(events);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        try {
            if (path.startsWith("media/")) {
                if (path.endsWith(".wav")) send(exchange, 200, "audio/wav", tone(AD_SECONDS));
                else send(exchange, 200, "image/png", banner(path));
                return;
            }
            if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
                json(exchange, 401, message("INCORRECT_API"));
                return;
            }
            JsonObject body;
            try {
                body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                json(exchange, 400, message("INVALID_REQUEST_BODY"));
                return;
            }
            switch (path) {
                case "session": {
                    String id = UUID.randomUUID().toString();
                    sessions.add(id);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("session_id", id);
                    json(exchange, 201, answer);
                    break;
                }
                case "ad/availability": {
                    float cpm = cpm(body);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("revenue", cpm / 1000f);
                    answer.addProperty("cpm", cpm);
                    answer.addProperty("currency", "USD");
                    json(exchange, 200, answer);
                    break;
                }
                case "ad": {
                    String id = UUID.randomUUID().toString();
                    JsonObject answer = new JsonObject();
                    answer.addProperty("id", id);
                    answer.addProperty("audio_url", url() + "media/" + id + ".wav");
                    answer.addProperty("duration", AD_SECONDS * 1000);
                    answer.addProperty("revenue", cpm(body) / 1000f);
                    JsonObject ad = body.getAsJsonObject("ad");
                    if (ad != null && ad.has("banner")) {
                        JsonObject size = ad.getAsJsonObject("banner");
                        int w = size.get("w").getAsInt(), h = size.get("h").getAsInt();
                        answer.addProperty("banner_url", url() + "media/banner_" + w + "x" + h + ".png");
                        answer.addProperty("banner_size", w + "*" + h);
                    }
                    json(exchange, 201, answer);
                    break;
                }
                case "event": {
                    String type = body.get("type").getAsString();
                    events.add(type);
                    json(exchange, 201, message(type + " recorded"));
                    break;
                }
                default:
                    json(exchange, 404, message("AD_NOT_FOUND"));
            }
        } catch (RuntimeException e) {
            json(exchange, 400, message("INVALID_REQUEST_BODY"));
        }
    }

    private static float cpm(JsonObject request) {
        JsonObject ad = request.getAsJsonObject("ad");
        boolean skippable = ad != null && ad.has("placement") && "skippable".equals(ad.get("placement").getAsString());
        return skippable ? SKIPPABLE_CPM : REWARDED_CPM;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    private static void json(HttpExchange exchange, int code, JsonObject body) throws IOException {
        send(exchange, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain 440 Hz tone, 8 kHz 8-bit mono WAV. */
    static byte[] tone(int seconds) {
        int rate = 8000, samples = rate * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
           .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
           .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
           .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++)
            wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return wav.array();
    }

    /** A plain banner placeholder of the asked size (banner_WxH.png), one solid colour. */
    static byte[] banner(String path) throws IOException {
        String[] size = path.replaceAll("[^0-9x]", "").split("x");
        int w = size.length == 2 ? Integer.parseInt(size[0]) : 320, h = size.length == 2 ? Integer.parseInt(size[1]) : 50;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
