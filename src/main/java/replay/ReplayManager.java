/*
 * Records the game's incoming packets in memory, writes them to a replay file, and plays such a
 * file back on its own thread. While recording, recordPacket sorts packets into keyframes and
 * update packets, and at each 25-frame point after the first, snapshotState copies the visible
 * cells into a recycled Snapshot. saveReplay then writes a header, the keyframes, the oldest
 * snapshot and the update packets, each prefixed with its length. Playback loads the file into
 * dumpBuffer, reads the header and feeds packets to GameClient.onMessage in order. dumpBuffer and
 * dumpLength serve both directions: the write offset while saving and the read offset while
 * playing.
 */
package replay;

import android.os.Build;

import com.zalritra.ixsavex.Activities.GameActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Drawing.TouchView;
import com.zalritra.ixsavex.Models.Platform;
import com.zalritra.ixsavex.Models.TooNewReplayVerException;
import com.zalritra.ixsavex.R;

import app.game2.Cell;
import app.game2.GameWorld;
import app.helpers.AppHelper;
import app.helpers.ToastDispatcher;
import app.game2.GameClient;
import app.evnotec.PlayerBoard;
import app.ui2.AppConstants;
import app.ui2.DialogHelper;
import app.ui2.GameSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class ReplayManager {
	private static boolean DEBUG = false;

	/**
	 * Once the list holds more snapshots than this, obtainSnapshot recycles the oldest one instead
	 * of allocating a new one.
	 */
	private final int maxSnapshots = GameSettings.maxPlayersShown;

	private byte[] dumpBuffer;
	private boolean snapshotStarted;
	private Thread playbackThread;
	/**
	 * Write offset into dumpBuffer while saving, read offset while playing back.
	 */
	private int dumpLength = 0;
	/**
	 * Counts 0x10 packets since the last snapshot point; recordPacket acts when it reaches 25.
	 */
	private int frameCounter = 0;
	/**
	 * Packets 0x65 and 0x40, kept for the whole recording and written before any snapshot.
	 */
	private final ArrayList<ByteBuffer> keyframes = new ArrayList<>(10);
	/**
	 * Packets recorded since the oldest snapshot, in arrival order; obtainSnapshot trims them from
	 * the front.
	 */
	private final LinkedList<ByteBuffer> updatePackets = new LinkedList<>();
	/**
	 * Index of the first update packet that trimming may remove; packets with ids 99 and 246 that
	 * trimming steps over stay in front of it.
	 */
	private int packetIndex = 0;
	private Date lastDate = new Date();
	private String replayPath;
	private final GameWorld gameState;
	private ReplayHeader header = new ReplayHeader();

	/**
	 * Cell states reused between snapshots: cells starts with 1500 entries and only the first
	 * cellCount are valid, while extraBuffers holds the 0x20 buffers built from the spatial index.
	 */
	static class Snapshot {
		ArrayList<CellState> cells = new ArrayList<>(1500);
		int cellCount;
		ArrayList<ByteBuffer> extraBuffers = new ArrayList<>(512);

		Snapshot() {
			for (int i = 0; i < 1500; i++) {
				cells.add(new CellState());
			}
			cellCount = 0;
		}
	}

	private final LinkedList<Snapshot> snapshots = new LinkedList<>();

	public ReplayManager(GameWorld gameState) {
		this.gameState = gameState;
		if (!GameSettings.replayFilePath.isEmpty()) {
			replayPath = GameSettings.replayFilePath;
		}
	}

	/**
	 * The header is built in a 1024-byte scratch buffer and copied into dumpBuffer at dumpLength,
	 * in the order ReplayHeader.readHeader reads it.
	 */
	private void writeHeader() {
		final ByteBuffer buff = ByteBuffer.allocate(1024);
		buff.putInt(AppHelper.getVersionCode());
		buff.putInt(Platform.ANDROID.getId());                               //Device type
		buff.putInt(AppController.protocolVersion);              // Server version code
		buff.putInt((int) Math.abs(gameState.viewport.right));        // Border width
		buff.putInt((int) Math.abs(gameState.viewport.bottom));        // Border height
		buff.putLong(lastDate.getTime());       //Date
		ReplayCodec.writeString(buff, AppController.serverAddress);      //Ip
		ReplayCodec.writeString(buff, AppController.gameMode.toString());                 //Game mode
		ReplayCodec.writeString(buff, "");                 //Replay name
		ReplayCodec.writeString(buff, AppHelper.getAppVersionName() + '\n' + AppHelper.getDeviceName() +
			'\n' + Build.VERSION.RELEASE);                 //Replay Details
		ReplayCodec.writeString(buff, "");                 //Replay Description

		// Flag bits: 1 hides ranks, 2 reflects rewardStatus, 4 reflects PlayerFlags.enabled.
		int byte1 = 0;
		if (PlayerBoard.hideRanks) {
			byte1 |= 1; // hide ranks
		}
		if (GameSettings.rewardStatus) {
			byte1 |= 2;
		}

		boolean enabled = GameSettings.PlayerFlags.enabled;
		byte1 = enabled ? byte1 | 4 : byte1;

		buff.put((byte) byte1);
		buff.put((byte) (0)); // flags2
		buff.put((byte) (0)); // flags3
		// An unknown rank is stored as 0.
		buff.putInt(AppController.currentUser.isRankUnknown() ?
			0 : AppController.currentUser.getRank()); // Author ID
		buff.putInt(0);
		buff.putInt(0);

		System.arraycopy(buff.array(), 0, dumpBuffer, dumpLength, buff.position());
		dumpLength += buff.position();
	}

	private void appendBuffer(ByteBuffer buff) {
		// Each packet is stored as a two-byte little-endian length, then the bytes from array
		// index 0 up to the limit; a 300-byte packet gets the prefix 0x2C 0x01. Lengths must stay
		// under 65536, as readNextBuffer reads back only these 16 bits.
		int size = buff.limit();
		dumpBuffer[dumpLength++] = (byte) (size);
		dumpBuffer[dumpLength++] = (byte) (size >> 8);
		System.arraycopy(buff.array(), 0, dumpBuffer, dumpLength, size);
		dumpLength += size;
	}

	/**
	 * Past maxSnapshots, the oldest snapshot is reused and moved to the end. The oldest
	 * updates are dropped until 25 0x10 packets are gone, matching the 25 frames between
	 * snapshots.
	 */
	private Snapshot obtainSnapshot() {
		Snapshot snapshot;
		// The list reaches maxSnapshots + 1 entries before recycling begins.
		if (snapshots.size() > maxSnapshots) {
			snapshot = snapshots.removeFirst();
			// remove some updates to save some memory:
			for (int i = 0; i < 25;) {
				int packetId = updatePackets.get(packetIndex).get() & 0xFF;
				// some packets may not be removed from list!
				if (packetId == 99 || packetId == 246) {
					packetIndex++;
				} else {
					if (packetId == 0x10) {
						i++;
					}
					updatePackets.remove(packetIndex);
				}
			}

			// Resetting cellCount and extraBuffers empties the reused snapshot; its CellState
			// objects stay for snapshotState to overwrite.
			snapshot.cellCount = 0;
			snapshot.extraBuffers.clear();
			snapshots.add(snapshot);
			debugLog("Recycling snapshot");
			debugLog("updatePackets.size() = " + updatePackets.size());
		} else {
			snapshot = new Snapshot();
			snapshots.add(snapshot);
			debugLog("Creating new snapshot");
		}
		return snapshot;
	}

	/**
	 * Decodes a 0xF6 text packet as built by sendText: chars sit at odd offsets 1, 3, 5 and so on
	 * after the opcode byte. Absolute reads ignore the buffer's position; a 7-byte packet yields
	 * three chars.
	 */
	private String readString(ByteBuffer buff) {
		StringBuilder nameBuilder = new StringBuilder();

		// Read a string from the packet
		for (int a = 1; a < buff.limit(); a = a + 2) {
			char s = buff.getChar(a);
			nameBuilder.append(s);
		}

		return nameBuilder.toString();
	}

	/**
	 * Sets lastDate, which writeHeader later stores, and builds a name of time then date, the
	 * server address with colons turned to commas, and the game mode.
	 */
	private String buildReplayFileName() {
		lastDate = new Date();
		SimpleDateFormat simpleDate =  new SimpleDateFormat("HHmmss_ddMMyy",Locale.ROOT);
		return AppConstants.replaysPath + simpleDate.format(lastDate) +
			'_' + AppController.serverAddress.replace(":", ",") +
			'_' + AppController.gameMode.toString() + ".blobio";
	}

	private ByteBuffer buildSnapshotBuffer(Snapshot snapshot) {
		// Each cell is budgeted 80 bytes, while writeCell uses 20 plus two per name and skin char;
		// the extra 3 cover the opcode and the count.
		final ByteBuffer buff = ByteBuffer.allocate(snapshot.cellCount * 80 + 3);
		buff.put((byte) 0xF5);
		buff.putShort((short) snapshot.cellCount);

		ArrayList<CellState> nodes = snapshot.cells;
		for (int i = 0; i < snapshot.cellCount; i++) {
			ReplayCodec.writeCell(nodes.get(i), buff);
		}

		// Limiting to the written length makes appendBuffer copy only the used bytes.
		buff.limit(buff.position());
		buff.rewind();

		return buff;
	}

	private ByteBuffer readNextBuffer() {
		// Null ends playback when fewer than two bytes remain for a length prefix, or when the
		// prefix is zero.
		if (dumpLength >= dumpBuffer.length - 1) {
			return null;
		}
		int size = dumpBuffer[dumpLength++] & 0xFF;
		size |= (dumpBuffer[dumpLength++] & 0xFF) << 8;
		if (size == 0) {
			return null;
		}
		byte[] buff = new byte[size];
		System.arraycopy(dumpBuffer, dumpLength, buff, 0, buff.length);
		dumpLength += buff.length;
		int packetId = buff[0] & 0xFF;

		debugLog(packetId + " " + size);

		// The returned buffer's position is left at its end; playLoop reads the opcode through
		// array() and readVisibleCells rewinds.
		ByteBuffer replayPacket = ByteBuffer.allocate(buff.length);
		replayPacket.put(buff);

		// Snapshot packets are applied here, under the cell list lock, before playLoop sees them.
		if (packetId == 0xF5) {
			synchronized (gameState.cellList) {
				readVisibleCells(replayPacket);
			}
		}
		return replayPacket;
	}

	private Snapshot currentSnapshot() {
		// The oldest retained snapshot; saveReplay writes it ahead of all update packets.
		return snapshots.getFirst();
	}

	private void restartPlayback(GameClient connection) {
		// Reset to zero because loadReplayData adds the header length to dumpLength.
		dumpLength = 0;
		startThread(connection);
	}

	// Saves the replay if at least one snapshot has been taken
	public void saveIfSnapshots() {
		// currentSnapshot takes the first element, so saving needs a non-empty list.
		if (snapshots.size() > 0) {
			saveReplay();
		} else {
			debugLog("NO SNAPSHOTS");
		}
	}

	private void showReplayInfo(GameActivity gameActivity) {
		DialogHelper.showReplayInfo(gameActivity, header);
	}

	/**
	 * Packets are paced at 40 ms per 0x10 packet. Snapshots are applied in readNextBuffer, then
	 * followed by a 1 s pause. Text goes to onMessage(String).
	 */
	private void playLoop(GameClient connection) {
		GameActivity gameActivity = GameActivity.instance;
		try {
			Thread.sleep(1000L);

			loadReplayData();
			TouchView.paused = false;
			boolean looping = true;
			while (looping) {
				if (Thread.currentThread().isInterrupted()) break;
				// While paused the loop spins without sleeping, still checking for interruption on
				// each pass.
				if (TouchView.paused) {
					// wait
					continue;
				}

				ByteBuffer packet = readNextBuffer();
				if (packet != null) {
					int opcode = packet.array()[0] & 0xFF;
					if (opcode == 0x10) {
						Thread.sleep(40L); // pace playback on 0x10 packets
					} else if (opcode == 0xF5) {
						Thread.sleep(1000L);
						continue;
					} else if (opcode == 0xF6) {
						connection.onMessage(readString(packet));
						continue;
					}
					// Every packet other than 0xF5 and 0xF6 reaches this call as a ByteBuffer,
					// 0x10 packets after their pause.
					connection.onMessage(packet);
				} else {
					if (gameActivity != null) {
						gameActivity.uiController.postReplayEnded();
					}

					debugLog("Replay ended");
					Thread.sleep(200L);
					break;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			ToastDispatcher.showLongOfType(e.getLocalizedMessage(), 2);
		} catch (TooNewReplayVerException e) {
			ToastDispatcher.showShortOfType(e.getMessage(), 2);
			if (gameActivity != null) {
				gameActivity.runOnUiThread(() -> showReplayInfo(gameActivity));
			}
		} catch (Exception e) {
			ToastDispatcher.showLongOfType("Something went wrong: " + e.toString(), 2);
		}
	}

	private void loadReplayData() throws IOException {
		// A content URI takes precedence over replayPath; either way the whole file is read into
		// dumpBuffer and the read offset moves past the header.
		if (GameSettings.replayUri != null) {
			try (InputStream stream = AppController.getInstance()
				.getContentResolver().openInputStream(GameSettings.replayUri)) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
				for (int n; (n = stream.read(chunk)) != -1; ) {
					bytes.write(chunk, 0, n);
				}
				dumpBuffer = bytes.toByteArray();
				debugLog("Loaded from URI " + dumpBuffer.length + " bytes " + URLDecoder.decode(GameSettings.replayUri.toString()));
				dumpLength += header.readHeader(dumpBuffer);
				GameSettings.replayClientVersion = header.clientVersion;
				debugLog("BODY:");
			}
		} else {
			try (RandomAccessFile file = new RandomAccessFile(replayPath, "r")) {
				int size = (int) file.length();
				dumpBuffer = new byte[size];
				file.readFully(dumpBuffer);
				debugLog("Loaded from file " + size + " bytes " + replayPath);
				dumpLength += header.readHeader(dumpBuffer);
				GameSettings.replayClientVersion = header.clientVersion;
				debugLog("BODY:");
			}
		}
	}

	private static void debugLog(String msg) {
		if (DEBUG) System.out.println("REPLAY " + msg);
	}

	private void readVisibleCells(ByteBuffer buff) {
		debugLog("READING VISIBLE CELLS:");
		// readNextBuffer leaves the position at the end, so the buffer is rewound before parsing;
		// the count is the signed short written by buildSnapshotBuffer.
		buff.rewind();
		buff.get(); // skip opcode
		int count = buff.getShort();
		for (int i = 0; i < count; i++) {
			final Cell cell = ReplayCodec.readCell(buff);
			// Entries with id 0 come back null and are skipped.
			if (cell != null) {
				debugLog(cell.toString());
				gameState.addCell(cell);
			}
		}

		for (int i = 0; i < 120; i++) {
			gameState.updateCamera();
		}
	}

	private void saveReplay() {
		synchronized (this) {
			final Snapshot snapshot = currentSnapshot();
			final ByteBuffer snapshotBuff = buildSnapshotBuffer(snapshot);
			// The size starts at 1024 for the header and adds each buffer's capacity, which is at
			// least its written length.
			int newDumpSize = 1024;
			for (ByteBuffer buff : keyframes) {
				newDumpSize += buff.capacity();
			}
			for (ByteBuffer buff : snapshot.extraBuffers) {
				newDumpSize += buff.capacity();
			}
			newDumpSize += snapshotBuff.capacity();
			for (ByteBuffer buff : updatePackets) {
				newDumpSize += buff.capacity();
			}
			// Raises the estimate by 10% to cover the two-byte prefixes; the compound assignment
			// truncates back to int, so 21,024 becomes 23,126.
			newDumpSize *= 1.1d;
			debugLog("newDumpSize = " + newDumpSize);

			// A large enough earlier buffer is reused; only bytes up to dumpLength are written to
			// the file.
			if (dumpBuffer == null || newDumpSize > dumpBuffer.length) {
				debugLog("CREATING NEW DUMP");
				dumpBuffer = new byte[newDumpSize];
			} else {
				debugLog("RECYCLING OLD DUMP");
			}

			// Each save writes one header and body from the start of the buffer. Playback follows
			// this order, so keyframes come before the snapshot cells.
			dumpLength = 0;
			writeHeader();
			for (ByteBuffer buff : keyframes) {
				appendBuffer(buff);
			}
			for (ByteBuffer buff : snapshot.extraBuffers) {
				appendBuffer(buff);
			}
			appendBuffer(snapshotBuff);
			for (ByteBuffer buff : updatePackets) {
				appendBuffer(buff);
			}

			final File folder = new File(AppConstants.replaysPath);
			// replayPath was set by the last snapshotState call or by the constructor from
			// settings.
			if (folder.exists() || folder.mkdirs()) {
				try (FileOutputStream out = new FileOutputStream(replayPath)) {
					out.write(dumpBuffer, 0, dumpLength);
					debugLog("newDumpSize = " + newDumpSize);
					debugLog("Saved to file " + dumpLength + " bytes " + replayPath);
					ToastDispatcher.showShortOfType(AppController.getInstance()
						.getString(R.string.replay_saved), 1);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				ToastDispatcher.showShort("Can't create folder for replays!");
			}
		}
	}

	private void snapshotState() {
		// Each snapshot rebuilds the file name, so a save uses the time of the latest snapshot.
		replayPath = buildReplayFileName();
		dumpLength = 0;
		final Snapshot snapshot = obtainSnapshot();
		// extraBuffers was cleared when the snapshot was obtained, so it now holds only the
		// current spatial index.
		snapshot.extraBuffers.addAll(ReplayCodec.toByteBuffers(gameState.spatialIndex));
		synchronized (gameState.cellList) {
			// Slots grow to the cell count so every non-merging cell gets a CellState; they never
			// shrink.
			int diff = gameState.cellList.size() - snapshot.cells.size();
			if (diff > 0) {
				for (int i = 0; i < diff; i++) {
					snapshot.cells.add(new CellState());
				}
			}

			debugLog("snapshotVisibleNodes cells count:" +
				gameState.cellList.size());
			// Merging cells are left out; the others fill the first cellCount slots.
			int count = 0;
			for (int i = 0; i < gameState.cellList.size(); i++) {
				Cell cell = gameState.cellList.get(i);
				if (!cell.isMerging) {
					final CellState state = snapshot.cells.get(count++);
					state.fillFrom(cell);
				}
			}
			snapshot.cellCount = count;
		}
	}

	private void interruptAndRun(Runnable r) {
		// join waits for playLoop to exit, so r begins after playback has stopped; if the wait
		// itself is interrupted, r runs anyway.
		try {
			playbackThread.interrupt();
			playbackThread.join();
			r.run();
		} catch (InterruptedException e) {
			e.printStackTrace();
			r.run();
		}
	}

	public void sendText(String text) {
		// Builds 1 + 2n bytes with absolute puts, so position stays 0 and limit equals capacity;
		// "hi" gives 0xF6 then two big-endian chars, 5 bytes in all.
		final ByteBuffer buff = ByteBuffer.allocate(1 + (text.length() * 2));
		buff.put(0, (byte) 0xF6);
		for (int i = 0; i < text.length(); i++) {
			buff.putShort(1 + (i * 2), (short) text.charAt(i));
		}
		recordPacket(buff);
	}

	public void stopRecording() {
		// Clears the replay flag and interrupts the playback thread, if one was started.
		GameSettings.playingReplay = false;
		if (playbackThread != null) {
			playbackThread.interrupt();
		}
	}

	public ReplayHeader getHeader() {
		return header;
	}

	public void restartFrom(GameClient connection) {
		interruptAndRun(() -> restartPlayback(connection));
	}

	public void startThread(GameClient connection) {
		playbackThread = new Thread(() -> playLoop(connection));
		playbackThread.start();
	}

	public void recordPacket(ByteBuffer buff) {
		synchronized (this) {
			// The first time the counter hits 25 it only arms snapshotting, so the first snapshot
			// comes at the packet after the 50th 0x10 packet; later ones follow every 25.
			if (frameCounter == 25) {
				if (snapshotStarted) {
					snapshotState();
				} else {
					snapshotStarted = true;
				}
				frameCounter = 0;
			}

			switch (buff.get(0) & 0xFF) {
				// KEYFRAME PACKETS:
				case 0x65:
					keyframes.add(buff);
					break;
				case 0x40:
					keyframes.add(buff);
					break;
				// PACKETS ALWAYS KEPT:
				case 0x63:
					updatePackets.add(buff);
					break;
				case 0xF6:
					updatePackets.add(buff);
					break;
				// OTHER PACKETS (kept once a snapshot exists):
				default:
					if (snapshots.size() > 0) {
						updatePackets.add(buff);
					}
					break;
			}

			// 0x10 packets count as frames
			if (buff.get(0) == 0x10) {
				frameCounter++;
			}
		}
	}
}
