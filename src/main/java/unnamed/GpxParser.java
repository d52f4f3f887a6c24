/*
 * Reads GPX through SAX callbacks and hands each waypoint and track point to the base class. A wpt
 * or trkpt start tag loads lat and lon from its attributes and resets the per-point fields. End
 * tags of child elements such as ele, time and name copy the trimmed collected text into those
 * fields, and the end tag of wpt or trkpt turns the fields into a point. A child value only counts
 * if its element closes before the enclosing point element does.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GpxParser extends GpxParserBase {
    public GpxParser() {
    }

    @Override
    public void startElement(String ns, String name, String tag, Attributes attrs) {
        if (tag.equals("wpt")) {
            this.startWaypoint(attrs);
        } else if (tag.equals("trk")) {
            this.onTrackStart();
        } else if (tag.equals("trkseg")) {
            this.onSegmentStart();
        } else if (tag.equals("trkpt")) {
            this.startTrackPoint(attrs);
        }

    }

    /**
     * ele starts as "0" so a point without an ele element gets altitude 0, and a null time makes
     * the base class use the track's start time; name, desc and type stay as the track set them.
     */
    private void startTrackPoint(Attributes attrs) {
        this.lat = attrs.getValue("lat");
        this.lon = attrs.getValue("lon");
        this.ele = "0";
        this.time = null;
    }

    private void endTrackPoint() throws SAXException {
        TrackPoint p = this.readTrackPoint();
        if (p != null) {
            this.addPoint(p);
        }

    }

    @Override
    public void endElement(String ns, String name, String tag) throws SAXException {
        if (tag.equals("gpx")) {
            this.onDocumentEnd();
        } else if (tag.equals("wpt")) {
            this.endWaypoint();
        } else if (tag.equals("trk")) {
            this.onTrackEnd();
        } else if (tag.equals("trkpt")) {
            this.endTrackPoint();
        } else if (tag.equals("name")) {
            if (this.text != null) {
                this.name = this.text.trim();
            }
        } else if (tag.equals("desc")) {
            if (this.text != null) {
                this.desc = this.text.trim();
            }
        } else if (tag.equals("type")) {
            if (this.text != null) {
                this.type = this.text.trim();
            }
        } else if (tag.equals("time")) {
            if (this.text != null) {
                this.time = this.text.trim();
            }
        } else if (tag.equals("ele")) {
            if (this.text != null) {
                this.ele = this.text.trim();
            }
        } else if (tag.equals("cmt") && this.text != null) {
            this.cmt = this.text.trim();
        }

        // Clearing after every end tag keeps one element's text out of the next; whitespace
        // gathered since the previous end tag is why the values are trimmed.
        this.text = null;
    }

    @Override
    protected void onTrackStart() {
        super.onTrackStart();
        this.name = null;
        this.desc = null;
        this.type = null;
    }

    private void startWaypoint(Attributes attrs) {
        this.name = null;
        this.desc = null;
        this.type = null;
        this.lat = attrs.getValue("lat");
        this.lon = attrs.getValue("lon");
        this.ele = "0";
        this.time = null;
        this.cmt = null;
    }

    private void endWaypoint() throws SAXException {
        this.addWaypoint();
    }
}
