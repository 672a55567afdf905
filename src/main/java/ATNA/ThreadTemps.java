/*
 * Runs one data acquisition from an Orphy interface over a serial port on its own thread, then
 * loads the readings into the open file's variables, table and first graph. The caller supplies
 * the device with setOrphyEnCours and the target file with setFichierEnCours, and may set a
 * trigger or a page before start. run() then picks one of three command sequences by the device's
 * class. Each sequence opens the port, registers this object as listener and sends text commands.
 * Replies arrive through serialEvent and are appended to a shared comma-separated buffer. The
 * sequence polls that buffer until it holds enough values or setStopAcquisLente asks it to stop,
 * and then closes the port.
 */
package ATNA;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;
import javax.swing.SwingUtilities;

public class ThreadTemps extends Thread implements SerialPortEventListener {

    // Port série utilisé par la carte ATNA (port choisi lors du lancement du thread)
    private SerialPort PortSerie;
    /**
     * Port identifier taken from the device in setOrphyEnCours and reopened by each acquisition
     * sequence through OuverturePort.
     */
    private CommPortIdentifier PortEnCours;
    private OutputStream out;
    private DataOutputStream OutStr;
    /**
     * Analog input channels to read, in the order their values are interleaved in the device
     * replies.
     */
    private ArrayList<ClassEntreeAnalogique> TableauEA;
    private ClassParametreTemps ParametreTemps;
    private File cheminAbstraitEntree;
    private FileWriter FluxEcritureTexte;
    private BufferedReader fluxLecture;
    /**
     * Receive buffer shared between the serial event thread, which appends to it, and the
     * acquisition loops, which tokenize it on commas. StringBuffer keeps the appends and reads
     * synchronized.
     */
    private StringBuffer Tampon = new StringBuffer();
    private String nroPortEnCours;
    private ClassOrphy OrphyEnCours;
    private ClassFenetreFichierATNA FichierEnCours;
    /**
     * Page of the file's variables that receives the values.
     */
    private int nroPage = 0;
    /**
     * Trigger mode chosen by the setters and used only by CommandeGTS_2: 0 waits for a change on a
     * channel, 1 starts at once, 2 waits for an edge, 3 sends a pulse train, 4 waits for a
     * threshold.
     */
    private int nroTrigger = 0;
    // parametre déclenchement par variation de l'impulsion (serait augmenter d'un écart entre mesure
    private int valeurBougeEcart = 0;
    // numéro de voie pour laquelle on attend l'écart
    private int nroVoieBouge = 0;
    // le sens du front qui déclenche l'acquisition
    private String sensFront;
    // sens sur le seuil (au dessus ou en dessous)
    private String sensSeuil;
    // numéro d'EF pour le front
    private int nroEF;
    // valeur du seuil
    private int valeurSeuil;
    // numéro de la sortie analogique
    private int nroSA = 0;
    /**
     * Pulse-train settings for trigger 3, assembled into one command by configurationNerf.
     */
    private int niveauBasNerf = 0;
    private int niveauHautNerf = 255;
    private int nombreImpulsion = 2;
    private int largeurImpulsion = 1;
    private int tempsAttente;
    private int ecartImpulsion;
    /**
     * Start command built by the trigger configuration methods or setCommandeAcquisition, and sent
     * by CommandeGTS_2 once the port is open.
     */
    private String commandeACQUISITION;
    /**
     * Stop-bit setting used when the port is opened; setNbreBitStop maps the device's count onto
     * it.
     */
    private int nbreBitStop = SerialPort.STOPBITS_1;
    /**
     * Set to true once the port has been opened and configured. Commande_mOrphy keeps retrying the
     * open until this flag is true.
     */
    private boolean portOuvert = false;
    private DialogSuiviAcquisition dlgSuivi;
    /**
     * Volatile because another thread sets it through setStopAcquisLente while the polling loops
     * read it.
     */
    private volatile boolean stopAcquisLente = false;

    /**
     * @return the dlgSuivi
     */
    public DialogSuiviAcquisition getDlgSuivi() {
        return dlgSuivi;
    }

    /**
     * Trigger 0: the acquisition waits until channel nroVoie changes by at least valeurEcart
     * between two readings.
     */
    public void setTriggerBouge(int nro, int valeurEcart, int nroVoie) {
        nroTrigger = nro;
        valeurBougeEcart = valeurEcart;
        nroVoieBouge = nroVoie;
    }

