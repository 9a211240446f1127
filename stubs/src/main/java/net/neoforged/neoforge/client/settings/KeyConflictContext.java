// Stand-in for NeoForge: the built-in contexts in which key mappings fire.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    IN_GAME
}
