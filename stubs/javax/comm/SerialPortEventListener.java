/*
 * Stand-in for the javax.comm library: what a serial port's events are handed to.
 */
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {

    void serialEvent(SerialPortEvent event);
}
