// Stand-in for NeoForge: when a key mapping may fire.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
}
