// Example host standing in for the game and the Fabric loader: starts the client entrypoint named in
// fabric.mod.json, shows the title screen, ticks the client 20 times a second and turns lines on
// standard input into what the game would deliver. Not the game.
package example.host;

import com.example.autoreconnect.QueueEvent;
import com.example.autoreconnect.QueueTrackerService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_642;

public final class ExampleHost {
    private static final String END_OF_INPUT = "\u0000end";

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception e) {
                System.out.println("[host] input failed: " + e);
            }
            lines.add(END_OF_INPUT);
        });
        reader.setDaemon(true);
        reader.start();
        long stopAt = Long.MAX_VALUE;
        while (System.currentTimeMillis() < stopAt) {
            tick();
            // One line a tick, so each line sees what the ticks before it did.
            String line = lines.poll();
            if (END_OF_INPUT.equals(line)) {
                // A short pause lets the last ticks and notification sends finish.
                stopAt = System.currentTimeMillis() + 1500L;
            } else if (line != null) {
                try {
                    apply(line);
                } catch (RuntimeException e) {
                    System.out.println("[host] could not apply '" + line + "': " + e);
                }
            }
            Thread.sleep(50L);
        }
        System.exit(0);
    }

    /** Creates and starts the client entrypoint as the loader does, then shows the title screen. */
    public static void start() throws Exception {
        JsonObject mod;
        try (Reader in = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(in).getAsJsonObject();
        }
        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        ((ClientModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitializeClient();
        class_310.method_1551().method_1507(new class_442());
    }

    public static void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(class_310.method_1551());
    }

    public static void apply(String line) {
        class_310 client = class_310.method_1551();
        String[] words = line.trim().split("\\s+", 3);
        String rest = line.trim().substring(words[0].length()).trim();
        switch (words[0]) {
            case "connect" -> {
                client.currentServerEntry = new class_642(words[1], words[2]);
                client.networkHandler = new class_634();
                ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.networkHandler, null, client);
            }
            case "world" -> client.field_1687 = new class_638(rest);
            case "disconnect" -> {
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.networkHandler, client);
                client.networkHandler = null;
                client.currentServerEntry = null;
                client.field_1687 = null;
            }
            case "click" -> press(client.field_1755, rest);
            case "type" -> child(client.field_1755, class_342.class, null).method_1852(rest);
            case "look" -> look(client.field_1755);
            case "status" -> {
                QueueTrackerService.getStatusLines().forEach(status -> System.out.println("[status] " + status));
                for (QueueEvent event : QueueTrackerService.getRecentEvents(8)) {
                    System.out.println("[event] " + event.type() + ": " + event.summary());
                }
            }
            default -> ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_30163(line), false);
        }
    }

    private static void press(class_437 screen, String label) {
        child(screen, class_4185.class, label).method_25306();
    }

    private static <T extends class_339> T child(class_437 screen, Class<T> type, String label) {
        for (class_339 child : screen.method_25396()) {
            if (type.isInstance(child) && (label == null || child.method_25369().getString().equals(label))) {
                return type.cast(child);
            }
        }
        throw new IllegalArgumentException("no " + type.getSimpleName() + (label == null ? "" : " '" + label + "'") + " on this screen");
    }

    private static void look(class_437 screen) {
        class_332 context = new class_332();
        screen.method_25394(context, 0, 0, 0f);
        System.out.println("[screen] " + screen.getClass().getSimpleName());
        context.texts.forEach(text -> System.out.println("[screen]   " + text));
    }
}
