package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Stand-in for a game server: plays a script to the client, each payload encoded with the codec
 * registered for its channel and sent as bytes, and prints each payload it decodes from the
 * client and each command it gets. Script lines are JSON objects with a "tick" and either
 * "payload" (a payload record class) with "data" (its components), or "player" (x, y, z and an
 * optional dimension) to move the player.
 */
public final class GameServer {
    private static final Gson GSON = new Gson();

    private final List<JsonObject> script;
    private final List<CustomPacketPayload> received = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();
    private Minecraft client;
    private int next;

    public GameServer(List<JsonObject> script) {
        this.script = script.stream().sorted(Comparator.comparingInt(line -> line.get("tick").getAsInt())).toList();
    }

    public static List<JsonObject> readScript(Path file) throws IOException {
        List<JsonObject> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            if (!line.isBlank()) {
                lines.add(JsonParser.parseString(line).getAsJsonObject());
            }
        }
        return lines;
    }

    /** Connects the client's player and fires JOIN. */
    public void join(Minecraft client) {
        this.client = client;
        ClientPacketListener connection = new ClientPacketListener(client, this);
        client.player.connection = connection;
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, connection, client);
    }

    /** Plays the script lines whose tick has come. */
    public void play(int tick) {
        while (next < script.size() && script.get(next).get("tick").getAsInt() <= tick) {
            JsonObject line = script.get(next++);
            if (line.has("payload")) {
                send(payloadOf(line.get("payload").getAsString(), line.getAsJsonObject("data")));
            }
            if (line.has("player")) {
                movePlayer(line.getAsJsonObject("player"));
            }
        }
    }

    private static CustomPacketPayload payloadOf(String className, JsonObject data) {
        try {
            return (CustomPacketPayload) GSON.fromJson(data, Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No payload class " + className, e);
        }
    }

    public void send(CustomPacketPayload payload) {
        byte[] bytes = PayloadTypeRegistry.clientboundPlay().encode(payload);
        client.player.connection.handleCustomPayload(payload.type().id(), bytes);
    }

    private void movePlayer(JsonObject to) {
        client.player.setPos(to.get("x").getAsDouble(), to.get("y").getAsDouble(), to.get("z").getAsDouble());
        if (to.has("dimension")) {
            String dimension = to.get("dimension").getAsString();
            Identifier id = Objects.requireNonNull(Identifier.tryParse(dimension), "Invalid dimension " + dimension);
            client.level = new ClientLevel(new ResourceKey(id), client.level.getMinY(), client.level.getMaxY());
        }
    }

    public void receive(Identifier channel, byte[] bytes) {
        CustomPacketPayload payload = PayloadTypeRegistry.serverboundPlay().decode(channel, bytes);
        received.add(payload);
        System.out.println("[server] decoded " + payload);
    }

    public void onCommand(String command) {
        commands.add(command);
        System.out.println("[server] command " + command);
    }

    public List<CustomPacketPayload> received() {
        return List.copyOf(received);
    }

    public List<String> commands() {
        return List.copyOf(commands);
    }
}
