/*
 * Static helpers for tracks. The elevation pass runs computeElevationProfile, which fills
 * cumulative distances and a sparse profile, then computeAscentDescent, which turns the profile
 * into cumulative ascent, then rescaleDistances, which stretches point distances by that profile.
 * collectStraightPoint and updateSpeedFilter look only at the newest points of a list and keep
 * data between calls, in static fields or a PointFilterState. The rest covers file naming, section
 * types, nearest-point search and copying points.
 */
package unnamed;

import java.util.Date;

public class TrackUtils {
   /**
    * pendingCount counts points collectStraightPoint removed in the current straight run;
    * recentPoints holds them, so the count stops at 10.
    */
   private static int pendingCount = 0;
   /**
    * scratch receives the min and max elevations in applyElevation and is reused on every call.
    */
   static int[] scratch = new int[2];
   private static int[] angleLimits = new int[3];
   private static TrackPoint[] recentPoints = new TrackPoint[10];

   public static String getDocumentTitle(Track track) {
      TrackSummary summary = track.getSummary();
      String doc = summary.get("doc");
      return doc != null && doc.length() > 0 ? Messages.directoryPrefix(track.getDirectory()) + doc : null;
   }

   public static String createTimestampName() {
      StringBuffer name = new StringBuffer(DateUtils.format(new Date()));

      // Every non-digit becomes '_', so a formatted time such as 12:30 becomes 12_30.
      for(int i = 0; i < name.length(); ++i) {
         char c = name.charAt(i);
         if (c < '0' || c > '9') {
            name.setCharAt(i, '_');
         }
      }

      return name.toString();
   }

   public static void renameWithStats(Track track, boolean onlyAutoNamed) {
      String url = track.getUrl();
      // A '#' in the url marks stats already appended, and onlyAutoNamed leaves such names alone.
      if (url.endsWith("trk") && track.totalDistance > 10.0F) {
         // Stats go between the base name and the extension, and with no '#' hash falls back to
         // the last dot. For .../tour.trk with distance 12345, ascent 678 and duration 5400 the
         // new name is tour#12km34#678m#1h30.trk. With an existing '#' and onlyAutoNamed false,
         // the old stats up to the extension are replaced; a url without '#' or '.', or without
         // '/' before them, is left alone.
         int hash = url.indexOf('#');
         int dot = url.lastIndexOf('.');
         if (hash != -1 && onlyAutoNamed) {
            return;
         }

         if (hash == -1) {
            hash = dot;
         }

         if (hash == -1) {
            return;
         }

         String path = url.substring(0, hash);
         String params = url.substring(dot);
         int slash = path.lastIndexOf('/');
         if (slash == -1) {
            return;
         }

         String basePath = path.substring(slash + 1);
         int duration = (int)track.statistics.getDuration() / 60;
         int minutes = duration % 60;
         int hours = duration / 60;
         int km = (int)track.totalDistance / 1000;
         int m = (int)track.totalDistance % 1000 / 10;
         String newState = "#" + km + "km" + m + "#" + (int)track.totalAscent + "m#" + hours + "h" + minutes + params;
         String newUrl = basePath + newState;

         try {
            FileUtils.rename(url, newUrl);
            // The url is updated only after the rename succeeds, so a failing rename leaves it
            // unchanged.
            track.setUrl(path + newState);
         } catch (Exception e) {
         }
      }

   }

   public static void appendPoints(Track source, Track dest) {
      // The finally block pairs beginEdit with endEdit even when dest.addPoint throws.
      source.beginEdit();

      try {
         PointList points = source.getPoints();
         Object[] data = points.toArray();
         int n = points.size();

         for(int i = 0; i < n; ++i) {
            TrackPoint p = (TrackPoint)data[i];
            dest.addPoint(p);
         }
      } finally {
         source.endEdit();
      }

   }

   // elevation in the upper bits, a quarter of the distance in the lower 17 bits
   public static int packCoords(float x, float y) {
      // For x = 400 and y = 1500 this gives 1500 << 17 | 100; quarter distances above 131071 wrap
      // within the 17 bits.
      return ((int)y << 17) | ((int)x / 4 & 131071);
   }

