/*
 * Per-track parsing state: segment count, last point, point count, and a creation-time timestamp
 * for untimed points.
 */
package unnamed;

class ParseState {
    TrackPoint lastPoint;
    Track track;
    int segmentIndex;
    int pointCount;
    long startTime;

    {
        track = new Track(false, "Trackname");
        segmentIndex = 0;
        pointCount = 0;
        startTime = System.currentTimeMillis();
    }
}
