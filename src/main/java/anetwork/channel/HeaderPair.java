/*
 * One request header, read back as a key and a value string.
 */
package anetwork.channel;

/**
 * 请求header
 *
 */
public interface HeaderPair{
	public String getKey();
	public String getValue();
}
