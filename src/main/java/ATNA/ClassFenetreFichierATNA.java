/*
 * Holds the state of one open ATNA file: its docked views, its analog and binary input lists, its
 * pages, its variables and its chart windows. The constructor builds three frames, wraps each
 * frame's content pane in an InfoNode View and registers it in ListeVue under a fixed id.
 * setFenetrePrincipal must be called afterwards, because it is what creates the docking root
 * window from that map and applies the configured theme. The remove and rename methods pass each
 * change on to the tableur frame, the variable frame, the page list and the chart curves so that
 * they stay in step.
 */
package ATNA;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import net.infonode.docking.RootWindow;
import net.infonode.docking.View;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.theme.BlueHighlightDockingTheme;
import net.infonode.docking.theme.ClassicDockingTheme;
import net.infonode.docking.theme.DefaultDockingTheme;
import net.infonode.docking.theme.DockingWindowsTheme;
import net.infonode.docking.theme.GradientDockingTheme;
import net.infonode.docking.theme.LookAndFeelDockingTheme;
import net.infonode.docking.theme.ShapedGradientDockingTheme;
import net.infonode.docking.theme.SlimFlatDockingTheme;
import net.infonode.docking.theme.SoftBlueIceDockingTheme;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.PropertiesUtil;
import net.infonode.docking.util.ViewMap;
import net.infonode.util.Direction;

/**
 * Cette classe permet de gérer un fichier ATNA
 *
 */
public class ClassFenetreFichierATNA {
    /**
     * Docking root window; it stays null, and getBureau returns null, until setFenetrePrincipal
     * creates it from ListeVue.
     */
    private RootWindow Bureau;
    /**
     * Views keyed by the VUE_*_ID constants; the constructor fills ids 0, 1 and 2 before
     * setFenetrePrincipal builds the root window from this map.
     */
    private ViewMap ListeVue;
    private ClassInterface listeInterface;
    private FramePrincipal FenetrePrincipal;
    private FrameVariableATNA FenetreVariable;
    /**
     * Keys of the views in ListeVue; removeView looks a view up again by scanning these ids from
     * 0.
     */
    private final int VUE_TABLEAU_ID = 0;
    private final int VUE_VARIABLE_ID = 1;
    private final int VUE_PARA_GTS_ID = 2;
    private final int VUE_GTS2_ID = 4;
    private View vueEA;
    private View VueFrameVariable;
    private View VueTableau;
    private View vuePanelGTS2;
    private View vuePanelParaGTS;
    private FrameTableur FenetreTableur;
    private InterfaceVariable InterVariable;
    /**
     * The index of a page in this list is the page number that curves report through getPage, so
     * removePage renumbers curves whenever a page leaves the list.
     */
    private ArrayList<ClassPage> TabPage;

    private GestionWinChart GestionnaireFenetreGraphique;

    private ArrayList<jInternalFrameGraphique> FenetreGraphique;
    private String NomFichier;
    /**
     * Both lists hold ClassEntreeAnalogique elements; the binary list reuses the analog input
     * type.
     */
    private ArrayList<ClassEntreeAnalogique> TableauEntreeAnalogique, TableauEntreeBinaire;

    private FrameParaGTS FenetreParaGTS;

    private ClassParametreTemps parametreTemps;

