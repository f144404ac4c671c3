/*
 * Stand-in for the phone's "resource:" connection scheme, which MicroEmulator lacks. MicroEmulator's
 * Connector opens a scheme through org.microemu.cldc.<scheme>.Connection; this one reads the
 * class-path resource that follows "resource:", backslashes being folder separators.
 */
package org.microemu.cldc.resource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.InputConnection;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, InputConnection {

    private String path;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        Connection connection = new Connection();
        connection.path = "/" + name.substring(name.indexOf(':') + 1).replace('\\', '/');
        if (Connection.class.getResource(connection.path) == null) {
            throw new ConnectionNotFoundException(name);
        }
        return connection;
    }

    public InputStream openInputStream() throws IOException {
        return Connection.class.getResourceAsStream(path);
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    public void close() {
    }
}
