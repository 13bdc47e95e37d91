package game.render;

import java.nio.ByteBuffer;
import java.util.Arrays;

import app.game2.GameWorld;
import app.server.CountLabel;

/**
 * Team standings (packet 73): u8 count at 1, then count x (UTF-16LE zero-terminated team name,
 * u8 colour index of the team's board tiles, int32 score). They fill the leaderboard rows, whose
 * text is the formatted score.
 */
public class TeamParser {

    public static void parseTeams(ByteBuffer buffer, GameWorld world) {
        int count = buffer.get(1) & 0xFF;
        int pos = 2;
        StringBuilder name = new StringBuilder();
        CountLabel[] teams = new CountLabel[Math.min(count, world.teamScores.length)];
        for (int i = 0; i < count; i++) {
            name.setLength(0);
            for (char ch = buffer.getChar(pos); ch != 0; ch = buffer.getChar(pos)) {
                name.append(ch);
                pos += 2;
            }
            pos += 2;
            int colorIndex = buffer.get(pos) & 0xFF;
            int score = buffer.getInt(pos + 1);
            pos += 5;
            if (i < teams.length) {
                teams[i] = new CountLabel(name.toString(), false, false, colorIndex, i, score);
            }
        }
        synchronized (world.teamScores) {
            Arrays.fill(world.teamScores, null);
            System.arraycopy(teams, 0, world.teamScores, 0, teams.length);
        }
    }
}
