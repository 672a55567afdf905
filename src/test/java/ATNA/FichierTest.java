/*
 * Tests how a file keeps its entries, variables, spreadsheet columns, variable list, pages, curves
 * and views in step when entries are removed, pages deleted or variables renamed. The windows are
 * built through AcquisitionTest's helpers. Spreadsheet headers are read only after the Swing queue
 * is drained, because column changes run there.
 */
package ATNA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class FichierTest {

    private static List<String> entetes(ClassFenetreFichierATNA fichier) throws Exception {
        // Drains the Swing queue so that column changes queued by `invokeLater` have been applied.
        SwingUtilities.invokeAndWait(() -> { });
        List<String> entetes = new ArrayList<>();
        for (int i = 0; i < fichier.getFrameTableau().Modele.getColumnCount(); i++) {
            entetes.add(fichier.getFrameTableau().Modele.getColumnName(i));
        }
        return entetes;
    }

    private static ClassCourbe courbe(ClassFenetreFichierATNA fichier, int page) {
        ClassCourbe courbe = new ClassCourbe();
        courbe.setFichierEnCours(fichier);
        courbe.setTexteAbscisse("t");
        courbe.setTexteOrdonnee("EA0");
        courbe.setPage(page);
        return courbe;
    }

    @Test
    public void entreesEtVariablesRetirees() throws Exception {
        // GTS board with channels EA0 and EA1.
        ClassFenetreFichierATNA fichier = AcquisitionTest.fenetre(0, 0, 1).FichierEnCours;
        ClassEntreeAnalogique ea0 = fichier.getTableauEntreeAnalogique().get(0), ea1 = fichier.getTableauEntreeAnalogique().get(1);
        assertEquals(List.of(ea0.getVarEA(), ea1.getVarEA()), fichier.getVariableTableauEntreeAnalogique());
        assertEquals(List.of("t(s)", "EA0(V)", "EA1(V)"), entetes(fichier));

        // Removing an entry drops its column and its name in the variable list too.
        fichier.removeEA(ea0, 0);
        assertEquals(List.of(ea1), fichier.getTableauEntreeAnalogique());
        assertEquals(List.of("t(s)", "EA1(V)"), entetes(fichier));
        assertEquals("[t(s), EA1(V)]", fichier.getFenetreListeVariable().ListeNom.toString());

        fichier.removeVariable(ea1.getVarEA());
        assertEquals(List.of("t(s)"), entetes(fichier));
        assertNull(fichier.getInterfaceVariable().findVariable("EA1"));

        ClassEntreeAnalogique eb = new ClassEntreeAnalogique("EB0", "", 0, 0);
        fichier.addElementEB(eb);
        fichier.removeEB(eb, 0);
        assertTrue(fichier.getTableauEntreeBinaire().isEmpty());

        // la liste donnée au fichier est celle du tableur
        ArrayList<ClassEntreeAnalogique> liste = new ArrayList<>(List.of(ea1));
        // The list given to the file is the same object the spreadsheet edits, so removing through
        // the spreadsheet empties the file's list.
        fichier.setTableauEntreeAnalogique(liste);
        fichier.getFrameTableau().removeEA(0);
        assertTrue(fichier.getTableauEntreeAnalogique().isEmpty());
    }

    @Test
    public void removePageRenumeroteLesCourbes() throws Exception {
        System.setProperty("carte.entrees", "10");
        FramePrincipal fenetre = AcquisitionTest.fenetre(0, 0);
        ClassFenetreFichierATNA fichier = fenetre.FichierEnCours;
        for (int page = 0; page < 3; page++) {
            // The three pages hold 32, 31 and 30 values.
            AcquisitionTest.acquisition(fenetre, 32 - page, -1);
        }
        ParaWinChart graphique = fichier.getGestionnaireFenetreGraphique().getElementWinChart(0);
        SousPlot plot = graphique.getFenetreGraphique().getListePlot().get(0);
        // The default series are cleared, so only the three curves added below remain.
        plot.removeListeSerie();
        for (int page = 0; page < 3; page++) {
            graphique.getListeCourbe().add(courbe(fichier, page));
            plot.addListeSerie(courbe(fichier, page));
        }

        // After the middle page is removed, the old page 2, with 30 values, becomes page 1, and
        // the curves that pointed at it are renumbered.
        fichier.removePage(1);
        assertEquals(2, fichier.getTabPage().size());
        assertEquals(30, AcquisitionTest.valeurs(fenetre, "t(s)", 1).size());
        assertEquals(30, AcquisitionTest.valeurs(fenetre, "EA0", 1).size());
        for (List<ClassCourbe> courbes : List.of(graphique.getListeCourbe(), plot.getListeSerie())) {
            assertEquals(2, courbes.size());
            assertEquals(0, courbes.get(0).getPage());
            assertEquals(1, courbes.get(1).getPage());
        }
    }

    @Test
    public void renommageDesVariablesEtDesAxes() throws Exception {
        ClassFenetreFichierATNA fichier = AcquisitionTest.fenetre(0, 0, 1, 2).FichierEnCours;
        // Two entries end up named EA0; the rename below must change only the first.
        fichier.getTableauEntreeAnalogique().get(1).setNom("EA0");
        fichier.getFenetreParaGTS().setTextNomVarEA("EA0");
        jInternalFrameGraphique graphique = fichier.getFenetreGraphique().get(0);
        graphique.getListePlot().get(0).addListeSerie(courbe(fichier, 0));
        // Opens the curve dialog, so its axis combos exist and must follow the rename.
        graphique.BoutonCourbe.doClick(0);

        fichier.changeNomVariable("EA0", "U");
        fichier.ChangeNomUniteVariable("EA0", "U");
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("U", fichier.getTableauEntreeAnalogique().get(0).getNom());
        assertEquals("EA0", fichier.getTableauEntreeAnalogique().get(1).getNom());
        assertEquals("U", fichier.getFenetreParaGTS().getTextNomVarEA());
        assertEquals("U", graphique.getListePlot().get(0).getListeSerie().get(0).getTexteOrdonnee());
        // Item 1 of the ordinate combo is the renamed variable.
        assertEquals("U", graphique.getDlgCourbe().ComboOrdonnee.getItemAt(1));
        graphique.getDlgCourbe().dispose();
    }

    @Test
    public void removeViewRetireLesVuesDeCeTitre() {
        ClassFenetreFichierATNA fichier = AcquisitionTest.fenetre(0).FichierEnCours;
        // Removing views by title leaves the spreadsheet and the GTS parameters, in that order.
        fichier.removeView("Variables");
        fichier.removeView("Graphique");
        assertEquals(2, fichier.getListeVue().getViewCount());
        assertEquals("Tableur", fichier.getListeVue().getViewAtIndex(0).getTitle());
        assertEquals("Paramètres GTS", fichier.getListeVue().getViewAtIndex(1).getTitle());
    }

    @Test
    public void nouvelleCourbeTraceeDepuisLeGraphique() throws Exception {
        System.setProperty("carte.entrees", "0,255");
        FramePrincipal fenetre = AcquisitionTest.fenetre(0, 0);
        AcquisitionTest.acquisition(fenetre, 32, -1);
        jInternalFrameGraphique graphique = fenetre.FichierEnCours.getFenetreGraphique().get(0);
        SousPlot plot = graphique.getListePlot().get(0);
        plot.removeListeSerie();
        graphique.BoutonCourbe.doClick(0);
        DialogCourbe dialogue = graphique.getDlgCourbe();
        dialogue.ComboAbscisse.setSelectedItem("t");
        dialogue.ComboOrdonnee.setSelectedItem("EA0");
        // OK adds the chosen curve on page 0 and hides the dialog.
        dialogue.BoutonOK.doClick(0);

        assertEquals(1, plot.getListeSerie().size());
        ClassCourbe courbe = plot.getListeSerie().get(0);
        assertEquals("EA0", courbe.getTexteOrdonnee());
        assertEquals(0, courbe.getPage());
        assertFalse(dialogue.isVisible());
        // The panel is not laid out, so it is given a size before being painted into an image.
        plot.setSize(300, 200);
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        plot.paint(image.getGraphics());
        int pixelsCourbe = 0;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                pixelsCourbe += image.getRGB(x, y) == courbe.CouleurCourbe.getRGB() ? 1 : 0;
            }
        }
        // More than 100 pixels in the curve's colour show that the curve was drawn.
        assertTrue(pixelsCourbe > 100);
    }
}
