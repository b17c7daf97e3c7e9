/*
 * Fills a Response from raw answer bytes: the factory builds a reader, and the response reads its
 * own fields from it.
 */
package app.placeholder;

import java.io.IOException;

public class Deserializer {
    private final WireProtocol.Factory factory;

    public Deserializer(WireProtocol.Factory factory) {
        this.factory = factory;
    }

    public void deserialize(Response response, byte[] bytes) throws IOException {
        response.read(factory.getProtocol(bytes));
    }
}
