/*
 * Filled by read, which must take the fields in the order the server wrote them: status, message,
 * payload. Until then, status is 0 and the strings are null.
 */
package app.placeholder;

import java.io.IOException;

/** The server's answer to a log: status (1 = accepted), a message and a payload. */
public class Response {
    public int status = 0;
    private String message;
    private String payload;

    public String getMessage() {
        return message;
    }

    public String getPayload() {
        return payload;
    }

    void read(WireProtocol protocol) throws IOException {
        status = protocol.readInt();
        message = protocol.readString();
        payload = protocol.readString();
    }
}
