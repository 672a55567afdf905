/*
 * Starts the program with a given `LAF_Vue` setting. It checks that all four views are docked in
 * the same root window, and that the root window's theme property map matches the expected theme
 * byte for byte.
 */
package ATNA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import net.infonode.docking.RootWindow;
import net.infonode.docking.theme.DefaultDockingTheme;
import net.infonode.docking.theme.DockingWindowsTheme;
import net.infonode.docking.theme.SlimFlatDockingTheme;
import net.infonode.properties.propertymap.PropertyMap;
import org.junit.Test;

public class DemarrageTest {

    /**
     * Property maps are compared through their serialized bytes, which covers every property at
     * once.
     */
    private static byte[] octets(PropertyMap proprietes) throws Exception {
        ByteArrayOutputStream sortie = new ByteArrayOutputStream();
        try (ObjectOutputStream flux = new ObjectOutputStream(sortie)) {
            proprietes.write(flux, true);
        }
        return sortie.toByteArray();
    }

    /** Starts the program with this LAF_Vue and checks the views and the theme under the title-bar style. */
    private static void demarrage(String lafVue, DockingWindowsTheme themeAttendu) throws Exception {
        ClassFichierConfiguration configuration = new ClassFichierConfiguration();
        configuration.getFichierConfiguration().setProperty("LAF_Vue", lafVue);
        FramePrincipal fenetre = new FramePrincipal(configuration);
        ClassFenetreFichierATNA fichier = fenetre.FichierEnCours;
        // The window must start with four views.
        assertEquals(4, fichier.getListeVue().getViewCount());
        RootWindow bureau = fichier.getBureau();
        for (int i = 0; i < 4; i++) {
            assertEquals(bureau, fichier.getListeVue().getViewAtIndex(i).getRootWindow());
        }
        PropertyMap proprietes = bureau.getRootWindowProperties().getMap();
        // As the method comment says, the title-bar style layer is dropped, so the theme's map
        // beneath it is compared.
        proprietes.removeSuperMap();
        assertArrayEquals(octets(themeAttendu.getRootWindowProperties().getMap()), octets(proprietes.getSuperMap()));
    }

    @Test
    public void demarrageAvecLeThemeConfigure() throws Exception {
        // A value of 7 chooses the slim flat theme.
        demarrage("7", new SlimFlatDockingTheme());
    }

    @Test
    public void themeParDefautHorsDe0a7() throws Exception {
        // A value outside 0 to 7, such as 9, falls back to the default theme.
        demarrage("9", new DefaultDockingTheme());
    }
}
