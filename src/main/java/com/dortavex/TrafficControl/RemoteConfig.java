package com.dortavex.TrafficControl;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Reads the ads status text from the status server, whose address is the JAD property STATUS-URL.
 */
public final class RemoteConfig {

    /**
     * Made on first use and shared afterwards.
     */
    private static RemoteConfig instance;

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /**
     * Throws when there is no address or no answer.
     */
    public String readStatus() throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(TrafficControlMidlet.midlet.getAppProperty("STATUS-URL"));
        try {
            InputStream in = connection.openInputStream();
            StringBuffer status = new StringBuffer();
            int c;
            while ((c = in.read()) != -1) {
                // Each byte becomes one char, so only single-byte text such as ASCII comes through
                // unchanged.
                status.append((char) c);
            }
            in.close();
            // trim drops surrounding whitespace, so "Yes\n" compares as "Yes".
            return status.toString().trim();
        } finally {
            // Runs even when reading throws, so the connection is always released.
            connection.close();
        }
    }
}