    /**
     * Constructeur
     *
     * @param ListeInterface la liste des interfaces
     */
    public ClassFenetreFichierATNA(ClassInterface ListeInterface) {
        listeInterface = ListeInterface;
        parametreTemps = new ClassParametreTemps();
        TabPage = new ArrayList<>();
        ListeVue = new ViewMap();

        // setFichierEnCours is called before the View is built, so the frame already knows its
        // owning file when it gives its title and content pane.
        FenetreTableur = new FrameTableur();
        FenetreTableur.setFichierEnCours(this);
        // The View wraps only the frame's content pane, so the frame's components appear inside
        // the docking layout rather than in a separate window.
        VueTableau = new View(FenetreTableur.getTitle(), null, FenetreTableur.getContentPane());
        VueTableau.getWindowProperties().setCloseEnabled(true);
        VueTableau.getWindowProperties().setUndockEnabled(true);
        ListeVue.addView(VUE_TABLEAU_ID, VueTableau);
        FenetreTableur.setvue(VueTableau);
        InterVariable = new InterfaceVariable();
        GestionnaireFenetreGraphique = new GestionWinChart();
        FenetreGraphique = new ArrayList<>();
        NomFichier = "";
        TableauEntreeAnalogique = new ArrayList<>();
        TableauEntreeBinaire = new ArrayList<>();
        FenetreVariable = new FrameVariableATNA();
        FenetreVariable.setFichierEnCours(this);
        // Initialisation runs after setFichierEnCours, so the variable frame already has this file
        // while it initialises.
        FenetreVariable.Initialisation();
        VueFrameVariable = new View(FenetreVariable.getTitle(), null, FenetreVariable.getContentPane());
        VueFrameVariable.getWindowProperties().setCloseEnabled(true);
        VueFrameVariable.getWindowProperties().setUndockEnabled(true);
        FenetreVariable.setVue(VueFrameVariable);
        ListeVue.addView(VUE_VARIABLE_ID, VueFrameVariable);
        FenetreParaGTS = new FrameParaGTS();
        // The interface list and the owning file are both set before
        // InitialisationBoutonInterface, which is the last setup call on this panel.
        FenetreParaGTS.setlisteInterface(ListeInterface);
        FenetreParaGTS.setFichierEnCours(this);
        FenetreParaGTS.InitialisationBoutonInterface();
        vuePanelParaGTS = new View(FenetreParaGTS.getTitle(), null, FenetreParaGTS.getContentPane());
        vuePanelParaGTS.getWindowProperties().setCloseEnabled(true);
        vuePanelParaGTS.getWindowProperties().setUndockEnabled(true);
        FenetreParaGTS.setvue(vuePanelParaGTS);
        ListeVue.addView(VUE_PARA_GTS_ID, vuePanelParaGTS);
    }


    public ClassParametreTemps getParametreTemps() {
        return parametreTemps;
    }

    /**
     *
     * @return la Liste des Interfaces
     */
    public ClassInterface getlisteInterface() {
        return listeInterface;
    }

    /**
     * Permet de changer la liste des interfaces
     *
     * @param liste la nouvelle liste des interfaces
     */
    public void setlisteInterface(ClassInterface liste) {
        listeInterface = liste;
    }

    /**
     *
     * @return la fenètre principale
     */
    public FramePrincipal getFenetrePrincipal() {
        return FenetrePrincipal;
    }

    public FrameParaGTS getFenetreParaGTS()
    {
        return FenetreParaGTS;
    }

    public View getvueEA()
    {
        return vueEA;
    }

    public View getvueFrameVariable() {
        return VueFrameVariable;
    }

    public View getvueTableau()
    {
        return VueTableau;
    }

    public View getvueFrameParaGTS() {
        return vuePanelParaGTS;
    }

    public View getvuePanelGTS2() {
        return vuePanelGTS2;
    }

    public View getvuePanelParaGTS() {
        return vuePanelParaGTS;
    }


    /**
     * permet de définir la fenètre principale et d'initialiser le bureau
     * @param fenetrePrincipal la fenètre principale
     */
    public void setFenetrePrincipal(FramePrincipal fenetrePrincipal) {

        // FenetrePrincipal has to be assigned first, because Theme() reads the configuration
        // through it a few lines below.
        FenetrePrincipal = fenetrePrincipal;
        Bureau = DockingUtil.createRootWindow(ListeVue, true);
        Bureau.getRootWindowProperties().setDoubleClickRestoresWindow(true);
        Bureau.getWindowBar(Direction.UP).setEnabled(true);
        // Tab close buttons are hidden here even though each view allows closing in its own window
        // properties.
        Bureau.getRootWindowProperties().getTabWindowProperties().getCloseButtonProperties().setVisible(false);
        // Adding the theme's properties as a super object lets any value that is not set directly
        // on the root window fall back to the theme's value.
        Bureau.getRootWindowProperties().addSuperObject(Theme().getRootWindowProperties());

        RootWindowProperties TitreBar = PropertiesUtil.createTitleBarStyleRootWindowProperties();
        Bureau.getRootWindowProperties().addSuperObject(TitreBar);
        Bureau.getRootWindowProperties()
                .getTabWindowProperties()
                .getTabbedPanelProperties()
                .setTabAreaOrientation(Direction.UP);
    }

