/*
 * Generic file message: newInstance checks a local path, wraps it in an SDPFile linked back to the
 * message, stores the path and marks the message read. packMessage writes the file's XML
 * description as raw text. The upload and transmit hooks return that same file.
 */
package nd.sdp.android.im.sdk.im.message;

import java.io.File;

import nd.sdp.android.im.core.im.imUtils.IMFileUtils;
import nd.sdp.android.im.core.im.messageCodec.MessageEncoder;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.annotation.Transient;
import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.file.FileOperator;
import nd.sdp.android.im.sdk.im.file.SDPFile;

@Table(name = "message", execAfterTableCreated = "CREATE INDEX index_name ON message (msgid)")
public class FileMessage extends SDPMessage {

	@Transient
	private SDPFile mFile;

	FileMessage() {
		this.contentType = ContentType.FILE.getStringValue();
	}

	public SDPFile getFile() {
		return this.mFile;
	}

	/**
	 * Unlike the audio message, any SDPFile is accepted here, including null.
	 */
	@Override
	void setFile(SDPFile pFile) {
		this.mFile = pFile;
	}

	public static FileMessage newInstance(String pFilePath) throws IMException {

		File file = IMFileUtils.fileCheck(pFilePath);
		FileMessage fileMessage = new FileMessage();
		SDPFile sdpFile = new SDPFile();
		IMFileUtils.initIMFileData(sdpFile, file);
		fileMessage.setFile(sdpFile);
		 FileOperator.setMessage(sdpFile, fileMessage);
		 MessageOperator.setFilePath(fileMessage, pFilePath);
		 fileMessage.setRead(true);
		return fileMessage;

	}

	@Override
	void packMessage() {
		this.rawMessage = MessageEncoder.createFileXml(this.mFile);
	}

	@Override
	protected SDPFile getUploadFile() {
		return mFile;
	}

	@Override
	protected File getTransmitFile() {
		// Null is returned when no file is set or the transmit lookup throws; the error is only
		// printed.
		if (mFile != null) {
			try {
				return FileOperator.getTransmitFile(mFile);
			} catch (IMException e) {
				e.printStackTrace();
			}
			
		}
		return null;
	}

}
