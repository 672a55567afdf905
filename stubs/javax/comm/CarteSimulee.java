/*
 * Simulated acquisition board, a stand-in for the device that stands behind every serial port
 * (it is not part of javax.comm). It reads each command up to "\r" and answers in ASCII.
 * Its raw levels come from the system property carte.entrees (comma-separated, default a ramp);
 * its answer to the recognition request ZRECO comes from carte.reco (20 comma-separated values,
 * default one capsule of capsule.xml on EA0).
 */
package javax.comm;

class CarteSimulee {

    private int curseur;
    private int nbreProgramme;

    /** Returns the answer to one command, "" for a command that answers nothing. */
    synchronized String executer(String commande) {
        String[] mots = commande.trim().split(" +");
        switch (mots[0]) {
            case "XEA":
            case "ZEA":
            case "XEBLOC":
                return niveau(curseur++) + "\r";
            case "XRESUL":
                return niveaux(entier(mots[1]) * 32 + entier(mots[2]), entier(mots[3]));
            case "ZRESUL":
            case "ZRESUL!":
                return niveaux(entier(mots[1]), entier(mots[2]));
            case "ZPEA":
                // ZPEA nbreVoies voie... nbreValeurs dt
                nbreProgramme = entier(mots[1]) * entier(mots[2 + entier(mots[1])]);
                return "";
            case "ZGOR":
            case "ZGOFR":
            case "ZGOAR":
                return niveaux(0, nbreProgramme);
            case "ZRECO":
                return System.getProperty("carte.reco", "0,0,0,0,1,0,0,0,10,0,0,0,0,0,0,0,0,0,0,0") + ",\r";
            default:
                return "";
        }
    }

    private static int entier(String mot) {
        return Integer.parseInt(mot);
    }

    /** n levels from an address, each followed by a comma, the whole ended by "\r". */
    private static String niveaux(int adresse, int n) {
        StringBuilder reponse = new StringBuilder();
        for (int i = 0; i < n; i++) {
            reponse.append(niveau(adresse + i)).append(',');
        }
        return reponse.append('\r').toString();
    }

    private static int niveau(int adresse) {
        String entrees = System.getProperty("carte.entrees");
        if (entrees == null) {
            return adresse * 8 % 256;
        }
        String[] valeurs = entrees.split(",");
        return Integer.parseInt(valeurs[adresse % valeurs.length].trim());
    }
}
