/*
 * Pairs a chart window with its own list of curves, which is kept apart from the series list that
 * its plots draw.
 */
package ATNA;

import java.util.ArrayList;

/**
 * Une fenêtre graphique et la liste de ses courbes.
 */
public class ParaWinChart {

    private final jInternalFrameGraphique FenetreGraphique;
    /**
     * Callers edit this list through `getListeCourbe`, and it stays as long as the window.
     */
    private final ArrayList<ClassCourbe> ListeCourbe = new ArrayList<>();

    public ParaWinChart(jInternalFrameGraphique fenetre) {
        FenetreGraphique = fenetre;
    }

    public jInternalFrameGraphique getFenetreGraphique() {
        return FenetreGraphique;
    }

    public ArrayList<ClassCourbe> getListeCourbe() {
        return ListeCourbe;
    }

    public ClassCourbe getElementCourbe(int index) {
        return ListeCourbe.get(index);
    }

    public void removeCourbe(int index) {
        ListeCourbe.remove(index);
    }
}
