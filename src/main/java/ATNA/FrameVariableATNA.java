/*
 * Lists the file's variables by name with unit. `Initialisation` rebuilds the list from the file's
 * variable list, and removing a variable edits that list and then rebuilds.
 */
package ATNA;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.infonode.docking.View;

/**
 * La liste des variables du fichier.
 */
public class FrameVariableATNA extends JFrame {

    private ClassFenetreFichierATNA FichierEnCours;
    private View Vue;
    final DefaultListModel<String> ListeNom = new DefaultListModel<>();

    public FrameVariableATNA() {
        super("Variables");
        getContentPane().add(new JScrollPane(new JList<>(ListeNom)));
    }

    public void setFichierEnCours(ClassFenetreFichierATNA fichier) {
        FichierEnCours = fichier;
    }

    public void setVue(View vue) {
        Vue = vue;
    }

    public void Initialisation() {
        // Clears before refilling, so calling it again does not repeat names.
        ListeNom.clear();
        for (ClassVariable variable : FichierEnCours.getInterfaceVariable().getTabVariable()) {
            ListeNom.addElement(variable.getNomUniteVariable());
        }
    }

    /**
     * La variable d'une entrée retirée quitte le fichier et la liste.
     */
    public void removeVariableExperimentale(String nom) {
        InterfaceVariable variables = FichierEnCours.getInterfaceVariable();
        // `findVariable` accepts the bare name or the name with its unit; when nothing matches it
        // gives null, and nothing is removed from the list.
        variables.removeElementTabVariable(variables.findVariable(nom));
        Initialisation();
    }
}
