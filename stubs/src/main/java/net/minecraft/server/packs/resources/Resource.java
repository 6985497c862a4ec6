// Stand-in for Minecraft's Resource: one file found by the resource manager, opened as a stream.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Resource {
    private final URL url;

    public Resource(URL url) {
        this.url = url;
    }

    /** Opens the file for reading. */
    public InputStream m_215507_() throws IOException {
        return url.openStream();
    }
}
