/*
 * Builds the main window around one ATNA file, lays its views out in a docking desktop, and holds
 * the Stop button and a shared wait veil. FrameParaGTS calls activationStop with each new
 * acquisition thread, after which Stop asks that thread to end its slow acquisition.
 */
package ATNA;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.infonode.docking.SplitWindow;
import net.infonode.docking.View;

/**
 * La fenêtre principale : le bouton Stop et le bureau des vues du fichier ATNA.
 */
public class FramePrincipal extends JFrame {

    private static final Color[] TableauCouleur = {Color.BLUE, Color.RED, new Color(0, 150, 0), Color.MAGENTA,
        Color.ORANGE, Color.CYAN, Color.BLACK, Color.GRAY};
    /**
     * Static, so FrameParaGTS can show it without a reference to this frame.
     */
    public static final PanneauAttente glassPane = new PanneauAttente();
    private final ClassFichierConfiguration FichierConfiguration;
    final ClassFenetreFichierATNA FichierEnCours;
    final JButton BoutonStop = new JButton("Stop");
    private ThreadTemps ThreadAcquisition;

    public FramePrincipal(ClassFichierConfiguration configuration) {
        super("ATNA");
        FichierConfiguration = configuration;
        // With no Port entry, or no ATNA.properties, the port is /dev/ttyS0.
        String nroPort = configuration.getFichierConfiguration().getProperty("Port", "/dev/ttyS0");
        FichierEnCours = new ClassFenetreFichierATNA(new ClassInterface(nroPort));

        // le premier graphique
        jInternalFrameGraphique graphique = new jInternalFrameGraphique(FichierEnCours);
        FichierEnCours.getFenetreGraphique().add(graphique);
        FichierEnCours.getGestionnaireFenetreGraphique().addWinChart(new ParaWinChart(graphique));
        View vueGraphique = new View(graphique.getTitle(), null, graphique.getContentPane());
        FichierEnCours.getListeVue().addView(FichierEnCours.getListeVue().getViewCount(), vueGraphique);

        FichierEnCours.setFenetrePrincipal(this);
        FichierEnCours.InitialisationFenetreTableur();
        // The left column takes 30% of the width, split 60/40 between the parameters and the
        // variables; the right column is split evenly between the table and the graph.
        FichierEnCours.getBureau().setWindow(new SplitWindow(true, 0.3f,
                new SplitWindow(false, 0.6f, FichierEnCours.getvuePanelParaGTS(), FichierEnCours.getvueFrameVariable()),
                new SplitWindow(false, 0.5f, FichierEnCours.getvueTableau(), vueGraphique)));

        BoutonStop.setEnabled(false);
        // Stop stays disabled until activationStop has stored a thread, so the thread is set
        // before the button can be clicked.
        BoutonStop.addActionListener(e -> ThreadAcquisition.setStopAcquisLente(true));
        getContentPane().add(BoutonStop, BorderLayout.NORTH);
        getContentPane().add(FichierEnCours.getBureau(), BorderLayout.CENTER);
        setGlassPane(glassPane);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1000, 700);
    }

    public static void main(String[] args) {
        // The window is built on the Swing event thread.
        SwingUtilities.invokeLater(() -> new FramePrincipal(new ClassFichierConfiguration()).setVisible(true));
    }

    public ClassFichierConfiguration getFichierConfiguration() {
        return FichierConfiguration;
    }

    /**
     * @return la couleur de la courbe n, la palette recommençant après sa dernière couleur
     */
    public static Color getTableauCouleur(int n) {
        // With eight colours, n = 9 gives index 1, red.
        return TableauCouleur[n % TableauCouleur.length];
    }

    /**
     * Une acquisition est lancée : le bouton Stop l'arrêtera entre deux lectures.
     */
    public void activationStop(ThreadTemps thread) {
        ThreadAcquisition = thread;
        BoutonStop.setEnabled(true);
    }

    public void desactivationStop() {
        BoutonStop.setEnabled(false);
    }

    /**
     * Voile d'attente posé sur la fenêtre pendant l'acquisition ; le bouton Stop reste utilisable.
     */
    public static class PanneauAttente extends JComponent {

        public PanneauAttente() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        public void start() {
            setVisible(true);
        }

        public void stop() {
            setVisible(false);
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Alpha 90 of 255 lays a light translucent white over the window.
            g.setColor(new Color(255, 255, 255, 90));
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}
