/*
 * Holds the shared state and point-building steps of the GPX SAX handler. parse runs a SAX parser
 * over a stream with this object as handler; character data gathers in text, the subclass copies
 * it into the string fields, and readTrackPoint or addWaypoint turn those strings into a
 * TrackPoint through parsePoint and createPoint. A ParseState made at each track start holds the
 * segment counter, point count and start-time fallback, so onTrackStart must run before any
 * segment or track point is handled. Bad coordinates or times raise SAXException, which ends the
 * parse.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

abstract class GpxParserBase extends DefaultHandler {
   protected Track track;
   protected String text;
   protected String name;
   protected String desc;
   protected String type;
   protected String lat;
   protected String lon;
   protected String ele;
   protected String time;
   protected String cmt;
   private ParseState state;

   protected GpxParserBase() {
   }

   @Override
   public void characters(char[] ch, int start, int length) {
      // SAX may deliver one element's text in several chunks, so chunks are appended until
      // endElement clears text.
      String chunk = new String(ch, start, length);
      if (this.text == null) {
         this.text = chunk;
      } else {
         this.text = this.text + chunk;
      }

   }

   public void parse(Track track, InputStream is) {
      try {
         this.track = track;
         SAXParserFactory f = SAXParserFactory.newInstance();
         try {
            // Turns off external entity resolution; a factory that rejects these features keeps
            // its defaults.
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         } catch (Exception e) {
            // the parser does not support these features
         }
         SAXParser parser = f.newSAXParser();

         try {
            System.out.println("before start");
            parser.parse(is, this);
            System.out.println("after start");
         } catch (SAXException e) {
            e.printStackTrace();
            this.logError(e);
            throw e;
         } catch (IOException e) {
            this.logError(e);
            throw e;
         }
      } catch (Throwable t) {
         // Checked exceptions leave unwrapped, so callers see the original SAXException or
         // IOException without parse declaring them.
         throw sneakyThrow(t);
      }

   }

   protected void onDocumentEnd() {
   }

   protected void onTrackStart() {
      // Each track gets fresh counters and a start time taken now, which the untimed points of
      // this track use as their timestamp.
      this.state = new ParseState();
      this.state.track = this.track;
   }

   protected void onTrackEnd() {
   }

   protected void onSegmentStart() {
      ++this.state.segmentIndex;
      this.state.lastPoint = null;

   }

   /**
    * Waypoints without a time element are skipped; a kept one is added with name and desc joined
    * by " - " as its title.
    */
   protected void addWaypoint() throws SAXException {
      if (this.time != null) {
         TrackPoint p = this.parsePoint();
         if (p == null || !p.isValid()) {
            throw new SAXException(this.formatMessage("Invalid location detected: " + p));
         } else {
            String title = Messages.join(this.name, this.desc, " - ");
            this.track.addPoint(p, title);
         }
      }
   }

   /**
    * Never returns null: a missing or invalid point throws, which ends the whole parse.
    */
   protected TrackPoint readTrackPoint() throws SAXException {
      TrackPoint p = this.parsePoint();
      if (p == null || !p.isValid()) {
         throw new SAXException(this.formatMessage("Invalid location detected: " + p));
      } else {
         this.state.lastPoint = p;
         return p;
      }
   }

   protected void addPoint(TrackPoint tp) {
      this.addToTrack(tp);
   }

   /**
    * Returns msg unchanged and ignores e; formatMessage passes null for e.
    */
   protected String formatError(String msg, Exception e) {
      return msg;
   }

   protected String formatMessage(String msg) {
      return this.formatError(msg, null);
   }

   /**
    * Returns null unless lat, lon and ele are all present, and since ele defaults to "0" this
    * depends on the lat and lon attributes. A missing time falls back to state.startTime, and a
    * time DateUtils cannot read, or reads as null, throws.
    */
   private TrackPoint parsePoint() throws SAXException {
      TrackPoint p = null;
      if (this.lat != null && this.lon != null && this.ele != null) {
         double longitude;
         double latitude;
         double altitude;
         try {
            longitude = Double.parseDouble(this.lon);
            latitude = Double.parseDouble(this.lat);
            altitude = Double.parseDouble(this.ele);
         } catch (NumberFormatException e) {
            throw new SAXException(this.formatMessage("Unable to parse longitude latitude altitude: " + this.lon + "," + this.lat + "," + this.ele));
         }

         long unixTimestamp;
         if (this.time == null) {
            unixTimestamp = this.state.startTime;
         } else {
            try {
               Date date = DateUtils.parse(this.time);
               if (date == null) {
                  throw new IllegalArgumentException("createDateFromXml()==null");
               }

               unixTimestamp = date.getTime();
            } catch (IllegalArgumentException e) {
               throw new SAXException(this.formatError("Unable to parse time: " + this.time, e));
            }
         }

         p = this.createPoint(latitude, longitude, altitude, unixTimestamp);
      }

      return p;
   }

   private TrackPoint createPoint(double latitude, double longitude, double altitude, long unixTimestamp) {
      // Altitude is narrowed to float; the time is the millisecond value from Date.getTime or the
      // track start time.
      GeoPoint p = new GeoPoint(latitude, longitude, (float)altitude);
      TrackPoint tp = new TrackPoint(p, null, null);
      tp.setTime(unixTimestamp);
      return tp;
   }

   private void addToTrack(GeoPoint p) {
      // pointCount counts the points appended for the current track.
      ++this.state.pointCount;
      this.state.track.addPoint(p);
   }

   private void logError(Exception e) {
      e.printStackTrace();
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
