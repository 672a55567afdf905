/*
 * Keeps the name-with-unit texts of the file's variables as they were when the page was made; a
 * rename replaces every matching text.
 */
package ATNA;

import java.util.ArrayList;

/**
 * Une page par acquisition, avec les noms de ses variables.
 */
public class ClassPage {

    private final ArrayList<String> ListeNomVariable = new ArrayList<>();

    public ClassPage(InterfaceVariable variables) {
        for (ClassVariable variable : variables.getTabVariable()) {
            ListeNomVariable.add(variable.getNomUniteVariable());
        }
    }

    public void ChangementNomVariable(String NouveauNom, String AncienNom) {
        ListeNomVariable.replaceAll(nom -> nom.equals(AncienNom) ? NouveauNom : nom);
    }
}