   public static void checkType(int type) throws TrackException {
      if (type != 1 && type != 2) {
         throw new TrackException("0085 Track::checkType(@) Invalid Type!", "" + type);
      }
   }

   /**
    * Inverse of sectionTypeToString: a "[track" prefix gives 2, "[points" gives 1, and any other
    * prefix throws.
    */
   public static int parseSectionType(String sectionName) {
      int type = 1;
      if (sectionName.startsWith("[track")) {
         type = 2;
      } else if (!sectionName.startsWith("[points")) {
         throw new RuntimeException(Messages.format("0089 Illegal token in start section \"@\"", new String[]{sectionName}));
      }

      return type;
   }

   public static String sectionTypeToString(int t) {
      switch(t) {
      case 1:
         return "[points]";
      case 2:
         return "[track]";
      default:
         throw new IllegalArgumentException(Messages.format("0090 Track.sectiontype2str(@)", new String[]{"" + t}));
      }
   }

   public static void applyElevation(TrackPoint point, ElevationModel model) {
      if (model != null && point != null) {
         // The model's minimum lands in scratch[0] and maximum in scratch[1]; nothing happens when
         // model or point is null.
         model.getElevationInfo(point, scratch, 10);
         point.elevationMin = scratch[0];
         point.elevationMax = scratch[1];
      }

   }

   /**
    * Walks the profile and the points together. For each profile point after the first, the points
    * from the previous match up to the first point reaching its distance have their distances
    * scaled by its length over its distance; after computeAscentDescent the elevation is the
    * ascent so far, so (300,400) gives 500/300. Later points keep their distances, and fewer than
    * two profile or track points changes nothing.
    */
   public static void rescaleDistances(Track track, boolean addWaypoints) {
      int oldElevation = 0;
      PointList allPoints = track.getPoints();
      int totalPoints = allPoints.size();
      PointList profil = track.profile;
      int profilPoints = profil.size();
      TrackPoint lastPoint = null;
      if (profilPoints > 1 && totalPoints > 1) {
         Object[] pointData = allPoints.toArray();
         Object[] profileData = track.profile.toArray();
         int current = 0;
         int first = 0;

         for(int i = 1; i < profilPoints; ++i) {
            ProfilePoint pp = (ProfilePoint)profileData[i];

            while(current < totalPoints) {
               TrackPoint p = (TrackPoint)pointData[current];
               lastPoint = p;
               // The loop breaks without advancing current, so the next profile point starts its
               // search at this same point.
               if ((int)pp.distance <= p.cumulativeDistance) {
                  float errorFactor = pp.length() / pp.distance;

                  for(int j = first; j <= current && j < totalPoints; ++j) {
                     TrackPoint p2 = (TrackPoint)pointData[j];
                     lastPoint = p2;
                     p2.cumulativeDistance = (int)(p2.cumulativeDistance * errorFactor);
                     if (addWaypoints) {
                        int elevation = (int)p2.getElevation();
                        // A packed (distance, elevation) entry is added whenever the elevation
                        // moved 10 or more from the last stored one, starting from 0.
                        if (MathUtils.abs(elevation - oldElevation) >= 10) {
                           oldElevation = elevation;
                           track.waypoints.add(new Integer(packCoords(p2.cumulativeDistance, elevation)));
                        }
                     }
                  }

                  first = current + 1;
                  break;
               }

               ++current;
            }
         }

         if (lastPoint != null) {
            // totalDistance becomes the scaled distance of the last point examined.
            track.totalDistance = lastPoint.cumulativeDistance;
            if (addWaypoints) {
               track.waypoints.add(new Integer(packCoords(track.totalDistance, lastPoint.getElevation())));
            }
         }
      }

   }

