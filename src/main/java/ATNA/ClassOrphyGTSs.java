/*
 * Configures the ClassOrphy base for an eight-channel device that takes text commands over the
 * serial port. The constructor registers the channel names and the command strings.
 * getValeursEntree polls each analog input, scales the 8-bit reading to a 16-bit range and returns
 * one comma-separated line. setSAx sends an output amplitude. getcalibre and getValeurEA give each
 * channel's ranges and turn a raw reading into volts.
 */
package ATNA;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SpinnerNumberModel;

public class ClassOrphyGTSs extends ClassOrphy {

    /**
     * The position of a range in these arrays is the IndexCalibre value that getValeurEA expects
     * for the same channel.
     */
    private String[] CalibreGTS_EA0_3 = {"0 V à 30 V", "-15 V à +15 V", "0 V à 5 V", "-2,5 V à +2,5 V"};
    private String[] CalibreGTS_EA4_5 = {"0 à 100 mV", "-50 mV à +50 mV"};
    private String[] CalibreGTS_EA6 = {"0 à 1 V", "-0,5 V à +0,5 V"};
    private String[] CalibreGTS_EA7 = {"0 à 2 V", "-1 V à +1V"};
    /**
     * Commands end with a carriage return; code_SA ends with a space instead, because setSAx
     * appends the amplitude and the carriage return.
     */
    private final String code_ASCII = "XASC\r";
    private final String code_SA = "XSA ";
    private final String codeBinaire = "XBIN\r";

    public ClassOrphyGTSs() {
        setlisteVoieEA(new String[]{"EA0", "EA1", "EA2", "EA3", "EA4", "EA5", "EA6", "EA7"});
        setnbreCharInt(1);
        setcodeSA(code_SA);
        setcodeRESET("XRESET\r");
        setcodeASCII(code_ASCII);
        setcodeBinaire(codeBinaire);
        setcodeVERSION("XERR\r");
        setcodeRBIT("XRBIT");
        setcodeSBIT("XSBIT");
        setcodeSBLOC("XSBLOC");
    }

    @Override
    public String getValeursEntree() {
        StringBuffer valeurs = new StringBuffer();
        int val = 0;
        // Each case sends the same command with its own channel digit; only channel 0 is written
        // without a leading comma.
        for (int i = 0; i < 8; i++) {
            switch (i) {
                case 0:
                    // Multiplying by 65535 and dividing by 255 is exactly a factor of 257, so 255
                    // maps to 65535 and 128 to 32896. parseInt throws NumberFormatException if the
                    // reply is not a plain integer.
                    val = Integer.parseInt(getData("XEA 0\r")) * 65535 / 255;
                    valeurs.append(val);
                    break;
                case 1:
                    val = Integer.parseInt(getData("XEA 1\r")) * 65535 / 255;
                    valeurs.append("," + val);
                    break;
                case 2:
                    val = Integer.parseInt(getData("XEA 2\r")) * 65535 / 255;
                    valeurs.append("," + val);
                    break;
                case 3:
                    val = Integer.parseInt(getData("XEA 3\r")) * 65535 / 255;
                    valeurs.append("," + val);
                    break;
                case 4:
                    val = Integer.parseInt(getData("XEA 4\r")) * 65535 / 255;
                    valeurs.append("," + val);
                    break;
                case 5:
                    val = Integer.parseInt(getData("XEA 5\r")) * 65535 / 255;
                    valeurs.append("," + val);
                    break;
                case 6:
                    val = Integer.parseInt(getData("XEA 6\r")) * 65535 / 255;
                    valeurs.append("," + val);
                    break;
                case 7:
                    val = Integer.parseInt(getData("XEA 7\r")) * 65535 / 255;
                    valeurs.append("," + val);
                    break;
            }
        }
        // The line always holds eight analog values, then four zeros, then the raw XEBLOC reply,
        // then three more zeros.
        valeurs.append(",0,0,0,0,");
        valeurs.append(getData("XEBLOC\r"));
        valeurs.append(",");
        valeurs.append("0,0,0");
        System.out.println(valeurs.toString());
        return valeurs.toString();
    }

