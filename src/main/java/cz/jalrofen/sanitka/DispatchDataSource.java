/*
 * Connects the dispatch client to the server session: it saves the database settings, turns flat
 * query results into record collections and passes server events on. initData copies the inherited
 * URL, user name and password into both the user and the application settings stores. getUsers and
 * getCars each run a named query, cut the single flat list of values into fixed-width rows and
 * build one Properties object per kept row, which they return as a PropertiesConnection. onMessage
 * reacts to EVENT messages from the server by handing control to AppContext.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.lib.logging.Logger;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.report.SettingsDialog;
import app.model.Message;
import app.model.MessageType;
import app.model.ServerSession;
import app.model.UserRole;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * This class manages data source for dispatch client.
 */
public final class DispatchDataSource extends ServerSession {

    /**
     * The translated APP_VERSION text and the logger are handed to ServerSession; nothing else is
     * set up here.
     */
    public DispatchDataSource(Logger theLog) {
        super(AppSupport.translate("APP_VERSION"), theLog);
    }

    @Override
    public final void initData() throws UnsupportedEncodingException {
        // Each value is written twice under the same key, once to the user store and once to the
        // application store, so both scopes hold the same settings after this call.
        AppInfo.service.setUserString("DispecinkClientUrl", databaseUrl);
        AppInfo.service.setAppString("DispecinkClientUrl", databaseUrl);

        // The user name and password are stored as the output of SettingsDialog.encodeHex under
        // their own keys, not as the plain values.
        AppInfo.service.setUserHex("du3", SettingsDialog.encodeHex(databaseUser));
        AppInfo.service.setAppHex("du3", SettingsDialog.encodeHex(databaseUser));

        AppInfo.service.setUserHex("dp3", SettingsDialog.encodeHex(databasePassword));
        AppInfo.service.setAppHex("dp3", SettingsDialog.encodeHex(databasePassword));

        log.info("client database configuration saved");
    }

    /**
     * Builds worker records from USERS.LIST, which returns every row as one flat list of 13 values
     * per user; only positions 0 to 4 and 7 are read. Rows whose role lacks the WORKER permissions
     * are skipped. Any failure, including a null value rejected by Properties.put, is rethrown as
     * a RuntimeException.
     */
    public final ConnectionWrapper getUsers() {
        try {
            ArrayList list = new ArrayList();
            List data = query("USERS.LIST", -1);
            // Integer division drops an incomplete trailing row: 27 values give 2 users, and the
            // last value is ignored.
            int nRecords = data.size() / 13;

            for (int index = 0; index < nRecords; index++) {
                String id = (String) data.get(index * 13 + 0);
                String iCislo = (String) data.get(index * 13 + 1);
                String jmeno = (String) data.get(index * 13 + 2);
                String prijmeni = (String) data.get(index * 13 + 3);

                UserRole role = UserRole.parse((String) data.get(index * 13 + 4));
                String oblast = (String) data.get(index * 13 + 7);

                // Permission values are compared, not role objects, so any role whose permissions
                // equal those of WORKER is kept.
                if(role.permissions != UserRole.WORKER.permissions){
                    continue;
                }

                Properties properties = new Properties();
                properties.put("ID", id);
                properties.put("INTERNI_CISLO", iCislo);
                // The internal number is stored under two keys, so it can be looked up as either
                // INTERNI_CISLO or id_number.
                properties.put("id_number", iCislo);

                properties.put("JMENO", jmeno);
                properties.put("PRIJMENI", prijmeni);

                // Every kept row gets the fixed ROLE and TYP values and empty or zero insurance,
                // address and phone fields, so each record carries the same set of keys.
                properties.put("ROLE", "2");
                properties.put("TYP", "3");

                properties.put("POJISTOVNA_ID", "");
                properties.put("CIZINEC", "0");
                properties.put("oblast", oblast);
                properties.put("ADRESA_ID", "0");
                properties.put("ADRESA_ULICE_ID", "0");
                properties.put("ADRESA_COBCE_ID", "0");
                properties.put("ADRESA_OBEC_ID", "0");
                properties.put("ADRESA_PSC", "");
                properties.put("ADRESA_OBEC", "");
                properties.put("ADRESA_COBCE", "");
                properties.put("ADRESA_ULICE", "");
                properties.put("ADRESA_POPISNE", "");
                properties.put("ADRESA_ORIENTACNI", "");
                properties.put("PHONE", "");

                list.add(properties);
            }

            return new PropertiesConnection((Properties[]) list.toArray(new Properties[0]));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads CARS.LIST as a flat list of 10 values per car; a trailing partial row is dropped as in
     * getUsers, but unlike getUsers no row is filtered out.
     */
    public final ConnectionWrapper getCars() {
        try {
            ArrayList list = new ArrayList();
            List data = query("CARS.LIST", -1);
            int nRecords = data.size() / 10;

            for (int index = 0; index < nRecords; index++) {
                String id = (String) data.get(index * 10 + 0);
                String rid = (String) data.get(index * 10 + 1);
                String type = (String) data.get(index * 10 + 2);
                String maker = (String) data.get(index * 10 + 3);
                String model = (String) data.get(index * 10 + 4);
                String note = (String) data.get(index * 10 + 5);
                String capacity = (String) data.get(index * 10 + 6);
                String iNumber = (String) data.get(index * 10 + 7);
                String iCP = (String) data.get(index * 10 + 8);
                // Only the exact string "1" counts as enabled; null, "0", "true" or anything else
                // is stored as "0" in the record.
                boolean enable = "1".equals(data.get(index * 10 + 9));

                Properties properties = new Properties();
                properties.put("ID", id);
                properties.put("RID", rid);
                properties.put("type", type);
                properties.put("maker", maker);
                properties.put("model", model);
                properties.put("note", note);
                properties.put("capacity", capacity);
                properties.put("interni_cislo", iNumber);
                properties.put("icp_poskytovatele", iCP);
                properties.put("enabled", enable ? "1" : "0");

                list.add(properties);
            }

            return new PropertiesConnection((Properties[]) list.toArray(new Properties[0]));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Only EVENT messages are handled: the message is split first, then AppContext.onServerEvent
     * is called, and every other type is ignored.
     */
    @Override
    public final void onMessage(Message message) {
        // here we will catch messages from server
        if (message.type == MessageType.EVENT) {  // recieved EVENT message
            message.split();
            AppContext.onServerEvent();
        }
    }
}
