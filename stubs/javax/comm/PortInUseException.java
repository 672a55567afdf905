/*
 * Stand-in for the javax.comm library: the port is held by another owner.
 */
package javax.comm;

public class PortInUseException extends Exception {

    public String currentOwner;

    public PortInUseException(String proprietaire) {
        super("port utilisé par " + proprietaire);
        currentOwner = proprietaire;
    }
}
