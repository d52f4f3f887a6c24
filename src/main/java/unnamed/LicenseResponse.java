/*
 * Parses the licence server's XML answer with SAX as soon as the object is built. Top-level
 * properties go into params, and each step element becomes its own LicenseParams holding its
 * result and properties. Callers then run the steps in order with fetchNext until isComplete is
 * true; each run stores licences, shows texts and passes the step's result to the listener.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The licence server's answer:
 * {@code <ApemapLicenseResponse title="transaction id">}, its values as {@code <property name="" value=""/>}, and
 * steps {@code <step result="n">} with their own properties: "license" (a licence's hex), "message" or "error" (a text
 * for the user, maybe a #code of LicenseErrorMessages).
 */
class LicenseResponse extends DefaultHandler {
	/** The answer's values; they go back to the server with the next request. */
	LicenseParams params = new LicenseParams();
	/**
	 * Starts as the same table as params, so the answer's own values are read until setFields
	 * supplies another table.
	 */
	private LicenseParams fields = params;
	private final Vector steps = new Vector();
	/**
	 * The step being parsed; it is null outside a step element, which routes properties to params.
	 */
	private LicenseParams step;
	private String title;
	/**
	 * Index of the step fetchNext runs next.
	 */
	private int next;

	LicenseResponse(InputStream is) throws IOException, ParserConfigurationException, SAXException {
		// Parsing runs inside the constructor; the field initializers above have already run, so
		// the handler's tables exist.
		SAXParserFactory.newInstance().newSAXParser().parse(is, this);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		// Elements are matched by qualified name, since a parser from the default factory is not
		// namespace-aware and may leave localName empty.
		if (name.equals("ApemapLicenseResponse")) {
			title = attributes.getValue("title");
		} else if (name.equals("step")) {
			step = new LicenseParams();
			// Hashtable takes no null, so a step without a result, or a property without a name or
			// value, ends the parse with a NullPointerException.
			step.put("result", attributes.getValue("result"));
			steps.addElement(step);
		} else if (name.equals("property")) {
			(step != null ? step : params).put(attributes.getValue("name"), attributes.getValue("value"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (name.equals("step")) {
			step = null;
		}
	}

	String getTitle() {
		return title;
	}

	/** The number of steps. */
	int getCount() {
		return steps.size();
	}

	boolean isComplete() {
		return next >= steps.size();
	}

	/**
	 * Clearing params also clears fields as long as setFields has not replaced it.
	 */
	void clear() {
		steps.removeAllElements();
		params.clear();
		next = 0;
	}

	/** The values the app reads ("license", "disabledmagic"): its own, or those of a later answer given to setFields. */
	LicenseParams getFields() {
		return fields;
	}

	void setFields(LicenseParams fields) {
		this.fields = fields;
	}

	/**
	 * Runs the next step: its licence is stored, its text is kept as a licence message and shown, its values join
	 * params, and the listener is told its result.
	 */
	void fetchNext(TransportListener listener, LicenseParams params) throws IOException {
		// Throws ArrayIndexOutOfBoundsException once every step has run, so check isComplete
		// first.
		LicenseParams current = (LicenseParams) steps.elementAt(next++);
		String license = (String) current.get("license");
		String text = (String) (current.get("error") != null ? current.get("error") : current.get("message"));
		// When a licence is present, its text replaces error and message: the text comes from
		// reading the licence, and a licence that cannot be read leaves nothing to show.
		if (license != null && (text = LicenseManager.getInstance().readLicenseString(Messages.toBytes(license))) == null) {
			Logger.error("Keine gültige Lizenz! \"" + license + "\"");
		}
		if (text != null) {
			text = LicenseManager.localizeText(text);
			LicenseMessages.storeMessage(text);
			Dialogs.showAlertTimed("Lizenz", text);
		}
		// This params is the caller's table, not the field of that name, and it also receives the
		// step's result entry.
		params.putAll(current);
		// A result that is not a number throws NumberFormatException, after the step's licence and
		// text have already been handled.
		listener.onStepResult(Integer.parseInt((String) current.get("result")), current);
	}
}
