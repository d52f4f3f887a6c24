/*
 * Keeps license messages in a licensemessages.txt file under the app path. storeMessage appends
 * one stamped line through StoreMessageTask. readMessages rebuilds the messages from the lines,
 * newest first, as HTML-style text. Errors are logged, and readMessages returns them as text.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class LicenseMessages
{

static public void storeMessage(String message) {
 try {
   String fileName = readMessageFile();
   new StoreMessageTask(fileName,FileUtils.APPEND,message).run();
 } catch(Exception e) {
   Logger.logError("storeMessage failed! \"" + message + "\"",e);
 }
}

static public String readMessages() {
 try {
   String fileName = readMessageFile();
   if (!FileUtils.fileExists(fileName) ) {
 		return "Keine Nachrichten vorhanden.";
 	}
   Vector lines = FileUtils.readLines(fileName,-1);
   int count = lines.size();
   StringBuffer result = new StringBuffer();
   StringBuffer message = new StringBuffer();
   // Lines are walked from the end and collected until a "MESSGAE(" header line closes a block.
   // For example, lines M1,a,M2,b give the block "M2 b" first and then "M1 a". Lines before the
   // first header are dropped.
   for (int i=count - 1; i>=0; i--) {
   	  String line = (String)lines.elementAt(i);
   	  message.insert(0,line + "<br>\n");
      if (line.startsWith("MESSGAE(")) {
   	    result.append(message.toString());
   	    result.append("<br>\n");
   	    message = new StringBuffer();
   	  }
   }
   return result.toString();
 } catch(Exception e) {
   Logger.logError("Fehler beim lesen der Lizenz Lizenz-Nachrichten",e);
   return "Fehler beim lesen der Lizenz Lizenz-Nachrichten \"" + e.getMessage() + "\"";
 }
}

/**
 * This only builds the file path and reads no file.
 */
static private String readMessageFile() throws IOException,TrackException {
		AppConfig config = AppConfig.getInstance();
		String cache = config.getPath("app");
		String fileName = FileUtils.joinPath(cache,"licensemessages.txt");
	return fileName;
}

}
