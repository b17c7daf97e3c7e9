/*
 * Returns the static Build.SERIAL field as the id named serial.
 */
package app.placeholder;

import android.os.Build;

public class SerialIdProvider extends IdProvider {

    public SerialIdProvider() {
        super("serial");
    }

    @Override
    public String fetchId() {
        return Build.SERIAL;
    }
}
