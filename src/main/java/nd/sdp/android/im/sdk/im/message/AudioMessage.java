/*
 * Audio message type: newInstance checks a local file, reads its duration, builds an AudioFile
 * linked back to the message and marks the message read. packMessage turns the audio file into the
 * XML raw message. The upload and transmit hooks hand that same file to the sending code.
 */
package nd.sdp.android.im.sdk.im.message;

import java.io.File;

import nd.sdp.android.im.core.im.imUtils.IMFileUtils;
import nd.sdp.android.im.core.im.messageCodec.MessageEncoder;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.file.AudioFile;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.SDPFile;

@Table(name = "message", execAfterTableCreated = "CREATE INDEX index_name ON message (msgid)")
public class AudioMessage extends SDPMessage {

	@Transient
	private AudioFile mAudioFile;

	AudioMessage() {
		this.contentType = ContentType.AUDIO.getStringValue();
	}

	public AudioFile getAudioFile() {
		return this.mAudioFile;
	}

	@Override
	void setFile(SDPFile pFile) {
		// Only AudioFile instances are kept; any other SDPFile is ignored and leaves the current
		// file unchanged.
		if (pFile instanceof AudioFile) {
			this.mAudioFile = (AudioFile) pFile;
		}
	}

	public static AudioMessage newInstance(String pFilePath) throws IMException {
		File file = IMFileUtils.fileCheck(pFilePath);
		int[] intInfo = IMFileUtils.getMediaInfo(pFilePath);
		// The first element of the media info is used as the duration; a null result, or a
		// duration of zero or less, rejects the file with error code 1.
		if (intInfo == null || intInfo[0] <= 0) {
			throw new IMException(1,
					"Audio file invaild exception");
		}
		AudioMessage audioMessage = new AudioMessage();
		AudioFile audioFile = new AudioFile();
		IMFileUtils.initIMFileData(audioFile, file);
		FileOperator.setDuration(audioFile, intInfo[0]);
		audioMessage.setFile(audioFile);
		 // The file and message are linked both ways, and the local path is stored on the message.
		 FileOperator.setMessage(audioFile, audioMessage);
		 MessageOperator.setFilePath(audioMessage, pFilePath);
		 audioMessage.setRead(true);
		return audioMessage;
	}

	@Override
	void packMessage() {
		this.rawMessage = MessageEncoder.createAudioXml(this.mAudioFile);
	}

	@Override
	protected SDPFile getUploadFile() {
		return mAudioFile;
	}

	/**
	 * Returns null when no audio file is set or when the lookup throws; the exception is only
	 * printed.
	 */
	@Override
	protected File getTransmitFile() {
		if (mAudioFile != null) {
			try {
				return FileOperator.getTransmitFile(mAudioFile);
			} catch (IMException e) {
				e.printStackTrace();
			}
			
		}
		return null;
	}

}
