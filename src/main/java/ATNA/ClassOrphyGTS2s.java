package ATNA;

/**
 * Carte Orphy GTS 2 : huit entrées analogiques EA0 à EA7, commandes de la famille Z. Chaque voie a
 * un seul calibre, sur lequel la valeur lue (0 à 255) est répartie linéairement.
 */
public class ClassOrphyGTS2s extends ClassOrphy {

    private final double[] CalibreMin = {-10, -10, -10, -10, 0, 0, 0, 0};
    private final double[] CalibreMax = {10, 10, 10, 10, 5, 5, 5, 5};

    public ClassOrphyGTS2s() {
        setlisteVoieEA(new String[]{"EA0", "EA1", "EA2", "EA3", "EA4", "EA5", "EA6", "EA7"});
        setcodeASCII("ZASC\r");
        setcodeEA("ZEA ");
        setcodeSA("ZSA ");
        setcodePEA("ZPEA ");
        setcodeGOR("ZGOR\r");
        setcodeGOF("ZGOFR ");
        setcodeGOAR("ZGOAR ");
        setcodeCONFEF("ZCONFEF ");
        setcodeGENEACQUI("ZGENEACQUI ");
        setcodeRESUL("ZRESUL ");
    }

    @Override
    public String[] getcalibre(int nroVoie) {
        return new String[]{CalibreMin[nroVoie] + " V à " + CalibreMax[nroVoie] + " V"};
    }

    @Override
    public double getValeurEA(int IndexCalibre, int nroVoie, double Valeur) {
        return CalibreMin[nroVoie] + (CalibreMax[nroVoie] - CalibreMin[nroVoie]) * Valeur / 255.0;
    }
}
