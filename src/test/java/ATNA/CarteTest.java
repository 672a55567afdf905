/*
 * Tests the boards of a `ClassInterface` on /dev/ttyS0, using index 0 as the GTS board, 1 as the
 * GTS2 board and 2 as the portable board. They check the recognition of capsules from readings and
 * from the `capsule.xml` file, the conversion of raw readings to values, and the calibre texts.
 * After each call they also check that the port has been freed.
 */
package ATNA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.comm.CommPortIdentifier;

import org.junit.Test;

public class CarteTest {

    private final ClassInterface cartes = new ClassInterface("/dev/ttyS0");

    /** The port is free again: another owner can open it. */
    private void assertPortLibre(ClassOrphy orphy) throws Exception {
        assertFalse(orphy.isPortOpen());
        // Another owner can open the port with a zero timeout only if the board has closed it;
        // otherwise the open throws and the test fails.
        CommPortIdentifier.getPortIdentifier("/dev/ttyS0").open("test", 0).close();
    }

    private static final String VOLTMETRE = "<id reco='10' generation='1'><symbole>U</symbole><unite>V</unite>"
            + "<nom n1='Voltmètre' n2=''/><EA0 min='-10' max='10'/>";
    private static final String THERMOMETRE = "<id reco='12' generation='1'><symbole>T</symbole><unite>°C</unite>"
            + "<nom n1='Thermomètre' n2=''/><EA0 min='-20' max='110'/><EA4 min='0' max='0' actif='false'/></id>";

    /** Recognition of code 10 on EA0 with these entries as capsule.xml, the shipped file put back after. */
    private ClassCapsule capsuleLueDans(String entrees) throws Exception {
        Path fichier = Paths.get("capsule.xml");
        // The shipped file is saved as bytes and written back in `finally`, even when recognition
        // throws.
        byte[] original = Files.readAllBytes(fichier);
        Files.writeString(fichier, "<capsules>" + entrees + "</capsules>");
        try {
            System.setProperty("carte.reco", "0,0,0,0,1,0,0,0,10,0,0,0,0,0,0,0,0,0,0,0");
            cartes.get(2).setReconnaissanceCapteur();
        } finally {
            Files.write(fichier, original);
        }
        // Returns the capsule found on index 0.
        return ((ClassOrphyPortable2) cartes.get(2)).getCapsule(0);
    }

    @Test
    public void reconnaissanceDesCapsulesPortable2() {
        // EA0 : code 10 exact ; EA2 : code 21, voisin du 20 ; EA1 et EA3 sans capsule. Le premier
        // relevé, bruité, est redemandé.
        System.setProperty("carte.reco", AcquisitionTest.RECO.replace(",10,", ",1a,"));
        // A delayed task puts the clean readings back after 300 ms, so recognition must retry
        // until then.
        CompletableFuture.delayedExecutor(300, TimeUnit.MILLISECONDS).execute(() -> System.setProperty("carte.reco", AcquisitionTest.RECO));
        ClassOrphyPortable2 portable = (ClassOrphyPortable2) cartes.get(2);
        portable.setReconnaissanceCapteur();
        assertEquals(2, portable.getlisteCapsule().size());
        assertEquals(2, portable.getCapsule(1).getNroVoie());
        // A capsule can list several calibres, one text each.
        assertArrayEquals(new String[]{"Voltmètre : -10.0 à 10.0 V", "Voltmètre sensible : -1.0 à 1.0 V"}, portable.getcalibre(0));
        assertArrayEquals(new String[]{"Thermomètre : -20.0 à 110.0 °C"}, portable.getcalibre(1));
        assertEquals(110.0, portable.getValeurEA(0, 2, 1023), 1e-9);
        // A channel with no capsule converts to 0.
        assertEquals(0.0, portable.getValeurEA(0, 1, 1023), 0);
    }

