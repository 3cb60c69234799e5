// Stand-in for the server API (see README): only what AXDTab calls.
package org.bukkit.plugin;

public interface Plugin {
}
