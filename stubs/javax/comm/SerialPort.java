/*
 * Stand-in for the javax.comm library: a serial port opened on a CommPortIdentifier. Each command
 * written up to "\r" goes to the simulated board; its answer is put on the input stream and
 * announced to the listener with DATA_AVAILABLE.
 */
package javax.comm;

import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.TooManyListenersException;

/**
 * Unlike the abstract SerialPort of javax.comm, this class talks to no device: each command
 * written up to "\r" is answered by the simulated board within the same write call.
 */
public class SerialPort {

    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int STOPBITS_2 = 2;
    public static final int PARITY_NONE = 0;

    private final CommPortIdentifier identifiant;
    final String proprietaire;
    private final StringBuffer entree = new StringBuffer();
    private final StringBuilder commande = new StringBuilder();
    private SerialPortEventListener ecouteur;
    private boolean notification;

    SerialPort(CommPortIdentifier identifiant, String proprietaire) {
        this.identifiant = identifiant;
        this.proprietaire = proprietaire;
    }

    /** The simulated board takes any setting. */
    public void setSerialPortParams(int vitesse, int bitsDonnees, int bitsArret, int parite)
            throws UnsupportedCommOperationException {
    }

    public InputStream getInputStream() throws IOException {
        return new InputStream() {
            @Override
            public int available() {
                return entree.length();
            }

            @Override
            public int read() {
                synchronized (entree) {
                    // Returns -1 at once when nothing is buffered, where a javax.comm port's read
                    // with no timeout set waits for data.
                    if (entree.length() == 0) {
                        return -1;
                    }
                    char octet = entree.charAt(0);
                    entree.deleteCharAt(0);
                    return octet;
                }
            }
        };
    }

    public OutputStream getOutputStream() throws IOException {
        return new OutputStream() {
            @Override
            public void write(int octet) {
                if (octet != '\r') {
                    commande.append((char) octet);
                    return;
                }
                String reponse = identifiant.carte.executer(commande.toString());
                commande.setLength(0);
                if (!reponse.isEmpty()) {
                    entree.append(reponse);
                    if (notification && ecouteur != null) {
                        ecouteur.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
                    }
                }
            }
        };
    }

    public void notifyOnDataAvailable(boolean actif) {
        notification = actif;
    }

    public void addEventListener(SerialPortEventListener nouvelEcouteur) throws TooManyListenersException {
        if (ecouteur != null) {
            throw new TooManyListenersException();
        }
        ecouteur = nouvelEcouteur;
    }

    public void close() {
        ecouteur = null;
        identifiant.fermer(this);
    }
}
