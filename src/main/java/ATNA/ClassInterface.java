package ATNA;

import java.util.ArrayList;

/**
 * Les cartes d'acquisition proposées, toutes sur le même port série.
 */
public class ClassInterface extends ArrayList<ClassOrphy> {

    public ClassInterface(String nroPort) {
        add(new ClassOrphyGTSs());
        add(new ClassOrphyGTS2s());
        add(new ClassOrphyPortable2());
        for (ClassOrphy orphy : this) {
            orphy.setNroPort(nroPort);
        }
    }
}
