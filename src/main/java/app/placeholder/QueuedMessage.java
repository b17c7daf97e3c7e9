/*
 * Has no fields; it only gives queued messages a serializable type.
 */
package app.placeholder;

import java.io.Serializable;

/** A message waiting in the UploadQueue. */
public class QueuedMessage implements Serializable {
    private static final long serialVersionUID = 1L;
}
