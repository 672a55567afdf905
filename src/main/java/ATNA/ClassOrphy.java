/*
 * Base for each Orphy acquisition card: a subclass fills in the input names and the command
 * strings, and the shared methods here talk to the card over the serial port. Every command goes
 * through envoi, which opens the port and writes the string. sendCommande then closes the port at
 * once, while getData first waits up to one second for the reply, read by a threadLectureEntree,
 * and then closes it. Subclasses supply the conversion of raw readings and the calibre texts of
 * each voie.
 */
package ATNA;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.SpinnerNumberModel;

/**
 * Carte d'acquisition Orphy reliée à un port série : ses voies, ses codes de commande et les
 * échanges avec la carte. Chaque échange ouvre le port puis le referme.
 */
public abstract class ClassOrphy {

    private final PortSerie portSerie = new PortSerie();
    private String nroPort;
    /**
     * Input names such as EA0 to EA7; getValeursEntree reads one value per name.
     */
    private String[] listeVoieEA;
    private ImageIcon imgIcon;
    private int nbreCharInt = 1;
    private int nbreBitArret = 1;
    private boolean valeurEn10bits = false;
    private ArrayList<ClassEntreeAnalogique> listeEA = new ArrayList<>();
    private ClassParametreTemps parametreTemps = new ClassParametreTemps();
    /**
     * In ClassOrphyGTS2s, codes ending in a space take arguments appended by the caller, and codes
     * ending in "\r" are sent as they are.
     */
    private String codeASCII, codeSA, codeEA, codePEA, codeRESET, codeBinaire, codeVERSION;
    private String codeRBIT, codeSBIT, codeSBLOC, codeTOUT, codeRECO, codeFORMAT;
    private String codeCONFEF, codeGENEACQUI, codeGOF, codeGOR, codeGOAR, codeRESUL;

    public PortSerie getPortSerie() {
        return portSerie;
    }

    public String getNroPort() {
        return nroPort;
    }

    public void setNroPort(String nro) {
        nroPort = nro;
    }

    public String[] getlisteVoieEA() {
        return listeVoieEA;
    }

    public void setlisteVoieEA(String[] liste) {
        listeVoieEA = liste;
    }

    public ImageIcon getimgIcon() {
        return imgIcon;
    }

    public void setimgIcon(ImageIcon icone) {
        imgIcon = icone;
    }

    public int getnbreCharInt() {
        return nbreCharInt;
    }

    public void setnbreCharInt(int nbre) {
        nbreCharInt = nbre;
    }

    public int getnbreBitArret() {
        return nbreBitArret;
    }

    public void setnbreBitArret(int nbre) {
        nbreBitArret = nbre;
    }

    public void setValeurEn10bits(boolean en10bits) {
        valeurEn10bits = en10bits;
    }

    public ArrayList<ClassEntreeAnalogique> getlisteEA() {
        return listeEA;
    }

    public void setlisteEA(ArrayList<ClassEntreeAnalogique> liste) {
        listeEA = liste;
    }

    public ClassParametreTemps getParametreTemps() {
        return parametreTemps;
    }

    public void setParametreTemps(ClassParametreTemps parametre) {
        parametreTemps = parametre;
    }

    public void setcodeASCII(String code) {
        codeASCII = code;
    }

    public void setcodeSA(String code) {
        codeSA = code;
    }

    public void setcodeEA(String code) {
        codeEA = code;
    }

    public void setcodePEA(String code) {
        codePEA = code;
    }

    public void setcodeRESET(String code) {
        codeRESET = code;
    }

    public void setcodeBinaire(String code) {
        codeBinaire = code;
    }

    public void setcodeVERSION(String code) {
        codeVERSION = code;
    }

    public void setcodeRBIT(String code) {
        codeRBIT = code;
    }

    public void setcodeSBIT(String code) {
        codeSBIT = code;
    }

    public void setcodeSBLOC(String code) {
        codeSBLOC = code;
    }

    public void setcodeTOUT(String code) {
        codeTOUT = code;
    }

    public void setcodeRECO(String code) {
        codeRECO = code;
    }

    public void setcodeFORMAT(String code) {
        codeFORMAT = code;
    }

    public String getcodeCONFEF() {
        return codeCONFEF;
    }

    public void setcodeCONFEF(String code) {
        codeCONFEF = code;
    }

    public String getcodeGENEACQUI() {
        return codeGENEACQUI;
    }

    public void setcodeGENEACQUI(String code) {
        codeGENEACQUI = code;
    }

    public String getcodeGOFR() {
        return codeGOF;
    }

    public void setcodeGOF(String code) {
        codeGOF = code;
    }

    public String getcodeGOR() {
        return codeGOR;
    }

    public void setcodeGOR(String code) {
        codeGOR = code;
    }

    public String getcodeGOAR() {
        return codeGOAR;
    }

    public void setcodeGOAR(String code) {
        codeGOAR = code;
    }

    public String getcodeRESUL() {
        return codeRESUL;
    }

    public void setcodeRESUL(String code) {
        codeRESUL = code;
    }

