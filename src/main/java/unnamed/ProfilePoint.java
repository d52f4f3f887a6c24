/*
 * A point of an elevation profile, holding distance along the track and elevation, with
 * vector-style helpers.
 */
package unnamed;

public class ProfilePoint {
   public float distance;
   public float elevation;

   public ProfilePoint(float x, float y) {
      this.distance = x;
      this.elevation = y;
   }

   @Override
   public String toString() {
      return this.distance + ":" + this.elevation;
   }

   /**
    * Squared Euclidean distance; (0,0) to (3,4) gives 25.
    */
   public float squaredDistanceTo(ProfilePoint p2) {
      return (this.distance - p2.distance) * (this.distance - p2.distance) + (this.elevation - p2.elevation) * (this.elevation - p2.elevation);
   }

   /**
    * Length as a vector from (0,0), so (300,400) gives 500.
    */
   public float length() {
      return (float)Math.sqrt(this.distance * this.distance + this.elevation * this.elevation);
   }

   @Override
   public boolean equals(Object obj) {
      ProfilePoint other = (ProfilePoint)obj;
      return this.distance == other.distance && this.elevation == other.elevation;
   }
}
