package ATNA;

import java.util.ArrayList;

/**
 * Les variables du fichier, à commencer par le temps t(s).
 */
public class InterfaceVariable {

    private final ArrayList<ClassVariable> TabVariable = new ArrayList<>();

    public InterfaceVariable() {
        TabVariable.add(new ClassVariable("t", "s"));
    }

    public ArrayList<ClassVariable> getTabVariable() {
        return TabVariable;
    }

    /**
     * @param nom le nom de la variable, seul ou suivi de son unité
     * @return la variable, ou null
     */
    public ClassVariable findVariable(String nom) {
        for (ClassVariable variable : TabVariable) {
            if (variable.getNomVariable().equals(nom) || variable.getNomUniteVariable().equals(nom)) {
                return variable;
            }
        }
        return null;
    }

    public void addElementTabVariable(ClassVariable variable) {
        TabVariable.add(variable);
    }

    public void removeElementTabVariable(ClassVariable variable) {
        TabVariable.remove(variable);
    }
}
