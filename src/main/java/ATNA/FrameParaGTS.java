/*
 * Lets the user pick a card, build the analogue entries of the current file and start an
 * acquisition. Choosing a card refills the voie list, choosing a voie refills the calibres and
 * proposes a name, and adding an entry creates both the entry and its variable in the file.
 * setlisteInterface and setFichierEnCours must be called before InitialisationBoutonInterface or
 * any button, since the handlers read these fields.
 */
package ATNA;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.infonode.docking.View;

/**
 * Les paramètres d'une acquisition : la carte, les entrées (voie, calibre, nom), dt, le nombre de
 * valeurs et le mode rapide. Le bouton Acquisition lance un ThreadTemps sur une nouvelle page.
 */
public class FrameParaGTS extends JFrame {

    private ClassInterface listeInterface;
    private ClassFenetreFichierATNA FichierEnCours;
    private View Vue;
    private ClassOrphy OrphyEnCours;
    final JPanel PanneauInterface = new JPanel(new GridLayout(0, 1));
    final JComboBox<String> ComboVoie = new JComboBox<>(), ComboCalibre = new JComboBox<>();
    private final JTextField TextNomVarEA = new JTextField(8);
    final JSpinner SpinnerDeltaT = new JSpinner();
    final JSpinner SpinnerNbreValeur = new JSpinner(new SpinnerNumberModel(100, 1, 10000, 1));
    final JCheckBox CheckModeRapide = new JCheckBox("Mode rapide");
    final JButton BoutonAjouter = new JButton("Ajouter l'entrée");
    final JButton BoutonAcquisition = new JButton("Acquisition");

    public FrameParaGTS() {
        super("Paramètres GTS");
        ComboVoie.addActionListener(e -> choixVoie());
        BoutonAjouter.addActionListener(e -> ajoutEntree());
        BoutonAcquisition.addActionListener(e -> preparationAcquisition().start());
        JPanel panneau = new JPanel(new GridLayout(0, 2, 4, 4));
        panneau.add(new JLabel("Voie"));
        panneau.add(ComboVoie);
        panneau.add(new JLabel("Calibre"));
        panneau.add(ComboCalibre);
        panneau.add(new JLabel("Nom"));
        panneau.add(TextNomVarEA);
        panneau.add(new JLabel());
        panneau.add(BoutonAjouter);
        panneau.add(new JLabel("dt (µs)"));
        panneau.add(SpinnerDeltaT);
        panneau.add(new JLabel("Nombre de valeurs"));
        panneau.add(SpinnerNbreValeur);
        panneau.add(CheckModeRapide);
        panneau.add(BoutonAcquisition);
        getContentPane().add(PanneauInterface, BorderLayout.NORTH);
        getContentPane().add(panneau, BorderLayout.CENTER);
    }

    public void setlisteInterface(ClassInterface liste) {
        listeInterface = liste;
    }

    public void setFichierEnCours(ClassFenetreFichierATNA fichier) {
        FichierEnCours = fichier;
    }

    public void setvue(View vue) {
        Vue = vue;
    }

    public String getTextNomVarEA() {
        return TextNomVarEA.getText();
    }

    public void setTextNomVarEA(String nom) {
        TextNomVarEA.setText(nom);
    }

    /**
     * Un bouton par carte ; la première est choisie d'office.
     */
    public void InitialisationBoutonInterface() {
        PanneauInterface.removeAll();
        for (ClassOrphy orphy : listeInterface) {
            // substring(5) drops the first five characters of the class name, so ClassOrphyGTS2s
            // is labelled OrphyGTS2s.
            JButton bouton = new JButton(orphy.getClass().getSimpleName().substring(5), orphy.getimgIcon());
            bouton.addActionListener(e -> choixInterface(orphy));
            PanneauInterface.add(bouton);
        }
        // Needs a non-empty card list; the first card fills the voie and calibre lists at once.
        choixInterface(listeInterface.get(0));
    }

