package ATNA;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JInternalFrame;

/**
 * Une fenêtre graphique : ses tracés et le bouton qui ouvre le choix d'une nouvelle courbe.
 */
public class jInternalFrameGraphique extends JInternalFrame {

    private final ArrayList<SousPlot> ListePlot = new ArrayList<>();
    private DialogCourbe DlgCourbe;
    final JButton BoutonCourbe = new JButton("Nouvelle courbe...");

    public jInternalFrameGraphique(ClassFenetreFichierATNA fichier) {
        super("Graphique", true, true, true, true);
        ListePlot.add(new SousPlot());
        BoutonCourbe.addActionListener(e -> {
            if (DlgCourbe == null) {
                DlgCourbe = new DialogCourbe(fichier, this);
            }
            DlgCourbe.initNomAxe();
            DlgCourbe.setVisible(true);
        });
        getContentPane().add(BoutonCourbe, BorderLayout.NORTH);
        getContentPane().add(ListePlot.get(0), BorderLayout.CENTER);
    }

    public ArrayList<SousPlot> getListePlot() {
        return ListePlot;
    }

    public void Refresh() {
        for (SousPlot plot : ListePlot) {
            plot.repaint();
        }
    }

    /**
     * @return le choix des courbes, null tant qu'il n'a pas été ouvert
     */
    public DialogCourbe getDlgCourbe() {
        return DlgCourbe;
    }
}
