/*
 * Holds the chart windows of one file in order of addition and repaints them all on request.
 */
package ATNA;

import java.util.ArrayList;

/**
 * Les fenêtres graphiques du fichier.
 */
public class GestionWinChart {

    private final ArrayList<ParaWinChart> ListeWinChart = new ArrayList<>();

    public ArrayList<ParaWinChart> getListeWinChart() {
        // Returns the live list, so callers that add or remove through it change this manager.
        return ListeWinChart;
    }

    public int getNbreWinChart() {
        return ListeWinChart.size();
    }

    public ParaWinChart getElementWinChart(int index) {
        return ListeWinChart.get(index);
    }

    public void addWinChart(ParaWinChart fenetre) {
        ListeWinChart.add(fenetre);
    }

    public void refreshAllFrameGraphique() {
        for (ParaWinChart fenetre : ListeWinChart) {
            // Each window's `Refresh` repaints all of its plots.
            fenetre.getFenetreGraphique().Refresh();
        }
    }
}
