package packets;

import com.badlogic.gdx.utils.IntSet;
import com.zalritra.ixsavex.AppController;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cells.Renderer;
import app.game.GameWorld;
import app.server.CountLabel;
import boosters.BoosterType;

/**
 * Leaderboard (49), float values (50) and booster timers (53) of the snake server, laid out as
 * the blob packets of app.evnotec.PlayerBoard. hideRanks (packet 101 flag 1) hides the rank
 * numbers, as hideRanks does there.
 */
public class MiscPackets {

    public static boolean hideRanks;
    public static final float[] values = new float[3];

    private static final List<CountLabel> labels = new ArrayList<>(10);
    private static final List<Renderer> entries = new ArrayList<>(10);
    private static final StringBuilder nameBuffer = new StringBuilder();

    public static void reset() {
        labels.clear();
        entries.clear();
    }

    /**
     * int32 count at 1 (its low byte counts), records from 5: int32 cellId, UTF-16LE
     * zero-terminated name, int32 playerId. The player's own entries are marked active.
     */
    public static void readLeaderboard(ByteBuffer buffer, final CountLabel[] rows, IntSet ownCells) {
        int count = buffer.get(1);
        int pos = 5;
        labels.clear();
        for (int i = 0; i < count; i++) {
            nameBuffer.setLength(0);
            int cellId = buffer.getInt(pos);
            pos += 4;
            for (char ch = buffer.getChar(pos); ch != 0; ch = buffer.getChar(pos)) {
                nameBuffer.append(ch);
                pos += 2;
            }
            pos += 2;
            int playerId = buffer.getInt(pos);
            pos += 4;

            String prefix = hideRanks ? "" : i + 1 + ". ";
            String name = nameBuffer.length() == 0 ? "Blober" : nameBuffer.toString();
            boolean isUser = AppController.playerProfiles.containsKey(playerId);
            labels.add(new CountLabel(prefix + name, isUser, ownCells.contains(cellId), playerId, cellId, 0));
        }

        synchronized (rows) {
            Arrays.fill(rows, null);
            for (int i = 0; i < Math.min(rows.length, labels.size()); i++) {
                rows[i] = labels.get(i);
            }
        }
    }

    /**
     * int32 count at 1, then up to three floats.
     */
    public static void readValues(ByteBuffer buffer) {
        int count = buffer.getInt(1);
        int pos = 5;
        for (int i = 0; i < Math.min(count, values.length); i++) {
            values[i] = buffer.getFloat(pos);
            pos += 4;
        }
    }

    /**
     * i8 count at 1, then records of u8 booster type and u16 seconds. An unknown type with a name
     * template from text message 23 is labelled with it.
     */
    public static void readBoosterTimers(ByteBuffer buffer, final Renderer[] timers) {
        int count = buffer.get(1);
        int pos = 2;
        entries.clear();
        GameWorld world = GameWorld.getInstance();
        for (int i = 0; i < count; i++) {
            int type = buffer.get(pos) & 0xFF;
            pos += 1;
            int seconds = buffer.getShort(pos) & 0xFFFF;
            pos += 2;

            BoosterType boosterType = BoosterType.fromId(type);
            // unknown types take their label format from the server
            final String format = world != null && boosterType == BoosterType.UNKNOWN ? world.nameById.get(type) : null;
            if (format != null) {
                entries.add(new Renderer(boosterType, seconds) {
                    @Override
                    public String getText() {
                        return String.format(format, this.seconds);
                    }
                });
            } else {
                entries.add(new Renderer(boosterType, seconds));
            }
        }

        synchronized (timers) {
            Arrays.fill(timers, null);
            for (int i = 0; i < Math.min(timers.length, entries.size()); i++) {
                timers[i] = entries.get(i);
            }
        }
    }
}
