/*
 * Draws every curve of a plot in one shared scale fitted to all their points, inside a 30 pixel
 * margin. Each curve looks up its abscissa and ordinate variables by name on its own page each
 * time the panel is painted. A variable that is missing gives an empty list. Series can be added
 * or removed from any thread, because the list copies itself on each write.
 */
package ATNA;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

/**
 * Un tracé : chaque courbe y est dessinée à l'échelle du panneau, en lignes et/ou en points.
 */
public class SousPlot extends JPanel {

    private static final int MARGE = 30;
    /**
     * Copy-on-write, so painting can iterate while another thread adds or clears series.
     */
    private final List<ClassCourbe> ListeSerie = new CopyOnWriteArrayList<>();

    public SousPlot() {
        setBackground(Color.WHITE);
    }

    public List<ClassCourbe> getListeSerie() {
        return ListeSerie;
    }

    public void addListeSerie(ClassCourbe courbe) {
        ListeSerie.add(courbe);
    }

    public void removeListeSerie() {
        ListeSerie.clear();
    }

    public void removeElementListeSerie(int index) {
        ListeSerie.remove(index);
    }

    private static ArrayList<Double> valeurs(ClassCourbe courbe, String texte) {
        ClassVariable variable = courbe.FichierEnCours.getInterfaceVariable().findVariable(texte);
        // A name with no variable gives an empty list, so that curve draws nothing instead of
        // failing.
        return variable == null ? new ArrayList<>() : variable.getValeurs(courbe.getPage());
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Works on a snapshot, so the series index c below matches the lists of points built in
        // the first loop.
        ArrayList<ClassCourbe> series = new ArrayList<>(ListeSerie);
        ArrayList<List<Double>> abscisses = new ArrayList<>(), ordonnees = new ArrayList<>();
        // The start values are beaten by any real value; xMax starts at -MAX_VALUE, not MIN_VALUE,
        // which is positive.
        double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE, yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
        for (ClassCourbe courbe : series) {
            List<Double> x = valeurs(courbe, courbe.getTexteAbscisse()), y = valeurs(courbe, courbe.getTexteOrdonnee());
            // Only pairs up to the shorter list are kept: 50 times and 48 values give 48 points.
            int n = Math.min(x.size(), y.size());
            abscisses.add(x.subList(0, n));
            ordonnees.add(y.subList(0, n));
            for (int i = 0; i < n; i++) {
                xMin = Math.min(xMin, x.get(i));
                xMax = Math.max(xMax, x.get(i));
                yMin = Math.min(yMin, y.get(i));
                yMax = Math.max(yMax, y.get(i));
            }
        }
        // With no point on any curve, xMin is still above xMax, and nothing is drawn, not even the
        // frame.
        if (xMin > xMax) {
            return;
        }
        // A flat range is set to 1 to avoid dividing by zero; if every y is 2, each point sits on
        // the bottom edge.
        double largeurX = xMax > xMin ? xMax - xMin : 1, hauteurY = yMax > yMin ? yMax - yMin : 1;
        int largeur = getWidth() - 2 * MARGE, hauteur = getHeight() - 2 * MARGE;
        g.setColor(Color.GRAY);
        g.drawRect(MARGE, MARGE, largeur, hauteur);
        g.drawString(String.format("%.3g", yMax), 2, MARGE - 4);
        g.drawString(String.format("%.3g", yMin), 2, MARGE + hauteur + 14);
        g.drawString(String.format("%.3g", xMax), MARGE + largeur - 30, MARGE + hauteur + 14);
        for (int c = 0; c < abscisses.size(); c++) {
            ClassCourbe courbe = series.get(c);
            g.setColor(courbe.CouleurCourbe);
            int xPrecedent = 0, yPrecedent = 0;
            for (int i = 0; i < abscisses.get(c).size(); i++) {
                // With xMin 0, xMax 0.049 and a 300 pixel wide panel, largeur is 240, so x = 0.049
                // maps to 30 + 240 = 270.
                int x = MARGE + (int) ((abscisses.get(c).get(i) - xMin) * largeur / largeurX);
                // Screen y grows downward, so the value is subtracted from the bottom edge of the
                // frame.
                int y = MARGE + hauteur - (int) ((ordonnees.get(c).get(i) - yMin) * hauteur / hauteurY);
                if (courbe.AvecPoints) {
                    g.fillOval(x - 2, y - 2, 5, 5);
                }
                // A segment joins point i-1 to point i, so the first point of each curve only sets
                // the start.
                if (courbe.AvecLigne && i > 0) {
                    g.drawLine(xPrecedent, yPrecedent, x, y);
                }
                xPrecedent = x;
                yPrecedent = y;
            }
        }
    }
}
