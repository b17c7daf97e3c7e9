/*
 * Runs one listener callback on its own thread: run passes the stored message to the stored
 * listener's onMessage.
 */
package anetwork.channel;

final class CallbackThread extends Thread {

    final NetworkManager.MessageListener listener;
    final String message;
    
    CallbackThread(NetworkManager.MessageListener listener, String message){
        this.listener = listener;
        this.message = message;
    }
    
    @Override
    public void run() {
        listener.onMessage(message);
    }
    
}
