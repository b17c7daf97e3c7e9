/*
 * Checks whether the device's active network is connected and validated, and reports the outcome
 * as status strings. A check fans out: runChecks submits one FutureTask per latch count to the
 * shared cached pool. Each task's done() stores its Integer result in responseMap and counts the
 * latch down. CheckThread waits on that latch, then counts the results equal to 2.
 * logNetworkStatus and CheckThread look the manager up again through getInstance rather than
 * holding it, so the singleton ties the steps together.
 */
package anetwork.channel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.util.Log;

import anet.channel.GlobalAppRuntimeInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Network check. checkStatus starts a NetworkStatusChecker; on a connected network it samples the
 * network once per latch count through ConnectTask, and CheckThread reports how many samples found
 * it connected. Every status is logged and handed to the MessageListener on a CallbackThread.
 */
public class NetworkManager {
	private static final String TAG = "NetworkManager";
	private static final int CHECK_TIMEOUT = 10;
	private static NetworkManager instance = null;

	/**
	 * Always the application context, so the singleton does not keep an activity alive.
	 */
	final Context context;
	final ExecutorService executor = Executors.newCachedThreadPool();
	/** The capability a connected network needs to count as authorized. */
	int checkFlags = NetworkCapabilities.NET_CAPABILITY_VALIDATED;
	/**
	 * Keys run from check1 up to checkN, so a later run overwrites the same keys rather than
	 * adding new ones; entries with higher numbers from a longer earlier run stay in the map and
	 * are counted too.
	 */
	volatile ConcurrentHashMap<String, Integer> responseMap = new ConcurrentHashMap<String, Integer>();
	private MessageListener listener;

	public interface MessageListener {
		void onMessage(String message);
	}

	private NetworkManager(Context context) {
		this.context = context.getApplicationContext();
		if (GlobalAppRuntimeInfo.getContext() == null) {
			GlobalAppRuntimeInfo.setContext(this.context);
		}
	}

	/**
	 * The first caller's context wins; later calls ignore their argument.
	 */
	public static synchronized NetworkManager getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkManager(context);
		}
		return instance;
	}

	public void checkStatus(MessageListener listener) {
		// Replaces any earlier listener, so statuses from a run still in progress go to the newest
		// one.
		this.listener = listener;
		new NetworkStatusChecker(this).start();
	}

	int getNetworkType(int flags) {
		return networkType(context, flags);
	}

	int checkNetwork(Context context) {
		return networkType(context, checkFlags);
	}

	/** 0: no connected network, 1: connected without the capability in flags (a sign-in page), 2: connected. */
	private static int networkType(Context context, int flags) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
		// flags is handed to hasCapability as one capability, not a bit set; a connected network
		// that reports no capabilities counts as 1.
		return capabilities != null && capabilities.hasCapability(flags) ? 2 : 1;
	}

	static void logNetworkStatus(Context context, String status) {
		Log.i(TAG, status);
		MessageListener listener = getInstance(context).listener;
		if (listener != null) {
			new CallbackThread(listener, status).start();
		}
	}

	static void runChecks(final NetworkManager manager, final CountDownLatch latch) {
		// The loop counts down from the latch's count to 1, one task per count; for example, a
		// count of 3 submits check3, check2 and check1.
		for (long i = latch.getCount(); i > 0; i--) {
			final String name = "check" + i;
			manager.executor.execute(new FutureTask<Integer>(new ConnectTask(manager, manager.context)) {
				@Override
				protected void done() {
					try {
						// A failed task, or a null result that ConcurrentHashMap refuses, is only
						// logged, so the map can hold fewer entries than there were tasks.
						manager.responseMap.put(name, get());
					} catch (Exception e) {
						Log.w(TAG, name, e);
					}
					// Counted down in every case, so CheckThread's wait ends once all tasks
					// finish, failed ones included.
					latch.countDown();
				}
			});
		}
	}

	static class CheckThread extends Thread {
		private final Context context;
		private final CountDownLatch latch;

		CheckThread(Context context, CountDownLatch latch) {
			this.context = context;
			this.latch = latch;
		}

		@Override
		public void run() {
			try {
				// Waits at most CHECK_TIMEOUT seconds; tasks still running then are missing from
				// both numbers.
				latch.await(CHECK_TIMEOUT, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Log.w(TAG, e);
			}
			int connected = 0;
			for (Integer result : getInstance(context).responseMap.values()) {
				if (result == 2) {
					connected++;
				}
			}
			// For example, four stored results of which three are 2 give NETWORK_CONNECTED 3/4.
			logNetworkStatus(context, "NETWORK_CONNECTED " + connected + "/" + getInstance(context).responseMap.size());
		}
	}
}
