import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five best scores with their names, highest first, kept in one record of a RecordStore.
 */
public final class HighScores {

    static final int ROWS = 5;

    String[] names = new String[ROWS];
    int[] scores = new int[ROWS];
    /**
     * The row of the last add(), for setName; -1 until a score is added.
     */
    private int added = -1;

    HighScores() {
        for (int i = 0; i < ROWS; ++i) {
            // Empty names, not null, because writeUTF needs a string for every row.
            names[i] = "";
        }
    }

    /**
     * True when the score is above the lowest row and not already standing in the table.
     */
    final boolean qualifies(int score) {
        // Rows start at 0, so an empty table takes any score above 0 and never 0 or less.
        if (score <= scores[ROWS - 1]) {
            return false;
        }
        for (int i = 0; i < ROWS; ++i) {
            // A tie with a listed score is refused, so no score stands twice; with 400 listed, 400
            // is refused.
            if (scores[i] == score) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the score in at its rank with an empty name; the lowest row falls off.
     */
    final void add(int score) {
        int rank = 0;
        // A score equal to a listed one ranks below it.
        while (rank < ROWS && scores[rank] >= score) {
            ++rank;
        }
        // Not above the lowest row: nothing moves and added is kept.
        if (rank == ROWS) {
            return;
        }
        // Shifts from the bottom up, so the old lowest row is overwritten and lost.
        for (int i = ROWS - 1; i > rank; --i) {
            scores[i] = scores[i - 1];
            names[i] = names[i - 1];
        }
        scores[rank] = score;
        names[rank] = "";
        added = rank;
    }

    /**
     * Names the row that add() made, and saves the table.
     */
    final void setName(String name) {
        if (added >= 0) {
            names[added] = name;
        }
        save();
    }

    final void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("scores", true);
            // Only record 1 is read; the first addRecord in an empty store gets id 1.
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < ROWS; ++i) {
                    // The same order save() writes: name, then score, for each of the five rows.
                    names[i] = in.readUTF();
                    scores[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Scores not loaded: " + e);
        }
    }

    final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < ROWS; ++i) {
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("scores", true);
            // The table is one record, replaced in place after the first save.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Scores not saved: " + e);
        }
    }
}