    @Test
    public void fichierCapsulesCodeExactEtEntreeIncomplete() throws Exception {
        // le code exact 10 l'emporte sur l'entrée suivante, de code voisin 12
        assertEquals("V", capsuleLueDans(VOLTMETRE + "<EA4 min='0' max='0' actif='false'/></id>" + THERMOMETRE).getUnite());
        // une entrée sans EA4 est signalée
        List<LogRecord> erreurs = new ArrayList<>();
        Logger journal = Logger.getLogger(ClassOrphyPortable2.class.getName());
        // The filter stores each record and returns false, so errors are counted but not printed;
        // it is removed in `finally`.
        journal.setFilter(erreur -> !erreurs.add(erreur));
        try {
            capsuleLueDans(VOLTMETRE + "</id>");
        } finally {
            journal.setFilter(null);
        }
        // Exactly one error is logged for the entry without EA4.
        assertEquals(1, erreurs.size());
    }

    @Test
    public void uneLectureParCarte() throws Exception {
        System.setProperty("carte.entrees", "51");
        // Each board answers one reading per call, from `carte.entrees`.
        assertEquals(51, cartes.get(2).getValeurVoie(3));
        assertEquals(51, cartes.get(1).getValeurVoie(1));
        assertEquals("13107,13107,13107,13107,13107,13107,13107,13107,0,0,0,0,51,0,0,0", cartes.get(0).getValeursEntree());
        for (ClassOrphy orphy : cartes) {
            // Every board must have freed its port after these reads.
            assertPortLibre(orphy);
        }
    }

    @Test
    public void conversionsGTS() {
        ClassOrphy gts = cartes.get(0);
        // Each row holds the calibre, the channel, the raw value and the expected result, and
        // covers negative, zero and out-of-range channels.
        double[][] cas = {
            // calibre, voie, valeur lue, valeur attendue
            {0, 0, 51, 6.0}, {1, 1, 51, 6.0}, {1, 1, -51, 9.0}, {2, 2, 51, 1.0}, {2, 2, 0, 0.0}, {2, 2, -51, 4.0}, {3, 3, 51, -1.5},
            {0, 4, 51, 0.02}, {1, 5, 51, 0.02}, {1, 5, -51, 0.03},
            {0, 6, 51, 0.2}, {1, 6, -51, 0.3}, {0, 7, 51, 0.4}, {1, 7, -51, 0.6}, {0, 8, 51, 0.0}};
        for (double[] c : cas) {
            assertEquals(c[3], gts.getValeurEA((int) c[0], (int) c[1], c[2]), 1e-9);
        }
        assertArrayEquals(new String[]{"0 à 1 V", "-0,5 V à +0,5 V"}, gts.getcalibre(6));
        // A channel with no calibre gives one empty string.
        assertArrayEquals(new String[]{""}, gts.getcalibre(8));
        assertArrayEquals(new String[]{"0.0 V à 5.0 V"}, cartes.get(1).getcalibre(4));
    }

    @Test
    public void commandesEtPortLibreApresChaqueAppel() throws Exception {
        System.setProperty("carte.entrees", "10,200");
        ClassOrphy gts2 = cartes.get(1);
        ArrayList<ClassEntreeAnalogique> entrees = new ArrayList<>();
        entrees.add(new ClassEntreeAnalogique("EA0", "V", 0, 0));
        entrees.add(new ClassEntreeAnalogique("EA4", "V", 4, 0));
        gts2.setlisteEA(entrees);
        gts2.getParametreTemps().setNbreValeur(3);
        // Programs the board for EA0 and EA4 with 3 values each before reading the data.
        gts2.modeProgrammeeEA();
        // la carte programmée rend 2 voies × 3 valeurs
        assertEquals("10,200,10,200,10,200,", gts2.getData("ZGOR\r"));
        // `setSAx` must also leave the port free on both boards.
        gts2.setSAx(0, 128);
        assertPortLibre(gts2);
        cartes.get(0).setSAx(0, 128);
        assertPortLibre(cartes.get(0));
    }
}