    /**
     * Trigger 2: edge direction and edge input number, used by configurationFront.
     */
    public void setTriggerFront(int nro, String sens, int nroFront) {
        nroTrigger = nro;
        sensFront = sens;
        nroEF = nroFront;
    }

    /**
     * Sets only the mode number, for example 1 for an immediate start that needs no other setting.
     */
    public void setTriggerFront(int nro) {
        nroTrigger = nro;
    }

    /**
     * Trigger 3: analog output number, low and high levels, pulse count, width, gap and waiting
     * time, all passed unchanged into the command built by configurationNerf.
     */
    public void setTriggerNerf(int nro, int SA, int nivBas, int nivHaut, int nbreImp, int largeur, int ecart, int tpsAttente) {
        nroTrigger = nro;
        nroSA = SA;
        niveauBasNerf = nivBas;
        niveauHautNerf = nivHaut;
        nombreImpulsion = nbreImp;
        largeurImpulsion = largeur;
        ecartImpulsion = ecart;
        tempsAttente = tpsAttente;
    }

    /**
     * Trigger 4: threshold value and the side of it (above or below), used by configurationSeuil.
     */
    public void setTriggerSeuil(int nro, String sens, int valueSeuil) {
        nroTrigger = nro;
        sensSeuil = sens;
        valeurSeuil = valueSeuil;
    }

    public void setnroPage(int nro) {
        nroPage = nro;
    }

    /**
     * Any count other than 1 or 2 leaves the previous setting in place, which starts as one stop
     * bit.
     */
    public void setNbreBitStop(int nbreBitArret) {
        switch (nbreBitArret) {
            case 1:
                nbreBitStop = SerialPort.STOPBITS_1;
                break;
            case 2:
                nbreBitStop = SerialPort.STOPBITS_2;
                break;
        }
    }

    /**
     * Must be called before the thread starts. It copies the device's serial port, port number and
     * identifier, channel list, timing parameters and stop-bit count into this object.
     */
    public void setOrphyEnCours(ClassOrphy orphy) {
        OrphyEnCours = orphy;
        PortSerie = OrphyEnCours.getPortSerie().PortSerie;
        nroPortEnCours = OrphyEnCours.getNroPort();
        PortEnCours = OrphyEnCours.getPortSerie().getPort(nroPortEnCours);
        TableauEA = OrphyEnCours.getlisteEA();
        ParametreTemps = OrphyEnCours.getParametreTemps();
        setNbreBitStop(OrphyEnCours.getnbreBitArret());
    }

    public void setFichierEnCours(ClassFenetreFichierATNA fichier) {
        FichierEnCours = fichier;
    }