   /**
    * Returns the stored profile unless it is empty or forceRecalc is set; with fewer than two
    * points it stays empty and the totals are untouched.
    */
   public static PointList computeElevationProfile(Track track, boolean forceRecalc) {
      if (forceRecalc) {
         track.profile.clear();
      } else if (track.profile.size() > 0) {
         return track.profile;
      }

      PointList allPoints = track.getPoints();
      int totalPoints = allPoints.size();
      Object[] pointsData = allPoints.toArray();
      float maxElevation = 0.0F;
      float squaredClimb = 0.0F;
      if (totalPoints > 1) {
         TrackPoint lastGoodPoint = (TrackPoint)allPoints.get(0);
         track.totalDistance = 0.0F;
         float x = 0.0F;
         float storedSum = 0.0F;
         float minElevation = 200000.0F;

         for(int i = 1; i < totalPoints; ++i) {
            TrackPoint pt = (TrackPoint)pointsData[i];
            float elevation = pt.getElevation();
            float elevationDelta = elevation - lastGoodPoint.getElevation();
            float distanceDelta = (float)pt.segmentDistance(lastGoodPoint);
            x += distanceDelta;
            track.totalDistance += distanceDelta;
            if (elevationDelta > 0.0F) {
               float slope = elevationDelta / distanceDelta;
               // Only rises with slope between 0 and 2 at a positive elevation add to the climb; a
               // rise over zero distance has an infinite slope and is skipped.
               if (elevation > 0.0F && slope <= 2.0F && slope >= 0.0F) {
                  // Squaring weights big steps: one rise of 4 adds 16 and stores a point at once,
                  // while rises of 2 add 4 each and store one every fourth step.
                  squaredClimb += elevationDelta * elevationDelta;
                  // store a profile point once the squared climb since the last one reaches 16
                  if (squaredClimb - storedSum >= 16.0F) {
                     track.profile.add(new ProfilePoint(x, elevation));
                     storedSum = squaredClimb;
                  }
               }

               // Min and max are tracked only at points that end a rise; minElevation starts at
               // 200000 so the first such point sets it.
               if (minElevation < 0.0F || minElevation > elevation) {
                  track.minPoint = pt;
                  minElevation = elevation;
               }

               if (maxElevation < elevation) {
                  track.maxPoint = pt;
                  maxElevation = elevation;
               }
            }

            pt.cumulativeDistance = (int)x;
            lastGoodPoint = pt;
         }

         // Order matters: the ascent pass replaces profile elevations with cumulative ascent,
         // which rescaleDistances then uses as the height in its length ratio.
         computeAscentDescent(track, maxElevation - minElevation);
         rescaleDistances(track, false);
      }

      return track.profile;
   }

   /**
    * Reduces profiles of more than 6 points and adds the first and last track points as ends. It
    * then sums descents into totalDescent and ascents into totalAscent. Elevations 100,150,120,180
    * give a descent of 30, an ascent of 110 and a profile of 0,50,50,110.
    */
   public static void computeAscentDescent(Track track, float heightDiff) {
      PointList allPoints = track.getPoints();
      int n = track.profile.size();
      // Profiles of 0 or 1 point leave the profile, ascent and descent unchanged.
      if (n > 1) {
         TrackPoint first = (TrackPoint)allPoints.get(0);
         TrackPoint last = (TrackPoint)allPoints.get(allPoints.size() - 1);
         if (n > 6) {
            track.profile = TrackReducer.reduce(10.0F, track.profile);
         }

         // The ends are added after reduction, so the reducer cannot drop them.
         track.profile.insert(new ProfilePoint(first.cumulativeDistance, first.getElevation()), 0);
         track.profile.add(new ProfilePoint(last.cumulativeDistance, last.getElevation()));
         track.totalAscent = 0.0F;
         track.totalDescent = 0.0F;
         n = track.profile.size();
         PointList points = track.profile;
         Object[] data = points.toArray();
         float lastEle = ((ProfilePoint)points.get(0)).elevation;

         int i;
         float delta;
         // Descent is summed first because the next loop overwrites the elevations.
         for(i = 1; i < n; ++i) {
            ProfilePoint pp2 = (ProfilePoint)data[i];
            delta = pp2.elevation - lastEle;
            if (delta < 0.0F) {
               track.totalDescent += -1.0F * delta;
            }

            lastEle = pp2.elevation;
         }

         // turn the profile elevations into the cumulative ascent
         ProfilePoint pp = (ProfilePoint)points.get(0);
         // The first elevation is saved before it is replaced by 0, the starting ascent.
         lastEle = pp.elevation;
         pp.elevation = track.totalAscent;

         for(i = 1; i < n; ++i) {
            ProfilePoint pp2 = (ProfilePoint)data[i];
            delta = pp2.elevation - lastEle;
            lastEle = pp2.elevation;
            if (delta > 0.0F) {
               track.totalAscent += delta;
            }

            pp2.elevation = track.totalAscent;
         }

      }
   }

