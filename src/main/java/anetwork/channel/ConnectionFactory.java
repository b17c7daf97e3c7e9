/*
 * Three ways to execute a RequestConfig with a context: build a Connection, block for a
 * NetworkResponse, or get a Future, passing a Handler and listener.
 */
package anetwork.channel;

import android.os.Handler;

import anetwork.channel.aidl.Connection;

import java.util.concurrent.Future;

/**
 * 获取{@link anetwork.channel.aidl.Connection}对象的工厂方法
 *
 */
public interface ConnectionFactory
{
     Connection createConnection(RequestConfig request, Object context);
     NetworkResponse sendSync(RequestConfig request, Object context);
     Future<NetworkResponse> sendAsync(RequestConfig request, Object context, Handler handler, NetworkListener callback);
    
}
