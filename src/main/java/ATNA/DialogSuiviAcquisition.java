/*
 * Shows the expected duration and a progress bar whose maximum is the number of values to receive;
 * the acquisition side then reports how many have arrived.
 */
package ATNA;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Le suivi d'une acquisition lente : sa durée et le nombre de valeurs reçues.
 */
public class DialogSuiviAcquisition extends JDialog {

    private final JProgressBar Progression = new JProgressBar();
    private final JLabel TempsAcquisition = new JLabel();

    public DialogSuiviAcquisition(FramePrincipal parent, boolean modal) {
        super(parent, "Acquisition en cours", modal);
        Progression.setStringPainted(true);
        getContentPane().add(TempsAcquisition, BorderLayout.NORTH);
        getContentPane().add(Progression, BorderLayout.CENTER);
        setSize(320, 90);
        setLocationRelativeTo(parent);
    }

    public void setNbreValeurs(int nbre) {
        Progression.setMaximum(nbre);
    }

    public void setTempsAcquisition(double duree) {
        TempsAcquisition.setText("Durée de l'acquisition : " + duree + " s");
    }

    /**
     * nbreRecu is the running total, not an increment: with a maximum of 100, a value of 25 shows
     * 25%.
     */
    public void incValeurs(int nbreRecu) {
        Progression.setValue(nbreRecu);
    }
}
