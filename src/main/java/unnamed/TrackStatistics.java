/*
 * Derives figures for one track from its points and stored totals: duration, ascent, distance, and
 * the distance and elapsed time at the point nearest a map position. Point lookups go through
 * findPoint, which reuses the last answer cached on the track, and searchPoint, which prefers the
 * track's selected index over a nearest-point search. computeAscentAt is a standalone helper over
 * a profile list.
 */
package unnamed;

public class TrackStatistics {
    private Track track;

    public TrackStatistics(Track track) {
        this.track = track;
    }

    /**
     * Time from the first to the last point in the units of TrackPoint.time; spans under 10 and
     * empty tracks give 0.
     */
    public long getDuration() {
        long duration = 0L;
        if (track.getPointCount() > 0) {
            TrackPoint last = track.getTrackPoint(track.getPointCount() - 1);
            TrackPoint first = track.getTrackPoint(0);

            long delta = last.time - first.time;
            if (delta >= 10L) {
                duration = delta;
            }
        }
        return duration;
    }

    /**
     * totalAscent holds the summed ascent once TrackUtils.computeAscentDescent has run.
     */
    public float getAscent() {
        return track.totalAscent;
    }

    public float getDistance() {
        return track.totalDistance;
    }

    public int getDistanceAt(GeoPoint point) {
        TrackPoint pt = findPoint(point);
        return pt != null ? pt.cumulativeDistance : 0;
    }

    /**
     * Returns {cumulative distance, seconds since the first display point}, or null when no point
     * is found; dividing by 1000 gives seconds for the millisecond times the GPX parser stores.
     */
    public int[] getPositionInfo(GeoPoint geoPoint) {
        TrackPoint point = findPoint(geoPoint);
        if (point != null) {
            TrackPoint firstPoint = (TrackPoint) track.getDisplayPoints().get(0);
            long elapsed = (point.getTime() - firstPoint.getTime()) / 1000L;
            return new int[]{point.cumulativeDistance, (int) elapsed};
        }
        return null;
    }

    /**
     * The last result and its query point are kept in track.lastFound and track.lastQuery.
     */
    private TrackPoint findPoint(GeoPoint geoPoint) {
        TrackPoint result;
        // The cache is keyed on the query point, so asking again for the same position skips the
        // search.
        if (track.lastFound != null && track.lastQuery != null && track.lastQuery.isSameAs(geoPoint)) {
            result = track.lastFound;
        } else {
            result = searchPoint(geoPoint);
            track.lastFound = result;
            track.lastQuery = geoPoint;
        }
        return result;
    }

    private TrackPoint searchPoint(GeoPoint geoPoint) {
        TrackPoint result = null;
        PointList points = track.getDisplayPoints();
        int index = track.selectedIndex;
        // -1 means no point is selected, and the nearest index found is then stored in
        // track.data.cachedIndex; a -1 from findNearestIndex, or an index past the list, yields
        // null.
        if (index == -1) {
            index = TrackUtils.findNearestIndex(geoPoint, points);
            track.data.cachedIndex = index;
        }
        if (index != -1 && points != null && points.size() > index) {
            result = (TrackPoint) points.get(index);
        }
        return result;
    }

    /**
     * Ascent up to a distance. For a profile (0,100),(100,150), distance 50 gives 50/100*50 = 25.
     * An empty profile gives 0.
     * Descents add nothing, and a distance past the last point gives the whole ascent.
     */
    public static int computeAscentAt(PointList profile, float distance) {
        int size = profile.size();
        Object[] data = profile.toArray();
        float ascent = 0.0f;
        float elevDiff = 0.0f;
        if (size > 0) {
            ProfilePoint prev = (ProfilePoint) data[0];

            // At i = 0 prev is the first point itself, so dy and dx are 0 and a target at or
            // before the first distance gives 0 without dividing by zero.
            for (int i = 0; i < size; ++i) {
                ProfilePoint current = (ProfilePoint) data[i];
                float dy = current.elevation - prev.elevation;
                float dx = current.distance - prev.distance;
                if (current.distance >= distance) {
                    // interpolate the rising part of the last segment, add the ascent so far
                    elevDiff = (dy > 0.0f ? dy / dx * (distance - prev.distance) : 0.0f) + ascent;
                    break;
                }

                prev = current;
                if (dy > 0.0f) {
                    ascent += dy;
                }
                elevDiff = ascent;
            }
        }

        return (int) elevDiff;
    }
}