    /**
     * Reads "LAF_Vue" from the main window's configuration, with "2" as the default, so a missing
     * key gives GradientDockingTheme. A value outside 0 to 7 falls to DefaultDockingTheme, and a
     * value that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    private DockingWindowsTheme Theme() {
        DockingWindowsTheme theme;
        int NroLAF = Integer.parseInt(FenetrePrincipal.getFichierConfiguration().getFichierConfiguration().getProperty("LAF_Vue", "2"));

        switch (NroLAF) {
            case 0:
                theme = new DefaultDockingTheme();
                break;
            case 1:
                theme = new ClassicDockingTheme();
                break;
            case 2:
                theme = new GradientDockingTheme();
                break;
            case 3:
                theme = new ShapedGradientDockingTheme();
                break;
            case 4:
                theme = new SoftBlueIceDockingTheme();
                break;
            case 5:
                theme = new BlueHighlightDockingTheme();
                break;
            case 6:
                theme = new LookAndFeelDockingTheme();
                break;
            case 7:
                theme = new SlimFlatDockingTheme();
                break;
            default:
                theme = new DefaultDockingTheme();
        }
        return theme;
    }

    public void addElementEA(ClassEntreeAnalogique ElementEA) {
        TableauEntreeAnalogique.add(ElementEA);
    }

    public void addElementEB(ClassEntreeAnalogique ElementEB) {
        TableauEntreeBinaire.add(ElementEB);
    }

    public ViewMap getListeVue() {
        return ListeVue;
    }

    public FrameTableur getFrameTableau() {
        return FenetreTableur;
    }

    public InterfaceVariable getInterfaceVariable() {
        return InterVariable;
    }

    public void removeVariable(ClassVariable variable) {
        // The tableur is keyed by the variable's unit name, while the variable list is given the
        // variable object itself.
        FenetreTableur.removeVariable(variable.getNomUniteVariable());
        InterVariable.removeElementTabVariable(variable);
    }

    public void removeView(String TitreVue) {
        // Every view whose title equals TitreVue is removed, not only the first one found.
        int NbreVue = ListeVue.getViewCount();
        for (int i = 0; i < NbreVue; i++) {
            View VueEnCours = ListeVue.getViewAtIndex(i);
            if (VueEnCours.getTitle().compareTo(TitreVue) == 0) {
                // ViewMap.removeView takes the view's id, not its index: the id is looked up first.
                int id = 0;
                while (ListeVue.getView(id) != VueEnCours) {
                    id++;
                }
                ListeVue.removeView(id);
                // The count and i are stepped back so the next pass checks the same index again
                // and does not skip the view that moves into it after the removal.
                NbreVue--;
                i--;
            }
        }
    }

    public void removeEA(ClassEntreeAnalogique varEA, int index) {
        // The variable frame is keyed by name, the tableur column by unit name, the tableur EA row
        // by index and this list by object; index must match the entry's position in the tableur.
        FenetreVariable.removeVariableExperimentale(varEA.getNom());
        FenetreTableur.removeVariable(varEA.getNomUniteVariable());
        FenetreTableur.removeEA(index);
        TableauEntreeAnalogique.remove(varEA);
    }

    public void removeEB(ClassEntreeAnalogique varEB, int index) {
        // Same steps as removeEA, applied to the tableur's binary rows and to the binary list.
        FenetreVariable.removeVariableExperimentale(varEB.getNom());
        FenetreTableur.removeVariable(varEB.getNomUniteVariable());
        FenetreTableur.removeEB(index);
        TableauEntreeBinaire.remove(varEB);
    }

    public ArrayList<ClassEntreeAnalogique> getTableauEntreeAnalogique() {
        return TableauEntreeAnalogique;
    }

    public ArrayList<ClassEntreeAnalogique> getTableauEntreeBinaire() {
        return TableauEntreeBinaire;
    }


    public void setTableauEntreeAnalogique(ArrayList<ClassEntreeAnalogique> TabEA) {
        TableauEntreeAnalogique = TabEA;
        // The tableur receives the same list reference that this object now holds.
        FenetreTableur.setListeEntreeAnalogique(TableauEntreeAnalogique);
    }

    public ArrayList<ClassVariable> getVariableTableauEntreeAnalogique() {
        // A new list is built on each call, in the same order as TableauEntreeAnalogique, holding
        // each entry's getVarEA().
        ArrayList<ClassVariable> ListeVariableEA = new ArrayList<>();
        for (int i = 0; i < TableauEntreeAnalogique.size(); i++)
            ListeVariableEA.add(TableauEntreeAnalogique.get(i).getVarEA());

        return ListeVariableEA;
    }

    public void InitialisationFenetreTableur() {
        FenetreTableur.Initialisation();
    }

    public GestionWinChart getGestionnaireFenetreGraphique() {
        return GestionnaireFenetreGraphique;
    }

    public RootWindow getBureau() {
        return Bureau;
    }

    public ArrayList<ClassPage> getTabPage() {
        return TabPage;
    }

    public ArrayList<jInternalFrameGraphique> getFenetreGraphique() {
        return FenetreGraphique;
    }

    public void setNomFichier(String Nom) {
        NomFichier = Nom;
    }

    public String getNomFichier() {
        return NomFichier;
    }

    public FrameVariableATNA getFenetreListeVariable() {
        return FenetreVariable;
    }

    public void setFenetreListeVariable(FrameVariableATNA fenetreVariable) {
        FenetreVariable = fenetreVariable;
    }

    /**
     * permet d'effacer une page en passant le numéro de page à effacer
     * @param NroPage le numéro de la page à effacer
     */
    public void removePage(int NroPage) {
        //Efface la donnée de la page pour chaque variable
        for (int i = 0; i < InterVariable.getTabVariable().size(); i++) {
            // Each variable erases its own data for the page before the page leaves TabPage.
            ClassVariable VarEnCours = InterVariable.getTabVariable().get(i);
            VarEnCours.EffacerUnePage(NroPage);
        }
        //Efface la page de la liste
        TabPage.remove(NroPage);

        //efface les courbes de la page effacée et renumérote celles des pages suivantes
        for (int j = 0; j < GestionnaireFenetreGraphique.getListeWinChart().size(); j++) {
            // Example: with pages 0, 1 and 2, removing page 1 drops the curves of page 1, moves
            // the curves of page 2 to page 1 and leaves page 0 as it is. The loop index steps back
            // after each removal so the curve that shifts into that slot is still checked.
            ParaWinChart FenetreEnCours = GestionnaireFenetreGraphique.getListeWinChart().get(j);
            for (int nroCourbe = 0; nroCourbe < FenetreEnCours.getListeCourbe().size(); nroCourbe++) {
                ClassCourbe CourbeEnCours = FenetreEnCours.getElementCourbe(nroCourbe);
                int NroPageEnCours = CourbeEnCours.getPage();
                if (NroPageEnCours == NroPage) {
                    FenetreEnCours.removeCourbe(nroCourbe);
                    nroCourbe--;
                } else if (NroPageEnCours > NroPage) {
                    CourbeEnCours.setPage(NroPageEnCours - 1);
                }
            }
            //même traitement pour les séries de chaque SousPlot
            for (int nroPlot = 0; nroPlot < FenetreEnCours.getFenetreGraphique().getListePlot().size(); nroPlot++) {
                // Each sub-plot's series carry page numbers of their own and get the same removal
                // and renumbering as the window's curve list.
                SousPlot PlotEnCours = FenetreEnCours.getFenetreGraphique().getListePlot().get(nroPlot);
                for (int nroCourbePlot = 0; nroCourbePlot < PlotEnCours.getListeSerie().size(); nroCourbePlot++) {
                    ClassCourbe CourbePlotEnCours = PlotEnCours.getListeSerie().get(nroCourbePlot);
                    int nroPageEnCours = CourbePlotEnCours.getPage();
                    if (nroPageEnCours == NroPage) {
                        PlotEnCours.removeElementListeSerie(nroCourbePlot);
                        nroCourbePlot--;
                    } else if (nroPageEnCours > NroPage) {
                        CourbePlotEnCours.setPage(nroPageEnCours - 1);
                    }
                }
            }
        }
        // All chart windows are redrawn once, after every window has been updated.
        GestionnaireFenetreGraphique.refreshAllFrameGraphique();
    }

