/*
 * Immutable. name matches the IdProvider name, which is how applyCache picks a provider's items
 * out of one shared list; IdProvider stamps time with System.currentTimeMillis.
 */
package app.placeholder;

import java.io.Serializable;

/** One change of a provider's id: the old id (null the first time), the new one, and when. */
public class IdItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public final String name;
    public final String oldId;
    public final String newId;
    public final long time;

    public IdItem(String name, String oldId, String newId, long time) {
        this.name = name;
        this.oldId = oldId;
        this.newId = newId;
        this.time = time;
    }
}
