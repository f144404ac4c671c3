/*
 * Keeps the best score, its player name and the sound and vibration choices, moving them to and
 * from one 21-byte record in the record store MH-data. load reads record 1 into the fields and the
 * two static options. save packs the same values back, overwriting record 1 when the store holds
 * exactly one record and adding a record otherwise. Each method opens and closes the store itself
 * and returns false at the first failing step, closing the store before returning.
 */
package Veltavex;

import javax.microedition.rms.RecordStore;

public class HighScoreStore {

    /**
     * Static, so all code reads the same choice. The value is a MenuScreen list index, where 0 is
     * On and 1 is Off.
     */
    public static int soundOption, vibrationOption;

    public int score;
    public boolean newHighscore;
    public String playerName;

    /**
     * Creating an instance resets the shared options to 0, so load has to follow to bring back the
     * stored values.
     */
    public HighScoreStore() {
        soundOption = 0;
        vibrationOption = 0;

        score = 0;
        newHighscore = false;

        playerName = new String("");
    }

    public boolean load() {
        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore("MH-data", true);
        } catch (Exception e) {
            return false;
        }

        int numRecords;
        try {
            numRecords = rs.getNumRecords();
        } catch (Exception e) {
            try { rs.closeRecordStore(); } catch (Exception closing) {}
            return false;
        }

        // An empty store is not an error: the fields keep their defaults, and load still returns
        // true after closing.
        if (numRecords != 0) {
            byte data[] = new byte[21];
            try {
                rs.getRecord(1, data, 0);
            } catch (Exception e) {
                try { rs.closeRecordStore(); } catch (Exception closing) {}
                return false;
            }
            // Score is stored as three decimal digits, hundreds first, so 347 is saved as 3, 4, 7.
            // The hundreds byte holds score/100, so values up to 12799 round-trip.
            score = data[0]*100 + data[1]*10 + data[2];
            vibrationOption = data[3];
            soundOption = data[4];
            try {

                // The buffer holds 16 spaces, but only the first 15 are filled from bytes 5 to 19.
                // A loaded name is therefore always 16 characters, and each zero byte becomes a
                // space.
                StringBuffer currName = new StringBuffer("                ");
                for (int i = 0; i < 15; i ++) {
                    if (data[i + 5] != 0) {
                        currName.setCharAt(i, (char)data[i + 5]);
                    } else {
                        currName.setCharAt(i, ' ');
                    }
                }
                playerName = currName.toString();
            } catch (Exception e) {
                System.out.println("name's bad");
            }
        }

        try {
            rs.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean save() {
        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore("MH-data", true);
        } catch (Exception e) {
            return false;
        }

        byte data[] = new byte[21];
        data[0] = (byte)(score/100);
        data[1] = (byte)((score % 100)/10);
        data[2] = (byte)(score % 10);
        data[3] = (byte)vibrationOption;
        data[4] = (byte)soundOption;
        int i = 0;
        try {
            int nameSize = playerName.length();
            // Each char is stored as its low 8 bits, and a name of up to 15 chars is followed by a
            // 0 byte. A 16-char name, as load produces, fills bytes 5 to 20, and the terminator
            // write throws. The catch absorbs that and keeps the bytes already written.
            for (i = 0; i < nameSize; i++) data[i + 5] = (byte)playerName.charAt(i);
            data[i + 5] = (byte)0;
        } catch (Exception e) {
            System.out.println("broke" + i);
        }

        int numRecords;
        try {
            numRecords = rs.getNumRecords();
        } catch (Exception e) {
            try { rs.closeRecordStore(); } catch (Exception closing) {}
            return false;
        }

        // Record 1 is overwritten only when the store has exactly one record. An empty store gets
        // its first record added, and that is the record load reads.
        if (numRecords == 1) {
            try {
                rs.setRecord(1, data, 0, data.length);
            } catch (Exception e) {
                try { rs.closeRecordStore(); } catch (Exception closing) {}
                return false;
            }
        } else {
            try {
                rs.addRecord(data, 0, data.length);
            } catch (Exception e) {
                try { rs.closeRecordStore(); } catch (Exception closing) {}
                return false;
            }
        }
        try {
            rs.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