    /**
     * Pour l'Orphy Portable 2, les voies proposées sont celles de ses capsules reconnues.
     */
    private void choixInterface(ClassOrphy orphy) {
        OrphyEnCours = orphy;
        // Recognition runs before the voie list is built, since for the Portable 2 that list comes
        // from its capsules; the base card does nothing here.
        orphy.setReconnaissanceCapteur();
        // Emptying and refilling the combo can fire its listener while nothing is selected, which
        // the guard in choixVoie handles.
        ComboVoie.removeAllItems();
        if (orphy instanceof ClassOrphyPortable2) {
            for (ClassCapsule capsule : ((ClassOrphyPortable2) orphy).getlisteCapsule()) {
                ComboVoie.addItem("EA" + capsule.getNroVoie());
            }
        } else {
            for (String voie : orphy.getlisteVoieEA()) {
                ComboVoie.addItem(voie);
            }
        }
        // The card's own model replaces the previous one, so the dt shown goes back to that
        // model's starting value.
        SpinnerDeltaT.setModel(orphy.getmodeleDeltaT());
    }

    private void choixVoie() {
        ComboCalibre.removeAllItems();
        // An empty combo gives index -1, which getcalibre cannot take.
        if (ComboVoie.getSelectedIndex() < 0) {
            return;
        }
        // For the Portable 2 this index is a position in the capsule list, not a voie number;
        // ajoutEntree converts it.
        for (String calibre : OrphyEnCours.getcalibre(ComboVoie.getSelectedIndex())) {
            ComboCalibre.addItem(calibre);
        }
        // The proposed name is the voie text, such as EA3, and can be edited before adding.
        TextNomVarEA.setText((String) ComboVoie.getSelectedItem());
    }

    private void ajoutEntree() {
        int nroVoie = ComboVoie.getSelectedIndex();
        String unite = "V";
        // Example: capsules on voies 1 and 3 give the items EA1 and EA3; picking EA3 gives index
        // 1, and the capsule at 1 supplies voie 3 and its own unit instead of V.
        if (OrphyEnCours instanceof ClassOrphyPortable2) {
            ClassCapsule capsule = ((ClassOrphyPortable2) OrphyEnCours).getCapsule(nroVoie);
            nroVoie = capsule.getNroVoie();
            unite = capsule.getUnite();
        }
        ClassEntreeAnalogique entree = new ClassEntreeAnalogique(getTextNomVarEA(), unite, nroVoie, ComboCalibre.getSelectedIndex());
        FichierEnCours.addElementEA(entree);
        FichierEnCours.getInterfaceVariable().addElementTabVariable(entree.getVarEA());
        FichierEnCours.getFenetreListeVariable().Initialisation();
        FichierEnCours.getFrameTableau().actualisationColonne(entree.getVarEA());
    }

    /**
     * Donne à la carte les entrées et les paramètres du fichier, ajoute une page et prépare le
     * ThreadTemps de cette page ; le bouton Stop de la fenêtre principale l'arrêtera.
     */
    ThreadTemps preparationAcquisition() {
        ClassParametreTemps parametre = FichierEnCours.getParametreTemps();
        // The casts hold because both spinners use number models built from ints, which yield
        // Integer values.
        parametre.setdt((Integer) SpinnerDeltaT.getValue());
        parametre.setNbreValeur((Integer) SpinnerNbreValeur.getValue());
        parametre.setModeRapide(CheckModeRapide.isSelected());
        OrphyEnCours.setlisteEA(FichierEnCours.getTableauEntreeAnalogique());
        OrphyEnCours.setParametreTemps(parametre);
        FichierEnCours.getTabPage().add(new ClassPage(FichierEnCours.getInterfaceVariable()));
        ThreadTemps thread = new ThreadTemps();
        thread.setOrphyEnCours(OrphyEnCours);
        thread.setFichierEnCours(FichierEnCours);
        // The new page is last: with two pages already, it gets index 2.
        thread.setnroPage(FichierEnCours.getTabPage().size() - 1);
        // The thread is returned unstarted; the Acquisition button starts it once the veil and the
        // Stop button are set.
        FramePrincipal.glassPane.start();
        FichierEnCours.getFenetrePrincipal().activationStop(thread);
        return thread;
    }
}
