package com.dortavex.TrafficControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Key and value strings kept in a record store, one record per key, so they last across runs.
 */
public final class Preferences {

    private static final String STORE_NAME = "prefs";

    /**
     * Returns the value saved under key, or "" when the key was never saved or the store fails.
     */
    public static String load(String key) {
        // Returned when the key is missing or any store call throws.
        String value = "";
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            int id = find(store, key);
            // find returns 0 for no record; RMS record ids start at 1.
            if (id > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                // Skips the key, which is the first string of every record.
                in.readUTF();
                value = in.readUTF();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void save(String key, String value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // A record is the key and then the value, both in writeUTF form; find and load read
            // them back in that order. A string over 65535 encoded bytes throws, and nothing is
            // saved.
            out.writeUTF(key);
            out.writeUTF(value);
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            int id = find(store, key);
            // Overwrites the key's own record, so each key has at most one record.
            if (id > 0) {
                store.setRecord(id, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Record id holding key, or 0 when there is none. Records are never deleted, so every id below
     * the next one exists.
     */
    private static int find(RecordStore store, String key) throws Exception {
        // Reads every record until it finds the key, so each lookup costs more as keys are added.
        for (int id = 1; id < store.getNextRecordID(); id++) {
            if (new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readUTF().equals(key)) {
                return id;
            }
        }
        return 0;
    }
}
