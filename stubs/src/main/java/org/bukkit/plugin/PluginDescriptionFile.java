// Stand-in for the server API (see README): only what AXDTab calls.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PluginDescriptionFile {
    private final String version;
    private final List<String> authors = new ArrayList<>();

    /** Takes the values of plugin.yml; author comes before the list under authors. */
    public PluginDescriptionFile(Map<String, Object> yml) {
        version = String.valueOf(yml.get("version"));
        if (yml.get("author") != null) {
            authors.add(yml.get("author").toString());
        }
        if (yml.get("authors") instanceof List) {
            for (Object author : (List<?>) yml.get("authors")) {
                authors.add(author.toString());
            }
        }
    }

    public String getVersion() {
        return version;
    }

    public List<String> getAuthors() {
        return authors;
    }
}
