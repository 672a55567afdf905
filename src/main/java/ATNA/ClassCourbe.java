/*
 * Holds the settings of one curve: the file it belongs to, the page whose values it plots, the
 * names of its two variables, and whether it is drawn with a line, with points and in which
 * colour.
 */
package ATNA;

import java.awt.Color;

/**
 * Une courbe : la variable en ordonnée en fonction de celle en abscisse, sur une page du fichier.
 */
public class ClassCourbe {

    ClassFenetreFichierATNA FichierEnCours;
    /**
     * Index into the file's page list; DialogCourbe sets it to the last page.
     */
    private int Page;
    private String TexteAbscisse, TexteOrdonnee;
    boolean AvecLigne, AvecPoints;
    /**
     * Stays blue until setCouleurCourbe is called; DialogCourbe picks a palette colour from the
     * number of curves already in the plot.
     */
    Color CouleurCourbe = Color.BLUE;

    public void setFichierEnCours(ClassFenetreFichierATNA fichier) {
        FichierEnCours = fichier;
    }

    public int getPage() {
        return Page;
    }

    public void setPage(int nroPage) {
        Page = nroPage;
    }

    public String getTexteAbscisse() {
        return TexteAbscisse;
    }

    public void setTexteAbscisse(String texte) {
        TexteAbscisse = texte;
    }

    public String getTexteOrdonnee() {
        return TexteOrdonnee;
    }

    public void setTexteOrdonnee(String texte) {
        TexteOrdonnee = texte;
    }

    public void setAvecLigne(boolean ligne) {
        AvecLigne = ligne;
    }

    public void setAvecPoints(boolean points) {
        AvecPoints = points;
    }

    public void setCouleurCourbe(Color couleur) {
        CouleurCourbe = couleur;
    }
}
