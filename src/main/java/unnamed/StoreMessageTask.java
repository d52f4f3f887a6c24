/*
 * FileUtils task that writes one stamped message line to the stream. It also logs the line to the
 * Android log and closes the stream afterwards.
 */
package unnamed;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

final class StoreMessageTask
extends FileUtils
{
final String message;

StoreMessageTask(String filename,int mode,String message) {
 super(filename,mode);
 this.message = message;
}

@Override
protected void handleStream(InputStream is,OutputStream os,Object tag) {
 PrintStream stream = new PrintStream(os);
 // The "MESSGAE(" prefix is what LicenseMessages.readMessages uses to find where each message
 // starts.
 String line = "MESSGAE(" + DateUtils.format(new Date()) + ") - " + message;
 Log.i("WHIN",line);
 stream.println(line);
 stream.close();
}
}
