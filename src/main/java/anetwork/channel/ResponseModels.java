/*
 * Groups two read-only views given to the callbacks: RequestInfo has host, port and a message
 * listener; ResponseInfo has status, text, retry count, body and length.
 */
package anetwork.channel;

public class ResponseModels {
	/**
	 * 请求信息
	 */
	public interface RequestInfo {
		/**
		 * 获取请求的host地址
		 */
		String getHost();

		/**
		 * 获取请求的端口号
		 */
		int getPort();

		/**
		 * 获取网络监听器
		 */
		NetworkManager.MessageListener getListener();
	}

	/**
	 * 响应信息
	 */
	public interface ResponseInfo {
		/**
		 * 响应的状态码
		 */
		int getStatusCode();

		/**
		 * 响应的文本
		 */
		String getMessage();

		/**
		 * 重试的次数
		 */
		int getRetryCount();

		/**
		 * 响应的数据体
		 */
		byte[] getBody();

		/**
		 * 响应的数据体长度
		 */
		int getContentLength();
	}
}
