// Stand-in for NeoForge's net.neoforged.neoforge.registries.RegisterEvent (the real one can't be had here).
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted once on the mod bus; every attached DeferredRegister then creates its entries. */
public class RegisterEvent extends Event implements IModBusEvent {
    public RegisterEvent() {
    }
}