   // removes the middle one of the last three points while they lie nearly on a line
   public static boolean collectStraightPoint(PointList points) {
      boolean disablePoint = false;
      Object[] data = points.toArray();
      int n = points.size() - 1;
      // Needs at least four points; reaching 10 removed points ends the run and keeps the current
      // middle point.
      if (n >= 3 && pendingCount != 10) {
         TrackPoint p1 = (TrackPoint)data[n - 2];
         TrackPoint p2 = (TrackPoint)data[n - 1];
         TrackPoint p3 = (TrackPoint)data[n];
         int level = GeometryUtils.angleBetween(p1, p2, p3, angleLimits);
         if (level < 4) {
            if (pendingCount != 0) {
               // The middle point is removed only if each earlier removed point of the run also
               // stays below level 4 against p1 and p3; any that does not ends the run.
               for(int i = 0; i < pendingCount; ++i) {
                  level = GeometryUtils.angleBetween(p1, recentPoints[i], p3, angleLimits);
                  if (level >= 4) {
                     pendingCount = 0;
                     return disablePoint;
                  }
               }
            }

            // A disabled middle point stays in place and is not counted.
            if (!p2.isDisabled()) {
               points.remove(p2);
               recentPoints[pendingCount++] = p2;
               disablePoint = true;
            }
         } else {
            pendingCount = 0;
         }
      } else {
         pendingCount = 0;
      }

      return disablePoint;
   }

   /**
    * Returns -1 for a null target or fewer than two points; negative distances are ignored and
    * ties keep the earlier index.
    */
   public static int findNearestIndex(GeoPoint targetPoint, PointList allPoints) {
      int size = allPoints.size();
      double minDistance = Double.MAX_VALUE;
      int goodIndex = -1;
      Object[] arr = allPoints.toArray();
      if (size > 1 && targetPoint != null) {
         for(int i = 0; i < size; ++i) {
            TrackPoint p = (TrackPoint)arr[i];
            double distance = targetPoint.distanceTo(p);
            if (distance >= 0.0D && distance < minDistance) {
               minDistance = distance;
               goodIndex = i;
            }
         }
      }

      return goodIndex;
   }

   // drops recent points that imply an implausibly high speed
   public static void updateSpeedFilter(PointFilterState state) {
      int n = state.points.size();
      double speed;
      if (n > 1) {
         TrackPoint last = (TrackPoint)state.points.get(n - 1);
         TrackPoint lastlast = (TrackPoint)state.points.get(n - 2);
         if (last.isDisabled() || lastlast.isDisabled()) {
            return;
         }

         // Without positive times on both points dt stays 0 and speed falls back to the plain
         // distance.
         long dt = 0L;
         if (last.time > 0L && lastlast.time > 0L) {
            dt = last.time - lastlast.time;
         }

         if (dt > 0L) {
            speed = last.distanceFrom(lastlast) / dt;
         } else {
            speed = last.distanceFrom(lastlast);
         }

         if (speed == 0.0D) {
            return;
         }

         // A jump is a speed over 70, or over 40 when the last recorded speed was over 70. Fewer
         // than 5 steps since the last jump removes the count+1 newest points, skipping the very
         // newest once the list has more than 5 points; otherwise the speed is accepted. count
         // then restarts at 1.
         if (speed > 70.0D || state.lastSpeed > 70.0D && speed > 40.0D) {
            if (state.count < 5) {
               for(int i = 1; i <= state.count + 1; ++i) {
                  int index;
                  if (n > 5) {
                     // For n = 8 and count = 2 the indices are 6, 5 and 4; removing from the
                     // highest index down keeps the remaining indices valid.
                     index = n - 1 - i;
                  } else {
                     index = n - i;
                  }

                  if (index >= 0 && !((TrackPoint)state.points.get(index)).isDisabled()) {
                     state.lastIndex = -1;
                     state.points.removeAt(index);
                  }
               }
            } else {
               state.lastSpeed = speed;
            }

            state.count = 1;
            return;
         }

         state.lastSpeed = speed;
      }

      // count counts the steps accepted since the last jump.
      ++state.count;
   }
}
