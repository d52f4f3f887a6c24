/*
 * Runs a multi-step license request on the background executor. A requestLicense* call records the
 * content or group id and submits the task. sendRequest then posts an XML request built from those
 * fields, and onResponse parses the reply. A reply that holds entries becomes currentResult, and
 * fetchNext reports back through onStepResult, whose result code decides whether another request
 * is submitted. The first reply's transaction id and the current result's parameters go out with
 * every later step, so one fetcher carries a whole exchange.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LicenseFetcher
 extends FetchTask
 implements TransportListener
{
private String contentId;
private String groupIdShort;
private LicenseCallback licenseCallback;
private String transactionId;
private String responseText;
private LicenseResponse currentResult;
private LicenseResponse pendingResult;
private HttpTransport requestTransport = new HttpTransport();
/**
 * This is read only when sendRequest runs, so it has to be set before a request is submitted, as
 * requestLicensePreinstalled does.
 */
public String magic = null;

public LicenseFetcher() { }

public void requestLicenseById(String id) {
 requestLicense(id,null);
}

public void requestLicense(String id,LicenseCallback callback) {
 reset();
 this.contentId = id;
 this.groupIdShort = null;
 this.licenseCallback = callback;
 BackgroundExecutor.submit(this,124);
}

public void requestLicenseByGroup(String groupId) {
 reset();
 contentId = null;
 this.groupIdShort = groupId;
 BackgroundExecutor.submit(this,124);
}

@Override
public void onStart() {
Screens.getInstance().setStatus("Suche Lizenzen...");
}

@Override
public void sendRequest() throws IOException {
 LicenseRequestBuilder builder = new LicenseRequestBuilder("lic.create.step");
 if (magic != null) builder.setMagic(magic);
 if (contentId != null) builder.setContentId(contentId);
 if (groupIdShort != null) builder.setGroupIdShort(groupIdShort);
 if (licenseCallback != null) builder.applyTo(licenseCallback);
 if (transactionId != null) builder.setTransactionId(transactionId);
 // Parameters from the previous reply are added without overwriting, so the ids set above win over
 // a same-named value from the server.
 if (currentResult != null) copyParams(currentResult.params,builder.getParams(),false);
 StringBuffer buffer = new StringBuffer();
 builder.writeXml(buffer);
 // The XML is built first, but nothing is posted while offline; the thrown IOException carries a
 // user-facing German message.
 if(!AppConfig.isOnline()) {
	throw new IOException("Bitte prüfe deine Internetverbindung es konnte keine Lizenz geladen werden.");
 }
 responseText = requestTransport.post(buffer.toString());
}

protected LicenseResponse parseResponse()
 throws IOException,ParserConfigurationException,SAXException
{
 LicenseResponse response = null;
 if (responseText != null) {
	 ByteArrayInputStream reader = new ByteArrayInputStream(responseText.getBytes());
	 response = new LicenseResponse(reader);
 }
 return response;
}

@Override
public void onResponse() {
try {
Screens.getInstance().setStatus((Object) null);
 if (failure != null) {
	 throw failure;
 }
 
 LicenseResponse currentResponse = parseResponse();
 // Only the first reply supplies the transaction id, and later steps keep sending that same value.
 if (transactionId == null) {
	transactionId = currentResponse.getTitle();
 }
 // A reply with entries replaces the current result and drops any result held back by code 2. An
 // empty reply instead hands its fields to that held-back result.
 if (currentResponse.getCount() > 0) {
    currentResult = currentResponse;
    if (pendingResult != null) {
    	pendingResult.clear();
    	pendingResult = null;
    }
	currentResult.fetchNext(this,currentResult.params);
 } else if (pendingResult != null){
	 pendingResult.setFields( currentResponse.getFields() );
 }
} catch(Throwable t) {
	Logger.warning("0164 Fehler beim Lizenz beziehen!", t);
}
}

@Override
public void onStepResult(int result,LicenseParams response) {
if (response != null) {
	if (response.get("error") != null) {
		Logger.info("Abgebrochen!");
		return;	
	}
 	// Once the current result reports completion, no further step is submitted.
 	if (currentResult.isComplete()) {
 		return;
 	}
}
// Code 0 starts a fresh step with nothing held back, and code 2 starts one while keeping
// currentResult as pendingResult. Any other code ends the exchange.
switch (result) {
case 0:
	 {
  pendingResult = null;
  reset();
  BackgroundExecutor.submit(this,124);
	 }
  break;
 case 2:      {
  pendingResult = currentResult;
  reset();
  BackgroundExecutor.submit(this,124);
	 }
  break;
 default:
  break;
}
}

/**
 * Copies every key of source into target, and an existing key is replaced only when overwrite is
 * true. For example, target {a=1} with source {a=2,b=3} gives {a=1,b=3} for false and {a=2,b=3}
 * for true.
 */
public void copyParams(LicenseParams source,LicenseParams target,boolean overwrite) {
 Enumeration keys = source.keys();
 while (keys.hasMoreElements()) {
 Object key = keys.nextElement();
 Object value = source.get(key);
 if (target.get(key) != null) {
 if (overwrite== true) {
 target.remove(key);
 target.put(key,value);
 }
 } else target.put(key,value);
 }
}

}
