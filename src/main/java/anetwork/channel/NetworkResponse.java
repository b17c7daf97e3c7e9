package anetwork.channel;

import java.util.List;
import java.util.Map;

/**
 * HTTP response
 */
public interface NetworkResponse{

	/**
	 * response message.<br>
	 */
	public String getMessage();

	/**
	 * response status code
	 */
	public int getStatusCode();

	/**
	 * bytes
	 */
	public byte[] getBody();

	/**
	 * get http headers
	 */
	public Map<String, List<String>> getHeaders();

    /**
     * get statistics
     */
    public NetworkManager.MessageListener getStatistics();

    /**
     * get throwable
     */
    public Throwable getThrowable();
}
