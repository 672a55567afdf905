package ATNA;

/**
 * Capteur (capsule) reconnu sur une voie de l'Orphy Portable 2 et décrit dans capsule.xml.
 */
public class ClassCapsule {

    private int ID_reco, nroVoie, generation, valeurNumerique;
    private String nom, unite, type_0, type_1;
    private double calibreMin_0, calibreMax_0, calibreMin_1, calibreMax_1;
    private boolean EA4Actif;

    public void setID_reco(int id) {
        ID_reco = id;
    }

    public void setNom(String nomCapsule) {
        nom = nomCapsule;
    }

    public String getUnite() {
        return unite;
    }

    public void setUnite(String uniteCapsule) {
        unite = uniteCapsule;
    }

    public void setType_0(String type) {
        type_0 = type;
    }

    public void setType_1(String type) {
        type_1 = type;
    }

    public void setCalibreMin_0(double min) {
        calibreMin_0 = min;
    }

    public void setCalibreMax_0(double max) {
        calibreMax_0 = max;
    }

    public void setCalibreMin_1(double min) {
        calibreMin_1 = min;
    }

    public void setCalibreMax_1(double max) {
        calibreMax_1 = max;
    }

    public void setEA4Actif(boolean actif) {
        EA4Actif = actif;
    }

    public int getNroVoie() {
        return nroVoie;
    }

    public void setNroVoie(int nro) {
        nroVoie = nro;
    }

    public int getGeneration() {
        return generation;
    }

    public void setGeneration(int gene) {
        generation = gene;
    }

    public void setValeurNumerique(int valeur) {
        valeurNumerique = valeur;
    }

    /**
     * @return le calibre du type 0, et celui du type 1 quand EA4 est active
     */
    public String[] getListeCalibre() {
        String calibre_0 = type_0 + " : " + calibreMin_0 + " à " + calibreMax_0 + " " + unite;
        if (!EA4Actif) {
            return new String[]{calibre_0};
        }
        return new String[]{calibre_0, type_1 + " : " + calibreMin_1 + " à " + calibreMax_1 + " " + unite};
    }

    /**
     * @param Valeur la valeur lue sur 10 bits (0 à 1023)
     * @return la valeur répartie linéairement sur le calibre 0
     */
    public double getValeurAnalogique(double Valeur) {
        return calibreMin_0 + (calibreMax_0 - calibreMin_0) * Valeur / 1023.0;
    }
}
