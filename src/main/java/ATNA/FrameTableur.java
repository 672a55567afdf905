/*
 * Shows the file's variables as a table with one column per variable, each holding that variable's
 * values on the last page. The table model reads two index-aligned lists, the headers and the
 * columns. `actualisationColonne` reads the values on the calling thread, then hands the list
 * changes to the Swing event thread, where the model also reads them. `setFichierEnCours` must be
 * called before `Initialisation`, because `Initialisation` reads the entries and variables from
 * that file. `runThread` redoes every column on a new thread after an acquisition.
 */
package ATNA;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import net.infonode.docking.View;

/**
 * Le tableur : une colonne par variable, avec les valeurs de la dernière page. Les colonnes sont
 * changées sur le fil de Swing.
 */
public class FrameTableur extends JFrame {

    private ClassFenetreFichierATNA FichierEnCours;
    private View Vue;
    private ArrayList<ClassEntreeAnalogique> ListeEntreeAnalogique, ListeEntreeBinaire;
    private final ArrayList<String> Entetes = new ArrayList<>();
    /**
     * The column at index i belongs to the header at index i. Both lists grow and shrink together,
     * and only on the Swing thread.
     */
    private final ArrayList<List<Double>> Colonnes = new ArrayList<>();
    final AbstractTableModel Modele = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            // The row count is the length of the longest column: columns of 50 and 3 values give
            // 50 rows.
            int nbreLignes = 0;
            for (List<Double> colonne : Colonnes) {
                nbreLignes = Math.max(nbreLignes, colonne.size());
            }
            return nbreLignes;
        }

        @Override
        public int getColumnCount() {
            return Entetes.size();
        }

        @Override
        public String getColumnName(int colonne) {
            return Entetes.get(colonne);
        }

        @Override
        public Object getValueAt(int ligne, int colonne) {
            List<Double> valeurs = Colonnes.get(colonne);
            // Past the end of a shorter column the cell gets null, so it shows empty instead of
            // throwing.
            return ligne < valeurs.size() ? valeurs.get(ligne) : null;
        }
    };

    public FrameTableur() {
        super("Tableur");
        getContentPane().add(new JScrollPane(new JTable(Modele)));
    }

    public void setFichierEnCours(ClassFenetreFichierATNA fichier) {
        FichierEnCours = fichier;
    }

    public void setvue(View vue) {
        Vue = vue;
    }

    public void Initialisation() {
        // The analogue list is kept by reference, not copied, so `removeEA` also changes the
        // file's own list.
        setListeEntreeAnalogique(FichierEnCours.getTableauEntreeAnalogique());
        ListeEntreeBinaire = FichierEnCours.getTableauEntreeBinaire();
        actualisationColonnes();
    }

    private void actualisationColonnes() {
        // Iterates a snapshot of the variable list, so a variable added or removed while the loop
        // runs does not break the iteration.
        for (ClassVariable variable : new ArrayList<>(FichierEnCours.getInterfaceVariable().getTabVariable())) {
            actualisationColonne(variable);
        }
    }

    /**
     * Ajoute la colonne de la variable, ou la remplit à nouveau.
     */
    public void actualisationColonne(ClassVariable variable) {
        String entete = variable.getNomUniteVariable();
        // Takes the values of the last page, the one at index size - 1.
        List<Double> valeurs = variable.getValeurs(FichierEnCours.getTabPage().size() - 1);
        SwingUtilities.invokeLater(() -> {
            // Columns are matched by name with unit, so a variable whose name or unit changes gets
            // a new column and keeps its old one until `removeVariable`.
            int colonne = Entetes.indexOf(entete);
            if (colonne < 0) {
                Entetes.add(entete);
                Colonnes.add(valeurs);
            } else {
                Colonnes.set(colonne, valeurs);
            }
            // A structure change is fired rather than a data change, because a column may have
            // been added and the headers must be read again.
            Modele.fireTableStructureChanged();
        });
    }

    public void removeVariable(String nomUnite) {
        SwingUtilities.invokeLater(() -> {
            int colonne = Entetes.indexOf(nomUnite);
            // An unknown name leaves the table unchanged.
            if (colonne >= 0) {
                Entetes.remove(colonne);
                Colonnes.remove(colonne);
                Modele.fireTableStructureChanged();
            }
        });
    }

    public void removeEA(int index) {
        ListeEntreeAnalogique.remove(index);
    }

    public void removeEB(int index) {
        ListeEntreeBinaire.remove(index);
    }

    public void setListeEntreeAnalogique(ArrayList<ClassEntreeAnalogique> liste) {
        ListeEntreeAnalogique = liste;
    }

    /**
     * Après une acquisition, toutes les colonnes sont remplies à nouveau.
     */
    public void runThread() {
        // A new thread is started on each call; it only reads the values, and the column swaps
        // still run on the Swing thread.
        new Thread(this::actualisationColonnes).start();
    }
}
