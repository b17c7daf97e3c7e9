/*
 * Describes one network request as mutable configuration: getters expose the URL, host, timeouts,
 * retry and redirect limits, headers, parameters, body, method and content type, and setters
 * change most of these plus business identifiers, SSL and caching flags. The URI and
 * PayloadHandler accessors are deprecated.
 */
package anetwork.channel;

import anet.channel.request.BodyEntry;

import java.net.URI;
import java.net.URL;
import java.util.List;

/**
 * 网络请求封装
 *
 */
@SuppressWarnings("deprecation")
public interface RequestConfig {

    /**
     * 请求的URL
     */
	public URL getUrl();

	public String getHost();

	public boolean isAsync();

    /**
     * 超时时间
     */
	public int getTimeout();

	public int getReadTimeout();

	/**
	 * 最大重试次数
	 */
	public int getRetryCount();

	/**
	 * 跳转次数
	 */
	public int getRedirectCount();

	/**
	 * 是否支持重定向
	 */
	public boolean isRedirectEnabled();

	/**
	 * 请求的header
	 */
	public List<HeaderPair> getHeaderList();

	/**
	 * 请求参数
	 */
	public List<NameValuePair> getParams();

	public boolean isSslEnabled();
	public BodyEntry getBodyEntry();
	public String getHttpMethod();
	public String getContentType();

	/**
	 * Returns an array, so several headers sharing one name can come back together.
	 */
	public HeaderPair[] getHeadersByName(String name);

	public void setRequestInfo(HeaderPair pair);

	@Deprecated
	public void setUri(URI uri);

	public void setConnectTimeout(int connTimeout);

	public void setReadTimeout(int readTimeout);

	public void setRetryTimes(int retryTimes);

	public void setFollowRedirects(boolean followRedirect);

	/**
	 * Adds one header from two strings, while setHeaders below takes a whole list of HeaderPair.
	 */
	public void addHeader(String name, String value);

	public void setMethod(String httpMethod);

	public void setHeaders(List<HeaderPair> headers);

	public void setParams(List<NameValuePair> params);

	public void setBodyEntry(BodyEntry bodyEntry);

	public void setBizId(String bizId);

	public void setBizKey(String bizKey);

	public void setBizTimeout(int bizTimeout);

	public void setSslEnabled(boolean isHttpsEnabled);

	public void setCacheEnabled(boolean enabled);

	@Deprecated
	public URI getUri();

	@Deprecated
	public void setPayloadHandler(PayloadHandler payloadHandler);

	@Deprecated
	public PayloadHandler getPayloadHandler();

	/**
	 * Takes a HeaderPair, the same argument type as setRequestInfo.
	 */
	public void setRequestListener(HeaderPair pair);
}
