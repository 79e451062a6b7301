/*
 * Enumerates two MIB branch constants; their ordinals follow declaration order.
 */
package sytaria;

public enum MibBranch {
    RARITAN_PX_PDU,
    RARITAN_PX2_PDU
}
