/*
 * Collects license request parameters and writes them as an XML document for
 * LicenseFetcher.sendRequest. Each parameter becomes an escaped property element, and the device
 * id is always appended as a last property.
 */
package unnamed;

import java.util.Enumeration;

import org.xml.sax.helpers.DefaultHandler;

public class LicenseRequestBuilder
 extends DefaultHandler
{
private String command = null;
private LicenseParams params = new LicenseParams();

public LicenseRequestBuilder(String command) {
 this.command = command;
 // The parameters start from what Settings supplies, and the setters below add to them or replace
 // them by key.
 Settings.getInstance().configure(params);
}

public void setTransactionId(String transactionId) {
 params.put("transactionid",transactionId);
}

public void setContentId(String contentId) {
 params.put("contentid",contentId);
}

/**
 * The callback adds its own parameters; a null callback is ignored.
 */
public void applyTo(LicenseCallback caller) {
 if (caller != null) {
 caller.applyTo(params);
 }
}

public void setGroupIdShort(String groupIdShort) {
 params.put("groupidshort",groupIdShort);
}

public void setMagic(String diabledMagic){
	params.put("magic",diabledMagic);
}


public LicenseParams getParams() {
return params;
}

/**
 * Properties appear in the order of the parameter keys' enumeration. The command attribute is
 * written as given.
 */
public void writeXml(StringBuffer buffer) {
buffer.append("<ApemapLicenseRequest command=\"" + command + "\" >\n");
buffer.append("    <properties>\n");
Enumeration keys = params.keys();
while (keys.hasMoreElements()) {
 Object key = keys.nextElement();
 Object value = params.get(key);
 buffer.append("        <property name=\"" + escapeXml(String.valueOf(key)) + "\" value=\"" + escapeXml(String.valueOf(value)) + "\"/>\n");
}
// The device id is written after the parameters, so it is present even when no parameter was set.
buffer.append("        <property name=\"deviceid\" value=\"" + Messages.
 toText(DeviceInfo.getDeviceId()) + "\"/>\n");
buffer.append("    </properties>\n");
buffer.append("</ApemapLicenseRequest>\n");
}

// escapes characters that would break out of an XML attribute value
private static String escapeXml(String text) {
 // Each special character is replaced by its entity, for example a"b<c becomes a&quot;b&lt;c.
 StringBuffer escaped = new StringBuffer();
 for (int i = 0; i < text.length(); i++) {
  char ch = text.charAt(i);
  switch (ch) {
  case '&': escaped.append("&amp;"); break;
  case '<': escaped.append("&lt;"); break;
  case '>': escaped.append("&gt;"); break;
  case '"': escaped.append("&quot;"); break;
  case '\'': escaped.append("&apos;"); break;
  default: escaped.append(ch);
  }
 }
 return escaped.toString();
}

}
