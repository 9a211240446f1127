// Stand-in for NeoForge: the marker for extensions a mod hands to its container.
package net.neoforged.fml;

public interface IExtensionPoint {
}
