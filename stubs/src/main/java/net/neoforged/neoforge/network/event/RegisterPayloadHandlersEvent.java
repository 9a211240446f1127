// Stand-in for NeoForge: fired on the mod bus so mods can register their payloads.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    // The host has one network version, so the version string is not checked.
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
