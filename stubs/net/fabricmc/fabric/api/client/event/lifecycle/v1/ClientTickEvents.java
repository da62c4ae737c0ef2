// Stand-in for Fabric API's client tick events: the host invokes END_CLIENT_TICK after each tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    /**
     * Fabric's field is an Event<EndTick> called through invoker(); here, invoke().
     */
    public static final ClientTickEvents END_CLIENT_TICK = new ClientTickEvents();

    private final List<EndTick> listeners = new ArrayList<>();

    private ClientTickEvents() {
    }

    public void register(EndTick listener) {
        listeners.add(listener);
    }

    public void invoke(Minecraft client) {
        for (EndTick listener : listeners) {
            listener.onEndTick(client);
        }
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
