/*
 * Runs acquisitions through the whole program window, with simulated board readings set by the
 * `carte.entrees` and `carte.reco` system properties. `fenetre` chooses a board in the parameters
 * view and adds channels. `acquisition` sets the number of values, prepares the thread, optionally
 * sets its trigger, runs it to the end and then drains the Swing queue. The checks then read the
 * variables, the spreadsheet model, the chart's series and the state of the Stop button. Each
 * acquisition adds a page, so later runs on the same window are read at higher page indices.
 */
package ATNA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AcquisitionTest {

    /**
     * Recognition readings given as `carte.reco`; CarteTest reuses them and changes one field.
     */
    static final String RECO = "0,0,0,0,1,0,1,0,10,0,21,0,0,0,0,0,0,0,0,0";

    /** The program's window, with board n chosen in the parameters view and these channels added. */
    static FramePrincipal fenetre(int carte, int... voies) {
        // The n-th component of the interface panel is clicked as the board choice.
        FramePrincipal fenetre = new FramePrincipal(new ClassFichierConfiguration());
        FrameParaGTS para = fenetre.FichierEnCours.getFenetreParaGTS();
        ((JButton) para.PanneauInterface.getComponent(carte)).doClick(0);
        for (int voie : voies) {
            para.ComboVoie.setSelectedIndex(voie);
            para.BoutonAjouter.doClick(0);
        }
        // With this setting, the times checked by `temps` step by 0.001 s.
        para.SpinnerDeltaT.setValue(1000);
        return fenetre;
    }

    /** Runs the acquisition that the parameters view starts, up to its end. */
    static ThreadTemps acquisition(FramePrincipal fenetre, int nbreValeurs, int trigger) throws Exception {
        FrameParaGTS para = fenetre.FichierEnCours.getFenetreParaGTS();
        para.SpinnerNbreValeur.setValue(nbreValeurs);
        // The prepared thread is not started yet, so a trigger can be set before `start`.
        ThreadTemps thread = para.preparationAcquisition();
        if (trigger >= 0) {
            configurationTrigger(thread, trigger);
        }
        thread.start();
        thread.join();
        // An empty task waits for every task queued before it, such as the column updates of the
        // spreadsheet, before the assertions read them.
        SwingUtilities.invokeAndWait(() -> { });
        return thread;
    }

    private static void configurationTrigger(ThreadTemps thread, int trigger) {
        // Triggers 0, 2, 3 and 4 get their own settings; any other number, such as 1, goes to
        // `setTriggerFront(trigger)`.
        switch (trigger) {
            case 0:
                thread.setTriggerBouge(0, 5, 0);
                break;
            case 2:
                thread.setTriggerFront(2, "M", 1);
                break;
            case 3:
                thread.setTriggerNerf(3, 0, 0, 255, 2, 1, 5, 10);
                break;
            case 4:
                thread.setTriggerSeuil(4, "H", 128);
                break;
            default:
                thread.setTriggerFront(trigger);
        }
    }

    static List<Double> valeurs(FramePrincipal fenetre, String variable, int page) {
        return fenetre.FichierEnCours.getInterfaceVariable().findVariable(variable).getValeurs(page);
    }

    private static List<Double> temps(int nbre) {
        List<Double> temps = new ArrayList<>();
        for (int i = 0; i < nbre; i++) {
            // Three values give 0, 0.001 and 0.002 s.
            temps.add(i * 0.001);
        }
        return temps;
    }

    private static void assertValeurs(List<Double> attendues, List<Double> valeurs) {
        assertEquals(attendues.size(), valeurs.size());
        for (int i = 0; i < valeurs.size(); i++) {
            assertEquals(attendues.get(i), valeurs.get(i), 1e-9);
        }
    }

    /** Seven levels that come round again: a value read twice or missing shows. */
    static final String SEPT_NIVEAUX = "10,20,30,40,50,60,70";

    /** What channel voie of the GTS reads on 50 rows of nbreVoies channels, from SEPT_NIVEAUX. */
    private static List<Double> attendues(FramePrincipal fenetre, int voie, int nbreVoies) {
        ClassOrphy gts = fenetre.FichierEnCours.getlisteInterface().get(0);
        List<Double> attendues = new ArrayList<>();
        for (int ligne = 0; ligne < 50; ligne++) {
            // The board hands out the seven levels in turn over rows and channels. With 2
            // channels, channel 1 on row 3 gives (3*2+1)%7+1 = 1, so level 10. That level is then
            // converted with calibre 0.
            attendues.add(gts.getValeurEA(0, voie, 10 * ((ligne * nbreVoies + voie) % 7 + 1)));
        }
        return attendues;
    }

    @Test(timeout = 60000)
    public void acquisitionGTSSur1248Voies() throws Exception {
        System.setProperty("carte.entrees", SEPT_NIVEAUX);
        for (int nbreVoies : new int[]{1, 2, 4, 8}) {
            int[] voies = new int[nbreVoies];
            // `voies[0]` stays 0, so the channels are 0 to n-1.
            for (int voie = 1; voie < nbreVoies; voie++) {
                voies[voie] = voie;
            }
            FramePrincipal fenetre = fenetre(0, voies);
            ByteArrayOutputStream sortie = new ByteArrayOutputStream();
            PrintStream console = System.out;
            // Standard output is captured to find the command sent, and `finally` puts the console
            // back even when the acquisition fails.
            System.setOut(new PrintStream(sortie, true));
            try {
                acquisition(fenetre, 50, -1);
            } finally {
                System.setOut(console);
            }
            // la chaîne de configuration commence par son en-tête XPEAx
            assertTrue(sortie.toString().contains("commande: XPEA" + nbreVoies + " "));
            assertValeurs(temps(50), valeurs(fenetre, "t(s)", 0));
            for (int voie = 0; voie < nbreVoies; voie++) {
                assertValeurs(attendues(fenetre, voie, nbreVoies), valeurs(fenetre, "EA" + voie, 0));
            }
            // le tableur, le graphique et la fin de l'acquisition
            FrameTableur tableur = fenetre.FichierEnCours.getFrameTableau();
            // One column more than the channels, for t(s).
            assertEquals(nbreVoies + 1, tableur.Modele.getColumnCount());
            assertEquals("EA" + (nbreVoies - 1) + "(V)", tableur.Modele.getColumnName(nbreVoies));
            // Row 49 of column 1 is the last value of EA0.
            assertEquals(attendues(fenetre, 0, nbreVoies).get(49), (Double) tableur.Modele.getValueAt(49, 1), 1e-9);
            // The first plot gets one default series per channel, drawn against t.
            List<ClassCourbe> courbes = fenetre.FichierEnCours.getFenetreGraphique().get(0).getListePlot().get(0).getListeSerie();
            assertEquals(nbreVoies, courbes.size());
            assertEquals("t", courbes.get(nbreVoies - 1).getTexteAbscisse());
            assertEquals("EA" + (nbreVoies - 1), courbes.get(nbreVoies - 1).getTexteOrdonnee());
            assertEquals(FramePrincipal.getTableauCouleur(nbreVoies - 1), courbes.get(nbreVoies - 1).CouleurCourbe);
            // At the end, Stop is disabled and the glass pane is hidden.
            assertFalse(fenetre.BoutonStop.isEnabled());
            assertFalse(FramePrincipal.glassPane.isVisible());
        }
    }

    @Test
    public void acquisitionGTS2() throws Exception {
        System.setProperty("carte.entrees", "10,200");
        FramePrincipal fenetre = fenetre(1, 0, 4);
        acquisition(fenetre, 3, -1);
        assertValeurs(temps(3), valeurs(fenetre, "t(s)", 0));
        // On this board, EA0 reads level 10 as -10 + 20*10/255, about -9.22, and EA4 reads level
        // 200 as 5*200/255, about 3.92.
        assertValeurs(Collections.nCopies(3, -10 + 20 * 10 / 255.0), valeurs(fenetre, "EA0", 0));
        assertValeurs(Collections.nCopies(3, 5 * 200 / 255.0), valeurs(fenetre, "EA4", 0));
    }

    @Test
    public void chaqueTriggerGTS2DonneDesValeurs() throws Exception {
        System.setProperty("carte.entrees", "10,200");
        FramePrincipal fenetre = fenetre(1, 0);
        double bas = -10 + 20 * 10 / 255.0, haut = -10 + 20 * 200 / 255.0;
        for (int trigger = 0; trigger <= 4; trigger++) {
            acquisition(fenetre, 4, trigger);
            // Each run adds a page, so the page index equals the trigger number.
            assertValeurs(List.of(bas, haut, bas, haut), valeurs(fenetre, "EA0", trigger));
        }
    }

    @Test(timeout = 60000)
    public void acquisitionPortable2LenteEtRapide() throws Exception {
        System.setProperty("carte.reco", RECO);
        System.setProperty("carte.entrees", "0,1023");
        FramePrincipal fenetre = fenetre(2, 0);
        // A slow run gives a tracking dialog and a fast run none; both pages hold the same values.
        assertNotNull(acquisition(fenetre, 4, -1).getDlgSuivi());
        fenetre.FichierEnCours.getFenetreParaGTS().CheckModeRapide.setSelected(true);
        assertNull(acquisition(fenetre, 4, -1).getDlgSuivi());
        for (int page = 0; page < 2; page++) {
            assertValeurs(temps(4), valeurs(fenetre, "t(s)", page));
            // Levels 0 and 1023 map to -10 and 10 V.
            assertValeurs(List.of(-10.0, 10.0, -10.0, 10.0), valeurs(fenetre, "EA0", page));
        }
    }

    /** The GTS acquisition of the window, on a thread that loses the board's first replies: it reads and drops them. */
    private static ThreadTemps threadCartePerdant(FramePrincipal fenetre, int reponsesPerdues) {
        FrameParaGTS para = fenetre.FichierEnCours.getFenetreParaGTS();
        para.SpinnerNbreValeur.setValue(50);
        para.preparationAcquisition();
        // The subclass drops the first serial events by skipping every byte available, and passes
        // later events to the normal handling.
        ThreadTemps thread = new ThreadTemps() {
            private int reponse;

            @Override
            public void serialEvent(SerialPortEvent event) {
                // The counter grows on each event, dropped or not.
                if (reponse++ >= reponsesPerdues) {
                    super.serialEvent(event);
                    return;
                }
                try {
                    InputStream entree = ((SerialPort) event.getSource()).getInputStream();
                    entree.skip(entree.available());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        };
        thread.setOrphyEnCours(fenetre.FichierEnCours.getlisteInterface().get(0));
        thread.setFichierEnCours(fenetre.FichierEnCours);
        // Wires the Stop button of the window to this thread.
        fenetre.activationStop(thread);
        return thread;
    }

    @Test(timeout = 60000)
    public void carteGTSQuiPerdSesReponsesEtStop() throws Exception {
        System.setProperty("carte.entrees", SEPT_NIVEAUX);
        // la réponse au premier bloc est perdue : les blocs redemandés donnent les valeurs sans doublon
        FramePrincipal fenetre = fenetre(0, 0);
        ThreadTemps thread = threadCartePerdant(fenetre, 1);
        thread.start();
        thread.join();
        assertValeurs(attendues(fenetre, 0, 1), valeurs(fenetre, "EA0", 0));
        // la carte ne répond plus : Stop arrête l'acquisition entre deux lectures
        fenetre = fenetre(0, 0);
        // Integer.MAX_VALUE means the board never answers.
        thread = threadCartePerdant(fenetre, Integer.MAX_VALUE);
        thread.start();
        // Gives the thread time to start waiting for replies before Stop is clicked.
        Thread.sleep(300);
        fenetre.BoutonStop.doClick(0);
        // The join is bounded, so a thread that ignores Stop fails the assertion below instead of
        // hanging the test.
        thread.join(10000);
        assertFalse(thread.isAlive());
        assertEquals(0, valeurs(fenetre, "EA0", 0).size());
        assertFalse(fenetre.BoutonStop.isEnabled());
    }
}
