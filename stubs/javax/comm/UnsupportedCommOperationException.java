/*
 * Stand-in for the javax.comm library: a port setting that the port does not take.
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception {
}
