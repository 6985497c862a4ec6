// Stand-in for Minecraft's ResourceManager: finds resources by ResourceLocation on the classpath,
// under one root ("assets" for client resources, "data" for server data).
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final String root;

    public ResourceManager(String root) {
        this.root = root;
    }

    /** The resource at root/namespace/path, if present. */
    public Optional<Resource> m_213713_(ResourceLocation location) {
        String path = root + "/" + location.m_135827_() + "/" + location.m_135815_();
        URL url = ResourceManager.class.getClassLoader().getResource(path);
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }
}