    /**
     * Opens the port for owner "atna", waiting up to 5000 ms, at 9600 baud, 8 data bits and no
     * parity. If the port is busy, only a message is printed and portOuvert stays as it was.
     */
    public void OuverturePort(CommPortIdentifier PortUser) {

        try {
            PortSerie = (SerialPort) PortUser.open("atna", 5000);
            System.out.println("setSerialPortParams()");
            PortSerie.setSerialPortParams(9600,
                    SerialPort.DATABITS_8, // 8 bits de données
                    nbreBitStop, // bits d'arret
                    SerialPort.PARITY_NONE); // pas de bit de parité
            System.out.println("OK");
            portOuvert = true;
            // The read and write streams are created only after the parameters have been accepted.
            // Sends go through OutStr, and serialEvent reads the port's input stream directly.
            fluxLecture = new BufferedReader(new InputStreamReader(PortSerie.getInputStream()));
            out = PortSerie.getOutputStream();
            OutStr = new DataOutputStream(out);
        } catch (PortInUseException e) {
            System.out.println("Problem to open Port , use by:" + e.currentOwner);
        } catch (IOException ex) {
            Logger.getLogger(ThreadTemps.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedCommOperationException e) {
            System.out.println("Erreur pour le paramétrage du port");
            e.printStackTrace();
            portOuvert = false;
        }
    }

    public void setTableauEA(ArrayList<ClassEntreeAnalogique> TabEA) {
        TableauEA = TabEA;
    }

    /**
     * Data-available notifications are switched on before the listener is registered, so every
     * incoming chunk reaches serialEvent and Tampon.
     */
    public void AjoutListener() {
        PortSerie.notifyOnDataAvailable(true);

        try {
            PortSerie.addEventListener(this);
        } catch (TooManyListenersException e) {
            System.out.println("Problème pour ajouter le listener au port série");
            e.printStackTrace();
        }
    }

    /**
     * writeBytes sends only the low byte of each character. The 20 ms pause after each send spaces
     * out consecutive commands, such as the series of XRESUL requests.
     */
    private void EnvoieString(String Message) {
        try {
            System.out.println("EnvoieString:" + Message);
            OutStr.writeBytes(Message);
            try {
                sleep(20);
            } catch (InterruptedException Ie) {
                System.out.println("erreur pour le sommeil du thread");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sequence for GTS devices. It sends the XPEA configuration in ASCII mode through the device,
     * then opens its own port, starts the acquisition with XEAP and reads the results block by
     * block with XRESUL until every value is present or a stop is requested.
     */
    public void CommandeGTS() throws PortInUseException, UnsupportedCommOperationException {

        OrphyEnCours.modeASCII();

        // Construction de la chaine de configuration 
        // Elle est de la forme XPEAx NroVoie1 NroVoie2 .... NbreBloc Duree Puissance_10\r
        // où XPEAx x= nombre de voie d'entrée analogique

        StringBuffer StrXPE = new StringBuffer();

        // The header names the channel count. Only 1, 2, 4 and 8 channels get an XPEA header;
        // other counts go straight to the channel numbers.
        if (TableauEA.size() == 1) {
            StrXPE.append("XPEA1 ");
        }
        if (TableauEA.size() == 2) {
            StrXPE.append("XPEA2 ");
        }

        // Traitement spécial pour 4 voies : 0 si la première voie est entre 0 et 3, 1 sinon
        if (TableauEA.size() == 4) {
            // Example: channels 5, 6, 7 and 8 give "XPEA4 1 " and channels 0 to 3 give "XPEA4 0 ".
            if (TableauEA.get(0).getNroVoie() == 0 || TableauEA.get(0).getNroVoie() == 1 || TableauEA.get(0).getNroVoie() == 2 || TableauEA.get(0).getNroVoie() == 3) {
                StrXPE.append("XPEA4 0 ");
            } else {
                StrXPE.append("XPEA4 1 ");
            }
        }

        if (TableauEA.size() == 8) {
            StrXPE.append("XPEA8 ");
        }

        for (int nroVoie = 0; nroVoie < TableauEA.size(); nroVoie++) {
            StrXPE.append(Integer.toString(TableauEA.get(nroVoie).getNroVoie()) + " ");
        }

        // Each block holds 32 values, over all channels, and is fetched with its own XRESUL. The
        // count is rounded up: 100 values on one channel give 4 blocks.
        int NbreBloc = (ParametreTemps.getNbreValeur() * TableauEA.size() + 31) / 32;
        // A zero value count still asks for one block.
        if (NbreBloc == 0) {
            NbreBloc = 1;
        }

        StrXPE.append(Integer.toString(NbreBloc) + " ");

        // Expressed as a mantissa below 255 followed by a power of ten. Example: if this gives
        // 4000, it becomes 400 and then 40, so " 40 2" is appended. A value still at 255 or more
        // after four divisions appends nothing.
        int Duree = Math.round(ParametreTemps.getdt() / 250);

        if (Duree < 255) {
            StrXPE.append(Duree + " 0");
        } else {

            Duree = Duree / 10;

            if (Duree < 255) {
                StrXPE.append(Duree + " 1");
            } else {

                Duree = Duree / 10;

                if (Duree < 255) {
                    StrXPE.append(Duree + " 2");
                } else {

                    Duree = Duree / 10;

                    if (Duree < 255) {
                        StrXPE.append(Duree + " 3");
                    } else {

                        Duree = Duree / 10;

                        if (Duree < 255) {
                            StrXPE.append(Duree + " 4");
                        }
                    }
                }
            }
        }

        StrXPE.append("\r");
        System.out.println("Envoie de la commande: " + StrXPE);
        // Envoie de la chaine de configuration

        OrphyEnCours.sendCommande(StrXPE.toString());
        // In normal (not fast) mode, a non-modal progress dialog shows the expected total of
        // values per channel count and the acquisition time.
        boolean modeNonRapide = !OrphyEnCours.getParametreTemps().isModeRapide();
        if (modeNonRapide) {
            dlgSuivi = new DialogSuiviAcquisition(FichierEnCours.getFenetrePrincipal(), false);
            dlgSuivi.setNbreValeurs(OrphyEnCours.getParametreTemps().getNbreValeur() * TableauEA.size());
            dlgSuivi.setTempsAcquisition(OrphyEnCours.getParametreTemps().getDuree());
            dlgSuivi.setVisible(true);
        }

        // The configuration went through the device's own connection. This thread now opens a
        // separate connection and listens on it before sending XEAP.
        OuverturePort(PortEnCours);
        AjoutListener();

        try {
            sleep(20);
        } catch (InterruptedException Ie) {
            System.out.println("erreur pour le sommeil du thread");
        }

        // Envoie de la chaine déclenchement

        EnvoieString("XEAP\r");

        int nbreValeurs = OrphyEnCours.getParametreTemps().getNbreValeur();
        int nbreValeursAttendu = nbreValeurs * TableauEA.size();
        int nbreValeurRecu = 0;

        do {

            // Each pass requests every block again, so the previous pass's replies are dropped.
            Tampon.setLength(0);
            // Envoi de la commande XRESUL Num_Bloc  Adresse Nombre \r
            for (int i = 0; i < NbreBloc; i++) {
                // Each request asks for 32 values at address 0 of block i. Replies arrive
                // asynchronously in Tampon during the 20 ms pauses inside EnvoieString.
                EnvoieString("XRESUL " + Integer.toString(i) + " 0 32" + "\r");
            }

            StringTokenizer st = new StringTokenizer(Tampon.toString(), ",");

            // The number of comma-separated tokens read so far. It becomes final so the Swing task
            // can pass it to the dialog on the event thread.
            final int nbreValeurEnCours = st.countTokens();
            nbreValeurRecu = nbreValeurEnCours;
            // Redraws the table and graph on every pass, so partial data shows while the
            // acquisition runs.
            affichageValeurs();
            // affichage du nombre de valeurs lu
            if (modeNonRapide) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        dlgSuivi.incValeurs(nbreValeurEnCours);
                    }
                });
            }
            System.out.println("nbrevaleurs: " + Integer.toString(nbreValeurRecu) + "/" + Integer.toString(nbreValeursAttendu));
        } while ((nbreValeurRecu < nbreValeursAttendu) && (!stopAcquisLente));
        if (modeNonRapide) {
            dlgSuivi.dispose();
        }

        // ZAPL is sent only when the user stopped the acquisition, before the port is closed.
        if (stopAcquisLente) {
            EnvoieString("ZAPL\r");
        }

        FermeturePort();

    }

