/*
 * One named parameter, read back as name and value strings.
 */
package anetwork.channel;

/**
 * name-value pair
 *
 */
public interface NameValuePair {
	public String getName();
	public String getValue();
}
