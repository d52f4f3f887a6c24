/*
 * One stored license: it reads and writes its fields as a binary stream that is encrypted after
 * the first 20 bytes. The other constructor fills it from a LicenseBlob for saving, and toBytes
 * produces the stored form that readLicenseString writes to the database.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class LicenseRecord implements LicenseEntry
{

 public int index;
 public short version = 2;
 public byte[] contentId;
 public byte[] signature;
 public int flags;
 public long startTime;
 public long endTime;
 public LicenseBox box;



 public LicenseRecord(LicenseBlob blob) {
  contentId = blob.contentId;
  signature = blob.getSignature();
  flags = blob.count;
  startTime = blob.getStartTime();
  endTime = blob.getEndTime();
  box = blob.getBox();
 }

 public LicenseRecord(byte[] content) throws IOException {
  // The first 20 bytes are left out of the cipher. With the version written first, those bytes
  // hold the version and the first 18 bytes of contentId.
  content = LicenseBlob.cipherBytes(false,content,20,content.length - 20,Crypto.getKey());
  // A stored form of 62 bytes or more is read as starting with a version short. For example,
  // version 2 with no box gives 2+20+20+4+8+8+1 = 63 bytes.
  boolean hasVersion = content.length >= 62;
  ByteArrayInputStream bis = new ByteArrayInputStream(content);
  DataInputStream stream = LicenseBlob.openStream(bis);
  contentId = new byte[20];
  signature = new byte[20];
  if(hasVersion == true) version = stream.readShort();
  stream.read(contentId);
  stream.read(signature);
  flags = stream.readInt();
  // A record that ends early keeps startTime and endTime at 0 and box at null. An endTime of 0
  // turns off the time check in filterLicenses.
  try {
   startTime = stream.readLong();
   endTime = stream.readLong();
   int boxPresent = stream.readByte();
   if (boxPresent == 1) {
 		box = new LicenseBox(stream);
 	}
  }catch(Exception e) {}
 }

 @Override
 public String toString() {
  String boxInfo = "";
  try {
   LicenseBox boxCor = getBox();
   if(boxCor != null)
 				boxInfo = "box: " + boxCor;
  } catch(Exception e) {
   boxInfo = e.toString();
  }
  return "LicRS contentId: \"" + Messages.toText(getContentId()) + "\" " + boxInfo;
 }


 public byte[] toBytes() throws IOException {
  ByteArrayOutputStream os = new ByteArrayOutputStream();
  DataOutputStream stream = LicenseBlob.openWriter(os);
  stream.writeShort(version);
  stream.write(contentId);
  stream.write(signature);
  stream.writeInt(flags);
  stream.writeLong(startTime);
  stream.writeLong(endTime);
  stream.writeByte((box != null) ? 1 : 0);
  if(box != null) box.write(stream);
  byte[] contentLicense = os.toByteArray();
  // Writing uses true and reading uses false over the same range and key, so the two stay mirror
  // images.
  return LicenseBlob.cipherBytes(true,contentLicense,20,contentLicense.length - 20
 				,Crypto.getKey());
 }

 @Override
 public byte[] getContentId() {
 	return contentId;
 }

 @Override
 public LicenseBox getBox() {
  return box;
 }

 @Override
  public byte[] getSignature() {
 	return signature;
 }
 
}
