/*
 * Fixed choice lists for a tour search form: each label array pairs by index with the value array
 * after it, and activities holds names in row 0 and icon file names in row 1.
 */
package unnamed;

public class SearchOptions {
   public static final String[] startLabels = new String[]{"Aktuelle Karten-Position", "Aktuelle GPS-Position", "Tourenname", "Ortsname"};
   /**
    * Offers only the first three start labels.
    */
   public static final String[] startChoices = new String[]{SearchOptions.startLabels[0], SearchOptions.startLabels[1], SearchOptions.startLabels[2]};
   public static final String[] difficulties = new String[]{"egal", "leicht", "mittel", "schwer"};
   public static final int[] difficultyValues = new int[]{0, 1, 2, 3};
   public static final String[] distanceLabels = new String[]{"egal", "5 km", "20 km", "50 km", "100 km"};
   public static final int[] distanceValues = new int[]{0, 5, 20, 50, 100};
   public static final String[] durationLabels = new String[]{"egal", "bis 1h", "bis 2h", "bis 4h", "mehr als 4h"};
   public static final int[] durationValues = new int[]{0, 1, 2, 4, 1000};
   public static final String[] sortLabels = new String[]{"egal", "Name", "Schwierigkeit", "H\u00f6henmeter", "Erlebniswert"};
   public static final int[] sortValues = new int[]{0, 1, 2, 3, 4};
   public static final String[][] basicActivities = new String[][]{{"Wandern", "Mountainbiken", "Radfahren", "Skitouren"},
         {"wandern.png", "mtb.png", "rad.png", "ski.png"}};
   public static final String[][] activities = new String[][]{{"Wandern", "Mountainbiken", "Radfahren", "Skitouren", "Nordic Walking",
         "Reiten", "Rodeln", "Schneeschuh", "Snowboard", "Klettern", "Klettersteig"},
         {"wandern.png", "mtb.png", "rad.png", "ski.png", "walking.png", "reiten.png", "rodeln.png", "sschuh.png",
         "board.png", "klettern.png", "klettersteig.png"}};
   /**
    * Each value is a distinct power of two, so several activities can be combined in one int
    * bitmask.
    */
   public static final int[] activityFlags = new int[]{1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048};

   /**
    * type indexes the activities columns; a negative type gives null, and a type past the last
    * column throws ArrayIndexOutOfBoundsException.
    */
   public static Icon getActivityIcon(int type) {
      return type >= 0 ? ResourceUtils.loadIcon(activities[1][type]) : null;
   }

   /**
    * Same indexing as getActivityIcon, with an empty string for a negative type.
    */
   public static String getActivityName(int type) {
      return type >= 0 ? activities[0][type] : "";
   }
}
