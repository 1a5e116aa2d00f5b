// Stand-in for the Easemob chat SDK (com.easemob): the attachment of a file or video message: its name, the URL
// it is downloaded from (with an optional share secret) and, once received, the local path it is to be kept at.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class FileMessageBody extends MessageBody implements Parcelable {
	private final String fileName;
	private final String remoteUrl;
	private final String secret;
	String localUrl;

	public FileMessageBody(String fileName, String remoteUrl, String secret) {
		this.fileName = fileName;
		this.remoteUrl = remoteUrl;
		this.secret = secret;
	}

	public String getFileName() {
		return fileName;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getSecret() {
		return secret;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(remoteUrl);
		dest.writeString(secret);
		dest.writeString(localUrl);
	}

	public static final Parcelable.Creator<FileMessageBody> CREATOR = new Parcelable.Creator<FileMessageBody>() {
		public FileMessageBody createFromParcel(Parcel in) {
			FileMessageBody body = new FileMessageBody(in.readString(), in.readString(), in.readString());
			body.localUrl = in.readString();
			return body;
		}

		public FileMessageBody[] newArray(int size) {
			return new FileMessageBody[size];
		}
	};
}
