/*
 * Consumer of byte arrays: handleBytes returns an int, and isDone reports completion.
 */
package anetwork.channel;

public interface PayloadHandler{
    public int handleBytes(byte[] bytes);
    public boolean isDone();

}