    /**
     * Only the analog list is searched, and the loop stops at the first entry whose name matches
     * AncienNom.
     */
    public void changeNomVariable(String AncienNom, String NouveauNom) {
        int j = 0;
        while (j < TableauEntreeAnalogique.size()) {
            ClassEntreeAnalogique varEA = TableauEntreeAnalogique.get(j);
            if (varEA.getNom().equals(AncienNom)) {
                varEA.setNom(NouveauNom);

                // The panel text is compared now, but the new text is posted to the Swing event
                // thread with invokeLater and set later.
                if (FenetreParaGTS.getTextNomVarEA().equals(AncienNom)) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            FenetreParaGTS.setTextNomVarEA(NouveauNom);
                        }
                    });
                }
                break;
            }
            j++;
        }
    }

    public void ChangeNomUniteVariable(String AncienNom, String NouveauNom) {

        for (int nroPage = 0; nroPage < TabPage.size(); nroPage++) {
            // ChangementNomVariable takes the new name first and the old name second, the reverse
            // of this method's parameters.
            TabPage.get(nroPage).ChangementNomVariable(NouveauNom, AncienNom);
        }
        for (int i = 0; i < GestionnaireFenetreGraphique.getNbreWinChart(); i++) {
            ParaWinChart ParaFenetreGraphique = GestionnaireFenetreGraphique.getElementWinChart(i);
            changeNomSousPlotXY(ParaFenetreGraphique, AncienNom, NouveauNom);
        }
    }

    private void changeNomSousPlotXY(ParaWinChart paraFenetreGraphique, String ancien, String nouveau) {
        // Only sub-plot 0 of each chart window is scanned; get(0) throws IndexOutOfBoundsException
        // if the window has no sub-plot.
        SousPlot PlotEnCours = paraFenetreGraphique.getFenetreGraphique().getListePlot().get(0);
        for (int NroSerie = 0; NroSerie < PlotEnCours.getListeSerie().size(); NroSerie++) {
            ClassCourbe CourbeEnCours = PlotEnCours.getListeSerie().get(NroSerie);
            String NomAbscisse = CourbeEnCours.getTexteAbscisse();
            // Abscissa and ordinate labels are checked separately, so a curve that plots the
            // variable against itself gets both labels renamed.
            if (NomAbscisse.compareTo(ancien) == 0) {
                CourbeEnCours.setTexteAbscisse(nouveau);
            }
            String NomOrdonnee = CourbeEnCours.getTexteOrdonnee();
            if (NomOrdonnee.compareTo(ancien) == 0) {
                CourbeEnCours.setTexteOrdonnee(nouveau);
            }
        }
        // The curve dialog exists only once it has been created, so its axis names are refreshed
        // only when it is not null.
        if (paraFenetreGraphique.getFenetreGraphique().getDlgCourbe() != null) {
            paraFenetreGraphique.getFenetreGraphique().getDlgCourbe().initNomAxe();
        }

    }
}