    /**
     * Polls the channel every 20 ms until two successive readings differ by at least
     * valeurBougeEcart. With two-character values the difference is taken as a square root: 100
     * then 116 gives 4. A threshold of 0 or less ends at once. The start command is then the
     * immediate GOR code.
     */
    private void attenteEcart() {
        int EcartLecture = 0;
        int mesureEnCours = 0;
        int mesurePrecedente = OrphyEnCours.getValeurVoie(nroVoieBouge);

        while (EcartLecture < valeurBougeEcart) {

            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                Logger.getLogger(ThreadTemps.class.getName()).log(Level.SEVERE, null, ex);
            }
            mesureEnCours = OrphyEnCours.getValeurVoie(nroVoieBouge);

            if (OrphyEnCours.getnbreCharInt() == 2) {
                // l'image est au carré on prend la racine carrée
                EcartLecture = (int) Math.sqrt(Math.abs(mesureEnCours - mesurePrecedente));
            } else {
                // l'image n'est pas au carré
                EcartLecture = Math.abs(mesureEnCours - mesurePrecedente);
            }
            mesurePrecedente = mesureEnCours;
        }

        commandeACQUISITION = OrphyEnCours.getcodeGOR();
    }

    private void configurationFront() {
        // Edge input nroEF is configured through the device's connection before this thread opens
        // its own, and the start command names the same input.
        String strConfiguration = OrphyEnCours.getcodeCONFEF() + Integer.toString(nroEF) + " " + sensFront + "\r";
        OrphyEnCours.sendCommande(strConfiguration);
        commandeACQUISITION = OrphyEnCours.getcodeGOFR() + Integer.toString(nroEF) + "\r";
    }

    private void configurationNerf() {
        // configuration de la sortie SAx au niveau bas
        OrphyEnCours.setSAx(nroSA, niveauBasNerf);
        // Configuration de la génération des impulsions
        commandeACQUISITION = OrphyEnCours.getcodeGENEACQUI() + Integer.toString(nroSA) + " " + Integer.toString(niveauHautNerf) + " " + Integer.toString(nombreImpulsion) + " " + Integer.toString(largeurImpulsion) + " " + Integer.toString(ecartImpulsion) + " " + Integer.toString(tempsAttente) + "\r";

    }

    private void configurationSeuil() {
        // Commande envoyée: GOAR valeur sens nroVoie
        commandeACQUISITION = OrphyEnCours.getcodeGOAR() + Integer.toString(valeurSeuil) + " " + sensSeuil + " 0\r";
    }

    public void setCommandeAcquisition(String commande) {
        commandeACQUISITION = commande;
    }

    /**
     * Sequence for GTS2 devices: it builds the start command for the chosen trigger, takes over
     * the port, sends the command and waits about four seconds for the results before closing. A
     * trigger number outside 0 to 4 keeps whatever setCommandeAcquisition stored.
     */
    public void CommandeGTS_2() throws PortInUseException, UnsupportedCommOperationException {
        try {
            OrphyEnCours.modeProgrammeeEA();

            switch (nroTrigger) {
                case 0:
                    attenteEcart();
                    break;
                case 1:
                    commandeACQUISITION = OrphyEnCours.getcodeGOR();
                    break;
                case 2:
                    configurationFront();
                    break;
                case 3:
                    configurationNerf();
                    break;
                case 4:
                    configurationSeuil();
                    break;
            }

            // The device's own connection is closed, in a loop until it reports closed, so this
            // thread can open the same port.
            while (OrphyEnCours.isPortOpen()) {
                OrphyEnCours.closePort();
            }

            OuverturePort(PortEnCours);
            // For trigger 3 the listener is added only after the pulse command is sent, so any
            // bytes arriving before that are not put in Tampon. The results are then requested
            // explicitly.
            if (nroTrigger != 3) {
                AjoutListener();
            }
            EnvoieString(commandeACQUISITION);

            sleep(2000);

            if (nroTrigger == 3) {
                // le nerf GOI est lancé, il faut lancer l'attente des resultat
                AjoutListener();
                int nbreValeur = ParametreTemps.getNbreValeur() * TableauEA.size();
                // Asks for every value at once from address 0: the value count times the number of
                // channels.
                String messageRecuperation = OrphyEnCours.getcodeRESUL() + "0 " + Integer.toString(nbreValeur) + "\r";
                EnvoieString(messageRecuperation);
            }
            sleep(2000);
            FermeturePort();

        } catch (InterruptedException ex) {
            Logger.getLogger(ThreadTemps.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Rebuilds page nroPage from Tampon. The time variable "t(s)" and every channel variable are
     * cleared, and then the tokens are spread over the channels in turn. Empty or newline-only
     * tokens count as 0.00. At most value count × channel count tokens are used, so extra replies
     * are ignored.
     */
    private void affichageValeurs() {
        StringTokenizer st = new StringTokenizer(Tampon.toString(), ",");
        int i = 0;
        // Nettoyage de la variable temps
        ClassVariable varTemps = FichierEnCours.getInterfaceVariable().findVariable("t(s)");
        varTemps.EffacerToutesValeurs(nroPage);
        // Nettoyage des variables des entrees analogiques
        for (int nroVar = 0; nroVar < TableauEA.size(); nroVar++) {
            TableauEA.get(nroVar).getVarEA().EffacerToutesValeurs(nroPage);
        }

        double ValeurTemps = 0.00;
        int nbreValeurs = OrphyEnCours.getParametreTemps().getNbreValeur();
        int nbreValeursAttendu = nbreValeurs * TableauEA.size();
        boolean nbreValeursAtteints = false;
        int nbre = 0;
        while (st.hasMoreTokens() && !nbreValeursAtteints) {
            nbre++;
            if (nbre >= nbreValeursAttendu) {
                nbreValeursAtteints = true;
            }

            String str = st.nextToken();

            if (str.length() == 0 || str.equals("\n")) {
                str = "0.00";
            }
            try {

                double IntValeur = Double.parseDouble(str);
                int nroCalibre = TableauEA.get(i).getNroCalibre();
                int NroVoieEA = TableauEA.get(i).getNroVoie();
                // The raw reading becomes a physical value through the channel's calibre and
                // channel number.
                double Valeur = OrphyEnCours.getValeurEA(nroCalibre, NroVoieEA, IntValeur);
                // Ajout de la valeur sur la variable EA
                TableauEA.get(i).getVarEA().AjouterUneValeur(nroPage, Valeur);

                // Ajout de la valeur du temps sur la variable temps, une fois par ligne de voies
                if (i == 0) {
                    varTemps.AjouterUneValeur(nroPage, ValeurTemps);
                    // Time advances once per row of channels. With dt = 1000 and two channels,
                    // the rows are at 0, 0.001, 0.002 and so on.
                    ValeurTemps = ValeurTemps + (ParametreTemps.getdt() * 0.000001);
                }

                // incrémentation du numéro de voie
                i++;
                if (i >= TableauEA.size()) {
                    i = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // actualisation du tableau des valeurs
        FichierEnCours.getFrameTableau().actualisationColonne(varTemps);
        for (int nroEA = 0; nroEA < TableauEA.size(); nroEA++) {
            FichierEnCours.getFrameTableau().actualisationColonne(TableauEA.get(nroEA).getVarEA());
        }


        // on met à jour le graphique
        jInternalFrameGraphique fenetreGraphiqueEnCours = FichierEnCours.getFenetreGraphique().get(0);

        if (fenetreGraphiqueEnCours != null) {
            fenetreGraphiqueEnCours.getListePlot().get(0).removeListeSerie();

            for (int nroEA = 0; nroEA < TableauEA.size(); nroEA++) {

                ClassCourbe nouvelCourbe = new ClassCourbe();
                nouvelCourbe.setFichierEnCours(FichierEnCours);
                nouvelCourbe.setTexteAbscisse(varTemps.getNomVariable());
                nouvelCourbe.setTexteOrdonnee(TableauEA.get(nroEA).getNom());
                nouvelCourbe.setAvecLigne(true);
                // Points are drawn only for fewer than 30 values per channel, where lines alone
                // would hide the samples.
                if (OrphyEnCours.getParametreTemps().getNbreValeur() < 30) {
                    nouvelCourbe.setAvecPoints(true);
                } else {
                    nouvelCourbe.setAvecPoints(false);
                }
                nouvelCourbe.setPage(nroPage);
                nouvelCourbe.setCouleurCourbe(FramePrincipal.getTableauCouleur(nroEA));

                fenetreGraphiqueEnCours.getListePlot().get(0).addListeSerie(nouvelCourbe);
            }
            fenetreGraphiqueEnCours.Refresh();
        }
        // Stops the wait indicator in the main window once the display has been updated.
        FramePrincipal.glassPane.stop();
    }

    /**
     * l'acquisition est stoppée entre deux bloc de lecture
     * @param stop
     */
    public void setStopAcquisLente(boolean stop) {
        this.stopAcquisLente = stop;
    }

    /**
     * Sequence for portable devices. It retries the port open every 50 ms until it succeeds, sends
     * ZGOI, then requests every value with ZRESUL and polls Tampon until the count is reached or a
     * stop is requested.
     */
    public void Commande_mOrphy() throws PortInUseException, UnsupportedCommOperationException {

        boolean modeNonRapide = !OrphyEnCours.getParametreTemps().isModeRapide();
        if (modeNonRapide) {
            dlgSuivi = new DialogSuiviAcquisition(FichierEnCours.getFenetrePrincipal(), false);
            dlgSuivi.setNbreValeurs(OrphyEnCours.getParametreTemps().getNbreValeur() * TableauEA.size());
            dlgSuivi.setTempsAcquisition(OrphyEnCours.getParametreTemps().getDuree());
            dlgSuivi.setVisible(true);
        }

        do {
            // le thread s'endort le temps que la commande précédente soit terminée
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                Logger.getLogger(ThreadTemps.class.getName()).log(Level.SEVERE, null, ex);
            }
            OuverturePort(PortEnCours);
        } while (!portOuvert);
        AjoutListener();

        EnvoieString("ZGOI\r");

        int nbreValeurs = OrphyEnCours.getParametreTemps().getNbreValeur();
        int nbreValeursAttendu = nbreValeurs * TableauEA.size();
        int nbreValeurRecu = 0;
        // Wait time in milliseconds used in fast mode before requesting results: the period count
        // times the number of values.
        int TempsAttente = OrphyEnCours.getParametreTemps().getNbrePeriode() * nbreValeurs;

        try {

            String commandeRecuperation = null;
            if (modeNonRapide) {
                // Normal mode sends ZRESUL! right away, and the table, graph and dialog are
                // updated on each pass while the values arrive. Fast mode sleeps TempsAttente
                // first and sends plain ZRESUL, and the display is built once in run().
                commandeRecuperation = "ZRESUL! 0 " + Integer.toString(nbreValeursAttendu) + "\r";
            } else {
                sleep(TempsAttente);
                commandeRecuperation = "ZRESUL 0 " + Integer.toString(nbreValeursAttendu) + "\r";
            }

            EnvoieString(commandeRecuperation);

            do {
                // Tampon is not cleared here, so each pass counts every token received since the
                // request.
                StringTokenizer st = new StringTokenizer(Tampon.toString(), ",");
                final int nbreValeurEnCours = st.countTokens();
                nbreValeurRecu = nbreValeurEnCours;
                if (modeNonRapide) {
                    affichageValeurs();
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            dlgSuivi.incValeurs(nbreValeurEnCours);
                        }
                    });
                }
                // affichage du nombre de valeurs lu
                System.out.println("nbrevaleurs: " + Integer.toString(nbreValeurRecu));
            } while (nbreValeurRecu < nbreValeursAttendu && (!stopAcquisLente));
            if (modeNonRapide) {
                dlgSuivi.dispose();
            }
            if (stopAcquisLente) {
                EnvoieString("ZAPL\r");
            }

        } catch (InterruptedException Ie) {
            System.out.println("erreur pour le sommeil du thread");
        }


        FermeturePort();
    }

    /**
     * The three class checks are separate ifs, so every matching sequence runs, and a device of
     * none of these classes sends nothing. Afterwards the display is rebuilt from Tampon, the stop
     * button is disabled, and after a 100 ms pause the table's own thread is started.
     */
    @Override
    public void run() {
        // La commande envoyé dépend de la classe d'Orphy
        if (OrphyEnCours instanceof ClassOrphyGTSs) {
            try {
                CommandeGTS();
            } catch (PortInUseException ex) {
                Logger.getLogger(ThreadTemps.class.getName()).log(Level.SEVERE, null, ex);
            } catch (UnsupportedCommOperationException ex) {
                Logger.getLogger(ThreadTemps.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        if (OrphyEnCours instanceof ClassOrphyGTS2s) {
            try {
                CommandeGTS_2();
            } catch (PortInUseException ex) {
                Logger.getLogger(ThreadTemps.class.getName()).log(Level.SEVERE, null, ex);
            } catch (UnsupportedCommOperationException ex) {
                Logger.getLogger(ThreadTemps.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        if (OrphyEnCours instanceof ClassOrphyPortable2) {
            try {
                Commande_mOrphy();
            } catch (PortInUseException ex) {
                Logger.getLogger(ThreadTemps.class.getName()).log(Level.SEVERE, null, ex);
            } catch (UnsupportedCommOperationException ex) {
                Logger.getLogger(ThreadTemps.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // actualisation du tableau des valeurs
        affichageValeurs();
        // je désactive le bouton stop
        FichierEnCours.getFenetrePrincipal().desactivationStop();
        // on passe le tableau en mode dispersion actif
        try {
            // on attend un peu que la création de la courbe soit complète
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            Logger.getLogger(ThreadTemps.class.getName()).log(Level.SEVERE, null, ex);
        }
        FichierEnCours.getFrameTableau().runThread();

    }

    /**
     * The output streams are closed before the port. Any failure is printed and does not stop the
     * caller.
     */
    public void FermeturePort() {
        try {
            OutStr.close();
            out.close();

            PortSerie.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void serialEvent(SerialPortEvent event) {
        switch (event.getEventType()) {
            case SerialPortEvent.BI:
            case SerialPortEvent.OE:
            case SerialPortEvent.FE:
            case SerialPortEvent.PE:
            case SerialPortEvent.CD:
            case SerialPortEvent.CTS:
            case SerialPortEvent.DSR:
            case SerialPortEvent.RI:
            case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
                break;


            // Reception du message convenable
            case SerialPortEvent.DATA_AVAILABLE:
                try {
                    InputStream is = PortSerie.getInputStream();
                    byte[] data = new byte[is.available()];
                    is.read(data);
                    System.out.println("output:" + new String(data));
                    // Remplissage du buffer de lecture
                    Tampon.append(new String(data));
                } catch (IOException ioe) {
                }
                break;
        }
    }
}
