/*
 * Enumerates the two operation kinds a CallbackContext carries as action.
 */
package sytaria;

public enum Operation {
    CONNECT_CONNECT, CONNECT_GET_CAPABILITY
}
