/*
 * OSGi bundle lifecycle hook: start initializes SytaRiaMgmt and publishes its instance as a
 * PluginMgmt service; stop finalizes it and withdraws that service.
 */
package sytaria;

import com.intel.dcm.intf.plugin.PluginMgmt;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class SytaRiaActivator implements BundleActivator {

    private ServiceRegistration reg;

    public void start(BundleContext context) throws Exception {
        // Initialization runs before getInstance is called for registration.
        SytaRiaMgmt.init();
        reg = context.registerService(PluginMgmt.class.getName(), SytaRiaMgmt.getInstance(), null);
    }

    public void stop(BundleContext context) throws Exception {
        SytaRiaMgmt.fina();
        // The handle comes from start.
        reg.unregister();
    }
}
