package ATNA;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

/**
 * Le port série d'une carte Orphy : 9600 bauds, 8 bits de données, 1 bit d'arrêt, sans parité.
 */
public class PortSerie {

    public SerialPort PortSerie;
    private boolean ouvert = false;

    public CommPortIdentifier getPort(String nom) {
        return CommPortIdentifier.getPortIdentifier(nom);
    }

    /**
     * Le port n'est ouvert que si l'ouverture a réussi : un port pris par un autre propriétaire
     * reste fermé, et les boucles d'attente recommencent.
     */
    public void OuverturePort(CommPortIdentifier port) {
        try {
            PortSerie = port.open("orphy", 2000);
            PortSerie.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            ouvert = true;
        } catch (PortInUseException | UnsupportedCommOperationException ex) {
            Logger.getLogger(PortSerie.class.getName()).log(Level.FINE, null, ex);
        }
    }

    public void FermeturePort() {
        if (PortSerie != null) {
            PortSerie.close();
        }
        ouvert = false;
    }

    public boolean isOpen() {
        return ouvert;
    }
}
