/*
 * Parses the replay file header that ReplayManager.writeHeader produces, field by field in the
 * same big-endian order, into public fields. readHeader also splits the details string into app
 * version, device model and OS version. It then compares the recorded client version with the
 * running app, rejecting newer replays and warning about older ones. Its return value is the
 * header length, which the caller adds to its read offset to reach the first packet.
 */
package replay;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.TooNewReplayVerException;
import com.zalritra.ixsavex.R;

import app.helpers.AppHelper;
import app.helpers.ToastDispatcher;

import java.nio.ByteBuffer;

public class ReplayHeader {
	public int clientVersion;
	public int platformId;
	public int serverVersionCode;
	public int borderWidth;
	public int borderHeight;

	public long date;
	public String ip;
	public String gameMode;
	public String replayName;
	public String replayDetails;
	public String replayDescription;

	public int flags1;
	public int flags2;
	public int flags3;
	public int authorID;
	public int reserved2;
	public int reserved3;

	public String deviceModel;
	public String osVersion;

	public int readHeader(byte[] dumpBuffer) throws TooNewReplayVerException {
		// Only the first 512 bytes are copied, so the header with all its strings must fit there
		// and dumpBuffer must hold at least 512 bytes.
		final ByteBuffer header = ByteBuffer.allocate(512);
		header.put(dumpBuffer, 0, 512);
		header.rewind();
		clientVersion = header.getInt();
		platformId = header.getInt();
		serverVersionCode = header.getInt();
		borderWidth = header.getInt();
		borderHeight = header.getInt();
		date = header.getLong();
		ip = ReplayCodec.readString(header);
		gameMode = ReplayCodec.readString(header);
		replayName = ReplayCodec.readString(header);
		replayDetails = ReplayCodec.readString(header);


		// Details hold three newline-separated lines; with fewer, the array index throws and is
		// caught, leaving the first line in replayDetails and the missing fields null.
		try {
			String[] detailLines = replayDetails.split("\n");
			if (detailLines.length > 0) {
				replayDetails = detailLines[0];
				deviceModel = detailLines[1];
				osVersion = detailLines[2];
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		replayDescription = ReplayCodec.readString(header);
		// Flag bytes are sign-extended, so a byte of 0x80 or above becomes a negative int.
		flags1 = header.get();
		flags2 = header.get();
		flags3 = header.get();
		authorID = header.getInt();
		reserved2 = header.getInt();
		reserved3 = header.getInt();

		if (clientVersion > AppHelper.getVersionCode()) {
			throw new TooNewReplayVerException();
		} else if (clientVersion < AppHelper.getVersionCode()) {
			ToastDispatcher.showShortOfType(AppController.getInstance()
				.getString(R.string.old_replay_warning), 2);
		}
		return header.position();
	}

	@Override
	public String toString() {
		return "ReplayHeader{" +
			"clientVersion=" + clientVersion +
			", pl=" + platformId +
			", serverVersionCode=" + serverVersionCode +
			", borderWidth=" + borderWidth +
			", borderHeight=" + borderHeight +
			", date=" + date +
			", ip='" + ip + '\'' +
			", gameMode='" + gameMode + '\'' +
			", replayName='" + replayName + '\'' +
			", replayDetails='" + replayDetails + '\'' +
			", replayDescription='" + replayDescription + '\'' +
			", flags1=" + flags1 +
			", flags2=" + flags2 +
			", flags3=" + flags3 +
			", authorID=" + authorID +
			", reserved2=" + reserved2 +
			", reserved3=" + reserved3 +
			'}';
	}
}