    /**
     * Opens the port for this one command and closes it again before returning. For Amplitude 128
     * the bytes sent are "XASC\r", a 10 ms pause, then "XSA 128\r".
     */
    @Override
    public void setSAx(int nroVoie, int Amplitude) {
        try {
            PortSerie portSerie = getPortSerie();
            String nroPort = getNroPort();
            portSerie.OuverturePort(portSerie.getPort(nroPort));
            OutputStream out = portSerie.PortSerie.getOutputStream();
            DataOutputStream OutStr = new DataOutputStream(out);
            
            // The ASCII-mode command goes first, and the 10 ms sleep gives the device time before
            // the output command follows.
            OutStr.writeBytes(code_ASCII);
            Thread.sleep(10);
            String strSA = code_SA + Integer.toString(Amplitude) + "\r";
            OutStr.writeBytes(strSA);
            
            OutStr.close();
            out.close();
            portSerie.FermeturePort();
        } catch (InterruptedException ex) {
            Logger.getLogger(ClassOrphy.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ClassOrphy.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The spinner starts at 500 and runs from 500 to 65000 in steps of 250.
     */
    @Override
    public SpinnerNumberModel getmodeleDeltaT() {
        return new SpinnerNumberModel(500, 500, 65000, 250);
    }

    public String[] getcalibre(int nroVoie) {
        // A channel outside 0 to 7 gets a single empty-string entry instead of null.
        String[] listeCalibre = {""};
        switch (nroVoie) {
            case 0:
            case 1:
            case 2:
            case 3:
                listeCalibre = CalibreGTS_EA0_3;
                break;
            case 4:
            case 5:
                listeCalibre = CalibreGTS_EA4_5;
                break;
            case 6:
                listeCalibre = CalibreGTS_EA6;
                break;
            case 7:
                listeCalibre = CalibreGTS_EA7;
                break;

        }
        return listeCalibre;
    }

    /**
     * retourne la valeur réelle en fonction du calibre, de la voie utilisée
     * et de la valeur lue
     *
     * @param IndexCalibre l'index du calibre
     * @param nroVoie le numéro de la voie
     * @param Valeur la valeur lue
     * @return la valeur calculée
     */
    @Override
    public double getValeurEA(int IndexCalibre, int nroVoie, double Valeur) {
        // Any channel or range index without a case returns 0.0. Example: channel 0, range 0,
        // reading 255 gives 30.0 and 128 gives about 15.06.
        double ValeurCalculee = 0.0;
        switch (nroVoie) {
            case 0:
            case 1:
            case 2:
            case 3:
                switch (IndexCalibre) {
                    case 0:
                        ValeurCalculee = 30.0 * Valeur / 255.0;
                        break;
                    case 1:
                        // Positive readings are scaled as on range 0; otherwise 15 plus the scaled
                        // reading is returned, so -51 gives 15 - 6 = 9.0 and 0 gives 15.0.
                        if (Valeur > 0) {
                            ValeurCalculee = 30.0 * Valeur / 255.0;
                        } else {
                            ValeurCalculee = 15 + Valeur * 30.0 / 255.0;
                        }
                        break;
                    case 2:
                        // This range tests >= 0, so a reading of 0 gives 0.0 here, whereas the > 0
                        // tests on the other two-part ranges send 0 to their offset branch.
                        if (Valeur >= 0) {
                            ValeurCalculee = 5.0 * Valeur / 255.0;
                        } else {
                            ValeurCalculee = 5 + Valeur * 5.0 / 255.0;
                        }
                        break;
                    case 3:
                        // A fixed -2.5 offset: reading 0 gives -2.5 and 255 gives +2.5.
                        ValeurCalculee = -2.5 + 5.0 * Valeur / 255.0;
                        break;
                }
                break;
            case 4:
            case 5:
                switch (IndexCalibre) {
                    case 0:
                        // Full scale is 0.1 V, the 100 mV range: 255 gives 0.1 and 51 gives 0.02.
                        ValeurCalculee = 0.1 * Valeur / 255.0;
                        break;
                    case 1:
                        if (Valeur > 0) {
                            ValeurCalculee = 0.1 * Valeur / 255.0;
                        } else {
                            ValeurCalculee = 0.05 + 0.1 * Valeur / 255.0;
                        }
                        break;
                }
                
                break;
            case 6:
                switch (IndexCalibre) {
                    case 0:
                        ValeurCalculee = 1.0 * Valeur / 255.0;
                        break;
                    case 1:
                        if (Valeur > 0) {
                            ValeurCalculee = 1.0 * Valeur / 255.0;
                        } else {
                            ValeurCalculee = 0.5 + 1.0 * Valeur / 255.0;
                        }
                        break;
                }
                break;
            case 7:
                switch (IndexCalibre) {
                    case 0:
                        ValeurCalculee = 2.0 * Valeur / 255.0;
                        break;
                    case 1:
                        if (Valeur > 0) {
                            ValeurCalculee = 2.0 * Valeur / 255.0;
                        } else {
                            ValeurCalculee = 1.0 + 2.0 * Valeur / 255.0;
                        }
                        break;
                }
                break;
        }
        return ValeurCalculee;
    }
}
