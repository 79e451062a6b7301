/*
 * Groups a caller's NodeCommEventHandler, a RaritanPduNodeMgmt node and an Operation into one
 * mutable object; the constructor sets all three and each has its own getter and setter.
 */
package sytaria;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

public class CallbackContext {

    private NodeCommEventHandler callerCallback;

    public NodeCommEventHandler getCallerCallback() {
        return callerCallback;
    }

    public void setCallerCallback(NodeCommEventHandler callerCallback) {
        this.callerCallback = callerCallback;
    }


    private RaritanPduNodeMgmt node;

    public RaritanPduNodeMgmt getNode() {
        return node;
    }

    public void setNode(RaritanPduNodeMgmt node) {
        this.node = node;
    }


    private Operation action;

    public Operation getAction() {
        return action;
    }

    public void setAction(Operation action) {
        this.action = action;
    }


    /**
     * No argument is checked, so any of the three fields may be null.
     */
    public CallbackContext(NodeCommEventHandler callerCallback, RaritanPduNodeMgmt node, Operation action) {
        this.callerCallback = callerCallback;
        this.node = node;
        this.action = action;
    }
}
