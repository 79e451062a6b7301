// Stand-in for the Intel DCM host: does DCM's part in running the plug-in and no more. It starts an Apache
// Felix framework, installs and starts the plug-in bundle, gets its PluginMgmt service, creates a node from a
// properties file and makes the calls named on the command line, printing each result.
package com.intel.dcm.core;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class DcmHost {

    /**
     * java com.intel.dcm.core.DcmHost PLUGIN_JAR NODE_PROPERTIES [CALL ARG...]...: each call is a method of the
     * node or of PluginMgmt, followed by its int and String arguments; a handler argument is DCM's, waited for;
     * parsePlatformEvent PORT waits for one trap on UDP port PORT of 127.0.0.1 and hands its bytes on.
     */
    public static void main(String[] args) throws Exception {
        Felix framework = new Felix(Map.of(
                Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("dcm-felix").toString(),
                Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "com.intel.dcm.core,com.intel.dcm.intf.plugin,"
                        + "com.intel.dcm.intf.plugin.helpers,com.intel.dcm.intf.plugin.helpers.pluginexceptions,"
                        + "ni.snmplib,org.snmp4j.smi"));
        framework.start();
        try {
            run(framework.getBundleContext(), args);
        } finally {
            framework.stop();
            framework.waitForStop(10000);
        }
    }

    private static void run(BundleContext context, String[] args) throws Exception {
        Bundle plugin = context.installBundle(Paths.get(args[0]).toUri().toString());
        plugin.start();
        PluginMgmt mgmt = (PluginMgmt) context.getService(context.getServiceReference(PluginMgmt.class.getName()));
        NodeMgmt node = mgmt.getNodeMgmtInstance(load(args[1]));

        Deque<String> words = new ArrayDeque<>(Arrays.asList(args).subList(2, args.length));
        while (!words.isEmpty()) {
            String name = words.poll();
            Object target = find(node, name) != null ? node : mgmt;
            Method method = find(target, name);
            if (method == null) {
                System.out.println(name + " -> no such call");
                continue;
            }
            Object[] values = new Object[method.getParameterCount()];
            CompletableFuture<Object> answer = null;
            for (int i = 0; i < values.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                if (type == NodeCommEventHandler.class) {
                    CompletableFuture<Object> handled = answer = new CompletableFuture<>();
                    values[i] = (NodeCommEventHandler) (result, error) -> {
                        if (error != null) {
                            handled.completeExceptionally(error);
                        } else {
                            handled.complete(result);
                        }
                    };
                } else if (type == int.class) {
                    values[i] = Integer.parseInt(words.poll());
                } else if (type == byte[].class) {
                    values[i] = receiveTrap(Integer.parseInt(words.poll()));
                } else if (type == Properties.class) {
                    values[i] = load(words.poll());
                } else {
                    values[i] = words.poll();
                }
            }
            try {
                Object result = method.invoke(target, values);
                System.out.println(name + " -> " + show(answer != null ? answer.get(60, TimeUnit.SECONDS) : result));
            } catch (InvocationTargetException | ExecutionException e) {
                System.out.println(name + " -> error: " + e.getCause());
            }
        }
    }

    private static Method find(Object target, String name) {
        return Arrays.stream(target.getClass().getMethods()).filter(m -> m.getName().equals(name)).findFirst()
                .orElse(null);
    }

    private static Properties load(String file) throws IOException {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(file))) {
            properties.load(in);
        }
        return properties;
    }

    private static byte[] receiveTrap(int port) throws IOException {
        try (DatagramSocket socket = new DatagramSocket(port, InetAddress.getLoopbackAddress())) {
            System.out.println("waiting for a trap on 127.0.0.1:" + port);
            DatagramPacket packet = new DatagramPacket(new byte[65535], 65535);
            socket.receive(packet);
            return Arrays.copyOf(packet.getData(), packet.getLength());
        }
    }

    /** An array item by item, an object of DCM's API by its public fields, anything else as its text. */
    private static String show(Object value) throws IllegalAccessException {
        if (value != null && value.getClass().isArray()) {
            StringJoiner items = new StringJoiner(", ", "[", "]");
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(show(Array.get(value, i)));
            }
            return items.toString();
        }
        if (value == null || !value.getClass().getName().startsWith("com.intel.dcm")) {
            return String.valueOf(value);
        }
        StringJoiner fields = new StringJoiner(", ", value.getClass().getSimpleName() + "{", "}")
                .setEmptyValue(value.toString());
        for (Field field : value.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field.getName() + "=" + show(field.get(value)));
            }
        }
        return fields.toString();
    }
}
