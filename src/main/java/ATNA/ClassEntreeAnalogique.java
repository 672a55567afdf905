package ATNA;

/**
 * Une entrée de la carte : sa voie, son calibre et la variable qui reçoit ses valeurs. Le nom de
 * l'entrée est celui de sa variable.
 */
public class ClassEntreeAnalogique {

    private final ClassVariable VarEA;
    private final int NroVoie;
    private final int NroCalibre;

    public ClassEntreeAnalogique(String nom, String unite, int nroVoie, int nroCalibre) {
        VarEA = new ClassVariable(nom, unite);
        NroVoie = nroVoie;
        NroCalibre = nroCalibre;
    }

    public String getNom() {
        return VarEA.getNomVariable();
    }

    public void setNom(String nom) {
        VarEA.setNomVariable(nom);
    }

    public String getNomUniteVariable() {
        return VarEA.getNomUniteVariable();
    }

    public int getNroVoie() {
        return NroVoie;
    }

    public int getNroCalibre() {
        return NroCalibre;
    }

    public ClassVariable getVarEA() {
        return VarEA;
    }
}
