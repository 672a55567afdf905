/*
 * Stand-in for the javax.comm library, which no package registry serves: only the members that
 * ATNA calls. Each port name has one identifier, and a simulated board (CarteSimulee) behind it.
 */
package javax.comm;

import java.util.HashMap;
import java.util.Map;

public class CommPortIdentifier {

    private static final Map<String, CommPortIdentifier> PORTS = new HashMap<>();
    final CarteSimulee carte = new CarteSimulee();
    private SerialPort portOuvert;

    public static synchronized CommPortIdentifier getPortIdentifier(String nom) {
        return PORTS.computeIfAbsent(nom, n -> new CommPortIdentifier());
    }

    /**
     * Opens the port for this owner; while another owner holds it, PortInUseException names that
     * owner at once.
     */
    public synchronized SerialPort open(String proprietaire, int delai) throws PortInUseException {
        if (portOuvert != null) {
            throw new PortInUseException(portOuvert.proprietaire);
        }
        portOuvert = new SerialPort(this, proprietaire);
        return portOuvert;
    }

    synchronized void fermer(SerialPort port) {
        if (portOuvert == port) {
            portOuvert = null;
        }
    }
}
