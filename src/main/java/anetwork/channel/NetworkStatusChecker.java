/*
 * Checks the network once on its own thread, only logging for background apps or statuses 0 and 1,
 * and starting the checks for status 2.
 */
package anetwork.channel;

import anet.channel.GlobalAppRuntimeInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

final class NetworkStatusChecker extends Thread {

	final NetworkManager manager;

	NetworkStatusChecker(NetworkManager manager){
		this.manager = manager;
	}

	@Override
	public void run() {
		int status = manager.getNetworkType(manager.checkFlags);
		// Background wins over any status; statuses other than 0, 1 and 2 do nothing.
		if (GlobalAppRuntimeInfo.isAppBackground()) {
			NetworkManager.logNetworkStatus(manager.context,"BACKGROUND ACTIVITY");
		} else if (status == 2) {
			manager.responseMap = new ConcurrentHashMap<String,Integer>();
			// runChecks and CheckThread receive this same latch, and the response map is replaced
			// on each run.
			CountDownLatch countDownLatch = new CountDownLatch(21);
			NetworkManager.runChecks(manager,countDownLatch);
			new NetworkManager.CheckThread(manager.context,countDownLatch).start();
		} else if (status == 1) {
			NetworkManager.logNetworkStatus(manager.context,"NETWORK_UNAUTHROIZED");
		} else if (status == 0) {
			NetworkManager.logNetworkStatus(manager.context,"NETWORK_UNCONNECTED");
		}
	}
}
