package ATNA;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Le fichier de configuration ATNA.properties du répertoire de travail : LAF_Vue (thème des
 * fenêtres, 0 à 7) et Port (le port série des cartes).
 */
public class ClassFichierConfiguration {

    private final Properties FichierConfiguration = new Properties();

    public ClassFichierConfiguration() {
        try (FileInputStream fichier = new FileInputStream("ATNA.properties")) {
            FichierConfiguration.load(fichier);
        } catch (IOException ex) {
            Logger.getLogger(ClassFichierConfiguration.class.getName()).log(Level.WARNING, "configuration par défaut", ex);
        }
    }

    public Properties getFichierConfiguration() {
        return FichierConfiguration;
    }
}
