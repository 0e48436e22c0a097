package testutil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.UnaryOperator;

import base.net.request.SingleRequest;
import stubs.server.BackendServer;

/**
 * Restarts a test's server stand-in on an edited copy of the seed and points the app at it:
 * server = Seeds.restart(server, s -> s.replace(a, b)).
 */
public final class Seeds {

    public static BackendServer restart(BackendServer old, UnaryOperator<String> edit) throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_SEED)), StandardCharsets.UTF_8);
        String edited = edit.apply(seed);
        if (edited.equals(seed)) {
            throw new IllegalArgumentException("the edit changed nothing in the seed");
        }
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, edited.getBytes(StandardCharsets.UTF_8));
        old.stop();
        BackendServer server = BackendServer.start(0, file.toString());
        System.setProperty(SingleRequest.SERVER_URL_PROPERTY, server.getUrl());
        return server;
    }
}
