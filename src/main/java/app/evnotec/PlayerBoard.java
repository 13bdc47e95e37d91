/*
 * Decodes three kinds of board messages into shared static state: item entries, a ranked list of
 * named blobs, and up to three floats. The two list decoders rebuild their list, then copy at most
 * ten entries into the caller's array while locking that array. Every decoder then tells the
 * single registered listener that the board changed.
 */
package app.evnotec;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.CellType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.game2.Cell;
import app.game2.GameWorld;
import app.server.BatteryItem;
import app.server.CountLabel;
import app.ui2.SkinCache;
import com.badlogic.gdx.utils.IntSet;
import app.listeners.PlayerBoardListener;

public class PlayerBoard {

    /**
     * Both lists are rebuilt on every message, and only their first ten entries reach the caller's
     * arrays.
     */
    private static final List<CountLabel> blobEntries = new ArrayList<>(10);
    private static final List<BatteryItem> entries = new ArrayList<>(10);
    private static final StringBuilder nameBuffer = new StringBuilder();
    /**
     * Volatile, so other threads read the latest rank and topLabel written by parseBlobs.
     */
    private static volatile int rank = 0;
    private static volatile String topLabel = "";
    public static boolean hideRanks;
    private static PlayerBoardListener listener;
    public static final float[] rawFloats = new float[3];

    public static void clearLists() {
        blobEntries.clear();
        entries.clear();
    }

    public static String getTopLabel() {
        return topLabel;
    }

    public static int getRank() {
        return rank;
    }

    private static void notifyListener() {
        PlayerBoardListener listener = PlayerBoard.listener;

        if (listener != null)
            listener.onBoardChanged();

    }

    public static void fillEntries(ByteBuffer byteBuffer, final BatteryItem[] items) {
        // The count is a signed byte, so values above 127 read as negative and add no entries;
        // each entry is a type byte plus an unsigned short id.
        byte count = byteBuffer.get(1);
        entries.clear();

        int pos = 2;
        for (int i = 0; i < count; i++) {
            int id;
            nameBuffer.setLength(0);
            byte type = byteBuffer.get(pos);
            pos += 1;
            id = byteBuffer.getShort(pos) & 0xFFFF;
            pos += 2;
            CellType cellType = CellType.fromId(type);
            if (cellType == CellType.UNKNOWN) {
                // unknown types take their label format from the server
                final String format = GameWorld.getInstance().playerNames.get((int) type);
                if(format != null) {
                    // The server-supplied format receives this item's seconds; an invalid format
                    // falls back to the default label.
                    entries.add(new BatteryItem(cellType, id) {
                        @Override
                        public String buildLabel() {
                            try {
                                return String.format(format, this.seconds);
                            } catch (java.util.IllegalFormatException e) {
                                return super.buildLabel();
                            }
                        }
                    });
                } else {
                    entries.add(new BatteryItem(cellType, id));
                }
            } else {
                entries.add(new BatteryItem(cellType , id));
            }
        }

        // notifyListener runs inside the lock here, but after the lock in updateBlobs.
        synchronized (items) {
            Arrays.fill(items, null);
            for (int i = 0; i < Math.min(10, entries.size()); i++) {
                items[i] = entries.get(i);
            }
            notifyListener();
        }
    }

    private static void parseBlobs(ByteBuffer byteBuffer, IntSet ignored) {
        // Layout: a count byte at index 1, then records from index 5, each a cell id int, a
        // zero-ended UTF-16 name and a player id int.
        int pos = 1;
        int count = byteBuffer.get(pos);
        blobEntries.clear();
        pos += 4;
        String defaultName = "Blober";

        char ch;
        int cellId, playerId;
        String prefix;
        for (int i = 0; i < count; i++) {
            nameBuffer.setLength(0);
            cellId = byteBuffer.getInt(pos);
            pos += 4;

            ch = byteBuffer.getChar(pos);
            while (ch != 0) {
                nameBuffer.append(ch);
                pos += 2;
                ch = byteBuffer.getChar(pos);
            }
            pos += 2;

            playerId = byteBuffer.getInt(pos);
            pos += 4;

            String name = nameBuffer.toString();
            // i + 1 is computed before the string join, so the first entry gets "1. "; with
            // hideRanks no prefix is used.
            prefix = hideRanks ? "" : i + 1 + ". ";

            // Empty names show as the default name, and names that SkinCache treats as free skins
            // show as "<?>".
            if (name.length() == 0) {
                name = prefix + defaultName;
            } else if (SkinCache.getInstance().isFreeSkin(name)) {
                name = prefix + "<?>";
            } else {
                name = prefix + name;
            }

            // isUser checks the player id against known profiles, while isIgnored checks the cell
            // id.
            boolean isUser = AppController.playerProfiles.containsKey(playerId);
            boolean isIgnored = ignored.contains(cellId);
            blobEntries.add(new CountLabel(name, isUser, isIgnored, playerId, cellId, 0));
        }

        StringBuilder nameBuffer = PlayerBoard.nameBuffer;

        // an optional trailing byte holds the own rank
        if (pos != byteBuffer.capacity()) {
            nameBuffer.setLength(0);
            // The rank byte is read unsigned, and topLabel becomes "rank. name" for the first
            // visible cell, e.g. "7. Blober" for an unnamed cell at rank 7. It becomes empty when
            // no cell is visible; without the byte, rank is 0 and topLabel keeps its old value.
            rank = byteBuffer.get(pos) & 0xFF;

            Cell localCell = null;
            Iterator<Cell> it = GameWorld.getInstance().visibleCells.iterator();
            if (it.hasNext())
                localCell = it.next();

            if (localCell != null) {
                nameBuffer.append(rank);
                nameBuffer.append(". ");
                String localName = localCell.name;

                if (localName == null)
                    localName = defaultName;

                nameBuffer.append(localName);
            }
            topLabel = nameBuffer.toString();
        } else {
            rank = 0;
        }

    }

    public static void updateBlobs(ByteBuffer byteBuffer, final CountLabel[] labels, IntSet ignored) {
        parseBlobs(byteBuffer, ignored);

        synchronized (labels) {
            Arrays.fill(labels, null);
            for (int i = 0; i < Math.min(10, blobEntries.size()); i++) {
                labels[i] = blobEntries.get(i);
            }
        }
        notifyListener();
    }

    public static void parseFloats(ByteBuffer byteBuffer) {
        // Reads an int count, then that many floats, keeping at most three; extra floats are
        // ignored and missing ones keep their old values.
        int count = byteBuffer.getInt(1);
        int pos = 5;

        int limit = Math.min(count, rawFloats.length);
        for (int i = 0; i < limit; i++) {
            rawFloats[i] = byteBuffer.getFloat(pos);
            pos += 4;
        }
        notifyListener();
    }

    public static void setListener(PlayerBoardListener boardListener) {
        listener = boardListener;
    }
}
