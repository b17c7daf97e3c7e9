/*
 * Wraps a network check as a Callable: call hands the stored context to the manager's checkNetwork
 * and returns its integer result unchanged.
 */
package anetwork.channel;

import android.content.Context;

import java.util.concurrent.Callable;

class ConnectTask implements Callable<Integer>{
    final Context context;
    final NetworkManager manager;
    ConnectTask(NetworkManager manager,Context context){
        this.manager = manager;
        this.context = context;
    }

    @Override
    public Integer call() {
        return manager.checkNetwork(this.context);
    }
}
