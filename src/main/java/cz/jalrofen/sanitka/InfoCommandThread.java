/*
 * Serves requests from a helper info application over a line-based file pipe, on a thread of its
 * own. After clearing the pipe, it reads one command per line and writes one reply line. HELLO is
 * echoed back. SHOW followed by a dispatch number looks up the newest TRANSPORT row with that
 * dispatch ID through the shared AppContext connection and opens it as a Mission. Any other line
 * gets ERROR. The loop ends when an InterruptedException reaches it, after which the pipe is
 * flushed.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.i.FilePipe;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Separate thread to maintain communication with info application
 * <p/>
 * Vlákno oddělené od hlavního applikačního vlákna komunikace s pomocnou
 * informační aplikací
 *
 */
public final class InfoCommandThread extends Thread {

    /**
     * Serves as both the command source and the reply sink: every reply is appended to the same
     * pipe the commands are read from.
     */
    private FilePipe infoChannel = new FilePipe("sanitka_info");

    @Override
    public final void run() {
        try {
            try {
                // Existing pipe content is deleted before the first read; a failure here is
                // ignored and the thread goes on.
                infoChannel.delete();
            } catch (Exception ex) {
            }

            Mission mission;
            int ID;
            String command = "";
            String id = "";
            infoChannel.refresh();

            mainLoop:
            while (true) {
                try {
                    command = infoChannel.readNextLine();

                    // HELLO must be the whole line, while SHOW needs the trailing space before its
                    // argument to be recognised.
                    if (command.equals("HELLO")) {
                        infoChannel.appendLine("HELLO");
                    } else if (command.startsWith("SHOW ")) {
                        try {
                            // Without an open connection the request is answered at once. command
                            // is cleared before continue so the finally block does not also write
                            // UNKNOWN ERROR.
                            if (AppContext.connection == null) {
                                infoChannel.appendLine("FILE NOT OPENED");
                                command = "";
                                continue;
                            }
                            mission = null;
                            // The text after "SHOW " is trimmed and parsed as an int, so "SHOW  42
                            // " gives 42. "SHOW abc" throws instead, which leaves command
                            // unchanged, so the finally block answers UNKNOWN ERROR.
                            id = command.substring(5).trim();
                            int dispatchID = Integer.parseInt(id);

                            ID = -1;
                            // Rows come newest first by ID, and only the first row is read, so
                            // when several transports share a dispatch ID the one with the highest
                            // ID is shown.
                            PreparedStatement stmt = AppContext.connection.prepareStatement("SELECT * FROM TRANSPORT WHERE (DISPECINK_ID = ?) ORDER BY ID DESC;");
                            stmt.setInt(1, dispatchID);
                            ResultSet rs = null;
                            try {
                                rs = stmt.executeQuery();
                                if (rs.next()) {
                                    // ID stays -1 unless a row is found; it later decides between
                                    // NOT FOUND and showing the mission.
                                    ID = rs.getInt("ID");
                                    //convert recordset to mission object
                                    int iID = rs.getInt("ID");
                                    int iTYP = rs.getInt("TYP");
                                    int iTRANSPORT_ID = rs.getInt("TRANSPORT_ID");

                                    // When the column is missing, getInt throws and the insurer
                                    // stays 0.
                                    int iPOJISTOVNA_ID = 0; // may not be present
                                    try {
                                        iPOJISTOVNA_ID = rs.getInt("POJISTOVNA_ID");
                                    } catch (Exception ex) {
                                    }

                                    boolean bpausal = false; // may not be present
                                    try {
                                        // The flag map is keyed by transport code plus a suffix,
                                        // so code A1 looks up A1_JEPAUSAL. A missing key unboxes
                                        // null and throws, leaving the flag false, the same result
                                        // as a stored 0.
                                        bpausal = ((Integer) AppContext.transportCodeFlags.get(rs.getString("KOD_DOPRAVY") + "_JEPAUSAL")) != 0;
                                    } catch (Exception ex) {
                                    }

                                    boolean binfekce = false; // may not be present
                                    try {
                                        binfekce = ((Integer) AppContext.transportCodeFlags.get(rs.getString("KOD_DOPRAVY") + "_JEINFEKCE")) != 0;
                                    } catch (Exception ex) {
                                    }

                                    // The patient name is surname then first name, trimmed so that
                                    // an empty first name leaves no trailing space. Transport
                                    // details come from AppContext.readTransportDetails using the
                                    // type and the current row.
                                    mission = new Mission(iID, rs.getInt("DISPECINK_ID"), iTYP, iTRANSPORT_ID, rs.getDate("DNE"),
                                            rs.getDate("ODJEZD"), rs.getDate("PRIJEZD"),
                                            iPOJISTOVNA_ID, rs.getString("SPZ"), rs.getString("RC"),
                                            (rs.getString("PRIJMENI") + " " + rs.getString("JMENO")).trim(),
                                            rs.getString("DUVOD"), rs.getInt("DOPROVOD") != 0, bpausal,
                                            binfekce, rs.getInt("CIZINEC"), rs.getInt("DAVKA"),
                                            rs.getInt("SEKUNDARNITRANSPORT"), rs.getInt("KORONER"),
                                            rs.getInt("XxlPacient"), AppContext.readTransportDetails(iTYP, rs), rs.getInt("BADTRANSPORTTIME"),
                                            rs.getString("ICP"), rs.getString("ICP_FIRMY"));
                                }
                            } catch (Exception ex) {
                            } finally {
                                try {
                                    // rs is still null when executeQuery itself failed; the
                                    // resulting exception is swallowed like any close error.
                                    rs.close();
                                } catch (Exception ex) {
                                }
                            }
                            // The connection is checked again after the query, before the mission
                            // is shown.
                            if (AppContext.connection == null) {
                                infoChannel.appendLine("FILE NOT OPENED");
                            } else if (ID < 0) {
                                infoChannel.appendLine("NOT FOUND");
                            } else {
                                AppContext.showMission(mission);
                                infoChannel.appendLine("OK");
                            }
                            // Clearing command marks the request as answered, so the finally block
                            // below adds no second reply.
                            command = "";
                        } finally {
                            // the command is still pending only when it failed
                            try {
                                if (command.startsWith("SHOW ")) {
                                    infoChannel.appendLine("UNKNOWN ERROR");
                                }
                            } catch (Exception ex) {
                            }
                        }
                    } else {
                        // Any other line, including an empty one, is answered with ERROR.
                        infoChannel.appendLine("ERROR");
                    }
                } catch (InterruptedException ex) {
                    // An interruption ends the loop; any other exception only drops the current
                    // command, and the next line is read.
                    break mainLoop;
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        } finally {
            // Runs on every exit from run, including an exception thrown before the loop starts.
            infoChannel.flush();
        }
    }
}
