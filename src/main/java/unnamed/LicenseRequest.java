/*
 * Binary license request message: the constructor runs the whole input through cipherBytes and
 * readFrom parses the fields in a fixed order. hasContentId tells whether a real content id was
 * read.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LicenseRequest
 extends BinaryMessage
{
public int version = 0x7531;
public int licenseType = 0;
public byte status = 0;
public byte mode = 0;
public int timestamp = 0;
public String name = "";
public byte[] transactionId = null;
public byte[] contentId = null;
public byte[] deviceId = null;
public int count = 0;

protected LicenseRequest() {}

public LicenseRequest(byte[] content) throws IOException {
 content = cipherBytes(false,content,0,content.length,null);
 ByteArrayInputStream is = new ByteArrayInputStream(content);
 readFrom(is);
}

/**
 * Returns false for a null content id and for one made only of zero bytes; any nonzero byte makes
 * it true.
 */
public boolean hasContentId() {
if (contentId != null) {
for (int i = 0; i < contentId.length; i++) {
if (contentId[i] != 0) return true;
}
}
return false;
}

/**
 * Field order: short version, int type, byte status, byte mode, int timestamp, UTF name, three
 * 20-byte ids, then int count. That is 76 fixed bytes plus the name's 2-byte length and bytes.
 */
protected void readFrom(InputStream is) throws IOException {
 try {
 DataInputStream stream = openStream(is);
 version = stream.readShort();
 licenseType = stream.readInt();
 status = stream.readByte();
 mode = stream.readByte();
 timestamp = stream.readInt();
 transactionId = new byte[ 20];
 contentId = new byte[ 20];
 deviceId = new byte[ 20];
 name = stream.readUTF();
 stream.read(transactionId);
 stream.read(contentId);
 stream.read(deviceId);
 count = stream.readInt();
 }
 catch (Exception e) {
 // Any read error, including input that ends early, is rethrown unchecked with the
 // "LicenseRequest.fromStream" prefix.
 throw sneakyThrow(new Exception("LicenseRequest.fromStream " + e));
 }
}

/**
 * A content value of true encrypts and false decrypts the range start to start+length. The array
 * it was given is returned.
 */
public static byte[] cipherBytes(boolean content,byte[] licenseContent,int start,int length,
 byte[] licensekey)
{
byte[] key = Crypto.derive(new byte[20]);
Cipher cipher = new Cipher();
cipher.init(key,0);
if (content == true) {
cipher.encrypt(licenseContent,start,length);
}
else cipher.decrypt(licenseContent,start,length);
return licenseContent;
}

// rethrows checked exceptions without declaring them
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
 throw (T) thrown;
}

}
