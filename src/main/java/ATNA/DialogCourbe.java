package ATNA;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Le choix d'une nouvelle courbe : l'abscisse et l'ordonnée parmi les variables du fichier. La
 * courbe est tracée sur la dernière page, dans le premier tracé de la fenêtre graphique.
 */
public class DialogCourbe extends JDialog {

    private final ClassFenetreFichierATNA FichierEnCours;
    final JComboBox<String> ComboAbscisse = new JComboBox<>(), ComboOrdonnee = new JComboBox<>();
    final JButton BoutonOK = new JButton("OK");

    public DialogCourbe(ClassFenetreFichierATNA fichier, jInternalFrameGraphique fenetre) {
        setTitle("Nouvelle courbe");
        FichierEnCours = fichier;
        BoutonOK.addActionListener(e -> {
            SousPlot plot = fenetre.getListePlot().get(0);
            ClassCourbe courbe = new ClassCourbe();
            courbe.setFichierEnCours(fichier);
            courbe.setTexteAbscisse((String) ComboAbscisse.getSelectedItem());
            courbe.setTexteOrdonnee((String) ComboOrdonnee.getSelectedItem());
            courbe.setPage(fichier.getTabPage().size() - 1);
            courbe.setAvecLigne(true);
            courbe.setCouleurCourbe(FramePrincipal.getTableauCouleur(plot.getListeSerie().size()));
            plot.addListeSerie(courbe);
            fenetre.Refresh();
            setVisible(false);
        });
        getContentPane().setLayout(new GridLayout(3, 2, 4, 4));
        getContentPane().add(new JLabel("Abscisse"));
        getContentPane().add(ComboAbscisse);
        getContentPane().add(new JLabel("Ordonnée"));
        getContentPane().add(ComboOrdonnee);
        getContentPane().add(new JLabel());
        getContentPane().add(BoutonOK);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Remplit le choix de l'abscisse et de l'ordonnée avec les noms des variables.
     */
    public void initNomAxe() {
        ComboAbscisse.removeAllItems();
        ComboOrdonnee.removeAllItems();
        for (ClassVariable variable : FichierEnCours.getInterfaceVariable().getTabVariable()) {
            ComboAbscisse.addItem(variable.getNomVariable());
            ComboOrdonnee.addItem(variable.getNomVariable());
        }
    }
}
