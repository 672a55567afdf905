package ATNA;

import java.util.ArrayList;

/**
 * Une variable du fichier : un nom, une unité et ses valeurs, page par page.
 */
public class ClassVariable {

    private String NomVariable;
    private final String Unite;
    private final ArrayList<ArrayList<Double>> Pages = new ArrayList<>();

    public ClassVariable(String nom, String unite) {
        NomVariable = nom;
        Unite = unite;
    }

    public String getNomVariable() {
        return NomVariable;
    }

    public void setNomVariable(String nom) {
        NomVariable = nom;
    }

    /**
     * @return le nom suivi de l'unité, comme t(s)
     */
    public String getNomUniteVariable() {
        return NomVariable + "(" + Unite + ")";
    }

    private ArrayList<Double> page(int nroPage) {
        while (Pages.size() <= nroPage) {
            Pages.add(new ArrayList<>());
        }
        return Pages.get(nroPage);
    }

    public synchronized void AjouterUneValeur(int nroPage, double valeur) {
        page(nroPage).add(valeur);
    }

    public synchronized void EffacerToutesValeurs(int nroPage) {
        page(nroPage).clear();
    }

    /**
     * La page est retirée : les pages suivantes descendent d'un rang.
     */
    public synchronized void EffacerUnePage(int nroPage) {
        if (nroPage < Pages.size()) {
            Pages.remove(nroPage);
        }
    }

    /**
     * @return une copie des valeurs de la page, vide si la page n'existe pas
     */
    public synchronized ArrayList<Double> getValeurs(int nroPage) {
        return nroPage < 0 || nroPage >= Pages.size() ? new ArrayList<>() : new ArrayList<>(Pages.get(nroPage));
    }
}