    /**
     * Ouvre le port, en réessayant toutes les 10 ms tant qu'il est pris, puis y écrit la commande.
     */
    private void envoi(String commande) throws IOException {
        // The condition is checked before any attempt, so a port that is already open is reused;
        // otherwise each pass waits 10 ms and tries again, with no limit on the number of tries,
        // and an interruption only restores the interrupt flag.
        while (!portSerie.isOpen()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
            portSerie.OuverturePort(portSerie.getPort(nroPort));
        }
        new DataOutputStream(portSerie.PortSerie.getOutputStream()).writeBytes(commande);
    }

    /**
     * Envoie une commande et retourne la réponse de la carte, lue jusqu'à "\r" (une seconde au plus).
     */
    public String getData(String commande) {
        // A StringBuffer because another thread fills the reply; if envoi or the wait fails, this
        // empty buffer is kept and "" is returned.
        StringBuffer reponse = new StringBuffer();
        try {
            envoi(commande);
            threadLectureEntree threadEntree = new threadLectureEntree();
            threadEntree.start();
            // Waits at most 1000 ms for "\r"; the interrupt then ends the reader's 1 ms sleep, and
            // the second join ensures it has stopped before its buffer is read.
            threadEntree.join(1000);
            threadEntree.interrupt();
            threadEntree.join();
            reponse = threadEntree.getEntree();
        } catch (IOException | InterruptedException ex) {
            Logger.getLogger(ClassOrphy.class.getName()).log(Level.SEVERE, null, ex);
        }
        portSerie.FermeturePort();
        // trim removes the "\r" terminator that the reader keeps.
        return reponse.toString().trim();
    }

    public void sendCommande(String commande) {
        try {
            envoi(commande);
        } catch (IOException ex) {
            Logger.getLogger(ClassOrphy.class.getName()).log(Level.SEVERE, null, ex);
        }
        portSerie.FermeturePort();
    }

    public void modeASCII() {
        sendCommande(codeASCII);
    }

    /**
     * Programme l'acquisition : nombre de voies, chaque voie, nombre de valeurs et dt.
     */
    public void modeProgrammeeEA() {
        modeASCII();
        // Example: with codePEA "ZPEA ", entries on voies 0 and 3, 100 values and dt 1000, the
        // command is "ZPEA 2 0 3 100 1000\r". ASCII mode is sent first, as its own exchange.
        StringBuilder commande = new StringBuilder(codePEA + listeEA.size());
        for (ClassEntreeAnalogique entree : listeEA) {
            commande.append(" ").append(entree.getNroVoie());
        }
        commande.append(" ").append(parametreTemps.getNbreValeur()).append(" ").append(parametreTemps.getdt()).append("\r");
        sendCommande(commande.toString());
    }

    public boolean isPortOpen() {
        return portSerie.isOpen();
    }

    public void closePort() {
        portSerie.FermeturePort();
    }

    /**
     * Each name costs its own getData exchange; three names give a result such as "v0,v1,v2".
     */
    public String getValeursEntree() {
        StringBuilder valeurs = new StringBuilder();
        for (int i = 0; i < listeVoieEA.length; i++) {
            valeurs.append(i == 0 ? "" : ",").append(getValeurVoie(i));
        }
        return valeurs.toString();
    }

    public void setSAx(int nroVoie, int Amplitude) {
        sendCommande(codeSA + Amplitude + "\r");
    }

    /**
     * The trimmed reply must be a bare integer; an empty reply after a timeout makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getValeurVoie(int nroVoie) {
        return Integer.parseInt(getData(codeEA + nroVoie + "\r"));
    }

    /**
     * @return le modèle du choix de dt, en µs
     */
    public SpinnerNumberModel getmodeleDeltaT() {
        // Starts at 1000 µs and ranges from 100 to 1 000 000 µs in steps of 100.
        return new SpinnerNumberModel(1000, 100, 1000000, 100);
    }

    /**
     * Une carte sans reconnaissance des capteurs n'a rien à reconnaître.
     */
    public void setReconnaissanceCapteur() {
    }

    public abstract double getValeurEA(int IndexCalibre, int nroVoie, double Valeur);

    /**
     * The position of a text in this array is the calibre index kept by ClassEntreeAnalogique.
     */
    public abstract String[] getcalibre(int nroVoie);

    /**
     * Lit l'entrée du port jusqu'à "\r" ou jusqu'à son interruption.
     */
    public class threadLectureEntree extends Thread {

        private final StringBuffer entree = new StringBuffer();

        @Override
        public void run() {
            try {
                // As an inner class the reader uses the enclosing card's port; it polls
                // available() and sleeps 1 ms when nothing has arrived, so an interrupt during
                // that sleep ends the loop.
                InputStream in = portSerie.PortSerie.getInputStream();
                int octet = 0;
                while (octet != '\r') {
                    if (in.available() > 0) {
                        octet = in.read();
                        entree.append((char) octet);
                    } else {
                        sleep(1);
                    }
                }
            } catch (IOException | InterruptedException ex) {
                // la lecture s'arrête
            }
        }

        public StringBuffer getEntree() {
            return entree;
        }
    }
}
