/*
 * Defines four NetworkListener subtypes, one per request event: headers, body stream, completed
 * response and error, each also given a context object.
 */
package anetwork.channel;

import anetwork.channel.aidl.ParcelableInputStream;

import java.util.List;
import java.util.Map;

/**
 *
 * 使用网络库的可以根据需要使用不同的callback做不同的处理
 *
 */
public class ConnectionCallbacks {
	/**
	 * 收到response header的callback
	 */
	public interface HeaderListener extends NetworkListener{
		public boolean onHeaders(int statusCode, Map<String,List<String>> mapHeaderfields,Object context);
	}

	/**
	 * 收到stream的callback
	 */
    public interface StreamListener extends NetworkListener{
		/**
		 * Gets the body as a ParcelableInputStream rather than as a byte array.
		 */
		public void onStream(ParcelableInputStream stream,Object context);
	}

	/**
	 * 收到response 的callback
	 */
	public interface ResponseListener extends NetworkListener{
		/**
		 * Receives a RequestInfo with host, port and listener, while onError below receives a
		 * ResponseInfo.
		 */
		public void onResponse(ResponseModels.RequestInfo responseStatistic, Object context);
	}

	/**
	 * 发生错误的callback
	 */
	public interface ErrorListener extends NetworkListener{
		public void onError(ResponseModels.ResponseInfo responseStatistic, Object context);
	}

}
