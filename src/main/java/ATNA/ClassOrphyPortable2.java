package ATNA;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ClassOrphyPortable2 extends ClassOrphy {

    private String[] listeVoieEA = {"EA0", "EA1", "EA2", "EA3", "EA4", "EA5", "EA6", "EA7"};
    private final String code_ASCII = "ZASC\r";//ASCII
    private final String code_Binaire = "ZBIN\r";
    final String code_RECO = "ZRECO\r";
    private ArrayList<ClassCapsule> listeCapsule=new ArrayList<>(); 

    /**
     *constructeur centralisé permettant d'affecter les commandes valables pour l'adaptateur
     */
    public ClassOrphyPortable2() {
        setlisteVoieEA(listeVoieEA);
        setimgIcon(new ImageIcon(this.getClass().getResource("uOrphyx20.png")));
        setnbreCharInt(2);
        setnbreBitArret(2);
        setcodeASCII(code_ASCII);
        setcodeBinaire(code_Binaire);
        setcodeRESET("ZRESET\r");
        setcodeVERSION("ZVERSION\r");
        setcodeCONFEF("ZCONFEF ");
        setcodeGENEACQUI("ZGENEACQUI ");
        setcodeGOF("ZGOF ");
        setcodeRESUL("ZRESUL ");
        setcodeRBIT("ZRBIT");
        setcodeSBIT("ZSBIT");
        setcodeSBLOC("ZSBLOC");
        setcodeTOUT("ZTOUT\r");
        setcodeRECO(code_RECO);
        setcodeFORMAT("ZFORMAT");
        setValeurEn10bits(true);
    }

    public String[] getcalibre(int nroVoie) {
        // nroVoie is used as a position in listeCapsule and must be below its size.
        return listeCapsule.get(nroVoie).getListeCalibre();
    }
    
    /**
     *fonction retournant la valeur acquise pour une entrée donnée via 
     *la commande ZEA (x);
     * @param nroVoie numero des voies EA
     * @return int contenant la valeur acquise
     */
    @Override
    public int getValeurVoie(int nroVoie) {
        int IntEntree = 0;
        StringBuffer strEntree = null;
        try {
            // The port is reopened every 10 ms until it reports open, with no limit on attempts.
            do {
                //on attend un peu
                try {
                    Thread.sleep(10);
                }
                //si l'utilisateur interrompt le processus
                catch (InterruptedException ex) {
                    // Restores the interrupt flag so callers can still see the interruption.
                    Thread.currentThread().interrupt();
                }
                //tentative de réouverture du port serie
                getPortSerie().OuverturePort(getPortSerie().getPort(getNroPort()));
            } while (!getPortSerie().isOpen()); //tant que la connexion n'est pas établie

            //port serie connecté,transmission des commandes et récupération de la réponse et des valeurs EA
            OutputStream out = getPortSerie().PortSerie.getOutputStream();
            DataOutputStream OutStr = new DataOutputStream(out);
            String strFormat;

            //on passe l'adaptateur en Ascii
            strFormat = code_ASCII;
            // Commands are sent in a fixed order, 10 ms apart: ASCII mode, format 0, channel
            // selection, then the ZEA request.
            OutStr.writeBytes(strFormat);
            Thread.sleep(10);
            //on passe l'adaptateur en Format 0
            strFormat = "ZFORMAT 0\r";
            OutStr.writeBytes(strFormat);
            Thread.sleep(10);
            //on sélectionne la voie
            strFormat = "ZSBIT " + Integer.toString(nroVoie) + "\r";
            OutStr.writeBytes(strFormat);
            Thread.sleep(10);

            //on demande la valeur puis on lance le thread qui attend la réponse de l'adaptateur
            String strCode = "ZEA " + Integer.toString(nroVoie) + "\r";
            OutStr.writeBytes(strCode);
            threadLectureEntree threadEntree = new threadLectureEntree();
            threadEntree.start();
            int compteur = 0;
            do {
                Thread.sleep(10);
                // Each pass waits 10 ms; after the sixth pass, about 60 ms, the reader thread is
                // interrupted, and the loop still waits until that thread has finished.
                if (++compteur > 5) {
                    threadEntree.interrupt();
                }
            } while (threadEntree.isAlive());
            //récupération de la chaine de caractères contenant les valeur analogique
            strEntree = threadEntree.getEntree();
            //Separation des valeurs via un tokenizer
            StringTokenizer st = new StringTokenizer(strEntree.toString().trim(), ",");
            //transfert de la première entrée vers une valeur entière
            IntEntree = Integer.parseInt(st.nextToken());

            out.close();
            OutStr.close();
            if (getPortSerie().isOpen()) {
                getPortSerie().FermeturePort();
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            Logger.getLogger(ClassOrphy.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ClassOrphy.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Returns 0 when interrupted or on an I/O error.
        return IntEntree;
    }

    private boolean rechercheCapsule(Element EltCourante, int index, ClassCapsule capsuleEnCours){
        boolean capteur=false;
        try {
            int nroRECO = EltCourante.getAttribute("reco").getIntValue();
            int nroGeneration = EltCourante.getAttribute("generation").getIntValue();
            // An entry matches only when both its reco attribute equals the requested code and its
            // generation equals the capsule's generation; otherwise the capsule is left untouched
            // and false is returned.
            if (index == nroRECO && capsuleEnCours.getGeneration() == nroGeneration) {
                capsuleEnCours.setID_reco(index);
                capsuleEnCours.setNom(EltCourante.getChildText("symbole"));
                capsuleEnCours.setUnite(EltCourante.getChildText("unite"));
                capsuleEnCours.setType_0(EltCourante.getChild("nom").getAttribute("n1").getValue());
                capsuleEnCours.setType_1(EltCourante.getChild("nom").getAttribute("n2").getValue());
                // The EA0 child gives the calibre range for type 0 and the EA4 child the range for
                // type 1.
                capsuleEnCours.setCalibreMin_0( Double.parseDouble(EltCourante.getChild("EA0").getAttribute("min").getValue()));
                capsuleEnCours.setCalibreMax_0(Double.parseDouble(EltCourante.getChild("EA0").getAttribute("max").getValue()));
                capsuleEnCours.setCalibreMin_1(Double.parseDouble(EltCourante.getChild("EA4").getAttribute("min").getValue()));
                capsuleEnCours.setCalibreMax_1(Double.parseDouble(EltCourante.getChild("EA4").getAttribute("max").getValue()));
                capsuleEnCours.setEA4Actif(EltCourante.getChild("EA4").getAttribute("actif").getBooleanValue());
                capteur=true;
            }
        } catch (DataConversionException ex) {
            Logger.getLogger(ClassOrphyPortable2.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return capteur;
       
    }

    private void LectureFichierCapsule(int index,ClassCapsule capsuleEnCours) {
        //SAXBuilder docXML to read the xml
        SAXBuilder docXML = new SAXBuilder();
        //no external entities resolved from the file
        docXML.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docXML.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            //build the docSAX with the XML
            Document docSAX = docXML.build(new File("capsule.xml"));
            //get the Root Element
            Element racine = docSAX.getRootElement();
            List ListeID = racine.getChildren("id");
            int i;
            Element EltCourante;
            Iterator itListe = ListeID.iterator();
            boolean capteurFound=false;
            //Read the XML and select the corresponding code, also trying the neighbouring codes
            while (itListe.hasNext() && !capteurFound) {
                EltCourante = (Element) itListe.next();
                boolean capteurDefine = rechercheCapsule(EltCourante, index,capsuleEnCours);
                // When the exact code does not match, the neighbouring codes are tried in the order
                // index-1, index+1, index-2, index+2; for code 37 that is 36, 38, 35, 39. The loop
                // ends at the first match, and the first entry that matches ends the search.
                for (i = 0; i < 4 && !capteurDefine; i++) {
                    switch (i){
                        case 0:
                            capteurDefine=rechercheCapsule(EltCourante, index-1,capsuleEnCours);
                            break;
                        case 1:
                            capteurDefine=rechercheCapsule(EltCourante, index+1,capsuleEnCours);
                            break;
                        case 2:
                            capteurDefine=rechercheCapsule(EltCourante, index-2,capsuleEnCours);
                            break;
                        case 3:
                            capteurDefine=rechercheCapsule(EltCourante, index+2,capsuleEnCours);
                            break;    
                    }
                }
                capteurFound = capteurDefine;
            } 
        }
        catch (Exception es) {
            Logger.getLogger(ClassOrphyPortable2.class.getName()).log(Level.SEVERE, null, es);
        }
    }

    /**
     * reconnaissance des capteurs connectés
     */
    @Override
    public void setReconnaissanceCapteur() {
        //fermeture du port série avant l'envoi de la requête de reconnaissance
        while (getPortSerie().isOpen()) {
            try {
                getPortSerie().FermeturePort();
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                Logger.getLogger(ClassOrphyPortable2.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        StringTokenizer rep = null;
        boolean UneErreur = false;
        int valeur[] = new int[20];
        String strValeur;
        int i;
        do {
            UneErreur = false;
            String reponse = getData(code_RECO);
            System.out.println(reponse);
            if (reponse.length() != 0) {
                rep = new StringTokenizer(reponse, ",");
                // A valid recognition reply has exactly 20 comma-separated numbers of at most 3
                // characters each; any other reply, or an empty one, sends ZRECO again, with no
                // retry limit.
                if (rep.countTokens() != 20) {
                    UneErreur = true;
                } else {
                    //analyse des valeurs successives, une valeur de plus de 3 caractères est une erreur
                    for (i = 0; i < 20; i++) {
                        //récupération de la chaine
                        strValeur = rep.nextToken().trim();
                        //si la chaine contient plus de 3 caractères
                        if (strValeur.length() > 3) {
                            UneErreur = true;
                            break;
                        }
                        //sinon on remplit le tableau de valeurs numérique
                        try {
                            valeur[i] = Integer.parseInt(strValeur);
                        } catch (NumberFormatException ex) {
                            UneErreur = true;
                            break;
                        }
                    }
                }
            } else {
                UneErreur = true;
            }
        } while (UneErreur);

        // The list is rebuilt on every recognition, so previously found capsules are discarded.
        listeCapsule.clear();
        int j;
        //lecture des codes acquis par la port série de l'adaptateur et moulinage des codes
        for (j = 0; j < 4; j++) {
            // The 20 reply values are read in blocks of four, one per channel 0 to 3: positions
            // 4-7 hold the generation, 8-11 the recognition code and 12-15 the numeric value. A
            // code of 0 means no capsule, so listeCapsule holds only occupied channels and a list
            // position may differ from the channel number.
            if (valeur[8+j] != 0) {
                ClassCapsule nouveauCapsule=new ClassCapsule();
                nouveauCapsule.setNroVoie(j);
                nouveauCapsule.setGeneration(valeur[4+j]);
                LectureFichierCapsule(valeur[8+j],nouveauCapsule);
                nouveauCapsule.setValeurNumerique(valeur[12+j]);
                listeCapsule.add(nouveauCapsule);
            }
        }
    }
 
    public ArrayList<ClassCapsule> getlisteCapsule(){
        return listeCapsule;
    }

    @Override
    public double getValeurEA(int IndexCalibre, int nroVoie, double Valeur) {
        
       double ValeurCalculee=0;
        for (int i = 0; i < listeCapsule.size(); i++) {
            ClassCapsule capsuleEnCours = listeCapsule.get(i);
            // When several capsules share the channel the last one wins; with none the result is
            // 0.
            if (nroVoie == capsuleEnCours.getNroVoie()){
               ValeurCalculee=capsuleEnCours.getValeurAnalogique( Valeur);
            }
        }
        return ValeurCalculee;
    }

    public ClassCapsule getCapsule(int index) {
        return listeCapsule.get(index);
    }
}// end class
