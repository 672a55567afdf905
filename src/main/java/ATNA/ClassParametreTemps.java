package ATNA;

/**
 * Paramètres de temps d'une acquisition : dt en µs, nombre de valeurs, mode rapide.
 */
public class ClassParametreTemps {

    private int dt = 1000;
    private int NbreValeur = 100;
    private boolean ModeRapide = false;

    public int getdt() {
        return dt;
    }

    public void setdt(int deltaT) {
        dt = deltaT;
    }

    public int getNbreValeur() {
        return NbreValeur;
    }

    public void setNbreValeur(int nbre) {
        NbreValeur = nbre;
    }

    public boolean isModeRapide() {
        return ModeRapide;
    }

    public void setModeRapide(boolean rapide) {
        ModeRapide = rapide;
    }

    /**
     * @return la durée de l'acquisition en secondes
     */
    public double getDuree() {
        return dt * 0.000001 * NbreValeur;
    }

    /**
     * @return la période d'échantillonnage en ms
     */
    public int getNbrePeriode() {
        return dt / 1000;
    }
}
